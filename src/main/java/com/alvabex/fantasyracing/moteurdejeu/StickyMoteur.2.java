package com.alvabex.fantasyracing.moteurdejeu;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.UserUtil;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatsStepJeuSynchroPartie;
import com.alvabex.fantasyracing.moteurdejeu.exceptions.PartieADemarreeException;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game engine for online games. It builds a game from server data, then loads and synchronises it
 * for display.
 */
public class StickyMoteur extends MoteurDeJeu
{
    private static final String LOG_TAG = StickyMoteur.class.getSimpleName();

    //region Types
    /**
     * Quand on est en multi, indique si l'on attend un retour du serveur
     */
    public enum AttenteRetourServeur
    {
        /**
         * Il n'attend pas de retour serveur
         */
        PasEnAttente(0),
        /**
         * On attend le serveur pour lui dire que l'on pousse un nouveau joueur actif
         */
        PostNouveauJoueurActif(1);

        int id;

        AttenteRetourServeur(int pId)
        {
            id = pId;
        }

    }
    //endregion Types

    //region Attributs
    private boolean pushNotificationNouveauJoueurActifAutorisee;

    private MoteurGraphique moteurGraphique;
    //endregion Attributs

    //ATTRIBUTS
    //region ATTRIBUTS
    StickyPartie stickyPartieCourante;
    ResultatStepJeu resultatStepJeuPartieChargee = null;
    GestionnaireObstacles gestionnaireObstacles;
    SequencementSteps sequencementSteps;
    //endregion ATTRIBUTS

