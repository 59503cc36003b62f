package com.alvabex.fantasyracing.cloudcode.notificationtourdejeu;

/**
 * Variables utiles pour les notifications
 */
public class NotificationsUtils {

    /**
     * Minimum délai entre deux vérifications.
     * En millisecondes
     * 15min
     */
    public final static long VERIF_TOUR_DE_JEU_MIN_DELAI = 15 * 60 * 1000;

    /**
     * Maximum délai, maximum avant une vérification forcée.
     * En millisecondes
     * 30min
     */
    public final static long VERIF_TOUR_DE_JEU_MAX_DELAI = 2* 15 * 60 * 1000;
}
