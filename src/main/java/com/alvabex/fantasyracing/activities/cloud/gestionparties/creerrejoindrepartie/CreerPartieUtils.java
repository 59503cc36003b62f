/*
 * Drives the option pages of the game creation and joining screen. It fills the Android spinners
 * for game type, board, player counts, turn count and duration, object repop, starting items,
 * personas, roles, versatile special rules and scrolls, and writes each choice into one shared
 * InfosCreationPartie. Changing the game type or the board type sets off a cascade: the custom
 * board list is refiltered, the player-count, turn-count and role layouts are recomputed, and the
 * player-count spinners are rebuilt. Views of a page are touched only once the activity reports
 * that page initialised, so these methods can run before later pages exist. Scroll choices are
 * checked across all persona pages together against the quantities owned, and a rejected choice
 * sends its spinner back to the "aucun" entry.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.achats.InfosParchemins;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosPlateauPerso;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.moteurgraphique.utils.LocalImageGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the state shared by the many spinner listeners: the settings being built, the player's
 * boards and the subset that fits the current game type, the scale of the player-count spinners,
 * the remembered ChacunPourSoi turn count and one map per persona page from scroll spinner
 * position to scroll id. It is bound to a single activity and reads and writes that activity's
 * views and maps directly, so every method assumes the activity's view fields for the pages it
 * touches are set.
 */
public class CreerPartieUtils {
    /**
     * Maps each position of the maximum turn duration spinner to a duration in milliseconds. It is
     * cleared and rebuilt on each fill, because which limits are offered depends on the player's
     * value, so a given position does not always mean the same duration.
     */
    private final Map<Integer, Integer> tempsDeJeuSpinnerDureeMaxTour = new HashMap<>();
    /**
     * Value stored as the maximum duration when the unlimited entry is chosen or nothing is
     * selected; Integer.MAX_VALUE milliseconds is larger than every limit offered below.
     */
    static final int DUREE_TOUR_SANS_LIMITE = Integer.MAX_VALUE;
    /**
     * Turn limits in milliseconds, used both as the values stored for the spinner entries and as
     * thresholds compared with the player's value: 15 * 60 * 1000 gives 900000, and the largest, 6
     * * 60 * 60 * 1000, gives 21600000, which still fits in an int.
     */
    static final int DUREE_TOUR_15MIN_MS = 15 * 60 * 1000;
    static final int DUREE_TOUR_30MIN_MS = 30 * 60 * 1000;
    static final int DUREE_TOUR_45MIN_MS = 45 * 60 * 1000;
    static final int DUREE_TOUR_60MIN_MS = 60 * 60 * 1000;
    static final int DUREE_TOUR_3HEUR_MS = 3 * 60 * 60 * 1000;
    static final int DUREE_TOUR_6HEUR_MS = 6 * 60 * 60 * 1000;

    // Map créée lorsqu'on remplit le spinner contenant les parchemins
    // Sert pour associer les parchemins dans le spinner à leur id, afin de ne pas supprimer un parchemin
    // différent de ce que l'utilisateur a sélectionné.
    // Une map par spinner de choix des parchemins (4 au maximum)
    /*package*/ List<Map<Integer, Integer>> listeMapAssocIndexSpinnerIdParchemin = new ArrayList<>();

    /**
     * Tag passed to StickyApp.log each time a listener changes a persona, special rule, role or
     * scroll choice, together with the string form of the settings.
     */
    private static final String LOG_TAG = CreerPartieUtils.class.getSimpleName();

    /*package*/ ActivityCreerRejoindrePartie actCreerPartie;

    /*package*/ InfosCreationPartie infosCreationPartie;

    /*package*/ List<InfosPlateauPerso> listePlateauxPersos;
    /*package*/ List<InfosPlateauPerso> listePlateauxPersosCompatibles;

    /*package*/ int nbToursDeJeuEnChacunPourSoi;
    /**
     * Lowest value and step of the minimum and maximum player-count spinners. The listeners read
     * these fields at selection time and convert a position back into a count as minimum +
     * position × step, so they must describe the adapters built last;
     * remplirSpinnerNbJoueursMinMax sets both fields and rebuilds both adapters together.
     */
    private int spNbJoueursValeurMin;
    private int spNbJoueursValeurStep;
    /*package*/ boolean selectPrecSpinnerTypePartieEquipe;
    /*package*/ Html.ImageGetter htmlImgGetter;

    // **********************************************************************************************************************************
    // Constructeur : inititalise les fonctionnalités communes de la classe.
    // **********************************************************************************************************************************
    public CreerPartieUtils(ActivityCreerRejoindrePartie actCreerPartie) {
        // Only the compatible-board list is created here; listePlateauxPersos stays null until
        // majSpinnerChoixPlateau loads the player's boards. The image getter lets the HTML labels
        // of the special-rule and scroll spinners show local images.
        this.actCreerPartie = actCreerPartie;
        infosCreationPartie = new InfosCreationPartie();
        listePlateauxPersosCompatibles = new ArrayList<>();
        htmlImgGetter = new LocalImageGetter(actCreerPartie);
    }

