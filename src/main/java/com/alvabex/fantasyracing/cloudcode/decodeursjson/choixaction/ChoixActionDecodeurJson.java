package com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collection de fonctions statiques utilisées pour décoder des données relatives à la fenêtre de choix des actions de la partie
 */

public class ChoixActionDecodeurJson {

    private static final String LOG_TAG = ChoixActionDecodeurJson.class.getSimpleName();

    /**
     * Extrait les informations concernant l'action pré-sélectionnée par l'autre joueur
     * @param obj L'objet JSON contenant les données
     * @param versionMoteur La version du moteur utilisée pour les clés JSON
     * @return L'action sélectionnée par le joueur
     * @throws JSONException Si la chaîne JSON n'est pas correctement formattée
     */
    public static ChoixActionInfosDecodeesJson decoderJsonClicSurAction(JSONObject obj, int versionMoteur) throws JSONException {
        // Decodes the action the other player pre-selected. The text under the click key is
        // compared with each action's name for this engine version, and the first match wins.
        ChoixActionInfosDecodeesJson infosDecodeesJson = new  ChoixActionInfosDecodeesJson();

        String infosActionPreselectionnee = obj.getString(ChoixActionCloudInformation.getJsonKeyClicSurAction(versionMoteur));
        ChoixActionCloudInformation.ChoixActionDisponibles actionDecodee = null;
        for (ChoixActionCloudInformation.ChoixActionDisponibles action : ChoixActionCloudInformation.ChoixActionDisponibles.values()) {
            // boucle pour trouver quelle action a été sélectionnée
            if (infosActionPreselectionnee.equals(action.getJsonNomAction(versionMoteur))) {
                actionDecodee = action;
                break;
            }
        }
        // The name must match one of the actions. If it matches none, actionDecodee stays null and
        // the log line below throws NullPointerException.
        infosDecodeesJson.actionDecodee = actionDecodee; // typeAction doit forcément être identifié

        /** Log local et firebase */
        String jsonNomAction = infosDecodeesJson.actionDecodee.getJsonNomAction(versionMoteur);
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", "CI ClicSurAction dec: " + jsonNomAction);

        return infosDecodeesJson;
    }

    /**
     * Decodes a validated action. The action name, the target cell and the selected object are
     * nested in one JSON object under the ClicPourValidationAction data key. A missing key throws
     * JSONException.
     */
    public static ChoixActionInfosDecodeesJson decoderJsonClicPourValidationAction(JSONObject obj, int versionMoteur) throws JSONException {
        ChoixActionInfosDecodeesJson infosDecodeesJson = new  ChoixActionInfosDecodeesJson();

        // recup JSONObject contenant les infos de l'action
        JSONObject infosActionSelectionnee = obj.getJSONObject(ChoixActionCloudInformation.ChoixActionInteractionsDistante.ClicPourValidationAction.getJsonDataKey(versionMoteur));

        String nomActionSelectionnee = infosActionSelectionnee.getString(ChoixActionCloudInformation.getJsonKeyClicSurAction(versionMoteur));
        ChoixActionCloudInformation.ChoixActionDisponibles actionDecodee = null;
        for (ChoixActionCloudInformation.ChoixActionDisponibles action : ChoixActionCloudInformation.ChoixActionDisponibles.values()) {
            // boucle pour trouver quelle action a été sélectionnée
            if (nomActionSelectionnee.equals(action.getJsonNomAction(versionMoteur))) {
                actionDecodee = action;
                break;
            }
        }
        infosDecodeesJson.actionDecodee = actionDecodee; // typeAction doit forcément être identifié

        // The cell is sent as "x,y" text and each part is trimmed, so "3, 7" gives SPoint(3, 7).
        // The literal text "null" means no cell was chosen.
        String infosCasePreselectionnee = infosActionSelectionnee.getString(ChoixActionCloudInformation.getJsonKeyCasePreselectionnee(versionMoteur));
        if (!infosCasePreselectionnee.equals("null")) {
            String[] stringCoordonnees = infosCasePreselectionnee.split(",");
            int x = Integer.valueOf(stringCoordonnees[0].trim());
            int y = Integer.valueOf(stringCoordonnees[1].trim());
            infosDecodeesJson.caseSelectionnee = new SPoint(x, y);
        }
        else {
            infosDecodeesJson.caseSelectionnee = null;
        }

        // As with the cell, the text "null" means no object. The owner fields are only written
        // when an object is selected.
        String typeObjetSelectionne = infosActionSelectionnee.getString(ChoixActionCloudInformation.getJsonKeyObjetPreselectionne(versionMoteur));
        if (!typeObjetSelectionne.equals("null")) {
            infosDecodeesJson.objetSelectionne = Objet.TypeObjet.fromJsonDataKey(typeObjetSelectionne);

            // pour utiliser sur un personnage
            infosDecodeesJson.objIdProprietaire = "";
            // "idProp" and "indexPers" are optional. When they are absent, the fields keep "" and
            // -1.
            if (infosActionSelectionnee.has("idProp")) {
                infosDecodeesJson.objIdProprietaire = infosActionSelectionnee.getString("idProp");
            }
            infosDecodeesJson.indexProprietaireObjet = -1;
            if (infosActionSelectionnee.has("indexPers")) {
                infosDecodeesJson.indexProprietaireObjet = infosActionSelectionnee.getInt("indexPers");
            }
        }
        else {
            infosDecodeesJson.objetSelectionne = null;
        }

        /** Log local et firebase */
        StringBuilder firebaseLog = new StringBuilder();
        // The log always reads actionDecodee, so it depends on the name having matched above.
        firebaseLog.append("CI ClicPourValidationAction dec: ");
        firebaseLog.append(infosDecodeesJson.actionDecodee.getJsonNomAction(versionMoteur));
        firebaseLog.append(", case sel : ");
        if (infosDecodeesJson.caseSelectionnee != null) {
            firebaseLog.append(infosDecodeesJson.caseSelectionnee.toString());
        }
        else {
            firebaseLog.append("null");
        }
        firebaseLog.append(", obj sel : ");
        if (infosDecodeesJson.objetSelectionne != null) {
            firebaseLog.append(infosDecodeesJson.objetSelectionne.toString());
        }
        else {
            firebaseLog.append("null");
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());

        return infosDecodeesJson;
    }
}
