/*
 * Runs a sprite movement on both axes at once while spinning the sprite one full turn over the
 * movement's duration. The constructor registers a spin animation on the sprite under the key
 * "ROTATION"; each animer call advances that spin while it is still running, then returns the
 * parent's movement step. A zoom change recomputes the spin speed from the initial distances.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.SpriteAnimationMouvementTermineListener;
import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.anim.BaseAnim;
import com.lfk.justweengine.anim.SpinAnimation;

public final class SpriteAnimationChoc extends SpriteAnimationMouvement {
SpinAnimation spinAnimation;
   SpriteSurPlateau sprite;

   public SpriteAnimationChoc(SpriteSurPlateau sprite, int mvtEnX, int mvtEnY, float facteurZoom, int currentFPS, VitesseDeplacementSrite vitesseDeplacementSrite, SpriteAnimationMouvementTermineListener listenerFinMvt) {
      super(mvtEnX, mvtEnY, facteurZoom, currentFPS, vitesseDeplacementSrite, TypeMouvement.DeplacementsSimultanes, listenerFinMvt);
      // Frames are the longest axis distance divided by the speed per frame: mvtEnX 100, mvtEnY 40
      // and speed 5 give 20 frames, so the spin turns 2π/20 radians per frame.
      float nbFrames = Math.max(Math.abs(this.mvtEnX), Math.abs(this.mvtEnY)) / this.vitesseAnimation;
      // Un tour complet sur la durée du mouvement
      spinAnimation = new SpinAnimation((float) (2 * Math.PI / nbFrames));
      spinAnimation.animType = AnimType.ROTATION;
      this.sprite = sprite;
      sprite.addfixedAnimation("ROTATION", spinAnimation);
   }

   @Override
   public void updateFacteurZoom(float facteurZoom) {
      // An unchanged factor leaves both movement and spin as they are; the parent update runs
      // first, so the speed read on the next line is the one it leaves.
      if (facteurZoom != this.facteurZoom) {
         super.updateFacteurZoom(facteurZoom);
         float nvVitesseRotation = (float) (2 * Math.PI / (float) (Math.max(Math.abs(distanceInitialeEnX), Math.abs(distanceInitialeEnY)) / this.vitesseAnimation));
         spinAnimation.updateVelocity(nvVitesseRotation);
      }
   }

   @Override
   public SPoint animer() {
      if (((BaseAnim) sprite.getFixedAnimation("ROTATION")).animating) {
         sprite.fixedAnimation("ROTATION");
      }
      return super.animer();
   }
}
