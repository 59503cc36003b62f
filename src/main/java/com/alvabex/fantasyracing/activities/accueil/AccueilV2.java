/*
 * Drives the main menu screen. It picks a background image from the screen's shape, starts
 * decorative animations, wires each menu button to an activity launch or a popup, and switches the
 * visible buttons between the logged-in and logged-out states. On start, at most once an hour
 * while a connection is available, it runs a chain of asynchronous calls: the Firebase
 * installation id, then the current Parse session, then the cloud function
 * "verifierVersionAppEstAJour". That function's result map fills the best-player labels, the gold
 * balance, the notification icons and the locally stored player data, and it can open bonus,
 * unlock, worker or battery dialogs. A Timer crossfades the 1v1 and CPS best-player labels every
 * five seconds, using flags guarded by a shared lock, and the screen observes the global count of
 * non-started games to make a notification icon blink.
 */
package com.alvabex.fantasyracing.activities.accueil;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.TaskRunner;
import com.alvabex.fantasyracing.activities.cloud.achats.Echoppe;
import com.alvabex.fantasyracing.activities.cloud.championnats.ListeChampionnats;
import com.alvabex.fantasyracing.activities.cloud.gestioncompte.CreerCompte;
import com.alvabex.fantasyracing.activities.cloud.gestioncompte.SeConnecter;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.ActivityCreerRejoindrePartie;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.ListePartiesEnLigne;
import com.alvabex.fantasyracing.activities.cloud.social.ListeUtilisateurs;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.activities.partiessauvegardees.PartiesSauvegardees;
import com.alvabex.fantasyracing.activities.preferences.Preferences;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueChargementSmall;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueGenerique;
import com.alvabex.fantasyracing.activities.utils.NettoyeurDonnesVieillesParties;
import com.alvabex.fantasyracing.activities.utils.ProprietesGlobales;
import com.alvabex.fantasyracing.activities.utils.ProprietesGlobalesObserver;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosPlateauPerso;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.UserUtil;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;
import com.alvabex.fantasyracing.moteurdeson.MoteurDeSon;
import com.alvabex.fantasyracing.moteurdeson.MoteurDeSonHandler;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.background.DetailsSpritesPlateau;
import com.alvabex.fantasyracing.moteurgraphique.utils.SpritePathUtils;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LogOutCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseSession;
import com.parse.ParseUser;

import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ProprietesGlobalesObserver so that ProprietesGlobales can call
 * notifierNouvelleValeurPropriete. The subscription is made in onCreate through
 * abonnementProprietes and removed in onDestroy, so notifications only reach an activity that has
 * not been destroyed.
 */
public class AccueilV2 extends AppCompatActivity implements ProprietesGlobalesObserver {

    private static final String LOG_TAG = AccueilV2.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult by creerCompteCL and seConnecterCL.
     * onActivityResult compares them to tell an account-creation result from a login result.
     */
    private final int REQUEST_CODE_CREER_COMPTE = 1;
    private final int REQUEST_CODE_SE_CONNECTER = 2;

    /**
     * Time in milliseconds of the last version check started from onStart. It starts at 0, so the
     * first onStart with a connection always runs the check. The field belongs to the instance, so
     * a newly created activity checks again.
     */
    long timestampDernierCheckApp = 0;
    CustomButton btCreerPartie;
    CustomButton btRejoindrePartie;
    CustomButton btMesParties;
    CustomButton btCreerCompte;
    CustomButton btConnexion;
    CustomButton btMesChamp;
    CustomButton btSInscrire;
    CustomButton btIcJoueurs;
    CustomButton btIcBourse;
    CustomButton btIcChamp;
    CustomButton btIcPartiesLocales;
    CustomButton btIcPartiesSvg;
    CustomButton btListeJoueurs;
    CustomButton btClsst1V1;
    CustomButton btClsstCPS;
    CustomButton btIcDeco;
    CustomButton btParam;
    CustomButton btDiscord;
    CustomButton btQuit;
    CustomButton btSound;
    TextView tvNomUtilisateur;
    TextView tvUtilisateurDeco;
    TextView tvPiecesDOr;
    TextView tvVersion;
    TextView tvMeilleurJoueurJour1v1;
    TextView tvMeilleurJoueurJour1v1Inconnu;
    TextView tvMeilleurJoueurJour1v1PC;
    TextView tvMeilleurJoueurJourCPS;
    TextView tvMeilleurJoueurJourCPSInconnu;
    TextView tvMeilleurJoueurJourCPSPC;
    TextView tvMeilleurJoueurMois;
    TextView tvInfoMeilleurJoueurJour1v1;
    TextView tvInfoMeilleurJoueurJourCPS;

    ImageView btChamp;
    ImageView ivNotifChampsOuverts;
    ImageView ivNotifPartiesOuvertes;
    ImageView ivNotifSInscrireChamp;
    ImageView icCouronne;
    ImageView icPromo;
    ImageView ivDrapeau;
    ImageView ivArrivee;
    ImageView ivElfe;
    ImageView ivOrc;
    ImageView ivNain;
    ImageView ivLance;
    ImageView ivTitre;

    AnimatorSet animSetIcChampNotif;
    AnimatorSet animSetIcSInscrireChampNotif;
    AnimatorSet animSetIcPartiesNotif;

    ConstraintLayout clPopupJoueurs;
    ConstraintLayout clPopupChampionnat;

    /**
     * Shared between majTVMeilleurJoueurDuJourEtDuMoisEtNbPOs and
     * SwitchInfoMeilleurJoueurJourTask, and only changed while holding mutex. The first flag says
     * which label group (1v1 or CPS) is currently shown. The other two say whether the server
     * named a best player for that mode, which decides between the name labels and the "unknown"
     * label.
     */
    boolean infoMeilleurJoueur1v1Displayed = true;
    boolean meilleurJoueur1V1Connu = true;
    boolean meilleurJoueurCPSConnu = true;
    Timer timerSwitchInfoMeilleurJoueurJour;
    TimerTask timerTaskSwitchInfoMeilleurJoueurJour;
    /**
     * Set by displayPopupMenuChamp and displayPopupMenuJoueur as soon as an open or close starts,
     * not when its fade ends. The popup entry listeners check these flags to ignore taps on a
     * closing popup.
     */
    private boolean champPopupMenuDisp = false;
    private boolean joueursPopupMenuDisp = false;
    BoiteDialogueChargementSmall boiteDialogueChargement;
    BoiteDialogueGenerique boiteDialogueGenerique;
    BoiteDialogueGenerique boiteDialogueGeneriqueBig;
    /**
     * Copied before the logout starts, because the logout callback runs after the current
     * ParseUser has been cleared and can no longer give the name or objectId. Both are reset to ""
     * once they have been used.
     */
    String nomUtilisateurEnDeconnextion;
    String objectIdUtilisateurEnDeconnextion;

    /**
     * Static, so it is one lock for every instance of this activity. The label refresh and the
     * timer task both synchronize on it before they read or flip the display flags and change
     * label alpha or visibility.
     */
    private static final Object mutex = new Object();

    /**
     * Thresholds for the height/width ratio computed in onCreate, tested from the largest down.
     * The first threshold that the ratio reaches selects the matching background drawable.
     */
    private final float BACKGROUND_22_9_RATIO = 2.4424286f;
    private final float BACKGROUND_21_9_RATIO = 2.3317788f;
    private final float BACKGROUND_20_9_RATIO = 2.2222223f;
    private final float BACKGROUND_19_9_RATIO = 2.1097047f;
    private final float BACKGROUND_18_9_RATIO = 1.9988577f;
    private final float BACKGROUND_16_9_RATIO = 1.777552f;

