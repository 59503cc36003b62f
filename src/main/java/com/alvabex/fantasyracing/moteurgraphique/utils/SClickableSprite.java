/*
 * Adds click handling to SSprite. Subclasses supply onClick, and performClick runs it only when
 * the given point lies within the sprite, as decided by the inherited contientPoint.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.lfk.justweengine.drawable.Sprite.FrameType;

public abstract class SClickableSprite extends SSprite{

	public SClickableSprite(long guid, MoteurGraphique engine, SpritesUtils.TypeSprites typeSprite) {
		super(guid, engine, typeSprite);		
	}

	public SClickableSprite(long guid, MoteurGraphique engine, int frame_colunm, SpritesUtils.TypeSprites typeSprite) {
		super(guid, engine, frame_colunm, typeSprite);
	}
	
	public SClickableSprite(long guid, MoteurGraphique engine, FrameType type, SpritesUtils.TypeSprites typeSprite) {
		super(guid, engine, type, typeSprite);		
	}
	
	/**
	 * Returns onClick's own result for a hit and false for a miss, so a caller cannot tell a miss
	 * from a handled click whose onClick returned false.
	 */
	public boolean performClick(SPoint p){
		boolean intersection = contientPoint(p);
		if(intersection)
			return onClick();
		else
			return false;
	}

	protected abstract boolean onClick();

	
}
