/*
 * Tags where a message to the game engine comes from, with each id from 0 to 14 used exactly once.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages;

public enum OrigineEnvoiMsgMoteurDeJeu {
    ResultatDes(0),
    ActionDeplacement(1),
    ActionNeRienFaire(2),
    ActionPiece(3),
    /**
     * Declared out of id order, so ordinal() and getId() differ from here through Update: this
     * constant is ordinal 4 but id 10, and fromId must be used to map an id back.
     */
    ActionObvjet(10),
    CaseSelectionnee(4),
    CheminSelectionne(5),
    DeplacementCameraTermine(6),
    AnimationObjTerminee(7),
    AnimationDepJoueurTerminee(8),
    Update(9),
    ChoixKlaxon(11),
    LancerPartieEnLigne(12),
    ChargerPartieLocale(13),
    ChargerPartieEnLigne(14);

    int id;

    OrigineEnvoiMsgMoteurDeJeu(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static OrigineEnvoiMsgMoteurDeJeu fromId(int id) {
        for (OrigineEnvoiMsgMoteurDeJeu origineEnvoiMsgMoteurDeJeu : OrigineEnvoiMsgMoteurDeJeu.values()) {
            if (origineEnvoiMsgMoteurDeJeu.getId() == id)
                return origineEnvoiMsgMoteurDeJeu;
        }

        return null;
    }
}
