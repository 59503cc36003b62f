/*
 * Captures debug snapshots of a game in progress and stores them as ObjectBox entities. Static
 * add* methods can be called at any time without an instance. They append JSON records about
 * gestures, played, created, incoherent or failing cloud interactions, and publication attempts to
 * static caches shared by the whole process. The protected constructor serializes the players,
 * obstacle squares, gift squares and turn state of a StickyPartie. It then moves every cached
 * record into this instance's lists and empties the caches, so each snapshot holds only what
 * accumulated since the previous one. The assembled JSON is kept in infosJSON and returned by
 * toString, and the box used to persist entities is looked up lazily when first needed.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.NombreUtilObjetsJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurgraphique.jeu.GestureListener;
import com.lfk.justweengine.info.UIdefaultData;
import com.parse.ParseUser;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class StickyPartieDebugInfo {
    /**
     * Written into each snapshot's JSON under debugInfosVersion, alongside the data laid out
     * below.
     */
    private static final int DEBUG_INFOS_VERSION = 3;
    @Id long id;
    /**
     * Serialized JSON object with one entry per player, filled by the snapshot constructor;
     * infosObstacle and infosCadeaux hold the same kind of string for the board squares.
     */
    String infosJoueurs;

    String infosObstacle;

    String infosCadeaux;

    ToOne<CloudInteraction> lastInteraction;
    ToOne<ResultatStepJeu> resultatStepJeu;

    int tourActuel;
    int nbDeTours;
    int nbDeLignes;
    int indexJoueurActif;
    /**
     * Id of the active player at snapshot time, or -1 when the game had none.
     */
    long idJoueurActif;
    String stepJeuCourant;

    String crashId;
    long stickyPartieId;

    ToOne<StickyPartie> stickyPartie;
    String deviceToken;

    /**
     * Instance copies of the static caches, taken when the snapshot is built; the caches
     * themselves are cleared right after the copy.
     */
    List<JSONObject> listeIdCloudInteractionsJouees;
    List<JSONObject> infosCICreesEtIncoherentes;

    List<JSONObject> gestureEvents;
    List<JSONObject> infosServicePublicationCI;

    /**
     * Static caches shared by every caller and every instance; each add* call makes them grow, and
     * only the snapshot constructor empties them, moving their content into the new instance.
     */
    static List<JSONObject> cache_listeIdCloudInteractionsJouees = new ArrayList<>();
    static List<JSONObject> cache_infosCICreesEtIncohenres = new ArrayList<>();
    static List<JSONObject> cache_infosServicePublicationCI = new ArrayList<>();
    static List<JSONObject> cache_interactionCloudManagerRecepPublic = new ArrayList<>();

    static List<JSONObject> cache_gestureEvents = new ArrayList<>();
    /**
     * Unlike the caches above, it is never cleared, so every snapshot after setDeviceToken repeats
     * the same token.
     */
    static String cache_deviceToken = "";

    /**
     * Complete JSON text of the snapshot, including the drained caches; returned as is by
     * toString.
     */
    String infosJSON;
    /**
     * Set by setDemarragePartie and reset by the next snapshot, so only one snapshot reports true
     * per call.
     */
    static boolean demarragePartie = false;

    /**
     * Shared box, created on first use by init or getBox.
     */
    private static Box<StickyPartieDebugInfo> stickyPartieDebugInfoBox = null;

    // Store reference required by ObjectBox relations
    transient BoxStore __boxStore;

    /**
     * Binds the three to-one relations to this entity before ensuring the static box exists.
     */
    public StickyPartieDebugInfo() {
        lastInteraction = new ToOne<>(this, StickyPartieDebugInfo_.lastInteraction);
        resultatStepJeu = new ToOne<>(this, StickyPartieDebugInfo_.resultatStepJeu);
        stickyPartie = new ToOne<>(this, StickyPartieDebugInfo_.stickyPartie);
        init();
    }

    /**
     * Field-by-field constructor: it uses the relation holders it is given for resultatStepJeu and
     * lastInteraction and creates only the stickyPartie holder itself. It neither reads nor clears
     * any static cache.
     */
    public StickyPartieDebugInfo(long id, String infosJoueurs, String infosObstacle, String infosCadeaux, ToOne<ResultatStepJeu> resultatStepJeu, ToOne<CloudInteraction> lastInteraction,
                                 int tourActuel, int nbDeTours, int nbDeLignes, int indexJoueurActif,
                                 long idJoueurActif, String stepJeuCourant, String crashId, String deviceToken) {
        stickyPartie = new ToOne<>(this, StickyPartieDebugInfo_.stickyPartie);
        init();
        this.id = id;
        this.infosJoueurs = infosJoueurs;
        this.infosObstacle = infosObstacle;
        this.infosCadeaux = infosCadeaux;
        this.resultatStepJeu = resultatStepJeu;
        this.lastInteraction = lastInteraction;
        this.tourActuel = tourActuel;
        this.nbDeTours = nbDeTours;
        this.nbDeLignes = nbDeLignes;
        this.indexJoueurActif = indexJoueurActif;
        this.idJoueurActif = idJoueurActif;
        this.stepJeuCourant = stepJeuCourant;
        this.crashId = crashId;
        this.deviceToken = deviceToken;
    }

    /**
     * Builds a snapshot from the live game. The relations point at the given step result and last
     * interaction; when either is null, the JSON gets the string "null" in its place. Each section
     * reuses channel_name as a scratch object and replaces it before the next section. The later
     * sections put the object itself into jsonObject, so each of them needs its own instance.
     */
    protected StickyPartieDebugInfo(StickyPartie stickyPartie, ResultatStepJeu resultatStepJeu, CloudInteraction lastInteraction) throws JSONException {
        this.lastInteraction = new ToOne<>(this, StickyPartieDebugInfo_.lastInteraction);
        this.resultatStepJeu = new ToOne<>(this, StickyPartieDebugInfo_.resultatStepJeu);
        this.stickyPartie = new ToOne<>(this, StickyPartieDebugInfo_.stickyPartie);
        init();
        infosJoueurs = "";
        JSONObject jsonObject = new JSONObject();
        JSONObject channel_name = new JSONObject();

        this.resultatStepJeu.setTarget(resultatStepJeu);
        if(resultatStepJeu != null) {
            // The step result serializes itself according to the game's moteurVersion.
            jsonObject.put("resultatStepJeu", resultatStepJeu.toJSON(stickyPartie.moteurVersion));
        }else{
            jsonObject.put("resultatStepJeu", "null");
        }
        this.lastInteraction.setTarget(lastInteraction);
        if(lastInteraction != null){
            jsonObject.put("lastInteraction",lastInteraction.getObjectId());
        }else{
            jsonObject.put("lastInteraction","null");
        }

        // Advanced only in one-versus-one games, where it suffixes the player keys.
        int indexJoueur = 0;
        for(Joueur joueur : stickyPartie.getListeJoueurs()){
            JSONObject jsonJoueur = new JSONObject();
            jsonJoueur.put("nom",joueur.getNom());
            jsonJoueur.put("id",joueur.getId());
            jsonJoueur.put("onlineId",joueur.getOnlineId());
            jsonJoueur.put("sexe",joueur.getSexe().name());
            jsonJoueur.put("nombreTours",joueur.getNombreTours());
            jsonJoueur.put("detailsScore",joueur.getDetailsScore());
            jsonJoueur.put("bmoc",joueur.getBonusMalusObtentionCadeau().name());
            jsonJoueur.put("idVLO",joueur.getIdVersionListeObjet());
            jsonJoueur.put("bmss",joueur.getBonusMalusScoreSimule());
            jsonJoueur.put("nvCalice",joueur.getNiveauCaliceDeSang());
            jsonJoueur.put("deblNvCalice",joueur.getDetailsCaliceDeSang());
            jsonJoueur.put("pers",joueur.getPersonnage().getId());
            jsonJoueur.put("pos",joueur.getPositionSurPlateau().toStringLight());
            jsonJoueur.put("etatDsTour",joueur.getEtatDsLeTour().name());
            jsonJoueur.put("eq",joueur.getEquipe());

            JSONObject objetsJoueurs = new JSONObject();
            // Item types are listed under obj_0, obj_1 and so on, in list order.
            List<Objet> listeObjets = joueur.getListeObjets(stickyPartie, false);
            for (int i = 0; i < listeObjets.size(); i++) {
                objetsJoueurs.put("obj_"+i,listeObjets.get(i).getTypeObjet().name());
            }

            jsonJoueur.put("objets",objetsJoueurs);
            jsonJoueur.put("poison",joueur.estEmpoisonne());
            jsonJoueur.put("dernDep",joueur.getDernierDeplacement().name());
            jsonJoueur.put("aDejaJoue",joueur.isaDejaJoue());
            jsonJoueur.put("posPremTour",joueur.getPositionPremierTourDeJeu());
            jsonJoueur.put("nbMorsEnC",joueur.getNbMorsuresEnCours());
            jsonJoueur.put("aPest",joueur.aPestifere());
            jsonJoueur.put("aUtAimeKDO",joueur.isaUtiliseAimeLesCadeaux());
            jsonJoueur.put("aimeKDOTraite",joueur.isAimeLesCadeauxTraite());
            jsonJoueur.put("bonFDP",joueur.isBonusFinDePartie());
            jsonJoueur.put("VM",joueur.getVersionMoteur());


            // The next four blocks turn lists into objects keyed by prefix and index; for example,
            // three parchment ids become parch_0, parch_1 and parch_2.
            JSONObject reglesSpeBonus = new JSONObject();
            for (int i = 0; i < joueur.getListeReglesSpesBonus().size(); i++) {
                reglesSpeBonus.put("regleSpe_"+i, joueur.getListeReglesSpesBonus().get(i));
            }
            jsonJoueur.put("reglesSpeBonus",reglesSpeBonus);

            JSONObject idsParchemins = new JSONObject();
            for (int i = 0; i < joueur.getIdsParchemins().size(); i++) {
                idsParchemins.put("parch_"+i, joueur.getIdsParchemins().get(i));
            }
            jsonJoueur.put("idsParchemins",idsParchemins);

            JSONObject idsObstaclesSubis = new JSONObject();
            for (int i = 0; i < joueur.getIdsCaseObstaclesSubies().size(); i++) {
                idsObstaclesSubis.put("obs_"+i, joueur.getIdsCaseObstaclesSubies().get(i));
            }
            jsonJoueur.put("idsObsSubis",idsObstaclesSubis);

            JSONObject nbsUtilsObjJoueurs = new JSONObject();
            for (int i = 0; i < joueur.getListeNombreUtilObjetsJoueur().size(); i++) {
                NombreUtilObjetsJoueur nombreUtilObjetsJoueur = joueur.getListeNombreUtilObjetsJoueur().get(i);
                nbsUtilsObjJoueurs.put("nbUtilObj_"+i, nombreUtilObjetsJoueur.toJson());
            }
            jsonJoueur.put("nbUtilsObjs",nbsUtilsObjJoueurs);

            // JSONObject.put replaces an existing key. Outside one-versus-one, two players with
            // the same name therefore leave only the last one's entry. In one-versus-one the key
            // gets the running index, so two players named Ana become Ana_0 and Ana_1.
            if(!stickyPartie.partieEnUnContreUn){
                channel_name.put(joueur.getNom(),jsonJoueur);
            }
            else{
                channel_name.put(joueur.getNom() + "_" + indexJoueur,jsonJoueur);
                indexJoueur++;
            }
        }
        // The player section is stored twice: in the infosJoueurs field and inside the full JSON.
        jsonObject.put("infosJoueur",infosJoueurs = channel_name.toString());
        channel_name = new JSONObject();
        for(CaseObstacle caseObstacle : stickyPartie.listeCasesObstacles){
            JSONObject jsonCaseObstacle = new JSONObject();
            jsonCaseObstacle.put("obs",caseObstacle.getTypeObstacle().getNomObstacle().name());
            jsonCaseObstacle.put("pos",caseObstacle.getCoordonneesCase().toStringLight());
            jsonCaseObstacle.put("estDetr",caseObstacle.isEstDetruit());
            jsonCaseObstacle.put("estInf",caseObstacle.isEstInfecte());
            jsonCaseObstacle.put("estVis",caseObstacle.isEstVisible());
            jsonCaseObstacle.put("pdv",caseObstacle.getPointsDeVie());
            jsonCaseObstacle.put("pdvInit",caseObstacle.getPointsDeVieInitial());
            jsonCaseObstacle.put("stickypartieid",caseObstacle.getStickyPartieId());
            jsonCaseObstacle.put("id",caseObstacle.getId());

            // Keyed by obstacle id, so two squares sharing an id would leave only the last one.
            channel_name.put("obs_"+caseObstacle.getId(),jsonCaseObstacle);
        }
        jsonObject.put("infosObstacle",infosObstacle = channel_name.toString());
        channel_name = new JSONObject();
        for(CaseCadeau caseCadeau : stickyPartie.listeCasesCadeaux){
            JSONObject jsonCaseCadeau = new JSONObject();
            jsonCaseCadeau.put("pos",caseCadeau.getCoordonneesCase().toStringLight());
            jsonCaseCadeau.put("stickypartieid",caseCadeau.getStickyPartieId());
            jsonCaseCadeau.put("id",caseCadeau.getId());
            jsonCaseCadeau.put("indexSprite",caseCadeau.getIndexSprite());
            jsonCaseCadeau.put("typeCadeau",caseCadeau.getTypeCadeauSurCase().name());
            jsonCaseCadeau.put("estPresent",caseCadeau.isCadeauEstPresent());

            // Keyed by gift id, with the same overwrite rule as obstacles.
            channel_name.put("kdo_"+caseCadeau.getId(),jsonCaseCadeau);
        }
        jsonObject.put("infosCadeaux",infosCadeaux = channel_name.toString());

        // Each assignment both fills the entity field and yields the value written into the JSON.
        jsonObject.put("tourActuel",tourActuel = stickyPartie.numeroTourCourant);
        jsonObject.put("nbDeTours",nbDeTours = stickyPartie.nbToursDeJeu);
        if(stickyPartie.getJoueurActif() != null) {
            jsonObject.put("idJoueurActif", idJoueurActif = stickyPartie.getJoueurActif().getId());
        }
        else{
            // The field gets -1L and the JSON gets -1, so both report the absence of an active
            // player the same way.
            idJoueurActif = -1l;
            jsonObject.put("idJoueurActif", -1);
        }
        jsonObject.put("indexJoueurActif",indexJoueurActif = stickyPartie.indexJoueurActif);
        jsonObject.put("stepJeuCourant",stepJeuCourant = stickyPartie.getStepJeuCourant().name());
        jsonObject.put("nbDeLignes",nbDeLignes = stickyPartie.nbLignes);
        jsonObject.put("nbDeJoueurs",stickyPartie.getNbJoueurs());
        jsonObject.put("stickyPartieId",stickyPartie.id);
        jsonObject.put("stickyPartieOnlineId",stickyPartie.onlineId);
        jsonObject.put("debugInfosVersion",DEBUG_INFOS_VERSION);

        // Copy, then clear: the records move from the process-wide cache into this snapshot, and
        // the next snapshot starts from an empty cache. The three caches below follow the same
        // pattern.
        listeIdCloudInteractionsJouees = new ArrayList<>();
        listeIdCloudInteractionsJouees.addAll(cache_listeIdCloudInteractionsJouees);
        cache_listeIdCloudInteractionsJouees.clear();

        channel_name = new JSONObject();
        for(int i = 0; i < listeIdCloudInteractionsJouees.size(); i++){
            JSONObject objCI = listeIdCloudInteractionsJouees.get(i);
            // Entries keep cache order, so ci_0 is the oldest record since the previous snapshot.
            channel_name.put("ci_" + i,objCI);
        }
        jsonObject.put("listeCIsJouees",channel_name);

        infosCICreesEtIncoherentes = new ArrayList<>();
        // This cache collects created-and-posted, incoherent, evolving-incoherence and failure
        // records. Their flags tell them apart: postee, inco, evolInco, erreurPubli or
        // erreurVerifCIExiste.
        infosCICreesEtIncoherentes.addAll(cache_infosCICreesEtIncohenres);
        cache_infosCICreesEtIncohenres.clear();

        channel_name = new JSONObject();
        for(int i = 0; i < infosCICreesEtIncoherentes.size(); i++){
            JSONObject objCI = infosCICreesEtIncoherentes.get(i);
            channel_name.put("infoCi_" + i,objCI);
        }
        jsonObject.put("listeCICreees",channel_name);

        gestureEvents = new ArrayList<>();
        gestureEvents.addAll(cache_gestureEvents);
        cache_gestureEvents.clear();

        channel_name = new JSONObject();
        for(int i = 0; i < gestureEvents.size(); i++){
            JSONObject objGE = gestureEvents.get(i);
            channel_name.put("gestEvent_" + i,objGE);
        }
        jsonObject.put("listeGestEvents",channel_name);

        infosServicePublicationCI = new ArrayList<>();
        infosServicePublicationCI.addAll(cache_infosServicePublicationCI);
        cache_infosServicePublicationCI.clear();

        channel_name = new JSONObject();
        for(int i = 0; i < infosServicePublicationCI.size(); i++){
            JSONObject objPI = infosServicePublicationCI.get(i);
            channel_name.put("publCI_" + i, objPI);
        }
        jsonObject.put("listeInfosPublicCI",channel_name);

        // The cached token is copied into the field and the JSON, but not cleared.
        jsonObject.put("deviceToken",deviceToken = cache_deviceToken);
        // The username is added only when a Parse user is logged in; otherwise the key is absent.
        if(ParseUser.getCurrentUser() != null){
            jsonObject.put("username", ParseUser.getCurrentUser().getUsername());
        }
        jsonObject.put("demarragePartie",demarragePartie);
        // Reset so that only this snapshot reports the start flag.
        demarragePartie = false;

        // Fixed at this point: later changes to the lists or fields do not alter the text returned
        // by toString.
        infosJSON = jsonObject.toString();
    }

    /**
     * Lets every constructor trigger the one-time box lookup.
     */
    private void init(){
        if(stickyPartieDebugInfoBox == null){
            creerBox();
        }
    }
    /**
     * Takes the store from ObjectBox.get() and caches the box statically for all instances.
     */
    private static void creerBox() {
        stickyPartieDebugInfoBox = ObjectBox.get().boxFor(StickyPartieDebugInfo.class);
    }
    public static Box<StickyPartieDebugInfo> getBox(){
        if(stickyPartieDebugInfoBox == null){
            creerBox();
        }
        return stickyPartieDebugInfoBox;
    }

    @Override
    public String toString() {
        // The two other constructors do not set infosJSON; only the snapshot constructor fills it.
        return infosJSON;
    }

    /**
     * Records a tap-style gesture in the gesture cache. Unlike the cloud interaction recorders, it
     * lets JSON errors reach the caller, and nothing is cached in that case. A null board position
     * is written as the string "null". Screen size comes from UIdefaultData; for example, 1080 by
     * 1920 gives 1080x1920.
     */
    public static void addGestureEventInfo(GestureListener.GestureEvent gestureEvent, SPoint clicCoord, SPoint clicCoordPlateau, boolean clicSurCaseSelecBloquée) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("event", gestureEvent.name());
        jsonObject.put("loc", clicCoord.toStringLight());
        jsonObject.put("locPlateau", clicCoordPlateau != null ? clicCoordPlateau.toStringLight() : "null");
        jsonObject.put("prefCSCBSJ", clicSurCaseSelecBloquée);
        jsonObject.put("time", Calendar.getInstance().getTimeInMillis());
        jsonObject.put("screenRes", UIdefaultData.screenWidth+"x"+UIdefaultData.screenHeight);

        cache_gestureEvents.add(jsonObject);
    }

    /**
     * Same as addGestureEventInfo for scroll start or end, always tagged with the Scroll event
     * name.
     */
    public static void addGestureScrollEventInfo(boolean commence, SPoint clicCoord, GestureListener.TypesScroll typesScroll) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("event", GestureListener.GestureEvent.Scroll.name());
        jsonObject.put("start", commence);
        jsonObject.put("typesScroll", typesScroll.name());
        jsonObject.put("loc", clicCoord.toStringLight());
        jsonObject.put("time", Calendar.getInstance().getTimeInMillis());
        jsonObject.put("screenRes", UIdefaultData.screenWidth+"x"+UIdefaultData.screenHeight);

        cache_gestureEvents.add(jsonObject);
    }

    /**
     * Fills the fields shared by every cloud interaction record. time is the moment of capture,
     * distinct from the interaction's own local timestamp.
     */
    private static void addCIBaseInfo(JSONObject jsonObject, String nomCI, String objCloudInteraction, String jsonData,
                                      int detailAction, long index, long timeStampLocal, String idJoueur,
                                      long idLocal, long versionCode, boolean aEteJouee, boolean aEtePostee,
                                      boolean estAuto, boolean estInterDeSynchro, boolean aPostDebute,
                                      String origin) throws JSONException {

        long time = Calendar.getInstance().getTimeInMillis();

        jsonObject.put("name",nomCI);
        jsonObject.put("objId",objCloudInteraction);
        jsonObject.put("time",time);
        jsonObject.put("jsonData",jsonData);
        jsonObject.put("type",detailAction);
        jsonObject.put("index",index);
        jsonObject.put("timestampLocal",timeStampLocal);
        jsonObject.put("idJoueur",idJoueur);
        jsonObject.put("idLocal",idLocal);
        jsonObject.put("versionCode",versionCode);
        jsonObject.put("aEteJouee",aEteJouee);
        jsonObject.put("aEtePostee",aEtePostee);
        jsonObject.put("estAuto",estAuto);
        jsonObject.put("interDeSynchro",estInterDeSynchro);
        jsonObject.put("postDebute",aPostDebute);
        jsonObject.put("origin",origin);
    }

    /**
     * Like the other cloud interaction recorders below, it catches JSONException, prints it, and
     * still caches the object, which may then be only partly filled.
     */
    public static void addCICreeeEtPostee(String nomCI, String objCloudInteraction, String jsonData,
                                          int detailAction, long index, long timeStampLocal, String idJoueur,
                                          long idLocal, long versionCode, boolean aEteJouee, boolean aEtePostee,
                                          boolean estAuto, boolean estInterDeSynchro, boolean aPostDebute,
                                          String origin, String nomCloudInteractionManager,
                                          String nomCloudInteractionManagerInterEnAttenteDePublication) {
        JSONObject jsonObject = new JSONObject();
        try {
            addCIBaseInfo(jsonObject, nomCI, objCloudInteraction, jsonData, detailAction, index, timeStampLocal,
                    idJoueur, idLocal, versionCode, aEteJouee, aEtePostee, estAuto, estInterDeSynchro, aPostDebute, origin);

            jsonObject.put("postee",true);
            jsonObject.put("ICMInterEnAttentePublic", nomCloudInteractionManagerInterEnAttenteDePublication);
            jsonObject.put("ICMName", nomCloudInteractionManager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cache_infosCICreesEtIncohenres.add(jsonObject);
    }

    /**
     * Records one publication attempt in its own cache, including the Parse exception text and
     * code passed in.
     */
    public static void addInfosPublicationCI(String idJoueur, String idPartie, String objId, int typeCi, String ci, String contenu, long timeStampLocal,
                                             long idLocal, long index, long versionCode, boolean estAuto, boolean estPostee, boolean dejaPostee,
                                             String parseException, int parseExceptionCode){
        JSONObject jsonObject = new JSONObject();
        long time = Calendar.getInstance().getTimeInMillis();
        try {
            jsonObject.put("idJ",idJoueur);
            jsonObject.put("idP",idPartie);
            jsonObject.put("objIdCI",objId);
            jsonObject.put("typCI",typeCi);
            jsonObject.put("CI",ci);
            jsonObject.put("data",contenu);
            jsonObject.put("timeCI",timeStampLocal);
            jsonObject.put("time",time);
            jsonObject.put("idL",idLocal);
            jsonObject.put("ind",index);
            jsonObject.put("VC",versionCode);
            jsonObject.put("auto",estAuto);
            jsonObject.put("ciPostee",estPostee);
            jsonObject.put("dejPos",dejaPostee);
            jsonObject.put("parseExc",parseException);
            jsonObject.put("errorCode",parseExceptionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cache_infosServicePublicationCI.add(jsonObject);
    }

    /**
     * Marks an incoherent interaction with inco and the given type.
     */
    public static void addCIEnIncoherence(String nomCI, String typeIncoherence,
                                          String objCloudInteraction, String jsonData, int detailAction, long index, long timeStampLocal, String idJoueur,
                                          long idLocal, long versionCode, boolean aEteJouee, boolean aEtePostee, boolean estAuto, boolean estInterDeSynchro,
                                          boolean aPostDebute, String origin) {
        JSONObject jsonObject = new JSONObject();
        try {
            addCIBaseInfo(jsonObject, nomCI, objCloudInteraction, jsonData, detailAction, index, timeStampLocal,
                    idJoueur, idLocal, versionCode, aEteJouee, aEtePostee, estAuto, estInterDeSynchro, aPostDebute, origin);

            jsonObject.put("inco",true);
            jsonObject.put("typeInco",typeIncoherence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cache_infosCICreesEtIncohenres.add(jsonObject);
    }

    /**
     * Same as addCIEnIncoherence plus evolInco, so readers can separate the two kinds in the
     * shared cache.
     */
    public static void addEvolCIEnIncoherence(String nomCI, String typeIncoherence,
                                          String objCloudInteraction, String jsonData, int detailAction, long index, long timeStampLocal, String idJoueur,
                                          long idLocal, long versionCode, boolean aEteJouee, boolean aEtePostee, boolean estAuto, boolean estInterDeSynchro,
                                          boolean aPostDebute, String origin) {
        JSONObject jsonObject = new JSONObject();
        try {
            addCIBaseInfo(jsonObject, nomCI, objCloudInteraction, jsonData, detailAction, index, timeStampLocal,
                    idJoueur, idLocal, versionCode, aEteJouee, aEtePostee, estAuto, estInterDeSynchro, aPostDebute, origin);

            jsonObject.put("inco",true);
            jsonObject.put("evolInco",true);
            jsonObject.put("typeInco",typeIncoherence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cache_infosCICreesEtIncohenres.add(jsonObject);
    }

    /**
     * Adds the failure count and its maximum, for example numEchec 2 of nbEchecMax 5, with
     * erreurPubli marking publication failures.
     */
    public static void addEchecPublicCI(String nomCI, String typeIncoherence, String objCloudInteraction, int numEchec, int nbEchecMax, boolean VMAppJour,
                                        String jsonData, int detailAction, long index, long timeStampLocal, String idJoueur,
                                        long idLocal, long versionCode, boolean aEteJouee, boolean aEtePostee, boolean estAuto, boolean estInterDeSynchro,
                                        boolean aPostDebute, String origin) {
        JSONObject jsonObject = new JSONObject();
        try {
            addCIBaseInfo(jsonObject, nomCI, objCloudInteraction, jsonData, detailAction, index, timeStampLocal,
                    idJoueur, idLocal, versionCode, aEteJouee, aEtePostee, estAuto, estInterDeSynchro, aPostDebute, origin);

            jsonObject.put("inco",true);
            jsonObject.put("typeInco",typeIncoherence);
            jsonObject.put("erreurPubli",true);
            jsonObject.put("numEchec",numEchec);
            jsonObject.put("nbEchecMax",nbEchecMax);
            jsonObject.put("appAJour",VMAppJour);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cache_infosCICreesEtIncohenres.add(jsonObject);
    }

    /**
     * Same shape as addEchecPublicCI, but flagged erreurVerifCIExiste instead.
     */
    public static void addEchecVerifCIExiste(String nomCI, String typeIncoherence, String objCloudInteraction, int numEchec, int nbEchecMax, boolean VMAppJour,
                                        String jsonData, int detailAction, long index, long timeStampLocal, String idJoueur,
                                        long idLocal, long versionCode, boolean aEteJouee, boolean aEtePostee, boolean estAuto, boolean estInterDeSynchro,
                                        boolean aPostDebute, String origin) {
        JSONObject jsonObject = new JSONObject();
        try {
            addCIBaseInfo(jsonObject, nomCI, objCloudInteraction, jsonData, detailAction, index, timeStampLocal,
                    idJoueur, idLocal, versionCode, aEteJouee, aEtePostee, estAuto, estInterDeSynchro, aPostDebute, origin);

            jsonObject.put("inco",true);
            jsonObject.put("typeInco",typeIncoherence);
            jsonObject.put("erreurVerifCIExiste",true);
            jsonObject.put("numEchec",numEchec);
            jsonObject.put("nbEchecMax",nbEchecMax);
            jsonObject.put("appAJour",VMAppJour);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cache_infosCICreesEtIncohenres.add(jsonObject);
    }

    /**
     * The only recorder that feeds the played-interactions cache, which the next snapshot reads
     * into listeCIsJouees.
     */
    public static void addCIJouee(String nomCI, String objCloudInteraction, String jsonData, int detailAction, long index,
                                  long timeStampLocal, String idJoueur, long idLocal, long versionCode, boolean aEteJouee,
                                  boolean aEtePostee, boolean estAuto, boolean estInterDeSynchro, boolean aPostDebute,
                                  String origin) {
        JSONObject jsonObject = new JSONObject();
        try {
            addCIBaseInfo(jsonObject, nomCI, objCloudInteraction, jsonData, detailAction, index, timeStampLocal,
                    idJoueur, idLocal, versionCode, aEteJouee, aEtePostee, estAuto, estInterDeSynchro, aPostDebute, origin);

            jsonObject.put("jouee",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cache_listeIdCloudInteractionsJouees.add(jsonObject);
    }

    /**
     * Every snapshot built afterwards carries this token until it is set again.
     */
    public static void setDeviceToken(String deviceToken){
        cache_deviceToken = deviceToken;
    }

    /**
     * The next snapshot reports demarragePartie as true, then resets it.
     */
    public static void setDemarragePartie(){
        demarragePartie = true;
    }
}
