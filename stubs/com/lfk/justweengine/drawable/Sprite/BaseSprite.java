// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.drawable.Sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.renderscript.Float2;

import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.anim.BaseAnim;
import com.lfk.justweengine.anim.DoAfterAnimation;
import com.lfk.justweengine.anim.DoAfterAnimationV2;
import com.lfk.justweengine.engine.Engine;
import com.lfk.justweengine.engine.GameTexture;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A sprite: one frame of a texture drawn at its position, s_width x s_height times its scale,
 * with its alpha and its rotation (radians) about its centre.
 * Frames are regions of the texture kept as Rect(x, y, width, height); with none, the texture is
 * cut into its columns of frames, or is the frame. The animations of the list run each frame and leave it when done; the
 * fixed animations are kept by name and run one step per fixedAnimation(name) call.
 */
public class BaseSprite extends BaseSub {
    protected Float2 s_position = new Float2(0, 0);
    protected int s_width;
    protected int s_height;

    private final Engine engine;
    private final FrameType frameType;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<Rect> frames = new CopyOnWriteArrayList<>();
    private final List<BaseAnim> animations = new CopyOnWriteArrayList<>();
    private final Map<String, BaseAnim> fixedAnimations = new ConcurrentHashMap<>();
    private GameTexture texture;
    private Float2 scale = new Float2(1, 1);
    private int frame = 0;
    private int colonnes = 0;
    private int alpha = 255;
    private float rotation = 0;
    private boolean displayed = true;
    private boolean hidden = false;
    private DoAfterAnimation afterAnimation;
    private DoAfterAnimationV2 afterAnimationV2;

    /** A sprite showing its whole texture, at the texture's size. */
    public BaseSprite(Engine engine) {
        this(engine, 0, 0, FrameType.SIMPLE);
    }

    /** A sprite of width x height whose texture holds num_frames frames side by side. */
    public BaseSprite(Engine engine, int width, int height, int num_frames) {
        this(engine, width, height, FrameType.COMMON);
        colonnes = num_frames;
    }

    public BaseSprite(Engine engine, int width, int height, FrameType frameType) {
        this.engine = engine;
        this.s_width = width;
        this.s_height = height;
        this.frameType = frameType;
    }

    // ---- texture and frames

    public GameTexture getTexture() {
        return texture;
    }

    public void setTexture(GameTexture texture) {
        this.texture = texture;
        if (s_width == 0 && texture != null && texture.getBitmap() != null) {
            s_width = texture.getBitmap().getWidth();
            s_height = texture.getBitmap().getHeight();
        }
    }

    public FrameType getFrameType() {
        return frameType;
    }

    public void addRectFrame(int x, int y, int width, int height) {
        frames.add(new Rect(x, y, width, height));
    }

    /** Adds these frames; none for a null list. */
    public void addRectFrameList(List<Rect> rects) {
        if (rects != null) {
            frames.addAll(rects);
        }
    }

    public void clearRectFrameList() {
        frames.clear();
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    // ---- place and look

    public Float2 getPosition() {
        return s_position;
    }

    public void setPosition(float x, float y) {
        s_position = new Float2(x, y);
    }

    public void setPositionX(float x) {
        setPosition(x, s_position.y);
    }

    public void setPositionY(float y) {
        setPosition(s_position.x, y);
    }

    public int getWidth() {
        return s_width;
    }

    public void setWidth(int width) {
        s_width = width;
    }

    public int getHeight() {
        return s_height;
    }

    public void setHeight(int height) {
        s_height = height;
    }

    public Float2 getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = new Float2(scale, scale);
    }

    /** The drawn scale: SIMPLE and FIXED sprites take the square root of theirs. */
    private float echelle(float valeur) {
        return frameType == FrameType.COMMON ? valeur : (float) Math.sqrt(valeur);
    }

