package com.alvabex.fantasyracing.moteurgraphique.sprites;

/**
 * Sprite identifiers for the graphics engine. Many are written as a base plus an offset, so
 * changing a base value or adding a step shifts every constant chained after it.
 */
public final class SpritesUtils {
    private static final int ABSTRACT_IDENTIFIANT_SPRITE_IC_OBS = 585;

    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_JOUEUR = 216;
    /**
     * Joueur 216, objet 217 and the two special-rule icons 218 and 219.
     */
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_OBJET = IDENTIFIANT_ABSTRACT_SPRITE_ICONE_JOUEUR + 1;
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_REGLE_SPE1 = IDENTIFIANT_ABSTRACT_SPRITE_ICONE_OBJET + 1;
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_REGLE_SPE2 = IDENTIFIANT_ABSTRACT_SPRITE_ICONE_REGLE_SPE1 + 1;
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_EQUIPE = 353;
    private static final int IDENTIFIANT_ABSTRACT_SPRITE_ICONE_JOUEUR_MENU_HAUT = 545;

    private static final int IDENTIFIANT_IC_DRAPEAU_MENU_CENTRE = 359;
    /**
     * 359 + 1 gives 360.
     */
    private static final int IDENTIFIANT_IC_PHASES_TOUR = IDENTIFIANT_IC_DRAPEAU_MENU_CENTRE + 1;

    private static final int IDENTIFIANT_INDIC_CLASST_SMARTPHONE = 354;
    /**
     * Smartphone 354, D6 355, smartphone with D6 356, right after
     * IDENTIFIANT_ABSTRACT_SPRITE_ICONE_EQUIPE at 353.
     */
    private static final int IDENTIFIANT_INDIC_CLASST_D6 = IDENTIFIANT_INDIC_CLASST_SMARTPHONE +1;
    private static final int IDENTIFIANT_INDIC_CLASST_SMARTPHONE_D6 = IDENTIFIANT_INDIC_CLASST_D6 +1;

    /**
     * Twelve sprites, 107 to 118: four actions with three states each, on, off and des, in that
     * order.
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

    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_1 = 153;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_2 = IDENTIFIANT_SPRITE_CASE_PLATEAU_1 +1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_3 = IDENTIFIANT_SPRITE_CASE_PLATEAU_2 +1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_4 = IDENTIFIANT_SPRITE_CASE_PLATEAU_3 +1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_5 = IDENTIFIANT_SPRITE_CASE_PLATEAU_4 +1;
    /**
     * The +2 leaves out 158, which is IDENTIFIANT_SPRITE_CASE_HERBE. The mirrored tiles take 159
     * to 162, and IDENTIFIANT_SPRITE_DCOMBAT takes the next slot, 163.
     */
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_2_MIROIR = IDENTIFIANT_SPRITE_CASE_PLATEAU_5 +2;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_3_MIROIR = IDENTIFIANT_SPRITE_CASE_PLATEAU_2_MIROIR+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_4_MIROIR = IDENTIFIANT_SPRITE_CASE_PLATEAU_3_MIROIR+1;
    private static final int IDENTIFIANT_SPRITE_CASE_PLATEAU_5_MIROIR = IDENTIFIANT_SPRITE_CASE_PLATEAU_4_MIROIR+1;
    /**
     * This die's variants sit just after it in the order abandoned, modifiable, preselected, not
     * modified: 164, 165, 166, 167. D6_BIERE (179 to 183), DKDO (142 to 146) and DRAPID (412 to
     * 416) use the same five-slot layout.
     */
    private static final int IDENTIFIANT_SPRITE_DCOMBAT = 163;
    private static final int IDENTIFIANT_SPRITE_CASE_PRESELECTIONNEE = 74;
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
    private static final int IDENTIFIANT_SPRITE_DETAILS_TROU_PAGE1 = 221;
    private static final int IDENTIFIANT_SPRITE_DETAILS_TROU_PAGE2 = IDENTIFIANT_SPRITE_DETAILS_TROU_PAGE1+1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_MUR_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_TROU_PAGE2 + 1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_MUR_PAGE2 = 247;
    /**
     * The +9 steps over MUR_PAGE1 at 223 and the eight grass tiles at 224 to 231. That makes
     * ROCHER_PAGE1 232, ROCHER_PAGE3 234 and RACCOURCI 235.
     */
    private static final int IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_MUR_PAGE1 + 9;
    private static final int IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE2 = IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE1+1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE3 = IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE2+1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_RACCOURCI = IDENTIFIANT_SPRITE_DETAILS_ROCHER_PAGE3+1;
    /**
     * 235 + 4 gives 239, and PIEGE_SANS_CHOC follows at 240. This value is public, so other
     * classes depend on it.
     */
    public static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_CHOC = IDENTIFIANT_SPRITE_DETAILS_RACCOURCI+4;
    private static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_SANS_CHOC = IDENTIFIANT_SPRITE_DETAILS_PIEGE_CHOC+1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_CROTTE_CHOC = 468;

