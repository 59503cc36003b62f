/*
 * Fills and shows a popup asking to confirm the purchase of a parchment. It shows the parchment's
 * name and price, the player's balance, how many copies they own, flavor text and rules. When
 * DetailsParchemin.enPromo() is true, it also shows a promo price and an animated promo badge.
 * "No" hides the popup; "Yes" runs the listener the caller passes in, and nothing in this class
 * hides the popup on that path. Hiding also stops the promo animation.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.cloud.achats.DetailsParchemin;

public class BoiteDialogueConfirmationAchatParchemin {
    ConstraintLayout clMenuPopup;
    ConstraintLayout clBackground;
    TextView tvConfirm;
    TextView tvPrix, tvPrixPromo;
    ImageView ivPromo;
    TextView tvSolde;
    TextView tvNbPossession;
    TextView tvFluff, tvDesc;
    ConstraintLayout clBtOui, clBtNon;

    /**
     * clConfirmerAchat is attached once here, so it applies to every later display of the popup.
     */
    public BoiteDialogueConfirmationAchatParchemin(final ConstraintLayout clMenuPopup, View.OnClickListener clConfirmerAchat) {
        this.clMenuPopup = clMenuPopup;
        clBackground = clMenuPopup.findViewById(R.id.bd_chgt_background);
        tvConfirm = clMenuPopup.findViewById(R.id.menupopup_achat_parch_tv_details_confirmation);
        tvPrix = clMenuPopup.findViewById(R.id.menupopup_achat_parch_tv_prix);
        tvPrixPromo = clMenuPopup.findViewById(R.id.menupopup_achat_parch_tv_prix_promo);
        ivPromo = clMenuPopup.findViewById(R.id.menupopup_achat_parch_iv_prix_promo);
        tvSolde = clMenuPopup.findViewById(R.id.menupopup_achat_parch_tv_solde);
        tvNbPossession = clMenuPopup.findViewById(R.id.menupopup_achat_parch_tv_nb_exemplaires);
        tvFluff = clMenuPopup.findViewById(R.id.menupopup_achat_parch_tv_fluff);
        tvDesc = clMenuPopup.findViewById(R.id.menupopup_achat_parch_tv_regles);
        clBtOui = clMenuPopup.findViewById(R.id.menupopup_achat_parch_cl_oui);
        clBtNon = clMenuPopup.findViewById(R.id.menupopup_achat_parch_cl_non);

        // Intercepte les clics pour qu'ils ne traversent pas la popup
        clBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });

        clBtNon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masquerBoiteDialogue();
            }
        });

        clBtOui.setOnClickListener(clConfirmerAchat);
    }

    public void afficherBoiteDialogue(DetailsParchemin detailsParchemin, int soldeJoueur, Context context) {
        clMenuPopup.setVisibility(View.VISIBLE);

        // The name is put into a format string and the result is parsed as HTML in compact mode,
        // so markup in the resource is rendered.
        tvConfirm.setText(Html.fromHtml(String.format(context.getString(R.string.act_echoppe_bd_achat_parchemin_corps_1), detailsParchemin.getNomParchemin()),Html.FROM_HTML_MODE_COMPACT));

        if(detailsParchemin.enPromo()) {
            // During a promo, the regular price goes through its own HTML format resource, while
            // the promo price uses the plain price format.
            tvPrix.setText(Html.fromHtml(String.format(context.getString(R.string.act_echoppe_bd_achat_parchemin_corps_prix_barre), detailsParchemin.getPrixParchemin()),Html.FROM_HTML_MODE_COMPACT));
            tvPrixPromo.setVisibility(View.VISIBLE);
            tvPrixPromo.setText(String.format(context.getString(R.string.act_echoppe_solde), detailsParchemin.getPrixParcheminPromo()));

            ivPromo.setVisibility(View.VISIBLE);
            // The background is reset and the animation restarted on each promo display.
            ivPromo.setBackgroundResource(R.drawable.acc_promo_anim);
            AnimationDrawable frameAnimationAccessoire = (AnimationDrawable) ivPromo.getBackground();
            frameAnimationAccessoire.start();
        } else {
            tvPrix.setText(String.format(context.getString(R.string.act_echoppe_solde), detailsParchemin.getPrixParchemin()));
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            tvPrixPromo.setVisibility(View.INVISIBLE);
            ivPromo.setVisibility(View.INVISIBLE);
        }

        // The balance reuses the same format resource as the prices.
        tvSolde.setText(String.format(context.getString(R.string.act_echoppe_solde),soldeJoueur));
        // String.valueOf turns the count into text; an int passed to setText would be read as a
        // resource id.
        tvNbPossession.setText(String.valueOf(detailsParchemin.getNbPossede()));

        tvFluff.setText(detailsParchemin.getFluffParchemin());
        tvDesc.setText(detailsParchemin.getDescriptionParchemin());

    }

    public void masquerBoiteDialogue() {
        clMenuPopup.setVisibility(View.GONE);
        // Displays without a promo leave any earlier badge animation as the background, and it is
        // stopped here as well. The null check skips the stop when the badge has no background.
        if (ivPromo.getBackground() != null) {
            AnimationDrawable frameAnimation = (AnimationDrawable) ivPromo.getBackground();
            frameAnimation.stop();
        }
    }
}
