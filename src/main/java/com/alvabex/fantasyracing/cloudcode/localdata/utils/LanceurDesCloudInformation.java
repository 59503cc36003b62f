/*
 * Holds the JSON key names for the dice-roll state and its modifiers exchanged in cloud
 * interactions, each with a long form for engine versions up to V20's id and a short form for
 * later ones. A getter for each key picks the form from the version, except the die-index key,
 * which has only its short form. LanceurDesSpriteDeClique converts between clickable dice sprites
 * and numeric ids. LanceurDesInteractionsDistante lists the remote dice-roll interactions with
 * their CloudInteraction type and finds the one a received key names.
 */
package com.alvabex.fantasyracing.cloudcode.localdata.utils;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu.VersionsMoteur;

public class LanceurDesCloudInformation {

    /**
     * The debug key and the die key are public and have a single form, so they are used directly
     * with no version switch.
     */
    public static final String JSON_KEY_DEBUG = "dgb";

    public static final String JSON_KEY_DE = "de";
    /**
     * Long-form keys, read by engines whose version id is at most V20's.
     */
    private static final String JSON_KEY_TYPE_DE = "typeDe";
    private static final String JSON_KEY_POINT_CLIQUE = "pointClique";

    private static final String JSON_KEY_RESULTATS_DES = "resultatsDes";
    private static final String JSON_KEY_RESULTATS_TECHNIQUES_DES = "resultatsTechniques";
    private static final String JSON_KEY_DE_ETAIT_MODIFIE = "deEtaitModifie";


    private static final String JSON_KEY_SPRITE_DE_CLIQUE = "spriteDeClique";
    private static final String JSON_KEY_RESULTAT_NATUREL = "resultatNaturel";

    /**
     * Modifier keys describe the modifier's type, its extra value, how many there are, and whether
     * one was used or activated.
     */
    private static final String JSON_KEY_TYPE_MODIFICATEUR = "typeModificateur";
    private static final String JSON_KEY_EXTRA_MODIFICATEUR = "extraModificateur";
    private static final String JSON_KEY_NB_MODIFICATEURS = "nbModificateurs";
    private static final String JSON_KEY_MODIFICATEUR_UTILISE = "modificateurUtilise";
    private static final String JSON_KEY_MODIFICATEUR_ACTIVE = "modificateurActive";

    private static final String JSON_KEY_ETAT_DU_LANCER = "etatDuLancer";
    private static final String JSON_KEY_PHASE_PRESENTATION_RESULTAT = "phasePresentationDuResultat";

    /**
     * Short forms used after V20; NEW_JSON_KEY_INDEX_DE has no long counterpart among the
     * constants above.
     */
    private static final String NEW_JSON_KEY_TYPE_DE = "typD";
    private static final String NEW_JSON_KEY_INDEX_DE = "indD";
    private static final String NEW_JSON_KEY_POINT_CLIQUE = "ptClc";

    private static final String NEW_JSON_KEY_RESULTATS_DES = "resD";
    private static final String NEW_JSON_KEY_RESULTATS_TECHNIQUES_DES = "resTech";
    /**
     * This short form starts with an upper-case D; JSON member names are case-sensitive, so it
     * must be matched exactly.
     */
    private static final String NEW_JSON_KEY_DE_ETAIT_MODIFIE = "DetaiMod";

    private static final String NEW_JSON_KEY_SPRITE_DE_CLIQUE = "sprDClic";
    private static final String NEW_JSON_KEY_RESULTAT_NATUREL = "resNat";

    private static final String NEW_JSON_KEY_TYPE_MODIFICATEUR = "typMod";
    private static final String NEW_JSON_KEY_EXTRA_MODIFICATEUR = "extMod";
    private static final String NEW_JSON_KEY_NB_MODIFICATEURS = "nbMod";
    private static final String NEW_JSON_KEY_MODIFICATEUR_UTILISE = "modUtl";
    private static final String NEW_JSON_KEY_MODIFICATEUR_ACTIVE = "modAct";

    private static final String NEW_JSON_KEY_ETAT_DU_LANCER = "etaLnc";
    private static final String NEW_JSON_KEY_PHASE_PRESENTATION_RESULTAT = "phsPrsRes";

