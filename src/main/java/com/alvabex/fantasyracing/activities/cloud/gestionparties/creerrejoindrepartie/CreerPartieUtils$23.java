/*
 * Listener that turns the laps spinner index into a lap count offset by five, so index 0 stores 5
 * laps and index 3 stores 8.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.view.View;
import android.widget.AdapterView;

class CreerPartieUtils$23 implements AdapterView.OnItemSelectedListener {

    final CreerPartieUtils creerPartieUtils;

    CreerPartieUtils$23(CreerPartieUtils creerPartieUtils) {
        this.creerPartieUtils = creerPartieUtils;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        this.creerPartieUtils.infosCreationPartie.setNbTours(index + 5);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        // With no selection it stores 5, the same as index 0.
        this.creerPartieUtils.infosCreationPartie.setNbTours(5);
    }
}
