package com.alvabex.fantasyracing;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import io.objectbox.Box;

/**
 * The host's part that Robolectric leaves out: Android installs the manifest's content providers (WorkManager's
 * startup initializer, the process lifecycle) before the application's onCreate runs; here they are installed when
 * StickyApp.onCreate calls super.onCreate(). Like a new process, the entity classes hold no Box cached from the
 * previous test's store (Robolectric keeps the static state of the previous test's app). Registered for every test
 * in robolectric.properties.
 */
@Implements(Application.class)
public class HostProviders extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        boxesNonOuvertes();
        // Each test is a new process: the process lifecycle (one object for the whole sandbox) starts again with no
        // started activity and no observer of an earlier test's application.
        LifecycleOwner processus = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(processus, "mRegistry", new LifecycleRegistry(processus));
        ReflectionHelpers.setField(processus, "mStartedCounter", 0);
        ReflectionHelpers.setField(processus, "mResumedCounter", 0);
        ReflectionHelpers.setField(processus, "mPauseSent", true);
        ReflectionHelpers.setField(processus, "mStopSent", true);
        // The device's media framework plays the app's music (res/raw/accueil, opened by MediaPlayer.create through
        // its resource URI; given a length of one minute here).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.alvabex.fantasyracing/" + R.raw.accueil),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Robolectric.setupContentProvider(InitializationProvider.class, "com.alvabex.fantasyracing.androidx-startup");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.alvabex.fantasyracing.lifecycle-process");
    }

    /** Entity classes cache their Box in a static field: cleared, so that they open the new store's. */
    private static void boxesNonOuvertes() {
        if (ObjectBox.get() == null) return;
        for (Class<?> entite : ObjectBox.get().getAllEntityClasses()) {
            for (Field champ : entite.getDeclaredFields()) {
                if (Modifier.isStatic(champ.getModifiers()) && champ.getType() == Box.class) ReflectionHelpers.setStaticField(champ, null);
            }
        }
    }
}
