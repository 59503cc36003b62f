/*
 * Draws the local player's block in the top banner: a character icon, a tilted name sign and a
 * rank bubble. The constructor builds them once from the banner's size and the first player the
 * graphics engine reports as local. update() refreshes the sign and bubble text, recolours the
 * bubble by which third of the field the player is in, and picks the icon frame from the player's
 * turn state. Selecting the local player pulses the icon. clic() sends taps on any of the three
 * sprites to the player's info popup. Without a local player the sprites stay null and each method
 * checks for that first.
 */
package com.alvabex.fantasyracing.moteurgraphique.menusuperieur;

import android.graphics.Canvas;
import android.graphics.Color;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique.SelectionGraphiqueListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.SpritePathUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SZoomAnimationCentree;
import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.utils.tools.DisplayUtils;

import java.util.Locale;

public class MenuJoueurConnecte implements SelectionGraphiqueListener {
    /* ---------------------------------------------------------------------------------------------
    Variables privees
    ---------------------------------------------------------------------------------------------*/
    /* Références */
    private MoteurGraphique moteurGraphique;
    private Canvas canvas;
    /**
     * Null until the constructor finds a local player, and it stays null when none is flagged; the
     * methods below use it, or the icon sprite, as the guard before touching the sprites.
     */
    private Joueur joueurLocal = null;
    /* Texte */
    private final String texteScoreJoueur;
    private String texteClassementJoueur;
    /* Textures */
    private GameTexture textureFondBleu;
    /**
     * update() swaps these bubble backgrounds in: green for the top third of the ranking, red for
     * the bottom third, and blue otherwise; blue is also the texture the bubble is built with.
     */
    private GameTexture textureFondRouge;
    private GameTexture textureFondVert;
    /* Sprites */
    private final int posXSpriteIcJoueur;
    /**
     * Y positions are not final because setDeltaYMenu shifts them, while X positions stay fixed
     * after construction.
     */
    private int posYSpriteIcJoueur;
    private final SSprite spriteIconeJoueur;
    private final int posXSpriteIcPancarte;
    private int posYSpriteIcPancarte;
    private final SSpriteAvecTexte spriteIconePancarte;
    private final int posXSpriteIcBulleClsst;
    private int posYSpriteIcBulleClsst;
    private final SSpriteAvecTexte spriteIconeBulleClassement;
    private final int posXTexte;

    /* Classements du joueur */
    private int dernierClassmeent;
    /**
     * The player count is read once in the constructor; the colour thresholds in update() use this
     * snapshot, not the current list.
     */
    private int nbJoueurs;

    /* ---------------------------------------------------------------------------------------------
    Constantes
    ---------------------------------------------------------------------------------------------*/
    private static final float PCT_LARGEUR_IC_JOUEUR = 0.1514f;
    /**
     * X positions and sizes are fractions of the banner's base width, and Y positions are
     * fractions of its height: with a base width of 1000 px the icon is 151 px square at x = 66.
     */
    private static final float POS_X_SPRITE_IC_JOUEUR = 0.0659f;
    /**
     * A negative fraction places the icon above the banner's top edge, for example round(-15.6) =
     * -16 px for a banner 200 px tall.
     */
    private static final float POS_Y_SPRITE_IC_JOUEUR = -0.078f;

    private static final float PCT_LARGEUR_IC_PANCARTE = 0.1833f;
    /**
     * The height comes from the width by this ratio so the image keeps its proportions: a sign 183
     * px wide is round(183 × 0.4996) = 91 px tall.
     */
    private static final float RAPPORT_HAUTEUR_LARGEUR_IC_PANCARTE = 0.4996f;
    private static final float POS_X_SPRITE_IC_PANCARTE = 0.0493f;
    private static final float POS_Y_SPRITE_IC_PANCARTE = 0.4624f;

    private static final float PCT_LARGEUR_IC_BULLE_CLSST = 0.1006f;
    private static final float RAPPORT_HAUTEUR_LARGEUR_IC_BULLE_CLSST = 0.9931f;
    private static final float POS_X_SPRITE_IC_BULLE_CLSST = 0.1493f;
    private static final float POS_Y_SPRITE_IC_BULLE_CLSST = 0.0f;

