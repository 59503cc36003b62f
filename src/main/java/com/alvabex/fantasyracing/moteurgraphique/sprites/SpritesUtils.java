/*
 * Maps game values (object types, obstacle names, dice types, gift bonus levels, turn phases,
 * character and team ids, board cell indexes) to entries of the nested TypeSprites enum, and maps
 * some of those entries back again. Each TypeSprites entry carries a numeric group identifier, one
 * or more image paths, a drawn size, a bitmap size, a frame grid and an animation duration. Many
 * of the integer constants above the methods equal those same identifiers, written as bases plus
 * offsets. All methods are static and keep no state, so they can be called in any order. Most
 * throw a RuntimeException or return null for input they do not list, and lookups by number go
 * through TypeSprites.fromId, which scans the entries in declaration order.
 */
package com.alvabex.fantasyracing.moteurgraphique.sprites;

import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.lfk.justweengine.drawable.Sprite.BaseSub;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sprite identifiers for the graphics engine. Many are written as a base plus an offset, so
 * changing a base value or adding a step shifts every constant chained after it.
 *
 * Classe regroupant les identifiants des sprites pour tous les sprites.
 *
 * This class holds only private constants, so they are readable only from inside it. Each value is
 * an identifier for one sprite.
 *
 * Maps game objects, obstacles, bonuses and turn phases to their sprite types.
 *
 * Classe contenant des fonctions utiles dans la gestion des sprites
 */
public final class SpritesUtils {
    /**
     * Equals 585, the group identifier of AbstractIconeObsFenContext. TypeSprites entries are
     * built from number literals, not from these constants, so changing a value here moves no enum
     * identifier; the two must be kept in step by hand.
     */
    private static final int ABSTRACT_IDENTIFIANT_SPRITE_IC_OBS = 585;

    /**
     * Base of four consecutive identifiers: 216 here, then 217, 218 and 219. These match
     * AbstractIconeJoueur, AbstractIconeObjet, AbstractRegleSpeciale1 and AbstractRegleSpeciale2
     * in TypeSprites.
     */
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_JOUEUR = 216;
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_OBJET = IDENTIFIANT_ABSTRACT_SPRITE_ICONE_JOUEUR + 1;
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_REGLE_SPE1 = IDENTIFIANT_ABSTRACT_SPRITE_ICONE_OBJET + 1;
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_REGLE_SPE2 = IDENTIFIANT_ABSTRACT_SPRITE_ICONE_REGLE_SPE1 + 1;
    /**
     * 353 and 545 match AbstractIconeEquipe and AbstractIconeJoueurMenuHaut. They are plain
     * literals, so shifting the 216 base does not touch them.
     */
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_EQUIPE = 353;
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_JOUEUR_MENU_HAUT = 545;

    /**
     * 359 plus one gives 360, the identifier of IconePhasesTour, whose four horizontal frames are
     * the ones indexFramePhaseDuTour indexes.
     */
    private static final int IDENTIFIANT_IC_DRAPEAU_MENU_CENTRE = 359;
    private static final int IDENTIFIANT_IC_PHASES_TOUR = IDENTIFIANT_IC_DRAPEAU_MENU_CENTRE + 1;

    /**
     * Chain 354, 355, 356 for the smartphone, D6 and combined classification icons, matching the
     * three IndicateurClassement_Icone* entries.
     */
    private static final int IDENTIFIANT_INDIC_CLASST_SMARTPHONE = 354;
    private static final int IDENTIFIANT_INDIC_CLASST_D6 = IDENTIFIANT_INDIC_CLASST_SMARTPHONE +1;
    private static final int IDENTIFIANT_INDIC_CLASST_SMARTPHONE_D6 = IDENTIFIANT_INDIC_CLASST_D6 +1;

    /**
     * Twelve identifiers from 107 to 118, three per action button in the order on, off, disabled:
     * movement 107 to 109, object 110 to 112, coin 113 to 115, sleep 116 to 118. Inserting a state
     * into one triple shifts every later button.
     */
    private static final int IDENTIFIANT_SPRITE_ACTION_DEP_ON = 107;
    private static final int IDENTIFIANT_SPRITE_ACTION_DEP_OFF = IDENTIFIANT_SPRITE_ACTION_DEP_ON +1;
    private static final int IDENTIFIANT_SPRITE_ACTION_DEP_DES = IDENTIFIANT_SPRITE_ACTION_DEP_OFF+1;
    private static final int IDENTIFIANT_SPRITE_ACTION_OBJ_ON = IDENTIFIANT_SPRITE_ACTION_DEP_DES +1;
    private static final int IDENTIFIANT_SPRITE_ACTION_OBJ_OFF = IDENTIFIANT_SPRITE_ACTION_OBJ_ON +1;
    private static final int IDENTIFIANT_SPRITE_ACTION_OBJ_DES = IDENTIFIANT_SPRITE_ACTION_OBJ_OFF+1;
    private static final int IDENTIFIANT_SPRITE_ACTION_PIE_ON = IDENTIFIANT_SPRITE_ACTION_OBJ_DES +1;
    private static final int IDENTIFIANT_SPRITE_ACTION_PIE_OFF = IDENTIFIANT_SPRITE_ACTION_PIE_ON +1;
    private static final int IDENTIFIANT_SPRITE_ACTION_PIE_DES = IDENTIFIANT_SPRITE_ACTION_PIE_OFF+1;
    private static final int IDENTIFIANT_SPRITE_ACTION_DOR_ON = IDENTIFIANT_SPRITE_ACTION_PIE_DES +1;
    private static final int IDENTIFIANT_SPRITE_ACTION_DOR_OFF = IDENTIFIANT_SPRITE_ACTION_DOR_ON +1;
    private static final int IDENTIFIANT_SPRITE_ACTION_DOR_DES = IDENTIFIANT_SPRITE_ACTION_DOR_OFF+1;

    /**
     * Board cells 1 to 5 run from 153 to 157. The mirrored chain starts at 157 + 2 = 159, skipping
     * 158, which is the grass cell declared below. CasePlateau2Miroir to CasePlateau5Miroir
     * therefore get 159 to 162, and there is no mirrored cell 1.
     */
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_1 = 153;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_2 = IDENTIFIANT_SPRITE_CASE_PLATEAU_1 +1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_3 = IDENTIFIANT_SPRITE_CASE_PLATEAU_2 +1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_4 = IDENTIFIANT_SPRITE_CASE_PLATEAU_3 +1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_5 = IDENTIFIANT_SPRITE_CASE_PLATEAU_4 +1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_2_MIROIR = IDENTIFIANT_SPRITE_CASE_PLATEAU_5 +2;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_3_MIROIR = IDENTIFIANT_SPRITE_CASE_PLATEAU_2_MIROIR+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_4_MIROIR = IDENTIFIANT_SPRITE_CASE_PLATEAU_3_MIROIR+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_5_MIROIR = IDENTIFIANT_SPRITE_CASE_PLATEAU_4_MIROIR+1;
    /**
     * 163 is the combat die. Its state variants further down are derived from it: 164 abandoned,
     * 165 modifiable, 166 preselected, 167 not modified.
     */
    private static final int IDENTIFIANT_SPRITE_DCOMBAT = 163;
    private static final int IDENTIFIANT_SPRITE_CASE_PRESELECTIONNEE = 74;
    /**
     * The first grass cell, 158, sits apart from the others. Those start at 224 and chain up to
     * 231 for the mirrored variants, matching CaseHerbe2 to CaseHerbe5Miroir.
     */
    private static final int IDENTIFIANT_SPRITE_CASE_HERBE = 158;
    private static final int IDENTIFIANT_SPRITE_CASE_HERBE_2 = 224;
    private static final int IDENTIFIANT_SPRITE_CASE_HERBE_3 = IDENTIFIANT_SPRITE_CASE_HERBE_2+1;
    private static final int IDENTIFIANT_SPRITE_CASE_HERBE_4 = IDENTIFIANT_SPRITE_CASE_HERBE_3+1;
    private static final int IDENTIFIANT_SPRITE_CASE_HERBE_5 = IDENTIFIANT_SPRITE_CASE_HERBE_4+1;
    private static final int IDENTIFIANT_SPRITE_CASE_HERBE_2_MIROIR = IDENTIFIANT_SPRITE_CASE_HERBE_5+1;
    private static final int IDENTIFIANT_SPRITE_CASE_HERBE_3_MIROIR = IDENTIFIANT_SPRITE_CASE_HERBE_2_MIROIR+1;
    private static final int IDENTIFIANT_SPRITE_CASE_HERBE_4_MIROIR = IDENTIFIANT_SPRITE_CASE_HERBE_3_MIROIR+1;
    private static final int IDENTIFIANT_SPRITE_CASE_HERBE_5_MIROIR = IDENTIFIANT_SPRITE_CASE_HERBE_4_MIROIR+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PRESELECTIONNEE_PLEINE = 128;
    /**
     * Detail pages: 221 and 222 for the hole, 223 for wall page 1, and the literal 247 for wall
     * page 2. Rock pages start at 223 + 9 = 232 and chain to 234, the shortcut page is 235, the
     * trap-with-shock page is 235 + 4 = 239 and the no-shock page is 240, matching
     * DetailsRocherPage1 to DetailsPiegeSansChoc.
     */
    private static final int IDENTIFIANT_SPRITE_DETAILS_TROU_PAGE1 = 221;
    private static final int IDENTIFIANT_SPRITE_DETAILS_TROU_PAGE2 = IDENTIFIANT_SPRITE_DETAILS_TROU_PAGE1+1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_MUR_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_TROU_PAGE2 + 1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_MUR_PAGE2 = 247;
    private static final int IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_MUR_PAGE1 + 9;
    private static final int IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE2 = IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE1+1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE3 = IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE2+1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_RACCOURCI = IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE3+1;
    /**
     * Public, so other classes read 239 from here. It is chained from the hole, wall, rock and
     * shortcut values, so changing DETAILS_TROU_PAGE1 or any offset above also changes what those
     * classes see.
     */
    public static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_CHOC = IDENTIFIANT_SPRITE_DETAILS_RACCOURCI+4;
    private static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_SANS_CHOC = IDENTIFIANT_SPRITE_DETAILS_PIEGE_CHOC+1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_CROTTE_CHOC = 468;

    /**
     * 412 is the base of the DRAPID die; its four state variants 413 to 416 are derived further
     * down.
     */
    private static final int IDENTIFIANT_SPRITE_DRAPID = 412;
    /**
     * Path pieces chain from 86 to 95 in this order: bottom-centre, top-centre, right-centre,
     * left-centre, top-right, top-left, left-bottom, right-bottom, horizontal, vertical. This
     * matches DirectionCheminBasCentre to DirectionCheminVertical.
     */
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_BAS_CENTRE = 86;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_HAUT_CENTRE = IDENTIFIANT_SPRITE_DIR_CHEMIN_BAS_CENTRE + 1;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_DROITE_CENTRE = IDENTIFIANT_SPRITE_DIR_CHEMIN_HAUT_CENTRE+1;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_GAUCHE_CENTRE = IDENTIFIANT_SPRITE_DIR_CHEMIN_DROITE_CENTRE+1;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_HAUT_DROITE = IDENTIFIANT_SPRITE_DIR_CHEMIN_GAUCHE_CENTRE+1;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_HAUT_GAUCHE = IDENTIFIANT_SPRITE_DIR_CHEMIN_HAUT_DROITE+1;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_GAUCHE_BAS = IDENTIFIANT_SPRITE_DIR_CHEMIN_HAUT_GAUCHE+1;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_DROITE_BAS = IDENTIFIANT_SPRITE_DIR_CHEMIN_GAUCHE_BAS+1;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_HORIZONTAL = IDENTIFIANT_SPRITE_DIR_CHEMIN_DROITE_BAS+1;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_VERTICAL = IDENTIFIANT_SPRITE_DIR_CHEMIN_HORIZONTAL+1;
    /**
     * Movement arrows occupy 76 to 83 in pairs of selected then not selected: down 76/77, up
     * 78/79, right 80/81, left 82/83. The target flag is 84; right and left are chained from 79.
     */
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_CIBLE = 84;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_HAUT = 78;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_HAUT_NON_SELEC = 79;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_DROITE = IDENTIFIANT_SPRITE_DIR_MVT_HAUT_NON_SELEC+1;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_DROITE_NON_SELEC = IDENTIFIANT_SPRITE_DIR_MVT_DROITE+1;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_GAUCHE = IDENTIFIANT_SPRITE_DIR_MVT_DROITE_NON_SELEC+1;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_GAUCHE_NON_SELEC = IDENTIFIANT_SPRITE_DIR_MVT_GAUCHE+1;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_BAS = 76;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_BAS_NON_SELEC = IDENTIFIANT_SPRITE_DIR_MVT_BAS+1;
    /**
     * 334 and 333 are the combat target flag and the path target, DirectionMvtCibleCombat and
     * DirectionCheminCible.
     */
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_CIBLE_COMBAT = 334;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_CIBLE = 333;
    /**
     * Written as a product plus offset: 80 * 4 + 20 = 340. IndicateurClassementBackground,
     * IndicateurClassementScoreMax and IndicateurClassementScoreMin all share this identifier.
     */
    private static final int IDENTIFIANT_SPRITE_BACKGROUND_INDICATEUR_CLASSEMENT = 80 * 4 + 20;
    /**
     * 34 * 10 + 29 = 369, shared by AnimationChoc and AnimationPetitChoc. The next line adds 1 for
     * 370, which the five pestiferation animations share.
     */
    private static final int IDENTIFIANT_SPRITE_ANIM_CHOC = 34 * 10 + 29;
    private static final int IDENTIFIANT_SPRITE_ANIM_PESTIFERATION = IDENTIFIANT_SPRITE_ANIM_CHOC + 1;
    /**
     * 32 * 11 + 11 = 363, the identifier of BackgroundPseudo.
     */
    private static final int IDENTIFIANT_SPRITE_BACKGROUND_PSEUDO = 32*11+11;
    /**
     * 34 * 18 + 7 = 619, and eighteen identifiers chain from here. Top-border cells 1 to 5 get 619
     * to 623, mirrored top-border cells 2 to 5 get 624 to 627, bottom-border cells 1 to 5 get 628
     * to 632, and mirrored bottom-border cells get 633 to 636. These are the values
     * recupererSpriteCaseDepuisId returns for the first and last rows.
     */
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_1_ARR_HAUT = 34*18+7;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_2_ARR_HAUT = IDENTIFIANT_SPRITE_CASE_PLATEAU_1_ARR_HAUT+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_3_ARR_HAUT = IDENTIFIANT_SPRITE_CASE_PLATEAU_2_ARR_HAUT+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_4_ARR_HAUT = IDENTIFIANT_SPRITE_CASE_PLATEAU_3_ARR_HAUT+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_5_ARR_HAUT = IDENTIFIANT_SPRITE_CASE_PLATEAU_4_ARR_HAUT+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_2_MIROIR_ARR_HAUT = IDENTIFIANT_SPRITE_CASE_PLATEAU_5_ARR_HAUT+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_3_MIROIR_ARR_HAUT = IDENTIFIANT_SPRITE_CASE_PLATEAU_2_MIROIR_ARR_HAUT+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_4_MIROIR_ARR_HAUT = IDENTIFIANT_SPRITE_CASE_PLATEAU_3_MIROIR_ARR_HAUT+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_5_MIROIR_ARR_HAUT = IDENTIFIANT_SPRITE_CASE_PLATEAU_4_MIROIR_ARR_HAUT+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_1_ARR_BAS = IDENTIFIANT_SPRITE_CASE_PLATEAU_5_MIROIR_ARR_HAUT+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_2_ARR_BAS = IDENTIFIANT_SPRITE_CASE_PLATEAU_1_ARR_BAS+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_3_ARR_BAS = IDENTIFIANT_SPRITE_CASE_PLATEAU_2_ARR_BAS+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_4_ARR_BAS = IDENTIFIANT_SPRITE_CASE_PLATEAU_3_ARR_BAS+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_5_ARR_BAS = IDENTIFIANT_SPRITE_CASE_PLATEAU_4_ARR_BAS+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_2_MIROIR_ARR_BAS = IDENTIFIANT_SPRITE_CASE_PLATEAU_5_ARR_BAS+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_3_MIROIR_ARR_BAS = IDENTIFIANT_SPRITE_CASE_PLATEAU_2_MIROIR_ARR_BAS+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_4_MIROIR_ARR_BAS = IDENTIFIANT_SPRITE_CASE_PLATEAU_3_MIROIR_ARR_BAS+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_5_MIROIR_ARR_BAS = IDENTIFIANT_SPRITE_CASE_PLATEAU_4_MIROIR_ARR_BAS+1;

    // Barrieres par groupes de quatre : haut, gauche, droite, bas
    private static final int IDENTIFIANT_SPRITE_BARRIERE_H = 645;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_D = IDENTIFIANT_SPRITE_BARRIERE_H + 2;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_G = IDENTIFIANT_SPRITE_BARRIERE_H + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_B = IDENTIFIANT_SPRITE_BARRIERE_D + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_H_2 = IDENTIFIANT_SPRITE_BARRIERE_B + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_D_2 = IDENTIFIANT_SPRITE_BARRIERE_H_2 + 2;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_G_2 = IDENTIFIANT_SPRITE_BARRIERE_H_2 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_B_2 = IDENTIFIANT_SPRITE_BARRIERE_D_2 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_H_3 = IDENTIFIANT_SPRITE_BARRIERE_B_2 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_D_3 = IDENTIFIANT_SPRITE_BARRIERE_H_3 + 2;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_G_3 = IDENTIFIANT_SPRITE_BARRIERE_H_3 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_B_3 = IDENTIFIANT_SPRITE_BARRIERE_D_3 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_H_4 = IDENTIFIANT_SPRITE_BARRIERE_B_3 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_D_4 = IDENTIFIANT_SPRITE_BARRIERE_H_4 + 2;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_G_4 = IDENTIFIANT_SPRITE_BARRIERE_H_4 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_B_4 = IDENTIFIANT_SPRITE_BARRIERE_D_4 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_H_5 = IDENTIFIANT_SPRITE_BARRIERE_B_4 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_D_5 = IDENTIFIANT_SPRITE_BARRIERE_H_5 + 2;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_G_5 = IDENTIFIANT_SPRITE_BARRIERE_H_5 + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_B_5 = IDENTIFIANT_SPRITE_BARRIERE_D_5 + 1;
    /**
     * 189 is Objet_BouclierSurPlateau, the two-frame on-board shield entry.
     */
    private static final int IDENTIFIANT_SPRITE_BOUCLIER_SUR_PLATEAU = 189;
    /**
     * Fire wand 175 and teleport wand 176. The dropping is 176 + 8 = 184, which matches
     * Objet_Crotte.
     */
    private static final int IDENTIFIANT_SPRITE_BAGUETTE_FEU = 175;
    private static final int IDENTIFIANT_SPRITE_BAGUETTE_TP = IDENTIFIANT_SPRITE_BAGUETTE_FEU+1;
    private static final int IDENTIFIANT_SPRITE_CROTTE = IDENTIFIANT_SPRITE_BAGUETTE_TP+8;
    /**
     * 179 is the beer D6 base; its variants 180 to 183 are derived further down.
     */
    private static final int IDENTIFIANT_SPRITE_D6_BIERE = 179;
    /**
     * Contextual console arrows 209 and 210. The standalone values that follow are 589 for the
     * plague page, 2175 for the dropping on the board (inside the 2000 to 2999 range
     * estUnObstaclePoseAuSol tests) and 123 for the informative console.
     */
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_FLECHE_GAUCHE = 209;
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_FLECHE_DROITE = IDENTIFIANT_SPRITE_CONS_CONTEX_FLECHE_GAUCHE+1;
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_PESTE = 589;
    private static final int IDENTIFIANT_SPRITE_CROTTE_SUR_PLATEAU = 2175;
    private static final int IDENTIFIANT_SPRITE_CONSOLE_INFORMATIVE = 123;
    /**
     * Plain dice and their states are literals: D3 59, D6 60, D10 61; abandoned 65 to 67;
     * modifiable 68 to 70; preselected 71 to 73. The NONMODIFIE constants reuse the preselected
     * value, as the D3, D6 and D10 NONMODIFIE entries do, so fromId cannot tell those pairs apart.
     */
    private static final int IDENTIFIANT_SPRITE_D3 = 59;
    private static final int IDENTIFIANT_SPRITE_D3_MODIFIABLE= 68;
    private static final int IDENTIFIANT_SPRITE_D3_ABANDONNE= 65;
    private static final int IDENTIFIANT_SPRITE_D3_PRESELECTIONNE = 71;
    private static final int IDENTIFIANT_SPRITE_D3_NONMODIFIE = IDENTIFIANT_SPRITE_D3_PRESELECTIONNE;
    private static final int IDENTIFIANT_SPRITE_D6 = 60;
    private static final int IDENTIFIANT_SPRITE_D6_MODIFIABLE = 69;
    private static final int IDENTIFIANT_SPRITE_D6_ABANDONNE = 66;
    private static final int IDENTIFIANT_SPRITE_D6_PRESELECTIONNE = 72;
    private static final int IDENTIFIANT_SPRITE_D6_NONMODIFIE = IDENTIFIANT_SPRITE_D6_PRESELECTIONNE;
    private static final int IDENTIFIANT_SPRITE_D10 = 61;
    private static final int IDENTIFIANT_SPRITE_D10_MODIFIABLE = 70;
    private static final int IDENTIFIANT_SPRITE_D10_ABANDONNE = 67;
    private static final int IDENTIFIANT_SPRITE_D10_PRESELECTIONNE = 73;
    private static final int IDENTIFIANT_SPRITE_D10_NONMODIFIE = IDENTIFIANT_SPRITE_D10_PRESELECTIONNE;
    /**
     * Combat, beer, gift and fast dice follow one pattern: base + 1 abandoned, base + 2
     * modifiable, base + 3 preselected, base + 4 not modified. For the combat die that gives 164,
     * 165, 166 and 167. Unlike D3, D6 and D10, these four dice give the not-modified state its own
     * identifier.
     */
    private static final int IDENTIFIANT_SPRITE_DCOMBAT_MODIFIABLE = IDENTIFIANT_SPRITE_DCOMBAT + 2;
    private static final int IDENTIFIANT_SPRITE_DCOMBAT_ABANDONNE = IDENTIFIANT_SPRITE_DCOMBAT + 1;
    private static final int IDENTIFIANT_SPRITE_DCOMBAT_PRESELECTIONNE = IDENTIFIANT_SPRITE_DCOMBAT_MODIFIABLE + 1;
    private static final int IDENTIFIANT_SPRITE_DCOMBAT_NONMODIFIE = IDENTIFIANT_SPRITE_DCOMBAT_PRESELECTIONNE + 1;
    private static final int IDENTIFIANT_SPRITE_D6_BIERE_MODIFIABLE = IDENTIFIANT_SPRITE_D6_BIERE + 2;
    private static final int IDENTIFIANT_SPRITE_D6_BIERE_ABANDONNE = IDENTIFIANT_SPRITE_D6_BIERE + 1;
    private static final int IDENTIFIANT_SPRITE_D6_BIERE_PRESELECTIONNE = IDENTIFIANT_SPRITE_D6_BIERE_MODIFIABLE + 1;
    private static final int IDENTIFIANT_SPRITE_D6_BIERE_NONMODIFIE = IDENTIFIANT_SPRITE_D6_BIERE_PRESELECTIONNE + 1;
    private static final int IDENTIFIANT_SPRITE_DKDO = 142;
    private static final int IDENTIFIANT_SPRITE_DKDO_MODIFIABLE = IDENTIFIANT_SPRITE_DKDO + 2;
    private static final int IDENTIFIANT_SPRITE_DKDO_ABANDONNE = IDENTIFIANT_SPRITE_DKDO + 1;
    private static final int IDENTIFIANT_SPRITE_DKDO_PRESELECTIONNE = IDENTIFIANT_SPRITE_DKDO_MODIFIABLE + 1;
    private static final int IDENTIFIANT_SPRITE_DKDO_NONMODIFIE = IDENTIFIANT_SPRITE_DKDO_PRESELECTIONNE + 1;
    private static final int IDENTIFIANT_SPRITE_DRAPID_MODIFIABLE = IDENTIFIANT_SPRITE_DRAPID + 2;
    private static final int IDENTIFIANT_SPRITE_DRAPID_ABANDONNE = IDENTIFIANT_SPRITE_DRAPID + 1;
    private static final int IDENTIFIANT_SPRITE_DRAPID_PRESELECTIONNE = IDENTIFIANT_SPRITE_DRAPID_MODIFIABLE + 1;
    private static final int IDENTIFIANT_SPRITE_DRAPID_NONMODIFIE = IDENTIFIANT_SPRITE_DRAPID_PRESELECTIONNE + 1;
    /**
     * 20 * 32 + 4 = 644, the identifier of CaseDrapeauBD. The other three flag corners, 641 to
     * 643, are literals further down.
     */
    private static final int IDENTIFIANT_SPRITE_DRAP_BARRIERE_BD = 20 * 32 + 4;
    /**
     * Object chain from 4: gift 4, trap 4 + 2 = 6, green, red and blue shells 7, 8 and 9, mushroom
     * 9 + 2 = 11, golden mushroom 12. These match Objet_Cadeau to Objet_ChampiDore; 5 is skipped
     * and belongs to SurbrillanceCaseSticky.
     */
    private static final int IDENTIFIANT_SPRITE_CADEAU = 4;
    private static final int IDENTIFIANT_SPRITE_BANANE = IDENTIFIANT_SPRITE_CADEAU + 2;
    private static final int IDENTIFIANT_SPRITE_CAR_VERTE = IDENTIFIANT_SPRITE_BANANE + 1;
    private static final int IDENTIFIANT_SPRITE_CAR_ROUGE = IDENTIFIANT_SPRITE_CAR_VERTE + 1;
    private static final int IDENTIFIANT_SPRITE_CAR_BLEUE = IDENTIFIANT_SPRITE_CAR_ROUGE + 1;
    private static final int IDENTIFIANT_SPRITE_CHAMPI = IDENTIFIANT_SPRITE_CAR_BLEUE + 2;
    private static final int IDENTIFIANT_SPRITE_CHAMPI_DORE = IDENTIFIANT_SPRITE_CHAMPI+1;
    /**
     * Coin pages of the contextual console: 591, then 592 for the normal back and 593 for the
     * warning back.
     */
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES = 591;
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES_BACK = IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES + 1;
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES_BACK_WARNING = IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES_BACK + 1;
    private static final int IDENTIFIANT_SPRITE_BACK_CONS_CONTEX_MINIATURE = 595;
    private static final int IDENTIFIANT_SPRITE_BACK_CONSOLE_CONTEXTUELLE = 193;
    private static final int IDENTIFIANT_SPRITE_CONSOLE_CONTEX_BOUTON_SEP = 550;
    private static final int IDENTIFIANT_SPRITE_CONSOLE_CONTEX_SEP_VERT = 551;
    /**
     * Score bubble 538 and top flag 539. The three coloured BulleClassement*MenuHaut entries all
     * share 538.
     */
    private static final int IDENTIFIANT_SPRITE_BULLE_CLSST_MENU_HAUT = 538;
    private static final int IDENTIFIANT_SPRITE_DRAPEAU_SUP_MENU_HAUT = IDENTIFIANT_SPRITE_BULLE_CLSST_MENU_HAUT + 1;
    /**
     * 20 * 26 + 13 = 533, shared by the four top menu backgrounds: normal, inverted, tablet and
     * tablet inverted.
     */
    private static final int IDENTIFIANT_SPRITE_BACK_MENU_HAUT = 20 * 26 + 13;
    /**
     * 20 * 8 + 12 = 172, the identifier of IconePerteConnexion.
     */
    private static final int IDENTIFIANT_ICONE_PERTE_CONNEXION = 20 * 8 + 12;
    /**
     * 20 * 27 + 8 = 548, the identifier of SpriteCouronne.
     */
    private static final int IDENTIFIANT_SPRITE_COURONNE = 20 * 27 + 8;
    /**
     * 20 * 31 + 17 = 637 for AnimationFoudre. Storm, departure dust and arrival dust follow at
     * 638, 639 and 640.
     */
    private static final int IDENTIFIANT_SPRITE_ANIM_FOUDRE = 20 * 31 + 17;
    private static final int IDENTIFIANT_SPRITE_ANIM_ORAGE = IDENTIFIANT_SPRITE_ANIM_FOUDRE + 1;
    private static final int IDENTIFIANT_SPRITE_ANIM_POUSSIERE_DEPART = IDENTIFIANT_SPRITE_ANIM_ORAGE + 1;
    private static final int IDENTIFIANT_SPRITE_ANIM_POUSSIERE_ARRIVEE = IDENTIFIANT_SPRITE_ANIM_POUSSIERE_DEPART + 1;
    /**
     * Public base 420, which matches DetailsPiegeInfecte. The next public value is 420 + 179 =
     * 599, matching DetailsPiegeInfecteNonSubi, and the double trigger page is 420 + 5 = 425.
     */
    public static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_INFECTE = 420;
    public static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_INFECTE_NON_SUBI = IDENTIFIANT_SPRITE_DETAILS_PIEGE_INFECTE + 179;
    private static final int IDENTIFIANT_SPRITE_DETAILS_DOUBLE_DETENTE_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_PIEGE_INFECTE + 5;
    /**
     * Chained offsets: 425 + 50 = 475 for the defusing page, shared by both DetailsDesamorcage
     * entries, then the public 475 + 99 = 574 for DetailsPiegeDetenteur. Changing the 420 base
     * moves all of these, including two public values read elsewhere.
     */
    private static final int IDENTIFIANT_SPRITE_DETAILS_DESAMORCAGE = IDENTIFIANT_SPRITE_DETAILS_DOUBLE_DETENTE_PAGE1 + 50;
    public static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_DETENTEUR = IDENTIFIANT_SPRITE_DETAILS_DESAMORCAGE + 99;
    /**
     * 479 is the likes-gifts page. 479 + 693 = 1172 is BouleDeFeuSurPlateau, which falls inside
     * the 1000 to 1999 range estUnObjetEnMouvement tests.
     */
    private static final int IDENTIFIANT_SPRITE_DETAILS_AIME_LES_KDOS = 479;
    private static final int IDENTIFIANT_SPRITE_BOULE_DE_FEU = IDENTIFIANT_SPRITE_DETAILS_AIME_LES_KDOS + 693 ;
    private static final int IDENTIFIANT_SPRITE_BULLES_POISON = 665;
    /**
     * 12 * 43 + 2 = 518 for the ice bottom page, with top, right and left following at 519, 520
     * and 521. These match DetailsVerglasBasPage1, HautPage1, DrtPage1 and GchPage1.
     */
    private static final int IDENTIFIANT_SPRITE_DETAILS_VERGLAS_BAS_PAGE1 = 12*43+2;
    private static final int IDENTIFIANT_SPRITE_DETAILS_VERGLAS_HAUT_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_VERGLAS_BAS_PAGE1 + 1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_VERGLAS_DTE_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_VERGLAS_HAUT_PAGE1 + 1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_VERGLAS_GCH_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_VERGLAS_DTE_PAGE1 + 1;


