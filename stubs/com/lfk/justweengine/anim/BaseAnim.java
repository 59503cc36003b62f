// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

import android.renderscript.Float2;

/**
 * An animation changes the property named by animType one step each time the sprite applies it,
 * and clears animating when it is done. Each adjust method returns the property unchanged here.
 */
public class BaseAnim {
    public boolean animating;
    public AnimType animType;

    public int adjustAlpha(int ori) {
        return ori;
    }

    public float adjustRotation(float ori) {
        return ori;
    }

    public int adjustFrame(int ori) {
        return ori;
    }

    public Float2 adjustPosition(Float2 ori) {
        return ori;
    }

    public Float2 adjustScale(Float2 ori) {
        return ori;
    }
}
