package com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;

import java.util.ArrayList;
import java.util.List;

/**
 * Indique que le chemin doit être en ligne droite.
 * Donc, soit les cellules sont sur une ligne, soit elles sont sur
 * une colonne.
 */
public final class ContrainteLigneDroite implements ContrainteChemin {
    @Override
    public boolean contrainteSatisfaite(SPoint origineChemin, ArrayList<SPoint> chemin, SPoint nouvelleCase, List<SPoint> casesSelectionnables) {
        boolean contrainteSatisfaite = true;
        // The first cell only has to share the origin's row or column. That choice fixes the axis
        // for the rest of the path.
        if (chemin.size() == 0) {
            // La nouvelle case doit être sur la même ligne ou sur la même colonne que l'origine
            if (origineChemin.getY() == nouvelleCase.getY() || origineChemin.getX() == nouvelleCase.getX())
                contrainteSatisfaite = true;
            else
                contrainteSatisfaite = false;
        } else if (chemin.size() >= 1) {
            // X même à chaque fois, ou Y même à chaque fois
            SPoint case2 = chemin.get(0);
            if (origineChemin.getY() == case2.getY()) {
                // On doit sélectionner une case sur la même ligne que l'origine
                if (nouvelleCase.getY() == origineChemin.getY())
                    contrainteSatisfaite = true;
                else
                    contrainteSatisfaite = false;
            } else {
                // On doit sélectionner une case sur la même colonne que l'origine
                if (nouvelleCase.getX() == origineChemin.getX())
                    contrainteSatisfaite = true;
                else
                    contrainteSatisfaite = false;
            }
        }
        return contrainteSatisfaite;
    }

    @Override
    public String getDetailsErreur(Context context) {
        return context.getResources().getString(R.string.partie_en_cours_contrainte_ligne_droite);
    }

    @Override
    public int getIdContrainte() {
        return ContraintesIds.CONTRAINTE_LIGNE_DROITE_ID;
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
        return ContrainteLigneDroite.class.getSimpleName();
    }
}
