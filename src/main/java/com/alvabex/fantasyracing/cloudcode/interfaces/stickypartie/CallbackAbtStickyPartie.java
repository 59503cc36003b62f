/*
 * Handles a LiveQuery event on a StickyPartie object. It reads the game's object id and its active
 * player index, and logs them locally and to Firebase. It then passes both to StickyPartie so the
 * game engine records which player is acting remotely.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.stickypartie;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.livequery.SubscriptionHandling;

public class CallbackAbtStickyPartie implements SubscriptionHandling.HandleEventCallback<ParseObject> {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = CallbackAbtStickyPartie.class.getSimpleName();

    @Override
    public void onEvent(ParseQuery query, ParseObject object) {
        StringBuilder firebaseLog;
        firebaseLog = new StringBuilder();
        String objIdPartie = object.getObjectId();
        // The field must be present and hold an Integer. A missing value throws
        // NullPointerException when it is unboxed.
        int idJoueur = (int) object.get("indexJoueurActif");
        firebaseLog.append(">>> Rec. StickyPartie pour partie : ")
                .append(objIdPartie)
                .append(" (inddexJoueur ")
                .append(idJoueur)
                .append(" )");
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - IndexJoueurActif - ", firebaseLog.toString());

        StickyPartie.putIdJoueurEnInteractionDistant(objIdPartie, idJoueur);
        // This closing log line appears only after the hand-off returns, so it shows the update
        // finished.
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - IndexJoueurActif - ", ">>> fin recp StickyPartie.");
    }


}
