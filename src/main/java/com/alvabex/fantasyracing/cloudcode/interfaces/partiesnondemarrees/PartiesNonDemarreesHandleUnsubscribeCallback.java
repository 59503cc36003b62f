/*
 * Logs that the PartiesNonDemarrees live-query subscription has ended and notifies the
 * LiveQueryReceiver with that table value, leaving any cleanup of the subscription's state to the
 * receiver.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.partiesnondemarrees;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

public class PartiesNonDemarreesHandleUnsubscribeCallback implements SubscriptionHandling.HandleUnsubscribeCallback<ParseObject> {
    private static final String LOG_TAG = PartiesNonDemarreesHandleUnsubscribeCallback.class.getSimpleName();

    long tmStart = Calendar.getInstance().getTimeInMillis();
    LiveQueryReceiver liveQueryReceiver;

    public PartiesNonDemarreesHandleUnsubscribeCallback (LiveQueryReceiver liveQueryReceiver) {
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onUnsubscribe(ParseQuery<ParseObject> query) {
        // Only a fixed message is logged; no duration is computed in this callback.
        StringBuilder firebaseLog = new StringBuilder(
                                            "LiveQueryReceiver : onUnsubscribe"
                                    );
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());
        // Uses the PartiesNonDemarrees value so the receiver does not confuse this with the
        // FinDePartie unsubscribe.
        liveQueryReceiver.surDesabonnementTable(LiveQueryReceiver.AbonnementTable.PartiesNonDemarrees);
    }
}
