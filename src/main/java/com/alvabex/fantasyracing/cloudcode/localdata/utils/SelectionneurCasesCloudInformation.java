/*
 * Supplies the JSON key names for the cell-selection state in cloud interactions: selection state,
 * preselected cell, cell chosen for the path, and path index. Each getter returns the long form
 * for engine versions whose id is at most V20's and the short form otherwise.
 * SelectionneurCasesInteractionsDistante lists the remote interaction kinds for selection, with
 * their CloudInteraction type and a lookup from a received key.
 */
package com.alvabex.fantasyracing.cloudcode.localdata.utils;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu.VersionsMoteur;

public class SelectionneurCasesCloudInformation {

    private static final String JSON_KEY_ETAT_DE_LA_SELECTION = "etatDeLaSelection";
    private static final String JSON_KEY_CASE_PRESELETIONNEE = "casePreSelectionnee";
    private static final String JSON_KEY_CASE_POUR_CHEMIN = "casePourChemin";
    private static final String JSON_KEY_INDEX_CHEMIN = "indexChemin";

    private static final String NEW_JSON_KEY_ETAT_DE_LA_SELECTION = "etaSelec";
    private static final String NEW_JSON_KEY_CASE_PRESELETIONNEE = "csePresel";
    private static final String NEW_JSON_KEY_CASE_POUR_CHEMIN = "cseChm";
    private static final String NEW_JSON_KEY_INDEX_CHEMIN = "indChm";

    /**
     * Versions up to V20's id read etatDeLaSelection, and later ones read etaSelec.
     */
    public static String getJsonKeyEtatDeLaSelection(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_ETAT_DE_LA_SELECTION;
        }else{
            jsonKey = NEW_JSON_KEY_ETAT_DE_LA_SELECTION;
        }

        return jsonKey;
    }

    /**
     * The long form here is casePreSelectionnee with an upper-case S, unlike the action-choice
     * key; keys are compared exactly, so the two cannot be swapped.
     */
    public static String getJsonKeyCasePreselectionnee(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_CASE_PRESELETIONNEE;
        }else{
            jsonKey = NEW_JSON_KEY_CASE_PRESELETIONNEE;
        }

        return jsonKey;
    }

    public static String getJsonKeyCasePourChemin(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_CASE_POUR_CHEMIN;
        }else{
            jsonKey = NEW_JSON_KEY_CASE_POUR_CHEMIN;
        }

        return jsonKey;
    }

    /**
     * indexChemin up to V20, indChm afterwards.
     */
    public static String getJsonKeyIndexChemin(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_INDEX_CHEMIN;
        }else{
            jsonKey = NEW_JSON_KEY_INDEX_CHEMIN;
        }

        return jsonKey;
    }

    /**
     * Clicking a cell is an intermediate interaction, so several may precede
     * ClicPourValidationCase, which ends the interaction.
     */
    public enum SelectionneurCasesInteractionsDistante{
        ClicSurCase("ClicSurCase", "ClcCase", CloudInteraction.TypeCloudInteraction.InteractionIntermediaire),
        ClicPourValidationCase("ClicPourValidationCase", "ClcVldCase", CloudInteraction.TypeCloudInteraction.FinDInteraction);

        private final String jsonDataKey;
        private final String newJsonDataKey;
        private CloudInteraction.TypeCloudInteraction typeCloudInteraction;

        SelectionneurCasesInteractionsDistante(String jsonDataKey, String newJsonDataKey, CloudInteraction.TypeCloudInteraction typeCloudInteraction){
            this.jsonDataKey = jsonDataKey;
            this.newJsonDataKey = newJsonDataKey;
            this.typeCloudInteraction = typeCloudInteraction;
        }

        /**
         * For ClicSurCase this gives ClicSurCase up to V20 and ClcCase after it.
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
         * Returns the constant whose version-specific key equals the received key, or null when
         * none does, so callers must handle null.
         */
        public static SelectionneurCasesInteractionsDistante estUneInteractionSelectionneurCases(String jsonDataKey, int versionMoteur){

            for(SelectionneurCasesInteractionsDistante selectionneurCasesInteractionsDistante : SelectionneurCasesInteractionsDistante.values()){
                if(selectionneurCasesInteractionsDistante.getJsonDataKey(versionMoteur).equals(jsonDataKey)){
                    return selectionneurCasesInteractionsDistante;
                }
            }

            return null;
        }
    }
}
