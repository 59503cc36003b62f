package com.alvabex.fantasyracing.moteurgraphique.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTextPrinter;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Sprite that draws a list of HTML text lines through a GameTextPrinter. It shows a window of
 * consecutive lines that fits the sprite height, can be scrolled, tints recently added lines, and
 * can scale its text with the engine zoom or its own scale.
 */
public class SSpriteAvecHTML extends SSprite {

    /**
     * Log tag
     */
    private static final String LOG_TAG = SSpriteAvecHTML.class.getSimpleName();

    /**
     * Taille de la marge à gauche et à droite par défaut en sp
     */
    private static final int DEFAULT_MARGIN_LEFT_RIGHT_SP = 3;

    /**
     * Zone de texte
     */
    GameTextPrinter printer;
    Paint paint;

    /**
     * Taille du texte (taille qui sera affichée pour un zoom de 1 F)
     */
    private final int MIN_TEXT_SIZE_IN_SP = 12;
    int textSizeInSpFZ1;

    /**
     * Hauteur d'une ligne dans la police courante
     */
    private float testSizeInPX;

    /**
     * Nombre de lignes maximal à afficher
     * Par défaut, il y a une ligne
     */
    int nbMaxLignesAffichees = 1;
    /**
     * Window over listeTextes: lines from indexPremiereLigneAAfficher to indexDerniereLigneVisible
     * are drawn. indexDerniereLigneVisible starts equal to indexDerniereLigneAAfficher and grows
     * when more lines still fit.
     */
    int indexPremiereLigneAAfficher = 0;
    int indexDerniereLigneAAfficher = 0;
    int indexDerniereLigneVisible = 0;
    /**
     * List size seen by the previous draw(); draw() compares it with the current size to detect
     * added lines.
     */
    int listeTexteTaille = 0; // Taille de la liste de texte au dernier affichage (permet de déterminer si on a ajouté ou non la même ligne précédemment)
    int indexPremNvLigne = 0; // Index de la première ligne considérée comme étant nouvelle
    /**
     * Time in ms of the last move of indexPremNvLigne, used for the 1 s grouping in draw().
     */
    long tpsDernierUpdateTailleListe = 0;

    /**
     * Coordonnée en Y de la première ligne
     */
    int marginTop = 0;

    /**
     * Coordonnée en Y de la dernière ligne
     */
    int marginBottom = 0;

    /**
     * Coordonnée en X de la ligne
     */
    int marginLeftInPx = 0;

    /**
     * Largeur de la marge à droite
     */
    int marginRightInPx = 0;

    /**
     * Indique les limites en largeur du paragraphe
     */
    int largeurMinPixels = 0;
    /**
     * -1 means "not computed yet"; largeurAvecFacteurZoom() only recomputes while it holds -1.
     */
    int largeurZoneTextePixels = -1;
    /**
     * Half the extra width added by largeurMinPixels, subtracted from x in draw() to keep the
     * widened zone centered.
     */
    int deltaPourCentrerHorizontalementZoneTexte = -1;

    /**
     * Indique si le texte doit être coupé sur plusieurs lignes
     */
    boolean couperTexteSurPlusieursLigne = true;

    /**
     * Liste de textes
     */
    ArrayList<TextAndDisplayInfo> listeTextes;

    /**
     * Type d'alignement du texte
     */
    protected TextAlign alignementTexte = TextAlign.LEFT;

    /**
     * Type d'alignement du texte
     */
    protected VerticalAlign alignementVertical = VerticalAlign.TOP;

    /**
     * Indique si l'objet est sensible au zoom
     */
    protected boolean sensibleAuZoom = false;

    /**
     * Indique si l'objet est sensible au zoom et, si oui, sur quel zoom
     */
    private TypeZoom sensibleAQuelZoom;

    /**
     * Facteur de zoom actuellement appliqué aux textes (pour ne pas réappliquer le même facteur
     * de maj des textes plusieurs fois)
     */
    protected float previousFacteurZoom = -1.0f;

    /**
     * Types d'alignements horizontaux
     */
    public enum TextAlign {
        LEFT,
        RIGHT,
        CENTER
    }

