/*
 * Holds the string keys and names this code uses for a stored table, its columns, a set of
 * callable functions with their argument and result keys, and two integer limits. Every value is a
 * literal in a public static final field, so Java treats it as a compile-time constant and copies
 * it into each class that reads it. Changing a value therefore needs those classes rebuilt. The
 * value on the far side must also match exactly, since nothing here checks it. Many different
 * constants share one string, such as "idPartie" or "nbJoueursCourant". Each can be edited on its
 * own without changing the others.
 */
package com.alvabex.fantasyracing.cloudcode.parse.tableutils;

/**
 * Declared final so it cannot be subclassed. No constructor is declared, so Java still supplies a
 * public no-argument one. Creating an instance is possible but gives nothing, because every member
 * is static.
 */
public final class StickyPartieParseDataKeys
{
    /**
     * The table name that the column keys below belong to. Renaming it here alone only changes the
     * string sent, not the stored table it must match.
     */
    public static final String PARSE_CLASS_NAME = "StickyPartie";
    /**
     * Kept as written; no code in this class uses or explains it, so its meaning rests with the
     * code that reads it.
     */
    public static final String PARSE_PARTIE_SS_NOM_ID = "PtSsNm__";

    /**
     * Column keys begin here and run through the aDemarre entry. Several of their values are
     * reused by later result keys, for example "nomPartie", "nbJoueursMax" and "typePartie". Those
     * later constants are separate fields, so each can be edited on its own.
     */
    public static final String PARSE_PROPERTY_LISTE_JOUEURS = "listeJoueurs";
    public static final String PARSE_PROPERTY_NB_JOUEURS = "nbJoueurs";
    public static final String PARSE_PROPERTY_NB_JOUEURS_MAX = "nbJoueursMax";
    public static final String PARSE_PROPERTY_NB_JOUEURS_MIN = "nbJoueursMin";
    public static final String PARSE_PROPERTY_IS_PUBLIC = "isPublic";
    public static final String PARSE_PROPERTY_CREATEUR_PARTIE = "createurPartie";
    public static final String PARSE_PROPERTY_ID_CREATEUR_PARTIE = "idCreateurPartie";
    public static final String PARSE_PROPERTY_NOM_PARTIE = "nomPartie";
    public static final String PARSE_PROPERTY_ID_PERSONNAGE = "idPersonnage";
    /**
     * Shares the string "indexJoueurActif" with the result key of the start-of-game info call
     * further down. The two are separate fields, so changing one leaves the other untouched.
     */
    public static final String PARSE_PROPERTY_INDEX_JOUEUR_ACTIF = "indexJoueurActif";
    public static final String PARSE_PROPERTY_ORDRE_DE_JEU = "ordreDeJeu";
    public static final String PARSE_PROPERTY_NB_TOURS_DE_JEU = "nbToursDeJeu";
    /**
     * The column holds "dureeMaxDeJeu", while the matching key in the not-started-games result is
     * "dureeMaxDeJeuMs". Code that reads both must use each constant and not swap them.
     */
    public static final String PARSE_PROPERTY_DUREE_MAX_DE_JEU = "dureeMaxDeJeu";
    public static final String PARSE_PROPERTY_EST_COMPLETE = "estComplete";
    /**
     * The column key is "aDemarre", while the per-player game list result uses "partieADemarre"
     * for the same-named idea. The two strings differ, so neither constant can stand in for the
     * other.
     */
    public static final String PARSE_PROPERTY_A_DEMARRE = "aDemarre";

    /**
     * One key followed by the two values declared for it. Only these two values are defined here,
     * so any other value read from that key has no constant to compare against.
     */
    public static final String PARSE_PROPERTY_TYPE_PARTIE = "typePartie";
    /**
     * Compared as a plain string, so case and spelling must match exactly. For example,
     * "Quotidienne" would not equal this constant with String.equals.
     */
    public static final String PARSE_PROPERTY_TYPE_PARTIE_VALUE_QUOTIDIENNE = "quotidienne";
    public static final String PARSE_PROPERTY_TYPE_PARTIE_VALUE_TEMPS_REEL = "tempsReel";

