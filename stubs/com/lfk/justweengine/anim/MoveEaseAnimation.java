// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

import android.renderscript.Float2;

/**
 * Slides the sprite horizontally from fromX to toX in nbFrames frames, slowing down on arrival.
 */
public class MoveEaseAnimation extends BaseAnim {

    public enum EaseType {
        EaseOutCirc
    }

    private final int fromX;
    private final int toX;
    private final int nbFrames;
    private int frame = 0;

    public MoveEaseAnimation(int fromX, int toX, int nbFrames, EaseType easeType) {
        this.fromX = fromX;
        this.toX = toX;
        this.nbFrames = Math.max(1, nbFrames);
        animType = AnimType.POSITION;
        animating = true;
    }

    @Override
    public Float2 adjustPosition(Float2 ori) {
        frame++;
        float t = Math.min(1f, (float) frame / nbFrames) - 1f;
        // EaseOutCirc : sqrt(1 - (t - 1)²) pour t de 0 à 1
        float x = fromX + (toX - fromX) * (float) Math.sqrt(1f - t * t);
        if (frame >= nbFrames) {
            x = toX;
            animating = false;
        }
        return new Float2(x, ori.y);
    }
}
