// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.drawable.Sprite;

import android.graphics.RectF;

/**
 * What the engine's sprite group holds: a group identifier (the key of its recycle group), the
 * alive flag (a dead sub leaves the group for the recycle group), collisions and the draw order.
 */
public abstract class BaseSub {
    private int identifier;
    private boolean alive = true;
    private boolean collidable = false;
    private BaseSub offender;

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public boolean getAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    /** The sub this one last ran into. */
    public BaseSub getOffender() {
        return offender;
    }

    public void setOffender(BaseSub offender) {
        this.offender = offender;
    }

    /** Draw order: a positive result draws this sub after the other one. */
    public int compare(BaseSub other) {
        return 0;
    }

    public abstract boolean getDisplayed();

    /** Bounds on the screen, for collisions. */
    public abstract RectF getBounds();

    public abstract void animation();

    public abstract void draw();
}
