/*
 * Home screen of the app: it sends the player to the other screens and shows the account,
 * gold-piece (PO) and best-player information. Button visibility follows whether a Parse user is
 * signed in, and it is refreshed after login, logout and any forced logout. On start, at most once
 * an hour while online, it gets the Firebase installation id, checks the Parse session and then
 * calls the cloud function "verifierVersionAppEstAJour". That function's result fills the labels,
 * updates the locally cached player data, may wipe the stored online games, and can open bonus,
 * notification and battery dialogs. The loading dialog is kept in a field so those callbacks and
 * onDestroy can dismiss it.
 */
package com.alvabex.fantasyracing.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.text.HtmlCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.TaskRunner;
import com.alvabex.fantasyracing.activities.cloud.achats.Echoppe;
import com.alvabex.fantasyracing.activities.cloud.championnats.ListeChampionnats;
import com.alvabex.fantasyracing.activities.cloud.gestioncompte.CreerCompte;
import com.alvabex.fantasyracing.activities.cloud.gestioncompte.SeConnecter;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.ActivityCreerRejoindrePartie;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.ListePartiesEnLigne;
import com.alvabex.fantasyracing.activities.cloud.social.ListeUtilisateurs;
import com.alvabex.fantasyracing.activities.partiessauvegardees.PartiesSauvegardees;
import com.alvabex.fantasyracing.activities.preferences.Preferences;
import com.alvabex.fantasyracing.activities.utils.DialogBuilderUtil;
import com.alvabex.fantasyracing.activities.utils.NettoyeurDonnesVieillesParties;
import com.alvabex.fantasyracing.activities.utils.ProprietesGlobales;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiver;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosPlateauPerso;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.UserUtil;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.NombreUtilObjetsJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.background.DetailsSpritesPlateau;
import com.lfk.justweengine.info.UIdefaultData;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LogOutCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseSession;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the permission-result callback so the POST_NOTIFICATIONS request made in onStart or
 * from the rationale dialog is reported back to onRequestPermissionsResult.
 */
