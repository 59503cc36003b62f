/*
 * Places a sprite on the game board and keeps it drawn in the right place on screen. Its cell
 * position is held separately from the cell it is moving to. Each frame, calculerPositionALEcran
 * turns the cell position into screen pixels using scroll, zoom and centering offsets, adds the
 * current step of any move animation, and switches texture size when the zoom crosses 1.2 or 2.7.
 * A setPositionSurPlateau overload starts a normal, skid, shock or teleport animation and records
 * the target cell. When the animation reports completion through surMouvementTermine, the target
 * becomes the current cell and the registered listener is told. setTextures must be called with a
 * non-null map before the size selection reads it.
 */
package com.alvabex.fantasyracing.moteurgraphique.sprites;

import android.graphics.Color;
import android.graphics.Rect;
import android.renderscript.Float2;
import android.util.Log;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage.SPRITE_SIZE;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.interfaces.SpriteBaseDeplacementTermine;
import com.alvabex.fantasyracing.moteurgraphique.utils.ConversionsCoordonnesUtil;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SpriteAnimationChoc;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SpriteAnimationMouvement;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.SpriteAnimationMouvementTermineListener;
import com.lfk.justweengine.anim.DoAfterAnimation;
import com.lfk.justweengine.anim.SpinAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The sprite is its own SpriteAnimationMouvementTermineListener, so every animation it creates
 * calls back surMouvementTermine on this instance.
 */
public class SpriteSurPlateau  extends SSpriteAvecTexte implements SpriteAnimationMouvementTermineListener {


    /**
     * Chooses which animation class setPositionSurPlateau builds: DeplacementNormal and Derapage
     * both give a plain SpriteAnimationMouvement, Choc gives a SpriteAnimationChoc, and
     * Teleportation uses the phase-based constructor.
     */
    public enum TypeAnimationDeplacement {
        DeplacementNormal,
        Choc,
        Teleportation,
        Derapage
    }
    /**
     * instance du gestionnaire de plateau du jeu
     */
    WeakReference<MoteurGraphique> moteurGraphique;

    /**
     * Position entière (hors scroll) du sprite sur le plateau, et position cible du déplacement en cours
     */
    SPoint positionSurPlateau, positionSurPlateauCible;

    /**
     * liste de textures pour chaque taille de dessin
     */
    Map<SPRITE_SIZE, GameTexture> textures ;

    /**
     * liste de rectangles des frames de chaque texture, par taille
     */
    Map<SPRITE_SIZE, LinkedList<Rect>> texturesRects = new HashMap<>();

    /**
     * détermine si le sprite est masqué quand on est sur cette taille de texture
     */
    Map<SPRITE_SIZE, Boolean> invisibleOnSize = new HashMap<>();

    /**
     * animation de déplacement en cours
     */
    SpriteAnimationMouvement spriteAnimationMouvement;

    /**
     * listener prévenu à la fin du déplacement
     */
    SpriteBaseDeplacementTermine listenerFinDeplacement;

    /**
     * décalage (en coordonnées fz1) permettant de centrer le sprite dans sa case
     */
    private SPoint deltaPourCentrerDsCase =  new SPoint(0, 0) ;

    /**
     * correction de position en x
     */
    private int deltaX = 0;
    /**
     * dito en y
     */
    private int deltaY = 0;

    /**
     * indique si le sprite a été visible à l'écran pendant l'animation de déplacement en cours
     */
    private boolean spriteAEteVisibleDurantAnimation;

    /**
     * échelle appliquée pendant l'animation de téléportation
     */
    protected float echelleAnimation;

    /**
     * conserve facteurZoomCourant
     */
    protected float facteurZoomCourant;


