package com.alvabex.fantasyracing.moteurgraphique.selections.animations;

import com.lfk.justweengine.anim.BaseAnim;
import com.lfk.justweengine.anim.DoAfterAnimation;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;

/**
 * Un {@link DoAfterAnimation} pour l'animation de clignotement
 *
 * @see CaseClignotementAnimation
 */
public final class CaseClignotementAnimationListener implements DoAfterAnimation {
    /**
     * Le coefficient d'étape d'animation, multiplié par -1 à chaque fin d'animation pour inverser le sens du clignotement
     */
    private int coefAnimStep = 1;

    /**
     * Le {@link BaseSprite} sur lequel l'animation d'alpha va s'appliquer
     */
    private BaseSprite spriteCase;

    /**
     * Créé un nouveaux listener
     *
     * @param spriteCase la {@link BaseSprite} sur laquelle l'animation à appliquer
     */
    public CaseClignotementAnimationListener(BaseSprite spriteCase) {
        // The sprite must already carry an animation registered under NOM_ANIM. afterAnimation
        // casts that animation to BaseAnim and reads its state.
        this.spriteCase = spriteCase;
    }

    /**
     * Only a stopped animation is replaced, so the coefficient goes 1, -1, 1 once per completed
     * pass rather than on every call.
     */
    @Override
    public void afterAnimation() {
//       si c'est la fin de l'animation
        if (!((BaseAnim) spriteCase.getFixedAnimation(CaseClignotementAnimation.NOM_ANIM)).animating) {
//        on inverse le sens du clignotement
            coefAnimStep *= -1;
//            et on la rejoue
            spriteCase.replaceFixedAnimFromMap(CaseClignotementAnimation.NOM_ANIM, new CaseClignotementAnimation(coefAnimStep));
        }
    }
}
