/*
 * Drives the frame animations of one player sprite: it picks which animation plays, replaces the
 * previous one on the sprite and chains the next one when an animation ends. startAnimation builds
 * a FrameAnimation from the player's per-type details and registers the manager as listener for
 * certain types, so onAnimationEnded can choose what follows. The idle cycle loops the permanent
 * static animation until timeNextStaticAnim passes, plays one Statique animation, then returns to
 * the loop with a new deadline. Jump and TP animations report their end to the sprite through its
 * surAnimation...Terminee methods, and a missing animation reports at once. currentAnimation,
 * currentAnimationType and timeNextStaticAnim are the state shared by these calls.
 */
package com.alvabex.fantasyracing.moteurgraphique.sprites;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoUniqueAnimInfo;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.anim.FrameAnimationListener;

import java.util.Objects;
import java.util.Random;

public class SpriteJoueurAnimationManager implements FrameAnimationListener {

    // <editor-fold default state="collapsed" desc="Attributs prives">

    private final SpriteJoueur spriteJoueur;

    /**
     * Le donnéees du joueur
     */
    private final Joueur joueur;

    /**
     * Le details des animations
     */
    private final PersoAnimDetails animDetails;

    /**
     * Animation en cours
     */
    private FrameAnimation currentAnimation;

    /**
     * Type de l'animation en cours
     */
    private PersoAnimDetails.AnimType currentAnimationType;

    /**
     * Le temps auquel lancer la prochaine animation statique
     */
    private long timeNextStaticAnim = 0;

    /**
     * boolean interne
     */
    private boolean staticAnimLaunchFromUpdate = false;

    // </editor-fold>

    // <editor-fold default state="collapsed" desc="getters & setters">
    public boolean isStaticAnimLaunchFromUpdate() {
        // True when the next static animation was scheduled while only the base frame is shown, so
        // no animation end will trigger it. False when it was scheduled from a running permanent
        // static animation.
        return staticAnimLaunchFromUpdate;
    }

    /**
     * Wall-clock deadline in System.currentTimeMillis milliseconds; 0 means no deadline is set.
     */
    public long getTimeNextStaticAnim() {
        return timeNextStaticAnim;
    }// </editor-fold>

    // <editor-fold default state="collapsed" desc="Constructeur">

    public SpriteJoueurAnimationManager(SpriteJoueur s) {
        this.spriteJoueur = s;
        joueur = spriteJoueur.joueur;
        // Both values are cached once, so the sprite must already hold its player and that player
        // its animation details, or this line throws.
        animDetails = joueur.getAnimDetails();
    }
    // </editor-fold>

    // <editor-fold default state="collapsed" desc="Methodes publiques">

    public void stopAnimation(PersoAnimDetails.AnimType animType) {
        // Only the animation type currently playing is stopped, and the permanent static loop
        // replaces it; a request for any other type is ignored.
        if (currentAnimation != null) {
            if (animType.equals(this.currentAnimationType)) {
                stopAnimation();
                startAnimation(PersoAnimDetails.AnimType.StatiquePermanente);
            }
        }
    }

    /**
     * Resetting the type to null lets the next startAnimation pass the priority check and reset
     * the static deadline.
     */
    private void stopAnimation() {
        spriteJoueur.clearAllAnimation();
        currentAnimation = null;
        currentAnimationType = null;
    }

