/*
 * Keeps one Parse LiveQuery client connected to the server and manages the subscriptions made over
 * it. One standing subscription covers public, incomplete StickyPartie rows. While a game runs,
 * three more are scoped to one game: the CloudInteraction and FinDePartie rows pointing to it, and
 * its own StickyPartie row. A lazily built singleton registers with StickyAppConnectivityManager,
 * so connectivity changes, client callbacks and a one-second reconnect timer all route into
 * createParseLiveQueryClient and lancerAbonnementCloudInteractionsPourPartie. surAbonnementTable,
 * surErreurAbonnement and surDesabonnementTable record each table's outcome, and once all three
 * have one, surNouvelEtatAbonnementTable notifies the listener, unsubscribes or starts a new
 * round. setContext must run before getInstance, and the game lifecycle methods decide whether
 * game-table subscriptions are wanted.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.cloudinteraction.CallbackAbtCloudInteraction;
import com.alvabex.fantasyracing.cloudcode.interfaces.cloudinteraction.CloudInteractionHandleErrorCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.cloudinteraction.CloudInteractionHandleSubscribeCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.cloudinteraction.CloudInteractionHandleUnsubscribeCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.findepartie.CallbackAbtFinDePartie;
import com.alvabex.fantasyracing.cloudcode.interfaces.findepartie.FinDePartieHandleErrorCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.findepartie.FinDePartieHandleSubscribeCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.findepartie.FinDePartieHandleUnsubscribeCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.partiesnondemarrees.CallbackAbtPartiesNonDemarrees;
import com.alvabex.fantasyracing.cloudcode.interfaces.partiesnondemarrees.PartiesNonDemarreesHandleErrorCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.partiesnondemarrees.PartiesNonDemarreesHandleSubscribeCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.partiesnondemarrees.PartiesNonDemarreesHandleUnsubscribeCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.stickypartie.CallbackAbtStickyPartie;
import com.alvabex.fantasyracing.cloudcode.interfaces.stickypartie.StickyPartieHandleErrorCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.stickypartie.StickyPartieHandleSubscribeCallback;
import com.alvabex.fantasyracing.cloudcode.interfaces.stickypartie.StickyPartieHandleUnsubscribeCallback;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.LiveQueryException;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.ParseLiveQueryClientCallbacks;
import com.parse.livequery.SubscriptionHandling;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ConnectivityChangeListener so StickyAppConnectivityManager can push internet up/down
 * transitions into onConnectivityChange.
 */
public class LiveQueryReceiver implements ConnectivityChangeListener {

    private static final String LOG_TAG = LiveQueryReceiver.class.getName();

    /**
     * Held weakly so the receiver does not keep the listener alive; get() returns null once the
     * listener is collected or resetListenerLiveQuery clears it.
     */
    private WeakReference<LiveQueryReceiverListener> listenerLiveQuery;

    /**
     * Each query is non-null from the moment its subscription is requested until a desabonnement
     * method or abonnementsAuxTablesDeJeuPerdus nulls it. A non-null value at the start of a new
     * round is unsubscribed first.
     */
    ParseQuery<ParseObject> requeteAbonnementCloudInteraction;
    ParseQuery<ParseObject> requeteAbonnementFinDePartie;
    ParseQuery<ParseObject> requeteAbonnementStickyPartie;
    ParseQuery<ParseObject> requeteAbonnementPartiesNonDemarrees;

    /**
     * Event handlers created once and registered again on every new subscription, so they outlive
     * individual subscription rounds and reconnections.
     */
    CallbackAbtCloudInteraction callbackAbtCloudInteraction = new CallbackAbtCloudInteraction();
    CallbackAbtFinDePartie callbackAbtFinDePartie = new CallbackAbtFinDePartie();
    CallbackAbtStickyPartie callbackAbtStickyPartie = new CallbackAbtStickyPartie();
    CallbackAbtPartiesNonDemarrees callbackAbtPartiesNonDemarrees = new CallbackAbtPartiesNonDemarrees();

    /**
     * Game-engine lifecycle state set by the public lifecycle methods; unePartieEstEnCours treats
     * both EnDemarrage and Demarre as a running game.
     */
    private EtatMoteurGraphique etatMoteurGraphique = EtatMoteurGraphique.JamaisDemarre;

