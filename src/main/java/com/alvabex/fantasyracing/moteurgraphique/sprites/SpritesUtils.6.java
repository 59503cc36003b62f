package com.alvabex.fantasyracing.moteurgraphique.sprites;

import java.util.ArrayList;
import java.util.Arrays;

public final class SpritesUtils
{
    // Sprite types with their identifier, image path and dimensions.
    public static enum TypeSprites
    {
        /**
         * This is the only constant built from numbers alone, with no path argument. 74/333 ≈ 0.22
         * on both axes.
         */
        Sticky(1,333,333,74,74),

        /**
         * In this eight-value form, the two sizes after the path split by the next two values give
         * 1080/3 = 360 and 1110/3 = 370, matching the single cells. The count 9 equals 3 × 3.
         */
        SurbrillanceCaseSticky(5,"surbrillanceStickyEnCoursDeTour.png",1080,1110, 3,3,9,392),
        SurbrillanceCaseStickyJoueurDistant(6,"surbrillanceStickyEnCoursDeTour_Distant.png",1080,1110,3,3,9,392),
        SurbrillanceCaseStickyInteractionPourJoueurDistant(185,"surbrillanceStickyEnCoursDeTour_interactionPourDistant.png",1080,1110,3,3,9,282),
        SurbrillanceCaseStickyPourJoueurLocalDistant(186,"surbrillanceStickyEnCoursDeTour_LocalDistant.png", 1080,1110,3,3,9,392),

        /**
         * Wrapping Arrays.asList in new ArrayList gives a resizable list. The raw type leaves its
         * elements unchecked at compile time. 600 split in two gives 300, the size of the single
         * object images, and 105/300 = 210/600 = 0.35.
         */
        Objet_Cadeau(4,new ArrayList(Arrays.asList("objets/coffre.png","objets/coffre_2.png")),300,600,105,210,2,0),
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
         * Each icon's identifier is its object's identifier plus 91, in the same order:
         * Objet_Banane 6 gives 97 and Objet_Piece 15 gives 106.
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
         * Identifiers run in blocks of ten per level: Faible 16 to 25, Intermediaire 26 to 35,
         * Important 36 to 45, Maximal 46 to 55. The n-th sprite of a level is the level's base
         * plus n − 1. The scaled pair keeps a quarter of the full size, 90/360 = 0.25 and 93/370 ≈
         * 0.25, and 1, 1, 1 gives a single cell.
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

        IndicationNbEtoilesRestantes(56,"des/iconeNbEtoilesRestantes.png",300,300),
        ValidationLancerDes(57,"valider.png",300,300),
        PisteDeDes(58,"des/banniere.png",539,1080),
        /**
         * This row shares the identifier 58 with PisteDeDes. The first value is therefore not a
         * unique key, and a lookup by it cannot tell the plain and mirrored images apart. The same
         * sharing occurs below for 124, 170, 330, 340, 364, 369, 370, 475, 533, 536 and 538.
         */
        PisteDeDesMiroir(58,"des/banniere_miroir.png",539,1080),

        /**
         * Each die keeps the same two sizes in its ABANDONNE, MODIFIABLE, PRESELECTIONNE and
         * NONMODIFIE rows: 173 for D3, D6, D6_BIERE and DRAPID, 300 for D10, DCOMBAT and DVOL, 224
         * by 300 for DKDO.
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
         * The MODIFIABLE rows further down load these same red-bar files under their own
         * identifiers, so both states draw the same image.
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
        D6_MODIFIABLE(69,"des/de6faces_barres_rouges.png",173,173),
        D6_BIERE_MODIFIABLE(181,"des/de6faces_biere_barres_rouges.png",173,173),
        DKDO_MODIFIABLE(144,"des/DKDO_barres_rouges.png",224,300),
        D10_MODIFIABLE(70,"des/de10faces_barres_rouges.png",300,300),
        DCOMBAT_MODIFIABLE(165,"des/decombat_barres_rouges.png",300,300),
        DVOL_MODIFIABLE(243,"des/devol_barres_rouges.png",300,300),
        DRAPID_MODIFIABLE(414,"des/deRapide_barres_rouges.png",173,173),

        D3_PRESELECTIONNE(71,"des/de3faces_verts_preselectionnes.png",173,173),
        D6_PRESELECTIONNE(72,"des/de6faces_verts_preselectionnes.png",173,173),
        D6_BIERE_PRESELECTIONNE(182,"des/de6faces_biere_verts_preselectionnes.png",173,173),
        DKDO_PRESELECTIONNE(145,"des/DKDO_verts_preselectionnes.png",224,300),
        D10_PRESELECTIONNE(73,"des/de10faces_verts_preselectionnes.png",300,300),
        DCOMBAT_PRESELECTIONNE(166,"des/decombat_verts_preselectionnes.png",300,300),
        DVOL_PRESELECTIONNE(244,"des/devol_verts_preselectionnes.png",300,300),
        DRAPID_PRESELECTIONNE(415,"des/deRapide_verts_preselectionnes.png",173,173),

        /**
         * NONMODIFIE rows load the same files as the PRESELECTIONNE rows above. For D3, D6 and D10
         * they also reuse the identifiers 71, 72 and 73, so those pairs differ only by constant
         * name.
         */
        D3_NONMODIFIE(71,"des/de3faces_verts_preselectionnes.png",173,173),
        D6_NONMODIFIE(72,"des/de6faces_verts_preselectionnes.png",173,173),
        D6_BIERE_NONMODIFIE(183,"des/de6faces_biere_verts_preselectionnes.png",173,173),
        DKDO_NONMODIFIE(146,"des/DKDO_verts_preselectionnes.png",224,300),
        D10_NONMODIFIE(73,"des/de10faces_verts_preselectionnes.png",300,300),
        DCOMBAT_NONMODIFIE(167,"des/decombat_verts_preselectionnes.png",300,300),
        DVOL_NONMODIFIE(245,"des/devol_verts_preselectionnes.png",300,300),
        DRAPID_NONMODIFIE(416,"des/deRapide_verts_preselectionnes.png",173,173),

