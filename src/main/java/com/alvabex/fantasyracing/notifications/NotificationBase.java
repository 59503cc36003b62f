package com.alvabex.fantasyracing.notifications;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alvabex.fantasyracing.R;

import java.util.List;

/**
 * Classe de base pour les différentes notifications envoyées par l'appli
 */
public abstract class NotificationBase {
    private static final String LOG_TAG = NotificationBase.class.getSimpleName();

    /**
     * Contexte de l'application
     */
    static Context context = null;

    /**
     * Titre de la notification
     */
    String titreNotif;

    /**
     * Corps de la notification
     */
    String corpsNotif;

    /**
     * Identifiant du fil dans lequel s'affiche les notifications de ce type
     */
    String channelId = null;

    /**
     * ObjectId de la partie concernée par cette notification
     */
    String objIdPartie;

    /**
     * Identifiant unique (par rapport à la classe Notification) des notifications concernant uneme même partie
     */
    int idPartieGenere;

    /**
     * ID icon notification
     */
    int icon;

    /**
     * Constructeur classe de base avec Id du channel
     *
     * @param channelId id du channel pour une notification indépendante d'une partie en cours du joueur
     */
    public NotificationBase(final String  channelId) {
        this.channelId = channelId;

        // Chaîne vide uniquement  en cas de notification pas liée à une partie ; sinon le constructeur avec ObjIdPartie est utilisé
        this.objIdPartie = "";
        // Every notification built without a partie gets this same id, so each new one replaces
        // the previous one in the tray.
        idPartieGenere = objIdPartie.hashCode();

        icon = R.mipmap.ic_notif_d6;
    }

    /**
     * Constructeur classe de base avec Id du channel et de la partie
     *
     * @param channelId     id du channel pour une notification liée à une partie en cours du joueur
     * @param objIdPartie   ObjectId de la partie concernée par cette notification
     */
    public NotificationBase(final String channelId,
                            final String  objIdPartie) {
        this.channelId = channelId;
        this.objIdPartie = objIdPartie;
        // The Android notification id comes from the objectId hash. A new notification for the
        // same partie replaces the one already shown.
        idPartieGenere = objIdPartie.hashCode();

        icon = R.mipmap.ic_notif_d6;
    }

    /**
     * Initialisation du contexte de l'application
     */
    public static void initialize(final Context appContext) {
        // Only the first context is kept and later calls are ignored. afficher needs this to have
        // run first.
        if (NotificationBase.context == null)
            NotificationBase.context = appContext;
    }

    /**
     * Retourne l'intent pour appeler le jeu avec la partie correspondant à cette notification
     *
     * @return PendingIntent de lancement du jeu
     */
    protected abstract PendingIntent getPendingIntent();

    /**
     * Retourne le nom du groupe de la notification
     *
     * @return nom du groupe de la notification
     */
    protected abstract String getNotificationGroup();

    /**
     * Possibilité d'affichage de la notification
     *
     * @return true si la notification est autorisée à s'afficher
     */
    protected boolean affichagePossible() {
        // Display is allowed by default. Subclasses override this to suppress it.
        return true;
    }

    /**
     * Actions possibles sur la notification
     *
     * @return liste des actions à proposer
     */
    protected  List<Action> listeActions() {
        // null means no action buttons, and afficher checks for it.
        return null;
    }

    /**
     * Créer et afficher la notification
     */
    public void afficher() {

        if (affichagePossible()) {
            // Uses the static context set by initialize. On Android 8 and later, channelId must
            // name a channel that has already been created.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(icon)
                    .setContentTitle(titreNotif)
                    .setContentText(corpsNotif)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setGroup(getNotificationGroup());

            // pendingIntent si la notification a uneme action
            if (getPendingIntent() != null) {
                builder.setContentIntent(getPendingIntent());
            }

            // Liste des actions si la notification le permet
            if (listeActions() != null) {
                for (Action action : listeActions()) {
                    builder.addAction(action.icon, action.titre, action.pendingIntent);
                }
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Posting under idPartieGenere replaces any notification shown with the same id.
            notificationManager.notify(idPartieGenere, builder.build());
        }
    }

    /**
     * Définition d'une action (bouton dans la notification)
     */
    public class Action {
        /**
         * A non-static inner class, so each Action keeps a reference to the notification that
         * built it.
         */
        int icon;
        CharSequence titre;
        PendingIntent pendingIntent;

        public Action(int icon, CharSequence titre, PendingIntent pendingIntent) {
            this.icon = icon;
            this.titre = titre;
            this.pendingIntent = pendingIntent;
        }
    }
}