    public void startAnimation(PersoAnimDetails.AnimType animType) {
        if (animDetails.isAnimDetailsExist(animType)) {
            // A new animation replaces the current one when there is none, when the current one
            // has finished, or when its priority is at least that of the current type; otherwise
            // the call does nothing.
            if (currentAnimation == null || !currentAnimation.animating || this.currentAnimationType.getPriorite() <= animType.getPriorite()) {
                // Coming from any state other than the permanent loop clears the deadline, so a
                // fresh delay is drawn below. Restarting the loop from itself keeps the deadline,
                // so the loop repeats until that deadline is reached.
                if (this.currentAnimationType == null || !this.currentAnimationType.equals(PersoAnimDetails.AnimType.StatiquePermanente)) {
                    this.timeNextStaticAnim = 0;
                }

                spriteJoueur.clearAllAnimation();
                this.currentAnimationType = animType;

                PersoUniqueAnimInfo animInfo = animDetails.getAnimDetails(animType);

                this.currentAnimation = new FrameAnimation(
                        Objects.requireNonNull(animInfo).getIndexPremFrame(),
                        Objects.requireNonNull(animInfo).getIndexDernFrame(),
                        animType.getDirection(),
                        Objects.requireNonNull(animInfo).getFrameDelay(),
                        animType.isLoop(),
                        Objects.requireNonNull(animDetails.getAnimDetails(animType)).isRewind()
                );
                this.currentAnimation.setUpdateFirstFrameAtStart(true);
                if (animType.equals(PersoAnimDetails.AnimType.StatiquePermanente)) {
                    this.currentAnimation.addListener(this);
                    // nextInt(5000) returns 0 to 4999, so the delay is 3000 to 7999 ms; a draw of
                    // 1234 schedules the next static animation 4.234 s from now.
                    if (this.timeNextStaticAnim == 0) {
                        /*
                         * Prochaine animation statique entre 3 et 8seconds
                         */
                        int msDelay = new Random().nextInt(5000) + 3000;
                        this.timeNextStaticAnim = System.currentTimeMillis() + msDelay;
                        staticAnimLaunchFromUpdate = false;
                    }
                } else if (animType.equals(PersoAnimDetails.AnimType.Statique)
                        || animType.equals(PersoAnimDetails.AnimType.Saut)
                        || animType.equals(PersoAnimDetails.AnimType.FinSautRewind)
                        || animType.equals(PersoAnimDetails.AnimType.TP)
                        || animType.equals(PersoAnimDetails.AnimType.FinTP)
                        || animType.equals(PersoAnimDetails.AnimType.FinSautStandard)) {
                    // Only these types and the permanent loop get the listener; any other type
                    // ends without calling onAnimationEnded, so nothing is chained after it.
                    this.currentAnimation.addListener(this);
                }

                // clearAllAnimation ran above, so this becomes the sprite's only animation.
                spriteJoueur.addAnimation(this.currentAnimation);
            }
        } else {
            // on n'a pas d'animation pour ce type donne.

            // Si on a pas d'animation normale, on lance l'animationstatique
            if (animType.equals(PersoAnimDetails.AnimType.Statique)) {
                startAnimation(PersoAnimDetails.AnimType.StatiquePermanente);
            } else
                // Si on a pas d'animation statique permanente, on affiche la frame de base
                if (animType.equals(PersoAnimDetails.AnimType.StatiquePermanente)) {
                    // With no permanent loop, the sprite shows a still base frame, and a Statique
                    // animation is scheduled only if one exists.
                    spriteJoueur.setFrame(joueur.getAnimDetails().getBaseFrameIndex());
                    if (joueur.getAnimDetails().isAnimDetailsExist(PersoAnimDetails.AnimType.Statique)) {

                        /*
                         * Prochaine animation statique entre 3 et 8seconds
                         */
                        int msDelay = new Random().nextInt(5000) + 3000;
                        this.timeNextStaticAnim = System.currentTimeMillis() + msDelay;
                        staticAnimLaunchFromUpdate = true;
                    }
                } else
                    if (animType.equals(PersoAnimDetails.AnimType.Saut)) {
                        // Missing jump or TP animations notify the sprite right away, so the game
                        // logic still continues. A missing FinSautStandard falls back to
                        // FinSautRewind, which notifies the sprite if it is missing too.
                        spriteJoueur.surAnimationSautTerminee();
                    } else
                        if (animType.equals(PersoAnimDetails.AnimType.FinSautStandard)) {
                            startAnimation(PersoAnimDetails.AnimType.FinSautRewind);
                        } else
                            if (animType.equals(PersoAnimDetails.AnimType.FinSautRewind)) {
                                spriteJoueur.surAnimationFinSautTerminee();
                            } else
                                if (animType.equals(PersoAnimDetails.AnimType.TP)) {
                                    spriteJoueur.surAnimationTPTerminee();
                                } else
                                    if (animType.equals(PersoAnimDetails.AnimType.FinTP)) {
                                        spriteJoueur.surAnimationFinTPTerminee();
                                    }
        }
    }

    @Override
    public void onAnimationEnded(int animationID) {
        currentAnimation.addListener(null);
        if (currentAnimationType.equals(PersoAnimDetails.AnimType.StatiquePermanente)) {
            // Once the deadline has passed, one Statique animation plays; its end (below) restarts
            // the loop, and because the type is then no longer the loop, a new deadline is drawn.
            if (System.currentTimeMillis() >= timeNextStaticAnim) {
                startAnimation(PersoAnimDetails.AnimType.Statique);
            } else {
                startAnimation(PersoAnimDetails.AnimType.StatiquePermanente);
            }

        } else if (currentAnimationType.equals(PersoAnimDetails.AnimType.Statique)) {
            startAnimation(PersoAnimDetails.AnimType.StatiquePermanente);
        } else
            if (currentAnimationType.equals(PersoAnimDetails.AnimType.Saut)) {
                // The idle animation is started before the sprite is notified, so any animation
                // the callback starts goes through the same priority check and may replace it.
                startAnimation(PersoAnimDetails.AnimType.Statique);
                spriteJoueur.surAnimationSautTerminee();
            } else
                if (currentAnimationType.equals(PersoAnimDetails.AnimType.FinSautRewind) || currentAnimationType.equals(PersoAnimDetails.AnimType.FinSautStandard)) {
                    startAnimation(PersoAnimDetails.AnimType.Statique);
                    spriteJoueur.surAnimationFinSautTerminee();
                } else
                    if (currentAnimationType.equals(PersoAnimDetails.AnimType.TP)) {
                        startAnimation(PersoAnimDetails.AnimType.Statique);
                        spriteJoueur.surAnimationTPTerminee();
                    } else
                        if (currentAnimationType.equals(PersoAnimDetails.AnimType.FinTP)) {
                            startAnimation(PersoAnimDetails.AnimType.Statique);
                            spriteJoueur.surAnimationFinTPTerminee();
                        }
    }
    // </editor-fold>


}
