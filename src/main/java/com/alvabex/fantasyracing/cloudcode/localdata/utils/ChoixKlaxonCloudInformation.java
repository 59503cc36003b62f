/*
 * Gives the JSON key and values for the klaxon choice in cloud interactions, using the long form
 * for engine versions up to V20's id and the short form for later ones.
 * ChoixKlaxonInteractionsDistante lists two remote interaction kinds: an intermediate preselection
 * click and a validation click that ends the interaction. It can also find which kind a received
 * key denotes.
 */
package com.alvabex.fantasyracing.cloudcode.localdata.utils;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu.VersionsMoteur;

public class ChoixKlaxonCloudInformation {

    private static final String JSON_KEY_CLIC_SUR_KLAXON = "ClicSurKlaxon";
    private static final String NEW_JSON_KEY_CLIC_SUR_KLAXON = "ClcBouc";

    /**
     * V20's id or lower gives ClicSurKlaxon; any later version gives ClcBouc.
     */
    public static String getJsonKeyClicSurKlaxon(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_CLIC_SUR_KLAXON;
        }else{
            jsonKey = NEW_JSON_KEY_CLIC_SUR_KLAXON;
        }

        return jsonKey;
    }

    /**
     * Utiliser and NePasUtiliser are written Util and PasUtil by engines after V20.
     */
    public enum ChoixKlaxonDisponibles{
        Utiliser("Utiliser", "Util"),
        NePasUtiliser("NePasUtiliser", "PasUtil");

        String nomAction;
        String newNomAction;

        ChoixKlaxonDisponibles(String nomAction, String newNomAction){
            this.nomAction = nomAction;
            this.newNomAction = newNomAction;
        }

        public String getJsonNomAction(int versionMoteurDeJeu){
            String jsonDataKey;

            if(versionMoteurDeJeu <= VersionsMoteur.V20.getId()){
                jsonDataKey = nomAction;
            }else{
                jsonDataKey = newNomAction;
            }

            return jsonDataKey;
        }
    }

    /**
     * Only ClicPourValidationChoixKlaxon carries FinDInteraction; the preselection click is
     * intermediate, so several can come before the validation.
     */
    public enum ChoixKlaxonInteractionsDistante{
        ClicPreselection("ClicPreselection", "ClcPres", CloudInteraction.TypeCloudInteraction.InteractionIntermediaire),
        ClicPourValidationChoixKlaxon("ClicPourValidationChoixKlaxon", "ClcValidBouc", CloudInteraction.TypeCloudInteraction.FinDInteraction);

        private String jsonDataKey;
        private String newJsonDataKey;
        private CloudInteraction.TypeCloudInteraction typeCloudInteraction;

        ChoixKlaxonInteractionsDistante(String jsonDataKey, String newJsonDataKey, CloudInteraction.TypeCloudInteraction typeCloudInteraction){
            this.jsonDataKey = jsonDataKey;
            this.newJsonDataKey = newJsonDataKey;
            this.typeCloudInteraction = typeCloudInteraction;
        }

        /**
         * Returns ClicPreselection or ClcPres for the first constant, depending on whether the
         * version id exceeds V20's.
         */
        public String getJsonDataKey(int versionMoteurDeJeu) {
            String jsonDataKey;

            if(versionMoteurDeJeu <= VersionsMoteur.V20.getId()){
                jsonDataKey = this.jsonDataKey;
            }else{
                jsonDataKey = this.newJsonDataKey;
            }

            return jsonDataKey;
        }

        public CloudInteraction.TypeCloudInteraction getTypeCloudInteraction(){
            return typeCloudInteraction;
        }

        /**
         * Scans both constants using the version-specific key and returns null when the key
         * matches neither, so callers must handle null.
         */
        public static ChoixKlaxonInteractionsDistante estUneInteractionChoixKlaxon(String jsonDataKey, int versionMoteur){
            for(ChoixKlaxonInteractionsDistante choixActionInteractionsDistante : ChoixKlaxonInteractionsDistante.values()){
                if(choixActionInteractionsDistante.getJsonDataKey(versionMoteur).equals(jsonDataKey)){
                    return choixActionInteractionsDistante;
                }
            }

            return null;
        }
    }

}
