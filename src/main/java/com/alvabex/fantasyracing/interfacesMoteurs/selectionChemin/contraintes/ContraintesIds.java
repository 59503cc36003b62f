/*
 * Integer identifiers that each path constraint returns from getIdContrainte, so a constraint's
 * kind can be told apart by number. The seven values run from 1 to 7 and are all distinct.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes;

public final class ContraintesIds {
    public static final int CONTRAINTE_LIGNE_DROITE_ID = 1;
    public static final int CONTRAINTE_PORTEE_MAX_ID = 2;
    public static final int CONTRAINTE_RETOUR_SUR_LIGNE_ID = 3;
    public static final int CONTRAINTE_SELETION_UNIQUE_ID = 4;
    public static final int CONTRAINTE_X_CIBLES_MAX_ID = 5;
    public static final int CONTRAINTE_DEVANT_PERSONNAGE_ID = 6;
    public static final int CONTRAINTE_BLOQUE_PAR_ROCHER = 7;
}
