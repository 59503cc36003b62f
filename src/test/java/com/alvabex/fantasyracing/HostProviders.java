package com.alvabex.fantasyracing;

import android.app.Application;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import com.parse.Parse;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: Android installs the manifest's content providers (WorkManager's
 * startup initializer, the process lifecycle) before the application's onCreate runs; here they are installed when
 * StickyApp.onCreate calls super.onCreate(). Like a new process, Parse starts uninitialized and the process
 * lifecycle has no started activity and no observer (Robolectric keeps the previous test's static state), and the
 * media framework plays the app's sounds (res/raw).
 * Registered for every test in robolectric.properties.
 */
@Implements(Application.class)
public class HostProviders extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        parseNonInitialise();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ProcessLifecycleOwner processus = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(processus, "mRegistry", new LifecycleRegistry(processus));
        ReflectionHelpers.setField(processus, "mStartedCounter", 0);
        ReflectionHelpers.setField(processus, "mResumedCounter", 0);
        ReflectionHelpers.setField(processus, "mPauseSent", true);
        ReflectionHelpers.setField(processus, "mStopSent", true);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.alvabex.fantasyracing.androidx-startup");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.alvabex.fantasyracing.lifecycle-process");
    }

    /** Parse as a new process finds it: not initialized (its reset is package-private). */
    public static void parseNonInitialise() {
        ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
    }
}
