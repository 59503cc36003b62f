/*
 * Listener for the maximum-players spinner that turns the choice into a player count in
 * infosCreationPartie and toggles a warning when the stored minimum is above it.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.view.View;
import android.widget.AdapterView;

class CreerPartieUtils$21 implements AdapterView.OnItemSelectedListener {

    final CreerPartieUtils creerPartieUtils;

    CreerPartieUtils$21(CreerPartieUtils creerPartieUtils) {
        this.creerPartieUtils = creerPartieUtils;
    }

    /**
     * The count uses the spinner's selected item id rather than the index argument: with
     * access$800 giving 4 and access$900 giving 2, item 3 yields 4 + 3 * 2 = 10.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // Nombre max de joueurs = minimum + index sélectionné * pas
        this.creerPartieUtils.infosCreationPartie.setNbJoueursMax((int) (CreerPartieUtils.access$800(this.creerPartieUtils) + this.creerPartieUtils.actCreerPartie.spPage2NbJoueursMax.getSelectedItemId() * CreerPartieUtils.access$900(this.creerPartieUtils)));
        // Equal minimum and maximum count as coherent; only a strictly larger minimum shows the
        // warning.
        if (this.creerPartieUtils.infosCreationPartie.getNbJoueursMin() > this.creerPartieUtils.infosCreationPartie.getNbJoueursMax()) {
            this.creerPartieUtils.actCreerPartie.tvPage2NbJoueursIncoherent.setVisibility(View.VISIBLE);
        } else {
            this.creerPartieUtils.actCreerPartie.tvPage2NbJoueursIncoherent.setVisibility(View.GONE);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        // With no selection the maximum falls back to 20, and the warning is left as it was.
        this.creerPartieUtils.infosCreationPartie.setNbJoueursMax(20);
    }
}
