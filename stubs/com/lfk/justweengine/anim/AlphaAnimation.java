// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

/**
 * Adds changeAlpha to the alpha each frame and stops once a bound is reached.
 */
public class AlphaAnimation extends BaseAnim {
    private final int maxAlpha;
    private final int minAlpha;
    private final int changeAlpha;

    public AlphaAnimation(int changeAlpha) {
        this(255, 0, changeAlpha);
    }

    public AlphaAnimation(int maxAlpha, int minAlpha, int changeAlpha) {
        this.maxAlpha = maxAlpha;
        this.minAlpha = minAlpha;
        this.changeAlpha = changeAlpha;
        animType = AnimType.ALPHA;
        animating = true;
    }

    @Override
    public int adjustAlpha(int ori) {
        int alpha = ori + changeAlpha;
        if (alpha >= maxAlpha || alpha <= minAlpha) {
            alpha = Math.max(minAlpha, Math.min(maxAlpha, alpha));
            animating = false;
        }
        return alpha;
    }
}
