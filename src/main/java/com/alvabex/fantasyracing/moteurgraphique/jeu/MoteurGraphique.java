package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Float2;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.BuildConfig;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.broadcast.BroadcastMsgInfos;
import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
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
import com.alvabex.fantasyracing.moteurgraphique.indicateurphasedejeu.IndicateurPhaseDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurLiaisonServeur;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurNePasTuerLApp;
import com.alvabex.fantasyracing.moteurgraphique.indictouradv.IndicateurTourAdv;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique.SelectionGraphiqueListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.sprites.ScrollOnOffSprite;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.LanceurDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.menusuperieur.BandeauSuperieur;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.GestionnaireSpritesObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.SelectionneurObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur;
import com.alvabex.fantasyracing.moteurgraphique.plateaudejeu.DessinateurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.selections.AbstractSelectionneurChemin;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurCases;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.GestionnaireInfobulles;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.TypeInfobulle;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.stickys.GestionnaireSpritesStickys;
import com.alvabex.fantasyracing.moteurgraphique.utils.DetecteurMouvements;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.GestionnaireRecupProchaineCI;
import com.lfk.justweengine.engine.GameTextPrinter;
import com.lfk.justweengine.engine.SimpleEngine;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MoteurGraphique
        extends
        SimpleEngine implements ConnectivityChangeListener, DeplacementCameraListener, TourDeJeuListener, SelectionCasesListener, LanceurDesListener, SelectionObjetListener, AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener, CallbackCloudFunction {

    public static Thread.UncaughtExceptionHandler firebaseUncaughtExceptionHandler;

    /**
     * Public wrapper that reorders the sprite group by drawing layer.
     */
    public void ordonnerLesSpritesParCoucheDAffichage() {
        orderSpriteGroup();
    }

    /**
     * Records whether a network connection was available when the server error occurred.
     */
    private enum ErreurConnexionServeur {
        ErreurAvecConnexionDispo,
        ErreurSansConnexionDispo,
        PasDErreur;
    }

    public static final String LOG_TAG = MoteurGraphique.class.getSimpleName();

    /**
     * This key, unlike the ones below, carries no class-name prefix.
     */
    public static final String EXTRA_USER_VERSION = "USER_VERSION";

    /**
     * Keys are built from LOG_TAG, so they read like "MoteurGraphique_NOM_PARTIE". Static fields
     * initialize in source order, which is why LOG_TAG must stay declared above every key that
     * uses it.
     */
    public static final String EXTRA_ID_PARTIE_SVG = LOG_TAG + "_ID_PARTIE_SVG";
    public static final String EXTRA_NOM_PARTIE = LOG_TAG + "_NOM_PARTIE";
    public static final String EXTRA_PARTIE_A_CHARGER_EST_EN_LIGNE = LOG_TAG + "_PARTIE_EST_EN_LIGNE";
    public static final String EXTRA_PARTIE_A_CHARGER_VERSION_MOTEUR = LOG_TAG + "_VERSION_MOTEUR";
    public static final String EXTRA_PARTIE_A_CHARGER_EN_REPLAY = LOG_TAG + "_PARTIE_EN_REPLAY";

    public static final String EXTRA_ID_PARTIE_ENLIGNE_LISTE_ORDRE_DE_JEU = LOG_TAG + "_LISTE_ORDRE_DE_JEU";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_INFOS_DEBUT_DE_PARTIE = LOG_TAG + "_INFOS_DEBUT_DE_PARTIE";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_NB_LIGNES = LOG_TAG + "_NB_LIGNES";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_DETAILS_CASES = LOG_TAG + "_DETAILS_CASES";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_NB_TOURS_DE_JEU = LOG_TAG + "_NB_TOURS_DE_JEU";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_TOURS_REPOP_OBJETS = LOG_TAG + "_TOURS_REPOP_OBJETS";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_IDS_OBJETS_DE_DEPART = LOG_TAG + "_IDS_OBJETS_DE_DEPART";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_ID_PARTIE = LOG_TAG + "_ID_PARTIE_EN_LIGNE";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_FIN_DE_PARTIE_PUBLIEE = LOG_TAG + "_FIN_DE_PARTIE_PUBLIEE";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_DETAILS_PTS_DE_CLASSEMENT = LOG_TAG + "_DETAILS_PTS_DE_CLASSEMENT";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_DETAILS_POS_GAGNEES = LOG_TAG + "_DETAILS_POS_GAGNEES";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_INDEX_JOUEUR_ACTIF = LOG_TAG + "_INDEX_JOUEUR_ACTIF";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_VERSION_FORCE_RESET = LOG_TAG + "_VERSION_FORCE_RESET";

    /**
     * Static, so every instance shares the board size. The value stays 0 until something assigns
     * it.
     */
    public static int NB_COLONNES = 0;
    public static int NB_LIGNES = 0;
    public int LARGEUR_PLATEAU = 0;
    /**
     * Computed once, when the instance is built, from whatever NB_LIGNES holds at that moment (0
     * unless set earlier). Later changes to NB_LIGNES do not update it.
     */
    public int HAUTEUR_PLATEAU = HAUTEUR_CASE * NB_LIGNES;

    /**
     * Cell size is taken from the first cell sprite's dimensions, so every board texture is
     * expected to share that size.
     */
    public static final int LARGEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getLargeur();
    public static final int HAUTEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getHauteur();

    private static final int NB_TEXTURES_CASES = 5;

    /**
     * Unlike the minimum, the maximum zoom is not final and can be changed at runtime.
     */
    private static float FACTEUR_ZOOM_MAX = 2.0f;
    private static final float FACTEUR_ZOOM_MIN = .5f;
    /**
     * Static, so the animation speed factor set by init() applies to every instance.
     */
    static float modulationVitesseAnims = 1.0f;
    private boolean modeTablette = false;
    /**
     * Compared against the screen width in inches, not the diagonal.
     */
    private static final double TAILLE_ECRAN_MIN_TABLETTE_POUCES = 4.33;
    /**
     * A press held at least this long, in milliseconds, counts as a long click.
     */
    private static final long DUREE_CLIC_LONG_MS = 700L;

    CameraScroll cameraScroll;
    ScaleGestureDetector scaleGestureDetector;
    ScaleGestureListener scaleGestureListener;

    GestureDetector gestureDetector;
    GestureListener gestureListener;

    DessinateurPlateau dessinateurPlateau;
    GestionnaireInfobulles gestionnaireInfobulles;
    GameTextPrinter printerTourDeJeu;
    Canvas canvas = null;
    private DetecteurMouvements detecteurMouvements;

    private Sensor accelerometer;
    private SensorManager sensorManager;
    private SharedPreferences sharedPreferences;

    protected SelectionneurCases selectionneurCases;
    protected AbstractSelectionneurChemin selectionneurChemin;
    SelectionneurObjets selectionneurObjets;
    protected GestionnaireSpritesStickys gestionnaireStickys;

    private ScrollOnOffSprite scrollOnOffSprite;

    private SPoint bgScroll;
    private SPoint bgScrollCopy;

    protected GestionnaireSpritesObjets gestionnaireSpritesObjets;

    private GestionnaireSpritesIndicationsChoc gestionnaireSpritesIndicationsChoc;

    private GestionnaireSpritesAnimationChocs gestionnaireSpritesAnimationChocs;

    /*
    Gestion du zoom
     */
    private float facteurZoom = 1.0f;
    private Float2 agrandissementRectSrcPlatFZ1 = new Float2(1.0f, 1.0f);
    private Rect rectSrcPlateauAFacteurZoom1, rectSrcPlateau;

    public int HAUTEUR_ZONE_SOUS_PLATEAU_MIN_FZ1;
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1;
    public int hauteurZoneSousPlateauCourante_FZ1;
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MAX;

    //gestion du scale
    double lastDistEntreLesDoigts = 0;

    //gestion du scroll avec inertie
    boolean withKinetic = true;

    InfosTourCourant infosTourCourant;

    IndicateurPhaseDeJeu indicateurPhaseDeJeu;
    ConsoleInformative consoleInformative;
    ConsoleContextuelle consoleContextuelle;
    BandeauSuperieur bandeauSuperieur;

    private GestionnaireRecupProchaineCI gestionnaireRecupProchaineCI;

    LanceurDes lanceurDes;

    AfficheurChoixKlaxon afficheurChoixKlaxon;

    AfficheurChoixAction afficheurChoixAction;

    boolean lancerNouvellePartie;
    long idPartieACharger;
    String idPartieCouranteEnLigne;
    boolean partieCouranteEstEnLigne;
    int pctAvancementRecupDonneesPartie;

    private boolean actionUtilisateurBloquee = false;

    boolean enCoursDeDestruction = false;

    //Etat des Uis
    private EtatAffichageElementIHM etatPrecedentConsoleContextuelle;

    private EtatAffichageElementIHM etatPrecedentConsoleInformative;

    ErreurConnexionServeur erreurDeConnexionAuServeur = ErreurConnexionServeur.PasDErreur;
    boolean erreurDeConnexionAuServeurPendantRecupCI = false;

    InteractionCloudManager interactionCloudManager = null;
    boolean recuperationCIEnCours = false;

    TemporisationReplayUtilitaire temporisationReplayUtilitaire;

    boolean moteurDeJeuEnAttenteNotifFinAnimChoc;

    private MoteurDeJeu moteurDeJeu;
    int numeroTourDeJeu = 1;
    int nombreTourDeJeu = 0;

    private final Object lockUpdateDraw = new Objet();

    private final Object scrollBackgroundMutex = new Object();

    private final Object mutexScale = new Object();

    SequencementTourDeJeu sequencementTourDeJeu;

    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one.
     */
    private float newScale = Float.MIN_VALUE;

    int xScrollBackground = 0;
    int yScrollBackground = 0;

    /**
     * Copy-on-write lists let one thread iterate over a snapshot while another adds pending
     * clicks, without a ConcurrentModificationException.
     */
    List<ClicManager> clicsToPerforms = new CopyOnWriteArrayList<>();
    List<DoubleClicManager> doubleClicsToPerforms = new CopyOnWriteArrayList<>();
    List<LongClicManager> longClicsToPerforms = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so its messages run on the UI thread whichever thread posts them.
     */
    private final Handler mHandler = new MoteurGraphiqueHandler(Looper.getMainLooper(), this);

    boolean clicSurCaseSelecBloqueClicJoueur = false;

    long afficherInfosContextuelleJoueurId = -1;
    long afficherInfosContextuelleEquipeJoueurId = -1;
    long afficherInfosContextuelleEquipeId = -1;
    int deltaclassementInfosContextuelleJoueurAAfficher = 0;
    int deltaclassementInfosContextuelleEquipeAAfficher = 0;
    boolean affichageInfosContextuellesManuel = false;

    boolean scrollBegan = false;

    private BroadcastReceiver broadcastReceiverIndicateurLiaisonServeur = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the extra is missing, it reads as false and the indicator is hidden.
            boolean debutDELiaison = intent.getBooleanExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, false);

            if (debutDELiaison) {
                afficherIndicateurLiaisonServeur();
            } else {
                masquerIndicateurLiaisonServeur();
            }
        }
    };

    private BroadcastReceiver broadcastReceiverIndicateurNePasTuerLApp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the extra is missing, it reads as false and the indicator is hidden.
            boolean debutDELiaison = intent.getBooleanExtra(BroadcastMsgInfos.INTENT_NE_PAS_TUER_LAPP_EXTRA_ONOFF, false);

            if (debutDELiaison) {
                afficherIndicateurNePasTuerLApp();
            } else {
                masquerIndicateurNePasTuerLApp();
            }
        }
    };

    String infosRepopObjets = null;

    Float2 mesureInfosNomPartie = new Float2(-1, -1); //x = width, y = height
    Float2 mesureInfosTourDeJeu = new Float2(-1, -1); //x = width, y = height
    Float2 mesureInfosRepopObj = new Float2(-1, -1); //x = width, y = height

    int posYLigne1Infos = 250;
    int posYLigne1InfosBase = 250;
    int posYLigne1InfosSousIndicTourAdv = 250;
    int hauteurLigne = 50;

    int deltaYMenu = 0;

    long lastPrintDetails = 0;

    CinetiqueScroll cinetiqueScroll = new CinetiqueScroll();

    private boolean scrollActive = true;

    private List<SelectionGraphiqueListener> listeSelectionGraphiqueListeners;

    private boolean recalculRectSrcPlateauNecessaire = false;

    /*
    Performances
     */
    private int nbFPSMoyenSessionsPrecedentes;

    List<Pair<InfosContextuelles, Boolean>> infosContextuellesAAfficher = new ArrayList<>();
    List<InfosContextuelles> infosContextuellesAMasquer = new ArrayList<>();
    List<List<Pair<SPoint, TypeInfobulle>>> listeInfosbullesAMasquer = new ArrayList<>();

    /*
    Indicateur liaison serveur
     */
    IndicateurLiaisonServeur indicateurLiaisonServeur;

    IndicateurNePasTuerLApp indicateurNePasTuerLApp;

    IndicateurTourAdv indicateurTourAdv;

    IndicateurClassement indicateurClassement;

    GestionnairePhaseChargement gestionnairePhaseChargement;

    public MoteurGraphique() {
        super(false);
    }

    public boolean isModeTablette() {
        return modeTablette;
    }

    @Override
    public void init() {

        // UIdefaultData is initialized right after this, and before anything below reads
        // screenWidthInInches or scaledDensity.
        super.setScreenOrientation(ScreenMode.PORTRAIT);
        UIdefaultData.init(this, e_fullscreen_mode);

        // au-delà de cette largeur d'écran, l'appareil est traité comme une tablette
        if (UIdefaultData.screenWidthInInches > TAILLE_ECRAN_MIN_TABLETTE_POUCES) {
            modeTablette = true;
        }
        // Debug builds use a red background so they stand apart from release builds.
        if (BuildConfig.DEBUG) {
            setBackgroundColor(Color.parseColor("#ff0000"));
        }
        else {
            setBackgroundColor(Color.parseColor("#aab477"));
        }

        scaleGestureDetector = new ScaleGestureDetector(this, scaleGestureListener);
        gestureDetector = new GestureDetector(this, gestureListener, null);

        // sharedPreferences must be assigned before init() runs. The preference is stored as a
        // string index, and parseInt throws if it is not numeric.
        int prefFPS = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.preference_perfs_fps_key), "0"));
        int fpsCible = PerformancesMoteur.getFPSFromPrefSelectedIndex(prefFPS);

        // A resolved target of 0 falls back to 40 FPS.
        if (fpsCible == 0)
            fpsCible = 40;

        setFrameRate(fpsCible);
        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Set FPS target : " + fpsCible, false);

        boolean displayFPS = sharedPreferences.getBoolean(getResources().getString(R.string.preference_perfs_afficher_fps_key), false);
        setDisplayFramerate(displayFPS);

        // The stored index selects an entry of pref_vit_anim_modulation. The default "1" picks the
        // second entry, and an index past the array's end throws.
        int prefVitesseAnims = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.preference_vitesse_anims_key), "1"));
        String[] facteursModulationVitesse = getResources().getStringArray(R.array.pref_vit_anim_modulation);
        modulationVitesseAnims = Float.parseFloat(facteursModulationVitesse[prefVitesseAnims]);

        temporisationReplayUtilitaire = new TemporisationReplayUtilitaire(this);

        printerTourDeJeu = new GameTextPrinter();
        printerTourDeJeu.setTextColor(Color.BLACK);
        // Converts 16 sp to pixels. With scaledDensity 2.75 this gives 44.0, and the int cast
        // truncates any fraction.
        printerTourDeJeu.setTextSize((int) (16.f * UIdefaultData.scaledDensity));
        // Line spacing uses the same 16 sp conversion but keeps the fractional part.
        printerTourDeJeu.setLineSpaceing(16.f * UIdefaultData.scaledDensity);
    }

    @Override
    public void debugDraw(RectF rectF) {

    }
}
