/*
 * Publishes the player's choices in the action-choice panel as cloud interactions for an online
 * game, and handles what comes back. Each poster method first records the pending choice and
 * interaction kind. It then builds the JSON payload by hand and wraps it in a CloudInteraction
 * with the online game id and the player's object id, which goes to the inherited
 * posterCloudInteraction. The broadcast callback reads that same pending state to notify the panel
 * of success or failure, then clears the choice. At initialisation,
 * verifierEtCorrigerCIEnIncoherence checks for an incoherent interaction and then restores panel
 * state for type 1, replays it for type 2, or checks that it belongs to the selector behind the
 * preselected button.
 */
package com.alvabex.fantasyracing.moteurgraphique.choixaction;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction.ChoixActionDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction.ChoixActionInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.gestionincoherences.GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.JsonString;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation.ChoixActionDisponibles;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation.ChoixActionInteractionsDistante;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation.ChoixActionInteractionsDistante.ClicPourValidationAction;
import static com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation.ChoixActionInteractionsDistante.ClicSurActionDeDelegation;
import static com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation.ChoixActionInteractionsDistante.ClicSurActionNeRienFaire;

public class AfficheurChoixActionCloudManager extends InteractionCloudManager {

    /**
     * Tag passed to each StickyApp.logLocalEtFirebase call in the incoherence check.
     */
    private static final String LOG_TAG = AfficheurChoixActionCloudManager.class.getSimpleName();

    /**
     * Choice being published; each poster method sets it before posting, and the broadcast
     * callback reads it to tell the panel which choice succeeded or failed, then resets it to
     * null. Type 1 recovery also rewrites it.
     */
    ChoixActionCloudInformation.ChoixActionDisponibles choixActionEnPublication;
    /**
     * Kind of remote interaction awaited; it drives the switch in the broadcast callback and the
     * name returned by getNomInteractionEnAttenteDePublication. It keeps its last value between
     * publications and is never cleared here.
     */
    ChoixActionCloudInformation.ChoixActionInteractionsDistante interactionEnAttenteDePublication;

    /**
     * Panel owning this manager; it supplies the engine version, game id, player object id,
     * selected object and case, and receives every outcome callback.
     */
    AfficheurChoixAction afficheurChoixAction;

    /**
     * The superclass is given the panel's graphic engine, so the panel must already expose one
     * when this manager is built.
     */
    public AfficheurChoixActionCloudManager(AfficheurChoixAction afficheurChoixAction){
        super(afficheurChoixAction.getMoteurGraphique());

        this.afficheurChoixAction = afficheurChoixAction;
    }

    /**
     * Posts the first click on an action button. Example: NeRienFaire gives interaction
     * ClicSurActionNeRienFaire and payload {"K":"N"}, K being the click-on-action key and N the
     * action's JSON name for the current engine version.
     */
    void posterInteractionClicSurAction(ChoixActionDisponibles choixAction){

        // Stored before posting so the broadcast callback knows which choice to report.
        choixActionEnPublication = choixAction;

        //Préparer données
        String donneesAssocieesAuClic = ecrireJsonClicSurAction(choixAction);
        JsonString jsonDonneesAssociees = new JsonString();
        // The helper returns only a key/value pair, so the outer braces are added here to make a
        // full JSON object.
        jsonDonneesAssociees.setJson("{"+donneesAssocieesAuClic+"}");

        //Préparer interaction
        switch (choixAction){
            case NeRienFaire:
                interactionEnAttenteDePublication = ClicSurActionNeRienFaire;
                break;
            case Mouvement:
            case Piece:
            case Objet:
                interactionEnAttenteDePublication = ClicSurActionDeDelegation;
                break;
            default:
                break;
        }

        //Rendre rapidement compte de qui est en attente de quoi..
        this.jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu());

