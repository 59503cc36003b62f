package com.alvabex.fantasyracing.cloudcode.parse.tableutils;

/**
 * Les clefs pour les fonctions de la classe des beta keys
 */
public class BetaKeysParseDataKeys {
    // Fonction consumeBetaKey

    /**
     Paramètres de la fonction consumeBetaKey
     **/
    // Arg1 consumeBetaKey, le userObjId du compte à valider
    public static final String PARSE_BK_F_CONSUMEBETAKEY_ARG_USER_OBJID = "userObjId";
    // Arg2 consumeBetaKey, la beta key à valider
    public static final String PARSE_BK_F_CONSUMEBETAKEY_ARG_BETA_KEY = "betaKey";

    // Fonction checkBetaKey

    /**
     Paramètres de la fonction checkBetaKey
     **/
    // Arg1 checkBetaKey, la beta key à vérifier
    public static final String PARSE_BK_F_CHECKBETAKEY_ARG_BETA_KEY = "betaKey";

    /**
     * Constantes de la classe
     */
    public static final String PARSE_CLASS_NAME = "BetaKeys";

    /**
     * Constantes de la fonction
     */
    public static final String PARSE_BK_F_CONSUMEBETAKEY = "consumeBetaKey";
    /**
     * Both functions take the key under the same parameter name "betaKey". Only consumeBetaKey
     * also needs the account's userObjId. The strings must match the server-side function names
     * exactly.
     */
    public static final String PARSE_BK_F_CHECKBETAKEY = "checkBetaKey";
}
