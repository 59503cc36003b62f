/*
 * Acts as a thread's uncaught-exception handler: it gathers crash details for the graphics engine
 * and then hands the exception to the wrapped handler. When the engine is still reachable, it
 * looks up the stored game by online id and builds a crash id. It caches that id and a summary of
 * the stack, then posts an UncaughtException message to the engine's handler. Failures in this
 * work are only logged, and the wrapped handler is always called last.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import android.os.Message;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.PublicationInfosDebug;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurDeJeuMoteurGraphiqueMsgs;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import io.objectbox.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class StickyMoteurExceptionHandler  implements Thread.UncaughtExceptionHandler {
    public static final String LOG_TAG = StickyMoteurExceptionHandler.class.getSimpleName();
    /**
     * Held weakly so the handler does not keep the engine alive; once it has been collected, only
     * the Crashlytics recording and delegation happen.
     */
    private WeakReference<MoteurGraphique> moteurGraphique;
    Thread.UncaughtExceptionHandler firebaseUncaughtExceptionHandler;

    public StickyMoteurExceptionHandler(final MoteurGraphique plateauDeJeu, Thread.UncaughtExceptionHandler firebaseUncaughtExceptionHandler) {
        this.moteurGraphique = new WeakReference<>(plateauDeJeu);
        this.firebaseUncaughtExceptionHandler = firebaseUncaughtExceptionHandler;
    }

    @Override
    public void uncaughtException(final Thread t,final Throwable e) {
        try {
            // met en cache les informations du crash et prévient le moteur graphique
            MoteurGraphique mg = moteurGraphique.get();
            if(mg!=null) {

                QueryBuilder<StickyPartie> query = StickyPartie.getBox().query();
                query.equal(StickyPartie_.onlineId, mg.getIdPartieCouranteEnLigne(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                StickyPartie stickyPartie = query.build().findFirst();

                // The random UUID keeps the id unique, and the online game id is appended only
                // when a matching StickyPartie exists.
                String uniqueID = UUID.randomUUID().toString();
                if(stickyPartie!=null){
                    uniqueID = uniqueID+"_"+stickyPartie.getOnlineId();
                }

                FirebaseCrashlytics.getInstance().setCustomKey("crashUniqueId",uniqueID);
                PublicationInfosDebug.setCacheCrashUniqueId(uniqueID);

                // Slot 0 holds the cause and slot 1 the message, with frames from index 2; for
                // example, a trace of 3 frames gives an array of 5.
                String[] stack = new String[2 + e.getStackTrace().length];
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    stack[i + 2] = e.getStackTrace()[i].toString();
                }
                stack[0] = e.getCause() != null ? e.getCause().toString() : "-- cause is null --";
                stack[1] = e.getMessage() != null ? e.getMessage() : "-- no message --";
                PublicationInfosDebug.setCacheStackTrace(stack);

                // The engine reacts on its own handler thread, so it can read the cached id and
                // stack trace set just above.
                Message uimsg = moteurGraphique.get().getHandler().obtainMessage();
                uimsg.what = MoteurDeJeuMoteurGraphiqueMsgs.UncaughtException.getMsgId();
                moteurGraphique.get().getHandler().sendMessage(uimsg);
            }

            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Throwable e2) {
            Log.w(LOG_TAG, e2.getLocalizedMessage());
        }finally {
            // Runs on every path, so the wrapped handler still receives the original thread and
            // exception.
            firebaseUncaughtExceptionHandler.uncaughtException(t,e);
        }
    }
}
