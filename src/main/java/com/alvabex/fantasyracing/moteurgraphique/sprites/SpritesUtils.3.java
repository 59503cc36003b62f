package com.alvabex.fantasyracing.moteurgraphique.sprites;

/**
 * This class holds only private constants, so they are readable only from inside it. Each value is
 * an identifier for one sprite.
 */
public final class SpritesUtils {

    private static final int IDENTIFIANT_SPRITE_JOUEUR = 1;
    private static final int IDENTIFIANT_SPRITE_OBJET_OFFENSIF_EN_MVT = 2;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_AU_SOL = 3;
    private static final int IDENTIFIANT_SPRITE_MINI_BOULE_DE_FEU = 1174;

    /**
     * The four lance directions run 1168 to 1171 in the order bas, gauche, haut, droite. The
     * verglas obstacles use haut, bas, gauche, droite, and the verglas icons use bas, haut,
     * gauche, droite. A single direction offset therefore cannot be shared across these groups.
     */
    private static final int IDENTIFIANT_SPRITE_LANCE_DIR_BAS = 1168;
    private static final int IDENTIFIANT_SPRITE_LANCE_DIR_GCHE = 1169;
    private static final int IDENTIFIANT_SPRITE_LANCE_DIR_HAUT = 1170;
    private static final int IDENTIFIANT_SPRITE_LANCE_DIR_DRTE = 1171;

    private static final int IDENTIFIANT_SPRITE_JOUEUR_SELECTIONNE = 342;

    /**
     * The four top-menu background pieces are not contiguous. 359 and 360 fall between the
     * centre-left and centre-right pieces.
     */
    private static final int IDENTIFIANT_SPRITE_MENU_HAUT_GAUCHE_BACKGROUND = 357;
    private static final int IDENTIFIANT_SPRITE_MENU_HAUT_CENTRE_GAUCHE_BACKGROUND = 358;
    private static final int IDENTIFIANT_SPRITE_MENU_HAUT_CENTRE_DROITE_BACKGROUND = 361;
    private static final int IDENTIFIANT_SPRITE_MENU_HAUT_DROIT_BACKGROUND = 362;
    private static final int IDENTIFIANT_SPRITE_LIERRE_MENU_HAUT = 536;
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_PROPRIETAIRE_OBJ = 267;

    /**
     * The left and right object arrows follow the owner indicator, 267, at 268 and 269.
     */
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_OBJ_FLECHE_GCHE = 268;
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_OBJ_FLECHE_DRTE = 269;
    /**
     * The turn and game-phase indicators run 666, 667 and 668.
     */
    private static final int IDENTIFIANT_SPRITE_INDIC_TOUR_ADV = 666;
    private static final int IDENTIFIANT_SPRITE_INDIC_PHASE_JEU_SMALL = 667;
    private static final int IDENTIFIANT_SPRITE_INDIC_PHASE_JEU_BIG = 668;
    private static final int IDENTIFIANT_SPRITE_INDIC_NB_ETOILES_RESTANTES = 56;

    /**
     * These are forty contiguous identifiers, ten per intensity, in the order faible, interm,
     * import, max. Rank r (0 to 3) and step n (1 to 10) give 16 + 10*r + n - 1. For example,
     * IMPORT_4 = 16 + 20 + 3 = 39. Inserting or renumbering one entry breaks this pattern. The
     * next value, 56, is used by the remaining-stars indicator.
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

    private static final int IDENTIFIANT_SPRITE_ONGLET_FERMER = 442;
    private static final int IDENTIFIANT_SPRITE_ONGLET_EQUIPE = 444;
    private static final int IDENTIFIANT_SPRITE_ONGLET_COMBAT = 445;
    private static final int IDENTIFIANT_SPRITE_ONGLET_OBSTACLE = 446;
    private static final int IDENTIFIANT_SPRITE_ONGLET_INFECTE = 478;
    private static final int IDENTIFIANT_SPRITE_ONGLET_AIME_LES_CADEAUX = 480;

    /**
     * Both end-of-turn and end-of-game icons use sprite 364. Changing one of these two constants
     * does not change the other, so the two icons can drift apart.
     */
    private static final int IDENTIFIANT_SPRITE_IC_FIN_DE_TOUR = 364;
    private static final int IDENTIFIANT_SPRITE_IC_FIN_DE_PARTIE = 364;
    private static final int IDENTIFIANT_SPRITE_IC_ATTENTION = 339;
    private static final int IDENTIFIANT_SPRITE_IC_CADENAS = 341;

