/*
 * Frame animation that, each time timer.stopWatch(interval) returns true, replaces the current
 * frame with a random different one from firstFrame to lastFrame inclusive; at other times it
 * returns the input frame unchanged.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.anim.BaseAnim;
import com.lfk.justweengine.engine.GameTimer;

import java.util.Random;

/**
 * Animation affichant une frame choisie au hasard a chaque intervalle
 */
public class RandomFrameAnimation extends BaseAnim {
    private int firstFrame;
    private int lastFrame;

    private int interval;
    private GameTimer timer;

    public RandomFrameAnimation(int firstFrame, int lastFrame, int interval) {
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
        animType = AnimType.FRAME;
        animating = true;
        this.interval = interval;
        this.timer = new GameTimer();
    }

    @Override
    public int adjustFrame(int ori) {
        int modified = ori;
        if(timer.stopWatch(interval)){
            Random rm = new Random();
            // nextInt(bound) gives 0 to bound-1, so frames 2 to 5 use nextInt(4) plus 2. A
            // lastFrame below firstFrame makes the bound non-positive, and nextInt throws
            // IllegalArgumentException.
            int frame = rm.nextInt(lastFrame - firstFrame + 1) + firstFrame;
            // Avec une seule frame possible, aucune autre frame ne peut etre tiree
            while(frame == ori && lastFrame > firstFrame){
                frame = rm.nextInt(lastFrame - firstFrame + 1) + firstFrame;
            }
            modified = frame;
        }

        return modified;
    }
}