    public SpriteSurPlateau(long idSprite_p, MoteurGraphique plateauDeJeu_p, FrameType frameType, SpritesUtils.TypeSprites typeSprites) {
        super(idSprite_p, plateauDeJeu_p, frameType, typeSprites, plateauDeJeu_p.getCanvas());
        moteurGraphique = new WeakReference<>(plateauDeJeu_p);
        positionSurPlateau = new SPoint(0, 0);
        positionSurPlateauCible = new SPoint(0, 0);

        // Centers one frame in a cell with integer division. For example, a cell 64 wide and a
        // sheet 96 wide with 3 frames gives (64 - 32) / 2 = 16.
        deltaPourCentrerDsCase.setX((MoteurGraphique.LARGEUR_CASE - typeSprites.getLargeur() / typeSprites.getNbFrameX()) / 2);
        deltaPourCentrerDsCase.setY((MoteurGraphique.HAUTEUR_CASE - typeSprites.getHauteur() / typeSprites.getNbFrameY()) / 2);
        alignementTexte = TextAlign.CENTER;
        alignementVertical = VerticalAlign.UNDER_SPRITE;
        // Registers an empty label from the start, drawn centered under the sprite in black on a
        // single line.
        ajouterTexteAAfficher("");
        setTextColor(Color.BLACK);
        setCouperTexteSurPlusieursLigne(false);
        setLargeurMinPixels(typeSprites.getLargeur());
        setSensibleAuZoom(TypeZoom.MoteurGraphique);
        echelleAnimation = 1;
        // Starting from the engine's zoom means the first updateTexturesIfNeeded call only swaps
        // textures if the zoom has since crossed a threshold.
        facteurZoomCourant = plateauDeJeu_p.getFacteurZoom();
    }

    public SpriteSurPlateau(long idSprite_p, MoteurGraphique plateauDeJeu_p, FrameType frameType, SpritesUtils.TypeSprites typeSprites, String p_texteApp) {
        super(idSprite_p, plateauDeJeu_p, frameType, typeSprites, plateauDeJeu_p.getCanvas());
        moteurGraphique = new WeakReference<>(plateauDeJeu_p);
        positionSurPlateau = new SPoint(0, 0);
        positionSurPlateauCible = new SPoint(0, 0);

        deltaPourCentrerDsCase.setX((MoteurGraphique.LARGEUR_CASE - typeSprites.getLargeur() / typeSprites.getNbFrameX()) / 2);
        deltaPourCentrerDsCase.setY((MoteurGraphique.HAUTEUR_CASE - typeSprites.getHauteur() / typeSprites.getNbFrameY()) / 2);
        // Assigns the field and passes the same value to the setter in one expression; the other
        // constructor sets the fields directly.
        setAlignementTexte(alignementTexte = TextAlign.CENTER);
        setAlignementVertical(VerticalAlign.UNDER_SPRITE);
        ajouterTexteAAfficher(p_texteApp);
        setTextColor(Color.BLACK);
        setCouperTexteSurPlusieursLigne(false);
        setLargeurMinPixels(typeSprites.getLargeur());
        setSensibleAuZoom(TypeZoom.MoteurGraphique);
        echelleAnimation = 1;
        facteurZoomCourant = plateauDeJeu_p.getFacteurZoom();
    }

    /**
     * Picks the size for the engine's current zoom and installs that texture with its frame
     * rectangles. It does not consult invisibleOnSize.
     */
    public void setTextures(Map<SPRITE_SIZE, GameTexture> textures) {
        this.textures = textures;
        SPRITE_SIZE currentSize = computeCurrentSize();
        setTexture(getTextureSprite(true, currentSize));
    }

    /**
     * Rectangles are appended in call order, and that list is what getTextureSprite hands to
     * addRectFrameList for the size, so call this in frame order.
     */
    public void addRectSize(SPRITE_SIZE size, Rect rect) {
        LinkedList<Rect> list = null;
        if (texturesRects.containsKey(size)) {
            list = texturesRects.get(size);
        } else {
            list = new LinkedList<Rect>();
            texturesRects.put(size, list);
        }
        list.add(rect);

    }

    /**
     * Read only by updateTexturesIfNeeded, when the zoom crosses a size threshold.
     */
    public void setInvisibleOnSize(SPRITE_SIZE size, boolean invisible) {
        invisibleOnSize.put(size, invisible);
    }

    /**
     * correction de position en x et y, annule le centrage dans la case
     */
    public void setDeltaXY(final int deltaX_p, final int deltaY_p) {
        deltaX = deltaX_p;
        deltaY = deltaY_p;
        deltaPourCentrerDsCase.setX(0);
        deltaPourCentrerDsCase.setY(0);
    }

