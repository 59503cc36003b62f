/*
 * Posts one locally stored CloudInteraction to the server through the Parse cloud function
 * "ajouterInteraction", as a JobIntentService fed by enqueueWork. onHandleWork re-reads the
 * interaction from the local box and ignores it if it is gone. Otherwise it posts it unless the
 * stored copy is already flagged as posted, and on success it writes back the posted flag, the
 * server objectId and the server timestamp. Around the call it sends local broadcasts: server link
 * on and off, do-not-kill on and off, and a result intent with name, local id, publication flag,
 * error code and objectId. Every handled request also leaves a record in StickyPartieDebugInfo.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.broadcast.BroadcastMsgInfos;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;

public class ServicePublicationInteraction extends JobIntentService {

    private static final String LOG_TAG = ServicePublicationInteraction.class.getSimpleName();

    // Constantes pour l'envoi du parcel
    public static final String EXTRA_BUNDLE_KEY = "CloudInteractionBundle";
    public static final String PARCELABLE_INTERACTION_KEY = "CloudInteraction";

    // Constantes pour le broadcast de fin d'action
    public static final String INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT = ServicePublicationInteraction.class.getName() + "_ACTION_RESULTAT";
    /**
     * Extras of the result broadcast. The error code extra carries the server "error" value after
     * a completed call, -1 after a ParseException, and NO_ERROR when the interaction was already
     * posted.
     */
    public static final String INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_NAME = ServicePublicationInteraction.class.getName() + "_EXTRA_INTERACTION_NAME";
    public static final String INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_ID = ServicePublicationInteraction.class.getName() + "_EXTRA_INTERACTION_ID";
    public static final String INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_OBJECT_ID = ServicePublicationInteraction.class.getName() + "_EXTRA_INTERACTION_OBJECT_ID";
    public static final String INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_PUBLICATION = ServicePublicationInteraction.class.getName() + "_EXTRA_PUBLICATION";
    public static final String INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_CODE_ERREUR = ServicePublicationInteraction.class.getName() + "_CODE_ERREUR";


    // Pour collecte de données de debug
    private static int debug_nbParseTimeoutException1 = 0;
    private static int debug_nbOk_avanttimeoutException1 = 0;
    private static int debug_nbParseTimeoutException2 = 0;
    private static int debug_nbOk_avanttimeoutException2 = 0;

    /**
     * Every request uses the same job id from StickyApp.JobIds, and JobIntentService handles the
     * queued intents one after another on a worker thread.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ServicePublicationInteraction.class,
                StickyApp.JobIds.ServicePublicationInteractionJobId.getId(), work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        // Posting runs at default thread priority, while the notification service lowers its own
        // thread to background priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

        // Récupération de l'interaction à poster
        CloudInteraction cloudInteractionAPublier = intent.getParcelableExtra(EXTRA_BUNDLE_KEY);

        // Vérification que l'item est toujours en base
        CloudInteraction cloudInteractionEnBase = CloudInteraction.getBox().get(cloudInteractionAPublier.getId());
        // The parcel is a snapshot taken at enqueue time, so the box lookup by id detects an
        // interaction deleted since then. The posted check below also uses this stored copy, so a
        // post finished by an earlier job is seen even though the parcel predates it.
        if (cloudInteractionEnBase != null) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", "Demande publication CI, id :  " + cloudInteractionAPublier.getId() + ", nom : " + cloudInteractionAPublier.getNomInteraction() + ", time : " + cloudInteractionAPublier.getTimestamp() +
                    ", données : " + cloudInteractionAPublier.getJsonDonneesAssociees().getJson());

            String idJoueur = cloudInteractionAPublier.getIdJoueur();
            String idPartie = cloudInteractionAPublier.getStickyPartieOnlineId();
            int typeInteraction = cloudInteractionAPublier.getTypeInteraction().getId();
            String nomInteraction = cloudInteractionAPublier.getNomInteraction();
            String jsonDonneesAssociees = cloudInteractionAPublier.getJsonDonneesAssociees().getJson();
            long timestamp = cloudInteractionAPublier.getTimestamp();
            long idLocalSurSmartphone = cloudInteractionAPublier.getId();
            long indexInteraction = cloudInteractionAPublier.getIndex();
            long versionCode = cloudInteractionAPublier.getVersionCode();
            boolean estUneInteractionAutomatique = cloudInteractionAPublier.getEstUneInteractionAutomatique();

            boolean interactionPostee = false;
            boolean ciEtaitDejaPostee = false;
            boolean publicationTraitee = false;

            String parseException = "null";
            Integer codeErreur = 0;
            String objIdCI = "";

            HashMap<String, Object> params = new HashMap<>();
            // ajout des paramètres
            params.put("idJoueur", idJoueur);
            params.put("idPartie", idPartie);
            params.put("typeInteraction", typeInteraction);
            params.put("interaction", nomInteraction);
            params.put("jsonDonneesAssociees", jsonDonneesAssociees);
            params.put("timestamp", timestamp);
            params.put("idLocalSurSmartphone", idLocalSurSmartphone);
            params.put("index", indexInteraction);
            params.put("versionCode", versionCode);
            params.put("estUneInteractionAutomatique", estUneInteractionAutomatique);
            // A HashMap keeps only the last value put for a key, so the server receives the
            // application version code rather than the interaction's. The interaction's value
            // still goes to the debug record.
            params.put("versionCode", ((StickyApp) (getApplication())).getVersionCode());

            // Envoi des broadcast pour notifier que la liaison avec le serveur débute
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // Link-on and do-not-kill-on are sent before the blocking call. Their off counterparts
            // are sent after the result broadcast, so listeners see a matched on/off pair for each
            // handled request.
            Intent intentLiaisonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
            Intent intentNePasTuerLApp = new Intent(BroadcastMsgInfos.INTENT_NE_PAS_TUER_LAPP);
            intentLiaisonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, true);
            intentNePasTuerLApp.putExtra(BroadcastMsgInfos.INTENT_NE_PAS_TUER_LAPP_EXTRA_ONOFF, true);
            localBroadcastManager.sendBroadcast(intentLiaisonServeur);
            localBroadcastManager.sendBroadcast(intentNePasTuerLApp);

            // Préparation de l'intent de résultat
            Intent intentResultatPublication = new Intent(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT);
            // Ajout infos sur l'interaction postée
            intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_NAME, cloudInteractionAPublier.getNomInteraction());
            // Name and local id are set before posting so that every outcome, including a
            // ParseException, lets receivers tell which interaction the result belongs to.
            intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_ID, cloudInteractionAPublier.getId());

            // Publication
            if (!cloudInteractionEnBase.getaEtePostee()) {
                // Only an interaction whose stored copy is not yet flagged as posted reaches the
                // server.
                StickyApp.logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", "    -- CITest postée ? false, on poste");

                try {
                    // Flaggage CI comme "en cours de poste"
                    cloudInteractionAPublier.setPostDebute(true);
                    // The post-started flag is stored before the network call, so the local record
                    // shows an attempt even if the call never returns. This put writes the
                    // parcel's field values over the stored record.
                    CloudInteraction.getBox().put(cloudInteractionAPublier);

                    // on exécute le callCloudCode de manière synchrone puisqu'on est déjà dans un thread
                    HashMap<String, Object> result = ParseCloud.callFunction("ajouterInteraction", params);
                    // The reply is read as a map with an Integer "error" and a nested "result"
                    // map. The nested map's "objectId", "objectIdError", "timestampServeur" and
                    // "interactionCree" are read only when the error is NO_ERROR.
                    codeErreur = (Integer) result.get("error");
                    HashMap<String, Object> resultatFonctionCloud = (HashMap<String, Object>) result.get("result");

                    intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_CODE_ERREUR, codeErreur);

                    // Pas d'erreur lors de l'exécution de la fonction
                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                        objIdCI = (String) resultatFonctionCloud.get("objectId");
                        String objIdError = (String) resultatFonctionCloud.get("objectIdError");
                        long timestampServeur = (long) resultatFonctionCloud.get("timestampServeur");

                        // Mise à jour dans base locale du flag aEtéPoste et de l'identifiant objet posté en base en ligne
                        cloudInteractionAPublier.setaEtePostee();
                        cloudInteractionAPublier.setObjectId(objIdCI);
                        cloudInteractionAPublier.setTimestampServeur(timestampServeur);

                        CloudInteraction.getBox().put(cloudInteractionAPublier);
                        interactionPostee = true;
                        boolean ciPostee = (boolean) resultatFonctionCloud.get("interactionCree");
                        // A false "interactionCree" means the server did not create a new
                        // interaction but stored the post as a duplicate in its error table.
                        // Locally it still counts as posted, and the case is reported to
                        // Crashlytics with the error row id.
                        if (!ciPostee) {
                            StickyApp.logLocalEtFirebase(LOG_TAG, "Services - ", "Tentative de post d'une CI en double. Insérée en table d'erreur, objId : " + objIdError);
                            FirebaseCrashlytics.getInstance().recordException(new Throwable("Tentative de post d'une CI en double. Insérée en table d'erreur, objId : " + objIdError));
                        }
                        intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_OBJECT_ID, objIdCI);
                        intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_PUBLICATION, true);
                    }
                    // Erreur lors de l'execution de la fonction
                    else {
                        // On a server error the interaction keeps its post-started flag but not
                        // the posted flag, so a later job for it will call the server again.
                        intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_PUBLICATION, false);
                    }

                    publicationTraitee = true;


                } // Exception à l'execution de la fonction
                catch (ParseException e) {
                    Log.d(LOG_TAG, "Publication KO : " + e.getMessage());
                    e.printStackTrace();

                    parseException = e.getCode() + " " + e.getMessage();

                    intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_PUBLICATION, false);
                    intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_CODE_ERREUR, -1);
                    publicationTraitee = true;
                }
            }
            // CI déjà publiée, on ne la poste pas
            else {
                // Already posted: nothing is sent and success is reported with the stored objectId
                // and NO_ERROR, so receivers handle it like a fresh successful post.
                StickyApp.logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", "    -- CITest postée ? true, on ne poste pas");
                interactionPostee = true;
                ciEtaitDejaPostee = true;
                publicationTraitee = true;

                intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_INTERACTION_OBJECT_ID, cloudInteractionEnBase.getObjectId());
                intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_PUBLICATION, true);
                intentResultatPublication.putExtra(INTENT_SERV_PUBL_INTERAC_ACTION_RESULTAT_EXTRA_CODE_ERREUR, ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode());
            }

            // Collecte de données pour debug
            StickyPartieDebugInfo.addInfosPublicationCI(idJoueur, idPartie, objIdCI, typeInteraction, nomInteraction, jsonDonneesAssociees, timestamp, idLocalSurSmartphone, indexInteraction, versionCode, estUneInteractionAutomatique, interactionPostee, ciEtaitDejaPostee, parseException, codeErreur);

            // envoi du broadcast pour prévenir le(s) capteur(s) réseau qu'une publi est terminée
            localBroadcastManager.sendBroadcast(intentResultatPublication);

            // Envoi d'un broadcast pour notifier que la liaison avec le serveur s'est terminée
            if (publicationTraitee) {
                // publicationTraitee is true on every path that reaches this point, because
                // exceptions other than ParseException leave the method before it.
                Intent intentFinLiasonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
                intentFinLiasonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, false);
                localBroadcastManager.sendBroadcast(intentFinLiasonServeur);
            }
            // Envoi d'un broadcast pour lever l'interdiction de tuer l'application
            Intent intentFinInterdictionTuage = new Intent(BroadcastMsgInfos.INTENT_NE_PAS_TUER_LAPP);
            intentFinInterdictionTuage.putExtra(BroadcastMsgInfos.INTENT_NE_PAS_TUER_LAPP_EXTRA_ONOFF, false);
            localBroadcastManager.sendBroadcast(intentFinInterdictionTuage);
        } else {
            // The interaction was removed from the local box after being enqueued. It is only
            // logged, and no broadcast at all is sent, so receivers get no result for it.
            StickyApp.logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", "Demande publication CI, mais CI en base locale NULLE ! On ignore (id :  " + cloudInteractionAPublier.getId() + ", nom : " + cloudInteractionAPublier.getNomInteraction() + ", time : " + cloudInteractionAPublier.getTimestamp() +
                    ", données : " + cloudInteractionAPublier.getJsonDonneesAssociees().getJson() + ")");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
