/*
 * Holds the fixed frame range, rewind flag and frame delay of one animation, created by
 * PersoAnimDetails.addAnimationDetails and looked up there by AnimType.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage;

public class PersoUniqueAnimInfo {
    /**
     * Indices read the sprite sheet left to right, then top to bottom, as passed to
     * addAnimationDetails.
     */
    final int indexPremFrame;
    final int indexDernFrame;
    final boolean rewind;
    final int frameDelay;

    public PersoUniqueAnimInfo(int indexPremFrame, int indexDernFrame, boolean rewind, int frameDelay) {
        this.indexPremFrame = indexPremFrame;
        this.indexDernFrame = indexDernFrame;
        this.rewind = rewind;
        this.frameDelay = frameDelay;
    }

    public int getIndexPremFrame() {
        return indexPremFrame;
    }

    public int getIndexDernFrame() {
        return indexDernFrame;
    }

    public boolean isRewind() {
        return rewind;
    }

    public int getFrameDelay() {
        return frameDelay;
    }
}
