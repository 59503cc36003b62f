/*
 * Checks which scroll a character may take into a game being created. Each test logs a fresh
 * server account in through its session token, writes the scrolls it owns into local InfosJoueur
 * data, builds ActivityCreerRejoindrePartie directly, names the game and passes pages 1 and 2.
 * choisir then picks a character and a scroll in the first slot's spinners and reads back which
 * scroll id the creation data kept. The second test starts without scrolls, stores one while the
 * screen is away at the shop and replays the lifecycle so the screen sees it on return.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.ServeurLocal;
import com.alvabex.fantasyracing.activities.cloud.achats.InfosParchemins;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

// Quels parchemins un personnage peut emporter dans une partie créée, et pourquoi pas
@RunWith(ObxRobolectricRunner.class)
public class ParcheminsTest {

    /**
     * Set by each test before suivant and choisir, which both read it.
     */
    private ActivityCreerRejoindrePartie ecran;

    @Test
    public void unParcheminInutileAuPersonnageEstRefuse() throws Exception {
        JSONObject compte = ServeurLocal.creerCompte(ServeurLocal.nomUnique("parchemins"), "Abcdefg1", null, null);
        // The session token from the signup answer makes that account the current user without a
        // login screen.
        ParseUser.become(compte.getString("sessionToken"));
        // A JSON map from scroll id to count, one of each of the two scrolls.
        InfosJoueur.majParcheminsPossede(compte.getString("objectId"), "{\"" + InfosParchemins.ParcheminABoire.getId()
                + "\":1,\"" + InfosParchemins.ParcheminCerebral.getId() + "\":1}");
        ecran = Robolectric.buildActivity(ActivityCreerRejoindrePartie.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCreerRejoindrePartie.class)).setup().get();
        ((EditText) ecran.findViewById(R.id.act_creer_partie_et_nom_partie)).setText(ServeurLocal.nomUnique("partie"));
        suivant(R.id.act_creer_rejoindre_cl_page_1);
        suivant(R.id.act_creer_rejoindre_cl_page_2);

        // La potion de recharge exige une baguette : le magicien en porte, pas l'elfe
        assertEquals(-1, choisir(R.string.personnage_elfe, InfosParchemins.ParcheminABoire));
        assertEquals(InfosParchemins.ParcheminABoire.getId(), choisir(R.string.personnage_magicien, InfosParchemins.ParcheminABoire));
        // Le nain a déjà les capacités cérébrales que donne le parchemin cérébral
        assertEquals(-1, choisir(R.string.personnage_nain, InfosParchemins.ParcheminCerebral));
        assertEquals(InfosParchemins.ParcheminCerebral.getId(), choisir(R.string.personnage_orc, InfosParchemins.ParcheminCerebral));
    }

    @Test
    public void unParcheminAcheteALEchoppeSeChoisitAuRetour() throws Exception {
        JSONObject compte = ServeurLocal.creerCompte(ServeurLocal.nomUnique("parchemins"), "Abcdefg1", null, null);
        ParseUser.become(compte.getString("sessionToken"));
        ActivityController<ActivityCreerRejoindrePartie> controleur = Robolectric.buildActivity(ActivityCreerRejoindrePartie.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCreerRejoindrePartie.class)).setup();
        ecran = controleur.get();
        ((EditText) ecran.findViewById(R.id.act_creer_partie_et_nom_partie)).setText(ServeurLocal.nomUnique("partie"));
        suivant(R.id.act_creer_rejoindre_cl_page_1);
        suivant(R.id.act_creer_rejoindre_cl_page_2);

        // Sans parchemin, la page du personnage invite à l'échoppe : on y achète une potion, puis on revient
        assertEquals(View.VISIBLE, ecran.listeTextViewVisiterLEchoppe.get(0).getVisibility());
        ecran.listeTextViewVisiterLEchoppe.get(0).performClick();
        // The new scroll is written while the screen is left for the shop, as a purchase would.
        InfosJoueur.majParcheminsPossede(compte.getString("objectId"), "{\"" + InfosParchemins.ParcheminABoire.getId() + "\":1}");
        // The return runs onRestart, onStart and onResume, so whichever of them reloads the owned
        // scrolls sees the new one.
        controleur.pause().stop().restart().resume();
        assertEquals(InfosParchemins.ParcheminABoire.getId(), choisir(R.string.personnage_magicien, InfosParchemins.ParcheminABoire));
    }

    private void suivant(int page) {
        ecran.findViewById(page).findViewById(R.id.bd_creerpartie_infosgene_iv_suivant).performClick();
        // Two seconds of looper time let delayed page transitions finish before the next page is
        // used.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    // Choisit le personnage puis le parchemin ; rend l'id du parchemin retenu (-1 : aucun)
    private int choisir(int resIdPersonnage, InfosParchemins parchemin) {
        // Index 0 is the first character slot; the scroll spinner and maps below use the same
        // index.
        Spinner personnages = ecran.listeSpinnerChoixPersos.get(0);
        for (int i = 0; i < personnages.getCount(); i++) {
            // Matching is on the displayed name; there is no break, so with several matches the
            // last wins, and with none the selection stays where it was.
            if (personnages.getItemAtPosition(i).toString().equals(ecran.getString(resIdPersonnage))) personnages.setSelection(i);
        }
        // Spinner selection callbacks are posted to the main looper; idling runs them so the
        // character reaches creerPartieUtils before the scroll is chosen.
        ShadowLooper.idleMainLooper();
        for (Map.Entry<Integer, Integer> item : ecran.creerPartieUtils.listeMapAssocIndexSpinnerIdParchemin.get(0).entrySet()) {
            // The map goes from spinner position to scroll id; when no position holds the wanted
            // id, the spinner keeps its current position.
            if (item.getValue() == parchemin.getId()) ecran.listeSpinnerChoixParchemins.get(0).setSelection(item.getKey());
        }
        ShadowLooper.idleMainLooper();
        // -1 in the first slot means no scroll was kept for the character.
        return ecran.creerPartieUtils.infosCreationPartie.getListeIdsParcheminsSelectionnes().get(0).getIntValue();
    }
}
