/*
 * Lists the outcomes a click on a board cell can have while a path is being selected. The movement
 * outcomes also carry a movement type and a horizontal and a vertical direction, which their
 * getters return. fromInfos maps a movement type and two directions to one of the twelve
 * AjoutCasesChemin constants. AbstractSelectionneurChemin keeps one such value so that an online
 * click is replayed with the impact computed when it was clicked.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections;

import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;

/**
 * Impact de la case cliquée directement sur la fonction qui sera appelée.
 */

public enum ImpactCaseCliquee {
    /**
     * The first four constants are actions rather than movements, and fromInfos never returns
     * them.
     */
    CaseInvalide,
    ResetChemin,
    ValidationChemin,
    SuppressionCases,
    /**
     * For single-axis moves, the unused axis is set to PasDeMouvement rather than left null.
     */
    AjoutCasesCheminYBas(TypeMouvement.DeplacementY, DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas),
    AjoutCasesCheminYHaut(TypeMouvement.DeplacementY, DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeHaut),
    AjoutCasesCheminXDroite(TypeMouvement.DeplacementX, DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.PasDeMouvement),
    AjoutCasesCheminXGauche(TypeMouvement.DeplacementX, DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.PasDeMouvement),
    /**
     * The names list the axes in travel order: YBasXDroite is DeplacementYPuisX going down then
     * right, while XDroiteYBas is DeplacementXPuisY with the same two directions.
     */
    AjoutCasesCheminYBasXDroite(TypeMouvement.DeplacementYPuisX, DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.VersLeBas),
    AjoutCasesCheminXDroiteYBas(TypeMouvement.DeplacementXPuisY, DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.VersLeBas),
    AjoutCasesCheminYBasXGauche(TypeMouvement.DeplacementYPuisX, DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.VersLeBas),
    AjoutCasesCheminXGaucheYBas(TypeMouvement.DeplacementXPuisY, DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.VersLeBas),
    AjoutCasesCheminYHautXDroite(TypeMouvement.DeplacementYPuisX, DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.VersLeHaut),
    AjoutCasesCheminXDroiteYHaut(TypeMouvement.DeplacementXPuisY, DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.VersLeHaut),
    AjoutCasesCheminYHautXGauche(TypeMouvement.DeplacementYPuisX, DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.VersLeHaut),
    AjoutCasesCheminXGaucheYHaut(TypeMouvement.DeplacementXPuisY, DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.VersLeHaut),
    @Deprecated
    RetirerPremiereCaseChemin,
    @Deprecated
    RetirerDerniereCaseChemin,
    @Deprecated
    AjouterCaseAuChemin,
    @Deprecated
    SelectionLigne,
    @Deprecated
    SelectionColonne;

    /**
     * These stay null for every constant built with the empty constructor, so all three getters
     * return null for actions and for the deprecated values.
     */
    TypeMouvement typeMouvement = null;
    DirectionMouvementHorizontal directionMouvementHorizontal = null;
    DirectionMouvementVertical directionMouvementVertical = null;

    ImpactCaseCliquee() {
    }

    ImpactCaseCliquee(TypeMouvement typeMouvement,
                      DirectionMouvementHorizontal directionMouvementHorizontal,
                      DirectionMouvementVertical directionMouvementVertical) {
        this.typeMouvement = typeMouvement;
        this.directionMouvementHorizontal = directionMouvementHorizontal;
        this.directionMouvementVertical = directionMouvementVertical;
    }

    public TypeMouvement getTypeMouvement() {
        return (typeMouvement);
    }

    public DirectionMouvementHorizontal getDirectionMouvementHorizontal() {
        return (directionMouvementHorizontal);
    }

    public DirectionMouvementVertical getDirectionMouvementVertical() { 
        return (directionMouvementVertical);
    }

    /**
     * Crée une propriété d'impact case cliquée à partir d'infos.
     * @param typeMvt Le type de mouvement
     * @param dirMvtV La direction du mouvement vertical
     * @param dirMvtH La direction du mouvement horizontal
     * @return L'impact correspondant
     */
    static ImpactCaseCliquee fromInfos(TypeMouvement typeMvt,
                                       DirectionMouvementVertical dirMvtV,
                                       DirectionMouvementHorizontal dirMvtH) {
        // fromInfos takes the vertical direction before the horizontal one, the reverse of the
        // constructor. Each test compares against a single value and sends every other value to
        // the opposite branch; for example, DeplacementYPuisX with VersLeHaut and PasDeMouvement
        // gives AjoutCasesCheminYHautXGauche. A null typeMvt throws NullPointerException here, and
        // a null direction throws only when its test is reached.
        if (typeMvt.equals(TypeMouvement.DeplacementYPuisX)) {
            if (dirMvtV.equals(DirectionMouvementVertical.VersLeBas)) {
                if (dirMvtH.equals(DirectionMouvementHorizontal.VersLaDroite)) {
                    return(AjoutCasesCheminYBasXDroite);
                } else {
                    return(AjoutCasesCheminYBasXGauche);
                }
            } else {
                if (dirMvtH.equals(DirectionMouvementHorizontal.VersLaDroite)) {
                    return(AjoutCasesCheminYHautXDroite);
                } else {
                    return(AjoutCasesCheminYHautXGauche);
                }
            }
        } else if (typeMvt.equals(TypeMouvement.DeplacementXPuisY)) {
            if (dirMvtV.equals(DirectionMouvementVertical.VersLeBas)) {
                if (dirMvtH.equals(DirectionMouvementHorizontal.VersLaDroite)) {
                    return(AjoutCasesCheminXDroiteYBas);
                } else {
                    return(AjoutCasesCheminXGaucheYBas);
                }
            } else {
                if (dirMvtH.equals(DirectionMouvementHorizontal.VersLaDroite)) {
                    return(AjoutCasesCheminXDroiteYHaut);
                } else {
                    return(AjoutCasesCheminXGaucheYHaut);
                }
            }
        } else if (typeMvt.equals(TypeMouvement.DeplacementX)) {
            // Horizontal-only move, so dirMvtV is never read: VersLaDroite gives
            // AjoutCasesCheminXDroite, and any other value gives AjoutCasesCheminXGauche.
            if (dirMvtH.equals(DirectionMouvementHorizontal.VersLaDroite)) {
                return(AjoutCasesCheminXDroite);
            } else {
                return(AjoutCasesCheminXGauche);
            }
        } else { // déplacement Y simple
            // Any type not matched above, DeplacementY included, reaches this branch, and only
            // dirMvtV decides: VersLeBas gives AjoutCasesCheminYBas, and anything else gives
            // AjoutCasesCheminYHaut.
            if (dirMvtV.equals(DirectionMouvementVertical.VersLeBas)) {
                return(AjoutCasesCheminYBas);
            } else {
                return(AjoutCasesCheminYHaut);
            }
        }
    }
}
