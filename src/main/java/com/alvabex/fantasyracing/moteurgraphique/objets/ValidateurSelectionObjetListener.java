/*
 * Listener told to forbid object selection, to allow or refuse it, or to force the preselected
 * object through an AfficheurChoixAction.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets;

import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;

public interface ValidateurSelectionObjetListener
{
    void interdictionSelectionObjets();
    void autorisationSelectionObjet(boolean estAutorise);
    void forcerSelectionObjetPreselectionne(AfficheurChoixAction interfaceAction);
}
