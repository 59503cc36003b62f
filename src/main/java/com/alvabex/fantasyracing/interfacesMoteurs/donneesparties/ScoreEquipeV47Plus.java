/*
 * Keeps a team's score broken down by sub-score kind and then by player, as a map from
 * SousScoreJoueur id to a list of SousScore entries, one per player who scored that kind.
 * ajouterSousScore creates or updates an entry and refreshes the inherited score field.
 * getTotalSousScore and calculScore add the entries up. detailsScoreEquipe renders one display
 * line per player and kind through Android string resources, and compareTo ranks teams by total
 * and then by a chain of per-kind team totals.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreEquipeV47Plus extends AbstractScoreEquipe {

  /**
   * Keys are SousScoreJoueur ids. A key exists only once something has been added for that kind,
   * and its list is never empty.
   */
  Map<Integer, List<SousScore>> mapSousScoresEquipe;

  public ScoreEquipeV47Plus(int idEquipe) {
    super(idEquipe);
    mapSousScoresEquipe = new HashMap<>();
  }

  @Override
  public void ajouterSousScore(SousScoreJoueur sousScoreJoueur, long idJoueur, String nomJoueur, int nbIterations, int score) {
    final SousScore sousScore = new SousScore(idJoueur, nomJoueur, nbIterations, score);
    if (mapSousScoresEquipe.containsKey(sousScoreJoueur.id)) {
      List<SousScore> listeSsScore = mapSousScoresEquipe.get(sousScoreJoueur.id);
      // indexOf matches through SousScore.equals, so finding this player's existing entry depends
      // on what that equals compares.
      int indexSsScore = listeSsScore.indexOf(sousScore);
      if (indexSsScore != -1) { // Le sous-score trouvé doit mettre à jour une entrée existante (sous-score pour par le joueur donné)
        listeSsScore.get(indexSsScore).maj(nbIterations, score);
      } else { // sous-score trouvé n'est pas encore présent, ajout dans la liste pour le sous-score donné
        listeSsScore.add(sousScore);
      }
    } else {
      // The first entry for a kind creates its list, so later calls for that kind take the branch
      // above.
      ArrayList<SousScore> listeSsScore = new ArrayList<>();
      listeSsScore.add(sousScore);
      mapSousScoresEquipe.put(sousScoreJoueur.id, listeSsScore);
    }
    this.score = getScore();
  }

  @Override
  public List<SousScore> getListeSousScore(SousScoreJoueur sousScoreJoueur) {
    // Returns null, not an empty list, for a kind that nothing was added to.
    return mapSousScoresEquipe.get(sousScoreJoueur.id);
  }

  @Override
  public int getTotalSousScore(SousScoreJoueur sousScoreJoueur) {
    int total = 0;
    // The null check makes an absent kind total 0, which compareTo relies on when one team never
    // scored that kind. For example, entries of 12 and 8 for CasesParcourues total 20.
    if (getListeSousScore(sousScoreJoueur) != null) {
      for (SousScore sousScore : getListeSousScore(sousScoreJoueur)) {
        total += sousScore.score;
      }
    }
    return total;
  }

  @Override
  protected int calculScore() {
    int score = 0;
    // Adds every stored entry across all kinds and players; for example, CasesParcourues [12, 8]
    // and BonusToursDePiste [10] give 30.
    for (Integer sousScoreJoueurId : mapSousScoresEquipe.keySet()) {
      List<SousScore> listeSousScore = mapSousScoresEquipe.get(sousScoreJoueurId);
      for (SousScore sousScore : listeSousScore) {
        score += sousScore.score;
      }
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
      // Lines come out in HashMap key order, which the map does not promise to keep. Every entry
      // gets a line, including entries with zero iterations.
      for (Integer sousScoreJoueurId : mapSousScoresEquipe.keySet()) {
        List<SousScore> listeSousScore = mapSousScoresEquipe.get(sousScoreJoueurId);
        for (SousScore sousScore : listeSousScore) {
          // The resource is chosen by turning the map key back into its enum constant with fromId.
          log = context.getResources().getString(getResIdSousScore(SousScoreJoueur.fromId(sousScoreJoueurId)));
          String nom;
          if (!partieUnContreUn) {
            // The name is read from the current game's player with that id, not from the name
            // stored in the entry.
            nom = partie.joueurDepuisId(sousScore.idJoueur).getNom();
          } else {
            nom = context.getResources()
                .getString(PersonnageInformations.RacePersonnage.getFromId(partie.joueurDepuisId(sousScore.idJoueur).getPersonnage().getId()).getResIdNomPerso());
          }
          // Unlike the list-based layout, the points shown are the stored score, not recomputed
          // from a coefficient.
          detailsScore.add(String.format(log, sousScore.nbIterations, sousScore.score, nom));
        }
      }
    } else {
      log = context.getResources().getString(R.string.partie_en_cours_details_score_equipe_zero_points);
      detailsScore.add(String.format(log, idEquipe));
    }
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

    ScoreEquipeV47Plus that = (ScoreEquipeV47Plus) o;

    // Equality compares only the class and the total score.
    return getScore() == that.getScore();
  }

  @Override
  public int compareTo(AbstractScoreEquipe scoreEquipe) {

    int thisScore = this.getScore();
    int otherScore = scoreEquipe.getScore();

    if (thisScore != otherScore) {
      // Same tie-break order as the list-based layout, but each step compares team totals summed
      // over all players; for example, lap bonuses of 6+4 against 9 return 1.
      return thisScore - otherScore;
    } else {
      if (this.getTotalSousScore(SousScoreJoueur.BonusToursDePiste)
          != scoreEquipe.getTotalSousScore(SousScoreJoueur.BonusToursDePiste)) {
        return this.getTotalSousScore(SousScoreJoueur.BonusToursDePiste)
            - scoreEquipe.getTotalSousScore(SousScoreJoueur.BonusToursDePiste);
      } else {
        if (this.getTotalSousScore(SousScoreJoueur.CasesParcourues)
            != scoreEquipe.getTotalSousScore(SousScoreJoueur.CasesParcourues)) {
          return this.getTotalSousScore(SousScoreJoueur.CasesParcourues)
              - scoreEquipe.getTotalSousScore(SousScoreJoueur.CasesParcourues);
        } else {
          {
            // The three penalty kinds are compared as one summed figure.
            int scoreMalusThis = this.getTotalSousScore(SousScoreJoueur.MalusTrous) + this.getTotalSousScore(SousScoreJoueur.MalusBouclier)
                + this.getTotalSousScore(SousScoreJoueur.MalusVolsRates);
            int scoreMalusOther = scoreEquipe.getTotalSousScore(SousScoreJoueur.MalusTrous)
                + scoreEquipe.getTotalSousScore(SousScoreJoueur.MalusBouclier) + scoreEquipe
                .getTotalSousScore(SousScoreJoueur.MalusVolsRates);
            if (scoreMalusThis != scoreMalusOther) {
              return scoreMalusThis - scoreMalusOther;
            } else {
              if (this.getTotalSousScore(SousScoreJoueur.GrosChocs) != scoreEquipe.getTotalSousScore(SousScoreJoueur.GrosChocs)) {
                return this.getTotalSousScore(SousScoreJoueur.GrosChocs) - scoreEquipe.getTotalSousScore(SousScoreJoueur.GrosChocs);
              } else {
                if (this.getTotalSousScore(SousScoreJoueur.PetitsChocs) != scoreEquipe.getTotalSousScore(SousScoreJoueur.PetitsChocs)) {
                  return this.getTotalSousScore(SousScoreJoueur.PetitsChocs) - scoreEquipe.getTotalSousScore(SousScoreJoueur.PetitsChocs);
                }
                else {
                  if (this.getTotalSousScore(SousScoreJoueur.VictoiresCombat)
                      != scoreEquipe.getTotalSousScore(SousScoreJoueur.VictoiresCombat)) {
                    return this.getTotalSousScore(SousScoreJoueur.VictoiresCombat)
                        - scoreEquipe.getTotalSousScore(SousScoreJoueur.VictoiresCombat);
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
