/*
 * Reports a failed LiveQuery subscription on the StickyPartie table. It logs the time elapsed
 * since the callback was built, then forwards the exception to the LiveQueryReceiver, tagged with
 * the StickyPartie table.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.stickypartie;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.LiveQueryException;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

public class StickyPartieHandleErrorCallback implements SubscriptionHandling.HandleErrorCallback<ParseObject> {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = StickyPartieHandleErrorCallback.class.getSimpleName();

    LiveQueryReceiver liveQueryReceiver;

    // Permet de mesurer la durée jusqu'à la réponse du serveur LiveQuery
    long tmStart;


    public StickyPartieHandleErrorCallback(LiveQueryReceiver liveQueryReceiver) {
        // The clock starts when the callback is constructed. The logged duration measures the
        // server's response only if the callback is built when the subscription is requested.
        this.tmStart = Calendar.getInstance().getTimeInMillis();
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onError(ParseQuery<ParseObject> query, LiveQueryException exception) {
        long tmEnd = Calendar.getInstance().getTimeInMillis();
        // Example: built at 1000 ms and failing at 1250 ms, this logs "onError (250ms.)".
        StringBuilder firebaseLog = new StringBuilder("LiveQueryReceiver : onError (" + (tmEnd - tmStart) + "ms.)");
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());

        // The table tag tells the receiver which of its subscriptions failed.
        this.liveQueryReceiver.surErreurAbonnement(
                LiveQueryReceiver.AbonnementTable.StickyPartie,
                exception);
    }


}
