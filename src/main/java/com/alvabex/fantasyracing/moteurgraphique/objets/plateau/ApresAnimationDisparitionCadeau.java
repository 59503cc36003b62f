/*
 * Tells GestionnaireSpritesObjets that a gift sprite has finished its disappearance, meaning its x
 * scale has shrunk to zero.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets.plateau;

import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.lfk.justweengine.anim.DoAfterAnimation;

public final class ApresAnimationDisparitionCadeau implements DoAfterAnimation {

    private SpriteSurPlateau sprite;
    private GestionnaireSpritesObjets gestionnaireSpritesObjets;

    public ApresAnimationDisparitionCadeau(SpriteSurPlateau stickyBaseSprite, GestionnaireSpritesObjets gestionnaireSpritesObjets) {
        sprite = stickyBaseSprite;
        this.gestionnaireSpritesObjets = gestionnaireSpritesObjets;
    }

    @Override
    public void afterAnimation() {
        // A scale of exactly 0 or below counts as finished, while any positive x scale, such as
        // 0.1, leaves the manager without a notification.
        if (sprite.getScale().x <= 0f) {
            gestionnaireSpritesObjets.surAnimationDisparitionCadeauTerminee(sprite);
        }
    }
}
