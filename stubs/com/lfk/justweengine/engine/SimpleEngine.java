// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.engine;

/**
 * The engine's activity for a game; debugMode makes it call debugDraw with each sprite's bounds.
 */
public abstract class SimpleEngine extends Engine {

    public SimpleEngine(boolean debugMode) {
        super(debugMode);
    }
}
