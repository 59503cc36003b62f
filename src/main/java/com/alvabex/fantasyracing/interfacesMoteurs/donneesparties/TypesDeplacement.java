package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

/**
 * Each constant carries the id stored in the database by TypesDeplacementConverter and a flag
 * telling whether the movement is beneficial. Ids do not follow declaration order (Aucun is 12),
 * so constants may be reordered, but a saved id must never change.
 */
public enum TypesDeplacement {

    /**
     * Aucun déplacement de type particulier.
     * Aussi utilisé si l'implantation utilise directement le 'x' et le 'y' d'un composant en public.
     */
    Aucun(12, true),

    /**
     * Déplacement lors d'une phase de déplacement de type standard.
     */
    PhaseDeplacement(0, true),

    /**
     * Déplacement lors d'une phase de déplacement tactique.
     */
    DeplacementTactique(1, true),

    /**
     * Mouvement pour 'rebondir' sur un obstacle (limiter la perte de vitesse).
     */
    PetitChoc(2, false),

    /**
     * Déplacement en prenant un choc : mouvement pour 'rebondir' sur un obstacle, avec perte de vitesse plus forte.
     */
    GrosChoc(3, false),

    /**
     * Déplacement lors d'un dérapage contrôlé.
     */
    Derapage(4, true),

    /**
     * Déplacement provoqué par un objet Joueur ou un objet de Décor.
     */
    Objet(5, true),

    /**
     * Comme pour 'Stun', mais avec une animation de foudre.
     */
    Eclair(6, false),

    /**
     * Déplacement généré par le boost de vitesse (max speed, avec courbe d'accélération).
     */
    Vitesse(7, true),

    /**
     * Comme pour 'Stun', mais avec une animation de trou : sortie du trou.
     */
    SortieTrou(8, false),

    /**
     * Déplacement pour prendre un raccourci.
     */
    PriseRaccourci(9, true),

    /**
     * Comme pour 'Stun', mais avec une animation de pestiferation
     */
    Pestiferation(10, false),

    /**
     * Déplacement pour téléportation générique (juste le déplacement que fait le moteur).
     */
    Teleportation(11, true),

    /**
     * Utilisé par les rendus pour les "objets en création" (cercle concentrique au centre de la case =
     * préparation du dépôt d'un objet).
     */
    ActionPieces(13, true),

    /** As du volant */
    AsDuVolant(14, true),

    /**  Une étoile de lancer a fait dévier le kart */
    ImpactEtoileDeLancer(15, false),

    /**
     * Le chemin saute de quelques cases
     */
    BiberonDeBiere(16, true),

    /**
     * Le chemin se téléporte
     */
    AimeLesCadeaux(21, true),

    /**
     * Sortie de virage bloquée par du verglas
     */
    SortieVerglasHaut(17, false),

    /**
     * Sortie de virage bloquée par du verglas
     */
    SortieVerglasBas(18, false),

    /**
     * Sortie de virage bloquée par du verglas
     */
    SortieVerglasGauche(19, false),

    /**
     * Sortie de virage bloquée par du verglas
     */
    SortieVerglasDroite(20, false);

    /**
     * Matched by value when reading from the database; a stored id with no matching constant makes
     * the converter throw.
     */
    int id;
    /**
     * False for the shocks, the stun-like movements (Eclair, SortieTrou, Pestiferation),
     * ImpactEtoileDeLancer and the four ice exits.
     */
    boolean estBenefique;

    TypesDeplacement(int id, boolean estBenefique) {
        this.id = id;
        this.estBenefique = estBenefique;
    }

    public int getId() {
        return id;
    }

    public boolean isEstBenefique() {
        return estBenefique;
    }
}
