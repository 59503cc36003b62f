/*
 * Handles the actions fired from a turn notification: ignore or postpone it for the game whose id
 * comes in the objIdPartie extra, then hide it through GestionnaireNotifications. Hiding runs for
 * every broadcast that reaches onReceive, including any action other than the two named here.
 */
package com.alvabex.fantasyracing.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver pour les évènements envoyés par les différentes notifications d'
 * application, (ex : ignorer notification)
 */
public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_OBJID_PARTIE = "objIdPartie";
    public static final String EXTRA_NOM_PARTIE = "nomPartie";
    public static final String EXTRA_ID_NOTIFICATION = "idNotif";

    public static final String ACTION_IGNORER = "com.example.stickyapp.notificationtourdejeu.IGNORER";
    public static final String ACTION_RETARDER = "com.example.stickyapp.notificationtourdejeu.RETARDER";

    /**
     * Combines clear-top, single-top and new-task so an activity started from outside an activity
     * context reuses an existing instance at the top of its stack.
     */
    public static final int FLAGS_LAUNCH_ACTIVITY = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String idPartie = intent.getStringExtra(EXTRA_OBJID_PARTIE);

        if(action.equals(ACTION_IGNORER)) {

            GestionnaireNotifications.getInstance().ignorerNotifJoueurPourPartie(idPartie);

        } else if(action.equals(ACTION_RETARDER)) {

            GestionnaireNotifications.getInstance().retarderNotifJoueurPourPartie(idPartie);

        }
        //Masquage de la notification
        GestionnaireNotifications.getInstance().masquerNotifJoueurPourPartie(idPartie);
    }


}
