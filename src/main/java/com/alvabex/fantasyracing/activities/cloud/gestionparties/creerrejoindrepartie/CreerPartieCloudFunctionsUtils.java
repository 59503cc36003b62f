/*
 * Sends the create-game and join-game requests for the create/join screen to Parse Cloud Code,
 * then updates the screen and the locally stored scroll counts from the reply. Each of the four
 * entry points follows the same path: it disables cbCreerPartieTab3Perso1, shows a loading dialog,
 * builds a parameter map from InfosCreationPartie (plus InfosPartieARejoindre when joining) and
 * calls a cloud function in the background. The callback re-enables the control and maps the
 * returned "error" code to a toast. On success it deducts the scrolls used from the player's local
 * record through the two private helpers and finishes the activity; on failure it hides the
 * loading dialog.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.utils.ProprietesGlobales;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the activity reference, so one instance can serve every request
 * the screen makes. Callers are expected to have filled the selection lists in InfosCreationPartie
 * before calling any entry point.
 */
public class CreerPartieCloudFunctionsUtils
{
    /**
     * Activity whose widgets, resources, application, parseUser and lifecycle every method and
     * callback here reads or drives; the callbacks reach it through the outer instance long after
     * the call that started the request has returned.
     */
    ActivityCreerRejoindrePartie actCreerPartie = null;


    /**
     * Only stores the activity; nothing is sent to the server until one of the package-private
     * entry points is called.
     */
    public CreerPartieCloudFunctionsUtils(ActivityCreerRejoindrePartie actCreerPartie)
    {
        super();

        this.actCreerPartie = actCreerPartie;
    }




