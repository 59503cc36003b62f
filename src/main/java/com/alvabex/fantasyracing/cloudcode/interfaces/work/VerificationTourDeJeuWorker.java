/*
 * Periodic WorkManager job that asks a cloud function which games are waiting on the logged-in
 * player's turn. It posts one notification per game returned. It then optionally posts an
 * end-of-run notification reporting success or failure. Repeat and flex intervals are exposed in
 * milliseconds.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.work;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.notifications.GestionnaireNotifications;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerificationTourDeJeuWorker extends Worker {

    private static final String LOG_TAG = VerificationTourDeJeuWorker.class.getSimpleName();

    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    public static final long REPEAT_INTERVAL_MS = 15 * 60 * 1000;
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    public static final long FLEX_INTERVAL_MS = 5 * 60 * 1000;
    public static final String WORK_NAME = VerificationTourDeJeuWorker.class.getSimpleName();

    Context context;
    long versionCode;

    public VerificationTourDeJeuWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.versionCode = StickyApp.getVersionCode(context);
    }

    @Override
    public Result doWork() {
        Result workResult = Result.success();

        ParseUser currentUser = ParseUser.getCurrentUser();

        // With no logged-in player, the cloud call is skipped and the run counts as a success. The
        // end notification below still applies.
        if(currentUser != null){
            String joueurId = currentUser.getObjectId();
            HashMap params = new HashMap();
            params.put("idJoueur", joueurId);
            params.put("versionCode", this.versionCode);

            try {
                HashMap functionResults;

                String cloudFunctionName = "verifierTourDeJeuPourJoueur";

                functionResults = (HashMap) ParseCloud.callFunction(
                        cloudFunctionName,
                        params);
                Integer codeErreur = (Integer) functionResults.get("error");
                HashMap result = (HashMap) functionResults.get("result");

                // The Integer is unboxed to compare with the success code. Any other code fails
                // the run without per-game notifications.
                if(codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()){
                    int indexCloudInteraction = 0;
                    List<String> listeNomsParties = new ArrayList<>();
                    List<String> listeObjIdParties = new ArrayList<>();
                    List<Integer> listeVersionsForceReset = new ArrayList<>();
                    String cloudInteractionKey = "partie" + indexCloudInteraction;
                    // Entries are read as partie0, partie1, and so on, stopping at the first
                    // missing key. Entries after a gap are ignored.
                    while(result.containsKey(cloudInteractionKey)){

                        HashMap infosCloudInteraction = (HashMap) result.get(cloudInteractionKey);

                        String nomPartie = (String) infosCloudInteraction.get("nomPartie");
                        String objIdPartie = (String) infosCloudInteraction.get("objIdPartie");
                        // A missing versionForceReset throws NullPointerException when it is
                        // unboxed.
                        int versionForceReset = (int) infosCloudInteraction.get("versionForceReset");

                        // The three lists stay aligned by index, so entry i of each belongs to the
                        // same game.
                        listeNomsParties.add(nomPartie);
                        listeObjIdParties.add(objIdPartie);
                        listeVersionsForceReset.add(versionForceReset);

                        indexCloudInteraction ++;
                        cloudInteractionKey = "partie" + indexCloudInteraction;
                    }

                    // Envoi d'une notification pour chaque partie où c'est au tour du joueur
                    for(int i = 0; i < listeObjIdParties.size(); i ++){
                        String objIdPartie = listeObjIdParties.get(i);
                        String nomPartie = listeNomsParties.get(i);
                        int versionForceReset = listeVersionsForceReset.get(i);

                        GestionnaireNotifications.getInstance().
                                notifierJoueurPourPartie(objIdPartie, nomPartie, versionForceReset);
                    }
                } else {
                    workResult = Result.failure();
                }
            } catch (ParseException e) {
                // A ParseException counts as failure, with no per-game notification.
                workResult = Result.failure();
            }
        }

        // Envoi d'une notification
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notificationsActivees = sharedPreferences.getBoolean(
                this.context.getResources().getString(R.string.preference_worker_verif_joueur_notif_key),
                false);
        // Unlike the interactions worker, this end notification goes to any account with the
        // preference on. It reports true on success and false on failure.
        if (notificationsActivees){
            if (workResult instanceof Result.Failure) {
                GestionnaireNotifications.getInstance().notifierFinWorkerVerifTourDeJeu(false);
            } else {
                GestionnaireNotifications.getInstance().notifierFinWorkerVerifTourDeJeu(true);
            }
        }

        return workResult;
    }
}
