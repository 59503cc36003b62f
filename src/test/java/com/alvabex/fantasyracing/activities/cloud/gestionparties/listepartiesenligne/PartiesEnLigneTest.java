package com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;
import com.alvabex.fantasyracing.activities.accueil.AccueilV2;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.ActivityCreerRejoindrePartie;
import com.alvabex.fantasyracing.activities.utils.ProprietesGlobales;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Jobs 10 to 13: online games created, joined, played and watched by two players against the local server. */
@RunWith(ObxRobolectricRunner.class)
public class PartiesEnLigneTest {

    private static void attendre(BooleanSupplier condition) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static JSONObject joueur(String prefixe, JSONObject champs) throws Exception {
        String nom = ServeurLocal.nomUnique(prefixe);
        return ServeurLocal.creerCompte(nom, "Abcdefg1", null, champs).put("username", nom);
    }

    private static void connecter(JSONObject compte) throws Exception {
        if (ParseUser.getCurrentUser() != null) ParseUser.logOut();
        ParseUser.logIn(compte.getString("username"), "Abcdefg1");
    }

    /** A cloud function called from another player's phone. */
    private static JSONObject fonction(String nom, JSONObject params) throws Exception {
        return ServeurLocal.requete("POST", "functions/" + nom, params.put("versionCode", 999998)).getJSONObject("result");
    }

    private static JSONObject partie(String nomPartie) throws Exception {
        String ou = URLEncoder.encode(new JSONObject().put("nomPartie", nomPartie).toString(), "UTF-8");
        return ServeurLocal.requete("GET", "classes/StickyPartie?where=" + ou, null).getJSONArray("results").getJSONObject(0);
    }

    /** A free-for-all game that another player creates, with its character 0. */
    private static String creerPartie(JSONObject createur, String nomPartie, int min, int max) throws Exception {
        fonction("creerPartie", new JSONObject().put("nomPartie", nomPartie).put("isPublic", true)
                .put("nbJoueursMin", min).put("nbJoueursMax", max).put("idCreateurPartie", createur.getString("objectId"))
                .put("typePartie", "quotidienne").put("idPersonnage", 0).put("dureeMaxDeJeu", Integer.MAX_VALUE)
                .put("nbToursDeJeu", 5).put("freqRepopObj", 2).put("plateauDeJeu", "").put("repopObj", "")
                .put("obj1", 0).put("obj2", 0).put("idParchemin", -1).put("jsonRegSpe", "[]").put("nbJoueursEquipe", 1));
        return partie(nomPartie).getString("objectId");
    }

    private static void rejoindre(JSONObject joueur, String idPartie, int idPersonnage) throws Exception {
        JSONObject reponse = fonction("ajouterJoueurAPartie", new JSONObject().put("idJoueur", joueur.getString("objectId"))
                .put("idPartie", idPartie).put("idPersonnage", idPersonnage).put("jsonRegSpe", "[]").put("idParchemin", -1));
        assertEquals(0, reponse.getInt("error"));
    }

    /** The screen that a home button starts, built from the intent the home made. */
    private static <T extends Activity> T ouvrirDepuisAccueil(int bouton, Class<T> classe) {
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        accueil.findViewById(bouton).performClick();
        return ouvrir(accueil, classe);
    }

