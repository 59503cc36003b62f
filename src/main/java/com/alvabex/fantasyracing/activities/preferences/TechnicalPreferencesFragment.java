/*
 * Builds the technical settings screen from XML, then adjusts three entries: the FPS summary gets
 * the recommended rate, the notch option is removed on screens without a notch, and the cutout
 * summary is rendered from HTML.
 */
package com.alvabex.fantasyracing.activities.preferences;

import android.os.Bundle;
import android.text.Html;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur;
import com.lfk.justweengine.info.UIdefaultData;

public class TechnicalPreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.technical_preferences, rootKey);
        Preference fps = (Preference) findPreference(this.getResources().getString(R.string.preference_perfs_fps_key));
        int fpsCible = PerformancesMoteur.calculerValeurFPSRecommandee() ;
        // A result of 0 selects the text without a number; any other value fills the template,
        // e.g. 30 is inserted as the recommended FPS.
        if (0 == fpsCible) {
            fps.setSummary(this.getResources().getString(R.string.preference_perfs_fps_details_ss_valeur_recommande));
        } else {
            fps.setSummary(String.format(this.getResources().getString(R.string.preference_perfs_fps_details), fpsCible));
        }
        if (false == UIdefaultData.screenHasNotch) {
            Preference notchPref = (Preference) findPreference(this.getResources().getString(R.string.preference_startundernotch_key));
            // A preference is removed through the group that contains it, so its parent is looked
            // up first.
            PreferenceGroup parent = notchPref.getParent() ;
            parent.removePreference(notchPref);
        }
        Preference cutout = (Preference) findPreference(this.getResources().getString(R.string.preference_perfs_cutout_key));
        cutout.setSummary(Html.fromHtml(getString(R.string.preference_perfs_cutout_details), Html.FROM_HTML_MODE_COMPACT));
    }
}
