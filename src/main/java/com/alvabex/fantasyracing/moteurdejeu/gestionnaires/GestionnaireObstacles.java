/*
 * Manages the obstacles on the race board: it holds one obstacle template per kind, creates
 * CaseObstacle entries through StickyPartie, and works out what happens when a player lays, lands
 * on, stands next to or moves through an obstacle. Effects are not applied on the spot. They are
 * queued as DeplacementProvoque entries on StickyMoteur and reported in a ResultatStepJeu that
 * carries log lines, objects to remove and shock animations. The path scans (vertical, horizontal,
 * diagonal) and the exit searches for pits and ice find where a move stops, wrapping across board
 * edges. Trap handling can span two calls: impactPiegeOuCrotteSurJoueur stores the victim, case
 * and kind in fields, and surResultatDeVolPiege reads them back once the defusing roll comes back.
 * Many branches compare the engine version with VersionsMoteurDeJeu thresholds, so the rules
 * differ from one engine version to another.
 */
package com.alvabex.fantasyracing.moteurdejeu.gestionnaires;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.InfosAjoutObjetAuSol;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the board-level obstacle logic for one game; it reads and changes obstacle lists owned by
 * StickyPartie and pushes forced moves into StickyMoteur rather than moving players itself.
 */
public class GestionnaireObstacles {

    /**
     * Obstacle templates, one per kind, built in initialiserLesTypesObstacles and handed to every
     * CaseObstacle created for that kind; the exit-search methods also read their exit movement
     * data directly.
     */
    private TypeObstacle obstaclePiege;
    private TypeObstacle obstacleCrotte;
    private TypeObstacle obstacleMur;
    private TypeObstacle obstacleTrou;
    private TypeObstacle obstacleRaccourci;
    private TypeObstacle obstacleRocher;
    private TypeObstacle obstacleCoequipierJoueur;
    private TypeObstacle obstacleVerglasHaut;
    private TypeObstacle obstacleVerglasBas;
    private TypeObstacle obstacleVerglasGauche;
    private TypeObstacle obstacleVerglasDroite;

    /**
     * Pending trap/dung event: set by impactPiegeOuCrotteSurJoueur (only the victim by
     * impactPiegeInfecteSurJoueur) and read by subirPiegeOuCrotte, subirPiegeInfecté and
     * surResultatDeVolPiege, so only one such event can be in flight at a time.
     */
    private Joueur joueurSubissantPiegeOuCrotte;
    private CaseObstacle casePiegeOuCrotte;
    private TypeObstacle.NomObstacle nomObstaclePiegeOuCrotte;

    /**
     * Game-state holder: owns the obstacle lists, the players and the board size used by the scans
     * below.
     */
    private StickyPartie stickyPartie;
    /**
     * Engine facade: supplies the engine version, board size, forced-move queue, dice settings and
     * the graphic resources used to build log strings.
     */
    private StickyMoteur stickyMoteur;
    /**
     * Used as the log tag and as a prefix in some exception messages.
     */
    public final String LOG_TAG = GestionnaireObstacles.class.getName();


    /**
     * Templates are built straight away; stickyMoteur is needed only later, when a CaseObstacle is
     * created and takes the engine version from it.
     */
    public GestionnaireObstacles(StickyMoteur stickyMoteur, StickyPartie stickyPartie) {
        this.stickyPartie = stickyPartie;
        this.initialiserLesTypesObstacles();
        this.stickyMoteur = stickyMoteur;
    }

