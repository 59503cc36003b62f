/*
 * Seeds the local server with two accounts, a started StickyPartie for both, and two
 * CloudInteraction moves by the opponent, then logs in the first account. It writes the
 * recovery-worker preferences and installs the test WorkManager. Pausing and stopping the home
 * activity must enqueue the periodic RecupererCloudInteractionsWorker, whose WorkSpec is read back
 * from the WorkManager database and checked against those settings. doWork is then run directly,
 * and the local ObjectBox store must hold both moves for that game, ordered by server timestamp.
 * The @After logs out and restores the previous WorkManager delegate, because the Parse session
 * and WorkManagerImpl outlive a single test.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;
import com.alvabex.fantasyracing.TravauxEnTest;
import com.alvabex.fantasyracing.activities.accueil.AccueilV2;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.parse.ParseUser;

import io.objectbox.query.QueryBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Going to the background schedules the recovery of moves as set, and its run stores the pending moves. */
@RunWith(ObxRobolectricRunner.class)
public class RecupererCloudInteractionsWorkerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the WorkManagerImpl that was current before installerWorkManager replaced it; it stays
     * null if the test fails before the install.
     */
    private WorkManagerImpl precedent;

    @After
    public void remettre() {
        ParseUser.logOut();
        if (precedent != null) WorkManagerImpl.setDelegate(precedent);
    }

    private static JSONObject pointeur(String classe, String id) throws Exception {
        // Builds a Parse pointer in the REST format (__type Pointer, className, objectId), used to
        // link a move or a game to its _User and StickyPartie records.
        return new JSONObject().put("__type", "Pointer").put("className", classe).put("objectId", id);
    }

    /**
     * Posts one move and returns its server objectId. The client timestamp is 5 below the given
     * server timestamp, and idLocalSurSmartphone reuses the server timestamp to keep moves
     * distinct. For example, 1000 gives timestamp 995 and local id 1000.
     */
    private static String coup(String idPartie, String idJoueur, long timestampServeur) throws Exception {
        return ServeurLocal.requete("POST", "classes/CloudInteraction", new JSONObject().put("idPartie", pointeur("StickyPartie", idPartie))
                .put("idJoueur", pointeur("_User", idJoueur)).put("typeInteraction", 1).put("interaction", "deplacement")
                .put("jsonDonneesAssociees", "{}").put("timestamp", timestampServeur - 5).put("idLocalSurSmartphone", timestampServeur)
                .put("index", 0).put("estUneInteractionAutomatique", false).put("timestampServeur", timestampServeur)).getString("objectId");
    }

    @Test
    public void enArrierePlanLesCoupsEnAttenteSontRecuperesSelonLesReglages() throws Exception {
        String nom = ServeurLocal.nomUnique("recup");
        String idJoueur = ServeurLocal.creerCompte(nom, "Abcdefg1", null, null).getString("objectId");
        String idAdversaire = ServeurLocal.creerCompte(nom + "b", "Abcdefg1", null, null).getString("objectId");
        // A game already started, neither ended nor interrupted, whose active player is the
        // logged-in player and whose creator and second player is the opponent.
        String idPartie = ServeurLocal.requete("POST", "classes/StickyPartie", new JSONObject().put("nomPartie", "Course " + nom)
                .put("aDemarre", true).put("estTerminee", false).put("estInterrompue", false).put("indexJoueurActif", 4)
                .put("joueurActif", idJoueur).put("idCreateurPartie", idAdversaire).put("createurPartie", pointeur("_User", idAdversaire))
                .put("listeJoueurs", new JSONArray().put(pointeur("_User", idJoueur)).put(pointeur("_User", idAdversaire))))
                .getString("objectId");
        // Both moves belong to the opponent, with server timestamps 1000 and 2000, so their stored
        // order can be checked against those values.
        String premier = coup(idPartie, idAdversaire, 1000), second = coup(idPartie, idAdversaire, 2000);
        // The worker then runs with this player as the current Parse user.
        ParseUser.logIn(nom, "Abcdefg1");

        // Settings: every 30 min (index 3), Wi-Fi only, also on low battery.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_worker_recup_CIs_freq_key), "3")
                .putBoolean(app.getString(R.string.preference_worker_recup_CIs_wifi_key), true)
                .putBoolean(app.getString(R.string.preference_worker_recup_CIs_lowbattery_key), false).commit();
        precedent = TravauxEnTest.installerWorkManager(app);
        // Setting the activity up and then pausing and stopping it reproduces going to the
        // background, which is what schedules the recovery.
        Robolectric.buildActivity(AccueilV2.class).setup().pause().stop();
        // Advancing the main looper by a second runs anything the stop posted, including the
        // enqueueing of the work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        // The work is looked up by its unique name, and the first matching id is taken as the
        // request the home enqueued.
        List<WorkSpec.IdAndState> travaux = workManager.getWorkDatabase().workSpecDao().getWorkSpecIdAndStatesForName(RecupererCloudInteractionsWorker.WORK_NAME);
        WorkSpec travail = workManager.getWorkDatabase().workSpecDao().getWorkSpec(travaux.get(0).id);
        assertEquals(RecupererCloudInteractionsWorker.class.getName(), travail.workerClassName);
        assertEquals(TimeUnit.MINUTES.toMillis(30), travail.intervalDuration);
        // The 30 minute interval from the frequency setting comes with a 15 minute flex window.
        assertEquals(TimeUnit.MINUTES.toMillis(15), travail.flexDuration);
        // The Wi-Fi-only setting maps to an unmetered network constraint, and the low-battery
        // setting at false leaves no battery-not-low constraint.
        assertEquals(NetworkType.UNMETERED, travail.constraints.getRequiredNetworkType());
        assertFalse(travail.constraints.requiresBatteryNotLow());

        // doWork runs synchronously on the test thread with TravauxEnTest's parameters, bypassing
        // WorkManager's scheduling entirely.
        assertEquals(ListenableWorker.Result.success(), new RecupererCloudInteractionsWorker(app, TravauxEnTest.parametres()).doWork());
        // Stored moves are filtered by the game's online id, compared case-sensitively, and sorted
        // by ascending server timestamp, so the move stamped 1000 comes first.
        List<CloudInteraction> stockes = CloudInteraction.getBox().query()
                .equal(CloudInteraction_.stickyPartieOnlineId, idPartie, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(CloudInteraction_.timestampServeur).build().find();
        assertEquals(2, stockes.size());
        assertEquals(premier, stockes.get(0).getObjectId());
        assertEquals(second, stockes.get(1).getObjectId());
        // The second stored move keeps the opponent's id and its server timestamp, showing those
        // fields are copied from the server record.
        assertEquals(idAdversaire, stockes.get(1).getIdJoueur());
        assertEquals(2000, stockes.get(1).getTimestampServeur());
    }
}
