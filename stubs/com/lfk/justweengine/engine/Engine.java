// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.engine;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.lfk.justweengine.drawable.Sprite.BaseSub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

/**
 * The game activity. onCreate shows a SurfaceView (the one of the layout given to
 * setEngineSurfaceViewId, else its own), hands its touches to touch(), then calls init() and
 * load(). From onResume to onPause a loop thread runs, at the asked frame rate (the display's 60 Hz at most) unless e_paused:
 * update(), collision() for each collidable sprite that runs into another, the sprites'
 * animations, then draw(), the displayed sprites in their order and drawAfterSprite().
 * Where the host gives the view no surface (Robolectric), each frame is drawn into a bitmap of the
 * view's size, shown as the view's background.
 */
public abstract class Engine extends Activity {
    private static final String LOG_TAG = "Engine";

    public enum ScreenMode {
        LANDSCAPE, PORTRAIT
    }

    protected boolean e_fullscreen_mode = false;
    protected boolean e_paused = false;

    private final boolean e_debug;
    private final List<BaseSub> e_sprites = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<BaseSub>> e_recycle = new HashMap<>();
    private final EnginePerfs e_perfs = new EnginePerfs();
    private final Paint e_paintFps = new Paint();
    private int e_layoutId = 0;
    private int e_surfaceViewId = 0;
    private SurfaceView e_surfaceView;
    private Thread e_thread;
    private volatile boolean e_running = false;
    private Thread.UncaughtExceptionHandler e_exceptionHandler;
    private int e_preferedFrameRate = 30;
    private int e_current_framerate = 30;
    private boolean e_displayFramerate = false;
    private int e_backgroundColor = Color.BLACK;
    private Canvas e_canvas;
    private Bitmap e_frameBitmap;

    public Engine(boolean debugMode) {
        e_debug = debugMode;
    }

    public abstract void init();

    public abstract void load();

    public abstract void update();

    public abstract void draw();

    public abstract void collision(BaseSub baseSub);

    public abstract void touch(MotionEvent motionEvent);

    protected void drawAfterSprite() {
    }

    /** Called in debug mode with the bounds of each sprite drawn. */
    public void debugDraw(RectF bounds) {
    }

