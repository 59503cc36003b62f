package com.alvabex.fantasyracing.moteurgraphique.jeu;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.chocs.GestionnaireSpritesAnimationChocs;
import com.alvabex.fantasyracing.moteurgraphique.chocs.GestionnaireSpritesIndicationsChoc;
import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;
import com.alvabex.fantasyracing.moteurgraphique.choixklaxon.AfficheurChoixKlaxon;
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
import com.lfk.justweengine.engine.SimpleEngine;
import java.util.List;

/**
 * Graphics engine built on SimpleEngine. It turns each step produced by MoteurDeJeu into display
 * actions: sticky highlighting, dice throws, case and path selection, object and gift sprites, and
 * choc animations. It also receives the camera, selection, dice, object, live-query and cloud
 * callbacks through the interfaces it implements.
 */
public class MoteurGraphique extends SimpleEngine implements

        ConnectivityChangeListener, DeplacementCameraListener, TourDeJeuListener, SelectionCasesListener,
        LanceurDesListener, SelectionObjetListener, AnimationsGestionnaireSpritesObjetsListener,
        LiveQueryReceiverListener, CallbackCloudFunction {



    protected GestionnaireSpritesStickys gestionnaireStickys;
    protected GestionnaireSpritesObjets gestionnaireSpritesObjets;

    /**
     * Turn counters shown to the player. They stay at 1 and 0 until a step reports the start of a
     * new turn.
     */
    int numeroTourDeJeu = 1;
    int nombreTourDeJeu = 0;
    /**
     * Y position of the first info line. It is switched between the base value and the value used
     * when the opponent-turn indicator is shown. With the initial values all three are 250, so
     * switching does not move the line.
     */
    int posYLigne1Infos = 250;
    int posYLigne1InfosBase = 250;
    int posYLigne1InfosSousIndicTourAdv = 250;


    private SensorManager sensorManager;
    private Sensor accelerometer;
    private DetecteurMouvements detecteurMouvements;

    LanceurDes lanceurDes;

    private MoteurDeJeu moteurDeJeu;

    protected SelectionneurCases selectionneurCases;


    private SharedPreferences sharedPreferences;


    IndicateurPhaseDeJeu indicateurPhaseDeJeu;

    IndicateurTourAdv indicateurTourAdv;

    IndicateurClassement indicateurClassement;

    AfficheurChoixAction afficheurChoixAction;

    AfficheurChoixKlaxon afficheurChoixKlaxon;

    SequencementTourDeJeu sequencementTourDeJeu;

    private GestionnaireSpritesIndicationsChoc gestionnaireSpritesIndicationsChoc;

    private GestionnaireSpritesAnimationChocs gestionnaireSpritesAnimationChocs;

    protected AbstractSelectionneurChemin selectionneurChemin;

    /**
     * Copied from the latest non-null step, so it always reflects the last step applied.
     */
    boolean moteurDeJeuEnAttenteNotifFinAnimChoc;


    /**
     * Applies one game-engine step to the display. A null step only resets the sequencing. The
     * sequencing is updated before anything else is drawn. The sticky highlight is set before
     * dice, selections or movements start, so those act on the player just highlighted.
     */
    private void tourDeJeu(ResultatStepJeu resultatStepJeu) {

        if (resultatStepJeu != null) {

            // The step's own rule, given the engine version, decides whether the graphics engine
            // has work to do. If it has none the sequencing restarts; otherwise it moves to its
            // next stage.
            if (!resultatStepJeu.soliciteMoteurGraphique(moteurDeJeu.getVersionMoteur())) {
                sequencementTourDeJeu.resetSequencement();
            } else {
                sequencementTourDeJeu.avancerSequencement();
            }

            if (resultatStepJeu.infosALogguer != null) {
                for (String s : resultatStepJeu.infosALogguer) {
                    logTexteDansConsole(s);
                }
            }

            if (resultatStepJeu.isAfficherFinDePartie()) {

                indicateurPhaseDeJeu.afficherIndicateurFinDePartie();
            }

            if (resultatStepJeu.isDebutNouveauTourDeJeu()) {
                this.numeroTourDeJeu = resultatStepJeu.getNumeroNouveauTourDeJeu();
                this.nombreTourDeJeu = resultatStepJeu.getNombreTourDeJeu();

            }


            // When the preference has never been set, details are shown.
            boolean afficherDetails = sharedPreferences.getBoolean(getResources()
                            .getString(R.string.preference_fen_contextuelle_switch_joueur_auto_key),
                    true);

            if (afficherDetails && moteurDeJeu.getJoueurEnInteraction() != null) {
                afficherInfoscontextuellesJoueurSiConsolecontextuelleAffichee(
                        moteurDeJeu.getJoueurEnInteraction().getId(),
                        true);
            }

            // With no player on whose behalf the interaction is played, the highlight follows the
            // new player in interaction. Otherwise it goes to the player on whose behalf the
            // interaction is played.
            if (resultatStepJeu.getNouveauJoueurPourLequelEstJoueeLInteraction() == null) {


                // A relation with no target leaves the highlight, the ranking indicator and the
                // info line position unchanged.
                if (resultatStepJeu.nouveauJoueurEnInteraction.getTarget() != null) {


                    GestionnaireSpritesStickys.TypesJoueurEnSurbrillance typeSurbrillance =
                            GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurLocal;

                    if (!moteurDeJeu.joueurEstUnJoueurLocal(resultatStepJeu.nouveauJoueurEnInteraction.getTargetId())) {
                        typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurDistant;

                        indicateurTourAdv.afficherIndicateur();

                        // The info lines move below the opponent-turn indicator while it is
                        // visible.
                        posYLigne1Infos = posYLigne1InfosSousIndicTourAdv;

                    } else {

                        indicateurTourAdv.masquerIndicateur();
                        posYLigne1Infos = posYLigne1InfosBase;
                    }


                    gestionnaireStickys.setStickyEnCoursDeJeu(
                            resultatStepJeu.nouveauJoueurEnInteraction.getTargetId(),
                            typeSurbrillance
                    );

                    indicateurClassement.setIdJoueurEnCoursDeJeu(resultatStepJeu.nouveauJoueurEnInteraction.getTargetId());
                }

                if (resultatStepJeu.centrerCameraSurSticky != null) {

                    centrerCameraSurStickySurDemandeMoteur(resultatStepJeu.centrerCameraSurSticky);
                }

            } else {

                // The highlight starts as a distant player with a local interaction. It becomes a
                // plain distant player when the player actually playing the interaction is not
                // local.
                GestionnaireSpritesStickys.TypesJoueurEnSurbrillance typeSurbrillance =
                        GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurDistantInteractionLocale;

                // Locality is tested on the player playing the interaction, while the sticky and
                // ranking below use the player it is played for.
                if (!moteurDeJeu.joueurEstUnJoueurLocal(resultatStepJeu.getJoueurJouantLInteractionPourAdversaire().getId())) {
                    typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurDistant;

                    indicateurTourAdv.afficherIndicateur();

                    posYLigne1Infos = posYLigne1InfosSousIndicTourAdv;

                } else {

                    indicateurTourAdv.masquerIndicateur();
                    posYLigne1Infos = posYLigne1InfosBase;
                }


                gestionnaireStickys.setStickyEnCoursDeJeu(
                        resultatStepJeu.getNouveauJoueurPourLequelEstJoueeLInteraction().getId(),
                        typeSurbrillance
                );

                indicateurClassement.setIdJoueurEnCoursDeJeu(resultatStepJeu.getNouveauJoueurPourLequelEstJoueeLInteraction().getId());

            }



            // New indications replace the shown ones. They are hidden only when no new ones come
            // and the step asks for it. Otherwise the current indications stay.
            if (resultatStepJeu.indicationsChocOuRaccourci != null) {

                gestionnaireSpritesIndicationsChoc.afficherIndicationsChoc(resultatStepJeu.indicationsChocOuRaccourci);
            } else {
                if (resultatStepJeu.effacerIndicationChocOuRaccourci) {

                    gestionnaireSpritesIndicationsChoc.masquerIndicationsChoc();
                }
            }

            if (resultatStepJeu.desALancer != null) {

                // The listener is set again before every throw.
                lanceurDes.setListener(this);



                // Without a modifier pair the throw gets zero modifiers and no modifier type.
                int nbModificateurs = 0;
                ModificateurDes modificateurDes = null;

                if (resultatStepJeu.modificateurDesPourLancer != null) {

                    // The pair holds the modifier type first and its count second.
                    nbModificateurs = resultatStepJeu.modificateurDesPourLancer.second;
                    modificateurDes = resultatStepJeu.modificateurDesPourLancer.first;
                }

                // Registers the accelerometer at UI rate so detecteurMouvements receives device
                // motion while the dice are thrown.
                sensorManager.registerListener(detecteurMouvements, accelerometer,
                        SensorManager.SENSOR_DELAY_UI);




                // In a normal throw the thrower comes from the throw identifier. When the throw is
                // played for an opponent, the thrower comes from the step and the extra true
                // argument marks the throw as played on that opponent's behalf.
                if (!resultatStepJeu.interactionJoueePourAdversaire) {

                    long idJoueurEnBaseLocale = resultatStepJeu.identifiantLancerDes.getTarget().getIdJoueur();

                    String idJoueurEnBaseDistante = recupererObjectIdDuJoueur(idJoueurEnBaseLocale);

                    TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(idJoueurEnBaseLocale);

                    lanceurDes.lancerLesDes(
                            resultatStepJeu.identifiantLancerDes.getTarget().getIdentifiantLancer(),
                            typeInteraction,
                            idJoueurEnBaseDistante,
                            resultatStepJeu.desALancer,
                            nbModificateurs,
                            modificateurDes,
                            resultatStepJeu.getModificateurImplicite(),
                            resultatStepJeu.idCloudInteractionDonneesAssociees,
                            resultatStepJeu.getInfosContextuellesLancerDes());
                } else {

                    long idJoueurEnBaseLocale = resultatStepJeu.getIdJoueurLancantLesDes();
                    String idJoueurEnBaseDistante = recupererObjectIdDuJoueur(idJoueurEnBaseLocale);

                    TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(idJoueurEnBaseLocale);

                    lanceurDes.lancerLesDes(
                            resultatStepJeu.identifiantLancerDes.getTarget().getIdentifiantLancer(),
                            typeInteraction,
                            idJoueurEnBaseDistante,
                            resultatStepJeu.desALancer,
                            nbModificateurs,
                            modificateurDes,
                            resultatStepJeu.getModificateurImplicite(),
                            resultatStepJeu.idCloudInteractionDonneesAssociees,
                            true,
                            resultatStepJeu.getInfosContextuellesLancerDes());
                }
            }

            if (resultatStepJeu.auMoinsUneCaseSelectionnable()) {

                long idJoueurSelectionnant = resultatStepJeu.getIdJoueurSelectionnantCase();

                String idJoueurEnBaseDistante = recupererObjectIdDuJoueur(idJoueurSelectionnant);

                TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(idJoueurSelectionnant);

                // When the selection is played for an opponent and there is at most one candidate
                // list, only the first list is passed and selection is forced automatic. Every
                // other case passes all lists with natural selection.
                if (resultatStepJeu.interactionJoueePourAdversaire && resultatStepJeu.getDemanderSelectionCases().size() <= 1
                        ) {


                    selectionneurCases.ajouterCasesSelectionnables(
                            resultatStepJeu.getDemanderSelectionCases().get(0),
                            idJoueurEnBaseDistante,
                            typeInteraction,
                            resultatStepJeu.idCloudInteractionDonneesAssociees,
                            SelectionneurCases.EtatSelectionAutomatique.Forcee);
                } else {


                    selectionneurCases.ajouterCasesSelectionnables(
                            resultatStepJeu.getDemanderSelectionCases(),
                            idJoueurEnBaseDistante,
                            typeInteraction,
                            resultatStepJeu.idCloudInteractionDonneesAssociees,
                            SelectionneurCases.EtatSelectionAutomatique.Naturel);
                }
            }


            if (resultatStepJeu.deplacerSticky != null) {

                ResultatStepJeu.InformationsDeplacementSticky informationsDeplacementSticky = resultatStepJeu.deplacerSticky;

                // The target case is loaded from the box by id; its selected movement supplies the
                // direction and path for the move.
                CaseSelectionnableInformations caseCible = CaseSelectionnableInformations.getBox().get(informationsDeplacementSticky.caseSelectionnableInformationsId);

                SPoint deplacement = calculerDeplacerEnXetY(caseCible);

                // The selected-movement pair is passed second element first.
                gestionnaireStickys.faireBougerStickyEnCoursDeTour(
                        deplacement.getX(),
                        deplacement.getY(),
                        caseCible.getMouvementSelectionne().second,
                        caseCible.getMouvementSelectionne().first,
                        informationsDeplacementSticky.estUnChoc,
                        informationsDeplacementSticky.estUnDerapage);
            }

            if (resultatStepJeu.caseOuSupprimerObjet != null) {
                gestionnaireSpritesObjets.supprimerSpriteCadeauDeLaCase(resultatStepJeu.caseOuSupprimerObjet);
            }

            if (resultatStepJeu.choixPourAction != null) {

                long idJoueurEnPhaseAction = resultatStepJeu.choixPourAction.idJoueur;

                String idJoueurEnBaseDistante = recupererObjectIdDuJoueur(idJoueurEnPhaseAction);

                TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(idJoueurEnPhaseAction);


                afficheurChoixAction.demarrerChoixAction(resultatStepJeu.choixPourAction,
                        typeInteraction,
                        idJoueurEnBaseDistante,
                        resultatStepJeu.idCloudInteractionDonneesAssociees,
                        resultatStepJeu.idCloudInteractionDeDelegationDonneesAssociees);
            }

            if (resultatStepJeu.isChoixPourKlaxon()) {

                long idJoueur = resultatStepJeu.getIdJoueurChoixPourKlaxon();

                String idJoueurEnBaseDistante = recupererObjectIdDuJoueur(idJoueur);

                TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(idJoueur);


                // Whenever a klaxon choice is requested, this step is expected to carry choc or
                // shortcut indications, because their type is read here.
                afficheurChoixKlaxon.demarrerChoixKlaxon(
                        typeInteraction,
                        idJoueurEnBaseDistante,
                        resultatStepJeu.indicationsChocOuRaccourci.getTypeChocOuRaccourci(),
                        resultatStepJeu.idCloudInteractionDonneesAssociees,
                        resultatStepJeu.getInfosContextuelles(),
                        resultatStepJeu.getNbKlaxonsPossedes(),
                        resultatStepJeu.isKlaxonPossedesParCoequipiers());

            }

            if (resultatStepJeu.getCasesSelectionnablesParChemin() != null) {

                long idJoueurSelectionnant = resultatStepJeu.getIdJoueurSelectionnantChemin();

                String idJoueurEnBaseDistante = recupererObjectIdDuJoueur(idJoueurSelectionnant);

                TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(idJoueurSelectionnant);

                selectionneurChemin.ajouterCasesSelectionnablesParChemin(resultatStepJeu.getCasesSelectionnablesParChemin(),
                        resultatStepJeu.getOrigineSelectionChemin(),
                        resultatStepJeu.listeContraintesChemin,
                        idJoueurEnBaseDistante,
                        typeInteraction,
                        resultatStepJeu.idCloudInteractionDonneesAssociees
                );
            }

            if (resultatStepJeu.objetAAnimerSurChemin != null) {

                gestionnaireSpritesObjets.ajouterObjetEtLancerMouvement(resultatStepJeu.objetAAnimerSurChemin,
                        resultatStepJeu.getOrigineSelectionChemin(),
                        resultatStepJeu.cheminAnimationObjet);

                // While an object travels along a path, the current player's sticky is made
                // non-collidable.
                gestionnaireStickys.rendreStickyNonCollisionnable(resultatStepJeu.nouveauJoueurEnInteraction.getTarget());

            }

            if (resultatStepJeu.ajouterObjetAuSol != null) {

                // The dropped object is tied to the sticky currently playing its turn.
                gestionnaireSpritesObjets.ajouterObjetAuSolEtLancerAnimation(resultatStepJeu.ajouterObjetAuSol, gestionnaireStickys.getIdStickyEnCoursDeTour());
            }

            if (resultatStepJeu.getRaccourciAInfecter() != null) {

                gestionnaireSpritesObjets.infecterOuDesinfecterRaccourci(resultatStepJeu.getRaccourciAInfecter(), resultatStepJeu.isRaccourciEstInfecte());
            }

            if (resultatStepJeu.objetAuSolASupprimer != null) {

                for (final Pair<SPoint, Objet.TypeObjet> infosObjetASupp : resultatStepJeu.objetAuSolASupprimer) {

                    gestionnaireSpritesObjets.supprimerObstacleDeLaCase(
                            infosObjetASupp.first,
                            TypeObstacle.nomObstacleDepuisObjet(infosObjetASupp.second));

                }
            }

            // These objects stay on the board and only switch to simple-trigger display.
            if (resultatStepJeu.doubleDetenteTermineeSurObjetAuSol != null) {
                for (final Pair<SPoint, Objet.TypeObjet> infosObjetASupp : resultatStepJeu.doubleDetenteTermineeSurObjetAuSol) {

                    gestionnaireSpritesObjets.passerObjetASimpleDetente(infosObjetASupp.first,
                            TypeObstacle.nomObstacleDepuisObjet(infosObjetASupp.second));
                }

            }

            if (resultatStepJeu.obstaclesAuSolASupprimer != null) {

                for (final Pair<SPoint, TypeObstacle.NomObstacle> infosObjetASupp : resultatStepJeu.obstaclesAuSolASupprimer) {


                    // Walls are not removed directly; they play a destruction animation instead.
                    if (infosObjetASupp.second != TypeObstacle.NomObstacle.Mur) {
                        gestionnaireSpritesObjets.supprimerObstacleDeLaCase(
                                infosObjetASupp.first,
                                infosObjetASupp.second);
                    } else {
                        gestionnaireSpritesObjets.declencherAnimDestructionMur(infosObjetASupp.first);
                    }

                }
            }

            if (resultatStepJeu.cadeauASupprimerDeCase != null) {
                gestionnaireSpritesObjets.supprimerSpriteCadeauDeLaCase(resultatStepJeu.cadeauASupprimerDeCase);
            }


            // Both gift sources are handled in the same step. The list getter must not return
            // null, because isEmpty is called on it without a check.
            if (resultatStepJeu.cadeauxAAjouterAuSol != null) {
                gestionnaireSpritesObjets.creerSpritesCaseCadeauxAvecAnim_old(resultatStepJeu.cadeauxAAjouterAuSol);
            }

            if (!resultatStepJeu.getListeCadeauxAAjouterAuSol().isEmpty()) {
                gestionnaireSpritesObjets.creerSpritesCaseCadeauxAvecAnim(resultatStepJeu.getListeCadeauxAAjouterAuSol());
            }

            List<SPoint> listeChocsSurCases = resultatStepJeu.getChocsSurCases();
            List<TypeAnimationChoc> typeAnimationChocList = resultatStepJeu.getListeTypeAnimationChoc();
            moteurDeJeuEnAttenteNotifFinAnimChoc = resultatStepJeu.isMoteurDeJeuEnAttenteDeNotifFinAnimChoc();



            // Each choc case uses the animation type at the same index when the list is long
            // enough, and otherwise the step's single type. For example, 3 cases with 2 types give
            // the third case the single type.
            if (listeChocsSurCases != null) {

                for (int i = 0; i < listeChocsSurCases.size(); i++) {
                    SPoint coordonneesCase = listeChocsSurCases.get(i);

                    if (typeAnimationChocList != null && typeAnimationChocList.size() > i) {

                        gestionnaireSpritesAnimationChocs.afficherChocSurCase(coordonneesCase,
                                typeAnimationChocList.get(i), true);
                    } else {

                        gestionnaireSpritesAnimationChocs.afficherChocSurCase(coordonneesCase,
                                resultatStepJeu.getTypeAnimationChoc(), true);
                    }
                }
            }

            // Players get a choc animation only when the first listed type is Choc, whatever the
            // later entries are. When the list is null or empty, the step's single type decides
            // instead.
            boolean animChocSurJoueurs = false;

            if (typeAnimationChocList != null && typeAnimationChocList.size() > 0) {
                if (typeAnimationChocList.get(0).equals(TypeAnimationChoc.Choc)) {
                    animChocSurJoueurs = true;
                }
            } else if (resultatStepJeu.getTypeAnimationChoc() != null &&
                    resultatStepJeu.getTypeAnimationChoc().equals(TypeAnimationChoc.Choc)) {
                animChocSurJoueurs = true;
            }

            if (animChocSurJoueurs) {
                List<Long> listeIdsJoueursSubissantChoc = resultatStepJeu.getIdJoueursSubissantChoc();
                if (listeIdsJoueursSubissantChoc != null) {
                    // A null id list means no player animation, even when the type is Choc.
                    for (long idJoueur : listeIdsJoueursSubissantChoc) {

                        gestionnaireStickys.declencherAnimationChocJoueur(idJoueur);
                    }
                }


            }

        } else {
            sequencementTourDeJeu.resetSequencement();
        }
    }

}
