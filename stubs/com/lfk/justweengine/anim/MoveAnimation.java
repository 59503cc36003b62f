// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

import android.renderscript.Float2;

/**
 * Moves the sprite towards (toX, toY), each axis by the size of its velocity per frame, and stops
 * on the target. An axis with no velocity goes to its target at once.
 */
public class MoveAnimation extends BaseAnim {
    private final float toX;
    private final float toY;
    private final Float2 velocity;

    public MoveAnimation(float toX, float toY, Float2 velocity) {
        this.toX = toX;
        this.toY = toY;
        this.velocity = velocity;
        animType = AnimType.POSITION;
        animating = true;
    }

    private static float approcher(float valeur, float cible, float pas) {
        pas = Math.abs(pas);
        if (pas == 0 || Math.abs(cible - valeur) <= pas) {
            return cible;
        }
        return valeur < cible ? valeur + pas : valeur - pas;
    }

    @Override
    public Float2 adjustPosition(Float2 ori) {
        Float2 position = new Float2(approcher(ori.x, toX, velocity.x), approcher(ori.y, toY, velocity.y));
        if (position.x == toX && position.y == toY) {
            animating = false;
        }
        return position;
    }
}
