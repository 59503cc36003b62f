package com.alvabex.fantasyracing.moteurgraphique.jeu;

/**
 * Enumération des types d'interaction avec le plateau : les actions locales
 * et les actions distantes.
 */

public enum TypeInteraction {
    /**
     * Renaming a constant changes name() and valueOf(); reordering changes ordinal().
     */
    Locale,
    Distante,
}