    /**
     * Each template gets its NomObstacle and seven flags whose meaning TypeObstacle defines; Trou
     * and the four Verglas kinds also get exit data (number of cases, movement axis, direction).
     * Those exit data drive identifierCaseReculPourObstacleAtteignable_V23Plus.
     */
    private void initialiserLesTypesObstacles() {
        obstaclePiege = new TypeObstacle(TypeObstacle.NomObstacle.Piege, false, false, false, true, true, false, false);
        obstacleCrotte = new TypeObstacle(TypeObstacle.NomObstacle.Crotte, false, false, false, true, true, false, false);
        obstacleMur = new TypeObstacle(TypeObstacle.NomObstacle.Mur, false, false, false, false, true, false, false);
        obstacleRocher = new TypeObstacle(TypeObstacle.NomObstacle.Rocher, false, false, false, false, false, false, false);
        obstacleTrou = new TypeObstacle(TypeObstacle.NomObstacle.Trou, true, true, true, true, false, true, false);
        // A player leaving a pit is pushed 1 case upward on the Y axis; the deprecated exit search
        // always starts from this direction.
        obstacleTrou.setInfosSortieCase(1, TypeMouvement.DeplacementY, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeHaut));
        obstacleRaccourci = new TypeObstacle(TypeObstacle.NomObstacle.Raccourci, true, false, true, true, false, false, true);
        obstacleCoequipierJoueur = new TypeObstacle(TypeObstacle.NomObstacle.CoequipierJoueur, true, false, true, false, false, false, false);
        obstacleVerglasHaut = new TypeObstacle(TypeObstacle.NomObstacle.VerglasHaut, true, false, true, true, false, false, true);
        // Ice exits push 1 case in the ice's own direction: up and down use the Y axis, left and
        // right the X axis.
        obstacleVerglasHaut.setInfosSortieCase(1, TypeMouvement.DeplacementY, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeHaut));
        obstacleVerglasBas = new TypeObstacle(TypeObstacle.NomObstacle.VerglasBas, true, false, true, true, false, false, true);
        obstacleVerglasBas.setInfosSortieCase(1, TypeMouvement.DeplacementY, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas));
        obstacleVerglasGauche = new TypeObstacle(TypeObstacle.NomObstacle.VerglasGauche, true, false, true, true, false, false, true);
        // Left ice moves on X with direction VersLaGauche, which later turns the 1-case offset
        // into -1.
        obstacleVerglasGauche.setInfosSortieCase(1, TypeMouvement.DeplacementX, new DirectionMouvement(DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.PasDeMouvement));
        obstacleVerglasDroite = new TypeObstacle(TypeObstacle.NomObstacle.VerglasDroite, true, false, true, true, false, false, true);
        obstacleVerglasDroite.setInfosSortieCase(1, TypeMouvement.DeplacementX, new DirectionMouvement(DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.PasDeMouvement));
    }

    /**
     * ajouterObstacle has no CoequipierJoueur branch, so this getter is how outside code reaches
     * that template.
     */
    public TypeObstacle getObstacleCoequipierJoueur() {
        return obstacleCoequipierJoueur;
    }

    /**
     * Ajoute un obstacle et calcule automatiquement la visibilité des autres obstacles sur cette case
     * @param coordonneesCase
     * @param nomObstacle
     */
    public void ajouterObstacle(SPoint coordonneesCase, TypeObstacle.NomObstacle nomObstacle) {
        // Maps a kind to its template and creates it with sprite index 0 and no owner;
        // CoequipierJoueur and any kind not listed fall through the switch and nothing is created.
        switch (nomObstacle) {
            case Piege:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstaclePiege);
                break;
            case Mur:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleMur);
                break;
            case Trou:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleTrou);
                break;
            case Raccourci:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleRaccourci);
                break;
            case Crotte:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleCrotte);
                break;
            case Rocher:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleRocher);
                break;
            case VerglasHaut:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleVerglasHaut);
                break;
            case VerglasBas:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleVerglasBas);
                break;
            case VerglasGauche:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleVerglasGauche);
                break;
            case VerglasDroite:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleVerglasDroite);
        }
    }

    /**
     * Same mapping as the two-argument version, but keeps the given sprite index for the graphic
     * side; obstacles created here have no owner either.
     */
    public void ajouterObstacle(SPoint coordonneesCase, TypeObstacle.NomObstacle nomObstacle, int indexSprite) {
        switch (nomObstacle) {
            case Piege:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstaclePiege, indexSprite);
                break;
            case Mur:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleMur, indexSprite);
                break;
            case Trou:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleTrou, indexSprite);
                break;
            case Raccourci:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleRaccourci, indexSprite);
                break;
            case Crotte:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleCrotte, indexSprite);
                break;
            case Rocher:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleRocher, indexSprite);
                break;
            case VerglasHaut:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleVerglasHaut, indexSprite);
                break;
            case VerglasBas:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleVerglasBas, indexSprite);
                break;
            case VerglasGauche:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleVerglasGauche, indexSprite);
                break;
            case VerglasDroite:
                this.creerEtCalculerVisibiliteObstacle(coordonneesCase, obstacleVerglasDroite, indexSprite);
        }
    }

    /**
     * Core creation path: the CaseObstacle is built with its owner (null for board obstacles) and
     * the engine version, added to StickyPartie, and only then is visibility recomputed. The order
     * matters because calculerVisibiliteObstaclesSurCase reads the obstacle list back from
     * StickyPartie, so the new obstacle must already be in it.
     */
    private CaseObstacle creerEtCalculerVisibiliteObstacle(Joueur propietaire, SPoint coordonneesCase, TypeObstacle typeObstacle, int indexSprite) {
        CaseObstacle obstacle = new CaseObstacle(coordonneesCase, typeObstacle, propietaire, indexSprite, stickyMoteur.getVersionMoteur());
        this.stickyPartie.ajouterCaseObstacle(obstacle);
        this.calculerVisibiliteObstaclesSurCase(obstacle.getCoordonneesCase());
        return obstacle;
    }

    private CaseObstacle creerEtCalculerVisibiliteObstacle(SPoint coordonneesCase, TypeObstacle typeObstacle, int indexSprite) {
        // Owner-less variant for obstacles placed with the board rather than laid by a player.
        return this.creerEtCalculerVisibiliteObstacle(null, coordonneesCase, typeObstacle, indexSprite);
    }

    private CaseObstacle creerEtCalculerVisibiliteObstacle(SPoint coordonneesCase, TypeObstacle typeObstacle) {
        // Sprite index 0 is the default when the caller does not choose one.
        return this.creerEtCalculerVisibiliteObstacle(coordonneesCase, typeObstacle, 0);
    }

    //A utiliser à chaque ajout d'obstacle sur une case : masque le piège/crotte si un raccourci est présent sur la case
    private void calculerVisibiliteObstaclesSurCase(SPoint caseObstacle) {
        // Only obstacles that are not destroyed count, so a destroyed shortcut does not hide
        // anything.
        List<CaseObstacle> obstaclesSurCase = this.getCasesObstacleNonDetruitSurPoint(caseObstacle);
        boolean raccourciPresentSurCase = false;
        CaseObstacle piegeOuCrotteSurCase = null;
        // If several trap or dung entries share the case, the one found last in the list is kept
        // and hidden.
        for (CaseObstacle obstacle : obstaclesSurCase) {
            if (obstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Raccourci)) {
                raccourciPresentSurCase = true;
            } else if (obstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
                piegeOuCrotteSurCase = obstacle;
            } else if (obstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Crotte)) {
                piegeOuCrotteSurCase = obstacle;
            }
        }
        // Visibility is only ever turned off here. Example: a trap laid on a case that already has
        // a Raccourci ends up with estVisible false, and traiterAjoutPiegeOuCrotteSurCase passes
        // that flag on to the graphic side.
        if (raccourciPresentSurCase) {
            if (piegeOuCrotteSurCase != null) {
                piegeOuCrotteSurCase.setEstVisible(false);
            }
        }
    }

    /**
     * Pose un piège ou une crotte sur la case indiquée
     * @param resultatStepJeu
     * @param joueurPosantObstacle
     * @param coordonneesCase
     * @param nomObstacle
     */
    public void ajouterObstacle(ResultatStepJeu resultatStepJeu, Joueur joueurPosantObstacle, SPoint coordonneesCase, TypeObstacle.NomObstacle nomObstacle) {
        // Only Piege and Crotte can be laid by a player; any other kind is ignored without effect.
        switch (nomObstacle) {
            case Piege:
                this.traiterAjoutPiegeOuCrotteSurCase(resultatStepJeu, joueurPosantObstacle, coordonneesCase, TypeObstacle.NomObstacle.Piege);
                break;
            case Crotte:
                this.traiterAjoutPiegeOuCrotteSurCase(resultatStepJeu, joueurPosantObstacle, coordonneesCase, TypeObstacle.NomObstacle.Crotte);
                break;
            default:
                break;
        }
    }

    /**
     * Aucun: the case does not stop the player; AucunSiBouclier: an intact trap, wall or dung that
     * a Klaxon holder gets past; SortieDeCase: the player must leave the case.
     */
    public enum ImpactObsSurPosJoueur {Aucun, AucunSiBouclier, SortieDeCase}

    /**
     * Returns on the first obstacle in the engine's list whose coordinates match, so when several
     * obstacles share a case the list order decides the answer. A case with no obstacle yields
     * Aucun.
     */
    public ImpactObsSurPosJoueur impactCaseSurJoueur(SPoint coordonneesCase, Joueur joueurEnDeplacement) {
        for (CaseObstacle caseObstacle : this.stickyMoteur.recupererListeCaseAvecObstacle()) {
            if (caseObstacle.getCoordonneesCase().equals(coordonneesCase)) {
                switch (caseObstacle.getTypeObstacle().getNomObstacle()) {
                    case Piege:
                    case Mur:
                    case Crotte:
                        // A destroyed trap, wall or dung gives Aucun and ends the search at once,
                        // even if another obstacle on the same case comes later in the list.
                        if (!caseObstacle.isEstDetruit()) {
                            // The Klaxon check uses possedeObjet with its third argument set to
                            // true; holding one turns an intact trap, wall or dung into
                            // AucunSiBouclier instead of SortieDeCase.
                            if (joueurEnDeplacement.possedeObjet(stickyPartie, Objet.TypeObjet.Klaxon, true)) {
                                return ImpactObsSurPosJoueur.AucunSiBouclier;
                            } else {
                                return ImpactObsSurPosJoueur.SortieDeCase;
                            }
                        }
                        return ImpactObsSurPosJoueur.Aucun;
                    case Trou:
                    case Raccourci:
                    case Rocher:
                    case VerglasHaut:
                    case VerglasBas:
                    case VerglasGauche:
                    case VerglasDroite:
                    case CoequipierJoueur:
                        // These kinds always force the player out, and this switch does not check
                        // isEstDetruit for them.
                        return ImpactObsSurPosJoueur.SortieDeCase;
                }
            }
        }
        return ImpactObsSurPosJoueur.Aucun;
    }

    /**
     * Pose un piège ou une crotte sur une case. Si un joueur, un cadeau ou un obstacle s'y trouve, applique l'interaction
     * correspondante ; sinon ajoute l'obstacle sur la case.
     *
     * Gère également les conséquences de la règle spéciale 'piège à double détente' et de la règle spéciale 'Infecte'.
     * @param resultatStepJeu
     * @param joueurPosantObstacle
     * @param coordonneesCase
     * @param nomObstacle
     */
    private void traiterAjoutPiegeOuCrotteSurCase(ResultatStepJeu resultatStepJeu, Joueur joueurPosantObstacle, SPoint coordonneesCase, TypeObstacle.NomObstacle nomObstacle) {
        List<String> logs = new ArrayList<>();
        boolean joueurSurCase = false;
        Joueur joueurCible = null;
        boolean cadeauSurCase = false;
        boolean obstacleSurCase = false;

        // Computed once; the double-detente rule changes both the log lines and whether the trap
        // stays after hitting a player.
        boolean joueurPossedeRegleDoubleDetente = joueurPosantObstacle.getPersonnage().getListeReglesSpeciales(this.stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.PiegesADoubleDetente);

        if (nomObstacle.equals(TypeObstacle.NomObstacle.Piege)) {
            String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_piege_pose_au_sol);
            // The trap message format takes the layer's name twice.
            message = String.format(message, joueurPosantObstacle.getNom(), joueurPosantObstacle.getNom());
            logs.add(message);

            // The double-detente line is added on top of the normal trap line, with the wording
            // chosen by the layer's sex.
            if (joueurPossedeRegleDoubleDetente) {
                int idRessource = joueurPosantObstacle.ressourceSelonSexe(R.string.partie_en_cours_utilisation_piege_pose_au_sol_double_detente_m, R.string.partie_en_cours_utilisation_piege_pose_au_sol_double_detente_f);
                message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
                message = String.format(message, joueurPosantObstacle.getNom(), joueurPosantObstacle.getNom());
                logs.add(message);
            }

        } else if (nomObstacle.equals(TypeObstacle.NomObstacle.Crotte)) {
            String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_crotte);
            message = String.format(message, joueurPosantObstacle.getNom());
            logs.add(message);
        } else {
            // Only Piege and Crotte reach here through the public router; any other kind is a
            // caller error and throws before anything is changed.
            throw new RuntimeException("GestionnaireObstacles::traiterAjoutPiegeOuCrotteSurCase() pour obstacle " + nomObstacle);
        }

        boolean resteUneDetente = false;
        Joueur joueur;
        // The first player found on the case, other than the layer, becomes the target. Up to
        // engine V2 any such player counts; later versions only count players who have already
        // played this turn. Example: in V3, a player on the case who has not yet played is ignored
        // and the case is then treated as empty.
        Iterator<Joueur> iteratorJoueur = this.stickyPartie.getListeJoueurs().iterator();
        while (iteratorJoueur.hasNext()) {
            joueur = iteratorJoueur.next();
            //Au-delà de la V2, ne prend en compte le joueur sur la case que s'il a déjà joué
            if (joueur.getPositionSurPlateau().equals(coordonneesCase) && joueur.getId() != joueurPosantObstacle.getId()
                    && (this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId() || joueur.isaDejaJoue())) {
                joueurSurCase = true;
                joueurCible = joueur;
                if (joueurPosantObstacle.getPersonnage().getListeReglesSpeciales(this.stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.PiegesADoubleDetente)) {
                    // Set only when a player was hit and the layer has PiegesADoubleDetente, so
                    // the trap is still laid after the hit, with one trigger used up.
                    resteUneDetente = true;
                }
                break;
            }
        }

        // With no player on the case, a present gift is checked first; the obstacle scan runs only
        // when no gift was found.
        if (!joueurSurCase) {
            Iterator<CaseCadeau> iteratorCaseCadeau = this.stickyMoteur.getListeCasesCadeaux().iterator();
            CaseCadeau caseCadeau;
            String message;
            while (iteratorCaseCadeau.hasNext()) {
                caseCadeau = iteratorCaseCadeau.next();
                // Only gifts still present count; a gift taken earlier does not stop the laying.
                if (caseCadeau.isCadeauEstPresent() && caseCadeau.getCoordonneesCase().equals(coordonneesCase)) {
                    // The gift is removed and its coordinates go to the graphic side.
                    // joueurSurCase and obstacleSurCase stay false, so the new trap or dung is
                    // still laid on the case afterwards.
                    caseCadeau.setCadeauEstPresentEtPousserBox(false);
                    resultatStepJeu.cadeauASupprimerDeCase = caseCadeau.getCoordonneesCase();
                    if (nomObstacle.equals(TypeObstacle.NomObstacle.Piege)) {
                        message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_banane_posee_au_sol_sur_cadeau);
                    } else {
                        message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_crotte_sur_cadeau);
                    }
                    logs.add(String.format(message, joueurPosantObstacle.getNom()));
                    cadeauSurCase = true;
                    break;
                }
            }

            // Walks the live obstacles on the case and stops at the first one handled below. Mur,
            // Rocher, CoequipierJoueur and Verglas entries are passed over, so they do not stop
            // the laying.
            if (!cadeauSurCase) {
                Iterator<CaseObstacle> iteratorCaseObstacle = this.getCasesObstacleNonDetruitSurPoint(coordonneesCase).iterator();
                CaseObstacle caseObstacle;

                while (iteratorCaseObstacle.hasNext()) {
                    caseObstacle = iteratorCaseObstacle.next();
                    if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
                        // Laying onto a trap destroys both: the old trap is removed from the board
                        // and from the graphics, and obstacleSurCase blocks the new one.
                        Pair<SPoint, Objet.TypeObjet> infosObjetASupp = new Pair<>(coordonneesCase, Objet.TypeObjet.Piege);
                        // A fresh list replaces objetAuSolASupprimer, so it holds only this
                        // removal.
                        resultatStepJeu.objetAuSolASupprimer = new ArrayList<>();
                        resultatStepJeu.objetAuSolASupprimer.add(infosObjetASupp);
                        this.stickyPartie.detruireObstacle(caseObstacle);
                        if (nomObstacle.equals(TypeObstacle.NomObstacle.Piege)) {
                            message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_banane_posee_au_sol_sur_banane);
                        } else {
                            message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_crotte_sur_piege);
                        }
                        logs.add(String.format(message, joueurPosantObstacle.getNom()));
                        obstacleSurCase = true;
                        //Ajoute l'animation de choc
                        resultatStepJeu.ajouterChocSurCase(TypeAnimationChoc.Choc, coordonneesCase);
                        break;
                    } else {
                        // Dung already on the case is handled like a trap: it is destroyed,
                        // reported for removal, and the new object is not laid.
                        if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Crotte)) {
                            Pair<SPoint, Objet.TypeObjet> infosObjetASupp = new Pair<>(coordonneesCase, Objet.TypeObjet.Crotte);
                            resultatStepJeu.objetAuSolASupprimer = new ArrayList<>();
                            resultatStepJeu.objetAuSolASupprimer.add(infosObjetASupp);
                            this.stickyPartie.detruireObstacle(caseObstacle);
                            if (nomObstacle.equals(TypeObstacle.NomObstacle.Piege)) {
                                message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_banane_posee_au_sol_sur_crotte);
                            } else {
                                message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_crotte_sur_crotte);
                            }
                            logs.add(String.format(message, joueurPosantObstacle.getNom()));
                            obstacleSurCase = true;
                            //Ajoute l'animation de choc
                            resultatStepJeu.ajouterChocSurCase(TypeAnimationChoc.Choc, coordonneesCase);
                            break;
                        } else {
                            // The new object falls into the pit: only a log line is added, with no
                            // removal or shock, and obstacleSurCase true stops it from being laid.
                            if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Trou)) {
                                if (nomObstacle.equals(TypeObstacle.NomObstacle.Piege)) {
                                    message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_banane_posee_au_sol_sur_trou);
                                } else {
                                    message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_crotte_sur_trou);
                                }
                                logs.add(String.format(message, joueurPosantObstacle.getNom()));
                                obstacleSurCase = true;
                                break;
                            } else {
                                // A shortcut does not block the laying: obstacleSurCase stays
                                // false, so the trap or dung is created below and then hidden by
                                // calculerVisibiliteObstaclesSurCase.
                                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Raccourci)) {
                                    if (nomObstacle.equals(TypeObstacle.NomObstacle.Piege)) {
                                        message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_banane_posee_au_sol_sur_raccourci);
                                    } else {
                                        message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_crotte_sur_raccourci);
                                    }
                                    logs.add(String.format(message, joueurPosantObstacle.getNom()));

                                    // The double-detente note for a shortcut is logged as it
                                    // stands, without formatting.
                                    if (joueurPossedeRegleDoubleDetente) {
                                        message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_piege_double_detente_pose_au_sol_sur_raccourci);
                                        logs.add(message);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            //Un joueur est sur la case : il subit un choc
            DeplacementProvoque choc;
            String message;
            //Utilisation par le joueur d'une banane/piège au sol et présence d'un joueur qui va l'encaisser
            if (nomObstacle.equals(TypeObstacle.NomObstacle.Piege)) {
                // A trap on a player gives a GrosChoc credited to the layer's id; the message
                // depends on whether both are on the same team.
                choc = new DeplacementProvoque(TypesDeplacementsProvoques.GrosChoc, joueurCible.getPersonnage(), this.stickyMoteur.getVersionMoteur(), joueurPosantObstacle.getId());

                int idRessource;
                // Teammate wording also depends on the sexes. Example: a female layer hitting a
                // male teammate goes to the else branch, and ressourceSelonSexe(m, 2f) picks the
                // _2f string; two women pick _f.
                if (this.stickyMoteur.partieEstEnEquipe() && joueurCible.getEquipe() == joueurPosantObstacle.getEquipe()) {
                    if (joueurCible.getSexe() == Joueur.Sexe.Feminin && joueurPosantObstacle.getSexe() == Joueur.Sexe.Feminin) {
                        idRessource = joueurPosantObstacle.ressourceSelonSexe(R.string.partie_en_cours_utilisation_banane_sur_coequipier_m, R.string.partie_en_cours_utilisation_banane_sur_coequipier_f);
                    } else {
                        idRessource = joueurPosantObstacle.ressourceSelonSexe(R.string.partie_en_cours_utilisation_banane_sur_coequipier_m, R.string.partie_en_cours_utilisation_banane_sur_coequipier_2f);
                    }
                } else {
                    idRessource = joueurPosantObstacle.ressourceSelonSexe(R.string.partie_en_cours_utilisation_banane_sur_joueur_m, R.string.partie_en_cours_utilisation_banane_sur_joueur_f);
                }
                message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
                message = String.format(message, joueurCible.getNom());
                logs.add(message);

                // When the layer has double detente, a note is logged saying the trap stays armed,
                // which matches resteUneDetente being true.
                if (joueurPossedeRegleDoubleDetente) {
                    message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_banane_sur_joueur_double_detente);
                    logs.add(message);
                }

            } else {
                // Dung on a player gives a lighter PetitChoc; from engine V46 it is also marked as
                // an encrottage.
                choc = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueurCible.getPersonnage(), this.stickyMoteur.getVersionMoteur(), joueurPosantObstacle.getId());
                if (this.stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V46.getId()) {
                    choc.setEstUnEncrottage(true);
                }
                message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_utilisation_crotte_sur_joueur);
                message = String.format(message, joueurCible.getNom());
                logs.add(message);
            }

            // Up to V31 the shock joins the end of the target's forced-move queue; later versions
            // put it at the head, ahead of moves already queued.
            if (this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V31.getId()) {
                this.stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(choc, joueurCible);
            } else {
                this.stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(choc, joueurCible);
            }

            //Ajoute l'animation de choc
            resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.Choc, coordonneesCase, joueurCible.getId());
        }

        //Si il y a un autre obstacle ou joueur sur la case, on ne rajoute pas d'obstacle au-dessus sauf si utilisateur possède la regle spéciale piege à double détente
        if (resteUneDetente || (!joueurSurCase && !obstacleSurCase)) {
            if (nomObstacle.equals(TypeObstacle.NomObstacle.Piege)) {
                // The layer is the owner; visibility is read only after creation, so a shortcut
                // already on the case is taken into account.
                CaseObstacle piege = this.creerEtCalculerVisibiliteObstacle(joueurPosantObstacle, coordonneesCase, obstaclePiege, 0);
                resultatStepJeu.ajouterObjetAuSol = new InfosAjoutObjetAuSol(coordonneesCase, Objet.TypeObjet.Piege, piege.isEstVisible());
                // More than one life point means two triggers. If nobody was hit, the graphic side
                // is told it has double detente. If a player was just hit, one point is removed
                // here and it is flagged as having had it. Example: 2 points and a hit → 1 point
                // left.
                if (piege.getPointsDeVie() > 1) {
                    if (!resteUneDetente) {
                        resultatStepJeu.ajouterObjetAuSol.aDoubleDetente();
                    } else {
                        piege.decrementerPointsDeVie();
                        resultatStepJeu.ajouterObjetAuSol.etaitADoubleDetente();
                    }
                }
                //Si le joueur possède la règle spéciale Infecte, infecte le piège et le raccourci éventuellement présent sur la case
                if (joueurPosantObstacle.getPersonnage().getListeReglesSpeciales(this.stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.Infecte)) {
                    piege.infecter();
                    resultatStepJeu.ajouterObjetAuSol.infecter();
                    this.traiterPosePiegeInfecte(resultatStepJeu, joueurPosantObstacle, piege);

                    List<CaseObstacle> obstaclesSurCase = this.getCasesObstacleNonDetruitSurPoint(coordonneesCase);
                    Iterator<CaseObstacle> iteratorCaseObstacle = obstaclesSurCase.iterator();
                    CaseObstacle caseObstacle;
                    while (iteratorCaseObstacle.hasNext()) {
                        caseObstacle = iteratorCaseObstacle.next();
                        if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Raccourci) && !caseObstacle.isEstInfecte()) {
                            caseObstacle.infecter();
                            resultatStepJeu.setRaccourciAInfecter(coordonneesCase);
                            // The changed shortcut is queued for saving, because only the
                            // in-memory obstacle was changed.
                            DonneesASauvegarder.getInstance().ajouterCaseObstacle(caseObstacle);
                            break;
                        }
                    }
                }
            } else {
                // Dung is laid without life-point, double-detente or infection handling.
                CaseObstacle piege = this.creerEtCalculerVisibiliteObstacle(joueurPosantObstacle, coordonneesCase, obstacleCrotte, 0);
                resultatStepJeu.ajouterObjetAuSol = new InfosAjoutObjetAuSol(coordonneesCase, Objet.TypeObjet.Crotte, piege.isEstVisible());
            }
        }

        // Inserting at index 0 keeps these placement messages ahead of lines already in the step
        // result, such as those from an earlier move in the same step.
        resultatStepJeu.infosALogguer.addAll(0, logs);
    }


    /**
     * Supprime la case avec obstacle du type indiqué de la case pointée
     *
     * @param coordonneesCase
     * @param nomObstacle
     */
    public void supprimerObstacle(SPoint coordonneesCase, TypeObstacle.NomObstacle nomObstacle) {
        // Only the first obstacle of the requested kind at the case is destroyed, even if there
        // are several.
        Iterator<CaseObstacle> iteratorCase = this.stickyPartie.getListeCasesObstaclesNonDetruits().iterator();
        CaseObstacle caseASupprimer = null;
        CaseObstacle caseObstacle;
        while (iteratorCase.hasNext()) {
            caseObstacle = iteratorCase.next();
            if (caseObstacle.getCoordonneesCase().equals(coordonneesCase)) {
                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(nomObstacle)) {
                    caseASupprimer = caseObstacle;
                    break;
                } else {
                    // Another kind on the same case is allowed only if that obstacle can hold
                    // another one; otherwise the board state is inconsistent and an exception is
                    // thrown.
                    if (!caseObstacle.getTypeObstacle().isPeutContenirUnAutreObstacle()) {
                        throw new RuntimeException("Tentative de supprimer obstacle : " + nomObstacle + " de case " + coordonneesCase.toString() + " alors qu'obstacle présent sur cette case est : " + caseObstacle.getTypeObstacle().getNomObstacle());
                    } else {
                        //L'obstacle présent peut en contenir un autre : on poursuit la recherche
                        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "Obstacle à supprimer de case " + coordonneesCase.toString() + " et obstacle " + caseObstacle.getTypeObstacle().getNomObstacle() + " identifié sur case. Poursuite de la recherche...");
                    }
                }
            }
        }
        // Throws when nothing of the requested kind is found at the case, so callers must be sure
        // the obstacle exists.
        if (caseASupprimer == null) {
            throw new RuntimeException("Demande de suppression de " + nomObstacle + " de case " + coordonneesCase.toString() + " alors que cette case ne contient aucun obstacle.");
        } else {
            this.stickyPartie.detruireObstacle(caseASupprimer);
        }
    }

    /**
     * Calcule l'impact des obstacles de la case du joueur pour la V23 ou supérieure. Si aucun obstacle de la case n'a
     * d'effet, vérifie les pièges infectés adjacents.
     *
     * @param caseJoueur
     * @param joueur
     * @return Résultat Step de jeu contenant les potentielles interactions, null si aucun obstacle n'a d'effet.
     */
    public ResultatStepJeu traiterObstacleSurCaseJoueur_V23Plus(SPoint caseJoueur, Joueur joueur) {
        ResultatStepJeu resultatStepJeu = null;
        // From V39 the list is filtered for this player; see
        // getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint.
        List<CaseObstacle> obstaclesSurCaseJoueur = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseJoueur);
        for (CaseObstacle caseObstacle : obstaclesSurCaseJoueur) {
            // Each obstacle is also checked against the player's ignore rules for the current
            // engine version, on top of the list filter.
            if (!joueur.ignoreObstacle(caseObstacle, this.stickyMoteur.getVersionMoteur())) {
                switch (caseObstacle.getTypeObstacle().getNomObstacle()) {
                    case Piege:
                        // impactPiegeOuCrotteSurJoueur always returns a result, so a trap always
                        // ends the scan and always gets the shortcut check below.
                        resultatStepJeu = this.impactPiegeOuCrotteSurJoueur(joueur, caseObstacle, TypeObstacle.NomObstacle.Piege);
                        //Si le piège était infecté, désinfecte le raccourci présent sur la case
                        if (resultatStepJeu != null) {
                            Iterator<CaseObstacle> iterator = obstaclesSurCaseJoueur.iterator();
                            CaseObstacle caseObstacle2;
                            while (iterator.hasNext()) {
                                caseObstacle2 = iterator.next();
                                // The first Raccourci on the case is disinfected only if this trap
                                // was infected; the change is saved and the graphic side is told
                                // through setRaccourciADesinfecter.
                                if (caseObstacle.isEstInfecte() && caseObstacle2.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Raccourci)) {
                                    caseObstacle2.desinfecter();
                                    DonneesASauvegarder.getInstance().ajouterCaseObstacle(caseObstacle2);
                                    resultatStepJeu.setRaccourciADesinfecter(caseJoueur);
                                    break;
                                }
                            }
                        }
                        break;
                    case Crotte:
                        resultatStepJeu = this.impactPiegeOuCrotteSurJoueur(joueur, caseObstacle, TypeObstacle.NomObstacle.Crotte);
                        break;
                    case Mur:
                        resultatStepJeu = this.impactMurSurJoueur(joueur, caseObstacle);
                        break;
                    case Trou:
                        // Exactly V23 uses the older exit by case selection; every other version
                        // that reaches here queues a SortieTrou forced move instead.
                        if (this.stickyMoteur.getVersionMoteur() == VersionsMoteurDeJeu.VersionsMoteur.V23.getId()) {
                            resultatStepJeu = this.impactTrouSurJoueur_V23Plus(joueur, caseJoueur);
                        } else {
                            resultatStepJeu = this.impactTrouSurJoueur_V24Plus(joueur);
                        }
                        break;
                    case Raccourci:
                        // A shortcut is not taken while a trap or dung shares its case. It then
                        // gives null and the loop goes on, so the trap or dung can still apply
                        // even if it comes later in the list.
                        boolean caseContientPiegeOuCrotte = false;
                        for (CaseObstacle caseObstacle2 : obstaclesSurCaseJoueur) {
                            if (caseObstacle2.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege) || caseObstacle2.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Crotte)) {
                                caseContientPiegeOuCrotte = true;
                                break;
                            }
                        }
                        if (!caseContientPiegeOuCrotte) {
                            resultatStepJeu = this.impactRaccourciSurJoueur(joueur);
                        }
                        break;
                    case Rocher:
                        resultatStepJeu = this.impactRocherSurJoueur(joueur, caseObstacle);
                        break;
                    case CoequipierJoueur:
                        resultatStepJeu = this.impactCoequipierSurJoueur(joueur);
                        break;
                    case VerglasHaut:
                    case VerglasBas:
                    case VerglasGauche:
                    case VerglasDroite:
                        // Ice follows the same rule as shortcuts: it does nothing while a trap or
                        // dung shares the case.
                        caseContientPiegeOuCrotte = false;
                        for (CaseObstacle caseObstacle2 : obstaclesSurCaseJoueur) {
                            if (caseObstacle2.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege) || caseObstacle2.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Crotte)) {
                                caseContientPiegeOuCrotte = true;
                                break;
                            }
                        }
                        if (!caseContientPiegeOuCrotte) {
                            if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Raccourci)) {
                                resultatStepJeu = this.impactRaccourciSurJoueur(joueur);
                                break;
                            } else {
                                // Each of the four ice kinds becomes its matching exit forced
                                // move.
                                resultatStepJeu = this.impactVerglasSurJoueur(joueur, caseObstacle.getTypeObstacle());
                            }
                        }
                        break;
                }
                // Stops at the first obstacle that gave a result, so later obstacles on the case
                // are not applied this step.
                if (resultatStepJeu != null) {
                    break;
                }
            }
        }

        //Si au final le joueur ne doit pas subir d'obstacle sur sa case, vérifie s'il subit un obstacle à cotés
        if (resultatStepJeu == null) {
            CaseObstacle caseObstacle;
            Iterator<CaseObstacle> iterator = this.getCasesObstacleNonDetruitNonIgnoresACoteDuJoueur(joueur).iterator();
            while (iterator.hasNext()) {
                caseObstacle = iterator.next();
                switch (caseObstacle.getTypeObstacle().getNomObstacle()) {
                    case Piege:
                        // Every adjacent infected trap affects a player who can still be infected,
                        // and each adds its own forced move and log line to the same result.
                        // Example: two infected traps next to the player give two moves and two
                        // messages.
                        if (caseObstacle.isEstInfecte() && this.stickyMoteur.joueurPeutEtreInfecte(joueur)) {
                            if (resultatStepJeu == null) {
                                resultatStepJeu = new ResultatStepJeu();
                                resultatStepJeu.infosALogguer = new ArrayList<>();
                            }
                            // The trap is recorded on the player, and the player is queued for
                            // saving before the effect is applied.
                            joueur.caseObstacleSubie(caseObstacle);
                            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueur);
                            this.impactPiegeInfecteSurJoueur(resultatStepJeu, joueur, caseObstacle, true);
                        }
                        break;
                }
            }
        }

        return resultatStepJeu;
    }

    /**
     * Traite les obstacles présents sur la case du joueur
     * @param caseJoueur
     * @return Le résultat de l'impact des obstacles, null si aucun obstacle n'a d'effet.
     */
    @Deprecated
    public ResultatStepJeu traiterObstacleSurCaseJoueur(SPoint caseJoueur, Joueur joueur, boolean jouerImpactPourAdversaire) {
        ResultatStepJeu resultatStepJeu = null;
        CaseObstacle obstacleASupprimer = null;
        List<CaseObstacle> obstaclesSurCaseJoueur = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseJoueur);
        for (CaseObstacle caseObstacle : obstaclesSurCaseJoueur) {
            switch (caseObstacle.getTypeObstacle().getNomObstacle()) {
                case Piege:
                    obstacleASupprimer = caseObstacle;
                    resultatStepJeu = this.impactPiegeOuCrotteSurJoueur(joueur, caseObstacle, TypeObstacle.NomObstacle.Piege);
                    break;
                case Crotte:
                    obstacleASupprimer = caseObstacle;
                    resultatStepJeu = this.impactPiegeOuCrotteSurJoueur(joueur, caseObstacle, TypeObstacle.NomObstacle.Crotte);
                    break;
                case Mur:
                    resultatStepJeu = this.impactMurSurJoueur(joueur, caseObstacle);
                    break;
                case Trou:
                    resultatStepJeu = this.impactTrouSurJoueur(joueur, caseJoueur, jouerImpactPourAdversaire);
                    break;
                case Raccourci:
                    boolean caseContientPiege = false;
                    for (CaseObstacle caseObstacle2 : obstaclesSurCaseJoueur) {
                        if (caseObstacle2.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege) || caseObstacle2.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Crotte)) {
                            caseContientPiege = true;
                            break;
                        }
                    }
                    // As in the V23+ handler, a shortcut is skipped when a trap or dung is on the
                    // same case.
                    if (!caseContientPiege) {
                        resultatStepJeu = this.impactRaccourciSurJoueur(joueur);
                    }
                    break;
                case Rocher:
                    resultatStepJeu = this.impactRocherSurJoueur(joueur, caseObstacle);
                    break;
                case CoequipierJoueur:
                    resultatStepJeu = this.impactCoequipierSurJoueur(joueur);
                    break;
            }
        }
        if (obstacleASupprimer != null) {
            this.stickyPartie.detruireObstacle(obstacleASupprimer);
        }
        return resultatStepJeu;
    }

    /**
     * Retire un point de vie à l'obstacle et le détruit s'il n'en a plus. Si c'est un piège et que le joueur possède la
     * règle spéciale de désamorçage après un déplacement bénéfique, lance le dé de désamorçage ; sinon le joueur subit
     * l'obstacle immédiatement.
     *
     * @param joueur Joueur subissant le piège
     * @param caseObstacle    Objet contenant les informations de la case avec piège
     * @param nomObstacle
     * @return
     */
    private ResultatStepJeu impactPiegeOuCrotteSurJoueur(Joueur joueur, CaseObstacle caseObstacle, TypeObstacle.NomObstacle nomObstacle) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        Personnage personnageSubissant = joueur.getPersonnage();
        //Conservé pour le traitement différé du résultat du dé de désamorçage
        this.joueurSubissantPiegeOuCrotte = joueur;
        this.casePiegeOuCrotte = caseObstacle;
        this.nomObstaclePiegeOuCrotte = nomObstacle;

        //Détruit l'obstacle s'il n'a plus de points de vie
        if (caseObstacle.decrementerPointsDeVie() == 0) {
            this.stickyPartie.detruireObstacle(caseObstacle);
        } else {
            //Sinon sauvegarde l'obstacle restant
            DonneesASauvegarder.getInstance().ajouterCaseObstacle(caseObstacle);
        }

        //Si le joueur a la règle spéciale de désamorçage et que l'obstacle est un piège, tente le désamorçage
        boolean pegeADetentePresent = personnageSubissant.getListeReglesSpeciales(this.stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.Desamorcage);
        // Defusing is tried only for a trap, for a character with the Desamorcage rule, and only
        // when the player's last move was beneficial; dung is always applied at once.
        if (pegeADetentePresent && nomObstacle == TypeObstacle.NomObstacle.Piege && joueur.getDernierDeplacement().isEstBenefique()) {
            //Lance le dé permettant de tenter le désamorçage
            HashMap<TypeDes, Integer> deVol = new HashMap<>();
            deVol.put(TypeDes.DVOL, 1);
            // The DVOL die is set up with a one-element list holding the character's defusing
            // threshold for this version; surResultatDeVolPiege reads index 0 back as the score
            // needed.
            this.stickyMoteur.getParametrageDes().parametrerDe(TypeDes.DVOL, Arrays.asList(new Integer[]{joueur.getPersonnage().getResultatPourDesamorcage(this.stickyMoteur.getVersionMoteur())}));
            // The dice settings are saved so the threshold is still there if the game is saved
            // while waiting for the roll.
            DonneesASauvegarder.getInstance().setParametrageDes(this.stickyMoteur.getParametrageDes());
            this.stickyMoteur.ajouterLancerDeDesAResultatStepJeu(deVol, joueur, resultatStepJeu);
            // The engine now waits for the graphic side's dice result; surResultatDeVolPiege
            // completes the trap from the stored fields.
            this.stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_VolPiege);
            int idRessource = joueur.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_banane_voleur_m, R.string.partie_en_cours_deplacement_sur_banane_voleur_f);
            String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
            resultatStepJeu.infosALogguer.add(message);
        } else {
            //Subit l'obstacle de suite
            long idProprietaire = caseObstacle.getProprietaireId();
            Joueur proprietaireObstacle = this.stickyPartie.joueurDepuisId(idProprietaire);
            // Last argument: true when the obstacle has no points left, so the graphic side
            // removes it instead of marking a spent double detente.
            this.subirPiegeOuCrotte(resultatStepJeu, proprietaireObstacle, false, (caseObstacle.getPointsDeVie() == 0) ? true : false);
        }
        return resultatStepJeu;
    }

    /**
     * Applique l'effet d'un piège infecté qui vient d'être posé aux joueurs adjacents
     * @param resultatStepJeu
     * @param joueurPosantPiege
     * @param piege
     * @return
     */
    private ResultatStepJeu traiterPosePiegeInfecte(ResultatStepJeu resultatStepJeu, Joueur joueurPosantPiege, CaseObstacle piege) {
        // Precondition: an infected Piege; anything else throws and names the layer, the character
        // and the obstacle.
        if (!piege.isEstInfecte() || !piege.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
            throw new RuntimeException("traiterPosePiegeInfecte() pour piège non infecté ! Joueur posant : " + joueurPosantPiege.getNom() + ", perso : " + joueurPosantPiege.getPersonnage().getId() + " et obs : " + piege.getTypeObstacle().getNomObstacle());
        } else {
            if (resultatStepJeu.infosALogguer == null) {
                resultatStepJeu.infosALogguer = new ArrayList<>();
            }

            // Every player other than the layer whose position is next to the trap is checked;
            // adjacency is computed with the last column and row indices. The result object passed
            // in is filled and returned.
            for (Joueur joueur : this.stickyMoteur.getListeJoueurs()) {
                if (joueur.getId() != joueurPosantPiege.getId() && joueur.getPositionSurPlateau().estAdjacent(piege.getCoordonneesCase(), this.stickyMoteur.getNbColonnes() - 1, this.stickyMoteur.getNbLignes() - 1)) {
                    //N'affecte pas les joueurs possédant eux-mêmes la règle spéciale Infecte
                    if (!joueur.getPersonnage().getListeReglesSpeciales(this.stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.Infecte)) {
                        //Vérifie s'il peut être infecté (toujours le cas jusqu'à la V50)
                        if (this.stickyMoteur.joueurPeutEtreInfecte(joueur) || this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V50.getId()) {
                            this.impactPiegeInfecteSurJoueur(resultatStepJeu, joueur, piege, false);
                        }
                    }
                }
            }
        }
        return resultatStepJeu;
    }

    /**
     * Only the victim field is set here, so any pending trap case and kind kept for a defusing
     * roll are left as they were. Effects go through subirPiegeInfecté.
     */
    private void impactPiegeInfecteSurJoueur(ResultatStepJeu resultatStepJeu, Joueur joueur, CaseObstacle caseObstacle, boolean joueurSEstDeplace) {
        this.joueurSubissantPiegeOuCrotte = joueur;
        long idProprietaire = caseObstacle.getProprietaireId();
        Joueur proprietaireObstacle = this.stickyPartie.joueurDepuisId(idProprietaire);
        this.subirPiegeInfecté(resultatStepJeu, proprietaireObstacle, joueurSEstDeplace, caseObstacle.getCoordonneesCase());
    }

    /**
     * Vérifie si le joueur a réussi à désamorcer le piège
     *
     * @param resultats
     * @return
     */
    public ResultatStepJeu surResultatDeVolPiege(Map<TypeDes, List<ResultatDe>> resultats) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        List<ResultatDe> list = resultats.get(TypeDes.DVOL);
        ResultatDe resultatVolPiege = list.get(0);

        // The threshold is the value stored when the die was set up in
        // impactPiegeOuCrotteSurJoueur.
        int resultatReussite = this.stickyMoteur.getParametrageDes().getParametrageDes(TypeDes.DVOL).get(0);

        long idProprietaire = this.casePiegeOuCrotte.getProprietaireId();
        Joueur proprietaireObstacle = this.stickyPartie.joueurDepuisId(idProprietaire);

        int idRessource;
        String message;
        if (resultatVolPiege.getResultat() < resultatReussite) {
            //Il a raté le désamorçage
            //Subit le piège
            idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_echec_desamorcage_piege_m, R.string.partie_en_cours_echec_desamorcage_piege_f);
            message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);

            resultatStepJeu.infosALogguer.add(message);
            // After a failed defuse no landing message is logged, because the failure line has
            // already been added.
            this.subirPiegeOuCrotte(resultatStepJeu, proprietaireObstacle, true, (this.casePiegeOuCrotte.getPointsDeVie() == 0) ? true : false);
        } else {
            //Succès du désamorçage
            if (proprietaireObstacle != null) {
                idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_succes_desamorcage_piege_m, R.string.partie_en_cours_succes_desamorcage_piege_f);
                message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
                message = String.format(message, proprietaireObstacle.getNom());
            } else {
                idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_succes_desamorcage_piege_sans_proprio_m, R.string.partie_en_cours_succes_desamorcage_piege_sans_proprio_f);
                message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
            }
            resultatStepJeu.infosALogguer.add(message);

            // Success always removes the trap from the graphics and gives the victim a Piege
            // object of their own.
            resultatStepJeu.objetAuSolASupprimer = new ArrayList<>();
            Pair<SPoint, Objet.TypeObjet> infosObjetASupp = new Pair<>(this.casePiegeOuCrotte.getCoordonneesCase(), Objet.TypeObjet.Piege);
            resultatStepJeu.objetAuSolASupprimer.add(infosObjetASupp);

            this.joueurSubissantPiegeOuCrotte.ajouterObjet(new Objet(Objet.TypeObjet.Piege, this.joueurSubissantPiegeOuCrotte));
            // The victim is then registered as moved, with the beneficial flag of their last move.
            this.stickyMoteur.ajouterJoueurDeplace(this.joueurSubissantPiegeOuCrotte, this.joueurSubissantPiegeOuCrotte.getDernierDeplacement().isEstBenefique());
            // A trap left with points was not destroyed earlier, so it is destroyed here; one at 0
            // was already destroyed in impactPiegeOuCrotteSurJoueur.
            if (this.casePiegeOuCrotte.getPointsDeVie() > 0) {
                this.stickyPartie.detruireObstacle(this.casePiegeOuCrotte);
            }

        }
        return resultatStepJeu;
    }

    /**
     * Applies the pending trap or dung from the stored fields. It queues the shock, tells the
     * graphics whether to remove the object or only end its double detente, logs the landing
     * message and adds the shock animation.
     */
    private void subirPiegeOuCrotte(ResultatStepJeu resultatStepJeu, Joueur proprietaireObstacle, boolean apresTentativeDesorcage, boolean piegeOuCrotteASupprimer) {
        Pair<SPoint, Objet.TypeObjet> infosObjetASupp;
        if (this.nomObstaclePiegeOuCrotte.equals(TypeObstacle.NomObstacle.Piege)) {
            infosObjetASupp = new Pair<>(this.casePiegeOuCrotte.getCoordonneesCase(), Objet.TypeObjet.Piege);
        } else if (this.nomObstaclePiegeOuCrotte.equals(TypeObstacle.NomObstacle.Crotte)) {
            infosObjetASupp = new Pair<>(this.casePiegeOuCrotte.getCoordonneesCase(), Objet.TypeObjet.Crotte);
        } else {
            throw new RuntimeException("GestionnaireObstacle::impactPiegeOuCrotteSurJoueur() pour obstacle " + this.nomObstaclePiegeOuCrotte);
        }


        // Without an owner the shock carries id -1 and the owner name stays empty.
        long idJoueurInfligeant = -1;
        String nomProprietaire = "";
        if (proprietaireObstacle != null) {
            idJoueurInfligeant = proprietaireObstacle.getId();
            nomProprietaire = proprietaireObstacle.getNom();
        }

        DeplacementProvoque deplacementProvoque;
        if (this.nomObstaclePiegeOuCrotte.equals(TypeObstacle.NomObstacle.Piege)) {
            deplacementProvoque = new DeplacementProvoque(TypesDeplacementsProvoques.GrosChoc, this.joueurSubissantPiegeOuCrotte.getPersonnage(), this.stickyMoteur.getVersionMoteur(), idJoueurInfligeant);
        } else if (this.nomObstaclePiegeOuCrotte.equals(TypeObstacle.NomObstacle.Crotte)) {
            deplacementProvoque = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, this.joueurSubissantPiegeOuCrotte.getPersonnage(), this.stickyMoteur.getVersionMoteur(), idJoueurInfligeant);
            if (this.stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V46.getId()) {
                deplacementProvoque.setEstUnEncrottage(true);
            }
        } else {
            throw new RuntimeException("GestionnaireObstacle::impactPiegeOuCrotteSurJoueur() pour obstacle " + this.nomObstaclePiegeOuCrotte);
        }

        // From V32 the shock goes to the head of the victim's queue; before that it uses
        // ajouterDeplacementProvoque.
        if (this.stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V32.getId()) {
            this.stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementProvoque, this.joueurSubissantPiegeOuCrotte);
        } else {
            this.stickyMoteur.ajouterDeplacementProvoque(deplacementProvoque, this.joueurSubissantPiegeOuCrotte);
        }
        // false means the object stays on the board with its second trigger spent, so it goes to
        // doubleDetenteTermineeSurObjetAuSol instead.
        if (piegeOuCrotteASupprimer) {
            resultatStepJeu.objetAuSolASupprimer = new ArrayList<>();
            resultatStepJeu.objetAuSolASupprimer.add(infosObjetASupp);
        } else {
            resultatStepJeu.doubleDetenteTermineeSurObjetAuSol = new ArrayList<>();
            resultatStepJeu.doubleDetenteTermineeSurObjetAuSol.add(infosObjetASupp);
        }

        String message = "";
        int idRessource = 0;
        // The message takes both victim and owner names when a different player owns the obstacle;
        // own or owner-less obstacles use a one-name format.
        int nbArgsString = 2;
        boolean logger = true;
        if (this.nomObstaclePiegeOuCrotte.equals(TypeObstacle.NomObstacle.Piege)) {
            if (!apresTentativeDesorcage) {
                if (proprietaireObstacle != null) {
                    if (this.joueurSubissantPiegeOuCrotte.getId() != proprietaireObstacle.getId()) {
                        idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_piege_m, R.string.partie_en_cours_deplacement_sur_piege_f);
                    } else {
                        idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_son_propre_piege_m, R.string.partie_en_cours_deplacement_sur_son_propre_piege_f);
                        nbArgsString = 1;
                    }
                } else {
                    idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_piege_sans_proprio_m, R.string.partie_en_cours_deplacement_sur_piege_sans_proprio_f);
                    nbArgsString = 1;
                }
            } else {
                // After a failed defuse the trap message is skipped, because surResultatDeVolPiege
                // already logged the failure.
                logger = false;
            }
        } else if (this.nomObstaclePiegeOuCrotte.equals(TypeObstacle.NomObstacle.Crotte)) {
            if (proprietaireObstacle != null) {
                if (this.joueurSubissantPiegeOuCrotte.getId() != proprietaireObstacle.getId()) {
                    idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_crotte_m, R.string.partie_en_cours_deplacement_sur_crotte_f);
                } else {
                    idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_sa_propre_crotte_m, R.string.partie_en_cours_deplacement_sur_sa_propre_crotte_f);
                    nbArgsString = 1;
                }
            } else {
                idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_crotte_sans_proprio_m, R.string.partie_en_cours_deplacement_sur_crotte_sans_proprio_f);
                nbArgsString = 1;
            }
        }
        if (logger) {
            message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
            if (nbArgsString == 2) {
                message = String.format(message, this.joueurSubissantPiegeOuCrotte.getNom(), nomProprietaire);
            } else {
                message = String.format(message, this.joueurSubissantPiegeOuCrotte.getNom());
            }
            resultatStepJeu.infosALogguer.add(message);
        }

        // An object that stays after being triggered also gets the double-detente log line.
        if (!piegeOuCrotteASupprimer) {
            message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_deplacement_sur_piege_double_detente);
            resultatStepJeu.infosALogguer.add(message);
        }

        //Ajoute l'animation de choc
        resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.Choc, this.joueurSubissantPiegeOuCrotte.getPositionSurPlateau(), this.joueurSubissantPiegeOuCrotte.getId());
    }

    /**
     * Uses the victim field set by impactPiegeInfecteSurJoueur. The forced move is built with the
     * boolean-and-count constructor and always put at the head of the queue, whatever the version.
     */
    private void subirPiegeInfecté(ResultatStepJeu resultatStepJeu, Joueur proprietaireObstacle, boolean joueurSEstDeplace, SPoint coordonneesPiege) {
        long idJoueurInfligeant = -1;
        String nomProprietaire = "";
        if (proprietaireObstacle != null) {
            idJoueurInfligeant = proprietaireObstacle.getId();
            nomProprietaire = proprietaireObstacle.getNom();
        }

        DeplacementProvoque deplacementProvoque = new DeplacementProvoque(true, this.joueurSubissantPiegeOuCrotte.getPersonnage(), this.stickyMoteur.getVersionMoteur(), 1, idJoueurInfligeant);
        this.stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementProvoque, this.joueurSubissantPiegeOuCrotte);

        String message = "";
        int idRessource = 0;
        int nbArgsString = 2;
        // The wording depends on whether the player moved next to the trap or the trap was laid
        // next to them; an owner-less trap has its own one-name wording.
        if (proprietaireObstacle != null) {
            if (joueurSEstDeplace) {
                idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_impact_piege_infecte_m, R.string.partie_en_cours_impact_piege_infecte_f);
            } else {
                idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_impact_piege_infecte_pose_a_cote_m, R.string.partie_en_cours_impact_piege_infecte_pose_a_cote_f);
            }
        } else {
            idRessource = this.joueurSubissantPiegeOuCrotte.ressourceSelonSexe(R.string.partie_en_cours_impact_piege_infecte_sans_proprio_m, R.string.partie_en_cours_impact_piege_infecte_sans_proprio_f);
            nbArgsString = 1;
        }

        message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        if (nbArgsString == 2) {
            message = String.format(message, this.joueurSubissantPiegeOuCrotte.getNom(), nomProprietaire);
        } else {
            message = String.format(message, this.joueurSubissantPiegeOuCrotte.getNom());
        }
        resultatStepJeu.infosALogguer.add(message);

        // The side is taken from the trap's case relative to the victim and picks one of four
        // directional infection animations; any other value adds no animation.
        SPoint.CoteAdjacence coteAdjacence = coordonneesPiege.coteAdjacencePoint(this.joueurSubissantPiegeOuCrotte.getPositionSurPlateau(), this.stickyMoteur.getNbLignes(), this.stickyMoteur.getNbColonnes());
        //Ajoute l'animation de pestifération selon le côté d'adjacence
        switch (coteAdjacence) {
            case Droite:
                resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationDroite, this.joueurSubissantPiegeOuCrotte.getPositionSurPlateau(), this.joueurSubissantPiegeOuCrotte.getId());
                break;
            case Bas:
                resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationBas, this.joueurSubissantPiegeOuCrotte.getPositionSurPlateau(), this.joueurSubissantPiegeOuCrotte.getId());
                break;
            case Haut:
                resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationHaut, this.joueurSubissantPiegeOuCrotte.getPositionSurPlateau(), this.joueurSubissantPiegeOuCrotte.getId());
                break;
            case Gauche:
                resultatStepJeu.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.PestiferationGauche, this.joueurSubissantPiegeOuCrotte.getPositionSurPlateau(), this.joueurSubissantPiegeOuCrotte.getId());
                break;
        }
    }

    /**
     * Hitting a wall gives a PetitChoc (head of the queue from V32, end before). The wall is
     * destroyed through supprimerObstacle, which throws if it is missing, and reported to the
     * graphics for removal.
     */
    private ResultatStepJeu impactMurSurJoueur(Joueur joueur, CaseObstacle caseObstacle) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();

        DeplacementProvoque deplacementProvoque = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueur.getPersonnage(), this.stickyMoteur.getVersionMoteur());
        if (this.stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V32.getId()) {
            this.stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementProvoque, joueur);
        } else {
            this.stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementProvoque, joueur);
        }

        //Détruit le mur
        this.supprimerObstacle(caseObstacle.getCoordonneesCase(), caseObstacle.getTypeObstacle().getNomObstacle());
        Pair<SPoint, TypeObstacle.NomObstacle> infosObstacleASupp = new Pair<>(caseObstacle.getCoordonneesCase(), TypeObstacle.NomObstacle.Mur);
        // The result was just created, so the list is always null here and gets created.
        if (resultatStepJeu.obstaclesAuSolASupprimer == null) {
            resultatStepJeu.obstaclesAuSolASupprimer = new ArrayList<>();
        }
        resultatStepJeu.obstaclesAuSolASupprimer.add(infosObstacleASupp);

        int idRessource = joueur.ressourceSelonSexe(R.string.partie_en_cours_joueur_atterrit_sur_mur_m, R.string.partie_en_cours_joueur_atterrit_sur_mur_m);
        String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        message = String.format(message, joueur.getNom());
        resultatStepJeu.infosALogguer = new ArrayList<>();
        resultatStepJeu.infosALogguer.add(message);

        //Ajoute l'animation de choc
        resultatStepJeu.ajouterChocSurCase(TypeAnimationChoc.Choc, caseObstacle.getCoordonneesCase());

        return resultatStepJeu;
    }

    /**
     * A rock gives a PetitChoc that no shield can stop (head of the queue after V31). The rock
     * stays on the board.
     */
    private ResultatStepJeu impactRocherSurJoueur(Joueur joueur, CaseObstacle caseObstacle) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();

        DeplacementProvoque deplacementProvoque = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueur.getPersonnage(), this.stickyMoteur.getVersionMoteur());
        deplacementProvoque.setUtilisationBouclierPossible(false);
        if (this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V31.getId()) {
            this.stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementProvoque, joueur);
        } else {
            this.stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementProvoque, joueur);
        }

        String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_joueur_atterrit_sur_rocher);
        message = String.format(message, joueur.getNom());
        resultatStepJeu.infosALogguer = new ArrayList<>();
        resultatStepJeu.infosALogguer.add(message);
        // Klaxon holders get an extra line, even though the shield cannot be used against this
        // shock.
        if (joueur.possedeObjet(this.stickyPartie, Objet.TypeObjet.Klaxon, true)) {
            message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_joueur_atterrit_sur_rocher_2);
            resultatStepJeu.infosALogguer.add(message);
        }


        //Ajoute l'animation de choc
        resultatStepJeu.ajouterChocSurCase(TypeAnimationChoc.Choc, caseObstacle.getCoordonneesCase());

        return resultatStepJeu;
    }

    /**
     * Landing on a teammate gives an unshieldable PetitChoc that is always added at the end of the
     * queue, whatever the engine version.
     */
    private ResultatStepJeu impactCoequipierSurJoueur(Joueur joueur) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();

        DeplacementProvoque deplacementProvoque = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueur.getPersonnage(), this.stickyMoteur.getVersionMoteur());
        deplacementProvoque.setUtilisationBouclierPossible(false);
        this.stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementProvoque, joueur);

        int idRessource = joueur.ressourceSelonSexe(R.string.partie_en_cours_joueur_atterrit_sur_coequipier_m, R.string.partie_en_cours_joueur_atterrit_sur_coequipier_f);
        String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        message = String.format(message, joueur.getNom());
        resultatStepJeu.infosALogguer = new ArrayList<>();
        resultatStepJeu.infosALogguer.add(message);
        if (joueur.possedeObjet(this.stickyPartie, Objet.TypeObjet.Klaxon, true)) {
            message = this.stickyMoteur.getMoteurGraphique().getResources().getString(R.string.partie_en_cours_joueur_atterrit_sur_coequipier_2);
            resultatStepJeu.infosALogguer.add(message);
        }

        return resultatStepJeu;
    }

    /**
     * A shortcut queues a PriseRaccourci forced move (head from V32). The logged wording changes
     * for characters with MaitriseDesRaccourcis.
     */
    private ResultatStepJeu impactRaccourciSurJoueur(Joueur joueur) {
        DeplacementProvoque deplacementProvoque = new DeplacementProvoque(TypesDeplacementsProvoques.PriseRaccourci, joueur.getPersonnage(), this.stickyMoteur.getVersionMoteur());
        if (this.stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V32.getId()) {
            this.stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementProvoque, joueur);
        } else {
            this.stickyMoteur.ajouterDeplacementProvoqueEnFinDeListe(deplacementProvoque, joueur);
        }

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();
        int idRessource;
        String message;
        if (joueur.getPersonnage().getListeReglesSpeciales(this.stickyMoteur.getVersionMoteur()).contains(ReglesSpeciales.MaitriseDesRaccourcis)) {
            idRessource = joueur.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_raccourci_maitrise_m, R.string.partie_en_cours_deplacement_sur_raccourci_maitrise_f);
        } else {
            idRessource = joueur.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_raccourci_m, R.string.partie_en_cours_deplacement_sur_raccourci_f);
        }
        message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        message = String.format(message, joueur.getNom());
        resultatStepJeu.infosALogguer.add(message);

        return resultatStepJeu;
    }

    /**
     * Passe le joueur à sortir de trou et donne les cases à sélectionner pour le faire sortir de trou.
     * @param joueur
     * @param caseJoueur
     * @param jouerImpactPourAdversaire
     * @return
     */
    @Deprecated
    private ResultatStepJeu impactTrouSurJoueur(Joueur joueur, SPoint caseJoueur, boolean jouerImpactPourAdversaire) {
        CaseSelectionnableInformations caseSelectionnableInformations = this.identifierCaseReculPourObstacleAtteignable(this.obstacleTrou, caseJoueur, this.stickyPartie.getNbLignes(), this.stickyPartie.getNbJoueurs());
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        int idRessource = joueur.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_trou_m, R.string.partie_en_cours_deplacement_sur_trou_f);
        String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        message = String.format(message, joueur.getNom());
        resultatStepJeu.infosALogguer.add(message);

        if (jouerImpactPourAdversaire) {
            resultatStepJeu.interactionJoueePourAdversaire = true;
            resultatStepJeu.demanderSelectionCases(caseSelectionnableInformations, this.stickyMoteur.getJoueurActif().getId());
        } else {
            resultatStepJeu.demanderSelectionCases(caseSelectionnableInformations, joueur.getId());
        }
        resultatStepJeu.setIdJoueurSubissantTrou(joueur.getId());
        joueur.incrementerNombreChutesTrous();
        this.stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ChuteTrou);
        this.stickyMoteur.setJoueurEnDeplacement(joueur, TypesDeplacement.SortieTrou);

        return resultatStepJeu;
    }

    /**
     * Passe le joueur à sortir de trou et donne les cases à sélectionner pour le faire sortir de trou.
     * @param joueur
     * @param caseJoueur
     * @return
     */
    @Deprecated
    private ResultatStepJeu impactTrouSurJoueur_V23Plus(Joueur joueur, SPoint caseJoueur) {
        CaseSelectionnableInformations caseSelectionnableInformations = this.identifierCaseReculPourObstacleAtteignable_V23Plus(joueur, this.obstacleTrou, caseJoueur, this.stickyPartie.getNbLignes(), this.stickyPartie.getNbJoueurs());
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        int idRessource = joueur.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_trou_m, R.string.partie_en_cours_deplacement_sur_trou_f);
        String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        message = String.format(message, joueur.getNom());
        resultatStepJeu.infosALogguer.add(message);
        resultatStepJeu.setIdJoueurSubissantTrou(joueur.getId());

        // When the interaction can be played for the opponent, the selection request is wrapped by
        // the engine into a follow-up result for the active player after a camera move.
        boolean interactionPeutEtreJoueePourAdv = this.stickyMoteur.interactionPeutEtreJoueePourAdversaire(joueur, Collections.emptyList());
        if (!interactionPeutEtreJoueePourAdv) {
            resultatStepJeu.demanderSelectionCases(caseSelectionnableInformations, joueur.getId());
        } else {
            ResultatStepJeu resultatStepJeuApresMvtCamera = new ResultatStepJeu();
            resultatStepJeuApresMvtCamera.demanderSelectionCases(caseSelectionnableInformations, this.stickyMoteur.getJoueurActif().getId());
            resultatStepJeu = this.stickyMoteur.majResultatStepJeuPourInteractionJoueeParAdversaire(resultatStepJeu, resultatStepJeuApresMvtCamera, joueur);
        }
        joueur.incrementerNombreChutesTrous();
        this.stickyMoteur.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ChuteTrou);
        this.stickyMoteur.setJoueurEnDeplacement(joueur, TypesDeplacement.SortieTrou);

        return resultatStepJeu;
    }

    /**
     * Ajoute un déplacement provoqué de type SortieTrou et indique ce qui est logué
     * @param joueur
     * @return
     */
    private ResultatStepJeu impactTrouSurJoueur_V24Plus(Joueur joueur) {
        DeplacementProvoque deplacementProvoque = new DeplacementProvoque(TypesDeplacementsProvoques.SortieTrou, joueur.getPersonnage(), this.stickyMoteur.getVersionMoteur());
        this.stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementProvoque, joueur);

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        int idRessource = joueur.ressourceSelonSexe(R.string.partie_en_cours_deplacement_sur_trou_m, R.string.partie_en_cours_deplacement_sur_trou_f);
        String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        message = String.format(message, joueur.getNom());
        resultatStepJeu.infosALogguer.add(message);

        return resultatStepJeu;
    }

    /**
     * Only the four ice kinds are accepted; each maps to its exit forced move and its gendered
     * message ids, and any other kind throws.
     */
    private ResultatStepJeu impactVerglasSurJoueur(Joueur joueur, TypeObstacle typeObstacle) {
        TypesDeplacementsProvoques typeDepPro;
        int idRessourceM;
        int idRessourceF;
        switch (typeObstacle.getNomObstacle()) {
            case VerglasHaut:
                typeDepPro = TypesDeplacementsProvoques.SortieVerglasHaut;
                idRessourceM = R.string.partie_en_cours_deplacement_sur_verglas_haut_m;
                idRessourceF = R.string.partie_en_cours_deplacement_sur_verglas_haut_f;
                break;
            case VerglasBas:
                typeDepPro = TypesDeplacementsProvoques.SortieVerglasBas;
                idRessourceM = R.string.partie_en_cours_deplacement_sur_verglas_bas_m;
                idRessourceF = R.string.partie_en_cours_deplacement_sur_verglas_bas_f;
                break;
            case VerglasGauche:
                typeDepPro = TypesDeplacementsProvoques.SortieVerglasGauche;
                idRessourceM = R.string.partie_en_cours_deplacement_sur_verglas_gauche_m;
                idRessourceF = R.string.partie_en_cours_deplacement_sur_verglas_gauche_f;
                break;
            case VerglasDroite:
                typeDepPro = TypesDeplacementsProvoques.SortieVerglasDroite;
                idRessourceM = R.string.partie_en_cours_deplacement_sur_verglas_droite_m;
                idRessourceF = R.string.partie_en_cours_deplacement_sur_verglas_droite_f;
                break;
            default:
                throw new RuntimeException("GestionnaireObstacles::impactVerglasSurJoueur_V24Plus, typeObstacle inccorect : " + typeObstacle.getNomObstacle());
        }
        DeplacementProvoque deplacementProvoque = new DeplacementProvoque(typeDepPro, joueur.getPersonnage(), this.stickyMoteur.getVersionMoteur());
        this.stickyMoteur.ajouterDeplacementProvoqueEnTeteDeListe(deplacementProvoque, joueur);

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        int idRessource = joueur.ressourceSelonSexe(idRessourceM, idRessourceF);
        String message = this.stickyMoteur.getMoteurGraphique().getResources().getString(idRessource);
        message = String.format(message, joueur.getNom());
        resultatStepJeu.infosALogguer.add(message);

        return resultatStepJeu;
    }

    /**
     * From V39 the filter takes the player into account; earlier versions filter by case alone.
     */
    public List<CaseObstacle> getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(Joueur joueur, SPoint casePlateau) {
        if (this.stickyMoteur.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) {
            return this.stickyPartie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, casePlateau);
        } else {
            return this.stickyPartie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(casePlateau);
        }
    }

    public List<CaseObstacle> getCasesObstacleNonDetruitNonIgnoresACoteDuJoueur(Joueur joueur) {
        return this.getCasesObstacleNonDetruitNonIgnoresACoteDeLaCase(joueur.getPositionSurPlateau(), joueur);
    }

    /**
     * Collects obstacles on the four cases that share a side with caseCible; each neighbour is
     * computed with addX/addY bounded by 0 and the last column or row. Diagonal neighbours are not
     * included.
     */
    public List<CaseObstacle> getCasesObstacleNonDetruitNonIgnoresACoteDeLaCase(SPoint caseCible, Joueur joueur) {
        List<CaseObstacle> result = new ArrayList<>();

        SPoint gauche = new SPoint(caseCible);
        gauche.addX(-1, 0, stickyMoteur.getNbColonnes() - 1);
        SPoint droite = new SPoint(caseCible);
        droite.addX(1, 0, stickyMoteur.getNbColonnes() - 1);
        SPoint haut = new SPoint(caseCible);
        haut.addY(-1, 0, stickyMoteur.getNbLignes() - 1);
        SPoint bas = new SPoint(caseCible);
        bas.addY(1, 0, stickyMoteur.getNbLignes() - 1);
        result.addAll(stickyPartie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, gauche, true));
        result.addAll(stickyPartie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, droite, true));
        result.addAll(stickyPartie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, haut, true));
        result.addAll(stickyPartie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, bas, true));

        return result;
    }

    /**
     * Linear scan over the live obstacles; it returns a new list, empty when the case has none.
     */
    public List<CaseObstacle> getCasesObstacleNonDetruitSurPoint(SPoint casePlateau) {
        List<CaseObstacle> listeCases = new ArrayList<>();
        Iterator<CaseObstacle> iterator = this.stickyPartie.getListeCasesObstaclesNonDetruits().iterator();
        CaseObstacle caseObstacle;
        while (iterator.hasNext()) {
            caseObstacle = iterator.next();
            if (caseObstacle.getCoordonneesCase().equals(casePlateau)) {
                listeCases.add(caseObstacle);
            }
        }
        return listeCases;
    }

    public List<CaseObstacle> getListeCasesAvecObstacleNonDetruit() {
        return this.stickyPartie.getListeCasesObstaclesNonDetruits();
    }

    public List<SPoint> getListeCoordonneesCasesAvecObstacle(TypeObstacle.NomObstacle nomObstacle) {
        return this.stickyPartie.getListeCoordonneesCasesAvecObstacle(nomObstacle);
    }

    /**
     * True as soon as any of the four ice directions is found on the case.
     */
    public boolean caseContientVerglas(SPoint casePlateau) {
        boolean contientVerglas = false;
        Iterator<CaseObstacle> iterator = this.stickyPartie.getListeCasesObstaclesNonDetruits().iterator();
        CaseObstacle caseObstacle;
        while (iterator.hasNext()) {
            caseObstacle = iterator.next();
            if (caseObstacle.getCoordonneesCase().equals(casePlateau)) {
                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.VerglasBas) || caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.VerglasDroite)
                || caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.VerglasGauche) || caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.VerglasHaut)) {
                    contientVerglas = true;
                    break;
                }
            }
        }
        return contientVerglas;
    }

    /**
     * True for the player's own obstacle, or in team games for one owned by any teammate;
     * obstacles without an owner match neither.
     */
    public boolean obstacleAppartientAJoueurOuCoequipier(CaseObstacle caseObstacle, Joueur joueur) {
        boolean appartientAJoueurOuCoequipier = false;
        if (caseObstacle.getProprietaireId() == joueur.getId()) {
            appartientAJoueurOuCoequipier = true;
        } else if (this.stickyMoteur.partieEstEnEquipe()) {
            List<Joueur> listeCoequipiers = this.stickyMoteur.getListeCoequipiersJoueur(joueur);
            Iterator<Joueur> iterator = listeCoequipiers.iterator();
            Joueur coequipier;
            while (iterator.hasNext()) {
                coequipier = iterator.next();
                if (caseObstacle.getProprietaireId() == coequipier.getId()) {
                    appartientAJoueurOuCoequipier = true;
                }
            }
        }
        return appartientAJoueurOuCoequipier;
    }

    /**
     * True if a live pit is on the case.
     */
    public boolean caseContientTrou(SPoint casePlateau) {
        boolean contientRaccourci = false;
        Iterator<CaseObstacle> iterator = this.stickyPartie.getListeCasesObstaclesNonDetruits().iterator();
        CaseObstacle caseObstacle;
        while (iterator.hasNext()) {
            caseObstacle = iterator.next();
            if (caseObstacle.getCoordonneesCase().equals(casePlateau)) {
                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Trou)) {
                    contientRaccourci = true;
                    break;
                }
            }
        }
        return contientRaccourci;
    }

    /**
     * True if a live shortcut is on the case.
     */
    public boolean caseContientRaccourci(SPoint casePlateau) {
        boolean contientRaccourci = false;
        Iterator<CaseObstacle> iterator = this.stickyPartie.getListeCasesObstaclesNonDetruits().iterator();
        CaseObstacle caseObstacle;
        while (iterator.hasNext()) {
            caseObstacle = iterator.next();
            if (caseObstacle.getCoordonneesCase().equals(casePlateau)) {
                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Raccourci)) {
                    contientRaccourci = true;
                    break;
                }
            }
        }
        return contientRaccourci;
    }

    /**
     * Matches either blocking kind; caseContientMur and caseContientRocher check them one at a
     * time.
     */
    public boolean caseContientMurOuRocher(SPoint casePlateau) {
        boolean contientMur = false;
        Iterator<CaseObstacle> iterator = this.stickyPartie.getListeCasesObstaclesNonDetruits().iterator();
        CaseObstacle caseObstacle;
        while (iterator.hasNext()) {
            caseObstacle = iterator.next();
            if (caseObstacle.getCoordonneesCase().equals(casePlateau)) {
                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Mur) || caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Rocher)) {
                    contientMur = true;
                    break;
                }
            }
        }
        return contientMur;
    }

    public boolean caseContientMur(SPoint casePlateau) {
        boolean contientMur = false;
        Iterator<CaseObstacle> iterator = this.stickyPartie.getListeCasesObstaclesNonDetruits().iterator();
        CaseObstacle caseObstacle;
        while (iterator.hasNext()) {
            caseObstacle = iterator.next();
            if (caseObstacle.getCoordonneesCase().equals(casePlateau)) {
                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Mur)) {
                    contientMur = true;
                    break;
                }
            }
        }
        return contientMur;
    }

    public boolean caseContientRocher(SPoint casePlateau) {
        boolean contientMur = false;
        Iterator<CaseObstacle> iterator = this.stickyPartie.getListeCasesObstaclesNonDetruits().iterator();
        CaseObstacle caseObstacle;
        while (iterator.hasNext()) {
            caseObstacle = iterator.next();
            if (caseObstacle.getCoordonneesCase().equals(casePlateau)) {
                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Rocher)) {
                    contientMur = true;
                    break;
                }
            }
        }
        return contientMur;
    }

    /**
     * Checks a composed move case by case and returns false on the first case whose first listed
     * obstacle blocks it. The origin is checked and the target is not. Example: origin (2,5) to
     * target (4,3), YPuisX, up then right: stepY is -1, so (2,5) and (2,4) are checked, then (2,3)
     * and (3,3).
     */
    public boolean mouvementEstEligible(SPoint caseCible, SPoint caseOrigine, DirectionMouvement directionMouvement, TypeMouvement typeMouvement, int nbLignes, int nbColonnes) {
        boolean mouvementEligible = true;

        Joueur joueurEnDeplacement = this.stickyMoteur.getJoueurEnDeplacement();
        // Steps default to +1; they are only used while the coordinate still differs from the
        // target, so a missing direction on that axis is never used.
        int stepX = 1;
        if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche)) {
            stepX = -1;
        }
        int stepY = 1;
        if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut)) {
            stepY = -1;
        }
        if (typeMouvement.equals(TypeMouvement.DeplacementYPuisX)) {//Vérifier Y d'abord puis X
            List<CaseObstacle> listeObstcales;
            Iterator<CaseObstacle> iterator;
            CaseObstacle caseObstacle;
            //Vérfie d'abord si NON franchissable sur Y:
            SPoint caseActuelle = new SPoint(caseOrigine.getX(), caseOrigine.getY());
            while (caseActuelle.getY() != caseCible.getY()) {
                listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurEnDeplacement, caseActuelle);
                iterator = listeObstcales.iterator();
                if (iterator.hasNext()) {
                    caseObstacle = iterator.next();
                    // Up to V29 the Y leg of YPuisX blocks on crossable obstacles that change the
                    // move; later versions, and every other leg, use
                    // isBloqueLesMouvementsComposes.
                    if (this.stickyMoteur.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V29.getId()) {
                        if (caseObstacle != null && caseObstacle.getTypeObstacle().isEstFranchissable() && caseObstacle.getTypeObstacle().isFranchissementImpacteMvt()) {
                            mouvementEligible = false;
                        }
                    } else {
                        if (caseObstacle != null && caseObstacle.getTypeObstacle().isBloqueLesMouvementsComposes()) {
                            mouvementEligible = false;
                        }
                    }
                }
                if (!mouvementEligible) {
                    break;
                }
                // addY is bounded by 0 and the last row, so the walk follows the board's edge
                // handling.
                caseActuelle.addY(stepY, 0, nbLignes - 1);
            }
            //Si vérification sur Y OK : vérifie si NON franchissable sur X
            if (mouvementEligible) {
                // The X leg starts at the corner case: origin column, target row.
                caseActuelle.setX(caseOrigine.getX());
                caseActuelle.setY(caseCible.getY());
                while (caseActuelle.getX() != caseCible.getX()) {
                    listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurEnDeplacement, caseActuelle);
                    iterator = listeObstcales.iterator();
                    if (iterator.hasNext()) {
                        caseObstacle = iterator.next();
                        if (caseObstacle != null && caseObstacle.getTypeObstacle().isBloqueLesMouvementsComposes()) {
                            mouvementEligible = false;
                        }
                    }
                    if (!mouvementEligible) {
                        break;
                    }
                    caseActuelle.addX(stepX, 0, nbColonnes - 1);
                }
            }
        } else if (typeMouvement.equals(TypeMouvement.DeplacementXPuisY)) {
            //Vérfie d'abord si NON franchissable sur X:
            SPoint caseActuelle = new SPoint(caseOrigine.getX(), caseOrigine.getY());
            while (caseActuelle.getX() != caseCible.getX()) {
                List<CaseObstacle> listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurEnDeplacement, caseActuelle);
                Iterator<CaseObstacle> iterator = listeObstcales.iterator();
                if (iterator.hasNext()) {
                    CaseObstacle caseObstacle = iterator.next();
                    if (caseObstacle != null && caseObstacle.getTypeObstacle().isBloqueLesMouvementsComposes()) {
                        mouvementEligible = false;
                    }
                }
                if (!mouvementEligible) {
                    break;
                }
                caseActuelle.addX(stepX, 0, nbColonnes - 1);
            }
            //Si vérification sur X OK : vérifie si NON franchissable sur Y
            if (mouvementEligible) {
                // For XPuisY the corner is target column, origin row.
                caseActuelle.setX(caseCible.getX());
                caseActuelle.setY(caseOrigine.getY());
                while (caseActuelle.getY() != caseCible.getY()) {
                    List<CaseObstacle> listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurEnDeplacement, caseActuelle);
                    Iterator<CaseObstacle> iterator = listeObstcales.iterator();
                    if (iterator.hasNext()) {
                        CaseObstacle caseObstacle = iterator.next();
                        if (caseObstacle != null && caseObstacle.getTypeObstacle().isBloqueLesMouvementsComposes()) {
                            mouvementEligible = false;
                        }
                    }
                    if (!mouvementEligible) {
                        break;
                    }
                    caseActuelle.addY(stepY, 0, nbLignes - 1);
                }
            }
        } else if (typeMouvement.equals(TypeMouvement.DeplacementsSimultanes)) {
            //Vérfie si au moins une case bloquante
            SPoint caseActuelle = new SPoint(caseOrigine.getX(), caseOrigine.getY());
            while (caseActuelle.getX() != caseCible.getX()) {
                List<CaseObstacle> listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurEnDeplacement, caseActuelle);
                Iterator<CaseObstacle> iterator = listeObstcales.iterator();
                if (iterator.hasNext()) {
                    CaseObstacle caseObstacle = iterator.next();
                    if (caseObstacle != null && caseObstacle.getTypeObstacle().isBloqueLesMouvementsComposes()) {
                        mouvementEligible = false;
                    }
                }
                if (!mouvementEligible) {
                    break;
                }
                caseActuelle.addX(stepX, 0, nbColonnes - 1);
                caseActuelle.addY(stepY, 0, nbLignes - 1);
            }
        }
        return mouvementEligible;
    }

    /**
     * Indique où le mouvement s'arrête ou retourne null si aucun obstacle pouvait affecter le mouvement
     *
     * @param joueur
     * @param caseCible
     * @param caseOrigine
     * @param directionMouvement
     * @param typeMouvement
     * @param nbLignes
     * @param nbColonnes
     */
    public CaseDestinationMvtModifiee modifierCaseAtteignableSiObstacleSurChemin(Joueur joueur, SPoint caseCible, SPoint caseOrigine, DirectionMouvement directionMouvement, TypeMouvement typeMouvement, int nbLignes, int nbColonnes) {
        TypeMouvement typeMvtLorsArret = typeMouvement;
        DirectionMouvement directionMouvementLorsArret = directionMouvement;
        SPoint caseOuLeMvtSArrete;
        if (typeMouvement.equals(TypeMouvement.DeplacementY) || typeMouvement.equals(TypeMouvement.DeplacementYPuisX)) {
            // The first leg includes the origin case (premiereCaseATraiter true).
            caseOuLeMvtSArrete = this.analyseObstaclesPourMouvementVertical(joueur, caseCible, caseOrigine, directionMouvement, nbLignes, true);
            if (caseOuLeMvtSArrete == null) {
                if (directionMouvement.getDirectionMouvementHorizontal() != DirectionMouvementHorizontal.PasDeMouvement) {
                    SPoint origineDepHorizontal = new SPoint(caseOrigine.getX(), caseCible.getY());
                    // The second leg starts at the corner and skips it (false), since the first
                    // leg already checked it. Example: origin (1,6), target (4,2), YPuisX: the X
                    // leg starts at (1,2).
                    caseOuLeMvtSArrete = this.analyseObstaclesPourMouvementHorizontal(joueur, caseCible, origineDepHorizontal, directionMouvement, nbColonnes, false);
                    // Stopping on the corner means no horizontal step was made, so the move is
                    // reported as pure Y in the original vertical direction.
                    if (caseOuLeMvtSArrete != null && caseOuLeMvtSArrete.equals(origineDepHorizontal)) {
                        typeMvtLorsArret = TypeMouvement.DeplacementY;
                        directionMouvementLorsArret = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionMouvement.getDirectionMouvementVertical());
                    }
                }
            } else if (caseOuLeMvtSArrete.equals(caseOrigine)) {
                // Stopping on the origin means the player does not move at all, so both directions
                // are cleared.
                directionMouvementLorsArret = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement);
            } else if (typeMouvement.equals(TypeMouvement.DeplacementYPuisX)) {
                typeMvtLorsArret = TypeMouvement.DeplacementY;
                directionMouvementLorsArret = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionMouvement.getDirectionMouvementVertical());
            }
        } else if (typeMouvement.equals(TypeMouvement.DeplacementX) || typeMouvement.equals(TypeMouvement.DeplacementXPuisY)) {
            caseOuLeMvtSArrete = this.analyseObstaclesPourMouvementHorizontal(joueur, caseCible, caseOrigine, directionMouvement, nbColonnes, true);
            if (caseOuLeMvtSArrete == null) {
                if (directionMouvement.getDirectionMouvementVertical() != DirectionMouvementVertical.PasDeMouvement) {
                    SPoint origineDepVertical = new SPoint(caseCible.getX(), caseOrigine.getY());
                    caseOuLeMvtSArrete = this.analyseObstaclesPourMouvementVertical(joueur, caseCible, origineDepVertical, directionMouvement, nbLignes, false);
                    if (caseOuLeMvtSArrete != null && caseOuLeMvtSArrete.equals(origineDepVertical)) {
                        typeMvtLorsArret = TypeMouvement.DeplacementX;
                        directionMouvementLorsArret = new DirectionMouvement(directionMouvement.getDirectionMouvementHorizontal(), DirectionMouvementVertical.PasDeMouvement);
                    }
                }
            } else if (caseOuLeMvtSArrete.equals(caseOrigine)) {
                directionMouvementLorsArret = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement);
            } else if (typeMouvement.equals(TypeMouvement.DeplacementXPuisY)) {
                typeMvtLorsArret = TypeMouvement.DeplacementX;
                directionMouvementLorsArret = new DirectionMouvement(directionMouvement.getDirectionMouvementHorizontal(), DirectionMouvementVertical.PasDeMouvement);
            }
        } else if (typeMouvement.equals(TypeMouvement.DeplacementsSimultanes)) {
            // The diagonal scan starts from the player's current position, not from caseOrigine.
            caseOuLeMvtSArrete = this.analyseObstaclesPourMouvementDiagonal(joueur, caseCible, joueur.getPositionSurPlateau(), directionMouvement, nbLignes, nbColonnes);
            if (caseOuLeMvtSArrete != null && caseOuLeMvtSArrete.equals(caseOrigine)) {
                directionMouvementLorsArret = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement);
            }
        } else {
            throw new RuntimeException(this.LOG_TAG + " : modifierCaseAtteignableSiObstacleInfranchissableSurChemin() avec TypeMouvement = autre");
        }

        CaseDestinationMvtModifiee caseDestinationMvtModifiee = null;
        if (caseOuLeMvtSArrete != null) {
            caseDestinationMvtModifiee = new CaseDestinationMvtModifiee();
            caseDestinationMvtModifiee.setNouvelleDestination(caseOuLeMvtSArrete);
            caseDestinationMvtModifiee.setNouveauTypeMouvement(typeMvtLorsArret);
            caseDestinationMvtModifiee.setNouvelleDirectionMouvement(directionMouvementLorsArret);
            // Any stop on the origin ends up with no direction, for whichever kind of move led
            // there.
            if (caseOuLeMvtSArrete.equals(caseOrigine)) {
                caseDestinationMvtModifiee.setNouvelleDirectionMouvement(new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement));
            }
        }

        return caseDestinationMvtModifiee;
    }

    @Deprecated
    public CaseSelectionnableInformations identifierCaseReculPourObstacleAtteignable(TypeObstacle typeObstacle, SPoint caseObstacle, int nbLignes, int nbColonnes) {
        SPoint caseSortie = null;
        DirectionMouvement directionMouvement = this.obstacleTrou.getInfosMvtSortieCase().second;

        Joueur joueurEnDep = this.stickyMoteur.getJoueurEnDeplacement();

        List<CaseObstacle> listeObstcales;
        Iterator<CaseObstacle> iterator;
        CaseObstacle obstacleSurSortie;
        // Only reachable obstacle kinds have an exit; otherwise this throws.
        if (!typeObstacle.isEstAtteignable()) {
            throw new RuntimeException("GestionnaireObstacle::identifierCaseReculPourObstacleAtteignable() sur obstalce non atteignable : " + typeObstacle.toString());
        }
        Pair<TypeMouvement, DirectionMouvement> infosMvtSortie = typeObstacle.getInfosMvtSortieCase();
        if (infosMvtSortie != null) {
            caseSortie = new SPoint(caseObstacle);
            TypeMouvement typeMouvement = infosMvtSortie.first;
            DirectionMouvementHorizontal directionMvtHoriz = infosMvtSortie.second.getDirectionMouvementHorizontal();
            DirectionMouvementVertical directionMvtVert = infosMvtSortie.second.getDirectionMouvementVertical();
            // The same count serves both axes and is negated for left or up. Example: 1 case up
            // gives nbCasesDepY = -1.
            int nbCasesDepX = typeObstacle.getNbCasesMvtSortie();
            int nbCasesDepY = nbCasesDepX;

            if (directionMvtHoriz.equals(DirectionMouvementHorizontal.VersLaGauche)) {
                nbCasesDepX *= -1;
            }
            if (directionMvtVert.equals(DirectionMouvementVertical.VersLeHaut)) {
                nbCasesDepY *= -1;
            }

            switch (typeMouvement) {
                case DeplacementX:
                    caseSortie.addX(nbCasesDepX, 0, nbColonnes - 1);
                    listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurEnDep, caseSortie);
                    iterator = listeObstcales.iterator();
                    while (iterator.hasNext()) {
                        obstacleSurSortie = iterator.next();
                        if (obstacleSurSortie != null && !obstacleSurSortie.getTypeObstacle().isEstAtteignable()) {
                            caseSortie.addX(nbCasesDepX * -2, 0, nbColonnes - 1);
                            directionMouvement = DirectionMouvement.inverserDirectionHorizontale(directionMouvement);
                            break;
                        }
                    }
                    break;
                case DeplacementY:
                    caseSortie.addY(nbCasesDepY, 0, nbLignes - 1);
                    listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurEnDep, caseSortie);
                    iterator = listeObstcales.iterator();
                    while (iterator.hasNext()) {
                        obstacleSurSortie = iterator.next();
                        if (obstacleSurSortie != null && !obstacleSurSortie.getTypeObstacle().isEstAtteignable()) {
                            caseSortie.addY(nbCasesDepY * -2, 0, nbLignes - 1);
                            directionMouvement = DirectionMouvement.inverserDirectionVerticale(directionMouvement);
                            break;
                        }
                    }
                    break;
                case DeplacementsSimultanes:
                    caseSortie.addX(nbCasesDepX, 0, nbColonnes - 1);
                    caseSortie.addY(nbCasesDepY, 0, nbLignes - 1);
                    listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurEnDep, caseSortie);
                    iterator = listeObstcales.iterator();
                    while (iterator.hasNext()) {
                        obstacleSurSortie = iterator.next();
                        if (obstacleSurSortie != null && !obstacleSurSortie.getTypeObstacle().isEstAtteignable()) {
                            caseSortie.addX(nbCasesDepX * -2, 0, nbColonnes - 1);
                            caseSortie.addY(nbCasesDepY * -2, 0, nbLignes - 1);
                            directionMouvement = DirectionMouvement.inverserLesDeuxDirection(directionMouvement);
                            break;
                        }
                    }
            }
        }
        // The reported movement type always comes from the pit template, whatever typeObstacle was
        // passed.
        return new CaseSelectionnableInformations(this.stickyPartie.getId(), caseSortie, caseObstacle, directionMouvement, this.obstacleTrou.getInfosMvtSortieCase().first);
    }

    /**
     * Calcule la case de sortie du trou, en prenant en compte le premier obstacle rencontré sur le chemin. Ainsi, en fonction du
     * type de mouvement, les cases avec obstacles non-franchissables vont bloquer le mouvement, les cases avec obstacle atteignable mais franchissable vont executer leur mouvement obstacle et si le mouvemnt
     * obstacle fait ou induit un changement de direction, il y aura bien un changement de direction à la case atteignable la plus proche.
     * @param joueur
     * @param caseObstacle
     * @param nbLignes
     * @param nbColonnes
     * @return
     */
    public CaseSelectionnableInformations identifierCaseReculPourTrou(Joueur joueur, SPoint caseObstacle, int nbLignes, int nbColonnes) {
        // Pits, and the four ice kinds below, share the chained exit search with their own
        // template.
        return this.identifierCaseReculPourObstacleAtteignable_V23Plus(joueur, this.obstacleTrou, caseObstacle, nbLignes, nbColonnes);
    }

    public CaseSelectionnableInformations identifierCaseSortiePourVerglasHaut(Joueur joueur, SPoint caseObstacle, int nbLignes, int nbColonnes) {
        return this.identifierCaseReculPourObstacleAtteignable_V23Plus(joueur, this.obstacleVerglasHaut, caseObstacle, nbLignes, nbColonnes);
    }

    public CaseSelectionnableInformations identifierCaseSortiePourVerglasBas(Joueur joueur, SPoint caseObstacle, int nbLignes, int nbColonnes) {
        return this.identifierCaseReculPourObstacleAtteignable_V23Plus(joueur, this.obstacleVerglasBas, caseObstacle, nbLignes, nbColonnes);
    }

    public CaseSelectionnableInformations identifierCaseSortiePourVerglasGauche(Joueur joueur, SPoint caseObstacle, int nbLignes, int nbColonnes) {
        return this.identifierCaseReculPourObstacleAtteignable_V23Plus(joueur, this.obstacleVerglasGauche, caseObstacle, nbLignes, nbColonnes);
    }

    public CaseSelectionnableInformations identifierCaseSortiePourVerglasDroite(Joueur joueur, SPoint caseObstacle, int nbLignes, int nbColonnes) {
        return this.identifierCaseReculPourObstacleAtteignable_V23Plus(joueur, this.obstacleVerglasDroite, caseObstacle, nbLignes, nbColonnes);
    }

    /**
     * Repeats exit steps until a stop is found. Each pass steps from caseObstacle using the
     * current exit data, which a crossed obstacle can replace. Example: pit (3,4), exit up; (3,3)
     * holds a reachable, crossable obstacle with its own upward 1-case exit → caseObstacle becomes
     * (3,3); if (3,2) is empty, it is the exit.
     */
    public CaseSelectionnableInformations identifierCaseReculPourObstacleAtteignable_V23Plus(Joueur joueur, TypeObstacle typeObstacle, SPoint caseObstacle, int nbLignes, int nbColonnes) {
        SPoint caseSortie = null;
        // The starting case is kept for the result, because caseObstacle moves along the chain.
        SPoint caseObstacleInitiale = caseObstacle;
        DirectionMouvement directionMouvement = typeObstacle.getInfosMvtSortieCase().second;

        List<CaseObstacle> listeObstcales;

        if (!typeObstacle.isEstAtteignable()) {
            throw new RuntimeException("GestionnaireObstacle::identifierCaseReculPourObstacleAtteignable() sur obstalce non atteignable : " + typeObstacle.toString());
        }

        Pair<TypeMouvement, DirectionMouvement> infosMvtSortie = typeObstacle.getInfosMvtSortieCase();
        TypeMouvement typeMouvementObstacleInitial = infosMvtSortie.first;
        if (infosMvtSortie != null) {
            boolean sortieIdentifiee = false;
            boolean directionDeSortieInversee = false;
            while (!sortieIdentifiee) {
                caseSortie = new SPoint(caseObstacle);
                TypeMouvement typeMouvement = infosMvtSortie.first;
                DirectionMouvement directionMouvementInitiale = infosMvtSortie.second;
                // After any bounce, every later pass also flips the current exit direction.
                if (directionDeSortieInversee) {
                    directionMouvementInitiale = DirectionMouvement.inverserLesDeuxDirection(directionMouvementInitiale);
                }
                DirectionMouvementHorizontal directionMvtHoriz = directionMouvementInitiale.getDirectionMouvementHorizontal();
                DirectionMouvementVertical directionMvtVert = directionMouvementInitiale.getDirectionMouvementVertical();
                int nbCasesDepX = typeObstacle.getNbCasesMvtSortie();
                int nbCasesDepY = nbCasesDepX;

                if (directionMvtHoriz.equals(DirectionMouvementHorizontal.VersLaGauche)) {
                    nbCasesDepX *= -1;
                }
                if (directionMvtVert.equals(DirectionMouvementVertical.VersLeHaut)) {
                    nbCasesDepY *= -1;
                }

                //Indique si la direction de sortie a été inversée lors de cette itération
                boolean inversionDirectionSortie = false;
                switch (typeMouvement) {
                    case DeplacementX:
                        caseSortie.addX(nbCasesDepX, 0, nbColonnes - 1);
                        listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseSortie);
                        // An empty exit case ends the search.
                        if (!listeObstcales.isEmpty()) {
                            for (CaseObstacle obstacleSurSortie : listeObstcales) {
                                //La case de sortie est occupée par un obstacle non atteignable. On inverse la sortie
                                if (!obstacleSurSortie.getTypeObstacle().isEstAtteignable()) {
                                    caseSortie.addX(nbCasesDepX * -2, 0, nbColonnes - 1);
                                    directionMouvement = DirectionMouvement.inverserDirectionHorizontale(directionMouvement);
                                    directionDeSortieInversee = true;
                                    inversionDirectionSortie = true;
                                    break;
                                }
                                //La case de sortie est occupée par un obstacle atteignable mais non franchissable. On arrête donc le traitement et on a la sortie
                                else if (obstacleSurSortie.getTypeObstacle().isEstAtteignable() && !obstacleSurSortie.getTypeObstacle().isEstFranchissable()) {
                                    sortieIdentifiee = true;
                                    break;
                                } else {
                                    // A reachable, crossable obstacle hands over its own exit
                                    // data; with none, the search stops on it.
                                    infosMvtSortie = obstacleSurSortie.getTypeObstacle().getInfosMvtSortieCase();
                                    //Si l'obstacle est atteignable et franchissable mais déplace le joueur, on poursuit le traitement
                                    // et on a la sortie si on ne sait pas où le déplacer
                                    // On poursuit la boucle en pointant cette case
                                    caseObstacle = caseSortie;
                                    if (infosMvtSortie == null) {
                                        sortieIdentifiee = true;
                                        break;
                                    }
                                }
                            }
                        }
                        //On a notre sortie
                        else {
                            sortieIdentifiee = true;
                        }
                        break;
                    case DeplacementY:
                        caseSortie.addY(nbCasesDepY, 0, nbLignes - 1);
                        listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseSortie);
                        if (!listeObstcales.isEmpty()) {
                            for (CaseObstacle obstacleSurSortie : listeObstcales) {
                                // The Y and simultaneous branches follow the same rules as the X
                                // branch, applied to the Y axis or to both axes.
                                if (obstacleSurSortie != null) {
                                    if (!obstacleSurSortie.getTypeObstacle().isEstAtteignable()) {
                                        caseSortie.addY(nbCasesDepY * -2, 0, nbLignes - 1);
                                        directionMouvement = DirectionMouvement.inverserDirectionVerticale(directionMouvement);
                                        directionDeSortieInversee = true;
                                        inversionDirectionSortie = true;
                                        break;
                                    }
                                    //La case de sortie est occupée par un obstacle atteignable mais non franchissable. On arrête donc le traitement et on a la sortie
                                    else if (obstacleSurSortie.getTypeObstacle().isEstAtteignable() && !obstacleSurSortie.getTypeObstacle().isEstFranchissable()) {
                                        sortieIdentifiee = true;
                                        break;
                                    } else {
                                        infosMvtSortie = obstacleSurSortie.getTypeObstacle().getInfosMvtSortieCase();
                                        //Si l'obstacle est atteignable et franchissable mais déplace le joueur, on poursuit le traitement
                                        // et on a la sortie si on ne sait pas où le déplacer
                                        // On poursuit la boucle en pointant cette case
                                        caseObstacle = caseSortie;
                                        if (infosMvtSortie == null) {
                                            sortieIdentifiee = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        //On a notre sortie
                        else {
                            sortieIdentifiee = true;
                        }
                        break;
                    case DeplacementsSimultanes:
                        caseSortie.addX(nbCasesDepX, 0, nbColonnes - 1);
                        caseSortie.addY(nbCasesDepY, 0, nbLignes - 1);
                        listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseSortie);
                        if (!listeObstcales.isEmpty()) {
                            for (CaseObstacle obstacleSurSortie : listeObstcales) {
                                if (obstacleSurSortie != null) {
                                    if (!obstacleSurSortie.getTypeObstacle().isEstAtteignable()) {
                                        caseSortie.addX(nbCasesDepX * -2, 0, nbColonnes - 1);
                                        caseSortie.addY(nbCasesDepY * -2, 0, nbLignes - 1);
                                        directionMouvement = DirectionMouvement.inverserLesDeuxDirection(directionMouvement);
                                        directionDeSortieInversee = true;
                                        inversionDirectionSortie = true;
                                        break;
                                    }
                                    //La case de sortie est occupée par un obstacle atteignable mais non franchissable. On arrête donc le traitement et on a la sortie
                                    else if (obstacleSurSortie.getTypeObstacle().isEstAtteignable() && !obstacleSurSortie.getTypeObstacle().isEstFranchissable()) {
                                        sortieIdentifiee = true;
                                        break;
                                    } else {
                                        infosMvtSortie = obstacleSurSortie.getTypeObstacle().getInfosMvtSortieCase();
                                        //Si l'obstacle est atteignable et franchissable mais déplace le joueur, on poursuit le traitement
                                        // et on a la sortie si on ne sait pas où le déplacer
                                        // On poursuit la boucle en pointant cette case
                                        caseObstacle = caseSortie;
                                        if (infosMvtSortie == null) {
                                            sortieIdentifiee = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            sortieIdentifiee = true;
                        }
                        break;
                }
                //S'il y a eu un changement de direction, vérifie les obstacles présents sur la nouvelle sortie
                if (inversionDirectionSortie) {
                    listeObstcales = this.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueur, caseSortie);
                    if (!listeObstcales.isEmpty()) {
                        sortieIdentifiee = true;
                        for (CaseObstacle obstacleSurSortie : listeObstcales) {
                            if (obstacleSurSortie.getTypeObstacle().isEstAtteignable()) {
                                infosMvtSortie = obstacleSurSortie.getTypeObstacle().getInfosMvtSortieCase();
                                //Si l'obstacle atteignable déplace le joueur, on poursuit le traitement
                                // et on a la sortie si on ne sait pas où le déplacer
                                sortieIdentifiee = false;
                                if (infosMvtSortie == null) {
                                    sortieIdentifiee = true;
                                }
                                break;
                            }
                        }
                    } else {
                        sortieIdentifiee = true;
                    }
                }
                // A chained obstacle moving on another kind of axis ends the search. Example: a
                // pit (DeplacementY) whose exit reaches the chaining branch on a VerglasGauche
                // (DeplacementX) stops there.
                if (infosMvtSortie != null && infosMvtSortie.first != typeMouvementObstacleInitial) {
                    sortieIdentifiee = true;
                }
            }
        }
        // The result gives the final exit, the original obstacle case, the possibly flipped
        // direction and the original movement type.
        return new CaseSelectionnableInformations(this.stickyPartie.getId(), caseSortie, caseObstacleInitiale, directionMouvement, typeMouvementObstacleInitial);
    }

    /**
     * For the first crossable obstacle on caseATester, its type computes where the move stops. If
     * that stop holds a crossable, unreachable obstacle, the stop is computed again from there,
     * until no such obstacle is left. A stop equal to the target is turned into null.
     */
    private SPoint caseActuelleAvecObstacleFranchissable(Joueur joueur, SPoint caseOrigine, SPoint caseATester, SPoint caseCible, TypeMouvement typeMouvement, DirectionMouvement directionMouvement, int nbLignes, int nbColonnes) {
        SPoint caseOuLeMouvementSArrete = null;
        List<CaseObstacle> caseObstacleList = this.stickyPartie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, null);
        Iterator<CaseObstacle> iterator = caseObstacleList.iterator();
        boolean uneCaseFranchissableNonAtteignable;
        while (iterator.hasNext()) {
            CaseObstacle caseObstacle = iterator.next();
            if (caseObstacle.getCoordonneesCase().equals(caseATester)) {
                if (caseObstacle.getTypeObstacle().isEstFranchissable()) {
                    TypeObstacle typeObstacle = caseObstacle.getTypeObstacle();
                    caseOuLeMouvementSArrete = typeObstacle.calculerArretFranchissement(caseOrigine, caseCible, caseATester, typeMouvement, directionMouvement, nbLignes, nbColonnes, this.stickyMoteur.getVersionMoteur());
                    if (caseOuLeMouvementSArrete != null) {
                        //Tant que la destination atteinte contient un obstacle franchissable non atteignable, recalcule l'arrêt depuis cette case
                        uneCaseFranchissableNonAtteignable = true;
                        // Each pass reads the obstacles on the latest stop case; the loop goes on
                        // only while one of them is crossable but unreachable.
                        while (uneCaseFranchissableNonAtteignable) {
                            caseObstacleList = this.stickyPartie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, caseOuLeMouvementSArrete);
                            iterator = caseObstacleList.iterator();
                            uneCaseFranchissableNonAtteignable = false;
                            while (iterator.hasNext()) {
                                caseObstacle = iterator.next();
                                if (caseObstacle.getTypeObstacle().isEstFranchissable() && !caseObstacle.getTypeObstacle().isEstAtteignable()) {
                                    uneCaseFranchissableNonAtteignable = true;
                                    typeObstacle = caseObstacle.getTypeObstacle();
                                    break;
                                }
                            }
                            if (uneCaseFranchissableNonAtteignable) {
                                caseOuLeMouvementSArrete = typeObstacle.calculerArretFranchissement(caseOrigine, caseOuLeMouvementSArrete, caseOuLeMouvementSArrete,typeMouvement, directionMouvement, nbLignes, nbColonnes, this.stickyMoteur.getVersionMoteur());
                            }
                        }
                    }
                    break;
                }
            }
        }
        //Protection supplémentaire : si le mouvement se termine sur la case cible, n'applique pas le modifieur
        if (caseOuLeMouvementSArrete != null && caseOuLeMouvementSArrete.equals(caseCible)) {
            caseOuLeMouvementSArrete = null;
        }
        return caseOuLeMouvementSArrete;
    }

    /**
     * A non-crossable obstacle on the case stops the move there if it is reachable, or on the case
     * before if not. Example: going down from (1,2) with such an unreachable obstacle at (1,4) →
     * stop (1,3). Crossable obstacles return null.
     */
    private SPoint caseActuelleInfranchissable(Joueur joueur, SPoint caseActuelle, SPoint casePrecedente) {
        SPoint caseOuLeMouvementSArrete = null;
        List<CaseObstacle> caseObstacleList = this.stickyPartie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, null);
        Iterator<CaseObstacle> iterator = caseObstacleList.iterator();
        while (iterator.hasNext()) {
            CaseObstacle caseObstacle = iterator.next();
            if (caseObstacle.getCoordonneesCase().equals(caseActuelle)) {
                if (!caseObstacle.getTypeObstacle().isEstFranchissable()) {
                    if (caseObstacle.getTypeObstacle().isEstAtteignable()) {
                        caseOuLeMouvementSArrete = caseActuelle;
                    } else {
                        // casePrecedente is null when the blocking case is the first one checked,
                        // so the result is null and the scan goes on.
                        caseOuLeMouvementSArrete = casePrecedente;
                    }
                    break;
                }
            }
        }
        return caseOuLeMouvementSArrete;
    }

    private SPoint analyseObstaclesPourMouvementDiagonal(Joueur joueur, SPoint caseCible, SPoint caseOrigine, DirectionMouvement directionMouvement, int nbLignes, int nbColonnes) {
        SPoint caseOuLeMouvementSArrete = null;
        int yJoueur = caseOrigine.getY();
        int yCible = caseCible.getY();
        // The target row is unwrapped so the distance follows the move direction across the edge.
        // Example: 10 rows, going up from y 2 to target y 8 → yCible becomes -2 and the distance
        // is 4.
        if (directionMouvement.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeHaut) {
            if (yCible > yJoueur) {
                yCible -= nbLignes;
            }
        } else if (directionMouvement.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeBas) {
            if (yCible < yJoueur) {
                yCible += nbLignes;
            }
        }
        //Compte le nombre de cases entre la case cible et la case origine en prenant compte l'axe vertical (Passe les cases de l'autre coté du plateau s'il le faut)
        int nbCasesDerapage = Math.abs(yJoueur - yCible);
        SPoint casePrecedente = null;
        SPoint caseActuelle;
        // Index 0 is the origin itself; each step moves both axes by the index, through addX/addY
        // bounds.
        for (int indexCaseDerapage = 0; indexCaseDerapage <= nbCasesDerapage; indexCaseDerapage++) {
            caseActuelle = new SPoint(caseOrigine.getX(), caseOrigine.getY());
            if (directionMouvement.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeHaut) {
                caseActuelle.addY(-indexCaseDerapage, 0, nbLignes - 1);
            } else if (directionMouvement.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeBas) {
                caseActuelle.addY(indexCaseDerapage, 0, nbLignes - 1);
            }
            if (directionMouvement.getDirectionMouvementHorizontal() == DirectionMouvementHorizontal.VersLaGauche) {
                caseActuelle.addX(-indexCaseDerapage, 0, nbColonnes - 1);
            } else if (directionMouvement.getDirectionMouvementHorizontal() == DirectionMouvementHorizontal.VersLaDroite) {
                caseActuelle.addX(indexCaseDerapage, 0, nbColonnes - 1);
            }
            // Blocking obstacles are checked before crossable ones on each case, and the case
            // becomes the previous case only after passing the blocking check.
            caseOuLeMouvementSArrete = this.caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
            if (caseOuLeMouvementSArrete != null) {
                break;
            }
            casePrecedente = caseActuelle;
            caseOuLeMouvementSArrete = this.caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementsSimultanes, directionMouvement, nbLignes, nbColonnes);
            if (caseOuLeMouvementSArrete != null) {
                break;
            }
        }
        return caseOuLeMouvementSArrete;
    }

    /**
     * Scans the rows of one column in the move's direction and returns the first stop, or null.
     * When the target is behind the origin, the scan runs to the board edge and starts again from
     * the other edge. Example: 8 rows, going down from y 6 to y 1: rows 6, 7, then 0, 1.
     */
    private SPoint analyseObstaclesPourMouvementVertical(Joueur joueur, SPoint caseCible, SPoint caseOrigine, DirectionMouvement directionMouvement, int nbLignes, boolean premiereCaseATraiter) {
        int nbColonnes = 0;
        SPoint caseOuLeMouvementSArrete = null;
        //Gestion pour le Y du déplacement:
        //Déplacement vers le bas
        if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas)) {
            //Si la destination est en bas
            if (caseOrigine.getY() < caseCible.getY()) {
                SPoint casePrecedente = null;
                int index = 0;
                for (int y = caseOrigine.getY(); y <= caseCible.getY(); y++) {
                    // Détermine arrêt sur une case
                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(caseOrigine.getX(), y);
                        //Vérifie déjà si aucun murs bloquent le déplacement
                        caseOuLeMouvementSArrete = this.caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = this.caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementY, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    } else {//Crée la case précédente
                        casePrecedente = caseOrigine;
                    }
                    index++;
                }
            } else if (caseOrigine.getY() >= caseCible.getY()) { //Si destination en haut par raport à la position du joueur
                SPoint casePrecedente = null;
                int index = 0;
                for (int y = caseOrigine.getY(); y < nbLignes; y++) {
                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(caseOrigine.getX(), y);
                        caseOuLeMouvementSArrete = caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementY, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    } else {//Crée la case précédente
                        casePrecedente = caseOrigine;
                    }
                    index++;
                }
                //Si aucun obstacle n'a été identifié, reprend depuis l'autre bord du plateau jusqu'à la case cible
                if (caseOuLeMouvementSArrete == null) {
                    // The wrapped part checks every case, starting at row 0, with the previous
                    // case carried over from the last row.
                    for (int y = 0; y <= caseCible.getY(); y++) {
                        SPoint caseActuelle = new SPoint(caseOrigine.getX(), y);
                        caseOuLeMouvementSArrete = caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementY, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    }
                }
            }
        } else if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut)) {//Vers le haut
            //Si destination en haut par rapport à sa position
            if (caseOrigine.getY() > caseCible.getY()) {
                SPoint casePrecedente = null;
                int index = 0;
                for (int y = caseOrigine.getY(); y >= caseCible.getY(); y--) {
                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(caseOrigine.getX(), y);
                        caseOuLeMouvementSArrete = caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementY, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    } else {//Crée la case précédente
                        casePrecedente = caseOrigine;
                    }
                    index++;
                }
            } else if (caseOrigine.getY() <= caseCible.getY()) { //Si destination en bas
                SPoint casePrecedente = null;
                int index = 0;
                // Going up with the target below or equal, the scan runs to row 0 and then goes on
                // from the last row down to the target.
                for (int y = caseOrigine.getY(); y >= 0; y--) {
                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(caseOrigine.getX(), y);
                        caseOuLeMouvementSArrete = caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementY, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    } else {//Crée la case précédente
                        casePrecedente = caseOrigine;
                    }
                    index++;
                }
                //Si aucun obstacle n'a été identifié, reprend depuis l'autre bord du plateau jusqu'à la case cible
                if (caseOuLeMouvementSArrete == null) {
                    for (int y = nbLignes - 1; y >= caseCible.getY(); y--) {
                        SPoint caseActuelle = new SPoint(caseOrigine.getX(), y);
                        caseOuLeMouvementSArrete = caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementY, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    }
                }
            }
        }
        return caseOuLeMouvementSArrete;
    }

    /**
     * Horizontal mirror of the vertical scan, over the columns of one row: rightward uses
     * increasing x and wraps through column 0, leftward uses decreasing x and wraps through the
     * last column.
     */
    private SPoint analyseObstaclesPourMouvementHorizontal(Joueur joueur, SPoint caseCible, SPoint caseOrigine, DirectionMouvement directionMouvement, int nbColonnes, boolean premiereCaseATraiter) {
        int nbLignes =0;
        SPoint caseOuLeMouvementSArrete = null;
        //Gestion pour le X du déplacement:
        //Déplacement vers la droite
        if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite)) {
            //Si la destination est à la droite
            if (caseOrigine.getX() < caseCible.getX()) {
                SPoint casePrecedente = null;
                int index = 0;
                for (int x = caseOrigine.getX(); x <= caseCible.getX(); x++) {
                    // Détermine arrêt sur une case
                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(x, caseOrigine.getY());
                        //Vérifie déjà si aucun murs bloquent le déplacement
                        caseOuLeMouvementSArrete = caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = this.caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementX, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    } else {//Crée la case précédente
                        casePrecedente = caseOrigine;
                    }
                    index++;
                }
            }
            //Si destination à la gauche par raport à la position du joueur
            else if (caseOrigine.getX() >= caseCible.getX()) {
                SPoint casePrecedente = null;
                int index = 0;
                for (int x = caseOrigine.getX(); x < nbColonnes; x++) {
                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(x, caseOrigine.getY());
                        caseOuLeMouvementSArrete = caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementX, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    } else {//Crée la case précédente
                        casePrecedente = caseOrigine;
                    }
                    index++;
                }
                //Si aucun obstacle n'a été identifié, reprend depuis l'autre bord du plateau jusqu'à la case cible
                if (caseOuLeMouvementSArrete == null) {
                    for (int x = 0; x <= caseCible.getX(); x++) {
                        SPoint caseActuelle = new SPoint(x, caseOrigine.getY());
                        //Vérifie si infranchissable
                        caseOuLeMouvementSArrete = this.caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = this.caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementX, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    }
                }
            }
        }
        //Déplacement vers la gauche
        else if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche)) {
            //Si la destination est à la gauche
            if (caseOrigine.getX() > caseCible.getX()) {
                SPoint casePrecedente = null;
                int index = 0;
                for (int x = caseOrigine.getX(); x >= caseCible.getX(); x--) {
                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(x, caseOrigine.getY());
                        //Vérifie si infranchissable
                        caseOuLeMouvementSArrete = this.caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = this.caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementX, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    } else {//Crée la case précédente
                        casePrecedente = caseOrigine;
                    }
                    index++;
                }
            }
            //Si destination à la droite par rapport à la position du joueur
            else if (caseOrigine.getX() <= caseCible.getX()) {
                SPoint casePrecedente = null;
                int index = 0;
                for (int x = caseOrigine.getX(); x >= 0; x--) {
                    if (premiereCaseATraiter || index > 0) {
                        SPoint caseActuelle = new SPoint(x, caseOrigine.getY());
                        caseOuLeMouvementSArrete = this.caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = this.caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementX, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    } else {//Crée la case précédente
                        casePrecedente = caseOrigine;
                    }
                    index++;
                }
                //Si aucun obstacle n'a été identifié, reprend depuis l'autre bord du plateau jusqu'à la case cible
                if (caseOuLeMouvementSArrete == null) {
                    for (int x = nbColonnes - 1; x >= caseCible.getX(); x--) {
                        SPoint caseActuelle = new SPoint(x, caseOrigine.getY());
                        caseOuLeMouvementSArrete = this.caseActuelleInfranchissable(joueur, caseActuelle, casePrecedente);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                        casePrecedente = caseActuelle;
                        caseOuLeMouvementSArrete = this.caseActuelleAvecObstacleFranchissable(joueur, caseOrigine, caseActuelle, caseCible, TypeMouvement.DeplacementX, directionMouvement, nbLignes, nbColonnes);
                        if (caseOuLeMouvementSArrete != null) {
                            break;
                        }
                    }
                }
            }
        }
        return caseOuLeMouvementSArrete;
    }

    /**
     * Result of modifierCaseAtteignableSiObstacleSurChemin: the stop case plus the movement type
     * and direction cut down to what is actually done. It is an inner class, so each instance
     * belongs to a manager.
     */
    public final class CaseDestinationMvtModifiee {
        SPoint nouvelleDestination;
        TypeMouvement nouveauTypeMouvement;
        DirectionMouvement nouvelleDirectionMouvement;

        public SPoint getNouvelleDestination() {
            return nouvelleDestination;
        }

        public void setNouvelleDestination(SPoint nouvelleDestination) {
            this.nouvelleDestination = nouvelleDestination;
        }

        public TypeMouvement getNouveauTypeMouvement() {
            return nouveauTypeMouvement;
        }

        public void setNouveauTypeMouvement(TypeMouvement nouveauTypeMouvement) {
            this.nouveauTypeMouvement = nouveauTypeMouvement;
        }

        public DirectionMouvement getNouvelleDirectionMouvement() {
            return nouvelleDirectionMouvement;
        }

        public void setNouvelleDirectionMouvement(DirectionMouvement nouvelleDirectionMouvement) {
            this.nouvelleDirectionMouvement = nouvelleDirectionMouvement;
        }
    }

}
