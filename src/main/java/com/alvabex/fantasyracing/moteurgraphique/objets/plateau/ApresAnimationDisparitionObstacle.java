/*
 * Tells GestionnaireSpritesObjets that an obstacle sprite has vanished once its x scale has shrunk
 * to zero or below.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets.plateau;

import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.lfk.justweengine.anim.DoAfterAnimation;

public final class ApresAnimationDisparitionObstacle implements DoAfterAnimation {

    private SpriteSurPlateau sprite;
    private GestionnaireSpritesObjets gestionnaireSpritesObjets;

    public ApresAnimationDisparitionObstacle(SpriteSurPlateau stickyBaseSprite, GestionnaireSpritesObjets gestionnaireSpritesObjets) {
        sprite = stickyBaseSprite;
        this.gestionnaireSpritesObjets = gestionnaireSpritesObjets;
    }

    @Override
    public void afterAnimation() {

        // The callback is never detached, so every call made while the scale stays at or below 0
        // repeats the notification.
        if (sprite.getScale().x <= 0f) {
            gestionnaireSpritesObjets.surAnimationDisparitionObstacleTerminee(sprite);
        }
    }
}
