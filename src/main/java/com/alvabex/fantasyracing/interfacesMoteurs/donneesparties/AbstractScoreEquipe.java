package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import android.content.Context;

import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import java.util.List;
import java.util.Objects;

// Representation du score d'une equipe
// - Un score par equipe
// - La facon de calculer le score de l'equipe depend du type de partie
public abstract class AbstractScoreEquipe implements Comparable<AbstractScoreEquipe> {

    // Constructeur avec parametre
    public AbstractScoreEquipe(int idEquipe) {
        this.idEquipe = idEquipe;
    }

    // trace la position du dernier joueur au premier tour de jeu
    public final void setPosDernierJoueurPremierTourDeJeu(int posDernierJoueurPremierTourDeJeu) {
        this.posDernierJoueurPremierTourDeJeu = posDernierJoueurPremierTourDeJeu ;
    }

    // ajoute un sous score et donne sa valeur resultat, dont la comprehension depend du jeu
    public abstract void ajouterSousScore(SousScoreJoueur type, long idJoueur, String nomJoueur, int nbIterations, int resultat);

    @Deprecated
    public int getSousScore(SousScoreJoueur type) {
        // Returns 0 for every type, whatever sub-scores were added.
        return 0;
    }

    @Deprecated
    public int getNbIteratrionsSousScore(SousScoreJoueur type) {
        return 0;
    }
    @Deprecated
    public String getNomJoueurSousScore(SousScoreJoueur type) {
        return "";
    }

    @Deprecated
    public long getIdJoueurSousScore(SousScoreJoueur type) {
        return 0;
    }

    // Retourne les sous score en bloc, a charge pour chaque jeu de gerer la signification
    public abstract List<SousScore> getListeSousScore(SousScoreJoueur type);

    // retourne le total des points pour le sous score de ce type
    public abstract int getTotalSousScore(SousScoreJoueur type);

    // permet de recuperer la cle d'internationalisation associee a un type de sous score.
    public final int getResIdSousScore(SousScoreJoueur type) { return type.getResIdEquipe(); }

    // indique si les details des scores sont renseignes
    public final boolean detailsScoreExistent() {
        // A type whose entries sum to 0 counts as having no details.
        for (SousScoreJoueur sousScore : SousScoreJoueur.values()) {
            if (getTotalSousScore(sousScore) != 0) {
                return true;
            }
        }
        return false;
    }

    public final int getIdEquipe() {
        return idEquipe;
    }
    // Calcule le score de l'equipe (a implementer dans les enfants), sans le garder en memoire
    public final int getScore() {
        // Recomputed on every call. Because equals and hashCode use it, a score that changes while
        // the object sits in a hash-based collection changes its hash.
        return calculScore();
    }

    // deux scores d'equipe sont egaux s'ils ont le meme score
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractScoreEquipe that = (AbstractScoreEquipe) o;
        // Equality ignores idEquipe. Two teams of the same class with the same score are equal.
        return getScore() == that.getScore();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getScore());
    }

    protected abstract int calculScore();

    // Ajout des informations sur les details du scores, utilisees pour affichage
    public abstract List<String> detailsScoreEquipe(Context context, StickyPartie partieDeJeu, int nbreCasesMax);

    // regle de comparaison des scores des equipes
    @Override
    public abstract int compareTo(AbstractScoreEquipe other);

    // score de l'equipe (resultat du jeu)
    int score=0;

    int idEquipe;

    // position du dernier joueur au premier tour de jeu
    int posDernierJoueurPremierTourDeJeu;

    // Garde les autres scores de l'equipe
    static class SousScore {
        public SousScore(long idJoueur, String nomJoueur, int nbIterations, int score) {
            this.idJoueur = idJoueur;
            this.nomJoueur = nomJoueur;
            this.nbIterations = nbIterations;
            this.score = score;
        }

        /**
         * Keeps the player id and name. Only the iteration count and score change.
         */
        void maj(int nbIterations, int score) {
            this.nbIterations = nbIterations;
            this.score = score;
        }
        long idJoueur;
        String nomJoueur;
        int nbIterations;
        int score;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SousScore sousScore = (SousScore) o;
            // Identity is the player id alone, so a list lookup finds a player's entry whatever
            // its score.
            return idJoueur == sousScore.idJoueur;
        }

        @Override
        public int hashCode() {
            return Objects.hash(idJoueur);
        }
    }
}
