// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

/**
 * Told when a frame animation has played its frames through.
 */
public interface FrameAnimationListener {
    void onAnimationEnded(int animationID);
}
