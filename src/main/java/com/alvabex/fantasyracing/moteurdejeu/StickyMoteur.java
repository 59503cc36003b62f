/*
 * Runs the rules of one Sticky race on its own looper thread. It creates a game either offline,
 * with a random board and six generated players, or from server start data (a JSON of players and
 * a string of special squares), and it reloads saved games. It then answers each graphics-engine
 * event (dice, square or path choice, action choice, end of a move or animation) by building the
 * next ResultatStepJeu. Game state lives in the StickyPartie entity and is queued for saving
 * through DonneesASauvegarder. setNouveauJoueurEnInteraction counts player changes and, online,
 * starts a push notification whose outcome returns by local broadcast. A game must be created or
 * loaded before any other call.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.cloudcode.interfaces.ServicePublicationNotificationJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatsStepJeuSynchroPartie;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurDeJeuMoteurGraphiqueMsgs;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireCombat;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireFinDeDeplacement;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObtentionObjets;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireResultatLancerDes;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireResultatSelectionCase;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireUtilisationObjet;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.UserUtil;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.moteurdejeu.exceptions.PartieADemarreeException;
import io.objectbox.query.Query;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.SharedPreferences;
import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;
import com.alvabex.fantasyracing.BuildConfig;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant_;
import com.parse.ParseUser;
import io.objectbox.query.QueryBuilder;
import java.util.Collections;
import java.util.Random;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SousScoreJoueur;
import android.widget.Toast;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.broadcast.BroadcastMsgInfos;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpecialesUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurdejeu.utils.UtilitaireMouvements;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.utils.PhaseActionUtilitaire;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.IndicationsChocOuRaccourci;
import java.util.Arrays;
import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurRetournerLeDe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;
import io.objectbox.converter.PropertyConverter;

/**
 * Game engine for online games. It builds a game from server data, then loads and synchronises it
 * for display.
 *
 * Gere les différentes étapes lors d'une partie.
 *
 * Moteur principal de l'application.
 * Sait interpreter les retours du moteur graphique et prepare les resultatSteps a retourner au moteur graphique
 *
 * Classe gérant les règles de jeu des parties Sticky.
 * Doit fournir des méthodes pour effectuer les étapes de jeu et répondre de façon appropriée à l'interaction de l'utilisateur avec le moteur graphique.
 */
public class StickyMoteur extends MoteurDeJeu
{
    private static final String LOG_TAG = StickyMoteur.class.getSimpleName();
    public static final int NB_TOURS_DECLENCHANT_FIN_DE_PARTIE_EQUIPE = 2;
    /**
     * Counters appended to Crashlytics custom keys. Each start key and its matching end key carry
     * increasing values, so a report shows whether a game start or load reached its end. They are
     * static, so they keep counting across every engine created in the process.
     */
    private static int firebaseStart_DebutDePartieId = 0,
        firebaseEnd_DebutDePartieId = 0;
    private static int firebaseStart_ChargerPartieId = 0,
        firebaseEnd_ChargerPartieId = 0;
    /**
     * Same start/end pairing for step computation. These three, unlike the counters above, are
     * package-private rather than private.
     */
    static int firebaseStart_JouerStepId = 0,
        firebaseEnd_JouerStepId = 0,
        firebase_SvgDonnees_EndJouerStepId = 0;
    /**
     * Cycled through 1..10 by getFirebase_resultatStepJeu_idkey. That method increments it first
     * and wraps it back to 1 once it passes 10.
     */
    static int firebase_resultatStepJeu_idkey = 0;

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

        /**
         * Persisted value of each wait state, written and read by AttenteRetourServeurConverter.
         * It must stay unique and unchanged, because a stored number with no matching constant
         * makes the converter throw.
         */
        int id;

