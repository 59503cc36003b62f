/*
 * Background WorkManager job that fetches pending cloud interactions for the logged-in player.
 * doWork calls a cloud function with the player id, app version code and in-progress game info. It
 * queues each game that reports unplayed interactions and runs a RecuperateurCloudInteractions
 * fetch for each one in turn, counting the results. onStopped, which can arrive while doWork runs,
 * sets a flag and interrupts the current fetcher, so no further games are started.
 * getFreqFromIndex turns a frequency index into a repeat interval.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.work;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.RecuperateurCloudInteractions;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.CalculateurArgumentRecupPartiesPourJoueur;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.notifications.GestionnaireNotifications;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecupererCloudInteractionsWorker extends Worker {

    private static final String LOG_TAG = RecupererCloudInteractionsWorker.class.getSimpleName();

    /**
     * Repeat intervals in minutes: high is 30, medium 60, low 120, and very low is fixed at 180.
     */
    private static final int REPEAT_INTERVAL_HIGH_FREQ_MINUTES = 30;
    private static final int REPEAT_INTERVAL_MED_FREQ_MINUTES = REPEAT_INTERVAL_HIGH_FREQ_MINUTES * 2;
    private static final int REPEAT_INTERVAL_LOW_FREQ_MINUTES = (REPEAT_INTERVAL_MED_FREQ_MINUTES) * 2;
    private static final int REPEAT_INTERVAL_VERY_LOW_FREQ_MINUTES = 180;

    public static final int FLEX_INTERVAL_MINUTES = 15;
    public static final String WORK_NAME = RecupererCloudInteractionsWorker.class.getSimpleName();

    private final Context context;
    long versionCode;
    /**
     * Filled in doWork with ids of games that have at least one unplayed interaction.
     */
    private final List<String> listePartiesAvecDonneesARecuperer;
    /**
     * Holds the fetcher for the game being processed so onStopped can interrupt it. It is null
     * until the first game starts.
     */
    private RecuperateurCloudInteractions recuperateurCloudInteractions;
    /**
     * Set by onStopped and checked in doWork before the result is judged and before each game's
     * fetch.
     */
    private boolean interrompu;
    private int nbPartiesRecuperees;
    private int nbCIsRecup;

    public RecupererCloudInteractionsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.versionCode = StickyApp.getVersionCode(context);
        this.listePartiesAvecDonneesARecuperer = new ArrayList<>();
        this.recuperateurCloudInteractions = null;
        this.interrompu = false;
        this.nbPartiesRecuperees = 0;
        this.nbCIsRecup = 0;
    }

    @Override
    public Result doWork() {
        // Envoi d'une notification
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        boolean notificationsActivees = sharedPref.getBoolean(
                this.context.getResources().getString(R.string.preference_worker_recup_CIs_notif_key),
                false);
        // The start notification is shown only for the account named devUser, and only when the
        // preference is on.
        if (ParseUser.getCurrentUser() != null
                && ParseUser.getCurrentUser().getUsername().equals("devUser")
                && notificationsActivees) {
            GestionnaireNotifications.getInstance().notifierDebutWorkerRecupCI();
        }
        Result workResult = Result.success();
        // With no logged-in player, the run ends as a success without calling the cloud.
        if(ParseUser.getCurrentUser() == null) {
            return workResult;
        }

        // on appelle une cloud fonction pour récupérer la liste des parties incomplètes
        HashMap params = new HashMap();
        params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
        params.put("versionCode", this.versionCode);
        params.put("infosPartiesEnCours",
                CalculateurArgumentRecupPartiesPourJoueur.calculerArgumentInfosPartiesEnCours());

        String cloudFunctionName = "recupererTtsLesPartiesPourJoueur";

        try{
            HashMap functionResults = (HashMap) ParseCloud.callFunction(
                    cloudFunctionName,
                    params);
            Integer codeErreur = (Integer) functionResults.get("error");
            HashMap result = (HashMap) functionResults.get("result");

            // A non-zero error code, or a stop already received, fails the run before any fetch.
            if(codeErreur != ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode() ||
                    interrompu) {
                workResult = Result.failure();
            } else {
                if (result != null) {
                    // Keys are read as partie0, partie1, and so on, up to the first missing index.
                    // With partie0, partie1 and partie3, only the first two are read.
                    for (int indexPartie = 0; result.containsKey("partie" + indexPartie); indexPartie ++){
                        HashMap infosPartie = (HashMap) result.get("partie" + indexPartie);
                        String objIdPartie = (String) infosPartie.get("idPartie");
                        int nbCINonJouees = (int) infosPartie.get("nbCINonJouees");

                        if(nbCINonJouees > 0){
                            this.listePartiesAvecDonneesARecuperer.add(objIdPartie);
                        }
                    }

                    for(String idPartie : this.listePartiesAvecDonneesARecuperer){
                        // on lance la récupération seulement si on n'a pas encore reçu d'ordre d'interruption.
                        if(!interrompu) {
                            this.recuperateurCloudInteractions = new RecuperateurCloudInteractions(
                                    this.context,
                                    idPartie,
                                    this.versionCode);

                            // Blocks until every interaction for this game is fetched. It returns
                            // the count, or -1 on failure.
                            int nbCIRecup = this.recuperateurCloudInteractions.recupererToutesLesCIPourPartie();
                            // A failed game is left out of both counters.
                            if(nbCIRecup == -1){
                                // un problème est apparu pendant la récupération des interactions cloud
                                // de la partie courante. On passe à la partie suivante.
                                continue;
                            }

                            // Example: games fetching 3 and 0 interactions give nbCIsRecup 3 and
                            // nbPartiesRecuperees 2.
                            this.nbCIsRecup += nbCIRecup;
                            this.nbPartiesRecuperees ++;
                        }
                    }
                } else {
                    workResult = Result.failure();
                }
            }
        }catch(ParseException e) {
            // A ParseException inside the try fails the run, and no success counts are reported.
            workResult = Result.failure();
        }

        // Envoi d'une notification
        if (notificationsActivees) {
            // Failure is notified only to devUser. Success is notified only when at least one
            // interaction was fetched, so empty runs stay silent.
            if (workResult instanceof Result.Failure) {
                if (ParseUser.getCurrentUser().getUsername().equals("devUser")) {
                    GestionnaireNotifications.getInstance().notifierFinWorkerRecupCI(false, 0, 0);
                }
            } else {
                if (this.nbCIsRecup > 0) {
                    GestionnaireNotifications.getInstance().
                            notifierFinWorkerRecupCI(true, this.nbPartiesRecuperees, this.nbCIsRecup);
                }
            }
        }

        return workResult;
    }

    @Override
    public void onStopped(){
        super.onStopped();
        // The flag is set before the interrupt, so doWork starts no new fetch once the current one
        // stops.
        this.interrompu = true;
        if(this.recuperateurCloudInteractions != null){
            this.recuperateurCloudInteractions.interrompre();
        }
    }

    /**
     * Index 0 gives 180 minutes, 1 gives 120, and 3 gives 30. Any other value, including 2, gives
     * 60.
     */
    public static int getFreqFromIndex(int freq){
        switch(freq){
            case 0:
                return REPEAT_INTERVAL_VERY_LOW_FREQ_MINUTES;
            case 1:
                return REPEAT_INTERVAL_LOW_FREQ_MINUTES;
            case 3:
                return REPEAT_INTERVAL_HIGH_FREQ_MINUTES;
            default:
                return REPEAT_INTERVAL_MED_FREQ_MINUTES;
        }
    }


}