    /** Called once the game is loaded, before the loop first starts. */
    protected void onEngineStart() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (e_fullscreen_mode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideSystemBarsIfNeeded();
        }
        if (e_layoutId != 0) {
            setContentView(e_layoutId);
            e_surfaceView = findViewById(e_surfaceViewId);
        } else {
            e_surfaceView = new SurfaceView(this);
            setContentView(e_surfaceView);
        }
        e_surfaceView.setOnTouchListener((view, event) -> {
            touch(event);
            return true;
        });
        init();
        load();
        onEngineStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        e_running = true;
        e_thread = new Thread(this::boucle, LOG_TAG);
        e_thread.setDaemon(true);
        if (e_exceptionHandler != null) {
            e_thread.setUncaughtExceptionHandler(e_exceptionHandler);
        }
        e_thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        e_running = false;
        if (e_thread != null && e_thread != Thread.currentThread()) {
            try {
                e_thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void boucle() {
        long debutSeconde = System.nanoTime();
        int framesSeconde = 0;
        while (e_running) {
            long debut = System.nanoTime();
            if (!e_paused) {
                frame();
                // As on a device, a frame shows at the display's next refresh (60 Hz), not sooner
                for (long reste; (reste = debut + 1_000_000_000L / 60 - System.nanoTime()) > 0; ) LockSupport.parkNanos(reste);
                e_perfs.ajouterFrame(System.nanoTime() - debut);
                framesSeconde++;
            }
            if (debut - debutSeconde >= 1_000_000_000L) {
                e_current_framerate = framesSeconde;
                framesSeconde = 0;
                debutSeconde = debut;
            }
            long resteMs = 1000L / e_preferedFrameRate - (System.nanoTime() - debut) / 1_000_000L;
            if (resteMs > 0) {
                try {
                    Thread.sleep(resteMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void frame() {
        update();
        collisions();
        for (BaseSub sub : e_sprites) {
            if (sub.getAlive()) {
                sub.animation();
            } else {
                e_sprites.remove(sub);
                synchronized (e_recycle) {
                    e_recycle.computeIfAbsent(sub.getIdentifier(), id -> new ArrayList<>()).add(sub);
                }
            }
        }
        SurfaceHolder holder = e_surfaceView.getHolder();
        boolean surBitmap = holder.getSurface() == null;
        Canvas canvas = surBitmap ? canvasBitmap() : holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        e_canvas = canvas;
        canvas.drawColor(e_backgroundColor);
        draw();
        for (BaseSub sub : e_sprites) {
            if (sub.getDisplayed()) {
                sub.draw();
                if (e_debug) {
                    debugDraw(sub.getBounds());
                }
            }
        }
        drawAfterSprite();
        if (e_displayFramerate) {
            e_paintFps.setColor(Color.WHITE);
            e_paintFps.setTextSize(40);
            canvas.drawText("FPS : " + e_current_framerate, 20, 60, e_paintFps);
        }
        if (surBitmap) {
            e_surfaceView.postInvalidate();
        } else {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /** A new canvas on the cleared bitmap of the view's size shown as the view's background. */
    private Canvas canvasBitmap() {
        int largeur = e_surfaceView.getWidth() > 0 ? e_surfaceView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int hauteur = e_surfaceView.getHeight() > 0 ? e_surfaceView.getHeight() : getResources().getDisplayMetrics().heightPixels;
        if (e_frameBitmap == null || e_frameBitmap.getWidth() != largeur || e_frameBitmap.getHeight() != hauteur) {
            final Bitmap bitmap = Bitmap.createBitmap(largeur, hauteur, Bitmap.Config.ARGB_8888);
            e_frameBitmap = bitmap;
            runOnUiThread(() -> e_surfaceView.setBackground(new BitmapDrawable(getResources(), bitmap)));
        }
        e_frameBitmap.eraseColor(Color.TRANSPARENT);
        return new Canvas(e_frameBitmap);
    }

    /** Calls collision() for each collidable sprite that starts to overlap another one. */
    private void collisions() {
        for (BaseSub sub : e_sprites) {
            if (!sub.isCollidable() || !sub.getAlive() || !sub.getDisplayed()) {
                continue;
            }
            BaseSub touche = null;
            RectF bornes = sub.getBounds();
            for (BaseSub autre : e_sprites) {
                if (autre != sub && autre.isCollidable() && autre.getAlive() && autre.getDisplayed() && RectF.intersects(bornes, autre.getBounds())) {
                    touche = autre;
                    break;
                }
            }
            if (touche == null) {
                sub.setOffender(null);
            } else if (touche != sub.getOffender()) {
                sub.setOffender(touche);
                collision(sub);
            }
        }
    }

    // ---- settings

    /** Use this layout, and its SurfaceView of that id, instead of a bare SurfaceView. */
    public void setEngineSurfaceViewId(int layoutId, int surfaceViewId) {
        e_layoutId = layoutId;
        e_surfaceViewId = surfaceViewId;
    }

    public void setScreenOrientation(ScreenMode mode) {
        setRequestedOrientation(mode == ScreenMode.PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setBackgroundColor(int color) {
        e_backgroundColor = color;
    }

    public void setFrameRate(int frameRate) {
        e_preferedFrameRate = Math.max(1, frameRate);
        e_current_framerate = e_preferedFrameRate;
    }

    public int getPreferedFrameRate() {
        return e_preferedFrameRate;
    }

    /** Frames drawn during the last second. */
    public int getE_current_framerate() {
        return e_current_framerate;
    }

    public void setDisplayFramerate(boolean displayFramerate) {
        e_displayFramerate = displayFramerate;
    }

    /** The handler of the loop thread's uncaught exceptions. */
    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        e_exceptionHandler = handler;
        if (e_thread != null) {
            e_thread.setUncaughtExceptionHandler(handler);
        }
    }

    public EnginePerfs getEnginePerfs() {
        return e_perfs;
    }

    /** The canvas of the frame being drawn. */
    public Canvas getCanvas() {
        return e_canvas;
    }

    /** In fullscreen mode, hides the status and navigation bars again. */
    public void hideSystemBarsIfNeeded() {
        if (e_fullscreen_mode) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /** Stops the game on an error it can't go on from. */
    public void fatalError(String message) {
        Log.e(LOG_TAG, message);
        e_paused = true;
        finish();
    }

    // ---- sprite group and recycle groups

    public void addToSpriteGroup(BaseSub sub) {
        e_sprites.add(sub);
        orderSpriteGroup();
    }

    /** Sorts the sprites in their draw order. */
    public void orderSpriteGroup() {
        e_sprites.sort((a, b) -> a.compare(b));
    }

    public List<BaseSub> getSpriteGroup() {
        return e_sprites;
    }

    /** How many dead sprites of that identifier wait for reuse. */
    public int getTypeSizeFromRecycleGroup(int identifier) {
        synchronized (e_recycle) {
            List<BaseSub> groupe = e_recycle.get(identifier);
            return groupe == null ? 0 : groupe.size();
        }
    }

    /** A dead sprite of that identifier; it stays in its recycle group until removed. */
    public BaseSub recycleSubFromGroup(int identifier) {
        synchronized (e_recycle) {
            List<BaseSub> groupe = e_recycle.get(identifier);
            return groupe == null || groupe.isEmpty() ? null : groupe.get(0);
        }
    }

    public void removeFromRecycleGroup(BaseSub sub) {
        synchronized (e_recycle) {
            List<BaseSub> groupe = e_recycle.get(sub.getIdentifier());
            if (groupe != null) {
                groupe.remove(sub);
            }
        }
    }
}
