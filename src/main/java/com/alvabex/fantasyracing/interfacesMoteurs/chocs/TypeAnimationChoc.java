/*
 * Animation kinds, each with a unique id and a group. The five Pestiferation variants share group
 * 1, and Choc, Inconnu and Foudroiement each have their own group.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.chocs;

public enum TypeAnimationChoc {

    /**
     * Declaration order differs from ids from PestiferationHaut onward, so ordinal() is not a
     * substitute for getId().
     */
    Choc(0, 0),
    Pestiferation(1, 1),
    PestiferationHaut(3,1),
    PestiferationBas(4, 1),
    PestiferationDroite(5,1),
    PestiferationGauche(6,1),

    Foudroiement(7,3),

    // Les identifiants 0 et 1 sont réservés respectivement aux animations choc et pestiferation.
    Inconnu(2,2);


    long id;
    long groupe;

    TypeAnimationChoc(long id, long groupe) {
        this.id = id;
        this.groupe = groupe;
    }

    public long getId() {
        return id;
    }

    public long getGroupe() { return groupe; }
}
