/*
 * Runs the scroll shop screen. On start it picks a random speech-bubble line, which a TextWriter
 * types out, and a random curtain image. It then asks the Parse Cloud Code function
 * "recupererDetailsParchemins" for the scroll list and the player's gold, which fill
 * listeCouplesIdsParcheminDetails and soldeJoueur. demarrerAchatParchemin is the public entry for
 * a purchase: it stores the chosen item in detailsParcheminEnAchat and opens either a confirmation
 * box or an explanation box. Confirming runs acheterParchemin, which calls "acheterParchemin" in
 * Cloud Code and updates the matching list entry, the balance and the local InfosJoueur copy from
 * the reply. The TextWriter reports back through onTextProgress and onTextWriterEnds, which scroll
 * the bubble and later hide it.
 */
package com.alvabex.fantasyracing.activities.cloud.achats;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueChargementSmall;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueConfirmationAchatParchemin;
import com.alvabex.fantasyracing.activities.utils.BoiteDialogueGenerique;
import com.alvabex.fantasyracing.cloudcode.localdata.InfosJoueur;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWriterListener because every TextWriter created here gets this activity as its
 * listener, so typing progress and completion come back to this class.
 */
public class Echoppe extends AppCompatActivity implements TextWriterListener
{
    /**
     * tvSolde shows the formatted balance; tvDialog and clDialog are the speech bubble's text and
     * its container, and every method here shows or hides them together.
     */
    private TextView tvSolde, tvDialog;
    private ConstraintLayout clDialog;

    /**
     * Each dialog helper wraps a ConstraintLayout popup that is part of this activity's layout,
     * found by id in onCreate.
     */
    private BoiteDialogueChargementSmall boiteDialogueChargementSmall;
    private BoiteDialogueGenerique boiteDialogueGenerique;
    private BoiteDialogueConfirmationAchatParchemin boiteDialogueConfirmationAchatParchemin;

    private RecyclerView rvListeParchemins;
    /**
     * Holds (scroll id, details) pairs in InfosParchemins enum order, rebuilt by
     * recupererInfosParchemins. The same list object goes to the adapter's constructor and to
     * remplacerListeParchemins, and acheterParchemin changes its entries in place.
     */
    private List<Pair<Integer, DetailsParchemin>> listeCouplesIdsParcheminDetails;
    private AdapterParchemin adapterParchemin;
    private ImageView ivTenture, ivVendeur, ivChgt;
    /**
     * The current writer. Each new line of dialogue replaces it, and onTextWriterEnds compares ids
     * against it to ignore writers that were replaced. It is first created in onStart, and onStop
     * and masquerDialogueJim call stopWriting on it, so they rely on onStart having run.
     */
    private TextWriter textWriter;

    /**
     * onTextProgress scrolls this view to the bottom as the bubble text grows.
     */
    ScrollView svDialog;

    // Détails du parchemin en cours d'achat
    private DetailsParchemin detailsParcheminEnAchat;

    /**
     * Gold as last reported by the server, taken from "POs" after a details fetch and from
     * "nvSolde" after a purchase. It stays 0 until the first fetch succeeds, and
     * demarrerAchatParchemin compares prices against it.
     */
    private int soldeJoueur;

    /**
     * Checks connectivity before hiding the confirmation box. Without a connection the box stays
     * open and only a toast is shown, so the player can retry.
     */
    final View.OnClickListener clickListenerConfirmerAchat = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(StickyAppConnectivityManager.connectionAvailable(Echoppe.this))
            {
                boiteDialogueConfirmationAchatParchemin.masquerBoiteDialogue();

                acheterParchemin();

            } else {
                StickyApp.afficherMessageParToastOnUIThread(Echoppe.this,
                        getResources().getString(R.string.erreur_pas_de_connexion));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_echoppe);

        tvSolde = (TextView) findViewById(R.id.act_echoppe_tv_solde);

        tvDialog = (TextView) findViewById(R.id.act_echoppe_tv_bulle_bd);
        clDialog = (ConstraintLayout) findViewById(R.id.act_echoppe_cl_bulle_bd);

