package com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;

import java.util.ArrayList;
import java.util.List;

/**
 * Contrainte qui permet de bloquer la sélection des chemins et la sélection des cibles
 * s'il y a déjà une cible sélectionnée.
 */
public final class ContrainteSelectionUnique implements ContrainteChemin {
    @Override
    public boolean contrainteSatisfaite(SPoint origineChemin, ArrayList<SPoint> chemin, SPoint nouvelleCase, List<SPoint> casesSelectionnables) {
        boolean contrainteSatisfaite = true;
        // With an empty path any cell passes. Only the last cell is checked: once the path ends on
        // a selectable cell, nothing more can be added, whatever the new cell is. Targets earlier
        // in the path are not looked at.
        if (chemin.size() > 0) {
            // Il faut regarder si la dernière case du chemin correspond à une cible, si c'est le
            // cas, on ne peut pas allonger le chemin
            SPoint derniereCaseChemin = chemin.get(chemin.size() - 1);
            for (SPoint caseSelectionnable : casesSelectionnables) {
                if (caseSelectionnable.equals(derniereCaseChemin)) {
                    contrainteSatisfaite = false;
                    break;
                }
            }
        }
        return contrainteSatisfaite;
    }

    @Override
    public String getDetailsErreur(Context context) {
        return context.getResources().getString(R.string.partie_en_cours_contrainte_une_seule_selection);
    }

    @Override
    public int getIdContrainte() {
        return ContraintesIds.CONTRAINTE_SELETION_UNIQUE_ID;
    }

    @Override
    public Short getParametresContrainte() {
        return null;
    }

    @Override
    public String getStringParametresContrainte() {
        return null;
    }

    @Override
    public String toStringLog() {
        StringBuilder str = new StringBuilder();
        str.append(ContrainteSelectionUnique.class.getSimpleName());
        return str.toString();
    }
}
