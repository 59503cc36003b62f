/*
 * Lists every kind of sub-score a player can earn, each with a numeric id, a player-level string
 * resource, a team-level string resource and a flag for kinds tied to a special rule. The team
 * score classes use the id as a list index or map key, and fromId turns it back into a constant.
 * getCoefSousScoreJoueur gives the points per iteration, some of them depending on the engine
 * version. joueurPossedeSousScore decides from the character's profile rules whether a player
 * earns a kind at all.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;

/**
 * Enum des types de score possibles pour un joueur
 */
public enum SousScoreJoueur {

  /**
   * Constants are declared in id order 0 to 15, so values() returns them in id order. Ids must
   * stay unique and must match the cases in fromId.
   */
  CasesParcourues(0, R.string.partie_en_cours_details_score_joueur_cases, R.string.partie_en_cours_details_score_equipe_cases),
  BonusToursDePiste(1, R.string.partie_en_cours_details_score_joueur_tours, R.string.partie_en_cours_details_score_equipe_tours),
  VictoiresCombat(2, R.string.partie_en_cours_details_score_joueur_combats, R.string.partie_en_cours_details_score_equipe_combats),

  MalusBouclier(3, R.string.partie_en_cours_details_score_joueur_boucliers, R.string.partie_en_cours_details_score_equipe_boucliers),
  MalusTrous(4, R.string.partie_en_cours_details_score_joueur_chutes, R.string.partie_en_cours_details_score_equipe_chutes),
  PetitsChocs(5, R.string.partie_en_cours_details_score_joueur_petits_chocs, R.string.partie_en_cours_details_score_equipe_petits_chocs),
  GrosChocs(6, R.string.partie_en_cours_details_score_joueur_gros_chocs, R.string.partie_en_cours_details_score_equipe_gros_chocs),
  Eclairs(7, R.string.partie_en_cours_details_score_joueur_eclairs, R.string.partie_en_cours_details_score_equipe_eclairs),

  /**
   * The seven kinds built with true are the same seven that joueurPossedeSousScore grants to every
   * player.
   */
  Pestiferation(8, R.string.partie_en_cours_details_score_joueur_pestiferations, R.string.partie_en_cours_details_score_equipe_pestiferations,
      true
  ),
  MalusVolsRates(9, R.string.partie_en_cours_details_score_joueur_nb_vols_rates, R.string.partie_en_cours_details_score_equipe_nb_vols_rates,
      true
  ),
  EtoilesDeLancer(10, R.string.partie_en_cours_details_score_joueur_nb_impacts_etoiles_de_lancer,
      R.string.partie_en_cours_details_score_equipe_nb_impacts_etoiles_de_lancer, true
  ),
  BonusFinDePartie(11, R.string.partie_en_cours_details_score_joueur_bonus_fin_de_partie,
      R.string.partie_en_cours_details_score_equipe_bonus_fin_de_partie
  ),
  Morsure(12, R.string.partie_en_cours_details_score_joueur_nb_morsures, R.string.partie_en_cours_details_score_equipe_nb_morsures, true),
  Empoisonnement(13, R.string.partie_en_cours_details_score_joueur_nb_empoisonnements,
      R.string.partie_en_cours_details_score_equipe_nb_empoisonnements, true
  ),
  Encrottage(14, R.string.partie_en_cours_details_score_joueur_nb_encrottage,
      R.string.partie_en_cours_details_score_equipe_nb_encrottage, true
  ),
  RemplissageCaliceDeSang(15, R.string.partie_en_cours_details_score_joueur_niv_calice_de_sang,
      R.string.partie_en_cours_details_score_equipe_niv_calice_de_sang, true
  );

  /**
   * Stable numeric key, used as a list index and map key in the team scores and kept separate from
   * ordinal().
   */
  final int id;
  /**
   * Format string for a player's line; resIdEquipe is its team-level counterpart.
   */
  final int resId;
  final int resIdEquipe;
  final boolean associeARegleSpeciale;

  SousScoreJoueur(int id, int resId, int resIdEquipe) {
    this.id = id;
    this.resId = resId;
    this.resIdEquipe = resIdEquipe;
    associeARegleSpeciale = false;
  }

  SousScoreJoueur(int id, int resId, int resIdEquipe, boolean associeARegleSpeciale) {
    this.id = id;
    this.resId = resId;
    this.resIdEquipe = resIdEquipe;
    this.associeARegleSpeciale = associeARegleSpeciale;
  }

  public int getResId() {
    return resId;
  }

  public int getResIdEquipe() {
    return resIdEquipe;
  }

  public boolean isAssocieARegleSpeciale() {
    return associeARegleSpeciale;
  }

  /**
   * Repeats each constant's id by hand, so a new constant needs a case here as well.
   */
  public static SousScoreJoueur fromId(int sousScoreJoueur) {
    switch (sousScoreJoueur) {
      case 0:
        return CasesParcourues;
      case 1:
        return BonusToursDePiste;
      case 2:
        return VictoiresCombat;
      case 3:
        return MalusBouclier;
      case 4:
        return MalusTrous;
      case 5:
        return PetitsChocs;
      case 6:
        return GrosChocs;
      case 7:
        return Eclairs;
      case 8:
        return Pestiferation;
      case 9:
        return MalusVolsRates;
      case 10:
        return EtoilesDeLancer;
      case 11:
        return BonusFinDePartie;
      case 12:
        return Morsure;
      case 13:
        return Empoisonnement;
      case 14:
        return Encrottage;
      case 15:
        return RemplissageCaliceDeSang;
    }
    // Any id outside 0 to 15 ends up here rather than returning null.
    throw new RuntimeException("SousScoreJoueur : fromId() pour id inconnu : " + sousScoreJoueur);
  }

