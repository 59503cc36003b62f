/*
 * Runs the account-creation screen. The form is checked locally first. After that a chain of
 * background calls runs: the beta key is checked by the cloud function checkBetaKey, then the
 * Parse user is signed up, then the key is consumed. The activity ends by logging the new user out
 * and returning RESULT_OK with EXTRA_CONFIRM_EMAIL set to true. Every failure in that chain goes
 * through manageError, which shows a toast, hides the loading animation and re-enables the create
 * button. The betaKey field is written before the check so that the consume step, two callbacks
 * later, sends the same key.
 */
package com.alvabex.fantasyracing.activities.cloud.gestioncompte;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.UserUtil;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.HashMap;
import java.util.Random;

public class CreerCompte extends AppCompatActivity {
    /**
     * Result extra key made from the class name plus a suffix. The activity puts true under it
     * only after a completed sign-up, so the caller can tell that the account exists.
     */
    public static final String EXTRA_CONFIRM_EMAIL = CreerCompte.class.getName() +
            "_CONFIR_EMAIL";
    EditText editTextPseudo, editTextMdp, editTextEmail;
    EditText editTextConfirmationMdp, editTextBetaKey;
    Spinner spinnerSexe;
    ImageView ivChargement;
    CustomButton cbCreer;
    CustomButton btBack;
    /**
     * Read from the field when the create flow starts, then read again by
     * consumeBetaKeyInBackground after sign-up, so both cloud calls send the same value.
     */
    String betaKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creer_compte);
        // Configure the behavior of the hidden system bars
        final WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // A swipe brings the hidden status and navigation bars back only for a short time, so the
        // form stays full screen.
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        );
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

        editTextPseudo = (EditText) findViewById(R.id.act_creer_compte_et_pseudo);
        editTextEmail = (EditText) findViewById(R.id.act_creer_compte_et_email);
        editTextMdp = (EditText) findViewById(R.id.act_creer_compte_et_mdp);
        editTextConfirmationMdp = (EditText) findViewById(R.id.act_creer_compte_et_mdp_confirm);
        editTextBetaKey = (EditText) findViewById(R.id.act_creer_compte_et_betakey);
        spinnerSexe = (Spinner) findViewById(R.id.act_creer_compte_sp_sexe);

        ivChargement = (ImageView) findViewById(R.id.act_creer_compte_chgt);
        // Kept hidden until a request starts; afficherIconeChargement shows it and
        // masquerProgressBarEtActiverBoutons hides it again.
        ivChargement.setVisibility(View.GONE);

        remplirSpinnerSexe();

        cbCreer = new CustomButton(
                this,
                R.id.act_creer_compte_bt_creer,
                "menu_compte_creer",
                listenerCreerCompte);

        btBack = new CustomButton(
                this,
                R.id.act_creercompte_iv_back,
                "menu_mesparties_back",
                false,
                backCL);
    }

    /**
     * Validation runs first and its toasts explain any rejection. The create button is disabled
     * only when a request is actually sent. It is turned back on only through
     * masquerProgressBarEtActiverBoutons, at the end of the chain or on error. When there is no
     * connection, only a toast is shown and the button stays enabled.
     */
    CustomButton.CustomButtonClickListener listenerCreerCompte =  new CustomButton.CustomButtonClickListener() {
        @Override
        public void onClick(View v, Boolean baseState) {
            if (verifierSaisieEtInformerUtilisateur()) {
                StickyApp.hideKeyboard(CreerCompte.this);
                if (StickyAppConnectivityManager.connectionAvailable(CreerCompte.this)) {
                    afficherIconeChargement();
                    cbCreer.setEnable(false);
                    creerUtilisateur();
                } else {
                    StickyApp.afficherMessageParToastOnUIThread(
                            CreerCompte.this,
                            getResources().getString(R.string.erreur_pas_de_connexion)
                    );
                }
            }
        }
    };

    protected CustomButton.CustomButtonClickListener backCL = (v, baseState) -> finish();

    void afficherIconeChargement() {
        // nextInt(2) returns 0 or 1, so each of the two loading animations is picked about half
        // the time.
        int nb = new Random().nextInt(2);
        if (nb == 0) {
            ivChargement.setBackgroundResource(R.drawable.menus_chgt_trefle_anim);
        } else {
            ivChargement.setBackgroundResource(R.drawable.menus_chgt_bdf_anim);
        }

        // The cast relies on both chosen drawables being frame animations. The background must be
        // set on the line above before it can be started here.
        AnimationDrawable fleche = (AnimationDrawable) ivChargement.getBackground();
        fleche.start();

        ivChargement.setVisibility(View.VISIBLE);
    }

    private void masquerProgressBarEtActiverBoutons() {
        ivChargement.setVisibility(View.GONE);
        // Gets the drawable that afficherIconeChargement set and started, and stops it so it does
        // not keep running while hidden.
        AnimationDrawable fleche = (AnimationDrawable) ivChargement.getBackground();
        fleche.stop();
        cbCreer.setEnable(true);
    }

    private void remplirSpinnerSexe() {
        // The order of the add calls sets the positions: feminine is 0 and masculine is 1.
        // creerUtilisateur maps item id 0 to Feminin, and an ArrayAdapter's item id is its
        // position.
        ArrayAdapter<String> arrayAdapterSpSexe = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        arrayAdapterSpSexe.add(getResources().getString(R.string.act_creer_compte_feminin));
        arrayAdapterSpSexe.add(getResources().getString(R.string.act_creer_compte_masculin));
        arrayAdapterSpSexe.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSexe.setAdapter(arrayAdapterSpSexe);
    }

    /**
     * The checks form an else-if chain, so only the first failing rule shows a toast. For example,
     * the pseudo "abc" has length 3 and fails the first test, and the email is not checked at all.
     * A valid pseudo needs at least 4 characters and no '#'.
     */
    private boolean verifierSaisieEtInformerUtilisateur() {
        boolean saisieCorrecte = true;

        // Vérification du pseudo
        if (editTextPseudo.getText().length() <= 3) {
            saisieCorrecte = false;
            Toast.makeText(
                    this,
                    getResources().getString(R.string.act_creer_compte_erreur_pseudo),
                    Toast.LENGTH_LONG
            ).show();
        } else if (editTextPseudo.getText().toString().contains("#")) {
            // Le pseudo ne peut pas contenir le #
            saisieCorrecte = false;
            Toast.makeText(this, getResources().getString(R.string.act_creer_compte_erreur_pseudo_diese), Toast.LENGTH_LONG).show();
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText()).matches()) {
            //Vérification de l'email
            saisieCorrecte = false;
            Toast.makeText(this, getResources().getString(R.string.act_creer_compte_erreur_email), Toast.LENGTH_LONG).show();
        } else {
            String mdp = editTextMdp.getText().toString();

            // Vérification de la confirmation du mot de passe
            if (!mdp.equals(editTextConfirmationMdp.getText().toString())) {
                saisieCorrecte = false;
                Toast.makeText(
                        this,
                        getResources().getString(R.string.act_creer_compte_erreur_mdp_non_confirme),
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                // Vérification de la validité du mot de passe saisi
                if (mdp.length() >= 8) {
                    // Le mot de passe doit contenir une majuscule, une minuscule, et un chiffre
                    if (!mdp.matches(".*[A-Z].*") || !mdp.matches(".*[a-z].*") || !mdp.matches(".*\\d.*")) {
                        saisieCorrecte = false;
                        Toast.makeText(this, getResources().getString(R.string.act_creer_compte_erreur_mdp), Toast.LENGTH_LONG).show();
                    }
                } else {
                    saisieCorrecte = false;
                    Toast.makeText(this, getResources().getString(R.string.act_creer_compte_erreur_mdp), Toast.LENGTH_LONG).show();
                }
            }
        }
        return saisieCorrecte;
    }

    private void creerUtilisateur() {
        ParseUser user = new ParseUser();
        String pseudo = editTextPseudo.getText().toString();
        // The escaped form is what is stored as the Parse username. The login screen applies the
        // same escaping, so the typed pseudo maps to the stored name.
        pseudo = UserInputValidator.escapeUserInput(pseudo);

        user.setUsername(pseudo);
        user.setPassword(editTextMdp.getText().toString());
        // The email is trimmed before it is sent to Parse.
        user.setEmail(editTextEmail.getText().toString().trim());
        UserUtil.PropertySexeValue sexe;
        // Item id 0 is the first entry added in remplirSpinnerSexe, which is the feminine label.
        if (spinnerSexe.getSelectedItemId() == 0) {
            sexe = UserUtil.PropertySexeValue.Feminin;
        } else {
            sexe = UserUtil.PropertySexeValue.Masculin;
        }
        user.put("Sexe", sexe.getValue());

        // Stored in the field so that consumeBetaKeyInBackground can reuse it after sign-up
        // completes.
        betaKey = editTextBetaKey.getText().toString();

        // On commence par faire un checkBetaKey pour ne pas avoir à défaire tout ce qui suit
        // s'il y a un problème avec la clé beta
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("versionCode", 1);
        params.put("betaKey", betaKey);

        // On a successful call, the map's "error" entry decides the next step. Only NO_ERROR goes
        // on to sign-up. Two known beta-key codes get their own messages, and any other code gets
        // a general beta-key message.
        ParseCloud.callFunctionInBackground("checkBetaKey", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap functionResults, ParseException e) {
                if (e == null) {
                    Integer codeErreur = (Integer) functionResults.get("error");
                    if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode()) {
                        signUpInBackground(user);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.BETA_KEY_ALREADY_USED.getErrorCode()) {
                        String message = getResources().getString(R.string.erreur_betakey_deja_utilisee);
                        manageError(message);
                    } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.BETA_KEY_WRONG_BETA_KEY.getErrorCode()) {
                        String message = getResources().getString(R.string.erreur_betakey_non_valide);
                        manageError(message);
                    } else {
                        String message = getResources().getString(R.string.erreur_betakey_autre);
                        manageError(message);
                    }
                } else {
                    // The cloud call itself failed. The exception text is inserted into the
                    // generic error format string.
                    String message = getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());
                    manageError(message);
                }
            }
        });
    }

    /**
     * Sign-up runs only after the key has passed the check. On success the key is consumed. Two
     * Back4App error codes get localized messages, and any other error shows the raw exception
     * message.
     */
    private void signUpInBackground(ParseUser user) {
        user.signUpInBackground(new SignUpCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    // A successful Parse sign-up makes the new user the current user.
                    // consumeBetaKeyInBackground relies on this to read its objectId.
                    consumeBetaKeyInBackground();
                } else {
                    if (e.getCode() == ParseUtils.Back4AppErrorCode.INVALID_EMAIL_ADDRESS.getErrorCode()) {
                        String message = getResources().getString(R.string.erreur_email_format);
                        manageError(message);
                    } else if (e.getCode() == ParseUtils.Back4AppErrorCode.ACCOUNT_ALREADY_EXISTS_FOR_THIS_EMAIL.getErrorCode()) {
                        String message = getResources().getString(R.string.erreur_email_compte_existe_deja);
                        manageError(message);
                    } else {
                        manageError(e.getMessage());
                    }
                }
            }
        });
    }

    private void consumeBetaKeyInBackground() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("versionCode", 1);
        params.put("betaKey", betaKey);
        // The key is tied to the newly created user's objectId.
        params.put("userObjId", ParseUser.getCurrentUser().getObjectId());

        // The callback does not read functionResults or e. Once this call completes, the screen
        // restores the UI, logs out and returns RESULT_OK whatever the consume outcome was.
        ParseCloud.callFunctionInBackground("consumeBetaKey", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap functionResults, ParseException e) {
                masquerProgressBarEtActiverBoutons();
                // Logs out the session opened by sign-up, so the caller gets a logged-out state
                // along with the flag to confirm the email.
                ParseUser.logOut();
                Intent result = new Intent();
                result.putExtra(EXTRA_CONFIRM_EMAIL, true);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * The shared failure path for every step of the create chain. It shows the message on the UI
     * thread, then hides the loader and re-enables the create button so the user can retry.
     */
    private void manageError(String errorMsg) {
        StickyApp.afficherMessageParToastOnUIThread(
                CreerCompte.this,
                errorMsg,
                Toast.LENGTH_LONG
        );
        masquerProgressBarEtActiverBoutons();
    }
}
