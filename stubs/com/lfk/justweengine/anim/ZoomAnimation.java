// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

import android.renderscript.Float2;

/**
 * Takes the scale from `from` to `to` by speed per frame. With loop it then goes back and forth
 * between initFrom and initTo; without, it stops on `to`.
 */
public class ZoomAnimation extends BaseAnim {
    protected float from;
    protected float to;
    protected float initFrom;
    protected float initTo;
    protected float speed;
    protected boolean loop = false;

    public ZoomAnimation(float from, float to, float speed) {
        this.from = from;
        this.to = to;
        this.initFrom = from;
        this.initTo = to;
        this.speed = speed;
        animType = AnimType.ZOOM;
        animating = true;
    }

    @Override
    public Float2 adjustScale(Float2 scale) {
        float pas = Math.abs(speed);
        if (Math.abs(to - from) <= pas) {
            from = to;
            if (loop) {
                to = (to == initTo) ? initFrom : initTo;
            } else {
                animating = false;
            }
        } else {
            from += from < to ? pas : -pas;
        }
        return new Float2(from, from);
    }
}
