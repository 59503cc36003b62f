/*
 * Describes one object to place on the ground: where, of which type and whether it is visible. It
 * also carries flags that start false, with sprite index 0, and can only be switched on
 * afterwards.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

public class InfosAjoutObjetAuSol {

    SPoint coordonneesObstacle;
    Objet.TypeObjet typeObjet;
    boolean estVisible;
    boolean estDetruit;
    int indexSprite;
    boolean estInfecte ;
    boolean estADoubleDetente ;
    boolean etaitADoubleDetente ;


    /**
     * estDetruit and indexSprite have no setter here, so from outside the package they stay false
     * and 0 after construction.
     */
    public InfosAjoutObjetAuSol(SPoint coordonneesObstacle, Objet.TypeObjet typeObjet, boolean estVisible) {
        this.coordonneesObstacle = coordonneesObstacle;
        this.typeObjet = typeObjet;
        this.estVisible = estVisible;
        this.estDetruit = false;
        this.indexSprite = 0;
        this.estInfecte = false;
        this.estADoubleDetente = false;
        this.etaitADoubleDetente = false;
    }

    public SPoint getCoordonneesObstacle() {
        return coordonneesObstacle;
    }

    public Objet.TypeObjet getTypeObjet() {
        return typeObjet;
    }

    public boolean isEstVisible() {
        return estVisible;
    }

    public boolean isEstDetruit() {
        return estDetruit;
    }

    public int getIndexSprite() {
        return indexSprite;
    }

    public boolean isEstInfecte() {
        return estInfecte;
    }

    /**
     * One-way: nothing here sets estInfecte back to false.
     */
    public void infecter() {
        this.estInfecte = true;
    }

    public boolean isEstADoubleDetente() {
        return estADoubleDetente;
    }

    public void aDoubleDetente(){
        this.estADoubleDetente = true;
    }

    public boolean isEtaitADoubleDetente() {
        return etaitADoubleDetente;
    }

    /**
     * Sets a flag separate from estADoubleDetente, so an object can be marked as having had the
     * double trigger without currently having it.
     */
    public void etaitADoubleDetente(){
        etaitADoubleDetente = true;
    }
}
