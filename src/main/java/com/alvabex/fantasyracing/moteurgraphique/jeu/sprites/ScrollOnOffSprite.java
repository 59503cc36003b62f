package com.alvabex.fantasyracing.moteurgraphique.jeu.sprites;

import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SClickableSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.AnimationEnCoursListener;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

/**
 * Sprite permettant de bloquer le scroll de l'ecran de jeu (le zoom reste possible) ce sprite est place relativement au coin en bas a gauche de l'ecran
 */
public final class ScrollOnOffSprite extends SClickableSprite implements AnimationEnCoursListener {
    private static final int PADDING = 10;
    private static final int TAILLE_SRC_SCROLL_ONOFF = 700; // la taille des sprites sources doit etre de 700
    /**
     * Computed once when the class is first initialized, from 13% of the screen height without
     * status bar, so that height must already be set by then. For example, a height of 1000 px
     * gives a 130 px icon.
     */
    private static final int tailleIconeSrollOnOff = ((int) (UIdefaultData.screenHeightWithoutStatusBar * 0.13f)); // taille des icones d'affichage ON/OFF de l'option sur le Scroll de l'ecran, attention la taille virtuelle de la source doit etre TAILLE_SRC_SCROLL_ONOFF
    boolean isScrollOn;
    int ordonneeAffichageSpriteScrollOnOff;
    GameTexture textureScrollOff;
    GameTexture textureScrollOn;

    private void init(MoteurGraphique moteurGraphique) {
        textureScrollOn = new GameTexture(moteurGraphique);
        // If either texture fails to load, the engine's fatalError is called, and no fallback
        // texture is used.
        if (!textureScrollOn.loadFromAsset("images/iconeScrollOn.png")) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        textureScrollOff = new GameTexture(moteurGraphique);
        if (!textureScrollOff.loadFromAsset("images/iconeScrollOff.png")) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        isScrollOn = true;

        setTexture(textureScrollOn);
        addAnimation(new FrameAnimation(0, 0, 1));

        setAlive(true);
        // positionnement de l'icone au dessus de la console informative
        ordonneeAffichageSpriteScrollOnOff = UIdefaultData.screenHeightWithoutStatusBar - tailleIconeSrollOnOff - moteurGraphique.getConsoleInformative().getHauteurSpriteConsoleInformative() - PADDING;
        // This places the icon just above the informative console. For example, a height of 1000,
        // an icon of 130 and a console of 100 give y = 1000 - 130 - 100 - 10 = 760.
        setPosition(PADDING, ordonneeAffichageSpriteScrollOnOff);
        // The frame covers the whole 700x700 source image, so the asset must keep that size.
        addRectFrame(0, 0, TAILLE_SRC_SCROLL_ONOFF, TAILLE_SRC_SCROLL_ONOFF);
        setZIndex(SSprite.CoucheAffichage.ElementIHMBas);
        // The console reports its movements here, so the icon follows it.
        moteurGraphique.getConsoleInformative().enregistrerListener(this);
    }

    public ScrollOnOffSprite(MoteurGraphique moteurGraphique) {
        super(-1L, moteurGraphique, FrameType.COMMON, SpritesUtils.TypeSprites.ScrollOn);
        init(moteurGraphique);
        // The displayed size is the icon size, while the frame still reads the full 700 px source.
        setWidth(tailleIconeSrollOnOff);
        setHeight(tailleIconeSrollOnOff);
    }

    /**
     * Retourne la taille du coté de la sprite scroll On/Off
     */
    public static int getTailleIconeSrollOnOff() {
        return tailleIconeSrollOnOff;
    }

    /**
     * Quand on clic sur cette sprite on inverse l'état du scroll
     */
    @Override
    protected boolean onClick() {
        // Each click swaps the texture and the flag together. The click is always reported as
        // handled.
        if (isScrollOn) {
            setTexture(textureScrollOff);
            isScrollOn = false;
        } else {
            setTexture(textureScrollOn);
            isScrollOn = true;
        }
        return true;
    }

    /**
     * The new ordinate is stored back, so successive movements add up. X is set to 0 and X
     * movements are ignored.
     */
    @Override
    public void surMouvementSprite(float mouvementX, float mouvementY) {
        // seuls les mouvements en Y sont suivis, ajoutés à la position Y actuelle
        setPosition(0, ordonneeAffichageSpriteScrollOnOff = (int)(ordonneeAffichageSpriteScrollOnOff + mouvementY));
    }
}
