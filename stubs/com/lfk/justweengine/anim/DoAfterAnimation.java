// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

/**
 * Called by a sprite in the frame where one of its animations ends.
 */
public interface DoAfterAnimation {
    void afterAnimation();
}
