package com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces;

/**
 * Listener qui sert à détecter la fin de l'animation de déplacement d'un joueur sur le plateau
 */
public interface AnimationMouvementSpriteSurCheminListener {
    /**
     * Invoqué lorsque l'animation est terminée
     */
    void surAnimationMouvementSpriteSurCheminTerminee();
}
