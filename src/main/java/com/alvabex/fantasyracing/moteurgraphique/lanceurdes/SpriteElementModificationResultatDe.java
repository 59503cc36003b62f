package com.alvabex.fantasyracing.moteurgraphique.lanceurdes;

import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SClickableSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;

import java.lang.ref.WeakReference;

/**
 * Classe mere pour creer les differentes sprites interactives avec le modificateur de dés (dé, fleche)
 */
public abstract class SpriteElementModificationResultatDe extends SClickableSprite {
    protected ResultatDe resultatDe;
    /**
     * Held weakly so these sprites do not keep SpritesDes alive. Every get() may return null and
     * must be checked.
     */
    protected WeakReference<SpritesDes> spritesDes;
    // le plateau de jeu sert à commander l'affichage du toast d'indication
    protected MoteurGraphique moteurGraphique;

    public SpriteElementModificationResultatDe(long id, MoteurGraphique moteurGraphique, FrameType type, SpritesUtils.TypeSprites typeSprite, ResultatDe resultatDe, SpritesDes spritesDes, MoteurGraphique plateauDeJeu) {
        super(id, moteurGraphique, type, typeSprite);
        this.resultatDe = resultatDe;
        this.spritesDes = new WeakReference<>(spritesDes);
        // This field receives plateauDeJeu, not the moteurGraphique argument, and it is the one
        // used for toasts and strings.
        this.moteurGraphique = plateauDeJeu;
    }

    /**
     * This variant takes a texture resource instead of a FrameType and passes it to the parent.
     */
    public SpriteElementModificationResultatDe(long idJoueur, MoteurGraphique moteurGraphique, SpritesUtils.TypeSprites typeSprite, int texture, ResultatDe resultatDe, SpritesDes spritesDes, MoteurGraphique plateauDeJeu) {
        super(idJoueur, moteurGraphique, texture, typeSprite);
        this.resultatDe = resultatDe;
        this.spritesDes = new WeakReference<>(spritesDes);
        this.moteurGraphique = plateauDeJeu;
    }

    public void setResultatDe(ResultatDe resultatDe) {
        this.resultatDe = resultatDe;
    }

    /**
     * Replaces the previous reference, which is still held weakly.
     */
    public void setSpritesDes(SpritesDes spritesDes) {
        this.spritesDes = new WeakReference<>(spritesDes);
    }

    /**
     * indique si le clic sur cette sprite est possible au moment de l'appel de cette methode
     */
    public abstract boolean clicPourModificationEstPossible();
}
