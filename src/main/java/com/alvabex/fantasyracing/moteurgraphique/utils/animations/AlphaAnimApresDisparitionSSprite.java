/*
 * Hides a sprite once an engine animation has faded it out. The sprite is held through a
 * WeakReference, so this callback never keeps it reachable, and afterAnimation acts only if the
 * alpha reached exactly 0.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.anim.DoAfterAnimation;

import java.lang.ref.WeakReference;

public final class AlphaAnimApresDisparitionSSprite implements DoAfterAnimation {
    WeakReference<SSprite> spriteDe;
    boolean resetAlpha;

    public AlphaAnimApresDisparitionSSprite(SSprite spriteDe, boolean resetAlpha) {
        this.spriteDe = new WeakReference<>(spriteDe);
        this.resetAlpha = resetAlpha;
    }

    @Override
    public void afterAnimation() {
        if(spriteDe.get() != null) {
            if(spriteDe.get().getAlpha() == 0){
                spriteDe.get().setDisplayed(false);
                // Restores full opacity so the sprite shows opaque when displayed again.
                if(resetAlpha){
                    spriteDe.get().setAlpha(255);
                }
            }
        }
    }
}
