package com.alvabex.fantasyracing.cloudcode.interfaces;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.broadcast.BroadcastMsgInfos;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;

/**
 * Un service qui permet de verifier sur le serveur que la CloudInteraction donnée
 * (designée par son timestamp cote smartphone ainsi que l'id utilisateur ayant reçu cette interaction)
 * existe deja sur le serveur (c'est a dire que la donnée liée n'a pas été effacée).
 */
public class ServiceVerificationCloudInteractionExiste extends JobIntentService {

    /**
     * Parametres de debug
     */
    static private int debug_nbParseTimeoutException1 = 0;
    static private int debug_simuTempsReponse = 5000;

    private static final String LOG_TAG = ServiceVerificationCloudInteractionExiste.class.getSimpleName();

    /**
     * Id de la partie concernee par la cloud interaction studice
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_PARAM_ID_PARTIE = ServiceVerificationCloudInteractionExiste.class.getName() + "_ID_PARTIE";
    /**
     * Id de la cloud interaction sur le SmartPhone dont il faut vérifier l'existance sur le serveur, soteé avec la box
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_PARAM_ID_CI = ServiceVerificationCloudInteractionExiste.class.getName() + "_ID_INTERACTION";
    /**
     * Timestamp côté smartphone de la cloud interaction dont il faut vérifier l'existance sur le serveur
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_PARAM_TIMESTAMP_CI = ServiceVerificationCloudInteractionExiste.class.getName() + "_TIMESTAMP_CI";
    /**
     * Id du joueur ayant reçu la cloud interaction dont il faut vérifier l'existance sur le serveur
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_PARAM_ID_JOUEUR_CI = ServiceVerificationCloudInteractionExiste.class.getName() + "_ID_JOUEUR_CI";

    /**
     * Action broadcastée lorsque le résultat est disponible
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT = ServiceVerificationCloudInteractionExiste.class.getName() + "_ACTION_RESULTAT";
    /**
     * Status (true / false) du resultat broadcasté, contenu dans l'intent l'utilisant
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_STATUS = ServiceVerificationCloudInteractionExiste.class.getName() + "_EXTRA_STATUS";
    /**
     * Indication si oui ou non la CI existe
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_EXISTE = ServiceVerificationCloudInteractionExiste.class.getName() + "_EXTRA_EXISTE";
    /**
     * Objectid de la cloudinteraction sur le serveur, si elle existe
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_OBJECTID = ServiceVerificationCloudInteractionExiste.class.getName() + "_EXTRA_OBJECTID";
    /**
     * Code d'erreur intercepte dans le cloudCode
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_CODE_ERREUR = ServiceVerificationCloudInteractionExiste.class.getName() + "_CODE_ERREUR";
    /**
     * timestampServeur de la CloudInteraction sur le serveur, si elle existe
     */
    public static final String INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_TIMESTAMP_SERVEUR = ServiceVerificationCloudInteractionExiste.class.getName() + "_EXTRA_TIMESTAMP_SERVEUR";


    /**
     * Enqueue this service so that it can be run as soon as possible
     * @param context a context
     * @param work the intent to be run on the service, most probably a startCommand one
     */
    public static void enqueueWork(Context context, Intent work) {
        // Uses the job id reserved for this service in StickyApp.JobIds. JobIntentService expects
        // every enqueue of the same class to use the same id.
        enqueueWork(
                context,
                ServiceVerificationCloudInteractionExiste.class,
                StickyApp.JobIds.ServiceVerificationCloudInteractionExisteJobId.getId(),
                work);
    }

