/*
 * Stores one player's score, ranking and season counters as Number values, which are read back as
 * ints by the delta methods. The full constructor fills the score and ranking history. The short
 * constructor fills only id, name and score and sets the history fields to -1. setInfosChampionnat
 * fills the ranking and the counters afterwards, overwriting any classement given to the
 * constructor. Fields that neither a constructor nor setInfosChampionnat has set stay null.
 */
package com.alvabex.fantasyracing.activities.cloud.social;

public class Utilisateur {
    private String idJoueur;
    private String nom;
    private Number score;
    private Number scorePrecedent;
    private Number scoreMax;
    private Number classementPrecedent;
    private Number classement;
    private Number mediane80;

    private Number tourCourant;
    private Number nbVictoires;
    private Number nbPremMoities;
    private Number nbParties;
    private Number idPerso;

    /**
     * Only tourCourant, nbVictoires and nbPremMoities get -1 here; nbParties and idPerso stay null
     * until setInfosChampionnat runs.
     */
    public Utilisateur(String id, String nom, Number mediane, Number score, Number scorePrec, Number scoreMax, Number classement, Number classementPrec) {
        this.idJoueur = id;
        this.nom = nom;
        this.mediane80 = mediane;
        this.score = score;
        this.scorePrecedent = scorePrec;
        this.scoreMax = scoreMax;
        this.classement = classement;
        this.classementPrecedent = classementPrec;

        this.tourCourant = -1;
        this.nbVictoires = -1;
        this.nbPremMoities = -1;
    }

    /**
     * classement and every counter stay null here, so setInfosChampionnat must run before
     * getDeltaClassement or any counter is read as a number.
     */
    public Utilisateur(String id, String nom, Number score) {
        this.idJoueur = id;
        this.nom = nom;
        this.mediane80 = -1;
        this.score = score;
        this.scorePrecedent = -1;
        this.scoreMax = -1;
        this.classementPrecedent = -1;
    }

    /**
     * Replaces classement even if a constructor already set it, so the last value wins.
     */
    public void setInfosChampionnat(Number classement, Number tourCourant, Number nbVic, Number nbPremMoit, Number nbParties, Number idPerso) {
        this.classement = classement;

        this.tourCourant = tourCourant;
        this.nbVictoires = nbVic;
        this.nbPremMoities = nbPremMoit;
        this.nbParties = nbParties;
        this.idPerso = idPerso;
    }

    public Number getMediane80() {
        return mediane80;
    }

    public String getIdJoueur() {
        return idJoueur;
    }

    public String getNom() {
        return nom;
    }

    public Number getScore() {
        return score;
    }

    public Number getScorePrecedent() {
        return scorePrecedent;
    }

    public Number getScoreMax() {
        return scoreMax;
    }

    public Number getClassementPrecedent() {
        return classementPrecedent;
    }

    public Number getClassement() {
        return classement;
    }

    /**
     * Truncates both values to int before subtracting: score 120 with scorePrecedent 100 gives 20.
     * After the short constructor scorePrecedent is -1, so a score of 120 gives 121.
     */
    public int getDeltaScore() {
        return score.intValue() - scorePrecedent.intValue();
    }

    /**
     * Subtracts in the opposite order to the score delta, so a lower classement number gives a
     * positive result: going from 5 to 3 gives 2.
     */
    public int getDeltaClassement() {
        return classementPrecedent.intValue() - classement.intValue();
    }

    public Number getTourCourant() {
        return tourCourant;
    }

    public Number getNbVictoires() {
        return nbVictoires;
    }

    public Number getNbPremMoities() {
        return nbPremMoities;
    }

    public Number getNbParties() {
        return nbParties;
    }

    public Number getIdPerso() {
        return idPerso;
    }
}
