/*
 * Computes which board cases a player may move to, and how, for dice moves, shock recoils,
 * shortcut jumps, teleport wand hops, skids and the tactical step after a won fight. Each
 * candidate is a CaseSelectionnableInformations built from a start point, a DirectionMouvement and
 * a TypeMouvement. Most candidates first go through GestionnaireObstacles, which may replace the
 * destination, direction and type together. ListeCasesAtteignables merges results so one board
 * case gathers several allowed movements. A second group of methods walks a chosen path case by
 * case, crossing board edges where needed, to find gifts, shortcuts or opposing players on the
 * way.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.CaseEligibleChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.IndicationsChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no instance state. Each call works on its arguments plus the
 * StickyPartie lookup that the path walks and the opponent search use to read the game's engine
 * version.
 */
public final class UtilitaireMouvements {

    /**
     * Class name. It serves as the Android log tag for the debug traces and as the prefix of the
     * exception messages raised for movement types that have no path.
     */
    public static final String LOG_TAG = UtilitaireMouvements.class.getName();

    /**
     * Ajoute les cases avec point d'intérêt (raccourci, et joueur adverse selon les règles spéciales du personnage) à la liste des cases atteignables
     *
     * @param versionMoteurVersion numéro de la version en cours du moteur de jeu
     * @param nbLignes       nombre de lignes plateau de jeu
     * @param nbColonnes     nombre de colonnes plateau de jeu
     */
    public static ArrayList<CaseSelectionnableInformations> ajouterCasesAvecPointDInteretAListeCasesSelectionnables(final Joueur joueurEnDeplacement, int versionMoteurVersion, int nbLignes, int nbColonnes,
                                                                                                                    final long stickyPartieId, final GestionnaireObstacles gestionnaireObstacles, ArrayList<CaseSelectionnableInformations> casesAtteignables) {

        // Receives only the cases that were not already in casesAtteignables. A case already
        // present just gains a movement and is not repeated here, so the caller can tell newly
        // selectable cases from existing ones.
        final ArrayList<CaseSelectionnableInformations> listeCasesSupplementaires = new ArrayList<>();

        // The shortcut search always runs. The adverse-player search is added only for characters
        // with the PrefereTaperAAvancer special rule. Gifts are never searched here, which is why
        // a null gift list can be passed further down.
        final ArrayList<TypeRechercheSurChemin> listePtsDInteret = new ArrayList<>();
        listePtsDInteret.add(TypeRechercheSurChemin.Raccourci);

        // The special-rule list is read for the given engine version, so whether opponents are
        // searched is decided per version.
        if (joueurEnDeplacement.getPersonnage().getListeReglesSpeciales(versionMoteurVersion).contains(ReglesSpeciales.PrefereTaperAAvancer)) {
            listePtsDInteret.add(TypeRechercheSurChemin.JoueurAdverse);
        }

        // Results are collected first and merged in a second loop. Adding to casesAtteignables
        // while the loops below iterate over it would make the ArrayList iterator throw
        // ConcurrentModificationException.
        ArrayList<CaseSelectionnableInformations> listeCasesAvecPtDInteret = new ArrayList<>();

        // For every reachable case, each allowed trajectory is walked on its own. A Y-then-X path
        // and an X-then-Y path to the same case cross different cases and may meet different
        // shortcuts or players.
        for (final CaseSelectionnableInformations caseAtteignale : casesAtteignables) {
            for (Pair<TypeMouvement, DirectionMouvement> trajectoire : caseAtteignale.getListeMouvementsAutorises()) {
                final TypeMouvement typeMouvement = trajectoire.first;
                final DirectionMouvement directionMouvement = trajectoire.second;
                // Each call walks from the moving player's position to this case and returns one
                // entry per matching case. A shortcut lying on several paths therefore produces
                // several entries, which the merge loop below folds together.
                listeCasesAvecPtDInteret.addAll(calculerListeCasesDInteretSurChemin(listePtsDInteret, stickyPartieId, joueurEnDeplacement.getPositionSurPlateau(), caseAtteignale.getCoordonneesCase(), typeMouvement, directionMouvement, nbLignes, nbColonnes, null, gestionnaireObstacles));
            }
        }

        // Ajout des cases à la part des cases atteignables
        for (final CaseSelectionnableInformations caseRaccourciAtteignale : listeCasesAvecPtDInteret) {

            final int indexCase;
            // Matching relies on CaseSelectionnableInformations.equals. When no equal entry
            // exists, the index stays -1 and the case goes to the append branch.
            if (casesAtteignables.contains(caseRaccourciAtteignale)) {
                indexCase = casesAtteignables.indexOf(caseRaccourciAtteignale);
            } else {
                indexCase = -1;
            }

            if (indexCase == -1) {
                // A new case is appended to the caller's list, which is changed in place, and also
                // to the returned list of extra cases.
                casesAtteignables.add(caseRaccourciAtteignale);
                listeCasesSupplementaires.add(caseRaccourciAtteignale);

            } else {
                // Each found case was built from a single movement, so its first allowed movement
                // is its only one. That movement is attached to the existing case, so selecting it
                // there replays the path on which the point of interest lies.
                casesAtteignables.get(indexCase).ajouterMouvementAutorise(caseRaccourciAtteignale.getListeMouvementsAutorises().get(0).first, caseRaccourciAtteignale.getListeMouvementsAutorises().get(0).second);
            }
        }
        return listeCasesSupplementaires;
    }

    // *************************************************************************************************************************************************************
    // Calcul des conséquences d'un choc
    // *************************************************************************************************************************************************************

    public static IndicationsChocOuRaccourci calculerIndicationsRaccourci(final StickyMoteur stickyMoteur, final SPoint positionJoueur, int nbLignes, int nbColonnes) {

        // Builds the fixed shortcut table: ten cases, one per die result from 1 to 10, given as
        // row and column offsets from positionJoueur. Negative row offsets go toward the top, the
        // direction shocks push a player back. Positive ones go toward the bottom, the direction
        // dice moves take in casesAtteignales. Results 1 to 4 therefore move up and 5 to 10 move
        // down, and the impact degree follows the distance. No obstacle is consulted, so every
        // entry is kept whatever lies on the board.
        ArrayList<CaseEligibleChocOuRaccourci> listeCasesEligibles = new ArrayList<>();
        CaseEligibleChocOuRaccourci caseEligibleRaccourci;

        // Result 1 moves four rows up in the same column, the harshest outcome. A fresh SPoint is
        // built for every entry, so shifting one case never moves another.
        SPoint case1 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case1.addY(-4, 0, nbLignes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case1, CaseEligibleChocOuRaccourci.DegreImpact.Maximal, 1);
        listeCasesEligibles.add(caseEligibleRaccourci);

        // Results 2 and 3 move three rows up with one column to the left, then to the right, both
        // rated Important.
        SPoint case2 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case2.addY(-3, 0, nbLignes - 1);
        case2.addX(-1, 0, nbColonnes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case2, CaseEligibleChocOuRaccourci.DegreImpact.Important, 2);
        listeCasesEligibles.add(caseEligibleRaccourci);

        SPoint case3 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case3.addY(-3, 0, nbLignes - 1);
        case3.addX(1, 0, nbColonnes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case3, CaseEligibleChocOuRaccourci.DegreImpact.Important, 3);
        listeCasesEligibles.add(caseEligibleRaccourci);

        // Result 4 moves a single row up, rated Intermediaire, the mildest backward outcome.
        SPoint case4 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case4.addY(-1, 0, nbLignes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case4, CaseEligibleChocOuRaccourci.DegreImpact.Intermediaire, 4);
        listeCasesEligibles.add(caseEligibleRaccourci);

        // Results 5 and 6 move two rows down with one column to the left or right. These are the
        // first favourable outcomes, rated PositifFaible.
        SPoint case5 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case5.addY(2, 0, nbLignes - 1);
        case5.addX(-1, 0, nbColonnes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case5, CaseEligibleChocOuRaccourci.DegreImpact.PositifFaible, 5);
        listeCasesEligibles.add(caseEligibleRaccourci);

        SPoint case6 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case6.addY(2, 0, nbLignes - 1);
        case6.addX(1, 0, nbColonnes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case6, CaseEligibleChocOuRaccourci.DegreImpact.PositifFaible, 6);
        listeCasesEligibles.add(caseEligibleRaccourci);

        // Result 7 moves three rows down straight ahead. Results 8 and 9 then go four rows down
        // with a side step, and result 10 goes five rows down in the same column, all three rated
        // PositifFort.
        SPoint case7 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case7.addY(3, 0, nbLignes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case7, CaseEligibleChocOuRaccourci.DegreImpact.PositifFaible, 7);
        listeCasesEligibles.add(caseEligibleRaccourci);

        SPoint case8 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case8.addY(4, 0, nbLignes - 1);
        case8.addX(-1, 0, nbColonnes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case8, CaseEligibleChocOuRaccourci.DegreImpact.PositifFort, 8);
        listeCasesEligibles.add(caseEligibleRaccourci);

        SPoint case9 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case9.addY(4, 0, nbLignes - 1);
        case9.addX(1, 0, nbColonnes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case9, CaseEligibleChocOuRaccourci.DegreImpact.PositifFort, 9);
        listeCasesEligibles.add(caseEligibleRaccourci);

        SPoint case10 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case10.addY(5, 0, nbLignes - 1);
        caseEligibleRaccourci = new CaseEligibleChocOuRaccourci(case10, CaseEligibleChocOuRaccourci.DegreImpact.PositifFort, 10);
        listeCasesEligibles.add(caseEligibleRaccourci);

        // Tagged Raccourci so that consumers of IndicationsChocOuRaccourci can tell this table
        // from the two shock tables, which share the same entry type.
        return new IndicationsChocOuRaccourci(listeCasesEligibles, IndicationsChocOuRaccourci.TypeChocOuRaccourci.Raccourci);
    }

    /**
     * Maps a recoil distance to an impact degree: 0 or 1 gives Faible, 2 gives Intermediaire, 3
     * gives Important, and anything larger gives Maximal, such as the 4-row centre recoil of a big
     * shock. Negative values would also fall in Faible.
     */
    private static CaseEligibleChocOuRaccourci.DegreImpact degreImpactSelonRecul(int recul) {
        CaseEligibleChocOuRaccourci.DegreImpact degreImpact;
        if (recul <= 1) {
            degreImpact = CaseEligibleChocOuRaccourci.DegreImpact.Faible;
        } else if (recul == 2) {
            degreImpact = CaseEligibleChocOuRaccourci.DegreImpact.Intermediaire;
        } else if (recul == 3) {
            degreImpact = CaseEligibleChocOuRaccourci.DegreImpact.Important;
        } else {
            degreImpact = CaseEligibleChocOuRaccourci.DegreImpact.Maximal;
        }
        return degreImpact;
    }

