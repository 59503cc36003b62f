/*
 * Listener that stores the spinner position directly as idObj2, so the stored id is the item's
 * place in the spinner list.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.view.View;
import android.widget.AdapterView;

class CreerPartieUtils$26 implements AdapterView.OnItemSelectedListener {

    final CreerPartieUtils creerPartieUtils;

    CreerPartieUtils$26(CreerPartieUtils creerPartieUtils) {
        this.creerPartieUtils = creerPartieUtils;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        this.creerPartieUtils.infosCreationPartie.setIdObj2(index);
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        // With no selection it stores 0, as if the first item were chosen.
        this.creerPartieUtils.infosCreationPartie.setIdObj2(0);
    }
}
