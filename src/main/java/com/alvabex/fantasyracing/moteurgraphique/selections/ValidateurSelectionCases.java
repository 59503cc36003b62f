/*
 * Receives selectable cases awaiting validation, as a list or a single one, together with a
 * boolean preocuperNotificationsPartie flag.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;

import java.util.List;

public interface ValidateurSelectionCases {
    void selectionCasesEnAttenteDeValidation(List<CaseSelectionnableInformations> listeCasesSelectionnables, boolean preocuperNotificationsPartie);
    void selectionCasesEnAttenteDeValidation(CaseSelectionnableInformations caseSelectionnable, boolean preocuperNotificationsPartie);
}
