package com.alvabex.fantasyracing.moteurgraphique.selections;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

import java.util.ArrayList;

/**
 * Listener de la sélection des cases.
 * Note : le chemin est une liste de {@link SPoint}. Il est au soin de la fonction d'effectuer
 * les conversions nécessaires avec les {@link CaseSelectionnableInformations}.
 */
public interface SelectionCasesListener {

    /**
     * Fonction appelée lors de la sélection de cases.
     * @param listeCasesSelectionnees Liste des cases sélectionnées.
     */
    void surCasesSelectionnees(ArrayList<CaseSelectionnableInformations> listeCasesSelectionnees);

    /**
     * Fonction de callback appelée à la sélection du chemin.
     * @param chemin Chemin sélectionné.
     */
    void surCheminSelectionne(ArrayList<SPoint> chemin);
}