    /**
     * Types d'alignements verticaux
     */
    public enum VerticalAlign {
        /**
         * UNDER_SPRITE always allows 2 lines and MIDDLE_SINGLELINETEXT 1. BOTTOM and TOP derive
         * the count from the sprite height.
         */
        UNDER_SPRITE,
        BOTTOM,
        MIDDLE_SINGLELINETEXT,
        TOP
    }

    /**
     * Types de zoom supportés par l'objet
     */
    public enum TypeZoom {
        /**
         * MoteurGraphique divides sizes by the engine zoom factor; ZoomPropre multiplies the width
         * by this sprite's own scale.
         */
        MoteurGraphique,
        ZoomPropre
    }

    /**
     * Déclare un objet utilisé dans la liste des textes
     */

    private class TextAndDisplayInfo {
        /**
         * marginLeft is added to the measured width in ajusterLargeurSpriteAuTexte().
         */
        public String text;
        public int marginLeft; // Marge à gauche, à utiliser si le texte doit être décalé pour afficher un sprite
        public boolean colorUpdatable;

        /**
         * Lines built with this constructor are always eligible for the new-line color.
         */
        public TextAndDisplayInfo(String text, int marginLeft) {
            this.text = text;
            this.marginLeft = marginLeft;
            this.colorUpdatable = true;
        }

        public TextAndDisplayInfo(String text, int marginLeft, boolean colorUpdatable) {
            this.text = text;
            this.marginLeft = marginLeft;
            this.colorUpdatable = colorUpdatable;
        }
    }

    /**
     * Moteur de jeu du jeu
     */
    MoteurGraphique plateauDeJeu;

    /**
     * ZoneTexte sans image
     * @param id
     * @param width
     * @param height
     * @param plateauDeJeu
     * @param type
     */
    public SSpriteAvecHTML(long id, int width, int height, MoteurGraphique plateauDeJeu, FrameType type, SpritesUtils.TypeSprites typeSprite, Canvas canvas) {
        super(id, width, height, plateauDeJeu, type, typeSprite);
        this.plateauDeJeu = plateauDeJeu;
        // init() must run after plateauDeJeu is assigned, because the image getter it installs is
        // built from it.
        init(canvas);
    }

    /**
     * ZoneTexte avec image de fond
     * @param id
     * @param plateauDeJeu
     * @param type
     */
    public SSpriteAvecHTML(long id, MoteurGraphique plateauDeJeu, FrameType type, SpritesUtils.TypeSprites typeSprite, Canvas canvas) {
        super(id, plateauDeJeu, type, typeSprite);
        this.plateauDeJeu = plateauDeJeu;
        init(canvas);
    }

    /**
     * Initialise l'objet
     */
    private void init(Canvas canvas){

        // Matière première
        listeTextes = new ArrayList<>();
        // Printer and paint receive 18 as given here. setTextSize() is where sp are converted to
        // pixels with scaledDensity.
        textSizeInSpFZ1 = 18; // 18 par défaut

        // Marges par défaut
        marginLeftInPx = (int)(DEFAULT_MARGIN_LEFT_RIGHT_SP * UIdefaultData.scaledDensity);
        marginRightInPx = (int)(DEFAULT_MARGIN_LEFT_RIGHT_SP * UIdefaultData.scaledDensity);

        // Par défaut, on a pas de marge haute ou basse
        marginTop = 0;
        marginBottom = 0;

        // Panneau de texte
        printer = new GameTextPrinter();
        printer.setCanvas(canvas);
        printer.setTextColor(Color.WHITE); // Blanc par défaut
        printer.setTextSize(textSizeInSpFZ1);

        // Paint
        paint = new Paint();
        // This Paint is only used to measure text widths, so its size must follow the printer's.
        paint.setTextSize(textSizeInSpFZ1);
        testSizeInPX = printer.getTextPaintLigneHeight();

        // Alignement par défaut
        setAlignementVertical(VerticalAlign.TOP);

        // Source des images du texte
        printer.setHtmlImgGetter(new LocalImageGetter(plateauDeJeu));

    }

