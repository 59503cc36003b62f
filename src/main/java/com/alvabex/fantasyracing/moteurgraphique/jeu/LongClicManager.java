/*
 * Holds one long press captured by the gesture listener so it can be replayed later. onLongClic
 * hands the stored screen point to the sticky manager, and skips it when the engine activity is
 * finishing.
 */
package com.alvabex.fantasyracing.moteurgraphique.jeu;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

public class LongClicManager {
    MoteurGraphique moteurGraphique;
    SPoint clickedPoint;
    boolean clicSurCaseSelecBloqueClicJoueur;

    public LongClicManager(MoteurGraphique plateauDeJeuParam, SPoint clickedPointParam, boolean clicSurCaseSelecBloqueClicJoueurParam) {
        this.moteurGraphique = plateauDeJeuParam;
        this.clicSurCaseSelecBloqueClicJoueur = clicSurCaseSelecBloqueClicJoueurParam;
        this.clickedPoint = clickedPointParam;
    }

    public void onLongClic(){
        if (!moteurGraphique.isFinishing()) {
            moteurGraphique.gestionnaireStickys.clicLong(clickedPoint);
        }
    }
}
