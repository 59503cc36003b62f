/*
 * Path constraint that refuses any new cell listed as holding a rock. The rock list comes either
 * from a list of cells or from a string of the form "x,y#x,y". getStringParametresContrainte
 * writes the list back in that same string form, so the string constructor can rebuild an equal
 * constraint from it.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;

import java.util.ArrayList;
import java.util.List;

public class ContrainteBloqueParRocher implements ContrainteChemin {
    List<SPoint> casesAvecRocher;

    /**
     * Keeps the caller's list itself, so later changes to that list change which cells are
     * blocked.
     */
    public ContrainteBloqueParRocher(List<SPoint> casesAvecRocher) {
        this.casesAvecRocher = casesAvecRocher;
    }

    /**
     * An empty string gives no rocks. Each piece must hold two integers separated by a comma, or
     * parsing throws. For example, "3,5#4,5" yields (3,5) then (4,5).
     */
    public ContrainteBloqueParRocher(String donneesEncodees) {
        casesAvecRocher = new ArrayList<>();
        if (!donneesEncodees.isEmpty()) {
            // Format : x,y#x,y#...
            String[] tabSpoints = donneesEncodees.split("#");
            SPoint spoint;
            for (String s : tabSpoints) {
                String[] coord = s.split(",");
                spoint = new SPoint(Integer.parseInt(coord[0]), Integer.parseInt(coord[1]));
                casesAvecRocher.add(spoint);
            }
        }
    }

    @Override
    public boolean contrainteSatisfaite(SPoint origineChemin, ArrayList<SPoint> chemin, SPoint nouvelleCase, List<SPoint> casesSelectionnables) {
        // The path so far and the selectable cells play no part; only the proposed cell is
        // checked.
        return !casesAvecRocher.contains(nouvelleCase);
    }

    @Override
    public String getDetailsErreur(Context context) {
        return context.getResources().getString(R.string.partie_en_cours_contrainte_bloque_par_rocher);
    }

    @Override
    public int getIdContrainte() {
        return ContraintesIds.CONTRAINTE_BLOQUE_PAR_ROCHER;
    }

    @Override
    public Short getParametresContrainte() {
        return null;
    }

    @Override
    public String getStringParametresContrainte() {
        StringBuilder sb = new StringBuilder();
        for (SPoint sPoint : casesAvecRocher)
            sb.append(sPoint.getX()).append(",").append(sPoint.getY()).append("#");
        // Strips the trailing '#'. For example, (3,5),(4,5) builds "3,5#4,5#" and returns
        // "3,5#4,5", while an empty list returns "".
        return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : "";
    }

    @Override
    public String toStringLog() {
        StringBuilder str = new StringBuilder();
        str.append(ContrainteBloqueParRocher.class.getSimpleName());
        return str.toString();
    }
}