	/**
	 * Die modification arrows: 62 normal, 63 preselected, 62 + 2 = 64 disabled.
	 */
	private static final int IDENTIFIANT_SPRITE_FLECHE_MODIF_DE											= 62;
	private static final int IDENTIFIANT_SPRITE_FLECHE_MODIF_DE_PRESELECTIONNEE							= 63;
	private static final int IDENTIFIANT_SPRITE_FLECHE_MODIF_DE_DESACTIVEE								= IDENTIFIANT_SPRITE_FLECHE_MODIF_DE + 2;
	
	/**
	 * Object icon chain 102 to 106: mushroom, golden mushroom, lightning, klaxon, coin. The shock
	 * icon jumps to 106 + 64 = 170, an identifier IconeChoc shares with IconePestiferation and
	 * IconeFoudroiement.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_CHAMPI											= 102;
	private static final int IDENTIFIANT_SPRITE_ICONE_CHAMPI_DORE										= IDENTIFIANT_SPRITE_ICONE_CHAMPI + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_ECLAIR											= IDENTIFIANT_SPRITE_ICONE_CHAMPI_DORE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_KLAXON											= IDENTIFIANT_SPRITE_ICONE_ECLAIR + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_PIECE												= IDENTIFIANT_SPRITE_ICONE_KLAXON + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_CHOC												= IDENTIFIANT_SPRITE_ICONE_PIECE + 64;
	/**
	 * Chest icons 148 to 152, from malus 2 to bonus 2. These are the five values
	 * recupererSpriteIconeCoffreDepuisBonusMalus chooses among.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_COFFRE_MALUS2										= 148;
	private static final int IDENTIFIANT_SPRITE_ICONE_COFFRE_MALUS1										= IDENTIFIANT_SPRITE_ICONE_COFFRE_MALUS2 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_COFFRE_AUCUN_BONUSMALUS							= IDENTIFIANT_SPRITE_ICONE_COFFRE_MALUS1 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_COFFRE_BONUS1										= IDENTIFIANT_SPRITE_ICONE_COFFRE_AUCUN_BONUSMALUS + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_COFFRE_BONUS2										= IDENTIFIANT_SPRITE_ICONE_COFFRE_BONUS1 + 1;
	/**
	 * A long chain that steps forward and back. It gives 152 + 25 = 177 for the fire wand icon,
	 * 178 for the teleport wand icon, 178 + 23 = 201 for the baby and 200 for the dwarf. Then come
	 * sword 202, combat 203, big shock 204, small shock 205, clover 206, boot 207 and shield use
	 * 208. Moving the chest base at 148 moves every one of these.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_BAGUETTE_FEU										= IDENTIFIANT_SPRITE_ICONE_COFFRE_BONUS2 + 25;
	private static final int IDENTIFIANT_SPRITE_ICONE_BAGUETTE_TP										= IDENTIFIANT_SPRITE_ICONE_BAGUETTE_FEU + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BEBE												= IDENTIFIANT_SPRITE_ICONE_BAGUETTE_TP + 23;
	private static final int IDENTIFIANT_SPRITE_ICONE_NAIN												= IDENTIFIANT_SPRITE_ICONE_BEBE - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EPEE												= IDENTIFIANT_SPRITE_ICONE_BEBE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_COMBAT											= IDENTIFIANT_SPRITE_ICONE_EPEE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_GROS_CHOC											= IDENTIFIANT_SPRITE_ICONE_COMBAT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_PETIT_CHOC										= IDENTIFIANT_SPRITE_ICONE_GROS_CHOC + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_TREFLE											= IDENTIFIANT_SPRITE_ICONE_PETIT_CHOC + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BOTTE												= IDENTIFIANT_SPRITE_ICONE_TREFLE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_UTIL_BOUCLIER										= IDENTIFIANT_SPRITE_ICONE_BOTTE + 1;
	/**
	 * 208 + 5 = 213 and 214 for the wand recharge rules, then 214 - 2 = 212 for the bonus/malus
	 * icon. The baby rule is 212 + 8 = 220 and the thief rule is 220 + 32 = 252.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_RECH_BAG_FEU										= IDENTIFIANT_SPRITE_ICONE_UTIL_BOUCLIER + 5;
	private static final int IDENTIFIANT_SPRITE_ICONE_RECH_BAG_TP										= IDENTIFIANT_SPRITE_ICONE_RECH_BAG_FEU + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BONUS_MALUS										= IDENTIFIANT_SPRITE_ICONE_RECH_BAG_TP - 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_REGLE_SPE_BEBE									= IDENTIFIANT_SPRITE_ICONE_BONUS_MALUS + 8;
	private static final int IDENTIFIANT_SPRITE_ICONE_REGLE_VOLEUR										= IDENTIFIANT_SPRITE_ICONE_REGLE_SPE_BEBE + 32;
	/**
	 * From 555: free use 553, free transport 554, the HB vicious rule 552, and 552 + 14 = 566 for
	 * team 10 in the console. The next ten lines count down to 557 for team 1 and 556 for the
	 * generic console team icon, matching AbstractIconeEquipe_1_ConsoleContextuelle to _10 and
	 * AbstractIconeEquipeConsoleContextuelle.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_OBJ_COEQ											= 555;
	private static final int IDENTIFIANT_SPRITE_ICONE_UTIL_OBJ_GRATUITE									= IDENTIFIANT_SPRITE_ICONE_OBJ_COEQ - 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_TRANSPORT_OBJ_GRATUIT								= IDENTIFIANT_SPRITE_ICONE_UTIL_OBJ_GRATUITE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_VICIEUX_HB										= IDENTIFIANT_SPRITE_ICONE_TRANSPORT_OBJ_GRATUIT - 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_10_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_RS_VICIEUX_HB + 14;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_9_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_10_CONS_CONTEX - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_8_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_9_CONS_CONTEX - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_7_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_8_CONS_CONTEX - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_6_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_7_CONS_CONTEX - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_5_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_6_CONS_CONTEX - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_4_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_5_CONS_CONTEX - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_3_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_4_CONS_CONTEX - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_2_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_3_CONS_CONTEX - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_1_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_2_CONS_CONTEX - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_CONS_CONTEX									= IDENTIFIANT_SPRITE_ICONE_EQ_1_CONS_CONTEX - 1;
	/**
	 * All ten team icons use 330, as IconeEquipe1 to IconeEquipe10 do in TypeSprites. They differ
	 * only by image path, so fromId(330) returns IconeEquipe1.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_1												= 330;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_2												= IDENTIFIANT_SPRITE_ICONE_EQ_1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_3												= IDENTIFIANT_SPRITE_ICONE_EQ_1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_4												= IDENTIFIANT_SPRITE_ICONE_EQ_1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_5												= IDENTIFIANT_SPRITE_ICONE_EQ_1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_6												= IDENTIFIANT_SPRITE_ICONE_EQ_1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_7												= IDENTIFIANT_SPRITE_ICONE_EQ_1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_8												= IDENTIFIANT_SPRITE_ICONE_EQ_1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_9												= IDENTIFIANT_SPRITE_ICONE_EQ_1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_10												= IDENTIFIANT_SPRITE_ICONE_EQ_1;
	/**
	 * 330 + 1 = 331 for the finish flag, 332 for the pole, 332 + 3 = 335 for the chequered banner
	 * and 336 for the gold one.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_DRAPEAU_FIN_COURSE								= IDENTIFIANT_SPRITE_ICONE_EQ_10 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_HAMPE_BANNIERE_EQ									= IDENTIFIANT_SPRITE_ICONE_DRAPEAU_FIN_COURSE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_DAMIER_BANNIERE_EQ								= IDENTIFIANT_SPRITE_ICONE_HAMPE_BANNIERE_EQ + 3;
	private static final int IDENTIFIANT_SPRITE_ICONE_DAMIER_OR_BANNIERE_EQ								= IDENTIFIANT_SPRITE_ICONE_DAMIER_BANNIERE_EQ + 1;
	/**
	 * Top banner halves for teams 1 to 10 run from 253 to 262, then 263 to 266 for the x2, x3, x4
	 * and 5+ object count badges. The range 253 to 262 is what partieHauteBanniereEquipeDepuisId
	 * returns.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_1										= 253;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_2										= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_1 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_3										= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_2 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_4										= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_3 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_5										= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_4 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_6										= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_5 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_7										= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_6 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_8										= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_7 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_9										= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_8 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_10									= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_9 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_NB_OBJ_x2											= IDENTIFIANT_SPRITE_ICONE_BANNIERE_EQ_10 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_NB_OBJ_x3											= IDENTIFIANT_SPRITE_ICONE_NB_OBJ_x2 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_NB_OBJ_x4											= IDENTIFIANT_SPRITE_ICONE_NB_OBJ_x3 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_NB_OBJ_5p											= IDENTIFIANT_SPRITE_ICONE_NB_OBJ_x4 + 1;
	/**
	 * 266 + 102 = 368 for the movement icon, 367 for the bite attack and 365 for the lizard man.
	 * 365 + 6 = 371 starts the bottom banner halves, which run to 380 for team 10, followed by the
	 * chequered (381) and gold (382) bottom halves.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_DEPL												= IDENTIFIANT_SPRITE_ICONE_NB_OBJ_5p + 102;
	private static final int IDENTIFIANT_SPRITE_ICONE_ATT_DE_MORSURE									= IDENTIFIANT_SPRITE_ICONE_DEPL - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_HOMME_LEZARD										= IDENTIFIANT_SPRITE_ICONE_ATT_DE_MORSURE - 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_1									= IDENTIFIANT_SPRITE_ICONE_HOMME_LEZARD + 6;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_2									= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_1 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_3									= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_2 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_4									= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_3 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_5									= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_4 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_6									= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_5 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_7									= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_6 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_8									= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_7 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_9									= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_8 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_10								= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_9 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_DAMIER_BAS_BANNIERE_EQ							= IDENTIFIANT_SPRITE_ICONE_BANNIERE_BAS_EQ_10 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_DAMIER_OR_BAS_BANNIERE_EQ							= IDENTIFIANT_SPRITE_ICONE_DAMIER_BAS_BANNIERE_EQ + 1;
	/**
	 * Team symbol tops run from 383 to 392 and bottoms from 393 to 402. These are the ranges
	 * partieHauteIconeEquipeDepuisId and partieBasseIconeEquipeDepuisId cover.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_1_HAUT											= IDENTIFIANT_SPRITE_ICONE_DAMIER_OR_BAS_BANNIERE_EQ + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_2_HAUT											= IDENTIFIANT_SPRITE_ICONE_EQ_1_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_3_HAUT											= IDENTIFIANT_SPRITE_ICONE_EQ_2_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_4_HAUT											= IDENTIFIANT_SPRITE_ICONE_EQ_3_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_5_HAUT											= IDENTIFIANT_SPRITE_ICONE_EQ_4_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_6_HAUT											= IDENTIFIANT_SPRITE_ICONE_EQ_5_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_7_HAUT											= IDENTIFIANT_SPRITE_ICONE_EQ_6_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_8_HAUT											= IDENTIFIANT_SPRITE_ICONE_EQ_7_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_9_HAUT											= IDENTIFIANT_SPRITE_ICONE_EQ_8_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_10_HAUT										= IDENTIFIANT_SPRITE_ICONE_EQ_9_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_1_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_10_HAUT + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_2_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_1_BAS + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_3_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_2_BAS + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_4_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_3_BAS + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_5_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_4_BAS + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_6_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_5_BAS + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_7_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_6_BAS + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_8_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_7_BAS + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_9_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_8_BAS + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_EQ_10_BAS											= IDENTIFIANT_SPRITE_ICONE_EQ_9_BAS + 1;
	/**
	 * 402 + 198 = 600 for the blood chalice bearer rule, then 601 blood dagger, 602 dark elf and
	 * 603 dark elf for the next-player menu. Unlike the other characters, the dark elf's two icons
	 * have different identifiers.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_PORTEUR_DE_CALICE_DE_SANG						= IDENTIFIANT_SPRITE_ICONE_EQ_10_BAS + 198;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_POIGNARD_DE_SANG								= IDENTIFIANT_SPRITE_ICONE_RS_PORTEUR_DE_CALICE_DE_SANG + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_ELFE_NOIR											= IDENTIFIANT_SPRITE_ICONE_RS_POIGNARD_DE_SANG + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_ELFE_NOIR_PROCHAIN_JOUEUR							= IDENTIFIANT_SPRITE_ICONE_ELFE_NOIR + 1;
	/**
	 * Console team flag 567 and player name back 568. Then initiative is 568 + 2 = 570, poisoned
	 * attack 569, poisoning suffered 571 and poisoning succeeded 572.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_DRAPEAU_CONS_CONTEX								= 567;
	private static final int IDENTIFIANT_SPRITE_ICONE_BACK_NOM_JOUEUR_CONS_CONTEX						= IDENTIFIANT_SPRITE_ICONE_DRAPEAU_CONS_CONTEX + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_ATT_INIT											= IDENTIFIANT_SPRITE_ICONE_BACK_NOM_JOUEUR_CONS_CONTEX + 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_ATT_EMPOISONNEE									= IDENTIFIANT_SPRITE_ICONE_ATT_INIT - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_ATT_EMPOISONNEE_SUBIE								= IDENTIFIANT_SPRITE_ICONE_ATT_EMPOISONNEE + 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_ATT_EMPOISONNEE_REUSSIE							= IDENTIFIANT_SPRITE_ICONE_ATT_EMPOISONNEE_SUBIE + 1;
	/**
	 * 572 + 32 = 604 begins the chalice level icons, 604 to 608. 608 + 9 = 617 is the potion icon,
	 * 615 the shortcut mastery rule, 618 the potion drinker rule and 614 the chalice unlock rule.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV1								= IDENTIFIANT_SPRITE_ICONE_ATT_EMPOISONNEE_REUSSIE + 32;
	private static final int IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV2								= IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV1 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV3								= IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV2 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV4								= IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV3 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV5								= IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV4 + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_POTION_DE_RECHARGE								= IDENTIFIANT_SPRITE_ICONE_CALICE_DE_SANG_NIV5 + 9;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_MAITRISE_RACCOURCIS							= IDENTIFIANT_SPRITE_ICONE_POTION_DE_RECHARGE - 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_BUVEUR_DE_POTION_MAGIQUE						= IDENTIFIANT_SPRITE_ICONE_RS_MAITRISE_RACCOURCIS + 3;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_DEBLOCAGES_CALICE_DE_SANG						= IDENTIFIANT_SPRITE_ICONE_RS_BUVEUR_DE_POTION_MAGIQUE - 4;
	/**
	 * Trap bag rule 438, then the sprinter, mixed and hitter profile rules 439 to 441.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_SAC_A_PIEGES									= 438;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_PROFIL_SPRINTEUR								= IDENTIFIANT_SPRITE_ICONE_RS_SAC_A_PIEGES + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_PROFIL_MIXTE									= IDENTIFIANT_SPRITE_ICONE_RS_PROFIL_SPRINTEUR + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_PROFIL_COGNEUR									= IDENTIFIANT_SPRITE_ICONE_RS_PROFIL_MIXTE + 1;
	/**
	 * Rule icons from 426 to 437, stepping up and down: heavy 426, strong 427, quick to hit 428,
	 * hitting motivates 429 and 430, light 432, fearful 431, agile 434, lance affinity 433, trap
	 * affinity 435, goblin vicious 436, scaly skin 437.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_LOURD											= 426;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_COSTAUD										= IDENTIFIANT_SPRITE_ICONE_RS_LOURD + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_VIT_POUR_COGNER								= IDENTIFIANT_SPRITE_ICONE_RS_COSTAUD + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_COGNER_CA_MOTIVE								= IDENTIFIANT_SPRITE_ICONE_RS_VIT_POUR_COGNER + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_COGNER_CA_SURMOTIVE							= IDENTIFIANT_SPRITE_ICONE_RS_COGNER_CA_MOTIVE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_LEGER											= IDENTIFIANT_SPRITE_ICONE_RS_COGNER_CA_SURMOTIVE + 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_PEUREUX										= IDENTIFIANT_SPRITE_ICONE_RS_LEGER - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_AGILE											= IDENTIFIANT_SPRITE_ICONE_RS_PEUREUX + 3;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_AFFINITE_AVEC_LES_LANCES						= IDENTIFIANT_SPRITE_ICONE_RS_AGILE - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_AFFINITE_AVEC_LES_PIEGES						= IDENTIFIANT_SPRITE_ICONE_RS_AFFINITE_AVEC_LES_LANCES + 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_VICIEUX_GOB									= IDENTIFIANT_SPRITE_ICONE_RS_AFFINITE_AVEC_LES_PIEGES + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_PEAU_ECAILLEUSE								= IDENTIFIANT_SPRITE_ICONE_RS_VICIEUX_GOB + 1;
	/**
	 * A countdown from 424, the double trigger trap: likes gifts 422, reinforcement 419, infected
	 * 418. Then 411 down to 403 one by one for prefers hitting, brain capacity, fast, plague,
	 * bite, initiative, defusing, poisoned attack and back attack. 403 + 110 = 513 is the
	 * aerodynamics rule.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_PIEGE_A_DOUBLE_DETENTE							= 424;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_AIME_LES_CADEAUX								= IDENTIFIANT_SPRITE_ICONE_RS_PIEGE_A_DOUBLE_DETENTE - 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_RENFORCEMENT									= IDENTIFIANT_SPRITE_ICONE_RS_AIME_LES_CADEAUX - 3;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_INFECTE										= IDENTIFIANT_SPRITE_ICONE_RS_RENFORCEMENT - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_PREFERE_TAPER									= IDENTIFIANT_SPRITE_ICONE_RS_INFECTE - 7;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_CAPA_CEREBRALES								= IDENTIFIANT_SPRITE_ICONE_RS_PREFERE_TAPER - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_RAPIDE											= IDENTIFIANT_SPRITE_ICONE_RS_CAPA_CEREBRALES - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_PESTE											= IDENTIFIANT_SPRITE_ICONE_RS_RAPIDE - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_RS_MORSURE										= IDENTIFIANT_SPRITE_ICONE_RS_PESTE - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_INIT											= IDENTIFIANT_SPRITE_ICONE_RS_RS_MORSURE - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_DESAMORCAGE									= IDENTIFIANT_SPRITE_ICONE_RS_INIT - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_ATT_EMP										= IDENTIFIANT_SPRITE_ICONE_RS_DESAMORCAGE - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_ATT_DOS										= IDENTIFIANT_SPRITE_ICONE_RS_ATT_EMP - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_RS_MAITRISE_AERODYNAMISME							= IDENTIFIANT_SPRITE_ICONE_RS_ATT_DOS + 110;
	

	/**
	 * Object icons 97 to 101: trap, the three shells, and star. The throwing star icon is 101 +
	 * 149 = 250.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_BANANE											= 97;
	private static final int IDENTIFIANT_SPRITE_ICONE_CAR_VERTE											= IDENTIFIANT_SPRITE_ICONE_BANANE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_CAR_ROUGE											= IDENTIFIANT_SPRITE_ICONE_CAR_VERTE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_CAR_BLEUE											= IDENTIFIANT_SPRITE_ICONE_CAR_ROUGE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_ETOILE											= IDENTIFIANT_SPRITE_ICONE_CAR_BLEUE + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_ETOILE_DE_LANCER									= IDENTIFIANT_SPRITE_ICONE_ETOILE + 149;
	/**
	 * Character icons: goblin 194, elf 195, human 195 + 2 = 197, witch 196, orc 196 + 3 = 199,
	 * beast-man 198. The matching *ProchJoueur entries reuse these numbers, and fromId(194)
	 * returns IconeGobelin because it is declared first.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_GOBELIN											= 194;
	private static final int IDENTIFIANT_SPRITE_ICONE_ELFE												= IDENTIFIANT_SPRITE_ICONE_GOBELIN + 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_HUMAIN											= IDENTIFIANT_SPRITE_ICONE_ELFE + 2;
	private static final int IDENTIFIANT_SPRITE_ICONE_MAGICIENNE										= IDENTIFIANT_SPRITE_ICONE_HUMAIN - 1;
	private static final int IDENTIFIANT_SPRITE_ICONE_ORC												= IDENTIFIANT_SPRITE_ICONE_MAGICIENNE + 3;
	private static final int IDENTIFIANT_SPRITE_ICONE_HOMMEBETE											= IDENTIFIANT_SPRITE_ICONE_ORC - 1;

	/**
	 * Thief icon 246, back attack 248, throwing star object 249.
	 */
	private static final int IDENTIFIANT_SPRITE_ICONE_VOLEUR											= 246;
	private static final int IDENTIFIANT_SPRITE_ICONE_ATT_DS_LE_DOS										= 248;
	private static final int IDENTIFIANT_SPRITE_ETOILE_DE_LANCER										= 249;

