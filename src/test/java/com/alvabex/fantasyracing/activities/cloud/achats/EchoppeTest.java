/*
 * Tests buying scrolls in the shop against the local server. Each test logs in a player with
 * chosen gold, sets the server's Parchemin rows, opens the shop and clicks rows. It then compares
 * the screen, the app's local player data and the server's _User record. attendre idles the main
 * looper for up to 20 seconds and fails on timeout.
 */
package com.alvabex.fantasyracing.activities.cloud.achats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The scroll shop, reached from the home (logged in), against the local server. */
@RunWith(ObxRobolectricRunner.class)
public class EchoppeTest {

    private static void attendre(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before any sleep, so a condition already true costs no wait. A
        // timeout fails with "délai dépassé" instead of falling through to later asserts.
        for (long fin = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The server owner's stock of one scroll (the server makes the rows on first use). */
    private static void fixerParchemin(int id, JSONObject champs) throws Exception {
        // Builds the where clause on idParchemin and URL-encodes it for the query string.
        String ou = java.net.URLEncoder.encode("{\"idParchemin\":" + id + "}", "UTF-8");
        JSONObject trouves = ServeurLocal.requete("GET", "classes/Parchemin?where=" + ou, null);
        // Takes the first match. The row must already exist, so fixerParchemin must follow
        // connecter, which makes the server create the rows.
        String objectId = trouves.getJSONArray("results").getJSONObject(0).getString("objectId");
        // A Parse PUT changes only the fields given, so a later call can change just nbDispos.
        ServeurLocal.requete("PUT", "classes/Parchemin/" + objectId, champs);
    }

    /** A player logged in with this much gold (a first look at the shop makes its stock on the server). */
    private static String connecter(int nbPOs) throws Exception {
        JSONObject compte = ServeurLocal.creerCompte(ServeurLocal.nomUnique("echoppe"), "Abcdefg1", null,
                new JSONObject().put("nbPOs", nbPOs));
        // Sets the current Parse user from the session token, with no password login.
        ParseUser.become(compte.getString("sessionToken"));
        ServeurLocal.requete("POST", "functions/recupererDetailsParchemins", new JSONObject().put("idJoueur", compte.getString("objectId")));
        return compte.getString("objectId");
    }

    /** The shop as the home's shop button opens it. */
    private static Echoppe ouvrirEchoppe() throws Exception {
        Echoppe ecran = Robolectric.buildActivity(Echoppe.class,
                new Intent(RuntimeEnvironment.getApplication(), Echoppe.class)).setup().get();
        // The shop counts as loaded once the adapter holds its 9 rows.
        attendre(() -> ((RecyclerView) ecran.findViewById(R.id.act_echoppe_rv)).getAdapter().getItemCount() == 9);
        return ecran;
    }

    /** The row of a scroll (rows follow InfosParchemins' order). */
    private static View ligne(Echoppe ecran, InfosParchemins parchemin) throws InterruptedException {
        RecyclerView rv = ecran.findViewById(R.id.act_echoppe_rv);
        // Scrolls first because RecyclerView binds holders only near the visible area; off-screen
        // positions return null.
        rv.scrollToPosition(parchemin.ordinal());
        attendre(() -> rv.findViewHolderForAdapterPosition(parchemin.ordinal()) != null);
        return rv.findViewHolderForAdapterPosition(parchemin.ordinal()).itemView;
    }

    private static String texte(View vue) {
        return ((TextView) vue).getText().toString();
    }

    private static String titrePopup(Echoppe ecran) {
        // Refusals and the purchase confirmation share the generic popup, so its title tells which
        // one is shown.
        return texte(ecran.findViewById(R.id.act_echoppe_popup_generique).findViewById(R.id.menupopup_generique_title));
    }

    @Test
    public void acheterUnParcheminEnPromoDepenseLOrSurLeServeurEtEnLocal() throws Exception {
        String idJoueur = connecter(500);
        // Scroll 1 is put on promotion: price 100 cut by 20 % to 80, with 7 in stock, ending a day
        // from now.
        fixerParchemin(1, new JSONObject().put("prix", 100).put("nbDispos", 7).put("reductionPct", 20).put("prixPromo", 80)
                .put("fin", System.currentTimeMillis() + 86_400_000L));
        Echoppe ecran = ouvrirEchoppe();
        assertEquals("500 PO", texte(ecran.findViewById(R.id.act_echoppe_tv_solde)));
        View ligne = ligne(ecran, InfosParchemins.ParcheminBucolique);
        assertEquals(View.VISIBLE, ligne.findViewById(R.id.adapter_parchemin_tv_promo).getVisibility());
        assertEquals("-20 %", texte(ligne.findViewById(R.id.adapter_parchemin_tv_promo)));
        assertTrue(texte(ligne.findViewById(R.id.adapter_parchemin_tv_prix_parchemin_promo)).startsWith("80"));
        assertEquals(ecran.getString(R.string.act_echoppe_adapter_quantite_limite_pluriel, 7),
                texte(ligne.findViewById(R.id.adapter_parchemin_tv_quantites_limitees)));
        assertEquals(ecran.getString(R.string.act_echoppe_adapter_en_votre_possession, 0), texte(ligne.findViewById(R.id.adapter_parchemin_tv_nb_possede)));

        // A row that is affordable and in stock opens the purchase popup; its yes button sends the
        // purchase.
        ligne.performClick();
        View achat = ecran.findViewById(R.id.act_echoppe_popup_achat);
        assertEquals(View.VISIBLE, achat.getVisibility());
        achat.findViewById(R.id.menupopup_achat_parch_cl_oui).performClick();
        // 500 − 80 = 420 shows that the promotional price was charged, not the base price of 100.
        attendre(() -> texte(ecran.findViewById(R.id.act_echoppe_tv_solde)).equals("420 PO"));

        assertEquals(ecran.getString(R.string.act_echoppe_bd_parchemin_achete_titre), titrePopup(ecran));
        assertEquals(ecran.getString(R.string.act_echoppe_adapter_en_votre_possession, 1),
                texte(ligne(ecran, InfosParchemins.ParcheminBucolique).findViewById(R.id.adapter_parchemin_tv_nb_possede)));
        // Local data is checked separately from the server: balance 420 and one scroll owned,
        // keyed by the id "1" as a string.
        assertEquals(420, InfosJoueur.getSoldeJoueur(idJoueur));
        assertEquals(1, InfosJoueur.getJSONParcheminsPossedes(idJoueur).getInt("1"));
        JSONObject joueur = ServeurLocal.requete("GET", "users/" + idJoueur, null);
        assertEquals(420, joueur.getInt("nbPOs"));
        assertEquals(1, joueur.getJSONObject("parchemins").getInt("1"));
    }

    @Test
    public void pasAssezDOrEtPasDeStockSontRefusesParLEcranPuisParLeServeur() throws Exception {
        // With 50 gold: scroll 2 costs 100 (too dear), scroll 3 has no stock, and scrolls 4 at 40
        // and 5 at 10 look affordable on screen.
        String idJoueur = connecter(50);
        fixerParchemin(2, new JSONObject().put("prix", 100).put("nbDispos", 5).put("reductionPct", 0));
        fixerParchemin(3, new JSONObject().put("prix", 10).put("nbDispos", 0).put("reductionPct", 0));
        fixerParchemin(4, new JSONObject().put("prix", 40).put("nbDispos", 5).put("reductionPct", 0));
        fixerParchemin(5, new JSONObject().put("prix", 10).put("nbDispos", 1).put("reductionPct", 0));
        Echoppe ecran = ouvrirEchoppe();
        View achat = ecran.findViewById(R.id.act_echoppe_popup_achat);

        // The screen refuses by itself: the title names the lack of gold, and the purchase popup
        // stays hidden.
        ligne(ecran, InfosParchemins.ParcheminDesPleutres).performClick();
        assertEquals(ecran.getString(R.string.act_echoppe_bd_achat_parchemin_pas_assez_dor_titre), titrePopup(ecran));
        assertEquals(View.GONE, achat.getVisibility());

        View ligneEpuisee = ligne(ecran, InfosParchemins.ParcheminPointu);
        assertEquals(ecran.getString(R.string.act_echoppe_adapter_article_indisponible),
                texte(ligneEpuisee.findViewById(R.id.adapter_parchemin_tv_quantites_limitees)));
        ligneEpuisee.performClick();
        assertEquals(ecran.getString(R.string.act_echoppe_bd_achat_parchemin_pas_de_stock_titre), titrePopup(ecran));
        assertEquals(View.GONE, achat.getVisibility());

        // The server checks for real: gold spent and stock sold since the shop was shown.
        ServeurLocal.requete("PUT", "users/" + idJoueur, new JSONObject().put("nbPOs", 30));
        // Gold falls to 30, below scroll 4's price of 40, and scroll 5's stock goes to 0 on the
        // server only. The screen still shows the old values and lets both purchases reach the
        // server.
        fixerParchemin(5, new JSONObject().put("nbDispos", 0));
        for (Object[] cas : new Object[][]{{InfosParchemins.ParcheminCerebral, R.string.parse_erreur_parchemin_pas_assez_dor},
                {InfosParchemins.ParcheminDIngenierie, R.string.parse_erreur_parchemin_plusdispo}}) {
            // Reset so the wait below sees only this case's toast.
            ShadowToast.reset();
            ligne(ecran, (InfosParchemins) cas[0]).performClick();
            achat.findViewById(R.id.menupopup_achat_parch_cl_oui).performClick();
            attendre(() -> ShadowToast.getTextOfLatestToast() != null);
            // Each server refusal comes back as a toast with the matching error string.
            assertEquals(ecran.getString((Integer) cas[1]), ShadowToast.getTextOfLatestToast());
        }
        JSONObject joueur = ServeurLocal.requete("GET", "users/" + idJoueur, null);
        // Neither refused purchase changed the server: gold stays 30 and no scroll is owned,
        // whether parchemins is absent or empty.
        assertEquals(30, joueur.getInt("nbPOs"));
        assertTrue(!joueur.has("parchemins") || joueur.getJSONObject("parchemins").length() == 0);
    }
}
