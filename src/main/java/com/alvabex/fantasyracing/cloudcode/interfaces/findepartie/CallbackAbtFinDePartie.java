/*
 * Handles each live-query event on an end-of-game record. Events whose idJoueur is the current
 * user are only traced. For any other player, two JSON strings are parsed into a rank-to-points
 * map and a player-to-points map, the local StickyPartie whose onlineId matches the record's
 * idPartie is looked up in ObjectBox, and both maps are stored through
 * setAndPutFinDePartiePubliee. Parse failures go to Crashlytics and leave the maps partial or
 * empty rather than stopping the event. A trace string built along the way is logged once at the
 * end.
 */
package com.alvabex.fantasyracing.cloudcode.interfaces.findepartie;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.SubscriptionHandling;

import io.objectbox.query.QueryBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implémentation du callback pour l'abonnement à la table FinDePartie : chaque nouveau classement est persisté
 * dans la ObjectBox.
 */
public class CallbackAbtFinDePartie implements SubscriptionHandling.HandleEventCallback<ParseObject> {
    private static final String LOG_TAG = CallbackAbtFinDePartie.class.getSimpleName();

    @Override
    public void onEvent(ParseQuery query, ParseObject object)
    {
        // Collects one trace line per event; it is logged at the end whether the event is applied,
        // skipped or has no matching local game.
        StringBuilder firebaseLog = new StringBuilder();

        // On écarte nos propres notifications :
        ParseUser idJoueur = (ParseUser) object.get("idJoueur");
        // The player and record ids are appended before the filter, so skipped events still leave
        // a trace.
        firebaseLog.append("Rec. FinDePartie pour idJ : ").append(idJoueur.getObjectId())
                   .append(" (").append(object.getObjectId()).append(")");
        // The comparison uses objectId strings; when they match, nothing is parsed or stored.
        if (!idJoueur.getObjectId().equals(ParseUser.getCurrentUser().getObjectId()))
        {
            ParseObject idPartie = (ParseObject) object.get("idPartie");
            JSONObject jsonObject;
            // Both maps start empty, so if a whole JSON string fails to parse, an empty map is
            // still passed on.
            Map<String, Integer> mapDetailsClassement = new HashMap<>();
            Map<String, Integer> mapDetailsPOs = new HashMap<>();
            try {
                jsonObject = new JSONObject(object.getString("detailsPointsDeClassement"));
                // Ranks are read as keys "1", "2", "3" and so on; with {"1":10,"2":6,"4":2} the
                // loop stops at the missing "3", so only ranks 1 and 2 are kept.
                int cpt = 1;
                // On parcourt les rangs consécutifs à partir de 1 tant qu'ils sont présents dans le JSONObject.
                while (jsonObject.has(String.valueOf(cpt))) {
                    try {
                        // A JSONException on one rank stores -1 for that rank and moves on, so one
                        // bad entry does not drop the rest.
                        mapDetailsClassement.put(String.valueOf(cpt), (int) jsonObject.get(String.valueOf(cpt)));
                    } catch (JSONException e) {
                        mapDetailsClassement.put(String.valueOf(cpt), -1);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    cpt++;
                }
            } catch (JSONException e) {
                // Reached when the string is not a JSON object; the loop never runs and
                // mapDetailsClassement stays empty.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            try {
                // The same variable is reused; the keys here are player objectIds, taken in the
                // JSONObject's own iteration order.
                jsonObject = new JSONObject(object.getString("detailsPOGagnees"));
                for (Iterator<String> objIdJoueurs = jsonObject.keys(); objIdJoueurs.hasNext(); ) {
                    String objIdJoueur = objIdJoueurs.next();
                    try {
                        // getInt throws for a value that cannot be read as a number, and that
                        // player then gets -1.
                        mapDetailsPOs.put(objIdJoueur, jsonObject.getInt(objIdJoueur));
                    } catch (JSONException e) {
                        mapDetailsPOs.put(objIdJoueur, -1);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } catch (JSONException e) {
                // A failure here leaves mapDetailsPOs empty, but the ranking map is still stored.
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            StickyApp.log(
              LOG_TAG, "LiveQuery - ",
              "FinDePartie - Réception FinDePartie pour partie " + idPartie.getObjectId(), true
            );

            QueryBuilder<StickyPartie> stickyPartieQueryBuilder = StickyPartie.getBox().query();
            // The match is exact and case-sensitive on the server objectId of the game.
            stickyPartieQueryBuilder.equal(StickyPartie_.onlineId, idPartie.getObjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            StickyPartie stickyPartie = stickyPartieQueryBuilder.build().findUnique();
            // findUnique returns null when no local game matches.
            if (stickyPartie != null) {
                stickyPartie.setAndPutFinDePartiePubliee(mapDetailsClassement, mapDetailsPOs);
            } else {
                // With no local game, the results are dropped and only noted in the trace.
                firebaseLog.append(" partie locale introuvable : ").append(idPartie.getObjectId()).append(" ");
            }
        }
        firebaseLog.append("fin recp FinDePartie.");
        StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());
    }
}
