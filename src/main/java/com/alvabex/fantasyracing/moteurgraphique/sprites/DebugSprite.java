/*
 * Debug sprite on the game board: when its screen position is recomputed, it logs the position
 * before and after the parent calculation under the DEBUG_CAM tag, but only if the sprite is
 * displayed and the position changed.
 */
package com.alvabex.fantasyracing.moteurgraphique.sprites;

import android.util.Log;

import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.lfk.justweengine.drawable.Sprite.FrameType;

/**
 * Sprite de debug servant a visualiser une coordonee dans le plateau de jeu
 */
public class DebugSprite extends SpriteSurPlateau {
    public DebugSprite(int in_oid, MoteurGraphique in_plateauDeJeu, int in_posX, int in_posY, FrameType in_spriteAffiche, SpritesUtils.TypeSprites in_type) {
        super(in_oid, in_plateauDeJeu, in_spriteAffiche, in_type);
    }

    public DebugSprite(int in_oid, MoteurGraphique in_plateauDeJeu, FrameType in_spriteAffiche, SpritesUtils.TypeSprites in_type) {
        super(in_oid, in_plateauDeJeu, in_spriteAffiche, in_type);
    }

    @Override
    public void calculerPositionALEcran(int in_ScrollX, int in_ScrollY, float in_scaleFactor) {
        /*
         * Appeler l'implementation de la classe mere
         */
        float posAvantX = s_position.x;
        float posAvantY = s_position.y;

        // The before/after values are read from s_position, so a change is only seen if the parent
        // call writes its result into that same field.
        super.calculerPositionALEcran(in_ScrollX, in_ScrollY, in_scaleFactor);

        float posApresX = s_position.x;
        float posApresY = s_position.y;

        if (getDisplayed()) {
            // This is an exact float comparison, so any difference, however small, gives two log
            // lines, and an unchanged position logs nothing.
            if ((posAvantX != posApresX) || (posAvantY != posApresY)) {
                Log.d("DEBUG_CAM", "-> pos init : " + posAvantX + ", " + posAvantY);
                Log.d("DEBUG_CAM", "-> pos apres : ***** " + posApresX + ", " + posApresY+ " *****");
            }
        }
    }

}
