/*
 * Receives requests from the graphics engine on a looper thread, dispatches each one by its what
 * code to the matching method of the game engine, and answers with a completion message posted to
 * the graphics engine's handler. The reply is obtained from the graphics handler up front, gets
 * the request's arg2 code copied in, and has its what set inside the branch that handled the
 * request. Results are stored in fields of the game engine object rather than in the reply, and
 * several branches read their inputs from such fields instead of from the message, so those must
 * be set before the request is posted. Both engines are held only weakly, and a reply is posted
 * only while the graphics engine is reachable and the game has not been interrupted by the user.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurDeJeuMoteurGraphiqueMsgs;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurGraphiqueMoteurDeJeuMsgs;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.OrigineEnvoiMsgMoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.lang.ref.WeakReference;

/**
 * handleMessage runs on the thread of the looper passed to the constructor, so every engine call
 * below executes on that thread, one request at a time in queue order.
 */
public class StickyMoteurHandler extends Handler {

    private static final String LOG_TAG = StickyMoteurHandler.class.getSimpleName();
    /**
     * Weak so that a queued handler does not keep the game engine alive; once it has been
     * collected, incoming messages are ignored and no reply is sent.
     */
    @SuppressWarnings("CanBeFinal")
    WeakReference<StickyMoteur> stickyMoteurWeakReference;
    /**
     * Also weak; when the graphics engine is gone the request is still processed, but no reply is
     * built or sent.
     */
    @SuppressWarnings("CanBeFinal")
    WeakReference<MoteurGraphique> moteurGraphiqueWeakReference;

    /**
     * The looper decides which thread handles messages; both engines are wrapped here and the
     * references are never reassigned.
     */
    public StickyMoteurHandler(Looper looper, StickyMoteur stickyMoteur, MoteurGraphique moteurGraphique) {
        super(looper);
        stickyMoteurWeakReference = new WeakReference<>(stickyMoteur);
        moteurGraphiqueWeakReference = new WeakReference<>(moteurGraphique);
    }