	/**
	 * Flight die and its abandoned, modifiable, preselected and not-modified states as five
	 * consecutive literals, 241 to 245.
	 */
	private static final int IDENTIFIANT_SPRITE_DVOL													= 241;
	private static final int IDENTIFIANT_SPRITE_DVOL_ABANDONNE											= 242;
	private static final int IDENTIFIANT_SPRITE_DVOL_MODIFIABLE											= 243;
	private static final int IDENTIFIANT_SPRITE_DVOL_PRESELECTIONNE										= 244;
	private static final int IDENTIFIANT_SPRITE_DVOL_NONMODIFIE											= 245;

	/**
	 * 1251 falls inside the 1000 to 1999 range estUnObjetEnMouvement tests, as do the axe (1173)
	 * and the mini fireball (1174) below.
	 */
	private static final int IDENTIFIANT_SPRITE_ETOILE_DE_LANCER_SUR_PLATEAU							= 1251;

	private static final int IDENTIFIANT_SPRITE_FOND_NB_TOURS_MENU_HAUT									= 540;

	/**
	 * Lightning 13 and star 10, the identifiers of Objet_Eclair and Objet_Etoile.
	 */
	private static final int IDENTIFIANT_SPRITE_ECLAIR													= 13;
	private static final int IDENTIFIANT_SPRITE_ETOILE													= 10;

	private static final int IDENTIFIANT_SPRITE_HACHE_SUR_PLATEAU										= 1173;

	/**
	 * Flag corners 641 to 643; the bottom-right corner, 644, is the computed constant above.
	 */
	private static final int IDENTIFIANT_SPRITE_DRAP_BARRIERE_HG										= 641;
	private static final int IDENTIFIANT_SPRITE_DRAP_BARRIERE_BG										= 642;
	private static final int IDENTIFIANT_SPRITE_DRAP_BARRIERE_HD										= 643;

	/**
	 * Top menu arrows 546 and 547, matching FlecheGcheMenuHaut and FlecheDrteMenuHaut.
	 */
	private static final int IDENTIFIANT_SPRITE_FLECHE_GCHE_MENU_HAUT									= 546;
	private static final int IDENTIFIANT_SPRITE_FLECHE_DRTE_MENU_HAUT									= 547;

	/**
	 * Top menu leaves 534, 535 and 541; 536 to 540 between them are the ivy, signs, bubble, flag
	 * and turn count.
	 */
	private static final int IDENTIFIANT_SPRITE_FEUILLE_1_MENU_HAUT										= 534;
	private static final int IDENTIFIANT_SPRITE_FEUILLE_2_MENU_HAUT										= 535;
	private static final int IDENTIFIANT_SPRITE_FEUILLE_3_MENU_HAUT										= 541;


    /**
     * 1 equals Sticky's identifier, the only entry built with the image-less constructor.
     */
    private static final int IDENTIFIANT_SPRITE_JOUEUR = 1;
    private static final int IDENTIFIANT_SPRITE_OBJET_OFFENSIF_EN_MVT = 2;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_AU_SOL = 3;
    /**
     * 1174 is MiniBouleDeFeuSurPlateau, inside the 1000 to 1999 moving-object range.
     */
    private static final int IDENTIFIANT_SPRITE_MINI_BOULE_DE_FEU = 1174;

    /**
     * Lance directions 1168 to 1171 in the order down, left, up, right, matching LanceDirBas,
     * LanceDirGche, LanceDirHaut and LanceDirDrte.
     */
    private static final int IDENTIFIANT_SPRITE_LANCE_DIR_BAS = 1168;
    private static final int IDENTIFIANT_SPRITE_LANCE_DIR_GCHE = 1169;
    private static final int IDENTIFIANT_SPRITE_LANCE_DIR_HAUT = 1170;
    private static final int IDENTIFIANT_SPRITE_LANCE_DIR_DRTE = 1171;

    /**
     * 342 is IndicateurJoueurSelectionne, the five-frame selection strip.
     */
    private static final int IDENTIFIANT_SPRITE_JOUEUR_SELECTIONNE = 342;

    /**
     * Top menu background parts 357, 358, 361 and 362. The 359 and 360 between them are the flag
     * and the turn phases icon.
     */
    private static final int IDENTIFIANT_SPRITE_MENU_HAUT_GAUCHE_BACKGROUND = 357;
    private static final int IDENTIFIANT_SPRITE_MENU_HAUT_CENTRE_GAUCHE_BACKGROUND = 358;
    private static final int IDENTIFIANT_SPRITE_MENU_HAUT_CENTRE_DROITE_BACKGROUND = 361;
    private static final int IDENTIFIANT_SPRITE_MENU_HAUT_DROIT_BACKGROUND = 362;
    private static final int IDENTIFIANT_SPRITE_LIERRE_MENU_HAUT = 536;
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_PROPRIETAIRE_OBJ = 267;

    /**
     * Object indicator arrows 268 and 269, then the opponent turn and phase indicators 666 to 668,
     * the last three entries declared in TypeSprites.
     */
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_OBJ_FLECHE_GCHE = 268;
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_OBJ_FLECHE_DRTE = 269;
    private static final int IDENTIFIANT_SPRITE_INDIC_TOUR_ADV = 666;
    private static final int IDENTIFIANT_SPRITE_INDIC_PHASE_JEU_SMALL = 667;
    private static final int IDENTIFIANT_SPRITE_INDIC_PHASE_JEU_BIG = 668;
    /**
     * 56 matches IndicationNbEtoilesRestantes.
     */
    private static final int IDENTIFIANT_SPRITE_INDIC_NB_ETOILES_RESTANTES = 56;

    /**
     * Shock indicators come in four bands of ten: faint 16 to 25, intermediate 26 to 35, important
     * 36 to 45, maximal 46 to 55. Index N in a name maps to band start + N - 1, so intermediate 4
     * is 26 + 4 - 1 = 29.
     */
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_1 = 16;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_2 = 17;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_3 = 18;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_4 = 19;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_5 = 20;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_6 = 21;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_7 = 22;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_8 = 23;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_9 = 24;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_FAIBLE_10 = 25;

    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_1 = 26;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_2 = 27;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_3 = 28;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_4 = 29;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_5 = 30;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_6 = 31;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_7 = 32;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_8 = 33;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_9 = 34;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_INTERM_10 = 35;

    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_1 = 36;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_2 = 37;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_3 = 38;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_4 = 39;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_5 = 40;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_6 = 41;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_7 = 42;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_8 = 43;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_9 = 44;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_IMPORT_10 = 45;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_1 = 46;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_2 = 47;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_3 = 48;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_4 = 49;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_5 = 50;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_6 = 51;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_7 = 52;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_8 = 53;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_9 = 54;
    private static final int IDENTIFIANT_SPRITE_INDIC_CHOC_MAX_10 = 55;

    /**
     * Contextual console tabs: close 442, team 444, combat 445, obstacle 446, infected 478, likes
     * gifts 480. The character tab, 443, is declared further down.
     */
    private static final int IDENTIFIANT_SPRITE_ONGLET_FERMER = 442;
    private static final int IDENTIFIANT_SPRITE_ONGLET_EQUIPE = 444;
    private static final int IDENTIFIANT_SPRITE_ONGLET_COMBAT = 445;
    private static final int IDENTIFIANT_SPRITE_ONGLET_OBSTACLE = 446;
    private static final int IDENTIFIANT_SPRITE_ONGLET_INFECTE = 478;
    private static final int IDENTIFIANT_SPRITE_ONGLET_AIME_LES_CADEAUX = 480;

    /**
     * End of turn and end of game share 364, as IconeFinDeTour and IconeFinDePartie do, so
     * fromId(364) returns IconeFinDeTour.
     */
    private static final int IDENTIFIANT_SPRITE_IC_FIN_DE_TOUR = 364;
    private static final int IDENTIFIANT_SPRITE_IC_FIN_DE_PARTIE = 364;
    private static final int IDENTIFIANT_SPRITE_IC_ATTENTION = 339;
    private static final int IDENTIFIANT_SPRITE_IC_CADENAS = 341;

    /**
     * Console team icons for teams 1 to 10 run from 343 to 352; team N is 342 + N.
     */
    private static final int IDENTIFIANT_SPRITE_IC_EQ_1_CC = 343;
    private static final int IDENTIFIANT_SPRITE_IC_EQ_2_CC = 344;
    private static final int IDENTIFIANT_SPRITE_IC_EQ_3_CC = 345;
    private static final int IDENTIFIANT_SPRITE_IC_EQ_4_CC = 346;
    private static final int IDENTIFIANT_SPRITE_IC_EQ_5_CC = 347;
    private static final int IDENTIFIANT_SPRITE_IC_EQ_6_CC = 348;
    private static final int IDENTIFIANT_SPRITE_IC_EQ_7_CC = 349;
    private static final int IDENTIFIANT_SPRITE_IC_EQ_8_CC = 350;
    private static final int IDENTIFIANT_SPRITE_IC_EQ_9_CC = 351;
    private static final int IDENTIFIANT_SPRITE_IC_EQ_10_CC = 352;

    /**
     * Obstacle icons for the contextual window: trap 575, dropping 576, wall 577, rock 578,
     * shortcut 579, hole 580, ice 581 to 584, infected trap 586, clover 587. The abstract icon
     * between them, 585, is the first constant of the class.
     */
    private static final int IDENTIFIANT_SPRITE_IC_OBS_CROTTE = 576;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_PIEGE = 575;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_MUR = 577;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_ROCHER = 578;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_RACCOURCI = 579;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_TROU = 580;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_VERGLAS_BAS = 581;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_VERGLAS_HAUT = 582;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_VERGLAS_GCHE = 583;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_VERGLAS_DRTE = 584;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_PIEGE_INFECTE = 586;
    private static final int IDENTIFIANT_SPRITE_IC_OBS_TREFLE = 587;

    /**
     * Contextual console icons: coin 590, likes gifts 594, switch 597, navigation 598, plague rule
     * 588; close is 596 on the next line group.
     */
    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_PIECE = 590;
    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_AIME_LES_KDOS = 594;
    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_SWITCH = 597;
    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_NAV = 598;
    private static final int IDENTIFIANT_SPRITE_IC_RS_CONS_CONTEX_PESTE = 588;

    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_CLOSE = 596;

    /**
     * Potion object 616 and chalice level objects 609 to 613. These are the entries
     * recupererSpriteDepuisTypeObjet returns for PotionDeRechargeMagique and CaliceDeSangNiv1 to
     * Niv5.
     */
    private static final int IDENTIFIANT_SPRITE_OBJ_POTION_DE_RECHARGE = 616;

    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV1 = 609;
    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV2 = 610;
    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV3 = 611;
    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV4 = 612;
    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV5 = 613;

    /**
     * 173 matches MainSousConsoleInformative.
     */
    private static final int IDENTIFIANT_SPRITE_MAIN_SOUS_CONSOLE = 173;

    /**
     * Animated wall 141, still wall 237, hole 147, rock 191, matching ObstacleMur, MurSansAnim,
     * ObstacleTrou and ObstacleRocher.
     */
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_MUR = 141;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_MUR_SANS_ANIM = 237;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_TROU = 147;

    private static final int IDENTIFIANT_SPRITE_OBSTACLE_ROCHER = 191;

    /**
     * 169 matches IndicateurNePasTuerLApp.
     */
    private static final int IDENTIFIANT_SPRITE_NE_PAS_TUER_L_APP = 169;

    /**
     * Ice obstacles 514 to 517, in the order up, down, left, right.
     */
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_VERGLAS_HAUT = 514;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_VERGLAS_BAS = 515;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_VERGLAS_GAUCHE = 516;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_VERGLAS_DROITE = 517;

    /**
     * Tooltip identifiers are literals, not a chain, and are not in name order. Big shock is 448
     * and small shock 449, the shield variants are 450 and 451, and the no-shield variants are 483
     * and 482. Coin counts x1 to x5 run from 452 to 456.
     */
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_GROS_CHOC = 448;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_GROS_CHOC_SANS_BOUCLIER = 483;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PETIT_CHOC = 449;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PETIT_CHOC_SANS_BOUCLIER = 482;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_GROS_CHOC_BOUCLIER = 450;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PETIT_CHOC_BOUCLIER = 451;

    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X1 = 452;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X2 = 453;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X3 = 454;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X4 = 455;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X5 = 456;

    /**
     * Tooltip identifiers 457 to 477, with gaps. Negative defusing is 469, just below negative
     * back attack at 470. 466 and 467 belong to the green and red cell highlights and 468 to the
     * dropping details page.
     */
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_CROTTE = 457;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PESTE_POSITIF = 458;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_AIME_LES_KDOS = 459;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_ATT_MORSURE_POSITIF = 460;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_ATT_DOS_POSITIF = 461;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_DESAMORCAGE_POSITIF = 462;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_COMBAT_POSITIF = 463;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_COMBAT_NEGATIF = 464;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_BIB = 465;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_ATT_DOS_NEGATIF = 470;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_ATT_MORSURE_NEGATIF = 471;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_DESAMORCAGE_NEGATIF = 469;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PESTE_NEGATIF = 472;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_TROU = 473;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_RACCOURCI = 474;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_INFECTE = 477;

    private static final int IDENTIFIANT_SPRITE_INFOBULLE_SON_PROPRE_PIEGE = 481;

    /**
     * Ice tooltips take the odd numbers 523 to 529 and their reverse twins the even numbers 522 to
     * 528, so each reverse variant is the plain one minus 1.
     */
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_VERGLAS_HAUT = 523;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_VERGLAS_BAS = 525;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_VERGLAS_GCHE = 527;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_VERGLAS_DRTE = 529;

    /**
     * Reverse tooltips span 484 to 511: big shock 484, small 485, shield variants 486 and 487,
     * coin counts 488 to 492, then 493 to 509 for the rest. The no-shield variants come last, at
     * 511 and 510.
     */
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_GROS_CHOC = 484;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_GROS_CHOC_SANS_BOUCLIER = 511;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_GROS_CHOC_BOUCLIER = 486;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PETIT_CHOC = 485;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PETIT_CHOC_SANS_BOUCLIER = 510;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PETIT_CHOC_BOUCLIER = 487;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PIECE_X1 = 488;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PIECE_X2 = 489;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PIECE_X3 = 490;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PIECE_X4 = 491;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PIECE_X5 = 492;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_CROTTE = 493;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PESTE_POSITIF = 494;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_AIME_LES_KDOS = 495;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_ATT_MORSURE_POSITIF = 496;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_ATT_DOS_POSITIF = 497;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_DESAMORCAGE_POSITIF = 498;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_COMBAT_POSITIF = 499;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_COMBAT_NEGATIF = 500;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_BIB = 501;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_DESAMORCAGE_NEGATIF = 502;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_ATT_DOS_NEGATIF = 503;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_ATT_MORSURE_NEGATIF = 504;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_PESTE_NEGATIF = 505;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_TROU = 506;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_RACCOURCI = 507;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_INFECTE = 508;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_SON_PROPRE_PIEGE = 509;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_VERGLAS_HAUT = 522;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_VERGLAS_BAS = 524;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_VERGLAS_GCHE = 526;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_REVERSE_VERGLAS_DRTE = 528;

    /**
     * Klaxon object 14, matching Objet_Klaxon.
     */
    private static final int IDENTIFIANT_SPRITE_KLAXON = 14;

    /**
     * Server link indicator background 139 and icon 140, and the connection loss background 171.
     */
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_LIAISON_SERVEUR_BACKGROUND = 139;
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_LIAISON_SERVEUR = 140;
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_PERTE_CONNEXION_BACKGROUND = 171;


    /**
     * Coin tab 447 and trap tab 530.
     */
    private static final int IDENTIFIANT_SPRITE_ONGLET_PIECE = 447;
    private static final int IDENTIFIANT_SPRITE_ONGLET_PIEGE = 530;

    /**
     * 532 matches UtilKlaxonIcEquipe, the team icon of the klaxon choice.
     */
    private static final int IDENTIFIANT_SPRITE_UTIL_KLAXON_IC_EQUIPE = 532;

    /**
     * Coin object 15 and object selection board 124, an identifier PlancheSelectionObjet shares
     * with its mirror.
     */
    private static final int IDENTIFIANT_SPRITE_PIECE = 15;
    private static final int IDENTIFIANT_SPRITE_PLANCHE_SELECT_OBJET = 124;

    /**
     * Animated shortcut 168, back button 125 and coin on the board 190.
     */
    private static final int IDENTIFIANT_SPRITE_RACCOURCI = 168;

    private static final int IDENTIFIANT_SPRITE_RETOUR = 125;

    private static final int IDENTIFIANT_SPRITE_PIECE_SUR_PLATEAU = 190;

    /**
     * Character tab 443, plague tab 476, and the top menu signs for the active player 542, the
     * local player 537 and the next two players 543 and 544.
     */
    private static final int IDENTIFIANT_SPRITE_ONGLET_PERSO = 443;
    private static final int IDENTIFIANT_SPRITE_ONGLET_PESTIFERATION = 476;
    private static final int IDENTIFIANT_SPRITE_PANCARTE_JOUEUR_ACTIF_MENU_HAUT = 542;
    private static final int IDENTIFIANT_SPRITE_PANCARTE_JOUEUR_LOCAL_MENU_HAUT = 537;
    private static final int IDENTIFIANT_SPRITE_PANCARTE_PROCHAIN_JOUEUR_1_MENU_HAUT = 543;
    private static final int IDENTIFIANT_SPRITE_PANCARTE_PROCHAIN_JOUEUR_2_MENU_HAUT = 544;
    /**
     * Choice buttons: big shock on 121 and off 122; small shock on and off both 187, as
     * PasUtiliserKlaxonPetitChocOn and Off share it; klaxon on 119 and off 120.
     */
    private static final int IDENTIFIANT_SPRITE_PAS_UTIL_KLAXON_GROS_CHOC_OFF = 122;
    private static final int IDENTIFIANT_SPRITE_PAS_UTIL_KLAXON_GROS_CHOC_ON = 121;
    private static final int IDENTIFIANT_SPRITE_PAS_UTIL_KLAXON_PETIT_CHOC_OFF = 187;
    private static final int IDENTIFIANT_SPRITE_PAS_UTIL_KLAXON_PETIT_CHOC_ON = 187;
    /**
     * On-board trap 2174 and infected trap 2417 lie in the 2000 to 2999 range
     * estUnObstaclePoseAuSol accepts.
     */
    private static final int IDENTIFIANT_SPRITE_PIEGE_SUR_PLATEAU = 2174;
    private static final int IDENTIFIANT_SPRITE_PIEGE_SUR_PLATEAU_DOUBLE_DETENTE = 423;
    private static final int IDENTIFIANT_SPRITE_PIEGE_SUR_PLATEAU_INFECTE = 2417;
    /**
     * Dice track 58, shared by PisteDeDes and PisteDeDesMiroir; poison icon 366; infected shortcut
     * 421; still shortcut 236.
     */
    private static final int IDENTIFIANT_SPRITE_PISTE_DES = 58;
    private static final int IDENTIFIANT_SPRITE_POISON = 366;
    private static final int IDENTIFIANT_SPRITE_RACCOURCI_INFECTE = 421;
    private static final int IDENTIFIANT_SPRITE_RACCOURCI_SANS_ANIM = 236;
    /**
     * Scroll icons: on 126, off 127.
     */
    private static final int IDENTIFIANT_SPRITE_SCROLL_OFF = 127;
    private static final int IDENTIFIANT_SPRITE_SCROLL_ON = 126;
    private static final int IDENTIFIANT_SPRITE_SCROLL_ON_OFF = 96;
    private static final int IDENTIFIANT_SPRITE_SEP_HORIZ_CONSOLE_CONTEX = 549;
    /**
     * Cell highlights: blue 75, dotted 512, red 467, green 466. The D6 highlight is 174; its
     * height of 233 against the D6 height of 173 gives the factor
     * recupererFacteurSurbrillanceDeDepuisType returns.
     */
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_CASE = 75;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_CASE_POINTILLES = 512;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_CASE_ROUGE = 467;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_CASE_VERTE = 466;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_D6 = 174;
    /**
     * Sticky highlights 5, 6, 185 and 186, matching the four SurbrillanceCaseSticky* entries.
     */
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_STICKY = 5;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_STICKY_INTERACTION_POUR_JOUEUR_DISTANT = 185;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_STICKY_JOUEUR_DISTANT = 6;
    private static final int IDENTIFIANT_SPRITE_SURBRILLANCE_STICKY_LOCAL_DISTANT = 186;
    /**
     * On-board clover 188, and the klaxon count icon 531 of the klaxon choice.
     */
    private static final int IDENTIFIANT_SPRITE_TREFLE_SUR_PLATEAU = 188;
    private static final int IDENTIFIANT_SPRITE_UTIL_KLAXON_IC_NB_KLAXONS = 531;
    private static final int IDENTIFIANT_SPRITE_UTIL_KLAXON_OFF = 120;
    private static final int IDENTIFIANT_SPRITE_UTIL_KLAXON_ON = 119;
    /**
     * Path validation 85, dice roll validation 57, target validation 192.
     */
    private static final int IDENTIFIANT_SPRITE_VALIDATION_CHEMIN = 85;
    private static final int IDENTIFIANT_SPRITE_VALIDATION_LANCER_DES = 57;
    private static final int IDENTIFIANT_SPRITE_VALIDER_CIBLE = 192;
    /**
     * Support-zone highlights use four consecutive identifiers per team, starting at 270 + 4 * (N
     * - 1), in the order top, bottom, left, right; team 3 gets 278, 279, 280, 281. The diagonals
     * form a separate block at 310 + 2 * (N - 1) and the next number, so team 10 has 328 and 329.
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
        // Returns the frame index for the turn phase: movement 0, skid 1, action 2, and 3 for any
        // other phase value. IconePhasesTour is declared with four horizontal frames, so 0 to 3
        // spans it. A null phase makes the enum switch throw NullPointerException.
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
     * Maps an object type to the sprite drawn for the object itself. It covers twenty types, and
     * the trap type Piege maps to Objet_Banane. recupererObjetDepuisTypeSprite maps each of these
     * twenty results back to the type it came from, so a new Objet.TypeObjet value needs a case in
     * both.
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
        // Reached only when no case returned, for example when a new object type is added to the
        // enum but not here; the message names the type.
        throw new RuntimeException("Type objet inconnu du moteur graphique : " + typeObjet);
    }

    /**
     * Picks the sprite for an object lying on the board. Only four types are handled: trap, red
     * shell (axe), blue shell (fireball) and dropping. Anything else, the green shell included,
     * falls through to the exception.
     */
    public static TypeSprites recupererSpriteDepuisTypeObjetPoseAuSol(Objet.TypeObjet typeObjet, boolean estInfecte,
                                                                      boolean estADoubleDetente) {
        switch (typeObjet) {
            case Piege:
                // Infection is tested before the double trigger, so a trap that has both flags
                // gets PiegeSurPlateauInfecte; with both flags false it gets the plain
                // PiegeSurPlateau.
                if (estInfecte) {
                    return TypeSprites.PiegeSurPlateauInfecte;
                } else if (estADoubleDetente) {
                    return TypeSprites.PiegeSurPlateauADoubleDetente;
                }

                return TypeSprites.PiegeSurPlateau;
            // HacheSurPlateau and BouleDeFeuSurPlateau are not among the cases of
            // recupererObjetDepuisTypeSprite, so mapping these results back there gives null
            // rather than the shell type.
            case CarapaceRouge:
                return TypeSprites.HacheSurPlateau;
            case CarapaceBleue:
                return TypeSprites.BouleDeFeuSurPlateau;
            case Crotte:
                return TypeSprites.CrotteSurPlateau;
        }
        // Every other object type ends here with a RuntimeException naming it.
        throw new RuntimeException("Type objet posé au sol inconnu du moteur graphique : " + typeObjet);
    }

