/*
 * Keeps a team's score as one SousScore entry per sub-score kind, stored in a list whose position
 * is the SousScoreJoueur id, so each kind holds a single player name and count rather than
 * per-player entries. ajouterSousScore fills the list and refreshes the inherited score field. The
 * getters read entries back by id. detailsScoreEquipe turns the entries into formatted display
 * lines through Android string resources, and compareTo ranks two teams by total score and then by
 * a fixed chain of sub-score tie-breakers.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class ScoreEquipe extends AbstractScoreEquipe {

  /**
   * Indexed by SousScoreJoueur id: entry 0 is CasesParcourues, entry 1 BonusToursDePiste, and so
   * on. Every getter below does get(id) and throws IndexOutOfBoundsException for an id with no
   * entry.
   */
  List<SousScore> listeSousScoresEquipe;

  public ScoreEquipe(int idEquipe) {
    super(idEquipe);
    listeSousScoresEquipe = new ArrayList<>();
  }

  @Override
  public void ajouterSousScore(SousScoreJoueur sousScoreJoueur, long idJoueur, String nomJoueur, int nbIterations, int score) {
    final SousScore sousScore = new SousScore(idJoueur, nomJoueur, nbIterations, score);
    // add(index, element) inserts and shifts later entries, so the position only matches the id
    // when each sub-score arrives once, in id order 0, 1, 2 and so on. Adding id 3 to a list of
    // size 2 throws IndexOutOfBoundsException.
    listeSousScoresEquipe.add(sousScoreJoueur.id, sousScore);
    // Refreshes the inherited score field after every insertion so that it stays in step with the
    // list.
    this.score = getScore();
  }

  @Override
  public int getSousScore(SousScoreJoueur sousScoreJoueur) {
    return listeSousScoresEquipe.get(sousScoreJoueur.id).score;
  }

  @Override
  public List<SousScore> getListeSousScore(SousScoreJoueur sousScoreJoueur) {
    // This layout keeps no per-player lists, so callers always get an empty list here.
    return Collections.emptyList();
  }

  @Override
  public int getTotalSousScore(SousScoreJoueur sousScoreJoueur) {
    // Pour une partie avant V47, le total d'un sous-score donné est le score dans la version non équipe du sous-score
    return getSousScore(sousScoreJoueur);
  }

  @Override
  public int getNbIteratrionsSousScore(SousScoreJoueur sousScoreJoueur) {
    return listeSousScoresEquipe.get(sousScoreJoueur.id).nbIterations;
  }

  @Override
  public String getNomJoueurSousScore(SousScoreJoueur sousScoreJoueur) {
    return listeSousScoresEquipe.get(sousScoreJoueur.id).nomJoueur;
  }

  @Override
  public long getIdJoueurSousScore(SousScoreJoueur sousScoreJoueur) {
    return listeSousScoresEquipe.get(sousScoreJoueur.id).idJoueur;
  }

  @Override
  protected int calculScore() {
    int score = 0;
    // Sums the stored score of every entry, whatever its kind; for example, entries scoring 12, 10
    // and -4 give 18.
    for (SousScore sousScore : listeSousScoresEquipe) {
      //L'id du sous-score sert aussi a etre l'indice de son index dans la liste des sous-scores de l'equipe
      score += sousScore.score;
    }
    return score;
  }

  @Override
  public List<String> detailsScoreEquipe(Context context, StickyPartie partie, int versionMoteurDeJeu) {
    List<String> detailsScore = new ArrayList<>();
    String log;
    boolean partieUnContreUn = partie.isPartieEnUnContreUn();

    if (detailsScoreExistent()) {
      log = context.getResources().getString(R.string.partie_en_cours_details_score_equipe);
      detailsScore.add(String.format(log, idEquipe, getScore()));
      // Walks every enum constant in declaration order, so the list must hold an entry for each of
      // them or get() throws. Kinds with zero iterations produce no line.
      for (SousScoreJoueur sousScoreJoueur : SousScoreJoueur.values()) {
        if (getNbIteratrionsSousScore(sousScoreJoueur) != 0) {
          // The points shown are recomputed as iterations times the coefficient for this engine
          // version, not read from the stored score. For example, 3 MalusBouclier iterations with
          // coefficient -2 show -6.
          int scoreBonusTours = getNbIteratrionsSousScore(sousScoreJoueur) * SousScoreJoueur
              .getCoefSousScoreJoueur(sousScoreJoueur, versionMoteurDeJeu);
          log = context.getResources().getString(getResIdSousScore(sousScoreJoueur));
          String nom;
          if (!partieUnContreUn) {
            nom = getNomJoueurSousScore(sousScoreJoueur);
          } else {
            long idJ = getIdJoueurSousScore(sousScoreJoueur);
            nom = context.getResources().getString(PersonnageInformations.RacePersonnage.getFromId(partie.joueurDepuisId(idJ).getPersonnage().getId()).getResIdNomPerso());
          }
          detailsScore.add(String.format(log, getNbIteratrionsSousScore(sousScoreJoueur), scoreBonusTours, nom));
        }
      }
    } else {
      log = context.getResources().getString(R.string.partie_en_cours_details_score_equipe_zero_points);
      detailsScore.add(String.format(log, idEquipe));
    }
    // HTML line break that closes this team's block of lines.
    detailsScore.add("<br/>");
    return detailsScore;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ScoreEquipe that = (ScoreEquipe) o;

    // Equality looks only at the class and the total, so two different teams with the same score
    // are equal.
    return getScore() == that.getScore();
  }

  @Override
  public int compareTo(AbstractScoreEquipe scoreEquipe) {
    int thisScore = this.getScore();
    int otherScore = scoreEquipe.getScore();

    if (thisScore != otherScore) {
      // Positive when this team has more points. The chain below only runs on equal totals; for
      // example, 40 against 40 with lap bonuses of 10 and 5 returns 5.
      return thisScore - otherScore;
    } else {
      if (this.getSousScore(SousScoreJoueur.BonusToursDePiste)
          != scoreEquipe.getSousScore(SousScoreJoueur.BonusToursDePiste)) {
        return this.getSousScore(SousScoreJoueur.BonusToursDePiste)
            - scoreEquipe.getSousScore(SousScoreJoueur.BonusToursDePiste);
      } else {
        if (this.getSousScore(SousScoreJoueur.CasesParcourues)
            != scoreEquipe.getSousScore(SousScoreJoueur.CasesParcourues)) {
          return this.getSousScore(SousScoreJoueur.CasesParcourues)
              - scoreEquipe.getSousScore(SousScoreJoueur.CasesParcourues);
        } else {
          {
            // The three penalty kinds are summed and compared as one figure. Eclairs and the kinds
            // tied to special rules never enter the ranking.
            int scoreMalusThis = this.getSousScore(SousScoreJoueur.MalusTrous) + this.getSousScore(SousScoreJoueur.MalusBouclier)
                + this.getSousScore(SousScoreJoueur.MalusVolsRates);
            int scoreMalusOther = scoreEquipe.getSousScore(SousScoreJoueur.MalusTrous)
                + scoreEquipe.getSousScore(SousScoreJoueur.MalusBouclier) + scoreEquipe.getSousScore(SousScoreJoueur.MalusVolsRates);
            if (scoreMalusThis != scoreMalusOther) {
              return scoreMalusThis - scoreMalusOther;
            } else {
              if (this.getSousScore(SousScoreJoueur.GrosChocs) != scoreEquipe.getSousScore(SousScoreJoueur.GrosChocs)) {
                return this.getSousScore(SousScoreJoueur.GrosChocs) - scoreEquipe.getSousScore(SousScoreJoueur.GrosChocs);
              } else {
                if (this.getSousScore(SousScoreJoueur.PetitsChocs) != scoreEquipe.getSousScore(SousScoreJoueur.PetitsChocs)) {
                  return this.getSousScore(SousScoreJoueur.PetitsChocs) - scoreEquipe.getSousScore(SousScoreJoueur.PetitsChocs);
                } else {
                  if (this.getSousScore(SousScoreJoueur.VictoiresCombat)
                      != scoreEquipe.getSousScore(SousScoreJoueur.VictoiresCombat)) {
                    return this.getSousScore(SousScoreJoueur.VictoiresCombat)
                        - scoreEquipe.getSousScore(SousScoreJoueur.VictoiresCombat);
                  } else {
                    // Pas un critère normal, mais ca permet de classer les 2 ex-aequo de manière systématique
                    return posDernierJoueurPremierTourDeJeu - scoreEquipe.posDernierJoueurPremierTourDeJeu;
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}