    /**
     * Per-table outcome flags for the current round: OK after a successful subscribe, desabt after
     * an unsubscribe report, erreur after a failed subscribe. All are cleared together when a
     * round starts and when the connection is lost; the desabonnement methods also clear the OK
     * flag.
     */
    private boolean abtTableCloudInteractionOK = false;
    private boolean abtTableFinDePartieOK = false;
    private boolean abtTableStickyPartieOK = false;
    private boolean desabtTableFinDePartie = false;
    private boolean desabtTableStickyPartie = false;
    private boolean desabtTableCloudInteraction = false;
    private boolean erreurAbtTableFinDePartie = false;
    private boolean erreurAbtTableStickyPartie = false;
    private boolean erreurAbtTableCloudInteraction = false;
    /**
     * Start time in milliseconds of the latest game-table request, read only for elapsed-time
     * figures in the client callback logs. It stays 0 until the first request, so earlier logs
     * show the full epoch time.
     */
    static long tmStart;
    /**
     * True from when a game-table round is sent until every table has an OK or error outcome, or
     * the connection is lost; the reconnect paths check it so they do not start a second round on
     * top of a running one.
     */
    private boolean abtAuxTablesDeJeuEnCours = false;
    /**
     * Disconnected lets createParseLiveQueryClient build a new client. InProgress is set just
     * before connectIfNeeded, and Connected is set by the client callback. Disconnected is
     * restored on socket error, client disconnect or loss of internet.
     */
    private enum LiveQueryClientConnectionState{Disconnected, InProgress, Connected};
    private LiveQueryClientConnectionState parseLiveQueryClientConnectionState = LiveQueryClientConnectionState.Disconnected;
    /**
     * Set when game tables are requested before the client is connected;
     * onLiveQueryClientConnected consumes it and replays the request for idPartieAbonnement.
     */
    private boolean demandeAbtTablesDeJeuEnAttente = false;
    /**
     * Debounces loss handling: only the first of a LiveQuery error, a socket error or an offline
     * notification runs surPerteConnexion, until a successful connect resets it to false.
     */
    private boolean premiereErreurDeConnexion = false;
    /**
     * Guards the query fields and flags during subscribe, unsubscribe and reset; the synchronized
     * surAbonnementTable family locks the receiver object itself, which is a separate monitor.
     */
    private final Object requeteAbtLock = new Object();
    /**
     * Non-null while a reconnect check is scheduled, so repeated losses schedule at most one
     * check; the task sets it back to null when it runs.
     */
    private Timer timerReconnexion = null;

    /**
     * Replaced each time createParseLiveQueryClient runs in the Disconnected state, after the
     * previous instance is disconnected.
     */
    ParseLiveQueryClient parseLiveQueryClient = null;

    /**
     * Id of the game whose tables are wanted. Each subscribe request sets it and partieStoppee
     * clears it, and the reconnect and retry paths read it back to resubscribe.
     */
    String idPartieAbonnement = null;

    /**
     * Names the subscription an outcome report concerns; the outcome switches have no
     * PartiesNonDemarrees case, so reports for it change no flag.
     */
    public enum AbonnementTable {CloudInteraction, FinDePartie, StickyPartie, PartiesNonDemarrees}
    public enum EtatMoteurGraphique{JamaisDemarre, EnDemarrage, Demarre, Stoppe}

    /**
     * Application context kept statically; getInstance refuses to build the singleton until it is
     * set, and every connectivity check passes it.
     */
    private static Context context;

    /**
     * Throws until setContext has run; otherwise the first access to the holder class builds the
     * instance, which the class loader does exactly once.
     */
    public static LiveQueryReceiver getInstance() {
        if(context == null)
            throw new RuntimeException("LiveQueryReceiver::getInstance() mais context non initialisé");
        else
            return LiveQueryReceiver.LiveQueryReceiverInit.instance;
    }

