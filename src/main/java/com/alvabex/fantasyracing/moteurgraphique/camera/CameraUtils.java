package com.alvabex.fantasyracing.moteurgraphique.camera;

import android.renderscript.Float2;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteJoueur;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.lfk.justweengine.info.UIdefaultData;

/**
 * Static state shared by the whole camera: initialiserValeursDeScroll must run before any getter,
 * setter or majValeursScroll, since the SPoint fields stay null until then.
 */
public class CameraUtils {

    public static final float PCT_ECRAN_PLATEAU = 0.82f;
    /**
     * With 0.82f, each side gets (1 - 0.82) / 2 = 0.09 of the screen width.
     */
    public static final float PCT_ECRAN_COTES_PLATEAU = (1f - PCT_ECRAN_PLATEAU) / 2f;     //Pour 0.8f, on obtient 0.1f ici.


    /**
     * Valeurs utiles pour savoir si un scroll est nécessaire lorsque le joueur (ou un point)
     * s'approche des bords de l'écran.
     *
     * Explication des valeurs : 0.10 et 0.90 définissent une zone au milieu de l'écran de 80% de taille
     * (de 10% à 90%) dans laquelle le joueur est libre de bouger sans que l'on déplace l'écran.
     * Lorsqu'il dépasse ce seuil en se dirigeant vers le bord, l'écran doit scroller avec lui.
     */
    private static final float PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_GCHE = 0.1f;
    private static final float PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_HAUT = 0.1f;
    private static final float PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_DRTE = 0.9f;
    private static final float PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_BAS = 0.9f;


    /**
     * Même principe que la zone centrale, mais avec une zone plus grande en vertical
     * (de 5% à 95% de la hauteur de l'écran).
     */
    private static final float PCT_POINT_VEROUILLE_DS_ECRAN_GRDEZONE_GCHE = 0.1f;
    private static final float PCT_POINT_VEROUILLE_DS_ECRAN_GRDEZONE_HAUT = 0.05f;
    private static final float PCT_POINT_VEROUILLE_DS_ECRAN_GRDEZONE_DRTE = 0.90f;
    private static final float PCT_POINT_VEROUILLE_DS_ECRAN_GRDEZONE_BAS = 0.95f;



    /**
     * Vecteurs de scroll min et max à ne pas dépasser pour que le plateau reste visible
     * lors des déplacements et des scrolls.
     *
     * maxScroll : mis à jour en fonction du zoom
     * maxScrollFacteurZoom1 : valeur pour un facteur de zoom de 1, base du calcul de maxScroll
     *
     * minScrollTopCutout : mis à jour en fonction du zoom, tient compte du topCutout et du menu du haut
     * minScrollTopCutoutFacteurZoom1 : valeur pour un facteur de zoom de 1, base du calcul de minScrollTopCutout
     *
     */
    private static SPoint maxScroll;
    private static SPoint maxScrollFacteurZoom1;

    private static SPoint minScrollTopCutout;
    private static SPoint minScrollTopCutoutFacteurZoom1;


    /**
     * ScrollY pour lequel le bas du plateau est visible.
     */
    private static int scrollYBasPlateauVisible;


    //------------ ---------------------------------------------VARIABLE DE CALCUL
    /**
     * Valeur en pixel correspondant au pourcentage de l'affichage sur les côtés du plateau
     * (PCT_ECRAN_COTES_PLATEAU de la largeur de l'écran) : elle décale les valeurs de scroll
     * min et max.
     *
     * => Cette valeur est calculée une seule fois à l'initialisation.
     */
    private static int deltaMinMaxScroll;