    /**
     * Versions up to V20's id read etatDuLancer and later ones read etaLnc; the other getters here
     * use the same threshold, except getJsonKeyIndexDe.
     */
    public static String getJsonKeyEtatDuLancer(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_ETAT_DU_LANCER;
        }else{
            jsonKey = NEW_JSON_KEY_ETAT_DU_LANCER;
        }

        return jsonKey;
    }

    public static String getJsonKeyTypeDe(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_TYPE_DE;
        }else{
            jsonKey = NEW_JSON_KEY_TYPE_DE;
        }

        return jsonKey;
    }

    /**
     * The version parameter is unused, so callers may pass any version and always receive indD.
     */
    public static String getJsonKeyIndexDe(int moteurVersion){
        String jsonKey;

        //La clé d'index du dé n'existe que sous sa nouvelle forme, quelle que soit la version
        jsonKey = NEW_JSON_KEY_INDEX_DE;

        return jsonKey;
    }

    /**
     * Up to V20 this gives pointClique; after V20 it gives ptClc.
     */
    public static String getJsonKeyPtClique(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_POINT_CLIQUE;
        }else{
            jsonKey = NEW_JSON_KEY_POINT_CLIQUE;
        }

        return jsonKey;
    }

    /**
     * Results and technical results are separate keys: resultatsDes/resD and
     * resultatsTechniques/resTech.
     */
    public static String getJsonKeyResDes(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_RESULTATS_DES;
        }else{
            jsonKey = NEW_JSON_KEY_RESULTATS_DES;
        }

        return jsonKey;
    }

    public static String getJsonKeyResTechDes(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_RESULTATS_TECHNIQUES_DES;
        }else{
            jsonKey = NEW_JSON_KEY_RESULTATS_TECHNIQUES_DES;
        }

        return jsonKey;
    }

    public static String getJsonKeyDeEtaitModifie(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_DE_ETAIT_MODIFIE;
        }else{
            jsonKey = NEW_JSON_KEY_DE_ETAIT_MODIFIE;
        }

        return jsonKey;
    }

    /**
     * Names the key that carries which sprite was clicked, whose value pairs with
     * LanceurDesSpriteDeClique ids.
     */
    public static String getJsonKeySpriteDeClique(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_SPRITE_DE_CLIQUE;
        }else{
            jsonKey = NEW_JSON_KEY_SPRITE_DE_CLIQUE;
        }

        return jsonKey;
    }

    public static String getJsonKeyResNaturel(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_RESULTAT_NATUREL;
        }else{
            jsonKey = NEW_JSON_KEY_RESULTAT_NATUREL;
        }

        return jsonKey;
    }

    /**
     * The five modifier getters from here on all switch between the long and short modifier
     * constants at V20.
     */
    public static String getJsonKeyTypeModif(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_TYPE_MODIFICATEUR;
        }else{
            jsonKey = NEW_JSON_KEY_TYPE_MODIFICATEUR;
        }

        return jsonKey;
    }

    public static String getJsonKeyExtraModif(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_EXTRA_MODIFICATEUR;
        }else{
            jsonKey = NEW_JSON_KEY_EXTRA_MODIFICATEUR;
        }

        return jsonKey;
    }

    public static String getJsonKeyNbModif(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_NB_MODIFICATEURS;
        }else{
            jsonKey = NEW_JSON_KEY_NB_MODIFICATEURS;
        }

        return jsonKey;
    }

    public static String getJsonKeyModifUtilise(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_MODIFICATEUR_UTILISE;
        }else{
            jsonKey = NEW_JSON_KEY_MODIFICATEUR_UTILISE;
        }

        return jsonKey;
    }

    public static String getJsonKeyModifActive(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_MODIFICATEUR_ACTIVE;
        }else{
            jsonKey = NEW_JSON_KEY_MODIFICATEUR_ACTIVE;
        }

        return jsonKey;
    }

    /**
     * phasePresentationDuResultat becomes phsPrsRes after V20.
     */
    public static String getJsonKeyPhasePresResultat(int moteurVersion){
        String jsonKey;

        if(moteurVersion <= VersionsMoteur.V20.getId()){
            jsonKey = JSON_KEY_PHASE_PRESENTATION_RESULTAT;
        }else{
            jsonKey = NEW_JSON_KEY_PHASE_PRESENTATION_RESULTAT;
        }

        return jsonKey;
    }

    /**
     * Sprites a click on the dice display can target; each id equals the constant's declaration
     * position, from 0 to 6.
     */
    public enum LanceurDesSpriteDeClique{
        SpriteResultatDe(0),
        SpriteResultatDeAbandonne(1),
        SpriteResultatDeModifiable(2),
        SpriteResultatDeModifiablePreselectionne(3),
        SpriteFlecheIndicationModification(4),
        SpriteFlecheIndicationModificationDesactive(5),
        SpriteFlecheIndicationModificationPreselectionne(6);

        final int id;

        LanceurDesSpriteDeClique(int id){
            this.id = id;
        }

        public int getId(){
            return this.id;
        }

        /**
         * Turns an id back into its sprite; 3, for example, gives
         * SpriteResultatDeModifiablePreselectionne. An id outside 0 to 6 matches no case and
         * yields null, so callers must check the result.
         */
        public static LanceurDesSpriteDeClique fromId(int id){
            LanceurDesSpriteDeClique spriteDeClique = null;

            switch (id){
                case 0:
                    spriteDeClique = SpriteResultatDe;
                    break;
                case 1:
                    spriteDeClique = SpriteResultatDeAbandonne;
                    break;
                case 2:
                    spriteDeClique = SpriteResultatDeModifiable;
                    break;
                case 3:
                    spriteDeClique = SpriteResultatDeModifiablePreselectionne;
                    break;
                case 4:
                    spriteDeClique = SpriteFlecheIndicationModification;
                    break;
                case 5:
                    spriteDeClique = SpriteFlecheIndicationModificationDesactive;
                    break;
                case 6:
                    spriteDeClique = SpriteFlecheIndicationModificationPreselectionne;
                    break;
            }

            return spriteDeClique;
        }
    }

    /**
     * Dice-roll remote interactions: starting the roll, activating modifiers and clicking a die
     * result are intermediate steps, and only ClicPourTerminerLeLancer ends the interaction.
     */
    public enum LanceurDesInteractionsDistante{
        ClicPourLancerLesDes("ClicPourLancerLesDes", "CPLLD", CloudInteraction.TypeCloudInteraction.InteractionIntermediaire),
        ClicActivationModificateurs("ClicActivationModificateurs", "CAM", CloudInteraction.TypeCloudInteraction.InteractionIntermediaire),
        ClicSurResultatDUnDe("ClicSurResultatDUnDe", "CSRDD", CloudInteraction.TypeCloudInteraction.InteractionIntermediaire),
        ClicPourTerminerLeLancer("ClicPourTerminerLeLancer", "CPTLL", CloudInteraction.TypeCloudInteraction.FinDInteraction);

        private final String jsonDataKey;
        private final String newJsonDataKey;
        private CloudInteraction.TypeCloudInteraction typeCloudInteraction;

        LanceurDesInteractionsDistante(String jsonDataKey, String newJsonDataKey, CloudInteraction.TypeCloudInteraction typeCloudInteraction){
            this.jsonDataKey = jsonDataKey;
            this.newJsonDataKey = newJsonDataKey;
            this.typeCloudInteraction = typeCloudInteraction;
        }

        /**
         * Long key up to V20's id, otherwise the short one; for example, ClicPourLancerLesDes
         * becomes CPLLD.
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
         * Scans in declaration order and returns the first constant whose key for this version
         * equals the received one. It returns null when none matches, for example CAM sent with a
         * version up to V20.
         */
        public static LanceurDesInteractionsDistante estUneInteractionLanceurDes(String jsonDataKey, int versionMoteur){
            for(LanceurDesInteractionsDistante lanceurDesInteractionsDistante : LanceurDesInteractionsDistante.values()){
                if(lanceurDesInteractionsDistante.getJsonDataKey(versionMoteur).equals(jsonDataKey)){
                    return lanceurDesInteractionsDistante;
                }
            }
            return null;
        }
    }

}
