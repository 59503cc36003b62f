// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

import android.renderscript.Float2;

import com.lfk.justweengine.drawable.Sprite.BaseSprite;

/**
 * A move of the given sprite from (fromX, fromY) to (toX, toY), told apart from the other moves
 * by its type.
 */
public class MoveIndependantAnimation extends MoveAnimation {

    public MoveIndependantAnimation(BaseSprite sprite, float fromX, float fromY, float toX, float toY, Float2 velocity) {
        super(toX, toY, velocity);
        sprite.setPosition(fromX, fromY);
        animType = AnimType.INDEPENDANT_POSITION;
    }
}
