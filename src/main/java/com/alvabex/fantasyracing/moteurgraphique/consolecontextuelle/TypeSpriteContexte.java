package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

// Permet de gérer la taille dynamique de la console contextuelle (en pixels) à afficher, qui dépend de la taille de l'écran
public class TypeSpriteContexte {

    // Pourcentage de la console contextuelle prise par cet élément (il est donc impacté par la largeur de l'écran)
    float pctLargeurConsoleContextuelle;

    // rapport largeur/longueur de l'élément => donne sa longueur
    float rapportHL;

    /**
     * -1 until the size is computed from the screen width. Callers must check before using it.
     */
    int largeurCalculee;
    int hauteurcalculee;

    /**
     * The computed sizes start at -1. Only the ratio and percentage are known at construction.
     */
    public TypeSpriteContexte( float pctLargeurConsoleContextuelle, float rapportHL ) {
        this.pctLargeurConsoleContextuelle = pctLargeurConsoleContextuelle;
        this.rapportHL = rapportHL;
        largeurCalculee = -1;
        hauteurcalculee = -1;
    }

    public float getPctLargeurConsoleContextuelle() {
        return pctLargeurConsoleContextuelle;
    }

    public float getRapportHL() {
        return rapportHL;
    }

    public int getLargeurCalculee() {
        return largeurCalculee;
    }

    public void setLargeurCalculee( int largeurCalculee ) {
        this.largeurCalculee = largeurCalculee;
    }

    public int getHauteurcalculee() {
        return hauteurcalculee;
    }

    public void setHauteurcalculee( int hauteurcalculee ) {
        this.hauteurcalculee = hauteurcalculee;
    }
}
