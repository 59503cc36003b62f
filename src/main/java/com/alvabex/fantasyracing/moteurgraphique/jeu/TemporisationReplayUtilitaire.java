/*
 * Marks an end-of-replay delay as running and clears it later on a Timer thread.
 * declencherTemporisation sets the flag, picks a base delay from the replay-speed preference and
 * schedules TacheFinTemporisationRejeu. That task resets the flag, and isTemporisationRejeuEnCours
 * reports it to callers in the meantime.
 */
package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alvabex.fantasyracing.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TemporisationReplayUtilitaire {

    private static final int DUREE_TEMP_REJEU_RAPIDE = 500; // 0.5 secondes
    private static final int DUREE_TEMP_REJEU_NORMALE = 1300; // 1.3 secondes
    private static final int DUREE_TEMP_REJEU_LONGUE = 2100; // 2.1 secondes

    private Timer timerTemporisationRejeu;
    /**
     * Shared between threads: set by declencherTemporisation and cleared by the timer task.
     */
    private boolean temporisationRejeuEnCours = false;

    /**
     * The board is used as the Context for reading preferences and resources.
     */
    private WeakReference<MoteurGraphique> plateauDeJeu;

    public TemporisationReplayUtilitaire(MoteurGraphique plateauDeJeu) {
        this.plateauDeJeu = new WeakReference<MoteurGraphique>(plateauDeJeu);
    }

    /**
     * Indique si on se trouve actuellement dans une temporisation
     * @return true si une temporisation de fin de rejeu est en cours, false sinon
     */
    public boolean isTemporisationRejeuEnCours() {
        return temporisationRejeuEnCours;
    }

    public void declencherTemporisation(int dureeInteraction) {
        temporisationRejeuEnCours = true;
        timerTemporisationRejeu = new Timer();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(plateauDeJeu.get());
        // When no speed has been saved, "1" is used.
        String valVitesseRejeu = sharedPreferences.getString(plateauDeJeu.get().getResources().getString(R.string.preference_vitessereplay_key), "1");

        int dureeTemporisation;
        // The stored value is a string index, compared as an integer with the index strings from
        // resources. A value that matches neither index falls through to the normal delay.
        if (Integer.valueOf(valVitesseRejeu) == Integer.valueOf(plateauDeJeu.get().getResources().getString(R.string.preference_vitessereplay_lente_index)).intValue()) {
            dureeTemporisation = DUREE_TEMP_REJEU_LONGUE;
        }
        else if (Integer.valueOf(valVitesseRejeu) == Integer.valueOf(plateauDeJeu.get().getResources().getString(R.string.preference_vitessereplay_rapide_index)).intValue()) {
            dureeTemporisation = DUREE_TEMP_REJEU_RAPIDE;
        }
        else { // mode normal
            dureeTemporisation = DUREE_TEMP_REJEU_NORMALE;
        }

        // For example, the fast speed with dureeInteraction 200 gives 500 + 200 = 700 ms.
        timerTemporisationRejeu.schedule(new TacheFinTemporisationRejeu(), (dureeTemporisation + dureeInteraction));
    }

    /**
     * Tâche déclenchée en fin de temporisation de rejeu
     */
    private class TacheFinTemporisationRejeu extends TimerTask {
        @Override
        public void run() {
            temporisationRejeuEnCours = false;
            timerTemporisationRejeu = null;
        }
    }
}
