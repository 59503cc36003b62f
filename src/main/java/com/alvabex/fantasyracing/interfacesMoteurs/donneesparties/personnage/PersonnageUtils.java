/*
 * Declares the public class PersonnageUtils, which has no fields or methods.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage;

public class PersonnageUtils {
}
