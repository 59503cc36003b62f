/*
 * Sends a path selector's clicks to the cloud as interactions and reconciles stored interactions
 * left inconsistent. The two post methods each build one JSON payload from a click plus the
 * selector's current state. They record which interaction is awaiting publication and hand a
 * CloudInteraction to the inherited posting code. The publication broadcast is then routed by that
 * recorded interaction to the selector's success or error callbacks.
 * verifierEtCorrigerCIEnIncoherence either launches type 1 resolution or replays the inconsistent
 * interaction locally (type 2). The two pending-case fields exclude each other and are written
 * into each posted selection state.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurchemin.SelectionneurCheminDecodeurJson;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurchemin.SelectionneurCheminInfosDecodees;
import com.alvabex.fantasyracing.cloudcode.gestionincoherences.GestionnaireIncoherenceCloudInteractionLocale;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.JsonString;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCheminCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilisée par le SelectionneurChemin, c'est la classe qui gère les interactions distantes
 */
public class SelectionneurCheminCloudManager extends InteractionCloudManager {

    private static final String LOG_TAG = SelectionneurCheminCloudManager.class.getSimpleName();

    /**
     * Selector whose path and callbacks this class drives; its getVersionMoteurDeJeu() picks every
     * JSON key written or decoded here, so keys always match the engine version.
     */
    AbstractSelectionneurChemin selectionneurChemin;

    /**
     * Case whose click changes the path; written as the last clicked case in the state JSON, or as
     * the text null when absent.
     */
    private SPoint futureCaseImpactantLeChemin;
    /**
     * Case of a long click for path validation; its setter refuses it while
     * futureCaseImpactantLeChemin is set, so at most one of the two is non-null.
     */
    private SPoint futureCaseClicLong;

    /**
     * Set by each post method and by type 1 resolution; it must be non-null before a broadcast
     * arrives or the name is requested, since both read it directly.
     */
    SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante interactionEnAttenteDePublication;

    SelectionneurCheminCloudManager(AbstractSelectionneurChemin selectionneurChemin){
        super(selectionneurChemin.getMoteurGraphique());
        this.selectionneurChemin = selectionneurChemin;
    }

    /**
     * Precondition: no long-click case pending, otherwise a RuntimeException carrying both points
     * is thrown.
     */
    public void setFutureCaseImpactantLeChemin(SPoint futureCaseImpactantLeChemin) {
        if (futureCaseClicLong != null) {
            throw new RuntimeException("setFutureCaseImpactantLeChemin : futureCaseClicLong et futureCaseImpactantLeChemin non null. (" + futureCaseClicLong.toStringLight() + " - " + futureCaseImpactantLeChemin.toStringLight() + ")");
        }
        this.futureCaseImpactantLeChemin = futureCaseImpactantLeChemin;
    }

    /**
     * Mirror of the setter above: fails when a path-impacting case is already pending.
     */
    public void setFutureCaseClicLong(SPoint futureCaseClicLong) {
        if (futureCaseImpactantLeChemin != null) {
            throw new RuntimeException("setFutureCaseClicLong : futureCaseClicLong et futureCaseImpactantLeChemin non null. (" + futureCaseClicLong.toStringLight() + " - " + futureCaseImpactantLeChemin.toStringLight() + ")");
        }
        this.futureCaseClicLong = futureCaseClicLong;
    }

    public SPoint getFutureCaseImpactantLeChemin() {
        return futureCaseImpactantLeChemin;
    }

    /**
     * Nothing to do here once an inconsistency is resolved.
     */
    @Override
    protected void surResolutionIncoherence(GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherenceResolue) {

    }

    @Override
    protected String getNomInteractionEnAttenteDePublication() {
        return interactionEnAttenteDePublication.name();
    }

