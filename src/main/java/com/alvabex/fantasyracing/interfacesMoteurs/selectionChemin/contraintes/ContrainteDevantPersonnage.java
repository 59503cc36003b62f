package com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.ArrayList;
import java.util.List;

/**
 * Contrainte qui force le chemin à toujours être en avant du personnage.
 * Autrement dit, toutes les cellules devront avoir une position différente avec
 * une valeur en y plus grande que les autres cellules.
 *
 */
public class ContrainteDevantPersonnage implements ContrainteChemin {
    @Override
    public boolean contrainteSatisfaite(SPoint origineChemin, ArrayList<SPoint> chemin, SPoint nouvelleCase, List<SPoint> casesSelectionnables) {
        boolean contrainteSatisfaite = true;
        // First step: the origin itself is accepted and the origin's row is refused. A lower row
        // passes only when it wraps from the last row to row 0.
        if (chemin.size() == 0) {
            if (!nouvelleCase.equals(origineChemin)) {
                if (nouvelleCase.getY() == origineChemin.getY())
                    contrainteSatisfaite = false;
                else if (nouvelleCase.getY() < origineChemin.getY()) {
                    // Connexion entre le début et la fin du niveau
                    if (!(nouvelleCase.getY() == 0 && origineChemin.getY() == MoteurGraphique.NB_LIGNES - 1))
                        contrainteSatisfaite = false;
                }
            }
        } else if (nouvelleCase.getY() <= origineChemin.getY()) {
            SPoint dernierCaseChemin = chemin.get(chemin.size() - 1);
            if (dernierCaseChemin.getY() > origineChemin.getY() || dernierCaseChemin.equals(origineChemin)) {
                // Connexion entre le début et la fin du niveau
                if (!(nouvelleCase.getY() == 0 && dernierCaseChemin.getY() == MoteurGraphique.NB_LIGNES - 1))
                    contrainteSatisfaite = false;
            }
        }

        return contrainteSatisfaite;
    }

    @Override
    public String getDetailsErreur(Context context) {
        return context.getResources().getString(R.string.partie_en_cours_contrainte_devant_personnage);
    }

    @Override
    public int getIdContrainte() {
        return ContraintesIds.CONTRAINTE_DEVANT_PERSONNAGE_ID;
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
        str.append(ContrainteDevantPersonnage.class.getSimpleName());
        return str.toString();
    }
}
