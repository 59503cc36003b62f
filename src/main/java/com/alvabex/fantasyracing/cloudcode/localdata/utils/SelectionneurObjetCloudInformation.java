/*
 * Maps each remote object-selection interaction to its JSON key and its cloud interaction type.
 * Engine versions up to the V20 id use the long key; later versions use the short one. A received
 * key is turned back into its interaction by scanning the constants with the same version rule.
 */
package com.alvabex.fantasyracing.cloudcode.localdata.utils;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;

/**
 * Classe utilitaires pour la sélection d'objet sur la partie
 */
public class SelectionneurObjetCloudInformation {
    /**
     * Les interactions avec le sélectionneur d'objet
     */
    public static enum SelectionneurObjetInteractionsDistante {
        /**
         * Each constant holds the key used up to V20, the short key used after it, and its
         * interaction type; only ClicPourValiderObjet is FinDInteraction.
         */
        ClicSurObjet("ClicSurObjet", "ClcObj", CloudInteraction.TypeCloudInteraction.InteractionIntermediaire),
        ClicPourValiderObjet("ClicPourValiderObjet", "ClcVldObj", CloudInteraction.TypeCloudInteraction.FinDInteraction),
        /**
         * Lookups match on the key strings, not the constant name, so this constant answers to
         * ClicBoutonRetourSelecObjet or ClcBtRetSelObj.
         */
        ClicBoutonRetour ("ClicBoutonRetourSelecObjet", "ClcBtRetSelObj", CloudInteraction.TypeCloudInteraction.InteractionIntermediaire);

        private final String jsonDataKey;
        private final String newJsonDataKey;
        private CloudInteraction.TypeCloudInteraction typeCloudInteraction;

        SelectionneurObjetInteractionsDistante(String jsonDataKey, String newJsonDataKey, CloudInteraction.TypeCloudInteraction typeCloudInteraction) {
            this.jsonDataKey = jsonDataKey;
            this.newJsonDataKey = newJsonDataKey;
            this.typeCloudInteraction = typeCloudInteraction;
        }

        public String getJsonDataKey(int versionMoteurDeJeu) {
            String res;
            // The bound is inclusive: a version equal to the V20 id gets the long key, and one
            // above it gets the short key.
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
         * Vérifie si l'argument est une key d'interaction du sélectionneur d'objet
         * @param keyInteraction La clef
         * @return La sélectionneur correspondant si c'est correct, null sinon
         */
        public static SelectionneurObjetInteractionsDistante estUneInteractionChoixObjet(String keyInteraction, int versionMoteur) {
            SelectionneurObjetInteractionsDistante res=null;
            for(SelectionneurObjetInteractionsDistante sciIntD : SelectionneurObjetInteractionsDistante.values()) {
                // The first constant whose key for this version equals the argument is returned. A
                // null or unknown key, or a long key passed with a version above V20, leaves res
                // null.
                if(sciIntD.getJsonDataKey(versionMoteur).equals(keyInteraction)) {
                    res = sciIntD;
                    break;
                }
            }
            return res;
        }
    }
}
