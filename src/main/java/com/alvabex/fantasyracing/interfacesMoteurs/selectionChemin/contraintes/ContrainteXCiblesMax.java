/*
 * Path constraint that counts how many cells of the current path appear among the selectable
 * targets. Once that count reaches nbCiblesMax, further extension of the path is refused. The
 * proposed cell itself is not counted, and an empty path always passes.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;

import java.util.ArrayList;
import java.util.List;

/**
 * Contrainte qui bloque la poursuite du chemin si une certaine quantité de cible
 * a été atteinte.
 */
public class ContrainteXCiblesMax implements ContrainteChemin {
    /**
     * Limit on targets met along the path, also shown in the error text and exposed as the
     * constraint parameter.
     */
    private short nbCiblesMax;

    public ContrainteXCiblesMax(short nbCiblesMax) {
        this.nbCiblesMax = nbCiblesMax;
    }

    @Override
    public boolean contrainteSatisfaite(SPoint origineChemin, ArrayList<SPoint> chemin, SPoint nouvelleCase, List<SPoint> casesSelectionnables) {
        boolean contrainteSatisfaite = true;
        if (chemin.size() > 0) {
            // Il faut regarder si le nombre de cases rencontrés du chemin est possible en
            // fonction du nombre de cibles autorisées.
            int nbCiblesDetectees = 0;
            // A path cell is counted once per matching entry in the selectable list, and a target
            // visited twice counts twice. For example, with a limit of 2 and a path A,B,C where A
            // and C are targets, the count reaches 2 at C and the check fails.
            for (SPoint caseChemin : chemin) {
                for (SPoint caseSelectionnable : casesSelectionnables) {
                    if (caseSelectionnable.equals(caseChemin)) {
                        nbCiblesDetectees++;
                        if (nbCiblesDetectees == nbCiblesMax) {
                            contrainteSatisfaite = false;
                            // Leaves only the inner loop, but once the result is false it stays
                            // false.
                            break;
                        }
                    }
                }
            }
        }
        return contrainteSatisfaite;
    }

    @Override
    public String getDetailsErreur(Context context) {
        String texte = context.getResources().getString(R.string.partie_en_cours_contrainte_x_selections);
        // The stored limit fills the placeholder in the localized message.
        return String.format(texte, nbCiblesMax);
    }

    @Override
    public int getIdContrainte() {
        return ContraintesIds.CONTRAINTE_X_CIBLES_MAX_ID;
    }

    @Override
    public Short getParametresContrainte() {
        return new Short(nbCiblesMax);
    }

    @Override
    public String getStringParametresContrainte() {
        return null;
    }

    @Override
    public String toStringLog() {
        StringBuilder str = new StringBuilder();
        str.append(ContrainteXCiblesMax.class.getSimpleName());
        return str.toString();
    }
}