    public void setDeltaX(final int deltaX_p) {
        deltaX = deltaX_p;
        deltaPourCentrerDsCase.setX(0);
    }

    public void setDeltaY(final int deltaY_p) {
        deltaY = deltaY_p;
        deltaPourCentrerDsCase.setY(0);
    }

    /**
     * reset donnee deltaPourCentrerDsCase
     */
    public void resetDeltaXY() {
        // Recomputes the same centering offset as the constructors and drops any manual
        // correction.
        deltaPourCentrerDsCase.setX((MoteurGraphique.LARGEUR_CASE - typeSprites.getLargeur() / typeSprites.getNbFrameX()) / 2);
        deltaPourCentrerDsCase.setY((MoteurGraphique.HAUTEUR_CASE - typeSprites.getHauteur() / typeSprites.getNbFrameY()) / 2);
        deltaX = 0;
        deltaY = 0;
    }

    public SPoint getPositionSurPlateau() {
        return positionSurPlateau;
    }

    /**
     * Returns null when no move is running, so callers must handle null as well as a direction.
     */
    public DirectionMouvementHorizontal getDirectionMouvementHorizontal() {
        if (spriteAnimationMouvement != null && spriteAnimationMouvement.isAnimationEnCours())
            return spriteAnimationMouvement.getDirectionHorizontaleAnimation();

        return null;
    }

    public DirectionMouvementVertical getDirectionMouvementVertical() {
        if (spriteAnimationMouvement != null && spriteAnimationMouvement.isAnimationEnCours())
            return spriteAnimationMouvement.getDirectionVerticaleAnimation();

        return null;
    }

    /**
     * détermine si la position du sprite le place dans la partie visible de l'écran
     */
    public boolean estVisibleALecran() {
        // Uses the sprite's current screen position, which calculerPositionALEcran sets only at
        // its end, so during that method this reflects the previous position. It uses the full
        // sheet size, not the per-frame size.
        float x = getPosition().x;
        float y = getPosition().y;
        Log.d("animMvtObj", "lancerAnimIntermediaire estVisible calculé sur valeurs " + x + ", " + y);
        // The sprite counts as visible if any part overlaps the screen. For example, with width
        // 32, x = -20 gives -20 + 32 = 12 >= 0, so it is visible.
        boolean visibleX = x + typeSprites.getLargeur() >= 0 && x < UIdefaultData.screenWidth;
        boolean visibleY = y + typeSprites.getHauteur() >= 0 && y < UIdefaultData.screenHeightWithoutStatusBar;
        return visibleX && visibleY;
    }

    /**
     * calcul de la position à l'écran, sans la partie animation
     */
    private void calculerPositionStatiqueALEcran(final int xScroll_p, final int yScroll_p, final float p_fz) {
        // Same conversion as calculerPositionALEcran without the texture update or animation step.
        // setPositionSurPlateau uses it so the visibility check sees the move's starting point.
        if (moteurGraphique.get() != null) {
            Log.d("sprite", "setPos, xScroll, yScroll = " + xScroll_p + ", " + yScroll_p + " et fz = " + p_fz);
            Log.d("sprite", "position du sprite sur le plateau : " + positionSurPlateau.getX() + ", " + positionSurPlateau.getY());

            SPoint position = ConversionsCoordonnesUtil.coordonneesPlateauVersCoordonneesEcran(positionSurPlateau, deltaPourCentrerDsCase, new SPoint(xScroll_p, yScroll_p), moteurGraphique.get().getAgrandissementRectSrcPlatFZ1(), p_fz);

            // The correction is divided by the float zoom. For example, deltaX 10 at zoom 2 adds 5
            // pixels before the result is truncated to int.
            setPosition((int)(position.getX() + deltaX / p_fz), (int)(position.getY() + deltaY / p_fz));

            Log.d("sprite", "position statique calculée : " + (int)(position.getX() + deltaX / p_fz) + ", " + (int)(position.getY() + deltaY / p_fz));

            Log.d("sprite", "---");
        }
    }