    private static final int IDENTIFIANT_SPRITE_DRAPID = 412;
    /**
     * The path pieces run from 86 to 95 in declaration order, ending with horizontal 94 and
     * vertical 95.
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
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_CIBLE = 84;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_HAUT = 78;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_HAUT_NON_SELEC = 79;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_DROITE = IDENTIFIANT_SPRITE_DIR_MVT_HAUT_NON_SELEC+1;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_DROITE_NON_SELEC = IDENTIFIANT_SPRITE_DIR_MVT_DROITE+1;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_GAUCHE = IDENTIFIANT_SPRITE_DIR_MVT_DROITE_NON_SELEC+1;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_GAUCHE_NON_SELEC = IDENTIFIANT_SPRITE_DIR_MVT_GAUCHE+1;
    /**
     * The move arrows form one run from 76 to 83 in the order bas, haut, droite, gauche. Each
     * selected sprite is followed by its unselected one. The target at 84 comes right after.
     */
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_BAS = 76;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_BAS_NON_SELEC = IDENTIFIANT_SPRITE_DIR_MVT_BAS+1;
    private static final int IDENTIFIANT_SPRITE_DIR_MVT_CIBLE_COMBAT = 334;
    private static final int IDENTIFIANT_SPRITE_DIR_CHEMIN_CIBLE = 333;
    /**
     * 80 * 4 + 20 is 340. The products below resolve to 369 for choc, 370 for pestiferation and
     * 363 for the pseudo background.
     */
    private static final int IDENTIFIANT_SPRITE_BACKGROUND_INDICATEUR_CLASSEMENT = 80 * 4 + 20;
    private static final int IDENTIFIANT_SPRITE_ANIM_CHOC = 34 * 10 + 29;
    private static final int IDENTIFIANT_SPRITE_ANIM_PESTIFERATION = IDENTIFIANT_SPRITE_ANIM_CHOC + 1;
    private static final int IDENTIFIANT_SPRITE_BACKGROUND_PSEUDO = 32*11+11;
    /**
     * 34 * 18 + 7 is 619. The nine upward-arrow tiles take 619 to 627, with no gap between the
     * plain and mirrored ones. The nine downward-arrow tiles take 628 to 636.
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
    /**
     * Though declared before G, D takes H + 2, so the values run H 645, G 646, D 647, B 648: the
     * order the comment above gives.
     */
    private static final int IDENTIFIANT_SPRITE_BARRIERE_D = IDENTIFIANT_SPRITE_BARRIERE_H + 2;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_G = IDENTIFIANT_SPRITE_BARRIERE_H + 1;
    private static final int IDENTIFIANT_SPRITE_BARRIERE_B = IDENTIFIANT_SPRITE_BARRIERE_D + 1;
    /**
     * Each group starts at the previous B + 1, a stride of four. H_2 is 649, H_3 653, H_4 657, H_5
     * 661 and B_5 664. The next identifier, 665, belongs to IDENTIFIANT_SPRITE_BULLES_POISON, so a
     * sixth group would overlap it.
     */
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
    private static final int IDENTIFIANT_SPRITE_BOUCLIER_SUR_PLATEAU = 189;
    private static final int IDENTIFIANT_SPRITE_BAGUETTE_FEU = 175;
    private static final int IDENTIFIANT_SPRITE_BAGUETTE_TP = IDENTIFIANT_SPRITE_BAGUETTE_FEU+1;
    /**
     * 176 + 8 gives 184, the slot right after IDENTIFIANT_SPRITE_D6_BIERE_NONMODIFIE (183).
     */
    private static final int IDENTIFIANT_SPRITE_CROTTE = IDENTIFIANT_SPRITE_BAGUETTE_TP+8;
    private static final int IDENTIFIANT_SPRITE_D6_BIERE = 179;
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_FLECHE_GAUCHE = 209;
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_FLECHE_DROITE = IDENTIFIANT_SPRITE_CONS_CONTEX_FLECHE_GAUCHE+1;
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_PESTE = 589;
    private static final int IDENTIFIANT_SPRITE_CROTTE_SUR_PLATEAU = 2175;
    private static final int IDENTIFIANT_SPRITE_CONSOLE_INFORMATIVE = 123;
    /**
     * The three plain dice share one block laid out by state, with one slot per die. The base
     * sprites are 59 to 61, abandoned 65 to 67, modifiable 68 to 70 and preselected 71 to 73.
     */
    private static final int IDENTIFIANT_SPRITE_D3 = 59;
    private static final int IDENTIFIANT_SPRITE_D3_MODIFIABLE= 68;
    private static final int IDENTIFIANT_SPRITE_D3_ABANDONNE= 65;
    private static final int IDENTIFIANT_SPRITE_D3_PRESELECTIONNE = 71;
    /**
     * The not-modified state reuses the preselected sprite, 71, instead of having a sprite of its
     * own. D6 (72) and D10 (73) do the same.
     */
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
     * 20 * 32 + 4 is 644, the slot just before IDENTIFIANT_SPRITE_BARRIERE_H.
     */
    private static final int IDENTIFIANT_SPRITE_DRAP_BARRIERE_BD = 20 * 32 + 4;
    /**
     * The run skips 5 and 10: cadeau 4, banane 6, the three cars 7 to 9, champi 11 and champi dore
     * 12.
     */
    private static final int IDENTIFIANT_SPRITE_CADEAU = 4;
    private static final int IDENTIFIANT_SPRITE_BANANE = IDENTIFIANT_SPRITE_CADEAU + 2;
    private static final int IDENTIFIANT_SPRITE_CAR_VERTE = IDENTIFIANT_SPRITE_BANANE + 1;
    private static final int IDENTIFIANT_SPRITE_CAR_ROUGE = IDENTIFIANT_SPRITE_CAR_VERTE + 1;
    private static final int IDENTIFIANT_SPRITE_CAR_BLEUE = IDENTIFIANT_SPRITE_CAR_ROUGE + 1;
    private static final int IDENTIFIANT_SPRITE_CHAMPI = IDENTIFIANT_SPRITE_CAR_BLEUE + 2;
    private static final int IDENTIFIANT_SPRITE_CHAMPI_DORE = IDENTIFIANT_SPRITE_CHAMPI+1;
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES = 591;
    /**
     * Pieces 591, back 592, back with warning 593.
     */
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES_BACK = IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES + 1;
    private static final int IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES_BACK_WARNING = IDENTIFIANT_SPRITE_CONS_CONTEX_PIECES_BACK + 1;
    private static final int IDENTIFIANT_SPRITE_BACK_CONS_CONTEX_MINIATURE = 595;
    private static final int IDENTIFIANT_SPRITE_BACK_CONSOLE_CONTEXTUELLE = 193;
    private static final int IDENTIFIANT_SPRITE_CONSOLE_CONTEX_BOUTON_SEP = 550;
    private static final int IDENTIFIANT_SPRITE_CONSOLE_CONTEX_SEP_VERT = 551;
    private static final int IDENTIFIANT_SPRITE_BULLE_CLSST_MENU_HAUT = 538;
    private static final int IDENTIFIANT_SPRITE_DRAPEAU_SUP_MENU_HAUT = IDENTIFIANT_SPRITE_BULLE_CLSST_MENU_HAUT + 1;
    /**
     * 20 * 26 + 13 is 533. The next two resolve to 172 for the connection-loss icon and 548 for
     * the crown.
     */
    private static final int IDENTIFIANT_SPRITE_BACK_MENU_HAUT = 20 * 26 + 13;
    private static final int IDENTIFIANT_ICONE_PERTE_CONNEXION = 20 * 8 + 12;
    private static final int IDENTIFIANT_SPRITE_COURONNE = 20 * 27 + 8;
    /**
     * 20 * 31 + 17 is 637. Orage, poussiere depart and poussiere arrivee follow at 638, 639 and
     * 640.
     */
    private static final int IDENTIFIANT_SPRITE_ANIM_FOUDRE = 20 * 31 + 17;
    private static final int IDENTIFIANT_SPRITE_ANIM_ORAGE = IDENTIFIANT_SPRITE_ANIM_FOUDRE + 1;
    private static final int IDENTIFIANT_SPRITE_ANIM_POUSSIERE_DEPART = IDENTIFIANT_SPRITE_ANIM_ORAGE + 1;
    private static final int IDENTIFIANT_SPRITE_ANIM_POUSSIERE_ARRIVEE = IDENTIFIANT_SPRITE_ANIM_POUSSIERE_DEPART + 1;
    public static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_INFECTE = 420;
    /**
     * 420 + 179 gives 599. DOUBLE_DETENTE_PAGE1 (425), DESAMORCAGE (475) and the public
     * PIEGE_DETENTEUR (574) also hang off 420, so changing that base moves two public values at
     * once.
     */
    public static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_INFECTE_NON_SUBI = IDENTIFIANT_SPRITE_DETAILS_PIEGE_INFECTE + 179;
    private static final int IDENTIFIANT_SPRITE_DETAILS_DOUBLE_DETENTE_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_PIEGE_INFECTE + 5;
    private static final int IDENTIFIANT_SPRITE_DETAILS_DESAMORCAGE = IDENTIFIANT_SPRITE_DETAILS_DOUBLE_DETENTE_PAGE1 + 50;
    public static final int IDENTIFIANT_SPRITE_DETAILS_PIEGE_DETENTEUR = IDENTIFIANT_SPRITE_DETAILS_DESAMORCAGE + 99;
    private static final int IDENTIFIANT_SPRITE_DETAILS_AIME_LES_KDOS = 479;
    /**
     * 479 + 693 gives 1172.
     */
    private static final int IDENTIFIANT_SPRITE_BOULE_DE_FEU = IDENTIFIANT_SPRITE_DETAILS_AIME_LES_KDOS + 693 ;
    private static final int IDENTIFIANT_SPRITE_BULLES_POISON = 665;
    /**
     * 12 * 43 + 2 is 518. The four ice details run bas, haut, droite, gauche from 518 to 521.
     */
    private static final int IDENTIFIANT_SPRITE_DETAILS_VERGLAS_BAS_PAGE1 = 12*43+2;
    private static final int IDENTIFIANT_SPRITE_DETAILS_VERGLAS_HAUT_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_VERGLAS_BAS_PAGE1 + 1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_VERGLAS_DTE_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_VERGLAS_HAUT_PAGE1 + 1;
    private static final int IDENTIFIANT_SPRITE_DETAILS_VERGLAS_GCH_PAGE1 = IDENTIFIANT_SPRITE_DETAILS_VERGLAS_DTE_PAGE1 + 1;
}
