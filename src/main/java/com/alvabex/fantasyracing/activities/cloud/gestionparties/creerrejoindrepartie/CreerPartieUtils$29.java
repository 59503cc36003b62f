/*
 * Listener for one slot's profile spinner that maps its position to a special-rule id, stores it
 * in the slot's entry of the selected-roles list and logs the creation state.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.view.View;
import android.widget.AdapterView;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;

class CreerPartieUtils$29 implements AdapterView.OnItemSelectedListener {

    final int finalI;
    final CreerPartieUtils creerPartieUtils;

    CreerPartieUtils$29(CreerPartieUtils creerPartieUtils, int i) {
        this.creerPartieUtils = creerPartieUtils;
        this.finalI = i;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int idRegle;
        // Position 0 gives ProfilSprinteur, 1 gives ProfilMixte, and every other position,
        // including any past 2, gives ProfilCogneur.
        if (position == 0) {
            idRegle = ReglesSpeciales.ProfilSprinteur.getId();
        } else if (position == 1) {
            idRegle = ReglesSpeciales.ProfilMixte.getId();
        } else {
            idRegle = ReglesSpeciales.ProfilCogneur.getId();
        }
        ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsRolesSelectionnes().get(this.finalI)).setIntValue(idRegle);
        StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);
    }

    /**
     * With no selection the slot falls back to ProfilSprinteur, the same as position 0.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
        ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsRolesSelectionnes().get(this.finalI)).setIntValue(ReglesSpeciales.ProfilSprinteur.getId());
        StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);
    }
}
