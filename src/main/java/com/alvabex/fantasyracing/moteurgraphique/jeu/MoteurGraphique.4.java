package com.alvabex.fantasyracing.moteurgraphique.jeu;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatsStepJeuSynchroPartie;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;
import com.alvabex.fantasyracing.moteurgraphique.choixklaxon.AfficheurChoixKlaxon;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consoleinformative.ConsoleInformative;
import com.alvabex.fantasyracing.moteurgraphique.indicateurclassement.IndicateurClassement;
import com.alvabex.fantasyracing.moteurgraphique.indicateurphasedejeu.IndicateurPhaseDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurLiaisonServeur;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurNePasTuerLApp;
import com.alvabex.fantasyracing.moteurgraphique.indictouradv.IndicateurTourAdv;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.LanceurDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.GestionnaireSpritesObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.SelectionneurObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.AbstractSelectionneurChemin;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteJoueur;
import com.alvabex.fantasyracing.moteurgraphique.stickys.GestionnaireSpritesStickys;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;
import com.lfk.justweengine.engine.SimpleEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 *
 * Moteur graphique du jeu, construit sur l'engine de bas niveau SimpleEngine.
 *
 */
public class MoteurGraphique extends SimpleEngine implements ConnectivityChangeListener, DeplacementCameraListener, TourDeJeuListener, SelectionCasesListener, LanceurDesListener, SelectionObjetListener, AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener, CallbackCloudFunction {

    public static final String LOG_TAG = MoteurGraphique.class.getSimpleName();

    //----  LIENS AVEC AUTRES CLASSES
    private MoteurDeJeu moteurDeJeu;

    //--- ZOOMS
    private float facteurZoom = 1.0f;

    /**
     * Enables replay of synchronisation results and the opponent-turn indicator in
     * updateChgtPartie.
     */
    boolean partieCouranteEstEnLigne;
    String idPartieCouranteEnLigne; // Identifiant de la partie en ligne courante

    /**
     * Fallback value returned by getCurrentFrameRate when the measure is too low.
     */
    private int nbFPSMoyenSessionsPrecedentes;

    // zones d'affichages textuels
    ConsoleInformative consoleInformative;
    ConsoleContextuelle consoleContextuelle;
    AfficheurChoixAction afficheurChoixAction;
    AfficheurChoixKlaxon afficheurChoixKlaxon;
    LanceurDes lanceurDes;

    // caméra et scrolling
    CameraScroll cameraScroll;

    // Repères de joueurs : stickys, classement, système de déroulement des tours de jeu
    protected GestionnaireSpritesStickys gestionnaireStickys;
    IndicateurClassement indicateurClassement;
    IndicateurTourAdv indicateurTourAdv;
    SequencementTourDeJeu sequencementTourDeJeu;

    // plateau, objets et autre
    boolean enCoursDeDestruction = false;
    /**
     * Refreshed from the game engine when a game is loaded.
     */
    int numeroTourDeJeu = 1;
    int nombreTourDeJeu = 0;
    protected GestionnaireSpritesObjets gestionnaireSpritesObjets;
    IndicateurPhaseDeJeu indicateurPhaseDeJeu;
    SelectionneurObjets selectionneurObjets;
    protected AbstractSelectionneurChemin selectionneurChemin;

    // indicateurs liaisons serveur
    IndicateurLiaisonServeur indicateurLiaisonServeur;
    IndicateurNePasTuerLApp indicateurNePasTuerLApp;

    // gestionnaire phase chargement
    GestionnairePhaseChargement gestionnairePhaseChargement;

    // Positions en Y des différents éléments
    int posYLigne1Infos = 250;
    /**
     * posYLigne1Infos switches between these two values depending on whether the opponent-turn
     * indicator is shown.
     */
    int posYLigne1InfosBase = 250;
    int posYLigne1InfosSousIndicTourAdv = 250;