    /**
     * Each group from here on starts with a function-name constant (infix _F_), followed by its
     * argument keys (_ARG_) and result keys (_RES_). The naming follows this pattern in most
     * groups. In the game-creation group, the argument keys use the prefix
     * PARSE_SP_F_CREER_PARTIE_ARG_ instead.
     */
    public static final String PARSE_SP_F_AJOUTER_DEBUG_INFO = "ajouterDebugInfoV2";
    /**
     * Holds "idJoueur", the same string as the player-id argument of several other calls below.
     * Each is still its own field.
     */
    public static final String PARSE_SP_ARG_AJOUTER_DEBUG_INFO_ID_JOUEUR = "idJoueur";
    public static final String PARSE_SP_ARG_AJOUTER_DEBUG_INFO_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_ARG_AJOUTER_DEBUG_INFO_CRASH_UNIQUE_ID = "crashUniqueId";
    public static final String PARSE_SP_ARG_AJOUTER_DEBUG_INFO_STACK_TRACE = "jsonStackTrace";
    public static final String PARSE_SP_ARG_AJOUTER_DEBUG_INFO_JSON_DEBUG_INFO = "JSONDebugInfo";

    /**
     * Two creation names share one set of argument keys, because no separate key list is declared
     * for the second name.
     */
    public static final String PARSE_SP_F_CREER_PARTIE = "creerPartie";
    public static final String PARSE_SP_F_CREER_PARTIE_1CONTRE1 = "creerPartieUnContreUn";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_OBJ_1 = "obj1";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_OBJ_2 = "obj2";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_REPOP_OBJETS = "repopObj";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_FREQ_REPOP_OBJ = "freqRepopObj";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_ID_PARCHEMIN = "idParchemin";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_NB_JOUEURS_MAX = "nbJoueursMax";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_NB_JOUEURS_MIN = "nbJoueursMin";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_NB_JOUEURS_PAR_EQUIPE = "nbJoueursEquipe";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_JSON_REGLES_SPE = "jsonRegSpe";
    /**
     * These three keys name fields inside a JSON details entry, not top-level arguments. "RS" and
     * "parch" here equal the keys of the same role in the join-game group further down.
     */
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_JSON_DETAILS_PERSO_CLE_ID_PERSO = "id";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_JSON_DETAILS_PERSO_CLE_REGLE_PARCH = "parch";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_JSON_DETAILS_PERSO_CLE_REGLE_SPE = "RS";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_JSONIDSPERSONNAGES = "jsonIdsPersonnages";
    public static final String PARSE_SP_F_CREER_PARTIE_ARG_ID_PLATEAU = "plateauDeJeu";
    /**
     * The only result key declared for the creation group.
     */
    public static final String PARSE_SP_RES_CREER_PARTIE_PARTIE_CREEE = "partieCreee";

    /**
     * Three list-fetching calls are named together. Their argument and result keys follow in
     * separate runs, grouped by call.
     */
    public static final String PARSE_SP_F_RECUP_PARTIES_POUR_JOUEUR = "recupererTtsLesPartiesPourJoueur";
    public static final String PARSE_SP_F_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR = "recupererTtsLesPartiesNonDemarreesPourJoueur";
    public static final String PARSE_SP_F_RECUP_LES_PARTIES_SPECTATEURS_DS_CHAMP = "recupererLesPartiesSpectateurDsChampionnat";
    /**
     * The two player-id argument keys hold the same string "idJoueur" but are separate constants,
     * one for each call.
     */
    public static final String PARSE_SP_ARG_RECUP_PARTIES_POUR_JOUEUR_ID_JOUEUR = "idJoueur";
    public static final String PARSE_SP_ARG_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_ID_JOUEUR = "idJoueur";
    /**
     * This key is not tied by name to any one of the three calls above, and no code in this class
     * says which call uses it.
     */
    public static final String PARSE_SP_ARG_INFOS_PARTIES_EN_COURS = "infosPartiesEnCours";
    public static final String PARSE_SP_ARG_RECUP_LES_PARTIES_SPECTATEURS_DS_CHAMP_ID_CHAMP = "idChampionnat";

