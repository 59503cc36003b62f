/*
 * Tests signing up for a championship and viewing its ranking against the local server. A public
 * championship that has not started, with a unique name, is created by REST. The list opened in
 * sign-up mode is scanned row by row for that name, then the human race and a special rule are
 * chosen. The server's classement and the player's own list are checked, ending on the ranking
 * screen.
 */
package com.alvabex.fantasyracing.activities.cloud.championnats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;
import com.alvabex.fantasyracing.activities.cloud.social.ListeUtilisateurs;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;

/** Championships, from the home's championship popup, against the local server. */
@RunWith(ObxRobolectricRunner.class)
public class ListeChampionnatsTest {

    private static void attendre(BooleanSupplier condition) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list as the home's "sign up" (true) or "my championships" (false) button opens it. */
    private static ListeChampionnats ouvrir(boolean ouvertsALInscription) {
        // The boolean extra chooses between championships open for sign-up (true) and the player's
        // own (false).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeChampionnats.class)
                .putExtra(ListeChampionnats.INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION, ouvertsALInscription);
        return Robolectric.buildActivity(ListeChampionnats.class, intent).setup().get();
    }

    /** The row showing this name (other runs' championships are listed too), or null once the list is read. */
    private static View ligne(RecyclerView rv, int idNom, String nom) {
        // Scrolls each position into view and idles so it is bound. The adapter null check covers
        // a screen that has not set one yet. Returns null when no row matches, so attendre
        // retries.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            // Compares the exact text of the name view, so other championships are skipped.
            if (vh != null && nom.equals(((TextView) vh.itemView.findViewById(idNom)).getText().toString())) return vh.itemView;
        }
        return null;
    }

    private static View attendreLigne(RecyclerView rv, int idNom, String nom) throws InterruptedException {
        // Scans again after the wait because the lambda cannot return the row; the list is already
        // loaded, so the rescan finds it.
        attendre(() -> ligne(rv, idNom, nom) != null);
        return ligne(rv, idNom, nom);
    }

    @Test
    public void sInscrireAvecUnHumainEtSaRegleSpecialePuisVoirLeClassement() throws Exception {
        String pseudo = ServeurLocal.nomUnique("champ");
        JSONObject compte = ServeurLocal.creerCompte(pseudo, "Abcdefg1", null, null);
        String idJoueur = compte.getString("objectId");
        ParseUser.become(compte.getString("sessionToken"));
        String nom = ServeurLocal.nomUnique("Coupe");
        // Starts an hour from now and ends a day after that, so it is still open for sign-up.
        long debut = System.currentTimeMillis() + 3_600_000L;
        // Dates use Parse's REST form, an object with __type "Date" and an ISO string, so the
        // server stores real dates.
        String idChamp = ServeurLocal.requete("POST", "classes/Championnat", new JSONObject().put("nom", nom)
                .put("public", true).put("debute", false).put("termine", false)
                .put("dateDebut", new JSONObject().put("__type", "Date").put("iso", Instant.ofEpochMilli(debut).toString()))
                .put("dateFin", new JSONObject().put("__type", "Date").put("iso", Instant.ofEpochMilli(debut + 86_400_000L).toString())))
                .getString("objectId");

        ListeChampionnats ouverts = ouvrir(true);
        RecyclerView rv = ouverts.findViewById(R.id.act_liste_championnats_rv);
        View ligne = attendreLigne(rv, R.id.adp_champ_tv_nom, nom);
        assertEquals(View.VISIBLE, ligne.findViewById(R.id.adapter_champ_cl_bt_sinscrire).getVisibility());
        // The screen takes one tap a second (its clock starts near 0 here).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ligne.findViewById(R.id.adapter_champ_iv_bt_sinscrire).performClick();
        View popup = ouverts.findViewById(R.id.act_liste_championnats_popup_choixperso);
        assertEquals(View.VISIBLE, popup.getVisibility());
        Spinner persos = popup.findViewById(R.id.bd_inscription_sp_personnage);
        Spinner regles = popup.findViewById(R.id.bd_inscription_sp_regle_spe);
        // Spinner positions follow RacePersonnage's order, so the ordinal selects Humain.
        persos.setSelection(PersonnageInformations.RacePersonnage.Humain.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        // The human alone chooses a special rule.
        assertEquals(View.VISIBLE, regles.getVisibility());
        // Position 3 of the rule spinner must map to ReglesSpeciales.Initiative, which the server
        // check below confirms.
        regles.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Reset so the wait sees only the sign-up's toast.
        ShadowToast.reset();
        popup.findViewById(R.id.menupopup_choixperso_cl_valider).performClick();
        attendre(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ouverts.getString(R.string.act_liste_championnats_confirm_ajout), ShadowToast.getTextOfLatestToast());
        // Once joined, the championship is no longer listed as open for sign-up.
        assertEquals(null, ligne(rv, R.id.adp_champ_tv_nom, nom));

        // The server keeps entrants under classement, keyed by player objectId, each with idPerso
        // and a reglesSpe array.
        JSONObject inscrit = ServeurLocal.requete("GET", "classes/Championnat/" + idChamp, null).getJSONObject("classement").getJSONObject(idJoueur);
        assertEquals(PersonnageInformations.RacePersonnage.Humain.getId(), inscrit.getInt("idPerso"));
        assertEquals(ReglesSpeciales.Initiative.getId(), inscrit.getJSONArray("reglesSpe").getInt(0));

        ListeChampionnats miens = ouvrir(false);
        View monChamp = attendreLigne(miens.findViewById(R.id.act_liste_championnats_rv), R.id.adp_champ_tv_nom, nom);
        // One entrant so far: this player.
        assertEquals("1", ((TextView) monChamp.findViewById(R.id.adp_champ_tv_details_nb_joueurs)).getText().toString());
        // Another second passes so the next tap is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        monChamp.findViewById(R.id.adapter_champ_iv_bt_voir_joueurs).performClick();
        // The ranking screen is started with the championship's id, and the test then builds it
        // from that same intent.
        Intent classement = shadowOf(miens).getNextStartedActivity();
        assertEquals(idChamp, classement.getStringExtra(ListeUtilisateurs.EXTRA_OBJID_CHAMP));
        ListeUtilisateurs ecran = Robolectric.buildActivity(ListeUtilisateurs.class, classement).setup().get();
        View joueur = attendreLigne(ecran.findViewById(R.id.act_liste_utilisateur_rv), R.id.layout_clsst_champ_tv_2, pseudo);
        // The player's row shows the human icon, checked through the resource id the drawable was
        // created from.
        assertEquals(R.drawable.ic_humain, shadowOf(((ImageView) joueur.findViewById(R.id.layout_clsst_champ_iv)).getDrawable()).getCreatedFromResId());
    }
}
