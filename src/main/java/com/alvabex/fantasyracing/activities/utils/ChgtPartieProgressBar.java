/*
 * Shows a loading dialog with a progress bar and status text, and lets other code update both.
 * afficherProgressBar creates the dialog once, stores its views in fields and fills a second text
 * line with a randomly chosen message. majAvancement and majTexteChargement post their updates to
 * the UI thread, but they need afficherProgressBar to have run first, because the view fields are
 * null until then. alertDialogChargement doubles as the shown flag that progressBarEstAffichee
 * reads and masquerProgressBar resets.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alvabex.fantasyracing.R;

import java.util.Random;

public class ChgtPartieProgressBar {

    private AlertDialog alertDialogChargement;
    private ProgressBar pbRecupDonnees;
    private TextView tvInfosChargement;

    private AppCompatActivity context;

    public ChgtPartieProgressBar(AppCompatActivity context) {
        this.context = context;
    }

    // ------------------------------------------- PROGRESS BAR DE CHARGEMENT -------------------------------------------//

    public enum TexteChargement {
        /**
         * Each constant carries a string resource id that majTexteChargement and
         * afficherProgressBar pass to setText as the status line.
         */
        DemarrageDeLaPartie(R.string.bd_detailspartie_type_partie_cps),
        CreationDuPlateau(R.string.bd_detailspartie_type_partie),
        ConnexionAuServeur(R.string.bd_detailspartie_tps_jeu),
        RecuperationDesDonnees(R.string.bonus_malus_objs_aucun_resume_1),
        InitialisationDesDonnes(R.string.bd_detailspartie_voir_le_plateau);

        int resId;

        TexteChargement(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    public void majAvancement(final int pctAvancement) {

        context.runOnUiThread(new Runnable() {
            public void run() {
                // The value is passed through unchanged and measured against the bar's maximum,
                // with animation on. For example, 50 on a bar with max 100 fills half of it.
                pbRecupDonnees.setProgress(pctAvancement, true);
            }
        });
    }

    public void majTexteChargement(final TexteChargement texteChargement) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                tvInfosChargement.setText(texteChargement.getResId());
            }
        });
    }

    /**
     * When masquerProgressBar is called off the UI thread, this can still return true until its
     * posted task has run.
     */
    public boolean progressBarEstAffichee() {
        return alertDialogChargement != null;
    }

    public void masquerProgressBar() {

        context.runOnUiThread(new Runnable() {
            public void run() {
                // The dismiss is skipped while the activity is finishing, but the field is cleared
                // anyway, so the next afficherProgressBar call builds a new dialog.
                if (!context.isFinishing() && alertDialogChargement != null) {
                    alertDialogChargement.dismiss();
                }
                alertDialogChargement = null;
            }
        });

    }

    /**
     * Does nothing while a dialog is already shown, and the texteChargement argument is then
     * ignored. Unlike the other methods it touches views directly, so it must run on the UI
     * thread.
     */
    public void afficherProgressBar(TexteChargement texteChargement) {

        if (alertDialogChargement == null) {

            // Init de la progressBar et parametrage initial
            alertDialogChargement = DialogBuilderUtil.creerBoiteDialogueChargementPartie(context).show();

            tvInfosChargement = (TextView) alertDialogChargement.findViewById(R.id.menupopup_chgt_tv_details);
            tvInfosChargement.setText(texteChargement.getResId());

            TextView tvInfosIconeNePasTuerLApp = (TextView) alertDialogChargement.findViewById(R.id.menupopup_choixperso_cl_valider);
            pbRecupDonnees = (ProgressBar) alertDialogChargement.findViewById(R.id.asConfigured);

            String infos = context.getResources().getString(R.string.bd_detailspartie_type_plateau);
            String dureeMalus = "";
            Random rm = new Random();
            // nextInt(8) yields 0 to 7, one case for each, and duree2 falls in 1 to 100.
            int duree = rm.nextInt(8);
            int duree2 = rm.nextInt(100) + 1;
            switch (duree) {

                case 0:
                    dureeMalus = context.getResources().getString(R.string.regle_spe_profil_sprinteur_nom);
                    break;
                case 1:
                    dureeMalus = context.getResources().getString(R.string.droite);
                    break;
                case 2:
                    dureeMalus = context.getResources().getString(R.string.debug_info_sending_not_possible);
                    break;
                case 3:
                    dureeMalus = context.getResources().getString(R.string.debut_partie_ordre_de_jeu);
                    break;
                case 4:
                    dureeMalus = context.getResources().getString(R.string.en_savoir_plus);
                    break;
                case 5:
                    dureeMalus = context.getResources().getString(R.string.adapter_champ_debute_dans);
                    break;
                case 6:
                    dureeMalus = context.getResources().getString(R.string.contexte_details_pestiferation_1);
                    break;
                case 7:
                    dureeMalus = context.getResources().getString(R.string.regle_spe_profil_sprinteur_resume_3);
                    break;
                default:
                    break;
            }

            // The format string takes an integer and then a string. For example, duree2 = 42 and
            // duree = 3 format 42 with the string chosen in case 3.
            infos = String.format(infos, duree2, dureeMalus);

            tvInfosIconeNePasTuerLApp.setText(infos);
        }

    }


// ------------------------------------------- PROGRESS BAR DE CHARGEMENT -------------------------------------------//

}
