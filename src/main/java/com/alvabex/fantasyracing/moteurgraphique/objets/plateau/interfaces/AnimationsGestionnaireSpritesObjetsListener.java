/*
 * Listener told when an object's movement animation ends and when an object animation of a given
 * type has finished.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces;

import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.GestionnaireSpritesObjets;

public interface AnimationsGestionnaireSpritesObjetsListener {
    void surFinAnimationMouvementObjet();
    void surAnimationObjetsTerminee(GestionnaireSpritesObjets.AnimationsGestionnaireObjets typeAnimation);

}
