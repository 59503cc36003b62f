package com.alvabex.fantasyracing.moteurgraphique.selections.animations;

import com.lfk.justweengine.anim.AlphaAnimation;

/**
 * Un {@link AlphaAnimation} responsable du clignotement d'une case.
 *
 * @see CaseClignotementAnimationListener
 */
public final class CaseClignotementAnimation extends AlphaAnimation {
    /**
     * La valeur d'opacité maximale du sprite au clignotement
     */
    private static final int ALPHA_ANIM_MAX = 255;

    /**
     * La valeur d'opacité minimale du sprite au clignotement
     */
    private static final int ALPHA_ANIM_MIN = 0;

    /**
     * La vitesse de clignotement du sprite
     */
    public static final int ALPHA_ANIM_STEP = 10;

    /**
     * Le nom de l'animation fixe associée au sprite
     */
    public static final String NOM_ANIM = CaseClignotementAnimation.class.getSimpleName();

    /**
     * Crée une nouvelle animation de clignotement dont le pas est multiplié par le coefficient donné
     * (son signe donne le sens du clignotement).
     * </p>
     * Utilisé par {@link CaseClignotementAnimationListener#afterAnimation()} à la fin de l'animation.
     *
     * @param coefAnimStep Le coef de vitesse
     */
    public CaseClignotementAnimation(int coefAnimStep) {
        // The sign of coefAnimStep is kept in the step: a coefficient of 1 gives a step of 10 and
        // -1 gives -10, so the listener reverses the blink by alternating the coefficient.
        super(ALPHA_ANIM_MAX, ALPHA_ANIM_MIN, coefAnimStep * ALPHA_ANIM_STEP);
    }

    /**
     * Créée une nouvelle animation
     */
    public CaseClignotementAnimation() {
        // Same as a coefficient of 1: a step of 10 between opacity 255 and 0.
        super(ALPHA_ANIM_MAX, ALPHA_ANIM_MIN, ALPHA_ANIM_STEP);
    }
}
