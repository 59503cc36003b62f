/*
 * Shows a game's ranking in a popup built into the layout: the game's name as title and a
 * RecyclerView fed by AdapterClassementUtilisateurPartie from a DetailsPartieEnLigne. The "see
 * score details" link looks up the matching locally stored game by its online id. If found, it
 * opens DetailsResultatsPartie with the local id; if not, it shows an error toast. The close
 * button only hides the popup.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.DetailsPartieEnLigne;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.resultatspartie.DetailsResultatsPartie;
import com.alvabex.fantasyracing.activities.cloud.social.AdapterClassementUtilisateurPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

public class BoiteDialogueClassementPartie {

    ConstraintLayout clMenuPopup;
    ConstraintLayout clClosePopup;
    ConstraintLayout clBackground;
    private final AppCompatActivity context;
    private final TextView tvTitre;
    private final TextView tvVoirDetailsScores;
    private final RecyclerView rvClassement;

    /**
     * Set by each afficherBoiteDialogue call and read by afficherClassementPartie, so the ranking
     * must be filled after this is assigned.
     */
    private DetailsPartieEnLigne detailsPartieEnLigne;

    public BoiteDialogueClassementPartie(AppCompatActivity context, final ConstraintLayout clMenuPopup) {
        this.context = context;

        this.clMenuPopup = clMenuPopup;
        clClosePopup = this.clMenuPopup.findViewById(R.id.menupopup_detailspartie_close);
        clBackground = clMenuPopup.findViewById(R.id.bd_clsst_partie_background);
        tvTitre = clMenuPopup.findViewById(R.id.bd_clsst_partie_titre);
        tvVoirDetailsScores = clMenuPopup.findViewById(R.id.menupopup_partie_details_resultats);
        rvClassement = clMenuPopup.findViewById(R.id.menupopup_clsstpartie_rv);

        // Closing only hides the popup; the stored game and adapter stay until the next show.
        clClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clMenuPopup.setVisibility(View.GONE);
            }
        });

        // Intercepte les clics pour qu'ils ne traversent pas la popup
        clBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });
    }

    /**
     * The link's listener is replaced on each call and captures this call's argument, so a click
     * always targets the game shown last.
     */
    public void afficherBoiteDialogue(DetailsPartieEnLigne detailsPartieEnLigne) {
        this.detailsPartieEnLigne = detailsPartieEnLigne;
        clMenuPopup.setVisibility(View.VISIBLE);

        tvVoirDetailsScores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent actDetails = new Intent(context, DetailsResultatsPartie.class);

                // Queries the local box for the first StickyPartie whose onlineId matches the
                // game's id; null means there is no local record.
                StickyPartie stckPartie = StickyPartie.getBox().query(StickyPartie_.onlineId.equal(detailsPartieEnLigne.getIdPartie())).build().findFirst();
                if(stckPartie != null) {
                    // The popup is hidden only on success, so after the error toast the user is
                    // still on the ranking.
                    clMenuPopup.setVisibility(View.GONE);
                    // The extra carries the local record id, not the online game id.
                    actDetails.putExtra(DetailsResultatsPartie.INTENT_ID_PARTIE, stckPartie.getId());
                    context.startActivity(actDetails);
                } else {
                    StickyApp.afficherMessageParToast(context, context.getString(R.string.act_details_res_partie_error));
                }
            }
        });

        afficherClassementPartie();
    }

    private void afficherClassementPartie() {
        tvTitre.setText(detailsPartieEnLigne.getNomPartie());

        // A new adapter and layout manager are created for each display, so the list shows only
        // the current game.
        AdapterClassementUtilisateurPartie adapterPartieEnEnLigne = new AdapterClassementUtilisateurPartie(detailsPartieEnLigne, context);
        rvClassement.setLayoutManager(new LinearLayoutManager(context));
        rvClassement.setAdapter(adapterPartieEnEnLigne);
    }
}
