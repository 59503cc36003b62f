/*
 * Runs the game board as an Android activity on top of SimpleEngine, turning each step computed by
 * the MoteurDeJeu thread into camera moves, sprite animations, consoles, dice throws and selection
 * prompts. load reads the launch extras, starts the game engine through MoteurDeJeuManager, builds
 * every display component, then posts the start or load message to the engine's Handler. update
 * runs once per frame under lockUpdateDraw: it drives the loading phase or the
 * SequencementTourDeJeu state machine, replays queued clicks, applies pending scroll and zoom, and
 * refreshes every manager in a fixed order. User and animation callbacks hand their result to the
 * game engine through a setter plus a Handler message. Display requests made between frames, such
 * as contextual info to show or hide, are queued in fields and consumed by update. onStop tears
 * everything down under the same lock and sets enCoursDeDestruction, which most accessors check
 * before touching the engine.
 */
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
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.resultatspartie.DetailsResultatsPartie;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeuManager;
import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur_;
import com.lfk.justweengine.engine.EnginePerfs;
import com.parse.ParseUser;
import io.objectbox.query.QueryBuilder;
import java.util.Calendar;
import android.util.Log;
import android.widget.Toast;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurGraphiqueMoteurDeJeuMsgs;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.OrigineEnvoiMsgMoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraUtils;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteAimeLesCadeaux;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteAvancePieces;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteCombat;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteDetailsEquipesV2;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteDetailsJoueursV2;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteDetailsObstacle;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteDoubleDetente;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContexteInfection;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContextePestiferation;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.SpritesDes;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurChemin;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurCheminV2;
import com.alvabex.fantasyracing.notifications.GestionnaireNotifications;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatsStepJeuSynchroPartie;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteJoueur;
import java.util.Collections;
import java.util.ListIterator;
import android.os.Message;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.ScoreEquipeV47Plus;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.drawable.Sprite.BaseSub;
import com.lfk.justweengine.engine.GameTexture;
import java.util.Objects;
import android.view.MotionEvent;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteIconeObjet;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecHTML;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.RecuperateurCloudInteractions;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;
import com.parse.ParseException;

/**
 * Activity that hosts the board's graphics engine and receives camera, turn, cell and object
 * selection, dice, animation, connectivity and live query events.
 *
 * Game screen: reads the launch extras, starts the game engine thread, builds every display
 * element, then sends the engine the message that starts or loads the game.
 *
 * Moteur graphique du jeu, construit sur l'engine de bas niveau SimpleEngine.
 *
 * Graphics engine built on SimpleEngine. It turns each step produced by MoteurDeJeu into display
 * actions: sticky highlighting, dice throws, case and path selection, object and gift sprites, and
 * choc animations. It also receives the camera, selection, dice, object, live-query and cloud
 * callbacks through the interfaces it implements.
 *
 * This is the graphic engine of a game. The afficher and masquer methods below only record
 * requests in the lists and ids declared here; they draw nothing themselves.
 *
 * Game board engine. Each frame update() advances the turn sequencing, replays queued input,
 * scrolls the camera and then refreshes every sprite manager, console and indicator, in that
 * order.
 *
 * Graphics engine built on SimpleEngine. This section creates sprites, reusing ones from the
 * engine's recycle groups keyed by the TypeSprites group identifier when any are available.
 */
