package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import android.util.Log;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.interfaces.SpriteBaseDeplacementTermine;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.AnimationMouvementSpriteSurCheminListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Gere l'animation pour deplacer un sprite le long d'un chemin sur le plateau
 */
public final class AnimationMouvementSpriteSurChemin implements SpriteBaseDeplacementTermine, DeplacementCameraListener {


//    region Attributes
    /**
     * Le sprite deplace durant l'animation
     */
    private SpriteSurPlateau spriteAAnimer;
    /**
     * Le plateau de jeu
     */
    private MoteurGraphique plateauDeJeu;

    /**
     * Le point de depart de l'animation
     */
    private SPoint departMouvement;
    /**
     * La liste des points par ou passe le deplacement ( n'inclut pas le point de depart, inclut le point d'arrivee )
     */
    private ArrayList<SPoint> cheminAParcourirBrut;
    /**
     * La liste des points par ou passe l'animation avec les coordonnees pour faire sortie/rentree par les bords si necessaire
     * On deplace sprite etape par etape, une etape etant definie par cheminPourAnimation.get(etapeMouvement)
     * avec spriteAAnimer.teleporter( cheminPourAnimation.get(etapeMouvement).first )
     * puis spriteAAnimer.setPositionSurPlateau( cheminPourAnimation.get(etapeMouvement).second )
     */
    protected ArrayList<Pair<SPoint,SPoint>> cheminPourAnimation;
    /**
     * L'etape du deplacement en cours (repere dans cheminPourAnimation )
     */
    private int etapeMouvement;

    /**
     * Facteur de zoom pour animation
     */
    private float facteurZoom;
    /**
     * Animation deplacement du sprite
     */
    private SpriteAnimationMouvement spriteAnimationMouvement;

    /**
     * Listener
     */
    private AnimationMouvementSpriteSurCheminListener animationMouvementSpriteListener;

    /**
     * Indique si l'animation a deja ete lance ou pas
     */
    private boolean animationEstLancee;

    /**
     * Point vers lequel le sprite se deplace une fois le deplacement de la camera termine
     */
    SPoint pointCibleAnimation;
//    endregion

//    region Constructors
    /**
     * Constructeur
     * @param departMouvement Point du depart du mouvement
     * @param cheminAParcourir Liste des points par lequel on passe
     * @param facteurZoom Le facteur de zoom avec lequel on anime
     * @param animationMouvementObjetListener Le listener de l'animation
     * @param spriteObjet L'objet a anime
     * @param plateauDeJeu Le plateau de jeu
     */
    public AnimationMouvementSpriteSurChemin(SPoint departMouvement, List<SPoint> cheminAParcourir, float facteurZoom, AnimationMouvementSpriteSurCheminListener animationMouvementObjetListener, SpriteSurPlateau spriteObjet, MoteurGraphique plateauDeJeu){
        this.departMouvement = departMouvement;
        cheminAParcourirBrut = new ArrayList<>();
        // The path is copied, so later changes to the caller's list do not affect this animation.
        cheminAParcourirBrut.addAll(cheminAParcourir);
        cheminPourAnimation = new ArrayList<>();
        etapeMouvement = 0;
        this.facteurZoom = facteurZoom;

        spriteAnimationMouvement = null;
        animationMouvementSpriteListener = animationMouvementObjetListener;
        spriteAAnimer = spriteObjet;
        animationEstLancee = false;
        this.plateauDeJeu = plateauDeJeu;
    }

//    endregion

//    region Methods
    /**
     * Lance l'animation
     */
    public void lancerAnimation(){
        // Guard so that a second call neither recomputes the path nor appends duplicate steps to
        // cheminPourAnimation.
        if(!animationEstLancee) {
            animationEstLancee = true;
            calculerCheminPourAnimation();
            lancerAnimationIntermediare();
        }
    }

    /**
     * Anime le sprite le long d'un segment
     */
    private void lancerAnimationIntermediare(){
        // Precondition: cheminPourAnimation holds at least one step. An empty input path leaves it
        // empty, and get(0) then throws.
        Pair<SPoint,SPoint> pointsAnimation = cheminPourAnimation.get(etapeMouvement);
        Log.d("animMvtObj", "lancerAnimIntermediaire teleportation "+pointsAnimation.first.toString());
        // Teleport first, so the visibility test uses the step's starting point, which may be an
        // off-board entry point.
        spriteAAnimer.teleporter(pointsAnimation.first);
        spriteAAnimer.calculerPositionALEcran(plateauDeJeu.getReadOnlyBgScroll().getX(),
                plateauDeJeu.getReadOnlyBgScroll().getY(), plateauDeJeu.getFacteurZoom());
        // If the start is off screen, the camera is centred first and the move resumes in
        // surDeplacementCameraTermine. Otherwise the move starts at once.
        if(!spriteAAnimer.estVisibleALecran()) {
            SPoint to = spriteAAnimer.getPositionSurPlateau();
            Log.d("animMvtObj", "lancerAnimIntermediaire invisible, scroll to "+to.toString());
            plateauDeJeu.centrerCameraSurPoint(to, CameraScroll.CauseDeplacementCamera.CentrerSurSpriteDurantMouvement,this);
            // Kept for surDeplacementCameraTermine, which starts the move toward this point and
            // then clears it.
            pointCibleAnimation = pointsAnimation.second;
        }else{
            Log.d("animMvtObj", "lancerAnimIntermediaire setPositionSurPlateau, "+String.valueOf(pointsAnimation.second));
            spriteAAnimer.setPositionSurPlateau(pointsAnimation.second, facteurZoom, this,
                    TypeMouvement.DeplacementsSimultanes, SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementObjet);
        }
    }

