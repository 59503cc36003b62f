/*
 * Drives the account screens through Robolectric against a running local Parse server: a home
 * activity is built, one of its buttons is clicked, and the started screen is built from the
 * intent the home recorded. Fields are filled, a button press starts asynchronous server work, and
 * attendre drains the main looper until a toast, a finished screen or a view state shows the
 * outcome. The server is then checked directly: users and installations through ServeurLocal's
 * REST requests, the reset mail through files the server process writes under its working
 * directory. ParseUser and ParseInstallation state is process-wide, so each test works on a name
 * from nomUnique.
 */
package com.alvabex.fantasyracing.activities.cloud.gestioncompte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;
import com.alvabex.fantasyracing.activities.accueil.AccueilV2;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** From the home screen, against the local server: create an account, log in and out, reset a password. */
@RunWith(ObxRobolectricRunner.class)
public class GestionCompteTest {

    /**
     * The condition is tested before any sleep, so one that already holds returns at once;
     * otherwise each round asserts the 20-second wall-clock deadline, runs every pending
     * main-looper task so callbacks posted from network threads reach the views, then sleeps 50
     * ms.
     */
    private static void attendre(String quoi, BooleanSupplier condition) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("délai dépassé : " + quoi, System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static AccueilV2 accueil() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // clicks reach live listeners.
        return Robolectric.buildActivity(AccueilV2.class).setup().get();
    }

