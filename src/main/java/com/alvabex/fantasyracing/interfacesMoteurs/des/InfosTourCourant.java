/*
 * Bundles the active player, the current turn number, the total number of turns and the current
 * phase. All four are set by the constructor and exposed through getters, with no setters.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;

public class InfosTourCourant {
    Joueur joueurActif;
    int numTourCourant;
    int nbtoursPartie;

    InfoPhaseTour phaseCourante;

    public InfosTourCourant(Joueur joueurActif, int numTourCourant, int nbtoursPartie, InfoPhaseTour phaseCourante) {
        this.joueurActif = joueurActif;
        this.numTourCourant = numTourCourant;
        this.nbtoursPartie = nbtoursPartie;
        this.phaseCourante = phaseCourante;
    }

    public Joueur getJoueurActif() {
        return joueurActif;
    }

    public int getNumTourCourant() {
        return numTourCourant;
    }

    public int getNbtoursPartie() {
        return nbtoursPartie;
    }

    public InfoPhaseTour getPhaseCourante() {
        return phaseCourante;
    }

    /**
     * Formats the turn counter, so turn 3 of 10 gives "3 / 10". Neither number is checked against
     * the other.
     */
    public String printCompteurTour() {
        return numTourCourant + " / " + nbtoursPartie;
    }

    public enum InfoPhaseTour {
        HorsPhase,
        PhaseDeDeplacement,
        PhaseDeDerapage,
        PhaseDAction
    }
}
