package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.chocs.GestionnaireSpritesIndicationsChoc;
import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;
import com.alvabex.fantasyracing.moteurgraphique.choixklaxon.AfficheurChoixKlaxon;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.indicateurclassement.IndicateurClassement;
import com.alvabex.fantasyracing.moteurgraphique.indicateurphasedejeu.IndicateurPhaseDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.indictouradv.IndicateurTourAdv;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.LanceurDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.GestionnaireSpritesObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.AbstractSelectionneurChemin;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurCases;
import com.alvabex.fantasyracing.moteurgraphique.stickys.GestionnaireSpritesStickys;
import com.alvabex.fantasyracing.moteurgraphique.utils.DetecteurMouvements;
import com.lfk.justweengine.engine.GameTextPrinter;
import com.lfk.justweengine.engine.SimpleEngine;

public class MoteurGraphique extends SimpleEngine
        implements ConnectivityChangeListener, DeplacementCameraListener, TourDeJeuListener, SelectionCasesListener,
        LanceurDesListener, SelectionObjetListener, AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener,
        CallbackCloudFunction {

    // ---- Paramètres statiques ----
    static public int NB_COLONNES = 0;
    static public int NB_LIGNES = 0;

    // ---- Les services globaux ----
    private SensorManager sensorManager;
    private Sensor accelerometer;

    // ---- les moteurs ----
    private MoteurDeJeu moteurDeJeu;

    // ---- Les autres propriétés ----
    Canvas canvas = null;

    /**
     * Ce boolean sert à bloquer une action de l'utilisateur sous certaines conditions (animation en cours, scroll camera en cours,...).
     */
    private boolean actionUtilisateurBloquee = false;

    boolean enCoursDeDestruction = false;
    int numeroTourDeJeu = 1;
    int nombreTourDeJeu = 0;
    /**
     * Lock shared between update and draw.
     */
    private final Object lockUpdateDraw = new Objet();

    /**
     * Null means the repop text has not been built yet.
     */
    String infosRepopObjets = null;

    /**
     * Current Y of the first info line; swapped between the base value and the value below the
     * opponent-turn indicator.
     */
    int posYLigne1Infos = 250;
    int posYLigne1InfosBase = 250;
    int posYLigne1InfosSousIndicTourAdv = 250;

    // ---- Sélection d'objets ----
    protected SelectionneurCases selectionneurCases;
    protected AbstractSelectionneurChemin selectionneurChemin;
    protected GestionnaireSpritesObjets gestionnaireSpritesObjets;

    // ---- Stickys (joueurs) ----
    protected GestionnaireSpritesStickys gestionnaireStickys;

    private DetecteurMouvements detecteurMouvements;

    // ---- Les afficheurs ----
    private GestionnaireSpritesIndicationsChoc gestionnaireSpritesIndicationsChoc;

    // ---- Les messages de début de tour ---
    GameTextPrinter printerTourDeJeu;

    LanceurDes lanceurDes;

    ConsoleContextuelle consoleContextuelle;

    GestionnairePhaseChargement gestionnairePhaseChargement;
    CameraScroll cameraScroll;


    AfficheurChoixAction afficheurChoixAction;
    AfficheurChoixKlaxon afficheurChoixKlaxon;

    IndicateurPhaseDeJeu indicateurPhaseDeJeu;
    IndicateurClassement indicateurClassement;
    IndicateurTourAdv indicateurTourAdv;


    /**
     * Applies one engine step to the display. Each block reacts only to the fields set in
     * resultatStepJeu, so a step can log, move a sticky, start a roll, ask for a selection and
     * update board objects at once.
     */
    private void tourDeSynchronisation(ResultatStepJeu resultatStepJeu) {

        // Log
        if (resultatStepJeu.infosALogguer != null) {
            for (String infosALogguer : resultatStepJeu.infosALogguer) {
                logTexteDansConsole(infosALogguer);
            }
        }

        // Gestion de fin de partie
        if (resultatStepJeu.isAfficherFinDePartie()) {
            indicateurPhaseDeJeu.afficherIndicateurFinDePartie();
        }

        // Turn number and turn count change only at the start of a new turn; other steps keep the
        // previous values.
        if (resultatStepJeu.isDebutNouveauTourDeJeu()) {
            numeroTourDeJeu = resultatStepJeu.getNumeroNouveauTourDeJeu();
            nombreTourDeJeu = resultatStepJeu.getNombreTourDeJeu();
        }

        resultatStepJeu.nouveauJoueurEnInteraction.getTarget();
        SPoint lastXY_dansTourDeSynchronisation = resultatStepJeu.centrerCameraSurSticky;

        // Afficher les indications de choc, ou les effacer si demandé
        if (resultatStepJeu.indicationsChocOuRaccourci != null) {
            gestionnaireSpritesIndicationsChoc.afficherIndicationsChoc(resultatStepJeu.indicationsChocOuRaccourci);
        } else if (resultatStepJeu.effacerIndicationChocOuRaccourci) {
            gestionnaireSpritesIndicationsChoc.masquerIndicationsChoc();
        }


        // Lancer de dés
        if (resultatStepJeu.desALancer != null) {

            lanceurDes.setListener(this);

            // Récupérer le modificateur à appliquer et son nombre
            int nbModificateurs = 0;
            ModificateurDes modificateurDes = null;
            if (resultatStepJeu.modificateurDesPourLancer != null) {
                nbModificateurs = resultatStepJeu.modificateurDesPourLancer.second;
                modificateurDes = resultatStepJeu.modificateurDesPourLancer.first;
            }

            // Enregistrer le détecteur de mouvements sur l'accéléromètre
            sensorManager.registerListener(detecteurMouvements, accelerometer, SensorManager.SENSOR_DELAY_UI);

            if (!resultatStepJeu.interactionJoueePourAdversaire) {
                long numeroJoueurEnBase = resultatStepJeu.identifiantLancerDes.getTarget().getIdJoueur();
                String objectIdJoueurDistant = recupererObjectIdDuJoueur(numeroJoueurEnBase);
                final TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(numeroJoueurEnBase);
                lanceurDes.lancerLesDes(resultatStepJeu.identifiantLancerDes.getTarget().getIdentifiantLancer(),
                        typeInteraction, objectIdJoueurDistant,
                        resultatStepJeu.desALancer, nbModificateurs, modificateurDes, resultatStepJeu.getModificateurImplicite(),
                        resultatStepJeu.idCloudInteractionDonneesAssociees, resultatStepJeu.getInfosContextuellesLancerDes());
            } else {
                // Lancer joué pour l'adversaire : c'est le joueur lançant les dés qui interagit
                long idJoueurAyantJouePourAdversaire = resultatStepJeu.getIdJoueurLancantLesDes();
                String objectIdJoueurDistant = recupererObjectIdDuJoueur(idJoueurAyantJouePourAdversaire);
                final TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(idJoueurAyantJouePourAdversaire);
                lanceurDes.lancerLesDes(resultatStepJeu.identifiantLancerDes.getTarget().getIdentifiantLancer(),
                        typeInteraction, objectIdJoueurDistant,
                        resultatStepJeu.desALancer, nbModificateurs, modificateurDes, resultatStepJeu.getModificateurImplicite(),
                        resultatStepJeu.idCloudInteractionDonneesAssociees, true, resultatStepJeu.getInfosContextuellesLancerDes());
            }
        }

        // Sélection de cases
        if (resultatStepJeu.auMoinsUneCaseSelectionnable()) {
            long numeroJoueurEnBase = resultatStepJeu.getIdJoueurSelectionnantCase();
            String objectIdJoueurDistant = recupererObjectIdDuJoueur(numeroJoueurEnBase);
            final TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(numeroJoueurEnBase);
            // Cases are offered with the Naturel automatic-selection state.
            selectionneurCases.ajouterCasesSelectionnables(resultatStepJeu.getDemanderSelectionCases(),
                    objectIdJoueurDistant, typeInteraction,
                    resultatStepJeu.idCloudInteractionDonneesAssociees, SelectionneurCases.EtatSelectionAutomatique.Naturel);
        }

        // Si on a une information sur la position  du sticky en cours, déplacer ce sticky là !
        if (resultatStepJeu.deplacerSticky != null)
        {
            long idJoueurArrivantSurNouvelleCase = resultatStepJeu.deplacerSticky.idJoueur;
            GestionnaireSpritesStickys.TypesJoueurEnSurbrillance typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurLocal;
            // For a remote player the opponent-turn indicator is shown and the first info line
            // moves to posYLigne1InfosSousIndicTourAdv; for a local player the indicator is hidden
            // and the base position is restored.
            if (!moteurDeJeu.joueurEstUnJoueurLocal(idJoueurArrivantSurNouvelleCase)) {
                typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurDistant;
                indicateurTourAdv.afficherIndicateur();
                posYLigne1Infos = posYLigne1InfosSousIndicTourAdv;
            } else {
                indicateurTourAdv.masquerIndicateur();
                posYLigne1Infos = posYLigne1InfosBase;
            }
            gestionnaireStickys.setStickyEnCoursDeJeu(resultatStepJeu.deplacerSticky.idJoueur, typeSurbrillance);
            indicateurClassement.setIdJoueurEnCoursDeJeu(idJoueurArrivantSurNouvelleCase);
            // The target cell is loaded from the box by its id and cast; the sticky is then
            // teleported there rather than animated along a path.
            CaseSelectionnableInformations caseCible = (CaseSelectionnableInformations) CaseSelectionnableInformations.getBox().get(resultatStepJeu.deplacerSticky.caseSelectionnableInformationsId);
            gestionnaireStickys.getSpriteStickyEnCoursDeTour().teleporter(caseCible.getCoordonneesCase());
        }

        // Supprimer le cadeau de la case
        if (resultatStepJeu.caseOuSupprimerObjet != null) {
            gestionnaireSpritesObjets.supprimerSpriteCadeauDeLaCaseSansAnimation(resultatStepJeu.caseOuSupprimerObjet);
        }


        // Afficher le choix de l'action
        if (resultatStepJeu.choixPourAction != null) {
            long numeroJoueurEnBase = resultatStepJeu.choixPourAction.idJoueur;
            String objectIdJoueurDistant = recupererObjectIdDuJoueur(numeroJoueurEnBase);
            final TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(numeroJoueurEnBase);
            afficheurChoixAction.demarrerChoixAction(resultatStepJeu.choixPourAction,
                    typeInteraction, objectIdJoueurDistant,
                    resultatStepJeu.idCloudInteractionDonneesAssociees, resultatStepJeu.idCloudInteractionDeDelegationDonneesAssociees);
        }

        // Afficher le choix du klaxon
        if (resultatStepJeu.isChoixPourKlaxon()) {
            long numeroJoueurEnBase = resultatStepJeu.getIdJoueurChoixPourKlaxon();
            String objectIdJoueurDistant = recupererObjectIdDuJoueur(numeroJoueurEnBase);
            final TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(numeroJoueurEnBase);
            // Reads the choc type from indicationsChocOuRaccourci, so a klaxon choice requires
            // that field to be non-null in the same step.
            afficheurChoixKlaxon.demarrerChoixKlaxon(typeInteraction, objectIdJoueurDistant,
                    resultatStepJeu.indicationsChocOuRaccourci.getTypeChocOuRaccourci(),
                    resultatStepJeu.idCloudInteractionDonneesAssociees, resultatStepJeu.getInfosContextuelles(), resultatStepJeu.getNbKlaxonsPossedes(), resultatStepJeu.isKlaxonPossedesParCoequipiers());
        }

        // Cases sélectionnables par chemin
        if (resultatStepJeu.getCasesSelectionnablesParChemin() != null) {
            long numeroJoueurEnBase = resultatStepJeu.getIdJoueurSelectionnantChemin();
            String objectIdJoueurDistant = recupererObjectIdDuJoueur(numeroJoueurEnBase);
            final TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(numeroJoueurEnBase);
            selectionneurChemin.ajouterCasesSelectionnablesParChemin(resultatStepJeu.getCasesSelectionnablesParChemin(),
                    resultatStepJeu.getOrigineSelectionChemin(), resultatStepJeu.listeContraintesChemin,
                    objectIdJoueurDistant, typeInteraction,
                    resultatStepJeu.idCloudInteractionDonneesAssociees);
        }

        // Objet à animer sur chemin
        Objet.TypeObjet objetAAnimerSurChemin = resultatStepJeu.objetAAnimerSurChemin;

        // Objet à poser sur la case
        if (resultatStepJeu.ajouterObjetAuSol != null) {
            boolean estADoublDetente = resultatStepJeu.ajouterObjetAuSol.isEstADoubleDetente();
            boolean etaitADoublDetente = false;
            // L'objet n'est plus à double détente mais l'était auparavant
            if (!estADoublDetente && resultatStepJeu.ajouterObjetAuSol.isEtaitADoubleDetente()) {
                etaitADoublDetente = true;
            }

            gestionnaireSpritesObjets.ajouterObjetAuSolSansAnimationSiNonPresent(resultatStepJeu.ajouterObjetAuSol.getTypeObjet(), resultatStepJeu.ajouterObjetAuSol.getCoordonneesObstacle(),
                    resultatStepJeu.ajouterObjetAuSol.isEstDetruit(), resultatStepJeu.ajouterObjetAuSol.isEstVisible(), resultatStepJeu.ajouterObjetAuSol.isEstInfecte(),
                    estADoublDetente, etaitADoublDetente, gestionnaireStickys.getIdStickyEnCoursDeTour());
        }
        if (resultatStepJeu.objetAuSolASupprimer != null) {
            for (Pair<SPoint, Objet.TypeObjet> infosObjetASupp : resultatStepJeu.objetAuSolASupprimer) {
                gestionnaireSpritesObjets.supprimerObstacleDeLaCaseSansAnimation(infosObjetASupp.first, TypeObstacle.nomObstacleDepuisObjet(infosObjetASupp.second));
            }
        }
        // Double détente terminée : l'objet n'est pas supprimé visuellement, il passe simplement à une détente
        if (resultatStepJeu.doubleDetenteTermineeSurObjetAuSol != null) {
            for (Pair<SPoint, Objet.TypeObjet> infosObjetASupp : resultatStepJeu.doubleDetenteTermineeSurObjetAuSol) {
                gestionnaireSpritesObjets.passerObjetASimpleDetente(infosObjetASupp.first, TypeObstacle.nomObstacleDepuisObjet(infosObjetASupp.second));
            }
        }
        if (resultatStepJeu.obstaclesAuSolASupprimer != null) {
            for (Pair<SPoint, TypeObstacle.NomObstacle> infosObjetASupp : resultatStepJeu.obstaclesAuSolASupprimer) {
                gestionnaireSpritesObjets.supprimerObstacleDeLaCaseSansAnimation(infosObjetASupp.first, infosObjetASupp.second);
            }
        }

        // Cadeaux, ancienne méthode
        if (resultatStepJeu.cadeauASupprimerDeCase != null) {
            gestionnaireSpritesObjets.supprimerSpriteCadeauDeLaCaseSansAnimation(resultatStepJeu.cadeauASupprimerDeCase);
        }
        if (resultatStepJeu.cadeauxAAjouterAuSol != null) {
            gestionnaireSpritesObjets.creerSpritesCaseCadeauxSiNonPresentsEtSansAnim_old(resultatStepJeu.cadeauxAAjouterAuSol, true);
        }

        // Cadeaux, nouvelle méthode
        if (resultatStepJeu.getListeCadeauxAAjouterAuSol().size() > 0) {
            gestionnaireSpritesObjets.creerSpritesCaseCadeauxSiNonPresentsEtSansAnim(resultatStepJeu.getListeCadeauxAAjouterAuSol(), true);
        }
    }

    /**
     * Returns the signed number of cells from the current sticky to caseCible on each axis,
     * following the direction of the selected move and wrapping around the board edge. With
     * NB_COLONNES = 10, a sticky at x = 8 going right to x = 1 gives (1 + 10) - 8 = 3, and a
     * sticky at x = 1 going left to x = 8 gives -(1 - (8 - 10)) = -3. An axis where both
     * coordinates are equal always gives 0, never a full lap.
     */
    private SPoint calculerDeplacerEnXetY(CaseSelectionnableInformations caseCible) {

        // Calculer vers la gauche ou la droite
        int deplacerEnX = 0;
        if (caseCible.getCoordonneesCase().getX() != gestionnaireStickys.getPositionStickyEnCoursDeTour().getX()) {
            if (((DirectionMouvement) caseCible.getMouvementSelectionne().second).getDirectionMouvementHorizontal() == DirectionMouvementHorizontal.VersLaDroite) {
                if (caseCible.getCoordonneesCase().getX() > gestionnaireStickys.getPositionStickyEnCoursDeTour().getX()) {
                    deplacerEnX = caseCible.getCoordonneesCase().getX() - gestionnaireStickys.getPositionStickyEnCoursDeTour().getX();
                } else {
                    // Target is at or left of the sticky while moving right, so the move crosses
                    // the right edge; adding NB_COLONNES unwraps the target column.
                    deplacerEnX = ((caseCible.getCoordonneesCase().getX() + NB_COLONNES) - gestionnaireStickys.getPositionStickyEnCoursDeTour().getX());
                }
            } else {
                if (caseCible.getCoordonneesCase().getX() < gestionnaireStickys.getPositionStickyEnCoursDeTour().getX()) {
                    deplacerEnX = -(gestionnaireStickys.getPositionStickyEnCoursDeTour().getX() - caseCible.getCoordonneesCase().getX());
                } else {
                    // Mirror of the rightward case: subtracting NB_COLONNES unwraps a target that
                    // lies at or right of the sticky, giving a negative offset.
                    deplacerEnX = -(gestionnaireStickys.getPositionStickyEnCoursDeTour().getX() - (caseCible.getCoordonneesCase().getX() - NB_COLONNES));
                }
            }
        }

        // Calculer en bas ou en haut
        int deplacerEnY = 0;
        if (caseCible.getCoordonneesCase().getY() != gestionnaireStickys.getPositionStickyEnCoursDeTour().getY()) {
            if (((DirectionMouvement) caseCible.getMouvementSelectionne().second).getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeBas) {
                if (caseCible.getCoordonneesCase().getY() > gestionnaireStickys.getPositionStickyEnCoursDeTour().getY()) {
                    deplacerEnY = caseCible.getCoordonneesCase().getY() - gestionnaireStickys.getPositionStickyEnCoursDeTour().getY();
                } else {
                    // Same wrap-around as on X, but across the bottom edge using NB_LIGNES.
                    deplacerEnY = ((caseCible.getCoordonneesCase().getY() + NB_LIGNES) - gestionnaireStickys.getPositionStickyEnCoursDeTour().getY());
                }
            } else {
                if (caseCible.getCoordonneesCase().getY() < gestionnaireStickys.getPositionStickyEnCoursDeTour().getY()) {
                    deplacerEnY = -(gestionnaireStickys.getPositionStickyEnCoursDeTour().getY() - caseCible.getCoordonneesCase().getY());
                } else {
                    deplacerEnY = -(gestionnaireStickys.getPositionStickyEnCoursDeTour().getY() - (caseCible.getCoordonneesCase().getY() - NB_LIGNES));
                }
            }
        }

        return new SPoint(deplacerEnX, deplacerEnY);
    }

    /**
     * Indique si une action de l'utilisateur est permise : aucune action bloquée, aucun scroll caméra,
     * aucun déplacement de sticky, aucune animation d'objet et aucune phase de chargement en cours.
     */
    protected boolean isActionUtilisateurPermise() {
        // Any running activity blocks input: finishing, an explicit block, a camera scroll, a
        // moving sticky, an object animation or a loading phase.
        return !(isFinishing() || actionUtilisateurBloquee || cameraScroll.isScrollCameraEnCours()
                || gestionnaireStickys.unStickyEstEnCoursDeDeplacement() || gestionnaireSpritesObjets.uneAnimationEstEnCours()
                || gestionnairePhaseChargement.estEnPhaseDeChargement()
        );
    }

    @Override
    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    public void draw() {
        // The frame canvas is kept in a field so the overridden getCanvas() returns it; it is null
        // until the first draw().
        canvas = super.getCanvas(); // Conservé pour getCanvas()
        printerTourDeJeu.setCanvas(canvas);
    }

    @Override
    protected void drawAfterSprite() {
        // Shares lockUpdateDraw so the drawing code below runs under the same lock as any other
        // block synchronized on it, and is skipped entirely once enCoursDeDestruction is set.
        synchronized (lockUpdateDraw) {
            if (!enCoursDeDestruction) {
                // Texte des tours de réapparition des objets, calculé une seule fois
                if (infosRepopObjets == null) {
                    StringBuilder str = new StringBuilder("🎁 : ");
                    for (long nbTour : moteurDeJeu.recupererToursRepopObjets()) {
                        str.append(nbTour).append(" - ");
                    }
                    // Cuts the trailing " - " separator. With no repop turns the builder holds
                    // only "🎁 : ", two chars for the emoji plus three, so the text becomes the
                    // emoji alone.
                    infosRepopObjets = str.substring(0, str.length() - 3);
                }

                consoleContextuelle.draw();
            }
        }

    }

}
