package com.alvabex.fantasyracing.moteurgraphique.jeu;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.resultatspartie.DetailsResultatsPartie;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.alvabex.fantasyracing.interfacesMoteurs.broadcast.BroadcastMsgInfos;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeuManager;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;
import com.alvabex.fantasyracing.moteurgraphique.choixklaxon.AfficheurChoixKlaxon;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consoleinformative.ConsoleInformative;
import com.alvabex.fantasyracing.moteurgraphique.indicateurclassement.IndicateurClassement;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurLiaisonServeur;
import com.alvabex.fantasyracing.moteurgraphique.indicateurs.IndicateurNePasTuerLApp;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique.SelectionGraphiqueListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.sprites.ScrollOnOffSprite;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.LanceurDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.menusuperieur.BandeauSuperieur;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.SelectionneurObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur;
import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur_;
import com.alvabex.fantasyracing.moteurgraphique.selections.AbstractSelectionneurChemin;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurCases;
import com.alvabex.fantasyracing.moteurgraphique.stickys.GestionnaireSpritesStickys;
import com.alvabex.fantasyracing.moteurgraphique.utils.DetecteurMouvements;
import com.lfk.justweengine.engine.EnginePerfs;
import com.lfk.justweengine.engine.SimpleEngine;
import com.lfk.justweengine.info.UIdefaultData;
import com.parse.ParseUser;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity that hosts the board's graphics engine and receives camera, turn, cell and object
 * selection, dice, animation, connectivity and live query events.
 */
public class MoteurGraphique extends SimpleEngine implements ConnectivityChangeListener, DeplacementCameraListener, TourDeJeuListener, SelectionCasesListener, LanceurDesListener, SelectionObjetListener, AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener, CallbackCloudFunction {

	private Sensor accelerometer;
	public static final String LOG_TAG = MoteurGraphique.class.getSimpleName();
	// Handler d'exceptions par défaut mémorisé au démarrage du moteur
	public static Thread.UncaughtExceptionHandler firebaseUncaughtExceptionHandler;

	private SharedPreferences sharedPreferences;
	IndicateurNePasTuerLApp indicateurNePasTuerLApp;
	IndicateurLiaisonServeur indicateurLiaisonServeur;
	ConsoleContextuelle consoleContextuelle;
	boolean enCoursDeDestruction = false;
	LanceurDes lanceurDes;
	IndicateurClassement indicateurClassement;
	private SensorManager sensorManager;
	private DetecteurMouvements detecteurMouvements;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The preference is inverted. With the default of true, a click on a selected cell does
		// not block the click on the player. The flag must be known before GestureListener is
		// built, because it is passed to its constructor.
		clicSurCaseSelecBloqueClicJoueur = !sharedPreferences.getBoolean(getResources().getString(R.string.preference_fen_contextuelle_case_selec_avec_joueur_key), true);
		gestureListener = new GestureListener(this, clicSurCaseSelecBloqueClicJoueur);
		scaleGestureListener = new ScaleGestureListener(this);

		listeSelectionGraphiqueListeners = new ArrayList<>();

		boolean bCfgBloquerVeille = sharedPreferences.getBoolean(getResources().getString(R.string.preference_bloquerVeille_key), true);

		if (bCfgBloquerVeille) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		e_fullscreen_mode = sharedPreferences.getBoolean(getResources().getString(R.string.preference_fullscreen_key), true);

		boolean bStartUnderNotchCfg =  sharedPreferences.getBoolean(getResources().getString(R.string.preference_startundernotch_key), false);
		UIdefaultData.setTopScreenPadding(bStartUnderNotchCfg);

