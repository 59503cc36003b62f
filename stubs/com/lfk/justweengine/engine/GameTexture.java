// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap read from the app's assets.
 */
public class GameTexture {
    private final Context context;
    private Bitmap bitmap;

    public GameTexture(Context context) {
        this.context = context;
    }

    /** Loads the asset at that path; false if it can't be read. */
    public boolean loadFromAsset(String path) {
        try (InputStream in = context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        }
        return bitmap != null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
