/*
 * Holds the result of decoding a remote action choice: ChoixActionDecodeurJson writes the
 * package-private fields directly, and callers read them through the getters.
 */
package com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction;

import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

/**
 * Informations décodées des données JSON de choix d'action
 */

public class ChoixActionInfosDecodeesJson {

    /**
     * Found by matching the received name against each ChoixActionDisponibles value; null if none
     * matches.
     */
    ChoixActionCloudInformation.ChoixActionDisponibles actionDecodee;
    /**
     * Null when the JSON sent "null"; otherwise parsed from "x,y", e.g. "3, 5" gives (3, 5).
     */
    SPoint caseSelectionnee;
    Objet.TypeObjet objetSelectionne;
    /**
     * Set only when an object was chosen: "" without "idProp", and the index is -1 without
     * "indexPers".
     */
    String objIdProprietaire;
    int indexProprietaireObjet;

    public ChoixActionInfosDecodeesJson() {
    }

    public ChoixActionCloudInformation.ChoixActionDisponibles getActionDecodee() {
        return actionDecodee;
    }

    public SPoint getCaseSelectionnee() {
        return caseSelectionnee;
    }

    public Objet.TypeObjet getObjetSelectionne() {
        return objetSelectionne;
    }

    public String getObjIdProprietaire() {
        return objIdProprietaire;
    }

    public int getIndexProprietaireObjet() {
        return indexProprietaireObjet;
    }
}
