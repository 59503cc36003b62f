// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.anim;

import java.util.Random;

/**
 * Shows the frames firstFrame..lastFrame (given in either order) one after the other, frameDelay
 * ms each, forwards for a direction of 1 and backwards for -1. With rewind, the frames are then
 * played back the other way. With loop the pass starts again (after a random pause when a sleep interval is set);
 * without, the animation stops and its listener is told.
 */
public class FrameAnimation extends BaseAnim {
    private final int firstFrame;
    private final int lastFrame;
    private final int direction;
    private final int frameDelay;
    private final boolean rewind;
    private boolean loop;
    private boolean returnToFirstFrame = false;
    private boolean updateFirstFrameAtStart = false;
    private int delay = 0;
    private int sleepMin = 0;
    private int sleepMax = 0;
    private boolean sleeping = false;
    private boolean enRetour = false;
    private long prochaineFrame = 0;
    private FrameAnimationListener listener;

    public FrameAnimation(int firstFrame, int lastFrame, int direction) {
        this(firstFrame, lastFrame, direction, 0);
    }

    public FrameAnimation(int firstFrame, int lastFrame, int direction, int frameDelay) {
        this(firstFrame, lastFrame, direction, frameDelay, false);
    }

    public FrameAnimation(int firstFrame, int lastFrame, int direction, int frameDelay, boolean loop) {
        this(firstFrame, lastFrame, direction, frameDelay, loop, false);
    }

    public FrameAnimation(int firstFrame, int lastFrame, int direction, int frameDelay, boolean loop, boolean rewind) {
        this.firstFrame = Math.min(firstFrame, lastFrame);
        this.lastFrame = Math.max(firstFrame, lastFrame);
        this.direction = direction < 0 ? -1 : 1;
        this.frameDelay = frameDelay;
        this.loop = loop;
        this.rewind = rewind;
        animType = AnimType.FRAME;
        animating = true;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setReturnToFirstFrame(boolean returnToFirstFrame) {
        this.returnToFirstFrame = returnToFirstFrame;
    }

    public void setUpdateFirstFrameAtStart(boolean updateFirstFrameAtStart) {
        this.updateFirstFrameAtStart = updateFirstFrameAtStart;
    }

    /** Waits delay ms before the next (re)start. */
    public void setDelay(int delay) {
        this.delay = delay;
        prochaineFrame = 0;
    }

    /** Pauses between loops, for a random time between min and max ms. */
    public void setSleepInterval(int min, int max) {
        sleepMin = min;
        sleepMax = max;
    }

    /** Starts with a pause. */
    public void startSleeping() {
        sleeping = true;
    }

    public void addListener(FrameAnimationListener listener) {
        this.listener = listener;
    }

    private int premiereFrame() {
        return direction > 0 ? firstFrame : lastFrame;
    }

    private long pause() {
        return sleepMax > sleepMin ? sleepMin + new Random().nextInt(sleepMax - sleepMin) : sleepMin;
    }

    @Override
    public int adjustFrame(int ori) {
        long maintenant = System.currentTimeMillis();
        if (prochaineFrame == 0) {
            prochaineFrame = maintenant + delay + (sleeping ? pause() : 0);
            sleeping = false;
            enRetour = false;
            if (updateFirstFrameAtStart) {
                return premiereFrame();
            }
        }
        if (maintenant < prochaineFrame) {
            return ori;
        }
        prochaineFrame = maintenant + frameDelay;
        if (ori < firstFrame || ori > lastFrame) {
            return premiereFrame();
        }
        int sens = enRetour ? -direction : direction;
        int suivante = ori + sens;
        if (suivante >= firstFrame && suivante <= lastFrame) {
            return suivante;
        }
        if (rewind && !enRetour && firstFrame != lastFrame) {
            enRetour = true;
            return ori - sens;
        }
        // Fin d'un passage
        enRetour = false;
        if (loop) {
            prochaineFrame = maintenant + frameDelay + (sleepMax > 0 ? pause() : 0);
            if (listener != null) {
                listener.onAnimationEnded(System.identityHashCode(this));
            }
            return premiereFrame();
        }
        animating = false;
        prochaineFrame = 0;
        if (listener != null) {
            listener.onAnimationEnded(System.identityHashCode(this));
        }
        return returnToFirstFrame ? premiereFrame() : ori;
    }
}
