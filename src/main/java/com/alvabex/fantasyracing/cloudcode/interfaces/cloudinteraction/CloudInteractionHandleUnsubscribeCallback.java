/*
 * Handles the end of the LiveQuery subscription on the CloudInteraction table. It logs a fixed
 * message and then notifies the owning LiveQueryReceiver through surDesabonnementTable, tagged
 * AbonnementTable.CloudInteraction, so that the receiver can update its record of active
 * subscriptions.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.cloudinteraction;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

/**
 * Gestion du bouclage de l'ecouteur LiveQuery ParseHandleUnsubscribeCallback
 * sur la table CloudInteraction
 */
public class CloudInteractionHandleUnsubscribeCallback implements SubscriptionHandling.HandleUnsubscribeCallback<ParseObject> {

    // Lien vers la classe appelante
    LiveQueryReceiver liveQueryReceiver;
    private static final String LOG_TAG = CloudInteractionHandleUnsubscribeCallback.class.getSimpleName();

    long tmStart;

    public CloudInteractionHandleUnsubscribeCallback(LiveQueryReceiver liveQueryReceiver) {
        this.tmStart = Calendar.getInstance().getTimeInMillis();
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onUnsubscribe(ParseQuery<ParseObject> query) {
        // Unlike the subscribe and error callbacks, this message has no elapsed time.
        StringBuilder firebaseLog = new StringBuilder("LiveQueryReceiver : onUnsubscribe");
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());
        // The table value lets the receiver tell which of its subscriptions has ended.
        liveQueryReceiver.surDesabonnementTable(LiveQueryReceiver.AbonnementTable.CloudInteraction);
    }
}
