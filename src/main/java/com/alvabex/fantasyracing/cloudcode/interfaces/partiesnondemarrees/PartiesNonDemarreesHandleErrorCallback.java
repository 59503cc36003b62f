/*
 * Reports a failed PartiesNonDemarrees subscription. It logs the milliseconds since this callback
 * object was built, then hands the exception to the LiveQueryReceiver, tagged with the
 * PartiesNonDemarrees table, so error handling stays with the receiver.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.partiesnondemarrees;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.LiveQueryException;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

public class PartiesNonDemarreesHandleErrorCallback implements SubscriptionHandling.HandleErrorCallback<ParseObject> {
    private static final String LOG_TAG = PartiesNonDemarreesHandleErrorCallback.class.getSimpleName();

    /**
     * Set once by the field initializer, so each logged duration counts from construction and
     * grows across repeated errors on the same instance.
     */
    long tmStart = Calendar.getInstance().getTimeInMillis();
    LiveQueryReceiver liveQueryReceiver;

    public PartiesNonDemarreesHandleErrorCallback (LiveQueryReceiver liveQueryReceiver) {
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onError(ParseQuery<ParseObject> query, LiveQueryException exception) {
        long tmEnd = Calendar.getInstance().getTimeInMillis();
        StringBuilder firebaseLog = new StringBuilder(
                                            "LiveQueryReceiver : onError (" + (tmEnd - tmStart) + "ms.)"
                                    );
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());
        // The table value tells the receiver which of its subscriptions failed.
        liveQueryReceiver.surErreurAbonnement(LiveQueryReceiver.AbonnementTable.PartiesNonDemarrees, exception);
    }
}
