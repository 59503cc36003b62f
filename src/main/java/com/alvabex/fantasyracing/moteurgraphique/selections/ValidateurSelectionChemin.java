/*
 * Receives a path, given as a list of SPoint cases, that awaits validation.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

import java.util.ArrayList;

public interface ValidateurSelectionChemin {
    void selectionCheminEnAttenteDeValidation(ArrayList<SPoint> listeCasesChemin);
}
