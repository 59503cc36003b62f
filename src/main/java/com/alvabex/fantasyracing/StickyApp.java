package com.alvabex.fantasyracing;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.provider.FontRequest;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.text.FontRequestEmojiCompatConfig;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.alvabex.fantasyracing.cloudcode.interfaces.work.RecupererCloudInteractionsWorker;
import com.alvabex.fantasyracing.cloudcode.interfaces.work.VerificationTourDeJeuWorker;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdeson.MoteurDeSon;
import com.alvabex.fantasyracing.moteurdeson.MoteurDeSonHandler;
import com.alvabex.fantasyracing.notifications.NotificationBase;
import com.alvabex.fantasyracing.notifications.NotificationTourDeJeu;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application entry point. It sets up local and remote storage, push channels, notification
 * channels and workers once per process, and it observes the process lifecycle to start and stop
 * background work and sound.
 */
public final class StickyApp extends Application implements LifecycleObserver {

    /* Chaîne de push notifications à laquelle tous les utilisateurs sont abonnés. */
    public static final String PUSH_NOTIFICATION_NEWS_CHANNEL = "StickyNews";

    private static final String LOG_TAG = StickyApp.class.getSimpleName();
    /**
     * Static so getStaticVersionCode can serve callers without an instance. It holds -1 until
     * onCreate has read the package info.
     */
    private static long versionCode = -1;

    private String versionName;
    /**
     * Starts as Inconnue in onCreate. Only the two setters move it to AJour or MiseAJourDispo.
     */
    private VersionApp appEstAJour;

    public enum VersionApp{
        AJour,
        MiseAJourDispo,
        Inconnue
    }

    public enum AppNotificationsInfos{
        /**
         * The delay is in milliseconds: 3600 * 3 * 1000 = 10,800,000 ms, i.e. 3 hours. The product
         * fits in an int before being widened to long. The debug entries use a delay of 0, and the
         * ids 3, 4 and 5 are all distinct.
         */
        JoueurActif(3, 3600 * 3 * 1000),
        DEBUGNotif(4, 0),
        DEBUGNotif2(5, 0);

        int id;
        long delai;

        AppNotificationsInfos(int id, long delai){
            this.id = id;
            this.delai = delai;
        }

        public int getId() {
            return id;
        }

        public long getDelai(){
            return delai;}
    }

    public enum JobIds{

        /**
         * Each job keeps a distinct integer id, exposed by getId. Two entries must not share a
         * value.
         */
        ServicePublicationInteractionJobId(1000),
        ServicePublicationNotificationJoueurJobId(1001),
        ServiceVerificationCloudInteractionExisteJobId(1002),
        ServiceVerificationTourDeJeuJobId(1003),
        ForegroundServiceVerificationTourDeJeuJobId(1100);

        int id;

        JobIds(int id){
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The key combines the process start time in milliseconds with the build type, for example
        // "1700000000000 - release".
        FirebaseCrashlytics.getInstance().setCustomKey("buildType", "" + Calendar.getInstance().getTimeInMillis() + " - " + (BuildConfig.DEBUG ? "debug" : "release"));

        /* Version de l'app inconnue tant qu'aucune vérification n'a été faite */
        appEstAJour = VersionApp.Inconnue;

        // ** ObjectBox setup
        /* Initialise le singleton ObjectBox utilisé par les acteurs de notre base de données locale.
        Ne pas trop le toucher, ça nous permet d'accéder facilement à cette BDD dans l'app sans passer
        par le context **/
        ObjectBox.init(this);

        // ** Parse setup
        /* Connexion à la BDD distante */
        initializeParse(this);

        /* Abonnement aux push notifications.
         * Cette fonction doit être appelée à chaque nouvelle connexion d'un joueur */
        initializeParsePushNotification(this);

        // ** LiveQuery setup
        /* Donne le context de l'application à notre LiveQueryReceiver */
        LiveQueryReceiver.setContext(this);

        // ** Logs **
        logLocalEtFirebase(LOG_TAG, "App - ", "debug mode, connexion au serveur " + ParseUtils.getServerName());

        // Registers this instance for process-wide start/stop, so onEnterForeground and
        // onEnterBackground follow the whole app rather than one activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        /* Crée les canaux de notifications pour l'app, la fonction ne créée que des canaux pour
        les fonctionnalités concernant toute l'application **/
        createNotificationChannel();

        /* setup de l'utilitaire NotificationTourDeJeu */
        NotificationTourDeJeu.initialize(this, getString(R.string.CHANNEL_ID));

        /* setup de l'utilitaire NotificationBase, utilisé pour créer des notifications */
        NotificationBase.initialize(this);

        // **Workers setup**
        /* Démarre ou arrête le worker de vérification du joueur actif selon les préférences **/
        gererEtatWorkerVerifJoueurActif(this, false);

        // ** Récupération de l'info versionCode depuis le build gradle**
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Until this block runs, the static versionCode stays -1. If the package lookup fails,
            // it stays -1 and versionName stays null.
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // ** EmojiCompat setup
        /* Initialise le service utilisé par l'API EmojiCompat. Ça doit
        être appelé le plus tôt possible dans le cycle de vie de l'application. **/
        initEmojiCompat();
    }

