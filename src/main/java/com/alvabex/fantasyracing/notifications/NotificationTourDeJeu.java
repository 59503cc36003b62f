package com.alvabex.fantasyracing.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.ListePartiesEnLigne;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeuManager;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Calendar;
import java.util.Objects;

/**
 * ObjectBox entity, so the ignore and snooze state of each game's turn notification is stored.
 * Equality uses only idPartieGenere, so two instances for the same objIdPartie compare equal
 * whatever their other fields hold.
 */
@Entity
public class NotificationTourDeJeu {

    private static final String LOG_TAG = NotificationTourDeJeu.class.getSimpleName();

    @Id
    long id;

    String objIdPartie;

    // version de reset forcé de la partie, transmise à l'écran de lancement de la partie
    int versionForceReset;

    // identifiant de la notification, généré à partir du hashCode de objIdPartie : une seule notification par partie
    int idPartieGenere;

    String nomPartie;

    // lorsqu'elle est à true, la notification est ignorée pour cette partie
    boolean ignoree;

    // lorsqu'elle est à true, la notification a été retardée et ne s'affichera qu'après DUREE_MASQUAGE
    boolean temporairementMasquee;
    long timestampNotifRetardee;

    // retient le timestamp du dernier affichage de la notification
    long timestampAffichage;

    // titre et corps de la notification générés à partir du nom de la partie de la notification
    String titreNotif;
    String corpsNotif;

    // paramètres de classe initialisés une seule fois par initialize()
    // et partagés ainsi entre les notifications
    private static String CHANNEL_ID = null;
    private static Context context = null;
    private static String TITRE_NOTIF = null;
    private static String CORPS_NOTIF = null;

    private static Box<NotificationTourDeJeu> notificationTourDeJeuBox = null;

    // durée pendant laquelle une notification retardée n'est pas affichée
    final static long DUREE_MASQUAGE = 3 * 60 * 60 * 1000; // en millisecondes, correspond à 3 heures

    /**
     * Builds an empty instance without touching the database, unlike the other constructor.
     */
    public NotificationTourDeJeu() { }

    /**
     * initialize() must run first, or String.format receives a null format and throws. objIdPartie
     * must not be null. The instance is stored right away, so ObjectBox has set id before any
     * afficher() call.
     */
    public NotificationTourDeJeu(String objIdPartie, String nomPartie, int versionForceReset) {
        this.objIdPartie = objIdPartie;
        this.versionForceReset = versionForceReset;
        // The game id's hashCode doubles as the notification id. Posting again for the same game
        // replaces the shown notification, and masquer() cancels it by the same value.
        this.idPartieGenere = objIdPartie.hashCode();
        this.nomPartie = nomPartie;
        this.temporairementMasquee = false;
        this.ignoree = false;

        // construction du titre et du corps de la notification
        String nomPartieDecode = UserInputValidator.decodeEscapedUserInput(nomPartie);
        this.titreNotif = String.format(NotificationTourDeJeu.TITRE_NOTIF, nomPartieDecode);
        this.corpsNotif = String.format(NotificationTourDeJeu.CORPS_NOTIF, nomPartieDecode);

        // sauvegarde dans la base de données
        getBox().put(this);

        StickyApp.log(LOG_TAG, "Notifications - ", "Création NotificationTourDeJeu pour partie " + nomPartieDecode, false);
    }

    /**
     * Only the first call takes effect, and later calls are ignored even with another channel id.
     * appContext stays in a static field and is reused by afficher() and masquer().
     */
    public static void initialize(Context appContext, String channelId) {
        if (NotificationTourDeJeu.CHANNEL_ID == null) {
            NotificationTourDeJeu.CHANNEL_ID = channelId;
            NotificationTourDeJeu.TITRE_NOTIF = appContext.getResources().getString(R.string.notification_a_toi_de_jouer_titre);
            NotificationTourDeJeu.CORPS_NOTIF = appContext.getResources().getString(R.string.notification_a_toi_de_jouer_1_partie);
            NotificationTourDeJeu.context = appContext;
        }
    }

    private static void creerBox() {
        NotificationTourDeJeu.notificationTourDeJeuBox = ObjectBox.get().boxFor(NotificationTourDeJeu.class);
    }

    /**
     * The box is created on first use, so ObjectBox must be initialised before the first getBox()
     * or constructor call.
     */
    public static Box<NotificationTourDeJeu> getBox() {
        if (NotificationTourDeJeu.notificationTourDeJeuBox == null) {
            NotificationTourDeJeu.creerBox();
        }

        return NotificationTourDeJeu.notificationTourDeJeuBox;
    }

    public long getId() {
        return id;
    }

    public String getObjIdPartie() {
        return objIdPartie;
    }

