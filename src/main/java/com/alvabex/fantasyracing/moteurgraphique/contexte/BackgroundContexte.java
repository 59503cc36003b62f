/*
 * Gives a context its background's size, screen position and graphics engine, from which sprite
 * positions are derived.
 */
package com.alvabex.fantasyracing.moteurgraphique.contexte;

import android.renderscript.Float2;

import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

public interface BackgroundContexte {

    int getHauteurBackground();

    int getLargeurBackground();

    MoteurGraphique getMoteurGraphique();

    Float2 getPosition();
}
