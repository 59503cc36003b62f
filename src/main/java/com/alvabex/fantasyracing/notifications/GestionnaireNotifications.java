package com.alvabex.fantasyracing.notifications;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Centralise les notifications envoyées pendant le fonctionnement de l'appli
 */
public class GestionnaireNotifications {
    /**
     * Group keys are the class simple name plus a suffix. Notifications with the same key are
     * grouped together.
     */
    public static final String GROUPE_NOTIF_TOUR_DE_JEU = GestionnaireNotifications.class.getSimpleName() + "_GRP_NOTIF_TDJ";
    public static final String GROUPE_NOTIF_PARTIES_NON_DEMARRES = GestionnaireNotifications.class.getSimpleName() + "_GRP_NOTIF_PND";
    public static final String GROUPE_NOTIF_PARTIES_TERMINEES = GestionnaireNotifications.class.getSimpleName() + "_GRP_NOTIF_TERM";
    public static final String GROUPE_NOTIF_WORKER = GestionnaireNotifications.class.getSimpleName() + "_GRP_NOTIF_WORKER";

    /* Singleton ------------------------------------------------------------------------------------ */
    private static GestionnaireNotifications instance = null;

    /* Fin du Singleton ----------------------------------------------------------------------------- */

    /**
     * Liste des notifications affichées (sauf pour le premier plan) pour éviter que la mise à jour puisse déclencher une répetition de ces notifications
     */
    private List<NotificationTourDeJeu> listeNotificationsTourDeJeu;

    /**
     * Accès au singleton
     * @return le singleton de la classe
     */
    public static GestionnaireNotifications getInstance() {
        // Created on first call. Building it reads every stored turn notification, so the first
        // call touches storage.
        if (instance == null) {
            instance = new GestionnaireNotifications();
        }
        return instance;
    }

    /**
     * Constructeur
     */
    private GestionnaireNotifications() {
        listeNotificationsTourDeJeu = new ArrayList<>();
        // The list is seeded from the box so that notifications seen earlier are reused instead of
        // recreated, which avoids repeating them.
        listeNotificationsTourDeJeu.addAll(NotificationTourDeJeu.getBox().getAll());
    }

    /**
     * Récupérer la notification d'une partie dans la liste si elle y est
     *
     * @param partieObjId ObjectId de la partie dont la notification est à retourner
     * @return la notificatin si trouvée
     */
    private NotificationTourDeJeu recupererNotificationTourDeJeuDsListe(final String partieObjId) {
        NotificationTourDeJeu notification = null;
        for (NotificationTourDeJeu notificationRecherchee : listeNotificationsTourDeJeu) {
            // Linear search by partie objectId with the first match winning. It returns null when
            // nothing matches.
            if (notificationRecherchee.getObjIdPartie().equals(partieObjId)) {
                notification = notificationRecherchee;
                break;
            }
        }
        return notification;
    }

    /**
     * Notifier la fin du worker qui récupère les interactions distantes des joueurs
     *
     * @param resultat             resultat du worker de récup des interactions des joueurs
     * @param nbPartiesRecuperees  nb de parties récupéréées (hors toutes les parties courantes en ligne)
     * @param nbCIRecups           nb de clous interactions retournée par ce worker
     */
    public void notifierFinWorkerRecupCI(final boolean resultat,
                                            final int nbPartiesRecuperees,
                                            final int nbCIRecups) {
        // Built and shown at once and never kept, unlike turn notifications.
        NotificationWorkerRecupCI notifWorker = new NotificationWorkerRecupCI(resultat, nbPartiesRecuperees, nbCIRecups);
        notifWorker.afficher();
    }

    /**
     * Notifier la fin du worker qui vérifie les parties en ligne qui nécessite uen notification d'attente de tour de jeu
     *
     * @param resultat             resultat du worker de récup des interactions des joueurs
     */
    public void notifierFinWorkerVerifTourDeJeu(final boolean resultat) {
        NotificationWorkerVerifTourDeJeu notifWorker = new NotificationWorkerVerifTourDeJeu(resultat);
        notifWorker.afficher();
    }

    /**
     * Notifier le début du worker qui récupère les interactions distantes des joueurs
     */
    public void notifierDebutWorkerRecupCI() {
        NotificationWorkerRecupCI notifWorker = new NotificationWorkerRecupCI();
        notifWorker.afficher();
    }

    /**
     * Notifier la fin d'une partie en ligne
     *
     * @param partieObjId       ObjectId de la partie qui s'est terminée
     * @param versionForceReset version de force reset de la partie
     */
    public void notifierPartieTerminee(final Context context,
                                       final String partieObjId,
                                       final String nomPartie,
                                       final int versionForceReset) {
        // Shown immediately. It is not added to listeNotificationsTourDeJeu, so the retarder,
        // ignorer and masquer calls cannot reach it.
        NotificationFinDePartie notifFinDePartie = new NotificationFinDePartie(context ,
                partieObjId,
                nomPartie,
                versionForceReset);
        notifFinDePartie.afficher();
    }

