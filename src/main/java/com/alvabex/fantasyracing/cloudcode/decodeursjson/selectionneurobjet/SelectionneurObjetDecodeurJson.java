/*
 * Turns the JSON payload of a remote item selection into a SelectionneurObjetInfosDecodees. Both
 * public methods run the same steps and differ only in which interaction gives the item field name
 * and in the log label. Each reads the item key under a field name that depends on the engine
 * version, then the optional owner id and owner character index. It then matches the key against
 * every Objet.TypeObjet and logs the raw key locally and to Firebase.
 */
package com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurobjet;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurObjetCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectionneurObjetDecodeurJson {
    private final static String LOG_TAG = SelectionneurObjetDecodeurJson.class.getSimpleName();
    /**
     * Decodes a click on an item. The item field is required, so a payload without it throws
     * JSONException. A missing "idProp" gives an empty owner id, and a missing "indexPers" gives
     * -1.
     */
    public static SelectionneurObjetInfosDecodees decoderJsonClicSurObjet(JSONObject obj, int versionMoteur) throws JSONException {
        SelectionneurObjetInfosDecodees infosDecodeesJson = new SelectionneurObjetInfosDecodees();
        String infosObjetPreselectionne = obj.getString(SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicSurObjet.getJsonDataKey(versionMoteur));
        String idProprietaire = "";
        if (obj.has("idProp")) {
            idProprietaire = obj.getString("idProp");
        }

        int indexPersonnageProprietaire = -1;
        if (obj.has("indexPers")) {
            indexPersonnageProprietaire = obj.getInt("indexPers");
        }
        infosDecodeesJson.indexPersonnageProprietaire = indexPersonnageProprietaire;

        // Linear search over the enum: the first type whose JSON key equals the received string
        // wins. If none matches, objetDecode stays null.
        for (Objet.TypeObjet typeObjet : Objet.TypeObjet.values()) {
            if (typeObjet.getJsonDataKey().equals(infosObjetPreselectionne)) {
                infosDecodeesJson.objetDecode = typeObjet;
                break;
            }
        }
        infosDecodeesJson.objIdProprietaire = idProprietaire;

        StringBuilder firebaseLog = new StringBuilder("CI ClicSurObjet dec: ");
        firebaseLog.append("obj : (")
                .append(infosObjetPreselectionne);
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());
        return infosDecodeesJson;

    }

    /**
     * Same decoding for the click that validates the item, reading the field name of
     * ClicPourValiderObjet instead of ClicSurObjet.
     */
    public static SelectionneurObjetInfosDecodees decoderJsonSelectionObjet(JSONObject obj, int versionMoteur) throws JSONException {
        SelectionneurObjetInfosDecodees infosDecodeesJson = new SelectionneurObjetInfosDecodees();
        String infosObjetPreselectionne = obj.getString(SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante.ClicPourValiderObjet.getJsonDataKey(versionMoteur));
        String idProprietaire = "";
        if (obj.has("idProp")) {
            idProprietaire = obj.getString("idProp");
        }

        int indexPersonnageProprietaire = -1;
        if (obj.has("indexPers")) {
            indexPersonnageProprietaire = obj.getInt("indexPers");
        }
        infosDecodeesJson.indexPersonnageProprietaire = indexPersonnageProprietaire;

        for (Objet.TypeObjet typeObjet : Objet.TypeObjet.values()) {
            if (typeObjet.getJsonDataKey().equals(infosObjetPreselectionne)) {
                infosDecodeesJson.objetDecode = typeObjet;
                break;
            }
        }
        infosDecodeesJson.objIdProprietaire = idProprietaire;

        StringBuilder firebaseLog = new StringBuilder("CI ClicPourValiderObjet dec: ");
        firebaseLog.append("obj : (")
                .append(infosObjetPreselectionne);
        StickyApp.logLocalEtFirebase(LOG_TAG, "DecoJson - ", firebaseLog.toString());
        return infosDecodeesJson;

    }
}
