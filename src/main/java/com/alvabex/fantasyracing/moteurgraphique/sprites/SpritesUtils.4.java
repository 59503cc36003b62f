package com.alvabex.fantasyracing.moteurgraphique.sprites;

import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;

/**
 * Maps game objects, obstacles, bonuses and turn phases to their sprite types.
 */
public final class SpritesUtils {
    private static final int IDENTIFIANT_SPRITE_ONGLET_PIECE = 447;
    private static final int IDENTIFIANT_SPRITE_ONGLET_PIEGE = 530;

    private static final int IDENTIFIANT_SPRITE_UTIL_KLAXON_IC_EQUIPE = 532;

    private static final int IDENTIFIANT_SPRITE_PIECE = 15;
    private static final int IDENTIFIANT_SPRITE_PLANCHE_SELECT_OBJET = 124;

    private static final int IDENTIFIANT_SPRITE_RACCOURCI = 168;

    private static final int IDENTIFIANT_SPRITE_RETOUR = 125;

    private static final int IDENTIFIANT_SPRITE_PIECE_SUR_PLATEAU = 190;

    private static final int IDENTIFIANT_SPRITE_ONGLET_PERSO = 443;
    private static final int IDENTIFIANT_SPRITE_ONGLET_PESTIFERATION = 476;
    private static final int IDENTIFIANT_SPRITE_PANCARTE_JOUEUR_ACTIF_MENU_HAUT = 542;
    private static final int IDENTIFIANT_SPRITE_PANCARTE_JOUEUR_LOCAL_MENU_HAUT = 537;
    private static final int IDENTIFIANT_SPRITE_PANCARTE_PROCHAIN_JOUEUR_1_MENU_HAUT = 543;
    private static final int IDENTIFIANT_SPRITE_PANCARTE_PROCHAIN_JOUEUR_2_MENU_HAUT = 544;
    private static final int IDENTIFIANT_SPRITE_PAS_UTIL_KLAXON_GROS_CHOC_OFF = 122;
    private static final int IDENTIFIANT_SPRITE_PAS_UTIL_KLAXON_GROS_CHOC_ON = 121;
    private static final int IDENTIFIANT_SPRITE_PAS_UTIL_KLAXON_PETIT_CHOC_OFF = 187;
    private static final int IDENTIFIANT_SPRITE_PAS_UTIL_KLAXON_PETIT_CHOC_ON = 187;
    private static final int IDENTIFIANT_SPRITE_PIEGE_SUR_PLATEAU = 2174;
    private static final int IDENTIFIANT_SPRITE_PIEGE_SUR_PLATEAU_DOUBLE_DETENTE = 423;
    private static final int IDENTIFIANT_SPRITE_PIEGE_SUR_PLATEAU_INFECTE = 2417;
    private static final int IDENTIFIANT_SPRITE_PISTE_DES = 58;
    private static final int IDENTIFIANT_SPRITE_POISON = 366;
    private static final int IDENTIFIANT_SPRITE_RACCOURCI_INFECTE = 421;
    private static final int IDENTIFIANT_SPRITE_RACCOURCI_SANS_ANIM = 236;
    private static final int IDENTIFIANT_SPRITE_SCROLL_OFF = 127;
    private static final int IDENTIFIANT_SPRITE_SCROLL_ON = 126;
    private static final int IDENTIFIANT_SPRITE_SCROLL_ON_OFF = 96;
    private static final int IDENTIFIANT_SPRITE_SEP_HORIZ_CONSOLE_CONTEX = 549;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_CASE = 75;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_CASE_POINTILLES = 512;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_CASE_ROUGE = 467;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_CASE_VERTE = 466;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_D6 = 174;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_STICKY = 5;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_STICKY_INTERACTION_POUR_JOUEUR_DISTANT = 185;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_STICKY_JOUEUR_DISTANT = 6;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_STICKY_LOCAL_DISTANT = 186;
    private static final int IDENTIFIANT_SPRITE_TREFLE_SUR_PLATEAU = 188;
    private static final int IDENTIFIANT_SPRITE_UTIL_KLAXON_IC_NB_KLAXONS = 531;
    private static final int IDENTIFIANT_SPRITE_UTIL_KLAXON_OFF = 120;
    private static final int IDENTIFIANT_SPRITE_UTIL_KLAXON_ON = 119;
    private static final int IDENTIFIANT_SPRITE_VALIDATION_CHEMIN = 85;
    private static final int IDENTIFIANT_SPRITE_VALIDATION_LANCER_DES = 57;
    private static final int IDENTIFIANT_SPRITE_VALIDER_CIBLE = 192;
    /**
     * Support-zone ids come in blocks of four per team, starting at 270: HAUT, BAS, GAUCHE,
     * DROITE. Each team starts 4 higher than the previous one, so team n has HAUT = 270 + 4*(n-1).
     * For example, EQ3 is 278, 279, 280, 281, and EQ10 ends at 309.
     */
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ1 = 271;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ10 = 307;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ2 = 275;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ3 = 279;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ4 = 283;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ5 = 287;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ6 = 291;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ7 = 295;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ8 = 299;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_BAS_EQ9 = 303;
    /**
     * The diagonal ids follow on from 310 in pairs per team: DIAG1 = 310 + 2*(n-1) and DIAG2 is
     * one more. For example, EQ10 gives 328 and 329, directly after the last straight-zone id 309.
     */
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ1 = 310;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ10 = 328;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ2 = 312;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ3 = 314;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ4 = 316;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ5 = 318;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ6 = 320;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ7 = 322;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ8 = 324;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG1_EQ9 = 326;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ1 = 311;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ10 = 329;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ2 = 313;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ3 = 315;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ4 = 317;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ5 = 319;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ6 = 321;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ7 = 323;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ8 = 325;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DIAG2_EQ9 = 327;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ1 = 273;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ10 = 309;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ2 = 277;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ3 = 281;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ4 = 285;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ5 = 289;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ6 = 293;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ7 = 297;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ8 = 301;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_DROITE_EQ9 = 305;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ1 = 272;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ10 = 308;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ2 = 276;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ3 = 280;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ4 = 284;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ5 = 288;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ6 = 292;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ7 = 296;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ8 = 300;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_GAUCHE_EQ9 = 304;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ1 = 270;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ10 = 306;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ2 = 274;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ3 = 278;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ4 = 282;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ5 = 286;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ6 = 290;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ7 = 294;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ8 = 298;
    private static final int IDENTIFIANT_SPRITE_ZONE_SOUTIEN_HAUT_EQ9 = 302;