        AttenteRetourServeur(int pId)
        {
            id = pId;
        }

    }

    private static final int FIREBASE_RESULTAT_STEP_JEU_MAXID = 10;

    /**
     * The game being played. Almost every method reads it, so debutDePartieLocale,
     * debutDePartieEnLigne or initChargementPartie must set it before anything else runs; until
     * then these calls throw NullPointerException.
     */
    StickyPartie stickyPartieCourante;
    /**
     * Gates the notification sent by setNouveauJoueurEnInteraction when the player in interaction
     * changes. It is switched off while a game is loaded or synchronised and switched back on once
     * chargerPartieEnLigne or synchroniserDebutDePartie has its results.
     */
    private boolean pushNotificationNouveauJoueurActifAutorisee;

    /**
     * Built in onLooperPrepared, so getHandler returns null until this thread's looper is running.
     */
    private StickyMoteurHandler mHandler;
    private MoteurGraphique moteurGraphique;

    // Variables contextualisées pour chaque step_de_jeu
    SequencementSteps sequencementSteps;
    /**
     * The latest answers handed over by the graphics engine through the setResultat... methods,
     * each stored as a copy of what the caller passed.
     */
    Map<TypeDes, List<ResultatDe>> resultatsDes;
    CaseSelectionnableInformations caseSelectionnee;
    List<CaseSelectionnableInformations> listeCasesSelectionnees;
    List<SPoint> cheminSelectionne;
    ResultatsStepJeuSynchroPartie resultatsStepJeuSynchroPartie;
    ResultatStepJeu resultatStepJeuCalcule;
    /**
     * Last step result saved with a loaded game, fetched by reinitialiserPourNouvellePartie. When
     * a new-active-player post was pending, chargerPartieEnLigne replaces its log with a single
     * line naming the next player.
     */
    ResultatStepJeu resultatStepJeuPartieChargee = null;
    /**
     * Builds the contextual information panels for squares, obstacles, players and teams. It is
     * rebuilt per game, with the same obstacle manager as the rules.
     */
    InfosContextuellesUtils infosContextuellesUtils;

    /**
     * Rule managers rebuilt together for every new or loaded game. Several of them are handed one
     * another at construction, so they share one obstacle manager and one object-usage manager.
     */
    GestionnaireObstacles gestionnaireObstacles;
    /**
     * Save queue shared with the rest of the app, taken from its singleton. Methods below add the
     * game and each changed player to it rather than writing to ObjectBox directly.
     */
    DonneesASauvegarder donneesASauvegarder;
    boolean partieInterrompueParUtilisateur;
    CalculateurStepDeJeu calculateurStepDeJeu;
    GestionnaireCombat gestionnaireCombat;
    GestionnaireObtentionObjets gestionnaireObtentionObjets;
    GestionnaireUtilisationObjet gestionnaireUtilisationObjet;
    GestionnaireResultatLancerDes gestionnaireResultatLancerDes;
    GestionnaireResultatSelectionCase gestionnaireResultatSelectionCase;
    GestionnaireFinDeDeplacement gestionnaireFinDeDeplacement;

    // Gestion EtatJeu
    boolean enAttenteResultatInteraction = false;

    /**
     * Null until onLooperPrepared has run, so messages can only be posted to the engine after its
     * thread has started.
     */
    @Override
    public Handler getHandler()
    {
        return mHandler;
    }

    /**
     * Runs on this engine's thread once its looper exists. That is the earliest point at which a
     * Handler bound to the looper can be created.
     */
    @Override
    protected void onLooperPrepared()
    {
        initHandler();
    }

    @Override
    public ResultatsStepJeuSynchroPartie getResultatsStepJeuSynchroPartie()
    {
        return resultatsStepJeuSynchroPartie;
    }

    @Override
    public ResultatStepJeu getResultatStepJeuCalcule()
    {
        return resultatStepJeuCalcule;
    }

    /**
     * Copies the map and each list of results. Later changes by the graphics engine to its own
     * collections do not reach the engine; the ResultatDe objects themselves are shared, as
     * ArrayList copies are shallow.
     */
    @Override
    public void setResultatDes(Map<TypeDes, List<ResultatDe>> resultats)
    {
        this.resultatsDes = new HashMap<>();
        for( TypeDes typeDes : resultats.keySet())
        {
            List<ResultatDe> listeResultat = new ArrayList<>(resultats.get(typeDes));
            this.resultatsDes.put(typeDes,listeResultat);
        }
    }

    /**
     * Keeps an instance built by the CaseSelectionnableInformations copy constructor rather than
     * the caller's object.
     */
    @Override
    public void setResultatSelectionCase(CaseSelectionnableInformations caseSelectionnee)
    {
        this.caseSelectionnee = new CaseSelectionnableInformations(caseSelectionnee);
    }

    /**
     * A new ArrayList holding the same selected squares, so later changes to the caller's list do
     * not show here.
     */
    @Override
    public void setResultatSelectionCases(List<CaseSelectionnableInformations> listeCasesSelectionnees)
    {
        this.listeCasesSelectionnees = new ArrayList<>(listeCasesSelectionnees);
    }

    /**
     * Shallow copy of the chosen path. The SPoint objects are shared with the caller.
     */
    @Override
    public void setResultatSelectionChemin(List<SPoint> cheminSelectionne)
    {
        this.cheminSelectionne = new ArrayList<>(cheminSelectionne);
    }

    /**
     * Only wires fields; no game exists yet. The thread is named from the class simple name plus
     * "Thread", step computation is delegated to a CalculateurStepDeJeu bound to this engine, and
     * uncaught exceptions on this thread go to StickyMoteurExceptionHandler with the graphics
     * engine. The notification-result receiver is registered at once, before the thread runs.
     */
    StickyMoteur(MoteurGraphique plateauDeJeu)
    {
        super( (StickyMoteur.class.getSimpleName()) + "Thread");
        moteurGraphique = plateauDeJeu;
        donneesASauvegarder = DonneesASauvegarder.getInstance();
        partieInterrompueParUtilisateur = false;
        calculateurStepDeJeu = new CalculateurStepDeJeu( this);
        setUncaughtExceptionHandler(new StickyMoteurExceptionHandler(plateauDeJeu, MoteurGraphique.firebaseUncaughtExceptionHandler));

        abonnerBroadcastReceiver();
    }

    /**
     * The handler receives this engine and the graphics engine, so messages it handles can reach
     * both.
     */
    private void initHandler()
    {
        mHandler = new StickyMoteurHandler(getLooper(), this, moteurGraphique);
    }

    /**
     * The error is posted as a message to the graphics engine's handler, so it is handled on that
     * engine's thread and not on this one.
     */
    private void envoyerMsgErreurReseauMoteurGraphique()
    {
        Message msgAEnvoyer = moteurGraphique.getHandler().obtainMessage();
        msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.ErreurConnexionReseau.getMsgId();
        moteurGraphique.getHandler().sendMessage(msgAEnvoyer);
    }

    /**
     * Receives the outcome of the notification service started by setNouveauJoueurEnInteraction.
     * On success the game leaves the PostNouveauJoueurActif wait. On failure the graphics engine
     * is told about a network error and the wait stays as it was.
     */
    private BroadcastReceiver publicationNotifJoueurBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing extra reads as false, so it counts as a failed publication.
            boolean bPublicationNotificationReussie = intent.getBooleanExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT_EXTRA_PUBLICATION, false);
            if( bPublicationNotificationReussie)
            {
                stickyPartieCourante.setAttenteServeurCourante(AttenteRetourServeur.PasEnAttente);
            }
            else
            {
                // Signaler l'erreur réseau au moteur graphique
                envoyerMsgErreurReseauMoteurGraphique();
            }
        }
    };

    /**
     * Registered through LocalBroadcastManager with the graphics engine as context. Only in-app
     * broadcasts carrying the service's result action reach the receiver.
     */
    void abonnerBroadcastReceiver()
    {
        // Abonnement au résultat de l'envoi de la notification push au joueur suivant :
        LocalBroadcastManager.getInstance(moteurGraphique).registerReceiver(publicationNotifJoueurBroadcastReceiver,
                                                            new IntentFilter(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT));
    }

    /**
     * Throws NullPointerException when no game has been set yet.
     */
    @Override
    public long getStickyPartieId()
    {
        return stickyPartieCourante.getId();
    }

    /**
     * A game counts as started once its turn number is above zero. From then on ajouterJoueur
     * refuses new players.
     */
    @Override
    public boolean partieADemarre()
    {
        return stickyPartieCourante.getNumeroTourCourant() > 0;
    }

    @Override
    public boolean partieEstTerminee()
    {
        return stickyPartieCourante.isPartieEsTerminee();
    }

    /**
     * Positionne partieInterrompueParUtilisateur à true (qui signifie partie VOLONTAIREMENT interrompue par l'utilisateur)
     */
    @Override
    void setPartieInterrompueParUtilisateur()
    {
        partieInterrompueParUtilisateur = true;
    }

    /**
     * Resets the per-game flags and builds every manager for the current game. It must run after
     * stickyPartieCourante is set. Order matters: obstacles come first, then combat and object
     * gain, then object use, which takes the obstacle manager. Dice results and square selection
     * take the object-use manager, and end of movement takes the object-gain manager. The last
     * four parameters restore an object use left in progress; new games pass null, null, null and
     * -1.
     */
    private void reinitialiserPourNouvellePartie( boolean partieChargee, Joueur joueurActif, Objet.TypeObjet objetEnCoursDUtilisation, List<SPoint> cheminObjetEnCoursDUtilisation, int porteeObjetEnCoursDUtilisation)
    {
        enAttenteResultatInteraction = false;
        partieInterrompueParUtilisateur = false;

        // Initialiser les gestionnaires :
        gestionnaireObstacles = new GestionnaireObstacles(this, stickyPartieCourante);
        gestionnaireCombat = new GestionnaireCombat( this, stickyPartieCourante);
        gestionnaireObtentionObjets = new GestionnaireObtentionObjets( (moteurGraphique), (this));
        // The object-use manager captures the game's current player list here, so players must
        // already be added when a new game calls this.
        gestionnaireUtilisationObjet = new GestionnaireUtilisationObjet( (moteurGraphique),
                                                                        (stickyPartieCourante.getListeJoueurs()),
                                                                        (this),
                                                                        gestionnaireObstacles,
                                                                        objetEnCoursDUtilisation,
                                                                        cheminObjetEnCoursDUtilisation,
                                                                        porteeObjetEnCoursDUtilisation,
                                                                        joueurActif);
        gestionnaireResultatLancerDes = new GestionnaireResultatLancerDes( (this),
                                                                            gestionnaireUtilisationObjet,
                                                                            gestionnaireCombat,
                                                                            gestionnaireObtentionObjets,
                                                                            gestionnaireObstacles);
        gestionnaireResultatSelectionCase = new GestionnaireResultatSelectionCase( (this), gestionnaireUtilisationObjet);
        gestionnaireFinDeDeplacement = new GestionnaireFinDeDeplacement( (this), gestionnaireObtentionObjets);
        infosContextuellesUtils = new InfosContextuellesUtils( (this),
                (stickyPartieCourante),
                gestionnaireObstacles);

        // For a loaded game, the last step result saved with it is kept for chargerPartieEnLigne.
        // A Crashlytics key records it with the wait reason, using "null" when nothing was saved.
        if( partieChargee == true)
        {
            // Récupérer le dernier résultat de step de jeu sauvegardé pour la partie chargée
            resultatStepJeuPartieChargee = stickyPartieCourante.getSvgDernierResultatStepJeuCalcule();

            String afficherExtra = "null";
            if( resultatStepJeuPartieChargee != null)
            {
                afficherExtra = resultatStepJeuPartieChargee.toString();
            }
            FirebaseCrashlytics.getInstance().setCustomKey("chgt partie : resultatSetpJeu",
                    Calendar.getInstance().getTimeInMillis() + " - raisonAttMG : " + stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique()
                                                                + " - " + afficherExtra);
        }
    }

    /**
     * Prépare le résultat de step de jeu permettant de reprendre l'affichage de la partie courante
     * @param idPartie
     *          identifiant de la partie
     * @return le résultat de step de jeu centrant la caméra sur le joueur à mettre en avant, ou null s'il n'y a aucun joueur
     * sur lequel centrer la caméra
     */
    @Override
    public ResultatStepJeu chargerPartieLocale(long idPartie)
    {
        // Start and end keys carry increasing counters, so a crash report shows whether the local
        // reload reached its end.
        FirebaseCrashlytics.getInstance().setCustomKey("chargerPartie_Start",
                Calendar.getInstance().getTimeInMillis() + " - " + firebaseStart_ChargerPartieId++);

        // Identifier le joueur actif et le focaliser au centre de la caméra. MAIS si un autre Joueur (non actif) est en mode "RESOUDRE ACTION" alors il faut lui
        // donner le focus et le placer tout en haut des éléments à afficher.
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        // Read without clearing, so the resolving player is still set for the steps that follow
        // the reload.
        Joueur joueurEnCoursDeResolutionDAction = getAndNotResetJoueurEnCoursDeResolutionDAction();
        Joueur joueurEnDeplacement = stickyPartieCourante.recupererJoueurEnDeplacement();
        ResultatStepJeu resultatStepJeuReprisePartie = null;

        // Ordre de priorité des joueurs sur lesquels centrer l'affichage lors de la reprise de partie :
        //      -   joueur en résolution d'action
        //      -   joueur en déplacement
        //      -   joueur actif
        Joueur joueurSurLequelCentrerCamera = null;
        String logRepriseDetailsJoueur = null;

        // Camera priority: a non-active player resolving an action wins, then a non-active moving
        // player, then the active one. When the resolving or moving player is the active one, the
        // third branch handles it. Example: active A with B resolving a shock gives the camera to
        // B, and the message names A and B.
        if( joueurEnCoursDeResolutionDAction != null &&
                joueurEnCoursDeResolutionDAction != joueurActif )
        {
            // Un joueur est en cours de résolution d'action et il n'est pas le joueur actif
            joueurSurLequelCentrerCamera = joueurEnCoursDeResolutionDAction;
            logRepriseDetailsJoueur = String.format(moteurGraphique.getResources().getString(R.string.chargement_partie_reprise_2_joueur_non_actif_en_action),
                    joueurActif.getNom(),
                    joueurEnCoursDeResolutionDAction.getNom() );
        }
        else
        if( joueurEnDeplacement != null &&
                joueurEnDeplacement != joueurActif )
        {
            // Un joueur est en cours de déplacement et il n'est pas le joueur actif
            joueurSurLequelCentrerCamera = joueurEnDeplacement;
            logRepriseDetailsJoueur = String.format(moteurGraphique.getResources().getString(R.string.chargement_partie_reprise_2_joueur_non_actif_en_deplacement),
                    joueurActif.getNom(),
                    joueurEnDeplacement.getNom() );
        }
        else
        if( joueurActif != null )
        {
            // Sinon on centre sur le joueur actif
            joueurSurLequelCentrerCamera = joueurActif;
            logRepriseDetailsJoueur = String.format(moteurGraphique.getResources().getString(R.string.chargement_partie_reprise_2),
                    joueurSurLequelCentrerCamera.getNom() );
        }

        // With no player to focus, nothing is built and the method returns null.
        if( joueurSurLequelCentrerCamera != null)
        {
            // The resume step names the focused player as the one in interaction and centres the
            // camera on their square, without going through setNouveauJoueurEnInteraction, so no
            // counter changes here.
            resultatStepJeuReprisePartie = new ResultatStepJeu();
            resultatStepJeuReprisePartie.nouveauJoueurEnInteraction.setTarget(joueurSurLequelCentrerCamera);
            resultatStepJeuReprisePartie.centrerCameraSurSticky = joueurSurLequelCentrerCamera.getPositionSurPlateau();

            // The log list is created if absent, then the two resume lines are inserted in front
            // of anything already there.
            if( resultatStepJeuReprisePartie.infosALogguer == null)
            {
                resultatStepJeuReprisePartie.infosALogguer = new ArrayList<String>();
            }
            ArrayList<String> logs = new ArrayList<>();
            logs.add( moteurGraphique.getResources().getString(R.string.chargement_partie_reprise_1));
            logs.add(logRepriseDetailsJoueur);
            resultatStepJeuReprisePartie.infosALogguer.addAll( 0, logs);
        }

        // The local game id is written to Crashlytics with a timestamp, so a later report shows
        // which game was loaded.
        FirebaseCrashlytics.getInstance().setCustomKey("stickyPartieId",
                Calendar.getInstance().getTimeInMillis() + " - " + stickyPartieCourante.id);

        FirebaseCrashlytics.getInstance().setCustomKey("chargerPartie_End",
                Calendar.getInstance().getTimeInMillis() + " - " + firebaseEnd_ChargerPartieId++);

        return resultatStepJeuReprisePartie;
    }

    @Override
    public void initChargementPartie(long idPartie, boolean finDePartiePubliee, Map<String, Integer> detailsPtsDeClassement
            , Map<String, Integer> detailsPOsGagnees)
    {
        // Empties anything a previous game queued for saving before this one is rebuilt.
        DonneesASauvegarder.getInstance().reset();

        // No new-active-player notification may be sent while the saved game is being rebuilt.
        pushNotificationNouveauJoueurActifAutorisee = false;

        // 1. Charger les données de la partie en paramètres.
        stickyPartieCourante = StickyPartie.getStickyPartie( idPartie);

        // 2. Reconstituer le séquencement des steps de jeu et l'objet en cours d'utilisation de la partie sauvegardée
        sequencementSteps = new SequencementSteps( stickyPartieCourante.getNbToursDeJeu(),
                                                    stickyPartieCourante.getNbJoueurs(),
                                                    stickyPartieCourante.getStepJeuCourant(),
                                                    stickyPartieCourante.getNumeroTourCourant(),
                                                    stickyPartieCourante.getNumeroJoueurCourant());
        // These four values are read before reinitialiserPourNouvellePartie, which hands the
        // object use in progress and the active player to the object-use manager.
        Objet.TypeObjet objetEnCoursDUtilisation = stickyPartieCourante.getObjetEnCoursDUtilisationParJoueur();
        List<SPoint> cheminObjetEnCoursDUtilisation = stickyPartieCourante.getCheminPourObjetEnCoursDUtilisation();
        int porteeObjetEnCOursDUtilisation = stickyPartieCourante.getPorteeMaximaleObjetEnCoursDUtilisation();
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();

        // Brings the stored "end published" flag in line with the caller's value. When they
        // differ, setAndPutFinDePartiePubliee stores the given ranking-point and gold details and
        // saves the game.
        if (stickyPartieCourante.isFinDePartiePubliee() != finDePartiePubliee)
        {
            stickyPartieCourante.setAndPutFinDePartiePubliee( detailsPtsDeClassement, detailsPOsGagnees);
        }

        // 3. Une fois que le sequencement actif est chargé, on peut initialiser tous nos attributs dans un état initial
        // pour son prochain step de jeu.
        reinitialiserPourNouvellePartie( true, joueurActif, objetEnCoursDUtilisation, cheminObjetEnCoursDUtilisation, porteeObjetEnCOursDUtilisation);
    }


    //region Types
    //endregion Types

    //region Attributs

    //endregion Attributs

    //ATTRIBUTS
    //region ATTRIBUTS
    //endregion ATTRIBUTS

    @Override
    public ResultatsStepJeuSynchroPartie chargerPartieEnLigne(long pPartieLocalId, boolean pChargementEnBackground)
    {
        //Log Firebase
        FirebaseCrashlytics.getInstance().setCustomKey("chargerPartie_Start", Calendar.getInstance().getTimeInMillis() + " - " + firebaseStart_ChargerPartieId++);
        // Records whether interactions are replayed in the background, next to the start key
        // above.
        FirebaseCrashlytics.getInstance().setCustomKey("chargerEnBackground", Calendar.getInstance().getTimeInMillis() + " - " + pChargementEnBackground);

        // The active player is read before synchronisation. The resolving and moving players are
        // read after it, from the synchronised state.
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();

        // Replays pending online interactions through SynchronisateurPartieEnLigne. The returned
        // list holds the step results to show, and this method adds a resume step before them or
        // end comments after them.
        ResultatsStepJeuSynchroPartie listeResultatsAAppliquer = synchroniserPartieEnLigne( pChargementEnBackground );

        Joueur joueurEnCoursDeResolutionDAction = getAndNotResetJoueurEnCoursDeResolutionDAction();
        Joueur joueurEnDeplacement = stickyPartieCourante.recupererJoueurEnDeplacement();
        Joueur joueurSurLequelCentrerCamera = null;
        String logRepriseDetailsJoueur = null;
        ResultatStepJeu resultatStepJeuReprisePartie;

        //Si la partie n'est pas terminée, on détermine le joueur sur lequel centrer la caméra
        if( stickyPartieCourante.isPartieEsTerminee() == false  )
        {
            // Each object in a player's own inventory (teammates' excluded by the false flag) is
            // stamped with the owner's getPositionPremierTourDeJeu and saved again before display.
            for( Joueur unJoueur : stickyPartieCourante.getListeJoueurs() )
            {
                for( Objet unObjet : unJoueur.getListeObjets( stickyPartieCourante, false ) )
                {
                    unObjet.setIndexPersonnageProprietaire( unJoueur.getPositionPremierTourDeJeu() );

                    Objet.getBox().put( unObjet );
                }
            }

            // A fresh resume step. It is only inserted into the list when a player to focus is
            // found.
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
                    // An interaction played for the opponent keeps the active player in
                    // interaction while the camera goes to the player being resolved.
                    if( resultatStepJeuReprisePartie.interactionJoueePourAdversaire == false )
                    {
                        resultatStepJeuReprisePartie = setNouveauJoueurEnInteraction(  resultatStepJeuReprisePartie, joueurSurLequelCentrerCamera, null, true );
                    }
                    else
                    {
                        resultatStepJeuReprisePartie = setNouveauJoueurEnInteraction(  resultatStepJeuReprisePartie, getJoueurActif(), joueurSurLequelCentrerCamera, true );
                    }

                    // The loaded-game result's log, when one was saved, is replaced by a single
                    // line naming the next player.
                    if( resultatStepJeuPartieChargee != null )
                    {
                        resultatStepJeuPartieChargee.infosALogguer.clear();
                        String logProchainJoueur = moteurGraphique.getResources().getString( joueurSurLequelCentrerCamera.ressourceSelonSexe(  R.string.partie_en_cours_joueur_actif_m, R.string.partie_en_cours_joueur_actif_f  ) );
                        logProchainJoueur = String.format( logProchainJoueur, joueurSurLequelCentrerCamera.getNom() );
                        resultatStepJeuPartieChargee.infosALogguer.add( logProchainJoueur );
                    }
                }
                else
                {
                    // With no post pending, the player is set as in interaction and the camera
                    // moved to them directly. The interaction counter is not touched.
                    resultatStepJeuReprisePartie.nouveauJoueurEnInteraction.setTarget( joueurSurLequelCentrerCamera );

                    //Et on s'assure que la caméra est bien centrée sur ce joueur
                    resultatStepJeuReprisePartie.centrerCameraSurSticky = joueurSurLequelCentrerCamera.getPositionSurPlateau();
                }


                // Created only if missing, so lines already put on the step by
                // setInformationsInteractionJoueePourAdversaire or the post placeholder are kept
                // after the resume lines.
                if( resultatStepJeuReprisePartie.infosALogguer == null )
                {
                    resultatStepJeuReprisePartie.infosALogguer = new ArrayList<>();
                }

                ArrayList<String> logs = new ArrayList<>();
                logs.add( moteurGraphique.getResources().getString( R.string.chargement_partie_reprise_1 ) );
                logs.add(   logRepriseDetailsJoueur  );
                //On ne veut pas écraser les précédents logs. Donc on ajoute à 0
                resultatStepJeuReprisePartie.infosALogguer.addAll( 0, logs );
                // Inserted at index 0 so the resume step is shown before every synchronised
                // result.
                listeResultatsAAppliquer.add( 0, resultatStepJeuReprisePartie );
            }
        }
        //Si la partie est terminée, il faut rassembler les commentaires de fin de partie
        else
        {
            // For a finished game no player is focused. Only the final ranking comments are added,
            // after the synchronised results.
            ResultatStepJeu resultatDernierStepJeu = new ResultatStepJeu();

            List<String> commentairesFinDePartie = new ArrayList<>();

            ajouterCommentairesFinDePartie( commentairesFinDePartie );

            resultatDernierStepJeu.infosALogguer = new ArrayList<>();
            resultatDernierStepJeu.infosALogguer.addAll( commentairesFinDePartie   );

            listeResultatsAAppliquer.add(   resultatDernierStepJeu  );
        }

        //Log Firebase
        FirebaseCrashlytics.getInstance().setCustomKey("stickyPartieId", Calendar.getInstance().getTimeInMillis() + " - " + stickyPartieCourante.id);
        // Matches the start key written at the top, so a report shows whether the online load
        // reached its end.
        FirebaseCrashlytics.getInstance().setCustomKey("chargerPartie_End", Calendar.getInstance().getTimeInMillis() + " - " + firebaseEnd_ChargerPartieId++);

        // Notifications are switched back on only once the full list is built.
        pushNotificationNouveauJoueurActifAutorisee = true;

        return  listeResultatsAAppliquer;
    }


    /**
     * Creates an online game from the server's start data and stores it locally. It sets the
     * item-reappearance turns, the starting objects, the players from infosDebutDePartie and the
     * board squares from detailsCases. It returns false when a player entry failed, but the game
     * is stored either way.
     */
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
        // Turned false by a refused parchment, an unreadable player entry or a refused player. The
        // game is still created and saved, and the caller gets the flag.
        boolean debutPartieOk = true;

        // Clears the save queue left by any previous game before this one is built.
        DonneesASauvegarder.getInstance().reset();

        //On signale si la partie existe déjà en base locale
        Query<StickyPartie> stickyPartieQuery = StickyPartie.getBox().query( StickyPartie_.onlineId.equal( partieOnlineId ) ).build();
        long[] ids = stickyPartieQuery.findIds();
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

        // The ranking-point and gold maps given here are the published details; the board size is
        // nbLignes rows.
        stickyPartieCourante = new StickyPartie(   nomPartie, toursParPartie, nbLignes, versionMoteur, publierFinDePartie, versionForceReset, detailsPtsDeClassement, detailsPOsGagnees   );
        stickyPartieCourante.setOnlineId( partieOnlineId );

        // The dice settings are attached now and linked to the game's id once the game has been
        // saved.
        ParametrageDes parametrageDes = new ParametrageDes();
        stickyPartieCourante.setParametrageDes(  parametrageDes  );

        //Tours de réapparition des objets, séparés par des virgules
        if( premierTourRepopObjets.isEmpty() == false  )
        {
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
        // Starting objects are comma-separated numeric ids, for example "4,7", each mapped by
        // TypeObjet.fromId. Entries are not trimmed, so they must be bare digits. The same list is
        // given to every player below.
        if( idsObjetsDeDepart.isEmpty() == false  )
        {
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

        // Saved before players are created, because each Joueur records the game's id, which
        // ObjectBox assigns on put.
        StickyPartie.getBox().put( stickyPartieCourante );
        // The distant interaction counter starts at the server's active-player index, stored
        // through StickyPartie.putIdJoueurEnInteractionDistant and on the game.
        // enAttenteMajDistanteCptJoueurEnInteraction compares the local counter against it.
        StickyPartie.putIdJoueurEnInteractionDistant( partieOnlineId, indexJoueurActifDistant );
        stickyPartieCourante.setCptJoueurEnInteractionDistant( indexJoueurActifDistant );

        //Ajout des premiers personnages
        long timestamp = Calendar.getInstance().getTimeInMillis();
        // Incremented only after a player entry has been fully processed. It becomes that player's
        // first-turn position, so positions count processed entries.
        int indexStartPos = 0;
        boolean partieEnEquipe = false;

        // Keys of infosDebutDePartie are player ids. The order in which JSONObject.keys() yields
        // them decides each player's indexStartPos.
        Iterator<String> it = infosDebutDePartie.keys();

        while( it.hasNext() )
        {
            String idJoueur = it.next();
            String onlineId = idJoueur;

            //Un id contenant # : l'onlineId est la partie qui précède le #, et la partie est en un contre un
            if( idJoueur.contains( "#" ) )
            {
                onlineId = idJoueur.substring( 0, idJoueur.indexOf( "#"  ) );
                // A single key containing "#" is enough to mark the whole game as one-versus-one.
                // For example "p1#2" gives the online id "p1".
                stickyPartieCourante.setPartieEnUnContreUn();
            }

            try
            {
                // nom, sexe, posDepart, perso (a string that must parse as an integer) and idEq
                // are required; a missing one throws JSONException, which ends the loop. reglesSpe
                // and parchemins are optional arrays.
                JSONObject infos = infosDebutDePartie.getJSONObject( idJoueur );
                String nom = infos.getString( "nom" );
                int sexe = infos.getInt( "sexe" );
                int positionDepart = infos.getInt( "posDepart" );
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
                // The server's sex code is mapped through UserUtil. Any value other than Feminin
                // or Masculin gives Sexe.Unknown.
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

                // The online id is the key, without any "#" suffix. joueurEstUnJoueurLocal
                // compares it with the signed-in Parse user.
                joueur.setOnlineId(  onlineId  );

                joueur.setStickyPartieId( stickyPartieCourante.getId() );

                joueur.setTimestampCreation(  timestamp  );

                // Order among processed entries, counted from 0.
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
                        // Each array entry is read as a JSON Number and narrowed to int before
                        // being added as a rule id.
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
                        // A parchment refused by ajouterParchemin marks the start as failed and
                        // stops reading this player's parchments. The player is still created and
                        // added below.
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
                    // Each player gets their own Objet instances of the starting types, owned by
                    // that player.
                    for( Objet.TypeObjet typeObjet : objetsDeDepart )
                    {
                        Objet objet = new Objet(  typeObjet, joueur  );

                        joueur.ajouterObjet(  objet  );
                    }
                }

                try
                {
                    // ajouterJoueur throws once the game's turn is above zero. The player then
                    // starts at column posDepart of row 0 and is saved through Joueur's box.
                    ajouterJoueur(  joueur  );

                    joueur.setPositionSurPlateau(   new SPoint( positionDepart, 0 )   );

                    Joueur.getBox().put( joueur );

                    StickyApp.log(   LOG_TAG, "MultiThread - ", "Joueur " + joueur.getNom() + " id " + joueur.getId(), false );
                }
                catch ( PartieADemarreeException e )
                {
                    debutPartieOk = false;
                    FirebaseCrashlytics.getInstance().recordException(e);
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

        // Set once after the loop, so one team id anywhere makes the game a team game.
        if( partieEnEquipe )   {   stickyPartieCourante.setPartieEnEquipe(true);   }

        // At the start the engine is not waiting for any answer from the graphics engine.
        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(  RaisonAttenteRetourMoteurGraphique.PasEnAttente    );

        // New sequencing with the game's turn count and player count. The two-argument constructor
        // is used for a fresh game, unlike the saved position used by initChargementPartie.
        sequencementSteps = new SequencementSteps(  stickyPartieCourante.getNbToursDeJeu(), stickyPartieCourante.getNbJoueurs()  );

        // Managers are built only now that players exist, since the object-use manager takes the
        // player list. The obstacle manager is also needed to place the board's obstacles below.
        reinitialiserPourNouvellePartie( false, null, null, null, -1 );

        //Cases séparées par #, chacune au format <id>-<x>,<y>
        String[] detailsCasesTab = detailsCases.split( "#" );

        for( String uneCase : detailsCasesTab )
        {
            // Each entry is "<id>-<x>,<y>". Example "M-1,6#CB2-0,3" gives an Mur at (1,6) and a
            // Bouclier gift at (0,3). An entry without "-" or "," makes the array access throw.
            String[] detailsTab = uneCase.split( "-" );
            String idObjSurCase = detailsTab[ 0 ];
            String coordonneesCase = detailsTab[ 1 ];

            String[] coordonneesTab = coordonneesCase.split( "," );

            int x = Integer.parseInt( coordonneesTab[ 0 ] );
            int y = Integer.parseInt( coordonneesTab[ 1 ] );

            // Sprite 0 unless the id carries a digit and the engine is V4 or later.
            int indexSprite = 0;
            CaseCadeau.TypeCadeau typeCadeauACreer = null;

            //L'index du sprite est le premier chiffre de l'identifiant de la case
            if( versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V4.getId() && idObjSurCase.length() > 1 )
            {
                // Only from engine V4 and for ids longer than one character: the first digit found
                // becomes the sprite index. Example: "CB2" → 2, "M" → 0.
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

            // Gift squares: "C" followed by a digit is a Coffre, "CB" Bouclier, "CP" Piece and
            // "CT" Trefle. Any other letter after "C" leaves the type null.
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
                // Remaining prefixes map to obstacles: M Mur, T Trou, R Raccourci, O Rocher, and
                // VB, VH, VG, VD the four Verglas directions. An id matching none of them adds
                // nothing.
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

        // Saved again so the gift squares added above are stored with the game.
        StickyPartie.getBox().put( stickyPartieCourante );

        // The dice settings get the game's id, which exists only after the first save, and are
        // then stored.
        parametrageDes.setStickyPartie(stickyPartieCourante.getId());
        ParametrageDes.getBox().put(parametrageDes);

        //Log Firebase
        FirebaseCrashlytics.getInstance().setCustomKey("stickyOnlinePartieId", Calendar.getInstance().getTimeInMillis() + " - " + stickyPartieCourante.id);
        FirebaseCrashlytics.getInstance().setCustomKey("debutDeOnlinePartie_End", Calendar.getInstance().getTimeInMillis() + " - " + firebaseEnd_DebutDePartieId++);

        return debutPartieOk;
    }

    @Override
    public ResultatsStepJeuSynchroPartie synchroniserDebutDePartie(boolean pChargemementEnBackground)
    {
        //Log Firebase
        FirebaseCrashlytics.getInstance().setCustomKey("debutDeOnlinePartie_Start", Calendar.getInstance().getTimeInMillis() + " - " + firebaseStart_DebutDePartieId++);
        // Start key of the online start, paired with the end key written by debutDePartieEnLigne.
        FirebaseCrashlytics.getInstance().setCustomKey("chargerEnBackground", Calendar.getInstance().getTimeInMillis() + " - " + pChargemementEnBackground);

        //Pas de push de nouveau joueur actif pendant la synchronisation
        pushNotificationNouveauJoueurActifAutorisee = false;

        ResultatsStepJeuSynchroPartie listeResultatStepJeuDemarragePartie;

        // Same synchronisation as chargerPartieEnLigne, without the resume step or end comments
        // that method adds.
        listeResultatStepJeuDemarragePartie = synchroniserPartieEnLigne( pChargemementEnBackground );

        // Notifications are allowed again once the initial interactions have been replayed.
        pushNotificationNouveauJoueurActifAutorisee = true;

        return listeResultatStepJeuDemarragePartie;
    }

    @Override
    public String getNomPartie()
    {
        return stickyPartieCourante.getNomPartie();
    }


	@Override
	public void debutDePartieLocale() {
		// Builds an offline game with random size: 16 to 25 rows and 5 to 10 turns. It has items
		// reappearing on turns 3 and 5, six generated players on row 0, rows of gifts, and at most
		// one obstacle row between consecutive gift rows.
		FirebaseCrashlytics.getInstance().setCustomKey("debutDePartie_Start", Calendar.getInstance().getTimeInMillis() + " - " + firebaseStart_DebutDePartieId++);

		DonneesASauvegarder.getInstance().reset();

		Random rm = new Random();
		// nombre de lignes
		int nbLignes = rm.nextInt(10) + 16;
		// nextInt(6) + 5 gives 5 to 10 turns.
		int nbTours = rm.nextInt(6) + 5; //parametre nbTours
		String nomPartie = moteurGraphique.getResources().getString(R.string.partie_sans_nom);

		// Latest engine version, no end-of-game publication, version reset 0 and no ranking
		// details.
		stickyPartieCourante = new StickyPartie(nomPartie, nbTours, nbLignes, VersionsMoteurDeJeu.getDerniereVersion().getId(), false, 0, null, null);
		// Items come back at the start of turns 3 and 5; debutDuTour checks this list.
		stickyPartieCourante.ajouterTourRepopObjet(3L);
		stickyPartieCourante.ajouterTourRepopObjet(5L);

		// parametrage
		ParametrageDes parametrageDes = new ParametrageDes();
		stickyPartieCourante.setParametrageDes(parametrageDes);

		// Saved first so the game has the id that ajouterLesJoueurs gives each player.
		StickyPartie.getBox().put(stickyPartieCourante);

		// No answer from the graphics engine is awaited at the start.
		stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.PasEnAttente);
		// Adds six random players. Their count also sets the board width, since getNbColonnes
		// returns the player count.
		ajouterLesJoueurs();
		sequencementSteps = new SequencementSteps(stickyPartieCourante.getNbToursDeJeu(), stickyPartieCourante.getNbJoueurs());
		// At turn 0 in an offline game determinerOrdreJoueurs does not sort, so players keep the
		// order in which they were added.
		determinerOrdreJoueurs();

		// Placer les joueurs sur la ligne 0
		int indexJoueur = 0;
		// Player k starts at column k of row 0 and is marked as having already played, then saved.
		for (Joueur j : stickyPartieCourante.getListeJoueurs()) {
			int x = indexJoueur;
			int y = 0;
			boolean modeDebug = BuildConfig.DEBUG;

			j.setPositionSurPlateau(new SPoint(x, y));
			j.setaDejaJoue();
			Joueur.getBox().put(j);
			indexJoueur++;
		}

		// Placer les cadeaux sur la ligne 3
		int derniereLigneCadeaux = 3;
		// Row 3 gets a gift of the default type on every column.
		for (int cptColonne = 0; cptColonne < stickyPartieCourante.getNbJoueurs(); cptColonne++) {
			stickyPartieCourante.ajouterCaseCadeau(new CaseCadeau(new SPoint(cptColonne, 3)));
		}

		// Ajoute des lignes de cadeaux espacées de 4 à 7 cases
		List<Integer> indexLignesCadeaux = new ArrayList<>();
		// Later gift rows are 4 to 7 rows apart and must stay below nbLignes - 1. Example with 16
		// rows: 3, then 7 to 10 (say 9), then 13 to 16 (say 13); the next candidate, 17 or more,
		// ends the loop.
		indexLignesCadeaux.add(3);
		for (int prochaineLigne = rm.nextInt(4) + derniereLigneCadeaux + 4; prochaineLigne < nbLignes - 1; prochaineLigne = rm.nextInt(4) + prochaineLigne + 4) {
			indexLignesCadeaux.add(prochaineLigne);

			for (int cptColonne = 0; cptColonne < stickyPartieCourante.getNbJoueurs(); cptColonne++) {
				CaseCadeau.TypeCadeau typeCadeau = null;
				// nextInt(101) gives 0 to 100: 0 to 79 is a Coffre (80 of 101 draws), 80 to 86
				// Trefle, 87 to 93 Bouclier and 94 to 100 Piece, 7 draws each.
				int tirageTypeCadeau = rm.nextInt(101);
				if (tirageTypeCadeau <= 79) {
					typeCadeau = CaseCadeau.TypeCadeau.Coffre;
				} else if (tirageTypeCadeau <= 86) {
					typeCadeau = CaseCadeau.TypeCadeau.Trefle;
				} else if (tirageTypeCadeau <= 93) {
					typeCadeau = CaseCadeau.TypeCadeau.Bouclier;
				} else if (tirageTypeCadeau <= 100) {
					typeCadeau = CaseCadeau.TypeCadeau.Piece;
				}
				stickyPartieCourante.ajouterCaseCadeau(new CaseCadeau(new SPoint(cptColonne, prochaineLigne), typeCadeau, 0));
			}

		}

		// ajouter les obstacles
		reinitialiserPourNouvellePartie(false, null, null, null, -1);
		// Each pair is an obstacle type and its chance in percent of being absent on a column. The
		// null pair leaves one stretch empty when drawn, one time in six. Example: Mur 40 puts a
		// wall on a column when the 1 to 100 draw exceeds 40, that is 60 % of the time.
		List<Pair<TypeObstacle.NomObstacle, Integer>> pairesObstacles = new ArrayList<>();
		pairesObstacles.add(new Pair<>(null, null));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.Mur, 40));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.Rocher, 70));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.Trou, 30));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.Raccourci, 75));
		pairesObstacles.add(new Pair<>(TypeObstacle.NomObstacle.VerglasBas, 15));

		// Ice rows draw each column's direction from these four. VerglasBas in the pairs above
		// only selects an ice row.
		List<TypeObstacle.NomObstacle> tousLesVerglas = new ArrayList<>();
		tousLesVerglas.add(TypeObstacle.NomObstacle.VerglasGauche);
		tousLesVerglas.add(TypeObstacle.NomObstacle.VerglasHaut);
		tousLesVerglas.add(TypeObstacle.NomObstacle.VerglasBas);
		tousLesVerglas.add(TypeObstacle.NomObstacle.VerglasDroite);
		TypeObstacle.NomObstacle premierVerglasLigne = null;
		TypeObstacle.NomObstacle precedentVerglasPose = null;

		// For each gift row, one obstacle row is drawn strictly between it and the next gift row,
		// or the last row after the final one. Nothing is placed when the two are adjacent.
		for (int cpt = 0; cpt < indexLignesCadeaux.size(); cpt++) {
			int indexLigne = indexLignesCadeaux.get(cpt);
			int indexProchaineLigne;
			if (cpt < indexLignesCadeaux.size() - 1) {
				indexProchaineLigne = indexLignesCadeaux.get(cpt + 1);
			} else {
				indexProchaineLigne = nbLignes - 1;
			}

			int typeObs = rm.nextInt(6);
			if (pairesObstacles.get(typeObs).first != null && indexProchaineLigne > indexLigne + 1) {
				// nextInt(next - row - 1) + row + 1 picks a row strictly between the two. Example:
				// rows 3 and 8 give 4 to 7.
				int indexLigneObstacle = rm.nextInt(indexProchaineLigne - indexLigne - 1) + indexLigne + 1; // modifier la valeur de 1 pour augmenter la bordure
				int probaObsAbsent = pairesObstacles.get(typeObs).second;
				TypeObstacle.NomObstacle obstacle = pairesObstacles.get(typeObs).first;
				for (int i = 0; i < stickyPartieCourante.getNbJoueurs(); i++) {
					int obsPresent = rm.nextInt(100) + 1;
					TypeObstacle.NomObstacle obstacleAAjouter = obstacle;
					// Each ice column draws a direction. The last column turns a right-pointing
					// ice into a down one when the row's first ice points left. Every column turns
					// a left-pointing ice into an up one right after a right-pointing one. The
					// direction is drawn and remembered even when that column gets no obstacle.
					if (obstacle.equals(TypeObstacle.NomObstacle.VerglasBas)) {
						obstacleAAjouter = tousLesVerglas.get(rm.nextInt(4));
						if (i == stickyPartieCourante.getNbJoueurs() - 1) {
							// Derniere colonne
							if (TypeObstacle.NomObstacle.VerglasGauche.equals(premierVerglasLigne) && obstacleAAjouter.equals(TypeObstacle.NomObstacle.VerglasDroite)) {
								obstacleAAjouter = TypeObstacle.NomObstacle.VerglasBas;
							} else if (TypeObstacle.NomObstacle.VerglasDroite.equals(precedentVerglasPose) && obstacleAAjouter.equals(TypeObstacle.NomObstacle.VerglasGauche)) {
								obstacleAAjouter = TypeObstacle.NomObstacle.VerglasHaut;
							}
						} else {
							// Ne pas placer un verglas gauche juste apres un verglas droite
							if (TypeObstacle.NomObstacle.VerglasDroite.equals(precedentVerglasPose) && obstacleAAjouter.equals(TypeObstacle.NomObstacle.VerglasGauche)) {
								obstacleAAjouter = TypeObstacle.NomObstacle.VerglasHaut;
							}
						}
						// Recorded for the last-column check of this row. precedentVerglasPose is
						// not reset between rows, so a row's first column is compared with the
						// last ice of the previous ice row.
						if (i == 0) {
							premierVerglasLigne = obstacleAAjouter;
						}
						precedentVerglasPose = obstacleAAjouter;
					}
					// The obstacle is placed only when the 1 to 100 draw exceeds the absence
					// chance.
					if (obsPresent > probaObsAbsent) {
						gestionnaireObstacles.ajouterObstacle(new SPoint(i, indexLigneObstacle), obstacleAAjouter);
					}
				}
			}
		}

		// Saved again with the obstacles and gifts, then the dice settings are linked to the game
		// id and stored.
		StickyPartie.getBox().put(stickyPartieCourante);
		parametrageDes.setStickyPartie(stickyPartieCourante.getId());
		ParametrageDes.getBox().put(parametrageDes);

		FirebaseCrashlytics.getInstance().setCustomKey("stickyPartieId", Calendar.getInstance().getTimeInMillis() + " - " + stickyPartieCourante.id);
		FirebaseCrashlytics.getInstance().setCustomKey("debutDePartie_End", Calendar.getInstance().getTimeInMillis() + " - " + firebaseEnd_DebutDePartieId++);
	}

	/**
	 * A new synchroniser per call, given this engine; it replays the online game's pending
	 * interactions and returns the results to show.
	 */
	private ResultatsStepJeuSynchroPartie synchroniserPartieEnLigne(boolean jouerInteractionsEnBackground) {

		SynchronisateurPartieEnLigne synchronisateurPartieEnLigne = new SynchronisateurPartieEnLigne(this);
		return synchronisateurPartieEnLigne.synchroniserPartieEnLigne(jouerInteractionsEnBackground);
	}

	@Override
	public int nombreDeToursDeJeu() {
		return stickyPartieCourante.getNbToursDeJeu();
	}

	@Override
	public List<Long> recupererToursRepopObjets() {
		return stickyPartieCourante.recupererListeToursRepopObjets();
	}


	/**
	 * Picks six random races for an offline game. Elfe, Humain and Orc are always available; with
	 * a Parse user signed in, per-user preference flags unlock more races one after another.
	 */
	private void ajouterLesJoueurs() {
		// Methode appellee pendant le lancement de partie.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
		ParseUser currentUser = ParseUser.getCurrentUser();

		List<Integer> idsPersosJouables = new ArrayList<>();
		idsPersosJouables.add(PersonnageInformations.RacePersonnage.Elfe.getId());
		idsPersosJouables.add(PersonnageInformations.RacePersonnage.Humain.getId());
		idsPersosJouables.add(PersonnageInformations.RacePersonnage.Orc.getId());
		// Gobelin is always added for a signed-in user. After that, each true flag adds the next
		// race of the chain, and a false flag stops there. Example: _debGob true and _debNain
		// false give Elfe, Humain, Orc, Gobelin, Nain. ElfeNoir and Voleur come only when every
		// flag up to _debHL is true.
		if (currentUser != null) {
			String currentUserObjId = currentUser.getObjectId();
			if (!sharedPreferences.getBoolean(currentUserObjId + "_debGob", false)) {
				idsPersosJouables.add(PersonnageInformations.RacePersonnage.Gobelin.getId());
			} else {
				idsPersosJouables.add(PersonnageInformations.RacePersonnage.Gobelin.getId());
				if (!sharedPreferences.getBoolean(currentUserObjId + "_debNain", false)) {
					idsPersosJouables.add(PersonnageInformations.RacePersonnage.Nain.getId());
				} else {
					idsPersosJouables.add(PersonnageInformations.RacePersonnage.Nain.getId());
					if (!sharedPreferences.getBoolean(currentUserObjId + "_debMag", false)) {
						idsPersosJouables.add(PersonnageInformations.RacePersonnage.Magicien.getId());
					} else {
						idsPersosJouables.add(PersonnageInformations.RacePersonnage.Magicien.getId());
						if (!sharedPreferences.getBoolean(currentUserObjId + "_debHB", false)) {
							idsPersosJouables.add(PersonnageInformations.RacePersonnage.HommeBete.getId());
						} else {
							idsPersosJouables.add(PersonnageInformations.RacePersonnage.HommeBete.getId());
							if (!sharedPreferences.getBoolean(currentUserObjId + "_debBebe", false)) {
								idsPersosJouables.add(PersonnageInformations.RacePersonnage.BebeHybride.getId());
							} else {
								idsPersosJouables.add(PersonnageInformations.RacePersonnage.BebeHybride.getId());
								if (!sharedPreferences.getBoolean(currentUserObjId + "_debHL", false)) {
									idsPersosJouables.add(PersonnageInformations.RacePersonnage.HommeLezard.getId());
								} else {
									idsPersosJouables.add(PersonnageInformations.RacePersonnage.HommeLezard.getId());
									idsPersosJouables.add(PersonnageInformations.RacePersonnage.ElfeNoir.getId());
									idsPersosJouables.add(PersonnageInformations.RacePersonnage.Voleur.getId());
								}
							}
						}
					}
				}
			}
		}

		// Players are named from this resource plus 1 to 6.
		String nomJoueurBase = moteurGraphique.getString(R.string.joueur_abbrege);

		// A Humain player gets one of these nine special rules at random.
		List<ReglesSpeciales> reglesSpeHumain = new ArrayList<>();
		reglesSpeHumain.add(ReglesSpeciales.PorteurDeBaguetteDeFeu);
		reglesSpeHumain.add(ReglesSpeciales.PorteurDeBaguetteDeTp);
		reglesSpeHumain.add(ReglesSpeciales.AttaqueDeMorsure);
		reglesSpeHumain.add(ReglesSpeciales.AttaqueEmpoisonnee);
		reglesSpeHumain.add(ReglesSpeciales.Desamorcage);
		reglesSpeHumain.add(ReglesSpeciales.Initiative);
		reglesSpeHumain.add(ReglesSpeciales.Pestifere);
		reglesSpeHumain.add(ReglesSpeciales.Rapide);
		reglesSpeHumain.add(ReglesSpeciales.Voleur);

		List<Integer> idsPersosGeneres = new ArrayList<>();
		// With more than six races available no race repeats; otherwise each race may appear at
		// most twice. With only the three base races that means exactly two of each.
		for (int i = 1; i <= 6; i++) {
			Random rm = new Random();
			int idPerso = idsPersosJouables.get(rm.nextInt(idsPersosJouables.size()));
			if (idsPersosJouables.size() > 6) {
				// empêche de choisir 2 fois le même perso
				while (idsPersosGeneres.contains(idPerso)) {
					idPerso = idsPersosJouables.get(rm.nextInt(idsPersosJouables.size()));
				}
			} else {
				// autorise que les persos soient présents 2 fois
				while (Collections.frequency(idsPersosGeneres, idPerso) >= 2) {
					idPerso = idsPersosJouables.get(rm.nextInt(idsPersosJouables.size()));
				}
			}
			idsPersosGeneres.add(idPerso);
			PersonnageInformations.RacePersonnage racePersonnage = PersonnageInformations.RacePersonnage.getFromId(idPerso);
			String nomJoueur = nomJoueurBase + i;
			// Every generated player is masculine and uses the game's engine version.
			Joueur j = new Joueur(nomJoueur, Joueur.Sexe.Masculin, racePersonnage, getVersionMoteur());
			j.setStickyPartieId(stickyPartieCourante.getId());
			if (racePersonnage.equals(PersonnageInformations.RacePersonnage.Humain)) {
				j.ajouterRegleSpeciale(reglesSpeHumain.get(rm.nextInt(reglesSpeHumain.size())).getId());
			}
			// A refused player is rethrown as a RuntimeException, which aborts the local start.
			try {
				ajouterJoueur(j);
			} catch (PartieADemarreeException e) {
				throw new RuntimeException(e);
			}
		}
		// Saved once all six players are added to the game.
		StickyPartie.getBox().put(stickyPartieCourante);
	}

	/**
	 * Queues the whole game for the next save.
	 */
	public void ajouterPartieAuxDonneesASauvegarder() {
		donneesASauvegarder.setStickyPartie(stickyPartieCourante);
	}

	@Override
	public boolean partieEstEnLigne() {
		return stickyPartieCourante.partieEstEnLigne();
	}

	@Override
	public boolean partieEstEnEquipe() {
		return stickyPartieCourante.isPartieEnEquipe();
	}

	/**
	 * Largest team size over teams numbered 1 to getNbEquipes(), or 0 for a game without teams.
	 * Example: teams of 3 and 2 give 3.
	 */
	@Override
	public int nbJoueursParEquipe() {
		if (partieEstEnEquipe()) {
			int plusGbNbJoueurs = 0;
			for (int indexEq = 1; indexEq <= stickyPartieCourante.getNbEquipes(); indexEq++) {
				plusGbNbJoueurs = Math.max(plusGbNbJoueurs, stickyPartieCourante.getListeJoueursEquipe(indexEq).size());
			}
			return plusGbNbJoueurs;
		}
		return 0;
	}

	@Override
	public String getIdPartieEnLigne() {
		// Only online games have a server id; asking for one on a local game throws.
		if (!stickyPartieCourante.partieEstEnLigne()) {
			throw new RuntimeException("Demande d'un id de partie en-ligne pour une partie locale");
		}
		return stickyPartieCourante.getOnlineId();
	}

	/**
	 * Engine version stored with the game. Many rules below branch on it by comparing with
	 * VersionsMoteur ids, so a loaded game keeps the rules it started with.
	 */
	@Override
	public int getVersionMoteur() {
		return stickyPartieCourante.getMoteurVersion();
	}

	public void ajouterJoueurEnAttenteDeChoc(Joueur joueur) {
		stickyPartieCourante.ajouterJoueurEnAttenteDeChoc(joueur);
	}

	@Override
	public String getPartieIdUnique() {
		return stickyPartieCourante.getPartieIdUnique();
	}

	/**
	 * Tells whether this device must wait for the server before going on. That is only in an
	 * online game, and only while the local count of interaction changes is ahead of the distant
	 * one. Example: local 5, distant 4 and stored record 5 give distant 5 and no wait; a record
	 * still at 4 means waiting.
	 */
	boolean enAttenteMajDistanteCptJoueurEnInteraction() {
		boolean enAttente = false;
		StickyApp.log(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "enAttenteMajDistanteCptJoueurEnInteraction", false);
		if (stickyPartieCourante.partieEstEnLigne()) {
			int cptJoueurEnInteractionLocal = stickyPartieCourante.getCptNvJoueurEnInteraction();
			int cptJoueurEnInteractionDistant = stickyPartieCourante.getCptJoueurEnInteractionDistant();
			if (cptJoueurEnInteractionLocal > cptJoueurEnInteractionDistant) {
				// Actualisation du compteur distant depuis la BDD
				QueryBuilder<CptNvJoueurEnInteractionDistant> cptNvJoueurEnInteractionDistantQueryBuilder = CptNvJoueurEnInteractionDistant.getBox().query();
				cptNvJoueurEnInteractionDistantQueryBuilder.equal(CptNvJoueurEnInteractionDistant_.stickyPartieObjectId, stickyPartieCourante.getOnlineId(),
						QueryBuilder.StringOrder.CASE_SENSITIVE);
				CptNvJoueurEnInteractionDistant cptNvJoueurEnInteractionDistantBDD = cptNvJoueurEnInteractionDistantQueryBuilder.build().findUnique();
				// The distant count is refreshed from its ObjectBox record, matched
				// case-sensitively on the online id, only when that record is ahead of it.
				if (cptJoueurEnInteractionDistant < cptNvJoueurEnInteractionDistantBDD.getCptDistant()) {
					StickyApp.log(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - valeur en BDD maj : putCptNvJoueurEnInteractionDistant ** ENTITY **", false);
					cptJoueurEnInteractionDistant = cptNvJoueurEnInteractionDistantBDD.getCptDistant();
					stickyPartieCourante.setCptJoueurEnInteractionDistant(cptJoueurEnInteractionDistant);
				}
			}

			// Tested again after the refresh, so a record that caught up ends the wait at once.
			if (cptJoueurEnInteractionLocal > cptJoueurEnInteractionDistant) {
				StickyApp.log(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - en attente indexJoueurActif ** ENTITY ** , " + cptJoueurEnInteractionLocal + " VS " + cptJoueurEnInteractionDistant, true);
				enAttente = true;
			}
		}
		return enAttente;
	}

	public long getIdJoueurEnInteraction() {
		return stickyPartieCourante.getIdJoueurEnInteraction();
	}


	@Override
	protected ResultatStepJeu jouerStep() {
		// Step computation is delegated to CalculateurStepDeJeu, which calls back into the phase
		// methods of this class.
		return calculateurStepDeJeu.jouerStep();
	}


    /*------------------------------------
    METHODES PUBLIQUES
    ------------------------------------*/
    public void ajouterInfosContextuellesACaseSelectionnable(CaseSelectionnableInformations cs) {
        // These three helpers delegate to InfosContextuellesUtils, built per game in
        // reinitialiserPourNouvellePartie.
        infosContextuellesUtils.ajouterInfosContextuellesACaseSelectionnable(cs);
    }

    public void ajouterInfosContextuellesCombatSiBouclier(ResultatStepJeu resultatStepJeu, Joueur joueurVictimeDuCombat) {
        infosContextuellesUtils.ajouterInfosContextuellesCombatSiBouclier(resultatStepJeu, joueurVictimeDuCombat);
    }

    public void ajouterInfosContextuellesDoubleDetenteSiBouclier(ResultatStepJeu resultatStepJeu, Joueur joueurAttaque) {
        infosContextuellesUtils.ajouterInfosContextuellesDoubleDetenteSiBouclier(resultatStepJeu, joueurAttaque);
    }

    /**
     * Checks that no attacked, moving or resolving player is left over, and throws for the first
     * one found in that order. Both reset calls run before any check, so the attacked and
     * resolving players are cleared even when the method throws. The moving player is only read.
     */
    void verifierJoueursNull() {
        Joueur joueurEnCoursDeResolution = null, joueurEnDeplacement, joueurAttaque;
        joueurEnCoursDeResolution = getAndResetJoueurEnCoursDeResolutionDAction();

        joueurEnDeplacement = getJoueurEnDeplacement();

        joueurAttaque = getAndResetJoueurAttaque();

        if (joueurAttaque != null) {
            throw new RuntimeException("StickyMoteur::checkAndLogJoueurs() - joueurAttaque non null : " + joueurAttaque.getNom());
        } else if (joueurEnDeplacement != null) {
            throw new RuntimeException("StickyMoteur::checkAndLogJoueurs() - joueurEnDeplacement non null : " + joueurEnDeplacement.getNom());
        } else if (joueurEnCoursDeResolution != null) {
            throw new RuntimeException("StickyMoteur::checkAndLogJoueurs() - joueurEnCoursDeResolutionDAction non null : " + joueurEnCoursDeResolution.getNom());
        }
    }

    /**
     * Returns 1, 2, … 10, then 1 again.
     */
    static int getFirebase_resultatStepJeu_idkey() {
        firebase_resultatStepJeu_idkey++;
        if (firebase_resultatStepJeu_idkey > 10) {
            firebase_resultatStepJeu_idkey = 1;
        }
        return firebase_resultatStepJeu_idkey;
    }

    /*---------------------------------------
    Déclenchement d'un vol
     ---------------------------------------*/
    public void setIdJoueurVictimeDUnVol(long idJoueurVictime) {
        // The victim is stored by id on the game, so it survives a save and reload.
        stickyPartieCourante.setIdJoueurVictimeDUnVol(idJoueurVictime);
    }

    /**
     * Returns the theft victim once. -1 means no victim, and the stored id is set back to -1 after
     * being read.
     */
    public Joueur getAndResetJoueurVictimeDUnVol() {
        Joueur resu = null;
        long idVictimeVol = -1;
        idVictimeVol = stickyPartieCourante.getIdJoueurVictimeDUnVol();
        if (idVictimeVol != -1) {
            resu = stickyPartieCourante.joueurDepuisId(idVictimeVol);
            stickyPartieCourante.setIdJoueurVictimeDUnVol(-1);
        }

        return resu;
    }

    /*---------------------------------------
    Séquence d'activation du joueur actif
     ---------------------------------------*/
    public ResultatStepJeu setNouveauJoueurEnInteraction(ResultatStepJeu resultatStepJeu, Joueur nouveauJoueurEnInteraction) {

        // Shorthand with the camera on the new player and outside the loading case.
        return setNouveauJoueurEnInteraction(resultatStepJeu, nouveauJoueurEnInteraction, null, false);
    }

    public ResultatStepJeu setNouveauJoueurEnInteraction(ResultatStepJeu resultatStepJeu, Joueur nouveauJoueurEnInteraction, Joueur joueurSurLequelCentrerLaCamera) {
        return setNouveauJoueurEnInteraction(resultatStepJeu, nouveauJoueurEnInteraction, joueurSurLequelCentrerLaCamera, false);
    }

    /**
     * Makes nouveauJoueurEnInteraction the player the graphics engine waits on, counts each change
     * of player and, online, may post a notification before the step is shown.
     * isCasDeChargementPartie is allowed only while a PostNouveauJoueurActif wait is pending; it
     * skips the validity check and always posts.
     */
    public ResultatStepJeu setNouveauJoueurEnInteraction(ResultatStepJeu resultatStepJeu, Joueur nouveauJoueurEnInteraction, Joueur joueurSurLequelCentrerLaCamera, boolean isCasDeChargementPartie) {
        boolean auPrecedentJoueurActifEstLocal = false;
        ResultatStepJeu resultatStepJeuResult;
        boolean postSurServeurNecessaire = false;
        String LOG_METHOD_ID = "setNouveauJoueurEnInteraction : ";
        boolean premierLancementPartie = false;

        if (isCasDeChargementPartie && stickyPartieCourante.getAttenteServeurCourante() != AttenteRetourServeur.PostNouveauJoueurActif) {
            throw new RuntimeException("setNouveauJoueurEnInteraction : chgtPartie = true mais attenteServeurCourante ne vaut pas PostNouveauJoueurActif");
        }

        StickyApp.log(LOG_TAG, "StickyMoteur - ", LOG_METHOD_ID + nouveauJoueurEnInteraction.getNom() + "(chgt ? " + isCasDeChargementPartie + ")", false);
        if (!isCasDeChargementPartie) {
            testValiditeNouveauJoueurEnInteraction(nouveauJoueurEnInteraction, resultatStepJeu);
        }

        // The counter grows only when the player actually changes, so two calls for the same
        // player count once. -1 means no player yet; an online game whose distant counter is still
        // 0 is then on its very first launch.
        if (stickyPartieCourante.getIdJoueurEnInteraction() != nouveauJoueurEnInteraction.getId()) {
            stickyPartieCourante.incrementerCptNvJoueurEnInteraction();

            if (stickyPartieCourante.getIdJoueurEnInteraction() != -1) {
                auPrecedentJoueurActifEstLocal = joueurEstUnJoueurLocal(stickyPartieCourante.getIdJoueurEnInteraction());
            } else {
                // On est en début de partie, est-ce le premier lancement de partie ?
                if (stickyPartieCourante.partieEstEnLigne()) {
                    if (stickyPartieCourante.getCptJoueurEnInteractionDistant() == 0) {
                        premierLancementPartie = true;
                    }
                }
            }

            stickyPartieCourante.setIdJoueurEnInteraction(nouveauJoueurEnInteraction.getId());
        }

        // && binds tighter than ||, so a reload always posts. Otherwise a post needs a local
        // previous player or a first launch, notifications allowed, an online game and no unplayed
        // distant interaction. Example: a local player ends a turn online with nothing pending, so
        // a post is made.
        if ((auPrecedentJoueurActifEstLocal || premierLancementPartie) && pushNotificationNouveauJoueurActifAutorisee
                && stickyPartieCourante.partieEstEnLigne()
                && !CloudInteraction.interactionDistanteNonJoueeExiste(stickyPartieCourante.getOnlineId())
                || isCasDeChargementPartie) {

            // Set before the service starts. publicationNotifJoueurBroadcastReceiver clears it
            // when publication succeeds and leaves it set on failure.
            stickyPartieCourante.setAttenteServeurCourante(AttenteRetourServeur.PostNouveauJoueurActif);
            postSurServeurNecessaire = true;

            StickyApp.log(LOG_TAG,"StickyMoteur - ", "setNouveauJoueurEnInteraction postSurServeurNecessaire : true", false);

            // On démarre le service ServicePublicationNotificationJoueur : lance une notification pour appeler le joueur actif
            Intent intent = new Intent(moteurGraphique, ServicePublicationNotificationJoueur.class);
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_JOUEUR, nouveauJoueurEnInteraction.getOnlineId());
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_PARTIE, stickyPartieCourante.onlineId);
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_ID_LOCAL_PARTIE, stickyPartieCourante.id);
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_MAJ_PARTIE, true);
            // The service gets the new interaction counter along with the new player's online id
            // and both game ids.
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_INDEX_JOUEUR_ACTIF, stickyPartieCourante.getCptNvJoueurEnInteraction());
            intent.putExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_JOUEUR_PARAM_NOTIF_MOTEUR_DE_JEU, true);

            // Schedules the service's work. Its outcome comes back later through the broadcast
            // receiver, on a different path from this return value.
            ServicePublicationNotificationJoueur.enqueueWork(moteurGraphique, intent);
        }

        // The original step always gets the new player and camera target, even when a placeholder
        // is returned in its place.
        resultatStepJeu.nouveauJoueurEnInteraction.setTarget(nouveauJoueurEnInteraction);
        if (joueurSurLequelCentrerLaCamera == null) {
            resultatStepJeu.centrerCameraSurSticky = nouveauJoueurEnInteraction.getPositionSurPlateau();
        } else {
            resultatStepJeu.centrerCameraSurSticky = joueurSurLequelCentrerLaCamera.getPositionSurPlateau();
        }

        if (isCasDeChargementPartie) {
            StickyApp.log(LOG_TAG,"StickyMoteur - ", "cas de chargement d'une partie : true", false);
        }

        // S'il y a besoin, on poste la partie online avant d'afficher ce résultatStepJeu
        if (postSurServeurNecessaire) {
            resultatStepJeuResult = new ResultatStepJeu();
            resultatStepJeuResult.infosALogguer = new ArrayList<>();
            resultatStepJeuResult.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_post_nouveau_joueur_actif));
            // On garde le résultatStepJeu à afficher une fois la publication terminée
            stickyPartieCourante.setResultatStepJeuPostPubNvJoueurActif(resultatStepJeu);
        } else {
            resultatStepJeuResult = resultatStepJeu;
        }

        return resultatStepJeuResult;
    }

    /**
     * Refuses to hand over the turn when neither this step nor the stored future step asks the
     * player for an interaction. The states are logged locally and to Crashlytics before the
     * exception.
     */
    private void testValiditeNouveauJoueurEnInteraction(Joueur nouveauJoueurEnInteraction, ResultatStepJeu resultatStepJeu) {
        if (!resultatStepJeu.demandeInteractionAuJoueur() && (stickyPartieCourante.getFuturResultatStepJeu()==null || !stickyPartieCourante.getFuturResultatStepJeu().demandeInteractionAuJoueur())) {
            StickyApp.logLocalEtFirebase(LOG_TAG,"StickyMoteur - ", "setNouveauJoueurEnInteraction() appelé pour joueur " + nouveauJoueurEnInteraction.getNom());
            StickyApp.logLocalEtFirebase(LOG_TAG,"StickyMoteur - ", "resultatStepJeu : " + resultatStepJeu.toString());
            StickyApp.logLocalEtFirebase(LOG_TAG,"StickyMoteur - ", "futurResultatStepJeu : " + (stickyPartieCourante.getFuturResultatStepJeu()==null?"null":"non null"));
            if (stickyPartieCourante.getFuturResultatStepJeu()!=null) {
                StickyApp.logLocalEtFirebase(LOG_TAG,"StickyMoteur - ", "futurResultatStepJeu : " + stickyPartieCourante.getFuturResultatStepJeu().toString());
            }
            throw new RuntimeException("setNouveauJoueurEnInteraction appelé alors qu'aucune interaction n'est prévue");
        }
    }

    @Override
    public boolean joueurEstUnJoueurLocal(long joueurId) {
        // The player is loaded from ObjectBox by id, so it must exist there. No online id means an
        // offline game and counts as local; otherwise local means owned by the signed-in Parse
        // user.
        boolean resu = false;
        Joueur j = Joueur.getBox().get(joueurId);
        String objId = j.getOnlineId();
        if (objId != null) {
            if (objId.equals(ParseUser.getCurrentUser().getObjectId())) {
                resu = true;
            } else {
                resu = false;
            }
        } else {
            resu = true;
        }
        return resu;
    }

    /*---------------------------------------
    Contexte d'attaque
     ---------------------------------------*/
    boolean joueurPeutEtrePestifere(Joueur joueurCible) {
        // A target cannot be made Pestifere when it has that rule itself or has not played yet.
        // Above engine V47 it is also protected while a non-beneficial provoked move is pending
        // for it.
        boolean resu = true;

        if (joueurCible.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Pestifere)) {
            resu = false;
        } else if (!joueurCible.isaDejaJoue()) {
            resu = false;
        } else {
            if (getVersionMoteur() > VersionsMoteurDeJeu.VersionsMoteur.V47.getId()) {
                if (stickyPartieCourante.joueurAUnDeplacementProvoqueNonBenefique(joueurCible)) {
                    resu = false;
                }
            }
        }
        return resu;
    }

    public boolean joueurPeutEtreInfecte(Joueur joueurCible) {
        // Up to V47 only the Infecte rule protects. Later versions add the same "not yet played"
        // and "pending non-beneficial provoked move" protections as joueurPeutEtrePestifere.
        boolean resu = true;
        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V47.getId()) {
            if (joueurCible.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Infecte)) {
                resu = false;
            }
        } else {
            if (joueurCible.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Infecte)) {
                resu = false;
            } else if (!joueurCible.isaDejaJoue()) {
                resu = false;
            } else if (stickyPartieCourante.joueurAUnDeplacementProvoqueNonBenefique(joueurCible)) {
                resu = false;
            }
        }
        return resu;
    }

    /*------------------------------------
    METHODES DE HAUT NIVEAU
    ------------------------------------*/

    ResultatStepJeu finDePartie() {
        // Builds the last step. It awards the end bonus and marks the game finished, then either
        // closes it (offline) or publishes the result (online, once). setAfficherFinDePartie(true)
        // tells the graphics engine to show the end.
        ResultatStepJeu resultatDernierStepJeu = new ResultatStepJeu();

        resultatDernierStepJeu.infosALogguer = new ArrayList<String>();
        List<Joueur> joueursObtenantBonus = new ArrayList<>(); // normalement, il ne devrait y avoir qu'un joueur mais en cas de tie...

        // En partie en équipe, les joueurs les plus avancés ayant fait au moins 2 tours obtiennent le bonus
        if (partieEstEnEquipe()) {
            // Only team games award the bonus here, and only when the leading players have made at
            // least two laps. In a solo game the list stays empty.
            List<Joueur> listeJoueursLesPlusAvances = stickyPartieCourante.getListeJoueursLesPlusAvances();
            if (listeJoueursLesPlusAvances.get(0).getNombreTours() >= 2) {
                joueursObtenantBonus = listeJoueursLesPlusAvances;
            }
        }

        // One winner and several tied winners get different messages. Both receive the lap count 2
        // and the end-bonus coefficient for this engine version.
        if (joueursObtenantBonus.size() == 1) {
            joueursObtenantBonus.get(0).setBonusFinDePartie();
            // Each winner is queued for saving after the bonus is set.
            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueursObtenantBonus.get(0));
            String log = String.format(getMoteurGraphique().getResources().getString(R.string.partie_terminee_bonus_1_joueur), joueursObtenantBonus.get(0).getNom(), 2, SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusFinDePartie, getVersionMoteur()));
            resultatDernierStepJeu.infosALogguer.add(log);
        } else if (joueursObtenantBonus.size() > 1) {
            StringBuilder noms = new StringBuilder();
            for (Joueur j : joueursObtenantBonus) {
                j.setBonusFinDePartie();
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
                noms.append(j.getNom()).append(", ");
            }
            // Drops the trailing ", " left by the loop.
            noms.setLength(noms.length() - 2);

            String log = String.format(getMoteurGraphique().getResources().getString(R.string.partie_terminee_bonus_x_joueurs), noms, 2, SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusFinDePartie, getVersionMoteur()));
            resultatDernierStepJeu.infosALogguer.add(log);
        }

        // Marked finished in every case, before the offline/online split.
        stickyPartieCourante.setPartieEsTerminee();
        // An offline game is closed here and gets its ranking comments at once. An online one is
        // published only if its end was not already published.
        if (!stickyPartieCourante.partieEstEnLigne()) {
            // Partie hors ligne : on la clôt directement et on ajoute les commentaires de fin de partie
            stickyPartieCourante.setPartieEstClose();
            List<String> commentaires = new ArrayList<String>();
            ajouterCommentairesFinDePartie(commentaires);
            resultatDernierStepJeu.infosALogguer.addAll(commentaires);
        } else if (!stickyPartieCourante.isFinDePartiePubliee()) {
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - DebutDuTour : fin de partie ! ", false);
            // On poste les stats de résultat de partie
            publierFinDePartieEtStatsSiJoueurLocal();
        }

        resultatDernierStepJeu.setAfficherFinDePartie(true);

        return resultatDernierStepJeu;
    }

    ResultatStepJeu debutDuPremierTour() {

        // Gives starting items by special rule. The checks form an else-if chain: Voleur,
        // BuveurDePotionMagique, VicieuxHommeBete, VicieuxGobelin, PorteurDeCaliceDeSang, so each
        // player gets at most one of these. Returns null.
        for (Joueur j : stickyPartieCourante.listeJoueurs) {
            // Gestion des choses à faire s'il s'agit d'un voleur
            if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Voleur)) {
                Objet obj;
                // Throwing stars: floor(turns / 3) + 1, at most 5. Example: 10 turns give 4, 12
                // give 5, and 15 give 6, capped to 5.
                int cptEtoiles = (int) (Math.floor(stickyPartieCourante.getNbToursDeJeu() / 3f) + 1);
                int terminateur = Math.min(5, cptEtoiles);

                for (int l = 0; l < terminateur; l++) {
                    obj = new Objet(Objet.TypeObjet.EtoileDeLancer, j);
                    j.ajouterObjet(obj);
                }
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
            }
            // Gestion des potions
            else if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.BuveurDePotionMagique)) {
                Objet obj;
                // Potions: floor(turns / 5) + 1, minus one on a multiple of 5, which equals turns
                // / 5 rounded up. Example: 7 turns give 2, 10 give 2, 11 give 3.
                int cptObjets = (int) (Math.floor(stickyPartieCourante.getNbToursDeJeu() / 5f) + 1);
                // On a besoin d'enlever 1 objet si le nombre de tours est un multiple de 5
                if (stickyPartieCourante.getNbToursDeJeu() % 5 == 0) {
                    cptObjets--;
                }
                for (int l = 0; l < cptObjets; l++) {
                    obj = new Objet(Objet.TypeObjet.PotionDeRechargeMagique, j);
                    j.ajouterObjet(obj);
                }
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
            }
            // Stock initial de pièges
            else if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.VicieuxHommeBete)) {
                // A VicieuxHommeBete player starts with a single Piege.
                Objet obj = new Objet(Objet.TypeObjet.Piege, j);
                j.ajouterObjet(obj);
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
            }
            // Gestion des pièges du gobelin
            else if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.VicieuxGobelin)) {
                // Only from V40: floor(turns / 5) + 1 traps, at most 5. Example: 10 turns give 3.
                if (getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V40.getId()) {
                    Objet obj;
                    int cptObjets = (int) (Math.floor(stickyPartieCourante.getNbToursDeJeu() / 5f) + 1);
                    int terminateur = Math.min(5, cptObjets);

                    for (int l = 0; l < terminateur; l++) {
                        obj = new Objet(Objet.TypeObjet.Piege, j);
                        j.ajouterObjet(obj);
                    }
                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
                }
            }
            // Gestion du Calice de sang
            else if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.PorteurDeCaliceDeSang)) {
                // From V55 a PorteurDeCaliceDeSang player starts one chalice level up.
                if (getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V55.getId()) {
                    j.incrementerNiveauCaliceDeSang();
                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(j);
                }
            }
        }

        return null;
    }


    /**
     * Starts a new turn. Players are reordered, then the turn number goes up and the active index
     * resets. Wands are refilled, and from turn 2 gifts may reappear and the bonus/malus may
     * switch on. Every player is set back to "not played" and queued for saving.
     */
    ResultatStepJeu debutDuTour() {
        // les joueurs sont classes dans l'ordre, en fonction des parametres choisis
        ResultatStepJeu resultatStepJeuDebutDuTour = new ResultatStepJeu();
        resultatStepJeuDebutDuTour.infosALogguer = new ArrayList<>();

        // The reordering sees the turn before its increment. An offline game's first turn, turn 0
        // at this point, therefore keeps the order in which players were added.
        determinerOrdreJoueurs();
        stickyPartieCourante.incrementerNumeroDuTour();
        stickyPartieCourante.resetIndexJoueurActif();

        // Preparation du log d'ordre de jeu
        StringBuilder logOrdreTourStringBuilder = new StringBuilder();
        for (Joueur j : stickyPartieCourante.getListeOrdonneeJoueurs()) {
            // Each name is wrapped in bold dark-red HTML, with the race in italics for
            // one-versus-one games, and followed by " - ".
            logOrdreTourStringBuilder.append("<font color=\"#800000\"><b>").append(j.getNom()).append("</b>");

            // En partie en un contre un, on ajoute le nom du personnage dans le log d'ordre de jeu
            if (stickyPartieCourante.partieEnUnContreUn) {
                int idResNomRace = PersonnageInformations.RacePersonnage.getFromId(j.getPersonnage().getId()).getResIdNomPerso();
                logOrdreTourStringBuilder.append("<i> (").append(moteurGraphique.getResources().getString(idResNomRace)).append(")</i>");
            }

            logOrdreTourStringBuilder.append("</font> - ");

            // Determination du joueur porteur des baguettes
            if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.PorteurDeBaguetteDeFeu)) {
                // A wand holder without the wand gets it back on turn 1, or when more turns than
                // the reuse frequency have passed since its last use. Example: with frequency 2
                // and last use on turn 3, it is given again on turn 6 (3 > 2) but not on turn 5.
                if (!j.possedeObjet(stickyPartieCourante, Objet.TypeObjet.BaguetteDeFeu, false)) {
                    int dernierTourUtilisation = j.tourDerniereUtilisationObjet(Objet.TypeObjet.BaguetteDeFeu);
                    if (numeroDuTour() == 1 || numeroDuTour() - dernierTourUtilisation > ReglesSpecialesUtils.frequenceReutilisationBaguettes(getVersionMoteur()))
                        j.ajouterObjet(new Objet(Objet.TypeObjet.BaguetteDeFeu, j));
                }
            }
            if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.PorteurDeBaguetteDeTp)) {
                if (!j.possedeObjet(stickyPartieCourante, Objet.TypeObjet.BaguetteDeTeleportation, false)) {
                    int dernierTourUtilisation = j.tourDerniereUtilisationObjet(Objet.TypeObjet.BaguetteDeTeleportation);
                    if (numeroDuTour() == 1 || numeroDuTour() - dernierTourUtilisation > ReglesSpecialesUtils.frequenceReutilisationBaguettes(getVersionMoteur())) {
                        j.ajouterObjet(new Objet(Objet.TypeObjet.BaguetteDeTeleportation, j));
                    }
                }
            }

            if (j.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.AimeLesCadeaux)) {
                // The once-per-turn AimeLesCadeaux ability becomes available again.
                j.setaUtiliseAimeLesCadeaux(false);
            }
        }

        // on supprime le dernier " - "
        String logOrdreTour = logOrdreTourStringBuilder.substring(0, logOrdreTourStringBuilder.length() - 3);
        // Two HTML line breaks follow the play order.
        logOrdreTour += "<br/><br/>";
        ArrayList<String> textesAvecCommentaires = new ArrayList<>();

        // Gestion des textes
        if (numeroDuTour() == 1) {
            // Turn 1 only announces the order. Later turns also handle gift reappearance and the
            // bonus/malus switch.
            resultatStepJeuDebutDuTour.setDebutNouveauTourDeJeu(numeroDuTour(), stickyPartieCourante.getNbToursDeJeu());
            textesAvecCommentaires.add(moteurGraphique.getResources().getString(R.string.debut_partie_ordre_de_jeu));
        } else {
            resultatStepJeuDebutDuTour.setDebutNouveauTourDeJeu(numeroDuTour(), stickyPartieCourante.getNbToursDeJeu());
            textesAvecCommentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_ordre_de_jeu), String.valueOf(numeroDuTour())));

            // Gestion de la reapparition des objets
            if (stickyPartieCourante.objetsReapparaissentAuTour((long) numeroDuTour())) {
                // On a reappearance turn, each gift square emptied earlier comes back unless an
                // undestroyed obstacle stands on it. Each returning gift is saved and sent to the
                // graphics engine, and one message is logged if any came back.
                boolean auMoinsUnCadeauReapparu = false;
                for (CaseCadeau caseCadeau : stickyPartieCourante.getListeCasesCadeaux()) {
                    if (!caseCadeau.isCadeauEstPresent()) {
                        // Verification s'il n'y a pas d'obstacle sur la case :)
                        boolean obstacle = false;
                        for (CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
                            if (caseCadeau.getCoordonneesCase().equals(caseObstacle.getCoordonneesCase())) {
                                obstacle = true;
                                break;
                            }
                        }

                        // s'il n'y a pas d'osbtacle on le fait reapparaitre :)
                        if (!obstacle) {
                            auMoinsUnCadeauReapparu = true;
                            caseCadeau.setCadeauEstPresentEtPousserBox(true);
                            resultatStepJeuDebutDuTour.ajouterCaseCadeauAuSol(caseCadeau);
                        }
                    }
                }

                if (auMoinsUnCadeauReapparu)
                    resultatStepJeuDebutDuTour.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_reapparition_cadeaux));
            }

            // Gestion des bonus/malus
            if (!stickyPartieCourante.isBonusMalusObjetsActives() && gestionnaireObtentionObjets.bonusMalusActivables()) {
                // Switched on once per game, when the object-gain manager allows it. The game is
                // queued for saving and the players with the lowest score are named.
                stickyPartieCourante.setBonusMalusObjetsActives();
                donneesASauvegarder.setStickyPartie(stickyPartieCourante);

                List<Joueur> listeDerniersJoueurs = getDerniersJoueurs();
                if (listeDerniersJoueurs.size() == 1) {
                    Joueur dernierJoueur = listeDerniersJoueurs.get(0);

                    int resId = dernierJoueur.ressourceSelonSexe(R.string.partie_en_cours_activation_bonus_malus_1j_m, R.string.partie_en_cours_activation_bonus_malus_1j_f);
                    resultatStepJeuDebutDuTour.infosALogguer.add(String.format(moteurGraphique.getResources().getString(resId), dernierJoueur.getNom()));
                } else {
                    // The feminine message is used only when every named player is female.
                    boolean tousFeminins = true;
                    StringBuilder listeNomsSB = new StringBuilder("");
                    for (Joueur joueur : listeDerniersJoueurs) {
                        listeNomsSB.append(joueur.getNom()).append(", ");
                        if (!joueur.getSexe().equals(Joueur.Sexe.Feminin))
                            tousFeminins = false;
                    }
                    // on supprime le dernier ", "
                    String listeNoms = listeNomsSB.substring(0, listeNomsSB.length() - 2);

                    String log;
                    if (tousFeminins)
                        log = moteurGraphique.getResources().getString(R.string.partie_en_cours_activation_bonus_malus_xj_f);
                    else
                        log = moteurGraphique.getResources().getString(R.string.partie_en_cours_activation_bonus_malus_xj_m);
                    resultatStepJeuDebutDuTour.infosALogguer.add(String.format(log, listeNoms));
                }
            }
        }

        // ajout du texte General du debut du tour de jeu
        resultatStepJeuDebutDuTour.infosALogguer.addAll(textesAvecCommentaires);
        // Final log order: any reappearance or bonus/malus lines, then the turn header, then the
        // play order line.
        resultatStepJeuDebutDuTour.infosALogguer.add(logOrdreTour);

        // Tous les joueurs repassent a l'etat "n'a pas joue" et sont ajoutes aux donnees a sauvegarder
        for (Joueur joueur : stickyPartieCourante.getListeJoueurs()) {
            // Every player starts the turn as "not played" and is queued for saving.
            joueur.setEtatDsLeTour(Joueur.EtatDsLeTour.NAPasJoue);
            donneesASauvegarder.ajouterJoueurASauvegarder(joueur);
        }

        return resultatStepJeuDebutDuTour;
    }

    /**
     * Publishes the final ranking through the "terminerPartie" cloud function, only when the
     * player in interaction is local. A server-link broadcast is switched on before the call and
     * off in the callback, whatever the outcome.
     */
    void publierFinDePartieEtStatsSiJoueurLocal() {
        if (joueurEstUnJoueurLocal(stickyPartieCourante.getIdJoueurEnInteraction())) {
            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Lancement publication fin de partie", false); //$NON-NLS-1$

            // Marks a publication in progress; the callback clears it whatever happens.
            stickyPartieCourante.setPublicationDesResultatsEnCours(true);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getMoteurGraphique());
            Intent liaisonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
            liaisonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, true);
            localBroadcastManager.sendBroadcast(liaisonServeur);

            // on caclule la liste des joueurs dans l'ordre de classement pour enregistrer le resultat de la partie
            stickyPartieCourante.trierListeJoueursPourClassementFinal();

            // The ranking comes from players sorted for the final ranking, or from the team-score
            // order in a team game, serialised by FinDePartie.build.
            FinDePartie finDePartie;
            if (!stickyPartieCourante.partieEnEquipe) {
                finDePartie = new FinDePartie(stickyPartieCourante.getListeOrdonneeJoueurs());
            } else {
                finDePartie = new FinDePartie(stickyPartieCourante.getListeJoueursOrdonneeSelonScoresEquipes());
            }
            String classementString = finDePartie.build(stickyPartieCourante);

            HashMap<String, Object> paramsSauvegarde = new HashMap<>();
            // The cloud function receives the active player's online id, the game's unique id, the
            // serialised ranking and the app's version code.
            paramsSauvegarde.put("idJoueurActif", stickyPartieCourante.getJoueurActif().getOnlineId()); //$NON-NLS-1$
            paramsSauvegarde.put("idPartie", stickyPartieCourante.getPartieIdUnique()); //$NON-NLS-1$
            paramsSauvegarde.put("classement", classementString); //$NON-NLS-1$
            paramsSauvegarde.put("versionCode", ((StickyApp) moteurGraphique.getApplication()).getVersionCode()); //$NON-NLS-1$

            // The callback reads an "error" code. NO_ERROR stores the details. "Game does not
            // exist" shows a toast. "Already saved" is recorded to Crashlytics and still marks the
            // end as published with no details. A ParseException shows a toast with its message.
            ParseCloud.callFunctionInBackground("terminerPartie", paramsSauvegarde, new FunctionCallback<HashMap>() { //$NON-NLS-1$
                @Override
                public void done(HashMap functionResults, ParseException e) {
                    StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Done publication fin de partie", false); //$NON-NLS-1$

                    if (e == null) {
                        Integer codeErreur = (Integer) functionResults.get("error"); //$NON-NLS-1$

                        // The Integer is unboxed for the comparison, so a result without an
                        // "error" entry would throw here.
                        if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Publication a reussi", false); //$NON-NLS-1$

                            // On remplit les maps de details de points de classements et de POs pour l'appel de la methode setAndPutFinDePartiePubliee
                            Map<String, Integer> mapDetailsPtsDeClassement = new HashMap<>();
                            Map<String, Integer> mapDetailsPOsGagnees = new HashMap<>();
                            int cpt = 1;
                            HashMap result = (HashMap) functionResults.get("result"); //$NON-NLS-1$

                            // Les points de classement sont indexes par rang de classement, a partir de 1
                            HashMap detailsPC = (HashMap) result.get("details_pc"); //$NON-NLS-1$
                            // details_pc is keyed "1", "2", … by rank and read until the first
                            // missing rank. details_po is keyed by player online id, and a player
                            // missing from it is stored with null.
                            while (detailsPC.containsKey(String.valueOf(cpt))) {
                                mapDetailsPtsDeClassement.put(String.valueOf(cpt), (Integer) detailsPC.get(String.valueOf(cpt)));
                                ++cpt;
                            }

                            // Les POs gagnees sont indexees par l'id en ligne du joueur
                            HashMap detailsPO = (HashMap) result.get("details_po"); //$NON-NLS-1$
                            for (Joueur joueur : getListeJoueurs()) {
                                mapDetailsPOsGagnees.put(joueur.getOnlineId(), (Integer) detailsPO.get(joueur.getOnlineId()));
                                ++cpt;
                            }

                            // Stores the details and the published flag through
                            // setAndPutFinDePartiePubliee, which ajouterCommentairesFinDePartie
                            // later reads.
                            stickyPartieCourante.setAndPutFinDePartiePubliee(mapDetailsPtsDeClassement, mapDetailsPOsGagnees);

                        } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Publication a \u00e9chou\u00e9 #1", false); //$NON-NLS-1$

                            String message = moteurGraphique.getResources().getString(R.string.parse_erreur_partie_inexistante);
                            StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, message);

                        } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_DEJA_SAUVEGARDEE.getErrorCode()) {
                            FirebaseCrashlytics.getInstance().recordException(new Exception("PublierFinDePartie : STICKY_PARTIE_ERREUR_PARTIE_DEJA_SAUVEGARDEE pour partie " + stickyPartieCourante.getOnlineId() + " par joueur " + stickyPartieCourante.getJoueurActif().getNom()));

                            StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Publication a reussi avec erreur STICKY_PARTIE_ERREUR_PARTIE_DEJA_SAUVEGARDEE", false); //$NON-NLS-1$

                            stickyPartieCourante.setAndPutFinDePartiePubliee(null, null);
                        }
                    } else {
                        StickyApp.log(LOG_TAG, "StickyMoteur - ", "FinDePartie - Publication a \u00e9chou\u00e9 #2", false); //$NON-NLS-1$

                        String message = moteurGraphique.getResources().getString(R.string.erreur);
                        message = String.format(message, e.getMessage());
                        StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, message, Toast.LENGTH_LONG);
                    }

                    // Cleared on every path, success or failure, before the link-off broadcast.
                    stickyPartieCourante.setPublicationDesResultatsEnCours(false);

                    Intent liaisonServeur = new Intent(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR);
                    liaisonServeur.putExtra(BroadcastMsgInfos.INTENT_LIAISON_SERVEUR_EXTRA_ONOFF, false);
                    localBroadcastManager.sendBroadcast(liaisonServeur);
                }
            });
        }
    }

    /**
     * Appends the final ranking messages: a header, the winner, then one line per player or per
     * team. For teams the winner is the first listed member of the top team.
     */
    void ajouterCommentairesFinDePartie(List<String> commentaires) {
        // on caclule la liste des joueurs dans l'ordre de classement
        stickyPartieCourante.trierListeJoueursPourClassementFinal();

        // La partie est terminee! Affichage du classement final :)
        commentaires.add(moteurGraphique.getResources().getString(R.string.partie_terminee_1));
        String nomVainqueur;
        if (!stickyPartieCourante.partieEnEquipe)
            nomVainqueur = stickyPartieCourante.getPremierJoueur().getNom();
        else {
            // getIdEquipeClassee(1) is the top team; its first listed member gives the winner's
            // name.
            int idPremEq = stickyPartieCourante.getIdEquipeClassee(1);
            nomVainqueur = ((Joueur) stickyPartieCourante.getListeJoueursEquipe(idPremEq).get(0)).getNom();
        }
        commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_2), nomVainqueur));
        commentaires.add(moteurGraphique.getResources().getString(R.string.partie_terminee_3));


        // est-ce qu'on a les points de classements/POs a recuperer!
        int classement = 1;
        Map<String, Integer> detailsPointsDeClassement = stickyPartieCourante.getDetailsPointsClassement();
        Map<String, Integer> detailsPOsGagnees = stickyPartieCourante.getDetailsPOsGagnees();
        boolean avecDetailsPOs;

        // Solo: ranking points are looked up by rank ("1", "2", …) and gold by online id. A
        // missing entry or -1 falls back to a plainer message. Example: rank 2 with 15 points and
        // gold -1 gives the "with ranking points" line without gold.
        if (!stickyPartieCourante.isPartieEnEquipe()) {
            for (Joueur j : stickyPartieCourante.getListeOrdonneeJoueurs()) {
                if (detailsPointsDeClassement != null) {
                    Integer ptsDeClassement = detailsPointsDeClassement.get(String.valueOf(classement));
                    if (ptsDeClassement != null && ptsDeClassement != -1) {
                        // Test pour details des POs
                        avecDetailsPOs = false;
                        if (detailsPOsGagnees != null) {
                            Integer POs = detailsPOsGagnees.get(j.getOnlineId());
                            if (POs != null && POs != -1) {
                                avecDetailsPOs = true;
                                commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_joueur_avec_pts_classement_et_POs), j.getNom(), j.getScore(), ptsDeClassement, POs));
                            }
                        }
                        if (!avecDetailsPOs)
                            commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_joueur_avec_pts_classement), j.getNom(), j.getScore(), ptsDeClassement));
                    } else
                        commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_joueur), j.getNom(), j.getScore()));

                    // The rank advances only while ranking details exist, the only case that reads
                    // it.
                    classement++;
                } else
                    commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_joueur), j.getNom(), j.getScore()));
            }

        } else {
            // Teams follow score order, and a team's points use its rank. Each member is listed
            // once even if the team list holds the same online id more than once. A "<br/>"
            // separates teams.
            for (AbstractScoreEquipe scoreEquipe : stickyPartieCourante.getListeScoresEquipesOrdonnee()) {
                Integer ptsDeClassement = detailsPointsDeClassement != null ? detailsPointsDeClassement.get(String.valueOf(classement)) : null;
                if (ptsDeClassement != null && ptsDeClassement != -1)
                    commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_equipe_avec_pts_classement), scoreEquipe.getIdEquipe(), scoreEquipe.getScore(), ptsDeClassement));
                else
                    commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_equipe), scoreEquipe.getIdEquipe(), scoreEquipe.getScore()));

                // ATTENTION : une même equipe peut avoir plusieurs entrees pour un meme joueur => ne l'afficher qu'une seule fois!!!
                List<String> objIdsJoueursDejaPresentes = new ArrayList<>();
                for (Joueur joueur : stickyPartieCourante.getListeJoueursEquipe(scoreEquipe.getIdEquipe())) {
                    if (!objIdsJoueursDejaPresentes.contains(joueur.getOnlineId())) {
                        objIdsJoueursDejaPresentes.add(joueur.getOnlineId());
                        avecDetailsPOs = false;
                        if (detailsPOsGagnees != null) {
                            Integer POs = detailsPOsGagnees.get(joueur.getOnlineId());
                            if (POs != null && POs != -1) {
                                avecDetailsPOs = true;
                                commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_equipe_details_joueur_POs), joueur.getNom(), POs));
                            }
                        }
                        if (!avecDetailsPOs)
                            commentaires.add(String.format(moteurGraphique.getResources().getString(R.string.partie_terminee_score_equipe_details_joueur), joueur.getNom()));
                    }
                }

                commentaires.add("<br/>");
                classement++;
            }
        }
    }

    /**
     * Marks the active player as having played, queues them for saving and logs whose turn it is.
     * An active player must exist, or an AssertionError is thrown.
     */
    ResultatStepJeu determinerJoueurActif() {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();

        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        if (joueurActif == null) throw new AssertionError();
        joueurActif.setaDejaJoue();
        donneesASauvegarder.ajouterJoueurASauvegarder(joueurActif);

        resultatStepJeu.infosALogguer = new ArrayList<>();
        int resId = joueurActif.ressourceSelonSexe(R.string.partie_en_cours_joueur_actif_m, R.string.partie_en_cours_joueur_actif_f);
        resultatStepJeu.infosALogguer.add(String.format(moteurGraphique.getResources().getString(resId), joueurActif.getNom()));

        return resultatStepJeu;
    }


    /**
     * Builds the movement dice for the active player as (die type, count) pairs. When
     * resultatStepJeu is non-null it also uses up one level of poisoning and appends log lines to
     * it, so such a call must run only once per movement phase; a null call only reads the dice.
     */
    public List<Pair<TypeDes, Integer>> desALancerPourDeplacement(ResultatStepJeu resultatStepJeu) {
        List<Pair<TypeDes, Integer>> listeResult = new ArrayList<>();
        int nbDesALancer;
        // Up to V39, Rapide means a third D6. From V40 everyone rolls two D6, and Rapide adds a
        // separate DRAPIDE die below.
        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) {
            nbDesALancer = 2;

            // compatibilité dernier moteur sans effets persos.
            if (stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Rapide)) {
                nbDesALancer = 3;
            }
        } else {
            nbDesALancer = 2;
        }
        String logPoison = null;
        if (stickyPartieCourante.getJoueurActif().estEmpoisonne()) {
            // Si empoisonné, lancer un dé de moins. Mais pas moins d'un dé.
            nbDesALancer = Math.max(1, nbDesALancer - 1);
            int resId = stickyPartieCourante.getJoueurActif().ressourceSelonSexe(
                    R.string.partie_en_cours_deplacement_joueur_empoisonne_m,
                    R.string.partie_en_cours_deplacement_joueur_empoisonne_f);
            logPoison = (String.format(
                    moteurGraphique.getResources().getString(resId),
                    stickyPartieCourante.getJoueurActif().getNom()));
            if (resultatStepJeu != null) stickyPartieCourante.getJoueurActif().reduireEmpoisonnement();
        }

        // bebe boit de la biere
        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V40.getId() && stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(
                getVersionMoteur()).contains(ReglesSpeciales.Bebe)
                && (stickyPartieCourante.getNumeroTourCourant() % 4 == 1)) {
            // Up to V40, a Bebe on turns 1, 5, 9 and so on (turn % 4 == 1) rolls D6BIERE dice
            // instead of D6. From V41 this is handled in jouerPrePhaseDeDeplacement.
            if (resultatStepJeu != null) {
                if (resultatStepJeu.infosALogguer == null) {
                    resultatStepJeu.infosALogguer = new ArrayList<>();
                }
                resultatStepJeu.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_bebe_boit_biere));
                resultatStepJeu.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_bebe_boit_biere_2));
            }
            listeResult.add(new Pair<>(TypeDes.D6BIERE, nbDesALancer));
        } else {
            listeResult.add(new Pair<>(TypeDes.D6, nbDesALancer));
        }

        if (getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V40.getId() && stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(
                getVersionMoteur()).contains(ReglesSpeciales.Rapide)) {
            // From V40 Rapide always adds exactly one DRAPIDE die, on top of the two D6 or
            // D6BIERE.
            listeResult.add(new Pair<>(TypeDes.DRAPIDE, 1));
        }

        // log poison à la fin
        if (resultatStepJeu != null) {
            // The poison line is added after any beer lines.
            if (logPoison != null) {
                if (resultatStepJeu.infosALogguer == null) {
                    resultatStepJeu.infosALogguer = new ArrayList<>();
                }
                resultatStepJeu.infosALogguer.add(logPoison);
            }
        }

        return listeResult;
    }

    ResultatStepJeu jouerPrePhaseDeDeplacement() {
        // Clears each player's record of obstacles suffered. Only a V41+ Bebe on a turn where turn
        // % 4 == 1 changes anything here; otherwise null is returned.
        resetCasesObstaclesSubiesParJoueurs();
        ResultatStepJeu resultatStepJeu = null;
        new ResultatStepJeu();


        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        // biberon de bière si c'est un bébé.
        if (this.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V41.getId()) {
            // The baby may stay, go down one or two rows, or step one column left or right. Each
            // candidate is added only if the list does not already contain an equal one, so
            // candidates ending on the same square appear once.
            if (joueurActif.getPersonnage().getListeReglesSpeciales(this.getVersionMoteur()).contains(ReglesSpeciales.Bebe) && (stickyPartieCourante.getNumeroTourCourant() % 4 == 1)) {
                // bebe boit de la biere
                List<CaseSelectionnableInformations> listeCasesAtteignables = new ArrayList<>();
                // On peut rester sur place
                listeCasesAtteignables.add(new CaseSelectionnableInformations(
                        getStickyPartieId(),
                        joueurActif.getPositionSurPlateau(),
                        joueurActif.getPositionSurPlateau(),
                        new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement),
                        TypeMouvement.DeplacementsSimultanes
                ));
                // On peut avancer de 1 ou 2 cases

                for (int avance = 1; avance < 3; avance++) {
                    CaseSelectionnableInformations caseSelectionnableInformations = UtilitaireMouvements.casesAtteignalesEnLigneDroiteVerticaleBas(
                            getStickyPartieId(),
                            joueurActif,
                            avance,
                            getNbLignes(),
                            getNbColonnes(),
                            gestionnaireObstacles
                    );
                    if (!listeCasesAtteignables.contains(caseSelectionnableInformations)) {
                        listeCasesAtteignables.add(caseSelectionnableInformations);
                    }
                }
                CaseSelectionnableInformations caseSelectionnableInformations = UtilitaireMouvements.casesAtteignalesEnLigneDroiteHorizontale(
                        getStickyPartieId(),
                        joueurActif,
                        1,
                        DirectionMouvementHorizontal.VersLaGauche,
                        getNbLignes(),
                        getNbColonnes(),
                        gestionnaireObstacles
                );
                if (!listeCasesAtteignables.contains(caseSelectionnableInformations)) {
                    listeCasesAtteignables.add(caseSelectionnableInformations);
                }
                CaseSelectionnableInformations caseSelectionnableInformations2 = UtilitaireMouvements.casesAtteignalesEnLigneDroiteHorizontale(
                        getStickyPartieId(),
                        joueurActif,
                        1,
                        DirectionMouvementHorizontal.VersLaDroite,
                        getNbLignes(),
                        getNbColonnes(),
                        gestionnaireObstacles
                );
                if (!listeCasesAtteignables.contains(caseSelectionnableInformations2)) {
                    listeCasesAtteignables.add(caseSelectionnableInformations2);
                }


                // The square choice is stored as the future step to show after the camera move.
                // The wait reason becomes ResultatSelectionCase_BiberonBiere and the baby is
                // recorded as moving with BiberonDeBiere.
                ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(listeCasesAtteignables, joueurActif.getId());
                resultatStepADeclencherApresMvtCamera.nouveauJoueurEnInteraction.setTarget(stickyPartieCourante.getJoueurActif());

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_bebe_boit_biere_v41plus));
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_bebe_boit_biere_2));

                setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_BiberonBiere);
                setJoueurEnDeplacement(joueurActif, TypesDeplacement.BiberonDeBiere);
                setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
                resultatStepJeu = new ResultatStepJeu();
                // The returned step hands the turn to the baby, or is a "publishing" placeholder
                // when a notification must be posted first.
                resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, this.stickyPartieCourante.getJoueurActif());
            }
        }

        return resultatStepJeu;
    }

    ResultatStepJeu jouerPhaseDeDeplacement() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "synchroPEL - setJoueurEnDeplacement : jouerPhaseDeDeplacement");
        // Marks the active player as moving before rolling, so surResultatDes attributes the dice
        // to them when no one is resolving an action.
        setJoueurEnDeplacement(stickyPartieCourante.getJoueurActif(), TypesDeplacement.PhaseDeplacement);
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();

        HashMap<TypeDes, Integer> desALancer = new HashMap<>();
        // Passing a non-null step makes desALancerPourDeplacement spend a poison level and attach
        // its lines to the step returned now, not to the one shown after the camera.
        List<Pair<TypeDes, Integer>> listeTypeEtNbDes = desALancerPourDeplacement(resultatStepJeu);
        // The pairs have distinct die types, so each one becomes its own map entry.
        for (Pair<TypeDes, Integer> typeEtNbDes : listeTypeEtNbDes) {
            desALancer.put(typeEtNbDes.first, typeEtNbDes.second);
        }
        // The roll belongs to the after-camera step, stored as the future step. The player then
        // becomes the one in interaction and the engine waits for ResultatLancerDeDes_deplacement.
        ajouterLancerDeDesAResultatStepJeu(desALancer, stickyPartieCourante.getJoueurActif(), resultatStepADeclencherApresMvtCamera);

        setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
        resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, this.stickyPartieCourante.getJoueurActif());
        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_deplacement);
        return resultatStepJeu;
    }


    ResultatStepJeu jouerPrePhaseDeDerapage() {
        resetCasesObstaclesSubiesParJoueurs();
        // Only clears obstacle records; the skid itself happens in jouerPhaseDeDerapage.
        return null;
    }

    ResultatStepJeu jouerPhaseDeDerapage() {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();

        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
        // si le joueur est un bébé et qu'il dort, pas de dérapage possible!
        boolean passerPhaseCarBebeDort = false;
        // A Bebe sleeps on turns where turn % 4 == 3 (3, 7, …) and skips the skid.
        if (stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Bebe) && stickyPartieCourante.getNumeroTourCourant() % 4 == 3) {
            passerPhaseCarBebeDort = true;
        }

        if (!passerPhaseCarBebeDort) {
            // The wait reason and the moving player are set before the squares are computed.
            setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_derapage);
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "synchroPEL - setJoueurEnDeplacement : jouerPhaseDeDerapage");
            setJoueurEnDeplacement(stickyPartieCourante.getJoueurActif(), TypesDeplacement.Derapage);
            // The squares reachable by skidding are offered for selection, and the player becomes
            // the one in interaction.
            ArrayList<CaseSelectionnableInformations> listeCases = UtilitaireMouvements.caseAtteignaleSuiteADerapage(
                    stickyPartieCourante.getId(),
                    stickyPartieCourante.getMoteurVersion(),
                    stickyPartieCourante.getJoueurActif(),
                    getNbLignes(),
                    getNbColonnes(),
                    gestionnaireObstacles
            );
            int resId = stickyPartieCourante.getJoueurActif().ressourceSelonSexe(
                    R.string.partie_en_cours_phase_derapage_m,
                    R.string.partie_en_cours_phase_derapage_f);
            String log = moteurGraphique.getResources().getString(resId);
            resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);

            resultatStepADeclencherApresMvtCamera.demanderSelectionCases(listeCases, getJoueurActif().getId());
            setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
            resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, this.stickyPartieCourante.getJoueurActif());
        } else {
            // A sleeping baby gets two log lines and a camera move only, with no change of player
            // in interaction.
            resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_derapage_bebe_dort));
            resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_derapage_bebe_dort_2));
            setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
            resultatStepJeu.centrerCameraSurSticky = stickyPartieCourante.getJoueurActif().getPositionSurPlateau();
        }
        return resultatStepJeu;
    }

    /**
     * Each player's suffered-obstacle record is cleared and the player queued for saving.
     */
    private void resetCasesObstaclesSubiesParJoueurs() {
        for (Joueur joueur : getListeJoueurs()) {
            joueur.resetCasesObstaclesSubies();
            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueur);
        }
    }

    ResultatStepJeu jouerPrePhaseAction() {
        resetCasesObstaclesSubiesParJoueurs();

        ResultatStepJeu resultatStepJeu = null;
        // A Bebe acts by itself before the action phase: on turns where turn % 4 == 2 it drops a
        // Crotte, and on multiples of 4 it cries. Other turns and other races return null.
        if (this.stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Bebe)) {
            Joueur joueurActif = this.stickyPartieCourante.getJoueurActif();
            if (this.stickyPartieCourante.getNumeroTourCourant() % 4 == 2) {
                resultatStepJeu = new ResultatStepJeu();
                if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) {
                    ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
                    // bebe fait crotte (1 case derriere lui)
                    SPoint positionCrotte = new SPoint(this.stickyPartieCourante.getJoueurActif().getPositionSurPlateau());
                    positionCrotte.addY(-1, 0, getNbLignes() - 1);
                    ArrayList<CaseSelectionnableInformations> listeCase = new ArrayList<>();
                    gestionnaireUtilisationObjet.testerCasePourPosePiegeOuCrotte(positionCrotte, listeCase);
                    if (listeCase.size() == 1) {
                        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();

                        gestionnaireObstacles.ajouterObstacle(resultatStepADeclencherApresMvtCamera, this.stickyPartieCourante.getJoueurActif(), positionCrotte, TypeObstacle.NomObstacle.Crotte);
                    } else {
                        String log = String.format(
                                moteurGraphique.getResources().getString(R.string.partie_en_cours_gaspillage_crotte),
                                this.stickyPartieCourante.getJoueurActif().getNom());

                        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    }
                    setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
                    // on centre la caméra sur le joueur Sticky
                    resultatStepJeu.centrerCameraSurSticky = joueurActif.getPositionSurPlateau();
                } else {
                    // From V40 the Crotte goes through the normal object-usage flow. The baby
                    // becomes the one in interaction only when that flow asks for a choice;
                    // otherwise only the camera moves.
                    ResultatStepJeu resultatStepADeclencherApresMvtCamera = gestionnaireUtilisationObjet.demarrerUtilisationObjet(joueurActif, Objet.TypeObjet.Crotte);
                    setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
                    if (resultatStepADeclencherApresMvtCamera.demandeInteractionAuJoueur()) {
                        resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, this.stickyPartieCourante.getJoueurActif());
                    } else {
                        resultatStepJeu.centrerCameraSurSticky = joueurActif.getPositionSurPlateau();
                    }
                }
            } else if (this.stickyPartieCourante.getNumeroTourCourant() % 4 == 0) {
                resultatStepJeu = new ResultatStepJeu();
                // bébé pleure : petit choc sur les adversaires à portée
                ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
                // Every opponent within the crying range gets a PetitChoc from the baby, in
                // Joueur's natural order after sorting.
                List<Joueur> advImpactes = this.stickyPartieCourante.getJoueursAXCasesOuMoins(this.stickyPartieCourante.getJoueurActif(), this.stickyPartieCourante.getJoueurActif().getPersonnage().getPorteePleurs(getVersionMoteur()));
                Collections.sort(advImpactes);
                String log;
                if (advImpactes.isEmpty()) {
                    log = moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action_bebe_pleure_aucune_cible);
                } else {
                    StringBuilder logNoms = new StringBuilder();
                    for (Joueur joueur : advImpactes) {
                        logNoms.append(joueur.getNom()).append(", ");

                        DeplacementProvoque petitChoc = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueur.getPersonnage(), getVersionMoteur(), this.stickyPartieCourante.getJoueurActif().getId());
                        // Up to V45 the shock also counts as an encrottage. Up to V31 it joins the
                        // end of the target's pending moves, and later at the front.
                        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V45.getId())
                            petitChoc.setEstUnEncrottage(true);
                        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V31.getId()) {
                            ajouterDeplacementProvoqueEnFinDeListe(petitChoc, joueur);
                        } else {
                            ajouterDeplacementProvoqueEnTeteDeListe(petitChoc, joueur);
                        }
                        // Each hit opponent's square gets a shock animation.
                        resultatStepADeclencherApresMvtCamera.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.Choc, joueur.getPositionSurPlateau(), joueur.getId());
                    }

                    String log2;
                    // The target names are joined with ", " and the trailing separator dropped
                    // before formatting.
                    if (advImpactes.size() == 1) {
                        log2 = moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action_bebe_pleure_1_cible);
                    } else {
                        log2 = moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action_bebe_pleure_x_cibles);
                    }
                    log = String.format(log2, logNoms.substring(0, logNoms.length() - 2));
                }
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
                resultatStepJeu.centrerCameraSurSticky = joueurActif.getPositionSurPlateau();
            }
        }
        return resultatStepJeu;
    }


    public enum RaisonSelectionCaseDurantPhaseAction {
        ActionDeplacement, ActionPiece
    }

    /**
     * Methode appelee lorsque l'on est dans la phase d'action
     */
    ResultatStepJeu jouerPhaseAction(StringBuilder firebaseLog) {
        // The first call starts the phase for the active player. Later calls recompute the
        // available actions and either offer them again or end the phase.
        ResultatStepJeu resultatStepJeu;
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();// resultat step a conserver de coté et à executer quand on a fini avec le mouvement de camera
        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();


        ResultatStepJeu.ChoixPourAction choixPourAction = new ResultatStepJeu.ChoixPourAction();
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();


        PhaseActionUtilitaire.DetailsPhaseAction detailsPhaseAction = null;
        boolean phaseDActionEstTerminee = false;

        // phaseActionEnCours tells a first call from a later one. The firebaseLog buffer records
        // which path was taken.
        if (!stickyPartieCourante.phaseActionEnCours()) {
            firebaseLog.append("    - début phase action");
            stickyPartieCourante.demarrerPhaseActionPourJoueur(joueurActif, gestionnaireObstacles, gestionnaireUtilisationObjet);
            String log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action), joueurActif.getNom());
            resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
            detailsPhaseAction = stickyPartieCourante.recupererDetailsPhaseAction();
        } else {
            firebaseLog.append("    - phase action en cours");
            stickyPartieCourante.calculerLesActionsDisponibles(gestionnaireObstacles, gestionnaireUtilisationObjet);
            if (!stickyPartieCourante.phaseDActionEstTerminee()) {//la phase est toujours en cours
                firebaseLog.append("      phase d'action non terminée");
                detailsPhaseAction = stickyPartieCourante.recupererDetailsPhaseAction();
                int resId = stickyPartieCourante.recupererResIdDetailsPhaseAction(joueurActif, detailsPhaseAction);
                String log = moteurGraphique.getResources().getString(resId);
                log = String.format(log, stickyPartieCourante.getJoueurActif().getNom());
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
            } else {//la phase est terminée, on passe a la suite
                firebaseLog.append("      => fin de la phase d'action");
                phaseDActionEstTerminee = true;
            }
        }

        if (!phaseDActionEstTerminee) {
            // Offered choices: squares reachable by moving, active objects, and the squares each
            // object allows.
            choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement = detailsPhaseAction.listeIdCasesAtteignablesParDeplacement;
            choixPourAction.listeIdsObjetsUtilisables = detailsPhaseAction.listeIdsObjetsActifsUtilisables;
            choixPourAction.listeCasesSelectionnablesParObjet = detailsPhaseAction.listeCasesSelectionnablesParObjet;
            // Piece is the only passive object offered. It counts as held when at least one square
            // is reachable with it.
            choixPourAction.objetPassifUtilisable = Objet.TypeObjet.Piece;
            choixPourAction.unObjetPassifUtilisableDetenu = detailsPhaseAction.listeIdCasesAtteignablesParPiece.size() > 0 ? true : false;
            choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif = detailsPhaseAction.listeIdCasesAtteignablesParPiece;
            choixPourAction.idJoueur = stickyPartieCourante.getJoueurActif().getId();

            // The engine now waits for ChoixAction, answered through surActionDeplacement,
            // surActionPiece, surActionObjetActif or surActionNeRienFaire.
            stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ChoixAction);

            resultatStepADeclencherApresMvtCamera.choixPourAction = choixPourAction;
            setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
            resultatStepJeu = new ResultatStepJeu();
            resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, stickyPartieCourante.getJoueurActif());
            return resultatStepJeu;
        } else {
            // An ended phase returns its log directly, with no change of player in interaction.
            stickyPartieCourante.terminerPhaseAction();
            resultatStepJeu = resultatStepADeclencherApresMvtCamera;
            String commentaire = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action_terminee), joueurActif.getNom());
            resultatStepJeu.infosALogguer.add(commentaire);
            return resultatStepJeu;
        }
    }

    @Override
    public void surResultatDes(Map<TypeDes, List<ResultatDe>> resultats) {
        // The roller is the player resolving an action, else the moving player, else the active
        // player.
        Joueur joueurAyantLanceLesDes = null;
        joueurAyantLanceLesDes = getAndNotResetJoueurEnCoursDeResolutionDAction();
        if (joueurAyantLanceLesDes == null) {
            joueurAyantLanceLesDes = getJoueurEnDeplacement();
            if (joueurAyantLanceLesDes == null) {
                joueurAyantLanceLesDes = stickyPartieCourante.getJoueurActif();
            }
        }

        //    ***verification de si des étoiles ont été modifiées
        int nbEtoilesUtilisees = 0;
        HashMap<TypeDes, ArrayList<Pair<Integer, Integer>>> listeAnciensNouveauxResultats = new HashMap<>();

        // Each modified die result used one star. Stars are counted, and each (original, new) pair
        // is kept per die type for the log.
        for (TypeDes typeDes : resultats.keySet()) {
            List<ResultatDe> listeResultatDes = resultats.get(typeDes);
            for (ResultatDe resultatDe : listeResultatDes) {
                if (resultatDe.isResultatEstModifie()) {
                    nbEtoilesUtilisees++;
                    if (listeAnciensNouveauxResultats.containsKey(typeDes)) {
                        ArrayList<Pair<Integer, Integer>> liste = listeAnciensNouveauxResultats.get(typeDes);
                        liste.add(new Pair(resultatDe.getResultatOrigine(), resultatDe.getResultat()));
                    } else {
                        ArrayList<Pair<Integer, Integer>> liste = new ArrayList<>();
                        liste.add(new Pair(resultatDe.getResultatOrigine(), resultatDe.getResultat()));
                        listeAnciensNouveauxResultats.put(typeDes, liste);
                    }
                }
            }
        }

        List<String> logs = new ArrayList<>();
        if (nbEtoilesUtilisees > 0) {
            // The counted stars are removed in one call and the roller queued for saving.
            joueurAyantLanceLesDes.retirerPlusieursObjetsSuiteAUtilisation(stickyPartieCourante, Objet.TypeObjet.Etoile, nbEtoilesUtilisees, numeroDuTour(), joueurAyantLanceLesDes.getId());
            donneesASauvegarder.ajouterJoueurASauvegarder(joueurAyantLanceLesDes);
            // Example: one D6 changed from 2 to 5 gives one star removed and a single detail line.
            // Two modified dice give both pairs joined with ", " and a second message line.
            if (nbEtoilesUtilisees == 1) {
                String log = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_1_etoile);
                String details = "";
                //a ce stade je suis sur qu'il n'y aura qu'un seul resultat modifié, mais je parcours quand même la liste
                for (TypeDes typeDes : listeAnciensNouveauxResultats.keySet()) {
                    String typeDe = typeDes.getNom();
                    int resOrigine = listeAnciensNouveauxResultats.get(typeDes).get(0).first;
                    int resModifie = listeAnciensNouveauxResultats.get(typeDes).get(0).second;
                    details = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_etoile_details_modif);
                    details = String.format(details, resOrigine, resModifie, typeDe);
                }
                String log1 = String.format(log, joueurAyantLanceLesDes.getNom(), details);
                logs.add(log1);
            } else if (nbEtoilesUtilisees > 1) {
                String log;
                log = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_X_etoiles);
                //je recupere les details des resultats modifies
                String listeResultats = "";
                for (TypeDes typeDes : listeAnciensNouveauxResultats.keySet()) {
                    String typeDe = typeDes.getNom();
                    for (Pair<Integer, Integer> ancienNouveauRes : listeAnciensNouveauxResultats.get(typeDes)) {
                        int resOrigine = ancienNouveauRes.first;
                        int resModifie = ancienNouveauRes.second;
                        String details = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_etoile_details_modif);
                        String details1 = String.format(details, resOrigine, resModifie, typeDe);
                        listeResultats += details1 + ", ";
                    }
                }
                listeResultats = listeResultats.substring(0, listeResultats.length() - 2);
                log = String.format(log, joueurAyantLanceLesDes.getNom(), nbEtoilesUtilisees, listeResultats);
                logs.add(log);
                log = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_X_etoiles_bob);
                logs.add(log);
            }
        }

        // The manager's result depends on why the engine was waiting, and the star lines are put
        // before its own.
        ResultatStepJeu resultatStepJeu = gestionnaireResultatLancerDes.surResultatDes(resultats, stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());
        resultatStepJeu.infosALogguer.addAll(0, logs);
        enAttenteResultatInteraction = false;
        // The next-result slot is unlocked, written and locked again. Every handler below uses the
        // same pattern.
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surActionDeplacement(CaseSelectionnableInformations caseSelectionnableInformations) {
        // The player is recorded as moving with the Vitesse type before the move is computed.
        setJoueurEnDeplacement(stickyPartieCourante.getJoueurActif(), TypesDeplacement.Vitesse);
        // The phase's move action counts as used before the selection manager computes the result.
        stickyPartieCourante.phaseActionDeplacementAEteEffectue();

        ResultatStepJeu resultatStepJeu = gestionnaireResultatSelectionCase.surSelectionCaseDurantPhaseAction(caseSelectionnableInformations, RaisonSelectionCaseDurantPhaseAction.ActionDeplacement, stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());
        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surActionPiece(CaseSelectionnableInformations caseSelectionnableInformations) {
        setJoueurEnDeplacement(stickyPartieCourante.getJoueurActif(), TypesDeplacement.ActionPieces);
        // The square names the object and count its move costs, for example coins. They are
        // removed only after the move has been computed.
        Pair<Objet.TypeObjet, Integer> infosObj = caseSelectionnableInformations.getObjetNecessaire();
        stickyPartieCourante.phaseActionPiecesOntEteUtilisees();

        ResultatStepJeu resultatStepJeu = gestionnaireResultatSelectionCase.surSelectionCaseDurantPhaseAction(caseSelectionnableInformations, RaisonSelectionCaseDurantPhaseAction.ActionPiece, stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());
        stickyPartieCourante.getJoueurActif().retirerPlusieursObjetsSuiteAUtilisation(stickyPartieCourante, infosObj.first, infosObj.second, numeroDuTour(), stickyPartieCourante.getJoueurActif().getId());
        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
        donneesASauvegarder.ajouterJoueurASauvegarder(stickyPartieCourante.getJoueurActif());
    }

    @Override
    public void surResultatSelectionCase(CaseSelectionnableInformations caseSelectionnee) {
        // The wait reason tells the selection manager what kind of square choice this answer
        // settles.
        ResultatStepJeu resultatStepJeu = gestionnaireResultatSelectionCase.surSelectionCase(caseSelectionnee, stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());
        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surResultatSelectionChemin(List<SPoint> cheminSelectionne) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        // Accepted only while waiting for an object path; otherwise this throws.
        if (stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique() == RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet) {


            Joueur joueurActif = stickyPartieCourante.getJoueurActif();
            // The returned step only centres the camera. The path animation, starting from the
            // active player's square, is stored as the future step.
            resultatStepJeu.centrerCameraSurSticky = joueurActif.getPositionSurPlateau();

            ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();// resultat step a conserver de coté et à executer quand on a fini avec le mouvement de camera
            resultatStepADeclencherApresMvtCamera.cheminAnimationObjet = new ArrayList<>();
            resultatStepADeclencherApresMvtCamera.cheminAnimationObjet.addAll(cheminSelectionne);
            resultatStepADeclencherApresMvtCamera.setOrigineSelectionChemin(joueurActif.getPositionSurPlateau());
            resultatStepADeclencherApresMvtCamera.objetAAnimerSurChemin = gestionnaireUtilisationObjet.getObjetEnCoursDUtilisation();
            resultatStepADeclencherApresMvtCamera.nouveauJoueurEnInteraction.setTarget(joueurActif);
            setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

            gestionnaireUtilisationObjet.setCheminSelectionne(cheminSelectionne);

            // The engine now waits for the end of the object's animation, handled by
            // surFinDeDeplacementObjet.
            setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.FinDeDeplacementObjet);
        } else {
            throw new RuntimeException("surResultatSelectionChemin alors que nous n'etions pas en attente (" + stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique() + ")");
        }

        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surActionObjetActif(Objet.TypeObjet objetSelectionne, long idProprietaire) {
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        // An object the character can use for free does not count as the phase's object action.
        if (!joueurActif.getPersonnage().objetActifSUtiliseGratuitement(getVersionMoteur(), objetSelectionne)) {
            stickyPartieCourante.phaseActionObjetAEteUtilise();
        }
        // The object is taken from its owner, which may be another player such as a teammate, with
        // the active player recorded as its user.
        if (idProprietaire == joueurActif.getId()) {
            joueurActif.retirerObjetSuiteAUtilisation(stickyPartieCourante, objetSelectionne, numeroDuTour(), joueurActif.getId());
        } else {
            Joueur proprietaire = stickyPartieCourante.joueurDepuisId(idProprietaire);
            proprietaire.retirerObjetSuiteAUtilisation(stickyPartieCourante, objetSelectionne, numeroDuTour(), joueurActif.getId());
            donneesASauvegarder.ajouterJoueurASauvegarder(proprietaire);
        }
        // The usage flow starts only after the object has been removed.
        ResultatStepJeu resultatStepJeu = gestionnaireUtilisationObjet.demarrerUtilisationObjet(joueurActif, objetSelectionne);


        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
        donneesASauvegarder.ajouterJoueurASauvegarder(joueurActif);
    }

    @Override
    public void surActionNeRienFaire() {
        // Choosing to do nothing is recorded on the phase. The step only logs it, in the masculine
        // or feminine form.
        stickyPartieCourante.phaseActionNeRienFaireAEteChoici();
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        int resId = stickyPartieCourante.getJoueurActif().ressourceSelonSexe(R.string.partie_en_cours_phase_action_aucune_action_m, R.string.partie_en_cours_phase_action_aucune_action_f);
        String log = moteurGraphique.getResources().getString(resId);
        resultatStepJeu.infosALogguer = new ArrayList<>();
        resultatStepJeu.infosALogguer.add(log);

        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);

    }

    /**
     * Starts a combat only when another player stands on the same square, has not moved and has no
     * provoked moves pending. Only the first such player in ranking order is considered. Returns
     * null when no combat starts; a started combat's step gets a new empty log list.
     */
    public ResultatStepJeu verifierDeclenchementCombat(Joueur joueurEnCoursDeResolutionDAction) {
        ResultatStepJeu resultatStepJeu = null;
        List<Joueur> adversairesSurCase = getAutresJoueursSurCase(joueurEnCoursDeResolutionDAction);
        if (adversairesSurCase.size() > 0) {
            //NOTA BENE un seul adversaire possible (normalement :D )
            Joueur adversaire = adversairesSurCase.get(0);

            DeplacementsProvoquesJoueur depProvoquesJoueur = stickyPartieCourante.getDeplacementsProvoquesPourJoueur(adversaire);
            boolean advSEstDeplace = stickyPartieCourante.joueurSEstDeplace(adversaire);

            if (!advSEstDeplace && depProvoquesJoueur == null) {
                GestionnaireCombat.InformationsCombat informationsCombat = GestionnaireCombat.determinerAttaquantDefenseur(getVersionMoteur(), joueurEnCoursDeResolutionDAction, adversaire);
                resultatStepJeu = declencherCombatEntreJoueurs(informationsCombat);
                resultatStepJeu.infosALogguer = new ArrayList<>();
            }
        }
        return resultatStepJeu;
    }


    @Override
    public void surChoixUtilisationKlaxon(boolean klaxonUtilise) {
        // Resolves the horn choice saved by the provoked-move handler. The saved copy of the move
        // is fetched by its stored id and queued for deletion in both branches.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        // Reading the resolving player also clears it; the refusal branch sets it again.
        Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
        DeplacementProvoque deplacementProvoque = DeplacementProvoque.getBox().get(stickyPartieCourante.getIdDeplacementProvoqueEnAttenteDeKlaxon());
        DonneesASauvegarder.getInstance().ajouterDeplacementProvoqueSupprime(deplacementProvoque);
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "surChoixUtilisationKlaxon (" + klaxonUtilise + "), recup DepPro en attente d'id " + stickyPartieCourante.getIdDeplacementProvoqueEnAttenteDeKlaxon() + ". DepProv : " + ((deplacementProvoque != null)?deplacementProvoque.toString() : "null !"));

        // With the horn: one Klaxon is removed, suspended provoked moves are restored and, from
        // V37, any obstacle on the player's square is handled. A combat may then start. Each of
        // these may replace the step, and the choice line is put first.
        if (klaxonUtilise) {
            // on retire le klaxon utilisé
            joueurEnCoursDeResolutionDAction.retirerObjetSuiteAUtilisation(stickyPartieCourante, Objet.TypeObjet.Klaxon, numeroDuTour(), joueurEnCoursDeResolutionDAction.getId());
            donneesASauvegarder.ajouterJoueurASauvegarder(joueurEnCoursDeResolutionDAction);

            // on rétablit les déplacements provoqués en sursis pour ce joueur
            boolean auMoinsUnDeplacementAEteRetabli = stickyPartieCourante.retablirDeplacementsProvoquesEnSursisPourJoueur(joueurEnCoursDeResolutionDAction);

            // traitement de l'obstacle sur la case du joueur
            if (getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V37.getId()) {
                ResultatStepJeu rsj = getGestionnaireObstacles().traiterObstacleSurCaseJoueur_V23Plus(joueurEnCoursDeResolutionDAction.getPositionSurPlateau(), joueurEnCoursDeResolutionDAction);
                if (rsj != null) {
                    resultatStepJeu = rsj;
                }
            }

            // log
            String log;
            if (auMoinsUnDeplacementAEteRetabli) {
                log = moteurGraphique.getResources().getString(joueurEnCoursDeResolutionDAction.ressourceSelonSexe(
                        R.string.partie_en_cours_klaxon_utilise_dep_bonus_conserve_m,
                        R.string.partie_en_cours_klaxon_utilise_dep_bonus_conserve_m // pas de féminin spécialisé pour cette chaine là!
                ));
            } else {
                log = moteurGraphique.getResources().getString(joueurEnCoursDeResolutionDAction.ressourceSelonSexe(
                        R.string.partie_en_cours_klaxon_utilise_m,
                        R.string.partie_en_cours_klaxon_utilise_f
                ));
            }

            // vérif déclenchement combat
            ResultatStepJeu rsj = verifierDeclenchementCombat(joueurEnCoursDeResolutionDAction);
            if (rsj != null) {
                resultatStepJeu = rsj;
            }

            resultatStepJeu.infosALogguer.add(0, log);
            // Tells the graphics engine to remove the shock hints shown while the choice was
            // offered.
            resultatStepJeu.effacerIndicationChocOuRaccourci = true;
        } else { // !klaxonUtilise
            // d'abord on refait le joueur en cours de résolution d'action
            setJoueurEnCoursDeResolutionDAction(joueurEnCoursDeResolutionDAction);

            // comme le klaxon n'a pas été utilisé, on jette le déplacement à la poubelle
            boolean auMoinsUnDeplacementAEtePerdu = stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurEnCoursDeResolutionDAction);

            // log
            String log;
            // Without the horn, the suspended moves are dropped and the shock follows at once,
            // large or small as recorded. Those who caused it get their stats, and the stored move
            // id is reset to 0.
            if (auMoinsUnDeplacementAEtePerdu) {
                log = moteurGraphique.getResources().getString(joueurEnCoursDeResolutionDAction.ressourceSelonSexe(
                        R.string.partie_en_cours_klaxon_non_utilise_dep_bonus_perdus_m,
                        R.string.partie_en_cours_klaxon_non_utilise_dep_bonus_perdus_f
                ));
            } else {
                log = moteurGraphique.getResources().getString(joueurEnCoursDeResolutionDAction.ressourceSelonSexe(
                        R.string.partie_en_cours_klaxon_non_utilise_m,
                        R.string.partie_en_cours_klaxon_non_utilise_f
                ));
            }

            // on skippe directement au choc
            if (stickyPartieCourante.isChocEnAttenteDeKlaxonEstUnGrosChoc()) {
                // declencherGrosChoc and declencherPetitChoc replace the step's log list, so the
                // choice line is added after them.
                declencherGrosChoc(resultatStepJeu, joueurEnCoursDeResolutionDAction);
            } else {
                declencherPetitChoc(resultatStepJeu, joueurEnCoursDeResolutionDAction);
            }

            // on ajoute l'info logguée
            resultatStepJeu.infosALogguer.add(0, log);

            // maj des stats des joueurs ayant infligé le déplacement provoqué
            majStatsJoueursInfligeantDeplacementProvoque(joueurEnCoursDeResolutionDAction, deplacementProvoque);

            // on efface l'id du déplacement en attente de klaxon
            stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(0L);
        }
        // Cleared only after the horn choice has been fully resolved.
        enAttenteResultatInteraction = false;

        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surFinDeDeplacementJoueur() {
        // Unlike the handlers that receive a player's answer, this one and the animation handlers
        // below do not clear enAttenteResultatInteraction.
        ResultatStepJeu resultatStepJeu = gestionnaireFinDeDeplacement.surFinDeDeplacement(stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());

        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surFinDeDeplacementCamera() {
        //inutilisé
    }

    @Override
    public void surFinDeDeplacementObjet() {
        // The object-use manager reads the wait reason to know which animation has just ended.
        ResultatStepJeu resultatStepJeu = gestionnaireUtilisationObjet.surFinAnimationObjet(stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());

        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    protected void surFinAnimationChocs() {
        // The shock waiting list is handed over and then emptied, and an empty step becomes the
        // next result.
        gestionnaireUtilisationObjet.surFinAnimationChoc(stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique(), stickyPartieCourante.getListeIdsJoueursEnAttenteChoc());
        stickyPartieCourante.viderListeIdsJoueursEnAttenteChoc();

        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(new ResultatStepJeu());
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    public Joueur joueurDepuisId(long idJoueur) {
        return stickyPartieCourante.joueurDepuisId(idJoueur);
    }


    // Résout un déplacement provoqué subi par un joueur : choix de la case, chocs et klaxons, lancer de dés.
    ResultatStepJeu declencherDeplacementProvoque_V23Plus(Joueur joueurSubissantDeplacement, DeplacementProvoque deplacementProvoque) {
        // Each case prepares the step shown after the camera moves and sets the matching wait
        // reason. The subject starts as the resolving player. The ice, tactical, shot and hole
        // cases take that role back and record the player as moving.
        final TypesDeplacementsProvoques typeDeplacementProvoque = deplacementProvoque.getTypeDeplacementProvoque();
        final int nbCasesDeplacementFixe = deplacementProvoque.getNbCasesDeplacementFixe();

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
        boolean interactionPossible = true;
        boolean interactionPeutEtreJoueePourAdversaire = false;

        // Par défaut, c'est le joueur subissant le déplacement qui est en cours de résolution d'action.
        setJoueurEnCoursDeResolutionDAction(joueurSubissantDeplacement);

        switch (typeDeplacementProvoque) {
            case SortieVerglasHaut:
            case SortieVerglasGauche:
            case SortieVerglasDroite:
            case SortieVerglasBas: {
                // The exit square depends on the ice direction. The move is recorded with the
                // SortieTrou movement type, and the opponent may play the choice since no object
                // list is checked.
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.SortieTrou);
                CaseSelectionnableInformations caseSortieVerglas;
                RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique;

                switch (typeDeplacementProvoque) {
                    case SortieVerglasHaut:
                        caseSortieVerglas = gestionnaireObstacles.identifierCaseSortiePourVerglasHaut(joueurEnCoursDeResolutionDAction,
                                joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                                getNbLignes(), getNbColonnes());
                        raisonAttenteRetourMoteurGraphique = RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasHaut;
                        break;
                    case SortieVerglasGauche:
                        caseSortieVerglas = gestionnaireObstacles.identifierCaseSortiePourVerglasGauche(joueurEnCoursDeResolutionDAction,
                                joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                                getNbLignes(), getNbColonnes());
                        raisonAttenteRetourMoteurGraphique = RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasGauche;
                        break;
                    case SortieVerglasDroite:
                        caseSortieVerglas = gestionnaireObstacles.identifierCaseSortiePourVerglasDroite(joueurEnCoursDeResolutionDAction,
                                joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                                getNbLignes(), getNbColonnes());
                        raisonAttenteRetourMoteurGraphique = RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasDroite;
                        break;
                    case SortieVerglasBas:
                    default:
                        caseSortieVerglas = gestionnaireObstacles.identifierCaseSortiePourVerglasBas(joueurEnCoursDeResolutionDAction,
                                joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                                getNbLignes(), getNbColonnes());
                        raisonAttenteRetourMoteurGraphique = RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasBas;
                        break;
                }

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                String log = getMoteurGraphique().getResources().getString(R.string.partie_en_cours_sortie_verglas);
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(caseSortieVerglas, joueurEnCoursDeResolutionDAction.getId());
                interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurEnCoursDeResolutionDAction, Collections.emptyList());
                setRaisonAttenteRetourMoteurGraphique(raisonAttenteRetourMoteurGraphique);
                break;
            }
            case PriseRaccourci:
                // A shortcut rolls D10 dice. The opponent may play it only if the subject holds no
                // Etoile, which could change the roll.
                declencherDeplacementRaccourci(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurSubissantDeplacement, Arrays.asList(Objet.TypeObjet.Etoile));

                break;
            case GrosChoc: {
                // The first count includes teammates' horns, the second does not. Their difference
                // feeds the last argument of demanderChoixKlaxon.
                int nbKlaxonsJoueur = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, true);
                int nbKlaxonsJoueurHorsCoequipiers = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, false);
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();

                // Test bouclier
                if (nbKlaxonsJoueur > 0 && deplacementProvoque.isUtilisationBouclierPossible()) {
                    String log;
                    if (nbKlaxonsJoueur == 1) {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_gros_choc_subi_avec_1_klaxon_m, R.string.partie_en_cours_gros_choc_subi_avec_1_klaxon_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom());
                    } else {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_gros_choc_subi_avec_x_klaxons_m, R.string.partie_en_cours_gros_choc_subi_avec_x_klaxons_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom(), nbKlaxonsJoueur);
                    }
                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    // L'utilisation du bouclier est possible ; on laisse le joueur choisir.
                    resultatStepADeclencherApresMvtCamera.demanderChoixKlaxon(joueurSubissantDeplacement.getId(), UtilitaireMouvements.calculerIndicationsGrosChoc(this, joueurSubissantDeplacement, getNbLignes(), getNbColonnes()), nbKlaxonsJoueur, nbKlaxonsJoueurHorsCoequipiers == 0);
                    stickyPartieCourante.setChocEnAttenteDeKlaxonEstUnGrosChoc(true);
                    long depProvId = DeplacementProvoque.getBox().put(new DeplacementProvoque(deplacementProvoque, false));
                    stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(depProvId);
                    stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ChoixUtilisationKlaxon);
                    interactionPossible = true;
                } else {
                    // Without a horn the suspended moves are dropped and the shock is rolled at
                    // once. The opponent may play it only if the subject holds neither Etoile nor
                    // Klaxon.
                    stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                    declencherGrosChoc(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                    majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                    interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurSubissantDeplacement, Arrays.asList(Objet.TypeObjet.Etoile, Objet.TypeObjet.Klaxon));
                }
                break;
            }
            case PetitChoc: {
                // Same flow as the large shock, with small-shock hints and a D6 roll.
                int nbKlaxonsJoueur = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, true);
                int nbKlaxonsJoueurHorsCoequipiers = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, false);
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();

                // Test bouclier
                if (nbKlaxonsJoueur > 0 && deplacementProvoque.isUtilisationBouclierPossible()) {
                    String log;
                    if (nbKlaxonsJoueur == 1) {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_petit_choc_subi_avec_1_klaxon_m, R.string.partie_en_cours_petit_choc_subi_avec_1_klaxon_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom());
                    } else {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_petit_choc_subi_avec_x_klaxons_m, R.string.partie_en_cours_petit_choc_subi_avec_x_klaxons_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom(), nbKlaxonsJoueur);
                    }
                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    // L'utilisation du bouclier est possible ; on laisse le joueur choisir.
                    long id = joueurSubissantDeplacement.getId();
                    IndicationsChocOuRaccourci raccourci = UtilitaireMouvements.calculerIndicationsPetitChoc(this, joueurSubissantDeplacement, getNbLignes(), getNbColonnes());
                    resultatStepADeclencherApresMvtCamera.demanderChoixKlaxon(id, raccourci, nbKlaxonsJoueur, nbKlaxonsJoueurHorsCoequipiers == 0);
                    stickyPartieCourante.setChocEnAttenteDeKlaxonEstUnGrosChoc(false);
                    long depProvId = DeplacementProvoque.getBox().put(new DeplacementProvoque(deplacementProvoque, false));
                    stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(depProvId);
                    stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ChoixUtilisationKlaxon);
                    interactionPossible = true;
                } else {
                    stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                    declencherPetitChoc(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                    majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                    interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurSubissantDeplacement, Arrays.asList(Objet.TypeObjet.Etoile, Objet.TypeObjet.Klaxon));
                }
                break;
            }
            case DeplacementTactique: {
                // After a combat win the player picks a square among those reachable around
                // opponents. No opponent-play check is made, so the winner always interacts.
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.DeplacementTactique);
                ArrayList<CaseSelectionnableInformations> casesAtteignables = UtilitaireMouvements.caseAtteignaleSuiteAVictoireEnCombat(
                        getStickyPartieId(),
                        getVersionMoteur(),
                        joueurEnCoursDeResolutionDAction,
                        stickyPartieCourante.getPositionsAdversairesJoueur(joueurEnCoursDeResolutionDAction),
                        joueurEnCoursDeResolutionDAction.getPersonnage(),
                        getNbLignes(), getNbColonnes(),
                        getGestionnaireObstacles());
                String log = String.format(
                        moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat),
                        joueurSubissantDeplacement.getNom());
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(casesAtteignables, joueurSubissantDeplacement.getId());
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_victoireCombat);
                interactionPossible = true;
                break;
            }
            case AsDuVolant: {
                // A bonus move of one D3 roll, credited to those who caused it.
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_deplacementbonus_asduvolant));
                HashMap<TypeDes, Integer> desALancer = new HashMap<>();
                desALancer.put(TypeDes.D3, 1);
                ajouterLancerDeDesAResultatStepJeu(desALancer, joueurSubissantDeplacement, resultatStepADeclencherApresMvtCamera);
                stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_deplacementbonus1D3_asduvolant);
                majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                break;
            }
            case Eclair:
            case Pestiferation:
            case ImpactEtoileDeLancer: {
                // Lightning, pestiferation and star impacts push the subject back by a fixed
                // number of rows, each recorded with its own movement type.
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.Eclair);
                } else if (typeDeplacementProvoque == TypesDeplacementsProvoques.Pestiferation) {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.Pestiferation);
                } else {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.ImpactEtoileDeLancer);
                }
                // Any suspended moves for the subject are dropped before the push.
                stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);

                // The target is nbCasesDeplacementFixe rows back (y minus that count) within the
                // board. An obstacle on the way may replace the square and direction, and one
                // forced square is then offered.
                SPoint caseCible = new SPoint(joueurEnCoursDeResolutionDAction.getPositionSurPlateau());
                caseCible.addY(-nbCasesDeplacementFixe, 0, getNbLignes() - 1);
                TypeMouvement typeMouvement = TypeMouvement.DeplacementY;
                DirectionMouvement directionMouvement = new DirectionMouvement(
                        DirectionMouvementHorizontal.PasDeMouvement,
                        DirectionMouvementVertical.VersLeHaut);

                // La destination est modifiée si un obstacle se trouve sur le chemin.
                GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee;
                caseDestinationMvtModifiee = gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(
                        joueurEnCoursDeResolutionDAction,
                        caseCible,
                        joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                        directionMouvement,
                        TypeMouvement.DeplacementY,
                        stickyPartieCourante.getNbLignes(),
                        getNbColonnes());

                if (caseDestinationMvtModifiee != null) {
                    caseCible = caseDestinationMvtModifiee.getNouvelleDestination();
                    directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
                }
                CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieCourante.getId(),
                        caseCible,
                        joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                        directionMouvement,
                        typeMouvement);

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                String log;
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    int resId = joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_utilisation_eclair_tour_joueur_m, R.string.partie_en_cours_utilisation_eclair_tour_joueur_f);
                    log = String.format(moteurGraphique.getResources().getString(resId, joueurEnCoursDeResolutionDAction.getNom(), nbCasesDeplacementFixe));
                } else if (typeDeplacementProvoque == TypesDeplacementsProvoques.ImpactEtoileDeLancer) {
                    log = moteurGraphique.getResources().getString(R.string.partie_en_cours_recul_etoile_de_lancer);
                } else {
                    // An infection has no inflicting player to name, so only the generic line is
                    // logged.
                    if (!deplacementProvoque.isEstUneInfection()) {
                        Joueur joueurInfligeant = stickyPartieCourante.joueurDepuisId(deplacementProvoque.getIdJoueurInfligeant());
                        String log1 = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_pestiferation), joueurEnCoursDeResolutionDAction.getNom(), joueurInfligeant.getNom());
                        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log1);
                    }
                    log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_pestiferation_2));
                }
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(caseSelectionnableInformations, joueurSubissantDeplacement.getId());
                interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurSubissantDeplacement, Collections.emptyList());
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ImpactEclair);
                } else if (typeDeplacementProvoque == TypesDeplacementsProvoques.ImpactEtoileDeLancer) {
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ImpactEtoileDeLancer);
                } else {
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_Pestiferation);
                }
                majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                break;
            }
            case SortieTrou: {
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.SortieTrou);
                // The hole's exit square is computed from the player's position, and the victim is
                // recorded for the graphics engine.
                CaseSelectionnableInformations caseSortieTrou = gestionnaireObstacles.identifierCaseReculPourTrou(
                        joueurEnCoursDeResolutionDAction,
                        joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                        getNbLignes(), getNbColonnes());

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                int resId = joueurEnCoursDeResolutionDAction.ressourceSelonSexe(R.string.partie_en_cours_sortie_trou_m, R.string.partie_en_cours_sortie_trou_f);
                String log = getMoteurGraphique().getResources().getString(resId);
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                resultatStepADeclencherApresMvtCamera.setIdJoueurSubissantTrou(joueurEnCoursDeResolutionDAction.getId());
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(caseSortieTrou, joueurEnCoursDeResolutionDAction.getId());
                interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurEnCoursDeResolutionDAction, Collections.emptyList());
                // Each fall into a hole is counted on the player.
                joueurEnCoursDeResolutionDAction.incrementerNombreChutesTrous();
                setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ChuteTrou);
                break;
            }
            default:
                break;
        }

        // The prepared step is stored as the future step before either branch hands the turn over.
        setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

        // interactionPossible starts true and is only ever set to true, so this test holds exactly
        // when the opponent may play. Then the active player plays it for the subject; otherwise
        // the subject becomes the player in interaction.
        if (interactionPeutEtreJoueePourAdversaire == interactionPossible) {
            resultatStepJeu = majResultatStepJeuPourInteractionJoueeParAdversaire(resultatStepJeu, resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
        } else {
            resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, joueurSubissantDeplacement);
        }

        // The game is queued for saving with the new wait reason and stored ids.
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);

        return resultatStepJeu;
    }


    @Deprecated
    ResultatStepJeu declencherDeplacementProvoque(Joueur joueurSubissantDeplacement, DeplacementProvoque deplacementProvoque) {
        TypesDeplacementsProvoques typeDeplacementProvoque = deplacementProvoque.getTypeDeplacementProvoque();
        int nbCasesDeplacementFixe = deplacementProvoque.getNbCasesDeplacementFixe();

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();

        Joueur nvJoueurEnInteraction = joueurSubissantDeplacement;

        // The subject starts as the resolving player; the tactical and push cases take it back.
        this.setJoueurEnCoursDeResolutionDAction(joueurSubissantDeplacement);
        switch (typeDeplacementProvoque) {
            case PriseRaccourci:
                declencherDeplacementRaccourci(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                break;
            case GrosChoc:
                int nbKlaxonsJoueur = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, true);
                int nbKlaxonsJoueurHorsCoequipiers = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, false);

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                if (nbKlaxonsJoueur > 0) {
                    String log;
                    if (nbKlaxonsJoueur == 1) {
                        String log1 = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_gros_choc_subi_avec_1_klaxon_m, R.string.partie_en_cours_gros_choc_subi_avec_1_klaxon_f));
                        log = String.format(log1, joueurSubissantDeplacement.getNom());
                    } else {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_gros_choc_subi_avec_x_klaxons_m, R.string.partie_en_cours_gros_choc_subi_avec_x_klaxons_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom(), nbKlaxonsJoueur);
                    }

                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    resultatStepADeclencherApresMvtCamera.demanderChoixKlaxon(joueurSubissantDeplacement.getId(),
                            UtilitaireMouvements.calculerIndicationsGrosChoc(this, joueurSubissantDeplacement, getNbLignes(), getNbColonnes()),
                            nbKlaxonsJoueur, nbKlaxonsJoueurHorsCoequipiers == 0);
                    stickyPartieCourante.setChocEnAttenteDeKlaxonEstUnGrosChoc(true);
                    long depProvId = DeplacementProvoque.getBox().put(new DeplacementProvoque(deplacementProvoque, false));
                    stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(depProvId);
                    stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ChoixUtilisationKlaxon);
                } else {
                    stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                    declencherGrosChoc(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                    majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                }
                break;
            case PetitChoc:
                nbKlaxonsJoueur = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, true);
                nbKlaxonsJoueurHorsCoequipiers = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, false);

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                if (nbKlaxonsJoueur > 0) {
                    String log;
                    if (nbKlaxonsJoueur == 1) {
                        String log1 = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_petit_choc_subi_avec_1_klaxon_m, R.string.partie_en_cours_petit_choc_subi_avec_1_klaxon_f));
                        log = String.format(log1, joueurSubissantDeplacement.getNom());
                    } else {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_petit_choc_subi_avec_x_klaxons_m, R.string.partie_en_cours_petit_choc_subi_avec_x_klaxons_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom(), nbKlaxonsJoueur);
                    }

                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    resultatStepADeclencherApresMvtCamera.demanderChoixKlaxon(joueurSubissantDeplacement.getId(),
                            UtilitaireMouvements.calculerIndicationsPetitChoc(this, joueurSubissantDeplacement, getNbLignes(), getNbColonnes()),
                            nbKlaxonsJoueur, nbKlaxonsJoueurHorsCoequipiers == 0);
                    stickyPartieCourante.setChocEnAttenteDeKlaxonEstUnGrosChoc(false);
                    long depProvId = DeplacementProvoque.getBox().put(new DeplacementProvoque(deplacementProvoque, false));
                    stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(depProvId);
                    stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ChoixUtilisationKlaxon);
                } else {
                    stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                    declencherPetitChoc(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                    majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                }
                break;
            case DeplacementTactique:
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.DeplacementTactique);
                ArrayList<CaseSelectionnableInformations> casesAtteignables = UtilitaireMouvements.caseAtteignaleSuiteAVictoireEnCombat(getStickyPartieId(), getVersionMoteur(), joueurEnCoursDeResolutionDAction,
                        stickyPartieCourante.getPositionsAdversairesJoueur(joueurEnCoursDeResolutionDAction), joueurEnCoursDeResolutionDAction.getPersonnage(),
                        getNbLignes(), getNbColonnes(), getGestionnaireObstacles());

                String log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat),
                        joueurSubissantDeplacement.getNom());

                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(casesAtteignables, joueurSubissantDeplacement.getId());
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_victoireCombat);
                break;
            case AsDuVolant:
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_deplacementbonus_asduvolant));
                HashMap<TypeDes, Integer> desALancer = new HashMap<>();
                desALancer.put(TypeDes.D3, 1);
                this.ajouterLancerDeDesAResultatStepJeu(desALancer, joueurSubissantDeplacement, resultatStepADeclencherApresMvtCamera);
                stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_deplacementbonus1D3_asduvolant);
                majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                break;
            case Eclair:
            case Pestiferation:
                joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.Eclair);
                } else {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.Pestiferation);
                }
                stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                SPoint caseCible = new SPoint(joueurEnCoursDeResolutionDAction.getPositionSurPlateau());
                caseCible.addY(-nbCasesDeplacementFixe,0,getNbLignes()-1);
                TypeMouvement typeMouvement = TypeMouvement.DeplacementY;
                DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeHaut);
                GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee = gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueurEnCoursDeResolutionDAction, caseCible, joueurEnCoursDeResolutionDAction.getPositionSurPlateau(), directionMouvement, TypeMouvement.DeplacementY, stickyPartieCourante.getNbLignes(),getNbColonnes());
                if (caseDestinationMvtModifiee != null){
                    caseCible = caseDestinationMvtModifiee.getNouvelleDestination();
                    directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
                }
                CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieCourante.getId(), caseCible,
                        joueurEnCoursDeResolutionDAction.getPositionSurPlateau(), directionMouvement, typeMouvement);
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    int resId = joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_utilisation_eclair_tour_joueur_m, R.string.partie_en_cours_utilisation_eclair_tour_joueur_f);
                    log = String.format(moteurGraphique.getResources().getString(resId, joueurEnCoursDeResolutionDAction.getNom(), nbCasesDeplacementFixe));
                    resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                } else {
                    Joueur joueurInfligeant = stickyPartieCourante.joueurDepuisId(deplacementProvoque.getIdJoueurInfligeant());
                    log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_pestiferation), joueurEnCoursDeResolutionDAction.getNom(), joueurInfligeant.getNom());
                    resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_pestiferation_2));
                }
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(caseSelectionnableInformations, getJoueurActif().getId());
                // The active player selects the forced square in the subject's place, and becomes
                // the one in interaction below.
                resultatStepADeclencherApresMvtCamera.interactionJoueePourAdversaire = true;
                resultatStepADeclencherApresMvtCamera.setInformationsInteractionJoueePourAdversaire(stickyPartieCourante.getJoueurActif(), joueurEnCoursDeResolutionDAction);
                nvJoueurEnInteraction = stickyPartieCourante.getJoueurActif();
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair){
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ImpactEclair);
                } else {
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_Pestiferation);
                }
                majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                break;
        }


        // The future step is stored before the turn is handed over, whichever player that is.
        this.setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
        ResultatStepJeu resultatStepJeu1 = this.setNouveauJoueurEnInteraction(resultatStepJeu, nvJoueurEnInteraction);
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
        return resultatStepJeu1;
    }

    @Deprecated
    ResultatStepJeu declencherCombatSiCaseContientAutreJoueur(Joueur joueurDeplace){
        // Delegates to the combat manager.
        return gestionnaireCombat.declencherCombatSiCaseContientAutreJoueur(joueurDeplace);
    }

    public ResultatStepJeu declencherCombatEntreJoueurs(GestionnaireCombat.InformationsCombat informationsCombat){
        return gestionnaireCombat.declencherCombatEntreJoueurs((informationsCombat));
    }

    public ResultatStepJeu declencherAttaqueDansLeDos(Joueur attaquant, Joueur defenseur){
        return gestionnaireCombat.declencherAttaqueDansLeDos(attaquant, defenseur);
    }

    public ResultatStepJeu declencherAttaqueDeMorsure(Joueur attaquant, Joueur defenseur){
        // The defender is removed from the moved-players list before the bite combat is set up.
        stickyPartieCourante.supprimerJoueurDeplace(defenseur);
        return gestionnaireCombat.declencherAttaqueDeMorsure(attaquant, defenseur);
    }

    /**
     * Replaces the step's log list, then rolls one D10, or two with MaitriseDesRaccourcis.
     * Shortcut hints are attached and the engine waits for ResultatLancerDeDes_Raccourci.
     */
    private void declencherDeplacementRaccourci(ResultatStepJeu resultatStepJeu, Joueur joueurCible){
        resultatStepJeu.infosALogguer = new ArrayList<>();
        int resId = joueurCible.ressourceSelonSexe(R.string.partie_en_cours_raccourci_subi_m, R.string.partie_en_cours_raccourci_subi_f);
        String log = String.format(moteurGraphique.getResources().getString(resId), joueurCible.getNom());
        resultatStepJeu.infosALogguer.add(log);
        HashMap<TypeDes, Integer> desALancer =  new HashMap<>();
        if (joueurCible.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.MaitriseDesRaccourcis)){
            desALancer.put(TypeDes.D10,2);
        } else {
            desALancer.put(TypeDes.D10,1);
        }
        this.ajouterLancerDeDesAResultatStepJeu(desALancer, joueurCible, resultatStepJeu);
        resultatStepJeu.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsRaccourci(this, joueurCible.getPositionSurPlateau(), getNbLignes(), getNbColonnes());
        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Raccourci);
    }

    /**
     * Replaces the step's log list and rolls one D10 with large-shock hints. The engine then waits
     * for ResultatLancerDeDes_GrosChoc.
     */
    private void declencherGrosChoc(ResultatStepJeu resultatStepJeu, Joueur joueurCible){
        resultatStepJeu.infosALogguer = new ArrayList<>();
        String log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_gros_choc_subi), joueurCible.getNom());
        resultatStepJeu.infosALogguer.add(log);
        HashMap<TypeDes, Integer> desALancer =  new HashMap<>();
        desALancer.put(TypeDes.D10,1);
        this.ajouterLancerDeDesAResultatStepJeu(desALancer, joueurCible, resultatStepJeu);
        resultatStepJeu.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsGrosChoc(this, joueurCible, getNbLignes(), getNbColonnes());
        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_GrosChoc);
    }

    /**
     * Replaces the step's log list and rolls one D6 with small-shock hints. The engine then waits
     * for ResultatLancerDeDes_PetitChoc.
     */
    private void declencherPetitChoc(ResultatStepJeu resultatStepJeu, Joueur joueurCible){
        resultatStepJeu.infosALogguer = new ArrayList<>();
        String log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_petit_choc_subi), joueurCible.getNom());
        resultatStepJeu.infosALogguer.add(log);
        HashMap<TypeDes, Integer> desALancer =  new HashMap<>();
        desALancer.put(TypeDes.D6,1);
        this.ajouterLancerDeDesAResultatStepJeu(desALancer, joueurCible, resultatStepJeu);
        resultatStepJeu.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsPetitChoc(this, joueurCible, getNbLignes(), getNbColonnes());
        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_PetitChoc);
    }

    public boolean interactionPeutEtreJoueePourAdversaire(Joueur joueurEnInteraction, List<Objet.TypeObjet> objetsUtilsables){
        // The active player may play an interaction for its owner only when all of these hold: an
        // online game from V23 with that option on, an owner who is neither the active player nor
        // already in interaction, and an owner holding none of the listed objects, teammates'
        // included. An empty list leaves only the other checks.
        boolean interactionPeutEtreJoueePourAdv = false;
        if (stickyPartieCourante.partieEstEnLigne()
                && getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V23.getId()
                && stickyPartieCourante.isJouerDepProvoquesPourAdversaires()
                && joueurEnInteraction.getId() != stickyPartieCourante.getJoueurActif().getId()
                && joueurEnInteraction.getId() != stickyPartieCourante.getIdJoueurEnInteraction()){
            boolean joueurNePossedeAucunObj = true;
            for (Objet.TypeObjet objet : objetsUtilsables){
                if (joueurEnInteraction.possedeObjet(stickyPartieCourante, objet, true)){
                    joueurNePossedeAucunObj = false;
                    break;
                }
            }
            if (joueurNePossedeAucunObj){
                interactionPeutEtreJoueePourAdv = true;
            }
        }
        return interactionPeutEtreJoueePourAdv;
    }


    // MOTEUR GRAPHIQUE

    public ResultatStepJeu majResultatStepJeuPourInteractionJoueeParAdversaire(ResultatStepJeu
                                                                                       resultatStepJeu,
                                                                               ResultatStepJeu
                                                                                       resultatStepJeuApresMvtCamera,
                                                                               Joueur
                                                                                       joueurEnInteractionALorigine)
    {
        // The active player selects the squares and rolls the dice in the owner's place while the
        // camera stays on the owner. The step is stored as the future step and the active player
        // becomes the one in interaction.
        resultatStepJeuApresMvtCamera.setInformationsInteractionJoueePourAdversaire(getJoueurActif(),
                joueurEnInteractionALorigine);
        resultatStepJeuApresMvtCamera.interactionJoueePourAdversaire = true;
        if (!resultatStepJeuApresMvtCamera.getDemanderSelectionCases().isEmpty())
        {
            resultatStepJeuApresMvtCamera.setIdJoueurSelectionnantCase(getJoueurActif().getId());
        }
        if (resultatStepJeuApresMvtCamera.desALancer != null)
        {
            resultatStepJeuApresMvtCamera.setIdJoueurLancantLesDes(getJoueurActif().getId());
        }
        setFuturResultatStepJeu(resultatStepJeuApresMvtCamera);
        return setNouveauJoueurEnInteraction(resultatStepJeu, getJoueurActif(),
                joueurEnInteractionALorigine);
    }

    ResultatStepJeu finDuJoueurActif()
    {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();

        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        // The active player is marked as done and the index moves on; the game and the player are
        // queued for saving.
        joueurActif.setEtatDsLeTour(Joueur.EtatDsLeTour.AJoue);
        stickyPartieCourante.incrementerIndexJoueurActif();

        // on enregistre la sauv
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
        donneesASauvegarder.ajouterJoueurASauvegarder(joueurActif);

        return resultatStepJeu;
    }

    void finDuTour()
    {

    }

    @Override
    public int numeroDuTour() {
        return stickyPartieCourante.getNumeroTourCourant();
    }

    @Override
    protected void ajouterJoueur(Joueur j) throws PartieADemarreeException {
        // Players can only be added while the turn number is still 0.
        if (partieADemarre())
            throw new PartieADemarreeException();
        else {
            stickyPartieCourante.ajouterJoueur(j);
        }
    }

    @Override
    public boolean joueurIgnorePiegeSurCase(long idJoueur, SPoint coordonneesCase) {
        boolean piegeIgnore = false;

        // Only the first Piege among the undestroyed obstacles on the square is checked. The
        // player must be in the game's list, or the lookup result stays null.
        List<CaseObstacle> obstacles = gestionnaireObstacles.getCasesObstacleNonDetruitSurPoint(coordonneesCase);
        Joueur joueurSurCase = null;
        for (Joueur joueur : stickyPartieCourante.getListeJoueurs())
        {
            if (joueur.getId() == idJoueur)
            {
                joueurSurCase = joueur;
                break;
            }
        }
        for (CaseObstacle obstacle : obstacles)
        {
            if (obstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege))
            {
                piegeIgnore = joueurSurCase.ignoreObstacle(obstacle, getVersionMoteur());
                break;
            }
        }
        return piegeIgnore;
    }

    @Override
    public InfosContextuelles getInfosContextuelleObstacle(TypeObstacle.NomObstacle nomObstacle, SPoint coordonneesObstacle) {
        // Contextual information calls delegate to InfosContextuellesUtils, built per game.
        return infosContextuellesUtils.getInfosContextuelleObstacleSurCase(nomObstacle, coordonneesObstacle);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsJoueur(long idJoueur, int deltaClassement) {
        return infosContextuellesUtils.getInfosContextuelleDetailsJoueur(idJoueur, deltaClassement);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsEquipeDepuisJoueur(long idJoueur, int deltaClassementJoueur) {
        return infosContextuellesUtils.getInfosContextuelleDetailsEquipeDepuisJoueur(idJoueur, deltaClassementJoueur);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsEquipe(long idEquipe) {
        return infosContextuellesUtils.getInfosContextuelleDetailsEquipe(idEquipe);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsEquipe(long idEquipe, int deltaClassementEquipe) {
        return infosContextuellesUtils.getInfosContextuelleDetailsEquipe(idEquipe, deltaClassementEquipe);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsJoueur(long idJoueur) {
        return infosContextuellesUtils.getInfosContextuelleDetailsJoueur(idJoueur);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsEquipeDepuisJoueur(long idJoueur) {
        return infosContextuellesUtils.getInfosContextuelleDetailsEquipeDepuisJoueur(idJoueur);
    }

    @Override
    public List<Joueur> recupererListeJoueurs() {
        return stickyPartieCourante.getListeJoueurs();
    }

    @Override
    public List<Joueur> recupererListeJoueursOrdonneeSelonclassement() {
        return stickyPartieCourante.getListeJoueursOrdonneeSelonClassement();
    }

    @Override
    public List<AbstractScoreEquipe> recupererListeEquipessOrdonneeSelonclassement() {
        return stickyPartieCourante.getListeScoresEquipesOrdonnee();
    }

    /**
     * With compterLesObjetsDesCoequipiers true, teammates' objects are listed as well.
     */
    @Override
    public List<Objet> getListeObjetsJoueur(Joueur j, boolean compterLesObjetsDesCoequipiers)
    {
        return j.getListeObjets(stickyPartieCourante, compterLesObjetsDesCoequipiers);
    }

    @Override
    public int compterObjet(Joueur j, Objet.TypeObjet typeObjet, boolean avecObjetsCoequipiers)
    {
        return j.compterObjet(stickyPartieCourante, typeObjet, avecObjetsCoequipiers);
    }

    @Override
    public void ajouterCloudInteractionAuxDonneesASauvegarder(CloudInteraction cloudInteraction)
    {
        donneesASauvegarder.setCloudInteraction(cloudInteraction);
    }

    @Override
    public List<CaseCadeau> recupererListeCasesCadeaux()
    {
        // Only gift squares whose gift is currently on the board;
        // recupererListeCasesCadeauxAbsents returns the others.
        ArrayList<CaseCadeau> listeCases = new ArrayList<>();
        for (CaseCadeau caseCadeau : stickyPartieCourante.getListeCasesCadeaux())
        {
            if (caseCadeau.isCadeauEstPresent()) {
                listeCases.add(caseCadeau);
            }
        }
        return listeCases;
    }

    @Override
    public List<CaseCadeau> recupererListeCasesCadeauxAbsents()
    {
        ArrayList<CaseCadeau> listeCases = new ArrayList<>();
        for (CaseCadeau caseCadeau : stickyPartieCourante.getListeCasesCadeaux())
        {
            if (!caseCadeau.isCadeauEstPresent()) {
                listeCases.add(caseCadeau);
            }
        }
        return listeCases;
    }

    @Override
    public List<CaseObstacle> recupererListeCaseAvecObstacle() {
        return stickyPartieCourante.getListeToutesLesCasesObstacles();
    }

    @Override
    public List<SPoint> recupererListeCaseAvecTrouEntre(SPoint from, SPoint  to, DirectionMouvement directionMouvement) {
        // For a vertical move within one column, lists where the path enters and leaves holes.
        // Each entry is the square just before a run of holes and the first square after it, or
        // the segment's end when the path stops inside holes. Other moves return an empty list.
        List<SPoint> casesAvecTrou = new ArrayList<>();

        List<SPoint> trous = stickyPartieCourante.getListeCoordonneesCasesAvecObstacle(TypeObstacle.NomObstacle.Trou);

        if (from.getX() == to.getX()) {
            if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas)) {
                // Going down, a target row lower than the start row means the path wraps: from the
                // start to nbLignes, then from -1 to the target. Integer.MAX_VALUE marks a missing
                // second segment. Example: column 2 from row 1 to 6, holes on rows 3 and 4, gives
                // (2,2) and (2,5).
                boolean sortieParLeBas = from.getY() > to.getY();
                int debutChemin1 = from.getY();
                int finChemin1 = sortieParLeBas ? getNbLignes() : to.getY();
                int debutChemin2 = sortieParLeBas ? -1 : Integer.MAX_VALUE;
                int finChemin2 = sortieParLeBas ? to.getY() : Integer.MAX_VALUE;
                List<Pair<Integer,Integer>> listeDebutFinChemins = new ArrayList<>();
                listeDebutFinChemins.add(new Pair<>(debutChemin1, finChemin1));
                if (debutChemin2 != Integer.MAX_VALUE) {
                    listeDebutFinChemins.add(new Pair<>(debutChemin2, finChemin2));
                }
                // casePrecedente carries over from the first segment to the second, so a run of
                // holes crossing the wrap is handled as one.
                SPoint casePrecedente = null;
                for (Pair<Integer,Integer> debutFinChemin : listeDebutFinChemins) {
                    int downIndex = debutFinChemin.first;
                    int finIndex = debutFinChemin.second;
                    boolean prochaineCaseEstTrou = false;
                    for (int x = downIndex; x <= finIndex; x++) {
                        SPoint caseCourante = new SPoint(from.getX(), x);
                        if (trous.contains(caseCourante)) {
                            if (casePrecedente != null && !trous.contains(casePrecedente)) {
                                casesAvecTrou.add(casePrecedente);
                                prochaineCaseEstTrou = true;
                            }
                        } else {
                            if (prochaineCaseEstTrou) {
                                if (trous.contains(casePrecedente)) {
                                    casesAvecTrou.add(caseCourante);
                                    prochaineCaseEstTrou = false;
                                }
                            }
                        }
                        casePrecedente = caseCourante;
                    }
                    // The path ends inside holes, so the segment's last row is recorded as the
                    // exit.
                    if (prochaineCaseEstTrou) {
                        casesAvecTrou.add(new SPoint(from.getX(), finIndex));
                    }
                }
            } else if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut)) {
                // Going up mirrors this with decreasing indexes: start to -1, then nbLignes down
                // to the target, when the target row is greater than the start row.
                boolean sortieParLeHaut = from.getY() < to.getY();
                int debutChemin1 = from.getY();
                int finChemin1 = sortieParLeHaut ? -1 : to.getY();
                int debutChemin2 = sortieParLeHaut ? getNbLignes() : Integer.MAX_VALUE;
                int finChemin2 = sortieParLeHaut ? to.getY() : Integer.MAX_VALUE;
                List<Pair<Integer,Integer>> listeDebutFinChemins = new ArrayList<>();
                listeDebutFinChemins.add(new Pair<>(debutChemin1, finChemin1));
                if (debutChemin2 != Integer.MAX_VALUE) {
                    listeDebutFinChemins.add(new Pair<>(debutChemin2, finChemin2));
                }
                SPoint casePrecedente = null;
                for (Pair<Integer,Integer> debutFinChemin : listeDebutFinChemins) {
                    int downIndex = debutFinChemin.first;
                    int finIndex = debutFinChemin.second;
                    boolean prochaineCaseEstTrou = false;
                    for (int x = downIndex; x >= finIndex; x--) {
                        SPoint caseCourante = new SPoint(from.getX(), x);
                        if (trous.contains(caseCourante)) {
                            if (casePrecedente != null && !trous.contains(casePrecedente)) {
                                casesAvecTrou.add(casePrecedente);
                                prochaineCaseEstTrou = true;
                            }
                        } else {
                            if (prochaineCaseEstTrou) {
                                if (trous.contains(casePrecedente)) {
                                    casesAvecTrou.add(caseCourante);
                                    prochaineCaseEstTrou = false;
                                }
                            }
                        }
                        casePrecedente = caseCourante;
                    }
                    if (prochaineCaseEstTrou) {
                        casesAvecTrou.add(new SPoint(from.getX(), finIndex));
                    }
                }
            }
        }

        return casesAvecTrou;
    }

    @Override
    public InfosTourCourant recupererInfosTourCourant()
    {
        int tourCourant = stickyPartieCourante.getNumeroTourCourant();
        int nbtours = stickyPartieCourante.getNbToursDeJeu();
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        InfosTourCourant.InfoPhaseTour phaseTour;
        // Each pre-phase reports the same phase as its phase; every other step reports HorsPhase.
        switch (sequencementSteps.stepCourant)
        {
            case PrePhaseDeDeplacement:
            case PhaseDeDeplacement: phaseTour = InfosTourCourant.InfoPhaseTour.PhaseDeDeplacement; break;
            case PrePhaseDeDerapage:
            case PhaseDeDerapage: phaseTour = InfosTourCourant.InfoPhaseTour.PhaseDeDerapage; break;
            case PrePhaseDAction:
            case PhaseDAction: phaseTour = InfosTourCourant.InfoPhaseTour.PhaseDAction; break;
            default: phaseTour = InfosTourCourant.InfoPhaseTour.HorsPhase; break;
        }
        return new InfosTourCourant(joueurActif, tourCourant, nbtours, phaseTour);
    }

    @Override
    public List<Joueur> getListeOrdonneeProchainsJoueurs() {
        return stickyPartieCourante.getListeOrdonneeProchainsJoueurs();
    }

    @Override
    public List<Joueur> getListeOrdonneeJoueurs() {
        return stickyPartieCourante.getListeOrdonneeJoueurs();
    }

    public List<CaseObstacle> getCasesObstaclesSurCase(SPoint pointCourant) {
        return stickyPartieCourante.getCasesObstaclesSurCase(pointCourant);
    }

    @Override
    public AbstractScoreEquipe getScoreEquipeDepuisJoueur(long idJoueur) {
        return stickyPartieCourante.getScoreEquipeDepuisJoueur(idJoueur);
    }

    @Override
    public AbstractScoreEquipe getScoreEquipe(long idEquipe) {
        return stickyPartieCourante.getScoreEquipe(idEquipe);
    }

    public int getClassementEquipe(int idEquipe) {
        return stickyPartieCourante.getClassementEquipe(idEquipe);
    }

    public int getNbEquipes() {
        return stickyPartieCourante.getNbEquipes();
    }

    public int getNbJoueurs() {
        return stickyPartieCourante.getNbJoueurs();
    }

    public int getIdEquipeClassee(int deltaClassement) {
        return stickyPartieCourante.getIdEquipeClassee(deltaClassement);
    }

    public List<Joueur> getListeCoequipiersJoueur(Joueur joueur) {
        return stickyPartieCourante.getListeCoequipiersJoueur(joueur);
    }

    public boolean obstacleAppartientAJoueurOuCoequipier(CaseObstacle obstacle, Joueur joueurActif) {
        return gestionnaireObstacles.obstacleAppartientAJoueurOuCoequipier(obstacle, joueurActif);
    }

    /**
     * Reorders before each new turn, except at turn 0 in an offline game, where the order stays as
     * added.
     */
    private void determinerOrdreJoueurs() {
        // toujours faire ça sauf si partie à un tour, et qui n'est pas en ligne
        if (stickyPartieCourante.getNumeroTourCourant() > 0 || stickyPartieCourante.partieEstEnLigne())
            stickyPartieCourante.trierListeJoueursPourNouveauTour();
    }

    public void majPositionJoueur(Joueur j, SPoint position, int deltaNombreTours) {
        // Moves the player and adds laps. Every player's gift bonus/malus is then recomputed once
        // bonus/malus is active, or always up to V2.
        j.setPositionSurPlateau(position);
        j.incrementerNombresTours(deltaNombreTours);
        if (stickyPartieCourante.isBonusMalusObjetsActives() || getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId()) {
            for (Joueur joueur : stickyPartieCourante.getListeJoueurs()) {
                joueur.setBonusMalusObtentionCadeau(gestionnaireObtentionObjets.calculerBonusMalusPourJoueur(joueur));
            }
        }
    }

    public Context getMoteurGraphique() {
        return moteurGraphique;
    }

    public List<Joueur> getListeJoueurs() {
        return stickyPartieCourante.getListeJoueurs();
    }

    public List<Joueur> getListeJoueursEquipe(int idEquipe) {
        return stickyPartieCourante.getListeJoueursEquipe(idEquipe);
    }

    public List<Joueur> getJoueursSurCaseAdjacente(Joueur joueur) {
        return stickyPartieCourante.getJoueursSurCaseAdjacente(joueur);
    }

    public List<Joueur> getAdversairesSurCaseAdjacente(Joueur joueur)
    {
        return stickyPartieCourante.getAdversairesSurCaseAdjacente(joueur);
    }

    public Joueur getJoueurSurCase(SPoint pointOrigine) {
        // First player on the square in ranking order, or null.
        Joueur joueurRecherche = null;
        for(Joueur joueur : stickyPartieCourante.getListeJoueursOrdonneeSelonClassement())
        {
            if (joueur.getPositionSurPlateau().equals(pointOrigine)) {
                joueurRecherche = joueur;
                break;
            }
        }
        return joueurRecherche;
    }

    public List<Joueur> getListeAdversairessJoueur(Joueur joueurActif) {
        return stickyPartieCourante.getListeAdversairessJoueur(joueurActif);
    }

    public List<Joueur> getAutresJoueursSurCase(Joueur joueurAlEau) {
        // Other players on the same square as the given one, in ranking order.
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        for (Joueur joueur : stickyPartieCourante.getListeJoueursOrdonneeSelonClassement()) {
            if (joueur.getId() != joueurAlEau.getId() && joueur.getPositionSurPlateau().equals(joueurAlEau.getPositionSurPlateau())) {
                listeJoueurs.add(joueur);
            }
        }
        return listeJoueurs;
    }

    public List<Joueur> getAutresJoueursSurCaseSous(Joueur joueur) {
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        // The square below is the player's position moved by +1 row through addY with the board's
        // row bounds.
        SPoint pointEnDessous = new SPoint(joueur.getPositionSurPlateau());
        pointEnDessous.addY(1, 0, getNbLignes() - 1);
        for (Joueur autreJoueur : stickyPartieCourante.getListeJoueursOrdonneeSelonClassement()) {
            if (autreJoueur.getId() != joueur.getId() && autreJoueur.getPositionSurPlateau().equals(pointEnDessous)) {
                listeJoueurs.add(autreJoueur);
            }
        }
        return listeJoueurs;
    }

    public List<Joueur> getAdversairesSurCaseSous(Joueur joueur) {
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        SPoint pointEnDessous = new SPoint(joueur.getPositionSurPlateau());
        pointEnDessous.addY(1, 0, getNbLignes() - 1);
        for (Joueur autreJoueur : stickyPartieCourante.getListeJoueursOrdonneeSelonClassement()) {
            // Same as above, but teammates are skipped in team games.
            if (autreJoueur.getId() != joueur.getId() &&
                    (!stickyPartieCourante.isPartieEnEquipe() || autreJoueur.getEquipe() != joueur.getEquipe()) &&
                    autreJoueur.getPositionSurPlateau().equals(pointEnDessous)) {
                listeJoueurs.add(autreJoueur);
            }
        }
        return listeJoueurs;
    }

    public List<Joueur> getDerniersJoueurs() {
        // Two passes: find the lowest score, then keep every player with it, so tied players all
        // appear. Example: scores 4, 2, 2 give both players on 2. With no players the list is
        // empty.
        List<Joueur> listeDerniersJoueurs = new ArrayList<>();
        // première passe pour avoir le score min
        int scoreDernierJoueur = Integer.MAX_VALUE;
        for (Joueur joueur : getListeJoueurs()) {
            if (scoreDernierJoueur > joueur.getScore()) {
                scoreDernierJoueur = joueur.getScore();
            }
        }
        // seconde passe pour ajouter tout le monde à égalité au score minimum
        for (Joueur joueur : getListeJoueurs()) {
            if (joueur.getScore() == scoreDernierJoueur) {
                listeDerniersJoueurs.add(joueur);
            }
        }
        return listeDerniersJoueurs;
    }

    // INFOS SUR JOUEURS
    @Override
    public Joueur getJoueurActif() {
        return stickyPartieCourante.getJoueurActif();
    }

    @Override
    public Joueur getJoueurEnInteraction()
    {
        return stickyPartieCourante.getJoueurEnInteraction();
    }

    @Override
    public boolean joueurEstDeplace(Joueur joueur)
    {
        return stickyPartieCourante.joueurEstDeplace(joueur);
    }


    /**
     * Stores the wait reason by its id, not its ordinal, so constants may be reordered but ids
     * must stay unchanged. An unknown stored id throws; null maps to null both ways.
     */
    public static class RaisonAttenteRetourMoteurGraphiqueConverter implements PropertyConverter<RaisonAttenteRetourMoteurGraphique, Integer> {
        @Override
        public RaisonAttenteRetourMoteurGraphique convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique : RaisonAttenteRetourMoteurGraphique.values()) {
                if (raisonAttenteRetourMoteurGraphique.id == databaseValue) {
                    return raisonAttenteRetourMoteurGraphique;
                }
            }
            throw new RuntimeException("RaisonAttenteRetourMoteurGraphiqueConverter : valeur de base de donnees (" + databaseValue + ") non identifiee dans l'enum");
        }

        @Override
        public Integer convertToDatabaseValue(RaisonAttenteRetourMoteurGraphique entityProperty) {
            return entityProperty == null ? null : entityProperty.id;
        }
    }