    /**
     * Team icon n is 342 + n. For example, EQ_7 = 349. The base value 342 is the selected-player
     * sprite, so these ten values follow it with no gap.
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
     * The trap icon is 575, one below the crotte icon, even though it is declared after it. Value
     * 585 is skipped, and the infected trap is 586.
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
     * The plague context icon is 588 and the close icon is 596. Both sit inside the range of the
     * other console-context icons, 590 to 598, without being consecutive with them.
     */
    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_PIECE = 590;
    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_AIME_LES_KDOS = 594;
    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_SWITCH = 597;
    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_NAV = 598;
    private static final int IDENTIFIANT_SPRITE_IC_RS_CONS_CONTEX_PESTE = 588;

    private static final int IDENTIFIANT_SPRITE_IC_CONS_CONTEX_CLOSE = 596;

    private static final int IDENTIFIANT_SPRITE_OBJ_POTION_DE_RECHARGE = 616;

    /**
     * Calice level n is 608 + n, for levels 1 to 5. The potion at 616 is not part of this run.
     */
    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV1 = 609;
    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV2 = 610;
    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV3 = 611;
    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV4 = 612;
    private static final int IDENTIFIANT_SPRITE_OBJ_CALICE_DE_SANG_NIV5 = 613;

    private static final int IDENTIFIANT_SPRITE_MAIN_SOUS_CONSOLE = 173;

    /**
     * Animated and non-animated walls use unrelated values, 141 and 237. One cannot be derived
     * from the other.
     */
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_MUR = 141;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_MUR_SANS_ANIM = 237;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_TROU = 147;

    private static final int IDENTIFIANT_SPRITE_OBSTACLE_ROCHER = 191;

    private static final int IDENTIFIANT_SPRITE_NE_PAS_TUER_L_APP = 169;

    /**
     * The verglas obstacle sprites are 514 to 517 in the order haut, bas, gauche, droite. This
     * differs from the icon order at 581 to 584.
     */
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_VERGLAS_HAUT = 514;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_VERGLAS_BAS = 515;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_VERGLAS_GAUCHE = 516;
    private static final int IDENTIFIANT_SPRITE_OBSTACLE_VERGLAS_DROITE = 517;

    private static final int IDENTIFIANT_SPRITE_INFOBULLE_GROS_CHOC = 448;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_GROS_CHOC_SANS_BOUCLIER = 483;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PETIT_CHOC = 449;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PETIT_CHOC_SANS_BOUCLIER = 482;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_GROS_CHOC_BOUCLIER = 450;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PETIT_CHOC_BOUCLIER = 451;

    /**
     * Coin bubble xn is 451 + n, running 452 to 456. The reverse set is 487 + n.
     */
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X1 = 452;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X2 = 453;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X3 = 454;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X4 = 455;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_PIECE_X5 = 456;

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
     * Each normal verglas bubble is odd and sits one above its reverse twin. For example, haut is
     * 523 and reverse haut is 522. The four pairs interleave from 522 to 529.
     */
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_VERGLAS_HAUT = 523;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_VERGLAS_BAS = 525;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_VERGLAS_GCHE = 527;
    private static final int IDENTIFIANT_SPRITE_INFOBULLE_VERGLAS_DRTE = 529;

    /**
     * Reverse bubbles sit 36 above their normal counterparts only for 448 to 465. For example,
     * PIECE_X3 at 451 + 3 = 454 pairs with 454 + 36 = 490. From the negative desamorcage entry on,
     * the gap shrinks: 469 pairs with 502 and 481 pairs with 509. The two sans-bouclier pairs are
     * 482/483 against 510/511.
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

    private static final int IDENTIFIANT_SPRITE_KLAXON = 14;

    private static final int IDENTIFIANT_SPRITE_INDICATEUR_LIAISON_SERVEUR_BACKGROUND = 139;
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_LIAISON_SERVEUR = 140;
    private static final int IDENTIFIANT_SPRITE_INDICATEUR_PERTE_CONNEXION_BACKGROUND = 171;
}
