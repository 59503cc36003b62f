package com.alvabex.fantasyracing;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part that Robolectric leaves out: Android installs the manifest's content providers (WorkManager's
 * startup initializer, the process lifecycle) before the application's onCreate runs; here they are installed when
 * StickyApp.onCreate calls super.onCreate(). Registered for every test in robolectric.properties.
 */
@Implements(Application.class)
public class HostProviders extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.alvabex.fantasyracing.androidx-startup");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.alvabex.fantasyracing.lifecycle-process");
    }
}
