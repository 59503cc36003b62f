/*
 * Works like the plain loading dialog wrapper, with three differences: the dialog comes from
 * creerBoiteDialogueChargementAvecDetails, it can be made cancelable with a cancel listener
 * supplied by the caller, and it writes its own pair of Crashlytics timestamp keys. The dialog
 * reference is set on show and cleared on hide.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;

import java.util.Calendar;

public class BoiteDialogueChargementAvecDetails {
    private AlertDialog alertDialogChargement;

    /**
     * isCancelable and onCancelListener go straight to the builder. Nothing is shown, and the
     * field is not touched, if the activity is finishing.
     */
    public void afficherBDChargement(Context context, String messageInfos, boolean isActivityFinishing, boolean isCancelable, DialogInterface.OnCancelListener onCancelListener) {
        if(!isActivityFinishing) {
            alertDialogChargement = DialogBuilderUtil.creerBoiteDialogueChargementAvecDetails(context, isCancelable, onCancelListener).show();
            TextView tvInfosChargement = alertDialogChargement.findViewById(R.id.tv_bd_chargement_details);
            tvInfosChargement.setText(messageInfos);
            FirebaseCrashlytics.getInstance().setCustomKey("LPEL_alertdialog_det_aff", Calendar.getInstance().getTimeInMillis());
        }
    }

    public void masquerBDChargement(boolean isActivityFinishing) {
        FirebaseCrashlytics.getInstance().setCustomKey("LPEL_alertdialog_det_mas", Calendar.getInstance().getTimeInMillis());
        if(!isActivityFinishing) {
            if(alertDialogChargement != null)
                alertDialogChargement.dismiss();
        }
        // Reset whatever isActivityFinishing is, so the next show starts from a null reference.
        alertDialogChargement = null;
    }

    public void dismiss() {
        if (alertDialogChargement != null) alertDialogChargement.dismiss();
    }
}