    /**
     * prochain pas d'animation : la vitesse, bornée par la distance restant à parcourir
     */
    public int recupererProchainStepAnimationEnX_FZ1() {
        // A speed larger in magnitude than the remaining distance is replaced by that distance.
        // For example, speed -8 with -5 left yields -5, so the last step lands exactly on the
        // target.
        if (spriteAnimationMouvement != null && spriteAnimationMouvement.isAnimationEnCours()) {
            int vit = spriteAnimationMouvement.recupererVitesseHorizontaleFZ1Signee();
            if (Math.abs(vit) > Math.abs(spriteAnimationMouvement.recupererDistanceRestanteAAnimerEnX()))
                vit = spriteAnimationMouvement.recupererDistanceRestanteAAnimerEnX();
            return vit;
        } else
            return 0;
    }

    /**
     * prochain pas d'animation : la vitesse, bornée par la distance restant à parcourir
     */
    public int recupererProchainStepAnimationEnY_FZ1() {
        // Vertical counterpart of the horizontal step, with the same clamping to the remaining
        // distance.
        if (spriteAnimationMouvement != null && spriteAnimationMouvement.isAnimationEnCours()) {
            int vit = spriteAnimationMouvement.recupererVitesseVerticaleFZ1Signee();
            if (Math.abs(vit) > Math.abs(spriteAnimationMouvement.recupererDistanceRestanteAAnimerEnY()))
                vit = spriteAnimationMouvement.recupererDistanceRestanteAAnimerEnY();
            return vit;
        } else
            return 0;
    }

    /**
     * Variant without trace logging.
     */
    public void calculerPositionALEcran(final int xScroll_p, final int yScroll_p, final float p_fz) {
        calculerPositionALEcran(xScroll_p, yScroll_p, p_fz, false);
    }

    /**
     * returns SPrite_size desired according to zoom
     */
    private SPRITE_SIZE computeCurrentSize() {
        // Larger zoom factors select smaller textures: below 1.2 gives NORMAL, below 2.7 gives
        // SMALL, otherwise XSMALL. A missing size falls through to the next one, so zoom 1.0
        // without a NORMAL texture yields SMALL. With no engine the result is XSMALL.
        MoteurGraphique leMoteurGraphique = moteurGraphique.get();
        if ((leMoteurGraphique != null) && (leMoteurGraphique.getFacteurZoom() < 1.2f) && (textures.get(SPRITE_SIZE.NORMAL) != null)) {
            return SPRITE_SIZE.NORMAL;
        } else if ((leMoteurGraphique != null) && (leMoteurGraphique.getFacteurZoom() < 2.7f) && (textures.get(SPRITE_SIZE.SMALL) != null)) {
            return SPRITE_SIZE.SMALL;
        } else {
            return SPRITE_SIZE.XSMALL;
        }
    }

    /**
     * retourne texture desiree par sprite
     * @return texture de la taille adaptée au zoom
     */
    public GameTexture getTextureSprite(boolean fzchanged) {
        // Only when fzchanged is true is the frame-rectangle list rebuilt for the new size. With
        // false, the current frames are kept and only the texture is returned.
        if (fzchanged)
            clearRectFrameList();
        SPRITE_SIZE size = computeCurrentSize();
        if (fzchanged)
            addRectFrameList(texturesRects.get(size));
        return textures.get(size);
    }
    /**
     * Same as the variant above, but the caller supplies the size instead of deriving it from the
     * zoom.
     */
    public GameTexture getTextureSprite(boolean fzchanged, SPRITE_SIZE size) {

        if (fzchanged)
            clearRectFrameList();
        if (fzchanged)
            addRectFrameList(texturesRects.get(size));
        return textures.get(size);
    }

