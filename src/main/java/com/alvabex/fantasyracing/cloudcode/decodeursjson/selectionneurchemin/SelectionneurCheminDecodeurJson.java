package com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurchemin;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCheminCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe permettant de décoder un JSONObject contenant les informations de SelectionneurChemin côté Cloud et
 * valoriser un objet SelectionneurCheminInfosDecodees à partir de celles-ci.
 */

public class SelectionneurCheminDecodeurJson {
    private static final String LOG_TAG = SelectionneurCheminDecodeurJson.class.getSimpleName();

    /**
     * Décode le JSONObject contenu en paramètre et renseigne l'objet SelectionneurCheminInfosDecodees correspondant.
     * Dans ce cas, on renseigne uniquement l'attribut caseImpactantChemin.
     *
     * @param obj           JSONObject à décoder
     * @param versionMoteur Version du moteur pour laquelle décoder l'objet
     * @return L'objet SelectionneurCheminInfosDecodees, valorisé à partir du JSONObject
     * @throws JSONException Levée si erreur de lecture du JSONObject (notamment, clé non trouvée)
     */
    public static SelectionneurCheminInfosDecodees decoderJsonClicSurCasePourChemin(JSONObject obj, int versionMoteur) throws JSONException {

        // Only caseImpactantChemin is set, so listeCasesChemin and casePourValidationChemin stay
        // null for callers of this method.
        SelectionneurCheminInfosDecodees infosDecodeesJson = new SelectionneurCheminInfosDecodees();

        // Coordonnées de la case
        final String[] stringCoordonnees = obj.getString(SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicSurCasePourChemin.getJsonDataKey(versionMoteur)).split(",");
        // The value is read as "x,y", so "4, 2" gives SPoint(4,2). A single part or a non-numeric
        // part throws a runtime exception rather than a JSONException.
        final int x = Integer.valueOf(stringCoordonnees[0].trim());
        final int y = Integer.valueOf(stringCoordonnees[1].trim());
        infosDecodeesJson.caseImpactantChemin = new SPoint(x,y);

        // Message 'log'
        StringBuilder firebaseLog = new StringBuilder("CI ClicSurCasePourChemin dec: ");
        firebaseLog.append("coord : ").append(infosDecodeesJson.caseImpactantChemin.toStringLight());
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());

