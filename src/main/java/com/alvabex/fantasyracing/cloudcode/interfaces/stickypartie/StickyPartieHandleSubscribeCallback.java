/*
 * Confirms that the LiveQuery subscription to the StickyPartie table is active. It logs how many
 * milliseconds the server took, counted from when this callback was built. It then tells the
 * LiveQueryReceiver that the StickyPartie table is now subscribed.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.stickypartie;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

public class StickyPartieHandleSubscribeCallback implements SubscriptionHandling.HandleSubscribeCallback<ParseObject> {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = StickyPartieHandleSubscribeCallback.class.getSimpleName();

    LiveQueryReceiver liveQueryReceiver;

    // Permet de mesurer la durée jusqu'à la réponse du serveur LiveQuery
    long tmStart;


    public StickyPartieHandleSubscribeCallback(LiveQueryReceiver liveQueryReceiver) {
        // The start time is set here, so the delay covers everything from construction until the
        // server's confirmation.
        this.tmStart = Calendar.getInstance().getTimeInMillis();
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onSubscribe(ParseQuery<ParseObject> query) {
        long tmEnd = Calendar.getInstance().getTimeInMillis();
        // Example: built at 2000 ms and confirmed at 2400 ms, this logs "onSubscribe (400ms.)".
        StringBuilder firebaseLog = new StringBuilder("LiveQueryReceiver : onSubscribe (" + (tmEnd - tmStart) + "ms.)");
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());

        // The receiver is notified only after logging, using the StickyPartie table tag.
        this.liveQueryReceiver.surAbonnementTable(LiveQueryReceiver.AbonnementTable.StickyPartie);
    }


}
