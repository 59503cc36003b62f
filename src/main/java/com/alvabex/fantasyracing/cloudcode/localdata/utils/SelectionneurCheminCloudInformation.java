package com.alvabex.fantasyracing.cloudcode.localdata.utils;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;

/**
 * Classe utilitaires pour la sélection de chemin sur la partie
 */
public class SelectionneurCheminCloudInformation {
    // Les clefs JSON dans l'arbre des informations sur la partie
    private static final String JSON_KEY_ETAT_DE_LA_SELECTION = "etatDeLaSelection";
    private static final String JSON_KEY_CHEMIN_SELETIONNE = "cheminSelectionne";
    private static final String JSON_KEY_DERNIERE_CASE_CLIQUEE = "derniereCaseCliquee";
    private static final String JSON_KEY_CLIC_LONG_SUR_CASE = "clicLongSurCase";

    /**
     * The short keys apply to engine versions above V20. The long keys above still apply to games
     * at V20 or earlier, so both sets must be kept.
     */
    private static final String NEW_JSON_KEY_ETAT_DE_LA_SELECTION = "etaSelec";
    private static final String NEW_JSON_KEY_CHEMIN_SELETIONNE = "chmSelec";
    private static final String NEW_JSON_KEY_DERNIERE_CASE_CLIQUEE = "dernCsClic";
    private static final String NEW_JSON_KEY_CLIC_LONG_SUR_CASE = "clcLgCase";


    /**
     * Retourne la clef pour l'état de la sélection en fonction de la version du moteur de jeu
     * @param moteurVersion Version
     * @return La clef à utiliser
     */
    public static String getJsonKeyEtatDeLaSelection(int moteurVersion) {
        String res;
        // The boundary is inclusive, so a version equal to the V20 id still gets the long key.
        // Every getter in this file uses the same test, so change them together.
        if(moteurVersion <= VersionsMoteurDeJeu.VersionsMoteur.V20.getId()) {
            res = JSON_KEY_ETAT_DE_LA_SELECTION;
        } else {
            res = NEW_JSON_KEY_ETAT_DE_LA_SELECTION;
        }
        return res;
    }

    /**
     * Retourne la clef pour le chemin sélectionné
     * @param moteurVersion
     * @return La clef à utiliser
     */
    public static String getJsonKeyCheminSelectionne(int moteurVersion) {
        String res;
        if(moteurVersion <= VersionsMoteurDeJeu.VersionsMoteur.V20.getId()) {
            res = JSON_KEY_CHEMIN_SELETIONNE;
        } else {
            res = NEW_JSON_KEY_CHEMIN_SELETIONNE;
        }
        return res;
    }

    /**
     * Retourne la clef pour la dernière case cliquée
     * @param moteurVersion
     * @return La clef à utiliser
     */
    public static String getJsonKeyDerniereCaseCliquee(int moteurVersion) {
        String res;
        if(moteurVersion <= VersionsMoteurDeJeu.VersionsMoteur.V20.getId()) {
            res = JSON_KEY_DERNIERE_CASE_CLIQUEE;
        } else {
            res = NEW_JSON_KEY_DERNIERE_CASE_CLIQUEE;
        }
        return res;
    }

    /**
     * Retourne la clef pour le click long sur une case
     * @param moteurVersion
     * @return La clef à utiliser
     */
    public static String getJsonKeyClicLongSurCase(int moteurVersion) {
        String res;
        if(moteurVersion <= VersionsMoteurDeJeu.VersionsMoteur.V20.getId()) {
            res = JSON_KEY_CLIC_LONG_SUR_CASE;
        } else {
            res = NEW_JSON_KEY_CLIC_LONG_SUR_CASE;
        }
        return res;
    }

    /**
     * Les interactions avec le sélectionneur de chemin
     */
    public static enum SelectionneurCheminInteractionsDistante {
        /**
         * Each constant holds its long key, its short key and whether the interaction continues
         * (InteractionIntermediaire) or ends it (FinDInteraction).
         */
        ClicSurCasePourChemin("ClicSurCasePourChemin", "ClcCaseChm", CloudInteraction.TypeCloudInteraction.InteractionIntermediaire),
        ClicPourValidationChemin("ClicPourValidationChemin", "ClcVldCaseChm", CloudInteraction.TypeCloudInteraction.FinDInteraction);

        private final String jsonDataKey;
        private final String newJsonDataKey;
        private final CloudInteraction.TypeCloudInteraction typeCloudInteraction;

        SelectionneurCheminInteractionsDistante(String jsonDataKey, String newJsonKey, CloudInteraction.TypeCloudInteraction typeCloudInteraction) {
            this.jsonDataKey = jsonDataKey;
            this.newJsonDataKey = newJsonKey;
            this.typeCloudInteraction = typeCloudInteraction;
        }

        public String getJsonDataKey(int versionMoteurDeJeu) {
            String res;
            // This uses the same inclusive V20 threshold as the key getters above.
            if(versionMoteurDeJeu <= VersionsMoteurDeJeu.VersionsMoteur.V20.getId()) {
                res = jsonDataKey;
            } else {
                res = newJsonDataKey;
            }
            return res;
        }

        public CloudInteraction.TypeCloudInteraction getTypeCloudInteraction() {
            return typeCloudInteraction;
        }

        /**
         * Vérifie si l'argument est une key d'interaction du sélectionneur de chemin
         * @param keyInteraction La clef
         * @return La sélectionneur correspondant si c'est correct, null sinon
         */
        public static SelectionneurCheminInteractionsDistante estUneInteractionSelectionneurChemin(String keyInteraction, int versionMoteur) {
            // The result stays null when nothing matches, including for a null key, since equals
            // against null is false. The match depends on the version, so a short key passed with
            // a V20 or older version is not recognised.
            SelectionneurCheminInteractionsDistante res=null;
            for(SelectionneurCheminInteractionsDistante sciIntD : SelectionneurCheminInteractionsDistante.values()) {
                if(sciIntD.getJsonDataKey(versionMoteur).equals(keyInteraction)) {
                    res = sciIntD;
                    // The first match wins, so keys must stay distinct within one version family.
                    break;
                }
            }
            return res;
        }
    }
}