    /**
     * Starts connecting at once and subscribes to connectivity changes, so the first successful
     * getInstance call already opens the socket.
     */
    private LiveQueryReceiver() {
        createParseLiveQueryClient(1);

        StickyAppConnectivityManager.addListener(this);
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    /**
     * Initialization-on-demand holder: the JVM initializes this class on first reference, giving
     * one lazily created instance without explicit locking.
     */
    private static class LiveQueryReceiverInit {
        private static final LiveQueryReceiver instance = new LiveQueryReceiver();
    }

    /**
     * Acts only in the Disconnected state, so calls made while connecting or connected are
     * ignored; idCaller only tags the log entry. Example: onConnectivityChange(true) while the
     * state is InProgress returns without building a client.
     */
    private void createParseLiveQueryClient(int idCaller) {
        StickyApp.logLocalEtFirebase( LOG_TAG, "LiveQueryClient - LiveQuery - ", "createParseLiveQueryClient (parseLiveQueryClientConnected : " + parseLiveQueryClientConnectionState + " - idCaller : " + idCaller + ")");
        if(this.parseLiveQueryClientConnectionState == LiveQueryClientConnectionState.Disconnected) {
            // Disconnects the previous client before the field is replaced by the new one.
            if (parseLiveQueryClient != null) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "  -> parseLiveQueryClient != null, disconnect");
                parseLiveQueryClient.disconnect();
            }

            URI parseServeurUri;
            try {
                // A malformed server URL is rethrown unchecked, so construction fails instead of
                // continuing without a client.
                parseServeurUri = new URI(ParseUtils.getWssServerUrl());
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(
                    parseServeurUri);
            // These callbacks write the shared connection state and flags without taking
            // requeteAbtLock, then drive resubscription.
            parseLiveQueryClient.registerListener(new ParseLiveQueryClientCallbacks() {
                @Override
                public void onLiveQueryClientConnected(ParseLiveQueryClient client) {
                    // Marking Connected lets lancerAbonnementCloudInteractionsPourPartie subscribe
                    // directly; clearing premiereErreurDeConnexion re-arms loss handling for the
                    // next failure.
                    parseLiveQueryClientConnectionState = LiveQueryClientConnectionState.Connected;
                    premiereErreurDeConnexion = false;
                    long tm2 = Calendar.getInstance().getTimeInMillis();
                    StickyApp.logLocalEtFirebase(LOG_TAG , "LiveQueryClient - LiveQuery - " , "LiveQueryReceiver : onLiveQueryClientConnected (" + (tm2 - tmStart) + " ms. Demande abt parties non démarrées");

                    // Requested on every connect; it does nothing while its query is non-null, and
                    // a connection loss nulls that query, so each new connection resubscribes the
                    // public-games feed.
                    lancerAbonnementPartiesNonDemarrees();

                    // The flag is cleared before the replay, and since the state is now Connected
                    // the replay subscribes instead of queuing again.
                    if(demandeAbtTablesDeJeuEnAttente) {
                        demandeAbtTablesDeJeuEnAttente = false;
                        if(idPartieAbonnement != null) {
                            StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ",  "  - une demande d'abt aux tables de jeu était en attente : on déclenche");
                            lancerAbonnementCloudInteractionsPourPartie(idPartieAbonnement, listenerLiveQuery.get());
                        }
                        else {
                            StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ",  "parseLiveQueryClient connecté avec demande abt mais idPartieAbonnement null");
                        }
                    }
                }

                @Override
                public void onLiveQueryClientDisconnected(ParseLiveQueryClient client, boolean userInitiated) {
                    // Only updates the state; unlike the error callbacks, nothing here schedules a
                    // reconnect.
                    parseLiveQueryClientConnectionState = LiveQueryClientConnectionState.Disconnected;
                    StickyApp.logLocalEtFirebase(LOG_TAG , "LiveQueryClient - LiveQuery - ", "LiveQueryReceiver : onLiveQueryClientDisconnected, userInitiated : " + userInitiated);
                }

                @Override
                public void onLiveQueryError(ParseLiveQueryClient client, LiveQueryException reason) {
                    long tm2 = Calendar.getInstance().getTimeInMillis();
                    StickyApp.logLocalEtFirebase(LOG_TAG , "LiveQueryClient - LiveQuery - ", "LiveQueryReceiver : onLiveQueryError (" + (tm2 - tmStart) + "ms.)");
                    // Only the first error since the last successful connect triggers loss
                    // handling; later ones are just logged. This path leaves the connection state
                    // unchanged.
                    if(!premiereErreurDeConnexion) {
                        premiereErreurDeConnexion = true;
                        surPerteConnexion(reason);
                    }
                }

                @Override
                public void onSocketError(ParseLiveQueryClient client, Throwable reason) {
                    // Setting Disconnected here lets the scheduled reconnect check build a fresh
                    // client.
                    parseLiveQueryClientConnectionState = LiveQueryClientConnectionState.Disconnected;
                    long tm2 = Calendar.getInstance().getTimeInMillis();
                    StickyApp.logLocalEtFirebase(LOG_TAG , "LiveQueryClient - LiveQuery - ", "LiveQueryReceiver : onSocketError (" + (tm2 - tmStart) + "ms.)");
                    if(!premiereErreurDeConnexion) {
                        premiereErreurDeConnexion = true;
                        surPerteConnexion(reason);
                    }
                }
            });

            // The state becomes InProgress before connecting, so requests arriving meanwhile are
            // queued as pending instead of building a second client.
            parseLiveQueryClientConnectionState = LiveQueryClientConnectionState.InProgress;
            parseLiveQueryClient.connectIfNeeded();
        }
    }

