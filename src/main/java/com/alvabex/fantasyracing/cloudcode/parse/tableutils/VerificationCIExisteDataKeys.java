package com.alvabex.fantasyracing.cloudcode.parse.tableutils;

/**
 * Keys of the cloud function that checks whether an interaction already exists for a game. It
 * takes player id, game id and local timestamp, and returns existe plus the interaction's id and
 * server timestamp.
 */
public class VerificationCIExisteDataKeys {

    // Fonction de vérification
    public static final String PARSE_VERIF_CI_EXISTE_F = "interactionPourPartieExiste";

    // Arguments de la fonction
    // Id Joueur
    public static final String PARSE_VERIF_CI_EXISTE_ARG_ID_JOUEUR = "idJoueur";
    // Id partie
    public static final String PARSE_VERIF_CI_EXISTE_ARG_ID_PARTIE = "idPartie";
    // Timestamp local de l'interaction cloud a recuperer
    public static final String PARSE_VERIF_CI_EXISTE_ARG_TIMESTAMP = "timestampInteraction";

    // Retour
    public static final String PARSE_VERIF_CI_EXISTE_RES_EXISTE = "existe";

    // S'il existe, les infos de l'interaction cloud
    public static final String PARSE_VERIF_CI_EXISTE_RES_CI = "cloudInteraction";

    // ID de l'interaction cloud existante trouvee
    public static final String PARSE_VERIF_CI_EXISTE_RES_CI_OBJID = "idCloudInteraction";
    // Timestamp serveur de l'interaction cloud trouvee
    public static final String PARSE_VERIF_CI_EXISTE_RES_CI_TIMESTAMP_SERVEUR = "timestampServeur";
}
