package com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurcases;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCasesCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe permettant de décoder un JSONObject contenant les informations de SelectionneurCases côté Cloud et
 * valoriser un objet SelectionneurCasesInfosDecodees à partir de celles-ci.
 */

public class SelectionneurCasesDecodeurJson {
    private static final String LOG_TAG = SelectionneurCasesDecodeurJson.class.getSimpleName();

    /**
     * Décode le JSONObject contenu en paramètre et renseigne l'objet SelectionneurCasesInfosDecodees correspondant.
     * Dans ce cas, on renseigne uniquement l'attribut casePreselectionnee et l'attribut indexChemin.
     *
     * @param obj           JSONObject à décoder
     * @param versionMoteur Version du moteur pour laquelle décoder l'objet
     * @return L'objet SelectionneurCasesInfosDecodees, valorisé à partir du JSONObject
     * @throws JSONException Levée si erreur de lecture du JSONObject (notamment, clé non trouvée)
     */
    public static SelectionneurCasesInfosDecodees decoderJsonClicSurCase(JSONObject obj, int versionMoteur) throws JSONException {

        // A fresh object is built on each call, so casePourChoixChemin stays null and indexChemin
        // stays 0 unless set below.
        SelectionneurCasesInfosDecodees infosDecodeesJson = new SelectionneurCasesInfosDecodees();

        // Coordonnées de la case
        final String[] stringCoordonnees = obj.getString(SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicSurCase.getJsonDataKey(versionMoteur)).split(",");
        // The value is read as "x,y" with optional spaces, so "3, 7" gives SPoint(3,7) and any
        // parts after the second are ignored. A value without a comma throws
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException;
        // neither is a JSONException.
        final int x = Integer.valueOf(stringCoordonnees[0].trim());
        final int y = Integer.valueOf(stringCoordonnees[1].trim());
        infosDecodeesJson.casePreselectionnee  = new SPoint(x,y);

        // Index chemin
        final String indexChemin = obj.optString(SelectionneurCasesCloudInformation.getJsonKeyIndexChemin(versionMoteur));
        // optString returns an empty string when the key is absent, so the index is optional here
        // and then keeps its default of 0.
        if (!indexChemin.isEmpty()) {
            infosDecodeesJson.indexChemin = Integer.parseInt(indexChemin);
        }

        // Message 'log'
        String firebaseLog = "CI clicSurCase dec: "
                + "coord : " + infosDecodeesJson.casePreselectionnee.toStringLight()
                + "ind che : " + infosDecodeesJson.indexChemin;
        // The log is written only after every field parsed, and casePreselectionnee cannot be null
        // at this point.
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog);