        FlecheModificationDe(62,"des/utilisationEtoile3.png",352,60),
        FlecheModificationDe_Preselectionnee(63,"des/utilisationEtoile3_preselectionne.png",352,60),
        FlecheModificationDe_Desactivee(64,"des/utilisationEtoile3_desactive.png",352,60),

        CasePreselectionnee(74,"surbrillanceCasePreselectionnee.png",360,370),
        CasePreselectionneePleine(128,"surbrillanceCasePreselectionnee_pleine.png",360,370),
        /**
         * 506 by 524 is also the size of every ZoneSoutien highlight.
         */
        SurbrillanceCase(75,"surbrillanceCase_bleue.png",506,524),
        SurbrillanceCaseVerte(466,"surbrillanceCase_verte.png",506,524),
        SurbrillanceCaseRouge(467,"surbrillanceCase_rouge.png",506,524),

        /**
         * Every direction marker keeps 0.35 of the cell: 126/360 = 0.35 and 130/370 ≈ 0.35.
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
         * The 4 by 4 split of 1440 by 1480 gives 360 by 370 cells, the size of a single board
         * cell. All 16 cells are used, 16 = 4 × 4, and the scaled pair is exactly half the sheet.
         */
        DirectionMvtCible(84,"directionMouvement/drapeau_mvt.png",1440, 1480, 720, 740, 4,4,16,500),
        DirectionMvtCibleCombat(334,"directionMouvement/drapeau_fight.png",1440, 1480, 720, 740, 4,4,16,500),

