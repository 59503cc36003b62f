/*
 * Shadows Application.onCreate so that, when StickyApp calls super.onCreate(), each test starts
 * from the state a new process would have. Cached entity Boxes and Parse are reset, sounds get
 * media info, and the process lifecycle owner gets a fresh registry and counters. Then the two
 * startup content providers are installed.
 */
package com.alvabex.fantasyracing;

import android.app.Application;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.parse.Parse;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import io.objectbox.Box;

/**
 * The host's part that Robolectric leaves out: Android installs the manifest's content providers (WorkManager's
 * startup initializer, the process lifecycle) before the application's onCreate runs; here they are installed when
 * StickyApp.onCreate calls super.onCreate(). Like a new process (Robolectric keeps the static state of the previous
 * test's app), the entity classes hold no Box cached from the previous test's store, Parse starts uninitialized and
 * the process lifecycle has no started activity and no observer; the media framework plays the app's sounds
 * (res/raw). Registered for every test in robolectric.properties.
 */
@Implements(Application.class)
public class HostProviders extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        boxesNonOuvertes();
        parseNonInitialise();
        // Every data source gets a default MediaInfo, so the media player can prepare and play any
        // sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ProcessLifecycleOwner processus = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // A new registry drops the previous test's observers. Counters at 0 and both flags set to
        // true match a process with no started or resumed activity.
        ReflectionHelpers.setField(processus, "mRegistry", new LifecycleRegistry(processus));
        ReflectionHelpers.setField(processus, "mStartedCounter", 0);
        ReflectionHelpers.setField(processus, "mResumedCounter", 0);
        ReflectionHelpers.setField(processus, "mPauseSent", true);
        ReflectionHelpers.setField(processus, "mStopSent", true);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.alvabex.fantasyracing.androidx-startup");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.alvabex.fantasyracing.lifecycle-process");
    }

    /** Entity classes cache their Box in a static field: cleared, so that they open the new store's. */
    private static void boxesNonOuvertes() {
        // On the first test there is no store yet and nothing to clear; later, the current store
        // only serves to list the entity classes.
        if (ObjectBox.get() == null) return;
        for (Class<?> entite : ObjectBox.get().getAllEntityClasses()) {
            for (Field champ : entite.getDeclaredFields()) {
                // Only static fields declared exactly as Box are cleared.
                // DeplacementsProvoquesJoueur's cached box is one of them, and it then reopens on
                // the next getBox.
                if (Modifier.isStatic(champ.getModifiers()) && champ.getType() == Box.class) ReflectionHelpers.setStaticField(champ, null);
            }
        }
    }

    /** Parse as a new process finds it: not initialized (its reset is package-private). */
    public static void parseNonInitialise() {
        ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
    }
}
