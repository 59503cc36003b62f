/*
 * Builds and drives an end-of-game banner made of two text-bearing sprites, a large title panel
 * and a smaller details panel below it, both sized from the screen width and centred vertically as
 * a pair. The constructor loads both textures, works out sizes and positions, and creates the
 * sprites hidden and parked off-screen on opposite sides. A call to afficherIndicateurFinDePartie
 * reveals them and slides each one in to the same horizontal target. Once the small panel is
 * visible, onClick treats a touch on it as a request to end the game through the engine. The
 * engine is held only weakly, so both public methods do nothing if it has been collected.
 */
package com.alvabex.fantasyracing.moteurgraphique.indicateurphasedejeu;

import android.graphics.Color;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.menusuperieur.BandeauSuperieur;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.lfk.justweengine.anim.MoveEaseAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;
import com.lfk.justweengine.utils.tools.DisplayUtils;

import java.lang.ref.WeakReference;

/**
 * Holds the two sprites and the final X ratio. The constructor sets them up, and the display and
 * click methods then use them.
 */
public class IndicateurPhaseDeJeu {
    //region Variables d'instances et statiques
    WeakReference<MoteurGraphique> moteurGraphiqueWeakReference;
    private static final float PCT_LARGEUR_INDIC = 0.90f; //Pourcentage de la largeur de l'ecran occupe par les indicateurs
    private static final float POS_X_CIBLE_INDICS = 0.05f; //Pourcentage de la position X des indicateurs
    private static final float POS_Y_SPRITE_INDICS = 0.5f;//Pourcentage de la position Y des indicateurs
    private static final float TPS_ANIM_APP_MS = 300;//Temps des animations d'apparition en ms
    /**
     * Height-over-width ratio of the big sprite's source image, so the scaled panel keeps the
     * image's proportions.
     */
    private static final float RAPPORT_HAUTEUR_LARGEUR_INDIC_BIG = ((float) SpritesUtils.TypeSprites.IndicateurPhaseDeJeuBig.getHauteur()) /
            ((float) SpritesUtils.TypeSprites.IndicateurPhaseDeJeuBig.getLargeur());
    private static final float RAPPORT_HAUTEUR_LARGEUR_INDIC_SMALL = ((float) SpritesUtils.TypeSprites.IndicateurPhaseDeJeuSmall.getHauteur()) /
            ((float) SpritesUtils.TypeSprites.IndicateurPhaseDeJeuSmall.getLargeur());
    /**
     * Left edge at rest, as a fraction of screen width. The default 0.05 equals (1 - 0.90) / 2,
     * which centres a panel 90% wide.
     */
    private float posXCibleIndic = POS_X_CIBLE_INDICS;//Position X finale des indicateurs
    private final SSpriteAvecTexte spriteIndicateurBig;
    private final SSpriteAvecTexte spriteIndicateurSmall;
    //endregion