    /**
     * Result keys for the per-player game list start here. A caller reads each entry by these
     * exact strings, so a key renamed on one side only would no longer be found.
     */
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_PARTIE = "partie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_PARTIE_EST_INTERROMPUE = "estInterrompue";
    /**
     * Holds "toursRepopObj", while the two start-related keys below hold "toursRepopObjets". The
     * two strings differ despite similar names.
     */
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_TOURS_REPOP_OBJ = "toursRepopObj";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_PLATEAU_DE_JEU = "plateauPersonnalise";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_ID_CREATEUR = "idCreateur";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_NOM_CREATEUR = "nomCreateur";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_NOM_PARTIE = "nomPartie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_TYPE_PARTIE = "typePartie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_OBJ_DE_DEPART = "objDeDepart";
    /**
     * "versionForceReset" also appears as the result key of the turn-check call and of the
     * dedicated version call. This gives three separate fields with one value.
     */
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_VERSION_FORCE_RESET = "versionForceReset";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_PARTIE_EST_COMPLETETE = "estComplete";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_PARTIE_A_DEMARRE = "partieADemarre";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_NB_JOUEURS_COURANT = "nbJoueursCourant";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_NB_JOUEURS_MAX = "nbJoueursMax";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_NB_JOUEURS_MIN = "nbJoueursMin";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_JOUEUR_EST_DS_PARTIE = "joueurEstDsPartie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_JOUEUR_ACTIF = "joueurActif";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_NB_TOURS_DE_JEU = "nbToursDeJeu";
    /**
     * "estTerminee" is different from the "estComplete" key just above. The two are separate
     * strings and are read separately.
     */
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_PARTIE_EST_TERMINEE = "estTerminee";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_PARTIE_D_EQUILIBRAGE = "partieDEquilibrage";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_PARTIE_EN_UN_CONTRE_UN = "partieEnUnContreUn";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_SOLDE_POS = "soldePOs";
    /**
     * The "classement" key holds the ranking. The DETAIL_CLASSEMENT keys below name fields inside
     * each ranking entry.
     */
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_INFOS_CLASSEMENT = "classement";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_NB_CI_NON_JOUEES = "nbCINonJouees";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_NB_CI_TYPE2_TOTAL = "nbCIT2Total";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_TIMESTAMP_FIN_DE_PARTIE = "timestampFinDePartie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_JSON_DETAILS_DES_JOUEURS = "jsonDetails";

    /**
     * These keys apply inside a ranking entry. The entry's own rank field is "clsst", not
     * "classement", so the two levels use different strings.
     */
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_DETAIL_CLASSEMENT_JOUEUR = "joueur";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_DETAIL_CLASSEMENT_ID_PERSO = "idPerso";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_DETAIL_CLASSEMENT_PSEUDO = "pseudo";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_DETAIL_CLASSEMENT_SCORE = "score";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_DETAIL_CLASSEMENT_PO = "PO";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_DETAIL_CLASSEMENT_PC = "PC";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_DETAIL_CLASSEMENT_DERNIER_JOUEUR_EQ = "dernierJoueurEq";
    public static final String PARSE_SP_RES_RECUP_PARTIES_POUR_JOUEUR_KEY_DETAIL_CLASSEMENT_CLASSEMENT = "clsst";

