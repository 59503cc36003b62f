package com.alvabex.fantasyracing.moteurgraphique.jeu;
import android.hardware.SensorManager;
import android.widget.Toast;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.RecuperateurCloudInteractions;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurGraphiqueMoteurDeJeuMsgs;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.OrigineEnvoiMsgMoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.GestionnaireSpritesObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.stickys.GestionnaireSpritesStickys;
import com.alvabex.fantasyracing.moteurgraphique.utils.DetecteurMouvements;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;
import com.lfk.justweengine.engine.SimpleEngine;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoteurGraphique extends SimpleEngine implements
        ConnectivityChangeListener, DeplacementCameraListener,
        TourDeJeuListener, SelectionCasesListener, LanceurDesListener,
        SelectionObjetListener, AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener,
        CallbackCloudFunction {

    public  static  final   String  LOG_TAG  =  MoteurGraphique.class.getSimpleName();

    private DetecteurMouvements detecteurMouvements;

    /**********/
    /* STICKY */
    /**********/
    protected GestionnaireSpritesStickys gestionnaireStickys ;

    String idPartieCouranteEnLigne;
    private MoteurDeJeu moteurDeJeu;
    boolean moteurDeJeuEnAttenteNotifFinAnimChoc;
    private SensorManager sensorManager;
    SequencementTourDeJeu sequencementTourDeJeu;
    boolean enCoursDeDestruction = false;

    /**
     * Starts with no error, so the link is nominal until a subscription or socket callback says
     * otherwise.
     */
    ErreurConnexionServeur   erreurDeConnexionAuServeur = ErreurConnexionServeur.PasDErreur;
    boolean erreurDeConnexionAuServeurPendantRecupCI = false;
    InteractionCloudManager interactionCloudManager = null;
    boolean recuperationCIEnCours = false;
    /**
     * Only stored here from surAvancementTache.
     */
    int pctAvancementRecupDonneesPartie;

    public void surActionNeRienFaire() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surActionNeRienFaire");
        // Sent without the destruction check used by the other actions.
        envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ActionNeRienFaire.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ActionNeRienFaire);
    }

    public void surActionDeplacementSelectionnee(CaseSelectionnableInformations caseSelectionnee) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surActionDeplacementSelectionnee");
        // Once destruction has started, selections are only logged and never reach the game
        // engine.
        if (!enCoursDeDestruction) {
            // The selection is stored in the game engine before the message is sent, so it is in
            // place when the message is handled.
            moteurDeJeu.setResultatSelectionCase(caseSelectionnee);
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ActionDeplacement.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ActionDeplacement);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    public void surActionPieceSelectionnee(CaseSelectionnableInformations caseSelectionnableInformations) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surActionPieceSelectionnee");
        if (!enCoursDeDestruction) {
            moteurDeJeu.setResultatSelectionCase(caseSelectionnableInformations);

            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ActionPiece.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ActionPiece);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    public void surActionUtilisationObjetActifSelectionnee(Objet.TypeObjet typeObjet, long idProprietaire) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surActionUtilisationObjetActifSelectionnee");
        if (!enCoursDeDestruction) {
            // The owner id and the object type id travel as extra message arguments rather than
            // through a setter on the engine.
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ActionObjet.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ActionObvjet,
                    new Long(idProprietaire), typeObjet.getId());
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    /****************************/
    /* SelectionCasesListener */
    /****************************/
    @Override
    public void surCasesSelectionnees(ArrayList<CaseSelectionnableInformations> listeCasesSelectionnees) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surCasesSelectionnees");
        if (!enCoursDeDestruction) {
            moteurDeJeu.setResultatSelectionCases(listeCasesSelectionnees);
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ResultatSelectionCase.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.CaseSelectionnee);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    @Override
    public void surCheminSelectionne(ArrayList<SPoint> cheminSelectionne) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surCheminSelectionne");
        if (!enCoursDeDestruction) {
            moteurDeJeu.setResultatSelectionChemin(cheminSelectionne);
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ResultatSelectionChemin.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.CheminSelectionne);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    /****************************/
    /* LanceurDesListener */
    /****************************/
    @Override
    public void resultatDuLancer(Map<TypeDes, List<ResultatDe>> resultats) {
        // on désactive l'écoute de l'accéléromètre
        sensorManager.unregisterListener(detecteurMouvements);
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ resultatDuLancer");
        if (!enCoursDeDestruction) {
            moteurDeJeu.setResultatDes(resultats);
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ResultatLancerDeDes.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ResultatDes);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", " -> moteur en cours de destruction : on fait rien");
        }
    }

    /****************************/
    /* SelectionObjetListener */
    /****************************/
    @Override
    public void surAnnulationSelectionObjet() {}

    @Override
    public void surObjetSelectionne(Objet.TypeObjet typeObjetSelectionne, long idOuPseudoProprietaire) {

    }

    @Override
    public void surAnimationObjetsTerminee(GestionnaireSpritesObjets.AnimationsGestionnaireObjets animTerminee) {
        // Only the two appearance animations restart the turn sequencing. Any other finished
        // animation is ignored here.
        switch (animTerminee) {
            case ApparitionObjetPoseAuSol :
            case ApparitionCadeaux :
                this.sequencementTourDeJeu.resetSequencement();
                break ;
        }
    }

    public void surAnimationChocTerminee() {
        // On envoie la notif du PdJ seulement si c'est celui ci qui l'a demandée
        if (moteurDeJeu.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V58.getId() && moteurDeJeuEnAttenteNotifFinAnimChoc) {
            envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.FinAnimationChocs.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.AnimationObjTerminee);
        }
    }

    @Override
    public void surFinAnimationMouvementObjet() {
        // Stickies are made collidable again before the engine is told the object finished moving.
        gestionnaireStickys.remettreTousLesStickyCollisionnables();
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surFinAnimationMouvementObjet");
        envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.FinDeplacementObjet.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.AnimationObjTerminee);
    }

    /****************************/
    /* Erreurs de connexion au serveur */
    /****************************/
    @Override
    public void surAbonnementLQRActive() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surAbonnementLQRActive");
        // Cloud interactions are fetched again only when the subscription comes back after an
        // error. A first clean activation from PasDErreur fetches nothing.
        if (this.erreurDeConnexionAuServeur != ErreurConnexionServeur.PasDErreur) {
            lancerRecuperationCI();
            recuperationCIEnCours = true;
        }
        // Reset after the check above, so it is PasDErreur whether or not a recovery was started.
        this.erreurDeConnexionAuServeur = ErreurConnexionServeur.PasDErreur;
    }
    @Override
    public void surErreurAbonnementLQRActive(boolean avecConnexion) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surErreurAbonnementLQRActive");
        if (avecConnexion) {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurAvecConnexionDispo;
        } else {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurSansConnexionDispo;
        }

    }
    @Override
    public void surAbonnementLQDebute() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surAbonnementLQDebute");
        // A freshly started subscription counts as an error with connection until
        // surAbonnementLQRActive confirms it. Until then connexionServeurNominale stays false and
        // cloud retries are deferred.
        this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurAvecConnexionDispo;
    }

    @Override
    public void onSocketError(boolean avecConnexion) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "onSocketError");
        if (avecConnexion) {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurAvecConnexionDispo;
        } else {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurSansConnexionDispo;
        }
        // Recorded so that surAppelTermine starts the recovery again instead of treating it as
        // complete.
        if (recuperationCIEnCours) {
            this.erreurDeConnexionAuServeurPendantRecupCI = true;
        }

    }

    @Override
    public void onConnectivityChange(boolean isConnected) {
        // Only downgrades an error with connection to one without. Regaining connectivity changes
        // nothing here; recovery waits for the subscription callback.
        if (!isConnected &&
                erreurDeConnexionAuServeur == ErreurConnexionServeur.ErreurAvecConnexionDispo) {
            this.erreurDeConnexionAuServeur = ErreurConnexionServeur.ErreurSansConnexionDispo;
        }
    }

    /**
     * Any error other than the out-of-date app code is retried. If the link is nominal, resolution
     * is relaunched now. Otherwise the manager is kept and relaunched from surAppelTermine once a
     * recovery ends cleanly. Only one manager is kept, so a second deferral replaces the first.
     */
    public void surErreurDeConnexionAuServeur(int codeErreur, InteractionCloudManager interactionCloudManager) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surErreurDeConnexionAuServeur pour interacteur " + interactionCloudManager.getClass().getSimpleName());
        // si on n'est pas sur une erreur de pas a jour, on attends que la connexion soit OK pour relancer les intéractions
        if (codeErreur != ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
            if (connexionServeurNominale()) {
                interactionCloudManager.relancerResolutionIncohenre();
            } else {
                this.interactionCloudManager = interactionCloudManager;
            }
        } else {
            // on quitte
            StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.erreur_app_pas_a_jour), Toast.LENGTH_LONG);
            this.finish();
        }
    }

    @Override
    public void surAppelTermine(ParseUtils.CloudFunction cloudFunction) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surAppelTermine pour CF "+cloudFunction);
        // A finished call leads to one of three outcomes. If a new server error is pending,
        // nothing happens and the next surAbonnementLQRActive starts a fresh recovery. If the
        // socket failed during recovery, the recovery is run again. Otherwise the recovery is
        // closed and any deferred manager is relaunched once.
        if (this.erreurDeConnexionAuServeur == ErreurConnexionServeur.PasDErreur) {
            if (!erreurDeConnexionAuServeurPendantRecupCI) {
                this.recuperationCIEnCours = false;
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "  - recuperationCIEnCours mis à false");
                if (this.interactionCloudManager != null) {
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "  - relacement résol incohérence "+interactionCloudManager.getClass().getSimpleName());
                    this.interactionCloudManager.relancerResolutionIncohenre();
                    // Dropped after one relaunch so a later call ending does not relaunch it a
                    // second time.
                    this.interactionCloudManager = null;
                }
            } else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "  - erreurDeConnexionAuServeurPendantRecupCI true : on relance la récup");
                // Cleared before relaunching, so a further socket error during the new recovery
                // can set it again.
                this.erreurDeConnexionAuServeurPendantRecupCI = false;
                lancerRecuperationCI();
            }
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "  - nouvelle erreur de connexion au serveur");
        }
    }

    @Override
    public void surAvancementTache(int pctAvancement) {
        this.pctAvancementRecupDonneesPartie = pctAvancement;
    }

    @Override
    public void surAnnulationUtilisateur() {}

    @Override
    public void surErreur(ParseUtils.CloudFunction cloudFunction, int codeErreur) {
        // Any other cloud function error ends the screen after the toast.
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "stop PlateauDeJeu surErreurDeConnexionAuServeur");
        StickyApp.afficherMessageParToastOnUIThread(this, getResources().getString(R.string.partie_en_cours_socket_error_tmp), Toast.LENGTH_LONG);
        this.finish();
    }

    @Override
    public void surParseException(ParseUtils.CloudFunction cloudFunction, ParseException parseException) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "surParseException");
        // A Parse exception on any cloud function restarts the full cloud interaction recovery.
        lancerRecuperationCI();
    }

    private void lancerRecuperationCI() {
        // Without connectivity nothing is fetched and no completion callback will follow.
        if (StickyAppConnectivityManager.connectionAvailable(this)) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - LiveQuery - CloudInteraction - ", "lancerRecuperationCI et connexion OK");
            RecuperateurCloudInteractions recuperateurCloudInteractions = new RecuperateurCloudInteractions(this, this, idPartieCouranteEnLigne, ((StickyApp) getApplication()).getVersionCode());
            recuperateurCloudInteractions.recupererToutesLesCIPourPartie();
        }
    }

    /**
     * True only when no server error is recorded, no error hit the last cloud interaction
     * recovery, and no recovery is running. surErreurDeConnexionAuServeur uses it to choose
     * between relaunching at once and deferring.
     */
    public boolean connexionServeurNominale() {
        return (erreurDeConnexionAuServeur == ErreurConnexionServeur.PasDErreur &&
                !erreurDeConnexionAuServeurPendantRecupCI && !recuperationCIEnCours);
    }

    /**
     * Records which camera bound, min or max, stops scrolling on each axis. The setters only ever
     * turn a block on, and unBlocageEnCours is true while either axis is blocked.
     */
    private static class BlocageScrollCamera {
        boolean blocageEnX = false;
        boolean blocageEnY = false;
        TypeBlocageScrollCameraX blocageScrollCameraX;
        TypeBlocageScrollCameraY blocageScrollCameraY;
        void setBlocageScrollCameraX(TypeBlocageScrollCameraX _typeBlocageScrollCameraX) {
            blocageEnX = true ;
            blocageScrollCameraX = _typeBlocageScrollCameraX;
        }
        void setBlocageScrollCameraY(TypeBlocageScrollCameraY _typeBlocageScrollCameraY) {
            blocageEnY = true ;
            blocageScrollCameraY = _typeBlocageScrollCameraY;
        }
        boolean unBlocageEnCours() {return blocageEnX || blocageEnY  ; }
    }
    private enum TypeBlocageScrollCameraX {BlocageMinX, BlocageMaxX}
    private enum TypeBlocageScrollCameraY {BlocageMinY, BlocageMaxY}

    /**
     * Size of a sprite texture; occurences starts at 1 for the first use.
     */
    private class TextureDetails {
        int spriteId;
        int w, h;
        int occurences = 1 ;
        TextureDetails(int spriteId, int dw, int dh) {
            this.spriteId = spriteId;
            this.w = dw;
            this.h = dh;
        }
    }

    /**
     * PasDErreur is the only state in which connexionServeurNominale can be true.
     */
    private enum ErreurConnexionServeur {
        ErreurAvecConnexionDispo, ErreurSansConnexionDispo, PasDErreur
    }
}
