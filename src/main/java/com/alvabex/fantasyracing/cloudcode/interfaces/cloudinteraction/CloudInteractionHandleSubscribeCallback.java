/*
 * Handles the confirmation that the LiveQuery subscription on the CloudInteraction table is
 * active. It logs how long the confirmation took after this callback was constructed, then tells
 * the owning LiveQueryReceiver through surAbonnementTable, tagged
 * AbonnementTable.CloudInteraction.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.cloudinteraction;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;

import java.util.Calendar;

/**
 * Gestion du bouclage de l'ecouteur LiveQuery ParseHandleSubscribeCallback
 * sur la table CloudInteraction
 */
public class CloudInteractionHandleSubscribeCallback implements SubscriptionHandling.HandleSubscribeCallback<ParseObject> {

    // Lien vers la classe appelante
    LiveQueryReceiver liveQueryReceiver;
    private static final String LOG_TAG = CloudInteractionHandleSubscribeCallback.class.getSimpleName();

    /**
     * Captured at construction, so the logged delay covers the whole span from building the
     * callback to the confirmed subscription.
     */
    long tmStart;

    public CloudInteractionHandleSubscribeCallback(LiveQueryReceiver liveQueryReceiver) {
        this.tmStart = Calendar.getInstance().getTimeInMillis();
        this.liveQueryReceiver = liveQueryReceiver;
    }

    @Override
    public void onSubscribe(ParseQuery<ParseObject> query) {
        // Temps place pour obtenir le callback
        long tmEnd = Calendar.getInstance().getTimeInMillis();
        // For example, a callback built at 2000 ms and confirmed at 2600 ms logs "(600ms.)".
        StringBuilder firebaseLog = new StringBuilder("LiveQueryReceiver : onSubscribe (" + (tmEnd - tmStart) + "ms.)");

        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());
        // The receiver learns which table is now subscribed through the AbonnementTable value.
        liveQueryReceiver.surAbonnementTable(LiveQueryReceiver.AbonnementTable.CloudInteraction);
    }
}
