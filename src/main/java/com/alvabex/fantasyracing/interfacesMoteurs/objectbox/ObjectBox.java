/*
 * Holds the one application-wide BoxStore in a static field. init builds it from the application
 * context, and get returns it, which is null until init has run.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.objectbox;

import android.content.Context;

import com.alvabex.fantasyracing.MyObjectBox;

import io.objectbox.BoxStore;

/**
 * Store ObjectBox de l'application, ouvert une fois au démarrage (StickyApp.onCreate).
 */
public class ObjectBox {
    private static BoxStore boxStore;

    public static void init(Context context) {
        boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
    }

    public static BoxStore get() {
        return boxStore;
    }
}