		// The alternate layout, which includes a padding surface above the drawing surface, is
		// only used when drawing starts under the notch.
		if (bStartUnderNotchCfg) {
			setEngineSurfaceViewId(R.layout.moteurgraphique, R.id.drawingSurfaceView);
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverIndicateurLiaisonServeur, new IntentFilter(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR));
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverIndicateurNePasTuerLApp, new IntentFilter(BroadcastMsgInfos.INTENT_NE_PAS_TUER_LAPP));

		gestionnairePhaseChargement = new GestionnairePhaseChargement();
		sequencementTourDeJeu = new SequencementTourDeJeu();

		super.onCreate(savedInstanceState);

		// The padding view comes from the moteurgraphique layout, so it can only be looked up
		// after super.onCreate. Its height is stretched to cover the top cutout.
		if (bStartUnderNotchCfg) {
			// remplir la notch
			SurfaceView paddingSW = findViewById(R.id.paddingSurfaceView);
			ViewGroup.LayoutParams params = paddingSW.getLayoutParams();
			params.height = UIdefaultData.topCutoutHeight;
			paddingSW.setLayoutParams(params);
		}

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		detecteurMouvements = new DetecteurMouvements();
		detecteurMouvements.setOnShakeListener(new DetecteurMouvements.OnShakeListener() {
			@Override
			public void onShake(int count) {
				// A single shake is ignored. A repeated shake starts the dice throw, but only
				// while the dice UI is shown.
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

		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverIndicateurLiaisonServeur);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverIndicateurNePasTuerLApp);

		// Debug : garder trace du destroy
		StickyApp.logLocalEtFirebase(LOG_TAG, LOG_TAG + " - ", "--- DESTROY ---");

	}

	@Override
	public void onStart() {

		super.onStart();

		// Debug : garder trace du start
		StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.on_start));

		StickyAppConnectivityManager.addListener(this);

		// Only online games listen to live queries. The server error state is reset each time the
		// activity starts.
		if (this.partieCouranteEstEnLigne) {

			erreurDeConnexionAuServeur = ErreurConnexionServeur.PasDErreur;

			LiveQueryReceiver.getInstance().setListenerLiveQuery(this);
			LiveQueryReceiver.getInstance().partieDemarree();

		}

		ParseUser currentUser = ParseUser.getCurrentUser();
		if (currentUser != null) {

			// Each key value is prefixed with the current time in milliseconds, so a report shows
			// when the value was recorded.
			FirebaseCrashlytics.getInstance().setCustomKey("00_parseUserId", Calendar.getInstance().getTimeInMillis() + " - "  + currentUser.getObjectId());
			FirebaseCrashlytics.getInstance().setCustomKey("00_parseUserName", Calendar.getInstance().getTimeInMillis() + " - " + UserInputValidator.decodeEscapedUserInput(ParseUser.getCurrentUser().getUsername()));
			FirebaseCrashlytics.getInstance().setCustomKey("00_versionMoteur", VersionsMoteurDeJeu.getDerniereVersion().toString());

		}

	}

	@Override
	public void onStop() {

		super.onStop();

		// The whole teardown holds lockUpdateDraw, so it cannot interleave with any other block
		// synchronized on the same lock.
		synchronized (lockUpdateDraw) {

			// Debug : garder trace de la partie d'où on est stoppé
			if (moteurDeJeu != null) {
				if (moteurDeJeu.partieEstTerminee()) {
					StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.on_stop_partie_terminee));
				} else {
					StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.on_stop_partie_en_cours));
				}
			}

			if (this.partieCouranteEstEnLigne) {

				// The live query listener is detached before the game is reported as stopped,
				// mirroring the order used in onStart.
				LiveQueryReceiver.getInstance().resetListenerLiveQuery();
				LiveQueryReceiver.getInstance().partieStoppee();

			}

			// stopper le moteur de jeu et déréférencer la partie
			MoteurDeJeuManager.getInstance().stopperMoteur();
			this.moteurDeJeu = null;

			// On passe le flag de pause pour que le moteur graphique ne dessine plus
			e_paused = true;

			// This flag goes up only after moteurDeJeu has been cleared.
			enCoursDeDestruction = true;

			// Each component may never have been created, hence the null checks. The indicators
			// are hidden right away before every component gets its finDePartie call.
			if (indicateurLiaisonServeur != null) {
				indicateurLiaisonServeur.masquerIndicateurImmediatement();
			}

			if (indicateurNePasTuerLApp != null) {
				indicateurNePasTuerLApp.masquerIndicateurImmediatement();
			}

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

			// References are dropped only after every finDePartie call has run.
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
				// Ids are sorted newest first, so this keeps the 10 most recent entries and
				// removes the rest. For example, 13 stored entries lose the ids at indexes 10, 11
				// and 12, which are the three oldest.
				for (int cptExces = 10; cptExces < idsPurge.length; cptExces++) {
					PerformancesMoteur.getBox().remove(idsPurge[cptExces]);
				}
			}

			EnginePerfs enginePerfs = getEnginePerfs();
			// A session that drew 100 frames or fewer is not stored, so a short visit adds no
			// entry to the history.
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
		sensorManager.unregisterListener(detecteurMouvements);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void terminerSurFinPartie() {

		Intent actDetails = new Intent(MoteurGraphique.this, DetailsResultatsPartie.class);
		// This requires moteurDeJeu to be set. After onStop it is null.
		actDetails.putExtra(DetailsResultatsPartie.INTENT_ID_PARTIE, moteurDeJeu.getStickyPartieId());
		startActivity(actDetails);

		finish();

	}

	private enum ErreurConnexionServeur {
		ErreurAvecConnexionDispo, ErreurSansConnexionDispo, PasDErreur
	}

	ErreurConnexionServeur erreurDeConnexionAuServeur = ErreurConnexionServeur.PasDErreur;
	final  private Object lockUpdateDraw = new Objet();

	public void enregistrerListenerSelectionGraphique (SelectionGraphiqueListener listener) {
		// A listener already in the list is not added again. contains compares with equals.
		if (!listeSelectionGraphiqueListeners.contains(listener)) {
			listeSelectionGraphiqueListeners.add(listener);
		}
	}

	private MoteurDeJeu moteurDeJeu;

	/**
	 * Retourne la version de moteur de jeu de la partie courante.
	 * Attention, 0 est une version INVALIDE, renvoyée quand le moteur graphique est en cours de destruction
	 */
	public int getVersionMoteurDeJeu() {

		// onStop sets moteurDeJeu to null, so once this flag is up the method returns 0 instead of
		// dereferencing it. Nothing shown ever resets the flag to false.
		if (!enCoursDeDestruction) {
			return moteurDeJeu.getVersionMoteur();
		} else {
			return 0;
		}

	}

	/**
	 * Permet de moduler les temps d'anims si l'on veut appliquer une vitesse plus rapide (&gt;1.0f) ou plus lente (&lt;1.0f)
	 * Les durées sont divisées par ce facteur et les steps multipliés par ce facteur
	 */
	static float modulationVitesseAnims = 1.0f;

	public float stepAnim(float delta, int dureeAnimMs) {
		int fps = getCurrentFrameRate();
		// This is the number of frames the animation spans. For example, 60 fps and 500 ms give 30
		// frames, so a delta of 1.0 advances by about 0.033 per frame. With 0 fps or a 0 ms
		// duration the float division gives infinity or NaN and does not throw.
		float nbFrames = fps * (((float)dureeAnimMs) / 1000);
		return delta / nbFrames;
	}

	public static int calculerDureeAnimationBaseMs(long dureeAnimBaseMs) {
		// For example, a 300 ms base duration with a modulation of 1.5 becomes 200 ms. The float
		// quotient is rounded to the nearest int.
		return Math.round(dureeAnimBaseMs / modulationVitesseAnims);
	}

	public static float calculerDureeAnimationBaseStep(float nbStepDureeAnimBase) {
		// For example, 10 base steps with a modulation of 2.0 become 20.
		return modulationVitesseAnims * nbStepDureeAnimBase;
	}

	SequencementTourDeJeu sequencementTourDeJeu;

	SequencementTourDeJeu getSequencementTourDeJeu() {
		return sequencementTourDeJeu;
	}

	private List<SelectionGraphiqueListener> listeSelectionGraphiqueListeners;

	/**
	 * Messages posted to this handler run on the main thread.
	 */
	private final Handler mHandler = new MoteurGraphiqueHandler(Looper.getMainLooper(), this);

	public Handler getHandler() {
		return mHandler;
	}

	SelectionneurObjets selectionneurObjets;
	protected SelectionneurCases selectionneurCases;
	protected AbstractSelectionneurChemin selectionneurChemin;
	GestureListener gestureListener;
	ScaleGestureListener scaleGestureListener;
	protected GestionnaireSpritesStickys gestionnaireStickys;
	AfficheurChoixKlaxon afficheurChoixKlaxon;
	AfficheurChoixAction afficheurChoixAction;
	GestionnairePhaseChargement gestionnairePhaseChargement;
	boolean clicSurCaseSelecBloqueClicJoueur = false;
	private ScrollOnOffSprite scrollOnOffSprite;
	ConsoleInformative consoleInformative;
	BandeauSuperieur bandeauSuperieur;
	boolean partieCouranteEstEnLigne;
	CameraScroll cameraScroll;

	@Override
	protected void onEngineStart() {
		// The default handler in place when the engine starts is kept in a static field before the
		// engine installs its own handler.
		firebaseUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.setUncaughtExceptionHandler(new MoteurGraphiqueExceptionHandler(this));
	}

}