    public int getWidthWithScale() {
        return Math.round(s_width * echelle(scale.x));
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public boolean getDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    /** A hidden sprite stays displayed but its texture is not drawn. */
    public void setS_hidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public RectF getBounds() {
        return new RectF(s_position.x, s_position.y, s_position.x + s_width * echelle(scale.x), s_position.y + s_height * echelle(scale.y));
    }

    // ---- drawing

    @Override
    public void draw() {
        if (!hidden) {
            drawWithFrame();
        }
    }

    /** Draws the current frame on the engine's canvas. */
    public void drawWithFrame() {
        Canvas canvas = engine.getCanvas();
        Bitmap bitmap = texture == null ? null : texture.getBitmap();
        if (canvas == null || bitmap == null) {
            return;
        }
        Rect src;
        if (!frames.isEmpty()) {
            Rect r = frames.get(Math.max(0, Math.min(frame, frames.size() - 1)));
            src = new Rect(r.left, r.top, r.left + r.right, r.top + r.bottom);
        } else if (colonnes > 1) {
            int largeur = bitmap.getWidth() / colonnes;
            int x = largeur * Math.max(0, Math.min(frame, colonnes - 1));
            src = new Rect(x, 0, x + largeur, bitmap.getHeight());
        } else {
            src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        RectF dst = getBounds();
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        canvas.save();
        canvas.rotate((float) Math.toDegrees(rotation), dst.centerX(), dst.centerY());
        canvas.drawBitmap(bitmap, src, dst, paint);
        canvas.restore();
    }

    // ---- animations

    public void addAnimation(BaseAnim anim) {
        animations.add(anim);
    }

    public void clearAnimation(AnimType type) {
        animations.removeIf(anim -> anim.animType == type);
    }

    public void clearAllAnimation() {
        animations.clear();
    }

    public boolean hasAnimation(AnimType type) {
        for (BaseAnim anim : animations) {
            if (anim.animType == type) {
                return true;
            }
        }
        return false;
    }

    public boolean animationIsAnimating(AnimType type) {
        for (BaseAnim anim : animations) {
            if (anim.animType == type && anim.animating) {
                return true;
            }
        }
        return false;
    }

    public boolean isAnimating() {
        for (BaseAnim anim : animations) {
            if (anim.animating) {
                return true;
            }
        }
        return false;
    }

    public void setAfterAnimation(DoAfterAnimation afterAnimation) {
        this.afterAnimation = afterAnimation;
    }

    public void setAfterAnimationV2(DoAfterAnimationV2 afterAnimationV2) {
        this.afterAnimationV2 = afterAnimationV2;
    }

    /** Applies one step of the animation to the property it drives; true if it ended now. */
    private boolean appliquer(BaseAnim anim) {
        if (!anim.animating) {
            return false;
        }
        switch (anim.animType) {
            case ALPHA:
                setAlpha(anim.adjustAlpha(alpha));
                break;
            case ROTATION:
                rotation = anim.adjustRotation(rotation);
                break;
            case FRAME:
                frame = anim.adjustFrame(frame);
                break;
            case ZOOM:
                scale = anim.adjustScale(scale);
                break;
            case POSITION:
            case INDEPENDANT_POSITION:
                s_position = anim.adjustPosition(s_position);
                break;
        }
        return !anim.animating;
    }

    private void signalerFin(boolean terminee, boolean animating) {
        if (terminee && afterAnimation != null) {
            afterAnimation.afterAnimation();
        }
        DoAfterAnimationV2 apres = afterAnimationV2;
        if (apres != null && apres.afterAnimation(this, animating)) {
            if (afterAnimationV2 == apres) {
                afterAnimationV2 = null;
            }
        }
    }

    /** Runs one step of every animation of the list; called by the engine each frame. */
    @Override
    public void animation() {
        if (animations.isEmpty()) {
            return;
        }
        boolean terminee = false;
        for (BaseAnim anim : animations) {
            terminee |= appliquer(anim);
        }
        signalerFin(terminee, isAnimating());
        animations.removeIf(anim -> !anim.animating);
    }

    public void addfixedAnimation(String name, BaseAnim anim) {
        fixedAnimations.put(name, anim);
    }

    public void replaceFixedAnimFromMap(String name, BaseAnim anim) {
        fixedAnimations.put(name, anim);
    }

    public BaseAnim getFixedAnimation(String name) {
        return fixedAnimations.get(name);
    }

    public void clearFixedAnimation(String name) {
        fixedAnimations.remove(name);
    }

    public void clearAllFixedAnimation() {
        fixedAnimations.clear();
    }

    /** Runs one step of the fixed animation of that name, if it is running. */
    public void fixedAnimation(String name) {
        BaseAnim anim = fixedAnimations.get(name);
        if (anim != null && anim.animating) {
            signalerFin(appliquer(anim), anim.animating);
        }
    }
}
