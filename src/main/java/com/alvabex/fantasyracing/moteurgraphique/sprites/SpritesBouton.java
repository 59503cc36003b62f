/*
 * Chooses which of a button's sprites is shown from two flags, enabled and selected. The
 * constructor hides every sprite. activer and desactiver switch between the disabled sprite and
 * the selection pair, while selectionner and deselectionner change the selection only when
 * enabled. finDePartie kills the sprites and clears the fields, so it must come after every other
 * call.
 */
package com.alvabex.fantasyracing.moteurgraphique.sprites;

import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;

public final class SpritesBouton {
    public SSprite spritePreselectionne;
    public SSprite spriteNonSelectionne;
    public SSprite spriteDesactive;
    /**
     * Only desactiver sets this to false, and it stops selectionner and deselectionner from
     * acting.
     */
    private boolean actif = true;
    /**
     * Kept while disabled, so activer restores the earlier look: a button selected before
     * desactiver shows spritePreselectionne again after activer.
     */
    private boolean selectionne = false;


    /**
     * Constructeur à appeler pour créer un bouton réactif.
     *
     * @param spriteNonSelectionne Le sprite non sélectionné.
     * @param spritePreselectionne Le sprite sélectionné.
     * @param spriteDesactive L'éventuel sprite à afficher quand le bouton est désactivé.
     */
    public SpritesBouton(final SSprite spriteNonSelectionne, final SSprite spritePreselectionne, final SSprite spriteDesactive){
        this.spritePreselectionne = spritePreselectionne;
        this.spriteNonSelectionne = spriteNonSelectionne;
        this.spriteDesactive = spriteDesactive;


        //D'office, on désaffiche tous les sprites.
        if(spriteDesactive != null) {
            this.spriteDesactive.setDisplayed(false);
        }
        spriteNonSelectionne.setDisplayed(false);
        spritePreselectionne.setDisplayed(false);
    }

    public void finDePartie(){
        if(spriteDesactive != null) {
            spriteDesactive.setAlive(false);
            spriteDesactive = null;
        }
        if(spriteNonSelectionne != null) {
            spriteNonSelectionne.setAlive(false);
            spriteNonSelectionne = null;
        }
        if(spritePreselectionne != null) {
            spritePreselectionne.setAlive(false);
            spritePreselectionne = null;
        }
    }

    public boolean isActif() {
        return actif;
    }

    public boolean isSelectionne() {
        return selectionne;
    }

    public void activer(){
        this.actif = true;

        if(spriteDesactive != null) {
            spriteDesactive.setDisplayed(false);
        }
        spriteNonSelectionne.setDisplayed(!selectionne);
        spritePreselectionne.setDisplayed(selectionne);
    }

    public void desactiver(){
        // With no disabled sprite the button cannot be disabled, and actif stays true.
        if(spriteDesactive == null){
            throw new RuntimeException("SpritesBouton : demande de désactivation mais spriteDescative est null");
        }
        actif = false;

        spriteDesactive.setDisplayed(true);
        spriteNonSelectionne.setDisplayed(false);
        spritePreselectionne.setDisplayed(false);
    }

    public void deselectionner(){
        // When disabled, this does nothing, so the flag and the shown sprites stay unchanged.
        if(actif) {
            selectionne = false;
            spriteNonSelectionne.setDisplayed(true);
            spritePreselectionne.setDisplayed(false);
        }
    }

    public void selectionner(){
        if(actif) {
            selectionne = true;
            spriteNonSelectionne.setDisplayed(false);
            spritePreselectionne.setDisplayed(true);
        }
    }

    /**
     * Permet de masquer le bouton en désaffichant tous ses sprites.
     */
    public void masquerBouton(){
        // The flags are left as they are, so a later activer or selectionner shows the button
        // again.
        if(spriteDesactive != null) {
            spriteDesactive.setDisplayed(false);
        }
        spriteNonSelectionne.setDisplayed(false);
        spritePreselectionne.setDisplayed(false);
    }
}