    /**
     * Routes on the locally recorded pending interaction, not on interactionName; a failed
     * publication of either kind only shows the selector's publication error.
     */
    @Override
    protected void surReceptionBroadcastPublicationInteraction(String interactionName, long interactionId, boolean publiee, String objectIdInteractionPostee) {
        switch (interactionEnAttenteDePublication) {
            case ClicSurCasePourChemin:
                if (publiee) {
                    // Marks the posted cloud object as played before telling the selector the
                    // click went through.
                    majAEteJoueeCloudInteraction(objectIdInteractionPostee);

                    selectionneurChemin.interactionClicSurCasePostee();
                } else {
                    selectionneurChemin.afficherErreurPublication();
                }
                break;

            case ClicPourValidationChemin:
                if (publiee) {
                    // A published validation is prepared for the game's save through the engine
                    // instead of only being marked as played.
                    preparerCloudInteractionPourSauvegarde(selectionneurChemin.getMoteurGraphique(), objectIdInteractionPostee);

                    selectionneurChemin.interactionClicPourValidationPostee();
                } else {
                    selectionneurChemin.afficherErreurPublication();
                }
                break;
        }
    }

    /**
     * Returns true only when no inconsistency exists or a type 2 click on a case was replayed;
     * type 1, type 2 validation, any other inconsistency type and a JSON error all return false.
     */
    @Override
    protected boolean verifierEtCorrigerCIEnIncoherence(MoteurGraphique plateauDeJeu) {

        boolean interacteurPret = false;
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ",
                "SelectionneurChemin : init, verif des incohérences");
        GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherence = verifierCoherenceInteractions();
        if (typeIncoherence != GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Aucune) {
            CloudInteraction interactionKO = recupererCIEnIncoherence();
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ",
                    "CI en incohérence : " + interactionKO.getNomInteraction());
            // retrouve l'interaction du selectionneur de chemin correspondant a la CI en incoherence
            SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante currentInteraction =
                    SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.estUneInteractionSelectionneurChemin(interactionKO.getNomInteraction(), selectionneurChemin.getVersionMoteurDeJeu());
            // An inconsistent interaction whose name is not a path-selector interaction for this
            // engine version is a hard error.
            if (currentInteraction == null)
                throw new RuntimeException("SelectionnurChemin : verifierEtCorrigerCIEnIncoherence CI incoherente recupérée ne concerne le pas : " + interactionKO.getNomInteraction() + " / " + interactionKO.getObjectId());
            if (typeIncoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type1) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ",
                        "incohérence type 1, lct procédure résolution...");
                // Recorded before resolution starts so the later publication broadcast takes the
                // matching branch of the switch.
                interactionEnAttenteDePublication = currentInteraction;
                try {
                    JSONObject jO = new JSONObject(interactionKO.getJsonDonneesAssociees().getJson());

                    // Names are compared with the version-specific JSON data key; a click on a
                    // case recomputes its impact and becomes the pending impacting case, a
                    // validation becomes the pending long-click case, and any other name still
                    // goes on to resolution.
                    if (interactionKO.getNomInteraction().equals(SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicSurCasePourChemin.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu()))) {
                        SPoint caseCliquee = decoderJsonClicSurCasePourChemin(jO);
                        selectionneurChemin.impactCaseCliquee_partieEnLigne = selectionneurChemin.calculerImpactCaseCliquee(caseCliquee);
                        setFutureCaseImpactantLeChemin(caseCliquee);
                    } else if (interactionKO.getNomInteraction().equals(SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicPourValidationChemin.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu()))) {
                        SPoint caseCliquee = decoderJsonClicPourValidationChemin(jO);
                        setFutureCaseClicLong(caseCliquee);
                    }
                    lancerResolutionIncoherenceType1();
                } catch (JSONException e) {
                    // A malformed payload is only printed: resolution is not launched and the
                    // method returns false.
                    e.printStackTrace();
                }
            } else if (typeIncoherence == GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence.Type2) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - GestInco - ",
                        "incohérence type 2, on joue l'interaction");
                // Type 2 replays the interaction locally instead of posting it again.
                if (interactionKO.getNomInteraction().equals(SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicSurCasePourChemin.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu()))) {
                    try {
                        JSONObject jO = new JSONObject(interactionKO.getJsonDonneesAssociees().getJson());
                        SPoint caseCliquee = decoderJsonClicSurCasePourChemin(jO);
                        selectionneurChemin.impactCaseCliquee_partieEnLigne = selectionneurChemin.calculerImpactCaseCliquee(caseCliquee);
                        // Setting the pending case before interactionClicSurCasePostee lets the
                        // selector's callback see it, as it would after a real publication.
                        setFutureCaseImpactantLeChemin(caseCliquee);
                        selectionneurChemin.interactionClicSurCasePostee();
                        interactionKO.setaEteJouee();
                        // l'interaction rejouee est enregistree localement comme jouee
                        CloudInteraction.getBox().put(interactionKO);
                        interacteurPret = true;
                    } catch (JSONException e) {
                        throw new RuntimeException("SelectionneurChemin : erreur rejeu CI locale incoherente type 2 : " + e.getMessage());
                    }
                } else if (interactionKO.getNomInteraction().equals(SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicPourValidationChemin.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu()))) {
                    // A replayed validation goes straight into the game's save list and triggers
                    // validation; interacteurPret stays false on this path.
                    interactionKO.setaEteJouee();
                    // on la met direct en sauvegarde dans la liste de la partie pour la sauvegarde
                    plateauDeJeu.mettreCloudInteractionEnSauvegarde(interactionKO);

                    selectionneurChemin.declencherValidationChemin();
                }
            }
        } else {
            // No inconsistency: the selector can act at once.
            interacteurPret = true;
        }
        return interacteurPret;
    }

    //------------------------------------------------------------------------------------------------
    // gestionnaire de construction des données JSON
    //------------------------------------------------------------------------------------------------

    void posterInteractionClicPourValiderChemin(SPoint caseCliquee) {
        // The payload is one JSON object, the click entry then the selection state, e.g.
        // {"clickKey":"3,4", "stateKey":{...}}; the pending interaction and its data key are
        // recorded before the CloudInteraction is built and posted.
        String donneesAssocieesAuClic = ecrireJsonClicPourValidationChemin(caseCliquee);
        String donneesAssocieesAuCheminSelectionne = ecrireJsonEtatDeLaSelection();
        JsonString jsonDataDroits = new JsonString();
        jsonDataDroits.setJson("{" + donneesAssocieesAuClic + ", " + donneesAssocieesAuCheminSelectionne + "}");
        interactionEnAttenteDePublication = SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicPourValidationChemin;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu());
        CloudInteraction interactionDroits = new CloudInteraction(selectionneurChemin.getMoteurGraphique().getIdPartieCouranteEnLigne(),
                selectionneurChemin.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(),
                interactionEnAttenteDePublication.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu()),
                jsonDataDroits);
        posterCloudInteraction(interactionDroits);
    }

    void posterInteractionClicSurCase(SPoint caseCliquee) {
        // Same steps as the validation post, but tagged as a click on a case; the state written
        // uses whichever pending case is set at this moment.
        String donneesAssocieesAuClic = ecrireJsonClicSurCase(caseCliquee);
        String donneesAssocieesAuCheminSelectionne = ecrireJsonEtatDeLaSelection();
        JsonString jsonDataDroits = new JsonString();
        jsonDataDroits.setJson("{" + donneesAssocieesAuClic + ", " + donneesAssocieesAuCheminSelectionne + "}");
        interactionEnAttenteDePublication = SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicSurCasePourChemin;
        jsonDataKeyInteractionEnAttenteDePublication = interactionEnAttenteDePublication.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu());
        CloudInteraction interactionDroits = new CloudInteraction(selectionneurChemin.getMoteurGraphique().getIdPartieCouranteEnLigne(),
                selectionneurChemin.objectIdJoueur,
                interactionEnAttenteDePublication.getTypeCloudInteraction(),
                interactionEnAttenteDePublication.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu()),
                jsonDataDroits);
        posterCloudInteraction(interactionDroits);
    }

    /**
     * Writes a bare key/value pair, not a full object, so callers wrap it in braces; point (3,4)
     * gives "key":"3,4".
     */
    private String ecrireJsonClicSurCase(SPoint caseCliquee) {
        return "\"" + SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicSurCasePourChemin.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu()) + "\":\"" + caseCliquee.getX() + "," + caseCliquee.getY() + "\"";
    }

    private String ecrireJsonClicPourValidationChemin(SPoint caseCliquee) {
        return "\"" + SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicPourValidationChemin.getJsonDataKey(selectionneurChemin.getVersionMoteurDeJeu()) + "\":\"" + caseCliquee.getX() + "," + caseCliquee.getY() + "\"";
    }

    /**
     * Builds "stateKey":{"pathKey":"x,y;x,y","lastKey":"x,y","longKey":"x,y"}; each absent value
     * is the quoted text "null", not a JSON null.
     */
    private String ecrireJsonEtatDeLaSelection() {
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("\"");
        jsonBuilder.append(SelectionneurCheminCloudInformation.getJsonKeyEtatDeLaSelection(selectionneurChemin.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":{");
        jsonBuilder.append("\"");
        jsonBuilder.append(SelectionneurCheminCloudInformation.getJsonKeyCheminSelectionne(selectionneurChemin.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        // An empty path is written as "null" rather than an empty string.
        if (selectionneurChemin.listeCasesChemin.size() > 0) {
            for (SPoint caseChemin : selectionneurChemin.listeCasesChemin) {
                jsonBuilder.append(caseChemin.getX());
                jsonBuilder.append(",");
                jsonBuilder.append(caseChemin.getY());
                jsonBuilder.append(";");
            }
            // Drops the trailing separator: path (1,2),(1,3) becomes "1,2;1,3;" and then
            // "1,2;1,3".
            jsonBuilder.delete(jsonBuilder.length() - 1, jsonBuilder.length());
        } else {
            jsonBuilder.append("null");
        }
        jsonBuilder.append("\",\"");
        jsonBuilder.append(SelectionneurCheminCloudInformation.getJsonKeyDerniereCaseCliquee(selectionneurChemin.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        if (futureCaseImpactantLeChemin != null) {

            jsonBuilder.append(futureCaseImpactantLeChemin.getX());
            jsonBuilder.append(",");
            jsonBuilder.append(futureCaseImpactantLeChemin.getY());
        } else {
            jsonBuilder.append("null");
        }
        jsonBuilder.append("\",\"");
        jsonBuilder.append(SelectionneurCheminCloudInformation.getJsonKeyClicLongSurCase(selectionneurChemin.getVersionMoteurDeJeu()));
        jsonBuilder.append("\":\"");
        if (futureCaseClicLong != null) {
            jsonBuilder.append(futureCaseClicLong.getX());
            jsonBuilder.append(",");
            jsonBuilder.append(futureCaseClicLong.getY());
        } else {
            jsonBuilder.append("null");
        }
        jsonBuilder.append("\"}");
        return jsonBuilder.toString();
    }


    //------------------------------------------------------------------------------------------------
    // gestionnaire d'interprétation des données JSON
    //------------------------------------------------------------------------------------------------

    SPoint decoderJsonClicSurCasePourChemin(JSONObject jsonObject) throws JSONException {
        // Delegates to the shared decoder for this engine version and keeps only the case that
        // impacts the path.
        SelectionneurCheminInfosDecodees infosDecodees = SelectionneurCheminDecodeurJson.decoderJsonClicSurCasePourChemin(jsonObject, selectionneurChemin.getVersionMoteurDeJeu());
        return infosDecodees.getCaseImpactantChemin();
    }

    SPoint decoderJsonClicPourValidationChemin(JSONObject jsonObject) throws JSONException {
        // Same decoder, keeping only the case used to validate the path.
        SelectionneurCheminInfosDecodees infosDecodees = SelectionneurCheminDecodeurJson.decoderJsonClicPourValidationChemin(jsonObject, selectionneurChemin.getVersionMoteurDeJeu());
        return infosDecodees.getCasePourValidationChemin();
    }

    SelectionneurCheminInfosDecodees decoderJsonEtatDeLaSelection(JSONObject jsonObject) throws JSONException {
        // Returns the whole decoded selection state rather than a single case.
        return SelectionneurCheminDecodeurJson.decoderJsonEtatDeLaSelection(jsonObject, selectionneurChemin.getVersionMoteurDeJeu());
    }

}
