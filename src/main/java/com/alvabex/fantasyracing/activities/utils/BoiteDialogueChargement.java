/*
 * Wraps one loading AlertDialog built by DialogBuilderUtil: it puts a message in the dialog's text
 * view and records show and hide times as Crashlytics custom keys. The held dialog reference
 * doubles as the "shown" flag, set by afficherBDChargement and cleared by masquerBDChargement.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;

import java.util.Calendar;

public class BoiteDialogueChargement {
    private AlertDialog alertDialogChargement;

    /**
     * True from a successful afficherBDChargement until masquerBDChargement runs; calling
     * dismiss() alone leaves it true.
     */
    public boolean boiteDialogueEstAffichee () {
        return alertDialogChargement != null;
    }

    /**
     * When the activity is finishing, nothing is shown and the field keeps its previous value.
     */
    public void afficherBDChargement(Context context, String messageInfos, boolean isActivityFinishing) {
        if(!isActivityFinishing) {
            alertDialogChargement = DialogBuilderUtil.creerBoiteDialogueChargement(context).show();
            TextView tvInfosChargement = alertDialogChargement.findViewById(R.id.tv_bd_chargement);
            tvInfosChargement.setText(messageInfos);
            FirebaseCrashlytics.getInstance().setCustomKey("LPEL_alertdialog_aff", Calendar.getInstance().getTimeInMillis());
        }
    }

    public void masquerBDChargement(boolean isActivityFinishing) {
        FirebaseCrashlytics.getInstance().setCustomKey("LPEL_alertdialog_mas", Calendar.getInstance().getTimeInMillis());
        if(!isActivityFinishing) {
            if(alertDialogChargement != null)
                alertDialogChargement.dismiss();
        }
        // Cleared even when the activity is finishing, so the wrapper then reports no dialog.
        alertDialogChargement = null;
    }

    public void dismiss() {
        if (alertDialogChargement != null) alertDialogChargement.dismiss();
    }
}
