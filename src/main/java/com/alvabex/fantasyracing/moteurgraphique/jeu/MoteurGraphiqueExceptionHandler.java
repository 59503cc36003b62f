/*
 * Handles uncaught exceptions of a thread working for the graphics engine. It tags the crash with
 * a unique id, caches the id and a flattened stack trace for debug publishing, and logs the latest
 * remote cloud interactions. It then posts an UncaughtException message to the engine's handler,
 * which reports the crash and closes the activity. The exception is passed to Crashlytics in every
 * case, even when the engine is no longer reachable.
 */
package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.os.Message;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.PublicationInfosDebug;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurDeJeuMoteurGraphiqueMsgs;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class MoteurGraphiqueExceptionHandler implements Thread.UncaughtExceptionHandler{
    public final static String LOG_TAG = MoteurGraphiqueExceptionHandler.class.getSimpleName();

    /**
     * Weak, so this handler does not keep the activity alive. If the activity was collected, only
     * the Crashlytics record is made.
     */
    private WeakReference<MoteurGraphique> moteurGraphique;

    public MoteurGraphiqueExceptionHandler(MoteurGraphique plateauDeJeuParam) {
        this.moteurGraphique = new WeakReference<>(plateauDeJeuParam);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        MoteurGraphique moteurGraphique = this.moteurGraphique.get();
        if (moteurGraphique != null) {
            QueryBuilder<StickyPartie> stickyPartieQueryBuilder = StickyPartie.getBox().query();
            stickyPartieQueryBuilder.equal(StickyPartie_.onlineId, moteurGraphique.idPartieCouranteEnLigne, QueryBuilder.StringOrder.CASE_SENSITIVE);
            Query<StickyPartie> stickyPartieQuery = stickyPartieQueryBuilder.build();
            StickyPartie stickyPartieCourante = stickyPartieQuery.findFirst();

            // The random UUID is suffixed with the game's online id when the game is found, giving
            // "<uuid>_<onlineId>".
            String uniqueCrashId = UUID.randomUUID().toString();

            if (stickyPartieCourante != null) {
                uniqueCrashId += "_" + stickyPartieCourante.getOnlineId();
            }

            FirebaseCrashlytics.getInstance().setCustomKey("crashUniqueId", uniqueCrashId);
            PublicationInfosDebug.setCacheCrashUniqueId(uniqueCrashId);

            // Two header slots come before the frames: slot 0 holds the cause and slot 1 the
            // message. With 5 frames the array has length 7 and the frames fill slots 2 to 6.
            String[] stackTrace = new String[e.getStackTrace().length + 2];

            for (int i = 0; i < e.getStackTrace().length; i++) {
                stackTrace[i+2] = e.getStackTrace()[i].toString();
            }

            stackTrace[0] = e.getCause() != null ? e.getCause().toString() : "-- cause is null --";
            stackTrace[1] = e.getMessage() != null ? e.getMessage() : "-- no message --";

            PublicationInfosDebug.setCacheStackTrace(stackTrace);

            logCloudInteractionPourDEBUG(moteurGraphique);

            // The message is sent to the handler's looper rather than handled on the crashing
            // thread. MoteurGraphiqueHandler reacts by toasting, publishing the debug info and
            // finishing the activity.
            Message uimsg = moteurGraphique.getHandler().obtainMessage();
            uimsg.what = MoteurDeJeuMoteurGraphiqueMsgs.UncaughtException.getMsgId();
            moteurGraphique.getHandler().sendMessage(uimsg);
        }

        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Fetches at most 10 remote interactions of the current game, newest server timestamp first.
     * Each one is written as "id (J - ts) # " when played, or "id (NJ - ts) # " when not.
     */
    void logCloudInteractionPourDEBUG(MoteurGraphique moteurGraphique) {
        QueryBuilder<CloudInteraction> cloudInteractionQueryBuilder = CloudInteraction.getBox().query();
        cloudInteractionQueryBuilder.equal(CloudInteraction_.stickyPartieOnlineId, moteurGraphique.getIdPartieCouranteEnLigne(), QueryBuilder.StringOrder.CASE_SENSITIVE);
        cloudInteractionQueryBuilder.equal(CloudInteraction_.origineInteraction, CloudInteraction.OrigineCloudInteraction.Distante.getId());
        cloudInteractionQueryBuilder.orderDesc(CloudInteraction_.timestampServeur);
        Query<CloudInteraction> cloudInteractionQuery = cloudInteractionQueryBuilder.build();
        List<CloudInteraction> cloudInteractionList = cloudInteractionQuery.find(0, 10);

        StringBuilder ciLogs = new StringBuilder();
        for (CloudInteraction cloudInteraction : cloudInteractionList) {
            ciLogs.append(cloudInteraction.getObjectId()).append(" (");
            if (cloudInteraction.getaEteJouee()) {
                ciLogs.append("J");
            } else {
                ciLogs.append("NJ");
            }
            ciLogs.append(" - ").append(cloudInteraction.getTimestampServeur()).append(") # ");
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", ciLogs.toString());
    }
}
