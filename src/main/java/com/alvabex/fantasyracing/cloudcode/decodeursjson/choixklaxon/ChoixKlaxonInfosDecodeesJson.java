/*
 * Carries the klaxon choice decoded by ChoixKlaxonDecodeurJson, which writes the package-private
 * field directly.
 */
package com.alvabex.fantasyracing.cloudcode.decodeursjson.choixklaxon;

import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixKlaxonCloudInformation;

/**
 * Informations décodées des données JSON de choix du klaxon
 */

public class ChoixKlaxonInfosDecodeesJson {

    /**
     * Null if the received name matched no ChoixKlaxonDisponibles value.
     */
    ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles choixUtilisationKlaxon;

    public ChoixKlaxonInfosDecodeesJson() {
    }

    public ChoixKlaxonCloudInformation.ChoixKlaxonDisponibles getChoixUtilisationKlaxon() {
        return choixUtilisationKlaxon;
    }
}