    /**
     * Affiche la notification si besoin, compte tenu des paramètres utilisateur liées aux actions
     * "Retarder" et "Ignorer" et de la partie actuellement en cours.
     */
    public void afficher() {
        boolean afficherNotif = false;
        boolean majBox = false;

        long timestamp = Calendar.getInstance().getTimeInMillis();

        // on affiche la notification seulement si l'utilisateur ne l'a pas ignorée
        // et qu'elle n'est pas retardée, ou si elle n'est plus retardée (depuis plus de 3 heures)
        if (!this.ignoree) {
            if (this.temporairementMasquee) {
                // Example: snoozed at T = 1,000,000 ms, the notification shows again on the first
                // call at or after 11,800,000 ms.
                if (timestamp >= this.timestampNotifRetardee + NotificationTourDeJeu.DUREE_MASQUAGE) {
                    // la notification n'est plus retardée, elle peut s'afficher
                    StickyApp.log(LOG_TAG, "Notifications - ", "NotificationTourDeJeu pour partie " + this.nomPartie + " n'est plus retardée", false);
                    // The snooze flag is cleared and saved even if display is then skipped because
                    // the game is open, so the next call shows it without another wait.
                    this.temporairementMasquee = false;
                    majBox = true;
                    afficherNotif = true;
                }
                // si la notification est encore retardée, alors elle ne s'affiche pas
            } else {
                // la notification n'est pas retardée, elle s'affiche
                StickyApp.log(LOG_TAG, "Notifications - ", "NotificationTourDeJeu pour partie " + this.nomPartie + " est affichée", false);
                afficherNotif = true;
            }
        } else {
            // la notification est ignorée, elle ne s'affiche pas
            StickyApp.log(LOG_TAG, "Notifications - ", "NotificationTourDeJeu pour partie " + this.nomPartie + " est ignorée", false);
        }

        StickyApp.log(LOG_TAG, "Notifications - ", "Demande d'affichage de la notification pour partie " + this.nomPartie + ", affichage : " + afficherNotif, false);
        if (afficherNotif) {
            // on masque la notification si l'utilisateur est actuellement sur la partie concernée
            String objIdPartieActuelle = MoteurDeJeuManager.getInstance().recupererObjIdThreadActuel();
            if (objIdPartieActuelle != null && objIdPartieActuelle.equals(this.objIdPartie)) {
                StickyApp.log(LOG_TAG, "Notifications - ", "NotificationTourDeJeu pour partie " + this.nomPartie + " est n'est pas affichée car partie en cours de jeu", false);
            } else {
                // enregistre l'instant d'affichage de la notification
                this.timestampAffichage = timestamp;
                afficherNotification(NotificationTourDeJeu.context);
                majBox = true;
            }
        }

        // Saves only when a field changed, so a refused call writes nothing.
        if (majBox) {
            getBox().put(this);
        }
    }

    /**
     * Ignore la notification, en la passant dans un état où elle ne sera plus affichée.
     */
    public void ignorer() {
        StickyApp.log(LOG_TAG, "Notifications - ", "NotificationTourDeJeu pour partie " + this.nomPartie + " devient ignorée.", false);
        // Nothing in this class sets ignoree back to false; only a new instance starts unignored.
        this.ignoree = true;
        getBox().put(this);
    }

    /**
     * Retarde la notification, en la passant dans un état où elle ne sera plus affichée pendant
     * {@link NotificationTourDeJeu#DUREE_MASQUAGE}.
     */
    public void retarder() {
        StickyApp.log(LOG_TAG, "Notifications - ", "NotificationTourDeJeu pour partie " + this.nomPartie + " devient retardée", false);
        // Each call restarts the delay from now, so snoozing twice pushes the end back again.
        this.temporairementMasquee = true;

        // l'instant où la notification est retardée doit être enregistré
        timestampNotifRetardee = Calendar.getInstance().getTimeInMillis();
        getBox().put(this);
    }

    /**
     * Masque la notification.
     */
    public void masquer() {
        StickyApp.log(LOG_TAG, "Notifications - ", "NotificationTourDeJeu pour partie " + this.nomPartie + " est masquée", false);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(NotificationTourDeJeu.context);
        // Uses the same id as notify() in afficherNotification, so only this game's notification
        // is removed. The stored flags are left unchanged.
        notificationManager.cancel(idPartieGenere);
    }