    /**
     * The keys for the not-started-games result largely repeat strings from the list above, such
     * as "idPartie" and "nomCreateur". A few are found only here, such as "persosAutorises" and
     * "nomsJoueursDsPartie".
     */
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_NB_JOUEURS_COURANT = "nbJoueursCourant";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_ID_CREATEUR = "idCreateur";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_NOM_PARTIE = "nomPartie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_TYPE_PARTIE = "typePartie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_NB_JOUEURS_MAX = "nbJoueursMax";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_NB_JOUEURS_MIN = "nbJoueursMin";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_DUREE_MAX_JEU_MS = "dureeMaxDeJeuMs";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_JOUEUR_EST_DS_PARTIE = "joueurEstDsPartie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_NOM_CREATEUR = "nomCreateur";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_PARTIE = "partie";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_NB_JOUEURS_PAR_EQUIPE = "nbJoueursParEquipe";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_PERSOS_AUTORISES = "persosAutorises";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_PARTIE_EST_INTERROMPUE = "estInterrompue";
    public static final String PARSE_SP_RES_RECUP_PARTIES_NON_DEMARREES_POUR_JOUEUR_KEY_NOMS_JOUEURS_DANS_PARTIE = "nomsJoueursDsPartie";

    /**
     * A turn-check call with one argument key and four result keys. Its "partie" and "nomPartie"
     * keys equal those in the list results above.
     */
    public static final String PARSE_SP_F_VERIFIER_TOUR_DE_JEU_POUR_JOUEUR = "verifierTourDeJeuPourJoueur";
    public static final String PARSE_SP_ARG_VERIFIER_TOUR_DE_JEU_POUR_JOUEUR_ID_JOUEUR = "idJoueur";
    public static final String PARSE_SP_RES_VERIFIER_TOUR_DE_JEU_POUR_JOUEUR_PARTIE = "partie";
    public static final String PARSE_SP_RES_VERIFIER_TOUR_DE_JEU_POUR_JOUEUR_NOM_PARTIE = "nomPartie";
    public static final String PARSE_SP_RES_VERIFIER_TOUR_DE_JEU_POUR_JOUEUR_OBJ_ID_PARTIE = "objIdPartie";
    public static final String PARSE_SP_RES_VERIFIER_TOUR_DE_JEU_POUR_JOUEUR_VERSION_FORCE_RESET = "versionForceReset";

    /**
     * The argument key is declared before its function-name constant. The order in the file has no
     * effect on the values.
     */
    public static final String PARSE_SP_ARG_RECUP_VERSION_FORCE_RESET_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_F_RECUP_RECUP_VERSION_FORCE_RESET = "recupererVersionForceResetPourPartie";
    public static final String PARSE_SP_RES_RECUP_VERSION_FORCE_RESET = "versionForceReset";

    /**
     * The published end-of-game result comes under its own key, with two detail keys declared
     * alongside it.
     */
    public static final String PARSE_SP_F_RECUP_FIN_DE_PARTIE_PUBLIEE = "recupererFinDePartiePubliee";
    public static final String PARSE_SP_ARG_RECUP_FIN_DE_PARTIE_PUBLIEE_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_RES_RECUP_FIN_DE_PARTIE_PUBLIEE = "finDePartiePubliee";
    public static final String PARSE_SP_RES_RECUP_FIN_DE_PARTIE_PUBLIEE_DETAILS_POS_GAGNEES = "detailsPOGagnees";
    public static final String PARSE_SP_RES_RECUP_FIN_DE_PARTIE_PUBLIEE_DETAILS_PTS_DE_CLASST = "detailsPtsDeClassement";

    /**
     * The arguments for finishing a game cover the call itself: game id, active player id,
     * timestamp and ranking. The DATA keys after them name the fields of each player record.
     */
    public static final String PARSE_SP_F_TERMINER_PARTIE = "terminerPartie";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_ID_JOUEUR_ACTIF = "idJoueurActif";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_TIMESTAMP = "timestamp";
    /**
     * The top-level argument "classement" and the per-player DATA key "classement" hold the same
     * string. They are separate fields, so one can change without the other.
     */
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_CLASSEMENT = "classement";
    /**
     * "id" here equals the character-id key of the creation group, but the two sit in different
     * records.
     */
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_ID_JOUEUR = "id";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_ID_PERSONNAGE = "idPers";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_TYPE_OBJ = "typeObj";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_NB_UTILS = "nbUtils";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_NB_PIECES = "nbPieces";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_OBJ_UTILISES_JOUEUR = "objUtilises";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_EQUIPE_JOUEUR = "equipeJoueur";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_CLASSEMENT_JOUEUR = "classement";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_SCORE_JOUEUR = "scoreJoueur";
    public static final String PARSE_SP_ARG_TERMINER_PARTIE_DATA_MEILLEUR_JOUEUR_EQUIPE = "meilleurJoueurEquipe";
    /**
     * The two detail result keys of the finish call use underscores, unlike most other keys in
     * this class. They must be written exactly as shown.
     */
    public static final String PARSE_SP_RES_TERMINER_PARTIE_DETAILS_PO = "details_po";
    public static final String PARSE_SP_RES_TERMINER_PARTIE_DETAILS_PC = "details_pc";

