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

public class StickyMoteur extends MoteurDeJeu
{
    private static final String LOG_TAG = StickyMoteur.class.getSimpleName();
    public static final int NB_TOURS_DECLENCHANT_FIN_DE_PARTIE_EQUIPE = 2;
    /**
     * These counters are static, so they keep counting across engine instances. Each start/end
     * pair is post-incremented on entry and on exit. When the two values differ in a crash report,
     * a call started but never reached its end.
     */
    private static int firebaseStart_DebutDePartieId = 0,
        firebaseEnd_DebutDePartieId = 0;
    private static int firebaseStart_ChargerPartieId = 0,
        firebaseEnd_ChargerPartieId = 0;
    static int firebaseStart_JouerStepId = 0,
        firebaseEnd_JouerStepId = 0,
        firebase_SvgDonnees_EndJouerStepId = 0;
    static int firebase_resultatStepJeu_idkey = 0;

    /**
     * States of the wait on the server. PasEnAttente is set once the notification to the next
     * player has been published.
     */
    public enum AttenteRetourServeur
    {
        PasEnAttente(0),
        PostNouveauJoueurActif(1);

        int id;

        AttenteRetourServeur(int id)
        {
            this.id = id;
        }
    }

    private static final int FIREBASE_RESULTAT_STEP_JEU_MAXID = 10;

    StickyPartie stickyPartieCourante;
    private boolean pushNotificationNouveauJoueurActifAutorisee;

    private StickyMoteurHandler mHandler;
    private MoteurGraphique moteurGraphique;

    // Variables contextualisées pour chaque step_de_jeu
    SequencementSteps sequencementSteps;
    Map<TypeDes, List<ResultatDe>> resultatsDes;
    CaseSelectionnableInformations caseSelectionnee;
    List<CaseSelectionnableInformations> listeCasesSelectionnees;
    List<SPoint> cheminSelectionne;
    ResultatsStepJeuSynchroPartie resultatsStepJeuSynchroPartie;
    ResultatStepJeu resultatStepJeuCalcule;
    /**
     * Stays null until a loaded game restores its last saved step result.
     */
    ResultatStepJeu resultatStepJeuPartieChargee = null;
    InfosContextuellesUtils infosContextuellesUtils;

    GestionnaireObstacles gestionnaireObstacles;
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

    @Override
    public Handler getHandler()
    {
        return mHandler;
    }