    /**
     * Initialise les valeurs de scroll en fonction des tailles de matrice et
     * de la taille de l'écran.
     *
     * @param nbLignesPlateau
     * @param nbColonnesPlateau
     * @param hauteurMenuHaut
     */
    public static void initialiserValeursDeScroll(int nbLignesPlateau, int nbColonnesPlateau,
                                                    int hauteurMenuHaut) {


        //On initialise delta une seule fois.
        deltaMinMaxScroll = Math.round(UIdefaultData.screenWidth * PCT_ECRAN_COTES_PLATEAU);


        // Board size in pixels minus screen size; e.g. 30 columns of 48 px on a 1080 px wide
        // screen give 1440 - 1080 = 360. The value is negative when the board is smaller than the
        // screen.
        maxScroll = new SPoint(
                nbColonnesPlateau * SpritesUtils.TypeSprites.CasePlateau1.getLargeur() - UIdefaultData.screenWidth,
                nbLignesPlateau * SpritesUtils.TypeSprites.CasePlateau1.getHauteur() - UIdefaultData.screenHeightWithoutStatusBar);
        // Built as a separate SPoint with the same values, so the setters that change maxScroll
        // leave this zoom-1 base untouched.
        maxScrollFacteurZoom1 = new SPoint(
                nbColonnesPlateau * SpritesUtils.TypeSprites.CasePlateau1.getLargeur() - UIdefaultData.screenWidth,
                nbLignesPlateau * SpritesUtils.TypeSprites.CasePlateau1.getHauteur() - UIdefaultData.screenHeightWithoutStatusBar);



        // Negative minimum: the view may scroll past the left edge by the side margin, and past
        // the top by the margin plus the cutout and the top menu. E.g. width 1080 gives delta
        // round(97.2) = 97; with a cutout of 80 and a menu of 150, the min Y is -327.
        minScrollTopCutout = new SPoint(-deltaMinMaxScroll,-deltaMinMaxScroll - UIdefaultData.topCutoutHeight - hauteurMenuHaut);
        // Separate instance for the same reason as maxScrollFacteurZoom1.
        minScrollTopCutoutFacteurZoom1 = new SPoint(-deltaMinMaxScroll,-deltaMinMaxScroll - UIdefaultData.topCutoutHeight - hauteurMenuHaut);



        // Same value as maxScroll Y at zoom 1.
        int scrollYBasDispoAvecMinScroll = nbLignesPlateau * SpritesUtils.TypeSprites.CasePlateau1.getHauteur() - UIdefaultData.screenHeightWithoutStatusBar;


        scrollYBasPlateauVisible = scrollYBasDispoAvecMinScroll;


    }


    //-----------------SETTER PRIVE
    private static void setMaxScrollX(int maxScrollX) {
        // Reads minScrollTopCutout, so this also needs the init to have run.
        StickyApp.log("CamUTILS","DEBUG","setMaxScrollX : " + maxScrollX +" (min s : " + minScrollTopCutout.getX() + ")" ,false);
        maxScroll.setX(maxScrollX);
    }

    private static void setMaxScrollY(int maxScrollY) {
        maxScroll.setY(maxScrollY);
    }

    private static void setMinScrollX(int minScrollTopCutoutX) {
        minScrollTopCutout.setX(minScrollTopCutoutX);
    }

    private static void setMinScrollY(int minScrollTopCutoutY) {
        minScrollTopCutout.setY(minScrollTopCutoutY);
    }


    //---------------------------------GETTER
    public static SPoint getMaxScroll() {
        return maxScroll;
    }

    public static SPoint getMinScrollTopCutout() {
        return minScrollTopCutout;
    }

    public static SPoint getMaxScrollFacteurZoom1() {
        return maxScrollFacteurZoom1;
    }

    public static SPoint getMinScrollTopCutoutFacteurZoom1() {
        return minScrollTopCutoutFacteurZoom1;
    }

    public static int getScrollYBasPlateauVisible() {
        return scrollYBasPlateauVisible;
    }

    private static void setScrollYBasPlateauVisible(int scrollYBasPlateauVisible) {
        CameraUtils.scrollYBasPlateauVisible = scrollYBasPlateauVisible;
    }



//------------------------- Mise à jour de la position en fonction du zoom-----------------------//

