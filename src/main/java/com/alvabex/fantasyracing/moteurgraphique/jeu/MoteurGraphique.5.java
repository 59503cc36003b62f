package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.os.Handler;
import android.os.Message;
import android.renderscript.Float2;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurGraphiqueMoteurDeJeuMsgs;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.OrigineEnvoiMsgMoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurNePasTuerLApp;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.sprites.ScrollOnOffSprite;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.stickys.GestionnaireSpritesStickys;
import com.lfk.justweengine.engine.SimpleEngine;
import java.util.Collections;
import java.util.List;

public class MoteurGraphique extends SimpleEngine
                             implements ConnectivityChangeListener,
                                        DeplacementCameraListener,
                                        TourDeJeuListener,
                                        SelectionCasesListener,
                                        LanceurDesListener,
                                        SelectionObjetListener,
                                        AnimationsGestionnaireSpritesObjetsListener,
                                        LiveQueryReceiverListener,
                                        CallbackCloudFunction
{

    public static final String  LOG_TAG = MoteurGraphique.class.getSimpleName();

    //**************************************************************************************************
    //********************************************* ATTRIBUTS ******************************************
    //**************************************************************************************************

    public static final int LARGEUR_CASE = (int)SpritesUtils.TypeSprites.CasePlateau1.getLargeur();
    public static final int HAUTEUR_CASE = (int)SpritesUtils.TypeSprites.CasePlateau1.getHauteur();
    
    protected  GestionnaireSpritesStickys gestionnaireStickys;
    private MoteurDeJeu moteurDeJeu;
    CameraScroll cameraScroll;
    boolean partieCouranteEstEnLigne;
    IndicateurNePasTuerLApp indicateurNePasTuerLApp;

    private ScrollOnOffSprite scrollOnOffSprite;

    /**
     * A value of 1 means no zoom.
     */
    private float facteurZoom=1f;
    private Float2 agrandissementRectSrcPlatFZ1 = new Float2(1f,1f);

    private SPoint bgScroll;
    private SPoint bgScrollCopy;
    boolean enCoursDeDestruction =false;

    /**
     * The indicator may not be created yet, so a null indicator is skipped.
     */
    public void masquerIndicateurNePasTuerLApp() {
        if(indicateurNePasTuerLApp!=null) {
            indicateurNePasTuerLApp.masquerIndicateur();
        }
    }

    /**
     * While enCoursDeDestruction is true, these accessors never touch moteurDeJeu. They return
     * neutral values instead: false, an empty list, null, or 1 for a ranking.
     */
    public boolean joueurEstUnJoueurLocal(long idJoueur){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.joueurEstUnJoueurLocal(idJoueur);
        }else{
            return false;
        }
    }

    /**
     * The destruction check comes first, so getJoueurActif() is not asked for its null teardown
     * value here.
     */
    public boolean joueurActifEstUnJoueurLocal(){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.joueurEstUnJoueurLocal(getJoueurActif().getId());
        }else{
            return false;
        }
    }

    public List<Joueur> recupererListeJoueurs(){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.recupererListeJoueurs();
        }else{
            return Collections.emptyList();
        }
    }

    public Joueur getJoueurActif(){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.getJoueurActif();
        }else{
            return null;
        }
    }

    public Joueur joueurDepuisIndex(int indexDansListe){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.joueurDepuisIndex(indexDansListe);
        }else{
            return null;
        }
    }

    public boolean joueurEstDeplace(Joueur joueur){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.joueurEstDeplace(joueur);
        }else{
            return false;
        }
    }

    /**
     * This is a linear scan that returns the first match. It returns null when no id matches, and
     * always returns null during destruction, because the list is then empty.
     */
    public Joueur joueurDepuisId(long id){
        for(Joueur joueur:recupererListeJoueurs()){
            if(joueur.getId()==id){
                return joueur;
            }
        }
        return null;
    }

    /**
     * During destruction every player reports rank 1.
     */
    public int getClassementJoueur(long pIdJoueur){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.getClassementJoueur(pIdJoueur);
        }else{
            return 1;
        }
    }

    public List<Joueur> recupererListeJoueursOrdonneeSelonclassement(){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.recupererListeJoueursOrdonneeSelonclassement();
        }else{
            return Collections.emptyList();
        }
    }

    public List<AbstractScoreEquipe> recupererListeEquipesOrdonneeSelonclassement(){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.recupererListeEquipessOrdonneeSelonclassement();
        }else{
            return Collections.emptyList();
        }
    }

    /**
     * This reads the id from the sticky whose turn is in progress, not from moteurDeJeu, so it
     * skips the destruction guard.
     */
    public long recupererIdJoueurActif(){
        return  gestionnaireStickys.getSpriteStickyEnCoursDeTour().getId();
    }

    /**
     * During destruction the interaction is dropped without notice and never saved.
     */
    public void mettreCloudInteractionEnSauvegarde(CloudInteraction cloudInteraction){
        if(!enCoursDeDestruction) {
            moteurDeJeu.ajouterCloudInteractionAuxDonneesASauvegarder(cloudInteraction);
        }
    }

    private void creerSpriteIconeScrollOn(){
        scrollOnOffSprite = new ScrollOnOffSprite(this);
        addToSpriteGroup(scrollOnOffSprite);
    }

    public final float getFacteurZoom() {
        return facteurZoom;
    }

    /**
     * Returns the same bgScrollCopy object on every call, refreshed from bgScroll first. Callers
     * must read it right away and not keep it, because the next call overwrites it. Writing to it
     * never moves bgScroll.
     */
    public final SPoint getReadOnlyBgScroll(){
        bgScrollCopy.setX(bgScroll.getX());
        bgScrollCopy.setY(bgScroll.getY());
        return bgScrollCopy;
    }

    public Float2 getAgrandissementRectSrcPlatFZ1() {
        return agrandissementRectSrcPlatFZ1;
    }

    //***************************************************************************************************************
    //*************************************************** camera ****************************************************
    //***************************************************************************************************************

    public void centrerCameraSurPoint(SPoint cible, CameraScroll.CauseDeplacementCamera causeDeplacementCamera,DeplacementCameraListener deplacementCameraListener){
        cameraScroll.initialiserScrollCameraCentrePlateauVersPoint(cible,CameraScroll.ZoneCibleEcran.ZoneCentrale,causeDeplacementCamera,deplacementCameraListener);
    }

    /**
     * A request made while a scroll is already running is dropped, not queued. The listener passed
     * in is then never called.
     */
    public void centrerCameraSurPointSiAucunScroll(SPoint cible, CameraScroll.CauseDeplacementCamera causeDeplacementCamera,DeplacementCameraListener deplacementCameraListener){
        // si n'est pas déjà en cours de scroll
        if(!cameraScroll.isScrollCameraEnCours()) {
            centrerCameraSurPoint(cible,causeDeplacementCamera, deplacementCameraListener);
        }
    }

    /**
     * This passes itself as the listener, with cause CentrerSurStickySurDemandeMoteurJeu, so the
     * end of the scroll reports back to this engine with that cause.
     */
    private void centrerCameraSurStickySurDemandeMoteur(SPoint pointSurLequelCentrer){
        // on recherche on point ce centrage par rapport à la position du sticky
        int deltaCentrageCameraX = (LARGEUR_CASE-(int)SpritesUtils.TypeSprites.Sticky.getLargeur())/2;
        int deltaCentrageCameraY = (HAUTEUR_CASE-(int)SpritesUtils.TypeSprites.Sticky.getHauteur())/2;
        int x = pointSurLequelCentrer.getX()*LARGEUR_CASE + deltaCentrageCameraX + (int)SpritesUtils.TypeSprites.Sticky.getLargeur()/2  ;
        int y = pointSurLequelCentrer.getY()*HAUTEUR_CASE + deltaCentrageCameraY + (int)SpritesUtils.TypeSprites.Sticky.getHauteur()/2  ;

        SPoint point = new SPoint(x,y);

        cameraScroll.initialiserScrollCameraCentrePlateauVersPoint(pointSurLequelCentrer,CameraScroll.ZoneCibleEcran.ZoneCentrale,CameraScroll.CauseDeplacementCamera.CentrerSurStickySurDemandeMoteurJeu,this);
    }

    // au chargement de la partie, on centre la camera sur le sticky
    private void centrerCameraSurStickySurChgtPartie(SPoint pointSurLequelCentrer){

            // on recherche on point ce centrage par rapport à la position du sticky
            int deltaCentrageCameraX = (LARGEUR_CASE-(int)SpritesUtils.TypeSprites.Sticky.getLargeur())/2;
            int deltaCentrageCameraY = (HAUTEUR_CASE-(int)SpritesUtils.TypeSprites.Sticky.getHauteur())/2;
            int x = pointSurLequelCentrer.getX()*LARGEUR_CASE + deltaCentrageCameraX + (int)SpritesUtils.TypeSprites.Sticky.getLargeur()/2  ;
            int y = pointSurLequelCentrer.getY()*HAUTEUR_CASE + deltaCentrageCameraY + (int)SpritesUtils.TypeSprites.Sticky.getHauteur()/2  ;

            SPoint point = new SPoint(x,y);

            cameraScroll.initialiserScrollCameraCentrePlateauVersPoint(pointSurLequelCentrer,CameraScroll.ZoneCibleEcran.ZoneCentrale,CameraScroll.CauseDeplacementCamera.ChargementPartie,this);
    }

    //**************************************************************************************************
    //**********************************************metodes uitils**************************************
    //**************************************************************************************************

    private String recupererObjectIdDuJoueur(long idJoueur){
        Joueur joueur = (Joueur) Joueur.getBox().get(idJoueur);
        String id = joueur.getOnlineId();
        return id;
    }

    //**************************************************************************************************
    //******************************* communications MT entre moteurs **********************************
    //**************************************************************************************************

    private void envoyerMsgMoteurDeJeu(int idMsg, OrigineEnvoiMsgMoteurDeJeu origineEnvoiMsgMoteurDeJeu){
        envoyerMsgMoteurDeJeu(idMsg,origineEnvoiMsgMoteurDeJeu,null,null);
    }

    /**
     * This overload sends no object, only an argument.
     */
    private void envoyerMsgMoteurDeJeu(int idMsg, OrigineEnvoiMsgMoteurDeJeu origineEnvoiMsgMoteurDeJeu,Integer premierArgument){
        envoyerMsgMoteurDeJeu(idMsg,origineEnvoiMsgMoteurDeJeu,null,premierArgument);
    }

    /**
     * The log line runs before the destruction check, so messages that are skipped during teardown
     * are still logged. The message goes to the handler of moteurDeJeu and is handled on that
     * handler's thread, not the caller's.
     */
    private void envoyerMsgMoteurDeJeu(int idMsg, OrigineEnvoiMsgMoteurDeJeu origineEnvoiMsgMoteurDeJeu, Object objet, Integer premierArgument){
        StickyApp.logLocalEtFirebase(LOG_TAG,"MoteurGraphique - MultiThread - ","PdJ envoie msg id : "+ MoteurGraphiqueMoteurDeJeuMsgs.fromId(idMsg) + " arg1 : "+ premierArgument + ", orig : "+origineEnvoiMsgMoteurDeJeu);
        if(!enCoursDeDestruction) {
            Handler handlerMoteurDeJeu = moteurDeJeu.getHandler();
            Message msg = handlerMoteurDeJeu.obtainMessage();
            msg.what = idMsg;
            if (objet != null) {
                msg.obj = objet;
            }
            // arg1 is set only when an argument is given; otherwise it keeps the default of the
            // obtained message. The receiver cannot tell a null argument from a value of 0.
            if (premierArgument != null) {
                msg.arg1 = premierArgument;
            }
            // arg2 always carries the origin id, so the receiver can always tell which path sent
            // the message.
            msg.arg2 = origineEnvoiMsgMoteurDeJeu.getId();
            handlerMoteurDeJeu.sendMessage(msg);
        }else{
            StickyApp.logLocalEtFirebase(LOG_TAG,"MoteurGraphique - MultiThread - ","  -> en cours de destruction : on fait rien");
        }
    }

    //**************************************************************************************************
    //**************************************methodes utiles moteur********************************************
    //**************************************************************************************************
    private TypeInteraction calculerTypeInteractionPourJoueur(long idJoueurEnBaseLocale){
        TypeInteraction typeInteraction = TypeInteraction.Locale;
        // si partie en ligne et (interaction sur un joueur non local ou interaction distante non jouée existante) => interaction à distance
        if( partieCouranteEstEnLigne &&
                ( !moteurDeJeu.joueurEstUnJoueurLocal(idJoueurEnBaseLocale)
                        || CloudInteraction.interactionDistanteNonJoueeExiste(this.getIdPartieCouranteEnLigne()) ) ){
            typeInteraction = TypeInteraction.Distante;
        }
        return typeInteraction;
    }

    public List<SPoint> recupererListeCaseAvecTrouEntre(SPoint from , SPoint to, DirectionMouvement directionMouvement){
        return moteurDeJeu.recupererListeCaseAvecTrouEntre(from ,to,directionMouvement);
    }

}
