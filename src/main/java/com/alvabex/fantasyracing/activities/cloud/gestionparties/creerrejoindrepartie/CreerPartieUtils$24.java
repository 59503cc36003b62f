/*
 * Listener that stores the item respawn frequency as the spinner index plus two: index 0 gives 2
 * and index 4 gives 6.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.view.View;
import android.widget.AdapterView;

class CreerPartieUtils$24 implements AdapterView.OnItemSelectedListener {

    final CreerPartieUtils creerPartieUtils;

    CreerPartieUtils$24(CreerPartieUtils creerPartieUtils) {
        this.creerPartieUtils = creerPartieUtils;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        this.creerPartieUtils.infosCreationPartie.setFreqRepopObjet(index + 2);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        // With no selection it stores 2, the same as index 0.
        this.creerPartieUtils.infosCreationPartie.setFreqRepopObjet(2);
    }
}
