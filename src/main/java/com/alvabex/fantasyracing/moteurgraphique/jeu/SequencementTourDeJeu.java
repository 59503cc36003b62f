/*
 * Tracks the four-step turn cycle between the game engine and the graphics engine.
 * avancerSequencement moves one state forward and wraps from the last state back to the first,
 * while reset and force set the state directly; every change is logged locally and to Firebase.
 */
package com.alvabex.fantasyracing.moteurgraphique.jeu;

import com.alvabex.fantasyracing.StickyApp;

public class SequencementTourDeJeu {
    private final static String LOG_TAG = SequencementTourDeJeu.class.getSimpleName();

    public enum EtatsSequencementTourDeJeu {
        StepJeuALancer(1),
        EnAttenteResultatStepJeu(2),
        ResultatStepJeuPret(3),
        EnAttenteTraitementStepGraphique(4);

        /**
         * Only shown in log messages, where it gives the state's position 1 to 4 in the cycle.
         */
        int index;

        EtatsSequencementTourDeJeu(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Each new sequencer starts ready to launch a game step.
     */
    private EtatsSequencementTourDeJeu etatCourant = EtatsSequencementTourDeJeu.StepJeuALancer;

    public SequencementTourDeJeu() {}

    public EtatsSequencementTourDeJeu getEtatCourant() {
        return etatCourant;
    }

    /**
     * Reset sequencement à l'état "step du moteur de jeu à lancer"
     * Ne pas utiliser ces fonctions
     */
    public void resetSequencement() {
        etatCourant = EtatsSequencementTourDeJeu.StepJeuALancer;
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Reset état sequencement, nouvel état : [" + etatCourant.getIndex() + "] " + etatCourant);
    }

    /**
     * Force état sequencement, ne pas utiliser ça normalement
     */
    public void forceEtat(EtatsSequencementTourDeJeu etatAForcer) {
        etatCourant = etatAForcer;
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Forcer état sequencement, nouvel état : [" + etatCourant.getIndex() + "] " + etatCourant);
    }

    /**
     * Avancement séquencement code jeu, à appeler BY THE RIGHT METHOD ! Ne pas s'emmeler les pinceaux
     */
    public void avancerSequencement() {

        // The cycle runs StepJeuALancer, EnAttenteResultatStepJeu, ResultatStepJeuPret,
        // EnAttenteTraitementStepGraphique, then back to StepJeuALancer. Four calls therefore
        // return to the starting state. The method does not check who calls it or when, so callers
        // must match the expected state, as MoteurGraphiqueHandler does before advancing.
        switch (etatCourant) {
            case StepJeuALancer:
                etatCourant = EtatsSequencementTourDeJeu.EnAttenteResultatStepJeu;
                break;
            case EnAttenteResultatStepJeu:
                etatCourant = EtatsSequencementTourDeJeu.ResultatStepJeuPret;
                break;
            case ResultatStepJeuPret:
                etatCourant = EtatsSequencementTourDeJeu.EnAttenteTraitementStepGraphique;
                break;
            case EnAttenteTraitementStepGraphique:
                etatCourant = EtatsSequencementTourDeJeu.StepJeuALancer;
                break;
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "MultiThread - MoteurGraphique - ", "Avancement sequencement, nouvel état : [" + etatCourant.getIndex() + "] " + etatCourant);
    }
}
