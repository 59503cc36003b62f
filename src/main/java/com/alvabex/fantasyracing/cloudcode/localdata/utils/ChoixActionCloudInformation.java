/*
 * Maps the names used in cloud interaction JSON for the action choice to the form expected by a
 * given game engine version. Versions whose id is at most V20's use the long readable names, and
 * any later version uses the short ones. Static getters give the JSON keys, ChoixActionDisponibles
 * gives the action values, and ChoixActionInteractionsDistante gives the remote interaction kinds.
 * Each interaction kind is tied to a CloudInteraction type and can be looked up from a received
 * key.
 */
package com.alvabex.fantasyracing.cloudcode.localdata.utils;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu.VersionsMoteur;

public class ChoixActionCloudInformation {

    private static final String JSON_KEY_CLIC_SUR_ACTION = "ClicSurAction";
    private static final String JSON_KEY_OBJET_PRESELETIONNE = "ObjetPreselectionne";
    private static final String JSON_KEY_CASE_PRESELETIONNEE = "CasePreselectionnee";

    private static final String NEW_JSON_KEY_CLIC_SUR_ACTION = "ClcSAct";
    private static final String NEW_JSON_KEY_OBJET_PRESELETIONNE = "ObjPres";
    private static final String NEW_JSON_KEY_CASE_PRESELETIONNEE = "CasPres";

    /**
     * With V20's id or lower this returns ClicSurAction, and with any higher id it returns
     * ClcSAct; the two getters below use the same threshold.
     */
    public static String getJsonKeyClicSurAction(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_CLIC_SUR_ACTION;
        }else{
            jsonKey = NEW_JSON_KEY_CLIC_SUR_ACTION;
        }

        return jsonKey;
    }

    public static String getJsonKeyObjetPreselectionne(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_OBJET_PRESELETIONNE;
        }else{
            jsonKey = NEW_JSON_KEY_OBJET_PRESELETIONNE;
        }

        return jsonKey;
    }

    public static String getJsonKeyCasePreselectionnee(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_CASE_PRESELETIONNEE;
        }else{
            jsonKey = NEW_JSON_KEY_CASE_PRESELETIONNEE;
        }

        return jsonKey;
    }

    /**
     * Each action stores a long name for versions up to V20 and a short name for later ones;
     * Mouvement, for instance, is written Mvt by newer engines.
     */
    public enum ChoixActionDisponibles{
            NeRienFaire("NeRienFaire", "NRF"),
            Mouvement("Mouvement", "Mvt"),
            Piece("Piece", "Pce"),
            Objet("Objet", "Obj");

        String nomAction;
        String newNomAction;

        ChoixActionDisponibles(String nomAction, String newNomAction){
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
     * Only ClicPourValidationAction is typed FinDInteraction; the other two constants are an
     * intermediate interaction and a delegation interaction.
     */
    public enum ChoixActionInteractionsDistante{
        ClicSurActionNeRienFaire("ClicSurActionNeRienFaire", "CSANRF", CloudInteraction.TypeCloudInteraction.InteractionIntermediaire),
        ClicSurActionDeDelegation("ClicSurActionDeDelegation", "CSADD", CloudInteraction.TypeCloudInteraction.InteractionDeDelegation),
        ClicPourValidationAction("ClicPourValidationAction", "CPVA", CloudInteraction.TypeCloudInteraction.FinDInteraction);

        private String jsonDataKey;
        private final String newJsonDataKey;
        private CloudInteraction.TypeCloudInteraction typeCloudInteraction;

        ChoixActionInteractionsDistante(String jsonDataKey, String newJsonDataKey, CloudInteraction.TypeCloudInteraction typeCloudInteraction){
            this.jsonDataKey = jsonDataKey;
            this.newJsonDataKey = newJsonDataKey;
            this.typeCloudInteraction = typeCloudInteraction;
        }

        /**
         * Picks the long key for versions up to V20's id, otherwise the short one;
         * ClicSurActionDeDelegation becomes CSADD after V20.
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
         * Compares the received key only against the form for the given version, so
         * ClicPourValidationAction sent with a version above V20 finds no match. Returns the first
         * matching constant, or null when none matches, including a null key.
         */
        public static ChoixActionInteractionsDistante estUneInteractionChoixAction(String jsonDataKey, int versionMoteur){

            for(ChoixActionInteractionsDistante choixActionInteractionsDistante : ChoixActionInteractionsDistante.values()){
                if(choixActionInteractionsDistante.getJsonDataKey(versionMoteur).equals(jsonDataKey)){
                    return choixActionInteractionsDistante;
                }
            }

            return null;
        }
    }
}