        return infosDecodeesJson;
    }

    /**
     * Décode le JSONObject contenu en paramètre et renseigne l'objet SelectionneurCheminInfosDecodees correspondant.
     * Dans ce cas, on renseigne uniquement l'attribut casePourValidationChemin.
     *
     * @param obj           JSONObject à décoder
     * @param versionMoteur Version du moteur pour laquelle décoder l'objet
     * @return L'objet SelectionneurCheminInfosDecodees, valorisé à partir du JSONObject
     * @throws JSONException Levée si erreur de lecture du JSONObject (notamment, clé non trouvée)
     */
    public static SelectionneurCheminInfosDecodees decoderJsonClicPourValidationChemin(JSONObject obj, int versionMoteur) throws JSONException {

        SelectionneurCheminInfosDecodees infosDecodeesJson = new SelectionneurCheminInfosDecodees();

        // Coordonnées de la case
        final String[] stringCoordonnees = obj.getString(SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.ClicPourValidationChemin.getJsonDataKey(versionMoteur)).split(",");
        // Same "x,y" format and failure cases as the click on a path cell.
        final int x = Integer.valueOf(stringCoordonnees[0].trim());
        final int y = Integer.valueOf(stringCoordonnees[1].trim());
        infosDecodeesJson.casePourValidationChemin = new SPoint(x,y);

        // Message 'log'
        StringBuilder firebaseLog = new StringBuilder("CI ClicPourValidationChemin dec: ");
        firebaseLog.append("coord : ").append(infosDecodeesJson.casePourValidationChemin.toStringLight());
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());

        return infosDecodeesJson;
    }

    /**
     * Décode le JSONObject contenu en paramètre et renseigne l'objet SelectionneurCheminInfosDecodees correspondant.
     * Dans ce cas, on renseigne l'attribut caseImpactantChemin, l'attribut listeCasesChemin et l'attribut casePourValidationChemin (si renseigné).
     *
     * @param obj           JSONObject à décoder
     * @param versionMoteur Version du moteur pour laquelle décoder l'objet
     * @return L'objet SelectionneurCheminInfosDecodees, valorisé à partir du JSONObject
     * @throws JSONException Levée si erreur de lecture du JSONObject (notamment, clé non trouvée)
     */
    public static SelectionneurCheminInfosDecodees decoderJsonEtatDeLaSelection(final JSONObject obj, final int versionMoteur) throws JSONException {

        SelectionneurCheminInfosDecodees infosDecodeesJson = new SelectionneurCheminInfosDecodees();
        // The list is created up front, so this decoder never returns a null list. The list is
        // empty when no path is selected.
        infosDecodeesJson.listeCasesChemin = new ArrayList<>();

        final JSONObject etatDeLaSelection = obj.getJSONObject(SelectionneurCheminCloudInformation.getJsonKeyEtatDeLaSelection(versionMoteur));

        // Message 'log'
        StringBuilder firebaseLog = new StringBuilder("CI EtatDeLaSelection dec: ");

        // Coordonnées des cases du chemin sélectionné
        final String infosCaseCheminSelectionne = etatDeLaSelection.getString(SelectionneurCheminCloudInformation.getJsonKeyCheminSelectionne(versionMoteur));
        // Cells are separated by ";" and coordinates by ",", so "1,2;1,3;2,3" gives three points
        // in that order. Only "null" means no path; an empty string throws NumberFormatException.
        if (!infosCaseCheminSelectionne.equals("null")) {
            final String[] stringListeCases = infosCaseCheminSelectionne.split(";");
            for (String stringCaseChemin : stringListeCases) {
                final String[] stringCoordonnees = stringCaseChemin.split(",");
                final int x = Integer.valueOf(stringCoordonnees[0].trim());
                final int y = Integer.valueOf(stringCoordonnees[1].trim());
                final SPoint caseChemin = new SPoint(x, y);
                infosDecodeesJson.listeCasesChemin.add(caseChemin);

                // Message 'log' : case de chemin
                firebaseLog.append("case : ").append(caseChemin.toStringLight()).append(" ");
            }
        }

        // Coordonnées de la dernière case sur laquelle le joueur a cliqué (ou valeur null)
        final String derniereCaseCliqueeJson = etatDeLaSelection.getString(SelectionneurCheminCloudInformation.getJsonKeyDerniereCaseCliquee(versionMoteur));
        // There is no else branch, so caseImpactantChemin keeps its default null when the value is
        // "null".
        if (!derniereCaseCliqueeJson.equals("null")) {
            final String[] stringCoordonnees = derniereCaseCliqueeJson.split(",");
            final int x = Integer.valueOf(stringCoordonnees[0].trim());
            final int y = Integer.valueOf(stringCoordonnees[1].trim());
            final SPoint derniereCaseCliquee = new SPoint(x,y);
            infosDecodeesJson.caseImpactantChemin = derniereCaseCliquee;

            // Message 'log' : dernière case cliquée
            firebaseLog.append(". Derniere case cliquee : ").append(derniereCaseCliquee.toStringLight()).append(" ");
        }

        // Coordonnées de la case sur laquelle le joueur a fait un clic long (ou valeur null)
        final String clicLongSurCaseJson = etatDeLaSelection.getString(SelectionneurCheminCloudInformation.getJsonKeyClicLongSurCase(versionMoteur));
        // A long press is stored as the validation cell; with "null" that field stays null.
        if (!clicLongSurCaseJson.equals("null")) {
            final String[] stringCoordonnees = clicLongSurCaseJson.split(",");
            final int x = Integer.valueOf(stringCoordonnees[0].trim());
            final int y = Integer.valueOf(stringCoordonnees[1].trim());
            final SPoint clicLongSurCase = new SPoint(x,y);
            infosDecodeesJson.casePourValidationChemin = clicLongSurCase;

            // Message 'log' : case sur laquelle clic long
            firebaseLog.append(". Clic long sur case : ").append(clicLongSurCase.toStringLight()).append(" ");
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());

        return infosDecodeesJson;
    }
}