    public void updateTexturesIfNeeded(float facteurZoom) {
        // Nothing happens until setTextures has been called.
        if (textures == null)
            return;

        if (facteurZoom != facteurZoomCourant){
            // Acts only when the old and new zoom lie on different sides of 1.2 or 2.7. For
            // example, 1.0 to 1.1 changes nothing, while 1.1 to 1.3 crosses 1.2. The new size
            // comes from the engine's zoom via computeCurrentSize, not from the argument.
            if (((facteurZoom < 1.2f)&&(facteurZoomCourant >= 1.2f)) || ((facteurZoom >= 1.2f)&&(facteurZoomCourant < 1.2f))
                    || ((facteurZoom < 2.7f)&&(facteurZoomCourant >= 2.7f)) || ((facteurZoom >= 2.7f)&&(facteurZoomCourant < 2.7f))) {
                SPRITE_SIZE currentSize = computeCurrentSize();
                Boolean invisible = invisibleOnSize.get(currentSize);
                // A size marked invisible only hides the sprite and keeps the previous texture.
                // Other sizes unhide it and reload the texture and frames.
                if (invisible!=null && invisible)
                    setS_hidden(true);
                else {
                    setS_hidden(false);
                    setTexture(getTextureSprite(true, currentSize));
                }
            }
            // Stored on every change, even without a crossing, so the next comparison is against
            // the latest zoom.
            facteurZoomCourant = facteurZoom;

        }
    }
    /**
     * calcul position à l'écran : partie statique et partie animation si elle existe
     */
    public void calculerPositionALEcran(final int xScroll_p, final int yScroll_p, final float p_fz, boolean trace) {
        // Per-frame placement. The texture size is refreshed first, then the static screen
        // position is computed, then the current animation step is added, and setPosition is
        // called once with the sum.
        if (moteurGraphique.get() != null) {
            if (trace) StickyApp.log(MoteurGraphique.LOG_TAG, "MoteurGraphique - ", "calculerPositionALEcran - xScroll, yScroll = " + xScroll_p + ", " + yScroll_p + " et fz = " + p_fz, false);
            if (trace) StickyApp.log(MoteurGraphique.LOG_TAG, "MoteurGraphique - ", "calculerPositionALEcran - position du sprite sur le plateau : " + positionSurPlateau.getX() + ", " + positionSurPlateau.getY(), false);

            updateTexturesIfNeeded(p_fz);

            SPoint position = ConversionsCoordonnesUtil.coordonneesPlateauVersCoordonneesEcran(positionSurPlateau, deltaPourCentrerDsCase, new SPoint(xScroll_p, yScroll_p), moteurGraphique.get().getAgrandissementRectSrcPlatFZ1(), p_fz);
            int posXEcran = (int)(position.getX() + deltaX / p_fz);
            int posYEcran = (int)(position.getY() + deltaY / p_fz);

            if ((spriteAnimationMouvement != null) && (spriteAnimationMouvement.isAnimationEnCours())) {
                // Gives the animation the current zoom before it computes this frame's step.
                spriteAnimationMouvement.updateFacteurZoom(p_fz);

                if (spriteAnimationMouvement.isAnimDeTeleportation()) {
                    // In a teleport, step.first is added to the scale used while drawing, and half
                    // of the step.second offset is added to the position.
                    Pair<Float, Float2> step = spriteAnimationMouvement.animerTeleportation();
                    echelleAnimation += step.first;
                    //Arrondi à l'entier le plus proche à la fin de l'animation
                    if (!spriteAnimationMouvement.isAnimationEnCours())
                        echelleAnimation = Math.round(echelleAnimation);
                    posXEcran += step.second.x / 2;
                    posYEcran += step.second.y / 2;
                }
                else {
                    // While the move runs, positionSurPlateau still holds the starting cell. The
                    // distance already covered plus this frame's step is therefore added to the
                    // starting position.
                    posXEcran += spriteAnimationMouvement.getDejaAnimeX();
                    posYEcran += spriteAnimationMouvement.getDejaAnimeY();
                    SPoint stepAnim = spriteAnimationMouvement.animer();
                    posXEcran += stepAnim.getX();
                    posYEcran += stepAnim.getY();

                    // Once a moving sprite leaves the screen after having been seen, the move is
                    // ended at once. A sprite that started off-screen keeps animating until it
                    // first appears.
                    if (!estVisibleALecran()) {
                        // sprite sorti de l'écran après y avoir été visible : on termine l'animation
                        if (spriteAEteVisibleDurantAnimation) {
                            if (spriteAnimationMouvement != null && spriteAnimationMouvement.isAnimationEnCours())
                                spriteAnimationMouvement.forcerFinAnimation();
                        }

                    } else {
                        spriteAEteVisibleDurantAnimation = true;
                    }
                }
            }
            setPosition(posXEcran, posYEcran);

            if (trace) StickyApp.log(MoteurGraphique.LOG_TAG, "MoteurGraphique - ", "calculerPositionALEcran - position calculée : " + posXEcran + ", " + posYEcran, false);
            if (trace) StickyApp.log(MoteurGraphique.LOG_TAG, "MoteurGraphique - ", "calculerPositionALEcran - -- fin calcul --", false);
        }
    }

