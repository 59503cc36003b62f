package com.alvabex.fantasyracing.cloudcode.decodeursjson.choixklaxon;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixKlaxonCloudInformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes the horn choice the other player sends.
 */
public class ChoixKlaxonDecodeurJson {

    private static final String LOG_TAG = ChoixKlaxonDecodeurJson.class.getSimpleName();

    /**
     * Extrait les informations concernant l'utilisation du klaxon pré-sélectionnée par l'autre joueur
     * @param obj L'objet JSON contenant les données
     * @param versionMoteur La version du moteur utilisée pour les clés JSON
     * @return Le choix d'utilisation du klaxon sélectionné par le joueur
     * @throws JSONException Si la chaîne JSON n'est pas correctement formattée
     */
    public static ChoixKlaxonInfosDecodeesJson decoderJsonClicPreselection(JSONObject obj, int versionMoteur) throws JSONException {
        ChoixKlaxonInfosDecodeesJson infosDecodeesJson = new ChoixKlaxonInfosDecodeesJson();

        // The text under the horn click key is compared with each choice's name for this engine
        // version, and the first match wins.
        String infoKlaxonPreselectionnee = obj.getString(ChoixKlaxonCloudInformation.getJsonKeyClicSurKlaxon(versionMoteur));
        ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles choixUtilisationKlaxon = null;
        for (ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles action : ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles.values()) {
            // boucle pour trouver quelle action a été sélectionnée
            if (infoKlaxonPreselectionnee.equals(action.getJsonNomAction(versionMoteur))) {
                choixUtilisationKlaxon = action;
                break;
            }
        }
        // If no choice matches, the field stays null and the log line below throws
        // NullPointerException, so a returned result always holds a choice.
        infosDecodeesJson.choixUtilisationKlaxon = choixUtilisationKlaxon; // typeAction doit forcément être identifié

        /** Log local et firebase */
        String jsonNomAction = infosDecodeesJson.choixUtilisationKlaxon.getJsonNomAction(versionMoteur);
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", "CI ClicSurKlaxon dec: " + jsonNomAction);

        return infosDecodeesJson;
    }
}
