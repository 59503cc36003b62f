/*
 * Tells GestionnaireSpritesObjets that an object placed on the ground has finished growing in, and
 * passes along the board position it was given. It reports once the sprite's x scale reaches the
 * target zoom, then detaches itself from the sprite.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets.plateau;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.lfk.justweengine.anim.DoAfterAnimation;

public final class ApresAnimationApparitionObjetAuSol implements DoAfterAnimation {

    private SpriteSurPlateau sprite;
    private SPoint positionSurPlateau;
    private float zommMax;
    private GestionnaireSpritesObjets gestionnaireSpritesObjets;

    public ApresAnimationApparitionObjetAuSol(SpriteSurPlateau stickyBaseSprite, SPoint position, float zoomMax, GestionnaireSpritesObjets gestionnaireSpritesObjets)
    {
        sprite = stickyBaseSprite;
        positionSurPlateau = position;
        zommMax = zoomMax;
        this.gestionnaireSpritesObjets = gestionnaireSpritesObjets;
    }

    @Override
    public void afterAnimation()
    {
        if (sprite.getScale().x >= zommMax) {
            gestionnaireSpritesObjets.surAnimationApparitionObjetTerminee(sprite, positionSurPlateau);
            // Clearing the callback right after the notification stops a later animation end on
            // this sprite from reporting the same appearance a second time.
            sprite.setAfterAnimation(null);
        }
    }
}
