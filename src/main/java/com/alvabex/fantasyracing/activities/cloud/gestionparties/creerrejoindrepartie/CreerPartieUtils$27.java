/*
 * Listener for one player slot's special-rule spinner. It converts the index into a rule id
 * through access$1100, writes it into that slot's entry, and logs the whole creation state. It
 * then asks access$1300 whether the slot's chosen scroll can still be used; any reason other than
 * Aucune is reported and the slot's scroll spinner is moved back to its first position.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie;

import android.view.View;
import android.widget.AdapterView;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;

class CreerPartieUtils$27 implements AdapterView.OnItemSelectedListener {

    /**
     * Slot index used to pick the matching entry in every per-slot list and widget list.
     */
    final int finalI;
    final CreerPartieUtils creerPartieUtils;

    CreerPartieUtils$27(CreerPartieUtils creerPartieUtils, int i) {
        this.creerPartieUtils = creerPartieUtils;
        this.finalI = i;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // The rule id is written into the existing MutableInt at finalI, so that list must already
        // hold an entry for this slot.
        int idRegleSpeciale = CreerPartieUtils.access$1100(this.creerPartieUtils, index);
        ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(this.finalI)).setIntValue(idRegleSpeciale);
        // Logging happens before the scroll check, so the logged state shows the new rule.
        StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);

        // Si le parchemin choisi n'est plus utilisable avec cette règle, on prévient et on le désélectionne
        PersonnageInformations.RaisonUtilisationParcheminImpossible raison = CreerPartieUtils.access$1300(this.creerPartieUtils);
        if (raison != PersonnageInformations.RaisonUtilisationParcheminImpossible.Aucune) {
            if (raison == PersonnageInformations.RaisonUtilisationParcheminImpossible.DoitPossederUneRegleSpeciale) {
                // A scroll that requires a special rule goes to access$1400 with only the scroll
                // and character ids; every other reason also passes the reason itself to
                // access$1500.
                CreerPartieUtils.access$1400(this.creerPartieUtils, ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsParcheminsSelectionnes().get(this.finalI)).getIntValue(), ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsPersosSelectionnes().get(this.finalI)).getIntValue());
            } else {
                CreerPartieUtils.access$1500(this.creerPartieUtils, raison, ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsParcheminsSelectionnes().get(this.finalI)).getIntValue(), ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsPersosSelectionnes().get(this.finalI)).getIntValue());
            }
            // Runs after either message, so the scroll spinner is reset whatever the reason was.
            this.creerPartieUtils.actCreerPartie.listeSpinnerChoixParchemins.get(this.finalI).setSelection(0);
        }
    }

    /**
     * With no selection the slot's rule is set to -1 and no scroll check is made.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
        ((InfosCreationPartie.MutableInt) this.creerPartieUtils.infosCreationPartie.getListeIdsReglesSpeSelectionnees().get(this.finalI)).setIntValue(-1);
        StickyApp.log(CreerPartieUtils.access$1200(), "CreationPartie - ", this.creerPartieUtils.infosCreationPartie.toString(), false);
    }
}
