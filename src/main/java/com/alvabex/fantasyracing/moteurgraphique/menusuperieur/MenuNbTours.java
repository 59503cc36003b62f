/*
 * Shows the race's lap counter in the top banner: an animated flag pinned to the banner's right
 * edge and a small sign whose text comes from the engine's current-turn info. The constructor
 * sizes and places both sprites from the banner's dimensions and starts the flag's frame
 * animation. update() rewrites the sign text, and setDeltaYMenu moves both sprites vertically.
 * Both sprites always exist once the object is constructed, so no method checks for null.
 */
package com.alvabex.fantasyracing.moteurgraphique.menusuperieur;

import android.graphics.Color;

import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.utils.tools.DisplayUtils;

public class MenuNbTours {
    /* Références */
    MoteurGraphique moteurGraphique;

    /* Sprites */
    private final int posXSpriteDrapeau;
    /**
     * Y positions change through setDeltaYMenu, while X positions are fixed at construction.
     */
    private int posYSpriteDrapeau;
    private final SSprite spriteIconeDrapeau;

    private final int posXSpriteFondNbTours;
    private int posYSpriteFondNbTours;
    private final SSpriteAvecTexte spriteFondNbTours;

    /* ---------------------------------------------------------------------------------------------
    Constantes
    ---------------------------------------------------------------------------------------------*/
    private static final float PCT_LARGEUR_IC_DRAPEAU = 0.1646f;
    /**
     * The flag's size is a fraction of the banner's base width, with the height taken from the
     * ratio: a base width of 1000 gives a flag 165 × 156 px (164.6 and 165 × 0.9451 = 155.9, both
     * rounded).
     */
    private static final float RAPPORT_HAUTEUR_LARGEUR_IC_DRAPEAU = 0.9451f;
    private static final float POS_Y_SPRITE_IC_DRAPEAU = 0.0f;

    private static final float PCT_LARGEUR_IC_FOND_NB_TOURS = 0.1194f;
    private static final float RAPPORT_HAUTEUR_LARGEUR_IC_FOND_NB_TOURS = 0.4941f;
    /**
     * This X fraction is of the base width, and tablet mode adds one whole base width: a base
     * width of 1000 gives x = 876 on a phone and 1876 on a tablet.
     */
    private static final float POS_X_SPRITE_IC_FOND_NB_TOURS = 0.8764f;
    private static final float POS_Y_SPRITE_IC_FOND_NB_TOURS = 0.3183f;

