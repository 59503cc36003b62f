package com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;

/**
 * Listener de la sélection d'un objet.
 */
public interface SelectionObjetListener {
    /**
     * Fonction appelée sur sélection d'un objet.
     * @param typeObjet Le type d'objet vers lequel on veut naviguer.
     * @param idObjet L'identifiant de l'objet vers lequel on veut naviguer.
     */
    void surObjetSelectionne(Objet.TypeObjet typeObjet, long idObjet);

    /**
     * Fonction appelée sur annulation de la sélection d'un objet.
     */
    void surAnnulationSelectionObjet();
}
