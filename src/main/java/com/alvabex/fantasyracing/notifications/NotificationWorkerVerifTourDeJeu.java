package com.alvabex.fantasyracing.notifications;

import android.app.PendingIntent;

import com.alvabex.fantasyracing.R;

/**
 * Notification pour indiquer à l'utilisateur le résultat de la vérification des joueurs actifs
 */
public class NotificationWorkerVerifTourDeJeu extends NotificationBase {

    /**
     * Crée une notification pour indiquer la réussite ou non de la récupération des joueurs actifs
     */
    public NotificationWorkerVerifTourDeJeu(boolean recupOk) {
        // Reuses the CI recovery channel id, so both worker notifications share one channel.
        // context must be static, as in NotificationWorkerRecupCI.
        super(context.getString(R.string.CHANNEL_WORKER_RECUP_CI_ID));
        titreNotif = context.getResources().getString(R.string.notification_worker_verif_joueur_actif_titre);

        // Only the body depends on the outcome; the title is the same in both cases.
        if(recupOk) {
            corpsNotif = context.getResources().getString(R.string.notification_worker_verif_joueur_actif_corps_ok);
        } else {
            corpsNotif = context.getResources().getString(R.string.notification_worker_verif_joueur_actif_corps_ko);
        }

        this.icon = R.mipmap.ic_notif_palentivision;
    }

    @Override
    protected PendingIntent getPendingIntent() {
        // No PendingIntent is attached.
        return null;
    }

    @Override
    protected String getNotificationGroup() {
        return GestionnaireNotifications.GROUPE_NOTIF_WORKER;
    }
}
