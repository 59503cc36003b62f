/*
 * Lists the player's online races from Parse cloud functions and loads or starts one of them in
 * MoteurGraphique. Intent extras and notification data, consumed once by demarrageSelonIntent,
 * pick between showing the list, loading a given game or opening its ranking. Loading runs
 * chargerPartieEnLigne, then a start-info download when no local ObjectBox save exists, then a
 * LiveQuery subscription whose activation fetches cloud interactions, checks the published end of
 * game and launches the engine. Starting a game adds a confirmation, a start function and board
 * publication first. The ...EnInteraction fields, informationsInitialePartie and
 * origineDemandeAbonnementLQ carry state between these asynchronous steps.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Pair;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.TaskRunner;
import com.alvabex.fantasyracing.activities.cloud.achats.InfosParchemins;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.RecuperateurCloudInteractions;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.ActivityCreerRejoindrePartie;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.InfosCreationPartie;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.InfosPartieARejoindre;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueChargementPartie;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueClassementPartie;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueDetailsPartie;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueGenerique;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.cloudcode.interfaces.ServicePublicationNotificationJoueur;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.CalculateurArgumentRecupPartiesPourJoueur;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeuManager;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.background.DetailsSpritesPlateau;
import com.alvabex.fantasyracing.moteurgraphique.utils.LocalImageGetter;
import com.alvabex.fantasyracing.notifications.GestionnaireNotifications;
import com.alvabex.fantasyracing.notifications.ParseNotificationReceiver;
import com.lfk.justweengine.info.UIdefaultData;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Affiche un listing de toutes les parties existantes sur le serveur nécessitant l'action du joueur.
 */