    /** The screen that a home button starts, built from the intent the home made. */
    private static <T extends Activity> T ouvrirDepuisAccueil(AccueilV2 accueil, int bouton, Class<T> classe) {
        accueil.findViewById(bouton).performClick();
        // The peek leaves the request in the queue, which lets the login test take it again later
        // with getNextStartedActivityForResult to deliver the result; a screen started without a
        // result request would make this return null and the next line throw.
        Intent intent = shadowOf(accueil).peekNextStartedActivityForResult().intent;
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        // Built from the home's own intent, the screen receives whatever extras the home put in
        // it.
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    private static void saisir(Activity ecran, int id, String texte) {
        ((EditText) ecran.findViewById(id)).setText(texte);
    }

    /** Presses the button and waits for the toast with that message (the home may show its own toasts meanwhile). */
    private static void cliquerEtAttendreLeToast(Activity ecran, int bouton, int message) throws InterruptedException {
        // Clearing earlier toasts matters for a second press showing the same message: without it,
        // the toast from the first press would end the wait at once.
        ShadowToast.reset();
        ecran.findViewById(bouton).performClick();
        String attendu = ecran.getString(message);
        attendre(attendu, () -> ShadowToast.showedToast(attendu));
    }

    /** stubs/server of the checkout whose server answers ServeurLocal.URL (its mail stand-in writes there). */
    private static File dossierDuServeur() throws Exception {
        // For a server URL on port 1337 this gives "PARSE_PORT=1337"; a URL with no explicit port
        // gives getPort() == -1 and a marker no process carries.
        String port = "PARSE_PORT=" + new URL(ServeurLocal.URL).getPort();
        // Each numeric entry of Linux's /proc is a running process; entries whose files can't be
        // read are skipped by the checks below.
        for (File processus : new File("/proc").listFiles()) {
            File ligne = new File(processus, "cmdline"), environnement = new File(processus, "environ");
            // cmdline holds the arguments separated by NUL, so a process started as "node index.js
            // …" begins with "node\0index.js".
            if (processus.getName().matches("\\d+") && ligne.canRead() && environnement.canRead()
                    && new String(Files.readAllBytes(ligne.toPath())).startsWith("node\0index.js")) {
                // environ is a list of NUL-terminated KEY=VALUE entries; the leading NUL lets the
                // first entry match the same "\0PARSE_PORT=…\0" pattern as the others.
                String env = "\0" + new String(Files.readAllBytes(environnement.toPath()));
                // A server without a PARSE_PORT variable is taken to listen on 1337, so it is
                // chosen only when the wanted port is exactly 1337 (13370 does not end with
                // "=1337").
                if (env.contains("\0" + port + "\0") || (port.endsWith("=1337") && !env.contains("\0PARSE_PORT="))) {
                    // cwd is a link to the process's working directory; resolving it gives the
                    // real folder that later paths are built from.
                    return new File(processus, "cwd").getCanonicalFile();
                }
            }
        }
        throw new IllegalStateException("no server process");
    }

    private static JSONArray chercher(String chemin, JSONObject ou) throws Exception {
        // The where clause is JSON, URL-encoded; the result is the "results" array, empty when no
        // row matches.
        return ServeurLocal.requete("GET", chemin + "?where=" + URLEncoder.encode(ou.toString(), "UTF-8"), null).getJSONArray("results");
    }

    /** The push channels of this installation, as the server holds them. */
    private static String canauxSurLeServeur() {
        try {
            // The filter is the installation id of this process, the same value the login test
            // builds the channel name from.
            JSONArray resultats = chercher("installations", new JSONObject().put("installationId", ParseInstallation.getCurrentInstallation().getInstallationId()));
            // No row gives "", and a row without channels gives the text "null" from
            // String.valueOf; in both cases a contains check on a channel name is false.
            return resultats.length() == 0 ? "" : String.valueOf(resultats.getJSONObject(0).optJSONArray("channels"));
        } catch (Exception e) {
            // Checked exceptions are wrapped because this method runs inside BooleanSupplier
            // lambdas, which can't throw them.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void creerCompteLaCleBetaEstRefuseeEtAucunCompteNestCree() throws Exception {
        AccueilV2 accueil = accueil();
        CreerCompte ecran = ouvrirDepuisAccueil(accueil, R.id.act_acc_v2_back_bt_creer_compte, CreerCompte.class);
        String nom = ServeurLocal.nomUnique("beta");
        saisir(ecran, R.id.act_creer_compte_et_pseudo, nom);
        saisir(ecran, R.id.act_creer_compte_et_email, nom + "@exemple.org");
        saisir(ecran, R.id.act_creer_compte_et_mdp, "Abcdefg1");
        saisir(ecran, R.id.act_creer_compte_et_mdp_confirm, "Abcdefg1");
        // A key the server doesn't know, with every other field valid, so the refusal can only
        // come from the key check.
        saisir(ecran, R.id.act_creer_compte_et_betakey, "CLE-INCONNUE");
        cliquerEtAttendreLeToast(ecran, R.id.act_creer_compte_bt_creer, R.string.erreur_betakey_non_valide);
        // The loading view is hidden again after the refusal.
        assertEquals(View.GONE, ecran.findViewById(R.id.act_creer_compte_chgt).getVisibility());
        // The create button is back: a second press asks the server again.
        cliquerEtAttendreLeToast(ecran, R.id.act_creer_compte_bt_creer, R.string.erreur_betakey_non_valide);
        assertFalse(ecran.isFinishing());
        // The server holds no user with that name: the refusal came before any account was
        // written.
        assertEquals(0, chercher("users", new JSONObject().put("username", nom)).length());
        assertNull(ParseUser.getCurrentUser());
        // The back arrow is the way out: it finishes the screen that the refusal left open.
        ecran.findViewById(R.id.act_creercompte_iv_back).performClick();
        assertTrue(ecran.isFinishing());
    }

    @Test
    public void creerCompteLesSaisiesFautivesMontrentLeurMessage() {
        // No server wait is needed here: each expected toast is read straight after the click.
        CreerCompte ecran = ouvrirDepuisAccueil(accueil(), R.id.act_acc_v2_back_bt_creer_compte, CreerCompte.class);
        // pseudo, e-mail, password, confirmation: the message of the first check that fails
        String[][] cas = {
                {"", "", "", "", ecran.getString(R.string.act_creer_compte_erreur_pseudo)},
                {"abc", "a@b.fr", "Abcdefg1", "Abcdefg1", ecran.getString(R.string.act_creer_compte_erreur_pseudo)},
                {"ab#cd", "a@b.fr", "Abcdefg1", "Abcdefg1", ecran.getString(R.string.act_creer_compte_erreur_pseudo_diese)},
                {"abcd", "a@b", "Abcdefg1", "Abcdefg1", ecran.getString(R.string.act_creer_compte_erreur_email)},
                {"abcd", "a@b.fr", "Abcdefg1", "Abcdefg2", ecran.getString(R.string.act_creer_compte_erreur_mdp_non_confirme)},
                {"abcd", "a@b.fr", "abcdefg1", "abcdefg1", ecran.getString(R.string.act_creer_compte_erreur_mdp)},
                {"abcd", "a@b.fr", "Abcdef1", "Abcdef1", ecran.getString(R.string.act_creer_compte_erreur_mdp)},
        };
        // The same screen is reused for every row; all four fields are overwritten each time, so
        // no input carries over from the previous row.
        for (String[] c : cas) {
            saisir(ecran, R.id.act_creer_compte_et_pseudo, c[0]);
            saisir(ecran, R.id.act_creer_compte_et_email, c[1]);
            saisir(ecran, R.id.act_creer_compte_et_mdp, c[2]);
            saisir(ecran, R.id.act_creer_compte_et_mdp_confirm, c[3]);
            ShadowToast.reset();
            ecran.findViewById(R.id.act_creer_compte_bt_creer).performClick();
            // The rows pin the limits the screen enforces: all fields empty fails on the pseudo
            // first, a 3-letter pseudo fails where 4 letters pass, a 7-character password fails
            // where 8 pass, and an all-lowercase password fails.
            assertEquals(String.join(" ", c), c[4], ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, ecran.findViewById(R.id.act_creer_compte_chgt).getVisibility());
        }
    }

    @Test
    public void seConnecterLAccueilMontreNomEtOrPuisSeDeconnecter() throws Exception {
        String nom = ServeurLocal.nomUnique("connexion");
        // The account is made server-side with a gold balance of 345, the value the home must
        // later show.
        String objectId = ServeurLocal.creerCompte(nom, "Abcdefg1", null, new JSONObject().put("nbPOs", 345)).getString("objectId");
        AccueilV2 accueil = accueil();
        SeConnecter ecran = ouvrirDepuisAccueil(accueil, R.id.act_acc_v2_back_bt_connexion, SeConnecter.class);
        saisir(ecran, R.id.act_se_connecter_et_pseudo, nom);
        saisir(ecran, R.id.act_se_connecter_et_mdp, "Abcdefg1");
        ecran.findViewById(R.id.act_se_connecter_bt_se_connecter).performClick();
        // The login screen finishes itself once the server accepts the credentials.
        attendre("connexion", ecran::isFinishing);
        // Robolectric does not hand results back by itself: the request intent the home queued,
        // with the login screen's result code and data, goes to the home's result handler here.
        shadowOf(accueil).receiveResult(shadowOf(accueil).getNextStartedActivityForResult().intent,
                shadowOf(ecran).getResultCode(), shadowOf(ecran).getResultIntent());
        TextView nomJoueur = accueil.findViewById(R.id.act_acc_v2_tv_nom_joueur), or = accueil.findViewById(R.id.act_acc_v2_tv_po);
        assertEquals(nom, nomJoueur.getText().toString());
        // The balance is filled in after its own server round trip, hence a wait rather than a
        // direct check.
        attendre("solde 345", () -> or.getText().toString().equals("345"));
        // The push channel is the user's objectId directly followed by the installation id, e.g.
        // "abc" and "xyz" give "abcxyz".
        String canal = objectId + ParseInstallation.getCurrentInstallation().getInstallationId();
        attendre("abonnement " + canal, () -> canauxSurLeServeur().contains(canal));

        accueil.findViewById(R.id.act_acc_v2_iv_deco).performClick();
        // The logout text appearing marks the end of the asynchronous logout.
        attendre("déconnexion", () -> accueil.findViewById(R.id.act_acc_v2_tv_deco).getVisibility() == View.VISIBLE);
        assertNull(ParseUser.getCurrentUser());
        assertEquals(View.GONE, nomJoueur.getVisibility());
        assertEquals(View.VISIBLE, accueil.findViewById(R.id.act_acc_v2_cl_bt_connexion).getVisibility());
        // The unsubscription reaches the server asynchronously too, so it is polled the same way.
        attendre("désabonnement " + canal, () -> !canauxSurLeServeur().contains(canal));
    }

    @Test
    public void seConnecterAvecUnMauvaisMotDePasse() throws Exception {
        String nom = ServeurLocal.nomUnique("mauvaismdp");
        // No email: only the pseudo and password are checked in this test.
        ServeurLocal.creerCompte(nom, "Abcdefg1", null, null);
        SeConnecter ecran = ouvrirDepuisAccueil(accueil(), R.id.act_acc_v2_back_bt_connexion, SeConnecter.class);
        saisir(ecran, R.id.act_se_connecter_et_pseudo, nom);
        // The password differs from the account's only in its last digit.
        saisir(ecran, R.id.act_se_connecter_et_mdp, "Abcdefg2");
        cliquerEtAttendreLeToast(ecran, R.id.act_se_connecter_bt_se_connecter, R.string.erreur_login);
        assertFalse(ecran.isFinishing());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void mdpOublieUnEmailConnuRecoitLeMailDeReinitialisation() throws Exception {
        String nom = ServeurLocal.nomUnique("oubli"), email = nom + "@exemple.org";
        ServeurLocal.creerCompte(nom, "Abcdefg1", email, null);
        SeConnecter ecran = ouvrirDepuisAccueil(accueil(), R.id.act_acc_v2_back_bt_connexion, SeConnecter.class);
        // The reset is asked for the email field alone; the pseudo stays empty.
        saisir(ecran, R.id.act_se_connecter_et_email, email);
        cliquerEtAttendreLeToast(ecran, R.id.act_se_connecter_mdp_oublie, R.string.act_se_connecter_mdp_oublie_mail_envoye);
        // The server process found through /proc writes each mail as a file under .data/mails in
        // its working directory.
        File mails = new File(dossierDuServeur(), ".data/mails");
        attendre("mail à " + email, () -> {
            // list returns null while the folder doesn't exist yet; exactly one file is expected
            // because the address comes from a unique name.
            String[] fichiers = mails.list((d, f) -> f.endsWith("-" + email + ".txt"));
            return fichiers != null && fichiers.length == 1;
        });
    }

    @Test
    public void mdpOublieEmailVideOuInconnu() throws Exception {
        SeConnecter ecran = ouvrirDepuisAccueil(accueil(), R.id.act_acc_v2_back_bt_connexion, SeConnecter.class);
        // With the email field empty the screen shows its own message for that case.
        cliquerEtAttendreLeToast(ecran, R.id.act_se_connecter_mdp_oublie, R.string.erreur_mdp_oublie_email_vide);
        // A unique address no account uses, so the server can't know it.
        saisir(ecran, R.id.act_se_connecter_et_email, ServeurLocal.nomUnique("inconnu") + "@exemple.org");
        cliquerEtAttendreLeToast(ecran, R.id.act_se_connecter_mdp_oublie, R.string.erreur_mdp_oublie_email_invalide);
    }
}
