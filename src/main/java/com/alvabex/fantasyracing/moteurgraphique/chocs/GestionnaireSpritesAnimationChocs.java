/*
 * Keeps pools of reusable board sprites that play impact, lightning and contamination animations,
 * plus one full-screen storm backdrop, and plays them on demand. The constructor loads every
 * texture and prebuilds each pool, sized partly from the player count. afficherChocSurCase takes
 * the first hidden sprite of the requested kind, or adds a new one to that pool, then moves it
 * onto the cell and shows it. Each frame, calculerPositionDesSpritesALEcran places, scales and
 * advances only the shown sprites. When an animation ends, ApresAnimChoc hides and rewinds the
 * sprite and the backdrop, and if a wait was requested it clears that shared flag and calls the
 * engine's surAnimationChocTerminee.
 */
package com.alvabex.fantasyracing.moteurgraphique.chocs;

import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.anim.BaseAnim;
import com.lfk.justweengine.anim.DoAfterAnimationV2;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.List;

/**
 * Every sprite here is created through moteurGraphique, and this class only tracks them;
 * visibility (getDisplayed) is the sole marker of whether a pooled sprite is in use or free.
 */
public class GestionnaireSpritesAnimationChocs {

    /**
     * Key under which every sprite here registers its single fixed animation. addfixedAnimation,
     * fixedAnimation and getFixedAnimation all use it, so the animation advanced each frame is the
     * same one that is reset at the end.
     */
    private static final String ID_ANIM_CHOC="CHOC";
    /**
     * Creates all sprites and textures, supplies the current scroll and zoom, and receives the
     * end-of-wait notification.
     */
    private final MoteurGraphique moteurGraphique;

    /**
     * One pool per animation kind. A sprite is free when it is not displayed. Nothing here removes
     * entries, so a pool only grows.
     */
    private final List<SpriteSurPlateau> listeSpritesAnimGrosChocs;
    private final List<SpriteSurPlateau> listeSpritesAnimPetitsChocs;
    private final List<SpriteSurPlateau> listeSpritesAnimPestiferation;
    private final List<SpriteSurPlateau> listeSpritesAnimPestiferationHaut;
    private final List<SpriteSurPlateau> listeSpritesAnimPestiferationBas;
    private final List<SpriteSurPlateau> listeSpritesAnimPestiferationDroite;
    private final List<SpriteSurPlateau> listeSpritesAnimPestiferationGauche;
    private final List<SpriteSurPlateau> listeSpritesAnimFoudre;

    /**
     * Each texture is loaded once in the constructor and shared by every sprite of the matching
     * pool, including sprites added later when a pool runs out.
     */
    GameTexture textureGrosChoc;
    GameTexture texturePetitChoc;
    GameTexture textureExplosionPestiferation;
    GameTexture textureExplosionPestiferationHaut;
    GameTexture textureExplosionPestiferationBas;
    GameTexture textureExplosionPestiferationDroite;
    GameTexture textureExplosionPestiferationGauche;
    GameTexture textureFoudroiement;
    GameTexture textureFondOrage;

    /**
     * A single full-screen backdrop shared by all lightning strikes.
     */
    SSprite spriteFondOrage;
    /**
     * Set when any call asked the engine to wait. It stays true until the next animation ends, so
     * several waiting requests made before then produce only one surAnimationChocTerminee call.
     */
    boolean moteurGraphiqueEnAttente;

