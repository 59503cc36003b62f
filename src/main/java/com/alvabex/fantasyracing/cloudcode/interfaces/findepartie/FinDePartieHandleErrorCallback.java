/*
 * Reports a failed FinDePartie subscription. It logs how long it has been since this callback
 * object was built, then passes the exception to the LiveQueryReceiver, tagged with the
 * FinDePartie table, so the receiver can react.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.findepartie;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.LiveQueryException;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

public class FinDePartieHandleErrorCallback implements SubscriptionHandling.HandleErrorCallback<ParseObject> {
    private static final String LOG_TAG = FinDePartieHandleErrorCallback.class.getSimpleName();

    /**
     * Set once when the object is built, so the logged milliseconds run from construction, not
     * from each error, and keep growing if the same instance sees several errors.
     */
    long tmStart = Calendar.getInstance().getTimeInMillis();
    LiveQueryReceiver liveQueryReceiver;

    public FinDePartieHandleErrorCallback (LiveQueryReceiver liveQueryReceiver) {
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onError(ParseQuery<ParseObject> query, LiveQueryException exception) {
        long tmEnd = Calendar.getInstance().getTimeInMillis();
        StringBuilder firebaseLog = new StringBuilder(
                                        "LiveQueryReceiver : onError (" + (tmEnd - tmStart) + "ms.)"
                                    );
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());
        // Called after logging, so the log entry exists even if the receiver throws.
        liveQueryReceiver.surErreurAbonnement(LiveQueryReceiver.AbonnementTable.FinDePartie, exception);
    }
}
