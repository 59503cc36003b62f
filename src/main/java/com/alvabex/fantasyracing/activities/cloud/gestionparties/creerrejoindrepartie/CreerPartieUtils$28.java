/*
 * Listener for one player slot's character spinner. It resolves the selected item's text to a
 * character id through access$1600, stores it in the slot's entry, and logs the state. The three
 * special-rule widgets are shown only when the id is 2. For any other character they are hidden
 * and the slot's rule is cleared to -1. After every selection the slot's scroll spinner is set
 * back to its first position.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.view.View;
import android.widget.AdapterView;

import com.alvabex.fantasyracing.StickyApp;

class CreerPartieUtils$28 implements AdapterView.OnItemSelectedListener {

    /**
     * Slot index shared by the per-slot lists in infosCreationPartie and the activity's widget
     * lists.
     */
    final int finalI;
    final CreerPartieUtils creerPartieUtils;

    CreerPartieUtils$28(CreerPartieUtils creerPartieUtils, int i) {
        this.creerPartieUtils = creerPartieUtils;
        this.finalI = i;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        boolean polyvalent = false;
        // The id comes from the item's displayed text, not its position, so two items with the
        // same label resolve to the same id.
        int idPersonnage = CreerPartieUtils.access$1600(this.creerPartieUtils, adapterView.getItemAtPosition(index).toString());
        ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsPersosSelectionnes().get(this.finalI)).setIntValue(idPersonnage);
        StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);
        // Seul le personnage d'id 2 propose le choix d'une règle spéciale
        if (idPersonnage == 2) {
            polyvalent = true;
        }
        if (polyvalent) {
            this.creerPartieUtils.actCreerPartie.listeSpinnerChoixPolyvalents.get(this.finalI).setVisibility(View.VISIBLE);
            this.creerPartieUtils.actCreerPartie.listeTextViewChoixPolyvalents.get(this.finalI).setVisibility(View.VISIBLE);
            this.creerPartieUtils.actCreerPartie.listeImageViewInfosChoixPolyvalents.get(this.finalI).setVisibility(View.VISIBLE);
        } else {
            // Hiding the widgets alone would leave a rule chosen for an earlier character in the
            // slot, so the rule entry is also cleared to -1.
            this.creerPartieUtils.actCreerPartie.listeSpinnerChoixPolyvalents.get(this.finalI).setVisibility(View.GONE);
            this.creerPartieUtils.actCreerPartie.listeTextViewChoixPolyvalents.get(this.finalI).setVisibility(View.GONE);
            this.creerPartieUtils.actCreerPartie.listeImageViewInfosChoixPolyvalents.get(this.finalI).setVisibility(View.GONE);
            ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(this.finalI)).setIntValue(-1);
            StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);
        }
        // Runs on every character change, whether or not the rule widgets changed.
        this.creerPartieUtils.actCreerPartie.listeSpinnerChoixParchemins.get(this.finalI).setSelection(0);
    }

    /**
     * With no selection the slot takes the character named by the first item, leaving the rule
     * widgets, rule entry and scroll spinner untouched.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
        ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsPersosSelectionnes().get(this.finalI)).setIntValue(CreerPartieUtils.access$1600(this.creerPartieUtils, adapterView.getItemAtPosition(0).toString()));
        StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);
    }
}
