/*
 * Runnable that asks the Parse cloud function verifierTourDeJeuPourJoueur which active games of
 * the current user need a turn notification, then raises one notification per game through
 * GestionnaireNotifications. The reply is a map holding an error code and a result map whose
 * entries are keyed partie0, partie1 and so on. Nothing is notified when no user is logged in,
 * when the returned code is not NO_ERROR, or when the call throws ParseException.
 */
package com.alvabex.fantasyracing.cloudcode.notificationtourdejeu;

import android.app.NotificationManager;
import android.content.Context;

import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.notifications.GestionnaireNotifications;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Vérification du tour de jeu des parties actives du joueur
 */
public class VerificationTourDeJeu implements Runnable {
    Context context;
    long versionCode;
    int origine;

    /**
     * versionCode is sent to the cloud function along with the user id; origin is kept in origine.
     */
    public VerificationTourDeJeu(Context context, long versionCode, int origin) {
        this.context = context;
        this.versionCode = versionCode;
        this.origine = origin;
    }

    @Override
    public void run() {
        // Priorité d'arrière-plan pour ce thread
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // D'abord chercher l'heure
        long heureDebut = Calendar.getInstance().getTimeInMillis();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Récupérer le joueur, car sans joueur, pas de notifications
        ParseUser joueur = ParseUser.getCurrentUser();
        // Without a logged-in Parse user there is no id to send, so run ends without any network
        // call.
        if (joueur != null) {
            // Id du joueur courant
            String idJoueur = joueur.getObjectId();

            // On vérifie seulement si le joueur est connecté
            HashMap<String, Object> locHashParam = new HashMap<String, Object>();
            locHashParam.put("idJoueur", idJoueur);
            locHashParam.put("versionCode", versionCode);
            // callFunction is the synchronous variant, so this thread waits here for the server's
            // answer.
            try {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> results = (HashMap<String, Object>) ParseCloud.callFunction(
                        "verifierTourDeJeuPourJoueur",
                        locHashParam);

                // Récupérer les informations qui nous intéressent.
                Integer error = (Integer) results.get("error");
                HashMap<String, Object> resultat = (HashMap<String, Object>) results.get("result");

                // Tester l'erreur
                if (error == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                    // Boucle à travers le résultat si existe...
                    int i = 0;
                    List<String> listeNomParties = new ArrayList<String>();
                    List<String> listeObjIdParties = new ArrayList<String>();
                    List<Integer> listeVersionForceReset = new ArrayList<Integer>();
                    String cleInfosPartie = "partie" + i;
                    // Keys are read in order from partie0, and the loop stops at the first missing
                    // index. A reply holding partie0 and partie2 therefore yields only the first
                    // game.
                    while (resultat.containsKey(cleInfosPartie)) {
                        HashMap<String, Object> partie = (HashMap<String, Object>) resultat.get(cleInfosPartie);
                        String nomPartie = (String) partie.get("nomPartie");
                        String objIdPartie = (String) partie.get("objIdPartie");
                        int versionForceReset = (Integer) partie.get("versionForceReset");

                        listeNomParties.add(nomPartie);
                        listeObjIdParties.add(objIdPartie);
                        listeVersionForceReset.add(versionForceReset);
                        i++;
                        cleInfosPartie = "partie" + i;
                    }

                    // Parcourir les notifications et les envoyer toutes
                    for(int y=0; y<listeNomParties.size(); y++) {
                        // Index y picks the same game in all three lists, because the while loop
                        // appended to them together.
                        GestionnaireNotifications.getInstance().notifierJoueurPourPartie(listeObjIdParties.get(y), listeNomParties.get(y), listeVersionForceReset.get(y));
                    }
                }

            } catch (ParseException pe) {
                // En cas de pépin, il ne se passe rien...
            }
        }
    }
}
