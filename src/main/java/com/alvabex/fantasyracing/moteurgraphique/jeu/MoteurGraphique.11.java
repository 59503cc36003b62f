package com.alvabex.fantasyracing.moteurgraphique.jeu;
import android.graphics.Rect;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteIconeObjet;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteJoueur;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecHTML;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.engine.SimpleEngine;
import java.util.Map;

/**
 * Graphics engine built on SimpleEngine. This section creates sprites, reusing ones from the
 * engine's recycle groups keyed by the TypeSprites group identifier when any are available.
 */
public class MoteurGraphique extends SimpleEngine implements
    ConnectivityChangeListener,
    DeplacementCameraListener,
    TourDeJeuListener,
    SelectionCasesListener,
    LanceurDesListener,
    SelectionObjetListener,
    AnimationsGestionnaireSpritesObjetsListener,
    LiveQueryReceiverListener,
    CallbackCloudFunction {

    public static final String LOG_TAG = MoteurGraphique.class.getSimpleName();
    /*
        *****************************************************************************************************
        * GESTION DES CREATIONS / RECYCLAGES DE SPRITES                                                     *
        *****************************************************************************************************
     * */

    // Ajout d'un sprite au group
    // Création du sprite si il n'existe pas déjà, recyclage sinon

    public SpriteSurPlateau creerSpriteSurPlateau(long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, Map<Personnage.SPRITE_SIZE, GameTexture> textures, SSprite.CoucheAffichage coucheAffichage) {
        // On either path the sprite ends up alive, displayed, on the requested layer and in the
        // sprite group.
        SpriteSurPlateau spriteSurPlateau;

        // A sprite is only reused when the recycle group for this type identifier is non-empty.
        // The cast below assumes that group holds nothing but SpriteSurPlateau instances, or it
        // throws ClassCastException.
        if(getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            spriteSurPlateau = (SpriteSurPlateau) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            // A recycled sprite keeps its id, textures, frame rectangles and current frame from
            // its previous use. Only animations, rotation, scale, alpha and size are reset, so the
            // id and textures arguments are ignored on this path.
            spriteSurPlateau.clearAllAnimation();
            spriteSurPlateau.clearAllFixedAnimation();
            spriteSurPlateau.setRotation(0);
            spriteSurPlateau.setScale(1);
            spriteSurPlateau.setAlpha(255);
            spriteSurPlateau.setWidth(typeSprites.getLargeur() / typeSprites.getNbFrameX());
            spriteSurPlateau.setHeight(typeSprites.getHauteur() / typeSprites.getNbFrameY());
            removeFromRecycleGroup(spriteSurPlateau);
        } else {
            spriteSurPlateau = new SpriteSurPlateau(id, this, frameType, typeSprites);
            spriteSurPlateau.setTextures(textures);

            int rectSmallLargeur, rectSmallHauteur, rectXSmallLargeur, rectXSmallHauteur, rectNormalLargeur, rectNormalHauteur;

            // Frame size comes from dividing the sheet by the grid, and the other sizes scale it
            // by their factor with truncation. For example, a 256-pixel-wide sheet with 4 columns
            // gives 64, and a factor of 1.5 would give 96. NbFrameX and NbFrameY must be above
            // zero or the division throws.
            rectXSmallLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            rectXSmallHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();
            rectSmallLargeur = (int) (rectXSmallLargeur * Personnage.SPRITE_SIZE.SMALL.getFactor());
            rectSmallHauteur = (int) (rectXSmallHauteur * Personnage.SPRITE_SIZE.SMALL.getFactor());
            rectNormalLargeur = (int) (rectXSmallLargeur * Personnage.SPRITE_SIZE.NORMAL.getFactor());
            rectNormalHauteur = (int) (rectXSmallHauteur * Personnage.SPRITE_SIZE.NORMAL.getFactor());

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    // Frames are numbered row by row. With 4 columns, column 2 of row 1 is frame
                    // 6, and only indexes up to getNbFramesTotal are registered.
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal()) {
                        Rect rectXSmallFrame = new Rect(cptX * rectXSmallLargeur, cptY * rectXSmallHauteur, rectXSmallLargeur, rectXSmallHauteur);
                        Rect rectSmallFrame = new Rect(cptX * rectSmallLargeur, cptY * rectSmallHauteur, rectSmallLargeur, rectSmallHauteur);
                        Rect rectNormalFrame = new Rect(cptX * rectNormalLargeur, cptY * rectNormalHauteur, rectNormalLargeur, rectNormalHauteur);
                        // Each frame gets one rectangle per size, added in the same order for all
                        // three, so a frame index means the same cell at every size.
                        spriteSurPlateau.addRectSize(Personnage.SPRITE_SIZE.XSMALL, rectXSmallFrame);
                        spriteSurPlateau.addRectSize(Personnage.SPRITE_SIZE.SMALL, rectSmallFrame);
                        spriteSurPlateau.addRectSize(Personnage.SPRITE_SIZE.NORMAL, rectNormalFrame);
                    }
                }
            }
            // Only new sprites start at frame 0; recycled ones keep whatever frame they were on.
            spriteSurPlateau.setFrame(0);
        }

        // The texture is applied after both branches so that recycled and new sprites alike take
        // it from their own size-to-texture map.
        spriteSurPlateau.setTexture(spriteSurPlateau.getTextureSprite(true));
        spriteSurPlateau.setAlive(true);
        spriteSurPlateau.setDisplayed(true);
        spriteSurPlateau.setZIndex(coucheAffichage);
        addToSpriteGroup(spriteSurPlateau);

        return spriteSurPlateau;
    }

    public SSprite creerStickySSprite(long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        SSprite sSprite;

        // Same recycle rule as creerSpriteSurPlateau, but with an SSprite cast. The gameTexture
        // and id arguments are used only when a new sprite is built.
        if(getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            sSprite = (SSprite) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            sSprite.clearAllAnimation();
            sSprite.clearAllFixedAnimation();
            sSprite.setRotation(0);
            sSprite.setScale(1);
            sSprite.setAlpha(255);
            removeFromRecycleGroup(sSprite);
        } else {
            sSprite = new SSprite(id, this, frameType, typeSprites);
            sSprite.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        sSprite.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }
            sSprite.setFrame(0);
        }

        // The layer, alive and displayed flags are applied on both paths, so a recycled sprite
        // takes the requested layer.
        sSprite.setZIndex(coucheAffichage);
        sSprite.setAlive(true);
        sSprite.setDisplayed(true);
        addToSpriteGroup(sSprite);

        return sSprite;
    }

    public SpriteIconeObjet creerSpriteIconeObjet(long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage, Objet objet) {
        SpriteIconeObjet spriteIconeObjet;

        // The recycle group for this identifier must hold only SpriteIconeObjet instances. A
        // recycled icon keeps the Objet it was built with, so the objet argument only applies to
        // new icons.
        if(getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            spriteIconeObjet = (SpriteIconeObjet) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            spriteIconeObjet.clearAllAnimation();
            spriteIconeObjet.clearAllFixedAnimation();
            spriteIconeObjet.setRotation(0);
            spriteIconeObjet.setScale(1);
            spriteIconeObjet.setAlpha(255);
            removeFromRecycleGroup(spriteIconeObjet);

            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - Sprites - ", "Un SpriteIconeObjet a été recyclé, group id : " + spriteIconeObjet.getTypeSprites());
        } else {
            spriteIconeObjet = new SpriteIconeObjet(id, this, frameType, typeSprites, objet);
            spriteIconeObjet.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        spriteIconeObjet.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }
            spriteIconeObjet.setFrame(0);
        }

        spriteIconeObjet.setZIndex(coucheAffichage);
        spriteIconeObjet.setAlive(true);
        spriteIconeObjet.setDisplayed(true);
        addToSpriteGroup(spriteIconeObjet);

        return spriteIconeObjet;
    }

    public SSprite creerStickySSprite(long id, int largeur, int hauteur, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        SSprite sSprite;

        // Unlike the overload without dimensions, a recycled sprite here is resized to the
        // requested largeur and hauteur.
        if(getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            sSprite = (SSprite) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            sSprite.clearAllAnimation();
            sSprite.clearAllFixedAnimation();
            sSprite.setRotation(0);
            sSprite.setScale(1);
            sSprite.setAlpha(255);
            sSprite.setWidth(largeur);
            sSprite.setHeight(hauteur);
            removeFromRecycleGroup(sSprite);
        } else {
            sSprite = new SSprite(id, largeur, hauteur, this, frameType, typeSprites);
            sSprite.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        sSprite.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }

            sSprite.setFrame(0);
        }

        sSprite.setZIndex(coucheAffichage);
        sSprite.setAlive(true);
        sSprite.setDisplayed(true);
        addToSpriteGroup(sSprite);

        return sSprite;
    }


    // Recyclage d'un sprite existant si il existe

    public SSprite getRecycledSpriteIfExists(int groupIdentifier) {
        // Returns null when the group has nothing to recycle, so callers must handle null. Alpha
        // and z-index are left as they were on the previous use.
        SSprite sprite = null;

        if(getTypeSizeFromRecycleGroup(groupIdentifier) > 0) {
            sprite = (SSprite) recycleSubFromGroup(groupIdentifier);

            sprite.clearAllAnimation();
            sprite.clearAllFixedAnimation();
            sprite.setRotation(0);
            sprite.setScale(1);
            removeFromRecycleGroup(sprite);

            // A recycled sprite is made alive, displayed and put back in the sprite group here, so
            // the caller gets a sprite already on screen.
            sprite.setAlive(true);
            sprite.setDisplayed(true);
            addToSpriteGroup(sprite);

            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - Sprites - ", "Un sprite a été recyclé, group id : " + sprite.getTypeSprites());
        }

        return sprite;
    }

    public SSpriteAvecTexte creerSSpriteAvecTexte(long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        return creerSSpriteAvecTexte(id, typeSprites.getLargeur(), typeSprites.getHauteur(), frameType, typeSprites, gameTexture, coucheAffichage);
    }

    public SSpriteAvecTexte creerSSpriteAvecTexte(long id, int largeur, int hauteur, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        SSpriteAvecTexte sSpriteAvecTexte;

        // On recycling, largeur, hauteur, gameTexture and coucheAffichage are not applied. The
        // sprite keeps its previous size, texture, layer and alpha.
        if (getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            sSpriteAvecTexte = (SSpriteAvecTexte) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            sSpriteAvecTexte.clearAllAnimation();
            sSpriteAvecTexte.clearAllFixedAnimation();
            sSpriteAvecTexte.setRotation(0);
            sSpriteAvecTexte.setScale(1);
            removeFromRecycleGroup(sSpriteAvecTexte);

            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - Sprites - ", "Un SSpriteAvecTexte a été recyclé, group id : " + sSpriteAvecTexte.getTypeSprites());
        } else {
            sSpriteAvecTexte = new SSpriteAvecTexte(id, largeur, hauteur, this, frameType, typeSprites, getCanvas());

            sSpriteAvecTexte.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        sSpriteAvecTexte.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }
            sSpriteAvecTexte.setFrame(0);
            // The display layer is set only when the sprite is created, not when it is recycled.
            sSpriteAvecTexte.setZIndex(coucheAffichage);
        }

        sSpriteAvecTexte.setAlive(true);
        sSpriteAvecTexte.setDisplayed(true);
        addToSpriteGroup(sSpriteAvecTexte);
        return sSpriteAvecTexte;
    }

    public SSpriteAvecHTML creerSSpriteAvecHTML(long id, int largeur, int hauteur, FrameType frameType, SpritesUtils.TypeSprites typeSprites, GameTexture gameTexture, SSprite.CoucheAffichage coucheAffichage) {
        SSpriteAvecHTML sSpriteAvecTexte;

        // Same rules as creerSSpriteAvecTexte: a recycled sprite keeps its previous size, texture,
        // layer and alpha, and the group must hold only SSpriteAvecHTML instances.
        if (getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0) {
            sSpriteAvecTexte = (SSpriteAvecHTML) recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());

            sSpriteAvecTexte.clearAllAnimation();
            sSpriteAvecTexte.clearAllFixedAnimation();
            sSpriteAvecTexte.setRotation(0);
            sSpriteAvecTexte.setScale(1);
            removeFromRecycleGroup(sSpriteAvecTexte);

            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - Sprites - ", "Un SSpriteAvecTexte a été recyclé, group id : " + sSpriteAvecTexte.getTypeSprites());
        } else {
            sSpriteAvecTexte = new SSpriteAvecHTML(id, largeur, hauteur, this, frameType, typeSprites, getCanvas());

            sSpriteAvecTexte.setTexture(gameTexture);

            int rectLargeur = typeSprites.getBitmapLargeur() / typeSprites.getNbFrameX();
            int rectHauteur = typeSprites.getBitmapHauteur() / typeSprites.getNbFrameY();

            for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
                for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                    int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                    if (indexFrame <= typeSprites.getNbFramesTotal())
                        sSpriteAvecTexte.addRectFrame(cptX * rectLargeur, cptY * rectHauteur, rectLargeur, rectHauteur);
                }
            }
            sSpriteAvecTexte.setFrame(0);
            // The display layer is set only when the sprite is created, not when it is recycled.
            sSpriteAvecTexte.setZIndex(coucheAffichage);
        }

        sSpriteAvecTexte.setAlive(true);
        sSpriteAvecTexte.setDisplayed(true);
        addToSpriteGroup(sSpriteAvecTexte);
        return sSpriteAvecTexte;
    }

    public SpriteJoueur creerSpriteJoueur(Joueur joueur, long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites, Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>> textures, SSprite.CoucheAffichage coucheAffichage) {
        // Player sprites never come from a recycle group; each call builds a new sprite.
        SpriteJoueur stickyAppBaseSprite = new SpriteJoueur(id, this, frameType, joueur, textures);

        int rectSmallLargeur, rectSmallHauteur, rectXSmallLargeur, rectXSmallHauteur, rectNormalLargeur, rectNormalHauteur;

        // Here the base frame size is the whole bitmap, not the bitmap divided by the grid as in
        // creerSpriteSurPlateau. A 64-pixel bitmap with 2 columns therefore places column 1 at x =
        // 64.
        rectXSmallLargeur = typeSprites.getBitmapLargeur();
        rectXSmallHauteur = typeSprites.getBitmapHauteur();
        rectSmallLargeur = (int) (rectXSmallLargeur * Personnage.SPRITE_SIZE.SMALL.getFactor());
        rectSmallHauteur = (int) (rectXSmallHauteur * Personnage.SPRITE_SIZE.SMALL.getFactor());
        rectNormalLargeur = (int) (rectXSmallLargeur * Personnage.SPRITE_SIZE.NORMAL.getFactor());
        rectNormalHauteur = (int) (rectXSmallHauteur * Personnage.SPRITE_SIZE.NORMAL.getFactor());

        for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
            for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                // Frames are numbered row by row as in creerSpriteSurPlateau, and each gets one
                // rectangle per size.
                if (indexFrame <= typeSprites.getNbFramesTotal()) {
                    Rect rectXSmallFrame = new Rect(cptX * rectXSmallLargeur, cptY * rectXSmallHauteur, rectXSmallLargeur, rectXSmallHauteur);
                    Rect rectSmallFrame = new Rect(cptX * rectSmallLargeur, cptY * rectSmallHauteur, rectSmallLargeur, rectSmallHauteur);
                    Rect rectNormalFrame = new Rect(cptX * rectNormalLargeur, cptY * rectNormalHauteur, rectNormalLargeur, rectNormalHauteur);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.XSMALL, rectXSmallFrame);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.SMALL, rectSmallFrame);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.NORMAL, rectNormalFrame);
                }
            }
        }

        stickyAppBaseSprite.setFrame(0);
        stickyAppBaseSprite.setZIndex(coucheAffichage);
        stickyAppBaseSprite.setAlive(true);
        stickyAppBaseSprite.setDisplayed(true);
        addToSpriteGroup(stickyAppBaseSprite);
        return stickyAppBaseSprite;
    }

    /*
        *****************************************************************************************************
        * FIN GESTION DES CREATIONS / RECYCLAGES DE SPRITES                                                     *
        *****************************************************************************************************
     * */
}