    /**
     * Three start-game names share one set of argument and result keys, because no separate sets
     * are declared.
     */
    public static final String PARSE_SP_F_DEMARRER_PARTIE = "demarrerPartie";
    public static final String PARSE_SP_F_DEMARRER_PARTIE_UN_CONTRE_UN = "demarrerPartieUnContreUn";
    public static final String PARSE_SP_F_DEMARRER_PARTIE_MULTIPERSONNAGE = "demarrerPartieMultiPersonnages";
    public static final String PARSE_SP_ARG_DEMARRER_PARTIE_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_ARG_DEMARRER_PARTIE_ID_JOUEUR = "idJoueur";
    /**
     * "moteurVersion" is used both as a start argument and as a result key of the start-of-game
     * info call.
     */
    public static final String PARSE_SP_ARG_DEMARRER_PARTIE_VERSION_MOTEUR = "moteurVersion";
    /**
     * Several start result keys, such as this one, "listeOrdreJeu", "nbLignesPlateau" and
     * "toursRepopObjets", equal keys returned by the start-of-game info call. Code can read either
     * response with the same strings, but through different constants.
     */
    public static final String PARSE_SP_RES_DEMARRER_PARTIE_IDS_OBJETS_DE_DEPART = "idsObjetsDeDepart";
    public static final String PARSE_SP_RES_DEMARRER_PARTIE_LISTE_ORDRE_JEU = "listeOrdreJeu";
    public static final String PARSE_SP_RES_DEMARRER_PARTIE_NB_LIGNES_PLATEAU = "nbLignesPlateau";
    public static final String PARSE_SP_RES_DEMARRER_PARTIE_NB_JOUEURS_COURANT = "nbJoueursCourant";
    public static final String PARSE_SP_RES_DEMARRER_PARTIE_NB_TOURS_DE_JEU = "nbToursDeJeu";
    public static final String PARSE_SP_RES_DEMARRER_PARTIE_TOURS_REPOP_OBJETS = "toursRepopObjets";
    public static final String PARSE_SP_RES_DEMARRER_PARTIE_CASES_AVEC_MUR = "casesAvecMur";
    public static final String PARSE_SP_RES_DEMARRER_PARTIE_LIGNES_CADEAUX = "lignesCadeaux";
    public static final String PARSE_SP_RES_DEMARRER_PARTIE_INFOS_DEBUT_DE_PARTIE = "infosDebutDePartie";

