/*
 * Draws one player's token on the board and keeps its satellite sprites in step with it: jump
 * dust, team banner pieces with checkered and gold flags and a crown, item and bonus/malus icons,
 * a shock or displacement icon, and poison sprites. calculerPositionALEcran runs on each scroll or
 * zoom pass. It compares the live Joueur against cached copies (turn state, has-played flag, zoom,
 * item list version, bonus/malus, scores) and rebuilds only what changed. Textures are cached in
 * static maps shared by every instance. A Timer copies scores into fields every 500 ms, and
 * finDePartie stops it. Shock icon changes are requested by majIconeIndicationChocSiNecessaire and
 * applied during the next position pass.
 */
package com.alvabex.fantasyracing.moteurgraphique.sprites;

import android.graphics.Rect;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.activities.utils.UserInputValidator;
import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.stickys.GestionnaireSpritesStickys;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.anim.AlphaAnimation;
import com.lfk.justweengine.anim.BaseAnim;
import com.lfk.justweengine.anim.DoAfterAnimation;
import com.lfk.justweengine.anim.DoAfterAnimationV2;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Inherits position (s_position), size (s_width, s_height), the animation scale echelleAnimation
 * and the moteurGraphique reference from SpriteSurPlateau. Most methods here check
 * moteurGraphique.get() for null before using it.
 */
public class SpriteJoueur extends SpriteSurPlateau {

    /**
     * Zoom thresholds that pick the texture size: a factor below 1.2 uses NORMAL, below 2.7 uses
     * SMALL, and anything else uses XSMALL. A larger factor means smaller sprites, because
     * echelleAAppliquer is 1 / zoom. For example, a zoom of 2.0 selects SMALL.
     */
    public final static float FACTEUR_ZOOM_TRANS_NORMAL_SMALL = 1.2F;
    public final static float FACTEUR_ZOOM_TRANS_SMALL_XSMALL = 2.7F;
    /**
     * Alpha out of 255 for the token and its banner pieces while the player has not yet played in
     * the turn; 0xFF is used once they have played.
     */
    private final static int ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE = 170;
    /**
     * Names under which the disappear and appear alpha animations are stored on each item icon
     * sprite; majPosEchelleAnimationSpriteObjet runs both by name on every placement.
     */
    private final static String NOM_ANIM_DISP_SPRITE_IC_OBJET = "dispSprIcObjet";
    private final static String NOM_ANIM_APP_SPRITE_IC_OBJET = "appSprIcObjet";
    private static final String ID_ANIM_POUSSIERE_DEPART = "POUSSDEPART";
    private static final String ID_ANIM_POUSSIERE_ARRIVEE = "POUSSARR";
    /**
     * Both the first delay and the period of the score-copy timer, so scores on screen lag the
     * game by at most about half a second.
     */
    private static final int DELAI_TIMER_MAJ_SCORES_MS = 500;
    /**
     * Passed as the third argument of the AlphaAnimation that fades item icons back in.
     */
    private static final int VITESSE_ANIM_APP_DISP_IC_OBJET = 20;
    /**
     * Keyed by the character id from joueur.getPersonnage().getId(). Each value is the fraction of
     * s_height, times the final scale, by which the banner (or the crown) is drawn above the
     * token. The Float is unboxed straight from get(), so every character id used in a team game
     * needs an entry in both maps.
     */
    private static final Map<Integer, Float> mapPosVertBanniere;
    private static final Map<Integer, Float> mapPosVertCouronne;

    // Positions verticales relatives de la bannière et de la couronne, par identifiant de personnage
    static {

        Map<Integer, Float> tmp1 =
                new HashMap<>();
        tmp1.put(0, 0.4F);
        tmp1.put(4, 0.45F);
        tmp1.put(10, 0.45F);
        tmp1.put(6, 0.55F);
        tmp1.put(2, 0.55F);
        tmp1.put(9, 0.5F);
        tmp1.put(3, 0.4F);
        tmp1.put(5, 0.3F);
        tmp1.put(1, 0.55F);
        tmp1.put(7, 0.25F);
        tmp1.put(8, 0.45F);
        // Wrapped read-only so the table shared by all players cannot change after class
        // initialisation.
        mapPosVertBanniere = Collections.unmodifiableMap(tmp1);


        Map<Integer, Float> tmp2 =
                new HashMap<>();
        // For the same character the crown fraction is larger than the banner fraction, so the
        // crown sits higher. For id 0 with s_height 100 and scale 1, the banner is drawn 40 px
        // above the token and the crown 88 px above.
        tmp2.put(0, 0.88F);
        tmp2.put(4, 0.95F);
        tmp2.put(10, 0.95F);
        tmp2.put(6, 1.05F);
        tmp2.put(2, 1.02F);
        tmp2.put(9, 0.98F);
        tmp2.put(3, 0.88F);
        tmp2.put(5, 0.75F);
        tmp2.put(1, 1.02F);
        tmp2.put(7, 0.72F);
        tmp2.put(8, 0.93F);
        mapPosVertCouronne = Collections.unmodifiableMap(tmp2);
    }

    /**
     * Shared by all players and loaded on the first creerSpritePoison call that finds it null.
     * finDePartie sets it back to null, so the next SpriteJoueur built reloads the images.
     */
    private static Map<Personnage.SPRITE_SIZE, GameTexture> texturePoison = null;

    /**
     * Loaded in the same branch as texturePoison, which is guarded only by texturePoison being
     * null, so the two are refreshed together.
     */
    private static Map<Personnage.SPRITE_SIZE, GameTexture> textureBullesPoison = null;
    /**
     * Texture cache per sprite type, shared by all players. recupererOuCreerTexture fills only the
     * NORMAL entry. recupererOuCreerTextures loads all three sizes, but only when no map exists
     * yet for the type, so a type first loaded through the single-size method keeps just NORMAL.
     */
    private static HashMap<SpritesUtils.TypeSprites, Map<Personnage.SPRITE_SIZE, GameTexture>> mapIconesObjetsTexturesAssociees = new HashMap<>();
    /**
     * Started in the constructor and cancelled by finDePartie; its task runs on the Timer's own
     * thread, not the drawing thread.
     */
    private final Timer timeMajScore;
    /**
     * Team banner sprites, created only when joueur.getEquipe() > 0 and null otherwise. The code
     * tests spriteBanniereEquipePartieHaute alone as the sign that all nine banner-related sprites
     * exist.
     */
    SSprite spriteBanniereEquipePartieHaute;
    SSprite spriteBanniereEquipePartieBasse;

    SSprite spriteIconeEquipePartieHaute;
    SSprite spriteIconeEquipePartieBasse;

    SSprite spriteDamierBanniereEquipePartieBasse;
    SSprite spriteDamierBanniereEquipePartieHaute;

    SSprite spriteCouronne;
    SSprite spriteDamierOrBanniereEquipePartieHaute;
    SSprite spriteDamierOrBanniereEquipePartieBasse;
    /**
     * Never attached to a sprite. It only converts the top banner's frame through adjustFrame so
     * every banner piece shows the same frame. Its per-frame delay is randomised per player when
     * it is created.
     */
    FrameAnimation animationBanniere;
    /**
     * Injected after construction via setGestionnaireSpritesStickys. majPositionIconesObjets and
     * the sur...Terminee relays dereference it, so the setter must run first.
     */
    GestionnaireSpritesStickys gestionnaireSpritesStickys;
    SpriteSurPlateau spritePoussiereArriveeSaut;
    Joueur joueur;
    SpriteSurPlateau spritePoussiereDepartSaut;
    /**
     * Per-size texture sets swapped onto spriteIconeChoc depending on which icon
     * gererVisibiliteIconeChoc shows; spriteIconeChoc starts with textureIcChoc.
     */
    Map<Personnage.SPRITE_SIZE, GameTexture> textureIcDepl;
    Map<Personnage.SPRITE_SIZE, GameTexture> textureIcFoudroiement;
    Map<Personnage.SPRITE_SIZE, GameTexture> textureIcPestiferation;
    SSprite spriteIconeBonusMalus;

    /**
     * Snapshot of the item list taken at construction. idVersionListeObjetsCourant is compared
     * each pass with joueur.getIdVersionListeObjet(), and a mismatch rebuilds the icon sprites
     * from the live list.
     */
    List<Objet> listeObjetsJoueurs;
    int idVersionListeObjetsCourant;

    /**
     * Start at Integer.MIN_VALUE so the first pass at scale 1 always differs from scoreJoueur
     * (initially 0) and writes the label.
     */
    private int previousScore;
    private int previousScoreJoueurDsEquipe;
    /**
     * Zoom factor last applied. It is seeded from the engine so the first calculerPositionALEcran
     * only swaps textures if the zoom has actually moved across a threshold.
     */
    private float facteurZoomCourant;
    List<SpriteIconeObjet> listeSpriteIconeObjets;
    /**
     * Horizontal offset of the first item icon from the token's x, recomputed from the zoom by
     * recalculerEchelleEtAbcisseSprites.
     */
    private int absRelativePositionIconeObjet;
    /**
     * Tracks whether item icons are shown, so calculerPositionALEcran hides or shows them only
     * when echelleAnimation moves away from or back to 1.
     */
    boolean spritesObjetsVisibles;
    /**
     * One-shot flag: when true, the next calculerPositionALEcran clears it and starts the fade-in
     * of every item icon.
     */
    boolean declencherAnimationReapparition;
    // sprites sticky, texture on / off
    Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>> textures;
    /**
     * Turn state the current texture was chosen for; a difference from joueur.getEtatDsLeTour()
     * triggers a texture swap.
     */
    Joueur.EtatDsLeTour etatCourantALEcran;
    boolean joueurADejaJoue;
    // coordonnees des sprites des iconesObjets
    private float echelleAAppliquer;
    /**
     * Bonus/malus for which spriteIconeBonusMalus was built, compared by reference to decide
     * whether the icon must be recreated.
     */
    BonusMalusObtentionCadeau bonusMalusObtentionCadeauCourant;
    private int deltaOrdonnee;
    private int deltaAbscisse;
    private final boolean partieEnEquipe;
    private SpriteJoueurAnimationManager animationManager;
    SpriteSurPlateau spritePoison;
    SpriteSurPlateau spriteBullesPoison;
    /**
     * Request flags of the shock icon handshake. majIconeIndicationChocSiNecessaire sets
     * afficherIconeChoc or masquerIconeChoc together with iconeChocAAfficher, and
     * gererVisibiliteIconeChoc applies them and records the result in iconeChocAffichee.
     */
    boolean afficherIconeChoc = false;
    TypeIconeDeplacement iconeChocAffichee = TypeIconeDeplacement.Aucune;
    TypeIconeDeplacement iconeChocAAfficher = TypeIconeDeplacement.Aucune;
    boolean masquerIconeChoc = false;
    /**
     * Incremented for each fade-in started and decremented by ApresAnimationSpriteObjet once that
     * sprite's animation has stopped.
     */
    int nbAnimationsEnCours = 0;
    /**
     * Side on which this player's item icons are laid out. It switches to Gauche only for the
     * lower of two tokens sharing a cell (see majPositionIconesObjets).
     */
    PositionIconesObjets positionIconesObjetsCourante = PositionIconesObjets.Droite;
    SpriteJoueur spriteJoueurEnDessous = null;
    SpriteSurPlateau spriteIconeChoc;
    Map<Personnage.SPRITE_SIZE, GameTexture> textureIcChoc;
    /**
     * Written by TaskMajScoreJoueur on the Timer thread and read in calculerPositionALEcran to
     * build the score label.
     */
    private int scoreJoueur = 0;
    private int scoreEquipeJoueur = 0;
    /**
     * Frame rectangles per texture size, in the order addRectSize received them;
     * getTextureSpriteOn/Off reload the matching list when the size changes.
     */
    Map<Personnage.SPRITE_SIZE, LinkedList<Rect>> mapSpriteSizeRectSizeList = new HashMap<>();