    public float getEchelleAnimation() {
        return echelleAnimation;
    }

    public void setEchelleAnimation(float echelleAnimation_p) {
        echelleAnimation = echelleAnimation_p;
    }

    /**
     * positionne directement le sprite sur le plateau, sans animation de déplacement
     * @param pos nouvelle position sur le plateau
     */
    public void teleporter(final SPoint pos) {
        positionSurPlateau.setX(pos.getX());
        positionSurPlateau.setY(pos.getY());
    }

    private void setPositionSurPlateau(final SPoint pos, final float p_zoom, final SpriteBaseDeplacementTermine lsnr, final TypeMouvement leType, final SpriteAnimationMouvement.VitesseDeplacementSrite vit, TypeAnimationDeplacement aTypeAnim, SpriteAnimationMouvement.PhaseTeleportation phase) {
        MoteurGraphique leMoteurGraphique = moteurGraphique.get();
        if (leMoteurGraphique != null) {
            // These locals hide the correction fields of the same name. Here they are the move
            // distance in zoom-1 pixels; for example, moving from cell (2,3) to (4,3) gives deltaX
            // = 2 * LARGEUR_CASE and deltaY = 0.
            int deltaX = (pos.getX() - positionSurPlateau.getX()) * MoteurGraphique.LARGEUR_CASE;
            int deltaY = (pos.getY() - positionSurPlateau.getY()) * MoteurGraphique.HAUTEUR_CASE;
            // Any running animation is dropped and replaced, and its completion callback is not
            // delivered.
            spriteAnimationMouvement = null;

            switch (aTypeAnim)
            {
                case DeplacementNormal:
                case Derapage:
                    spriteAnimationMouvement = new SpriteAnimationMouvement(deltaX, deltaY, p_zoom, leMoteurGraphique.getCurrentFrameRate(), vit, leType, this);
                    break;
                case Choc:
                    spriteAnimationMouvement = new SpriteAnimationChoc(this, deltaX, deltaY, p_zoom, leMoteurGraphique.getCurrentFrameRate(), vit, this);
                    break;
                case Teleportation:
                    // A teleport ignores the distance and uses the sprite's own width and height
                    // plus the requested phase.
                    spriteAnimationMouvement = new SpriteAnimationMouvement(phase, s_width, s_height, p_zoom, leMoteurGraphique.getCurrentFrameRate(), this);
                    break;
            }

            // Sets the static screen position so the visibility flag reflects where the move
            // starts.
            calculerPositionStatiqueALEcran(leMoteurGraphique.getReadOnlyBgScroll().getX(), leMoteurGraphique.getReadOnlyBgScroll().getY(), p_zoom);
            spriteAEteVisibleDurantAnimation = estVisibleALecran();
            // The target is only committed to positionSurPlateau by surMouvementTermine. The
            // listener is stored here and called there.
            positionSurPlateauCible.setX(pos.getX());
            positionSurPlateauCible.setY(pos.getY());
            listenerFinDeplacement = lsnr;
        }
    }

    public void setPositionSurPlateau(final SPoint pos, final float p_zoom, final SpriteBaseDeplacementTermine lsnr, final TypeMouvement leType, final SpriteAnimationMouvement.VitesseDeplacementSrite vit, TypeAnimationDeplacement aTypeAnim) {
        // The Disparition phase is passed but only used when aTypeAnim is Teleportation.
        setPositionSurPlateau(pos, p_zoom, lsnr, leType, vit, aTypeAnim, SpriteAnimationMouvement.PhaseTeleportation.Disparition);
    }

