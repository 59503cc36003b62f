package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage;

import java.util.HashMap;
import java.util.Map;

/**
 * Permet pour un composant de définir les infos d'animation du bloc (découpage de l'image en colonnes, lignes et
 * frames). Les animations sont ajoutées en utilisant la méthode addAnimationDetails.
 */
public class PersoAnimDetails {

    final Map<AnimType, PersoUniqueAnimInfo> animationsInfos;
    final boolean animDetailsExist;
    final int nbColonnes;
    final int nbLignes;
    final int nbFrames;
    int baseFrameIndex;

    /**
     * Instance with no animation: animDetailsExist is false and the grid is 0 x 0, so callers
     * check isAnimDetailsExist() before using the sheet dimensions.
     */
    public PersoAnimDetails(){
        animationsInfos = new HashMap<>();
        animDetailsExist = false;
        nbColonnes = 0;
        nbLignes = 0;
        nbFrames = 0;
        baseFrameIndex = 0;
    }

    public PersoAnimDetails(int nbColonnes, int nbLignes, int nbFrames) {
        animationsInfos = new HashMap<>();
        animDetailsExist = true;
        this.nbColonnes = nbColonnes;
        this.nbLignes = nbLignes;
        this.nbFrames = nbFrames;
        // Frames fill the grid left to right, then top to bottom, so a 4 x 3 sheet holds at most
        // 12 frames; fewer leaves the last cells empty. baseFrameIndex keeps its default of 0.
        if (this.nbFrames > this.nbColonnes * this.nbLignes) {
            throw new RuntimeException("PersoAnimDetails : nbF > nbC x nbL (" + this.nbFrames + " > " + this.nbColonnes + " x " + this.nbLignes + ")");
        }
    }

    /**
     * Permet de fournir les infos pour une animation. A noter qu'il n'y a pas besoin de préciser la priorité : elle est définie dans l'AnimType lui-même.
     * @param animType l'animType concerné
     * @param indexPremFrame index de la première frame (sens de lecture de l'image : de gauche à droite et de haut en bas)
     * @param indexDernFrame index de la dernière frame (similaire à indexPremFrame)
     * @param rewind true si on veut rejouer l'animation "en retour" une fois arrivé en dernière frame (par ex. pour le bascule de saut)
     * @param frameDelay délai entre deux frames
     */
    public void addAnimationDetails(AnimType animType, int indexPremFrame, int indexDernFrame, boolean rewind, int frameDelay){
        PersoUniqueAnimInfo persoUniqueAnimInfo = new PersoUniqueAnimInfo(indexPremFrame, indexDernFrame, rewind, frameDelay);
        // One entry per AnimType: adding the same type again replaces the earlier details.
        animationsInfos.put(animType, persoUniqueAnimInfo);
    }

    public int getBaseFrameIndex() {
        return baseFrameIndex;
    }

    public void setBaseFrameIndex(int baseFrameIndex) {
        this.baseFrameIndex = baseFrameIndex;
    }

    public boolean isAnimDetailsExist() {
        return animDetailsExist;
    }

    public boolean isAnimDetailsExist(AnimType animType){
        return animationsInfos.containsKey(animType);
    }

    /**
     * Returns null for a type never added; isAnimDetailsExist(animType) tells them apart.
     */
    public PersoUniqueAnimInfo getAnimDetails(AnimType animType){
        return animationsInfos.get(animType);
    }

    public int getNbColonnes() {
        return nbColonnes;
    }

    public int getNbLignes() {
        return nbLignes;
    }

    public int getNbFrames() {
        return nbFrames;
    }

    /**
     * Priority belongs to the type, not the sheet. Several types share a priority (20 for the
     * shocks, 40 for jump and teleport), so a priority alone does not identify the animation.
     */
    public enum AnimType {
        StatiquePermanente(0, false, 1),
        Statique(10, false, 1),
        Choc(20, true, 1),
        Choc_Pestiferation(20, true, 1),
        Choc_Foudroiement(20, true, 1),
        Marche(30, true, 1),
        Saut(40, false, 1),
        FinSautRewind(40, false, -1),
        FinSautStandard(40, false, 1),
        TP(40, false, 1),
        FinTP(40, false, 1);

        final int priorite;
        final boolean loop;
        // 1 : lecture en avant, -1 : lecture en arrière
        final int direction;

        AnimType(int priorite, boolean loop, int direction) {
            this.priorite = priorite;
            this.loop = loop;
            this.direction = direction;
        }

        public int getPriorite() {
            return priorite;
        }

        public boolean isLoop() {
            return loop;
        }

        public int getDirection() {
            return direction;
        }
    }
}
