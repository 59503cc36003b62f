// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

import com.lfk.justweengine.drawable.Sprite.BaseSprite;

/**
 * Called by a sprite after each step of its animations, with whether they still run.
 * Returning true unregisters the listener.
 */
public interface DoAfterAnimationV2 {
    boolean afterAnimation(BaseSprite sprite, boolean animating);
}
