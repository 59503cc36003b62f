/*
 * Activity that shows the final results of a game stored locally. It shows the ranking in one list
 * and each player's item use in another, plus two legend panels that open explanatory dialogs.
 * onCreate reads the game's database id from the intent and loads the StickyPartie from its
 * ObjectBox box. When the id is missing or unknown, it shows an error toast and closes. Otherwise
 * it refreshes each player's special bonus rules before building both adapters. A switch flips
 * afficherTotalDesPoints, exposed through isAfficherTotalDesPoints, and redraws the ranking.
 * onStart picks a random background and fades the content in.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.resultatspartie;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.social.AdapterDetailsResultatsPartie;
import com.alvabex.fantasyracing.activities.cloud.social.AdapterDetailsResultatsPartieUtilisationObjets;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueGenerique;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SousScoreJoueur;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import java.util.Map;
import java.util.Random;

public class DetailsResultatsPartie extends AppCompatActivity {

    private static final String LOG_TAG = DetailsResultatsPartie.class.getName();

    /**
     * Intent extra key built from the class's simple name; its value is read as a long database
     * id, with -1 meaning absent.
     */
    public static final String INTENT_ID_PARTIE = DetailsResultatsPartie.class.getSimpleName() + "_ID_PARTIE";

    private ImageView ivBackground;

    private ConstraintLayout clContent;

    /**
     * Null until onCreate loads it; the points legend listener reads its engine version when
     * clicked.
     */
    private StickyPartie stickyPartie;

    AdapterDetailsResultatsPartie adapterDetailsPartie;

    /**
     * Display mode for the ranking, starting false; changed only by the switch.
     */
    boolean afficherTotalDesPoints = false;

    private BoiteDialogueGenerique boiteDialogueGenerique;

    /**
     * Back button handler that simply closes this screen.
     */
    protected CustomButton.CustomButtonClickListener backCL = (v, baseState) -> DetailsResultatsPartie.this.finish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_resultats_partie);

        ivBackground = findViewById(R.id.act_acc_v2_background);
        clContent = findViewById(R.id.act_details_resultat_partie_cl_content);
        RecyclerView rvClassementJoueurs = findViewById(R.id.act_details_resultat_partie_rv);
        RecyclerView rvDetailsUtilObjetsJoueurs = findViewById(R.id.act_details_resultat_partie_rv_util_objets);
        ConstraintLayout clLegendeDetailsScores = findViewById(R.id.act_details_resultat_partie_cl_details);
        ConstraintLayout clLegendeDetailsObjets = findViewById(R.id.act_details_resultat_partie_cl_details_obj);

        SwitchCompat swTotalDesPoints = findViewById(R.id.act_details_resultat_partie_sw_total_points);
        swTotalDesPoints.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is flipped on every change event rather than copied from isChecked,
                // then all rows are rebound so they redraw in the new mode.
                DetailsResultatsPartie.this.afficherTotalDesPoints = !DetailsResultatsPartie.this.afficherTotalDesPoints;
                DetailsResultatsPartie.this.adapterDetailsPartie.notifyDataSetChanged();
            }
        });

        clLegendeDetailsScores.setOnClickListener(clickListenerDetailsLegendePoints);
        clLegendeDetailsObjets.setOnClickListener(clickListenerDetailsLegendeObjets);

        boiteDialogueGenerique = new BoiteDialogueGenerique(this, findViewById(R.id.act_details_resultat_partie_menupopup_generique));

        // A missing extra yields -1, which goes to the error branch below.
        long idPartie = this.getIntent().getLongExtra(INTENT_ID_PARTIE, -1);
        if (idPartie != -1) {
            // ObjectBox returns null when no game has this id, which the next check handles.
            stickyPartie = StickyPartie.getBox().get(idPartie);
            if (stickyPartie != null) {

                for (Joueur joueur :
                        stickyPartie.getListeJoueurs()) {
                    joueur.majReglesSpecialesBonusPersonnage();
                }

                Map<String, Integer> detailsPointsDeClassement =
                        stickyPartie.getDetailsPointsClassement();
                Map<String, Integer> detailsPOsGagnees =
                        stickyPartie.getDetailsPOsGagnees();

                // The ranking adapter receives players ordered by rank, team scores only for team
                // games (null otherwise), the per-category point details and the row count.
                adapterDetailsPartie = new AdapterDetailsResultatsPartie(
                        stickyPartie.getListeJoueursOrdonneeSelonClassement(), // On ordonne selon le classement
                        this,
                        (stickyPartie.isPartieEnEquipe()) ? stickyPartie.getListeScoresEquipesOrdonnee() : null,
                        detailsPointsDeClassement,
                        detailsPOsGagnees,
                        stickyPartie.getNbLignes());
                rvClassementJoueurs.setLayoutManager(new LinearLayoutManager(this));
                rvClassementJoueurs.setAdapter(adapterDetailsPartie);

                AdapterDetailsResultatsPartieUtilisationObjets adapterDetailsResultatsPartieUtilisationObjets =
                        new AdapterDetailsResultatsPartieUtilisationObjets(
                                stickyPartie.getListeJoueursOrdonneeSelonClassement(),
                                this);
                rvDetailsUtilObjetsJoueurs.setLayoutManager(new LinearLayoutManager(this));
                rvDetailsUtilObjetsJoueurs.setAdapter(adapterDetailsResultatsPartieUtilisationObjets);

            } else {
                StickyApp.afficherMessageParToast(this, getString(R.string.act_details_res_partie_error));
                // finish only schedules closing, so the code after this if/else still runs: the
                // back button and the system bar setup are done in every case.
                finish();
            }
        } else {
            StickyApp.afficherMessageParToast(this, getString(R.string.act_details_res_partie_error));
            finish();
        }

        // Binds the back image view to backCL through CustomButton.
        CustomButton bnBack = new CustomButton(this, R.id.act_details_resultat_partie_iv_back, "menu_mesparties_back", false, backCL);

        final WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Hidden system bars reappear briefly when the user swipes from a screen edge, then hide
        // again.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Add a background picture
        setBackgroundImgRandomly();
    }

    /**
     * Called from onStart, so a new background may be chosen each time the screen comes back to
     * the foreground.
     */
    private void setBackgroundImgRandomly () {
        Random generator = new Random();
        // nextInt(13) yields 0 to 12; values 1 to 12 pick images 2 to 13 and 0 falls to the
        // default image 1, e.g. 5 gives image 6.
        int id = generator.nextInt(13);
        switch (id) {
            case 1:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_2);
                break;
            case 2:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_3);
                break;
            case 3:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_4);
                break;
            case 4:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_5);
                break;
            case 5:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_6);
                break;
            case 6:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_7);
                break;
            case 7:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_8);
                break;
            case 8:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_9);
                break;
            case 9:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_10);
                break;
            case 10:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_11);
                break;
            case 11:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_12);
                break;
            case 12:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_13);
                break;
            default:
                ivBackground.setImageResource(R.drawable.menu_back_details_res_partie_1);
                break;
        }
        // The content goes from fully transparent to opaque over 2000 ms after a 2000 ms delay,
        // and fillAfter keeps it opaque once the fade ends.
        AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation1.setDuration(2000);
        animation1.setStartOffset(2000);
        animation1.setFillAfter(true);

        clContent.startAnimation(animation1);
    }

    /**
     * Public accessor for the current ranking display mode set by the switch.
     */
    public boolean isAfficherTotalDesPoints () {
        return afficherTotalDesPoints;
    }

    private final View.OnClickListener clickListenerDetailsLegendePoints = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The template receives eight coefficients in a fixed order, each computed for this
            // game's engine version, so its placeholders must follow that order.
            String str = getString(R.string.act_details_res_partie_bd_details);
            str = String.format(str,
                    SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.CasesParcourues,
                            stickyPartie.getMoteurVersion()),
                    SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusToursDePiste,
                            stickyPartie.getMoteurVersion()),
                    SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.PetitsChocs,
                            stickyPartie.getMoteurVersion()),
                    SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.GrosChocs,
                            stickyPartie.getMoteurVersion()),
                    SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.Eclairs,
                            stickyPartie.getMoteurVersion()),
                    SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.VictoiresCombat,
                            stickyPartie.getMoteurVersion()),
                    SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusBouclier,
                            stickyPartie.getMoteurVersion()),
                    SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusTrous,
                            stickyPartie.getMoteurVersion()));

            // Shows the legend in the shared generic dialog with a title, the formatted text and
            // an OK button.
            boiteDialogueGenerique.afficherBoiteDialogue(
                    getString(R.string.act_details_res_partie_bd_details_title),
                    str,
                    true,
                    null,
                    getString(R.string.ok),
                    null,
                    null,
                    null,
                    null,
                    null);
        }
    };

    private final View.OnClickListener clickListenerDetailsLegendeObjets = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The item legend is a fixed text and needs no game data, unlike the points legend
            // above.
            String str = getString(
                    R.string.act_details_res_partie_bd_details_obj);

            boiteDialogueGenerique.afficherBoiteDialogue(
                    getString(R.string.act_details_res_partie_bd_details_obj_title),
                    str,
                    true,
                    null,
                    getString(R.string.ok),
                    null,
                    null,
                    null,
                    null,
                    null);
        }
    };
}
