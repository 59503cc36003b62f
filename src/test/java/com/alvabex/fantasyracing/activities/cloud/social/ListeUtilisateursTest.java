/*
 * Robolectric tests that open ListeUtilisateurs with the same intent extras the home's players
 * popup uses, then poll the main looper until the RecyclerView is filled from the local server.
 * The first test compares the plain list with the server's own users query. The second seeds more
 * than one ranking page of players plus one player with the top scores, then checks both rankings
 * row by row. It loads the next page with the see-more button and opens that player's points
 * popup. Every row read must go through attendre or ligne, because loading and binding happen
 * asynchronously.
 */
package com.alvabex.fantasyracing.activities.cloud.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Players and rankings, from the home's players popup, against the local server. */
@RunWith(ObxRobolectricRunner.class)
public class ListeUtilisateursTest {

    /**
     * Polls the condition for up to 20 seconds and returns at once if it already holds. After each
     * failed check it asserts the deadline, drains the main looper so posted adapter updates and
     * dialogs can run, then sleeps 50 ms before checking again.
     */
    private static void attendre(BooleanSupplier condition) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen as the home's players popup opens it: the list (no extra), or a ranking. */
    private static ListeUtilisateurs ouvrir(Boolean classement1V1) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeUtilisateurs.class);
        // With null the intent carries no extra, which gives the plain players list; with a value
        // the ranking flag is always true and the 1V1 flag selects which ranking is shown.
        if (classement1V1 != null) {
            intent.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT, true).putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT_1V1, classement1V1);
        }
        // setup() drives the activity through create, start and resume, so its data loading is
        // already started when the screen is returned.
        return Robolectric.buildActivity(ListeUtilisateurs.class, intent).setup().get();
    }

    private static RecyclerView liste(ListeUtilisateurs ecran) {
        return ecran.findViewById(R.id.act_liste_utilisateur_rv);
    }

    private static int nbLignes(ListeUtilisateurs ecran) {
        // Before the first response the adapter can still be null; counting that as zero rows lets
        // attendre poll on the count.
        return liste(ecran).getAdapter() == null ? 0 : liste(ecran).getAdapter().getItemCount();
    }

    private static View ligne(RecyclerView rv, int position) throws InterruptedException {
        // Only bound positions have a view holder, so the row is scrolled into place first and
        // then awaited until the RecyclerView has laid it out.
        rv.scrollToPosition(position);
        attendre(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String texte(View ligne, int id) {
        return ((TextView) ligne.findViewById(id)).getText().toString();
    }

    @Test
    public void listeDeTousLesJoueurs() throws Exception {
        // Creating one account guarantees the list cannot be empty, so waiting for more than zero
        // rows always ends.
        ServeurLocal.creerCompte(ServeurLocal.nomUnique("joueur"), "Abcdefg1", null, null);
        ListeUtilisateurs ecran = ouvrir(null);
        attendre(() -> nbLignes(ecran) > 0);
        // The screen's row count must match the size of the server's users result, and its first
        // row must match the first result, so both must come back in the same order.
        JSONArray joueurs = ServeurLocal.requete("GET", "users", null).getJSONArray("results");
        assertEquals(joueurs.length(), nbLignes(ecran));
        assertEquals(joueurs.getJSONObject(0).getString("username"), texte(ligne(liste(ecran), 0), R.id.adt_details_utilisateur_tv_nom));
        // The see-more control exists only for rankings; the plain list keeps it hidden.
        assertEquals(View.GONE, ecran.findViewById(R.id.act_liste_utilisateur_cl_bt_voir_plus).getVisibility());
    }

    @Test
    public void classementsGeneralEt1V1PaginesEtPointsDUnJoueur() throws Exception {
        // More players than one page of the ranking (50).
        for (int n = ServeurLocal.requete("GET", "users?limit=51&keys=username", null).getJSONArray("results").length(); n < 51; n++) {
            // The loop counts existing usernames with a limit of 51 and creates accounts until
            // there are 51. That makes a first page of 50 rows plus at least one row on the next
            // page.
            ServeurLocal.creerCompte(ServeurLocal.nomUnique("joueur"), "Abcdefg1", null, null);
        }
        // Scores above every earlier run's: the player is on the first page of both rankings.
        int score = (int) (System.currentTimeMillis() / 1000);
        String nom = ServeurLocal.nomUnique("premier");
        String idJoueur = ServeurLocal.creerCompte(nom, "Abcdefg1", null,
                new JSONObject().put("score", score).put("score_1V1", score - 7)).getString("objectId");
        // A single PointsPartie record, worth 12 points and linked to the player's id, is the only
        // row the points popup is expected to list.
        ServeurLocal.requete("POST", "classes/PointsPartie", new JSONObject().put("idJoueur", idJoueur).put("idPartie", "p1")
                .put("nomPartie", "Partie du test").put("score", 12).put("scoreInitial", score - 12));

        for (boolean unContreUn : new boolean[]{false, true}) {
            ListeUtilisateurs ecran = ouvrir(unContreUn);
            // The first page holds exactly 50 rows, which matches the comment above about the page
            // size.
            attendre(() -> nbLignes(ecran) == 50);
            View ligneJoueur = null;
            // The scan stops on the row whose name column matches the player. Every row up to that
            // one must show its 1-based rank in the first column, so row 0 shows "1".
            for (int i = 0; ligneJoueur == null && i < 50; i++) {
                View l = ligne(liste(ecran), i);
                if (texte(l, R.id.layout_clsst_util_tv_3).equals(nom)) ligneJoueur = l;
                assertEquals(String.valueOf(i + 1), texte(l, R.id.layout_clsst_util_tv_1));
            }
            // The score column is formatted through the same string resource the adapter uses,
            // with the 1V1 score (score - 7) or the general score.
            assertEquals(ecran.getString(R.string.adapter_classement_joueur_score, unContreUn ? score - 7 : score),
                    texte(ligneJoueur, R.id.layout_clsst_util_tv_4));
            // Never ranked before (no previous rank or score): no change shown
            assertEquals(View.INVISIBLE, ligneJoueur.findViewById(R.id.layout_clsst_util_tv_2).getVisibility());
            assertEquals(View.INVISIBLE, ligneJoueur.findViewById(R.id.layout_clsst_util_tv_5).getVisibility());

            // Clicking see-more appends the next page, so the row at index 50 must show rank 51:
            // numbering continues across pages instead of restarting.
            ecran.findViewById(R.id.act_liste_utilisateur_iv_voir_plus).performClick();
            attendre(() -> nbLignes(ecran) > 50);
            assertEquals("51", texte(ligne(liste(ecran), 50), R.id.layout_clsst_util_tv_1));

            if (!unContreUn) {
                // The row found earlier was read before scrolling to row 50, so its view may since
                // have been recycled; the player's row is therefore searched again from the top.
                ligneJoueur = ligne(liste(ecran), 0);
                for (int i = 0; !texte(ligneJoueur, R.id.layout_clsst_util_tv_3).equals(nom); ) ligneJoueur = ligne(liste(ecran), ++i);
                ligneJoueur.findViewById(R.id.layout_clsst_util_tv_3).performClick();
                // The wait requires the latest dialog to be showing and its title view to be
                // inflated, because the popup fills in after the click is handled.
                attendre(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.bd_points_joueur_titre) != null);
                AlertDialog points = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals(ecran.getString(R.string.adapter_classement_titre_popup_detail_score, nom),
                        ((TextView) points.findViewById(R.id.bd_points_joueur_titre)).getText().toString());
                RecyclerView parties = points.findViewById(R.id.bd_points_joueur_recyclerview);
                // Exactly one game row is expected, matching the single PointsPartie record posted
                // for this player.
                assertEquals(1, parties.getAdapter().getItemCount());
                assertEquals("Partie du test", texte(ligne(parties, 0), R.id.adt_points_joueur_tv_nom_partie));
            }
        }
    }
}
