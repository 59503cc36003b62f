package com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces;

/**
 * Implementors run their follow-up action in surMouvementTermine once the movement animation ends.
 */
public interface SpriteAnimationMouvementTermineListener {
    /**
     * Invoqué à la fin de l'animation
     */
    void surMouvementTermine();
}