    /* ---------------------------------------------------------------------------------------------
    Constructeur
    ---------------------------------------------------------------------------------------------*/
    public MenuJoueurConnecte(MoteurGraphique moteurGraphique, Canvas canvas, BandeauSuperieur bandeauSuperieur){
        // The local player must be found before any sprite is built, since the icon image comes
        // from that player's character and the sign and bubble texts come from the player's name
        // and score.
        int tailleSprite;
        this.moteurGraphique = moteurGraphique;
        // Registers this menu for selection callbacks, which drive the icon zoom in
        // surSelectionJoueur and surDeselectionJoueur.
        this.moteurGraphique.enregistrerListenerSelectionGraphique(this);
        this.canvas = canvas;
        this.dernierClassmeent = -1;
        this.nbJoueurs = moteurGraphique.recupererListeJoueurs().size();

        /* Recherche du joueur local */
        for(Joueur joueur : this.moteurGraphique.recupererListeJoueurs()){
            if(this.moteurGraphique.joueurEstUnJoueurLocal(joueur.getId())){
                this.joueurLocal = joueur;
                break;
            }
        }

        if(this.joueurLocal != null) {

            /* Chargement des sprites */

            /* -------- Sprite Icone Joueur -------- */
            SpritesUtils.TypeSprites typeSpriteIcPers;
            // The icon image depends on the local player's character id, which is resolved to a
            // sprite type and then to an asset path under images/.
            typeSpriteIcPers = SpritesUtils.iconePersonnageDepuisIdPersonnage(this.joueurLocal.getPersonnage().getId());
            GameTexture textureIcPers = new GameTexture(moteurGraphique);
            if (!textureIcPers.loadFromAsset("images/" + SpritePathUtils.computeImgPath(typeSpriteIcPers))) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            int hauteurBandeauSuperieur = bandeauSuperieur.getHauteurMenu();
            int largeurBandeauSuperieur = bandeauSuperieur.getLargeurMenuBase();
            tailleSprite = Math.round(largeurBandeauSuperieur * PCT_LARGEUR_IC_JOUEUR);
            this.posXSpriteIcJoueur = Math.round(largeurBandeauSuperieur * POS_X_SPRITE_IC_JOUEUR);
            this.posYSpriteIcJoueur = Math.round(hauteurBandeauSuperieur * POS_Y_SPRITE_IC_JOUEUR);
            // The icon uses id -1 and a COMMON frame strip on the top UI layer; update() later
            // switches it between frames 0 and 1.
            this.spriteIconeJoueur = this.moteurGraphique.creerStickySSprite(-1, tailleSprite, tailleSprite, FrameType.COMMON,
                    typeSpriteIcPers, textureIcPers, SSprite.CoucheAffichage.ElementIHMHaut);
            this.spriteIconeJoueur.setPosition(this.posXSpriteIcJoueur, this.posYSpriteIcJoueur);

            /* -------- Sprite Fond Pancarte -------- */
            SpritesUtils.TypeSprites typeSpriteFondPancarte;
            typeSpriteFondPancarte = SpritesUtils.TypeSprites.PancarteJoueurLocalMenuHaut;
            GameTexture textureFondPancarte = new GameTexture(moteurGraphique);
            if (!textureFondPancarte.loadFromAsset("images/" + typeSpriteFondPancarte.getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            int largeurSpritePancarte = Math.round(largeurBandeauSuperieur * PCT_LARGEUR_IC_PANCARTE);
            int hauteurSpritePancarte = Math.round(largeurSpritePancarte * RAPPORT_HAUTEUR_LARGEUR_IC_PANCARTE);
            this.posXSpriteIcPancarte = Math.round(largeurBandeauSuperieur * POS_X_SPRITE_IC_PANCARTE);
            this.posYSpriteIcPancarte = Math.round(hauteurBandeauSuperieur * POS_Y_SPRITE_IC_PANCARTE);

            // The text size is 18 % of the banner height in pixels, converted to sp before use: a
            // banner 200 px tall gives 36 px.
            final int tailleTextePancarteSP = Math.round(hauteurBandeauSuperieur * 0.18f);
            // The text may use at most 71 % of the sign's width and is truncated rather than
            // wrapped, through the single-line and truncation settings below.
            final float largeurMaxTextePancarte = 0.71f;
            // The negative margin delta of 5 % of the banner height (-10 px for a banner 200 px
            // tall) adjusts the vertical placement of the text on the sign.
            final int deltaYTextePX = -Math.round(hauteurBandeauSuperieur * 0.05f);
            SSpriteAvecTexte ssAvecTexte = this.moteurGraphique.creerSSpriteAvecTexte(-1, largeurSpritePancarte,
                    hauteurSpritePancarte, FrameType.COMMON, typeSpriteFondPancarte,
                    textureFondPancarte, SSprite.CoucheAffichage.ElementIHMHaut);
            this.spriteIconePancarte = ssAvecTexte;
            this.spriteIconePancarte.setPosition(this.posXSpriteIcPancarte, this.posYSpriteIcPancarte);
            // Tilts the sign by -3 degrees around its own centre, which the next two lines set to
            // half its width and height.
            this.spriteIconePancarte.setRotationAngle(-3f);
            this.spriteIconePancarte.setRotationCenterX(largeurSpritePancarte / 2f);
            this.spriteIconePancarte.setRotationCenterY(hauteurSpritePancarte / 2f);
            this.spriteIconePancarte.setTypeface(bandeauSuperieur.getFaceHelgoland());
            this.spriteIconePancarte.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, tailleTextePancarteSP));
            this.spriteIconePancarte.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
            this.spriteIconePancarte.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
            this.spriteIconePancarte.setCouperTexteSurPlusieursLigne(false);
            this.spriteIconePancarte.setTronquerTexte(true, largeurMaxTextePancarte);
            this.spriteIconePancarte.setTextColor(Color.BLACK);
            this.spriteIconePancarte.setDeltaMarginTopBottom(deltaYTextePX);
            // The name is shown as stored at first; update() replaces it with the upper-cased
            // name.
            this.spriteIconePancarte.ajouterTexteAAfficher(String.valueOf(this.joueurLocal.getNom()));

            /* -------- Sprite Bulle Classement -------- */
            this.textureFondBleu = new GameTexture(moteurGraphique);
            if (!textureFondBleu.loadFromAsset("images/" + SpritesUtils.TypeSprites.BulleClassementBleuMenuHaut.getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            this.textureFondRouge = new GameTexture(moteurGraphique);
            if (!textureFondRouge.loadFromAsset("images/" + SpritesUtils.TypeSprites.BulleClassementRougeMenuHaut.getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            this.textureFondVert = new GameTexture(moteurGraphique);
            if (!textureFondVert.loadFromAsset("images/" + SpritesUtils.TypeSprites.BulleClassementVertMenuHaut.getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }

            // With a base width of 1000 the bubble is 101 px wide (100.6 rounded) and round(101 ×
            // 0.9931) = 100 px tall, at x = 149 and y = 0.
            int largeurSpriteBulleClassement = Math.round(largeurBandeauSuperieur * PCT_LARGEUR_IC_BULLE_CLSST);
            int hauteurSpriteBulleClassement =  Math.round(largeurSpriteBulleClassement * RAPPORT_HAUTEUR_LARGEUR_IC_BULLE_CLSST);
            this.posXSpriteIcBulleClsst = Math.round(largeurBandeauSuperieur * POS_X_SPRITE_IC_BULLE_CLSST);
            this.posYSpriteIcBulleClsst = Math.round(hauteurBandeauSuperieur * POS_Y_SPRITE_IC_BULLE_CLSST);
            final int tailleTexteBulleClsSP = tailleTextePancarteSP;
            final float largeurMaxTexteBulleCls = 0.98f;
            // The bubble reuses the sign's text size but has a larger margin delta (7 % of the
            // banner height) and lets the digits use 98 % of its width.
            final int deltaYTexteBulleClsPX = -Math.round(hauteurBandeauSuperieur * 0.07f);
            SSpriteAvecTexte ssAvecTexteBulleCls = this.moteurGraphique.creerSSpriteAvecTexte(-1, largeurSpriteBulleClassement,
                    hauteurSpriteBulleClassement, FrameType.COMMON, SpritesUtils.TypeSprites.BulleClassementBleuMenuHaut,
                    textureFondBleu, SSprite.CoucheAffichage.ElementIHMHaut);
            this.spriteIconeBulleClassement = ssAvecTexteBulleCls;
            this.spriteIconeBulleClassement.setPosition(this.posXSpriteIcBulleClsst, this.posYSpriteIcBulleClsst);
            this.spriteIconeBulleClassement.setTypeface(bandeauSuperieur.getFacePixelDigivolve());
            this.spriteIconeBulleClassement.setTextSize((int)DisplayUtils.px2sp(moteurGraphique, tailleTexteBulleClsSP));
            this.spriteIconeBulleClassement.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
            this.spriteIconeBulleClassement.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
            this.spriteIconeBulleClassement.setCouperTexteSurPlusieursLigne(false);
            this.spriteIconeBulleClassement.setTronquerTexte(true, largeurMaxTexteBulleCls);
            this.spriteIconeBulleClassement.setTextColor(Color.BLACK);
            this.spriteIconeBulleClassement.setDeltaMarginTopBottom(deltaYTexteBulleClsPX);
            // The bubble first shows the score; the first update() overwrites it with the rank.
            this.spriteIconeBulleClassement.ajouterTexteAAfficher(String.valueOf(this.joueurLocal.getScore()));
        }
        else{
            // Every final field must be assigned on both branches, so the case without a local
            // player sets the sprites to null and the positions and size to zero.
            this.spriteIconeJoueur = null;
            this.spriteIconePancarte = null;
            this.spriteIconeBulleClassement = null;

            this.posXSpriteIcJoueur = 0;
            this.posYSpriteIcJoueur = 0;
            this.posXSpriteIcPancarte = 0;
            this.posYSpriteIcPancarte = 0;
            this.posXSpriteIcBulleClsst = 0;
            this.posYSpriteIcBulleClsst = 0;
            tailleSprite = 0;
        }

        // Adds the icon's X twice plus its size: with a base width of 1000 that is 66 + 66 + 151 =
        // 283, and it is 0 without a local player.
        this.posXTexte = this.posXSpriteIcJoueur + this.posXSpriteIcJoueur + tailleSprite;
        // The score label is a localized string from the app's resources.
        this.texteScoreJoueur = this.moteurGraphique.getResources().getString(R.string.points_joueur);
    }


    /* ---------------------------------------------------------------------------------------------
    Fins
    ---------------------------------------------------------------------------------------------*/
    public void setDeltaYMenu(int deltaYMenu){
        // Shifts all three sprites by the same amount, and the delta accumulates into the stored
        // Y, so +10 followed by -10 restores them. Checking only the icon is enough because the
        // three sprites are null or non-null together.
        if(this.spriteIconeJoueur != null){
            posYSpriteIcJoueur += deltaYMenu;
            this.spriteIconeJoueur.setPosition(this.posXSpriteIcJoueur, this.posYSpriteIcJoueur);
            posYSpriteIcPancarte += deltaYMenu;
            this.spriteIconePancarte.setPosition(this.posXSpriteIcPancarte, this.posYSpriteIcPancarte);
            posYSpriteIcBulleClsst += deltaYMenu;
            this.spriteIconeBulleClassement.setPosition(this.posXSpriteIcBulleClsst, this.posYSpriteIcBulleClsst);
        }
    }

    protected void nettoyerLesSprites(){
        // Marks the three sprites as no longer alive; it does nothing without a local player,
        // because those sprites were never created.
        if (joueurLocal != null) {
            spriteIconeJoueur.setAlive(false);
            spriteIconePancarte.setAlive(false);
            spriteIconeBulleClassement.setAlive(false);
        }
    }

    public void update() {
        if (joueurLocal != null) {
            // The rank is fetched from the engine on each call, so the bubble follows changes in
            // standing.
            final int classementJoueur = moteurGraphique.getClassementJoueur(joueurLocal.getId());
            this.spriteIconeBulleClassement.resetAndSetText(String.valueOf(classementJoueur));
            this.spriteIconePancarte.resetAndSetText(this.joueurLocal.getNom().toUpperCase(Locale.ROOT));

            // With 6 players, ranks up to floor(6/3) = 2 are green, ranks from floor(12/3) + 1 = 5
            // are red, and ranks 3 and 4 are blue. With 2 players the green bound is 0, so rank 1
            // is blue and rank 2 is red.
            if (classementJoueur <= Math.floor(this.nbJoueurs / 3f)) {
                this.spriteIconeBulleClassement.setTexture(textureFondVert);
            } else {
                if (classementJoueur >= Math.floor((2f * this.nbJoueurs) / 3f) + 1) {
                    this.spriteIconeBulleClassement.setTexture(textureFondRouge);
                } else {
                    this.spriteIconeBulleClassement.setTexture(this.textureFondBleu);
                }
            }

            // The icon shows frame 1 once the player has played this turn and frame 0 while the
            // state is unknown or the player has not played; any other state leaves the current
            // frame unchanged.
            switch (joueurLocal.getEtatDsLeTour()) {
                case AJoue:
                    this.spriteIconeJoueur.setFrame(1);
                    break;
                case Unknown:
                case NAPasJoue:
                    this.spriteIconeJoueur.setFrame(0);
                    break;
                default:
                    break;
            }
        }
    }

    public boolean clic(SPoint clicCoord){
        // Returns true only when the tap falls on the icon, the sign or the bubble, after asking
        // the engine to show the local player's info popup.
        boolean isClicHandled = false;

        if (joueurLocal != null) {
            if (this.spriteIconeJoueur.contientPoint(clicCoord)
                    || this.spriteIconePancarte.contientPoint(clicCoord)
                    || this.spriteIconeBulleClassement.contientPoint(clicCoord)) {
                this.moteurGraphique.afficherInfoscontextuellesJoueur(this.joueurLocal.getId(), true);
                isClicHandled = true;
            }
        }

        return isClicHandled;
    }

    /**
     * Selecting the local player clears any running zoom and resets scale and position before
     * adding a new zoom, so repeated selections do not stack animations. Selecting another player
     * only does the reset.
     */
    @Override
    public void surSelectionJoueur(long joueurId) {
        if(joueurLocal != null){
            if(joueurLocal.getId() == joueurId){
                spriteIconeJoueur.clearAnimation(AnimType.ZOOM);
                spriteIconeJoueur.setScale(1.0f);
                spriteIconeJoueur.setPosition(posXSpriteIcJoueur, posYSpriteIcJoueur);
                int fps = moteurGraphique.getCurrentFrameRate();
                /* Nombre de frames pour une animation de 400 ms */
                float nbFrames = Math.round(fps * 400 / 1000.0f);
                float amplitude = 0.15f;
                float scaleSteps = amplitude / nbFrames;
                spriteIconeJoueur.addAnimation(new SZoomAnimationCentree(1.0f, 1.0f + amplitude, scaleSteps, spriteIconeJoueur, true));
            }
            else{
                spriteIconeJoueur.clearAnimation(AnimType.ZOOM);
                spriteIconeJoueur.setScale(1.0f);
                spriteIconeJoueur.setPosition(posXSpriteIcJoueur, posYSpriteIcJoueur);
            }
        }
    }

    @Override
    public void surDeselectionJoueur() {
        // Stops the zoom and restores normal scale; the stored position is not reapplied here.
        if(joueurLocal != null){
            spriteIconeJoueur.clearAnimation(AnimType.ZOOM);
            spriteIconeJoueur.setScale(1.0f);
        }
    }

    /**
     * Team and obstacle selection events have no effect on this menu.
     */
    @Override public void surSelectionEquipe(long idEquipe) {

    }
    @Override public void surDeselectionEquipe() {

    }
    @Override public void surSelectionObstacle(long idObstacle, SPoint coordonnees) {

    }
    @Override public void surDeselectionObstacle() {

    }
}
