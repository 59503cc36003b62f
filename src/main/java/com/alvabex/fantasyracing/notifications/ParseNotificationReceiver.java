/*
 * Receives Parse pushes and turns those carrying an idNotif key into the app's own notifications.
 * It dispatches on that key to GestionnaireNotifications for a turn to play, a newly opened game,
 * a game ready to start (complete or not) or a finished game. Pushes without idNotif go to the
 * default Parse handling, which builds the notification from the server's title and body. Whatever
 * idNotif holds, a typeMsg of data triggers accuserReceptionDataNotif, which fetches the Firebase
 * installation id and calls a cloud function for the logged-in user.
 */
package com.alvabex.fantasyracing.notifications;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.alvabex.fantasyracing.StickyApp;
import com.parse.FunctionCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseUser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseNotificationReceiver extends ParsePushBroadcastReceiver {

    /**
     * Keys read from the JSON payload; several share their text with the public PUSH_NOTIF_DATA_
     * constants and with the extras of NotificationsBroadcastReceiver.
     */
    private static final String EXTRA_NOM_PARTIE = "nomPartie";
    private static final String EXTRA_ID_NOTIF = "idNotif"; //C'est l'identifiant de la notification
    private static final String EXTRA_TYPE_MSG = "typeMsg"; //C'est le type de notification : Notification ou data
    private static final String EXTRA_OBJID_PARTIE = "objIdPartie";
    private static final String EXTRA_NOM_JOUEUR = "nomJoueur";
    private static final String EXTRA_VERSION_FORCE_RESET= "versionForceReset";
    public static final String PUSH_NOTIF_DATA_NOM_PARTIE = "nomPartie";
    public static final String PUSH_NOTIF_DATA_OBJ_ID_PARTIE = "objIdPartie";
    public static final String PUSH_NOTIF_DATA_OBJ_ID_NOTIF = "idNotif";
    public static final String PARSE_DATA_KEY = "com.parse.Data";

    /***********************************************************
     * Les messages contenant un identifiant de notification sont construits localement ;
     * les autres sont laissés au traitement par défaut de Parse.
     * Si le message est de type "data", le device accuse réception auprès du cloud.
     ****************************************************/
    public static final String FIREBASE_EXTRA_DATA_KEY = "data";

    @Override
    protected void onPushReceive(Context context, Intent intent) {

            // Reads the message object through StickyApp.getDataFromIntent with the com.parse.Data
            // key; only the presence of idNotif decides between the custom and default paths.
            JSONObject msgReceived = StickyApp.getDataFromIntent(intent, PARSE_DATA_KEY);
            if (msgReceived.has(EXTRA_ID_NOTIF)) {
                //C'est une notification que l'on construit en tant que Data
                try {

                    String idNotif = msgReceived.getString(EXTRA_ID_NOTIF);
                    // typeMsg is read before dispatch, so a message with idNotif but no typeMsg
                    // throws JSONException here and shows no notification.
                    String typeMsg = msgReceived.getString(EXTRA_TYPE_MSG);

                    // Each branch compares the wire string, not the enum name: for example,
                    // PartiePreteADemmarerComplete matches idNotif "PartiePreteComplete". An
                    // idNotif that matches no branch shows nothing but still reaches the
                    // acknowledgement check.
                    if (ParseNotificationReceiver.ParseNotificationIds.TourDeJeu.getJsonKey().equals(idNotif)) {
                        String objIdPartie = msgReceived.getString(EXTRA_OBJID_PARTIE);
                        String nomPartie = msgReceived.getString(EXTRA_NOM_PARTIE);
                        // getInt throws JSONException when the key is absent or cannot be read as
                        // a number, which skips the notification call.
                        int versionForceReset = msgReceived.getInt(EXTRA_VERSION_FORCE_RESET);
                        GestionnaireNotifications.getInstance().notifierJoueurPourPartie(objIdPartie, nomPartie, versionForceReset);

                    } else if (ParseNotificationReceiver.ParseNotificationIds.NouvellePartie.getJsonKey().equals(idNotif)) {
                        String objIdPartie = msgReceived.getString(EXTRA_OBJID_PARTIE);
                        String nomJoueur = msgReceived.getString(EXTRA_NOM_JOUEUR);
                        GestionnaireNotifications.getInstance().notifierNouvellePartieOuverte(objIdPartie, nomJoueur);

                    } else if (ParseNotificationReceiver.ParseNotificationIds.PartiePreteADemmarerPasComplete.getJsonKey().equals(idNotif)) {

                        String objIdPartie = msgReceived.getString(EXTRA_OBJID_PARTIE);
                        String nomPartie = msgReceived.getString(EXTRA_NOM_PARTIE);
                        // Both ready-to-start cases share one manager call. The last argument says
                        // whether the game is complete: false here and true in the next branch.
                        GestionnaireNotifications.getInstance().notifierPartiePreteADemarrer(objIdPartie, nomPartie, false);

                    } else if (ParseNotificationReceiver.ParseNotificationIds.PartiePreteADemmarerComplete.getJsonKey().equals(idNotif)) {

                        String objIdPartie = msgReceived.getString(EXTRA_OBJID_PARTIE);
                        String nomPartie = msgReceived.getString(EXTRA_NOM_PARTIE);
                        GestionnaireNotifications.getInstance().notifierPartiePreteADemarrer(objIdPartie, nomPartie, true);
                    } else if (ParseNotificationReceiver.ParseNotificationIds.FinDePartie.getJsonKey().equals(idNotif)) {

                        String objIdPartie = msgReceived.getString(EXTRA_OBJID_PARTIE);
                        String nomPartie = msgReceived.getString(EXTRA_NOM_PARTIE);
                        int versionForceReset = msgReceived.getInt(EXTRA_VERSION_FORCE_RESET);
                        // Only this branch passes the receiver's context on to the manager.
                        GestionnaireNotifications.getInstance().notifierPartieTerminee(context, objIdPartie, nomPartie, versionForceReset);

                    }

                    // A typeMsg of "notification", or any other text, skips the acknowledgement.
                    if(ParseNotificationReceiver.TypeMessages.Data.getJsonKey().equals(typeMsg)) {
                        //C'était une donnée que l'on reçoit du serveur.. il faut envoyer un
                        //message au serveur pour informer de la réception..
                        accuserReceptionDataNotif(context);
                    }

                } catch (JSONException e) {
                    // A JSON error is only printed, and the rest of the try is skipped,
                    // acknowledgement included.
                    e.printStackTrace();
                }
            } else {
                //C'est un push de notification que le serveur de Parse a construit tout seul avec le corps et le titre..
                super.onPushReceive(context, intent);
            }

    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        // Only records the open with Parse analytics; nothing else happens when the user opens the
        // push.
        ParseAnalytics.trackAppOpenedInBackground(intent);
    }

    /*****
     * Si c'était une notification envoyée comme Data en passant par Parse (et donc par Firebase)
     * le device doit accuser réception auprès du cloud.
     */
    private void accuserReceptionDataNotif(Context context) {

        //Récupérer l'id de l'installation firebase
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {

                if (task.isSuccessful()) {
                    String deviceToken = task.getResult();

                    // A receipt is sent only for an authenticated current user. Otherwise the
                    // case is recorded to Crashlytics.
                    if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().isAuthenticated()) {
                        HashMap<String, String> params = new HashMap<>();
                        // The cloud function receives the app version code, the current user's
                        // Parse object id and the installation id as deviceToken, all as strings.
                        params.put("versionCode", String.valueOf(StickyApp.getVersionCode(context)));
                        params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
                        params.put("deviceToken", deviceToken);
                        ParseCloud.callFunctionInBackground("accuserReceptionDataNotif", params, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object result, ParseException e) {
                                // The cloud call's result is ignored; only a failure is reported
                                // to Crashlytics.
                                if (e != null) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        });


                    } else {
                        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Demande d'accuser réception d'une data notif pour utilisateur non connecté : " + ((ParseUser.getCurrentUser() == null) ? "null" : ParseUser.getCurrentUser().toString())));
                    }
                }
            }
        });

    }

    /**
     * Maps each case to the idNotif value sent by the server. For the two ready-to-start cases,
     * the constant names differ from their wire values.
     */
    public enum ParseNotificationIds {
        TourDeJeu("TourDeJeu"), NouvellePartie("NouvellePartie"),PartiePreteADemmarerPasComplete("PartiePreteNonComplete"), PartiePreteADemmarerComplete("PartiePreteComplete"), FinDePartie("FinDePartie");
        String jsonKey;
        public String getJsonKey() {
            return jsonKey;
        }
        ParseNotificationIds(String idNotif) {
            jsonKey = idNotif;
        }
    }

    /**
     * Possible typeMsg values; onPushReceive compares only against Data.
     */
    private enum TypeMessages {
        Data("data"), Notification("notification");
        String jsonKey;
        public String getJsonKey() {
            return jsonKey;
        }
        TypeMessages(String idNotif) {
            jsonKey = idNotif;
        }
    }
}
