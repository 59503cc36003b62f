/*
 * Produces an alpha that bounces between a minimum and a maximum forever. Each adjustAlpha call
 * adds changeAlpha, clamps at a bound and reverses direction there, optionally after a pause of
 * delay milliseconds. changeAlpha, inDelay and startDelayTime carry this state between calls.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils;

import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.anim.BaseAnim;

import java.util.Calendar;

public class NeverEndingAlphaAnimation extends BaseAnim {
	private final int maxAlpha;
	private final int minAlpha;
	private int changeAlpha;
	int delay = 0;
	boolean inDelay = false;
	long startDelayTime;
	
	public NeverEndingAlphaAnimation(int changeAlpha){
		// alpha oscille entre 0 et 255
		this(255, 0, changeAlpha);
	}
	
	public NeverEndingAlphaAnimation(int maxAlphaval, int minAlphaval, int changeAlphaIn){
		maxAlpha = maxAlphaval;
		minAlpha = minAlphaval;
		changeAlpha = changeAlphaIn;
		animType = AnimType.ALPHA;
		animating = true;
	}
	
	public void setDelay(int delay){
		this.delay = delay;
	}
	
	@Override
	public int adjustAlpha(int ori) {
		int final_val = ori;
		if(!inDelay){
			final_val = ori+changeAlpha;
			if(final_val < minAlpha){
				final_val = minAlpha;
				if(delay == 0)
					changeAlpha *= -1;
				else{
					startDelayTime = Calendar.getInstance().getTimeInMillis();
					inDelay = true;
				}
			}
			if(final_val > maxAlpha){
				final_val = maxAlpha;
				if(delay == 0)
					changeAlpha *= -1;
				else{
					startDelayTime = Calendar.getInstance().getTimeInMillis();
					inDelay = true;
				}
			}
		}else{
			// pause aux bornes avant d'inverser le sens
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// While pausing, the alpha passed in comes back unchanged; after delay ms the step
			// flips sign.
			if(currentTime - startDelayTime >= delay){
				changeAlpha *= -1;
				inDelay = false;
				startDelayTime = 0;
			}
		}
		return final_val;
	}

	public void setChangeAlpha(int changeAlpha) {
		this.changeAlpha = changeAlpha;
	}
}
