package com.alvabex.fantasyracing.moteurgraphique.utils.interaction;

/**
 * Class pour décrire la propagation d'un clic depuis un IHM vers son container
 */
public class ResultatClic {
    /**
     * Le clic est-il consomme ici ou à remonter au container
     */
    private boolean consomme;

    /**
     * Stays false unless the two-argument constructor sets it.
     */
    private boolean infoContextuelleAffichee;

    /**
     * Constructeur sans info contextuelle affichée
     */
    public ResultatClic(final boolean estConsomme) {
        consomme = estConsomme;
        infoContextuelleAffichee = false;
    }

    /**
     * Use this when the container must also learn that contextual info was shown, not only whether
     * the click was consumed.
     */
    public ResultatClic(final boolean estConsomme,
                        final boolean afficherInfoContextuelle) {
        consomme = estConsomme;
        infoContextuelleAffichee = afficherInfoContextuelle;
    }

    /**
     * Getter consomme
     *
     * @return consomme paramètre consomme
     */
    public boolean isConsomme() {
        return consomme;
    }

    public boolean isInfoContextuelleAffichee() {
        return infoContextuelleAffichee;
    }
}
