/*
 * Zooms a sprite about its centre: each scale step from the engine's zoom animation is followed by
 * moving the sprite by half the change in its scaled width and height. updateFromToSpeed retargets
 * the zoom by rescaling the current from and to bounds in proportion to the new ones, keeping the
 * original direction of the zoom.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import android.renderscript.Float2;

import com.lfk.justweengine.anim.ZoomAnimation;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;

public class SZoomAnimationCentree extends ZoomAnimation {

    private BaseSprite sprite;
    private int widthSripte;
    private int heightSprite;

    public SZoomAnimationCentree(float from, float to, float speed, BaseSprite sprite) {
        super(from, to, speed);
        this.sprite = sprite;
        this.widthSripte = sprite.getWidth();
        this.heightSprite = sprite.getHeight();
    }

    public SZoomAnimationCentree(float from, float to, float speed, BaseSprite sprite, boolean loop) {
        super(from, to, speed);
        this.sprite = sprite;
        this.widthSripte = sprite.getWidth();
        this.heightSprite = sprite.getHeight();
        this.loop = loop;
    }

    public void updateFromToSpeed(float from, float to, float speed) {

        float newFrom = 0;
        float newTo = 0;
        // The new bounds are ordered to match the original direction, so a growing zoom stays
        // growing whatever order from and to are passed in.
        if (initFrom < initTo) {
            newFrom = Math.min(from, to);
            newTo = Math.max(from, to);
        } else {
            newFrom = Math.max(from, to);
            newTo = Math.min(from, to);
        }

        // Example: initFrom 1 and from 1.2 with a new from of 2 give r = 2, so from becomes 2.4.
        float r = newFrom / initFrom;
        this.from *= r;
        r = newTo / initTo;
        this.to *= r;

        this.initFrom = newFrom;
        this.initTo = newTo;
        this.speed = speed;
    }

    @Override
    public Float2 adjustScale(Float2 scale) {

        Float2 scaleInit = new Float2(scale.x, scale.y);
        Float2 nvScale = super.adjustScale(scale);

        // calcule du décalage
        float deltaX = scaleInit.x * widthSripte - nvScale.x * widthSripte;
        float deltaY = scaleInit.y * heightSprite - nvScale.y * heightSprite;

        float xSprite = sprite.getPosition().x;
        float ySprite = sprite.getPosition().y;

        sprite.setPosition(xSprite + deltaX / 2.0f, ySprite + deltaY / 2.0f);


        return nvScale;
    }
}