    @Override
    public ResultatsStepJeuSynchroPartie chargerPartieEnLigne(long pPartieLocalId, boolean pChargementEnBackground)
    {
        //Log Firebase
        FirebaseCrashlytics.getInstance().setCustomKey("chargerPartie_Start", Calendar.getInstance().getTimeInMillis() + " - " + firebaseStart_ChargerPartieId++);
        FirebaseCrashlytics.getInstance().setCustomKey("chargerEnBackground", Calendar.getInstance().getTimeInMillis() + " - " + pChargementEnBackground);

        Joueur joueurActif = stickyPartieCourante.getJoueurActif();

        // joueurActif is read before synchronisation. The later getJoueurActif() calls and the
        // in-action and moving players are read after it.
        ResultatsStepJeuSynchroPartie listeResultatsAAppliquer = synchroniserPartieEnLigne( pChargementEnBackground );

        Joueur joueurEnCoursDeResolutionDAction = getAndNotResetJoueurEnCoursDeResolutionDAction();
        Joueur joueurEnDeplacement = stickyPartieCourante.recupererJoueurEnDeplacement();
        Joueur joueurSurLequelCentrerCamera = null;
        String logRepriseDetailsJoueur = null;
        ResultatStepJeu resultatStepJeuReprisePartie;

        //Si la partie n'est pas terminée, on détermine le joueur sur lequel centrer la caméra
        if( stickyPartieCourante.isPartieEsTerminee() == false  )
        {
            for( Joueur unJoueur : stickyPartieCourante.getListeJoueurs() )
            {
                for( Objet unObjet : unJoueur.getListeObjets( stickyPartieCourante, false ) )
                {
                    // Before choosing the camera target, each object's owner index is reset to its
                    // owner's first-turn position and saved.
                    unObjet.setIndexPersonnageProprietaire( unJoueur.getPositionPremierTourDeJeu() );

                    Objet.getBox().put( unObjet );
                }
            }

            resultatStepJeuReprisePartie = new ResultatStepJeu();

            //Joueur en cours de resolution d'action
            if( joueurEnCoursDeResolutionDAction != null  &&  joueurEnCoursDeResolutionDAction != joueurActif )
            {
                joueurSurLequelCentrerCamera = joueurEnCoursDeResolutionDAction;
                logRepriseDetailsJoueur = String.format( moteurGraphique.getResources().getString( R.string.chargement_partie_reprise_2_joueur_non_actif_en_action ), joueurActif.getNom(), joueurEnCoursDeResolutionDAction.getNom()  );

                //Le dernier résultat à appliquer était une interaction jouée pour l'adversaire
                if( listeResultatsAAppliquer.isEmpty() == false  &&  listeResultatsAAppliquer.get(  listeResultatsAAppliquer.size() - 1  ).interactionJoueePourAdversaire  )
                {
                    resultatStepJeuReprisePartie.interactionJoueePourAdversaire = true;
                    resultatStepJeuReprisePartie.setInformationsInteractionJoueePourAdversaire( getJoueurActif(), joueurEnCoursDeResolutionDAction );
                }
            }
            else  if( joueurEnDeplacement != null  &&  joueurEnDeplacement != joueurActif )
            {
                //Joueur en Déplacement
                joueurSurLequelCentrerCamera = joueurEnDeplacement;

                logRepriseDetailsJoueur = String.format( moteurGraphique.getResources().getString( R.string.chargement_partie_reprise_2_joueur_non_actif_en_deplacement ), joueurActif.getNom(), joueurEnDeplacement.getNom() );
            }
            else  if( joueurActif != null )
            {
                //Joueur actif
                joueurSurLequelCentrerCamera = joueurActif;
                logRepriseDetailsJoueur = String.format( moteurGraphique.getResources().getString( R.string.chargement_partie_reprise_2 ), joueurSurLequelCentrerCamera.getNom() );
            }

            if( joueurSurLequelCentrerCamera != null )
            {
                //En multi, il faut avertir le serveur de ce nouveau joueur actif
                if( stickyPartieCourante.getAttenteServeurCourante() == AttenteRetourServeur.PostNouveauJoueurActif )
                {
                    // For an interaction played for the opponent, the active player stays first
                    // and the camera player is passed as the second argument.
                    if( resultatStepJeuReprisePartie.interactionJoueePourAdversaire == false )
                    {
                        resultatStepJeuReprisePartie = setNouveauJoueurEnInteraction(  resultatStepJeuReprisePartie, joueurSurLequelCentrerCamera, null, true );
                    }
                    else
                    {
                        resultatStepJeuReprisePartie = setNouveauJoueurEnInteraction(  resultatStepJeuReprisePartie, getJoueurActif(), joueurSurLequelCentrerCamera, true );
                    }

                    // The loaded-game result's log is replaced by a single line naming the next
                    // player.
                    resultatStepJeuPartieChargee.infosALogguer.clear();
                    String logProchainJoueur = moteurGraphique.getResources().getString( joueurSurLequelCentrerCamera.ressourceSelonSexe(  R.string.partie_en_cours_joueur_actif_m, R.string.partie_en_cours_joueur_actif_f  ) );
                    logProchainJoueur = String.format( logProchainJoueur, joueurSurLequelCentrerCamera.getNom() );
                    resultatStepJeuPartieChargee.infosALogguer.add( logProchainJoueur );
                }
                else
                {
                    resultatStepJeuReprisePartie.nouveauJoueurEnInteraction.setTarget( joueurSurLequelCentrerCamera );

                    //Et on s'assure que la caméra est bien centrée sur ce joueur
                    resultatStepJeuReprisePartie.centrerCameraSurSticky = joueurSurLequelCentrerCamera.getPositionSurPlateau();
                }


                if( resultatStepJeuReprisePartie.infosALogguer == null )
                {
                    resultatStepJeuReprisePartie.infosALogguer = new ArrayList<>();
                }

                ArrayList<String> logs = new ArrayList<>();
                logs.add( moteurGraphique.getResources().getString( R.string.chargement_partie_reprise_1 ) );
                logs.add(   logRepriseDetailsJoueur  );
                //On ne veut pas écraser les précédents logs. Donc on ajoute à 0
                resultatStepJeuReprisePartie.infosALogguer.addAll( 0, logs );
                // The resume step goes at the head of the list, ahead of the synced results.
                listeResultatsAAppliquer.add( 0, resultatStepJeuReprisePartie );
            }
        }
        //Si la partie est terminée, il faut rassembler les commentaires de fin de partie
        else
        {
            ResultatStepJeu resultatDernierStepJeu = new ResultatStepJeu();

            List<String> commentairesFinDePartie = new ArrayList<>();

            ajouterCommentairesFinDePartie( commentairesFinDePartie );

            resultatDernierStepJeu.infosALogguer = new ArrayList<>();
            resultatDernierStepJeu.infosALogguer.addAll( commentairesFinDePartie   );

            // When the game is over, the end-of-game comments are appended as the last step.
            listeResultatsAAppliquer.add(   resultatDernierStepJeu  );
        }

        //Log Firebase
        FirebaseCrashlytics.getInstance().setCustomKey("stickyPartieId", Calendar.getInstance().getTimeInMillis() + " - " + stickyPartieCourante.id);
        FirebaseCrashlytics.getInstance().setCustomKey("chargerPartie_End", Calendar.getInstance().getTimeInMillis() + " - " + firebaseEnd_ChargerPartieId++);

        // Pushes for a new active player are allowed again once loading has finished.
        pushNotificationNouveauJoueurActifAutorisee = true;

        return  listeResultatsAAppliquer;
    }