    /**
     * Joins an existing game with a single character: only index 0 of each selection list is read,
     * so the lists must hold at least one entry unless the game is a balancing game
     * (partieDEquilibrage), in which case no selection is read at all.
     */
    void rejoindrePartieEnBackground(
            InfosPartieARejoindre infosPartieARejoindre,
            InfosCreationPartie infosCreationPartie)
    {
        // Disabled before the request and re-enabled first thing in the callback, so it stays off
        // for exactly the duration of the network call.
        actCreerPartie.cbCreerPartieTab3Perso1.setEnable(false);

        actCreerPartie.afficherBDAjoutAPartie();
        // The player id comes from ParseUser.getCurrentUser(), whereas the create methods use
        // actCreerPartie.parseUser; both identify the caller to the cloud function.
        HashMap<String, Object> params = new HashMap<>();
        params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
        params.put("idPartie", infosPartieARejoindre.getObjectId());
        int idParchUtilise = -1;
        // A balancing game sends neither idPersonnage nor jsonRegSpe, only idParchemin set to -1,
        // so no character choice is transmitted for it.
        if (!infosPartieARejoindre.partieDEquilibrage)
        {
            params.put("idPersonnage", infosCreationPartie.getListeIdsPersosSelectionnes().get(0).getIntValue());

            // The special-rule list is sent as a JSON array serialised to a string. For a team
            // game with rule 7 and role 3 it becomes "[7,3]"; for ChacunPourSoi with no rule (-1)
            // it becomes "[]".
            JSONArray jsonReglesSpe = new JSONArray();
            // -1 is the value the code treats as "no rule selected", so it is left out of the
            // array. Unlike creerPartieEnBackground, this branch does not also check the selected
            // character id.
            if (infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(0).getIntValue() != -1)
                jsonReglesSpe.put(infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(0).getIntValue());
            // The role id is appended only for games that are not ChacunPourSoi, so its position
            // in the array follows the optional rule id.
            if (!infosPartieARejoindre.getTypePartie().equals(InfosCreationPartie.TypePartie.ChacunPourSoi))
                jsonReglesSpe.put(infosCreationPartie.getListeIdsRolesSelectionnes().get(0).getIntValue());
            params.put("jsonRegSpe", jsonReglesSpe.toString());
            // Kept in a local as well as in the map because the same id is needed after success to
            // deduct the scroll from the local inventory.
            idParchUtilise = infosCreationPartie.getListeIdsParcheminsSelectionnes().get(0).getIntValue();
            params.put("idParchemin", idParchUtilise);
        }
        else
        {
            // With -1 here, finalIdParchUtilise also stays -1, so supprimerParcheminJoueur deducts
            // nothing after a successful join.
            params.put("idParchemin", -1);
        }
        // The app's version code lets the server answer COMMON_ERROR_APP_PAS_A_JOUR, which the
        // callback turns into an update message.
        params.put("versionCode", ((StickyApp)actCreerPartie.getApplication()).getVersionCode());

        // The anonymous callback can only capture effectively final locals, and idParchUtilise is
        // reassigned in the branch above, so an unmodified copy is made for it.
        final int finalIdParchUtilise = idParchUtilise;
        ParseCloud.callFunctionInBackground("ajouterJoueurAPartie", params, new FunctionCallback<HashMap>()
        {
            @Override
            public void done(HashMap functionResults, ParseException e)
            {
                // Re-enabled whatever the outcome, including a transport exception, so the user
                // can retry.
                actCreerPartie.cbCreerPartieTab3Perso1.setEnable(true);

                // Starts as true so that every path except the NO_ERROR branch ends by hiding the
                // loading dialog, including an error code that matches none of the branches below,
                // which shows no message.
                boolean erreur = true;
                if (e == null)
                {
                    // The cloud function's reply is a map whose "error" entry carries one of the
                    // FantasyRacingErrorCode values; it is compared against each known code in
                    // turn.
                    Integer codeErreur = (Integer) functionResults.get("error");
                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode())
                    {
                        erreur = false;

                        String message = actCreerPartie.getResources().getString(R.string.act_liste_parties_en_ligne_confirm_ajout);
                        StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);

                        // Removes the game from the global list of not-yet-started games before
                        // the activity closes, so that list no longer offers a game the player has
                        // just joined.
                        ProprietesGlobales.getInstance().retirerPartieNonDemarree(infosPartieARejoindre.getObjectId());
                        // Deducts the scroll locally only after the server accepted the join; a
                        // rejected request leaves the local inventory untouched.
                        supprimerParcheminJoueur(finalIdParchUtilise);

                        // The success path finishes the activity instead of hiding the dialog,
                        // which is why erreur is cleared just above.
                        actCreerPartie.finish();
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_NB_JOUEURS_MAX.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_nb_joueurs_max);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_INSCRIPTION_MAUVAIS_TYPE_DE_PARTIE.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_mauvais_type_partie);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_n_existe_pas);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_partie_inexistante);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_JOUEUR_NE_POSSEDE_PAS_PARCHEMIN.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_ne_possede_pas_parchemin);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.PARCHEMIN_ERREUR_PARCHEMIN_NEXISTE_PAS.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_parchemin_nexistepas);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_JOUEUR_DEJA_DS_PARTIE.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_deja_present);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_INSCRIPTIONS_FERMEES.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_inscriptions_fermees);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                }
                else
                {
                    // The transport or server exception is shown with a long toast; the erreur
                    // resource is used as a format pattern filled with the exception message.
                    String message = actCreerPartie.getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message, Toast.LENGTH_LONG);
                }

                // Reached with erreur true for every non-success outcome, so the dialog shown by
                // afficherBDAjoutAPartie is dismissed and the screen stays open.
                if (erreur)
                {
                    actCreerPartie.masquerBDChargement();
                }
            }
        });
    }

    /**
     * Joins a game in which the player controls several characters, one per slot up to
     * nbJoueursParEquipe of the game's type; each selection list must hold at least that many
     * entries or the get calls fail.
     */
    void rejoindrePartieUnContreUnEnBackground(
            InfosPartieARejoindre infosPartieARejoindre,
            InfosCreationPartie infosCreationPartie)
    {
        this.actCreerPartie.cbCreerPartieTab3Perso1.setEnable(false);

        this.actCreerPartie.afficherBDAjoutAPartie();

        // Maps each slot index, as a string key, to an object with the character id, its rules
        // array and its scroll array, both stored as JSON strings.
        JSONObject jsonIdsPersonnage = new JSONObject();
        boolean constructionJSONOk = true;

        // Collects every scroll actually used across all slots, so they can all be deducted
        // locally after a successful join.
        JSONArray jsonTousLesParchUtilises = new JSONArray();
        // The slot count comes from the game being joined, not from the creation settings.
        for (int indexJoueur = 0; indexJoueur < infosPartieARejoindre.getTypePartie().nbJoueursParEquipe; indexJoueur++)
        {
            int idPerso = infosCreationPartie.getListeIdsPersosSelectionnes().get(indexJoueur).getIntValue();

            int idRS = -1;
            // A special rule is read from the list only when the slot's character id equals 2; for
            // any other character the rule selection is ignored and idRS stays -1.
            if (infosCreationPartie.getListeIdsPersosSelectionnes().get(indexJoueur).getIntValue() == 2)
                idRS = infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(indexJoueur).getIntValue();

            JSONArray jsonReglesSpe = new JSONArray();
            if (idRS != -1)
                jsonReglesSpe.put(idRS);
            // Unlike the single-character join, the role is appended for every slot whatever the
            // game type.
            jsonReglesSpe.put(infosCreationPartie.getListeIdsRolesSelectionnes().get(indexJoueur).getIntValue());

            // -1 means no scroll for this slot: the slot gets an empty array "[]" and nothing is
            // added to the global list.
            int idParch = infosCreationPartie.getListeIdsParcheminsSelectionnes().get(indexJoueur).getIntValue();
            JSONArray jsonParch = new JSONArray();
            if (idParch != -1)
            {
                jsonTousLesParchUtilises.put(idParch);
                jsonParch.put(idParch);
            }

            JSONObject jsonDetailsPerso = new JSONObject();
            try
            {
                jsonDetailsPerso.put("id", idPerso);
                jsonDetailsPerso.put("RS", jsonReglesSpe.toString());
                jsonDetailsPerso.put("parch", jsonParch.toString());

                // Example with two slots, characters 2 and 5, rules 7 and 3, roles 1 and 4,
                // scrolls 9 and -1: the result is
                // {"0":{"id":2,"RS":"[7,1]","parch":"[9]"},"1":{"id":5,"RS":"[4]","parch":"[]"}}
                // and the used-scroll list is [9].
                jsonIdsPersonnage.put(String.valueOf(indexJoueur), jsonDetailsPerso);

            }
            catch (JSONException e)
            {
                // A failure is recorded to Crashlytics and the loop continues, but the flag blocks
                // the request entirely rather than sending a partial map.
                FirebaseCrashlytics.getInstance().recordException((new Exception("CreerPartieCloudFunctionsUtils::creerPartie1Contre1EnBackground() erreur" +
                        "construction jsonIdsPersonnage " + e.getMessage())));
                constructionJSONOk = false;
            }
        }

        // When construction failed, the else branch shows an error and hides the dialog without
        // contacting the server, and cbCreerPartieTab3Perso1 is left disabled.
        if (constructionJSONOk)
        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
            params.put("idPartie", infosPartieARejoindre.getObjectId());
            params.put("jsonIdsPersonnages", jsonIdsPersonnage.toString());
            // Flags the request as a multi-character join alongside the per-slot map.
            params.put("partieMultiPersonnages", true);
            params.put("versionCode", ((StickyApp)this.actCreerPartie.getApplication()).getVersionCode());

            // The callback mirrors the single-character join, but has no branch for
            // STICKY_PARTIE_ERREUR_INSCRIPTIONS_FERMEES, so that code ends on the no-message path
            // that only hides the dialog.
            ParseCloud.callFunctionInBackground("ajouterJoueurAPartieEnUnContreUn", params, new FunctionCallback<HashMap>()
            {
                @Override
                public void done(HashMap functionResults, ParseException e)
                {
                    CreerPartieCloudFunctionsUtils.this.actCreerPartie.cbCreerPartieTab3Perso1.setEnable(true);

                    boolean erreur = true;
                    if (e == null)
                    {
                        Integer codeErreur = (Integer) functionResults.get("error");
                        if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode())
                        {
                            erreur = false;

                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.act_liste_parties_en_ligne_confirm_ajout);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);

                            // Same success order as the single join: drop the game from the
                            // pending list, deduct every used scroll, then close the screen.
                            ProprietesGlobales.getInstance().retirerPartieNonDemarree(infosPartieARejoindre.getObjectId());
                            supprimerParcheminsJoueur(jsonTousLesParchUtilises);

                            CreerPartieCloudFunctionsUtils.this.actCreerPartie.finish();
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_NB_JOUEURS_MAX.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_nb_joueurs_max);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_INSCRIPTION_MAUVAIS_TYPE_DE_PARTIE.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_mauvais_type_partie);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_n_existe_pas);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_partie_inexistante);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_JOUEUR_NE_POSSEDE_PAS_PARCHEMIN.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_ne_possede_pas_parchemin);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.PARCHEMIN_ERREUR_PARCHEMIN_NEXISTE_PAS.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_parchemin_nexistepas);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_JOUEUR_DEJA_DS_PARTIE.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_deja_present);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                    }
                    else
                    {
                        String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.erreur);
                        message = String.format(message, e.getMessage());
                        StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message, Toast.LENGTH_LONG);
                    }

                    // Only failure outcomes hide the dialog; success already finished the
                    // activity.
                    if (erreur)
                    {
                        CreerPartieCloudFunctionsUtils.this.actCreerPartie.masquerBDChargement();
                    }
                }
            });
        }
        else
        {
            // Local failure path: the request was never sent, so only the dialog is hidden and a
            // long toast explains that the parameters could not be built.
            StickyApp.afficherMessageParToastOnUIThread(this.actCreerPartie, this.actCreerPartie.getResources().getString(R.string.act_creer_partie_erreur_construction_params_pour_rejoindre), Toast.LENGTH_LONG);
            this.actCreerPartie.masquerBDChargement();
        }
    }



    /**
     * Creates a new public game with a single character for the creator, reading index 0 of the
     * character, rule, role and scroll lists.
     */
    void creerPartieEnBackground(InfosCreationPartie infosCreationPartie)
    {
        this.actCreerPartie.cbCreerPartieTab3Perso1.setEnable(false);

        this.actCreerPartie.afficherBDchargementPartie();

        HashMap<String, Object> params = new HashMap<>();
        // The user-typed name goes through UserInputValidator.escapeUserInput before being sent.
        String nomPartie = UserInputValidator.escapeUserInput(infosCreationPartie.getNomPartie());
        params.put("nomPartie", nomPartie);
        // isPublic and typePartie are fixed values for every game created here, whatever the
        // settings.
        params.put("isPublic", true);
        params.put("nbJoueursMin", infosCreationPartie.getNbJoueursMin());
        params.put("nbJoueursMax", infosCreationPartie.getNbJoueursMax());
        params.put("idCreateurPartie", actCreerPartie.parseUser.getObjectId());
        params.put("typePartie", "quotidienne");

        params.put("idPersonnage", infosCreationPartie.getListeIdsPersosSelectionnes().get(0).getIntValue());
        params.put("dureeMaxDeJeu", infosCreationPartie.getDureeMaxTempsDeJeu());

        params.put("nbToursDeJeu", infosCreationPartie.getNbTours());
        // A random board sends the object respawn frequency and empty strings for the board and
        // the respawn list; a custom board sends its object id and respawn turns and omits
        // freqRepopObj.
        if (infosCreationPartie.getTypePlateau() == InfosCreationPartie.TypePlateau.Aleatoire)
        {
            params.put("freqRepopObj", infosCreationPartie.getFreqRepopObjet());
            params.put("plateauDeJeu", "");
            params.put("repopObj", "");
        }
        else
        {
            params.put("repopObj", infosCreationPartie.getInfosPlateauPerso().getToursRepopObjets());
            params.put("plateauDeJeu", infosCreationPartie.getInfosPlateauPerso().getObjectId());
        }

        params.put("obj1", infosCreationPartie.getIdObj1());
        params.put("obj2", infosCreationPartie.getIdObj2());

        // Effectively final, so the callback can use it directly to deduct the scroll after a
        // successful creation.
        int finalIdParchUtilise = infosCreationPartie.getListeIdsParcheminsSelectionnes().get(0).getIntValue();
        params.put("idParchemin", finalIdParchUtilise);

        JSONArray jsonReglesSpe = new JSONArray();
        // The rule is added only when one is selected (not -1) and the character id equals 2; for
        // example character 2 with rule 7 in a team game and role 3 gives "[7,3]", while character
        // 4 with rule 7 gives "[3]".
        if ((infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(0).getIntValue() != -1)
                && (infosCreationPartie.getListeIdsPersosSelectionnes().get(0).getIntValue() == 2))
            jsonReglesSpe.put(infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(0).getIntValue());
        if (!infosCreationPartie.getTypePartie().equals(InfosCreationPartie.TypePartie.ChacunPourSoi))
            jsonReglesSpe.put(infosCreationPartie.getListeIdsRolesSelectionnes().get(0).getIntValue());

        params.put("jsonRegSpe", jsonReglesSpe.toString());

        // Team size of the chosen game type, so the server knows how many players make up a team.
        params.put("nbJoueursEquipe", infosCreationPartie.getTypePartie().nbJoueursParEquipe);

        params.put("versionCode", ((StickyApp)actCreerPartie.getApplication()).getVersionCode());

        ParseCloud.callFunctionInBackground("creerPartie", params, new FunctionCallback<HashMap>()
        {
            @Override
            public void done(HashMap functionResults, ParseException e)
            {
                actCreerPartie.cbCreerPartieTab3Perso1.setEnable(true);

                boolean erreur = true;
                if (e == null)
                {
                    // The reply carries both an "error" code and a "result" map; the map is read
                    // only in the NO_ERROR branch.
                    Integer codeErreur = (Integer) functionResults.get("error");
                    HashMap result = (HashMap) functionResults.get("result");
                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode())
                    {
                        // Even with NO_ERROR the server can report that no game was created; the
                        // scroll is deducted and the screen closed only when partieCreee is true.
                        boolean partieCreee = (boolean) result.get("partieCreee");
                        erreur = false;
                        if (partieCreee)
                        {
                            String message = actCreerPartie.getResources().getString(R.string.creation_partie_ok);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                            // The scroll is deducted locally only once the server confirms the
                            // game exists.
                            supprimerParcheminJoueur(finalIdParchUtilise);
                            CreerPartieCloudFunctionsUtils.this.actCreerPartie.finish();
                        }
                        else
                        {
                            String message = actCreerPartie.getResources().getString(R.string.creation_partie_ko);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_JOUEUR_NE_POSSEDE_PAS_PARCHEMIN.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_ne_possede_pas_parchemin);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.PARCHEMIN_ERREUR_PARCHEMIN_NEXISTE_PAS.getErrorCode())
                    {
                        String message = actCreerPartie.getResources().getString(R.string.parse_erreur_parchemin_nexistepas);
                        StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_TOUR_DE_JEU_JOUEUR_PAS_ASSEZ_RAPIDE.getErrorCode())
                    {
                        String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_pas_assez_rapide);
                        StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS.getErrorCode())
                    {
                        String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_n_existe_pas);
                        StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PLATEAU_PERSO_NEXSITE_PAS.getErrorCode())
                    {
                        String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_plateau_perso_nexiste_pas);
                        StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_INFOS_DE_CREATION_INCORRECTES.getErrorCode())
                    {
                        String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_partie_infos_creation_incorrectes);
                        StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.ERREUR_INDETERMINEE.getErrorCode())
                    {
                        String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_indeterminee);
                        StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode())
                    {
                        String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                        StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                    }
                }
                else
                {
                    String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(actCreerPartie, message, Toast.LENGTH_LONG);
                }

                // Dismisses the dialog from afficherBDchargementPartie on every failure outcome,
                // including unmatched codes that show no message.
                if (erreur)
                    CreerPartieCloudFunctionsUtils.this.actCreerPartie.masquerBDChargement();
            }
        });
    }



    /**
     * Creates a game in which the creator controls one character per slot, up to
     * nbJoueursParEquipe of the chosen type; the per-slot JSON is built exactly as in the
     * multi-character join.
     */
    void creerPartie1Contre1EnBackground(InfosCreationPartie infosCreationPartie)
    {
        this.actCreerPartie.cbCreerPartieTab3Perso1.setEnable(false);

        this.actCreerPartie.afficherBDchargementPartie();

        JSONObject jsonIdsPersonnage = new JSONObject();
        boolean constructionJSONOk = true;

        JSONArray jsonTousParchsUtilises = new JSONArray();

        // Here the slot count comes from the creation settings, since no existing game is
        // involved.
        for (int indexJoueur = 0; indexJoueur < infosCreationPartie.getTypePartie().nbJoueursParEquipe; indexJoueur++)
        {
            int idPerso = infosCreationPartie.getListeIdsPersosSelectionnes().get(indexJoueur).getIntValue();

            int idRS = -1;
            if (infosCreationPartie.getListeIdsPersosSelectionnes().get(indexJoueur).getIntValue() == 2)
                idRS = infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(indexJoueur).getIntValue();

            JSONArray jsonReglesSpe = new JSONArray();
            if (idRS != -1)
                jsonReglesSpe.put(idRS);
            jsonReglesSpe.put(infosCreationPartie.getListeIdsRolesSelectionnes().get(indexJoueur).getIntValue());

            int idParch = infosCreationPartie.getListeIdsParcheminsSelectionnes().get(indexJoueur).getIntValue();
            JSONArray jsonParch = new JSONArray();
            if (idParch != -1)
            {
                jsonTousParchsUtilises.put(idParch);
                jsonParch.put(idParch);
            }

            JSONObject jsonDetailsPerso = new JSONObject();
            try
            {
                jsonDetailsPerso.put("id", idPerso);
                jsonDetailsPerso.put("RS", jsonReglesSpe.toString());
                jsonDetailsPerso.put("parch", jsonParch.toString());

                jsonIdsPersonnage.put(String.valueOf(indexJoueur), jsonDetailsPerso);

            }
            catch (JSONException e)
            {
                FirebaseCrashlytics.getInstance().recordException((new Exception("CreerPartieCloudFunctionsUtils::creerPartie1Contre1EnBackground() erreur" +
                        "construction jsonIdsPersonnage " + e.getMessage())));
                constructionJSONOk = false;
            }
        }

        // The request is sent only if every slot serialised; otherwise the else branch reports the
        // failure locally and hides the dialog.
        if (constructionJSONOk)
        {
            HashMap<String, Object> params = new HashMap<>();
            String nomPartie = UserInputValidator.escapeUserInput(infosCreationPartie.getNomPartie());
            params.put("nomPartie", nomPartie);
            params.put("isPublic", true);
            params.put("idCreateurPartie", actCreerPartie.parseUser.getObjectId());
            params.put("typePartie", "quotidienne");
            params.put("dureeMaxDeJeu", infosCreationPartie.getDureeMaxTempsDeJeu());

            // Same board handling as the single-character creation: a random board sends the
            // frequency with empty board and respawn values, a custom one sends its own id and
            // respawn turns.
            if (infosCreationPartie.getTypePlateau() == InfosCreationPartie.TypePlateau.Aleatoire)
            {
                params.put("freqRepopObj", infosCreationPartie.getFreqRepopObjet());
                params.put("plateauDeJeu", "");
                params.put("repopObj", "");
            }
            else
            {
                params.put("repopObj", infosCreationPartie.getInfosPlateauPerso().getToursRepopObjets());
                params.put("plateauDeJeu", infosCreationPartie.getInfosPlateauPerso().getObjectId());
            }

            params.put("obj1", infosCreationPartie.getIdObj1());
            params.put("obj2", infosCreationPartie.getIdObj2());

            params.put("nbJoueursEquipe", infosCreationPartie.getTypePartie().nbJoueursParEquipe);
            // Replaces the single idPersonnage, jsonRegSpe and idParchemin parameters of the
            // single-character creation with the per-slot map.
            params.put("jsonIdsPersonnages", jsonIdsPersonnage.toString());

            params.put("nbJoueursMin", infosCreationPartie.getNbJoueursMin());
            params.put("nbJoueursMax", infosCreationPartie.getNbJoueursMax());

            params.put("versionCode", ((StickyApp)this.actCreerPartie.getApplication()).getVersionCode());

            ParseCloud.callFunctionInBackground("creerPartieUnContreUn", params, new FunctionCallback<HashMap>()
            {
                @Override
                public void done(HashMap functionResults, ParseException e)
                {
                    CreerPartieCloudFunctionsUtils.this.actCreerPartie.cbCreerPartieTab3Perso1.setEnable(true);

                    boolean erreur = true;
                    if (e == null)
                    {
                        Integer codeErreur = (Integer) functionResults.get("error");
                        HashMap result = (HashMap) functionResults.get("result");
                        if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode())
                        {
                            boolean partieCreee = (boolean) result.get("partieCreee");
                            erreur = false;
                            if (partieCreee)
                            {
                                String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.creation_partie_ok);
                                StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                                // Every scroll collected during the loop is deducted, one
                                // decrement per occurrence.
                                supprimerParcheminsJoueur(jsonTousParchsUtilises);
                                CreerPartieCloudFunctionsUtils.this.actCreerPartie.finish();
                            }
                            else
                            {
                                String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.creation_partie_ko);
                                StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                            }
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_JOUEUR_NE_POSSEDE_PAS_PARCHEMIN.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_ne_possede_pas_parchemin);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.PARCHEMIN_ERREUR_PARCHEMIN_NEXISTE_PAS.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_parchemin_nexistepas);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_TOUR_DE_JEU_JOUEUR_PAS_ASSEZ_RAPIDE.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_pas_assez_rapide);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_joueur_n_existe_pas);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_INFOS_DE_CREATION_INCORRECTES.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_partie_infos_creation_incorrectes);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PLATEAU_PERSO_NEXSITE_PAS.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_plateau_perso_nexiste_pas);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.ERREUR_INDETERMINEE.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                        else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode())
                        {
                            String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.parse_erreur_common_app_pas_a_jour);
                            StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message);
                        }
                    }
                    else
                    {
                        String message = CreerPartieCloudFunctionsUtils.this.actCreerPartie.getResources().getString(R.string.erreur);
                        message = String.format(message, e.getMessage());
                        StickyApp.afficherMessageParToastOnUIThread(CreerPartieCloudFunctionsUtils.this.actCreerPartie, message, Toast.LENGTH_LONG);
                    }

                    if (erreur)
                    {
                        CreerPartieCloudFunctionsUtils.this.actCreerPartie.masquerBDChargement();
                    }
                }
            });
        }
        else
        {
            // Uses its own error message resource, distinct from the one used for the
            // multi-character join.
            StickyApp.afficherMessageParToastOnUIThread(this.actCreerPartie, this.actCreerPartie.getResources().getString(R.string.act_creer_partie_erreur_construction_params), Toast.LENGTH_LONG);
            this.actCreerPartie.masquerBDChargement();
        }
    }

    /**
     * Deducts one copy of a scroll from the player's locally stored inventory, a JSON object
     * mapping scroll id strings to counts; -1 means no scroll was used and leaves the inventory
     * untouched.
     */
    private void supprimerParcheminJoueur(int idParchemin)
    {
        if (idParchemin != -1)
        {
            JSONObject jsonParchemins = InfosJoueur.getJSONParcheminsPossedes(
                    actCreerPartie.parseUser.getObjectId());

            // An empty inventory skips the decrement but is still written back below.
            if (jsonParchemins != null && jsonParchemins.length() > 0)
            {
                try
                {
                    // getInt throws JSONException when the player has no entry for this id; that
                    // is recorded and the inventory is written back unchanged.
                    int nbPossede = jsonParchemins.getInt(String.valueOf(idParchemin));
                    if (nbPossede > 1)
                    {
                        // Example: {"9":3} becomes {"9":2}; a count of 1 instead removes the key,
                        // so a count of 0 is never stored.
                        jsonParchemins.put(String.valueOf(idParchemin), nbPossede - 1);
                    }
                    else
                    {
                        jsonParchemins.remove(String.valueOf(idParchemin));
                    }
                }
                catch (JSONException ex)
                {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            // Writes the inventory back whenever it could be read, even when nothing was changed.
            if (jsonParchemins != null)
            {
                InfosJoueur.majParcheminsPossede(actCreerPartie.parseUser.getObjectId(),
                        jsonParchemins.toString());
            }
        }
    }

    /**
     * Deducts one copy per id in the array from the local inventory and writes it back once; an
     * empty array reads and writes nothing.
     */
    private void supprimerParcheminsJoueur(JSONArray jsonParch)
    {
        if (jsonParch.length() > 0)
        {
            JSONObject jsonParchemins = InfosJoueur.getJSONParcheminsPossedes(
                    actCreerPartie.parseUser.getObjectId());
            // Without a stored inventory there is nothing to deduct, so the method returns without
            // writing.
            if (jsonParchemins == null)
            {
                return;
            }
            // Each id is handled independently: a missing entry throws, is recorded, and the loop
            // moves on. With duplicates, [9,9] on {"9":2} decrements to 1 and then removes the
            // key; on {"9":1} the first pass removes it and the second throws and is recorded.
            for (int i = 0; i < jsonParch.length(); i++)
            {
                try
                {
                    int idParch = jsonParch.getInt(i);
                    int nbPossede = jsonParchemins.getInt(String.valueOf(idParch));
                    if (nbPossede > 1)
                    {
                        jsonParchemins.put(String.valueOf(idParch), nbPossede - 1);
                    }
                    else
                    {
                        jsonParchemins.remove(String.valueOf(idParch));
                    }

                }
                catch (JSONException ex)
                {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
            // A single write after the loop stores all deductions together, including after some
            // ids failed.
            InfosJoueur.majParcheminsPossede(actCreerPartie.parseUser.getObjectId(),
                    jsonParchemins.toString());
        }
    }
}
