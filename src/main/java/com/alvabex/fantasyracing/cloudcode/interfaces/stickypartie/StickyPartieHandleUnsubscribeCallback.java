/*
 * Reacts when the StickyPartie LiveQuery subscription ends. It logs the event locally and to
 * Firebase, then tells the LiveQueryReceiver that the StickyPartie table is no longer subscribed.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.stickypartie;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

public class StickyPartieHandleUnsubscribeCallback implements SubscriptionHandling.HandleUnsubscribeCallback<ParseObject> {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = StickyPartieHandleUnsubscribeCallback.class.getSimpleName();

    LiveQueryReceiver liveQueryReceiver;

    // Instant de création du callback
    long tmStart;


    /**
     * Keeps the receiver that is told when the subscription ends.
     */
    public StickyPartieHandleUnsubscribeCallback(LiveQueryReceiver liveQueryReceiver) {
        this.tmStart = Calendar.getInstance().getTimeInMillis();
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onUnsubscribe(ParseQuery<ParseObject> query) {
        // No elapsed time is logged here, unlike the subscribe and error callbacks.
        StringBuilder firebaseLog = new StringBuilder("LiveQueryReceiver : onUnsubscribe");
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());

        // The StickyPartie tag lets the receiver mark just this table as unsubscribed.
        this.liveQueryReceiver.surDesabonnementTable(LiveQueryReceiver.AbonnementTable.StickyPartie);
    }
}