    @Override
    public void onConnectivityChange(boolean internetConnected) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQueryClient - LiveQuery - ", "onConnectivityChange, internet : " + internetConnected);
        // Going offline marks the client Disconnected and, once per failure streak, runs loss
        // handling, which resets subscriptions and schedules a reconnect check.
        if(!internetConnected) {
            parseLiveQueryClientConnectionState = LiveQueryClientConnectionState.Disconnected;
            if(!premiereErreurDeConnexion) {
                premiereErreurDeConnexion = true;
                surPerteConnexion("StickyAppConnectivityManager : onConnectivityChange, connection is lost.");
            }
        }
        else {
            // Rebuilds the client when disconnected, then restarts game-table subscriptions if a
            // game is running and no round is active; that request is queued as pending when the
            // client is still connecting.
            createParseLiveQueryClient(2);
            if(unePartieEstEnCours()) {
                if(!abtAuxTablesDeJeuEnCours) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQueryClient - LiveQuery - ", "onConnectiviyChange : connexion OK (état MG : " + etatMoteurGraphique + ")");
                    abonnementCloudInteractionsPourPartie(idPartieAbonnement, listenerLiveQuery.get());
                }
                else
                    StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQueryClient - LiveQuery - ", "onConnectiviyChange : connexion OK (état MG : " + etatMoteurGraphique + ") mais abt déjà en cours");
            }
            else
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQueryClient - LiveQuery - ", "onConnectiviyChange : connexion OK, mais MG stoppé.");
        }
    }

    /**
     * Entering EnDemarrage already counts as a running game, so connectivity and retry paths may
     * subscribe during engine start-up.
     */
    public void lancementPartieEnCours() {
        etatMoteurGraphique = EtatMoteurGraphique.EnDemarrage;
    }

    public void partieDemarree() {
        etatMoteurGraphique = EtatMoteurGraphique.Demarre;
    }

    /**
     * The game id is cleared first, then the three game tables are unsubscribed only when the
     * network is up; offline, the unsubscribe calls are skipped.
     */
    public void partieStoppee() {
        etatMoteurGraphique = EtatMoteurGraphique.Stoppe;
        idPartieAbonnement = null;

        if (StickyAppConnectivityManager.connectionAvailable(context)) {
            desabonnementStickyPartie();
            desabonnementCloudInteraction();
            desabonnementFinDePartie();
        }
    }

    /**
     * True for EnDemarrage or Demarre; JamaisDemarre and Stoppe mean no game-table subscriptions
     * are wanted.
     */
    private boolean unePartieEstEnCours() {
        return etatMoteurGraphique == EtatMoteurGraphique.Demarre || etatMoteurGraphique == EtatMoteurGraphique.EnDemarrage;
    }

    /**
     * Passes only the message of the throwable to the string overload.
     */
    private void surPerteConnexion(Throwable reason) {
        surPerteConnexion(reason.getMessage());
    }

    /**
     * Tells the listener whether internet is still available, resets every query and flag, then
     * schedules one reconnect check a second later unless one is already pending.
     */
    private void surPerteConnexion(String reason) {
        boolean internetAvailable = StickyAppConnectivityManager.connectionAvailable(context);
        if(listenerLiveQuery != null) {
            LiveQueryReceiverListener listener = listenerLiveQuery.get();
            if(listener != null) {
                listener.onSocketError(internetAvailable);
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQueryClient - LiveQuery - ", "LiveQueryReceiver : surPerteConnexion. Reason : " + reason + ". listener : " + listener.getClass().getSimpleName());
            }
            else
                StickyApp.logLocalEtFirebase(LOG_TAG , "LiveQueryClient - LiveQuery - ", "LiveQueryReceiver : surPerteConnexion mais listenerLiveQuery null. Reason : " + reason);
        }
        abonnementsAuxTablesDeJeuPerdus();
        if(timerReconnexion == null) {
            timerReconnexion = new Timer();
            timerReconnexion.schedule(new LiveQueryReceiver.CheckConnectionForReconnect(), 1000L);
        }
    }

    /**
     * Forgets the queries without calling unsubscribe; it runs after a connection loss. Nulling
     * the public-games query too makes the next connect subscribe it again.
     */
    private void abonnementsAuxTablesDeJeuPerdus() {
        synchronized (requeteAbtLock) {
            requeteAbonnementStickyPartie = null;
            abtTableStickyPartieOK = false;
            desabtTableStickyPartie = false;
            erreurAbtTableStickyPartie = false;

            StickyApp.log(LOG_TAG, "LiveQuery - ", "abonnementsAuxTablesDeJeuPerdus : reset requeteAbonnementCloudInteraction", false);
            requeteAbonnementCloudInteraction = null;
            abtTableCloudInteractionOK = false;
            desabtTableCloudInteraction = false;
            erreurAbtTableCloudInteraction = false;

            requeteAbonnementFinDePartie = null;
            abtTableFinDePartieOK = false;
            desabtTableFinDePartie = false;
            erreurAbtTableFinDePartie = false;

            requeteAbonnementPartiesNonDemarrees = null;
            abtAuxTablesDeJeuEnCours = false;
        }
    }

    /**
     * The listener must be non-null, since its class name is logged before it is stored.
     */
    public void setListenerLiveQuery(LiveQueryReceiverListener listener) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "setListenerLiveQuery : " + listener.getClass().getSimpleName());
        listenerLiveQuery = new WeakReference<LiveQueryReceiverListener>(listener);
    }

    /**
     * Clears the referent but keeps the WeakReference, so later get() calls return null. It needs
     * listenerLiveQuery to have been set by setListenerLiveQuery or a subscribe request, as the
     * field starts null.
     */
    public void resetListenerLiveQuery() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "resetListenerLiveQuery : " + listenerLiveQuery.getClass().getSimpleName());
        listenerLiveQuery.clear();
    }

    /**
     * Watches incomplete public StickyPartie rows whose dureeMaxDeJeu is at least the user's
     * median turn duration times 1000. Example: medianeDureeTourDeJeu 12.5 gives a threshold of
     * 12500.0. With no current user it does nothing and the query stays null, so the next connect
     * tries again.
     */
    private void lancerAbonnementPartiesNonDemarrees() {
        if(requeteAbonnementPartiesNonDemarrees == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("LiveQueryReceiver : demande d'abonnement parties non démarrées");
            StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", sb.toString());

            if(ParseUser.getCurrentUser() != null) {
                Double medianeJoueur = ParseUser.getCurrentUser().getDouble("medianeDureeTourDeJeu") * 1000.0;

                requeteAbonnementPartiesNonDemarrees = new ParseQuery<ParseObject>("StickyPartie");
                requeteAbonnementPartiesNonDemarrees.whereEqualTo("estComplete", false);
                requeteAbonnementPartiesNonDemarrees.whereEqualTo("isPublic", true); //On ne surveille que les parties publiques
                requeteAbonnementPartiesNonDemarrees.whereGreaterThanOrEqualTo("dureeMaxDeJeu", medianeJoueur);

                SubscriptionHandling<ParseObject> subscriptionHandling = parseLiveQueryClient.subscribe(requeteAbonnementPartiesNonDemarrees);
                subscriptionHandling.handleSubscribe(new PartiesNonDemarreesHandleSubscribeCallback(this));
                subscriptionHandling.handleError(new PartiesNonDemarreesHandleErrorCallback(this));
                subscriptionHandling.handleUnsubscribe(new PartiesNonDemarreesHandleUnsubscribeCallback(this));
                // CREATE reports a newly matching game, and LEAVE reports one that stops matching
                // the query, for example when it becomes complete.
                subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, callbackAbtPartiesNonDemarrees);
                subscriptionHandling.handleEvent(SubscriptionHandling.Event.LEAVE, callbackAbtPartiesNonDemarrees);
            }
        }
    }

    /**
     * Public entry point that delegates directly to the private subscribe routine.
     */
    public void abonnementCloudInteractionsPourPartie(String idPartie, LiveQueryReceiverListener listener) {
        lancerAbonnementCloudInteractionsPourPartie(idPartie, listener);
    }

    /**
     * Under requeteAbtLock, records the game id and the listener, then either subscribes the three
     * game tables on the connected client or marks the request pending and starts a connection if
     * none is underway.
     */
    private void lancerAbonnementCloudInteractionsPourPartie(String idPartie, LiveQueryReceiverListener listener) {
        synchronized (requeteAbtLock) {
            String idPartieAncienAbonnement = idPartieAbonnement;
            idPartieAbonnement = idPartie;

            StringBuilder sb = new StringBuilder();
            sb.append("LiveQueryReceiver : setListenerLiveQuery : ");
            if(listener != null)
                sb.append(listener.getClass().getSimpleName());
            else
                sb.append("null");
            StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", sb.toString());

            listenerLiveQuery = new WeakReference<LiveQueryReceiverListener>(listener);
            if (parseLiveQueryClientConnectionState == LiveQueryClientConnectionState.Connected) {
                abtAuxTablesDeJeuEnCours = true;

                // Leftover subscriptions from an earlier request are reported as non-fatal
                // exceptions and unsubscribed, so each old query is released before its field is
                // overwritten.
                if (requeteAbonnementCloudInteraction != null) {
                    StickyApp.log(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : demande d'abonnement CI alors qu'un abonnement est déjà en cours a la partie " + idPartieAncienAbonnement + " (et demande :" + idPartie + ")", false);
                    FirebaseCrashlytics.getInstance().recordException(new Exception("LiveQueryReceiver : demande d'abonnement CI alors qu'un abonnement est déjà en cours a la partie " + idPartieAncienAbonnement + " (et demande :" + idPartie + ")"));
                    desabonnementCloudInteraction();
                }
                if (requeteAbonnementFinDePartie != null) {
                    StickyApp.log(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : demande d'abonnement FdP alors qu'un abonnement est déjà en cours a la partie " + idPartieAncienAbonnement + " (et demande :" + idPartie + ")", false);
                    FirebaseCrashlytics.getInstance().recordException(new Exception("LiveQueryReceiver : demande d'abonnement FdP alors qu'un abonnement est déjà en cours a la partie " + idPartieAncienAbonnement + " (et demande :" + idPartie + ")"));
                    desabonnementFinDePartie();
                }
                if (requeteAbonnementStickyPartie != null) {
                    StickyApp.log(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : demande d'abonnement SP alors qu'un abonnement est déjà en cours a la partie " + idPartieAncienAbonnement + " (et demande :" + idPartie + ")", false);
                    FirebaseCrashlytics.getInstance().recordException(new Exception("LiveQueryReceiver : demande d'abonnement SP alors qu'un abonnement est déjà en cours a la partie " + idPartieAncienAbonnement + " (et demande :" + idPartie + ")"));
                    desabonnementStickyPartie();
                }

                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : demande d'abonnement partie " + idPartie);

                // A pointer-only object is enough for the idPartie comparisons; the StickyPartie
                // row itself is matched by its objectId string.
                ParseObject partie = ParseObject.createWithoutData("StickyPartie", idPartie);

                requeteAbonnementCloudInteraction = new ParseQuery<ParseObject>("CloudInteraction");
                requeteAbonnementCloudInteraction.whereEqualTo("idPartie", partie);
                requeteAbonnementFinDePartie = new ParseQuery<ParseObject>("FinDePartie");
                requeteAbonnementFinDePartie.whereEqualTo("idPartie", partie);
                requeteAbonnementStickyPartie = new ParseQuery<ParseObject>("StickyPartie");
                requeteAbonnementStickyPartie.whereEqualTo("objectId", idPartieAbonnement);

                tmStart = Calendar.getInstance().getTimeInMillis();

                // All nine flags are cleared so tousLesAbonnementsTraites waits for three fresh
                // outcomes from this round.
                abtTableCloudInteractionOK = false;
                desabtTableCloudInteraction = false;
                erreurAbtTableCloudInteraction = false;

                abtTableFinDePartieOK = false;
                desabtTableFinDePartie = false;
                erreurAbtTableFinDePartie = false;

                abtTableStickyPartieOK = false;
                desabtTableStickyPartie = false;
                erreurAbtTableStickyPartie = false;

                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "parseLiveQueryClient : demande d'abonnement (" + requeteAbonnementCloudInteraction + ")");

                // CloudInteraction and FinDePartie are watched for CREATE only, and the game's own
                // StickyPartie row for UPDATE only.
                SubscriptionHandling<ParseObject> subscriptionHandling = parseLiveQueryClient.subscribe(requeteAbonnementCloudInteraction);
                subscriptionHandling.handleSubscribe(new CloudInteractionHandleSubscribeCallback(this));
                subscriptionHandling.handleError(new CloudInteractionHandleErrorCallback(this));
                subscriptionHandling.handleUnsubscribe(new CloudInteractionHandleUnsubscribeCallback(this));
                subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, callbackAbtCloudInteraction);

                subscriptionHandling = parseLiveQueryClient.subscribe(requeteAbonnementFinDePartie);
                subscriptionHandling.handleSubscribe(new FinDePartieHandleSubscribeCallback(this));
                subscriptionHandling.handleError(new FinDePartieHandleErrorCallback(this));
                subscriptionHandling.handleUnsubscribe(new FinDePartieHandleUnsubscribeCallback(this));
                subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, callbackAbtFinDePartie);

                subscriptionHandling = parseLiveQueryClient.subscribe(requeteAbonnementStickyPartie);
                subscriptionHandling.handleSubscribe(new StickyPartieHandleSubscribeCallback(this));
                subscriptionHandling.handleError(new StickyPartieHandleErrorCallback(this));
                subscriptionHandling.handleUnsubscribe(new StickyPartieHandleUnsubscribeCallback(this));
                subscriptionHandling.handleEvent(SubscriptionHandling.Event.UPDATE, callbackAbtStickyPartie);
            } else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : demande d'abonnement aux tables de jeu mais parseLiveQueryClientConnected = false : set demandeAbtTablesDeJeuEnAttente");
                // Example: a request arrives while InProgress, so it is only queued and replayed
                // on connect; when Disconnected, a new client is also built here.
                demandeAbtTablesDeJeuEnAttente = true;
                if (parseLiveQueryClientConnectionState != LiveQueryClientConnectionState.InProgress)
                    createParseLiveQueryClient(4);

            }
        }
    }

    /**
     * Records one table's success and re-evaluates the round.
     */
    public synchronized void surAbonnementTable(LiveQueryReceiver.AbonnementTable tableAbonnee) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ",  "LiveQueryReceiver : surAbonnementTable : " + tableAbonnee);

        switch(tableAbonnee) {
            case FinDePartie:
                abtTableFinDePartieOK = true;
                surNouvelEtatAbonnementTable();
                break;
            case CloudInteraction:
                abtTableCloudInteractionOK = true;
                surNouvelEtatAbonnementTable();
                break;
            case StickyPartie:
                abtTableStickyPartieOK = true;
                surNouvelEtatAbonnementTable();
                break;
        }
    }

    /**
     * Records one table's subscribe failure and re-evaluates the round; the throwable is only
     * logged.
     */
    public synchronized void surErreurAbonnement(LiveQueryReceiver.AbonnementTable tableAbonnee, Throwable e) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : surErreurAbonnement. Reason : " + e.getMessage() + ". abonnementTable : " + tableAbonnee);


        switch(tableAbonnee) {
            case FinDePartie:
                erreurAbtTableFinDePartie = true;
                surNouvelEtatAbonnementTable();
                break;
            case CloudInteraction:
                erreurAbtTableCloudInteraction = true;
                surNouvelEtatAbonnementTable();
                break;
            case StickyPartie:
                erreurAbtTableStickyPartie = true;
                surNouvelEtatAbonnementTable();
                break;
        }
    }

    /**
     * Records an unsubscribe report for one table, which toutesLesTablesEnErreur counts like an
     * error.
     */
    public synchronized void surDesabonnementTable(LiveQueryReceiver.AbonnementTable tableAbonnee) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : surDesabonnementTable : " + tableAbonnee);

        switch(tableAbonnee) {
            case FinDePartie:
                desabtTableFinDePartie = true;
                surNouvelEtatAbonnementTable();
                break;
            case CloudInteraction:
                desabtTableCloudInteraction = true;
                surNouvelEtatAbonnementTable();
                break;
            case StickyPartie:
                desabtTableStickyPartie = true;
                surNouvelEtatAbonnementTable();
                break;
        }
    }

    /**
     * Waits until each table has an outcome, then picks a branch. Example: CI OK, FdP OK, SP error
     * makes tousLesAbonnementsTraites true, toutesLesTablesAbonnees false, and
     * toutesLesTablesEnErreur false because CI has neither flag; the mixed branch then
     * unsubscribes FdP and CI and resubscribes if a game runs.
     */
    private void surNouvelEtatAbonnementTable() {
        if(tousLesAbonnementsTraites()) {
            // The round is over, so the reconnect paths may start a new one from here on.
            abtAuxTablesDeJeuEnCours = false;
            if(toutesLesTablesAbonnees()) {
                if(unePartieEstEnCours()) {
                    if(listenerLiveQuery.get() != null) {
                        StickyApp.logLocalEtFirebase(LOG_TAG , "LiveQuery - ",  "LiveQueryReceiver : surNouvelEtatAbonnementTable, ttes les tables abonnées, etatMG : " + etatMoteurGraphique + " : on notifie le MG");
                        listenerLiveQuery.get().surAbonnementLQRActive();
                    }
                    else
                        FirebaseCrashlytics.getInstance().recordException(new Exception("LiveQueryReceiver : surNouvelEtatAbonnementTable, ttes les tables abonnées, etatMG : " + etatMoteurGraphique + " mais listenerLiveQuery null"));
                }
                else {
                    // The game stopped while the round was running, so the freshly made
                    // subscriptions are released instead of reported.
                    StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : surNouvelEtatAbonnementTable, ttes les tables abonnées, mais MG stoppé : on se désabonne");
                    desabonnementStickyPartie();
                    desabonnementCloudInteraction();
                    desabonnementFinDePartie();
                }
            }
            else if(toutesLesTablesEnErreur()) {
                if(unePartieEstEnCours()) {
                    if(listenerLiveQuery.get() != null) {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : surNouvelEtatAbonnementTable, ttes les tables en erreur, etatMG : " + etatMoteurGraphique + " : on se réabonne");
                        lancerAbonnementCloudInteractionsPourPartie(idPartieAbonnement, listenerLiveQuery.get());
                    }
                    else
                        FirebaseCrashlytics.getInstance().recordException(new Exception("LiveQueryReceiver : surNouvelEtatAbonnementTable, ttes les tables en erreur, etatMG : " + etatMoteurGraphique + " mais listenerLiveQuery null"));
                }
                else
                    StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : surNouvelEtatAbonnementTable, ttes les tables en erreur, MG stoppé : on ne fait rien");
            }
            else {
                // Mixed result: releases the successful subscriptions, then starts a new round
                // while a game is running.
                if(this.abtTableStickyPartieOK)
                    this.desabonnementStickyPartie();
                if(this.abtTableFinDePartieOK)
                    this.desabonnementFinDePartie();
                if(this.abtTableCloudInteractionOK)
                    this.desabonnementCloudInteraction();
                if(unePartieEstEnCours() && listenerLiveQuery.get() != null)
                    lancerAbonnementCloudInteractionsPourPartie(idPartieAbonnement, listenerLiveQuery.get());
            }
        }
    }

    /**
     * False while any table still lacks an OK or error outcome. Example: CI OK, FdP error and SP
     * with no report yet gives false, so the round keeps waiting.
     */
    private boolean tousLesAbonnementsTraites() {
        boolean abtTableCIOKOuErreur = this.abtTableCloudInteractionOK || this.erreurAbtTableCloudInteraction;
        boolean abtTableFDPOKOuErreur = this.abtTableFinDePartieOK || this.erreurAbtTableFinDePartie;
        boolean abtTableSPOKOuErreur = this.abtTableStickyPartieOK || this.erreurAbtTableStickyPartie;

        return abtTableCIOKOuErreur && abtTableFDPOKOuErreur && abtTableSPOKOuErreur;
    }

    /**
     * True only when all three OK flags are set.
     */
    private boolean toutesLesTablesAbonnees() {
        return this.abtTableCloudInteractionOK && this.abtTableFinDePartieOK & this.abtTableStickyPartieOK;
    }

    /**
     * True when each table has either an unsubscribe report or a subscribe error.
     */
    private boolean toutesLesTablesEnErreur() {
        boolean abtTableCIDesabtOuErreur = this.desabtTableCloudInteraction || this.erreurAbtTableCloudInteraction;
        boolean abtTableFDPDesabtOuErreur = this.desabtTableFinDePartie || this.erreurAbtTableFinDePartie;
        boolean abtTableSPDesabtOuErreur = this.desabtTableStickyPartie || this.erreurAbtTableStickyPartie;

        return abtTableCIDesabtOuErreur && abtTableFDPDesabtOuErreur && abtTableSPDesabtOuErreur;
    }

    /**
     * Runs once, one second after a loss, and first clears the timer field so a later loss can
     * schedule again. If the network is back, it rebuilds the client and, with a game running and
     * no active round, requests the game tables; because the new client is still InProgress, that
     * request is queued and replayed on connect. If the network is still down nothing is
     * rescheduled, and onConnectivityChange(true) takes over later.
     */
    private class CheckConnectionForReconnect extends TimerTask {
        @Override
        public void run() {
            timerReconnexion = null;
            if(StickyAppConnectivityManager.connectionAvailable(context)) {
                createParseLiveQueryClient(3);
                if(unePartieEstEnCours()) {
                    if(!abtAuxTablesDeJeuEnCours && parseLiveQueryClientConnectionState != LiveQueryClientConnectionState.Connected) {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ",  "LiveQueryReceiver : surPerteConnexion mais connexion OK (état MG : " + etatMoteurGraphique + ")");
                        abonnementCloudInteractionsPourPartie(idPartieAbonnement, listenerLiveQuery.get());
                    }
                }
                else
                    StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ",  "LiveQueryReceiver : surPerteConnexion mais connexion OK, mais MG stoppé : on ne s'abonne pas");
            }
        }
    }

    /**
     * Unsubscribes using the stored query, then clears it and the OK flag; the desabt flag is not
     * touched here. With no query recorded it only logs and reports a non-fatal exception.
     */
    public void desabonnementCloudInteraction() {
        synchronized (requeteAbtLock) {
            if(requeteAbonnementCloudInteraction != null) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ",  "parseLiveQueryClient : desabonnementCloudInteraction()");
                parseLiveQueryClient.unsubscribe(requeteAbonnementCloudInteraction);
                requeteAbonnementCloudInteraction = null;
                abtTableCloudInteractionOK = false;
            }
            else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : demande de désabonnement a CloudInteraction alors qu'aucun abonnement n'est en cours.");
                FirebaseCrashlytics.getInstance().recordException(new Exception("LiveQueryReceiver : demande de désabonnement a CloudInteraction alors qu'aucun abonnement n'est en cours."));
            }
        }
    }

    /**
     * Same pattern for FinDePartie: unsubscribe with the stored query, clear it and its OK flag,
     * or report the call as unexpected.
     */
    public void desabonnementFinDePartie() {
        synchronized (requeteAbtLock) {
            if(requeteAbonnementFinDePartie != null) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ",  "parseLiveQueryClient : desabonnementFinDePartie()");
                parseLiveQueryClient.unsubscribe(requeteAbonnementFinDePartie);
                requeteAbonnementFinDePartie = null;
                abtTableFinDePartieOK = false;
            }
            else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : demande de désabonnement a FinDePartie alors qu'aucun abonnement n'est en cours.");
                FirebaseCrashlytics.getInstance().recordException(new Exception("LiveQueryReceiver : demande de désabonnement a FinDePartie alors qu'aucun abonnement n'est en cours."));
            }
        }
    }

    /**
     * Same pattern for the game's StickyPartie row; the success log line reuses the FinDePartie
     * wording.
     */
    public void desabonnementStickyPartie() {
        synchronized (requeteAbtLock) {
            if(requeteAbonnementStickyPartie != null) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ",  "parseLiveQueryClient : desabonnementFinDePartie()");
                parseLiveQueryClient.unsubscribe(requeteAbonnementStickyPartie);
                requeteAbonnementStickyPartie = null;
                abtTableStickyPartieOK = false;
            }
            else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", "LiveQueryReceiver : demande de désabonnement a StickyPartie alors qu'aucun abonnement n'est en cours.");
                FirebaseCrashlytics.getInstance().recordException(new Exception("LiveQueryReceiver : demande de désabonnement a StickyPartie alors qu'aucun abonnement n'est en cours."));
            }
        }
    }
}
