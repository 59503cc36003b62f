/*
 * Callbacks that force, allow or forbid path selection; allowing carries a boolean.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections;

public interface ValidateurSelectionCheminListener {
    void forcerSelectionCheminPreselectionner();
    void autorisationSelectionChemin(boolean infirmation);
    void interdictionSelectionChemin();
}