        ivTenture = (ImageView) findViewById(R.id.act_echoppe_tenture);
        ivChgt = (ImageView) findViewById(R.id.act_echoppe_iv_chgt);
        // Kept hidden until afficherChargementInfosParchemins shows it in place of the list.
        ivChgt.setVisibility(View.GONE);
        ivVendeur = (ImageView) findViewById(R.id.act_echoppe_vendeur);
        // The purchase callback casts this background to AnimationDrawable to replay it, so the
        // cast relies on this resource being a frame animation.
        ivVendeur.setBackgroundResource(R.drawable.echoppe_vendeur_anim);

        boiteDialogueChargementSmall = new BoiteDialogueChargementSmall((ConstraintLayout) findViewById(R.id.act_echoppe_popup_chargement));
        boiteDialogueGenerique = new BoiteDialogueGenerique(this,
                (ConstraintLayout) findViewById(R.id.act_echoppe_popup_generique));
        boiteDialogueConfirmationAchatParchemin = new BoiteDialogueConfirmationAchatParchemin((ConstraintLayout) findViewById(R.id.act_echoppe_popup_achat),
                clickListenerConfirmerAchat);

        rvListeParchemins = findViewById(R.id.act_echoppe_rv);
        listeCouplesIdsParcheminDetails = new ArrayList<Pair<Integer, DetailsParchemin>>();
        // The adapter receives the list object that recupererInfosParchemins later clears and
        // refills.
        adapterParchemin = new AdapterParchemin(this, listeCouplesIdsParcheminDetails, this);
        rvListeParchemins.setLayoutManager(new LinearLayoutManager(this));
        rvListeParchemins.setAdapter(adapterParchemin);

        // The refresh button re-runs the full fetch, which shows the loading animation and
        // replaces the list and the balance.
        CustomButton customButton = new CustomButton(this, R.id.act_echoppe_vendeur_bt_refresh, "echoppe_vendeur_bouton_chapeau",
                new CustomButton.CustomButtonClickListener() {
                    @Override
                    public void onClick(View v, Boolean baseState) {
                        recupererInfosParchemins();
                    }
                });

        CustomButton customButtonBack = new CustomButton(this, R.id.act_echoppe_back_bt, "menu_bt_precedent_light",
                new CustomButton.CustomButtonClickListener() {
                    @Override
                    public void onClick(View v, Boolean baseState) {
                        finish();
                    }
                });