    @Override
    protected void onLooperPrepared()
    {
        // The handler needs this thread's looper, so it can only be built here. Before this point
        // getHandler() returns null, and messages cannot be posted to the engine.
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

    @Override
    public void setResultatDes(Map<TypeDes, List<ResultatDe>> resultats)
    {
        // The outer map and each list are copied, so later changes to the caller's map or lists do
        // not reach this engine. The ResultatDe elements themselves stay shared. A null map throws
        // here.
        this.resultatsDes = new HashMap<>();
        for( TypeDes typeDes : resultats.keySet())
        {
            // Each list is copied per dice type. With two entries of three results each, this
            // gives two new lists of three items.
            List<ResultatDe> listeResultat = new ArrayList<>(resultats.get(typeDes));
            this.resultatsDes.put(typeDes,listeResultat);
        }
    }

    @Override
    public void setResultatSelectionCase(CaseSelectionnableInformations caseSelectionnee)
    {
        // Keeps a copy, so the caller can reuse or change its own instance after the call.
        this.caseSelectionnee = new CaseSelectionnableInformations(caseSelectionnee);
    }

    @Override
    public void setResultatSelectionCases(List<CaseSelectionnableInformations> listeCasesSelectionnees)
    {
        // Shallow copy: later changes to the caller's list are not seen, but the elements stay
        // shared.
        this.listeCasesSelectionnees = new ArrayList<>(listeCasesSelectionnees);
    }

    @Override
    public void setResultatSelectionChemin(List<SPoint> cheminSelectionne)
    {
        // Shallow copy of the path, for the same reason as the list of selected squares.
        this.cheminSelectionne = new ArrayList<>(cheminSelectionne);
    }

    StickyMoteur(MoteurGraphique plateauDeJeu)
    {
        super( (StickyMoteur.class.getSimpleName()) + "Thread");
        moteurGraphique = plateauDeJeu;
        donneesASauvegarder = DonneesASauvegarder.getInstance();
        partieInterrompueParUtilisateur = false;
        calculateurStepDeJeu = new CalculateurStepDeJeu( this);
        // An exception escaping the engine thread goes to this handler, which is built with the
        // graphics engine so it can react there.
        setUncaughtExceptionHandler(new StickyMoteurExceptionHandler(plateauDeJeu, MoteurGraphique.firebaseUncaughtExceptionHandler));

        // Registered once, in the constructor. Every later publication result for the push
        // notification reaches this instance, whichever game is current.
        abonnerBroadcastReceiver();
    }

    private void initHandler()
    {
        mHandler = new StickyMoteurHandler(getLooper(), this, moteurGraphique);
    }

    private void envoyerMsgErreurReseauMoteurGraphique()
    {
        Message msgAEnvoyer = moteurGraphique.getHandler().obtainMessage();
        msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.ErreurConnexionReseau.getMsgId();
        moteurGraphique.getHandler().sendMessage(msgAEnvoyer);
    }

    private BroadcastReceiver publicationNotifJoueurBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing extra reads as false, so it is handled like a failed publication and
            // reported as a network error.
            boolean bPublicationNotificationReussie = intent.getBooleanExtra(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT_EXTRA_PUBLICATION, false);
            if( bPublicationNotificationReussie)
            {
                // Only a confirmed publication clears the pending wait on the server. On failure
                // the game keeps its current wait state.
                stickyPartieCourante.setAttenteServeurCourante(AttenteRetourServeur.PasEnAttente);
            }
            else
            {
                // Signaler l'erreur réseau au moteur graphique
                envoyerMsgErreurReseauMoteurGraphique();
            }
        }
    };

    void abonnerBroadcastReceiver()
    {
        // Abonnement au résultat de l'envoi de la notification push au joueur suivant :
        LocalBroadcastManager.getInstance(moteurGraphique).registerReceiver(publicationNotifJoueurBroadcastReceiver,
                                                            new IntentFilter(ServicePublicationNotificationJoueur.INTENT_SERV_PUBLI_NOTIF_ACTION_RESULTAT));
    }

    @Override
    public long getStickyPartieId()
    {
        return stickyPartieCourante.getId();
    }

    @Override
    public boolean partieADemarre()
    {
        // A turn number of 0 means the game has not started. Any positive turn counts as started.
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

    private void reinitialiserPourNouvellePartie( boolean partieChargee, Joueur joueurActif, Objet.TypeObjet objetEnCoursDUtilisation, List<SPoint> cheminObjetEnCoursDUtilisation, int porteeObjetEnCoursDUtilisation)
    {
        // Clears both flags, so a loaded game never inherits a pending interaction or a user
        // interruption from the previous game.
        enAttenteResultatInteraction = false;
        partieInterrompueParUtilisateur = false;

        // Initialiser les gestionnaires :
        gestionnaireObstacles = new GestionnaireObstacles(this, stickyPartieCourante);
        gestionnaireCombat = new GestionnaireCombat( this, stickyPartieCourante);
        gestionnaireObtentionObjets = new GestionnaireObtentionObjets( (moteurGraphique), (this));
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

        // Only a loaded game restores the last saved step result. Otherwise
        // resultatStepJeuPartieChargee keeps its previous value.
        if( partieChargee == true)
        {
            // Récupérer le dernier résultat de step de jeu sauvegardé pour la partie chargée
            resultatStepJeuPartieChargee = stickyPartieCourante.getSvgDernierResultatStepJeuCalcule();

            // Writes the text "null" in the crash key when no step result was saved, so an empty
            // save can be told apart from a missing key.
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
        // The post-increment logs the value before increasing it, so the first load logs 0.
        FirebaseCrashlytics.getInstance().setCustomKey("chargerPartie_Start",
                Calendar.getInstance().getTimeInMillis() + " - " + firebaseStart_ChargerPartieId++);

        // Identifier le joueur actif et le focaliser au centre de la caméra. MAIS si un autre Joueur (non actif) est en mode "RESOUDRE ACTION" alors il faut lui
        // donner le focus et le placer tout en haut des éléments à afficher.
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        Joueur joueurEnCoursDeResolutionDAction = getAndNotResetJoueurEnCoursDeResolutionDAction();
        Joueur joueurEnDeplacement = stickyPartieCourante.recupererJoueurEnDeplacement();
        ResultatStepJeu resultatStepJeuReprisePartie = null;

        // Ordre de priorité des joueurs sur lesquels centrer l'affichage lors de la reprise de partie :
        //      -   joueur en résolution d'action
        //      -   joueur en déplacement
        //      -   joueur actif
        Joueur joueurSurLequelCentrerCamera = null;
        String logRepriseDetailsJoueur = null;

        // Another player only takes the focus when they differ from the active player. If they are
        // the active player, the checks fall through to the next rule.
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

        // With no player to centre on, no step result is built and the method returns null.
        if( joueurSurLequelCentrerCamera != null)
        {
            resultatStepJeuReprisePartie = new ResultatStepJeu();
            resultatStepJeuReprisePartie.nouveauJoueurEnInteraction.setTarget(joueurSurLequelCentrerCamera);
            resultatStepJeuReprisePartie.centrerCameraSurSticky = joueurSurLequelCentrerCamera.getPositionSurPlateau();

            // A new result may have no log list yet, so one is created before inserting.
            if( resultatStepJeuReprisePartie.infosALogguer == null)
            {
                resultatStepJeuReprisePartie.infosALogguer = new ArrayList<String>();
            }
            ArrayList<String> logs = new ArrayList<>();
            logs.add( moteurGraphique.getResources().getString(R.string.chargement_partie_reprise_1));
            logs.add(logRepriseDetailsJoueur);
            // Inserting at index 0 puts the two resume lines before any logs already present, in
            // the order "resume" then "player details".
            resultatStepJeuReprisePartie.infosALogguer.addAll( 0, logs);
        }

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
        // Clears the shared save data before anything from the loaded game is read, so no data
        // from the previous game is carried over.
        DonneesASauvegarder.getInstance().reset();

        // After a load, push notifications for the new active player are not allowed until
        // something sets this flag again.
        pushNotificationNouveauJoueurActifAutorisee = false;

        // 1. Charger les données de la partie en paramètres.
        stickyPartieCourante = StickyPartie.getStickyPartie( idPartie);

        // 2. Reconstituer le séquencement des steps de jeu et l'objet en cours d'utilisation de la partie sauvegardée
        sequencementSteps = new SequencementSteps( stickyPartieCourante.getNbToursDeJeu(),
                                                    stickyPartieCourante.getNbJoueurs(),
                                                    stickyPartieCourante.getStepJeuCourant(),
                                                    stickyPartieCourante.getNumeroTourCourant(),
                                                    stickyPartieCourante.getNumeroJoueurCourant());
        // These values are read from the saved game before the handlers are rebuilt, because the
        // object-use handler is built from them.
        Objet.TypeObjet objetEnCoursDUtilisation = stickyPartieCourante.getObjetEnCoursDUtilisationParJoueur();
        List<SPoint> cheminObjetEnCoursDUtilisation = stickyPartieCourante.getCheminPourObjetEnCoursDUtilisation();
        int porteeObjetEnCOursDUtilisation = stickyPartieCourante.getPorteeMaximaleObjetEnCoursDUtilisation();
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();

        // The local flag is only updated when it disagrees with the value passed in, and then it
        // takes the given ranking details and won points.
        if (stickyPartieCourante.isFinDePartiePubliee() != finDePartiePubliee)
        {
            stickyPartieCourante.setAndPutFinDePartiePubliee( detailsPtsDeClassement, detailsPOsGagnees);
        }

        // 3. Une fois que le sequencement actif est chargé, on peut initialiser tous nos attributs dans un état initial
        // pour son prochain step de jeu.
        reinitialiserPourNouvellePartie( true, joueurActif, objetEnCoursDUtilisation, cheminObjetEnCoursDUtilisation, porteeObjetEnCOursDUtilisation);
    }

}
