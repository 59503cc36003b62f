/*
 * Shows one of three user lists in a RecyclerView, chosen from boolean intent extras on each
 * onStart: every user returned by a ParseUser query, the paged player leaderboard (optionally the
 * one-versus-one one) from the recupererScoresDesJoueurs cloud function, or one championship's
 * paged leaderboard from recupererClassementChampionnat. Loads run in the background, and their
 * callbacks fill listeUtilisateurs or listeUtilisateursPourClassement and then call
 * afficherListeUtilisateurs, which builds or reuses the adapter for the current mode. Both
 * leaderboard loads share pageScoreACharger: the more button advances it and appends the next
 * page, while refresh resets it to zero and clears the rows first. chargerDetailPointsPourJoueur
 * separately fetches one player's per-game points and shows them in a dialog.
 */
package com.alvabex.fantasyracing.activities.cloud.social;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueChargement;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueChargementSmall;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueGenerique;
import com.alvabex.fantasyracing.activities.utils.BoiteDialoguePointsJoueur;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Display different list of user:
 * - The list of users
 * - The players' leaderboard (optionally the 1V1 one)
 * - The leaderboard of a championship
 */
public class ListeUtilisateurs extends AppCompatActivity {
    /**
     * Boolean extra: true switches from the plain user list to a leaderboard, and the other two
     * leaderboard extras are only consulted when this one is true.
     */
    public static final String EXTRA_AFFICHER_CLASSEMENT =
            ListeUtilisateurs.class.getName() + "_AFFICHER_CLASSEMENT";

    /**
     * Boolean extra read only in player-leaderboard mode; true sends unContreUn=true to the cloud
     * function and picks the one-versus-one title and details text.
     */
    public static final String EXTRA_AFFICHER_CLASSEMENT_1V1 =
            ListeUtilisateurs.class.getName() + "_AFFICHER_CLASSEMENT_1V1";

    /**
     * Boolean extra selecting the championship leaderboard; it takes effect only together with
     * EXTRA_AFFICHER_CLASSEMENT, otherwise the plain user list is shown.
     */
    public static final String EXTRA_AFFICHER_CLASSEMENT_DE_CHAMP =
            ListeUtilisateurs.class.getName() + "_AFFICHER_CLASSEMENT_DE_CHAMP";

    /**
     * String extra with the championship object id, read only in championship mode and sent as
     * idChampionnat on every page load and refresh.
     */
    public static final String EXTRA_OBJID_CHAMP =
            ListeUtilisateurs.class.getName() + "_OBJID_CHAMP";

    /**
     * String extra with the championship name, formatted into the screen title.
     */
    public static final String EXTRA_NOM_CHAMP =
            ListeUtilisateurs.class.getName() + "_NOM_CHAMP";

    /**
     * The three championship legend rows are shown only in championship mode, through
     * gererAffichageLegendeChampionnat.
     */
    private ConstraintLayout clLegendeChampLigne1;

    private ConstraintLayout clLegendeChampLigne2;

    private ConstraintLayout clLegendeChampLigne3;

    /**
     * Tappable legend area; onStart attaches the details listener that matches the current mode.
     */
    private ConstraintLayout clLegendeChampDetails;

    /**
     * Mode flags copied from the intent in onStart; afficherListeUtilisateurs, refresh and more
     * all branch on them in the same order, user list first, then player leaderboard, then
     * championship.
     */
    private boolean afficherClassement;

    private boolean afficherClassementEn1V1;

    private boolean afficherClassementDeChampionnat;

    /**
     * Column header above the championship table, visible only in championship mode.
     */
    private ConstraintLayout clHeaderScrollView;

    private BoiteDialogueGenerique boiteDialogueGenerique;

    private CustomButton boutonRetour;

    private CustomButton boutonRaffraichir;

    private CustomButton boutonVoirPlus;

    private RecyclerView vueListeUtilisateurs;

