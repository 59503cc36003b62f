/*
 * Draws a vertical ranking strip on the right edge of the screen, where each player's icon (and,
 * in team games, each team's icon) sits at a height set by its score between the leader at the top
 * and the last-ranked at the bottom, with the raw top and bottom scores printed in two labels. The
 * constructor builds every sprite and starts a self-rescheduling TimerTask that only raises
 * majPositionSpritesNecessaire. update() consumes that flag to animate icons to their new heights,
 * starts slide animations that DeclencherTransitionSprite timer tasks have queued, and keeps the
 * phone and D6 badges attached to their icons. Selection callbacks from MoteurGraphique zoom the
 * chosen icon; in team games the view toggles between players and teams by sliding one set
 * off-screen and the other on, either from a tap on the header band or automatically while the
 * lock is open. finDePartie() kills the sprites and nulls spriteBackground, which also ends the
 * refresh chain.
 */
package com.alvabex.fantasyracing.moteurgraphique.indicateurclassement;

import static com.lfk.justweengine.drawable.Sprite.FrameType.COMMON;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.renderscript.Float2;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique.SelectionGraphiqueListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite.CoucheAffichage;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.SpritePathUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SZoomAnimationCentree;
import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.anim.DoAfterAnimation;
import com.lfk.justweengine.anim.MoveAnimation;
import com.lfk.justweengine.anim.MoveIndependantAnimation;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;
import com.lfk.justweengine.utils.tools.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class IndicateurClassement implements SelectionGraphiqueListener {
    private static final String LOG_TAG = IndicateurClassement.class.getSimpleName();
    private static final int SCORE_MAX_COLOR = Color.rgb(193, 148, 26);
    private static final int SCORE_MIN_COLOR = Color.rgb(198, 67, 50);
    /**
     * Multiplied by the background width to give its height, so the strip is about ten times
     * taller than it is wide.
     */
    private static final float RAPPORT_LARGEUR_HAUTEUR_BACKGROUND = 9.9913f;
    /**
     * The two POS_Y_* fractions are applied to hauteurBackground and POS_X_* to largeurBackground
     * in creerEtInitialiserSpritesScores.
     */
    private static final float POS_Y_SPRITE_SCORE_MIN_PCT_LARGEUR_BCK = 0.8492f;
    private static final float POS_X_SPRITES_SCORES_PCT_LARGEUR_BCK = 0.0216f;
    private static final float POS_Y_SPRITE_SCORE_MAX_PCT_LARGEUR_BCK = 0.04419f;
    private static final float RAPPORT_HAUTEUR_LARGEUR_SPRITE_SCORE = 0.68f;
    /**
     * Scale of a highlighted icon; decalageXYPourSprite shifts such an icon by half the size the
     * zoom adds, so it keeps the centre of the unscaled icon.
     */
    private static final float ECHELLE_MISE_EN_AVANT_SPRITE = 1.5f;
    /**
     * Period of the position refresh, in ms.
     */
    private static final int FREQ_RAFFRAICHISSEMENT = 1000;//ms
    private static final float PCT_POS_VERT_INDICATEUR = 0.05f;
    /**
     * Strip width as a fraction of screen width; RATIO_MODE_TABLETTE shrinks both the strip and
     * the icons in tablet mode.
     */
    private static final float PCT_LARGEUR_INDICATEUR = 0.11f;
    private static final float PCT_LARGEUR_IC_JOUEUR_OU_EQUIPE = 0.05f;
    private static final float RATIO_MODE_TABLETTE = 0.765f;
    /**
     * Target durations: 800 ms for the score-driven vertical moves and 200 ms for each sprite's
     * slide during a view switch; both become frame counts from the current frame rate.
     */
    private static final int TPS_ANIM_MAJ_SPRITES_JOUEURS_OU_EQUIPES_MS = 800;
    private static final int TPS_ANIM_SWITCH_SPRITES_JOUEURS_EQUIPES_MS = 200;

    /**
     * Offsets measured from the strip top: where the first icon row starts, and the height of the
     * score range below that row.
     */
    final int deltaYPosSPritePremierJoueur;
    final int deltaYPosSPriteDernierJoueur;
    /**
     * Lowest y an icon may take; majPositionSpriteJoueurOuEquipe uses it to keep room for the
     * icons ranked below.
     */
    final int posYLaPlusBasse;
    final int scoresTextSize;
    final int largeurBackground;
    final int posXBackground;
    final int posYBackground;
    final int hauteurBackground;
    /**
     * Side of the square player/team icons and of the smaller badges, both set in
     * creerLesSpritesJoueursOuEquipes.
     */
    int largeurHauteurSpriteJoueurOuEquipe;
    int largeurHauteurSpriteJoueurLocal;
    /**
     * On-screen icon column and the column the phone badges are first placed at.
     */
    int posXSpritesJoueurOuEquipe;
    int posXSpritesJoueurLocal;
    final private MoteurGraphique moteurGraphique;
    private SSpriteAvecTexte spriteScoreMin;
    private SSpriteAvecTexte spriteScoreMax;
    /**
     * Player icons by player id.
     */
    final private Map<Long, SSprite> mapIdJoueursSprites;
    /**
     * Team overlay drawn on each player icon, keyed by the player's icon sprite rather than by an
     * id, so every operation on an icon can find its overlay.
     */
    final private Map<SSprite, SSprite> mapIdJoueursSpritesIcEquipes;
    /**
     * Team icons by team id.
     */
    final private Map<Long, SSprite> mapIdEquipesSprites;
    /**
     * Phone badge of each local player's icon, keyed by that icon.
     */
    final private Map<SSprite, SSprite> mapSpriteJoueurIcJoueurLocal;
    /**
     * Phone badge of each team icon that has at least one local member, keyed by the team icon.
     */
    final private Map<SSprite, SSprite> mapSpriteEquipeIcEquipeLocale;
    private SSprite spriteBackground;
    private SSprite spriteCadenas;
    private Timer timerMajPosSprites;
    /**
     * When true, selecting a player or team whose icons are hidden flips the view; the lock
     * sprite's frame mirrors this flag.
     */
    private boolean switchAutoActive = true;
    /**
     * Id of the player currently playing, set from outside; it stays 0 until
     * setIdJoueurEnCoursDeJeu is called.
     */
    private long idJoueurEnCoursDeJeu;
    /**
     * Single D6 badge shown beside the current player when that player has no phone badge.
     */
    private SSprite spriteJoueurEnCoursDeJeu;
    private final Map<Integer, GameTexture> mapSpritesTexturesEquipes = new HashMap<>();
    /**
     * Raised by the refresh timer thread and cleared by update() before it repositions the icons.
     */
    private boolean majPositionSpritesNecessaire;
    /**
     * Kind of icons currently on screen.
     */
    private TypeSpritesIndicateur spritesAffiches;
    /**
     * Icon that has just lost the highlight and is still shrinking; decalageXYPourSprite keeps
     * offsetting it until ApresFinMiseEnAvant nulls the field.
     */
    private SSprite spriteEquipeEnFinMiseEnAvant;
    private SSprite spriteJoueurEnFinMiseEnAvant;
    /**
     * One id shared by both kinds, so after a team selection it holds a team id; -1 before any
     * selection.
     */
    private long idJoueurOuEquipeEnAvant = -1;
    /**
     * Phone badge texture, and below, its D6 variant used when the local player is the one
     * playing.
     */
    private final GameTexture textureIcJoueurLocal;
    /**
     * Currently highlighted player icon, and below the highlighted team icon; null when none.
     */
    private SSprite spriteJoueurEnAvant;
    private SSprite spriteEquipeEnAvant;
    /**
     * True from the start of a view switch until every slide callback has counted down, which
     * blocks new switches.
     */
    private boolean switchAffichageSpritesEnCours = false;
    /**
     * Highlight offset in px; -1 until creerLesSpritesJoueursOuEquipes computes it.
     */
    private int deltaXYSpriteMisEnAvant = -1;
    /**
     * Off-screen column: the screen width plus deltaXYSpriteMisEnAvant, so even an enlarged icon
     * shifted left by the offset stays outside the screen.
     */
    private int posXSpritesJoueurOuEquipeHorsEcran;
    /**
     * Frame count of a vertical move, cached per frame rate.
     */
    private final Map<Integer, Integer> mapFpsNbImgsCibleMajPosSprite = new HashMap<>();
    private final GameTexture textureIcJoueurLocalEnCoursDeJeu;
    /**
     * Slide callbacks expected per switch (-1 until the first switch computes it) and how many of
     * the current switch are still pending.
     */
    private int nbAnimComposantSwitchJoueursEquipes = -1, nbAnimSwitchJoueursEquipesRestantes = 0;
    /**
     * Timer threads add to this list while update() iterates and removes from it, which is why it is a
     * CopyOnWriteArrayList.
     */
    private List<DeclencherTransitionSprite> listeTransisitionsADeclencher = new CopyOnWriteArrayList<>();

    /**
     * Registers as the selection listener first, then loads the badge textures, sizes the
     * background from the screen width, creates the icons and score labels, and arms the first
     * refresh. A failed texture load is reported through fatalError. In a team game it ends by
     * switching straight to the team view and closing the lock, so such a game opens on teams with
     * automatic switching off.
     */
    public IndicateurClassement(MoteurGraphique moteurGraphique, int posYIndicateur, Canvas canvas) {
        this.moteurGraphique = moteurGraphique;
        moteurGraphique.enregistrerListenerSelectionGraphique(this);

        SpritesUtils.TypeSprites typeSpriteIcJoueurLocal = SpritesUtils.TypeSprites.IndicateurClassement_IconeSmartphone;
        this.textureIcJoueurLocal = new GameTexture(moteurGraphique);
        if (!textureIcJoueurLocal.loadFromAsset("images/" + typeSpriteIcJoueurLocal.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        SpritesUtils.TypeSprites typeSpriteIcJoueurLocalEnCoursDeJeu = SpritesUtils.TypeSprites.IndicateurClassement_IconeSmartphoneD6;
        this.textureIcJoueurLocalEnCoursDeJeu = new GameTexture(moteurGraphique);
        if (!textureIcJoueurLocalEnCoursDeJeu.loadFromAsset("images/" + typeSpriteIcJoueurLocalEnCoursDeJeu.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        SpritesUtils.TypeSprites typeSpriteBackground = SpritesUtils.TypeSprites.IndicateurClassementBackground;
        GameTexture spriteBackgroundTexture = new GameTexture(moteurGraphique);
        if (!spriteBackgroundTexture.loadFromAsset("images/" + typeSpriteBackground.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        // Width example: a 1000 px wide screen gives round(0.11*1000) = 110 px, or round(84.15) =
        // 84 px in tablet mode; the strip is right-aligned, so posXBackground is 890 in the first
        // case.
        if (!moteurGraphique.isModeTablette())
            largeurBackground = Math.round(PCT_LARGEUR_INDICATEUR * UIdefaultData.screenWidth);
        else
            largeurBackground = Math.round(PCT_LARGEUR_INDICATEUR * UIdefaultData.screenWidth * RATIO_MODE_TABLETTE);
        posXBackground = UIdefaultData.screenWidth - largeurBackground;
        // The height is the width times 9.9913, so a 110 px strip is round(1099.04) = 1099 px
        // tall; every vertical offset below is a fraction of this height.
        hauteurBackground = Math.round(largeurBackground * RAPPORT_LARGEUR_HAUTEUR_BACKGROUND);
        posYBackground = posYIndicateur;
        this.spriteBackground = moteurGraphique.creerStickySSprite(-1, largeurBackground, hauteurBackground, COMMON, typeSpriteBackground, spriteBackgroundTexture, CoucheAffichage.ElementIHMBas);
        spriteBackground.setPosition(posXBackground, posYIndicateur);
        spriteBackground.setDisplayed(true);

        if (moteurGraphique.isPartieCouranteEstEnEquipe()) {
            SpritesUtils.TypeSprites typeSpriteCadenas = SpritesUtils.TypeSprites.IconeCadenas;
            GameTexture spriteTextureCadenas = new GameTexture(moteurGraphique);
            if (!spriteTextureCadenas.loadFromAsset("images/" + typeSpriteCadenas.getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            // The lock is as wide as the strip and 1.11 times as tall (122 px for a 110 px strip),
            // placed at 94% of the background height. Frame 1 goes with switchAutoActive true and
            // frame 0 with false, as clic() toggles them.
            SSprite spriteCadenasCree = moteurGraphique.creerStickySSprite(-1, largeurBackground, Math.round(largeurBackground * 1.11f), COMMON, typeSpriteCadenas, spriteTextureCadenas, CoucheAffichage.ElementIHMBas);
            spriteCadenas = spriteCadenasCree;
            spriteCadenasCree.setPosition(posXBackground, posYIndicateur + hauteurBackground * 0.94f);
            spriteCadenas.setFrame(1);
            spriteCadenas.setDisplayed(true);
            switchAutoActive = true;
        }

        this.mapIdJoueursSprites = new HashMap<>();
        this.mapIdJoueursSpritesIcEquipes = new HashMap<>();
        this.mapIdEquipesSprites = new HashMap<>();
        this.mapSpriteJoueurIcJoueurLocal = new HashMap<>();
        this.mapSpriteEquipeIcEquipeLocale = new HashMap<>();
        // The indicator always starts on the player view; a team game flips to teams at the end of
        // the constructor.
        this.spritesAffiches = TypeSpritesIndicateur.SpritesJoueurs;
        // With a 1099 px background the first icon row starts round(120.89) = 121 px below the top
        // and the score range spans round(762.27) = 762 px below that.
        this.deltaYPosSPritePremierJoueur = Math.round(hauteurBackground * 0.11f);
        this.deltaYPosSPriteDernierJoueur = Math.round(hauteurBackground * 0.6936f);
        // Evaluated before creerLesSpritesJoueursOuEquipes sets the icon size, so the subtracted
        // term is 0 here and the value is posYIndicateur + 121 + 762 for a 1099 px background.
        this.posYLaPlusBasse = Math.round(deltaYPosSPritePremierJoueur + posYIndicateur + deltaYPosSPriteDernierJoueur - largeurHauteurSpriteJoueurOuEquipe);
        // Text size of the score labels is 3.8% of the strip height: round(41.76) = 42 px for 1099
        // px.
        this.scoresTextSize = Math.round(0.038f * hauteurBackground);

        // Order matters: the team textures must be in mapSpritesTexturesEquipes before the player
        // icons look up their team overlay. The labels read spritesAffiches, still SpritesJoueurs
        // at this point, so they first show player scores until the first refresh rewrites them.
        chargerTexturesEquipes();
        creerLesSpritesJoueursOuEquipes();
        creerEtInitialiserSpritesScores();

        // The first refresh fires after 1000 ms; each run then schedules the next one on a new
        // Timer.
        TimerTask task = new TacheMajPositionSprites();
        this.timerMajPosSprites = new Timer();
        timerMajPosSprites.schedule(task, 1000);
        // spriteCadenas is non-null here because the same team-game condition created it above.
        if (moteurGraphique.isPartieCouranteEstEnEquipe()) {
            switchAffichageSpritesJoueursEquipes();
            switchAutoActive = false;
            spriteCadenas.setFrame(0);
        }
    }

    /**
     * Kills every icon, overlay and badge held in the maps and clears the maps, then drops the
     * highlight references. Because spriteBackground becomes null, the next
     * TacheMajPositionSprites run does not reschedule itself, which ends the refresh chain.
     */
    public void finDePartie() {
        spriteBackground.setAlive(false);
        spriteBackground = null;

        for (SSprite spriteJoueur : mapIdJoueursSprites.values()) {
            spriteJoueur.setAlive(false);
        }
        mapIdJoueursSprites.clear();
        for (SSprite spriteIcEq : mapIdJoueursSpritesIcEquipes.values()) {
            spriteIcEq.setAlive(false);
        }
        mapIdJoueursSpritesIcEquipes.clear();
        for (SSprite spriteEq : mapIdEquipesSprites.values()) {
            spriteEq.setAlive(false);
        }
        mapIdEquipesSprites.clear();
        for (SSprite spriteJoueurLocal : mapSpriteJoueurIcJoueurLocal.values()) {
            spriteJoueurLocal.setAlive(false);
        }
        mapSpriteJoueurIcJoueurLocal.clear();
        for (SSprite spriteJoueurLocal : mapSpriteEquipeIcEquipeLocale.values()) {
            spriteJoueurLocal.setAlive(false);
        }
        mapSpriteEquipeIcEquipeLocale.clear();

        spriteEquipeEnAvant = null;
        spriteEquipeEnFinMiseEnAvant = null;
        spriteJoueurEnAvant = null;
        spriteJoueurEnFinMiseEnAvant = null;
        spriteCadenas = null;
        spriteJoueurEnCoursDeJeu = null;
    }

    /**
     * Only stored; update() uses it on its next pass to decide which icon gets the D6 badge.
     */
    public void setIdJoueurEnCoursDeJeu(long idJoueur) {
        this.idJoueurEnCoursDeJeu = idJoueur;
    }

    /**
     * Three passes on each call: a pending position refresh, queued slide transitions, then badge
     * placement. The flag is cleared before the refresh work, so each timer tick triggers at most
     * one refresh.
     */
    public void update() {
        if (majPositionSpritesNecessaire) {
            majPositionSpritesNecessaire = false;
            majPositionSpritesJoueursOuEquipes();
        }

        // Entries are added from Timer threads; iterating the copy-on-write list works on a
        // snapshot, so removing each entry inside the loop is allowed, and entries added meanwhile
        // are handled on a later call.
        if (listeTransisitionsADeclencher.size() > 0) {
            for (DeclencherTransitionSprite declencheurTransition : listeTransisitionsADeclencher) {
                SSprite sprite = declencheurTransition.sprite;
                int toX = declencheurTransition.toX;
                int step = declencheurTransition.step;
                // The move is horizontal only: y stays at the sprite's current y, and the step
                // vector is (step, 0) toward toX.
                sprite.addAnimation(new MoveIndependantAnimation(sprite, sprite.getPosition().x, sprite.getPosition().y, toX, sprite.getPosition().y, new Float2(step, 0)));
                // A player icon's team overlay slides with it, using the same target and step.
                if (mapIdJoueursSpritesIcEquipes.containsKey(sprite)) {
                    final SSprite spriteIndicEquipe = mapIdJoueursSpritesIcEquipes.get(sprite);
                    spriteIndicEquipe.addAnimation(new MoveIndependantAnimation(spriteIndicEquipe, spriteIndicEquipe.getPosition().x, spriteIndicEquipe.getPosition().y, toX, spriteIndicEquipe.getPosition().y, new Float2(step, 0)));
                }
                // The callback counts down nbAnimSwitchJoueursEquipesRestantes only once the
                // independent-position animation exists and has stopped, then unregisters itself
                // so a later animation end on the same sprite is not counted again. When the count
                // reaches 0, switchAffichageSpritesJoueursEquipes accepts a new request.
                sprite.setAfterAnimation(new DoAfterAnimation() {
                    @Override
                    public void afterAnimation() {
                        if (sprite.hasAnimation(AnimType.INDEPENDANT_POSITION) && !sprite.animationIsAnimating(AnimType.INDEPENDANT_POSITION)) {
                            nbAnimSwitchJoueursEquipesRestantes--;
                            if (nbAnimSwitchJoueursEquipesRestantes == 0)
                                switchAffichageSpritesEnCours = false;
                            sprite.setAfterAnimation(null);
                        }
                    }
                });
                listeTransisitionsADeclencher.remove(declencheurTransition);
            }
        }

        // Badges are re-anchored on every call because their icons may be moving, zooming or
        // sliding.
        for (long idJoueur : mapIdJoueursSprites.keySet()) {
            SSprite spriteJoueur = mapIdJoueursSprites.get(idJoueur);
            if (mapSpriteJoueurIcJoueurLocal.containsKey(spriteJoueur)) {
                SSprite spriteJoueurLocal = mapSpriteJoueurIcJoueurLocal.get(spriteJoueur);
                int widthWithScale = spriteJoueur.getWidthWithScale();
                Float2 position = spriteJoueur.getPosition();
                // Badge offset: x minus round(0.12 * badge size), y plus the icon's scaled width
                // minus half the badge size. With a 40 px badge on a 50 px icon at scale 1 that is
                // x-5 and y+30, so the badge overlaps the icon's bottom-left corner.
                spriteJoueurLocal.setPosition(position.x - Math.round(largeurHauteurSpriteJoueurLocal * 0.12), position.y + widthWithScale - Math.round(largeurHauteurSpriteJoueurLocal * 0.5));
                {
                    // A local player who is playing gets the D6 variant of its own phone badge,
                    // and the separate D6 sprite is hidden. Other local players get the plain
                    // texture back, which resets a badge once the turn has passed to someone else.
                    if (idJoueur == idJoueurEnCoursDeJeu) {
                        spriteJoueurLocal.setTexture(textureIcJoueurLocalEnCoursDeJeu);
                        spriteJoueurEnCoursDeJeu.setDisplayed(false);
                    } else {
                        spriteJoueurLocal.setTexture(textureIcJoueurLocal);
                    }
                }
            } else {
                // For a player without a phone badge, the shared D6 sprite is shown at the same
                // offset as a phone badge would be.
                if (idJoueur == idJoueurEnCoursDeJeu) {
                    spriteJoueurEnCoursDeJeu.setDisplayed(true);

                    int widthWithScale = spriteJoueur.getWidthWithScale();
                    Float2 position = spriteJoueur.getPosition();
                    spriteJoueurEnCoursDeJeu.setPosition(position.x - Math.round(largeurHauteurSpriteJoueurLocal * 0.12), position.y + widthWithScale - Math.round(largeurHauteurSpriteJoueurLocal * 0.5));

                    // While that icon is highlighted the badge uses the layer
                    // gererMiseEnAvantSprite gives badges of a highlighted icon; otherwise it uses
                    // the normal badge layer.
                    if (spriteJoueur == spriteJoueurEnAvant) {
                        spriteJoueurEnCoursDeJeu.setZIndex(CoucheAffichage.ElementIHMIntermediaire);
                    } else {
                        spriteJoueurEnCoursDeJeu.setZIndex(CoucheAffichage.ElementIHMMilieuHaut);
                    }
                }
            }
        }
        // Team badges only follow their icon's position; teams get no D6 handling.
        for (long idEquipe : mapIdEquipesSprites.keySet()) {
            SSprite spriteEquipe = mapIdEquipesSprites.get(idEquipe);
            if (mapSpriteEquipeIcEquipeLocale.containsKey(spriteEquipe)) {
                SSprite spriteEquipeLocale = mapSpriteEquipeIcEquipeLocale.get(spriteEquipe);
                int widthWithScale = spriteEquipe.getWidthWithScale();
                Float2 position = spriteEquipe.getPosition();
                spriteEquipeLocale.setPosition(position.x - Math.round(largeurHauteurSpriteJoueurLocal * 0.12), position.y + widthWithScale - Math.round(largeurHauteurSpriteJoueurLocal * 0.5));
            }
        }
    }

    //---------------   Gestion selection/deselection sprites - mise en avant ---------------
    private void gererFinMiseEnAvantSprite(SSprite spriteFinMiseEnAvant, TypeSpritesIndicateur typeSpriteFinMiseEnAvant) {
        // Shrinks a previously highlighted icon back to scale 1 from whatever scale it has
        // reached, in 0.05 steps, after dropping any zoom still running so two zooms do not fight.
        // The icon and its team overlay go back to the normal icon layer and its badge to the
        // normal badge layer. ApresFinMiseEnAvant clears the matching spriteXxxEnFinMiseEnAvant
        // once the icon stops animating, which ends the offset from decalageXYPourSprite.
        spriteFinMiseEnAvant.clearAnimation(AnimType.ZOOM);
        spriteFinMiseEnAvant.setZIndex(CoucheAffichage.ElementIHMMilieu);
        spriteFinMiseEnAvant.addAnimation(new SZoomAnimationCentree(spriteFinMiseEnAvant.getScale().x, 1.0f, 0.05f, spriteFinMiseEnAvant));
        spriteFinMiseEnAvant.setAfterAnimation(new ApresFinMiseEnAvant(spriteFinMiseEnAvant, typeSpriteFinMiseEnAvant));
        if (mapIdJoueursSpritesIcEquipes.containsKey(spriteFinMiseEnAvant)) {
            SSprite spriteIndicEquipe = mapIdJoueursSpritesIcEquipes.get(spriteFinMiseEnAvant);
            spriteIndicEquipe.clearAnimation(AnimType.ZOOM);
            spriteIndicEquipe.addAnimation(new SZoomAnimationCentree(spriteIndicEquipe.getScale().x, 1.0f, 0.05f, spriteIndicEquipe));
            spriteIndicEquipe.setZIndex(CoucheAffichage.ElementIHMMilieu);
        }
        if (mapSpriteJoueurIcJoueurLocal.containsKey(spriteFinMiseEnAvant))
            mapSpriteJoueurIcJoueurLocal.get(spriteFinMiseEnAvant).setZIndex(CoucheAffichage.ElementIHMMilieuHaut);
        if (mapSpriteEquipeIcEquipeLocale.containsKey(spriteFinMiseEnAvant))
            mapSpriteEquipeIcEquipeLocale.get(spriteFinMiseEnAvant).setZIndex(CoucheAffichage.ElementIHMMilieuHaut);
    }

    /**
     * Animated highlight, used when the icon's kind is on screen. It ends the previous highlight
     * if any, zooms the new icon and its team overlay from 1.0 to 1.5 in 0.05 steps, and raises
     * them and the icon's badge to the highlight layers. Sprites are then reordered by display
     * layer so the new z-indexes take effect.
     */
    private void gererMiseEnAvantSprite(SSprite spriteEnAvant, SSprite spriteFinMiseEnAvant, TypeSpritesIndicateur typeSpriteEnAvant) {
        if (spriteFinMiseEnAvant != null)
            gererFinMiseEnAvantSprite(spriteFinMiseEnAvant, typeSpriteEnAvant);
        spriteEnAvant.addAnimation(new SZoomAnimationCentree(1.0f, ECHELLE_MISE_EN_AVANT_SPRITE, 0.05f, spriteEnAvant));
        spriteEnAvant.setZIndex(CoucheAffichage.ElementIHMIntermediaireBas);
        if (mapIdJoueursSpritesIcEquipes.containsKey(spriteEnAvant)) {
            SSprite spriteIndicEquipe = mapIdJoueursSpritesIcEquipes.get(spriteEnAvant);
            spriteIndicEquipe.addAnimation(new SZoomAnimationCentree(1.0f, ECHELLE_MISE_EN_AVANT_SPRITE, 0.05f, spriteIndicEquipe));
            spriteIndicEquipe.setZIndex(CoucheAffichage.ElementIHMIntermediaireBas);
        }
        if (mapSpriteJoueurIcJoueurLocal.containsKey(spriteEnAvant))
            mapSpriteJoueurIcJoueurLocal.get(spriteEnAvant).setZIndex(CoucheAffichage.ElementIHMIntermediaire);
        if (mapSpriteEquipeIcEquipeLocale.containsKey(spriteEnAvant))
            mapSpriteEquipeIcEquipeLocale.get(spriteEnAvant).setZIndex(CoucheAffichage.ElementIHMIntermediaire);
        moteurGraphique.ordonnerLesSpritesParCoucheDAffichage();
    }

    /**
     * Same layering as gererMiseEnAvantSprite but applied at once, for a kind that is currently
     * off-screen. The old highlight returns to scale 1 at the off-screen column with y pushed down
     * by deltaXYSpriteMisEnAvant. The new one gets scale 1.5 with x and y pulled back by the same
     * offset: with the 50 px example the offset is 13, so x becomes 1013 - 13 = 1000.
     */
    private void gererMiseEnAvantSpriteSansAnim(SSprite spriteEnavant, SSprite spriteFinMiseEnAvant) {
        if (spriteFinMiseEnAvant != null) {
            spriteFinMiseEnAvant.setScale(1.0f);
            spriteFinMiseEnAvant.setZIndex(CoucheAffichage.ElementIHMMilieu);
            spriteFinMiseEnAvant.setPositionX(posXSpritesJoueurOuEquipeHorsEcran);
            spriteFinMiseEnAvant.setPositionY(spriteFinMiseEnAvant.getPosition().y + deltaXYSpriteMisEnAvant);
            if (mapIdJoueursSpritesIcEquipes.containsKey(spriteFinMiseEnAvant)) {
                SSprite spriteIndicEquipe = mapIdJoueursSpritesIcEquipes.get(spriteFinMiseEnAvant);
                spriteIndicEquipe.setScale(1.0f);
                spriteIndicEquipe.setZIndex(CoucheAffichage.ElementIHMMilieu);
                spriteIndicEquipe.setPositionX(posXSpritesJoueurOuEquipeHorsEcran);
                spriteIndicEquipe.setPositionY(spriteIndicEquipe.getPosition().y + deltaXYSpriteMisEnAvant);
            }
            if (mapSpriteJoueurIcJoueurLocal.containsKey(spriteFinMiseEnAvant))
                mapSpriteJoueurIcJoueurLocal.get(spriteFinMiseEnAvant).setZIndex(CoucheAffichage.ElementIHMMilieuHaut);
            if (mapSpriteEquipeIcEquipeLocale.containsKey(spriteFinMiseEnAvant))
                mapSpriteEquipeIcEquipeLocale.get(spriteFinMiseEnAvant).setZIndex(CoucheAffichage.ElementIHMMilieuHaut);
        }
        spriteEnavant.setScale(ECHELLE_MISE_EN_AVANT_SPRITE);
        spriteEnavant.setZIndex(CoucheAffichage.ElementIHMIntermediaireBas);
        spriteEnavant.setPositionX(posXSpritesJoueurOuEquipeHorsEcran - deltaXYSpriteMisEnAvant);
        spriteEnavant.setPositionY(spriteEnavant.getPosition().y - deltaXYSpriteMisEnAvant);
        if (mapIdJoueursSpritesIcEquipes.containsKey(spriteEnavant)) {
            SSprite spriteIndicEquipe = mapIdJoueursSpritesIcEquipes.get(spriteEnavant);
            spriteIndicEquipe.setScale(ECHELLE_MISE_EN_AVANT_SPRITE);
            spriteIndicEquipe.setZIndex(CoucheAffichage.ElementIHMIntermediaireBas);
            spriteIndicEquipe.setPositionX(posXSpritesJoueurOuEquipeHorsEcran - deltaXYSpriteMisEnAvant);
            spriteIndicEquipe.setPositionY(spriteIndicEquipe.getPosition().y - deltaXYSpriteMisEnAvant);
        }
        if (mapSpriteJoueurIcJoueurLocal.containsKey(spriteEnavant))
            mapSpriteJoueurIcJoueurLocal.get(spriteEnavant).setZIndex(CoucheAffichage.ElementIHMIntermediaire);
        if (mapSpriteEquipeIcEquipeLocale.containsKey(spriteEnavant))
            mapSpriteEquipeIcEquipeLocale.get(spriteEnavant).setZIndex(CoucheAffichage.ElementIHMIntermediaire);
        moteurGraphique.ordonnerLesSpritesParCoucheDAffichage();
    }

    @Override
    public void surSelectionJoueur(long idJoueur) {
        mettreJoueurOuEquipeEnAvant(idJoueur, TypeSpritesIndicateur.SpritesJoueurs);
    }

    @Override
    public void surDeselectionJoueur() {
        // The highlight moves to the ending slot before the shrink starts, so decalageXYPourSprite
        // keeps offsetting the icon until the shrink has finished. With no highlighted player,
        // nothing happens. idJoueurOuEquipeEnAvant keeps its value.
        if (spriteJoueurEnAvant != null) {
            spriteJoueurEnFinMiseEnAvant = spriteJoueurEnAvant;
            spriteJoueurEnAvant = null;
            gererFinMiseEnAvantSprite(spriteJoueurEnFinMiseEnAvant, TypeSpritesIndicateur.SpritesJoueurs);
        }
    }

    @Override
    public void surSelectionEquipe(long idJoueurOuEquipe) {
        mettreJoueurOuEquipeEnAvant(idJoueurOuEquipe, TypeSpritesIndicateur.SpritesEquipes);
    }

    @Override
    public void surDeselectionEquipe() {
        // Team counterpart of surDeselectionJoueur, using the team slots.
        if (spriteEquipeEnAvant != null) {
            spriteEquipeEnFinMiseEnAvant = spriteEquipeEnAvant;
            spriteEquipeEnAvant = null;
            gererFinMiseEnAvantSprite(spriteEquipeEnFinMiseEnAvant, TypeSpritesIndicateur.SpritesEquipes);
        }
    }

    @Override
    public void surSelectionObstacle(long id, SPoint coordonneesDeLObstacle) {
    }

    @Override
    public void surDeselectionObstacle() {

    }

    /**
     * Records the id, then, for the given kind, throws if no icon exists for it. It leaves the
     * sprites alone when that icon is already highlighted; otherwise it moves the old highlight to
     * the ending slot and highlights the new icon, animated if that kind is on screen and instant
     * if not. Afterwards, if the other kind is on screen and the lock is open, the view flips so
     * the selection becomes visible; this check runs even when the icon was already highlighted.
     */
    private void mettreJoueurOuEquipeEnAvant(long idJoueurOuEquipeDeselectionne, TypeSpritesIndicateur typeSpriteEnAvant) {
        // The previous id is kept so the loop below can find the icon that is losing the
        // highlight.
        long idJoueurOuEquipeDeselectionneAvant = idJoueurOuEquipeEnAvant;
        idJoueurOuEquipeEnAvant = idJoueurOuEquipeDeselectionne;
        if (typeSpriteEnAvant.equals(TypeSpritesIndicateur.SpritesJoueurs)) {
            SSprite spriteJoueurAMettreEnAvant = mapIdJoueursSprites.get(idJoueurOuEquipeDeselectionne);
            if (spriteJoueurAMettreEnAvant == null) {
                throw new RuntimeException("IndicateurClassement::mettreJoueurOuEquipeEnAvant() sprite non trouvé. Id: " + idJoueurOuEquipeDeselectionne + " et type " + typeSpriteEnAvant);
            }
            if (spriteJoueurAMettreEnAvant != spriteJoueurEnAvant) {
                if (spriteJoueurEnAvant != null) {
                    //L'icone du joueur en cours de jeu repasse a sa couche d'affichage normale si son sprite etait mis en avant
                    spriteJoueurEnFinMiseEnAvant = spriteJoueurEnAvant;
                    // Finds the icon of the previous id and checks that it is the one losing the
                    // highlight before putting the D6 badge back on its normal layer.
                    for (long idCurrent : mapIdJoueursSprites.keySet()) {
                        SSprite spriteJoueurCourant = mapIdJoueursSprites.get(idCurrent);
                        if (idJoueurOuEquipeDeselectionneAvant == idCurrent) {
                            if (spriteJoueurCourant == spriteJoueurEnFinMiseEnAvant) {
                                spriteJoueurEnCoursDeJeu.setZIndex(CoucheAffichage.ElementIHMMilieuHaut);
                            }
                        }
                    }
                }
                spriteJoueurEnAvant = spriteJoueurAMettreEnAvant;
                // If the newly highlighted player is the one playing, the D6 badge takes the layer
                // that update() uses for a highlighted current player.
                if (idJoueurEnCoursDeJeu == idJoueurOuEquipeDeselectionne) {
                    spriteJoueurEnCoursDeJeu.setZIndex(CoucheAffichage.ElementIHMIntermediaire);
                }
                // Player icons are off-screen while teams are shown, so the 1.5 scale is applied
                // directly instead of animated.
                if (spritesAffiches.equals(TypeSpritesIndicateur.SpritesEquipes)) {
                    gererMiseEnAvantSpriteSansAnim(spriteJoueurEnAvant, spriteJoueurEnFinMiseEnAvant);
                } else {
                    gererMiseEnAvantSprite(spriteJoueurEnAvant, spriteJoueurEnFinMiseEnAvant, typeSpriteEnAvant);
                }
            }
            // Selecting a player while teams are shown brings the player view back unless the lock
            // is closed.
            if (spritesAffiches.equals(TypeSpritesIndicateur.SpritesEquipes) && switchAutoActive)
                switchAffichageSpritesJoueursEquipes();
        } else {
            // Team branch: it mirrors the player branch without the D6 badge handling.
            SSprite spriteEquipeAMettreEnAvant = mapIdEquipesSprites.get(idJoueurOuEquipeDeselectionne);
            if (spriteEquipeAMettreEnAvant == null) {
                throw new RuntimeException("IndicateurClassement::mettreJoueurOuEquipeEnAvant() sprite non trouvé. Id: " + idJoueurOuEquipeDeselectionne + " et type " + typeSpriteEnAvant);
            }
            if (spriteEquipeAMettreEnAvant != spriteEquipeEnAvant) {
                if (spriteEquipeEnAvant != null) {
                    spriteEquipeEnFinMiseEnAvant = spriteEquipeEnAvant;
                }
                spriteEquipeEnAvant = spriteEquipeAMettreEnAvant;
                if (spritesAffiches.equals(TypeSpritesIndicateur.SpritesJoueurs)) {
                    gererMiseEnAvantSpriteSansAnim(spriteEquipeEnAvant, spriteEquipeEnFinMiseEnAvant);
                } else {
                    gererMiseEnAvantSprite(spriteEquipeEnAvant, spriteEquipeEnFinMiseEnAvant, typeSpriteEnAvant);
                }
            }
            if (spritesAffiches.equals(TypeSpritesIndicateur.SpritesJoueurs) && switchAutoActive)
                switchAffichageSpritesJoueursEquipes();
        }
    }

    //------------   Gestion switch entre joueurs et equipes
    private void switchAffichageSpritesJoueursEquipes() {
        // A request made while a switch is still running is ignored. Otherwise the displayed kind
        // slides out to the off-screen column and the other kind slides in to
        // posXSpritesJoueurOuEquipe, one icon at a time. Each start is delayed by its own Timer,
        // whose task only queues a DeclencherTransitionSprite for update() to turn into an
        // animation.
        if (!switchAffichageSpritesEnCours) {
            switchAffichageSpritesEnCours = true;
            // Example with a 1000 px screen: 1013 - 922 = 91 px to travel; at 60 fps the 200 ms
            // slide spans 12 frames, so step = round(91/12) = 8 px.
            int distAParcourir = posXSpritesJoueurOuEquipeHorsEcran - posXSpritesJoueurOuEquipe;
            int fps = moteurGraphique.getCurrentFrameRate();
            float nbImgs = ((fps * TPS_ANIM_SWITCH_SPRITES_JOUEURS_EQUIPES_MS) / 1000.0f);
            int step = Math.round(distAParcourir / nbImgs);
            int i = 0;
            // Delay between starts: round(1100/fps) ms clamped to 15..60, giving 18 ms at 60 fps,
            // 37 ms at 30 fps and 60 ms at 10 fps.
            int decalageDebutAnimsMs = 15;
            int freq = Math.round(1100.0f / fps);
            decalageDebutAnimsMs = Math.min(Math.max(decalageDebutAnimsMs, freq), 60);
            List<AbstractScoreEquipe> clsstEquipes = moteurGraphique.recupererListeEquipesOrdonneeSelonclassement();
            // Copied into a new ArrayList before being reversed below.
            List<Joueur> clsstJoueurs = new ArrayList<>(moteurGraphique.recupererListeJoueursOrdonneeSelonclassement());

            // The expected callback count is fixed on the first switch as teams plus players (6
            // for 4 players and 2 teams) and reused after that; each switch resets the remaining
            // count from it, and the callbacks set in update() count it down to 0.
            if (nbAnimComposantSwitchJoueursEquipes == -1) {
                nbAnimComposantSwitchJoueursEquipes = clsstEquipes.size() + clsstJoueurs.size();
            }
            nbAnimSwitchJoueursEquipesRestantes = nbAnimComposantSwitchJoueursEquipes;
            switch (spritesAffiches) {
                case SpritesJoueurs:
                    spritesAffiches = TypeSpritesIndicateur.SpritesEquipes;
                    //Disparition des joueurs
                    for (Joueur joueur : clsstJoueurs) {
                        SSprite spriteJoueur = mapIdJoueursSprites.get(joueur.getId());
                        // i keeps counting across both loops, so the leaving icons start first and
                        // the arriving ones follow: with 4 players, 2 teams and an 18 ms delay,
                        // players leave at 0, 18, 36 and 54 ms and teams arrive at 72 and 90 ms.
                        new Timer().schedule(new DeclencherTransitionSprite(spriteJoueur, step, posXSpritesJoueurOuEquipeHorsEcran), i * decalageDebutAnimsMs);
                        i++;
                    }
                    //Apparition des equipes
                    Collections.reverse(clsstEquipes);
                    for (AbstractScoreEquipe scoreEquipe : clsstEquipes) {
                        SSprite spriteEquipe = mapIdEquipesSprites.get((long) scoreEquipe.getIdEquipe());
                        // The highlighted icon is enlarged, so its target x adds the negative
                        // offset from decalageXYPourSprite, which puts the centre of the enlarged
                        // icon where an unscaled icon's centre would be.
                        if (spriteEquipe == spriteEquipeEnAvant) {
                            //Gestion specifique du sprite en mise en avant
                            new Timer().schedule(new DeclencherTransitionSprite(spriteEquipe, step, (posXSpritesJoueurOuEquipe + decalageXYPourSprite(spriteEquipe))), i * decalageDebutAnimsMs);
                        } else {
                            new Timer().schedule(new DeclencherTransitionSprite(spriteEquipe, step, posXSpritesJoueurOuEquipe), i * decalageDebutAnimsMs);
                        }
                        i++;
                    }
                    break;
                case SpritesEquipes:
                    spritesAffiches = TypeSpritesIndicateur.SpritesJoueurs;
                    //Disparition des equipes
                    for (AbstractScoreEquipe scoreEquipe : clsstEquipes) {
                        SSprite spriteEquipe = mapIdEquipesSprites.get((long) scoreEquipe.getIdEquipe());
                        new Timer().schedule(new DeclencherTransitionSprite(spriteEquipe, step, posXSpritesJoueurOuEquipeHorsEcran), i * decalageDebutAnimsMs);
                        i++;
                    }
                    //Apparition des joueurs, en partant de la fin de la liste
                    Collections.reverse(clsstJoueurs);
                    for (Joueur joueur : clsstJoueurs) {
                        SSprite spriteJoueur = mapIdJoueursSprites.get(joueur.getId());
                        if (spriteJoueur == spriteJoueurEnAvant) {
                            //Gestion specifique du sprite en mise en avant
                            new Timer().schedule(new DeclencherTransitionSprite(spriteJoueur, step, (posXSpritesJoueurOuEquipe + decalageXYPourSprite(spriteJoueur))), i * decalageDebutAnimsMs);
                        } else {
                            new Timer().schedule(new DeclencherTransitionSprite(spriteJoueur, step, posXSpritesJoueurOuEquipe), i * decalageDebutAnimsMs);
                        }
                        i++;
                    }
                    break;
            }
        }
    }

    /**
     * Tests player icons, then team icons, then the background, then the lock, and stops at the
     * first group that consumed the tap; within a group every icon containing the point is
     * handled. Returns whether the tap was consumed.
     */
    public boolean clic(SPoint clic) {
        boolean clicTraite = false;
        for (long id : mapIdJoueursSprites.keySet()) {
            SSprite spriteJoueur = mapIdJoueursSprites.get(id);
            if (spriteJoueur.contientPoint(clic)) {
                // A tap on an icon that is not highlighted asks the engine to show its contextual
                // info; a tap on the highlighted one logs its score and scroll details to the
                // information console instead.
                if (spriteJoueur != spriteJoueurEnAvant)
                    moteurGraphique.afficherInfoscontextuellesJoueur(id, true);
                else {
                    moteurGraphique.logDansConsoleInformative(moteurGraphique.joueurDepuisId(id).detailsScores(moteurGraphique));
                    moteurGraphique.logDansConsoleInformative(moteurGraphique.joueurDepuisId(id).detailsParchemins(moteurGraphique), true);
                }
                clicTraite = true;
            }
        }
        if (!clicTraite) {
            for (long id : mapIdEquipesSprites.keySet()) {
                SSprite spriteEquipe = mapIdEquipesSprites.get(id);
                if (spriteEquipe.contientPoint(clic)) {
                    if (spriteEquipe != spriteEquipeEnAvant)
                        moteurGraphique.afficherInfoscontextuellesEquipe(id, true, 0);
                    else {
                        // Team details are produced through the first player of the team's list,
                        // so that list must be non-empty.
                        Joueur joueur = moteurGraphique.getListeJoueursEquipe(id).get(0);
                        moteurGraphique.logDansConsoleInformative(joueur.detailsScoreEquipe(moteurGraphique, moteurGraphique.getScoreEquipe(id)));
                    }
                    clicTraite = true;
                }
            }
        }
        if (!clicTraite) {
            if (spriteBackground.contientPoint(clic)) {
                // Only the header band above the first icon row (121 px for a 1099 px background)
                // toggles the view, and only in team games; taps elsewhere on the background are
                // still consumed.
                if (moteurGraphique.isPartieCouranteEstEnEquipe() && clic.getY() <= posYBackground + deltaYPosSPritePremierJoueur) {
                    switchAffichageSpritesJoueursEquipes();
                }
                clicTraite = true;
            }
        }
        if (!clicTraite) {
            // Toggles automatic switching and keeps the lock frame in step with it: frame 0 when
            // off, 1 when on.
            if (spriteCadenas != null && spriteCadenas.contientPoint(clic)) {
                if (switchAutoActive) {
                    switchAutoActive = false;
                    spriteCadenas.setFrame(0);
                } else {
                    switchAutoActive = true;
                    spriteCadenas.setFrame(1);
                }
                clicTraite = true;
            }
        }
        return clicTraite;
    }

    /**
     * Returns minus half the width a zoom adds, for the highlighted icon of either kind or for one
     * still shrinking back, and 0 for any other icon or for null. Icons are square, so the same
     * value shifts both x and y; for a 50 px icon drawn 75 px wide it is -round(12.5) = -13.
     */
    private int decalageXYPourSprite(SSprite spriteJoueurOuEquipe) {
        int deltaXYSpriteAvecMisEnAvant = 0;
        if (spriteJoueurOuEquipe != null && (spriteJoueurOuEquipe == spriteJoueurEnAvant || spriteJoueurOuEquipe == spriteEquipeEnAvant)) {
            deltaXYSpriteAvecMisEnAvant = -Math.round((spriteJoueurOuEquipe.getWidthWithScale() - spriteJoueurOuEquipe.getWidth()) / 2.0f);
        } else if (spriteJoueurOuEquipe != null && (spriteJoueurOuEquipe == spriteJoueurEnFinMiseEnAvant || spriteJoueurOuEquipe == spriteEquipeEnFinMiseEnAvant)) {
            deltaXYSpriteAvecMisEnAvant = -Math.round((spriteJoueurOuEquipe.getWidthWithScale() - spriteJoueurOuEquipe.getWidth()) / 2.0f);
        }
        return deltaXYSpriteAvecMisEnAvant;
    }

    //---------------   Gestion des positions des sprites - mise a jour  ---------------
    private Pair<Integer, Integer> majPositionSpriteJoueurOuEquipe(int scorePrecJoueur, int scoreJoueurCourant, int scorePremJoueurEquipeCorrige, int posYLaPlusBasse, int nbDeJoueursOuEquipesApres, int posYPrecLoc, SSprite spriteJoueur, int nbImgsCible) {
        // Computes one icon's target y from its shifted score and the previous icon's y, starts a
        // vertical move toward it, and returns the y used plus the score to compare the next icon
        // with. Equal scores are stacked, each icon exactly one icon height below the previous
        // one. Otherwise the y comes from the score's share of the leader's score; it is capped so
        // every icon still below fits above posYLaPlusBasse, and floored at one icon height below
        // the previous icon.
        int posYCalculee;
        int posYCalculeeDecaleeEnX;
        int posY;

        if (scorePrecJoueur == scoreJoueurCourant) {
            posY = posYPrecLoc + largeurHauteurSpriteJoueurOuEquipe;
        } else {
            scorePrecJoueur = scoreJoueurCourant;
            float pctEchelle = 0.0f;
            // Example with shifted scores 20, 10 and 0 and a leader of 20: 10 gives round(1000/20)
            // = 50, so pctEchelle = 0.5; 0 gives 1.0 and 20 gives 0. Rounding to a whole percent
            // keeps two decimals. A leader score of 0 leaves pctEchelle at 0 for every icon.
            if (scorePremJoueurEquipeCorrige > 0) {
                //Passage par le pourcentage pour avoir un meilleur ecart
                pctEchelle = 1.0f - Math.round((scoreJoueurCourant * 100) / (scorePremJoueurEquipeCorrige * 1.0f)) / 100.0f;
            }
            // With a 1099 px background those three icons aim at 121, 121+381 and 121+762 px below
            // the strip top.
            posYCalculee = Math.round(posYBackground + deltaYPosSPritePremierJoueur + deltaYPosSPriteDernierJoueur * pctEchelle);
            // The cap keeps one icon height free for each icon still to place: with 3 icons after
            // this one and 50 px icons, the y can be no larger than posYLaPlusBasse - 150.
            posYCalculee = Math.min(posYCalculee, posYLaPlusBasse - largeurHauteurSpriteJoueurOuEquipe * nbDeJoueursOuEquipesApres);
            //Amelioration pour etre sur que le joueur suivant n'est pas place avant
            posY = Math.max(posYCalculee, posYPrecLoc + largeurHauteurSpriteJoueurOuEquipe);
        }
        // The animation target includes the highlight offset, but the returned posY does not, so
        // the spacing of the following icons ignores the zoom.
        posYCalculeeDecaleeEnX = decalageXYPourSprite(spriteJoueur) + posY;
        // The step is the distance to cover divided by the target frame count, at least 1 px:
        // moving 240 px over 48 frames gives 5 px.
        int deltaYapresAnim = Math.round(Math.abs((spriteJoueur.getPosition().y - posY)));
        int stepAnimY = Math.max(1, Math.round(deltaYapresAnim / (nbImgsCible * 1.0f)));
        // Any unfinished vertical move is dropped first so successive refreshes do not stack
        // animations; the target keeps the icon's current x.
        spriteJoueur.clearAnimation(AnimType.POSITION);
        spriteJoueur.addAnimation(new MoveAnimation(spriteJoueur.getPosition().x, posYCalculeeDecaleeEnX, new Float2(0, stepAnimY)));
        if (mapIdJoueursSpritesIcEquipes.containsKey(spriteJoueur)) {
            SSprite spriteIndicEq = mapIdJoueursSpritesIcEquipes.get(spriteJoueur);
            spriteIndicEq.clearAnimation(AnimType.POSITION);
            spriteIndicEq.addAnimation(new MoveAnimation(spriteIndicEq.getPosition().x, posYCalculeeDecaleeEnX, new Float2(0, stepAnimY)));
        }
        return new Pair<>(posY, scorePrecJoueur);
    }

    /**
     * Runs once per refresh. It sizes the moves from the current frame rate, repositions team
     * icons (team games only) and then player icons in ranking order, updating each player's frame
     * from its turn state. It finishes by rewriting the min and max labels for the displayed kind.
     * The ranking lists must be non-empty, since both ends are read with get.
     */
    private void majPositionSpritesJoueursOuEquipes() {
        int fps = moteurGraphique.getCurrentFrameRate();
        int nbImgsCible;
        // The frame count is cached per frame rate: 60 fps gives round(60*800/1000) = 48 frames.
        if (mapFpsNbImgsCibleMajPosSprite.containsKey(fps)) {
            nbImgsCible = mapFpsNbImgsCibleMajPosSprite.get(fps);
        } else {
            nbImgsCible = Math.round((fps * TPS_ANIM_MAJ_SPRITES_JOUEURS_OU_EQUIPES_MS) / 1000.0f);
            mapFpsNbImgsCibleMajPosSprite.put(fps, nbImgsCible);
        }

        //Gestion des equipes
        {
            int classementEquipe = 1;
            // The starting value -1 differs from any shifted score of a list ranked from highest
            // to lowest (those are 0 or more), so the first icon takes the proportional path.
            int scorePrecEquipe = -1;
            int posYPrecLocal = 0;

            if (moteurGraphique.isPartieCouranteEstEnEquipe()) {
                List<AbstractScoreEquipe> clsstEquipes = moteurGraphique.recupererListeEquipesOrdonneeSelonclassement();

                int scorePremEquipe = clsstEquipes.get(0).getScore();
                int scoreDernEquipe = clsstEquipes.get(clsstEquipes.size() - 1).getScore();

                // Scores are shifted so the last-ranked becomes 0: 30, 20 and 10 become 20, 10 and
                // 0 with a leader value of 20, so the last-ranked reaches the bottom of the range.
                // When the last score is already 0 the shift is 0.
                int deltaScorePourCalcul = 0;
                if (scoreDernEquipe != 0) {
                    deltaScorePourCalcul = -scoreDernEquipe;
                }
                int scorePremEquipeCorrige = scorePremEquipe + deltaScorePourCalcul;

                for (AbstractScoreEquipe scoreEquipe : clsstEquipes) {
                    SSprite spriteEquipe = mapIdEquipesSprites.get((long) scoreEquipe.getIdEquipe());
                    int nbDeJoueursOuEquipesApres = clsstEquipes.size() - classementEquipe;

                    int scoreJoueurCourant = scoreEquipe.getScore() + deltaScorePourCalcul;
                    Pair<Integer, Integer> pair = majPositionSpriteJoueurOuEquipe(scorePrecEquipe, scoreJoueurCourant, scorePremEquipeCorrige, posYLaPlusBasse, nbDeJoueursOuEquipesApres, posYPrecLocal, spriteEquipe, nbImgsCible);
                    posYPrecLocal = pair.first;
                    scorePrecEquipe = pair.second;
                    classementEquipe++;
                }
            }
        }

        //Gestion des joueurs
        List<Joueur> clsstJoueurs;
        {
            int classementJoueur = 1;
            // Same procedure as for the teams, applied to the players.
            int scorePrecJoueur = -1;
            int posYPrecLocal = 0;

            clsstJoueurs = moteurGraphique.recupererListeJoueursOrdonneeSelonclassement();
            int scorePremJoueur = clsstJoueurs.get(0).getScore();
            int scoreDernJoueur = clsstJoueurs.get(clsstJoueurs.size() - 1).getScore();
            int deltaScorePourCalcul = 0;

            if (scoreDernJoueur != 0) {
                deltaScorePourCalcul = -scoreDernJoueur;
            }
            int scorePremJoueurEquipeCorrige = scorePremJoueur + deltaScorePourCalcul;

            for (Joueur joueur : clsstJoueurs) {
                SSprite spriteJoueur = mapIdJoueursSprites.get(joueur.getId());

                // Frame 0 for a player who has not played this turn or whose state is unknown,
                // frame 1 once they have played.
                switch (joueur.getEtatDsLeTour()) {
                    case Unknown:
                    case NAPasJoue:
                        spriteJoueur.setFrame(0);
                        break;
                    case AJoue:
                        spriteJoueur.setFrame(1);
                        break;
                }
                int nbDeJoueursOuEquipesApres = clsstJoueurs.size() - classementJoueur;
                int scoreJoueurCourant = joueur.getScore() + deltaScorePourCalcul;
                Pair<Integer, Integer> pair = majPositionSpriteJoueurOuEquipe(scorePrecJoueur, scoreJoueurCourant, scorePremJoueurEquipeCorrige, posYLaPlusBasse, nbDeJoueursOuEquipesApres, posYPrecLocal, spriteJoueur, nbImgsCible);
                posYPrecLocal = pair.first;
                scorePrecJoueur = pair.second;
                classementJoueur++;
            }
        }

        // The labels show the raw, unshifted first and last scores of the kind on screen.
        switch (spritesAffiches) {
            case SpritesEquipes: {
                List<AbstractScoreEquipe> clsstEquipes = moteurGraphique.recupererListeEquipesOrdonneeSelonclassement();
                int scorePremEquipe = clsstEquipes.get(0).getScore();
                int scoreDernierEquipe = clsstEquipes.get(clsstEquipes.size() - 1).getScore();
                spriteScoreMax.resetAndSetText(String.valueOf(scorePremEquipe));
                spriteScoreMin.resetAndSetText(String.valueOf(scoreDernierEquipe));
            }
            break;
            case SpritesJoueurs:
                int scorePremJoueur = clsstJoueurs.get(0).getScore();
                int scoreDernierJoueur = clsstJoueurs.get(clsstJoueurs.size() - 1).getScore();
                spriteScoreMax.resetAndSetText(String.valueOf(scorePremJoueur));
                spriteScoreMin.resetAndSetText(String.valueOf(scoreDernierJoueur));
                break;
        }
    }

    //-----------   Methodes d'initialisation
    private void chargerTexturesEquipes() {
        // Loads one overlay texture for each team id from 1 to 10. creerLesSpritesJoueursOuEquipes
        // looks them up with Joueur.getEquipe(), and any other team id gets null from the map.
        GameTexture spriteIconeEquipe1Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe1Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe1ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(1, spriteIconeEquipe1Texture);

        GameTexture spriteIconeEquipe2Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe2Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe2ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(2, spriteIconeEquipe2Texture);

        GameTexture spriteIconeEquipe3Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe3Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe3ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(3, spriteIconeEquipe3Texture);

        GameTexture spriteIconeEquipe4Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe4Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe4ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(4, spriteIconeEquipe4Texture);

        GameTexture spriteIconeEquipe5Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe5Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe5ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(5, spriteIconeEquipe5Texture);

        GameTexture spriteIconeEquipe6Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe6Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe6ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(6, spriteIconeEquipe6Texture);

        GameTexture spriteIconeEquipe7Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe7Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe7ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(7, spriteIconeEquipe7Texture);

        GameTexture spriteIconeEquipe8Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe8Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe8ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(8, spriteIconeEquipe8Texture);

        GameTexture spriteIconeEquipe9Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe9Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe9ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(9, spriteIconeEquipe9Texture);

        GameTexture spriteIconeEquipe10Texture = new GameTexture(moteurGraphique);
        if (!spriteIconeEquipe10Texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe10ConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(10, spriteIconeEquipe10Texture);
    }

    /**
     * Builds the top (max) and bottom (min) score labels as text sprites as wide as the strip:
     * bundled font, centred single-line text truncated to 98% of the width, and a colour for each
     * label. The first text comes from the player ranking unless spritesAffiches is already
     * SpritesEquipes.
     */
    private void creerEtInitialiserSpritesScores() {
        Typeface monotypeTypeFace = Typeface.createFromAsset(moteurGraphique.getAssets(), "fonts/BebasKai.otf");

        List<Joueur> classementJoueurs = moteurGraphique.recupererListeJoueursOrdonneeSelonclassement();
        int scoreJoueurMax = classementJoueurs.get(0).getScore();
        int scoreJoueurMin = classementJoueurs.get(classementJoueurs.size() - 1).getScore();

        if (spritesAffiches.equals(TypeSpritesIndicateur.SpritesEquipes)) {
            List<AbstractScoreEquipe> scoresEquipes = moteurGraphique.recupererListeEquipesOrdonneeSelonclassement();
            scoreJoueurMax = scoresEquipes.get(0).getScore();
            scoreJoueurMin = scoresEquipes.get(scoresEquipes.size() - 1).getScore();
        }

        SpritesUtils.TypeSprites typeSpriteScoreMax = SpritesUtils.TypeSprites.IndicateurClassementScoreMax;
        GameTexture spriteScoreMaxTexture = new GameTexture(moteurGraphique);
        if (!spriteScoreMaxTexture.loadFromAsset("images/" + typeSpriteScoreMax.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        // Example for a 110 x 1099 strip at x = 890: x = 890 + round(2.376) = 892, the max label's
        // y is the top + round(48.56) = top + 49, its height is round(74.8) = 75 px, and the text
        // margin is moved by round(75 * -0.09) = -7 px.
        int posX = Math.round(largeurBackground * POS_X_SPRITES_SCORES_PCT_LARGEUR_BCK) + posXBackground;
        int posY = Math.round(hauteurBackground * POS_Y_SPRITE_SCORE_MAX_PCT_LARGEUR_BCK) + posYBackground;
        int h = Math.round(largeurBackground * RAPPORT_HAUTEUR_LARGEUR_SPRITE_SCORE);
        int deltaTopPX = Math.round(Math.round(largeurBackground * RAPPORT_HAUTEUR_LARGEUR_SPRITE_SCORE) * -0.09f);
        spriteScoreMax = moteurGraphique.creerSSpriteAvecTexte(-1, largeurBackground, h, COMMON, typeSpriteScoreMax, spriteScoreMaxTexture, CoucheAffichage.ElementIHMBas);
        spriteScoreMax.setPosition(posX, posY);
        spriteScoreMax.setTypeface(monotypeTypeFace);
        // scoresTextSize is in pixels and is converted from px to sp before being passed to
        // setTextSize.
        spriteScoreMax.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, scoresTextSize));
        spriteScoreMax.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
        spriteScoreMax.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
        spriteScoreMax.setCouperTexteSurPlusieursLigne(false);
        spriteScoreMax.setTronquerTexte(true, 0.98f);
        spriteScoreMax.setTextColor(SCORE_MAX_COLOR);
        spriteScoreMax.setDeltaMarginTopBottom(deltaTopPX);
        spriteScoreMax.ajouterTexteAAfficher(String.valueOf(scoreJoueurMax));

        // typeSpriteScoreMax is reused here to hold the min label's sprite type.
        typeSpriteScoreMax = SpritesUtils.TypeSprites.IndicateurClassementScoreMin;
        GameTexture spriteScoreMinTexture = new GameTexture(moteurGraphique);
        if (!spriteScoreMinTexture.loadFromAsset("images/" + typeSpriteScoreMax.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        // The min label sits at 84.92% of the background height: the top + round(933.27) = top +
        // 933 for a 1099 px strip.
        posY = Math.round(hauteurBackground * POS_Y_SPRITE_SCORE_MIN_PCT_LARGEUR_BCK) + posYBackground;
        spriteScoreMin = moteurGraphique.creerSSpriteAvecTexte(-1, largeurBackground, h, COMMON, typeSpriteScoreMax, spriteScoreMinTexture, CoucheAffichage.ElementIHMBas);
        spriteScoreMin.setPosition(posX, posY);
        spriteScoreMin.setTypeface(monotypeTypeFace);
        spriteScoreMin.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, scoresTextSize));
        spriteScoreMin.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
        spriteScoreMin.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
        spriteScoreMin.setCouperTexteSurPlusieursLigne(false);
        spriteScoreMin.setTronquerTexte(true, 0.98f);
        spriteScoreMin.setTextColor(SCORE_MIN_COLOR);
        spriteScoreMin.setDeltaMarginTopBottom(deltaTopPX);
        spriteScoreMin.ajouterTexteAAfficher(String.valueOf(scoreJoueurMin));
    }

    private void creerLesSpritesJoueursOuEquipes() {
        // Sizes icons from the screen width, derives the on-screen column, the off-screen column
        // and the highlight offset, then creates one icon per player in ranking order, stacked one
        // icon height apart from the first row. Example on a 1000 px screen: icons 50 px (38 px on
        // a tablet, truncated from 38.25), badges 40 px, column 890 + round(31.8) = 922, offset
        // round(13.25) = 13, off-screen column 1013.
        this.largeurHauteurSpriteJoueurOuEquipe = Math.round(PCT_LARGEUR_IC_JOUEUR_OU_EQUIPE * UIdefaultData.screenWidth);
        if (moteurGraphique.isModeTablette())
            this.largeurHauteurSpriteJoueurOuEquipe = (int) (this.largeurHauteurSpriteJoueurOuEquipe * RATIO_MODE_TABLETTE);
        this.largeurHauteurSpriteJoueurLocal = Math.round(this.largeurHauteurSpriteJoueurOuEquipe * 0.80f);

        posXSpritesJoueurOuEquipe = posXBackground + Math.round((largeurBackground - largeurHauteurSpriteJoueurOuEquipe) * 0.53f);
        this.deltaXYSpriteMisEnAvant = Math.round(this.largeurHauteurSpriteJoueurOuEquipe * 0.5f * 0.53f);
        posXSpritesJoueurOuEquipeHorsEcran = UIdefaultData.screenWidth + deltaXYSpriteMisEnAvant;
        // Badges start at 922 - 13 = 909, minus 5 more below; update() re-anchors them to their
        // icon on its next pass.
        posXSpritesJoueurLocal = posXSpritesJoueurOuEquipe - Math.round(largeurHauteurSpriteJoueurOuEquipe * 0.25f);

        {
            int positionJoueur = 1;
            for (Joueur joueur : moteurGraphique.recupererListeJoueursOrdonneeSelonclassement()) {
                SpritesUtils.TypeSprites typeIcEq = SpritesUtils.iconePersonnageDepuisIdPersonnage(joueur.getPersonnage().getId());

                GameTexture texture = new GameTexture(moteurGraphique);
                if (!texture.loadFromAsset("images/" + SpritePathUtils.computeImgPath(typeIcEq))) {
                    moteurGraphique.fatalError("Error loading sprite");
                }
                int posYSprite = posYBackground + deltaYPosSPritePremierJoueur + ((positionJoueur - 1) * largeurHauteurSpriteJoueurOuEquipe);
                SSprite spriteJoueur = moteurGraphique.creerStickySSprite(-1, largeurHauteurSpriteJoueurOuEquipe, largeurHauteurSpriteJoueurOuEquipe, COMMON, typeIcEq, texture, CoucheAffichage.ElementIHMMilieu);
                spriteJoueur.setPosition(posXSpritesJoueurOuEquipe, posYSprite);
                spriteJoueur.setDisplayed(true);
                positionJoueur++;
                mapIdJoueursSprites.put(joueur.getId(), spriteJoueur);

                if (moteurGraphique.isPartieCouranteEstEnEquipe()) {
                    // The overlay uses the texture for the player's team id and sits on the badge
                    // layer rather than the icon layer; it is keyed by the player's icon so every
                    // operation on the icon can reach it.
                    SSprite spriteIndicEquipe = this.moteurGraphique.creerStickySSprite(-1, largeurHauteurSpriteJoueurOuEquipe, largeurHauteurSpriteJoueurOuEquipe, COMMON, SpritesUtils.TypeSprites.AbstractIconeEquipe, mapSpritesTexturesEquipes.get(joueur.getEquipe()), CoucheAffichage.ElementIHMMilieuHaut);
                    spriteIndicEquipe.setPosition(posXSpritesJoueurOuEquipe, posYSprite);
                    spriteIndicEquipe.setDisplayed(true);
                    mapIdJoueursSpritesIcEquipes.put(spriteJoueur, spriteIndicEquipe);
                }
                // Phone badges are only created in online games, and only for local players.
                if (moteurGraphique.isPartieCouranteEstEnLigne()) {
                    if (moteurGraphique.joueurEstUnJoueurLocal(joueur.getId())) {
                        SpritesUtils.TypeSprites spriteTypeIcJoueurLocal = SpritesUtils.TypeSprites.IndicateurClassement_IconeSmartphone;
                        SSprite spriteIcJr = moteurGraphique.creerStickySSprite(-1, largeurHauteurSpriteJoueurLocal, largeurHauteurSpriteJoueurLocal, COMMON, spriteTypeIcJoueurLocal, textureIcJoueurLocal, CoucheAffichage.ElementIHMMilieuHaut);
                        spriteIcJr.setPosition(posXSpritesJoueurLocal - Math.round(largeurHauteurSpriteJoueurLocal * 0.12), largeurHauteurSpriteJoueurOuEquipe + posYSprite - Math.round(largeurHauteurSpriteJoueurLocal * 0.5));
                        spriteIcJr.setDisplayed(true);
                        mapSpriteJoueurIcJoueurLocal.put(spriteJoueur, spriteIcJr);
                    }
                }
            }

            // A single D6 badge, created hidden; update() shows and places it beside the current
            // player when needed.
            SpritesUtils.TypeSprites typeIcEqOuJoueur = SpritesUtils.TypeSprites.IndicateurClassement_IconeD6;
            GameTexture texture = new GameTexture(moteurGraphique);
            if (!texture.loadFromAsset("images/" + typeIcEqOuJoueur.getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            spriteJoueurEnCoursDeJeu = moteurGraphique.creerStickySSprite(-1, largeurHauteurSpriteJoueurLocal, largeurHauteurSpriteJoueurLocal, COMMON, typeIcEqOuJoueur, texture, CoucheAffichage.ElementIHMMilieuHaut);
            spriteJoueurEnCoursDeJeu.setDisplayed(false);
        }

        {
            // Team icons are built the same way but at the off-screen column, since the indicator
            // starts on the player view.
            if (moteurGraphique.isPartieCouranteEstEnEquipe()) {
                int positionEquipe = 1;
                for (AbstractScoreEquipe scoreEquipe : moteurGraphique.recupererListeEquipesOrdonneeSelonclassement()) {
                    int idEquipe = scoreEquipe.getIdEquipe();
                    SpritesUtils.TypeSprites typeIcEq = SpritesUtils.iconeEquipeDepuisId(idEquipe);
                    GameTexture texture = new GameTexture(moteurGraphique);
                    if (!texture.loadFromAsset("images/" + typeIcEq.getImgAssociee())) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }
                    int posYSprite = posYBackground + deltaYPosSPritePremierJoueur + ((positionEquipe - 1) * largeurHauteurSpriteJoueurOuEquipe);
                    SSprite spriteEquipe = moteurGraphique.creerStickySSprite(-1, largeurHauteurSpriteJoueurOuEquipe, largeurHauteurSpriteJoueurOuEquipe, COMMON, typeIcEq, texture, CoucheAffichage.ElementIHMMilieu);
                    spriteEquipe.setPosition(posXSpritesJoueurOuEquipeHorsEcran, posYSprite);
                    spriteEquipe.setDisplayed(true);
                    positionEquipe++;
                    mapIdEquipesSprites.put((long) idEquipe, spriteEquipe);

                    // A team gets a phone badge if at least one of its players is local; the
                    // search stops at the first local player found.
                    if (moteurGraphique.isPartieCouranteEstEnLigne()) {
                        boolean equipeLocale = false;
                        for (Joueur joueurCourant : moteurGraphique.getListeJoueursEquipe(scoreEquipe.getIdEquipe())) {
                            if (moteurGraphique.joueurEstUnJoueurLocal(joueurCourant.getId())) {
                                equipeLocale = true;
                                break;
                            }
                        }
                        if (equipeLocale) {
                            SpritesUtils.TypeSprites spriteTypeIcJoueurLocal = SpritesUtils.TypeSprites.IndicateurClassement_IconeSmartphone;
                            SSprite spriteJr = moteurGraphique.creerStickySSprite(-1, largeurHauteurSpriteJoueurLocal, largeurHauteurSpriteJoueurLocal, COMMON, spriteTypeIcJoueurLocal, textureIcJoueurLocal, CoucheAffichage.ElementIHMMilieuHaut);
                            spriteJr.setPosition(posXSpritesJoueurOuEquipeHorsEcran - Math.round(largeurHauteurSpriteJoueurLocal * 0.12), largeurHauteurSpriteJoueurOuEquipe + posYSprite - Math.round(largeurHauteurSpriteJoueurLocal * 0.5));
                            spriteJr.setDisplayed(true);
                            mapSpriteEquipeIcEquipeLocale.put(spriteEquipe, spriteJr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Which kind of icon is on screen; each view switch flips between the two values.
     */
    public enum TypeSpritesIndicateur {
        SpritesJoueurs,
        SpritesEquipes
    }

    /**
     * Self-rescheduling refresh. Each run only raises majPositionSpritesNecessaire, ends its Timer
     * and schedules the next run on a new one. The chain stops at the first run after
     * finDePartie() has set spriteBackground to null.
     */
    private class TacheMajPositionSprites extends TimerTask {
        @Override
        public void run() {
            //Verifier que l'indicateur est toujours actif
            if (spriteBackground != null) {
                majPositionSpritesNecessaire = true;
                timerMajPosSprites.cancel();
                IndicateurClassement.this.timerMajPosSprites = new Timer();
                timerMajPosSprites.schedule(new TacheMajPositionSprites(), IndicateurClassement.FREQ_RAFFRAICHISSEMENT);
            }
        }
    }

    /**
     * Attached when a highlight ends. It checks isAnimating() and clears the ending-highlight
     * field of its kind only once the icon has stopped animating.
     */
    private class ApresFinMiseEnAvant implements DoAfterAnimation {
        private SSprite spriteFinMiseEnAvant;
        private TypeSpritesIndicateur typeSpriteFinMiseEnAvant;

        public ApresFinMiseEnAvant(SSprite spriteFinMiseEnAvantParam, TypeSpritesIndicateur typeSpritesIndicateurFinMiseEnAvant) {
            spriteFinMiseEnAvant = spriteFinMiseEnAvantParam;
            typeSpriteFinMiseEnAvant = typeSpritesIndicateurFinMiseEnAvant;
        }

        @Override
        public void afterAnimation() {
            if (!spriteFinMiseEnAvant.isAnimating()) {
                switch (typeSpriteFinMiseEnAvant) {
                    case SpritesEquipes:
                        spriteEquipeEnFinMiseEnAvant = null;
                        break;
                    case SpritesJoueurs:
                        spriteJoueurEnFinMiseEnAvant = null;
                        break;
                }
            }
        }
    }

    /**
     * Runs on its own Timer thread after the start delay and only queues itself while the sprite
     * is still alive; update() builds the actual animation from step and toX.
     */
    private class DeclencherTransitionSprite extends TimerTask {
        SSprite sprite;
        int step;
        int toX;

        public DeclencherTransitionSprite(SSprite sprite, int step, int toX) {
            this.sprite = sprite;
            this.step = step;
            this.toX = toX;
        }

        @Override
        public void run() {
            if (sprite.getAlive()) {
                listeTransisitionsADeclencher.add(this);
            }
        }
    }
}
