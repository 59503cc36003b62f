/*
 * Shows the accessibility settings screen by inflating its preference hierarchy from the
 * accessibility_preferences XML resource.
 */
package com.alvabex.fantasyracing.activities.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.alvabex.fantasyracing.R;

public class AccessibilityPreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.accessibility_preferences, rootKey);
    }
}
