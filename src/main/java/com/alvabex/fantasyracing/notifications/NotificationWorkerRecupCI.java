package com.alvabex.fantasyracing.notifications;

import android.app.PendingIntent;

import com.alvabex.fantasyracing.R;

/**
 * Notification pour indiquer à l'utilisateur que la récupération des CI a été effectuée
 */
public class NotificationWorkerRecupCI extends NotificationBase {

    /**
     * Crée une notification pour indiquer si la récupération des CI a été un succès ou non
     * @param recupOk true si récupération réussie, false sinon
     * @param nbPartiesRecuperees nombre de parties récupérées
     * @param nbCIsRecup nombre de CI récupérés
     */
    public NotificationWorkerRecupCI(boolean recupOk, int nbPartiesRecuperees, int nbCIsRecup) {
        // context is read before super() completes, so it can only be a static field set before
        // any notification is built.
        super(context.getString(R.string.CHANNEL_WORKER_RECUP_CI_ID));

        titreNotif = context.getResources().getString(R.string.notification_worker_recup_CI_titre);
        if(recupOk) {
            // The format arguments are the CI count, then the game count. With 3 CIs over 2 games
            // the args are (3, 2). The resource placeholders must follow that order.
            corpsNotif = String.format(context.getResources().getString(R.string.notification_worker_recup_CI_corps_ok), nbCIsRecup, nbPartiesRecuperees);
        } else {
            // The failure text takes no counts.
            corpsNotif = context.getResources().getString(R.string.notification_worker_recup_CI_corps_ko);
        }

        this.icon = R.mipmap.ic_notif_palentivision;
    }

    /**
     * Crée une notification pour indiquer le début de la récupération des CI
     */
    public NotificationWorkerRecupCI() {
        super(context.getString(R.string.CHANNEL_WORKER_RECUP_CI_ID));
        titreNotif = context.getResources().getString(R.string.notification_worker_recup_CI_debut_titre);
        corpsNotif = context.getResources().getString(R.string.notification_worker_recup_CI_debut_corps);
        this.icon = R.mipmap.ic_notif_palentivision;
    }

    @Override
    protected PendingIntent getPendingIntent() {
        // This notification carries no PendingIntent.
        return null;
    }

    @Override
    protected String getNotificationGroup() {
        // Grouped with the other worker notifications.
        return GestionnaireNotifications.GROUPE_NOTIF_WORKER;
    }
}
