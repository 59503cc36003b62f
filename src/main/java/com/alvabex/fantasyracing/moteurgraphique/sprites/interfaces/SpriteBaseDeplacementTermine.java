package com.alvabex.fantasyracing.moteurgraphique.sprites.interfaces;

/**
 * Permet d'être prévenu quand un sprite a terminé son déplacement.
 */
public interface SpriteBaseDeplacementTermine {
    /**
     * Called once the sprite has finished moving.
     */
    void surDeplacementTermine();
}
