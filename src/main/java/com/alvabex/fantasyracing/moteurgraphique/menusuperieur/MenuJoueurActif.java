/*
 * Shows the active player in the top banner as four sprites (a character icon, a turn-phase icon,
 * a sign with the name and a ranking bubble) and animates them when that player changes. The
 * constructor turns fractional layout constants into pixels from the banner's sizes, loads
 * textures and hides the sprites when there is no active player. realTimeUpdate, called each
 * frame, applies one shared vertical offset to all four sprites, runs the pending after-animation
 * callbacks, then compares the engine's active player with the last one known. A change chains a
 * move up, then a move down, and blocks selection pulses until it ends; occasionalUpdate refreshes
 * name, rank and bubble colour.
 */
package com.alvabex.fantasyracing.moteurgraphique.menusuperieur;

import android.graphics.Color;
import android.renderscript.Float2;

import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique.SelectionGraphiqueListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.SpritePathUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SMoveAnimationVerticaleParIntervalle;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SZoomAnimationCentree;
import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.anim.DoAfterAnimationV2;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.utils.tools.DisplayUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Listener of graphical selection events, registered with the engine in the constructor, so
 * surSelectionJoueur and surDeselectionJoueur can arrive between frames; they only record the
 * selected id or adjust the icon's zoom.
 */
public class MenuJoueurActif implements SelectionGraphiqueListener {

    // position
    private static final float POS_X_SPRITE_IC_JOUEUR_ACTIF = 0.2555f;
    /**
     * X fractions are multiplied by the base menu width and Y fractions by the banner height: with
     * a width of 800 and a height of 120 the icon lands at x = round(204.4) = 204 and y =
     * round(34.6) = 35, and is round(800 * 0.1125) = 90 px square.
     */
    private static final float POS_Y_SPRITE_IC_JOUEUR_ACTIF = 0.2883f;

    // dimensions
    private static final float PCT_LARGEUR_IC_JOUEUR_ACTIF = 0.1125f;

    // position
    private static final float POS_X_SPRITE_PHASES_DU_TOUR = 0.2330f;
    /**
     * A negative Y fraction places the phase icon slightly above the banner's top: -0.027 * 120
     * rounds to -3 px.
     */
    private static final float POS_Y_SPRITE_PHASES_DU_TOUR = -0.0270f;

    // dimensions
    private static final float PCT_LARGEUR_IC_PHASES_DU_TOUR = 0.1660f;
    /**
     * Height is derived from the computed width, so the phase icon keeps a 2:1 shape at any
     * resolution.
     */
    private static final float RAPPORT_HAUTEUR_LARGEUR_IC_PHASES_DU_TOUR = 0.5f;

    // position
    private static final float POS_X_SPRITE_IC_PANCARTE = 0.2306f;
    private static final float POS_Y_SPRITE_IC_PANCARTE = 0.6516f;

    // dimensions
    private static final float PCT_LARGEUR_IC_PANCARTE = 0.15970f;
    /**
     * Ratio applied to the sign's pixel width: 0.1597 * 800 rounds to 128 px wide, giving
     * round(70.1) = 70 px high.
     */
    private static final float RAPPORT_HAUTEUR_LARGEUR_IC_PANCARTE = 0.5479f;

    // position
    private static final float POS_X_SPRITE_IC_BULLE_CLSST = 0.2750f;
    private static final float POS_Y_SPRITE_IC_BULLE_CLSST = 0.1410f;

    // dimensions
    private static final float PCT_LARGEUR_IC_BULLE_CLSST = 0.0757f;
    private static final float RAPPORT_HAUTEUR_LARGEUR_IC_FOND_NB_TOURS = 1.0f;
    /**
     * Bubble height from its width: 0.0757 * 800 rounds to 61, then 0.9931 * 61 rounds back to 61.
     */
    private static final float RAPPORT_HAUTEUR_LARGEUR_IC_BULLE_CLSST = 0.9931f;

    // animations
    private static final int DUREE_ANIM_APP_DISP_SPRITE_MS = 500;

    // récupérables au 'setup()'
    private final SSprite spriteIconeJoueurActif;
    /**
     * The four sprites are created once in the constructor; afterwards only their texture,
     * position, scale, text, frame and visibility change.
     */
    private final SSprite spriteIconePhasesDuTour;
    private final SSpriteAvecTexte spriteIconePancarte;
    private final SSpriteAvecTexte spriteIconeBulleClassement;
    /**
     * The bubble's background swaps between these three textures in occasionalUpdate according to
     * the rank.
     */
    private final GameTexture textureFondRouge, textureFondBleu, textureFondVert;
    /**
     * Cache of character icon textures keyed by icon type, so each icon is loaded from assets at
     * most once across changes of active player.
     */
    private final Map<SpritesUtils.TypeSprites, GameTexture> mapTexturesIconesJoueurs;
    MoteurGraphique moteurGraphique;
    BandeauSuperieur bandeauSuperieur;

