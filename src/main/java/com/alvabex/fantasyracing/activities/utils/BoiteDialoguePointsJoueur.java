/*
 * Shows a player's score details in an AlertDialog built by DialogBuilderUtil, filling its title
 * and RecyclerView from an AdapterPointsJoueur. A non-null alertDialogDetailsPoints marks the
 * dialog as open: afficherBoiteDialogue does nothing while it is set. The OK button, through
 * masquerBoiteDialogue, and the dismiss listener both clear it, so a later call can open a new
 * dialog.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.cloud.social.AdapterPointsJoueur;

public class BoiteDialoguePointsJoueur {
    private AlertDialog alertDialogDetailsPoints;
    private RecyclerView rvListeParties;
    private AdapterPointsJoueur detailPointsJoueur;
    private TextView tvTitre;

    private AppCompatActivity context;

    public BoiteDialoguePointsJoueur(AppCompatActivity context) {
        this.context = context;
    }

    public void masquerBoiteDialogue() {
        // Posted to the UI thread so it can be called from any thread. The dismiss is skipped
        // while the activity is finishing, but the field is cleared in every case.
        context.runOnUiThread(new Runnable() {
            public void run() {
                if (!context.isFinishing() && alertDialogDetailsPoints != null) {
                    alertDialogDetailsPoints.dismiss();
                }
                alertDialogDetailsPoints = null;
            }
        });
    }

    public void afficherBoiteDialogue(AdapterPointsJoueur detailPointsJoueur) {

        if (alertDialogDetailsPoints == null) {

            this.detailPointsJoueur = detailPointsJoueur;

            alertDialogDetailsPoints = DialogBuilderUtil.createBoiteDialoguePointsJoueur(context, context.getResources().getString(R.string.ok), clickListenerOk).show();
            alertDialogDetailsPoints.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // Cleared only if the dismissed dialog is still the current one, so a late
                    // dismiss from a replaced dialog leaves the newer reference intact.
                    if (dialog == alertDialogDetailsPoints) {
                        alertDialogDetailsPoints = null;
                    }
                }
            });

            // The views are looked up after show(), once the dialog's content view has been
            // installed.
            tvTitre = (TextView) alertDialogDetailsPoints.findViewById(R.id.bd_points_joueur_titre);
            rvListeParties = (RecyclerView) alertDialogDetailsPoints.findViewById(R.id.bd_points_joueur_recyclerview);

            // The format string's placeholder receives the player name from the adapter.
            String texteTitre = String.format(this.context.getResources().getString(R.string.adapter_classement_titre_popup_detail_score), detailPointsJoueur.getNomJoueur());
            tvTitre.setText(texteTitre);

            rvListeParties.setAdapter(detailPointsJoueur);
            rvListeParties.setLayoutManager(new LinearLayoutManager(context));

        }
    }

    private DialogInterface.OnClickListener clickListenerOk = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            masquerBoiteDialogue();
        }
    };


}
