package com.alvabex.fantasyracing.moteurgraphique.utils.interaction;

import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SlideAnimation;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.AnimationEnCoursListener;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestion des IHM déployées en dessous de l'écran de déplacement principal
 */
public abstract class IHMSousEcran
        extends Interacteur {
    /** Temps pour la durée des anmations de slide pour les affichages/masquages du plateau d'activités/diagramme de dés */
    public static final int DUREE_ANIMATION_SLIDE_INOUT_MS = 500;

    /** Est-ce que l'ihm est visible ou non */
    protected boolean ihmEstVisible;

    /** Ordonnée de base d'affichage de tous les éléments sous l'écran de jeu */
    protected int ordonneeAffichageSpritesSousEcran;

    /** Liste des sprites placés sous l'écran de jeu */
    protected List<SSprite> listeSpritesSousEcran;

    /** Animation d'entrée de la zone de pointage sous le plateau */
    private SlideAnimation slideInAnimation;

    /** Animation de sortie de la zone de pointage sous le plateau */
    private SlideAnimation slideOutAnimation;

    /** Listeners éventuels des animations de ces sprites */
    protected ArrayList<AnimationEnCoursListener> listenersAnimation;

    /** Est-ce qu'il faut chaîner une animation de slide-in à la fin d'une animation de slide-out */
    private boolean enchainerSlideOutSlideIn;

    /** Est-ce qu'il faut chaîner une animation de slide-out à la fin d'une animation de slide-in */
    private boolean enchainerSlideInSlideOut;

    /**
     * Initialisation
     *
     * @param moteur instance du moteur de jeu
     */
    @Override
    protected void init(final MoteurGraphique moteur) {
        super.init(moteur);

        listenersAnimation = new ArrayList<>();
        listeSpritesSousEcran = new ArrayList<>();
        // ordonneeAffichageSpritesSousEcran is read only here, so the subclass must set it before
        // init. Slide-in moves from the bottom of the screen up to it, and slide-out does the
        // reverse.
        slideInAnimation = new SlideAnimation(UIdefaultData.screenHeightWithoutStatusBar,
                ordonneeAffichageSpritesSousEcran,
                MoteurGraphique.calculerDureeAnimationBaseMs(DUREE_ANIMATION_SLIDE_INOUT_MS),
                moteur.getCurrentFrameRate());
        slideOutAnimation = new SlideAnimation(ordonneeAffichageSpritesSousEcran,
                UIdefaultData.screenHeightWithoutStatusBar,
                MoteurGraphique.calculerDureeAnimationBaseMs(DUREE_ANIMATION_SLIDE_INOUT_MS),
                moteur.getCurrentFrameRate());
    }

    /**
     * Permet d'ajouter un listener pour une animation de ces sprites
     * @param animationEnCoursListener instance du listener à ajouter
     */
    public void enregistrerAnimationListener(final AnimationEnCoursListener animationEnCoursListener) {
        listenersAnimation.add(animationEnCoursListener);
    }

    /**
     * Permet de supprimer un listener pour une animation de ces sprites
     * @param animationEnCoursListener instance du listener à supprimer
     */
    public void supprimerAnimationListener(final AnimationEnCoursListener animationEnCoursListener) {
        // Listeners are compared by identity (==), not equals. Only the first match is removed,
        // and an unknown listener is ignored.
        int indiceASupprimer = -1;
        for (int iter = 0;
             iter < listenersAnimation.size();
             iter++) {
            AnimationEnCoursListener listener = listenersAnimation.get(iter);
            if (listener == animationEnCoursListener) {
                indiceASupprimer = iter;
                break;
            }
        }
        if (indiceASupprimer >= 0) {
            listenersAnimation.remove(indiceASupprimer);
        }
    }

    /**
     * Est-ce qu'une animation de slide-in est en cours
     * @return true si l'animation de slide-in est encours
     */
    public boolean isSlideInEnCours() {
        return slideInAnimation.animationEnCours();
    }

    /**
     * Est-ce qu'une animation de slide-out est en cours
     * @return true si l'animation de slide-out est en cours
     */
    public boolean isSlideOutEnCours() {
        return slideOutAnimation.animationEnCours();
    }

    /**
     * Une interaction est autorisée si l'IHM n'est pas en cours de slide-in/slide-out et qu'une éventuelle condition de l'interacteur
     * abstrait de base est remplie
     * @param interactionCloudManager gestionnaire des interactions du jeu en AR et en ligne
     * @return true si l'interaction est autorisée
     */
    @Override
    protected boolean interactionAutorisee(final InteractionCloudManager interactionCloudManager) {
        // Clicks are refused while either slide runs, on top of the base rules.
        return ! uneAnimationDeSlideEstEnCours() &&
                super.interactionAutorisee(interactionCloudManager);
    }

    /**
     * Démarrage d'une animation de slide-in
     */
    protected void demarrerAnimationSlideIn() {
        // Si une animation de slide-out est en cours, il faut chaîner une animation de slide-in à sa fin
        if (! slideOutAnimation.animationEnCours()) {
            // User actions stay blocked until an unchained slide ends in surSlideInTermine or
            // surSlideOutTermine.
            slideInAnimation.demarrerAnimation(moteurGraphique.getCurrentFrameRate());
            // On empêche toute action de l'utilisateur pendant l'animation
            moteurGraphique.interdireActionUtilisateur();
        }
        else {
            // The slide-in is queued and started from surSlideOutTermine. User actions stay
            // blocked because the running slide-out already blocked them.
            enchainerSlideOutSlideIn = true;
        }
    }

    /**
     * Démarrage d'une animation de slide-out
     */
    protected void demarrerAnimationSlideOut() {
        // Si une animation de slide-in est en cours, il faut chaîner une animation de slide-out à sa fin
        if (! slideInAnimation.animationEnCours()) {
            slideOutAnimation.demarrerAnimation(moteurGraphique.getCurrentFrameRate());
            // On empêche toute action de l'utilisateur pendant l'animation
            moteurGraphique.interdireActionUtilisateur();
        }
        else {
            // The slide-out is queued and started from surSlideInTermine. User actions stay
            // blocked because the running slide-in already blocked them.
            enchainerSlideInSlideOut = true;
        }

    }

    /**
     * Est-ce qu'une animation de slide-in ou de slide-out est en cours
     * @return true si l'une des deux animations de slide est en cours
     */
    public boolean uneAnimationDeSlideEstEnCours() {
        return slideInAnimation.animationEnCours() ||
                slideOutAnimation.animationEnCours();
    }

    /**
     * Animation manuelle de slide-in de la zone de pointage sous le plateau
     */
    public void animerSlideIn() {
        // Must be called every frame while the slide-in runs. deltaMove is this frame's vertical
        // step. Its negation grows the zone under the board, together with the new topmost sprite
        // y.
        int deltaMove = slideInAnimation.animer();
        // Minimisation du point du sprite déplacé le plus haut
        float yMin = UIdefaultData.screenHeight;
        for (SSprite spriteSousEcran : listeSpritesSousEcran) {
            float yNew = spriteSousEcran.getPosition().y + deltaMove;
            spriteSousEcran.setPositionY(yNew);
            yMin = yNew < yMin ?
                    yNew :
                    yMin;
        }
        // On compèlte le déplacement des éléments sous la zone de pointage
        moteurGraphique.incrementerHauteurZoneSousPlateauCourante_FZ1(-deltaMove, yMin);

        // L'animation est-elle terminée ?
        if (slideInAnimation.aniationTerminee()) {
            // The visibility flag flips only on the last frame, so it keeps its old value for the
            // whole slide.
            ihmEstVisible = true;
            surSlideInTermine();
        }

        // Warning au monde extérieur du mouvement que veut faire le sprite
        for (AnimationEnCoursListener animationEnCoursListener: listenersAnimation) {
            // Listeners get this frame's step even on the last frame, after the end handlers have
            // run, and after any chained slide has already started.
            animationEnCoursListener.surMouvementSprite(0.0f, deltaMove);
        }
    }

    /**
     * Animation manuelle de slide-out de la zone de pointage sous le plateau
     */
    public void animerSlideOut() {
        int deltaMove = slideOutAnimation.animer();
        // Unlike slide-in, the zone height shrinks before the sprites move, and no topmost
        // position is tracked.
        moteurGraphique.decrementerHauteurZoneSousPlateauCourante_FZ1(deltaMove);
        for (SSprite spriteSousEcran : listeSpritesSousEcran) {
            float yNew = spriteSousEcran.getPosition().y + deltaMove;
            spriteSousEcran.setPositionY(yNew);
        }

        // L'animation est-elle terminée ?
        if (slideOutAnimation.aniationTerminee()) {
            ihmEstVisible = false;
            surSlideOutTermine();
        }

        // Warning au monde extérieur du mouvement que veut faire le sprite
        for (AnimationEnCoursListener animationEnCoursListener: listenersAnimation) {
            animationEnCoursListener.surMouvementSprite(0.0f, deltaMove);
        }
    }

    /**
     * Getter ihmEstVisible
     * @return true si l'IHM est visible
     */
    public boolean isIhmEstVisible() {
        return ihmEstVisible;
    }

    /**
     * Action en interne après un slide-in
     */
    private void surSlideInTermine() {
        if (! enchainerSlideInSlideOut) {
            actionSurFinSlideIn();

            // On autorise l'action de l'utiliasteur
            moteurGraphique.autoriserActionUtilisateur();
        }
        else {
            // In the chained case the opposite slide starts at once, user actions stay blocked,
            // and actionSurFinSlideIn is skipped.
            demarrerAnimationSlideOut();
            enchainerSlideInSlideOut = false;
        }
    }

    /**
     * Action en interne après un slide-out
     */
    private void surSlideOutTermine() {
        if (! enchainerSlideOutSlideIn) {
            actionSurFinSlideOut();

            // On autorise l'action de l'utiliasteur
            moteurGraphique.autoriserActionUtilisateur();
        }
        else {
            // In the chained case the slide-in starts at once, user actions stay blocked, and
            // actionSurFinSlideOut is skipped.
            demarrerAnimationSlideIn();
            enchainerSlideOutSlideIn = false;
        }
    }

    /**
     * Action à la fin d'une animation de slide-in
     */
    protected abstract void actionSurFinSlideIn();

    /**
     * Action à la fin d'une animation de slide-out
     */
    protected abstract void actionSurFinSlideOut();
}
