/*
 * Drives a popup already present in the caller's layout that shows the settings of an online race
 * game and, while a game is being created, offers a create/cancel choice. The constructor looks up
 * every child view once and wires the close and cancel controls. afficherBoiteDialogue stores the
 * DetailsPartieEnLigne in a field, switches between creation and browsing mode, fills the text
 * views through afficherDetailsPartie and decides how the board image appears. For a custom board
 * without an image, tapping the 'voir plateau' controls calls the recupererImagePlateau Parse
 * Cloud function, caches the returned Base64 image in that same details object and decodes it into
 * the ImageView.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.achats.InfosParchemins;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.DetailsPartieEnLigne;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;

public class BoiteDialogueDetailsPartie {

    /**
     * Hex colour used in the font tags around the italic parchment, role and special-rule lines of
     * the creation-mode character list.
     */
    private static final String COLOR_MENU_TEXT = "#4f3a19";

    private final AppCompatActivity context;
    ConstraintLayout clMenuPopup;
    ConstraintLayout clClosePopup;
    ConstraintLayout clCreerAnnuler;
    ConstraintLayout clBackground;
    ConstraintLayout clCreer;
    ConstraintLayout clAnnuler;
    /**
     * Set on each afficherBoiteDialogue call and read by afficherDetailsPartie, afficherImgPlateau
     * and the cloud callback, so showing the dialog must happen before any of those run.
     */
    private DetailsPartieEnLigne detailsPartieEnLigne;
    private final TextView tvTitre;
    private final TextView tvVoirPlateau;
    private final ImageView ivVoirPlateau;
    private final TextView tvChgtPlateau;
    private final ImageView ivPlateau;
    private final ProgressBar pbChrgtPlateau;
    private final TextView tvNbJoueurs;
    private final TextView tvTpsJeu;
    private final TextView tvTypePartie;
    private final TextView tvNbToursDeJeu;
    private final TextView tvToursRepopObjets;
    private final TextView tvObjetsDepart;
    private final TextView tvTypePlateau;
    private final TextView tvJoueursInscritsTitre;
    private final TextView tvJoueursInscrits;

    /**
     * Every view is looked up from clMenuPopup, so that layout must contain all these ids. A
     * missing one leaves its field null and fails on first use.
     */
    public BoiteDialogueDetailsPartie(final AppCompatActivity appCompatActivity,
                                      ConstraintLayout clMenuPopup) {
        this.context = appCompatActivity;
        this.clMenuPopup = clMenuPopup;
        clClosePopup = this.clMenuPopup.findViewById(R.id.menupopup_detailspartie_close);
        clCreerAnnuler = this.clMenuPopup.findViewById(R.id.bd_details_partie_cl_oui_non);
        clBackground = this.clMenuPopup.findViewById(R.id.bd_details_partie_background);
        clCreer = this.clMenuPopup.findViewById(R.id.bd_details_partie_cl_creer);
        clAnnuler = this.clMenuPopup.findViewById(R.id.menupopup_detailspartie_cl_annuler);
        tvTitre = clMenuPopup.findViewById(R.id.bd_details_partie_titre);
        tvVoirPlateau = clMenuPopup.findViewById(R.id.bd_details_partie_tv_voir_plateau);
        ivVoirPlateau = clMenuPopup.findViewById(R.id.menupopup_partie_iv_voir_plateau);
        tvChgtPlateau = clMenuPopup.findViewById(R.id.bd_details_partie_tv_chgt_plateau);
        ivPlateau = clMenuPopup.findViewById(R.id.bd_details_partie_iv_plateau);
        pbChrgtPlateau = clMenuPopup.findViewById(R.id.bd_details_partie_pb_chgt_plateau);
        tvNbJoueurs = clMenuPopup.findViewById(R.id.bd_details_partie_tv_nb_joueurs_details);
        tvTpsJeu = clMenuPopup.findViewById(R.id.bd_details_partie_tv_tps_jeu_details);
        tvTypePartie = clMenuPopup.findViewById(R.id.bd_details_partie_tv_type_partie_details);
        tvNbToursDeJeu = clMenuPopup.findViewById(R.id.bd_details_partie_tv_nb_tours_de_jeu_details);
        tvToursRepopObjets = clMenuPopup.findViewById(R.id.bd_details_partie_tv_tours_repop_details);
        tvObjetsDepart = clMenuPopup.findViewById(R.id.bd_details_partie_tv_obj_depart_details);
        tvTypePlateau = clMenuPopup.findViewById(R.id.bd_details_partie_tv_type_plateau_details);
        tvJoueursInscritsTitre = clMenuPopup.findViewById(R.id.bd_details_partie_tv_joueurs_inscrits_ou_vos_personnages);
        tvJoueursInscrits = clMenuPopup.findViewById(R.id.bd_details_partie_tv_joueurs_inscrits_ou_vos_personnages_details);

        // Close and cancel share one listener that only hides the popup; the game details stay in
        // the field for the next show.
        View.OnClickListener clickListenerClose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clMenuPopup.setVisibility(View.GONE);
            }
        };
        clClosePopup.setOnClickListener(clickListenerClose);
        clAnnuler.setOnClickListener(clickListenerClose);
        // A click listener makes the background clickable, so taps on the popup's backdrop are
        // consumed here instead of reaching views underneath.
        clBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consume click events
            }
        });
    }

    /**
     * Hides the popup without clearing any state; a later afficherBoiteDialogue call refills every
     * view.
     */
    public void masquerBoiteDialogue() {
        clMenuPopup.setVisibility(View.GONE);
    }

    /**
     * Browsing mode: shows the registered players, the close button and no create/cancel row, and
     * keeps any create listener set earlier.
     */
    public void afficherBoiteDialogue(DetailsPartieEnLigne detailsPartieEnLigne) {
        afficherBoiteDialogue(detailsPartieEnLigne, false, null);
    }

    public void afficherBoiteDialogue(DetailsPartieEnLigne detailsPartieEnLigne,
                                      boolean partieEnCreation,
                                      View.OnClickListener clickListenerCreer) {
        this.detailsPartieEnLigne = detailsPartieEnLigne;

        clMenuPopup.setVisibility(View.VISIBLE);

        // When null is passed, the listener from a previous call stays attached to clCreer,
        // because the dialog instance is reused.
        if (clickListenerCreer != null)
            clCreer.setOnClickListener(clickListenerCreer);

        // Creation mode swaps the close button for the create/cancel row, picking a different list
        // title for one-on-one games. INVISIBLE rather than GONE keeps the hidden control's space
        // in the layout.
        if (partieEnCreation) {
            if (detailsPartieEnLigne.isPartieEnUnContreUn()) {
                tvJoueursInscritsTitre.setText(context.getString(R.string.bd_detailspartie_vospersonnages));
            } else {
                tvJoueursInscritsTitre.setText(context.getString(R.string.bd_detailspartie_votrepersonnage));
            }
            clClosePopup.setVisibility(View.INVISIBLE);
            clCreerAnnuler.setVisibility(View.VISIBLE);
        } else {
            tvJoueursInscritsTitre.setText(context.getString(R.string.bd_detailspartie_joueurs));
            clClosePopup.setVisibility(View.VISIBLE);
            clCreerAnnuler.setVisibility(View.INVISIBLE);
        }

        // Text fields are filled before the image branch below, which reads the same details
        // object.
        afficherDetailsPartie(partieEnCreation);

        // Si l'image du plateau est déjà dans l'objet, on l'affiche
        // Sinon, pour un plateau personnalisé, on propose d'aller la chercher dans le cloud
        if (!detailsPartieEnLigne.getBase64imgPlateau().equals("")) {
            // An image is already cached, for example from an earlier fetch by
            // recupererImgPlateau, so it is decoded straight away and the fetch controls stay
            // hidden.
            tvVoirPlateau.setVisibility(View.GONE);
            ivVoirPlateau.setVisibility(View.GONE);
            tvChgtPlateau.setVisibility(View.GONE);
            pbChrgtPlateau.setVisibility(View.GONE);
            ivPlateau.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(detailsPartieEnLigne.getBase64imgPlateau(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            ivPlateau.setImageBitmap(decodedByte);
        } else {
            // With no cached image, the fetch controls appear only for a custom board, so a random
            // board shows no image at all.
            if (detailsPartieEnLigne.isPlateauPersonnalise()) {
                tvVoirPlateau.setVisibility(View.VISIBLE);
                ivVoirPlateau.setVisibility(View.VISIBLE);
            } else {
                tvVoirPlateau.setVisibility(View.GONE);
                ivVoirPlateau.setVisibility(View.GONE);
            }
            tvChgtPlateau.setVisibility(View.GONE);
            pbChrgtPlateau.setVisibility(View.GONE);
            ivPlateau.setVisibility(View.GONE);

            // The listeners are attached even when the controls are GONE; they only fire once
            // recupererImgPlateau's error path makes them visible again or a later show reveals
            // them.
            tvVoirPlateau.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recupererImgPlateau();
                }
            });
            ivVoirPlateau.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recupererImgPlateau();
                }
            });
        }
    }

    /**
     * Builds an HTML list of participants and formats each game setting into its TextView. Player
     * entries come from a HashMap, so their display order follows the map's iteration order.
     */
    private void afficherDetailsPartie(boolean partieEnCreation) {
        tvTitre.setText(detailsPartieEnLigne.getNomPartie());

        StringBuilder sb = new StringBuilder();
        boolean utilisateurDansPartie = false;
        // Browsing mode: each player map's "nom" value is bolded on its own line, and the loop
        // records whether the logged-in user's username is among them.
        if (!partieEnCreation) {
            HashMap detailsDesJoueurs = this.detailsPartieEnLigne.getDetailsDesJoueurs();
            for (Object k : detailsDesJoueurs.keySet()) {
                String nomJ = (String) ((HashMap) detailsDesJoueurs.get(k)).get("nom");
                sb.append("<b>").append(nomJ).append("</b><br/>");
                if (!(ParseUser.getCurrentUser() == null) && nomJ.equals(ParseUser.getCurrentUser().getUsername())) {
                    utilisateurDansPartie = true;
                }
            }
        } else {
            // Creation mode marks the user as present up front, so the extra username line further
            // down is never added for a game being created.
            utilisateurDansPartie = true;
            HashMap detailsDesJoueurs = this.detailsPartieEnLigne.getDetailsDesJoueurs();
            for (Object k : detailsDesJoueurs.keySet()) {
                HashMap details = (HashMap) detailsDesJoueurs.get(k);
                Integer idPerso = (Integer) details.get("pers");
                Integer idRegleSpe = (Integer) details.get("idRegleSpe");
                Integer idParchemin = (Integer) details.get("idParchemin");
                Integer role = (Integer) details.get("role");
                // Entries without a "pers" id are skipped entirely. Each shown character gets its
                // race name, then optional parchment, role and special-rule lines, then a blank
                // line as separator.
                if (idPerso != null) {
                    sb.append("<b>").append(context.getString(PersonnageInformations.RacePersonnage.getFromId(idPerso).getResIdNomPerso())).append("</b><br/>");
                    // -1 means no parchment chosen; role uses the test > 0 instead, so 0 and
                    // negatives are both treated as no role.
                    if (idParchemin != null && idParchemin != -1) {
                        String detailsParch = String.format(context.getString(R.string.bd_detailspartie_parchemin), context.getString(InfosParchemins.getFromId(idParchemin).getResIdNom()));
                        sb.append("<font color=\"").append(COLOR_MENU_TEXT).append("\"><i>").append(detailsParch).append("</i></font><br/>");
                    }
                    if (role != null && role > 0) {
                        String roleStr = String.format(context.getString(R.string.bd_detailspartie_role), context.getString(ReglesSpeciales.fromId(role).getResIdNoHtml()));
                        sb.append("<font color=\"").append(COLOR_MENU_TEXT).append("\"><i>").append(roleStr).append("</i></font><br/>");
                    }
                    if (idRegleSpe != null && idRegleSpe != -1) {
                        String roleStr = String.format(context.getString(R.string.bd_detailspartie_regle_spe), context.getString(ReglesSpeciales.fromId(idRegleSpe).getResIdNoHtml()));
                        sb.append("<font color=\"").append(COLOR_MENU_TEXT).append("\"><i>").append(roleStr).append("</i></font><br/>");
                    }
                    sb.append("<br/>");
                }
            }
        }
        // Covers a logged-in user who has registered for the game but is not yet in the fetched
        // player map, for example right after joining: their decoded username is appended at the
        // end.
        if (!(ParseUser.getCurrentUser() == null) && !utilisateurDansPartie && detailsPartieEnLigne.isJoueurSEstInscritDsPartie()) {
            sb.append("<b>").append(UserInputValidator.decodeEscapedUserInput(ParseUser.getCurrentUser().getUsername())).append("</b><br/><br/>");
        }
        // FROM_HTML_MODE_COMPACT needs API 24 or later; the b, br, font and i tags built above
        // become styled text.
        tvJoueursInscrits.setText(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_COMPACT));

        String objDeDepart = "";
        // The starting items arrive as a comma-separated id string; an empty string shows the "no
        // item" text.
        if (detailsPartieEnLigne.getIdObjDeDepart().isEmpty()) {
            objDeDepart = context.getResources().getString(R.string.bd_detailspartie_aucunobjet);
        } else {
            // Each piece must parse as an integer, otherwise Integer.valueOf throws
            // NumberFormatException. For "3,7" the two item names are joined with newlines.
            String[] idsObj = detailsPartieEnLigne.getIdObjDeDepart().split(",");
            for (String idObj : idsObj) {
                Integer id = Integer.valueOf(idObj);
                String nomObjet = Objet.TypeObjet.nameFromId(id, context);
                objDeDepart = objDeDepart + nomObjet + "\n";
            }
            // Drops the trailing newline added after the last name; safe here because the
            // non-empty branch always adds at least one name.
            objDeDepart = objDeDepart.substring(0, objDeDepart.length() - 1);
        }
        tvObjetsDepart.setText(objDeDepart);

        String typePlateau;
        if (detailsPartieEnLigne.isPlateauPersonnalise())
            typePlateau = context.getResources().getString(R.string.bd_detailspartie_plateauperso);
        else
            typePlateau = context.getResources().getString(R.string.bd_detailspartie_plateaualeatoire);
        tvTypePlateau.setText(typePlateau);

        // A fixed player count shows a single number, a range shows both ends, e.g. min 2 and max
        // 4 gives "2 - 4".
        String nbJoueurs = String.valueOf(detailsPartieEnLigne.getNbJoueursMin());
        if (detailsPartieEnLigne.getNbJoueursMin() != detailsPartieEnLigne.getNbJoueursMax())
            nbJoueurs += " - " + detailsPartieEnLigne.getNbJoueursMax();
        tvNbJoueurs.setText(nbJoueurs);

        String detailsTpsDeJeu;
        // Integer.MAX_VALUE is the value for no time limit.
        if (detailsPartieEnLigne.getDureeMaxJeuMs() != Integer.MAX_VALUE) {
            double dureeJeuMaxS = detailsPartieEnLigne.getDureeMaxJeuMs() / 1000.0;
            // Seconds are truncated away. Example: 5 400 000 ms is 5400 s, giving 1 hour and 30
            // minutes and the hours-and-minutes format.
            int heures = (int) (dureeJeuMaxS / 3600.0);
            int minutes = (int) ((dureeJeuMaxS % 3600.0) / 60.0);
            // 3 600 000 ms gives 1 hour and 0 minutes, so the hours-only format; 1 800 000 ms
            // gives 0 hours and the minutes-only format. A limit under one minute shows as 0
            // minutes.
            if (heures != 0 && minutes != 0) {
                detailsTpsDeJeu = String.format(context.getResources().getString(R.string.bd_detailspartie_duree_max_heures_min),
                        heures, minutes);

            } else if (heures == 0) {
                detailsTpsDeJeu = String.format(context.getResources().getString(R.string.bd_detailspartie_duree_max_min), minutes);
            } else {
                detailsTpsDeJeu = String.format(context.getResources().getString(R.string.bd_detailspartie_duree_max_heures), heures);
            }
        } else {
            detailsTpsDeJeu = String.format(context.getResources().getString(R.string.bd_detailspartie_pas_de_duree_pax));
        }
        tvTpsJeu.setText(detailsTpsDeJeu);

        // One player per team is shown with its own label; larger teams format the team size into
        // the team-game string.
        if (detailsPartieEnLigne.getNbJoueursParEquipe() == 1) {
            tvTypePartie.setText(context.getResources().getString(R.string.bd_detailspartie_type_partie_cps));
        } else {
            String detailsEq = context.getResources().getString(R.string.bd_detailspartie_type_partie_equipe);
            detailsEq = String.format(detailsEq, detailsPartieEnLigne.getNbJoueursParEquipe());
            tvTypePartie.setText(detailsEq);
        }

        tvNbToursDeJeu.setText(String.valueOf(detailsPartieEnLigne.getNbToursDeJeu()));

        // Writes the repop-turns string between # marks so that an empty or whitespace-only value
        // is visible in the log.
        StickyApp.log("BoiteDialogueDetailsPartie", "DEBUGGGG", "tours repop : #" + detailsPartieEnLigne.getToursRepopObjets() + "#", false);
        if (detailsPartieEnLigne.getToursRepopObjets().isEmpty()) {
            tvToursRepopObjets.setText(context.getResources().getString(R.string.bd_detailspartie_tours_repop_obj_jamais));
        } else {
            tvToursRepopObjets.setText(detailsPartieEnLigne.getToursRepopObjets());
        }
    }

    /**
     * Loading state: shows the progress text and bar and hides both the fetch controls and the
     * image while the cloud call runs.
     */
    private void afficherChgtPlateau() {
        tvChgtPlateau.setVisibility(View.VISIBLE);
        pbChrgtPlateau.setVisibility(View.VISIBLE);
        tvVoirPlateau.setVisibility(View.GONE);
        ivVoirPlateau.setVisibility(View.GONE);
        ivPlateau.setVisibility(View.GONE);
    }

    /**
     * Hides only the loading views; the caller then decides whether the image or the fetch
     * controls reappear.
     */
    private void masquerChgtPlateau() {
        tvChgtPlateau.setVisibility(View.GONE);
        pbChrgtPlateau.setVisibility(View.GONE);
    }

    /**
     * Reads the image from detailsPartieEnLigne, so the Base64 string must have been stored there
     * first, as recupererImgPlateau does before calling this.
     */
    private void afficherImgPlateau() {
        tvVoirPlateau.setVisibility(View.GONE);
        ivVoirPlateau.setVisibility(View.GONE);
        ivPlateau.setVisibility(View.VISIBLE);

        byte[] decodedString = Base64.decode(detailsPartieEnLigne.getBase64imgPlateau(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        ivPlateau.setImageBitmap(decodedByte);
    }

    /**
     * Asynchronous fetch of the board image; the loading state is shown first and cleared as soon
     * as the callback starts, whatever the outcome.
     */
    private void recupererImgPlateau() {
        afficherChgtPlateau();

        HashMap<String, Object> params = new HashMap<>();
        // The cloud function receives the game id and the app's version code.
        params.put("idPartie", detailsPartieEnLigne.getIdPartie());
        params.put("versionCode", ((StickyApp) context.getApplication()).getVersionCode());
        ParseCloud.callFunctionInBackground("recupererImagePlateau", params, new FunctionCallback<HashMap>() {
            public void done(HashMap functionResults, ParseException e) {
                masquerChgtPlateau();
                if (e == null) {
                    // The response map carries an "error" code and a "result" map; only NO_ERROR
                    // with a non-null result leads to an image.
                    Integer codeErreur = (Integer) functionResults.get("error");
                    HashMap result = (HashMap) functionResults.get("result");
                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                        if (result != null) {
                            String base64ImgPlateau = (String) result.get("imgPlateau");
                            // Stores the string in the details object before displaying, so
                            // reopening the dialog for this game takes the cached-image branch
                            // without another call.
                            detailsPartieEnLigne.setBase64imgPlateau(base64ImgPlateau);

                            // An empty string with no error means the game has no stored board
                            // image, which is reported by toast instead.
                            if (!base64ImgPlateau.equals("")) {
                                afficherImgPlateau();
                            } else {
                                StickyApp.afficherMessageParToastOnUIThread(
                                        context,
                                        context.getResources().getString(R.string.bd_detailspartie_pas_de_plateau),
                                        Toast.LENGTH_LONG);
                            }
                        } else {
                            String message = context.getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(context, message, Toast.LENGTH_LONG);
                        }
                    } else {
                        // On a server error code the fetch controls are shown again so the user
                        // can retry; the null-result and exception paths only show a toast.
                        tvVoirPlateau.setVisibility(View.VISIBLE);
                        ivVoirPlateau.setVisibility(View.VISIBLE);
                        String message = context.getResources().getString(R.string.parse_erreur_indeterminee);
                        StickyApp.afficherMessageParToastOnUIThread(context, message, Toast.LENGTH_LONG);
                    }
                } else {
                    // The generic error string is formatted with the ParseException message, so it
                    // must contain a placeholder for that text.
                    String message = context.getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(context, message, Toast.LENGTH_LONG);
                }
            }
        });
    }
}
