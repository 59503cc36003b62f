/*
 * Handles the server's reply when an online game is opened from the list. On a NO_ERROR code with
 * a result map, it copies three end-of-game values into the loading intent, fills the progress bar
 * and launches the activity. Other outcomes show a toast: a missing result, three known error
 * codes, or a failed call. Any unrecognised code shows nothing. Every path except the launch then
 * hides the progress bar and clears the keep-screen-on flag.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne;

import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

/** Traite la réponse du serveur lors du chargement d'une partie en ligne, puis lance l'activité de chargement. */
class ListePartiesEnLigne$20 implements FunctionCallback<HashMap> {
    /**
     * The list activity whose progress bar, resources and window this callback uses.
     */
    final ListePartiesEnLigne listePartiesEnLigne;
    /**
     * Already built by the caller; this callback only adds extras to it before launching it.
     */
    final Intent actChargement;

    ListePartiesEnLigne$20(ListePartiesEnLigne listePartiesEnLigne, Intent actChargement) {
        this.listePartiesEnLigne = listePartiesEnLigne;
        this.actChargement = actChargement;
    }

            /**
             * The Parse SDK calls this once. Either e is null and resultat holds the reply, or e
             * carries the failure.
             */
            @Override
            public void done(HashMap resultat, ParseException e) {

                // Set to false only on the launch path, which hides the bar itself.
                boolean masquerProgressBar = true;

                if (e == null){

                    // Unboxed for each equality test against the int error codes.
                    Integer codeErreur = (Integer) resultat.get("error");

                    // Read before the code is checked but used only on the NO_ERROR branch.
                    HashMap result = (HashMap) resultat.get("result");

                    /** Le résultat obtenu du serveur est la map contenant les informations suivantes :<br>
                     *  - finDePartiePubliee<br>
                     *  - detailsPtsDeClassement<br>
                     *  - detailsPOGagnees<br>
                     */
                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()){
                        if (result != null){

                            boolean finDePartiePubliee = (Boolean) result.get("finDePartiePubliee");
                            String strDetailsPtsDeClassement = (String) result.get("detailsPtsDeClassement");
                            String strDetailsPOGagnees = (String) result.get("detailsPOGagnees");

                            /* On rajoute les informations obtenues dans l'intent pour que la classe de MoteurGraphique les récupère. */
                            actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_FIN_DE_PARTIE_PUBLIEE, finDePartiePubliee);
                            // The values are stored under MoteurGraphique's extra keys so that the
                            // launched activity can read them back.
                            actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_DETAILS_PTS_DE_CLASSEMENT, strDetailsPtsDeClassement);
                            actChargement.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_ENLIGNE_DETAILS_POS_GAGNEES, strDetailsPOGagnees);

                            // La progress bar est masquée ici, inutile de le refaire plus bas.
                            masquerProgressBar = false;

                            // Passe la progress bar à 100 puis la masque.
                            listePartiesEnLigne.progressBarChgtPartie.majAvancement(100);

                            // Hidden here so the bar is gone before the next activity starts.
                            listePartiesEnLigne.progressBarChgtPartie.masquerProgressBar();

                            Log.d(ListePartiesEnLigne.CLASS_NAME, "DEBUG 2 lct act !! " + this);
                            listePartiesEnLigne.lancerActivity(actChargement);
                        }
                        else {
                            // NO_ERROR without a result map shows a long toast, and the bar is
                            // hidden at the end.
                            String messageErreur = listePartiesEnLigne.getResources().getString(R.string.objectbox_objectBrowserNotificationText);
                            StickyApp.afficherMessageParToastOnUIThread(listePartiesEnLigne, messageErreur, Toast.LENGTH_LONG);
                        }

                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_N_A_PAS_DEMARRE.getErrorCode()){
                        // Unlike the other toasts, these two pass no duration.
                        StickyApp.afficherMessageParToastOnUIThread(listePartiesEnLigne, listePartiesEnLigne.getResources().getString(R.string.parchemin_bucolique_nom_html));
                    }
                    else if (codeErreur == ParseUtils.FantasyRacingErrorCode.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS.getErrorCode()) {
                        StickyApp.afficherMessageParToastOnUIThread(listePartiesEnLigne, listePartiesEnLigne.getResources().getString(R.string.parchemin_bucolique_desc));
                    }
                    else if(codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode()) {
                        String texteMessageUpdateBD = listePartiesEnLigne.getResources().getString(R.string.obj_trefle_resume_4);
                        StickyApp.afficherMessageParToastOnUIThread(listePartiesEnLigne, texteMessageUpdateBD, Toast.LENGTH_LONG);
                    }
                }
                else {
                    String messageErreur = listePartiesEnLigne.getResources().getString(R.string.contexte_details_piege_desamorcage_petitchoc);
                    // String.format inserts the exception message into the resource text's format
                    // specifier.
                    messageErreur = String.format(messageErreur, e.getMessage());

                    StickyApp.afficherMessageParToastOnUIThread(listePartiesEnLigne, messageErreur, Toast.LENGTH_LONG);

                }


                // Runs after every branch except a launch, so error cases always release the
                // progress bar and the screen.
                if (masquerProgressBar) {

                    listePartiesEnLigne.progressBarChgtPartie.masquerProgressBar();


                    /** Ne plus garder l'écran allumé. */
                    listePartiesEnLigne.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

            }
}
