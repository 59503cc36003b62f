// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.engine;

/**
 * A stopwatch.
 */
public class GameTimer {
    private long depart = System.currentTimeMillis();

    /** True once ms have passed since the last time it was true (or since creation). */
    public boolean stopWatch(int ms) {
        long maintenant = System.currentTimeMillis();
        if (maintenant - depart >= ms) {
            depart = maintenant;
            return true;
        }
        return false;
    }
}
