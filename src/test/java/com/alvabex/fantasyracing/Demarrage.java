/*
 * Starts the app on the host as a device would and reports what its first screen shows. It
 * optionally logs in through Parse, launches the package's launcher activity and advances the main
 * looper while real time passes. It then prints the visible texts depth-first and any last toast,
 * and writes a PNG of the window.
 */
package com.alvabex.fantasyracing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of the start (tools/start.sh), not a test: surefire's default includes do not match its name.
 * Robolectric creates the manifest's application (StickyApp); this launches the launcher activity as the device's
 * home screen does, after logging in the account fantasyracing.compte ("name:password") when one is given, lets the
 * server's replies arrive, prints the texts the screen shows and writes its picture (PNG, fantasyracing.image).
 */
@RunWith(ObxRobolectricRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The limit of 2 keeps any ':' inside the password. An empty or colon-less property gives
        // one element, so no login happens.
        String[] compte = System.getProperty("fantasyracing.compte", "").split(":", 2);
        if (compte.length == 2) ParseUser.logIn(compte[0], compte[1]);

        // The activity class comes from the launcher intent, so the run follows the manifest
        // rather than a fixed class.
        Intent lanceur = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity ecran = Robolectric.buildActivity(Class.forName(lanceur.getComponent().getClassName()).asSubclass(Activity.class), lanceur)
                .setup().get();
        // Forty rounds of 100 ms real sleep and 250 ms of looper time: about 4 s for background
        // replies to land and 10 s of posted main-thread work run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        View decor = ecran.getWindow().getDecorView();
        System.out.println("== " + ecran.getClass().getSimpleName() + " (" + app.getClass().getSimpleName() + ")");
        afficherTextes(decor);
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        Bitmap image = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(image));
        String chemin = System.getProperty("fantasyracing.image", "accueil.png");
        try (FileOutputStream sortie = new FileOutputStream(chemin)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("== image: " + chemin);
    }

    private static void afficherTextes(View vue) {
        // A view that is invisible or gone hides its whole subtree; empty texts are not printed.
        if (vue.getVisibility() != View.VISIBLE) return;
        if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) {
            System.out.println(((TextView) vue).getText());
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) afficherTextes(((ViewGroup) vue).getChildAt(i));
        }
    }
}
