/*
 * Shows and hides a small loading popup built into the layout, with an optional details line and a
 * frame animation picked at random from two drawables. Showing makes the popup visible and starts
 * the animation on the image's background; hiding makes it gone and stops that animation.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvabex.fantasyracing.R;

import java.util.Random;

public class BoiteDialogueChargementSmall {
    ConstraintLayout clMenuPopup;
    ConstraintLayout clBackground;
    ImageView ivChrgt;
    TextView tvDetails;

    public BoiteDialogueChargementSmall(final ConstraintLayout clMenuPopup) {
        this.clMenuPopup = clMenuPopup;
        clBackground = clMenuPopup.findViewById(R.id.bd_chgt_background);
        ivChrgt = clMenuPopup.findViewById(R.id.menupopup_chgt_anim);
        tvDetails = clMenuPopup.findViewById(R.id.menupopup_chgt_tv_details);

        // Intercepte les clics pour qu'ils ne traversent pas la popup
        clBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });

    }

    public void afficherBoiteDialogue() {
        clMenuPopup.setVisibility(View.VISIBLE);
        Random rd = new Random();
        // ent is 0 or 1, which gives an even chance between the two animations.
        int ent = rd.nextInt(2);
        if (ent == 0)
            ivChrgt.setBackgroundResource(R.drawable.menus_chgt_trefle_anim);
        else
            ivChrgt.setBackgroundResource(R.drawable.menus_chgt_bdf_anim);

        // The cast relies on both drawables being animation lists. start must come after
        // setBackgroundResource, because that call replaces the background object.
        AnimationDrawable frameAnimation = (AnimationDrawable) ivChrgt.getBackground();
        frameAnimation.start();
    }

    /**
     * Same as the version without arguments, but also sets the details text; the other version
     * leaves whatever text was set last.
     */
    public void afficherBoiteDialogue(String details) {
        clMenuPopup.setVisibility(View.VISIBLE);
        tvDetails.setText(details);
        Random rd = new Random();
        int ent = rd.nextInt(2);
        if (ent == 0)
            ivChrgt.setBackgroundResource(R.drawable.menus_chgt_trefle_anim);
        else
            ivChrgt.setBackgroundResource(R.drawable.menus_chgt_bdf_anim);

        AnimationDrawable frameAnimation = (AnimationDrawable) ivChrgt.getBackground();
        frameAnimation.start();
    }

    public void masquerBoiteDialogue() {
        clMenuPopup.setVisibility(View.GONE);
        Drawable animBackground = ivChrgt.getBackground();
        // Skips the stop when the image has no background, so hiding before any show does not call
        // stop on null.
        if (animBackground != null) {
            AnimationDrawable frameAnimation = (AnimationDrawable) ivChrgt.getBackground();
            frameAnimation.stop();
        }
    }
}
