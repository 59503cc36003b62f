/*
 * Opens Preferences from the home's settings icon, clicks each of the seven top-level entries in
 * order, checks the fragment shown and one preference it contains, then pops back to the root each
 * time. In the notifications entry it toggles the low-battery option and then the verification
 * switch, reading the unique work's WorkInfo. This checks the periodic verification worker is
 * first replaced by a request without a battery constraint and then cancelled. Finally it destroys
 * and rebuilds the activity to check the value was persisted in the default SharedPreferences and
 * is shown again by the switch. The activite field is shared by the test and its helpers so they
 * always address the live activity.
 */
package com.alvabex.fantasyracing.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.accueil.AccueilV2;
import com.alvabex.fantasyracing.cloudcode.interfaces.work.VerificationTourDeJeuWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Executors;

@RunWith(ObxRobolectricRunner.class)
public class PreferencesTest {

    /**
     * Replaced when the activity is rebuilt; affiche, ouvrirRubrique and infoWorker all read it,
     * so they follow the new instance.
     */
    private Preferences activite;

    @Test
    public void lesSeptRubriquesSOuvrentGardentLeursValeursEtReprogrammentLeWorker() throws Exception {
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        accueil.findViewById(R.id.act_acc_v2_iv_param).performClick();
        Intent intent = shadowOf(accueil).getNextStartedActivity();
        ActivityController<Preferences> controleur = Robolectric.buildActivity(Preferences.class, intent).setup();
        activite = controleur.get();

        // fragments and cles are parallel arrays: entry i of the root screen must open
        // fragments[i], which must hold the preference keyed by cles[i]. Their order has to follow
        // the root screen's order.
        Class<?>[] fragments = {GamePreferencesFragment.class, LanguagePreferencesFragment.class,
                AccessibilityPreferencesFragment.class, ContextualWindowPreferencesFragment.class,
                NotificationsPreferencesFragment.class, ReplayPreferencesFragment.class, TechnicalPreferencesFragment.class};
        int[] cles = {R.string.preference_vitesse_anims_key, R.string.preference_sons_actives, R.string.preference_standard_font_key,
                R.string.preference_fen_contextuelle_switch_joueur_auto_key, R.string.preference_worker_verif_joueur_activer_key,
                R.string.preference_replayAuCghtPartie_key, R.string.preference_perfs_fps_key};
        for (int i = 0; i < fragments.length; i++) {
            ouvrirRubrique(i);
            assertEquals(fragments[i], affiche().getClass());
            assertNotNull(fragments[i].getSimpleName(), affiche().findPreference(activite.getString(cles[i])));
            // Popping back immediately returns to the root screen, so the next index again refers
            // to the root's entries.
            activite.getSupportFragmentManager().popBackStackImmediate();
        }

        // La rubrique notifications : désactiver la batterie faible remplace le worker, désactiver la vérification l'annule
        ouvrirRubrique(4);
        String cleBatterie = activite.getString(R.string.preference_worker_verif_joueur_batterie_faible_key);
        WorkInfo avant = infoWorker();
        // The verification work is already enqueued by the time settings are reached, which gives
        // a baseline id to compare against.
        assertEquals(WorkInfo.State.ENQUEUED, avant.getState());
        ((Preference) affiche().findPreference(cleBatterie)).performClick();
        WorkInfo apres = infoWorker();
        // A different WorkInfo id shows the click enqueued a new request under the same unique
        // name, rather than editing the old one.
        assertNotEquals(avant.getId(), apres.getId());
        // The WorkSpec is read straight from WorkManager's Room database to inspect its
        // constraints. The DAO call runs on a one-off executor and its Future is awaited for the
        // result.
        assertFalse(Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(activite).getWorkDatabase()
                .workSpecDao().getWorkSpec(apres.getId().toString()).constraints.requiresBatteryNotLow()).get());
        ((Preference) affiche().findPreference(activite.getString(R.string.preference_worker_verif_joueur_activer_key))).performClick();
        assertEquals(WorkInfo.State.CANCELLED, infoWorker().getState());

        // La valeur est gardée : l'écran rouvert la montre
        controleur.pause().stop().destroy();
        activite = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        // The default passed is true, so reading false proves a stored false value rather than an
        // absent key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activite).getBoolean(cleBatterie, true));
        ouvrirRubrique(4);
        assertFalse(((TwoStatePreference) affiche().findPreference(cleBatterie)).isChecked());
    }

    private PreferenceFragmentCompat affiche() {
        // Preferences shows its current section in android.R.id.content, so the fragment found
        // there is whichever entry is open.
        return (PreferenceFragmentCompat) activite.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void ouvrirRubrique(int index) {
        affiche().getPreferenceScreen().getPreference(index).performClick();
        // Idling the main looper lets the fragment transaction started by the click commit before
        // affiche() is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WorkInfo infoWorker() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(activite).getWorkInfosForUniqueWork(VerificationTourDeJeuWorker.WORK_NAME).get();
        // All requests ever enqueued under the unique name come back, and the test treats the last
        // entry as the current one.
        return infos.get(infos.size() - 1);
    }
}