    /**
     * Calcul les points dans le chemin ou un objet arriving par un coté du plateau doit entrer par  le coté opposé
     */
    protected void calculerCheminPourAnimation(){
        // The start point followed by the raw path. Each consecutive pair gives one step, so n raw
        // points give n steps, plus one extra step per edge wrap.
        ArrayList<SPoint> cheminComplet = new ArrayList<>();
        cheminComplet.addAll(cheminAParcourirBrut);
        cheminComplet.add(0, departMouvement);

        int tailleChemin = cheminComplet.size();
        int index = 0;
        SPoint prochainPoint;
        int maxIndex = tailleChemin - 2;
        for(SPoint pointCourant : cheminComplet){
            prochainPoint = null;
            // The last point has no successor, so the loop stops after index tailleChemin - 2.
            if(index <= maxIndex) {
                prochainPoint = cheminComplet.get(index + 1);
            }else{
                break;
            }

            if(index <= maxIndex) {
                // Going from row 0 to the last row wraps over the top edge. Example: (3,0) to
                // (5,NB_LIGNES-1) gives the steps (3,0)->(3,-1) and
                // (5,NB_LIGNES)->(5,NB_LIGNES-1). Tests run in order, so a move wrapping on both
                // axes is handled only as a row wrap.
                if (prochainPoint != null && pointCourant.getY() == 0 && prochainPoint.getY() == MoteurGraphique.NB_LIGNES - 1) {
                    SPoint pointSortie = new SPoint(pointCourant.getX(), -1);
                    cheminPourAnimation.add(new Pair<>(pointCourant, pointSortie));
                    SPoint pointEntree = new SPoint(prochainPoint.getX(), MoteurGraphique.NB_LIGNES);
                    cheminPourAnimation.add(new Pair<>(pointEntree, prochainPoint));
                } else if (prochainPoint != null && pointCourant.getY() == MoteurGraphique.NB_LIGNES - 1 && prochainPoint.getY() == 0) {
                    SPoint pointSortie = new SPoint(pointCourant.getX(), MoteurGraphique.NB_LIGNES);
                    cheminPourAnimation.add(new Pair<>(pointCourant, pointSortie));
                    SPoint pointEntree = new SPoint(prochainPoint.getX(), -1);
                    cheminPourAnimation.add(new Pair<>(pointEntree, prochainPoint));
                } else if (prochainPoint != null && pointCourant.getX() == 0 && prochainPoint.getX() == MoteurGraphique.NB_COLONNES - 1) {
                    SPoint pointSortie = new SPoint(-1, pointCourant.getY());
                    cheminPourAnimation.add(new Pair<>(pointCourant, pointSortie));
                    SPoint pointEntree = new SPoint(MoteurGraphique.NB_COLONNES, prochainPoint.getY());
                    cheminPourAnimation.add(new Pair<>(pointEntree, prochainPoint));
                } else if (prochainPoint != null && pointCourant.getX() == MoteurGraphique.NB_COLONNES - 1 && prochainPoint.getX() == 0) {
                    SPoint pointSortie = new SPoint(MoteurGraphique.NB_COLONNES, pointCourant.getY());
                    cheminPourAnimation.add(new Pair<>(pointCourant, pointSortie));
                    SPoint pointEntree = new SPoint(-1, prochainPoint.getY());
                    cheminPourAnimation.add(new Pair<>(pointEntree, prochainPoint));
                } else {
                    // Any other move, even between cells that are not adjacent, is one straight
                    // step.
                    cheminPourAnimation.add(new Pair<>(pointCourant, prochainPoint));
                }
            }
            index++;
        }
    }

    /**
     * Mis a jour du facteur de zoom
     * @param facteurZoom le nouveau facteur de zoom
     */
    public void updateFacteurZoom(float facteurZoom){
        // An unchanged factor is ignored. The new factor is also used for every later step.
        if(facteurZoom != this.facteurZoom) {
            this.facteurZoom = facteurZoom;
            if(spriteAnimationMouvement != null){
                spriteAnimationMouvement.updateFacteurZoom(facteurZoom);
            }
        }
    }

//    endregion

//    region Interface SpriteBaseDeplacementTermine
    @Override
    public void surDeplacementTermine() {
        // Called at the end of each step: advance, then either notify the listener after the last
        // step or start the next one.
        etapeMouvement++;
        spriteAnimationMouvement = null;
        if(cheminPourAnimation.size() == etapeMouvement){
            animationMouvementSpriteListener.surAnimationMouvementSpriteSurCheminTerminee();
        }else{
            lancerAnimationIntermediare();
        }
    }
//    endregion

//    region Interface DeplacementCameraListener
    /**
     * Indique que le déplacement de la camera est terminé
     * @param causeDeplacementCamera La cause du deplacememet de la camera
     */
    @Override
    public void surDeplacementCameraTermine(CameraScroll.CauseDeplacementCamera causeDeplacementCamera) {
        // Other camera moves also reach this listener; only the centring started by this animation
        // resumes the pending step.
        if(causeDeplacementCamera.equals(CameraScroll.CauseDeplacementCamera.CentrerSurSpriteDurantMouvement)){
            Log.d("animMvtObj", "lancerAnimIntermediaire setPositionSurPlateau, "+pointCibleAnimation.toString());
            spriteAAnimer.setPositionSurPlateau(pointCibleAnimation, facteurZoom, this,
                    TypeMouvement.DeplacementsSimultanes, SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementObjet);
            pointCibleAnimation = null;
        }
    }
//    endregion
}