    @Override
    public void handleMessage(Message msgMoteurGraphique) {
        // Everything is skipped when the game engine has been collected, including the reply.
        if (stickyMoteurWeakReference.get() != null) {
            StickyMoteur stickyMoteur = stickyMoteurWeakReference.get();

            // Préparer la réponse
            Message msgAEnvoyer = null;
            // The reply comes from the graphics engine's own handler, so its target is already
            // that handler and sendMessage at the end delivers it there.
            if (moteurGraphiqueWeakReference.get() != null) {
                msgAEnvoyer = moteurGraphiqueWeakReference.get().getHandler().obtainMessage();
            }
            if (msgAEnvoyer != null){
                // arg2 holds the origin code that is logged through OrigineEnvoiMsgMoteurDeJeu,
                // and it is echoed back unchanged so the receiver sees the same origin on the
                // reply.
                msgAEnvoyer.arg2 = msgMoteurGraphique.arg2;
            }

            StickyApp.log(
                    LOG_TAG,
                    "MultiThread - MoteurGraphique - StickyMoteur - ",
                    " StickyMoteur handleMessage : " + MoteurGraphiqueMoteurDeJeuMsgs.fromId(msgMoteurGraphique.what) +
                            ", orig :" + OrigineEnvoiMsgMoteurDeJeu.fromId(msgMoteurGraphique.arg2),
                    true);
            // Logs why the engine is waiting on the graphics engine, as it stands before the
            // request is dispatched.
            StickyApp.log(
                    LOG_TAG,
                    "MultiThread - MoteurGraphique - StickyMoteur - ",
                    "              raisonAttMG : " + stickyMoteur.getRaisonAttenteRetourMoteurGraphique(),
                    true);

            // Branches are tested in order against what; each one calls one engine method, logs
            // the outcome, then sets the reply code.
            if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.DemarrerPartieEnLigne.getMsgId()) {
                // arg1 of 0 means load in the background; any other value, such as 1, gives false.
                boolean chargerEnBackground = (msgMoteurGraphique.arg1 == 0);
                // The synchronisation result is kept on the engine object, not placed in the
                // reply.
                stickyMoteur.resultatsStepJeuSynchroPartie = stickyMoteur.synchroniserDebutDePartie(chargerEnBackground);

                // toString is called without a null check, so this log relies on
                // synchroniserDebutDePartie returning a non-null result.
                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - DemarrerPartieEnLigne stickyMoteur.resultatsStepJeuSynchroPartie : " + stickyMoteur.resultatsStepJeuSynchroPartie.toString(),
                        true);

                // The reply code is set only after the engine call has returned, so the reply
                // signals that the work is finished.
                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinDemarrerPartieEnLigne.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ChargerPartieEnLigne.getMsgId()) {
                boolean chargerEnBackground = (msgMoteurGraphique.arg1 == 0);
                // obj must hold a Long game id: unboxing throws NullPointerException on null and
                // the cast throws ClassCastException on any other type. arg1 is read as in the
                // DemarrerPartieEnLigne branch.
                stickyMoteur.resultatsStepJeuSynchroPartie = stickyMoteur.chargerPartieEnLigne((Long) msgMoteurGraphique.obj, chargerEnBackground);

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ChargerPartieEnLigne stickyMoteur.resultatsStepJeuSynchroPartie : " + stickyMoteur.resultatsStepJeuSynchroPartie.toString(),
                        true);


                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinChargerPartieEnLigne.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ChargerPartieLocale.getMsgId()) {
                // Same Long id contract as above, but with no background flag; the result goes to
                // resultatStepJeuCalcule, the field JouerStep also writes.
                stickyMoteur.resultatStepJeuCalcule = stickyMoteur.chargerPartieLocale((Long) msgMoteurGraphique.obj);

                // As with the online start, toString is called directly, so this log relies on
                // chargerPartieLocale returning a non-null result.
                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ChargerPartieLocale resultatStepJeuCalcule : " + stickyMoteur.resultatStepJeuCalcule.toString(),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinChargerPartieLocale.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.JouerStep.getMsgId()) {
                // jouerStep may return null, which the log below handles.
                stickyMoteur.resultatStepJeuCalcule = stickyMoteur.jouerStep();

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - JouerStep resultatStepJeuCalcule : " + (stickyMoteur.resultatStepJeuCalcule != null ? stickyMoteur.resultatStepJeuCalcule.toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinJouerStep.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ResultatLancerDeDes.getMsgId()) {
                // The dice result is read from the engine's resultatsDes field, not from the
                // message, so it must be stored before ResultatLancerDeDes is posted.
                stickyMoteur.surResultatDes(stickyMoteur.resultatsDes);

                // From here on, every branch logs the game's next step result with a null check
                // and replies FinCalculProchainResultatStepJeu.
                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ResultatLancerDeDes rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ResultatSelectionCase.getMsgId()) {
                // Only the first selected case is passed; an empty listeCasesSelectionnees makes
                // get(0) throw IndexOutOfBoundsException.
                stickyMoteur.surResultatSelectionCase(stickyMoteur.listeCasesSelectionnees.get(0));

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ResultatSelectionCase rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ResultatSelectionChemin.getMsgId()) {
                // cheminSelectionne is taken from the engine, so it must be set before this
                // request is posted.
                stickyMoteur.surResultatSelectionChemin(stickyMoteur.cheminSelectionne);

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ResultatSelectionChemin rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }
            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ActionDeplacement.getMsgId()) {
                // ActionDeplacement and ActionPiece both take caseSelectionnee from the engine
                // rather than from the message.
                stickyMoteur.surActionDeplacement(stickyMoteur.caseSelectionnee);

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ActionDeplacement rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ActionObjet.getMsgId()) {
                // The owner id travels in obj as a Long, with the same unboxing and cast rules as
                // the load branches, and the object type travels in arg1, converted by
                // Objet.TypeObjet.fromId.
                long idProprietaire = (Long) msgMoteurGraphique.obj;
                Objet.TypeObjet resultatInteraction = Objet.TypeObjet.fromId(msgMoteurGraphique.arg1);
                stickyMoteur.surActionObjetActif(resultatInteraction, idProprietaire);

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ActionObjet rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ActionPiece.getMsgId()) {
                stickyMoteur.surActionPiece(stickyMoteur.caseSelectionnee);

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ActionPiece rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ActionNeRienFaire.getMsgId()) {
                // This request carries no payload, and the engine method takes no argument.
                stickyMoteur.surActionNeRienFaire();

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ActionNeRienFaire rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.ChoixUtilisationKlaxon.getMsgId()) {
                // arg1 of 1 gives true; 0 or any other value gives false.
                Boolean resultatInteraction = msgMoteurGraphique.arg1 == 1;
                stickyMoteur.surChoixUtilisationKlaxon(resultatInteraction);

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - ChoixUtilisationKlaxon rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);
                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.FinDeplacementJoueur.getMsgId()) {
                // This request and the Fin branches after it carry no payload; each calls an
                // engine method that takes no argument.
                stickyMoteur.surFinDeDeplacementJoueur();

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - FinDeplacementJoueur rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.FinDeplacementCamera.getMsgId()) {
                stickyMoteur.surFinDeDeplacementCamera();

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - FinDeplacementCamera rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.FinDeplacementObjet.getMsgId()) {
                stickyMoteur.surFinDeDeplacementObjet();

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - FinDeplacementObjet rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }

            } else if (msgMoteurGraphique.what == MoteurGraphiqueMoteurDeJeuMsgs.FinAnimationChocs.getMsgId()) {
                stickyMoteur.surFinAnimationChocs();

                StickyApp.log(
                        LOG_TAG,
                        "MultiThread - MoteurGraphique - StickyMoteur - ",
                        " StickyMoteur    - FinAnimationChocs rsj : " + (stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu() != null ? stickyMoteur.stickyPartieCourante.getProchainResultatStepJeu().toString() : "null"),
                        true);

                if (msgAEnvoyer != null) {
                    msgAEnvoyer.what = MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId();
                }
            }

            // Envoyer le msg s'il y en a un.
            StickyApp.log(
                    LOG_TAG,
                    "MultiThread - MoteurGraphique - StickyMoteur - ",
                    " StickyMoteur send msg : " + (msgAEnvoyer != null ? MoteurDeJeuMoteurGraphiqueMsgs.fromId(msgAEnvoyer.what) : "null"),
                    true);
            // The reply is dropped when the graphics engine has been collected or
            // partieInterrompueParUtilisateur is set, so an interrupted game gets no completion
            // message even though the engine call above has already run.
            if ((msgAEnvoyer != null) && (moteurGraphiqueWeakReference.get() != null) && (!stickyMoteur.partieInterrompueParUtilisateur)) {
                // Since the message was obtained from this same handler, sendMessage queues it on
                // the graphics engine's looper, where that handler processes it.
                moteurGraphiqueWeakReference.get().getHandler().sendMessage(msgAEnvoyer);
            }
        }
    }
}
