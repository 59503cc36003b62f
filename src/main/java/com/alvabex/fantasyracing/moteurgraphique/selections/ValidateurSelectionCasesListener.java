/*
 * Callbacks that force, allow or forbid case selection; allowing carries a boolean.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections;

public interface ValidateurSelectionCasesListener {
    void forcerSelectionCasePreselectionner();
    void autorisationSelectionCases(boolean infirmation);
    void interdictionSelectionCases();
}