    /**
     * These counters are static, so they are shared by every engine. A start value ahead of the
     * end value shows a call that did not reach its end.
     */
    private static int firebaseStart_ChargerPartieId = 0;
    private static int firebaseEnd_ChargerPartieId = 0;

    @Override
    public boolean debutDePartieEnLigne( String nomPartie, String partieOnlineId, int toursParPartie, int versionMoteur
            , String premierTourRepopObjets
            , JSONObject infosDebutDePartie
            , int nbLignes
            , String detailsCases
            , String idsObjetsDeDepart
            , boolean publierFinDePartie
            , Map<String, Integer> detailsPtsDeClassement
            , Map<String, Integer> detailsPOsGagnees
            , int indexJoueurActifDistant
            , int versionForceReset )
    {
        boolean debutPartieOk = true;

        // Saved data is reset before a new game is built.
        DonneesASauvegarder.getInstance().reset();

        //On signale si la partie existe déjà en base locale
        Query<StickyPartie> stickyPartieQuery = StickyPartie.getBox().query( StickyPartie_.onlineId.equal( partieOnlineId ) ).build();
        long[] ids = stickyPartieQuery.findIds();
        // A local game with the same onlineId is only logged. A new StickyPartie is still created
        // and saved.
        if(ids.length > 0)
        {
            StickyApp.logLocalEtFirebase( LOG_TAG, "StickyMoteur - ", "debutDePartieEnLigne() pour partie " + partieOnlineId + " alors qu'elle existe déjà en base locale. Stack :" );
            StackTraceElement[] stakTrace = Thread.currentThread().getStackTrace();
            for( StackTraceElement stackTraceElement : stakTrace )
            {
                StickyApp.logLocalEtFirebase( LOG_TAG, "StickyMoteur - ", stackTraceElement.toString() );
            }

            FirebaseCrashlytics.getInstance().recordException( new Throwable( "debutDePartieEnLigne() pour partie " + partieOnlineId + " alors qu'elle existe déjà en base locale. Cf log Firebase" ) );
        }

        stickyPartieCourante = new StickyPartie(   nomPartie, toursParPartie, nbLignes, versionMoteur, publierFinDePartie, versionForceReset, detailsPtsDeClassement, detailsPOsGagnees   );
        stickyPartieCourante.setOnlineId( partieOnlineId );

        ParametrageDes parametrageDes = new ParametrageDes();
        stickyPartieCourante.setParametrageDes(  parametrageDes  );

        //Tours de réapparition des objets, séparés par des virgules
        if( premierTourRepopObjets.isEmpty() == false  )
        {
            // Entries are trimmed, so "3, 7" gives turns 3 and 7. Each entry must parse as a long.
            if( premierTourRepopObjets.contains( "," ) )
            {
                String[] toursRepop = premierTourRepopObjets.split( "," );
                for( String tour : toursRepop )
                {
                    tour = tour.trim();
                    stickyPartieCourante.ajouterTourRepopObjet(  Long.parseLong( tour )  );
                }
            }
            else
            {
                String tourRepop = premierTourRepopObjets.trim();
                stickyPartieCourante.ajouterTourRepopObjet(  Long.parseLong( tourRepop )  );
            }
        }

        //Objets de départ, ids séparés par des virgules
        List<Objet.TypeObjet> objetsDeDepart = new ArrayList<>();
        if( idsObjetsDeDepart.isEmpty() == false  )
        {
            // Unlike the repop turns, these ids are not trimmed, so they must not contain spaces.
            if( idsObjetsDeDepart.contains( "," ) )
            {
                String[] objets = idsObjetsDeDepart.split( "," );
                for( String idObjet : objets )
                {
                    objetsDeDepart.add(  Objet.TypeObjet.fromId( Integer.valueOf( idObjet ).intValue() )  );
                }
            }
            else
            {
                objetsDeDepart.add(  Objet.TypeObjet.fromId( Integer.valueOf( idsObjetsDeDepart ).intValue() )  );
            }
        }

        // Saved before the players are created so that getId() gives them a real game id.
        StickyPartie.getBox().put( stickyPartieCourante );
        // The remote interaction counter is stored both under the online id and on the game.
        StickyPartie.putIdJoueurEnInteractionDistant( partieOnlineId, indexJoueurActifDistant );
        stickyPartieCourante.setCptJoueurEnInteractionDistant( indexJoueurActifDistant );

        //Ajout des premiers personnages
        long timestamp = Calendar.getInstance().getTimeInMillis();
        int indexStartPos = 0;
        boolean partieEnEquipe = false;

        Iterator<String> it = infosDebutDePartie.keys();

        while( it.hasNext() )
        {
            String idJoueur = it.next();
            String onlineId = idJoueur;

            //Un id contenant # : l'onlineId est la partie qui précède le #, et la partie est en un contre un
            if( idJoueur.contains( "#" ) )
            {
                onlineId = idJoueur.substring( 0, idJoueur.indexOf( "#"  ) );
                stickyPartieCourante.setPartieEnUnContreUn();
            }

            try
            {
                JSONObject infos = infosDebutDePartie.getJSONObject( idJoueur );
                String nom = infos.getString( "nom" );
                int sexe = infos.getInt( "sexe" );
                int positionDepart = infos.getInt( "posDepart" );
                // "perso" is read as a string and then parsed as an int.
                int idPersonnage = Integer.valueOf( infos.getString( "perso" ) );
                int idEquipe = infos.getInt( "idEq" );
                JSONArray tabReglesSpes = null;
                if( infos.has( "reglesSpe" ) )
                {
                    tabReglesSpes = infos.getJSONArray( "reglesSpe" );
                }
                JSONArray tabParchemins = null;
                if( infos.has( "parchemins" ) )
                {
                    tabParchemins = infos.getJSONArray( "parchemins" );
                }

                //Initialisation du Joueur
                Joueur.Sexe sexeJoueur;
                switch (UserUtil.PropertySexeValue.getPropertySexeValue(sexe))
                {
                    case Feminin:
                        sexeJoueur = Joueur.Sexe.Feminin;
                        break;
                    case Masculin:
                        sexeJoueur = Joueur.Sexe.Masculin;
                        break;
                    default:
                        sexeJoueur = Joueur.Sexe.Unknown;
                        break;
                }
                Joueur joueur = new Joueur
                        (   nom
                        ,sexeJoueur
                        ,PersonnageInformations.RacePersonnage.getFromId(idPersonnage),
                        versionMoteur );

                joueur.setOnlineId(  onlineId  );

                joueur.setStickyPartieId( stickyPartieCourante.getId() );

                joueur.setTimestampCreation(  timestamp  );

                // The starting order follows the key order of infosDebutDePartie. indexStartPos
                // only grows after a player is handled without error.
                joueur.setPositionPremierTourDeJeu(   indexStartPos   );

                //Equipes
                if( idEquipe != -1 )
                {
                    partieEnEquipe = true;
                    joueur.setEquipe(  idEquipe  );
                }

                //Règles spéciales
                if( tabReglesSpes != null  )
                {
                    Integer idRegleSpe;
                    for( int index = 0; index < tabReglesSpes.length() ; index++    )
                    {
                        // Special rule entries must be JSON numbers.
                        idRegleSpe = ((Number)tabReglesSpes.get( index  )).intValue();
                        joueur.ajouterRegleSpeciale( idRegleSpe    );
                    }
                }

                //Parchemins
                if( tabParchemins != null  )
                {
                    Integer idParchemin;
                    for( int index = 0; index < tabParchemins.length() ; index++    )
                    {
                        idParchemin = ((Number)tabParchemins.get( index  )).intValue();
                        // This break only leaves the scroll loop. The player is still given its
                        // objects and added, and the other players are still processed, but the
                        // method will return false.
                        if( joueur.ajouterParchemin( idParchemin    ) == false  )
                        {
                            debutPartieOk = false;
                            break;
                        }
                    }
                }

                //Objets de départ
                if( objetsDeDepart.isEmpty() == false  )
                {
                    for( Objet.TypeObjet typeObjet : objetsDeDepart )
                    {
                        // Each player gets its own new Objet for every starting type.
                        Objet objet = new Objet(  typeObjet, joueur  );

                        joueur.ajouterObjet(  objet  );
                    }
                }

                try
                {
                    // The player is added to the game before its board position is set and it is
                    // saved.
                    ajouterJoueur(  joueur  );

                    joueur.setPositionSurPlateau(   new SPoint( positionDepart, 0 )   );

                    Joueur.getBox().put( joueur );

                    StickyApp.log(   LOG_TAG, "MultiThread - ", "Joueur " + joueur.getNom() + " id " + joueur.getId(), false );
                }
                catch ( PartieADemarreeException e )
                {
                    debutPartieOk = false;
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // Leaving the player loop here means the remaining players are not created.
                    // The game, its cases and its dice settings are still set up and saved below.
                    break;
                }
            }
            catch ( JSONException e )
            {
                debutPartieOk = false;
                FirebaseCrashlytics.getInstance().recordException(e);
                break;
            }

            indexStartPos++;
        }//Fin boucle qui parcourt les joueurs

        if( partieEnEquipe )   {   stickyPartieCourante.setPartieEnEquipe(true);   }

        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(  RaisonAttenteRetourMoteurGraphique.PasEnAttente    );

        // This is built after the player loop so it uses the final player count.
        sequencementSteps = new SequencementSteps(  stickyPartieCourante.getNbToursDeJeu(), stickyPartieCourante.getNbJoueurs()  );

        // The reset runs before the cases are read, so obstacles and gift cases are added after
        // it.
        reinitialiserPourNouvellePartie( false, null, null, null, -1 );

        //Cases séparées par #, chacune au format <id>-<x>,<y>
        String[] detailsCasesTab = detailsCases.split( "#" );

        for( String uneCase : detailsCasesTab )
        {
            // Entries are split on '-', so an id must not contain '-' and neither coordinate can
            // be negative. For example "M2-3,5" gives id "M2", x = 3, y = 5. detailsCases must
            // hold at least one entry, and each entry needs both parts.
            String[] detailsTab = uneCase.split( "-" );
            String idObjSurCase = detailsTab[ 0 ];
            String coordonneesCase = detailsTab[ 1 ];

            String[] coordonneesTab = coordonneesCase.split( "," );

            int x = Integer.parseInt( coordonneesTab[ 0 ] );
            int y = Integer.parseInt( coordonneesTab[ 1 ] );

            int indexSprite = 0;
            CaseCadeau.TypeCadeau typeCadeauACreer = null;

            //L'index du sprite est le premier chiffre de l'identifiant de la case
            if( versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V4.getId() && idObjSurCase.length() > 1 )
            {
                for (int i = 0; i < idObjSurCase.length(); i++)
                {
                    char c = idObjSurCase.charAt(i);
                    if (Character.isDigit(c))
                    {
                        indexSprite =  Character.getNumericValue(c) ;
                        break;
                    }
                }
            }

            // An id starting with "C" must have a second character. A digit there makes a chest
            // (Coffre). B, P and T give Bouclier, Piece and Trefle. Any other letter leaves the
            // type null.
            if( idObjSurCase.startsWith( "C" ) )
            {

                char secondChar = idObjSurCase.charAt( 1 );
                if( !Character.isDigit( secondChar ) )
                {
                    if( secondChar == 'B' ) typeCadeauACreer = CaseCadeau.TypeCadeau.Bouclier;
                    else if( secondChar == 'P' )
                        typeCadeauACreer = CaseCadeau.TypeCadeau.Piece;
                    else if( secondChar == 'T' )
                        typeCadeauACreer = CaseCadeau.TypeCadeau.Trefle;
                }
                else
                   typeCadeauACreer = CaseCadeau.TypeCadeau.Coffre;

                stickyPartieCourante.ajouterCaseCadeau(   new CaseCadeau(  new SPoint( x, y ), typeCadeauACreer, indexSprite  )  );
            }
            else if( idObjSurCase.startsWith( "M" ) )
            {
                gestionnaireObstacles.ajouterObstacle(  new SPoint( x, y ), TypeObstacle.NomObstacle.Mur, indexSprite );
            }
            else if( idObjSurCase.startsWith( "T" ) )
            {
                gestionnaireObstacles.ajouterObstacle(  new SPoint( x, y ), TypeObstacle.NomObstacle.Trou, indexSprite );
            }
            else if( idObjSurCase.startsWith( "R" ) )
            {
                gestionnaireObstacles.ajouterObstacle(  new SPoint( x, y ), TypeObstacle.NomObstacle.Raccourci, indexSprite );
            }
            else if( idObjSurCase.startsWith( "O" ) )
            {
                gestionnaireObstacles.ajouterObstacle(  new SPoint( x, y ), TypeObstacle.NomObstacle.Rocher, indexSprite );
            }
            else if( idObjSurCase.startsWith("VB") ) {   gestionnaireObstacles.ajouterObstacle(  new SPoint( x, y ), TypeObstacle.NomObstacle.VerglasBas, indexSprite   );   }
            else if( idObjSurCase.startsWith( "VH" ) ) {   gestionnaireObstacles.ajouterObstacle(  new SPoint( x, y ), TypeObstacle.NomObstacle.VerglasHaut, indexSprite   );   }
            else if( idObjSurCase.startsWith( "VG" ) ) {   gestionnaireObstacles.ajouterObstacle(  new SPoint( x, y ), TypeObstacle.NomObstacle.VerglasGauche, indexSprite   );   }
            else if( idObjSurCase.startsWith( "VD" ) ) {   gestionnaireObstacles.ajouterObstacle(  new SPoint( x, y ), TypeObstacle.NomObstacle.VerglasDroite, indexSprite   );   }
        }

        // Saved a second time so the gift cases and team flag are stored.
        StickyPartie.getBox().put( stickyPartieCourante );

        // The dice settings are linked only once the game has its id.
        parametrageDes.setStickyPartie(stickyPartieCourante.getId());
        ParametrageDes.getBox().put(parametrageDes);

        //Log Firebase
        FirebaseCrashlytics.getInstance().setCustomKey("stickyOnlinePartieId", Calendar.getInstance().getTimeInMillis() + " - " + stickyPartieCourante.id);
        FirebaseCrashlytics.getInstance().setCustomKey("debutDeOnlinePartie_End", Calendar.getInstance().getTimeInMillis() + " - " + firebaseEnd_DebutDePartieId++);

        return debutPartieOk;
    }
    /**
     * The start counter is incremented in synchroniserDebutDePartie, while the end counter is
     * incremented in debutDePartieEnLigne.
     */
    private static int firebaseStart_DebutDePartieId = 0;
    private static int firebaseEnd_DebutDePartieId = 0;

    @Override
    public ResultatsStepJeuSynchroPartie synchroniserDebutDePartie(boolean pChargemementEnBackground)
    {
        //Log Firebase
        FirebaseCrashlytics.getInstance().setCustomKey("debutDeOnlinePartie_Start", Calendar.getInstance().getTimeInMillis() + " - " + firebaseStart_DebutDePartieId++);
        FirebaseCrashlytics.getInstance().setCustomKey("chargerEnBackground", Calendar.getInstance().getTimeInMillis() + " - " + pChargemementEnBackground);

        //Pas de push de nouveau joueur actif pendant la synchronisation
        pushNotificationNouveauJoueurActifAutorisee = false;

        ResultatsStepJeuSynchroPartie listeResultatStepJeuDemarragePartie;

        listeResultatStepJeuDemarragePartie = synchroniserPartieEnLigne( pChargemementEnBackground );

        pushNotificationNouveauJoueurActifAutorisee = true;

        return listeResultatStepJeuDemarragePartie;
    }

    @Override
    public String getNomPartie()
    {
        return stickyPartieCourante.getNomPartie();
    }
}