    // ============= SERVICES ============

    public static int indexFramePhaseDuTour(InfosTourCourant.InfoPhaseTour phaseDuTour) {
        switch (phaseDuTour) {
            case PhaseDeDeplacement:
                return 0;
            case PhaseDeDerapage:
                return 1;
            case PhaseDAction:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Every object type drawn in the game must have a case here; an unlisted type reaches the
     * exception. Piege is drawn with the banana sprite. A null type throws NullPointerException
     * from the switch.
     */
    public static TypeSprites recupererSpriteDepuisTypeObjet(Objet.TypeObjet typeObjet) {
        switch (typeObjet) {
            case Piege:
                return TypeSprites.Objet_Banane;
            case CarapaceVerte:
                return TypeSprites.Objet_CarapaceVerte;
            case CarapaceRouge:
                return TypeSprites.Objet_CarapaceRouge;
            case CarapaceBleue:
                return TypeSprites.Objet_CarapaceBleue;
            case Champi:
                return TypeSprites.Objet_Champi;
            case ChampiDore:
                return TypeSprites.Objet_ChampiDore;
            case Piece:
                return TypeSprites.Objet_Piece;
            case Eclair:
                return TypeSprites.Objet_Eclair;
            case Etoile:
                return TypeSprites.Objet_Etoile;
            case Klaxon:
                return TypeSprites.Objet_Klaxon;
            case BaguetteDeTeleportation:
                return TypeSprites.Objet_BaguetteDeTp;
            case BaguetteDeFeu:
                return TypeSprites.Objet_BaguetteDeFeu;
            case Crotte:
                return TypeSprites.Objet_Crotte;
            case EtoileDeLancer:
                return TypeSprites.Objet_EtoileDeLancer;
            case CaliceDeSangNiv1:
                return TypeSprites.Objet_CaliceDeSang_Niv1;
            case CaliceDeSangNiv2:
                return TypeSprites.Objet_CaliceDeSang_Niv2;
            case CaliceDeSangNiv3:
                return TypeSprites.Objet_CaliceDeSang_Niv3;
            case CaliceDeSangNiv4:
                return TypeSprites.Objet_CaliceDeSang_Niv4;
            case CaliceDeSangNiv5:
                return TypeSprites.Objet_CaliceDeSang_Niv5;
            case PotionDeRechargeMagique:
                return TypeSprites.Objet_PotionDeRechargeMagique;
        }
        // Reached only when no case returned. The throw also gives the method a final statement on
        // every path, which the compiler requires because a switch over an enum is not treated as
        // exhaustive.
        throw new RuntimeException("Type objet inconnu du moteur graphique : " + typeObjet);
    }

    /**
     * Only Piege, CarapaceRouge, CarapaceBleue and Crotte can be drawn lying on the board; any
     * other type reaches the exception below. The two flags are read only for Piege and have no
     * effect on the other three types.
     */
    public static TypeSprites recupererSpriteDepuisTypeObjetPoseAuSol(Objet.TypeObjet typeObjet, boolean estInfecte,
                                                                      boolean estADoubleDetente) {
        switch (typeObjet) {
            case Piege:
                // Infection is tested before double détente, so a trap carrying both flags shows
                // the infected sprite. Swapping the two tests would change which state wins.
                if (estInfecte) {
                    return TypeSprites.PiegeSurPlateauInfecte;
                } else if (estADoubleDetente) {
                    return TypeSprites.PiegeSurPlateauADoubleDetente;
                }

                return TypeSprites.PiegeSurPlateau;
            // The board sprites do not follow the object names: a red shell lies on the board as
            // an axe and a blue one as a fireball.
            case CarapaceRouge:
                return TypeSprites.HacheSurPlateau;
            case CarapaceBleue:
                return TypeSprites.BouleDeFeuSurPlateau;
            case Crotte:
                return TypeSprites.CrotteSurPlateau;
        }
        throw new RuntimeException("Type objet posé au sol inconnu du moteur graphique : " + typeObjet);
    }

    /**
     * estInfecte only changes the result for Raccourci and is ignored for every other obstacle.
     * Piege and Crotte obstacles reuse the held-object sprites rather than the board sprites
     * chosen by recupererSpriteDepuisTypeObjetPoseAuSol.
     */
    public static TypeSprites recupererSpriteDepuisTypeObstacle(TypeObstacle.NomObstacle nomObstacle,
                                                                boolean estInfecte) {
        switch (nomObstacle) {
            case Piege:
                return TypeSprites.Objet_Banane;
            case Crotte:
                return TypeSprites.Objet_Crotte;
            case Mur:
                return TypeSprites.ObstacleMur;
            case Trou:
                return TypeSprites.ObstacleTrou;
            case Raccourci:
                if (estInfecte) {
                    return TypeSprites.RaccourciInfecte;
                } else {
                    return TypeSprites.Raccourci;
                }
            case Rocher:
                return TypeSprites.ObstacleRocher;
            case VerglasBas:
                return TypeSprites.ObstacleVerglasBas;
            case VerglasDroite:
                return TypeSprites.ObstacleVerglasDroite;
            case VerglasGauche:
                return TypeSprites.ObstacleVerglasGauche;
            case VerglasHaut:
                return TypeSprites.ObstacleVerglasHaut;
        }
        throw new RuntimeException("Type obstacle inconnu du moteur graphique : " + nomObstacle);
    }

    /**
     * Icon counterpart of recupererSpriteDepuisTypeObjet. An unlisted type reaches the exception
     * below, and a null type throws NullPointerException from the switch.
     */
    public static TypeSprites recupererSpriteIconeObjetDepuisTypeObjet(Objet.TypeObjet typeObjet) {
        switch (typeObjet) {
            case Piege:
                return TypeSprites.Icone_Objet_Banane;
            case CarapaceVerte:
                return TypeSprites.Icone_Objet_CarapaceVerte;
            case CarapaceRouge:
                return TypeSprites.Icone_Objet_CarapaceRouge;
            case CarapaceBleue:
                return TypeSprites.Icone_Objet_CarapaceBleue;
            case Champi:
                return TypeSprites.Icone_Objet_Champi;
            case ChampiDore:
                return TypeSprites.Icone_Objet_ChampiDore;
            case Piece:
                return TypeSprites.Icone_Objet_Piece;
            case Eclair:
                return TypeSprites.Icone_Objet_Eclair;
            case Etoile:
                return TypeSprites.Icone_Objet_Etoile;
            case Klaxon:
                return TypeSprites.Icone_Objet_Klaxon;
            case BaguetteDeTeleportation:
                return TypeSprites.Icone_Objet_BaguetteDeTp;
            case BaguetteDeFeu:
                return TypeSprites.Icone_Objet_BaguetteDeFeu;
            case EtoileDeLancer:
                return TypeSprites.Icone_Objet_EtoileDeLancer;
            case CaliceDeSangNiv1:
                return TypeSprites.Icone_Objet_CaliceDeSang_Niv1;
            case CaliceDeSangNiv2:
                return TypeSprites.Icone_Objet_CaliceDeSang_Niv2;
            case CaliceDeSangNiv3:
                return TypeSprites.Icone_Objet_CaliceDeSang_Niv3;
            case CaliceDeSangNiv4:
                return TypeSprites.Icone_Objet_CaliceDeSang_Niv4;
            case CaliceDeSangNiv5:
                return TypeSprites.Icone_Objet_CaliceDeSang_Niv5;
            case PotionDeRechargeMagique:
                return TypeSprites.Icone_Objet_PotionDeRechargeMagique;
        }
        throw new RuntimeException("Type objet inconnu du moteur graphique : " + typeObjet);
    }

    /**
     * One chest icon per bonus or malus level, from Malus2 up to Bonus2. The exception below is
     * reached only for a value with no case, and a null argument throws NullPointerException from
     * the switch.
     */
    public static TypeSprites recupererSpriteIconeCoffreDepuisBonusMalus(BonusMalusObtentionCadeau bonusMalusObtenu) {
        switch (bonusMalusObtenu) {
            case Malus2:
                return TypeSprites.Icone_Coffre_Malus2;
            case Malus1:
                return TypeSprites.Icone_Coffre_Malus1;
            case Aucun:
                return TypeSprites.Icone_Coffre_AucunBonusMalus;
            case Bonus1:
                return TypeSprites.Icone_Coffre_Bonus1;
            case Bonus2:
                return TypeSprites.Icone_Coffre_Bonus2;
        }
        throw new RuntimeException("Bonus malus inconnu du moteur graphique : " + bonusMalusObtenu);
    }

}
