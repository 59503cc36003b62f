/*
 * String names used with the Parse user class "_User". They cover stored property names, two cloud
 * function names, those functions' argument keys, and the keys read back from the score-fetching
 * result. A small enum maps stored int codes to a sex value. Several values repeat: "idJoueur" is
 * both a result key and an argument key, and "classementPrecedent" is both a property and a result
 * key.
 */
package com.alvabex.fantasyracing.cloudcode.parse.tableutils;

public final class UserUtil {

    public static final String PARSE_CLASS_NAME = "_User";

    // Propriétés
    public static final String PARSE_PROPERTY_MEDIANE_DUREE_TOUR_DE_JEU = "medianeDureeTourDeJeu";
    public static final String PARSE_PROPERTY_SCORE_MAX = "scoreMax";
    public static final String PARSE_PROPERTY_SCORE = "score";
    public static final String PARSE_PROPERTY_CLASSEMENT_PRECEDENT = "classementPrecedent";

    // Fonctions
    public static final String PARSE_USER_F_RECUPERER_SCORES_DES_JOUEURS = "recupererScoresDesJoueurs";
    // Arguments
    public static final String PARSE_USER_ARG_RECUPERER_SCORES_DES_JOUEURS_PAGE = "page";
    public static final String PARSE_USER_ARG_RECUPERER_SCORES_DES_JOUEURS_UN_CONTRE_UN = "unContreUn";
    // Resultat
    public static final String PARSE_USER_RES_RECUPERER_SCORES_DES_JOUEURS_NOM_JOUEUR = "nomJoueur";
    public static final String PARSE_USER_RES_RECUPERER_SCORES_DES_JOUEURS_ID_JOUEUR = "idJoueur";
    public static final String PARSE_USER_RES_RECUPERER_SCORES_DES_JOUEURS_NB_JOUEURS_RECUPERES = "nbJoueursRecuperes";
    public static final String PARSE_USER_RES_RECUPERER_SCORES_DES_JOUEURS_SCORE_JOUEUR = "scoreJoueur";
    public static final String PARSE_USER_RES_RECUPERER_SCORES_DES_JOUEURS_SCORE_MAX_JOUEUR = "scoreMaxJoueur";
    public static final String PARSE_USER_RES_RECUPERER_SCORES_DES_JOUEURS_SCORE_PRECEDENT = "scorePrecedent";
    /**
     * Same string as PARSE_PROPERTY_CLASSEMENT_PRECEDENT, so the result key and the stored
     * property name share one spelling.
     */
    public static final String PARSE_USER_RES_RECUPERER_SCORES_DES_JOUEURS_CLASSEMENT_PRECEDENTE = "classementPrecedent";
    public static final String PARSE_USER_RES_RECUPERER_SCORES_DES_JOUEURS_INTERVALLE_RECUP = "intervalleRecupJoueurs";
    public static final String PARSE_USER_RES_RECUPERER_SCORES_DES_JOUEURS_RESTE_DES_JOUEURS = "resteDesJoueurs";

    // Fonctions
    public static final String PARSE_USER_F_RECUPERER_DETAIL_POINTS_DES_JOUEURS = "recupererPointsJoueur";
    // Arguments
    public static final String PARSE_USER_ARG_RECUPERER_DETAIL_POINTS_DES_JOUEURS_ID_JOUEUR = "idJoueur";


    //Utilisateurs
    public static final String PropertyUsernameId = "username";

    // Sexe de l'utilisateur
    public static final String PropertySexeId = "Sexe";
    /**
     * The declaration order differs from the codes: Feminin is declared second but has code 2,
     * while Masculin has code 1. So ordinal() and getValue() disagree for both, and stored values
     * must use getValue().
     */
    public enum PropertySexeValue {
        Unknown(0),
        Feminin(2),
        Masculin(1);

        // Constructeur
        PropertySexeValue(int valeur) {
            value = valeur;
        }

        int value;
        public int getValue() { return value; }

        /**
         * Case 0 falls through to default, so only 1 and 2 map to a known value. For example, 0, 5
         * or -1 all return Unknown.
         */
        static public PropertySexeValue getPropertySexeValue(int valeur) {
            switch (valeur)
            {
                case 0:
                default: return Unknown;
                case 1: return Masculin;
                case 2: return Feminin;
            }
        }
    }
}