    /**
     * nbJoueursPartie sets the pool sizes. With 4 players this prebuilds 9 big-impact and 9
     * small-impact sprites, 3 lightning sprites and 2 of each of the five contamination sprites.
     * With one player the lightning pool starts empty and is filled on demand.
     */
    public GestionnaireSpritesAnimationChocs(MoteurGraphique moteurGraphique, int nbJoueursPartie) {

        this.moteurGraphique=moteurGraphique;
        listeSpritesAnimGrosChocs=new ArrayList<>();
        listeSpritesAnimPetitsChocs=new ArrayList<>();
        listeSpritesAnimPestiferation=new ArrayList<>();
        listeSpritesAnimPestiferationHaut=new ArrayList<>();
        listeSpritesAnimPestiferationBas=new ArrayList<>();
        listeSpritesAnimPestiferationDroite=new ArrayList<>();
        listeSpritesAnimPestiferationGauche=new ArrayList<>();
        listeSpritesAnimFoudre=new ArrayList<>();

        // Each path is the images/ asset folder plus the file name the sprite type provides; a
        // failed load is reported through fatalError.
        textureGrosChoc=new GameTexture(moteurGraphique);
        if(!textureGrosChoc.loadFromAsset("images/"+
                SpritesUtils.TypeSprites.AnimationChoc.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        texturePetitChoc=new GameTexture(moteurGraphique);
        if(!texturePetitChoc.loadFromAsset("images/"+
                SpritesUtils.TypeSprites.AnimationPetitChoc.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        textureExplosionPestiferation=new GameTexture(moteurGraphique);
        if(!textureExplosionPestiferation.loadFromAsset("images/"+
                SpritesUtils.TypeSprites.AnimationPestiferation.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        textureExplosionPestiferationHaut=new GameTexture(moteurGraphique);
        if(!textureExplosionPestiferationHaut.loadFromAsset("images/"+
                SpritesUtils.TypeSprites.AnimationPestiferationHaut.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        textureExplosionPestiferationBas=new GameTexture(moteurGraphique);
        if(!textureExplosionPestiferationBas.loadFromAsset("images/"+
                SpritesUtils.TypeSprites.AnimationPestiferationBas.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        textureExplosionPestiferationDroite=new GameTexture(moteurGraphique);
        if(!textureExplosionPestiferationDroite.loadFromAsset("images/"+
                SpritesUtils.TypeSprites.AnimationPestiferationDroite.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        textureExplosionPestiferationGauche=new GameTexture(moteurGraphique);
        if(!textureExplosionPestiferationGauche.loadFromAsset("images/"+
                SpritesUtils.TypeSprites.AnimationPestiferationGauche.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        textureFoudroiement=new GameTexture(moteurGraphique);
        if(!textureFoudroiement.loadFromAsset("images/"+
                SpritesUtils.TypeSprites.AnimationFoudre.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        textureFondOrage=new GameTexture(moteurGraphique);
        if(!textureFondOrage.loadFromAsset("images/"+
                SpritesUtils.TypeSprites.AnimationOrage.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        // The backdrop has the screen's width and height and sits at the origin, so, unlike the
        // board sprites, it is never repositioned for scroll or zoom.
        spriteFondOrage=moteurGraphique.creerStickySSprite(-1,
                UIdefaultData.screenWidth,
                UIdefaultData.screenHeight,
                FrameType.COMMON,
                SpritesUtils.TypeSprites.AnimationOrage,
                textureFondOrage,
                SSprite.CoucheAffichage.MilieurIntermediaire_M1);
        spriteFondOrage.setPosition(0,0);
        // Hidden until a lightning strike is requested.
        spriteFondOrage.setDisplayed(false);
        // The per-frame delay spreads the type's total duration over its frame count. For example,
        // 600 ms over 12 frames gives 50 ms per frame. Every animation below is built the same
        // way.
        spriteFondOrage.addfixedAnimation(ID_ANIM_CHOC,
                new FrameAnimation(0,
                        SpritesUtils.TypeSprites.AnimationOrage.getNbFramesTotal()-1,
                        1,
                        (SpritesUtils.TypeSprites.AnimationOrage.getDureeAnimMs()/
                        SpritesUtils.TypeSprites.AnimationOrage.getNbFramesTotal()),
                        false));

        //On créé un nombre de sprite d'animation de choc différents, et on ne les affiche que si besoin
        for (int i=0;i<(nbJoueursPartie+5);i++){
            // Big and small impact sprites are built in pairs, so both pools start with
            // nbJoueursPartie+5 entries. Each sprite starts hidden, so it counts as free.
            SpriteSurPlateau spriteAnimGrosChoc = this.moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.AnimationChoc,
                    textureGrosChoc,
                    SSprite.CoucheAffichage.MilieurHaut);
            spriteAnimGrosChoc.setDisplayed(false);
            spriteAnimGrosChoc.addfixedAnimation(ID_ANIM_CHOC,
                    new FrameAnimation(0,
                            SpritesUtils.TypeSprites.AnimationChoc.getNbFramesTotal()-1,
                            1,
                            (SpritesUtils.TypeSprites.AnimationChoc.getDureeAnimMs()/
                            SpritesUtils.TypeSprites.AnimationChoc.getNbFramesTotal()),
                            false));
            // Kept hidden in the pool until afficherChocSurCase picks it.
            listeSpritesAnimGrosChocs.add(spriteAnimGrosChoc);

            SpriteSurPlateau spriteAnimPetitChoc = this.moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.AnimationPetitChoc,
                    texturePetitChoc,
                    SSprite.CoucheAffichage.MilieurHaut);
            spriteAnimPetitChoc.setDisplayed(false);
            spriteAnimPetitChoc.addfixedAnimation(ID_ANIM_CHOC,
                    new FrameAnimation(0,
                            SpritesUtils.TypeSprites.AnimationPetitChoc.getNbFramesTotal()-1,
                            1,
                            (SpritesUtils.TypeSprites.AnimationPetitChoc.getDureeAnimMs()/
                            SpritesUtils.TypeSprites.AnimationPetitChoc.getNbFramesTotal()),
                            false));
            listeSpritesAnimPetitsChocs.add(spriteAnimPetitChoc);

        }

        //On créé le nombre d'animations de foudre possibles en fonction du nombre de joueurs de la partie.
        for (int i=0;i<(nbJoueursPartie-1);i++) {
            // Builds nbJoueursPartie-1 lightning sprites, for example 3 in a 4-player game. With
            // one player or fewer the loop body never runs.
            SpriteSurPlateau spriteAnimGrosChoc = this.moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.AnimationFoudre,
                    textureFoudroiement,
                    SSprite.CoucheAffichage.MilieurHaut);
            spriteAnimGrosChoc.setDisplayed(false);
            spriteAnimGrosChoc.addfixedAnimation(ID_ANIM_CHOC,
                    new FrameAnimation(0,
                            SpritesUtils.TypeSprites.AnimationFoudre.getNbFramesTotal()-1,
                            1,
                            (SpritesUtils.TypeSprites.AnimationFoudre.getDureeAnimMs()/
                            SpritesUtils.TypeSprites.AnimationFoudre.getNbFramesTotal()),
                            false));
            listeSpritesAnimFoudre.add(spriteAnimGrosChoc);
        }

        // Two rounds give each of the five contamination pools two sprites; more are created on
        // demand if a pool runs out.
        for (int i=0;i<2;i++) {
            //On créé deux sprites de chaque type d'animation de pestifération (centre, haut, bas, droite, gauche)
            SpriteSurPlateau spriteAnimPestiferation = this.moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.AnimationPestiferation,
                    textureExplosionPestiferation,
                    SSprite.CoucheAffichage.MilieurHaut);
            spriteAnimPestiferation.setDisplayed(false);
            spriteAnimPestiferation.addfixedAnimation(ID_ANIM_CHOC,
                    new FrameAnimation(0,
                            SpritesUtils.TypeSprites.AnimationPestiferation.getNbFramesTotal() - 1,
                            1,
                            (SpritesUtils.TypeSprites.AnimationPestiferation.getDureeAnimMs() /
                            SpritesUtils.TypeSprites.AnimationPestiferation.getNbFramesTotal()),
                            false));
            listeSpritesAnimPestiferation.add(spriteAnimPestiferation);

            // The same local variable is reused for each variant. Each sprite is already stored in
            // its list before the variable is reassigned.
            spriteAnimPestiferation = this.moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.AnimationPestiferationHaut,
                    textureExplosionPestiferationHaut,
                    SSprite.CoucheAffichage.MilieurHaut);
            spriteAnimPestiferation.setDisplayed(false);
            spriteAnimPestiferation.addfixedAnimation(ID_ANIM_CHOC,
                    new FrameAnimation(0,
                            SpritesUtils.TypeSprites.AnimationPestiferationHaut.getNbFramesTotal() - 1,
                            1,
                            (SpritesUtils.TypeSprites.AnimationPestiferationHaut.getDureeAnimMs() /
                            SpritesUtils.TypeSprites.AnimationPestiferationHaut.getNbFramesTotal()),
                            false));
            listeSpritesAnimPestiferationHaut.add(spriteAnimPestiferation);

            spriteAnimPestiferation = this.moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.AnimationPestiferationBas,
                    textureExplosionPestiferationBas,
                    SSprite.CoucheAffichage.MilieurHaut);
            spriteAnimPestiferation.setDisplayed(false);
            spriteAnimPestiferation.addfixedAnimation(ID_ANIM_CHOC,
                    new FrameAnimation(0,
                            SpritesUtils.TypeSprites.AnimationPestiferationBas.getNbFramesTotal() - 1,
                            1,
                            (SpritesUtils.TypeSprites.AnimationPestiferationBas.getDureeAnimMs() /
                            SpritesUtils.TypeSprites.AnimationPestiferationBas.getNbFramesTotal()),
                            false));
            listeSpritesAnimPestiferationBas.add(spriteAnimPestiferation);

            spriteAnimPestiferation = this.moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.AnimationPestiferationDroite,
                    textureExplosionPestiferationDroite,
                    SSprite.CoucheAffichage.MilieurHaut);
            spriteAnimPestiferation.setDisplayed(false);
            spriteAnimPestiferation.addfixedAnimation(ID_ANIM_CHOC,
                    new FrameAnimation(0,
                            SpritesUtils.TypeSprites.AnimationPestiferationDroite.getNbFramesTotal() - 1,
                            1,
                            (SpritesUtils.TypeSprites.AnimationPestiferationDroite.getDureeAnimMs() /
                            SpritesUtils.TypeSprites.AnimationPestiferationDroite.getNbFramesTotal()),
                            false));
            listeSpritesAnimPestiferationDroite.add(spriteAnimPestiferation);

            spriteAnimPestiferation = this.moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.AnimationPestiferationGauche,
                    textureExplosionPestiferationGauche,
                    SSprite.CoucheAffichage.MilieurHaut);
            spriteAnimPestiferation.setDisplayed(false);
            spriteAnimPestiferation.addfixedAnimation(ID_ANIM_CHOC,
                    new FrameAnimation(0, SpritesUtils.TypeSprites.AnimationPestiferationGauche.getNbFramesTotal() - 1,
                            1,
                            (SpritesUtils.TypeSprites.AnimationPestiferationGauche.getDureeAnimMs() /
                                    SpritesUtils.TypeSprites.AnimationPestiferationGauche.getNbFramesTotal()),
                            false));
            listeSpritesAnimPestiferationGauche.add(spriteAnimPestiferation);
        }

    }

    /**
     * A appeler pour afficher une animation de choc sur la case donnée.
     * Affichera un gros choc par défaut.
     * Ne bloque pas le déroulement du moteur graphique.
     * @param coordonneesCase Les coordonnées de la case sur laquelle afficher le choc.
     */
    public void afficherChocSurCase(SPoint coordonneesCase){
        // Uses the big-impact pool and leaves any wait already requested unchanged, since false
        // cannot clear the flag.
        afficherChocSurCase(coordonneesCase,TypeAnimationChoc.Choc,false);
    }

    /**
     * A appeler pour afficher une animation de choc sur la case donnée.
     */
    public void afficherChocSurCase(SPoint coordonneesCase, TypeAnimationChoc typeAnimationChoc, boolean moteurGraphiqueEnAttente){
        // Stays null if every sprite in the chosen pool is displayed, which triggers pool growth
        // below.
        SpriteSurPlateau spriteAnimChoc=null;
        // OR-assignment: a false argument never cancels a wait already requested by an earlier
        // call that has not yet finished.
        this.moteurGraphiqueEnAttente|=moteurGraphiqueEnAttente;
        SpritesUtils.TypeSprites typeSprite;
        List<SpriteSurPlateau> spriteSurPlateauList;
        GameTexture texture;
        // Each case records the pool, sprite type and texture so the growth step below can build a
        // matching sprite. Any type without its own case, including Choc, uses the big-impact
        // pool.
        switch (typeAnimationChoc) {

            // The first hidden sprite in list order wins. The break inside the loop only leaves
            // the for loop, not the switch.
            case Foudroiement :
                //On va chercher dans le bon array de sprites.
                for (SpriteSurPlateau sprite:listeSpritesAnimFoudre)
                    if (!sprite.getDisplayed()){
                        spriteAnimChoc=sprite;
                        break;
                    }
                // These three values are set even when a free sprite was found; they are used only
                // when the pool must grow.
                typeSprite=SpritesUtils.TypeSprites.AnimationFoudre;
                spriteSurPlateauList=listeSpritesAnimFoudre;
                texture=textureFoudroiement;
                // Only lightning shows the backdrop. It is hidden again by ApresAnimChoc when an
                // animation ends.
                spriteFondOrage.setDisplayed(true);
                break;


            case Pestiferation:
                for (SpriteSurPlateau sprite:listeSpritesAnimPestiferation)
                    if (!sprite.getDisplayed()){
                        spriteAnimChoc=sprite;
                        break;
                    }
                typeSprite = SpritesUtils.TypeSprites.AnimationPestiferation;
                spriteSurPlateauList = listeSpritesAnimPestiferation;
                texture = textureExplosionPestiferation;
                break;

            case PestiferationHaut:
                for (SpriteSurPlateau sprite:listeSpritesAnimPestiferationHaut)
                    if (!sprite.getDisplayed()){
                        spriteAnimChoc=sprite;
                        break;
                    }
                typeSprite = SpritesUtils.TypeSprites.AnimationPestiferationHaut;
                spriteSurPlateauList = listeSpritesAnimPestiferationHaut;
                texture = textureExplosionPestiferationHaut;
                break;


            case PestiferationBas:
                for (SpriteSurPlateau sprite:listeSpritesAnimPestiferationBas)
                    if (!sprite.getDisplayed()){
                        spriteAnimChoc=sprite;
                        break;
                    }
                typeSprite = SpritesUtils.TypeSprites.AnimationPestiferationBas;
                spriteSurPlateauList = listeSpritesAnimPestiferationBas;
                texture = textureExplosionPestiferationBas;
                break;

            case PestiferationGauche:
                for (SpriteSurPlateau sprite:listeSpritesAnimPestiferationGauche)
                    if (!sprite.getDisplayed()){
                        spriteAnimChoc=sprite;
                        break;
                    }
                typeSprite = SpritesUtils.TypeSprites.AnimationPestiferationGauche;
                spriteSurPlateauList = listeSpritesAnimPestiferationGauche;
                texture = textureExplosionPestiferationGauche;
                break;

            case PestiferationDroite:
                for (SpriteSurPlateau sprite:listeSpritesAnimPestiferationDroite)
                    if (!sprite.getDisplayed()){
                        spriteAnimChoc=sprite;
                        break;
                    }
                typeSprite = SpritesUtils.TypeSprites.AnimationPestiferationDroite;
                spriteSurPlateauList = listeSpritesAnimPestiferationDroite;
                texture = textureExplosionPestiferationDroite;
                break;

            default:
                for (SpriteSurPlateau sprite:listeSpritesAnimGrosChocs)
                    if (!sprite.getDisplayed()){
                        spriteAnimChoc=sprite;
                        break;
                    }
                typeSprite = SpritesUtils.TypeSprites.AnimationChoc;
                spriteSurPlateauList = listeSpritesAnimGrosChocs;
                texture = textureGrosChoc;
                break;
        }

        //Aucun sprite libre : on en crée un nouveau que l'on garde pour les prochaines fois
        if (spriteAnimChoc == null) {
            // Built like the prebuilt sprites but not hidden first, because it is shown just
            // below.
            spriteAnimChoc = this.moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    typeSprite,
                    texture,
                    SSprite.CoucheAffichage.MilieurHaut);
            spriteAnimChoc.addfixedAnimation(ID_ANIM_CHOC,
                    new FrameAnimation(0,
                            typeSprite.getNbFramesTotal()-1,
                            1,
                            (typeSprite.getDureeAnimMs()/
                                    typeSprite.getNbFramesTotal()),
                            false));
            // Added to its pool so later calls can reuse it once it is hidden again.
            spriteSurPlateauList.add(spriteAnimChoc);
        }

        // The sprite is moved before it is shown, so the next per-frame pass computes its screen
        // position from the new cell.
        spriteAnimChoc.teleporter(coordonneesCase);
        spriteAnimChoc.setDisplayed(true);
        // A new end-of-animation handler is attached each time. That handler is what returns the
        // sprite to the free state.
        spriteAnimChoc.setAfterAnimationV2(new ApresAnimChoc());
    }

    /**
     * Calcule pour tous les sprites actuellement affichés leur position et leur échelle à l'écran
     * en fonction du scroll et du zoom courants, puis fait avancer leur animation.
     * Ne tient compte que des sprites actuellement affichés.
     */
    public void calculerPositionDesSpritesALEcran() {
        // Scroll and zoom are read once at the start, and every displayed sprite is placed from
        // those same values.
        SPoint bgScroll = this.moteurGraphique.getReadOnlyBgScroll();
        for (SpriteSurPlateau sprite : listeSpritesAnimGrosChocs) {
            if (sprite.getDisplayed()) {
                sprite.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), this.moteurGraphique.getFacteurZoom());
                // Dividing by the zoom factor offsets it. With an animation scale of 1.0 and a
                // zoom factor of 2, the sprite is drawn at 0.5.
                float echelleAAppliquer = sprite.getEchelleAnimation() / this.moteurGraphique.getFacteurZoom();
                sprite.setScale(echelleAAppliquer);
                // Advancing here is what lets the animation run to its end, where the attached
                // ApresAnimChoc hides the sprite. Hidden sprites are skipped, so they neither move
                // nor animate.
                sprite.fixedAnimation(ID_ANIM_CHOC);
            }
        }
        for (SpriteSurPlateau sprite : listeSpritesAnimFoudre) {
            if (sprite.getDisplayed()) {
                sprite.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), this.moteurGraphique.getFacteurZoom());
                float echelleAAppliquer = sprite.getEchelleAnimation() / this.moteurGraphique.getFacteurZoom();
                sprite.setScale(echelleAAppliquer);
                sprite.fixedAnimation(ID_ANIM_CHOC);
            }
        }
        // The remaining pools get the same treatment. Each sprite is handled on its own, so the
        // order of the loops does not change the result.
        for (SpriteSurPlateau sprite : listeSpritesAnimPetitsChocs) {
            if (sprite.getDisplayed()) {
                sprite.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), this.moteurGraphique.getFacteurZoom());
                float echelleAAppliquer = sprite.getEchelleAnimation() / this.moteurGraphique.getFacteurZoom();
                sprite.setScale(echelleAAppliquer);
                sprite.fixedAnimation(ID_ANIM_CHOC);
            }
        }
        for (SpriteSurPlateau sprite : listeSpritesAnimPestiferation) {
            if (sprite.getDisplayed()) {
                sprite.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), this.moteurGraphique.getFacteurZoom());
                float echelleAAppliquer = sprite.getEchelleAnimation() / this.moteurGraphique.getFacteurZoom();
                sprite.setScale(echelleAAppliquer);
                sprite.fixedAnimation(ID_ANIM_CHOC);
            }
        }
        for (SpriteSurPlateau sprite : listeSpritesAnimPestiferationHaut) {
            if (sprite.getDisplayed()) {
                sprite.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), this.moteurGraphique.getFacteurZoom());
                float echelleAAppliquer = sprite.getEchelleAnimation() / this.moteurGraphique.getFacteurZoom();
                sprite.setScale(echelleAAppliquer);
                sprite.fixedAnimation(ID_ANIM_CHOC);
            }
        }
        for (SpriteSurPlateau sprite : listeSpritesAnimPestiferationBas) {
            if (sprite.getDisplayed()) {
                sprite.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), this.moteurGraphique.getFacteurZoom());
                float echelleAAppliquer = sprite.getEchelleAnimation() / this.moteurGraphique.getFacteurZoom();
                sprite.setScale(echelleAAppliquer);
                sprite.fixedAnimation(ID_ANIM_CHOC);
            }
        }
        for (SpriteSurPlateau sprite : listeSpritesAnimPestiferationDroite) {
            if (sprite.getDisplayed()) {
                sprite.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), this.moteurGraphique.getFacteurZoom());
                float echelleAAppliquer = sprite.getEchelleAnimation() / this.moteurGraphique.getFacteurZoom();
                sprite.setScale(echelleAAppliquer);
                sprite.fixedAnimation(ID_ANIM_CHOC);
            }
        }
        for (SpriteSurPlateau sprite : listeSpritesAnimPestiferationGauche) {
            if (sprite.getDisplayed()) {
                sprite.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), this.moteurGraphique.getFacteurZoom());
                float echelleAAppliquer = sprite.getEchelleAnimation() / this.moteurGraphique.getFacteurZoom();
                sprite.setScale(echelleAAppliquer);
                sprite.fixedAnimation(ID_ANIM_CHOC);
            }
        }
        // The backdrop only advances its frames. Its position and size stay as set in the
        // constructor.
        if (spriteFondOrage.getDisplayed()) spriteFondOrage.fixedAnimation(ID_ANIM_CHOC);

    }

    /**
     * Classe à exécuter une fois l'animation finie.
     * (cache la bestiole qui s'anime à l'écran)
     */
    private class ApresAnimChoc implements DoAfterAnimationV2 {
        /**
         * Does nothing while animating is true and acts only once the engine reports it as false.
         */
        @Override
        public boolean afterAnimation(BaseSprite baseSprite, boolean animating) {
            if (!animating){
                baseSprite.setDisplayed(false);
                // Rewinding both the sprite's frame and its animation, and setting animating back
                // to true, lets the same sprite replay from its first frame the next time the pool
                // hands it out.
                baseSprite.setFrame(0);
                baseSprite.getFixedAnimation(ID_ANIM_CHOC).adjustFrame(0);
                ((BaseAnim)baseSprite.getFixedAnimation(ID_ANIM_CHOC)).animating=true;
                // Only the first animation to end after a wait request notifies the engine,
                // whichever sprite made the request.
                if (moteurGraphiqueEnAttente) {
                    moteurGraphiqueEnAttente=false;
                    moteurGraphique.surAnimationChocTerminee();
                }
                // The backdrop is hidden and rewound after any animation ends, not only lightning,
                // so an impact or contamination ending during a strike also removes it.
                spriteFondOrage.setDisplayed(false);
                spriteFondOrage.setFrame(0);
                spriteFondOrage.getFixedAnimation(ID_ANIM_CHOC).adjustFrame(0);
                ((BaseAnim)spriteFondOrage.getFixedAnimation(ID_ANIM_CHOC)).animating=true;

            }
            return false;
        }
    }

}