    /**
     * Défini la taille de la marge à gauche en dp
     * @param defaultMarginLeftInDp
     */
    public void setMarginLeft(int defaultMarginLeftInDp) {
        // dp setters use density while the default margins use scaledDensity. They clear the width
        // cache and recompute it at once.
        this.marginLeftInPx = (int)(defaultMarginLeftInDp * UIdefaultData.density);
        largeurZoneTextePixels = -1;
        largeurAvecFacteurZoom();
    }

    /**
     * Défini la taille de la marge à gauche en px
     * @param defaultMarginLeftInPx
     */
    public void setMarginLeftInPX(int defaultMarginLeftInPx) {
        // The px setters leave the width cache as is, so the new margin affects the zone width
        // only after the next reset (a dp setter or a zoom change in draw()).
        this.marginLeftInPx = defaultMarginLeftInPx;
    }

    /**
     * Défini la taille de la marge à droite en dp
     * @param defaultMarginRightInDp
     */
    public void setMarginRight(int defaultMarginRightInDp) {
        this.marginRightInPx = (int)(defaultMarginRightInDp * UIdefaultData.density);
        largeurZoneTextePixels = -1;
        largeurAvecFacteurZoom();
    }

    /**
     * Défini la taille de la marge à droite en px
     * @param defaultMarginRightInPx
     */
    public void setMarginRightInPX(int defaultMarginRightInPx) {
        this.marginRightInPx = defaultMarginRightInPx;
    }

    /**
     * Défini la taille de la marge en Y au niveau de la borne inférieure en dp
     * @param defaultMarginBottomInDp
     */
    public void setMarginBottom(int defaultMarginBottomInDp) {
        // Vertical margins reduce the usable height, so the line count is recomputed.
        this.marginBottom = (int)(defaultMarginBottomInDp * UIdefaultData.density);
        calculNbLignesMaxAffichees();
    }

    /**
     * Défini la taille de la marge en Y au niveau de la borne inférieure en px
     * @param defaultMarginBottomInPX
     */
    public void setMarginBottomInPX(int defaultMarginBottomInPX) {
        this.marginBottom = defaultMarginBottomInPX;
        calculNbLignesMaxAffichees();
    }

    /**
     * Défini la taille de la marge en Y au niveau de la borne haute en dp
     * @param defaultMarginTopInDp
     */
    public void setMarginTop(int defaultMarginTopInDp) {
        this.marginTop = (int)(defaultMarginTopInDp * UIdefaultData.density);
        calculNbLignesMaxAffichees();
    }

    /**
     * Défini la taille de la marge en Y au niveau de la borne haute en px
     * @param defaultMarginTopInPx
     */
    public void setMarginTopInPX(int defaultMarginTopInPx) {
        this.marginTop = defaultMarginTopInPx;
        calculNbLignesMaxAffichees();
    }

    /**
     * Défini l'alignement vertical de la zone de texte par rapport au sprite
     * @param alignementVertical
     */
    public void setAlignementVertical(VerticalAlign alignementVertical) {
        this.alignementVertical = alignementVertical;
        calculNbLignesMaxAffichees();
    }

    /**
     * Calcule le nombre de lignes max à afficher si on affiche à partir de la dernière ligne
     */
    private void calculNbLignesMaxAffichees() {
        if(alignementVertical == VerticalAlign.TOP)
            calculNbLignesMaxAffichees(listeTextes.size()-1);
        else
            calculNbLignesMaxAffichees(0);
    }

    /**
     * Calcule le nombre de lignes max à afficher
     */
    private void calculNbLignesMaxAffichees(int indexDerniereLigne) {

        switch (this.alignementVertical){

            case BOTTOM:
            case TOP:
                // Usable height divided by line height, rounded. Example: height 200, top and
                // bottom margins 10 each, line height 30 gives 180 / 30 = 6 lines.
                this.nbMaxLignesAffichees = Math.round((this.s_height - this.marginBottom - this.marginTop) / this.testSizeInPX);
                break;

            case UNDER_SPRITE:
                this.nbMaxLignesAffichees = 2;
                break;

            case MIDDLE_SINGLELINETEXT:
                this.nbMaxLignesAffichees = 1;
                break;

        }
    }

