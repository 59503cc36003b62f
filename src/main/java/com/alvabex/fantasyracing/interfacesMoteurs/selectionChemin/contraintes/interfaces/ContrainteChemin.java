package com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces;

import android.content.Context;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe modelise une contrainte appliquee a une case selectionnable.
 */
public interface ContrainteChemin {
    /**
     * Text form of the constraint's parameters, for display or logging.
     */
    String getStringParametresContrainte();

    /**
     * Parameter as a boxed Short, so an implementation may return null.
     */
    Short getParametresContrainte();

    int getIdContrainte();

    /**
     * @param pointPrecedent    Case selectionnee precedemment
     * @return Vrai si cette contrainte est satisfaite, sinon faux.
     */
    boolean contrainteSatisfaite(SPoint point, ArrayList<SPoint> listeCasesSelectionnees, SPoint pointPrecedent, List<SPoint> candidats);

    /**
     * Explanation shown when the constraint fails. It needs an Android Context, so it must be
     * called from a side that holds one.
     */
    String getDetailsErreur(Context context);

    String toStringLog();

}