        /**
         * 3700 split ten ways gives 370 per cell, and all 10 cells are used. The scaled pair keeps
         * 0.35 of the sheet: 126/360 = 1295/3700 = 0.35.
         */
        DirectionCheminCible(333,"indicationChemin/directionChemin_cible.png",360,3700,126,1295,10,1,10,750),
        ValidationChemin(85,"validSelectionChemin.png",396,407),
        /**
         * 2960 split eight ways gives 370 per cell. 1036 is 0.35 × 2960, the same ratio as 126
         * against 360.
         */
        DirectionCheminBasCentre(86,"indicationChemin/bas_centre.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminHautCentre(87,"indicationChemin/haut_centre.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminDroiteCentre(88,"indicationChemin/droite_centre.png",360,2960, 126, 1036, 8,1,8,250),

        DirectionCheminGaucheCentre(89,"indicationChemin/gauche_centre.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminHautDroite(90,"indicationChemin/haut_droite.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminHautGauche(91,"indicationChemin/haut_gauche.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminGaucheBas(92,"indicationChemin/gauche_bas.png",360,2960, 126, 1036, 8,1,8,250),
        DirectionCheminDroiteBas(93,"indicationChemin/droite_bas.png",360,2960, 126, 1036, 8,1,8,250),

        /**
         * 1850 split five ways gives 370 per cell, and 648/1850 ≈ 0.35.
         */
        DirectionCheminHorizontal(94,"indicationChemin/horizontal.png",360,1850,126,648,5,1,5,250),
        DirectionCheminVertical(95,"indicationChemin/vertical.png",360,1850,126,648,5,1,5,250),


        /**
         * Action buttons take identifiers in threes, On, Off, Desactivee, from 107 to 118.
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

        UtiliserKlaxonOn(119,"boutonsChoixKlaxon/boutonKlaxonOn.png",300,540),
        UtiliserKlaxonOff(120,"boutonsChoixKlaxon/boutonKlaxonOff.png",300,540),
        PasUtiliserKlaxonGrosChocOn(121,"boutonsChoixKlaxon/boutonChocOn.png",300,540),
        PasUtiliserKlaxonGrosChocOff(122,"boutonsChoixKlaxon/boutonChocOff.png",300,540),
        PasUtiliserKlaxonPetitChocOn(187,"boutonsChoixKlaxon/boutonChocD6On.png",300,540),
        PasUtiliserKlaxonPetitChocOff(187,"boutonsChoixKlaxon/boutonChocD6Off.png",300,540),

        ConsoleInformative(123,"consoleInformative.png",434,1080),
        PlancheSelectionObjet(124,"objets/banniere.png",539,1080),
        PlancheSelectionObjetMiroir(124,"objets/banniere_miroir.png",539,1080),

        Retour(125,"spriteRetour.png",110,110),
        ScrollOn(126,"iconeScrollOn.png",700,700),
        ScrollOff(127,"iconeScrollOff.png",700,700),

        IndicateurLiaisonServeurBackground(139,"indicateurLiaisonServeur/indicateurLiaisonServeurBack.png",94,500),
        IndicateurLiaisonServeur(140,"indicateurLiaisonServeur/indicateurLiaisonServeur.png",80,80),

        ObstacleMur(141,"obstacles/mur_anim.png",300,4200,12,700),
        MurSansAnim(237,"obstacles/mur.png",300,300,60,60,1,1,1,0),
        /**
         * 1800/6 = 300 per cell, all 36 = 6 × 6 cells are used, and 630/1800 = 0.35.
         */
        ObstacleRocher(191,"obstacles/rocher.png",1800,1800,630,630,6,6,36,4500),
        /**
         * The list holds three paths while the grid values say a single cell. 126/360 = 0.35.
         */
        ObstacleTrou(147,new ArrayList(Arrays.asList("obstacles/trou_1.png","obstacles/trou_2.png","obstacles/trou_3.png")), 360,370,126, 130,1,0),

        /**
         * Chest icons run 148 to 152, from Malus2 through no modifier to Bonus2.
         */
        Icone_Coffre_Malus2(148,"objets/ic_coffre_malus2.png",70,70),
        Icone_Coffre_Malus1(149,"objets/ic_coffre_malus1.png",70,70),
        Icone_Coffre_AucunBonusMalus(150,"objets/ic_coffre.png",70,70),
        Icone_Coffre_Bonus1(151,"objets/ic_coffre_bonus1.png",70,70),
        Icone_Coffre_Bonus2(152,"objets/ic_coffre_bonus2.png",70,70),

        /**
         * The scaled pair is a fifth of the full size: 72/360 = 74/370 = 0.2.
         */
        CasePlateau1(153,"background/cases/case1.jpg",360,370,72,74,1,1,1,0),
        CasePlateau2(154,"background/cases/case2.jpg",360,370,72,74,1,1,1,0),
        CasePlateau3(155,"background/cases/case3.jpg",360,370,72,74,1,1,1,0),
        CasePlateau4(156,"background/cases/case4.jpg",360,370,72,74,1,1,1,0),
        CasePlateau5(157,"background/cases/case5.jpg",360,370,72,74,1,1,1,0),

        /**
         * ArrHaut and ArrBas rows reload case1 to case5 under new identifiers. With the mirrored
         * rows, 619 to 636 form one unbroken run: 619 to 623, 624 to 627, 628 to 632, 633 to 636.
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

        CaseHerbe(158,"background/cases_herbe/herbe1.jpg",360,370, 72, 74,1,1,1,0),
        CaseHerbe2(224,"background/cases_herbe/herbe2.jpg",360, 370, 72, 74, 1, 1,1,0),
        CaseHerbe3(225,"background/cases_herbe/herbe3.jpg",360, 370, 72, 74, 1, 1,1,0),
        CaseHerbe4(226,"background/cases_herbe/herbe4.jpg",360, 370, 72, 74, 1, 1,1,0),
        CaseHerbe5(227,"background/cases_herbe/herbe5.jpg",360, 370, 72, 74, 1, 1,1,0),

        /**
         * Mirrored board and grass rows exist only for 2 to 5. There is no mirrored variant of
         * case 1 or herbe1.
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
         * Identifiers follow Bas, Gche, Haut, Drte from 1168 to 1171, and 105/300 = 0.35.
         */
        LanceDirBas(1168,"objets/lance_dir_bas.png",300,300,105,105,1,1,1,0),
        LanceDirGche(1169,"objets/lance_dir_gche.png",300,300,105,105,1,1,1,0),
        LanceDirHaut(1170,"objets/lance_dir_haut.png",300,300,105,105,1,1,1,0),
        LanceDirDrte(1171,"objets/lance_dir_drte.png",300,300,105,105,1,1,1,0),

        /**
         * Only 16 of the 25 cells of the 5 by 5 grid are used.
         */
        BouleDeFeuSurPlateau(1172,"objets/lancer_boule_de_feu.png",1575,1575,525,525,5,5,16,250),
        /**
         * 3900 split 13 ways gives 300 per cell, and 1365/3900 = 0.35.
         */
        HacheSurPlateau(1173,"objets/lancer_hache.png",300,3900,105,1365,13,1,13,250),

        /**
         * 784 split in two gives 392, the size of the Objet_Banane image. The double-trigger row
         * below splits 1568 into four cells of 392 the same way.
         */
        PiegeSurPlateau(2174,"objets/piegealoup_surplateau.png",392,784,137,274,2,1,2,0),
        /**
         * The sheet is a 5 by 4 grid with 19 of its 20 cells used. 592/1630 and 1010/2780 both
         * come to about 0.363.
         */
        PiegeSurPlateauInfecte(2417,"objets/piegealoup_infecte.png",1630, 2780, 592, 1010, 5, 4,19,1500),
        PiegeSurPlateauADoubleDetente(423,"objets/piegealoup_doubledetente.png",392,1568, 137, 548, 4, 1,4,0),

        /**
         * 1440/4 = 360 per cell with all 16 used. RaccourciInfecte uses the same values.
         */
        Raccourci(168,"obstacles/raccourci.png",1440,1440,888,888,4,4,16,600),
        RaccourciSansAnim(236,"obstacles/raccourci_sans_anim.png",372,372,74,74,1,1,1,0),

        IndicateurNePasTuerLApp(169,"attention.png",451,500),

        /**
         * 1272/5 ≈ 254, so each cell is close to square. IconePestiferation and IconeFoudroiement
         * further down share identifier 170 and the same grid values.
         */
        IconeChoc(170,"choc/icone_choc.png",254,1272,58,290,5,1,5,200),

        IndicateurPerteConnexionBackground(171,"indicateurPerteConnexion/indicateurPerteConnexionBack.png",434,1080),
        IconePerteConnexion(172,"indicateurPerteConnexion/ic_perte_connexion.png",72,80),

        MainSousConsoleInformative(173,"mainSousConsole.png",167,269),

        Surbrillance_D6(174,"des/surbrillance_D6_2.png",233,233),

        Objet_BaguetteDeFeu(175,"objets/baguette_feu.png",300,300),
        Objet_BaguetteDeTp(176,"objets/baguette_tp.png",300,300),
        Icone_Objet_BaguetteDeFeu(177,"objets/ic_bag_feu.png",70,70),
        Icone_Objet_BaguetteDeTp(178,"objets/ic_bag_tp.png",70,70),

        /**
         * This row loads the same sheet as BouleDeFeuSurPlateau with the same 5 by 5 grid and 16
         * cells. Only the first size pair differs, 1050 against 1575.
         */
        MiniBouleDeFeuSurPlateau(1174,"objets/lancer_boule_de_feu.png",1050,1050,525,525,5,5,16,250),
        /**
         * This form has no scaled pair. 1800/6 = 300 per cell, and 31 of the 36 cells are used.
         */
        CrotteSurPlateau(2175,"objets/crotte_anim.png",1800,1800,6,6,31,1500),

        Objet_Crotte(184,"objets/crotte.png",300,300),

        /**
         * 600 split in two gives 300, and 105/300 = 210/600 = 0.35.
         */
        Objet_TrefleSurPlateau(188,"objets/trefle_sur_plateau.png",300,600,105,210, 2, 1,2,0),
        Objet_BouclierSurPlateau(189,"objets/klaxon_sur_plateau.png",300,600,105,210, 2, 1,2,0),
        Objet_PieceSurPlateau(190,"objets/piece_sur_plateau.png",300,600,105,210, 2, 1,2,0),

        IconeValiderCible(192,"valider_cible.png",340,640, 2,0),

        BackConsoleContextuelle(193,"consoleContextuelle/backConsoleContextuelle.png",417,403),

        /**
         * 270 split in two gives 135 per half, close to the 134 width. Identifiers run 194 to 201
         * with IconeBebe placed out of declaration order.
         */
        IconeGobelin(194,"stickys/ic_gobelin.png",134,270, 2, 0),
        IconeBebe(201,"stickys/ic_bebe.png",134,270, 2, 0),
        IconeElfe(195,"stickys/ic_elfe.png",134,270, 2, 0),
        IconeMagicienne(196,"stickys/ic_magicienne.png",134,270, 2, 0),
        IconeHumain(197,"stickys/ic_humain.png",134,270, 2, 0),
        IconeHommeBete(198,"stickys/ic_homme_bete.png",134,270, 2, 0),
        IconeOrc(199,"stickys/ic_orc.png",134,270, 2, 0),
        IconeNain(200,"stickys/ic_nain.png",134,270, 2, 0),

        IconeEpee(202,"consoleContextuelle/combat/combat_epees.png",46,82),
        IconeCombat(203,"consoleContextuelle/combat/ic_combat.png",100,100),
        IconeGrosChoc(204,"consoleContextuelle/combat/ic_gros_choc.png",100,100),
        IconePetitChoc(205,"consoleContextuelle/combat/ic_petit_choc.png",100,100),
        IconeTrefle(206,"consoleContextuelle/combat/ic_trefle.png",100,100),
        IconeBotte(207,"consoleContextuelle/combat/botte.png",61,60),
        IconeUtilBouclier(208,"consoleContextuelle/combat/ic_util_bouclier.png",56,100),

        /**
         * In this six-value form, 350 split five ways gives 70, the height of the single 76 by 70
         * rule icons. The 4, 6, 8 and 2 splits nearby also give 70: 280/4, 420/6, 560/8 and 140/2.
         */
        IconeBonusMalus(212,"consoleContextuelle/ic_bonus_malus.png", 76,350, 5, 0),

        IconeRechBagFeu(213,"consoleContextuelle/regles_spe/ic_rs_bag_feu.png",76,280, 4, 0),
        IconeRechBagTp(214,"consoleContextuelle/regles_spe/ic_rs_bag_tp.png",76,280, 4, 0),
        /**
         * Only constants whose names start with Abstract take the leading true. Most of them pass
         * an empty path.
         */
        AbstractIconeJoueur(true,216,"",134,270, 2, 0),
        /**
         * 618/3 = 206, the size of the ProchJoueur character icons, with 8 of the 9 cells used.
         * IconeFinDeTour and IconeFinDePartie use the same values.
         */
        AbstractIconeJoueurMenuHaut(true,545,"",618,618, 3, 3, 8, 1000),
        AbstractIconeObjet(true,217,"",300,300),
        AbstractRegleSpeciale1(true,218,"",70,280, 4, 0),
        AbstractRegleSpeciale2(true,219,"",70,280, 4, 0),

        IconeRegleSpeBebe(220,"consoleContextuelle/regles_spe/ic_rs_bebe.png",76,560, 8, 0),
        DetailsTrouPage1(221,"consoleContextuelle/obstacles/trou/page1.png",300,300),
        DetailsTrouPage2(222,"consoleContextuelle/obstacles/trou/page2.png",300,300),
        DetailsMurPage1(223,"consoleContextuelle/obstacles/mur/page1.png",300,300),
        DetailsMurPage2(247,"consoleContextuelle/obstacles/mur/page2.png",300,300),

        DetailsRocherPage1(232,"consoleContextuelle/obstacles/rocher/page1.png",300,300),
        DetailsRocherPage2(233,"consoleContextuelle/obstacles/rocher/page2.png",300,300),
        DetailsRocherPage3(234,"consoleContextuelle/obstacles/rocher/page3.png",300,300),

        DetailsRaccourci(235,"consoleContextuelle/obstacles/raccourci/page1.png",300,300),

        DetailsPiegeChoc(239,"consoleContextuelle/obstacles/piege_et_crotte/piege_subi.png",300,300),
        DetailsPiegeDetenteur(574,"consoleContextuelle/obstacles/piege_et_crotte/piege_subi_nom_detenteur.png",300,300),
        DetailsCrotteChoc(468,"consoleContextuelle/obstacles/piege_et_crotte/crotte_subie.png",300,300),
        DetailsPiegeSansChoc(240,"consoleContextuelle/obstacles/piege_et_crotte/piege_non_subi.png",300,300),

        IconeVoleur(246,"stickys/ic_voleur.png",134,270, 2, 0),

        IconeAttDsLeDos(248,"consoleContextuelle/combat/combat_att_ds_le_dos.png",47,82),

        Objet_EtoileDeLancer(249,"objets/etoile_de_lancer.png",300,300),
        Icone_Objet_EtoileDeLancer(250,"objets/ic_etoile_lancer.png",70,70),
        EtoileDeLancerSurPlateau(1251,"objets/lancer_etoile.png",480,480,380,380,4,4,15,300),

        IconeRegleSpeVoleur(252,"consoleContextuelle/regles_spe/ic_rs_etoile_lancer.png",76,840, 6, 0),

        /**
         * BanniereEquipe2 is declared after BanniereEquipe6. values() and ordinal() follow
         * declaration order, not identifier order, so moving a constant changes its ordinal. A Bas
         * banner's identifier is the matching top one plus 118, for example 253 to 371 and 262 to
         * 380. Dividing the sheet by the grid gives 927/3 = 309 and 512/2 = 256, the 256 by 309
         * size of the IconeEquipe Haut and Bas symbols. Six cells equal 3 × 2, and 179/512 =
         * 324/927 ≈ 0.35.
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
         * Count indicators take 263 to 266 in the order x2, x3, x4, 5+.
         */
        IconeIndicateurNbObjetsX2(263,"objets/indicateurs/x2.png",160,160),
        IconeIndicateurNbObjetsX3(264,"objets/indicateurs/x3.png",160,160),
        IconeIndicateurNbObjetsX4(265,"objets/indicateurs/x4.png",160,160),
        IconeIndicateurNbObjets5P(266,"objets/indicateurs/5+.png",160,160),

        IndicateurProprietaireObjet(267,"objets/indicateurs/nom_proprietaire.png",100,180),

        IndicateurObjetFlecheDrte(269,"objets/indicateurs/fleche_droite.png",241,233, 2,0),
        IndicateurObjetFlecheGche(268,"objets/indicateurs/fleche_gauche.png",241,233, 2,0),

        /**
         * Each team takes four consecutive identifiers starting at 270 + 4 × (n − 1): Haut, Bas,
         * Gauche, Droite in identifier order. Declaration order puts Droite before Gauche. Team 10
         * therefore gets 306 to 309.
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
         * Diagonal zones take two identifiers per team starting at 310 + 2 × (n − 1). Team 1 gets
         * 310 and 311, and team 10 gets 328 and 329.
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
         * All ten team icons share 330. The ConsoleContextuelle variants further down have
         * distinct identifiers 343 to 352.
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

        IconeDrapeauFinCourse(331,"drapeau_fin_course.png",144,144),

        IconeHampeBanniereEquipe(332,"equipes/hampe.png",256,256),
        /**
         * The chequered banners use the same 3 by 2 grid and 0.35 scale as the team banners, with
         * 600 in place of 1000 as the last value. Each Bas identifier is its top one plus 46.
         */
        IconeDamierBanniereEquipe(335,"equipes/bannieres/damier_nb/banniere_tour2_haut.png",512,927,179,324,3,2,6,600),
        IconeDamierBanniereEquipeBas(381,"equipes/bannieres/damier_nb/banniere_tour2_bas.png",512,927,179,324,3,2,6,600),

        IconeDamierOrBanniereEquipe(336,"equipes/bannieres/damier_or/banniere_tour3_haut.png",512,927,179,324,3,2,6,600),
        IconeDamierOrBanniereEquipeBas(382,"equipes/bannieres/damier_or/banniere_tour3_bas.png",512,927,179,324,3,2,6,600),

        IconeAttention(339,"attention_transp.png",451,500),

        IndicateurClassementBackground(340,"indicateurClassement/background.png",2308,231),
        IndicateurClassementScoreMax(340,"indicateurClassement/score_max_ovale.png",404,595),
        IndicateurClassementScoreMin(340,"indicateurClassement/score_min_ovale.png",404,595),

        IconeCadenas(341,"indicateurClassement/cadenas.png",214, 386, 2, 0),

        /**
         * 2405 split five ways gives 481 per cell.
         */
        IndicateurJoueurSelectionne(342,"selection_joueur.png", 468, 2405, 5,175),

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

        AbstractIconeEquipe(true,353,"",100,100),

        IndicateurClassement_IconeSmartphone(354,"indicateurClassement/smartphone.png",293, 287),
        IndicateurClassement_IconeD6(355,"indicateurClassement/d6.png",293, 287),
        IndicateurClassement_IconeSmartphoneD6(356,"indicateurClassement/smartphone_d6.png",293, 287),

        BackgroundMenuHautGauche(357,"menuHaut/menu_gauche.png",111, 228),
        BackgroundMenuHautCentreGauche(358,"menuHaut/menu_centre_gauche2.png", 109, 144),
        IconeDrapeauMenuHautCentre(359,"menuHaut/drapeau.png",115, 115),
        /**
         * 2056 split four ways gives 514 per cell.
         */
        IconePhasesTour(360,"menuHaut/ic_phases_tour.png",257, 2056,4,0),
        BackgroundMenuHautCentreDroit(361,"menuHaut/menu_centre_droit.png",109, 235),
        BackgroundMenuHautDroite(362,"menuHaut/menu_droite.png",111, 627),
        BackgroundPseudo(363,"menuHaut/pancarte_prochain_joueur_1.png",110,198),
        IconeFinDeTour(364,"menuHaut/ic_fin_de_tour.png", 618,618, 3, 3, 8, 1000),
        IconeFinDePartie(364,"menuHaut/ic_fin_partie.png", 618,618, 3, 3, 8, 1000),


        IconeHommeLezard(365,"stickys/ic_homme_lezard.png",134,270, 2, 0),

        IconePoison(366,"stickys/poison.png",254,1272,58,290,5,1,5,200),

        IconeAttDeMorsure(367,"consoleContextuelle/combat/combat_att_morsure.png",46,36),

        IconeDeplacement(368,"stickys/icone_depl.png",254,1272,58,290,5,1,5,200),

        /**
         * Both choc animations share 369 and use 22 of the 25 cells of a 5 by 5 grid.
         */
        AnimationChoc(369,"choc/anim_choc.png",2500,2500,1000, 1000,5,5,22,1500),
        AnimationPetitChoc(369,"choc/anim_petit_choc.png",2500,2500, 2500, 2500,5,5,22,1500),
        /**
         * All five contamination rows share 370. Gauche and Droite sheets are 2960 by 5920, and
         * Haut and Bas swap those to 5920 by 2960, along with the scaled pair 960 and 1920.
         */
        AnimationPestiferation(370,"choc/anim_choc_pestiferation.png",1350, 3600, 473, 1260,8,3,24,1000),
        AnimationPestiferationGauche(370,"choc/anim_pestiferation_gauche.png",2960,5920,960,1920,6,6,33,2000),
        AnimationPestiferationDroite(370,"choc/anim_pestiferation_droite.png",2960,5920,960,1920,6,6,33,2000),
        AnimationPestiferationHaut(370,"choc/anim_pestiferation_haut.png",5920,2960,1920,960,6,6,33,2000),
        AnimationPestiferationBas(370,"choc/anim_pestiferation_bas.png",5920,2960,1920,960,6,6,33,2000),

        /**
         * Bas symbols are declared before Haut ones, yet each Bas identifier is the Haut one plus
         * 10 (383 to 393, 392 to 402). 90/256 = 108/309 ≈ 0.35.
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
         * 560/4 = 140 and 228/3 = 76, giving 76 by 140 cells like IconeRSAimeLesCadeaux. 11 of the
         * 12 cells are used.
         */
        IconeRSRenforcement(419,"consoleContextuelle/regles_spe/ic_rs_renforcement.png",228,560, 4, 3,11,0),

        DetailsPiegeInfecte(420,"consoleContextuelle/obstacles/piege_et_crotte/piege_infecte.png",300,300),
        DetailsPiegeInfecteNonSubi(599,"consoleContextuelle/obstacles/piege_et_crotte/piege_infecte_non_subi.png",300,300),

        RaccourciInfecte(421,"obstacles/raccourci_infecte.png",1440,1440,888,888,4,4,16,600),

        IconeRSAimeLesCadeaux(422,"consoleContextuelle/regles_spe/ic_rs_aime_les_cadeaux.png", 76,140, 2, 0),

        IconeRSPiegeADoubleDetente(424,"consoleContextuelle/regles_spe/ic_rs_piege_double_detente.png", 76,70,1, 0),

        DetailsDoubleDentePage1(425,"consoleContextuelle/double_detente/double_detente.png",300,300),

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
         * 152 split in two gives 76 per half. Tab identifiers run 442 to 447, with OngletPiege at
         * 530 placed among them.
         */
        OngletFermer(442,"consoleContextuelle/onglets/tab_fermer.png", 84,152, 2, 0),
        OngletPerso(443,"consoleContextuelle/onglets/tab_perso.png", 84,152, 2, 0),
        OngletEquipe(444,"consoleContextuelle/onglets/tab_equipe.png", 84,152, 2, 0),
        OngletCombat(445,"consoleContextuelle/onglets/tab_combat.png", 84,152, 2, 0),
        OngletObstacle(446,"consoleContextuelle/onglets/tab_obstacle.png", 84,152, 2, 0),
        OngletPiege(530,"consoleContextuelle/onglets/tab_piege.png", 84,152, 2, 0),
        OngletPiece(447,"consoleContextuelle/onglets/tab_pieces.png", 84,152, 2, 0),

        /**
         * Tooltip sprites keep 0.35 of a 360 by 370 cell.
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
        /**
         * Negatif carries 464 and is declared before Positif at 463, so declaration order is not
         * identifier order.
         */
        InfobulleCombatNegatif(464,"infobulles/ic_comb_negatif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleCombatPositif(463,"infobulles/ic_comb_positif.png", 360,370, 126, 130,1,1,1,0),
        InfobulleBiberon(465,"infobulles/ic_bib.png", 360,370, 126, 130,1,1,1,0),
        InfobulleTrou(473,"infobulles/ic_trou.png", 360,370, 126, 130,1,1,1,0),
        InfobulleRaccourci(474,"infobulles/ic_raccourci.png", 360,370, 126, 130,1,1,1,0),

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
         * For the block mirroring InfobulleGrosChoc through InfobulleBiberon, a reverse identifier
         * is the plain one plus 36, for example 448 to 484 and 465 to 501. The later entries do
         * not keep that offset.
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

        SurbrillanceCasePointilles(512,"surbrillanceCase_bleue_pointilles.png",506,524),

        IconeRSMaitriseDeLAerodynamisme(513,"consoleContextuelle/regles_spe/ic_rs_aerodynamisme.png",76,70,1,0),

        /**
         * All four directions use a 4 by 4 grid but keep different counts: 13, 14, 9 and 11, each
         * under 16. Identifiers run Haut 514, Bas 515, Gauche 516, Droite 517.
         */
        ObstacleVerglasHaut(514,"obstacles/verglas_haut.png",1752,1816,612,636,4,4,13,1000),
        ObstacleVerglasBas(515,"obstacles/verglas_bas.png",1752,1816,612,636,4,4,14,1000),
        ObstacleVerglasGauche(516,"obstacles/verglas_gauche.png",1752,1816,612,636,4,4,9,1000),
        ObstacleVerglasDroite(517,"obstacles/verglas_droite.png",1752,1816,612,636,4,4,11,1000),

        DetailsVerglasBasPage1(518,"consoleContextuelle/obstacles/verglas/bas_page1.png",300,300),
        DetailsVerglasHautPage1(519,"consoleContextuelle/obstacles/verglas/haut_page1.png",300,300),
        DetailsVerglasDrtPage1(520,"consoleContextuelle/obstacles/verglas/droite_page1.png",300,300),
        DetailsVerglasGchPage1(521,"consoleContextuelle/obstacles/verglas/gauche_page1.png",300,300),

        /**
         * Verglas tooltips pair by direction: Haut 522 and 523, Bas 524 and 525, Gauche 526 and
         * 527, Droite 528 and 529. The reverse image always takes the even identifier and the
         * plain one the odd.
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
         * 480/3 = 160 and 320/2 = 160 give cells the size of the 160 by 160 count indicators, with
         * all 6 = 3 × 2 used.
         */
        UtilKlaxonIcNbKlaxons(531,"boutonsChoixKlaxon/ic_nb_klaxons.png", 320, 480, 3, 2,6,0),
        UtilKlaxonIcEquipe(532,"boutonsChoixKlaxon/ic_equipe.png", 105,83),

        SeparateurHorizConsoleContex(549,"consoleContextuelle/sep_horiz.png", 3,397),
        ConsoleContextSepPage(550,"consoleContextuelle/navigation/bouton_page.png", 42, 78, 2,1, 2,0),
        ConsContexFlecheGauche(209,"consoleContextuelle/navigation/gauche.png", 55,160, 2,0),
        ConsContexFlecheDroite(210,"consoleContextuelle/navigation/droite.png", 55,160, 2,0),
        ConsContexSepVert(551,"consoleContextuelle/navigation/sep_vert.png", 120,5),

        IconeUtilObjGratuire(553,"consoleContextuelle/ic_rs_objets/ic_util_gratuite.png", 76,70),
        IconeTransportObjGratuit(554,"consoleContextuelle/ic_rs_objets/ic_transport_gratuit.png", 76,70),

        /**
         * All four menu backgrounds share 533. Tablet sheets are 2880 = 2 × 1440 tall. Inverted
         * rows keep about 0.7 of the size: 270/386 ≈ 0.7, 1008/1440 = 0.7, 2015/2880 ≈ 0.7.
         */
        BackgroundMenuHaut(533,"menuHaut/background.png", 333, 1440),
        BackgroundMenuHautInverted(533,"menuHaut/background_inverted.png", 386, 1440,270, 1008, 1, 1,1,0),
        BackgroundMenuHautTablette(533,"menuHaut/background_tablette.png", 333, 2880),
        BackgroundMenuHautTabletteInverted(533,"menuHaut/background_tablette_inverted.png", 386, 2880,270, 2015, 1, 1,1,0),
        /**
         * 516/3 = 172 and 591/3 = 197 per cell, with 8 of 9 used. The two other leaf sheets use 9
         * of 9.
         */
        Feuille_1_MenuHaut(534,"menuHaut/feuille_1.png", 516, 591, 3, 3, 8, 1000),
        Feuille_2_MenuHaut(535,"menuHaut/feuille_2.png", 531, 894, 3, 3, 9, 1000),
        Feuille_3_MenuHaut(541,"menuHaut/feuille_3.png", 480, 468, 3, 3, 9, 1000),
        /**
         * The two ivy rows share 536, and the tablet height is again 2 × 1440.
         */
        LierreMenuHaut(536,"menuHaut/lierre.png", 450, 1440),
        LierreMenuHautTablette(536,"menuHaut/lierre_tablette.png", 450, 2880),
        PancarteJoueurLocalMenuHaut(537,"menuHaut/pancarte_joueur_local.png", 123, 264),
        BulleClassementRougeMenuHaut(538,"menuHaut/fond_score_rouge.png", 143, 145),
        BulleClassementVertMenuHaut(538,"menuHaut/fond_score_vert.png", 143, 145),
        BulleClassementBleuMenuHaut(538,"menuHaut/fond_score_bleu.png", 143, 145),
        DrapeauSupMenuHaut(539,"menuHaut/drapeau_sup.png", 672, 711, 3, 3, 9, 1000),
        FondNbToursMenuHaut(540,"menuHaut/fond_nb_tours.png", 85, 172),
        PancarteJoueurActifMenuHaut(542,"menuHaut/pancarte_joueur_actif.png", 120, 230),
        PancarteProchainJoueur1MenuHaut(543,"menuHaut/pancarte_prochain_joueur_1.png", 110, 198),
        PancarteProchainJoueur2MenuHaut(544,"menuHaut/pancarte_prochain_joueur_2.png", 110, 198),

        /**
         * These rows reuse the identifiers of the 134 by 270 character icons (194 to 201, 365 and
         * 246) but load 206 by 206 images. The identifier alone does not say which size is meant.
         * IconeElfeNoirProchJoueur departs from this, with 603 against 602 for IconeElfeNoir.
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

        FlecheDrteMenuHaut(547,"menuHaut/fleches_nav/fleche_droite.png", 99, 168, 2, 0),
        FlecheGcheMenuHaut(546,"menuHaut/fleches_nav/fleche_gauche.png", 99, 168, 2, 0),
        /**
         * 10 of the 12 cells of the 3 by 4 grid are used.
         */
        SpriteCouronne(548,"equipes/couronne/couronne.png", 1808,1824,596,600,3,4,10,800),

        IconeObjCoequipier(555,"consoleContextuelle/ic_rs_objets/ic_obj_coeq.png", 76,70),

        AbstractIconeEquipeConsoleContextuelle(true,556,"",115,99),

        /**
         * These rows still carry the leading true while giving a real path. Their identifiers are
         * 556 plus the team number, 557 to 566.
         */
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

        IconeDrapeauEquipeConsoleContextuelle(567,"consoleContextuelle/equipes/ic_drapeau.png",100,100),
        IconeBackNomJoueurConsoleContextuelle(568,"consoleContextuelle/equipes/ic_back_nom_joueur.png",44,118),

        IconeAttEmpoisonnee(569,"consoleContextuelle/combat/combat_att_empoisonnee.png",47,82),
        IconeAttInit(570,"consoleContextuelle/combat/combat_init.png",85,88),

        IconeAttEmpoisonneeSubie(571,"consoleContextuelle/combat/combat_empoisonnement_subi.png",100,100),
        IconeAttEmpoisonneeReussie(572,"consoleContextuelle/combat/combat_empoisonnement_reussi.png",100,100),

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

        IconeObsTrefle(587,"consoleContextuelle/obstacles/piege_et_crotte/ic_trefle.png",45,45),

        IconeConsContexRSPeste(588,"consoleContextuelle/pestiferation/ic_rs_peste.png", 100,100),
        ConsContexRSPeste(589,"consoleContextuelle/pestiferation/page1.png", 300, 300),

        IconeConsContexPiece(590,"consoleContextuelle/pieces/icone.png",100,100),
        ConsContexPiece(591,"consoleContextuelle/pieces/page1.png", 300, 300),
        ConsContexPieceBack(592,"consoleContextuelle/pieces/back_normal.png", 300, 300),
        ConsContexPieceBackWarning(593,"consoleContextuelle/pieces/back_warning.png", 300, 300),

        IconeConsContexAimeLesCadeaux(594,"consoleContextuelle/aime_les_cadeaux/icone.png", 100,100),

        BackConsoleContextuelleMiniature(595,"consoleContextuelle/backConsoleContextuelleMiniature.png",59,50),

        IcConsoleContextuelleClose(596,"consoleContextuelle/ic_close.png",231,130),
        IcConsoleContextuelleSwitch(597,"consoleContextuelle/ic_switch.png", 231,130),
        IcConsoleContextuelleNav(598,"consoleContextuelle/ic_nav.png", 231,130),

        IconeRSPorteurDeCaliceDeSang(600,"consoleContextuelle/regles_spe/ic_rs_calice_de_sang.png",76,420,6,0),
        IconeRSPoignardDeSang(601,"consoleContextuelle/regles_spe/ic_rs_poignard_de_sang.png", 76,70,1, 0),

        IconeElfeNoir(602,"stickys/ic_elfe_noir.png",134,270, 2, 0),
        IconeElfeNoirProchJoueur(603,"menuHaut/ic_persos/ic_elfe_noir.png",206,206),

        /**
         * A calice object's identifier is its icon's identifier plus 5, from level 1 (604 to 609)
         * to level 5 (608 to 613).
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
         * 456/6 = 76 and 420/6 = 70 give cells matching the single 76 by 70 rule icons, and 32 of
         * the 36 cells are used.
         */
        IconeRSDeblocagesCaliceDeSang(614,"consoleContextuelle/regles_spe/ic_rs_calice_de_sang_deblocage.png",456,420, 6, 6, 32,0),

        IconeRSMaitriseDesRaccourcis(615,"consoleContextuelle/regles_spe/ic_rs_maitrise_raccourcis.png",76,70,1, 0),

        Objet_PotionDeRechargeMagique(616,"objets/potion_de_recharge.png",300,300),
        Icone_Objet_PotionDeRechargeMagique(617,"objets/ic_potion_de_recharge.png",70,70),

        IconeRSBuveurDePotionMagique(618,"consoleContextuelle/regles_spe/ic_rs_buveur_de_potion_magique.png", 76,70,1, 0),

        /**ANIMATIONS**/
        AnimationFoudre(637,"choc/anim_foudre.png",8000,3500,5344,2338,7,8,53,2600),
        AnimationOrage(638,"choc/anim_orage.png",3120,1440,8,7,7,8,53,2600),
        /**
         * 1480/4 = 370 and 1080/3 = 360 give board-size cells, with 9 of 12 used. The arrival
         * sheet below uses 720/2 = 360 and 7 of 8 cells, and both keep 666/1080 ≈ 444/720 ≈ 0.617.
         */
        AnimationPoussiereDepart(639,"stickys/anim_poussiere_depart.png",1080,1480,666,912,4,3,9,800),
        AnimationPoussiereArrivee(640,"stickys/anim_poussiere_arrivee.png",720,1480,444,912,4,2,7,800),

        /**
         * Cells here are 720/2 = 360 wide. The HG and BG sheets are 1800/4 = 450 tall against
         * 1480/4 = 370 for HD and BD. Both keep the 0.2 scale of the board cells: 144/720 =
         * 360/1800 = 296/1480 = 0.2.
         */
        CaseDrapeauHG(641,"background/cases_herbe/drapeaux/haut_gauche.jpg",720,1800,144,360,4,2,7,700),
        CaseDrapeauBG(642,"background/cases_herbe/drapeaux/bas_gauche.jpg",720,1800,144,360,4,2,7,700),
        CaseDrapeauHD(643,"background/cases_herbe/drapeaux/haut_droit.jpg",720,1480,144,296,4,2,7,700),
        CaseDrapeauBD(644,"background/cases_herbe/drapeaux/bas_droit.jpg",720,1480,144,296,4,2,7,700),
        /**
         * Barrier rows come in blocks of four (H, G, D, B) starting at 645 + 4 × (k − 1) for
         * variant k, ending at 661 to 664 for the fifth. In every row here the last value is 100
         * times the ninth: G and D use 6 and 600, H and B use 7 and 700. 720/2 = 360 and 1480/4 =
         * 370 give the board cell size, and 144/720 = 296/1480 = 0.2.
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

        IconePestiferation(170,"choc/icone_peste.png",254,1272,58,290,5,1,5,200),
        IconeFoudroiement(170,"choc/icone_foudroiement.png",254,1272,58,290,5,1,5,200),

        /**
         * 10 of 12 cells are used, and 296/1440 ≈ 0.2.
         */
        BullesPoison(665,"stickys/bulles_poison.png",1440,1440,296,296,4,3,10,1200),

        IndicateurTourAdv(666,"indicateurTourAdversaire/indicTourAdv.png",146,1060),

        IndicateurPhaseDeJeuSmall(667,"indicateurPhaseDeJeu/indic_small.png",236,1060),
        /**
         * The semicolon closes the constant list. A new constant goes before it, with a comma
         * after the one preceding it.
         */
        IndicateurPhaseDeJeuBig(668,"indicateurPhaseDeJeu/indic_big.png",373,1060);
    }
}
