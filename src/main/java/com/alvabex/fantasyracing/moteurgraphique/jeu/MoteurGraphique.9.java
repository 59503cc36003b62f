package com.alvabex.fantasyracing.moteurgraphique.jeu;
import android.graphics.Rect;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurGraphiqueMoteurDeJeuMsgs;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.OrigineEnvoiMsgMoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.CinetiqueScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.chocs.GestionnaireSpritesAnimationChocs;
import com.alvabex.fantasyracing.moteurgraphique.chocs.GestionnaireSpritesIndicationsChoc;
import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;
import com.alvabex.fantasyracing.moteurgraphique.choixklaxon.AfficheurChoixKlaxon;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consoleinformative.ConsoleInformative;
import com.alvabex.fantasyracing.moteurgraphique.indicateurclassement.IndicateurClassement;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurLiaisonServeur;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurNePasTuerLApp;
import com.alvabex.fantasyracing.moteurgraphique.indictouradv.IndicateurTourAdv;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.LanceurDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.menusuperieur.BandeauSuperieur;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.GestionnaireSpritesObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.SelectionneurObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.plateaudejeu.DessinateurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.selections.AbstractSelectionneurChemin;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurCases;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.GestionnaireInfobulles;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.TypeInfobulle;
import com.alvabex.fantasyracing.moteurgraphique.stickys.GestionnaireSpritesStickys;
import com.lfk.justweengine.engine.SimpleEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Game board engine. Each frame update() advances the turn sequencing, replays queued input,
 * scrolls the camera and then refreshes every sprite manager, console and indicator, in that
 * order.
 */
