// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

/**
 * The sprite property an animation changes each frame.
 */
public enum AnimType {
    POSITION, INDEPENDANT_POSITION, ROTATION, FRAME, ALPHA, ZOOM
}