        //Envoyer
        CloudInteraction cloudInteraction = new CloudInteraction(
                afficheurChoixAction.getMoteurGraphique().getIdPartieCouranteEnLigne(),
                afficheurChoixAction.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(),
                interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu()),
                jsonDonneesAssociees
        );
        // Sent only after both pending fields are filled, since the broadcast callback reads them.
        posterCloudInteraction(cloudInteraction);

    }

    /**
     * Posts the validation of a choice without owner data; passing null and 0 means the payload's
     * object part depends solely on the panel's objetEnPublication.
     */
    void posterInteractionClicPourValidationAction(ChoixActionDisponibles choixAction, boolean estUneInteractionAutomatique){

        // Set first, as in the click path, so the callback can report this choice.
        choixActionEnPublication = choixAction;

        //Préparer données
        String donneesAssocieesAuClic = ecrireJsonClicPourValidactionAction(choixAction, null, 0);
        JsonString jsonDonneesAssociees = new JsonString();
        jsonDonneesAssociees.setJson("{"+donneesAssocieesAuClic+"}");

        //Préparer l'interaction
        interactionEnAttenteDePublication = ClicPourValidationAction;

        //Rendre rapidement compte de qui est en attente de quoi..
        this.jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu());

        //Envoyer
        CloudInteraction cloudInteraction = new CloudInteraction(
                afficheurChoixAction.getMoteurGraphique().getIdPartieCouranteEnLigne(),
                afficheurChoixAction.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(),
                interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu()),
                jsonDonneesAssociees
        );

        // Marks whether the validation was generated automatically rather than clicked; it must be
        // set before the interaction is posted.
        cloudInteraction.setEstUneInteractionAutomatique(estUneInteractionAutomatique);

        posterCloudInteraction(cloudInteraction);

    }


    /**
     * Validation for the object action: the choice is forced to Objet, and the owner's object id
     * and character index go into the payload, though they are written only when the panel has an
     * objetEnPublication.
     */
    void posterInteractionClicPourValidationActionObjet(String objIdProprietaire, int indexPersonnageProprietaire,
                                                        boolean estUneInteractionAutomatique){

        // Written to the field first because the payload builder below is given this same value.
        choixActionEnPublication = ChoixActionDisponibles.Objet;

        //Préparer données
        String donneesAssocieesAuClic = ecrireJsonClicPourValidactionAction(choixActionEnPublication, objIdProprietaire, indexPersonnageProprietaire);
        JsonString jsonDonneesAssociees = new JsonString();
        jsonDonneesAssociees.setJson("{"+donneesAssocieesAuClic+"}");

        //Préparer l'interaction
        interactionEnAttenteDePublication = ClicPourValidationAction;

        //Rendre rapidement compte de qui est en attente de quoi..
        this.jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu());

        //Envoyer
        CloudInteraction cloudInteraction = new CloudInteraction(
                afficheurChoixAction.getMoteurGraphique().getIdPartieCouranteEnLigne(),
                afficheurChoixAction.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(),
                interactionEnAttenteDePublication.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu()),
                jsonDonneesAssociees
        );

        cloudInteraction.setEstUneInteractionAutomatique(estUneInteractionAutomatique);

        posterCloudInteraction(cloudInteraction);

    }


    /**
     * Builds "K":"N" without braces, the caller adds them. Values are concatenated as they are, so
     * keys and names must not contain quotes.
     */
    private String ecrireJsonClicSurAction(ChoixActionDisponibles choixAction){

        return "\"" + ChoixActionCloudInformation.getJsonKeyClicSurAction(afficheurChoixAction.getVersionMoteurDeJeu()) + "\":"
                + "\"" + choixAction.getJsonNomAction(afficheurChoixAction.getVersionMoteurDeJeu()) + "\"";
    }


    /**
     * Builds a nested entry under the validation key. With no object and a case at (3,5) it gives
     * "V":{"K":"N","O":"null","C":"3,5"}; with an object it gives
     * "V":{"K":"N","O":"objKey","idProp":"id","indexPers":"2","C":"null"}. Every value, index and
     * coordinates included, is a JSON string.
     */
    private String ecrireJsonClicPourValidactionAction(ChoixActionDisponibles choixAction, String objIdProprietaire, int indexPersonnageProprietaire){

        StringBuilder jsonBuilder = new StringBuilder();

        //assembler avec objet json
        jsonBuilder.append("\"");
        // Outer key is the validation interaction's data key, so all fields nest under it.
        jsonBuilder.append(ChoixActionInteractionsDistante.ClicPourValidationAction.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":{");
        jsonBuilder.append("\"");
        // Inner keys come from ChoixActionCloudInformation for the panel's engine version, like
        // the click payload.
        jsonBuilder.append(ChoixActionCloudInformation.getJsonKeyClicSurAction(afficheurChoixAction.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":");
        jsonBuilder.append("\"");
        jsonBuilder.append(choixAction.getJsonNomAction(afficheurChoixAction.getVersionMoteurDeJeu()));
        jsonBuilder.append("\",");
        jsonBuilder.append("\"");
        jsonBuilder.append(ChoixActionCloudInformation.getJsonKeyObjetPreselectionne(afficheurChoixAction.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        // The object part follows the panel's objetEnPublication, not objIdProprietaire. A missing
        // object is written as the quoted text "null", not as JSON null.
        if(afficheurChoixAction.objetEnPublication == null){
            jsonBuilder.append("null\",\"");
        } else {
            jsonBuilder.append(afficheurChoixAction.objetEnPublication.getJsonDataKey()).append("\",\"");
            // idProp and indexPers are literal keys, not looked up by engine version.
            jsonBuilder.append("idProp");
            jsonBuilder.append("\":\"");
            jsonBuilder.append(objIdProprietaire);
            jsonBuilder.append("\",\"");
            jsonBuilder.append("indexPers");
            jsonBuilder.append("\":\"");
            jsonBuilder.append(indexPersonnageProprietaire);
            // Each object field ends with a comma and opening quote, so the case key can follow
            // directly.
            jsonBuilder.append("\",\"");
        }
        // The case key is always written, and its value closes the inner object.
        jsonBuilder.append(ChoixActionCloudInformation.getJsonKeyCasePreselectionnee(afficheurChoixAction.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        CaseSelectionnableInformations casePreselectionnee = afficheurChoixAction.caseSelectionnee;
        if(casePreselectionnee == null){
            jsonBuilder.append("null\"");
        } else {
            // Coordinates are joined into one string as "x,y", e.g. x=3, y=5 gives "3,5".
            jsonBuilder.append(casePreselectionnee.getCoordonneesCase().getX()).append(",").append(casePreselectionnee.getCoordonneesCase().getY()).append("\"");
        }
        // Closes only the inner object; the outer braces come from the caller.
        jsonBuilder.append("}");

        return jsonBuilder.toString();


    }


    /**
     * Delegates to the shared decoder with the panel's engine version; JSONException is left to
     * the caller.
     */
    public ChoixActionInfosDecodeesJson decoderJsonClicSurAction(JSONObject obj) throws JSONException {

        return ChoixActionDecodeurJson.decoderJsonClicSurAction(obj, afficheurChoixAction.getVersionMoteurDeJeu());

    }


    /**
     * Same delegation for a validation payload; callers pass the whole parsed payload object.
     */
    public ChoixActionInfosDecodeesJson decoderJsonClicPourValidationAction(JSONObject objPourValidationAction) throws JSONException {

        return ChoixActionDecodeurJson.decoderJsonClicPourValidationAction(
                objPourValidationAction,
                afficheurChoixAction.getVersionMoteurDeJeu()
        );

    }


    /*************************************************************************
     * MÉTHODES ISSUES DE HÉRITAGE
     *************************************************************************/


    @Override
    protected void surResolutionIncoherence(TypeIncoherence typeIncoherenceResolue) {
    }

    /**
     * Returns the enum constant's name, not its version-dependent JSON key. It needs an
     * interaction to have been posted or restored first, as the field starts null.
     */
    @Override
    protected String getNomInteractionEnAttenteDePublication() {
        return interactionEnAttenteDePublication.name();
    }

    /**
     * Handles the outcome of a posting started by a poster method; the branch is chosen from the
     * locally pending interaction kind.
     */
    @Override
    protected void surReceptionBroadcastPublicationInteraction(String interactionName, long interactionId, boolean publiee, String objectIdInteractionPostee) {

        // interactionEnAttenteDePublication must be set here, since switching on a null enum
        // throws NullPointerException.
        switch (interactionEnAttenteDePublication){

            case ClicSurActionNeRienFaire:
            case ClicSurActionDeDelegation:
                // On success the posted object id goes to majAEteJoueeCloudInteraction before the
                // panel moves on; on failure the panel gets back the choice it tried to publish.
                if(publiee) {
                    majAEteJoueeCloudInteraction(objectIdInteractionPostee);
                    afficheurChoixAction.interactionClicSurActionPostee();
                } else {
                    afficheurChoixAction.surErreurDePublication(choixActionEnPublication);
                }
                break;
            case ClicPourValidationAction:
                if(publiee) {
                    // A published validation is instead passed to
                    // preparerCloudInteractionPourSauvegarde with the graphic engine, then the
                    // panel learns which choice was validated.
                    preparerCloudInteractionPourSauvegarde(afficheurChoixAction.getMoteurGraphique(), objectIdInteractionPostee);
                    afficheurChoixAction.interactionClicPourValidationActionPostee(choixActionEnPublication);
                } else {
                    afficheurChoixAction.surErreurDePublication(choixActionEnPublication);
                }
                break;

        }
        // Cleared whatever the branch, so a later broadcast without a new post reports null to the
        // panel.
        choixActionEnPublication = null;

    }


    /**
     * Called with the graphic engine at initialisation. It returns true when there is no
     * incoherence or a type 2 click on an action was replayed. It returns false after a type 1
     * recovery, after a type 2 validation replay, or when the interaction belongs to the right
     * selector. It throws RuntimeException for a foreign interaction or an unparsable type 2
     * payload.
     */
    @Override
    protected boolean verifierEtCorrigerCIEnIncoherence(MoteurGraphique plateauDeJeu) {

        boolean interacteurPret = false;

        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "AfficheurChoixAction : init, verif des incohérences");

        // Only Aucune, Type1 and Type2 are tested below; Aucune goes straight to returning true.
        TypeIncoherence incoherence = verifierCoherenceInteractions();

        if(incoherence != TypeIncoherence.Aucune) {

            CloudInteraction interactionEnIncoherence = recupererCIEnIncoherence();
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "CI en incohérence : " + interactionEnIncoherence.getNomInteraction());

            // Gives null when the name is none of this panel's interaction keys for the engine
            // version, which sends control to the selector check further down.
            ChoixActionInteractionsDistante interactionChoixAction = ChoixActionInteractionsDistante.estUneInteractionChoixAction(
                    interactionEnIncoherence.getNomInteraction(),
                    afficheurChoixAction.getVersionMoteurDeJeu()
            );

            if (interactionChoixAction != null) {
                //forcer dans l'attente de cette interaction
                if (incoherence == TypeIncoherence.Type1) {

                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "incohérence type 1, lct procédure résolution...");

                    // Forces the pending interaction so the broadcast that follows recovery takes
                    // the matching branch of the callback.
                    interactionEnAttenteDePublication = interactionChoixAction;

                    //procédure de résolution : décoder la CI en incohérence, restaurer l'état de l'afficheur
                    //correspondant (bouton appuyé, action, objet, case) puis lancer la résolution
                    try {
                        // Parsed once for all three kinds; the do-nothing branch does not use it.
                        JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());

                        // The kind is found by comparing the stored name with each key for the
                        // current engine version. Button indexes used throughout: 4 do nothing, 3
                        // movement, 2 piece, 1 object.
                        if (interactionEnIncoherence.getNomInteraction().equals(ClicSurActionNeRienFaire.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu()))) {

                            //Aucune donnée à reappliquer, juste maj ce qui concerne le ui
                            afficheurChoixAction.partieEnLigne_indexBoutonAppuye = 4;
                            choixActionEnPublication = ChoixActionDisponibles.NeRienFaire;

                        } else if (interactionEnIncoherence.getNomInteraction().equals(ClicSurActionDeDelegation.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu()))) {

                            //Décoder l'interaction voir l'action et remplir les variables utiles
                            ChoixActionInfosDecodeesJson infosDecodeesJson = decoderJsonClicSurAction(obj);

                            // Only the decoded action matters here; a decoded NeRienFaire matches
                            // no case and leaves index and choice unchanged.
                            switch (infosDecodeesJson.getActionDecodee()) {

                                case Mouvement:
                                    afficheurChoixAction.partieEnLigne_indexBoutonAppuye = 3;
                                    choixActionEnPublication = ChoixActionDisponibles.Mouvement;
                                    break;
                                case Piece:
                                    afficheurChoixAction.partieEnLigne_indexBoutonAppuye = 2;
                                    choixActionEnPublication = ChoixActionDisponibles.Piece;
                                    break;
                                case Objet:
                                    afficheurChoixAction.partieEnLigne_indexBoutonAppuye = 1;
                                    choixActionEnPublication = ChoixActionDisponibles.Objet;
                                    break;

                            }

                        } else if (interactionEnIncoherence.getNomInteraction().equals(ClicPourValidationAction.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu()))) {

                            // A validation restores the choice and its selection, but not the
                            // pressed button index.
                            ChoixActionInfosDecodeesJson infosDecodeesJson = decoderJsonClicPourValidationAction(obj);

                            switch (infosDecodeesJson.getActionDecodee()) {

                                // Nothing else is restored for do nothing; caseSelectionnee and
                                // objetEnPublication keep their current values.
                                case NeRienFaire:
                                    choixActionEnPublication = ChoixActionDisponibles.NeRienFaire;
                                    break;
                                case Mouvement:
                                case Piece:

                                    List<CaseSelectionnableInformations> listeCaseSelectionnable = null;

                                    // Piece looks cases up through the passive-object id list and
                                    // Mouvement through the movement id list, both from the
                                    // panel's choixPourAction.
                                    if(infosDecodeesJson.getActionDecodee().equals(ChoixActionDisponibles.Piece)){
                                        choixActionEnPublication = ChoixActionDisponibles.Piece;
                                        listeCaseSelectionnable =
                                                CaseSelectionnableInformations.getBox().get(afficheurChoixAction.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif);
                                    } else {
                                        choixActionEnPublication = ChoixActionDisponibles.Mouvement;
                                        listeCaseSelectionnable =
                                                CaseSelectionnableInformations.getBox().get(afficheurChoixAction.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement);
                                    }

                                    CaseSelectionnableInformations caseSelectionnableInformations = null;

                                    // The first case whose coordinates equal the decoded ones
                                    // wins; if none matches, caseSelectionnee becomes null.
                                    for(CaseSelectionnableInformations caseSelectionnable : listeCaseSelectionnable){
                                        if(caseSelectionnable.getCoordonneesCase().equals(infosDecodeesJson.getCaseSelectionnee())){
                                            caseSelectionnableInformations = caseSelectionnable;
                                            break;
                                        }
                                    }

                                    afficheurChoixAction.caseSelectionnee = caseSelectionnableInformations;

                                    break;

                                case Objet:
                                    // The decoded object replaces the panel's objetEnPublication;
                                    // no case is restored for this action.
                                    afficheurChoixAction.objetEnPublication = infosDecodeesJson.getObjetSelectionne();
                                    choixActionEnPublication = ChoixActionDisponibles.Objet;
                                    break;

                            }

                        }

                        // Reached for any stored name once parsing and decoding succeed; a
                        // JSONException skips it and is only printed, and the method then returns
                        // false.
                        lancerResolutionIncoherenceType1();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (incoherence == TypeIncoherence.Type2) {

                    //rejouer l'interaction recue sur interaction locale actuelle
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ", "incohérence type 2, on joue l'interaction");

                    // Type 2 replays the stored interaction onto the current local one; both click
                    // kinds share one path because the action is read from the payload.
                    if (interactionEnIncoherence.getNomInteraction().equals(ClicSurActionNeRienFaire.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu()))
                            || (interactionEnIncoherence.getNomInteraction().equals(ClicSurActionDeDelegation.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu())))) {

                        try {
                            JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());

                            ChoixActionInfosDecodeesJson infosDecodeesJson = decoderJsonClicSurAction(obj);

                            // Sets only the pressed button index, with the same mapping as in type
                            // 1, before the panel is notified.
                            switch (infosDecodeesJson.getActionDecodee()) {

                                case NeRienFaire:
                                    afficheurChoixAction.partieEnLigne_indexBoutonAppuye = 4;
                                    break;

                                case Mouvement:
                                    afficheurChoixAction.partieEnLigne_indexBoutonAppuye = 3;
                                    break;

                                case Piece:
                                    afficheurChoixAction.partieEnLigne_indexBoutonAppuye = 2;
                                    break;
                                case Objet:
                                    afficheurChoixAction.partieEnLigne_indexBoutonAppuye = 1;
                                    break;

                            }

                            //déclencher UI
                            afficheurChoixAction.interactionClicSurActionPostee();

                            //mettre à jour ci de sauvegarde
                            interactionEnIncoherence.setaEteJouee();
                            // The interaction is marked with setaEteJouee and stored back through
                            // CloudInteraction.getBox() before the panel is reported ready.
                            CloudInteraction.getBox().put(interactionEnIncoherence);

                            // Only the click path reports ready; the validation path below leaves
                            // the result false.
                            interacteurPret = true;

                        } catch (JSONException e) {
                            throw new RuntimeException("AfficheurChoixAction : erreur rejeu CI locale incoherente type 2 : " + e.getMessage());
                        }

                    } else if (interactionEnIncoherence.getNomInteraction().equals(ClicPourValidationAction.getJsonDataKey(afficheurChoixAction.getVersionMoteurDeJeu()))) {

                        try {
                            //passer la CI en sauvegarde
                            interactionEnIncoherence.setaEteJouee();
                            // The validation is marked and handed to the graphic engine for saving
                            // before its payload is decoded, so a parse error throws after that
                            // hand-off.
                            plateauDeJeu.mettreCloudInteractionEnSauvegarde(interactionEnIncoherence);

                           JSONObject obj = new JSONObject(interactionEnIncoherence.getJsonDonneesAssociees().getJson());

                           ChoixActionInfosDecodeesJson infosDecodeesJson = decoderJsonClicPourValidationAction(obj);

                           // This local variable shadows the field, which keeps whatever value it
                           // had.
                           ChoixActionDisponibles choixActionEnPublication = null;

                           // Maps the decoded action onto the same constant; the default case
                           // leaves null, which is then passed to the panel.
                           switch (infosDecodeesJson.getActionDecodee()) {

                               case NeRienFaire:
                                   choixActionEnPublication = ChoixActionDisponibles.NeRienFaire;
                                   break;
                               case Mouvement:
                                   choixActionEnPublication = ChoixActionDisponibles.Mouvement;
                                   break;
                               case Piece:
                                   choixActionEnPublication = ChoixActionDisponibles.Piece;
                                   break;
                               case Objet:
                                   choixActionEnPublication = ChoixActionDisponibles.Objet;
                                   break;
                               default:
                                   break;

                            }

                            //déclencher l'UI en post
                            afficheurChoixAction.interactionClicPourValidationActionPostee(choixActionEnPublication);

                        } catch (JSONException e) {
                            throw new RuntimeException("AfficheurChoixAction : erreur rejeu CI locale incoherente type 2 : " + e.getMessage());
                        }
                    }

                }
            } else {
                //l'interaction recupérée ne concerne pas l'afficheur des choix action : elle doit alors concerner
                //le sélectionneur correspondant au bouton présélectionné, sinon exception

                boolean exception = false;

                // Buttons 3 and 2 lead to the case selector and button 1 to the object selector.
                // Any other preselected button means the interaction cannot belong here.
                if (afficheurChoixAction.indexBoutonActuellementPreselectionne == 3 || afficheurChoixAction.indexBoutonActuellementPreselectionne == 2) {
                    SelectionneurCasesInteractionsDistante interactionSelectionneurCases = SelectionneurCasesInteractionsDistante.estUneInteractionSelectionneurCases(
                            interactionEnIncoherence.getNomInteraction(),
                            afficheurChoixAction.getVersionMoteurDeJeu()
                    );

                    // Null means the name is not a case-selector key for this engine version.
                    if (interactionSelectionneurCases == null) {
                        exception = true;
                    }
                } else if (afficheurChoixAction.indexBoutonActuellementPreselectionne == 1) {
                    SelectionneurObjetInteractionsDistante interactionSelectionneurObjet = SelectionneurObjetInteractionsDistante.estUneInteractionChoixObjet(
                            interactionEnIncoherence.getNomInteraction(),
                            afficheurChoixAction.getVersionMoteurDeJeu()
                    );

                    // Same test against object-selector keys.
                    if (interactionSelectionneurObjet == null) {
                        exception = true;
                    }
                } else {
                    exception = true;
                }

                // A matching selector interaction is left untouched here, and the method returns
                // false.
                if (exception) {
                    throw new RuntimeException("AfficheurChoixAction : verifierEtCorrigerCIEnIncoherence CI incoherente recupérée ne concerne le pas : " + interactionEnIncoherence.getNomInteraction() + " / " + interactionEnIncoherence.getObjectId());
                }

            }

        } else {
            // No incoherence, so the panel can proceed at once.
            interacteurPret = true;
        }

        return interacteurPret;

    }

}
