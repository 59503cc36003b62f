package com.alvabex.fantasyracing.cloudcode.parse.tableutils;

/**
 * These are the name of the cloud function accuserReceptionDataNotif and its parameter keys. The
 * strings must match the server-side names exactly.
 */
public class AccuserReceptionDataNotificationParseDataKeys {
    // Fonction accuserReceptionDataNotif

    /**
    Paramètres de la fonction accuserReceptionDataNotif
     **/
    // Arg1 accuserReceptionDataNotif, l'id du joueur
    public static final String PARSE_ARDN_ARG_ID_JOUEUR = "idJoueur";
    // Arg2 accuserReceptionDataNotif, le deviceToken
    public static final String PARSE_ARDN_ARG_DEVICE_TOKEN = "deviceToken";

    /**
     * Constantes de la fonction
     */
    public static final String PARSE_ARDN_F_ACCUSER_RECEPTION_DATA_NOTIF = "accuserReceptionDataNotif";
}
