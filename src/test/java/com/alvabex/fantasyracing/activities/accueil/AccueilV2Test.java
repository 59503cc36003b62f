/*
 * Drives the home screen under Robolectric against the local server. It covers startup from the
 * launcher, the version check that shows gold, best player and daily bonus, the error shown when
 * no server answers, and where each button leads. Accounts are made through ServeurLocal and
 * logged in with the Parse SDK. Replies arrive on background threads, so attendre sleeps and idles
 * the main looper until a condition holds. Tests leave a logged-in Parse user behind, and one
 * repoints the server address and sets Parse up again before restoring the property.
 */
package com.alvabex.fantasyracing.activities.accueil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alvabex.fantasyracing.BoutonsAffiches;
import com.alvabex.fantasyracing.HostProviders;
import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.achats.Echoppe;
import com.alvabex.fantasyracing.activities.cloud.championnats.ListeChampionnats;
import com.alvabex.fantasyracing.activities.cloud.gestioncompte.CreerCompte;
import com.alvabex.fantasyracing.activities.cloud.gestioncompte.SeConnecter;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.ActivityCreerRejoindrePartie;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.ListePartiesEnLigne;
import com.alvabex.fantasyracing.activities.cloud.social.ListeUtilisateurs;
import com.alvabex.fantasyracing.activities.partiessauvegardees.PartiesSauvegardees;
import com.alvabex.fantasyracing.activities.preferences.Preferences;
import com.alvabex.fantasyracing.cloudcode.interfaces.work.VerificationTourDeJeuWorker;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdeson.MoteurDeSon;
import com.alvabex.fantasyracing.moteurdeson.MoteurDeSonHandler;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

