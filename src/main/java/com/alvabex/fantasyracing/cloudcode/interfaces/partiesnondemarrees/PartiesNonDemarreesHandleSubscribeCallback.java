/*
 * Confirms that the PartiesNonDemarrees live-query subscription is active. It logs the time since
 * this callback object was created, then calls the LiveQueryReceiver with the PartiesNonDemarrees
 * table so the receiver can record it as subscribed.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.partiesnondemarrees;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

public class PartiesNonDemarreesHandleSubscribeCallback implements SubscriptionHandling.HandleSubscribeCallback<ParseObject> {
    private static final String LOG_TAG = PartiesNonDemarreesHandleSubscribeCallback.class.getSimpleName();

    /**
     * Measured from object construction, so the logged value covers the wait until the server
     * confirms the subscription.
     */
    long tmStart = Calendar.getInstance().getTimeInMillis();
    LiveQueryReceiver liveQueryReceiver;

    public PartiesNonDemarreesHandleSubscribeCallback (LiveQueryReceiver liveQueryReceiver) {
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onSubscribe(ParseQuery<ParseObject> query) {
        long tmEnd = Calendar.getInstance().getTimeInMillis();
        StringBuilder firebaseLog = new StringBuilder(
                                            "LiveQueryReceiver : onSubscribe (" + (tmEnd - tmStart) + "ms.)"
                                    );
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());
        // Notification follows logging, so the confirmation is logged before the receiver acts on
        // it.
        liveQueryReceiver.surAbonnementTable(LiveQueryReceiver.AbonnementTable.PartiesNonDemarrees);
    }
}