    // positions en pixel dépendantes de la résolution calculées au 'setup', seules les positions
    // en y peuvent changer ensuite
    private int posYSpriteBulleClassement;
    /**
     * Base Y values without the animation offset; realTimeUpdate adds deltaYAnimVerticale on top
     * of them, and setDeltaYMenu shifts them for good.
     */
    private int posYSpritePancarte;
    private int posYSpritesPhasesDuTour;
    private int posYSpriteIcJoueurActif;


    // données fixes
    private final int posXSpriteIcJoueurActif;

    private final int posXSpritePancarte;
    private final int posXSpriteBulleClassement;
    private final int posXSpriteIcPhasesDuTour;
    /**
     * Player count read once at construction; the ranking thirds in occasionalUpdate depend on it.
     */
    private final int nbJoueurs;

    // vitesse de l'animation d'apparition/disparition du sprite joueur actif en fonction du FPS
    // (clé), calculée à la demande puis conservée
    private final Map<Integer, Float> mapFPSVitesseAnimDispSprite;

    // vitesse de l'animation de zoom de sélection en fonction du FPS (clé)
    private final Map<Integer, Float> mapFpsVitesseAnimSelection;

    // flag qui suspend la prise en compte du joueur actif dans 'realTimeUpdate()' le temps de
    // l'animation de changement de joueur actif
    private boolean changementJoueurActifEnCours;

    // dernier joueur actif connu par le 'MenuJoueurActif'
    private Joueur joueurActif;

    // identifiant du joueur sélectionné, -1 si aucun
    private long idJoueurSelectionne = -1;

    // animation qui déplace tous les sprites lors de la disparition/apparition du joueur actif
    SMoveAnimationVerticaleParIntervalle animationVerticale = null;
    /**
     * Offset returned by the animation each frame; set to (0, 0) before a move up and to (0,
     * -hauteurMenuHaut) before a move down.
     */
    Float2 deltaYAnimVerticale = null;
    // rappels appelés à chaque mise à jour de 'animationVerticale'
    ApresMvtBas apresMvtBas;
    /**
     * Each callback is replaced or set to null as the change sequence advances; realTimeUpdate
     * calls every non-null one on each frame while animationVerticale exists.
     */
    ApresDisparition apresDisparition;
    /**
     * Set when a player is selected while there is no active player; realTimeUpdate applies the
     * selection once one is read.
     */
    private boolean selectionJoueurMaisJoueurActifNull = false;
    ApresApparition apresApparition;
    /**
     * Set when the move up ends with no active player; the next frame that reads a non-null active
     * player starts the move down.
     */
    private boolean apparitionJoueurEnAttenteJoueurActif;
    /**
     * Player whose name and rank occasionalUpdate shows; it switches to the new active player only
     * when the move down begins, so the old name stays visible while the sprites leave.
     */
    private Joueur joueurDontOnAfficheLesInfos;

    /**
     * Banner height in pixels: the distance of each move and the basis of the animation speeds.
     */
    int hauteurMenuHaut;