    /* ---------------------------------------------------------------------------------------------
    Constructeur
    ---------------------------------------------------------------------------------------------*/
    public MenuNbTours(MoteurGraphique moteurGraphique, BandeauSuperieur bandeauSuperieur){
        this.moteurGraphique = moteurGraphique;

        final int hauteurBandeauSuperieur = bandeauSuperieur.getHauteurMenu();
        final int largeurBandeauSuperieurBase = bandeauSuperieur.getLargeurMenuBase();
        // The base width sizes the sprites, and the real width anchors the flag to the right edge.
        final int largeurBandeauSuperieurReelle = bandeauSuperieur.getLargeurMenu();

        /* Chargement des sprites */

        /* -------- Sprite Drapeau -------- */
        SpritesUtils.TypeSprites typeSpriteIcPers = SpritesUtils.TypeSprites.DrapeauSupMenuHaut;
        GameTexture textureIcPers = new GameTexture(moteurGraphique);
        if (!textureIcPers.loadFromAsset("images/"+typeSpriteIcPers.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        final int largeurSprite = Math.round(largeurBandeauSuperieurBase * PCT_LARGEUR_IC_DRAPEAU);
        final int hauteurSprite = Math.round(largeurSprite * RAPPORT_HAUTEUR_LARGEUR_IC_DRAPEAU);
        // Right-aligns the flag: with a real width of 1500 and a flag 165 px wide, it sits at x =
        // 1335.
        this.posXSpriteDrapeau = largeurBandeauSuperieurReelle - largeurSprite;
        // Y is a fraction of the flag's own height, and with a fraction of 0 it is 0.
        this.posYSpriteDrapeau = Math.round(hauteurSprite * POS_Y_SPRITE_IC_DRAPEAU);
        // The flag sits on a different display layer (ElementIHMHautHaut) from the lap sign
        // (ElementIHMHaut).
        this.spriteIconeDrapeau = this.moteurGraphique.creerStickySSprite(-1, largeurSprite, hauteurSprite, FrameType.COMMON, typeSpriteIcPers,
                textureIcPers, SSprite.CoucheAffichage.ElementIHMHautHaut);
        this.spriteIconeDrapeau.setPosition(this.posXSpriteDrapeau, this.posYSpriteDrapeau);
        // Plays frames 0 through the last frame in steps of 1, each shown for the sprite type's
        // total duration divided by its frame count: 1000 ms over 10 frames gives 100 ms per
        // frame.
        FrameAnimation animationFrames = new FrameAnimation(0, this.spriteIconeDrapeau.getTypeSprites().getNbFramesTotal() - 1, 1,
                Math.round((float)this.spriteIconeDrapeau.getTypeSprites().getDureeAnimMs() / (float)this.spriteIconeDrapeau.getTypeSprites().getNbFramesTotal()),
                true, true);
        this.spriteIconeDrapeau.addAnimation(animationFrames);

        /* -------- Sprite Fond Nb Tours -------- */
        SpritesUtils.TypeSprites typeSprite = SpritesUtils.TypeSprites.FondNbToursMenuHaut;
        GameTexture texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + typeSprite.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        int largeurSpritePancarte = Math.round(largeurBandeauSuperieurBase * PCT_LARGEUR_IC_FOND_NB_TOURS);
        int hauteurSpritePancarte = Math.round(largeurSpritePancarte * RAPPORT_HAUTEUR_LARGEUR_IC_FOND_NB_TOURS);
        if(moteurGraphique.isModeTablette()){
            this.posXSpriteFondNbTours = Math.round(largeurBandeauSuperieurBase * POS_X_SPRITE_IC_FOND_NB_TOURS) + largeurBandeauSuperieurBase;
        }
        else {
            this.posXSpriteFondNbTours = Math.round(largeurBandeauSuperieurBase * POS_X_SPRITE_IC_FOND_NB_TOURS);
        }
        this.posYSpriteFondNbTours = Math.round(hauteurBandeauSuperieur * POS_Y_SPRITE_IC_FOND_NB_TOURS);

        // Uses the same text scale as the player block, 18 % of the banner height in pixels
        // converted to sp. The text is truncated at 95 % of the sign's width and adjusted by a
        // margin delta of -3 % of the banner height.
        final int tailleTextMenuSP = Math.round(hauteurBandeauSuperieur * 0.18f);
        final float largeurMaxTexte = 0.95f;
        final int deltaYTextePX = -Math.round(hauteurBandeauSuperieur * 0.03f);
        SSpriteAvecTexte ssAvecTexte = this.moteurGraphique.creerSSpriteAvecTexte(-1, largeurSpritePancarte, hauteurSpritePancarte, FrameType.COMMON,
                typeSprite, texture, SSprite.CoucheAffichage.ElementIHMHaut);
        this.spriteFondNbTours = ssAvecTexte;
        this.spriteFondNbTours.setPosition(this.posXSpriteFondNbTours, this.posYSpriteFondNbTours);
        this.spriteFondNbTours.setTypeface(bandeauSuperieur.getFaceBebasKai());
        this.spriteFondNbTours.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, tailleTextMenuSP));
        this.spriteFondNbTours.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
        this.spriteFondNbTours.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
        this.spriteFondNbTours.setCouperTexteSurPlusieursLigne(false);
        this.spriteFondNbTours.setTronquerTexte(true, largeurMaxTexte);
        this.spriteFondNbTours.setTextColor(Color.BLACK);
        this.spriteFondNbTours.setDeltaMarginTopBottom(deltaYTextePX);
        // The sign starts with the current lap counter, and update() replaces it with a fresh
        // result from the same call.
        this.spriteFondNbTours.ajouterTexteAAfficher(moteurGraphique.getInfosTourCourant().printCompteurTour());
    }

    /* ---------------------------------------------------------------------------------------------
    Fins
    ---------------------------------------------------------------------------------------------*/
    public void setDeltaYMenu(int deltaYMenu){
        // Offsets accumulate into the stored Y positions, so successive calls add up, while X
        // never changes.
        posYSpriteDrapeau += deltaYMenu;
        posYSpriteFondNbTours += deltaYMenu;
        this.spriteIconeDrapeau.setPosition(this.posXSpriteDrapeau, this.posYSpriteDrapeau);
        this.spriteFondNbTours.setPosition(this.posXSpriteFondNbTours, this.posYSpriteFondNbTours);
    }

    protected void nettoyerLesSprites(){
        // Marks both sprites as no longer alive; no null check is needed because the constructor
        // always creates them.
        spriteIconeDrapeau.setAlive(false);
        spriteFondNbTours.setAlive(false);
    }

    public void update() {
        // Rebuilds the text from the engine on each call, so the counter follows lap changes.
        spriteFondNbTours.resetAndSetText(moteurGraphique.getInfosTourCourant().printCompteurTour());
    }
}