    public IndicateurPhaseDeJeu(MoteurGraphique moteurGraphique, BandeauSuperieur bandeauSuperieur) {
        moteurGraphiqueWeakReference = new WeakReference<>(moteurGraphique);

        //region II - Creation des indicateurs

        //region A - Chargement textures (& sprites)
        GameTexture textureIndicSmall = new GameTexture(moteurGraphique);
        // A failed load is reported through the engine's fatalError.
        if (!textureIndicSmall.loadFromAsset("images/" + SpritesUtils.TypeSprites.IndicateurPhaseDeJeuSmall.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        GameTexture textureIndicBig = new GameTexture(moteurGraphique);
        if (!textureIndicBig.loadFromAsset("images/" + SpritesUtils.TypeSprites.IndicateurPhaseDeJeuBig.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        //endregion

        //region B - Redimentionnage (tablette)
        float facteurReductionIndic = 1.0f;
        // On tablets the panels are halved in width and the target X is recomputed so they stay
        // centred: (1 - 0.5 * 0.90) / 2 = 0.275, so a 2000 px wide screen gets 900 px panels
        // starting at x = 550.
        if (moteurGraphique.isModeTablette()) {
            facteurReductionIndic = 0.5f;
            posXCibleIndic = (1 - facteurReductionIndic * PCT_LARGEUR_INDIC) / 2;
        }
        //endregion

        //region C - Calcul des tailles, etc
        //Calcul taille Indic Big
        int largeurPancarteBig = Math.round(UIdefaultData.screenWidth * facteurReductionIndic * PCT_LARGEUR_INDIC);
        // Height follows the image ratio, so a 972 px wide panel (a 1080 px screen in phone mode)
        // is 972 times that ratio tall.
        int hauteurPancarteBig = Math.round(largeurPancarteBig * RAPPORT_HAUTEUR_LARGEUR_INDIC_BIG);
        //Calcul taille Indic Small
        int largeurPancarteSmall = Math.round(UIdefaultData.screenWidth * facteurReductionIndic * PCT_LARGEUR_INDIC);
        int hauteurPancarteSmall = Math.round(largeurPancarteSmall * RAPPORT_HAUTEUR_LARGEUR_INDIC_SMALL);
        //Calcul de la position de l'indic big
        final int posYIndicateurBig = Math.round(UIdefaultData.screenHeight * POS_Y_SPRITE_INDICS - ((hauteurPancarteBig*0.8f + hauteurPancarteSmall) / 2));
        int textSize;
        //endregion

        //region D - Creation des indicateurs et des textes associes
        //Indicateur Big
        textSize = Math.round(hauteurPancarteBig * 0.26f);
        spriteIndicateurBig = moteurGraphique.creerSSpriteAvecTexte(-1, largeurPancarteBig,
                hauteurPancarteBig, FrameType.COMMON,
                SpritesUtils.TypeSprites.IndicateurPhaseDeJeuBig, textureIndicBig,
                SSprite.CoucheAffichage.ElementIHMHautHaut);
        spriteIndicateurBig.setDisplayed(false);
        // Parked one full screen width to the left, matching the start of its slide in
        // afficherIndicateurFinDePartie, so it begins fully off-screen.
        spriteIndicateurBig.setPosition(-UIdefaultData.screenWidth, posYIndicateurBig);
        spriteIndicateurBig.setTypeface(bandeauSuperieur.getFaceHelgoland());
        spriteIndicateurBig.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, textSize));
        spriteIndicateurBig.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
        spriteIndicateurBig.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
        spriteIndicateurBig.setDeltaMarginTopBottom(-10);
        spriteIndicateurBig.setCouperTexteSurPlusieursLigne(false);
        spriteIndicateurBig.setTronquerTexte(true, 0.71f);
        spriteIndicateurBig.setTextColor(Color.BLACK);
        spriteIndicateurBig.ajouterTexteAAfficher(moteurGraphique.getString(R.string.partie_en_cours_infos_fin_de_partie_title));
        spriteIndicateurBig.setDisplayed(false);
        //Indicateur Small
        textSize = Math.round(hauteurPancarteSmall * 0.21f);
        spriteIndicateurSmall = moteurGraphique.creerSSpriteAvecTexte(-1, largeurPancarteSmall,
                hauteurPancarteSmall, FrameType.COMMON,
                SpritesUtils.TypeSprites.IndicateurPhaseDeJeuSmall, textureIndicSmall,
                SSprite.CoucheAffichage.ElementIHMHautHaut);
        spriteIndicateurSmall.setDisplayed(false);
        // Starts one screen width to the right and 80% of the big panel's height below its top,
        // the same overlap used in the vertical centring above.
        spriteIndicateurSmall.setPosition(UIdefaultData.screenWidth, posYIndicateurBig + hauteurPancarteBig * 0.8f);
        spriteIndicateurSmall.setTypeface(bandeauSuperieur.getFaceHelgoland());
        spriteIndicateurSmall.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, textSize));
        spriteIndicateurSmall.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
        spriteIndicateurSmall.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
        spriteIndicateurSmall.setCouperTexteSurPlusieursLigne(false);
        spriteIndicateurSmall.setTronquerTexte(true, 0.71f);
        spriteIndicateurSmall.setTextColor(Color.BLACK);
        spriteIndicateurSmall.ajouterTexteAAfficher(moteurGraphique.getString(R.string.partie_en_cours_infos_fin_de_partie_details));
        spriteIndicateurSmall.setDisplayed(false);
        //endregion

        //endregion
    }

    /**
     * Affiche l'indicateur de fin de partie (animations, activation elements graphiques)
     */
    public void afficherIndicateurFinDePartie() {
        MoteurGraphique moteurGraphique = moteurGraphiqueWeakReference.get();
        if (moteurGraphique != null) {
            spriteIndicateurBig.setDisplayed(true);
            spriteIndicateurSmall.setDisplayed(true);
            //Calcul de la duree des 2 animations et execution
            int currFPS = moteurGraphique.getCurrentFrameRate();
            // Turns the 300 ms duration into a frame count from the current frame rate. At 60 fps
            // that is 60 × 300 / 1000 = 18 frames, and the cast truncates, so 45 fps gives 13.
            int nbImgAnim = (int) (currFPS * TPS_ANIM_APP_MS / 1000);
            // The big panel slides in from the left and the small one from the right, both to the
            // same target X, so they end aligned.
            spriteIndicateurBig.addAnimation(
                    new MoveEaseAnimation(-UIdefaultData.screenWidth,
                            (int) (posXCibleIndic * UIdefaultData.screenWidth),
                            nbImgAnim, MoveEaseAnimation.EaseType.EaseOutCirc));
            spriteIndicateurSmall.addAnimation(
                    new MoveEaseAnimation(UIdefaultData.screenWidth,
                            (int) (posXCibleIndic * UIdefaultData.screenWidth),
                            nbImgAnim, MoveEaseAnimation.EaseType.EaseOutCirc));
        }
    }

    /**
     * Gere les clics sur les elements graphiques composants l'instance
     *
     * @param pointClique coordonnees du clic
     * @return true si l'element a ete clique (clic consomme, false sinon)
     */
    public boolean onClick(SPoint pointClique) {
        MoteurGraphique moteurGraphique = moteurGraphiqueWeakReference.get();
        // Only the small panel reacts, and only once shown. Before afficherIndicateurFinDePartie,
        // or once the engine is gone, the method returns false and the click is not consumed.
        if (moteurGraphique != null &&
                spriteIndicateurSmall.getDisplayed() && spriteIndicateurSmall.contientPoint(pointClique)) {
            moteurGraphique.terminerSurFinPartie();
            return true;
        }
        return false;
    }
}