    /**
     * Two join-game names share the argument and result keys that follow.
     */
    public static final String PARSE_SP_F_AJOUTER_JOUEUR_PARTIE = "ajouterJoueurAPartie";
    public static final String PARSE_SP_F_AJOUTER_JOUEUR_PARTIE_UN_CONTRE_UN = "ajouterJoueurAPartieEnUnContreUn";
    public static final String PARSE_SP_ARG_AJOUTER_JOUEUR_PARTIE_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_ARG_AJOUTER_JOUEUR_PARTIE_ID_JOUEUR = "idJoueur";
    public static final String PARSE_SP_ARG_AJOUTER_JOUEUR_PARTIE_ID_PERSONNAGE = "idPersonnage";
    public static final String PARSE_SP_ARG_AJOUTER_JOUEUR_PARTIE_ID_PARCHEMIN = "idParchemin";
    /**
     * This is an argument key whose value matches no key in the creation group.
     */
    public static final String PARSE_SP_ARG_AJOUTER_JOUEUR_PARTIE_MULTIPERSONNAGE = "partieMultiPersonnages";
    public static final String PARSE_SP_ARG_AJOUTER_JOUEUR_PARTIE_JSONIDSPERSONNAGES = "jsonIdsPersonnages";
    public static final String PARSE_SP_ARG_AJOUTER_JOUEUR_PARTIE_JSON_DETAILS_PERSO_CLE_REGLE_SPE = "RS";
    public static final String PARSE_SP_ARG_AJOUTER_JOUEUR_PARTIE_JSON_DETAILS_PERSO_CLE_REGLE_PARCH = "parch";
    public static final String PARSE_SP_RES_AJOUTER_JOUEUR_PARTIE_KEY_NB_JOUEURS_COURANT = "nbJoueursCourant";
    public static final String PARSE_SP_RES_AJOUTER_JOUEUR_PARTIE_KEY_ID_CREATEUR = "idCreateur";
    public static final String PARSE_SP_RES_AJOUTER_JOUEUR_PARTIE_KEY_NB_JOUEURS_MAX = "nbJoueursMax";

    /**
     * A single call with one argument key and one result key.
     */
    public static final String PARSE_SP_F_RECUP_IMG_PLATEAU_DE_JEU = "recupererImagePlateau";
    public static final String PARSE_SP_ARG_RECUP_IMG_PLATEAU_DE_JEU_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_RES_RECUP_IMG_PLATEAU_DE_JEU_IMG_PLATEAU = "imgPlateau";

    /**
     * The result of this call reuses most strings from the start-game result. It adds details for
     * cells and two sprite id lists.
     */
    public static final String PARSE_SP_F_RECUP_INFOS_DEBUT_PARTIE = "recupererInfosDebutPartie";
    public static final String PARSE_SP_ARG_RECUP_INFOS_DEBUT_PARTIE_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_ARG_RECUP_INFOS_DEBUT_PARTIE_ID_JOUEUR = "idJoueur";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_INDEX_JOUEUR_ACTIF = "indexJoueurActif";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_LISTE_ORDRE_JEU = "listeOrdreJeu";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_NB_JOUEURS_COURANT = "nbJoueursCourant";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_NB_LIGNES_PLATEAU = "nbLignesPlateau";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_NB_TOURS_DE_JEU = "nbToursDeJeu";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_TOURS_REPOP_OBJETS = "toursRepopObjets";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_OBJETS_DE_DEPART = "idsObjetsDeDepart";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_VERSION_MOTEUR = "moteurVersion";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_DETAILS_CASES = "detailsCases";
    /**
     * The two sprite-list keys here equal the two argument keys of the setter call below. The
     * value read back and the value sent use the same string.
     */
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_IDS_SPRITES_HERBE = "idsSpritesHerbe";
    public static final String PARSE_SP_RES_RECUP_INFOS_DEBUT_PARTIE_IDS_SPRITES_PLATEAU = "idsSpritesPlateau";

    /**
     * The setter takes the game id and both sprite lists as arguments. No result key is declared
     * for it.
     */
    public static final String PARSE_SP_F_SET_IDS_SPRITES_PLATEAU = "setIdsSpritesPlateau";
    public static final String PARSE_SP_ARG_SET_IDS_SPRITES_PLATEAU_ID_PARTIE = "idPartie";
    public static final String PARSE_SP_ARG_SET_IDS_SPRITES_PLATEAU_IDS_SPRITES_PLATEAU = "idsSpritesPlateau";
    public static final String PARSE_SP_ARG_SET_IDS_SPRITES_PLATEAU_IDS_SPRITES_HERBE = "idsSpritesHerbe";

    /**
     * One of only two int constants, with NB_MIN_JOUEURS set to 6 below it. Nothing in this class
     * checks any value against the pair.
     */
    public static final int NB_MAX_JOUEURS = 20;
    /**
     * This value (6) is below NB_MAX_JOUEURS (20). Code that checks a count between them would
     * accept 6 through 20 if both ends are inclusive.
     */
    public static final int NB_MIN_JOUEURS = 6;
}
