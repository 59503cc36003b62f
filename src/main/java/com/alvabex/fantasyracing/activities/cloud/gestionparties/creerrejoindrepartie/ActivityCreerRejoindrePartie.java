/*
 * Runs a paged wizard that either creates an online game (a general page, a settings page, then
 * one page per character) or, when the intent carries EXTRA_REJOINDRE_PARTIE, joins the game in
 * that parcel through character pages only. scrollViewInForeground holds the 1-based position of
 * the page in front, and the navigation getters map that position to layouts according to the
 * mode. Each page is built the first time Next reaches it, when the outgoing animation ends, and
 * each character page appends its views to the per-character lists. Spinner filling and cloud
 * calls go to CreerPartieUtils and CreerPartieCloudFunctionsUtils, which share
 * creerPartieUtils.infosCreationPartie.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.achats.Echoppe;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.DetailsPartieEnLigne;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueChargementSmall;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueDetailsPartie;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueGenerique;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCreerRejoindrePartie extends AppCompatActivity {
    /**
     * Intent extra key made of the simple class name plus a suffix. Its presence alone selects
     * join mode in onStart, and its value is read as the parcelable InfosPartieARejoindre of the
     * game to join.
     */
    public static final String EXTRA_REJOINDRE_PARTIE = ActivityCreerRejoindrePartie.class.getSimpleName() +"_REJOINDRE_PARTIE";

    /**
     * The three dialog boxes are created at the end of the first onStart, and only when a user is
     * signed in. Before that, and when the activity finishes for lack of a user, they stay null.
     */
    BoiteDialogueDetailsPartie boiteDialogueDetailsPartie;
    BoiteDialogueGenerique boiteDialogueGenerique;
    BoiteDialogueChargementSmall boiteDialogueChargement;

    // Tab1 - Nom de partie - Type de partie - Type de plateau
    TextView tvTitreActivite;
    /**
     * Page 1 views are looked up in initialiserLayoutPage1, which runs only in create mode, so in
     * join mode they all stay null.
     */
    Spinner spPage1TypeDePartie;
    Spinner spPage1TypeDePlateau;
    Spinner spPage1ChoixDuPlateau;
    TextView tvPage1InfosTypeDePartie;
    TextView tvPage1ChoixDuPlateau;
    TextView tvPage1InfosTypeDePlateau;
    ImageView ivPlateauPerso;
    /**
     * Game name typed by the creator. afficherBDConfirmation shows it and demarrerCreationPartie
     * copies it into the creation info, so both need page 1 to have been built.
     */
    EditText etPage1NomPartie;
    ImageView ivBtSuivTab1;

    // Tab2 - Nb de joueurs - Nb de tours
    ConstraintLayout scrollViewTab2;
    /**
     * Page 2 views are assigned when Next first reaches page 2, so they are null before that and
     * are never set in join mode.
     */
    ImageView ivBtSuivTab2;
    ImageView ivBtPrecTab2;
    TextView tvPage2NbJoueursMin; // Nombre min de joueurs
    TextView tvPage2NbJoueursMax;
    TextView tvPage2NbJoueursIncoherent;
    TextView tvPage2NbJoueursFixe;
    TextView tvPage2NbJoueursFixeInfos;
    TextView tvPage2ChoixNbTours;
    TextView tvPage2NbToursFixe;
    TextView tvPage2NbToursFixeInfos;
    TextView tvPage2ToursRepopObjetsFixe;
    TextView tvPage2ToursRepopObjetsFixeInfos;
    Spinner spPage2NbJoueursMax;
    Spinner spPage2DureeMaxDeJeu;
    Spinner spPage2ChoixNbTours;
    Spinner spPage2NbJoueursMin;
    Spinner spPage2ObjDeDepart1;
    Spinner spPage2ObjDeDepart2;
    Spinner spPage2ToursRepopObjets;

    // Tab3 - Infos du personnage 1 - Choix de l'armée 1
    ConstraintLayout scrollViewTab3Perso1;
    /**
     * The fields of each character page are assigned by its initialiserLayoutPage3PersoN method
     * the first time that page is built; until then they are null.
     */
    ImageView ivBtSuivTab3Perso1;
    ImageView ivBtPrecTab3Perso1;
    /**
     * One button per character page serves both modes: the page initialiser sets its label to
     * create or join and swaps its listener for the matching clCreerPage or clRejoindrePage
     * listener.
     */
    CustomButton cbCreerPartieTab3Perso1;
    TextView tvPage3ChoixDuPersoPerso1;
    TextView tvPage3ChoixPerso1;
    TextView tvPage3NomPerso1;
    ImageView ivPage3Perso1;
    TextView tvPage3InfoCreationOuRejoindrePartiePerso1;
    TextView tvPage3TitrePolyvalentPerso1;
    TextView tvPage3DetailsPolyvalentPerso1;
    TextView tvPage3ChoixRegleSpePerso1;
    TextView tvPage3PolyvalentPerso1;
    TextView tvPage3RolePerso1;
    TextView tvPage3VisiterLEchoppePerso1;
    TextView tvPage3VisiterLEchoppeDetailsPerso1;
    ImageView ivPage3VisiterLEchoppePerso1;
    TextView tvPage3DetailsReglesSpePerso1; // Informations techniques sur les personnages
    ConstraintLayout llPage3ChoixRolePerso1;
    ImageView ivInfosParcheminPersonnage1;
    LinearLayoutCompat llPage3ChoixPerso1; // Layout global du choix des personnages
    Spinner spPage3RolePerso1;
    Spinner spPage3PolyvalentPerso1;
    Spinner spPage3ChoixRegleSpePerso1; // Spinner des règles spé
    Spinner spPage3ChoixPerso1; // Spinner du choix des personnages
    Spinner spPage3ParcheminPerso1;

    // Tab3 - Infos du personnage 2 - Choix de l'armée 2
    ConstraintLayout scrollViewTab3Perso2;
    ImageView ivBtSuivTab3Perso2;
    ImageView ivBtPrecTab3Perso2;
    CustomButton cbCreerPartieTab3Perso2;
    TextView tvPage3ChoixPerso2;
    TextView tvPage3ChoixDuPersoPerso2;
    TextView tvPage3NomPerso2;
    ImageView ivPage3Perso2;
    TextView tvPage3InfoCreationOuRejoindrePartiePerso2;
    TextView tvPage3TitrePolyvalentPerso2;
    TextView tvPage3DetailsPolyvalentPerso2;
    TextView tvPage3ChoixRegleSpePerso2;
    TextView tvPage3PolyvalentPerso2;
    TextView tvPage3RolePerso2;
    TextView tvPage3VisiterLEchoppePerso2;
    TextView tvPage3VisiterLEchoppeDetailsPerso2;
    ImageView ivPage3VisiterLEchoppePerso2;
    TextView tvPage3DetailsReglesSpePerso2;
    ConstraintLayout llPage3ChoixRolePerso2;
    ImageView ivInfosParcheminPersonnage2;
    Spinner spPage3RolePerso2;
    Spinner spPage3PolyvalentPerso2;
    Spinner spPage3ChoixRegleSpePerso2;
    Spinner spPage3ChoixPerso2;
    Spinner spPage3ParcheminPerso2;

    // Tab3 - Infos du personnage 3 - Choix de l'armée 3
    ConstraintLayout scrollViewTab3Perso3;
    ImageView ivBtSuivTab3Perso3;
    ImageView ivBtPrecTab3Perso3;
    CustomButton cbCreerPartieTab3Perso3;
    TextView tvPage3ChoixPerso3;
    TextView tvPage3ChoixDuPersoPerso3;
    TextView tvPage3NomPerso3;
    ImageView ivPage3Perso3;
    TextView tvPage3InfoCreationOuRejoindrePartiePerso3;
    TextView tvPage3TitrePolyvalentPerso3;
    TextView tvPage3DetailsPolyvalentPerso3;
    TextView tvPage3ChoixRegleSpePerso3;
    TextView tvPage3PolyvalentPerso3;
    TextView tvPage3RolePerso3;
    TextView tvPage3VisiterLEchoppePerso3;
    TextView tvPage3VisiterLEchoppeDetailsPerso3;
    ImageView ivPage3VisiterLEchoppePerso3;
    TextView tvPage3DetailsReglesSpePerso3;
    ConstraintLayout llPage3ChoixRolePerso3;
    ImageView ivInfosParcheminPersonnage3;
    Spinner spPage3RolePerso3;
    Spinner spPage3PolyvalentPerso3;
    Spinner spPage3ChoixRegleSpePerso3;
    Spinner spPage3ChoixPerso3;
    Spinner spPage3ParcheminPerso3;

    // Tab3 - Infos du personnage 4 - Choix de l'armée 4
    ConstraintLayout scrollViewTab3Perso4;
    ImageView ivBtSuivTab3Perso4;
    ImageView ivBtPrecTab3Perso4;
    CustomButton cbCreerPartieTab3Perso4;
    TextView tvPage3ChoixPerso4;
    TextView tvPage3ChoixDuPersoPerso4;
    TextView tvPage3NomPerso4;
    ImageView ivPage3Perso4;
    TextView tvPage3InfoCreationOuRejoindrePartiePerso4;
    TextView tvPage3TitrePolyvalentPerso4;
    TextView tvPage3DetailsPolyvalentPerso4;
    TextView tvPage3ChoixRegleSpePerso4;
    TextView tvPage3PolyvalentPerso4;
    TextView tvPage3RolePerso4;
    TextView tvPage3VisiterLEchoppePerso4;
    TextView tvPage3VisiterLEchoppeDetailsPerso4;
    ImageView ivPage3VisiterLEchoppePerso4;
    TextView tvPage3DetailsReglesSpePerso4;
    ConstraintLayout llPage3ChoixRolePerso4;
    ImageView ivInfosParcheminPersonnage4;
    Spinner spPage3RolePerso4;
    Spinner spPage3PolyvalentPerso4;
    Spinner spPage3ChoixRegleSpePerso4;
    Spinner spPage3ChoixPerso4;
    Spinner spPage3ParcheminPerso4;

    /**
     * Game to join, read from the intent extra. It stays null in create mode, and nearly every
     * method tests it against null to tell the two modes apart; the page initialisers receive the
     * result of that test as pourRejoindrePartie.
     */
    InfosPartieARejoindre infosPartieARejoindre;

    /**
     * Set only by a first onStart that finds a signed-in user, so onStart also uses it as the sign
     * that setup already ran. Its infosCreationPartie holds the choices made on the pages and is
     * passed to the create and join calls.
     */
    CreerPartieUtils creerPartieUtils;
    CreerPartieCloudFunctionsUtils creerPartieCloudFunctionsUtils;

    // Liste des personnages
    List<TextView> listeTextViewNomsPersos;
    /**
     * Each per-character list here gets exactly one view appended when a character page is built.
     * Pages are built in order as Next moves right one page at a time, so index 0 holds page 1's
     * view, index 1 page 2's and so on; the initialisers rely on this when they call get(0) to
     * get(3).
     */
    List<ImageView> listeImageViewPersos;
    List<TextView> listeTextViewTitresPolyvalents;
    List<Spinner> listeSpinnerChoixReglesSpes;
    List<TextView> listeTextViewChoixReglesSpes;
    List<TextView> listeTextViewDetailsPolyvalents;
    List<TextView> listeTextViewDetailsReglesSpes;
    List<TextView> listeTextViewTitreChoixPerso;
    List<Spinner> listeSpinnerChoixPersos;
    List<Spinner> listeSpinnerChoixPolyvalents;
    List<Spinner> listeSpinnerChoixRoles;
    List<TextView> listeTextViewChoixPolyvalents;
    List<TextView> listeTextViewChoixRoles;
    List<ImageView> listeImageViewInfosChoixParchemins;
    List<Spinner> listeSpinnerChoixParchemins;
    List<TextView> listeTextViewVisiterLEchoppe;
    List<TextView> listeTextViewVisiterLEchoppeDetails;
    List<ImageView> listeImageViewVisiterLEchoppe;

    /**
     * Signed-in user captured on the first onStart. chargerParcheminsPossedes reads its object id,
     * and onDestroy clears it.
     */
    ParseUser parseUser;

    // Parchemins possédés par le joueur
    Map<Integer, Integer> mapParcheminsPossedesParJoueur;
    Map<Integer, Integer> mapParcheminsSelectionnesParJoueur;


    /**
     * 1-based position of the page in front. In create mode 1 is page 1, 2 is page 2, and 3 to 6
     * are character pages 1 to 4; in join mode 1 to 4 are character pages 1 to 4. Next and
     * Previous change it by one as soon as they start their animation, not when it ends.
     */
    int scrollViewInForeground = 1;

    /**
     * Names each page so etatInitialisationPages can record which pages are built and
     * DispAnimListener can pick the initialiser to run.
     */
    enum PageNames {
        Page1,
        Page2,
        Page3Perso1,
        Page3Perso2,
        Page3Perso3,
        Page3Perso4;

        /**
         * Maps a 0-based character index to its page: 0 gives Page3Perso1 and so on up to 3, which
         * gives Page3Perso4. Any other value, negative or above 3, gives null.
         */
        static PageNames fromPagePersoIndex(int indexZeroBased)
        {
            if(indexZeroBased == 0)
                return Page3Perso1;
            if(indexZeroBased == 1)
                return Page3Perso2;
            if(indexZeroBased == 2)
                return Page3Perso3;
            if(indexZeroBased == 3)
                return Page3Perso4;
            return null;
        }
    }
    /**
     * Built state of each page. The first onStart puts all six keys, with Page1 true and the rest
     * false, and a key turns true just before its page initialiser runs, so the Next listener
     * never asks for a page to be built twice.
     */
    Map<PageNames, Boolean> etatInitialisationPages = new HashMap<>();
    /**
     * Only inflates the wizard layout and sets full screen here; all page setup waits for onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creer_rejoindre_partie);

        // BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE lets an edge swipe reveal the hidden system bars
        // for a short time without leaving full screen.
        final WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    protected void onStart() {
        // Everything below runs on the first onStart only. When the activity comes back to the
        // front, for example after the shop opened by lancerActEchoppe closes, the page states,
        // the view lists and the pages already built are kept. Only the owned scroll counts are
        // read again, and the scroll spinners of the pages built are refilled with them, in
        // increasing order as remplirSpinnerParchemins needs.
        super.onStart();
        // creerPartieUtils is set only by a first onStart that found a signed-in user, so a
        // non-null value marks a return to the front rather than a first start.
        if(creerPartieUtils != null)
        {
            chargerParcheminsPossedes();
            for(int indexPagePerso = 1; indexPagePerso <= listeSpinnerChoixParchemins.size(); indexPagePerso++)
                creerPartieUtils.remplirSpinnerParchemins(infosPartieARejoindre, indexPagePerso);
            return;
        }

        // A la 1ère itération, la page 1 est déjà sur l'écran
        etatInitialisationPages.put(PageNames.Page1, true);
        // The other pages start unbuilt, and clBtSuivant builds each one when Next first reaches
        // it. In join mode Page3Perso1 is set true again below, because that page is built at
        // once.
        etatInitialisationPages.put(PageNames.Page2, false);
        etatInitialisationPages.put(PageNames.Page3Perso1, false);
        etatInitialisationPages.put(PageNames.Page3Perso2, false);
        etatInitialisationPages.put(PageNames.Page3Perso3, false);
        etatInitialisationPages.put(PageNames.Page3Perso4, false);

        mapParcheminsSelectionnesParJoueur = new HashMap<>();

        // Back icon wired to backCL, which simply finishes the activity.
        btBack = new CustomButton(this, R.id.act_creer_partie_iv_back, "menu_mesparties_back", false, backCL);

        // A null user means nobody is signed in; then no page is built and the else branch closes
        // the activity.
        parseUser = ParseUser.getCurrentUser();

        if(parseUser != null)
        {
            // Owned scroll counts are read before any page exists, because a character page fills
            // its scroll spinner during its own setup, and in join mode the first one is built a
            // few lines below.
            chargerParcheminsPossedes();

            // Both helpers receive this activity. The per-character lists that follow must exist
            // before any character page is built, because each page initialiser appends to them.
            creerPartieUtils = new CreerPartieUtils(this);
            creerPartieCloudFunctionsUtils = new CreerPartieCloudFunctionsUtils(this);

            // Layout : INFOS DES PERSONNAGES
            listeTextViewNomsPersos = new ArrayList<>();
            listeImageViewPersos = new ArrayList<>();
            listeTextViewTitresPolyvalents = new ArrayList<>();
            listeSpinnerChoixReglesSpes = new ArrayList<>();
            listeTextViewChoixReglesSpes = new ArrayList<>();
            listeTextViewDetailsPolyvalents = new ArrayList<>();
            listeTextViewDetailsReglesSpes = new ArrayList<>();

            // LAYOUT : CHOIX DE L'ARMEE
            listeTextViewTitreChoixPerso = new ArrayList<>();
            listeSpinnerChoixPersos = new ArrayList<>(); // Liste des spinners des choix de personnages
            listeSpinnerChoixPolyvalents = new ArrayList<>(); // Liste des spinners des règles spé (polyvalents)
            listeSpinnerChoixRoles = new ArrayList<>(); // Liste des spinners des définitions de rôles
            listeTextViewChoixPolyvalents = new ArrayList<>(); // Liste des textview qui décrivent les bonus des protagonistes
            listeTextViewChoixRoles = new ArrayList<>(); // Liste des textview qui décrivent les bonus des rôles
            listeImageViewInfosChoixParchemins = new ArrayList<>(); // Liste des icônes pour visionner les parchemins
            listeSpinnerChoixParchemins = new ArrayList<>(); // Liste des spinners permettant de choisir les parchemins

            // LAYOUT : VISITE DE L'EScHOPPE
            listeTextViewVisiterLEchoppe = new ArrayList<>();
            listeTextViewVisiterLEchoppeDetails = new ArrayList<>();
            listeImageViewVisiterLEchoppe = new ArrayList<>();

            tvTitreActivite = findViewById(R.id.act_creer_partie_titre);

            // Si l'utilisateur veut rejoindre une partie en ligne
            if(getIntent().hasExtra(EXTRA_REJOINDRE_PARTIE))
            {
                // Join mode: the game to join comes from the intent and the title switches to the
                // join text.
                infosPartieARejoindre = getIntent().getParcelableExtra(EXTRA_REJOINDRE_PARTIE);
                tvTitreActivite.setText(getResources().getString(R.string.act_creer_partie_titre_rejoindre));

                // Character page 1 is built here directly rather than through Next, so its state
                // is marked true by hand. Page 1 and page 2 are never built in this mode, and no
                // navigation getter leads to them.
                etatInitialisationPages.put(PageNames.Page3Perso1, true);
                initialiserLayoutPage3Perso1(true); // InfosDeJeu du 1er personnage
                // The page 1 container is hidden, since its views are never looked up or filled in
                // this mode.
                findViewById(R.id.act_creer_rejoindre_cl_page_1).setVisibility(View.GONE);
            }
            // Sinon s'il veut créer une partie et la mettre en ligne
            else
            {
                // Create mode: only page 1 is built now. It is already visible, which is why its
                // state started true.
                initialiserLayoutPage1(false); // InfosGénérales - Choix du plateau et type de partie
            }

            // BoiteDialogue
            boiteDialogueGenerique = new BoiteDialogueGenerique(this, (ConstraintLayout) findViewById(R.id.act_creer_rejoindre_partie_menupopup_generique));
            boiteDialogueDetailsPartie = new BoiteDialogueDetailsPartie(this, (ConstraintLayout) findViewById(R.id.act_creer_rejoindre_partie_menupopup_detailspartie));
            boiteDialogueChargement = new BoiteDialogueChargementSmall((ConstraintLayout) findViewById(R.id.act_creer_rejoindre_partie_menupopup_chargement));
        }
        else
        {
            // No signed-in user: a long toast is shown and the activity finishes, with no page,
            // view list, helper or dialog created.
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion_parse_user), Toast.LENGTH_LONG);
            this.finish();
        }
    }

    /**
     * Reads the scrolls the current player owns from the local store into
     * mapParcheminsPossedesParJoueur.
     */
    private void chargerParcheminsPossedes()
    {
        // Recreated before reading, so counts from an earlier read do not linger.
        mapParcheminsPossedesParJoueur = new HashMap<>();
        // Chargement de la liste des parchemins possédés par le joueur
        final JSONObject jsonParchemins = InfosJoueur.getJSONParcheminsPossedes(parseUser.getObjectId());
        // A missing or empty object leaves the map empty.
        if(jsonParchemins != null && jsonParchemins.length() > 0)
        {
            Iterator<String> iterKeysJsonParchemins = jsonParchemins.keys();
            while (iterKeysJsonParchemins.hasNext()) {
                String idParcheminPossede = iterKeysJsonParchemins.next(); // Clé = ID du parchemin
                try {
                    // Each key is a scroll id and each value a count, both read as decimal text;
                    // for example key "12" with value "3" stores 12 mapped to 3. A key or value
                    // that is not an integer throws NumberFormatException, which this catch does
                    // not handle.
                    final int nbParcheminPossedesParJoueur = Integer.parseInt(jsonParchemins.getString(idParcheminPossede)); // Donnée = Nombre de parchemin possédé par le joueur
                    mapParcheminsPossedesParJoueur.put(Integer.parseInt(idParcheminPossede), nbParcheminPossedesParJoueur);
                } catch (JSONException e) {
                    // A JSONException only drops that entry; the loop goes on with the next key.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the user reference, so chargerParcheminsPossedes must not run after this, as it
        // reads the user's id.
        parseUser = null;
        // La boîte de chargement n'existe pas si l'activité s'est fermée sans utilisateur connecté
        if(boiteDialogueChargement != null)
            boiteDialogueChargement.masquerBoiteDialogue();
    }

    /**
     * Reads the built state of a page. The Boolean is unboxed, so this must only be called after
     * the first onStart has put all six keys; an absent key would throw NullPointerException.
     */
    boolean pageInitialisee(PageNames pageNames)
    {
        return etatInitialisationPages.get(pageNames);
    }

    /***********************************
     *  ***********  Buttons **********
     ***********************************/

    /**
     * CLIC SUR LE BOUTON BACK
     */
    CustomButton btBack;

    /**
     * Closes the activity; nothing chosen in the wizard is saved.
     */
    protected CustomButton.CustomButtonClickListener backCL = (view, clicked) -> finish();

    /**
     * CLIC SUR LES BOUTONS "REJOINDRE"
     */
    private final CustomButton.CustomButtonClickListener clRejoindrePage3 = new CustomButton.CustomButtonClickListener() {
        // Join listener of character page 1. It acts only while scrollViewInForeground is 1, the
        // position of that page in join mode, so this page's button does nothing when another page
        // is in front.
        @Override
        public void onClick(View view, Boolean enableButton) {
            // More than one character per player takes the 1V1 style join call, otherwise the
            // other join call; both get the parcelled game and the choices held in
            // infosCreationPartie.
            if(scrollViewInForeground == 1)
            {
                // Rejoindre une partie 1V1/1V2...
                if(infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur > 1)
                    creerPartieCloudFunctionsUtils.rejoindrePartieUnContreUnEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
                // Rejoindre une partie ChacunPourSoi
                else
                    creerPartieCloudFunctionsUtils.rejoindrePartieEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
            }
        }
    };

    /**
     * Same join rule, tied to character page 2, which sits at position 2 in join mode.
     */
    private final CustomButton.CustomButtonClickListener clRejoindrePage4 = new CustomButton.CustomButtonClickListener() {
        @Override
        public void onClick(View view, Boolean enableButton) {
            if(scrollViewInForeground == 2)
            {
                // Rejoindre une partie 1V1/1V2...
                if(infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur > 1)
                    creerPartieCloudFunctionsUtils.rejoindrePartieUnContreUnEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
                // Rejoindre une partie ChacunPourSoi
                else
                    creerPartieCloudFunctionsUtils.rejoindrePartieEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
            }
        }
    };

    /**
     * Same join rule, tied to character page 3, position 3 in join mode.
     */
    private final CustomButton.CustomButtonClickListener clRejoindrePage5 = new CustomButton.CustomButtonClickListener() {
        @Override
        public void onClick(View view, Boolean enableButton) {
            if(scrollViewInForeground == 3)
            {
                // Rejoindre une partie 1V1/1V2...
                if(infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur > 1)
                    creerPartieCloudFunctionsUtils.rejoindrePartieUnContreUnEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
                // Rejoindre une partie ChacunPourSoi
                else
                    creerPartieCloudFunctionsUtils.rejoindrePartieEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
            }
        }
    };

    /**
     * Same join rule, tied to character page 4, position 4 in join mode.
     */
    private final CustomButton.CustomButtonClickListener clRejoindrePage6 = new CustomButton.CustomButtonClickListener() {
        @Override
        public void onClick(View view, Boolean enableButton) {
            if(scrollViewInForeground == 4)
            {
                // Rejoindre une partie 1V1/1V2...
                if(infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur > 1)
                    creerPartieCloudFunctionsUtils.rejoindrePartieUnContreUnEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
                // Rejoindre une partie ChacunPourSoi
                else
                    creerPartieCloudFunctionsUtils.rejoindrePartieEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
            }
        }
    };

    /**
     * CLIC SUR LES BOUTONS "CREER"
     */
    private final CustomButton.CustomButtonClickListener clCreerPage3 = new CustomButton.CustomButtonClickListener() {
        // Create listener of character page 1, which sits at position 3 in create mode. It only
        // opens the confirmation box; the game is created when that box is confirmed through
        // listenerValiderCreationPArtie.
        @Override
        public void onClick(View view, Boolean enableButton) {
            if(scrollViewInForeground == 3)
                afficherBDConfirmation();
        }
    };

    /**
     * Create listener of character page 2, position 4 in create mode.
     */
    private final CustomButton.CustomButtonClickListener clCreerPage4 = new CustomButton.CustomButtonClickListener() {
        @Override
        public void onClick(View view, Boolean enableButton) {
            if(scrollViewInForeground == 4)
                afficherBDConfirmation();
        }
    };

    /**
     * Create listener of character page 3, position 5 in create mode.
     */
    private final CustomButton.CustomButtonClickListener clCreerPage5 = new CustomButton.CustomButtonClickListener() {
        @Override
        public void onClick(View view, Boolean enableButton) {
            if(scrollViewInForeground == 5)
                afficherBDConfirmation();
        }
    };

    /**
     * Create listener of character page 4, position 6 in create mode.
     */
    private final CustomButton.CustomButtonClickListener clCreerPage6 = new CustomButton.CustomButtonClickListener() {
        @Override
        public void onClick(View view, Boolean enableButton) {
            if(scrollViewInForeground == 6)
                afficherBDConfirmation();
        }
    };

    /**
     * CLIC SUR LE BOUTON SUIVANT
     */
    private final View.OnClickListener clBtSuivant = new View.OnClickListener() {
        // Shared by the Next icon of every page. The page in front slides out and is hidden when
        // its animation ends; the page on its right is built at that moment if it has never been
        // built.
        @Override
        public void onClick(View view) {
            // A null front page means this position has no Next step, for example when joining a
            // game with one character per player, where position 1 gives null; the click is then
            // ignored.
            if(getScrollViewInForeground() != null)
            {
                // Null at the last possible position; otherwise the right page is passed on only
                // while its state is still false.
                PageNames pageRight = getLayoutOnTheRight();
                // Stays null when the right page is already built, so moving forward again after
                // Previous only hides the front page: the page on the right was never hidden when
                // Previous left it.
                PageNames pageToInit = null;
                if(pageRight != null)
                    if(!etatInitialisationPages.get(pageRight))
                        pageToInit = pageRight;
                // Animation for leaving forward; Previous plays previous_from_bottom on the
                // entering page instead.
                Animation animation = AnimationUtils.loadAnimation(ActivityCreerRejoindrePartie.this, R.anim.next_from_bottom);
                // The listener keeps the layout that is in front now, because the position changes
                // before the animation ends.
                animation.setAnimationListener(new DispAnimListener(getScrollViewInForeground(), pageToInit));
                getScrollViewInForeground().startAnimation(animation);
                // The position moves right at once, so the getters already answer for the new page
                // while the animation runs.
                scrollViewInForeground++;
            }
        }
    };

    /**
     * CLIC SUR LE BOUTON PRECEDENT
     */
    private final View.OnClickListener clBtPrecedent = new View.OnClickListener() {
        // Shared Previous icon. The page on the left is made visible as its animation starts; the
        // page in front is not hidden, and its views keep their values.
        @Override
        public void onClick(View view) {
            // Si la page de gauche existe, on l'affiche avec une animation
            if(getLayoutOnTheLeft() != null)
            {
                Animation animation = AnimationUtils.loadAnimation(ActivityCreerRejoindrePartie.this, R.anim.previous_from_bottom);
                // AppAnimListener shows the left page when the animation starts.
                animation.setAnimationListener(new AppAnimListener(getLayoutOnTheLeft()));
                getLayoutOnTheLeft().startAnimation(animation);
                // The position moves left at once, matching the Next listener.
                scrollViewInForeground--;
            }
        }
    };

    /**
     * Confirm action of the details box. It starts the cloud creation, taking the 1V1 path when
     * each player has more than one character; for example a type with nbPersonnagesParJoueur 2
     * calls demarrerCreationPartie(true), one with 1 calls it with false.
     */
    private final View.OnClickListener listenerValiderCreationPArtie = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(creerPartieUtils.infosCreationPartie.getTypePartie().nbPersonnagesParJoueur > 1)
                demarrerCreationPartie(true);
            else
                demarrerCreationPartie(false);
        }
    };
    /**
     * Joins with the same rule as the clRejoindrePage listeners, but without checking which page
     * is in front.
     */
    final private View.OnClickListener listenerAjouterJoueurAPartie = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rejoindre une partie 1V1/1V2...
            if(infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur > 1)
                creerPartieCloudFunctionsUtils.rejoindrePartieUnContreUnEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
                // Rejoindre une partie ChacunPourSoi
            else
                creerPartieCloudFunctionsUtils.rejoindrePartieEnBackground(infosPartieARejoindre, creerPartieUtils.infosCreationPartie);
        }
    };

    /*****************************************************************
     * ************  Listener Animation |Précédent |Suivant **********
     *****************************************************************/

    /**
     * LISTENER ANIMATION FIN -> CACHE L'OBJET SCROLLVIEW
     */
    private class DispAnimListener implements Animation.AnimationListener
    {
        ConstraintLayout scrollViewDisp;
        final PageNames pageToInit; // Page qu'il faut initialiser (si null, pas de page à réinitialiser)

        public DispAnimListener(ConstraintLayout scrollView, PageNames pageToInit)
        {
            super();
            this.scrollViewDisp = scrollView;
            this.pageToInit = pageToInit;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Runs after the outgoing animation: hides the page that slid out, then builds the awaited
         * page if one was passed.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE takes the page out of the layout until Previous shows it again.
            this.scrollViewDisp.setVisibility(View.GONE);
            if(pageToInit != null)
            {
                // Marked built before its initialiser runs, so a later Next that reaches this page
                // passes no page to build.
                etatInitialisationPages.put(pageToInit, true);
                switch(pageToInit)
                {
                    case Page1:
                        // getLayoutOnTheRight never returns Page1, so clBtSuivant does not lead to
                        // this case; each initialiser takes the mode from the null test on
                        // infosPartieARejoindre.
                        initialiserLayoutPage1(infosPartieARejoindre != null);
                        break;
                    case Page2:
                        initialiserLayoutPage2(infosPartieARejoindre != null);
                        break;
                    case Page3Perso1: // InfosDeJeu du 1er personnage
                        initialiserLayoutPage3Perso1(infosPartieARejoindre != null);
                        break;
                    case Page3Perso2: // InfosDeJeu du 2ème personnage
                        initialiserLayoutPage3Perso2(infosPartieARejoindre != null);
                        break;
                    case Page3Perso3: // InfosDeJeu du 3ème personnage
                        initialiserLayoutPage3Perso3(infosPartieARejoindre != null);
                        break;
                    case Page3Perso4: // InfosDeJeu du 4ème personnage
                        initialiserLayoutPage3Perso4(infosPartieARejoindre != null);
                        break;
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * LISTENER ANIMATION DEBUT -> AFFICHE L'OBJET SCROLLVIEW
     */
    private static class AppAnimListener implements Animation.AnimationListener
    {
        ConstraintLayout scrollView;

        public AppAnimListener(ConstraintLayout scrollView)
        {
            super();
            this.scrollView = scrollView;
        }

        /**
         * The entering page is made visible at the start so its slide-in can be seen; nothing is
         * hidden when this animation ends.
         */
        @Override
        public void onAnimationStart(Animation animation) {
            scrollView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /****************************************
     * ************  ACT ECHOPPE **********
     ****************************************/
    private void lancerActEchoppe()
    {
        // Opens the shop without finishing this activity, so the wizard and its choices are still
        // there when the player returns.
        final Intent actEchoppe = new Intent(this, Echoppe.class);
        startActivity(actEchoppe);
    }


    /*****************************************
     * ************  LAYOUT PAGE1 **********
     *****************************************/

    private void initialiserLayoutPage1(boolean pourRejoindrePartie)
    {
        // Builds page 1, which is already visible at start. Next and Previous icons share their
        // ids across all pages, so they are looked up inside this page's container; an
        // activity-wide lookup returns the first match in the view tree.
        scrollViewTab1 = findViewById(R.id.act_creer_rejoindre_cl_page_1);
        ivBtSuivTab1 = scrollViewTab1.findViewById(R.id.bd_creerpartie_infosgene_iv_suivant);
        ivBtSuivTab1.setOnClickListener(clBtSuivant);

        spPage1TypeDePartie = findViewById(R.id.act_creer_partie_sp_type_partie);
        spPage1TypeDePlateau = findViewById(R.id.act_creer_partie_sp_type_plateau);
        spPage1ChoixDuPlateau = findViewById(R.id.act_creer_partie_sp_choix_plateau);
        tvPage1InfosTypeDePartie = findViewById(R.id.act_creer_partie_tv_type_partie_infos);
        tvPage1ChoixDuPlateau = findViewById(R.id.act_creer_partie_tv_choix_plateau);
        tvPage1InfosTypeDePlateau = findViewById(R.id.act_creer_partie_tv_type_plateau_infos);
        ivPlateauPerso = findViewById(R.id.act_creer_partie_iv_plateau);
        etPage1NomPartie = findViewById(R.id.act_creer_partie_et_nom_partie);

        // Cache les layouts
        tvPage1ChoixDuPlateau.setVisibility(View.GONE);
        spPage1ChoixDuPlateau.setVisibility(View.GONE);
        ivPlateauPerso.setVisibility(View.GONE);

        creerPartieUtils.remplirSpinnerTypeDeParties();
        creerPartieUtils.remplirSpinnerTypeDePlateau();
    }

    /*****************************************
     * ************  LAYOUT PAGE2 **********
     *****************************************/
    private void initialiserLayoutPage2(boolean pourRejoindrePartie)
    {
        // Built when Next first leaves page 1, so the game type chosen there is already in
        // infosCreationPartie when the player count rows below are set up.
        scrollViewTab2 = findViewById(R.id.act_creer_rejoindre_cl_page_2);
        // Shown at once, as DispAnimListener has just hidden page 1.
        scrollViewTab2.setVisibility(View.VISIBLE);
        // Looked up inside page 2's container for the same shared-id reason as on page 1.
        ivBtSuivTab2 = scrollViewTab2.findViewById(R.id.bd_creerpartie_infosgene_iv_suivant);
        ivBtPrecTab2 = scrollViewTab2.findViewById(R.id.bd_creerpartie_infosgene_iv_precedent);
        ivBtSuivTab2.setOnClickListener(clBtSuivant);
        ivBtPrecTab2.setOnClickListener(clBtPrecedent);

        tvPage2NbJoueursMin = findViewById(R.id.act_creer_partie_tv_nb_joueurs_min);
        tvPage2NbJoueursMax = findViewById(R.id.act_creer_partie_tv_nb_joueurs_max);
        tvPage2NbJoueursIncoherent = findViewById(R.id.act_creer_partie_tv_warning_nb_joueurs_incoherents);
        tvPage2NbJoueursFixe = findViewById(R.id.act_creer_partie_tv_nb_joueurs_fixe);
        tvPage2NbJoueursFixeInfos = findViewById(R.id.act_creer_partie_tv_nb_joueurs_fixe_infos);
        tvPage2ChoixNbTours = findViewById(R.id.act_creer_partie_nb_tours);
        tvPage2NbToursFixe = findViewById(R.id.act_creer_partie_nb_tours_fixe);
        tvPage2NbToursFixeInfos = findViewById(R.id.act_creer_partie_nb_tours_fixe_infos);
        tvPage2ToursRepopObjetsFixe = findViewById(R.id.act_creer_partie_repop_obj_fixe_details);
        tvPage2ToursRepopObjetsFixeInfos = findViewById(R.id.act_creer_partie_repop_obj_fixe_infos);

        spPage2NbJoueursMin = findViewById(R.id.act_creer_partie_sp_nb_joueurs_min);
        spPage2NbJoueursMax = findViewById(R.id.act_creer_partie_sp_nb_joueurs_max);
        spPage2DureeMaxDeJeu = findViewById(R.id.act_creer_partie_sp_mediane80);
        spPage2ChoixNbTours = findViewById(R.id.act_creer_partie_sp_nb_tours);
        spPage2ObjDeDepart1 = findViewById(R.id.act_creer_partie_sp_obj_de_depart_1);
        spPage2ObjDeDepart2 = findViewById(R.id.act_creer_partie_sp_obj_de_depart_2);
        spPage2ToursRepopObjets = findViewById(R.id.act_creer_partie_sp_tours_repop_obj);

        // Cache les layouts
        tvPage2NbJoueursFixe.setVisibility(View.GONE);
        tvPage2NbJoueursFixeInfos.setVisibility(View.GONE);
        tvPage2ToursRepopObjetsFixe.setVisibility(View.GONE);
        tvPage2ToursRepopObjetsFixeInfos.setVisibility(View.GONE);
        tvPage2NbJoueursIncoherent.setVisibility(View.GONE);

        creerPartieUtils.remplirSpinnerNbJoueursMinMax();
        creerPartieUtils.remplirSpinnerDureeMaximaleTour();
        creerPartieUtils.remplirSpinnerNbDeTours();
        creerPartieUtils.remplirSpinnerFreqRepopObjets();
        creerPartieUtils.remplirSpinnerObjets1Et2();

        // An nbJoueur other than -1 means the game type fixes the player count: the min and max
        // rows are hidden and a single line shows the count, so a type with nbJoueur 4 shows the
        // fixed text formatted with 4.
        if(creerPartieUtils.infosCreationPartie.getTypePartie().nbJoueur != -1)
        {
            tvPage2NbJoueursMin.setVisibility(View.GONE);
            tvPage2NbJoueursMax.setVisibility(View.GONE);
            spPage2NbJoueursMin.setVisibility(View.GONE);
            spPage2NbJoueursMax.setVisibility(View.GONE);
            tvPage2NbJoueursFixe.setVisibility(View.VISIBLE);
            tvPage2NbJoueursFixe.setText(String.format(getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe), creerPartieUtils.infosCreationPartie.getTypePartie().nbJoueur));

            // The explanation under the fixed count depends on the type: 1V1 types first, then
            // TroisJoueurs2Persos, QuatreJoueurs2Persos and CinqJoueurs2Persos; any other fixed
            // type leaves that text as the layout has it.
            if(creerPartieUtils.infosCreationPartie.getTypePartie().partieEn1V1)
                tvPage2NbJoueursFixeInfos.setText(getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_1V1));
            else if(creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.TroisJoueurs2Persos))
                tvPage2NbJoueursFixeInfos.setText(getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_3joueurs_2persos));
            else if(creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.QuatreJoueurs2Persos))
                tvPage2NbJoueursFixeInfos.setText(getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_4joueurs_2persos));
            else if(creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.CinqJoueurs2Persos))
                tvPage2NbJoueursFixeInfos.setText(getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_5joueurs_2persos));
        }
        // The layout handlers run after the fixed-count branch, and the min and max spinners are
        // then filled a second time.
        creerPartieUtils.gererLayoutsNbDeJoueurs();
        creerPartieUtils.gererLayoutsNbDeTours();
        creerPartieUtils.remplirSpinnerNbJoueursMinMax();
    }

    /*****************************************
     * ************  LAYOUT PAGE3 PERSO1 **********
     *****************************************/

    private void initialiserLayoutPage3Perso1(boolean pourRejoindrePartie)
    {
        // Builds character page 1 for either mode, reached from page 2 in create mode or from
        // onStart in join mode. It registers the page's views at index 0 of the per-character
        // lists, sets buttons and texts for the mode and game type, then fills the page's
        // spinners.
        scrollViewTab3Perso1 = findViewById(R.id.act_creer_rejoindre_cl_page_3_perso_1);
        // In create mode this runs right after DispAnimListener hides page 2, so the page appears
        // as the old one goes.
        scrollViewTab3Perso1.setVisibility(View.VISIBLE);
        ivBtSuivTab3Perso1 = scrollViewTab3Perso1.findViewById(R.id.bd_creerpartie_infosgene_iv_suivant);
        // The button is built with the create listener; the join branch below replaces its label
        // and listener.
        cbCreerPartieTab3Perso1 = new CustomButton(this, scrollViewTab3Perso1,
                R.id.bd_creerpartie_infosgene_cl_creer, R.id.bd_creerpartie_infosgene_iv_creer, R.id.bd_creerpartie_infosgene_tv_creer,
                "menus_bouton", clCreerPage3);
        ivBtSuivTab3Perso1.setOnClickListener(clBtSuivant);
        ivBtPrecTab3Perso1 = scrollViewTab3Perso1.findViewById(R.id.bd_creerpartie_infosgene_iv_precedent);
        ivBtPrecTab3Perso1.setOnClickListener(clBtPrecedent);

        spPage3ChoixPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_sp_parchemin);
        tvPage3NomPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_tv_nom_perso);
        ivPage3Perso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_iv_perso);
        tvPage3InfoCreationOuRejoindrePartiePerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_tv_details);
        tvPage3TitrePolyvalentPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_tv_ployvalent);
        spPage3ChoixRegleSpePerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_sp_regle_spe);
        tvPage3ChoixRegleSpePerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_details_regle_spe_bonus);
        tvPage3DetailsPolyvalentPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_tv_polyvalent_details);
        tvPage3DetailsReglesSpePerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_tv_details_perso);
        // Layout : choix du personnage
        tvPage3ChoixDuPersoPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_tv_choix_perso);
        listeTextViewTitreChoixPerso.add(tvPage3ChoixDuPersoPerso1);
        listeTextViewNomsPersos.add(tvPage3NomPerso1);
        listeImageViewPersos.add(ivPage3Perso1);
        listeTextViewTitresPolyvalents.add(tvPage3TitrePolyvalentPerso1);
        listeSpinnerChoixReglesSpes.add(spPage3ChoixRegleSpePerso1);
        listeTextViewChoixReglesSpes.add(tvPage3ChoixRegleSpePerso1);
        listeTextViewDetailsPolyvalents.add(tvPage3DetailsPolyvalentPerso1);
        listeTextViewDetailsReglesSpes.add(tvPage3DetailsReglesSpePerso1);
        // Parchemin : Echoppe
        tvPage3VisiterLEchoppePerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_tv_parchemin_echoppe);
        tvPage3VisiterLEchoppeDetailsPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_tv_parchemin_echoppe_details);
        ivPage3VisiterLEchoppePerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_iv_parchemin_echoppe);
        // The page's own heading is hidden; the subtitle set below is shown instead.
        scrollViewTab3Perso1.findViewById(R.id.bd_inscription_tv_title).setVisibility(View.GONE);

        // The shop link opens the shop; on return onStart refills this page's scroll spinner.
        tvPage3VisiterLEchoppePerso1.setOnClickListener(view -> lancerActEchoppe());

        spPage3ChoixPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_sp_personnage);
        // Same id as spPage3ChoixRegleSpePerso1, so both fields, and the two lists they go into,
        // hold the same spinner.
        spPage3PolyvalentPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_sp_regle_spe);
        spPage3RolePerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_sp_role);
        spPage3ParcheminPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_sp_parchemin);
        tvPage3PolyvalentPerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_details_regle_spe_bonus);
        tvPage3RolePerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_details_role);
        ivInfosParcheminPersonnage1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_iv_parchemin);
        llPage3ChoixRolePerso1 = scrollViewTab3Perso1.findViewById(R.id.bd_inscription_cl_role);

        listeSpinnerChoixPersos.add(spPage3ChoixPerso1);
        listeSpinnerChoixPolyvalents.add(spPage3PolyvalentPerso1);
        listeSpinnerChoixRoles.add(spPage3RolePerso1);
        listeTextViewChoixPolyvalents.add(tvPage3PolyvalentPerso1);
        listeTextViewChoixRoles.add(tvPage3RolePerso1);
        listeImageViewInfosChoixParchemins.add(ivInfosParcheminPersonnage1);
        listeSpinnerChoixParchemins.add(spPage3ParcheminPerso1);
        listeTextViewVisiterLEchoppe.add(tvPage3VisiterLEchoppePerso1);
        listeTextViewVisiterLEchoppeDetails.add(tvPage3VisiterLEchoppeDetailsPerso1);
        listeImageViewVisiterLEchoppe.add(ivPage3VisiterLEchoppePerso1);

        ((TextView)scrollViewTab3Perso1.findViewById(R.id.bd_creerpartie_infosgene_tv_title)).setText(getString(R.string.act_rejoindre_partie_soustitre_tab3));

        // Default title for a single character; replaced below by the indexed form, formatted with
        // 1 and the character count, when a player has several.
        String texteTitrePerso = getString(R.string.bd_inscription_partie_champ_choix_perso);

        // Présence des boutons -> bouton préc + créer
        if(InfosCreationPartie.TypePartie.ChacunPourSoi.equals(creerPartieUtils.infosCreationPartie.getTypePartie()))
        {
            // Create-mode defaults by type: ChacunPourSoi finishes on this page, so Create shows
            // and Next is kept invisible, which still holds its space in the layout.
            cbCreerPartieTab3Perso1.setVisibility(View.VISIBLE);
            ivBtSuivTab3Perso1.setVisibility(View.INVISIBLE);
            tvPage3InfoCreationOuRejoindrePartiePerso1.setText(getString(R.string.act_liste_parties_en_ligne_bd_creation_details));
        }
        else if(creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.Equipe2Joueurs) ||
                creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.Equipe3Joueurs) ||
                creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.Equipe4Joueurs))
        {
            // The Equipe types also finish on this page, with a different details text.
            cbCreerPartieTab3Perso1.setVisibility(View.VISIBLE);
            ivBtSuivTab3Perso1.setVisibility(View.INVISIBLE);
            tvPage3InfoCreationOuRejoindrePartiePerso1.setText(getString(R.string.act_liste_parties_en_ligne_bd_creation_details_plus_de_persos));
        }
        else
        {
            // Every other type, the UnContreUn and two-character types among them, goes on to
            // character page 2, so Next replaces Create.
            cbCreerPartieTab3Perso1.setVisibility(View.GONE);
            ivBtSuivTab3Perso1.setVisibility(View.VISIBLE);
            tvPage3InfoCreationOuRejoindrePartiePerso1.setText(getString(R.string.act_liste_parties_en_ligne_bd_creation_details_plus_de_persos));
        }

        // Join mode overrides the defaults above, which were chosen from
        // creerPartieUtils.infosCreationPartie, using the type of the game being joined.
        if(pourRejoindrePartie)
        {
            // Character count of the joined game's type, used for the title and for the choice
            // between Next and the join button.
            final int nbPersonnagesParJoueur = infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur;

            cbCreerPartieTab3Perso1.setButtonText(getString(R.string.rejoindre));
            cbCreerPartieTab3Perso1.setClickListener(clRejoindrePage3);
            // Character page 1 is the first page in join mode, so there is nothing to go back to.
            ivBtPrecTab3Perso1.setVisibility(View.INVISIBLE);

            if(infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur > 1)
            {
                final int nbPersosAChoisir = infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur;
                texteTitrePerso =  String.format(getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index), 1, nbPersosAChoisir);
            }

            // The role choice shows for every joined type except ChacunPourSoi.
            llPage3ChoixRolePerso1.setVisibility(View.VISIBLE);

            if(infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.ChacunPourSoi))
                llPage3ChoixRolePerso1.setVisibility(View.GONE);

            // Several characters: Next leads to character page 2 and the join button waits on a
            // later page. One character: the player joins from here.
            if(nbPersonnagesParJoueur > 1)
            {
                cbCreerPartieTab3Perso1.setVisibility(View.GONE);
                ivBtSuivTab3Perso1.setVisibility(View.VISIBLE);
                tvPage3InfoCreationOuRejoindrePartiePerso1.setText(getString(R.string.act_liste_parties_en_ligne_bd_inscription_1v1_details));
            }
            else
            {
                cbCreerPartieTab3Perso1.setVisibility(View.VISIBLE);
                ivBtSuivTab3Perso1.setVisibility(View.GONE);
                tvPage3InfoCreationOuRejoindrePartiePerso1.setText(getString(R.string.act_liste_parties_en_ligne_bd_inscription_details_chacun_pour_soi));
            }
        }
        else
        {
            // Create mode: no role choice on this page, the button creates, and the title is
            // indexed when the chosen type has several characters per player.
            llPage3ChoixRolePerso1.setVisibility(View.GONE);
            cbCreerPartieTab3Perso1.setButtonText(getString(R.string.creer));
            cbCreerPartieTab3Perso1.setClickListener(clCreerPage3);
            ((TextView)scrollViewTab3Perso1.findViewById(R.id.bd_creerpartie_infosgene_tv_title)).setText(getString(R.string.act_creer_partie_soustitre_tab3));
            final int nbPersosAChoisir = creerPartieUtils.infosCreationPartie.getTypePartie().nbPersonnagesParJoueur;
            if(nbPersosAChoisir > 1)
                texteTitrePerso =  String.format(getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index), 1, nbPersosAChoisir);
        }

        // Titre : choix du personnage
        listeTextViewTitreChoixPerso.get(0).setText(texteTitrePerso);

        // Remplissage des spinners
        creerPartieUtils.remplirSpinnerRoles(1);
        // Spinners are filled after the views are registered in the lists and take the 1-based
        // page number, here 1. gererLayoutsRoles runs once per page build and gets the game to
        // join, which is null in create mode.
        creerPartieUtils.remplirSpinnerPersonnages(1);
        creerPartieUtils.remplirSpinnerReglesSpes(infosPartieARejoindre,1);
        creerPartieUtils.parametrerListenerIvInfosPersonnages(1);
        creerPartieUtils.remplirSpinnerParchemins(infosPartieARejoindre, 1);
        creerPartieUtils.gererLayoutsRoles(infosPartieARejoindre);
    }

    /*****************************************
     * ************  LAYOUT PAGE3 PERSO2 **********
     *****************************************/

    private void initialiserLayoutPage3Perso2(boolean pourRejoindrePartie)
    {
        // Builds character page 2 the first time Next reaches it and registers its views at index
        // 1 of the per-character lists, which page 1 has already filled at index 0.
        scrollViewTab3Perso2 = findViewById(R.id.act_creer_rejoindre_cl_page_3_perso_2);
        scrollViewTab3Perso2.setVisibility(View.VISIBLE);
        ivBtSuivTab3Perso2 = scrollViewTab3Perso2.findViewById(R.id.bd_creerpartie_infosgene_iv_suivant);
        cbCreerPartieTab3Perso2 = new CustomButton(this, scrollViewTab3Perso2,
                R.id.bd_creerpartie_infosgene_cl_creer, R.id.bd_creerpartie_infosgene_iv_creer, R.id.bd_creerpartie_infosgene_tv_creer,
                "menus_bouton", clCreerPage4);
        ivBtSuivTab3Perso2.setOnClickListener(clBtSuivant);
        ivBtPrecTab3Perso2 = scrollViewTab3Perso2.findViewById(R.id.bd_creerpartie_infosgene_iv_precedent);
        ivBtPrecTab3Perso2.setOnClickListener(clBtPrecedent);

        tvPage3NomPerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_tv_nom_perso);
        ivPage3Perso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_iv_perso);
        tvPage3TitrePolyvalentPerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_tv_ployvalent);
        tvPage3InfoCreationOuRejoindrePartiePerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_tv_details);
        spPage3ChoixRegleSpePerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_sp_regle_spe);
        tvPage3ChoixRegleSpePerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_details_regle_spe_bonus);
        tvPage3DetailsPolyvalentPerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_tv_polyvalent_details);
        tvPage3DetailsReglesSpePerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_tv_details_perso);
        // Layout : choix du personnage
        tvPage3ChoixDuPersoPerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_tv_choix_perso);
        listeTextViewTitreChoixPerso.add(tvPage3ChoixDuPersoPerso2);
        listeTextViewNomsPersos.add(tvPage3NomPerso2);
        listeImageViewPersos.add(ivPage3Perso2);
        listeTextViewTitresPolyvalents.add(tvPage3TitrePolyvalentPerso2);
        listeSpinnerChoixReglesSpes.add(spPage3ChoixRegleSpePerso2);
        listeTextViewChoixReglesSpes.add(tvPage3ChoixRegleSpePerso2);
        listeTextViewDetailsPolyvalents.add(tvPage3DetailsPolyvalentPerso2);
        listeTextViewDetailsReglesSpes.add(tvPage3DetailsReglesSpePerso2);
        // Parchemin : Echoppe
        tvPage3VisiterLEchoppePerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_tv_parchemin_echoppe);
        tvPage3VisiterLEchoppeDetailsPerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_tv_parchemin_echoppe_details);
        ivPage3VisiterLEchoppePerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_iv_parchemin_echoppe);

        tvPage3VisiterLEchoppePerso2.setOnClickListener(view -> lancerActEchoppe());
        scrollViewTab3Perso2.findViewById(R.id.bd_inscription_tv_title).setVisibility(View.GONE);

        spPage3ChoixPerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_sp_personnage);
        spPage3PolyvalentPerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_sp_regle_spe);
        spPage3RolePerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_sp_role);
        spPage3ParcheminPerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_sp_parchemin);
        tvPage3PolyvalentPerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_details_regle_spe_bonus);
        tvPage3RolePerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_details_role);
        ivInfosParcheminPersonnage2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_iv_parchemin);
        llPage3ChoixRolePerso2 = scrollViewTab3Perso2.findViewById(R.id.bd_inscription_cl_role);

        listeSpinnerChoixPersos.add(spPage3ChoixPerso2);
        listeSpinnerChoixPolyvalents.add(spPage3PolyvalentPerso2);
        listeSpinnerChoixRoles.add(spPage3RolePerso2);
        listeTextViewChoixPolyvalents.add(tvPage3PolyvalentPerso2);
        listeTextViewChoixRoles.add(tvPage3RolePerso2);
        listeImageViewInfosChoixParchemins.add(ivInfosParcheminPersonnage2);
        listeSpinnerChoixParchemins.add(spPage3ParcheminPerso2);
        listeTextViewVisiterLEchoppe.add(tvPage3VisiterLEchoppePerso2);
        listeTextViewVisiterLEchoppeDetails.add(tvPage3VisiterLEchoppeDetailsPerso2);
        listeImageViewVisiterLEchoppe.add(ivPage3VisiterLEchoppePerso2);

        // Unlike page 1, the role row here depends only on the game to join: visible when joining
        // a type other than ChacunPourSoi, hidden in create mode.
        if(infosPartieARejoindre != null && !infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.ChacunPourSoi))
            llPage3ChoixRolePerso2.setVisibility(View.VISIBLE);
        else
            llPage3ChoixRolePerso2.setVisibility(View.GONE);

        if(pourRejoindrePartie)
        {
            final int nbPersonnagesParJoueur = infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur;
            // Title formatted with 2 and the joining player's character count.
            final String texteTitrePerso =  String.format(getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index), 2, nbPersonnagesParJoueur);
            listeTextViewTitreChoixPerso.get(1).setText(texteTitrePerso);
            cbCreerPartieTab3Perso2.setButtonText(getString(R.string.rejoindre));
            cbCreerPartieTab3Perso2.setClickListener(clRejoindrePage4);
            ((TextView)scrollViewTab3Perso2.findViewById(R.id.bd_creerpartie_infosgene_tv_title)).setText(getString(R.string.act_rejoindre_partie_soustitre_tab3));

            // Si le nouveau venu va jouer 3 persos ou plus... il devra pas s'arrêter à 2
            if(nbPersonnagesParJoueur > 2)
            {
                ivBtSuivTab3Perso2.setVisibility(View.VISIBLE);
                cbCreerPartieTab3Perso2.setVisibility(View.GONE);
            }
            // Si le nouveau venu va jouer 2 persos, il peut rejoindre dès cette page
            else
            {
                ivBtSuivTab3Perso2.setVisibility(View.GONE);
                cbCreerPartieTab3Perso2.setVisibility(View.VISIBLE);
            }
            tvPage3InfoCreationOuRejoindrePartiePerso2.setText(getString(R.string.act_liste_parties_en_ligne_bd_inscription_1v1_details));
        }
        else
        {
            // Create mode: the Create button starts hidden and shows only when 2 is the last
            // character; nbPersonnagesParJoueur 2 shows Create and makes Next invisible, while 3
            // or 4 keep Next visible.
            cbCreerPartieTab3Perso2.setButtonText(getString(R.string.creer));
            cbCreerPartieTab3Perso2.setClickListener(clCreerPage4);
            cbCreerPartieTab3Perso2.setVisibility(View.GONE);
            ((TextView)scrollViewTab3Perso2.findViewById(R.id.bd_creerpartie_infosgene_tv_title)).setText(getString(R.string.act_creer_partie_soustitre_tab3));
            final int nbPersonnagesParJoueur = creerPartieUtils.infosCreationPartie.getTypePartie().nbPersonnagesParJoueur;

            // Il doit jouer 2 persos (1V1) au moins
            if(nbPersonnagesParJoueur > 1)
            {
                ivBtSuivTab3Perso2.setVisibility(View.VISIBLE);

                tvPage3InfoCreationOuRejoindrePartiePerso2.setText(getString(R.string.act_liste_parties_en_ligne_bd_inscription_1v1_details));

                final String texteTitrePerso =  String.format(getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index), 2, nbPersonnagesParJoueur);
                listeTextViewTitreChoixPerso.get(1).setText(texteTitrePerso);

                if(nbPersonnagesParJoueur == 2)
                {
                    cbCreerPartieTab3Perso2.setVisibility(View.VISIBLE);
                    ivBtSuivTab3Perso2.setVisibility(View.INVISIBLE);
                }
            }
            else
                ivBtSuivTab3Perso2.setVisibility(View.GONE);
        }
        // Same fill sequence as page 1, for page number 2.
        creerPartieUtils.remplirSpinnerRoles(2);
        creerPartieUtils.remplirSpinnerPersonnages(2);
        creerPartieUtils.remplirSpinnerReglesSpes(infosPartieARejoindre,2);
        creerPartieUtils.parametrerListenerIvInfosPersonnages(2);
        creerPartieUtils.remplirSpinnerParchemins(infosPartieARejoindre,2);
        creerPartieUtils.gererLayoutsRoles(infosPartieARejoindre);
    }

    /*****************************************
     * ************  LAYOUT PAGE3 PERSO3 **********
     *****************************************/

    private void initialiserLayoutPage3Perso3(boolean pourRejoindrePartie)
    {
        // Builds character page 3 the first time Next reaches it from page 2 and registers its
        // views at index 2 of the per-character lists.
        scrollViewTab3Perso3 = findViewById(R.id.act_creer_rejoindre_cl_page_3_perso_3);
        scrollViewTab3Perso3.setVisibility(View.VISIBLE);
        ivBtSuivTab3Perso3 = scrollViewTab3Perso3.findViewById(R.id.bd_creerpartie_infosgene_iv_suivant);
        cbCreerPartieTab3Perso3 = new CustomButton(this, scrollViewTab3Perso3,
                R.id.bd_creerpartie_infosgene_cl_creer, R.id.bd_creerpartie_infosgene_iv_creer, R.id.bd_creerpartie_infosgene_tv_creer,
                "menus_bouton", clCreerPage5);
        ivBtSuivTab3Perso3.setOnClickListener(clBtSuivant);
        ivBtPrecTab3Perso3 = scrollViewTab3Perso3.findViewById(R.id.bd_creerpartie_infosgene_iv_precedent);
        ivBtPrecTab3Perso3.setOnClickListener(clBtPrecedent);

        tvPage3NomPerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_tv_nom_perso);
        ivPage3Perso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_iv_perso);
        tvPage3TitrePolyvalentPerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_tv_ployvalent);
        tvPage3InfoCreationOuRejoindrePartiePerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_tv_details);
        spPage3ChoixRegleSpePerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_sp_regle_spe);
        tvPage3ChoixRegleSpePerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_details_regle_spe_bonus);
        tvPage3DetailsPolyvalentPerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_tv_polyvalent_details);
        tvPage3DetailsReglesSpePerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_tv_details_perso);
        // Layout : choix du personnage
        tvPage3ChoixDuPersoPerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_tv_choix_perso);
        listeTextViewTitreChoixPerso.add(tvPage3ChoixDuPersoPerso3);
        listeTextViewNomsPersos.add(tvPage3NomPerso3);
        listeImageViewPersos.add(ivPage3Perso3);
        listeTextViewTitresPolyvalents.add(tvPage3TitrePolyvalentPerso3);
        listeSpinnerChoixReglesSpes.add(spPage3ChoixRegleSpePerso3);
        listeTextViewChoixReglesSpes.add(tvPage3ChoixRegleSpePerso3);
        listeTextViewDetailsPolyvalents.add(tvPage3DetailsPolyvalentPerso3);
        listeTextViewDetailsReglesSpes.add(tvPage3DetailsReglesSpePerso3);
        // Parchemin : Echoppe
        tvPage3VisiterLEchoppePerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_tv_parchemin_echoppe);
        tvPage3VisiterLEchoppeDetailsPerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_tv_parchemin_echoppe_details);
        ivPage3VisiterLEchoppePerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_iv_parchemin_echoppe);

        tvPage3VisiterLEchoppePerso3.setOnClickListener(view -> lancerActEchoppe());
        scrollViewTab3Perso3.findViewById(R.id.bd_inscription_tv_title).setVisibility(View.GONE);

        spPage3ChoixPerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_sp_personnage);
        spPage3PolyvalentPerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_sp_regle_spe);
        spPage3RolePerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_sp_role);
        spPage3ParcheminPerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_sp_parchemin);
        tvPage3PolyvalentPerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_details_regle_spe_bonus);
        tvPage3RolePerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_details_role);
        ivInfosParcheminPersonnage3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_iv_parchemin);
        llPage3ChoixRolePerso3 = scrollViewTab3Perso3.findViewById(R.id.bd_inscription_cl_role);

        listeSpinnerChoixPersos.add(spPage3ChoixPerso3);
        listeSpinnerChoixPolyvalents.add(spPage3PolyvalentPerso3);
        listeSpinnerChoixRoles.add(spPage3RolePerso3);
        listeTextViewChoixPolyvalents.add(tvPage3PolyvalentPerso3);
        listeTextViewChoixRoles.add(tvPage3RolePerso3);
        listeImageViewInfosChoixParchemins.add(ivInfosParcheminPersonnage3);
        listeSpinnerChoixParchemins.add(spPage3ParcheminPerso3);
        listeTextViewVisiterLEchoppe.add(tvPage3VisiterLEchoppePerso3);
        listeTextViewVisiterLEchoppeDetails.add(tvPage3VisiterLEchoppeDetailsPerso3);
        listeImageViewVisiterLEchoppe.add(ivPage3VisiterLEchoppePerso3);

        // Role row rule as on page 2: shown only when joining a type other than ChacunPourSoi.
        if(infosPartieARejoindre != null && !infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.ChacunPourSoi))
            llPage3ChoixRolePerso3.setVisibility(View.VISIBLE);
        else
            llPage3ChoixRolePerso3.setVisibility(View.GONE);

        if(pourRejoindrePartie)
        {
            final int nbPersosAChoisir = infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur;
            // Title formatted with 3 and the joining player's character count.
            final String texteTitrePerso =  String.format(getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index), 3, nbPersosAChoisir);
            listeTextViewTitreChoixPerso.get(2).setText(texteTitrePerso);

            if(infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn3Persos)
                    || infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn4Persos))
                scrollViewTab3Perso3.setVisibility(View.VISIBLE);

            // Only UnContreUn3Persos and UnContreUn4Persos use this page when joining: with the
            // first the player joins here, with the second Next leads to page 4.
            final boolean unVSun_3persos = infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn3Persos);
            final boolean unVSun_4persos = infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn4Persos);

            cbCreerPartieTab3Perso3.setButtonText(getString(R.string.rejoindre));
            cbCreerPartieTab3Perso3.setClickListener(clRejoindrePage5);
            ((TextView)scrollViewTab3Perso3.findViewById(R.id.bd_creerpartie_infosgene_tv_title)).setText(getString(R.string.act_rejoindre_partie_soustitre_tab3));

            // S'il va jouer 3 ou 4 persos : bouton rejoindre (3 persos) ou bouton suivant (4 persos)
            if(unVSun_3persos || unVSun_4persos)
            {
                // INVISIBLE rather than GONE keeps the hidden control's space, so the remaining
                // control stays where it is.
                cbCreerPartieTab3Perso3.setVisibility(unVSun_3persos ? View.VISIBLE : View.INVISIBLE);
                ivBtSuivTab3Perso3.setVisibility(unVSun_3persos ? View.INVISIBLE : View.VISIBLE);
                tvPage3InfoCreationOuRejoindrePartiePerso3.setText(getString(R.string.act_liste_parties_en_ligne_bd_inscription_1v1_details));
            }
            // Sinon s'il va jouer 2 persos, un bouton créer apparaît sur la 2ème page
            else
            {
                // Any other joined type hides both controls, leaving only Previous.
                cbCreerPartieTab3Perso3.setVisibility(View.GONE);
                ivBtSuivTab3Perso3.setVisibility(View.GONE);
            }

        }
        else
        {
            // Create mode follows the same split between UnContreUn3Persos and UnContreUn4Persos.
            final boolean unVSun_3persos = creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn3Persos);
            final boolean unVSun_4persos = creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn4Persos);

            // Si la partie va jouer 3 ou 4 persos : bouton créer (3 persos) ou bouton suivant (4 persos)
            if(unVSun_3persos || unVSun_4persos)
            {
                cbCreerPartieTab3Perso3.setButtonText(getString(R.string.creer));
                cbCreerPartieTab3Perso3.setClickListener(clCreerPage5);
                cbCreerPartieTab3Perso3.setVisibility(unVSun_3persos ? View.VISIBLE : View.INVISIBLE);
                ivBtSuivTab3Perso3.setVisibility(unVSun_3persos ? View.INVISIBLE : View.VISIBLE);

                // The total in the title comes from the type itself: UnContreUn3Persos gives 3 and
                // 3, UnContreUn4Persos gives 3 and 4.
                final String texteTitrePerso =  String.format(getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index), 3, (unVSun_3persos ? 3 : 4));
                listeTextViewTitreChoixPerso.get(2).setText(texteTitrePerso);
            }
            // Sinon on désinstalle le bouton suivant et le bouton créer sera rendu accessible sur la page2
            else
            {
                cbCreerPartieTab3Perso3.setVisibility(View.GONE);
                ivBtSuivTab3Perso3.setVisibility(View.GONE);
            }
            ((TextView)scrollViewTab3Perso3.findViewById(R.id.bd_creerpartie_infosgene_tv_title)).setText(getString(R.string.act_creer_partie_soustitre_tab3));
        }

        // Same fill sequence as page 1, for page number 3.
        creerPartieUtils.remplirSpinnerRoles(3);
        creerPartieUtils.remplirSpinnerPersonnages(3);
        creerPartieUtils.remplirSpinnerReglesSpes(infosPartieARejoindre,3);
        creerPartieUtils.parametrerListenerIvInfosPersonnages(3);
        creerPartieUtils.remplirSpinnerParchemins(infosPartieARejoindre, 3);
        creerPartieUtils.gererLayoutsRoles(infosPartieARejoindre);
    }

    /*****************************************
     * ************  LAYOUT PAGE3 PERSO4 **********
     *****************************************/

    private void initialiserLayoutPage3Perso4(boolean pourRejoindrePartie)
    {
        // Builds character page 4 and registers its views at index 3. In every branch below Next
        // is hidden on this page, so the create or join button is the only way forward.
        scrollViewTab3Perso4 = findViewById(R.id.act_creer_rejoindre_cl_page_3_perso_4);
        scrollViewTab3Perso4.setVisibility(View.VISIBLE);
        ivBtSuivTab3Perso4 = scrollViewTab3Perso4.findViewById(R.id.bd_creerpartie_infosgene_iv_suivant);
        cbCreerPartieTab3Perso4 = new CustomButton(this, scrollViewTab3Perso4,
                R.id.bd_creerpartie_infosgene_cl_creer, R.id.bd_creerpartie_infosgene_iv_creer, R.id.bd_creerpartie_infosgene_tv_creer,
                "menus_bouton", clCreerPage6);
        ivBtSuivTab3Perso4.setOnClickListener(clBtSuivant);
        ivBtPrecTab3Perso4 = scrollViewTab3Perso4.findViewById(R.id.bd_creerpartie_infosgene_iv_precedent);
        ivBtPrecTab3Perso4.setOnClickListener(clBtPrecedent);

        tvPage3NomPerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_tv_nom_perso);
        ivPage3Perso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_iv_perso);
        tvPage3TitrePolyvalentPerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_tv_ployvalent);
        tvPage3InfoCreationOuRejoindrePartiePerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_tv_details);
        spPage3ChoixRegleSpePerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_sp_regle_spe);
        tvPage3ChoixRegleSpePerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_details_regle_spe_bonus);
        tvPage3DetailsPolyvalentPerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_tv_polyvalent_details);
        tvPage3DetailsReglesSpePerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_tv_details_perso);
        // Layout : choix du personnage
        tvPage3ChoixDuPersoPerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_tv_choix_perso);
        listeTextViewTitreChoixPerso.add(tvPage3ChoixDuPersoPerso4);
        listeTextViewNomsPersos.add(tvPage3NomPerso4);
        listeImageViewPersos.add(ivPage3Perso4);
        listeTextViewTitresPolyvalents.add(tvPage3TitrePolyvalentPerso4);
        listeSpinnerChoixReglesSpes.add(spPage3ChoixRegleSpePerso4);
        listeTextViewChoixReglesSpes.add(tvPage3ChoixRegleSpePerso4);
        listeTextViewDetailsPolyvalents.add(tvPage3DetailsPolyvalentPerso4);
        listeTextViewDetailsReglesSpes.add(tvPage3DetailsReglesSpePerso4);
        // Parchemin : Echoppe
        tvPage3VisiterLEchoppePerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_tv_parchemin_echoppe);
        tvPage3VisiterLEchoppeDetailsPerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_tv_parchemin_echoppe_details);
        ivPage3VisiterLEchoppePerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_iv_parchemin_echoppe);
        tvPage3VisiterLEchoppePerso4.setOnClickListener(view -> lancerActEchoppe());
        scrollViewTab3Perso4.findViewById(R.id.bd_inscription_tv_title).setVisibility(View.GONE);

        spPage3ChoixPerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_sp_personnage);
        spPage3PolyvalentPerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_sp_regle_spe);
        spPage3RolePerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_sp_role);
        spPage3ParcheminPerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_sp_parchemin);
        tvPage3PolyvalentPerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_details_regle_spe_bonus);
        tvPage3RolePerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_details_role);
        ivInfosParcheminPersonnage4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_iv_parchemin);
        llPage3ChoixRolePerso4 = scrollViewTab3Perso4.findViewById(R.id.bd_inscription_cl_role);

        listeSpinnerChoixPersos.add(spPage3ChoixPerso4);
        listeSpinnerChoixPolyvalents.add(spPage3PolyvalentPerso4);
        listeSpinnerChoixRoles.add(spPage3RolePerso4);
        listeTextViewChoixPolyvalents.add(tvPage3PolyvalentPerso4);
        listeTextViewChoixRoles.add(tvPage3RolePerso4);
        listeImageViewInfosChoixParchemins.add(ivInfosParcheminPersonnage4);
        listeSpinnerChoixParchemins.add(spPage3ParcheminPerso4);
        listeTextViewVisiterLEchoppe.add(tvPage3VisiterLEchoppePerso4);
        listeTextViewVisiterLEchoppeDetails.add(tvPage3VisiterLEchoppeDetailsPerso4);
        listeImageViewVisiterLEchoppe.add(ivPage3VisiterLEchoppePerso4);

        // Role row rule as on pages 2 and 3.
        if(infosPartieARejoindre != null && !infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.ChacunPourSoi))
            llPage3ChoixRolePerso4.setVisibility(View.VISIBLE);
        else
            llPage3ChoixRolePerso4.setVisibility(View.GONE);

        if(pourRejoindrePartie)
        {
            final int nbPersosAChoisir = infosPartieARejoindre.getTypePartie().nbPersonnagesParJoueur;
            // Title formatted with 4 and the joining player's character count.
            final String texteTitrePerso =  String.format(getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index), 4, nbPersosAChoisir);
            listeTextViewTitreChoixPerso.get(3).setText(texteTitrePerso);

            if(infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn4Persos))
                scrollViewTab3Perso4.setVisibility(View.VISIBLE);

            // Uniquement s'il joue 4 persos
            final boolean unVSun_4persos = infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn4Persos);

            cbCreerPartieTab3Perso4.setButtonText(getString(R.string.rejoindre));
            cbCreerPartieTab3Perso4.setClickListener(clRejoindrePage6);
            ((TextView)scrollViewTab3Perso4.findViewById(R.id.bd_creerpartie_infosgene_tv_title)).setText(getString(R.string.act_rejoindre_partie_soustitre_tab3));

            // Joining a UnContreUn4Persos game ends here with the join button; any other joined
            // type shows neither control.
            if(unVSun_4persos)
            {
                cbCreerPartieTab3Perso4.setVisibility(View.VISIBLE);
                ivBtSuivTab3Perso4.setVisibility(View.INVISIBLE);
                tvPage3InfoCreationOuRejoindrePartiePerso4.setText(getString(R.string.act_liste_parties_en_ligne_bd_inscription_1v1_details));
            }
            else
            {
                cbCreerPartieTab3Perso4.setVisibility(View.GONE);
                ivBtSuivTab3Perso4.setVisibility(View.GONE);
            }
        }
        else
        {
            // Si la partie se joue à 4 persos, le bouton créer apparaît sur cette page
            if(creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn4Persos))
            {
                // Create mode: UnContreUn4Persos gets the create button and a title formatted with
                // 4 and 4; any other type shows neither control.
                cbCreerPartieTab3Perso4.setButtonText(getString(R.string.creer));
                cbCreerPartieTab3Perso4.setClickListener(clCreerPage6);
                cbCreerPartieTab3Perso4.setVisibility(View.VISIBLE);
                ivBtSuivTab3Perso4.setVisibility(View.INVISIBLE);

                final String texteTitrePerso =  String.format(getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index), 4, 4);
                listeTextViewTitreChoixPerso.get(3).setText(texteTitrePerso);
            }
            else
            {
                cbCreerPartieTab3Perso4.setVisibility(View.GONE);
                ivBtSuivTab3Perso4.setVisibility(View.GONE);
            }
            ((TextView)scrollViewTab3Perso4.findViewById(R.id.bd_creerpartie_infosgene_tv_title)).setText(getString(R.string.act_creer_partie_soustitre_tab3));
        }

        // Same fill sequence as page 1, for page number 4.
        creerPartieUtils.remplirSpinnerRoles(4);
        creerPartieUtils.remplirSpinnerPersonnages(4);
        creerPartieUtils.remplirSpinnerReglesSpes(infosPartieARejoindre,4);
        creerPartieUtils.parametrerListenerIvInfosPersonnages(4);
        creerPartieUtils.remplirSpinnerParchemins(infosPartieARejoindre, 4);
        creerPartieUtils.gererLayoutsRoles(infosPartieARejoindre);
    }

    /***************************************
     * ************  LAYOUT GENERIQUE **********
     ***************************************/

    private void creerLayoutPourCreationOuPourRejoindrePartie(boolean pourRejoindrePartie)
    {
        // Shows pages 1 and 2 for creation and hides them for joining. Both containers must
        // already be assigned, which happens only when those pages are built.
        if(pourRejoindrePartie)
        {
            scrollViewTab1.setVisibility(View.GONE);
            scrollViewTab2.setVisibility(View.GONE);
        }
        else
        {
            scrollViewTab1.setVisibility(View.VISIBLE);
            scrollViewTab2.setVisibility(View.VISIBLE);
        }
    }

    // Nombre de pages en tout, y compris tab1 et tab2
    private int getNbPages()
    {
        // Join mode counts only character pages: UnContreUn3Persos gives 3, UnContreUn4Persos 4,
        // TroisJoueurs2Persos, QuatreJoueurs2Persos or CinqJoueurs2Persos 2.
        if(infosPartieARejoindre != null)
        {
            if(infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn3Persos))
                return 3;
            if(infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn4Persos))
                return 4;
            if(infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.TroisJoueurs2Persos) ||
                    infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.QuatreJoueurs2Persos) ||
                    infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.CinqJoueurs2Persos))
                return 2;
        }
        else
        {
            // Create mode adds pages 1 and 2 to the same counts: 5, 6 and 4.
            if(creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn3Persos))
                return 5;
            if(creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn4Persos))
                return 6;
            if(creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.TroisJoueurs2Persos) ||
                    creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.QuatreJoueurs2Persos) ||
                    creerPartieUtils.infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.CinqJoueurs2Persos))
                return 4;
        }
        // Types not listed above: 1 page when joining, 3 when creating.
        if(infosPartieARejoindre != null)
            return 1;
        return 3;
    }



    /****************************************
     * ************  Boîte de dialogue **********
     ****************************************/


    /**
     * AFFICHE LA BOITE DE DIALOGUE LORSQU'UNE PARTIE EST EN COURS DE CREATION
     */
    void afficherBDchargementPartie() {
        // Needs the dialogs created by the first onStart; before that boiteDialogueChargement is
        // null.
        boiteDialogueChargement.afficherBoiteDialogue(getResources().getString(R.string.creation_partie_en_cours));
    }

    /**
     * AFFICHE LA BOITE DE DIALOGUE LORSQU'UN JOUEUR REJOINT UNE PARTIE
     */
    void afficherBDAjoutAPartie() {
        // Same small loading box, with the joining text.
        boiteDialogueChargement.afficherBoiteDialogue(getResources().getString(R.string.chargement_inscription_partie));
    }

    /**
     * MASQUE LA BOITE DE DIALOGUE
     */
    void masquerBDChargement() {
        boiteDialogueChargement.masquerBoiteDialogue();
    }


    /***********************************
     * ************  NAVIGATION ENTRE LES PAGES **********
     ***********************************/

    ConstraintLayout scrollViewTab1;
    /**
     * Returns the layout at the current position, or null where Next must do nothing; clBtSuivant
     * uses it both as the layout to slide out and as that check. A layout not yet built is also
     * null.
     */
    private ConstraintLayout getScrollViewInForeground()
    {
        switch (scrollViewInForeground)
        {
            // Join mode with a single character page has no next step, so null.
            case 1:
                if(infosPartieARejoindre == null)
                    return scrollViewTab1;
                else if(getNbPages() != 1)
                    return scrollViewTab3Perso1;
                return null;
            case 2:
                if(infosPartieARejoindre == null)
                    return scrollViewTab2;
                else
                    return scrollViewTab3Perso2;
            // Position 3 is the last page when the total is 3: character page 1 in create mode,
            // character page 3 when joining UnContreUn3Persos; both give null.
            case 3:
                if(infosPartieARejoindre == null)
                    return (getNbPages() == 3 ? null : scrollViewTab3Perso1);
                else
                    return (getNbPages() == 3 ? null : scrollViewTab3Perso3);
            // Create mode returns character page 2 whatever the total, so stopping after it relies
            // on that page's Next icon being hidden. In join mode position 4 is the last page.
            case 4:
                if(infosPartieARejoindre == null)
                    return scrollViewTab3Perso2;
                else
                    return null;
            // Position 5 occurs only in create mode; with 5 pages in all, character page 3 is the
            // last.
            case 5:
                return (getNbPages() == 5 ? null : scrollViewTab3Perso3);
            // Position 6, character page 4, never has a next step.
            case 6:
                return null;
        }
        return null;
    }

    /**
     * Layout one position to the left, used by Previous; null at position 1. Positions 5 and 6
     * occur only in create mode, so they need no mode test.
     */
    private ConstraintLayout getLayoutOnTheLeft()
    {
        switch (scrollViewInForeground)
        {
            case 1:
                return null;
            case 2:
                return (infosPartieARejoindre == null ? scrollViewTab1 : scrollViewTab3Perso1);
            case 3:
                return (infosPartieARejoindre == null ? scrollViewTab2 : scrollViewTab3Perso2);
            case 4:
                return (infosPartieARejoindre == null ? scrollViewTab3Perso1 : scrollViewTab3Perso3);
            case 5:
                return scrollViewTab3Perso2;
            case 6:
                return scrollViewTab3Perso3;
        }
        return null;
    }

    /**
     * Page one position to the right, as a PageNames so clBtSuivant can check and record its built
     * state. Null at the last possible position, 4 when joining and 6 when creating; the game type
     * is left to getScrollViewInForeground.
     */
    private PageNames getLayoutOnTheRight()
    {
        switch (scrollViewInForeground)
        {
            case 1:
                return (infosPartieARejoindre == null ? PageNames.Page2 : PageNames.Page3Perso2);
            case 2:
                return (infosPartieARejoindre == null ? PageNames.Page3Perso1 : PageNames.Page3Perso3);
            case 3:
                return (infosPartieARejoindre == null ? PageNames.Page3Perso2 : PageNames.Page3Perso4);
            case 4:
                return (infosPartieARejoindre == null ? PageNames.Page3Perso3 : null);
            case 5:
                return PageNames.Page3Perso4;
            case 6:
                return null;
        }
        return null;
    }

    /*********************************************
     * ****   VALIDATION DE LA CREATION DE PARTIE **********
     *********************************************/

    private void demarrerCreationPartie(boolean partieEn1V1)
    {
        // Copies the typed name as it is, even when empty; only the confirmation box substitutes
        // the no-name text. Requires page 1 to be built, so this applies to create mode only.
        creerPartieUtils.infosCreationPartie.setNomPartie(etPage1NomPartie.getText().toString());
        // The confirmation box is hidden before the background creation starts.
        boiteDialogueDetailsPartie.masquerBoiteDialogue();

        // S'il crée une partie sur le cloud mais qui n'est pas un 1V1
        if(!partieEn1V1)
            creerPartieCloudFunctionsUtils.creerPartieEnBackground(creerPartieUtils.infosCreationPartie);
        // Création d'un 1 contre 1
        else
            creerPartieCloudFunctionsUtils.creerPartie1Contre1EnBackground(creerPartieUtils.infosCreationPartie);
    }

    /**************************************************
     * ****  AFFICHAGE DE LA BOITED DE CONFIRMATION **********
     **************************************************/

    private void afficherBDConfirmation()
    {
        // Initialisation des tours des réappros d'objets
        String toursDeRepopObjets = "";
        // Builds a summary of the game to create from infosCreationPartie for the details box. On
        // a random board the refill frequency picks a text for 2 to 5 turns; any other value
        // leaves the text empty.
        if(creerPartieUtils.infosCreationPartie.getTypePlateau() == InfosCreationPartie.TypePlateau.Aleatoire)
        {
            switch (creerPartieUtils.infosCreationPartie.getFreqRepopObjet())
            {
                case 2:
                    toursDeRepopObjets = getResources().getString(R.string.act_creer_partie_tours_repop_2_tours);
                    break;
                case 3:
                    toursDeRepopObjets = getResources().getString(R.string.act_creer_partie_tours_repop_3_tours);
                    break;
                case 4:
                    toursDeRepopObjets = getResources().getString(R.string.act_creer_partie_tours_repop_4_tours);
                    break;
                case 5:
                    toursDeRepopObjets = getResources().getString(R.string.act_creer_partie_tours_repop_5_tours);
                    break;
            }
        }
        else
        {
            // Any other board uses the custom refill turns text, or the never text when that is
            // empty.
            if(!creerPartieUtils.infosCreationPartie.getToursRepopObj().isEmpty())
                toursDeRepopObjets = creerPartieUtils.infosCreationPartie.getToursRepopObj();
            else
                toursDeRepopObjets = getResources().getString(R.string.jamais);
        }

        // Liste des objets de départ
        String idsObjDeDepart = "";
        // Start items are listed by id, 0 meaning none: ids 3 and 7 give "3,7", 0 and 7 give "7",
        // and 0 and 0 give an empty string.
        if(creerPartieUtils.infosCreationPartie.getIdObj1() != 0)
            idsObjDeDepart += creerPartieUtils.infosCreationPartie.getIdObj1();
        if(creerPartieUtils.infosCreationPartie.getIdObj2() != 0)
        {
            if(!idsObjDeDepart.isEmpty())
                idsObjDeDepart += ",";
            idsObjDeDepart += creerPartieUtils.infosCreationPartie.getIdObj2();
        }

        // One entry per character, keyed perso0, perso1 and so on.
        HashMap<String , Object> detailsPersos = new HashMap<>();
        int index = 0;
        for(InfosCreationPartie.MutableInt idPersos : creerPartieUtils.infosCreationPartie.getListeIdsPersosSelectionnes()) // Personnage sélectionné
        {
            // Stops at the type's character count, so extra selections held in the list are left
            // out; a type with 2 characters per player yields only perso0 and perso1.
            if(index >= creerPartieUtils.infosCreationPartie.getTypePartie().nbPersonnagesParJoueur)
                break;
            HashMap<String , Object> infoPerso = new HashMap<>();
            // Every character is labelled with the current username, or ? when nobody is signed
            // in.
            infoPerso.put("nom", (ParseUser.getCurrentUser() != null ? ParseUser.getCurrentUser().getUsername() : "?"));
            infoPerso.put("pers", idPersos.getIntValue());
            int idRegleSpe = -1;
            // The special rule is sent only for a Humain character; any other race gets -1.
            if(idPersos.intValue == PersonnageInformations.RacePersonnage.Humain.getId())
                idRegleSpe = ((InfosCreationPartie.MutableInt) creerPartieUtils.infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(index)).intValue;
            infoPerso.put("idRegleSpe", idRegleSpe);
            // The scroll, role and special rule lists are read at the same index, so each needs at
            // least as many entries as characters shown; a shorter one throws
            // IndexOutOfBoundsException.
            infoPerso.put("idParchemin", ((InfosCreationPartie.MutableInt) creerPartieUtils.infosCreationPartie.getListeIdsParcheminsSelectionnes().get(index)).intValue); // Parchemin choisi
            infoPerso.put("role", ((InfosCreationPartie.MutableInt) creerPartieUtils.infosCreationPartie.getListeIdsRolesSelectionnes().get(index)).intValue); // Rôle choisi
            // Each character's map goes under its perso key, so the box shows them in the order
            // selected.
            detailsPersos.put("perso"+index, infoPerso);
            index++;
        }


        // Affichage de l'objet DetailsPartieEnLigne
        final String nomPartie = etPage1NomPartie.getText().toString();
        // An empty name shows as the no-name text, and when nobody is signed in the user id falls
        // back to an empty string and the username to ?.
        final DetailsPartieEnLigne detailsPartieEnLigne = new DetailsPartieEnLigne("",
                (nomPartie.isEmpty() ? getResources().getString(R.string.partie_sans_nom) : nomPartie),
                (ParseUser.getCurrentUser() != null ? ParseUser.getCurrentUser().getObjectId() : ""),
                (ParseUser.getCurrentUser() != null ? ParseUser.getCurrentUser().getUsername() : "?"),
                false,
                true,
                false,
                creerPartieUtils.infosCreationPartie.getNbJoueursMin(),
                creerPartieUtils.infosCreationPartie.getNbJoueursMax(),
                1,
                getResources().getString(creerPartieUtils.infosCreationPartie.getTypePartie().resId),
                false,
                "", 0, 0, false, true, "", false, 0,
                creerPartieUtils.infosCreationPartie.getNbTours(),
                toursDeRepopObjets, idsObjDeDepart, creerPartieUtils.infosCreationPartie.getTypePlateau().equals(InfosCreationPartie.TypePlateau.Personnalise),
                (creerPartieUtils.infosCreationPartie.getDureeMaxTempsDeJeu() != Integer.MAX_VALUE ? creerPartieUtils.infosCreationPartie.getDureeMaxTempsDeJeu() : Integer.MAX_VALUE),
                creerPartieUtils.infosCreationPartie.getTypePartie().nbJoueursParEquipe,
                detailsPersos, false, creerPartieUtils.infosCreationPartie.getTypePartie().isPartieEn1V1());
        // The summary goes into the details box with listenerValiderCreationPArtie as its confirm
        // action, which is the only step here that starts the cloud creation.
        boiteDialogueDetailsPartie.afficherBoiteDialogue(detailsPartieEnLigne, true, listenerValiderCreationPArtie);
    }
}