    // **********************************************************************************************************************************
    // Afficher la boîte de dialogue contenant les détails du parchemin sélectionné dans la liste déroulante
    // **********************************************************************************************************************************
    private void afficherBoiteDialogueDetailsParchemin(int idParchemin) {
        // -1 is the id stored while a persona's scroll spinner sits on its "aucun" entry, so there
        // is nothing to describe and a long toast is shown instead. Otherwise the scroll's name
        // and HTML description resources fill a dialog whose only button is OK.
        if (idParchemin != -1) {
            InfosParchemins parchemin = InfosParchemins.getFromId(idParchemin);
            actCreerPartie.boiteDialogueGenerique.afficherBoiteDialogue(actCreerPartie.getResources().getString(parchemin.getResIdNom()), actCreerPartie.getResources().getString(parchemin.getResIdDescHtml()), true, null, actCreerPartie.getString(R.string.ok), null, null, null, null, null);
        } else { // pas de parchemin sélectionné!
            StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, actCreerPartie.getResources().getString(R.string.act_creer_partie_toast_pas_de_parchemin_selectionn), Toast.LENGTH_LONG);
        }
    }

    // **********************************************************************************************************************************
    // Paramètre les listeners des boutons
    // **********************************************************************************************************************************
    /*package*/ void parametrerListenerIvInfosPersonnages(int indexPagePerso) {
        // Each info icon reads the scroll id stored for its own page (list index = page number -
        // 1) when it is clicked, not when the listener is attached, so later scroll changes are
        // reflected without re-binding. Page numbers outside 1 to 4 attach nothing.
        if (indexPagePerso == 1) {
            actCreerPartie.ivInfosParcheminPersonnage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    afficherBoiteDialogueDetailsParchemin(infosCreationPartie.getListeIdsParcheminsSelectionnes().get(0).getIntValue());
                }
            });
        }
        if (indexPagePerso == 2) {
            actCreerPartie.ivInfosParcheminPersonnage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    afficherBoiteDialogueDetailsParchemin(infosCreationPartie.getListeIdsParcheminsSelectionnes().get(1).getIntValue());
                }
            });
        }
        if (indexPagePerso == 3) {
            actCreerPartie.ivInfosParcheminPersonnage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    afficherBoiteDialogueDetailsParchemin(infosCreationPartie.getListeIdsParcheminsSelectionnes().get(2).getIntValue());
                }
            });
        }
        if (indexPagePerso == 4) {
            actCreerPartie.ivInfosParcheminPersonnage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    afficherBoiteDialogueDetailsParchemin(infosCreationPartie.getListeIdsParcheminsSelectionnes().get(3).getIntValue());
                }
            });
        }
    }

    // **********************************************************************************************************************************
    // Page 3 : gérer l'affichage des layouts des rôles
    // **********************************************************************************************************************************
    /*package*/ void gererLayoutsRoles(InfosPartieARejoindre infosPartieToJoin) {
        // When joining an existing game the role layouts follow that game's type; when creating
        // (argument null) they follow the type chosen on page 1. The initial ChacunPourSoi value
        // is always overwritten by one branch or the other.
        boolean plusDeSpinner = false;
        InfosCreationPartie.TypePartie typePartie = InfosCreationPartie.TypePartie.ChacunPourSoi;
        if (infosPartieToJoin != null) {
            typePartie = infosPartieToJoin.getTypePartie();
        } else {
            typePartie = infosCreationPartie.getTypePartie();
        }
        // Only ChacunPourSoi hides the role choice; every other type, whether listed or reaching
        // default, shows it.
        switch (typePartie) {
            case ChacunPourSoi: {
                break;
            }
            case Equipe2Joueurs:
            case Equipe3Joueurs:
            case Equipe4Joueurs:
            case UnContreUn3Persos:
            case UnContreUn4Persos:
            case TroisJoueurs2Persos:
            case QuatreJoueurs2Persos:
            case CinqJoueurs2Persos:
            default: {
                plusDeSpinner = true;
                break;
            }
        }
        if (!plusDeSpinner) { // Pas de rôle en chacun pour soi : cache les layouts des rôles
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso1)) {
                actCreerPartie.llPage3ChoixRolePerso1.setVisibility(View.GONE);
            }
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                actCreerPartie.llPage3ChoixRolePerso2.setVisibility(View.GONE);
            }
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso3)) {
                actCreerPartie.llPage3ChoixRolePerso3.setVisibility(View.GONE);
            }
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso4)) {
                actCreerPartie.llPage3ChoixRolePerso4.setVisibility(View.GONE);
            }
        } else { // Affiche les layouts des rôles
            // The same four persona pages as above, each shown only if it has been built; a page
            // built later gets its role layout set when this method runs again.
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso1)) {
                actCreerPartie.llPage3ChoixRolePerso1.setVisibility(View.VISIBLE);
            }
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                actCreerPartie.llPage3ChoixRolePerso2.setVisibility(View.VISIBLE);
            }
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso3)) {
                actCreerPartie.llPage3ChoixRolePerso3.setVisibility(View.VISIBLE);
            }
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso4)) {
                actCreerPartie.llPage3ChoixRolePerso4.setVisibility(View.VISIBLE);
            }
        }
    }

    // **********************************************************************************************************************************
    // Page 1 : spinner des types de partie. Remplissage des données.
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerTypeDeParties() {
        // Entries are added in the order the selection listener expects: position 0 is
        // ChacunPourSoi, 1 to 3 the team types for 2, 3 and 4 players, 4 and 5 the one-versus-one
        // types with 3 and 4 personas, 6 to 8 the types with 3, 4 and 5 players for 2 personas.
        // Inserting or reordering an entry means changing the position tests in the listener.
        ArrayAdapter<String> adapterSpinnerTypeDePartie = new ArrayAdapter<>(actCreerPartie, R.layout.spinner_item);
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_cps));
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_eq_2_joueurs));
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_eq_3_joueurs));
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_eq_4_joueurs));
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_1v1_3persos));
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_1v1_4persos));
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_3joueurs_2persos));
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_4joueurs_2persos));
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_5joueurs_2persos));

        // Padding plus important pour faciliter le clic
        adapterSpinnerTypeDePartie.setDropDownViewResource(R.layout.spinner_item_big_padding);

        // Reset before the listener is attached so the first move away from ChacunPourSoi saves
        // the turn count chosen so far.
        selectPrecSpinnerTypePartieEquipe = false;
        actCreerPartie.spPage1TypeDePartie.setAdapter(adapterSpinnerTypeDePartie);
        actCreerPartie.spPage1TypeDePartie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Flags set by the branches below and read at the end to decide which extra
                // persona pages are shown.
                boolean partieA1v1 = false;
                boolean partieA4persos = false;
                boolean partieA2persos = false;
                if (position == 0) {  // CPS
                    // Clearing the flag lets the next switch away from ChacunPourSoi save the turn
                    // count again. The turn count itself is not set in this branch;
                    // gererLayoutsNbDeTours, called at the end, restores it from
                    // nbToursDeJeuEnChacunPourSoi.
                    selectPrecSpinnerTypePartieEquipe = false;

                    actCreerPartie.tvPage1InfosTypeDePartie.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_infos_cps));
                    infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.ChacunPourSoi);
                    // Les gérer dans les layouts de sélection de persos
                    if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso1)) {
                        // Single-persona layout: the first persona page carries the checkbox and
                        // hides its next arrow, and its title and details lose any numbering left
                        // by a multi-persona type.
                        actCreerPartie.cbCreerPartieTab3Perso1.setVisibility(View.VISIBLE);
                        actCreerPartie.ivBtSuivTab3Perso1.setVisibility(View.INVISIBLE);
                        actCreerPartie.listeTextViewTitreChoixPerso.get(0).setText(actCreerPartie.getString(R.string.bd_inscription_partie_champ_choix_perso));
                        actCreerPartie.tvPage3InfoCreationOuRejoindrePartiePerso1.setText(actCreerPartie.getString(R.string.act_liste_parties_en_ligne_bd_creation_details));
                    }
                } else {
                    // On conserve le choix des tours de jeu en chacun pour soi, en cas de retour dans le menu.
                    if (!selectPrecSpinnerTypePartieEquipe) {
                        selectPrecSpinnerTypePartieEquipe = true;
                        // On ne le fait que si la page 2 a été créée, sinon on aura une exception
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
                            // Spinner item ids equal positions and position 0 shows 5 turns, so
                            // adding 5 gives the count: position 3 becomes 8 turns. Because the
                            // flag was set just before, switching from one non-ChacunPourSoi type
                            // to another does not overwrite the saved value.
                            nbToursDeJeuEnChacunPourSoi = (int)actCreerPartie.spPage2ChoixNbTours.getSelectedItemId() + 5;
                        }
                    }
                    // Every type other than ChacunPourSoi plays a fixed 10 turns.
                    infosCreationPartie.setNbTours(10);

                    if (position <= 3){ // Partie en par équipe de 2, 3 ou 4 joueurs
                        actCreerPartie.tvPage1InfosTypeDePartie.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_infos_equipe));
                        // Positions 1, 2 and 3 give team games of 2, 3 and 4 players; they share
                        // one information text and the single-persona page layout.
                        switch (position) {
                            case 1: {
                                infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.Equipe2Joueurs);
                                break;
                            }
                            case 2: {
                                infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.Equipe3Joueurs);
                                break;
                            }
                            case 3: {
                                infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.Equipe4Joueurs);
                                break;
                            }
                        }
                        // Les gérer dans les layouts de sélection de persos
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso1)) {
                            actCreerPartie.cbCreerPartieTab3Perso1.setVisibility(View.VISIBLE);
                            actCreerPartie.ivBtSuivTab3Perso1.setVisibility(View.INVISIBLE);
                            actCreerPartie.listeTextViewTitreChoixPerso.get(0).setText(actCreerPartie.getString(R.string.bd_inscription_partie_champ_choix_perso));
                            actCreerPartie.tvPage3InfoCreationOuRejoindrePartiePerso1.setText(actCreerPartie.getString(R.string.act_liste_parties_en_ligne_bd_creation_details));
                        }
                    }
                    else if (position <= 5){ // 1v1 entre 3 ou 4 personnages
                        // Both one-versus-one types have exactly 2 players, so the min and max
                        // selectors are hidden and the fixed-count text is formatted with 2.
                        partieA1v1 = true;
                        actCreerPartie.tvPage1InfosTypeDePartie.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_infos_1v1));
                        if (position == 4){
                            infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.UnContreUn3Persos);
                        }
                        else {// 5 : 4 persos
                            infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.UnContreUn4Persos);
                            partieA4persos = true;
                        }

                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
                            actCreerPartie.tvPage2NbJoueursMin.setVisibility(View.GONE);
                            actCreerPartie.tvPage2NbJoueursMax.setVisibility(View.GONE);
                            actCreerPartie.spPage2NbJoueursMin.setVisibility(View.GONE);
                            actCreerPartie.spPage2NbJoueursMax.setVisibility(View.GONE);
                            actCreerPartie.tvPage2NbJoueursFixe.setVisibility(View.VISIBLE);
                            String nbJoueursFixeHtml = String.format(actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe), 2);
                            actCreerPartie.tvPage2NbJoueursFixe.setText(nbJoueursFixeHtml);
                            actCreerPartie.tvPage2NbJoueursFixeInfos.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_1V1));
                        }
                        // Total number of personas for this type, used as the second argument of
                        // each page title below.
                        int nbPersosAAfficher = 4;
                        // With 3 personas, pages 1 and 2 show the next arrow and page 3 the
                        // checkbox, while page 4 shows neither; with 4 personas, pages 1 to 3 show
                        // the arrow and page 4 the checkbox. The checkbox therefore always sits on
                        // the last page used.
                        if (position == 4) { // 3 persos
                            nbPersosAAfficher = 3;
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso1)) {
                                actCreerPartie.cbCreerPartieTab3Perso1.setVisibility(View.GONE);
                                actCreerPartie.ivBtSuivTab3Perso1.setVisibility(View.VISIBLE);
                            }
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                                actCreerPartie.cbCreerPartieTab3Perso2.setVisibility(View.GONE);
                                actCreerPartie.ivBtSuivTab3Perso2.setVisibility(View.VISIBLE);
                            }
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso3)) {
                                actCreerPartie.cbCreerPartieTab3Perso3.setVisibility(View.VISIBLE);
                                actCreerPartie.ivBtSuivTab3Perso3.setVisibility(View.INVISIBLE);
                            }
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso4)) {
                                actCreerPartie.cbCreerPartieTab3Perso4.setVisibility(View.GONE);
                                actCreerPartie.ivBtSuivTab3Perso4.setVisibility(View.INVISIBLE);
                            }
                        }
                        else { // 4 persos
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso1)) {
                                actCreerPartie.cbCreerPartieTab3Perso1.setVisibility(View.GONE);
                                actCreerPartie.ivBtSuivTab3Perso1.setVisibility(View.VISIBLE);
                            }
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                                actCreerPartie.cbCreerPartieTab3Perso2.setVisibility(View.GONE);
                                actCreerPartie.ivBtSuivTab3Perso2.setVisibility(View.VISIBLE);
                            }
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso3)) {
                                actCreerPartie.cbCreerPartieTab3Perso3.setVisibility(View.GONE);
                                actCreerPartie.ivBtSuivTab3Perso3.setVisibility(View.VISIBLE);
                            }
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso4)) {
                                actCreerPartie.cbCreerPartieTab3Perso4.setVisibility(View.VISIBLE);
                                actCreerPartie.ivBtSuivTab3Perso4.setVisibility(View.INVISIBLE);
                            }
                        }

                        String titreChoixPersos = actCreerPartie.getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index);
                        // Each initialised page among the four gets a title formatted with its
                        // 1-based number and the total, for example page 2 of a 3-persona game is
                        // formatted with (2, 3).
                        for (int indexPage = 0; indexPage < 4; indexPage++) {
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.fromPagePersoIndex(indexPage))) {
                                String titrePerso = String.format(titreChoixPersos, indexPage + 1, nbPersosAAfficher);
                                actCreerPartie.listeTextViewTitreChoixPerso.get(indexPage).setText(titrePerso);
                            }
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso1)) {
                            actCreerPartie.tvPage3InfoCreationOuRejoindrePartiePerso1.setText(actCreerPartie.getString(R.string.act_liste_parties_en_ligne_bd_creation_details_plus_de_persos));
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                            actCreerPartie.tvPage3InfoCreationOuRejoindrePartiePerso2.setText(actCreerPartie.getString(R.string.act_liste_parties_en_ligne_bd_creation_details_plus_de_persos));
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso3)) {
                            actCreerPartie.tvPage3InfoCreationOuRejoindrePartiePerso3.setText(actCreerPartie.getString(R.string.act_liste_parties_en_ligne_bd_creation_details_plus_de_persos));
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso4)) {
                            actCreerPartie.tvPage3InfoCreationOuRejoindrePartiePerso4.setText(actCreerPartie.getString(R.string.act_liste_parties_en_ligne_bd_creation_details_plus_de_persos));
                        }
                    }
                    else { // 3 joueurs pour 2 persos, 4 joueurs pour 2 persos, 5 joueurs pour 2 persos
                        // These types all use 2 personas. nbJoueursFixe starts at 3 for position 6
                        // and is raised to 4 or 5 for positions 7 and 8, each with its own detail
                        // text shown on page 2.
                        partieA2persos = true;
                        String detailsNbJoueursFixe = "";
                        int nbJoueursFixe = 3;
                        int nbPersosAAfficher = 2;
                        if (position == 6){ // 3 joueur
                            actCreerPartie.tvPage1InfosTypeDePartie.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_infos_3joueurs_2persos));
                            infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.TroisJoueurs2Persos);
                            detailsNbJoueursFixe =  actCreerPartie.getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_3joueurs_2persos);
                        }
                        else if (position == 7) { // 4 joueurs
                            actCreerPartie.tvPage1InfosTypeDePartie.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_infos_4joueurs_2persos));
                            infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.QuatreJoueurs2Persos);
                            nbJoueursFixe = 4;
                            detailsNbJoueursFixe = actCreerPartie.getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_4joueurs_2persos);
                        }
                        else if (position == 8) {// 5 joueurs
                            actCreerPartie.tvPage1InfosTypeDePartie.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_partie_infos_4joueurs_2persos));
                            infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.CinqJoueurs2Persos);
                            nbJoueursFixe = 5;
                            detailsNbJoueursFixe = actCreerPartie.getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_5joueurs_2persos);
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
                            actCreerPartie.tvPage2NbJoueursMin.setVisibility(View.GONE);
                            actCreerPartie.tvPage2NbJoueursMax.setVisibility(View.GONE);
                            actCreerPartie.spPage2NbJoueursMin.setVisibility(View.GONE);
                            actCreerPartie.spPage2NbJoueursMax.setVisibility(View.GONE);
                            actCreerPartie.tvPage2NbJoueursFixe.setVisibility(View.VISIBLE);
                            String nbJoueursFixeHtml = String.format(actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe), nbJoueursFixe);
                            actCreerPartie.tvPage2NbJoueursFixe.setText(nbJoueursFixeHtml);
                            actCreerPartie.tvPage2NbJoueursFixeInfos.setText(detailsNbJoueursFixe);
                        }
                        // Only two persona pages are used here: page 1 shows the next arrow and
                        // page 2 the checkbox.
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso1)) {
                            actCreerPartie.cbCreerPartieTab3Perso1.setVisibility(View.GONE);
                            actCreerPartie.ivBtSuivTab3Perso1.setVisibility(View.VISIBLE);
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                            actCreerPartie.cbCreerPartieTab3Perso2.setVisibility(View.VISIBLE);
                            actCreerPartie.ivBtSuivTab3Perso2.setVisibility(View.INVISIBLE);
                        }

                        String titreChoixPersos = actCreerPartie.getString(R.string.bd_inscription_partie_champ_choix_perso_avec_index);
                        // Only the first two titles are rewritten, formatted with (1, 2) and (2,
                        // 2).
                        for (int indexPage = 0; indexPage < 2; indexPage++) {
                            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.fromPagePersoIndex(indexPage))) {
                                String titrePerso = String.format(titreChoixPersos, indexPage + 1, nbPersosAAfficher);
                                actCreerPartie.listeTextViewTitreChoixPerso.get(indexPage).setText(titrePerso);
                            }
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso1)) {
                            actCreerPartie.tvPage3InfoCreationOuRejoindrePartiePerso1.setText(actCreerPartie.getString(R.string.act_liste_parties_en_ligne_bd_creation_details_plus_de_persos));
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                            actCreerPartie.tvPage3InfoCreationOuRejoindrePartiePerso2.setText(actCreerPartie.getString(R.string.act_liste_parties_en_ligne_bd_creation_details_plus_de_persos));
                        }
                    }
                }
                // Board compatibility depends on the game type, so a custom board list is
                // refiltered first. This can switch the board type back to random when no board
                // fits, and the layout calls that follow then see that new board type.
                if (infosCreationPartie.getTypePlateau() == InfosCreationPartie.TypePlateau.Personnalise) {
                    majSpinnerChoixPlateau();
                }
                // Order matters: the player and turn layouts read the type and board just set, the
                // role layout follows the creation type (null argument), and
                // remplirSpinnerNbJoueursMinMax rebuilds the player spinners and resets min and
                // max to their defaults.
                gererLayoutsNbDeJoueurs();
                gererLayoutsNbDeTours();
                gererLayoutsRoles(null);
                remplirSpinnerNbJoueursMinMax();

                // Affiche les pages des personnages supplémentaires selon le type de partie
                if (partieA1v1){
                    if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                        actCreerPartie.scrollViewTab3Perso2.setVisibility(View.VISIBLE);
                    }
                    if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso3)) {
                        actCreerPartie.scrollViewTab3Perso3.setVisibility(View.VISIBLE);
                    }
                    if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso4)) {
                        if (partieA4persos) {
                            actCreerPartie.scrollViewTab3Perso4.setVisibility(View.VISIBLE);
                        }
                        else {
                            actCreerPartie.scrollViewTab3Perso4.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    if (partieA2persos){
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                            actCreerPartie.scrollViewTab3Perso2.setVisibility(View.VISIBLE);
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso3)) {
                            actCreerPartie.scrollViewTab3Perso3.setVisibility(View.GONE);
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso4)) {
                            actCreerPartie.scrollViewTab3Perso4.setVisibility(View.GONE);
                        }
                    } else {
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso2)) {
                            actCreerPartie.scrollViewTab3Perso2.setVisibility(View.GONE);
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso3)) {
                            actCreerPartie.scrollViewTab3Perso3.setVisibility(View.GONE);
                        }
                        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page3Perso4)) {
                            actCreerPartie.scrollViewTab3Perso4.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {  // CPS par défaut
                // With nothing selected the game falls back to ChacunPourSoi with 5 turns, and
                // only the turn layout is refreshed.
                infosCreationPartie.setTypePartie(InfosCreationPartie.TypePartie.ChacunPourSoi);
                infosCreationPartie.setNbTours(5);
                gererLayoutsNbDeTours();
            }
        });
    }

    // **********************************************************************************************************************************
    // Page 2 - nombre de tours : gérer l'affichage des layouts du nombre de tours, selon le type de partie.
    // **********************************************************************************************************************************
    /*package*/ void gererLayoutsNbDeTours() {
        // nbTours stays -1 only for ChacunPourSoi on a random board, meaning the count is chosen
        // with the spinner; a custom board in ChacunPourSoi fixes it to the board's own count, and
        // every other type fixes it to 10.
        boolean afficherSpinnerFreqRepopObjets;
        boolean partieEnEquipe = false;
        int nbTours = -1;
        if (infosCreationPartie.getTypePartie() == InfosCreationPartie.TypePartie.ChacunPourSoi) {
            if (infosCreationPartie.getTypePlateau() == InfosCreationPartie.TypePlateau.Personnalise) {
                // With a custom board, getInfosPlateauPerso must already hold the chosen board;
                // remplirSpinnerChoixPlateau stores it before any selection callback runs.
                nbTours = infosCreationPartie.getInfosPlateauPerso().getNbTours();
            }
        }
        else {
            nbTours = 10;
            partieEnEquipe = true;
        }
        if (nbTours == -1){
            // Restores the remembered ChacunPourSoi choice into both the settings and the spinner:
            // 8 turns selects position 8 - 5 = 3.
            infosCreationPartie.setNbTours(nbToursDeJeuEnChacunPourSoi);
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
                actCreerPartie.tvPage2NbToursFixe.setVisibility(View.GONE);
                actCreerPartie.tvPage2NbToursFixeInfos.setVisibility(View.GONE);
                actCreerPartie.tvPage2ChoixNbTours.setVisibility(View.VISIBLE);
                actCreerPartie.spPage2ChoixNbTours.setVisibility(View.VISIBLE);
                actCreerPartie.spPage2ChoixNbTours.setSelection(nbToursDeJeuEnChacunPourSoi - 5);
            }
            afficherSpinnerFreqRepopObjets = true;
        }
        else {
            // A fixed count replaces the turn spinner with text; the info line below says whether
            // the board or the team rule imposes it.
            infosCreationPartie.setNbTours(nbTours);
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
                actCreerPartie.tvPage2NbToursFixe.setVisibility(View.VISIBLE);
                actCreerPartie.tvPage2NbToursFixeInfos.setVisibility(View.VISIBLE);
                actCreerPartie.tvPage2ChoixNbTours.setVisibility(View.GONE);
                actCreerPartie.spPage2ChoixNbTours.setVisibility(View.GONE);
            }
            if (!partieEnEquipe) { // Chacun pour soi avec plateau personnalisé
                if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
                    actCreerPartie.tvPage2NbToursFixeInfos.setText(String.format(actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_tours_fixe_infos_plateau_perso), infosCreationPartie.getInfosPlateauPerso().getNom()));
                    actCreerPartie.tvPage2NbToursFixe.setText(String.format(actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_tours_fixe), infosCreationPartie.getNbTours()));
                }
                // The custom board also fixes its own repop turns, so the repop spinner is
                // replaced by text.
                afficherSpinnerFreqRepopObjets = false;
            }
            else { // Équipe
                if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
                    actCreerPartie.tvPage2NbToursFixeInfos.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_tours_fixe_infos_equipe));
                    actCreerPartie.tvPage2NbToursFixe.setText(String.format(actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_tours_fixe), 10));
                }
                // In team games the repop spinner stays available on a random board but is
                // replaced by the board's fixed value on a custom one.
                afficherSpinnerFreqRepopObjets = infosCreationPartie.getTypePlateau() != InfosCreationPartie.TypePlateau.Personnalise;
            }
        }
        // Cache la fréquence de repopulation des objets si le plateau est fixe
        if (afficherSpinnerFreqRepopObjets) {
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
                actCreerPartie.spPage2ToursRepopObjets.setVisibility(View.VISIBLE);
                actCreerPartie.tvPage2ToursRepopObjetsFixe.setVisibility(View.GONE);
                actCreerPartie.tvPage2ToursRepopObjetsFixeInfos.setVisibility(View.GONE);
            }
        } else {
            if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
                actCreerPartie.spPage2ToursRepopObjets.setVisibility(View.GONE);
                actCreerPartie.tvPage2ToursRepopObjetsFixe.setVisibility(View.VISIBLE);
                actCreerPartie.tvPage2ToursRepopObjetsFixeInfos.setVisibility(View.VISIBLE);
                // An empty repop value from the board is shown with the "jamais" string instead of
                // a blank text.
                if (!infosCreationPartie.getToursRepopObj().isEmpty()) {
                    actCreerPartie.tvPage2ToursRepopObjetsFixe.setText(infosCreationPartie.getToursRepopObj());
                } else {
                    actCreerPartie.tvPage2ToursRepopObjetsFixe.setText(actCreerPartie.getResources().getString(R.string.jamais));
                }
                // The info line names the custom board, so this branch needs getInfosPlateauPerso
                // to be set; it is reached only with a custom board.
                actCreerPartie.tvPage2ToursRepopObjetsFixeInfos.setText(String.format(actCreerPartie.getResources().getString(R.string.act_creer_partie_plateau_perso_tours_repop_obj_infos), infosCreationPartie.getInfosPlateauPerso().getNom()));
            }
        }
    }

    // **********************************************************************************************************************************
    // Page 2 - nombre de joueurs : gérer l'affichage des layouts du nombre de joueurs, selon le type de partie.
    // **********************************************************************************************************************************
    /*package*/ void gererLayoutsNbDeJoueurs() {
        // Nombre de joueurs fixe à 2 (duel), 3, 4  ou 5, ou celui du plateau personnalisé.
        // S'il reste à -1, le nombre de joueurs est choisi dans les spinners minimum et maximum
        int nbJoueurs = -1;
        // On gère aussi les infos si le nombre de joueurs est fixe
        boolean afficherInfosNbJoueursFixe = false;
        // nbJoueurs becomes 2 for both one-versus-one types, 3, 4 or 5 for the 2-persona types,
        // the board's count for any other type on a custom board, and stays -1 otherwise.
        if ((infosCreationPartie.getTypePartie() == InfosCreationPartie.TypePartie.UnContreUn3Persos) ||
                (infosCreationPartie.getTypePartie() == InfosCreationPartie.TypePartie.UnContreUn4Persos)) {
            nbJoueurs = 2;
            afficherInfosNbJoueursFixe = true;
        } else {
            if (infosCreationPartie.getTypePartie() == InfosCreationPartie.TypePartie.TroisJoueurs2Persos) {
                nbJoueurs = 3;
            } else if (infosCreationPartie.getTypePartie() == InfosCreationPartie.TypePartie.QuatreJoueurs2Persos) {
                nbJoueurs = 4;
            } else if (infosCreationPartie.getTypePartie() == InfosCreationPartie.TypePartie.CinqJoueurs2Persos) {
                nbJoueurs = 5;
            } else if (infosCreationPartie.getTypePlateau() == InfosCreationPartie.TypePlateau.Personnalise) {
                nbJoueurs = infosCreationPartie.getInfosPlateauPerso().getNbJoueurs();
            }
        }
        // Only the view updates need page 2; the computation above runs even when that page is not
        // built yet, and the next call after it is built sets the views.
        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
            if (nbJoueurs == -1) { // Nombre de joueurs libre. Afficher les sélecteurs
                actCreerPartie.tvPage2NbJoueursMin.setVisibility(View.VISIBLE);
                actCreerPartie.tvPage2NbJoueursMax.setVisibility(View.VISIBLE);
                actCreerPartie.spPage2NbJoueursMin.setVisibility(View.VISIBLE);
                actCreerPartie.spPage2NbJoueursMax.setVisibility(View.VISIBLE);
                actCreerPartie.tvPage2NbJoueursFixe.setVisibility(View.GONE);
                actCreerPartie.tvPage2NbJoueursFixeInfos.setVisibility(View.GONE);
            } else { // Nombre de joueurs fixe. Afficher celui-ci sous forme de texte
                actCreerPartie.tvPage2NbJoueursMin.setVisibility(View.GONE);
                actCreerPartie.tvPage2NbJoueursMax.setVisibility(View.GONE);
                actCreerPartie.spPage2NbJoueursMin.setVisibility(View.GONE);
                actCreerPartie.spPage2NbJoueursMax.setVisibility(View.GONE);
                actCreerPartie.tvPage2NbJoueursFixe.setVisibility(View.VISIBLE);
                actCreerPartie.tvPage2NbJoueursFixeInfos.setVisibility(View.VISIBLE);
                // The fixed count is formatted into the same resource for every fixed case; only
                // the detail text below differs.
                String nbJoueursFixeHtml = String.format(actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe), nbJoueurs);
                actCreerPartie.tvPage2NbJoueursFixe.setText(nbJoueursFixeHtml);
                if (afficherInfosNbJoueursFixe) { // 1V1
                    String infos1V1Html = actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_1V1);
                    actCreerPartie.tvPage2NbJoueursFixeInfos.setText(infos1V1Html);
                } else {
                    // Each 2-persona type has its own detail text; the remaining fixed case is a
                    // custom board, whose name is formatted into the text.
                    if (infosCreationPartie.getTypePartie() == InfosCreationPartie.TypePartie.TroisJoueurs2Persos) {
                        String infos3joueurs2persos = actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_3joueurs_2persos);
                        actCreerPartie.tvPage2NbJoueursFixeInfos.setText(infos3joueurs2persos);
                    } else if (infosCreationPartie.getTypePartie() == InfosCreationPartie.TypePartie.QuatreJoueurs2Persos) {
                        String infos4joueurs2persos = actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_4joueurs_2persos);
                        actCreerPartie.tvPage2NbJoueursFixeInfos.setText(infos4joueurs2persos);
                    } else if (infosCreationPartie.getTypePartie() == InfosCreationPartie.TypePartie.CinqJoueurs2Persos) {
                        String infos5joueurs2persos = actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_5joueurs_2persos);
                        actCreerPartie.tvPage2NbJoueursFixeInfos.setText(infos5joueurs2persos);
                    } else {
                        String infosNbJoueursFixe = String.format(actCreerPartie.getResources().getString(R.string.act_creer_partie_nb_joueurs_fixe_infos_plateau_perso), infosCreationPartie.getInfosPlateauPerso().getNom());
                        actCreerPartie.tvPage2NbJoueursFixeInfos.setText(infosNbJoueursFixe);
                    }
                }
            }
        }
    }

    // **********************************************************************************************************************************
    // Page 1 : spinner des types de plateau (aléatoire ou personnalisé). Remplissage des données.
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerTypeDePlateau() {
        // Position 0 is the random board and position 1 the custom board, matching the listener's
        // test.
        ArrayAdapter<String> adapterSpinnerTypeDePartie = new ArrayAdapter<>(actCreerPartie, R.layout.spinner_item);
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_plateau_alea));
        adapterSpinnerTypeDePartie.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_plateau_perso));

        // Padding plus important pour faciliter le clic
        adapterSpinnerTypeDePartie.setDropDownViewResource(R.layout.spinner_item_big_padding);

        actCreerPartie.spPage1TypeDePlateau.setAdapter(adapterSpinnerTypeDePartie);
        actCreerPartie.spPage1TypeDePlateau.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) { // plateau aléatoire
                    actCreerPartie.tvPage1ChoixDuPlateau.setVisibility(View.GONE);
                    actCreerPartie.spPage1ChoixDuPlateau.setVisibility(View.GONE);
                    actCreerPartie.ivPlateauPerso.setVisibility(View.GONE);

                    actCreerPartie.tvPage1InfosTypeDePlateau.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_plateau_infos_aleatoire));
                    infosCreationPartie.setTypePlateau(InfosCreationPartie.TypePlateau.Aleatoire);

                } else { // plateau personnalisé
                        // majSpinnerChoixPlateau settles the final board type: it stays custom
                        // only when at least one of the player's boards fits the game type,
                        // otherwise it falls back to random.
                        majSpinnerChoixPlateau();
                }
                // Refreshed after the board type is settled, since a custom board can fix both
                // player and turn counts, and the player spinners are rebuilt with their defaults.
                gererLayoutsNbDeJoueurs();
                gererLayoutsNbDeTours();
                remplirSpinnerNbJoueursMinMax();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void majSpinnerChoixPlateau() {
        // The player's boards are reloaded on every call, so boards created in the meantime
        // appear.
        listePlateauxPersos = InfosJoueur.getInfosPlateauPerso(actCreerPartie.parseUser.getObjectId());
        if (listePlateauxPersos.size() > 0) {
            boolean auMoinsUnPlateauCompatible = false;
            // The compatible list is rebuilt from scratch for the current type; its order follows
            // the loaded list and gives the positions used by the board spinner.
            listePlateauxPersosCompatibles.clear();
            // Compatibility by player count: team types need a multiple of the team size (a
            // 9-player board fits Equipe3Joueurs, an 8-player one does not), UnContreUn3Persos and
            // TroisJoueurs2Persos need exactly 6, UnContreUn4Persos and QuatreJoueurs2Persos
            // exactly 8, CinqJoueurs2Persos exactly 10, and ChacunPourSoi accepts any board.
            for (InfosPlateauPerso plateau : listePlateauxPersos) {
                boolean plateauValidePourTypePartie = false;
                switch (infosCreationPartie.getTypePartie()) {
                    case ChacunPourSoi: {
                        plateauValidePourTypePartie = true; // forcément compatible avec le chacun pour soi
                        break;
                    }
                    case Equipe2Joueurs: {
                        plateauValidePourTypePartie = plateau.getNbJoueurs() % 2 == 0;
                        break;
                    }
                    case Equipe3Joueurs: {
                        plateauValidePourTypePartie = plateau.getNbJoueurs() % 3 == 0;
                        break;
                    }
                    case Equipe4Joueurs: {
                        plateauValidePourTypePartie = plateau.getNbJoueurs() % 4 == 0;
                        break;
                    }
                    case UnContreUn3Persos:
                    case TroisJoueurs2Persos: {
                        plateauValidePourTypePartie = plateau.getNbJoueurs() == 6;
                        break;
                    }
                    case UnContreUn4Persos:
                    case QuatreJoueurs2Persos: {
                        plateauValidePourTypePartie = plateau.getNbJoueurs() == 8;
                        break;
                    }
                    case CinqJoueurs2Persos: {
                        plateauValidePourTypePartie = plateau.getNbJoueurs() == 10;
                        break;
                    }
                }
                if (plateauValidePourTypePartie) {
                    auMoinsUnPlateauCompatible = true;
                    listePlateauxPersosCompatibles.add(plateau);
                }
            }
            // With at least one fit the board selectors appear and the spinner is filled; without
            // one the board type falls back to random with a message saying no board fits this
            // type.
            if (auMoinsUnPlateauCompatible) {
                actCreerPartie.tvPage1ChoixDuPlateau.setVisibility(View.VISIBLE);
                actCreerPartie.spPage1ChoixDuPlateau.setVisibility(View.VISIBLE);
                actCreerPartie.ivPlateauPerso.setVisibility(View.VISIBLE);

                actCreerPartie.tvPage1InfosTypeDePlateau.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_plateau_infos_perso));
                infosCreationPartie.setTypePlateau(InfosCreationPartie.TypePlateau.Personnalise);

                remplirSpinnerChoixPlateau();
            } else {
                actCreerPartie.tvPage1InfosTypeDePlateau.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_plateau_infos_perso_auncun_plateau_compatible));
                infosCreationPartie.setTypePlateau(InfosCreationPartie.TypePlateau.Aleatoire);
            }
        } else {
            // Aucun plateau personnalisé : retour au plateau aléatoire
            actCreerPartie.tvPage1InfosTypeDePlateau.setText(actCreerPartie.getResources().getString(R.string.act_creer_partie_type_plateau_infos_perso_auncun_plateau));
            infosCreationPartie.setTypePlateau(InfosCreationPartie.TypePlateau.Aleatoire);
        }
    }

    /*package*/ void remplirSpinnerChoixPlateau() {
        // The label shown before refilling is read first so the same board can be reselected
        // afterwards. It is null when nothing was shown yet, which matches no label and leaves
        // position 0.
        String plateauSelectionne = (String) actCreerPartie.spPage1ChoixDuPlateau.getSelectedItem();
        ArrayAdapter<String> adapterSpinnerTypeDePartie = new ArrayAdapter<>(actCreerPartie, R.layout.spinner_item);
        String plateauPersoDetailsDefaut = actCreerPartie.getResources().getString(R.string.act_creer_partie_type_plateau_perso_details);
        int indexPrecSelection = 0;
        // Defaults to the first compatible board, so the list must not be empty;
        // majSpinnerChoixPlateau calls this only after finding at least one.
        InfosPlateauPerso infosPlateauPersoSelectionne = listePlateauxPersosCompatibles.get(0);
        String plateauAAjouter;

        // Labels combine the board's name and player count; when two boards give the same label,
        // the later index is kept.
        for (int index = 0; index < listePlateauxPersosCompatibles.size(); index++) {
            InfosPlateauPerso plateau = listePlateauxPersosCompatibles.get(index);
            plateauAAjouter = String.format(plateauPersoDetailsDefaut, plateau.getNom(), plateau.getNbJoueurs());
            adapterSpinnerTypeDePartie.add(plateauAAjouter);
            // Cette ligne permet de conserver l'affichage du plateau sélectionné si l'on repasse dans la page de création
            if (plateauAAjouter.equals(plateauSelectionne)) {
                indexPrecSelection = index;
                infosPlateauPersoSelectionne = plateau;
            }
        }

        // Padding plus important pour faciliter le clic
        adapterSpinnerTypeDePartie.setDropDownViewResource(R.layout.spinner_item_big_padding);
        // A new adapter replaces the old one on each call, then the restored position is selected
        // before the listener is attached.
        actCreerPartie.spPage1ChoixDuPlateau.setAdapter(adapterSpinnerTypeDePartie);
        actCreerPartie.spPage1ChoixDuPlateau.setSelection(indexPrecSelection);
        // The chosen board, its turn count and its repop turns are written here as well as in the
        // listener, so the settings match the restored selection without waiting for a callback.
        infosCreationPartie.setInfosPlateauPerso(infosPlateauPersoSelectionne);
        infosCreationPartie.setNbTours(infosCreationPartie.getInfosPlateauPerso().getNbTours());
        infosCreationPartie.setToursRepopObj(infosCreationPartie.getInfosPlateauPerso().getToursRepopObjets());
        actCreerPartie.spPage1ChoixDuPlateau.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions follow listePlateauxPersosCompatibles because the adapter was built
                // from it in the same order. A board fixes both the minimum and the maximum player
                // count to its own count.
                infosCreationPartie.setInfosPlateauPerso(listePlateauxPersosCompatibles.get(position));
                infosCreationPartie.setNbTours(infosCreationPartie.getInfosPlateauPerso().getNbTours());
                infosCreationPartie.setToursRepopObj(infosCreationPartie.getInfosPlateauPerso().getToursRepopObjets());
                infosCreationPartie.setNbJoueursMin(infosCreationPartie.getInfosPlateauPerso().getNbJoueurs());
                infosCreationPartie.setNbJoueursMax(infosCreationPartie.getInfosPlateauPerso().getNbJoueurs());
                // Met à jour l'affichage du nombre de joueurs et de tours selon le plateau choisi
                gererLayoutsNbDeJoueurs();
                gererLayoutsNbDeTours();

                // Mettre à jour l'image du plateau pour qu'elle corresponde à celle sélectionnée
                if (infosCreationPartie.getInfosPlateauPerso().getImgBase64() != null) {
                    byte[] decodedString = Base64.decode(infosCreationPartie.getInfosPlateauPerso().getImgBase64(), Base64.DEFAULT);
                    Bitmap bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    actCreerPartie.ivPlateauPerso.setImageBitmap(bmp);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    // **********************************************************************************************************************************
    // Page 2 - nombre de joueurs : spinner du nombre (minimum et maximum) de joueurs. Remplissage des données.
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerNbJoueursMinMax() {
        // Valeurs génériques par défaut
        spNbJoueursValeurMin = 6;
        // Defaults of minimum 6 and step 1 stay for ChacunPourSoi; team types count in steps of
        // their team size, Equipe4Joueurs starting at 8, and the fixed-count types set the minimum
        // to their player count. With Equipe3Joueurs the entries are 6, 9, 12, 15, 18.
        spNbJoueursValeurStep = 1;
        switch (infosCreationPartie.getTypePartie()) {
            case Equipe2Joueurs: {
                spNbJoueursValeurStep = 2; // on manipule des multiples de deux à chaque fois.
                break;
            }
            case Equipe3Joueurs: {
                spNbJoueursValeurStep = 3; // on manipule des multiples de trois à chaque fois.
                break;
            }
            case Equipe4Joueurs: {
                spNbJoueursValeurStep = 4; // on manipule des multiples de quatre à chaque fois.
                spNbJoueursValeurMin = 8;
                break;
            }
            // Nombre de joueurs fixe pour ces types de parties
            case UnContreUn3Persos:
            case UnContreUn4Persos: {
                spNbJoueursValeurMin = 2;
                break;
            }
            case TroisJoueurs2Persos: {
                spNbJoueursValeurMin = 3;
                break;
            }
            case QuatreJoueurs2Persos: {
                spNbJoueursValeurMin = 4;
                break;
            }
            case CinqJoueurs2Persos: {
                spNbJoueursValeurMin = 5;
                break;
            }
        }
        // Par défaut : nombre minimal et maximal de joueurs = valeur minimale du spinner, ou celui du
        // plateau personnalisé quand le type de partie ne fixe pas le nombre de joueurs.
        int nbJoueursParDefaut = (infosCreationPartie.getTypePlateau() == InfosCreationPartie.TypePlateau.Personnalise
                && infosCreationPartie.getTypePartie().nbJoueur == -1) ? infosCreationPartie.getInfosPlateauPerso().getNbJoueurs() : spNbJoueursValeurMin;
        // Both bounds start equal: a 12-player custom board with a type whose nbJoueur is -1 sets
        // min and max to 12, and Equipe4Joueurs on a random board sets both to 8.
        infosCreationPartie.setNbJoueursMin(nbJoueursParDefaut);
        infosCreationPartie.setNbJoueursMax(nbJoueursParDefaut);
        // The settings above are updated even when page 2 is not built; only the adapters wait for
        // it.
        if (actCreerPartie.pageInitialisee(ActivityCreerRejoindrePartie.PageNames.Page2)) {
            ArrayAdapter<String> adapterSpinnerNbJoueursMin = new ArrayAdapter<String>(actCreerPartie, R.layout.spinner_item);
            ArrayAdapter<String> adapterSpinnerNbJoueursMax = new ArrayAdapter<String>(actCreerPartie, R.layout.spinner_item);
            // Entries run from the minimum up to 20 by the step: step 4 from 8 gives 8, 12, 16,
            // 20, and step 1 from 2 gives 19 entries. Both spinners receive identical lists.
            for (int cptJoueurs = spNbJoueursValeurMin; cptJoueurs <= 20; cptJoueurs += spNbJoueursValeurStep) {
                adapterSpinnerNbJoueursMin.add(String.valueOf(cptJoueurs));
                adapterSpinnerNbJoueursMax.add(String.valueOf(cptJoueurs));
            }
            // Padding plus important pour faciliter le clic
            adapterSpinnerNbJoueursMin.setDropDownViewResource(R.layout.spinner_item_big_padding);
            adapterSpinnerNbJoueursMax.setDropDownViewResource(R.layout.spinner_item_big_padding);
            actCreerPartie.spPage2NbJoueursMin.setAdapter(adapterSpinnerNbJoueursMin);
            actCreerPartie.spPage2NbJoueursMax.setAdapter(adapterSpinnerNbJoueursMax);
            actCreerPartie.spPage2NbJoueursMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Item ids equal positions for these adapters, so position 2 with minimum 6
                    // and step 3 gives 6 + 2 × 3 = 12. When the minimum exceeds the maximum a
                    // warning becomes visible; nothing is corrected automatically.
                    infosCreationPartie.setNbJoueursMin((int) (spNbJoueursValeurMin + (actCreerPartie.spPage2NbJoueursMin.getSelectedItemId() * spNbJoueursValeurStep)));
                    if (infosCreationPartie.getNbJoueursMin() > infosCreationPartie.getNbJoueursMax()) {
                        actCreerPartie.tvPage2NbJoueursIncoherent.setVisibility(View.VISIBLE);
                    } else {
                        actCreerPartie.tvPage2NbJoueursIncoherent.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { // 6 joueurs minimum par défaut
                    infosCreationPartie.setNbJoueursMin(6);
                }
            });
            actCreerPartie.spPage2NbJoueursMax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Same conversion as the minimum spinner; both listeners apply the same min >
                    // max test so the warning follows whichever side changes.
                    infosCreationPartie.setNbJoueursMax((int) (spNbJoueursValeurMin + (actCreerPartie.spPage2NbJoueursMax.getSelectedItemId() * spNbJoueursValeurStep)));
                    if (infosCreationPartie.getNbJoueursMin() > infosCreationPartie.getNbJoueursMax()) {
                        actCreerPartie.tvPage2NbJoueursIncoherent.setVisibility(View.VISIBLE);
                    } else {
                        actCreerPartie.tvPage2NbJoueursIncoherent.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { // 20 joueurs maximum par défaut
                    infosCreationPartie.setNbJoueursMax(20);
                }
            });
        }
    }

    // **********************************************************************************************************************************
    // Page 2 - durée des tours : spinner de la durée maximale autorisée d'un tour. Remplissage des données.
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerDureeMaximaleTour() {
        // The player's value, in milliseconds, decides which limits are offered: each limit from
        // 15 minutes to 3 hours appears only if the value is not above it, while the unlimited and
        // 6-hour entries always appear.
        int mediane80Joueur = InfosJoueur.getMediane80Joueur(actCreerPartie.parseUser.getObjectId());
        ArrayAdapter<String> adapterSpDureeMax = new ArrayAdapter<>(actCreerPartie, R.layout.spinner_item);
        tempsDeJeuSpinnerDureeMaxTour.clear();
        int cptTemps = 0;
        adapterSpDureeMax.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_duree_max_undef));
        // cptTemps is the next free position, so map keys stay contiguous whatever entries are
        // skipped. With a value of 1200000 ms (20 minutes): 0 unlimited, 1 → 30 min, 2 → 45 min, 3
        // → 1 h, 4 → 3 h, 5 → 6 h.
        tempsDeJeuSpinnerDureeMaxTour.put(cptTemps++, DUREE_TOUR_SANS_LIMITE);
        if (mediane80Joueur <= DUREE_TOUR_15MIN_MS) { // 15 minutes
            adapterSpDureeMax.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_duree_max_15m));
            tempsDeJeuSpinnerDureeMaxTour.put(cptTemps++, DUREE_TOUR_15MIN_MS);
        }
        if (mediane80Joueur <= DUREE_TOUR_30MIN_MS) { // 30 minutes
            adapterSpDureeMax.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_duree_max_30m));
            tempsDeJeuSpinnerDureeMaxTour.put(cptTemps++, DUREE_TOUR_30MIN_MS);
        }
        if (mediane80Joueur <= DUREE_TOUR_45MIN_MS) { // 45 minutes
            adapterSpDureeMax.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_duree_max_45m));
            tempsDeJeuSpinnerDureeMaxTour.put(cptTemps++, DUREE_TOUR_45MIN_MS);
        }
        if (mediane80Joueur <= DUREE_TOUR_60MIN_MS) { // 60 minutes
            adapterSpDureeMax.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_duree_max_1h));
            tempsDeJeuSpinnerDureeMaxTour.put(cptTemps++, DUREE_TOUR_60MIN_MS);
        }
        if (mediane80Joueur <= DUREE_TOUR_3HEUR_MS) { // 3 heures
            adapterSpDureeMax.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_duree_max_3h));
            tempsDeJeuSpinnerDureeMaxTour.put(cptTemps++, DUREE_TOUR_3HEUR_MS);
        }
        adapterSpDureeMax.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_duree_max_6h));
        // Last entry, so the counter is not advanced after it.
        tempsDeJeuSpinnerDureeMaxTour.put(cptTemps, DUREE_TOUR_6HEUR_MS);

        // Padding plus important pour faciliter le clic
        adapterSpDureeMax.setDropDownViewResource(R.layout.spinner_item_big_padding);
        actCreerPartie.spPage2DureeMaxDeJeu.setAdapter(adapterSpDureeMax);
        actCreerPartie.spPage2DureeMaxDeJeu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions are translated through the map because they shift with the entries
                // skipped above.
                infosCreationPartie.setDureeMaxTempsDeJeu(tempsDeJeuSpinnerDureeMaxTour.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { // Temps indéfini par défaut
                infosCreationPartie.setDureeMaxTempsDeJeu(DUREE_TOUR_SANS_LIMITE);
            }
        });

    }

    // **********************************************************************************************************************************
    // Page 2 - nombre de tours de jeu en chacun pour soi : spinner du nombre de tours. Remplissage des données.
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerNbDeTours() {
        ArrayAdapter<String> adapterSpinnerNbTours = new ArrayAdapter<>(actCreerPartie, R.layout.spinner_item);
        // Eleven entries from 5 to 15 turns; a position maps back as 5 + position, which
        // gererLayoutsNbDeTours and the game type spinner also rely on.
        adapterSpinnerNbTours.add("5");
        adapterSpinnerNbTours.add("6");
        adapterSpinnerNbTours.add("7");
        adapterSpinnerNbTours.add("8");
        adapterSpinnerNbTours.add("9");
        adapterSpinnerNbTours.add("10");
        adapterSpinnerNbTours.add("11");
        adapterSpinnerNbTours.add("12");
        adapterSpinnerNbTours.add("13");
        adapterSpinnerNbTours.add("14");
        adapterSpinnerNbTours.add("15");
        // Padding plus important pour faciliter le clic
        adapterSpinnerNbTours.setDropDownViewResource(R.layout.spinner_item_big_padding);
        actCreerPartie.spPage2ChoixNbTours.setAdapter(adapterSpinnerNbTours);
        // Filling resets the remembered ChacunPourSoi count and the current settings to 5, which
        // matches position 0.
        nbToursDeJeuEnChacunPourSoi = 5;
        infosCreationPartie.setNbTours(5);
        actCreerPartie.spPage2ChoixNbTours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the settings change here; nbToursDeJeuEnChacunPourSoi is refreshed from
                // this spinner when the game type leaves ChacunPourSoi.
                infosCreationPartie.setNbTours(5 + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { // 5 tours par défaut
                infosCreationPartie.setNbTours(5);
            }
        });
    }

    // **********************************************************************************************************************************
    // Page 2 - tours de repop des objets : spinner du nombre de tours de repop des objets. Remplissage des données.
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerFreqRepopObjets() {
        ArrayAdapter<String> adapterSpinnerFreqRepopObj = new ArrayAdapter<>(actCreerPartie, R.layout.spinner_item);
        // Four entries in ascending order for 2 to 5 turns, so 2 + position gives the frequency
        // stored by the listener.
        adapterSpinnerFreqRepopObj.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_tours_repop_2_tours));
        adapterSpinnerFreqRepopObj.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_tours_repop_3_tours));
        adapterSpinnerFreqRepopObj.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_tours_repop_4_tours));
        adapterSpinnerFreqRepopObj.add(actCreerPartie.getResources().getString(R.string.act_creer_partie_tours_repop_5_tours));
        // Padding plus important pour faciliter le clic
        adapterSpinnerFreqRepopObj.setDropDownViewResource(R.layout.spinner_item_big_padding);
        actCreerPartie.spPage2ToursRepopObjets.setAdapter(adapterSpinnerFreqRepopObj);
        actCreerPartie.spPage2ToursRepopObjets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                infosCreationPartie.setFreqRepopObjet(2 + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { // 2 tours par défaut
                infosCreationPartie.setFreqRepopObjet(2);
            }
        });
    }


    // **********************************************************************************************************************************
    // Page 2 - objets de départ : spinner pour les objets 1 et 2. Remplissage des données.
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerObjets1Et2() {
        ArrayAdapter<String> adapterSpinnerObjets1 = new ArrayAdapter<String>(actCreerPartie, R.layout.spinner_item);
        ArrayAdapter<String> adapterSpinnerObjets2 = new ArrayAdapter<String>(actCreerPartie, R.layout.spinner_item);

        // Both lists hold the same eleven items in the same order, with "aucun" at position 0; the
        // listeners store the position itself as the item id, so 0 means no starting item.
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.aucun));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_banane));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_carapace_rouge));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_carapace_verte));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_carapace_bleue));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_champi));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_champi_dore));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_eclair));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_etoile));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_klaxon));
        adapterSpinnerObjets1.add(actCreerPartie.getResources().getString(R.string.nom_objet_piece));
        // Padding plus important pour faciliter le clic
        adapterSpinnerObjets1.setDropDownViewResource(R.layout.spinner_item_big_padding);

        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.aucun));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_banane));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_carapace_rouge));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_carapace_verte));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_carapace_bleue));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_champi));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_champi_dore));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_eclair));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_etoile));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_klaxon));
        adapterSpinnerObjets2.add(actCreerPartie.getResources().getString(R.string.nom_objet_piece));
        // Padding plus important pour faciliter le clic
        adapterSpinnerObjets2.setDropDownViewResource(R.layout.spinner_item_big_padding);
        actCreerPartie.spPage2ObjDeDepart1.setAdapter(adapterSpinnerObjets1);
        actCreerPartie.spPage2ObjDeDepart2.setAdapter(adapterSpinnerObjets2);
        // Each starting-item spinner writes its own slot, so both may hold the same item.
        actCreerPartie.spPage2ObjDeDepart1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                infosCreationPartie.setIdObj1(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { // aucun objet de départ par défaut
                infosCreationPartie.setIdObj1(0);
            }
        });
        actCreerPartie.spPage2ObjDeDepart2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                infosCreationPartie.setIdObj2(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { // aucun objet de départ par défaut
                infosCreationPartie.setIdObj2(0);
            }
        });
    }

    /*package*/ void remplirSpinnerReglesSpes(InfosPartieARejoindre infosPartieToJoin, int indexPagePerso) {
        // Number of persona pages that get a versatile-rule spinner: 1 by default, 2 for the
        // 2-persona types, 3 and 4 for the one-versus-one types. Pages numbered above it are left
        // untouched.
        int nbSpinnersUtiles = 1;
        InfosCreationPartie.TypePartie typePartie;
        if (infosPartieToJoin != null) {
            typePartie = infosPartieToJoin.getTypePartie();
        } else {
            typePartie = infosCreationPartie.getTypePartie();
        }
        switch (typePartie) {
            case TroisJoueurs2Persos:
            case QuatreJoueurs2Persos:
            case CinqJoueurs2Persos: {
                nbSpinnersUtiles = 2;
                break;
            }
            case UnContreUn3Persos: {
                nbSpinnersUtiles = 3;
                break;
            }
            case UnContreUn4Persos: {
                nbSpinnersUtiles = 4;
                break;
            }
            default: {
                break;
            }
        }
        if (indexPagePerso <= nbSpinnersUtiles) { // Page de personnage utilisée par ce type de partie
            // Items are HTML strings rendered with the local image getter; their order must stay
            // in step with idRegleSpeDepuisSpinner, which turns a position into a rule id.
            ArrayAdapter<Spanned> adapterSpinnerChoixPolyvalents = new ArrayAdapter<>(actCreerPartie, R.layout.spinner_item);
            adapterSpinnerChoixPolyvalents.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.regle_spe_attaque_de_morsure_nom), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
            adapterSpinnerChoixPolyvalents.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.regle_spe_attaque_empoisonnee_nom), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
            adapterSpinnerChoixPolyvalents.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.regle_spe_desamorcage_nom), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
            adapterSpinnerChoixPolyvalents.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.regle_spe_initiative_nom), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
            adapterSpinnerChoixPolyvalents.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.regle_spe_pestifere_nom), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
            adapterSpinnerChoixPolyvalents.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.regle_spe_porteur_de_baguette_de_feu_nom), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
            adapterSpinnerChoixPolyvalents.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.regle_spe_porteur_de_baguette_de_tp_nom), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
            adapterSpinnerChoixPolyvalents.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.regle_spe_rapide_nom), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
            adapterSpinnerChoixPolyvalents.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.regle_spe_voleur_nom), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
            // Padding plus important pour faciliter le clic
            adapterSpinnerChoixPolyvalents.setDropDownViewResource(R.layout.spinner_item_big_padding);
            actCreerPartie.listeSpinnerChoixPolyvalents.get(indexPagePerso - 1).setAdapter(adapterSpinnerChoixPolyvalents);
            // Page numbers are 1-based while the view and settings lists are 0-based, so both
            // captured indexes are page - 1.
            final int finalI = indexPagePerso - 1;
            final int finalIndexPagePersos = indexPagePerso - 1;
            actCreerPartie.listeSpinnerChoixPolyvalents.get(indexPagePerso - 1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // -1 only comes back for a position outside the nine entries, in which case
                    // nothing changes.
                    int idRegleSpe = idRegleSpeDepuisSpinner(position);
                    if (idRegleSpe != -1) {
                        infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(finalI).setIntValue(idRegleSpe);
                        StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
                        ReglesSpeciales nouvelleRegleSpe = ReglesSpeciales.fromId(idRegleSpe);
                        // The description shown under the spinner is the second resource of the
                        // rule's getResDetailsRegleBonus list, rendered as HTML.
                        actCreerPartie.listeTextViewChoixPolyvalents.get(finalIndexPagePersos).setText(Html.fromHtml(actCreerPartie.getString(nouvelleRegleSpe.getResDetailsRegleBonus().get(1)), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));

                        // A new rule can change whether an already chosen scroll is usable, so all
                        // scroll choices are checked again. On failure the reason picks the
                        // dialog, and this page's scroll spinner is put back on its "aucun" entry
                        // while the new rule is kept.
                        PersonnageInformations.RaisonUtilisationParcheminImpossible raisonParcheminUtiliseAvecSucces = checkParcheminsSelectionnes();
                        if (raisonParcheminUtiliseAvecSucces != PersonnageInformations.RaisonUtilisationParcheminImpossible.Aucune) {
                            // On réinitialise le spinner et on affiche la boîte de dialogue comme quoi ça ne fonctionnera pas.
                            if (raisonParcheminUtiliseAvecSucces == PersonnageInformations.RaisonUtilisationParcheminImpossible.DoitPossederUneRegleSpeciale) {
                                afficherBDInfosParcheminInutilisableRegleSpeNonPossedee(infosCreationPartie.getListeIdsParcheminsSelectionnes().get(finalI).getIntValue(), infosCreationPartie.getListeIdsPersosSelectionnes().get(finalI).getIntValue());
                            } else {
                                afficherBDInfosParcheminInutilisable(raisonParcheminUtiliseAvecSucces, infosCreationPartie.getListeIdsParcheminsSelectionnes().get(finalI).getIntValue(), infosCreationPartie.getListeIdsPersosSelectionnes().get(finalI).getIntValue());
                            }
                            actCreerPartie.listeSpinnerChoixParchemins.get(finalI).setSelection(0);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { // Pas de règle spéciale sélectionnée
                    // -1 means no versatile rule, the same value checkParcheminsSelectionnes tests
                    // before adding a rule to its check.
                    infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(finalI).setIntValue(-1);
                    // Efface juste la description
                    actCreerPartie.listeTextViewChoixPolyvalents.get(finalIndexPagePersos).setText("");
                    StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
                }
            });
        }
    }

    // **********************************************************************************************************************************
    // Page 3 - choix des personnages : spinner des personnages. Remplissage des données selon le personnage sélectionné.
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerPersonnages(int indexPagePerso) {
        // When joining, the game's list of allowed personas filters the choices; when creating,
        // persosAutorises stays null and every persona is listed.
        List<Integer> persosAutorises = null;
        if (actCreerPartie.infosPartieARejoindre != null) {
            persosAutorises = actCreerPartie.infosPartieARejoindre.getIdPersosAutorises();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(actCreerPartie, R.layout.spinner_item);
        // Each entry is kept when the flag at its index equals 1, and indexes 0 to 10 are read, so
        // a non-null list must hold at least 11 entries. Adapter order differs from index order:
        // the first entry is gated by index 7, the second by index 4.
        if ((persosAutorises == null) || (persosAutorises.get(7) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_bebe_hybride));
        }
        if ((persosAutorises == null) || (persosAutorises.get(4) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_elfe));
        }
        if ((persosAutorises == null) || (persosAutorises.get(5) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_gobelin));
        }
        if ((persosAutorises == null) || (persosAutorises.get(2) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_humain));
        }
        if ((persosAutorises == null) || (persosAutorises.get(6) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_magicien));
        }
        if ((persosAutorises == null) || (persosAutorises.get(3) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_homme_bete));
        }
        if ((persosAutorises == null) || (persosAutorises.get(8) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_voleur));
        }
        if ((persosAutorises == null) || (persosAutorises.get(0) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_nain));
        }
        if ((persosAutorises == null) || (persosAutorises.get(1) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_orc));
        }
        if ((persosAutorises == null) || (persosAutorises.get(9) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_homme_lezard));
        }
        if ((persosAutorises == null) || (persosAutorises.get(10) == 1)) {
            adapter.add(actCreerPartie.getResources().getString(R.string.personnage_elfe_noir));
        }

        // Padding plus important pour faciliter le clic
        adapter.setDropDownViewResource(R.layout.spinner_item_big_padding);
        // A fresh adapter and listener are set on this page's persona spinner each time the page
        // is filled.
        actCreerPartie.listeSpinnerChoixPersos.get(indexPagePerso - 1).setAdapter(adapter);
        final int finalIndexPage = indexPagePerso - 1;
        actCreerPartie.listeSpinnerChoixPersos.get(indexPagePerso - 1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int indexPersoSelec, long id) {
                // The race is recovered from the displayed label, because positions shift when
                // personas are filtered out; an unknown label gives null and leaves everything
                // unchanged.
                String persoSelectionne = adapterView.getItemAtPosition(indexPersoSelec).toString();
                PersonnageInformations.RacePersonnage nouvelleRace = PersonnageInformations.RacePersonnage.getFromString(actCreerPartie, persoSelectionne);
                if (nouvelleRace != null) {
                    int idPersonnageSelectionne = nouvelleRace.getId();
                    // Stored before the views change, so the log line and the scroll check see the
                    // new persona.
                    infosCreationPartie.getListeIdsPersosSelectionnes().get(finalIndexPage).setIntValue(idPersonnageSelectionne);
                    StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
                    int idImageARafficher = PersonnageInformations.RacePersonnage.getResIdImgPoseCombat(nouvelleRace);
                    // Les choix polyvalents ne sont affichés que pour l'humain
                    actCreerPartie.listeSpinnerChoixReglesSpes.get(finalIndexPage).setVisibility(persoSelectionne.equals(actCreerPartie.getResources().getString(R.string.personnage_humain)) ? View.VISIBLE : View.GONE);
                    actCreerPartie.listeTextViewChoixReglesSpes.get(finalIndexPage).setVisibility(persoSelectionne.equals(actCreerPartie.getResources().getString(R.string.personnage_humain)) ? View.VISIBLE : View.GONE);
                    actCreerPartie.listeTextViewDetailsPolyvalents.get(finalIndexPage).setVisibility(persoSelectionne.equals(actCreerPartie.getResources().getString(R.string.personnage_humain)) ? View.VISIBLE : View.GONE);
                    actCreerPartie.listeTextViewTitresPolyvalents.get(finalIndexPage).setVisibility(persoSelectionne.equals(actCreerPartie.getResources().getString(R.string.personnage_humain)) ? View.VISIBLE : View.GONE);
                    actCreerPartie.listeSpinnerChoixPolyvalents.get(finalIndexPage).setVisibility(persoSelectionne.equals(actCreerPartie.getResources().getString(R.string.personnage_humain)) ? View.VISIBLE : View.GONE);
                    actCreerPartie.listeTextViewChoixPolyvalents.get(finalIndexPage).setVisibility(persoSelectionne.equals(actCreerPartie.getResources().getString(R.string.personnage_humain)) ? View.VISIBLE : View.GONE);
                    // Any persona other than Humain has its versatile rule cleared to -1, so no
                    // hidden rule stays in the settings.
                    if (!nouvelleRace.equals(PersonnageInformations.RacePersonnage.Humain)) {
                        infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(finalIndexPage).setIntValue(-1);
                        StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
                    }

                    // The details text is built as HTML from the race's description and uses the
                    // local image getter for embedded images.
                    actCreerPartie.listeTextViewDetailsReglesSpes.get(finalIndexPage).setText(Html.fromHtml(PersonnageInformations.RacePersonnage.detailsPersonnage(actCreerPartie, nouvelleRace), Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
                    actCreerPartie.listeTextViewNomsPersos.get(finalIndexPage).setText(persoSelectionne);
                    // -1 from getResIdImgPoseCombat keeps the previous image.
                    if (idImageARafficher != -1) {
                        actCreerPartie.listeImageViewPersos.get(finalIndexPage).setImageResource(idImageARafficher);
                    }

                    // Met le spinner des parchemins à 0 pour le "aucun parchemin" si le personnage a été changé
                    actCreerPartie.listeSpinnerChoixParchemins.get(finalIndexPage).setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { // Premier personnage de la liste par défaut
                // Uses the adapter's first item, so the persona list must not be empty when this
                // runs.
                PersonnageInformations.RacePersonnage nouvelleRace = PersonnageInformations.RacePersonnage.getFromString(actCreerPartie, adapterView.getItemAtPosition(0).toString());
                infosCreationPartie.getListeIdsPersosSelectionnes().get(finalIndexPage).setIntValue(nouvelleRace.getId());
                StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
            }
        });
    }

    // **********************************************************************************************************************************
    // Page 3 - choix du rôle des personnages : spinner des rôles. Remplissage des données selon le personnage sélectionné.
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerRoles(int indexPagePerso) {
        // Without a game to join, an InfosPartieARejoindre with empty strings, false, no ids and
        // the UnContreUn4Persos type is passed, so page numbers 1 to 4 all qualify for a role
        // spinner.
        remplirSpinnerRoles(new InfosPartieARejoindre("", "", false, new int[0], InfosCreationPartie.TypePartie.UnContreUn4Persos), indexPagePerso);
    }

    /*package*/ void remplirSpinnerRoles(InfosPartieARejoindre infosPartieToJoin, int indexPagePerso) {
        // Role spinners exist only on pages up to nbSpinnersUtiles: 1 for team types, 2 for the
        // 2-persona types, 3 or 4 for one-versus-one; ChacunPourSoi keeps 0 so no page gets one.
        int nbSpinnersUtiles = 0;

        if (infosPartieToJoin.getTypePartie().equals(InfosCreationPartie.TypePartie.Equipe2Joueurs)
                || infosPartieToJoin.getTypePartie().equals(InfosCreationPartie.TypePartie.Equipe3Joueurs)
                || infosPartieToJoin.getTypePartie().equals(InfosCreationPartie.TypePartie.Equipe4Joueurs)) {
            nbSpinnersUtiles = 1;
        } else if (infosPartieToJoin.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn3Persos)) {
            nbSpinnersUtiles = 3;
        } else if (infosPartieToJoin.getTypePartie().equals(InfosCreationPartie.TypePartie.UnContreUn4Persos)) {
            nbSpinnersUtiles = 4;
        } else if (infosPartieToJoin.getTypePartie().equals(InfosCreationPartie.TypePartie.TroisJoueurs2Persos)
                || infosPartieToJoin.getTypePartie().equals(InfosCreationPartie.TypePartie.QuatreJoueurs2Persos)
                || infosPartieToJoin.getTypePartie().equals(InfosCreationPartie.TypePartie.CinqJoueurs2Persos)) {
            nbSpinnersUtiles = 2;
        }
        if (indexPagePerso <= nbSpinnersUtiles) {
            // Position 0 is ProfilSprinteur, 1 ProfilMixte and 2 ProfilCogneur; the listener's
            // tests follow this order, and any position above 1 is read as ProfilCogneur.
            ArrayAdapter<String> adapterSpinnerRoles = new ArrayAdapter<String>(actCreerPartie, R.layout.spinner_item);
            adapterSpinnerRoles.add(actCreerPartie.getResources().getString(R.string.regle_spe_profil_sprinteur_nom_nohtml));
            adapterSpinnerRoles.add(actCreerPartie.getResources().getString(R.string.regle_spe_profil_mixte_nom_nohtml));
            adapterSpinnerRoles.add(actCreerPartie.getResources().getString(R.string.regle_spe_profil_cogneur_nom_nohtml));
            // Padding plus important pour faciliter le clic
            adapterSpinnerRoles.setDropDownViewResource(R.layout.spinner_item_big_padding);
            actCreerPartie.listeSpinnerChoixRoles.get(indexPagePerso - 1).setAdapter(adapterSpinnerRoles);
            final int finalI = indexPagePerso - 1;
            actCreerPartie.listeSpinnerChoixRoles.get(indexPagePerso - 1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    int idRegleSpe;
                    if (position == 0) {
                        idRegleSpe = ReglesSpeciales.ProfilSprinteur.getId();
                    } else if (position == 1) {
                        idRegleSpe = ReglesSpeciales.ProfilMixte.getId();
                    } else {
                        idRegleSpe = ReglesSpeciales.ProfilCogneur.getId();
                    }
                    // The role id is stored per persona in the 0-based slot captured for this
                    // page.
                    infosCreationPartie.getListeIdsRolesSelectionnes().get(finalI).setIntValue(idRegleSpe);
                    StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { // Profil sprinteur par défaut
                    infosCreationPartie.getListeIdsRolesSelectionnes().get(finalI).setIntValue(ReglesSpeciales.ProfilSprinteur.getId());
                    StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
                }
            });
        }
    }

    // **********************************************************************************************************************************
    // Page 3- choix des règles spéciales polyvalentes : spinner en parallèle avec celui des personnages. Utilise la nouvelle régle
    // spéciale sélectionnée par l'utilisateur.
    // **********************************************************************************************************************************
    private int idRegleSpeDepuisSpinner(int idAdapter) {
        // L'ordre doit correspondre à celui de l'adapter des règles spéciales
        if (idAdapter == 0) {
            // Position 0 gives AttaqueDeMorsure and position 8 Voleur; each position matches the
            // add order in remplirSpinnerReglesSpes.
            return ReglesSpeciales.AttaqueDeMorsure.getId();
        } else if (idAdapter == 1) {
            return ReglesSpeciales.AttaqueEmpoisonnee.getId();
        } else if (idAdapter == 2) {
            return ReglesSpeciales.Desamorcage.getId();
        } else if (idAdapter == 3) {
            return ReglesSpeciales.Initiative.getId();
        } else if (idAdapter == 4) {
            return ReglesSpeciales.Pestifere.getId();
        } else if (idAdapter == 5) {
            return ReglesSpeciales.PorteurDeBaguetteDeFeu.getId();
        } else if (idAdapter == 6) {
            return ReglesSpeciales.PorteurDeBaguetteDeTp.getId();
        } else if (idAdapter == 7) {
            return ReglesSpeciales.Rapide.getId();
        } else if (idAdapter == 8) {
            return ReglesSpeciales.Voleur.getId();
        } else {
            // -1 marks a position outside the nine entries; the caller ignores it.
            return -1;
        }
    }

    // **********************************************************************************************************************************
    // Page 3- choix des parchemins d'amélioration de règles spéciales
    // **********************************************************************************************************************************
    /*package*/ void remplirSpinnerParchemins(InfosPartieARejoindre infosPartieToJoin, int indexPagePerso) {
        // Pages are numbered from 1; indexSpinnerPerso is the 0-based index into the activity's
        // view lists and into listeMapAssocIndexSpinnerIdParchemin.
        int indexSpinnerPerso = indexPagePerso - 1;
        // With no scrolls owned the spinner is made invisible (it keeps its space) and the shop
        // invitation is shown; the position-to-id list is neither cleared nor extended.
        if (actCreerPartie.mapParcheminsPossedesParJoueur.size() == 0) {
            // Aucun parchemin possédé : invite le joueur à visiter l'échoppe
            actCreerPartie.listeSpinnerChoixParchemins.get(indexSpinnerPerso).setVisibility(View.INVISIBLE);
            actCreerPartie.listeImageViewInfosChoixParchemins.get(indexSpinnerPerso).setVisibility(View.GONE);
            actCreerPartie.listeTextViewVisiterLEchoppe.get(indexSpinnerPerso).setVisibility(View.VISIBLE);
            actCreerPartie.listeTextViewVisiterLEchoppeDetails.get(indexSpinnerPerso).setVisibility(View.VISIBLE);
            actCreerPartie.listeImageViewVisiterLEchoppe.get(indexSpinnerPerso).setVisibility(View.VISIBLE);
        } else {
            int nbSpinnersUtiles = 0;
            // When joining, the game's type limits the pages that get a scroll spinner: 1 for
            // ChacunPourSoi and team types, 2 for 2-persona types, 3 or 4 for one-versus-one.
            if (infosPartieToJoin != null) {
                switch (infosPartieToJoin.getTypePartie()) {
                    case ChacunPourSoi: {
                        nbSpinnersUtiles = 1;
                        break;
                    }
                    case Equipe2Joueurs:
                    case Equipe3Joueurs:
                    case Equipe4Joueurs: {
                        nbSpinnersUtiles = 1;
                        break;
                    }
                    case UnContreUn3Persos: {
                        nbSpinnersUtiles = 3;
                        break;
                    }
                    case TroisJoueurs2Persos:
                    case QuatreJoueurs2Persos:
                    case CinqJoueurs2Persos: {
                        nbSpinnersUtiles = 2;
                        break;
                    }
                    case UnContreUn4Persos: {
                        nbSpinnersUtiles = 4;
                        break;
                    }
                }
            } else {
                // En création de partie, jusqu'à quatre persos
                nbSpinnersUtiles = 4;
            }
            // Page 1 clears all maps and each qualifying page appends its own, so the list index
            // matches the page index only when pages are filled in order starting with page 1.
            if (indexSpinnerPerso == 0) {
                // Réinitialise le stockage des id des parchemins
                listeMapAssocIndexSpinnerIdParchemin.clear();
            }
            if (indexPagePerso <= nbSpinnersUtiles) {
                // Shows the spinner and its info icon and hides the shop invitation left by an
                // earlier call.
                actCreerPartie.listeSpinnerChoixParchemins.get(indexSpinnerPerso).setVisibility(View.VISIBLE);
                actCreerPartie.listeImageViewInfosChoixParchemins.get(indexSpinnerPerso).setVisibility(View.VISIBLE);
                // Cache l'avertissement pour s'occuper des parchemins.
                actCreerPartie.listeTextViewVisiterLEchoppe.get(indexSpinnerPerso).setVisibility(View.GONE);
                actCreerPartie.listeTextViewVisiterLEchoppeDetails.get(indexSpinnerPerso).setVisibility(View.INVISIBLE);
                actCreerPartie.listeImageViewVisiterLEchoppe.get(indexSpinnerPerso).setVisibility(View.INVISIBLE);
                // Crée le stockage pour la map des id des Parchemins du personnage
                listeMapAssocIndexSpinnerIdParchemin.add(new HashMap<Integer, Integer>());
                // Crée le spinner
                ArrayAdapter<Spanned> adapterSpinnerParchemins = new ArrayAdapter<>(actCreerPartie, R.layout.spinner_item);
                adapterSpinnerParchemins.add(Html.fromHtml(actCreerPartie.getResources().getString(R.string.aucun), Html.FROM_HTML_MODE_LEGACY));
                // Position 0 is "aucun"; owned scrolls follow from position 1. Ids without a known
                // InfosParchemins are skipped without using a position, so positions stay
                // contiguous: two known owned scrolls take positions 1 and 2, in key-set iteration
                // order.
                int indexItem = 1; // On commence à 1 car le 0 est le cas "aucun parchemin"
                for (Integer idParchemin : actCreerPartie.mapParcheminsPossedesParJoueur.keySet()) {
                    int nbParcheminsPossedes = actCreerPartie.mapParcheminsPossedesParJoueur.get(idParchemin);
                    InfosParchemins parchemin = InfosParchemins.getFromId(idParchemin);
                    if (parchemin != null) {
                        String nomParcheminAvecQte = actCreerPartie.getResources().getString(parchemin.getResIdNomEtNb());
                        // The label resource takes the owned quantity as its format argument.
                        nomParcheminAvecQte = String.format(nomParcheminAvecQte, nbParcheminsPossedes);
                        adapterSpinnerParchemins.add(Html.fromHtml(nomParcheminAvecQte, Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
                        listeMapAssocIndexSpinnerIdParchemin.get(indexSpinnerPerso).put(indexItem, idParchemin); // On associe l'item SP ajouté à l'id du parchemin
                        indexItem += 1; // Incrémente le nombre parchemin
                    }
                }
                // Padding plus important pour faciliter le clic
                adapterSpinnerParchemins.setDropDownViewResource(R.layout.spinner_item_big_padding);
                actCreerPartie.listeSpinnerChoixParchemins.get(indexSpinnerPerso).setAdapter(adapterSpinnerParchemins);

                final int finalI = indexSpinnerPerso;
                actCreerPartie.listeSpinnerChoixParchemins.get(indexSpinnerPerso).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        if (position > 0) { // Un parchemin est sélectionné
                            // Any position above 0 is in this page's map, since the map was filled
                            // alongside the adapter.
                            int idParcheminSelectionne = listeMapAssocIndexSpinnerIdParchemin.get(finalI).get(position);

                            // Le parchemin n'est retenu que s'il est utilisable ; sinon l'utilisateur est averti et le spinner réinitialisé.
                            PersonnageInformations.RaisonUtilisationParcheminImpossible raisonParcheminUtiliseAvecSucces = checkParcheminsSelectionnes();
                            // The check reads every page's spinner, this one's new position
                            // included, and counts repeats of the same scroll across pages; only a
                            // passing result stores the id in the settings.
                            if (raisonParcheminUtiliseAvecSucces == PersonnageInformations.RaisonUtilisationParcheminImpossible.Aucune) {
                                infosCreationPartie.getListeIdsParcheminsSelectionnes().get(finalI).setIntValue(idParcheminSelectionne);
                                StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
                            } else {
                                if (raisonParcheminUtiliseAvecSucces == PersonnageInformations.RaisonUtilisationParcheminImpossible.PasAssezDExemplaire) {
                                    // The message is formatted with the quantity owned of the
                                    // chosen scroll, and the spinner is then set back to "aucun".
                                    String messageToastParchemin = actCreerPartie.getResources().getString(R.string.act_creer_partie_toast_pas_assez_dexemplaire_parchemin);
                                    // Quantité possédée
                                    messageToastParchemin = String.format(messageToastParchemin, actCreerPartie.mapParcheminsPossedesParJoueur.get(idParcheminSelectionne));
                                    StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, messageToastParchemin, Toast.LENGTH_LONG);

                                    // On réinitialise le spinner
                                    actCreerPartie.listeSpinnerChoixParchemins.get(finalI).setSelection(0);

                                } else if (raisonParcheminUtiliseAvecSucces == PersonnageInformations.RaisonUtilisationParcheminImpossible.DoitPossederUneRegleSpeciale) {
                                    // Both dialogs name the persona of this page; the spinner
                                    // returns to "aucun" after either one.
                                    afficherBDInfosParcheminInutilisableRegleSpeNonPossedee(idParcheminSelectionne, infosCreationPartie.getListeIdsPersosSelectionnes().get(finalI).getIntValue());
                                    actCreerPartie.listeSpinnerChoixParchemins.get(finalI).setSelection(0);
                                } else { // Autre raison!
                                    afficherBDInfosParcheminInutilisable(raisonParcheminUtiliseAvecSucces, idParcheminSelectionne, infosCreationPartie.getListeIdsPersosSelectionnes().get(finalI).getIntValue());
                                    actCreerPartie.listeSpinnerChoixParchemins.get(finalI).setSelection(0);
                                }
                            }
                        } else { // Si "Aucun"
                            // Ajout de -1 comme id parchemin à utiliser
                            infosCreationPartie.getListeIdsParcheminsSelectionnes().get(finalI).setIntValue(-1);
                            StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) { // Aucun parchemin par défaut
                        // -1 is the same value the "aucun" entry stores.
                        infosCreationPartie.getListeIdsParcheminsSelectionnes().get(finalI).setIntValue(-1);
                        StickyApp.log(LOG_TAG, "CreationPartie - ", infosCreationPartie.toString(), false);
                    }
                });
            }
        }
    }

    /**
     * Builds the dialog for a scroll that brings nothing: the body is chosen by reason
     * (RegleSpePossedeParLePersonnage, otherwise the bonus-gained text) and formatted with the
     * lowercase scroll name, the persona name and the name of the scroll's bonus rule, in that
     * order. Both ids must resolve to known entries.
     */
    private void afficherBDInfosParcheminInutilisable(PersonnageInformations.RaisonUtilisationParcheminImpossible raisonParchemin, int idParchemin, int idPersonnage) {
        String titreBD = actCreerPartie.getResources().getString(R.string.bd_parchemin_utilisation_inutile_titre);
        InfosParchemins infosParchemins = InfosParchemins.getFromId(idParchemin);
        // The scroll name is lowercased with Locale.ROOT so the result does not depend on the
        // device language.
        String nomParchemin = actCreerPartie.getResources().getString(infosParchemins.getResIdNom()).toLowerCase(Locale.ROOT);
        String nomRegleSpeBonus = actCreerPartie.getResources().getString(infosParchemins.getRegleSpeBonus().getResDetails().get(0));
        String nomPersonnage = actCreerPartie.getResources().getString(PersonnageInformations.RacePersonnage.getFromId(idPersonnage).getResIdNomPerso());
        String corpsBD;
        if (raisonParchemin == PersonnageInformations.RaisonUtilisationParcheminImpossible.RegleSpePossedeParLePersonnage) {
            corpsBD = actCreerPartie.getResources().getString(R.string.bd_parchemin_utilisation_impossible_corps_reglespe_possedee_par_perso);
        } else { // RegleSpeBonusGagnee
            corpsBD = actCreerPartie.getResources().getString(R.string.bd_parchemin_utilisation_impossible_corps_reglespe_gagnee_par_bonus);
        }
        corpsBD = String.format(corpsBD, nomParchemin, nomPersonnage, nomRegleSpeBonus);
        actCreerPartie.boiteDialogueGenerique.afficherBoiteDialogue(titreBD, corpsBD, true, null, actCreerPartie.getString(R.string.ok), null, null, null, null, null);
    }

    /**
     * Dialog for a scroll that needs a special rule the persona lacks: the names of all required
     * rules are joined with ", ", so rules A and B give "A, B", and a single rule gets no
     * separator.
     */
    private void afficherBDInfosParcheminInutilisableRegleSpeNonPossedee(int idParchemin, int idPersonnage) {
        String titreBD = actCreerPartie.getResources().getString(R.string.bd_parchemin_utilisation_impossible_titre);
        InfosParchemins infosParchemins = InfosParchemins.getFromId(idParchemin);
        String nomParchemin = actCreerPartie.getResources().getString(infosParchemins.getResIdNom()).toLowerCase(Locale.ROOT);
        List<ReglesSpeciales> reglesSpeNecessaires = infosParchemins.getRegleSpeNecessaire();
        StringBuilder listeNomReglesSpeNecessaires = new StringBuilder();
        for (int i = 0; i < reglesSpeNecessaires.size(); i++) {
            ReglesSpeciales regleSpe = reglesSpeNecessaires.get(i);
            listeNomReglesSpeNecessaires.append(actCreerPartie.getResources().getString(regleSpe.getResDetails().get(0)));
            if (i != reglesSpeNecessaires.size() - 1) {
                listeNomReglesSpeNecessaires.append(", ");
            }
        }
        String nomPersonnage = actCreerPartie.getResources().getString(PersonnageInformations.RacePersonnage.getFromId(idPersonnage).getResIdNomPerso());
        String corpsBD = actCreerPartie.getResources().getString(R.string.bd_parchemin_utilisation_impossible_corps_reglespe_non_possedee);
        corpsBD = String.format(corpsBD, nomParchemin, nomPersonnage, listeNomReglesSpeNecessaires.toString());
        actCreerPartie.boiteDialogueGenerique.afficherBoiteDialogue(titreBD, corpsBD, true, null, actCreerPartie.getString(R.string.ok), null, null, null, null, null);
    }


    // Vérifie si les parchemins sélectionnées sont bons : parchemins utiles, parchemins en quantités suffisante.
    // Met à jour la map des parchemins utilisés
    private PersonnageInformations.RaisonUtilisationParcheminImpossible checkParcheminsSelectionnes() {
        // Starts from Aucune and rebuilds the activity's per-scroll selection counts from scratch
        // on each call, then returns the first problem found, or Aucune when every chosen scroll
        // passes.
        PersonnageInformations.RaisonUtilisationParcheminImpossible valeurUtilisation = PersonnageInformations.RaisonUtilisationParcheminImpossible.Aucune;
        actCreerPartie.mapParcheminsSelectionnesParJoueur.clear();
        for (int indexereAffichageParchemin = 0; indexereAffichageParchemin < 4; indexereAffichageParchemin++) {
            // Only initialised persona pages are read; getSelectedItemId is the position, and
            // position 0, "aucun", is skipped.
            if (actCreerPartie.etatInitialisationPages.get(ActivityCreerRejoindrePartie.PageNames.fromPagePersoIndex(indexereAffichageParchemin))) {
                int idParcheminSelectionne;
                int indexItemSP = (int) actCreerPartie.listeSpinnerChoixParchemins.get(indexereAffichageParchemin).getSelectedItemId();
                if (indexItemSP > 0) {
                    idParcheminSelectionne = listeMapAssocIndexSpinnerIdParchemin.get(indexereAffichageParchemin).get(indexItemSP);
                    if (idParcheminSelectionne != -1) { // Existe bien
                        // Counts grow page by page: owning one copy of a scroll and choosing it on
                        // pages 1 and 2 gives a count of 2 at page 2, above the 1 owned, so
                        // PasAssezDExemplaire is returned there.
                        if (actCreerPartie.mapParcheminsSelectionnesParJoueur.containsKey(idParcheminSelectionne)) {
                            actCreerPartie.mapParcheminsSelectionnesParJoueur.put(idParcheminSelectionne, actCreerPartie.mapParcheminsSelectionnesParJoueur.get(idParcheminSelectionne) + 1);
                        } else {
                            actCreerPartie.mapParcheminsSelectionnesParJoueur.put(idParcheminSelectionne, 1); // Premier parchemin enregistré
                        }
                        // Sort de suite si le joueur ne possède pas assez d'exemplaires du parchemin
                        if (actCreerPartie.mapParcheminsSelectionnesParJoueur.get(idParcheminSelectionne) > actCreerPartie.mapParcheminsPossedesParJoueur.get(idParcheminSelectionne)) {
                            valeurUtilisation = PersonnageInformations.RaisonUtilisationParcheminImpossible.PasAssezDExemplaire;
                            return valeurUtilisation;
                        }
                        // Vérifie si la régle spé concordent au besoin
                        List<ReglesSpeciales> reglesSpes = new ArrayList<>();
                        // The rules passed to the check are the page's versatile rule, if any,
                        // plus CapacitesCerebrales when that rule is Desamorcage; with no
                        // versatile rule the list is empty.
                        if (infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(indexereAffichageParchemin).getIntValue() != -1) { // Règle spé sélectionnée
                            reglesSpes.add(ReglesSpeciales.fromId(infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(indexereAffichageParchemin).getIntValue()));
                            if (infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(indexereAffichageParchemin).getIntValue() == ReglesSpeciales.Desamorcage.getId()) {
                                // Le désamorçage s'accompagne des capacités cérébrales
                                reglesSpes.add(ReglesSpeciales.CapacitesCerebrales);
                            }
                        }
                        // The first page whose scroll is unusable ends the check with its reason,
                        // so a later page cannot hide it.
                        valeurUtilisation = PersonnageInformations.peutUtiliserParchemin(infosCreationPartie.getListeIdsPersosSelectionnes().get(indexereAffichageParchemin).getIntValue(), idParcheminSelectionne, reglesSpes);
                        if (valeurUtilisation != PersonnageInformations.RaisonUtilisationParcheminImpossible.Aucune) {
                            return valeurUtilisation;
                        }
                    }
                }
            }
        }
        // Reached only when every chosen scroll passed, so this returns Aucune.
        return valeurUtilisation;
    }


    private int getIdParcheminSelectionneDepuisSpinner(String nomParchemin) {
        // Returns the id of the first scroll, in values() order, whose localized name starts the
        // given text, or -1 when none does. A prefix test matches text with extra characters after
        // a name; if one name is a prefix of another, the scroll listed first wins.
        int idParcheminSelectionne = -1;
        for (InfosParchemins parchemin : InfosParchemins.values()) {
            if (nomParchemin.startsWith(actCreerPartie.getResources().getString(parchemin.getResIdNom()))) {
                idParcheminSelectionne = parchemin.getId();
                break;
            }
        }
        return idParcheminSelectionne;
    }

}
