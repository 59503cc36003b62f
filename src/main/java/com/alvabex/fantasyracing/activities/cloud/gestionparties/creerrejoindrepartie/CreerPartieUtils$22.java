/*
 * Listener that stores the chosen maximum play-time duration by reading the selected index from
 * the list returned by access$1000.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.view.View;
import android.widget.AdapterView;

class CreerPartieUtils$22 implements AdapterView.OnItemSelectedListener {

    final CreerPartieUtils creerPartieUtils;

    CreerPartieUtils$22(CreerPartieUtils creerPartieUtils) {
        this.creerPartieUtils = creerPartieUtils;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // The index must fall within that list, and the stored Integer is unboxed.
        this.creerPartieUtils.infosCreationPartie.setDureeMaxTempsDeJeu((Integer) CreerPartieUtils.access$1000(this.creerPartieUtils).get(index));
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        // With no selection the duration is set to Integer.MAX_VALUE.
        this.creerPartieUtils.infosCreationPartie.setDureeMaxTempsDeJeu(Integer.MAX_VALUE);
    }
}