    /**
     * Constructeur du Sprite représentant le joueur
     * (nécessite la texture à utiliser pour l'image du sprite)
     *
     * @param id           Identifiant du Sprite
     * @param plateauDeJeu Moteur graphique qui crée et dessine le Sprite
     * @param type         Type de frame du Sprite
     * @param joueur       Valeur du joueur représenté
     * @param textures     Textures on / off du Sprite pour chaque taille
     */
    public SpriteJoueur(long id,
                 MoteurGraphique plateauDeJeu,
                 FrameType type,
                 Joueur joueur,
                 Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>> textures) {
        // Registered as a Sticky sprite labelled with the player's name.
        super(id, plateauDeJeu, type, SpritesUtils.TypeSprites.Sticky, joueur.getNom());
        this.joueur = joueur;
        this.animationManager = new SpriteJoueurAnimationManager(this);
        this.listeObjetsJoueurs = joueur.getListeObjets(null, false);
        this.idVersionListeObjetsCourant = joueur.getIdVersionListeObjet();
        // Both previous-score fields start at Integer.MIN_VALUE so the first drawing pass always
        // produces the score label.
        this.previousScore = Integer.MIN_VALUE;
        this.previousScoreJoueurDsEquipe = Integer.MIN_VALUE;
        this.facteurZoomCourant = plateauDeJeu.getFacteurZoom();
        this.listeSpriteIconeObjets = new ArrayList<>();
        // Provisional offset. recalculerEchelleEtAbcisseSprites replaces it a few lines below
        // whenever the engine is present, for example (200 − 40) / 2 = 80 for a width of 200, a
        // banana icon 40 wide and zoom 2.
        this.absRelativePositionIconeObjet = s_width - 2 * SpritesUtils.TypeSprites.Icone_Objet_Banane.getLargeur();
        this.spritesObjetsVisibles = true;
        this.declencherAnimationReapparition = false;
        this.textures = textures;
        this.etatCourantALEcran = joueur.getEtatDsLeTour();
        this.joueurADejaJoue = joueur.isaDejaJoue();
        this.bonusMalusObtentionCadeauCourant = null;
        // Read once, so the label format (points alone or player/team points) is fixed for this
        // sprite's life.
        this.partieEnEquipe = moteurGraphique.get().isPartieCouranteEstEnEquipe();
        setIdentifier(SpritesUtils.TypeSprites.Sticky.getSpriteGroupIdentifier());
        // Must run after facteurZoomCourant is set and before the icon sprites are built.
        // effacerEtCreerSpritesIconesObjets places icons with echelleAAppliquer and the deltas
        // computed here, which would otherwise still be 0.
        recalculerEchelleEtAbcisseSprites();
        effacerEtCreerSpritesIconesObjets();
        creerSpriteIconeChoc();
        creerSpritePoison();
        GameTexture texture;
        FrameAnimation frameAnimation;
        // Jump-start dust uses only a NORMAL texture and stays hidden until startAnimation(Saut).
        // Its frame delay is the animation length divided by the frame count, e.g. 600 ms over 12
        // frames gives 50.
        texture = recupererOuCreerTexture(SpritesUtils.TypeSprites.AnimationPoussiereDepart);
        spritePoussiereDepartSaut = moteurGraphique.get().creerSpriteSurPlateau(
                -1L,
                FrameType.COMMON, SpritesUtils.TypeSprites.AnimationPoussiereDepart,
                texture, SSprite.CoucheAffichage.MilieurIntermediaire_M1);
        spritePoussiereDepartSaut.setDisplayed(false);
        frameAnimation = new FrameAnimation(0, SpritesUtils.TypeSprites.AnimationPoussiereDepart.getNbFramesTotal() - 1, 1, SpritesUtils.TypeSprites.AnimationPoussiereDepart.getDureeAnimMs() / SpritesUtils.TypeSprites.AnimationPoussiereDepart.getNbFramesTotal(), false);
        // Set back to the first frame when the run ends, so the next jump starts the dust from the
        // beginning.
        frameAnimation.setReturnToFirstFrame(true);
        spritePoussiereDepartSaut.addfixedAnimation(ID_ANIM_POUSSIERE_DEPART, frameAnimation);

        texture = recupererOuCreerTexture(SpritesUtils.TypeSprites.AnimationPoussiereArrivee);
        spritePoussiereArriveeSaut = moteurGraphique.get().creerSpriteSurPlateau(
                -1L,
                FrameType.COMMON, SpritesUtils.TypeSprites.AnimationPoussiereArrivee,
                texture, SSprite.CoucheAffichage.MilieurHaut_P1);
        spritePoussiereArriveeSaut.setDisplayed(false);
        frameAnimation = new FrameAnimation(0, SpritesUtils.TypeSprites.AnimationPoussiereArrivee.getNbFramesTotal() - 1, 1, SpritesUtils.TypeSprites.AnimationPoussiereArrivee.getDureeAnimMs() / SpritesUtils.TypeSprites.AnimationPoussiereArrivee.getNbFramesTotal(), false);
        frameAnimation.setReturnToFirstFrame(true);
        spritePoussiereArriveeSaut.addfixedAnimation(ID_ANIM_POUSSIERE_ARRIVEE, frameAnimation);
        // Banners exist only for a team id above 0; with 0 every banner field stays null and the
        // null checks below skip them.
        if (this.joueur.getEquipe() > 0) {
            creerSpritesBanniereEquipe();
        }
        // NAPasJoue takes the "on" texture and AJoue the "off" one, using the size matching the
        // current zoom without touching the frame rect list.
        switch (etatCourantALEcran) {
            case NAPasJoue:
                setTexture(getTextureSpriteOn(false));
                break;
            case AJoue:
                setTexture(getTextureSpriteOff(false));
                break;
        }
        // A player who has already played is opaque and collidable. With at most one lap left the
        // checkered flags appear. With zero laps the gold flags and crown replace them: for 0 laps
        // the first test shows the checkered flags and the second one hides them again.
        if (joueurADejaJoue) {
            setAlpha(0xFF);
            setCollidable(true);
            if (spriteBanniereEquipePartieHaute != null) {
                spriteBanniereEquipePartieHaute.setAlpha(0xFF);
                spriteBanniereEquipePartieBasse.setAlpha(0xFF);
                spriteIconeEquipePartieHaute.setAlpha(0xFF);
                spriteIconeEquipePartieBasse.setAlpha(0xFF);
                if (!spriteDamierBanniereEquipePartieHaute.getDisplayed()
                        && (joueur.nbDeToursDePisteRestant() <= 1)) {
                    spriteDamierBanniereEquipePartieHaute.setDisplayed(true);
                    spriteDamierBanniereEquipePartieBasse.setDisplayed(true);
                }
                if (!spriteDamierOrBanniereEquipePartieHaute.getDisplayed()
                        && (joueur.nbDeToursDePisteRestant() == 0)) {
                    spriteDamierOrBanniereEquipePartieHaute.setDisplayed(true);
                    spriteDamierOrBanniereEquipePartieBasse.setDisplayed(true);
                    spriteCouronne.setDisplayed(true);
                    spriteDamierBanniereEquipePartieHaute.setDisplayed(false);
                    spriteDamierBanniereEquipePartieBasse.setDisplayed(false);
                }
                spriteDamierBanniereEquipePartieHaute.setAlpha(0xFF);
                spriteDamierBanniereEquipePartieBasse.setAlpha(0xFF);
                spriteDamierOrBanniereEquipePartieHaute.setAlpha(0xFF);
                spriteCouronne.setAlpha(0xFF);
                spriteDamierOrBanniereEquipePartieBasse.setAlpha(0xFF);
            }
        } else {
            // Not yet played: the token and every banner piece are drawn at the reduced alpha, and
            // the token is not collidable.
            setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
            if (spriteBanniereEquipePartieHaute != null) {
                spriteBanniereEquipePartieHaute.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                spriteBanniereEquipePartieBasse.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                spriteIconeEquipePartieHaute.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                spriteIconeEquipePartieBasse.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                spriteDamierBanniereEquipePartieHaute.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                spriteDamierBanniereEquipePartieBasse.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                spriteDamierOrBanniereEquipePartieHaute.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                spriteCouronne.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                spriteDamierOrBanniereEquipePartieBasse.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
            }
            setCollidable(false);
        }
        // Scheduled at a fixed rate, first after 500 ms and then every 500 ms, until finDePartie
        // cancels the Timer.
        this.timeMajScore = new Timer();
        timeMajScore.scheduleAtFixedRate(new TaskMajScoreJoueur(), DELAI_TIMER_MAJ_SCORES_MS, DELAI_TIMER_MAJ_SCORES_MS);
    }

