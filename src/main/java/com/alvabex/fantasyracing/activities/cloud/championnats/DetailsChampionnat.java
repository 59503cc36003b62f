/*
 * Holds one championship's data for the list screen: start and end dates in milliseconds, started
 * and finished flags, player count, winner, the user's position and whether the user is
 * registered. One constructor builds an unregistered entry that has not started; the other builds
 * a registered entry with its state, an optional winner and a position. compareTo sorts running
 * championships first, then upcoming ones, then finished ones.
 */
package com.alvabex.fantasyracing.activities.cloud.championnats;

public class DetailsChampionnat implements Comparable{


    /**
     * Fields are package-private, so the adapter reads objectId and estTermine directly.
     */
    String objectId;
    String nom;
    boolean joueurInscrit;
    long dateDebut;
    long dateFin;
    boolean aDebute;
    boolean estTermine;
    int nbJoueurs;
    JoueurChampionnatInfos vainqueur;
    /**
     * -1 means no known position; the first constructor keeps that value.
     */
    int positionJoueur = -1;
    String persosAutorises;


    /**
     * For championships the user has not joined: not started, not finished, no winner, position
     * -1.
     */
    public DetailsChampionnat(String objectId, String nom, long dateDebut, long dateFin, int nbJoueurs, String persosAutorises) {
        this.objectId = objectId;
        this.nom = nom;
        this.joueurInscrit = false;
        this.dateDebut = dateDebut;
        this.dateFin = dateFin;
        this.aDebute = false;
        this.estTermine = false;
        this.nbJoueurs = nbJoueurs;
        this.vainqueur = null;
        this.positionJoueur = -1;
        this.persosAutorises = persosAutorises;
    }

    /**
     * For championships the user has joined; persosAutorises stays null here. A winner object is
     * built only when vainqueurId is not null.
     */
    public DetailsChampionnat(String objectId, String nom,
                              long dateDebut, long dateFin,
                              int nbJoueurs,
                              boolean aDebute, boolean estTermine,
                              String vainqueurId, String vainqueurName,
                              int positionJoueur) {
        this.objectId = objectId;
        this.nom = nom;
        this.joueurInscrit = true;
        this.dateDebut = dateDebut;
        this.dateFin = dateFin;
        this.aDebute = aDebute;
        this.estTermine = estTermine;
        this.nbJoueurs = nbJoueurs;
        if(vainqueurId != null)
            this.vainqueur = new JoueurChampionnatInfos(vainqueurId, vainqueurName);
        else
            this.vainqueur = null;
        this.positionJoueur = positionJoueur;
    }

    /**
     * Only the player count changes; joueurInscrit keeps the value set by the constructor.
     */
    public void utilisateurSEstInscrit(){
        nbJoueurs ++;
    }

    //*** getters ***/

    public boolean isJoueurInscrit() {
        return joueurInscrit;
    }

    public String getNom() {
        return nom;
    }

    public long getDateDebut() {
        return dateDebut;
    }

    public long getDateFin() {
        return dateFin;
    }

    public boolean isaDebute() {
        return aDebute;
    }

    public boolean isEstTermine() {
        return estTermine;
    }

    public int getNbJoueurs() {
        return nbJoueurs;
    }

    public DetailsChampionnat.JoueurChampionnatInfos getVainqueur() {
        return vainqueur;
    }

    public int getPositionJoueur() {
        return positionJoueur;
    }

    public String getPersosAutorises() {
        return persosAutorises;
    }

    //*** classe internes

    public class JoueurChampionnatInfos {
        private String nom;
        private String objectId;

        /**
         * The private constructor means only DetailsChampionnat creates winner objects, and as an
         * inner class each one is tied to its enclosing instance.
         */
        private JoueurChampionnatInfos(String objectId, String nom) {
            this.nom = nom;
            this.objectId = objectId;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getNom() {
            return nom;
        }

        public void setNom(String nom) {
            this.nom = nom;
        }
    }

    // retourne un score de priorité lors de la comparaison à un autre DetailsChampionnat (pour l'ordre dans la liste)
    private int scorePriorite() {
        // A lower score sorts earlier: 10 for running, 20 for not started, 30 for finished.
        int score = 0;
        if (aDebute && !estTermine)
            score += 10;    // priorité au championnat en cours
        else if (!aDebute)
            score += 20;    // puis championnats non commencés
        else                // enfin championnats terminés
            score += 30;

        return score;
    }

    // retourne une comparaison des dates et de l'état pour l'ordre dans la liste
    @Override
    public int compareTo(Object obj) {
        // Scores are compared first: running (10) against finished (30) gives -20, so the running
        // one comes first. Within the same state only dateDebut is compared, and the result is
        // never 0. Equal start dates give 1 for running and upcoming championships and -1 for
        // finished ones. A non-DetailsChampionnat argument throws ClassCastException.
        DetailsChampionnat other = (DetailsChampionnat) obj;
        int deltaScore = scorePriorite() - other.scorePriorite();
        if(deltaScore == 0) {
            if(aDebute && !estTermine) {        // en cours : ceux qui ont commencé en premier
                return (dateDebut - other.dateDebut >= 0) ? 1 : -1;
            } else if(aDebute) {                // terminés : ceux qui ont commencé le plus récemment
                return (dateDebut - other.dateDebut < 0 ) ? 1 : -1;
            } else {                            // non commencés : ceux qui commencent en premier
                return (dateDebut - other.dateDebut >= 0) ? 1 : -1;
            }
        }
        return deltaScore;
    }

}
