/*
 * Runs end-to-end Robolectric tests in which several accounts made on the local server create,
 * join, start, play, watch and finish online games. Screens are reached by clicking a button,
 * taking the started intent from the application's queue, and building that activity. Direct REST
 * requests and cloud-function calls act as the other player's phone. Most waits go through
 * attendre, which polls a condition while advancing the main looper. Accounts are switched in the
 * same process with connecter, so one test can play each player's turn in turn. jouer reads
 * private fields of the game screen by reflection to decide where the next tap goes.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import androidx.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.BoutonsAffiches;
import com.alvabex.fantasyracing.HoteJobs;
import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;
import com.alvabex.fantasyracing.TravauxEnTest;
import com.alvabex.fantasyracing.activities.accueil.AccueilV2;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.ActivityCreerRejoindrePartie;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.resultatspartie.DetailsResultatsPartie;
import com.alvabex.fantasyracing.activities.utils.ProprietesGlobales;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.alvabex.fantasyracing.cloudcode.interfaces.work.VerificationTourDeJeuWorker;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import java.util.function.Predicate;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.LanceurDes;
import com.parse.ParseUser;
import java.time.Instant;
import io.objectbox.query.QueryBuilder;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant_;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.activities.cloud.championnats.ListeChampionnats;
import com.alvabex.fantasyracing.cloudcode.interfaces.findepartie.CallbackAbtFinDePartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;
import com.alvabex.fantasyracing.moteurdejeu.utils.PublicationFinDePartie;
import com.alvabex.fantasyracing.moteurdejeu.utils.PublicationFinDePartie_;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Online games created, joined, played and watched by two players against the local server. */
@RunWith(ObxRobolectricRunner.class)
@Config(shadows = HoteJobs.class)
public class PartiesEnLigneTest {

    /**
     * Checks the condition before each round, so a condition that is already true returns at once.
     * Otherwise it sleeps 50 ms and idles the main looper for 100 ms per round, so that
     * main-thread work posted by the screens runs between checks. It fails with "délai dépassé"
     * once 20 seconds have passed.
     */
    private static void attendre(BooleanSupplier condition) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Creates an account under a unique name built from the prefix, with the password that
     * connecter also uses, and with optional extra fields (null for none). It adds the username to
     * the server's answer, so the returned object carries both the name needed to log in and the
     * objectId that the tests read.
     */
    private static JSONObject joueur(String prefixe, JSONObject champs) throws Exception {
        String nom = ServeurLocal.nomUnique(prefixe);
        return ServeurLocal.creerCompte(nom, "Abcdefg1", null, champs).put("username", nom);
    }

    private static void connecter(JSONObject compte) throws Exception {
        // Logging out any current user first makes the login below switch "phones" cleanly when a
        // test moves from one player to the other.
        if (ParseUser.getCurrentUser() != null) ParseUser.logOut();
        ParseUser.logIn(compte.getString("username"), "Abcdefg1");
    }

    /** A cloud function called from another player's phone. */
    private static JSONObject fonction(String nom, JSONObject params) throws Exception {
        // Adds versionCode to the caller's params object before posting, so that object changes.
        // Only the "result" member of the answer is returned.
        return ServeurLocal.requete("POST", "functions/" + nom, params.put("versionCode", 999998)).getJSONObject("result");
    }

    private static JSONObject partie(String nomPartie) throws Exception {
        // The where clause is the JSON {"nomPartie": name}, URL-encoded. Names come from
        // nomUnique, so the first result is taken as the game. An empty result makes
        // getJSONObject(0) throw, which fails the test.
        String ou = URLEncoder.encode(new JSONObject().put("nomPartie", nomPartie).toString(), "UTF-8");
        return ServeurLocal.requete("GET", "classes/StickyPartie?where=" + ou, null).getJSONArray("results").getJSONObject(0);
    }

    /** A free-for-all game that another player creates, with its character 0. */
    private static String creerPartie(JSONObject createur, String nomPartie, int min, int max) throws Exception {
        // Uses 5 turns when none is given.
        return creerPartie(createur, nomPartie, min, max, 5);
    }

    private static String creerPartie(JSONObject createur, String nomPartie, int min, int max, int nbTours) throws Exception {
        // An empty board string stands for no custom board in the overloads that don't pass one.
        return creerPartie(createur, nomPartie, min, max, nbTours, "");
    }

    private static String creerPartie(JSONObject createur, String nomPartie, int min, int max, int nbTours, String plateau) throws Exception {
        // Creates a public "quotidienne" game with Integer.MAX_VALUE as the maximum play time, one
        // player per team, and no scroll (-1). The function's answer is ignored, and the game's
        // objectId is read back with a query on its name.
        fonction("creerPartie", new JSONObject().put("nomPartie", nomPartie).put("isPublic", true)
                .put("nbJoueursMin", min).put("nbJoueursMax", max).put("idCreateurPartie", createur.getString("objectId"))
                .put("typePartie", "quotidienne").put("idPersonnage", 0).put("dureeMaxDeJeu", Integer.MAX_VALUE)
                .put("nbToursDeJeu", nbTours).put("freqRepopObj", 2).put("plateauDeJeu", plateau).put("repopObj", "")
                .put("obj1", 0).put("obj2", 0).put("idParchemin", -1).put("jsonRegSpe", "[]").put("nbJoueursEquipe", 1));
        return partie(nomPartie).getString("objectId");
    }