    /**
     * Défin l'alignement horizontal du texte
     * @param alignementTexte
     */
    public void setAlignementTexte(TextAlign alignementTexte) {
        this.alignementTexte = alignementTexte;
    }

    /**
     * Défini la couleur du texte
     * @param color
     */
    public void setTextColor(int color) {
        printer.setTextColor(color);
    }

    /**
     * Défini la taille du texte
     * @param size : taille en sp
     */
    public void setTextSize(int size) {
        // The stored size is the zoom-1 size, floored at 12 sp. draw() divides it again when the
        // zoom changes.
        textSizeInSpFZ1 = Math.max(size, MIN_TEXT_SIZE_IN_SP);
        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "setTextSize, size sp : " + size, false);
        if (sensibleAuZoom && sensibleAQuelZoom == TypeZoom.MoteurGraphique) {
            // With engine zoom the displayed size shrinks. Example: 24 sp at zoom 2 gives 12 sp;
            // at zoom 4 it gives 6, raised to 12. The int cast truncates.
            size = Math.max((int) ((float) size / plateauDeJeu.getFacteurZoom()), MIN_TEXT_SIZE_IN_SP);
            StickyApp.log(LOG_TAG, "MoteurGraphique - ", "             size maj : " + size, false);
        }
        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "             textSizeInSpFZ1 : " + textSizeInSpFZ1, false);
        printer.setTextSize((int)(size * UIdefaultData.scaledDensity));
        paint.setTextSize((int)(size * UIdefaultData.scaledDensity));
        // Line height must be re-read after each size change; the line-count computation divides
        // by it.
        testSizeInPX = printer.getTextPaintLigneHeight();
        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "             TEXT_SIZE_IN_PX : " + testSizeInPX, false);

        // Recalcule l'alignement vertical
        setAlignementVertical(this.alignementVertical);
    }

    /**
     * Met à jour la taille du texte selon le facteur de zoom actuel
     */
    private void majTailleTexteSelonFacteurZoom(float zoomCourant) {

        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "majTailleTexteSelonFacteurZoom, textSizeInSpFZ1 : " + textSizeInSpFZ1, false);
        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "                                zoomCourant : " + zoomCourant, false);

        // Rounds instead of truncating. Example: 18 / 1.5 = 12 sp; 18 / 2 = 9, raised to 12.
        int size = Math.max(Math.round((float) textSizeInSpFZ1 / zoomCourant), MIN_TEXT_SIZE_IN_SP);
        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "                                size sp : " + size, false);
        printer.setTextSize((int) (size * UIdefaultData.scaledDensity));
        paint.setTextSize((int) (size * UIdefaultData.scaledDensity));
        testSizeInPX = printer.getTextPaintLigneHeight();
        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "                                TEXT_SIZE_IN_PX : " + testSizeInPX, false);

    }

    /**
     * Défini si le sprite doit être sensible au zoom par rapport à un objet du CORE
     */
    public void setSensibleAuZoom(TypeZoom sensibleAQuelZoom) {
        this.sensibleAuZoom = true;
        this.sensibleAQuelZoom = sensibleAQuelZoom;
    }


    /**
     * Défini une taille mininmale pour la largeur
     */
    public void setLargeurMinPixels(int largeurMinPixels) {
        this.largeurMinPixels = largeurMinPixels;
    }

    /**
     * Indique si le texte doit être coupé sur plusieurs lignes
     * @param couperTexteSurPlusieursLigne
     */
    public void setCouperTexteSurPlusieursLigne(boolean couperTexteSurPlusieursLigne) {
        this.couperTexteSurPlusieursLigne = couperTexteSurPlusieursLigne;
    }

    /**
     * Défini la largeur de la zone de texte, en prenant en compte le facteur de zoom
     * @return largeur en pixels de la zone de texte
     */
    private int largeurAvecFacteurZoom() {

        if (largeurZoneTextePixels == -1) {

            // On calcule selon que le sprite supporte le zoom ou non
            int largeurMoinsMargin = s_width - marginLeftInPx - marginRightInPx;

            if (sensibleAuZoom) {
                if (sensibleAQuelZoom == TypeZoom.MoteurGraphique) {
                    largeurZoneTextePixels = (int) ((float) largeurMoinsMargin / plateauDeJeu.getFacteurZoom());
                }
                else if (sensibleAQuelZoom == TypeZoom.ZoomPropre) {
                    largeurZoneTextePixels = (int) ((float) largeurMoinsMargin * getScale().x);
                }
            }
            else
                largeurZoneTextePixels = largeurMoinsMargin;

            int largeurZoneTexteAvecFacteurZoom = largeurZoneTextePixels;
            // Example: a computed width of 100 with a minimum of 160 gives width 160 and delta
            // (160 - 100) / 2 = 30, so the zone starts 30 px further left.
            largeurZoneTextePixels = Math.max(largeurMinPixels, largeurZoneTextePixels);
            deltaPourCentrerHorizontalementZoneTexte = (largeurZoneTextePixels - largeurZoneTexteAvecFacteurZoom) / 2;

        }

        return largeurZoneTextePixels;
    }

    /**
     * Défini la hauteur de la zone de texte, en prenant en compte le facteur de zoom
     * @return hauteur en pixels de la zone de texte
     */
    private int hauteurAvecFacteurZoom() {
        // On calcule selon que le sprite supporte le zoom ou non
        if (sensibleAuZoom) {
            if (sensibleAQuelZoom == TypeZoom.MoteurGraphique) {
                return (int) ((float) s_height / plateauDeJeu.getFacteurZoom());
            } else if (sensibleAQuelZoom == TypeZoom.ZoomPropre) {
                return (int) ((float) s_width * getScale().y);
            } else
                return s_height;
        }
        else {
            return s_height;
        }
    }

    /**
     * Ajuste la largeur du sprite au texte, selon le texte le plus long
     */
    public void ajusterLargeurSpriteAuTexte(float marges) {

        TextAndDisplayInfo data;
        float largeur = 0.0f;

        Iterator<TextAndDisplayInfo> it = this.listeTextes.iterator();

        while (it.hasNext()) {
            data = it.next();
            // The widest line sets the width, adding its own marginLeft and the given marges. An
            // empty list sets s_width to 0.
            largeur = Math.max(largeur, paint.measureText(data.text) + (float)data.marginLeft + marges);
        }

        this.s_width = (int)largeur;

    }

    /**
     * Ajoute un texte à la liste
     * @param texte
     * @param colorUpdatable : le texte sera-t-il affiché dans une couleur spéciale lorsqu'affiché pour la première fois ?
     */
    public void ajouterTexteAAfficher(String texte, boolean colorUpdatable) {

        // Only TOP appends at the end and recomputes the window so the newest line is the last
        // shown. Other alignments insert at index 0 and leave the window indexes unchanged.
        if(alignementVertical == VerticalAlign.TOP){
            listeTextes.add(new TextAndDisplayInfo(texte,0, colorUpdatable));
            calculNbLignesMaxAffichees();
            calculerIndexPremiereLignePourAfficherLigne(listeTextes.size()-1, true); // On a besoin de recalculer le tableau
        }
        else
            listeTextes.add(0,new TextAndDisplayInfo(texte,0));

    }

    /**
     * Ajoute un texte à la liste
     * @param texte
     */
    public void ajouterTexteAAfficher(String texte) {
        ajouterTexteAAfficher(texte, true);
    }

    /**
     * Retourne la liste des textes
     */
    public List<Pair<String, Boolean>> getListeTexte(){
        // Builds a new list, so changes to the returned list do not affect this sprite's lines.
        List<Pair<String, Boolean>> listeTextes = new ArrayList<>();
        for(TextAndDisplayInfo texte : this.listeTextes){
            listeTextes.add(new Pair<>(texte.text, texte.colorUpdatable));
        }
        return listeTextes;
    }

    /**
     * Supprime tout le texte
     */
    public void resetText() {
        listeTextes.clear();
        // Resetting the seen size to 0 makes draw() treat every line added afterwards as new.
        listeTexteTaille = 0;
    }

    /**
     * Supprime le texte actuel et remplace par un nouveau texte
     * @param text nouveau texte
     */
    public void resetAndSetText(String text) {
        resetText();
        ajouterTexteAAfficher(text);
    }

    /**
     * Supprime le texte actuel et remplace par un nouveau texte
     * @param textes nouveau texte
     */
    public void resetAndSetText(List<String> textes) {
        resetText();
        for(String text: textes){
            ajouterTexteAAfficher(text);
        }
    }

    /**
     * Modifie la dernière ligne à afficher et met à jour l'index de première ligne
     */
    public void modifierDerniereLigneAAfficher(int delta){

        // Bornage (on ne sort pas de la liste)
        if( (delta > 0 && indexDerniereLigneVisible == listeTextes.size()-1) ||
            (delta < 0 && indexPremiereLigneAAfficher <= 0) )
            return;

        // Si le déplacement reste dans la zone affichée, on saute d'une page entière
        if(delta > 0 && indexDerniereLigneAAfficher+delta <= indexDerniereLigneVisible)
            delta = indexDerniereLigneVisible-indexDerniereLigneAAfficher+1;
        else if(delta < 0 && indexDerniereLigneAAfficher+delta >= indexPremiereLigneAAfficher)
            delta = -(indexDerniereLigneAAfficher-indexPremiereLigneAAfficher+1);

        // On a updaté la dernière ligne, il faut maintenant trouver la première et rappeler calculNbLignesMaxAffichees() si besoin
        calculNbLignesMaxAffichees(indexDerniereLigneAAfficher+delta);
        // A forward move anchors the window on the target as last line, a backward move as first
        // line. Example: first 3, last 5, visible 6. +1 becomes +2, target 7, shown as the last
        // line. -1 becomes -3, target 2, shown as the first line.
        this.calculerIndexPremiereLignePourAfficherLigne(indexDerniereLigneAAfficher+delta, delta > 0);

    }

    /**
     * Calcule l'index de la première ligne à afficher pour que le texte soit entièrement affiché dans le sprite
     * en partant de la ligne indexLigne
     * @param indexLigne : index de la ligne à afficher
     * @param ligneEstLaDerniere : indique si indexLigne correspond au dernier ligne, sinon c'est la première
     */
    private void calculerIndexPremiereLignePourAfficherLigne(int indexLigne, boolean ligneEstLaDerniere){

        // Clamps the target into [0, size-1]. On an empty list this gives 0, and the block built
        // below is empty.
        indexLigne = Math.min(listeTextes.size()-1, indexLigne);
        indexLigne = Math.max(0, indexLigne);

        // Si ce n'est pas encore déterminé, on détermine la largeur de la zone de texte
        if(largeurZoneTextePixels == -1)
            largeurAvecFacteurZoom();

        android.util.Pair<Integer,Integer> nbLignesEtCaracteresEnTrop;
        int cpt = 0;
        StringBuilder text = new StringBuilder();
        int hauteurTotale = 0;

        // Par défaut, on compte que chaque ligne fera sur une ligne non coupée
        int nbLignesTeste = nbMaxLignesAffichees;

        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "JOL DEBUG nbMaxLignesAffichees : " + nbMaxLignesAffichees + " et indexLigne : " + indexLigne, false);

        // On va remonter la liste un par un et évaluer si le bloc de texte rentre dedans là ou non
        android.util.Pair<android.util.Pair<Integer, Integer>, Integer> printerResult;
        // Tries nbMaxLignesAffichees lines, then one fewer each pass until the block fits. If not
        // even one line fits, the method returns with every window index unchanged.
        while (nbLignesTeste > 0){

            text = new StringBuilder();

            // De partout où on part, on a toujours nbLignesTeste lignes à prendre en compte
            int start = Math.max(cpt, indexLigne-nbLignesTeste+1);
            // end is exclusive and capped at the list size.
            int end = Math.min(listeTextes.size(), indexLigne+1);

            // Si on est en train d'ajout au bas de la liste, on sélectionne sous le curseur, pas au dessus
            if(!ligneEstLaDerniere){
                // When the target is the first line, the block runs downward from it instead of
                // ending on it.
                start = indexLigne;
                end = Math.min(listeTextes.size(), indexLigne+nbLignesTeste);
            }

            // On prend tous les éléments entre start et end
            for(int i=start; i<end; i++){
                text.append(listeTextes.get(i).text);
            }

            // On nettoye le texte des balises <br/> à la fin
            while (text.length() >= 5 && text.substring(text.length()-5,text.length()).equals("<br/>"))
                text.delete(text.length()-5,text.length());

            // On regarde si les nbLignesMaxAffichees lignes de texte de cette itération entrent bien dans la zone de texte
            printerResult = printer.getLinesCount(text.toString(), largeurZoneTextePixels, nbMaxLignesAffichees+2);
            // first holds the line count and the count of characters that did not fit; second
            // holds the total height in pixels. A fit needs at most nbMaxLignesAffichees+1 lines,
            // no leftover characters and a height within the sprite height minus the vertical
            // margins.
            nbLignesEtCaracteresEnTrop = printerResult.first;
            hauteurTotale = printerResult.second;

            // Si le bloc rentre dans la zone de texte sur le nombre attendu de lignes, on en informe le render
            // !!! Et si la dernière ligne à afficher est la dernière ligne ? il faut remplir au maximum les lignes vides !!!
            if (nbLignesEtCaracteresEnTrop.first <= nbMaxLignesAffichees+1 && nbLignesEtCaracteresEnTrop.second == 0 && hauteurTotale <= (s_height - marginBottom - marginTop)) {

                StickyApp.log(LOG_TAG, "MoteurGraphique - ", "JOL DEBUG ça passe ! " + hauteurTotale + " <= " + (s_height - marginBottom - marginTop), false);
                StickyApp.log(LOG_TAG, "MoteurGraphique - ", "JOL DEBUG texte : " + text, false);

                // On déduit l'index de première ligne et l'ordre d'affichage : descendant (ligneEstLaDerniere = false) ou montant (ligneEstLaDerniere = true)
                if(ligneEstLaDerniere) {
                    indexPremiereLigneAAfficher = Math.max(0, indexLigne - nbLignesTeste + 1);
                    indexPremiereLigneAAfficher = Math.min(listeTextes.size() - 1, indexPremiereLigneAAfficher);
                    indexDerniereLigneAAfficher = indexPremiereLigneAAfficher + (end - start) - 1;
                }
                else {
                    indexPremiereLigneAAfficher = indexLigne;
                    indexDerniereLigneAAfficher = end-1;
                }

                // Par défaut, la dernière ligne visible est la dernière ligne à afficher
                indexDerniereLigneVisible = indexDerniereLigneAAfficher;

                StickyApp.log(LOG_TAG, "MoteurGraphique - ", "JOL DEBUG indexPremiereLigneAAfficher : " + indexPremiereLigneAAfficher, false);
                StickyApp.log(LOG_TAG, "MoteurGraphique - ", "JOL DEBUG indexDernierLigneVisible : " + indexDerniereLigneAAfficher, false);
                StickyApp.log(LOG_TAG, "MoteurGraphique - ", "JOL DEBUG ---", false);

                // Dans le cas où on récupère la dernière ligne, on parcourt les lignes restant à afficher et, tant que ça rentre, on peut les afficher même si ce sera plus visible
                if(ligneEstLaDerniere && indexDerniereLigneVisible < listeTextes.size() - 1)
                {
                    // Keeps appending the following lines, separated by "<br/><br/>", and moves
                    // indexDerniereLigneVisible past each one that still fits. The loop stops once
                    // the height is exceeded or the last list line is reached.
                    cpt = indexDerniereLigneVisible;
                    while (hauteurTotale <= (s_height - marginBottom - marginTop) && indexDerniereLigneVisible < listeTextes.size()-1){

                        // On parcourt la liste des éléments
                        cpt++;
                        // Reaching the end of the list ends the whole method, keeping the visible
                        // index found so far.
                        if(cpt == listeTextes.size())
                            return;

                        // On ajoute une nouvelle ligne
                        text.append("<br/><br/>");
                        text.append(listeTextes.get(cpt).text);

                        // On nettoye le texte des balises <br/> à la fin
                        while (text.length() >= 5 && text.substring(text.length()-5,text.length()).equals("<br/>"))
                            text.delete(text.length()-5,text.length());

                        // On voit si on entre encore
                        printerResult = printer.getLinesCount(text.toString(), largeurZoneTextePixels, nbMaxLignesAffichees+2);
                        nbLignesEtCaracteresEnTrop = printerResult.first;
                        hauteurTotale = printerResult.second;

                        if(nbLignesEtCaracteresEnTrop.first <= nbMaxLignesAffichees+1 && nbLignesEtCaracteresEnTrop.second == 0 && (hauteurTotale <= s_height - marginBottom - marginTop))
                            indexDerniereLigneVisible++;
                    }

                }

                return;

            }

            // On ne peut pas afficher toutes les lignes sur la vue, on réessaie avec une ligne de moins
            else {
                nbLignesTeste--;
            }

        }

    }

    @Override
    public void draw(){

        // On pointe la zone de texte vers le canvas du moteur graphique
        printer.setCanvas(plateauDeJeu.getCanvas());

        // On appelle la méthode draw()
        super.draw();

        float zoomCourant = plateauDeJeu.getFacteurZoom();

        // previousFacteurZoom starts at -1, so the first draw() always computes the text size and
        // width.
        if ( zoomCourant != this.previousFacteurZoom ) {
            if (sensibleAuZoom && sensibleAQuelZoom == TypeZoom.MoteurGraphique) {
                majTailleTexteSelonFacteurZoom(zoomCourant);
            }
            // Clearing the cache forces largeurAvecFacteurZoom() to recompute the width with the
            // new zoom.
            largeurZoneTextePixels = -1;
            largeurAvecFacteurZoom();
        }

        // On calcule la prochaine ligne à afficher
        StringBuilder text = new StringBuilder();
        int diffTailleListeTexte = listeTextes.size() - listeTexteTaille;
        long timestamp = Calendar.getInstance().getTimeInMillis();
        long delta = timestamp - tpsDernierUpdateTailleListe;

        // Si la liste a grandi, les nouvelles lignes sont mises en couleur
        if(diffTailleListeTexte > 0){

            // Màj paramêtres
            listeTexteTaille = listeTextes.size();

            // L'index des nouvelles lignes n'est mis à jour que si le dernier ajout date de plus d'1 s
            if(delta > 1000){
                indexPremNvLigne = listeTextes.size() - diffTailleListeTexte;
                tpsDernierUpdateTailleListe = timestamp;
            }

        }

        int i = indexPremiereLigneAAfficher;
        String styleNvLigne = "<font color=\"#800000\">";
        String styleNvLigneFin = "</font>";

        // Draws from the first shown line through the last visible one. The list size bounds the
        // loop and negative indexes are skipped, so stale indexes after resetText() cannot read
        // past the list.
        while (i <= indexDerniereLigneVisible && i < listeTextes.size()) {
            if (i >= 0) {
                // Si i est dans les nv lignes que l'on affiche en rouge et que ce type de text
                // doit être colorié, on ajoute le style correspondant, sinon on utilise le style par défaut
                if (i >= indexPremNvLigne && listeTextes.get(i).colorUpdatable)
                    text.append(styleNvLigne);
                text.append(listeTextes.get(i).text);
                if (i >= indexPremNvLigne && listeTextes.get(i).colorUpdatable)
                    text.append(styleNvLigneFin);
            }
            i++;
        }
        // x is shifted left by the centering delta, then right by the left margin; y is offset by
        // the top margin.
        printer.drawHTMLText(text.toString(), this.s_position.x - deltaPourCentrerHorizontalementZoneTexte + this.marginLeftInPx, this.s_position.y + this.marginTop, largeurZoneTextePixels, nbMaxLignesAffichees);

        // The zoom is stored only after drawing, so the comparison above sees a change exactly
        // once per new zoom value.
        if ( zoomCourant != this.previousFacteurZoom )
            this.previousFacteurZoom = zoomCourant;
    }

}