    /**
     * Runs on the JobIntentService worker thread, which is why the blocking cloud call below can
     * run here directly. The server is asked only when the interaction is still in the local box.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        // Run this service with regular priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);


        HashMap<String, String> params = new HashMap<>();
        String currentPartie = intent.getStringExtra(INTENT_SERV_VERIF_CI_EXISTE_PARAM_ID_PARTIE);
        String idJoueur = intent.getStringExtra(INTENT_SERV_VERIF_CI_EXISTE_PARAM_ID_JOUEUR_CI);
        long timestampCI = intent.getLongExtra(INTENT_SERV_VERIF_CI_EXISTE_PARAM_TIMESTAMP_CI, -1);
        long idCI = intent.getLongExtra(INTENT_SERV_VERIF_CI_EXISTE_PARAM_ID_CI, -1);
        // This local lookup decides everything. When it returns null, no result intent is
        // broadcast at all, so listeners waiting for the result get nothing.
        CloudInteraction cloudInteractionEnBase = CloudInteraction.getBox().get(idCI);

        StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", "verif CI existe idPartie / idCI / idJoueur / timestampCI: " + currentPartie + ", " + idCI + ", " + idJoueur + ", " + timestampCI);

        // On verifie que la cloud interaction existe en local, si c'est pas le cas on n'a pas besoin de faire une verification puisque on n'a
        // pas besoin d'en prendre connaissance.
        if (cloudInteractionEnBase != null) {
            // Dans tous les cas on envoie un signal de liaison server ici puisqu'il y a bien une liaison :-)
            Intent intentLiaisonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
            // Sent before the cloud call, so listeners see the server link as on even when the
            // call then fails.
            intentLiaisonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentLiaisonServeur);

            params.put("idPartie", currentPartie);
            params.put("idJoueur", idJoueur);
            // The params map holds only strings, so the timestamp and version code are turned into
            // text. A missing timestamp extra is sent as "-1".
            params.put("timestampInteraction", String.valueOf(timestampCI));
            params.put("versionCode", String.valueOf(((StickyApp) getApplication()).getVersionCode()));

            Intent intentResultat = new Intent(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT);

            try {
                // Blocking, synchronous call. Any ParseException (network, timeout, server) lands
                // in the catch below with status false and code -1.
                HashMap functionResults = ParseCloud.callFunction("interactionPourPartieExiste", params);

                // The response carries an "error" code and a "result" map. The error code is
                // copied into the broadcast on every non-exception path, success included.
                Integer erreurCode = (Integer) functionResults.get("error");
                HashMap results = (HashMap) functionResults.get("result");

                intentResultat.putExtra(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_CODE_ERREUR, erreurCode);

                if (erreurCode == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                    intentResultat.putExtra(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_STATUS, true);
                    // "existe" is read only when the error code is NO_ERROR.
                    boolean existe = (boolean) results.get("existe");
                    StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", "result existe : " + existe);

                    if (existe) {
                        // On recupere l'id de l'objet ainsi que le timestampServeur de la CI
                        HashMap ci = (HashMap) results.get("cloudInteraction");
                        String idCIServeur = (String) ci.get("idCloudInteraction");
                        // The server returns timestampServeur as a string, hence the parse to
                        // long.
                        long timestampServeur = Long.valueOf((String) ci.get("timestampServeur"));

                        intentResultat.putExtra(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_EXISTE, true);
                        intentResultat.putExtra(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_OBJECTID, idCIServeur);
                        intentResultat.putExtra(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_TIMESTAMP_SERVEUR, timestampServeur);
                    } else {
                        // When existe is false, no objectId or server timestamp extra is set.
                        // Readers must check EXTRA_EXISTE before reading them.
                        intentResultat.putExtra(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_EXISTE, false);
                    }
                } else {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", "result erreur : " + erreurCode);
                    // Status false with the server's own code tells a reported error apart from a
                    // plain "does not exist".
                    intentResultat.putExtra(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_STATUS, false);
                }
            } catch (ParseException e) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", "result ParseException : " + e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                intentResultat.putExtra(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_STATUS, false);
                // -1 marks a client-side ParseException, as opposed to a code returned by the
                // cloud function.
                intentResultat.putExtra(INTENT_SERV_VERIF_CI_EXISTE_ACTION_RESULTAT_EXTRA_CODE_ERREUR, -1);
            }

            // When the interaction exists locally, exactly one result broadcast is sent per
            // request, whatever the outcome.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentResultat);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "GestInco - ", "verif CI existe : CI n'existe pas en base locale, on ignore.");
        }
    }
}
