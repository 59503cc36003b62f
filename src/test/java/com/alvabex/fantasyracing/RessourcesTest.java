/*
 * Inflates every layout file in the app's own res/layout folder and every preference screen under
 * the app theme. The test fails if any XML cannot inflate, or if a preference key that the code
 * reads is missing from its screen.
 */
package com.alvabex.fantasyracing;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(ObxRobolectricRunner.class)
@Config(application = Application.class)
public class RessourcesTest {

    @Test
    public void chaqueLayoutEtEcranDePreferencesSeChargeAvecLesClesLues() throws Exception {
        // The app theme supplies the theme attributes that the layouts and preference screens
        // resolve.
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The app's own layouts (R.layout also holds the libraries' ones).
        for (String fichier : new File(System.getProperty("basedir"), "src/main/res/layout").list()) {
            // Turns a file name such as "main.xml" into the field name "main" and reads its id by
            // reflection. A file with no matching R.layout field throws NoSuchFieldException and
            // fails the test.
            String nom = fichier.replace(".xml", "");
            int id = R.layout.class.getField(nom).getInt(null);
            // A parent is given with attachToRoot false, so layout params are built as in real use
            // without adding the view.
            assertNotNull(nom, LayoutInflater.from(ctx).inflate(id, new FrameLayout(ctx), false));
        }
        // Each key is read through its string resource, so renaming a key in either the XML or the
        // strings fails here.
        PreferenceScreen technique = new PreferenceManager(ctx).inflateFromResource(ctx, R.xml.technical_preferences, null);
        assertNotNull(technique.findPreference(ctx.getString(R.string.preference_perfs_fps_key)));
        assertNotNull(technique.findPreference(ctx.getString(R.string.preference_perfs_cutout_key)));
        assertNotNull(technique.findPreference(ctx.getString(R.string.preference_startundernotch_key)));
        PreferenceScreen fenetre = new PreferenceManager(ctx).inflateFromResource(ctx, R.xml.contextual_window_preferences, null);
        assertNotNull(fenetre.findPreference(ctx.getString(R.string.preference_fen_contextuelle_switch_joueur_auto_key)));
        // These screens have no keys checked; they only need to inflate.
        for (int xml : new int[]{R.xml.game_preferences, R.xml.accessibility_preferences, R.xml.notifications_preferences, R.xml.replay_preferences}) {
            assertNotNull(new PreferenceManager(ctx).inflateFromResource(ctx, xml, null));
        }
    }
}
