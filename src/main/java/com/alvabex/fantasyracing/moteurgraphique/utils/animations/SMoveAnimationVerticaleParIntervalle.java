/*
 * Moves a position vertically by a fixed step per call until total travel exceeds a pixel
 * interval, then snaps back onto the interval's end and stops.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import android.renderscript.Float2;

import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.anim.BaseAnim;

public class SMoveAnimationVerticaleParIntervalle extends BaseAnim
{

    private Float2 mVelocity;

    // Nombre de pixel à parcourir
    private float intervalleJoue;
    private float intervalleY;

    public SMoveAnimationVerticaleParIntervalle(int intervalleY, int vitesseDeplacement)
    {
        mVelocity = new Float2(0f,vitesseDeplacement);
        intervalleJoue = 0;
        animating = true;
        animType = AnimType.POSITION;

        this.intervalleY = Math.abs(intervalleY);
    }

    @Override
    public Float2 adjustPosition(Float2 ori)
    {

        ori.y += mVelocity.y;
        intervalleJoue += mVelocity.y;

        if(Math.abs(intervalleJoue) > intervalleY){
            // The overshoot is undone against the direction of travel: interval 10 at speed 4
            // reaches 12 on the third call, so y goes back by 2.
            if(mVelocity.y > 0)
                ori.y -= Math.abs(intervalleJoue) - intervalleY;
            else
                ori.y += Math.abs(intervalleJoue) - intervalleY;
            animating = false;
        }

        return ori;
    }
}
