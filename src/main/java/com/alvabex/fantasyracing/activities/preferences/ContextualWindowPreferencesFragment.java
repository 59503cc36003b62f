/*
 * Shows the contextual window settings from XML, then replaces the summary of the automatic
 * active-player switch so that HTML markup in the string resource appears as formatting.
 */
package com.alvabex.fantasyracing.activities.preferences;

import android.os.Bundle;
import android.text.Html;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.alvabex.fantasyracing.R;

public class ContextualWindowPreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.contextual_window_preferences, rootKey);
        Preference fenContextSwitchJoueurActif = (Preference) findPreference(this.getResources().getString(R.string.preference_fen_contextuelle_switch_joueur_auto_key));
        // Compact mode renders block-level HTML elements without extra blank lines between them;
        // the lookup assumes the key exists in the XML.
        fenContextSwitchJoueurActif.setSummary(Html.fromHtml(getString(R.string.preference_fen_contextuelle_switch_joueur_auto_details), Html.FROM_HTML_MODE_COMPACT));
    }
}
