// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

/**
 * Turns the sprite by velocity radians per frame for one full turn, then stops.
 */
public class SpinAnimation extends BaseAnim {
    private static final float TOUR = (float) (2 * Math.PI);
    private float velocity;
    private float angleParcouru = 0;

    public SpinAnimation(float velocity) {
        this.velocity = velocity;
        animType = AnimType.ROTATION;
        animating = true;
    }

    public void updateVelocity(float velocity) {
        this.velocity = velocity;
    }

    @Override
    public float adjustRotation(float ori) {
        angleParcouru += Math.abs(velocity);
        if (angleParcouru >= TOUR) {
            animating = false;
            return (ori + velocity) % TOUR;
        }
        return ori + velocity;
    }
}
