/*
 * Asks the server, through the Parse cloud function "notifierJoueurTourDeJeu", to notify a player
 * that it is their turn, as a JobIntentService fed by enqueueWork. It reads player id, online game
 * id, local game id, active player index and two flags from intent extras. It sends them all as
 * strings with the application version code and the device's UTC offset in whole hours. With
 * NB_TENTATIVES_MAX_POST at 1 the loop makes a single attempt. On success it can mark the local
 * StickyPartie as no longer waiting for the server. Broadcasts bracket the work: server link on,
 * the result intent, then server link off.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.broadcast.BroadcastMsgInfos;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class ServicePublicationNotificationJoueur extends JobIntentService {

    // Constantes du job
    private final static int NB_TENTATIVES_MAX_POST = 1;

    // Constantes pour l'envoi des paramètres
    public static final String INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_JOUEUR = ServicePublicationNotificationJoueur.class.getName() + "_ID_JOUEUR";
    public static final String INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_PARTIE = ServicePublicationNotificationJoueur.class.getName() + "_ID_PARTIE";
    public static final String INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_LOCAL_PARTIE = ServicePublicationNotificationJoueur.class.getName() + "_ID_LOCAL_PARTIE";
    public static final String INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_MAJ_PARTIE = ServicePublicationNotificationJoueur.class.getName() + "_MAJ_PARTIE";
    public static final String INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_NOTIF_MOTEUR_DE_JEU = ServicePublicationNotificationJoueur.class.getName() + "_NOTIF_MOTEUR_DE_JEU";
    public static final String INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_INDEX_JOUEUR_ACTIF = ServicePublicationNotificationJoueur.class.getName() + "_INDEX_JOUEUR_ACTIF";

    // Constantes du résultat de l'exécution du job
    public static final String INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT = ServicePublicationNotificationJoueur.class.getName() + "_ACTION_RESULTAT";
    /**
     * Built from ServicePublicationInteraction's class name, so this key is the same string as
     * that service's publication extra, though the result actions differ.
     */
    public static final String INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT_EXTRA_PUBLICATION = ServicePublicationInteraction.class.getName() + "_EXTRA_PUBLICATION";

    // Paramètres de debug
    static int DEBUG_EXCEPTION = 0;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ServicePublicationNotificationJoueur.class,
                StickyApp.JobIds.ServicePublicationNotificationJoueurJobId.getId(), work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Notifications run at background priority, below the default priority used for posting
        // interactions.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Gestion de la notification d'activité réseau
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intentLiaisonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
        intentLiaisonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, true);
        localBroadcastManager.sendBroadcast(intentLiaisonServeur);

        HashMap<String, String> params = new HashMap<>();

        String idJoueurANotifier = intent.getStringExtra(INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_JOUEUR);
        String idPartie = intent.getStringExtra(INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_PARTIE);
        // Missing extras fall back to -1 for the local game id and active player index, and to
        // false for both flags.
        long idPartieLocal = intent.getLongExtra(INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_LOCAL_PARTIE, -1);
        boolean majPartieApresPost = intent.getBooleanExtra(INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_MAJ_PARTIE, false);
        int indexJoueurActif = intent.getIntExtra(INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_INDEX_JOUEUR_ACTIF, -1);
        Boolean origineMoteurDeJeu = intent.getBooleanExtra(INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_NOTIF_MOTEUR_DE_JEU, false);

        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        // Integer division of the offset in milliseconds truncates toward zero, and the offset
        // includes daylight saving at the current instant. For example, UTC+5:30 is 19800000 ms
        // and gives 5, and UTC-3:30 is -12600000 ms and gives -3.
        int offsetFromUtc = tz.getOffset(now.getTime()) / 3600000;

        params.put("versionCode", String.valueOf(((StickyApp) getApplication()).getVersionCode()));
        params.put("idJoueur", idJoueurANotifier);
        params.put("idPartie", idPartie);
        params.put("notifMDJ", origineMoteurDeJeu.toString());
        params.put("indexJoueurActif", String.valueOf(indexJoueurActif));
        params.put("timeZone", String.valueOf(offsetFromUtc));

        // Préparation de l'intent de résultat
        Intent intentResultatPublication = new Intent(INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT);
        boolean publicationOk = false;
        int nbTentatives = 0;

        // nbTentatives grows only on failure, so the loop stops at the first success or after
        // NB_TENTATIVES_MAX_POST failures. With the limit at 1, one failure ends it.
        while (!publicationOk && nbTentatives < NB_TENTATIVES_MAX_POST) {
            try {
                // on exécute le callCloudCode de manière synchrone puisqu'on est déjà dans un thread
                ParseCloud.callFunction("notifierJoueurTourDeJeu", params);

                publicationOk = true;
                intentResultatPublication.putExtra(INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT_EXTRA_PUBLICATION, true);

                // La partie n'attend plus de retour du serveur
                if (majPartieApresPost) {
                    StickyPartie stickyPartie = StickyPartie.getStickyPartie(idPartieLocal);
                    stickyPartie.setAttenteServeurCourante(StickyMoteur.AttenteRetourServeur.PasEnAttente);
                    StickyPartie.getBox().put(stickyPartie);
                }
            }
            // Erreur lors de l'execution de la fonction
            catch (ParseException e) {
                // The false result is set only when the last allowed attempt fails. Earlier
                // failures simply retry, and the intent keeps no publication extra until then.
                if (++nbTentatives == NB_TENTATIVES_MAX_POST) {
                    intentResultatPublication.putExtra(INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT_EXTRA_PUBLICATION, false);
                }
            }
        }

        // envoi du broadcast pour prévenir le(s) capteur(s) réseau qu'une publi / notif est terminée
        localBroadcastManager.sendBroadcast(intentResultatPublication);

        // envoi d'un broadcast pour notifer que la liaison avec le serveur s'est terminée
        Intent intentFinLiasonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
        intentFinLiasonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, false);
        // Closes the link-on broadcast sent at the start; this service sends no do-not-kill
        // broadcasts.
        localBroadcastManager.sendBroadcast(intentFinLiasonServeur);
    }
}
