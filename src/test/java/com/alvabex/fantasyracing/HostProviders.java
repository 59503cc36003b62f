package com.alvabex.fantasyracing;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves out: Android installs the manifest's content providers (WorkManager's
 * startup initializer, the process lifecycle) before the application's onCreate runs; here they are installed when
 * StickyApp.onCreate calls super.onCreate(). Registered for every test in robolectric.properties.
 */
@Implements(Application.class)
public class HostProviders extends ShadowApplication {

    @Implementation
    protected void onCreate() {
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
}