    /**
     * Lists are created on first use per size, and rectangles accumulate in call order. A size
     * that never received a rectangle yields null when getTextureSpriteOn/Off(true) asks for its
     * list.
     */
    @Override
    public void addRectSize(Personnage.SPRITE_SIZE spriteSize, Rect r) {
        if (!this.mapSpriteSizeRectSizeList.containsKey(spriteSize)) {
            this.mapSpriteSizeRectSizeList.put(spriteSize, new LinkedList<>());
        }
        this.mapSpriteSizeRectSizeList.get(spriteSize).add(r);
    }

    /**
     * Delegates the character animation to the manager, then adds dust. Saut plays departure dust;
     * either landing type plays arrival dust. A delay of -1 from the character means no dust.
     * Otherwise the dust is moved to the token's current board cell, given the character's delay,
     * shown, and hidden by the callback when the run ends without looping. calculerPositionALEcran
     * keeps it positioned and animated while it is visible.
     */
    public void startAnimation(PersoAnimDetails.AnimType animType) {
        this.animationManager.startAnimation(animType);
        if (animType.equals(PersoAnimDetails.AnimType.Saut)) {
            int delaiStartPoussiere = this.joueur.getPersonnage().getDelayAnimDepartSaut();
            // -1 : pas d'animation de poussière
            if (delaiStartPoussiere != -1) {
                spritePoussiereDepartSaut.teleporter(getPositionSurPlateau());
                ((FrameAnimation) spritePoussiereDepartSaut.getFixedAnimation(ID_ANIM_POUSSIERE_DEPART)).setDelay(delaiStartPoussiere);
                ((BaseAnim) spritePoussiereDepartSaut.getFixedAnimation(ID_ANIM_POUSSIERE_DEPART)).animating = true;
                spritePoussiereDepartSaut.setDisplayed(true);
                spritePoussiereDepartSaut.setAfterAnimationV2(new DoAfterAnimationV2() {
                    @Override
                    public boolean afterAnimation(BaseSprite sprite, boolean loop) {
                        if (!loop) {
                            sprite.setDisplayed(false);
                            return true;
                        }
                        return false;
                    }
                });
            }
        } else if (animType.equals(PersoAnimDetails.AnimType.FinSautStandard)
                || animType.equals(PersoAnimDetails.AnimType.FinSautRewind)) {
            int delaiFinPoussiere = this.joueur.getPersonnage().getDelayAnimArriveeSaut();
            if (delaiFinPoussiere != -1) {
                spritePoussiereArriveeSaut.teleporter(getPositionSurPlateau());
                ((FrameAnimation) spritePoussiereArriveeSaut.getFixedAnimation(ID_ANIM_POUSSIERE_ARRIVEE)).setDelay(delaiFinPoussiere);
                ((BaseAnim) spritePoussiereArriveeSaut.getFixedAnimation(ID_ANIM_POUSSIERE_ARRIVEE)).animating = true;
                spritePoussiereArriveeSaut.setDisplayed(true);
                spritePoussiereArriveeSaut.setAfterAnimationV2(new DoAfterAnimationV2() {
                    @Override
                    public boolean afterAnimation(BaseSprite sprite, boolean loop) {
                        if (!loop) {
                            sprite.setDisplayed(false);
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    public void stopAnimation(PersoAnimDetails.AnimType animType) {
        this.animationManager.stopAnimation(animType);
    }

    /**
     * Package-visible relays that forward the end of the jump, landing and teleport animations to
     * the sticky sprite manager; they need gestionnaireSpritesStickys to be set.
     */
    void surAnimationSautTerminee() {
        gestionnaireSpritesStickys.surAnimationSpritesheetSautTerminee();
    }

    void surAnimationFinSautTerminee() {
        gestionnaireSpritesStickys.surAnimationSpritesheetReceptionSautTerminee();
    }

    void surAnimationTPTerminee() {
        gestionnaireSpritesStickys.surAnimationTPTerminee();
    }

    void surAnimationFinTPTerminee() {
        gestionnaireSpritesStickys.surAnimationFinTPTerminee();
    }

    /**
     * Libère la texture du poison et arrête la mise à jour périodique des scores.
     */
    public void finDePartie() {
        // texturePoison is static, so clearing it affects all players and only forces the next
        // constructed sprite to reload. Cancelling the timer freezes the scores shown.
        if (texturePoison != null) {
            texturePoison = null;
        }
        if (timeMajScore != null) {
            timeMajScore.cancel();
        }
    }

    /**
     * Picks the "on" texture for the current zoom and falls through to the next size when a size
     * has no texture. With zoom 1.0 and a NORMAL texture the result is NORMAL; without one it is
     * SMALL, since 1.0 < 2.7. Zoom 3.0, or no engine, always gives XSMALL. With the flag set, the
     * frame rect list is cleared and refilled from the same size so frames match the texture.
     */
    public GameTexture getTextureSpriteOn(boolean ajouterRectFrameSiZoomModifie) {
        if (ajouterRectFrameSiZoomModifie) {
            this.clearRectFrameList();
        }
        MoteurGraphique moteurGraphique = this.moteurGraphique.get();
        if (moteurGraphique != null && moteurGraphique.getFacteurZoom() < FACTEUR_ZOOM_TRANS_NORMAL_SMALL && this.textures.get(Personnage.SPRITE_SIZE.NORMAL).first != null) {
            if (ajouterRectFrameSiZoomModifie) {
                this.addRectFrameList(this.mapSpriteSizeRectSizeList.get(Personnage.SPRITE_SIZE.NORMAL));
            }
            return this.textures.get(Personnage.SPRITE_SIZE.NORMAL).first;
        } else if (moteurGraphique != null && moteurGraphique.getFacteurZoom() < FACTEUR_ZOOM_TRANS_SMALL_XSMALL && this.textures.get(Personnage.SPRITE_SIZE.SMALL).first != null) {
            if (ajouterRectFrameSiZoomModifie) {
                this.addRectFrameList(this.mapSpriteSizeRectSizeList.get(Personnage.SPRITE_SIZE.SMALL));
            }
            return this.textures.get(Personnage.SPRITE_SIZE.SMALL).first;
        } else {
            if (ajouterRectFrameSiZoomModifie) {
                this.addRectFrameList(this.mapSpriteSizeRectSizeList.get(Personnage.SPRITE_SIZE.XSMALL));
            }
            return this.textures.get(Personnage.SPRITE_SIZE.XSMALL).first;
        }
    }

    /**
     * Same size selection as getTextureSpriteOn but returns the "off" (second) texture of each
     * pair, used once the player has played.
     */
    public GameTexture getTextureSpriteOff(boolean ajouterRectFrameSiZoomModifie) {
        if (ajouterRectFrameSiZoomModifie) {
            this.clearRectFrameList();
        }
        MoteurGraphique moteurGraphique = this.moteurGraphique.get();
        if (moteurGraphique != null && moteurGraphique.getFacteurZoom() < FACTEUR_ZOOM_TRANS_NORMAL_SMALL && this.textures.get(Personnage.SPRITE_SIZE.NORMAL).second != null) {
            if (ajouterRectFrameSiZoomModifie) {
                this.addRectFrameList(this.mapSpriteSizeRectSizeList.get(Personnage.SPRITE_SIZE.NORMAL));
            }
            return this.textures.get(Personnage.SPRITE_SIZE.NORMAL).second;
        } else if (moteurGraphique != null && moteurGraphique.getFacteurZoom() < FACTEUR_ZOOM_TRANS_SMALL_XSMALL && this.textures.get(Personnage.SPRITE_SIZE.SMALL).second != null) {
            if (ajouterRectFrameSiZoomModifie) {
                this.addRectFrameList(this.mapSpriteSizeRectSizeList.get(Personnage.SPRITE_SIZE.SMALL));
            }
            return this.textures.get(Personnage.SPRITE_SIZE.SMALL).second;
        } else {
            if (ajouterRectFrameSiZoomModifie) {
                this.addRectFrameList(this.mapSpriteSizeRectSizeList.get(Personnage.SPRITE_SIZE.XSMALL));
            }
            return this.textures.get(Personnage.SPRITE_SIZE.XSMALL).second;
        }
    }

    public long getIdJoueur() {
        return this.joueur.getId();
    }

    public long getIdEquipeJoueur() {
        return joueur.getEquipe();
    }

    /**
     * Taille de la zone de soutien du sprite en fonction de la version du moteur de jeu
     *
     * @return la taille de la zone en nombre de cases autour.
     */
    public int tailleZoneSoutien() {
        // The range depends on the game engine version reported by the graphics engine, which is
        // fetched without a null check.
        return joueur.getPersonnage().porteeZoneSoutien(this.moteurGraphique.get().getVersionMoteurDeJeu()) ;
    }

    public long getIdPartie() {
        return this.joueur.getStickyPartieId();
    }

    /**
     * First resets this sprite and its former partner to the right-hand side, then asks the
     * manager for another token on the same cell. If one is found, this one keeps its icons on the
     * right and the other moves them to the left, so the two lists do not overlap. Only one
     * partner is tracked.
     */
    public void majPositionIconesObjets() {
        this.positionIconesObjetsCourante = PositionIconesObjets.Droite;
        if (this.spriteJoueurEnDessous != null) {
            this.spriteJoueurEnDessous.positionIconesObjetsCourante = PositionIconesObjets.Droite;
        }
        this.spriteJoueurEnDessous = this.gestionnaireSpritesStickys.getJoueurSurLaMemeCase(this);
        if (this.spriteJoueurEnDessous != null) {
            this.positionIconesObjetsCourante = PositionIconesObjets.Droite;
            this.spriteJoueurEnDessous.positionIconesObjetsCourante = PositionIconesObjets.Gauche;
        }
    }

    /**
     * Only records a request, which gererVisibiliteIconeChoc applies later. A harmful provoked
     * move asks for its mapped icon when it differs from the shown one; types with no icon map to
     * null and change nothing. With moves but none harmful, a shown Choc becomes Deplacement if
     * the player is moved, otherwise it is hidden. With no moves, the icon is hidden when the
     * player is not moved, and Deplacement is requested when he is and nothing is shown.
     */
    public void majIconeIndicationChocSiNecessaire(DeplacementsProvoquesJoueur deplacementsProvoquesJoueur) {
        if (deplacementsProvoquesJoueur != null) {
            if (deplacementsProvoquesJoueur.auMoinsUnDepProvNonBenefique()) {
                TypesDeplacementsProvoques typeDep = deplacementsProvoquesJoueur.typeDepProvNonBenefique();
                // requireNonNull throws if a harmful move is reported but no type is returned.
                TypeIconeDeplacement typeIcDep = TypeIconeDeplacement.fromTypeDepProvoque(Objects.requireNonNull(typeDep));
                if ((typeIcDep != null) && (this.iconeChocAffichee != typeIcDep)) {
                    this.afficherIconeChoc = true;
                    this.iconeChocAAfficher = typeIcDep;
                }
            } else if (this.iconeChocAffichee == TypeIconeDeplacement.Choc) {
                if (!this.moteurGraphique.get().joueurEstDeplace(joueur)) {
                    this.masquerIconeChoc = true;
                    this.iconeChocAAfficher = TypeIconeDeplacement.Aucune;
                } else {
                    this.afficherIconeChoc = true;
                    this.iconeChocAAfficher = TypeIconeDeplacement.Deplacement;
                }
            }

        } else if (!this.moteurGraphique.get().joueurEstDeplace(joueur)) {
            if (this.iconeChocAffichee != TypeIconeDeplacement.Aucune) {
                this.masquerIconeChoc = true;
                this.iconeChocAAfficher = TypeIconeDeplacement.Aucune;
            }
        } else {
            if (this.iconeChocAffichee == TypeIconeDeplacement.Aucune) {
                this.afficherIconeChoc = true;
                this.iconeChocAAfficher = TypeIconeDeplacement.Deplacement;
            }
        }
    }

    public void setGestionnaireSpritesStickys(GestionnaireSpritesStickys gestionnaireSpritesStickys) {
        this.gestionnaireSpritesStickys = gestionnaireSpritesStickys;
    }

    /**
     * Met à jour la position et l'echelle du sprite correspondant à l'objet (icone objet) dont les coordonnees ont été précédemment calculées
     *
     * @param spriteIconeObjet      Sprite à positionner
     * @param echelleAAppliquer     Echelle à appliquer pour les sprites correspondant aux objets au premier plan
     * @param deltaOrdonnee         Intervalle vertical entre deux groupe d'objets
     * @param indexObjet            Index du groupe d'objets auquel l'objet appartient
     * @param deltaAbscisse         Intervalle horizontal entre deux objets d'un même groupe
     * @param indexAbscisseObjet    Index de l'objet dans le groupe d'objets au premier plan
     */
    private void majPosEchelleAnimationSpriteObjet(SSprite spriteIconeObjet, final float echelleAAppliquer, final int deltaOrdonnee, final int indexObjet, final int deltaAbscisse, final int indexAbscisseObjet) {
        float position;
        if (this.positionIconesObjetsCourante == PositionIconesObjets.Droite) {
            position = s_position.x + this.absRelativePositionIconeObjet + deltaAbscisse * indexAbscisseObjet;
        } else {
            position = s_position.x - spriteIconeObjet.getWidth() * echelleAAppliquer - deltaAbscisse * indexAbscisseObjet;
        }
        spriteIconeObjet.setPosition(position, s_position.y + deltaOrdonnee * indexObjet);
        spriteIconeObjet.setScale(echelleAAppliquer);
        spriteIconeObjet.fixedAnimation(NOM_ANIM_DISP_SPRITE_IC_OBJET);
        spriteIconeObjet.fixedAnimation(NOM_ANIM_APP_SPRITE_IC_OBJET);
    }

    /**
     * One frame is taken from the top banner and copied to every piece so they wave together. The
     * final scale multiplies the token's animation scale by the zoom scale. Pieces are raised by
     * s_height × character fraction × scale: 120 × 0.45 × 0.5 = 27 px. Lower pieces sit one pixel
     * higher. Flags and crown are positioned only while displayed.
     */
    private void majPosEchelleAnimationSpriteBanniereEquipeEtHampe(final float echelleAAppliquer) {
        int frame = animationBanniere.adjustFrame(this.spriteBanniereEquipePartieHaute.getFrame());
        final float echelleFinale = this.echelleAnimation * echelleAAppliquer;
        this.spriteBanniereEquipePartieHaute.setPosition(this.s_position.x, this.s_position.y - (this.s_height * mapPosVertBanniere.get(this.joueur.getPersonnage().getId()) * echelleFinale));
        this.spriteBanniereEquipePartieHaute.setScale(echelleFinale);
        this.spriteBanniereEquipePartieHaute.setFrame(frame);
        this.spriteIconeEquipePartieHaute.setPosition(this.s_position.x, this.s_position.y - (this.s_height * mapPosVertBanniere.get(this.joueur.getPersonnage().getId()) * echelleFinale));
        this.spriteIconeEquipePartieHaute.setScale(echelleFinale);
        this.spriteBanniereEquipePartieBasse.setPosition(this.s_position.x, this.s_position.y - (this.s_height * mapPosVertBanniere.get(this.joueur.getPersonnage().getId()) * echelleFinale) - 1);
        this.spriteBanniereEquipePartieBasse.setScale(echelleFinale);
        this.spriteBanniereEquipePartieBasse.setFrame(frame);
        this.spriteIconeEquipePartieBasse.setPosition(this.s_position.x, this.s_position.y - (this.s_height * mapPosVertBanniere.get(this.joueur.getPersonnage().getId()) * echelleFinale) - 1);
        this.spriteIconeEquipePartieBasse.setScale(echelleFinale);
        if (this.spriteDamierBanniereEquipePartieHaute.getDisplayed()) {
            this.spriteDamierBanniereEquipePartieHaute.setPosition(this.s_position.x, this.s_position.y - (this.s_height * mapPosVertBanniere.get(this.joueur.getPersonnage().getId()) * echelleFinale));
            this.spriteDamierBanniereEquipePartieHaute.setScale(echelleFinale);
            this.spriteDamierBanniereEquipePartieHaute.setFrame(frame);
            this.spriteDamierBanniereEquipePartieBasse.setPosition(this.s_position.x, this.s_position.y - (this.s_height * mapPosVertBanniere.get(this.joueur.getPersonnage().getId()) * echelleFinale) - 1);
            this.spriteDamierBanniereEquipePartieBasse.setScale(echelleFinale);
            this.spriteDamierBanniereEquipePartieBasse.setFrame(frame);
        }
        if (this.spriteDamierOrBanniereEquipePartieHaute.getDisplayed()) {
            this.spriteDamierOrBanniereEquipePartieHaute.setPosition(this.s_position.x, this.s_position.y - (this.s_height * mapPosVertBanniere.get(this.joueur.getPersonnage().getId()) * echelleFinale));
            this.spriteDamierOrBanniereEquipePartieHaute.setScale(echelleFinale);
            this.spriteDamierOrBanniereEquipePartieHaute.setFrame(frame);
            this.spriteDamierOrBanniereEquipePartieBasse.setPosition(this.s_position.x, this.s_position.y - (this.s_height * mapPosVertBanniere.get(this.joueur.getPersonnage().getId()) * echelleFinale) - 1);
            this.spriteDamierOrBanniereEquipePartieBasse.setScale(echelleFinale);
            this.spriteDamierOrBanniereEquipePartieBasse.setFrame(frame);

            // Besides its own vertical fraction, the crown is shifted left by 145 units scaled
            // with the banner.
            this.spriteCouronne.setPosition(this.s_position.x - (145 * echelleFinale), this.s_position.y - (this.s_height * mapPosVertCouronne.get(this.joueur.getPersonnage().getId()) * echelleFinale));
            this.spriteCouronne.setScale(echelleFinale);
            this.spriteCouronne.setFrame(frame);
        }
    }

    /**
     * Loads the poison and bubble textures once for all players. The small and xsmall names are
     * derived by cutting the last four characters off the image name and adding a suffix, so
     * "x.png" becomes "x_small.png"; this assumes a four-character extension. Each player then
     * gets his own poison sprite, offset up-left by 35% of the token size and hidden at NORMAL
     * size, and a bubble sprite 40% above. Both stay hidden until calculerPositionALEcran sees the
     * player poisoned.
     */
    private void creerSpritePoison() {
        MoteurGraphique mg = this.moteurGraphique.get();
        if (mg != null) {
            if (texturePoison == null) {
                SpritesUtils.TypeSprites spriteSpritePoison = SpritesUtils.TypeSprites.IconePoison;
                texturePoison = new HashMap<>();
                textureBullesPoison = new HashMap<>();
                String normalImg = spriteSpritePoison.getImgAssociee();
                String imgSansExtenstion = normalImg.substring(0, normalImg.length() - 4);
                String smallImg = imgSansExtenstion + "_small.png";
                String xsmallImg = imgSansExtenstion + "_xsmall.png";
                GameTexture gameTexture;
                gameTexture = new GameTexture(moteurGraphique.get());
                if (!gameTexture.loadFromAsset("images/" + normalImg)) {
                    mg.fatalError("Error loading sprite");
                }
                texturePoison.put(Personnage.SPRITE_SIZE.NORMAL, gameTexture);
                gameTexture = new GameTexture(moteurGraphique.get());
                if (!gameTexture.loadFromAsset("images/" + smallImg)) {
                    mg.fatalError("Error loading sprite");
                }
                texturePoison.put(Personnage.SPRITE_SIZE.SMALL, gameTexture);
                gameTexture = new GameTexture(moteurGraphique.get());
                if (!gameTexture.loadFromAsset("images/" + xsmallImg)) {
                    mg.fatalError("Error loading sprite");
                }
                texturePoison.put(Personnage.SPRITE_SIZE.XSMALL, gameTexture);
                // Textures pour les bulles
                SpritesUtils.TypeSprites spriteSpriteBullesPoison = SpritesUtils.TypeSprites.BullesPoison;
                normalImg = spriteSpriteBullesPoison.getImgAssociee();
                imgSansExtenstion = normalImg.substring(0, normalImg.length() - 4);
                smallImg = imgSansExtenstion + "_small.png";
                xsmallImg = imgSansExtenstion + "_xsmall.png";
                gameTexture = new GameTexture(moteurGraphique.get());
                if (!gameTexture.loadFromAsset("images/" + normalImg)) {
                    mg.fatalError("Error loading sprite");
                }
                textureBullesPoison.put(Personnage.SPRITE_SIZE.NORMAL, gameTexture);
                gameTexture = new GameTexture(moteurGraphique.get());
                if (!gameTexture.loadFromAsset("images/" + smallImg)) {
                    mg.fatalError("Error loading sprite");
                }
                textureBullesPoison.put(Personnage.SPRITE_SIZE.SMALL, gameTexture);
                gameTexture = new GameTexture(moteurGraphique.get());
                if (!gameTexture.loadFromAsset("images/" + xsmallImg)) {
                    mg.fatalError("Error loading sprite");
                }
                textureBullesPoison.put(Personnage.SPRITE_SIZE.XSMALL, gameTexture);
            }
            this.spritePoison = mg.creerSpriteSurPlateau(-1L, FrameType.COMMON, SpritesUtils.TypeSprites.IconePoison, texturePoison, SSprite.CoucheAffichage.MilieuIntermediaire);
            this.spritePoison.setDeltaXY(-(int) (s_width * 0.35F), -(int) (s_height * 0.35F));
            this.spritePoison.setDisplayed(false);
            this.spritePoison.setCollidable(false);
            this.spritePoison.setInvisibleOnSize(Personnage.SPRITE_SIZE.NORMAL, true);
            FrameAnimation frameAnimation = new FrameAnimation(0, SpritesUtils.TypeSprites.IconePoison.getNbFramesTotal() - 1, 1, SpritesUtils.TypeSprites.IconePoison.getDureeAnimMs() / SpritesUtils.TypeSprites.IconePoison.getNbFramesTotal(), true, true);
            this.spritePoison.addAnimation(frameAnimation);

            this.spriteBullesPoison = mg.creerSpriteSurPlateau(-1L, FrameType.COMMON, SpritesUtils.TypeSprites.BullesPoison, textureBullesPoison, SSprite.CoucheAffichage.MilieuIntermediaire);
            this.spriteBullesPoison.setDeltaXY(0, -(int) (s_height * 0.4F));
            this.spriteBullesPoison.setDisplayed(false);
            this.spriteBullesPoison.setCollidable(false);
            FrameAnimation frameAnimationBulles = new FrameAnimation(0, SpritesUtils.TypeSprites.BullesPoison.getNbFramesTotal() - 1, 1, SpritesUtils.TypeSprites.BullesPoison.getDureeAnimMs() / SpritesUtils.TypeSprites.BullesPoison.getNbFramesTotal(), true, false);
            this.spriteBullesPoison.addAnimation(frameAnimationBulles);
        }
    }


    // Chargement d'une texture, mutualisée entre tous les joueurs
    private GameTexture recupererOuCreerTexture(SpritesUtils.TypeSprites iconeObjet) {
        // Builds an empty size map for the type if missing, then loads only the NORMAL image from
        // the images asset folder. It returns null when nothing is cached and the engine is gone.
        // A load failure is reported through fatalError.
        Map<Personnage.SPRITE_SIZE, GameTexture> gameTextures = mapIconesObjetsTexturesAssociees.get(iconeObjet);
        if (gameTextures == null) {
            mapIconesObjetsTexturesAssociees.put(iconeObjet, new HashMap<Personnage.SPRITE_SIZE, GameTexture>());
            gameTextures = mapIconesObjetsTexturesAssociees.get(iconeObjet);
        }
        GameTexture gameTexture = Objects.requireNonNull(gameTextures).get(Personnage.SPRITE_SIZE.NORMAL);
        MoteurGraphique mg = this.moteurGraphique.get();
        if (gameTexture == null && mg != null) {
            gameTexture = new GameTexture(mg);
            if (!gameTexture.loadFromAsset("images/" + iconeObjet.getImgAssociee())) {
                mg.fatalError("Error loading sprite");
            }
            gameTextures.put(Personnage.SPRITE_SIZE.NORMAL, gameTexture);
        }
        return gameTexture;
    }



    /**
     * Loads NORMAL, small and xsmall images, named as in creerSpritePoison, only when the type has
     * no map yet. It returns null if no map exists and the engine is gone, and returns any
     * existing map unchanged.
     */
    private Map<Personnage.SPRITE_SIZE, GameTexture> recupererOuCreerTextures(SpritesUtils.TypeSprites iconeObjet) {
        Map<Personnage.SPRITE_SIZE, GameTexture> gameTextures = mapIconesObjetsTexturesAssociees.get(iconeObjet);
        MoteurGraphique mg = this.moteurGraphique.get();
        if (gameTextures == null && mg != null) {
            mapIconesObjetsTexturesAssociees.put(iconeObjet, new HashMap<Personnage.SPRITE_SIZE, GameTexture>());
            gameTextures = mapIconesObjetsTexturesAssociees.get(iconeObjet);
            String normalImg = iconeObjet.getImgAssociee();
            String imgSansExtenstion = normalImg.substring(0, normalImg.length() - 4);
            String smallImg = imgSansExtenstion + "_small.png";
            String xsmallImg = imgSansExtenstion + "_xsmall.png";
            GameTexture gameTexture;
            gameTexture = new GameTexture(mg);
            if (!gameTexture.loadFromAsset("images/" + normalImg)) {
                mg.fatalError("Error loading sprite");
            }
            Objects.requireNonNull(gameTextures).put(Personnage.SPRITE_SIZE.NORMAL, gameTexture);
            gameTexture = new GameTexture(mg);
            if (!gameTexture.loadFromAsset("images/" + smallImg)) {
                mg.fatalError("Error loading sprite");
            }
            gameTextures.put(Personnage.SPRITE_SIZE.SMALL, gameTexture);
            gameTexture = new GameTexture(mg);
            if (!gameTexture.loadFromAsset("images/" + xsmallImg)) {
                mg.fatalError("Error loading sprite");
            }
            gameTextures.put(Personnage.SPRITE_SIZE.XSMALL, gameTexture);
        }
        return gameTextures;
    }

    /**
     * Recalcul de l'échelle courante (echelleAAppliquer) et de l'abscisse
     * courante relative des sprites correspondant aux objets (absRelativePositionIconeObjet)
     * énoncés dans la liste d'objets courante (listeSpriteIconeObjets) par rapport au sprite
     * principal du joueur
     */
    private void recalculerEchelleEtAbcisseSprites() {
        if (moteurGraphique.get() != null) {
            this.absRelativePositionIconeObjet = (int) ((s_width - SpritesUtils.TypeSprites.Icone_Objet_Banane.getLargeur()) / moteurGraphique.get().getFacteurZoom());
            this.echelleAAppliquer = 1.0F / this.facteurZoomCourant;
            this.deltaOrdonnee = (int) ((SpritesUtils.TypeSprites.Icone_Objet_Banane.getLargeur() + 5) / moteurGraphique.get().getFacteurZoom());
            this.deltaAbscisse = this.deltaOrdonnee / 3;
        }
    }

    /**
     * Creates nine sprites: top and bottom banner, top and bottom team icon, checkered flag
     * halves, gold flag halves and crown. The last five start hidden. The banner's frame delay
     * adds a random −100 to 99 ms to the duration before dividing by the frame count, so players'
     * banners drift apart. For example, 1000 ms, 10 frames and −50 gives 95 ms.
     */
    private void creerSpritesBanniereEquipe() {
        SpritesUtils.TypeSprites spriteBanniere = SpritesUtils.partieHauteBanniereEquipeDepuisId(joueur.getEquipe());
        GameTexture texture = recupererOuCreerTexture(spriteBanniere);
        this.spriteBanniereEquipePartieHaute = moteurGraphique.get().creerStickySSprite(-1L, FrameType.COMMON, spriteBanniere, texture, SSprite.CoucheAffichage.MilieurHaut);
        int deltaMs = new Random().nextInt(200) - 100;
        this.animationBanniere = new FrameAnimation(0, spriteBanniere.getNbFramesTotal() - 1, 1, (spriteBanniere.getDureeAnimMs() + deltaMs) / spriteBanniere.getNbFramesTotal(), true);
        spriteBanniere = SpritesUtils.partieBasseBanniereEquipeDepuisId(joueur.getEquipe());
        GameTexture textureCourante = recupererOuCreerTexture(spriteBanniere);
        this.spriteBanniereEquipePartieBasse = moteurGraphique.get().creerStickySSprite(-1L, FrameType.COMMON, spriteBanniere, textureCourante, SSprite.CoucheAffichage.MilieuBas);
        spriteBanniere = SpritesUtils.partieHauteIconeEquipeDepuisId(joueur.getEquipe());
        textureCourante = recupererOuCreerTexture(spriteBanniere);
        this.spriteIconeEquipePartieHaute = moteurGraphique.get().creerStickySSprite(-1L, FrameType.COMMON, spriteBanniere, textureCourante, SSprite.CoucheAffichage.MilieurHaut_P1);
        spriteBanniere = SpritesUtils.partieBasseIconeEquipeDepuisId(joueur.getEquipe());
        textureCourante = recupererOuCreerTexture(spriteBanniere);
        this.spriteIconeEquipePartieBasse = moteurGraphique.get().creerStickySSprite(-1L, FrameType.COMMON, spriteBanniere, textureCourante, SSprite.CoucheAffichage.MilieuBas_P1);
        textureCourante = recupererOuCreerTexture(SpritesUtils.TypeSprites.IconeDamierBanniereEquipe);
        this.spriteDamierBanniereEquipePartieHaute = moteurGraphique.get().creerStickySSprite(-1L, FrameType.COMMON, SpritesUtils.TypeSprites.IconeDamierBanniereEquipe, textureCourante, SSprite.CoucheAffichage.MilieuBas);
        this.spriteDamierBanniereEquipePartieHaute.setDisplayed(false);
        textureCourante = recupererOuCreerTexture(SpritesUtils.TypeSprites.IconeDamierBanniereEquipeBas);
        this.spriteDamierBanniereEquipePartieBasse = moteurGraphique.get().creerStickySSprite(-1L, FrameType.COMMON, SpritesUtils.TypeSprites.IconeDamierBanniereEquipeBas, textureCourante, SSprite.CoucheAffichage.MilieuBas);
        this.spriteDamierBanniereEquipePartieBasse.setDisplayed(false);
        textureCourante = recupererOuCreerTexture(SpritesUtils.TypeSprites.IconeDamierOrBanniereEquipe);
        this.spriteDamierOrBanniereEquipePartieHaute = moteurGraphique.get().creerStickySSprite(-1L, FrameType.COMMON, SpritesUtils.TypeSprites.IconeDamierOrBanniereEquipe, textureCourante, SSprite.CoucheAffichage.MilieuBas);
        this.spriteDamierOrBanniereEquipePartieHaute.setDisplayed(false);
        textureCourante = recupererOuCreerTexture(SpritesUtils.TypeSprites.IconeDamierOrBanniereEquipeBas);
        this.spriteDamierOrBanniereEquipePartieBasse = moteurGraphique.get().creerStickySSprite(-1L, FrameType.COMMON, SpritesUtils.TypeSprites.IconeDamierOrBanniereEquipeBas, textureCourante, SSprite.CoucheAffichage.MilieuBas);
        this.spriteDamierOrBanniereEquipePartieBasse.setDisplayed(false);
        textureCourante = recupererOuCreerTexture(SpritesUtils.TypeSprites.SpriteCouronne);
        this.spriteCouronne = moteurGraphique.get().creerStickySSprite(-1L, FrameType.COMMON, SpritesUtils.TypeSprites.SpriteCouronne, textureCourante, SSprite.CoucheAffichage.MilieuBas_M1);
        this.spriteCouronne.setDisplayed(false);
    }

    /**
     * Efface le précédent Sprite effectuant l'affichage de l'icone du bonus/malus d'obtention de cadeau et le recrée
     */
    private void effacerEtCreerSpriteIconeBonusMalus() {
        if (spriteIconeBonusMalus != null) {
            spriteIconeBonusMalus.setAlive(false);
        }
        SpritesUtils.TypeSprites spriteIconeObj = SpritesUtils.recupererSpriteIconeCoffreDepuisBonusMalus(joueur.getBonusMalusObtentionCadeau());
        GameTexture texture = recupererOuCreerTexture(spriteIconeObj);
        MoteurGraphique mg = this.moteurGraphique.get();
        SSprite spriteIconeObjAlaMain = mg.creerSSpriteAvecTexte(-1L, FrameType.COMMON, spriteIconeObj, texture, SSprite.CoucheAffichage.MilieuBas);
        this.spriteIconeBonusMalus = spriteIconeObjAlaMain;
        majPosEchelleAnimationSpriteObjet(spriteIconeObjAlaMain, this.echelleAAppliquer, 0, 0, 0, 0);
    }

    /**
     * Permet d'initialiser le sprite icone choc
     */
    private void creerSpriteIconeChoc() {
        MoteurGraphique refMoteurGraphique = moteurGraphique.get();
        if (refMoteurGraphique != null) {
            textureIcChoc = recupererOuCreerTextures(SpritesUtils.TypeSprites.IconeChoc);
            textureIcDepl = recupererOuCreerTextures(SpritesUtils.TypeSprites.IconeDeplacement);
            textureIcFoudroiement = recupererOuCreerTextures(SpritesUtils.TypeSprites.IconeFoudroiement);
            textureIcPestiferation = recupererOuCreerTextures(SpritesUtils.TypeSprites.IconePestiferation);
            // Ne sera pas affiché par défaut
            this.spriteIconeChoc = refMoteurGraphique.creerSpriteSurPlateau(-1L,
                    FrameType.COMMON, SpritesUtils.TypeSprites.IconeChoc,
                    textureIcChoc, SSprite.CoucheAffichage.MilieuIntermediaire);
            this.spriteIconeChoc.setDeltaXY(-(int) (s_width * 0.35F), -(int) (s_height * 0.35F));
            this.spriteIconeChoc.setDisplayed(false);
            this.spriteIconeChoc.setCollidable(false);
            this.spriteIconeChoc.setInvisibleOnSize(Personnage.SPRITE_SIZE.NORMAL, true);
        }
    }

    /**
     * Efface les précédents Sprites effectuant l'affichage des icones des objets du joueur et les recrée
     */
    private void effacerEtCreerSpritesIconesObjets() {
        MoteurGraphique refMoteurGraphique = moteurGraphique.get();
        if (refMoteurGraphique != null) {
            for (SpriteIconeObjet spriteIconeObjet : this.listeSpriteIconeObjets) {
                spriteIconeObjet.setAlive(false);
            }
            this.listeSpriteIconeObjets.clear();
            int cptObjets = 0;
            int cptAbscisse = 0;
            Objet objPrecedent = null;
            for (Objet objet : joueur.getListeObjets(null, false)) {
                SpritesUtils.TypeSprites spriteIconeObj = SpritesUtils.recupererSpriteIconeObjetDepuisTypeObjet(objet.getTypeObjet());
                GameTexture texture = recupererOuCreerTexture(spriteIconeObj);
                SpriteIconeObjet spriteIconeObjet = refMoteurGraphique.creerSpriteIconeObjet(-1L, FrameType.COMMON, spriteIconeObj, texture, SSprite.CoucheAffichage.MilieuBas, objet);
                if ((objPrecedent != null) && (objPrecedent.getTypeObjet().equals(objet.getTypeObjet()))) {
                    cptAbscisse++;
                    majPosEchelleAnimationSpriteObjet(spriteIconeObjet, this.echelleAAppliquer, this.deltaOrdonnee, cptObjets, this.deltaAbscisse, cptAbscisse);
                } else {
                    cptObjets++;
                    majPosEchelleAnimationSpriteObjet(spriteIconeObjet, this.echelleAAppliquer, this.deltaOrdonnee, cptObjets, 0, 0);
                    objPrecedent = objet;
                    cptAbscisse = 0;
                }
                this.listeSpriteIconeObjets.add(spriteIconeObjet);
            }
        }
    }


    /**
     * Also hides the bonus/malus icon and records the state, so the call happens once when the
     * animation scale leaves 1.
     */
    private void masquerTousLesSpritesIconeObjet() {
        for (int i = 0; i < this.listeSpriteIconeObjets.size(); i++) {
            SpriteIconeObjet spriteIconeObjet = this.listeSpriteIconeObjets.get(i);
            spriteIconeObjet.setDisplayed(false);
        }
        if (this.spriteIconeBonusMalus != null) {
            this.spriteIconeBonusMalus.setDisplayed(false);
        }
        this.spritesObjetsVisibles = false;
    }

    private void afficherTousLesSpritesIconeObjet() {
        for (int i = 0; i < this.listeSpriteIconeObjets.size(); i++) {
            SpriteIconeObjet spriteIconeObjet = this.listeSpriteIconeObjets.get(i);
            spriteIconeObjet.setDisplayed(true);
        }
        if (this.spriteIconeBonusMalus != null) {
            this.spriteIconeBonusMalus.setDisplayed(true);
        }
        this.spritesObjetsVisibles = true;
    }

    /**
     * Repositions existing icons without recreating them, using the same row and column counting
     * as effacerEtCreerSpritesIconesObjets, but rows break on a change of getTypeGlobal() of
     * consecutive items.
     */
    private void majTousLesSpritesIconeObjet() {
        if (this.moteurGraphique.get() != null) {
            int cptObjets = 0;
            int cptAbscisse = 0;
            Objet objPrecedent = null;
            for (int i = 0; i < this.listeSpriteIconeObjets.size(); i++) {
                SpriteIconeObjet spriteIconeObjet = this.listeSpriteIconeObjets.get(i);
                Objet objet = spriteIconeObjet.getObjet();
                if ((objPrecedent != null) && (objPrecedent.getTypeObjet().getTypeGlobal() == objet.getTypeObjet().getTypeGlobal())) {
                    cptAbscisse++;
                    majPosEchelleAnimationSpriteObjet(spriteIconeObjet, this.echelleAAppliquer, this.deltaOrdonnee, cptObjets, this.deltaAbscisse, cptAbscisse);
                } else {
                    cptObjets++;
                    majPosEchelleAnimationSpriteObjet(spriteIconeObjet, this.echelleAAppliquer, this.deltaOrdonnee, cptObjets, 0, 0);
                    objPrecedent = objet;
                    cptAbscisse = 0;
                }
            }
        }
    }

    /**
     * Each icon is made transparent and given a fresh appear animation under the shared name, and
     * the counter is raised once per icon. ApresAnimationSpriteObjet later removes the animation
     * and lowers the counter.
     */
    private void declencherAnimationReapparitionSpritesIconeObjet() {
        for (SpriteIconeObjet spriteIconeObjet : this.listeSpriteIconeObjets) {
            spriteIconeObjet.setAlpha(0);
            spriteIconeObjet.addfixedAnimation(NOM_ANIM_APP_SPRITE_IC_OBJET, new AlphaAnimation(0xFF, 0, VITESSE_ANIM_APP_DISP_IC_OBJET));
            spriteIconeObjet.setAfterAnimation(new ApresAnimationSpriteObjet(spriteIconeObjet, IconeObjetAnimationType.Apparition));
            nbAnimationsEnCours++;
        }
    }

    /**
     * A display request is applied only when nothing is shown, or when swapping Choc for
     * Deplacement or the reverse. Any other request stays pending and is retried each pass. A
     * pending display also blocks hiding, since hiding is an else branch. Showing adds a looping
     * frame animation, picks the textures and starts the character animation linked to the icon;
     * hiding stops that animation and clears the sprite's animations.
     */
    private void gererVisibiliteIconeChoc() {
        if (this.afficherIconeChoc) {
            if ((iconeChocAffichee == TypeIconeDeplacement.Aucune)// Pas d'icone précédente -> on affiche la nouvelle
                    || (iconeChocAffichee == TypeIconeDeplacement.Choc) && (iconeChocAAfficher == TypeIconeDeplacement.Deplacement) // la precedente icone était un choc, on passe au déplacement
                    || (iconeChocAffichee == TypeIconeDeplacement.Deplacement) && (iconeChocAAfficher == TypeIconeDeplacement.Choc) // la précedente icone était un déplacement, on passe à un choc
            ) {
                this.spriteIconeChoc.setDisplayed(true);
                this.spriteIconeChoc.addAnimation(new FrameAnimation(0, SpritesUtils.TypeSprites.IconeChoc.getNbFramesTotal() - 1, 1, SpritesUtils.TypeSprites.IconeChoc.getDureeAnimMs() / SpritesUtils.TypeSprites.IconeChoc.getNbFramesTotal(), true, true));
                switch (iconeChocAAfficher) {
                    case Deplacement:
                        this.spriteIconeChoc.setTextures(this.textureIcDepl);
                        break;
                    case Choc:
                        this.spriteIconeChoc.setTextures(this.textureIcChoc);
                        break;
                    case Foudroiement:
                        this.spriteIconeChoc.setTextures(this.textureIcFoudroiement);
                        break;
                    case Pestiferation:
                        this.spriteIconeChoc.setTextures(this.textureIcPestiferation);
                        break;
                }
                if (this.iconeChocAAfficher.associatedAnimType != null) {
                    this.animationManager.startAnimation(this.iconeChocAAfficher.associatedAnimType);
                }
                this.iconeChocAffichee = this.iconeChocAAfficher;
                this.afficherIconeChoc = false;
            }
        } else if (this.masquerIconeChoc) {
            if (iconeChocAffichee != TypeIconeDeplacement.Aucune) {
                if (this.iconeChocAffichee.associatedAnimType != null) {
                    this.animationManager.stopAnimation(this.iconeChocAffichee.associatedAnimType);
                }
                this.spriteIconeChoc.setDisplayed(false);
                spriteIconeChoc.clearAllAnimation();
                this.iconeChocAffichee = TypeIconeDeplacement.Aucune;
                this.masquerIconeChoc = false;
            }
        }
    }

    /**
     * Keeps the banner stack ordered around the token. Top banner and checkered top go one layer
     * above it, gold top and top icon two above. The lower pieces go two or three layers below,
     * and the crown four below. Without banners only the token changes layer.
     */
    @Override
    public void setZIndex(SSprite.CoucheAffichage coucheAffichage) {
        super.setZIndex(coucheAffichage);
        if (spriteBanniereEquipePartieHaute != null) {
            SSprite.CoucheAffichage coucheSup1 = SSprite.CoucheAffichage.coucheSuperieure(coucheAffichage);
            SSprite.CoucheAffichage coucheSup2 = SSprite.CoucheAffichage.coucheSuperieure(coucheSup1);
            spriteBanniereEquipePartieHaute.setZIndex(coucheSup1);
            spriteDamierBanniereEquipePartieHaute.setZIndex(coucheSup1);
            spriteDamierOrBanniereEquipePartieHaute.setZIndex(coucheSup2);
            spriteIconeEquipePartieHaute.setZIndex(coucheSup2);
            SSprite.CoucheAffichage coucheInf1 = SSprite.CoucheAffichage.coucheInferieure(coucheAffichage);
            SSprite.CoucheAffichage coucheInf2 = SSprite.CoucheAffichage.coucheInferieure(coucheInf1);
            SSprite.CoucheAffichage coucheInf3 = SSprite.CoucheAffichage.coucheInferieure(coucheInf2);
            SSprite.CoucheAffichage coucheInf4 = SSprite.CoucheAffichage.coucheInferieure(coucheInf3);
            spriteBanniereEquipePartieBasse.setZIndex(coucheInf3);
            spriteDamierBanniereEquipePartieBasse.setZIndex(coucheInf2);
            spriteDamierOrBanniereEquipePartieBasse.setZIndex(coucheInf2);
            spriteIconeEquipePartieBasse.setZIndex(coucheInf2);
            spriteCouronne.setZIndex(coucheInf4);
        }
    }

    /**
     * The hit box runs from the token's position to its size divided by zoom. At (100, 50), size
     * 200 × 100 and zoom 2, it covers x 100..200 and y 50..100. A hit returns true even when
     * contextual info may not be shown.
     */
    public boolean clic(final SPoint coordonneesClic, boolean peutAfficherInfosContextuelles, boolean apresSelectionCase) {
        MoteurGraphique mg = moteurGraphique.get();
        if (mg != null
                && coordonneesClic.getX() >= this.s_position.x
                && coordonneesClic.getX() <= this.s_position.x + s_width / moteurGraphique.get().getFacteurZoom()
                && coordonneesClic.getY() >= this.s_position.y
                && coordonneesClic.getY() <= this.s_position.y + s_height / moteurGraphique.get().getFacteurZoom()) {
            if (peutAfficherInfosContextuelles) {
                mg.afficherInfoscontextuellesJoueur(this.joueur.getId(), !apresSelectionCase);
            }
            return true;
        }
        return false;
    }

    /**
     * The top banner is tested first and logs the team score breakdown. A hit on the token itself
     * logs the player's score and scroll details. It returns false when neither is hit or the
     * engine is gone.
     */
    public boolean clicLong(SPoint coordonneesClic) {
        MoteurGraphique mg = moteurGraphique.get();
        if (mg != null) {
            if ((this.spriteBanniereEquipePartieHaute != null) && this.spriteBanniereEquipePartieHaute.contientPoint(coordonneesClic)) {
                mg.logDansConsoleInformative(joueur.detailsScoreEquipe(mg, mg.getScoreEquipeDepuisJoueur(this.getIdJoueur())));
                return true;
            } else if (coordonneesClic.getX() >= this.s_position.x
                    && coordonneesClic.getX() <= this.s_position.x + s_width / moteurGraphique.get().getFacteurZoom()
                    && coordonneesClic.getY() >= this.s_position.y
                    && coordonneesClic.getY() <= this.s_position.y + s_height / moteurGraphique.get().getFacteurZoom()) {
                mg.logDansConsoleInformative(joueur.detailsScores(mg));
                mg.logDansConsoleInformative(joueur.detailsParchemins(mg), true);
                return true;
            }
        }
        return false;
    }

    // Actualisation des positions des sprites suite à scrolling et zoom
    @Override
    public void calculerPositionALEcran(final int xScroll, final int yScroll, final float facteurZoom) {
        super.calculerPositionALEcran(xScroll, yScroll, facteurZoom);
        // The idle animation is started here only when the manager asks for update-driven launches
        // and its due time is positive and reached.
        if (this.animationManager.isStaticAnimLaunchFromUpdate()
                && (this.animationManager.getTimeNextStaticAnim() > 0)
                && (System.currentTimeMillis() >= this.animationManager.getTimeNextStaticAnim())
        ) {
            this.animationManager.startAnimation(PersoAnimDetails.AnimType.Statique);
        }
        if (this.joueur.getEtatDsLeTour() != this.etatCourantALEcran) {
            switch (this.joueur.getEtatDsLeTour()) {
                case NAPasJoue:
                    setTexture(getTextureSpriteOn(false));
                    break;
                case AJoue:
                    setTexture(getTextureSpriteOff(false));
                    break;
            }
            this.etatCourantALEcran = this.joueur.getEtatDsLeTour();
        }
        // Alpha and collidability follow the has-played flag only when it changes. The team icon
        // pieces are left at their current alpha by this branch.
        if (this.joueur.isaDejaJoue() != this.joueurADejaJoue) {
            this.joueurADejaJoue = this.joueur.isaDejaJoue();
            if (this.joueurADejaJoue) {
                this.setAlpha(0xFF);
                this.setCollidable(true);
                if (this.spriteBanniereEquipePartieHaute != null) {
                    this.spriteBanniereEquipePartieHaute.setAlpha(0xFF);
                    this.spriteBanniereEquipePartieBasse.setAlpha(0xFF);
                    this.spriteDamierBanniereEquipePartieHaute.setAlpha(0xFF);
                    this.spriteDamierBanniereEquipePartieBasse.setAlpha(0xFF);
                    this.spriteDamierOrBanniereEquipePartieHaute.setAlpha(0xFF);
                    this.spriteCouronne.setAlpha(0xFF);
                    this.spriteDamierOrBanniereEquipePartieBasse.setAlpha(0xFF);
                }
            } else {
                this.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                this.setCollidable(false);
                if (this.spriteBanniereEquipePartieHaute != null) {
                    this.spriteBanniereEquipePartieHaute.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                    this.spriteBanniereEquipePartieBasse.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                    this.spriteDamierBanniereEquipePartieHaute.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                    this.spriteDamierBanniereEquipePartieBasse.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                    this.spriteDamierOrBanniereEquipePartieHaute.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                    this.spriteCouronne.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                    this.spriteDamierOrBanniereEquipePartieBasse.setAlpha(ALPHA_JOUEUR_NAYANT_PAS_ENCORE_JOUE);
                }
            }
        }
        // Affichage/Masquage des damiers selon le nombre de tours de piste restants
        if (this.spriteDamierBanniereEquipePartieHaute != null) {
            // Exactly one lap left shows the checkered flags and hides the gold ones and the
            // crown; any other count hides the checkered flags. The next block then shows gold and
            // the crown only at zero laps.
            if (this.joueur.nbDeToursDePisteRestant() == 1) {
                this.spriteDamierBanniereEquipePartieHaute.setDisplayed(true);
                this.spriteDamierBanniereEquipePartieBasse.setDisplayed(true);
                this.spriteDamierOrBanniereEquipePartieHaute.setDisplayed(false);
                this.spriteCouronne.setDisplayed(false);
                this.spriteDamierOrBanniereEquipePartieBasse.setDisplayed(false);
            } else {
                this.spriteDamierBanniereEquipePartieHaute.setDisplayed(false);
                this.spriteDamierBanniereEquipePartieBasse.setDisplayed(false);
            }
        }
        if (this.spriteDamierOrBanniereEquipePartieHaute != null) {
            if (this.joueur.nbDeToursDePisteRestant() == 0) {
                this.spriteDamierOrBanniereEquipePartieHaute.setDisplayed(true);
                this.spriteCouronne.setDisplayed(true);
                this.spriteDamierOrBanniereEquipePartieBasse.setDisplayed(true);
                this.spriteDamierBanniereEquipePartieHaute.setDisplayed(false);
                this.spriteDamierBanniereEquipePartieBasse.setDisplayed(false);
            } else {
                this.spriteDamierOrBanniereEquipePartieHaute.setDisplayed(false);
                this.spriteCouronne.setDisplayed(false);
                this.spriteDamierOrBanniereEquipePartieBasse.setDisplayed(false);
            }
        }
        // Pending shock icon requests are applied before the icon is positioned further down.
        gererVisibiliteIconeChoc();
        // The label exists only at normal animation scale and is rebuilt only when a score
        // changed. A solo game shows "12 pts", a team game "12/40 pt", followed by the decoded
        // player name.
        if (echelleAnimation == 1.0F) {
            if ((this.previousScore != this.scoreJoueur) || (this.previousScoreJoueurDsEquipe != this.scoreEquipeJoueur)) {
                this.previousScore = this.scoreJoueur;
                this.previousScoreJoueurDsEquipe = this.scoreEquipeJoueur;
                StringBuilder sb = new StringBuilder();
                if (!this.partieEnEquipe) {
                    resetAndSetText(sb.append(this.scoreJoueur).append(" pts").toString());
                } else {
                    sb.append(this.scoreJoueur).append("/").append(this.scoreEquipeJoueur).append(" pt");
                    resetAndSetText(sb.toString());
                }
                ajouterTexteAAfficher(UserInputValidator.decodeEscapedUserInput(this.joueur.getNom()));
            }
        } else {
            resetText();
        }
        // Textures are swapped only when the zoom crosses 1.2 or 2.7. Going from 1.0 to 1.1 keeps
        // the texture; going from 1.1 to 1.3 switches to SMALL and reloads the frame rects. Scales
        // and offsets are recomputed on any zoom change.
        if (facteurZoom != this.facteurZoomCourant) {
            if (((facteurZoom < FACTEUR_ZOOM_TRANS_NORMAL_SMALL) && (facteurZoomCourant >= FACTEUR_ZOOM_TRANS_NORMAL_SMALL))
                    || ((facteurZoom >= FACTEUR_ZOOM_TRANS_NORMAL_SMALL) && (facteurZoomCourant < FACTEUR_ZOOM_TRANS_NORMAL_SMALL))
                    || ((facteurZoom < FACTEUR_ZOOM_TRANS_SMALL_XSMALL) && (facteurZoomCourant >= FACTEUR_ZOOM_TRANS_SMALL_XSMALL))
                    || ((facteurZoom >= FACTEUR_ZOOM_TRANS_SMALL_XSMALL) && (facteurZoomCourant < FACTEUR_ZOOM_TRANS_SMALL_XSMALL))
            ) {
                switch (this.joueur.getEtatDsLeTour()) {
                    case NAPasJoue:
                        setTexture(getTextureSpriteOn(true));
                        break;
                    case AJoue:
                        setTexture(getTextureSpriteOff(true));
                        break;
                }
            }
            this.facteurZoomCourant = facteurZoom;
            recalculerEchelleEtAbcisseSprites();
        }
        if (echelleAnimation == 1.0F) {
            if (!this.spritesObjetsVisibles) {
                afficherTousLesSpritesIconeObjet();
            }
            // A new item list version rebuilds every icon sprite; otherwise the existing ones are
            // only moved and rescaled.
            if (idVersionListeObjetsCourant != this.joueur.getIdVersionListeObjet()) {
                idVersionListeObjetsCourant = this.joueur.getIdVersionListeObjet();
                effacerEtCreerSpritesIconesObjets();
            } else {
                majTousLesSpritesIconeObjet();
            }
            // The bonus icon is recreated when the bonus/malus object changes by reference, and
            // simply repositioned when it is the same.
            if (joueur.getBonusMalusObtentionCadeau() != null) {
                // Affichage de l'icone du bonus/malus d'obtention de cadeau
                if ((this.spriteIconeBonusMalus != null) && (bonusMalusObtentionCadeauCourant == joueur.getBonusMalusObtentionCadeau())) {
                    majPosEchelleAnimationSpriteObjet(this.spriteIconeBonusMalus, this.echelleAAppliquer, 0, 0, 0, 0);
                } else {
                    effacerEtCreerSpriteIconeBonusMalus();
                    bonusMalusObtentionCadeauCourant = joueur.getBonusMalusObtentionCadeau();
                }
            }
            // The shock icon is moved to the token's board cell and converted to screen
            // coordinates with the same scroll and zoom.
            if ((this.iconeChocAffichee != TypeIconeDeplacement.Aucune)) {
                spriteIconeChoc.teleporter(getPositionSurPlateau());
                spriteIconeChoc.calculerPositionALEcran(xScroll, yScroll, facteurZoom);
                spriteIconeChoc.setScale(this.echelleAAppliquer);
            }
            if (this.joueur.getEquipe() > 0) {
                majPosEchelleAnimationSpriteBanniereEquipeEtHampe(this.echelleAAppliquer);
            }
            // When a shock icon is shown, the poison icon is pushed down by 80% of that icon's
            // height to avoid covering it. With s_height 100 and an icon 40 high, its offset goes
            // from −35 to −3.
            if (this.joueur.estEmpoisonne()) {
                this.spritePoison.setDisplayed(true);
                this.spriteBullesPoison.setDisplayed(true);
                if (this.iconeChocAffichee == TypeIconeDeplacement.Aucune) {
                    spritePoison.setDeltaY(-(int) (s_height * 0.35F));
                } else {
                    spritePoison.setDeltaY((int) (-(s_height * 0.35F) + this.spriteIconeChoc.getHeight() * 0.8));
                }
                spritePoison.teleporter(getPositionSurPlateau());
                spritePoison.calculerPositionALEcran(xScroll, yScroll, facteurZoom);
                spritePoison.setScale(this.echelleAAppliquer);
                spriteBullesPoison.teleporter(getPositionSurPlateau());
                spriteBullesPoison.calculerPositionALEcran(xScroll, yScroll, facteurZoom);
                spriteBullesPoison.setScale(this.echelleAAppliquer);
            } else {
                this.spritePoison.setDisplayed(false);
                this.spriteBullesPoison.setDisplayed(false);
            }
        } else {
            // While the token is being scaled by an animation, icons and poison are hidden but the
            // banners still follow it.
            if (this.spritesObjetsVisibles) {
                masquerTousLesSpritesIconeObjet();
            }
            if (this.joueur.getEquipe() > 0) {
                majPosEchelleAnimationSpriteBanniereEquipeEtHampe(this.echelleAAppliquer);
            }
            this.spritePoison.setDisplayed(false);
            this.spriteBullesPoison.setDisplayed(false);
        }
        if (this.declencherAnimationReapparition) {
            this.declencherAnimationReapparition = false;
            declencherAnimationReapparitionSpritesIconeObjet();
        }
        // Dust sprites are updated only while visible; running their fixed animation here advances
        // them, and their callback hides them at the end.
        if (spritePoussiereDepartSaut.getDisplayed()) {
            spritePoussiereDepartSaut.calculerPositionALEcran(xScroll, yScroll, facteurZoom);
            spritePoussiereDepartSaut.setScale(this.echelleAAppliquer);
            spritePoussiereDepartSaut.fixedAnimation(ID_ANIM_POUSSIERE_DEPART);
        }
        if (spritePoussiereArriveeSaut.getDisplayed()) {
            spritePoussiereArriveeSaut.calculerPositionALEcran(xScroll, yScroll, facteurZoom);
            spritePoussiereArriveeSaut.setScale(this.echelleAAppliquer);
            spritePoussiereArriveeSaut.fixedAnimation(ID_ANIM_POUSSIERE_ARRIVEE);
        }
    }

    private enum IconeObjetAnimationType {
        Apparition, Disparition
    }

    /**
     * Classe d'implémentation permettant de retirer l'animation d'une icone d'objet une fois celle-ci arrivée à son terme
     */
    private class ApresAnimationSpriteObjet implements DoAfterAnimation {
        SpriteIconeObjet spriteIconeObjet;
        IconeObjetAnimationType iconeObjetAnimationType;

        public ApresAnimationSpriteObjet(SpriteIconeObjet spriteIconeObjet, IconeObjetAnimationType iconeObjetAnimationType) {
            this.spriteIconeObjet = spriteIconeObjet;
            this.iconeObjetAnimationType = iconeObjetAnimationType;
        }

        @Override
        public void afterAnimation() {
            switch (iconeObjetAnimationType) {
                case Disparition:
                    if (!((BaseAnim) spriteIconeObjet.getFixedAnimation(NOM_ANIM_DISP_SPRITE_IC_OBJET)).animating) {
                        spriteIconeObjet.clearFixedAnimation(NOM_ANIM_DISP_SPRITE_IC_OBJET);
                        nbAnimationsEnCours--;
                    }
                    break;
                case Apparition:
                    if (!((BaseAnim) spriteIconeObjet.getFixedAnimation(NOM_ANIM_APP_SPRITE_IC_OBJET)).animating) {
                        nbAnimationsEnCours--;
                        spriteIconeObjet.clearFixedAnimation(NOM_ANIM_APP_SPRITE_IC_OBJET);
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the Timer thread. It always copies the player's score, and copies the team score
     * only when the engine exists and the game is played in teams.
     */
    private class TaskMajScoreJoueur extends TimerTask {
        @Override
        public void run() {
            scoreJoueur = joueur.getScore();
            MoteurGraphique moteurGraphique = SpriteJoueur.this.moteurGraphique.get();
            if ((moteurGraphique != null) && moteurGraphique.isPartieCouranteEstEnEquipe()) {
                scoreEquipeJoueur = moteurGraphique.getScoreEquipe(joueur.getEquipe()).getScore();
            }
        }
    }

    private enum PositionIconesObjets {
        Droite, Gauche
    }

    /**
     * Maps provoked move types to an icon and the character animation played with it. Aucune and
     * Deplacement list no types, so the lookup never returns them; Deplacement is set directly by
     * majIconeIndicationChocSiNecessaire.
     */
    private enum TypeIconeDeplacement {
        Aucune(Collections.<TypesDeplacementsProvoques>emptyList(), null),
        Choc(Arrays.asList(TypesDeplacementsProvoques.GrosChoc, TypesDeplacementsProvoques.PetitChoc), PersoAnimDetails.AnimType.Choc),
        Foudroiement(Collections.singletonList(TypesDeplacementsProvoques.Eclair), PersoAnimDetails.AnimType.Choc_Foudroiement),
        Pestiferation(Collections.singletonList(TypesDeplacementsProvoques.Pestiferation), PersoAnimDetails.AnimType.Choc_Pestiferation),
        Deplacement(Collections.<TypesDeplacementsProvoques>emptyList(), null);
        final List<TypesDeplacementsProvoques> typesDeplacementsProvoques;
        final PersoAnimDetails.AnimType associatedAnimType;

        TypeIconeDeplacement(List<TypesDeplacementsProvoques> typesDeplacementsProvoques, PersoAnimDetails.AnimType associatedAnimType) {
            this.typesDeplacementsProvoques = typesDeplacementsProvoques;
            this.associatedAnimType = associatedAnimType;
        }

        /**
         * Searches in declaration order and returns the first icon listing the type, or null when
         * none does; null makes the caller keep its current icon.
         */
        static TypeIconeDeplacement fromTypeDepProvoque(TypesDeplacementsProvoques typeDepProv) {
            for (TypeIconeDeplacement typeIconeDeplacement : TypeIconeDeplacement.values()) {
                if (typeIconeDeplacement.typesDeplacementsProvoques.contains(typeDepProv)) {
                    return typeIconeDeplacement;
                }
            }
            return null;
        }
    }
}
