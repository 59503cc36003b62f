/*
 * Receives messages from the game engine on the graphics engine's looper and turns them into state
 * changes on the activity. Messages that end a load mark loading as finished. The two step
 * messages each advance the turn sequencing one state, but only if it is in the state that message
 * expects; otherwise a RuntimeException is thrown on the looper thread. Crash and network-error
 * messages show toasts and finish the activity, and a crash also publishes the current game's
 * debug info when the game is found locally. The activity is held weakly, so every branch does
 * nothing once it has been collected.
 */
package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.PublicationInfosDebug;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurDeJeuMoteurGraphiqueMsgs;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.lang.ref.WeakReference;

public final class MoteurGraphiqueHandler extends Handler {
    private static final String LOG_TAG = MoteurGraphiqueHandler.class.getSimpleName();
    public MoteurGraphiqueHandler(Looper looper, MoteurGraphique plateauDeJeuParam) {
        super(looper);
        plateauDeJeuWeakReference = new WeakReference<>(plateauDeJeuParam);
    }
    /**
     * Held weakly so queued messages do not keep a finished activity in memory.
     */
    WeakReference<MoteurGraphique> plateauDeJeuWeakReference;

    @Override
    public void handleMessage(Message msg) {
        StickyApp.log(LOG_TAG, "MultiThread - MoteurGraphique - StickyMoteur - ",
                "PdJ recept msg " + MoteurDeJeuMoteurGraphiqueMsgs.fromId(msg.what), true);

        if (msg.what == MoteurDeJeuMoteurGraphiqueMsgs.FinChargerPartieEnLigne.getMsgId()
                || msg.what == MoteurDeJeuMoteurGraphiqueMsgs.FinChargerPartieLocale.getMsgId()
                || msg.what == MoteurDeJeuMoteurGraphiqueMsgs.FinDemarrerPartieEnLigne.getMsgId()) {
            StickyApp.log(LOG_TAG, "MultiThread - MoteurGraphique - StickyMoteur - ",
                    "PdJ    - performeFirstUpdate true", true);
            if (plateauDeJeuWeakReference.get() != null) {
                plateauDeJeuWeakReference.get().gestionnairePhaseChargement.setChargementMoteurDeJeuTermine();
            }
        }
        else if (msg.what == MoteurDeJeuMoteurGraphiqueMsgs.FinJouerStep.getMsgId()) {
            StickyApp.log(LOG_TAG, "MultiThread - MoteurGraphique - StickyMoteur - ",
                    "PdJ    - FinJouerStep - nouveauStepMoteurDeJeuPret true", true);
            if (plateauDeJeuWeakReference.get() != null) {
                if (plateauDeJeuWeakReference.get().getSequencementTourDeJeu().getEtatCourant()
                        != SequencementTourDeJeu.EtatsSequencementTourDeJeu.EnAttenteResultatStepJeu) {
                    // An out-of-order message is treated as fatal instead of being ignored, so
                    // sequencing never advances from the wrong state.
                    throw new RuntimeException("PlateauDeJeuHandler : handleMessage() id " + MoteurDeJeuMoteurGraphiqueMsgs.fromId(msg.what) + " alors que état séquencement : " + plateauDeJeuWeakReference.get().getSequencementTourDeJeu().getEtatCourant());
                }

                plateauDeJeuWeakReference.get().getSequencementTourDeJeu().avancerSequencement();
            }
        }
        else if (msg.what == MoteurDeJeuMoteurGraphiqueMsgs.FinCalculProchainResultatStepJeu.getMsgId()) {
            StickyApp.log(LOG_TAG, "MultiThread - MoteurGraphique - StickyMoteur - ",
                    "PdJ    - FinCalculProchainResultatStepJeu - traitementInterParMoteurDeJeuTermine true", true);
            if (plateauDeJeuWeakReference.get() != null) {
                if (plateauDeJeuWeakReference.get().getSequencementTourDeJeu().getEtatCourant()
                        != SequencementTourDeJeu.EtatsSequencementTourDeJeu.EnAttenteTraitementStepGraphique) {
                    throw new RuntimeException("PlateauDeJeuHandler : handleMessage() id " + MoteurDeJeuMoteurGraphiqueMsgs.fromId(msg.what) + " alors que état séquencement : " + plateauDeJeuWeakReference.get().getSequencementTourDeJeu().getEtatCourant());
                }
                plateauDeJeuWeakReference.get().getSequencementTourDeJeu().avancerSequencement();
            }
        }
        else if (msg.what == MoteurDeJeuMoteurGraphiqueMsgs.UncaughtException.getMsgId()) {
            StickyApp.log(LOG_TAG, "MultiThread - MoteurGraphique - StickyMoteur - ",
                    "PdJ    - CRASH", true);
            if (plateauDeJeuWeakReference.get() != null) {
                StickyApp.afficherMessageParToastOnUIThread(plateauDeJeuWeakReference.get(),
                        plateauDeJeuWeakReference.get().getResources().getString(R.string.plantage_moteur_de_jeu));

                StickyApp.afficherMessageParToastOnUIThread(plateauDeJeuWeakReference.get(), plateauDeJeuWeakReference.get().getString(R.string.debug_info_sending));

                QueryBuilder<StickyPartie> partieQueryBuilder = StickyPartie.getBox().query();
                partieQueryBuilder.equal(StickyPartie_.onlineId, plateauDeJeuWeakReference.get().idPartieCouranteEnLigne, QueryBuilder.StringOrder.CASE_SENSITIVE);
                Query<StickyPartie> partieQuery = partieQueryBuilder.build();
                StickyPartie partieCourante = partieQuery.findFirst();

                // Debug info is published only if the game exists in the local store. The activity
                // is finished either way.
                if (partieCourante != null) {
                    PublicationInfosDebug.publierInfos(new Handler(Looper.getMainLooper()),
                            plateauDeJeuWeakReference.get(),
                            plateauDeJeuWeakReference.get().idPartieCouranteEnLigne,
                            partieCourante.getJSONDebugInfo(),
                            partieCourante.getMoteurVersion(),
                            ((StickyApp) plateauDeJeuWeakReference.get().getApplication()).getVersionCode());

                }
                plateauDeJeuWeakReference.get().finish();
            }
        } else if (msg.what == MoteurDeJeuMoteurGraphiqueMsgs.ErreurConnexionReseau.getMsgId()) {
            StickyApp.log(LOG_TAG, "MultiThread - MoteurGraphique - StickyMoteur - ",
                    "PdJ    - ErreurConnexionReseau", true);

            if (plateauDeJeuWeakReference.get() != null) {
                StickyApp stickyApp = (StickyApp) plateauDeJeuWeakReference.get().getApplication();
                StickyApp.afficherMessageParToastOnUIThread(plateauDeJeuWeakReference.get(),
                        plateauDeJeuWeakReference.get().getResources().getString(R.string.partie_en_cours_socket_error_tmp));
                plateauDeJeuWeakReference.get().finish();
            }
        }
    }
}
