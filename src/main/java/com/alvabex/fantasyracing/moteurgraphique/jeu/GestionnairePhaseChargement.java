package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.util.Log;

// Concentre la gestion des des différentes phases obligatoire au lancement de la partie :
// - Chargement moteur de jeu
// - Chargement moteur graphique, à lancer après le chargement du moteur de jeu
// Pour ses appelants, cette classe simplifie la gestion quant à la possibilité d'intéragir d'autres éléments de jeu pendant cette phase
// Cette classe ne servant qu'à contrôler les modification des variables membres de cette enum en interne
public class GestionnairePhaseChargement
{
    private static final String LOG_TAG = GestionnairePhaseChargement.class.getSimpleName();
    /**
     * Order is ChargementMoteurDeJeu, then ChargementMoteurGraphique, then Jeu, passing through
     * EnAttenteFinChargementMoteurGraphique when residual actions remain. No transition goes back.
     */
    public enum PhasePartieEnCours
    {
        ChargementMoteurDeJeu,     		            // Phase de chargement du moteur de jeu -> empecher interaction
        ChargementMoteurGraphique,    		        // Phase de chargement du moteur graphique  -> empecher interaction
        EnAttenteFinChargementMoteurGraphique,      // Phase entre la fin de chargement du moteur graphique et le jeu normal, le temps de traiter les actions résiduelles
        Jeu,                                // Jeu normal : interaction autorisée
    }

    /**
     * Changed only by the setters below. Each one throws on any other current phase, so calling a
     * setter twice throws.
     */
    PhasePartieEnCours phaseActuelle;
    public GestionnairePhaseChargement()
    {
        // Every new instance starts at game engine loading.
        phaseActuelle = PhasePartieEnCours.ChargementMoteurDeJeu;
        Log.d(LOG_TAG, "Construction, phase courante " + phaseActuelle);
    }

    // Transitionne de l'état "Chargement moteur de jeu" à "Chargement moteur graphique"
    public void setChargementMoteurDeJeuTermine()
    {
        if (phaseActuelle == PhasePartieEnCours.ChargementMoteurDeJeu)
        {
            phaseActuelle = PhasePartieEnCours.ChargementMoteurGraphique;
            Log.d(LOG_TAG, "Evol Phase courante " + phaseActuelle);
        }
        else
        {
            throw new RuntimeException(LOG_TAG + " : setChargementMoteurDeJeuTermine mais état actuel incohérent : " + phaseActuelle);
        }
    }

    // Transitionne de l'état "Chargement moteur graphique" à "En jeu"
    public void setChargementMoteurGraphiqueTermine()
    {
        // Direct path when no residual action is pending.
        // setChargementMoteurGraphiqueTermineAvecActionsResiduelles is the other exit from the
        // same phase.
        if (phaseActuelle == PhasePartieEnCours.ChargementMoteurGraphique)
        {
            phaseActuelle = PhasePartieEnCours.Jeu;
            Log.d(LOG_TAG, "Evol Phase courante " + phaseActuelle);
        }
        else
        {
            throw new RuntimeException(LOG_TAG + " : setChargementMoteurGraphiqueTermine mais état actuel incohérent : " + phaseActuelle);
        }
    }

    // Transitionne de l'état "Chargement moteur graphique" à l'attente de fin des actions résiduelles
    public void setChargementMoteurGraphiqueTermineAvecActionsResiduelles()
    {
        if (phaseActuelle == PhasePartieEnCours.ChargementMoteurGraphique)
        {
            phaseActuelle = PhasePartieEnCours.EnAttenteFinChargementMoteurGraphique;
            Log.d(LOG_TAG, "Evol Phase courante " + phaseActuelle);
        }
        else
        {
            throw new RuntimeException(LOG_TAG + " : setChargementMoteurGraphiqueTermineAvecActionsResiduelles mais état actuel incohérent : " + phaseActuelle);
        }
    }

    // Transitionne de l'état d'attente de fin du chargement moteur graphique à "En jeu"
    public void setActionsResiduellesTerminees()
    {
        if (phaseActuelle == PhasePartieEnCours.EnAttenteFinChargementMoteurGraphique)
        {
            phaseActuelle = PhasePartieEnCours.Jeu;
            Log.d(LOG_TAG, "Evol Phase courante " + phaseActuelle);
        }
        else
        {
            throw new RuntimeException(LOG_TAG + " : setActionsResiduellesTerminees mais état actuel incohérent : " + phaseActuelle);
        }
    }

    public PhasePartieEnCours getPhaseActuelle() {
        return phaseActuelle;
    }

    public boolean estEnPhaseDeChargement ()
    {
        // Also true in EnAttenteFinChargementMoteurGraphique, so interaction stays blocked until
        // the residual actions are done.
        return (phaseActuelle != PhasePartieEnCours.Jeu);
    }


}