    private static <T extends Activity> T ouvrir(Activity depuis, Class<T> classe) {
        Intent intent = shadowOf(depuis).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** The row of a game in the list, once the server's answer has filled it. */
    private static View ligne(ListePartiesEnLigne liste, String idPartie) throws InterruptedException {
        attendre(() -> liste.listeCouplesIdsParseStickyParties.stream().anyMatch(c -> c.first.equals(idPartie)));
        RecyclerView rv = liste.findViewById(R.id.act_liste_parties_en_ligne_rv);
        int position = ((AdapterPartieEnEnLigne) rv.getAdapter()).recupererIndexPartieParId(idPartie, liste.listeCouplesIdsParseStickyParties);
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String toastApres(View bouton) throws InterruptedException {
        ShadowToast.reset();
        bouton.performClick();
        attendre(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void suivant(View page) {
        page.findViewById(R.id.bd_creerpartie_infosgene_iv_suivant).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Confirms the list's generic dialog (start a game). */
    private static View oui(ListePartiesEnLigne liste) {
        return liste.findViewById(R.id.act_mesparties_menupopup_generique).findViewById(R.id.menupopup_achat_parch_cl_oui);
    }

    @Test
    public void creerUnePartieQueLAutreJoueurVoit() throws Exception {
        JSONObject createur = joueur("createur", null);
        // The other player's turns are long: only games without a time limit suit him
        JSONObject autre = joueur("autre", new JSONObject().put("medianeDureeTourDeJeu", 2_000_000.5));
        connecter(createur);
        ActivityCreerRejoindrePartie ecran = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_creer, ActivityCreerRejoindrePartie.class);
        String nomPartie = ServeurLocal.nomUnique("partie");
        ((EditText) ecran.findViewById(R.id.act_creer_partie_et_nom_partie)).setText(nomPartie);
        suivant(ecran.findViewById(R.id.act_creer_rejoindre_cl_page_1));
        View page2 = ecran.findViewById(R.id.act_creer_rejoindre_cl_page_2);
        // More players at least than at most: the page says so
        ((Spinner) page2.findViewById(R.id.act_creer_partie_sp_nb_joueurs_min)).setSelection(2);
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
        assertEquals(ecran.getString(R.string.creation_partie_ok), toastApres(ecran.findViewById(R.id.bd_details_partie_cl_creer)));
        assertTrue(ecran.isFinishing());
        JSONObject creee = partie(nomPartie);
        assertEquals(createur.getString("objectId"), creee.getString("idCreateurPartie"));
        assertEquals(8, creee.getInt("nbJoueursMin"));
        assertEquals(9, creee.getInt("nbJoueursMax"));

        // The other player's phone: LiveQuery tells it of the next game the creator makes, then of that game filling up
        connecter(autre);
        ShadowLog.reset();
        LiveQueryReceiver.getInstance().onConnectivityChange(false);
        LiveQueryReceiver.getInstance().onConnectivityChange(true);
        attendre(() -> !ShadowLog.getLogsForTag("PartiesNonDemarreesHandleSubscribeCallback").isEmpty());
        int avant = ProprietesGlobales.getInstance().getListePartiesNonDemarrees();
        String deuxieme = creerPartie(createur, ServeurLocal.nomUnique("partie"), 2, 2);
        attendre(() -> ProprietesGlobales.getInstance().getListePartiesNonDemarrees() == avant + 1);
        rejoindre(joueur("troisieme", null), deuxieme, 1);
        attendre(() -> ProprietesGlobales.getInstance().getListePartiesNonDemarrees() == avant);

        // and the open games list asks the server for them
        ListePartiesEnLigne liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_rejoindre, ListePartiesEnLigne.class);
        assertEquals(View.VISIBLE, ligne(liste, creee.getString("objectId")).findViewById(R.id.adt_partie_en_ligne_bt_rejoindre).getVisibility());
    }

    @Test
    public void rejoindreUnePartieOuverteAvecUnPersonnage() throws Exception {
        JSONObject createur = joueur("createur", null), invite = joueur("invite", null);
        String nomPartie = ServeurLocal.nomUnique("partie");
        String idPartie = creerPartie(createur, nomPartie, 2, 3);
        connecter(invite);
        ListePartiesEnLigne liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_rejoindre, ListePartiesEnLigne.class);
        ligne(liste, idPartie).findViewById(R.id.adt_partie_en_ligne_bt_rejoindre).performClick();
        ActivityCreerRejoindrePartie ecran = ouvrir(liste, ActivityCreerRejoindrePartie.class);
        View page = ecran.findViewById(R.id.act_creer_rejoindre_cl_page_3_perso_1);
        // The creator's character is no longer offered
        Spinner personnages = page.findViewById(R.id.bd_inscription_sp_personnage);
        assertEquals(10, personnages.getCount());
        personnages.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(ecran.getString(R.string.act_liste_parties_en_ligne_confirm_ajout), toastApres(page.findViewById(R.id.bd_creerpartie_infosgene_iv_creer)));
        assertTrue(ecran.isFinishing());
        JSONObject rejointe = partie(nomPartie);
        JSONArray joueurs = rejointe.getJSONArray("listeJoueurs");
        assertEquals(2, joueurs.length());
        assertEquals(invite.getString("objectId"), joueurs.getJSONObject(1).getString("objectId"));
        assertEquals(invite.getString("objectId"), rejointe.getJSONArray("personnages").getJSONObject(1).getString("id"));
    }

    @Test
    public void partiePleineDejaDemarreeOuManquantDeJoueurs() throws Exception {
        JSONObject createur = joueur("createur", null), invite = joueur("invite", null);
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

        String demarree = creerPartie(createur, ServeurLocal.nomUnique("demarree"), 2, 2);
        rejoindre(invite, demarree, 1);
        String incomplete = creerPartie(createur, ServeurLocal.nomUnique("incomplete"), 3, 3);
        rejoindre(invite, incomplete, 1);
        connecter(createur);
        liste = ouvrirDepuisAccueil(R.id.act_acc_v2_back_bt_mes_parties, ListePartiesEnLigne.class);
        View demarrer = ligne(liste, demarree).findViewById(R.id.adt_partie_en_ligne_bt_demarrer);
        // The creator's other phone starts it first
        assertEquals(0, fonction("demarrerPartieMultiPersonnages", new JSONObject().put("idJoueur", createur.getString("objectId"))
                .put("idPartie", demarree).put("moteurVersion", 0)).getInt("error"));
        demarrer.performClick();
        assertEquals(liste.getString(R.string.parse_erreur_partie_deja_demarree), toastApres(oui(liste)));
        // A game short of players: the server refuses it too
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        liste.lancerProcedureDemarrerPartie(incomplete, "incomplete", 0, false, 3, 3);
        assertEquals(liste.getString(R.string.parse_erreur_nb_joueurs_insuffisant), toastApres(oui(liste)));
    }
}
