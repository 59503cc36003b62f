/*
 * Builds the notification announcing a newly created game. The constructor fills the inherited
 * title, body and icon. Games created by the balancing player get a fixed body; for any other
 * game, the decoded creator name is formatted into the body. Tapping the notification opens the
 * online games list with a flag asking it to start on games open to registration. The notification
 * is grouped with other not-yet-started game notifications and shown only while the open-game
 * preference is on.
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

/**
 * Notification pour prévenir l'utilisateur de la création d'une nouvelle partie.
 */
public class NotificationNouvellePartie extends NotificationBase {

    // valeur constante associée à une partie créée par le joueur "équilibrage"
    private final static String NOM_JOUEUR_PARTIE_EQUILIBRAGE = "__equilibrage__";

    private static final String LOG_TAG = NotificationNouvellePartie.class.getSimpleName();

    /**
     * Constructeur de la classe NotificationNouvellePartie.
     *
     * @param objIdPartie L'id de la partie concernée par la notification.
     * @param nomJoueurCreateur Le nom du joueur ayant créé la partie concernée par la notification,
     *                       utilisé pour construire le corps de la notification.
     */
    public NotificationNouvellePartie(String objIdPartie, String nomJoueurCreateur) {

        // Arguments to super() can only use static members, so context here is static state
        // inherited from NotificationBase, usable before this instance exists.
        super(context.getString(R.string.CHANNEL_PARTIE_NON_DEMARREES_ID), objIdPartie);

        this.titreNotif = context.getResources().getString(R.string.notification_nouvelle_partie_titre);

        // equals is called on the constant, so a null creator name goes to the else branch instead
        // of failing here.
        if (NOM_JOUEUR_PARTIE_EQUILIBRAGE.equals(nomJoueurCreateur)) {
            this.corpsNotif = context.getResources().getString(R.string.notification_nouvelle_partie_equilibrage_corps);
        } else {
            // The parameter is overwritten so the log below shows the decoded name; in the
            // balancing branch it logs the raw marker instead.
            nomJoueurCreateur = UserInputValidator.decodeEscapedUserInput(nomJoueurCreateur);
            this.corpsNotif = String.format(context.getResources().getString(R.string.notification_nouvelle_partie_corps), nomJoueurCreateur);
        }

        this.icon = R.mipmap.ic_notif_debut_course;

        StickyApp.log(LOG_TAG, "Notifications - ", "Création NotificationNouvellePartie créée par joueur " + nomJoueurCreateur, false);
    }

    @Override
    protected PendingIntent getPendingIntent(){
        int idPendingIntentBase = idPartieGenere;

        Intent intentListePartiesOuvertes = new Intent(context, ListePartiesEnLigne.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentListePartiesOuvertes.removeExtra((ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE));
        intentListePartiesOuvertes.putExtra(ListePartiesEnLigne.INTENT_EXTRA_INIT_PARTIES_OUVERTES_A_LINSCRIPTION, true);

        // With FLAG_CANCEL_CURRENT, any earlier PendingIntent under the same request code is
        // replaced, so a tap delivers the extras of the latest notification.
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

        // An unset preference counts as true, so notifications are on by default.
        return sharedPref.getBoolean(context.getResources().getString(R.string.preference_notification_partie_ouverte_key), true);

    }

}
