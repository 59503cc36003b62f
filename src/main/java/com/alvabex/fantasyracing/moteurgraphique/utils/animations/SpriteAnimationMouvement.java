/*
 * Plays one sprite animation frame by frame: either a move by a pixel offset, or a teleportation
 * that shrinks the sprite away or grows it back. A constructor turns a duration and the frame rate
 * into a per-frame step, then init stores the state and marks the animation running. The render
 * loop calls animer or animerTeleportation once per frame, matching the kind chosen at
 * construction. Each call returns that frame's increment, and when nothing is left it clears
 * animationEnCours and notifies the listener. updateFacteurZoom rescales pending distances
 * mid-move, and forcerFinAnimation ends the animation early.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import android.renderscript.Float2;
import android.util.Log;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.SpriteAnimationMouvementTermineListener;

import java.util.Calendar;

public class SpriteAnimationMouvement {
    private static final String LOG_TAG = SpriteAnimationMouvement.class.getSimpleName();
    /**
     * Remaining distance on each axis, divided by the zoom factor at init. Its sign gives the
     * direction, and zero means that axis is finished.
     */
    protected int mvtEnX;
    protected int mvtEnY;
    private boolean animDeTeleportation;
    private boolean animationEnCours;
    // Phase (pour une animation de téléportation)
    private PhaseTeleportation phaseTeleportation;
    /**
     * Set from the static counter idAnim, so each init call gets a new number.
     */
    public int idCurrentAnim;
    private static int idAnim = 0;
    /**
     * Read only to log how long the animation took.
     */
    private long timestampStart;
    protected float facteurZoom;
    /**
     * Base per-frame step. vitesseAnimation is derived from it and equals it when the zoom factor
     * is 2.
     */
    private int vitesseAnimationFZ1;
    protected int vitesseAnimation;
    private float vitesseAnimationTeleportation; // Pour l'animation de téléportation
    private boolean interruptible;
    /**
     * Current sprite scale during a teleportation: it goes from 1 to 0 for Disparition and from 0
     * to 1 for Reapparition. facteurZoomTeleportationDejaAnime counts progress from 0 to 1 in both
     * cases.
     */
    private float facteurZoomTeleportation;
    private float facteurZoomTeleportationDejaAnime;
    /**
     * Distance already covered; distanceInitialeEnX/Y stays equal to dejaAnime plus the remaining
     * mvtEn on each axis.
     */
    private int dejaAnimeX;
    private int dejaAnimeY;
    protected int distanceInitialeEnX;
    protected int distanceInitialeEnY;
    // Pour l'animation de téléportation
    private int largeurSprite;
    private int hauteurSprite;
    private TypeMouvement typeAnimation;
    private SpriteAnimationMouvementTermineListener spriteAnimationMouvementTermineListener;

    public SpriteAnimationMouvement(int mvtEnX, int mvtEnY, float facteurZoom, int fps, VitesseDeplacementSrite vdgj, TypeMouvement typeMouvement, SpriteAnimationMouvementTermineListener spriteAnimationMouvementTermineListener) {
        // Frame count is the duration in seconds times fps. Example: a 300 ms duration at 60 fps
        // gives round(0.3 * 60) = 18 frames.
        int nbImages = Math.round((vdgj.getVitesse() / 1000f) * fps);
        // A very low fps can round the count to zero, so it is recomputed with the recommended
        // rate, falling back to 20 when that is also zero.
        if (nbImages == 0) {
            int fpsRecommande = PerformancesMoteur.calculerValeurFPSRecommandee();
            if (fpsRecommande == 0) {
                fpsRecommande = 20; //FIXME pas terrible..
            }
            nbImages = Math.round((vdgj.getVitesse() / 1000f) * fpsRecommande);
        }
        // Integer division: with 18 frames each step is HAUTEUR_CASE / 18, rounded down.
        vitesseAnimationFZ1 = MoteurGraphique.HAUTEUR_CASE / nbImages;
        StickyApp.log(LOG_TAG + " DEBUG_SPRITES", "MoteurGraphique - ", "SpriteAnimMvt - fps " + fps + " vitesse " + vdgj.getVitesse() + " : nbImgs " + nbImages + " => vitesseFZ1 : " + vitesseAnimationFZ1, false);
        this.init(mvtEnX, mvtEnY, null, facteurZoom, typeMouvement, spriteAnimationMouvementTermineListener, true);
    }

    public SpriteAnimationMouvement(PhaseTeleportation phaseTeleportation, int largeurSprite, int hauteurSprite, float facteurZoom, int fps, SpriteAnimationMouvementTermineListener spriteAnimationMouvementTermineListener) {
        // Same frame-count rule as the move constructor, based on the VitesseTeleportation
        // duration.
        int nbImages = Math.round((MoteurGraphique.calculerDureeAnimationBaseMs(VitesseDeplacementSrite.VitesseTeleportation.getVitesse()) / 1000f) * fps);
        if (nbImages == 0) {
            int fpsRecommande = PerformancesMoteur.calculerValeurFPSRecommandee();
            if (fpsRecommande == 0) {
                fpsRecommande = 20; //FIXME pas terrible..
            }
            nbImages = Math.round((MoteurGraphique.calculerDureeAnimationBaseMs(VitesseDeplacementSrite.VitesseTeleportation.getVitesse()) / 1000f) * fpsRecommande);
        }
        this.largeurSprite = largeurSprite;
        this.hauteurSprite = hauteurSprite;
        // Scale change per frame, so the full 0-to-1 range takes nbImages calls. Example: 8 frames
        // gives 0.125.
        vitesseAnimationTeleportation = (float)(1.000 / nbImages);
        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "SpriteAnimMvt - téléportation - fps " + fps + " vitesse " + vitesseAnimationTeleportation + " - nbImgs " + nbImages + " - phase " + phaseTeleportation, false);
        // A non-null phase makes init take the teleportation branch, so the zero offsets and null
        // movement type are not used.
        this.init(0, 0, phaseTeleportation, facteurZoom, null, spriteAnimationMouvementTermineListener, true);
    }

    private void init(int mvtEnX, int mvtEnY, PhaseTeleportation phaseTeleportation, float facteurZoom, TypeMouvement typeMouvement, SpriteAnimationMouvementTermineListener spriteAnimationMouvementTermineListener, boolean interruptible) {
        // A null phase means a plain move. Offsets are divided by the zoom factor: 100 at zoom 2
        // is stored as 50.
        if (phaseTeleportation == null) {
            this.mvtEnX = (int)(mvtEnX / facteurZoom);
            this.mvtEnY = (int)(mvtEnY / facteurZoom);
            animDeTeleportation = false;
            this.phaseTeleportation = null;
            distanceInitialeEnY = this.mvtEnY;
            distanceInitialeEnX = this.mvtEnX;
            dejaAnimeX = 0;
            dejaAnimeY = 0;
            // Example: a base step of 5 gives 5 at zoom 2, 10 at zoom 1, and (int)(5 / 2) = 2 at
            // zoom 4.
            vitesseAnimation = (int)(vitesseAnimationFZ1 / ((float)facteurZoom / 2));
            StickyApp.log(LOG_TAG, "MoteurGraphique - ", "SpriteAnimMvt - vitesseFZ : " + vitesseAnimation + " mvt max : " + Math.max(mvtEnX, mvtEnY), false);
        } else {
            this.mvtEnX = 0;
            this.mvtEnY = 0;
            animDeTeleportation = true;
            this.phaseTeleportation = phaseTeleportation;
            facteurZoomTeleportationDejaAnime = 0f;
            // Disparition starts at full size and Reapparition starts at zero, so the per-frame
            // step moves each one toward the other end.
            switch (phaseTeleportation) {
                case Disparition:
                    facteurZoomTeleportation = 1f;
                    break;
                case Reapparition:
                    facteurZoomTeleportation = 0f;
                    break;
            }
        }
        animationEnCours = true;
        this.facteurZoom = facteurZoom;
        this.spriteAnimationMouvementTermineListener = spriteAnimationMouvementTermineListener;
        this.typeAnimation = typeMouvement;
        this.interruptible = interruptible;
        idCurrentAnim = idAnim++;
        timestampStart = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Returns the unzoomed base step, signed like the remaining X distance. It returns 0 once that
     * axis is finished or if it never moved.
     */
    public int recupererVitesseHorizontaleFZ1Signee() {
        if (mvtEnX > 0) {
            return vitesseAnimationFZ1;
        } else if (mvtEnX < 0) {
            return -vitesseAnimationFZ1;
        } else {
            return 0;
        }
    }

    public int recupererVitesseVerticaleFZ1Signee() {
        if (mvtEnY > 0) {
            return vitesseAnimationFZ1;
        } else if (mvtEnY < 0) {
            return -vitesseAnimationFZ1;
        } else {
            return 0;
        }
    }

    /**
     * Returns null when no vertical distance remains, which includes after this axis has finished.
     */
    public DirectionMouvementVertical getDirectionVerticaleAnimation() {
        if (mvtEnY > 0) {
            return DirectionMouvementVertical.VersLeBas;
        } else if (mvtEnY < 0) {
            return DirectionMouvementVertical.VersLeHaut;
        }
        return null;
    }

    public DirectionMouvementHorizontal getDirectionHorizontaleAnimation() {
        if (mvtEnX > 0) {
            return DirectionMouvementHorizontal.VersLaDroite;
        } else if (mvtEnX < 0) {
            return DirectionMouvementHorizontal.VersLaGauche;
        }
        return null;
    }

    public void updateFacteurZoom(float nouveauFacteurZoom) {
        if (nouveauFacteurZoom != facteurZoom) {
            Log.d("anim", "update fz : from " + facteurZoom + " to " + nouveauFacteurZoom);
            // The ratio of new to old zoom rescales every stored distance. Example: going from
            // zoom 1 to 2 turns a remaining 100 into 50. Remaining and done distances are truncated
            // separately, and the initial distance is rebuilt as their sum.
            float changeFaZoom = nouveauFacteurZoom / facteurZoom;
            mvtEnX = (int)(mvtEnX / changeFaZoom);
            mvtEnY = (int)(mvtEnY / changeFaZoom);
            dejaAnimeX = (int)(dejaAnimeX / changeFaZoom);
            dejaAnimeY = (int)(dejaAnimeY / changeFaZoom);
            facteurZoom = nouveauFacteurZoom;
            distanceInitialeEnX = dejaAnimeX + mvtEnX;
            distanceInitialeEnY = dejaAnimeY + mvtEnY;
            // Computed after facteurZoom is updated, so the per-frame step matches the new zoom.
            vitesseAnimation = (int)(vitesseAnimationFZ1 / ((float)facteurZoom / 2));
            Log.d("anim", "Rapport : " + changeFaZoom + ". Nv mv : " + mvtEnX + ", " + mvtEnY);
            Log.d("anim", "nv vitesse : " + vitesseAnimation);
        }
    }

    /**
     * Same as the remaining mvtEn value, but rebuilt from the initial and covered distances.
     */
    public int recupererDistanceRestanteAAnimerEnY() {
        return distanceInitialeEnY - dejaAnimeY;
    }

    public int recupererDistanceRestanteAAnimerEnX() {
        return distanceInitialeEnX - dejaAnimeX;
    }

    public boolean isAnimDeTeleportation() {
        return animDeTeleportation;
    }

    public Pair<Float, Float2> animerTeleportation() {
        if (!animDeTeleportation) {
            throw new RuntimeException("SpriteAnimationMouvement : appel de animerTeleportation() sur une animation qui n'est pas de téléportation");
        }
        float step = 0;
        // Progress is measured from 0 to 1 for both phases, so the remaining amount is 1 minus
        // what has already been done.
        float resteAAnimerEnZoom = Math.abs(1 - facteurZoomTeleportationDejaAnime);
        boolean animationTerminee = false;
        switch (phaseTeleportation) {
            case Disparition:
                // The step is negative here. Subtracting it raises the progress while the sprite
                // scale drops, and it is capped so the scale stops exactly at 0.
                step = -Math.min(vitesseAnimationTeleportation, resteAAnimerEnZoom);
                facteurZoomTeleportationDejaAnime -= step;
                facteurZoomTeleportation += step;
                StickyApp.log(LOG_TAG, "MoteurGraphique - ", "animTeleportation Disparition, reste : " + resteAAnimerEnZoom + ", step : " + step + ", fzDejaAnime : " + facteurZoomTeleportationDejaAnime + ", fzTeleportation : " + facteurZoomTeleportation, false);
                // The remaining amount is read before the step, so the frame that reaches the end
                // does not finish. Example: with 4 frames of 0.25, the fifth call has a step of 0
                // and ends the phase.
                if (resteAAnimerEnZoom <= 0f) {
                    animationTerminee = true;
                }
                break;
            case Reapparition:
                step = Math.min(vitesseAnimationTeleportation, resteAAnimerEnZoom);
                facteurZoomTeleportationDejaAnime += step;
                facteurZoomTeleportation += step;
                StickyApp.log(LOG_TAG, "MoteurGraphique - ", "animTeleportation Reapparition, reste : " + resteAAnimerEnZoom + ", step : " + step + ", fzDejaAnime : " + facteurZoomTeleportationDejaAnime + ", fzTeleportation : " + facteurZoomTeleportation, false);
                if (resteAAnimerEnZoom <= 0f) {
                    animationTerminee = true;
                }
                break;
        }
        // Size lost to scaling, divided by the zoom factor. Example: a width of 64 at scale 0.5
        // and zoom 2 gives (64 - 32) / 2 = 16.
        float deltaX = (largeurSprite - largeurSprite * facteurZoomTeleportation) / facteurZoom;
        float deltaY = (hauteurSprite - hauteurSprite * facteurZoomTeleportation) / facteurZoom;
        if (animationTerminee) {
            animationEnCours = false;
            // The listener is called without a null check, so every animation must be built with
            // one.
            spriteAnimationMouvementTermineListener.surMouvementTermine();
            long timestampEnd = Calendar.getInstance().getTimeInMillis();
            StickyApp.log(LOG_TAG, "MoteurGraphique - ", "animTeleportation - durée anim : " + (timestampEnd - timestampStart) + " ms", false);
        }
        // Returns the signed scale change for this frame together with the offsets from the full
        // size.
        return new Pair<>(step, new Float2(deltaX, deltaY));
    }

    public SPoint animer() {
        if (animDeTeleportation) {
            throw new RuntimeException("SpriteAnimationMouvement : appel de animer() sur une animation qui est de téléportation");
        }
        int resteAAnimerEnY = recupererDistanceRestanteAAnimerEnY();
        int resteAAnimerEnX = recupererDistanceRestanteAAnimerEnX();
        SPoint mvt = new SPoint();
        // X moves at once for simultaneous and X-first types. For DeplacementYPuisX it moves only
        // once Y is at zero, and that check runs before Y is stepped this frame, so X starts on
        // the frame after Y finishes.
        if (mvtEnX != 0 && (typeAnimation == TypeMouvement.DeplacementsSimultanes || typeAnimation == TypeMouvement.DeplacementX || typeAnimation == TypeMouvement.DeplacementXPuisY || mvtEnY == 0 && typeAnimation == TypeMouvement.DeplacementYPuisX)) {
            int step;
            if (mvtEnX > 0) {
                // The step is capped by what remains: with 7 left and a speed of 5, the frames
                // move 5 and then 2.
                step = Math.min(resteAAnimerEnX, vitesseAnimation);
                dejaAnimeX += step;
                mvtEnX -= step;
                mvt.setX(step);
            } else {
                // Mirror case for negative moves: max caps the step, so -7 left gives -5 and then
                // -2.
                step = Math.max(resteAAnimerEnX, -vitesseAnimation);
                dejaAnimeX += step;
                mvtEnX -= step;
                mvt.setX(step);
            }
        }
        // For DeplacementXPuisY this test runs after the X block, so Y can start on the same frame
        // where X reaches zero.
        if (mvtEnY != 0 && (typeAnimation == TypeMouvement.DeplacementsSimultanes || typeAnimation == TypeMouvement.DeplacementY || typeAnimation == TypeMouvement.DeplacementYPuisX || mvtEnX == 0 && typeAnimation == TypeMouvement.DeplacementXPuisY)) {
            int step;
            if (mvtEnY > 0) {
                step = Math.min(resteAAnimerEnY, vitesseAnimation);
                dejaAnimeY += step;
                mvtEnY -= step;
                mvt.setY(step);
            } else {
                step = Math.max(resteAAnimerEnY, -vitesseAnimation);
                dejaAnimeY += step;
                mvtEnY -= step;
                mvt.setY(step);
            }
        }
        // Only when both axes are zero does the move end and the listener fire. A move built with
        // zero on both axes therefore ends on its first call.
        if (mvtEnX == 0 && mvtEnY == 0) {
            animationEnCours = false;
            spriteAnimationMouvementTermineListener.surMouvementTermine();
            long timestampEnd = Calendar.getInstance().getTimeInMillis();
            StickyApp.log(LOG_TAG, "MoteurGraphique - ", "SpriteAnimMvt - durée anim : " + (timestampEnd - timestampStart) + " ms", false);
        }
        return mvt;
    }

    public void forcerFinAnimation() {
        // Both constructors pass true to init, so this branch always runs. It leaves the remaining
        // distances unchanged and only stops the animation and notifies the listener.
        if (interruptible) {
            animationEnCours = false;
            spriteAnimationMouvementTermineListener.surMouvementTermine();
            long timestampEnd = Calendar.getInstance().getTimeInMillis();
            StickyApp.log(LOG_TAG, "MoteurGraphique - ", "SpriteAnimMvt - (forcer fin) durée anim : " + (timestampEnd - timestampStart) + " ms", false);
        }
    }

    public boolean isAnimationEnCours() {
        return animationEnCours;
    }

    public int getDejaAnimeX() {
        return dejaAnimeX;
    }

    public int getDejaAnimeY() {
        return dejaAnimeY;
    }

    /**
     * True once any distance has been covered on X, even if X has since finished.
     */
    public boolean animationDemareeEnX() {
        return dejaAnimeX != 0;
    }

    public boolean animationDemareeEnY() {
        return dejaAnimeY != 0;
    }

    public boolean animationTermineeEnX() {
        return mvtEnX == 0;
    }

    public boolean animationTermineeEnY() {
        return mvtEnY == 0;
    }

    /**
     * The stored value goes through MoteurGraphique.calculerDureeAnimationBaseMs on each read. The
     * constructors treat the result as milliseconds and divide it by 1000.
     */
    public enum VitesseDeplacementSrite {
        VitesseDeplacementSticky(350),
        VitesseDeplacementObjet(250),
        VitesseTeleportation(250);

        private int vitesse;
        VitesseDeplacementSrite(int v) {
            vitesse = v;
        }
        public int getVitesse() {
            return MoteurGraphique.calculerDureeAnimationBaseMs(vitesse);
        }
    }

    /**
     * Selects the scale direction in init and animerTeleportation.
     */
    public enum PhaseTeleportation {
        Disparition,
        Reapparition
    }
}