public class ListePartiesEnLigne extends AppCompatActivity implements LiveQueryReceiverListener, CallbackCloudFunction {
/*-----------------------------*
 |  VARIABLES STATIQUES        |
 *-----------------------------*/
    private static final String LOG_TAG = ListePartiesEnLigne.class.getName();
    /**
     * Intent extra keys read by demarrageSelonIntent and demarrerNormalement. The simple class
     * name prefix keeps them apart from the plain keys such as "idNotif" and "data" that are read
     * from the same intent. Callers set one of the game-id keys to ask for a specific load, and
     * the boolean keys to choose which listing is shown.
     */
    public static String INTENT_EXTRA_INIT_PARTIES_OUVERTES_A_LINSCRIPTION = ListePartiesEnLigne.class.getSimpleName() + "_PARTIES_OUVERTES_A_LINSCRIPTION";
    public static String INTENT_EXTRA_EN_MODE_SPECTATEUR = ListePartiesEnLigne.class.getSimpleName() + "_PARTIES_EN_MODE_SPECTATEUR";
    public static String INTENT_EXTRA_EN_MODE_SPECTATEUR_ID_CHAMP = ListePartiesEnLigne.class.getSimpleName() + "_PARTIES_EN_MODE_SPECTATEUR_ID_CHAMP";
    public static String INTENT_EXTRA_DEMARRER_PARTIE = ListePartiesEnLigne.class.getSimpleName() + "_START_PARTIE";
    public static String INTENT_EXTRA_NOM_PARTIE_A_DEMARRER = ListePartiesEnLigne.class.getSimpleName() + "_NOM_PARTIE_A_DEMARRER";
    public static String INTENT_EXTRA_VERSION_FORCE_RESET = ListePartiesEnLigne.class.getSimpleName() + "_VERSION_FORCE_RESET";
    public static String INTENT_EXTRA_DEMARRER_PARTIE_MODE_INVERSE = ListePartiesEnLigne.class.getSimpleName() + "_MODE_INVERSE";
    public static String INTENT_EXTRA_DEMARRER_PARTIE_MODE_REPLAY = ListePartiesEnLigne.class.getSimpleName() + "_MODE_REPLAY";
    public static String INTENT_EXTRA_VOIR_CLASSEMENT_PARTIE = ListePartiesEnLigne.class.getSimpleName() + "_VOIR_CLASSEMENT";
    public static final String INTENT_EXTRA_DEMARRER_PARTIE_MODE_CHGT_REPLAY = ListePartiesEnLigne.class.getSimpleName() + "_AVEC_REPLAY";
    /**
     * Format string with one placeholder for the game name, used for the game menu title in
     * openMenuPartie. Being static and filled only while null, it is read from resources by the
     * first onCreate of the process and reused by later instances.
     */
    static String popupMenuTitleToFormat = null;

/*-----------------------------*
 |  VARIABLES D'INSTANCE       |
 *-----------------------------*/
    private AdapterPartieEnEnLigne adapterPartieEnEnLigne;
    /**
     * Rows shown by the list, as pairs of Parse game id and parsed details, in the sorted order
     * built after each fetch. The same list object is handed to the adapter in onCreate and again
     * through majAdapter, and each fetch clears and refills it in place; the loops in this
     * activity find a game by scanning it.
     */
    List<Pair<String, DetailsPartieEnLigne>> listeCouplesIdsParseStickyParties;
    private InformationsInitialePartie informationsInitialePartie;
    /**
     * Game targeted by the current load or start request. These fields are written by
     * chargerPartieEnLigne and lancerProcedureDemarrerPartie and read later by the Parse and
     * LiveQuery callbacks, so a second request issued before those callbacks return overwrites
     * what they will use.
     */
    private String idPartieEnInteraction;
    private int versionForceResetPartieEnInteraction;
    private String nomPartieEnInteraction;
    private boolean partieEnInteractionEn1V1;
    private int partieEnInteractionNbJoueursMin;
    private int partieEnInteractionNbJoueursMax;
    /**
     * Set when a LiveQuery error arrives while no subscription is pending;
     * lancerActChargementPartie then cancels one engine launch with an error toast and clears it.
     */
    private boolean erreurAbtLiveQuery = false;
    private boolean chargementEnReplay;
    /**
     * ObjectBox id of the local save of the game being loaded, 0 when there is none.
     * chargerPartieEnLigne sets it, resetPartieEnLigne zeroes it, and surAppelTermine uses it to
     * choose between passing the save id and passing the full start-of-game information.
     */
    private long idPartieEnInteractionEnBaseLocale = 0;
    Html.ImageGetter htmlImgGetter = new LocalImageGetter(this);
    BoiteDialogueChargementPartie progressBarChgtPartie;
    BoiteDialogueDetailsPartie boiteDialogueDetailsPartie;
    BoiteDialogueClassementPartie boiteDialogueClassementPartie;
    BoiteDialogueGenerique boiteDialogueGenerique;
    /**
     * Elapsed-realtime timestamp of the last user action accepted by actionUtilisateurPermise;
     * refused actions leave it unchanged.
     */
    long lastClickTime = 0;
    Spinner spinnerChoixPerso, spinnerChoixRegleSpe, spinnerChoixParchemin;
    TextView tvDetailsChoixPerso, tvChoixRegleSpe, tvDetailsRegleSpeTitre, tvDetailsRegleSpe;
    /**
     * Spinner positions of each race, compared in a fixed order with the selected item id by
     * idPersonnageDepuisChoixSpinner.
     */
    int indexSpinnerNain, indexSpinnerElfe, indexSpinnerGob, indexSpinnerHumain, indexSpinnerOrc, indexSpinnerHommeBete, indexSpinnerMagicienne, indexSpinnerBebeHybride, indexSpinnerVoleur, indexSpinnerHommeLezard, indexSpinnerElfeNoir;
    /**
     * Copied by confirmerEnvoiNotifJoueur so the confirmation listener, which runs later, reads
     * the player and game chosen when the dialog was opened.
     */
    private String objectIdJoueurANotifier, objectIdPartieJoueurANotifier;
    /**
     * Request parked while the game engine thread is still running, replayed by
     * LancementPartieEnAttente. The interruption flag is polled by AttenteFinDePartie and checked
     * again before replaying; when it is set, the parked request is dropped.
     */
    private InfosPartieEnAttenteDemarrage infosPartieEnAttenteDemarrage;
    private boolean partieEnAttenteDeDemarrageInterrompue = false;
    private String demarrerEnAffichantClassementPartie;
    /**
     * Executes AttenteFinDePartie through executeAsync and hands its result to a
     * LancementPartieEnAttente callback.
     */
    TaskRunner tacheAttenteFinPartie = new TaskRunner();
    ConstraintLayout clPopupMenuPartie, clPopupChargement;
    ImageView ivPopupChargement, ivPopupChargementClose, ivCloseMenuPartie;
    TextView tvPopupMenuPartieTitre, tvPopupMenuPartieReset, tvPopupMenuPartieDebug, tvCloseMenuPartie, tvPopupChargementDetails;
    ConstraintLayout clMenuPopupDetailsPartie, clMenuPopupClassementPartie, clMenuPopupGenerique, clMenuPopupChgtPartie;
    /**
     * Listens for the result broadcast of ServicePublicationNotificationJoueur; registered in
     * demarrerNormalement while online and unregistered in onStop.
     */
    private BroadcastReceiver publicationNotifJoueurBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            // The publication flag reads as false when the extra is absent from the broadcast.
            boolean notifEnvoyee = intent.getBooleanExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT_EXTRA_PUBLICATION, false);

        }
    };
    /**
     * Which flow asked for the current LiveQuery subscription. surAbonnementLQRActive branches on
     * it and resets it to PasDAbonnementEnCours, and the error callbacks use that reset value to
     * tell a pending request from an unrequested event.
     */
    private OrigineDemandeAbonnementLQ origineDemandeAbonnementLQ;
    /**
     * Game id the open game menu acts on; null while the menu is closed, which turns the reset and
     * debug listeners into no-ops.
     */
    private String menuPopupObjIdPartie;
    /**
     * Shared by the game menu and the loading popup: while true, the back button is ignored and
     * openMenuPartie does nothing.
     */
    private boolean menuPopupOuvert = false;

    CustomButton btBack, btRefresh;
    /**
     * Back finishes the activity; refresh re-runs the normal listing without reading the
     * game-specific extras again.
     */
    protected CustomButton.CustomButtonClickListener backCL = (v, status) -> finish();
    protected CustomButton.CustomButtonClickListener refreshCL = (v, status) -> demarrerNormalement();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIdefaultData.computeNotchSize(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste_parties_en_ligne);

        // Both overlay popups start hidden. The reset entry has both a click and a long-click
        // action, and the close icon and close text share one listener.
        clPopupMenuPartie = findViewById(R.id.act_mesparties_menupopup_partie);
        clPopupMenuPartie.setVisibility(View.GONE);
        clPopupChargement = findViewById(R.id.act_mesparties_popup_chargement);
        clPopupChargement.setVisibility(View.GONE);
        tvPopupMenuPartieTitre = findViewById(R.id.menupopup_partie_title);
        tvPopupMenuPartieReset = findViewById(R.id.menupopup_partie_reset);
        tvPopupMenuPartieReset.setOnClickListener(clickListenerResetPartie);
        tvPopupMenuPartieReset.setOnLongClickListener(longClickListenerResetPartie);
        tvPopupMenuPartieDebug = findViewById(R.id.menupopup_partie_debug);
        tvPopupMenuPartieDebug.setOnClickListener(clickListenerEnvoiDebugInfoPartie);
        ivCloseMenuPartie = findViewById(R.id.menupopup_partie_iv_close);
        tvCloseMenuPartie = findViewById(R.id.menupopup_partie_close);
        ivCloseMenuPartie.setOnClickListener(clickListenerCloseMenuPartie);
        tvCloseMenuPartie.setOnClickListener(clickListenerCloseMenuPartie);
        tvPopupChargementDetails = findViewById(R.id.menupopup_chgt_tv_details);
        ivPopupChargement = findViewById(R.id.menupopup_chgt_anim);
        ivPopupChargementClose = findViewById(R.id.menupopup_chgt_iv_close);

        clMenuPopupDetailsPartie =  findViewById(R.id.act_mesparties_menupopup_details_partie);
        clMenuPopupClassementPartie =  findViewById(R.id.act_mesparties_menupopup_classement_partie);
        clMenuPopupGenerique =  findViewById(R.id.act_mesparties_menupopup_generique);
        clMenuPopupChgtPartie =  findViewById(R.id.act_mesparties_menupopup_chgt_partie);

        // Empty listeners make the popup backgrounds clickable, so taps on them are consumed
        // instead of reaching the list underneath.
        clPopupMenuPartie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        clPopupChargement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        if (popupMenuTitleToFormat == null) {
            popupMenuTitleToFormat = getString(R.string.menupopup_detailspartie_title);
        }

        RecyclerView vueListePartie = findViewById(R.id.act_liste_parties_en_ligne_rv);


        // The list is created before the adapter because the adapter receives this same instance,
        // and later in-place changes to it are what the adapter is told about.
        listeCouplesIdsParseStickyParties = new ArrayList<>();
        adapterPartieEnEnLigne = new AdapterPartieEnEnLigne(this, listeCouplesIdsParseStickyParties, this);
        vueListePartie.setLayoutManager(new LinearLayoutManager(this));
        vueListePartie.setAdapter(adapterPartieEnEnLigne);

        // progressbar
        progressBarChgtPartie = new BoiteDialogueChargementPartie(this, clMenuPopupChgtPartie);
        // Each dialog helper drives one of the included popup layouts found above.
        boiteDialogueDetailsPartie = new BoiteDialogueDetailsPartie(this, clMenuPopupDetailsPartie);
        boiteDialogueClassementPartie = new BoiteDialogueClassementPartie(this, clMenuPopupClassementPartie);
        boiteDialogueGenerique = new BoiteDialogueGenerique(this, clMenuPopupGenerique);

        btBack = new CustomButton(this, R.id.act_mesparties_iv_back, "menu_mesparties_back", false, backCL);
        btRefresh = new CustomButton(this, R.id.act_mesparties_iv_refresh, "menu_mesparties_refresh", false, refreshCL);

        // Immersive mode: system bars are hidden and come back only transiently when the user
        // swipes from an edge.
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    public void onBackPressed() {
        // While a popup is open, back does nothing, so the user must close it through its own
        // controls.
        if (! menuPopupOuvert)
            super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent replaces the intent returned by getIntent, so demarrageSelonIntent reads the
        // new extras; without it the extras of the first launch would be read again. onResume
        // follows and finds the consumed extras already removed.
        setIntent(intent);
        demarrageSelonIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent is dispatched only when neither the progress dialog nor the loading popup is
        // showing, so returning to the activity in the middle of a load does not restart it.
        // Because demarrageSelonIntent removes the extras it consumes, a call here after
        // onNewIntent, with no loading UI visible, finds no request left and shows the plain
        // listing.
        if (! progressBarChgtPartie.progressBarEstAffichee() && ! (clPopupChargement.getVisibility() == View.VISIBLE)) {
            StickyApp.log(LOG_TAG, "ListePartiesEnLigne - ", "onResume(), progressbar & BD chgt non affichées : appel demarrageSelonIntent()", false);
            demarrageSelonIntent();
        } else {
            StickyApp.log(LOG_TAG, "ListePartiesEnLigne - ", "onResume(), progressbar ou BD chgt affichée : RAS", false);
        }
    }

    /**
     * Shows the loading popup without the close cross.
     */
    void openPopupChgt(String f) {
        openPopupChgt(f, false);
    }
    /**
     * Shows the loading popup with text f and a randomly chosen animation. The game menu is closed
     * first, which sets menuPopupOuvert to false, so the flag is set back to true at the very end;
     * moving that assignment before closeMenuPartie would leave back enabled while loading.
     */
    void openPopupChgt(String f, boolean showcross) {
        clPopupChargement.setVisibility(View.VISIBLE);
        closeMenuPartie();

        tvPopupChargementDetails.setText(f);

        // nextInt(2) returns 0 or 1 with equal odds, so each animation is used about half the
        // time.
        Random r = new Random();
        if (r.nextInt(2) == 0) // tirage pif paf
            ivPopupChargement.setBackgroundResource(R.drawable.menus_chgt_trefle_anim);
        else
            ivPopupChargement.setBackgroundResource(R.drawable.menus_chgt_bdf_anim);

        if (showcross)
            ivPopupChargementClose.setVisibility(View.VISIBLE);
        else
            ivPopupChargementClose.setVisibility(View.GONE);


        ((AnimationDrawable) ivPopupChargement.getBackground()).start();
        menuPopupOuvert = true;
    }

    /**
     * Hides the loading popup and stops its animation. The cast expects the background set by
     * openPopupChgt, one of the animation drawables, and the null checks cover a call made before
     * any popup was opened.
     */
    void closePopuChgt() {
        clPopupChargement.setVisibility(View.GONE);
        if (ivPopupChargement != null && ivPopupChargement.getBackground() != null )
            ((AnimationDrawable) ivPopupChargement.getBackground()).stop();
        menuPopupOuvert = false;
    }

    /**
     * Opens the per-game menu unless a popup is already open, titling it with the game name and
     * remembering the game id for the reset and debug actions.
     */
    void openMenuPartie(String objIdPartie, String nomPartie) {
        if (! menuPopupOuvert) {
            clPopupMenuPartie.setVisibility(View.VISIBLE);

            String title = String.format(popupMenuTitleToFormat, nomPartie);

            tvPopupMenuPartieTitre.setText(title);
            menuPopupObjIdPartie = objIdPartie;
            menuPopupOuvert = true;
        }
    }

    /**
     * Clearing the id as well as hiding the view keeps a late click on a menu entry from acting on
     * a previous game.
     */
    private void closeMenuPartie() {
        clPopupMenuPartie.setVisibility(View.GONE);
        menuPopupObjIdPartie = null;
        menuPopupOuvert = false;
    }

    private final View.OnClickListener clickListenerCloseMenuPartie = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeMenuPartie();
        }
    };

    /**
     * Click resets the local data but keeps the cloud interactions; long click also erases them.
     */
    private final View.OnClickListener clickListenerResetPartie = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuPopupObjIdPartie != null) {
                resetPartieEnLigne(menuPopupObjIdPartie, false);
            }
        }
    };

    private final View.OnLongClickListener longClickListenerResetPartie = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long click, so no regular click reset follows it.
            if (menuPopupObjIdPartie != null) {
                resetPartieEnLigne(menuPopupObjIdPartie, true);
                return true;
            }
            return false;
        }
    };

    private final View.OnClickListener clickListenerEnvoiDebugInfoPartie = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the local save's debug information for the game whose menu is open.
            if (menuPopupObjIdPartie != null) {
                envoyerDebugInfoSurServeur(menuPopupObjIdPartie);
            }
        }
    };

    /**
     * Détermine comment l'activité doit réagir suivant si elle est accédée depuis la notif ou depuis la liste des partie en ligne.
     */
    private void demarrageSelonIntent() {
        // Parse must be initialised before the current user is read; with no logged-in user the
        // activity shows a toast and finishes.
        StickyApp.initializeParse(this);
        if (ParseUser.getCurrentUser() != null) {
            demarrerEnAffichantClassementPartie = null;
            // Each extra is read and then removed, so a given request is handled once: later calls
            // from onResume see no game id and show the list instead of reloading the same game.
            String objIdPartieACharger = getIntent().getStringExtra(INTENT_EXTRA_DEMARRER_PARTIE);
            getIntent().removeExtra(INTENT_EXTRA_DEMARRER_PARTIE);
            String nomPartieADemarrer = getIntent().getStringExtra(INTENT_EXTRA_NOM_PARTIE_A_DEMARRER);
            getIntent().removeExtra(INTENT_EXTRA_NOM_PARTIE_A_DEMARRER);
            int versionForceReset = getIntent().getIntExtra(INTENT_EXTRA_VERSION_FORCE_RESET, 0);
            getIntent().removeExtra(INTENT_EXTRA_VERSION_FORCE_RESET);
            // -1 means no notification to cancel; otherwise the notification that opened the
            // activity is dismissed.
            int idNotifASupprimer = getIntent().getIntExtra("idNotif", -1);
            getIntent().removeExtra("idNotif");
            if (idNotifASupprimer != -1) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                notificationManager.cancel(idNotifASupprimer);
            }

            // Without an explicit game id, notification data under "data" may carry one: a turn
            // notification supplies the game to load and its name, while an end-of-game
            // notification only asks to show that game's ranking once the list is loaded.
            if (objIdPartieACharger == null) {
                JSONObject infosNotif = StickyApp.getDataFromIntent(getIntent(), "data");
                if (infosNotif != null) {
                    getIntent().removeExtra("data");

                    try {
                        String idNotifReceue = infosNotif.getString("idNotif");
                        if (idNotifReceue.equals(ParseNotificationReceiver.ParseNotificationIds.TourDeJeu.getJsonKey())) {
                            objIdPartieACharger = infosNotif.getString("objIdPartie");
                            nomPartieADemarrer = infosNotif.getString("nomPartie");
                        } else if (idNotifReceue.equals(ParseNotificationReceiver.ParseNotificationIds.FinDePartie.getJsonKey())) {
                            demarrerEnAffichantClassementPartie = infosNotif.getString("objIdPartie");
                        }
                    } catch (JSONException e) {
                        // A malformed payload is recorded to Crashlytics and the dispatch
                        // continues with whatever was read before the failure.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            // The ranking extra is consulted only when the notification did not already request a
            // ranking.
            if (demarrerEnAffichantClassementPartie == null) {
                demarrerEnAffichantClassementPartie = getIntent().getStringExtra(INTENT_EXTRA_VOIR_CLASSEMENT_PARTIE);
                getIntent().removeExtra(INTENT_EXTRA_VOIR_CLASSEMENT_PARTIE);
            }

            // Priority: an explicit start id (from the extra or a turn notification), then an
            // inverted-mode id, then a replay id, else the plain list. The flags passed as
            // (forceReplay, preferenceReplayNaturelle) are start (false, true), inverse (false,
            // false) and replay (true, false). The name extra is shared by the three requests.
            if (objIdPartieACharger == null) {
                objIdPartieACharger = getIntent().getStringExtra(INTENT_EXTRA_DEMARRER_PARTIE_MODE_INVERSE);
                getIntent().removeExtra(INTENT_EXTRA_DEMARRER_PARTIE_MODE_INVERSE);

                if (objIdPartieACharger == null) {
                    objIdPartieACharger = getIntent().getStringExtra(INTENT_EXTRA_DEMARRER_PARTIE_MODE_REPLAY);
                    getIntent().removeExtra(INTENT_EXTRA_DEMARRER_PARTIE_MODE_REPLAY);

                    if (objIdPartieACharger == null) {
                        // pas de demande de redémarrage spécifique d'une partie
                        demarrerNormalement();
                    } else {
                        // demande explicite de lancement de replay
                        demarrerEnDeclenchantChgtPartie(objIdPartieACharger, nomPartieADemarrer, true, false, versionForceReset);
                    }
                } else {
                    // demande explicite de lancement de partie inversée
                    demarrerEnDeclenchantChgtPartie(objIdPartieACharger, nomPartieADemarrer, false, false, versionForceReset);
                }
            } else {
                // démarrage de chgt de partie demandé
                // démarrage de la partie normlalement demandé
                demarrerEnDeclenchantChgtPartie(objIdPartieACharger, nomPartieADemarrer, false, true, versionForceReset);
            }
        } else {
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion_parse_user), Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * Loads a game named by an intent or notification. If the requested reset version is newer
     * than the local save, the save is erased and the list shown with a toast instead. Otherwise
     * replay is forced, or decided by comparing the replay-on-load preference with
     * preferenceReplayNaturelle: with the preference off, a normal start gives false == true, no
     * replay, while an inverse request gives false == false, replay. The final true asks
     * chargerPartieEnLigne to re-check the reset version with the server when a local save exists.
     */
    private void demarrerEnDeclenchantChgtPartie(String objIdPartieACharger, String nomPartie, boolean forceReplay, boolean preferenceReplayNaturelle, int versionForceReset) {
        if (StickyAppConnectivityManager.connectionAvailable(this)) {
            if (resetPartieSiNecessaire(objIdPartieACharger, versionForceReset, null)) {
                Toast.makeText(this, String.format(getResources().getString(R.string.une_partie_resetee), nomPartie), Toast.LENGTH_LONG).show();
                demarrerNormalement();
            } else {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

                boolean replayAuChgt = sharedPref.getBoolean(getResources().getString(R.string.preference_replayAuCghtPartie_key), false);
                getIntent().removeExtra(INTENT_EXTRA_DEMARRER_PARTIE);
                chargerPartieEnLigne(objIdPartieACharger, nomPartie, versionForceReset, forceReplay || (replayAuChgt == preferenceReplayNaturelle), true);
            }
        } else {
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
        }
    }

    /**
     * Sets the title for the listing mode, where inscription mode takes precedence over spectator
     * mode, then fetches the games if a connection is available.
     */
    private void demarrerNormalement() {
        TextView tvTitreActivite = findViewById(R.id.act_mesparites_tv_titre);
        boolean afficherPartiesOuvertesALinscription = getIntent().getBooleanExtra(INTENT_EXTRA_INIT_PARTIES_OUVERTES_A_LINSCRIPTION, false);
        boolean recupererPartiesEnModeSpectateur = getIntent().getBooleanExtra(INTENT_EXTRA_EN_MODE_SPECTATEUR, false);
        if (afficherPartiesOuvertesALinscription) {
            tvTitreActivite.setText(getResources().getString(R.string.act_liste_parties_en_ligne_titre_inscription));
        } else {
            if (recupererPartiesEnModeSpectateur) {
                tvTitreActivite.setText(getResources().getString(R.string.act_liste_parties_en_ligne_titre_spectateur));
            } else {
                tvTitreActivite.setText(getResources().getString(R.string.act_liste_parties_en_ligne_titre_mes_parties));
            }
        }

        if (StickyAppConnectivityManager.connectionAvailable(this)) {
            // The receiver is registered only when the fetch is launched; onStop unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(publicationNotifJoueurBroadcastReceiver, new IntentFilter(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT));
            recupererTtsLesPartiesPourJoueurEnBackground();
        } else {
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(publicationNotifJoueurBroadcastReceiver);
        progressBarChgtPartie.masquerProgressBar();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        closePopuChgt();
    }

    /**
     * Vérifie qu'il ne se soit pas écoulé trop peu de temps entre les deux actions utilisateurs, permet d'éviter les doubles clics...
     */
    private boolean actionUtilisateurPermise() {
        // Debounce of 1000 ms: with an action accepted at 5000 ms, one at 5600 ms is refused and
        // one at 6000 ms accepted, because only accepted actions update lastClickTime. Every
        // action is refused once the activity is finishing.
        if (isFinishing() || SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return false;
        }else{
            lastClickTime = SystemClock.elapsedRealtime();
             return true;
        }
    }

    /**
     * Récupère toutes les parties de l'utilisateur depuis Parse, construit l'interface avec les infos.
     * Après appel à cette procédure, le joueur peut continuer à naviguer dans l'interface, et attend lui-même de cliquer sur l'une des parties pour démarrer l'activité suivante.
     */
    private void recupererTtsLesPartiesPourJoueurEnBackground() {
        // Chooses the fetch by mode: games open to inscription, the player's own games, or a
        // championship's games seen as a spectator. Each branch shows the loading popup, which the
        // Parse callback closes.
        boolean afficherPartiesOuvertesALinscription = getIntent().getBooleanExtra(INTENT_EXTRA_INIT_PARTIES_OUVERTES_A_LINSCRIPTION, false);
        if (afficherPartiesOuvertesALinscription) {
            openPopupChgt(getResources().getString(R.string.chargement_recup_parties_ouvertes_a_l_inscrition));
            recuperePartiesOuvertesALInscription();
        } else {
            boolean recupererPartiesEnModeSpectateur = getIntent().getBooleanExtra(INTENT_EXTRA_EN_MODE_SPECTATEUR, false);
            if (! recupererPartiesEnModeSpectateur) {
                openPopupChgt(getResources().getString(R.string.chargement_recup_parties_en_ligne));
                recuperePartiesDemarreesOuTerminees( false, null);
            } else {
                String idChampionnatModeSpectateur = getIntent().getStringExtra(INTENT_EXTRA_EN_MODE_SPECTATEUR_ID_CHAMP);
                openPopupChgt(getResources().getString(R.string.chargement_recup_parties_en_ligne_spectateur));
                recuperePartiesDemarreesOuTerminees(true, idChampionnatModeSpectateur);
            }
        }
    }

    /**
     * Fetches games not yet started that the player could join. The result map holds an error code
     * under "error" and, on success, the games under "partie0", "partie1" and so on.
     */
    private void recuperePartiesOuvertesALInscription() {
        HashMap<String, Object> params = new HashMap();
        params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());

        ParseCloud.callFunctionInBackground("recupererTtsLesPartiesNonDemarreesPourJoueur", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap functionResults, ParseException e) {
                // The popup is closed first, whatever the outcome.
                closePopuChgt();

                if (e == null) {
                    Integer codeErreur = (Integer) functionResults.get("error");
                    HashMap result = (HashMap) functionResults.get("result");

                    // Codes other than the four handled below produce no message and leave the
                    // list unchanged.
                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                        if (result != null) {
                            listeCouplesIdsParseStickyParties.clear();
                            List<DetailsPartieEnLigne> detailsPartieEnLignes = new ArrayList<>();

                            // Reading stops at the first missing index, so a gap hides every later
                            // game.
                            for (int indexPartie = 0; result.containsKey("partie" + indexPartie); indexPartie++) {
                                HashMap infosPartie = (HashMap) result.get("partie" + indexPartie);
                                String objIdPartie = (String) infosPartie.get("idPartie");
                                String idCreateur = (String) infosPartie.get("idCreateur");
                                String nomCreateur = (String) infosPartie.get("nomCreateur");
                                String nomCreateurDecode = UserInputValidator.decodeEscapedUserInput(nomCreateur);
                                String nomPartie = (String) infosPartie.get("nomPartie");
                                nomPartie = UserInputValidator.decodeEscapedUserInput(nomPartie);

                                // This function returns booleans and numbers as typed values,
                                // unlike the started-games function, which sends several of them
                                // as strings.
                                boolean joueurEstDsPartie = (Boolean) infosPartie.get("joueurEstDsPartie");
                                boolean partieEstInterrompue = (Boolean) infosPartie.get("estInterrompue");
                                int nbJoueursMax = ((Number) infosPartie.get("nbJoueursMax")).intValue();
                                int nbJoueursMin = ((Number) infosPartie.get("nbJoueursMin")).intValue();
                                int nbJoueursCourant = ((Number) infosPartie.get("nbJoueursCourant")).intValue();
                                int nbJoueursParEquipe = ((Number) infosPartie.get("nbJoueursParEquipe")).intValue();
                                String typePartie = (String) infosPartie.get("typePartie");
                                String infosPersosAutorises = (String) infosPartie.get("persosAutorises");
                                // An empty name or the literal "undefined" is replaced by the
                                // localized placeholder name.
                                if (nomPartie.isEmpty() || nomPartie.equals("undefined")) {
                                    nomPartie = getResources().getString(R.string.sticky_partie_sans_nom);
                                }
                                // The (int) cast unboxes an Integer, so this value must arrive as
                                // one rather than as another number type.
                                int nbToursDeJeu = (int) infosPartie.get("nbToursDeJeu");
                                String toursRepopObjets = (String) infosPartie.get("toursRepopObj");
                                String objDeDepart = (String) infosPartie.get("objDeDepart");

                                boolean plateauPersonnalise = (boolean) infosPartie.get("plateauPersonnalise");
                                double dureeMaxJeuMs = ((Number) infosPartie.get("dureeMaxDeJeuMs")).doubleValue();
                                HashMap mapDetailsDesJoueurs = (HashMap) infosPartie.get("jsonDetails");

                                // partieDEquilibrage stays false when the key is absent.
                                boolean partieDEquilibrage = false;
                                if (infosPartie.containsKey("partieDEquilibrage")) {
                                    partieDEquilibrage = (boolean) infosPartie.get("partieDEquilibrage");
                                }
                                boolean partieEnUnContreUn = (boolean) infosPartie.get("partieEnUnContreUn");

                                // Looks up the local save, which also deletes duplicate local
                                // records for this game.
                                boolean svgEstIntegre = sauvegardeDeLaPartieEstIntegre(objIdPartie);
                                // Fields that do not apply to unstarted games take fixed values
                                // here: not started, not complete, no active player, interaction
                                // counts -1, not finished, not in spectator mode, reset version 0.
                                DetailsPartieEnLigne detailsPartieEnLigne = new DetailsPartieEnLigne(objIdPartie, nomPartie, idCreateur, nomCreateurDecode, false, joueurEstDsPartie, false,
                                        nbJoueursMin, nbJoueursMax, nbJoueursCourant, typePartie, partieEstInterrompue, "", -1, -1, false, svgEstIntegre, infosPersosAutorises, false, 0, nbToursDeJeu, toursRepopObjets,
                                        objDeDepart, plateauPersonnalise, dureeMaxJeuMs, nbJoueursParEquipe, mapDetailsDesJoueurs, partieDEquilibrage, partieEnUnContreUn);

                                detailsPartieEnLignes.add(detailsPartieEnLigne);
                            }

                            // Sorted by the natural order of DetailsPartieEnLigne before being
                            // wrapped into pairs keyed by game id.
                            Collections.sort(detailsPartieEnLignes);

                            for (DetailsPartieEnLigne detailsPartieEnLigne : detailsPartieEnLignes) {
                                listeCouplesIdsParseStickyParties.add(new Pair(detailsPartieEnLigne.idPartie, detailsPartieEnLigne));
                            }

                            majAdapter();
                        } else {
                            String message = getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                        }
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_joueur_n_existe_pas);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.ERREUR_INDETERMINEE.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_indeterminee);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    }
                } else {
                    // A ParseException is shown with its message inserted into the generic error
                    // string.
                    String message = getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Returns whether the local save of a game is intact, and true when there is no local save.
     * The first match decides; extra matches for the same online id are deleted, leaving one
     * record for the findUnique lookups on onlineId used elsewhere in this activity, which expect
     * at most one result.
     */
    private boolean sauvegardeDeLaPartieEstIntegre(String objIdPartie) {
        QueryBuilder<StickyPartie> stickyPartieQueryBuilder = StickyPartie.getBox().query();
        stickyPartieQueryBuilder.equal(StickyPartie_.onlineId, objIdPartie, QueryBuilder.StringOrder.CASE_SENSITIVE);
        List<StickyPartie> stickyParties = stickyPartieQueryBuilder.build().find();
        boolean svgEstIntegre = true;
        if (stickyParties.size() > 0) {
            StickyPartie stickyPartieTrouvee = stickyParties.get(0);
            svgEstIntegre = stickyPartieTrouvee.isSauvegardeEstIntegre();
        }
        if (stickyParties.size() > 1) {
            for (int index = 1; index < stickyParties.size(); index++)
                StickyPartie.getBox().remove(stickyParties.get(index));
        }
        return  svgEstIntegre;
    }

    /**
     * Erases the local save, cloud interactions included, when the server's reset version is newer
     * than the one stored with it, but only when this app build is at least that version. Example:
     * build 120, server 118, stored 115 gives a reset; build 110 with the same values does
     * nothing. Returns whether a reset happened; details, when given, let the erased row be
     * refreshed.
     */
    private boolean resetPartieSiNecessaire(String objIdPartie, int versionForceReset, DetailsPartieEnLigne detailsPartieEnLigne) {
        boolean resetFait = false;
        if (((StickyApp) getApplication()).getVersionCode() >= versionForceReset) {
            QueryBuilder<StickyPartie> stickyPartieQueryBuilder = StickyPartie.getBox().query();
            stickyPartieQueryBuilder.equal(StickyPartie_.onlineId, objIdPartie, QueryBuilder.StringOrder.CASE_SENSITIVE);
            StickyPartie stickyPartieTrouvee = stickyPartieQueryBuilder.build().findUnique();
            if (stickyPartieTrouvee != null) {
                // reset si necessaire
                if (stickyPartieTrouvee.getVersionForceReset() < versionForceReset) {
                    effacerDonneesDeLaPartie(objIdPartie, detailsPartieEnLigne, true);
                    resetFait = true;
                }
            }
        }
        return resetFait;
    }

    /**
     * Fetches started or finished games for the player, or the spectator games of a championship.
     * infosPartiesEnCours is computed from local data by
     * CalculateurArgumentRecupPartiesPourJoueur.
     */
    private void recuperePartiesDemarreesOuTerminees(boolean modeSpectaeur, String idChampionnat) {
        HashMap<String, Object> params = new HashMap();
        params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());
        params.put("infosPartiesEnCours", CalculateurArgumentRecupPartiesPourJoueur.calculerArgumentInfosPartiesEnCours());
        String cloudFunctionName = "recupererTtsLesPartiesPourJoueur";
        if (modeSpectaeur) {
            cloudFunctionName = "recupererLesPartiesSpectateurDsChampionnat";
            params.put("idChampionnat", idChampionnat);
        }

        ParseCloud.callFunctionInBackground(cloudFunctionName, params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap functionResults, ParseException e) {
                // Preference removals decided while reading the games are collected in one editor
                // and applied once after the loop.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ListePartiesEnLigne.this);
                SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

                closePopuChgt();

                if (e == null) {
                    Integer codeErreur = (Integer) functionResults.get("error");
                    HashMap result = (HashMap) functionResults.get("result");

                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                        if (result != null) {
                            int nbPartiesResetees = 0;
                            String nomPartieResetee = "";
                            listeCouplesIdsParseStickyParties.clear();
                            List<DetailsPartieEnLigne> detailsPartieEnLignes = new ArrayList<>();
                            int indexPartie = 0;
                            ParseUser pu = ParseUser.getCurrentUser();
                            String idUtilisateur = pu.getObjectId();

                            // When present, the gold balance is copied into the local player
                            // record.
                            if (result.containsKey("soldePOs")) {
                                Number soldePOs = (Number) result.get("soldePOs");
                                InfosJoueur.majSoldeJoueur(idUtilisateur, soldePOs.intValue());
                            }

                            while (result.containsKey("partie" + indexPartie)) {
                                HashMap infosPartie = (HashMap) result.get("partie" + indexPartie);
                                String objIdPartie = (String) infosPartie.get("idPartie");

                                String idCreateur = (String) infosPartie.get("idCreateur");
                                String nomCreateur = (String) infosPartie.get("nomCreateur");
                                nomCreateur = UserInputValidator.decodeEscapedUserInput(nomCreateur);
                                String nomPartie = (String) infosPartie.get("nomPartie");
                                nomPartie = UserInputValidator.decodeEscapedUserInput(nomPartie);

                                String idJoueurActif = (String) infosPartie.get("joueurActif");
                                // Several values here arrive as strings: Boolean.parseBoolean
                                // gives false for anything other than "true" in any letter case,
                                // and Integer.parseInt throws on non-numeric text; the interrupted
                                // and finished flags arrive as booleans.
                                boolean partieADemarre = Boolean.parseBoolean((String) infosPartie.get("partieADemarre"));
                                boolean joueurEstDsPartie = Boolean.parseBoolean((String) infosPartie.get("joueurEstDsPartie"));
                                boolean partieEstComplete = Boolean.parseBoolean((String) infosPartie.get("estComplete"));
                                boolean partieEstInterrompue = (Boolean) infosPartie.get("estInterrompue");
                                boolean partieEstTerminee = (Boolean) infosPartie.get("estTerminee");
                                int nbJoueursMax = Integer.parseInt((String) infosPartie.get("nbJoueursMax"));
                                int nbJoueursMin = Integer.parseInt((String) infosPartie.get("nbJoueursMin"));
                                int nbJoueursCourant = Integer.parseInt((String) infosPartie.get("nbJoueursCourant"));
                                int nbJoueursParEquipe = ((Number) infosPartie.get("nbJoueursParEquipe")).intValue();
                                int nbCINonJouees = (int) infosPartie.get("nbCINonJouees");
                                int nbCIType2Total = (int) infosPartie.get("nbCIT2Total");
                                long timestampFinDePartie = ((Number) infosPartie.get("timestampFinDePartie")).longValue();
                                String typePartie = (String) infosPartie.get("typePartie");
                                int versionForceReset = (int) infosPartie.get("versionForceReset");
                                int nbToursDeJeu = (int) infosPartie.get("nbToursDeJeu");
                                String toursRepopObjets = (String) infosPartie.get("toursRepopObj");
                                String objDeDepart = (String) infosPartie.get("objDeDepart");
                                boolean plateauPersonnalise = (boolean) infosPartie.get("plateauPersonnalise");
                                double dureeMaxJeuMs = ((Number) infosPartie.get("dureeMaxDeJeuMs")).doubleValue();
                                HashMap detailsDesJoueurs = (HashMap) infosPartie.get("jsonDetails");
                                boolean partieDEquilibrage = false;
                                if (infosPartie.containsKey("partieDEquilibrage")) {
                                    partieDEquilibrage = (boolean) infosPartie.get("partieDEquilibrage");
                                }
                                boolean partieEnUnContreUn = (boolean) infosPartie.get("partieEnUnContreUn");

                                boolean partieAppartientAUtilisateur = idUtilisateur.equals(idCreateur);
                                // A game is kept if the user created it, plays in it, is in
                                // spectator mode, or it is not full; a full game of other players
                                // is skipped.
                                if (partieAppartientAUtilisateur || joueurEstDsPartie || (modeSpectaeur || !partieEstComplete)) {

                                    String prefKey = getResources().getString(R.string.preference_masquer_partie_key_prefix);
                                    // Hidden games are skipped only while interrupted. A game that
                                    // is no longer interrupted loses its hidden flag, so if it is
                                    // interrupted again later it shows up until hidden anew.
                                    boolean partieMasquee = sharedPref.getBoolean(prefKey + objIdPartie, false);
                                    if (!partieEstInterrompue || !partieMasquee) {
                                        if (partieEstInterrompue == false && sharedPref.contains(prefKey + objIdPartie))
                                            sharedPrefEditor.remove(prefKey + objIdPartie);

                                        if (nomPartie.isEmpty() || nomPartie.equals("undefined")) {
                                            nomPartie = getResources().getString(R.string.sticky_partie_sans_nom);
                                        }

                                        boolean svgEstIntegre = sauvegardeDeLaPartieEstIntegre(objIdPartie);
                                        DetailsPartieEnLigne detailsPartieEnLigne = new DetailsPartieEnLigne(objIdPartie, nomPartie, idCreateur, nomCreateur, partieADemarre, joueurEstDsPartie,
                                                partieEstComplete, nbJoueursMin, nbJoueursMax, nbJoueursCourant, typePartie, partieEstInterrompue, idJoueurActif, nbCINonJouees, nbCIType2Total, partieEstTerminee,
                                                svgEstIntegre, "", modeSpectaeur, versionForceReset, nbToursDeJeu, toursRepopObjets, objDeDepart, plateauPersonnalise,
                                                dureeMaxJeuMs, nbJoueursParEquipe, detailsDesJoueurs, partieDEquilibrage, partieEnUnContreUn);

                                        // For finished games the ranking is read under "1", "2"
                                        // and so on until the first missing rank, and the end time
                                        // is written into the local save if one exists.
                                        if (partieEstTerminee) {
                                            HashMap mapInfosClassement = (HashMap) infosPartie.get("classement");

                                            if (mapInfosClassement != null) {
                                                int indexClassement = 1;
                                                while (mapInfosClassement.containsKey(String.valueOf(indexClassement))) {
                                                    HashMap infosJoueur = (HashMap) mapInfosClassement.get(String.valueOf(indexClassement));
                                                    String objId = (String) infosJoueur.get("joueur");
                                                    String pseudo = (String) infosJoueur.get("pseudo");
                                                    Integer pointsDeClassement = (Integer) infosJoueur.get("PC");
                                                    Integer piecesDOrGagnees = (Integer) infosJoueur.get("PO");
                                                    Integer idPerso = (Integer) infosJoueur.get("idPerso");
                                                    Integer score = (Integer) infosJoueur.get("score");
                                                    Integer classement = (Integer) infosJoueur.get("clsst");
                                                    boolean dernierJoueurEq = (Boolean) infosJoueur.get("dernierJoueurEq");

                                                    detailsPartieEnLigne.ajouterDetailsClassementJoueur(objId, pseudo, classement, score,
                                                            pointsDeClassement, idPerso, piecesDOrGagnees, dernierJoueurEq);
                                                    indexClassement++;
                                                }
                                            }

                                            // on met à jour la date de fin de partie en BD si nécesaire
                                            QueryBuilder<StickyPartie> stickyPartieQueryBuilder = StickyPartie.getBox().query();
                                            stickyPartieQueryBuilder.equal(StickyPartie_.onlineId, objIdPartie, QueryBuilder.StringOrder.CASE_SENSITIVE);
                                            StickyPartie stickyPartieTrouvee = stickyPartieQueryBuilder.build().findUnique();
                                            if (stickyPartieTrouvee != null) {
                                                stickyPartieTrouvee.setDateFinDePartie(timestampFinDePartie);
                                                StickyPartie.getBox().put(stickyPartieTrouvee);
                                            }
                                        }

                                        // The reset check runs for each kept game; the count and
                                        // last reset name feed the toast below, and passing the
                                        // details marks the row as reset.
                                        if (resetPartieSiNecessaire(objIdPartie, versionForceReset, detailsPartieEnLigne)) {
                                            nbPartiesResetees++;
                                            nomPartieResetee = nomPartie;
                                        }

                                        detailsPartieEnLignes.add(detailsPartieEnLigne);
                                    }

                                }
                                indexPartie++;
                            }

                            // Applied after the loop so the removals decided above are saved in
                            // one batch.
                            sharedPrefEditor.apply();

                            Collections.sort(detailsPartieEnLignes);

                            for (DetailsPartieEnLigne detailsPartieEnLigne : detailsPartieEnLignes) {
                                listeCouplesIdsParseStickyParties.add(new Pair(detailsPartieEnLigne.idPartie, detailsPartieEnLigne));
                            }

                            majAdapter();
                            // One reset names the game; several show only the count.
                            if (nbPartiesResetees == 1) {
                                Toast.makeText(ListePartiesEnLigne.this, String.format(getResources().getString(R.string.une_partie_resetee), nomPartieResetee), Toast.LENGTH_LONG).show();
                            } else if (nbPartiesResetees > 1) {
                                String log = String.format(getResources().getString(R.string.x_parties_resetees), nbPartiesResetees);
                                Toast.makeText(ListePartiesEnLigne.this, log, Toast.LENGTH_LONG).show();
                            }

                            // A ranking requested by notification or intent is shown only now,
                            // because afficherClassementDeLaPartie looks the game up in the
                            // freshly built list; like other actions it goes through the 1000 ms
                            // debounce.
                            if (demarrerEnAffichantClassementPartie != null)
                                afficherClassementDeLaPartie(demarrerEnAffichantClassementPartie);
                        } else {
                            String message = getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                        }
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_joueur_n_existe_pas);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.ERREUR_INDETERMINEE.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_indeterminee);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    }
                } else {
                    String message = getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Hands the rebuilt list to the adapter.
     */
    private void majAdapter() {
        adapterPartieEnEnLigne.remplacerListePartiesEnLigne(listeCouplesIdsParseStickyParties);
    }

    /**
     * Maps the selected race item to a race id by comparing its item id, in the order Elfe,
     * Gobelin, Humain, Nain, Orc, HommeBete, Magicien, BebeHybride, Voleur, HommeLezard, ElfeNoir,
     * against the stored positions. The first match wins, so two races sharing a position resolve
     * to the earlier one; no match falls back to Nain.
     */
    private int idPersonnageDepuisChoixSpinner() {
        int positionChoix = (int) spinnerChoixPerso.getSelectedItemId();
        if (positionChoix == indexSpinnerElfe)
            return PersonnageInformations.RacePersonnage.Elfe.getId();
        if (positionChoix == indexSpinnerGob)
            return PersonnageInformations.RacePersonnage.Gobelin.getId();
        if (positionChoix == indexSpinnerHumain)
            return PersonnageInformations.RacePersonnage.Humain.getId();
        if (positionChoix == indexSpinnerNain)
            return PersonnageInformations.RacePersonnage.Nain.getId();
        if (positionChoix == indexSpinnerOrc)
            return PersonnageInformations.RacePersonnage.Orc.getId();
        if (positionChoix == indexSpinnerHommeBete)
            return PersonnageInformations.RacePersonnage.HommeBete.getId();
        if (positionChoix == indexSpinnerMagicienne)
            return PersonnageInformations.RacePersonnage.Magicien.getId();
        if (positionChoix == indexSpinnerBebeHybride)
            return PersonnageInformations.RacePersonnage.BebeHybride.getId();
        if (positionChoix == indexSpinnerVoleur)
            return PersonnageInformations.RacePersonnage.Voleur.getId();
        if (positionChoix == indexSpinnerHommeLezard)
            return PersonnageInformations.RacePersonnage.HommeLezard.getId();
        if (positionChoix == indexSpinnerElfeNoir)
            return PersonnageInformations.RacePersonnage.ElfeNoir.getId();

        return PersonnageInformations.RacePersonnage.Nain.getId();
    }

    /**
     * Positions 0 to 8 must follow the order of the special-rule spinner entries, which the
     * details listener in setListenerSpinnerChoixRegleSpe also relies on; any other position
     * throws.
     */
    private int idRegleSpeDepuisChoixSpinner() {
        int positionChoix = (int) spinnerChoixRegleSpe.getSelectedItemId();

        switch (positionChoix) {
            case 0:
                return ReglesSpeciales.AttaqueDeMorsure.getId();
            case 1:
                return ReglesSpeciales.AttaqueEmpoisonnee.getId();
            case 2:
                return ReglesSpeciales.Desamorcage.getId();
            case 3:
                return ReglesSpeciales.Initiative.getId();
            case 4:
                return ReglesSpeciales.Pestifere.getId();
            case 5:
                return ReglesSpeciales.PorteurDeBaguetteDeFeu.getId();
            case 6:
                return ReglesSpeciales.PorteurDeBaguetteDeTp.getId();
            case 7:
                return ReglesSpeciales.Rapide.getId();
            case 8:
                return ReglesSpeciales.Voleur.getId();

            default:
                throw new RuntimeException("CreerPartie::idRegleSpeDepuisChoixSpinner() id inconnu : " + positionChoix);
        }
    }

    /**
     * Opens the join screen for a game after the debounce. The allowed characters come from the
     * listed game with that id; the loop has no break, so with duplicate ids the last pair wins,
     * and an unlisted id passes the default array of 11 zeros.
     */
    public void lancerProcedureAjoutUtilisateurAPartie(String idPartie, String nomPartie, boolean partieDEquilibrage,
                                                       InfosCreationPartie.TypePartie typePartie) {
        if (actionUtilisateurPermise()) {
            int detailsPersosAutorises[] = new int[11];
            for (Pair<String, DetailsPartieEnLigne> couple : listeCouplesIdsParseStickyParties) {
                if (couple.first.equals(idPartie))
                    detailsPersosAutorises = couple.second.getPersonnagesAutorises();
            }

            InfosPartieARejoindre infosPartieARejoindre = new InfosPartieARejoindre(idPartie, nomPartie, partieDEquilibrage,
                    detailsPersosAutorises, typePartie);

            Intent actRejoindrePartie = new Intent(this, ActivityCreerRejoindrePartie.class);
            actRejoindrePartie.putExtra(ActivityCreerRejoindrePartie.EXTRA_REJOINDRE_PARTIE, infosPartieARejoindre);
            startActivity(actRejoindrePartie);
        }
    }

    /**
     * Returns the InfosParchemins id of the selected spinner item, or -1 when item 0 is selected.
     * The item text is matched by prefix against each localized name in enum order, so an entry
     * made of a name followed by a quantity matches that name; the first prefix match wins.
     */
    private int getIdParcheminSelectionneDepuisSpinner(long selectedItemId) {
        int idparcheminUtilise = -1;

        if (spinnerChoixParchemin.getSelectedItemId() > 0) {
            String nomParcheminEtQuantite = spinnerChoixParchemin.getSelectedItem().toString();

            for (InfosParchemins infosParchemins : InfosParchemins.values()) {
                if (nomParcheminEtQuantite.startsWith(getResources().getString(infosParchemins.getResIdNom()))) {
                    idparcheminUtilise = infosParchemins.getId();
                    break;
                }
            }
        }

        return idparcheminUtilise;
    }

    /**
     * Shows the chosen special rule: the item itself, a Spanned, becomes the title, and the
     * position selects the HTML details rendered with the local image getter.
     */
    private void setListenerSpinnerChoixRegleSpe() {
        spinnerChoixRegleSpe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spanned spannedRegleSelectionnee = (Spanned) parent.getItemAtPosition(position);
                tvDetailsRegleSpeTitre.setText(spannedRegleSelectionnee);

                // The position chain mirrors idRegleSpeDepuisChoixSpinner; a position above 8
                // leaves the details text unchanged.
                if (position == 0) {
                    tvDetailsRegleSpe.setText(Html.fromHtml(getResources().getString(R.string.regle_spe_attaque_de_morsure_details), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
                } else if (position == 1) {
                    tvDetailsRegleSpe.setText(Html.fromHtml(getResources().getString(R.string.regle_spe_attaque_empoisonnee_details), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
                } else if (position == 2) {
                    tvDetailsRegleSpe.setText(Html.fromHtml(getResources().getString(R.string.regle_spe_desamorcage_details), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
                } else if (position == 3) {
                    tvDetailsRegleSpe.setText(Html.fromHtml(getResources().getString(R.string.regle_spe_initiative_details), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
                } else if (position == 4) {
                    tvDetailsRegleSpe.setText(Html.fromHtml(getResources().getString(R.string.regle_spe_pestifere_details), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
                } else if (position == 5) {
                    tvDetailsRegleSpe.setText(Html.fromHtml(getResources().getString(R.string.regle_spe_porteur_de_baguette_de_feu_details), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
                } else if (position == 6) {
                    tvDetailsRegleSpe.setText(Html.fromHtml(getResources().getString(R.string.regle_spe_porteur_de_baguette_de_tp_details), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
                } else if (position == 7) {
                    tvDetailsRegleSpe.setText(Html.fromHtml(getResources().getString(R.string.regle_spe_rapide_details), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
                } else if (position == 8) {
                    tvDetailsRegleSpe.setText(Html.fromHtml(getResources().getString(R.string.regle_spe_voleur_details), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the race description as HTML: the race text followed by every detail string of each
     * special rule from the latest engine version, each string followed by two line breaks, then
     * parsed with the local image getter.
     */
    private Spanned detailsPersonnage(PersonnageInformations.RacePersonnage racePersonnage)  {
        StringBuilder details = new StringBuilder(getResources().getString(racePersonnage.getResIdDetailsPerso()));
        for (ReglesSpeciales regleSpe : racePersonnage.getListeReglesSpeDerniereVersionMoteur()) {
            for (Integer resIdDetailsRegle : regleSpe.getResDetails()) {
                details.append(getResources().getString(resIdDetailsRegle)).append("<br/><br/>");
            }
        }
        return Html.fromHtml(details.toString(), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null);
    }

    /**
     * Matches the selected item by its localized display text against each race name. Only Humain
     * makes the special-rule spinner and its texts visible, and an unmatched text leaves details
     * and visibility unchanged.
     */
    private void setListenerSpinnerChoixPerso() {
        spinnerChoixPerso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String numeroChoix = parent.getItemAtPosition(position).toString();

                if (numeroChoix.equals(getResources().getString(R.string.personnage_nain))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Nain));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);

                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_elfe))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Elfe));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);
                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_gobelin))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Gobelin));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);
                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_humain))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Humain));
                    spinnerChoixRegleSpe.setVisibility(View.VISIBLE);
                    tvChoixRegleSpe.setVisibility(View.VISIBLE);
                    tvDetailsRegleSpeTitre.setVisibility(View.VISIBLE);
                    tvDetailsRegleSpe.setVisibility(View.VISIBLE);
                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_orc))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Orc));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);
                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_homme_bete))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.HommeBete));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);
                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_magicien))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Magicien));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);
                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_bebe_hybride))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.BebeHybride));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);
                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_voleur))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Voleur));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);
                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_homme_lezard))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.HommeLezard));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);
                } else if (numeroChoix.equals(getResources().getString(R.string.personnage_elfe_noir))) {
                    tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.ElfeNoir));
                    spinnerChoixRegleSpe.setVisibility(View.GONE);
                    tvChoixRegleSpe.setVisibility(View.GONE);
                    tvDetailsRegleSpeTitre.setVisibility(View.GONE);
                    tvDetailsRegleSpe.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Demande confirmation puis envoie une notification à un joueur sélectionné par l'utilisateur.
     * @param objectIdJoueur Object id du joueur à notifier.
     * @param objectIdPartie Object id de la partie pour laquelle le joueur est notifié.
     */
    public void confirmerEnvoiNotifJoueur(String nomJoueur, String objectIdJoueur, String objectIdPartie) {
        // After the debounce, stores the target ids in fields read by the confirmation listener,
        // then shows the confirmation dialog with the player's name inserted into the body.
        if (actionUtilisateurPermise()) {
            this.objectIdJoueurANotifier = objectIdJoueur;
            this.objectIdPartieJoueurANotifier = objectIdPartie;

            View.OnClickListener clickListenerConfirmerNotif = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked at confirmation time. The work is queued on
                    // ServicePublicationNotificationJoueur with the engine flag set to false, and
                    // its result comes back through publicationNotifJoueurBroadcastReceiver; the
                    // dialog is hidden in both branches.
                    if (StickyAppConnectivityManager.connectionAvailable(ListePartiesEnLigne.this)) {
                        Intent serviceNotification = new Intent(ListePartiesEnLigne.this, ServicePublicationNotificationJoueur.class);
                        serviceNotification.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_JOUEUR, objectIdJoueurANotifier);
                        serviceNotification.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_PARTIE, objectIdPartieJoueurANotifier);
                        serviceNotification.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_NOTIF_MOTEUR_DE_JEU, false);

                        ServicePublicationNotificationJoueur.enqueueWork(ListePartiesEnLigne.this, serviceNotification);
                    } else {
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, getResources().getString(R.string.erreur_pas_de_connexion));
                    }
                    boiteDialogueGenerique.masquerBoiteDialogue();
                }
            };

            String titreBD = getResources().getString(R.string.act_liste_parties_en_ligne_bd_confirm_notif_joueur_titre);
            String corpsBD = getResources().getString(R.string.act_liste_parties_en_ligne_bd_confirm_notif_joueur_corps);
            String bob = getResources().getString(R.string.act_liste_parties_en_ligne_bd_confirm_notif_joueur_bob);
            String corpsBDFormate = String.format(corpsBD, nomJoueur);

            boiteDialogueGenerique.afficherBoiteDialogue(titreBD, corpsBDFormate, bob, clickListenerConfirmerNotif);
        }
    }

    /**
     * Suppression de table de la base de données d'une partie spécifique.
     * @param idPartie Object id Parse de la partie dont les données doivent être supprimées.
     * @param detailsPartieEnLigne Détails de la partie à mettre à jour si la partie concernée est toujours affichée
     */
    private void effacerDonneesDeLaPartie(
            String idPartie, DetailsPartieEnLigne detailsPartieEnLigne, boolean effacerLesCloudInteractions) {
        // With a local save, supprimerDesBoxsToutesLesDonnesDeLaPartie is asked to purge its data,
        // its sprite record is deleted by partieIdUnique and the save removed, then the listed
        // row, if given, is marked reset and intact. Without a save, cloud interactions stored for
        // the id are removed whatever effacerLesCloudInteractions says.
        Query<StickyPartie> stickyPartieQuery = StickyPartie.getBox().query().equal(StickyPartie_.onlineId, idPartie, QueryBuilder.StringOrder.CASE_SENSITIVE).build();
        StickyPartie stickyPartieDepuisObjId = stickyPartieQuery.findUnique();

        if (stickyPartieDepuisObjId != null) {
            stickyPartieDepuisObjId.supprimerDesBoxsToutesLesDonnesDeLaPartie(effacerLesCloudInteractions);
            DetailsSpritesPlateau.supprimerPartie(stickyPartieDepuisObjId.getPartieIdUnique());
            stickyPartieQuery.remove();

            if (detailsPartieEnLigne != null) {
                detailsPartieEnLigne.setDonneesOntEteResetees(true);
                detailsPartieEnLigne.setSvgEstIntegre(true);
                // Only the changed row is redrawn, found by id in the current list.
                int index = adapterPartieEnEnLigne.recupererIndexPartieParId(idPartie, listeCouplesIdsParseStickyParties);
                adapterPartieEnEnLigne.notifyItemChanged(index);
            }
        } else {
            QueryBuilder<CloudInteraction> cloudInteractionQueryBuilder = CloudInteraction.getBox().query();
            cloudInteractionQueryBuilder.equal(CloudInteraction_.stickyPartieOnlineId, idPartie, QueryBuilder.StringOrder.CASE_SENSITIVE);
            cloudInteractionQueryBuilder.build().remove();
        }
    }

    /**
     * Asks for confirmation before hiding an interrupted game from the list.
     */
    public void masquerPartieEnLigneInterrompue(String idPartie) {
        String titreBD = getResources().getString(R.string.act_liste_parties_en_ligne_bd_masquer_partie_titre);
        String corpsBD = getResources().getString(R.string.act_liste_parties_en_ligne_bd_masquer_partie_corps);
        String bob = getResources().getString(R.string.act_liste_parties_en_ligne_bd_masquer_partie_bob);

        boiteDialogueGenerique.afficherBoiteDialogue(titreBD, corpsBD, bob, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masquerPartieInterrompue(idPartie);
                boiteDialogueGenerique.masquerBoiteDialogue();
            }
        });
    }

    /**
     * Stores the prefix plus id as true, the flag the listing checks for interrupted games, then
     * removes the row found by a linear search from both the activity list and the adapter and
     * animates the removal.
     */
    private void masquerPartieInterrompue(String idPartie) {
        String prefKey = getResources().getString(R.string.preference_masquer_partie_key_prefix);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(prefKey + idPartie, true);
        editor.apply();

        int indexPartieAMasquer = 0;
        while (indexPartieAMasquer < listeCouplesIdsParseStickyParties.size()) {
            Pair<String, DetailsPartieEnLigne> objIdDetailsPartie = listeCouplesIdsParseStickyParties.get(indexPartieAMasquer);
            if (objIdDetailsPartie.first.equals(idPartie))
                break;
            indexPartieAMasquer += 1;
        }
        listeCouplesIdsParseStickyParties.remove(indexPartieAMasquer);
        adapterPartieEnEnLigne.supprimerItem(indexPartieAMasquer);
        adapterPartieEnEnLigne.notifyItemRemoved(indexPartieAMasquer);
    }

    /**
     * Efface les données locales d'une partie choisie par l'utilisateur.
     * @param idPartie Object ID de la partie à nettoyer.
     * @param effacerLesCloudInteractions true si il faut effacer également les cloudinteractions.
     */
    public void resetPartieEnLigne(String idPartie, boolean effacerLesCloudInteractions) {
        // After the debounce, erases the local data of the chosen game, marks its row if listed,
        // forgets any local save id and closes the menu; the toast tells whether cloud
        // interactions were erased too.
        if (actionUtilisateurPermise()) {
            this.idPartieEnInteraction = idPartie;
            DetailsPartieEnLigne detailsPartieEnLigne = null;

            for (Pair<String, DetailsPartieEnLigne> couple : listeCouplesIdsParseStickyParties) {
                if (idPartieEnInteraction.equals(couple.first)) {
                    detailsPartieEnLigne = couple.second;
                    break;
                }
            }

            effacerDonneesDeLaPartie(idPartieEnInteraction, detailsPartieEnLigne, effacerLesCloudInteractions);
            idPartieEnInteractionEnBaseLocale = 0;
            if (effacerLesCloudInteractions) {
                Toast.makeText(this, getResources().getString(R.string.act_liste_parties_en_ligne_partie_supprimee_localement), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.act_liste_parties_en_ligne_partie_supprimee_localement_sauf_ci), Toast.LENGTH_LONG).show();
            }

            closeMenuPartie();
        }
    }

    /**
     * Affiche une vue contenant les noms des joueurs actuellement insrits dans la partie.
     * @param idPartie Object id Parse de la partie.
     */
    public void afficherNomsDesJoueurs(String idPartie) {
        // Opens the details dialog with the listed game's information, found by id in the current
        // list.
        if (actionUtilisateurPermise()) {
            int indexDansLaListe = adapterPartieEnEnLigne.recupererIndexPartieParId(idPartie, listeCouplesIdsParseStickyParties);
            DetailsPartieEnLigne detailsDeLaPartie = listeCouplesIdsParseStickyParties.get(indexDansLaListe).second;
            boiteDialogueDetailsPartie.afficherBoiteDialogue(detailsDeLaPartie);
        }
    }

    public void envoyerDebugInfoSurServeur(String idPartie) {
        // Debug data can be sent only from a local save; the main-thread handler is given to
        // PublicationInfosDebug along with the save's JSON debug info, engine version and app
        // build. No debounce is applied here.
        QueryBuilder<StickyPartie> stickyPartieQueryBuilder = StickyPartie.getBox().query();
        stickyPartieQueryBuilder.equal(StickyPartie_.onlineId, idPartie, QueryBuilder.StringOrder.CASE_SENSITIVE);
        StickyPartie stickyPartieTrouvee = stickyPartieQueryBuilder.build().findUnique();
        if (stickyPartieTrouvee != null) {
            StickyApp.afficherMessageParToast(ListePartiesEnLigne.this, getString(R.string.debug_info_sending));
            PublicationInfosDebug.publierInfos(new Handler(Looper.getMainLooper()), this, idPartie,
                    stickyPartieTrouvee.getJSONDebugInfo(),
                    stickyPartieTrouvee.getMoteurVersion(), ((StickyApp) getApplication()).getVersionCode());
            // The menu closes only when sending has started.
            closeMenuPartie();
        } else {
            StickyApp.afficherMessageParToast(ListePartiesEnLigne.this, getString(R.string.debug_info_sending_not_possible));
        }

    }

    /**
     * Affiche une boîte de dialogue avec le classement des joueurs pour la partie dont l'idPartie est passée en paramètre.
     * @param idPartie Object id Parse de la partie.
     */
    public void afficherClassementDeLaPartie(String idPartie) {
        // Shows the ranking dialog when the listed game has ranking information, which is parsed
        // only for finished games, and a toast otherwise.
        if (actionUtilisateurPermise()) {
            int indexDansLaListe = adapterPartieEnEnLigne.recupererIndexPartieParId(idPartie, listeCouplesIdsParseStickyParties);
            DetailsPartieEnLigne detailsDeLaPartie = listeCouplesIdsParseStickyParties.get(indexDansLaListe).second;
            if (detailsDeLaPartie.infosDeClassementDisponibles()) {
                boiteDialogueClassementPartie.afficherBoiteDialogue(detailsDeLaPartie);
            } else {
                StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.act_liste_parties_en_ligne_infos_classement_non_dispo));
            }
        }
    }

    /**
     * Entry point for loading a game, after the debounce. While the game engine thread is alive
     * the request is parked and replayed later; otherwise, when online, the game's notification is
     * hidden, the request is stored in the ...EnInteraction fields and the local save decides the
     * next step.
     */
    public void chargerPartieEnLigne(String idPartie, String nomPartie, int versionForceReset, boolean chgtEnReply, boolean origineChgtEstUneNotif) {
        if (actionUtilisateurPermise()) {
            if (! MoteurDeJeuManager.getInstance().threadMoteurDeJeuEnVie()) {
                if (StickyAppConnectivityManager.connectionAvailable(this)) {
                    GestionnaireNotifications.getInstance().masquerNotifJoueurPourPartie(idPartie);

                    idPartieEnInteraction = idPartie;
                    nomPartieEnInteraction = nomPartie;
                    versionForceResetPartieEnInteraction = versionForceReset;
                    // Read in surAppelTermine when the engine intent is built.
                    chargementEnReplay = chgtEnReply;

                    Query<StickyPartie> stickyPartieQuery = StickyPartie.getBox().query().equal(StickyPartie_.onlineId, idPartie, QueryBuilder.StringOrder.CASE_SENSITIVE).build();
                    idPartieEnInteractionEnBaseLocale = 0;
                    // findIds gives the first local save for the online id; the id stays 0 when
                    // there is none.
                    long[] ids = stickyPartieQuery.findIds();
                    if (ids.length > 0)
                        idPartieEnInteractionEnBaseLocale = ids[0];

                    // With a local save only the cloud interactions are fetched, and
                    // origineChgtEstUneNotif, true for intent or notification loads, asks for the
                    // reset version check first; without one the start information is downloaded
                    // before the interactions.
                    if (idPartieEnInteractionEnBaseLocale != 0) {
                        chargerCloudInteractionsPourPartieEnBackground(origineChgtEstUneNotif);
                    } else
                        recupererInfosDebutPartieEnBackground();
                } else {
                    StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
                }
            } else {
                // on affiche une popup d'attente de la fin de partie
                infosPartieEnAttenteDemarrage = new InfosPartieEnAttenteDemarrage();
                // Every parameter is stored so LancementPartieEnAttente can call this method again
                // once AttenteFinDePartie returns; that replay goes through the debounce again.
                // The waiting popup names the game.
                infosPartieEnAttenteDemarrage.idPartie = idPartie;
                infosPartieEnAttenteDemarrage.nomPartie = nomPartie;
                infosPartieEnAttenteDemarrage.versionforceReset = versionForceReset;
                infosPartieEnAttenteDemarrage.chgtEnReply = chgtEnReply;
                infosPartieEnAttenteDemarrage.origineChgtEstUneNotif = origineChgtEstUneNotif;
                infosPartieEnAttenteDemarrage.lancementPartieEstUnChargement = true;

                tacheAttenteFinPartie.executeAsync(new AttenteFinDePartie(), new LancementPartieEnAttente());

                String msg = String.format(getResources().getString(R.string.act_liste_parties_en_ligne_attente_lancement_partie), nomPartie);
                openPopupChgt(msg);
            }
        }
    }

    /**
     * Asks for confirmation before starting a game, after the debounce; like chargerPartieEnLigne,
     * it parks the request while the game engine thread is alive. The parameters go into the
     * ...EnInteraction fields that demarrerPartieEnBackground reads when the user confirms.
     */
    public void lancerProcedureDemarrerPartie(final String idPartie, final String nomPartie, final int versionForceReset, final boolean partieEnUnContreUn,
                                              final int nbJoueursMin, final int nbJoueursMax) {
        if (actionUtilisateurPermise()) {
            if (! MoteurDeJeuManager.getInstance().threadMoteurDeJeuEnVie()) {
                idPartieEnInteraction = idPartie;
                nomPartieEnInteraction = nomPartie;
                partieEnInteractionEn1V1 = partieEnUnContreUn;
                versionForceResetPartieEnInteraction = versionForceReset;
                // The player counts are read by demarrerPartieEnBackground to pick the start
                // function.
                partieEnInteractionNbJoueursMin = nbJoueursMin;
                partieEnInteractionNbJoueursMax = nbJoueursMax;

                View.OnClickListener clickListenerConfirmerDemarrage = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StickyAppConnectivityManager.connectionAvailable(ListePartiesEnLigne.this)) {
                            demarrerPartieEnBackground();
                        } else {
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, getResources().getString(R.string.erreur_pas_de_connexion));
                        }

                        boiteDialogueGenerique.masquerBoiteDialogue();
                    }
                };

                String titreBD = getResources().getString(R.string.act_liste_parties_en_ligne_bd_confirm_demarrer_titre);
                String corpsBD = getResources().getString(R.string.act_liste_parties_en_ligne_bd_confirm_demarrer_coprs);
                String bob = getResources().getString(R.string.act_liste_parties_en_ligne_bd_confirm_demarrer_bob);
                String onClick = getResources().getString(R.string.oui);
                String onLongClick = getResources().getString(R.string.non);

                boiteDialogueGenerique.afficherBoiteDialogue(titreBD, corpsBD, bob, clickListenerConfirmerDemarrage);
            } else {
                // on affiche une popup d'attente de la fin de partie
                infosPartieEnAttenteDemarrage = new InfosPartieEnAttenteDemarrage();
                // The load-only fields keep their defaults; lancementPartieEstUnChargement set to
                // false routes the replay back to this method.
                infosPartieEnAttenteDemarrage.idPartie = idPartie;
                infosPartieEnAttenteDemarrage.nomPartie = nomPartie;
                infosPartieEnAttenteDemarrage.versionforceReset = versionForceReset;
                infosPartieEnAttenteDemarrage.lancementPartieEstUnChargement = false;
                infosPartieEnAttenteDemarrage.partieEnUnContreUn = partieEnUnContreUn;
                infosPartieEnAttenteDemarrage.nbJoueursMin = nbJoueursMin;
                infosPartieEnAttenteDemarrage.nbJoueursMax = nbJoueursMax;

                tacheAttenteFinPartie.executeAsync(new AttenteFinDePartie(), new LancementPartieEnAttente());

                String msg = String.format(getResources().getString(R.string.act_liste_parties_en_ligne_attente_lancement_partie), nomPartie);
                openPopupChgt(msg);
            }
        }
    }

    /**
     * run() is called directly, so the board is built on the calling thread rather than on a new
     * one.
     */
    private void genererPlateauEtPublierEnBackground() {
        ConstructionDetailsPlateau constructionDetailsPlateau = new ConstructionDetailsPlateau();
        constructionDetailsPlateau.run();
    }

    private void demarrerPartieEnBackground() {
        // The progress dialog and keep-screen-on stay up until the end of the start chain or the
        // first failure.
        progressBarChgtPartie.afficherProgressBar(BoiteDialogueChargementPartie.TexteChargement.DemarrageDeLaPartie);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        HashMap<String, Object> params = new HashMap();
        params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
        params.put("idPartie", idPartieEnInteraction);
        params.put("moteurVersion", VersionsMoteurDeJeu.getDerniereVersion().getId());
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());

        // Cloud function by game type: one-versus-one first, else a minimum of 5 players or fewer,
        // else the default. Example: a non one-versus-one game with a minimum of 4 uses
        // demarrerPartieMultiPersonnages, and one with a minimum of 6 uses demarrerPartie.
        String nomCF = "demarrerPartie";
        if (partieEnInteractionEn1V1)
            nomCF = "demarrerPartieUnContreUn";
        else if (partieEnInteractionNbJoueursMin <= 5)
            nomCF = "demarrerPartieMultiPersonnages";

        ParseCloud.callFunctionInBackground(nomCF, params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap functionResults, ParseException e) {
                // Stays true on every failure path, so the dialog and keep-screen-on are cleared
                // below; only a fully parsed result hands them on to the board step.
                boolean masquerProgressBar = true;
                if (e == null) {
                    Integer codeErreur = (Integer) functionResults.get("error");
                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                        HashMap result = (HashMap) functionResults.get("result");
                        if (result != null) {
                            boolean erreurJson = false;
                            informationsInitialePartie = new InformationsInitialePartie();
                            informationsInitialePartie.nomPartie = nomPartieEnInteraction;
                            informationsInitialePartie.versionForceReset = versionForceResetPartieEnInteraction;
                            informationsInitialePartie.listeOrdreDeJeu = (String) result.get("listeOrdreJeu");

                            try {
                                String strInfosDebutPartie = (String) result.get("infosDebutDePartie");
                                // Parsed as is, unlike recupererInfosDebutPartieEnBackground,
                                // which unescapes and unwraps the string first.
                                JSONObject jsonObjInfosDebutPartie = new JSONObject(strInfosDebutPartie);
                                informationsInitialePartie.infosDebutDePartie = jsonObjInfosDebutPartie;
                            } catch (JSONException e1) {
                                erreurJson = true;
                                masquerProgressBar = true;
                                String message = getResources().getString(R.string.parse_erreur_deco_donnees);
                                StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                            }

                            if (! erreurJson) {
                                informationsInitialePartie.nbLignes = (int)result.get("nbLignesPlateau");
                                informationsInitialePartie.nbToursDeJeu = (int)result.get("nbToursDeJeu");
                                informationsInitialePartie.toursRepopCadeaux = (String) result.get("toursRepopObjets");
                                informationsInitialePartie.idsObjetsDeDepart = (String) result.get("idsObjetsDeDepart");
                                informationsInitialePartie.detailsCases = (String) result.get("detailsCases");

                                informationsInitialePartie.nbJoueursCourant = (int)result.get("nbJoueursCourant");
                                // A new game uses the latest local engine version and starts with
                                // the first player active.
                                informationsInitialePartie.versionMoteur = VersionsMoteurDeJeu.getDerniereVersion().getId();
                                informationsInitialePartie.indexJoueurActif = 0;

                                masquerProgressBar = false;

                                // 33% and the board text before generation;
                                // ConstructionDetailsPlateau continues from here.
                                progressBarChgtPartie.majAvancement(33);
                                progressBarChgtPartie.majTexteChargement(BoiteDialogueChargementPartie.TexteChargement.CreationDuPlateau);

                                genererPlateauEtPublierEnBackground();
                            }
                        } else {
                            String message = getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                        }
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_NB_JOUEURS_NON_COMPATIBLE.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_nb_joueurs_incompatible_equipe);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_NB_JOUEURS_INSUFFISANT.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_nb_joueurs_insuffisant);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_partie_inexistante);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_DEJA_DEMARRE.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_partie_deja_demarree);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.PLATEAU_PERSO_N_EXISTE_PAS.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_plateau_perso_nexiste_pas);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    }
                } else {
                    String message = getResources().getString(R.string.erreur);
                    String messageErreur = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, messageErreur, Toast.LENGTH_LONG);
                }

                if (masquerProgressBar) {
                    progressBarChgtPartie.masquerProgressBar();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * Used when no local save exists: downloads the game's start information, rebuilds the board
     * sprites and continues with the cloud interactions.
     */
    private void recupererInfosDebutPartieEnBackground() {
        progressBarChgtPartie.afficherProgressBar(BoiteDialogueChargementPartie.TexteChargement.InitialisationDesDonnes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        HashMap<String, Object> params = new HashMap();
        params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
        params.put("idPartie", idPartieEnInteraction);
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());

        ParseCloud.callFunctionInBackground("recupererInfosDebutPartie", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap functionResults, ParseException e) {
                boolean masquerProgressBar = true;
                if (e == null) {
                    Integer codeErreur = (Integer) functionResults.get("error");
                    HashMap result = (HashMap) functionResults.get("result");

                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                        if (result != null) {
                            // 5% once the result is valid.
                            progressBarChgtPartie.majAvancement(5);
                            masquerProgressBar = false;

                            boolean erreurJson = false;
                            informationsInitialePartie = new InformationsInitialePartie();
                            informationsInitialePartie.nomPartie = nomPartieEnInteraction;
                            informationsInitialePartie.versionForceReset = versionForceResetPartieEnInteraction;
                            informationsInitialePartie.idPartie = idPartieEnInteraction;
                            informationsInitialePartie.listeOrdreDeJeu = (String) result.get("listeOrdreJeu");

                            try {
                                String strInfosDebutPartie = (String) result.get("infosDebutDePartie");
                                // The value arrives as a quoted, escaped string: escaped quotes
                                // are unescaped, then the first and last characters dropped.
                                // Example: the text "{\"a\":1}", outer quotes included, becomes
                                // {"a":1}.
                                strInfosDebutPartie = strInfosDebutPartie.replace("\\\"", "\"");
                                strInfosDebutPartie = strInfosDebutPartie.substring(1);
                                strInfosDebutPartie = strInfosDebutPartie.substring(0, strInfosDebutPartie.length()-1);
                                JSONObject jsonObjInfosDebutPartie = new JSONObject(strInfosDebutPartie);
                                informationsInitialePartie.infosDebutDePartie = jsonObjInfosDebutPartie;
                            } catch (JSONException e1) {
                                erreurJson = true;
                                masquerProgressBar = true;
                                String message = getResources().getString(R.string.parse_erreur_deco_donnees);
                                StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                            }

                            if (! erreurJson) {
                                // The (int) casts unbox Integer values, so these fields must
                                // arrive as Integer.
                                informationsInitialePartie.nbLignes = (int)result.get("nbLignesPlateau");
                                informationsInitialePartie.nbToursDeJeu = (int)result.get("nbToursDeJeu");
                                informationsInitialePartie.toursRepopCadeaux = (String) result.get("toursRepopObjets");
                                informationsInitialePartie.idsObjetsDeDepart = (String) result.get("idsObjetsDeDepart");
                                informationsInitialePartie.detailsCases = (String) result.get("detailsCases");

                                informationsInitialePartie.nbJoueursCourant = (int)result.get("nbJoueursCourant");
                                // Unlike a new start, the engine version and the active player
                                // come from the server.
                                informationsInitialePartie.versionMoteur = (int)result.get("moteurVersion");
                                informationsInitialePartie.indexJoueurActif = (int)result.get("indexJoueurActif");

                                // The previous sprite record for the game is deleted first. Ids
                                // published by ConstructionDetailsPlateau at start are reused, so
                                // the board matches the one generated then; when none were
                                // published, a board is generated locally.
                                String idsSpritesPlateau = (String) result.get("idsSpritesPlateau");
                                String idsSpritesHerbe = (String) result.get("idsSpritesHerbe");
                                DetailsSpritesPlateau.supprimerPartie(idPartieEnInteraction);
                                DetailsSpritesPlateau detailsSprites;

                                if (idsSpritesPlateau != null) {
                                    detailsSprites = new DetailsSpritesPlateau(idPartieEnInteraction,
                                            informationsInitialePartie.nbJoueursCourant, informationsInitialePartie.nbLignes, idsSpritesPlateau, idsSpritesHerbe);
                                } else {
                                    detailsSprites = new DetailsSpritesPlateau(idPartieEnInteraction,
                                            informationsInitialePartie.nbJoueursCourant, informationsInitialePartie.nbLignes, 15);
                                    detailsSprites.genererPlateau();
                                }

                                DetailsSpritesPlateau.getBox().put(detailsSprites);
                                // false: no reset-version check, since the start information was
                                // just fetched from the server.
                                chargerCloudInteractionsPourPartieEnBackground(false);
                            }
                        } else {
                            String message = getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                        }
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_N_A_PAS_DEMARRE.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_partie_n_a_pas_demarre);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_partie_inexistante);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    }
                } else {
                    String message = getResources().getString(R.string.erreur);
                    String messageErreur = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, messageErreur, Toast.LENGTH_LONG);
                }

                if (masquerProgressBar) {
                    progressBarChgtPartie.masquerProgressBar();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * Vérifie si nécessaire la version de reset forcé de la partie auprès du serveur, puis lance l'abonnement LiveQuery.
     * @param necessiteCheckVersionForceReset true si la version de reset forcé doit être vérifiée avant le chargement.
     */
    private void chargerCloudInteractionsPourPartieEnBackground(boolean necessiteCheckVersionForceReset) {
        progressBarChgtPartie.afficherProgressBar(BoiteDialogueChargementPartie.TexteChargement.ConnexionAuServeur);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (necessiteCheckVersionForceReset) {
            HashMap<String, Object> params = new HashMap();
            params.put("idPartie", idPartieEnInteraction);
            params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());

            // A reset version newer than the local save erases it, ends the load with a toast and
            // shows the list; otherwise the subscription starts and the dialog stays up.
            ParseCloud.callFunctionInBackground("recupererVersionForceResetPourPartie", params, new FunctionCallback<HashMap>() {
                @Override
                public void done(HashMap functionResults, ParseException e) {
                    boolean masquerProgressBar = true;
                    if (e == null) {
                        Integer codeErreur = (Integer) functionResults.get("error");
                        HashMap result = (HashMap) functionResults.get("result");

                        if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                            if (result != null) {
                                masquerProgressBar = false;
                                int versionForceReset = (int) result.get("versionForceReset");
                                if (! resetPartieSiNecessaire(idPartieEnInteraction, versionForceReset, null)) {
                                    lancerAbonnementLiveQuery();
                                } else {
                                    progressBarChgtPartie.masquerProgressBar();
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    Toast.makeText(ListePartiesEnLigne.this, String.format(getResources().getString(R.string.une_partie_resetee), nomPartieEnInteraction), Toast.LENGTH_LONG).show();
                                    demarrerNormalement();
                                }
                            } else {
                                String message = getResources().getString(R.string.parse_erreur_indeterminee);
                                StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                            }
                        } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                            String message = getResources().getString(R.string.parse_erreur_partie_inexistante);
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                        } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
                            String message = getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                        }
                    } else {
                        String message = getResources().getString(R.string.erreur);
                        String messageErreur = String.format(message, e.getMessage());
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, messageErreur, Toast.LENGTH_LONG);
                    }

                    if (masquerProgressBar) {
                        progressBarChgtPartie.masquerProgressBar();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
        } else {
            lancerAbonnementLiveQuery();
        }
    }

    private void lancerAbonnementLiveQuery() {
        // The origin is set before subscribing so that surAbonnementLQRActive takes the loading
        // branch when this listener is called back.
        origineDemandeAbonnementLQ = OrigineDemandeAbonnementLQ.ChargementPartie;

        LiveQueryReceiver.getInstance().lancementPartieEnCours();
        LiveQueryReceiver.getInstance().abonnementCloudInteractionsPourPartie(idPartieEnInteraction, this);
    }

    /**
     * Last step before the engine: asks whether the game's end was published and for the ranking
     * points and gold details, adds them to the intent, completes the progress and launches.
     */
    private void recupererFinDePartiePubliee(Intent actChargement) {
        HashMap<String, Object> params = new HashMap();
        params.put("idPartie", idPartieEnInteraction);
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());

        ParseCloud.callFunctionInBackground("recupererFinDePartiePubliee", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap functionResults, ParseException e) {
                boolean masquerBD = true;
                if (e == null) {
                    Integer codeErreur = (Integer) functionResults.get("error");
                    HashMap result = (HashMap) functionResults.get("result");
                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                        if (result != null) {
                            boolean finDePartiePubliee = (boolean)result.get("finDePartiePubliee");
                            String strDetailsPtsDeClassement = (String) result.get("detailsPtsDeClassement");
                            String strDetailsPOGagnees = (String) result.get("detailsPOGagnees");

                            actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_FIN_DE_PARTIE_PUBLIEE, finDePartiePubliee);
                            actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_DETAILS_PTS_DE_CLASSEMENT, strDetailsPtsDeClassement);
                            actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_DETAILS_POS_GAGNEES, strDetailsPOGagnees);

                            masquerBD = false;
                            // The progress dialog is hidden before launching; keep-screen-on stays
                            // set until onStop clears it.
                            progressBarChgtPartie.majAvancement(100);
                            progressBarChgtPartie.masquerProgressBar();

                            Log.d(LOG_TAG, "DEBUG 2 lct act !! " + this);
                            lancerActChargementPartie(actChargement);
                        } else {
                            String message = getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                        }
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_N_A_PAS_DEMARRE.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_partie_n_a_pas_demarre);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_partie_inexistante);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
                        String message = getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                    }
                } else {
                    String message = getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                }

                if (masquerBD) {
                    progressBarChgtPartie.masquerProgressBar();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    @Override
    public void surAppelTermine(ParseUtils.CloudFunction cloudFunction) {
        // Called once RecuperateurCloudInteractions has fetched the interactions. A local save is
        // passed by its id; otherwise the intent carries the start information fetched by
        // recupererInfosDebutPartieEnBackground into informationsInitialePartie.
        if (cloudFunction.equals(ParseUtils.CloudFunction.RecupererCloudInteractions)) {
            Intent actChargement = new Intent(this, MoteurGraphique.class);
            actChargement.putExtra(MoteurGraphique.EXTRA_PARTIE_A_CHARGER_EST_EN_LIGNE, true);
            actChargement.putExtra(MoteurGraphique.EXTRA_PARTIE_A_CHARGER_EN_REPLAY, chargementEnReplay);

            if (idPartieEnInteractionEnBaseLocale != 0) {
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_SVG, idPartieEnInteractionEnBaseLocale);
            } else {
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_ID_PARTIE, informationsInitialePartie.idPartie);
                actChargement.putExtra(MoteurGraphique.EXTRA_NOM_PARTIE, informationsInitialePartie.nomPartie);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_LISTE_ORDRE_DE_JEU, informationsInitialePartie.listeOrdreDeJeu);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_INFOS_DEBUT_DE_PARTIE, informationsInitialePartie.infosDebutDePartie.toString());
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_NB_LIGNES, informationsInitialePartie.nbLignes);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_DETAILS_CASES, informationsInitialePartie.detailsCases);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_NB_TOURS_DE_JEU, informationsInitialePartie.nbToursDeJeu);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_TOURS_REPOP_OBJETS, informationsInitialePartie.toursRepopCadeaux);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_IDS_OBJETS_DE_DEPART, informationsInitialePartie.idsObjetsDeDepart);
                actChargement.putExtra(MoteurGraphique.EXTRA_PARTIE_A_CHARGER_VERSION_MOTEUR, informationsInitialePartie.versionMoteur);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_INDEX_JOUEUR_ACTIF, informationsInitialePartie.indexJoueurActif);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_VERSION_FORCE_RESET, informationsInitialePartie.versionForceReset);
            }

            recupererFinDePartiePubliee(actChargement);
        }
    }

    /**
     * Affiche le message correspondant à l'erreur renvoyée et masque la barre de progression.
     * @param cloudFunction Fonction CloudCode appelée.
     * @param codeErreur Code qui a été renvoyé par la cloud function.
     */
    @Override
    public void surErreur(ParseUtils.CloudFunction cloudFunction, int codeErreur) {

        // Only errors of the interaction fetch are handled; -1 is shown as undetermined, and other
        // codes close the progress without a message.
        if (cloudFunction.equals(ParseUtils.CloudFunction.RecupererCloudInteractions)) {
            if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_INTERROMPUE.getErrorCode()) {
                String message = getResources().getString(R.string.parse_erreur_partie_interrompue);
                StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
            } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_N_A_PAS_DEMARRE.getErrorCode()) {
                String message = getResources().getString(R.string.parse_erreur_partie_n_a_pas_demarre);
                StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
            } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                String message = getResources().getString(R.string.parse_erreur_partie_inexistante);
                StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
            } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
                String message = getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
            } else if (codeErreur == -1) {
                String message = getResources().getString(R.string.parse_erreur_indeterminee);
                StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
            }

            progressBarChgtPartie.masquerProgressBar();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void surParseException(ParseUtils.CloudFunction cloudFunction, ParseException parseException) {
        // A ParseException during the interaction fetch is shown with its message and ends the
        // load.
        if (cloudFunction.equals(ParseUtils.CloudFunction.RecupererCloudInteractions)) {
            String message = getResources().getString(R.string.erreur);
            message = String.format(message, parseException.getMessage());
            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);

            progressBarChgtPartie.masquerProgressBar();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void surAvancementTache(int pctAvancement) {
        StickyApp.log(LOG_TAG, "ChgtPartie - ", "Avancement : " + pctAvancement + "%", false);
        if (pctAvancement < 100) {
            int pct = (int) (pctAvancement * 80 / 100f);
            progressBarChgtPartie.majAvancement(10 + pct);
        } else {
            progressBarChgtPartie.majAvancement(90);
        }
    }

    @Override
    public void surAnnulationUtilisateur() {

    }

    @Override
    public void surAbonnementLQDebute() {

    }

    @Override
    public void surAbonnementLQRActive() {
        switch (origineDemandeAbonnementLQ) {
            case ChargementPartie: {
                origineDemandeAbonnementLQ = OrigineDemandeAbonnementLQ.PasDAbonnementEnCours;
                progressBarChgtPartie.majTexteChargement(BoiteDialogueChargementPartie.TexteChargement.RecuperationDesDonnees);
                progressBarChgtPartie.majAvancement(10);

                // This activity is the callback: progress goes to surAvancementTache and
                // completion to surAppelTermine.
                new RecuperateurCloudInteractions(ListePartiesEnLigne.this, this, idPartieEnInteraction, ((StickyApp) getApplication()).getVersionCode()).recupererToutesLesCIPourPartie();
            }
            break;

            case DebutDePartie:
                origineDemandeAbonnementLQ = OrigineDemandeAbonnementLQ.PasDAbonnementEnCours;
                // New game: the intent is built from informationsInitialePartie and launched
                // without the end-of-game check. The id comes from idPartieEnInteraction, since
                // the start path does not set informationsInitialePartie.idPartie.
                Intent actChargement = new Intent(ListePartiesEnLigne.this, MoteurGraphique.class);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_ID_PARTIE, idPartieEnInteraction);
                actChargement.putExtra(MoteurGraphique.EXTRA_NOM_PARTIE, informationsInitialePartie.nomPartie);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_LISTE_ORDRE_DE_JEU, informationsInitialePartie.listeOrdreDeJeu);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_INFOS_DEBUT_DE_PARTIE, informationsInitialePartie.infosDebutDePartie.toString());
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_NB_LIGNES, informationsInitialePartie.nbLignes);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_NB_TOURS_DE_JEU, informationsInitialePartie.nbToursDeJeu);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_TOURS_REPOP_OBJETS, informationsInitialePartie.toursRepopCadeaux);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_IDS_OBJETS_DE_DEPART, informationsInitialePartie.idsObjetsDeDepart);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_DETAILS_CASES, informationsInitialePartie.detailsCases);
                actChargement.putExtra(MoteurGraphique.EXTRA_PARTIE_A_CHARGER_EST_EN_LIGNE, true);
                actChargement.putExtra(MoteurGraphique.EXTRA_PARTIE_A_CHARGER_VERSION_MOTEUR, informationsInitialePartie.versionMoteur);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_INDEX_JOUEUR_ACTIF, informationsInitialePartie.indexJoueurActif);
                actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_VERSION_FORCE_RESET, informationsInitialePartie.versionForceReset);

                // Keep-screen-on stays set after the dialog is hidden until onStop clears it.
                progressBarChgtPartie.majAvancement(100);
                progressBarChgtPartie.masquerProgressBar();

                lancerActChargementPartie(actChargement);
                break;

            default:
                break;
        }
    }

    @Override
    public void surErreurAbonnementLQRActive(boolean connexionEtablie) {
        if (origineDemandeAbonnementLQ != OrigineDemandeAbonnementLQ.PasDAbonnementEnCours) {
            origineDemandeAbonnementLQ = OrigineDemandeAbonnementLQ.PasDAbonnementEnCours;
            progressBarChgtPartie.masquerProgressBar();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            runOnUiThread(() -> {
                StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.parse_erreur_indeterminee), Toast.LENGTH_LONG);
            });
        } else {
            // si l'abonnement n'était pas prévu, on ne fait qu'en prendre note
            erreurAbtLiveQuery = true;
        }
    }

    @Override
    public void onSocketError(boolean connexionEtablie) {
        // Same handling as a subscription error, with all UI work moved to the UI thread.
        if (origineDemandeAbonnementLQ != OrigineDemandeAbonnementLQ.PasDAbonnementEnCours) {
            origineDemandeAbonnementLQ = OrigineDemandeAbonnementLQ.PasDAbonnementEnCours;
            runOnUiThread(() -> {
                progressBarChgtPartie.masquerProgressBar();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.parse_erreur_indeterminee), Toast.LENGTH_LONG);
            });
        } else {
            // si l'abonnement n'était pas prévu, on ne fait qu'en prendre note
            erreurAbtLiveQuery = true;
        }
    }

    private void lancerActChargementPartie(Intent actChargement) {
        // A remembered LiveQuery error cancels this one launch and is then cleared, so the
        // following attempt can proceed.
        if ( ! erreurAbtLiveQuery) {
            startActivity(actChargement);
        } else {
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.parse_erreur_indeterminee), Toast.LENGTH_LONG);
            erreurAbtLiveQuery = false;
        }
    }

    /**
     * PasDAbonnementEnCours marks no pending request; the other two values select the branch taken
     * in surAbonnementLQRActive.
     */
    enum OrigineDemandeAbonnementLQ { PasDAbonnementEnCours, ChargementPartie, DebutDePartie }

    /**
     * Start-of-game data filled by demarrerPartieEnBackground or
     * recupererInfosDebutPartieEnBackground and copied into the MoteurGraphique intent; only the
     * latter sets idPartie.
     */
    private static class InformationsInitialePartie {
        String idPartie;
        String nomPartie;
        @Deprecated String listeOrdreDeJeu;
        JSONObject infosDebutDePartie;
        String toursRepopCadeaux;
        String idsObjetsDeDepart;
        int nbToursDeJeu;
        int nbLignes;
        int versionMoteur;
        int indexJoueurActif;
        int nbJoueursCourant;
        int versionForceReset;
        String detailsCases;
    }

    /**
     * A parked request: lancementPartieEstUnChargement selects whether chargerPartieEnLigne or
     * lancerProcedureDemarrerPartie replays it, and the fields of the other path keep their
     * defaults.
     */
    private static class InfosPartieEnAttenteDemarrage {
        String idPartie;
        String nomPartie;
        int versionforceReset;
        boolean lancementPartieEstUnChargement;
        boolean chgtEnReply;
        boolean origineChgtEstUneNotif;
        boolean partieEnUnContreUn;
        int nbJoueursMin;
        int nbJoueursMax;
    }

    /**
     * Generates a fresh board for the game being started, stores it locally and publishes its
     * sprite ids with setIdsSpritesPlateau, which later loads through
     * recupererInfosDebutPartieEnBackground read back. On success the subscription starts with
     * origin DebutDePartie, which makes surAbonnementLQRActive launch the engine directly.
     */
    private class ConstructionDetailsPlateau implements Runnable {

        @Override
        public void run() {
            DetailsSpritesPlateau.supprimerPartie(idPartieEnInteraction);
            DetailsSpritesPlateau detailsSprites =
                    new DetailsSpritesPlateau(idPartieEnInteraction, informationsInitialePartie.nbJoueursCourant, informationsInitialePartie.nbLignes, 15);
            detailsSprites.genererPlateau();
            DetailsSpritesPlateau.getBox().put(detailsSprites);

            HashMap<String, Object> paramsSetIdsSpritesPlateau = new HashMap();
            paramsSetIdsSpritesPlateau.put("idsSpritesPlateau", detailsSprites.getStringTableauIdsSprites());
            paramsSetIdsSpritesPlateau.put("idsSpritesHerbe", detailsSprites.getStringTableauIdsSpritesHerbe());
            paramsSetIdsSpritesPlateau.put("idPartie", idPartieEnInteraction);
            paramsSetIdsSpritesPlateau.put("versionCode", ((StickyApp) getApplication()).getVersionCode());
            ParseCloud.callFunctionInBackground("setIdsSpritesPlateau", paramsSetIdsSpritesPlateau, new FunctionCallback<HashMap>() {
                @Override
                public void done(HashMap functionResults, ParseException e) {
                    boolean masquerProgressBar = true;
                    if (e == null) {
                        Integer codeErreur = (Integer) functionResults.get("error");
                        if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                            masquerProgressBar = false;
                            // The progress text switches to the server connection while
                            // subscribing.
                            progressBarChgtPartie.majTexteChargement(BoiteDialogueChargementPartie.TexteChargement.ConnexionAuServeur);

                            // Set before subscribing so the activation callback takes the new-game
                            // branch.
                            origineDemandeAbonnementLQ = OrigineDemandeAbonnementLQ.DebutDePartie;
                            LiveQueryReceiver.getInstance().lancementPartieEnCours();
                            LiveQueryReceiver.getInstance().abonnementCloudInteractionsPourPartie(idPartieEnInteraction, ListePartiesEnLigne.this);
                        } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                            String message = getResources().getString(R.string.parse_erreur_partie_inexistante);
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                        } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
                            String message = getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                            StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message);
                        }
                    } else {
                        String message = getResources().getString(R.string.erreur);
                        message = String.format(message, e.getMessage());
                        StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, message, Toast.LENGTH_LONG);
                    }

                    if (masquerProgressBar) {
                        progressBarChgtPartie.masquerProgressBar();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
        }
    }

    /**
     * Polls the game engine thread every 500 ms until it stops or the parked request is
     * interrupted, then sleeps until at least 1000 ms have passed since the start. Example: engine
     * found stopped at the 500 ms check gives 500 ms more sleep; engine already stopped gives a
     * 1000 ms sleep.
     */
    private class AttenteFinDePartie implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {
            partieEnAttenteDeDemarrageInterrompue = false;
            long startdate = Calendar.getInstance().getTimeInMillis();
            while (MoteurDeJeuManager.getInstance().threadMoteurDeJeuEnVie() && ! partieEnAttenteDeDemarrageInterrompue) {
                Thread.sleep(500);
            }
            long delay = Calendar.getInstance().getTimeInMillis() - startdate;
            // on attend quoi qu'il arrive au moins 1 seconde pour ne pas interférer trop vite avec le moteur de jeu qui n'a peut être pas fini de s'éteinre
            if (delay < 1000) {
                Thread.sleep(1000 - delay);
            }

            return true;
        }
    }

    /**
     * Lancement de l'activité quand la partie précédente est terminée.
     */
    private class LancementPartieEnAttente implements TaskRunner.Callback<Boolean> {

        @Override
        public void onComplete(Boolean result) {
            // Runs on the UI thread: closes the waiting popup and, unless interrupted, replays the
            // parked request through the method that parked it.
            ListePartiesEnLigne.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closePopuChgt();

                    // The lock is taken on the parked request object itself while its fields are
                    // read.
                    synchronized (ListePartiesEnLigne.this.infosPartieEnAttenteDemarrage) {
                        if (!partieEnAttenteDeDemarrageInterrompue) {
                            if (!infosPartieEnAttenteDemarrage.lancementPartieEstUnChargement) {
                                lancerProcedureDemarrerPartie(infosPartieEnAttenteDemarrage.idPartie, infosPartieEnAttenteDemarrage.nomPartie, infosPartieEnAttenteDemarrage.versionforceReset,
                                        infosPartieEnAttenteDemarrage.partieEnUnContreUn, infosPartieEnAttenteDemarrage.nbJoueursMin, infosPartieEnAttenteDemarrage.nbJoueursMax);
                            } else {
                                chargerPartieEnLigne(infosPartieEnAttenteDemarrage.idPartie, infosPartieEnAttenteDemarrage.nomPartie, infosPartieEnAttenteDemarrage.versionforceReset, infosPartieEnAttenteDemarrage.chgtEnReply, infosPartieEnAttenteDemarrage.origineChgtEstUneNotif);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onError(Exception e) {
            ListePartiesEnLigne.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closePopuChgt();
                    infosPartieEnAttenteDemarrage = null;
                    StickyApp.afficherMessageParToastOnUIThread(ListePartiesEnLigne.this, getResources().getString(R.string.act_liste_parties_en_ligne_attente_lancement_partie_annule), Toast.LENGTH_LONG);
                }
            });
        }
    }
}