public class MoteurGraphique
        extends
        SimpleEngine implements ConnectivityChangeListener, DeplacementCameraListener, TourDeJeuListener, SelectionCasesListener, LanceurDesListener, SelectionObjetListener, AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener, CallbackCloudFunction {

    /**
     * Holds the thread's default uncaught exception handler, captured in onEngineStart just before
     * the engine installs its own MoteurGraphiqueExceptionHandler; being static, it is shared by
     * every instance and overwritten on each engine start.
     */
    public static Thread.UncaughtExceptionHandler firebaseUncaughtExceptionHandler;

    /**
     * Public entry to the engine's orderSpriteGroup, which re-sorts the sprite group; the sprite
     * creation methods further down give each sprite its display layer through setZIndex.
     */
    public void ordonnerLesSpritesParCoucheDAffichage() {
        orderSpriteGroup();
    }

	/**
	 * Server link state for online games. Live query and socket callbacks set it,
	 * onConnectivityChange downgrades it when the network drops,
	 * majIndicateurPerteConnexionServeur turns it into a warning in the informative console, and
	 * connexionServeurNominale requires PasDErreur.
	 */
	private enum ErreurConnexionServeur
	{
		/**
		 * The server cannot be reached although the device reports a network; shown as the
		 * reconnection warning.
		 */
		ErreurAvecConnexionDispo,
		/**
		 * The device has no network at all; shown as the no-network warning, which takes the place
		 * of the reconnection one.
		 */
		ErreurSansConnexionDispo,
		/**
		 * Nominal state; onStart restores it for online games and surAbonnementLQRActive restores
		 * it once the live query subscription is active again.
		 */
		PasDErreur,
	}

    /**
     * The class's simple name, also used as the prefix of most intent extra keys below so they
     * cannot collide with keys of other screens.
     */
    public static final String LOG_TAG = MoteurGraphique.class.getSimpleName();

    /**
     * Intent extra key; unlike the keys that follow, it carries no LOG_TAG prefix.
     */
    public static final String EXTRA_USER_VERSION = "USER_VERSION";

    /**
     * Local id of the saved game to open. load reads it with a default of -1, and -1 means a new
     * game is started instead of a saved one being loaded.
     */
    public static final String EXTRA_ID_PARTIE_SVG = LOG_TAG + "_ID_PARTIE_SVG";
    public static final String EXTRA_NOM_PARTIE = LOG_TAG + "_NOM_PARTIE";
    /**
     * Read with a default of false; it chooses between the online and the local start or load
     * message sent to the game engine at the end of load.
     */
    public static final String EXTRA_PARTIE_A_CHARGER_EST_EN_LIGNE = LOG_TAG + "_PARTIE_EST_EN_LIGNE";
    /**
     * Game engine version for a new online game; read with a default of -1 and handed unchanged to
     * debutDePartieEnLigne.
     */
    public static final String EXTRA_PARTIE_A_CHARGER_VERSION_MOTEUR = LOG_TAG + "_VERSION_MOTEUR";
    /**
     * When true, load passes 1 as the first message argument of the start or load message,
     * otherwise 0.
     */
    public static final String EXTRA_PARTIE_A_CHARGER_EN_REPLAY = LOG_TAG + "_PARTIE_EN_REPLAY";

    public static final String EXTRA_ID_PARTIE_ENLIGNE_LISTE_ORDRE_DE_JEU = LOG_TAG + "_LISTE_ORDRE_DE_JEU";
    /**
     * JSON text describing the start of a new online game; it is only read for a new online game,
     * and a JSONException while parsing it aborts load with the decoding error message.
     */
    public static final String EXTRA_ID_PARTIE_ENLIGNE_INFOS_DEBUT_DE_PARTIE = LOG_TAG + "_INFOS_DEBUT_DE_PARTIE";
    /**
     * Row count of a new online game, read with a default of -1 and passed to
     * debutDePartieEnLigne.
     */
    public static final String EXTRA_ID_PARTIE_ENLIGNE_NB_LIGNES = LOG_TAG + "_NB_LIGNES";
    /**
     * Cell details of a new online game, passed as a raw string to debutDePartieEnLigne.
     */
    public static final String EXTRA_ID_PARTIE_ENLIGNE_DETAILS_CASES = LOG_TAG + "_DETAILS_CASES";
    /**
     * Number of turns of a new online game, read with a default of 0.
     */
    public static final String EXTRA_ID_PARTIE_ENLIGNE_NB_TOURS_DE_JEU = LOG_TAG + "_NB_TOURS_DE_JEU";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_TOURS_REPOP_OBJETS = LOG_TAG + "_TOURS_REPOP_OBJETS";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_IDS_OBJETS_DE_DEPART = LOG_TAG + "_IDS_OBJETS_DE_DEPART";
    public static final String EXTRA_ID_PARTIE_ENLIGNE_ID_PARTIE = LOG_TAG + "_ID_PARTIE_EN_LIGNE";
    /**
     * Read with a default of false and passed to both the online start and the saved-game load of
     * the engine.
     */
    public static final String EXTRA_ID_PARTIE_ENLIGNE_FIN_DE_PARTIE_PUBLIEE = LOG_TAG + "_FIN_DE_PARTIE_PUBLIEE";
    /**
     * JSON object whose keys are the consecutive strings "1", "2" and so on, each mapped to an
     * int; load copies them into a map until the first missing key.
     */
    public static final String EXTRA_ID_PARTIE_ENLIGNE_DETAILS_PTS_DE_CLASSEMENT = LOG_TAG + "_DETAILS_PTS_DE_CLASSEMENT";
    /**
     * JSON object keyed by player object id with an int value per player; load copies every key
     * into a map.
     */
    public static final String EXTRA_ID_PARTIE_ENLIGNE_DETAILS_POS_GAGNEES = LOG_TAG + "_DETAILS_POS_GAGNEES";
    /**
     * Index of the active player for a new online game, read with a default of 0.
     */
    public static final String EXTRA_ID_PARTIE_ENLIGNE_INDEX_JOUEUR_ACTIF = LOG_TAG + "_INDEX_JOUEUR_ACTIF";
    /**
     * Read with a default of 0 and passed to debutDePartieEnLigne.
     */
    public static final String EXTRA_ID_PARTIE_ENLIGNE_VERSION_FORCE_RESET = LOG_TAG + "_VERSION_FORCE_RESET";

    /**
     * Board column count; load sets it to the number of players, one column per player. Being
     * static, it keeps the value of the last loaded game until the next load replaces it.
     */
    public static int NB_COLONNES = 0;
    /**
     * Board row count, set in load from the game engine; static like NB_COLONNES and used for
     * vertical wraparound in calculerDeplacerEnXetY.
     */
    public static int NB_LIGNES = 0;
    /**
     * Board width in board pixels, LARGEUR_CASE times NB_COLONNES, computed in load; load aborts
     * with an exception when it is 0.
     */
    public int LARGEUR_PLATEAU = 0;
    /**
     * Its initial value uses whatever NB_LIGNES holds when the instance is built; load recomputes
     * it once the row count is known.
     */
    public int HAUTEUR_PLATEAU = HAUTEUR_CASE * NB_LIGNES;

    /**
     * Cell size in board pixels, taken from the dimensions of the CasePlateau1 sprite type; every
     * board coordinate conversion in this class multiplies or divides by these two values.
     */
    public static final int LARGEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getLargeur();
    public static final int HAUTEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getHauteur();

    private static final int NB_TEXTURES_CASES = 5;

    /**
     * Largest zoom factor. A larger factor shows more of the board, because it enlarges the source
     * rectangle drawn onto the screen; load overwrites this value from the player count, so it is
     * not final.
     */
    private static float FACTEUR_ZOOM_MAX = 2.0f;
    private static final float FACTEUR_ZOOM_MIN = .5f;
	/**
	 * Permet de moduler les temps d'anims si l'on veut appliquer une vitesse plus rapide (&gt;1.0f) ou plus lente (&lt;1.0f)
	 * Les durées sont divisées par ce facteur et les steps multipliés par ce facteur
	 */
	static float modulationVitesseAnims = 1.0f;
    /**
     * Set in init when the screen is wider than TAILLE_ECRAN_MIN_TABLETTE_POUCES inches; load then
     * lets small games zoom out as if they had ten columns.
     */
    private boolean modeTablette = false;
    private static final double TAILLE_ECRAN_MIN_TABLETTE_POUCES = 4.33;
    private static final long DUREE_CLIC_LONG_MS = 700L;

    /**
     * Created in load and set to null in onStop; update asks it for the next step of any automatic
     * camera move.
     */
    CameraScroll cameraScroll;
    /**
     * Both detectors are built in init from the listeners created in onCreate, and touch feeds
     * every event to the scale detector first, then to the gesture detector.
     */
    ScaleGestureDetector scaleGestureDetector;
    ScaleGestureListener scaleGestureListener;

    GestureDetector gestureDetector;
    GestureListener gestureListener;

    DessinateurPlateau dessinateurPlateau;
    GestionnaireInfobulles gestionnaireInfobulles;
    /**
     * Text printer configured in init; draw hands it the current frame's canvas each frame.
     */
    GameTextPrinter printerTourDeJeu;
    /**
     * Canvas of the current frame, cached by draw; the overridden getCanvas returns this field, so
     * it stays null until the first draw.
     */
    Canvas canvas = null;
    /**
     * Shake detector. It is registered on the accelerometer only when a step asks for dice, and
     * unregistered when the dice result arrives or the activity pauses.
     */
    private DetecteurMouvements detecteurMouvements;

    private Sensor accelerometer;
    private SensorManager sensorManager;
    private SharedPreferences sharedPreferences;

    /**
     * Case and path selectors built in load; the path selector's class depends on the game engine
     * version.
     */
    protected SelectionneurCases selectionneurCases;
    protected AbstractSelectionneurChemin selectionneurChemin;
    SelectionneurObjets selectionneurObjets;
    /**********/
    protected GestionnaireSpritesStickys gestionnaireStickys ;

    private ScrollOnOffSprite scrollOnOffSprite;

    /**
     * Top-left corner of the visible board at zoom 1, in board pixels. Every change to it is
     * clamped between CameraUtils' minimum and maximum scroll and marks the source rectangle for
     * recomputation.
     */
    private SPoint bgScroll;
    /**
     * Scratch copy returned by getReadOnlyBgScroll so callers cannot move the camera through it;
     * each call overwrites it, so a caller must not keep it across calls.
     */
    private SPoint bgScrollCopy;

    /**
     * Built in load before the stickies manager, which depends on it.
     */
    protected GestionnaireSpritesObjets gestionnaireSpritesObjets;

    private GestionnaireSpritesIndicationsChoc gestionnaireSpritesIndicationsChoc;

    private GestionnaireSpritesAnimationChocs gestionnaireSpritesAnimationChocs;

    /*
    Gestion du zoom
     */
    private float facteurZoom = 1.0f;
    /**
     * Extra width and height of the zoomed source rectangle compared with the screen; for a
     * 1080-pixel screen at zoom 1.5, x is 540.
     */
    private Float2 agrandissementRectSrcPlatFZ1 = new Float2(1.0f, 1.0f);
    /**
     * rectSrcPlateau is the board region drawn at the current zoom, rectSrcPlateauAFacteurZoom1
     * the same region at zoom 1; calculerRectSrcPlateau derives the first from the second.
     */
    private Rect rectSrcPlateauAFacteurZoom1, rectSrcPlateau;

    /**
     * Heights of the area under the board that holds the HUD. The FZ1 values are zoom-1 pixels:
     * the minimum is the informative console alone, the maximum adds the contextual console and
     * the dice track, and the current value moves between them as panels open and close.
     */
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MIN_FZ1;
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1;
    public int hauteurZoneSousPlateauCourante_FZ1;
    /**
     * Same maximum scaled by FACTEUR_ZOOM_MAX in load; only the bitmap size log and check use it.
     */
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MAX;

    //gestion du scale
    double lastDistEntreLesDoigts = 0;

    //gestion du scroll avec inertie
	boolean withKinetic = true;

    /**
     * Labels and values for the top menu, fetched again from the game engine on every update.
     */
    InfosTourCourant infosTourCourant;

    IndicateurPhaseDeJeu indicateurPhaseDeJeu;
    ConsoleInformative consoleInformative;
    ConsoleContextuelle consoleContextuelle;
    BandeauSuperieur bandeauSuperieur;

    private GestionnaireRecupProchaineCI gestionnaireRecupProchaineCI;

    LanceurDes lanceurDes;

    AfficheurChoixKlaxon afficheurChoixKlaxon;

    AfficheurChoixAction afficheurChoixAction;

    /**
     * True when load started without a saved game id, that is when the id extra was -1.
     */
    boolean lancerNouvellePartie;
    long idPartieACharger;
    String idPartieCouranteEnLigne;
    /**
     * Set in load from the game engine; onStart and onStop attach and detach the live query
     * listener only when it is true, and the remote replay path only runs for online games.
     */
    boolean partieCouranteEstEnLigne;
    /**
     * Percentage reported by surAvancementTache and shown in the warning while cloud interactions
     * are being recovered.
     */
    int pctAvancementRecupDonneesPartie;

    /**
     * Ce boolean sert à bloquer une action de l'utilisateur sous certaines conditions (animation en cours, scroll camera en cours,...).
     */
    private boolean actionUtilisateurBloquee = false;

    /**
     * Set in onStop and on a load error. Accessors that reach the game engine check it first and
     * return a neutral value instead, because onStop clears moteurDeJeu.
     */
    boolean enCoursDeDestruction = false;

    //Etat des Uis
    private EtatAffichageElementIHM etatPrecedentConsoleContextuelle;

    private EtatAffichageElementIHM etatPrecedentConsoleInformative;

    /**
     * Current server link state; majIndicateurPerteConnexionServeur reads it every frame.
     */
    ErreurConnexionServeur   erreurDeConnexionAuServeur = ErreurConnexionServeur.PasDErreur;
    /**
     * Set by onSocketError while a recovery is in progress; surAppelTermine then restarts the
     * recovery instead of marking it finished.
     */
    boolean erreurDeConnexionAuServeurPendantRecupCI = false;

    /**
     * Interaction manager whose inconsistency resolution could not be relaunched while the
     * connection was down; surAppelTermine relaunches it after a clean recovery and then clears
     * it.
     */
    InteractionCloudManager interactionCloudManager = null;
    /**
     * True while all cloud interactions of the game are being fetched again; the progress warning
     * is shown while it holds and no error is set.
     */
    boolean recuperationCIEnCours = false;

    /**
     * Delays the replay of the next remote interaction by the duration the last replayed one
     * needs.
     */
    TemporisationReplayUtilitaire temporisationReplayUtilitaire;

    /**
     * Copied from each step result in tourDeJeu; surAnimationChocTerminee only notifies the game
     * engine of the end of a choc animation when it is true.
     */
    boolean moteurDeJeuEnAttenteNotifFinAnimChoc;

    /**
     * Game engine created in load and set to null in onStop; accessors guard it with
     * enCoursDeDestruction.
     */
    private MoteurDeJeu moteurDeJeu;
    /**
     * Current turn number and total turn count, refreshed whenever a step result starts a new
     * turn.
     */
    int numeroTourDeJeu = 1;
    int nombreTourDeJeu = 0;

    /**
     * Lock shared by update, drawAfterSprite and onStop, so the teardown in onStop cannot run in
     * the middle of a frame and the next frame sees enCoursDeDestruction.
     */
    private final Object lockUpdateDraw = new Objet();

    /**
     * Guards the pending scroll deltas between scrollBackground(x, y), which adds to them, and
     * scrollBackground(), which applies and resets them.
     */
    private final Object scrollBackgroundMutex = new Object();

    /**
     * Guards newScale between updateScale(float), which stores a request, and updateScale(), which
     * applies it.
     */
    private final Object mutexScale = new Object();

    /**
     * Turn state machine, created in onCreate. update sends JouerStep in state StepJeuALancer and
     * runs tourDeJeu in state ResultatStepJeuPret; animation and step callbacks reset or advance
     * it.
     */
    SequencementTourDeJeu sequencementTourDeJeu;

    /**
     * Pending zoom request. Float.MIN_VALUE, the smallest positive float, marks that none is
     * pending; update applies any other value and puts the marker back.
     */
    private float newScale = Float.MIN_VALUE;

    /**
     * Pending scroll deltas in screen pixels. update applies them only when one is non-zero, and
     * scrollBackground() resets both to 0.
     */
    int xScrollBackground = 0;
    int yScrollBackground = 0;

    /**
     * Click handlers queued outside the frame and run, then cleared, inside update under
     * lockUpdateDraw; copy-on-write lists let new entries be added while update iterates.
     */
    List<ClicManager> clicsToPerforms = new CopyOnWriteArrayList<>();
    List<DoubleClicManager> doubleClicsToPerforms = new CopyOnWriteArrayList<>();
    List<LongClicManager> longClicsToPerforms = new CopyOnWriteArrayList<>();

    /**
     * Handler bound to the main looper, exposed through getHandler.
     */
    private final Handler mHandler = new MoteurGraphiqueHandler(Looper.getMainLooper(), this);

    /**
     * Negation of the preference read in onCreate (default true), so it is false unless the user
     * turned that preference off; it is passed to the GestureListener.
     */
    boolean clicSurCaseSelecBloqueClicJoueur = false;

    /**
     * Pending contextual console requests; -1 means no request. The afficherInfoscontextuelles...
     * methods fill them and update consumes and resets them on the next frame.
     */
    long afficherInfosContextuelleJoueurId = -1L;
    long afficherInfosContextuelleEquipeJoueurId = -1;
    long afficherInfosContextuelleEquipeId = -1;
    /**
     * Ranking offsets that go with the pending requests; 0 selects the engine calls without an
     * offset.
     */
    int deltaclassementInfosContextuelleJoueurAAfficher = 0;
    int deltaclassementInfosContextuelleEquipeAAfficher = 0;
    boolean affichageInfosContextuellesManuel = false;

	/**
	 * Set when a scroll gesture starts and cleared on the following ACTION_UP or ACTION_CANCEL,
	 * which then ends the scroll.
	 */
	boolean scrollBegan = false;

    /**
     * Local broadcast receiver registered in onCreate; the on/off extra, false by default, shows
     * or hides the server link indicator.
     */
    private BroadcastReceiver broadcastReceiverIndicateurLiaisonServeur = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean debutDELiaison = intent.getBooleanExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, false);

            if (debutDELiaison) {
                afficherIndicateurLiaisonServeur();
            } else {
                masquerIndicateurLiaisonServeur();
            }
        }
    };

    /**
     * Same pattern for the indicator that asks the user not to kill the app.
     */
    private BroadcastReceiver broadcastReceiverIndicateurNePasTuerLApp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean debutDELiaison = intent.getBooleanExtra(BroadcastMsgInfos.INTENT_NE_PAS_TUER_LAPP_EXTRA_ONOFF, false);

            if (debutDELiaison) {
                afficherIndicateurNePasTuerLApp();
            } else {
                masquerIndicateurNePasTuerLApp();
            }
        }
    };

    /**
     * Text listing the object reappearance turns, built once in the first drawAfterSprite and kept
     * for the rest of the game.
     */
    String infosRepopObjets = null;

    Float2 mesureInfosNomPartie = new Float2(-1, -1); //x = width, y = height
    Float2 mesureInfosTourDeJeu = new Float2(-1, -1); //x = width, y = height
    Float2 mesureInfosRepopObj = new Float2(-1, -1); //x = width, y = height

    /**
     * Y of the first info line. load sets the base under the top menu and the alternative under
     * the opponent-turn indicator; posYLigne1Infos switches between them whenever that indicator
     * is shown or hidden.
     */
    int posYLigne1Infos = 250;
    int posYLigne1InfosBase = 250;
    int posYLigne1InfosSousIndicTourAdv = 250;
    int hauteurLigne = 50;

    /**
     * Vertical shift applied to the top menu for a display cutout, set in load from the cutout
     * preference; it stays 0 when no shift applies.
     */
    int deltaYMenu = 0;

    long lastPrintDetails = 0;

    /**
     * Inertial scroll. touch starts it after a board scroll ends and update plays one step of it
     * per frame.
     */
    CinetiqueScroll cinetiqueScroll = new CinetiqueScroll();

    private boolean scrollActive = true;

    /**
     * Objects told about player, team and obstacle selection changes; created in onCreate and
     * filled without duplicates by enregistrerListenerSelectionGraphique.
     */
    private List<SelectionGraphiqueListener> listeSelectionGraphiqueListeners;

    /**
     * Dirty flag set by scroll, zoom and HUD height changes; update recomputes the source
     * rectangles when it is set, once before and once after the camera step, and clears it.
     */
    private boolean recalculRectSrcPlateauNecessaire = false;

    /*
    Performances
     */
    private int nbFPSMoyenSessionsPrecedentes;

    /**
     * Show requests, each with its manual flag, queued by afficherInfoscontextuelles and consumed
     * by update.
     */
    List<Pair<InfosContextuelles, Boolean>> infosContextuellesAAfficher = new ArrayList<>();
    /**
     * Hide requests queued by masquerInfoscontextuelles. A show request of the same type removes
     * the pending hide and moves its infobulles to listeInfosbullesAMasquer.
     */
    List<InfosContextuelles> infosContextuellesAMasquer = new ArrayList<>();
    /**
     * Infobulle lists to hide; update only processes them on a frame where no hide request is
     * queued.
     */
    List<List<Pair<SPoint, TypeInfobulle>>> listeInfosbullesAMasquer = new ArrayList<>();

    /*
    Indicateur liaison serveur
     */
    IndicateurLiaisonServeur indicateurLiaisonServeur;

    IndicateurNePasTuerLApp indicateurNePasTuerLApp;

    IndicateurTourAdv indicateurTourAdv;

    IndicateurClassement indicateurClassement;

    /**
     * Loading phase tracker created in onCreate; update routes each frame on its current phase.
     */
    GestionnairePhaseChargement gestionnairePhaseChargement;

    public MoteurGraphique() {
        super(false);
    }

    /**
     * Result of the screen size test in init.
     */
    public boolean isModeTablette() {
        return modeTablette;
    }

    /**
     * Called by the engine before load: sets portrait orientation and screen metrics, the tablet
     * flag, the background colour, the gesture detectors, the target frame rate, the animation
     * speed factor and the turn text printer.
     */
    @Override
    public void init() {

        super.setScreenOrientation(ScreenMode.PORTRAIT);
        UIdefaultData.init(this, e_fullscreen_mode);

        // au-delà de cette largeur d'écran, l'appareil est traité comme une tablette
        if (UIdefaultData.screenWidthInInches > TAILLE_ECRAN_MIN_TABLETTE_POUCES) {
            modeTablette = true;
        }
        // Debug builds use a different background colour than release builds.
        if (BuildConfig.DEBUG) {
            setBackgroundColor(Color.parseColor("#ff0000"));
        }
        else {
            setBackgroundColor(Color.parseColor("#aab477"));
        }

        // The listeners passed here are created in onCreate before super.onCreate.
        scaleGestureDetector = new ScaleGestureDetector(this, scaleGestureListener);
        gestureDetector = new GestureDetector(this, gestureListener, null);

        // The preference holds a list index stored as a string, default "0", which
        // getFPSFromPrefSelectedIndex turns into a frame rate.
        int prefFPS = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.preference_perfs_fps_key), "0"));
        int fpsCible = PerformancesMoteur.getFPSFromPrefSelectedIndex(prefFPS);

        // An index that maps to 0 falls back to a 40 FPS target.
        if (fpsCible == 0)
            fpsCible = 40;

        setFrameRate(fpsCible);
        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Set FPS target : " + fpsCible, false);

        // Whether the engine draws its frame rate on screen, default off.
        boolean displayFPS = sharedPreferences.getBoolean(getResources().getString(R.string.preference_perfs_afficher_fps_key), false);
        setDisplayFramerate(displayFPS);

        // The speed preference is another index, default 1, into a resource array of factors; with
        // a factor of 2.0 every duration passed through calculerDureeAnimationBaseMs is halved and
        // every step through calculerDureeAnimationBaseStep doubled.
        int prefVitesseAnims = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.preference_vitesse_anims_key), "1"));
        String[] facteursModulationVitesse = getResources().getStringArray(R.array.pref_vit_anim_modulation);
        modulationVitesseAnims = Float.parseFloat(facteursModulationVitesse[prefVitesseAnims]);

        // Needs this instance, so it is built here rather than at field declaration.
        temporisationReplayUtilitaire = new TemporisationReplayUtilitaire(this);

        printerTourDeJeu = new GameTextPrinter();
        printerTourDeJeu.setTextColor(Color.BLACK);
        // Text size and line spacing are both 16 scaled pixels.
        printerTourDeJeu.setTextSize((int) (16.f * UIdefaultData.scaledDensity));
        printerTourDeJeu.setLineSpaceing(16.f * UIdefaultData.scaledDensity);
    }

    /**
     * The engine's debug hook draws nothing here.
     */
    @Override
    public void debugDraw(RectF rectF) {

    }


	// Handler d'exceptions par défaut mémorisé au démarrage du moteur


	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// Everything up to super.onCreate must exist before the engine sets itself up:
		// preferences, gesture listeners, the fullscreen flag, the surface layout, the broadcast
		// receivers and the phase and turn trackers.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Reads the preference with a default of true and stores its negation.
		clicSurCaseSelecBloqueClicJoueur = !sharedPreferences.getBoolean(getResources().getString(R.string.preference_fen_contextuelle_case_selec_avec_joueur_key), true);
		gestureListener = new GestureListener(this, clicSurCaseSelecBloqueClicJoueur);
		scaleGestureListener = new ScaleGestureListener(this);

		listeSelectionGraphiqueListeners = new ArrayList<>();

		// Keeps the screen on during the game unless the preference, default true, is turned off.
		boolean bCfgBloquerVeille = sharedPreferences.getBoolean(getResources().getString(R.string.preference_bloquerVeille_key), true);

		if (bCfgBloquerVeille) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Fullscreen mode comes from a preference, default true, and is set before super.onCreate
		// runs.
		e_fullscreen_mode = sharedPreferences.getBoolean(getResources().getString(R.string.preference_fullscreen_key), true);

		// Starting under the notch switches to a layout with a padding surface above the drawing
		// surface.
		boolean bStartUnderNotchCfg =  sharedPreferences.getBoolean(getResources().getString(R.string.preference_startundernotch_key), false);
		UIdefaultData.setTopScreenPadding(bStartUnderNotchCfg);

		if (bStartUnderNotchCfg) {
			setEngineSurfaceViewId(R.layout.moteurgraphique, R.id.drawingSurfaceView);
		}

		// Both receivers are registered here and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverIndicateurLiaisonServeur, new IntentFilter(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverIndicateurNePasTuerLApp, new IntentFilter(BroadcastMsgInfos.INTENT_NE_PAS_TUER_LAPP));

		gestionnairePhaseChargement = new GestionnairePhaseChargement();
		sequencementTourDeJeu = new SequencementTourDeJeu();

		super.onCreate(savedInstanceState);

		// After super.onCreate the layout exists, so the padding surface can be sized to the top
		// cutout height and fill the notch area.
		if (bStartUnderNotchCfg) {
			// remplir la notch
			SurfaceView paddingSW = findViewById(R.id.paddingSurfaceView);
			ViewGroup.LayoutParams params = paddingSW.getLayoutParams();
			params.height = UIdefaultData.topCutoutHeight;
			paddingSW.setLayoutParams(params);
		}

		// The accelerometer is looked up here but only listened to while dice are to be thrown.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		detecteurMouvements = new DetecteurMouvements();
		// A shake counted more than once starts the dice throw, and only while the dice UI is
		// visible; a single shake does nothing.
		detecteurMouvements.setOnShakeListener(new DetecteurMouvements.OnShakeListener() {
			@Override
			public void onShake(int count) {
				if (count > 1) {
					if ((null != MoteurGraphique.this.lanceurDes) && (MoteurGraphique.this.lanceurDes.isIhmEstVisible())) {
						MoteurGraphique.this.lanceurDes.forcerDemarrageLancer();
					}
				}
			}
		});

	}

	@Override
	public void onDestroy() {

		// The receivers are unregistered after the engine's own destruction; the teardown of the
		// game itself happens in onStop.
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverIndicateurLiaisonServeur);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverIndicateurNePasTuerLApp);

		// Debug : garder trace du destroy
		StickyApp.logLocalEtFirebase(LOG_TAG, LOG_TAG + " - ", "--- DESTROY ---");

	}

	@Override
	public void onStart() {

		// On each start: register for connectivity changes, reattach the live query listener for
		// an online game and tag crash reports with the current user.
		super.onStart();

		// Debug : garder trace du start
		StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.on_start));

		StickyAppConnectivityManager.addListener(this);

		if (this.partieCouranteEstEnLigne) {

			// Clears any server error left from before the stop so the warning does not reappear
			// on its own.
			erreurDeConnexionAuServeur = ErreurConnexionServeur.PasDErreur;

			LiveQueryReceiver.getInstance().setListenerLiveQuery(this);
			LiveQueryReceiver.getInstance().partieDemarree();

		}

		ParseUser currentUser = ParseUser.getCurrentUser();
		if (currentUser != null) {

			// Each crash report value is prefixed with the current time in milliseconds.
			FirebaseCrashlytics.getInstance().setCustomKey("00_parseUserId", Calendar.getInstance().getTimeInMillis() + " - "  + currentUser.getObjectId());
			FirebaseCrashlytics.getInstance().setCustomKey("00_parseUserName", Calendar.getInstance().getTimeInMillis() + " - " + UserInputValidator.decodeEscapedUserInput(ParseUser.getCurrentUser().getUsername()));
			FirebaseCrashlytics.getInstance().setCustomKey("00_versionMoteur", VersionsMoteurDeJeu.getDerniereVersion().toString());

		}

	}

	@Override
	public void onStop() {

		// Stopping ends the game screen: everything below runs under lockUpdateDraw so no frame
		// runs during the teardown, and the activity finishes at the end.
		super.onStop();

		StickyAppConnectivityManager.removeListener(this);

		synchronized (lockUpdateDraw) {

			// Debug : garder trace de la partie d'où on est stoppé
			if (moteurDeJeu != null) {
				// Shows a toast telling whether the game was finished or still running when the
				// screen stopped.
				if (moteurDeJeu.partieEstTerminee()) {
					StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.on_stop_partie_terminee));
				} else {
					StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.on_stop_partie_en_cours));
				}
			}

			if (this.partieCouranteEstEnLigne) {

				// Detaches this instance from the live query receiver for an online game.
				LiveQueryReceiver.getInstance().resetListenerLiveQuery();
				LiveQueryReceiver.getInstance().partieStoppee();

			}

			// stopper le moteur de jeu et déréférencer la partie
			MoteurDeJeuManager.getInstance().stopperMoteur();
			// From here on moteurDeJeu is null; accessors rely on enCoursDeDestruction to avoid
			// reaching it.
			this.moteurDeJeu = null;

			// On passe le flag de pause pour que le moteur graphique ne dessine plus
			e_paused = true;

			// update and drawAfterSprite test this flag under the same lock, so they do nothing
			// after this point.
			enCoursDeDestruction = true;

			if (indicateurLiaisonServeur != null) {
				indicateurLiaisonServeur.masquerIndicateurImmediatement();
			}

			if (indicateurNePasTuerLApp != null) {
				indicateurNePasTuerLApp.masquerIndicateurImmediatement();
			}

			// Each component is told the game ended before its reference is dropped below; the
			// null checks cover a stop before load built them.
			if (consoleInformative != null) {
				consoleInformative.finDePartie();
			}
			if (indicateurLiaisonServeur != null) {
				indicateurLiaisonServeur.finDePartie();
			}
			if (indicateurNePasTuerLApp != null) {
				indicateurNePasTuerLApp.finDePartie();
			}

			if (afficheurChoixKlaxon != null) {
				afficheurChoixKlaxon.finDePartie();
			}
			if (afficheurChoixAction != null) {
				afficheurChoixAction.finDePartie();
			}

			if (lanceurDes != null) {
				lanceurDes.finDePartie();
			}

			if (selectionneurObjets != null) {
				selectionneurObjets.finDePartie();
			}

			if (selectionneurCases != null) {
				selectionneurCases.finDePartie();
			}

			if (selectionneurChemin != null) {
				selectionneurChemin.finDePartie();
			}

			if (gestionnaireStickys != null) {
				gestionnaireStickys.finDePartie();
			}

			if (consoleContextuelle != null) {
				consoleContextuelle.finDePartie();
			}

			if (indicateurClassement != null) {
				indicateurClassement.finDePartie();
			}

			if (bandeauSuperieur != null) {
				bandeauSuperieur.finDePartie();
			}

			// Dropping the references lets the components be collected; the null-checked accessors
			// such as logTexteDansConsole then become no-ops.
			consoleInformative = null;
			consoleContextuelle = null;
			indicateurLiaisonServeur = null;
			indicateurNePasTuerLApp = null;
			afficheurChoixKlaxon = null;
			afficheurChoixAction = null;
			lanceurDes = null;
			selectionneurObjets = null;
			selectionneurCases = null;
			selectionneurChemin = null;
			indicateurClassement = null;
			cameraScroll = null;
			gestionnaireStickys = null;
			scrollOnOffSprite = null;

			// Versionning historique performances moteur : limiter à 10, supprimer les trop vieux
			QueryBuilder<PerformancesMoteur> builder = PerformancesMoteur.getBox().query();
			builder.orderDesc(PerformancesMoteur_.timestamp);
			long[] idsPurge = builder.build().findIds();
			if (idsPurge.length > 10) {
				for (int cptExces = 10; cptExces < idsPurge.length; cptExces++) {
					PerformancesMoteur.getBox().remove(idsPurge[cptExces]);
				}
			}

			EnginePerfs enginePerfs = getEnginePerfs();
			// Only sessions longer than 100 frames are stored; the new record is added after the
			// purge, so up to eleven may exist until the next stop.
			if (enginePerfs.getNbFrames() > 100) {

				PerformancesMoteur performancesMoteur = new PerformancesMoteur(Calendar.getInstance().getTimeInMillis(), enginePerfs.getNbFrames(), enginePerfs.getDrawTimeAverage());
				PerformancesMoteur.getBox().put(performancesMoteur);

			}

			// finish() dit à Android que l'activité peut être arrêtée
			if (!this.isFinishing()) {

				finish();

			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops listening to shakes whenever the screen pauses.
		sensorManager.unregisterListener(detecteurMouvements);
	}

	@Override
	protected void onResume() {
		// Nothing is re-registered on resume; the shake listener is registered again only when a
		// step asks for dice.
		super.onResume();
	}

	public void terminerSurFinPartie() {

		// Opens the results screen for the finished game, then closes this one; it reads
		// moteurDeJeu, so it must be called before onStop clears it.
		Intent actDetails = new Intent(MoteurGraphique.this, DetailsResultatsPartie.class);
		actDetails.putExtra(DetailsResultatsPartie.INTENT_ID_PARTIE, moteurDeJeu.getStickyPartieId());
		startActivity(actDetails);

		finish();

	}


	public void enregistrerListenerSelectionGraphique (SelectionGraphiqueListener listener) {
		// Uses contains, so a listener equal to one already registered is not added twice.
		if (!listeSelectionGraphiqueListeners.contains(listener)) {
			listeSelectionGraphiqueListeners.add(listener);
		}
	}


	/**
	 * Retourne la version de moteur de jeu de la partie courante.
	 * Attention, 0 est une version INVALIDE, renvoyée quand le moteur graphique est en cours de destruction
	 */
	public int getVersionMoteurDeJeu() {

		if (!enCoursDeDestruction) {
			return moteurDeJeu.getVersionMoteur();
		} else {
			return 0;
		}

	}


	/**
	 * Returns the per-frame increment that covers delta in dureeAnimMs at the current frame rate:
	 * for delta 300, 500 ms and 40 FPS, there are 20 frames and the step is 15.
	 */
	public float stepAnim(float delta, int dureeAnimMs) {
		int fps = getCurrentFrameRate();
		float nbFrames = fps * (((float)dureeAnimMs) / 1000);
		return delta / nbFrames;
	}

	/**
	 * Divides a base duration by the animation speed factor and rounds: 600 ms with factor 2.0
	 * gives 300 ms, with factor 0.5 gives 1200 ms.
	 */
	public static int calculerDureeAnimationBaseMs(long dureeAnimBaseMs) {
		return Math.round(dureeAnimBaseMs / modulationVitesseAnims);
	}

	/**
	 * Multiplies a base step count by the speed factor: 4 steps with factor 2.0 give 8.
	 */
	public static float calculerDureeAnimationBaseStep(float nbStepDureeAnimBase) {
		return modulationVitesseAnims * nbStepDureeAnimBase;
	}


	/**
	 * Package-level access to the turn state machine.
	 */
	SequencementTourDeJeu getSequencementTourDeJeu() {
		return sequencementTourDeJeu;
	}


	/**
	 * Handler running on the main looper.
	 */
	public Handler getHandler() {
		return mHandler;
	}


	@Override
	protected void onEngineStart() {
		// The current default handler is captured first, before the engine's own handler is
		// installed on its thread.
		firebaseUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.setUncaughtExceptionHandler(new MoteurGraphiqueExceptionHandler(this));
	}


    // Rapport entre l'ecran et les cases (recalcule au chargement)

    // Liste des elements de cette activité

    @Override
    public void load() {

        // Reads the launch extras, starts the game engine, builds every display component in
        // dependency order and sends the engine its first message. Any failure leaves erreur set,
        // and the last block then pauses drawing, stops the engine and finishes the activity.
        boolean erreur = false;
        String msgErreur = null;

        // Initialisation de la valeur min FPS pour l'affichage des notifs en hiérarchie Haute
        nbFPSMoyenSessionsPrecedentes = Math.round(PerformancesMoteur.calculerValeurFPSRecommandee() * 0.80F);

        // -1 is the default and means no saved game, so a new game is started.
        idPartieACharger = getIntent().getLongExtra(EXTRA_ID_PARTIE_SVG, -1);
        boolean partieAChargerEstEnLigne = getIntent().getBooleanExtra(EXTRA_PARTIE_A_CHARGER_EST_EN_LIGNE, false);
        boolean chargementAvecReplay = getIntent().getBooleanExtra(EXTRA_PARTIE_A_CHARGER_EN_REPLAY, false);

        boolean finDePartiePubliee = getIntent().getBooleanExtra(EXTRA_ID_PARTIE_ENLIGNE_FIN_DE_PARTIE_PUBLIEE, false);
        String detailsPointsDeClassement = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_DETAILS_PTS_DE_CLASSEMENT);
        String detailsPOsGagnees = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_DETAILS_POS_GAGNEES);
        String partieEnLigneIdPartie = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_ID_PARTIE);

        String partieEnLigneDetailsCases = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_DETAILS_CASES);
        String nomPartie = getIntent().getStringExtra(EXTRA_NOM_PARTIE);
        int partieEnLigneNbLignes = getIntent().getIntExtra(EXTRA_ID_PARTIE_ENLIGNE_NB_LIGNES, -1);
        int nbToursDeJeu = getIntent().getIntExtra(EXTRA_ID_PARTIE_ENLIGNE_NB_TOURS_DE_JEU, 0);
        String toursRepopObjets = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_TOURS_REPOP_OBJETS);
        String idsObjetsDeDepart = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_IDS_OBJETS_DE_DEPART);
        int versionMoteur = getIntent().getIntExtra(EXTRA_PARTIE_A_CHARGER_VERSION_MOTEUR, -1);
        int indexJoueurActif = getIntent().getIntExtra(EXTRA_ID_PARTIE_ENLIGNE_INDEX_JOUEUR_ACTIF, 0);
        int versionForceReset = getIntent().getIntExtra(EXTRA_ID_PARTIE_ENLIGNE_VERSION_FORCE_RESET, 0);

        // Starting states for console transition detection: informative console shown, contextual
        // console hidden.
        etatPrecedentConsoleInformative = EtatAffichageElementIHM.Affiche;
        etatPrecedentConsoleContextuelle = EtatAffichageElementIHM.Masque;

        JSONObject jsonInfosDebutDePartie = null;

        // Cas d'une nouvelle partie
        if (idPartieACharger == -1) {
            // New game; only the online variant needs the start description, which is parsed right
            // below.
            lancerNouvellePartie = true;

            // Cas d'une nouvelle partie en ligne
            if (partieAChargerEstEnLigne) {
                // Chargement des infos pour le debut de la partie
                String stringInfosDebutDePartie = getIntent().getStringExtra(EXTRA_ID_PARTIE_ENLIGNE_INFOS_DEBUT_DE_PARTIE);

                // Conversion en Json
                try {
                    // A JSONException here sets the error and skips everything else in load.
                    jsonInfosDebutDePartie = new JSONObject(stringInfosDebutDePartie);
                } catch (JSONException e) {
                    erreur = true;
                    msgErreur = getResources().getString(R.string.partie_en_ligne_erreur_decodage_donnees);
                }
            }
        } else {
            // Loading a saved game.
            lancerNouvellePartie = false;
        }

        // Si pas d'erreur
        if (!erreur) {

            // Si le thread du moteur de jeu n'est pas deja en vie
            if (!MoteurDeJeuManager.getInstance().threadMoteurDeJeuEnVie()) {
                // Runs only when no game engine thread is still alive; otherwise load stops with
                // the message asking to wait for the previous engine to end.
                StickyPartieDebugInfo.setDemarragePartie();

                // Creation et demarrage du moteur de jeu
                moteurDeJeu = MoteurDeJeuManager.getInstance().creerEtDemarrerMoteur(this);

                // Recuperation du classement de fin de partie (publie eventuellement)
                Map<String, Integer> mapDetailsPtsDeClassement = null;
                // Copies keys "1", "2", ... until the first missing one: {"1":10,"2":6,"4":2}
                // gives only 1 and 2. A parse error leaves the map null when the text itself is
                // invalid, or partly filled when a later value fails; either way the error is
                // recorded.
                if (detailsPointsDeClassement != null && !detailsPointsDeClassement.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(detailsPointsDeClassement);
                        mapDetailsPtsDeClassement = new HashMap<>();
                        for (int cpt = 1; jsonObject.has(String.valueOf(cpt)); cpt++) {
                            mapDetailsPtsDeClassement.put(String.valueOf(cpt), jsonObject.getInt(String.valueOf(cpt)));
                        }
                    } catch (JSONException jsonException) {
                        FirebaseCrashlytics.getInstance().recordException(jsonException);
                    }
                }

                // Recuperation des points gagnes par joueur
                Map<String, Integer> mapDetailsPOGagnees = null;
                // Copies every player object id key with its int value; errors are recorded the
                // same way as above.
                if (detailsPOsGagnees != null && !detailsPOsGagnees.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(detailsPOsGagnees);
                        mapDetailsPOGagnees = new HashMap<>();
                        Iterator<String> objIdJoueurs = jsonObject.keys();
                        while (objIdJoueurs.hasNext()) {
                            String objId = objIdJoueurs.next();
                            mapDetailsPOGagnees.put(objId, jsonObject.getInt(objId));
                        }
                    } catch (JSONException jsonException) {
                        FirebaseCrashlytics.getInstance().recordException(jsonException);
                    }
                }

                // Cas nouvelle partie
                boolean debutDePartieOk = true;
                // Three start modes: new online game, new local game, or loading a saved game by
                // id.
                if (lancerNouvellePartie) {
                    // Cas d'une nouvelle partie en ligne
                    if (partieAChargerEstEnLigne) {
                        // Only this call can report a failed start; the local start and the
                        // saved-game load leave debutDePartieOk true.
                        debutDePartieOk = moteurDeJeu.debutDePartieEnLigne(nomPartie, partieEnLigneIdPartie, nbToursDeJeu, versionMoteur, toursRepopObjets, jsonInfosDebutDePartie, partieEnLigneNbLignes, partieEnLigneDetailsCases, idsObjetsDeDepart, finDePartiePubliee, mapDetailsPtsDeClassement, mapDetailsPOGagnees, indexJoueurActif, versionForceReset);
                    } else {
                        // Cas d'une nouvelle partie locale
                        moteurDeJeu.debutDePartieLocale();
                    }
                } else {
                    // Prepares loading of the saved game; the load message itself is sent at the
                    // end of load.
                    moteurDeJeu.initChargementPartie(idPartieACharger, finDePartiePubliee, mapDetailsPtsDeClassement, mapDetailsPOGagnees);
                }

                // Everything below needs a started game; a refused online start goes to the error
                // path instead.
                if (debutDePartieOk) {
                    // Cas d'une partie en ligne
                    partieCouranteEstEnLigne = moteurDeJeu.partieEstEnLigne();
                    if (partieCouranteEstEnLigne) {
                        idPartieCouranteEnLigne = moteurDeJeu.getIdPartieEnLigne();

                        // Removes the player notification for this game, since the game is now
                        // open.
                        GestionnaireNotifications.getInstance().supprimerNotifJoueurPourPartie(idPartieCouranteEnLigne);

                        // Creation gestionnaire pour recuperation des prochaines CI
                        gestionnaireRecupProchaineCI = new GestionnaireRecupProchaineCI(idPartieCouranteEnLigne);
                    }

                    // Case selector first; the object selector built further down needs the path
                    // selector chosen next.
                    selectionneurCases = new SelectionneurCases(this, this);

                    // Gestion de la version 6.x+ du selectionneur de chemins
                    if (moteurDeJeu.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V60.getId()) {
                        // Engines at version V60 or later get the grid-aware path selector with
                        // the board dimensions; older ones get the older selector.
                        selectionneurChemin = new SelectionneurCheminV2(this, this, moteurDeJeu.getNbLignes(), moteurDeJeu.getNbColonnes());
                    } else {
                        // Gestion de l'ancienne version du selectionneur de chemins (MG 5.x)
                        selectionneurChemin = new SelectionneurChemin(this, this);
                    }

                    // Created before the zoom bounds because update calls it every frame once the
                    // game phase starts.
                    gestionnaireInfobulles = new GestionnaireInfobulles(this);

                    // Nombre de joueurs (colonnes):
                    int nbJoueurs = moteurDeJeu.recupererListeJoueurs().size();
                    // One column per player. The zoom maximum below is set so that at full
                    // zoom-out the board width fills 82 % of the visible width: 8 players,
                    // 100-pixel cells and a 1000-pixel screen give 800 / 820, about 0.98.
                    NB_COLONNES = nbJoueurs;

                    // Nombre de cases en hauteur (ligne):
                    NB_LIGNES = moteurDeJeu.getNbLignes();

                    // Redimensionnement en fonction du nombre de joueurs
                    FACTEUR_ZOOM_MAX = LARGEUR_CASE * nbJoueurs / (UIdefaultData.screenWidth * 0.82F);

                    // Valeur de zoom max si tablette et moins de 10 joueurs
                    if (isModeTablette() && nbJoueurs < 10) {
                        // On a tablet with fewer than ten players the maximum is computed as if
                        // there were ten columns; with 100-pixel cells and a 1200-pixel screen
                        // that is 1000 / 984, about 1.02. The next call only queues this zoom;
                        // update applies it on its next frame.
                        FACTEUR_ZOOM_MAX = LARGEUR_CASE * 10 / (UIdefaultData.screenWidth * 0.82F);
                    }

                    // Mise a jour de l'echelle avec la nouvelle valeur de ZOOM MAX
                    updateScale(FACTEUR_ZOOM_MAX);

                    // Force le recalcul de la size rect src (car si zoom reste à 0 et valeurs précédentes déjà à 0 -> pas de recalcul)
                    recalculRectSrcPlateauNecessaire = true;

                    // Libelles et valeurs a afficher dans le menu superieur
                    infosTourCourant = moteurDeJeu.recupererInfosTourCourant();

                    // Recuperation de la class pour afficher le popup de choix du klaxon
                    afficheurChoixKlaxon = new AfficheurChoixKlaxon(this);

                    // Recuperation de la class pour afficher le popup de choix d'action
                    afficheurChoixAction = new AfficheurChoixAction(this);

                    // Chargement du selectionneur d'objets
                    selectionneurObjets = new SelectionneurObjets(this, selectionneurChemin);
                    // This instance receives the object selection callbacks.
                    selectionneurObjets.setListener(this);

                    // Recuperation et initialisation du lanceur de DES
                    SpritesDes.chargerLesTextures(this);
                    // The dice textures are loaded before the dice thrower that uses them is
                    // built.
                    lanceurDes = new LanceurDes(this);

                    // Creation de la console informative
                    consoleInformative  = new ConsoleInformative(this);

                    // Creation du bandeau superieur
                    bandeauSuperieur = new BandeauSuperieur(this, getCanvas());
                    // Both indicators are positioned relative to the top menu.
                    indicateurTourAdv = new IndicateurTourAdv(this, bandeauSuperieur);
                    indicateurPhaseDeJeu = new IndicateurPhaseDeJeu(this, bandeauSuperieur);

                    // Prise en compte du CutOut si necessaire
                    int prefCutout = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.preference_perfs_cutout_key), "0"));
                    // The cutout preference is an index stored as a string: 0 is automatic, 1 a
                    // fixed shift, any other value no shift.
                    int hauteurMenu = bandeauSuperieur.getHauteurMenu();
                    Rect rectMenu;
                    Rect rectCutout;

                    // Si preference = CutOut auto
                    if (prefCutout == 0) {
                        // In automatic mode the shift applies only if the menu rectangle meets the
                        // cutout rectangle; Rect.intersect also shrinks rectMenu to the overlap.
                        rectMenu = new Rect(0, 0, UIdefaultData.screenWidth, hauteurMenu);
                        rectCutout = new Rect(UIdefaultData.topCutoutPosX, UIdefaultData.topCutoutPosY,
                                UIdefaultData.topCutoutPosX + UIdefaultData.topCutoutWidth, UIdefaultData.topCutoutPosY + UIdefaultData.topCutoutHeight);

                        // Si intersection des rects
                        if (rectMenu.intersect(rectCutout)) {
                            // The shift adds the cutout's top twice plus its height: a cutout at y
                            // 0 of height 80 gives 80.
                            deltaYMenu = UIdefaultData.topCutoutPosY + UIdefaultData.topCutoutPosY + UIdefaultData.topCutoutHeight;
                            bandeauSuperieur.setDeltaYMenu(deltaYMenu);
                            indicateurTourAdv.setDeltaYMenu(deltaYMenu);
                        }
                    } else if (prefCutout == 1) { // Si preference = CutOut fixe (41% de la hauteur du menu)
                        // Fixed mode shifts by 41 % of the menu height: a 200-pixel menu gives 82.
                        deltaYMenu = (int) (hauteurMenu * 0.41);
                        bandeauSuperieur.setDeltaYMenu(deltaYMenu);
                        indicateurTourAdv.setDeltaYMenu(deltaYMenu);
                    }

                    // Info lines start under the shifted menu, or under the opponent-turn
                    // indicator when that is shown.
                    posYLigne1InfosBase = deltaYMenu + hauteurMenu;
                    posYLigne1InfosSousIndicTourAdv = posYLigne1InfosBase + indicateurTourAdv.getSpriteHeight();
                    posYLigne1Infos = posYLigne1InfosBase;

                    // The ranking indicator sits under the bottom of the menu.
                    indicateurClassement = new IndicateurClassement(this, bandeauSuperieur.getPosBasMenu(), getCanvas());

                    // Creation de la console contextuelle
                    consoleContextuelle  = new ConsoleContextuelle(this);

                    // Ajout des differents type de contenus aux consoles contextuelles
                    consoleContextuelle.enregistrerContenuConsole(new ContexteCombat(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDetailsJoueursV2(consoleContextuelle, getCanvas(), moteurDeJeu.recupererListeJoueurs(), moteurDeJeu.getVersionMoteur()));
                    // The obstacle details content is registered twice, once for obstacles and
                    // once for traps and droppings.
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDetailsObstacle(consoleContextuelle, getCanvas(), InfosContextuelles.TypeInformationsContextuelle.DetailsObstacle));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDetailsObstacle(consoleContextuelle, getCanvas(), InfosContextuelles.TypeInformationsContextuelle.DetailsPiegeOuCrotte));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDetailsEquipesV2(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteAvancePieces(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteDoubleDetente(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContextePestiferation(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteInfection(consoleContextuelle, getCanvas()));
                    consoleContextuelle.enregistrerContenuConsole(new ContexteAimeLesCadeaux(consoleContextuelle, getCanvas()));

                    // Creation de l'indicateur de liaison serveur
                    indicateurLiaisonServeur = new IndicateurLiaisonServeur(this);
                    // This indicator is built with the server link indicator it works alongside.
                    indicateurNePasTuerLApp = new IndicateurNePasTuerLApp(this, indicateurLiaisonServeur);

                    // The largest HUD height at zoom 1 is the sum of the informative console, the
                    // contextual console and the dice track, for example 200 + 300 + 250 = 750;
                    // the next line scales the unzoomed copy, so a maximum zoom of 1.5 gives 1125.
                    HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1 = HAUTEUR_ZONE_SOUS_PLATEAU_MAX = consoleInformative.getHauteurSpriteConsoleInformative()+consoleContextuelle.getHauteurSpriteConsole()+lanceurDes.getHauteurSpritePisteDes();
                    // The smallest HUD height is the informative console alone, which is also the
                    // starting height.
                    HAUTEUR_ZONE_SOUS_PLATEAU_MIN_FZ1 = consoleInformative.getHauteurSpriteConsoleInformative();
                    HAUTEUR_ZONE_SOUS_PLATEAU_MAX = (int) (HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1*FACTEUR_ZOOM_MAX);

                    hauteurZoneSousPlateauCourante_FZ1 = consoleInformative.getHauteurSpriteConsoleInformative();
                    StickyApp.log(LOG_TAG, "DEBUG_JOL - init - ", " h : "+hauteurZoneSousPlateauCourante_FZ1, false);

                    // Board size in board pixels, now that columns and rows are known.
                    LARGEUR_PLATEAU = LARGEUR_CASE * NB_COLONNES;
                    HAUTEUR_PLATEAU = HAUTEUR_CASE * NB_LIGNES;

                    // Creation du gestionnaire des sprites des objets
                    gestionnaireSpritesObjets = new GestionnaireSpritesObjets(this, this);

                    // The stickies manager receives the object sprite manager created just before
                    // it.
                    gestionnaireStickys = new GestionnaireSpritesStickys(this, this, gestionnaireSpritesObjets);

                    // Creation du gestionnaire des sprites d'indications de chocs
                    gestionnaireSpritesIndicationsChoc = new GestionnaireSpritesIndicationsChoc(this);

                    // Creation du gestionnaire des sprites d'animations de chocs
                    gestionnaireSpritesAnimationChocs = new GestionnaireSpritesAnimationChocs(this, nbJoueurs);

                    // Creation du dessinateur de plateau de jeu
                    dessinateurPlateau = new DessinateurPlateau(this, moteurDeJeu.getPartieIdUnique(), moteurDeJeu.getNbLignes(), moteurDeJeu.getNbColonnes(), HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1);

                    // Creation du gestionnaire de camera
                    cameraScroll = new CameraScroll(this);

                    // Logs the board bitmap size: board width by board height plus the largest HUD
                    // height.
                    Log.i(LOG_TAG, "Creation bitmap plateau de jeu, dim : " + LARGEUR_PLATEAU + " par " + (HAUTEUR_PLATEAU + HAUTEUR_ZONE_SOUS_PLATEAU_MAX) + "(" + HAUTEUR_PLATEAU + " + " + HAUTEUR_ZONE_SOUS_PLATEAU_MAX + ") pour " + NB_COLONNES + " colonnes et " + NB_LIGNES + " lignes");

                    // Si une dimension de la bitmap plateau est nulle, on provoque un crash en Runtime
                    if (LARGEUR_PLATEAU == 0 || (HAUTEUR_PLATEAU + HAUTEUR_ZONE_SOUS_PLATEAU_MAX) == 0) {
                        // A zero dimension, for example no player or no row, stops the game with a
                        // runtime exception rather than building an empty bitmap.
                        throw new RuntimeException(new Exception("Erreur creation bitmap plateau de jeu, dim : " + LARGEUR_PLATEAU + " par " + (HAUTEUR_PLATEAU + HAUTEUR_ZONE_SOUS_PLATEAU_MAX) + "(" + HAUTEUR_PLATEAU + " + " + HAUTEUR_ZONE_SOUS_PLATEAU_MAX + ") pour " + NB_COLONNES + " colonnes et " + NB_LIGNES + " lignes"));
                    }

                    // Both source rectangles start at the top-left corner of the board with the
                    // screen's size; calculerRectSrcPlateau then places them from bgScroll.
                    rectSrcPlateau = new Rect(0, 0, UIdefaultData.screenWidth, UIdefaultData.screenHeightWithoutStatusBar); // A l'origine, on voit depuis le haut de la bitmap
                    rectSrcPlateauAFacteurZoom1 = new Rect(0, 0, UIdefaultData.screenWidth, UIdefaultData.screenHeightWithoutStatusBar); // A l'origine, on voit depuis le haut de la bitmap

                    bgScroll = new SPoint(0, 0);
                    bgScrollCopy = new SPoint(0, 0);

                    // 1. Reinitialiser les scroll pour permettre les ajustements
                    CameraUtils.initialiserValeursDeScroll(NB_LIGNES, NB_COLONNES, bandeauSuperieur.getHauteurMenu());

                    // 2. Creation des sprites des elements situes au dessus du plateau
                    gestionnaireStickys.creerStickysSprites();

                    moteurDeJeu.getHandler().obtainMessage();

                    // Envoi du message au moteur de jeu pour continuer l'initialisation et la lecture de la partie (ou pas si nouvelle partie)
                    // Si nouvelle partie
                    if (lancerNouvellePartie) {
                        // Si nouvelle partie en ligne, on envoie un message au moteur de jeu pour la demarrer
                        if (partieAChargerEstEnLigne) {
                            // A new online game is started by message, with the replay flag as
                            // first argument.
                            int msgwhat = MoteurGraphiqueMoteurDeJeuMsgs.DemarrerPartieEnLigne.getMsgId();
                            envoyerMsgMoteurDeJeu(msgwhat, OrigineEnvoiMsgMoteurDeJeu.LancerPartieEnLigne, chargementAvecReplay ? 1 : 0);
                        } else {
                            // Sinon, on est sur une partie locale en nouveau, donc, on passe directement à la suite du process
                            gestionnairePhaseChargement.setChargementMoteurDeJeuTermine();
                        }
                    } else {
                        // Loading a saved game sends the id as the message object and the replay
                        // flag as first argument; the message differs for online and local games.
                        int msgwhat;
                        OrigineEnvoiMsgMoteurDeJeu origineEnvoiMsg;
                        if (partieAChargerEstEnLigne) {
                            msgwhat = MoteurGraphiqueMoteurDeJeuMsgs.ChargerPartieEnLigne.getMsgId();
                            origineEnvoiMsg = OrigineEnvoiMsgMoteurDeJeu.ChargerPartieEnLigne;
                        } else {
                            msgwhat = MoteurGraphiqueMoteurDeJeuMsgs.ChargerPartieLocale.getMsgId();
                            origineEnvoiMsg = OrigineEnvoiMsgMoteurDeJeu.ChargerPartieLocale;
                        }
                        // The long id is boxed and ends up in msg.obj.
                        envoyerMsgMoteurDeJeu(msgwhat, origineEnvoiMsg, idPartieACharger, chargementAvecReplay ? 1 : 0);
                    }

                } else {
                    // The online start was refused.
                    erreur = true;
                    msgErreur = getResources().getString(R.string.partie_en_ligne_erreur_debut_de_partie);
                }

            } else {
                // A previous game engine thread is still running.
                erreur = true;
                msgErreur = getResources().getString(R.string.partie_en_ligne_en_attente_fin_moteur_de_jeu);
            }
        }

        // En cas d'erreur, on met en pause, on affiche un message à l'utilisateur et on ferme l'ecran
        if (erreur) {
            // Error path: stop drawing, flag destruction so accessors return defaults, show the
            // message, stop the engine and close the screen.
            e_paused = true;
            enCoursDeDestruction = true;

            StickyApp.afficherMessageParToastOnUIThread(this, msgErreur, Toast.LENGTH_LONG);
            MoteurDeJeuManager.getInstance().stopperMoteur();

            finish();
        }
    }


    //----  LIENS AVEC AUTRES CLASSES

    //--- ZOOMS


    // zones d'affichages textuels

    // caméra et scrolling

    // Repères de joueurs : stickys, classement, système de déroulement des tours de jeu

    // plateau, objets et autre

    // indicateurs liaisons serveur

    // gestionnaire phase chargement

    // Positions en Y des différents éléments

    // HUD : Zone basse - Positions en Y des différents éléments

    //front fond / décor et plateau : recalcul rectangles source est necessaire car modification hauteurZoneSousPlateauCourante_FZ1

    // références internes aux mobiles


    // =================================================================================================================================
    // =================================================================================================================================
    // GESTION CHGT PARTIE
    // -----------------------
    // =================================================================================================================================

    private void updateChgtPartie() {
        // Called by update while the loading phase is ChargementMoteurGraphique. It rebuilds the
        // board state from the engine: replays the synchronisation results of an online game,
        // picks the player to highlight, creates gift and obstacle sprites, processes the first
        // step when allowed, and reports the end of graphic loading, with or without a pending
        // camera move. This flag turns false when a camera centring is started.
        boolean phaseChgtPartieTerminee = true; // Indique si le repositionnement automatique de la caméra est lancé ou non

        // Steps an online game had to replay to catch up; empty for a local game or a game without
        // remote steps.
        ResultatsStepJeuSynchroPartie resultatsStepJeuSynchroPartie = moteurDeJeu.getResultatsStepJeuSynchroPartie();

        // UPDATE ON COMPTE LE NOMBRE DE TOURS DE JEU
        ResultatStepJeu resultatStepJeuInitial = moteurDeJeu.getResultatStepJeuCalcule();
        // Turn counters are taken from the engine before any replay.
        numeroTourDeJeu = moteurDeJeu.numeroDuTour();
        nombreTourDeJeu = moteurDeJeu.nombreDeToursDeJeu();

        // point servant au centrage de la caméra
        SPoint pointCentrageCamera = null;

        // Mise à jour des objets avec détermination du joueur en interaction
        if (partieCouranteEstEnLigne && !resultatsStepJeuSynchroPartie.isEmpty()) {

            // Si le dernier résultat possède une interaction, on force la mise en attente du traitement graphique
            if (resultatsStepJeuSynchroPartie.isDernierResultatPossedeInteraction()) {
                // If the last caught-up step carries an interaction, the state machine waits for
                // that interaction to be handled graphically; otherwise it starts from a fresh
                // state.
                sequencementTourDeJeu.forceEtat(SequencementTourDeJeu.EtatsSequencementTourDeJeu.EnAttenteTraitementStepGraphique);
            } else {
                sequencementTourDeJeu.resetSequencement(); // On repart d'un nouveau pied
            }

            // On ne calcule que le nouveau joueur
            Joueur nouveauJoueurEnInteraction = null;
            Joueur nouveauJoueurPourLequelEstJoueeLInteraction = null;

            // Each caught-up step is applied without animation, and the last non-null player in
            // interaction is remembered.
            for (ResultatStepJeu resultatStepJeu : resultatsStepJeuSynchroPartie) {
                tourDeSynchronisation(resultatStepJeu);
                if (resultatStepJeu.nouveauJoueurEnInteraction.getTarget() != null) {
                    nouveauJoueurEnInteraction = resultatStepJeu.nouveauJoueurEnInteraction.getTarget();
                }
            }

            // Parcours inverse des résultats : on retient le dernier résultat désignant un joueur
            ListIterator<ResultatStepJeu> li = resultatsStepJeuSynchroPartie.listIterator(resultatsStepJeuSynchroPartie.size());
            // Walks the results backwards and stops at the latest one naming a player. For results
            // A (player 1 in interaction), B (none), C (played by player 1 for player 2), it stops
            // at C, highlights player 2 and centres the camera on player 2's cell.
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
                // When the interaction is played for another player, the highlight is the
                // local-interaction type unless the player actually playing is remote; a remote
                // player also shows the opponent-turn indicator and pushes the info lines down.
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

                // The sticky and the ranking indicator follow the player the interaction is played
                // for.
                gestionnaireStickys.setStickyEnCoursDeJeu(nouveauJoueurPourLequelEstJoueeLInteraction.getId(), typeSurbrillance);
                indicateurClassement.setIdJoueurEnCoursDeJeu(nouveauJoueurPourLequelEstJoueeLInteraction.getId());
            } else if (nouveauJoueurEnInteraction != null) { // On actualise le joueur pour qui c'est le tour
                // c'est le tour d'un joueur, qui joue lui-même son interaction
                GestionnaireSpritesStickys.TypesJoueurEnSurbrillance typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurLocal;
                // A player playing for themselves is highlighted as local or remote; remote again
                // shows the opponent-turn indicator.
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
                // The camera centring is asynchronous, so loading ends with residual actions;
                // surDeplacementCameraTermine marks them done when the move cause is
                // ChargementPartie.
                centrerCameraSurStickySurChgtPartie(pointCentrageCamera);
                phaseChgtPartieTerminee = false;
            }
        }

        // On créer les sprites des cases cadeaux initiales
        gestionnaireSpritesObjets.creerSpritesCaseCadeauxSiNonPresentsEtSansAnim(moteurDeJeu.recupererListeCasesCadeaux(), true);

        // Absent gifts get sprites too, with the flag set to false instead of true.
        gestionnaireSpritesObjets.creerSpritesCaseCadeauxSiNonPresentsEtSansAnim(moteurDeJeu.recupererListeCasesCadeauxAbsents(), false);

        // On créer les sprites des obstacles initiales
        for (CaseObstacle caseObstacle : moteurDeJeu.recupererListeCaseAvecObstacle()) {

            // Double trigger: an obstacle with more than one hit point still has it; one that
            // started above one and is now at one or less has lost it. Initial 2 and current 1
            // gives false then true.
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
                // Traps and droppings are created as ground objects with visibility, infection and
                // double-trigger state; every other obstacle as a ground obstacle with its sprite
                // index.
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
            // The first computed step is processed only when no camera centring is pending and the
            // game is local, has no caught-up results, or its last result has no interaction.
            sequencementTourDeJeu.forceEtat(SequencementTourDeJeu.EtatsSequencementTourDeJeu.ResultatStepJeuPret);
            tourDeJeu(resultatStepJeuInitial);
        }

        // On affiche le message de victoire le cas échéant
        if (moteurDeJeu.partieEstTerminee()) {
            // A finished game shows the end-of-game indicator immediately.
            indicateurPhaseDeJeu.afficherIndicateurFinDePartie();
        }

        // Terminer chargement moteur graphique. Avec le message indiquant s'il reste ou non des actions à lancer en post-chgt
        if (phaseChgtPartieTerminee) {
            // Reports that graphic loading ended; the residual variant makes the loading phase
            // wait for the camera move.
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
        // During teardown a default dice setup is returned instead of reaching the cleared engine.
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
            // During teardown every game is treated as not being a team game.
            return moteurDeJeu.partieEstEnEquipe();
        } else {
            return false;
        }
    }

    public int nbJoueursParEquipe() {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.nbJoueursParEquipe();
        } else {
            // During teardown each team is treated as a single player.
            return 1;
        }
    }

    public List<Joueur> getListeOrdonneeProchainsJoueurs() {
        if (!enCoursDeDestruction) {
            // Callers get a read-only view and cannot change the engine's list.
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

    public List<Joueur> getListeJoueursEquipe(long idEquipe) {
        // Filters all players on their team id; the list stays empty for a non-team game or during
        // teardown, and is returned read-only.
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
        int fps = getE_current_framerate(); // Mesure actuelle des FPS

        long targettedFPS = getPreferedFrameRate();
        long referenceFPS;
        // The reference rate is 80 % of the target when the target is below the past-session
        // average, otherwise that average; a measure below it is replaced by the average. Target
        // 30 and average 40: reference 24, a measure of 20 returns 40. Target 60 and average 40:
        // reference 40, 35 returns 40 and 50 returns 50.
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
        // Grows the HUD area, capped at its largest height; the rest of the method scrolls the
        // board up by the same amount when the new HUD top would cover the active player's sticky.
        hauteurZoneSousPlateauCourante_FZ1 += increment;
        hauteurZoneSousPlateauCourante_FZ1 = Math.min(hauteurZoneSousPlateauCourante_FZ1, HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1);
        StickyApp.log(LOG_TAG, "DEBUG_ABC - increment - ", " h : " + hauteurZoneSousPlateauCourante_FZ1 + " (increment " + increment + ")", false);

        // Traitement camera : on décale le fond si le HUD recouvre le joueur actif
        float yTopElementHUD = yTopElement;
        // The HUD top is lowered by the informative console's height when that console is shown.
        if (consoleInformative.getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche) {
            yTopElementHUD -= consoleInformative.getHauteurSpriteConsoleInformative();
        }
        SpriteJoueur spriteJoueurActif = gestionnaireStickys.getSpriteStickyEnCoursDeTour();
        int hauteurSpriteJoueurActif = Math.round(spriteJoueurActif.getHeight() / facteurZoom);
        // The contextual console only counts when it overlaps the active sticky horizontally.
        if (consoleContextuelle.getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche) {
            int largeurSpriteJoueurActif = Math.round(spriteJoueurActif.getWidth() / facteurZoom);
            if (spriteJoueurActif.getPosition().x + largeurSpriteJoueurActif >= consoleContextuelle.getPosition().x
                    && spriteJoueurActif.getPosition().x <= consoleContextuelle.getPosition().x + consoleContextuelle.getLargeurConsole()) {
                yTopElementHUD -= consoleContextuelle.getHauteurSpriteConsole();
            }
        }
        // If the HUD top lies within 1.5 sticky heights below the sticky's top, the board scrolls
        // by the increment times the zoom: an increment of 100 at zoom 1.5 scrolls 150 board
        // pixels.
        if (yTopElementHUD <= spriteJoueurActif.getPosition().y + hauteurSpriteJoueurActif * 1.5f) {
            bgScroll.addY((int) (increment * facteurZoom));
            recalculRectSrcPlateauNecessaire = true;
        }
    }

    public void decrementerHauteurZoneSousPlateauCourante_FZ1(int decrement) {
        // Shrinks the HUD area, never below its smallest height; unlike the increment, it does not
        // move the camera, it only marks the source rectangle for recomputation.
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
        // Ignored once onStop has dropped the console.
        if (consoleInformative != null) {
            consoleInformative.afficherTexte(s);
        }
    }

    public void afficherIndicateurLiaisonServeur() {
        // These show and hide methods are also called by the broadcast receivers, so they ignore
        // calls after onStop has dropped the indicators.
        if (indicateurLiaisonServeur != null) {
            indicateurLiaisonServeur.afficherIndicateur();
        }
    }

    public void masquerIndicateurLiaisonServeur() {
        if (indicateurLiaisonServeur != null) {
            indicateurLiaisonServeur.masquerIndicateur();
        }
    }

    public void afficherIndicateurNePasTuerLApp() {
        if (indicateurNePasTuerLApp != null) {
            indicateurNePasTuerLApp.afficherIndicateur();
        }
    }


    //**************************************************************************************************
    //********************************************* ATTRIBUTS ******************************************
    //**************************************************************************************************


    public void masquerIndicateurNePasTuerLApp() {
        if(indicateurNePasTuerLApp!=null) {
            indicateurNePasTuerLApp.masquerIndicateur();
        }
    }

    public boolean joueurEstUnJoueurLocal(long idJoueur){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.joueurEstUnJoueurLocal(idJoueur);
        }else{
            return false;
        }
    }

    public boolean joueurActifEstUnJoueurLocal(){
        if(!enCoursDeDestruction) {
            // Reads the active player from the engine and asks whether that player is local.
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

    /**
     * Returns null during teardown.
     */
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

    public Joueur joueurDepuisId(long id){
        // Linear search over the players by id; returns null when no player matches, which is also
        // the case during teardown because the list is then empty.
        for(Joueur joueur:recupererListeJoueurs()){
            if(joueur.getId()==id){
                return joueur;
            }
        }
        return null;
    }

    public int getClassementJoueur(long pIdJoueur){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.getClassementJoueur(pIdJoueur);
        }else{
            // During teardown every player is reported as ranked first.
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

    public long recupererIdJoueurActif(){
        // Id of the sprite of the sticky whose turn it is; unlike the other accessors it does not
        // check for teardown.
        return  gestionnaireStickys.getSpriteStickyEnCoursDeTour().getId();
    }

    public void mettreCloudInteractionEnSauvegarde(CloudInteraction cloudInteraction){
        if(!enCoursDeDestruction) {
            // Hands the cloud interaction to the engine so it is saved with the game data; ignored
            // during teardown.
            moteurDeJeu.ajouterCloudInteractionAuxDonneesASauvegarder(cloudInteraction);
        }
    }

    private void creerSpriteIconeScrollOn(){
        // Creates the scroll on/off icon and adds it to the sprite group.
        scrollOnOffSprite = new ScrollOnOffSprite(this);
        addToSpriteGroup(scrollOnOffSprite);
    }

    public final float getFacteurZoom() {
        return facteurZoom;
    }

    public final SPoint getReadOnlyBgScroll(){
        // Refreshes the copy from the real scroll position on each call.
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
        // Starts an animated camera move bringing the target into the central zone of the screen;
        // the listener is told when the move ends.
        cameraScroll.initialiserScrollCameraCentrePlateauVersPoint(cible,CameraScroll.ZoneCibleEcran.ZoneCentrale,causeDeplacementCamera,deplacementCameraListener);
    }

    public void centrerCameraSurPointSiAucunScroll(SPoint cible, CameraScroll.CauseDeplacementCamera causeDeplacementCamera,DeplacementCameraListener deplacementCameraListener){
        // si n'est pas déjà en cours de scroll
        if(!cameraScroll.isScrollCameraEnCours()) {
            centrerCameraSurPoint(cible,causeDeplacementCamera, deplacementCameraListener);
        }
    }

    private void centrerCameraSurStickySurDemandeMoteur(SPoint pointSurLequelCentrer){
        // on recherche on point ce centrage par rapport à la position du sticky
        int deltaCentrageCameraX = (LARGEUR_CASE-(int)SpritesUtils.TypeSprites.Sticky.getLargeur())/2;
        int deltaCentrageCameraY = (HAUTEUR_CASE-(int)SpritesUtils.TypeSprites.Sticky.getHauteur())/2;
        int x = pointSurLequelCentrer.getX()*LARGEUR_CASE + deltaCentrageCameraX + (int)SpritesUtils.TypeSprites.Sticky.getLargeur()/2  ;
        int y = pointSurLequelCentrer.getY()*HAUTEUR_CASE + deltaCentrageCameraY + (int)SpritesUtils.TypeSprites.Sticky.getHauteur()/2  ;

        SPoint point = new SPoint(x,y);

        // This instance is the listener, so the end of the move reaches
        // surDeplacementCameraTermine, which notifies the game engine with FinDeplacementCamera.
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

            // The ChargementPartie cause makes surDeplacementCameraTermine mark the loading
            // phase's residual actions as done.
            cameraScroll.initialiserScrollCameraCentrePlateauVersPoint(pointSurLequelCentrer,CameraScroll.ZoneCibleEcran.ZoneCentrale,CameraScroll.CauseDeplacementCamera.ChargementPartie,this);
    }

    //**************************************************************************************************
    //**********************************************metodes uitils**************************************
    //**************************************************************************************************

    private String recupererObjectIdDuJoueur(long idJoueur){
        // Looks the player up by local id in the ObjectBox store and returns its online id.
        Joueur joueur = Joueur.getBox().get(idJoueur);
        return joueur.getOnlineId();
    }

    //**************************************************************************************************
    //******************************* communications MT entre moteurs **********************************
    //**************************************************************************************************

    private void envoyerMsgMoteurDeJeu(int idMsg, OrigineEnvoiMsgMoteurDeJeu origineEnvoiMsgMoteurDeJeu){
        // Sends a message with no object and no first argument; msg.arg1 then keeps the value
        // obtainMessage gave it.
        envoyerMsgMoteurDeJeu(idMsg,origineEnvoiMsgMoteurDeJeu,null,null);
    }

    private void envoyerMsgMoteurDeJeu(int idMsg, OrigineEnvoiMsgMoteurDeJeu origineEnvoiMsgMoteurDeJeu,Integer premierArgument){
        // Sends a message with a first argument but no object.
        envoyerMsgMoteurDeJeu(idMsg,origineEnvoiMsgMoteurDeJeu,null,premierArgument);
    }

    private void envoyerMsgMoteurDeJeu(int idMsg, OrigineEnvoiMsgMoteurDeJeu origineEnvoiMsgMoteurDeJeu, Object objet, Integer premierArgument){
        // Every message is logged locally and to Firebase before being sent, even during teardown.
        StickyApp.logLocalEtFirebase(LOG_TAG,"MoteurGraphique - MultiThread - ","PdJ envoie msg id : "+ MoteurGraphiqueMoteurDeJeuMsgs.fromId(idMsg) + " arg1 : "+ premierArgument + ", orig : "+origineEnvoiMsgMoteurDeJeu);
        if(!enCoursDeDestruction) {
            // Messages go to the game engine's own Handler; during teardown nothing is sent,
            // because moteurDeJeu is null.
            Handler handlerMoteurDeJeu = moteurDeJeu.getHandler();
            Message msg = handlerMoteurDeJeu.obtainMessage();
            msg.what = idMsg;
            if (objet != null) {
                msg.obj = objet;
            }
            if (premierArgument != null) {
                msg.arg1 = premierArgument;
            }
            // The second argument always carries the id of the message origin.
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
        // An interaction is remote only in an online game, when the player is not local or an
        // unplayed remote interaction already exists for the game. A local player with a pending
        // remote interaction therefore also gets Distante; a local game always gets Locale.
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
        // Delegates to the engine without the teardown check.
        return moteurDeJeu.recupererListeCaseAvecTrouEntre(from ,to,directionMouvement);
    }


    /**
     * Applies one computed step result to the display. It advances or resets the turn state
     * machine, updates turn counters and highlights, then starts each action the result asks for:
     * dice, case or path selection, sticky move, object and obstacle changes, action and klaxon
     * choices, and choc animations. A null result only resets the state machine.
     */
    private void tourDeJeu(ResultatStepJeu resultatStepJeu) {

        if (resultatStepJeu != null) {

            // A step that needs nothing from the display resets the state machine to let the next
            // step start; one that does advances it until a display callback resets it.
            if (!resultatStepJeu.soliciteMoteurGraphique(moteurDeJeu.getVersionMoteur())) {
                sequencementTourDeJeu.resetSequencement();
            } else {
                sequencementTourDeJeu.avancerSequencement();
            }

            // Lines the step wants logged go to the informative console.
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


            // The preference, default true, makes the details of the player in interaction follow
            // the turn, but only while the contextual console is shown.
            boolean afficherDetails = sharedPreferences.getBoolean(getResources()
                            .getString(R.string.preference_fen_contextuelle_switch_joueur_auto_key),
                    true);

            if (afficherDetails && moteurDeJeu.getJoueurEnInteraction() != null) {
                afficherInfoscontextuellesJoueurSiConsolecontextuelleAffichee(
                        moteurDeJeu.getJoueurEnInteraction().getId(),
                        true);
            }

            // With no interaction played for someone else, the highlight follows the new player in
            // interaction, and the camera centres on the sticky when the step asks for it.
            if (resultatStepJeu.getNouveauJoueurPourLequelEstJoueeLInteraction() == null) {


                if (resultatStepJeu.nouveauJoueurEnInteraction.getTarget() != null) {


                    GestionnaireSpritesStickys.TypesJoueurEnSurbrillance typeSurbrillance =
                            GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurLocal;

                    // A remote player shows the opponent-turn indicator and pushes the info lines
                    // below it; a local player hides it.
                    if (!moteurDeJeu.joueurEstUnJoueurLocal(resultatStepJeu.nouveauJoueurEnInteraction.getTargetId())) {
                        typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurDistant;

                        indicateurTourAdv.afficherIndicateur();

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

                    // The engine waits for this camera move; it is told through
                    // FinDeplacementCamera when the move ends.
                    centrerCameraSurStickySurDemandeMoteur(resultatStepJeu.centrerCameraSurSticky);
                }

            } else {

                // Interaction played for another player: the sticky of that other player is
                // highlighted, and the type depends on whether the player actually playing is
                // local.
                GestionnaireSpritesStickys.TypesJoueurEnSurbrillance typeSurbrillance =
                        GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurDistantInteractionLocale;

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


            // New choc or shortcut indications replace the old ones; without new ones, the old
            // ones are cleared only when the step asks for it.
            if (resultatStepJeu.indicationsChocOuRaccourci != null) {

                gestionnaireSpritesIndicationsChoc.afficherIndicationsChoc(resultatStepJeu.indicationsChocOuRaccourci);
            } else {
                if (resultatStepJeu.effacerIndicationChocOuRaccourci) {

                    gestionnaireSpritesIndicationsChoc.masquerIndicationsChoc();
                }
            }

            if (resultatStepJeu.desALancer != null) {

                // This instance receives the dice result through resultatDuLancer.
                lanceurDes.setListener(this);


                // No modifier means a count of 0 and a null modifier.
                int nbModificateurs = 0;
                ModificateurDes modificateurDes = null;

                if (resultatStepJeu.modificateurDesPourLancer != null) {

                    nbModificateurs = resultatStepJeu.modificateurDesPourLancer.second;
                    modificateurDes = resultatStepJeu.modificateurDesPourLancer.first;
                }

                // Shaking the device may now start the throw; resultatDuLancer and onPause
                // unregister the listener.
                sensorManager.registerListener(detecteurMouvements, accelerometer,
                        SensorManager.SENSOR_DELAY_UI);


                // The player throwing is the one from the throw identifier, or, when the throw is
                // played for an opponent, the player doing it; the second call adds true to mark
                // that case.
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

            // Player, online id and interaction type are worked out for the selecting player.
            if (resultatStepJeu.auMoinsUneCaseSelectionnable()) {

                long idJoueurSelectionnant = resultatStepJeu.getIdJoueurSelectionnantCase();

                String idJoueurEnBaseDistante = recupererObjectIdDuJoueur(idJoueurSelectionnant);

                TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(idJoueurSelectionnant);

                // Played for an opponent with at most one selection request: the first request is
                // used and selection is forced; otherwise all requests use natural selection.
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


            // The target cell comes from the ObjectBox store by id, and the move is expressed as
            // column and row deltas that may wrap around the board.
            if (resultatStepJeu.deplacerSticky != null) {

                ResultatStepJeu.InformationsDeplacementSticky informationsDeplacementSticky = resultatStepJeu.deplacerSticky;

                CaseSelectionnableInformations caseCible = CaseSelectionnableInformations.getBox().get(informationsDeplacementSticky.caseSelectionnableInformationsId);

                SPoint deplacement = calculerDeplacerEnXetY(caseCible);

                gestionnaireStickys.faireBougerStickyEnCoursDeTour(
                        deplacement.getX(),
                        deplacement.getY(),
                        caseCible.getMouvementSelectionne().second,
                        caseCible.getMouvementSelectionne().first,
                        informationsDeplacementSticky.estUnChoc,
                        informationsDeplacementSticky.estUnDerapage);
            }

            // Removes the gift sprite from the cell, with animation.
            if (resultatStepJeu.caseOuSupprimerObjet != null) {
                gestionnaireSpritesObjets.supprimerSpriteCadeauDeLaCase(resultatStepJeu.caseOuSupprimerObjet);
            }

            if (resultatStepJeu.choixPourAction != null) {

                // Starts the action choice for the player in action phase, with both the
                // interaction id and the delegation interaction id.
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

                // The klaxon choice reads its choc type from indicationsChocOuRaccourci, which
                // must be set whenever a klaxon choice is requested.
                long idJoueur = resultatStepJeu.getIdJoueurChoixPourKlaxon();

                String idJoueurEnBaseDistante = recupererObjectIdDuJoueur(idJoueur);

                TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(idJoueur);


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

                // Path selection with its origin and constraints for the selecting player.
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

                // Launches the object along its path and makes the sticky of the player in
                // interaction non-collidable; surFinAnimationMouvementObjet makes all stickies
                // collidable again.
                gestionnaireSpritesObjets.ajouterObjetEtLancerMouvement(resultatStepJeu.objetAAnimerSurChemin,
                        resultatStepJeu.getOrigineSelectionChemin(),
                        resultatStepJeu.cheminAnimationObjet);

                gestionnaireStickys.rendreStickyNonCollisionnable(resultatStepJeu.nouveauJoueurEnInteraction.getTarget());

            }

            if (resultatStepJeu.ajouterObjetAuSol != null) {

                // Drops an object on the ground with its animation, tagged with the sticky whose
                // turn it is.
                gestionnaireSpritesObjets.ajouterObjetAuSolEtLancerAnimation(resultatStepJeu.ajouterObjetAuSol, gestionnaireStickys.getIdStickyEnCoursDeTour());
            }

            if (resultatStepJeu.getRaccourciAInfecter() != null) {

                // Turns a shortcut's infection on or off.
                gestionnaireSpritesObjets.infecterOuDesinfecterRaccourci(resultatStepJeu.getRaccourciAInfecter(), resultatStepJeu.isRaccourciEstInfecte());
            }

            if (resultatStepJeu.objetAuSolASupprimer != null) {

                for (final Pair<SPoint, Objet.TypeObjet> infosObjetASupp : resultatStepJeu.objetAuSolASupprimer) {

                    // Each removed ground object is removed as the obstacle type matching its
                    // object type.
                    gestionnaireSpritesObjets.supprimerObstacleDeLaCase(
                            infosObjetASupp.first,
                            TypeObstacle.nomObstacleDepuisObjet(infosObjetASupp.second));

                }
            }

            if (resultatStepJeu.doubleDetenteTermineeSurObjetAuSol != null) {
                for (final Pair<SPoint, Objet.TypeObjet> infosObjetASupp : resultatStepJeu.doubleDetenteTermineeSurObjetAuSol) {

                    // These objects stay on the board and only lose their double trigger.
                    gestionnaireSpritesObjets.passerObjetASimpleDetente(infosObjetASupp.first,
                            TypeObstacle.nomObstacleDepuisObjet(infosObjetASupp.second));
                }

            }

            if (resultatStepJeu.obstaclesAuSolASupprimer != null) {

                for (final Pair<SPoint, TypeObstacle.NomObstacle> infosObjetASupp : resultatStepJeu.obstaclesAuSolASupprimer) {


                    // Walls play a destruction animation; every other obstacle is simply removed.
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


            if (resultatStepJeu.cadeauxAAjouterAuSol != null) {
                // Gifts can come in two forms: the older field and the newer list; both are
                // handled, each with animation.
                gestionnaireSpritesObjets.creerSpritesCaseCadeauxAvecAnim_old(resultatStepJeu.cadeauxAAjouterAuSol);
            }

            if (!resultatStepJeu.getListeCadeauxAAjouterAuSol().isEmpty()) {
                gestionnaireSpritesObjets.creerSpritesCaseCadeauxAvecAnim(resultatStepJeu.getListeCadeauxAAjouterAuSol());
            }

            // Choc positions and per-position animation types: entry i of the type list goes with
            // cell i, and cells beyond the list use the step's single animation type.
            List<SPoint> listeChocsSurCases = resultatStepJeu.getChocsSurCases();
            List<TypeAnimationChoc> typeAnimationChocList = resultatStepJeu.getListeTypeAnimationChoc();
            // Kept so surAnimationChocTerminee knows whether the engine waits for the end of the
            // choc animations.
            moteurDeJeuEnAttenteNotifFinAnimChoc = resultatStepJeu.isMoteurDeJeuEnAttenteDeNotifFinAnimChoc();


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

            // Players only play a choc animation when the first type of the list, or the single
            // type when the list is empty or null, is Choc.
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
                    for (long idJoueur : listeIdsJoueursSubissantChoc) {

                        gestionnaireStickys.declencherAnimationChocJoueur(idJoueur);
                    }
                }


            }

        } else {
            // A null result only resets the state machine.
            sequencementTourDeJeu.resetSequencement();
        }
    }


    // ---- Paramètres statiques ----

    // ---- Les services globaux ----

    // ---- les moteurs ----

    // ---- Les autres propriétés ----


    // ---- Sélection d'objets ----

    // ---- Stickys (joueurs) ----


    // ---- Les afficheurs ----

    // ---- Les messages de début de tour ---


    private void tourDeSynchronisation(ResultatStepJeu resultatStepJeu) {

        // Log
        if (resultatStepJeu.infosALogguer != null) {
            // Applies one caught-up step of an online game while loading, without animations: the
            // sticky is teleported, objects and gifts are added or removed instantly, and any
            // prompt the step needs (dice, selections, choices) is still started. It begins with
            // logs, the end-of-game indicator and turn counters, as in tourDeJeu.
            for (String infosALogguer : resultatStepJeu.infosALogguer) {
                logTexteDansConsole(infosALogguer);
            }
        }

        // Gestion de fin de partie
        if (resultatStepJeu.isAfficherFinDePartie()) {
            indicateurPhaseDeJeu.afficherIndicateurFinDePartie();
        }

        if (resultatStepJeu.isDebutNouveauTourDeJeu()) {
            numeroTourDeJeu = resultatStepJeu.getNumeroNouveauTourDeJeu();
            nombreTourDeJeu = resultatStepJeu.getNombreTourDeJeu();
        }

        resultatStepJeu.nouveauJoueurEnInteraction.getTarget();
        SPoint lastXY_dansTourDeSynchronisation = resultatStepJeu.centrerCameraSurSticky;

        // Afficher les indications de choc, ou les effacer si demandé
        if (resultatStepJeu.indicationsChocOuRaccourci != null) {
            // Choc indications are shown or cleared as in tourDeJeu.
            gestionnaireSpritesIndicationsChoc.afficherIndicationsChoc(resultatStepJeu.indicationsChocOuRaccourci);
        } else if (resultatStepJeu.effacerIndicationChocOuRaccourci) {
            gestionnaireSpritesIndicationsChoc.masquerIndicationsChoc();
        }


        // Lancer de dés
        if (resultatStepJeu.desALancer != null) {

            // Dice prompts are started even during catch-up, the same way tourDeJeu starts them.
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
            // Catch-up always uses natural selection, unlike tourDeJeu, which can force it.
            selectionneurCases.ajouterCasesSelectionnables(resultatStepJeu.getDemanderSelectionCases(),
                    objectIdJoueurDistant, typeInteraction,
                    resultatStepJeu.idCloudInteractionDonneesAssociees, SelectionneurCases.EtatSelectionAutomatique.Naturel);
        }

        // Si on a une information sur la position  du sticky en cours, déplacer ce sticky là !
        if (resultatStepJeu.deplacerSticky != null)
        {
            long idJoueurArrivantSurNouvelleCase = resultatStepJeu.deplacerSticky.idJoueur;
            GestionnaireSpritesStickys.TypesJoueurEnSurbrillance typeSurbrillance = GestionnaireSpritesStickys.TypesJoueurEnSurbrillance.JoueurLocal;
            // The moving player is highlighted and shown in the ranking before the sticky is
            // teleported to the target cell, with no movement animation.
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
            CaseSelectionnableInformations caseCible = CaseSelectionnableInformations.getBox().get(resultatStepJeu.deplacerSticky.caseSelectionnableInformationsId);
            gestionnaireStickys.getSpriteStickyEnCoursDeTour().teleporter(caseCible.getCoordonneesCase());
        }

        // Supprimer le cadeau de la case
        if (resultatStepJeu.caseOuSupprimerObjet != null) {
            // Gift removal without animation.
            gestionnaireSpritesObjets.supprimerSpriteCadeauDeLaCaseSansAnimation(resultatStepJeu.caseOuSupprimerObjet);
        }


        // Afficher le choix de l'action
        if (resultatStepJeu.choixPourAction != null) {
            long numeroJoueurEnBase = resultatStepJeu.choixPourAction.idJoueur;
            String objectIdJoueurDistant = recupererObjectIdDuJoueur(numeroJoueurEnBase);
            final TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(numeroJoueurEnBase);
            // Action and klaxon choices are started exactly as in tourDeJeu.
            afficheurChoixAction.demarrerChoixAction(resultatStepJeu.choixPourAction,
                    typeInteraction, objectIdJoueurDistant,
                    resultatStepJeu.idCloudInteractionDonneesAssociees, resultatStepJeu.idCloudInteractionDeDelegationDonneesAssociees);
        }

        // Afficher le choix du klaxon
        if (resultatStepJeu.isChoixPourKlaxon()) {
            long numeroJoueurEnBase = resultatStepJeu.getIdJoueurChoixPourKlaxon();
            String objectIdJoueurDistant = recupererObjectIdDuJoueur(numeroJoueurEnBase);
            final TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(numeroJoueurEnBase);
            afficheurChoixKlaxon.demarrerChoixKlaxon(typeInteraction, objectIdJoueurDistant,
                    resultatStepJeu.indicationsChocOuRaccourci.getTypeChocOuRaccourci(),
                    resultatStepJeu.idCloudInteractionDonneesAssociees, resultatStepJeu.getInfosContextuelles(), resultatStepJeu.getNbKlaxonsPossedes(), resultatStepJeu.isKlaxonPossedesParCoequipiers());
        }

        // Cases sélectionnables par chemin
        if (resultatStepJeu.getCasesSelectionnablesParChemin() != null) {
            long numeroJoueurEnBase = resultatStepJeu.getIdJoueurSelectionnantChemin();
            String objectIdJoueurDistant = recupererObjectIdDuJoueur(numeroJoueurEnBase);
            final TypeInteraction typeInteraction = calculerTypeInteractionPourJoueur(numeroJoueurEnBase);
            // Path selection is started as in tourDeJeu.
            selectionneurChemin.ajouterCasesSelectionnablesParChemin(resultatStepJeu.getCasesSelectionnablesParChemin(),
                    resultatStepJeu.getOrigineSelectionChemin(), resultatStepJeu.listeContraintesChemin,
                    objectIdJoueurDistant, typeInteraction,
                    resultatStepJeu.idCloudInteractionDonneesAssociees);
        }

        // Objet à animer sur chemin
        Objet.TypeObjet objetAAnimerSurChemin = resultatStepJeu.objetAAnimerSurChemin;

        // Objet à poser sur la case
        if (resultatStepJeu.ajouterObjetAuSol != null) {
            // The object keeps its double trigger if it still has one; it is marked as having lost
            // it only when it no longer has it but had it before.
            boolean estADoublDetente = resultatStepJeu.ajouterObjetAuSol.isEstADoubleDetente();
            boolean etaitADoublDetente = false;
            // L'objet n'est plus à double détente mais l'était auparavant
            if (!estADoublDetente && resultatStepJeu.ajouterObjetAuSol.isEtaitADoubleDetente()) {
                etaitADoublDetente = true;
            }

            // Added only when not already present, so replaying a step does not duplicate the
            // sprite.
            gestionnaireSpritesObjets.ajouterObjetAuSolSansAnimationSiNonPresent(resultatStepJeu.ajouterObjetAuSol.getTypeObjet(), resultatStepJeu.ajouterObjetAuSol.getCoordonneesObstacle(),
                    resultatStepJeu.ajouterObjetAuSol.isEstDetruit(), resultatStepJeu.ajouterObjetAuSol.isEstVisible(), resultatStepJeu.ajouterObjetAuSol.isEstInfecte(),
                    estADoublDetente, etaitADoublDetente, gestionnaireStickys.getIdStickyEnCoursDeTour());
        }
        if (resultatStepJeu.objetAuSolASupprimer != null) {
            for (Pair<SPoint, Objet.TypeObjet> infosObjetASupp : resultatStepJeu.objetAuSolASupprimer) {
                // Object and obstacle removals use the variants without animation.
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
            // Gift creation in both forms, only for cells without a gift yet and without
            // animation.
            gestionnaireSpritesObjets.creerSpritesCaseCadeauxSiNonPresentsEtSansAnim_old(resultatStepJeu.cadeauxAAjouterAuSol, true);
        }

        // Cadeaux, nouvelle méthode
        if (resultatStepJeu.getListeCadeauxAAjouterAuSol().size() > 0) {
            gestionnaireSpritesObjets.creerSpritesCaseCadeauxSiNonPresentsEtSansAnim(resultatStepJeu.getListeCadeauxAAjouterAuSol(), true);
        }
    }

    /**
     * Turns the target cell into column and row deltas from the active sticky, following the
     * chosen direction and wrapping around the board. With 6 columns, moving right from column 5
     * to column 1 gives (1 + 6) - 5 = 2; moving left from column 1 to column 5 gives -(1 - (5 -
     * 6)) = -2. With 20 rows, moving down from row 18 to row 2 gives 2 + 20 - 18 = 4.
     */
    private SPoint calculerDeplacerEnXetY(CaseSelectionnableInformations caseCible) {

        // Calculer vers la gauche ou la droite
        int deplacerEnX = 0;
        // A delta stays 0 when the target is in the same column.
        if (caseCible.getCoordonneesCase().getX() != gestionnaireStickys.getPositionStickyEnCoursDeTour().getX()) {
            if (((DirectionMouvement) caseCible.getMouvementSelectionne().second).getDirectionMouvementHorizontal() == DirectionMouvementHorizontal.VersLaDroite) {
                if (caseCible.getCoordonneesCase().getX() > gestionnaireStickys.getPositionStickyEnCoursDeTour().getX()) {
                    deplacerEnX = caseCible.getCoordonneesCase().getX() - gestionnaireStickys.getPositionStickyEnCoursDeTour().getX();
                } else {
                    deplacerEnX = ((caseCible.getCoordonneesCase().getX() + NB_COLONNES) - gestionnaireStickys.getPositionStickyEnCoursDeTour().getX());
                }
            } else {
                if (caseCible.getCoordonneesCase().getX() < gestionnaireStickys.getPositionStickyEnCoursDeTour().getX()) {
                    deplacerEnX = -(gestionnaireStickys.getPositionStickyEnCoursDeTour().getX() - caseCible.getCoordonneesCase().getX());
                } else {
                    deplacerEnX = -(gestionnaireStickys.getPositionStickyEnCoursDeTour().getX() - (caseCible.getCoordonneesCase().getX() - NB_COLONNES));
                }
            }
        }

        // Calculer en bas ou en haut
        int deplacerEnY = 0;
        // Rows follow the same rule with the vertical direction and NB_LIGNES.
        if (caseCible.getCoordonneesCase().getY() != gestionnaireStickys.getPositionStickyEnCoursDeTour().getY()) {
            if (((DirectionMouvement) caseCible.getMouvementSelectionne().second).getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeBas) {
                if (caseCible.getCoordonneesCase().getY() > gestionnaireStickys.getPositionStickyEnCoursDeTour().getY()) {
                    deplacerEnY = caseCible.getCoordonneesCase().getY() - gestionnaireStickys.getPositionStickyEnCoursDeTour().getY();
                } else {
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
        // A user action is refused while finishing, while actions are blocked, during a camera
        // move, a sticky move, an object animation or a loading phase.
        return !(isFinishing() || actionUtilisateurBloquee || cameraScroll.isScrollCameraEnCours()
                || gestionnaireStickys.unStickyEstEnCoursDeDeplacement() || gestionnaireSpritesObjets.uneAnimationEstEnCours()
                || gestionnairePhaseChargement.estEnPhaseDeChargement()
        );
    }

    @Override
    public Canvas getCanvas() {
        // Returns the canvas cached by draw, not the engine's current one.
        return canvas;
    }

    @Override
    public void draw() {
        // Refreshes the cached canvas each frame and hands it to the turn text printer.
        canvas = super.getCanvas(); // Conservé pour getCanvas()
        printerTourDeJeu.setCanvas(canvas);
    }

    @Override
    protected void drawAfterSprite() {
        // Runs after the sprites are drawn, under the frame lock; nothing happens during teardown.
        synchronized (lockUpdateDraw) {
            if (!enCoursDeDestruction) {
                // Texte des tours de réapparition des objets, calculé une seule fois
                if (infosRepopObjets == null) {
                    // Built once: reappearance turns 5 and 10 give the gift symbol, " : 5 - 10";
                    // the substring drops the last " - ".
                    StringBuilder str = new StringBuilder("🎁 : ");
                    for (long nbTour : moteurDeJeu.recupererToursRepopObjets()) {
                        str.append(nbTour).append(" - ");
                    }
                    infosRepopObjets = str.substring(0, str.length() - 3);
                }

                // The contextual console is drawn last, over the sprites.
                consoleContextuelle.draw();
            }
        }

    }


    /**
     * Fonction permettant d'afficher des infos contextuelles (infobulles contextuelles ou consoles contextuelles)
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuelles(InfosContextuelles infosContextuelles, boolean affichageManuel) {
        // Queues the show request; a pending hide of the same type is cancelled, and its
        // infobulles move to the list of infobulles to hide.
        infosContextuellesAAfficher.add(new Pair<>(infosContextuelles, affichageManuel));
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                if (infosAMasquer.getTypeInformations().equals(infosContextuelles.getTypeInformations())) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant de masquer des infos contextuelles (infobulles contextuelles ou consoles contextuelles)
     */
    public void masquerInfoscontextuelles(InfosContextuelles infosContextuelles) {
        //m'assurer que l'info contextuelle à masquer n'a pas déjà été demandée à l'affichage
        boolean affichageDejaDemande = false;
        // A show already queued for the same type cancels this hide.
        for (Pair<InfosContextuelles, Boolean> infosAAfficher : infosContextuellesAAfficher) {
            if (infosAAfficher.first != null
                    && Objects.equals(infosAAfficher.first.getTypeInformations(), infosContextuelles.getTypeInformations())) {
                affichageDejaDemande = true;
                break;
            }
        }
        // The hide is also skipped for player details while a player request is pending, and for
        // team details while a team request, by player or by team id, is pending.
        if ((infosContextuellesAAfficher.isEmpty() || !affichageDejaDemande) &&
            //ne pas ajouter à la liste à masquer les consoles contextuelles dont je viens juste de demander l'affichage de par le biais d'identifiants de joueur ou d'équipe de joueur
            (afficherInfosContextuelleJoueurId == -1L || !infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs)) &&
            (afficherInfosContextuelleEquipeJoueurId == -1L || !infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe)) &&
            (afficherInfosContextuelleEquipeId == -1L || !infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe))
        ) {
            infosContextuellesAMasquer.add(infosContextuelles);
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle des équipes depuis un joueur
     * @param idJoueur identifiant d'un joueur de l'équipe
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesEquipeDepuisJoueur(long idJoueur, int deltaClassement, boolean affichageManuel) {
        // Only records the request; update fetches the team details from the player on the next
        // frame.
        afficherInfosContextuelleEquipeJoueurId = idJoueur;
        // The offset goes into the player offset field, which update also uses for team requests
        // made from a player.
        deltaclassementInfosContextuelleJoueurAAfficher = deltaClassement;
        affichageInfosContextuellesManuel = affichageManuel;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle depuis l'identifiant d'une équipe
     *
     * @param idEquipe        identifiant de l'équipe
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesEquipe(long idEquipe, boolean affichageManuel, int deltaClassement) {
        // Team request by team id. update uses the team offset only when the player offset is 0;
        // otherwise it uses the player offset.
        afficherInfosContextuelleEquipeId = idEquipe;
        affichageInfosContextuellesManuel = affichageManuel;
        deltaclassementInfosContextuelleEquipeAAfficher = deltaClassement;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle d'équipe depuis l'identifiant d'un joueur
     *
     * @param idJoueur        identifiant d'un joueur de l'équipe
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesEquipeDepuisJoueur(long idJoueur, boolean affichageManuel) {
        // Same as the variant with an offset, but leaves the current player offset as it is.
        afficherInfosContextuelleEquipeJoueurId = idJoueur;
        affichageInfosContextuellesManuel = affichageManuel;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle depuis l'identifiant d'un joueur
     *
     * @param idJoueur        identifiant du joueur
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesJoueur(long idJoueur, int deltaClassement, boolean affichageManuel) {
        // Records a player details request with its offset; a pending hide of player details is
        // cancelled.
        afficherInfosContextuelleJoueurId = idJoueur;
        deltaclassementInfosContextuelleJoueurAAfficher = deltaClassement;
        affichageInfosContextuellesManuel = affichageManuel;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }

    /**
     * Fonction permettant d'afficher une console contextuelle (détails du joueur) depuis l'identifiant d'un joueur
     * @param idJoueur        identifiant du joueur
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesJoueur(long idJoueur, boolean affichageManuel) {
        // Same request without an offset, leaving the current player offset as it is.
        afficherInfosContextuelleJoueurId = idJoueur;
        affichageInfosContextuellesManuel = affichageManuel;
        //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
        if (!infosContextuellesAMasquer.isEmpty()) {
            int indexInfosASupp = -1;
            for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs)) {
                    //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                    indexInfosASupp = i;
                    //j'ajoute ses infobulles à la liste des infobulles à masquer
                    listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                    break;
                }
            }
            //je retire des infos contextuelles à masquer l'éventuelle trouvaille
            if (indexInfosASupp != -1) {
                infosContextuellesAMasquer.remove(indexInfosASupp);
            }
        }
    }
    /**
     * Fonction permettant d'afficher les détails d'un joueur seulement si la console contextuelle est affichée
     * @param idJoueur identifiant du joueur
     * @param affichageManuel le fait de savoir si l'affichage est déclenché suite à une intéraction de l'utilisateur ou non
     */
    public void afficherInfoscontextuellesJoueurSiConsolecontextuelleAffichee(long idJoueur, boolean affichageManuel){
        // Nothing is queued while the contextual console is not shown, so automatic player changes
        // do not open it.
        if(consoleContextuelle.getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche) {
            afficherInfosContextuelleJoueurId = idJoueur;
            affichageInfosContextuellesManuel = affichageManuel;
            //je regarde si ça va annuler la demande d'affichage d'une info contextuelle de masquage
            if (!infosContextuellesAMasquer.isEmpty()) {
                int indexInfosASupp = -1;
                for (int i = 0; i < infosContextuellesAMasquer.size(); i++) {
                    InfosContextuelles infosAMasquer = infosContextuellesAMasquer.get(i);
                    if (infosAMasquer.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs)) {
                        //je retiens l'index de l'info contextuelle à masquer qui vient d'être demandée à l'affichage
                        indexInfosASupp = i;
                        //j'ajoute ses infobulles à la liste des infobulles à masquer
                        listeInfosbullesAMasquer.add(infosAMasquer.getListeInfobulles());
                        break;
                    }
                }
                //je retire des infos contextuelles à masquer l'éventuelle trouvaille
                if (indexInfosASupp != -1) {
                    infosContextuellesAMasquer.remove(indexInfosASupp);
                }
            }
        }
    }


    /**
     * Méthode appelée pour savoir si le joueur doit ignorer le piège à la case où il se trouve
     * @return false si le jeu est en train de prendre fin et ne plus recevoir aucune requête
     */
    public boolean joueurIgnorePiegeSurCase(long idJoueur, SPoint coordonneesCase) {
        if (!enCoursDeDestruction) {
            // During teardown traps are never ignored.
            return moteurDeJeu.joueurIgnorePiegeSurCase(idJoueur, coordonneesCase);
        } else {
            return false;
        }
    }


    /**
     * Méthode appelée pour récuperer le score d'une équipe depuis un identifant d'un joueur
     */
    public AbstractScoreEquipe getScoreEquipeDepuisJoueur(long idJoueur) {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.getScoreEquipeDepuisJoueur(idJoueur);
        } else {
            // During teardown a fresh score for team 1 is returned.
            return new ScoreEquipeV47Plus(1);
        }
    }

    /**
     * Renvoie le score d'une équipe depuis son identifiant
     */
    public AbstractScoreEquipe getScoreEquipe(long idEquipe){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.getScoreEquipe(idEquipe);
        } else {
            // During teardown a fresh score is built from the id cast to int.
            return new ScoreEquipeV47Plus((int)idEquipe);
        }
    }

    /**
     * Renvoie la liste des objets du joueur, et de ses coéquipiers si demandé
     * @param jCourant le joueur courant
     * @param avecObjetsDesCoequipiers le paramètre pour savoir si on inclut les objets des coéquipiers
     */
    public List<Objet> getListeObjetsJoueur(Joueur jCourant,boolean avecObjetsDesCoequipiers){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.getListeObjetsJoueur(jCourant, avecObjetsDesCoequipiers);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Compte le nombre d'objets du type passé en paramètre appartenant au joueur passé en paramètre et à ses coéquipiers si le paramètre est activé
     * @param jCourant le joueur courant
     * @param typeObjet le type d'objet
     * @param avecCoequipiers le paramètre pour savoir si on compte les objets à l'équipe
     * @return le nombre d'objets possédé par le joueur
     */
    public int compterObjet(Joueur jCourant, Objet.TypeObjet typeObjet, boolean avecCoequipiers){
        if(!enCoursDeDestruction) {
            return moteurDeJeu.compterObjet(jCourant, typeObjet, avecCoequipiers);
        } else {
            return 0;
        }
    }

    /**
     * Renvoie les infos contextuelles d'un obstacle
     */
    public InfosContextuelles getInfosContextuelleObstacle(TypeObstacle.NomObstacle nomObstacle, SPoint coordonneesObstacle) {
        if (!enCoursDeDestruction) {
            // These three info getters return null during teardown, so callers must handle null.
            return moteurDeJeu.getInfosContextuelleObstacle(nomObstacle, coordonneesObstacle);
        } else {
            return null;
        }
    }

    /**
     * Renvoie les infos contextuelles des détails d'un joueur
     */
    public InfosContextuelles getInfosContextuellesJoueur(long idJoueur) {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.getInfosContextuelleDetailsJoueur(idJoueur);
        } else {
            return null;
        }
    }

    /**
     * Renvoie les infos contextuelles des détails de l'équipe d'un joueur
     */
    public InfosContextuelles getInfosContextuellesEquipe(long idJoueur) {
        if (!enCoursDeDestruction) {
            return moteurDeJeu.getInfosContextuelleDetailsEquipeDepuisJoueur(idJoueur);
        } else {
            return null;
        }
    }


    /**
     * Renvoie les informations du tour de jeu courant
     */
    public InfosTourCourant getInfosTourCourant() {
        // Refreshed on every update.
        return infosTourCourant;
    }

    private void gererRejeuCloudInteraction() {
        //je ne traite les interactions distantes que pour une partie en ligne, quand la caméra ne scrolle pas,
        //quand une action utilisateur est permise et qu'aucune temporisation de rejeu n'est en cours
        if (partieCouranteEstEnLigne &&
            !cameraScroll.isScrollCameraEnCours() &&
            isActionUtilisateurPermise() &&
            !temporisationReplayUtilitaire.isTemporisationRejeuEnCours()
        ) {
            // Fetching the next remote interaction is only asked for while the state machine waits
            // for a graphic step.
            if (sequencementTourDeJeu.getEtatCourant().equals(SequencementTourDeJeu.EtatsSequencementTourDeJeu.EnAttenteTraitementStepGraphique)) {
                gestionnaireRecupProchaineCI.gererInteractionsDistantes();
            }
            //je regarde si l'interaction distante est prête
            if (gestionnaireRecupProchaineCI.isInteractionPrete()) {
                // Once the fetched interaction is ready, it is played through the display
                // component that accepts it.
                jouerProchaineInteraction();
            }
        }
    }

    /**
     * Per-texture tally used by logSpriteDetails: the first sprite id seen with the texture, the
     * bitmap size and how many sprites share it.
     */
    private class TextureDetails {
        TextureDetails(int spriteId, int w, int h) {
            this.spriteId = spriteId;
            this.w = w;
            this.h = h;
        }

        int spriteId;
        int w;
        int h;
        int occurences = 1;
    }

    private void logSpriteDetails() {
        // Logs, under one tag, how many SSprites exist per sprite identifier, then each distinct
        // texture with its size and the number of sprites using it; sprites without a texture or
        // bitmap are counted by id but left out of the texture list.
        Map<Integer, Integer> spritesDetails = new HashMap<>();
        Map<GameTexture, TextureDetails> texturesDetails = new HashMap<>();

        for (BaseSub sub : getSpriteGroup()) {
            if (sub instanceof SSprite) {
                SSprite sSprite = (SSprite) sub;
                GameTexture texture = sSprite.getTexture();

                if (!spritesDetails.containsKey(sSprite.getIdentifier())) {
                    spritesDetails.put(sSprite.getIdentifier(), 1);
                } else {
                    spritesDetails.put(sSprite.getIdentifier(), spritesDetails.get(sSprite.getIdentifier()) + 1);
                }

                if (texture == null || texture.getBitmap() == null) continue;

                if (!texturesDetails.containsKey(texture)) {
                    TextureDetails td = new TextureDetails(sSprite.getIdentifier(), texture.getBitmap().getWidth(), texture.getBitmap().getHeight());
                    texturesDetails.put(texture, td);
                } else {
                    TextureDetails td = texturesDetails.get(texture);
                    td.occurences++;
                    texturesDetails.put(texture, td);
                }
            }
        }

        Log.d("DEBUG_SPRITES", "==================================================");
        for (Integer spriteId : spritesDetails.keySet()) {
            Log.d("DEBUG_SPRITES", SpritesUtils.TypeSprites.fromId(spriteId) + "," + String.valueOf(spritesDetails.get(spriteId)));
        }

        Log.d("DEBUG_SPRITES", "");
        Log.d("DEBUG_SPRITES", "");
        Log.d("DEBUG_SPRITES", "");

        for (GameTexture gt : texturesDetails.keySet()) {
            TextureDetails td = texturesDetails.get(gt);

            Log.d("DEBUG_SPRITES", SpritesUtils.TypeSprites.fromId(td.spriteId) + "," + td.occurences + "," + td.w + "," + td.h);
        }
        Log.d("DEBUG_SPRITES", "==================================================");
    }


    //Gestionnaires de partie,d'évènements et de données

    //Gestionnaires des vues, animations et effets.

    //console contextuelle de jeu
    // console informative
    //Bandeau supérieur

    //gestionnaire de sélection des cases de la grille
    //gestionnaire permettant de sélectionner les cases d'un chemin
    //Gestionnaires des sprites du jeu


    //gérer le changement de phase


    @Override
    public void update()
    {
        // Runs one frame under lockUpdateDraw: phase or turn step first, then scroll and zoom,
        // queued clicks, remote replay, camera, board, every sprite manager, contextual info,
        // slide animations and indicators, in that order. Nothing happens during teardown.
        synchronized (lockUpdateDraw)
        {
            if(!enCoursDeDestruction)
            {
                // While the graphics are loading, each frame runs updateChgtPartie; in the game
                // phase the state machine drives the steps.
                switch (gestionnairePhaseChargement.getPhaseActuelle())
                {
                    case ChargementMoteurGraphique:
                        updateChgtPartie ();
                        break;
                    case Jeu:
                        switch(sequencementTourDeJeu.getEtatCourant())
                        {
                            // Asks the engine for the next step and advances the state at once, so
                            // JouerStep is sent only once per step.
                            case StepJeuALancer:
                                envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.JouerStep.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.Update);
                                sequencementTourDeJeu.avancerSequencement();
                                break;
                            // Applies the computed step; tourDeJeu advances or resets the state
                            // machine.
                            case ResultatStepJeuPret:
                                tourDeJeu(moteurDeJeu.getResultatStepJeuCalcule());
                                break;
                        }
                        break;
                }

                infosTourCourant = moteurDeJeu.recupererInfosTourCourant();

                //Effectuer les scrolls
                if(xScrollBackground!=0 || yScrollBackground !=0)
                {
                    // Scroll deltas from gestures are applied first.
                    scrollBackground();
                }
                if(newScale != Float.MIN_VALUE)
                {
                    // A pending zoom request is applied and marks the source rectangle for
                    // recomputation.
                    updateScale();
                }

                // Queued taps, double taps and long taps run inside the frame, then their queues
                // are cleared.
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

                // Replays the next remote interaction when conditions allow.
                gererRejeuCloudInteraction();

                if(recalculRectSrcPlateauNecessaire)
                {
                    // First recomputation, so the camera step below starts from up-to-date limits.
                    calculerRectSrcPlateau();
                    recalculRectSrcPlateauNecessaire = false;
                }


                if ( cinetiqueScroll.isMvtCinetiqueEnCours() )
                {
                    // One step of inertial scroll, with its sign inverted to match a finger drag.
                    cinetiqueScroll.jouerMvtCinetique();
                    scrollBackground(- cinetiqueScroll.getLastXScroll(), - cinetiqueScroll.getLastYScroll());
                }

                if (cameraScroll.isScrollCameraEnCours())
                {
                    // An automatic camera move is applied like a drag; when it hits a board edge
                    // on one axis, that axis of the move is ended.
                    SPoint scroll = cameraScroll.recupererProchainScrollSIlExiste();
                    if(scroll != null)
                    {
                        xScrollBackground = -scroll.getX ();
                        yScrollBackground =  -scroll.getY ();
                        BlocageScrollCamera blocageScrollCamera = scrollBackground();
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
                    // Without a camera move, the camera follows the moving sticky, or else an
                    // object it is locked on, by setting the scroll position directly.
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

                // Second recomputation, for changes made by the camera step.
                if(recalculRectSrcPlateauNecessaire)
                {
                    calculerRectSrcPlateau();
                    recalculRectSrcPlateauNecessaire = false;
                }


                // The board is redrawn from the final source rectangle, before sprite positions
                // are computed.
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
                // Screen positions are recomputed for every layer on top of the board.
                selectionneurChemin.calculerPositionsDesCasesSelectionnablesALEcran();
                //Mettre à jour et animer les infobulles
                gestionnaireInfobulles.update();
                indicateurTourAdv.update();
                bandeauSuperieur.update();
                // A pending player details request shows the details, with or without a ranking
                // offset; in a team game the player's team goes behind them. The request and its
                // offset are then cleared.
                if(afficherInfosContextuelleJoueurId != -1)
                {
                    if(deltaclassementInfosContextuelleJoueurAAfficher == 0 )
                    {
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
                    afficherInfosContextuelleJoueurId = -1;
                    deltaclassementInfosContextuelleJoueurAAfficher = 0;
                    affichageInfosContextuellesManuel = false;
                }

                // A pending team request shows the team, from a player or by team id, with the
                // player offset when it is non-zero; the team offset is only used, then cleared,
                // when the player offset is 0.
                if(afficherInfosContextuelleEquipeJoueurId != -1 || afficherInfosContextuelleEquipeId != -1)
                {
                    InfosContextuelles infosContextuellesTmp = null;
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

                    consoleContextuelle.afficherInfosContextuelles(infosContextuellesTmp,
                            affichageInfosContextuellesManuel);

                    //on affiche le joueur actuel en arrière-plan
                    InfosContextuelles infosContextuellesJoueur = moteurDeJeu.getInfosContextuelleDetailsJoueur((long) infosContextuellesTmp.getListeInformations().get(1));
                    // The item at index 1 of the team's information list is read as a player id,
                    // and that player's details are placed behind the team.
                    consoleContextuelle.ajouterInformationsContextuellesEnArrierePlan(infosContextuellesJoueur);

                    // Only the request that was served is cleared, so a request by player wins
                    // over one by team id pending in the same frame.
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
                    // Queued show requests reach the console and their infobulles are shown;
                    // entries without a type are skipped.
                    for (Pair<InfosContextuelles, Boolean> infosContextuelles : infosContextuellesAAfficher)
                    {
                        consoleContextuelle.afficherInfosContextuelles(infosContextuelles.first, infosContextuelles.second);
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
                    // Queued hides run; the infobulle lists moved aside by cancelled hides are
                    // only processed on a frame without hide requests.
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
                    // Each sliding panel plays at most one of its slide-in or slide-out steps per
                    // frame.
                    afficheurChoixAction.animerSlideIn();
                }
                else if(afficheurChoixAction.isSlideOutEnCours())
                {
                    afficheurChoixAction.animerSlideOut ();
                }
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
                // Chooses the server warning shown in the informative console for this frame.
                majIndicateurPerteConnexionServeur();

                // These components are only updated once a canvas exists.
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

    public void surMasquageInfosContextuelles() {
        // The console hid its information, so every selection is cleared.
        deselectionJoueurEquipeEtObstacle();
    }

    public void surAffichageInfosContextuellesJoueur(long idJoueur) {
        // The console shows a player, so that player becomes the selection.
        selectionJoueur(idJoueur);
    }

    public void surAffichageInfosContextuellesEquipe(long idEquipe) {
        selectionEquipe(idEquipe);
    }

    public void surAffichageInfosContextuellesCombat() {
        // Combat and double-trigger details clear every selection.
        deselectionJoueurEquipeEtObstacle();
    }

    public void surAffichageInfosContextuellesPiegeDoubleDetente()
    {
        deselectionJoueurEquipeEtObstacle();
    }

    /**
     * Records on which axes a scroll hit a board edge, and which edge; update uses it to end an
     * automatic camera move on that axis.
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
         * True when either axis was blocked.
         */
        boolean unBlocageEnCours()
        { return blocageEnX || blocageEnY; }
    }


	// Ecouteurs

	// Sous-moteurs graphiques

	/**
	 * Ecouteur appele depuis le sous-moteur gérant les détails pour relayer la déselection des sprites depuis le menu contextuel.
	 */
	public void surAffichageInfosContextuellesDetailsPieces(){
		// Piece details clear every selection.
		deselectionJoueurEquipeEtObstacle();
	}

	/**
	 * Ecouteur appele depuis le sous-moteur gérant les détails pour relayer la sélection d'un obstacle depuis le menu contextuel.
	 * @param idObstacle L'id de l'obstacle sélectionné.
	 */
	public void surAffichageInfosContextuellesDetailsObstacle(long idObstacle, SPoint coordonnees){
		// Obstacle details select that obstacle.
		selectionObstacle(idObstacle, coordonnees);
	}

	private void selectionJoueur(long idJoueur){
		// Centres on the player's cell unless a camera move is running, then tells each listener
		// to drop the team and obstacle selections before selecting the player.
		SPoint posJoueur = joueurDepuisId(idJoueur).getPositionSurPlateau();

		centrerCameraSurPointSiAucunScroll(posJoueur, CameraScroll.CauseDeplacementCamera.DeplacementLibre, null);

		for (SelectionGraphiqueListener listener : listeSelectionGraphiqueListeners) {
			listener.surDeselectionEquipe();
			listener.surDeselectionObstacle();
			listener.surSelectionJoueur(idJoueur);
		}
	}

	private void selectionEquipe(long idEquipe){
		// Each listener drops the player and obstacle selections, then selects the team.
		for (SelectionGraphiqueListener listener : listeSelectionGraphiqueListeners) {
			listener.surDeselectionJoueur();
			listener.surDeselectionObstacle();
			listener.surSelectionEquipe(idEquipe);
		}
	}

	private void selectionObstacle(long idObstacle, SPoint coordonnees){
		// Each listener drops the team and player selections, then selects the obstacle.
		for (SelectionGraphiqueListener listener : listeSelectionGraphiqueListeners) {
			listener.surDeselectionEquipe();
			listener.surDeselectionJoueur();
			listener.surSelectionObstacle(idObstacle, coordonnees);
		}
	}

	private void deselectionJoueurEquipeEtObstacle(){
		// Each listener drops every kind of selection.
		for (SelectionGraphiqueListener listener : listeSelectionGraphiqueListeners) {
			listener.surDeselectionEquipe();
			listener.surDeselectionJoueur();
			listener.surDeselectionObstacle();
		}
	}

	/**
	 * Met a jour les indicateurs graphiques de probleme de connexion avec le serveur
	 */
	private void majIndicateurPerteConnexionServeur()
	{
		// Priority: server unreachable with network, then no network, then recovery progress; with
		// none of these the warning is removed.
		if(erreurDeConnexionAuServeur == ErreurConnexionServeur.ErreurAvecConnexionDispo)
		{
			consoleInformative.afficherWarning(getResources().getString(R.string.reconnexion));
		}
		else if(erreurDeConnexionAuServeur == ErreurConnexionServeur.ErreurSansConnexionDispo)
		{
			consoleInformative.afficherWarning(getResources().getString(R.string.pas_de_reseau));
		}
		else if(recuperationCIEnCours)
		{
			// The progress text is formatted from a resource string with the percentage.
			String avancement = String.format(getResources().getString(R.string.recup_donnees_de_la_partie), pctAvancementRecupDonneesPartie);
			consoleInformative.afficherWarning(avancement);
		}
		else
		{
			consoleInformative.supprimerWarning();
		}
	}

	public void logDansConsoleInformative(String texte, boolean couleurUpdatable)
	{
		// Writes to the informative console without a null check, so it must not be called after
		// onStop.
		consoleInformative.afficherTexte(texte, couleurUpdatable);
	}

	public void logDansConsoleInformative(List<String> listeTextes)
	{
		consoleInformative.afficherTexte(listeTextes);
	}

	/**
	 * Récupère la prochaine interaction et tente de la jouer, que ce soit depuis un sous objet, comme l'affichage du lanceur de dés, l'éjection d'un sticky, etc. Chaque
	 * sous-moteur a une implémentation différente pour interpréter une interaction distante en fonction de sa situation, et certains de leurs attributs.
	 */
	private void jouerProchaineInteraction() {
		// Offers the next remote interaction to each component in turn: dice, case selection, path
		// selection, action choice, then klaxon choice. A component returns the duration it needs,
		// or a negative value when the interaction is not its own.
		CloudInteraction ci = gestionnaireRecupProchaineCI.getProchaineCIAJouer();
		boolean uneInteractionAEteJouee = false;
		int dureeInteraction = 0;

		// On commence la recherche dans les sous-moteurs graphiques sur un nombre strict d'interactions
		if (lanceurDes.isIhmEstVisible()) {
			// The dice only get a chance while their UI is visible.
			dureeInteraction = lanceurDes.recupererEtJouerInteractionDistante(ci);
			uneInteractionAEteJouee = dureeInteraction >= 0;
		}

		// On vérifie si l'interaction concerne une sélection de case sur le plateau
		if (!uneInteractionAEteJouee) {
			SPoint point = selectionneurCases.recupererPointProchaineInteractionDistante(ci);
			if (point != null) {
				// For a case or path, the camera is first moved to the point; if a move starts,
				// the interaction is not played now and is retried on a later frame, since replay
				// waits for the camera to stop.
				boolean scrollAEteDeclenche = cameraScroll.initialiserScrollCameraCentrePlateauVersPoint(point, CameraScroll.ZoneCibleEcran.GrandeZone, CameraScroll.CauseDeplacementCamera.CentrerSurProchainEndroitInteraction, this);
				if (!scrollAEteDeclenche) {
					// Si le scroll n'a pas ete lance, on joue l'interaction distante.
					dureeInteraction = selectionneurCases.recupererEtJouerInteractionDistante(ci);
					uneInteractionAEteJouee = dureeInteraction >= 0;
				}
			}
		}

		// On vérifie si l'interaction concerne une sélection de chemin sur le plateau
		if (!uneInteractionAEteJouee) {
			SPoint point = selectionneurChemin.recupererPointProchaineInteractionDistante(ci);
			if (point != null) {
				boolean scrollAEteDeclenche = cameraScroll.initialiserScrollCameraCentrePlateauVersPoint(point, CameraScroll.ZoneCibleEcran.GrandeZone, CameraScroll.CauseDeplacementCamera.CentrerSurProchainEndroitInteraction, this);
				if (!scrollAEteDeclenche) {
					// Si le scroll n'a pas ete lance, on joue l'interaction distante.
					dureeInteraction = selectionneurChemin.recupererEtJouerInteractionDistante(ci);
					uneInteractionAEteJouee = dureeInteraction >= 0;
				}
			}
		}

		// Couche ihm informations contextuelles - recherche un nombre strict d'interactions
		if (!uneInteractionAEteJouee) {
			// Action and klaxon choices are offered the interaction directly, without a camera
			// move.
			dureeInteraction = afficheurChoixAction.recupererEtJouerInteractionDistante(ci);
			uneInteractionAEteJouee = dureeInteraction >= 0;
		}
		if (!uneInteractionAEteJouee) {
			dureeInteraction = afficheurChoixKlaxon.recupererEtJouerInteractionDistante(ci);
			uneInteractionAEteJouee = dureeInteraction >= 0;
		}

		// On temporise le processus de jeu de la duree necessaire a l'interpretation de l'interaction
		if (uneInteractionAEteJouee) {
			// A played interaction delays the next replay by its duration and is marked as
			// replayed, then logged in the debug info of the game.
			temporisationReplayUtilitaire.declencherTemporisation(dureeInteraction);
			gestionnaireRecupProchaineCI.rejeuInteractionTermine();

			// Log de l'interaction dans la StickyPartieDebugInfo
			StickyPartieDebugInfo.addCIJouee(ci.getNomInteraction(), ci.getObjectId(), ci.getJsonDonneesAssociees().getJson(), ci.getTypeInteraction().getId(), ci.getIndex(), ci.getTimestamp(),
					ci.getIdJoueur(), ci.getId(), ci.getVersionCode(), ci.getaEteJouee(), ci.getaEtePostee(), ci.getEstUneInteractionAutomatique(), ci.getInteractionDeSynchronisation(), ci.getPostDebute(),
					ci.getOrigineInteraction().name());
		}
	}

	// Sélections

	// Zoom et caméra

	// Scroll et zoom

	// Générateur d'évènements


	@Override
	public void touch(MotionEvent motionEvent) {
		// On propage l'évènement touch aux ecouteurs
		this.scaleGestureDetector.onTouchEvent(motionEvent);
		// Every event goes to the scale detector first, then to the gesture detector.
		this.gestureDetector.onTouchEvent(motionEvent);
		// A finger down hides the system bars when needed and stops any inertial scroll.
		if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			hideSystemBarsIfNeeded();
			this.cinetiqueScroll.stopMvtCinematique();
		} else if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
			// Lifting or cancelling ends a started scroll: a board scroll starts the inertial
			// movement when withKinetic is set, a console scroll tells the informative console,
			// and the gesture listener is told the scroll ended.
			if (this.scrollBegan) {
				this.scrollBegan = false;
				switch (this.gestureListener.getTypeScrollEnCours()) {
					case PlateauDeJeu:
						if (this.withKinetic) {
							this.cinetiqueScroll.startMvtCinematique();
						}
						break;
					case ConsoleInformative:
						this.consoleInformative.surActionUP();
						break;
				}
				this.gestureListener.onScrollEnd(motionEvent);
			}
		}
	}

	// ----------------------------------------------------------------------------
	public SPoint trouverCaseCliquee(int xClic, int yClic){
		// Converts a screen tap into board cell coordinates, or returns null outside the board or
		// during teardown.
		SPoint caseSelectionne = null;
		if(!this.enCoursDeDestruction){
			// Screen coordinates are scaled by the zoom and offset by the source rectangle: left
			// 200, zoom 1.5 and a tap at x 100 give 350, which is column 3 with 100-pixel cells.
			int xAbsolu = (int)(this.rectSrcPlateau.left + xClic*this.facteurZoom);
			int yAbsolu = (int)(this.rectSrcPlateau.top + yClic*this.facteurZoom);

			//Trouve les coordonnees de la case selectionnee par rapport à la case en haut a gauche de la portion du plateau affiche a l'ecran
			int ciTouchee = (int)Math.floor((double)xAbsolu/(LARGEUR_CASE));
			int liTouchee = (int)Math.floor((double)yAbsolu/(HAUTEUR_CASE));

			//La case tombe-t-elle dans les limites du plateau?
			if(ciTouchee >= 0 && ciTouchee < this.moteurDeJeu.getNbColonnes() && liTouchee >= 0 && liTouchee < this.moteurDeJeu.getNbLignes() ){
				caseSelectionne = new SPoint(ciTouchee, liTouchee);
			}
		}
		return caseSelectionne;
	}

	/**
	 * Détermine si un point x, y de l'écran (hors référentiel du plateau) n'est pas sur un élément HUD
	 * @param point x, y du point cliqué
	 * @return vrai si le point n'est sur aucun des HUDs
	 */
	protected boolean pointIsNotOnGUIElement(SPoint point) {
		// The point is checked against the contextual console, both choice panels, the object
		// selector, the dice and the top menu.
		return (
				!consoleContextuelle.contientPoint(point)
				&& !afficheurChoixAction.contientPoint(point)
				&& !afficheurChoixKlaxon.contientPoint(point)
				&& !selectionneurObjets.contientPoint(point)
				&& !lanceurDes.contientPoint(point)
				&& !bandeauSuperieur.contientPoint(point)
		);
	}

	// ----------------------------------------------------------------------------
	protected void scrollBegan() {
		// Marks that a scroll is in progress, so the next finger up ends it.
		this.scrollBegan = true;
	}

	@Override
	public void collision(com.lfk.justweengine.drawable.Sprite.BaseSub baseSub) {
		// Called by the engine for each collision; baseSub is the sprite that collided, and its
		// offender is the sprite it hit.
		BaseSprite spriteQuiEntreEnCollision = (BaseSprite) baseSub;
		BaseSprite iBaseSprite = (BaseSprite) baseSub.getOffender();
		// The three checks below are independent, so one collision can match more than one.
		StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Collision entres sprites"+spriteQuiEntreEnCollision.getIdentifier()+" et "+iBaseSprite.getIdentifier(), false);

		// On vérifie qu'un objet en mouvement est entré en collision avec un sticky ou un obstacle posé au sol
		if ((iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.Sticky.getSpriteGroupIdentifier() || SpritesUtils.estUnObstaclePoseAuSol(iBaseSprite))
				&& SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision)) {
			// On récupère le sprite percuté
			SpriteSurPlateau spriteSurPlateau = (SpriteSurPlateau) iBaseSprite;
			// On déclenche une animation de chocs, ce qui va modifier le sprite
			spriteSurPlateau.declencherAnimationChocSurPlace();
			// On affiche un sprite particulier en surimpression
			this.gestionnaireSpritesAnimationChocs.afficherChocSurCase(((SpriteSurPlateau) iBaseSprite).getPositionSurPlateau());
		}

		// Collision objet/mur
		if (SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision) && iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.ObstacleMur.getSpriteGroupIdentifier())  // baseSub : sprite en mouvement, iBaseSprite : le mur
		{
			// Destruction du mur
			SpriteSurPlateau spriteSurPlateauMur = (SpriteSurPlateau) iBaseSprite;
			// A moving object that hits a wall starts the wall's destruction animation; the wall
			// then stops colliding so it is not hit again.
			StickyApp.log(LOG_TAG, "StickyMoteur - ", "Declencher anim dest pour sprite " + spriteSurPlateauMur + " id : " + spriteSurPlateauMur.getIdentifier()+" baseSub : "+spriteQuiEntreEnCollision+", id : "+spriteQuiEntreEnCollision.getIdentifier(), false);
			this.gestionnaireSpritesObjets.declencherAnimDestructionMur(spriteSurPlateauMur);
			spriteSurPlateauMur.setCollidable(false);
		}

		// Collision objet/pièges
		if(SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision) && iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.PiegeSurPlateau.getSpriteGroupIdentifier()
				|| SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision) && iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.PiegeSurPlateauInfecte.getSpriteGroupIdentifier()
				|| SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision) && iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.CrotteSurPlateau.getSpriteGroupIdentifier())
		{
			// A moving object that hits a trap, an infected trap or a dropping shows a choc on
			// that cell and makes the hit sprite fully transparent.
			this.gestionnaireSpritesAnimationChocs.afficherChocSurCase(((SpriteSurPlateau)iBaseSprite).getPositionSurPlateau());
			iBaseSprite.setAlpha(0);
		}
	}

	// ----------------------------------------------------------------------------
	// SpritesCenter
	// ----------------------------------------------------------------------------
	public SpriteSurPlateau creerSpriteSurPlateau(long id, FrameType frame, SpritesUtils.TypeSprites typeSprites, GameTexture texture, SSprite.CoucheAffichage coucheAffichage){
		// Reuses a recycled sprite of the same type group when one is available, otherwise builds
		// one with its frame regions; either way the sprite is made alive, shown, given its layer
		// and added to the group.
		SpriteSurPlateau iSprite = null;
		if(this.getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0){
			// Réutilisation d'un sprite recyclé, remis à son état initial
			iSprite = (SpriteSurPlateau)this.recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());
			// A recycled sprite keeps its old animations, rotation, scale, transparency and size
			// unless they are reset here, and it must leave the recycle group before it is reused.
			iSprite.clearAllAnimation();
			iSprite.clearAllFixedAnimation();
			iSprite.setRotation(0);
			iSprite.setScale(1);
			iSprite.setAlpha(255);
			iSprite.setWidth(typeSprites.getLargeur()/typeSprites.getNbFrameX());
			iSprite.setHeight(typeSprites.getHauteur()/typeSprites.getNbFrameY());
			this.removeFromRecycleGroup(iSprite);
		}
		else{
			iSprite = new SpriteSurPlateau(id, this, frame, typeSprites);
			iSprite.setTexture(texture);
			//Enregistrement des regions du spritesheet
			int dx = typeSprites.getBitmapLargeur()/typeSprites.getNbFrameX();
			int dy = typeSprites.getBitmapHauteur()/typeSprites.getNbFrameY();
			for (int i=0; i< typeSprites.getNbFrameY(); i++)
			{
				for (int j=0; j< typeSprites.getNbFrameX(); j++)
				{
					// Frame indexes run row by row, and an index equal to the total count is still
					// kept.
					int index = i*typeSprites.getNbFrameX() + j;

					if(index <= typeSprites.getNbFramesTotal())
					{
						iSprite.addRectFrame(j*dx, i*dy, dx, dy);
					}
				}
			}
			iSprite.setFrame(0);
		}
		iSprite.setAlive(true);
		iSprite.setDisplayed(true);
		iSprite.setZIndex(coucheAffichage);
		this.addToSpriteGroup(iSprite);
		return iSprite;
	}


    /*
        *****************************************************************************************************
        * GESTION DES CREATIONS / RECYCLAGES DE SPRITES                                                     *
        *****************************************************************************************************
     * */

    // Ajout d'un sprite au group
    // Création du sprite si il n'existe pas déjà, recyclage sinon

    public SpriteSurPlateau creerSpriteSurPlateau(long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, Map<Personnage.SPRITE_SIZE, GameTexture> textures, SSprite.CoucheAffichage coucheAffichage) {
        // Same create-or-recycle flow for sprites with one texture per size; frame regions are
        // recorded for the extra-small, small and normal sizes.
        SpriteSurPlateau spriteSurPlateau;

        if(getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            spriteSurPlateau = (SpriteSurPlateau) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            spriteSurPlateau.clearAllAnimation();
            spriteSurPlateau.clearAllFixedAnimation();
            spriteSurPlateau.setRotation(0);
            spriteSurPlateau.setScale(1);
            spriteSurPlateau.setAlpha(255);
            spriteSurPlateau.setWidth(typeSprites.getLargeur() / typeSprites.getNbFrameX());
            spriteSurPlateau.setHeight(typeSprites.getHauteur() / typeSprites.getNbFrameY());
            removeFromRecycleGroup(spriteSurPlateau);
        } else {
            spriteSurPlateau = new SpriteSurPlateau(id, this, frameType, typeSprites);
            spriteSurPlateau.setTextures(textures);

            int rectSmallLargeur, rectSmallHauteur, rectXSmallLargeur, rectXSmallHauteur, rectNormalLargeur, rectNormalHauteur;

            rectXSmallLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            rectXSmallHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();
            // Small and normal regions are the extra-small region scaled by each size's factor.
            rectSmallLargeur = (int) (rectXSmallLargeur * Personnage.SPRITE_SIZE.SMALL.getFactor());
            rectSmallHauteur = (int) (rectXSmallHauteur * Personnage.SPRITE_SIZE.SMALL.getFactor());
            rectNormalLargeur = (int) (rectXSmallLargeur * Personnage.SPRITE_SIZE.NORMAL.getFactor());
            rectNormalHauteur = (int) (rectXSmallHauteur * Personnage.SPRITE_SIZE.NORMAL.getFactor());

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal()) {
                        Rect rectXSmallFrame = new Rect(cptX * rectXSmallLargeur, cptY * rectXSmallHauteur, rectXSmallLargeur, rectXSmallHauteur);
                        Rect rectSmallFrame = new Rect(cptX * rectSmallLargeur, cptY * rectSmallHauteur, rectSmallLargeur, rectSmallHauteur);
                        Rect rectNormalFrame = new Rect(cptX * rectNormalLargeur, cptY * rectNormalHauteur, rectNormalLargeur, rectNormalHauteur);
                        spriteSurPlateau.addRectSize(Personnage.SPRITE_SIZE.XSMALL, rectXSmallFrame);
                        spriteSurPlateau.addRectSize(Personnage.SPRITE_SIZE.SMALL, rectSmallFrame);
                        spriteSurPlateau.addRectSize(Personnage.SPRITE_SIZE.NORMAL, rectNormalFrame);
                    }
                }
            }
            spriteSurPlateau.setFrame(0);
        }

        // On both paths the sprite's current texture is picked from its size textures.
        spriteSurPlateau.setTexture(spriteSurPlateau.getTextureSprite(true));
        spriteSurPlateau.setAlive(true);
        spriteSurPlateau.setDisplayed(true);
        spriteSurPlateau.setZIndex(coucheAffichage);
        addToSpriteGroup(spriteSurPlateau);

        return spriteSurPlateau;
    }

    public SSprite creerStickySSprite(long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        // Same flow for stickies; a recycled sticky keeps its previous width and height.
        SSprite sSprite;

        if(getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            sSprite = (SSprite) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            sSprite.clearAllAnimation();
            sSprite.clearAllFixedAnimation();
            sSprite.setRotation(0);
            sSprite.setScale(1);
            sSprite.setAlpha(255);
            removeFromRecycleGroup(sSprite);
        } else {
            sSprite = new SSprite(id, this, frameType, typeSprites);
            sSprite.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        sSprite.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }
            sSprite.setFrame(0);
        }

        sSprite.setZIndex(coucheAffichage);
        sSprite.setAlive(true);
        sSprite.setDisplayed(true);
        addToSpriteGroup(sSprite);

        return sSprite;
    }

    public SpriteIconeObjet creerSpriteIconeObjet(long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage, Objet objet) {
        // Same flow for object icons; recycling is logged locally and to Firebase.
        SpriteIconeObjet spriteIconeObjet;

        if(getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            spriteIconeObjet = (SpriteIconeObjet) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            spriteIconeObjet.clearAllAnimation();
            spriteIconeObjet.clearAllFixedAnimation();
            spriteIconeObjet.setRotation(0);
            spriteIconeObjet.setScale(1);
            spriteIconeObjet.setAlpha(255);
            removeFromRecycleGroup(spriteIconeObjet);

            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - Sprites - ", "Un SpriteIconeObjet a été recyclé, group id : " + spriteIconeObjet.getTypeSprites());
        } else {
            spriteIconeObjet = new SpriteIconeObjet(id, this, frameType, typeSprites, objet);
            spriteIconeObjet.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        spriteIconeObjet.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }
            spriteIconeObjet.setFrame(0);
        }

        spriteIconeObjet.setZIndex(coucheAffichage);
        spriteIconeObjet.setAlive(true);
        spriteIconeObjet.setDisplayed(true);
        addToSpriteGroup(spriteIconeObjet);

        return spriteIconeObjet;
    }

    public SSprite creerStickySSprite(long id, int largeur, int hauteur, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        // Same as the other sticky creation method, but with an explicit width and height applied
        // to new and recycled sprites alike.
        SSprite sSprite;

        if(getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            sSprite = (SSprite) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            sSprite.clearAllAnimation();
            sSprite.clearAllFixedAnimation();
            sSprite.setRotation(0);
            sSprite.setScale(1);
            sSprite.setAlpha(255);
            sSprite.setWidth(largeur);
            sSprite.setHeight(hauteur);
            removeFromRecycleGroup(sSprite);
        } else {
            sSprite = new SSprite(id, largeur, hauteur, this, frameType, typeSprites);
            sSprite.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        sSprite.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }

            sSprite.setFrame(0);
        }

        sSprite.setZIndex(coucheAffichage);
        sSprite.setAlive(true);
        sSprite.setDisplayed(true);
        addToSpriteGroup(sSprite);

        return sSprite;
    }


    // Recyclage d'un sprite existant si il existe

    public SSprite getRecycledSpriteIfExists(int groupIdentifier) {
        // Returns a recycled sprite of the group ready for use, or null when the group is empty;
        // unlike the creation methods, it does not reset transparency or layer.
        SSprite sprite = null;

        if(getTypeSizeFromRecycleGroup(groupIdentifier) > 0) {
            sprite = (SSprite) recycleSubFromGroup(groupIdentifier);

            sprite.clearAllAnimation();
            sprite.clearAllFixedAnimation();
            sprite.setRotation(0);
            sprite.setScale(1);
            removeFromRecycleGroup(sprite);

            sprite.setAlive(true);
            sprite.setDisplayed(true);
            addToSpriteGroup(sprite);

            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - Sprites - ", "Un sprite a été recyclé, group id : " + sprite.getTypeSprites());
        }

        return sprite;
    }

    public SSpriteAvecTexte creerSSpriteAvecTexte(long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        // Uses the sprite type's own width and height.
        return creerSSpriteAvecTexte(id, typeSprites.getLargeur(), typeSprites.getHauteur(), frameType, typeSprites, gameTexture, coucheAffichage);
    }

    public SSpriteAvecTexte creerSSpriteAvecTexte(long id, int largeur, int hauteur, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        // Text sprites take the current canvas when built; a recycled one keeps its previous
        // layer, because the layer is only set on a new sprite.
        SSpriteAvecTexte sSpriteAvecTexte;

        if (getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            sSpriteAvecTexte = (SSpriteAvecTexte) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            sSpriteAvecTexte.clearAllAnimation();
            sSpriteAvecTexte.clearAllFixedAnimation();
            sSpriteAvecTexte.setRotation(0);
            sSpriteAvecTexte.setScale(1);
            removeFromRecycleGroup(sSpriteAvecTexte);

            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - Sprites - ", "Un SSpriteAvecTexte a été recyclé, group id : " + sSpriteAvecTexte.getTypeSprites());
        } else {
            sSpriteAvecTexte = new SSpriteAvecTexte(id, largeur, hauteur, this, frameType, typeSprites, getCanvas());

            sSpriteAvecTexte.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        sSpriteAvecTexte.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }
            sSpriteAvecTexte.setFrame(0);
            sSpriteAvecTexte.setZIndex(coucheAffichage);
        }

        sSpriteAvecTexte.setAlive(true);
        sSpriteAvecTexte.setDisplayed(true);
        addToSpriteGroup(sSpriteAvecTexte);
        return sSpriteAvecTexte;
    }

    public SSpriteAvecHTML creerSSpriteAvecHTML(long id, int largeur, int hauteur, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        // Same flow for HTML text sprites.
        SSpriteAvecHTML sSpriteAvecTexte;

        if (getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            sSpriteAvecTexte = (SSpriteAvecHTML) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            sSpriteAvecTexte.clearAllAnimation();
            sSpriteAvecTexte.clearAllFixedAnimation();
            sSpriteAvecTexte.setRotation(0);
            sSpriteAvecTexte.setScale(1);
            removeFromRecycleGroup(sSpriteAvecTexte);

            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - Sprites - ", "Un SSpriteAvecTexte a été recyclé, group id : " + sSpriteAvecTexte.getTypeSprites());
        } else {
            sSpriteAvecTexte = new SSpriteAvecHTML(id, largeur, hauteur, this, frameType, typeSprites, getCanvas());

            sSpriteAvecTexte.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        sSpriteAvecTexte.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }
            sSpriteAvecTexte.setFrame(0);
            sSpriteAvecTexte.setZIndex(coucheAffichage);
        }

        sSpriteAvecTexte.setAlive(true);
        sSpriteAvecTexte.setDisplayed(true);
        addToSpriteGroup(sSpriteAvecTexte);
        return sSpriteAvecTexte;
    }

    public SpriteJoueur creerSpriteJoueur(Joueur joueur, long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>> textures, SSprite.CoucheAffichage coucheAffichage) {
        // Always builds a new player sprite, with no recycling; each frame region is the full
        // bitmap size, scaled for each size.
        SpriteJoueur stickyAppBaseSprite = new SpriteJoueur(id, this, frameType, joueur, textures);

        int rectSmallLargeur, rectSmallHauteur, rectXSmallLargeur, rectXSmallHauteur, rectNormalLargeur, rectNormalHauteur;

        rectXSmallLargeur = typeSprites.getBitmapLargeur();
        rectXSmallHauteur = typeSprites.getBitmapHauteur();
        rectSmallLargeur = (int) (rectXSmallLargeur * Personnage.SPRITE_SIZE.SMALL.getFactor());
        rectSmallHauteur = (int) (rectXSmallHauteur * Personnage.SPRITE_SIZE.SMALL.getFactor());
        rectNormalLargeur = (int) (rectXSmallLargeur * Personnage.SPRITE_SIZE.NORMAL.getFactor());
        rectNormalHauteur = (int) (rectXSmallHauteur * Personnage.SPRITE_SIZE.NORMAL.getFactor());

        for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
            for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                if (indexFrame <= typeSprites.getNbFramesTotal()) {
                    Rect rectXSmallFrame = new Rect(cptX * rectXSmallLargeur, cptY * rectXSmallHauteur, rectXSmallLargeur, rectXSmallHauteur);
                    Rect rectSmallFrame = new Rect(cptX * rectSmallLargeur, cptY * rectSmallHauteur, rectSmallLargeur, rectSmallHauteur);
                    Rect rectNormalFrame = new Rect(cptX * rectNormalLargeur, cptY * rectNormalHauteur, rectNormalLargeur, rectNormalHauteur);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.XSMALL, rectXSmallFrame);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.SMALL, rectSmallFrame);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.NORMAL, rectNormalFrame);
                }
            }
        }

        stickyAppBaseSprite.setFrame(0);
        stickyAppBaseSprite.setZIndex(coucheAffichage);
        stickyAppBaseSprite.setAlive(true);
        stickyAppBaseSprite.setDisplayed(true);
        addToSpriteGroup(stickyAppBaseSprite);
        return stickyAppBaseSprite;
    }


    /**
     * Which edge stopped a horizontal scroll.
     */
    private enum TypeBlocageScrollCameraX {
        BlocageMinX, BlocageMaxX;
    }

    /**
     * Which edge stopped a vertical scroll.
     */
    private enum TypeBlocageScrollCameraY {
        BlocageMinY, BlocageMaxY;
    }


    //###############################################################################
    // Sticky

    public SpriteJoueur creerSpriteJoueurAnime(Joueur joueur, long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites,
                                               int nbFramesX, int nbFramesY, int nbFramesTotal, Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>> textures,
                                               SSprite.CoucheAffichage coucheAffichage) {

        // Like creerSpriteJoueur, but the frame counts are given by the caller instead of taken
        // from the sprite type.
        final SpriteJoueur stickyAppBaseSprite = new SpriteJoueur(id, this, frameType, joueur, textures);

        int largeurXSmallFrame = typeSprites.getBitmapLargeur();
        int hauteurXSmallFrame = typeSprites.getBitmapHauteur();

        int largeurSmallFrame = (int) (largeurXSmallFrame * Personnage.SPRITE_SIZE.SMALL.getFactor());
        int hauteurSmallFrame = (int) (hauteurXSmallFrame * Personnage.SPRITE_SIZE.SMALL.getFactor());

        int largeurNormalFrame = (int) (largeurXSmallFrame * Personnage.SPRITE_SIZE.NORMAL.getFactor());
        int hauteurNormalFrame = (int) (hauteurXSmallFrame * Personnage.SPRITE_SIZE.NORMAL.getFactor());

        for (int i = 0; i < nbFramesY; i++) {
            for (int j = 0; j < nbFramesX; j++) {
                int numFrame = i * nbFramesX + j;
                if (numFrame <= nbFramesTotal) {
                    Rect xSmallRect = new Rect(j * largeurXSmallFrame, i * hauteurXSmallFrame, largeurXSmallFrame, hauteurXSmallFrame);
                    Rect smallRect = new Rect(j * largeurSmallFrame, i * hauteurSmallFrame, largeurSmallFrame, hauteurSmallFrame);
                    Rect normalRect = new Rect(j * largeurNormalFrame, i * hauteurNormalFrame, largeurNormalFrame, hauteurNormalFrame);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.XSMALL, xSmallRect);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.SMALL, smallRect);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.NORMAL, normalRect);
                }
            }
        }
        stickyAppBaseSprite.setFrame(0);
        stickyAppBaseSprite.setZIndex(coucheAffichage);
        stickyAppBaseSprite.setAlive(true);
        stickyAppBaseSprite.setDisplayed(true);

        addToSpriteGroup(stickyAppBaseSprite);
        return stickyAppBaseSprite;
    }

    //###############################################################################
    // Lecture d'une partie longue et gestion du scroll du plateau visible lors de l'affichage des consoles de texte en fin du plateau

    private boolean zoneScrollConsoleContextuelle(EtatAffichageElementIHM etatAffichageConsoleInformative, EtatAffichageElementIHM etatAffichageConsoleContextuelle) {
        // The extra scroll zone under the board exists only while both consoles are shown.
        return (etatAffichageConsoleInformative == EtatAffichageElementIHM.Affiche)
                && (etatAffichageConsoleContextuelle == EtatAffichageElementIHM.Affiche);
    }

    /**
     * Returns 1 when that zone has just appeared since the last recorded states, -1 when it has
     * just disappeared, and 0 otherwise.
     */
    private int calculerModifZoneScrollConsoleContextuelleNecessaire() {
        EtatAffichageElementIHM etatActuelConsoleInformative = consoleInformative.getEtatAffichageElementIHM();
        EtatAffichageElementIHM etatActuelConsoleContextuelle = consoleContextuelle.getEtatAffichageElementIHM();

        boolean zoneScrollEtatPrecedent = zoneScrollConsoleContextuelle(etatPrecedentConsoleInformative, etatPrecedentConsoleContextuelle);
        boolean zoneScrollEtatCourtant = zoneScrollConsoleContextuelle(etatActuelConsoleInformative, etatActuelConsoleContextuelle);

        int diffZoneScrollVisible;
        if (zoneScrollEtatPrecedent != zoneScrollEtatCourtant) {
            if (zoneScrollEtatPrecedent != true) {
                diffZoneScrollVisible = 1;
            } else {
                diffZoneScrollVisible = -1;
            }
        } else {
            diffZoneScrollVisible = 0;
        }
        return diffZoneScrollVisible;
    }

    private void calculerRectSrcPlateau() {
        // When the zone appears, the HUD area grows by the contextual console's height, capped at
        // its largest value, and the current states are recorded.
        if (calculerModifZoneScrollConsoleContextuelleNecessaire() > 0) {
            hauteurZoneSousPlateauCourante_FZ1 += consoleContextuelle.getHauteurSpriteConsole();
            hauteurZoneSousPlateauCourante_FZ1 = Math.min(hauteurZoneSousPlateauCourante_FZ1, HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1);
            StickyApp.log(LOG_TAG, "DEBUG_JOL - modifZone - ", " h : "
                    + hauteurZoneSousPlateauCourante_FZ1
                    + " (increment "
                    + consoleContextuelle.getHauteurSpriteConsole()
                    + ")", false);
            etatPrecedentConsoleInformative = consoleInformative.getEtatAffichageElementIHM();
            etatPrecedentConsoleContextuelle = consoleContextuelle.getEtatAffichageElementIHM();
        } else if (calculerModifZoneScrollConsoleContextuelleNecessaire() < 0) {
            // When the zone disappears, the area shrinks only once the board is scrolled above its
            // lowest visible position; until then the states are not recorded, so the shrink is
            // retried at the next recomputation.
            if ((int) bgScroll.getY() < CameraUtils.getScrollYBasPlateauVisible()) {
                // Le plateau a été scrollé de la distance correspondant à la hauteur de la console contextuelle
                hauteurZoneSousPlateauCourante_FZ1 -= consoleContextuelle.getHauteurSpriteConsole();
                StickyApp.log(LOG_TAG, "DEBUG_JOL - modifZone - ", " h : "
                        + hauteurZoneSousPlateauCourante_FZ1
                        + " (decrement "
                        + consoleContextuelle.getHauteurSpriteConsole()
                        + ")", false);
                etatPrecedentConsoleInformative = consoleInformative.getEtatAffichageElementIHM();
                etatPrecedentConsoleContextuelle = consoleContextuelle.getEtatAffichageElementIHM();
            }
        } else {
            etatPrecedentConsoleInformative = consoleInformative.getEtatAffichageElementIHM();
            etatPrecedentConsoleContextuelle = consoleContextuelle.getEtatAffichageElementIHM();
        }

        // The zoomed source is larger than the screen by this amount on each axis; CameraUtils
        // then recomputes the scroll limits from the HUD height, this enlargement and the zoom.
        agrandissementRectSrcPlatFZ1.x = (((float) UIdefaultData.screenWidth) * facteurZoom) - ((float) UIdefaultData.screenWidth);
        agrandissementRectSrcPlatFZ1.y = (((float) UIdefaultData.screenHeightWithoutStatusBar) * facteurZoom) - ((float) UIdefaultData.screenHeightWithoutStatusBar);
        CameraUtils.majValeursScroll(hauteurZoneSousPlateauCourante_FZ1, agrandissementRectSrcPlatFZ1, facteurZoom);

        // Vérification par défaut
        bgScroll.setX(Math.max(CameraUtils.getMinScrollTopCutout().getX(), bgScroll.getX()));
        // The scroll position is clamped into the new limits before the board, the zoom and the
        // inertial scroll are updated.
        bgScroll.setX(Math.min(CameraUtils.getMaxScroll().getX(), bgScroll.getX()));
        bgScroll.setY(Math.max(CameraUtils.getMinScrollTopCutout().getY(), bgScroll.getY()));
        bgScroll.setY(Math.min(CameraUtils.getMaxScroll().getY(), bgScroll.getY()));
        dessinateurPlateau.updateScroll(bgScroll);
        dessinateurPlateau.updateFacteurZoom(facteurZoom);
        cinetiqueScroll.setFacteurZoom(facteurZoom);

        // The zoom-1 rectangle starts at the scroll position and is exactly one screen in size;
        // right and bottom are inclusive, hence the minus 1.
        rectSrcPlateauAFacteurZoom1.top = (int) bgScroll.getY();
        rectSrcPlateauAFacteurZoom1.bottom = rectSrcPlateauAFacteurZoom1.top + (UIdefaultData.screenHeightWithoutStatusBar - 1);
        rectSrcPlateauAFacteurZoom1.left = (int) bgScroll.getX();
        rectSrcPlateauAFacteurZoom1.right = rectSrcPlateauAFacteurZoom1.left + (UIdefaultData.screenWidth - 1);

        // The zoomed rectangle grows by half the enlargement on each side, so it stays centred on
        // the zoom-1 one: zoom 2 on a 1000-pixel screen moves left 500 pixels left and right 500
        // pixels right.
        rectSrcPlateau.top = (int) (rectSrcPlateauAFacteurZoom1.top - agrandissementRectSrcPlatFZ1.y / 2.0f);
        rectSrcPlateau.bottom = (int) (rectSrcPlateauAFacteurZoom1.bottom + agrandissementRectSrcPlatFZ1.y / 2.0f);
        rectSrcPlateau.left = (int) (rectSrcPlateauAFacteurZoom1.left - agrandissementRectSrcPlatFZ1.x / 2.0f);
        rectSrcPlateau.right = (int) (rectSrcPlateauAFacteurZoom1.right + agrandissementRectSrcPlatFZ1.x / 2.0f);

    }

    //###############################################################################
    // "Scroll up" et déplacement du plateau

    public void updateScale(float newScale2) {
        // Only stores the request; update applies it on the next frame.
        synchronized (mutexScale) {
            newScale = newScale2;
        }
    }

    public boolean updateScale() {
        boolean scaleModification;
        synchronized (mutexScale) {
            float prevScale = facteurZoom;
            // Clamps the zoom between 0.5 and FACTEUR_ZOOM_MAX, clears the request, marks the
            // source rectangle for recomputation and reports whether the zoom changed.
            facteurZoom = Math.max(newScale, 0.5f);
            facteurZoom = Math.min(facteurZoom, FACTEUR_ZOOM_MAX);
            recalculRectSrcPlateauNecessaire = true;
            newScale = Float.MIN_VALUE;
            scaleModification = prevScale != facteurZoom;
        }
        return scaleModification;
    }

    protected void scrollBackground(float x, float y) {
        // Adds to the pending deltas, so several drags in one frame add up.
        synchronized (scrollBackgroundMutex) {
            xScrollBackground += x;
            yScrollBackground += y;
        }
    }

    private BlocageScrollCamera scrollBackground() {
        BlocageScrollCamera blocageScrollCamera;
        // Applies and clears the pending deltas in one locked block and reports which edges were
        // hit.
        synchronized (scrollBackgroundMutex) {
            blocageScrollCamera = new BlocageScrollCamera();

            // Deltas are inverted and scaled by the zoom: a finger moving 10 pixels right at zoom
            // 1.5 moves the scroll 15 pixels left, and the int fields truncate fractions, so 7 at
            // zoom 1.5 gives -10.
            yScrollBackground *= (-1 * this.facteurZoom);
            xScrollBackground *= (-1 * this.facteurZoom);

            // Blocage du scroll en X
            if (xScrollBackground > 0) {
                // The scroll only moves when it is not already at the limit, and overshooting is
                // clamped and recorded as a block.
                if ((int) (bgScroll.getX()) < CameraUtils.getMaxScroll().getX()) {
                    bgScroll.addX(xScrollBackground);

                    if (bgScroll.getX() > CameraUtils.getMaxScroll().getX()) {
                        bgScroll.setX(CameraUtils.getMaxScroll().getX());
                        blocageScrollCamera.setBlocageScrollCameraX(TypeBlocageScrollCameraX.BlocageMaxX);
                    }
                }
            } else {
                if ((int) (bgScroll.getX()) > CameraUtils.getMinScrollTopCutout().getX()) {
                    bgScroll.addX(xScrollBackground);

                    if (bgScroll.getX() < CameraUtils.getMinScrollTopCutout().getX()) {
                        bgScroll.setX(CameraUtils.getMinScrollTopCutout().getX());
                        blocageScrollCamera.setBlocageScrollCameraX(TypeBlocageScrollCameraX.BlocageMinX);
                    }
                }
            }

            // Blocage du scroll en Y
            if (yScrollBackground > 0) {
                if ((int) (bgScroll.getY()) < CameraUtils.getMaxScroll().getY()) {
                    bgScroll.addY(yScrollBackground);

                    if (bgScroll.getY() > CameraUtils.getMaxScroll().getY()) {
                        bgScroll.setY(CameraUtils.getMaxScroll().getY());
                        blocageScrollCamera.setBlocageScrollCameraY(TypeBlocageScrollCameraY.BlocageMaxY);
                    }
                }
            } else {
                if ((int) (bgScroll.getY()) > CameraUtils.getMinScrollTopCutout().getY()) {
                    bgScroll.addY(yScrollBackground);

                    if (bgScroll.getY() < CameraUtils.getMinScrollTopCutout().getY()) {
                        bgScroll.setY(CameraUtils.getMinScrollTopCutout().getY());
                        blocageScrollCamera.setBlocageScrollCameraY(TypeBlocageScrollCameraY.BlocageMinY);
                    }
                }
            }

            // Outside an inertial movement, each drag is stored as energy for the next one.
            if (!cinetiqueScroll.isMvtCinetiqueEnCours()) {
                cinetiqueScroll.stockerEnergieCinetique(xScrollBackground, yScrollBackground);
            }

            dessinateurPlateau.updateScroll(bgScroll);

            recalculRectSrcPlateauNecessaire = true;
            xScrollBackground = 0;
            yScrollBackground = 0;
        }

        return blocageScrollCamera;
    }

    private BlocageScrollCamera setBgScroll(float x, float y) {
        // Sets the scroll position directly, truncated to int, and clamps each axis into its
        // limits, recording any edge hit.
        BlocageScrollCamera blocageScrollCamera = new BlocageScrollCamera();
        bgScroll.setX((int) x);
        if (bgScroll.getX() < CameraUtils.getMinScrollTopCutout().getX()) {
            bgScroll.setX(CameraUtils.getMinScrollTopCutout().getX());
            blocageScrollCamera.setBlocageScrollCameraX(TypeBlocageScrollCameraX.BlocageMinX);
        } else if (bgScroll.getX() > CameraUtils.getMaxScroll().getX()) {
            bgScroll.setX(CameraUtils.getMaxScroll().getX());
            blocageScrollCamera.setBlocageScrollCameraX(TypeBlocageScrollCameraX.BlocageMaxX);
        }

        bgScroll.setY((int) y);
        if (bgScroll.getY() < CameraUtils.getMinScrollTopCutout().getY()) {
            bgScroll.setY(CameraUtils.getMinScrollTopCutout().getY());
            blocageScrollCamera.setBlocageScrollCameraY(TypeBlocageScrollCameraY.BlocageMinY);
        } else if (bgScroll.getY() > CameraUtils.getMaxScroll().getY()) {
            bgScroll.setY(CameraUtils.getMaxScroll().getY());
            blocageScrollCamera.setBlocageScrollCameraY(TypeBlocageScrollCameraY.BlocageMaxY);
        }
        dessinateurPlateau.updateScroll(bgScroll);
        recalculRectSrcPlateauNecessaire = true;
        return blocageScrollCamera;

    }

    //###############################################################################
    // Coté utilisateur

    public void interdireActionUtilisateur() {
        // Blocks user actions until autoriserActionUtilisateur is called.
        actionUtilisateurBloquee = true;
    }

    public void autoriserActionUtilisateur() {
        actionUtilisateurBloquee = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void surDeplacementCameraTermine(CameraScroll.CauseDeplacementCamera causeDeplacementCamera) {
        // A camera move asked for by the engine notifies it; the move at load time marks the
        // loading phase's residual actions as done. Other causes need nothing here.
        switch (causeDeplacementCamera) {
            case CentrerSurStickySurDemandeMoteurJeu:
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surDeplacementCameraTermine");
                envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.FinDeplacementCamera.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.DeplacementCameraTermine);
                break;
            case ChargementPartie:
                gestionnairePhaseChargement.setActionsResiduellesTerminees();
                break;
        }

    }

    @Override
    public void surFinDeDeplacementJoueur(long idSticky) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surFinDeDeplacementJoueur");
        // Tells the engine the sticky finished moving.
        envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.FinDeplacementJoueur.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.AnimationDepJoueurTerminee);
    }

    public void surChoixUtilisationKlaxon(boolean utiliserKlaxon) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surChoixUtilisationKlaxon");
        // The klaxon choice is sent as 1 or 0 in the first argument.
        envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ChoixUtilisationKlaxon.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ChoixKlaxon, (utiliserKlaxon == false) ? 0 : 1);
    }


    /**********/
    /* STICKY */


    public void surActionNeRienFaire() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surActionNeRienFaire");
        envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ActionNeRienFaire.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ActionNeRienFaire);
    }

    public void surActionDeplacementSelectionnee(CaseSelectionnableInformations caseSelectionnee) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surActionDeplacementSelectionnee");
        // The selection is stored in the engine before the message, which tells the engine to read
        // it.
        if (!enCoursDeDestruction) {
            moteurDeJeu.setResultatSelectionCase(caseSelectionnee);
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ActionDeplacement.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ActionDeplacement);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    public void surActionPieceSelectionnee(CaseSelectionnableInformations caseSelectionnableInformations) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surActionPieceSelectionnee");
        if (!enCoursDeDestruction) {
            // Same order for a piece selection: store first, then notify.
            moteurDeJeu.setResultatSelectionCase(caseSelectionnableInformations);

            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ActionPiece.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ActionPiece);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    public void surActionUtilisationObjetActifSelectionnee(Objet.TypeObjet typeObjet, long idProprietaire) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surActionUtilisationObjetActifSelectionnee");
        if (!enCoursDeDestruction) {
            // The owner id goes in the message object and the object type id in the first
            // argument.
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ActionObjet.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ActionObvjet,
                    new Long(idProprietaire), typeObjet.getId());
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    /****************************/
    /* SelectionCasesListener */
    /****************************/
    @Override
    public void surCasesSelectionnees(ArrayList<CaseSelectionnableInformations> listeCasesSelectionnees) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surCasesSelectionnees");
        if (!enCoursDeDestruction) {
            // The selected cases are stored in the engine before it is notified.
            moteurDeJeu.setResultatSelectionCases(listeCasesSelectionnees);
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ResultatSelectionCase.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.CaseSelectionnee);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    @Override
    public void surCheminSelectionne(ArrayList<SPoint> cheminSelectionne) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surCheminSelectionne");
        if (!enCoursDeDestruction) {
            // The selected path is stored in the engine before it is notified.
            moteurDeJeu.setResultatSelectionChemin(cheminSelectionne);
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ResultatSelectionChemin.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.CheminSelectionne);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    /****************************/
    /* LanceurDesListener */
    /****************************/
    @Override
    public void resultatDuLancer(Map<TypeDes, List<ResultatDe>> resultats) {
        // on désactive l'écoute de l'accéléromètre
        sensorManager.unregisterListener(detecteurMouvements);
        // The shake listener is removed before anything else; the dice result is then stored in
        // the engine and the engine notified.
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ resultatDuLancer");
        if (!enCoursDeDestruction) {
            moteurDeJeu.setResultatDes(resultats);
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ResultatLancerDeDes.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ResultatDes);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    /****************************/
    /* SelectionObjetListener */
    /****************************/
    @Override
    public void surAnnulationSelectionObjet() {}

    @Override
    public void surObjetSelectionne(Objet.TypeObjet typeObjetSelectionne, long idOuPseudoProprietaire) {

    }

    @Override
    public void surAnimationObjetsTerminee(GestionnaireSpritesObjets.AnimationsGestionnaireObjets animTerminee) {
        // The end of an object or gift appearance lets the next step start.
        switch (animTerminee) {
            case ApparitionObjetPoseAuSol :
            case ApparitionCadeaux :
                this.sequencementTourDeJeu.resetSequencement();
                break ;
        }
    }

    public void surAnimationChocTerminee() {
        // On envoie la notif du PdJ seulement si c'est celui ci qui l'a demandée
        if (moteurDeJeu.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V58.getId() && moteurDeJeuEnAttenteNotifFinAnimChoc) {
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.FinAnimationChocs.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.AnimationObjTerminee);
        }
    }

    @Override
    public void surFinAnimationMouvementObjet() {
        // Restores collisions removed while the object moved, then notifies the engine.
        gestionnaireStickys.remettreTousLesStickyCollisionnables();
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surFinAnimationMouvementObjet");
        envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.FinDeplacementObjet.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.AnimationObjTerminee);
    }

    /****************************/
    /* Erreurs de connexion au serveur */
    /****************************/
    @Override
    public void surAbonnementLQRActive() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surAbonnementLQRActive");
        // When the subscription comes back after an error, all interactions of the game are
        // fetched again; the error is then cleared in every case.
        if (this.erreurDeConnexionAuServeur != ErreurConnexionServeur.PasDErreur) {
            lancerRecuperationCI();
            recuperationCIEnCours = true;
        }
        this.erreurDeConnexionAuServeur = ErreurConnexionServeur.PasDErreur;
    }
    @Override
    public void surErreurAbonnementLQRActive(boolean avecConnexion) {
        // Subscription failed; the state tells whether a network is still available.
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surErreurAbonnementLQRActive");
        if (avecConnexion) {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurAvecConnexionDispo;
        } else {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurSansConnexionDispo;
        }

    }
    @Override
    public void surAbonnementLQDebute() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surAbonnementLQDebute");
        // Until the subscription is active the server is treated as unreachable with network.
        this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurAvecConnexionDispo;
    }

    @Override
    public void onSocketError(boolean avecConnexion) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "onSocketError");
        // A socket error during a recovery is remembered so the recovery is restarted once it
        // ends.
        if (avecConnexion) {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurAvecConnexionDispo;
        } else {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurSansConnexionDispo;
        }
        if (recuperationCIEnCours) {
            this.erreurDeConnexionAuServeurPendantRecupCI = true;
        }

    }

    @Override
    public void onConnectivityChange(boolean isConnected) {
        // Losing the network turns an unreachable-server state into no-network; a network return
        // changes nothing here.
        if (!isConnected &&
                erreurDeConnexionAuServeur == ErreurConnexionServeur.ErreurAvecConnexionDispo) {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurSansConnexionDispo;
        }
    }

    public void surErreurDeConnexionAuServeur(int codeErreur, InteractionCloudManager interactionCloudManager) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surErreurDeConnexionAuServeur pour interacteur " + interactionCloudManager.getClass().getSimpleName());
        // si on n'est pas sur une erreur de pas a jour, on attends que la connexion soit OK pour relancer les intéractions
        if (codeErreur != ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
            // Other errors relaunch the resolution now if the connection is nominal, or keep the
            // manager until a clean recovery ends.
            if (connexionServeurNominale()) {
                interactionCloudManager.relancerResolutionIncohenre();
            } else {
                this.interactionCloudManager = interactionCloudManager;
            }
        } else {
            // on quitte
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_app_pas_a_jour), Toast.LENGTH_LONG);
            // An app that is out of date shows the message and closes the screen.
            this.finish();
        }
    }

    @Override
    public void surAppelTermine(ParseUtils.CloudFunction cloudFunction) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surAppelTermine pour CF "+cloudFunction);
        // Ignored while a server error is set. Otherwise a recovery without socket error ends here
        // and relaunches any waiting resolution once; one that had a socket error is restarted.
        if (this.erreurDeConnexionAuServeur == ErreurConnexionServeur.PasDErreur) {
            if (!erreurDeConnexionAuServeurPendantRecupCI) {
                this.recuperationCIEnCours = false;
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "  - recuperationCIEnCours mis à false");
                if (this.interactionCloudManager != null) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "  - relacement résol incohérence "+interactionCloudManager.getClass().getSimpleName());
                    this.interactionCloudManager.relancerResolutionIncohenre();
                    this.interactionCloudManager = null;
                }
            } else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "  - erreurDeConnexionAuServeurPendantRecupCI true : on relance la récup");
                this.erreurDeConnexionAuServeurPendantRecupCI = false;
                lancerRecuperationCI();
            }
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "  - nouvelle erreur de connexion au serveur");
        }
    }

    @Override
    public void surAvancementTache(int pctAvancement) {
        // Stored for the progress warning.
        this.pctAvancementRecupDonneesPartie = pctAvancement;
    }

    @Override
    public void surAnnulationUtilisateur() {}

    @Override
    public void surErreur(ParseUtils.CloudFunction cloudFunction, int codeErreur) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "stop PlateauDeJeu surErreurDeConnexionAuServeur");
        // Any cloud function error shows a message and closes the screen.
        StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.partie_en_cours_socket_error_tmp), Toast.LENGTH_LONG);
        this.finish();
    }

    @Override
    public void surParseException(ParseUtils.CloudFunction cloudFunction, ParseException parseException) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surParseException");
        // A Parse exception triggers a full interaction recovery.
        lancerRecuperationCI();
    }

    private void lancerRecuperationCI() {
        // Without a network nothing is fetched, and the caller's recovery flag stays as it is.
        if (StickyAppConnectivityManager.connectionAvailable(this)) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "lancerRecuperationCI et connexion OK");
            RecuperateurCloudInteractions recuperateurCloudInteractions = new RecuperateurCloudInteractions(this, this, idPartieCouranteEnLigne, ((StickyApp) getApplication()).getVersionCode());
            recuperateurCloudInteractions.recupererToutesLesCIPourPartie();
        }
    }

    public boolean connexionServeurNominale() {
        // Nominal means no server error, no socket error during recovery and no recovery in
        // progress.
        return (erreurDeConnexionAuServeur == ErreurConnexionServeur.PasDErreur &&
                !erreurDeConnexionAuServeurPendantRecupCI && !recuperationCIEnCours);
    }


}