    public static void initializeParse(Context context) {
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(ParseUtils.getApplicationId())
                .clientKey(ParseUtils.getClientKey())
                .server(ParseUtils.getHttpServerUrl())
                .maxRetries(0)
                .build()
        );
    }

    /* Démarre ou arrête le worker de vérification du joueur actif selon les préférences */
    public static void gererEtatWorkerVerifJoueurActif(Context context, boolean contraintesMaj) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        boolean preferenceVerifJoueurActifViaWorker = sharedPref.getBoolean(
                context.getResources().getString(R.string.preference_worker_verif_joueur_activer_key), true);

        // A preference that has never been set counts as enabled, and battery-not-low also
        // defaults to true.
        if (preferenceVerifJoueurActifViaWorker) {
            logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", "Vérif joueur actif via Worker activée.");
            if (BuildConfig.DEBUG) {
                afficherMessageParToast(context, "Vérif joueur actif via Worker activée.");
            }

            Constraints.Builder constraintsBuilder = new Constraints.Builder();

            constraintsBuilder.setRequiresBatteryNotLow(
                    sharedPref.getBoolean(
                            context.getResources().getString(R.string.preference_worker_verif_joueur_batterie_faible_key), true
                    )
            );

            Constraints constraints = constraintsBuilder.build();

            // 15 minutes is the shortest period WorkManager accepts for periodic work.
            PeriodicWorkRequest workRecupCIs = new PeriodicWorkRequest
                    .Builder(VerificationTourDeJeuWorker.class,
                    15, TimeUnit.MINUTES,
                    300000, TimeUnit.MICROSECONDS)
                    .setConstraints(constraints)
                    .build();

            // onCreate passes false, so an app start never disturbs a schedule that is already
            // running. Only a caller passing true (constraints possibly changed) replaces the
            // existing work with this new request.
            if (!contraintesMaj) {
                /* L'utilisateur n'a pas modifié les contraintes, on conserve le worker en cours
                (si tant est qu'il y en ait un, il y en a normalement toujours un
                cf bloc initialisation StickyApp) */
                WorkManager.getInstance(context).enqueueUniquePeriodicWork(VerificationTourDeJeuWorker.WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, workRecupCIs);
            } else {
                /* L'utilisateur a possiblement modifié les contraintes, on écrase le worker en cours
                pour mettre celui-ci à jour. */
                WorkManager.getInstance(context).enqueueUniquePeriodicWork(VerificationTourDeJeuWorker.WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, workRecupCIs);
            }
        } else {
            // on a désactivé la preference, on interrompt directement le worker
            // et on réinitialise la préférence "ne plus voir" du problème de notif

            WorkManager.getInstance(context).cancelUniqueWork(VerificationTourDeJeuWorker.WORK_NAME);
            logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", "Vérif joueur actif via Worker désactivée.");
            if (BuildConfig.DEBUG) {
                afficherMessageParToast(context, "Vérif joueur actif via Worker désactivée.");
            }

            // Disabling the worker also resets the "ne plus voir" flag to false, so that message
            // can show again.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                    context).edit();
            editor.putBoolean(
                    context.getResources().getString(R.string.preference_ne_plus_voir_bd_probleme_notif_key),
                    false);
            editor.apply();
        }
    }

    private void initEmojiCompat() {
        // Downloads the emoji font through the Google Play services font provider. The certificate
        // array is used to check the provider's signature.
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);

        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(getApplicationContext(), fontRequest);

        EmojiCompat.init(config);
    }

    /**
     * With logFirebase false nothing reaches Crashlytics. The local line is written only in debug
     * builds or for the debug user.
     */
    public static void log(String LOG_TAG, String PREFIX, String log, boolean logFirebase) {
        if (logFirebase) {
            logLocalEtFirebase(LOG_TAG, PREFIX, log);
        } else {
            StringBuilder logComplet = new StringBuilder(PREFIX);
            logComplet.append(log);
            if (BuildConfig.DEBUG || utilisateurDeDebug()) {
                Log.d(LOG_TAG, logComplet.toString());
            }
        }
    }

    public static void logLocalEtFirebase(String LOG_TAG, String PREFIX, String log) {
        StringBuilder logComplet = new StringBuilder(PREFIX);

        // The Crashlytics line carries the tag in its text, because it has no separate tag field.
        // The local line omits it because Log.d already takes the tag.
        StringBuilder logCompletFirebase = new StringBuilder(LOG_TAG).append(" - ").append(PREFIX);

        logComplet.append(log);
        logCompletFirebase.append(log);

        FirebaseCrashlytics.getInstance().log(logCompletFirebase.toString());

        // le log local n'est affiché qu'en debug ou pour l'utilisateur de debug
        if (BuildConfig.DEBUG || utilisateurDeDebug()) {
            Log.d(LOG_TAG, logComplet.toString());
        }
    }

    private static boolean utilisateurDeDebug(){
        try{
            // getUsername may return null, and calling equals on it then throws. The catch turns
            // that into false, so only a logged-in user named exactly "DebugUser" counts.
            return ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getUsername().equals("DebugUser");
        } catch (NullPointerException exception){
            return false;
        }
    }

    /**
     * Debug builds report the fixed value 999998 instead of the real version code, while
     * getStaticVersionCode reports 999999. Release builds return the value read in onCreate, which
     * is -1 if it was not read.
     */
    public long getVersionCode() {
        if (!BuildConfig.DEBUG) {
            return versionCode;
        } else {
            return 999998l;
        }
    }

    public static long getStaticVersionCode() {
        if (!BuildConfig.DEBUG) {
            return versionCode;
        } else {
            return 999999l;
        }
    }

    /**
     * Reads the package info on every call and ignores the build type. Returns -1 if the lookup
     * fails.
     */
    public static long getVersionCode(Context context) {
        long versionCode = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Construit une chaine avec des infos sur l'appareil Android.
     *
     * @return Une chaine avec le fabricant et le modèle de l'appareil
     */
    public static String getDeviceDetails() {
        return (Build.MANUFACTURER + " / " + Build.MODEL);
    }

    // ====================================== Push notification Parse ===================================

    public static JSONObject getDataFromIntent(Intent intent, String dataKey) {
        // Returns null when the intent has no extras, the key is absent, or the value is not valid
        // JSON. The intent itself must not be null.
        JSONObject data = null;
        try {
            if (intent.getExtras() != null) {
                String stringData = intent.getExtras().getString(dataKey);
                if (stringData != null) {
                    data = new JSONObject(stringData);
                }
            }
        } catch (JSONException e) {
        }

        return data;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppEstAJour(){
        appEstAJour = VersionApp.AJour;
    }

    public void setAppMiseAJourDispo(){
        appEstAJour = VersionApp.MiseAJourDispo;
    }

    public VersionApp getAppEstAJour(){
        return appEstAJour;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        Log.d("AppController", "Foreground");

        // Paired with unregisterNetworkCallback in onEnterBackground, so the callback is only
        // active while the app is in the foreground.
        StickyAppConnectivityManager.getInstance(this).registerNetworkCallback();

        // on annule le worker de récupération des CIs quand l'appli est utilisée
        if (!BuildConfig.DEBUG) {
            // Release builds cancel the CI retrieval worker while the app is visible.
            // onEnterBackground schedules it again.
            WorkManager.getInstance(this).cancelUniqueWork(RecupererCloudInteractionsWorker.WORK_NAME);
        }

        MoteurDeSon moteurDeSon = MoteurDeSon.getInstance(this);

        if (!moteurDeSon.isAlive()) {
            moteurDeSon.start();
        }

        // Music is started only when the engine reports Stopped and the sound preference allows it
        // (on by default). start is called only when isAlive reports false.
        if (moteurDeSon.getPlayingMusicState().equals(MoteurDeSonHandler.PlayingMusicState.Stopped)) {
            // on vérifie que l'utilisateur soit d'accord pour lancer de la musique (stocké dans ses préférences)
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean soundEnabled = sharedPref.getBoolean(getString(R.string.preference_sons_actives), true);

            if (soundEnabled) {
                moteurDeSon.sendNewCommand(MoteurDeSonHandler.MoteurDeSonCommand.Play);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        Log.d("AppController", "Background");

        StickyAppConnectivityManager.getInstance(this).unregisterNetworkCallback();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Récupération des préférences de l'utilisateur
        boolean preferenceRecupCIsWorkerActiver = sharedPref.getBoolean(getResources().getString(R.string.preference_worker_recup_CIs_activer_key), true);
        // Defaults to enabled when the preference has never been set.
        if (preferenceRecupCIsWorkerActiver) {
            // Worker qui récupère les CIs si demandé par l'utilisateur

            int indexPreferenceWorkerRecupCIsFreq = Integer.parseInt(sharedPref.getString(getResources().getString(R.string.preference_worker_recup_CIs_freq_key), "2"));

            logLocalEtFirebase(LOG_TAG, "CloudInteraction - Worker - ",
                    "Récupération des CIs via Worker activée. Frequence : " + RecupererCloudInteractionsWorker.getFreqFromIndex(indexPreferenceWorkerRecupCIsFreq));

            Constraints.Builder constraintsBuilder = new Constraints.Builder();

            // Requires an unmetered network only when the Wi-Fi-only preference is explicitly
            // true; otherwise there is no network constraint.
            if (sharedPref.getBoolean(getResources().getString(R.string.preference_worker_recup_CIs_wifi_key), false)) {
                constraintsBuilder.setRequiredNetworkType(NetworkType.UNMETERED);
            }

            constraintsBuilder.setRequiresBatteryNotLow(sharedPref.getBoolean(getResources().getString(R.string.preference_worker_recup_CIs_lowbattery_key), true));

            Constraints constraints = constraintsBuilder.build();

            PeriodicWorkRequest workRecupCIs = new PeriodicWorkRequest
                    .Builder(RecupererCloudInteractionsWorker.class,
                    RecupererCloudInteractionsWorker.getFreqFromIndex(indexPreferenceWorkerRecupCIsFreq), TimeUnit.MINUTES,
                    15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build();

            // KEEP leaves any already-scheduled work of this name untouched, so a changed
            // frequency or constraint only applies once that work is gone. In release builds
            // onEnterForeground cancels it, so each trip to the background re-enqueues it with the
            // current preferences. In debug builds the cancel is skipped, and the first schedule
            // stays.
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(RecupererCloudInteractionsWorker.WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, workRecupCIs);
        } else {
            logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", "Récupération des CIs via Worker désactivée.");
        }

        // Sent on every move to the background, whatever the worker preferences are.
        MoteurDeSon.getInstance(this).sendNewCommand(MoteurDeSonHandler.MoteurDeSonCommand.StopAndFinish);
    }

    /**
     * Cette fonction doit être appelée à chaque nouvelle connexion d'un joueur.
     *
     * @param context utilisé pour l'affichage de toast en cas d'erreur.
     */
    public static void initializeParsePushNotification(final Context context) {

        ParseUser parseUser = ParseUser.getCurrentUser();

        if (parseUser != null) {
            // Un utilisateur est connecté, on veut gérer les push notifications pour ce joueur.
            FirebaseInstallations.getInstance()
                    .getId()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // Runs asynchronously once Firebase returns the installation id. On
                            // failure no channel is added, not even the common one, and a toast is
                            // shown.
                            if (task.isSuccessful()) {
                                String deviceToken = task.getResult();
                                ArrayList<String> channels = new ArrayList<>();

                                // Tout le monde est abonné à cette chaine de notification
                                channels.add(PUSH_NOTIFICATION_NEWS_CHANNEL);

                                // The per-player channel is the player's objectId followed
                                // directly by the Firebase installation id, with no separator.
                                // desabonnerPushNotificationJoueur removes exactly this string, so
                                // both places must keep the same format. The leading "" makes the
                                // concatenation a String even if getObjectId returns null, giving
                                // "null" plus the id.
                                channels.add("" + parseUser.getObjectId() + deviceToken);

                                addGCMSenderIdAndChannelsToParseInstallation(channels);
                            } else {
                                afficherMessageParToast(context,
                                        context.getResources().getString(R.string.act_accueil_erreur_abt_notif_id_firebase),
                                        Toast.LENGTH_LONG, Gravity.BOTTOM);
                            }
                        }
                    });
        } else {
            // Utilisateur non connecté : abonnement à la chaine commune uniquement
            ArrayList<String> channels = new ArrayList<>();

            // Tout le monde est abonné à cette chaine de notification
            channels.add(PUSH_NOTIFICATION_NEWS_CHANNEL);

            addGCMSenderIdAndChannelsToParseInstallation(channels);
        }
    }

    /**
     * Se désabonne des push notifications pour ce joueur.
     *
     * @param objectId : l'objectId de l'utilisateur dont on veut retirer l'abonnement aux notifs.
     * @param context, notamment utilisé pour l'affichage de toast.
     */
    public static void desabonnerPushNotificationJoueur(final String objectId, final Context context) {
        // Fails fast, before any asynchronous work, so a missing user surfaces at the call site
        // rather than inside the listener.
        if (objectId == null) {
            //on est censé appeler cette fonction depuis un utilisateur qui est connecté à l'appli
            throw new RuntimeException("Demande de desabt aux push notifications pour utilisateur null");
        }

        FirebaseInstallations.getInstance()
                .getId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String deviceToken = task.getResult();
                            ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();

                            List<Object> channels = parseInstallation.getList("channels");
                            // This must match the channel built in
                            // initializeParsePushNotification: objectId immediately followed by
                            // the installation id. Any other string removes nothing. The list is
                            // written back and saved even when nothing was removed.
                            channels.remove(objectId + deviceToken);
                            parseInstallation.put("channels", channels);

                            // Sauvegarder l'installation
                            parseInstallation.saveInBackground();
                        } else {
                            afficherMessageParToast(context,
                                    context.getResources().getString(R.string.act_accueil_erreur_abt_notif_id_firebase),
                                    Toast.LENGTH_LONG, Gravity.BOTTOM);
                        }
                    }
                });
    }

    private static void addGCMSenderIdAndChannelsToParseInstallation(final List<String> channelsNamesToAdd) {
        // Add the following to the Parse Installation
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();

        List<Object> existingChannels = parseInstallation.getList("channels");

        boolean shouldSaveInstallation = false;

        // The sender id is written only once. An installation that already has the key keeps its
        // value.
        if (parseInstallation.containsKey("GCMSenderId") == false) {
            parseInstallation.put("GCMSenderId", "YOUR_GCM_SENDER_ID");
            shouldSaveInstallation = true;
        }

        // Duplicates are skipped only when a list already exists. In the null branch every name is
        // added as given, which relies on callers passing distinct names. Either way
        // shouldSaveInstallation becomes true only when something actually changed.
        if (existingChannels != null) {
            for (String channelToAdd : channelsNamesToAdd) {
                if (!existingChannels.contains(channelToAdd)) {
                    existingChannels.add(channelToAdd);
                    shouldSaveInstallation = true;
                }
            }
        } else {
            shouldSaveInstallation = true;
            existingChannels = new ArrayList<>();

            for (String channelToAdd : channelsNamesToAdd) {
                existingChannels.add(channelToAdd);
            }
        }

        // The list is put back even when unchanged; the installation is saved only if a channel or
        // the sender id was added. The save is asynchronous, and its callback only logs the
        // outcome.
        parseInstallation.put("channels", existingChannels);

        if (shouldSaveInstallation) {
            parseInstallation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException ex) {
                    Log.d(LOG_TAG, "Installation saved in background, exception: " + (ex != null ? ex.getMessage() : "NONE"));
                }
            });
        }
    }

    // ================================ Canaux de notifications ==================================

    // Crée android.app.NotificationChannel sur devices API26+ pour pouvoir utiliser les notifications.
    // La fonction ne créée que des canaux pour les fonctionnalités concernant toute l'application
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mainChannel = new NotificationChannel(
                    getString(R.string.CHANNEL_ID),
                    name,
                    importance);
            mainChannel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mainChannel);

            name = getString(R.string.channel_parties_non_demarrees_name);
            description = getString(R.string.channel_parties_non_demarrees_description);
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channelPartiesNonDemarrees = new NotificationChannel(
                    getResources().getString(R.string.CHANNEL_PARTIE_NON_DEMARREES_ID),
                    name,
                    importance);
            channelPartiesNonDemarrees.setDescription(description);
            notificationManager.createNotificationChannel(channelPartiesNonDemarrees);

            name = getString(R.string.channel_fgd_sv_notif_tour_de_jeu_name);
            description = getString(R.string.channel_fgd_sv_notif_tour_de_jeu_description);
            // The foreground-service channel is the only low-importance one. The other four use
            // high importance.
            importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channelFgdSVNotifTourDeJeu = new NotificationChannel(
                    getResources().getString(R.string.CHANNEL_FOREGROUND_SERVICE_VERIF_TOUR_DE_JEU_ID),
                    name,
                    importance);
            channelFgdSVNotifTourDeJeu.setDescription(description);
            notificationManager.createNotificationChannel(channelFgdSVNotifTourDeJeu);

            name = getString(R.string.channel_parties_terminees_name);
            description = getString(R.string.channel_parties_terminees_description);
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channelData = new NotificationChannel(
                    getResources().getString(R.string.CHANNEL_PARTIE_TERMINEES_ID),
                    name,
                    importance);
            channelData.setDescription(description);
            notificationManager.createNotificationChannel(channelData);


            name = getString(R.string.channel_worker_recup_CI_name);
            description = getString(R.string.channel_worker_recup_CI_description);
            importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channelWorkerRecupCI = new NotificationChannel(
                    getResources().getString(R.string.CHANNEL_WORKER_RECUP_CI_ID),
                    name,
                    importance);
            channelWorkerRecupCI.setDescription(description);
            notificationManager.createNotificationChannel(channelWorkerRecupCI);
        }
    }

    // ================================ Utilitaires de messages d'affichage ==================================

    /* Utilisé pour afficher un toast en dehors d'une activité, depuis une fonction static
   qui ne sait pas quelle instance d'activité appelle. On a besoin d'un Context pour afficher le message.
*/
    public static void afficherMessageParToast(Context context, String message) {
        // Toast.makeText needs a thread with a Looper. Callers off the main thread should use the
        // afficherMessageParToastOnUIThread variants.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /* Affiche un toast sur le Main Thread lorsqu'on est dans un autre thread depuis une activité */
    public static void afficherMessageParToastOnUIThread(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /* Affiche un toast sur le Main Thread lorsqu'on est dans un autre thread */
    public static void afficherMessageParToastOnUIThread(final Context context, final String message, final int duree) {
        // Posting to the main looper lets this be called from any thread, even without an
        // Activity.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Toasts running in this method
                Toast toast = Toast.makeText(context, message, duree);
                toast.show();
            }
        });
    }

    public static void afficherMessageParToastOnUIThread(final Activity act, final String message, final int duration, final int gravite) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toastIImage = Toast.makeText(act, message, duration);
                toastIImage.setGravity(gravite, 0, 0);
                toastIImage.show();
            }
        });
    }

    public static void afficherMessageParToast(Context context, String message, int duree, int gravite) {
        Toast toast = Toast.makeText(context, message, duree);
        toast.setGravity(gravite, 0, 0);
        toast.show();
    }

    public static void hideKeyboard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = act.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(act);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