    public void setPositionSurPlateau(final SPoint pos, final float p_zoom, final SpriteBaseDeplacementTermine lsnr, final TypeMouvement leType, final SpriteAnimationMouvement.VitesseDeplacementSrite vit, final SpriteAnimationMouvement.PhaseTeleportation phase) {
        // leType and vit are forwarded, but the Teleportation branch does not hand them to the
        // animation.
        setPositionSurPlateau(pos, p_zoom, lsnr, leType, vit, TypeAnimationDeplacement.Teleportation, phase);
    }

    private static final String ANIMATION_CHOC_SUR_PLACE = "chocSurPlace";

    /**
     * Runs after animation updates. It does nothing while the spin is absent or still running.
     * Once the spin has finished, it makes the sprite collidable again and unregisters itself.
     */
    DoAfterAnimation afterAnimation = new DoAfterAnimation() {
        @Override
        public void afterAnimation() {
            SpinAnimation anim = (SpinAnimation)getFixedAnimation(ANIMATION_CHOC_SUR_PLACE);
            if (anim == null || anim.animating)
                return;
            setCollidable(true);
            setAfterAnimation(null);
        }
    };

    public void declencherAnimationChocSurPlace() {
        // Collisions stay off for the whole spin and are restored by afterAnimation.
        SpinAnimation choc = new SpinAnimation(0.31415927F);
        this.addfixedAnimation(ANIMATION_CHOC_SUR_PLACE, choc);
        setCollidable(false);
        setAfterAnimation(afterAnimation);
    }

    @Override
    public void draw() {
        // Applies the shock spin, if one is registered, before the base class draws the sprite.
        fixedAnimation(ANIMATION_CHOC_SUR_PLACE);

        super.draw();
    }

    /**
     * Defaults to a normal move.
     */
    public void setPositionSurPlateau(final SPoint pos, final float p_zoom, final SpriteBaseDeplacementTermine lsnr, final TypeMouvement leType, final SpriteAnimationMouvement.VitesseDeplacementSrite vit) {
        setPositionSurPlateau(pos, p_zoom, lsnr, leType, vit, TypeAnimationDeplacement.DeplacementNormal);
    }

    public void setPositionSurPlateau(final SPoint pos, final float p_zoom, final SpriteBaseDeplacementTermine lsnr, final TypeMouvement leType) {
        // Defaults to VitesseDeplacementSticky speed.
        setPositionSurPlateau(pos, p_zoom, lsnr, leType, SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky);
    }

    /**
     * position du sprite à l'écran, en coordonnées entières
     */
    public SPoint getPositionSPoint() {
        // Float coordinates are truncated toward zero.
        return new SPoint((int)getPosition().x, (int)getPosition().y);
    }

    /**
     * implémentation de SpriteAnimationMouvementTermineListener
     */
    @Override
    public void surMouvementTermine() {
        // The target cell is committed before the listener is called, so the listener already sees
        // the new position. This relies on a listener having been given to setPositionSurPlateau.
        positionSurPlateau.setX( positionSurPlateauCible.getX());
        positionSurPlateau.setY( positionSurPlateauCible.getY());
        listenerFinDeplacement.surDeplacementTermine();
    }

    public boolean mouvementHorizontalEnCours() {
        // True only between the start and the end of the horizontal part of the move; false before
        // it starts, after it ends, or with no animation.
        if (spriteAnimationMouvement == null || spriteAnimationMouvement.animationTermineeEnX() || !spriteAnimationMouvement.animationDemareeEnX())
            return false;
        else
            return true;
    }

    public boolean mouvementVerticalEnCours() {
        // Vertical counterpart, with the same start and end conditions.
        if (spriteAnimationMouvement == null || spriteAnimationMouvement.animationTermineeEnY() || !spriteAnimationMouvement.animationDemareeEnY())
            return false;
        else
            return true;
    }

    public boolean animationEnCours() {
        return ((spriteAnimationMouvement != null) && spriteAnimationMouvement.isAnimationEnCours());
    }
}
