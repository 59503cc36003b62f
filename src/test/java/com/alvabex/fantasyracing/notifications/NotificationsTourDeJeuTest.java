/*
 * Checks turn notifications end to end under Robolectric against the local Parse server: accounts
 * and games are made through ServeurLocal, then the worker is run by hand or Parse pushes are
 * broadcast, and the posted notifications are read back from the shadow NotificationManager.
 * Broadcasts, whether from notification actions or from pushes, take effect only once the main
 * looper is idled.
 */
package com.alvabex.fantasyracing.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;
import com.alvabex.fantasyracing.TravauxEnTest;
import com.alvabex.fantasyracing.cloudcode.interfaces.work.VerificationTourDeJeuWorker;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Turn notifications from the periodic check against the local server, their delay and ignore actions. */
@RunWith(ObxRobolectricRunner.class)
public class NotificationsTourDeJeuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void deconnecter() {
        // Ends each test's Parse session so the next test starts logged out.
        ParseUser.logOut();
    }

    /** A started game on the server whose active player is idJoueur. */
    private static String partieAuTourDe(String idJoueur, String nomPartie) throws Exception {
        // The game is created started, neither ended nor interrupted, with idJoueur as its active
        // player; the returned objectId is the key later used to find its notification.
        return ServeurLocal.requete("POST", "classes/StickyPartie", new JSONObject().put("nomPartie", nomPartie).put("aDemarre", true)
                .put("estTerminee", false).put("estInterrompue", false).put("joueurActif", idJoueur).put("versionForceReset", 2))
                .getString("objectId");
    }

    private Notification notification(String idPartie) {
        // This relies on the app using the game id's hashCode as the notification id; a game with
        // no posted notification gives null, which the asserts read as not shown.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(idPartie.hashCode());
    }

    private void verifierTourDeJeu() {
        // doWork runs synchronously here, bypassing WorkManager's scheduling, so the notifications
        // are posted before the next line runs; any result but success fails the test.
        assertEquals(ListenableWorker.Result.success(), new VerificationTourDeJeuWorker(app, TravauxEnTest.parametres()).doWork());
    }

    @Test
    public void leWorkerNotifieChaquePartieOuCEstAuJoueurPuisRespecteRetarderEtIgnorer() throws Exception {
        String nom = ServeurLocal.nomUnique("tour");
        String idJoueur = ServeurLocal.creerCompte(nom, "Abcdefg1", null, null).getString("objectId");
        String idRetardee = partieAuTourDe(idJoueur, "Course " + nom);
        String idIgnoree = partieAuTourDe(idJoueur, "Rallye " + nom);
        // This game's active player is a second account, so the logged-in player must get no
        // notification for it.
        String idAutre = partieAuTourDe(ServeurLocal.creerCompte(nom + "b", "Abcdefg1", null, null).getString("objectId"), "Autre " + nom);
        ParseUser.logIn(nom, "Abcdefg1");

        // The app's start schedules the check.
        List<WorkInfo> travaux = WorkManager.getInstance(app).getWorkInfosForUniqueWork(VerificationTourDeJeuWorker.WORK_NAME).get();
        // Only the first entry is checked; an empty list would fail here with
        // IndexOutOfBoundsException.
        assertEquals(WorkInfo.State.ENQUEUED, travaux.get(0).getState());

        verifierTourDeJeu();
        assertEquals("À vous de jouer : Course " + nom, shadowOf(notification(idRetardee)).getContentTitle());
        assertEquals("À vous de jouer : Rallye " + nom, shadowOf(notification(idIgnoree)).getContentTitle());
        assertNull(notification(idAutre));

        // Actions: 0 play, 1 later, 2 ignore; each broadcast reaches NotificationsBroadcastReceiver and hides the notification.
        notification(idRetardee).actions[1].actionIntent.send();
        notification(idIgnoree).actions[2].actionIntent.send();
        // Without this idle, the action broadcasts would still be queued and both notifications
        // would still be shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification(idRetardee));
        assertNull(notification(idIgnoree));

        // A new check must not bring either notification back, so the delay and ignore choices are
        // remembered, not just the notifications cancelled.
        verifierTourDeJeu();
        assertNull(notification(idRetardee));
        assertNull(notification(idIgnoree));

        // Three hours later the delayed game is notified again, the ignored one never.
        List<NotificationTourDeJeu> liste = ReflectionHelpers.getField(GestionnaireNotifications.getInstance(), "listeNotificationsTourDeJeu");
        // Moving each saved delay timestamp back by DUREE_MASQUAGE makes the hiding period look
        // spent: a delay set at T now reads T minus DUREE_MASQUAGE. The ignored entry is shifted
        // too, so it must stay hidden for some other reason.
        for (NotificationTourDeJeu n : liste) n.timestampNotifRetardee -= NotificationTourDeJeu.DUREE_MASQUAGE;
        verifierTourDeJeu();
        assertEquals("À vous de jouer : Course " + nom, shadowOf(notification(idRetardee)).getContentTitle());
        assertNull(notification(idIgnoree));
    }

    @Test
    public void unPushParseAfficheLaNotificationDeSonType() throws Exception {
        String nom = ServeurLocal.nomUnique("push");
        ServeurLocal.creerCompte(nom, "Abcdefg1", null, null);
        ParseUser.logIn(nom, "Abcdefg1");
        String idTour = "tour" + nom, idNouvelle = "nouv" + nom;

        // The host's part: Parse's push service hands each push to the app's receiver as a broadcast.
        pousser(new JSONObject().put("idNotif", "TourDeJeu").put("typeMsg", "notification").put("objIdPartie", idTour)
                .put("nomPartie", "Course " + nom).put("versionForceReset", 1));
        pousser(new JSONObject().put("idNotif", "NouvellePartie").put("typeMsg", "data").put("objIdPartie", idNouvelle)
                .put("nomJoueur", "Bob"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("À vous de jouer : Course " + nom, shadowOf(notification(idTour)).getContentTitle());
        // A turn push gets the same three actions as the worker's turn notification.
        assertEquals(3, notification(idTour).actions.length);
        Notification nouvelle = notification(idNouvelle);
        assertEquals("Nouvelle partie !", shadowOf(nouvelle).getContentTitle());
        assertEquals("Bob a créé une partie. Rejoignez-la !", shadowOf(nouvelle).getContentText());
        // A NouvellePartie push goes to the channel for games not yet started, named by that
        // string resource.
        assertEquals(app.getString(R.string.CHANNEL_PARTIE_NON_DEMARREES_ID), nouvelle.getChannelId());

        // A data push that reaches a logged-out phone shows its notification too, with no receipt and no crash.
        ParseUser.logOut();
        pousser(new JSONObject().put("idNotif", "NouvellePartie").put("typeMsg", "data").put("objIdPartie", "deco" + nom)
                .put("nomJoueur", "Bob"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(notification("deco" + nom));
    }

    private void pousser(JSONObject donnees) {
        // Uses the action that Parse's push receiver listens for, limited to this package, with
        // the JSON as a string under com.parse.Data, the key that receiver reads.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", donnees.toString()));
    }
}