  /**
   * Coefficient multiplicateur à appliquer au nombre d'itérations pour le sous-score
   */
  public static int getCoefSousScoreJoueur(SousScoreJoueur sousScoreJoueur, int versionMoteur) {
    // Points earned per iteration. The penalty kinds are negative; for example, 4 MalusBouclier
    // iterations give 4 × -2 = -8. BonusToursDePiste, VictoiresCombat and Encrottage take their
    // value from CoefsSousScoreJoueur for the given engine version.
    switch (sousScoreJoueur) {
      case CasesParcourues:
        return 1;
      case BonusToursDePiste:
        return CoefsSousScoreJoueur.CoefTourDePiste.getCoef(versionMoteur);
      case VictoiresCombat:
        return CoefsSousScoreJoueur.CoefVictoireCombat.getCoef(versionMoteur);
      case Eclairs:
        return 2;
      case Pestiferation:
        return 1;
      case MalusVolsRates:
        return -2;
      case EtoilesDeLancer:
        return 1;
      case MalusBouclier:
        return -2;
      case MalusTrous:
        return -2;
      case PetitsChocs:
        return 1;
      case GrosChocs:
        return 2;
      case BonusFinDePartie:
        return 15;
      case Morsure:
        return 1;
      case Empoisonnement:
        return 1;
      case Encrottage:
        return CoefsSousScoreJoueur.CoefEncrottage.getCoef(versionMoteur);
      case RemplissageCaliceDeSang:
        return 2;
      default:
        // Every current constant has a case above, so -1 is only reached by a constant added
        // without one.
        return -1;
    }
  }

  /**
   * @param pasEnEquipe : Si true -> le joueur possède le sous-score sans condition. Si false -> le personnage doit posséder
   * la règle spéciale de profil associée au sous-score
   * @param versionMoteurDeJeu : Version du moteur de jeu pour laquelle déterminer si le joueur possède le sous-score
   */
  public static boolean joueurPossedeSousScore(SousScoreJoueur sousScoreJoueur, Personnage personnage, boolean pasEnEquipe, int versionMoteurDeJeu) {
    // For games on engine V46 or earlier, profiles are ignored and every case below returns true.
    if (versionMoteurDeJeu <= VersionsMoteurDeJeu.VersionsMoteur.V46.getId()) {
      pasEnEquipe = true; // Pour les versions 46 et avant, le joueur est toujours considéré comme pas en équipe
    }
    // In team games on later engines, some kinds depend on the version-specific profile rules.
    // ProfilSprinteur grants CasesParcourues, BonusToursDePiste, MalusBouclier, MalusTrous and
    // BonusFinDePartie. ProfilCogneur grants VictoiresCombat, PetitsChocs and GrosChocs.
    // ProfilMixte grants CasesParcourues, Eclairs, MalusBouclier, MalusTrous, BonusFinDePartie,
    // PetitsChocs and GrosChocs.
    switch (sousScoreJoueur) {
      case CasesParcourues:
        // For example, a team player whose profile has only ProfilCogneur gets VictoiresCombat,
        // PetitsChocs and GrosChocs, but not this kind.
        return pasEnEquipe || (personnage.getListeReglesSpeciales(versionMoteurDeJeu).contains(ReglesSpeciales.ProfilMixte)
            || personnage.getListeReglesSpeciales(versionMoteurDeJeu).contains(ReglesSpeciales.ProfilSprinteur));
      case BonusToursDePiste:
        return pasEnEquipe || personnage.getListeReglesSpeciales(versionMoteurDeJeu).contains(ReglesSpeciales.ProfilSprinteur);
      case VictoiresCombat:
        return pasEnEquipe || personnage.getListeReglesSpeciales(versionMoteurDeJeu).contains(ReglesSpeciales.ProfilCogneur);
      case Eclairs:
        return pasEnEquipe || personnage.getListeReglesSpeciales(versionMoteurDeJeu).contains(ReglesSpeciales.ProfilMixte);

      case Pestiferation:
      case MalusVolsRates:
      case EtoilesDeLancer:
      case Morsure:
      case Empoisonnement:
      case RemplissageCaliceDeSang:
      case Encrottage:
        return true; // Possédés par tous les joueurs

      case MalusBouclier:
      case MalusTrous:
      case BonusFinDePartie:
        return pasEnEquipe || (personnage.getListeReglesSpeciales(versionMoteurDeJeu).contains(ReglesSpeciales.ProfilMixte)
            || personnage.getListeReglesSpeciales(versionMoteurDeJeu).contains(ReglesSpeciales.ProfilSprinteur));
      case PetitsChocs:
      case GrosChocs:
        return pasEnEquipe || (personnage.getListeReglesSpeciales(versionMoteurDeJeu).contains(ReglesSpeciales.ProfilMixte)
            || personnage.getListeReglesSpeciales(versionMoteurDeJeu).contains(ReglesSpeciales.ProfilCogneur));
    }
    // Every constant has a case in the switch, so this is only reached by a constant added without
    // one.
    return false;
  }
}
