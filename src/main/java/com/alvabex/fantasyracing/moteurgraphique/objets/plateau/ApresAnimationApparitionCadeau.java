/*
 * Hands a gift sprite back to GestionnaireSpritesObjets once its appearance zoom is finished. The
 * animation engine calls afterAnimation on the DoAfterAnimation attached to the sprite. The
 * sprite, the target zoom and the animation type are fixed at construction and passed on
 * unchanged.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets.plateau;

import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.lfk.justweengine.anim.DoAfterAnimation;

public final class ApresAnimationApparitionCadeau implements DoAfterAnimation {

    private SpriteSurPlateau sprite;
    private float zommMax;
    private GestionnaireSpritesObjets gestionnaireSpritesObjets;
    private GestionnaireSpritesObjets.AnimationsGestionnaireObjets typeAnimation;

    public ApresAnimationApparitionCadeau(SpriteSurPlateau stickyBaseSprite, float zoomMax,
                                          GestionnaireSpritesObjets gestionnaireSpritesObjets, GestionnaireSpritesObjets.AnimationsGestionnaireObjets typeAnimation) {

        sprite = stickyBaseSprite;
        zommMax = zoomMax;
        this.gestionnaireSpritesObjets = gestionnaireSpritesObjets;
        this.typeAnimation = typeAnimation;
    }

    @Override
    public void afterAnimation() {

        // Only the x scale is compared, so a call at 0.8 against a zommMax of 1.0 does nothing.
        // The callback stays attached, so any later call that finds the scale still at or above
        // the maximum notifies the manager again.
        if (sprite.getScale().x >= zommMax) {
            gestionnaireSpritesObjets.surAnimationApparitionCadeauTerminee(sprite, typeAnimation);
        }
    }
}
