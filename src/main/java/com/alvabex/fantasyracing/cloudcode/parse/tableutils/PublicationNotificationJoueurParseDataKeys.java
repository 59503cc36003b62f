/*
 * String keys for one cloud function, notifierJoueurTourDeJeu, and the names of the arguments
 * passed to it; only the string values are sent, so changing a value changes the key.
 */
package com.alvabex.fantasyracing.cloudcode.parse.tableutils;

public class PublicationNotificationJoueurParseDataKeys
{
    public static final String PARSE_PNJ_F_NOTIFER_JOUEUR = "notifierJoueurTourDeJeu";

    public static final String PARSE_PNJ_ARG_INDEX_JOUEUR_ACTIF = "indexJoueurActif";
    public static final String PARSE_PNJ_ARG_NOTIF_MOTEUR_DE_JEU = "notifMDJ";
    public static final String PARSE_PNJ_ARG_ID_JOUEUR = "idJoueur";
    public static final String PARSE_PNJ_ARG_ID_PARTIE = "idPartie";
    public static final String PARSE_PNJ_ARG_TIME_ZONE = "timeZone";
}