    /**
     * Builds the big-shock table of ten cases, one per die result. Result 1 pushes back up to four
     * rows in the player's column. Results 2, 3 and 4 push up to three rows in the left, right and
     * centre columns. Results 5 to 7 push up to two rows and 8 to 10 up to one, in the same left,
     * right, centre order. Each distance is capped by the free distance before a blocking
     * obstacle, and the degree follows the distance kept.
     */
    public static IndicationsChocOuRaccourci calculerIndicationsGrosChoc(final StickyMoteur stickyMoteur, final Joueur joueur, int nbLignes, int nbColonnes) {

        ArrayList<CaseEligibleChocOuRaccourci> listeCasesEligibles = new ArrayList<>();
        CaseEligibleChocOuRaccourci caseEligibleChoc;
        SPoint positionJoueur = joueur.getPositionSurPlateau();

        // Recul maximal possible avant obstacle, à gauche, au centre et à droite
        MaxReculChoc maxReculChoc = calculerReculsMaxSuiteAChoc(stickyMoteur, joueur, nbLignes, nbColonnes, 3, 4, 3);

        // Result 1 uses the centre limit directly, which is 4 on an open board. Example: a
        // blocking rock two rows above the player makes maxReculCentre 1, so the player moves one
        // row up and the degree is Faible instead of Maximal.
        SPoint case1 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        case1.addY(-maxReculChoc.maxReculCentre, 0, nbLignes -1);
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case1, degreImpactSelonRecul(maxReculChoc.maxReculCentre), 1);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case2 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        // The left limit already starts at 3, so the cap only keeps this row of the table
        // explicit. It matches the smaller caps used for results 5 and 8.
        int reculGauche = Math.min(3, maxReculChoc.maxReculGauche);
        case2.addY(-reculGauche, 0, nbLignes - 1);
        // The side step is skipped only when no recoil is possible on that side and the case
        // beside the player is blocked. Example: a wall directly above-left gives reculGauche 0,
        // and a blocked left neighbour leaves the entry on the player's own case.
        // caseAtteignaleSuiteAChoc then reports that case as a protected shock.
        if ((reculGauche > 0) || maxReculChoc.caseGaucheDispo) {
            case2.addX(-1, 0, nbColonnes - 1);
        }
        // The degree comes from the recoil actually kept, not from the cap, so an obstacle also
        // softens the announced impact.
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case2, degreImpactSelonRecul(reculGauche), 2);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case3 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        int reculDroite = Math.min(3, maxReculChoc.maxReculDroite);
        case3.addY(-reculDroite, 0, nbLignes - 1);
        if ((reculDroite > 0) || maxReculChoc.caseDroiteDispo) {
            case3.addX(1, 0, nbColonnes - 1);
        }
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case3, degreImpactSelonRecul(reculDroite), 3);
        listeCasesEligibles.add(caseEligibleChoc);

        // Result 4 is the centre recoil capped at three rows. With the default limit of 4 it lands
        // one row short of result 1. Once an obstacle brings the centre limit to 3 or less, both
        // results land on the same case.
        SPoint case4 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        int reculCentre = Math.min(3, maxReculChoc.maxReculCentre);
        case4.addY(-reculCentre, 0, nbLignes - 1);
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case4, degreImpactSelonRecul(reculCentre), 4);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case5 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        // The left, right, centre pattern repeats for results 5 to 7 with a cap of two rows. The
        // variables reculGauche, reculDroite and reculCentre are reused for each cap level.
        reculGauche = Math.min(2, maxReculChoc.maxReculGauche);
        case5.addY(-reculGauche, 0, nbLignes - 1);
        if ((reculGauche > 0) || maxReculChoc.caseGaucheDispo) {
            case5.addX(-1, 0, nbColonnes - 1);
        }
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case5, degreImpactSelonRecul(reculGauche), 5);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case6 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        reculDroite = Math.min(2, maxReculChoc.maxReculDroite);
        case6.addY(-reculDroite, 0, nbLignes - 1);
        if ((reculDroite > 0) || maxReculChoc.caseDroiteDispo) {
            case6.addX(1, 0,nbColonnes - 1);
        }
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case6, degreImpactSelonRecul(reculDroite), 6);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case7 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        reculCentre = Math.min(2, maxReculChoc.maxReculCentre);
        case7.addY(-reculCentre, 0, nbLignes - 1);
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case7, degreImpactSelonRecul(reculCentre), 7);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case8 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        // Results 8 to 10 recoil at most one row, so an open board gives the Faible degree for all
        // three.
        reculGauche = Math.min(1, maxReculChoc.maxReculGauche);
        case8.addY(-reculGauche, 0, nbLignes - 1);
        if ((reculGauche > 0) || maxReculChoc.caseGaucheDispo) {
            case8.addX(-1, 0, nbColonnes - 1);
        }
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case8, degreImpactSelonRecul(reculGauche), 8);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case9 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        reculDroite = Math.min(1, maxReculChoc.maxReculDroite);
        case9.addY(-reculDroite, 0, nbLignes - 1);
        if ((reculDroite > 0) || maxReculChoc.caseDroiteDispo) {
            case9.addX(1, 0, nbColonnes - 1);
        }
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case9, degreImpactSelonRecul(reculDroite), 9);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case10 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        reculCentre = Math.min(1, maxReculChoc.maxReculCentre);
        case10.addY(-reculCentre, 0, nbLignes - 1);
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case10, degreImpactSelonRecul(reculCentre), 10);
        listeCasesEligibles.add(caseEligibleChoc);

        // Tagged GrosChoc so that caseAtteignaleSuiteAChoc and the display side can tell it from
        // the small-shock and shortcut tables.
        return new IndicationsChocOuRaccourci(listeCasesEligibles, IndicationsChocOuRaccourci.TypeChocOuRaccourci.GrosChoc);
    }

    /**
     * Builds the small-shock table, which has six entries only. Result 1 recoils up to two rows in
     * the centre, 2 and 3 up to two rows on the left and right, 4 and 5 one row on the left and
     * right, and 6 one row in the centre. A die result outside 1 to 6 finds no entry, so
     * caseAtteignaleSuiteAChoc throws for it.
     */
    public static IndicationsChocOuRaccourci calculerIndicationsPetitChoc(final StickyMoteur stickyMoteur, final Joueur joueur, int nbLignes, int nbColonnes) {

        ArrayList<CaseEligibleChocOuRaccourci> listeCasesEligibles = new ArrayList<>();
        CaseEligibleChocOuRaccourci caseEligibleChoc;
        SPoint positionJoueur = joueur.getPositionSurPlateau();
        // Every column starts from a limit of two rows, and each entry still applies its own cap.
        // An open board therefore gives Intermediaire for results 1 to 3 and Faible for 4 to 6.
        MaxReculChoc maxReculChoc = calculerReculsMaxSuiteAChoc(stickyMoteur, joueur, nbLignes, nbColonnes, 2, 2, 2);

        SPoint case1 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        int reculCentre = Math.min(2, maxReculChoc.maxReculCentre);
        case1.addY(-reculCentre, 0, nbLignes - 1);
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case1, degreImpactSelonRecul(reculCentre), 1);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case2 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        int reculGauche = Math.min(2, maxReculChoc.maxReculGauche);
        case2.addY(-reculGauche, 0, nbLignes - 1);
        // Same rule as for the big shock: with no recoil on this side and a blocked neighbour, the
        // entry stays on the player's case.
        if ((reculGauche > 0) || maxReculChoc.caseGaucheDispo) {
            case2.addX(-1, 0, nbColonnes - 1);
        }
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case2, degreImpactSelonRecul(reculGauche), 2);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case3 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        int reculDroite = Math.min(2, maxReculChoc.maxReculDroite);
        case3.addY(-reculDroite, 0, nbLignes - 1);
        if ((reculDroite > 0) || maxReculChoc.caseDroiteDispo) {
            case3.addX(1, 0, nbColonnes - 1);
        }
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case3, degreImpactSelonRecul(reculDroite), 3);
        listeCasesEligibles.add(caseEligibleChoc);

        // Results 4 and 5 use the one-row cap, so a wall two rows up on a side does not change
        // them.
        SPoint case4 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        reculGauche = Math.min(1, maxReculChoc.maxReculGauche);
        case4.addY(-reculGauche, 0, nbLignes - 1);
        if ((reculGauche > 0) || maxReculChoc.caseGaucheDispo) {
            case4.addX(-1, 0, nbColonnes - 1);
        }
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case4, degreImpactSelonRecul(reculGauche), 4);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case5 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        reculDroite = Math.min(1, maxReculChoc.maxReculDroite);
        case5.addY(-reculDroite, 0, nbLignes - 1);
        if ((reculDroite > 0) || maxReculChoc.caseDroiteDispo) {
            case5.addX(1, 0,nbColonnes - 1);
        }
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case5, degreImpactSelonRecul(reculDroite), 5);
        listeCasesEligibles.add(caseEligibleChoc);

        SPoint case6 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        reculCentre = Math.min(1, maxReculChoc.maxReculCentre);
        case6.addY(-reculCentre, 0, nbLignes - 1);
        caseEligibleChoc = new CaseEligibleChocOuRaccourci(case6, degreImpactSelonRecul(reculCentre), 6);
        listeCasesEligibles.add(caseEligibleChoc);

        // Tagged PetitChoc so callers can tell this table from the big-shock and shortcut tables.
        return new IndicationsChocOuRaccourci(listeCasesEligibles, IndicationsChocOuRaccourci.TypeChocOuRaccourci.PetitChoc);
    }

    /**
     * Builds the localized log line for a shock from the final direction and the number of rows
     * pulled back. There are three families of strings: no vertical movement (a protected shock or
     * a pure side push), exactly one row back, and several rows back. Each family has a straight
     * form and a sideways form. Joueur.ressourceSelonSexe picks the masculine or feminine
     * resource.
     */
    private static String logPourChoc(Joueur joueur, Context context, int resultatDe, DirectionMouvement directionMouvement, int nbCasesRecul) {

        String log;

        // No vertical component means either the player did not move at all or was only pushed
        // sideways along the same row.
        if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.PasDeMouvement)) {

            if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.PasDeMouvement)) {
                // Protected case: the die result is the only format argument.
                int resId = joueur.ressourceSelonSexe(R.string.partie_en_cours_choc_subi_protege_m, R.string.partie_en_cours_choc_subi_protege_f);
                log = String.format(context.getResources().getString(resId), resultatDe);
            } else {
                // Sideways forms take the die result, then the localized word for right or left.
                // Any horizontal value other than VersLaDroite is logged as left.
                int resId = joueur.ressourceSelonSexe(R.string.partie_en_cours_choc_subi_horizontal_m, R.string.partie_en_cours_choc_subi_horizontal_f);
                if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite)) {
                    log = String.format(context.getResources().getString(resId), resultatDe, context.getResources().getString(R.string.droite));
                } else {
                    log = String.format(context.getResources().getString(resId), resultatDe, context.getResources().getString(R.string.gauche));
                }
            }

        } else if (nbCasesRecul == 1) {

            // One-row recoil: the count is implied by the string itself, so only the die result,
            // and the side for sideways pushes, are passed.
            if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.PasDeMouvement)) {
                int resId = joueur.ressourceSelonSexe(R.string.partie_en_cours_choc_subi_1_case_droit_m, R.string.partie_en_cours_choc_subi_1_case_droit_f);
                log = String.format(context.getResources().getString(resId), resultatDe);
            } else {
                int resId = joueur.ressourceSelonSexe(R.string.partie_en_cours_choc_subi_1_case_m, R.string.partie_en_cours_choc_subi_1_case_f);
                if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite)) {
                    log = String.format(context.getResources().getString(resId), resultatDe, context.getResources().getString(R.string.droite));
                } else {
                    log = String.format(context.getResources().getString(resId), resultatDe, context.getResources().getString(R.string.gauche));
                }
            }

        } else {

            if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.PasDeMouvement)) {
                int resId = joueur.ressourceSelonSexe(R.string.partie_en_cours_choc_subi_droit_m, R.string.partie_en_cours_choc_subi_droit_f);
                // Several rows back: the number of rows is the last format argument. Example: a
                // die showing 1 on a big shock over an open board gives the straight form with
                // arguments 1 and 4.
                log = String.format(context.getResources().getString(resId), resultatDe, nbCasesRecul);
            } else {
                int resId = joueur.ressourceSelonSexe(R.string.partie_en_cours_choc_subi_m, R.string.partie_en_cours_choc_subi_f);
                if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite)) {
                    log = String.format(context.getResources().getString(resId), resultatDe, context.getResources().getString(R.string.droite), nbCasesRecul);
                } else {
                    log = String.format(context.getResources().getString(resId), resultatDe, context.getResources().getString(R.string.gauche), nbCasesRecul);
                }
            }
        }
        return log;
    }

    /**
     * Resolves a rolled shock into the single case the player is pushed to, and the matching log
     * line. The table for the shock type is rebuilt from the current board, and the entry whose
     * die value equals resultatDe is taken. Direction and movement type are then derived by
     * comparing that case with the player's position.
     */
    public static Pair<CaseSelectionnableInformations, String> caseAtteignaleSuiteAChoc(Context context, final StickyMoteur stickyMoteur, final long stickyPartieId, IndicationsChocOuRaccourci.TypeChocOuRaccourci typechoc, final Joueur joueur, final Integer resultatDe, int nbLignes, int nbColonnes) {

        IndicationsChocOuRaccourci indicationsChoc;

        final SPoint positionJoueur = joueur.getPositionSurPlateau();

        switch (typechoc) {
            case GrosChoc:
                indicationsChoc = calculerIndicationsGrosChoc(stickyMoteur, joueur, nbLignes, nbColonnes);
                break;

            case PetitChoc:
                indicationsChoc = calculerIndicationsPetitChoc(stickyMoteur, joueur, nbLignes, nbColonnes);
                break;

            // Any other type, including Raccourci, is rejected with a RuntimeException rather than
            // silently returning no case.
            default:
                throw new RuntimeException("UtilitaireMouvements::caseAtteignaleSuiteAChoc pour typeChoc : " + typechoc);
        }

        // The eligible cases reflect obstacles at the moment of the call, so the same die value
        // can lead to different cases as the board changes.
        final List<CaseEligibleChocOuRaccourci> listeCasesEligibles = indicationsChoc.getListeCasesEligibles();
        SPoint destinationChoc = null;
        boolean resultatTrouve = false;
        // Defaults describe a straight recoil upward, and the matching branch below only overrides
        // what differs. The direction object is changed in place and then handed to the resulting
        // CaseSelectionnableInformations.
        DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeHaut);
        TypeMouvement typeMouvement = TypeMouvement.DeplacementY;

        for (CaseEligibleChocOuRaccourci caseEligibleChoc : listeCasesEligibles) {

            // Die values in each table are unique, so the first match is the only one and the loop
            // stops there.
            if (caseEligibleChoc.getResultatDeAssocie() == resultatDe) {

                destinationChoc = caseEligibleChoc.getCoordonneesCase();
                resultatTrouve = true;

                // Cas ou la case destination est la case du joueur
                if ((caseEligibleChoc.getCoordonneesCase().getX() == positionJoueur.getX()) && (caseEligibleChoc.getCoordonneesCase().getY() == positionJoueur.getY())) {

                    // The destination equals the player's case when neither a recoil nor a side
                    // step was possible. Both components are cleared, so logPourChoc picks the
                    // protected message.
                    directionMouvement.setDirectionMouvementVertical(DirectionMouvementVertical.PasDeMouvement);
                    directionMouvement.setDirectionMouvementHorizontal(DirectionMouvementHorizontal.PasDeMouvement);

                } else {

                    // Same row but another column means a pure sideways push, typed DeplacementX
                    // with no vertical component. Otherwise the push goes up and sideways at once,
                    // unless the column turns out to be unchanged below.
                    if (caseEligibleChoc.getCoordonneesCase().getY() == positionJoueur.getY()) {
                        directionMouvement.setDirectionMouvementVertical(DirectionMouvementVertical.PasDeMouvement);
                        typeMouvement = TypeMouvement.DeplacementX;
                    } else {
                        directionMouvement.setDirectionMouvementVertical(DirectionMouvementVertical.VersLeHaut);
                        typeMouvement = TypeMouvement.DeplacementsSimultanes;
                    }

                    // A neighbour column is exactly one step away. A column further away on the
                    // same side is treated, as the branch comments state, as a shift that crossed
                    // the opposite board edge, so the direction is reversed. Example: a push to
                    // the right from the last column that lands in column 0 is lower than the
                    // player's column but not adjacent, so it is recorded as VersLaDroite.
                    if (caseEligibleChoc.getCoordonneesCase().getX() < positionJoueur.getX()) {
                        if (caseEligibleChoc.getCoordonneesCase().getX() == positionJoueur.getX() - 1) {
                            // Colonne voisine à gauche
                            directionMouvement.setDirectionMouvementHorizontal(DirectionMouvementHorizontal.VersLaGauche);
                        } else {
                            // Passage par le bord droit du plateau
                            directionMouvement.setDirectionMouvementHorizontal(DirectionMouvementHorizontal.VersLaDroite);
                        }
                    } else if (caseEligibleChoc.getCoordonneesCase().getX() > positionJoueur.getX()) {
                        // Mirror rule: a push to the left from column 0 that lands in the last
                        // column is higher than the player's column but not adjacent, so it is
                        // recorded as VersLaGauche.
                        if (caseEligibleChoc.getCoordonneesCase().getX() == positionJoueur.getX() + 1) {
                            // Colonne voisine à droite
                            directionMouvement.setDirectionMouvementHorizontal(DirectionMouvementHorizontal.VersLaDroite);
                        } else {
                            // Passage par le bord gauche du plateau
                            directionMouvement.setDirectionMouvementHorizontal(DirectionMouvementHorizontal.VersLaGauche);
                        }
                    } else {
                        // Même colonne : recul vertical uniquement
                        typeMouvement = TypeMouvement.DeplacementY;
                    }
                }

                // Stops at the first match. Leaving the loop without a match keeps resultatTrouve
                // false.
                break;
            }
        }

        // A die value with no table entry is a caller error and raises a RuntimeException. This
        // covers values below 1, above 10, or above 6 for a small shock.
        if (!resultatTrouve) {
            throw new RuntimeException("UtilitaireMouvements::caseAtteignaleSuiteAGrosChoc() résultat du D10 supérieur à 10 ou inférieur à 1 : " + resultatDe);
        }

        // No selected movement is set on this result, unlike the shortcut and wand results, which
        // preset theirs.
        CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, destinationChoc, positionJoueur, directionMouvement, typeMouvement);
        // Rows pulled back are counted upward with wrap through the top edge, using the row count
        // held by stickyMoteur. Example: a player in row 1 of 10 pushed to row 9 gives 1 + 10 - 9
        // = 2 rows.
        int nbCasesReculees = calculerNombreCasesDeplacementVerticalHaut(joueur.getPositionSurPlateau(), caseSelectionnableInformations.getCoordonneesCase(), stickyMoteur.getNbLignes());
        // The count feeds the choice between the one-row and several-row messages. A pure side
        // push gives 0, but its message is chosen from the direction before the count is looked
        // at.
        String log = logPourChoc(joueur, context, resultatDe, directionMouvement, nbCasesReculees);
        return new Pair<>(caseSelectionnableInformations, log);
    }

    // *************************************************************************************************************************************************************
    // Fin Calcul des conséquences d'un choc
    // *************************************************************************************************************************************************************

    public static List<CaseSelectionnableInformations> caseAtteignaleSuiteABaguetteTeleportation(long stickyPartieId, SPoint positionJoueur, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles) {

        // Lists the teleport wand targets: two rows down, down-right by one, and down-left by one.
        // A target is dropped when GestionnaireObstacles reports a wall or rock on it. No path is
        // checked since the move is a teleportation, and each kept entry already has its movement
        // selected.
        SPoint case1;
        List<CaseSelectionnableInformations> caseSelectionnableInformationsList = new ArrayList<>();
        // Each target gets its own DirectionMouvement object. The variable is reassigned rather
        // than changed, so earlier entries keep their own direction.
        DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas);
        CaseSelectionnableInformations caseSelectionnableInformations;
        // The type stays Teleportation for all three targets, which the path walks in this class
        // do not accept.
        TypeMouvement typeMouvement = TypeMouvement.Teleportation;

        // Vers le bas
        case1 = new SPoint(positionJoueur);
        // Straight target: two rows down in the player's column.
        case1.addY(2, 0, nbLignes - 1);
        // Only the destination case is tested. Any obstacle between the player and the target
        // plays no part.
        if (!gestionnaireObstacles.caseContientMurOuRocher(case1)) {
            caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, case1, positionJoueur, directionMouvement, typeMouvement);
            // The selected movement is preset because a teleport target offers this single
            // movement only.
            caseSelectionnableInformations.setMouvementSelectionne(new Pair<TypeMouvement, DirectionMouvement>(typeMouvement, directionMouvement));
            caseSelectionnableInformationsList.add(caseSelectionnableInformations);
        }

        // Diagonale droite
        directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.VersLeBas);
        // Down-right diagonal: one column right and one row down.
        case1 = new SPoint(positionJoueur);
        case1.addX(1, 0, nbColonnes - 1);
        case1.addY(1, 0, nbLignes - 1);
        if (!gestionnaireObstacles.caseContientMurOuRocher(case1)) {
            caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, case1, positionJoueur, directionMouvement, typeMouvement);
            caseSelectionnableInformations.setMouvementSelectionne(new Pair<TypeMouvement, DirectionMouvement>(typeMouvement, directionMouvement));
            caseSelectionnableInformationsList.add(caseSelectionnableInformations);
        }

        // Diagonale gauche
        directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.VersLeBas);
        // Down-left diagonal: one column left and one row down.
        case1 = new SPoint(positionJoueur);
        case1.addX(-1, 0, nbColonnes - 1);
        case1.addY(1, 0, nbLignes - 1);
        if (!gestionnaireObstacles.caseContientMurOuRocher(case1)) {
            caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, case1, positionJoueur, directionMouvement, typeMouvement);
            caseSelectionnableInformations.setMouvementSelectionne(new Pair<TypeMouvement, DirectionMouvement>(typeMouvement, directionMouvement));
            caseSelectionnableInformationsList.add(caseSelectionnableInformations);
        }

        // May be empty when all three targets hold a wall or rock.
        return caseSelectionnableInformationsList;
    }

    /**
     * Resolves a shortcut roll into its single destination from the calculerIndicationsRaccourci
     * table. The result is typed Teleportation, carries a direction matching the table offsets,
     * and has that movement preset as the selected one.
     */
    public static CaseSelectionnableInformations caseAtteignaleSuiteARaccourci(final StickyMoteur stickyMoteur, final long stickyPartieId, final SPoint positionJoueur, Integer resultatDe, int nbLignes, int nbColonnes) {

        // The table ignores obstacles, so the destination is taken as is, without any
        // GestionnaireObstacles adjustment.
        final IndicationsChocOuRaccourci indicationsRaccourci = calculerIndicationsRaccourci(stickyMoteur, positionJoueur, nbLignes, nbColonnes);
        final List<CaseEligibleChocOuRaccourci> listeCasesEligibles = indicationsRaccourci.getListeCasesEligibles();
        SPoint destinationRaccourci = null;
        boolean resultatTrouve = false;
        // Defaults to straight up, which already fits results 1 and 4. The other results adjust
        // one or both components.
        DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeHaut);
        TypeMouvement typeMouvement = TypeMouvement.Teleportation;

        for (CaseEligibleChocOuRaccourci caseEligibleRaccourci : listeCasesEligibles) {

            // Same unique-match lookup as for shocks. The direction cases below assume the table
            // order, where 1 to 4 go up and 5 to 10 go down.
            if (caseEligibleRaccourci.getResultatDeAssocie() == resultatDe) {

                destinationRaccourci = caseEligibleRaccourci.getCoordonneesCase();
                resultatTrouve = true;

                // Result mapping, consistent with the offsets of calculerIndicationsRaccourci: 1
                // and 4 go straight up, 2 up-left, 3 up-right, 5 and 8 down-left, 6 and 9
                // down-right, and 7 and 10 straight down.
                if ((resultatDe == 1) || (resultatDe == 4)) {
                    // Haut
                } else if (resultatDe == 2) {
                    // Haut à gauche
                    directionMouvement.setDirectionMouvementHorizontal(DirectionMouvementHorizontal.VersLaGauche);
                } else if (resultatDe == 3) {
                    // Haut à droite
                    directionMouvement.setDirectionMouvementHorizontal(DirectionMouvementHorizontal.VersLaDroite);
                } else if ((resultatDe == 5) || (resultatDe == 8)) {
                    // Bas à gauche
                    directionMouvement.setDirectionMouvementHorizontal(DirectionMouvementHorizontal.VersLaGauche);
                    directionMouvement.setDirectionMouvementVertical(DirectionMouvementVertical.VersLeBas);
                } else if ((resultatDe == 6) || (resultatDe == 9)) {
                    // Bas à droite
                    directionMouvement.setDirectionMouvementHorizontal(DirectionMouvementHorizontal.VersLaDroite);
                    directionMouvement.setDirectionMouvementVertical(DirectionMouvementVertical.VersLeBas);
                } else if ((resultatDe == 7) || (resultatDe == 10)) {
                    // Bas
                    directionMouvement.setDirectionMouvementVertical(DirectionMouvementVertical.VersLeBas);
                }

                break;
            }
        }

        // Throws when resultatDe matches none of the ten entries.
        if (!resultatTrouve) {
            throw new RuntimeException("UtilitaireMouvements::caseAtteignaleSuiteARaccourci() résultat du D10 supérieur à 10 ou inférieur à 1 : " + resultatDe);
        }

        CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, destinationRaccourci, positionJoueur, directionMouvement, typeMouvement);
        // Presetting the selection lets the caller apply the jump without asking the player to
        // choose among movements.
        caseSelectionnableInformations.setMouvementSelectionne(new Pair<TypeMouvement, DirectionMouvement>(typeMouvement, directionMouvement));
        return caseSelectionnableInformations;
    }

    /**
     * Calcul du nombre maximal de cases de recul suite à un choc, à gauche, au centre et à droite,
     * en s'arrêtant avant une case bloquante (ni atteignable ni franchissable)
     *
     * @return maximum de recul possible suivant le nombre de cases disponibles
     */
    private static MaxReculChoc calculerReculsMaxSuiteAChoc(final StickyMoteur stickyMoteur, final Joueur joueur, int nbLignes, int nbColonnes, int maxReculGauche, int maxReculCentre, int maxReculDroite) {

        // Checks three columns (the player's, the left one and the right one) one row at a time
        // going up, from 1 to the largest requested limit. In each column, the first blocking case
        // at distance i caps that column's recoil at i - 1, and the column is not checked further.
        // The two cases directly beside the player are then tested, which decides whether a
        // zero-recoil side entry may still step sideways.
        final SPoint positionJoueur = joueur.getPositionSurPlateau();
        // Starts from the requested limits, which are only ever lowered.
        MaxReculChoc maxReculChoc = new MaxReculChoc(maxReculGauche, maxReculCentre, maxReculDroite);

        // The loop runs to the largest of the three limits, so one pass covers every column. A
        // column whose own limit is reached is skipped by its own i test.
        int reculMax = Math.max(maxReculCentre, maxReculDroite);
        reculMax = Math.max(reculMax, maxReculGauche);

        boolean murGaucheTrouve = false, murCentreTrouve = false, murDroiteTrouve = false;

        for (int i = 1; i <= reculMax; i++) {

            // Example: limits 3, 4, 3 and a rock two rows above the player. At i = 2 the centre
            // case is blocked, so maxReculCentre becomes 1, and later rows in that column are
            // ignored even if free.
            if (!murCentreTrouve && (i <= maxReculCentre)) {

                SPoint caseReculCentre = new SPoint(positionJoueur.getX(), positionJoueur.getY());
                // The case is rebuilt from the player's position for each distance rather than
                // stepped from the previous one.
                caseReculCentre.addY(-i, 0, nbLignes - 1);

                // Only obstacles that are neither destroyed nor ignored by this player count, so
                // an obstacle the character may ignore never shortens the recoil.
                final List<CaseObstacle> caseObstacleList = stickyMoteur.getGestionnaireObstacles().getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseReculCentre);

                boolean caseBloquee = false;
                for (CaseObstacle caseObstacleCentre : caseObstacleList) {

                    // Blocking means neither reachable nor crossable. An obstacle that is only one
                    // of the two lets the recoil pass through it.
                    if (!caseObstacleCentre.getTypeObstacle().isEstAtteignable() && !caseObstacleCentre.getTypeObstacle().isEstFranchissable()) {
                        caseBloquee = true;
                        break;
                    }
                }

                // One blocking obstacle is enough. The flag stops further checks in this column,
                // so the cap is never moved further out.
                if (caseBloquee) {
                    maxReculChoc.maxReculCentre = i - 1;
                    murCentreTrouve = true;
                }
            }

            if (!murGaucheTrouve && (i <= maxReculGauche)) {

                // The left column is shifted by one column before the rows are counted, so the
                // checked cases form the column beside the player, going up.
                SPoint caseReculGauche = new SPoint(positionJoueur.getX(), positionJoueur.getY());
                caseReculGauche.addX(-1, 0, nbColonnes - 1);
                caseReculGauche.addY(-i, 0, nbLignes - 1);

                final List<CaseObstacle> caseObstacleList = stickyMoteur.getGestionnaireObstacles().getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseReculGauche);

                boolean caseBloquee = false;
                for (CaseObstacle caseObstacleGauche : caseObstacleList) {

                    if (!caseObstacleGauche.getTypeObstacle().isEstAtteignable() && !caseObstacleGauche.getTypeObstacle().isEstFranchissable()) {
                        caseBloquee = true;
                        break;
                    }
                }

                if (caseBloquee) {
                    maxReculChoc.maxReculGauche = i - 1;
                    murGaucheTrouve = true;
                }
            }

            if (!murDroiteTrouve && (i <= maxReculGauche)) {

                // The right column is shifted one column to the right before the rows are counted,
                // the same way as the left column.
                SPoint caseReculDroite = new SPoint(positionJoueur.getX(), positionJoueur.getY());
                caseReculDroite.addX(1, 0, nbColonnes - 1);
                caseReculDroite.addY(-i, 0, nbLignes - 1);

                final List<CaseObstacle> caseObstacleList = stickyMoteur.getGestionnaireObstacles().getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseReculDroite);

                boolean caseBloquee = false;
                for (CaseObstacle caseObstacleDroite : caseObstacleList) {

                    if (!caseObstacleDroite.getTypeObstacle().isEstAtteignable() && !caseObstacleDroite.getTypeObstacle().isEstFranchissable()) {
                        caseBloquee = true;
                        break;
                    }
                }

                if (caseBloquee) {
                    maxReculChoc.maxReculDroite = i - 1;
                    murDroiteTrouve = true;
                }
            }
        }

        // Side availability is judged on the player's own row. A blocked neighbour clears
        // caseGaucheDispo, which the shock tables use when no recoil is possible on that side.
        final SPoint caseGaucheJoueur = new SPoint(positionJoueur);
        caseGaucheJoueur.addX(-1, 0, nbColonnes - 1);
        final List<CaseObstacle> caseObstacleList = stickyMoteur.getGestionnaireObstacles().getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseGaucheJoueur);
        boolean caseBloquee = false;
        for (CaseObstacle caseObstacleGauche : caseObstacleList) {
            if (!caseObstacleGauche.getTypeObstacle().isEstAtteignable() && !caseObstacleGauche.getTypeObstacle().isEstFranchissable()) {
                caseBloquee = true;
                break;
            }
        }
        if (caseBloquee) {
            maxReculChoc.caseGaucheDispo = false;
        }


        // Same test for the right neighbour, clearing caseDroiteDispo.
        final SPoint caseDroiteJoueur = new SPoint(positionJoueur);
        caseDroiteJoueur.addX(1, 0, nbColonnes - 1);
        final List<CaseObstacle> caseObstacleList1 = stickyMoteur.getGestionnaireObstacles().getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseDroiteJoueur);
        boolean caseBloquee1 = false;
        for (CaseObstacle caseObstacleDroite : caseObstacleList1) {
            if (!caseObstacleDroite.getTypeObstacle().isEstAtteignable() && !caseObstacleDroite.getTypeObstacle().isEstFranchissable()) {
                caseBloquee1 = true;
                break;
            }
        }
        if (caseBloquee1) {
            maxReculChoc.caseDroiteDispo = false;
        }

        return maxReculChoc;
    }

    /**
     * Méthode permettant de déterminer les cases atteignables pour un derapage
     *
     * @param stickyPartieId        identifiant de la sticky
     * @param versionMoteur         numéro de la version moteur en cours
     * @param joueur                joueur en cours
     * @param nbLignes              nombre de lignes
     * @param nbColonnes            nombre de colonnes
     * @return                      liste des cases atteignables
     */
    public static ArrayList<CaseSelectionnableInformations> caseAtteignaleSuiteADerapage(final long stickyPartieId, int versionMoteur, Joueur joueur, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles) {

        // A skid offers diagonal moves upward of one and two cases on each side, plus staying in
        // place. Each diagonal goes through caseAtteignaleEnDeplacementSimultané, so an obstacle
        // can shorten or redirect it. When two of these candidates end on the same coordinates,
        // only the first is kept.
        final ListeCasesAtteignables listeResultat = new ListeCasesAtteignables();
        final SPoint positionJoueur = joueur.getPositionSurPlateau();
        final Personnage personnage = joueur.getPersonnage();
        CaseSelectionnableInformations caseAtteignable;

        // (-1, -1)
        caseAtteignable = caseAtteignaleEnDeplacementSimultané(stickyPartieId, joueur, -1, DirectionMouvementHorizontal.VersLaGauche, -1, DirectionMouvementVertical.VersLeHaut, nbLignes, nbColonnes, gestionnaireObstacles);
        // The first candidate is added without a check since the list is still empty.
        listeResultat.add(caseAtteignable);

        // (-2, -2)
        caseAtteignable = caseAtteignaleEnDeplacementSimultané(stickyPartieId, joueur, -2, DirectionMouvementHorizontal.VersLaGauche, -2, DirectionMouvementVertical.VersLeHaut, nbLignes, nbColonnes, gestionnaireObstacles);
        // If obstacle handling brings the two-case move back onto the case of the one-case move,
        // that case is already listed and this entry is dropped.
        if (listeResultat.contientCase(caseAtteignable.getCoordonneesCase()) == -1) {
            listeResultat.add(caseAtteignable);
        }

        // (1, -1)
        caseAtteignable = caseAtteignaleEnDeplacementSimultané(stickyPartieId, joueur, 1, DirectionMouvementHorizontal.VersLaDroite, -1, DirectionMouvementVertical.VersLeHaut, nbLignes, nbColonnes, gestionnaireObstacles);
        if (listeResultat.contientCase(caseAtteignable.getCoordonneesCase()) == -1) {
            listeResultat.add(caseAtteignable);
        }

        // (2, -2)
        caseAtteignable = caseAtteignaleEnDeplacementSimultané(stickyPartieId, joueur, 2, DirectionMouvementHorizontal.VersLaDroite, -2, DirectionMouvementVertical.VersLeHaut, nbLignes, nbColonnes, gestionnaireObstacles);
        if (listeResultat.contientCase(caseAtteignable.getCoordonneesCase()) == -1) {
            listeResultat.add(caseAtteignable);
        }

        // Case ou reste sur place
        final DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement);
        // Staying in place is typed DeplacementsSimultanes with no direction, so it can be
        // selected like the other skid outcomes. It is skipped when a diagonal was already sent
        // back onto the player's case.
        caseAtteignable = new CaseSelectionnableInformations(stickyPartieId, positionJoueur, positionJoueur, directionMouvement, TypeMouvement.DeplacementsSimultanes);
        if (listeResultat.contientCase(caseAtteignable.getCoordonneesCase()) == -1) {
            listeResultat.add(caseAtteignable);
        }

        // *****  BONUS SUPPLÉMENTAIRES
        if (versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V13.getId()) {

            // From engine V13 the character may add skid bonus offsets, and a null list means no
            // bonus. These entries are appended with addAll, without the coordinate check used
            // above.
            final List<SPoint> deplacementsSupp = personnage.getCasesBonusDerapage(versionMoteur);
            if (deplacementsSupp != null) {
                final List<CaseSelectionnableInformations> listeAtteignablesSupp = calculCasesAtteignablesDepuisListeDeplacements(stickyPartieId, deplacementsSupp, joueur, nbLignes, nbColonnes, gestionnaireObstacles);
                // Bonus offsets are relative (dx, dy) pairs and go through the same obstacle-aware
                // helpers as the fixed diagonals.
                listeResultat.addAll(listeAtteignablesSupp);
            }
        }

        return listeResultat;
    }

    /**
     * @param stickyPartieId           identifiant de la sticky
     * @param joueurCourant            joueur en cours
     * @param positionAdversaires      identifiants des cases où se trouvent les adversaires par rapport au joueur en cours
     * @param personnage               personnage dont dépendent les déplacements tactiques supplémentaires
     * @param nbLignes                 nombre de lignes
     * @param nbColonnes               nombre de colonnes
     * @return                         liste des cases atteignables
     */
    public static ArrayList<CaseSelectionnableInformations> caseAtteignaleSuiteAVictoireEnCombat(final long stickyPartieId, int versionMoteurActuel, final Joueur joueurCourant, final List<SPoint> positionAdversaires, final Personnage personnage, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles) {

        // After a won fight the player may stay, step one column left or right, and, depending on
        // the engine version, step one row down or use the character's tactical bonus offsets.
        // Unlike the skid, the side and down steps are kept only when GestionnaireObstacles
        // returns null, meaning the obstacles would leave the move unchanged. A modified step is
        // dropped rather than redirected.
        final SPoint positionJoueur = joueurCourant.getPositionSurPlateau();
        final ListeCasesAtteignables listeResultat = new ListeCasesAtteignables();

        // Case où le joueur peut rester
        CaseSelectionnableInformations caseSelectionnableInformations;
        DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement);
        SPoint caseAtteignable = new SPoint(positionJoueur.getX(), positionJoueur.getY());

        // Staying in place comes first, typed DeplacementX with no direction.
        caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvement, TypeMouvement.DeplacementX);
        listeResultat.add(caseSelectionnableInformations);

        GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee;
        // A one-column step to the left, checked against obstacles before it is offered.
        DirectionMouvement directionMouvement1 = new DirectionMouvement(DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.PasDeMouvement);
        SPoint caseAtteignable1 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        caseAtteignable1.addX(-1, 0, nbColonnes - 1);

        // A non-null result means something on the path would alter the step, so the step is
        // discarded.
        caseDestinationMvtModifiee = gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueurCourant, caseAtteignable1, joueurCourant.getPositionSurPlateau(), directionMouvement1, TypeMouvement.DeplacementX, nbLignes, nbColonnes);

        if (caseDestinationMvtModifiee == null) {
            caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseAtteignable1, positionJoueur, directionMouvement1, TypeMouvement.DeplacementX);
            listeResultat.add(caseSelectionnableInformations);
        }

        caseAtteignable1 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
        caseAtteignable1.addX(1, 0, nbColonnes - 1);
        directionMouvement1 = new DirectionMouvement(DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.PasDeMouvement);

        caseDestinationMvtModifiee = gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueurCourant, caseAtteignable1, joueurCourant.getPositionSurPlateau(), directionMouvement1, TypeMouvement.DeplacementX, nbLignes, nbColonnes);
        // The right step is also dropped when its coordinates already appear in the list, for
        // instance when it falls on a case listed earlier.
        if (caseDestinationMvtModifiee == null && listeResultat.contientCase(caseAtteignable1) == -1) {
            caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseAtteignable1, positionJoueur, directionMouvement1, TypeMouvement.DeplacementX);
            listeResultat.add(caseSelectionnableInformations);
        }

        // Up to V12 a one-row step down is offered. Later versions replace it with the character's
        // bonus list.
        if (versionMoteurActuel <= VersionsMoteurDeJeu.VersionsMoteur.V12.getId()) {

            // Ajout des cases simulant un déplacement en y
            directionMouvement1 = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas);
            caseAtteignable1 = new SPoint(positionJoueur.getX(), positionJoueur.getY());
            // One row down in the same column, checked against obstacles and earlier cases like
            // the side steps.
            caseAtteignable1.addY(1, 0, nbLignes - 1);

            caseDestinationMvtModifiee = gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueurCourant, caseAtteignable1, joueurCourant.getPositionSurPlateau(), directionMouvement1, TypeMouvement.DeplacementY, nbLignes, nbColonnes);
            if (caseDestinationMvtModifiee == null && listeResultat.contientCase(caseAtteignable1) == -1) {
                caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseAtteignable1, positionJoueur, directionMouvement1, TypeMouvement.DeplacementY);
                listeResultat.add(caseSelectionnableInformations);
            }

        } else {

            // *****  BONUS SUPPLÉMENTAIRES
            final List<SPoint> deplacementsSupp = personnage.getCasesBonusDeplacementTactique(versionMoteurActuel, positionJoueur, positionAdversaires, nbLignes, nbColonnes);
            // The character computes bonus offsets from the player's and opponents' positions, and
            // null means no bonus. They go through calculCasesAtteignablesDepuisListeDeplacements
            // and are appended without a coordinate check.
            if (deplacementsSupp != null) {
                final List<CaseSelectionnableInformations> listeAtteignablesSupp = calculCasesAtteignablesDepuisListeDeplacements(stickyPartieId, deplacementsSupp, joueurCourant, nbLignes, nbColonnes, gestionnaireObstacles);
                listeResultat.addAll(listeAtteignablesSupp);
            }
        }
        return listeResultat;
    }

    /**
     * Méthode permettant de calculer les cases atteignables sur base d'une liste de déplacements possibles
     * (générée par exemple par Personnage.getCasesBonusDeplacementTactique ou Personnage.getCasesBonusDerapage)
     *
     * @param stickyPartieId                identifiant sticky
     * @param listeDeplacementsPossibles    liste des déplacements possibles
     * @param joueur                        joueur en cours
     * @param nbLignes                      nombre de lignes
     * @param nbColonnes                    nombre de colonnes
     * @return                              liste des cases atteignables
     */
    private static List<CaseSelectionnableInformations> calculCasesAtteignablesDepuisListeDeplacements(final long stickyPartieId, final List<SPoint> listeDeplacementsPossibles, final Joueur joueur, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles) {

        // Turns relative offsets (dx, dy) into reachable cases. A zero dx gives a straight
        // vertical move, a zero dy a straight horizontal one, and anything else a simultaneous
        // move. Positive dy goes down and positive dx goes right. Every move goes through the
        // obstacle-aware helpers, and a move that ends back on the player's case is dropped.
        final ListeCasesAtteignables listeResultat = new ListeCasesAtteignables();
        final SPoint positionJoueur = joueur.getPositionSurPlateau();

        // Offsets are processed in list order, and no check is made between entries, so two
        // offsets reaching one case both appear.
        for (SPoint caseAtteignable : listeDeplacementsPossibles) {

            // The offset (0, 0) takes this branch: it becomes an upward move of zero rows, ends on
            // the player's case and is dropped.
            if (caseAtteignable.getX() == 0) {
                // Déplacement vertical pur
                int avancee = caseAtteignable.getY();
                // Example: the offset (0, 2) gives a downward move of two rows, and (0, -1) an
                // upward move of one row.
                DirectionMouvementVertical directionMouvementVertical = avancee > 0 ? DirectionMouvementVertical.VersLeBas : DirectionMouvementVertical.VersLeHaut;
                CaseSelectionnableInformations csiAtteignable = casesAtteignalesEnLigneDroiteVerticale(stickyPartieId, joueur, avancee, directionMouvementVertical, nbLignes, nbColonnes, gestionnaireObstacles);
                // Dropping moves that end on the start keeps an obstacle that blocks the very
                // first case from being offered as a move.
                if (!csiAtteignable.getCoordonneesCase().equals(positionJoueur)) {
                    listeResultat.add(csiAtteignable);
                }

            } else if (caseAtteignable.getY() == 0) {

                // Déplacement horizontal pur
                int avancee = caseAtteignable.getX();
                // Example: the offset (-2, 0) gives a leftward move of two columns.
                DirectionMouvementHorizontal directionMouvementHorizontal = avancee > 0 ? DirectionMouvementHorizontal.VersLaDroite : DirectionMouvementHorizontal.VersLaGauche;
                CaseSelectionnableInformations csiAtteignable = casesAtteignalesEnLigneDroiteHorizontale(stickyPartieId, joueur, avancee, directionMouvementHorizontal, nbLignes, nbColonnes, gestionnaireObstacles);
                if (!csiAtteignable.getCoordonneesCase().equals(positionJoueur)) {
                    listeResultat.add(csiAtteignable);
                }

            } else {

                // Déplacement simultané en x et en y
                int avanceeX = caseAtteignable.getX();
                // Example: the offset (1, -2) gives a simultaneous move one column right and two
                // rows up. The helper re-derives each sign from the directions.
                int avanceeY = caseAtteignable.getY();
                DirectionMouvementVertical directionMouvementVertical = (avanceeY > 0 ? DirectionMouvementVertical.VersLeBas : DirectionMouvementVertical.VersLeHaut);
                DirectionMouvementHorizontal directionMouvementHorizontal = avanceeX > 0 ? DirectionMouvementHorizontal.VersLaDroite : DirectionMouvementHorizontal.VersLaGauche;
                CaseSelectionnableInformations csiAtteignable = caseAtteignaleEnDeplacementSimultané(stickyPartieId, joueur, avanceeX, directionMouvementHorizontal, avanceeY, directionMouvementVertical, nbLignes, nbColonnes, gestionnaireObstacles);
                if (!csiAtteignable.getCoordonneesCase().equals(positionJoueur)) {
                    listeResultat.add(csiAtteignable);
                }
            }
        }

        return listeResultat;
    }

    /**
     * Méthode permettant de calculer la case où un joueur peut se déplacer par une avance verticale vers le bas en ligne droite
     *
     * @param stickyPartieId        identifiant de la sticky
     * @param joueur                joueur jouant
     * @param avancee               avancee
     * @param nbLignes              nombre de lignes
     * @param nbColonnes            nombre de colonnes
     * @return                      case atteignable
     */
    public static CaseSelectionnableInformations casesAtteignalesEnLigneDroiteVerticaleBas(final long stickyPartieId, final Joueur joueur, int avancee, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles) {

        // Ignores the sign of avancee and always moves down. In casesAtteignales it receives the
        // vertical part of a dice move. An avancee of 0 leaves the destination on the player's
        // case, still typed DeplacementY.
        DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas);
        final SPoint positionJoueur = joueur.getPositionSurPlateau();

        SPoint caseAtteignable = new SPoint(positionJoueur);
        caseAtteignable.addY(Math.abs(avancee), 0, nbLignes - 1);
        TypeMouvement typeMouvement = TypeMouvement.DeplacementY;

        // A non-null answer replaces destination, direction and type together, so the three stay
        // consistent. A null answer keeps the straight move unchanged.
        GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee =
                gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueur, caseAtteignable, positionJoueur, directionMouvement, typeMouvement, nbLignes, nbColonnes);

        if (caseDestinationMvtModifiee != null) {
            caseAtteignable = caseDestinationMvtModifiee.getNouvelleDestination();
            directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
            typeMouvement = caseDestinationMvtModifiee.getNouveauTypeMouvement();
        }

        // The start recorded is always the player's current position, even when the obstacles
        // redirected the move.
        return new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvement, typeMouvement);
    }

    /**
     * Méthode permettant de calculer la case où un joueur peut se déplacer par une avance verticale en ligne droite
     *
     * @param stickyPartieId        identifiant de la sticky
     * @param joueur                joueur jouant
     * @param avancee               nombre de cases (la direction est donnée par directionMvt)
     * @param nbLignes              nombre de lignes
     * @param nbColonnes            nombre de colonnes
     * @return                      case atteignable
     */
    public static CaseSelectionnableInformations casesAtteignalesEnLigneDroiteVerticale(final long stickyPartieId, final Joueur joueur, int avancee, DirectionMouvementVertical directionMvt, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles) {

        // Only the direction decides the way, since the absolute value of avancee is used.
        // Example: -3 with VersLeBas moves three rows down, and 3 with VersLeHaut moves three rows
        // up.
        DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionMvt);
        final SPoint positionJoueur = joueur.getPositionSurPlateau();
        int avanceeRelative = Math.abs(avancee);
        if (directionMvt.equals(DirectionMouvementVertical.VersLeHaut)) {
            avanceeRelative *= -1;
        }

        SPoint caseAtteignable = new SPoint(positionJoueur);
        caseAtteignable.addY(avanceeRelative, 0, nbLignes - 1);
        TypeMouvement typeMouvement = TypeMouvement.DeplacementY;

        // Obstacle handling may replace all three values, as in the other straight-line helpers.
        GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee =
                gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueur, caseAtteignable, joueur.getPositionSurPlateau(), directionMouvement, typeMouvement, nbLignes, nbColonnes);

        if (caseDestinationMvtModifiee != null) {
            caseAtteignable = caseDestinationMvtModifiee.getNouvelleDestination();
            directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
            typeMouvement = caseDestinationMvtModifiee.getNouveauTypeMouvement();
        }

        return new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvement, typeMouvement);
    }


    /**
     * Méthode permettant de calculer la case où un joueur peut se déplacer par une avance horizontale en ligne droite
     *
     * @param stickyPartieId        identifiant de la sticky
     * @param joueur                joueur jouant
     * @param avancee               nombre de cases (la direction est donnée par directionMvt)
     * @param nbLignes              nombre de lignes
     * @param nbColonnes            nombre de colonnes
     * @return                      case atteignable
     */
    public static CaseSelectionnableInformations casesAtteignalesEnLigneDroiteHorizontale(final long stickyPartieId, final Joueur joueur, int avancee, DirectionMouvementHorizontal directionMvt, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles) {

        // Example: avancee 2 with VersLaGauche becomes -2 columns. The sign of avancee itself is
        // ignored.
        DirectionMouvement directionMouvement = new DirectionMouvement(directionMvt, DirectionMouvementVertical.PasDeMouvement);
        final SPoint positionJoueur = joueur.getPositionSurPlateau();
        int avanceeRelative = Math.abs(avancee);
        if (directionMvt.equals(DirectionMouvementHorizontal.VersLaGauche)) {
            avanceeRelative *= -1;
        }

        SPoint caseAtteignable = new SPoint(positionJoueur);
        // Only the column changes, so the returned case stays on the player's row unless the
        // obstacles redirect it.
        caseAtteignable.addX(avanceeRelative, 0, nbColonnes - 1);
        TypeMouvement typeMouvement = TypeMouvement.DeplacementX;

        GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee =
                gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueur, caseAtteignable, joueur.getPositionSurPlateau(), directionMouvement, typeMouvement, nbLignes, nbColonnes);

        if (caseDestinationMvtModifiee != null) {
            caseAtteignable = caseDestinationMvtModifiee.getNouvelleDestination();
            directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
            typeMouvement = caseDestinationMvtModifiee.getNouveauTypeMouvement();
        }

        return new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvement, typeMouvement);
    }

    /**
     * Méthode permettant de calculer la case où un joueur peut se déplacer par une avance horizontale et verticale simultanément
     *
     * @param stickyPartieId            identifiant de la sticky
     * @param joueur                    joueur jouant
     * @param avanceeX                  avancée en X
     * @param directionMvtHorizontal    direction horizontale
     * @param avanceeY                  avancée en Y
     * @param directionMvtVertical      direction verticale
     * @param nbLignes                  nombre de lignes
     * @param nbColonnes                nombre de colonnes
     * @return                          case atteignable
     */
    public static CaseSelectionnableInformations caseAtteignaleEnDeplacementSimultané(final long stickyPartieId, final Joueur joueur, int avanceeX, DirectionMouvementHorizontal directionMvtHorizontal, int avanceeY, DirectionMouvementVertical directionMvtVertical, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles) {

        // Both signs come from the directions, not from the offsets. A caller such as the skid
        // method can therefore pass -1 with VersLaGauche and get the same case as with 1.
        final SPoint positionJoueur = joueur.getPositionSurPlateau();
        int avanceeRelativeX = Math.abs(avanceeX);
        if (directionMvtHorizontal.equals(DirectionMouvementHorizontal.VersLaGauche)) {
            avanceeRelativeX *= -1;
        }
        int avanceeRelativeY = Math.abs(avanceeY);
        if (directionMvtVertical.equals(DirectionMouvementVertical.VersLeHaut)) {
            avanceeRelativeY *= -1;
        }
        // The direction object records both components as given, even when one offset is zero.
        DirectionMouvement directionMouvement = new DirectionMouvement(directionMvtHorizontal, directionMvtVertical);

        SPoint caseAtteignable = new SPoint(positionJoueur);
        // Both axes are shifted before the obstacle check, so GestionnaireObstacles sees the final
        // diagonal target and judges the path as a simultaneous move.
        caseAtteignable.addX(avanceeRelativeX, 0, nbColonnes - 1);
        caseAtteignable.addY(avanceeRelativeY, 0, nbLignes - 1);
        TypeMouvement typeMouvement = TypeMouvement.DeplacementsSimultanes;

        GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee =
                gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueur, caseAtteignable, joueur.getPositionSurPlateau(), directionMouvement, typeMouvement, nbLignes, nbColonnes);

        if (caseDestinationMvtModifiee != null) {
            caseAtteignable = caseDestinationMvtModifiee.getNouvelleDestination();
            directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
            typeMouvement = caseDestinationMvtModifiee.getNouveauTypeMouvement();
        }

        return new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvement, typeMouvement);
    }

    /**
     * Overload with no movement bonus.
     */
    public static ArrayList<CaseSelectionnableInformations> casesAtteignales(final long stickyPartieId, final Joueur joueurCourant, final List<ResultatDe> valeursDes, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles, int versionMoteur) {
        return casesAtteignales(stickyPartieId, joueurCourant, valeursDes, 0, nbLignes, nbColonnes, gestionnaireObstacles, versionMoteur);
    }

    /**
     * Calcul des cases atteignables par un joueur suivant le ou les resultats de dés et d'un bonus de deplacement optionnel (par défaut 0)
     * NOTE1 : la même case peut être atteignable avec plusieurs mouvements, ajoutés alors à la même case.
     * NOTE2 : si une case contient un mur, ou un rocher suivant modification de trajectoire dans la gestion d'obstacle le mouvement peut être annulé (CF GestionnaireObstacles)
     *
     * @param stickyPartieId        identifiant sticky
     * @param joueurCourant         joueur en cours
     * @param valeursDes            résultats des dés permettant de déterminer les cases atteignables
     * @param bonusDeplacement      bonus ajouté à chaque résultat de dé
     * @param nbLignes              nombre de lignes
     * @param nbColonnes            nombre de colonnes
     * @param versionMoteur         numéro de la version moteur en cours
     * @return                      liste des cases atteignables
     */
    public static ArrayList<CaseSelectionnableInformations> casesAtteignales(final long stickyPartieId, final Joueur joueurCourant, final List<ResultatDe> valeursDes, int bonusDeplacement, int nbLignes, int nbColonnes, GestionnaireObstacles gestionnaireObstacles, int versionMoteur) {

        // For each distinct die result, a non-maximal face gives one move straight down by result
        // plus bonus. So does the maximum of a non-D6 die from V42. A maximal face gives every
        // split of that total between rows down and columns sideways, each tried to the right and
        // to the left. When both parts are non-zero, each split is tried as a Y-then-X path and as
        // an X-then-Y path.
        SPoint positionJoueur = joueurCourant.getPositionSurPlateau();
        ListeCasesAtteignables listeCasesAtteignables = new ListeCasesAtteignables();

        // Used only when the straight move has zero length, so the result is the player's own case
        // with no direction.
        DirectionMouvement directionAucunMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement);

        // Every dice move goes down. These three DirectionMouvement objects are reused for every
        // candidate built below.
        DirectionMouvement directionMouvementVertical = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas);
        DirectionMouvement directionMouvementBasDrte = new DirectionMouvement(DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.VersLeBas);
        DirectionMouvement directionMouvementBasGauche = new DirectionMouvement(DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.VersLeBas);

        // Duplicates are detected by the raw die face, not by face plus bonus. Two dice both
        // showing 4 are handled once, since they would lead to the same cases.
        final ArrayList<Integer> listeResDejaTraites = new ArrayList<>();

        // INFO : pour un d6 => si résultat = 6, déplacement diagonal possible : permet de lister les déplacements diagonaux possibles

        for (ResultatDe resLance : valeursDes) {

            // The bonus enters only avancee. resultat itself is still compared with the die
            // maximum.
            final int resultat = resLance.getResultat();
            final int avancee = resultat + bonusDeplacement;

            // The face is recorded before processing, so a later die with the same face skips the
            // whole block.
            if (!listeResDejaTraites.contains(resultat)) {

                listeResDejaTraites.add(resultat);

                // Résultat maximal du dé => déplacement diagonal possible
                // À partir de la version moteur 42, uniquement avec un D6
                if (resultat == resLance.getTypeDes().getValeurMax() && (versionMoteur < VersionsMoteurDeJeu.VersionsMoteur.V42.getId() || resLance.getTypeDes().equals(TypeDes.D6))) {

                    // This branch runs when the die shows its maximum, and from V42 only for a D6.
                    // The vertical part runs from the bonus up to the total, and the horizontal
                    // part takes the rest. Example: a 6 with bonus 0 tries (dy, dx) = (0, 6), (1,
                    // 5) up to (6, 0). With bonus 2 the total is 8 and dy runs from 2 to 8, so no
                    // purely horizontal move exists.
                    for (int valeurDeplY = bonusDeplacement; valeurDeplY <= avancee; valeurDeplY++) {

                        int valeurDeplX = avancee - valeurDeplY;

                        // Both side targets are computed at once, and the loops below bring them
                        // back onto the board by whole board widths. Example: 8 columns, player in
                        // column 2, dx 6: the right target 8 wraps to 0 and the left target -4
                        // wraps to 4.
                        int destXGche = positionJoueur.getX() - valeurDeplX;
                        int destXDrte = positionJoueur.getX() + valeurDeplX;

                        // Gestion des bordures du plateau
                        while (destXGche < 0) {
                            destXGche += nbColonnes;
                        }

                        while (destXDrte >= nbColonnes) {
                            destXDrte -= nbColonnes;
                        }

                        // Passage par le bord inférieur du plateau
                        int destYTmp = positionJoueur.getY() + valeurDeplY;
                        // Rows wrap across the bottom edge only once. Example: row 5 plus 6 on a
                        // 10-row board gives 11, then 1.
                        if (destYTmp >= nbLignes) {
                            destYTmp = destYTmp - nbLignes;
                        }

                        // ******************** Droite vers le bas ********************

                        // DEBUG
                        SPoint caseAtteignable = new SPoint(destXDrte, destYTmp);
                        // Logged before any eligibility check, so the trace lists every candidate,
                        // not only those kept.
                        Log.d(LOG_TAG, "[6] - Ajout case selectionnable droite " + caseAtteignable.toString());

                        // With both parts non-zero, the case can be reached by two L-shaped paths.
                        // Each path is checked and kept on its own, and both may end up as
                        // movements of the same case.
                        if (valeurDeplY > 0 && valeurDeplX > 0) {

                            // Déplacement en Y puis en X
                            if (gestionnaireObstacles.mouvementEstEligible(caseAtteignable, positionJoueur, directionMouvementBasDrte, TypeMouvement.DeplacementYPuisX, nbLignes, nbColonnes)) {

                                // An eligible path may still meet obstacles that shorten or
                                // redirect it. The replacement destination, type and direction are
                                // then used for the entry.
                                GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee =
                                        gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(
                                                joueurCourant,
                                                caseAtteignable,
                                                positionJoueur,
                                                directionMouvementBasDrte,
                                                TypeMouvement.DeplacementYPuisX,
                                                nbLignes, nbColonnes);

                                TypeMouvement typeMouvement = TypeMouvement.DeplacementYPuisX;
                                DirectionMouvement directionMouvement = directionMouvementBasDrte;
                                if (caseDestinationMvtModifiee != null) {
                                    Log.d(LOG_TAG, "  YPuisX, case est modifiée : " + caseDestinationMvtModifiee.getNouvelleDestination().toStringLight());
                                    caseAtteignable = caseDestinationMvtModifiee.getNouvelleDestination();
                                    typeMouvement = caseDestinationMvtModifiee.getNouveauTypeMouvement();
                                    directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
                                }

                                // If the case, possibly redirected, is already listed, only this
                                // movement is added to it. One case can thus collect both L paths
                                // and moves coming from other dice.
                                final int indexCase = listeCasesAtteignables.contientCase(caseAtteignable);
                                if (indexCase == -1) {

                                    final CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvement, typeMouvement);
                                    listeCasesAtteignables.add(caseSelectionnableInformations);

                                } else {
                                    listeCasesAtteignables.get(indexCase).ajouterMouvementAutorise(typeMouvement, directionMouvement);
                                }

                            } else {
                                Log.d(LOG_TAG, "Case " + caseAtteignable.toStringLight() + " en dep Y - X n'est pas éligible");
                            }

                            // Déplacement en X puis Y
                            caseAtteignable = new SPoint(destXDrte, destYTmp);
                            // The X-then-Y check starts again from the target rebuilt from
                            // destXDrte and destYTmp, because the Y-then-X step may have replaced
                            // caseAtteignable with a redirected destination.
                            if (gestionnaireObstacles.mouvementEstEligible(caseAtteignable, positionJoueur, directionMouvementBasDrte, TypeMouvement.DeplacementXPuisY, nbLignes, nbColonnes)) {

                                GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee =
                                        gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(
                                                joueurCourant,
                                                caseAtteignable,
                                                positionJoueur,
                                                directionMouvementBasDrte,
                                                TypeMouvement.DeplacementXPuisY,
                                                nbLignes, nbColonnes);


                                TypeMouvement typeMouvement = TypeMouvement.DeplacementXPuisY;
                                DirectionMouvement directionMouvement = directionMouvementBasDrte;
                                if (caseDestinationMvtModifiee != null) {
                                    Log.d(LOG_TAG, "  XPuisY, case est modifiée : " + caseDestinationMvtModifiee.getNouvelleDestination().toStringLight());
                                    caseAtteignable = caseDestinationMvtModifiee.getNouvelleDestination();
                                    typeMouvement = caseDestinationMvtModifiee.getNouveauTypeMouvement();
                                    directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
                                }

                                final int indexCase = listeCasesAtteignables.contientCase(caseAtteignable);
                                if (indexCase == -1) {

                                    final CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvement, typeMouvement);
                                    listeCasesAtteignables.add(caseSelectionnableInformations);

                                } else {
                                    listeCasesAtteignables.get(indexCase).ajouterMouvementAutorise(typeMouvement, directionMouvement);
                                }

                            } else {
                                Log.d(LOG_TAG, "Case " + caseAtteignable.toStringLight() + " en dep X - Y n'est pas éligible");
                            }

                        } else if (valeurDeplX == 0) {

                            // A purely vertical split (dx 0) is delegated to the straight downward
                            // helper, which handles obstacles itself and returns a single
                            // movement.
                            CaseSelectionnableInformations csiAtteignable = casesAtteignalesEnLigneDroiteVerticaleBas(stickyPartieId, joueurCourant, valeurDeplY, nbLignes, nbColonnes, gestionnaireObstacles);
                            SPoint caseAtteignable2 = csiAtteignable.getCoordonneesCase();
                            final int indexCase = listeCasesAtteignables.contientCase(caseAtteignable2);

                            if (indexCase == -1) {
                                listeCasesAtteignables.add(csiAtteignable);
                            } else {
                                // The helper's result carries exactly one movement, which is
                                // merged into the existing case.
                                listeCasesAtteignables.get(indexCase).ajouterMouvementAutorise(csiAtteignable.getListeMouvementsAutorises().get(0).first, csiAtteignable.getListeMouvementsAutorises().get(0).second);
                            }

                        } else /* deplY == 0 */ {

                            // A purely horizontal split (dy 0) happens only without a bonus. It
                            // gives one straight move of dx columns to the right.
                            CaseSelectionnableInformations csiAtteignable = casesAtteignalesEnLigneDroiteHorizontale(stickyPartieId, joueurCourant, valeurDeplX, DirectionMouvementHorizontal.VersLaDroite, nbLignes, nbColonnes, gestionnaireObstacles);
                            SPoint caseAtteignable2 = csiAtteignable.getCoordonneesCase();
                            final int indexCase = listeCasesAtteignables.contientCase(caseAtteignable2);

                            if (indexCase == -1) {
                                listeCasesAtteignables.add(csiAtteignable);
                            } else {
                                listeCasesAtteignables.get(indexCase).ajouterMouvementAutorise(csiAtteignable.getListeMouvementsAutorises().get(0).first, csiAtteignable.getListeMouvementsAutorises().get(0).second);
                            }
                        }

                        SPoint caseAtteignable2 = new SPoint(destXGche, destYTmp);
                        listeCasesAtteignables.contientCase(caseAtteignable2);

                        if (!listeCasesAtteignables.contains(caseAtteignable2)) {

                            Log.d(LOG_TAG, "[6] - Ajout case selectionnable gauche " + caseAtteignable2.toString());

                            // Gauche vers le bas
                            if (valeurDeplY > 0 && valeurDeplX > 0) {

                                // Déplacement en Y puis en X
                                caseAtteignable = new SPoint(destXGche, destYTmp);
                                // The left side mirrors the right: two L-shaped paths going
                                // down-left, each checked for eligibility and obstacles before
                                // being added or merged.
                                if (gestionnaireObstacles.mouvementEstEligible(caseAtteignable, positionJoueur, directionMouvementBasGauche, TypeMouvement.DeplacementYPuisX, nbLignes, nbColonnes) == true) {

                                    GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee =
                                            gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(
                                                    joueurCourant,
                                                    caseAtteignable,
                                                    positionJoueur,
                                                    directionMouvementBasGauche,
                                                    TypeMouvement.DeplacementYPuisX,
                                                    nbLignes, nbColonnes);

                                    TypeMouvement typeMouvement = TypeMouvement.DeplacementYPuisX;
                                    DirectionMouvement directionMouvement = directionMouvementBasGauche;
                                    if (caseDestinationMvtModifiee != null) {
                                        Log.d(LOG_TAG, "  YPuisX, case est modifiée : " + caseDestinationMvtModifiee.getNouvelleDestination().toStringLight());
                                        caseAtteignable = caseDestinationMvtModifiee.getNouvelleDestination();
                                        typeMouvement = caseDestinationMvtModifiee.getNouveauTypeMouvement();
                                        directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
                                    }

                                    final int indexCase = listeCasesAtteignables.contientCase(caseAtteignable);
                                    if (indexCase == -1) {
                                        final CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvement, typeMouvement);
                                        listeCasesAtteignables.add(caseSelectionnableInformations);
                                    } else {
                                        listeCasesAtteignables.get(indexCase).ajouterMouvementAutorise(typeMouvement, directionMouvement);
                                    }

                                } else {
                                    Log.d(LOG_TAG, "Case " + caseAtteignable.toStringLight() + " en dep Y - X n'est pas éligible");
                                }

                                // Déplacement en X puis Y
                                caseAtteignable = new SPoint(destXGche, destYTmp);
                                // The X-then-Y path to the left is handled the same way, starting
                                // from the unmodified left target.
                                if (gestionnaireObstacles.mouvementEstEligible(caseAtteignable, positionJoueur, directionMouvementBasGauche, TypeMouvement.DeplacementXPuisY, nbLignes, nbColonnes)) {
                                    caseAtteignable = new SPoint(destXGche, destYTmp);

                                    GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee =
                                            gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(
                                                    joueurCourant,
                                                    caseAtteignable,
                                                    positionJoueur,
                                                    directionMouvementBasGauche,
                                                    TypeMouvement.DeplacementXPuisY,
                                                    nbLignes, nbColonnes);

                                    TypeMouvement typeMouvement = TypeMouvement.DeplacementXPuisY;
                                    DirectionMouvement directionMouvement = directionMouvementBasGauche;
                                    if (caseDestinationMvtModifiee != null) {
                                        Log.d(LOG_TAG, "  XPuisY, case est modifiée : " + caseDestinationMvtModifiee.getNouvelleDestination().toStringLight());
                                        caseAtteignable = caseDestinationMvtModifiee.getNouvelleDestination();
                                        typeMouvement = caseDestinationMvtModifiee.getNouveauTypeMouvement();
                                        directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
                                    }

                                    final int indexCase = listeCasesAtteignables.contientCase(caseAtteignable);
                                    if (indexCase == -1) {
                                        final CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvement, typeMouvement);
                                        listeCasesAtteignables.add(caseSelectionnableInformations);
                                    } else {
                                        listeCasesAtteignables.get(indexCase).ajouterMouvementAutorise(typeMouvement, directionMouvement);
                                    }


                                } else {
                                    Log.d(LOG_TAG, "Case " + caseAtteignable.toStringLight() + " en dep X - Y n'est pas éligible");
                                }

                            } else if (valeurDeplX == 0) {

                                // With dx 0 the left and right targets share one column. This call
                                // returns the same straight move as the right-side branch, so it
                                // is merged into that case instead of added.
                                CaseSelectionnableInformations csiAtteignable = casesAtteignalesEnLigneDroiteVerticaleBas(stickyPartieId, joueurCourant, valeurDeplY, nbLignes, nbColonnes, gestionnaireObstacles);
                                SPoint caseCsiAtteignable = csiAtteignable.getCoordonneesCase();
                                final int indexCase = listeCasesAtteignables.contientCase(caseCsiAtteignable);

                                if (indexCase == -1) {
                                    listeCasesAtteignables.add(csiAtteignable);
                                } else {
                                    listeCasesAtteignables.get(indexCase).ajouterMouvementAutorise(csiAtteignable.getListeMouvementsAutorises().get(0).first, csiAtteignable.getListeMouvementsAutorises().get(0).second);
                                }

                            } else /* deplY == 0 */ {

                                // A straight move of dx columns to the left, the mirror of the
                                // rightward pure-horizontal split.
                                CaseSelectionnableInformations csiAtteignable = casesAtteignalesEnLigneDroiteHorizontale(stickyPartieId, joueurCourant, valeurDeplX, DirectionMouvementHorizontal.VersLaGauche, nbLignes, nbColonnes, gestionnaireObstacles);
                                SPoint caseCsiAtteignable = csiAtteignable.getCoordonneesCase();
                                final int indexCase = listeCasesAtteignables.contientCase(caseCsiAtteignable);

                                if (indexCase == -1) {
                                    listeCasesAtteignables.add(csiAtteignable);
                                } else {
                                    listeCasesAtteignables.get(indexCase).ajouterMouvementAutorise(
                                            csiAtteignable.getListeMouvementsAutorises().get(0).first,
                                            csiAtteignable.getListeMouvementsAutorises().get(0).second);
                                }
                            }
                        }
                    }

                } else {

                    // Trouver la case suivant le résultat : tout en bas
                    int destYTmp = positionJoueur.getY() + avancee;
                    // Straight move down by the whole total, wrapping once across the bottom edge.
                    // Example: row 8 with avancee 4 on 10 rows gives 12, then 2.
                    if (destYTmp >= nbLignes) {
                        destYTmp = destYTmp - nbLignes;
                    }

                    // The column never changes for a non-maximal face, so at most one case per
                    // distinct face comes from this branch.
                    SPoint caseAtteignable = new SPoint(positionJoueur.getX(), destYTmp);

                    DirectionMouvement directionMouvementST = directionMouvementVertical;

                    // A total of zero leaves the player in place with no direction and skips the
                    // obstacle check.
                    if (avancee == 0) {
                        directionMouvementST = directionAucunMouvement;
                    } else {
                        // Only the destination and direction are taken from the obstacle answer
                        // here. The entry is still typed DeplacementY.
                        GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee =
                                gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(
                                        joueurCourant,
                                        caseAtteignable,
                                        joueurCourant.getPositionSurPlateau(),
                                        directionMouvementVertical,
                                        TypeMouvement.DeplacementY,
                                        nbLignes, nbColonnes);

                        if (caseDestinationMvtModifiee != null) {
                            caseAtteignable = caseDestinationMvtModifiee.getNouvelleDestination();
                            directionMouvementST = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
                        }
                    }

                    // Unlike the diagonal branch, an already listed case does not gain this
                    // movement, and the straight move is simply skipped.
                    if (listeCasesAtteignables.contientCase(caseAtteignable) == -1) {
                        // Ajout case destination si pas déjà dans liste des cases atteignables
                        Log.d(LOG_TAG, "Ajout case selectionnable " + caseAtteignable.toString());
                        CaseSelectionnableInformations csiAtteignableDepY = new CaseSelectionnableInformations(stickyPartieId, caseAtteignable, positionJoueur, directionMouvementST, TypeMouvement.DeplacementY);
                        listeCasesAtteignables.add(csiAtteignableDepY);
                    }
                }
            }
        }

        return listeCasesAtteignables;
    }

    /**
     * Calcul du nombre de cases de deplacement, en tenant compte du passage par les bords du plateau
     *
     * @param positionJoueur positon joueur (source)
     * @param caseCible      case atteignable (cible) avec le mouvement sélectionné
     * @param nbLignes       nombre de lignes
     * @param nbColonnes     nombre de colonnes
     * @return               nombre de cases parcourues
     */
    public static int calculerNombreCasesDeplacement(final SPoint positionJoueur, final CaseSelectionnableInformations caseCible, int nbLignes, int nbColonnes) {

        // Counts the cases travelled on both axes, following the selected movement's directions,
        // so an edge crossing is counted the long way round. Any horizontal direction other than
        // VersLaDroite uses the leftward formula, and any vertical direction other than VersLeBas
        // the upward one. With an unchanged coordinate, both formulas give 0.
        int nbCasesMvt = 0;

        if (caseCible.getMouvementSelectionne().second.getDirectionMouvementHorizontal() == DirectionMouvementHorizontal.VersLaDroite) {
            // Example: 8 columns, moving right from column 6 to column 1 crosses the right edge: 1
            // - 6 + 8 = 3 cases.
            if (caseCible.getCoordonneesCase().getX() >= positionJoueur.getX()) {
                // Vers droite
                nbCasesMvt += (caseCible.getCoordonneesCase().getX() - positionJoueur.getX());
            } else {
                // Passage par le bord droit
                nbCasesMvt += (caseCible.getCoordonneesCase().getX() - positionJoueur.getX()) + nbColonnes;
            }
        } else {
            // Example: moving left from column 1 to column 6 on 8 columns crosses the left edge: 1
            // + 8 - 6 = 3 cases.
            if (caseCible.getCoordonneesCase().getX() <= positionJoueur.getX()) {
                // Vers gauche
                nbCasesMvt += (positionJoueur.getX() - caseCible.getCoordonneesCase().getX());
            } else {
                // Passage par le bord gauche
                nbCasesMvt += (positionJoueur.getX() + nbColonnes) - caseCible.getCoordonneesCase().getX();
            }
        }

        // The vertical part is added to the horizontal one, so an L-shaped or diagonal move of 2
        // columns by 3 rows counts 5 cases.
        if (caseCible.getMouvementSelectionne().second.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeBas) {
            if (caseCible.getCoordonneesCase().getY() >= positionJoueur.getY()) {
                nbCasesMvt += (caseCible.getCoordonneesCase().getY() - positionJoueur.getY());
            } else {
                nbCasesMvt += (caseCible.getCoordonneesCase().getY() - positionJoueur.getY()) + nbLignes;
            }
        } else {
            if (caseCible.getCoordonneesCase().getY() <= positionJoueur.getY()) {
                nbCasesMvt += (positionJoueur.getY() - caseCible.getCoordonneesCase().getY());
            } else {
                nbCasesMvt += (positionJoueur.getY() + nbLignes) - caseCible.getCoordonneesCase().getY();
            }
        }
        return nbCasesMvt;
    }

    /**
     * Renvoie le nombre de cases de deplacement vertical (positif vers le bas, negatif vers le haut)
     */
    public static int calculerNombreCasesDeplacementVertical(final SPoint positionJoueur, final CaseSelectionnableInformations caseCible, int nbLignes) {

        // Signed vertical distance: the downward count is positive and the upward one is negated.
        // Example: upward from row 1 to row 8 on 10 rows is 1 + 10 - 8 = 3, returned as -3.
        int nbCasesMvt;

        if (caseCible.getMouvementSelectionne().second.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeBas) {
            if (caseCible.getCoordonneesCase().getY() >= positionJoueur.getY()) {
                nbCasesMvt = (caseCible.getCoordonneesCase().getY() - positionJoueur.getY());
            } else {
                nbCasesMvt = (caseCible.getCoordonneesCase().getY() - positionJoueur.getY()) + nbLignes;
            }
        } else {
            if (caseCible.getCoordonneesCase().getY() <= positionJoueur.getY()) {
                nbCasesMvt = (positionJoueur.getY() - caseCible.getCoordonneesCase().getY());
            } else {
                nbCasesMvt = (positionJoueur.getY() + nbLignes) - caseCible.getCoordonneesCase().getY();
            }
            // The sign is applied last, so both upward formulas share it. A vertical direction of
            // PasDeMouvement also lands here and gives 0 on an unchanged row.
            nbCasesMvt = nbCasesMvt * -1;
        }
        return nbCasesMvt;
    }

    /**
     * Calcul du nombre de cases de deplacement vertical vers le haut
     */
    public static int calculerNombreCasesDeplacementVerticalHaut(final SPoint positionJoueur, final SPoint positionCible, int nbLignes) {
        // Counts rows moved going up only, with wrap through the top edge, and equal rows give 0.
        // The shock resolution uses it, since recoils always go up. Example: row 2 to row 0 gives
        // 2, and row 1 to row 8 on 10 rows gives 3.
        int nbCasesMvt = 0;

        if (positionCible.getY() <= positionJoueur.getY()) {
            nbCasesMvt += (positionJoueur.getY() - positionCible.getY());
        } else {
            nbCasesMvt += (positionJoueur.getY() + nbLignes) - positionCible.getY();
        }
        return nbCasesMvt;
    }

    // *************************************************************************************************************************************************************
    // Méthodes permettant de déterminer si une case contient un cadeau ou un joueur adverse ou un raccourci
    // *************************************************************************************************************************************************************

    public enum TypeRechercheSurChemin {
        /**
         * Kinds of point of interest a path walk can look for. Each value selects one helper that
         * adds the current case to the result when it matches.
         */
        Cadeau,
        Raccourci,
        JoueurAdverse;
    }

    public static ArrayList<CaseSelectionnableInformations> decompositionCheminPourArretSurCadeaux(final long stickyPartieId, final SPoint posSticky, final CaseSelectionnableInformations caseCible, final List<CaseCadeau> listeCadeaux, int nbLignes, int nbColonnes) {

        // Splits the selected movement of caseCible into straight legs and collects the cases
        // holding a present gift, in path order. Every leg records the full selected type and
        // direction of the move.
        final ArrayList<CaseSelectionnableInformations> listeCasesAvecCadeau = new ArrayList<>();

        // For Y-first moves, the vertical leg starts on the player's case and includes it. The
        // horizontal leg starts at the corner (player column, target row) and excludes it, since
        // that corner was the vertical leg's last case.
        if (caseCible.getMouvementSelectionne().first.equals(TypeMouvement.DeplacementY) || caseCible.getMouvementSelectionne().first.equals(TypeMouvement.DeplacementYPuisX)) {
            listeCasesAvecCadeau.addAll(decompositionCheminVerticalPourArretSurCadeaux(stickyPartieId, posSticky, posSticky, caseCible.getCoordonneesCase(), caseCible.getMouvementSelectionne().second, caseCible.getMouvementSelectionne().first, nbLignes, listeCadeaux, true));

            // A horizontal leg is walked only when the direction has a horizontal component, so a
            // straight vertical move stops after the first leg.
            if (caseCible.getMouvementSelectionne().second.getDirectionMouvementHorizontal() != DirectionMouvementHorizontal.PasDeMouvement) {
                final SPoint origineDepHorizontal = new SPoint(posSticky.getX(), caseCible.getCoordonneesCase().getY());
                listeCasesAvecCadeau.addAll(decompositionCheminHorizontalPourArretSurCadeaux(stickyPartieId, posSticky, origineDepHorizontal, caseCible.getCoordonneesCase(), caseCible.getMouvementSelectionne().second, caseCible.getMouvementSelectionne().first, nbColonnes, listeCadeaux, false));
            }

        } else if (caseCible.getMouvementSelectionne().first.equals(TypeMouvement.DeplacementX) || caseCible.getMouvementSelectionne().first.equals(TypeMouvement.DeplacementXPuisY)) {
            // X-first moves mirror this, with the corner at (target column, player row).
            listeCasesAvecCadeau.addAll(decompositionCheminHorizontalPourArretSurCadeaux(stickyPartieId, posSticky, posSticky, caseCible.getCoordonneesCase(), caseCible.getMouvementSelectionne().second, caseCible.getMouvementSelectionne().first, nbColonnes, listeCadeaux, true));

            if (caseCible.getMouvementSelectionne().second.getDirectionMouvementVertical() != DirectionMouvementVertical.PasDeMouvement) {
                final SPoint origineDepVertical = new SPoint(caseCible.getCoordonneesCase().getX(), posSticky.getY());
                listeCasesAvecCadeau.addAll(decompositionCheminVerticalPourArretSurCadeaux(stickyPartieId, posSticky, origineDepVertical, caseCible.getCoordonneesCase(), caseCible.getMouvementSelectionne().second, caseCible.getMouvementSelectionne().first, nbLignes, listeCadeaux, false));
            }

        } else if (caseCible.getMouvementSelectionne().first.equals(TypeMouvement.DeplacementsSimultanes)) {
            // Simultaneous moves are walked one diagonal step at a time instead of as two legs.
            listeCasesAvecCadeau.addAll(decompositionCheminDiagonalePourArretSurCadeaux(stickyPartieId, posSticky, caseCible.getCoordonneesCase(), caseCible.getMouvementSelectionne().second, caseCible.getMouvementSelectionne().first, nbColonnes, nbLignes, listeCadeaux));

        } else {
            // Teleportation and any other type have no walkable path and raise a RuntimeException.
            throw new RuntimeException(LOG_TAG + " : decompositionCheminPourArretSurCadeaux() avec TypeMouvement = autre");
        }

        return listeCasesAvecCadeau;
    }

    public static ArrayList<CaseSelectionnableInformations> calculerListeCasesDInteretSurChemin(final List<TypeRechercheSurChemin> typeRechercheSurCheminList, final long stickyPartieId, final SPoint posSticky, final SPoint caseCible, TypeMouvement typeMouvement, DirectionMouvement directionMouvement, int nbLignes, int nbColonnes, final List<CaseCadeau> listeCadeaux, final GestionnaireObstacles gestionnaireObstacles) {

        // Same leg splitting as the gift version, but for any list of search kinds, and for a path
        // given by explicit type and direction rather than by a selected movement.
        final ArrayList<CaseSelectionnableInformations> listeCasesAvecPtDInteret = new ArrayList<>();

        if (typeMouvement.equals(TypeMouvement.DeplacementY) || typeMouvement.equals(TypeMouvement.DeplacementYPuisX)) {
            DirectionMouvement dirMvtPremiereComposante = directionMouvement;
            // For a compound move, the first leg is recorded as a plain DeplacementY with only the
            // vertical component, while the second keeps the full compound type and direction.
            // Example: for a down-right Y-then-X move, first-leg cases are recorded as
            // DeplacementY down and cases from the corner on as DeplacementYPuisX down-right.
            if (typeMouvement.equals(TypeMouvement.DeplacementYPuisX)) {
                dirMvtPremiereComposante = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionMouvement.getDirectionMouvementVertical());
            }
            // The start case is included. The adverse-player helper skips it by itself, but a
            // shortcut under the player is reported.
            listeCasesAvecPtDInteret.addAll(decompositionCheminVerticalPourAjoutPointDInteret(stickyPartieId, typeRechercheSurCheminList, posSticky, posSticky, caseCible, dirMvtPremiereComposante, TypeMouvement.DeplacementY, nbLignes, true, listeCadeaux, gestionnaireObstacles));

            if (directionMouvement.getDirectionMouvementHorizontal() != DirectionMouvementHorizontal.PasDeMouvement) {
                // The corner is the player's column on the target row, where the vertical leg
                // ended.
                final SPoint origineDepHorizontal = new SPoint(posSticky.getX(), caseCible.getY());
                listeCasesAvecPtDInteret.addAll(decompositionCheminHorizontalPourAjoutPointDInteret(stickyPartieId, typeRechercheSurCheminList, posSticky, origineDepHorizontal, caseCible, directionMouvement, typeMouvement, nbColonnes, false, listeCadeaux, gestionnaireObstacles));
            }

        } else if (typeMouvement.equals(TypeMouvement.DeplacementX) || typeMouvement.equals(TypeMouvement.DeplacementXPuisY)) {
            DirectionMouvement dirMvtPremiereComposante = directionMouvement;
            // Mirror for X-first moves: the first leg keeps only the horizontal component and is
            // typed DeplacementX.
            if (typeMouvement.equals(TypeMouvement.DeplacementXPuisY)) {
                dirMvtPremiereComposante = new DirectionMouvement(directionMouvement.getDirectionMouvementHorizontal(), DirectionMouvementVertical.PasDeMouvement);
            }
            listeCasesAvecPtDInteret.addAll(decompositionCheminHorizontalPourAjoutPointDInteret(stickyPartieId, typeRechercheSurCheminList, posSticky, posSticky, caseCible, dirMvtPremiereComposante, TypeMouvement.DeplacementX, nbColonnes, true, listeCadeaux, gestionnaireObstacles));

            if (directionMouvement.getDirectionMouvementVertical() != DirectionMouvementVertical.PasDeMouvement) {
                final SPoint origineDepVertical = new SPoint(caseCible.getX(), posSticky.getY());
                // The second leg of an X-then-Y move starts at the target column on the player's
                // row and records the full direction and type.
                listeCasesAvecPtDInteret.addAll(decompositionCheminVerticalPourAjoutPointDInteret(stickyPartieId, typeRechercheSurCheminList, posSticky, origineDepVertical, caseCible, directionMouvement, typeMouvement, nbLignes, false, listeCadeaux, gestionnaireObstacles));
            }

        } else if (typeMouvement.equals(TypeMouvement.DeplacementsSimultanes)) {
            listeCasesAvecPtDInteret.addAll(decompositionCheminDiagonalPourAjoutPointDInteret(stickyPartieId, typeRechercheSurCheminList, posSticky, caseCible, directionMouvement, typeMouvement, nbColonnes, nbLignes, listeCadeaux, gestionnaireObstacles));

        } else {
            throw new RuntimeException(LOG_TAG + " : decompositionCheminPourArretSurCadeaux() avec TypeMouvement = autre");
        }

        return listeCasesAvecPtDInteret;
    }

    private static ArrayList<CaseSelectionnableInformations> decompositionCheminDiagonalPourAjoutPointDInteret(final long stickyPartieId, final List<TypeRechercheSurChemin> listeTypeRechercheSurChemin, final SPoint posSticky, final SPoint caseCible, DirectionMouvement directionMouvement, TypeMouvement typeMouvement, int nbColonnes, int nbLignes, final List<CaseCadeau> listeCadeaux, final GestionnaireObstacles gestionnaireObstacles) {

        // Walks a diagonal one step at a time, moving one row and one column per step, from the
        // player's case (step 0, included) to the target. The step count comes from the vertical
        // distance only, so the column offset equals the row offset at every step.
        final ArrayList<CaseSelectionnableInformations> listeCasesPointDInteretSurChemin = new ArrayList<>();

        // Stays 0 when there is no vertical direction, so only the start case is checked.
        int nbCasesDepY = 0;

        if (directionMouvement.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeHaut) {

            // Prise en compte du passage par le bord du plateau
            int yJoueur = posSticky.getY();
            // Going up, a target row below the player means the top edge was crossed, and shifting
            // it by one board height gives the distance. Example: row 1 to row 8 on 10 rows: 8
            // becomes -2 and the distance is 3.
            int yCible = caseCible.getY();
            if (yCible > yJoueur) {
                yCible = yCible - nbLignes;
            }
            nbCasesDepY = yJoueur - yCible;

        } else if (directionMouvement.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeBas) {

            // Prise en compte du passage par le bord du plateau
            int yJoueur = posSticky.getY();
            // Going down, a target row above the player means the bottom edge was crossed.
            // Example: row 8 to row 1 on 10 rows: 1 becomes 11 and the distance is 3.
            int yCible = caseCible.getY();
            if (yCible < yJoueur) {
                yCible = yCible + nbLignes;
            }

            nbCasesDepY = yCible - yJoueur;
        }

        // Inclusive bounds give nbCasesDepY + 1 cases, the start and the target included.
        for (int yDerapage = 0; yDerapage <= nbCasesDepY; yDerapage++) {

            // Each step starts again from the player's case and shifts by the step count, so no
            // step depends on the previous one.
            SPoint caseActuelle = new SPoint(posSticky.getX(), posSticky.getY());

            if (directionMouvement.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeHaut) {
                caseActuelle.addY(-yDerapage, 0, nbLignes - 1);
            } else if (directionMouvement.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeBas) {
                caseActuelle.addY(yDerapage, 0, nbLignes - 1);
            }

            // The horizontal shift reuses the row step count. With no horizontal direction, the
            // walk stays in the player's column.
            if (directionMouvement.getDirectionMouvementHorizontal() == DirectionMouvementHorizontal.VersLaGauche) {
                caseActuelle.addX(-yDerapage, 0, nbColonnes - 1);
            } else if (directionMouvement.getDirectionMouvementHorizontal() == DirectionMouvementHorizontal.VersLaDroite) {
                caseActuelle.addX(yDerapage, 0, nbColonnes - 1);
            }

            // Search kinds are applied in list order, so a case matching several kinds yields one
            // entry per kind.
            for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                switch (typeRechercheSurChemin) {
                    case Raccourci:
                        // Traitement raccourci
                        ajouterCaseAListeSiContientRaccourci(stickyPartieId, posSticky, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                        break;

                    case Cadeau:
                        // Traitement cadeau
                        ajouterCaseAListeSiContientCadeau(stickyPartieId, posSticky, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                        break;

                    case JoueurAdverse:
                        // Traitement joueur adverse
                        ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posSticky, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                        break;
                }
            }
        }

        return listeCasesPointDInteretSurChemin;
    }

    private static ArrayList<CaseSelectionnableInformations> decompositionCheminHorizontalPourArretSurCadeaux(final long stickyPartieId, final SPoint posOrigineChemin, final SPoint posOrigineDecomposition, SPoint caseCible, DirectionMouvement directionMouvement, TypeMouvement typeMouvement, int nbColonnes, final List<CaseCadeau> listeCadeaux, boolean premiereCaseATraiter) {

        // Gift-only wrapper. It passes a null GestionnaireObstacles, which the walk never reaches
        // since the list holds only Cadeau.
        final List<TypeRechercheSurChemin> typeRechercheSurChemins = new ArrayList<>();
        typeRechercheSurChemins.add(TypeRechercheSurChemin.Cadeau);
        return decompositionCheminHorizontalPourAjoutPointDInteret(stickyPartieId, typeRechercheSurChemins, posOrigineChemin, posOrigineDecomposition, caseCible, directionMouvement, typeMouvement, nbColonnes, premiereCaseATraiter, listeCadeaux, null);
    }

    private static ArrayList<CaseSelectionnableInformations> decompositionCheminVerticalPourArretSurCadeaux(final long stickyPartieId, final SPoint posOrigineChemin, final SPoint posOrigineDecomposition, SPoint caseCible, DirectionMouvement directionMouvement, TypeMouvement typeMouvement, int nbLignes, final List<CaseCadeau> listeCadeaux, boolean premiereCaseATraiter) {

        // Gift-only wrapper for a vertical leg, also with a null GestionnaireObstacles that only
        // the shortcut search would use.
        final List<TypeRechercheSurChemin> typeRechercheSurChemins = new ArrayList<>();
        typeRechercheSurChemins.add(TypeRechercheSurChemin.Cadeau);
        return decompositionCheminVerticalPourAjoutPointDInteret(stickyPartieId, typeRechercheSurChemins, posOrigineChemin, posOrigineDecomposition, caseCible, directionMouvement, typeMouvement, nbLignes, premiereCaseATraiter, listeCadeaux, null);
    }

    private static ArrayList<CaseSelectionnableInformations> decompositionCheminDiagonalePourArretSurCadeaux(final long stickyPartieId, final SPoint posSticky, final SPoint caseCible, DirectionMouvement directionMouvement, TypeMouvement typeMouvement, int nbColonnes, int nbLignes, final List<CaseCadeau> listeCadeaux) {

        // Gift-only wrapper for a diagonal walk, built the same way as the two leg wrappers.
        final List<TypeRechercheSurChemin> typeRechercheSurChemins = new ArrayList<>();
        typeRechercheSurChemins.add(TypeRechercheSurChemin.Cadeau);
        return decompositionCheminDiagonalPourAjoutPointDInteret(stickyPartieId, typeRechercheSurChemins, posSticky, caseCible, directionMouvement, typeMouvement, nbColonnes, nbLignes, listeCadeaux, null);
    }

    private static ArrayList<CaseSelectionnableInformations> decompositionCheminVerticalPourAjoutPointDInteret(final long stickyPartieId, final List<TypeRechercheSurChemin> listeTypeRechercheSurChemin, final SPoint posOrigineChemin, final SPoint posOrigineDecomposition, SPoint caseCible, DirectionMouvement directionMouvement, TypeMouvement typeMouvement, int nbLignes, boolean premiereCaseATraiter, final List<CaseCadeau> listeCadeaux, final GestionnaireObstacles gestionnaireObstacles) {

        // Walks one vertical leg along the column of posOrigineDecomposition, wrapping through the
        // board edge when the target lies behind the start in the move's direction.
        // posOrigineChemin is only recorded as the origin of each found case. premiereCaseATraiter
        // decides whether the leg's starting case is checked. After a wrap, every case from the
        // opposite edge onward is checked.
        final ArrayList<CaseSelectionnableInformations> listeCasesPointDInteretSurChemin = new ArrayList<>();

        if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas)) {

            // A target below the start needs a single pass from the start row to the target row.
            if (posOrigineDecomposition.getY() < caseCible.getY()) {

                int index = 0;
                for (int y = posOrigineDecomposition.getY(); y <= caseCible.getY(); y++) {

                    // index counts the rows visited, so only the leg's first row is skipped when
                    // premiereCaseATraiter is false.
                    if (premiereCaseATraiter || index > 0) {

                        SPoint caseActuelle = new SPoint(posOrigineDecomposition.getX(), y);

                        for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                            switch (typeRechercheSurChemin) {
                                case Raccourci:
                                    // Traitement raccourci
                                    ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                    break;

                                case Cadeau:
                                    // Traitement cadeau
                                    ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;

                                case JoueurAdverse:
                                    // Traitement joueur adverse
                                    ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;
                            }
                        }
                    }

                    index++;
                }

            } else if (posOrigineDecomposition.getY() >= caseCible.getY()) {

                // For a target at or above the start on a downward move, the leg first runs toward
                // the bottom edge, then continues from row 0 down to the target.
                int index = 0;
                // Partie 1 de la boucle : départ du joueur jusqu'au bas du plateau => nbLignes
                for (int y = posOrigineDecomposition.getY(); y <= nbLignes; y++) {

                    if (premiereCaseATraiter || index > 0) {

                        SPoint caseActuelle = new SPoint(posOrigineDecomposition.getX(), y);

                        for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                            switch (typeRechercheSurChemin) {
                                case Raccourci:
                                    // Traitement raccourci
                                    ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                    break;

                                case Cadeau:
                                    // Traitement cadeau
                                    ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;

                                case JoueurAdverse:
                                    // Traitement joueur adverse
                                    ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;
                            }
                        }
                    }

                    index++;
                }

                // Partie 2 de la boucle : haut du plateau (y = 0) jusqu'à la case cible
                for (int y = 0; y <= caseCible.getY(); y++) {

                    // This second part comes after the wrap, so its first case is never the leg's
                    // start and is always checked.
                    SPoint caseActuelle = new SPoint(posOrigineDecomposition.getX(), y);

                    for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                        switch (typeRechercheSurChemin) {
                            case Raccourci:
                                // Traitement raccourci
                                ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                break;

                            case Cadeau:
                                // Traitement cadeau
                                ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                break;

                            case JoueurAdverse:
                                // Traitement joueur adverse
                                ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                break;
                        }
                    }
                }
            }

        } else if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut)) {

            // Upward mirror: a target above the start needs one pass. Otherwise the leg runs to
            // row 0 and resumes from the bottom edge.
            if (posOrigineDecomposition.getY() > caseCible.getY()) {

                int index = 0;
                for (int y = posOrigineDecomposition.getY(); y >= caseCible.getY(); y--) {

                    if (premiereCaseATraiter || index > 0) {

                        SPoint caseActuelle = new SPoint(posOrigineDecomposition.getX(), y);

                        for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                            switch (typeRechercheSurChemin) {
                                case Raccourci:
                                    // Traitement raccourci
                                    ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                    break;

                                case Cadeau:
                                    // Traitement cadeau
                                    ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;

                                case JoueurAdverse:
                                    // Traitement joueur adverse
                                    ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;
                            }
                        }
                    }

                    index++;
                }

            } else if (posOrigineDecomposition.getY() <= caseCible.getY()) {

                // Passage par le bord supérieur : on remonte jusqu'à y = 0, puis depuis le bas du plateau jusqu'à la case cible
                // Partie 1 de la boucle
                int index = 0;
                // Rows are visited in travel order, upward to row 0, so entries keep the order in
                // which the player would meet them.
                for (int y = posOrigineDecomposition.getY(); y >= 0; y--) {

                    if (premiereCaseATraiter || index > 0) {

                        SPoint caseActuelle = new SPoint(posOrigineDecomposition.getX(), y);

                        for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                            switch (typeRechercheSurChemin) {
                                case Raccourci:
                                    // Traitement raccourci
                                    ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                    break;

                                case Cadeau:
                                    // Traitement cadeau
                                    ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;

                                case JoueurAdverse:
                                    // Traitement joueur adverse
                                    ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;
                            }
                        }
                    }

                    index++;
                }

                // Partie 2 de la boucle
                for (int y = nbLignes; y >= caseCible.getY(); y--) {

                    SPoint caseActuelle = new SPoint(posOrigineDecomposition.getX(), y);

                    for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                        switch (typeRechercheSurChemin) {
                            case Raccourci:
                                // Traitement raccourci
                                ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                break;

                            case Cadeau:
                                // Traitement cadeau
                                ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                break;

                            case JoueurAdverse:
                                // Traitement joueur adverse
                                ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                break;
                        }
                    }
                }
            }

        } else if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.PasDeMouvement)) {

            // No vertical component gives a zero-length leg. From engine V9 the single origin case
            // is still checked, and earlier versions report nothing for it.
            final StickyPartie stickyPartie = StickyPartie.getStickyPartie(stickyPartieId);
            if (stickyPartie.getMoteurVersion() >= VersionsMoteurDeJeu.VersionsMoteur.V9.getId()) {

                // The checked case is posOrigineDecomposition itself, and premiereCaseATraiter is
                // not consulted here.
                for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {
                    switch (typeRechercheSurChemin) {
                        case Raccourci:
                            // Traitement raccourci
                            ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, posOrigineDecomposition, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                            break;

                        case Cadeau:
                            // Traitement cadeau
                            ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, posOrigineDecomposition, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                            break;

                        case JoueurAdverse:
                            // Traitement joueur adverse
                            ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, posOrigineDecomposition, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                            break;
                    }
                }
            }
        }

        return listeCasesPointDInteretSurChemin;
    }

    private static ArrayList<CaseSelectionnableInformations> decompositionCheminHorizontalPourAjoutPointDInteret(final long stickyPartieId, final List<TypeRechercheSurChemin> listeTypeRechercheSurChemin, final SPoint posOrigineChemin, final SPoint posOrigineDecomposition, SPoint caseCible, DirectionMouvement directionMouvement, TypeMouvement typeMouvement, int nbColonnes, boolean premiereCaseATraiter, final List<CaseCadeau> listeCadeaux, final GestionnaireObstacles gestionnaireObstacles) {

        // Horizontal counterpart of the vertical walk: rows become columns and nbColonnes replaces
        // nbLignes. Unlike the vertical walk, a leg with no horizontal direction returns an empty
        // list in every engine version.
        final ArrayList<CaseSelectionnableInformations> listeCasesPointDInteretSurChemin = new ArrayList<>();

        if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite)) {

            // A target to the right of the start needs a single pass.
            if (posOrigineDecomposition.getX() < caseCible.getX()) {

                int index = 0;
                for (int x = posOrigineDecomposition.getX(); x <= caseCible.getX(); x++) {

                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(x, posOrigineDecomposition.getY());

                        for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                            switch (typeRechercheSurChemin) {
                                case Raccourci:
                                    // Traitement raccourci
                                    ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                    break;

                                case Cadeau:
                                    // Traitement cadeau
                                    ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;

                                case JoueurAdverse:
                                    // Traitement joueur adverse
                                    ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;
                            }
                        }
                    }

                    index++;
                }

            } else if (posOrigineDecomposition.getX() >= caseCible.getX()) {

                // For a target at or left of the start on a rightward move, the leg runs to the
                // right edge, then from column 0 to the target.
                int index = 0;

                // Partie 1 de la boucle
                for (int x = posOrigineDecomposition.getX(); x <= nbColonnes; x++) {

                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(x, posOrigineDecomposition.getY());

                        for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                            switch (typeRechercheSurChemin) {
                                case Raccourci:
                                    // Traitement raccourci
                                    ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                    break;

                                case Cadeau:
                                    // Traitement cadeau
                                    ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;

                                case JoueurAdverse:
                                    // Traitement joueur adverse
                                    ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;
                            }
                        }
                    }

                    index++;
                }

                // Partie 2 de la boucle
                for (int x = 0; x <= caseCible.getX(); x++) {

                    // The post-wrap part checks every column, including column 0, regardless of
                    // premiereCaseATraiter.
                    SPoint caseActuelle = new SPoint(x, posOrigineDecomposition.getY());

                    for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                        switch (typeRechercheSurChemin) {
                            case Raccourci:
                                // Traitement raccourci
                                ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                break;

                            case Cadeau:
                                // Traitement cadeau
                                ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                break;

                            case JoueurAdverse:
                                // Traitement joueur adverse
                                ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                break;
                        }
                    }
                }
            }

        } else if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche)) {

            // Leftward with the target on the left: a single descending pass.
            if (posOrigineDecomposition.getX() > caseCible.getX()) {

                int index = 0;

                for (int x = posOrigineDecomposition.getX(); x >= caseCible.getX(); x--) {

                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(x, posOrigineDecomposition.getY());

                        for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                            switch (typeRechercheSurChemin) {
                                case Raccourci:
                                    // Traitement raccourci
                                    ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                    break;

                                case Cadeau:
                                    // Traitement cadeau
                                    ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;

                                case JoueurAdverse:
                                    // Traitement joueur adverse
                                    ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;
                            }
                        }
                    }

                    index++;
                }

            } else if (posOrigineDecomposition.getX() <= caseCible.getX()) {

                // Leftward with the target at or right of the start: the leg runs to column 0,
                // then from the right edge back to the target.
                int index = 0;

                // Partie 1 de la boucle : départ du joueur jusqu'à la gauche du plateau (x = 0).
                for (int x = posOrigineDecomposition.getX(); x >= 0; x--) {

                    if (premiereCaseATraiter || index > 0) {

                        SPoint caseActuelle = new SPoint(x, posOrigineDecomposition.getY());

                        for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                            switch (typeRechercheSurChemin) {
                                case Raccourci:
                                    // Traitement raccourci
                                    ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                    break;

                                case Cadeau:
                                    // Traitement cadeau
                                    ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;

                                case JoueurAdverse:
                                    // Traitement joueur adverse
                                    ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                    break;
                            }
                        }
                    }

                    index++;
                }

                // Partie 2 de la boucle : droite du plateau (x = nbColonnes) jusqu'à la case cible
                for (int x = nbColonnes; x >= caseCible.getX(); x--) {

                    SPoint caseActuelle = new SPoint(x, posOrigineDecomposition.getY());

                    for (TypeRechercheSurChemin typeRechercheSurChemin : listeTypeRechercheSurChemin) {

                        switch (typeRechercheSurChemin) {
                            case Raccourci:
                                // Traitement raccourci
                                ajouterCaseAListeSiContientRaccourci(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement, gestionnaireObstacles);
                                break;

                            case Cadeau:
                                // Traitement cadeau
                                ajouterCaseAListeSiContientCadeau(stickyPartieId, posOrigineChemin, caseActuelle, listeCadeaux, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                break;

                            case JoueurAdverse:
                                // Traitement joueur adverse
                                ajouterCaseAListeSiContientJoueurAdverse(stickyPartieId, posOrigineChemin, caseActuelle, listeCasesPointDInteretSurChemin, directionMouvement, typeMouvement);
                                break;
                        }
                    }
                }
            }
        }

        return listeCasesPointDInteretSurChemin;
    }

    /**
     * Adds caseCible as a gift stop, with caseOrigine as the start and the given type and
     * direction preset as the selected movement, so the stop can be played as it is.
     */
    private static void ajouterCaseAListeSiContientCadeau(final long stickyPartieId, final SPoint caseOrigine, final SPoint caseCible, final List<CaseCadeau> listeCadeaux, final ArrayList<CaseSelectionnableInformations> listeCasesCadeaux, DirectionMouvement directionMouvement, TypeMouvement typeMouvement) {

        if (caseContientCadeau(caseCible, listeCadeaux)) {

            final CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseCible, caseOrigine, directionMouvement, typeMouvement);
            caseSelectionnableInformations.setMouvementSelectionne(new Pair<>(typeMouvement, directionMouvement));
            listeCasesCadeaux.add(caseSelectionnableInformations);
        }
    }

    private static void ajouterCaseAListeSiContientJoueurAdverse(final long stickyPartieId, final SPoint caseOrigine, final SPoint caseCible, final ArrayList<CaseSelectionnableInformations> listeCasesJoueurs, DirectionMouvement directionMouvement, TypeMouvement typeMouvement) {

        // Players to compare with depend on the game's engine version: from V34 only the active
        // player's opponents, and before that every player of the game, looked up from
        // stickyPartieId.
        List<Joueur> listeJoueurs;
        final StickyPartie stickyPartie = StickyPartie.getStickyPartie(stickyPartieId);
        if (stickyPartie.getMoteurVersion() >= VersionsMoteurDeJeu.VersionsMoteur.V34.getId()) {
            listeJoueurs = stickyPartie.getListeAdversairesJoueurActif();
        } else {
            listeJoueurs = stickyPartie.getListeJoueurs();
        }

        // On n'ajoute pas la case si la case cible est la case d'origine
        if (!caseCible.equals(caseOrigine)) {

            // The origin case is skipped. Before V34 this also keeps the moving player, who is in
            // the full list, from matching their own case.
            for (Joueur joueur : listeJoueurs) {

                if (joueur.getPositionSurPlateau().equals(caseCible)) {
                    final CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseCible, caseOrigine, directionMouvement, typeMouvement);
                    caseSelectionnableInformations.setMouvementSelectionne(new Pair<>(typeMouvement, directionMouvement));
                    listeCasesJoueurs.add(caseSelectionnableInformations);
                    // One entry per case even when several players share it.
                    break;
                }
            }
        }
    }

    /**
     * Méthode permettant de déterminer si la case contient un cadeau
     *
     * @param casePlateau   case sur le plateau
     * @param listeCadeaux  liste des cadeaux présents pour une sticky
     * @return              true si case est un cadeau, false sinon
     */
    private static boolean caseContientCadeau(final SPoint casePlateau, final List<CaseCadeau> listeCadeaux) {
        // True only for a gift still marked present on exactly these coordinates. An empty gift
        // list gives false.
        boolean caseContientCadeau = false;
        for (CaseCadeau caseCadeau : listeCadeaux) {
            if (caseCadeau.isCadeauEstPresent() && caseCadeau.getCoordonneesCase().equals(casePlateau)) {
                caseContientCadeau = true;
                break;
            }
        }
        return caseContientCadeau;
    }

    private static void ajouterCaseAListeSiContientRaccourci(final long stickyPartieId, final SPoint caseOrigine, final SPoint caseCible, final ArrayList<CaseSelectionnableInformations> listeCasesRaccourcis, DirectionMouvement directionMouvement, TypeMouvement typeMouvement, final GestionnaireObstacles gestionnaireObstacles) {

        // Shortcut detection is delegated to GestionnaireObstacles, so a non-null manager is
        // needed whenever Raccourci is searched. The entry gets no preset selected movement,
        // unlike gifts and opponents. In the reachable-case merge it is used through its allowed
        // movements instead.
        if (caseContientRaccourci(caseCible, gestionnaireObstacles)) {
            final CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieId, caseCible, caseOrigine, directionMouvement, typeMouvement);
            listeCasesRaccourcis.add(caseSelectionnableInformations);
        }
    }

    private static boolean caseContientRaccourci(final SPoint casePlateau, final GestionnaireObstacles gestionnaireObstacles) {
        return gestionnaireObstacles.caseContientRaccourci(casePlateau);
    }

    // *************************************************************************************************************************************************************
    // FIN Méthodes permettant de déterminer si une case contient un cadeau ou un joueur adverse
    // *************************************************************************************************************************************************************


    private static class MaxReculChoc {
        /**
         * Per-column recoil limits. They start at the requested maxima and are lowered to the free
         * distance by calculerReculsMaxSuiteAChoc.
         */
        public int maxReculGauche, maxReculCentre, maxReculDroite;
        /**
         * Whether the case directly beside the player on each side is free of blocking obstacles.
         * Both start true and are only cleared.
         */
        public boolean caseDroiteDispo, caseGaucheDispo;

        public MaxReculChoc(int maxReculGauche, int maxReculCentre, int maxReculDroite) {
            this.maxReculGauche = maxReculGauche;
            this.maxReculCentre = maxReculCentre;
            this.maxReculDroite = maxReculDroite;

            caseDroiteDispo = true;
            caseGaucheDispo = true;
        }
    }

    /**
     * ArrayList that can be searched by board coordinates, so the reachable-case builders can
     * merge several movements into one entry per case.
     */
    private static class ListeCasesAtteignables extends ArrayList<CaseSelectionnableInformations> {
        /**
         * Linear scan that returns the index of the first entry whose coordinates equal point, or
         * -1 when none does, including on an empty list.
         */
        public int contientCase(SPoint point) {
            int index = -1;
            int cpt = 0;

            for (CaseSelectionnableInformations caseSelect : this) {
                if (caseSelect.getCoordonneesCase().equals(point)) {
                    index = cpt;
                    break;
                }
                cpt++;
            }
            return index;
        }
    }
}
