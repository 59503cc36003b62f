package com.alvabex.fantasyracing.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.TaskStackBuilder;
import androidx.preference.PreferenceManager;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.ListePartiesEnLigne;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeuManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification pour prévenir l'utilisateur de la fin d'une partie.
 */
public class NotificationFinDePartie extends NotificationBase {

    /**
     * Mirrors the log tag pattern of the other notification classes.
     */
    private static final String LOG_TAG = NotificationFinDePartie.class.getSimpleName();

    private List<NotificationBase.Action> actionsAssociees;
    private final String objIdPartie;

    /**
     * Constructeur de la classe NotificationFinDePartie.
     *
     * @param context Le {@code Context} de l'application.
     * @param objIdPartie L'id de la partie concernée par la notification.
     * @param nomPartie Le nom de la partie concernée par la notification, utilisé pour construire le
     *                  corps de la notification.
     * @param versionForceReset La version de reset forcé de la partie, transmise pour le replay.
     */
    public NotificationFinDePartie(Context context,
                                   String objIdPartie,
                                   String nomPartie,
                                   int versionForceReset) {

        // The channel id is read from resources, so this notification is posted on the
        // finished-games channel, and objIdPartie is also handed to the base class.
        super(context.getString(R.string.CHANNEL_PARTIE_TERMINEES_ID), objIdPartie);

        this.titreNotif = context.getResources().getString(R.string.notification_partie_terminee_titre);
        this.objIdPartie = objIdPartie;

        this.icon = R.mipmap.ic_notif_fin_course;

        // construction du corps de la notification
        String nomAffiche;
        // nomPartie must not be null. An empty name is shown as the placeholder name string rather
        // than left blank.
        if (nomPartie.isEmpty()) {
            nomAffiche = context.getResources().getString(R.string.partie_sans_nom);
        } else {
            nomAffiche = UserInputValidator.decodeEscapedUserInput(nomPartie);
        }
        this.corpsNotif = String.format(context.getResources().getString(R.string.notification_partie_terminee_corps), nomAffiche);

        StickyApp.log(LOG_TAG, "Notifications - ", "Création NotificationFinDePartie créée pour partie " + nomAffiche, false);

        // actions possibles
        Intent intentVoirClassementAction = new Intent(context, ListePartiesEnLigne.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ListePartiesEnLigne instead of stacking
        // another copy. The ranking extra is the only launch extra kept; the three start extras
        // are removed so this action never starts a game.
        intentVoirClassementAction.putExtra(ListePartiesEnLigne.INTENT_EXTRA_VOIR_CLASSEMENT_PARTIE, objIdPartie);
        intentVoirClassementAction.removeExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE_MODE_INVERSE);
        intentVoirClassementAction.removeExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE);
        intentVoirClassementAction.removeExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE_MODE_REPLAY);
        // Hands the notification id to the activity that gets opened.
        intentVoirClassementAction.putExtra("idNotif", this.idPartieGenere);
        TaskStackBuilder stackBuilderVoirClassement = TaskStackBuilder.create(context);
        stackBuilderVoirClassement.addNextIntentWithParentStack(intentVoirClassementAction);
        // Request code idPartieGenere, while replay uses idPartieGenere + 1, so the two actions
        // stay separate PendingIntents. ONE_SHOT lets it fire once, and IMMUTABLE stops the extras
        // from being rewritten when it is sent.
        PendingIntent voirClassementPendingIntent = stackBuilderVoirClassement.getPendingIntent(idPartieGenere, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBase.Action actionClassement = new NotificationBase.Action(R.mipmap.ic_notif_fin_course,
                context.getResources().getString(R.string.notification_partie_terminee_action_voir_classement),
                voirClassementPendingIntent);

        Intent intentReplayAction = new Intent(context, ListePartiesEnLigne.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentReplayAction.putExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE_MODE_REPLAY, objIdPartie);
        // Replay receives the decoded or placeholder name, not the raw escaped nomPartie.
        intentReplayAction.putExtra(ListePartiesEnLigne.INTENT_EXTRA_NOM_PARTIE_A_DEMARRER, nomAffiche);
        intentReplayAction.putExtra(ListePartiesEnLigne.INTENT_EXTRA_VERSION_FORCE_RESET, versionForceReset);
        intentReplayAction.removeExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE_MODE_INVERSE);
        intentReplayAction.removeExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE);
        intentReplayAction.putExtra("idNotif", this.idPartieGenere);
        TaskStackBuilder stackBuilderReplay = TaskStackBuilder.create(context);
        stackBuilderReplay.addNextIntentWithParentStack(intentReplayAction);
        // le (idPartieGenere + 1) s'assure que l'action associée à la notification ait un requestCode unique pour ne pas partager ses données extra via les intents
        PendingIntent replayPendingIntent = stackBuilderReplay.getPendingIntent(idPartieGenere + 1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBase.Action actionReplay = new NotificationBase.Action(R.mipmap.ic_notif_fin_course,
                context.getResources().getString(R.string.notification_partie_terminee_action_replay),
                replayPendingIntent);

        // les actions sont ajoutées dans l'ordre selon lequel elles seront affichées
        actionsAssociees = new ArrayList<>();
        actionsAssociees.add(actionReplay);
        actionsAssociees.add(actionClassement);
    }

    @Override
    protected PendingIntent getPendingIntent() {
        // les PendingIntent sont gérés dans le constructeur comme il y a deux actions associées à la notification
        return null;
    }

    @Override
    protected String getNotificationGroup() {
        return GestionnaireNotifications.GROUPE_NOTIF_PARTIES_TERMINEES;
    }

    @Override
    protected boolean affichagePossible() {
        // on masque la notification si l'utilisateur est actuellement sur la partie concernée
        MoteurDeJeuManager moteurDeJeuManager = MoteurDeJeuManager.getInstance();
        // A null current id never matches, so the notification can still show when no game id is
        // returned.
        if (moteurDeJeuManager.recupererObjIdThreadActuel() != null &&
                moteurDeJeuManager.recupererObjIdThreadActuel().equals(this.objIdPartie)) {
            return false;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to true, so finished-game notifications show until the user turns this setting
        // off.
        return sharedPref.getBoolean(context.getResources().getString(R.string.preference_notification_partie_terminee_key), true);
    }

    @Override
    protected List<NotificationBase.Action> listeActions() {
        return actionsAssociees;
    }
}
