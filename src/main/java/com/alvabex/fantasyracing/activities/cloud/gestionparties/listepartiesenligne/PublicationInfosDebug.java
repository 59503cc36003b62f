/*
 * Sends a game's debug information to a Parse cloud function off the UI thread and reports the
 * outcome to the user as a toast. Callers may first store a crash id and a stack trace in static
 * cache fields. publierInfos then builds an instance, whose constructor takes over those cached
 * values and resets the cache. The instance is handed to TaskRunner as both the background work
 * and its callback. call performs the blocking cloud request and returns true only when the
 * response's error code matches NO_ERROR. onComplete or onError then posts a toast on uiHandler
 * and drops the stored context.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne;

import android.content.Context;
import android.os.Handler;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.TaskRunner;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicationInfosDebug implements Callable<Boolean>, TaskRunner.Callback<Boolean> {

    String idPartie, jsonDebugInfo;

    int versionMoteur;

    long versionCode;

    Handler uiHandler;

    Context context;

    /**
     * Valeurs de cache, transmises puis remises à zéro à la création de la prochaine instance
     */
    static String cacheCrashUniqueId = "";
    static JSONObject cacheStackTrace = null;

    /**
     * ID unique du crash à envoyer au serveur, repris depuis le cache
     */
    String crashUniqueId;

    /**
     * Stack trace taken from the cache at construction; it stays null when nothing was cached, and
     * call then sends an empty JSON object instead.
     */
    JSONObject stackTrace;

    private PublicationInfosDebug (
            Handler uiHandler,
            Context context,
            String idPartie,
            String jsonDebugInfo,
            int versionMoteur,
            long versionCode) {
        this.idPartie           = idPartie;
        this.jsonDebugInfo      = jsonDebugInfo;
        this.versionMoteur      = versionMoteur;
        this.versionCode        = versionCode;
        this.uiHandler          = uiHandler;
        this.context            = context;

        // On récupère les valeurs mises en cache, puis on vide le cache pour le prochain appel
        this.crashUniqueId = PublicationInfosDebug.cacheCrashUniqueId;
        // Clearing right after copying keeps a later publication from resending the same crash id
        // and trace.
        PublicationInfosDebug.cacheCrashUniqueId = "";
        this.stackTrace = PublicationInfosDebug.cacheStackTrace;
        PublicationInfosDebug.cacheStackTrace = null;
    }

    public static void publierInfos(
            Handler uiHandler,
            Context context,
            String idPartie,
            String jsonDebugInfo,
            int versionMoteur,
            long versionCode) {
        // The constructor reads and empties the static cache, so the cache setters must be called
        // before this line for their values to be included.
        PublicationInfosDebug publicationInfosDebug = new PublicationInfosDebug(uiHandler, context, idPartie, jsonDebugInfo, versionMoteur, versionCode);
        // The same object is passed twice: as the Callable run in the background and as the
        // callback that receives its Boolean result.
        new TaskRunner().executeAsync(publicationInfosDebug, publicationInfosDebug);
    }

    public static void setCacheCrashUniqueId (String crashUniqueId) {
        PublicationInfosDebug.cacheCrashUniqueId = crashUniqueId;
    }

    public static void setCacheStackTrace (String[] stack) {
        // Replaces any previously cached trace; each entry is keyed by its index as a string, so
        // {"at A", "at B"} becomes {"0":"at A","1":"at B"}.
        PublicationInfosDebug.cacheStackTrace = new JSONObject();
        for (int i = 0; i < stack.length; i++) {
            String stackInfo = stack[i];
            try {
                PublicationInfosDebug.cacheStackTrace.put(String.valueOf(i), stackInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Boolean call() {
        boolean res = false;

        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
            params.put("idPartie", idPartie);
            params.put("JSONDebugInfo", jsonDebugInfo);
            params.put("moteurVersion", versionMoteur);
            params.put("crashUniqueId", this.crashUniqueId);
            // Without a cached trace an empty object is used, so the server receives "{}" rather
            // than a null value.
            JSONObject stackTrace = this.stackTrace != null ? this.stackTrace : new JSONObject();
            params.put("jsonStackTrace", stackTrace.toString());
            params.put("versionCode", versionCode);

            // callFunction blocks until the server answers, which is why this runs inside call on
            // the TaskRunner worker rather than on the UI thread.
            HashMap<String, Object> apiResult = ParseCloud.callFunction("ajouterDebugInfoV2", params);

            Integer codeErreur = (Integer) apiResult.get("error");
            // Any code other than NO_ERROR leaves res false, and the user then sees the "not sent"
            // toast.
            if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                res = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return res;
    }

    @Override
    public void onComplete(Boolean result) {
        if (result) {
            // Toasts must be shown from the UI thread, so the message is posted to uiHandler
            // instead of being shown directly from the callback.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    StickyApp.afficherMessageParToast(
                            context,
                            context.getString(R.string.debug_info_sent));
                    // The context is dropped once the toast is shown, so this instance no longer
                    // holds the screen that started it.
                    PublicationInfosDebug.this.context = null;
                }
            });
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    StickyApp.afficherMessageParToast(
                            context,
                            context.getString(R.string.debug_info_not_sent));
                    PublicationInfosDebug.this.context = null;
                }
            });
        }
    }

    @Override
    public void onError(Exception e) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                StickyApp.afficherMessageParToast(
                        context,
                        context.getString(R.string.debug_info_not_sent));
                PublicationInfosDebug.this.context = null;
            }
        });
    }
}