    /**
     * Inline progress indicator used by the three list loads; bdChargement is the separate dialog
     * used while fetching a single player's points.
     */
    private BoiteDialogueChargementSmall boiteDialogueChargementSmall;

    private BoiteDialogueChargement bdChargement = new BoiteDialogueChargement();

    /**
     * Raw users from the last ParseUser query; replaced wholesale on each load and converted to
     * Utilisateur objects only at display time.
     */
    private final List<ParseUser> listeUtilisateurs = new ArrayList<>();

    /**
     * Accumulated leaderboard rows for either leaderboard mode; pages are appended in order, and
     * only resetClassement empties it.
     */
    private final List<Utilisateur> listeUtilisateursPourClassement = new ArrayList<>();

    /**
     * Adapters are created on first display and reused afterwards, one per mode.
     */
    private AdapterListeUtilisateurs adapterListeUtilisateurs;

    private AdapterClassementUtilisateurs adapterClassementUtilisateurs;

    private AdapterClassementUtilisateursChampionnat adapterClassementUtilisateursChampionnat;

    private TextView tvDetails;

    private String objIdChamp;

    private String nomChamp;

    /**
     * Zero-based leaderboard page to request next; multiplied by the page size returned by the
     * server to find the key of the first entry to read.
     */
    private int pageScoreACharger;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liste_utilisateurs);

        tvDetails = findViewById(R.id.act_list_utilisateurs_tv_details);

        vueListeUtilisateurs = findViewById(R.id.act_liste_utilisateur_rv);
        // A layout manager has to be set before an adapter is attached, otherwise the RecyclerView
        // skips layout and shows nothing.
        vueListeUtilisateurs.setLayoutManager(new LinearLayoutManager(this));

        boiteDialogueChargementSmall = new BoiteDialogueChargementSmall(
                findViewById(R.id.act_liste_utilisateur_menupopup_chargement));
        boiteDialogueGenerique = new BoiteDialogueGenerique(this,
                findViewById(R.id.act_liste_utilisateur_menupopup_generique));

        clLegendeChampLigne1 = findViewById(R.id.act_list_utilisateurs_ll_legende_champ_ligne1);
        clLegendeChampLigne2 = findViewById(R.id.act_list_utilisateurs_cl_legende_champ_ligne2);
        clLegendeChampLigne3 = findViewById(R.id.adt_classement_utilisateur_cl_pc);
        clLegendeChampDetails = findViewById(R.id.adt_classement_utilisateur_cl_details);

        // The championship header layout is reused as a column legend: its seven text columns are
        // removed and its icon columns adjusted.
        clHeaderScrollView = findViewById(R.id.act_liste_utilisateurs_header_scrollview);

        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_tv_1).setVisibility(View.GONE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_tv_2).setVisibility(View.GONE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_tv_3).setVisibility(View.GONE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_tv_4).setVisibility(View.GONE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_tv_5).setVisibility(View.GONE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_tv_6).setVisibility(View.GONE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_tv_7).setVisibility(View.GONE);

        // INVISIBLE, unlike GONE, keeps this icon's space in the layout while hiding it; icons 3
        // to 7 are forced visible.
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_iv).setVisibility(View.INVISIBLE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_iv_3).setVisibility(View.VISIBLE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_iv_4).setVisibility(View.VISIBLE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_iv_5).setVisibility(View.VISIBLE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_iv_6).setVisibility(View.VISIBLE);
        clHeaderScrollView.findViewById(R.id.layout_clsst_champ_iv_7).setVisibility(View.VISIBLE);

        // The listener fields refreshCL and backCL are initialized during construction, before
        // onCreate runs, so they already exist when the buttons are built here.
        boutonRaffraichir = new CustomButton(this, R.id.act_mesparties_iv_refresh, "menu_mesparties_refresh", false, refreshCL);

        boutonRetour = new CustomButton(this, R.id.act_mesparties_iv_back, "menu_mesparties_back", false, backCL);

        // The more button takes separate container, icon and text view ids and calls voirPlusCL
        // when pressed.
        boutonVoirPlus = new CustomButton(this,
                R.id.act_liste_utilisateur_cl_bt_voir_plus,
                R.id.act_liste_utilisateur_iv_voir_plus,
                R.id.act_liste_utilisateur_tv_voir_plus,
                "menus_bouton",
                false,
                voirPlusCL);

        // The page counter starts at zero for a new instance; onStart does not reset it, so a
        // returning activity keeps the pages it already loaded.
        pageScoreACharger = 0;

        // Hide the system bars
        WindowInsetsControllerCompat windowInsetsController =
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // The bars stay hidden and reappear only temporarily after a swipe from the screen edge.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reading the extras in onStart re-derives the mode every time the activity becomes
        // visible, before any load is chosen.
        afficherClassement = getIntent().getBooleanExtra(EXTRA_AFFICHER_CLASSEMENT, false);
        afficherClassementEn1V1 = getIntent().getBooleanExtra(EXTRA_AFFICHER_CLASSEMENT_1V1, false);
        afficherClassementDeChampionnat = getIntent().getBooleanExtra(EXTRA_AFFICHER_CLASSEMENT_DE_CHAMP, false);

        TextView tvTitre = findViewById(R.id.act_liste_joueurs_tv_titre);

        // User-list mode: the more button is hidden because the ParseUser query is not paged.
        if (!afficherClassement) {
            tvDetails.setText(getString(R.string.act_liste_utilisateurs_details));
            clHeaderScrollView.setVisibility(View.GONE);
            clLegendeChampDetails.setOnClickListener(clickListenerDetailsLegendeListeJoueur);
            gererAffichageLegendeChampionnat(false);

            tvTitre.setText(getResources().getString(R.string.act_liste_joueurs_titre));

            boutonVoirPlus.setVisibility(View.GONE);

            // Nothing loaded yet
            if (listeUtilisateurs.size() == 0) {
                // When returning with users already loaded, the cached list is redrawn instead of
                // queried again; only refresh picks up changes.
                chargerUtilisateurs();
            } else {
                afficherListeUtilisateurs();
            }
        } else if (!afficherClassementDeChampionnat) {
            clHeaderScrollView.setVisibility(View.GONE);
            clLegendeChampDetails.setOnClickListener(clickListenerDetailsLegendeClsstJoueur);
            gererAffichageLegendeChampionnat(false);

            String titre;

            // The 1V1 flag only changes texts here; its effect on the data comes from the
            // unContreUn parameter of chargerClassement.
            if (afficherClassementEn1V1) {
                tvDetails.setText(getString(R.string.act_liste_utilisateurs_details_clsst_1v1));
                titre = getResources().getString(R.string.act_classement_joueurs_titre_1V1);
            } else {
                tvDetails.setText(getString(R.string.act_liste_utilisateurs_details_clsst));
                titre = getResources().getString(R.string.act_classement_joueurs_titre);
            }

            tvTitre.setText(titre);

            // The more button starts visible; the first load's resteDesJoueurs flag then hides it
            // if every player fit on one page.
            boutonVoirPlus.setVisibility(View.VISIBLE);

            // No leaderboard loaded yet
            if (listeUtilisateursPourClassement.size() == 0) {
                chargerClassement(afficherClassementEn1V1);
            } else {
                afficherListeUtilisateurs();
            }
        } else {
            // Championship mode; objIdChamp and nomChamp are set only in this branch, so refresh
            // and more in this mode depend on it having run first.
            clHeaderScrollView.setVisibility(View.VISIBLE);
            tvDetails.setText(getString(R.string.act_liste_joueurs_details));
            clLegendeChampDetails.setOnClickListener(clickListenerDetailsLegendeChampionnat);
            gererAffichageLegendeChampionnat(true);

            objIdChamp = getIntent().getStringExtra(EXTRA_OBJID_CHAMP);
            nomChamp = getIntent().getStringExtra(EXTRA_NOM_CHAMP);

            // The title resource is a format string filled with the championship name from the
            // intent.
            String titreAct = String.format(getResources().getString(R.string.act_classement_joueurs_champpionnat_titre), nomChamp);
            tvTitre.setText(titreAct);

            boutonVoirPlus.setVisibility(View.VISIBLE);

            // No leaderboard loaded yet
            if (listeUtilisateursPourClassement.size() == 0) {
                chargerClassementChampionnat(objIdChamp);
            } else {
                afficherListeUtilisateurs();
            }
        }
    }

    /**
     * Shows the three championship legend rows, or removes them with GONE so they take no space in
     * the other modes.
     */
    private void gererAffichageLegendeChampionnat(boolean afficherLegende) {
        if (afficherLegende) {
            clLegendeChampLigne1.setVisibility(View.VISIBLE);
            clLegendeChampLigne2.setVisibility(View.VISIBLE);
            clLegendeChampLigne3.setVisibility(View.VISIBLE);
        } else {
            clLegendeChampLigne1.setVisibility(View.GONE);
            clLegendeChampLigne2.setVisibility(View.GONE);
            clLegendeChampLigne3.setVisibility(View.GONE);
        }
    }

    /**
     * Returns leaderboard paging to the first page and drops loaded rows, so the next load reads
     * from key 0 and ranks restart at 1.
     */
    private void resetClassement() {
        pageScoreACharger = 0;
        listeUtilisateursPourClassement.clear();
    }

    /**
     * Fetches users with a ParseUser query that sets no constraint, limit or ordering, and
     * replaces listeUtilisateurs with what comes back.
     */
    private void chargerUtilisateurs() {
        /*
         * Display the partial progress wheel until the query is done
         */
        boiteDialogueChargementSmall.afficherBoiteDialogue();
        // Refresh stays disabled until the callback runs, which keeps that button from starting a
        // second overlapping load.
        boutonRaffraichir.setEnable(false);

        // Query all the users
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.findInBackground(new FindCallback<ParseUser>() {
            public void done(List<ParseUser> utilisateurs, ParseException e) {
                // Indicator and refresh are restored before the outcome is checked, so both
                // success and error paths leave the screen usable.
                boiteDialogueChargementSmall.masquerBoiteDialogue();
                boutonRaffraichir.setEnable(true);

                String message;

                if (e == null) {
                    // Clearing before adding makes each load a full replacement, which is why
                    // refresh in this mode needs no reset.
                    listeUtilisateurs.clear();
                    listeUtilisateurs.addAll(utilisateurs);
                    afficherListeUtilisateurs();
                } else {
                    // The erreur string is a format with one placeholder, filled here with the
                    // Parse exception message.
                    message = String.format(getResources().getString(R.string.erreur), e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Requests one page of the global player leaderboard and appends it to
     * listeUtilisateursPourClassement; the response's result map holds the page size, a
     * more-players flag and one entry per player keyed by its zero-based overall position as a
     * string.
     */
    private void chargerClassement(final boolean partiesEnUnContreUn) {
        /*
         * Display the partial progress wheel until the query is done
         */
        boiteDialogueChargementSmall.afficherBoiteDialogue();
        boutonRaffraichir.setEnable(false);

        HashMap<String, Object> params = new HashMap<>();
        // versionCode is read from the application object and sent with every leaderboard request.
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());
        params.put("page", pageScoreACharger);
        params.put("unContreUn", partiesEnUnContreUn);
        ParseCloud.callFunctionInBackground("recupererScoresDesJoueurs", params, new FunctionCallback<HashMap>() {
            public void done(HashMap functionResults, ParseException parseException) {
                boiteDialogueChargementSmall.masquerBoiteDialogue();
                boutonRaffraichir.setEnable(true);

                String message;

                if (parseException == null) {
                    // A null result map means the function answered without data, and it is
                    // reported as an undetermined error.
                    HashMap result = (HashMap)functionResults.get("result");
                    if (result != null) {
                        // These casts unbox directly, so the response must carry
                        // intervalleRecupJoueurs as an Integer and resteDesJoueurs as a Boolean,
                        // or a ClassCastException or NullPointerException is thrown in the
                        // callback.
                        int intervalleRecuperationJoueurs = (int)result.get("intervalleRecupJoueurs");
                        boolean resteDesJoueurs = (boolean)result.get("resteDesJoueurs");

                        // Activate the button if there are more players to fetch
                        if (resteDesJoueurs) {
                            boutonVoirPlus.setVisibility(View.VISIBLE);
                        } else {
                            boutonVoirPlus.setVisibility(View.GONE);
                        }

                        // Get the position of the first player to get his/her score
                        int indexJoueur = pageScoreACharger * intervalleRecuperationJoueurs;
                        HashMap infosJoueur;
                        // Entries are read consecutively from the page's first key until a key is
                        // missing; with page 2 and a page size of 20, keys "40", "41" and so on
                        // are read, and the first becomes rank 41.
                        while (result.containsKey(String.valueOf(indexJoueur))) {
                            infosJoueur = (HashMap)result.get(String.valueOf(indexJoueur));

                            String idJoueur = (String)infosJoueur.get("idJoueur");
                            String nomUtilisateur = (String)infosJoueur.get("nomJoueur");
                            nomUtilisateur = UserInputValidator.decodeEscapedUserInput(nomUtilisateur);

                            // This cloud response carries no turn-duration median, so 0 is passed
                            // in its place.
                            Number mediane80 = 0;

                            // Scores and previous values arrive as strings and are parsed; a
                            // non-numeric or missing value throws inside the callback.
                            int score = Integer.parseInt((String)infosJoueur.get("scoreJoueur"));
                            int scoreMax = Integer.parseInt((String)infosJoueur.get("scoreMaxJoueur"));

                            int classementPrecedent = Integer.parseInt((String)infosJoueur.get("classementPrecedent"));
                            int scorePrecedent = Integer.parseInt((String)infosJoueur.get("scorePrecedent"));

                            // The rank passed is the overall position plus one, so ranks continue
                            // across appended pages.
                            Utilisateur joueur = new Utilisateur(idJoueur, nomUtilisateur, mediane80, score, scorePrecedent, scoreMax, indexJoueur + 1, classementPrecedent);
                            listeUtilisateursPourClassement.add(joueur);

                            indexJoueur++;
                        }

                        // The whole accumulated list is redrawn, not only the newly added page.
                        afficherListeUtilisateurs();

                    } else {
                        // The function didn't return anything
                        message = getResources().getString(R.string.parse_erreur_indeterminee);
                        StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message, Toast.LENGTH_LONG);
                    }
                } else {
                    message = getResources().getString(R.string.erreur);
                    message = String.format(message, parseException.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Same paging scheme as chargerClassement but for one championship: entries sit in a nested
     * classement map, and their values arrive as Numbers rather than strings.
     */
    private void chargerClassementChampionnat(String objIdChamp) {
        /*
         * Display the partial progress wheel until the query is done
         */
        boiteDialogueChargementSmall.afficherBoiteDialogue();
        boutonRaffraichir.setEnable(false);

        HashMap<String, Object> params = new HashMap<>();
        params.put("idChampionnat", objIdChamp);
        params.put("page", pageScoreACharger);
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());

        ParseCloud.callFunctionInBackground("recupererClassementChampionnat", params, new FunctionCallback<HashMap>() {
            public void done(HashMap functionResults, ParseException parseException) {
                boiteDialogueChargementSmall.masquerBoiteDialogue();
                boutonRaffraichir.setEnable(true);

                String message;

                if (parseException == null) {
                    HashMap result = (HashMap)functionResults.get("result");
                    if (result != null) {
                        int intervalleRecuperationJoueurs = (int)result.get("intervalleRecupJoueurs");
                        boolean resteDesJoueurs = (boolean)result.get("resteDesJoueurs");

                        // Activate the button if there are more players to fetch
                        if (resteDesJoueurs) {
                            boutonVoirPlus.setVisibility(View.VISIBLE);
                        } else {
                            boutonVoirPlus.setVisibility(View.GONE);
                        }

                        // Get the position of the first player to get his/her score
                        int indexJoueur = pageScoreACharger * intervalleRecuperationJoueurs;
                        // Entries under classement are keyed like the global leaderboard, by
                        // zero-based overall position as a string.
                        HashMap detailsJoueur = (HashMap)result.get("classement");
                        HashMap infosJoueur;
                        while (detailsJoueur.containsKey(String.valueOf(indexJoueur))) {
                            infosJoueur = (HashMap)detailsJoueur.get(String.valueOf(indexJoueur));

                            String idUtilisateur = (String)infosJoueur.get("idJoueur");
                            String nomUtilisateur = (String)infosJoueur.get("nomJoueur");
                            nomUtilisateur = UserInputValidator.decodeEscapedUserInput(nomUtilisateur);
                            Number score = (Number)infosJoueur.get("score");
                            Number tourCourant = (Number)infosJoueur.get("tourCourant");
                            Number nbVictoires = (Number)infosJoueur.get("nbVictoires");
                            Number nbPremMoities = (Number)infosJoueur.get("nbPremMoities");
                            Number classement = (Number)infosJoueur.get("classement");
                            Number nbPartiesJouees = (Number)infosJoueur.get("nbParties");
                            Number idPersonnage = (Number)infosJoueur.get("idPerso");

                            // Here the rank comes from the server's classement field rather than
                            // from the entry's position; the remaining championship figures are
                            // attached through setInfosChampionnat.
                            Utilisateur joueur = new Utilisateur(idUtilisateur, nomUtilisateur, score);
                            joueur.setInfosChampionnat(classement, tourCourant, nbVictoires,
                                    nbPremMoities, nbPartiesJouees, idPersonnage);

                            listeUtilisateursPourClassement.add(joueur);

                            indexJoueur++;
                        }

                        afficherListeUtilisateurs();

                    } else {
                        // The function didn't return anything
                        message = getResources().getString(R.string.parse_erreur_indeterminee);
                        StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message, Toast.LENGTH_LONG);
                    }
                } else {
                    message = getResources().getString(R.string.erreur);
                    message = String.format(message, parseException.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Pushes the current data to the RecyclerView, attaching the adapter for the mode the first
     * time and later handing it the new list; it also re-applies the header visibility and details
     * text, since callbacks call it after onStart.
     */
    private void afficherListeUtilisateurs() {
        List<Utilisateur> listeUtilisateursAAfficher;

        if (!afficherClassement) {
            tvDetails.setText(getString(R.string.act_liste_utilisateurs_details));
            clHeaderScrollView.setVisibility(View.GONE);
            listeUtilisateursAAfficher = new ArrayList<>();

            Utilisateur joueur;
            Number score;
            Number scoreMax;
            Number mediane80;
            Number classementPrecedent;

            String nomUtilisateur;
            String objectId;
            // Each call builds a fresh Utilisateur list from the raw users, so the user-list
            // adapter always receives a new list object.
            for(ParseUser user : listeUtilisateurs) {
                nomUtilisateur = UserInputValidator.decodeEscapedUserInput(user.getUsername());
                nomUtilisateur = UserInputValidator.decodeEscapedUserInput(nomUtilisateur);
                // getNumber returns null for a field that the user object does not hold, and that
                // null is passed on to Utilisateur.
                mediane80 = user.getNumber("medianeDureeTourDeJeu");
                score = user.getNumber("score");
                scoreMax = user.getNumber("scoreMax");
                classementPrecedent = user.getNumber("classementPrecedent");
                objectId = user.getObjectId();

                // -1 fills the previous-score and rank positions, which the plain user list does
                // not have.
                joueur = new Utilisateur(objectId, nomUtilisateur, mediane80, score, -1, scoreMax, -1, classementPrecedent);
                listeUtilisateursAAfficher.add(joueur);
            }

            if (adapterListeUtilisateurs == null) {
                adapterListeUtilisateurs = new AdapterListeUtilisateurs(listeUtilisateursAAfficher, this);
                vueListeUtilisateurs.setAdapter(adapterListeUtilisateurs);
            } else {
                adapterListeUtilisateurs.remplacerListeNomsUtilisateurs(listeUtilisateursAAfficher);
            }
        } else if (!afficherClassementDeChampionnat) {
            // Both leaderboard modes hand the adapter listeUtilisateursPourClassement itself
            // rather than a new list.
            listeUtilisateursAAfficher = listeUtilisateursPourClassement;

            clHeaderScrollView.setVisibility(View.GONE);

            if (adapterClassementUtilisateurs == null) {
                adapterClassementUtilisateurs = new AdapterClassementUtilisateurs(listeUtilisateursAAfficher, this);
                vueListeUtilisateurs.setAdapter(adapterClassementUtilisateurs);
            } else {
                adapterClassementUtilisateurs.remplacerListeClassementUtilisateurs(listeUtilisateursAAfficher);
            }
        } else {
            listeUtilisateursAAfficher = listeUtilisateursPourClassement;

            clHeaderScrollView.setVisibility(View.VISIBLE);
            tvDetails.setText(getString(R.string.act_liste_joueurs_details));

            if (adapterClassementUtilisateursChampionnat == null) {
                adapterClassementUtilisateursChampionnat = new AdapterClassementUtilisateursChampionnat(listeUtilisateursAAfficher, this);
                vueListeUtilisateurs.setAdapter(adapterClassementUtilisateursChampionnat);
            } else {
                adapterClassementUtilisateursChampionnat.remplacerListeClassementUtilisateurs(listeUtilisateursAAfficher);
            }
        }
    }

    /**
     * Reloads the displayed list or leaderboard from the first page.
     */
    protected CustomButton.CustomButtonClickListener refreshCL = (view, etatBouton) -> {
        // Nothing is reloaded without a connection; a toast reports it instead.
        if (StickyAppConnectivityManager.connectionAvailable(ListeUtilisateurs.this)) {
            // The user list is replaced by its own load, while leaderboards are cleared and
            // restarted from page 0 so refreshed rows are not appended after stale ones.
            if (!afficherClassement) {
                chargerUtilisateurs();
            } else if (!afficherClassementDeChampionnat) {
                resetClassement();
                chargerClassement(afficherClassementEn1V1);
            } else {
                resetClassement();
                chargerClassementChampionnat(objIdChamp);
            }
        } else {
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
        }
    };

    /**
     * Closes the activity.
     */
    protected CustomButton.CustomButtonClickListener backCL = (view, etatBouton) -> finish();

    /**
     * Loads the next page of the leaderboard.
     */
    protected CustomButton.CustomButtonClickListener voirPlusCL = (view, etatBouton) -> {
        // The page is advanced before loading, so the callback computes the first key from the new
        // page and appends after the existing rows.
        if (StickyAppConnectivityManager.connectionAvailable(ListeUtilisateurs.this)) {
            pageScoreACharger++;
            // Only the championship flag is tested because this button is visible only in the two
            // leaderboard modes.
            if (afficherClassementDeChampionnat) {
                chargerClassementChampionnat(objIdChamp);
            } else {
                chargerClassement(afficherClassementEn1V1);
            }
        } else {
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_pas_de_connexion));
        }
    };

    /**
     * Each legend listener opens the shared generic dialog with a details title, one mode-specific
     * explanation and a single ok button; onStart picks which one the legend area uses.
     */
    private final View.OnClickListener clickListenerDetailsLegendeChampionnat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boiteDialogueGenerique.afficherBoiteDialogue(getString(R.string.details), getString(R.string.act_classement_joueurs_champpionnat_bd_details), true, null, getString(R.string.ok), null, null, null, null, null);
        }
    };

    private final View.OnClickListener clickListenerDetailsLegendeListeJoueur = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boiteDialogueGenerique.afficherBoiteDialogue(getString(R.string.details), getString(R.string.liste_utilisateurs_legende_plus_dinfo_details), true, null, getString(R.string.ok), null, null, null, null, null);
        }
    };

    private final View.OnClickListener clickListenerDetailsLegendeClsstJoueur = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boiteDialogueGenerique.afficherBoiteDialogue(getString(R.string.details), getString(R.string.liste_utilisateurs_legende_plus_dinfo_clsst_details), true, null, getString(R.string.ok), null, null, null, null, null);
        }
    };

    /**
     * Fetches one player's per-game points through the recupererPointsJoueur cloud function and
     * shows them in a BoiteDialoguePointsJoueur; res and nomJoueur are passed on to the
     * AdapterPointsJoueur built from the result.
     */
    void chargerDetailPointsPourJoueur(final Resources res, String idJoueur, final String nomJoueur) {
        /*
         * Display the progress wheel until the query is done
         */
        bdChargement.afficherBDChargement(this,getResources().getString(R.string.chargement_points_joueur), isFinishing());

        HashMap<String, Object> params = new HashMap<>();
        params.put("idJoueur", idJoueur);
        ParseCloud.callFunctionInBackground("recupererPointsJoueur", params, new FunctionCallback<HashMap>() {
            public void done(HashMap functionResults, ParseException parseException) {
                // The loading dialog is dismissed before any outcome is handled, errors included.
                bdChargement.masquerBDChargement(isFinishing());

                String message;

                if (parseException == null) {
                    // The function reports its own outcome in an error field; NO_ERROR leads to
                    // reading the result map, three other codes map to specific messages, and any
                    // other code falls through without a message.
                    Integer codeErreur = (Integer)functionResults.get("error");

                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                        HashMap<String, HashMap> result = (HashMap<String, HashMap>)functionResults.get("result");
                        if (result != null) {
                            List<PointsPartie> detailPointsJoueurs = new ArrayList<>();
                            HashMap points;

                            String nomPartie;
                            String score;
                            int scoreInitial;

                            // HashMap iteration order is unspecified, so games reach the adapter
                            // in no guaranteed order.
                            for (Map.Entry<String, HashMap> entry : result.entrySet()) {
                                points = entry.getValue();
                                nomPartie = (String)points.get("nomPartie");
                                score = (String)points.get("score");
                                // score arrives as a string and is parsed with Integer.valueOf,
                                // while scoreInitial must already be an Integer for this cast.
                                scoreInitial = (int)points.get("scoreInitial");

                                PointsPartie pointsPartie = PointsPartie.PointsPartieBuilder.builder()
                                        .nom(UserInputValidator.decodeEscapedUserInput(nomPartie))
                                        .init(scoreInitial)
                                        .points(Integer.valueOf(score))
                                        .build();

                                detailPointsJoueurs.add(pointsPartie);
                            }

                            // A new adapter and dialog are built for each request, so nothing from
                            // a previous player's points is reused.
                            AdapterPointsJoueur adapterPointsJoueur = new AdapterPointsJoueur(res, nomJoueur, detailPointsJoueurs);

                            BoiteDialoguePointsJoueur bdPointsJoueur = new BoiteDialoguePointsJoueur(ListeUtilisateurs.this);
                            bdPointsJoueur.afficherBoiteDialogue(adapterPointsJoueur);
                        } else {
                            message = getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message, Toast.LENGTH_LONG);
                        }
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS.getErrorCode()) {
                        message = getResources().getString(R.string.parse_erreur_joueur_n_existe_pas);
                        StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_PAS_DE_POINT_SAUVEGARDE.getErrorCode()) {
                        message = getResources().getString(R.string.parse_erreur_pas_de_point_pour_joueur);
                        StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                        message = getResources().getString(R.string.parse_erreur_partie_inexistante);
                        StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message);
                    }
                } else {
                    message = getResources().getString(R.string.erreur);
                    message = String.format(message, parseException.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(ListeUtilisateurs.this, message, Toast.LENGTH_LONG);
                }
            }
        });
    }
}