@RunWith(ObxRobolectricRunner.class)
public class AccueilV2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds (the server's replies come back from background threads). */
    private static void attendre(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 100 rounds of 100 ms, about 10 seconds, and the asserts that
        // follow report the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Sleeping lets background threads post their results; idling then runs those results
            // on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String texte(AccueilV2 accueil, int id) {
        return ((TextView) accueil.findViewById(id)).getText().toString();
    }

    /**
     * Creates a fresh account, with optional extra _User fields, and logs in synchronously through
     * the Parse SDK. The current user is therefore set before any activity is built.
     */
    private ParseUser connecter(JSONObject champs) throws Exception {
        String nom = ServeurLocal.nomUnique("accueil");
        ServeurLocal.creerCompte(nom, "MotDePasse1", null, champs);
        return ParseUser.logIn(nom, "MotDePasse1");
    }

    @Test
    public void leLanceurDuManifesteDemarreLAppliEtAfficheLAccueilDeconnecte() throws Exception {
        // Uses the intent declared by the manifest's launcher entry, so this fails if the launcher
        // activity changes.
        Intent lanceur = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AccueilV2.class.getName(), lanceur.getComponent().getClassName());
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class, lanceur).setup().get();

        assertTrue(app instanceof StickyApp);
        // Startup is checked through its effects: ObjectBox is open, five notification channels
        // exist, and the turn check is queued as unique work.
        assertTrue(!ObjectBox.get().isClosed());
        assertEquals(5, app.getSystemService(NotificationManager.class).getNotificationChannels().size());
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(VerificationTourDeJeuWorker.WORK_NAME).get().get(0).getState());
        // The push channel subscription is saved on the server; the music plays in the foreground.
        attendre(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null
                && MoteurDeSon.getInstance(app).getPlayingMusicState() == MoteurDeSonHandler.PlayingMusicState.Playing);
        assertNotNull(ParseInstallation.getCurrentInstallation().getObjectId());
        assertTrue(ParseInstallation.getCurrentInstallation().getList("channels").contains(StickyApp.PUSH_NOTIFICATION_NEWS_CHANNEL));
        assertEquals(MoteurDeSonHandler.PlayingMusicState.Playing, MoteurDeSon.getInstance(app).getPlayingMusicState());

        // With nobody logged in, the disconnected label and the login button show, while the
        // player name and create-game button stay hidden.
        assertEquals(View.VISIBLE, accueil.findViewById(R.id.act_acc_v2_tv_deco).getVisibility());
        assertEquals(View.GONE, accueil.findViewById(R.id.act_acc_v2_tv_nom_joueur).getVisibility());
        assertEquals(View.VISIBLE, accueil.findViewById(R.id.act_acc_v2_cl_bt_connexion).getVisibility());
        assertEquals(View.GONE, accueil.findViewById(R.id.act_acc_v2_cl_bt_creer).getVisibility());
    }

    @Test
    public void laVerificationDeVersionAfficheLeSoldeLesMeilleursJoueursEtLeBonus() throws Exception {
        // A bonus pending before the player logs in from the home (SeConnecter makes its own version check first)
        String nom = ServeurLocal.nomUnique("accueil");
        // Starts at 320 gold with a pending bonus of 30, so the balance expected after the check
        // is 320 + 30 = 350.
        ServeurLocal.creerCompte(nom, "MotDePasse1", null, new JSONObject().put("nbPOs", 320).put("bonusJournalier", 30).put("score", 1));
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        accueil.findViewById(R.id.act_acc_v2_back_bt_connexion).performClick();
        // The home starts SeConnecter for a result. The captured intent is used both to build that
        // screen and to deliver its result back.
        Intent demande = shadowOf(accueil).getNextStartedActivityForResult().intent;
        SeConnecter connexion = Robolectric.buildActivity(SeConnecter.class, demande).setup().get();
        ((EditText) connexion.findViewById(R.id.act_se_connecter_et_pseudo)).setText(nom);
        ((EditText) connexion.findViewById(R.id.act_se_connecter_et_mdp)).setText("MotDePasse1");
        connexion.findViewById(R.id.act_se_connecter_bt_se_connecter).performClick();
        // SeConnecter finishes once the login answer arrives; only then are its result code and
        // data final.
        attendre(connexion::isFinishing);
        // Robolectric does not pass results between activities on its own, so the result is handed
        // to the home by hand with the request it made.
        shadowOf(accueil).receiveResult(demande, shadowOf(connexion).getResultCode(), shadowOf(connexion).getResultIntent());
        ParseUser joueur = ParseUser.getCurrentUser();
        // The gold view reads 350 only after the home's own version check has credited the bonus.
        attendre(() -> texte(accueil, R.id.act_acc_v2_tv_po).equals("350"));

        assertEquals("350", texte(accueil, R.id.act_acc_v2_tv_po));
        assertEquals(joueur.getUsername(), texte(accueil, R.id.act_acc_v2_tv_nom_joueur));
        View bonus = accueil.findViewById(R.id.activity_accueil_menupopup_generique);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        // The expected text is built from the same string resource, so only the numbers are
        // checked: a bonus of 30 on 320 gives 350.
        assertEquals(String.format(accueil.getString(R.string.act_accueil_bd_bonus_journalier_corps), 30, 320, 30, 350),
                ((TextView) bonus.findViewById(R.id.menupopup_generique_content)).getText().toString());
        // The bonus is paid once (the home's next check finds none); the best player is the one the server names.
        JSONObject reponse = ServeurLocal.requete("POST", "functions/verifierVersionAppEstAJour",
                new JSONObject().put("objectId", joueur.getObjectId()).put("time", 1)).getJSONObject("result").getJSONObject("result");
        // A second check made straight on the server still gives 350 and no bonusJournalier, so
        // the home's check consumed the bonus.
        assertEquals(350, reponse.getInt("nbPOs"));
        assertTrue(!reponse.has("bonusJournalier"));
        // Expects act_accueil_v2_cest_toi when the server's best player is this account, and
        // otherwise that player's name.
        assertEquals(reponse.getString("objIdMeilleurJoueur").equals(joueur.getObjectId())
                ? accueil.getString(R.string.act_accueil_v2_cest_toi) : reponse.getString("nomMeilleurJoueur"),
                texte(accueil, R.id.act_acc_v2_tv_cps));
        // The score is shown as the number followed by " PC".
        assertEquals(reponse.getInt("scoreMeilleurJoueur") + " PC", texte(accueil, R.id.act_acc_v2_tv_cps_pc));
    }

    @Test
    public void sansServeurLaVerificationAfficheLErreur() throws Exception {
        // The account is made and logged in while the working server address is still set.
        connecter(null);
        String url = System.getProperty("fantasyracing.server.url");
        // Port 0 makes the OS pick a free port. Closing the socket at once leaves a port where
        // nothing listens, so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("fantasyracing.server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/parse/");
        }
        try {
            // Parse is set up again after the property changes, so the home's calls go to the dead
            // port.
            HostProviders.parseNonInitialise();
            StickyApp.initializeParse(app);
            AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
            // Waits for any toast, since the error arrives asynchronously from the failed
            // connection.
            attendre(() -> ShadowToast.getTextOfLatestToast() != null);

            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Erreur : "));
            // The loading popup must be hidden again after the failure.
            assertEquals(View.GONE, accueil.findViewById(R.id.activity_accueil_menupopup_chargement).getVisibility());
        } finally {
            // Restored in finally, even when an assertion fails, because system properties are
            // shared by every test in the JVM.
            System.setProperty("fantasyracing.server.url", url);
        }
    }

    /**
     * Clicks each button in turn and idles between clicks, so a popup opened by the first click is
     * live before its entry is clicked. It then checks the next started activity's class and, when
     * extra is given, that boolean extra's value.
     */
    private static void ouvre(AccueilV2 accueil, Class<?> ecran, String extra, boolean valeur, int... boutons) {
        for (int bouton : boutons) {
            accueil.findViewById(bouton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity takes intents off Robolectric's queue in order, so each call sees
        // the screen opened by this round of clicks.
        Intent intent = shadowOf(accueil).getNextStartedActivity();
        assertEquals(ecran.getName(), intent.getComponent().getClassName());
        // Defaulting to !valeur makes a missing extra fail instead of passing by chance.
        if (extra != null) assertEquals(extra, valeur, intent.getBooleanExtra(extra, !valeur));
    }

    @Test
    public void chaqueBoutonOuvreSonEcranEtQuitterFerme() throws Exception {
        // Logged in, because the first test shows the create-game button hidden for a disconnected
        // player.
        connecter(null);
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        // Every button of the home and of its two popups shows its picture
        BoutonsAffiches.verifier(accueil.findViewById(android.R.id.content), R.id.act_acc_v2_iv_deco, R.id.act_acc_v2_iv_bourse,
                R.id.act_acc_v2_iv_param, R.id.act_acc_v2_iv_son, R.id.act_acc_v2_iv_discord, R.id.act_acc_v2_iv_close,
                R.id.act_acc_v2_back_bt_creer_compte, R.id.act_acc_v2_back_bt_connexion, R.id.act_acc_v2_back_bt_creer,
                R.id.act_acc_v2_back_bt_rejoindre, R.id.act_acc_v2_back_bt_mes_parties, R.id.act_acc_v2_bt_parties_locales,
                R.id.act_acc_v2_bt_parties_svg, R.id.act_acc_v2_bt_champ, R.id.act_acc_v2_bt_joueurs,
                R.id.act_acc_v2_popup_champ_mes_champ, R.id.act_acc_v2_popup_champ_s_inscrire,
                R.id.act_acc_v2_popup_joueurs_liste, R.id.act_acc_v2_popup_joueurs_cps, R.id.act_acc_v2_popup_joueurs_1v1);
        String ouvertes = ListePartiesEnLigne.INTENT_EXTRA_INIT_PARTIES_OUVERTES_A_LINSCRIPTION;
        String champOuverts = ListeChampionnats.INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION;

        ouvre(accueil, SeConnecter.class, null, false, R.id.act_acc_v2_back_bt_connexion);
        ouvre(accueil, CreerCompte.class, null, false, R.id.act_acc_v2_back_bt_creer_compte);
        ouvre(accueil, MoteurGraphique.class, null, false, R.id.act_acc_v2_bt_parties_locales);
        ouvre(accueil, PartiesSauvegardees.class, null, false, R.id.act_acc_v2_bt_parties_svg);
        // Join and my games open the same list; the extra tells them apart, with true meaning
        // games open for sign-up.
        ouvre(accueil, ListePartiesEnLigne.class, ouvertes, true, R.id.act_acc_v2_back_bt_rejoindre);
        ouvre(accueil, ListePartiesEnLigne.class, ouvertes, false, R.id.act_acc_v2_back_bt_mes_parties);
        ouvre(accueil, ActivityCreerRejoindrePartie.class, null, false, R.id.act_acc_v2_back_bt_creer);
        // The championship and players buttons first open a popup; the second id is the popup
        // entry that starts the screen.
        ouvre(accueil, ListeChampionnats.class, champOuverts, false, R.id.act_acc_v2_bt_champ, R.id.act_acc_v2_popup_champ_mes_champ);
        ouvre(accueil, ListeChampionnats.class, champOuverts, true, R.id.act_acc_v2_bt_champ, R.id.act_acc_v2_popup_champ_s_inscrire);
        ouvre(accueil, ListeUtilisateurs.class, null, false, R.id.act_acc_v2_bt_joueurs, R.id.act_acc_v2_popup_joueurs_liste);
        // The two ranking entries open ListeUtilisateurs with EXTRA_AFFICHER_CLASSEMENT_1V1 set to
        // false and to true.
        ouvre(accueil, ListeUtilisateurs.class, ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT_1V1, false, R.id.act_acc_v2_bt_joueurs, R.id.act_acc_v2_popup_joueurs_cps);
        ouvre(accueil, ListeUtilisateurs.class, ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT_1V1, true, R.id.act_acc_v2_bt_joueurs, R.id.act_acc_v2_popup_joueurs_1v1);
        ouvre(accueil, Echoppe.class, null, false, R.id.act_acc_v2_iv_bourse);
        ouvre(accueil, Preferences.class, null, false, R.id.act_acc_v2_iv_param);

        // Close finishes the home itself rather than starting another screen.
        accueil.findViewById(R.id.act_acc_v2_iv_close).performClick();
        assertTrue(accueil.isFinishing());
    }
}
