/*
 * Displays a banner sprite with a fixed string resource just below the top menu; the constructor
 * creates it hidden. afficherIndicateur() shows it and adds an alpha animation whose per-frame
 * step is derived from the current frame rate. masquerIndicateur() hides it and removes its
 * animations, and update() must be called each frame to advance them. The engine is kept only
 * through a weak reference, so showing does nothing once it has been collected.
 */
package com.alvabex.fantasyracing.moteurgraphique.indictouradv;

import android.graphics.Color;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.menusuperieur.BandeauSuperieur;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.NeverEndingAlphaAnimation;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;
import com.lfk.justweengine.utils.tools.DisplayUtils;

import java.lang.ref.WeakReference;

public class IndicateurTourAdv
{
    private static final int ALPHA_MIN = 0, ALPHA_MAX = 255; // L'alpha est une valeur de type byte (valeur entre 0 et 255)
    private static final float TPS_ANIM_DISP_APP_MS = 3000.0f;
    /**
     * Texture height over width, used to keep the banner's proportions at any screen width.
     */
    private static final float RAPPORT_HAUTEUR_LARGEUR_INDIC = (float) SpritesUtils.TypeSprites.IndicateurTourAdv.getHauteur() /
            (float) SpritesUtils.TypeSprites.IndicateurTourAdv.getLargeur();
    private static final float PCT_LARGEUR_INDIC = 0.7f;
    /**
     * With the 70% width this leaves 15% on each side, so the banner is centred horizontally.
     */
    private static final float POS_X_SPRITE_INDIC = 0.15f;
    protected int deltaYMenu = 0;

    WeakReference<MoteurGraphique> moteurGraphiqueWeakReference;

    private final SSpriteAvecTexte spriteIndicateur;
    private final int spriteHeight;

    public IndicateurTourAdv(MoteurGraphique moteurGraphique, BandeauSuperieur bandeauSuperieur)
    {
        moteurGraphiqueWeakReference = new WeakReference<MoteurGraphique>(moteurGraphique);

        GameTexture texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IndicateurTourAdv.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        final int largeurPancarte = Math.round(UIdefaultData.screenWidth * PCT_LARGEUR_INDIC);
        // E.g. a 1080 px wide screen gives a 756 px banner; its height is 756 times the texture
        // ratio, and the text is 45% of that height.
        spriteHeight = Math.round(largeurPancarte * RAPPORT_HAUTEUR_LARGEUR_INDIC);
        final int textSize = Math.round(spriteHeight * 0.45f);

        spriteIndicateur = moteurGraphique.creerSSpriteAvecTexte(
                -1,                                                         //int id,
                largeurPancarte,                                            //int spriteWidth,
                spriteHeight,                                               //int spriteHeight,
                FrameType.COMMON,                                           //FrameType type,
                SpritesUtils.TypeSprites.IndicateurTourAdv,                             //LoadSprite load,
                texture,                                                    //GameTexture spriteTexture,
                SSprite.CoucheAffichage.ElementIHMHautHaut);                //CoucheAffichage layer
        spriteIndicateur.setDisplayed(false);
        spriteIndicateur.setPosition(UIdefaultData.screenWidth * POS_X_SPRITE_INDIC, bandeauSuperieur.getHauteurMenu());
        // Configuration du texte
        spriteIndicateur.setTypeface(bandeauSuperieur.getFaceHelgoland());
        // TODO pouvoir utiliser setDefaultDimensions pour contrôler
        spriteIndicateur.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, textSize));
        spriteIndicateur.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
        spriteIndicateur.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
        spriteIndicateur.setDeltaMarginLeft(20);
        spriteIndicateur.setCouperTexteSurPlusieursLigne(false);
        spriteIndicateur.setTronquerTexte(true, 0.71f);
        spriteIndicateur.setTextColor(Color.BLACK);
        // Ajout du texte
        spriteIndicateur.ajouterTexteAAfficher(moteurGraphique.getString(R.string.partie_en_cours_a_l_adv_de_jouer));
    }

    /**
     * Adds deltaYMenu to the current y, not to the initial one, so successive calls add up.
     */
    public void setDeltaYMenu(int deltaYMenu)
    {
        this.deltaYMenu = deltaYMenu;
        spriteIndicateur.setPositionY(spriteIndicateur.getPosition().y + deltaYMenu);
    }

    public void afficherIndicateur()
    {
        final MoteurGraphique moteurGraphique = moteurGraphiqueWeakReference.get();

        if (moteurGraphique != null)
        {
            // Affichage
            spriteIndicateur.setDisplayed(true);
            // Temporisation d'affichage
            int currFPS = moteurGraphique.getCurrentFrameRate();
            // Frames needed to cover 3 s, then the alpha step per frame that spans 0–255 in that
            // many frames: at 30 fps, 90 frames and round(255/90) = 3; at 60 fps, 180 frames and
            // round(1.42) = 1, never below 1.
            int nbImgAnim = (int) (currFPS * TPS_ANIM_DISP_APP_MS / 1000.0f);
            int alphaDelta = ALPHA_MAX - ALPHA_MIN;
            int stepByFrame = Math.max(1, Math.round((float) alphaDelta / (float) nbImgAnim)); // Min 1
            NeverEndingAlphaAnimation anim = new NeverEndingAlphaAnimation(ALPHA_MAX, ALPHA_MIN, stepByFrame);
            // Réglage de vitesse de changement, conditions initiales
            spriteIndicateur.addAnimation(anim);
        }
    }

    public void masquerIndicateur()
    {
        spriteIndicateur.setDisplayed(false);
        // Removing the animations means the next afficherIndicateur() starts from a single fresh
        // one.
        spriteIndicateur.clearAllAnimation();
    }

    public void update()
    {
        // Advances the sprite's animations by one step; without this call each frame the fade does
        // not progress.
        spriteIndicateur.animation();
    }

    public int getSpriteHeight()
    {
        return spriteHeight;
    }
}
