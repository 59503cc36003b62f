/*
 * Describes one online game as listed for the current user and orders such games for display. The
 * constructor copies the server values, decodes the allowed-characters string into a fixed array
 * and compares the active-player and creator ids with the current Parse user a single time. Those
 * two flags, with the started, finished, interrupted and player-count fields, feed scorePriorite,
 * which compareTo uses so that a sort puts the games the user can act on first and breaks ties by
 * name. Ranking rows are added later one by one and read back by 1-based position.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailsPartieEnLigne implements Comparable {

    String idPartie;
    /**
     * Compared once, in the constructor, with the current user's object id to set
     * utilisateurEstLeJoueurActif.
     */
    String idJoueurActif;

    /** idCreateur contient l'id du joueur qui a créé la partie. */
    String idCreateur;

    /** nomCreateur contient le nom du créateur de la partie. */
    String nomCreateur;

    String nomPartie;
    String typePartie;
    boolean partieADemarre;
    boolean joueurEstDsLaPartie;
    boolean partieEstComplete;
    int nbJoueursMax;
    int nbJoueursMin;
    /**
     * Starts from the server count and is raised by utilisateurSEstInscrit; scorePriorite compares
     * it with nbJoueursMin.
     */
    int nbJoueursCourant;
    boolean estInterrompue;
    boolean svgEstIntegre;
    int nbCINonJouees;
    int nbCIType2Total;
    boolean partieEstTerminee;
    /**
     * False at construction whatever the server sent; only utilisateurSEstInscrit sets it to true.
     */
    boolean joueurSEstInscritDsPartie;
    boolean modeSpectateur;
    int versionForceReset;

    /**
     * Raw map kept as received; getDetailsDesJoueurs hands back this same reference.
     */
    HashMap detailsDesJoueurs;

    /**
     * Both flags are computed once in the constructor from the user signed in at that moment and
     * have no setters.
     */
    boolean utilisateurEstLeJoueurActif;
    boolean utilisateurEstLeCreateur;

    /** Nombre de tours de jeu de la partie. */
    int nbToursDeJeu;
    String toursRepopObjets;
    String idObjDeDepart;
    boolean plateauPersonnalise;
    /** In milli seconds */
    double dureeMaxJeuMs;
    /** Image du plateau encodée en base64. Vide par défaut.<br> */
    String base64imgPlateau;

    /**
     * Always false after construction; only setDonneesOntEteResetees changes it.
     */
    boolean donneesOntEteResetees;

    /** Détails du classement des joueurs, null tant qu'aucun n'a été ajouté. */
    List<DetailsClassementJoueur> detailsClassementJoueurs;


    int nbJoueursParEquipe;

    /**
     * Final and set only by the constructor; this class reads it only through its getter.
     */
    private final boolean partieDEquilibrage;
    /** Indique si la partie se fait en 1c1 uniquement.<br> */
    private final boolean partieEnUnContreUn;
    /** Indique pour chaque personnage la valeur d'autorisation dans la partie.<br>
     * L'indice de la case correspond à l'ID du personnage, et toutes les cases valent -1 par défaut.<br>
     * Les informations sont reçues sous la forme idPerso#valeur-idPerso#valeur-etc<br> */
    int[] personnagesAutorises;


    /**
     * Preconditions: persosAutorises must be non-null, and every one of its entries must be two
     * integers joined by '#'. idJoueurActif and idCreateur must be non-null, and a Parse user must
     * be signed in, because both ids are compared with that user's object id.
     */
    public DetailsPartieEnLigne(String idPartie, String nomPartie, String idCreateur, String nomCreateur,
                                boolean partieADemarre, boolean joueurEstDsLaPartie, boolean partieestComplete,
                                int nbJoueursMin, int nbJoueursMax, int nbJoueursCourant, String typePartie,
                                boolean estInterrompue, String idJoueurActif, int nbCINonJouees,
                                int nbCIType2Total, boolean partieEstTerminee, boolean svgEstIntegre,
                                String persosAutorises, boolean modeSpectateur, int versionForceReset,
                                int nbToursDeJeu, String toursRepopObjets, String idObjDeDepart, boolean plateauPersonnalise,
                                double dureeMaxJeuMs, int nbJoueursParEquipe, HashMap detailsDesJoueurs,
                                boolean partieDEquilibrage, boolean partieEnUnContreUn) {
        this.idPartie = idPartie;
        this.nomPartie = nomPartie;
        this.idCreateur = idCreateur;
        this.nomCreateur = nomCreateur;
        this.partieADemarre = partieADemarre;
        this.joueurEstDsLaPartie = joueurEstDsLaPartie;
        this.partieEstComplete = partieestComplete;
        this.nbJoueursMax = nbJoueursMax;
        this.nbJoueursMin = nbJoueursMin;
        this.nbJoueursCourant = nbJoueursCourant;
        this.typePartie = typePartie;
        this.estInterrompue = estInterrompue;
        this.svgEstIntegre = svgEstIntegre;
        this.idJoueurActif = idJoueurActif;
        this.nbCINonJouees = nbCINonJouees;
        this.nbCIType2Total = nbCIType2Total;
        this.partieEstTerminee = partieEstTerminee;
        // The registration flag is independent of joueurEstDsLaPartie and always starts false.
        this.joueurSEstInscritDsPartie = false;
        this.modeSpectateur = modeSpectateur;
        this.versionForceReset = versionForceReset;


        this.nbToursDeJeu = nbToursDeJeu;
        this.toursRepopObjets = toursRepopObjets;
        this.idObjDeDepart = idObjDeDepart;

        this.plateauPersonnalise = plateauPersonnalise;
        this.dureeMaxJeuMs = dureeMaxJeuMs;
        // The board image starts empty and is filled later through setBase64imgPlateau.
        this.base64imgPlateau = "";

        // -- classement --
        detailsClassementJoueurs = null;
        // ----------------

        this.nbJoueursParEquipe = nbJoueursParEquipe;
        this.detailsDesJoueurs = detailsDesJoueurs;


        this.partieDEquilibrage = partieDEquilibrage;
        this.partieEnUnContreUn = partieEnUnContreUn;

        // Eleven slots, so only character ids 0 to 10 can be stored; -1 marks a character the
        // string does not mention.
        personnagesAutorises = new int[11];
        for(int i = 0; i < personnagesAutorises.length; i++){
            personnagesAutorises[i] = -1;
        }

        // An empty string leaves every slot at -1.
        if (persosAutorises.isEmpty() == false) {
            // Example: "2#1-7#3" splits into "2#1" and "7#3", which gives personnagesAutorises[2]
            // = 1 and personnagesAutorises[7] = 3, with every other slot still -1.
            String[] infosDesPersosAutorises = persosAutorises.split("-");
            String[] infosDUnPerso;

            int idPerso;
            int nbMaxApparitionsAutorisees;

            for (String infoDUnPerso : infosDesPersosAutorises) {
                infosDUnPerso = infoDUnPerso.split("#");
                idPerso = Integer.parseInt(infosDUnPerso[0]);
                nbMaxApparitionsAutorisees = Integer.parseInt(infosDUnPerso[1]);

                // Ids of 11 or more are dropped without error. If an id appears twice, the later
                // entry overwrites the earlier one.
                if (idPerso < personnagesAutorises.length){
                    personnagesAutorises[idPerso] = nbMaxApparitionsAutorisees;
                }
            }
        }

        utilisateurEstLeJoueurActif = idJoueurActif.equals(ParseUser.getCurrentUser().getObjectId());
        utilisateurEstLeCreateur = idCreateur.equals(ParseUser.getCurrentUser().getObjectId());

        donneesOntEteResetees = false;

    }

    /**
     * The list is created on the first call. Rows are appended in call order, and
     * getDetailsClassementJoueur indexes by that order rather than by the position argument, so
     * rows must be added from first place downward.
     */
    public void ajouterDetailsClassementJoueur(String objIdJoueur, String nomJoueur, int position, int points, int pointsDeClassement, int idPersonnage, int piecesDOrGagnees, boolean dernierJoueurEq) {
        if (detailsClassementJoueurs == null){
            detailsClassementJoueurs = new ArrayList<>();
        }

        DetailsClassementJoueur detailsClassementJoueur = new DetailsClassementJoueur(objIdJoueur, nomJoueur, position, points, pointsDeClassement, idPersonnage, piecesDOrGagnees, dernierJoueurEq);
        detailsClassementJoueurs.add(detailsClassementJoueur);

    }

    /**
     * True only once at least one row has been added.
     */
    public boolean infosDeClassementDisponibles(){
        return detailsClassementJoueurs != null && detailsClassementJoueurs.size() > 0;
    }

    /**
     * Position 1 maps to index 0. Call this only when infosDeClassementDisponibles returns true
     * and with a position from 1 to the number of rows; otherwise the list is null or get throws.
     */
    public DetailsClassementJoueur getDetailsClassementJoueur(int position){
        /* Position -1 car position commence à 1 pour correspondre au format du classement affiché.   */
        return  detailsClassementJoueurs.get(position-1);
    }



    /**
     * Returns the stored map itself, so changes made by the caller affect this object.
     */
    public HashMap getDetailsDesJoueurs() {
        return detailsDesJoueurs;
    }


    public void setBase64imgPlateau(String base64imgPlateau) {
        this.base64imgPlateau = base64imgPlateau;
    }

    public String getBase64imgPlateau() {
        return base64imgPlateau;
    }

    /**
     * Returns the internal array itself, not a copy, so writes by the caller change this game's
     * allowed characters.
     */
    public int[] getPersonnagesAutorises() {
        return personnagesAutorises;
    }

    public String getIdPartie() {
        return idPartie;
    }



    public String getIdJoueurActif() {
        return idJoueurActif;
    }

    public void setIdPartie(String idPartie) {
        this.idPartie = idPartie;
    }

    public int getVersionForceReset() {
        return versionForceReset;
    }

    public String getIdCreateur() {
        return idCreateur;
    }

    public String getNomCreateur() {
        return nomCreateur;
    }

    public String getNomPartie() {
        return nomPartie;
    }

    public boolean isPartieADemarre() {
        return partieADemarre;
    }


    public int getNbJoueursMax() {
        return nbJoueursMax;
    }

    /** Comparé au nb de joueurs courant pour déterminer si la partie peut démarrer. */
    public int getNbJoueursMin() {
        return nbJoueursMin;
    }

    public int getNbJoueursCourant() {
        return nbJoueursCourant;
    }

    public int getNbJoueursParEquipe() {
        return nbJoueursParEquipe;
    }

    /**
     * Example: with nbJoueursMin = 4 and 3 players, one call brings the count to 4. An unstarted
     * game created by the user then scores 20 instead of 70.
     */
    public void utilisateurSEstInscrit(){
        this.nbJoueursCourant++;
        joueurSEstInscritDsPartie = true;
    }

    public boolean isJoueurSEstInscritDsPartie() {
        return joueurSEstInscritDsPartie;
    }

    public String getTypePartie() {
        return typePartie;
    }

    public boolean isJoueurEstDsLaPartie() {
        return joueurEstDsLaPartie;
    }

    public void setJoueurEstDsLaPartie(boolean joueurEstDsLaPartie) {
        this.joueurEstDsLaPartie = joueurEstDsLaPartie;
    }

    public boolean isEstInterrompue() {
        return estInterrompue;
    }

    public int getNbCINonJouees() {
        return nbCINonJouees;
    }

    public int getNbCIType2Total() {
        return nbCIType2Total;
    }

    public boolean isDonneesOntEteResetees() {
        return donneesOntEteResetees;
    }

    public void setDonneesOntEteResetees(boolean donneesOntEteResetees) {
        this.donneesOntEteResetees = donneesOntEteResetees;
    }

    public boolean isPartieEstTerminee() {
        return partieEstTerminee;
    }

    public boolean isUtilisateurEstLeJoueurActif() {
        return utilisateurEstLeJoueurActif;
    }

    public void setSvgEstIntegre(boolean svgEstIntegre) {
        this.svgEstIntegre = svgEstIntegre;
    }

    public boolean isSvgEstIntegre() {
        return svgEstIntegre;
    }

    public boolean isModeSpectateur() {
        return modeSpectateur;
    }

    public int getNbToursDeJeu() {
        return nbToursDeJeu;
    }

    public String getToursRepopObjets() {
        return toursRepopObjets;
    }

    public String getIdObjDeDepart() {
        return idObjDeDepart;
    }

    public boolean isPlateauPersonnalise() {
        return plateauPersonnalise;
    }

    public double getDureeMaxJeuMs() {
        return dureeMaxJeuMs;
    }

    public boolean isPartieDEquilibrage() {
        return partieDEquilibrage;
    }

    public boolean isPartieEnUnContreUn() {
        return partieEnUnContreUn;
    }

    /** Retourne un score de priorité pour l'ordre d'affichage. *
     * Plus le nombre est petit, plus la priorité est haute.<br> */
    private int scorePriorite() {

        // ----------------------
        // Partie interrompue --
        // ----------------------
        if (estInterrompue){
            //On repousse toutes les parties interrompues à la fin de la liste.
            return 100;
        }

        // --------------------------
        // Partie dont l'utilisateur
        // est le joueur actif --
        // --------------------------
        if(utilisateurEstLeJoueurActif && !partieEstTerminee){
            //C'est parfait, il peut jouer, donc elle est en premier.
            return 10;
        }

        // -----------------------------------------------
        // Partie à lancer s'il y a assez de joueurs  --
        // -----------------------------------------------
        if(utilisateurEstLeCreateur && !partieADemarre && nbJoueursCourant >= nbJoueursMin){
            // Reached only when the game is not interrupted and the user is not an active player
            // on an unfinished game: the user created it, it has not started, and it has the
            // minimum number of players.
            return 20;
        }

        // -----------------------------------------------
        // Partie non démarrée à laquelle l'utilisateur n'est pas --
        // -----------------------------------------------
        if(!joueurEstDsLaPartie && !partieADemarre){
            // Any unstarted game without the user, even one that is short of players.
            return 30;
        }

        // -----------------------------------------------
        // Partie terminée créée par l'utilisateur --
        // -----------------------------------------------
        if (partieEstTerminee && utilisateurEstLeCreateur){
            // Finished games the user created come just before the other finished games at 36.
            return 35;
        }

        // -----------------------------------------------
        // Partie terminée --
        // -----------------------------------------------
        if(partieEstTerminee){
            return 36;
        }

        // -----------------------------------------------
        // Partie démarrée créée par l'utilisateur --
        // -----------------------------------------------
        if(utilisateurEstLeCreateur && partieADemarre){
            // From here on the game is not finished. If it has started, the user is in it, even if
            // only as creator.
            return 40;
        }

        // -----------------------------------------------
        // Partie déjà commencée --
        // -----------------------------------------------
        if(partieADemarre){
            return 50;
        }

        // -----------------------------------------------
        // Partie non démarrée avec assez de joueurs --
        // -----------------------------------------------
        if(nbJoueursCourant >= nbJoueursMin){
            // Reached only for unstarted games that include the user. The creator's case with
            // enough players already returned 20, so this branch covers non-creators.
            return 60;
        }

        // -----------------------------------------------
        // Partie créée par l'utilisateur --
        // -----------------------------------------------
        if(utilisateurEstLeCreateur){
            // Reached only when the creator's unstarted game is still below nbJoueursMin.
            return 70;
        }

        // -----------------------------------------------
        // Cas où la partie n'a pas assez de joueurs --
        // -----------------------------------------------
        return 80;

    }

    /**
     * Lower scores sort first. The scores range from 10 to 100, so the subtraction cannot
     * overflow.
     */
    @Override
    public int compareTo(Object autrePartie) {
        // Any argument that is not a DetailsPartieEnLigne throws ClassCastException.
        DetailsPartieEnLigne dpARejoindre = (DetailsPartieEnLigne) autrePartie;
        int deltaScore = scorePriorite() - dpARejoindre.scorePriorite();

        // ------------------------
        // Ordre alphabétique  --
        // ------------------------
        if (deltaScore == 0) {
            // Equal scores fall back to String.compareTo, which is case-sensitive. Example: two
            // games scoring 30 named "Alpha" and "Beta" give a negative result, so "Alpha" comes
            // first.
            deltaScore = this.nomPartie.compareTo(dpARejoindre.nomPartie);
        }

        return deltaScore;
    }

    /** Contient les détails de classement d'un joueur. */
    public class DetailsClassementJoueur {
        /**
         * Stored for display only; getDetailsClassementJoueur finds rows by their list order, not
         * by this field.
         */
        int position;
        int points;
        int pointsDeClassement;
        String objIdJoueur;
        String nomJoueur;
        int idPersonnage;
        int piecesDOrGagnees;
        boolean dernierJoueurEquipe;


        public DetailsClassementJoueur(String objIdJoueur, String nomJoueur, int position, int points, int pointsDeClassement, int idPersonnage, int piecesDOrGagnees, boolean dernierJoueurEquipe) {
            this.position = position;
            this.points = points;
            this.pointsDeClassement = pointsDeClassement;
            this.objIdJoueur = objIdJoueur;
            this.nomJoueur = nomJoueur;
            this.idPersonnage = idPersonnage;
            this.piecesDOrGagnees = piecesDOrGagnees;
            this.dernierJoueurEquipe = dernierJoueurEquipe;
        }

        public int getPosition() {
            return position;
        }

        public String getNomJoueur() {
            return nomJoueur;
        }

        public int getPoints() {
            return points;
        }

        public int getPointsDeClassement() {
            return pointsDeClassement;
        }

        public int getIdPersonnage() {
            return idPersonnage;
        }

        public int getPiecesDOrGagnees() {
            return piecesDOrGagnees;
        }

        public boolean isDernierJoueurEquipe() {
            return dernierJoueurEquipe;
        }
    }

}
