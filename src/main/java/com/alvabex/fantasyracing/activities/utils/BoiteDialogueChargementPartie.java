/*
 * Drives a loading panel built into the layout for a game: a progress bar, a step label chosen
 * from TexteChargement, and a joke warning line with a random duration. afficherProgressBar
 * touches views directly, so it must be called first and on the UI thread. The update and hide
 * methods post their work through runOnUiThread, so they can be called from other threads.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvabex.fantasyracing.R;

import java.util.Random;

public class BoiteDialogueChargementPartie {
    /**
     * Each constant carries the string resource id shown as the current loading step.
     */
    public enum TexteChargement {
        DemarrageDeLaPartie(R.string.chargement_demarrage_partie),
        CreationDuPlateau(R.string.chargement_creation_du_plateau),
        ConnexionAuServeur(R.string.chargement_connexion_serveur),
        RecuperationDesDonnees(R.string.chargement_recup_donnees_partie),
        InitialisationDesDonnes(R.string.chargement_init_partie);

        final int resId;
        TexteChargement(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    ConstraintLayout clMenuPopup;
    ConstraintLayout clBackground;
    private final AppCompatActivity context;
    private final TextView tvInfosChargement;
    private final TextView tvNePasTuerLApp;
    private final ProgressBar pbRecupDonnees;

    /**
     * All views are looked up inside clMenuPopup once, so the given layout must contain these ids.
     */
    public BoiteDialogueChargementPartie(AppCompatActivity context, ConstraintLayout clMenuPopup) {
        this.context = context;

        this.clMenuPopup = clMenuPopup;
        clBackground = clMenuPopup.findViewById(R.id.bd_chgt_background);
        pbRecupDonnees = clMenuPopup.findViewById(R.id.menupopup_chgt_partie_pb);
        tvInfosChargement = clMenuPopup.findViewById(R.id.menupopup_chgt_partie_content);
        tvNePasTuerLApp = clMenuPopup.findViewById(R.id.menupopup_chgt_partie_tv_nepastuerlapp);
    }

    /**
     * The update is posted to the UI thread, applied later and animated.
     */
    public void majAvancement(final int pctAvancement) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pbRecupDonnees.setProgress(pctAvancement, true);
            }
        });
    }

    public void majTexteChargement(final TexteChargement texteChargement) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvInfosChargement.setText(texteChargement.getResId());
            }
        });
    }

    /**
     * Reads visibility directly, so just after masquerProgressBar the posted hide may not have run
     * yet, and this can still return true.
     */
    public boolean progressBarEstAffichee() {
        return (clMenuPopup.getVisibility() == View.VISIBLE);
    }

    public void masquerProgressBar() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clMenuPopup.setVisibility(View.GONE);
            }
        });
    }

    public void afficherProgressBar(TexteChargement texteChargement) {
        clMenuPopup.setVisibility(View.VISIBLE);
        // Reset to 0 without animation, so a reused panel does not animate down from the last
        // run's value.
        pbRecupDonnees.setProgress(0, false);
        tvInfosChargement.setText(texteChargement.getResId());

        // Message humoristique : nombre et unité de durée tirés au hasard
        String infos = context.getResources().getString(R.string.chargement_info_icone_ne_pas_tuer_l_app);
        String dureeMalus = "";
        Random rm = new Random();
        // duree falls in 0..7 and picks one of eight unit strings; nombre falls in 2..101. For
        // example, duree 3 and nombre 42 give the jours unit with the number 42.
        int duree = rm.nextInt(8);
        int nombre = rm.nextInt(100)+2;
        // Every value nextInt(8) can return has a case, so dureeMalus always gets a unit string.
        switch (duree) {
            case 0:
                dureeMalus = context.getResources().getString(R.string.secondes);
                break;
            case 1:
                dureeMalus = context.getResources().getString(R.string.minutes);
                break;
            case 2:
                dureeMalus = context.getResources().getString(R.string.heures);
                break;
            case 3:
                dureeMalus = context.getResources().getString(R.string.jours);
                break;
            case 4:
                dureeMalus = context.getResources().getString(R.string.mois);
                break;
            case 5:
                dureeMalus = context.getResources().getString(R.string.annee);
                break;
            case 6:
                dureeMalus = context.getResources().getString(R.string.decenies);
                break;
            case 7:
                dureeMalus = context.getResources().getString(R.string.siecle);
                break;
        }

        // The resource string is used as a format pattern that takes the number first and the unit
        // second.
        infos = String.format(infos, nombre,  dureeMalus);
        tvNePasTuerLApp.setText(infos);
    }
}
