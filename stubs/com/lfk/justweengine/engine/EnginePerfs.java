// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.engine;

/**
 * How many frames the engine drew and how long they took on average.
 */
public class EnginePerfs {
    private long nbFrames = 0;
    private long dureeTotaleNs = 0;

    void ajouterFrame(long dureeNs) {
        nbFrames++;
        dureeTotaleNs += dureeNs;
    }

    public long getNbFrames() {
        return nbFrames;
    }

    /** Average time to draw a frame, in ms. */
    public float getDrawTimeAverage() {
        return nbFrames == 0 ? 0 : dureeTotaleNs / 1e6f / nbFrames;
    }
}
