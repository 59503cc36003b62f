/*
 * Drives the turn order of a race by moving one enum step at a time through a fixed cycle of
 * phases, tracking the current lap and current player, both counted from 1. Each call to
 * prochainStep moves to the next step and logs it to Crashlytics under a rotating set of keys that
 * all instances share. StepsTourDeJeuConverter lets ObjectBox store a step as its integer id, and
 * the second constructor rebuilds the sequencer from those saved values.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.objectbox.converter.PropertyConverter;

import java.util.Calendar;

public final class SequencementSteps {
    public int getNumeroDuJoueurCourant() {
        return numeroDuJoueurCourant;
    }

    /**
     * Stays between 1 and nombreJoueurs: prochainStep moves to the next player on FinDuJoueurActif
     * and goes back to 1 after the last one.
     */
    int numeroDuJoueurCourant;//commence à 1
    /**
     * Only FinDuTour increments it; PhaseDAction compares it with nombreTours to detect the last
     * lap.
     */
    int numeroTourCourant;//commence à 1
    int nombreTours;
    int nombreJoueurs;
    StepsTourDeJeu stepCourant;

    public SequencementSteps(final int nombreTours, final int nombreJoueurs)
    {
        this.nombreTours = nombreTours;
        this.nombreJoueurs = nombreJoueurs;
        this.numeroDuJoueurCourant = 1;
        this.numeroTourCourant = 1;
        this.stepCourant = StepsTourDeJeu.AvantPartie;
    }

    /**
     * constructeur permettant de reprendre à partir d'un enregistrement existant en base de donnée
     */
    public SequencementSteps(final int nombreTours, final int nombreJoueurs, StepsTourDeJeu stepDeDepart, int numeroTourCourant,
                             int numeroDuJoueurCourantDepart) {
        this.nombreTours = nombreTours;
        this.numeroTourCourant = numeroTourCourant;
        this.nombreJoueurs = nombreJoueurs;
        this.numeroDuJoueurCourant = numeroDuJoueurCourantDepart;
        // A null step, as the converter returns for a null column, restarts at AvantPartie while
        // the lap and player counters are kept as given.
        if(stepDeDepart!=null)
            this.stepCourant = stepDeDepart;
        else
            this.stepCourant = StepsTourDeJeu.AvantPartie;
    }

    /**
     * identifiant de l'entrée suivante dans les clés firebase crashlytics,
     * repart à 1 après STEP_ID_MAX
     */
    private static int stepId = 0;
    /**
     * Size of the Crashlytics key ring: stepCourant_1 to stepCourant_64 are overwritten in turn,
     * so only the latest 64 transitions remain.
     */
    private static final int STEP_ID_MAX = 64;
    /**
     * Increments the static counter first, so the first call returns 1 and the call after 64
     * returns 1 again; the counter is shared by all instances.
     */
    private int getNextStepId()
    {
        if(++stepId > STEP_ID_MAX) {
            stepId = 1;
        }
        return stepId;
    }
    /**
     * Id of the ring key written last, or 0 before any step has been logged.
     */
    public static int getCurrentStepId()
    {
        return stepId;
    }

    /**
     * The flag only ends the game early once the last player has finished the action phase; before
     * that the cycle continues normally.
     */
    public StepsTourDeJeu prochainStep(final boolean finDePartieAnticipee)
    {
        switch(this.stepCourant)
        {
            case AvantPartie:
                this.stepCourant = StepsTourDeJeu.DebutDuPremierTour;
                break;
            case DebutDuPremierTour:
                this.stepCourant = StepsTourDeJeu.DebutDuTour;
                break;
            case DebutDuTour:
                this.stepCourant = StepsTourDeJeu.IdentifierJoueurActif;
                break;
            case IdentifierJoueurActif:
                this.stepCourant = StepsTourDeJeu.PrePhaseDeDeplacement;
                break;
            case PrePhaseDeDeplacement:
                this.stepCourant = StepsTourDeJeu.PhaseDeDeplacement;
                break;
            case PhaseDeDeplacement:
                this.stepCourant = StepsTourDeJeu.PrePhaseDeDerapage;
                break;
            case PrePhaseDeDerapage:
                this.stepCourant = StepsTourDeJeu.PhaseDeDerapage;
                break;
            case PhaseDeDerapage:
                this.stepCourant = StepsTourDeJeu.PrePhaseDAction;
                break;
            case PrePhaseDAction:
                this.stepCourant = StepsTourDeJeu.PhaseDAction;
                break;
            case PhaseDAction:
                // With 3 laps and 2 players, lap 3 player 2 goes to FinDePartie, while lap 3
                // player 1 goes to FinDuJoueurActif and then plays player 2.
                if(( this.numeroTourCourant == this.nombreTours || finDePartieAnticipee) &&
                        this.numeroDuJoueurCourant == this.nombreJoueurs) {
                    this.stepCourant = StepsTourDeJeu.FinDePartie;
                } else {
                    this.stepCourant = StepsTourDeJeu.FinDuJoueurActif;
                }
                break;
            case FinDuJoueurActif:
                //si le joueur courant est le dernier joueur
                if( this.numeroDuJoueurCourant == this.nombreJoueurs){
                    this.numeroDuJoueurCourant = 1;
                    this.stepCourant = StepsTourDeJeu.FinDuTour;
                } else {
                    //on suppose que le prochain joueur est le joueur juste après le joueur courant
                    this.numeroDuJoueurCourant++;
                    this.stepCourant = StepsTourDeJeu.IdentifierJoueurActif;
                }
                break;
            case FinDuTour:
                // DebutDuPremierTour only follows AvantPartie; every later lap starts from
                // DebutDuTour.
                this.numeroTourCourant++;
                this.stepCourant = StepsTourDeJeu.DebutDuTour;
                break;
            // FinDePartie lands here, so the step stays the same, but each call still writes a
            // Crashlytics entry.
            default:
                break;
        }

        // Stores the timestamp, the numeric id and the step name under the next ring key; the
        // lastId key records which slot is the newest.
        FirebaseCrashlytics.getInstance().setCustomKey("stepCourant"+"_"+getNextStepId(),
                Calendar.getInstance().getTimeInMillis()+" - "+stepCourant.id+", "+stepCourant);
        FirebaseCrashlytics.getInstance().setCustomKey("stepCourant"+"_"+"lastId",
                Calendar.getInstance().getTimeInMillis()+" - "+stepId);

        return this.stepCourant;
    }

    /**
     * The numbers are the values saved in the database and do not follow play order (the
     * pre-phases use 9 to 11), so changing one would misread saved games.
     */
    public enum StepsTourDeJeu {
        AvantPartie(0),
        DebutDuPremierTour(12),
        DebutDuTour(1),
        IdentifierJoueurActif(2),
        PrePhaseDeDeplacement(9),
        PhaseDeDeplacement(3),
        PrePhaseDeDerapage(10),
        PhaseDeDerapage(4),
        PrePhaseDAction(11),
        PhaseDAction(5),
        FinDuJoueurActif(6),
        FinDuTour(7),
        FinDePartie(8)
        ;
        int id;
        StepsTourDeJeu(final int id)
        {
            this.id = id;
        }
    }

    public static class StepsTourDeJeuConverter implements PropertyConverter<StepsTourDeJeu, Integer> {
        @Override
        public StepsTourDeJeu convertToEntityProperty(Integer databaseValue) {
            if(databaseValue==null)
                return null;
            // Matches by stored id rather than by ordinal, so reordering the constants does not
            // affect saved data.
            for(StepsTourDeJeu step:StepsTourDeJeu.values())
            {
                if(step.id==databaseValue)
                    return step;
            }
            // An id that matches no constant fails the load instead of falling back to a default
            // step.
            throw new RuntimeException("StepsTourDeJeuConverter : valeur sauvegardée en base non identifiée : "+databaseValue);
        }

        @Override
        public Integer convertToDatabaseValue(StepsTourDeJeu entityProperty) {
            if(entityProperty==null)
                return null;
            return entityProperty.id;
        }
    }

}
