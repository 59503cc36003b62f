/*
 * Asserts, for each given id, that the ImageView found under the root shows something as a
 * drawable or a background, and names a failing view by its resource entry name.
 */
package com.alvabex.fantasyracing;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

/**
 * Tests' check that a screen's CustomButtons show a picture. CustomButton puts one on its ImageView only when the
 * button's state changes: until then the picture is the layout's android:src, or for an animated button the
 * background its constructor sets.
 */
public final class BoutonsAffiches {

    private BoutonsAffiches() {
    }

    /** Each of these ImageViews under the root shows a picture. */
    public static void verifier(View racine, int... images) {
        for (int id : images) {
            ImageView image = racine.findViewById(id);
            // Either source counts, since an animated button's picture is its background.
            assertTrue(racine.getResources().getResourceEntryName(id) + " ne montre rien",
                    image.getDrawable() != null || image.getBackground() != null);
        }
    }
}