    /**
     * Crée les sprites du menu joueur actif à partir des dimensions du bandeau supérieur.
     *
     * @param moteurGraphique  moteur graphique auquel le menu s'abonne
     * @param bandeauSuperieur bandeau fournissant dimensions et polices
     */
    public MenuJoueurActif(MoteurGraphique moteurGraphique, BandeauSuperieur bandeauSuperieur) {

        // récup des valeurs connues au 'setup()'
        this.moteurGraphique = moteurGraphique;

        // écoute des évènements de sélection graphique
        moteurGraphique.enregistrerListenerSelectionGraphique(this);

        nbJoueurs = moteurGraphique.recupererListeJoueurs().size();
        int largeurMenuBase;
        this.bandeauSuperieur = bandeauSuperieur;
        largeurMenuBase = bandeauSuperieur.getLargeurMenuBase();
        this.hauteurMenuHaut = bandeauSuperieur.getHauteurMenu();

        // textures dans la map
        mapTexturesIconesJoueurs = new HashMap<SpritesUtils.TypeSprites, GameTexture>();

        mapFpsVitesseAnimSelection = new HashMap<Integer, Float>();
        mapFPSVitesseAnimDispSprite = new HashMap<Integer, Float>();

        changementJoueurActifEnCours = false;

        // Both fields start from the engine's current active player, which may be null at
        // construction.
        joueurDontOnAfficheLesInfos = joueurActif = moteurGraphique.getJoueurActif();

        // icône du joueur actif
        int largeurHauteurIcJoueurActif = Math.round(largeurMenuBase * PCT_LARGEUR_IC_JOUEUR_ACTIF);
        posXSpriteIcJoueurActif = Math.round(largeurMenuBase * POS_X_SPRITE_IC_JOUEUR_ACTIF);
        posYSpriteIcJoueurActif = Math.round(hauteurMenuHaut * POS_Y_SPRITE_IC_JOUEUR_ACTIF);

        // Stays null when there is no active player; the icon sprite is then created without
        // texture and hidden until declencherAnimationApparitionJoueurActif sets one.
        GameTexture textureSprite = null;
        if (joueurActif != null) {

            // charger la texture dans la map
            SpritesUtils.TypeSprites typeIcone =
                    SpritesUtils.iconePersonnageDepuisIdPersonnage(joueurActif.getPersonnage().getId());

            // là on créé l'objet pour décrire la texture
            textureSprite = new GameTexture(moteurGraphique);
            if (!textureSprite.loadFromAsset("images/" +
                    SpritePathUtils.computeImgPath(typeIcone))) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            // Cached so a later appearance of a player with the same character reuses it.
            mapTexturesIconesJoueurs.put(typeIcone, textureSprite);
        }
        spriteIconeJoueurActif = moteurGraphique.creerStickySSprite(-1,
                largeurHauteurIcJoueurActif, largeurHauteurIcJoueurActif, FrameType.COMMON,
                SpritesUtils.TypeSprites.AbstractIconeJoueur, textureSprite,
                SSprite.CoucheAffichage.ElementIHMHaut);
        spriteIconeJoueurActif.setPosition(posXSpriteIcJoueurActif, posYSpriteIcJoueurActif);

        if (textureSprite == null) {
            spriteIconeJoueurActif.setDisplayed(false);
        }

        // icône des phases du tour
        int largeurIcPhasesDuTour = Math.round(largeurMenuBase * PCT_LARGEUR_IC_PHASES_DU_TOUR);
        int hauteurIcPhasesDuTour = Math.round(largeurIcPhasesDuTour *
                RAPPORT_HAUTEUR_LARGEUR_IC_PHASES_DU_TOUR);
        posXSpriteIcPhasesDuTour = Math.round(largeurMenuBase * POS_X_SPRITE_PHASES_DU_TOUR);
        posYSpritesPhasesDuTour = Math.round(hauteurMenuHaut * POS_Y_SPRITE_PHASES_DU_TOUR);

        textureSprite = new GameTexture(moteurGraphique);
        if (!textureSprite.loadFromAsset("images/" +
                SpritesUtils.TypeSprites.IconePhasesTour.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteIconePhasesDuTour = moteurGraphique.creerStickySSprite(-1,
                largeurIcPhasesDuTour, hauteurIcPhasesDuTour, FrameType.COMMON,
                SpritesUtils.TypeSprites.IconePhasesTour, textureSprite,
                SSprite.CoucheAffichage.ElementIHMHaut);
        spriteIconePhasesDuTour.setPosition(posXSpriteIcPhasesDuTour, posYSpritesPhasesDuTour);
        // Initial frame only; realTimeUpdate sets the frame from the current phase on every call.
        spriteIconePhasesDuTour.setFrame(3);

        if (joueurActif == null) {
            spriteIconePhasesDuTour.setDisplayed(false);
        }

        // pancarte
        int largeurIconePancarte = Math.round(PCT_LARGEUR_IC_PANCARTE * largeurMenuBase);
        int hauteurIconePancarte = Math.round(RAPPORT_HAUTEUR_LARGEUR_IC_PANCARTE *
                largeurIconePancarte);
        posXSpritePancarte = Math.round(POS_X_SPRITE_IC_PANCARTE * largeurMenuBase);
        posYSpritePancarte = Math.round(POS_Y_SPRITE_IC_PANCARTE * hauteurMenuHaut);

        // taille des textes
        int scoresTextSize = Math.round(hauteurMenuHaut * 0.12f);

        // décalage ajouté au 'margin top' du texte
        int deltaTopPX = -Math.round(hauteurMenuHaut * 0.02f);

        // Text size is 12% of the banner height (14 px for 120) and the sign's top margin shift is
        // -round(2.4) = -2 px; px2sp converts the pixel size to sp before it reaches setTextSize.
        textureSprite = new GameTexture(moteurGraphique);
        if (!textureSprite.loadFromAsset("images/" +
                SpritesUtils.TypeSprites.PancarteJoueurActifMenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteIconePancarte = moteurGraphique.creerSSpriteAvecTexte(-1,
                largeurIconePancarte, hauteurIconePancarte, FrameType.COMMON,
                SpritesUtils.TypeSprites.PancarteJoueurActifMenuHaut, textureSprite,
                SSprite.CoucheAffichage.ElementIHMHautBas);

        spriteIconePancarte.setPosition(posXSpritePancarte, posYSpritePancarte);
        // The sign is tilted by an angle of 2 around its own centre, computed from its pixel size.
        spriteIconePancarte.setRotationAngle(2f);
        spriteIconePancarte.setRotationCenterX(largeurIconePancarte / 2f);
        spriteIconePancarte.setRotationCenterY(hauteurIconePancarte / 2f);

        spriteIconePancarte.setTypeface(bandeauSuperieur.getFaceHelgoland());
        spriteIconePancarte.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, scoresTextSize));
        spriteIconePancarte.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
        spriteIconePancarte.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
        spriteIconePancarte.setCouperTexteSurPlusieursLigne(false);
        spriteIconePancarte.setTronquerTexte(true, 0.56f);
        spriteIconePancarte.setTextColor(Color.BLACK);
        spriteIconePancarte.setDeltaMarginTopBottom(deltaTopPX);
        // With no active player the sign stays hidden; its text is rewritten by occasionalUpdate
        // once a player is being shown.
        if (joueurActif != null) {
            spriteIconePancarte.ajouterTexteAAfficher(String.valueOf(joueurActif.getNom()));
        } else {
            spriteIconePancarte.setDisplayed(false);
        }

        // bulles(s) de classement
        textureFondBleu = new GameTexture(moteurGraphique);
        // All three backgrounds are loaded up front so a rank change only swaps a texture.
        if (!textureFondBleu.loadFromAsset("images/" +
                SpritesUtils.TypeSprites.BulleClassementBleuMenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        textureFondRouge = new GameTexture(moteurGraphique);
        if (!textureFondRouge.loadFromAsset("images/" +
                SpritesUtils.TypeSprites.BulleClassementRougeMenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        textureFondVert = new GameTexture(moteurGraphique);
        if (!textureFondVert.loadFromAsset("images/" +
                SpritesUtils.TypeSprites.BulleClassementVertMenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        int largeurBulleClassement = Math.round(PCT_LARGEUR_IC_BULLE_CLSST * largeurMenuBase);
        int hauteurBulleClassement = Math.round(RAPPORT_HAUTEUR_LARGEUR_IC_BULLE_CLSST * largeurBulleClassement);
        posXSpriteBulleClassement = Math.round(POS_X_SPRITE_IC_BULLE_CLSST * largeurMenuBase);
        posYSpriteBulleClassement = Math.round(POS_Y_SPRITE_IC_BULLE_CLSST * hauteurMenuHaut);

        // décalage du 'margin top' du texte de la bulle
        deltaTopPX = -Math.round(hauteurMenuHaut * 0.05f);

        // la texture de fond de la bulle change ensuite selon le classement
        spriteIconeBulleClassement =
                moteurGraphique.creerSSpriteAvecTexte(-1,
                        largeurBulleClassement,
                        hauteurBulleClassement,
                        FrameType.COMMON,
                        SpritesUtils.TypeSprites.BulleClassementBleuMenuHaut,
                        textureFondBleu,
                        SSprite.CoucheAffichage.ElementIHMHautHaut);
        // The bubble's margin shift is -round(120 * 0.05) = -6 px for a 120 px banner, larger than
        // the sign's.
        spriteIconeBulleClassement.setPosition(posXSpriteBulleClassement, posYSpriteBulleClassement);
        spriteIconeBulleClassement.setTypeface(bandeauSuperieur.getFacePixelDigivolve());
        spriteIconeBulleClassement.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, scoresTextSize));
        spriteIconeBulleClassement.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
        spriteIconeBulleClassement.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
        spriteIconeBulleClassement.setCouperTexteSurPlusieursLigne(false);
        spriteIconeBulleClassement.setTronquerTexte(true, 0.98f);
        spriteIconeBulleClassement.setTextColor(Color.BLACK);
        spriteIconeBulleClassement.setDeltaMarginTopBottom(deltaTopPX);

        // The bubble first shows the player's score; occasionalUpdate later replaces it with the
        // rank.
        if (joueurActif != null) {

            spriteIconeBulleClassement.ajouterTexteAAfficher(String.valueOf(joueurActif.getScore()));
        } else {
            spriteIconeBulleClassement.setDisplayed(false);
        }
    }

    /**
     * Déplace verticalement les sprites de 'deltaYMenu'
     *
     * @param deltaYMenu décalage vertical en pixels
     */
    public void setDeltaYMenu(int deltaYMenu) {

        // Shifts the stored base positions, not only the drawn ones, so the shift persists through
        // later animations that add their offset to these values.
        posYSpriteIcJoueurActif += deltaYMenu;
        posYSpritesPhasesDuTour += deltaYMenu;
        posYSpriteBulleClassement += deltaYMenu;
        posYSpritePancarte += deltaYMenu;

        spriteIconePhasesDuTour.setPosition(posXSpriteIcPhasesDuTour, posYSpritesPhasesDuTour);
        spriteIconeJoueurActif.setPosition(posXSpriteIcJoueurActif, posYSpriteIcJoueurActif);
        spriteIconePancarte.setPosition(posXSpritePancarte, posYSpritePancarte);
        spriteIconeBulleClassement.setPosition(posXSpriteBulleClassement, posYSpriteBulleClassement);
    }

    /**
     * Ends the life of the four sprites; the textures held in fields and in the icon cache are not
     * released here.
     */
    public void nettoyerLesSprites() {

        spriteIconeJoueurActif.setAlive(false);
        spriteIconePhasesDuTour.setAlive(false);
        spriteIconePancarte.setAlive(false);
        spriteIconeBulleClassement.setAlive(false);
        spriteIconeBulleClassement.setAlive(false);
    }

    /**
     * Runs the pending vertical animation first, so when ApresApparition ends a change it clears
     * changementJoueurActifEnCours and the active-player check below already runs in the same
     * frame.
     */
    public void realTimeUpdate() {

        // animation verticale
        if (animationVerticale != null) {
            // adjustPosition returns the updated offset; only its y component moves the sprites.
            deltaYAnimVerticale = animationVerticale.adjustPosition(deltaYAnimVerticale);

            // les 4 sprites suivent le même décalage vertical
            spriteIconePancarte.setPositionY(posYSpritePancarte + deltaYAnimVerticale.y);
            spriteIconeBulleClassement.setPositionY(posYSpriteBulleClassement + deltaYAnimVerticale.y);
            spriteIconeJoueurActif.setPositionY(posYSpriteIcJoueurActif + deltaYAnimVerticale.y);
            spriteIconePhasesDuTour.setPositionY(posYSpritesPhasesDuTour + deltaYAnimVerticale.y);

            // tant que l'animation est en cours les rappels ne font rien
            if (apresMvtBas != null) {
                // Each callback receives the animation's animating flag and acts only once it
                // turns false.
                apresMvtBas.afterAnimation(null, ((SMoveAnimationVerticaleParIntervalle) animationVerticale).animating);
            }
            if (apresDisparition != null) {
                apresDisparition.afterAnimation(null, ((SMoveAnimationVerticaleParIntervalle) animationVerticale).animating);
            }
            if (apresApparition != null) {
                apresApparition.afterAnimation(null, ((SMoveAnimationVerticaleParIntervalle) animationVerticale).animating);
            }
        }

        // Read before the flag test because the phase frame at the end is updated even while a
        // change is in progress.
        InfosTourCourant infosTourCourant = moteurGraphique.getInfosTourCourant();

        if (!changementJoueurActifEnCours) {

            // Old value kept to detect a change; the comparison is by reference, so a different
            // Joueur object for the same player also starts a change.
            Joueur ancienJoueurActif = joueurActif;

            // Skipped entirely during a change, so joueurActif keeps the player read when the
            // change began until ApresApparition ends it.
            if ((joueurActif = infosTourCourant.getJoueurActif()) != null) {

                // une sélection reçue sans joueur actif est appliquée maintenant
                if (selectionJoueurMaisJoueurActifNull) {

                    selectionJoueurMaisJoueurActifNull = false;

                    selectionnerJoueur();
                }

            }

            // Branch order matters: a pending appearance takes priority, so the comparison with
            // ancienJoueurActif is skipped on that frame.
            if (joueurActif != null && apparitionJoueurEnAttenteJoueurActif) {

                apparitionJoueurEnAttenteJoueurActif = false;
                declencherAnimationApparitionJoueurActif();

            } else if (joueurActif == null && ancienJoueurActif != null) {

                // The active player vanished: the icon stops pulsing but the sprites stay shown
                // with the last player's information.
                deselectionnerJoueur();

            } else if (joueurActif != null && ancienJoueurActif != joueurActif) {

                // l'ancien joueur actif était sélectionné : on le désélectionne
                if (ancienJoueurActif != null && idJoueurSelectionne == ancienJoueurActif.getId()) {

                    deselectionnerJoueur();
                }

                // Starts the move up; from the next frame this whole check is suspended until
                // ApresApparition clears the flag.
                declencherChangementJoueurActif();
            }
        }

        // Runs every frame, during animations too.
        spriteIconePhasesDuTour.setFrame(SpritesUtils.indexFramePhaseDuTour(infosTourCourant.getPhaseCourante()));
    }

    /**
     * Refreshes texts and bubble colour for the displayed player, not the engine's latest one.
     * Ranks are split into thirds of nbJoueurs: with 6 players ranks 1–2 are green, 3–4 blue, 5–6
     * red; with 4 players rank 1 is green, 2 blue, 3–4 red.
     */
    public void occasionalUpdate() {

        if (joueurDontOnAfficheLesInfos != null) {

            int clsstJoueur = moteurGraphique.getClassementJoueur(joueurDontOnAfficheLesInfos.getId());

            // Upper case with the root locale, so case mapping does not depend on the device
            // language.
            spriteIconePancarte.resetAndSetText(joueurDontOnAfficheLesInfos.getNom().
                    toUpperCase(Locale.ROOT));
            spriteIconeBulleClassement.resetAndSetText(String.valueOf(clsstJoueur));

            // With 2 players floor(2 / 3f) is 0, so no rank is green: rank 1 is blue and rank 2
            // red.
            if (clsstJoueur <= Math.floor(nbJoueurs / 3f)) {

                spriteIconeBulleClassement.setTexture(textureFondVert);

            } else if (clsstJoueur >= Math.floor(nbJoueurs * 2 / 3f) + 1) {

                spriteIconeBulleClassement.setTexture(textureFondRouge);

            } else {

                spriteIconeBulleClassement.setTexture(textureFondBleu);
            }
        }
    }

    /**
     * Lance la disparition du joueur actif affiché, l'apparition du nouveau suit.
     */
    private void declencherChangementJoueurActif() {

        // Flag set before the animation so realTimeUpdate stops following the active player and
        // selectionnerJoueur refuses to pulse until the appearance ends.
        changementJoueurActifEnCours = true;
        float vitesse = vitessePourAnimApparitionDisparition(moteurGraphique.getCurrentFrameRate());
        // Negative speed moves the sprites up over the banner height; the speed is truncated to an
        // int, so 4.8 px per frame becomes 4.
        animationVerticale = new SMoveAnimationVerticaleParIntervalle(hauteurMenuHaut, (int) -vitesse);
        apresDisparition = new ApresDisparition();
        // Offset starts at zero, i.e. from the base positions.
        deltaYAnimVerticale = new Float2(0, 0);
    }

    /**
     * Vitesse (pixels par image) de l'animation d'apparition/disparition pour le FPS donné
     */
    private float vitessePourAnimApparitionDisparition(int currentFPS) {
        // Speed is the height divided by the frame count of a 500 ms animation: at 60 FPS, 60 *
        // 500 / 1000 = 30 frames, so a 120 px banner gives 4 px per frame. Results are cached per
        // FPS value, one entry per distinct rate seen.
        float vitesseApparitionDisparition;
        if (mapFPSVitesseAnimDispSprite.containsKey(currentFPS)) {
            vitesseApparitionDisparition = mapFPSVitesseAnimDispSprite.get(currentFPS);
        } else {

            // division flottante pour ne pas tronquer le nombre d'images
            float nbImgsCibles = currentFPS * DUREE_ANIM_APP_DISP_SPRITE_MS / 1000f;
            // At 0 FPS the frame count is 0 and the float division gives positive infinity, which
            // is cached like any other value.
            vitesseApparitionDisparition = hauteurMenuHaut / nbImgsCibles;

            mapFPSVitesseAnimDispSprite.put(currentFPS, vitesseApparitionDisparition);
        }

        return vitesseApparitionDisparition;
    }

    /**
     * Affiche les informations contextuelles du joueur actif si l'un des sprites du menu a été
     * cliqué
     *
     * @param position position du clic
     * @return true si le clic a été traité
     */
    public boolean clic(SPoint position) {

        // Only an active player makes the menu react; with none the method returns false and the
        // click is left to other handlers.
        boolean clicTraite = false;

        if (joueurActif != null) {

            if (spriteIconeJoueurActif.contientPoint(position) ||
                    spriteIconePancarte.contientPoint(position) ||
                    spriteIconeBulleClassement.contientPoint(position) ||
                    spriteIconePhasesDuTour.contientPoint(position)) {

                // Uses joueurActif, which during a change is already the new player while the
                // sprites may still show the old one.
                moteurGraphique.afficherInfoscontextuellesJoueur(joueurActif.getId(), true);
                clicTraite = true;
            }
        }

        return clicTraite;
    }

    @Override
    public void surDeselectionJoueur() {
        // Unlike deselectionnerJoueur, this also forgets the selected id, so a later appearance
        // will not restart the pulse.
        idJoueurSelectionne = -1;
        // arrêter la pulsation
        spriteIconeJoueurActif.clearAnimation(AnimType.ZOOM);
        spriteIconeJoueurActif.setScale(1);
    }

    @Override
    public void surSelectionJoueur(long idJoueur) {

        // Stored even when it is not the active player, so ApresApparition can start the pulse if
        // this player becomes active.
        idJoueurSelectionne = idJoueur;

        if (joueurActif == null) {
            // Deferred: realTimeUpdate calls selectionnerJoueur when an active player is first
            // read.
            selectionJoueurMaisJoueurActifNull = true;
        }

        // pulsation de l'icône si le joueur sélectionné est le joueur actif
        if (joueurActif != null && joueurActif.getId() == idJoueur) {
            selectionnerJoueur();
        } else {
            // Stops a pulse left from an earlier selection of the active player.
            deselectionnerJoueur();
        }
    }

    /**
     * Team and obstacle selections do not affect this menu.
     */
    @Override
    public void surSelectionEquipe(long idEquipe) {
    }

    @Override
    public void surDeselectionEquipe() {

    }

    @Override
    public void surSelectionObstacle(long idObstacle, SPoint coordonnees) {

    }

    @Override
    public void surDeselectionObstacle() {

    }

    /**
     * On vient de désélectionner un joueur : on arrête la pulsation et on redonne au sprite ses
     * dimensions et sa position de base
     */
    private void deselectionnerJoueur() {

        // arrêter la pulsation
        spriteIconeJoueurActif.clearAnimation(AnimType.ZOOM);
        // Keeps idJoueurSelectionne so the pulse can resume later; the icon returns to its base Y,
        // without any animation offset.
        spriteIconeJoueurActif.setScale(1);

        spriteIconeJoueurActif.setPosition(posXSpriteIcJoueurActif, posYSpriteIcJoueurActif);
    }

    /**
     * On vient de sélectionner le joueur actif : l'icône repart de sa taille de base puis pulse
     * en boucle
     */
    private void selectionnerJoueur() {

        // le joueur ne peut être sélectionné que si l'anim de changement de joueur actif est complète
        if (!changementJoueurActifEnCours) {

            // Restarting from scale 1 at the base position keeps pulses from stacking when the
            // selection repeats.
            spriteIconeJoueurActif.clearAnimation(AnimType.ZOOM);
            spriteIconeJoueurActif.setScale(1);
            spriteIconeJoueurActif.setPosition(posXSpriteIcJoueurActif, posYSpriteIcJoueurActif);

            // vitesse de zoom conservée par FPS
            int fps = moteurGraphique.getCurrentFrameRate();
            float vitesseAnim;
            // Step cached per FPS: at 60 FPS round(24) = 24 frames for 400 ms, giving 0.15 / 24 =
            // 0.00625 scale per frame.
            if (mapFpsVitesseAnimSelection.containsKey(fps)) {
                vitesseAnim = mapFpsVitesseAnimSelection.get(fps);
            } else {
                // 400ms
                float nbFrames = Math.round(fps * 400 / 1000f);

                // zoom de 15% réparti sur la durée
                vitesseAnim = 0.15f / nbFrames;

                mapFpsVitesseAnimSelection.put(fps, vitesseAnim);
            }
            // Scales the icon between 1.0 and 1.15 by that step.
            SZoomAnimationCentree pulsation = new SZoomAnimationCentree(1.0f, 1.15f, vitesseAnim, spriteIconeJoueurActif, true);
            spriteIconeJoueurActif.addAnimation(pulsation);
        }
    }

    /**
     * À la fin du mouvement vers le bas, lance la disparition des sprites vers le haut.
     */
    private class ApresMvtBas implements DoAfterAnimationV2 {

        /**
         * Chains a move up over about 1.2 banner heights: with 120 px, round(24) + 120 = 144 px,
         * and hands over to ApresDisparition for the next stage.
         */
        @Override
        public boolean afterAnimation(BaseSprite baseSprite, boolean animating) {

            if (!animating) {
                float vitesse = vitessePourAnimApparitionDisparition(moteurGraphique.getCurrentFrameRate());
                int positionFinaleY = Math.round(hauteurMenuHaut / 5f) + hauteurMenuHaut;

                animationVerticale = new SMoveAnimationVerticaleParIntervalle(positionFinaleY, -(int) vitesse);

                apresMvtBas = null;
                apresDisparition = new ApresDisparition();

                // Offset reset so the new move starts from the base positions.
                deltaYAnimVerticale = new Float2(0, 0);
            }

            return false;
        }
    }

    /**
     * À la fin de la disparition, l'apparition est déclenchée tout de suite s'il y a un joueur
     * actif, sinon dès qu'il y en aura un.
     */
    private class ApresDisparition implements DoAfterAnimationV2 {

        /**
         * Not cleared when there is no active player, so it keeps setting the waiting flag on each
         * frame until declencherAnimationApparitionJoueurActif sets it to null.
         */
        @Override
        public boolean afterAnimation(BaseSprite baseSprite, boolean animating) {

            if (!animating) {

                if (joueurActif != null) {

                    declencherAnimationApparitionJoueurActif();

                } else {

                    apparitionJoueurEnAttenteJoueurActif = true;
                }
            }

            return false;
        }
    }

    /**
     * Ends a change: clears the flag and the animation so realTimeUpdate follows the active player
     * again and stops moving the sprites, then restarts the pulse if the selected id matches the
     * new player.
     */
    private class ApresApparition implements DoAfterAnimationV2 {

        @Override
        public boolean afterAnimation(BaseSprite baseSprite, boolean animating) {

            if (!animating) {
                changementJoueurActifEnCours = false;

                animationVerticale = null;
                apresApparition = null;

                if (joueurActif != null && idJoueurSelectionne == joueurActif.getId()) {

                    selectionnerJoueur();
                }
                return true;
            }

            return false;
        }
    }

    /**
     * Requires a non-null joueurActif, which both callers check. Switches the displayed player,
     * sets the icon texture from the cache (loading it on first use), shows all four sprites and
     * starts a move down.
     */
    private void declencherAnimationApparitionJoueurActif() {

        joueurDontOnAfficheLesInfos = joueurActif;
        SpritesUtils.TypeSprites typeIcone = SpritesUtils.iconePersonnageDepuisIdPersonnage(joueurActif.getPersonnage().getId());

        if (!mapTexturesIconesJoueurs.containsKey(typeIcone)) {

            // là on créé l'objet pour décrire la texture
            GameTexture textureSprite = new GameTexture(moteurGraphique);
            if (!textureSprite.loadFromAsset("images/" + SpritePathUtils.computeImgPath(typeIcone))) {

                moteurGraphique.fatalError("Error loading sprite");
            }
            mapTexturesIconesJoueurs.put(typeIcone, textureSprite);
        }

        spriteIconeJoueurActif.setTexture(mapTexturesIconesJoueurs.get(typeIcone));
        // Shows sprites that were hidden when the menu was built without an active player.
        spriteIconeJoueurActif.setDisplayed(true);
        spriteIconePhasesDuTour.setDisplayed(true);
        spriteIconePancarte.setDisplayed(true);
        spriteIconeBulleClassement.setDisplayed(true);

        float vitesse = vitessePourAnimApparitionDisparition(moteurGraphique.getCurrentFrameRate());
        animationVerticale = new SMoveAnimationVerticaleParIntervalle(hauteurMenuHaut, (int) vitesse);
        // Starts one banner height above the base, so with a positive speed the sprites slide down
        // from out of view back into place.
        deltaYAnimVerticale = new Float2(0, -hauteurMenuHaut);
        // Clearing ApresDisparition stops it from starting the appearance again on later frames.
        apresDisparition = null;
        apresApparition = new ApresApparition();

        // The icon sprite also gets its own ApresApparition instance, separate from the one
        // realTimeUpdate calls.
        spriteIconeJoueurActif.setAfterAnimationV2(new ApresApparition());
    }
}
