/*
 * Zooms a sprite through the engine's zoom animation and, on each scale step, shifts it along x by
 * half the change in its scaled width, so its horizontal centre stays put.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import android.renderscript.Float2;

import com.lfk.justweengine.anim.ZoomAnimation;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;

public class SZoomAnimationCentrageHorizontal extends ZoomAnimation {

    private BaseSprite sprite;
    private int widthSripte;

    public SZoomAnimationCentrageHorizontal(float from, float to, float speed, BaseSprite sprite) {
        super(from, to, speed);
        this.sprite = sprite;
        this.widthSripte = sprite.getWidth();
    }

    @Override
    public Float2 adjustScale(Float2 scale) {

        Float2 scaleInit = new Float2(scale.x, scale.y);
        Float2 nvScale = super.adjustScale(scale);

        // calcule du décalage
        float deltaX = scaleInit.x * widthSripte - nvScale.x * widthSripte;

        float xSprite = sprite.getPosition().x;
        float ySprite = sprite.getPosition().y;

        // Example: width 100 going from scale 1.0 to 0.8 gives deltaX 20, so x moves right by 10.
        sprite.setPosition(xSprite + deltaX / 2.0f, ySprite);


        return nvScale;
    }
}