    /**
     * Affiche la notification ; elle dispose de titre, corps et d'actions associées.
     *
     * @param context Le {@code Context} de l'application.
     */
    private void afficherNotification(Context context) {
        // Each stored notification reserves four request codes: base for the tap, +1 for snooze,
        // +2 for ignore, and +3 for play. With id 5 these are 20 to 23, and id 6 starts at 24, so
        // neighbouring notifications don't share a code.
        int idPendingIntentBase = (int)(this.id * 4);

        // pendingIntent déclenché lorsque l'utilisateur clique sur la notification
        Intent intentLancerPartieClicNotif = new Intent(context, ListePartiesEnLigne.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentLancerPartieClicNotif.removeExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE);
        intentLancerPartieClicNotif.removeExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE_MODE_REPLAY);
        // A tap starts the game through the MODE_INVERSE extra, while the play button uses
        // DEMARRER_PARTIE. Each intent removes the other start extras.
        intentLancerPartieClicNotif.putExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE_MODE_INVERSE, this.objIdPartie);
        intentLancerPartieClicNotif.putExtra(ListePartiesEnLigne.INTENT_EXTRA_NOM_PARTIE_A_DEMARRER, this.nomPartie);
        intentLancerPartieClicNotif.putExtra(ListePartiesEnLigne.INTENT_EXTRA_VERSION_FORCE_RESET, this.versionForceReset);

        PendingIntent pendingIntentLancerPartieClicNotif =
                PendingIntent.getActivity(context, idPendingIntentBase, intentLancerPartieClicNotif, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // pendingIntent déclenché lorsque l'utilisateur choisit de retarder la notification
        Intent snoozeIntent = new Intent(context, NotificationsBroadcastReceiver.class);
        // Snooze and ignore both go to NotificationsBroadcastReceiver with the same extras; only
        // the action string differs. UPDATE_CURRENT keeps an existing PendingIntent and swaps in
        // these extras.
        snoozeIntent.setAction("com.example.stickyapp.notificationtourdejeu.RETARDER");
        snoozeIntent.putExtra("objIdPartie", this.objIdPartie);
        snoozeIntent.putExtra("nomPartie", this.nomPartie);
        PendingIntent retarderPendingIntent = PendingIntent.getBroadcast(context,
                idPendingIntentBase + 1,
                snoozeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // pendingIntent déclenché lorsque l'utilisateur choisit d'ignorer la notification
        Intent ignorerIntent = new Intent(context, NotificationsBroadcastReceiver.class);
        ignorerIntent.setAction("com.example.stickyapp.notificationtourdejeu.IGNORER");
        ignorerIntent.putExtra("objIdPartie", this.objIdPartie);
        ignorerIntent.putExtra("nomPartie", this.nomPartie);
        PendingIntent ignorerPendingIntent = PendingIntent.getBroadcast(context,
                idPendingIntentBase + 2,
                ignorerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // pendingIntent déclenché lorsque l'utilisateur choisit de jouer
        Intent intentLancerPartieAction = new Intent(context, ListePartiesEnLigne.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentLancerPartieAction.putExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE, this.objIdPartie);
        intentLancerPartieAction.putExtra(ListePartiesEnLigne.INTENT_EXTRA_NOM_PARTIE_A_DEMARRER, this.nomPartie);
        intentLancerPartieAction.putExtra(ListePartiesEnLigne.INTENT_EXTRA_VERSION_FORCE_RESET, this.versionForceReset);
        intentLancerPartieAction.removeExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE_MODE_INVERSE);
        intentLancerPartieAction.removeExtra(ListePartiesEnLigne.INTENT_EXTRA_DEMARRER_PARTIE_MODE_REPLAY);
        intentLancerPartieAction.putExtra("idNotif", this.idPartieGenere);
        TaskStackBuilder stackBuilderLancerPartie = TaskStackBuilder.create(context);
        stackBuilderLancerPartie.addNextIntentWithParentStack(intentLancerPartieAction);
        // le (idPendingIntentBase + 3) s'assure que l'action associée à la notification ait un requestCode unique
        PendingIntent goPendingIntent = stackBuilderLancerPartie.getPendingIntent(idPendingIntentBase + 3, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        // AutoCancel removes the notification when it is tapped. VISIBILITY_PRIVATE hides the
        // title and body on a secure lock screen.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationTourDeJeu.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notif_d6)
                .setContentTitle(this.titreNotif)
                .setContentText(this.corpsNotif)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntentLancerPartieClicNotif)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setGroup(GestionnaireNotifications.GROUPE_NOTIF_TOUR_DE_JEU)
                .addAction(R.mipmap.ic_notif_d6, context.getResources().getString(R.string.notification_a_toi_de_jouer_action_jouer), goPendingIntent)
                .addAction(R.mipmap.ic_notif_d6, context.getResources().getString(R.string.notification_a_toi_de_jouer_action_retarder), retarderPendingIntent)
                .addAction(R.mipmap.ic_notif_d6, context.getResources().getString(R.string.notification_a_toi_de_jouer_action_jamais), ignorerPendingIntent);

        // notificationId permet de mettre à jour cette notification plus tard
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(this.idPartieGenere, builder.build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationTourDeJeu that = (NotificationTourDeJeu) o;
        return idPartieGenere == that.idPartieGenere;
    }

    @Override
    public int hashCode() {
        return Objects.hash(idPartieGenere);
    }
}
