/*
 * Looks up the game-creation form's widgets (a name field, three spinners for game type, board
 * type and custom board, two detail texts, a board image and a next button) once from a root
 * layout supplied by the caller, and keeps them in fields together with that layout.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartiev2;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvabex.fantasyracing.R;

public class CreerPartiePage1Manager {

    private EditText etNomPartie;
    private Spinner spTypePartie;
    private TextView tvDetailsTypePartie;
    private Spinner spTypePlateau;
    private TextView tvDetailsTypePlateau;
    private Spinner spPlateauPersonnalise;
    private ImageView ivPlateauPersonnalise;
    private ImageView ivSuivant;
    private ConstraintLayout rootLayout;



    /**
     * Each lookup searches only under the given layout, so every id must be in that layout's view
     * hierarchy; otherwise findViewById returns null for that field.
     */
    protected CreerPartiePage1Manager(ConstraintLayout predecoratedRootLayout) {
        this.rootLayout = predecoratedRootLayout;
        etNomPartie = predecoratedRootLayout.findViewById(R.id.act_creer_partie_et_nom_partie);
        spTypePartie = predecoratedRootLayout.findViewById(R.id.act_creer_partie_sp_type_partie);
        tvDetailsTypePartie = predecoratedRootLayout.findViewById(R.id.act_creer_partie_tv_type_partie_infos);
        spTypePlateau = predecoratedRootLayout.findViewById(R.id.act_creer_partie_sp_type_plateau);
        tvDetailsTypePlateau = predecoratedRootLayout.findViewById(R.id.act_creer_partie_tv_type_plateau_infos);
        spPlateauPersonnalise = predecoratedRootLayout.findViewById(R.id.act_creer_partie_sp_choix_plateau);
        ivPlateauPersonnalise = predecoratedRootLayout.findViewById(R.id.act_creer_partie_iv_plateau);
        ivSuivant = predecoratedRootLayout.findViewById(R.id.bd_creerpartie_infosgene_iv_suivant);
    }


}