    // HUD : Zone basse - Positions en Y des différents éléments
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MIN_FZ1;
    /**
     * The increment and decrement methods keep the current height between the MIN and MAX bounds.
     */
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1;
    public int hauteurZoneSousPlateauCourante_FZ1;

    //front fond / décor et plateau : recalcul rectangles source est necessaire car modification hauteurZoneSousPlateauCourante_FZ1
    private boolean recalculRectSrcPlateauNecessaire = false;

    // références internes aux mobiles
    private SPoint bgScroll;


    // =================================================================================================================================
    // =================================================================================================================================
    // GESTION CHGT PARTIE
    // -----------------------
    // =================================================================================================================================

    private void updateChgtPartie() {
        boolean phaseChgtPartieTerminee = true; // Indique si le repositionnement automatique de la caméra est lancé ou non

        ResultatsStepJeuSynchroPartie resultatsStepJeuSynchroPartie = moteurDeJeu.getResultatsStepJeuSynchroPartie();

        // UPDATE ON COMPTE LE NOMBRE DE TOURS DE JEU
        ResultatStepJeu resultatStepJeuInitial = moteurDeJeu.getResultatStepJeuCalcule();
        numeroTourDeJeu = moteurDeJeu.numeroDuTour();
        nombreTourDeJeu = moteurDeJeu.nombreDeToursDeJeu();

        // point servant au centrage de la caméra
        SPoint pointCentrageCamera = null;

        // Mise à jour des objets avec détermination du joueur en interaction
        if (partieCouranteEstEnLigne && !resultatsStepJeuSynchroPartie.isEmpty()) {

            // Si le dernier résultat possède une interaction, on force la mise en attente du traitement graphique
            if (resultatsStepJeuSynchroPartie.isDernierResultatPossedeInteraction()) {
                // The step that follows is held back. The final tourDeJeu below is skipped when
                // the last result carries an interaction, so the sequencing must not advance on
                // its own.
                sequencementTourDeJeu.forceEtat(SequencementTourDeJeu.EtatsSequencementTourDeJeu.EnAttenteTraitementStepGraphique);
            } else {
                sequencementTourDeJeu.resetSequencement(); // On repart d'un nouveau pied
            }

            // On ne calcule que le nouveau joueur
            Joueur nouveauJoueurEnInteraction = null;
            Joueur nouveauJoueurPourLequelEstJoueeLInteraction = null;

            // Every synchronisation result is replayed in order before the reverse search. The
            // forward loop keeps the last non-null target as a fallback.
            for (ResultatStepJeu resultatStepJeu : resultatsStepJeuSynchroPartie) {
                tourDeSynchronisation(resultatStepJeu);
                if (resultatStepJeu.nouveauJoueurEnInteraction.getTarget() != null) {
                    nouveauJoueurEnInteraction = resultatStepJeu.nouveauJoueurEnInteraction.getTarget();
                }
            }

            // Parcours inverse des résultats : on retient le dernier résultat désignant un joueur
            ListIterator<ResultatStepJeu> li = resultatsStepJeuSynchroPartie.listIterator(resultatsStepJeuSynchroPartie.size());
            while (li.hasPrevious()) {
                ResultatStepJeu resultatStepJeu = li.previous();
                // Interaction jouée pour le compte d'un autre joueur : la caméra est centrée sur ce dernier
                if (resultatStepJeu.getNouveauJoueurPourLequelEstJoueeLInteraction() != null) {
                    nouveauJoueurPourLequelEstJoueeLInteraction = resultatStepJeu.getNouveauJoueurPourLequelEstJoueeLInteraction();
                    nouveauJoueurEnInteraction = resultatStepJeu.getJoueurJouantLInteractionPourAdversaire();
                    pointCentrageCamera = nouveauJoueurPourLequelEstJoueeLInteraction.getPositionSurPlateau();
                    break; // On arrête dès qu'on a trouvé !!
                } else if (resultatStepJeu.nouveauJoueurEnInteraction.getTarget() != null) {
                    nouveauJoueurEnInteraction = resultatStepJeu.nouveauJoueurEnInteraction.getTarget();
                    pointCentrageCamera = nouveauJoueurEnInteraction.getPositionSurPlateau();
                    break; // On arrête dès qu'on a trouvé !!
                }
            }

            // On a déterminé l'identité du joueur à mettre en surbrillance (selon que le joueur en interaction est local ou distant)
            if (nouveauJoueurPourLequelEstJoueeLInteraction != null) { // On actualise le joueur pour qui c'est le tour
                // l'interaction est jouée pour le compte d'un autre joueur
                GestionnaireSpritesStickys.TypesJoueurEnSurbrillance typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurDistantInteractionLocale;
                // The local or distant test uses the player who plays the interaction, but the
                // sticky and ranking highlight the player it is played for.
                if (!moteurDeJeu.joueurEstUnJoueurLocal(nouveauJoueurEnInteraction.getId())) {
                    // c'est un joueur distant
                    typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurDistant;

                    // Indicateur attente interaction AFFICHAGE
                    indicateurTourAdv.afficherIndicateur();
                    // The first information line moves down under the opponent-turn indicator
                    // while it is shown, and back to the base position when it is hidden.
                    posYLigne1Infos = posYLigne1InfosSousIndicTourAdv;
                } else {

                    // Indicateur attente interaction MASQUAGE
                    indicateurTourAdv.masquerIndicateur();
                    posYLigne1Infos = posYLigne1InfosBase;

                }

                gestionnaireStickys.setStickyEnCoursDeJeu(nouveauJoueurPourLequelEstJoueeLInteraction.getId(), typeSurbrillance);
                indicateurClassement.setIdJoueurEnCoursDeJeu(nouveauJoueurPourLequelEstJoueeLInteraction.getId());
            } else if (nouveauJoueurEnInteraction != null) { // On actualise le joueur pour qui c'est le tour
                // c'est le tour d'un joueur, qui joue lui-même son interaction
                GestionnaireSpritesStickys.TypesJoueurEnSurbrillance typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurLocal;
                if (!moteurDeJeu.joueurEstUnJoueurLocal(nouveauJoueurEnInteraction.getId())) {
                    // c'est un joueur distant
                    typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurDistant;

                    // Indicateur attente interaction AFFICHAGE
                    indicateurTourAdv.afficherIndicateur();
                    posYLigne1Infos = posYLigne1InfosSousIndicTourAdv;
                } else {

                    // Indicateur attente interaction MASQUAGE
                    indicateurTourAdv.masquerIndicateur();
                    posYLigne1Infos = posYLigne1InfosBase;

                }
                gestionnaireStickys.setStickyEnCoursDeJeu(nouveauJoueurEnInteraction.getId(), typeSurbrillance);
                indicateurClassement.setIdJoueurEnCoursDeJeu(nouveauJoueurEnInteraction.getId());
            }

            // On centre la caméra selon le cas qui s'est présenté
            if (pointCentrageCamera != null) {
                centrerCameraSurStickySurChgtPartie(pointCentrageCamera);
                // A camera centring is pending. This marks loading as finished with residual
                // actions, and it blocks the tourDeJeu call below until the centring is done.
                phaseChgtPartieTerminee = false;
            }
        }

        // On créer les sprites des cases cadeaux initiales
        gestionnaireSpritesObjets.creerSpritesCaseCadeauxSiNonPresentsEtSansAnim(moteurDeJeu.recupererListeCasesCadeaux(), true);

        gestionnaireSpritesObjets.creerSpritesCaseCadeauxSiNonPresentsEtSansAnim(moteurDeJeu.recupererListeCasesCadeauxAbsents(), false);

        // On créer les sprites des obstacles initiales
        for (CaseObstacle caseObstacle : moteurDeJeu.recupererListeCaseAvecObstacle()) {

            // Double trigger still holds only while more than one life point remains. It counts as
            // removed only when the current value is 1 or less but the initial value was above 1.
            // Example: initial 2, current 1 gives false and true; initial 1 gives false and false.
            boolean estToujoursADoubleDetente;
            if(caseObstacle.getPointsDeVie() > 1) {
                estToujoursADoubleDetente = true;
            } else {
                estToujoursADoubleDetente = false;
            }
            boolean etaitADoubleDetenteEnDehors;
            if(!estToujoursADoubleDetente && caseObstacle.getPointsDeVieInitial() > 1) {
                etaitADoubleDetenteEnDehors = true; // double detente enlevée
            } else {
                etaitADoubleDetenteEnDehors = false;
            }

            // Traitement spécial pour les pièges et les crottes
            if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
                gestionnaireSpritesObjets.ajouterObjetAuSolSansAnimationSiNonPresent(Objet.TypeObjet.Piege,
                        caseObstacle.getCoordonneesCase(), caseObstacle.isEstDetruit(), caseObstacle.isEstVisible(), caseObstacle.isEstInfecte(),
                        estToujoursADoubleDetente, etaitADoubleDetenteEnDehors, gestionnaireStickys.getIdStickyEnCoursDeTour());
            } else if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Crotte)) {
                gestionnaireSpritesObjets.ajouterObjetAuSolSansAnimationSiNonPresent(Objet.TypeObjet.Crotte,
                        caseObstacle.getCoordonneesCase(), caseObstacle.isEstDetruit(), caseObstacle.isEstVisible(), caseObstacle.isEstInfecte(),
                        estToujoursADoubleDetente, etaitADoubleDetenteEnDehors, gestionnaireStickys.getIdStickyEnCoursDeTour());
            } else {
                gestionnaireSpritesObjets.ajouterObstacleAuSolSansAnimationSiNonPresent(caseObstacle.getTypeObstacle().getNomObstacle(), caseObstacle.getIndexSprite(), caseObstacle.getCoordonneesCase(),
                        caseObstacle.isEstDetruit(), caseObstacle.isEstInfecte());
            }
        }

        // On appelle les actions résultantes seulement s'il n'y a pas de centrage caméra en cours, et :
        // Soit si c'est une partie locale
        // Soit pour une partie en ligne, s'il n'y a aucun résultat de synchronisation ou si le dernier ne possède pas d'interaction
        if ((!partieCouranteEstEnLigne
                || resultatsStepJeuSynchroPartie.isEmpty()
                || !resultatsStepJeuSynchroPartie.isDernierResultatPossedeInteraction())
                && pointCentrageCamera == null) {
            sequencementTourDeJeu.forceEtat(SequencementTourDeJeu.EtatsSequencementTourDeJeu.ResultatStepJeuPret);
            tourDeJeu(resultatStepJeuInitial);
        }

        // On affiche le message de victoire le cas échéant
        if (moteurDeJeu.partieEstTerminee()) {
            indicateurPhaseDeJeu.afficherIndicateurFinDePartie();
        }

        // Terminer chargement moteur graphique. Avec le message indiquant s'il reste ou non des actions à lancer en post-chgt
        if (phaseChgtPartieTerminee) {
            gestionnairePhaseChargement.setChargementMoteurGraphiqueTermine();
        } else {
            gestionnairePhaseChargement.setChargementMoteurGraphiqueTermineAvecActionsResiduelles();
        }
    }

    // =================================================================================================================================
    // =================================================================================================================================
    // GETTERS / SETTERS
    // -----------------------
    // =================================================================================================================================
    public ParametrageDes getParametrageDes() {
        // During destruction, the game engine is not queried and neutral defaults are returned:
        // new dice settings, no team, one player per team, empty lists.
        if (!enCoursDeDestruction) {
            return moteurDeJeu.getParametrageDes();
        } else {
            return new ParametrageDes();
        }
    }

    public boolean isPartieCouranteEstEnLigne() {
        return partieCouranteEstEnLigne;
    }

    public boolean isPartieCouranteEstEnEquipe() {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.partieEstEnEquipe();
        } else {
            return false;
        }
    }

    public int nbJoueursParEquipe() {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.nbJoueursParEquipe();
        } else {
            return 1;
        }
    }

    public List<Joueur> getListeOrdonneeProchainsJoueurs() {
        if (!enCoursDeDestruction) {
            // Callers receive a read-only view and cannot change the engine's list through it.
            return Collections.unmodifiableList(moteurDeJeu.getListeOrdonneeProchainsJoueurs());
        } else {
            return Collections.emptyList();
        }
    }

    public List<Joueur> getListeOrdonneeJoueurs() {
        if (!enCoursDeDestruction) {
            return Collections.unmodifiableList(moteurDeJeu.getListeOrdonneeJoueurs());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns an empty list for a non-team game or during destruction. Players are matched by
     * equality of their team id.
     */
    public List<Joueur> getListeJoueursEquipe(long idEquipe) {
        List<Joueur> liste = new ArrayList<>();
        if (!enCoursDeDestruction) {
            if (isPartieCouranteEstEnEquipe()) {
                for (Joueur joueur : moteurDeJeu.recupererListeJoueurs()) {
                    if (joueur.getEquipe() == idEquipe) {
                        liste.add(joueur);
                    }
                }
            }
        }
        return Collections.unmodifiableList(liste);
    }

    public String getIdPartieCouranteEnLigne() {
        return idPartieCouranteEnLigne;
    }

    /**
     * Renvoie le taux de FPS actuel. Si la mesure est inférieure à la valeur de référence (80 % de la valeur cible si celle-ci est
     * inférieure à la moyenne des sessions précédentes, sinon cette moyenne), on renvoie la moyenne des sessions précédentes.
     */
    public int getCurrentFrameRate() {
        // When the measure falls below the reference, the average of previous sessions is returned
        // instead. Example: target 60 and average 70 give a reference of (long)(60 * 0.8) = 48, so
        // a measure of 40 returns 70. Target 60 and average 50 give a reference of 50, so a
        // measure of 45 returns 50. The cast truncates: 59 * 0.8 = 47.2 gives 47. With an average
        // of 0 and a non-negative target, the reference is 0 and the measure is always returned.
        int fps = getE_current_framerate(); // Mesure actuelle des FPS

        long targettedFPS = getPreferedFrameRate();
        long referenceFPS;
        if (targettedFPS < nbFPSMoyenSessionsPrecedentes) {
            referenceFPS = (long) (targettedFPS * 0.8);
        } else {
            referenceFPS = nbFPSMoyenSessionsPrecedentes;
        }
        if (referenceFPS > fps) {
            fps = nbFPSMoyenSessionsPrecedentes;
        }

        return fps;
    }

    public CameraScroll getCameraScroll() {
        return cameraScroll;
    }

    public ConsoleInformative getConsoleInformative() {
        return consoleInformative;
    }

    public ConsoleContextuelle getConsoleContextuelle() {
        return consoleContextuelle;
    }

    public AfficheurChoixKlaxon getAfficheurChoixKlaxon() { return afficheurChoixKlaxon; }

    public AfficheurChoixAction getAfficheurChoixAction() {
        return afficheurChoixAction;
    }

    public LanceurDes getLanceurDes() {
        return lanceurDes;
    }

    public SelectionneurObjets getSelectionneurObjets() {
        return selectionneurObjets;
    }

    public AbstractSelectionneurChemin getSelectionneurChemin() {
        return selectionneurChemin;
    }

    // =================================================================================================================================
    // =================================================================================================================================
    // GESTION DU HUD REDIMENSIONNABLE
    // -----------------------
    // =================================================================================================================================

    // ### ZONE SOUS PLATEAU ZONE 1 (FZ1) ###

    public void incrementerHauteurZoneSousPlateauCourante_FZ1(int increment, float yTopElement) {
        // The height is capped at HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1, but the background still
        // scrolls by the full increment.
        hauteurZoneSousPlateauCourante_FZ1 += increment;
        hauteurZoneSousPlateauCourante_FZ1 = Math.min(hauteurZoneSousPlateauCourante_FZ1, HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1);
        StickyApp.log(LOG_TAG, "DEBUG_ABC - increment - ", " h : " + hauteurZoneSousPlateauCourante_FZ1 + " (increment " + increment + ")", false);

        // Traitement camera : on décale le fond si le HUD recouvre le joueur actif
        float yTopElementHUD = yTopElement;
        // The effective HUD top is raised by the informative console when it is shown. It is
        // raised by the contextual console only if it overlaps the active sprite horizontally.
        if (consoleInformative.getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche) {
            yTopElementHUD -= consoleInformative.getHauteurSpriteConsoleInformative();
        }
        SpriteJoueur spriteJoueurActif = gestionnaireStickys.getSpriteStickyEnCoursDeTour();
        // Sprite sizes are divided by the zoom factor to compare them with positions, while the
        // scroll offset below is multiplied by it.
        int hauteurSpriteJoueurActif = Math.round(spriteJoueurActif.getHeight() / facteurZoom);
        if (consoleContextuelle.getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche) {
            int largeurSpriteJoueurActif = Math.round(spriteJoueurActif.getWidth() / facteurZoom);
            if (spriteJoueurActif.getPosition().x + largeurSpriteJoueurActif >= consoleContextuelle.getPosition().x
                    && spriteJoueurActif.getPosition().x <= consoleContextuelle.getPosition().x + consoleContextuelle.getLargeurConsole()) {
                yTopElementHUD -= consoleContextuelle.getHauteurSpriteConsole();
            }
        }
        // Scrolls the background only if the HUD top comes within 1.5 sprite heights of the active
        // player's top. Example: sprite at y 400 with height 40 gives a threshold of 460, so a HUD
        // top at 450 scrolls.
        if (yTopElementHUD <= spriteJoueurActif.getPosition().y + hauteurSpriteJoueurActif * 1.5f) {
            bgScroll.addY((int) (increment * facteurZoom));
            // The plateau source rectangles are flagged for recalculation only when the background
            // actually moved.
            recalculRectSrcPlateauNecessaire = true;
        }
    }

    /**
     * The height is floored at HAUTEUR_ZONE_SOUS_PLATEAU_MIN_FZ1. Unlike the increment, shrinking
     * always flags the plateau source rectangles for recalculation.
     */
    public void decrementerHauteurZoneSousPlateauCourante_FZ1(int decrement) {
        hauteurZoneSousPlateauCourante_FZ1 -= decrement;
        hauteurZoneSousPlateauCourante_FZ1 = Math.max(hauteurZoneSousPlateauCourante_FZ1, HAUTEUR_ZONE_SOUS_PLATEAU_MIN_FZ1);
        StickyApp.log(LOG_TAG, "DEBUG_ABC - increment - ", " h : " + hauteurZoneSousPlateauCourante_FZ1 + " (decrement " + decrement + ")", false);
        recalculRectSrcPlateauNecessaire = true;
    }

    // =================================================================================================================================
    // =================================================================================================================================
    // GESTION DE LA CONSOLE ET DES INDICATEURS
    // -----------------------
    // =================================================================================================================================

    public void logTexteDansConsole(String s) {
        // Calls are ignored while the console is null.
        if (consoleInformative != null) {
            consoleInformative.afficherTexte(s);
        }
    }

    public void afficherIndicateurLiaisonServeur() {
        // Calls are ignored while the indicator is null.
        if (indicateurLiaisonServeur != null) {
            indicateurLiaisonServeur.afficherIndicateur();
        }
    }

    public void masquerIndicateurLiaisonServeur() {
        // Calls are ignored while the indicator is null.
        if (indicateurLiaisonServeur != null) {
            indicateurLiaisonServeur.masquerIndicateur();
        }
    }

    public void afficherIndicateurNePasTuerLApp() {
        // Calls are ignored while the indicator is null.
        if (indicateurNePasTuerLApp != null) {
            indicateurNePasTuerLApp.afficherIndicateur();
        }
    }

}