//region par défaut


    public boolean joueurPossedeObjet(Joueur joueur, Objet.TypeObjet objet, boolean avecObjetsDesCoequipiers) {
        return joueur.possedeObjet(stickyPartieCourante, objet, avecObjetsDesCoequipiers);
    }

    @Override
    public Joueur joueurDepuisIndex(int index) {
        return stickyPartieCourante.joueurDepuisIndex(index);
    }

    @Override
    public int getClassementJoueur(long idJoueur) //donne le classement d'un joueur selon son id en parcourant la liste des joueurs classés
    {
        // 1-based rank taken from the ranking order. An id not found gives the player count plus
        // one.
        int classement = 1;
        for (Joueur joueur : this.stickyPartieCourante.getListeJoueursOrdonneeSelonClassement()) {
            if (joueur.getId() == idJoueur) {
                break;
            } else {
                classement++;
            }
        }
        return classement;
    }

    public Joueur getAndResetJoueurEnCoursDeResolutionDAction() {
        // Reads and clears the resolving player; the next method only reads it.
        return stickyPartieCourante.getAndResetJoueurEnCoursDeResolutionDAction();
    }

    public Joueur getAndNotResetJoueurEnCoursDeResolutionDAction() {
        return stickyPartieCourante.getJoueurEnCoursDeResolutionDAction();
    }

    public void setJoueurEnCoursDeResolutionDAction(Joueur joueurEnCoursDeResolutionDAction) {
        // Each change to the resolving, attacked or moving player queues the game for saving.
        stickyPartieCourante.setJoueurEnCoursDeResolutionDAction(joueurEnCoursDeResolutionDAction);


        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
    }

    public Joueur getAndResetJoueurAttaque() {

        // The game is queued for saving before the attacked player is read and cleared.
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
        return stickyPartieCourante.getAndResetJoueurAttaque();
    }

    public void setJoueurAttaque(Joueur joueurAttaque) {
        stickyPartieCourante.setJoueurAttaque(joueurAttaque);


        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
    }

    public Joueur getJoueurEnDeplacement() {
        return stickyPartieCourante.recupererJoueurEnDeplacement();
    }

    /**
     * Met à jour le joueur en déplacement et enregistre ce changement.
     *
     * @param joueurEnDeplacement
     * @param typesDeplacement    : le type de déplacement retenu comme dernier déplacement du joueur.
     */
    public void setJoueurEnDeplacement(Joueur joueurEnDeplacement, TypesDeplacement typesDeplacement) {


        this.stickyPartieCourante.setJoueurEnDeplacement(joueurEnDeplacement);

        // A null player clears the moving player without touching any Joueur, while the game is
        // still queued.
        if (joueurEnDeplacement != null) {
            joueurEnDeplacement.setDernierDeplacement(typesDeplacement);

            donneesASauvegarder.ajouterJoueurASauvegarder(joueurEnDeplacement);
        }

        // la partie est sauvegardée dans tous les cas, y compris quand on passe à null
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
    }

    /**
     * Ajoute un déplacement provoqué à la liste des déplacements provoqués en attente du joueur subissant.
     *
     * @param deplacementProvoque
     * @param joueurSubissant
     */
    @Deprecated
    public void ajouterDeplacementProvoque(DeplacementProvoque deplacementProvoque, Joueur joueurSubissant) {
        this.stickyPartieCourante.ajouterDeplacementProvoquePourJoueur(joueurSubissant, deplacementProvoque);
    }

    /**
     * Ajoute un déplacement provoqué en fin de la liste des déplacements provoqués en attente du joueur subissant.
     *
     * @param deplacementProvoque
     * @param joueurSubissant
     */
    public void ajouterDeplacementProvoqueEnFinDeListe(DeplacementProvoque deplacementProvoque, Joueur joueurSubissant) {
        // Up to V31 a crying baby's shock is added here at the end; later versions use the head of
        // the list.
        this.stickyPartieCourante.ajouterDeplacementProvoqueEnFinDeListePourJoueur(joueurSubissant, deplacementProvoque);

    }

    public void ajouterDeplacementProvoqueEnTeteDeListe(DeplacementProvoque deplacementProvoque, Joueur joueurSubissant) {
        this.stickyPartieCourante.ajouterDeplacementProvoqueEnTeteDeListePourJoueur(joueurSubissant, deplacementProvoque);
    }

    public void ajouterDeplacementProvoquePourJoueurALIndex(DeplacementProvoque deplacementProvoque, Joueur joueurSubissant, int index) {
        this.stickyPartieCourante.ajouterDeplacementProvoquePourJoueurALIndex(joueurSubissant, deplacementProvoque, index);
    }


