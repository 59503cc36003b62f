/*
 * Result of one item-selection decoding. The decoder in this package writes the package-private
 * fields directly, and other code reads them through the getters; the type is null when no key
 * matched.
 */
package com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurobjet;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;

public class SelectionneurObjetInfosDecodees {
    Objet.TypeObjet objetDecode;
    String objIdProprietaire;
    int indexPersonnageProprietaire;


    public Objet.TypeObjet getObjetDecode() {
        return objetDecode;
    }

    public String getObjIdProprietaire() {
        return objIdProprietaire;
    }

    public int getIndexPersonnageProprietaire() {
        return indexPersonnageProprietaire;
    }
}
