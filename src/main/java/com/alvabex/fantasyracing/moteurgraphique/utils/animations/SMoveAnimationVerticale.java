/*
 * Moves only y toward toY by velocity.y per adjustPosition call, changing the passed Float2 in
 * place, and stops animating once the gap is under one step: from y 10 to 0 at speed 4, calls give
 * 6, then 2, which is snapped to 0.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import android.renderscript.Float2;

import com.lfk.justweengine.anim.MoveAnimation;

/**
 * Animation de deplacement vertical jusqu'a une ordonnee cible
 */
public class SMoveAnimationVerticale extends MoveAnimation {
    private float toY;
    private Float2 velocity;

    public SMoveAnimationVerticale(float toY, Float2 velocity) {
        super(0, toY, velocity);
        this.toY = toY;
        this.velocity = velocity;
    }

    @Override
    public Float2 adjustPosition(Float2 ori) {
        if (ori.y != toY) {
            if (ori.y > toY) {
                ori.y -= velocity.y;
            } else {
                ori.y += velocity.y;
            }
        }
        if (Math.abs(ori.y - toY) < velocity.y) {
            // Force to end point
            ori.y = toY;
            animating = false;
        }

        return ori;
    }
}