//region MAJ JOUEURS

    // Met à jour les statistiques des joueurs ayant infligé le déplacement provoqué (hors coéquipiers en partie en équipe)
    private void majStatsJoueursInfligeantDeplacementProvoque(Joueur joueurSubissant, DeplacementProvoque deplacementProvoque) {

        // The main inflicting player and any additional ones each get the stat matching the move
        // type, from V5. Unknown ids are skipped, and so are the victim's teammates in team games.
        // An encrottage from V41 also counts separately, on top of the shock stat.
        List<Long> idsJoueursInfligeant = new ArrayList<>();
        idsJoueursInfligeant.add(deplacementProvoque.getIdJoueurInfligeant());
        idsJoueursInfligeant.addAll(deplacementProvoque.getIdsJoueursInfligeantsSupplementaires());

        for (long id : idsJoueursInfligeant) {
            Joueur joueurInfligeant = this.stickyPartieCourante.joueurDepuisId(id);

            if (this.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V5.getId() && joueurInfligeant != null) {


                if(!stickyPartieCourante.partieEnEquipe || joueurSubissant.getEquipe()!= joueurInfligeant.getEquipe()){

                if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.GrosChoc)) {


                    joueurInfligeant.incrementerNbGrosChocsInfliges(this.getVersionMoteur());

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                } else if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.PetitChoc)) {

                    joueurInfligeant.incrementerNbPetitsChocsInfliges();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);

                } else if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.Eclair)) {
                    joueurInfligeant.incrementerNbReculsEclairsInfliges();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                } else if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.Pestiferation)) {
                    joueurInfligeant.incrementerNbPestiferations();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                } else if (deplacementProvoque.getTypeDeplacementProvoque().equals(TypesDeplacementsProvoques.ImpactEtoileDeLancer)) {
                    joueurInfligeant.incrementerNbImpactsEtoilesDeLancer();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                }

                if (deplacementProvoque.isEstUnEncrottage() && this.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V41.getId()) {
                    joueurInfligeant.incrementerNbEncrottage();

                    DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueurInfligeant);
                }


            }}
        }

    }


