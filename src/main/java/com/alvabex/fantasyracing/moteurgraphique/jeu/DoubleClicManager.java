/*
 * Passes a double tap at the stored point to the sticky manager, then the contextual console, then
 * the informative console, stopping at the first that reports it handled; nothing is done once the
 * engine is finishing.
 */
package com.alvabex.fantasyracing.moteurgraphique.jeu;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

public class DoubleClicManager
{
    MoteurGraphique moteurGraphique;
    SPoint clickedPoint;

    boolean clicSurCaseSelecBloqueClicJoueur;

    public DoubleClicManager(MoteurGraphique moteurGraphique,
                             SPoint clickedPoint,
                             boolean clicSurCaseSelecBloqueClicJoueur)
    {
        this.moteurGraphique = moteurGraphique;
        this.clicSurCaseSelecBloqueClicJoueur = clicSurCaseSelecBloqueClicJoueur;
        this.clickedPoint = clickedPoint;
    }

    public void onDoubleClic()
    {
        if (!moteurGraphique.isFinishing() ) {
            /* ====================== GESTION DES DOUBLE CLIC ========================= */
            // Le double clic est passé successivement aux éléments concernés, jusqu'à ce qu'il soit traité

            // Sur le Sticky selectionné ?
            boolean clicTraite = moteurGraphique.gestionnaireStickys.doubleClic(clickedPoint);

            // Each later handler runs only if all earlier ones returned false.
            if (!clicTraite)
                clicTraite |= moteurGraphique.consoleContextuelle.doubleClic(clickedPoint);

            // Last in the chain, so its return value is not needed.
            if (!clicTraite)
                moteurGraphique.consoleInformative.doubleClic(clickedPoint);
        }
    }
}
