/*
 * Compares two Float2 values by exact equality of both x and y.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils;

import android.renderscript.Float2;

public final class Float2Utils {

    public static boolean equals(Float2 f1, Float2 f2) {
        return f1.x == f2.x && f1.y == f2.y;
    }
}
