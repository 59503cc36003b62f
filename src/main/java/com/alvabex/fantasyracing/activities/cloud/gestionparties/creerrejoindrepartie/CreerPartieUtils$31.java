/*
 * Listener for one slot's scroll spinner that checks a choice before storing it. Position 0 clears
 * the slot's scroll to -1. Any other position is turned into a scroll id through this slot's map
 * in listeMapAssocIndexSpinnerIdParchemin, and access$1300 returns a reason. Only the reason
 * Aucune stores the id. Every other reason shows a message and sets the spinner back to its first
 * position.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.view.View;
import android.widget.AdapterView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;

class CreerPartieUtils$31 implements AdapterView.OnItemSelectedListener {

    /**
     * Slot index selecting this slot's map, entries and spinner.
     */
    final int finalI;
    final CreerPartieUtils creerPartieUtils;

    CreerPartieUtils$31(CreerPartieUtils creerPartieUtils, int i) {
        this.creerPartieUtils = creerPartieUtils;
        this.finalI = i;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        int idParchemin;
        PersonnageInformations.RaisonUtilisationParcheminImpossible raison;
        // L'index 0 correspond à l'absence de parchemin
        if (index > 0) {
            // Each slot has its own map from spinner position to scroll id, chosen by finalI; a
            // position with no entry would fail on intValue.
            idParchemin = this.creerPartieUtils.listeMapAssocIndexSpinnerIdParchemin.get(this.finalI).get(index).intValue();
            raison = CreerPartieUtils.access$1300(this.creerPartieUtils);
            // The id is stored only when the check returns Aucune, so a rejected choice never
            // reaches infosCreationPartie.
            if (raison == PersonnageInformations.RaisonUtilisationParcheminImpossible.Aucune) {
                ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsParcheminsSelectionnes().get(this.finalI)).setIntValue(idParchemin);
                StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);
            } else if (raison == PersonnageInformations.RaisonUtilisationParcheminImpossible.PasAssezDExemplaire) {
                // The message is a format string filled with the value mapped to this scroll id in
                // mapParcheminsPossedesParJoueur.
                String message = this.creerPartieUtils.actCreerPartie.getResources().getString(R.string.act_creer_partie_toast_pas_assez_dexemplaire_parchemin);
                message = String.format(message, this.creerPartieUtils.actCreerPartie.mapParcheminsPossedesParJoueur.get(Integer.valueOf(idParchemin)));
                StickyApp.afficherMessageParToastOnUIThread(this.creerPartieUtils.actCreerPartie, message, 1);
                // On rejection the stored scroll entry keeps its earlier value; only the spinner
                // is moved back.
                this.creerPartieUtils.actCreerPartie.listeSpinnerChoixParchemins.get(this.finalI).setSelection(0);
            } else if (raison == PersonnageInformations.RaisonUtilisationParcheminImpossible.DoitPossederUneRegleSpeciale) {
                // A scroll that needs a special rule gets its own message through access$1400,
                // with the scroll and character ids.
                CreerPartieUtils.access$1400(this.creerPartieUtils, idParchemin, ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsPersosSelectionnes().get(this.finalI)).getIntValue());
                this.creerPartieUtils.actCreerPartie.listeSpinnerChoixParchemins.get(this.finalI).setSelection(0);
            } else {
                // Any other reason is passed on to access$1500 together with both ids.
                CreerPartieUtils.access$1500(this.creerPartieUtils, raison, idParchemin, ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsPersosSelectionnes().get(this.finalI)).getIntValue());
                this.creerPartieUtils.actCreerPartie.listeSpinnerChoixParchemins.get(this.finalI).setSelection(0);
            }
            // Returning here skips the -1 reset below, which applies only to position 0.
            return;
        }
        ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsParcheminsSelectionnes().get(this.finalI)).setIntValue(-1);
        StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);
    }

    /**
     * With no selection the slot is cleared to -1, as for position 0.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
        ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsParcheminsSelectionnes().get(this.finalI)).setIntValue(-1);
        StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);
    }
}
