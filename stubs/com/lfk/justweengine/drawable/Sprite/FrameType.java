// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.drawable.Sprite;

/**
 * COMMON sprites show one frame of their texture at their scale. SIMPLE and FIXED sprites show
 * the square root of their scale (their callers set it squared).
 */
public enum FrameType {
    COMMON, SIMPLE, FIXED
}