public class Accueil extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Tag used when logging through StickyApp, for example by the cleanup callback.
     */
    private static final String LOG_TAG = Accueil.class.getName();

    /**
     * The two request codes tell onActivityResult which child activity returned: 1 for account
     * creation and 2 for login. Both must stay distinct.
     */
    private final int REQUEST_CODE_CREER_COMPTE = 1;
    private final int REQUEST_CODE_SE_CONNECTER = 2;

    /**
     * Chooses the title and body strings in afficherDBBonusPOObtenu. The cloud result handler
     * picks Journalier, Journalier_1V1 or Journalier_double from the two daily bonuses, and
     * Mensuel from the monthly one.
     */
    private enum TypeBonusPOs {Journalier,Journalier_1V1,Journalier_double,Mensuel}

    /**
     * Views are bound in onCreate. gererVisibiliteBoutonsCompte and the cloud callbacks read these
     * fields, so they are only usable after onCreate has run.
     */
    Button boutonDemarrer;
    Button boutonCreerCompte;
    Button boutonSeConnecter;
    /**
     * The logout control is a TextView rather than a Button, but it gets a click listener and is
     * shown or hidden like the buttons.
     */
    TextView boutonSeDeconnecter;
    Button boutonCreerPartie;
    Button boutonVoirLesPartiesMultijoueurs;
    Button boutonVoirLesPartiesMultijoueursNonDemarrees;
    Button boutonVoirSvg;
    Button boutonPreferences;
    Button boutonPartiesSauvegardees;
    Button boutonVoirLesJoueurs;
    Button boutonVoirLeClassement;
    Button boutonVoirLeClassement_1V1;
    Button boutonInscriptionChampionnats;
    Button boutonMesChampionnats;

    TextView tvVersion;
    TextView tvLink;
    /**
     * Account widgets: a greeting that depends on the player's sex, and the PO balance with a link
     * to the shop. They are made INVISIBLE, not GONE, when no one is signed in.
     */
    TextView tvJoueurConnecte;
    ImageView ivIconePOs;
    TextView tvNombrePOs;
    TextView tvVisiterLEchoppe;

    /**
     * Filled by majTVMeilleurJoueurDuJourEtDuMoisEtNbPOs, either from the cloud result or with
     * "unknown" texts when offline.
     */
    TextView tvMeilleurJoueur;
    TextView tvMeilleurJoueur_1V1;
    TextView tvMeilleurJoueurDuMois;

    /**
     * Hidden in onCreate. It becomes visible only if the cloud result carries "nbPromos" greater
     * than 0.
     */
    ImageView ivPromo;

    /**
     * Loading dialog opened by verifierVersionApplication. It is dismissed and set to null by
     * whichever callback ends the check, or by onDestroy.
     */
    AlertDialog alertDialogChargement;

    /**
     * Saved before logOutInBackground because the callback needs the name and object id after the
     * current user is gone. Both are reset to empty strings only on a successful logout.
     */
    String nomUtilisateurEnDeconnextion;
    String objectIdUtilisateurEnDeconnextion;

    /**
     * Time of the last version check, in epoch milliseconds. Because it starts at 0 and is an
     * instance field, the first onStart of each new instance of this activity always runs the
     * check.
     */
    long timestampDernierCheckApp = 0;


    //region Listeners

    private View.OnClickListener listenerBoutonCreerCompte = new View.OnClickListener(){
        public void onClick(View v){
            Intent actCreerCompte = new Intent(Accueil.this, CreerCompte.class);
            // Started for a result so that onActivityResult can show the e-mail confirmation toast
            // when account creation reports EXTRA_CONFIRM_EMAIL.
            startActivityForResult(actCreerCompte, REQUEST_CODE_CREER_COMPTE);
        }
    };

    /**
     * Opens the login screen only when a connection is available. On success, onActivityResult
     * re-registers push notifications and runs the version check at once.
     */
    private View.OnClickListener listenerBoutonSeConnecter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Contrôler la connexion sans fil
            if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {
                Intent actSeConnecter = new Intent(Accueil.this, SeConnecter.class);
                startActivityForResult(actSeConnecter, REQUEST_CODE_SE_CONNECTER);
            }
            else{
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * The extra set to true makes the championship list show championships open to registration.
     * The listener below passes false to list the player's own championships instead.
     */
    private View.OnClickListener listenerBoutonVoirLesChampionnatsOuverts = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Contrôler la connexion sans fil
            if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {

                Intent actListeChamp = new Intent(Accueil.this, ListeChampionnats.class);
                actListeChamp.putExtra(ListeChampionnats.INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION, true);
                Accueil.this.startActivity(actListeChamp);
            }
            else{
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    private View.OnClickListener listenerBoutonVoirLesChampionnatsDuJoueur = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Contrôler la connexion sans fil
            if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {

                Intent actListeChamp = new Intent(Accueil.this, ListeChampionnats.class);
                actListeChamp.putExtra(ListeChampionnats.INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION, false);
                Accueil.this.startActivity(actListeChamp);
            }
            else{
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * Opens the user list with no extras, so it shows the plain player list rather than a ranking.
     */
    private View.OnClickListener listenerBoutonVoirLesJoueurs = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Contrôler la connexion sans fil
            if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {

                Intent actVoirJoueurs = new Intent(Accueil.this, ListeUtilisateurs.class);
                Accueil.this.startActivity(actVoirJoueurs);
            }
            else{
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * Ranking mode with the 1V1 flag false. This listener is also attached to the
     * best-player-of-the-day label, so tapping that label opens the same list.
     */
    private View.OnClickListener listenerBoutonVoirLeClassement = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Contrôler la connexion sans fil
            if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {

                Intent actVoirJoueurs = new Intent(Accueil.this, ListeUtilisateurs.class);
                actVoirJoueurs.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT, true);
                actVoirJoueurs.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT_1V1, false);
                Accueil.this.startActivity(actVoirJoueurs);
            }
            else{
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * Same ranking screen with the 1V1 flag true. The 1V1 best-player label reuses this listener.
     */
    private View.OnClickListener listenerBoutonVoirLeClassement_1V1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Contrôler la connexion sans fil
            if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {

                Intent actVoirJoueurs = new Intent(Accueil.this, ListeUtilisateurs.class);
                actVoirJoueurs.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT, true);
                actVoirJoueurs.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT_1V1, true);
                Accueil.this.startActivity(actVoirJoueurs);
            }
            else{
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * Create or join an online game. Like the other online screens, it is blocked with a toast
     * when there is no connection.
     */
    private View.OnClickListener listenerBoutonCreerPartie = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Contrôler la connexion sans fil
            if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {

                Intent actCreerPartie = new Intent(Accueil.this, ActivityCreerRejoindrePartie.class);
                Accueil.this.startActivity(actCreerPartie);
            }
            else{
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * The extra set to false lists games already under way. The next listener passes true to list
     * games still open for sign-up.
     */
    private View.OnClickListener listenerBoutonVoirLesParties = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Contrôler la connexion sans fil
            if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {

                Intent actVoirLesPartiesEnCours = new Intent(Accueil.this, ListePartiesEnLigne.class);
                actVoirLesPartiesEnCours.putExtra(ListePartiesEnLigne.INTENT_EXTRA_INIT_PARTIES_OUVERTES_A_LINSCRIPTION, false);
                Accueil.this.startActivity(actVoirLesPartiesEnCours);
            }
            else{
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * Its button text shows how many games are not started yet;
     * majTexteBoutonRejoindrePartieEnLigne keeps that text up to date.
     */
    private View.OnClickListener listenerBoutonVoirLesPartiesNonDemarrees = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            //Contrôler la connexion sans fil
            if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {
                Intent actVoirLesPartiesNonDemarrees = new Intent(Accueil.this, ListePartiesEnLigne.class);
                actVoirLesPartiesNonDemarrees.putExtra(ListePartiesEnLigne.INTENT_EXTRA_INIT_PARTIES_OUVERTES_A_LINSCRIPTION, true);
                Accueil.this.startActivity(actVoirLesPartiesNonDemarrees);
            }
            else{
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    /**
     * Logs the Parse user out in the background, then clears the state tied to that player.
     */
    private View.OnClickListener listenerBoutonSeDeconnecter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A tap does nothing when no user is signed in. Normally the control is hidden in that
            // state anyway.
            if(ParseUser.getCurrentUser() != null) {

                //Contrôler la connexion sans fil
                if (StickyAppConnectivityManager.connectionAvailable(Accueil.this)) {

                    //Sauvegarder le username du joueur en déconnexion pour pouvoir l'afficher
                    //dans le Callback de fin de déconnexion
                    nomUtilisateurEnDeconnextion =
                            UserInputValidator.decodeEscapedUserInput(ParseUser.getCurrentUser().getUsername());
                    // The object id is kept so the push unsubscription below can still name the
                    // player once getCurrentUser no longer returns them.
                    objectIdUtilisateurEnDeconnextion = ParseUser.getCurrentUser().getObjectId();

                    // The callback runs after the logout completes. Everything that depends on the
                    // old user is done there, not right after this call.
                    ParseUser.logOutInBackground(new LogOutCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                String message = getResources().getString(R.string.deconnextion_utilisateur);
                                message = String.format(message, nomUtilisateurEnDeconnextion);
                                StickyApp.afficherMessageParToastOnUIThread(Accueil.this, message);
                                nomUtilisateurEnDeconnextion = "";
                                // Called after the logout, so getCurrentUser returns null here and
                                // the logged-out set of buttons is shown.
                                gererVisibiliteBoutonsCompte();

                                // Uses the saved id because the session is already closed at this
                                // point.
                                StickyApp.desabonnerPushNotificationJoueur(objectIdUtilisateurEnDeconnextion,
                                        Accueil.this);
                                objectIdUtilisateurEnDeconnextion = "";

                                //Supprimer la notification persistante du joueur actif
                                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                boolean notificationJoueurActifPresente = false;
                                // Scans the active status-bar notifications for the one whose id
                                // matches the active-player notification id, and stops at the
                                // first match.
                                for(StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
                                    if(sbn.getId() == StickyApp.AppNotificationsInfos.JoueurActif.getId()) {
                                        notificationJoueurActifPresente = true;
                                        break;
                                    }
                                }
                                // Cancels that notification only if it was found, so the
                                // persistent notification does not stay up for a player who has
                                // logged out.
                                if(notificationJoueurActifPresente) {
                                    notificationManager.cancel(StickyApp.AppNotificationsInfos.JoueurActif.getId());
                                }

                                // Clears the device token held for game debug info.
                                // gererVisibiliteBoutonsCompte or appelCFVersionAppEstAJour sets
                                // it again at the next login.
                                StickyPartieDebugInfo.setDeviceToken("");
                            } else {
                                // On failure the error text is formatted with the exception
                                // message. The saved name and id are kept, and the visibility is
                                // not changed.
                                String message = getResources().getString(R.string.erreur);
                                message = String.format(message, e.getMessage());
                                StickyApp.afficherMessageParToastOnUIThread(Accueil.this, message);
                            }
                        }
                    });
                } else {
                    StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                            getResources().getString(R.string.erreur_pas_de_connexion));
                }
            }
        }
    };

    /**
     * Starts the game engine screen directly. Unlike the online actions, it needs no connection
     * and no account.
     */
    private View.OnClickListener listenerBoutonDemarrer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Lancer l'activité jeu
            Intent actJeu = new Intent(Accueil.this, MoteurGraphique.class);
            Accueil.this.startActivity(actJeu);
        }
    };

    private View.OnClickListener listenerBoutonPreferences = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //Lancer l'activité préférences
            Intent actPref = new Intent(Accueil.this, Preferences.class);
            Accueil.this.startActivity(actPref);
        }
    };

    private View.OnClickListener listenerBoutonPartieSauvegardee = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            //Lancer l'activité parties sauvegardées
            Intent actPartiesSauvegardees = new Intent(Accueil.this, PartiesSauvegardees.class);
            Accueil.this.startActivity(actPartiesSauvegardees);
        }
    };

    /**
     * Runs when the user accepts the rationale dialog from onStart. It uses request code 1, which
     * onRequestPermissionsResult checks for.
     */
    private DialogInterface.OnClickListener clickListenerShowRequestPermission = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Request the permission
            ActivityCompat.requestPermissions(Accueil.this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    1);
        }
    };


    /**
     * Debug dump of every game stored locally in ObjectBox, written to the "OBJECTBOX" log tag.
     * Its button is set to GONE in onCreate.
     */
    private View.OnClickListener listenerBoutonSvg = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Loads every saved StickyPartie at once, with its players, items, gift squares,
            // obstacles and gift-stop squares, and logs each in turn.
            List<StickyPartie> stickyParties = ObjectBox.get().boxFor(StickyPartie.class).getAll();

            Log.d("OBJECTBOX", "Il existe " + stickyParties.size() + " parties svg");
            // 1-based counter, used only in the log headings for each game.
            int index = 1;
            for(StickyPartie partie : stickyParties) {
                Log.d("OBJECTBOX", "-- Partie " + index + " --");
                Log.d("OBJECTBOX", "Id : " + partie.getId());
                Log.d("OBJECTBOX", "Nb de tours de jeu : " + partie.getNbToursDeJeu());
                Log.d("OBJECTBOX", "Nb de lignes : " + partie.getNbLignes());
                Log.d("OBJECTBOX", "Num tour courant : " + partie.getNumeroTourCourant());
                Log.d("OBJECTBOX", "Nb de joueurs : " + partie.getNbJoueurs());
                Log.d("OBJECTBOX", "Nb de cases avec cadeau : " + partie.getListeCasesCadeaux().size());
                for(Joueur joueur : partie.getListeJoueurs()) {
                    Log.d("OBJECTBOX", "  - Joueur " + joueur.getNom() + " (id : " + joueur.getId() + ")");
                    Log.d("OBJECTBOX", "            id partie associée : " + joueur.getStickyPartieId());
                    Log.d("OBJECTBOX", "            sexe : " + joueur.getSexe());
                    Log.d("OBJECTBOX", "            pos : " + joueur.getPositionSurPlateau());
                    Log.d("OBJECTBOX", "            nb tours : " + joueur.getNombreTours());
                    Log.d("OBJECTBOX", "            nb victoires combat : " + joueur.getNbVictoiresEnCombat());
                    Log.d("OBJECTBOX", "            nb objets : " + joueur.getListeObjets(partie, false).size());
                    for(Objet objet : joueur.getListeObjets(partie, false)) {
                        Log.d("OBJECTBOX", "              - Objet : " + objet.getTypeObjet() +
                                " (id : " + objet.getId() + " - id propriétaire : " + objet.getProprietaireId() + ")");
                    }
                    Log.d("OBJECTBOX", "            nb types objets utilisés : " + joueur.getListeNombreUtilObjetsJoueur().size());
                    for(NombreUtilObjetsJoueur nombreUtilObjetsJoueur : joueur.getListeNombreUtilObjetsJoueur()) {
                        Log.d("OBJECTBOX", "              - Objet : " + nombreUtilObjetsJoueur.getTypeObjet() +
                                " (id : " + nombreUtilObjetsJoueur.getId() + ") a été utilisé " + nombreUtilObjetsJoueur.getNombreUtilisations() + " fois par joueur d'id " + nombreUtilObjetsJoueur.getId());
                    }
                    Log.d("OBJECTBOX", "");
                }
                for(CaseCadeau caseCadeau : partie.getListeCasesCadeaux()) {
                    Log.d("OBJECTBOX", "  - CaseCadeau " + caseCadeau.getId() + " appartenant à la partie " + caseCadeau.getStickyPartieId() +
                            " est sur case " + caseCadeau.getCoordonneesCase() + " et est présent : " + caseCadeau.isCadeauEstPresent());
                }
                // Logs the obstacle squares the game returns for two null arguments, with id,
                // owning game, coordinates and type.
                for(CaseObstacle caseObstacle : partie.getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(null, null)) {
                    Log.d("OBJECTBOX", "  - CaseObstacle " + caseObstacle.getId() + " appartenant à la partie " + caseObstacle.getStickyPartieId() +
                            " est sur case " + caseObstacle.getCoordonneesCase() + " et est de type : " + caseObstacle.getTypeObstacle());
                }
                for(CaseSelectionnableInformations caseSelectionnableInformations : partie.getListeCasesArretPourCadeau()) {
                    Log.d("OBJECTBOX", "  - Case arrêt pour cadeau : " + caseSelectionnableInformations.toString());
                }
                Log.d("OBJECTBOX", "");
                index++;
            }
        }
    };
    //endregion

    @Override
    public void onAttachedToWindow() {
        // The notch size is computed once the activity's window is attached, using the library's
        // own computeNotchSize.
        super.onAttachedToWindow();
        UIdefaultData.computeNotchSize(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below, or those calls return null.
        setContentView(R.layout.activity_accueil);

        //Linker les boutons
        boutonDemarrer = findViewById(R.id.boutonCommencerJeu);
        boutonDemarrer.setOnClickListener(listenerBoutonDemarrer);
        boutonCreerCompte = findViewById(R.id.boutonCreerCompte);
        boutonCreerCompte.setOnClickListener(listenerBoutonCreerCompte);
        boutonSeConnecter = findViewById(R.id.boutonSeConnecter);
        boutonSeConnecter.setOnClickListener(listenerBoutonSeConnecter);
        boutonSeDeconnecter = findViewById(R.id.boutonSeDeconnecter);
        boutonSeDeconnecter.setOnClickListener(listenerBoutonSeDeconnecter);
        boutonCreerPartie = findViewById(R.id.boutonCreerPartie);
        boutonCreerPartie.setOnClickListener(listenerBoutonCreerPartie);
        boutonVoirLesPartiesMultijoueurs = findViewById(R.id.boutonVoirLesPartiesMultijoueurs);
        boutonVoirLesPartiesMultijoueurs.setOnClickListener(listenerBoutonVoirLesParties);
        boutonVoirLesPartiesMultijoueursNonDemarrees = findViewById(R.id.boutonVoirLesPartiesNonDemarrees);
        boutonVoirLesPartiesMultijoueursNonDemarrees.setOnClickListener(listenerBoutonVoirLesPartiesNonDemarrees);
        boutonPreferences = findViewById(R.id.boutonPreferences);
        boutonPreferences.setOnClickListener(listenerBoutonPreferences);
        boutonVoirSvg = findViewById(R.id.boutonVoirSvg);
        boutonVoirSvg.setOnClickListener(listenerBoutonSvg);
        // The debug dump button is always hidden here, whatever the account state.
        boutonVoirSvg.setVisibility(View.GONE);
        boutonPartiesSauvegardees = findViewById(R.id.boutonPartiesSauvegardees);
        boutonPartiesSauvegardees.setOnClickListener(listenerBoutonPartieSauvegardee);
        boutonVoirLesJoueurs = findViewById(R.id.boutonVoirLesUtilisateurs);
        boutonVoirLesJoueurs.setOnClickListener(listenerBoutonVoirLesJoueurs);
        boutonVoirLeClassement = findViewById(R.id.boutonVoirLeClassement);
        boutonVoirLeClassement.setOnClickListener(listenerBoutonVoirLeClassement);
        boutonVoirLeClassement_1V1 = findViewById(R.id.boutonVoirLeClassement_1V1);
        boutonVoirLeClassement_1V1.setOnClickListener(listenerBoutonVoirLeClassement_1V1);
        boutonInscriptionChampionnats = findViewById(R.id.boutonVoirChampionnatsOuverts);
        boutonInscriptionChampionnats.setOnClickListener(listenerBoutonVoirLesChampionnatsOuverts);
        boutonMesChampionnats = findViewById(R.id.boutonVoirLesChampionnatsDuJoueur);
        boutonMesChampionnats.setOnClickListener(listenerBoutonVoirLesChampionnatsDuJoueur);

        //Afficher la version de l'application
        afficherAppVersion();

        //Intégrer un lien html dans la textview tvLink
        tvLink = findViewById(R.id.liensVersions);
        // Legacy-mode HTML parsing turns the anchor into a clickable span. The LinkMovementMethod
        // set just after makes taps on it open the link.
        String titreLien = "<a href='http://versions.example'>Liste des versions</a>";

        Spanned result = HtmlCompat.fromHtml(titreLien, HtmlCompat.FROM_HTML_MODE_LEGACY);

        tvLink.setText(result);
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());

        //Linker les textView pour pouvoir les mettre ensuite a jour en fonction
        //de si l'utilisateur est connecte ou pas
        tvJoueurConnecte = findViewById(R.id.tvJoueurConnecte);
        ivIconePOs = findViewById(R.id.ivIconePOs);
        tvNombrePOs = findViewById(R.id.tvNbPOs);
        tvVisiterLEchoppe = findViewById(R.id.tvVisiterLEchoppe);
        tvMeilleurJoueur = findViewById(R.id.tvMeilleurJoueurDuJour);
        // Tapping either best-player label opens the matching ranking, by reusing the ranking
        // listeners defined above.
        tvMeilleurJoueur.setOnClickListener(listenerBoutonVoirLeClassement);
        tvMeilleurJoueur_1V1 = findViewById(R.id.tvMeilleurJoueurDuJour_1V1);
        tvMeilleurJoueur_1V1.setOnClickListener(listenerBoutonVoirLeClassement_1V1);
        tvMeilleurJoueurDuMois = findViewById(R.id.tvMeilleurJoueurDuMois);
        ivPromo = findViewById(R.id.ivPromo);
        // Hidden until a cloud result reports at least one promotion.
        ivPromo.setVisibility(View.GONE);

        // Both the PO count and the "visit the shop" text open the shop screen.
        tvNombrePOs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent actEchoppe = new Intent(Accueil.this, Echoppe.class);
                Accueil.this.startActivity(actEchoppe);
            }
        });
        tvVisiterLEchoppe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent actEchoppe = new Intent(Accueil.this, Echoppe.class);
                Accueil.this.startActivity(actEchoppe);
            }
        });
        // Has to run after all the findViewById calls above, because it changes the visibility and
        // text of those views.
        gererVisibiliteBoutonsCompte();

        // Subscribes to changes in the global count of games not yet started, which drives the
        // text of the "not started" button.
        abonnementProprietes();

        //Initialiser le receiver pour les messages Live Query
        LiveQueryReceiver.getInstance();

        //Lancer une tâche asynchrone pour nettoyer les données devenues obsolètes
        TaskRunner tacheNettoyagePartie = new TaskRunner();
        // Runs the cleanup of old game data off the UI thread. CallbackNettoyagePartie gets the
        // number of records removed.
        tacheNettoyagePartie.executeAsync(new NettoyeurDonnesVieillesParties(), new CallbackNettoyagePartie());
    }

    /**
     * Receives the count returned by NettoyeurDonnesVieillesParties and logs it locally and to
     * Firebase.
     */
    private class CallbackNettoyagePartie implements TaskRunner.Callback<Integer> {

        @Override
        public void onComplete(Integer result) {

            StickyApp.logLocalEtFirebase(LOG_TAG, "Services - ", "Nettoyage données : " +
                    result + " données de parties ont été supprimées");

            // The cleanup count is also shown as a toast, but only to the one account with that
            // exact username.
            if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().getUsername().equals("AdminDev")) {
                StickyApp.afficherMessageParToastOnUIThread(Accueil.this, result + " partie(s) nettoyée(s)");
            }
        }

        @Override
        public void onError(Exception e) {

        }
    }

    /**
     * Only NOMBRE_PARTIES_NON_DEMARREES is observed, so localNotifierNouvelleValeurPropriete is
     * called only for that property.
     */
    private void abonnementProprietes() {

        List<ProprietesGlobales.ListeProprieteObservables> proprietesAObserver = new ArrayList<>();
        proprietesAObserver.add(ProprietesGlobales.ListeProprieteObservables.NOMBRE_PARTIES_NON_DEMARREES);
        ProprietesGlobales.getInstance().abonnement(p -> localNotifierNouvelleValeurPropriete(p), proprietesAObserver);
    }

    /**
     * The button update is posted with runOnUiThread, so the text is always changed on the UI
     * thread, whichever thread delivers the notification.
     */
    private void localNotifierNouvelleValeurPropriete(ProprietesGlobales.ListeProprieteObservables propriete) {

        switch(propriete) {
            case NOMBRE_PARTIES_NON_DEMARREES:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        majTexteBoutonRejoindrePartieEnLigne();
                    }
                });
                break;
        }
    }

    /**
     * Reads the current count from ProprietesGlobales. With 3 games, the "enabled" string is
     * formatted with 3. With 0 or fewer, the "disabled" string is used as it is, with no number.
     */
    private void majTexteBoutonRejoindrePartieEnLigne() {

        int nombrePartiesNonDemarrees = ProprietesGlobales.getInstance().getListePartiesNonDemarrees();
        if(nombrePartiesNonDemarrees > 0) {
            String textInitial = getResources().getString(R.string.act_accueil_bouton_voir_les_parties_non_demarrees_enabled);
            boutonVoirLesPartiesMultijoueursNonDemarrees.setText(String.format(textInitial, nombrePartiesNonDemarrees));
        }
        else {
            String textInitial = getResources().getString(R.string.act_accueil_bouton_voir_les_parties_non_demarrees_disabled);
            boutonVoirLesPartiesMultijoueursNonDemarrees.setText(textInitial);
        }
    }

    /**
     * Each time the screen becomes visible, it refreshes the online information when a connection
     * is present and makes sure the notification permission is requested.
     */
    @Override
    public void onStart() {

        super.onStart();

        //Vérifier la version de l'application à intervalles réguliers et si l'utilisateur a une
        //session valide
        //Voir le Cloud Code "verifierVersionAppEstAJour"
        //En plus on profite de la présence d'internet pour mettre à jour la localstore, et pour
        //mettre à jour l'information pour le nombre de POs de l'utilisateur
        long timestamp = Calendar.getInstance().getTimeInMillis();
        if(StickyAppConnectivityManager.connectionAvailable(this)) {
            // 60*60*1000 = 3,600,000 ms, so the cloud check runs at most once an hour. With the
            // last check at T, an onStart at T+30 min skips it and one at T+61 min runs it. The
            // timestamp is updated before the call, so a check that fails also counts.
            if ((timestamp - timestampDernierCheckApp) > (60*60*1000)) {
                timestampDernierCheckApp = timestamp;
                verifierVersionApplication();
            }
            // Shows the cached balance at once. The cloud result overwrites it later if the check
            // runs.
            majTextViewNbPOs();
        }
        else {
            // Offline: null ids and -1 scores or balance make every label show its "unknown" text.
            // majTextViewNbPOs may then replace the balance with the cached value.
            majTVMeilleurJoueurDuJourEtDuMoisEtNbPOs(null, null, -1, null, null, -1,null, -1);
            majTextViewNbPOs();
        }

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). Older
        // versions skip this block.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                // If the system wants a rationale, a dialog explains the request first and its OK
                // button asks for the permission. Otherwise the request is made directly. Both
                // paths use request code 1.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    //Show an explanation to the user *asynchronously* -- don't block
                    //this thread waiting for the user's response! After the user
                    //sees the explanation, try again to request the permission.

                    DialogBuilderUtil.creerBoiteDialogue(this, getString(R.string.notif_perm_bd_title), getString(R.string.notif_perm_bd_corps), getString(R.string.ok), clickListenerShowRequestPermission).show();
                } else {
                    //No explanation needed; request the permission
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            1);

                    //The callback method gets the result of the request
                }
            }
        }
        // Debug log of how many CloudInteraction records are stored locally. The last argument is
        // false.
        StickyApp.log(LOG_TAG, "DEBUG", "Nb CI : " + CloudInteraction.getBox().getAll().size(), false);
    }

    /**
     * onRestart does not rerun the version check. It only re-reads the global count so the button
     * text matches any change made while another screen was in front.
     */
    @Override
    protected void onRestart() {

        super.onRestart();

        //Mettre à jour le texte du bouton si la valeur de la propriété globale sur le nombre de parties
        //non démarrées a changé
        majTexteBoutonRejoindrePartieEnLigne();
    }

    /**
     * Dismisses the loading dialog if one is still open, so it does not outlive the activity's
     * window. The field is nulled so later callbacks skip it.
     */
    @Override
    protected void onDestroy() {

        //Détruire la boite dialogue de chargement
        if(alertDialogChargement != null) {
            alertDialogChargement.dismiss();
            alertDialogChargement = null;
        }

        super.onDestroy();
    }

    /**
     * Offers to turn the turn-check worker back on when the server reports that too few
     * notifications reached this device. pctNotifRecues is that percentage and is inserted into
     * the body text.
     */
    private void afficherBDActiverWorkerVerifTourDeJeu(int pctNotifRecues) {

        String corpsBD;
        boolean infosOptimBatterieAffichees = false;

        String packageName = getApplication().getPackageName();
        PowerManager pm = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
        // If the app is still subject to battery optimisation, the body with battery advice is
        // chosen, and the text is made clickable further down.
        if(!pm.isIgnoringBatteryOptimizations(packageName)) {
            corpsBD = getResources().getString(R.string.act_accueil_bd_reactiver_worker_verif_tour_de_jeu_corps_avec_infos_batterie);
            infosOptimBatterieAffichees = true;
        }
        else {
            corpsBD = getResources().getString(R.string.act_accueil_bd_reactiver_worker_verif_tour_de_jeu_corps);
        }
        // The chosen body is a format string. For example, 72 goes into its number slot before it
        // is parsed as HTML.
        corpsBD = String.format(corpsBD, pctNotifRecues);


        // "OK" sets the worker preference to true. Then StickyApp.gererEtatWorkerVerifJoueurActif
        // applies the new value to the worker, so the preference must be written first.
        DialogInterface.OnClickListener clickListenerActiver = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Accueil.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(getResources().getString(R.string.preference_worker_verif_joueur_activer_key),true);
                editor.apply();

                //Appliquer le nouvel état de la préférence au worker de vérification du joueur actif
                StickyApp.gererEtatWorkerVerifJoueurActif(Accueil.this, false);
            }
        };

        // "Never" saves a flag that the cloud handler checks before opening this dialog again.
        DialogInterface.OnClickListener clickListenerNePlusVoir = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Accueil.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(getResources().getString(R.string.preference_ne_plus_voir_bd_probleme_notif_key),true);
                editor.apply();
            }
        };

        // The dialog is shown first, and only then is the TextView looked up inside its custom
        // layout, because that view exists only after show().
        TextView tv = (TextView)new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.act_accueil_bd_reactiver_worker_verif_tour_de_jeu_titre))
                .setView(R.layout.boitedialogue_probleme_notifs)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(getResources().getString(R.string.ok), clickListenerActiver)
                .setNegativeButton(getResources().getString(R.string.jamais), clickListenerNePlusVoir)
                .setNeutralButton(getResources().getString(R.string.plus_tard), null)
                .setOnCancelListener(null)
                .show().findViewById(R.id.bd_pb_notif_tv);

        // Compact-mode HTML rendering of the formatted body.
        tv.setText(Html.fromHtml(corpsBD, Html.FROM_HTML_MODE_COMPACT));

        // Only the battery-advice body is clickable. Tapping it opens the system screen for
        // battery optimisation exceptions.
        if(infosOptimBatterieAffichees) {

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // setAction replaces the action given to the constructor, so the intent opens
                    // the battery optimisation settings list.
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Suggests excluding the app from battery optimisation. The caller is a callback, so the
     * activity may be finishing, which is checked first.
     */
    private void afficherDBPropositionDesactivationOptimBatterieSiNecessaire() {

        if(!isFinishing()) {
            String packageName = getApplication().getPackageName();
            PowerManager pm = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            // Shown only when the app is still optimised and the user has not chosen "never"
            // before. "Later" saves nothing, so the dialog can appear again at the next check.
            if(!pm.isIgnoringBatteryOptimizations(packageName) &&
                    !sharedPref.getBoolean(getString(R.string.preference_key_optim_batterie_jamais), false)) {
                DialogInterface.OnClickListener clickListenerConfirmerNotif = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        startActivity(intent);
                    }
                };

                // Saves the "never" choice. The key is the same one read in the condition above.
                DialogInterface.OnClickListener clickListenerJamais = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Accueil.this);
                        sharedPref.edit()
                                .putBoolean(getString(R.string.preference_key_optim_batterie_jamais), true)
                                .apply();
                    }
                };

                String titreBD = getResources().getString(R.string.act_accueil_bd_desactiver_optim_batterie_titre);
                String corpsBD = getResources().getString(R.string.act_accueil_bd_desactiver_optim_batterie_corps);
                String ok = getResources().getString(R.string.ok);
                String plustard = getResources().getString(R.string.plus_tard);
                String jamais = getResources().getString(R.string.jamais);
                // Three buttons in the order OK, later, never. Their listeners follow in the same
                // order, with null for "later", which only closes the dialog.
                DialogBuilderUtil.creerBoiteDialogue(this,
                        titreBD,
                        corpsBD,
                        ok, plustard, jamais,
                        clickListenerConfirmerNotif, null, clickListenerJamais)
                        .show();
            }
        }
    }

    /**
     * Shows a dialog about a PO bonus. Nothing is shown if the activity is finishing, because the
     * call comes from the cloud callback.
     */
    private void afficherDBBonusPOObtenu(int nbPOsAvantBonus, int bonus, TypeBonusPOs typeBonus) {

        if(!isFinishing()) {

            String titreBD;
            String corpsBD;
            // Total balance shown to the player: the balance before the bonus plus the bonus.
            int totalPOs = nbPOsAvantBonus + bonus;

            if(typeBonus == TypeBonusPOs.Journalier) {
                titreBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_titre);
                corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_corps);
            }
            else if(typeBonus == TypeBonusPOs.Journalier_1V1) {
                titreBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_titre);
                corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_1v1_corps);
            }
            else if(typeBonus == TypeBonusPOs.Journalier_double) {
                titreBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_titre);

                // For the double daily bonus only, the body depends on the current user's "Sexe"
                // value. The male text is used only for Masculin and the female text for every
                // other value.
                int sexe = ParseUser.getCurrentUser().getInt("Sexe");
                UserUtil.PropertySexeValue sexeJoueur = UserUtil.PropertySexeValue.getPropertySexeValue(sexe);
                if(sexeJoueur.equals(UserUtil.PropertySexeValue.Masculin)) {
                    corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_double_corps_m);
                }
                else {
                    corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_journalier_double_corps_f);
                }
            }
            else {
                titreBD = getResources().getString(R.string.act_accueil_bd_bonus_mensuel_titre);
                corpsBD = getResources().getString(R.string.act_accueil_bd_bonus_mensuel_corps);
            }

            // The four arguments fill the body's format slots. With 135 POs before and a 15 bonus,
            // the values are 15, 135, 15 and 150.
            corpsBD = String.format(corpsBD, bonus, nbPOsAvantBonus, bonus, totalPOs);
            String ok = getResources().getString(R.string.ok);
            DialogBuilderUtil.creerBoiteDialogue(this,
                    titreBD,
                    corpsBD,
                    ok, null, null)
                    .show();
        }
    }

    /**
     * Builds the version label from the app's update state, kept in StickyApp. It is called from
     * onCreate and again after each cloud check, once that state has been updated.
     */
    private void afficherAppVersion(){

        //Afficher la version de l'application
        tvVersion = findViewById(R.id.version);

        String texteBase;
        // AJour and MiseAJourDispo have their own strings. Any other state uses the neutral
        // version string.
        switch(((StickyApp)getApplication()).getAppEstAJour()){

            case AJour:
                texteBase = getResources().getString(R.string.act_accueil_version_a_jour);
                break;
            case MiseAJourDispo:
                texteBase = getResources().getString(R.string.act_accueil_version_mise_a_jour_dispo);
                break;
            default:
                texteBase = getResources().getString(R.string.act_accueil_version);
                break;
        }
        String version = String.format(texteBase, ((StickyApp)getApplication()).getVersionName());
        tvVersion.setText(version);
    }

    /**
     * Shows a toast for a successful child activity, identified by the request code, and then
     * always refreshes the account buttons.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        //Déterminer si l'activité qui a appelé la présente activité est
        //l'activité "Créer un compte"
        if (requestCode == REQUEST_CODE_CREER_COMPTE) {

            //Regarder si la création de compte est allée à son terme et afficher dans ce cas
            //un toast pour indiquer la suite des choses à l'utilisateur
            if (resultCode == RESULT_OK
                    && data.hasExtra(CreerCompte.EXTRA_CONFIRM_EMAIL)
                    && data.getBooleanExtra(CreerCompte.EXTRA_CONFIRM_EMAIL, false)) {

                Toast.makeText(this, getResources().getString(R.string.act_creer_compte_ok_confirmer_email), Toast.LENGTH_LONG).show();
            }
        }

        //Déterminer si c'est l'activité "Se connecter" qui a été appelée
        else if (requestCode == REQUEST_CODE_SE_CONNECTER) {

            //Si la connexion de l'utilisateur a fonctionné, afficher un message à l'utilisateur
            if (resultCode == RESULT_OK
                    && data.hasExtra(SeConnecter.EXTRA_CONNEX_OK)
                    && data.getBooleanExtra(SeConnecter.EXTRA_CONNEX_OK, false)) {

                String message = String.format(getResources().getString(R.string.connextion_utilisateur),
                        data.getStringExtra(SeConnecter.EXTRA_CONNEX_OK_NOM_UTIL));
                StickyApp.afficherMessageParToastOnUIThread(this, message);

                //Mettre à jour la subscription Parse de l'utilisateur
                StickyApp.initializeParsePushNotification(this);

                // Runs the version check at once, without the hourly limit used in onStart, so the
                // new player's data is loaded right away.
                verifierVersionApplication();
            }
        }

        //Gérer l'affichage des boutons
        gererVisibiliteBoutonsCompte();
    }

    /**
     * Switches between the signed-in and signed-out layouts based only on whether
     * ParseUser.getCurrentUser() is null.
     */
    private void gererVisibiliteBoutonsCompte(){

        //Gérer l'affichage des boutons pour les utilisateurs connectés et les utilisateurs non connectés
        if(ParseUser.getCurrentUser() != null) {

            boutonCreerCompte.setVisibility(View.GONE);
            boutonSeConnecter.setVisibility(View.GONE);
            boutonSeDeconnecter.setVisibility(View.VISIBLE);
            boutonVoirLesJoueurs.setVisibility(View.VISIBLE);
            boutonCreerPartie.setVisibility(View.VISIBLE);
            boutonInscriptionChampionnats.setVisibility(View.VISIBLE);
            boutonMesChampionnats.setVisibility(View.VISIBLE);
            boutonVoirLesPartiesMultijoueurs.setVisibility(View.VISIBLE);
            boutonVoirLesPartiesMultijoueursNonDemarrees.setVisibility(View.VISIBLE);
            tvJoueurConnecte.setVisibility(View.VISIBLE);
            ivIconePOs.setVisibility(View.VISIBLE);
            tvNombrePOs.setVisibility(View.VISIBLE);
            tvVisiterLEchoppe.setVisibility(View.VISIBLE);

            //Modifier le text view joueur connecte selon
            //le sexe de l'utilisateur connecté
            int sexe = ParseUser.getCurrentUser().getInt("Sexe");
            // The stored username is decoded before it is shown, like the name used in the logout
            // toast.
            String pseudo = UserInputValidator.decodeEscapedUserInput(ParseUser.getCurrentUser().getUsername());
            UserUtil.PropertySexeValue sexeJoueur = UserUtil.PropertySexeValue.getPropertySexeValue(sexe);
            String sexeJoueurString;
            // Masculin and Unknown share the male greeting. Every other sex value gets the female
            // greeting.
            switch (sexeJoueur) {
                case Masculin:
                case Unknown:
                    sexeJoueurString = String.format(getResources().getString(R.string.act_accueil_joueur_connecte), pseudo);
                    break;

                default:
                    sexeJoueurString = String.format(getResources().getString(R.string.act_accueil_joueuse_connecte), pseudo);
                    break;
            }
            tvJoueurConnecte.setText(sexeJoueurString);

            //Récupérer le device token de Firebase et le renseigner dans le debugInfo pour
            //les parties
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // The device token is updated only when fetching the Firebase installation id
                    // succeeds. A failure leaves the previous value in place.
                    if (task.isSuccessful()) {
                        String deviceToken = task.getResult();
                        StickyPartieDebugInfo.setDeviceToken(deviceToken);
                    }
                }
            });
        }
        else{
            // Signed out: the account buttons collapse with GONE, while the greeting and PO
            // widgets use INVISIBLE, so they keep their space in the layout.
            boutonCreerCompte.setVisibility(View.VISIBLE);
            boutonSeConnecter.setVisibility(View.VISIBLE);
            boutonSeDeconnecter.setVisibility(View.GONE);
            boutonVoirLesJoueurs.setVisibility(View.GONE);
            boutonCreerPartie.setVisibility(View.GONE);
            boutonInscriptionChampionnats.setVisibility(View.GONE);
            boutonMesChampionnats.setVisibility(View.GONE);
            boutonVoirLesPartiesMultijoueurs.setVisibility(View.GONE);
            boutonVoirLesPartiesMultijoueursNonDemarrees.setVisibility(View.GONE);
            tvJoueurConnecte.setVisibility(View.INVISIBLE);
            ivIconePOs.setVisibility(View.INVISIBLE);
            tvNombrePOs.setVisibility(View.INVISIBLE);
            tvVisiterLEchoppe.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the three best-player labels and the PO label. A null or empty id gives the "unknown"
     * text, and an id equal to the signed-in user's object id gives the "it's you" text. nbPOs of
     * -1 means unknown.
     */
    private void majTVMeilleurJoueurDuJourEtDuMoisEtNbPOs(String objIdMeilleurJoueur,
                                                 String nomMeilleurJoueur,
                                                 int scoreMeilleurJoueur, String objIdMeilleurJoueur_1V1,
                                                 String nomMeilleurJoueur_1V1,
                                                 int scoreMeilleurJoueur_1V1,
                                                 String nomMeilleurJoueurDuMois,
                                                 int nbPOs){

        //Récupérer l'utilisateur
        ParseUser user = ParseUser.getCurrentUser();

        //Le meilleur joueur du jour
        if(objIdMeilleurJoueur != null && !objIdMeilleurJoueur.isEmpty()) {
            // The "it's you" check needs a signed-in user. With no user, the winner's name and
            // score are shown instead.
            if(user != null && user.getObjectId().equals(objIdMeilleurJoueur)) {
                tvMeilleurJoueur.setText(getResources().getString(R.string.act_accueil_meilleur_joueur_cps_cest_toi));
            }
            else {
                String texteMeilleurJoueur = getResources().getString(R.string.act_accueil_meilleur_joueur_cps);
                texteMeilleurJoueur = String.format(texteMeilleurJoueur, nomMeilleurJoueur, scoreMeilleurJoueur);
                tvMeilleurJoueur.setText(texteMeilleurJoueur);
            }
        }
        else{
            tvMeilleurJoueur.setText(getResources().getString(R.string.act_accueil_meilleur_joueur_cps_inconnu));
        }

        //Le meilleur joueur du jour en 1V1
        if(objIdMeilleurJoueur_1V1 != null && !objIdMeilleurJoueur_1V1.isEmpty()) {
            if(user != null && user.getObjectId().equals(objIdMeilleurJoueur_1V1)) {
                tvMeilleurJoueur_1V1.setText(getResources().getString(R.string.act_accueil_meilleur_joueur_1v1_cest_toi));
            }
            else {
                String texteMeilleurJoueur = getResources().getString(R.string.act_accueil_meilleur_joueur_1v1);
                texteMeilleurJoueur = String.format(texteMeilleurJoueur, nomMeilleurJoueur_1V1, scoreMeilleurJoueur_1V1);
                tvMeilleurJoueur_1V1.setText(texteMeilleurJoueur);
            }
        }
        else{
            tvMeilleurJoueur_1V1.setText(getResources().getString(R.string.act_accueil_meilleur_joueur_1v1_inconnu));
        }

        //Le meilleur joueur du mois
        if(nomMeilleurJoueurDuMois != null && !nomMeilleurJoueurDuMois.isEmpty()) {
            if(user != null && user.getObjectId().equals(nomMeilleurJoueurDuMois)) {
                tvMeilleurJoueurDuMois.setText(getResources().getString(R.string.act_accueil_meilleur_joueur_du_mois_cest_toi));
            }
            else {
                String texteMeilleurJoueur = getResources().getString(R.string.act_accueil_meilleur_joueur_du_mois);
                texteMeilleurJoueur = String.format(texteMeilleurJoueur, nomMeilleurJoueurDuMois);
                tvMeilleurJoueurDuMois.setText(texteMeilleurJoueur);
            }
        }
        else{
            tvMeilleurJoueurDuMois.setText(getResources().getString(R.string.act_accueil_meilleur_joueur_du_mois_inconnu));
        }

        //Le nombre de PO
        if(nbPOs != -1) {
            // For example, nbPOs of 120 is written into the act_accueil_nb_POs format. Only -1
            // gets the "unknown" string, so 0 is shown as a real balance.
            tvNombrePOs.setText(String.format(getResources().getString(R.string.act_accueil_nb_POs), nbPOs));
        }
        else{
            tvNombrePOs.setText(getResources().getString(R.string.act_accueil_nb_POs_inconnu));
        }
    }

    /**
     * Shows the balance cached for the current player. A cached value of -1 leaves the label as it
     * is, and with no user nothing is done.
     */
    private void majTextViewNbPOs() {

        if(ParseUser.getCurrentUser() != null) {

            String objectId = ParseUser.getCurrentUser().getObjectId();
            int solde = InfosJoueur.getSoldeJoueur(objectId);

            if(solde != -1) {
                tvNombrePOs.setText(
                        String.format(getResources().getString(R.string.act_accueil_nb_POs), solde));
            }
        }
    }

    /**
     * Highlights the registration button in the accent color when a championship is open.
     * Otherwise it copies the default text color of the "my championships" button.
     */
    private void majBoutonInscriptionChampionnat(boolean champOuvertALInscription) {

        if(champOuvertALInscription) {
            boutonInscriptionChampionnats.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        else{
            boutonInscriptionChampionnats.setTextColor(boutonMesChampionnats.getTextColors().getDefaultColor());
        }
    }

    /**
     * Runs the online check in a chain: Firebase installation id, then the current Parse session,
     * then appelCFVersionAppEstAJour. Each step runs in the previous step's callback, and the
     * loading dialog stays open until the last step ends.
     */
    private void verifierVersionApplication(){

        //Ouvrir une boite de dialogue "chargement" seulement si l'activité n'est pas en cours de finission
        if(!isFinishing()) {
            // The dialog is stored in the field so the session callback or the cloud callback can
            // close it, whichever finishes the chain.
            alertDialogChargement = DialogBuilderUtil.creerBoiteDialogueChargement(Accueil.this).show();

            //Récupérer le device token de Firebase
            //Dans le callback, on appelle le Cloud Code de vérification de la version de l'application
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {

                    // The session is fetched whether or not the installation-id task succeeded.
                    // The task itself is passed on to the cloud call, which then decides which
                    // token to send.
                    ParseSession.getCurrentSessionInBackground(new GetCallback<ParseSession>() {
                        @Override
                        public void done(ParseSession object, ParseException e) {
                            //Flag indiquant si l'appel au Cloud Code de vérification de la version
                            //a été lancé (son callback gère alors la suite)
                            boolean verifiAppEstAJourEnCours = false;

                            // Each path that logs the user out shows the "session expired" toast
                            // and then refreshes the buttons, so the screen switches to the
                            // signed-out layout.
                            if (e == null) {
                                if (object != null) {
                                    if (object.getSessionToken() != null && !!object.getSessionToken().isEmpty()) {
                                        StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                                                Accueil.this.getResources().getString(R.string.parse_erreur_session_expiree), Toast.LENGTH_LONG);
                                        ParseUser.logOut();
                                        Accueil.this.gererVisibiliteBoutonsCompte();
                                    } else {
                                        // The session is treated as expired if its "expiresAt"
                                        // date falls within the next 7 days. A session expiring in
                                        // 3 days logs the user out, while one expiring in 10 days
                                        // goes on to the cloud call.
                                        Date dateExpiration = object.getDate("expiresAt");
                                        // 7 * 24 * 60 * 60 * 1000L = 604,800,000 ms. The L suffix
                                        // makes the product a long.
                                        Date dsUneSemaine = new Date(System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L);

                                        if(dateExpiration != null && dateExpiration.before(dsUneSemaine)) {
                                            StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                                                    Accueil.this.getResources().getString(R.string.parse_erreur_session_expiree), Toast.LENGTH_LONG);
                                            ParseUser.logOut();
                                            Accueil.this.gererVisibiliteBoutonsCompte();
                                        }
                                        else {
                                            // When the cloud call is launched, its callback takes
                                            // over dismissing the dialog and may show the battery
                                            // dialog. The flag keeps this callback from showing
                                            // that dialog as well.
                                            verifiAppEstAJourEnCours = true;
                                            //La ParseSession ne contient pas d'erreur quand on veut la récupérer et peut
                                            //être valide --> appeler le Cloud Code de vérification de la version de l'application
                                            appelCFVersionAppEstAJour(task);
                                        }
                                    }
                                } else {
                                    // No session object at all is handled like an expired session.
                                    StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                                            Accueil.this.getResources().getString(R.string.parse_erreur_session_expiree), Toast.LENGTH_LONG);
                                    ParseUser.logOut();
                                    Accueil.this.gererVisibiliteBoutonsCompte();
                                }
                            } else {
                                // Only INVALID_SESSION_TOKEN logs the user out. Any other Parse
                                // error just shows its message, and the user stays signed in.
                                switch (e.getCode()) {
                                    case ParseException.INVALID_SESSION_TOKEN:
                                        StickyApp.afficherMessageParToastOnUIThread(Accueil.this,
                                                Accueil.this.getResources().getString(R.string.parse_erreur_session_expiree), Toast.LENGTH_LONG);
                                        ParseUser.logOut();
                                        Accueil.this.gererVisibiliteBoutonsCompte();
                                        break;
                                    default: {
                                        String message = getResources().getString(R.string.erreur);
                                        message = String.format(message, e.getMessage());
                                        StickyApp.afficherMessageParToastOnUIThread(Accueil.this, message, Toast.LENGTH_LONG);
                                        break;
                                    }
                                }
                            }

                            //Si l'activité n'est pas en cours de finission, fermer la boite dialogue de chargement
                            if (!isFinishing()) {
                                //Enlever la boite dialogue de chargement
                                if (alertDialogChargement != null) {
                                    // The dialog is closed here only on the paths where the cloud
                                    // call was not launched or has not yet closed it. Nulling the
                                    // field stops a second dismiss.
                                    alertDialogChargement.dismiss();
                                    alertDialogChargement = null;
                                }
                            }

                            // Without a cloud call, the battery suggestion is offered here,
                            // including after a forced logout or an error.
                            if(!verifiAppEstAJourEnCours) {
                                afficherDBPropositionDesactivationOptimBatterieSiNecessaire();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Calls the cloud function with the app version code, device token, user id, the previous sync
     * time and device details, then uses the returned map to update the UI and the local data.
     */
    private void appelCFVersionAppEstAJour(Task<String> task) {

        // Values sent when the installation id or the user is not available: the literal text
        // "null" and a sync time of 0.
        String deviceToken = "null";
        String objectId = "null";
        long timestampDerniereSynchro = 0;

        if(task.isSuccessful()) {
            deviceToken = task.getResult();
        }

        // The token, or the text "null", is stored in the game debug info before the call is made.
        StickyPartieDebugInfo.setDeviceToken(deviceToken);

        if(ParseUser.getCurrentUser() != null) {
            objectId = ParseUser.getCurrentUser().getObjectId();
            // The previous sync time is read before the stored value is replaced with now. So the
            // server gets the old time, and the next call will send this call's time.
            timestampDerniereSynchro = InfosJoueur.getTimestampDerniereSynchro(objectId);
            InfosJoueur.majTimestampDerniereSynchro(objectId, Calendar.getInstance().getTimeInMillis());
        }

        //Appeler le Cloud Code "verifierVersionAppEstAJour"
        HashMap<String, Object> params = new HashMap<>();
        // Parameter names must match what the cloud function reads. The version code comes from
        // the StickyApp instance.
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());
        params.put("deviceToken", deviceToken);
        params.put("objectId", objectId);
        params.put("time", timestampDerniereSynchro);
        params.put("deviceDetails", StickyApp.getDeviceDetails());

        // The callback runs off this method's call stack. It gets the raw HashMap, and the useful
        // values sit under its "result" key.
        ParseCloud.callFunctionInBackground("verifierVersionAppEstAJour", params, new FunctionCallback<HashMap>(){
            @Override
            public void done(HashMap functionResults, ParseException e){

                //Flag pour savoir si la boite dialogue d'activation du worker tour de jeu a été affichée,
                //pour ne pas afficher dans ce cas la boite dialogue concernant
                //la désactivation de l'optimisation de batterie
                boolean afficherBDActivWorkerTourDeJeu = false;

                //Flag pour savoir si une erreur est survenue
                //Ainsi, on peut ne pas afficher la boite dialogue reco pour la
                //désactivation de l'optimisation de la batterie s'il y a une erreur
                boolean uneErreurEstSurvenue = true;

                // uneErreurEstSurvenue starts as true and becomes false only once a non-null
                // result map is read, which is what allows the battery suggestion at the end.
                if(e == null) {
                    // Unchecked cast of the nested "result" entry to a map of named values.
                    Map<String, Object> result = (HashMap<String, Object>)functionResults.get("result");

                    if(result != null) {
                        //Appel suffisamment valide --> mettre à jour la variable "uneErreurEstSurvenue"
                        uneErreurEstSurvenue = false;

                        // These entries are cast straight to their types, so the function is
                        // expected to return all of them. The bonus and promo keys below are
                        // optional and checked with containsKey.
                        boolean versionAJour = (boolean) result.get("aJour");
                        int versionForceResetParties = (int) result.get("versionForceResetParties");
                        String listeObjIdParties = (String)result.get("partiesNonDemarrees");
                        String nomMeilleurJoueur = (String)result.get("nomMeilleurJoueur");
                        String objIdMeilleurJoueur = (String)result.get("objIdMeilleurJoueur");

                        //Le score est à -1 par défaut, s'il est récupéré sera mis à la bonne valeur
                        Number scoreMeilleurJoueur = -1;
                        // The score is read only when an object id came back. Otherwise it keeps
                        // -1, and the label shows its "unknown" text because the id is empty.
                        if(!objIdMeilleurJoueur.isEmpty()) {
                            scoreMeilleurJoueur = (Number)result.get("scoreMeilleurJoueur");
                        }

                        String nomMeilleurJoueur_1V1 = (String)result.get("nomMeilleurJoueur_1V1");
                        String objIdMeilleurJoueur_1V1 = (String)result.get("objIdMeilleurJoueur_1V1");

                        Number scoreMeilleurJoueur_1V1 = -1;
                        if(!objIdMeilleurJoueur_1V1.isEmpty()) {
                            scoreMeilleurJoueur_1V1 = (Number)result.get("scoreMeilleurJoueur_1V1");
                        }

                        // A missing nbPOs is treated as 0 POs, not as unknown, so the PO label
                        // then shows 0.
                        Boolean champOuvertsALInscription = (Boolean)result.get("champOuvertALInscription");
                        String nomVainqueurDernierTournoi = (String)result.get("nomVainqueurChampionnat");
                        Number nbPOs = (Number)result.get("nbPOs");
                        if(nbPOs == null) {
                            nbPOs = 0;
                        }

                        Number bonusJournalier = 0;
                        // Each bonus key may be missing, and a missing bonus counts as 0. That
                        // makes the bonus dialog conditions below false for it.
                        if(result.containsKey("bonusJournalier")) {
                            bonusJournalier = (Number)result.get("bonusJournalier");
                        }

                        Number bonusJournalier_1V1 = 0;
                        if(result.containsKey("bonusJournalier_1V1")) {
                            bonusJournalier_1V1 = (Number)result.get("bonusJournalier_1V1");
                        }

                        Number bonusMensuel = 0;
                        if(result.containsKey("bonusMensuel")) {
                            bonusMensuel = (Number)result.get("bonusMensuel");
                        }

                        String jsonParcheminsPossedes = (String)result.get("parcheminsPossedes");
                        Number mediane80 = (Number)result.get("mediane80");
                        int nbPromos = 0;
                        // The promo image changes only when "nbPromos" is present. Without the
                        // key, it keeps whatever visibility it already had.
                        if(result.containsKey("nbPromos")) {

                            nbPromos = ((Number)result.get("nbPromos")).intValue();

                            if(nbPromos > 0) {
                                ivPromo.setVisibility(View.VISIBLE);
                            }
                            else {
                                ivPromo.setVisibility(View.GONE);
                            }
                        }
                        // Each key of "jsonDetailsPlateaux" is a custom board's object id. Its
                        // value map gives the name, player count, lap count, repop text and base64
                        // image, which are turned into InfosPlateauPerso objects.
                        List<InfosPlateauPerso> listeInfosPlateauxPersos = new ArrayList<>();
                        HashMap<String, HashMap> detailsPlateaux = (HashMap)result.get("jsonDetailsPlateaux");
                        for(String objId : detailsPlateaux.keySet()) {

                            HashMap<String, Object> detailsPlateau = detailsPlateaux.get(objId);
                            String nom = (String)detailsPlateau.get("nom");
                            Number nbJoueurs = (Number)detailsPlateau.get("nbJoueurs");
                            Number nbTours = (Number)detailsPlateau.get("nbTours");
                            String toursRepopObj = (String)detailsPlateau.get("toursRepop");
                            String imgBase64 = (String)detailsPlateau.get("img64");

                            InfosPlateauPerso infosPlateauPerso =
                                    new InfosPlateauPerso(objId, nom, nbJoueurs.intValue(), nbTours.intValue(), toursRepopObj, imgBase64);

                            listeInfosPlateauxPersos.add(infosPlateauPerso);
                        }

                        // The balance, scrolls, custom boards and median are cached for the
                        // signed-in player. These cached values are what majTextViewNbPOs shows on
                        // later starts.
                        if(ParseUser.getCurrentUser() != null) {
                            String objectId = ParseUser.getCurrentUser().getObjectId();
                            InfosJoueur.majSoldeJoueur(objectId, nbPOs.intValue());
                            InfosJoueur.majParcheminsPossede(objectId, jsonParcheminsPossedes);
                            InfosJoueur.majPlateauxPersosJoueur(objectId, listeInfosPlateauxPersos);

                            if(mediane80 != null) {
                                // The float median is stored as an int in thousandths. For
                                // example, 0.8125 × 1000 = 812.5, which the cast truncates to 812.
                                InfosJoueur.majMediane80Joueur(objectId, (int)(mediane80.floatValue() * 1000));
                            }
                        }

                        // The nomVainqueurChampionnat value goes into the "best player of the
                        // month" label.
                        Accueil.this.majTVMeilleurJoueurDuJourEtDuMoisEtNbPOs(objIdMeilleurJoueur,
                                nomMeilleurJoueur,
                                scoreMeilleurJoueur.intValue(),
                                objIdMeilleurJoueur_1V1,
                                nomMeilleurJoueur_1V1,
                                scoreMeilleurJoueur_1V1.intValue(),
                                nomVainqueurDernierTournoi,
                                nbPOs.intValue());

                        // The Boolean from the map is unboxed when passed to a boolean parameter.
                        majBoutonInscriptionChampionnat(champOuvertsALInscription);

                        // An outdated app gets a long toast and is marked as having an update. The
                        // not-started games list and the reset check below run only when the app
                        // is up to date.
                        if(!versionAJour){
                            String message = Accueil.this.getResources().getString(R.string.erreur_app_pas_a_jour);
                            StickyApp.afficherMessageParToastOnUIThread(Accueil.this, message, Toast.LENGTH_LONG);

                            ((StickyApp)getApplication()).setAppMiseAJourDispo();
                        }
                        else{
                            ((StickyApp)getApplication()).setAppEstAJour();

                            //Ajouter les parties non démarrées à la liste
                            if(!listeObjIdParties.isEmpty()) {

                                // The ids come as one "#"-separated string. For example, "a#b#c"
                                // adds three games. The isEmpty check above matters because
                                // splitting "" gives one empty id.
                                String[] tabObjIdParties = listeObjIdParties.split("#");
                                for(String objIdPartie : tabObjIdParties) {
                                    ProprietesGlobales.getInstance().ajouterPartieNonDemarree(objIdPartie);
                                }
                            }

                            //Vérifier s'il faut effectuer ou pas un reset de toutes les parties en cours
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Accueil.this);
                            // The last reset version applied on this device. It defaults to 0, so
                            // any server value of 1 or more triggers a first reset.
                            int dernierVersionForceReset = sharedPref.getInt(
                                    getResources().getString(R.string.preference_key_version_force_reset_parties), 0);

                            // A reset happens only when the server's version is higher than the
                            // stored one. For example, server 3 against stored 2 resets and stores
                            // 3, and the next check with 3 against 3 skips it. The new version is
                            // saved before the deletion.
                            if(versionForceResetParties > dernierVersionForceReset) {
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putInt(
                                        getResources().getString(R.string.preference_key_version_force_reset_parties), versionForceResetParties);
                                editor.apply();

                                // Selects only games with a non-null onlineId, which are the
                                // online games. Local games are left untouched.
                                io.objectbox.query.Query<StickyPartie> stickyPartieQuery = StickyPartie.getBox().query().notNull(StickyPartie_.onlineId).build();

                                //Supprimer toutes les parties en ligne stockées localement
                                List<StickyPartie> stickyParties = stickyPartieQuery.find();
                                for(StickyPartie stickyPartie : stickyParties) {

                                    // For each online game, its related data is removed from the
                                    // boxes and its board sprites are deleted, using its unique
                                    // id.
                                    stickyPartie.supprimerDesBoxsToutesLesDonnesDeLaPartie();

                                    DetailsSpritesPlateau.supprimerPartie(stickyPartie.getPartieIdUnique());

                                    stickyPartieQuery.remove();
                                }

                                // The toast is posted to the UI thread, and only when at least one
                                // online game was found.
                                if (stickyParties.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(Accueil.this, Accueil.this.getResources().getString(R.string.reset_toutes_les_parties_en_ligne), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }
                        // Redraws the version label now that the app state has been set to up to
                        // date or update available.
                        afficherAppVersion();

                        // The share of notifications that reached the device, as a percentage. It
                        // is optional in the result.
                        Number pctDataNotifsRecues = (Number)result.get("pctNotifsArrivees");
                        if(pctDataNotifsRecues != null) {

                            int intPctDataNotifsRecues = pctDataNotifsRecues.intValue();
                            // Only values from 0 to 89 count as a delivery problem. For example,
                            // 72 opens the dialog path and 90 or above does not.
                            if (intPctDataNotifsRecues >= 0 && intPctDataNotifsRecues < 90) {

                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Accueil.this);
                                boolean nePlusVoirAvertissement = sharedPreferences.getBoolean(getResources().getString(R.string.preference_ne_plus_voir_bd_probleme_notif_key), false);
                                boolean workerTourDeJeuActive = sharedPreferences.getBoolean(getResources().getString(R.string.preference_worker_verif_joueur_activer_key), true);

                                // The worker dialog opens only if the user has not chosen "never"
                                // and the worker preference is off (it defaults to true). Setting
                                // the flag skips the battery suggestion at the end.
                                if(!nePlusVoirAvertissement && !workerTourDeJeuActive) {
                                    afficherBDActivWorkerTourDeJeu = true;
                                    afficherBDActiverWorkerVerifTourDeJeu(intPctDataNotifsRecues);
                                }
                            }
                        }

                        //Afficher la boite dialogue pour indiquer un bonus journalier de PO si
                        //il y a un bonus à afficher et si l'activité n'est pas en cours de finission
                        int nbPOsAvantBonus = nbPOs.intValue() - bonusJournalier.intValue() - bonusJournalier_1V1.intValue();
                        // The balance before the bonus removes both daily bonuses. For example,
                        // nbPOs 150 with daily 10 and 1V1 5 gives 135, and the double dialog shows
                        // a bonus of 15. With daily 10 and 1V1 0, it gives 140 and the Journalier
                        // dialog.
                        if(bonusJournalier.intValue() > 0 && bonusJournalier_1V1.intValue() == 0) {
                            Accueil.this.afficherDBBonusPOObtenu(nbPOsAvantBonus, bonusJournalier.intValue(), TypeBonusPOs.Journalier);
                        }
                        else if(bonusJournalier.intValue() == 0 && bonusJournalier_1V1.intValue() > 0) {
                            Accueil.this.afficherDBBonusPOObtenu(nbPOsAvantBonus, bonusJournalier_1V1.intValue(), TypeBonusPOs.Journalier_1V1);
                        }
                        else if(bonusJournalier.intValue() > 0 && bonusJournalier_1V1.intValue() > 0) {
                            Accueil.this.afficherDBBonusPOObtenu(nbPOsAvantBonus, bonusJournalier.intValue() + bonusJournalier_1V1.intValue(), TypeBonusPOs.Journalier_double);
                        }

                        //Afficher la boite dialogue pour indiquer un bonus mensuel
                        //de PO si il y a un bonus mensuel à afficher et si l'activité n'est pas en cours de finission
                        int nbPOsAvantBonus1 = nbPOs.intValue() - bonusJournalier.intValue() - bonusMensuel.intValue();
                        // The monthly bonus has its own dialog, which can appear in addition to a
                        // daily bonus dialog.
                        if(bonusMensuel.intValue() > 0) {
                            Accueil.this.afficherDBBonusPOObtenu(nbPOsAvantBonus1, bonusMensuel.intValue(), TypeBonusPOs.Mensuel);
                        }
                    }
                    else{
                        //Afficher un toast indiquant qu'une erreur s'est produite
                        String message = Accueil.this.getResources().getString(R.string.parse_erreur_indeterminee);
                        // A call without error but with no "result" map shows the generic error
                        // toast and leaves uneErreurEstSurvenue true.
                        StickyApp.afficherMessageParToastOnUIThread(Accueil.this, message, Toast.LENGTH_LONG);
                    }
                }
                else{
                    //Afficher un toast indiquant qu'une erreur s'est produite
                    String message = Accueil.this.getResources().getString(R.string.erreur);
                    // A Parse error shows its message in the generic error format.
                    message = String.format(message, e.getMessage());
                    StickyApp.afficherMessageParToastOnUIThread(Accueil.this, message, Toast.LENGTH_LONG);
                }

                //Enlever la boite dialogue de chargement
                if(!isFinishing()) {

                    // Every outcome of the cloud call ends here, so the loading dialog is always
                    // closed by this callback unless the activity is finishing.
                    if(alertDialogChargement != null) {
                        alertDialogChargement.dismiss();
                        alertDialogChargement = null;
                    }
                }

                //Sans erreur et sans boite dialogue du worker tour de jeu, proposer la
                //désactivation de l'optimisation de batterie
                if(!uneErreurEstSurvenue && !afficherBDActivWorkerTourDeJeu) {
                    // The battery suggestion comes last, and only when the call succeeded and the
                    // worker dialog was not shown, so the two dialogs never open together here.
                    afficherDBPropositionDesactivationOptimBatterieSiNecessaire();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 is the one used by onStart and by the rationale dialog's OK button. Other
        // codes are passed to super only.
        if (requestCode == 1) {
            // Received permission result for notification permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                StickyApp.afficherMessageParToast(Accueil.this, getString(R.string.notif_perm_granted));
            } else {
                // Permission request was denied.
                StickyApp.afficherMessageParToast(Accueil.this, getString(R.string.notif_perm_notgranted));
            }
        }
    }
}
