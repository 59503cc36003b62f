/*
 * Runs the sign-in screen and also handles password-reset requests. A login escapes the pseudo the
 * same way account creation does and signs in through Parse. On success it tags Crashlytics with
 * the user, makes sure a local InfosJoueur row exists in ObjectBox, then sends the Firebase
 * installation id and device details to the cloud function verifierVersionAppEstAJour. When that
 * call completes, the activity returns RESULT_OK with EXTRA_CONNEX_OK and the decoded username. A
 * reset first checks the email format, then queries users by email, and requests a reset mail only
 * if a match exists. While either flow runs, both the login and reset buttons are disabled and the
 * loading animation shows. Every exit of a started request goes through
 * masquerProgressBarEtActiverBoutons.
 */
package com.alvabex.fantasyracing.activities.cloud.gestioncompte;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur_;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.LogInCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

import io.objectbox.query.QueryBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SeConnecter extends AppCompatActivity {
    /**
     * Result extra key set to true once login and the device-info call have both completed.
     */
    public static final String EXTRA_CONNEX_OK = SeConnecter.class.getName() +
            "_CONNEX_OK";
    /**
     * Result extra key carrying the username after decoding, so the caller gets the text the user
     * typed rather than the escaped stored form.
     */
    public static final String EXTRA_CONNEX_OK_NOM_UTIL = SeConnecter.class.getName() +
            "_CONNEX_OK_NOM_UTIL";
    EditText editTextPseudo, editTextMdp, editTextEmail;
    ImageView ivChargement;
    CustomButton cbLogin;
    CustomButton cbResetPwd;
    CustomButton btBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_se_connecter);
        final WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        );
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

        editTextPseudo = (EditText) findViewById(R.id.act_se_connecter_et_pseudo);
        editTextMdp = (EditText) findViewById(R.id.act_se_connecter_et_mdp);
        editTextEmail = (EditText) findViewById(R.id.act_se_connecter_et_email);

        ivChargement = (ImageView) findViewById(R.id.act_se_connecter_chgt);
        ivChargement.setVisibility(View.GONE);

        cbLogin = new CustomButton(
                this,
                R.id.act_se_connecter_bt_se_connecter,
                "menu_compte_login",
                listenerLogin);

        cbResetPwd = new CustomButton(
                this,
                R.id.act_se_connecter_mdp_oublie,
                "menu_compte_reset",
                listenerResetPwd);

        btBack = new CustomButton(
                this,
                R.id.act_se_connecter_iv_back,
                "menu_mesparties_back",
                false,
                backCL);
    }

    protected CustomButton.CustomButtonClickListener backCL =  (v, baseState) -> finish();

    /**
     * Checks run in this order: an empty field gets the "empty" message, then a bad format gets
     * the creation screen's email error and stops, then no connection gets a toast only. None of
     * these three cases disables the buttons. Only when all pass do the buttons lock and the query
     * start.
     */
    CustomButton.CustomButtonClickListener listenerResetPwd = new CustomButton.CustomButtonClickListener() {
        @Override
        public void onClick(View v, Boolean baseState) {
            final String email = editTextEmail.getText().toString();
            if (!email.isEmpty()) {
                // Vérification de l'email du destinataire
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText()).matches()) {
                    String message = getResources().getString(R.string.act_creer_compte_erreur_email);
                    StickyApp.afficherMessageParToastOnUIThread(
                            SeConnecter.this,
                            message,
                            Toast.LENGTH_LONG
                    );
                    return;
                }
                StickyApp.hideKeyboard(SeConnecter.this);
                if (StickyAppConnectivityManager.connectionAvailable(SeConnecter.this)) {
                    afficherIconeChargement();
                    cbResetPwd.setEnable(false);
                    cbLogin.setEnable(false);
                    // Vérification que l'email est associé à un compte utilisateur
                    ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
                    // Exact match on the stored email, using the text as typed with no trimming.
                    userQuery.whereEqualTo("email", email);
                    userQuery.findInBackground(new FindCallback<ParseUser>() {
                        public void done(List<ParseUser> objects, ParseException e) {
                            if (e == null) {
                                if (objects.size() > 0) {
                                    // A reset mail is requested only when at least one user has
                                    // this email. An email with no account gets its own message
                                    // instead.
                                    ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            // Hiding the loader comes before checking e, so
                                            // success and failure both unlock the buttons.
                                            masquerProgressBarEtActiverBoutons();
                                            if (e == null) {
                                                String message = getResources().getString(R.string.act_se_connecter_mdp_oublie_mail_envoye);
                                                StickyApp.afficherMessageParToastOnUIThread(
                                                        SeConnecter.this,
                                                        message,
                                                        Toast.LENGTH_LONG
                                                );
                                            } else {
                                                String message = String.format(
                                                        getResources().getString(R.string.erreur),
                                                        e.getMessage()
                                                );
                                                StickyApp.afficherMessageParToastOnUIThread(
                                                        SeConnecter.this,
                                                        message,
                                                        Toast.LENGTH_LONG
                                                );
                                            }
                                        }
                                    });
                                } else {
                                    String message = getResources().getString(R.string.erreur_mdp_oublie_email_invalide);
                                    StickyApp.afficherMessageParToastOnUIThread(
                                            SeConnecter.this,
                                            message,
                                            Toast.LENGTH_LONG
                                    );
                                    masquerProgressBarEtActiverBoutons();
                                }
                            } else {
                                // The user query itself failed. The exception text is inserted
                                // into the generic error format string.
                                String message = String.format(
                                    getResources().getString(R.string.erreur),
                                    e.getMessage()
                                );
                                StickyApp.afficherMessageParToastOnUIThread(
                                        SeConnecter.this,
                                        message,
                                        Toast.LENGTH_LONG
                                );
                                masquerProgressBarEtActiverBoutons();
                            }
                        }
                    });
                } else {
                    StickyApp.afficherMessageParToastOnUIThread(
                            SeConnecter.this,
                            getResources().getString(R.string.erreur_pas_de_connexion)
                    );
                }
            } else {
                String message = getResources().getString(R.string.erreur_mdp_oublie_email_vide);
                StickyApp.afficherMessageParToastOnUIThread(
                        SeConnecter.this,
                        message,
                        Toast.LENGTH_LONG
                );
            }
        }
    };

    /**
     * No local validation is done here; empty or malformed credentials are left to Parse to
     * reject. The loader and disabled buttons stay in place through the whole success chain. They
     * are only restored in envoyerUserDeviceInfo's final callback or in the failure branch below.
     */
    CustomButton.CustomButtonClickListener listenerLogin = new CustomButton.CustomButtonClickListener() {
        @Override
        public void onClick(View v, Boolean baseState) {
            StickyApp.hideKeyboard(SeConnecter.this);
            if (StickyAppConnectivityManager.connectionAvailable(SeConnecter.this)) {
                afficherIconeChargement();
                cbLogin.setEnable(false);
                cbResetPwd.setEnable(false);

                // Le pseudo saisi est échappé de la même façon qu'à la création du compte
                String userName = editTextPseudo.getText().toString();
                userName = UserInputValidator.escapeUserInput(userName);

                ParseUser.logInInBackground(
                        userName,
                        editTextMdp.getText().toString(),
                        new LogInCallback() {
                            public void done(ParseUser user, ParseException e) {
                                // A null user means login failed, and the failure branch then
                                // reads e's code to choose the message.
                                if (user != null) {
                                    // --- Firebase Crashlytics ---
                                    FirebaseCrashlytics.getInstance().setCustomKey(
                                            "00_parseUserId",
                                            Calendar.getInstance().getTimeInMillis() +
                                                    " - " + ParseUser.getCurrentUser().getObjectId());
                                    FirebaseCrashlytics.getInstance().setCustomKey(
                                            "00_parseUserName",
                                            Calendar.getInstance().getTimeInMillis() +
                                                    " - " + UserInputValidator.decodeEscapedUserInput(
                                                            ParseUser.getCurrentUser().getUsername()));
                                    // --- Fin Firebase Crashlytics ---

                                    String objectId = ParseUser.getCurrentUser().getObjectId();
                                    // Case-sensitive lookup of this user's local row by Parse
                                    // objectId. findUnique returns null when there is none.
                                    InfosJoueur infosJoueur = InfosJoueur.getBox()
                                            .query()
                                            .equal(InfosJoueur_.objectId,
                                                    objectId,
                                                    QueryBuilder.StringOrder.CASE_SENSITIVE
                                                    )
                                            .build()
                                            .findUnique();
                                    if (infosJoueur == null) {
                                        // Creates and stores the row on first login on this
                                        // device, so later code can find a row for the current
                                        // user.
                                        infosJoueur = new InfosJoueur(objectId, 0);
                                        InfosJoueur.getBox().put(infosJoueur);
                                    }
                                    // The result is not set here. It is set and the activity
                                    // finished only once the device-info cloud call answers.
                                    envoyerUserDeviceInfo();
                                } else {
                                    // Failure path: the UI is restored before the message is
                                    // shown, so the user can retry at once.
                                    masquerProgressBarEtActiverBoutons();
                                    // L'utilisateur n'a pas pu etre identifié.
                                    if (e.getCode() == ParseUtils.Back4AppErrorCode.INVALID_USERNAME_PASSWORD.getErrorCode()) {
                                        String message = getResources().getString(R.string.erreur_login);
                                        StickyApp.afficherMessageParToastOnUIThread(
                                                SeConnecter.this,
                                                message,
                                                Toast.LENGTH_LONG
                                        );
                                    } else {
                                        String message = String.format(
                                                getResources().getString(R.string.erreur),
                                                e.getMessage()
                                        );
                                        StickyApp.afficherMessageParToastOnUIThread(
                                                SeConnecter.this,
                                                message,
                                                Toast.LENGTH_LONG
                                        );
                                    }
                                }
                            }
                        }
                );
            } else {
                StickyApp.afficherMessageParToastOnUIThread(
                        SeConnecter.this,
                        getResources().getString(R.string.erreur_pas_de_connexion)
                );
            }
        }
    };

    /**
     * Picks one of two frame animations with equal chance, starts it, then makes the view visible.
     */
    void afficherIconeChargement() {
        // Pour indiquer que l'utilisateur a cliqué sur le bouton, afficher une animation
        // en attendant les résultats de la requête réseau

        // L'animation de chargement est choisie au hasard entre deux animations
        int nb = new Random().nextInt(2);
        if (nb == 0) {
            ivChargement.setBackgroundResource(R.drawable.menus_chgt_trefle_anim);
        } else {
            ivChargement.setBackgroundResource(R.drawable.menus_chgt_bdf_anim);
        }

        AnimationDrawable fleche = (AnimationDrawable) ivChargement.getBackground();
        fleche.start();

        ivChargement.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes afficherIconeChargement and re-enables both buttons, since both flows disable both.
     */
    private void masquerProgressBarEtActiverBoutons() {
        ivChargement.setVisibility(View.GONE);
        AnimationDrawable fleche = (AnimationDrawable) ivChargement.getBackground();
        fleche.stop();
        cbLogin.setEnable(true);
        cbResetPwd.setEnable(true);
    }

    /**
     * Gets the Firebase installation id asynchronously, then reports it to the cloud together with
     * the app version code, user objectId and device details. Whatever the version check answers,
     * the activity then finishes with a successful login result. An outdated app only triggers a
     * toast.
     */
    private void envoyerUserDeviceInfo() {
        FirebaseInstallations.getInstance().getId()
                .addOnCompleteListener(
                        new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                // These are the literal string "null", not a Java null. They are
                                // sent as is when the installation id cannot be fetched or no user
                                // is current.
                                String deviceToken = "null";
                                String objectId = "null";
                                if (task.isSuccessful()) {
                                    deviceToken = task.getResult();
                                }
                                if (ParseUser.getCurrentUser() != null) {
                                    objectId = ParseUser.getCurrentUser().getObjectId();
                                }
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put(
                                        "versionCode",
                                        ((StickyApp) getApplication()).getVersionCode()
                                );
                                params.put("deviceToken", deviceToken);
                                params.put("objectId", objectId);
                                params.put(
                                        "deviceDetails",
                                        StickyApp.getDeviceDetails()
                                );

                                ParseCloud.callFunctionInBackground(
                                        "verifierVersionAppEstAJour",
                                        params,
                                        new FunctionCallback<HashMap>() {
                                            @Override
                                            public void done(HashMap functionResults, ParseException e) {
                                                if (e == null) {
                                                    // The server's answer is nested under "result". When
                                                    // it is absent, neither the outdated-app toast nor
                                                    // setAppEstAJour runs.
                                                    HashMap result = (HashMap) functionResults.get("result");
                                                    if (result != null) {
                                                        // The cast unboxes "aJour" into a primitive boolean.
                                                        // True marks the app as up to date for the app
                                                        // instance. False only warns the user.
                                                        boolean versionAJour = (boolean) result.get("aJour");
                                                        if (!versionAJour) {
                                                            String message = getResources().getString(R.string.erreur_app_pas_a_jour);
                                                            StickyApp.afficherMessageParToastOnUIThread(
                                                                    SeConnecter.this,
                                                                    message,
                                                                    Toast.LENGTH_LONG
                                                            );
                                                        } else {
                                                            // Mémoriser que la version de l'application est à jour
                                                            ((StickyApp) getApplication()).setAppEstAJour();
                                                        }
                                                    }
                                                }
                                                // This runs whether the cloud call failed or not, so
                                                // a successful login is never blocked by the version
                                                // check.
                                                masquerProgressBarEtActiverBoutons();
                                                Intent result = new Intent();
                                                result.putExtra(EXTRA_CONNEX_OK, true);
                                                result.putExtra(
                                                    EXTRA_CONNEX_OK_NOM_UTIL,
                                                    UserInputValidator.decodeEscapedUserInput(ParseUser.getCurrentUser().getUsername())
                                                );
                                                setResult(RESULT_OK, result);
                                                finish();
                                            }
                                        }
                                );
                            }
                        }
                );
    }
}