    /**
     * Maps an obstacle name to its board sprite. Trap and dropping return the object sprites
     * Objet_Banane and Objet_Crotte, which recupererObstacleDepuisTypeSprite does not list, so the
     * reverse lookup of those two gives null.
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
                // estInfecte is read only for Raccourci; every other obstacle ignores it.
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
        // Unlisted obstacle names end here with a RuntimeException naming the obstacle.
        throw new RuntimeException("Type obstacle inconnu du moteur graphique : " + nomObstacle);
    }

    /**
     * Maps an object type to its 70 by 70 inventory icon. It lists nineteen types: the twenty of
     * recupererSpriteDepuisTypeObjet minus Crotte. Asking for the dropping's icon therefore
     * throws.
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
     * Maps the five bonus/malus levels of a gift to the chest icons 148 to 152, from Malus2 to
     * Bonus2; any other value throws.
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


    /**
     * Reverse of the object mappings, where several sprites can give one type: Objet_Banane and
     * the three PiegeSurPlateau variants all give Piege, and Objet_Crotte and CrotteSurPlateau
     * give Crotte. Non-object sprites, including the thrown sprites HacheSurPlateau and
     * BouleDeFeuSurPlateau, reach the default and give null, so callers must check for null.
     */
    public static Objet.TypeObjet recupererObjetDepuisTypeSprite(TypeSprites typeSprites) {
        switch (typeSprites) {
            case Objet_Banane:
            case PiegeSurPlateau:
            case PiegeSurPlateauInfecte:
            case PiegeSurPlateauADoubleDetente:
                return Objet.TypeObjet.Piege;
            case Objet_CarapaceVerte:
                return Objet.TypeObjet.CarapaceVerte;
            case Objet_CarapaceRouge:
                return Objet.TypeObjet.CarapaceRouge;
            case Objet_CarapaceBleue:
                return Objet.TypeObjet.CarapaceBleue;
            case Objet_Champi:
                return Objet.TypeObjet.Champi;
            case Objet_ChampiDore:
                return Objet.TypeObjet.ChampiDore;
            case Objet_Piece:
                return Objet.TypeObjet.Piece;
            case Objet_Eclair:
                return Objet.TypeObjet.Eclair;
            case Objet_Etoile:
                return Objet.TypeObjet.Etoile;
            case Objet_Klaxon:
                return Objet.TypeObjet.Klaxon;
            case Objet_BaguetteDeFeu:
                return Objet.TypeObjet.BaguetteDeFeu;
            case Objet_BaguetteDeTp:
                return Objet.TypeObjet.BaguetteDeTeleportation;
            case Objet_EtoileDeLancer:
                return Objet.TypeObjet.EtoileDeLancer;
            case Objet_CaliceDeSang_Niv1:
                return Objet.TypeObjet.CaliceDeSangNiv1;
            case Objet_CaliceDeSang_Niv2:
                return Objet.TypeObjet.CaliceDeSangNiv2;
            case Objet_CaliceDeSang_Niv3:
                return Objet.TypeObjet.CaliceDeSangNiv3;
            case Objet_CaliceDeSang_Niv4:
                return Objet.TypeObjet.CaliceDeSangNiv4;
            case Objet_CaliceDeSang_Niv5:
                return Objet.TypeObjet.CaliceDeSangNiv5;
            case Objet_PotionDeRechargeMagique:
                return Objet.TypeObjet.PotionDeRechargeMagique;

            case Objet_Crotte:
            case CrotteSurPlateau:
                return Objet.TypeObjet.Crotte;
            default:
                return null;
        }
    }

    /**
     * Reverse of the obstacle mapping for sprites placed on the board. The three trap variants
     * give Piege and both shortcut variants give Raccourci. Objet_Banane and Objet_Crotte are not
     * listed and give null, like any non-obstacle sprite.
     */
    public static TypeObstacle.NomObstacle recupererObstacleDepuisTypeSprite(TypeSprites typeSprites) {
        switch(typeSprites) {
            case PiegeSurPlateau:
            case PiegeSurPlateauInfecte:
            case PiegeSurPlateauADoubleDetente:
                return TypeObstacle.NomObstacle.Piege;
            case CrotteSurPlateau:
                return TypeObstacle.NomObstacle.Crotte;
            case ObstacleMur:
                return TypeObstacle.NomObstacle.Mur;
            case ObstacleTrou:
                return TypeObstacle.NomObstacle.Trou;
            case Raccourci:
            case RaccourciInfecte:
                return TypeObstacle.NomObstacle.Raccourci;
            case ObstacleRocher:
                return TypeObstacle.NomObstacle.Rocher;
            case ObstacleVerglasHaut:
                return TypeObstacle.NomObstacle.VerglasHaut;
            case ObstacleVerglasBas:
                return TypeObstacle.NomObstacle.VerglasBas;
            case ObstacleVerglasDroite:
                return TypeObstacle.NomObstacle.VerglasDroite;
            case ObstacleVerglasGauche:
                return TypeObstacle.NomObstacle.VerglasGauche;
            default:
                return null;
        }
    }

    /**
     * Maps a cell index from 0 to 8 to a board cell sprite. Indexes 0 to 4 are cells 1 to 5, and 5
     * to 8 are mirrored cells 2 to 5. The border variants use the same image files as the plain
     * cells but carry their own identifiers.
     */
    public static TypeSprites recupererSpriteCaseDepuisId(int idCase, boolean premLigne, boolean dernLigne) {
        if (idCase == 0) {
            // premLigne is tested before dernLigne, so when both are true the top-border variant
            // wins.
            if (premLigne) return TypeSprites.CasePlateau1ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau1ArrBas;
            else return TypeSprites.CasePlateau1;
        } else if (idCase == 1) {
            if (premLigne) return TypeSprites.CasePlateau2ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau2ArrBas;
            else return TypeSprites.CasePlateau2;
        } else if (idCase == 2) {
            if (premLigne) return TypeSprites.CasePlateau3ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau3ArrBas;
            else return TypeSprites.CasePlateau3;
        } else if (idCase == 3) {
            if (premLigne) return TypeSprites.CasePlateau4ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau4ArrBas;
            else return TypeSprites.CasePlateau4;
        } else if (idCase == 4) {
            if (premLigne) return TypeSprites.CasePlateau5ArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau5ArrBas;
            else return TypeSprites.CasePlateau5;
        } else if (idCase == 5) {
            // From index 5 the mirrored images begin, so index 5 is the mirror of index 1, not a
            // sixth plain cell. For example, idCase 5 with premLigne false and dernLigne true
            // gives CasePlateau2MiroirArrBas (633).
            if (premLigne) return TypeSprites.CasePlateau2MiroirArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau2MiroirArrBas;
            else return TypeSprites.CasePlateau2Miroir;
        } else if (idCase == 6) {
            if (premLigne) return TypeSprites.CasePlateau3MiroirArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau3MiroirArrBas;
            else return TypeSprites.CasePlateau3Miroir;
        } else if (idCase == 7) {
            if (premLigne) return TypeSprites.CasePlateau4MiroirArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau4MiroirArrBas;
            else return TypeSprites.CasePlateau4Miroir;
        } else if (idCase == 8) {
            if (premLigne) return TypeSprites.CasePlateau5MiroirArrHaut;
            else if (dernLigne) return TypeSprites.CasePlateau5MiroirArrBas;
            else return TypeSprites.CasePlateau5Miroir;
        }
        // Indexes outside 0 to 8, negatives included, give null.
        return null;
    }

    /**
     * Uses the same 0 to 8 layout for grass cells, with 0 to 4 plain and 5 to 8 the mirrors of 2
     * to 5, and no border variants. For example, 6 gives CaseHerbe3Miroir (229).
     */
    public static TypeSprites recupererSpriteCaseHerbeDepuisId(int idCase) {
        if (idCase == 0) return TypeSprites.CaseHerbe;
        else if (idCase == 1) return TypeSprites.CaseHerbe2;
        else if (idCase == 2) return TypeSprites.CaseHerbe3;
        else if (idCase == 3) return TypeSprites.CaseHerbe4;
        else if (idCase == 4) return TypeSprites.CaseHerbe5;
        else if (idCase == 5) return TypeSprites.CaseHerbe2Miroir;
        else if (idCase == 6) return TypeSprites.CaseHerbe3Miroir;
        else if (idCase == 7) return TypeSprites.CaseHerbe4Miroir;
        else if (idCase == 8) return TypeSprites.CaseHerbe5Miroir;

        // Any other index returns null.
        return null;
    }

    /**
     * Maps a dice type to its base sprite. Types not listed return null instead of throwing,
     * unlike the object mappings.
     */
    public static TypeSprites recupererSpriteDeDepuisType(TypeDes typeDes) {
        switch (typeDes) {
            case DKDO: return TypeSprites.DKDO;
            case D6: return TypeSprites.D6;
            case D10: return TypeSprites.D10;
            case D3: return TypeSprites.D3;
            case DCOMBAT: return TypeSprites.DCOMBAT;
            case D6BIERE: return TypeSprites.D6_BIERE;
            case DVOL: return TypeSprites.DVOL;
            case DRAPIDE: return TypeSprites.DRAPID;
            default: return null;
        }
    }

    /**
     * Scale of the highlight drawn around a die. D6, D6BIERE and DRAPIDE use the D6 highlight
     * ratio, and the other listed dice return 1. An unlisted type returns 0.
     */
    public static float recupererFacteurSurbrillanceDeDepuisType(TypeDes typeDes) {
        switch (typeDes) {
            case D6:
            case D6BIERE:
            case DRAPIDE:
                // The cast on the divisor makes the division floating-point: 233 / 173f is about
                // 1.347, where integer division would give 1.
                return (TypeSprites.Surbrillance_D6.getHauteur() / (float)TypeSprites.D6_MODIFIABLE.getHauteur());
            case DKDO:
                return (1.f);
            case D10:
                return (1.f);
            case D3:
                return (1.f);
            case DCOMBAT:
                return (1.f);
            case DVOL:
                return (1.f);
            default: return 0.f;
        }
    }

    /**
     * Builds a fresh six-element list on each call. The slots are always in this order: base, not
     * modified, abandoned, modifiable, preselected, highlight. A type with no case returns an
     * empty list.
     */
    public static List<TypeSprites> recupererTousLesSpritesDeDepuisType(TypeDes typeDes) {
        List<TypeSprites> listeTypesSprites = new ArrayList<>();

        switch (typeDes) {
            // Every case uses the same slot order, so a position means the same state for any
            // dice; a new case must keep that order.
            case D6: listeTypesSprites.addAll(Arrays.asList(TypeSprites.D6, TypeSprites.D6_NONMODIFIE, TypeSprites.D6_ABANDONNE, TypeSprites.D6_MODIFIABLE, TypeSprites.D6_PRESELECTIONNE, TypeSprites.Surbrillance_D6));
                break;
            // Dice without a highlight sprite put null in the sixth slot; Arrays.asList and addAll
            // accept the null. Only D6 and D6BIERE fill that slot with Surbrillance_D6.
            case DKDO: listeTypesSprites.addAll(Arrays.asList(TypeSprites.DKDO, TypeSprites.DKDO_NONMODIFIE, TypeSprites.DKDO_ABANDONNE, TypeSprites.DKDO_MODIFIABLE, TypeSprites.DKDO_PRESELECTIONNE, null));
                break;
            case D10: listeTypesSprites.addAll(Arrays.asList(TypeSprites.D10, TypeSprites.D10_NONMODIFIE, TypeSprites.D10_ABANDONNE, TypeSprites.D10_MODIFIABLE, TypeSprites.D10_PRESELECTIONNE, null));
                break;
            case D3: listeTypesSprites.addAll(Arrays.asList(TypeSprites.D3, TypeSprites.D3_NONMODIFIE, TypeSprites.D3_ABANDONNE, TypeSprites.D3_MODIFIABLE, TypeSprites.D3_PRESELECTIONNE, null));
                break;
            case DCOMBAT: listeTypesSprites.addAll(Arrays.asList(TypeSprites.DCOMBAT, TypeSprites.DCOMBAT_NONMODIFIE, TypeSprites.DCOMBAT_ABANDONNE, TypeSprites.DCOMBAT_MODIFIABLE, TypeSprites.DCOMBAT_PRESELECTIONNE, null));
                break;
            case D6BIERE: listeTypesSprites.addAll(Arrays.asList(TypeSprites.D6_BIERE, TypeSprites.D6_BIERE_NONMODIFIE, TypeSprites.D6_BIERE_ABANDONNE, TypeSprites.D6_BIERE_MODIFIABLE, TypeSprites.D6_BIERE_PRESELECTIONNE, TypeSprites.Surbrillance_D6));
                break;
            case DVOL: listeTypesSprites.addAll(Arrays.asList(TypeSprites.DVOL, TypeSprites.DVOL_NONMODIFIE, TypeSprites.DVOL_ABANDONNE, TypeSprites.DVOL_MODIFIABLE, TypeSprites.DVOL_PRESELECTIONNE, null));
                break;
            case DRAPIDE:  listeTypesSprites.addAll(Arrays.asList(TypeSprites.DRAPID, TypeSprites.DRAPID_NONMODIFIE, TypeSprites.DRAPID_ABANDONNE, TypeSprites.DRAPID_MODIFIABLE, TypeSprites.DRAPID_PRESELECTIONNE, null));
                break;
        }

        // The list is a new ArrayList, so callers may change it without affecting later calls.
        return listeTypesSprites;
    }

    /**
     * Maps a 0-based character id to its board sticky icon: 0 dwarf, 1 orc, 2 human, 3 beast-man,
     * 4 elf, 5 goblin, 6 witch, 7 baby, 8 thief, 9 lizard man, 10 dark elf. The id order differs
     * from the numeric order of the icon identifiers (dwarf is 200, goblin 194), so neither can be
     * derived from the other. Ids outside 0 to 10 throw.
     */
    public static TypeSprites iconePersonnageDepuisIdPersonnage(int idPersonnage) {
        switch (idPersonnage) {
            case 0:
                return TypeSprites.IconeNain;
            case 1:
                return TypeSprites.IconeOrc;
            case 2:
                return TypeSprites.IconeHumain;
            case 3:
                return TypeSprites.IconeHommeBete;
            case 4:
                return TypeSprites.IconeElfe;
            case 5:
                return TypeSprites.IconeGobelin;
            case 6:
                return TypeSprites.IconeMagicienne;
            case 7:
                return TypeSprites.IconeBebe;
            case 8:
                return TypeSprites.IconeVoleur;
            case 9:
                return TypeSprites.IconeHommeLezard;
            case 10:
                return TypeSprites.IconeElfeNoir;
            default:
                throw new RuntimeException("SpritesUtils::iconePersonnageDepuisTypePersonnage type personnage inconnu : " + idPersonnage);
        }
    }

    /**
     * Uses the same 0 to 10 character ids as iconePersonnageDepuisIdPersonnage, but returns the
     * 206 by 206 next-player menu icons; any other id throws.
     */
    public static TypeSprites iconePersonnagePourMenuProchJoueurDepuisIdPersonnage(int idPersonnage) {
        switch (idPersonnage) {
            case 0:
                return TypeSprites.IconeNainProchJoueur;
            case 1:
                return TypeSprites.IconeOrcProchJoueur;
            case 2:
                return TypeSprites.IconeHumainProchJoueur;
            case 3:
                return TypeSprites.IconeHommeBeteProchJoueur;
            case 4:
                return TypeSprites.IconeElfeProchJoueur;
            case 5:
                return TypeSprites.IconeGobelinProchJoueur;
            case 6:
                return TypeSprites.IconeMagicienneProchJoueur;
            case 7:
                return TypeSprites.IconeBebeProchJoueur;
            case 8:
                return TypeSprites.IconeVoleurProchJoueur;
            case 9:
                return TypeSprites.IconeHommeLezardProchJoueur;
            case 10:
                return TypeSprites.IconeElfeNoirProchJoueur;
            default:
                throw new RuntimeException("SpritesUtils::iconePersonnageDepuisTypePersonnage type personnage inconnu : " + idPersonnage);
        }
    }

