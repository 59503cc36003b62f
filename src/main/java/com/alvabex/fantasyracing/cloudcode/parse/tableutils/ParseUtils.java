/*
 * Resolves the Parse connection settings: first a system property, then an environment variable,
 * then a built-in default. It derives the HTTP, LiveQuery and host forms of the server address
 * from that one value. It also maps the integer codes carried by cloud function answers and by
 * ParseException to named enum constants. Every getter re-reads its setting on each call, so a
 * property set later takes effect on the next call.
 */
package com.alvabex.fantasyracing.cloudcode.parse.tableutils;

import com.parse.ParseException;

import java.net.URI;

/**
 * Connection settings of the Parse backend and the codes its cloud functions answer with.
 * The server address, application id and client key come from a setting: the Java system property
 * (fantasyracing.server.url, fantasyracing.app.id, fantasyracing.client.key), else the environment
 * variable (FANTASYRACING_SERVER_URL, FANTASYRACING_APP_ID, FANTASYRACING_CLIENT_KEY), else the
 * local server of this machine.
 */
public class ParseUtils {

    /**
     * An empty value counts as unset at both levels: an empty property falls through to the
     * variable, and an empty variable falls through to the default.
     */
    private static String parametre(String propriete, String variable, String defaut) {
        String valeur = System.getProperty(propriete);
        if (valeur == null || valeur.isEmpty())
            valeur = System.getenv(variable);
        return (valeur == null || valeur.isEmpty()) ? defaut : valeur;
    }

    public static String getApplicationId() {
        return parametre("fantasyracing.app.id", "FANTASYRACING_APP_ID", "fantasyracing");
    }

    public static String getClientKey() {
        return parametre("fantasyracing.client.key", "FANTASYRACING_CLIENT_KEY", "fantasyracing-client");
    }

    /**
     * Ends with a slash, as the Parse SDK expects.
     */
    public static String getHttpServerUrl() {
        String url = parametre("fantasyracing.server.url", "FANTASYRACING_SERVER_URL", "http://127.0.0.1:1337/parse/");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The LiveQuery server listens on the same address: ws:// for http://, wss:// for https://.
     */
    public static String getWssServerUrl() {
        String url = getHttpServerUrl().replaceFirst("^http", "ws");
        return url.substring(0, url.length() - 1);
    }

    public static String getServerName() {
        return URI.create(getHttpServerUrl()).getAuthority();
    }

    /**
     * Cloud function calls reported through CallbackCloudFunction.
     */
    public enum CloudFunction {RecupererCloudInteractions}

    /**
     * Value of the "error" field of a cloud function answer.
     */
    public enum FantasyRacingErrorCode {
        /**
         * Codes are sparse and grouped in ranges (0 to 2, the tens, 20s, 30s, 40, then 100 to
         * 114). Match them through getErrorCode, never ordinal(): from BETA_KEY_ALREADY_USED on,
         * ordinal 3 already differs from its code 10.
         */
        NO_ERROR(0),
        ERREUR_INDETERMINEE(1),
        COMMON_ERROR_APP_PAS_A_JOUR(2),
        BETA_KEY_ALREADY_USED(10),
        BETA_KEY_WRONG_BETA_KEY(11),
        JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS(20),
        JOUEUR_ERREUR_PAS_ASSEZ_DOR(21),
        JOUEUR_ERREUR_PAS_DE_POINT_SAUVEGARDE(22),
        PARCHEMIN_ERREUR_AUCUN_DISPO(30),
        PARCHEMIN_ERREUR_PARCHEMIN_NEXISTE_PAS(31),
        PARCHEMIN_ERREUR_PARCHEMIN_NON_DISPO(32),
        PLATEAU_PERSO_N_EXISTE_PAS(40),
        STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS(100),
        STICKY_PARTIE_ERREUR_NB_JOUEURS_MAX(101),
        STICKY_PARTIE_ERREUR_INSCRIPTION_MAUVAIS_TYPE_DE_PARTIE(102),
        STICKY_PARTIE_ERREUR_JOUEUR_NE_POSSEDE_PAS_PARCHEMIN(103),
        STICKY_PARTIE_ERREUR_JOUEUR_DEJA_DS_PARTIE(104),
        STICKY_PARTIE_ERREUR_INSCRIPTIONS_FERMEES(105),
        STICKY_PARTIE_ERREUR_TOUR_DE_JEU_JOUEUR_PAS_ASSEZ_RAPIDE(106),
        STICKY_PARTIE_ERREUR_PLATEAU_PERSO_NEXSITE_PAS(107),
        STICKY_PARTIE_ERREUR_INFOS_DE_CREATION_INCORRECTES(108),
        STICKY_PARTIE_ERREUR_NB_JOUEURS_NON_COMPATIBLE(109),
        STICKY_PARTIE_ERREUR_NB_JOUEURS_INSUFFISANT(110),
        STICKY_PARTIE_ERREUR_PARTIE_DEJA_DEMARRE(111),
        STICKY_PARTIE_ERREUR_PARTIE_N_A_PAS_DEMARRE(112),
        STICKY_PARTIE_ERREUR_PARTIE_INTERROMPUE(113),
        STICKY_PARTIE_ERREUR_PARTIE_DEJA_SAUVEGARDEE(114);

        private final int errorCode;

        FantasyRacingErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Parse's own error codes, compared with ParseException.getCode().
     */
    public enum Back4AppErrorCode {
        /**
         * A wrong login is recognised by Parse's generic OBJECT_NOT_FOUND code, so any other
         * object-not-found failure also maps to this constant.
         */
        INVALID_USERNAME_PASSWORD(ParseException.OBJECT_NOT_FOUND),
        INVALID_EMAIL_ADDRESS(ParseException.INVALID_EMAIL_ADDRESS),
        ACCOUNT_ALREADY_EXISTS_FOR_THIS_EMAIL(ParseException.EMAIL_TAKEN);

        private final int errorCode;

        Back4AppErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