        return infosDecodeesJson;
    }

    /**
     * Décode le JSONObject contenu en paramètre et renseigne l'objet SelectionneurCasesInfosDecodees correspondant.
     * Dans ce cas, on renseigne uniquement l'attribut casePreselectionnee, l'attribut casePourChoixChemin et l'attribut indexChemin.
     *
     * @param obj           JSONObject à décoder
     * @param versionMoteur Version du moteur pour laquelle décoder l'objet
     * @return L'objet SelectionneurCasesInfosDecodees, valorisé à partir du JSONObject
     * @throws JSONException Levée si erreur de lecture du JSONObject (notamment, clé non trouvée)
     */
    public static SelectionneurCasesInfosDecodees decoderJsonClicPourValidationCase(JSONObject obj, int versionMoteur) throws JSONException {

        SelectionneurCasesInfosDecodees infosDecodeesJson = new SelectionneurCasesInfosDecodees();

        // Unlike the simple click, this payload is a nested object holding the whole selection
        // state. It uses the same inner keys as decoderJsonEtatDeLaSelection, so a change to one
        // format must be made in both.
        final JSONObject infosEtatDeLaSelection = obj.getJSONObject(SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.ClicPourValidationCase.getJsonDataKey(versionMoteur));

        // Coordonnées de la case (ou valeur null)
        String infosCasePreselectionnee = infosEtatDeLaSelection.getString(SelectionneurCasesCloudInformation.getJsonKeyCasePreselectionnee(versionMoteur));
        // The key must be present, because getString throws when it is missing. Only the exact
        // text "null" means no preselected cell; an empty string would fail in Integer.valueOf.
        if (!infosCasePreselectionnee.equals("null")) {
            final String[] stringCoordonnees = infosCasePreselectionnee.split(",");
            final int x = Integer.valueOf(stringCoordonnees[0].trim());
            final int y = Integer.valueOf(stringCoordonnees[1].trim());
            infosDecodeesJson.casePreselectionnee = new SPoint(x,y);
        } else {
            infosDecodeesJson.casePreselectionnee = null;
        }

        // Coordonnées de la case pour le choix de chemin (ou valeur null)
        String infosCasePourChoixChemin = infosEtatDeLaSelection.getString(SelectionneurCasesCloudInformation.getJsonKeyCasePourChemin(versionMoteur));
        // Same rule as the preselected cell: the key is required and only "null" leaves the field
        // null.
        if (!infosCasePourChoixChemin.equals("null")) {
            final String[] stringCoordonnees = infosCasePourChoixChemin.split(",");
            final int x = Integer.valueOf(stringCoordonnees[0].trim());
            final int y = Integer.valueOf(stringCoordonnees[1].trim());
            infosDecodeesJson.casePourChoixChemin = new SPoint(x,y);
        } else {
            infosDecodeesJson.casePourChoixChemin = null;
        }

        // Index chemin
        String indexChemin = infosEtatDeLaSelection.getString(SelectionneurCasesCloudInformation.getJsonKeyIndexChemin(versionMoteur));
        // Here the index key is mandatory, unlike in decoderJsonClicSurCase, and it must hold an
        // integer.
        infosDecodeesJson.indexChemin = Integer.valueOf(indexChemin);

        // Message 'log'
        StringBuilder firebaseLog = new StringBuilder("CI clicPourValidationCase dec: ");
        // Either cell may be null in this payload, so each is checked before toStringLight is
        // called.
        if (infosDecodeesJson.casePreselectionnee != null) {
            firebaseLog.append("casePres : ").append(infosDecodeesJson.casePreselectionnee.toStringLight());
        } else {
            firebaseLog.append("casePres : null");
        }
        if (infosDecodeesJson.casePourChoixChemin != null) {
            firebaseLog.append("caseChoixChem : ").append(infosDecodeesJson.casePourChoixChemin.toStringLight());
        } else {
            firebaseLog.append("caseChoixChem : null");
        }
        firebaseLog.append("Index chem : ").append(infosDecodeesJson.indexChemin);
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());

        return infosDecodeesJson;
    }

    /**
     * Décode le JSONObject contenu en paramètre et renseigne l'objet SelectionneurCasesInfosDecodees correspondant.
     * Dans ce cas, on renseigne l'attribut casePreselectionnee, l'attribut casePourChoixChemin et l'attribut indexChemin.
     *
     * @param obj           JSONObject à décoder
     * @param versionMoteur Version du moteur pour laquelle décoder l'objet
     * @return L'objet SelectionneurCasesInfosDecodees, valorisé à partir du JSONObject
     * @throws JSONException Levée si erreur de lecture du JSONObject (notamment, clé non trouvée)
     */
    public static SelectionneurCasesInfosDecodees decoderJsonEtatDeLaSelection(JSONObject obj, int versionMoteur) throws JSONException {

        SelectionneurCasesInfosDecodees infosDecodeesJson = new SelectionneurCasesInfosDecodees();

        // The layout matches the validation payload but is read under the selection-state key, and
        // the same null and parsing rules apply.
        final JSONObject infosEtatDeLaSelection = obj.getJSONObject(SelectionneurCasesCloudInformation.getJsonKeyEtatDeLaSelection(versionMoteur));

        // Coordonnées de la case présélectionnée (ou valeur null)
        String infosCasePreselectionnee = infosEtatDeLaSelection.getString(SelectionneurCasesCloudInformation.getJsonKeyCasePreselectionnee(versionMoteur));
        if (!infosCasePreselectionnee.equals("null")) {
            final String[] stringCoordonnees = infosCasePreselectionnee.split(",");
            final int x = Integer.valueOf(stringCoordonnees[0].trim());
            final int y = Integer.valueOf(stringCoordonnees[1].trim());
            infosDecodeesJson.casePreselectionnee = new SPoint(x,y);
        } else {
            infosDecodeesJson.casePreselectionnee = null;
        }

        // Coordonnées de la case pour le choix de chemin (ou valeur null)
        String infosCasePourChoixChemin = infosEtatDeLaSelection.getString(SelectionneurCasesCloudInformation.getJsonKeyCasePourChemin(versionMoteur));
        if (!infosCasePourChoixChemin.equals("null")) {
            final String[] stringCoordonnees = infosCasePourChoixChemin.split(",");
            final int x = Integer.valueOf(stringCoordonnees[0].trim());
            final int y = Integer.valueOf(stringCoordonnees[1].trim());
            infosDecodeesJson.casePourChoixChemin = new SPoint(x,y);
        } else {
            infosDecodeesJson.casePourChoixChemin = null;
        }

        // Index chemin
        String indexChemin = infosEtatDeLaSelection.getString(SelectionneurCasesCloudInformation.getJsonKeyIndexChemin(versionMoteur));
        // The index is mandatory here as well, so a missing key throws JSONException.
        infosDecodeesJson.indexChemin = Integer.valueOf(indexChemin);

        // Message 'log'
        StringBuilder firebaseLog = new StringBuilder("CI EtatDeLaSelection dec: ");
        if (infosDecodeesJson.casePreselectionnee != null) {
            firebaseLog.append("casePres : ").append(infosDecodeesJson.casePreselectionnee.toStringLight());
        } else {
            firebaseLog.append("casePres : null");
        }
        if (infosDecodeesJson.casePourChoixChemin != null) {
            firebaseLog.append("caseChoixChem : ").append(infosDecodeesJson.casePourChoixChemin.toStringLight());
        } else {
            firebaseLog.append("caseChoixChem : null");
        }
        firebaseLog.append("Index chem : ").append(infosDecodeesJson.indexChemin);
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());

        return infosDecodeesJson;
    }
}