    private static void rejoindre(JSONObject joueur, String idPartie, int idPersonnage) throws Exception {
        JSONObject reponse = fonction("ajouterJoueurAPartie", new JSONObject().put("idJoueur", joueur.getString("objectId"))
                .put("idPartie", idPartie).put("idPersonnage", idPersonnage).put("jsonRegSpe", "[]").put("idParchemin", -1));
        // Asserting error 0 here makes a refused join fail the test at once, instead of surfacing
        // later as a missing player.
        assertEquals(0, reponse.getInt("error"));
    }

    /** The screen that a home button starts, built from the intent the home made. */
    private static <T extends Activity> T ouvrirDepuisAccueil(int bouton, Class<T> classe) throws InterruptedException {
        // A fresh home screen is set up each time. The click only records a start intent, which
        // ouvrir then turns into a real activity.
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        accueil.findViewById(bouton).performClick();
        return ouvrir(accueil, classe);
    }

    private static <T extends Activity> T ouvrir(Activity depuis, Class<T> classe) throws InterruptedException {
        // The origin activity isn't read: the intent comes from the application-wide queue of
        // started activities, so any earlier screen's start can be picked up here.
        return Robolectric.buildActivity(classe, demarree(classe)).setup().get();
    }

    /** The next screen started for this class (the home also asks for the notification permission). */
    private static Intent demarree(Class<?> classe) throws InterruptedException {
        // A one-element array lets the lambda hand the intent back, since it can't assign a local
        // variable.
        Intent[] trouvee = new Intent[1];
        attendre(() -> {
            // Drains the queue until an intent names the wanted class. Intents for other classes
            // taken off on the way are dropped, so a later call can't find them.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(classe.getName())) {
                    trouvee[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return trouvee[0];
    }

    /** The row of a game in the list, once the server's answer has filled it. */
    private static View ligne(ListePartiesEnLigne liste, String idPartie) throws InterruptedException {
        // Waits until the list's pairs hold one whose first value is this id. That means the
        // server's answer has reached the activity.
        attendre(() -> liste.listeCouplesIdsParseStickyParties.stream().anyMatch(c -> c.first.equals(idPartie)));
        RecyclerView rv = liste.findViewById(R.id.act_liste_parties_en_ligne_rv);
        // The position comes from the adapter's own lookup of the id in that same list, so the row
        // and the data stay in step.
        int position = ((AdapterPartieEnEnLigne) rv.getAdapter()).recupererIndexPartieParId(idPartie, liste.listeCouplesIdsParseStickyParties);
        // Scrolling and then idling a second lays the row out. Without this,
        // findViewHolderForAdapterPosition returns null for a row off screen, and itemView then
        // throws.
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String toastApres(View bouton) throws InterruptedException {
        // Resetting first stops a toast from an earlier step from ending the wait below before the
        // click has had its effect.
        ShadowToast.reset();
        bouton.performClick();
        attendre(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void suivant(View page) {
        // The 2 seconds of looper time let the page change posted by the "next" click run before
        // the test reads the next page.
        page.findViewById(R.id.bd_creerpartie_infosgene_iv_suivant).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Confirms the list's generic dialog (start a game). */
    private static View oui(ListePartiesEnLigne liste) {
        // The OK button sits inside the list's generic popup view, so it is found through that
        // container.
        return liste.findViewById(R.id.act_mesparties_menupopup_generique).findViewById(R.id.menupopup_achat_parch_cl_oui);
    }

    @Test
    public void creerUnePartieQueLAutreJoueurVoit() throws Exception {
        JSONObject createur = joueur("createur", null);
        // The other player's turns are long: only games without a time limit suit him
        JSONObject autre = joueur("autre", new JSONObject().put("medianeDureeTourDeJeu", 2_000_000.5));
        // The creator uses the real creation screen. Min and max are set through the page 2
        // spinners, and the server then stores 8 and 9.
        connecter(createur);
        ActivityCreerRejoindrePartie ecran = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_creer, ActivityCreerRejoindrePartie.class);
        String nomPartie = ServeurLocal.nomUnique("partie");
        ((EditText) ecran.findViewById(R.id.act_creer_partie_et_nom_partie)).setText(nomPartie);
        suivant(ecran.findViewById(R.id.act_creer_rejoindre_cl_page_1));
        View page2 = ecran.findViewById(R.id.act_creer_rejoindre_cl_page_2);
        // More players at least than at most: the page says so
        ((Spinner) page2.findViewById(R.id.act_creer_partie_sp_nb_joueurs_min)).setSelection(2);
        // Each spinner change is followed by idling, so the selection listener runs before the
        // warning's visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page2.findViewById(R.id.act_creer_partie_tv_warning_nb_joueurs_incoherents).getVisibility());
        ((Spinner) page2.findViewById(R.id.act_creer_partie_sp_nb_joueurs_max)).setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, page2.findViewById(R.id.act_creer_partie_tv_warning_nb_joueurs_incoherents).getVisibility());
        suivant(page2);
        View page3 = ecran.findViewById(R.id.act_creer_rejoindre_cl_page_3_perso_1);
        assertEquals(View.VISIBLE, page3.getVisibility());
        page3.findViewById(R.id.bd_creerpartie_infosgene_iv_creer).performClick();
        ShadowLooper.idleMainLooper();
        // The toast is awaited after a click on the details button. Its text must be the
        // creation-success string, and the screen must finish afterwards.
        assertEquals(ecran.getString(R.string.creation_partie_ok), toastApres(ecran.findViewById(R.id.bd_details_partie_cl_creer)));
        assertTrue(ecran.isFinishing());
        JSONObject creee = partie(nomPartie);
        assertEquals(createur.getString("objectId"), creee.getString("idCreateurPartie"));
        assertEquals(8, creee.getInt("nbJoueursMin"));
        assertEquals(9, creee.getInt("nbJoueursMax"));

        // The other player's phone: LiveQuery tells it of the next game the creator makes, then of that game filling up
        connecter(autre);
        ShadowLog.reset();
        // Turning connectivity off and then on makes the receiver connect again while "autre" is
        // logged in. The wait then needs at least one log line under the subscribe-callback tag,
        // which ShadowLog.reset above cleared.
        LiveQueryReceiver.getInstance().onConnectivityChange(false);
        LiveQueryReceiver.getInstance().onConnectivityChange(true);
        attendre(() -> !ShadowLog.getLogsForTag("PartiesNonDemarreesHandleSubscribeCallback").isEmpty());
        // Reads the count of unstarted games before any change. The waits below need exactly one
        // more after a 2-to-2 game is created, then the starting count again once a third account
        // takes its second seat.
        int avant = ProprietesGlobales.getInstance().getListePartiesNonDemarrees();
        String deuxieme = creerPartie(createur, ServeurLocal.nomUnique("partie"), 2, 2);
        attendre(() -> ProprietesGlobales.getInstance().getListePartiesNonDemarrees() == avant + 1);
        rejoindre(joueur("troisieme", null), deuxieme, 1);
        attendre(() -> ProprietesGlobales.getInstance().getListePartiesNonDemarrees() == avant);

        // and the open games list asks the server for them
        ListePartiesEnLigne liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_rejoindre, ListePartiesEnLigne.class);
        // The first game, which has room from 8 to 9 players, must show a join button in the list
        // that the home's join button opens.
        assertEquals(View.VISIBLE, ligne(liste, creee.getString("objectId")).findViewById(R.id.adt_partie_en_ligne_bt_rejoindre).getVisibility());
    }

    @Test
    public void creerUnePartieSurUnPlateauPersonnalise() throws Exception {
        JSONObject createur = joueur("createur", null);
        String idCreateur = createur.getString("objectId");
        // A board of the creator's own, for 2 players and 2 turns
        String plateau = ServeurLocal.requete("POST", "classes/PlateauPerso", new JSONObject().put("idJoueur", idCreateur)
                .put("nom", "duel court").put("nbJoueurs", 2).put("nbTours", 2).put("toursRepop", "1").put("nbLignes", 16)
                .put("detailsCases", "C0-0,15")).getString("objectId");
        connecter(createur);
        ActivityCreerRejoindrePartie ecran = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_creer, ActivityCreerRejoindrePartie.class);
        // The home's check with the server brought the player's boards
        attendre(() -> !com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur.getInfosPlateauPerso(idCreateur).isEmpty());
        String nomPartie = ServeurLocal.nomUnique("partie");
        ((EditText) ecran.findViewById(R.id.act_creer_partie_et_nom_partie)).setText(nomPartie);
        ((Spinner) ecran.findViewById(R.id.act_creer_partie_sp_type_plateau)).setSelection(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ecran.getString(R.string.act_creer_partie_type_plateau_perso_details, "duel court", 2), ((Spinner) ecran.findViewById(R.id.act_creer_partie_sp_choix_plateau)).getSelectedItem());
        suivant(ecran.findViewById(R.id.act_creer_rejoindre_cl_page_1));
        // Page 2 shows the board's players and turns, fixed
        View page2 = ecran.findViewById(R.id.act_creer_rejoindre_cl_page_2);
        // With a custom board, the min spinner is gone and fixed texts show 2 players and 2 turns,
        // taken from the board.
        assertEquals(View.GONE, page2.findViewById(R.id.act_creer_partie_sp_nb_joueurs_min).getVisibility());
        assertEquals(ecran.getString(R.string.act_creer_partie_nb_joueurs_fixe, 2), ((android.widget.TextView) page2.findViewById(R.id.act_creer_partie_tv_nb_joueurs_fixe)).getText().toString());
        assertEquals(ecran.getString(R.string.act_creer_partie_nb_tours_fixe, 2), ((android.widget.TextView) page2.findViewById(R.id.act_creer_partie_nb_tours_fixe)).getText().toString());
        suivant(page2);
        View page3 = ecran.findViewById(R.id.act_creer_rejoindre_cl_page_3_perso_1);
        page3.findViewById(R.id.bd_creerpartie_infosgene_iv_creer).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ecran.getString(R.string.creation_partie_ok), toastApres(ecran.findViewById(R.id.bd_details_partie_cl_creer)));
        JSONObject creee = partie(nomPartie);
        // The server row keeps the board's id and copies its 2 players (as both min and max) and
        // its 2 turns.
        assertEquals(plateau, creee.getString("plateauDeJeu"));
        assertEquals(2, creee.getInt("nbJoueursMin"));
        assertEquals(2, creee.getInt("nbJoueursMax"));
        assertEquals(2, creee.getInt("nbToursDeJeu"));
    }

    @Test
    public void rejoindreUnePartieOuverteAvecUnPersonnage() throws Exception {
        JSONObject createur = joueur("createur", null), invite = joueur("invite", null);
        String nomPartie = ServeurLocal.nomUnique("partie");
        // A game for 2 to 3 players, so "invite" takes the second of up to three seats.
        String idPartie = creerPartie(createur, nomPartie, 2, 3);
        connecter(invite);
        ListePartiesEnLigne liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_rejoindre, ListePartiesEnLigne.class);
        ligne(liste, idPartie).findViewById(R.id.adt_partie_en_ligne_bt_rejoindre).performClick();
        // The join button on the row starts the creation screen, which opens directly on the
        // character page.
        ActivityCreerRejoindrePartie ecran = ouvrir(liste, ActivityCreerRejoindrePartie.class);
        View page = ecran.findViewById(R.id.act_creer_rejoindre_cl_page_3_perso_1);
        // The creator's character is no longer offered
        Spinner personnages = page.findViewById(R.id.bd_inscription_sp_personnage);
        // The spinner must hold 10 entries once the creator's character is left out. Position 3 is
        // then picked and confirmed.
        assertEquals(10, personnages.getCount());
        personnages.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(ecran.getString(R.string.act_liste_parties_en_ligne_confirm_ajout), toastApres(page.findViewById(R.id.bd_creerpartie_infosgene_iv_creer)));
        assertTrue(ecran.isFinishing());
        JSONObject rejointe = partie(nomPartie);
        JSONArray joueurs = rejointe.getJSONArray("listeJoueurs");
        assertEquals(2, joueurs.length());
        // The creator stays at index 0 in both arrays, and the joining player is appended at index
        // 1 of listeJoueurs and of personnages.
        assertEquals(invite.getString("objectId"), joueurs.getJSONObject(1).getString("objectId"));
        assertEquals(invite.getString("objectId"), rejointe.getJSONArray("personnages").getJSONObject(1).getString("id"));
    }

    @Test
    public void partiePleineDejaDemarreeOuManquantDeJoueurs() throws Exception {
        JSONObject createur = joueur("createur", null), invite = joueur("invite", null);
        // A 2-to-2 game with one free seat when "invite" opens its join screen. "rapide" then
        // fills it from the server side, so the join sent from the screen gets the maximum-players
        // error, and the screen stays open.
        String pleine = creerPartie(createur, ServeurLocal.nomUnique("pleine"), 2, 2);
        connecter(invite);
        ListePartiesEnLigne liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_rejoindre, ListePartiesEnLigne.class);
        ligne(liste, pleine).findViewById(R.id.adt_partie_en_ligne_bt_rejoindre).performClick();
        ActivityCreerRejoindrePartie ecran = ouvrir(liste, ActivityCreerRejoindrePartie.class);
        // Someone else takes the last seat meanwhile
        rejoindre(joueur("rapide", null), pleine, 1);
        assertEquals(ecran.getString(R.string.parse_erreur_nb_joueurs_max),
                toastApres(ecran.findViewById(R.id.act_creer_rejoindre_cl_page_3_perso_1).findViewById(R.id.bd_creerpartie_infosgene_iv_creer)));
        assertTrue(!ecran.isFinishing());

        // "demarree" is full at 2 of 2. "incomplete" has 2 of 3 players, below its minimum of 3.
        String demarree = creerPartie(createur, ServeurLocal.nomUnique("demarree"), 2, 2);
        rejoindre(invite, demarree, 1);
        String incomplete = creerPartie(createur, ServeurLocal.nomUnique("incomplete"), 3, 3);
        rejoindre(invite, incomplete, 1);
        connecter(createur);
        // The creator opens the same list class through the "mes parties" button, where the start
        // button is shown.
        liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_mes_parties, ListePartiesEnLigne.class);
        View demarrer = ligne(liste, demarree).findViewById(R.id.adt_partie_en_ligne_bt_demarrer);
        // The creator's other phone starts it first
        assertEquals(0, fonction("demarrerPartieMultiPersonnages", new JSONObject().put("idJoueur", createur.getString("objectId"))
                .put("idPartie", demarree).put("moteurVersion", 0)).getInt("error"));
        demarrer.performClick();
        assertEquals(liste.getString(R.string.parse_erreur_partie_deja_demarree), toastApres(oui(liste)));
        // A game short of players: the server refuses it too
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Called directly on the list for the 3-to-3 game, which has only 2 players. The dialog's
        // OK then reaches the server, and the server answers with the not-enough-players error.
        liste.lancerProcedureDemarrerPartie(incomplete, "incomplete", 0, false, 3, 3);
        assertEquals(liste.getString(R.string.parse_erreur_nb_joueurs_insuffisant), toastApres(oui(liste)));
    }

    private static void toucher(View plateau, float x, float y) {
        // A tap is a down and an up at the same point, 50 ms apart, with the same down time.
        long t = SystemClock.uptimeMillis();
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the middle of what the screen shows of a target; false when it shows none of it. */
    private static boolean toucher(View plateau, Predicate<SPoint> cible) {
        // Samples every second pixel across and down, starting below the top eighth of the view,
        // and taps the mean of the matching points. For example, matches at (10,100) and (14,104)
        // give a tap at (12,102). With no match it taps nothing and returns false.
        long sx = 0, sy = 0, n = 0;
        for (int y = plateau.getHeight() / 8; y < plateau.getHeight(); y += 2)
            for (int x = 0; x < plateau.getWidth(); x += 2)
                if (cible.test(new SPoint(x, y))) { sx += x; sy += y; n++; }
        if (n > 0) toucher(plateau, sx / n, sy / n);
        return n > 0;
    }

    /** Where a tap reaches the board: on no console, banner or panel of the game. */
    private static boolean surPlateau(MoteurGraphique jeu, SPoint point) {
        try {
            // pointIsNotOnGUIElement is private, so it is called by reflection. The point must
            // also lie outside the informative console. A reflection failure becomes an
            // AssertionError, so the test fails instead of tapping wrongly.
            Method libre = MoteurGraphique.class.getDeclaredMethod("pointIsNotOnGUIElement", SPoint.class);
            libre.setAccessible(true);
            return !jeu.getConsoleInformative().contientPoint(point) && (Boolean) libre.invoke(jeu, point);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object champ(Object objet, String nom) throws ReflectiveOperationException {
        // getDeclaredField only looks at the object's own runtime class, so a field declared in a
        // superclass is not found and throws.
        Field champ = objet.getClass().getDeclaredField(nom);
        champ.setAccessible(true);
        return champ.get(objet);
    }

    /**
     * One tap of the phone's player where the game asks for it: the dice (and their validation), "do nothing", the
     * horn, or the first case offered that the screen shows, after dragging the board toward one when it shows none.
     */
    private static void jouer(MoteurGraphique jeu) throws Exception {
        // The first child of the content frame is the view that receives the board's touch events.
        // Every tap below is sent to it.
        View plateau = ((ViewGroup) jeu.findViewById(android.R.id.content)).getChildAt(0);
        LanceurDes des = jeu.getLanceurDes();
        // While the dice are shown: during the result presentation, the validation sprite is
        // tapped when the screen shows part of it. In every other case the bottom-right point is
        // tapped, at 95% of the width and 5 px above the bottom (1026, 1915 on a 1080x1920 view).
        if (des.isIhmEstVisible()) {
            SSprite validation = (SSprite) champ(des, "spriteValidation");
            if (!(Boolean) champ(des, "phasePresentationDuResultat") || validation == null || !toucher(plateau, validation::contientPoint))
                toucher(plateau, plateau.getWidth() * 0.95f, plateau.getHeight() - 5);
            return;
        }
        // The action choice and horn panels get the same bottom-right tap, then the step ends.
        if (jeu.getAfficheurChoixAction().isIhmEstVisible() || jeu.getAfficheurChoixKlaxon().isIhmEstVisible()) {
            toucher(plateau, plateau.getWidth() * 0.95f, plateau.getHeight() - 5);
            return;
        }
        Object selectionneur = champ(jeu, "selectionneurCases");
        // When no case selection is running, the call does nothing. That lets the outer loops call
        // jouer on every round while waiting for the server.
        if (!(Boolean) champ(selectionneur, "selectionCasesEnCours")) return;
        // straight ahead first: no player is in the way there
        List<CaseSelectionnableInformations> offertes = new ArrayList<>((List<CaseSelectionnableInformations>) champ(selectionneur, "listeCasesSelectionnables"));
        // Sorting on a boolean puts false first, and the sort is stable. Cases whose allowed moves
        // print with "DeplacementY " come first, and those with a null list go last with the
        // others.
        offertes.sort(Comparator.comparing(o -> o.getListeMouvementsAutorises() == null || !o.getListeMouvementsAutorises().toString().contains("DeplacementY ")));
        for (CaseSelectionnableInformations offerte : offertes) {
            // A sample point counts only if the engine maps it to this case's coordinates and it
            // lies on the board. The first case with such a point is tapped, and the step ends.
            if (toucher(plateau, p -> offerte.getCoordonneesCase().equals(jeu.trouverCaseCliquee(p.getX(), p.getY())) && surPlateau(jeu, p))) return;
        }
        // towards the first case offered (above or below the middle of the view), from the lowest point of the board shown
        float pas = (offertes.get(0).getCoordonneesCase().getY() + 0.5f) * MoteurGraphique.HAUTEUR_CASE < ((Rect) champ(jeu, "rectSrcPlateau")).centerY()
                ? plateau.getHeight() * 0.04f : -plateau.getHeight() * 0.04f;
        // Climbs from the bottom middle pixel until the first point that is on the board, or until
        // row 0.
        int x = plateau.getWidth() / 2, y = plateau.getHeight() - 1;
        while (y > 0 && !surPlateau(jeu, new SPoint(x, y))) y--;
        // A downward drag starts five steps above that point so that it ends on it. An upward drag
        // starts on it. Either way the drag stays within the board shown.
        float depart = pas > 0 ? y - 5 * pas : y;
        long t = SystemClock.uptimeMillis();
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, depart, 0));
        // Five moves 20 ms apart, then the up at 120 ms, so the drag spans five steps (400 px at
        // 80 px a step).
        for (int i = 1; i <= 5; i++)
            plateau.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, depart + i * pas, 0));
        plateau.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, depart + 5 * pas, 0));
    }

    private static String joueurActif(String idPartie) throws Exception {
        // optString gives "" when the game has no active player, which then matches no account's
        // id.
        return ServeurLocal.requete("GET", "classes/StickyPartie/" + idPartie, null).optString("joueurActif");
    }

    @Test
    public void jouerUnePartieEnLigneADeux() throws Exception {
        JSONObject createur = joueur("createur", null), invite = joueur("invite", null);
        String nomPartie = ServeurLocal.nomUnique("partie");
        // A board of the creator's own: a chest far away, a wall in front of the first to play and nothing else on the way:
        // the last to play goes further, wins and publishes the end, while the next in turn is then the other player
        String plateau = ServeurLocal.requete("POST", "classes/PlateauPerso", new JSONObject().put("idJoueur", createur.getString("objectId"))
                .put("nom", "ligne droite").put("nbJoueurs", 2).put("nbTours", 1).put("nbLignes", 16).put("detailsCases", "C0-0,15#M0-0,1")).getString("objectId");
        // A one-turn game on the custom board, with min and max both 2, so it ends after each
        // player has had a turn.
        String idPartie = creerPartie(createur, nomPartie, 2, 2, 1, plateau);
        rejoindre(invite, idPartie, 1);
        // The players' settings: dice validated without a tap, fast replays
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.preference_validLancerDesAuto_key), true)
                .putString(RuntimeEnvironment.getApplication().getString(R.string.preference_vitessereplay_key), "2").commit();
        connecter(createur);
        ListePartiesEnLigne liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_mes_parties, ListePartiesEnLigne.class);
        ligne(liste, idPartie).findViewById(R.id.adt_partie_en_ligne_bt_demarrer).performClick();
        oui(liste).performClick();
        // The start confirmed in the list launches the game screen. Its intent is built into a
        // running activity, and the server's game must then hold idsSpritesPlateau.
        ActivityController<MoteurGraphique> jeu = Robolectric.buildActivity(MoteurGraphique.class, demarree(MoteurGraphique.class)).setup();
        assertTrue(partie(nomPartie).has("idsSpritesPlateau"));
        // Each phone plays while its player is the active one, then the other player's phone takes over
        for (int etape = 0; etape < 12 && !partie(nomPartie).optBoolean("estTerminee"); etape++) {
            String actif = joueurActif(idPartie);
            if (!actif.equals(ParseUser.getCurrentUser().getObjectId())) {
                // The other player's phone: its own account, no local copy of the game; the moves come from the server
                jeu.pause().stop().destroy();
                connecter(actif.equals(createur.getString("objectId")) ? createur : invite);
                liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_mes_parties, ListePartiesEnLigne.class);
                ligne(liste, idPartie).findViewById(R.id.adt_partie_en_ligne_iv_param).performClick();
                liste.findViewById(R.id.menupopup_partie_reset).performLongClick();
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                ligne(liste, idPartie).findViewById(R.id.adt_partie_en_ligne_bt_charger).performClick();
                jeu = Robolectric.buildActivity(MoteurGraphique.class, demarree(MoteurGraphique.class)).setup();
            }
            // The current phone taps every 300 ms, with matching looper time, until the active
            // player changes or the game ends. A time limit of 60 seconds applies to each player.
            for (long fin = System.currentTimeMillis() + 60_000; actif.equals(joueurActif(idPartie)) && !partie(nomPartie).optBoolean("estTerminee")
                    && System.currentTimeMillis() < fin; ) {
                Thread.sleep(300);
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
                jouer(jeu.get());
            }
        }
        // Three more seconds of real and looper time let the end-of-game requests finish before
        // the screen is destroyed.
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        jeu.pause().stop().destroy();
        assertTrue(partie(nomPartie).optBoolean("estTerminee"));
        // FinDePartie and CloudInteraction rows point to the game, so the where clause is a Parse
        // Pointer to StickyPartie, reused for both queries.
        String ou = URLEncoder.encode(new JSONObject().put("idPartie", new JSONObject().put("__type", "Pointer")
                .put("className", "StickyPartie").put("objectId", idPartie)).toString(), "UTF-8");
        // Exactly one end-of-game row may exist for the game, even though both phones ran in this
        // process.
        assertEquals(1, ServeurLocal.requete("GET", "classes/FinDePartie?where=" + ou, null).getJSONArray("results").length());
        // Both phones store the end (ranking points and gold): the publishing one from terminerPartie's answer, the other
        // from the FinDePartie that LiveQuery brings it. One process here: the other player logs in, the copy is emptied
        // of the results, and the server's row goes to the app's LiveQuery callback.
        long idLocal = StickyPartie.getBox().query().equal(StickyPartie_.onlineId, idPartie, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique().getId();
        Supplier<PublicationFinDePartie> fin = () -> PublicationFinDePartie.getBox().query().equal(PublicationFinDePartie_.stickyPartieId, idLocal).build().findUnique();
        Map<String, Integer> points = fin.get().getDetailsPointsClassement(), or = fin.get().getDetailsPOsGagnees();
        assertEquals(2, points.size());
        assertEquals(2, or.size());
        // Logs in whichever of the two accounts is not current, to act as the phone that did not
        // publish.
        connecter(ParseUser.getCurrentUser().getObjectId().equals(invite.getString("objectId")) ? createur : invite);
        // Both maps are emptied and saved, so the assertions below can only pass if the callback
        // refills them from the server's row.
        PublicationFinDePartie vide = fin.get();
        vide.getDetailsPointsClassement().clear();
        vide.getDetailsPOsGagnees().clear();
        PublicationFinDePartie.getBox().put(vide);
        // The callback is called directly, with a null first argument and the FinDePartie row
        // fetched through the Parse SDK.
        new CallbackAbtFinDePartie().onEvent(null, ParseQuery.getQuery("FinDePartie").whereEqualTo("idPartie", ParseObject.createWithoutData("StickyPartie", idPartie)).getFirst());
        assertEquals(points, fin.get().getDetailsPointsClassement());
        assertEquals(or, fin.get().getDetailsPOsGagnees());
        // The server must hold more than 4 move rows for the game.
        assertTrue(ServeurLocal.requete("GET", "classes/CloudInteraction?where=" + ou, null).getJSONArray("results").length() > 4);

        // The ranking of the finished game opens its results, and the game replays
        liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_mes_parties, ListePartiesEnLigne.class);
        // The ranking link opens a popup whose results entry starts the details screen. That
        // screen must list 2 rows, one per player.
        ligne(liste, idPartie).findViewById(R.id.adt_partie_en_ligne_tv_voir_classement).performClick();
        liste.findViewById(R.id.menupopup_partie_details_resultats).performClick();
        DetailsResultatsPartie resultats = ouvrir(liste, DetailsResultatsPartie.class);
        assertEquals(2, ((RecyclerView) resultats.findViewById(R.id.act_details_resultat_partie_rv)).getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ligne(liste, idPartie).findViewById(R.id.adt_partie_en_ligne_bt_replay).performClick();
        jeu = Robolectric.buildActivity(MoteurGraphique.class, demarree(MoteurGraphique.class)).setup();
        try {
            // Copied into a local that isn't reassigned, because jeu changes above and so can't be
            // used inside the lambda.
            ActivityController<MoteurGraphique> rejeu = jeu;
            attendre(() -> rejeu.get().getInfosTourCourant() != null);
        } finally {
            // The screen is destroyed even when the wait times out, so later tests don't start
            // with it still running.
            jeu.pause().stop().destroy();
        }
    }

    /** A tap on the turn notification of a started game loads the game on its screen, under the game's name. */
    @Test
    public void laNotificationDeTourChargeSaPartie() throws Exception {
        JSONObject createur = joueur("createur", null), invite = joueur("invite", null);
        String nomPartie = ServeurLocal.nomUnique("partie");
        // A one-turn 2-to-2 game, full and started, so the server has an active player to notify.
        String idPartie = creerPartie(createur, nomPartie, 2, 2, 1);
        rejoindre(invite, idPartie, 1);
        demarrer(createur, idPartie);
        // Logs in the active player, so the worker's check finds it is this phone's turn.
        connecter(joueurActif(idPartie).equals(createur.getString("objectId")) ? createur : invite);
        // The worker runs synchronously. Its notification is then looked up under the id
        // idPartie.hashCode().
        new VerificationTourDeJeuWorker(RuntimeEnvironment.getApplication(), TravauxEnTest.parametres()).doWork();
        Notification notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(idPartie.hashCode());
        // the phone has been on for longer than the list's guard against double taps
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The list is built from the intent that the notification's PendingIntent holds, as a tap
        // would deliver it. The next game screen it starts must carry the game's name as an extra.
        Robolectric.buildActivity(ListePartiesEnLigne.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        assertEquals(nomPartie, demarree(MoteurGraphique.class).getStringExtra(MoteurGraphique.EXTRA_NOM_PARTIE));
    }

    private static void demarrer(JSONObject createur, String idPartie) throws Exception {
        // Starts with the latest engine version's id. The earlier test that raced the list passed
        // 0.
        assertEquals(0, fonction("demarrerPartieMultiPersonnages", new JSONObject().put("idJoueur", createur.getString("objectId"))
                .put("idPartie", idPartie).put("moteurVersion", VersionsMoteurDeJeu.getDerniereVersion().getId())).getInt("error"));
    }

    private static JSONObject pointeur(String classe, String id) throws Exception {
        // Parse's REST form of a pointer, used for the championship's members.
        return new JSONObject().put("__type", "Pointer").put("className", classe).put("objectId", id);
    }

    @Test
    public void regarderLesPartiesDUnChampionnat() throws Exception {
        JSONObject a = joueur("champA", null), b = joueur("champB", null), spectateur = joueur("spectateur", null);
        String idPartie = creerPartie(a, ServeurLocal.nomUnique("partie"), 2, 2, 1);
        rejoindre(b, idPartie, 1);
        // The server's owner runs the championship and its games
        String nomChamp = ServeurLocal.nomUnique("Coupe");
        JSONArray membres = new JSONArray();
        for (JSONObject membre : new JSONObject[]{a, b, spectateur}) membres.put(pointeur("_User", membre.getString("objectId")));
        String idChamp = ServeurLocal.requete("POST", "classes/Championnat", new JSONObject().put("nom", nomChamp).put("public", true)
                .put("debute", true).put("termine", false).put("listeJoueurs", membres)
                .put("dateDebut", new JSONObject().put("__type", "Date").put("iso", Instant.now().minusSeconds(3600).toString()))
                .put("dateFin", new JSONObject().put("__type", "Date").put("iso", Instant.now().plusSeconds(86_400).toString()))).getString("objectId");
        // Linking the game to the championship before the start puts it in the championship's list
        // of games.
        ServeurLocal.requete("PUT", "classes/StickyPartie/" + idPartie, new JSONObject().put("idChampionnat", idChamp));
        demarrer(a, idPartie);

        connecter(spectateur);
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        // The championship button opens a popup, and its "mes championnats" entry starts the
        // championship list.
        accueil.findViewById(R.id.act_acc_v2_bt_champ).performClick();
        accueil.findViewById(R.id.act_acc_v2_popup_champ_mes_champ).performClick();
        ListeChampionnats championnats = ouvrir(accueil, ListeChampionnats.class);
        RecyclerView rv = championnats.findViewById(R.id.act_liste_championnats_rv);
        // The spectator belongs to one championship only, so the list must reach exactly one row
        // before its spectator button is clicked.
        attendre(() -> rv.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_champ_iv_bt_spectateur).performClick();
        ListePartiesEnLigne liste = ouvrir(championnats, ListePartiesEnLigne.class);
        // Watched, not played: neither join nor start
        View ligne = ligne(liste, idPartie);
        BoutonsAffiches.verifier(liste.findViewById(android.R.id.content), R.id.act_mesparties_iv_back, R.id.act_mesparties_iv_refresh);
        BoutonsAffiches.verifier(ligne, R.id.adt_partie_en_ligne_bt_masquer, R.id.adt_partie_en_ligne_iv_details_partie,
                R.id.adt_partie_en_ligne_bt_charger, R.id.adt_partie_en_ligne_bt_replay);
        // Neither join nor start may show for a spectator. Loading is then used to open the game.
        assertEquals(View.GONE, ligne.findViewById(R.id.adt_partie_en_ligne_bt_rejoindre).getVisibility());
        assertEquals(View.GONE, ligne.findViewById(R.id.adt_partie_en_ligne_bt_demarrer).getVisibility());
        ligne.findViewById(R.id.adt_partie_en_ligne_bt_charger).performClick();
        ActivityController<MoteurGraphique> jeu = Robolectric.buildActivity(MoteurGraphique.class, demarree(MoteurGraphique.class)).setup();
        try {
            // Waits until the current turn and its active player are known, so the taps below meet
            // the same screen states as a player's.
            attendre(() -> jeu.get().getInfosTourCourant() != null && jeu.get().getInfosTourCourant().getJoueurActif() != null);
            // The spectator's taps play nothing
            for (int i = 0; i < 20; i++) {
                Thread.sleep(250);
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
                jouer(jeu.get());
            }
            assertTrue(!jeu.get().isFinishing());
            // No move may be stored locally for this game, which shows that the spectator's taps
            // produced none.
            assertEquals(0, CloudInteraction.getBox().query().equal(CloudInteraction_.stickyPartieOnlineId, idPartie, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().count());
        } finally {
            jeu.pause().stop().destroy();
        }
    }

    @Test
    public void liveQueryApporteLeCoupEtLeTourDeLAutreTelephone() throws Exception {
        JSONObject moi = joueur("moi", null), autre = joueur("autre", null);
        String idPartie = creerPartie(moi, ServeurLocal.nomUnique("partie"), 2, 2, 1);
        rejoindre(autre, idPartie, 1);
        demarrer(moi, idPartie);
        connecter(moi);
        // A one-element array lets the listener, an inner class, flag the active subscription.
        boolean[] abonne = {false};
        LiveQueryReceiverListener ecouteur = new LiveQueryReceiverListener() {
            public void surAbonnementLQDebute() { }
            public void surAbonnementLQRActive() { abonne[0] = true; }
            public void surErreurAbonnementLQRActive(boolean reessayer) { }
            public void onSocketError(boolean reessayer) { }
        };
        // The game-in-progress call comes before the subscription to the game's moves. The wait
        // then needs the listener's active callback.
        LiveQueryReceiver.getInstance().lancementPartieEnCours();
        LiveQueryReceiver.getInstance().abonnementCloudInteractionsPourPartie(idPartie, ecouteur);
        try {
            attendre(() -> abonne[0]);
            // The other phone publishes a move, then hands the turn on
            assertEquals(0, fonction("ajouterInteraction", new JSONObject().put("idJoueur", autre.getString("objectId")).put("idPartie", idPartie)
                    .put("typeInteraction", 1).put("interaction", "CPLLD").put("jsonDonneesAssociees", "{}").put("timestamp", System.currentTimeMillis())
                    .put("idLocalSurSmartphone", 1).put("index", 0).put("estUneInteractionAutomatique", false)).getInt("error"));
            // LiveQuery must bring that move into the local box as exactly one row for this game.
            attendre(() -> CloudInteraction.getBox().query().equal(CloudInteraction_.stickyPartieOnlineId, idPartie, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().count() == 1);
            // Every parameter of the turn notice is a string. The "3" sent as active player index
            // is the value the local counter must reach.
            fonction("notifierJoueurTourDeJeu", new JSONObject().put("idJoueur", moi.getString("objectId")).put("idPartie", idPartie)
                    .put("notifMDJ", "true").put("indexJoueurActif", "3").put("timeZone", "1"));
            // Polls the local counter record for this game until it exists and its remote count
            // equals 3.
            attendre(() -> {
                CptNvJoueurEnInteractionDistant cpt = CptNvJoueurEnInteractionDistant.getBox().query()
                        .equal(CptNvJoueurEnInteractionDistant_.stickyPartieObjectId, idPartie, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                return cpt != null && cpt.getCptDistant() == 3;
            });
        } finally {
            // The receiver is a single shared instance, so stopping the game here, even after a
            // failed wait, keeps its subscription from reaching later tests.
            LiveQueryReceiver.getInstance().partieStoppee();
        }
    }
}
