package com.alvabex.fantasyracing.cloudcode.parse.tableutils;

/**
 * Les clefs du championnat
 */
public class ChampionnatParseDataKey {
    // A la classe

    // Nom du championnat
    public static final String PARSE_PROPERTY_NOM = "nom";

    // Date de début
    public static final String PARSE_PROPERTY_DATE_DEBUT = "dateDebut";

    // Date de fin
    public static final String PARSE_PROPERTY_DATE_FIN = "dateFin";

    // Liste des joueurs, joueurs qui participent au championnat
    public static final String PARSE_PROPERTY_LISTE_JOUEURS = "listeJoueurs";

    // Liste de joueurs en attente d'intégrer une partie.
    public static final String PARSE_PROPERTY_LISTE_JOUEURS_EN_ATTENTE = "listeJoueursEnAttentePartie";

    // Le classement
    public static final String PARSE_PROPERTY_CLASSEMENT = "classement";

    // Le championnat est-il public ?
    public static final String PARSE_PROPERTY_PUBLIC = "public";

    // Le coefficient de XP
    public static final String PARSE_PROPERTY_COEF_BONUS_XP = "coefBonusXP";

    // Le championnat a-t-il commencé ?
    public static final String PARSE_PROPERTY_DEBUTE = "debute";

    // Le championnat est-il terminé ?
    public static final String PARSE_PROPERTY_TERMINE = "termine";

    /**
     * Paramètres de la fonction recupererChampionnatsOuvertsALInscription
     **/
    // Arg 1, recupererChampionnatsOuvertsALInscription, joueur
    public static final String PARSE_CHP_ARG_RECUPERER_CHAMP_OUVERTS_ARG_OBJID_JOUEUR = "idJoueur";

    /**
     * Paramètres de la fonction recupererChampionnatsDuJoueur
     **/
    // Arg 1, recupererChampionnatsDuJoueur, joueur
    public static final String PARSE_CHP_ARG_RECUPERER_CHAMP_DU_JOUEUR_ARG_OBJID_JOUEUR = "idJoueur";

    /**
     * Paramètres de la fonction ajouterJoueurAChampionnat
     **/
    // Arg 1, ajouterJoueurAChampionnat, joueur
    public static final String PARSE_CHP_ARG_AJOUTER_JOUEUR_A_CHAMPIONNAT_OBJID_JOUEUR = "idJoueur";
    // Arg 2, ajouterJoueurAChampionnat, personnage
    public static final String PARSE_CHP_ARG_AJOUTER_JOUEUR_A_CHAMPIONNAT_ID_PERSO = "idPersonnage";
    // Arg 3, ajouterJoueurAChampionnat, objId du championnat
    public static final String PARSE_CHP_ARG_AJOUTER_JOUEUR_A_CHAMPIONNAT_OBJID_CHAMP = "idChampionnat";
    // Arg 4, ajouterJoueurAChampionnat, json avec les règles spécifiques pour le championnat
    public static final String PARSE_CHP_ARG_AJOUTER_JOUEUR_A_CHAMPIONNAT_JSON_REGLE_SPE = "jsonRegSpe";

    /**
     * Paramètres de la fonction recupererClassementChampionnat
     **/
    // Arg 1, recupererClassementChampionnat, page
    public static final String PARSE_CHP_ARG_RECUPERER_CLASSEMENT_CHAMPIONNAT_PAGE = "page";
    // Arg 2, recupererClassementChampionnat, objId du championnat
    public static final String PARSE_CHP_ARG_RECUPERER_CLASSEMENT_CHAMPIONNAT_OBJID_CHAMP = "idChampionnat";

    /**
     * Constantes pour la classe.
     */
    public static final String PARSE_CLASS_NAME = "Championnat";

    /**
     * Constantes pour la fonction
     */
    public static final String PARSE_CHP_F_RECUPERER_CHAMP_OUVERTS = "recupererChampionnatsOuvertsALInscription";
    /**
     * These names are passed as-is to the cloud call and must match the server-side functions
     * exactly.
     */
    public static final String PARSE_CHP_F_RECUPERER_CHAMP_DU_JOUEUR = "recupererChampionnatsDuJoueur";
    public static final String PARSE_CHP_F_AJOUTER_JOUEUR_A_CHAMPIONNAT = "ajouterJoueurAChampionnat";
    public static final String PARSE_CHP_F_RECUPERER_CLASSEMENT_CHAMPIONNAT = "recupererClassementChampionnat";


    /**
     * Constantes pour les résultats de la fonction
     */
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_OUVERTS_NOM = "nom";
    /**
     * These are result fields of recupererChampionnatsOuvertsALInscription. Several share their
     * strings with the player's championship results but are kept as separate constants per
     * function.
     */
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_OUVERTS_OBJID = "objectId";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_OUVERTS_NB_JOUEURS = "nbJoueurs";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_OUVERTS_DATE_DEBUT = "dateDebut";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_OUVERTS_DATE_FIN = "dateFin";
    /**
     * The details list is under "detailsChamp" here but under "detailsChampionnats" for the
     * player's championships, so the two constants are not interchangeable.
     */
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_OUVERTS_DETAILS = "detailsChamp";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_OUVERTS_PERSOS_AUTORISES = "persosAutorises";

    /**
     * These are result fields of recupererChampionnatsDuJoueur. nom, objectId, nbJoueurs,
     * dateDebut and dateFin use the same strings as the open-championship results.
     */
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_NOM = "nom";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_OBJID = "objectId";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_NB_JOUEURS = "nbJoueurs";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_DATE_DEBUT = "dateDebut";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_DATE_FIN = "dateFin";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_TERMINE = "termine";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_DETAILS = "detailsChampionnats";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_POS_JOUEUR = "posJoueur";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_VAINQUEUR_ID = "vainqueurId";
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_VAINQUEUR_NAME = "vainqueurName";
    /**
     * This result field is "aDebute", while the class column is "debute", so the result key and
     * the property key must not be swapped.
     */
    public static final String PARSE_CHP_RES_RECUPERER_CHAMP_DU_JOUEUR_A_DEBUTE = "aDebute";

    /**
     * These are result fields of recupererClassementChampionnat, which is called with a page
     * number and the championship objId.
     */
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_TOUR_COURANT = "tourCourant";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_NB_JOUEURS_RECUP = "nbJoueursRecuperes";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_INTERVALLE_RECUP = "intervalleRecupJoueurs";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_RESTE_DES_JOUEURS = "resteDesJoueurs";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_ID_JOUEUR = "idJoueur";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_NOM_JOUEUR = "nomJoueur";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_ID_PERSO = "idPerso";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_NB_PARTIES_JOUEES = "nbParties";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_NB_PREM_MOITIES = "nbPremMoities";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_NB_VICTOIRES = "nbVictoires";
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_SCORE = "score";
    /**
     * This is the same string as PARSE_PROPERTY_CLASSEMENT, but one names a field of this
     * function's result and the other a column of the Championnat class.
     */
    public static final String PARSE_CHP_RES_RECUPERER_CLASSEMENT_CHAMPIONNAT_CLASSEMENT = "classement";
}