//endregion


    @Override
    public int getNbLignes() {
        return this.stickyPartieCourante.getNbLignes();
    }

    @Override
    public int getNbColonnes() {
        // The board has one column per player.
        return this.stickyPartieCourante.getNbJoueurs();
    }

//endregion par défaut


    public enum RaisonAttenteRetourMoteurGraphique {

        /**
         * Each constant carries a persisted id, not in declaration order
         * (ResultatSelectionCase_victoireCombat is 5). For square choices it also carries the
         * movement type tied to it; other reasons carry null.
         */
        PasEnAttente(0, null),
        ResultatLancerDeDes_deplacement(1, null),
        ResultatLancerDeDes_deplacementbonus1D3_asduvolant(2, null),
        ResultatLancerDeDes_deplacementbonus1D3_victoirecombat(3, null),
        ResultatLancerDeDes_recuperationObjet_durantDeplacement(4, null), // lancer de dés effectué pour choisir l'objet à récupérer durant un déplacement
        ResultatLancerDeDes_Combat(6, null),
        ResultatLancerDeDes_Combat_attaqueDansLeDos(37, null),
        ResultatLancerDeDes_Combat_attaqueDeMorsure(39, null),

        ResultatLancerDeDes_GrosChoc(7, null),
        ResultatLancerDeDes_PetitChoc(8, null),
        ResultatLancerDeDes_UtilisationObjet(9, null),
        ResultatSelectionCase_deplacementNormal(10, TypesDeplacement.PhaseDeplacement),     // Déplacement sur case d'arrivée après sélection
        ResultatSelectionCase_victoireCombat(5, TypesDeplacement.DeplacementTactique),
        ResultatSelectionCase_choc(11, TypesDeplacement.GrosChoc),
        ResultatSelectionCase_derapage(12, TypesDeplacement.Derapage),
        ResultatSelectionCase_UtilisationObjet(13, TypesDeplacement.Objet),     // Déplacement sur case d'arrivée après sélection (objet)
        ResultatSelectionCase_ImpactEclair(14, TypesDeplacement.Eclair),
        ResultatSelectionCase_AdversaireMordable(38, TypesDeplacement.Aucun),
        ResultatSelectionCase_BiberonBiere(40, TypesDeplacement.BiberonDeBiere),
        ResultatSelectionCase_AimeLesCadeaux(41, TypesDeplacement.AimeLesCadeaux),
        ResultatSelectionCase_VerglasHaut(42, TypesDeplacement.SortieVerglasHaut),
        ResultatSelectionCase_VerglasBas(43, TypesDeplacement.SortieVerglasBas),
        ResultatSelectionCase_VerglasGauche(44, TypesDeplacement.SortieVerglasGauche),
        ResultatSelectionCase_VerglasDroite(45, TypesDeplacement.SortieVerglasDroite),

        ResultatSelectionChemin_UtilisationObjet(15, null),
        FinDeDeplacementIntermediaire_surCaseObjet(16, null),
        FinDeDeplacement(17, null),
        FinDeDerapage(18, null),
        FinDeDeplacementEnPhaseDAction(19, null),
        FinDeDeplacementUtilisationChampi(20, null),
        FinDeDeplacementImpactEclair(21, null),
        ChoixAction(22, null),
        ChoixUtilisationKlaxon(23, null),
        FinDeDeplacementObjet(24, null),
        ResultatSelectionCase_ChuteTrou(25, TypesDeplacement.SortieTrou),
        ResultatLancerDeDes_Raccourci(26, null),
        ResultatSelectionCase_Raccourci(27, TypesDeplacement.PriseRaccourci),
        FinDeDeplacementRaccourci(28, null),
        FinDeDeplacementNonBenefique(29, null),
        ResultatSelectionCase_Pestiferation(30, TypesDeplacement.Pestiferation),
        FinDeDeplacementPestiferation(31, null),
        FinDeDeplacementBaguetteTeleportation(32, null),
        ResultatLancerDeDes_VolPiege(33, null),
        ResultatLancerDeDes_VolObjet(34, null),
        ResultatSelectionCase_ImpactEtoileDeLancer(35, TypesDeplacement.ImpactEtoileDeLancer),
        FinDeDeplacementImpactEtoileDeLancer(36, null),

        FinAnimationChoc(46, null);

        /**
         * Id written and read by RaisonAttenteRetourMoteurGraphiqueConverter; it must stay unique.
         */
        int id;
        TypesDeplacement typeDeplacementAssocie;


        RaisonAttenteRetourMoteurGraphique(int id, TypesDeplacement typeDeplacementAssocie) {
            this.id = id;
            this.typeDeplacementAssocie = typeDeplacementAssocie;
        }


        public TypesDeplacement getTypeDeplacementAssocie() {
            return typeDeplacementAssocie;
        }
    }

    public void setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique) {
        this.stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(raisonAttenteRetourMoteurGraphique);
    }

    public RaisonAttenteRetourMoteurGraphique getRaisonAttenteRetourMoteurGraphique() {

        // Returns null before any game is set instead of throwing.
        return this.stickyPartieCourante != null ? this.stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique() : null;


    }

    public void setListeCasesArretPourCadeau(List<CaseSelectionnableInformations> listeCasesArretPourCadeau) {

        this.stickyPartieCourante.ajouterListeCasesArretPourCadeau(listeCasesArretPourCadeau);
    }

    public List<CaseSelectionnableInformations> getListeCasesArretPourCadeau() {

        return stickyPartieCourante.getListeCasesArretPourCadeau();
    }

    public void supprimerPremiereCaseDeListeCasesArretPourCadeau() {
        this.stickyPartieCourante.supprimerPremiereCaseDeListeCasesArretPourCadeau();
    }


    public CaseSelectionnableInformations getFinDeplacementJoueur() {

        return stickyPartieCourante.getFinDeplacementJoueur();
    }

    public void setOrigineDeplacementJoueur(SPoint origineDeplacementJoueur) {

        stickyPartieCourante.setOrigineDeplacementJoueur(origineDeplacementJoueur);
    }

    public void setFinDeplacementJoueur(CaseSelectionnableInformations finDeplacementJoueur) {
        this.stickyPartieCourante.setFinDeplacementJoueur(finDeplacementJoueur);
    }

    public List<CaseCadeau> getListeCasesCadeaux() {

        return this.stickyPartieCourante.getListeCasesCadeaux();
    }

    public SPoint getOrigineDeplacementJoueur() {

        return stickyPartieCourante.getOrigineDeplacementJoueur();
    }

    /**
     * Ajoute un joueur à la liste des joueurs déplacés : en tête de liste pour un déplacement bénéfique, en fin de liste sinon.
     *
     * @param joueur
     * @param deplacementEtatBenefique
     */
    public void ajouterJoueurDeplace(Joueur joueur, boolean deplacementEtatBenefique) {
        if (deplacementEtatBenefique) {
            this.stickyPartieCourante.ajouterJoueurDeplaceALIndexZero(joueur);
        } else {
            this.stickyPartieCourante.ajouterJoueurDeplaceEnFinDeListe(joueur);
        }

    }


    public RaisonAttenteRetourMoteurGraphique getTypeFinDeDeplacementEnCours() {

        return this.stickyPartieCourante.getTypeFinDeDeplacementEnCours();
    }

    public void setFinTypeDeDeplacementEnCours(RaisonAttenteRetourMoteurGraphique finTypeDeDeplacementEnCours) {
        this.stickyPartieCourante.setTypeFinDeDeplacementEnCours(finTypeDeDeplacementEnCours);
    }

    public GestionnaireObstacles getGestionnaireObstacles() {

        return this.gestionnaireObstacles;
    }


    /**
     * Définit le résultat de step de jeu à venir dans la partie courante.
     *
     * @param futurResultatStepJeu
     */
    public void setFuturResultatStepJeu(ResultatStepJeu futurResultatStepJeu) {
        this.stickyPartieCourante.setFuturResultatStepJeu(futurResultatStepJeu);
    }

    public void ajouterLancerDeDesAResultatStepJeu(HashMap<TypeDes, Integer> lancer, Joueur j, ResultatStepJeu resultatStepJeu) {

        // Shorthand with no implicit dice modifier.
        ajouterLancerDeDesAResultatStepJeu(lancer, j, resultatStepJeu, null);
    }

    public void ajouterLancerDeDesAResultatStepJeu(HashMap<TypeDes, Integer> lancer, Joueur j, ResultatStepJeu resultatStepJeu, ModificateurDes moificateurImplicite) {


        ModificateurDes modificateurRetournerLeDe;
        // Up to V10 the "turn the die over" modifier uses the Offensif profile; later versions use
        // the character's own profile.
        if (this.getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V10.getId()) {

            modificateurRetournerLeDe = new ModificateurRetournerLeDe(ProfilPersonnage.Offensif);
        } else {
            modificateurRetournerLeDe = new ModificateurRetournerLeDe(j.getPersonnage().getProfil(this.getVersionMoteur()));
        }

        // Stars held by the player and teammates. The modifier is offered with that count only
        // when it is at least one, and surResultatDes later removes the stars spent.
        int nbEtoiles = j.compterObjet(this.stickyPartieCourante, Objet.TypeObjet.Etoile, true);

        if (nbEtoiles > 0) {
            resultatStepJeu.modificateurDesPourLancer = new Pair<>(modificateurRetournerLeDe, nbEtoiles);
        }


        if (moificateurImplicite != null) {
            resultatStepJeu.setModificateurImplicite(moificateurImplicite);
        }

        // A copy of the map, so later changes by the caller do not reach the step.
        resultatStepJeu.desALancer = new HashMap<>(lancer);


        // The roll's identifier combines the game id, the player id and the current time in
        // milliseconds. It is queued for saving and linked to the step.
        final long idLancer = Calendar.getInstance().getTimeInMillis();
        IdentifiantLancerDes identifiantLancerDes = new IdentifiantLancerDes(this.stickyPartieCourante.getId(), j.getId(), idLancer);

        this.donneesASauvegarder.setIdentifiantLancerDes(identifiantLancerDes);

        resultatStepJeu.identifiantLancerDes.setTarget(identifiantLancerDes);
    }


    public void objetEnCoursDUtilisationParJoueur(Objet.TypeObjet typeObjet) {
        this.stickyPartieCourante.setObjetEnCoursDUtilisationParJoueur(typeObjet);
    }

    public void cheminSelectionnePourObjetEnCoursDUtilisation(List<SPoint> cheminSelectionne) {
        this.stickyPartieCourante.setCheminPourObjetEnCoursDUtilisation(cheminSelectionne);
    }

    public void setPorteeObjetEnCoursDUtilisation(int portee) {
        this.stickyPartieCourante.setPorteeMaximaleObjetEnCoursDUtilisation(portee);
    }

    @Override
    public ParametrageDes getParametrageDes() {
        return stickyPartieCourante.getParametrageDes();
    }

    /**
     * Same id-based conversion as the wait-reason converter. An unknown stored value throws, and
     * null maps to null.
     */
    public static class AttenteRetourServeurConverter implements PropertyConverter<AttenteRetourServeur, Integer> {


        @Override
        public AttenteRetourServeur convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            for (AttenteRetourServeur attenteRetourServeur : AttenteRetourServeur.values()) {
                if (attenteRetourServeur.id == databaseValue) {
                    return attenteRetourServeur;
                }
            }
            throw new RuntimeException("AttenteRetourServeur : valeur de base de donnees (" + databaseValue + ") non identifiee dans l'enum");
        }

        @Override
        public Integer convertToDatabaseValue(AttenteRetourServeur entityProperty) {
            return entityProperty == null ? null : entityProperty.id;
        }
    }


}
