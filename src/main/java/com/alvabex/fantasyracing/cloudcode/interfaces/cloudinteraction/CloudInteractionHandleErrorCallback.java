/*
 * Handles LiveQuery subscription errors on the CloudInteraction table. It logs how many
 * milliseconds have passed since this callback was constructed, then hands the exception to the
 * owning LiveQueryReceiver through surErreurAbonnement, tagged AbonnementTable.CloudInteraction.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.cloudinteraction;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.LiveQueryException;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

/**
 * Gestion du bouclage de l'ecouteur LiveQuery ParseHandleErrorCallback
 * sur la table CloudInteraction
 */
public class CloudInteractionHandleErrorCallback implements SubscriptionHandling.HandleErrorCallback<ParseObject> {

    // Lien vers la classe appelante
    LiveQueryReceiver liveQueryReceiver;
    private static final String LOG_TAG = CloudInteractionHandleErrorCallback.class.getSimpleName();

    /**
     * Set only in the constructor, so each onError measures from creation, not from any earlier
     * error.
     */
    long tmStart;

    public CloudInteractionHandleErrorCallback(LiveQueryReceiver liveQueryReceiver) {
        this.tmStart = Calendar.getInstance().getTimeInMillis();
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onError(ParseQuery<ParseObject> query, LiveQueryException e) {
        // Temps place pour obtenir le callback
        long tmEnd = Calendar.getInstance().getTimeInMillis();
        // For example, a callback built at 1000 ms that gets an error at 1250 ms logs "(250ms.)".
        StringBuilder firebaseLog = new StringBuilder("LiveQueryReceiver : onError (" + (tmEnd - tmStart) + "ms.)");

        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());
        // Recovery after the error is left to the receiver; this class does no more than log and
        // forward.
        liveQueryReceiver.surErreurAbonnement(LiveQueryReceiver.AbonnementTable.CloudInteraction, e);
    }
}
