// Stand-in for the JustWEngine game engine (com.lfk.justweengine), which no registry serves:
// written from this project's callers only.
package com.lfk.justweengine.info;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Screen figures, in px unless told.
 */
public class UIdefaultData {
    public static int screenWidth;
    public static int screenHeight;
    /** Height left for the game: less the status bar unless fullscreen. */
    public static int screenHeightWithoutStatusBar;
    public static int demiScreenWidth;
    public static int demiScreenHeight;
    public static float density;
    public static float scaledDensity;
    public static float screenWidthInInches;
    public static boolean screenHasNotch = false;
    public static int topCutoutPosX;
    public static int topCutoutPosY;
    public static int topCutoutWidth;
    public static int topCutoutHeight;
    private static boolean topScreenPadding = false;

    public static void init(Activity activity, boolean fullscreen) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        demiScreenWidth = screenWidth / 2;
        demiScreenHeight = screenHeight / 2;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        screenWidthInInches = metrics.widthPixels / metrics.xdpi;
        screenHeightWithoutStatusBar = screenHeight;
        if (!fullscreen) {
            Resources res = activity.getResources();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                screenHeightWithoutStatusBar -= res.getDimensionPixelSize(id);
            }
        }
    }

    /** Reads the cutout at the top of the screen from the activity's window. */
    public static void computeNotchSize(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        screenHasNotch = false;
        if (cutout != null) {
            for (Rect rect : cutout.getBoundingRects()) {
                if (rect.top == 0) {
                    screenHasNotch = true;
                    topCutoutPosX = rect.left;
                    topCutoutPosY = rect.top;
                    topCutoutWidth = rect.width();
                    topCutoutHeight = rect.height();
                }
            }
        }
    }

    /** Whether the game is drawn below a band as high as the top cutout. */
    public static void setTopScreenPadding(boolean padding) {
        topScreenPadding = padding;
    }

    public static int getTopScreenPadding() {
        return topScreenPadding ? topCutoutHeight : 0;
    }
}
