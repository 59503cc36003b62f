package com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces;

/**
 * Callers in IHMSousEcran always pass 0 as dX and the vertical step of the current frame as dY.
 */
public interface AnimationEnCoursListener {
    /**
     * Invoqué lors d'un mouvement lié à une animation sans bouger le sprite (ex: slide d'une IHM)
     * @param dX déplacement sur l'axe des X
     * @param dY déplacement sur l'axe des Y
     */
    void surMouvementSprite(float dX, float dY);
}
