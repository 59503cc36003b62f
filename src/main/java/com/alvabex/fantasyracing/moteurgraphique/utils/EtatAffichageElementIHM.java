/*
 * Lists the four display states of an interface element, including transitions.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils;

public enum EtatAffichageElementIHM {

    Affiche,
    EnApparition,
    Masque,
    EnMasquage;
}
