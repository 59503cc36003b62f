/*
 * Holds string constants, each a short label ending in " - ", meant to be placed before log
 * message text so lines from one area of the app share a searchable tag. No state or methods are
 * involved.
 */
package com.alvabex.fantasyracing;

/**
 * These are compile-time constant Strings, so Java copies their values into every class that reads
 * them; changing one means rebuilding those classes too.
 */
public class LogConsts {
    public static final String LOG_PREFIX_SERVICES = "Services - ";
    public static final String LOG_PREFIX_SPRITES = "Sprites - ";
    public static final String LOG_PREFIX_CREATION_PARTIE = "CreationPartie - ";
    /**
     * The value text need not match the field name, so search logs by the value, such as "Network
     * - ".
     */
    public static final String LOG_PREFIX_ETAT_RESEAU = "Network - ";
    public static final String LOG_PREFIX_APP = "App - ";
    public static final String LOG_PREFIX_CHGT_PARTIE = "ChgtPartie - ";
    public static final String LOG_PREFIX_MULTI_THREAD = "MultiThread - ";
    public static final String LOG_PREFIX_OBJBOX = "ObjectBox - ";
    public static final String LOG_PREFIX_LIVE_QUERY = "LiveQuery - ";
    public static final String LOG_PREFIX_CLOUD_INTERACTION = "CloudInteraction - ";
    public static final String LOG_PREFIX_LIVE_QUERY_CLIENT = "LiveQueryClient - ";
    public static final String LOG_PREFIX_DECODEUR_JSON = "DecoJson - ";
    public static final String LOG_PREFIX_NOTIFICATIONS = "Notifications - ";
    public static final String LOG_PREFIX_LISTE_PARTIES_EN_LIGNE = "ListePartiesEnLigne - ";
    public static final String LOG_PREFIX_MOTEUR_DE_JEU = "StickyMoteur - ";
    public static final String LOG_PREFIX_MOTEUR_GRAPHIQUE = "MoteurGraphique - ";
    public static final String LOG_PREFIX_SYNCHRO_PARTIE = "SynchroPEL - ";
    public static final String LOG_PREFIX_GESTION_INCOHERENCES = "GestInco - ";
    public static final String LOG_PREFIX_INDEX_JOUEUR_ACTIF = "IndexJoueurActif - ";
    public static final String LOG_PREFIX_WORKER = "Worker - ";
    /**
     * The name lacks PREFIX, yet the value keeps the same "Label - " form as the others.
     */
    public static final String LOG_GESTURE = "Gesture - ";
}