    /**
     * Team ids run from 1 to 10, unlike the 0-based character ids, so 0 and values above 10 throw.
     * All ten results share group identifier 330 and differ only by image.
     */
    public static TypeSprites iconeEquipeDepuisIdEquipe(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.IconeEquipe1;
            case 2:
                return TypeSprites.IconeEquipe2;
            case 3:
                return TypeSprites.IconeEquipe3;
            case 4:
                return TypeSprites.IconeEquipe4;
            case 5:
                return TypeSprites.IconeEquipe5;
            case 6:
                return TypeSprites.IconeEquipe6;
            case 7:
                return TypeSprites.IconeEquipe7;
            case 8:
                return TypeSprites.IconeEquipe8;
            case 9:
                return TypeSprites.IconeEquipe9;
            case 10:
                return TypeSprites.IconeEquipe10;
            default:
                throw new RuntimeException("SpritesUtils::iconeEquipeDepuisIdEquipe id equipe inconnu : " + idEquipe);
        }
    }

    /**
     * Classifies a drawn sprite by its identifier alone, using the inclusive range 2000 to 2999.
     * The TypeSprites identifiers in that range are PiegeSurPlateau 2174, CrotteSurPlateau 2175
     * and PiegeSurPlateauInfecte 2417. A null argument throws NullPointerException at
     * getIdentifier.
     */
    public static boolean estUnObstaclePoseAuSol(BaseSub baseSub) {
        return (baseSub.getIdentifier() >= 2000 && baseSub.getIdentifier() <= 2999);
    }

    /**
     * Uses the inclusive range 1000 to 1999. The TypeSprites identifiers in it are the four lance
     * directions 1168 to 1171, the fireball 1172, the axe 1173, the mini fireball 1174 and the
     * on-board throwing star 1251.
     */
    public static boolean estUnObjetEnMouvement(BaseSub baseSub) {
        return (baseSub.getIdentifier() >= 1000 && baseSub.getIdentifier() <= 1999);
    }

    /**
     * Top half of the animated team banner for team ids 1 to 10 (253 to 262).
     * partieBasseBanniereEquipeDepuisId gives the matching bottom half; other ids throw.
     */
    public static TypeSprites partieHauteBanniereEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.BanniereEquipe1;
            case 2:
                return TypeSprites.BanniereEquipe2;
            case 3:
                return TypeSprites.BanniereEquipe3;
            case 4:
                return TypeSprites.BanniereEquipe4;
            case 5:
                return TypeSprites.BanniereEquipe5;
            case 6:
                return TypeSprites.BanniereEquipe6;
            case 7:
                return TypeSprites.BanniereEquipe7;
            case 8:
                return TypeSprites.BanniereEquipe8;
            case 9:
                return TypeSprites.BanniereEquipe9;
            case 10:
                return TypeSprites.BanniereEquipe10;
            default:
                throw new RuntimeException("SpritesUtils::banniereEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }

    /**
     * Bottom half for the same ids, 371 to 380. It has the same frame grid as the top half: 3 by
     * 2, 6 frames, 1000 ms.
     */
    public static TypeSprites partieBasseBanniereEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.BanniereEquipe1Bas;
            case 2:
                return TypeSprites.BanniereEquipe2Bas;
            case 3:
                return TypeSprites.BanniereEquipe3Bas;
            case 4:
                return TypeSprites.BanniereEquipe4Bas;
            case 5:
                return TypeSprites.BanniereEquipe5Bas;
            case 6:
                return TypeSprites.BanniereEquipe6Bas;
            case 7:
                return TypeSprites.BanniereEquipe7Bas;
            case 8:
                return TypeSprites.BanniereEquipe8Bas;
            case 9:
                return TypeSprites.BanniereEquipe9Bas;
            case 10:
                return TypeSprites.BanniereEquipe10Bas;
            default:
                throw new RuntimeException("SpritesUtils::partieBasseBanniereEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }

    /**
     * Top part of the team symbol, 383 to 392 for teams 1 to 10.
     */
    public static TypeSprites partieHauteIconeEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.IconeEquipe1Haut;
            case 2:
                return TypeSprites.IconeEquipe2Haut;
            case 3:
                return TypeSprites.IconeEquipe3Haut;
            case 4:
                return TypeSprites.IconeEquipe4Haut;
            case 5:
                return TypeSprites.IconeEquipe5Haut;
            case 6:
                return TypeSprites.IconeEquipe6Haut;
            case 7:
                return TypeSprites.IconeEquipe7Haut;
            case 8:
                return TypeSprites.IconeEquipe8Haut;
            case 9:
                return TypeSprites.IconeEquipe9Haut;
            case 10:
                return TypeSprites.IconeEquipe10Haut;
            default:
                throw new RuntimeException("SpritesUtils::partieHauteIconeEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }

    /**
     * Bottom part, 393 to 402. Top and bottom parts have the same sizes: 256 by 309 drawn, from a
     * 90 by 108 bitmap.
     */
    public static TypeSprites partieBasseIconeEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.IconeEquipe1Bas;
            case 2:
                return TypeSprites.IconeEquipe2Bas;
            case 3:
                return TypeSprites.IconeEquipe3Bas;
            case 4:
                return TypeSprites.IconeEquipe4Bas;
            case 5:
                return TypeSprites.IconeEquipe5Bas;
            case 6:
                return TypeSprites.IconeEquipe6Bas;
            case 7:
                return TypeSprites.IconeEquipe7Bas;
            case 8:
                return TypeSprites.IconeEquipe8Bas;
            case 9:
                return TypeSprites.IconeEquipe9Bas;
            case 10:
                return TypeSprites.IconeEquipe10Bas;
            default:
                throw new RuntimeException("SpritesUtils::partieBasseIconeEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }

    /**
     * Returns the same entry as iconeEquipeDepuisIdEquipe for each id from 1 to 10; only the
     * exception message differs.
     */
    public static TypeSprites iconeEquipeDepuisId(int idEquipe) {
        switch (idEquipe) {
            case 1:
                return TypeSprites.IconeEquipe1;
            case 2:
                return TypeSprites.IconeEquipe2;
            case 3:
                return TypeSprites.IconeEquipe3;
            case 4:
                return TypeSprites.IconeEquipe4;
            case 5:
                return TypeSprites.IconeEquipe5;
            case 6:
                return TypeSprites.IconeEquipe6;
            case 7:
                return TypeSprites.IconeEquipe7;
            case 8:
                return TypeSprites.IconeEquipe8;
            case 9:
                return TypeSprites.IconeEquipe9;
            case 10:
                return TypeSprites.IconeEquipe10;
            default:
                throw new RuntimeException("SpritesUtils::iconeEquipeDepuisId() pour id invalide : " + idEquipe);
        }
    }


    // Sprite types with their identifier, image path and dimensions.
    public static enum TypeSprites
    {
        /**
         * Built with the image-less constructor: drawn size 333 by 333, bitmap 74 by 74, one
         * frame. getImgAssociee() on this entry calls get(0) on an empty list and throws
         * IndexOutOfBoundsException.
         */
        Sticky(1,333,333,74,74),

        /**
         * Eight-argument form: drawn size 1080 by 1110, a 3 by 3 grid of 9 frames over 392 ms. The
         * interaction variant two lines down plays in 282 ms.
         */
        SurbrillanceCaseSticky(5,"surbrillanceStickyEnCoursDeTour.png",1080,1110, 3,3,9,392),
        SurbrillanceCaseStickyJoueurDistant(6,"surbrillanceStickyEnCoursDeTour_Distant.png",1080,1110,3,3,9,392),
        SurbrillanceCaseStickyInteractionPourJoueurDistant(185,"surbrillanceStickyEnCoursDeTour_interactionPourDistant.png",1080,1110,3,3,9,282),
        SurbrillanceCaseStickyPourJoueurLocalDistant(186,"surbrillanceStickyEnCoursDeTour_LocalDistant.png", 1080,1110,3,3,9,392),

        /**
         * Multi-image constructor with two image paths, drawn 300 by 600 from a 105 by 210 bitmap,
         * nbFrameX 2 and duration 0. getImgAssociee(1) returns the second chest image.
         */
        Objet_Cadeau(4,new ArrayList(Arrays.asList("objets/coffre.png","objets/coffre_2.png")),300,600,105,210,2,0),
        /**
         * Object sprites 6 to 15 use the four-argument form, so the bitmap equals the drawn size
         * and the single frame lasts Integer.MAX_VALUE.
         */
        Objet_Banane(6,"objets/piegealoup.png",392,392),
        Objet_CarapaceVerte(7,"objets/car_verte.png",300,300),
        Objet_CarapaceRouge(8,"objets/car_rouge.png",300,300),
        Objet_CarapaceBleue(9,"objets/car_bleue.png",300,300),
        Objet_Etoile(10,"objets/trefle.png",300,300),
        Objet_Champi(11,"objets/champi.png",300,300),
        Objet_ChampiDore(12,"objets/champi_dore.png",300,300),
        Objet_Eclair(13,"objets/eclair.png",300,300),
        Objet_Klaxon(14,"objets/klaxon.png",300,300),
        Objet_Piece(15,"objets/piece.png",300,300),

        /**
         * Inventory icons 97 to 106, each 70 by 70, as returned by
         * recupererSpriteIconeObjetDepuisTypeObjet.
         */
        Icone_Objet_Banane(97,"objets/ic_piegealoup.png",70,70),
        Icone_Objet_CarapaceVerte(98,"objets/ic_car_verte.png",70,70),
        Icone_Objet_CarapaceRouge(99,"objets/ic_car_rouge.png",70,70),
        Icone_Objet_CarapaceBleue(100,"objets/ic_car_bleue.png",70,70),
        Icone_Objet_Etoile(101,"objets/ic_trefle.png",70,70),
        Icone_Objet_Champi(102,"objets/ic_champi.png",70,70),
        Icone_Objet_ChampiDore(103,"objets/ic_champi_dore.png",70,70),
        Icone_Objet_Eclair(104,"objets/ic_eclair.png",70,70),
        Icone_Objet_Klaxon(105,"objets/ic_klaxon.png",70,70),
        Icone_Objet_Piece(106,"objets/ic_piece.png",70,70),

        /**
         * Ten-argument form: drawn 360 by 370 from a 90 by 93 bitmap, one frame, duration 0. All
         * forty shock indicators share these sizes and differ only in image and identifier.
         */
        IndicationChoc1_Faible(16,"choc/1_faible.png",360,370,90,93,1,1,1,0),
        IndicationChoc2_Faible(17,"choc/2_faible.png",360,370,90,93,1,1,1,0),
        IndicationChoc3_Faible(18,"choc/3_faible.png",360,370,90,93,1,1,1,0),
        IndicationChoc4_Faible(19,"choc/4_faible.png",360,370,90,93,1,1,1,0),
        IndicationChoc5_Faible(20,"choc/5_faible.png",360,370,90,93,1,1,1,0),
        IndicationChoc6_Faible(21,"choc/6_faible.png",360,370,90,93,1,1,1,0),
        IndicationChoc7_Faible(22,"choc/7_faible.png",360,370,90,93,1,1,1,0),
        IndicationChoc8_Faible(23,"choc/8_faible.png",360,370,90,93,1,1,1,0),
        IndicationChoc9_Faible(24,"choc/9_faible.png",360,370,90,93,1,1,1,0),
        IndicationChoc10_Faible(25,"choc/10_faible.png",360,370,90,93,1,1,1,0),

        IndicationChoc1_Intermediaire(26,"choc/1_intermediaire.png",360,370,90,93,1,1,1,0),
        IndicationChoc2_Intermediaire(27,"choc/2_intermediaire.png",360,370,90,93,1,1,1,0),
        IndicationChoc3_Intermediaire(28,"choc/3_intermediaire.png",360,370,90,93,1,1,1,0),
        IndicationChoc4_Intermediaire(29,"choc/4_intermediaire.png",360,370,90,93,1,1,1,0),
        IndicationChoc5_Intermediaire(30,"choc/5_intermediaire.png",360,370,90,93,1,1,1,0),
        IndicationChoc6_Intermediaire(31,"choc/6_intermediaire.png",360,370,90,93,1,1,1,0),
        IndicationChoc7_Intermediaire(32,"choc/7_intermediaire.png",360,370,90,93,1,1,1,0),
        IndicationChoc8_Intermediaire(33,"choc/8_intermediaire.png",360,370,90,93,1,1,1,0),
        IndicationChoc9_Intermediaire(34,"choc/9_intermediaire.png",360,370,90,93,1,1,1,0),
        IndicationChoc10_Intermediaire(35,"choc/10_intermediaire.png",360,370,90,93,1,1,1,0),

        IndicationChoc1_Important(36,"choc/1_important.png",360,370,90,93,1,1,1,0),
        IndicationChoc2_Important(37,"choc/2_important.png",360,370,90,93,1,1,1,0),
        IndicationChoc3_Important(38,"choc/3_important.png",360,370,90,93,1,1,1,0),
        IndicationChoc4_Important(39,"choc/4_important.png",360,370,90,93,1,1,1,0),
        IndicationChoc5_Important(40,"choc/5_important.png",360,370,90,93,1,1,1,0),
        IndicationChoc6_Important(41,"choc/6_important.png",360,370,90,93,1,1,1,0),
        IndicationChoc7_Important(42,"choc/7_important.png",360,370,90,93,1,1,1,0),
        IndicationChoc8_Important(43,"choc/8_important.png",360,370,90,93,1,1,1,0),
        IndicationChoc9_Important(44,"choc/9_important.png",360,370,90,93,1,1,1,0),
        IndicationChoc10_Important(45,"choc/10_important.png",360,370,90,93,1,1,1,0),

        IndicationChoc1_Maximal(46,"choc/1_maximal.png",360,370,90,93,1,1,1,0),
        IndicationChoc2_Maximal(47,"choc/2_maximal.png",360,370,90,93,1,1,1,0),
        IndicationChoc3_Maximal(48,"choc/3_maximal.png",360,370,90,93,1,1,1,0),
        IndicationChoc4_Maximal(49,"choc/4_maximal.png",360,370,90,93,1,1,1,0),
        IndicationChoc5_Maximal(50,"choc/5_maximal.png",360,370,90,93,1,1,1,0),
        IndicationChoc6_Maximal(51,"choc/6_maximal.png",360,370,90,93,1,1,1,0),
        IndicationChoc7_Maximal(52,"choc/7_maximal.png",360,370,90,93,1,1,1,0),
        IndicationChoc8_Maximal(53,"choc/8_maximal.png",360,370,90,93,1,1,1,0),
        IndicationChoc9_Maximal(54,"choc/9_maximal.png",360,370,90,93,1,1,1,0),
        IndicationChoc10_Maximal(55,"choc/10_maximal.png",360,370,90,93,1,1,1,0),

        /**
         * Single-frame entries: star count indicator 56, roll validation 57, dice track 58.
         */
        IndicationNbEtoilesRestantes(56,"des/iconeNbEtoilesRestantes.png",300,300),
        ValidationLancerDes(57,"valider.png",300,300),
        PisteDeDes(58,"des/banniere.png",539,1080),
        /**
         * Same identifier 58 as PisteDeDes, so fromId(58) finds PisteDeDes, which is declared just
         * before.
         */
        PisteDeDesMiroir(58,"des/banniere_miroir.png",539,1080),

        /**
         * Base dice sprites, returned by recupererSpriteDeDepuisType and placed first in
         * recupererTousLesSpritesDeDepuisType. DKDO is 224 by 300; D3, D6, D6_BIERE and DRAPID are
         * 173 by 173; the rest are 300 by 300.
         */
        D3(59,"des/de3faces.png",173,173),
        D6(60,"des/de6faces.png",173,173),
        D6_BIERE(179,"des/de6faces_biere.png",173,173),
        DKDO(142,"des/DKDO.png",224,300),
        D10(61,"des/de10faces.png",300,300),
        DCOMBAT(163,"des/decombat.png",300,300),
        DVOL(241,"des/devol.png",300,300),
        DRAPID(412,"des/deRapide.png",173,173),

        /**
         * Abandoned states. Each uses the red-bar image, the same file as the matching MODIFIABLE
         * entry, but a different identifier.
         */
        D3_ABANDONNE(65,"des/de3faces_barres_rouges.png",173,173),
        D6_ABANDONNE(66,"des/de6faces_barres_rouges.png",173,173),
        D6_BIERE_ABANDONNE(180,"des/de6faces_biere_barres_rouges.png",173,173),
        DKDO_ABANDONNE(143,"des/DKDO_barres_rouges.png",224,300),
        D10_ABANDONNE(67,"des/de10faces_barres_rouges.png",300,300),
        DCOMBAT_ABANDONNE(164,"des/decombat_barres_rouges.png",300,300),
        DVOL_ABANDONNE(242,"des/devol_barres_rouges.png",300,300),
        DRAPID_ABANDONNE(413,"des/deRapide_barres_rouges.png",173,173),

        //Sprites de modification des dés :
        D3_MODIFIABLE(68,"des/de3faces_barres_rouges.png",173,173),
        /**
         * D6_MODIFIABLE's height of 173 is the divisor of the highlight factor for D6, D6BIERE and
         * DRAPIDE.
         */
        D6_MODIFIABLE(69,"des/de6faces_barres_rouges.png",173,173),
        D6_BIERE_MODIFIABLE(181,"des/de6faces_biere_barres_rouges.png",173,173),
        DKDO_MODIFIABLE(144,"des/DKDO_barres_rouges.png",224,300),
        D10_MODIFIABLE(70,"des/de10faces_barres_rouges.png",300,300),
        DCOMBAT_MODIFIABLE(165,"des/decombat_barres_rouges.png",300,300),
        DVOL_MODIFIABLE(243,"des/devol_barres_rouges.png",300,300),
        DRAPID_MODIFIABLE(414,"des/deRapide_barres_rouges.png",173,173),

        /**
         * Preselected states. D3, D6 and D10 reuse 71, 72 and 73 for their NONMODIFIE twins, while
         * the other dice get distinct numbers.
         */
        D3_PRESELECTIONNE(71,"des/de3faces_verts_preselectionnes.png",173,173),
        D6_PRESELECTIONNE(72,"des/de6faces_verts_preselectionnes.png",173,173),
        D6_BIERE_PRESELECTIONNE(182,"des/de6faces_biere_verts_preselectionnes.png",173,173),
        DKDO_PRESELECTIONNE(145,"des/DKDO_verts_preselectionnes.png",224,300),
        D10_PRESELECTIONNE(73,"des/de10faces_verts_preselectionnes.png",300,300),
        DCOMBAT_PRESELECTIONNE(166,"des/decombat_verts_preselectionnes.png",300,300),
        DVOL_PRESELECTIONNE(244,"des/devol_verts_preselectionnes.png",300,300),
        DRAPID_PRESELECTIONNE(415,"des/deRapide_verts_preselectionnes.png",173,173),

        /**
         * These share identifier and image with the matching PRESELECTIONNE entry for D3, D6 and
         * D10. So fromId(71), fromId(72) and fromId(73) return the preselected entries, which are
         * declared first.
         */
        D3_NONMODIFIE(71,"des/de3faces_verts_preselectionnes.png",173,173),
        D6_NONMODIFIE(72,"des/de6faces_verts_preselectionnes.png",173,173),
        D6_BIERE_NONMODIFIE(183,"des/de6faces_biere_verts_preselectionnes.png",173,173),
        DKDO_NONMODIFIE(146,"des/DKDO_verts_preselectionnes.png",224,300),
        D10_NONMODIFIE(73,"des/de10faces_verts_preselectionnes.png",300,300),
        DCOMBAT_NONMODIFIE(167,"des/decombat_verts_preselectionnes.png",300,300),
        DVOL_NONMODIFIE(245,"des/devol_verts_preselectionnes.png",300,300),
        DRAPID_NONMODIFIE(416,"des/deRapide_verts_preselectionnes.png",173,173),

        /**
         * Die modification arrows 62 to 64, each 352 by 60 with one frame.
         */
        FlecheModificationDe(62,"des/utilisationEtoile3.png",352,60),
        FlecheModificationDe_Preselectionnee(63,"des/utilisationEtoile3_preselectionne.png",352,60),
        FlecheModificationDe_Desactivee(64,"des/utilisationEtoile3_desactive.png",352,60),

        /**
         * Cell highlights: preselected 74 and full 128 at 360 by 370; the coloured highlights 75,
         * 466 and 467 at 506 by 524.
         */
        CasePreselectionnee(74,"surbrillanceCasePreselectionnee.png",360,370),
        CasePreselectionneePleine(128,"surbrillanceCasePreselectionnee_pleine.png",360,370),
        SurbrillanceCase(75,"surbrillanceCase_bleue.png",506,524),
        SurbrillanceCaseVerte(466,"surbrillanceCase_verte.png",506,524),
        SurbrillanceCaseRouge(467,"surbrillanceCase_rouge.png",506,524),

        /**
         * Direction arrows drawn 360 by 370 from a 126 by 130 bitmap, one frame each, alternating
         * selected and not selected from 76 to 83.
         */
        DirectionMvtBas(76,"directionMouvement/directionMvtBas.png",360,370, 126, 130,1,1,1,0),
        DirectionMvtBasNonSelec(77,"directionMouvement/directionMvtBas_nonSelectionne.png",360,370, 126, 130,1,1,1,0),
        DirectionMvtHaut(78,"directionMouvement/directionMvtHaut.png",360,370, 126, 130,1,1,1,0),
        DirectionMvtHautNonSelec(79,"directionMouvement/directionMvtHaut_nonSelectionne.png",360,370, 126, 130,1,1,1,0),
        DirectionMvtDroite(80,"directionMouvement/directionMvtDroite.png",360,370, 126, 130,1,1,1,0),
        DirectionMvtDroiteNonSelec(81,"directionMouvement/directionMvtDroite_nonSelectionne.png",360,370, 126, 130,1,1,1,0),
        DirectionMvtGauche(82,"directionMouvement/directionMvtGauche.png",360,370, 126, 130,1,1,1,0),
        DirectionMvtGaucheNonSelec(83,"directionMouvement/directionMvtGauche_nonSelectionne.png",360,370, 126, 130,1,1,1,0),

        /**
         * Target flags: a 4 by 4 grid of 16 frames over 500 ms, drawn 1440 by 1480 from a 720 by
         * 740 bitmap. The combat flag differs only in image and identifier.
         */
        DirectionMvtCible(84,"directionMouvement/drapeau_mvt.png",1440, 1480, 720, 740, 4,4,16,500),
        DirectionMvtCibleCombat(334,"directionMouvement/drapeau_fight.png",1440, 1480, 720, 740, 4,4,16,500),

        /**
         * Path target: a single row of 10 frames over 750 ms. The path pieces below use 8 frames
         * in 250 ms, and the straight pieces 5 frames in 250 ms.
         */
        DirectionCheminCible(333,"indicationChemin/directionChemin_cible.png",360,3700,126,1295,10,1,10,750),
        ValidationChemin(85,"validSelectionChemin.png",396,407),
        DirectionCheminBasCentre(86,"indicationChemin/bas_centre.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminHautCentre(87,"indicationChemin/haut_centre.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminDroiteCentre(88,"indicationChemin/droite_centre.png",360,2960, 126, 1036, 8,1,8,250),

        DirectionCheminGaucheCentre(89,"indicationChemin/gauche_centre.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminHautDroite(90,"indicationChemin/haut_droite.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminHautGauche(91,"indicationChemin/haut_gauche.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminGaucheBas(92,"indicationChemin/gauche_bas.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminDroiteBas(93,"indicationChemin/droite_bas.png",360,2960, 126, 1036, 8,1,8,250),

        DirectionCheminHorizontal(94,"indicationChemin/horizontal.png",360,1850,126,648,5,1,5,250),
        DirectionCheminVertical(95,"indicationChemin/vertical.png",360,1850,126,648,5,1,5,250),


        /**
         * Action buttons 107 to 118, three states each, all 300 by 270.
         */
        ActionDepOn(107,"boutonsChoixAction/bt_avance_on.png",300,270),
        ActionDepOff(108,"boutonsChoixAction/bt_avance_off.png",300,270),
        ActionDepDesactivee(109,"boutonsChoixAction/bt_avance_desactive.png",300,270),
        ActionObjetOn(110,"boutonsChoixAction/bt_objet_on.png",300,270),
        ActionObjetOff(111,"boutonsChoixAction/bt_objet_off.png",300,270),
        ActionObjetDesactivee(112,"boutonsChoixAction/bt_objet_desactive.png",300,270),
        ActionPieceOn(113,"boutonsChoixAction/bt_piece_on.png",300,270),
        ActionPieceOff(114,"boutonsChoixAction/bt_piece_off.png",300,270),
        ActionPieceDesactivee(115,"boutonsChoixAction/bt_piece_desactive.png",300,270),
        ActionDormirOn(116,"boutonsChoixAction/bt_dormir_on.png",300,270),
        ActionDormirOff(117,"boutonsChoixAction/bt_dormir_off.png",300,270),
        ActionDormirDesactivee(118,"boutonsChoixAction/bt_dormir_desactive.png",300,270),

        /**
         * Klaxon choice buttons, 300 by 540. The two small shock states share 187, so fromId(187)
         * returns PasUtiliserKlaxonPetitChocOn.
         */
        UtiliserKlaxonOn(119,"boutonsChoixKlaxon/boutonKlaxonOn.png",300,540),
        UtiliserKlaxonOff(120,"boutonsChoixKlaxon/boutonKlaxonOff.png",300,540),
        PasUtiliserKlaxonGrosChocOn(121,"boutonsChoixKlaxon/boutonChocOn.png",300,540),
        PasUtiliserKlaxonGrosChocOff(122,"boutonsChoixKlaxon/boutonChocOff.png",300,540),
        PasUtiliserKlaxonPetitChocOn(187,"boutonsChoixKlaxon/boutonChocD6On.png",300,540),
        PasUtiliserKlaxonPetitChocOff(187,"boutonsChoixKlaxon/boutonChocD6Off.png",300,540),

        /**
         * Informative console, object board and its mirror (both 124), back button and scroll
         * icons, all single frame. fromId(124) returns PlancheSelectionObjet.
         */
        ConsoleInformative(123,"consoleInformative.png",434,1080),
        PlancheSelectionObjet(124,"objets/banniere.png",539,1080),
        PlancheSelectionObjetMiroir(124,"objets/banniere_miroir.png",539,1080),

        Retour(125,"spriteRetour.png",110,110),
        ScrollOn(126,"iconeScrollOn.png",700,700),
        ScrollOff(127,"iconeScrollOff.png",700,700),

        IndicateurLiaisonServeurBackground(139,"indicateurLiaisonServeur/indicateurLiaisonServeurBack.png",94,500),
        IndicateurLiaisonServeur(140,"indicateurLiaisonServeur/indicateurLiaisonServeur.png",80,80),

        /**
         * Six-argument form: drawn 300 by 4200, 12 frames in one row over 700 ms. MurSansAnim is
         * the still variant, with its own identifier 237.
         */
        ObstacleMur(141,"obstacles/mur_anim.png",300,4200,12,700),
        MurSansAnim(237,"obstacles/mur.png",300,300,60,60,1,1,1,0),
        /**
         * Rock: a 6 by 6 grid of 36 frames over 4500 ms, drawn 1800 by 1800 from a 630 by 630
         * bitmap.
         */
        ObstacleRocher(191,"obstacles/rocher.png",1800,1800,630,630,6,6,36,4500),
        /**
         * Three alternative hole images in one entry, with nbFrameX 1 and duration 0;
         * getImgAssociee(i) picks image i, from 0 to 2.
         */
        ObstacleTrou(147,new ArrayList(Arrays.asList("obstacles/trou_1.png","obstacles/trou_2.png","obstacles/trou_3.png")), 360,370,126, 130,1,0),

        /**
         * Chest icons in order from Malus2 (148) to Bonus2 (152).
         */
        Icone_Coffre_Malus2(148,"objets/ic_coffre_malus2.png",70,70),
        Icone_Coffre_Malus1(149,"objets/ic_coffre_malus1.png",70,70),
        Icone_Coffre_AucunBonusMalus(150,"objets/ic_coffre.png",70,70),
        Icone_Coffre_Bonus1(151,"objets/ic_coffre_bonus1.png",70,70),
        Icone_Coffre_Bonus2(152,"objets/ic_coffre_bonus2.png",70,70),

        /**
         * Board cells drawn 360 by 370 from a 72 by 74 bitmap, one frame. Ids 153 to 157 are what
         * recupererSpriteCaseDepuisId returns for indexes 0 to 4 in middle rows.
         */
        CasePlateau1(153,"background/cases/case1.jpg",360,370,72,74,1,1,1,0),
        CasePlateau2(154,"background/cases/case2.jpg",360,370,72,74,1,1,1,0),
        CasePlateau3(155,"background/cases/case3.jpg",360,370,72,74,1,1,1,0),
        CasePlateau4(156,"background/cases/case4.jpg",360,370,72,74,1,1,1,0),
        CasePlateau5(157,"background/cases/case5.jpg",360,370,72,74,1,1,1,0),

        /**
         * Top-border cells reuse the plain cell images under identifiers 619 to 623; the
         * bottom-border cells below do the same with 628 to 632.
         */
        CasePlateau1ArrHaut(619,"background/cases/case1.jpg",360,370,72,74,1,1,1,0),
        CasePlateau2ArrHaut(620,"background/cases/case2.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau3ArrHaut(621,"background/cases/case3.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau4ArrHaut(622,"background/cases/case4.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau5ArrHaut(623,"background/cases/case5.jpg",360, 370, 72, 74, 1, 1,1,0),

        CasePlateau1ArrBas(628,"background/cases/case1.jpg",360,370,72,74,1,1,1,0),
        CasePlateau2ArrBas(629,"background/cases/case2.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau3ArrBas(630,"background/cases/case3.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau4ArrBas(631,"background/cases/case4.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau5ArrBas(632,"background/cases/case5.jpg",360, 370, 72, 74, 1, 1,1,0),

        /**
         * Grass cells: 158 for the first, then 224 to 231 for the others and the mirrors, in the
         * order recupererSpriteCaseHerbeDepuisId indexes them.
         */
        CaseHerbe(158,"background/cases_herbe/herbe1.jpg",360,370, 72, 74,1,1,1,0),
        CaseHerbe2(224,"background/cases_herbe/herbe2.jpg",360, 370, 72, 74, 1, 1,1,0),
        CaseHerbe3(225,"background/cases_herbe/herbe3.jpg",360, 370, 72, 74, 1, 1,1,0),
        CaseHerbe4(226,"background/cases_herbe/herbe4.jpg",360, 370, 72, 74, 1, 1,1,0),
        CaseHerbe5(227,"background/cases_herbe/herbe5.jpg",360, 370, 72, 74, 1, 1,1,0),

        /**
         * Mirrored cells 2 to 5 at 159 to 162; there is no mirrored cell 1.
         */
        CasePlateau2Miroir(159,"background/cases/case2miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau3Miroir(160,"background/cases/case3miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau4Miroir(161,"background/cases/case4miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau5Miroir(162,"background/cases/case5miroir.jpg",360, 370, 72, 74, 1, 1,1,0),

        CasePlateau2MiroirArrHaut(624,"background/cases/case2miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau3MiroirArrHaut(625,"background/cases/case3miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau4MiroirArrHaut(626,"background/cases/case4miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau5MiroirArrHaut(627,"background/cases/case5miroir.jpg",360, 370, 72, 74, 1, 1,1,0),

        CasePlateau2MiroirArrBas(633,"background/cases/case2miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau3MiroirArrBas(634,"background/cases/case3miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau4MiroirArrBas(635,"background/cases/case4miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CasePlateau5MiroirArrBas(636,"background/cases/case5miroir.jpg",360, 370, 72, 74, 1, 1,1,0),

        CaseHerbe2Miroir(228,"background/cases_herbe/herbe2miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CaseHerbe3Miroir(229,"background/cases_herbe/herbe3miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CaseHerbe4Miroir(230,"background/cases_herbe/herbe4miroir.jpg",360, 370, 72, 74, 1, 1,1,0),
        CaseHerbe5Miroir(231,"background/cases_herbe/herbe5miroir.jpg",360, 370, 72, 74, 1, 1,1,0),

        /**
         * Lance sprites, one frame each, drawn 300 by 300 from a 105 by 105 bitmap. Identifiers
         * 1168 to 1171 put them in the range estUnObjetEnMouvement accepts.
         */
        LanceDirBas(1168,"objets/lance_dir_bas.png",300,300,105,105,1,1,1,0),
        LanceDirGche(1169,"objets/lance_dir_gche.png",300,300,105,105,1,1,1,0),
        LanceDirHaut(1170,"objets/lance_dir_haut.png",300,300,105,105,1,1,1,0),
        LanceDirDrte(1171,"objets/lance_dir_drte.png",300,300,105,105,1,1,1,0),

        /**
         * Fireball: a 5 by 5 grid with 16 frames over 250 ms, so the frame total is below the 25
         * grid cells. The axe is a single row of 13 frames.
         */
        BouleDeFeuSurPlateau(1172,"objets/lancer_boule_de_feu.png",1575,1575,525,525,5,5,16,250),
        HacheSurPlateau(1173,"objets/lancer_hache.png",300,3900,105,1365,13,1,13,250),

        /**
         * Traps on the board: the plain trap has 2 frames, the infected trap a 5 by 4 grid of 19
         * frames over 1500 ms, and the double trigger trap 4 frames. The plain and double trigger
         * variants have duration 0. recupererSpriteDepuisTypeObjetPoseAuSol chooses among the
         * three.
         */
        PiegeSurPlateau(2174,"objets/piegealoup_surplateau.png",392,784,137,274,2,1,2,0),
        PiegeSurPlateauInfecte(2417,"objets/piegealoup_infecte.png",1630, 2780, 592, 1010, 5, 4,19,1500),
        PiegeSurPlateauADoubleDetente(423,"objets/piegealoup_doubledetente.png",392,1568, 137, 548, 4, 1,4,0),

        /**
         * Animated shortcut: a 4 by 4 grid of 16 frames over 600 ms. Its still variant is 236.
         */
        Raccourci(168,"obstacles/raccourci.png",1440,1440,888,888,4,4,16,600),
        RaccourciSansAnim(236,"obstacles/raccourci_sans_anim.png",372,372,74,74,1,1,1,0),

        IndicateurNePasTuerLApp(169,"attention.png",451,500),

        /**
         * Shock icon 170, a row of 5 frames over 200 ms. IconePestiferation and IconeFoudroiement
         * reuse both the identifier and this layout, and fromId(170) returns this entry.
         */
        IconeChoc(170,"choc/icone_choc.png",254,1272,58,290,5,1,5,200),

        IndicateurPerteConnexionBackground(171,"indicateurPerteConnexion/indicateurPerteConnexionBack.png",434,1080),
        IconePerteConnexion(172,"indicateurPerteConnexion/ic_perte_connexion.png",72,80),

        MainSousConsoleInformative(173,"mainSousConsole.png",167,269),

        /**
         * Its height of 233 is the numerator of the D6 highlight factor. It also fills the sixth
         * slot of recupererTousLesSpritesDeDepuisType for D6 and D6BIERE.
         */
        Surbrillance_D6(174,"des/surbrillance_D6_2.png",233,233),

        /**
         * Wand objects 175 and 176 and their icons 177 and 178.
         */
        Objet_BaguetteDeFeu(175,"objets/baguette_feu.png",300,300),
        Objet_BaguetteDeTp(176,"objets/baguette_tp.png",300,300),
        Icone_Objet_BaguetteDeFeu(177,"objets/ic_bag_feu.png",70,70),
        Icone_Objet_BaguetteDeTp(178,"objets/ic_bag_tp.png",70,70),

        /**
         * Uses the same image and the same 525 by 525 bitmap as BouleDeFeuSurPlateau, but is drawn
         * at 1050 instead of 1575, two thirds of the size.
         */
        MiniBouleDeFeuSurPlateau(1174,"objets/lancer_boule_de_feu.png",1050,1050,525,525,5,5,16,250),
        /**
         * Eight-argument form, so the bitmap equals the drawn 1800 by 1800: a 6 by 6 grid of 31
         * frames over 1500 ms.
         */
        CrotteSurPlateau(2175,"objets/crotte_anim.png",1800,1800,6,6,31,1500),

        Objet_Crotte(184,"objets/crotte.png",300,300),

        /**
         * On-board clover, shield and coin: two frames side by side (2 by 1), drawn 300 by 600
         * from a 105 by 210 bitmap, duration 0.
         */
        Objet_TrefleSurPlateau(188,"objets/trefle_sur_plateau.png",300,600,105,210, 2, 1,2,0),
        Objet_BouclierSurPlateau(189,"objets/klaxon_sur_plateau.png",300,600,105,210, 2, 1,2,0),
        Objet_PieceSurPlateau(190,"objets/piece_sur_plateau.png",300,600,105,210, 2, 1,2,0),

        /**
         * Six-argument form: 340 by 640, nbFrameX 2, duration 0.
         */
        IconeValiderCible(192,"valider_cible.png",340,640, 2,0),

        BackConsoleContextuelle(193,"consoleContextuelle/backConsoleContextuelle.png",417,403),

        /**
         * Sticky character icons, 134 by 270 in two frames. Identifiers 194 to 201 are shared with
         * the *ProchJoueur entries further down, and fromId returns these because they come first.
         */
        IconeGobelin(194,"stickys/ic_gobelin.png",134,270, 2, 0),
        IconeBebe(201,"stickys/ic_bebe.png",134,270, 2, 0),
        IconeElfe(195,"stickys/ic_elfe.png",134,270, 2, 0),
        IconeMagicienne(196,"stickys/ic_magicienne.png",134,270, 2, 0),
        IconeHumain(197,"stickys/ic_humain.png",134,270, 2, 0),
        IconeHommeBete(198,"stickys/ic_homme_bete.png",134,270, 2, 0),
        IconeOrc(199,"stickys/ic_orc.png",134,270, 2, 0),
        IconeNain(200,"stickys/ic_nain.png",134,270, 2, 0),

        /**
         * Combat icons 202 to 208 for the contextual console.
         */
        IconeEpee(202,"consoleContextuelle/combat/combat_epees.png",46,82),
        IconeCombat(203,"consoleContextuelle/combat/ic_combat.png",100,100),
        IconeGrosChoc(204,"consoleContextuelle/combat/ic_gros_choc.png",100,100),
        IconePetitChoc(205,"consoleContextuelle/combat/ic_petit_choc.png",100,100),
        IconeTrefle(206,"consoleContextuelle/combat/ic_trefle.png",100,100),
        IconeBotte(207,"consoleContextuelle/combat/botte.png",61,60),
        IconeUtilBouclier(208,"consoleContextuelle/combat/ic_util_bouclier.png",56,100),

        /**
         * The bonus/malus strip has five frames in one row; the wand recharge icons that follow
         * have four.
         */
        IconeBonusMalus(212,"consoleContextuelle/ic_bonus_malus.png", 76,350, 5, 0),

        IconeRechBagFeu(213,"consoleContextuelle/regles_spe/ic_rs_bag_feu.png",76,280, 4, 0),
        IconeRechBagTp(214,"consoleContextuelle/regles_spe/ic_rs_bag_tp.png",76,280, 4, 0),
        /**
         * Abstract placeholders built with the boolean constructors, so isAbstract is true. Their
         * identifiers 216 to 219 and 545 equal the constants at the top of the class.
         */
        AbstractIconeJoueur(true,216,"",134,270, 2, 0),
        AbstractIconeJoueurMenuHaut(true,545,"",618,618, 3, 3, 8, 1000),
        AbstractIconeObjet(true,217,"",300,300),
        AbstractRegleSpeciale1(true,218,"",70,280, 4, 0),
        AbstractRegleSpeciale2(true,219,"",70,280, 4, 0),

        /**
         * Baby rule icon with 8 frames in one row, then the obstacle detail pages 221 to 223 and
         * 247.
         */
        IconeRegleSpeBebe(220,"consoleContextuelle/regles_spe/ic_rs_bebe.png",76,560, 8, 0),
        DetailsTrouPage1(221,"consoleContextuelle/obstacles/trou/page1.png",300,300),
        DetailsTrouPage2(222,"consoleContextuelle/obstacles/trou/page2.png",300,300),
        DetailsMurPage1(223,"consoleContextuelle/obstacles/mur/page1.png",300,300),
        DetailsMurPage2(247,"consoleContextuelle/obstacles/mur/page2.png",300,300),

        /**
         * Rock pages 232 to 234 and shortcut page 235, the chain that starts at DETAILS_MUR_PAGE1
         * + 9.
         */
        DetailsRocherPage1(232,"consoleContextuelle/obstacles/rocher/page1.png",300,300),
        DetailsRocherPage2(233,"consoleContextuelle/obstacles/rocher/page2.png",300,300),
        DetailsRocherPage3(234,"consoleContextuelle/obstacles/rocher/page3.png",300,300),

        DetailsRaccourci(235,"consoleContextuelle/obstacles/raccourci/page1.png",300,300),

        /**
         * Trap and dropping detail pages. DetailsPiegeChoc (239) and DetailsPiegeDetenteur (574)
         * carry the values the public constants expose.
         */
        DetailsPiegeChoc(239,"consoleContextuelle/obstacles/piege_et_crotte/piege_subi.png",300,300),
        DetailsPiegeDetenteur(574,"consoleContextuelle/obstacles/piege_et_crotte/piege_subi_nom_detenteur.png",300,300),
        DetailsCrotteChoc(468,"consoleContextuelle/obstacles/piege_et_crotte/crotte_subie.png",300,300),
        DetailsPiegeSansChoc(240,"consoleContextuelle/obstacles/piege_et_crotte/piege_non_subi.png",300,300),

        /**
         * Thief icon 246 shares its identifier with IconeVoleurProchJoueur.
         */
        IconeVoleur(246,"stickys/ic_voleur.png",134,270, 2, 0),

        IconeAttDsLeDos(248,"consoleContextuelle/combat/combat_att_ds_le_dos.png",47,82),

        /**
         * Throwing star object 249 and icon 250. The on-board star, 1251, is a 4 by 4 grid with 15
         * frames over 300 ms.
         */
        Objet_EtoileDeLancer(249,"objets/etoile_de_lancer.png",300,300),
        Icone_Objet_EtoileDeLancer(250,"objets/ic_etoile_lancer.png",70,70),
        EtoileDeLancerSurPlateau(1251,"objets/lancer_etoile.png",480,480,380,380,4,4,15,300),

        IconeRegleSpeVoleur(252,"consoleContextuelle/regles_spe/ic_rs_etoile_lancer.png",76,840, 6, 0),

        /**
         * Top banner halves are declared in the order 1, 3, 4, 5, 6, 2, 7 to 10. This order only
         * affects ordinals and values() iteration, because partieHauteBanniereEquipeDepuisId names
         * each entry. Each is a 3 by 2 grid of 6 frames over 1000 ms.
         */
        BanniereEquipe1(253,"equipes/bannieres/eq1/eq1_haut.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe3(255,"equipes/bannieres/eq3/eq3_haut.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe4(256,"equipes/bannieres/eq4/eq4_haut.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe5(257,"equipes/bannieres/eq5/eq5_haut.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe6(258,"equipes/bannieres/eq6/eq6_haut.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe2(254,"equipes/bannieres/eq2/eq2_haut.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe7(259,"equipes/bannieres/eq7/eq7_haut.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe8(260,"equipes/bannieres/eq8/eq8_haut.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe9(261,"equipes/bannieres/eq9/eq9_haut.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe10(262,"equipes/bannieres/eq10/eq10_haut.png",512,927,179,324,3,2,6,1000),

        /**
         * Bottom halves 371 to 380, with the same layout and declaration order as the tops.
         */
        BanniereEquipe1Bas(371,"equipes/bannieres/eq1/eq1_bas.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe3Bas(373,"equipes/bannieres/eq3/eq3_bas.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe4Bas(374,"equipes/bannieres/eq4/eq4_bas.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe5Bas(375,"equipes/bannieres/eq5/eq5_bas.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe6Bas(376,"equipes/bannieres/eq6/eq6_bas.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe2Bas(372,"equipes/bannieres/eq2/eq2_bas.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe7Bas(377,"equipes/bannieres/eq7/eq7_bas.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe8Bas(378,"equipes/bannieres/eq8/eq8_bas.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe9Bas(379,"equipes/bannieres/eq9/eq9_bas.png",512,927,179,324,3,2,6,1000),
        BanniereEquipe10Bas(380,"equipes/bannieres/eq10/eq10_bas.png",512,927,179,324,3,2,6,1000),

        /**
         * Object count badges x2, x3, x4 and 5+, from 263 to 266.
         */
        IconeIndicateurNbObjetsX2(263,"objets/indicateurs/x2.png",160,160),
        IconeIndicateurNbObjetsX3(264,"objets/indicateurs/x3.png",160,160),
        IconeIndicateurNbObjetsX4(265,"objets/indicateurs/x4.png",160,160),
        IconeIndicateurNbObjets5P(266,"objets/indicateurs/5+.png",160,160),

        IndicateurProprietaireObjet(267,"objets/indicateurs/nom_proprietaire.png",100,180),

        /**
         * The right arrow is declared before the left one, although the left has the lower
         * identifier, 268.
         */
        IndicateurObjetFlecheDrte(269,"objets/indicateurs/fleche_droite.png",241,233, 2,0),
        IndicateurObjetFlecheGche(268,"objets/indicateurs/fleche_gauche.png",241,233, 2,0),

        /**
         * Support-zone highlights, each 506 by 524 like the coloured cell highlights. Within a
         * team, the identifiers go top, bottom, left, right, while the declarations list right
         * before left.
         */
        ZoneSoutienHaut_Eq1(270,"zoneSoutien/surbrillance_haut_eq1.png",506, 524),
        ZoneSoutienBas_Eq1(271,"zoneSoutien/surbrillance_bas_eq1.png",506, 524),
        ZoneSoutienDroite_Eq1(273,"zoneSoutien/surbrillance_droite_eq1.png",506, 524),
        ZoneSoutienGauche_Eq1(272,"zoneSoutien/surbrillance_gauche_eq1.png",506, 524),

        ZoneSoutienHaut_Eq2(274,"zoneSoutien/surbrillance_haut_eq2.png",506, 524),
        ZoneSoutienBas_Eq2(275,"zoneSoutien/surbrillance_bas_eq2.png",506, 524),
        ZoneSoutienDroite_Eq2(277,"zoneSoutien/surbrillance_droite_eq2.png",506, 524),
        ZoneSoutienGauche_Eq2(276,"zoneSoutien/surbrillance_gauche_eq2.png",506, 524),

        ZoneSoutienHaut_Eq3(278,"zoneSoutien/surbrillance_haut_eq3.png",506, 524),
        ZoneSoutienBas_Eq3(279,"zoneSoutien/surbrillance_bas_eq3.png",506, 524),
        ZoneSoutienDroite_Eq3(281,"zoneSoutien/surbrillance_droite_eq3.png",506, 524),
        ZoneSoutienGauche_Eq3(280,"zoneSoutien/surbrillance_gauche_eq3.png",506, 524),

        ZoneSoutienHaut_Eq4(282,"zoneSoutien/surbrillance_haut_eq4.png",506, 524),
        ZoneSoutienBas_Eq4(283,"zoneSoutien/surbrillance_bas_eq4.png",506, 524),
        ZoneSoutienDroite_Eq4(285,"zoneSoutien/surbrillance_droite_eq4.png",506, 524),
        ZoneSoutienGauche_Eq4(284,"zoneSoutien/surbrillance_gauche_eq4.png",506, 524),

        ZoneSoutienHaut_Eq5(286,"zoneSoutien/surbrillance_haut_eq5.png",506, 524),
        ZoneSoutienBas_Eq5(287,"zoneSoutien/surbrillance_bas_eq5.png",506, 524),
        ZoneSoutienDroite_Eq5(289,"zoneSoutien/surbrillance_droite_eq5.png",506, 524),
        ZoneSoutienGauche_Eq5(288,"zoneSoutien/surbrillance_gauche_eq5.png",506, 524),

        ZoneSoutienHaut_Eq6(290,"zoneSoutien/surbrillance_haut_eq6.png",506, 524),
        ZoneSoutienBas_Eq6(291,"zoneSoutien/surbrillance_bas_eq6.png",506, 524),
        ZoneSoutienDroite_Eq6(293,"zoneSoutien/surbrillance_droite_eq6.png",506, 524),
        ZoneSoutienGauche_Eq6(292,"zoneSoutien/surbrillance_gauche_eq6.png",506, 524),

        ZoneSoutienHaut_Eq7(294,"zoneSoutien/surbrillance_haut_eq7.png",506, 524),
        ZoneSoutienBas_Eq7(295,"zoneSoutien/surbrillance_bas_eq7.png",506, 524),
        ZoneSoutienDroite_Eq7(297,"zoneSoutien/surbrillance_droite_eq7.png",506, 524),
        ZoneSoutienGauche_Eq7(296,"zoneSoutien/surbrillance_gauche_eq7.png",506, 524),

        ZoneSoutienHaut_Eq8(298,"zoneSoutien/surbrillance_haut_eq8.png",506, 524),
        ZoneSoutienBas_Eq8(299,"zoneSoutien/surbrillance_bas_eq8.png",506, 524),
        ZoneSoutienDroite_Eq8(301,"zoneSoutien/surbrillance_droite_eq8.png",506, 524),
        ZoneSoutienGauche_Eq8(300,"zoneSoutien/surbrillance_gauche_eq8.png",506, 524),

        ZoneSoutienHaut_Eq9(302,"zoneSoutien/surbrillance_haut_eq9.png",506, 524),
        ZoneSoutienBas_Eq9(303,"zoneSoutien/surbrillance_bas_eq9.png",506, 524),
        ZoneSoutienDroite_Eq9(305,"zoneSoutien/surbrillance_droite_eq9.png",506, 524),
        ZoneSoutienGauche_Eq9(304,"zoneSoutien/surbrillance_gauche_eq9.png",506, 524),

        ZoneSoutienHaut_Eq10(306,"zoneSoutien/surbrillance_haut_eq10.png",506, 524),
        ZoneSoutienBas_Eq10(307,"zoneSoutien/surbrillance_bas_eq10.png",506, 524),
        ZoneSoutienDroite_Eq10(309,"zoneSoutien/surbrillance_droite_eq10.png",506, 524),
        ZoneSoutienGauche_Eq10(308,"zoneSoutien/surbrillance_gauche_eq10.png",506, 524),

        /**
         * Diagonal support zones, two per team, from 310 to 329.
         */
        ZoneSoutienDiag1_Eq1(310,"zoneSoutien/surbrillance_diag1_eq1.png",506, 524),
        ZoneSoutienDiag2_Eq1(311,"zoneSoutien/surbrillance_diag2_eq1.png",506, 524),

        ZoneSoutienDiag1_Eq2(312,"zoneSoutien/surbrillance_diag1_eq2.png",506, 524),
        ZoneSoutienDiag2_Eq2(313,"zoneSoutien/surbrillance_diag2_eq2.png",506, 524),

        ZoneSoutienDiag1_Eq3(314,"zoneSoutien/surbrillance_diag1_eq3.png",506, 524),
        ZoneSoutienDiag2_Eq3(315,"zoneSoutien/surbrillance_diag2_eq3.png",506, 524),

        ZoneSoutienDiag1_Eq4(316,"zoneSoutien/surbrillance_diag1_eq4.png",506, 524),
        ZoneSoutienDiag2_Eq4(317,"zoneSoutien/surbrillance_diag2_eq4.png",506, 524),

        ZoneSoutienDiag1_Eq5(318,"zoneSoutien/surbrillance_diag1_eq5.png",506, 524),
        ZoneSoutienDiag2_Eq5(319,"zoneSoutien/surbrillance_diag2_eq5.png",506, 524),

        ZoneSoutienDiag1_Eq6(320,"zoneSoutien/surbrillance_diag1_eq6.png",506, 524),
        ZoneSoutienDiag2_Eq6(321,"zoneSoutien/surbrillance_diag2_eq6.png",506, 524),

        ZoneSoutienDiag1_Eq7(322,"zoneSoutien/surbrillance_diag1_eq7.png",506, 524),
        ZoneSoutienDiag2_Eq7(323,"zoneSoutien/surbrillance_diag2_eq7.png",506, 524),

        ZoneSoutienDiag1_Eq8(324,"zoneSoutien/surbrillance_diag1_eq8.png",506, 524),
        ZoneSoutienDiag2_Eq8(325,"zoneSoutien/surbrillance_diag2_eq8.png",506, 524),

        ZoneSoutienDiag1_Eq9(326,"zoneSoutien/surbrillance_diag1_eq9.png",506, 524),
        ZoneSoutienDiag2_Eq9(327,"zoneSoutien/surbrillance_diag2_eq9.png",506, 524),

        ZoneSoutienDiag1_Eq10(328,"zoneSoutien/surbrillance_diag1_eq10.png",506, 524),
        ZoneSoutienDiag2_Eq10(329,"zoneSoutien/surbrillance_diag2_eq10.png",506, 524),

        /**
         * All ten share 330, so fromId never returns IconeEquipe2 to 10. They must be reached by
         * name or through iconeEquipeDepuisIdEquipe.
         */
        IconeEquipe1(330,"equipes/ic_equipe_1.png",100,100),
        IconeEquipe2(330,"equipes/ic_equipe_2.png",100,100),
        IconeEquipe3(330,"equipes/ic_equipe_3.png",100,100),
        IconeEquipe4(330,"equipes/ic_equipe_4.png",100,100),
        IconeEquipe5(330,"equipes/ic_equipe_5.png",100,100),
        IconeEquipe6(330,"equipes/ic_equipe_6.png",100,100),
        IconeEquipe7(330,"equipes/ic_equipe_7.png",100,100),
        IconeEquipe8(330,"equipes/ic_equipe_8.png",100,100),
        IconeEquipe9(330,"equipes/ic_equipe_9.png",100,100),
        IconeEquipe10(330,"equipes/ic_equipe_10.png",100,100),

        /**
         * Finish flag 331 and pole 332, then the chequered and gold banners with their bottom
         * halves. These play 6 frames in 600 ms, against 1000 ms for the team banners.
         */
        IconeDrapeauFinCourse(331,"drapeau_fin_course.png",144,144),

        IconeHampeBanniereEquipe(332,"equipes/hampe.png",256,256),
        IconeDamierBanniereEquipe(335,"equipes/bannieres/damier_nb/banniere_tour2_haut.png",512,927,179,324,3,2,6,600),
        IconeDamierBanniereEquipeBas(381,"equipes/bannieres/damier_nb/banniere_tour2_bas.png",512,927,179,324,3,2,6,600),

        IconeDamierOrBanniereEquipe(336,"equipes/bannieres/damier_or/banniere_tour3_haut.png",512,927,179,324,3,2,6,600),
        IconeDamierOrBanniereEquipeBas(382,"equipes/bannieres/damier_or/banniere_tour3_bas.png",512,927,179,324,3,2,6,600),

        /**
         * Warning icon 339, then three classification sprites that share 340 with very different
         * sizes: the background is 2308 by 231 and the score ovals are 404 by 595.
         */
        IconeAttention(339,"attention_transp.png",451,500),

        IndicateurClassementBackground(340,"indicateurClassement/background.png",2308,231),
        IndicateurClassementScoreMax(340,"indicateurClassement/score_max_ovale.png",404,595),
        IndicateurClassementScoreMin(340,"indicateurClassement/score_min_ovale.png",404,595),

        /**
         * Padlock: two frames in one row, duration 0.
         */
        IconeCadenas(341,"indicateurClassement/cadenas.png",214, 386, 2, 0),

        /**
         * Selection indicator: a row of 5 frames over 175 ms.
         */
        IndicateurJoueurSelectionne(342,"selection_joueur.png", 468, 2405, 5,175),

        /**
         * Console team icons 343 to 352, with team N at 342 + N.
         */
        IconeEquipe1ConsoleContextuelle(343,"equipes/ic_equipe_1_cc.png",100,100),
        IconeEquipe2ConsoleContextuelle(344,"equipes/ic_equipe_2_cc.png",100,100),
        IconeEquipe3ConsoleContextuelle(345,"equipes/ic_equipe_3_cc.png",100,100),
        IconeEquipe4ConsoleContextuelle(346,"equipes/ic_equipe_4_cc.png",100,100),
        IconeEquipe5ConsoleContextuelle(347,"equipes/ic_equipe_5_cc.png",100,100),
        IconeEquipe6ConsoleContextuelle(348,"equipes/ic_equipe_6_cc.png",100,100),
        IconeEquipe7ConsoleContextuelle(349,"equipes/ic_equipe_7_cc.png",100,100),
        IconeEquipe8ConsoleContextuelle(350,"equipes/ic_equipe_8_cc.png",100,100),
        IconeEquipe9ConsoleContextuelle(351,"equipes/ic_equipe_9_cc.png",100,100),
        IconeEquipe10ConsoleContextuelle(352,"equipes/ic_equipe_10_cc.png",100,100),

        /**
         * Abstract team icon 353, 100 by 100.
         */
        AbstractIconeEquipe(true,353,"",100,100),

        /**
         * Classification icons 354 to 356.
         */
        IndicateurClassement_IconeSmartphone(354,"indicateurClassement/smartphone.png",293, 287),
        IndicateurClassement_IconeD6(355,"indicateurClassement/d6.png",293, 287),
        IndicateurClassement_IconeSmartphoneD6(356,"indicateurClassement/smartphone_d6.png",293, 287),

        /**
         * Top menu pieces 357 to 363. IconePhasesTour is a 4-frame strip whose frames
         * indexFramePhaseDuTour picks. IconeFinDeTour and IconeFinDePartie share 364 and the same
         * 3 by 3 grid of 8 frames.
         */
        BackgroundMenuHautGauche(357,"menuHaut/menu_gauche.png",111, 228),
        BackgroundMenuHautCentreGauche(358,"menuHaut/menu_centre_gauche2.png", 109, 144),
        IconeDrapeauMenuHautCentre(359,"menuHaut/drapeau.png",115, 115),
        IconePhasesTour(360,"menuHaut/ic_phases_tour.png",257, 2056,4,0),
        BackgroundMenuHautCentreDroit(361,"menuHaut/menu_centre_droit.png",109, 235),
        BackgroundMenuHautDroite(362,"menuHaut/menu_droite.png",111, 627),
        BackgroundPseudo(363,"menuHaut/pancarte_prochain_joueur_1.png",110,198),
        IconeFinDeTour(364,"menuHaut/ic_fin_de_tour.png", 618,618, 3, 3, 8, 1000),
        IconeFinDePartie(364,"menuHaut/ic_fin_partie.png", 618,618, 3, 3, 8, 1000),


        /**
         * Lizard man icon 365, shared with IconeHommeLezardProchJoueur.
         */
        IconeHommeLezard(365,"stickys/ic_homme_lezard.png",134,270, 2, 0),

        /**
         * Poison and movement icons use the same 5-frame, 200 ms strip layout as IconeChoc.
         */
        IconePoison(366,"stickys/poison.png",254,1272,58,290,5,1,5,200),

        IconeAttDeMorsure(367,"consoleContextuelle/combat/combat_att_morsure.png",46,36),

        IconeDeplacement(368,"stickys/icone_depl.png",254,1272,58,290,5,1,5,200),

        /**
         * The shock animations share 369 and the pestiferation animations share 370, so fromId
         * returns AnimationChoc and AnimationPestiferation for those numbers. The small shock's
         * bitmap, 2500 by 2500, equals its drawn size, while the big shock's bitmap is 1000 by
         * 1000.
         */
        AnimationChoc(369,"choc/anim_choc.png",2500,2500,1000, 1000,5,5,22,1500),
        AnimationPetitChoc(369,"choc/anim_petit_choc.png",2500,2500, 2500, 2500,5,5,22,1500),
        AnimationPestiferation(370,"choc/anim_choc_pestiferation.png",1350, 3600, 473, 1260,8,3,24,1000),
        /**
         * Directional pestiferation: left and right are 2960 by 5920, up and down the swapped 5920
         * by 2960. Each is a 6 by 6 grid of 33 frames over 2000 ms.
         */
        AnimationPestiferationGauche(370,"choc/anim_pestiferation_gauche.png",2960,5920,960,1920,6,6,33,2000),
        AnimationPestiferationDroite(370,"choc/anim_pestiferation_droite.png",2960,5920,960,1920,6,6,33,2000),
        AnimationPestiferationHaut(370,"choc/anim_pestiferation_haut.png",5920,2960,1920,960,6,6,33,2000),
        AnimationPestiferationBas(370,"choc/anim_pestiferation_bas.png",5920,2960,1920,960,6,6,33,2000),

        /**
         * Team symbol halves: bottoms 393 to 402 are declared before tops 383 to 392.
         */
        IconeEquipe1Bas(393,"equipes/icones/symb_eq_1_b.png",256,309,90,108, 1,1,1,0),
        IconeEquipe2Bas(394,"equipes/icones/symb_eq_2_b.png",256,309,90,108, 1,1,1,0),
        IconeEquipe3Bas(395,"equipes/icones/symb_eq_3_b.png",256,309,90,108, 1,1,1,0),
        IconeEquipe4Bas(396,"equipes/icones/symb_eq_4_b.png",256,309,90,108, 1,1,1,0),
        IconeEquipe5Bas(397,"equipes/icones/symb_eq_5_b.png",256,309,90,108, 1,1,1,0),
        IconeEquipe6Bas(398,"equipes/icones/symb_eq_6_b.png",256,309,90,108, 1,1,1,0),
        IconeEquipe7Bas(399,"equipes/icones/symb_eq_7_b.png",256,309,90,108, 1,1,1,0),
        IconeEquipe8Bas(400,"equipes/icones/symb_eq_8_b.png",256,309,90,108, 1,1,1,0),
        IconeEquipe9Bas(401,"equipes/icones/symb_eq_9_b.png",256,309,90,108, 1,1,1,0),
        IconeEquipe10Bas(402,"equipes/icones/symb_eq_10_b.png",256,309,90,108, 1,1,1,0),

        IconeEquipe1Haut(383,"equipes/icones/symb_eq_1_h.png",256,309,90,108, 1,1,1,0),
        IconeEquipe2Haut(384,"equipes/icones/symb_eq_2_h.png",256,309,90,108, 1,1,1,0),
        IconeEquipe3Haut(385,"equipes/icones/symb_eq_3_h.png",256,309,90,108, 1,1,1,0),
        IconeEquipe4Haut(386,"equipes/icones/symb_eq_4_h.png",256,309,90,108, 1,1,1,0),
        IconeEquipe5Haut(387,"equipes/icones/symb_eq_5_h.png",256,309,90,108, 1,1,1,0),
        IconeEquipe6Haut(388,"equipes/icones/symb_eq_6_h.png",256,309,90,108, 1,1,1,0),
        IconeEquipe7Haut(389,"equipes/icones/symb_eq_7_h.png",256,309,90,108, 1,1,1,0),
        IconeEquipe8Haut(390,"equipes/icones/symb_eq_8_h.png",256,309,90,108, 1,1,1,0),
        IconeEquipe9Haut(391,"equipes/icones/symb_eq_9_h.png",256,309,90,108, 1,1,1,0),
        IconeEquipe10Haut(392,"equipes/icones/symb_eq_10_h.png",256,309,90,108, 1,1,1,0),

        /**
         * Special-rule icons 403 to 411, each 76 by 70 in the four-argument form.
         */
        IconeRSAttDsLeDos(403,"consoleContextuelle/regles_spe/ic_rs_att_dos.png",76,70),
        IconeRSAttEmpoisonnee(404,"consoleContextuelle/regles_spe/ic_rs_att_empoisonnee.png",76,70),
        IconeRSDesamorcage(405,"consoleContextuelle/regles_spe/ic_rs_desamorcage.png",76,70),
        IconeRSInitiative(406,"consoleContextuelle/regles_spe/ic_rs_init.png",76,70),
        IconeRSAttDeMorsure(407,"consoleContextuelle/regles_spe/ic_rs_morsure.png",76,70),
        IconeRSPeste(408,"consoleContextuelle/regles_spe/ic_rs_peste.png",76,70),
        IconeRSRapide(409,"consoleContextuelle/regles_spe/ic_rs_rapide.png",76,70),
        IconeRSCapaCerebrales(410,"consoleContextuelle/regles_spe/ic_rs_capa_cerebrales.png",76,70),
        IconeRSPrefereTaper(411,"consoleContextuelle/regles_spe/ic_rs_prefere_taper.png",76,70),

        IconeRSInfecte(418,"consoleContextuelle/regles_spe/ic_rs_infecte.png",76,70),
        /**
         * Reinforcement rule: 228 by 560, a 4 by 3 grid of 11 frames with duration 0.
         */
        IconeRSRenforcement(419,"consoleContextuelle/regles_spe/ic_rs_renforcement.png",228,560, 4, 3,11,0),

        /**
         * Infected trap pages 420 and 599, the values behind the two public infected-trap
         * constants.
         */
        DetailsPiegeInfecte(420,"consoleContextuelle/obstacles/piege_et_crotte/piege_infecte.png",300,300),
        DetailsPiegeInfecteNonSubi(599,"consoleContextuelle/obstacles/piege_et_crotte/piege_infecte_non_subi.png",300,300),

        /**
         * The infected shortcut reuses the shortcut layout (4 by 4, 16 frames, 600 ms) under its
         * own identifier, 421. recupererSpriteDepuisTypeObstacle returns it when estInfecte is
         * true.
         */
        RaccourciInfecte(421,"obstacles/raccourci_infecte.png",1440,1440,888,888,4,4,16,600),

        /**
         * Likes-gifts rule in two frames, then the double trigger rule 424 and its page 425.
         */
        IconeRSAimeLesCadeaux(422,"consoleContextuelle/regles_spe/ic_rs_aime_les_cadeaux.png", 76,140, 2, 0),

        IconeRSPiegeADoubleDetente(424,"consoleContextuelle/regles_spe/ic_rs_piege_double_detente.png", 76,70,1, 0),

        DetailsDoubleDentePage1(425,"consoleContextuelle/double_detente/double_detente.png",300,300),

        /**
         * Rule icons 426 to 441 plus 552, each one frame with duration 0 in the six-argument form.
         * The profile icons are 76 by 60 and the rest 76 by 70.
         */
        IconeRSLourd(426,"consoleContextuelle/regles_spe/ic_rs_lourd.png",76,70,1, 0),
        IconeRSCostaud(427,"consoleContextuelle/regles_spe/ic_rs_costaud.png",76,70,1, 0),
        IconeRSVitPourCogner(428,"consoleContextuelle/regles_spe/ic_rs_vit_pour_cogner.png",76,70,1, 0),
        IconeRSCognerCaMotive(429,"consoleContextuelle/regles_spe/ic_rs_cogner_ca_motive.png",76,70,1, 0),
        IconeRSCognerCaSurmotive(430,"consoleContextuelle/regles_spe/ic_rs_cogner_ca_surmotive.png",76,70,1, 0),
        IconeRSPeureux(431,"consoleContextuelle/regles_spe/ic_rs_peureux.png",76,70,1, 0),
        IconeRSLeger(432,"consoleContextuelle/regles_spe/ic_rs_leger.png",76,70,1, 0),
        IconeRSAffiniteLances(433,"consoleContextuelle/regles_spe/ic_rs_affinite_avec_les_lances.png",76,70,1, 0),
        IconeRSAgile(434,"consoleContextuelle/regles_spe/ic_rs_agile.png",76,70,1, 0),
        IconeRSAffinitePieges(435,"consoleContextuelle/regles_spe/ic_rs_affinite_avec_les_pieges.png",76,70,1, 0),
        IconeRSVicieuxGob(436,"consoleContextuelle/regles_spe/ic_rs_vicieux.png",76,70,1, 0),
        IconeRSVicieuxHB(552,"consoleContextuelle/regles_spe/ic_rs_vicieux_hb.png",76,70,1, 0),
        IconeRSPeauEcailleuse(437,"consoleContextuelle/regles_spe/ic_rs_peau_ecailleuse.png",76,70,1, 0),
        IconeRSSacAPiege(438,"consoleContextuelle/regles_spe/ic_rs_sac_a_pieges.png",76,70,1, 0),
        IconeRSProfilSprinteur(439,"consoleContextuelle/regles_spe/ic_rs_profil_sprinteur.png",76,60,1, 0),
        IconeRSProfilMixte(440,"consoleContextuelle/regles_spe/ic_rs_profil_mixte.png",76,60,1, 0),
        IconeRSProfilCogneur(441,"consoleContextuelle/regles_spe/ic_rs_profil_cogneur.png",76,60,1, 0),

        /**
         * Console tabs, 84 by 152, two frames each. OngletPiege (530) is declared between the
         * obstacle tab and the coin tab (447).
         */
        OngletFermer(442,"consoleContextuelle/onglets/tab_fermer.png", 84,152, 2, 0),
        OngletPerso(443,"consoleContextuelle/onglets/tab_perso.png", 84,152, 2, 0),
        OngletEquipe(444,"consoleContextuelle/onglets/tab_equipe.png", 84,152, 2, 0),
        OngletCombat(445,"consoleContextuelle/onglets/tab_combat.png", 84,152, 2, 0),
        OngletObstacle(446,"consoleContextuelle/onglets/tab_obstacle.png", 84,152, 2, 0),
        OngletPiege(530,"consoleContextuelle/onglets/tab_piege.png", 84,152, 2, 0),
        OngletPiece(447,"consoleContextuelle/onglets/tab_pieces.png", 84,152, 2, 0),

        /**
         * Tooltip sprites: drawn 360 by 370 from a 126 by 130 bitmap, one frame, duration 0, the
         * same as the direction arrows.
         */
        InfobulleGrosChoc(448,"infobulles/ic_gros_choc.png", 360,370, 126, 130,1,1,1,0),
        InfobullePetitChoc(449,"infobulles/ic_petit_choc.png", 360,370, 126, 130,1,1,1,0),
        InfobulleGrosChocBouclier(450,"infobulles/ic_gros_choc_bouclier.png", 360,370, 126, 130,1,1,1,0),
        InfobullePetitChocBouclier(451,"infobulles/ic_petit_choc_bouclier.png", 360,370, 126, 130,1,1,1,0),
        InfobullePiecex1(452,"infobulles/ic_piece.png", 360,370, 126, 130,1,1,1,0),
        InfobullePiecex2(453,"infobulles/ic_piece_x2.png", 360,370, 126, 130,1,1,1,0),
        InfobullePiecex3(454,"infobulles/ic_piece_x3.png", 360,370, 126, 130,1,1,1,0),
        InfobullePiecex4(455,"infobulles/ic_piece_x4.png", 360,370, 126, 130,1,1,1,0),
        InfobullePiecex5(456,"infobulles/ic_piece_x5.png", 360,370, 126, 130,1,1,1,0),
        InfobulleCrotte(457,"infobulles/ic_crotte.png", 360,370, 126, 130,1,1,1,0),
        InfobullePestePositif(458,"infobulles/ic_peste.png", 360,370, 126, 130,1,1,1,0),
        InfobulleAimeLesCadeaux(459,"infobulles/ic_aime_les_cadeaux.png", 360,370, 126, 130,1,1,1,0),
        InfobulleAttDeMorsurePositif(460,"infobulles/ic_att_de_morsure.png", 360,370, 126, 130,1,1,1,0),
        InfobulleAttDsLeDosPositif(461,"infobulles/ic_att_ds_le_dos.png", 360,370, 126, 130,1,1,1,0),
        InfobulleDesamorcagePositif(462,"infobulles/ic_desamorcage.png", 360,370, 126, 130,1,1,1,0),
        InfobulleCombatNegatif(464,"infobulles/ic_comb_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleCombatPositif(463,"infobulles/ic_comb_positif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleBiberon(465,"infobulles/ic_bib.png", 360,370, 126, 130,1,1,1,0),
        InfobulleTrou(473,"infobulles/ic_trou.png", 360,370, 126, 130,1,1,1,0),
        InfobulleRaccourci(474,"infobulles/ic_raccourci.png", 360,370, 126, 130,1,1,1,0),

        /**
         * Both defusing pages share 475, so fromId(475) returns DetailsDesamorcage.
         */
        DetailsDesamorcage(475,"consoleContextuelle/obstacles/piege_et_crotte/desamorcage_details.png",300,300),
        DetailsDesamorcageNegatif(475,"consoleContextuelle/obstacles/piege_et_crotte/desamorcage_details_negatifs.png",300,300),

        InfobulleDesamorcageNegatif(469,"infobulles/ic_desamorcage_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleAttDsLeDosNegatif(470,"infobulles/ic_att_ds_le_dos_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleAttDeMorsureNegatif(471,"infobulles/ic_att_de_morsure_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobullePesteNegatif(472,"infobulles/ic_peste_negatif.png", 360,370, 126, 130,1,1,1,0),

        OngletPestiferation(476,"consoleContextuelle/onglets/tab_peste.png", 84,152, 2, 0),
        InfobulleInfecte(477,"infobulles/ic_infecte.png", 360,370, 126, 130,1,1,1,0),
        OngletInfecte(478,"consoleContextuelle/onglets/tab_infecte.png", 84,152, 2, 0),
        DetailsAimeLesKDOS(479,"consoleContextuelle/aime_les_cadeaux/page1.png",300,300),
        OngletAimeLesCadeaux(480,"consoleContextuelle/onglets/tab_aime_les_cadeaux.png", 84,152, 2, 0),

        InfobulleSonPreprePiege(481,"infobulles/ic_propre_piege.png", 360,370, 126, 130,1,1,1,0),
        InfobullePetitChocSansBouclier(482,"infobulles/ic_petit_choc_sans_bouclier.png", 360,370, 126, 130,1,1,1,0),
        InfobulleGrosChocSansBouclier(483,"infobulles/ic_gros_choc_sans_bouclier.png", 360,370, 126, 130,1,1,1,0),

        /**
         * Reverse tooltips 484 to 511 keep the same sizes and take their images from the reverse
         * folder.
         */
        InfobulleReverseGrosChoc(484,"infobulles/reverse/ic_gros_choc.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePetitChoc(485,"infobulles/reverse/ic_petit_choc.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseGrosChocBouclier(486,"infobulles/reverse/ic_gros_choc_bouclier.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePetitChocBouclier(487,"infobulles/reverse/ic_petit_choc_bouclier.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePiecex1(488,"infobulles/reverse/ic_piece.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePiecex2(489,"infobulles/reverse/ic_piece_x2.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePiecex3(490,"infobulles/reverse/ic_piece_x3.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePiecex4(491,"infobulles/reverse/ic_piece_x4.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePiecex5(492,"infobulles/reverse/ic_piece_x5.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseCrotte(493,"infobulles/reverse/ic_crotte.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePestePositif(494,"infobulles/reverse/ic_peste.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseAimeLesCadeaux(495,"infobulles/reverse/ic_aime_les_cadeaux.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseAttDeMorsurePositif(496,"infobulles/reverse/ic_att_de_morsure.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseAttDsLeDosPositif(497,"infobulles/reverse/ic_att_ds_le_dos.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseDesamorcagePositif(498,"infobulles/reverse/ic_desamorcage.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseCombatNegatif(500,"infobulles/reverse/ic_comb_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseCombatPositif(499,"infobulles/reverse/ic_comb_positif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseBiberon(501,"infobulles/reverse/ic_bib.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseTrou(506,"infobulles/reverse/ic_trou.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseRaccourci(507,"infobulles/reverse/ic_raccourci.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseDesamorcageNegatif(502,"infobulles/reverse/ic_desamorcage_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseAttDsLeDosNegatif(503,"infobulles/reverse/ic_att_ds_le_dos_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseAttDeMorsureNegatif(504,"infobulles/reverse/ic_att_de_morsure_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePesteNegatif(505,"infobulles/reverse/ic_peste_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseInfecte(508,"infobulles/reverse/ic_infecte.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseSonPreprePiege(509,"infobulles/reverse/ic_propre_piege.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReversePetitChocSansBouclier(510,"infobulles/reverse/ic_petit_choc_sans_bouclier.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseGrosChocSansBouclier(511,"infobulles/reverse/ic_gros_choc_sans_bouclier.png", 360,370, 126, 130,1,1,1,0),

        /**
         * Dotted blue highlight 512 and aerodynamics rule 513.
         */
        SurbrillanceCasePointilles(512,"surbrillanceCase_bleue_pointilles.png",506,524),

        IconeRSMaitriseDeLAerodynamisme(513,"consoleContextuelle/regles_spe/ic_rs_aerodynamisme.png",76,70,1,0),

        /**
         * The ice obstacles share a 4 by 4 grid and 1000 ms, but use 13, 14, 9 and 11 frames for
         * up, down, left and right.
         */
        ObstacleVerglasHaut(514,"obstacles/verglas_haut.png",1752,1816,612,636,4,4,13,1000),
        ObstacleVerglasBas(515,"obstacles/verglas_bas.png",1752,1816,612,636,4,4,14,1000),
        ObstacleVerglasGauche(516,"obstacles/verglas_gauche.png",1752,1816,612,636,4,4,9,1000),
        ObstacleVerglasDroite(517,"obstacles/verglas_droite.png",1752,1816,612,636,4,4,11,1000),

        /**
         * Ice detail pages 518 to 521, the chain starting at 12 * 43 + 2.
         */
        DetailsVerglasBasPage1(518,"consoleContextuelle/obstacles/verglas/bas_page1.png",300,300),
        DetailsVerglasHautPage1(519,"consoleContextuelle/obstacles/verglas/haut_page1.png",300,300),
        DetailsVerglasDrtPage1(520,"consoleContextuelle/obstacles/verglas/droite_page1.png",300,300),
        DetailsVerglasGchPage1(521,"consoleContextuelle/obstacles/verglas/gauche_page1.png",300,300),

        /**
         * Ice tooltips: each reverse identifier is one less than the plain one, for example 522
         * and 523 for up.
         */
        InfobulleReverseVerglasBas(524,"infobulles/reverse/ic_verglas_bas.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseVerglasHaut(522,"infobulles/reverse/ic_verglas_haut.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseVerglasDrte(528,"infobulles/reverse/ic_verglas_droite.png", 360,370, 126, 130,1,1,1,0),
        InfobulleReverseVerglasGche(526,"infobulles/reverse/ic_verglas_gauche.png", 360,370, 126, 130,1,1,1,0),

        InfobulleVerglasBas(525,"infobulles/ic_verglas_bas.png", 360,370, 126, 130,1,1,1,0),
        InfobulleVerglasHaut(523,"infobulles/ic_verglas_haut.png", 360,370, 126, 130,1,1,1,0),
        InfobulleVerglasDrte(529,"infobulles/ic_verglas_droite.png", 360,370, 126, 130,1,1,1,0),
        InfobulleVerglasGche(527,"infobulles/ic_verglas_gauche.png", 360,370, 126, 130,1,1,1,0),

        /**
         * Klaxon count icon: a 3 by 2 grid of 6 frames, duration 0; the team icon, 532, is a
         * single frame.
         */
        UtilKlaxonIcNbKlaxons(531,"boutonsChoixKlaxon/ic_nb_klaxons.png", 320, 480, 3, 2,6,0),
        UtilKlaxonIcEquipe(532,"boutonsChoixKlaxon/ic_equipe.png", 105,83),

        /**
         * Console separators and navigation: the page button is a 2 by 1 grid and the arrows have
         * two frames each.
         */
        SeparateurHorizConsoleContex(549,"consoleContextuelle/sep_horiz.png", 3,397),
        ConsoleContextSepPage(550,"consoleContextuelle/navigation/bouton_page.png", 42, 78, 2,1, 2,0),
        ConsContexFlecheGauche(209,"consoleContextuelle/navigation/gauche.png", 55,160, 2,0),
        ConsContexFlecheDroite(210,"consoleContextuelle/navigation/droite.png", 55,160, 2,0),
        ConsContexSepVert(551,"consoleContextuelle/navigation/sep_vert.png", 120,5),

        /**
         * Free use and free transport rule icons, 553 and 554.
         */
        IconeUtilObjGratuire(553,"consoleContextuelle/ic_rs_objets/ic_util_gratuite.png", 76,70),
        IconeTransportObjGratuit(554,"consoleContextuelle/ic_rs_objets/ic_transport_gratuit.png", 76,70),

        /**
         * Four top menu backgrounds share 533, so fromId(533) returns BackgroundMenuHaut. The
         * inverted ones use the ten-argument form, drawing hauteur 386 from a bitmap hauteur of
         * 270.
         */
        BackgroundMenuHaut(533,"menuHaut/background.png", 333, 1440),
        BackgroundMenuHautInverted(533,"menuHaut/background_inverted.png", 386, 1440,270, 1008, 1, 1,1,0),
        BackgroundMenuHautTablette(533,"menuHaut/background_tablette.png", 333, 2880),
        BackgroundMenuHautTabletteInverted(533,"menuHaut/background_tablette_inverted.png", 386, 2880,270, 2015, 1, 1,1,0),
        /**
         * Animated leaves and ivy for the top menu. Leaves 1 to 3 are 3 by 3 grids of 8 or 9
         * frames over 1000 ms.
         */
        Feuille_1_MenuHaut(534,"menuHaut/feuille_1.png", 516, 591, 3, 3, 8, 1000),
        Feuille_2_MenuHaut(535,"menuHaut/feuille_2.png", 531, 894, 3, 3, 9, 1000),
        Feuille_3_MenuHaut(541,"menuHaut/feuille_3.png", 480, 468, 3, 3, 9, 1000),
        LierreMenuHaut(536,"menuHaut/lierre.png", 450, 1440),
        LierreMenuHautTablette(536,"menuHaut/lierre_tablette.png", 450, 2880),
        PancarteJoueurLocalMenuHaut(537,"menuHaut/pancarte_joueur_local.png", 123, 264),
        /**
         * Three score bubble colours share 538.
         */
        BulleClassementRougeMenuHaut(538,"menuHaut/fond_score_rouge.png", 143, 145),
        BulleClassementVertMenuHaut(538,"menuHaut/fond_score_vert.png", 143, 145),
        BulleClassementBleuMenuHaut(538,"menuHaut/fond_score_bleu.png", 143, 145),
        DrapeauSupMenuHaut(539,"menuHaut/drapeau_sup.png", 672, 711, 3, 3, 9, 1000),
        FondNbToursMenuHaut(540,"menuHaut/fond_nb_tours.png", 85, 172),
        PancarteJoueurActifMenuHaut(542,"menuHaut/pancarte_joueur_actif.png", 120, 230),
        PancarteProchainJoueur1MenuHaut(543,"menuHaut/pancarte_prochain_joueur_1.png", 110, 198),
        PancarteProchainJoueur2MenuHaut(544,"menuHaut/pancarte_prochain_joueur_2.png", 110, 198),

        /**
         * Next-player icons reuse the sticky identifiers 194 to 201, 365 and 246, with 206 by 206
         * images. Only the dark elf has a distinct number, 603.
         */
        IconeGobelinProchJoueur(194,"menuHaut/ic_persos/ic_gobelin.png",206,206),
        IconeBebeProchJoueur(201,"menuHaut/ic_persos/ic_bebe.png",206,206),
        IconeElfeProchJoueur(195,"menuHaut/ic_persos/ic_elfe.png",206,206),
        IconeMagicienneProchJoueur(196,"menuHaut/ic_persos/ic_magicienne.png",206,206),
        IconeHumainProchJoueur(197,"menuHaut/ic_persos/ic_humain.png",206,206),
        IconeHommeBeteProchJoueur(198,"menuHaut/ic_persos/ic_homme_bete.png",206,206),
        IconeOrcProchJoueur(199,"menuHaut/ic_persos/ic_orc.png",206,206),
        IconeNainProchJoueur(200,"menuHaut/ic_persos/ic_nain.png",206,206),
        IconeHommeLezardProchJoueur(365,"menuHaut/ic_persos/ic_homme_lezard.png",206,206),
        IconeVoleurProchJoueur(246,"menuHaut/ic_persos/ic_voleur.png",206,206),

        /**
         * Top menu arrows: right is declared first at 547, left at 546, two frames each.
         */
        FlecheDrteMenuHaut(547,"menuHaut/fleches_nav/fleche_droite.png", 99, 168, 2, 0),
        FlecheGcheMenuHaut(546,"menuHaut/fleches_nav/fleche_gauche.png", 99, 168, 2, 0),
        /**
         * Crown: a 3 by 4 grid of 10 frames over 800 ms.
         */
        SpriteCouronne(548,"equipes/couronne/couronne.png", 1808,1824,596,600,3,4,10,800),

        /**
         * Teammate object rule icon 555.
         */
        IconeObjCoequipier(555,"consoleContextuelle/ic_rs_objets/ic_obj_coeq.png", 76,70),

        /**
         * Abstract console team icons 556 to 566. Unlike the other abstract entries, the per-team
         * ones carry an image path.
         */
        AbstractIconeEquipeConsoleContextuelle(true,556,"",115,99),

        AbstractIconeEquipe_1_ConsoleContextuelle(true,557,"consoleContextuelle/equipes/eq_1.png",115,99),
        AbstractIconeEquipe_2_ConsoleContextuelle(true,558,"consoleContextuelle/equipes/eq_2.png",115,99),
        AbstractIconeEquipe_3_ConsoleContextuelle(true,559,"consoleContextuelle/equipes/eq_3.png",115,99),
        AbstractIconeEquipe_4_ConsoleContextuelle(true,560,"consoleContextuelle/equipes/eq_4.png",115,99),
        AbstractIconeEquipe_5_ConsoleContextuelle(true,561,"consoleContextuelle/equipes/eq_5.png",115,99),
        AbstractIconeEquipe_6_ConsoleContextuelle(true,562,"consoleContextuelle/equipes/eq_6.png",115,99),
        AbstractIconeEquipe_7_ConsoleContextuelle(true,563,"consoleContextuelle/equipes/eq_7.png",115,99),
        AbstractIconeEquipe_8_ConsoleContextuelle(true,564,"consoleContextuelle/equipes/eq_8.png",115,99),
        AbstractIconeEquipe_9_ConsoleContextuelle(true,565,"consoleContextuelle/equipes/eq_9.png",115,99),
        AbstractIconeEquipe_10_ConsoleContextuelle(true,566,"consoleContextuelle/equipes/eq_10.png",115,99),

        /**
         * Console team flag 567 and player name back 568, then the combat icons 569 to 572.
         */
        IconeDrapeauEquipeConsoleContextuelle(567,"consoleContextuelle/equipes/ic_drapeau.png",100,100),
        IconeBackNomJoueurConsoleContextuelle(568,"consoleContextuelle/equipes/ic_back_nom_joueur.png",44,118),

        IconeAttEmpoisonnee(569,"consoleContextuelle/combat/combat_att_empoisonnee.png",47,82),
        IconeAttInit(570,"consoleContextuelle/combat/combat_init.png",85,88),

        IconeAttEmpoisonneeSubie(571,"consoleContextuelle/combat/combat_empoisonnement_subi.png",100,100),
        IconeAttEmpoisonneeReussie(572,"consoleContextuelle/combat/combat_empoisonnement_reussi.png",100,100),

        /**
         * Obstacle icons for the contextual window, 575 to 584 and 586; the abstract one is 585.
         */
        IconeObsFenContext_Piege(575,"consoleContextuelle/obstacles/piege_et_crotte/icone_piege.png",100,100),
        IconeObsFenContext_PiegeInfecte(586,"consoleContextuelle/obstacles/piege_et_crotte/icone_piege_infecte.png",100,100),
        IconeObsFenContext_Crotte(576,"consoleContextuelle/obstacles/piege_et_crotte/icone_crotte.png",100,100),
        IconeObsFenContext_Mur(577,"consoleContextuelle/obstacles/mur/icone.png",100,100),
        IconeObsFenContext_Rocher(578,"consoleContextuelle/obstacles/rocher/icone.png",100,100),
        IconeObsFenContext_Trou(580,"consoleContextuelle/obstacles/trou/icone.png",100,100),
        IconeObsFenContext_Raccourci(579,"consoleContextuelle/obstacles/raccourci/icone.png",100,100),
        IconeObsFenContext_VerglasBas(581,"consoleContextuelle/obstacles/verglas/icone_bas.png",100,100),
        IconeObsFenContext_VerglasHaut(582,"consoleContextuelle/obstacles/verglas/icone_haut.png",100,100),
        IconeObsFenContext_VerglasGche(583,"consoleContextuelle/obstacles/verglas/icone_gauche.png",100,100),
        IconeObsFenContext_VerglasDrte(584,"consoleContextuelle/obstacles/verglas/icone_droite.png",100,100),
        AbstractIconeObsFenContext(true,585,"",100,100),

        /**
         * Obstacle clover 587, plague pages 588 and 589, coin pages 590 to 593, and the
         * likes-gifts icon 594.
         */
        IconeObsTrefle(587,"consoleContextuelle/obstacles/piege_et_crotte/ic_trefle.png",45,45),

        IconeConsContexRSPeste(588,"consoleContextuelle/pestiferation/ic_rs_peste.png", 100,100),
        ConsContexRSPeste(589,"consoleContextuelle/pestiferation/page1.png", 300, 300),

        IconeConsContexPiece(590,"consoleContextuelle/pieces/icone.png",100,100),
        ConsContexPiece(591,"consoleContextuelle/pieces/page1.png", 300, 300),
        ConsContexPieceBack(592,"consoleContextuelle/pieces/back_normal.png", 300, 300),
        ConsContexPieceBackWarning(593,"consoleContextuelle/pieces/back_warning.png", 300, 300),

        IconeConsContexAimeLesCadeaux(594,"consoleContextuelle/aime_les_cadeaux/icone.png", 100,100),

        /**
         * Console miniature back 595, then the close, switch and navigation icons 596 to 598.
         */
        BackConsoleContextuelleMiniature(595,"consoleContextuelle/backConsoleContextuelleMiniature.png",59,50),

        IcConsoleContextuelleClose(596,"consoleContextuelle/ic_close.png",231,130),
        IcConsoleContextuelleSwitch(597,"consoleContextuelle/ic_switch.png", 231,130),
        IcConsoleContextuelleNav(598,"consoleContextuelle/ic_nav.png", 231,130),

        /**
         * Blood chalice bearer rule: six frames in one row.
         */
        IconeRSPorteurDeCaliceDeSang(600,"consoleContextuelle/regles_spe/ic_rs_calice_de_sang.png",76,420,6,0),
        IconeRSPoignardDeSang(601,"consoleContextuelle/regles_spe/ic_rs_poignard_de_sang.png", 76,70,1, 0),

        /**
         * Dark elf icons 602 and 603; the dark elf is the only character whose next-player icon
         * has its own identifier.
         */
        IconeElfeNoir(602,"stickys/ic_elfe_noir.png",134,270, 2, 0),
        IconeElfeNoirProchJoueur(603,"menuHaut/ic_persos/ic_elfe_noir.png",206,206),

        /**
         * Chalice level icons 604 to 608 and objects 609 to 613, used by the two object mappings
         * for CaliceDeSangNiv1 to Niv5.
         */
        Icone_Objet_CaliceDeSang_Niv1(604,"objets/ic_calice_niv1.png",70,70),
        Icone_Objet_CaliceDeSang_Niv2(605,"objets/ic_calice_niv2.png",70,70),
        Icone_Objet_CaliceDeSang_Niv3(606,"objets/ic_calice_niv3.png",70,70),
        Icone_Objet_CaliceDeSang_Niv4(607,"objets/ic_calice_niv4.png",70,70),
        Icone_Objet_CaliceDeSang_Niv5(608,"objets/ic_calice_niv5.png",70,70),

        Objet_CaliceDeSang_Niv1(609,"objets/calice_niv1.png",300,300),
        Objet_CaliceDeSang_Niv2(610,"objets/calice_niv2.png",300,300),
        Objet_CaliceDeSang_Niv3(611,"objets/calice_niv3.png",300,300),
        Objet_CaliceDeSang_Niv4(612,"objets/calice_niv4.png",300,300),
        Objet_CaliceDeSang_Niv5(613,"objets/calice_niv5.png",300,300),

        /**
         * Chalice unlock rule: a 6 by 6 grid of 32 frames with duration 0.
         */
        IconeRSDeblocagesCaliceDeSang(614,"consoleContextuelle/regles_spe/ic_rs_calice_de_sang_deblocage.png",456,420, 6, 6, 32,0),

        IconeRSMaitriseDesRaccourcis(615,"consoleContextuelle/regles_spe/ic_rs_maitrise_raccourcis.png",76,70,1, 0),

        /**
         * Potion object 616 and icon 617, then the potion drinker rule 618.
         */
        Objet_PotionDeRechargeMagique(616,"objets/potion_de_recharge.png",300,300),
        Icone_Objet_PotionDeRechargeMagique(617,"objets/ic_potion_de_recharge.png",70,70),

        IconeRSBuveurDePotionMagique(618,"consoleContextuelle/regles_spe/ic_rs_buveur_de_potion_magique.png", 76,70,1, 0),

        /**ANIMATIONS**/
        AnimationFoudre(637,"choc/anim_foudre.png",8000,3500,5344,2338,7,8,53,2600),
        /**
         * Eight-argument form, so the bitmap equals the drawn 3120 by 1440. The lightning above
         * uses the ten-argument form with a 5344 by 2338 bitmap. Both play 53 frames on a 7 by 8
         * grid over 2600 ms.
         */
        AnimationOrage(638,"choc/anim_orage.png",3120,1440,7,8,53,2600),
        /**
         * Dust animations: departure is a 4 by 3 grid with 9 frames and arrival a 4 by 2 grid with
         * 7, both over 800 ms.
         */
        AnimationPoussiereDepart(639,"stickys/anim_poussiere_depart.png",1080,1480,666,912,4,3,9,800),
        AnimationPoussiereArrivee(640,"stickys/anim_poussiere_arrivee.png",720,1480,444,912,4,2,7,800),

        /**
         * Animated flag corners 641 to 644: 4 by 2 grids of 7 frames over 700 ms. The two left
         * corners have largeur 1800, the right ones 1480.
         */
        CaseDrapeauHG(641,"background/cases_herbe/drapeaux/haut_gauche.jpg",720,1800,144,360,4,2,7,700),
        CaseDrapeauBG(642,"background/cases_herbe/drapeaux/bas_gauche.jpg",720,1800,144,360,4,2,7,700),
        CaseDrapeauHD(643,"background/cases_herbe/drapeaux/haut_droit.jpg",720,1480,144,296,4,2,7,700),
        CaseDrapeauBD(644,"background/cases_herbe/drapeaux/bas_droit.jpg",720,1480,144,296,4,2,7,700),
        /**
         * Barrier cells in five groups of four. Top and bottom play 7 frames in 700 ms and left
         * and right 6 frames in 600 ms, so each frame lasts 100 ms in both cases.
         */
        CaseBarriereH(645,"background/cases_herbe/barrieres/barriere_haut.jpg",720,1480,144,296,4,2,7,700),
        CaseBarriereG(646,"background/cases_herbe/barrieres/barriere_gauche.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereD(647,"background/cases_herbe/barrieres/barriere_droit.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereB(648,"background/cases_herbe/barrieres/barriere_bas.jpg",720,1480,144,296,4,2,7,700),

        CaseBarriereH_2(649,"background/cases_herbe/barrieres/barriere_haut2.jpg",720,1480,144,296,4,2,7,700),
        CaseBarriereG_2(650,"background/cases_herbe/barrieres/barriere_gauche2.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereD_2(651,"background/cases_herbe/barrieres/barriere_droit2.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereB_2(652,"background/cases_herbe/barrieres/barriere_bas2.jpg",720,1480,144,296,4,2,7,700),

        CaseBarriereH_3(653,"background/cases_herbe/barrieres/barriere_haut3.jpg",720,1480,144,296,4,2,7,700),
        CaseBarriereG_3(654,"background/cases_herbe/barrieres/barriere_gauche3.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereD_3(655,"background/cases_herbe/barrieres/barriere_droit3.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereB_3(656,"background/cases_herbe/barrieres/barriere_bas3.jpg",720,1480,144,296,4,2,7,700),

        CaseBarriereH_4(657,"background/cases_herbe/barrieres/barriere_haut4.jpg",720,1480,144,296,4,2,7,700),
        CaseBarriereG_4(658,"background/cases_herbe/barrieres/barriere_gauche4.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereD_4(659,"background/cases_herbe/barrieres/barriere_droit4.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereB_4(660,"background/cases_herbe/barrieres/barriere_bas4.jpg",720,1480,144,296,4,2,7,700),

        CaseBarriereH_5(661,"background/cases_herbe/barrieres/barriere_haut5.jpg",720,1480,144,296,4,2,7,700),
        CaseBarriereG_5(662,"background/cases_herbe/barrieres/barriere_gauche5.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereD_5(663,"background/cases_herbe/barrieres/barriere_droit5.jpg",720,1480,144,296,4,2,6,600),
        CaseBarriereB_5(664,"background/cases_herbe/barrieres/barriere_bas5.jpg",720,1480,144,296,4,2,7,700),

        /**
         * The pestiferation and lightning-strike icons share 170 and the 5-frame layout with
         * IconeChoc.
         */
        IconePestiferation(170,"choc/icone_peste.png",254,1272,58,290,5,1,5,200),
        IconeFoudroiement(170,"choc/icone_foudroiement.png",254,1272,58,290,5,1,5,200),

        /**
         * Poison bubbles: a 4 by 3 grid of 10 frames over 1200 ms.
         */
        BullesPoison(665,"stickys/bulles_poison.png",1440,1440,296,296,4,3,10,1200),

        /**
         * Opponent turn indicator 666 and game phase indicators 667 and 668, all single frames.
         */
        IndicateurTourAdv(666,"indicateurTourAdversaire/indicTourAdv.png",146,1060),

        IndicateurPhaseDeJeuSmall(667,"indicateurPhaseDeJeu/indic_small.png",236,1060),
        IndicateurPhaseDeJeuBig(668,"indicateurPhaseDeJeu/indic_big.png",373,1060);

        /**
         * Set only by the constructors that take a leading boolean; every other entry keeps false.
         */
        boolean isAbstract = false;
        /**
         * The number fromId compares; it is not unique, since several groups of entries share one.
         */
        int spriteGroupIdentifier;
        /**
         * Image paths: empty for Sticky, one path for most entries, and several for Objet_Cadeau
         * and ObstacleTrou.
         */
        List<String> imgAssociee;
        /**
         * Drawn size, then the bitmap size the image is held at; entries list hauteur before
         * largeur. Constructors without bitmap arguments copy the drawn size into the bitmap
         * fields.
         */
        int hauteur;
        int largeur;
        int bitmapHauteur;
        int bitmapLargeur;
        /**
         * Frame grid: nbFrameX columns, nbFrameY rows, and nbFramesTotal frames, which can be
         * fewer than columns times rows (16 of 25 for the fireball). dureeAnimMs is
         * Integer.MAX_VALUE in the single-image constructors.
         */
        int nbFrameX;
        int nbFrameY;
        int nbFramesTotal;
        int dureeAnimMs;

        /**
         * Constructeur d'un groupe de sprite non abstrait, sans image associée.
         * Les frames X, frame Y et le nombre de frame total valent 1, la durée de l'animation
         * vaut Integer.MAX_VALUE.
         * @param spriteGroupIdentifier
         * @param hauteur hauteur occupé par le sprite la ou il est dessiné
         * @param largeur largeur occupé par le sprite la ou il est dessiné
         * @param bitmapHauteur la hauteur de la bitmap
         * @param bitmapLargeur la largeur de la bitmap
         */
        TypeSprites(int spriteGroupIdentifier, int hauteur, int largeur, int bitmapHauteur, int bitmapLargeur) {
            // Only Sticky uses this form, and its image list stays empty.
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>();
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = bitmapHauteur;
            this.bitmapLargeur = bitmapLargeur;
            nbFrameX = 1;
            nbFrameY = 1;
            nbFramesTotal = 1;
            dureeAnimMs = Integer.MAX_VALUE;
        }

        /**
         * Single image whose bitmap equals the drawn size, with one frame and Integer.MAX_VALUE
         * duration. Most static icons and detail pages use this form.
         */
        TypeSprites(int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            nbFrameX = 1;
            nbFrameY = 1;
            nbFramesTotal = 1;
            dureeAnimMs = Integer.MAX_VALUE;
        }

        /**
         * Constructeur d'un groupe de sprite non abstrait.
         * La frame Y vaut 1 et le nombre de frame total vaut nbFrameX.
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         * @param nbFrameX le nombre de frame horizontalement
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int nbFrameX, int dureeAnimMs) {
            // The fifth and sixth numbers are read as nbFrameX and dureeAnimMs. So
            // ObstacleMur(141, path, 300, 4200, 12, 700) means 12 frames over 700 ms with a 300 by
            // 4200 bitmap.
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            this.nbFrameX = nbFrameX;
            nbFrameY = 1;
            nbFramesTotal = nbFrameX;
            this.dureeAnimMs = dureeAnimMs;
        }

        /**
         * Constructeur d'un groupe de sprite non abstrait.
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         * @param nbFrameX le nombre de frame horizontalement
         * @param nbFrameY le nombre de frame verticalement
         * @param nbFramesTotal le nombre de frames total
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int nbFrameX, int nbFrameY, int nbFramesTotal, int dureeAnimMs) {
            // Used when the bitmap equals the drawn size but the frames form a grid. For example,
            // CrotteSurPlateau is a 6 by 6 grid of 31 frames over 1500 ms at 1800 by 1800.
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = nbFrameY;
            this.nbFramesTotal = nbFramesTotal;
            this.dureeAnimMs = dureeAnimMs;
        }

        /**
         * Constructeur d'un groupe de sprite non abstrait.
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite
         * @param largeur largeur occupé par le sprite
         * @param bitmapHauteur la hauteur de la bitmap
         * @param bitmapLargeur la largeur de la bitmap
         * @param nbFrameX le nombre de frame horizontalement
         * @param nbFrameY le nombre de frame verticalement
         * @param nbFramesTotal le nombre de frames total
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int bitmapHauteur, int bitmapLargeur, int nbFrameX, int nbFrameY, int nbFramesTotal, int dureeAnimMs) {
            // The only single-path form with a separate bitmap size; its sixth and seventh numbers
            // are the bitmap height and width. For the shock indicators, drawn 360 by 370, these
            // are 90 and 93.
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = bitmapHauteur;
            this.bitmapLargeur = bitmapLargeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = nbFrameY;
            this.nbFramesTotal = nbFramesTotal;
            this.dureeAnimMs = dureeAnimMs;
        }

        /**
         * Constructeur d'un groupe de sprite non abstrait ayant plusieurs images.
         * La frame Y vaut 1 et le nombre de frame total vaut nbFrameX.
         * @param spriteGroupIdentifier
         * @param imgAssociee les noms des images associées au sprite
         * @param hauteur hauteur occupé par le sprite
         * @param largeur largeur occupé par le sprite
         * @param bitmapHauteur la hauteur de la bitmap
         * @param bitmapLargeur la largeur de la bitmap
         * @param nbFrameX le nombre de frame horizontalement
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(int spriteGroupIdentifier, List<String> imgAssociee, int hauteur, int largeur, int bitmapHauteur, int bitmapLargeur,  int nbFrameX, int dureeAnimMs) {
            // Copies the given paths into a new ArrayList, so the entry keeps its own list
            // whatever is done to the argument later.
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>();
            this.imgAssociee.addAll(imgAssociee);
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = bitmapHauteur;
            this.bitmapLargeur = bitmapLargeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = 1;
            nbFramesTotal = nbFrameX;
            this.dureeAnimMs = dureeAnimMs;
        }

        /**
         * Constructeur d'un groupe de sprite n'ayant qu'une seule image (frame 1x1).
         * La durée de l'animation vaut Integer.MAX_VALUE.
         * @param isAbstract si le groupe de sprite est abstrait
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         */
        TypeSprites(boolean isAbstract, int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur) {
            // Abstract flag set last. The single-frame abstract entries (object, team, obstacle
            // window and console team icons) use this form.
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            nbFrameX = 1;
            nbFrameY = 1;
            nbFramesTotal = 1;
            dureeAnimMs = Integer.MAX_VALUE;
            this.isAbstract = isAbstract;
        }

        /**
         * Constructeur d'un groupe de sprite dont les frames sont sur une seule ligne.
         * La frame Y vaut 1 et le nombre de frame total vaut nbFrameX.
         * @param isAbstract si le groupe de sprite est abstrait
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         * @param nbFrameX le nombre de frame horizontalement
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(boolean isAbstract, int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int nbFrameX, int dureeAnimMs) {
            // Used by AbstractIconeJoueur and the two abstract rule icons, with 2 or 4 frames and
            // duration 0.
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = 1;
            nbFramesTotal = nbFrameX;
            this.dureeAnimMs = dureeAnimMs;
            this.isAbstract = isAbstract;
        }

        /**
         * Constructeur d'un groupe de sprite.
         * @param isAbstract si le groupe de sprite est abstrait
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         * @param nbFrameX le nombre de frame horizontalement
         * @param nbFrameY le nombre de frame verticalement
         * @param nbFramesTotal le nombre de frames total
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(boolean isAbstract, int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int nbFrameX, int nbFrameY, int nbFramesTotal, int dureeAnimMs) {
            // Only AbstractIconeJoueurMenuHaut uses this form: a 3 by 3 grid of 8 frames over 1000
            // ms.
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.isAbstract = isAbstract;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = nbFrameY;
            this.nbFramesTotal = nbFramesTotal;
            this.dureeAnimMs = dureeAnimMs;
        }

        public boolean isAbstract() {
            return isAbstract;
        }

        /**
         * Returns the number fromId matches on; it can be shared by several entries.
         */
        public int getSpriteGroupIdentifier() {
            return spriteGroupIdentifier;
        }

        /**
         * Valid indexes run from 0 to the number of paths minus one, for example 0 and 1 for
         * Objet_Cadeau. An index out of range throws IndexOutOfBoundsException from ArrayList.get.
         */
        public String getImgAssociee(int indexSprite) {
            return imgAssociee.get(indexSprite);
        }

        /**
         * Returns the first image; it throws IndexOutOfBoundsException for Sticky, whose list is
         * empty.
         */
        public String getImgAssociee() {
            return imgAssociee.get(0);
        }

        public int getHauteur() {
            return hauteur;
        }

        public int getLargeur() {
            return largeur;
        }

        public int getBitmapHauteur() {
            return bitmapHauteur;
        }

        public int getBitmapLargeur() {
            return bitmapLargeur;
        }

        public int getNbFramesTotal() {
            return nbFramesTotal;
        }

        public int getNbFrameX() {
            return nbFrameX;
        }

        public int getNbFrameY() {
            return nbFrameY;
        }

        public int getDureeAnimMs() {
            return dureeAnimMs;
        }

        /**
         * Linear search over values() in declaration order, returning the first entry with that
         * identifier. Because identifiers repeat, the first declared wins: fromId(330) gives
         * IconeEquipe1, fromId(71) gives D3_PRESELECTIONNE and fromId(194) gives IconeGobelin.
         * values() returns a new array on every call, so each lookup costs one copy and a scan of
         * every entry.
         */
        public static TypeSprites fromId(int id) {
            for (TypeSprites typeSprites : TypeSprites.values()) {
                if (typeSprites.getSpriteGroupIdentifier() == id) {
                    return typeSprites;
                }
            }
            // No entry carries that identifier, and callers must handle the null.
            return null;
        }

    }


}