    /**
     * Met à jour les valeurs de scroll min et max (et le scrollY pour lequel le bas du plateau est visible)
     * en fonction du facteur de zoom et de l'agrandissement du rectangle source du plateau.
     *
     * @param hauteurZoneSousPlateauCourante_FZ1 hauteur de la zone sous le plateau, pour un facteur de zoom de 1
     * @param agrandissementRectSrcPlatFZ1 agrandissement du rectangle source du plateau, pour un facteur de zoom de 1
     * @param facteurZoom
     */
    public static void majValeursScroll(int hauteurZoneSousPlateauCourante_FZ1, Float2 agrandissementRectSrcPlatFZ1, float facteurZoom) {



        // Order matters: the min values are set first because the max Y and
        // scrollYBasPlateauVisible clamps read the freshly updated minScrollTopCutout.
        int hRectSourceZoom = (int)(hauteurZoneSousPlateauCourante_FZ1 * facteurZoom);
        /*
         * La moitié de l'agrandissement du rectangle source est répartie de chaque côté.
         */
        setMinScrollX((int)(minScrollTopCutoutFacteurZoom1.getX() * facteurZoom + agrandissementRectSrcPlatFZ1.x / 2d));
        setMinScrollY((int)(minScrollTopCutoutFacteurZoom1.getY() * facteurZoom + agrandissementRectSrcPlatFZ1.y / 2d));

        // X max is floored by the zoom-1 min, then widened by the zoomed side margin. E.g. max
        // 360, enlargement 100, delta 97, zoom 2: max(310, -97) + 194 = 504.
        setMaxScrollX(Math.max( (int)(maxScrollFacteurZoom1.getX() - agrandissementRectSrcPlatFZ1.x / 2d), minScrollTopCutoutFacteurZoom1.getX()) + Math.round(deltaMinMaxScroll * facteurZoom));
        // Unlike X, the Y max adds the zoomed zone below the board and is floored by the current
        // min.
        setMaxScrollY(Math.max( (int)(maxScrollFacteurZoom1.getY() - agrandissementRectSrcPlatFZ1.y / 2d) + hRectSourceZoom, minScrollTopCutout.getY()));
        // Same as the max Y but without the zone below the board: the scroll at which the board's
        // bottom edge reaches the screen bottom.
        setScrollYBasPlateauVisible(Math.max( (int)(getMaxScrollFacteurZoom1().getY() - agrandissementRectSrcPlatFZ1.y / 2d), getMinScrollTopCutout().getY()));

    }




    //-------------------- CINETIQUE--------------------------------------------------


    public static SPoint scrollNecessaireSurJoueurEnMouvement(SpriteJoueur spriteJoueur) {
        // Stays null when no scroll is needed, so callers must check for null. Y is tested first
        // and X then goes into the same point, so a diagonal move fills both components.
        SPoint nbScrollNecessaire = null;
        /*
         * NECESSAIRE POUR LE SCROLL AVEC JOUEUR EN MOUVEMENT
         *
         */
        if(spriteJoueur.getPositionSPoint().getY() + SpritesUtils.TypeSprites.Sticky.getHauteur()
                > (UIdefaultData.screenHeightWithoutStatusBar * PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_BAS)
                && DirectionMouvementVertical.VersLeBas.equals(spriteJoueur.getDirectionMouvementVertical())) {

            // The sprite's bottom edge (y plus Sticky height) is past 90% of the height while it
            // moves down; the scroll equals its next Y step. Nothing happens if it moves away from
            // the edge.
            int nb =spriteJoueur.recupererProchainStepAnimationEnY_FZ1();
            nbScrollNecessaire = new SPoint(0, nb);
        }else if(spriteJoueur.getPositionSPoint().getY()
                < (UIdefaultData.screenHeightWithoutStatusBar * PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_HAUT)
                && DirectionMouvementVertical.VersLeHaut.equals(spriteJoueur.getDirectionMouvementVertical())) {

            // The top edge is tested on y alone, with no sprite height.
            int nb = spriteJoueur.recupererProchainStepAnimationEnY_FZ1();
            nbScrollNecessaire = new SPoint(0, nb);



        }

        // The right edge uses x plus Sticky width; the left test uses x alone.
        if(spriteJoueur.getPositionSPoint().getX() + SpritesUtils.TypeSprites.Sticky.getLargeur()
                > (UIdefaultData.screenWidth * PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_DRTE)
                && DirectionMouvementHorizontal.VersLaDroite.equals(spriteJoueur.getDirectionMouvementHorizontal())) {

            int nb =spriteJoueur.recupererProchainStepAnimationEnX_FZ1();
            if(nbScrollNecessaire != null) {
                nbScrollNecessaire.setX(nb);
            }else {
                nbScrollNecessaire = new SPoint(nb,0);
            }


        }else if(spriteJoueur.getPositionSPoint().getX()
                < (UIdefaultData.screenWidth * PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_GCHE)
                && DirectionMouvementHorizontal.VersLaGauche.equals(spriteJoueur.getDirectionMouvementHorizontal())) {

            int nb = spriteJoueur.recupererProchainStepAnimationEnX_FZ1();

            if(nbScrollNecessaire != null) {
                nbScrollNecessaire.setX(nb);
            }else {
                nbScrollNecessaire = new SPoint(nb, 0);
            }

        }



        return nbScrollNecessaire;

    }


