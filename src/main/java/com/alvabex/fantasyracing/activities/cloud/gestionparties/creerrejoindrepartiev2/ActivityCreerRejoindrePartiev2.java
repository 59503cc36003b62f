package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartiev2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.InfosPartieARejoindre;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a game, or for joining one when the intent carries EXTRA_REJOINDRE_PARTIE.
 * Each time it starts, it reloads the scrolls the player owns.
 */
public class ActivityCreerRejoindrePartiev2 extends AppCompatActivity {

    /** Mettre un InfosPartieARejoindre ici pour rejoindre une partie. Sinon, ne pas mettre cet extra. */
    public static final String EXTRA_REJOINDRE_PARTIE = ActivityCreerRejoindrePartiev2.class.getSimpleName() + "_REJOINDRE_PARTIE";

    TextView tvTitreActivite;
    ParseUser parseUser;

    /* Si l'utilisateur rejoint une partie, infosPartieARejoindre doit contenir les infos de la partie à rejoindre. */
    InfosPartieARejoindre infosPartieARejoindre;

    /** Contient la liste des parchemins possédés par l'utilisateur.<br>
     * Utilise comme clé l'id du parchemin en BD et comme valeur le nb de parchemins possédés par le joueur.<br> */
    Map<Integer, Integer> mapParcheminsPossedesParJoueur = new HashMap<>();
    /** Contient le nb de parchemins sélectionnés par le joueur.<br>
     * Utilise comme clé l'id du parchemin en BD et comme valeur le nb de parchemins sélectionnés par le joueur. <br> */
    Map<Integer,Integer> mapParcheminsSelectionnesParJoueur = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creer_rejoindre_partie);

        parseUser = ParseUser.getCurrentUser();

        // With no logged-in Parse user, a toast is shown and the screen closes. onStart checks
        // parseUser for null for the same reason.
        if (parseUser == null){
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion_parse_user), Toast.LENGTH_LONG);
            finish();
        }

        tvTitreActivite = findViewById(R.id.act_creer_partie_titre);

        /** Déterminer le mode de l'activité (créer ou rejoindre une partie). */
        if (getIntent().hasExtra(EXTRA_REJOINDRE_PARTIE)){
            infosPartieARejoindre = getIntent().getParcelableExtra(EXTRA_REJOINDRE_PARTIE);
            tvTitreActivite.setText(getResources().getString(R.string.act_creer_partie_titre_rejoindre));

            if (infosPartieARejoindre.getNom().isEmpty()){
            }


        }

        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE); // Configure the behavior of the hidden system bars
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars()); // Hide system bars




    }

    @Override
    protected void onStart() {
        super.onStart();
        /* On vide la Map qui contient les id des parchemins possédés. */
        mapParcheminsPossedesParJoueur.clear();
        // Selections are reset along with owned counts, so a return to this screen starts with
        // nothing selected.
        mapParcheminsSelectionnesParJoueur.clear();

        if (parseUser != null) {
            /* On récupère tous les IDs des parchemins possédés par le joueur et on les place dans la Map. */
            JSONObject jsonParchemins = InfosJoueur.getJSONParcheminsPossedes(parseUser.getObjectId());

            // A null or empty JSON object leaves the owned-scroll map empty.
            if (jsonParchemins != null && jsonParchemins.length() > 0) {
                Iterator<String> keys = jsonParchemins.keys();

                while (keys.hasNext()) {
                    String idParchemin = keys.next(); // Récupérer la clé
                    try {
                        // Keys are scroll ids and values are counts, and both must parse as int.
                        // getString also turns a numeric JSON value into text, so {"3": 2} gives
                        // the entry 3 → 2.
                        String valeur = jsonParchemins.getString(idParchemin); // Récupérer la valeur associée
                        int valeurInt = Integer.parseInt(valeur);
                        mapParcheminsPossedesParJoueur.put(Integer.parseInt(idParchemin), valeurInt);
                    } catch (JSONException e) {
                        // A JSONException is recorded and only that entry is skipped. The loop
                        // goes on with the remaining keys.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }



    }
}