    /**
     * Notifier qu'une partie est prête à démarrer
     *
     * @param partieObjId    ObjectId de la partie qui est prête à démarrer
     * @param nomPartie      nom de la partie prête à démarrer
     * @param estComplete    la partie est-elle complète
     */
    public void notifierPartiePreteADemarrer(final String partieObjId,
                                             final String nomPartie,
                                             final boolean estComplete) {
        NotificationPartiePreteADemarrer notifPartiePreteADemarrer =
                new NotificationPartiePreteADemarrer(partieObjId, nomPartie, estComplete);
        notifPartiePreteADemarrer.afficher();
    }

    /**
     * Notifer l'ouverture d'une nouvelle partie
     *
     * @param partieObjId     ObjectId de la partie qui vient d'être ouverte
     * @param nomGameMaster   Nom du créateur de la partie qui vient d'être ouverte
     */
    public void notifierNouvellePartieOuverte(final String partieObjId,
                                              final String nomGameMaster) {
        NotificationNouvellePartie notifNouvellePartie =
                new NotificationNouvellePartie(partieObjId, nomGameMaster);
        notifNouvellePartie.afficher();
    }

    /**
     * Notifier le joueur est celui à joueur pour une partie donnée
     *
     * @param partieObjId       ObjectId de la partie
     * @param nomPartie         Nom de la partie courante
     * @param versionForceReset version de force reset de la partie
     */
    public void notifierJoueurPourPartie(final String partieObjId,
                                         final String nomPartie,
                                         final int versionForceReset) {
        // Rechercher la notification dans la liste
        NotificationTourDeJeu notifPartieConcernee = recupererNotificationTourDeJeuDsListe(partieObjId);

        // Afficher la notification et l'ajouter à la liste si nécessaire
        if (notifPartieConcernee != null) {
            // An existing entry is shown again with its own state. The nomPartie and
            // versionForceReset passed here are not applied to it.
            notifPartieConcernee.afficher();
        }
        else {
            notifPartieConcernee = new NotificationTourDeJeu(partieObjId, nomPartie, versionForceReset);
            notifPartieConcernee.afficher();
            // Added after being shown, so the next call for this partie reuses this instance.
            listeNotificationsTourDeJeu.add(notifPartieConcernee);
        }
    }

    /**
     * Retarder une notification (lorsque joueur a cliqué sur l'icon de notif suivante)
     *
     * @param partieObjId    ObjectId de la partie dont la notif doit etre retardée
     */
    public void retarderNotifJoueurPourPartie(final String partieObjId) {
        // Rechercher la notification dans la liste
        NotificationTourDeJeu notifPartieConcernee = recupererNotificationTourDeJeuDsListe(partieObjId);

        // Retarder si la notification est présente
        if (notifPartieConcernee != null) {
            // An unknown partie does nothing. The same applies to ignorer and masquer below.
            notifPartieConcernee.retarder();
        }
    }

    /**
     * Ignorer définitivement une notification pour un joueur et sur une partie donnée
     * (lorsque joueur a cliqué sur l'icon de notif commencer jeu)
     *
     * @param partieObjId ObjectId de la partie à ignorer
     */
    public void ignorerNotifJoueurPourPartie(final String partieObjId) {
        // Rechercher la notification dans la liste
        NotificationTourDeJeu notifPartieConcernee = recupererNotificationTourDeJeuDsListe(partieObjId);

        // Ignorer si la notification est présente
        if (notifPartieConcernee != null) {
            notifPartieConcernee.ignorer();
        }
    }

    /**
     * Masquer la notification en cours ET reporter l'affichage après que l'écran de jeu ait été afficher
     * (lorsque joueur a cliqué sur la notif elle-même ou sur un item de menu)
     *
     * @param partieObjId ObjectId de la partie masquer
     */
    public void masquerNotifJoueurPourPartie(final String partieObjId) {
        // Rechercher la notification dans la liste
        NotificationTourDeJeu notifPartieConcernee = recupererNotificationTourDeJeuDsListe(partieObjId);

        // Masquer si la notification est présente
        if (notifPartieConcernee != null) {
            notifPartieConcernee.masquer();
        }
    }

    /**
     * Supprimer définitivement uen notifiation en cours
     * (lorsque joueur a navigué dans le jeu et qu'un de ses tours de jeu a été géré)
     *
     * @param partieObjId ObjectId de la partie masquer
     */
    public void supprimerNotifJoueurPourPartie(final String partieObjId) {
        // Rechercher la notification dans la liste
        NotificationTourDeJeu notifPartieConcernee = recupererNotificationTourDeJeuDsListe(partieObjId);

        // Supprimer si la notification est présente
        if (notifPartieConcernee != null) {
            // It is hidden first, then dropped from both the box and the list, so a later
            // notifierJoueurPourPartie creates a fresh notification.
            notifPartieConcernee.masquer();

            // Removed from the box so the constructor will not reload it when the singleton is
            // next created.
            NotificationTourDeJeu.getBox().remove(notifPartieConcernee.getId());
            listeNotificationsTourDeJeu.remove(notifPartieConcernee);

        }
    }
}