public class MoteurGraphique extends SimpleEngine implements ConnectivityChangeListener, DeplacementCameraListener,
        TourDeJeuListener, SelectionCasesListener, LanceurDesListener, SelectionObjetListener,
        AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener, CallbackCloudFunction
{
    /**
     * Once set, update() does nothing; the flag is read under lockUpdateDraw, so a frame never
     * starts after it has been seen set.
     */
    boolean enCoursDeDestruction = false;

    private final Object lockUpdateDraw = new Objet();
    /**
     * Float.MIN_VALUE means "no pending zoom"; any other value is applied by updateScale() on the
     * next frame.
     */
    private float newScale = Float.MIN_VALUE;

    /**
     * Pending background scroll in pixels; scrollBackground() is only called while one of them is
     * non-zero.
     */
    int xScrollBackground = 0;
    int yScrollBackground = 0;

    //Gestionnaires de partie,d'évènements et de données
    private MoteurDeJeu moteurDeJeu;

    //Gestionnaires des vues, animations et effets.
    DessinateurPlateau dessinateurPlateau;
    GestionnaireInfobulles gestionnaireInfobulles;

    //console contextuelle de jeu
    ConsoleContextuelle consoleContextuelle;
    // console informative
    ConsoleInformative consoleInformative;
    //Bandeau supérieur
    BandeauSuperieur bandeauSuperieur;

    InfosTourCourant infosTourCourant;
    //gestionnaire de sélection des cases de la grille
    protected SelectionneurCases selectionneurCases;
    SelectionneurObjets selectionneurObjets;
    //gestionnaire permettant de sélectionner les cases d'un chemin
    protected AbstractSelectionneurChemin selectionneurChemin;
    //Gestionnaires des sprites du jeu
    private GestionnaireSpritesAnimationChocs gestionnaireSpritesAnimationChocs;
    private GestionnaireSpritesIndicationsChoc gestionnaireSpritesIndicationsChoc;
    protected GestionnaireSpritesObjets gestionnaireSpritesObjets;
    protected GestionnaireSpritesStickys gestionnaireStickys;
    IndicateurClassement indicateurClassement;
    IndicateurTourAdv indicateurTourAdv;
    LanceurDes lanceurDes;
    AfficheurChoixAction afficheurChoixAction;
    AfficheurChoixKlaxon afficheurChoixKlaxon;


    IndicateurLiaisonServeur indicateurLiaisonServeur;
    IndicateurNePasTuerLApp indicateurNePasTuerLApp;

    //gérer le changement de phase
    GestionnairePhaseChargement gestionnairePhaseChargement;
    SequencementTourDeJeu sequencementTourDeJeu;

    /**
     * Copy-on-write lists so clicks can be added from other threads while update() iterates them;
     * each frame replays them and then clears them.
     */
    List<ClicManager> clicsToPerforms = new CopyOnWriteArrayList<>();
    List<DoubleClicManager> doubleClicsToPerforms = new CopyOnWriteArrayList<>();
    List<LongClicManager> longClicsToPerforms = new CopyOnWriteArrayList<>();

    /**
     * -1 means no pending request. The request is served once in update() and then reset to -1.
     */
    long afficherInfosContextuelleJoueurId = -1;
    long afficherInfosContextuelleEquipeJoueurId = -1;
    long afficherInfosContextuelleEquipeId = -1;
    /**
     * 0 means the current ranking; any other value is passed on as a ranking offset.
     */
    int deltaclassementInfosContextuelleJoueurAAfficher = 0;
    int deltaclassementInfosContextuelleEquipeAAfficher = 0;
    boolean affichageInfosContextuellesManuel = false;

    CameraScroll cameraScroll;
    CinetiqueScroll cinetiqueScroll = new CinetiqueScroll ();

    private Rect rectSrcPlateau;
    private boolean recalculRectSrcPlateauNecessaire = false;

    /**
     * Queues filled outside update() and emptied at the end of their processing in update().
     */
    List<Pair<InfosContextuelles,Boolean>> infosContextuellesAAfficher = new ArrayList<> ();
    List<InfosContextuelles> infosContextuellesAMasquer = new ArrayList<> ();
    List<List<Pair<SPoint,TypeInfobulle>> > listeInfosbullesAMasquer = new ArrayList<> ();

    @Override
    public void update()
    {
        // The whole frame runs under lockUpdateDraw.
        synchronized (lockUpdateDraw)
        {
            if(!enCoursDeDestruction)
            {
                switch (gestionnairePhaseChargement.getPhaseActuelle())
                {
                    case ChargementMoteurGraphique:
                        updateChgtPartie ();
                        break;
                    case Jeu:
                        switch(sequencementTourDeJeu.getEtatCourant())
                        {
                            case StepJeuALancer:
                                // Advancing right after sending makes the step request go out
                                // once, not on every frame.
                                envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.JouerStep.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.Update);
                                sequencementTourDeJeu.avancerSequencement();
                                break;
                            case ResultatStepJeuPret:
                                // Nothing here changes the state, so tourDeJeu runs again on every
                                // frame until the sequencing leaves ResultatStepJeuPret.
                                tourDeJeu(moteurDeJeu.getResultatStepJeuCalcule());
                                break;
                        }
                        break;
                }

                // Refreshed on every frame, whatever the loading phase.
                infosTourCourant = moteurDeJeu.recupererInfosTourCourant();

                //Effectuer les scrolls
                if(xScrollBackground!=0 || yScrollBackground !=0)
                {
                    scrollBackground();
                }
                if(newScale != Float.MIN_VALUE)
                {
                    updateScale();
                }

                // Replayed on the update thread in a fixed order: simple clicks, then double
                // clicks, then long clicks.
                for(ClicManager clicManager : clicsToPerforms )
                {
                    clicManager.onClic();
                }
                clicsToPerforms.clear();

                for(DoubleClicManager doubleClicManager : doubleClicsToPerforms)
                {
                    doubleClicManager.onDoubleClic();
                }
                doubleClicsToPerforms.clear();

                for(LongClicManager longClicManager : longClicsToPerforms)
                {
                    longClicManager.onLongClic();
                }
                longClicsToPerforms.clear();

                gererRejeuCloudInteraction();

                // Applies any recalculation requested by the user scroll and zoom above.
                if(recalculRectSrcPlateauNecessaire)
                {
                    calculerRectSrcPlateau();
                    recalculRectSrcPlateauNecessaire = false;
                }


                if ( cinetiqueScroll.isMvtCinetiqueEnCours() )
                {
                    cinetiqueScroll.jouerMvtCinetique();
                    // The kinetic scroll is applied with its sign reversed, e.g. a last scroll of
                    // (12, -4) moves the background by (-12, 4).
                    scrollBackground(- cinetiqueScroll.getLastXScroll(), - cinetiqueScroll.getLastYScroll());
                }

                if (cameraScroll.isScrollCameraEnCours())
                {
                    SPoint scroll = cameraScroll.recupererProchainScrollSIlExiste();
                    if(scroll != null)
                    {
                        // The camera step is negated into the pending scroll and then consumed by
                        // scrollBackground().
                        xScrollBackground = -scroll.getX ();
                        yScrollBackground =  -scroll.getY ();
                        BlocageScrollCamera blocageScrollCamera = scrollBackground();
                        // When the board edge stops the scroll on an axis, that axis of the camera
                        // movement ends, so the camera does not keep pushing against the edge.
                        if(blocageScrollCamera.unBlocageEnCours())
                        {
                            if(blocageScrollCamera.blocageEnX)
                            {
                                cameraScroll.terminerScrollX();
                            }
                            if(blocageScrollCamera.blocageEnY)
                            {
                                cameraScroll.terminerScrollY();
                            }
                        }
                    }
                }
                else
                {if(gestionnaireStickys.unStickyEstEnCoursDeDeplacement())
                {
                    // Camera following only happens when no camera scroll is running. A sticky
                    // being moved takes priority over an object the camera is locked on.
                    SPoint bgScrollAAppliquer = gestionnaireStickys.faireSuivreStickyEnCoursDeTourParCamera();
                    if(bgScrollAAppliquer != null)
                    {
                        setBgScroll(bgScrollAAppliquer.getX (), bgScrollAAppliquer.getY());
                    }
                }
                else if(gestionnaireSpritesObjets.cameraVerouilleeSurObjet())
                {
                    SPoint bgScrollAAppliquer = gestionnaireSpritesObjets.faireSuivreObjetVerouilleParCamera ();
                    if(bgScrollAAppliquer != null)
                    {
                        setBgScroll( bgScrollAAppliquer.getX (), bgScrollAAppliquer.getY() );
                    }
                }
                }

                // Checked again because the camera and sticky scrolls run after the first check.
                // Any recalculation they request is applied before the board is updated with
                // rectSrcPlateau.
                if(recalculRectSrcPlateauNecessaire)
                {
                    calculerRectSrcPlateau();
                    recalculRectSrcPlateauNecessaire = false;
                }


                dessinateurPlateau.updatePlateau(rectSrcPlateau);




                //Gérer le déplacements des stickys
                gestionnaireStickys.calculerPositionsDesStickyALEcran();
                //Positionner les indications de combat à l'écran
                gestionnaireSpritesIndicationsChoc.calculerPositionDesIndicationsALEcran();
                //Positionner les animations de combat à l'écran
                gestionnaireSpritesAnimationChocs.calculerPositionDesSpritesALEcran();
                //Animer les sprites dans le plateau
                gestionnaireSpritesObjets.animerLesSpritesObjets();
                //gérer le selectionneur de cases
                selectionneurCases.calculerPositionsDesCasesSelectionnablesALEcran();
                selectionneurChemin.calculerPositionsDesCasesSelectionnablesALEcran();
                //Mettre à jour et animer les infobulles
                gestionnaireInfobulles.update();
                indicateurTourAdv.update();
                bandeauSuperieur.update();
                if(afficherInfosContextuelleJoueurId != -1)
                {
                    if(deltaclassementInfosContextuelleJoueurAAfficher == 0 )
                    {
                        // With a zero delta, the overload without a ranking offset is used.
                        consoleContextuelle.afficherInfosContextuelles(moteurDeJeu.getInfosContextuelleDetailsJoueur(afficherInfosContextuelleJoueurId),
                                affichageInfosContextuellesManuel);
                    }
                    else
                    {
                        InfosContextuelles infosContextuelles = moteurDeJeu.getInfosContextuelleDetailsJoueur(afficherInfosContextuelleJoueurId,
                                deltaclassementInfosContextuelleJoueurAAfficher);
                        consoleContextuelle.afficherInfosContextuelles(infosContextuelles,
                                affichageInfosContextuellesManuel);
                    }
                    //Afficher Equipe joueur en fond si l'on est en équipe
                    if(isPartieCouranteEstEnEquipe())
                    {
                        InfosContextuelles infosContextuellesJoueur;
                        if(deltaclassementInfosContextuelleJoueurAAfficher == 0 )
                        {
                            infosContextuellesJoueur = moteurDeJeu.getInfosContextuelleDetailsEquipeDepuisJoueur(afficherInfosContextuelleJoueurId);
                        }
                        else
                        {
                            infosContextuellesJoueur = moteurDeJeu.getInfosContextuelleDetailsEquipeDepuisJoueur(afficherInfosContextuelleJoueurId,
                                    deltaclassementInfosContextuelleJoueurAAfficher);
                        }
                        consoleContextuelle.ajouterInformationsContextuellesEnArrierePlan(infosContextuellesJoueur);
                    }
                    // The request and its options are reset, so the player is shown once per
                    // request.
                    afficherInfosContextuelleJoueurId = -1;
                    deltaclassementInfosContextuelleJoueurAAfficher = 0;
                    affichageInfosContextuellesManuel = false;
                }

                if(afficherInfosContextuelleEquipeJoueurId != -1 || afficherInfosContextuelleEquipeId != -1)
                {
                    InfosContextuelles infosContextuellesTmp = null;
                    // The player's delta chooses the branch even for team requests. When it is
                    // zero, a request by team id uses the team delta instead and resets it.
                    if(deltaclassementInfosContextuelleJoueurAAfficher == 0)
                    {
                        if(afficherInfosContextuelleEquipeJoueurId != -1)
                        {
                            infosContextuellesTmp = moteurDeJeu.getInfosContextuelleDetailsEquipeDepuisJoueur(afficherInfosContextuelleEquipeJoueurId);
                        }
                        else
                        {
                            infosContextuellesTmp = moteurDeJeu.getInfosContextuelleDetailsEquipe(afficherInfosContextuelleEquipeId, deltaclassementInfosContextuelleEquipeAAfficher);
                            deltaclassementInfosContextuelleEquipeAAfficher = 0;
                        }
                    }
                    else
                    {
                        if(afficherInfosContextuelleEquipeJoueurId != -1)
                        {
                            infosContextuellesTmp = moteurDeJeu.getInfosContextuelleDetailsEquipeDepuisJoueur(afficherInfosContextuelleEquipeJoueurId,
                                    deltaclassementInfosContextuelleJoueurAAfficher);
                        }
                        else
                        {
                            infosContextuellesTmp = moteurDeJeu.getInfosContextuelleDetailsEquipe(afficherInfosContextuelleEquipeId, deltaclassementInfosContextuelleJoueurAAfficher);
                        }
                    }

                    // The team is shown in front. The second entry (index 1) of its information
                    // list is read as a player id, and that player is put behind it.
                    consoleContextuelle.afficherInfosContextuelles(infosContextuellesTmp,
                            affichageInfosContextuellesManuel);

                    //on affiche le joueur actuel en arrière-plan
                    InfosContextuelles infosContextuellesJoueur = moteurDeJeu.getInfosContextuelleDetailsJoueur((long) infosContextuellesTmp.getListeInformations().get(1));
                    consoleContextuelle.ajouterInformationsContextuellesEnArrierePlan(infosContextuellesJoueur);

                    // Only the request that was served is cleared. If both were set, the request
                    // by team id is kept and served on the next frame.
                    if(afficherInfosContextuelleEquipeJoueurId != -1)
                    {
                        afficherInfosContextuelleEquipeJoueurId = -1;
                    }
                    else
                    {
                        afficherInfosContextuelleEquipeId = -1;
                    }
                    deltaclassementInfosContextuelleJoueurAAfficher = 0;
                    affichageInfosContextuellesManuel = false;
                }

                //Infosbulles de Combat/BonusSourit et des vues contextuelles
                if(!infosContextuellesAAfficher.isEmpty())
                {
                    for (Pair<InfosContextuelles, Boolean> infosContextuelles : infosContextuellesAAfficher)
                    {
                        consoleContextuelle.afficherInfosContextuelles(infosContextuelles.first, infosContextuelles.second);
                        // Infobulles with a null type are skipped.
                        if(!infosContextuelles.first.getListeInfobulles().isEmpty())
                        {
                            for(Pair<SPoint,TypeInfobulle> infobulle : infosContextuelles.first.getListeInfobulles())
                            {
                                if(infobulle.second != null)
                                {
                                    gestionnaireInfobulles.afficherInfobulle(infobulle.second, infobulle.first);
                                }
                            }
                        }
                    }
                    infosContextuellesAAfficher.clear();
                }

                //Infosbulles de Combat/BonusSourit et des vues contextuelles
                if(!infosContextuellesAMasquer.isEmpty())
                {
                    for (InfosContextuelles infosAMasquer : infosContextuellesAMasquer)
                    {
                        consoleContextuelle.masquerInfosContextuelles(infosAMasquer);
                        if(!infosAMasquer.getListeInfobulles().isEmpty())
                        {
                            for(Pair<SPoint,TypeInfobulle> infobulle : infosAMasquer.getListeInfobulles())
                            {
                                if(infobulle.second != null)
                                {
                                    gestionnaireInfobulles.masquerInfobulle(infobulle.second, infobulle.first);
                                }
                            }
                        }
                    }
                    infosContextuellesAMasquer.clear();
                }
                else if(listeInfosbullesAMasquer != null)
                {
                    // Pending infobulle lists are only masked on a frame where no contextual
                    // information was queued for masking; otherwise they wait for a later frame.
                    for(List<Pair<SPoint,TypeInfobulle>> listeInfobulle : listeInfosbullesAMasquer)
                    {
                        for(Pair<SPoint,TypeInfobulle> infobulle : listeInfobulle)
                        {
                            if(infobulle.second != null)
                            {
                                gestionnaireInfobulles.masquerInfobulle(infobulle.second, infobulle.first);
                            }
                        }
                    }
                    listeInfosbullesAMasquer.clear();
                }

                //Afficheurs
                if (afficheurChoixAction.isSlideInEnCours())
                {
                    afficheurChoixAction.animerSlideIn();
                }
                else if(afficheurChoixAction.isSlideOutEnCours())
                {
                    afficheurChoixAction.animerSlideOut ();
                }
                // Updated on every frame, whether or not it is sliding.
                afficheurChoixAction.update();

                if (afficheurChoixKlaxon.isSlideInEnCours())
                {
                    afficheurChoixKlaxon.animerSlideIn();
                }
                else if(afficheurChoixKlaxon.isSlideOutEnCours())
                {
                    afficheurChoixKlaxon.animerSlideOut ();
                }

                if(lanceurDes.isSlideInEnCours())
                {
                    lanceurDes.animerSlideIn();
                }
                else if(lanceurDes.isSlideOutEnCours())
                {
                    lanceurDes.animerSlideOut();
                }

                // The object selector is only animated and positioned while a selection is in
                // progress.
                if(selectionneurObjets.isSelectionEnCours())
                {
                    if(selectionneurObjets.isSlideInEnCours())
                    {
                        selectionneurObjets.animerSlideIn();
                    }
                    else if(selectionneurObjets.isSlideOutEnCours())
                    {
                        selectionneurObjets.animerSlideOut();
                    }
                    selectionneurObjets.calculerPositionsDesObjetsSelectionnablesALEcran();
                }

                //Indicateurs
                indicateurClassement.update();
                majIndicateurPerteConnexionServeur();

                // Skipped until the engine has a canvas.
                if (getCanvas() != null)
                {
                    consoleInformative.update();
                    consoleContextuelle.update();
                    indicateurLiaisonServeur.update();
                    indicateurNePasTuerLApp.update();
                }
            }
        }
    }

    /**
     * Hiding the contextual information clears the player, team and obstacle selection.
     */
    public void surMasquageInfosContextuelles() {
        deselectionJoueurEquipeEtObstacle();
    }

    /**
     * Showing a player's information selects that player on the board.
     */
    public void surAffichageInfosContextuellesJoueur(long idJoueur) {
        selectionJoueur(idJoueur);
    }

    /**
     * Showing a team's information selects that team.
     */
    public void surAffichageInfosContextuellesEquipe(long idEquipe) {
        selectionEquipe(idEquipe);
    }

    /**
     * Showing combat information clears any player, team or obstacle selection.
     */
    public void surAffichageInfosContextuellesCombat() {
        deselectionJoueurEquipeEtObstacle();
    }

    public void surAffichageInfosContextuellesPiegeDoubleDetente()
    {
        deselectionJoueurEquipeEtObstacle();
    }

    /**
     * Result of scrollBackground(): for each axis, whether the scroll was stopped, and how. Both
     * flags start false and are only set through the setters, which also record the type.
     */
    private static class BlocageScrollCamera
    {
        boolean blocageEnX;
        TypeBlocageScrollCameraX blocageScrollCameraX;

        boolean blocageEnY;
        TypeBlocageScrollCameraY blocageScrollCameraY;

        BlocageScrollCamera()
        {
            blocageEnX = false;
            blocageEnY = false;
        }

        void setBlocageScrollCameraX(TypeBlocageScrollCameraX blocageScrollCameraX)
        {
            this.blocageEnX = true;
            this.blocageScrollCameraX = blocageScrollCameraX;
        }

        void setBlocageScrollCameraY(TypeBlocageScrollCameraY blocageScrollCameraY)
        {
            this.blocageEnY = true;
            this.blocageScrollCameraY = blocageScrollCameraY;
        }

        /**
         * True if the scroll was stopped on at least one axis.
         */
        boolean unBlocageEnCours()
        { return blocageEnX || blocageEnY; }
    }

}