    /**
     * Indique si le point sort de la zone centrale de l'écran, en X et en Y.
     * Fonction identique à scrollNecessaireSurPointGrandeZone, mais avec les valeurs de la zone centrale.
     */
    public static Pair<Boolean,Boolean> scrollNecessaireSurPoint(SPoint point) {

        /*
         * (boolean scroll x, scroll y)
         */

        boolean nbx = false;
        boolean nby = false;



        // The point is tested as a single pixel with strict comparisons, so a point exactly on a
        // bound does not require a scroll.
        if(point.getY() > (UIdefaultData.screenHeightWithoutStatusBar * PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_BAS)) {

            nby=true;
        }else if(point.getY() < (UIdefaultData.screenHeightWithoutStatusBar * PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_HAUT)) {
            nby = true;
        }

        if(point.getX() > (UIdefaultData.screenWidth * PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_DRTE)) {
            nbx =true;
        }else if(point.getX() < (UIdefaultData.screenWidth * PCT_POINT_VEROUILLE_DS_ECRAN_ZONECENTRALE_GCHE)) {
            nbx = true;
        }

        // first = scroll needed in X, second = in Y.
        return new Pair<>(nbx, nby);
    }


    /**
     * Indique si le point sort de la grande zone de l'écran, en X et en Y.
     * Fonction identique à scrollNecessaireSurPoint, mais avec les valeurs de la grande zone.
     */
    public static Pair<Boolean,Boolean> scrollNecessaireSurPointGrandeZone(SPoint point) {

        /*
         * (boolean scroll x, scroll y)
         */

        boolean nbx = false;
        boolean nby = false;



        // E.g. a 1920 px height gives bounds of 96 and 1824 px, against 192 and 1728 for the
        // central zone.
        if(point.getY() > (UIdefaultData.screenHeightWithoutStatusBar * PCT_POINT_VEROUILLE_DS_ECRAN_GRDEZONE_BAS)) {

            nby=true;
        }else if(point.getY() < (UIdefaultData.screenHeightWithoutStatusBar * PCT_POINT_VEROUILLE_DS_ECRAN_GRDEZONE_HAUT)) {
            nby = true;
        }

        if(point.getX() > (UIdefaultData.screenWidth * PCT_POINT_VEROUILLE_DS_ECRAN_GRDEZONE_DRTE)) {
            nbx =true;
        }else if(point.getX() < (UIdefaultData.screenWidth * PCT_POINT_VEROUILLE_DS_ECRAN_GRDEZONE_GCHE)) {
            nbx = true;
        }

        return new Pair<>(nbx, nby);
    }
}
