/*
 * Rotation animation that never ends by itself: the constructor marks it animating with type
 * ROTATION, and each adjustRotation call returns the input angle plus velocity, e.g. 350 with
 * velocity 15 gives 365, with no wrap-around.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import android.util.Log;

import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.anim.BaseAnim;

/**
 * Animation de rotation continue a vitesse constante
 */
public final class NeverEndingSpinAnimation extends BaseAnim {

    private static final String LOG_TAG = "NeverEndingSpinAnimation";
    private float velocity;

    public NeverEndingSpinAnimation(float velocity){
        super();
        animating = true;
        this.velocity = velocity;
        animType = AnimType.ROTATION;
        Log.d(LOG_TAG, "nouvelle never ending spin animation, vitesse : "+velocity);
    }

    /**
     * Takes effect on the next adjustRotation call.
     */
    public void updateVelocity(float velocity){
        this.velocity = velocity;
    }

    @Override
    public float adjustRotation(float ori){

        float modified = ori;
        modified += (velocity);
        return modified;
    }
}
