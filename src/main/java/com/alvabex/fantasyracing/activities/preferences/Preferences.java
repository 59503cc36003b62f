/*
 * Shows a root settings screen built in code, with one row per section, and each row opens that
 * section's fragment. While the activity is in the foreground it listens to the default
 * SharedPreferences. A change to either of the two active-player check worker keys asks StickyApp
 * to reconsider that worker. Listening starts in onResume and stops in onPause, so changes written
 * while the activity is paused do not trigger the worker update from here.
 */
package com.alvabex.fantasyracing.activities.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;

/**
 * Écran des préférences : la liste des rubriques, chacune ouvrant son fragment. Une modification
 * des réglages du worker de vérification du joueur actif le reprogramme.
 */
public class Preferences extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a configuration change the fragment manager restores the
        // existing fragment, and replacing it again would discard that restored instance and its
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RubriquesPreferencesFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause, otherwise the preferences object would
        // keep calling back into a paused or destroyed activity.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared with the string resource values; any other key, and a null key, fails
        // equals and is ignored.
        if (getString(R.string.preference_worker_verif_joueur_activer_key).equals(key)
                || getString(R.string.preference_worker_verif_joueur_batterie_faible_key).equals(key)) {
            // Passes true every time one of the two settings changes; what that flag selects is
            // decided in StickyApp.
            StickyApp.gererEtatWorkerVerifJoueurActif(this, true);
        }
    }

    // Liste des rubriques ; PreferenceFragmentCompat remplace la liste par le fragment choisi
    public static class RubriquesPreferencesFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The screen comes from the PreferenceManager instead of XML, and rows appear in the
            // order of the calls below.
            PreferenceScreen ecran = getPreferenceManager().createPreferenceScreen(requireContext());
            ajouterRubrique(ecran, R.string.preferences_rubrique_jeu, GamePreferencesFragment.class);
            ajouterRubrique(ecran, R.string.preferences_rubrique_langue, LanguagePreferencesFragment.class);
            ajouterRubrique(ecran, R.string.preferences_rubrique_accessibilite, AccessibilityPreferencesFragment.class);
            ajouterRubrique(ecran, R.string.preferences_rubrique_fenetre_contextuelle, ContextualWindowPreferencesFragment.class);
            ajouterRubrique(ecran, R.string.preferences_rubrique_notifications, NotificationsPreferencesFragment.class);
            ajouterRubrique(ecran, R.string.preferences_rubrique_replay, ReplayPreferencesFragment.class);
            ajouterRubrique(ecran, R.string.preferences_rubrique_technique, TechnicalPreferencesFragment.class);
            setPreferenceScreen(ecran);
        }

        /**
         * Each row holds only a title and the fragment's class name as text. The class must
         * therefore stay a PreferenceFragmentCompat subclass that the fragment manager can
         * instantiate by name, which means a public no-argument constructor.
         */
        private void ajouterRubrique(PreferenceScreen ecran, int resIdTitre, Class<? extends PreferenceFragmentCompat> classeFragment) {
            Preference rubrique = new Preference(requireContext());
            rubrique.setTitle(resIdTitre);
            rubrique.setFragment(classeFragment.getName());
            ecran.addPreference(rubrique);
        }
    }
}
