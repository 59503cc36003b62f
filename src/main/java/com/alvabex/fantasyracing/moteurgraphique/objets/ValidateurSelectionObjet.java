/*
 * Callbacks that report an object selection, either pending validation with its use name and
 * bushIndex, or found incoherent.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;

public interface ValidateurSelectionObjet {
    void selectionObjetEnAttenteDeValidation(Objet.TypeObjet typeObjet, String nomDUtilisationObjet, int bushIndex);
    void selectionObjetEnIncoherence(Objet.TypeObjet typeObjet);
}