    /**
     * Races that the last cloud result unlocked and whose per-user flag in SharedPreferences is
     * not set yet. The cloud callback refills the list, afficherDBPersonnagesDebloques shows it,
     * and clOkNouveauxPersosDebloques reads it again when OK is tapped to store the flags.
     */
    private List<PersonnageInformations.RacePersonnage> personnagesNouvellementDebloques;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accueil_v2);

        // Background view chosen by ratio below; manageHalloweenPeriod, called later in onCreate,
        // may replace its drawable again.
        final ImageView ivBackGround = findViewById(R.id.act_acc_v2_background);

        // Three independent popup helpers, each bound to its own ConstraintLayout in the layout: a
        // small loading box, a generic dialog, and a larger generic dialog used for the
        // closed-beta welcome.
        boiteDialogueChargement = new BoiteDialogueChargementSmall((ConstraintLayout) findViewById(R.id.activity_accueil_menupopup_chargement));
        boiteDialogueGenerique = new BoiteDialogueGenerique(this, (ConstraintLayout) findViewById(R.id.activity_accueil_menupopup_generique));
        boiteDialogueGeneriqueBig = new BoiteDialogueGenerique(this, (ConstraintLayout) findViewById(R.id.activity_accueil_menupopup_generique_big));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size including system bar areas, so the ratio
        // reflects the physical screen rather than the window left after decorations.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        final int screenHeight = displayMetrics.heightPixels;
        final int screenWidth = displayMetrics.widthPixels;

        // Height divided by width as floats. Example: heightPixels 2340 and widthPixels 1080 give
        // about 2.1667.
        float screenRatio = (float)screenHeight / (float)screenWidth;

        personnagesNouvellementDebloques = new ArrayList<>();

        StickyApp.log(LOG_TAG, "App - ", "Screen ratio: " + screenRatio, false);
        StickyApp.log(LOG_TAG, "App - ", " - 22/9: " + BACKGROUND_22_9_RATIO, false);
        StickyApp.log(LOG_TAG, "App - ", " - 21/9: " + BACKGROUND_21_9_RATIO, false);
        StickyApp.log(LOG_TAG, "App - ", " - 20/9: " + BACKGROUND_20_9_RATIO, false);
        StickyApp.log(LOG_TAG, "App - ", " - 19/9: " + BACKGROUND_19_9_RATIO, false);
        StickyApp.log(LOG_TAG, "App - ", " - 18/9: " + BACKGROUND_18_9_RATIO, false);
        StickyApp.log(LOG_TAG, "App - ", " - 16/9: " + BACKGROUND_16_9_RATIO, false);

        // Cascade from the widest ratio down. With 2.1667 the 22/9, 21/9 and 20/9 tests fail and
        // 2.1667 >= 2.1097047 selects menu_back_19_9. Any ratio below 1.777552, such as 1.5 or a
        // value under 1 when width exceeds height, falls through to menu_back_lowres.
        if (screenRatio >= BACKGROUND_22_9_RATIO) {
            StickyApp.log(LOG_TAG, "App - ", "set 22/9 back image", false);
            ivBackGround.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_back_22_9));
        } else if (screenRatio >= BACKGROUND_21_9_RATIO) {
            StickyApp.log(LOG_TAG, "App - ", "set 21/9 back image", false);
            ivBackGround.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_back_21_9));
        } else if (screenRatio >= BACKGROUND_20_9_RATIO) {
            StickyApp.log(LOG_TAG, "App - ", "set 20/9 back image", false);
            ivBackGround.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_back_20_9));
        } else if (screenRatio >= BACKGROUND_19_9_RATIO) {
            StickyApp.log(LOG_TAG, "App - ", "set 19/9 back image", false);
            ivBackGround.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_back_19_9));
        } else if (screenRatio >= BACKGROUND_18_9_RATIO) {
            StickyApp.log(LOG_TAG, "App - ", "set 18/9 back image", false);
            ivBackGround.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_back_18_9));
        } else if (screenRatio >= BACKGROUND_16_9_RATIO) {
            StickyApp.log(LOG_TAG, "App - ", "set 16/9 back image", false);
            ivBackGround.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_back_16_9));
        } else {
            StickyApp.log(LOG_TAG, "App - ", "set 1/1 back image", false);
            ivBackGround.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_back_lowres));
        }

        // Hide system bars.
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // System bars are hidden, and a swipe from the edge shows them only temporarily, after
        // which they hide again.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

        tvNomUtilisateur = findViewById(R.id.act_acc_v2_tv_nom_joueur);
        tvUtilisateurDeco = findViewById(R.id.act_acc_v2_tv_deco);
        tvPiecesDOr = findViewById(R.id.act_acc_v2_tv_po);

        btChamp = findViewById(R.id.act_acc_v2_bt_champ);

        // The listener fields passed here are instance field initialisers declared further down.
        // They run when the object is constructed, before onCreate, so they are already non-null
        // at this point.
        btCreerCompte = new CustomButton(this, R.id.act_acc_v2_cl_bt_creer_compte, R.id.act_acc_v2_back_bt_creer_compte, R.id.act_acc_v2_tv_bt_creer_compte, "menu_acc_bottom_creer_compte", creerCompteCL);
        btConnexion = new CustomButton(this, R.id.act_acc_v2_cl_bt_connexion, R.id.act_acc_v2_back_bt_connexion, R.id.act_acc_v2_tv_bt_connexion, "menu_acc_bottom_connexion", seConnecterCL);
        btCreerPartie = new CustomButton(this, R.id.act_acc_v2_cl_bt_creer, R.id.act_acc_v2_back_bt_creer, R.id.act_acc_v2_tv_bt_creer, "menu_acc_bottom_creer", creerCL);
        btRejoindrePartie = new CustomButton(this, R.id.act_acc_v2_cl_bt_rejoindre, R.id.act_acc_v2_back_bt_rejoindre, R.id.act_acc_v2_tv_bt_rejoindre, "menu_acc_bottom_rejoindre", rejoindreCL);
        btMesParties = new CustomButton(this, R.id.act_acc_v2_cl_bt_mes_parties, R.id.act_acc_v2_back_bt_mes_parties, R.id.act_acc_v2_tv_bt_mes_parties, "menu_acc_bottom_mesparties", mesPartiesCL);

        btIcPartiesLocales = new CustomButton(this, R.id.act_acc_v2_bt_parties_locales, "menu_acc_bottom_parties_locales", partieLocaleCL);
        btIcPartiesSvg = new CustomButton(this, R.id.act_acc_v2_bt_parties_svg, "menu_acc_bottom_parties_svg", partieSvgCL);
        btIcChamp = new CustomButton(this, R.id.act_acc_v2_bt_champ, "menu_acc_bottom_champ", champCL);
        btIcJoueurs = new CustomButton(this, R.id.act_acc_v2_bt_joueurs, "menu_acc_bottom_joueurs", joueursCL);

        btIcBourse = new CustomButton(this, R.id.act_acc_v2_iv_bourse, "acc_bourse_anim", true, echoppeCL);
        btIcDeco = new CustomButton(this, R.id.act_acc_v2_iv_deco, "menu_acc_top_deco", seDeconnecterCL);
        btParam = new CustomButton(this, R.id.act_acc_v2_iv_param, "acc_param_anim", true, preferencesCL);
        btParam = new CustomButton(this, R.id.act_acc_v2_iv_discord, "menu_acc_discord", false, discordCL);
        btQuit = new CustomButton(this, R.id.act_acc_v2_iv_close, "menu_acc_quit", quitCL);

        btMesChamp = new CustomButton(this, R.id.act_acc_v2_popup_champ_mes_champ, "menu_acc_popup_champ_mes_champ", mesChampCL);
        btSInscrire = new CustomButton(this, R.id.act_acc_v2_popup_champ_s_inscrire, "menu_acc_popup_champ_s_inscrire", sInscrireCL);

        btListeJoueurs = new CustomButton(this, R.id.act_acc_v2_popup_joueurs_liste, "menu_acc_popup_joueur_liste", listeJoueursCL);
        btClsstCPS = new CustomButton(this, R.id.act_acc_v2_popup_joueurs_cps, "menu_acc_popup_joueur_cps", clsstCPSCL);
        btClsst1V1 = new CustomButton(this, R.id.act_acc_v2_popup_joueurs_1v1, "menu_acc_popup_joueur_1v1", clsst1V1CL);

        // Sound is considered on when the preference is missing. The sound button enters its
        // alternate base state when sound is off, and switches state on every click, which is the
        // baseState that soundCL later receives.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AccueilV2.this);
        boolean sound = sharedPref.getBoolean(getString(R.string.preference_sons_actives), true);
        btSound =  new CustomButton(this, R.id.act_acc_v2_iv_son, "menu_acc_top_son", soundCL);
        btSound.activateAltBaseState(!sound);
        btSound.setSwitchAltStateOnClick(true);

        // Each of these four views plays a frame animation from its background resource. The cast
        // to AnimationDrawable requires these drawables to be animation lists, and start is called
        // right away so the animation loops as soon as the screen appears.
        icCouronne = findViewById(R.id.act_acc_v2_iv_couronne);
        icCouronne.setBackgroundResource(R.drawable.acc_couronne_anim);
        AnimationDrawable animationCouronne = (AnimationDrawable) icCouronne.getBackground();
        animationCouronne.start();

        icPromo = findViewById(R.id.act_acc_v2_iv_promo);
        icPromo.setBackgroundResource(R.drawable.acc_promo_anim);
        AnimationDrawable animationPromo = (AnimationDrawable) icPromo.getBackground();
        animationPromo.start();

        ivDrapeau = findViewById(R.id.act_acc_v2_drapeau);
        ivDrapeau.setBackgroundResource(R.drawable.acc_drapeau_anim);
        AnimationDrawable drapeauAnim = (AnimationDrawable) ivDrapeau.getBackground();
        drapeauAnim.start();

        ivArrivee = findViewById(R.id.act_acc_v2_decors_arrivee);
        ivArrivee.setBackgroundResource(R.drawable.acc_arrivee_anim);
        AnimationDrawable arriveeAnim = (AnimationDrawable) ivArrivee.getBackground();
        arriveeAnim.start();

        ivTitre = findViewById(R.id.act_acc_v2_iv_title);
        // The title goes from fully transparent to opaque over 3000 ms after a 4500 ms delay.
        // setFillAfter keeps the final opaque state once the animation ends, instead of snapping
        // back.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(3000); //You can manage the time of the blink with this parameter
        alphaAnimation.setStartOffset(4500);
        alphaAnimation.setFillAfter(true);
        ivTitre.startAnimation(alphaAnimation);

        // Drift distance of about 2.857 percent of the screen height, truncated to whole pixels.
        // Example: a height of 1080 gives 30.856, stored as 30.
        final int moveAnimPx = (int)(screenHeight * 0.02857);

        ivElfe = findViewById(R.id.act_acc_v2_perso_elfe);
        // The elf and the orc drift down and to the left, the dwarf down and to the right, and the
        // lance 1.5 times farther down and to the right. Each animator runs once over 4000 ms,
        // because no repeat is set.
        final ObjectAnimator animElfeY = ObjectAnimator.ofFloat(ivElfe, "translationY", moveAnimPx);
        final ObjectAnimator animElfeX = ObjectAnimator.ofFloat(ivElfe, "translationX", -moveAnimPx);
        animElfeY.setDuration(4000);
        animElfeY.start();
        animElfeX.setDuration(4000);
        animElfeX.start();

        // animations is an instance field initialised at construction, so it already exists here
        // although it is declared later. It collects every drift animator so that onStop can
        // cancel them together.
        animations.add(animElfeX);
        animations.add(animElfeY);

        ivOrc = findViewById(R.id.act_acc_v2_perso_orc);
        final ObjectAnimator animOrcY = ObjectAnimator.ofFloat(ivOrc, "translationY", moveAnimPx);
        final ObjectAnimator animOrcX = ObjectAnimator.ofFloat(ivOrc, "translationX", -moveAnimPx);
        animOrcY.setDuration(4000);
        animOrcY.start();
        animOrcX.setDuration(4000);
        animOrcX.start();

        animations.add(animOrcX);
        animations.add(animOrcY);

        ivNain = findViewById(R.id.act_acc_v2_perso_nain);
        final ObjectAnimator animNainY = ObjectAnimator.ofFloat(ivNain, "translationY", moveAnimPx);
        final ObjectAnimator animNainX = ObjectAnimator.ofFloat(ivNain, "translationX", moveAnimPx);
        animNainY.setDuration(4000);
        animNainY.start();
        animNainX.setDuration(4000);
        animNainX.start();

        animations.add(animNainX);
        animations.add(animNainY);

        ivLance = findViewById(R.id.act_acc_v2_decors_lance);
        final ObjectAnimator animLanceY = ObjectAnimator.ofFloat(ivLance, "translationY", moveAnimPx * 1.5f);
        final ObjectAnimator animLanceX = ObjectAnimator.ofFloat(ivLance, "translationX", moveAnimPx * 1.5f);
        animLanceY.setDuration(4000);
        animLanceY.start();
        animLanceX.setDuration(4000);
        animLanceX.start();

        animations.add(animLanceX);
        animations.add(animLanceY);

        // Must run after ivElfe, ivOrc, ivNain and ivLance are found, because it replaces their
        // drawables. When it applies, it also overrides the ratio-based background chosen above.
        manageHalloweenPeriod();

        // The three notification icons start hidden. majAffichageIconeNotifPartiesOuvertes and
        // majAffichageIconeNotifChampsOuverts show them later, and make them blink, from observer
        // notifications and cloud results.
        ivNotifChampsOuverts = findViewById(R.id.menu_acc_v2_notif_champ_ouvert);
        ivNotifChampsOuverts.setVisibility(View.GONE);

        ivNotifPartiesOuvertes = findViewById(R.id.menu_acc_v2_notif_parties_ouvertes);
        ivNotifPartiesOuvertes.setVisibility(View.GONE);

        ivNotifSInscrireChamp = findViewById(R.id.menu_acc_v2_notif_sinscrire);
        ivNotifSInscrireChamp.setVisibility(View.GONE);

        tvMeilleurJoueurJour1v1 = findViewById(R.id.act_acc_v2_tv_1v1);
        tvMeilleurJoueurJourCPS = findViewById(R.id.act_acc_v2_tv_cps);

        tvMeilleurJoueurJour1v1Inconnu = findViewById(R.id.act_acc_v2_tv_1v1_inconnu);
        tvMeilleurJoueurJourCPSInconnu = findViewById(R.id.act_acc_v2_tv_cps_inconnu);

        tvMeilleurJoueurJour1v1PC = findViewById(R.id.act_acc_v2_tv_1v1_pc);
        tvMeilleurJoueurJourCPSPC = findViewById(R.id.act_acc_v2_tv_cps_pc);

        tvMeilleurJoueurMois = findViewById(R.id.act_acc_v2_tv_nom_joueur_mois);

        tvInfoMeilleurJoueurJour1v1 = findViewById(R.id.act_acc_v2_tv_meilleurs_joueurs_du_jour_detail_1v1);
        tvInfoMeilleurJoueurJourCPS = findViewById(R.id.act_acc_v2_tv_meilleurs_joueurs_du_jour_detail_cps);

        tvVersion = findViewById(R.id.act_acc_v2_tv_version);
        // Tapping the version label opens a fixed web address with an ACTION_VIEW intent, which
        // lets the system pick a handler for it.
        tvVersion.setOnClickListener(l -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://stickyapp.example")));
        });

        clPopupChampionnat = findViewById(R.id.act_acc_v2_bt_champ_popup);
        // An empty listener still makes the popup clickable. Taps on its background are therefore
        // consumed by the popup and never reach the views underneath it.
        clPopupChampionnat.setOnClickListener(l -> {

        });

        clPopupJoueurs = findViewById(R.id.act_acc_v2_bt_joueurs_popup);
        clPopupJoueurs.setOnClickListener(l -> {

        });

        // Called with null ids and -1 values so every best-player label and the gold counter start
        // in their "unknown" state. They stay that way until the cloud callback supplies real
        // values.
        majTVMeilleurJoueurDuJourEtDuMoisEtNbPOs(null, null, -1, null, null, -1,null, -1);

        abonnementProprietes();

        //Initialiser le receiver pour les messages Live Query
        LiveQueryReceiver.getInstance();

        // Old game data is cleaned up through TaskRunner off the UI thread.
        // CallbackNettoyagePartie receives the number of deleted entries.
        TaskRunner tacheNettoyagePartie = new TaskRunner();
        tacheNettoyagePartie.executeAsync(new NettoyeurDonnesVieillesParties(), new CallbackNettoyagePartie());
    }

    /**
     * Only does something when SpritePathUtils.isHalloween() returns true. In that case it swaps
     * the character, decor, background and top and bottom menu drawables for their alternate
     * versions; otherwise every image set earlier in onCreate is left as it is.
     */
    private void manageHalloweenPeriod() {
        if (SpritePathUtils.isHalloween()) {
            ivElfe.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_acc_decors_elfe_3_halloween));
            ivOrc.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_acc_decors_orc_2_halloween));
            ivNain.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_acc_decors_nain_2_halloween));
            ivLance.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_acc_decors_lance_2_halloween));

            final ImageView ivTrou = findViewById(R.id.act_acc_v2_decors_trou);
            ivTrou.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_acc_decors_trou_halloween));

            final ImageView ivBarriere = findViewById(R.id.act_acc_v2_decors_barriere);
            ivBarriere.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_acc_decors_barriere_halloween));

            final ImageView ivBack = findViewById(R.id.act_acc_v2_background);
            ivBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_back_lowres_halloween));

            final ImageView ivBackTop = findViewById(R.id.act_acc_v2_back_top_menu);
            ivBackTop.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_acc_top_back_halloween));

            final ImageView ivBackBottom = findViewById(R.id.act_acc_v2_back_bottom_menu);
            ivBackBottom.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_acc_bottom_back_halloween));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the buttons before majTextViewNbPOs, so that the placeholder gold text set in
        // manageMainButtons is replaced by the cached balance a few lines later.
        manageMainButtons();
        long timestamp = Calendar.getInstance().getTimeInMillis();
        // Throttles the server check to once an hour, 3,600,000 ms. Example: after a check at time
        // T, an onStart at T plus 30 minutes skips it and one at T plus 61 minutes runs it. The
        // timestamp is updated before the call, so a failed call also counts as a check.
        if (StickyAppConnectivityManager.connectionAvailable(this)
                && (timestamp - timestampDernierCheckApp) > 3_600_000) { // si une connection est dispo et que la dernière synchro date de 1h au moins
            timestampDernierCheckApp = timestamp;
            verifierVersionApplication();
        }
        // Shows the locally stored balance at once, without waiting for the server round trip.
        majTextViewNbPOs();

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip this block. When the system says a rationale should be shown, an
        // explanatory dialog appears and its OK button requests the permission; otherwise the
        // permission is requested directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    boiteDialogueGenerique.afficherBoiteDialogue(
                            getString(R.string.notif_perm_bd_title),
                            getString(R.string.notif_perm_bd_corps),
                            getString(R.string.notif_perm_bd_bob),
                            getString(R.string.ok),
                            null,
                            null,
                            clickListenerShowRequestPermission,
                            null,
                            null
                    );
                } else {
                    String[] tabPermissions = new String[1];
                    tabPermissions[0] = Manifest.permission.POST_NOTIFICATIONS;
                    ActivityCompat.requestPermissions(this, tabPermissions, 1);
                }
            }
        }

        // Cancels any previous timer so that repeated onStart calls never leave two timers
        // flipping the labels. A cancelled java.util.Timer cannot be scheduled again, so a new
        // Timer and a new task are always created.
        if (timerSwitchInfoMeilleurJoueurJour != null) {
            timerSwitchInfoMeilleurJoueurJour.cancel();
        }

        timerSwitchInfoMeilleurJoueurJour = new Timer("SwitchInfoJoueurTimer");
        timerTaskSwitchInfoMeilleurJoueurJour = new SwitchInfoMeilleurJoueurJourTask();
        // The first flip runs immediately (delay 0) and the next ones every 5000 ms at a fixed
        // rate on the Timer's own thread.
        timerSwitchInfoMeilleurJoueurJour.scheduleAtFixedRate(timerTaskSwitchInfoMeilleurJoueurJour, 0, 5_000);
    }

    /**
     * OK action of the notification-permission rationale dialog. It makes the same
     * single-permission request as the direct path in onStart.
     */
    private final Runnable clickListenerShowRequestPermission = new Runnable() {
        @Override
        public void run() {
            String[] tabPermissions = new String[1];
            tabPermissions[0] = Manifest.permission.POST_NOTIFICATIONS;
            ActivityCompat.requestPermissions(AccueilV2.this, tabPermissions, 1);
        }
    };

    /**
     * Filled only in onCreate and emptied in onStop after every animator has been cancelled.
     */
    List<ObjectAnimator> animations = new ArrayList<>();

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the loading box so that it is not left on screen if a version check is still
        // running when the activity stops.
        boiteDialogueChargement.masquerBoiteDialogue();
        for (ObjectAnimator anim : animations) {
            anim.cancel();
        }
        animations.clear();
        if (timerSwitchInfoMeilleurJoueurJour != null) {
            // Setting the field to null after cancelling lets the next onStart see that no timer
            // is active.
            timerSwitchInfoMeilleurJoueurJour.cancel();
            timerSwitchInfoMeilleurJoueurJour = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes so ProprietesGlobales stops calling notifierNouvelleValeurPropriete on a
        // destroyed activity.
        ProprietesGlobales.getInstance().desabonnement(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After account creation, a toast is shown only when the result is RESULT_OK and the
        // CreerCompte.EXTRA_CONFIRM_EMAIL extra is true, which asks the user to confirm the email
        // address.
        if (requestCode == REQUEST_CODE_CREER_COMPTE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra(CreerCompte.EXTRA_CONFIRM_EMAIL)) {
                    if (data.getBooleanExtra(CreerCompte.EXTRA_CONFIRM_EMAIL, false)) {
                        Toast.makeText(this, getResources().getString(R.string.act_creer_compte_ok_confirmer_email), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_SE_CONNECTER) {
            // After a successful login: the username from the result goes into a toast, push
            // notifications are set up, and the version check runs at once, bypassing the hourly
            // throttle in onStart.
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra(SeConnecter.EXTRA_CONNEX_OK)) {
                    if (data.getBooleanExtra(SeConnecter.EXTRA_CONNEX_OK, false)) {
                        String message = getResources().getString(R.string.connextion_utilisateur);
                        message = String.format(message, data.getStringExtra(SeConnecter.EXTRA_CONNEX_OK_NOM_UTIL));
                        StickyApp.afficherMessageParToastOnUIThread(this, message);

                        StickyApp.initializeParsePushNotification(this);

                        verifierVersionApplication();
                    }
                }
            }
        }

        // Runs for every result, including cancelled ones, because the login state may have
        // changed in the launched activity.
        manageMainButtons();
    }

    /**
     * S'abonne à des propriétés
     */
    private void abonnementProprietes() {
        // Only NOMBRE_PARTIES_NON_DEMARREES is observed, so that is the only case
        // notifierNouvelleValeurPropriete has to handle.
        List<ProprietesGlobales.ListeProprieteObservables> proprietesAObserver = new ArrayList<>();

        proprietesAObserver.add(ProprietesGlobales.ListeProprieteObservables.NOMBRE_PARTIES_NON_DEMARREES);

        ProprietesGlobales.getInstance().abonnement(this, proprietesAObserver);
    }

    @Override
    public void notifierNouvelleValeurPropriete(ProprietesGlobales.ListeProprieteObservables propriete) {
        // The icon refresh is posted through runOnUiThread so the views are updated on the UI
        // thread, whatever thread the notification arrives on.
        switch (propriete) {
            case NOMBRE_PARTIES_NON_DEMARREES:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        majAffichageIconeNotifPartiesOuvertes();
                    }
                });
                break;
        }
    }

    /**
     * Reads the current count of non-started games from ProprietesGlobales. The blinking animator
     * is loaded only on a change from zero to a positive count and is kept while the count stays
     * positive. At zero it is ended and dropped, so a later positive count loads a new one.
     * Example: counts 2, 3, 0, 1 load, keep, end, then load again.
     */
    private void majAffichageIconeNotifPartiesOuvertes() {
        int nombrePartiesNonDemarrees = ProprietesGlobales.getInstance().getListePartiesNonDemarrees();

        if (nombrePartiesNonDemarrees > 0) {

            if (animSetIcPartiesNotif == null) {
                animSetIcPartiesNotif = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.alpha_blinking_ic_notif);
                animSetIcPartiesNotif.setTarget(ivNotifPartiesOuvertes);
                animSetIcPartiesNotif.start();
            }

            ivNotifPartiesOuvertes.setVisibility(View.VISIBLE);
        } else {
            ivNotifPartiesOuvertes.setVisibility(View.GONE);
            if (animSetIcPartiesNotif != null) {
                animSetIcPartiesNotif.end();
                animSetIcPartiesNotif = null;
            }
        }
    }

    /**
     * The two blinking sets, for the championship icon and for the sign-up entry, are created and
     * ended together, and the null check on animSetIcChampNotif stands for both. An open
     * championship also puts the sign-up button in its alternate base state; a closed one takes it
     * out again.
     */
    private void majAffichageIconeNotifChampsOuverts(boolean champOuvert) {
        if (champOuvert) {

            if (animSetIcChampNotif == null) {
                animSetIcChampNotif = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.alpha_blinking_ic_notif);
                animSetIcChampNotif.setTarget(ivNotifChampsOuverts);
                animSetIcChampNotif.start();

                animSetIcSInscrireChampNotif = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.alpha_blinking_ic_notif);
                animSetIcSInscrireChampNotif.setTarget(ivNotifSInscrireChamp);
                animSetIcSInscrireChampNotif.start();
            }

            ivNotifChampsOuverts.setVisibility(View.VISIBLE);
            ivNotifSInscrireChamp.setVisibility(View.VISIBLE);
            btSInscrire.activateAltBaseState(true);
        } else {
            ivNotifChampsOuverts.setVisibility(View.GONE);
            ivNotifSInscrireChamp.setVisibility(View.GONE);
            if (animSetIcChampNotif != null) {
                animSetIcChampNotif.end();
                animSetIcChampNotif = null;
                animSetIcSInscrireChampNotif.end();
                animSetIcSInscrireChampNotif = null;
            }
            btSInscrire.activateAltBaseState(false);
        }
    }

    /**
     * A non-null ParseUser.getCurrentUser() shows the game buttons and enables the players and
     * championship icons. Otherwise the account creation and login buttons are shown and those two
     * icons are disabled. The local-game and saved-games icons are enabled in both states. The
     * logout icon uses INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void manageMainButtons() {
        if (ParseUser.getCurrentUser() != null) {
            btCreerPartie.setVisibility(View.VISIBLE);
            btRejoindrePartie.setVisibility(View.VISIBLE);
            btMesParties.setVisibility(View.VISIBLE);
            btCreerCompte.setVisibility(View.GONE);
            btConnexion.setVisibility(View.GONE);

            btIcJoueurs.setEnable(true);
            btIcChamp.setEnable(true);
            btIcPartiesLocales.setEnable(true);
            btIcPartiesSvg.setEnable(true);

            // Placeholder gold text, replaced by majTextViewNbPOs or by the cloud result when they
            // provide a value.
            tvPiecesDOr.setText("10"); // En attendant
            tvNomUtilisateur.setText(ParseUser.getCurrentUser().getUsername());
            tvNomUtilisateur.setVisibility(View.VISIBLE);
            tvUtilisateurDeco.setVisibility(View.GONE);
            btIcDeco.setVisibility(View.VISIBLE);
        } else {
            btCreerPartie.setVisibility(View.GONE);
            btRejoindrePartie.setVisibility(View.GONE);
            btMesParties.setVisibility(View.GONE);
            btCreerCompte.setVisibility(View.VISIBLE);
            btConnexion.setVisibility(View.VISIBLE);

            btIcJoueurs.setEnable(false);
            btIcChamp.setEnable(false);
            btIcPartiesLocales.setEnable(true);
            btIcPartiesSvg.setEnable(true);

            tvPiecesDOr.setText("0"); // En attendant
            tvNomUtilisateur.setVisibility(View.GONE);
            tvUtilisateurDeco.setVisibility(View.VISIBLE);
            btIcDeco.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * InfosJoueur returns -1 when no balance is stored for this objectId, and in that case the
     * current text is left as it is. Nothing happens when nobody is logged in.
     */
    private void majTextViewNbPOs() {
        if (ParseUser.getCurrentUser() != null) {
            String objectId = ParseUser.getCurrentUser().getObjectId();
            int solde = InfosJoueur.getSoldeJoueur(objectId);
            if (solde != -1) {
                tvPiecesDOr.setText(String.valueOf(solde));
            }
        }
    }

    /**
     * Each online action checks connectivity first. Without a connection it only shows the
     * no-connection toast and starts nothing.
     */
    protected CustomButton.CustomButtonClickListener creerCL = (v, baseState) -> {
        if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
            Intent actCreerPartie = new Intent(AccueilV2.this, ActivityCreerRejoindrePartie.class);
            startActivity(actCreerPartie);
        } else {
            StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, getResources().getString(R.string.erreur_pas_de_connexion));
        }
    };

    /**
     * Ignored while the players popup is open. It opens ListePartiesEnLigne with the extra set to
     * true; mesPartiesCL opens the same activity with false.
     */
    protected CustomButton.CustomButtonClickListener rejoindreCL = (v, baseState) -> {
        if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
            if (!joueursPopupMenuDisp) {
                Intent actVoirLesPartiesNonDemarrees = new Intent(AccueilV2.this, ListePartiesEnLigne.class);
                actVoirLesPartiesNonDemarrees.putExtra(ListePartiesEnLigne.INTENT_EXTRA_INIT_PARTIES_OUVERTES_A_LINSCRIPTION, true);
                startActivity(actVoirLesPartiesNonDemarrees);
            }
        } else { // pas de connexion Internet
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
        }
    };

    protected CustomButton.CustomButtonClickListener mesPartiesCL = (v, baseState) -> {
        if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
            Intent actVoirLesPartiesEnCours = new Intent(AccueilV2.this, ListePartiesEnLigne.class);
            actVoirLesPartiesEnCours.putExtra(ListePartiesEnLigne.INTENT_EXTRA_INIT_PARTIES_OUVERTES_A_LINSCRIPTION, false);
            startActivity(actVoirLesPartiesEnCours);
        } else { // pas de connexion Internet
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
        }
    };

    /**
     * Local play and saved games need neither a connection nor an account, matching
     * manageMainButtons, which enables these icons in both states.
     */
    protected CustomButton.CustomButtonClickListener partieLocaleCL = (v, baseState) -> {
            Intent actJeu = new Intent(AccueilV2.this, MoteurGraphique.class);
            startActivity(actJeu);
    };

    protected CustomButton.CustomButtonClickListener partieSvgCL = (v, baseState) -> {
            Intent actPartiesSauvegardees = new Intent(AccueilV2.this, PartiesSauvegardees.class);
            startActivity(actPartiesSauvegardees);
    };

    /**
     * Toggles the championship popup. Opening it also closes the players popup, and joueursCL does
     * the reverse, so at most one of the two popups is open at a time.
     */
    protected CustomButton.CustomButtonClickListener champCL = (v, baseState) -> {
        if (!champPopupMenuDisp) {
            displayPopupMenuChamp(true);
            displayPopupMenuJoueur(false);
        } else {
            displayPopupMenuChamp(false);
        }
    };

    protected CustomButton.CustomButtonClickListener joueursCL = (v, baseState) -> {
        if (!joueursPopupMenuDisp) {
            displayPopupMenuJoueur(true);
            displayPopupMenuChamp(false);
        } else {
            displayPopupMenuJoueur(false);
        }
    };

    /**
     * Popup entries act only while their popup flag is set, so a tap during a closing fade does
     * nothing. They close the popup first and then launch ListeUtilisateurs if online. This entry
     * opens the plain list; the 1v1 and CPS entries set EXTRA_AFFICHER_CLASSEMENT and choose
     * between the two rankings with EXTRA_AFFICHER_CLASSEMENT_1V1.
     */
    protected CustomButton.CustomButtonClickListener listeJoueursCL = (v, baseState) -> {
        if (joueursPopupMenuDisp) {
            displayPopupMenuJoueur(false);
            if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
                Intent actVoirJoueurs = new Intent(AccueilV2.this, ListeUtilisateurs.class);
                startActivity(actVoirJoueurs);
            } else { // pas de connexion Internet
                StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    protected CustomButton.CustomButtonClickListener clsst1V1CL = (v, baseState) -> {
        if (joueursPopupMenuDisp) {
            displayPopupMenuJoueur(false);
            if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
                Intent actVoirJoueurs = new Intent(AccueilV2.this, ListeUtilisateurs.class);
                actVoirJoueurs.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT, true);
                actVoirJoueurs.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT_1V1, true);
                startActivity(actVoirJoueurs);
            } else { // pas de connexion Internet
                StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * When baseState is Boolean.TRUE, the sound engine gets Pause and the preference is stored as
     * false. When it is Boolean.FALSE, Play is sent and true is stored. A null baseState fails
     * both equals checks, so Play is sent and false is stored.
     */
    protected CustomButton.CustomButtonClickListener soundCL = (v, baseState) -> {
        MoteurDeSon moteurDeSon = MoteurDeSon.getInstance(AccueilV2.this);
        moteurDeSon.sendNewCommand(Boolean.TRUE.equals(baseState) ? MoteurDeSonHandler.MoteurDeSonCommand.Pause : MoteurDeSonHandler.MoteurDeSonCommand.Play);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AccueilV2.this);
        sharedPref.edit()
                .putBoolean(getString(R.string.preference_sons_actives), Boolean.FALSE.equals(baseState))
                .apply();
    };

    protected CustomButton.CustomButtonClickListener clsstCPSCL = (v, baseState) -> {
        if (joueursPopupMenuDisp) {
            displayPopupMenuJoueur(false);
            if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
                Intent actVoirJoueurs = new Intent(AccueilV2.this, ListeUtilisateurs.class);
                actVoirJoueurs.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT, true);
                actVoirJoueurs.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT_1V1, false);
                startActivity(actVoirJoueurs);
            } else { // pas de connexion Internet
                StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    protected CustomButton.CustomButtonClickListener preferencesCL = (v, baseState) -> {
        Intent actPref = new Intent(AccueilV2.this, Preferences.class);
        startActivity(actPref);
    };

    /**
     * Opens the URL held in url through an ACTION_VIEW intent.
     */
    protected CustomButton.CustomButtonClickListener discordCL = (v, baseState) -> {
        String url = "https://discord.gg/example";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    };

    protected CustomButton.CustomButtonClickListener quitCL = (v, baseState) -> {
        // finish ends only this activity.
        finish();
    };

    /**
     * The shop needs a logged-in account but no connectivity check. Logged-out users get a toast
     * instead.
     */
    protected CustomButton.CustomButtonClickListener echoppeCL = (v, baseState) -> {
        if (ParseUser.getCurrentUser() != null) {
            Intent actEchoppe = new Intent(AccueilV2.this, Echoppe.class);
            startActivity(actEchoppe);
        } else {
            StickyApp.afficherMessageParToast(this, getString(R.string.act_accueil_echoppe_non_connecte));
        }
    };

    /**
     * Started for a result, so the login outcome comes back to onActivityResult with
     * REQUEST_CODE_SE_CONNECTER.
     */
    protected CustomButton.CustomButtonClickListener seConnecterCL = (v, baseState) -> {
        if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
            Intent actSeConnecter = new Intent(AccueilV2.this, SeConnecter.class);
            startActivityForResult(actSeConnecter, REQUEST_CODE_SE_CONNECTER);
        } else { // pas de connexion Internet
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
        }
    };

    protected CustomButton.CustomButtonClickListener creerCompteCL = (v, baseState) -> {
        if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
            Intent actCreerCompte = new Intent(AccueilV2.this, CreerCompte.class);
            startActivityForResult(actCreerCompte, REQUEST_CODE_CREER_COMPTE);
        } else { // pas de connexion Internet
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
        }
    };

    /**
     * Both championship entries open ListeChampionnats. This one passes false for
     * INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION; sInscrireCL passes true.
     */
    protected CustomButton.CustomButtonClickListener mesChampCL = (v, baseState) -> {
        if (champPopupMenuDisp) {
            displayPopupMenuChamp(false);
            if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
                Intent actListeChamp = new Intent(AccueilV2.this, ListeChampionnats.class);
                actListeChamp.putExtra(ListeChampionnats.INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION, false);
                startActivity(actListeChamp);
            } else { // pas de connexion Internet
                StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    protected CustomButton.CustomButtonClickListener sInscrireCL = (v, baseState) -> {
        if (champPopupMenuDisp) {
            displayPopupMenuChamp(false);
            if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
                Intent actListeChamp = new Intent(AccueilV2.this, ListeChampionnats.class);
                actListeChamp.putExtra(ListeChampionnats.INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION, true);
                startActivity(actListeChamp);
            } else { // pas de connexion Internet
                StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * Does nothing when nobody is logged in; without a connection it only shows a toast.
     */
    protected CustomButton.CustomButtonClickListener seDeconnecterCL = (v, baseState) -> {
        if (ParseUser.getCurrentUser() != null) {
            if (StickyAppConnectivityManager.connectionAvailable(AccueilV2.this)) {
                // Captured before logOutInBackground because the callback below runs after the
                // current user has been cleared.
                nomUtilisateurEnDeconnextion = UserInputValidator.decodeEscapedUserInput(ParseUser.getCurrentUser().getUsername());
                objectIdUtilisateurEnDeconnextion = ParseUser.getCurrentUser().getObjectId();

                ParseUser.logOutInBackground(new LogOutCallback() {
                    @Override
                    public void done(ParseException e) {
                        // On success: toast with the captured name, button refresh, push
                        // unsubscribe using the captured objectId, removal of any active
                        // JoueurActif notification, and clearing of the debug device token.
                        if (e == null) {
                            String message = getResources().getString(R.string.deconnextion_utilisateur);
                            message = String.format(message, nomUtilisateurEnDeconnextion);
                            StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, message);
                            nomUtilisateurEnDeconnextion = "";
                            manageMainButtons();

                            StickyApp.desabonnerPushNotificationJoueur(objectIdUtilisateurEnDeconnextion, AccueilV2.this);
                            objectIdUtilisateurEnDeconnextion = "";

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            boolean notificationJoueurActifPresente = false;

                            // Scans the notifications this app has posted that are still active,
                            // and cancels the JoueurActif id only when a matching one is found.
                            StatusBarNotification[] tabNotifs = notificationManager.getActiveNotifications();

                            for (StatusBarNotification notification : tabNotifs) {
                                if (notification.getId() == StickyApp.AppNotificationsInfos.JoueurActif.getId()) {
                                    notificationJoueurActifPresente = true;
                                    break;
                                }
                            }

                            if (notificationJoueurActifPresente) {
                                notificationManager.cancel(StickyApp.AppNotificationsInfos.JoueurActif.getId());
                            }

                            // on efface le token des parties en cours
                            StickyPartieDebugInfo.setDeviceToken("");

                        } else {
                            // On failure the user stays logged in and the Parse error message is
                            // formatted into the generic error string.
                            String message = getResources().getString(R.string.erreur);
                            message = String.format(message, e.getMessage());
                            StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, message);
                        }
                    }
                });

            } else { // pas de connexion Internet
                StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * Fills the three best-player labels and the gold counter. A null or empty objectId means no
     * best player for that mode: the "unknown" label is shown and the matching Connu flag is
     * cleared. An id equal to the current user's objectId shows the "c'est toi" text instead of
     * the name. The score is formatted into the act_accueil_v2_pc string, and an nbPOs of -1 shows
     * the unknown-gold text.
     */
    private void majTVMeilleurJoueurDuJourEtDuMoisEtNbPOs(String objIdMeilleurJoueur, String nomMeilleurJoueur, int scoreMeilleurJoueur,
                                                          String objIdMeilleurJoueur_1V1, String nomMeilleurJoueur_1V1, int scoreMeilleurJoueur_1V1,
                                                          String nomMeilleurJoueurDuMois, int nbPOs) {

        final ParseUser user = ParseUser.getCurrentUser();

        // Held for the whole update so the timer task cannot read half-updated flags or change the
        // same labels at the same time.
        synchronized (mutex) {
            if (objIdMeilleurJoueur != null && !objIdMeilleurJoueur.isEmpty()) {
                meilleurJoueurCPSConnu = true;
                if (user != null && user.getObjectId().equals(objIdMeilleurJoueur)) {
                    tvMeilleurJoueurJourCPS.setText(getResources().getString(R.string.act_accueil_v2_cest_toi));
                } else {
                    tvMeilleurJoueurJourCPS.setText(nomMeilleurJoueur);
                }
                tvMeilleurJoueurJourCPS.setVisibility(View.VISIBLE);
                tvMeilleurJoueurJourCPSInconnu.setVisibility(View.GONE);
                tvMeilleurJoueurJourCPSPC.setVisibility(View.VISIBLE);
                String textePC = getResources().getString(R.string.act_accueil_v2_pc);
                textePC = String.format(textePC, scoreMeilleurJoueur);
                tvMeilleurJoueurJourCPSPC.setText(textePC);
            } else { // Pas de meilleur joueur CPS aujourd'hui
                meilleurJoueurCPSConnu = false;
                tvMeilleurJoueurJourCPS.setVisibility(View.GONE);
                tvMeilleurJoueurJourCPSInconnu.setVisibility(View.VISIBLE);
                tvMeilleurJoueurJourCPSPC.setVisibility(View.GONE);
            }

            // Stops any running fade and sets alpha to match the current phase. When
            // infoMeilleurJoueur1v1Displayed is true, the 1v1 group gets alpha 1 and the CPS group
            // alpha 0, and the reverse otherwise. A refresh during a cycle therefore never shows
            // both groups at once.
            tvMeilleurJoueurJour1v1.clearAnimation();
            tvMeilleurJoueurJour1v1Inconnu.clearAnimation();
            tvMeilleurJoueurJour1v1PC.clearAnimation();
            tvInfoMeilleurJoueurJour1v1.clearAnimation();

            tvMeilleurJoueurJour1v1.setAlpha(infoMeilleurJoueur1v1Displayed ? 1.0f : 0.0f);
            tvMeilleurJoueurJour1v1PC.setAlpha(infoMeilleurJoueur1v1Displayed ? 1.0f : 0.0f);
            tvMeilleurJoueurJour1v1Inconnu.setAlpha(infoMeilleurJoueur1v1Displayed ? 1.0f : 0.0f);
            tvInfoMeilleurJoueurJour1v1.setAlpha(infoMeilleurJoueur1v1Displayed ? 1.0f : 0.0f);

            tvMeilleurJoueurJourCPS.clearAnimation();
            tvMeilleurJoueurJourCPSPC.clearAnimation();
            tvMeilleurJoueurJourCPSInconnu.clearAnimation();
            tvInfoMeilleurJoueurJourCPS.clearAnimation();

            tvMeilleurJoueurJourCPS.setAlpha(infoMeilleurJoueur1v1Displayed ? 0.0f : 1.0f);
            tvMeilleurJoueurJourCPSPC.setAlpha(infoMeilleurJoueur1v1Displayed ? 0.0f : 1.0f);
            tvMeilleurJoueurJourCPSInconnu.setAlpha(infoMeilleurJoueur1v1Displayed ? 0.0f : 1.0f);
            tvInfoMeilleurJoueurJourCPS.setAlpha(infoMeilleurJoueur1v1Displayed ? 0.0f : 1.0f);

            // The two detail labels are always VISIBLE, and their alpha alone decides which of
            // them can be seen.
            tvInfoMeilleurJoueurJourCPS.setVisibility(View.VISIBLE);
            tvInfoMeilleurJoueurJour1v1.setVisibility(View.VISIBLE);
            if (objIdMeilleurJoueur_1V1 != null && !objIdMeilleurJoueur_1V1.isEmpty()) {
                meilleurJoueur1V1Connu = true;
                if (user != null && user.getObjectId().equals(objIdMeilleurJoueur_1V1)) {
                    tvMeilleurJoueurJour1v1.setText(getResources().getString(R.string.act_accueil_v2_cest_toi));
                } else {
                    tvMeilleurJoueurJour1v1.setText(nomMeilleurJoueur_1V1);
                }
                tvMeilleurJoueurJour1v1.setVisibility(View.VISIBLE);
                tvMeilleurJoueurJour1v1Inconnu.setVisibility(View.GONE);
                tvMeilleurJoueurJour1v1PC.setVisibility(View.VISIBLE);
                String textePC = getResources().getString(R.string.act_accueil_v2_pc);
                textePC = String.format(textePC, scoreMeilleurJoueur_1V1);
                tvMeilleurJoueurJour1v1PC.setText(textePC);

            } else { // Pas de meilleur joueur 1v1 aujourd'hui
                meilleurJoueur1V1Connu = false;
                tvMeilleurJoueurJour1v1.setVisibility(View.GONE);
                tvMeilleurJoueurJour1v1Inconnu.setVisibility(View.VISIBLE);
                tvMeilleurJoueurJour1v1PC.setVisibility(View.GONE);
            }

            // A null or empty value shows the unknown text. A value equal to the current user's
            // objectId shows "c'est toi"; any other value is displayed as given.
            if (nomMeilleurJoueurDuMois != null && !nomMeilleurJoueurDuMois.isEmpty()) {
                if (user != null && user.getObjectId().equals(nomMeilleurJoueurDuMois)) {
                    tvMeilleurJoueurMois.setText(getResources().getString(R.string.act_accueil_v2_cest_toi));
                } else {
                    tvMeilleurJoueurMois.setText(nomMeilleurJoueurDuMois);
                }
            } else { // Pas de meilleur joueur du mois
                tvMeilleurJoueurMois.setText(getResources().getString(R.string.act_accueil_v2_inconnu));
            }

            if (nbPOs != -1) {
                tvPiecesDOr.setText(String.valueOf(nbPOs));
            } else {
                tvPiecesDOr.setText(getResources().getString(R.string.act_accueil_nb_POs_inconnu));
            }
        }
    }

    /**
     * Starts the check chain unless the activity is finishing. The loading box shown here is
     * hidden by the session callback and again by the cloud-function callback.
     */
    private void verifierVersionApplication() {
        if (!this.isFinishing()) {
            boiteDialogueChargement.afficherBoiteDialogue();

            FirebaseInstallations.getInstance().getId().addOnCompleteListener(firebaseGetIdOnCompleteListener);
        }
    }

    /**
     * Passes the Firebase task on whether it succeeded or not. appelCFVersionAppEstAJour reads its
     * result later and falls back to "null" on failure.
     */
    private final OnCompleteListener<String> firebaseGetIdOnCompleteListener = new OnCompleteListener<String>() {
        @Override
        public void onComplete(@NonNull Task<String> task) {
            ParseGetCurrentSessionCallback callback = new ParseGetCurrentSessionCallback(task);

            ParseSession.getCurrentSessionInBackground(callback);
        }
    };

    /**
     * Callback appelé avec ParseSession.getCurrentSessionInBackground
     */
    private class ParseGetCurrentSessionCallback implements GetCallback<ParseSession> {

        /**
         * Firebase id task kept so it can be handed to appelCFVersionAppEstAJour when the session
         * is valid.
         */
        Task<String> task;

        ParseGetCurrentSessionCallback(Task<String> task) {
            this.task = task;
        }

        @Override
        public void done(com.parse.ParseSession object, ParseException e) {
            // Set only when the cloud function is called. In that case
            // callbackCFVersionAppEstAJour decides about the battery dialog, so this callback must
            // not show it as well.
            boolean verifiAppEstAJourEnCours = false;

            if (e == null) {
                if (object != null) {
                    // A non-null but empty session token is handled as an expired session: toast,
                    // synchronous logOut, then a button refresh.
                    if (object.getSessionToken() != null && !!object.getSessionToken().isEmpty()) {
                        StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, getResources().getString(R.string.parse_erreur_session_expiree), Toast.LENGTH_LONG);
                        ParseUser.logOut();
                        manageMainButtons();
                    } else {
                        // Compares the expiresAt field with now plus 7 days (604,800,000 ms).
                        // Example: a session ending in 3 days is before that limit and is logged
                        // out; one ending in 10 days, or with no expiresAt date, goes on to the
                        // cloud function.
                        Date dateExpiration = object.getDate("expiresAt");
                        Date dsUneSemaine = new Date(System.currentTimeMillis() + (1000L * 60L * 60L * 24L * 7L));

                        if (dateExpiration != null && dateExpiration.before(dsUneSemaine)) { //on va déconnecter si la session SticyApp expire dans moins d'une semaine
                            StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, getResources().getString(R.string.parse_erreur_session_expiree), Toast.LENGTH_LONG);
                            ParseUser.logOut();
                            manageMainButtons();
                        } else {
                            verifiAppEstAJourEnCours = true;
                            appelCFVersionAppEstAJour(task);
                        }
                    }
                } else {
                    // A missing session object while a user exists is handled like an expired
                    // session.
                    StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, getResources().getString(R.string.parse_erreur_session_expiree), Toast.LENGTH_LONG);
                    ParseUser.logOut();
                    manageMainButtons();
                }
            } else {
                // Code 209 is ParseException.INVALID_SESSION_TOKEN and leads to a logout. Any
                // other error only shows a toast and keeps the user logged in.
                if (e.getCode() == 209) {
                    StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, getResources().getString(R.string.parse_erreur_session_expiree), Toast.LENGTH_LONG);
                    ParseUser.logOut();
                    manageMainButtons();
                } else {
                    String message = getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, message, Toast.LENGTH_LONG);
                }
            }
            // Hidden on every branch here. When the cloud function was called, its callback hides
            // the box again when it finishes.
            boiteDialogueChargement.masquerBoiteDialogue();

            if (verifiAppEstAJourEnCours == false) {
                afficherDBPropositionDesactivationOptimBatterieSiNecessaire();
            }
        }
    }

    private class CallbackNettoyagePartie implements TaskRunner.Callback<Integer> {
        @Override
        public void onComplete(Integer result) {
            // result is the number of deleted game entries reported by
            // NettoyeurDonnesVieillesParties.
            StickyApp.logLocalEtFirebase(LOG_TAG, "Services - ", "Nettoyage données : " + result + " données de parties ont été supprimées");

            // The toast is shown only when the logged-in username equals the literal "AdminDev";
            // other users only get the log line.
            if (ParseUser.getCurrentUser() != null &&
                    ParseUser.getCurrentUser().getUsername().equals("AdminDev")) {
                StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, result + " partie(s) nettoyée(s)");
            }
        }

        @Override
        public void onError(Exception e) {

        }
    }

    private void appelCFVersionAppEstAJour(Task<String> task) {
        // The string "null" is sent for deviceToken and objectId when the Firebase task failed or
        // nobody is logged in. A timestamp of 0 is sent when logged out.
        String deviceToken = "null";
        String objectId = "null";
        long timestampDerniereSynchro = 0;
        if (task.isSuccessful()) {
            deviceToken = task.getResult();
        }

        // Stores the token, or "null", for the game engine's debug data; the logout path resets it
        // to "".
        StickyPartieDebugInfo.setDeviceToken(deviceToken);

        if (ParseUser.getCurrentUser() != null) {
            objectId = ParseUser.getCurrentUser().getObjectId();
            // Reads the previous sync time before overwriting it with now. The server therefore
            // receives the time of the last sync, while local storage already holds the current
            // one.
            timestampDerniereSynchro = InfosJoueur.getTimestampDerniereSynchro(objectId);
            InfosJoueur.majTimestampDerniereSynchro(objectId, Calendar.getInstance().getTimeInMillis());
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());
        params.put("deviceToken", deviceToken);
        params.put("objectId", objectId);
        params.put("time", timestampDerniereSynchro);
        params.put("deviceDetails", StickyApp.getDeviceDetails());

        // Runs in the background, and the result map is handled by callbackCFVersionAppEstAJour.
        ParseCloud.callFunctionInBackground("verifierVersionAppEstAJour", params, callbackCFVersionAppEstAJour);
    }

    /**
     * Unpacks the "result" map returned by the cloud function. It updates local player data and
     * the menu labels, registers non-started games, may reset the local online games, and may open
     * the worker, bonus, unlock and welcome dialogs, in that order.
     */
    private FunctionCallback<HashMap> callbackCFVersionAppEstAJour = new FunctionCallback<HashMap>() {
        @Override
        public void done(HashMap object, ParseException e) {
            // Starts pessimistic and is cleared only when a non-null result map arrives. The
            // battery dialog at the end depends on it.
            boolean uneErreurEstSurvenue = true;
            boolean afficherBDActivWorkerTourDeJeu = false;

            if (e == null) {
                HashMap result = (HashMap)object.get("result");
                if (result != null) {
                    uneErreurEstSurvenue = false;
                    Boolean versionAJour = (Boolean)result.get("aJour");
                    String userObjId = (String)result.get("userObjId");

                    int versionForceResetParties = (int)result.get("versionForceResetParties");
                    String listeObjIdParties = (String)result.get("partiesNonDemarrees");

                    String nomMeilleurJoueur = (String) result.get("nomMeilleurJoueur");
                    String objIdMeilleurJoueur = (String) result.get("objIdMeilleurJoueur");
                    // The score stays -1 when the id is empty.
                    // majTVMeilleurJoueurDuJourEtDuMoisEtNbPOs then takes its "unknown" branch and
                    // never formats that -1.
                    Number scoreMeilleurJoueur = -1;

                    if (!objIdMeilleurJoueur.isEmpty()) {
                        scoreMeilleurJoueur = (Number)result.get("scoreMeilleurJoueur");
                    }

                    String nomMeilleurJoueur_1V1 = (String) result.get("nomMeilleurJoueur_1V1");
                    String objIdMeilleurJoueur_1V1 = (String) result.get("objIdMeilleurJoueur_1V1");
                    Number scoreMeilleurJoueur_1V1 = -1;

                    if (!objIdMeilleurJoueur_1V1.isEmpty()) {
                        scoreMeilleurJoueur_1V1 = (Number)result.get("scoreMeilleurJoueur_1V1");
                    }

                    Boolean champOuvertsALInscription = (Boolean) result.get("champOuvertALInscription");

                    String nomVainqueurDernierTournoi = (String)result.get("nomVainqueurChampionnat");

                    // A missing gold value becomes 0, and each bonus key that is absent counts as
                    // 0. The bonus arithmetic below then subtracts nothing for it.
                    Number nbPOs = (Number)result.get("nbPOs");
                    if (nbPOs == null) {
                        nbPOs = 0;
                    }

                    Number bonusJournalier = 0;

                    if (result.containsKey("bonusJournalier")) {
                        bonusJournalier = (Number) result.get("bonusJournalier");
                    }

                    Number bonusJournalier_1V1 = 0;

                    if (result.containsKey("bonusJournalier_1V1")) {
                        bonusJournalier_1V1 = (Number) result.get("bonusJournalier_1V1");
                    }

                    Number bonusMensuel = 0;

                    if (result.containsKey("bonusMensuel")) {
                        bonusMensuel = (Number) result.get("bonusMensuel");
                    }

                    String jsonParcheminsPossedes = (String)result.get("parcheminsPossedes");

                    Number mediane80 = (Number) result.get("mediane80");

                    Number nbPartiesTerminees = (Number)result.get("nbPartiesTerminees");

                    Number nbPromos = 0;

                    // The promo icon is changed only when the key is present: shown for a positive
                    // count, hidden for 0. Without the key it keeps its previous visibility.
                    if (result.containsKey("nbPromos")) {
                        nbPromos = (Number) result.get("nbPromos");
                        if (nbPromos.intValue() > 0) {
                            icPromo.setVisibility(View.VISIBLE);
                        } else {
                            icPromo.setVisibility(View.GONE);
                        }
                    }

                    List<InfosPlateauPerso> listeInfosPlateauxPersos = new ArrayList<>();

                    // Maps each board objectId to a map with nom, nbJoueurs, nbTours, toursRepop
                    // and img64. Each entry becomes one InfosPlateauPerso with its counts
                    // converted to int.
                    HashMap<String, Object> detailsPlateaux = (HashMap<String, Object>) result.get("jsonDetailsPlateaux");

                    for (String objId : detailsPlateaux.keySet()) {
                        HashMap<String, Object> detailsPlateau = (HashMap<String, Object>)detailsPlateaux.get(objId);
                        String nom = (String) detailsPlateau.get("nom");
                        Number nbJoueurs = (Number) detailsPlateau.get("nbJoueurs");
                        Number nbTours = (Number) detailsPlateau.get("nbTours");
                        String toursRepopObj = (String) detailsPlateau.get("toursRepop");
                        String imgBase64 = (String) detailsPlateau.get("img64");

                        InfosPlateauPerso infosPlateauPerso = new InfosPlateauPerso(objId, nom, nbJoueurs.intValue(), nbTours.intValue(), toursRepopObj, imgBase64);

                        listeInfosPlateauxPersos.add(infosPlateauPerso);
                    }

                    // Stored under the current user's objectId only when someone is logged in.
                    if (ParseUser.getCurrentUser() != null) { // on sauve ces informations localement
                        String objectId = ParseUser.getCurrentUser().getObjectId();

                        InfosJoueur.majSoldeJoueur(objectId, nbPOs.intValue());
                        InfosJoueur.majParcheminsPossede(objectId, jsonParcheminsPossedes);
                        InfosJoueur.majPlateauxPersosJoueur(objectId, listeInfosPlateauxPersos);

                        if (mediane80 != null) {
                            // The median is stored scaled by 1000 and truncated. Example: 0.8125
                            // gives 812.5, stored as 812.
                            InfosJoueur.majMediane80Joueur(objectId, (int)(mediane80.floatValue() * 1000f));
                        }
                    }

                    majTVMeilleurJoueurDuJourEtDuMoisEtNbPOs(objIdMeilleurJoueur, nomMeilleurJoueur, scoreMeilleurJoueur.intValue(),
                            objIdMeilleurJoueur_1V1, nomMeilleurJoueur_1V1, scoreMeilleurJoueur_1V1.intValue(), nomVainqueurDernierTournoi, nbPOs.intValue());

                    // The Boolean from the map is unboxed into the primitive parameter.
                    majAffichageIconeNotifChampsOuverts(champOuvertsALInscription);

                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AccueilV2.this);

                    // An outdated version shows a toast and marks the application state.
                    // Non-started games and the forced reset are processed only when the version
                    // is up to date.
                    if (versionAJour == false) {
                        String message = getString(R.string.erreur_app_pas_a_jour);
                        StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, message, Toast.LENGTH_LONG);

                        ((StickyApp)getApplication()).setAppMiseAJourDispo();
                    } else { // l'appli est a jour
                        ((StickyApp) getApplication()).setAppEstAJour();

                        // Ids are separated by "#": "abc#def" gives two calls. The empty check
                        // matters because splitting an empty string would yield one empty element,
                        // which would be registered as a game id.
                        if (!listeObjIdParties.isEmpty()) {
                            String[] tabObjIdParties = listeObjIdParties.split("#");

                            for (String objIdPartie : tabObjIdParties) {
                                ProprietesGlobales.getInstance().ajouterPartieNonDemarree(objIdPartie);
                            }
                        }

                        // Forced-reset counter with a default of 0, so the first positive server
                        // value triggers a reset on a fresh install. Example: stored 3, server 4:
                        // the reset runs and 4 is stored, so the next check finds 4 not greater
                        // than 4 and does nothing.
                        final int dernierVersionForceReset = sharedPref.getInt(getResources().getString(R.string.preference_key_version_force_reset_parties), 0);

                        if (versionForceResetParties > dernierVersionForceReset) { // cas d'un "reset" hard des parties en ligne
                            // Sauvegarde nouvelle version "forcée" reset
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putInt(getResources().getString(R.string.preference_key_version_force_reset_parties), versionForceResetParties);
                            editor.apply();

                            // Selects the local games with a non-null onlineId, that is the online
                            // games, and deletes their box data and board sprite data.
                            Query<StickyPartie> stickyPartieQuery = StickyPartie.getBox().query().notNull(StickyPartie_.onlineId).build();

                            List<StickyPartie> stickyParties = stickyPartieQuery.find();

                            for (StickyPartie stickyPartie : stickyParties) {
                                stickyPartie.supprimerDesBoxsToutesLesDonnesDeLaPartie();
                                DetailsSpritesPlateau.supprimerPartie(stickyPartie.getPartieIdUnique());
                                stickyPartieQuery.remove();
                            }

                            // The toast appears only when at least one game was deleted, and it is
                            // posted to the UI thread.
                            if (stickyParties.size() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AccueilV2.this, getResources().getString(R.string.reset_toutes_les_parties_en_ligne), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                    // Called after setAppMiseAJourDispo or setAppEstAJour, so the label shows the
                    // state just recorded.
                    afficherAppVersion();

                    Number pctDataNotifsRecues = (Number) result.get("pctNotifsArrivees");
                    if (pctDataNotifsRecues != null) {
                        int intPctDataNotifsRecues = pctDataNotifsRecues.intValue();
                        // Negative percentages are skipped. Example: 75 opens the worker dialog,
                        // unless the user chose "never" or the worker is already enabled. The flag
                        // it sets keeps the battery dialog from opening on top of it.
                        if (intPctDataNotifsRecues >= 0 && intPctDataNotifsRecues < 90) {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AccueilV2.this);
                            boolean nePlusVoirAvertissement = sharedPreferences.getBoolean(getResources().getString(R.string.preference_ne_plus_voir_bd_probleme_notif_key), false);
                            boolean workerTourDeJeuActive = sharedPreferences.getBoolean(getResources().getString(R.string.preference_worker_verif_joueur_activer_key), true);

                            if (nePlusVoirAvertissement == false && workerTourDeJeuActive == false) {
                                afficherBDActivWorkerTourDeJeu = true;

                                afficherBDActiverWorkerVerifTourDeJeu(intPctDataNotifsRecues);
                            }
                        }
                    }

                    // Gold before the daily bonuses. Example: balance 120, daily 10, 1v1 5 gives
                    // 105, and the double dialog shows a bonus of 15 and a total of 120. Only the
                    // 1v1 bonus gives the Journalier_1V1 dialog; no daily bonus gives no dialog.
                    int nbPOsAvantBonus = nbPOs.intValue() - bonusJournalier.intValue() - bonusJournalier_1V1.intValue();
                    if (bonusJournalier.intValue() > 0 && bonusJournalier_1V1.intValue() == 0) {
                        afficherDBBonusPOObtenu(nbPOsAvantBonus, bonusJournalier.intValue(), TypeBonusPOs.Journalier);
                    } else if (bonusJournalier.intValue() == 0 && bonusJournalier_1V1.intValue() > 0) {
                        afficherDBBonusPOObtenu(nbPOsAvantBonus, bonusJournalier_1V1.intValue(), TypeBonusPOs.Journalier_1V1);
                    } else if (bonusJournalier.intValue() > 0 && bonusJournalier_1V1.intValue() > 0) {
                        afficherDBBonusPOObtenu(nbPOsAvantBonus, bonusJournalier.intValue() + bonusJournalier_1V1.intValue(), TypeBonusPOs.Journalier_double);
                    }

                    // Recomputed for the monthly bonus as balance minus daily minus monthly.
                    // Example: 150, 10 and 50 give 90, shown with a bonus of 50 and a total of
                    // 140.
                    nbPOsAvantBonus = nbPOs.intValue() - bonusJournalier.intValue() - bonusMensuel.intValue();
                    if (bonusMensuel.intValue() > 0) {
                        afficherDBBonusPOObtenu(nbPOsAvantBonus, bonusMensuel.intValue(), TypeBonusPOs.Mensuel);
                    }

                    // Cleared so each check rebuilds the list from scratch instead of adding to an
                    // earlier result.
                    personnagesNouvellementDebloques.clear();

                    // Unlock thresholds on finished games: more than 2 Gobelin, 4 Nain, 7
                    // Magicien, 10 HommeBete, 14 BebeHybride, 18 HommeLezard, and 23 ElfeNoir with
                    // Voleur. Each race is added only if its flag for this user is unset. Example:
                    // 12 finished games with no flags add Gobelin, Nain, Magicien and HommeBete.
                    if (nbPartiesTerminees.intValue() > 2) {
                        if (sharedPref.getBoolean(userObjId + "_debGob", false) == false) {
                            personnagesNouvellementDebloques.add(PersonnageInformations.RacePersonnage.Gobelin);
                        }
                    }

                    if (nbPartiesTerminees.intValue() > 4) {
                        if (sharedPref.getBoolean(userObjId + "_debNain", false) == false) {
                            personnagesNouvellementDebloques.add(PersonnageInformations.RacePersonnage.Nain);
                        }
                    }

                    if (nbPartiesTerminees.intValue() > 7) {
                        if (sharedPref.getBoolean(userObjId + "_debMag", false) == false) {
                            personnagesNouvellementDebloques.add(PersonnageInformations.RacePersonnage.Magicien);
                        }
                    }

                    if (nbPartiesTerminees.intValue() > 10) {
                        if (sharedPref.getBoolean(userObjId + "_debHB", false) == false) {
                            personnagesNouvellementDebloques.add(PersonnageInformations.RacePersonnage.HommeBete);
                        }
                    }

                    if (nbPartiesTerminees.intValue() > 14) {
                        if (sharedPref.getBoolean(userObjId + "_debBebe", false) == false) {
                            personnagesNouvellementDebloques.add(PersonnageInformations.RacePersonnage.BebeHybride);
                        }
                    }

                    if (nbPartiesTerminees.intValue() > 18) {
                        if (sharedPref.getBoolean(userObjId + "_debHL", false) == false) {
                            personnagesNouvellementDebloques.add(PersonnageInformations.RacePersonnage.HommeLezard);
                        }
                    }

                    if (nbPartiesTerminees.intValue() > 23) {
                        if (sharedPref.getBoolean(userObjId + "_debVoleurElfeNoir", false) == false) {
                            personnagesNouvellementDebloques.add(PersonnageInformations.RacePersonnage.ElfeNoir);
                            personnagesNouvellementDebloques.add(PersonnageInformations.RacePersonnage.Voleur);
                        }
                    }

                    // Flags are written only when OK is tapped in this dialog, so the same unlocks
                    // appear again on each check until they are acknowledged.
                    if (personnagesNouvellementDebloques.isEmpty() == false) {
                        afficherDBPersonnagesDebloques(personnagesNouvellementDebloques);
                    }

                    // The flag is kept per user, so the welcome dialog comes back on every check
                    // until that user taps "ne plus voir".
                    if (sharedPref.getBoolean(userObjId + "_msgBienvBetaFermee", false) == false) {
                        afficherDBBienvenueBetaFermee();
                    }

                } else { // un object result = null a été renvoyé
                    String message = getResources().getString(R.string.parse_erreur_indeterminee);
                    StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, message, Toast.LENGTH_LONG);
                }
            } else { // un exception est survenue
                String message = getResources().getString(R.string.erreur);
                message = String.format(message, e.getMessage());
                StickyApp.afficherMessageParToastOnUIThread(AccueilV2.this, message, Toast.LENGTH_LONG);
            }

            // The battery dialog is offered only after a non-null result, and only when the worker
            // dialog was not shown during this callback.
            boiteDialogueChargement.masquerBoiteDialogue();

            if (uneErreurEstSurvenue == false && afficherBDActivWorkerTourDeJeu == false) {
                afficherDBPropositionDesactivationOptimBatterieSiNecessaire();
            }
        }
    };

    /**
     * Shows nothing while finishing, when the app already ignores battery optimisations, or when
     * the "never" preference is set. "Later" has no action, so nothing is stored and the question
     * comes back on a later check.
     */
    private void afficherDBPropositionDesactivationOptimBatterieSiNecessaire() {
        if (!this.isFinishing()) {

            String packageName = getApplication().getPackageName();
            PowerManager pm = (PowerManager) getApplication().getSystemService(POWER_SERVICE);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            if (pm.isIgnoringBatteryOptimizations(packageName) == false &&
                    sharedPref.getBoolean(getString(R.string.preference_key_optim_batterie_jamais), false) == false
            ) {

                final Runnable clickListenerDesactOptimBatteire = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // setAction replaces the action given to the constructor, so the intent
                        // opens the battery-optimisation settings list.
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        startActivity(intent);
                    }
                };

                // "Never" stores the preference that the condition above checks, so the dialog is
                // not offered again.
                final Runnable clickListenerNeJamaisDesactOptimBatteire = new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AccueilV2.this);

                        sharedPref.edit()
                                .putBoolean(getString(R.string.preference_key_optim_batterie_jamais), true)
                                .apply();
                    }
                };

                String ok = getResources().getString(R.string.ok);
                String plustard = getResources().getString(R.string.plus_tard);
                String jamais = getResources().getString(R.string.jamais);

                boiteDialogueGenerique.afficherBoiteDialogue(
                        getString(R.string.act_accueil_bd_desactiver_optim_batterie_titre),
                        getString(R.string.act_accueil_bd_desactiver_optim_batterie_corps),
                        getString(R.string.act_accueil_bd_desactiver_optim_batterie_bob),
                        ok,
                        plustard,
                        jamais,
                        clickListenerDesactOptimBatteire,
                        null,
                        clickListenerNeJamaisDesactOptimBatteire
                );
            }
        }
    }

    /**
     * Stores the per-user "ne plus voir" flag read by the cloud callback. It reads the current
     * user at click time.
     */
    private final Runnable clNePlusVoirBienvenueBetaFermee = new Runnable() {
        @Override
        public void run() {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AccueilV2.this);
            final ParseUser parseUser = ParseUser.getCurrentUser();
            final String userObjId = parseUser.getObjectId();

            sharedPref.edit().putBoolean(userObjId + "_msgBienvBetaFermee", true).apply();
        }
    };

    private void afficherDBBienvenueBetaFermee() {
        boiteDialogueGeneriqueBig.afficherBoiteDialogue(
                getString(R.string.bienvenu_beta_fermee_titre),
                getString(R.string.bienvenu_beta_fermee),
                true,
                getString(R.string.bienvenu_beta_fermee_bob),
                getString(R.string.ok),
                getString(R.string.ne_plus_voir),
                null,
                clNePlusVoirBienvenueBetaFermee
        );
    }

    /**
     * Reads personnagesNouvellementDebloques when OK is tapped and stores one per-user flag for
     * each listed race. Voleur and ElfeNoir share a single key, matching the single check that
     * unlocks both.
     */
    private final Runnable clOkNouveauxPersosDebloques = new Runnable() {
        @Override
        public void run() {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AccueilV2.this);
            final ParseUser parseUser = ParseUser.getCurrentUser();
            final String userObjId = parseUser.getObjectId();

            for (PersonnageInformations.RacePersonnage racePersonnage : personnagesNouvellementDebloques) {
                switch (racePersonnage) {
                    case Gobelin:
                        sharedPref.edit().putBoolean(userObjId + "_debGob", true).apply();
                        break;
                    case Nain:
                        sharedPref.edit().putBoolean(userObjId + "_debNain", true).apply();
                        break;
                    case Magicien:
                        sharedPref.edit().putBoolean(userObjId + "_debMag", true).apply();
                        break;
                    case HommeBete:
                        sharedPref.edit().putBoolean(userObjId + "_debHB", true).apply();
                        break;
                    case BebeHybride:
                        sharedPref.edit().putBoolean(userObjId + "_debBebe", true).apply();
                        break;
                    case Voleur:
                    case ElfeNoir:
                        sharedPref.edit().putBoolean(userObjId + "_debVoleurElfeNoir", true).apply();
                        break;
                    case HommeLezard:
                        sharedPref.edit().putBoolean(userObjId + "_debHL", true).apply();
                        break;
                }
            }
        }
    };

    /**
     * Uses the singular texts for one race and the plural texts with the names joined by "<br/>"
     * for several. The caller only calls this with a non-empty list, which get(0) in the singular
     * branch relies on.
     */
    private void afficherDBPersonnagesDebloques(List<PersonnageInformations.RacePersonnage> personnagesNouvellementDebloques) {
        if (!this.isFinishing()) {

            String titreBD = getString(R.string.bd_personnage_debloque_titre_sing);
            String detailsDB;

            if (personnagesNouvellementDebloques.size() > 1) {

                titreBD = getString(R.string.bd_personnage_debloque_titre_plu);

                StringBuilder personnages = new StringBuilder();

                for (PersonnageInformations.RacePersonnage racePersonnage : personnagesNouvellementDebloques) {
                    personnages.append(getString(racePersonnage.getResIdNomPerso())).append("<br/>");
                }

                String personnagesStr = personnages.toString();

                detailsDB = String.format(getString(R.string.bd_personnage_debloque_details_plu), personnagesStr);

            } else {
                detailsDB = String.format(getString(R.string.bd_personnage_debloque_details_sing), getString(personnagesNouvellementDebloques.get(0).getResIdNomPerso()));
            }

            boiteDialogueGenerique.afficherBoiteDialogue(titreBD,
                    detailsDB,
                    true,
                    null,
                    getString(R.string.ok),
                    null,
                    null,
                    clOkNouveauxPersosDebloques,
                    null,
                    null
            );
        }
    }

    /**
     * Selects the title and body strings in afficherDBBonusPOObtenu.
     */
    private enum TypeBonusPOs {
        Journalier,
        Journalier_1V1,
        Journalier_double,
        Mensuel
    }
    /**
     * The body is formatted with bonus, balance before bonus, bonus again, and total. Example: 105
     * before and 15 bonus give (15, 105, 15, 120). For Journalier_double, the user's "Sexe" value
     * selects the masculine text when it maps to Masculin and the other text for any other value.
     */
    private void afficherDBBonusPOObtenu(int nbPOsAvantBonus, int bonus, TypeBonusPOs typeBonus) {
        if (!this.isFinishing()) {

            String corpsBD;
            String titreBD;

            int totalPOs = nbPOsAvantBonus + bonus;

            if (typeBonus == TypeBonusPOs.Journalier) {
                titreBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_titre);
                corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_corps);
            } else if (typeBonus == TypeBonusPOs.Journalier_1V1) {
                titreBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_titre);
                corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_1v1_corps);
            } else if (typeBonus == TypeBonusPOs.Journalier_double) {
                titreBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_titre);

                int sexe = ParseUser.getCurrentUser().getInt("Sexe");
                UserUtil.PropertySexeValue sexeJoueur = UserUtil.PropertySexeValue.getPropertySexeValue(sexe);

                if (sexeJoueur.equals(UserUtil.PropertySexeValue.Masculin)) {
                    corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_double_corps_m);
                } else {
                    corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_double_corps_f);
                }
            } else {
                titreBD = getResources().getString(R.string.act_accueil_bd_bonus_mensuel_titre);
                corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_mensuel_corps);
            }

            corpsBD = String.format(corpsBD, bonus, nbPOsAvantBonus, bonus, totalPOs);


            boiteDialogueGenerique.afficherBoiteDialogue(titreBD,
                    corpsBD,
                    null,
                    getString(R.string.ok),
                    null,
                    null,
                    null,
                    null,
                    null
            );
        }
    }

    /**
     * OK enables the worker preference and asks StickyApp to apply the worker state. "Never"
     * stores the flag that stops the cloud callback from offering this dialog again. "Later"
     * stores nothing.
     */
    private void afficherBDActiverWorkerVerifTourDeJeu(int pctNotifRecues) {

        String corpsBD = getResources().getString(R.string.act_accueil_bd_reactiver_worker_verif_tour_de_jeu_corps);
        // The percentage of received notifications is formatted into the body text.
        corpsBD = String.format(corpsBD, pctNotifRecues);

        final Runnable clickListenerActiver = new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AccueilV2.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(
                        getResources().getString(R.string.preference_worker_verif_joueur_activer_key),
                        true
                );
                editor.apply();
                StickyApp.gererEtatWorkerVerifJoueurActif(AccueilV2.this, false);
            }
        };

        final Runnable clickListenerNePlusVoir = new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AccueilV2.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(
                        getResources().getString(R.string.preference_ne_plus_voir_bd_probleme_notif_key),
                        true
                );
                editor.apply();
            }
        };

        boiteDialogueGenerique.afficherBoiteDialogue(getString(R.string.act_accueil_bd_reactiver_worker_verif_tour_de_jeu_titre),
                corpsBD,
                true,
                null,
                getString(R.string.ok),
                getString(R.string.plus_tard),
                getString(R.string.jamais),
                clickListenerActiver,
                null,
                clickListenerNePlusVoir
        );
    }

    /**
     * Looks up the label again and picks the text from the application's version state: up to
     * date, update available, or the plain text for any other state. The version name is then
     * formatted into that text.
     */
    private void afficherAppVersion() {
        tvVersion= findViewById(R.id.act_acc_v2_tv_version);

        String texteBase;

        switch (((StickyApp) getApplication()).getAppEstAJour()) {
            case AJour:
                texteBase = getResources().getString(R.string.act_accueil_version_a_jour);
                break;
            case MiseAJourDispo:
                texteBase = getResources().getString(R.string.act_accueil_version_mise_a_jour_dispo);
                break;
            default:
                texteBase = getResources().getString(R.string.act_accueil_version);
        }

        String version = String.format(texteBase, ((StickyApp)getApplication()).getVersionName());
        tvVersion.setText(version);
    }

    /**
     * Runs on the Timer thread and posts its work to the UI thread. It first reapplies visibility
     * from the Connu flags, then flips infoMeilleurJoueur1v1Displayed and fades out the group that
     * was shown while fading in the other. Example: while 1v1 is shown, the 1v1 labels fade out
     * and the CPS labels fade in.
     */
    private class SwitchInfoMeilleurJoueurJourTask extends TimerTask {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    synchronized (mutex) {
                        tvMeilleurJoueurJour1v1.setVisibility(meilleurJoueur1V1Connu ? View.VISIBLE : View.GONE);
                        tvMeilleurJoueurJour1v1PC.setVisibility(meilleurJoueur1V1Connu ? View.VISIBLE : View.GONE);
                        tvMeilleurJoueurJour1v1Inconnu.setVisibility(meilleurJoueur1V1Connu ? View.GONE : View.VISIBLE);

                        tvMeilleurJoueurJourCPS.setVisibility(meilleurJoueurCPSConnu ? View.VISIBLE : View.GONE);
                        tvMeilleurJoueurJourCPSPC.setVisibility(meilleurJoueurCPSConnu ? View.VISIBLE : View.GONE);
                        tvMeilleurJoueurJourCPSInconnu.setVisibility(meilleurJoueurCPSConnu ? View.GONE : View.VISIBLE);

                        if (infoMeilleurJoueur1v1Displayed) { // disp. 1v1, app CPS
                            infoMeilleurJoueur1v1Displayed = false;

                            startViewDisp(Arrays.asList(tvMeilleurJoueurJour1v1, tvMeilleurJoueurJour1v1PC, tvMeilleurJoueurJour1v1Inconnu, tvInfoMeilleurJoueurJour1v1));
                            startViewApp(Arrays.asList(tvMeilleurJoueurJourCPS, tvMeilleurJoueurJourCPSPC, tvMeilleurJoueurJourCPSInconnu, tvInfoMeilleurJoueurJourCPS));
                        } else { // disp CPS, app 1v1
                            infoMeilleurJoueur1v1Displayed = true;

                            startViewDisp(Arrays.asList(tvMeilleurJoueurJourCPS, tvMeilleurJoueurJourCPSPC, tvMeilleurJoueurJourCPSInconnu, tvInfoMeilleurJoueurJourCPS));
                            startViewApp(Arrays.asList(tvMeilleurJoueurJour1v1, tvMeilleurJoueurJour1v1PC, tvMeilleurJoueurJour1v1Inconnu, tvInfoMeilleurJoueurJour1v1));
                        }
                    }
                }
            });
        }
    }

    /**
     * Fades visible views from 1 to 0 over 500 ms, and fillAfter keeps them transparent.
     * setAlpha(1) leaves the view's own alpha at 1, so clearing the animation later shows the view
     * fully. Views that are not visible only have their animation cleared.
     */
    private void startViewDisp(List<View> viewList) {
        for (View v : viewList) {
            if (v.getVisibility() == View.VISIBLE) {
                AlphaAnimation dispAnim = new AlphaAnimation(1.0f, 0.0f);
                dispAnim.setDuration(500);
                dispAnim.setStartOffset(0);
                dispAnim.setFillAfter(true);
                v.startAnimation(dispAnim);
                v.setAlpha(1.0f);
            } else {
                v.clearAnimation();
            }
        }
    }

    /**
     * The fade-in waits 500 ms, the length of the fade-out, so the two groups swap over one second
     * in total instead of overlapping.
     */
    private void startViewApp(List<View> viewList) {
        for (View v : viewList) {
            if (v.getVisibility() == View.VISIBLE) {
                AlphaAnimation appAnim = new AlphaAnimation(0.0f, 1.0f);
                appAnim.setDuration(500);
                appAnim.setStartOffset(500);
                appAnim.setFillAfter(true);
                v.startAnimation(appAnim);
                v.setAlpha(1.0f);
            } else {
                v.clearAnimation();
            }
        }
    }

    /**
     * Opening shows the popup and fades it in over 150 ms, with fillAfter keeping it opaque.
     * Closing clears the flag at once, fades out over 150 ms and only sets GONE when the fade
     * ends. Calls matching the current state do nothing.
     */
    private void displayPopupMenuJoueur(boolean display) {
        if (display) {
            if (!joueursPopupMenuDisp) {
                clPopupJoueurs.setVisibility(View.VISIBLE);
                joueursPopupMenuDisp = true;
                AlphaAnimation animation1 = new AlphaAnimation(0f, 1.0f);
                animation1.setDuration(150);
                animation1.setFillAfter(true);
                clPopupJoueurs.startAnimation(animation1);
            }
        } else if (joueursPopupMenuDisp) {
            joueursPopupMenuDisp = false;
            AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0f);
            animation1.setDuration(150);
            animation1.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    clPopupJoueurs.setVisibility(View.GONE);
                    clPopupJoueurs.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            clPopupJoueurs.startAnimation(animation1);

        }
    }

    /**
     * Same open and close sequence as displayPopupMenuJoueur, applied to the championship popup
     * and its flag.
     */
    private void displayPopupMenuChamp(boolean display) {
        if (display) {
            if (!champPopupMenuDisp) {
                clPopupChampionnat.setVisibility(View.VISIBLE);
                champPopupMenuDisp = true;
                AlphaAnimation animation1 = new AlphaAnimation(0f, 1.0f);
                animation1.setDuration(150);
                animation1.setFillAfter(true);
                clPopupChampionnat.startAnimation(animation1);
            }
        } else if (champPopupMenuDisp) {
            champPopupMenuDisp = false;
            AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0f);
            animation1.setDuration(150);
            animation1.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    clPopupChampionnat.setVisibility(View.GONE);
                    clPopupChampionnat.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            clPopupChampionnat.startAnimation(animation1);
        }
    }
}
