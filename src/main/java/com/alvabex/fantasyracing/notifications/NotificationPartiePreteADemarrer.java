/*
 * Builds the notification saying a game can now be started. The body depends on nbMaxAtteint:
 * false picks the minimum-players text and true picks the maximum-players text. Both are formatted
 * with the decoded game name, or with the unnamed-game string when the name is empty. Tapping
 * opens the online games list through a PendingIntent keyed by the inherited idPartieGenere. The
 * notification shares its channel and group with new-game notifications but is gated by its own
 * preference.
 */
package com.alvabex.fantasyracing.notifications;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.ListePartiesEnLigne;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;

public class NotificationPartiePreteADemarrer extends NotificationBase {

    private static final String LOG_TAG = NotificationNouvellePartie.class.getSimpleName();

    /**
     * Constructeur de la classe NotificationPartiePreteADemarrer.
     *
     * @param objIdPartie L'id de la partie concernée par la notification.
     * @param nomPartie Le nom de la partie concernée par la notification, utilisé pour construire le
     *                  corps de la notification.
     * @param nbMaxAtteint {@code true} si le nombre maximum de joueurs est atteint ; le nombre minimum sinon
     */
    public NotificationPartiePreteADemarrer(String objIdPartie, String nomPartie, boolean nbMaxAtteint) {

        super(context.getString(R.string.CHANNEL_PARTIE_NON_DEMARREES_ID), objIdPartie);

        this.titreNotif = context.getResources().getString(R.string.notification_partie_prete_a_demarrer_titre);

        String nomAffiche;
        // nomPartie must be non-null, since calling isEmpty() on null throws.
        if (nomPartie.isEmpty()) {
            nomAffiche = context.getResources().getString(R.string.partie_sans_nom);
        } else {
            nomAffiche = UserInputValidator.decodeEscapedUserInput(nomPartie);
        }

        if (!nbMaxAtteint) {
            this.corpsNotif = String.format(context.getResources().getString(R.string.notification_partie_prete_a_demarrer_corps_nb_min_joueurs), nomAffiche);
        } else {
            this.corpsNotif = String.format(context.getResources().getString(R.string.notification_partie_prete_a_demarrer_corps_nb_max_joueurs), nomAffiche);
        }

        StickyApp.log(LOG_TAG, "Notifications - ", "Création NotificationNouvellePartie créée pour partie " + nomAffiche, false);
    }

    @Override
    protected PendingIntent getPendingIntent(){
        int idPendingIntentBase = idPartieGenere;

        Intent intentListePartiesOuvertes = new Intent(context, ListePartiesEnLigne.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Unlike the new-game notification, no open-to-registration extra is added, so only the
        // flags and target activity matter here.
        intentListePartiesOuvertes.removeExtra((ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE));

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code.
        PendingIntent pendingIntentListePartiesOuvertes =
                PendingIntent.getActivity(context, idPendingIntentBase, intentListePartiesOuvertes, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return pendingIntentListePartiesOuvertes;
    }

    @Override
    protected String getNotificationGroup() {
        return GestionnaireNotifications.GROUPE_NOTIF_PARTIES_NON_DEMARRES;
    }

    @Override
    protected boolean affichagePossible() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // The preference defaults to true when it was never set.
        return sharedPref.getBoolean(context.getResources().getString(R.string.preference_notification_partie_prete_key), true);

    }

}