        // Tapping the bubble dismisses it at once and stops the typing.
        clDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masquerDialogueJim();
            }
        });

        // Tapping the vendor interrupts any current line and starts a new random one.
        ivVendeur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                afficherDialogueClicSurJim();
            }
        });

        svDialog = (ScrollView) findViewById(R.id.act_echoppe_sv_bulle_bd);


        // Hides the status and navigation bars; BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE lets a swipe
        // bring them back for a short time.
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // dialNb falls in 1..100, which gives a weighted choice: 1-60 gives desc_1 (60%), 61-80
        // gives desc_2 (20%), 81-95 gives desc_3 (15%) and 96-100 gives desc_4 (5%). For example,
        // 83 selects desc_3.
        int dialNb = new Random().nextInt(100) + 1;
        String dialogToDisplay;

        if(dialNb <= 60){
            dialogToDisplay = getString(R.string.act_echoppe_desc_1);
        } else if (dialNb <= 80) {
            dialogToDisplay = getString(R.string.act_echoppe_desc_2);
        } else if (dialNb <= 95) {
            dialogToDisplay = getString(R.string.act_echoppe_desc_3);
        } else {
            dialogToDisplay = getString(R.string.act_echoppe_desc_4);
        }

        dialogToDisplay += "\n";

        // A new writer is built on each onStart because onStop stopped the previous one; the old
        // reference is simply overwritten.
        textWriter = new TextWriter(tvDialog, dialogToDisplay, this, this);
        textWriter.start();

        tvDialog.setVisibility(View.VISIBLE);
        clDialog.setVisibility(View.VISIBLE);

        majIvTenture();

        // Because this runs on every onStart, returning to the activity always refetches the list
        // and the balance.
        recupererInfosParchemins();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Stops typing while the activity is hidden; onStart creates a fresh writer when it comes
        // back.
        textWriter.stopWriting();
    }

    /**
     * Shared by the bubble tap, demarrerAchatParchemin and onTextWriterEnds: it halts the current
     * writer and hides both bubble views.
     */
    private void masquerDialogueJim()
    {
        textWriter.stopWriting(true);
        tvDialog.setVisibility(View.GONE);
        clDialog.setVisibility(View.GONE);
    }

    /**
     * Called from onStart, so the curtain image is drawn again each time the activity becomes
     * visible.
     */
    private void majIvTenture()
    {
        int tentureId = new Random().nextInt(13) + 1;

        switch(tentureId){
            case 1:ivTenture.setImageResource(R.drawable.echoppe_tenture_1); break;
            case 2:ivTenture.setImageResource(R.drawable.echoppe_tenture_2); break;
            case 3:ivTenture.setImageResource(R.drawable.echoppe_tenture_3); break;
            case 4:ivTenture.setImageResource(R.drawable.echoppe_tenture_4); break;
            case 5:ivTenture.setImageResource(R.drawable.echoppe_tenture_5); break;
            case 6:ivTenture.setImageResource(R.drawable.echoppe_tenture_6); break;
            case 7:ivTenture.setImageResource(R.drawable.echoppe_tenture_7); break;
            case 8:ivTenture.setImageResource(R.drawable.echoppe_tenture_8); break;
            case 9:ivTenture.setImageResource(R.drawable.echoppe_tenture_9); break;
            case 10:ivTenture.setImageResource(R.drawable.echoppe_tenture_10); break;
            case 11:ivTenture.setImageResource(R.drawable.echoppe_tenture_11); break;
            case 12:ivTenture.setImageResource(R.drawable.echoppe_tenture_12); break;
        }
    }

    private void afficherDialogueClicSurJim()
    {
        // The previous writer is stopped before it is replaced, so two writers never type into
        // tvDialog at the same time.
        textWriter.stopWriting(true);

        // Same 60/20/15/5 weighting as onStart. Note that the 81-95 band uses clic_sur_jim_4 and
        // the 96-100 band uses clic_sur_jim_3.
        int dialNb = new Random().nextInt(100) + 1;
        String dialogToDisplay;

        if(dialNb <= 60){
            dialogToDisplay = getString(R.string.act_echoppe_clic_sur_jim_1);
        } else if (dialNb <= 80) {
            dialogToDisplay = getString(R.string.act_echoppe_clic_sur_jim_2);
        } else if (dialNb <= 95) {
            dialogToDisplay = getString(R.string.act_echoppe_clic_sur_jim_4);
        } else {
            dialogToDisplay = getString(R.string.act_echoppe_clic_sur_jim_3);
        }

        dialogToDisplay += "\n";

        textWriter = new TextWriter(tvDialog, dialogToDisplay, this, this);
        textWriter.start();

        tvDialog.setVisibility(View.VISIBLE);
        clDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the reaction from the gold spent: below 10 gives m10, 10-19 gives m20, 20-30 gives
     * m30, 31-50 gives m50 and above 50 gives 50p. For example, 30 gives m30 and 31 gives m50.
     */
    private void afficherDialogueJimApresAchat(int poDepensees)
    {
        textWriter.stopWriting(true);

        String dialogToDisplay;

        if(poDepensees < 10){
            dialogToDisplay = getString(R.string.act_echoppe_jim_achat_m10);
        } else if (poDepensees < 20) {
            dialogToDisplay = getString(R.string.act_echoppe_jim_achat_m20);
        } else if (poDepensees <= 30) {
            dialogToDisplay = getString(R.string.act_echoppe_jim_achat_m30);
        } else if (poDepensees <= 50) {
            dialogToDisplay = getString(R.string.act_echoppe_jim_achat_m50);
        } else {
            dialogToDisplay = getString(R.string.act_echoppe_jim_achat_50p);
        }

        dialogToDisplay += "\n";

        textWriter = new TextWriter(tvDialog, dialogToDisplay, this, this);
        textWriter.start();

        tvDialog.setVisibility(View.VISIBLE);
        clDialog.setVisibility(View.VISIBLE);
    }

    private void majTextViewSolde()
    {
        // Formats soldeJoueur into the act_echoppe_solde template.
        tvSolde.setText(String.format(getResources().getString(R.string.act_echoppe_solde), soldeJoueur));
    }

    /**
     * Stores the details first because acheterParchemin and its asynchronous callback read
     * detailsParcheminEnAchat to find the item and the price paid.
     */
    public void demarrerAchatParchemin(DetailsParchemin detailsParchemin)
    {
        detailsParcheminEnAchat = detailsParchemin;

        masquerDialogueJim();

        // The static scroll info is looked up by id here only to get the localized name for the
        // not-enough-gold message.
        InfosParchemins infosParchemins = InfosParchemins.getFromId(detailsParcheminEnAchat.getIdParchemin());

        String nomParchemin = getResources().getString(infosParchemins.getResIdNom());
        String articleParchemin = getResources().getString(R.string.ok);
        int prix = detailsParchemin.getPrixPayeParchemin();
        int stocks = detailsParchemin.getNbDispo();


        // Si le joueur possède suffisamment d'or
        if(prix <= soldeJoueur && detailsParchemin.getNbDispo() != 0)
            boiteDialogueConfirmationAchatParchemin.afficherBoiteDialogue(detailsParchemin, soldeJoueur, this);
        else {
            // Confirmation needs both price <= balance and stock != 0; otherwise no stock takes
            // precedence over lack of gold. For example, price 40, balance 25 and stock 0 give the
            // out-of-stock box, while stock 3 gives the not-enough-gold box.
            if(stocks == 0)
            {
                boiteDialogueGenerique.afficherBoiteDialogue(getResources().getString(R.string.act_echoppe_bd_achat_parchemin_pas_de_stock_titre),
                        getResources().getString(R.string.act_echoppe_bd_achat_parchemin_pas_de_stock_corps),
                        null);
            } else {
                String corpsBD = getResources().getString(R.string.act_echoppe_bd_achat_parchemin_pas_assez_dor_corps);

                // The template is filled with the lower-cased name, the price and the balance,
                // e.g. 40 and 25.
                corpsBD = String.format(corpsBD, nomParchemin.toLowerCase(), prix, soldeJoueur);

                boiteDialogueGenerique.afficherBoiteDialogue(getResources().getString(R.string.act_echoppe_bd_achat_parchemin_pas_assez_dor_titre),
                        corpsBD, null);
            }
        }
    }

    /**
     * Cette fonction effectue un appel au CC afin d'acheter le parchemin qui a été sélectionné.
     */
    private void acheterParchemin()
    {
        // On fait apparaître la boite de dialogue "Chargement..."
        boiteDialogueChargementSmall.afficherBoiteDialogue();

        HashMap<String, Object> params = new HashMap<String, Object>();

        // The request carries the user id under both "acheterParchemin" and "idJoueur", the app
        // version code and the scroll id.
        params.put("acheterParchemin", ParseUser.getCurrentUser().getObjectId());
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());

        if(ParseUser.getCurrentUser() != null)
        {
            params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
        }

        params.put("idParchemin", detailsParcheminEnAchat.getIdParchemin());

        ParseCloud.callFunctionInBackground("acheterParchemin", params, new FunctionCallback<HashMap>()
        {
            @Override
            public void done(final HashMap functionResults, ParseException e)
            {
                // Pas d'erreur SDK
                if (e == null)
                {
                    // The reply map holds an integer "error" code, compared with
                    // FantasyRacingErrorCode values, and a "result" map that is read only on
                    // NO_ERROR.
                    Integer codeErreur = (Integer) functionResults.get("error");
                    HashMap result = (HashMap) functionResults.get("result");

                    // Aucune erreur côté Cloud Code
                    if(codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode())
                    {
                        if(result != null)
                        {
                            // The server returns the new owned count, the remaining stock and the
                            // new balance; these overwrite the local values rather than being
                            // computed here.
                            Number nbPossede = (Number) result.get("nbParchemins");
                            Number nbDispos = (Number) result.get("nbDispos");
                            Number nvSolde = (Number) result.get("nvSolde");

                            soldeJoueur = nvSolde.intValue();
                            majTextViewSolde();

                            // Linear search for the bought id. indexDetails counts the entries
                            // before the match so that only that row is refreshed; for ids [3, 5,
                            // 8] with 5 bought, it ends at 1.
                            int indexDetails = 0;
                            for(Pair<Integer, DetailsParchemin> detailsParchemin : listeCouplesIdsParcheminDetails)
                            {
                                if(detailsParchemin.first == detailsParcheminEnAchat.getIdParchemin())
                                {
                                    // Changes the shared DetailsParchemin object in place, so the
                                    // adapter sees the new counts when notified.
                                    detailsParchemin.second.setNbDispo(nbDispos.intValue());
                                    detailsParchemin.second.setNbPossede(nbPossede.intValue());
                                    break;
                                }

                                indexDetails++;
                            }

                            adapterParchemin.notifyItemChanged(indexDetails);

                            // On met à jour les infos du joueur en local (soldes et parchemins)
                            InfosJoueur.majSoldeJoueur(ParseUser.getCurrentUser().getObjectId(), nvSolde.intValue());

                            // Tentative de MaJ d'une JSONObject de parchemins possédés
                            JSONObject jsonDetailsParchemins = InfosJoueur.getJSONParcheminsPossedes(ParseUser.getCurrentUser().getObjectId());

                            // The locally stored owned-scrolls JSON is changed only if one exists.
                            // The key is the scroll id as a string and the value is the server's
                            // new count. If put fails, the failure goes to Crashlytics and the
                            // unchanged object is still saved below.
                            if(jsonDetailsParchemins != null) {
                                try {
                                    jsonDetailsParchemins.put(String.valueOf(detailsParcheminEnAchat.getIdParchemin()), nbPossede.intValue());
                                } catch (JSONException jsonException) {
                                    FirebaseCrashlytics.getInstance().recordException
                                            (new Exception("Echoppe::acheterParchemin() échec de maj des InfosJoueur, tentative de put "
                                                    + detailsParcheminEnAchat + ", " + nbPossede.intValue()));
                                }

                                // Mise à jour du JSONObject complet en local
                                InfosJoueur.majParcheminsPossede(ParseUser.getCurrentUser().getObjectId(),
                                        jsonDetailsParchemins.toString());
                            }

                            // Mise en place & affichage du corps de la boite de dialogue d'alerte
                            String corpsBD = getResources().getString(R.string.act_echoppe_bd_parchemin_achete_corps);
                            // The success body template gets the owned count and the new balance.
                            corpsBD = String.format(corpsBD, nbPossede.intValue(), nvSolde.intValue());

                            boiteDialogueGenerique.afficherBoiteDialogue(getResources()
                                    .getString(R.string.act_echoppe_bd_parchemin_achete_titre), corpsBD, null);

                            // Dialogue de jim en coup de com après achat.
                            ((AnimationDrawable)ivVendeur.getBackground()).stop();
                            ((AnimationDrawable)ivVendeur.getBackground()).selectDrawable(0);
                            ((AnimationDrawable)ivVendeur.getBackground()).start();

                            // The vendor animation is replayed from frame 0 first; stop comes
                            // before start because start does nothing on an AnimationDrawable that
                            // is already running. The price paid then picks the reaction line,
                            // e.g. 25 gold gives the m30 text.
                            afficherDialogueJimApresAchat(detailsParcheminEnAchat.getPrixPayeParchemin());
                        }
                        // une erreur s'est produite
                        else
                        {
                            // A NO_ERROR reply with no result map is treated as an unknown error.
                            String message = getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(Echoppe.this, message, Toast.LENGTH_LONG);
                        }
                    }
                    else if(codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS.getErrorCode())
                    {
                        // Each known error code maps to its own long toast; any other code shows
                        // nothing, but the loading box below still closes.
                        String message = getResources().getString(R.string.parse_erreur_joueur_n_existe_pas);
                        StickyApp.afficherMessageParToastOnUIThread(Echoppe.this, message, Toast.LENGTH_LONG);
                    }
                    else if(codeErreur == ParseUtils.FantasyRacingErrorCode.PARCHEMIN_ERREUR_PARCHEMIN_NEXISTE_PAS.getErrorCode())
                    {
                        String message = getResources().getString(R.string.parse_erreur_parchemin_nexistepas);
                        StickyApp.afficherMessageParToastOnUIThread(Echoppe.this, message, Toast.LENGTH_LONG);
                    }
                    else if(codeErreur == ParseUtils.FantasyRacingErrorCode.PARCHEMIN_ERREUR_PARCHEMIN_NON_DISPO.getErrorCode())
                    {
                        String message = getResources().getString(R.string.parse_erreur_parchemin_plusdispo);
                        StickyApp.afficherMessageParToastOnUIThread(Echoppe.this, message, Toast.LENGTH_LONG);
                    }
                    else if(codeErreur == ParseUtils.FantasyRacingErrorCode.JOUEUR_ERREUR_PAS_ASSEZ_DOR.getErrorCode())
                    {
                        String message = getResources().getString(R.string.parse_erreur_parchemin_pas_assez_dor);
                        StickyApp.afficherMessageParToastOnUIThread(Echoppe.this, message, Toast.LENGTH_LONG);
                    }
                }
                // erreur SDK
                else
                {
                    // On an SDK failure, the exception message is formatted into the generic
                    // "erreur" template.
                    String message = getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());

                    StickyApp.afficherMessageParToastOnUIThread(Echoppe.this, message, Toast.LENGTH_LONG);
                }

                // Runs after every branch, so the loading box closes on success, on a server error
                // code and on an SDK error.
                boiteDialogueChargementSmall.masquerBoiteDialogue();
            }
        });
    }

    /**
     * Replaces the list with one of two loading animations, chosen with nextInt(2): 0 gives the
     * trefle animation and 1 gives the bdf animation. The background is set before start because
     * the cast reads it.
     */
    private void afficherChargementInfosParchemins()
    {
        ivChgt.setVisibility(View.VISIBLE);
        rvListeParchemins.setVisibility(View.GONE);

        int rdm = new Random().nextInt(2);
        if (rdm == 0)
            ivChgt.setBackgroundResource(R.drawable.menus_chgt_trefle_anim);
        else
            ivChgt.setBackgroundResource(R.drawable.menus_chgt_bdf_anim);

        ((AnimationDrawable)ivChgt.getBackground()).start();
    }

    /**
     * Casts the background that afficherChargementInfosParchemins set. It is only called from the
     * callback of recupererInfosParchemins, which always calls the show method first.
     */
    private void masquerChargementInfosParchemins()
    {
        ivChgt.setVisibility(View.GONE);
        rvListeParchemins.setVisibility(View.VISIBLE);

        ((AnimationDrawable)ivChgt.getBackground()).stop();
    }

    /**
     * Cette fonction va récupérer tous les détails des parchemins.
     */
    private void recupererInfosParchemins()
    {
        // The loading animation is shown before the request; the callback hides it at the end of
        // every branch.
        afficherChargementInfosParchemins();

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The same parameter layout as the purchase call: the user id twice, plus the version
        // code.
        params.put("recupererDetailsParchemins", ParseUser.getCurrentUser().getObjectId());
        params.put("versionCode", ((StickyApp) getApplication()).getVersionCode());

        if(ParseUser.getCurrentUser() != null)
        {
            params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
        }

        ParseCloud.callFunctionInBackground("recupererDetailsParchemins", params, new FunctionCallback<HashMap>()
        {
            @Override
            public void done(final HashMap functionResults, ParseException e)
            {
                // Pas d'erreur SDK
                if (e == null)
                {
                    Integer codeErreur = (Integer) functionResults.get("error");
                    HashMap result = (HashMap) functionResults.get("result");

                    // Aucune erreur côté Cloud Code
                    if(codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode())
                    {
                        if(result != null)
                        {
                            // The list is cleared only on success with a result, so after a
                            // failure the previous list is shown again when loading ends.
                            listeCouplesIdsParcheminDetails.clear();

                            // Iterates over the local enum rather than the server keys. Only
                            // scrolls that are both in InfosParchemins and present in result,
                            // keyed by their id as a string, are listed, in enum order. The same
                            // map also carries "POs" and "parchemins".
                            for(InfosParchemins infosParchemins : InfosParchemins.values())
                            {
                                if(result.containsKey(String.valueOf(infosParchemins.getId())))
                                {
                                    HashMap details = (HashMap) result.get(String.valueOf(infosParchemins.getId()));

                                    Number prix = (Number) details.get("prix");
                                    Number nbDispos = (Number) details.get("nbDispos");
                                    Number nbPossede = (Number) details.get("nbPossede");
                                    // The promotion fields default to 0. Only the presence of
                                    // "reductionPct" causes "prixPromo" and "fin" to be read; a
                                    // scroll with prix 40 and no reductionPct gets promo price 0,
                                    // reduction 0 and end 0.
                                    Number reductionPct = 0;
                                    Number prixPomo = 0;
                                    Number timestampFinPromo = 0;

                                    // Si une promotion existe
                                    if(details.containsKey("reductionPct"))
                                    {
                                        reductionPct = (Number) details.get("reductionPct");
                                        prixPomo = (Number) details.get("prixPromo");
                                        timestampFinPromo = (Number) details.get("fin");

                                        String nomFr = (String) details.get("nom_fr");
                                        String nomEn = (String) details.get("nom_en");
                                    }


                                    // Name, fluff, description and image come from local resources
                                    // keyed by the enum; prices and counts come from the server,
                                    // with the promotion end kept as a long.
                                    DetailsParchemin detailsParchemin = new DetailsParchemin(
                                            infosParchemins.getId(),
                                            getResources().getString(infosParchemins.getResIdNom()),
                                            getResources().getString(infosParchemins.getResIdFluff()),
                                            getResources().getString(infosParchemins.getResIdDesc()),
                                            prix.intValue(),
                                            prixPomo.intValue(),
                                            reductionPct.intValue(),
                                            timestampFinPromo.longValue(),
                                            nbDispos.intValue(),
                                            nbPossede.intValue(),
                                            infosParchemins.getResIdImage()
                                    );

                                    listeCouplesIdsParcheminDetails.add(new Pair(infosParchemins.getId(),
                                            detailsParchemin));
                                }
                            }

                            // The balance comes from the "POs" entry of the same result map.
                            soldeJoueur = ((Number) result.get("POs")).intValue();

                            // Mise à jour du JSONObject complet
                            String jsonDetailsParchemins = (String) result.get("parchemins");

                            // On met à jour les infos du joueur en local (soldes et parchemins)
                            InfosJoueur.majSoldeJoueur(ParseUser.getCurrentUser().getObjectId(), soldeJoueur);
                            // The server's owned-scrolls JSON string replaces the local copy as a
                            // whole, whereas the purchase path changes a single key.
                            InfosJoueur.majParcheminsPossede(ParseUser.getCurrentUser().getObjectId(),
                                    jsonDetailsParchemins);

                            majTextViewSolde();
                            // Pushes the rebuilt list to the adapter after the balance text is
                            // updated.
                            majAdapter();
                        }
                        // une erreur s'est produite
                        else
                        {
                            String message = getResources().getString(R.string.parse_erreur_indeterminee);
                            StickyApp.afficherMessageParToastOnUIThread(Echoppe.this, message, Toast.LENGTH_LONG);
                        }
                    }
                    else if(codeErreur == ParseUtils.FantasyRacingErrorCode.PARCHEMIN_ERREUR_AUCUN_DISPO.getErrorCode())
                    {
                        // PARCHEMIN_ERREUR_AUCUN_DISPO reuses the does-not-exist message with the
                        // default-length toast overload.
                        String message = getResources().getString(R.string.parse_erreur_parchemin_nexistepas);
                        StickyApp.afficherMessageParToastOnUIThread(Echoppe.this, message);
                    }
                }
                // erreur SDK
                else
                {
                    String message = getResources().getString(R.string.erreur);
                    message = String.format(message, e.getMessage());

                    StickyApp.afficherMessageParToastOnUIThread(Echoppe.this, message, Toast.LENGTH_LONG);
                }

                // Runs after every branch, showing the list again and stopping the loading
                // animation.
                masquerChargementInfosParchemins();
            }
        });
    }

    private void majAdapter()
    {
        // Passes the same list object that the adapter was constructed with.
        adapterParchemin.remplacerListeParchemins(listeCouplesIdsParcheminDetails);
    }

    @Override
    public void onTextWriterEnds(long textWriterId)
    {
        // Attente de 5 secondes avant de masquer le tout
        try {
            // Waits five seconds on the thread that delivered this call before checking whether to
            // hide the bubble.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // An interruption during the wait is rethrown unchecked.
            throw new RuntimeException(e);
        }

        // The id check stops an old writer from hiding a newer line. For example, if writer A ends
        // and the vendor is tapped 3 seconds later, creating B, A's id no longer matches after the
        // sleep and nothing is hidden.
        if(textWriterId == textWriter.getId())
        {
            // Hiding touches views, so it is posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    masquerDialogueJim();
                }
            });
        }
    }

    @Override
    public void onTextProgress(long textWriterId)
    {
        // Posting to svDialog runs the scroll on the UI thread after the newly added text is
        // queued, and FOCUS_DOWN keeps the latest typed characters in view.
        svDialog.post(new Runnable() {
            @Override
            public void run() {
                svDialog.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
}
