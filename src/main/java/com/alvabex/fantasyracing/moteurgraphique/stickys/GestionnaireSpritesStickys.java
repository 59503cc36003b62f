/*
 * Keeps the on-board sprite of every player and drives the animated move of the player taking its
 * turn. creerStickysSprites builds one sprite per player, sharing loaded textures per race, plus
 * hidden highlight and selection indicator sprites, and starts a background timer that queries
 * ObjectBox for each player's provoked moves to refresh a shock icon. setStickyEnCoursDeJeu picks
 * the active sprite and its highlight. faireBougerStickyEnCoursDeTour stores a move, then an
 * EtapesMouvementSticky advances one step per sprite-move, camera-scroll or animation-end
 * callback, until the turn listener gets surFinDeDeplacementJoueur. creerStickysSprites must run
 * before selection, move or positioning calls, several of which use its sprites without a null
 * check.
 */
package com.alvabex.fantasyracing.moteurgraphique.stickys;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur_;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraUtils;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique.SelectionGraphiqueListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.GestionnaireSpritesObjets;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteJoueur;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.sprites.interfaces.SpriteBaseDeplacementTermine;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SpriteAnimationMouvement;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for three kinds of events: a sprite finishing a cell move, the camera
 * finishing a scroll, and the graphical selection of players or teams. It is registered for
 * selection events as soon as it is constructed, while its sprites only exist once
 * creerStickysSprites has run.
 */
public final class GestionnaireSpritesStickys implements SpriteBaseDeplacementTermine, DeplacementCameraListener, SelectionGraphiqueListener {

    private final static String LOG_TAG = GestionnaireSpritesStickys.class.getSimpleName();

    /**
     * Sprites made non-collidable by rendreStickyNonCollisionnable, kept so that
     * remettreTousLesStickyCollisionnables can restore them all at once. The same sprite may be
     * added twice if its player is passed twice; restoring it twice has the same effect.
     */
    private ArrayList<SpriteJoueur> listeSpritesNonCollisionnables = new ArrayList<>();

    /**
     * Created in creerStickysSprites and cancelled then set to null in finDePartie. The periodic
     * task reads this field to decide whether to schedule its next run, so null means the chain
     * stops.
     */
    Timer timerCheckDepProvoques;

    /**
     * Non-null only between declencherMouvement and declencherFinDeDeplacement, and
     * unStickyEnCoursDeDeplacement relies on that. While the camera is still centring on the
     * sticky before the move starts, it is still null.
     */
    EtapesMouvementSticky mouvementStickyEnCoursDeTour = null;
    /**
     * Set by faireBougerStickyEnCoursDeTour and read by declencherMouvement,
     * calculerTypeAnimationDeplacement and the animation-end methods. It is reset to null in
     * declencherFinDeDeplacement, so any method that reads it after the move has ended would find
     * null.
     */
    DeplacementAEffectuer deplacementAEffectuerMemorise;

    /**
     * Supplies the player list, sprite factories, zoom, camera and scroll. It also serves as the
     * Android Context for the shared preferences and resource strings.
     */
    private MoteurGraphique moteurGraphique;

    /**
     * One sprite per player, appended in the order returned by recupererListeJoueurs. Every lookup
     * by id is a linear scan of this list.
     */
    private ArrayList<SpriteJoueur> spritesSticky;

    // flag mouvement en cours est c'est un choc
    private boolean mouvementADeclencherEstUnChoc;
    //flag mouvement en cours est c'est un dérapage
    private boolean mouvementADeclencherEstUnDerapage;

    /**
     * Receives surFinDeDeplacementJoueur with the sprite id in three cases: a zero move, the
     * normal end of a move, and the end of the landing animation after a skid.
     */
    TourDeJeuListener listenerFinTours;

    /**
     * Null until the first setStickyEnCoursDeJeu with an id that matches a sprite.
     * faireBougerStickyEnCoursDeTour, getPositionStickyEnCoursDeTour and the animation callbacks
     * dereference it without a check.
     */
    private SpriteJoueur stickyEnCoursDeTour;

    /**
     * Holds whichever of the four highlight sprites setStickyEnCoursDeJeu chose last, or null
     * before any choice. Only this one is ever made visible, and calculerPositionsDesStickyALEcran
     * moves it onto the active sticky's cell.
     */
    private SpriteSurPlateau spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche;

    /**
     * Chooses which highlight sprite setStickyEnCoursDeJeu shows. JoueurDistant is further split
     * by whether the id belongs to a local player.
     */
    public enum TypesJoueurEnSurbrillance{
        JoueurLocal,
        JoueurDistant,
        JoueurDistantInteractionLocale
    }

    /**
     * The four highlight sprites and the single-selection indicator are created hidden by
     * creerStickysSprites, each with id -1, on the BasHaut layer.
     */
    private SpriteSurPlateau spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocal;
    private SpriteSurPlateau spriteSurbrillanceCaseStickyEnCoursDeTourJoueurDistant;
    /**
     * Indicator for a single selected player. It is placed on the player's cell by
     * surSelectionJoueur and is not re-placed by calculerPositionsDesStickyALEcran.
     */
    private SpriteSurPlateau spriteJoueurSelectionne;
    private SpriteSurPlateau spriteSurbrillanceCaseStickyEnCoursDeTourInteractionPourJoueurDistant;
    /**
     * Used for the JoueurDistant case when moteurGraphique reports the id as a local player.
     */
    private SpriteSurPlateau spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocalDistant;

    // états ss groupe sélectionnée
    private final List<Long> listeIdsJoueursSelectionnes = new ArrayList<>();

    // indique si la sélection sticky est une sélection par équipe ou joueur individuel
    private boolean selectionDEquipe = false;
    // id équipe sélectionnée
    private long idEquipeSelectionnee = -1; // -1 = sélection d'un joueur isolé

    // autre sprites pour l'indicateur de sélection multiple
    private List<SpriteSurPlateau> listeSpritesEquipeSelectionnee;

    // Gestionnaire des zones de soutien actuellement affichée
    private GestionnaireZonesSoutien gestionnaireZonesSoutien;

    // textures pour les persos, mémorisées par race de personnage
    Map<PersonnageInformations.RacePersonnage, Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>>> texturesPersonnage =
            new HashMap<>();

    /**
     * Told the id of each new active player so that it can update the sprites of objects lying on
     * the ground.
     */
    private GestionnaireSpritesObjets gestionnaireSpritesObjets;

    public GestionnaireSpritesStickys(MoteurGraphique simpleEngine, TourDeJeuListener tourDeJeuListener,
                                      GestionnaireSpritesObjets gestionnaireSpritesObjets){
        this.moteurGraphique = simpleEngine;
        // Registers for selection callbacks before any sprite exists. The indicator sprites that
        // those callbacks use are created later, in creerStickysSprites.
        simpleEngine.enregistrerListenerSelectionGraphique(this);

        spritesSticky = new ArrayList<>();

        this.listenerFinTours = tourDeJeuListener;

        // The support-zone manager shares the same engine. It is toggled by doubleClic and
        // repositioned at the end of calculerPositionsDesStickyALEcran.
        gestionnaireZonesSoutien = new GestionnaireZonesSoutien(simpleEngine);

        this.gestionnaireSpritesObjets = gestionnaireSpritesObjets;
    }


    /**
     * Stops the periodic ObjectBox check, then lets each sprite do its own end-of-game work.
     */
    public void finDePartie(){
        if(timerCheckDepProvoques != null){
            timerCheckDepProvoques.cancel();
            // Setting the field to null matters: the running task reads it before rescheduling. If
            // cancel happens between that read and schedule, schedule throws
            // IllegalStateException, which the task catches.
            timerCheckDepProvoques = null;
        }
        for(SpriteJoueur spriteJoueur : spritesSticky){
            spriteJoueur.finDePartie();
        }
    }

    /**
     * For each player, looks up the texture cache by race and, if there is no entry, loads six
     * textures: XSMALL, SMALL and NORMAL, each with an "on" and an "off" image. Static players use
     * getImage and getImageOff, while animated players use the getImageAnimee variants and start
     * their StatiquePermanente animation. Each call appends one sprite per player to spritesSticky
     * and starts a new timer.
     */
    public void creerStickysSprites() {

        SpriteJoueur sprite;
        List<Joueur> listeJoueurs = moteurGraphique.recupererListeJoueurs();
        for (Joueur j : listeJoueurs){
            GameTexture smallTexture = null;
            GameTexture smallTextureOff = null;
            // The cache key is the race alone. A later player of the same race reuses whichever
            // set was loaded first, static or animated, because the hasAnimatedSprites branch only
            // runs its loads when there is no entry.
            Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>> textures = texturesPersonnage.get(j.getPersonnage().getRacePersonnage());
            if(textures != null){
                Log.d(LOG_TAG, "Textures existent pour perso " + j.getPersonnage().getRacePersonnage());
                // The SMALL entry serves as the "already loaded" marker. All three sizes are
                // always stored together, so it is present whenever the map is.
                smallTexture = textures.get(Personnage.SPRITE_SIZE.SMALL).first;
            }

            if(!j.hasAnimatedSprites()){
                if (smallTexture == null) {
                    Log.d(LOG_TAG, "Création textures pour perso " + j.getPersonnage().getRacePersonnage());
                    GameTexture xSmallTexture = new GameTexture(moteurGraphique);
                    // Each failed asset load is reported through fatalError with the same message.
                    // The image path is always "images/" followed by the name the player gives for
                    // that size.
                    if (!xSmallTexture.loadFromAsset("images/" + j.getImage(Personnage.SPRITE_SIZE.XSMALL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    GameTexture xSmallTextureOff = new GameTexture(moteurGraphique);
                    if (!xSmallTextureOff.loadFromAsset("images/" + j.getImageOff(Personnage.SPRITE_SIZE.XSMALL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    smallTexture = new GameTexture(moteurGraphique);
                    if (!smallTexture.loadFromAsset("images/" + j.getImage(Personnage.SPRITE_SIZE.SMALL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    smallTextureOff = new GameTexture(moteurGraphique);
                    if (!smallTextureOff.loadFromAsset("images/" + j.getImageOff(Personnage.SPRITE_SIZE.SMALL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    GameTexture normalTexture = new GameTexture(moteurGraphique);
                    if (!normalTexture.loadFromAsset("images/" + j.getImage(Personnage.SPRITE_SIZE.NORMAL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    GameTexture normalTextureOff = new GameTexture(moteurGraphique);
                    if (!normalTextureOff.loadFromAsset("images/" + j.getImageOff(Personnage.SPRITE_SIZE.NORMAL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    // Each size maps to a pair whose first element is the normal texture and whose
                    // second is the "off" texture. The sprite factory receives the whole map.
                    Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>> newTextures = new HashMap<>();
                    newTextures.put(Personnage.SPRITE_SIZE.XSMALL, new Pair<>(xSmallTexture, xSmallTextureOff));
                    newTextures.put(Personnage.SPRITE_SIZE.SMALL, new Pair<>(smallTexture, smallTextureOff));
                    newTextures.put(Personnage.SPRITE_SIZE.NORMAL, new Pair<>(normalTexture, normalTextureOff));
                    texturesPersonnage.put(j.getPersonnage().getRacePersonnage(), newTextures);
                }

                //  create perso
                sprite = moteurGraphique.creerSpriteJoueur(j,
                        j.getId(), FrameType.COMMON,
                        SpritesUtils.TypeSprites.Sticky,
                        texturesPersonnage.get(j.getPersonnage().getRacePersonnage()),
                        SSprite.CoucheAffichage.MilieuIntermediaire);

                // A fresh SPoint is built from x and y, so the sprite is not handed the player's
                // own position object.
                sprite.teleporter(new SPoint(j.getPositionSurPlateau().getX(), j.getPositionSurPlateau().getY()));
                // Back-reference that lets the sprite reach this manager.
                sprite.setGestionnaireSpritesStickys(this);
            }
            else {
                if (smallTexture == null) {
                    Log.d(LOG_TAG, "Création textures animées pour perso " + j.getPersonnage().getRacePersonnage());
                    GameTexture xSmallTexture = new GameTexture(moteurGraphique);
                    if (!xSmallTexture.loadFromAsset("images/" + j.getImageAnimee(Personnage.SPRITE_SIZE.XSMALL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    GameTexture xSmallTextureOff = new GameTexture(moteurGraphique);
                    if (!xSmallTextureOff.loadFromAsset("images/" + j.getImageAnimeeOff(Personnage.SPRITE_SIZE.XSMALL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    smallTexture = new GameTexture(moteurGraphique);
                    if (!smallTexture.loadFromAsset("images/" + j.getImageAnimee(Personnage.SPRITE_SIZE.SMALL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    smallTextureOff = new GameTexture(moteurGraphique);
                    if (!smallTextureOff.loadFromAsset("images/" + j.getImageAnimeeOff(Personnage.SPRITE_SIZE.SMALL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    GameTexture normalTexture = new GameTexture(moteurGraphique);
                    if (!normalTexture.loadFromAsset("images/" + j.getImageAnimee(Personnage.SPRITE_SIZE.NORMAL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    GameTexture normalTextureOff = new GameTexture(moteurGraphique);
                    if (!normalTextureOff.loadFromAsset("images/" + j.getImageAnimeeOff(Personnage.SPRITE_SIZE.NORMAL))) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }

                    Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>> newTextures = new HashMap<>();
                    newTextures.put(Personnage.SPRITE_SIZE.XSMALL, new Pair<>(xSmallTexture, xSmallTextureOff));
                    newTextures.put(Personnage.SPRITE_SIZE.SMALL, new Pair<>(smallTexture, smallTextureOff));
                    newTextures.put(Personnage.SPRITE_SIZE.NORMAL, new Pair<>(normalTexture, normalTextureOff));
                    texturesPersonnage.put(j.getPersonnage().getRacePersonnage(), newTextures);
                }

                //  create animated sprite
                sprite = moteurGraphique.creerSpriteJoueurAnime(j,
                        j.getId(), FrameType.COMMON,
                        SpritesUtils.TypeSprites.Sticky,
                        j.getAnimDetails().getNbColonnes(),
                        j.getAnimDetails().getNbLignes(),
                        j.getAnimDetails().getNbFrames(),
                        texturesPersonnage.get(j.getPersonnage().getRacePersonnage()),
                        SSprite.CoucheAffichage.MilieuIntermediaire);

                sprite.teleporter(new SPoint(j.getPositionSurPlateau().getX(), j.getPositionSurPlateau().getY()));
                sprite.setGestionnaireSpritesStickys(this);
                // Animated sprites start looping their idle animation at once. Static sprites have
                // no animation to start.
                sprite.startAnimation(PersoAnimDetails.AnimType.StatiquePermanente);
            }

            // Both branches assign the sprite before this point, so one sprite is added per
            // player.
            spritesSticky.add(sprite);
        }

        // textures pour les sprites "Surbrillance case sticky"
        GameTexture texture = new GameTexture(moteurGraphique);
        // The four highlight sprites and the selection indicator are each built the same way: a
        // texture from their TypeSprites image, a hidden sprite, and a frame animation.
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.SurbrillanceCaseSticky.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        // Created with id -1 and hidden until setStickyEnCoursDeJeu picks it.
        spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocal = moteurGraphique.creerSpriteSurPlateau(
                -1, FrameType.COMMON, SpritesUtils.TypeSprites.SurbrillanceCaseSticky,
                texture, SSprite.CoucheAffichage.BasHaut);
        spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocal.setDisplayed(false);

        // The animation runs frames 0 to total-1 in steps of 1, and each frame lasts the total
        // duration divided by the frame count. For example, 1000 ms over 8 frames gives 125 ms per
        // frame.
        FrameAnimation frameAnimation = new FrameAnimation(0,
                SpritesUtils.TypeSprites.SurbrillanceCaseSticky.getNbFramesTotal() -1,
                1, SpritesUtils.TypeSprites.SurbrillanceCaseSticky.getDureeAnimMs() /
                SpritesUtils.TypeSprites.SurbrillanceCaseSticky.getNbFramesTotal(),
                true);
        spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocal.addAnimation(frameAnimation);

        texture = new GameTexture(moteurGraphique);
        // Highlight for a distant player's turn, built on the same pattern with its own image and
        // timing.
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.SurbrillanceCaseStickyJoueurDistant.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteSurbrillanceCaseStickyEnCoursDeTourJoueurDistant = moteurGraphique.creerSpriteSurPlateau(
                -1, FrameType.COMMON, SpritesUtils.TypeSprites.SurbrillanceCaseStickyJoueurDistant,
                texture, SSprite.CoucheAffichage.BasHaut);
        spriteSurbrillanceCaseStickyEnCoursDeTourJoueurDistant.setDisplayed(false);

        frameAnimation = new FrameAnimation(0,
                SpritesUtils.TypeSprites.SurbrillanceCaseStickyJoueurDistant.getNbFramesTotal() -1,
                1, SpritesUtils.TypeSprites.SurbrillanceCaseStickyJoueurDistant.getDureeAnimMs() /
                SpritesUtils.TypeSprites.SurbrillanceCaseStickyJoueurDistant.getNbFramesTotal(),
                true);
        spriteSurbrillanceCaseStickyEnCoursDeTourJoueurDistant.addAnimation(frameAnimation);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" +
                SpritesUtils.TypeSprites.SurbrillanceCaseStickyInteractionPourJoueurDistant.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteSurbrillanceCaseStickyEnCoursDeTourInteractionPourJoueurDistant =
                moteurGraphique.creerSpriteSurPlateau(
                -1, FrameType.COMMON, SpritesUtils.TypeSprites.SurbrillanceCaseStickyInteractionPourJoueurDistant,
                texture, SSprite.CoucheAffichage.BasHaut);
        spriteSurbrillanceCaseStickyEnCoursDeTourInteractionPourJoueurDistant.setDisplayed(false);

        frameAnimation = new FrameAnimation(0,
                SpritesUtils.TypeSprites.SurbrillanceCaseStickyInteractionPourJoueurDistant.getNbFramesTotal() -1,
                1, SpritesUtils.TypeSprites.SurbrillanceCaseStickyInteractionPourJoueurDistant.getDureeAnimMs() /
                SpritesUtils.TypeSprites.SurbrillanceCaseStickyInteractionPourJoueurDistant.getNbFramesTotal(),
                true);
        spriteSurbrillanceCaseStickyEnCoursDeTourInteractionPourJoueurDistant.addAnimation(frameAnimation);

        texture = new GameTexture(moteurGraphique);
        // Highlight for a local player when the turn is of the JoueurDistant type.
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.SurbrillanceCaseStickyPourJoueurLocalDistant.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocalDistant = moteurGraphique.creerSpriteSurPlateau(
                -1, FrameType.COMMON, SpritesUtils.TypeSprites.SurbrillanceCaseStickyPourJoueurLocalDistant, texture, SSprite.CoucheAffichage.BasHaut);
        spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocalDistant.setDisplayed(false);

        frameAnimation = new FrameAnimation(0,
                SpritesUtils.TypeSprites.SurbrillanceCaseStickyPourJoueurLocalDistant.getNbFramesTotal() -1,
                1,
                SpritesUtils.TypeSprites.SurbrillanceCaseStickyPourJoueurLocalDistant.getDureeAnimMs() /
                        SpritesUtils.TypeSprites.SurbrillanceCaseStickyPourJoueurLocalDistant.getNbFramesTotal(),
                true);
        spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocalDistant.addAnimation(frameAnimation);

        texture = new GameTexture(moteurGraphique);
        // This texture is shared by the single-selection indicator and by every team indicator
        // created below.
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IndicateurJoueurSelectionne.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteJoueurSelectionne = moteurGraphique.creerSpriteSurPlateau(
                -1, FrameType.COMMON, SpritesUtils.TypeSprites.IndicateurJoueurSelectionne,
                texture, SSprite.CoucheAffichage.BasHaut);
        spriteJoueurSelectionne.setDisplayed(false);

        // ajout de l'animation
        frameAnimation = new FrameAnimation(0,
                SpritesUtils.TypeSprites.IndicateurJoueurSelectionne.getNbFramesTotal() -1,
                1, SpritesUtils.TypeSprites.IndicateurJoueurSelectionne.getDureeAnimMs() /
                SpritesUtils.TypeSprites.IndicateurJoueurSelectionne.getNbFramesTotal(),
                true, true);
        // Unlike the highlight animations, the indicator animation is given one more boolean
        // argument.
        spriteJoueurSelectionne.addAnimation(frameAnimation);

        // One indicator per team slot. When the count is 0, the list stays null;
        // surSelectionEquipe and the team branch of faireBougerStickyEnCoursDeTour use it without
        // a null check, so they assume a positive count.
        int nbJoueursEquipe = moteurGraphique.nbJoueursParEquipe();
        if(nbJoueursEquipe>0){
            listeSpritesEquipeSelectionnee = new ArrayList<>();
            SpriteSurPlateau sprite_;
            for(int index=0; index<nbJoueursEquipe; index++){
                // Every team indicator shares the same texture and starts hidden. Each gets its
                // own FrameAnimation instance.
                sprite_ = moteurGraphique.creerSpriteSurPlateau(
                        -1, FrameType.COMMON, SpritesUtils.TypeSprites.IndicateurJoueurSelectionne,
                        texture, SSprite.CoucheAffichage.BasHaut);
                sprite_.setDisplayed(false);
                // ajout de l'animation
                frameAnimation = new FrameAnimation(0,
                        SpritesUtils.TypeSprites.IndicateurJoueurSelectionne.getNbFramesTotal() -1,
                        1, SpritesUtils.TypeSprites.IndicateurJoueurSelectionne.getDureeAnimMs() /
                        SpritesUtils.TypeSprites.IndicateurJoueurSelectionne.getNbFramesTotal(),
                        true, true);
                sprite_.addAnimation(frameAnimation);
                listeSpritesEquipeSelectionnee.add(sprite_);
            }
        }

        // démarre la tache périodique de vérification des déplacements provoqués des joueurs
        // (mise à jour de l'icône d'indication de choc)
        timerCheckDepProvoques = new Timer();
        // The first check runs 500 ms from now. Each run then schedules the next one 500 ms after
        // it finishes, instead of running at a fixed rate.
        timerCheckDepProvoques.schedule(new TacheCheckDepProvoques(), 500);
    }


    /**
     * Runs on the Timer's background thread. It builds one query per run, with 0L placeholders
     * that setParameter replaces for each sprite.
     */
    private class TacheCheckDepProvoques extends TimerTask {
        @Override
        public void run() {
            // Both conditions are declared with 0L so the query can be built once and then
            // re-bound to each player and game id in the loop.
            QueryBuilder<DeplacementsProvoquesJoueur> queryBuilder = DeplacementsProvoquesJoueur.getBox().query();
            queryBuilder.equal(DeplacementsProvoquesJoueur_.joueurId, 0L);
            queryBuilder.equal(DeplacementsProvoquesJoueur_.stickyPartieId, 0L);
            Query<DeplacementsProvoquesJoueur> deplacementsProvoquesJoueurQuery = queryBuilder.build();

            long idJoueur;
            long idPartie;
            DeplacementsProvoquesJoueur deplacementsProvoquesJoueur;
            for(SpriteJoueur spriteJoueur : spritesSticky){
                idJoueur = spriteJoueur.getIdJoueur();
                idPartie = spriteJoueur.getIdPartie();
                deplacementsProvoquesJoueurQuery.setParameter(DeplacementsProvoquesJoueur_.joueurId, idJoueur);
                deplacementsProvoquesJoueurQuery.setParameter(DeplacementsProvoquesJoueur_.stickyPartieId, idPartie);
                // The result, which may be null when no row matches, goes to the sprite, which
                // decides whether its shock icon must change.
                deplacementsProvoquesJoueur = deplacementsProvoquesJoueurQuery.findUnique();
                spriteJoueur.majIconeIndicationChocSiNecessaire(deplacementsProvoquesJoueur);
            }

            // Reads the field once into a local variable, so that finDePartie setting it to null
            // between the check and the call cannot cause a NullPointerException. A timer already
            // cancelled makes schedule throw, which ends the chain.
            Timer timer = timerCheckDepProvoques;
            if(timer != null) {
                try {
                    timer.schedule(new TacheCheckDepProvoques(), 500);
                } catch (IllegalStateException e) {
                    // timer annulé entre-temps par finDePartie : la chaîne s'arrête
                }
            }
        }
    }

    // rend non collisionnable le sprite passé en paramètre
    public void rendreStickyNonCollisionnable(Joueur joueur){
        // Stops at the first sprite whose id equals the player's id. An unknown id leaves
        // collision state and the restore list unchanged.
        long idJoueur = joueur.getId();
        for (SpriteJoueur spriteJoueur : spritesSticky){
            if(spriteJoueur.getId() == idJoueur){
                spriteJoueur.setCollidable(false);
                listeSpritesNonCollisionnables.add(spriteJoueur);
                break;
            }
        }
    }

    // retourne si il y un joueur (sticky) sur la même case que le joueur passé en param,
    // si pas d'autre joueur sur cette case, retourne null
    public SpriteJoueur getJoueurSurLaMemeCase(SpriteJoueur spriteJoueur){
        // Skips the given sprite by reference and compares board cells with equals. It returns the
        // first other sprite in list order, so with three sprites on one cell only one of the
        // other two is reported.
        for (SpriteJoueur autreJoueur : spritesSticky){
            if(autreJoueur != spriteJoueur){
                if(spriteJoueur.getPositionSurPlateau().equals(autreJoueur.getPositionSurPlateau())){
                    return autreJoueur;
                }
            }
        }
        return null;
    }

    /**
     * Looks the sprite up by id and plays its in-place shock animation. An id with no sprite does
     * nothing.
     */
    public void declencherAnimationChocJoueur(long idJoueur){
        for (SpriteJoueur joueur : spritesSticky){
            if(joueur.getId() == idJoueur){
                joueur.declencherAnimationChocSurPlace();
                break;
            }
        }
    }

    /**
     * Makes every recorded sprite collidable again, then empties the list so that the next round
     * starts with nothing recorded.
     */
    public void remettreTousLesStickyCollisionnables(){
        for(SpriteJoueur joueur : listeSpritesNonCollisionnables){
            joueur.setCollidable(true);
        }
        listeSpritesNonCollisionnables.clear();
    }

    /**
     * The contextual panel is always requested. The preference, true by default, only sets the
     * boolean passed with it, so the if/else amounts to passing afficherDetails directly.
     */
    private void premiereSelectionSticky(long idJoueur){
        // récup préférence affichage fiche contextuelle à la sélection d'un sticky
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
        boolean afficherDetails = sharedPref.getBoolean(
                moteurGraphique.getResources().getString(R.string.preference_fen_contextuelle_ouverture_auto_key), true);

        if(afficherDetails) {
            moteurGraphique.afficherInfoscontextuellesJoueur(idJoueur, true);
        }
        else {
            moteurGraphique.afficherInfoscontextuellesJoueur(idJoueur, false);
        }
    }

    /**
     * Unlike the first selection, the panel is updated only when the "switch player" preference is
     * true (the default), and only if the contextual console is already showing.
     */
    private void changementSelectionSticky(long idJoueur){
        // récup préférence affichage fiche contextuelle au changement de sticky sélectionné
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
        boolean afficherDetails = sharedPref.getBoolean(
                moteurGraphique.getResources().getString(R.string.preference_fen_contextuelle_switch_joueur_auto_key), true);

        if(afficherDetails) {
            moteurGraphique.afficherInfoscontextuellesJoueurSiConsolecontextuelleAffichee(idJoueur, true);
        }
    }


    /**
     * Appelée à la première sélection du sticky ou sur un changement du sticky sélectionné,
     * ou pour mettre à jour le type de surbrillance du sticky déjà sélectionné
     * @param idSticky id du sticky qui va jouer
     * @param typesJoueurEnSurbrillance type de surbrillance à afficher
     */
    public void setStickyEnCoursDeJeu(long idSticky, TypesJoueurEnSurbrillance typesJoueurEnSurbrillance){
        // Skips the call when the same sticky is already active, unless the type is JoueurLocal or
        // it is JoueurDistant while the interaction highlight is showing. For example, the same id
        // with JoueurLocal always refreshes, while the same id with JoueurDistantInteractionLocale
        // returns here.
        if(stickyEnCoursDeTour != null && stickyEnCoursDeTour.getId() == idSticky &&
            typesJoueurEnSurbrillance != TypesJoueurEnSurbrillance.JoueurLocal &&
                !(typesJoueurEnSurbrillance == TypesJoueurEnSurbrillance.JoueurDistant &&
                    spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche == spriteSurbrillanceCaseStickyEnCoursDeTourInteractionPourJoueurDistant)){
            StickyApp.log(LOG_TAG,  "MoteurGraphique - ", "setStickyEnCoursDeJeu : sticky déjà sélectionné, ne fait rien (id " + idSticky + ")", false);
            return;
        }

        // The previous sticky drops back to the normal layer. Only a different id counts as a
        // change of selection for the panel; re-applying the same id only swaps the highlight.
        if(stickyEnCoursDeTour != null){
            stickyEnCoursDeTour.setZIndex(SSprite.CoucheAffichage.MilieuIntermediaire);
            if(stickyEnCoursDeTour.getId() != idSticky) {
                changementSelectionSticky(idSticky);
            }
        }
        else{
            // No sticky was active yet, so this is the first selection, which uses the "open
            // automatically" preference.
            premiereSelectionSticky(idSticky);
        }

        SpriteSurPlateau spriteSurbrillance = null;
        switch(typesJoueurEnSurbrillance){
            case JoueurLocal:
                spriteSurbrillance = spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocal;
                break;
            case JoueurDistant:
                // Turns of the JoueurDistant type get a distinct highlight when the id belongs to
                // a local player.
                boolean estUnJoueurLocal = moteurGraphique.joueurEstUnJoueurLocal(idSticky);
                if (estUnJoueurLocal){
                    spriteSurbrillance = spriteSurbrillanceCaseStickyEnCoursDeTourJoueurLocalDistant;
                }
                else{
                    spriteSurbrillance = spriteSurbrillanceCaseStickyEnCoursDeTourJoueurDistant;
                }
                break;
            case JoueurDistantInteractionLocale:
                spriteSurbrillance = spriteSurbrillanceCaseStickyEnCoursDeTourInteractionPourJoueurDistant;
                break;
        }

        // The old highlight is hidden only when a different one replaces it, so re-selecting the
        // same highlight does not switch it off and then on.
        if(spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche != null &&
                spriteSurbrillance != spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche) {
            spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche.setDisplayed(false);
        }
        spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche = spriteSurbrillance;
        // If no sprite matches the id, stickyEnCoursDeTour keeps its previous value, which has
        // already dropped to the lower layer, and the new highlight stays hidden.
        for(SpriteJoueur sprite : spritesSticky){
            if (sprite.getId() == idSticky) {
                stickyEnCoursDeTour = sprite;
                // A raised z-index has no effect until the engine re-sorts its sprites by layer,
                // which is why the re-sort follows.
                stickyEnCoursDeTour.setZIndex(SSprite.CoucheAffichage.MilieurHaut);
                stickyEnCoursDeTour.majPositionIconesObjets();
                moteurGraphique.ordonnerLesSpritesParCoucheDAffichage();
                spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche.setDisplayed(true);
                // The highlight is placed on the active sticky's cell.
                // calculerPositionsDesStickyALEcran then keeps it there while the sticky moves.
                spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche.teleporter(stickyEnCoursDeTour.getPositionSurPlateau());
                break;
            }
        }

        // Called even when no sprite matched the id.
        gestionnaireSpritesObjets.majSpritesObjetAuSolSurNouveauJoueurActif(idSticky);

        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Sticky va jouer, id : " + idSticky, false);
    }

    /**
     * True only while a move is animating. It is still false while the camera centres on the
     * sticky before the move begins.
     */
    public boolean unStickyEstEnCoursDeDeplacement(){
        return mouvementStickyEnCoursDeTour != null;
    }

    /**
     * @return copie de la position sur le plateau du sticky en cours de tour
     */
    public SPoint getPositionStickyEnCoursDeTour(){
        // Requires an active sticky. The caller gets a new SPoint, so changing it does not move
        // the sprite.
        return new SPoint(stickyEnCoursDeTour.getPositionSurPlateau().getX(), stickyEnCoursDeTour.getPositionSurPlateau().getY());
    }

    public SpriteJoueur getSpriteStickyEnCoursDeTour(){
        return stickyEnCoursDeTour;
    }

    /**
     * Returns -1 when no sticky has been made active yet.
     */
    public long getIdStickyEnCoursDeTour(){
        if (stickyEnCoursDeTour != null){
            return stickyEnCoursDeTour.getIdJoueur();
        }

        return -1;
    }

    /**
     * Déplace le sticky en cours de tour selon le déplacement mémorisé
     * (la destination fait le tour du plateau si elle en dépasse les bords)
     */
    private void declencherMouvement(){
        // Wraps the target around the board, with one correction per axis, so the offset is
        // assumed to be at most one board size. For example, with 20 rows, y 18 + 4 = 22 becomes
        // 2, and y 1 - 3 = -2 becomes 18.
        int destY = stickyEnCoursDeTour.getPositionSurPlateau().getY() + deplacementAEffectuerMemorise.depY;
        if (destY >= MoteurGraphique.NB_LIGNES) {
            destY -= MoteurGraphique.NB_LIGNES;
        } else if (destY < 0) {
            destY += MoteurGraphique.NB_LIGNES;
        }

        int destX = stickyEnCoursDeTour.getPositionSurPlateau().getX() + deplacementAEffectuerMemorise.depX;
        if (destX >= MoteurGraphique.NB_COLONNES) {
            destX -= MoteurGraphique.NB_COLONNES;
        } else if (destX < 0) {
            destX += MoteurGraphique.NB_COLONNES;
        }

        SPoint destinationCible = new SPoint(destX, destY);

        // The step sequence is built from the current cell, the wrapped target, the vertical and
        // horizontal parts of the direction, and the movement type. Each later callback advances
        // it.
        mouvementStickyEnCoursDeTour = new EtapesMouvementSticky(
                stickyEnCoursDeTour.getPositionSurPlateau(), destinationCible,
                deplacementAEffectuerMemorise.directionMouvement.getDirectionMouvementVertical(),
                deplacementAEffectuerMemorise.directionMouvement.getDirectionMouvementHorizontal(),
                deplacementAEffectuerMemorise.typeMouvement,
                moteurGraphique);

        // A skid only starts the jump animation here; its first cell move happens in
        // surAnimationSpritesheetSautTerminee. Any other move goes straight to the first step's
        // point, with the walk animation unless it is a shock.
        if (mouvementADeclencherEstUnDerapage) {
            stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.Saut);
        } else {
            SpriteSurPlateau.TypeAnimationDeplacement typeAnimationDeplacement = calculerTypeAnimationDeplacement();
            stickyEnCoursDeTour.setPositionSurPlateau(mouvementStickyEnCoursDeTour.getProchainPoint(),
                    moteurGraphique.getFacteurZoom(), this, deplacementAEffectuerMemorise.typeMouvement,
                    SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky,
                    typeAnimationDeplacement);

            if (!mouvementADeclencherEstUnChoc) {
                stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.Marche);
            }
        }
    }

    /**
     * Requires a move in progress. The sprite jumps to the teleport point of the current step,
     * then plays the end-of-teleport animation, whose end is handled by surAnimationFinTPTerminee.
     */
    public void surAnimationTPTerminee(){
        // teleport sur le point de téléportation du mouvement
        stickyEnCoursDeTour.teleporter(mouvementStickyEnCoursDeTour.getPointTeleportation());
        stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.FinTP);
    }

    /**
     * Continues the move after a teleport. A Teleportation-type move uses the overload with the
     * Reapparition phase, and every other type passes its computed animation type.
     */
    public void surAnimationFinTPTerminee(){
        SpriteSurPlateau.TypeAnimationDeplacement typeAnimationDeplacement = calculerTypeAnimationDeplacement();

        if(!typeAnimationDeplacement.equals(SpriteSurPlateau.TypeAnimationDeplacement.Teleportation)) {
            stickyEnCoursDeTour.setPositionSurPlateau(mouvementStickyEnCoursDeTour.getProchainPoint(),
                    moteurGraphique.getFacteurZoom(), this, mouvementStickyEnCoursDeTour.getTypeMouvement(),
                    SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky,
                    typeAnimationDeplacement);
        }
        else{
            stickyEnCoursDeTour.setPositionSurPlateau(mouvementStickyEnCoursDeTour.getProchainPoint(),
                    moteurGraphique.getFacteurZoom(), this, mouvementStickyEnCoursDeTour.getTypeMouvement(),
                            SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky,
                            SpriteAnimationMouvement.PhaseTeleportation.Reapparition);
        }
    }

    /**
     * The jump has ended, so the sticky slides to the next point of the move, using the animation
     * type chosen for the stored movement.
     */
    public void surAnimationSpritesheetSautTerminee(){
        SpriteSurPlateau.TypeAnimationDeplacement typeAnimationDeplacement = calculerTypeAnimationDeplacement();
        stickyEnCoursDeTour.setPositionSurPlateau(mouvementStickyEnCoursDeTour.getProchainPoint(),
                moteurGraphique.getFacteurZoom(), this, deplacementAEffectuerMemorise.typeMouvement,
                SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky,
                typeAnimationDeplacement);
    }

    /**
     * Outside a skid, an ArretReceptionSaut step continues the move and any other step ends it. In
     * a skid, declencherFinDeDeplacement held back the end signal, so it is sent here after the
     * idle animation is restored; this branch does not read the stored move, which is already
     * null.
     */
    public void surAnimationSpritesheetReceptionSautTerminee(){
        if(!mouvementADeclencherEstUnDerapage) {
            if (mouvementStickyEnCoursDeTour.getEtapeCourante().equals(EtapesMouvementSticky.EtapeMouvementEnCours.ArretReceptionSaut)) {
                SPoint pointTeleportation = mouvementStickyEnCoursDeTour.getPointTeleportation();
                // An x of Integer.MIN_VALUE means the step has no teleport point, so the sprite
                // only teleports when a real point is given.
                if (pointTeleportation.getX() != Integer.MIN_VALUE) {
                    stickyEnCoursDeTour.teleporter(pointTeleportation);
                }
                SpriteSurPlateau.TypeAnimationDeplacement typeAnimationDeplacement = calculerTypeAnimationDeplacement();
                stickyEnCoursDeTour.setPositionSurPlateau(mouvementStickyEnCoursDeTour.getProchainPoint(),
                        moteurGraphique.getFacteurZoom(), this, deplacementAEffectuerMemorise.typeMouvement,
                        SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky,
                        typeAnimationDeplacement);
            } else {
                declencherFinDeDeplacement();
            }
        }
        else{
            // remet l'animation statique permanente et signale la fin du déplacement
            stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.StatiquePermanente);
            long idSticky=stickyEnCoursDeTour.getId();
            listenerFinTours.surFinDeDeplacementJoueur(idSticky);
        }
    }

    /**
     * Détermine le type de déplacement (deplacement "normal" x choc x dérapage x TP)
     * @return type d'animation de déplacement choisie
     */
    private SpriteSurPlateau.TypeAnimationDeplacement calculerTypeAnimationDeplacement(){
        // Priority order is Teleportation type, then shock, then skid, then normal move. For
        // example, a shock that is also flagged as a skid animates as Choc.
        SpriteSurPlateau.TypeAnimationDeplacement typeAnimationDeplacement;
        switch(deplacementAEffectuerMemorise.typeMouvement){
            case Teleportation:
                typeAnimationDeplacement =
                        SpriteSurPlateau.TypeAnimationDeplacement.Teleportation;
                break;

            default:
                // choc ?
                if (mouvementADeclencherEstUnChoc) {
                    typeAnimationDeplacement = SpriteSurPlateau.TypeAnimationDeplacement.Choc;
                } else {
                    // dérapage ?
                    if (mouvementADeclencherEstUnDerapage) {
                        typeAnimationDeplacement = SpriteSurPlateau.TypeAnimationDeplacement.Derapage;
                    } else {
                        // déplacement "normal"
                        typeAnimationDeplacement = SpriteSurPlateau.TypeAnimationDeplacement.DeplacementNormal;
                    }
                }
                break;
        }
        return typeAnimationDeplacement;
    }

    /**
     * Requires an active sticky. The offsets are in board cells and the two flags select shock or
     * skid handling for the callbacks that follow.
     */
    public void faireBougerStickyEnCoursDeTour(int depX, int depY,
                                               DirectionMouvement directionMouvement, TypeMouvement typeMouvement,
                                               boolean estUnChoc, boolean estUnDerapage) {

        // déplacement nul : le mouvement est clos
        if (depX == 0 && depY == 0) {
            // A zero offset ends the turn's move at once. The stored move, the flags and the
            // highlight are left untouched.
            long idSticky = stickyEnCoursDeTour.getId();
            listenerFinTours.surFinDeDeplacementJoueur(idSticky);
            return;
        }

        deplacementAEffectuerMemorise = new DeplacementAEffectuer();
        deplacementAEffectuerMemorise.depX = depX;
        deplacementAEffectuerMemorise.depY = depY;
        deplacementAEffectuerMemorise.directionMouvement = directionMouvement;
        deplacementAEffectuerMemorise.typeMouvement = typeMouvement;

        // The highlight stays hidden during the move, and declencherFinDeDeplacement shows it
        // again.
        spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche.setDisplayed(false);

        // si la sélection est active (simple ou multi), masque l'indicateur de sélection du sticky qui se déplace
        if(listeIdsJoueursSelectionnes.size()>0){
            if(!selectionDEquipe){
                // Hides the single indicator only when the moving sticky is the selected one.
                if(stickyEnCoursDeTour.getId() == listeIdsJoueursSelectionnes.get(0)) {
                    spriteJoueurSelectionne.setDisplayed(false);
                }
            }
            else{
                // The position of the id in the id list equals the index of its team indicator,
                // because surSelectionEquipe fills both in the same order.
                int index = listeIdsJoueursSelectionnes.indexOf(stickyEnCoursDeTour.getId());
                if(index != -1){
                    listeSpritesEquipeSelectionnee.get(index).setDisplayed(false);
                }
            }
        }

        // Set before the move starts, because calculerTypeAnimationDeplacement and the later
        // animation callbacks read them.
        mouvementADeclencherEstUnChoc = estUnChoc;
        mouvementADeclencherEstUnDerapage = estUnDerapage;

        // si pas visible à l'écran, on centre la camera dessus
        if (stickyEnCoursDeTour.estVisibleALecran()) {
            // Starts the move right away when the sticky is on screen. Otherwise
            // surDeplacementCameraTermine starts it once the camera, centring with the
            // CentrerSurStickyEnDebutDeDeplacement cause, finishes.
            declencherMouvement();
        }
        else{
            moteurGraphique.centrerCameraSurPoint(stickyEnCoursDeTour.getPositionSurPlateau(),
                    CameraScroll.CauseDeplacementCamera.CentrerSurStickyEnDebutDeDeplacement, this);
        }
    }

    /**
     * Converts every board position to screen coordinates from the current scroll and zoom, then
     * rescales the sprites. For a sticky, the scale is 1/zoom times its animation scale; for
     * example, zoom 2 and animation scale 1 give 0.5.
     */
    public void calculerPositionsDesStickyALEcran(){
        SPoint bgScroll = moteurGraphique.getReadOnlyBgScroll();
        SPoint bgUINonScrollable = new SPoint(bgScroll);

        int decalageX = bgScroll.getX();
        int decalageY = bgScroll.getY();

        SpriteSurPlateau s;
        float echelleAAppliquer;
        for(int c=0; c< spritesSticky.size(); c++) {
            s = spritesSticky.get(c);
            s.calculerPositionALEcran(decalageX, decalageY, moteurGraphique.getFacteurZoom());
            echelleAAppliquer = 1/moteurGraphique.getFacteurZoom();
            echelleAAppliquer *= s.getEchelleAnimation();

            // échelle au carré pour les sprites SIMPLE ou FIXED
            if (s.getFrameType() == FrameType.SIMPLE || s.getFrameType() == FrameType.FIXED) {
                // SIMPLE and FIXED sprites take the square, so 0.5 becomes 0.25.
                echelleAAppliquer = (float) Math.pow(echelleAAppliquer, 2);
            }

            s.setScale(echelleAAppliquer);
        }

        // le sprite surbrillance "jeu en cours" suit le sticky
        if(spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche != null &&
                spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche.getDisplayed()) {
            // Re-placed on the active sticky's cell each pass so that it follows the sticky. Its
            // scale is 1/zoom and ignores the animation scale.
            spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche.teleporter(stickyEnCoursDeTour.getPositionSurPlateau());
            spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche.calculerPositionALEcran(decalageX, decalageY, moteurGraphique.getFacteurZoom());
            echelleAAppliquer = 1 / moteurGraphique.getFacteurZoom();
            spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche.setScale(echelleAAppliquer);
        }

        // le sprite surbrillance selection suit le sticky
        if(spriteJoueurSelectionne.getDisplayed()) {
            spriteJoueurSelectionne.calculerPositionALEcran(decalageX, decalageY, moteurGraphique.getFacteurZoom());
            echelleAAppliquer = 1 / moteurGraphique.getFacteurZoom();
            spriteJoueurSelectionne.setScale(echelleAAppliquer);
        }

        // maj position des sprites selection multiple
        if(listeSpritesEquipeSelectionnee != null) {
            for (SpriteSurPlateau sprite : listeSpritesEquipeSelectionnee) {
                if (sprite.getDisplayed()) {
                    sprite.calculerPositionALEcran(decalageX, decalageY, moteurGraphique.getFacteurZoom());
                    echelleAAppliquer = 1 / moteurGraphique.getFacteurZoom();
                    sprite.setScale(echelleAAppliquer);
                }
            }
        }

        // maj position des sprites des zones de soutien
        gestionnaireZonesSoutien.calculerPositionsDesSpritesALEcran();
    }

    // en déplacement, calcule le scroll de camera nécessaire pour faire suivre le joueur
    // si besoin (null si pas de scroll)
    public SPoint faireSuivreStickyEnCoursDeTourParCamera(){

        // pas de suivi pendant l'étape de scroll de camera du mouvement
        if(stickyEnCoursDeTour != null && mouvementStickyEnCoursDeTour != null &&
                mouvementStickyEnCoursDeTour.getEtapeCourante().equals(EtapesMouvementSticky.EtapeMouvementEnCours.ScrollCamera)){
            // During the ScrollCamera step the camera follows the step's own scroll, so no
            // follow-up scroll is proposed.
            return null;
        }

        // Returns the new background scroll to apply, or null when there is no active sticky or no
        // scroll is needed.
        if(stickyEnCoursDeTour != null) {
            SPoint bgScroll = moteurGraphique.getReadOnlyBgScroll();

            SPoint scrollCamera = CameraUtils.scrollNecessaireSurJoueurEnMouvement(stickyEnCoursDeTour);

            // dest finale pour la camera
            SPoint bgRes = null;

            // la camera détermine que le sticky doit se déplacer
            if (scrollCamera != null) {
                // The result starts from a copy of the current scroll, so the scroll object read
                // from the engine is not changed.
                bgRes = new SPoint(bgScroll);
                double setScrollX = scrollCamera.getX();
                double setScrollY = scrollCamera.getY();

                SPoint bgMin = CameraUtils.getMinScrollTopCutout();
                SPoint bgMax = CameraUtils.getMaxScroll();
                // les mins sont en valeur positive
                double minActionX = (bgScroll.getX() - bgMin.getX());
                double minActionY = (bgScroll.getY() - bgMin.getY());
                double maxActionX = (bgMax.getX() - bgScroll.getX());
                double maxActionY = (bgMax.getY() - bgScroll.getY());

                // limite les écarts de la camera aux limites du plateau
                // d'où la conversion en négatif de minActionX/Y
                if(bgScroll.getX() + setScrollX < bgMin.getX()){
                    setScrollX = -minActionX;
                }
                else if(bgScroll.getX() + setScrollX > bgMax.getX()){
                    setScrollX = maxActionX;
                }
                if(bgScroll.getY() + setScrollY < bgMin.getY()){
                    setScrollY = -minActionY;
                }
                else if(bgScroll.getY() + setScrollY > bgMax.getY()){
                    setScrollY = maxActionY;
                }

                // position du sticky par rapport au milieu de l'écran pour déterminer dans quel sens déplacer la camera
                // si le sticky se déplace qu'à l'horizontale par exemple
                float largeurStickyDiv2 = SpritesUtils.TypeSprites.Sticky.getLargeur() / 2.0F;
                float hauteurStickyDiv2 = SpritesUtils.TypeSprites.Sticky.getHauteur() / 2.0F;

                // If only one axis would scroll but the sticky moves along the other, the same
                // magnitude is added on that axis. Its sign depends on which half of the screen
                // the sprite's centre is in; for example, Y 40, a horizontal move and a centre
                // left of half width give X -40.
                if (setScrollX == 0 && setScrollY != 0) {
                    if (stickyEnCoursDeTour.mouvementHorizontalEnCours()) {
                        setScrollX = Math.abs(setScrollY);
                        if (stickyEnCoursDeTour.getPositionSPoint().getX() + largeurStickyDiv2 < UIdefaultData.screenWidth * 0.5) {
                            setScrollX *= -1;
                        }
                    }
                } else if (setScrollY == 0 && setScrollX != 0) {
                    if (stickyEnCoursDeTour.mouvementVerticalEnCours()) {
                        setScrollY = Math.abs(setScrollX);
                        if (stickyEnCoursDeTour.getPositionSPoint().getY() + hauteurStickyDiv2 < UIdefaultData.screenHeightWithoutStatusBar * 0.5) {
                            setScrollY *= -1;
                        }
                    }
                }

                // The compound assignment narrows the double sum back to int by truncating toward
                // zero, so 100 + -40.7 gives 59. The result is then clamped again between the
                // scroll bounds.
                int setY = bgRes.getY();
                setY += setScrollY;

                // évite de scroller plus que la limite du plateau visible pour la zone montrée par la camera
                setY = Math.max(bgMin.getY(), setY);
                setY = Math.min(bgMax.getY(), setY);
                bgRes.setY(setY);

                int setX = bgRes.getX();
                setX += setScrollX;

                // évite de scroller plus que la limite du plateau visible pour la zone
                // montrée par la camera
                setX = Math.max(bgMin.getX(), setX);
                setX = Math.min(bgMax.getX(), setX);
                bgRes.setX(setX);
            }
            // Still null when CameraUtils found no scroll necessary.
            return bgRes;
        }
        else{
            return null;
        }
    }

    // fin de déplacement du sticky
    private void declencherFinDeDeplacement(){

        // Object icons are repositioned on the final cell before the listener hears of the end.
        stickyEnCoursDeTour.majPositionIconesObjets();
        long idSticky = stickyEnCoursDeTour.getId();

        // dans le cas du dérapage : anim de fin de saut, la fin du déplacement est signalée
        // à la fin de cette animation
        if(mouvementADeclencherEstUnDerapage){
            stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.FinSautStandard);
        }
        else {
            stickyEnCoursDeTour.stopAnimation(PersoAnimDetails.AnimType.Marche);
            listenerFinTours.surFinDeDeplacementJoueur(idSticky);
        }

        deplacementAEffectuerMemorise = null;
        // The move must be cleared before the re-selection below, because the selection callbacks
        // hide the indicator of the active sticky while a move is non-null.
        mouvementStickyEnCoursDeTour = null;

        // Brings back the highlight that faireBougerStickyEnCoursDeTour hid.
        spriteSurbrillanceCaseStickyEnCoursDeTourActuellementAffiche.setDisplayed(true);

        // si la sélection est active (simple ou multi), les déplacements des joueurs sélectionnés mettent à jour l'affichage du sprite pour indiquer la sélection
        if(listeIdsJoueursSelectionnes.size()>0){
            // le sticky en cours de tour fait-il parti de la liste des joueurs sélectionnés ?
            if(listeIdsJoueursSelectionnes.contains(stickyEnCoursDeTour.getIdJoueur())){
                if(!selectionDEquipe){
                    surSelectionJoueur(listeIdsJoueursSelectionnes.get(0));
                }
                else{
                    surSelectionEquipe(idEquipeSelectionnee);
                }
            }
        }
    }

    /**
     * Indique la fin d'un déplacement de case sur le plateau (!= fin de sous-partie de mouvement)
     * Ne PAS APPELER quand il s'agit d'un déplacement dû à un scroll de camera.
     */
    @Override
    public void surDeplacementTermine(){

        // si c'est Fin on est à la fin de tout le déplacement, sinon on passe à l'étape suivante
        if(mouvementStickyEnCoursDeTour.calculerEtRetournerEtapeSuivante() == EtapesMouvementSticky.EtapeMouvementEnCours.Fin){
            // Each call advances the step sequence once. Reaching Fin means the last cell has been
            // reached, so the end-of-move work runs.
            StickyApp.log(LOG_TAG, "MoteurGraphique - ", "surDeplacementTermine() : fin du mouvement pour " + stickyEnCoursDeTour.getId(), true);

            declencherFinDeDeplacement();
        }
        else{
            StickyApp.log(LOG_TAG, "MoteurGraphique - ",
                    "surDeplacementTermine() : etape cournate : " + mouvementStickyEnCoursDeTour.getEtapeCourante(),
                    false);
            // Dispatches on the step just entered; every branch starts an action whose completion
            // leads back into one of the callbacks.
            switch (mouvementStickyEnCoursDeTour.getEtapeCourante()){

                case ScrollCamera:
                    StickyApp.log(LOG_TAG, "MoteurGraphique - ",
                            "surDeplacementTermine() : ScrollCamera pour " + stickyEnCoursDeTour.getId(),
                            true);
                    // scroll de la camera vers le point de déplacement camera de l'étape
                    SPoint mvtCamera = mouvementStickyEnCoursDeTour.getPointDeplacementCamera();
                    // The camera scrolls toward the step's camera point. When it finishes,
                    // surDeplacementCameraTermine receives the DeplacementSurChgtBordDePlateau
                    // cause and advances the move again.
                    moteurGraphique.getCameraScroll().initialiserScrollCameraCentrePlateauVersPoint(
                            mvtCamera,
                            CameraScroll.ZoneCibleEcran.ZoneCentrale,
                            CameraScroll.CauseDeplacementCamera.DeplacementSurChgtBordDePlateau,
                            this);
                    break;
                case AvanceStepsSuivants:
                    StickyApp.log(LOG_TAG, "MoteurGraphique - ",
                            "surDeplacementTermine() : AvanceStepsSuivants pour " + stickyEnCoursDeTour.getId(),
                            true);

                    SPoint  pointTeleportation = mouvementStickyEnCoursDeTour.getPointTeleportation();

                    // With a teleport point, the TP animation runs and the move continues in
                    // surAnimationTPTerminee. Otherwise the sticky slides to the next point, and a
                    // Teleportation-type move uses the Reapparition overload.
                    if(pointTeleportation.getX() != Integer.MIN_VALUE) {
                        stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.TP);
                    }
                    else {
                        // calcul du type d'animation de déplacement (inclut choc et téléportation)
                        SpriteSurPlateau.TypeAnimationDeplacement typeAnimationDeplacement = calculerTypeAnimationDeplacement();

                        if (!typeAnimationDeplacement.equals(SpriteSurPlateau.TypeAnimationDeplacement.Teleportation)) {
                            stickyEnCoursDeTour.setPositionSurPlateau(mouvementStickyEnCoursDeTour.getProchainPoint(),
                                    moteurGraphique.getFacteurZoom(), this, mouvementStickyEnCoursDeTour.getTypeMouvement(),
                                    SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky,
                                    typeAnimationDeplacement);
                        } else {
                            stickyEnCoursDeTour.setPositionSurPlateau(mouvementStickyEnCoursDeTour.getProchainPoint(),
                                    moteurGraphique.getFacteurZoom(), this, mouvementStickyEnCoursDeTour.getTypeMouvement(),
                                    SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky,
                                    SpriteAnimationMouvement.PhaseTeleportation.Reapparition);
                        }
                    }
                    break;

                case ArretSautTrou:
                    // A stop to jump over a hole plays the jump animation. The slide to the next
                    // point happens in surAnimationSpritesheetSautTerminee.
                    stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.Saut);

                    break;

                case ArretReceptionSaut:
                case ArretReceptionSautEtFin:
                    // Both landing steps play the landing animation.
                    // surAnimationSpritesheetReceptionSautTerminee then decides whether to
                    // continue or finish.
                    stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.FinSautStandard);
                    break;

                // Any other step needs no action here.
                default:
                    break;
            }
        }
    }


    // fin d'un déplacement de la caméra : poursuit le mouvement du sticky selon la cause du déplacement
    @Override
    public void surDeplacementCameraTermine(CameraScroll.CauseDeplacementCamera causeDeplacementCamera){

        // relance le déplacement effectif du sticky
        if(CameraScroll.CauseDeplacementCamera.DeplacementSurChgtBordDePlateau.equals(causeDeplacementCamera)){
            // Only a scroll caused by crossing a board edge advances the move here. If the step
            // reached is Fin, it falls into the default case and nothing happens in this method.
            EtapesMouvementSticky.EtapeMouvementEnCours etape = mouvementStickyEnCoursDeTour.calculerEtRetournerEtapeSuivante();
            switch(etape) {
                case AvanceStepsSuivants:
                // Here an ArretSautTrou step is handled like AvanceStepsSuivants: the sticky
                // teleports or slides on instead of starting the jump animation.
                case ArretSautTrou:
                    SPoint  pointTeleportation = mouvementStickyEnCoursDeTour.getPointTeleportation();

                    if(pointTeleportation.getX() != Integer.MIN_VALUE) {
                        stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.TP);
                    }
                    else {
                        SpriteSurPlateau.TypeAnimationDeplacement typeAnimationDeplacement = calculerTypeAnimationDeplacement();

                        if (!typeAnimationDeplacement.equals(SpriteSurPlateau.TypeAnimationDeplacement.Teleportation)) {
                            stickyEnCoursDeTour.setPositionSurPlateau(mouvementStickyEnCoursDeTour.getProchainPoint(),
                                    moteurGraphique.getFacteurZoom(), this, mouvementStickyEnCoursDeTour.getTypeMouvement(),
                                    SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky,
                                    typeAnimationDeplacement);
                        } else {
                            stickyEnCoursDeTour.setPositionSurPlateau(mouvementStickyEnCoursDeTour.getProchainPoint(),
                                    moteurGraphique.getFacteurZoom(), this, mouvementStickyEnCoursDeTour.getTypeMouvement(),
                                    SpriteAnimationMouvement.VitesseDeplacementSrite.VitesseDeplacementSticky,
                                    SpriteAnimationMouvement.PhaseTeleportation.Reapparition);
                        }
                    }
                    break;


                // After the edge scroll, a landing step plays the landing animation and the move
                // continues from the reception callback.
                case ArretReceptionSaut:
                case ArretReceptionSautEtFin:
                    stickyEnCoursDeTour.startAnimation(PersoAnimDetails.AnimType.FinSautStandard);
                    break;

                default:
                    break;
            }
        }
        // camera centrée "automatiquement" sur le sticky en début de déplacement
        else if(CameraScroll.CauseDeplacementCamera.CentrerSurStickyEnDebutDeDeplacement.equals(causeDeplacementCamera)){
            // lance le mouvement du sticky
            declencherMouvement();
        }
    }

    /**
     * Offers the long press to each sprite in list order. The first sprite that returns true
     * consumes it.
     */
    public boolean clicLong(SPoint coordonneesClic){
        for(SpriteJoueur spriteJoueur : spritesSticky){
            if(spriteJoueur.clicLong(coordonneesClic)){
                return true;
            }
        }
        return false;
    }

    /**
     * Each sprite gets true as its second argument and the caller's flag as its third. The first
     * sprite that returns true consumes the click.
     */
    public boolean clic(SPoint coordonneesClic, boolean apresSelectionCase){
        // apresSelectionCase : le clic suit une sélection de case du plateau

        for(SpriteJoueur joueur : spritesSticky){
            if(joueur.clic(coordonneesClic, true, apresSelectionCase)){
                return true;
            }
        }
        return false;
    }

    /**
     * Double taps only act in team games. The first sprite that accepts the tap, checked through
     * clic with false and false, has its side's support zone shown or hidden.
     */
    public boolean doubleClic(SPoint coordonneesDoubleClic){
        // double clic pas géré si pas en équipe
        if(moteurGraphique.isPartieCouranteEstEnEquipe()){
            for(SpriteJoueur spriteJoueur : spritesSticky){
                if(spriteJoueur.clic(coordonneesDoubleClic, false, false)){
                    // joueur a effectivement été double tapé
                    // affiche/masque la zone de soutien pour le côté du joueur
                    gestionnaireZonesSoutien.switchAffichageZoneSoutien(spriteJoueur);
                    return true;
                }
            }
            return false;
        }
        else{
            return false;
        }
    }

    @Override
    public void surSelectionJoueur(long idJoueur) {
        // Leaves team mode before the search, so the team flags are reset even if no sprite
        // matches the id.
        selectionDEquipe = false;
        idEquipeSelectionnee = -1;

        for(SpriteJoueur sprite : spritesSticky){
            if (sprite.getId() == idJoueur) {
                // The id list is replaced by the single id only once a sprite is found.
                listeIdsJoueursSelectionnes.clear();
                listeIdsJoueursSelectionnes.add(idJoueur);

                // The indicator is shown unless this player is the active sticky in the middle of
                // a move. For example, selecting the moving sticky records its id, but leaves the
                // indicator as it was until declencherFinDeDeplacement selects it again.
                if(stickyEnCoursDeTour == null || idJoueur != stickyEnCoursDeTour.getId() || mouvementStickyEnCoursDeTour == null) {
                    spriteJoueurSelectionne.teleporter(sprite.getPositionSurPlateau());
                    // The initial scale is 1/zoom; calculerPositionsDesStickyALEcran keeps it in
                    // step with later zoom changes.
                    float echelleAAppliquer = 1 / moteurGraphique.getFacteurZoom();
                    spriteJoueurSelectionne.setScale(echelleAAppliquer);
                    spriteJoueurSelectionne.setDisplayed(true);
                }

                List<SpriteSurPlateau> listeSprtesEquipes = listeSpritesEquipeSelectionnee;
                if (listeSprtesEquipes != null) {
                    // Single selection hides every team indicator.
                    for (SpriteSurPlateau sprteEquipe : listeSprtesEquipes) {
                        sprteEquipe.setDisplayed(false);
                    }
                }
            }
        }
    }

    @Override
    public void surDeselectionJoueur() {
        // Clears the single selection only; the team flags keep their values.
        spriteJoueurSelectionne.setDisplayed(false);
        listeIdsJoueursSelectionnes.clear();
    }

    @Override
    public void surSelectionEquipe(long idEquipe) {
        // Records team mode and the team id, which declencherFinDeDeplacement reuses to refresh
        // the indicators after a move.
        selectionDEquipe = true;
        idEquipeSelectionnee = idEquipe;

        List<Joueur> listeJoueurs = moteurGraphique.getListeJoueursEquipe(idEquipe);
        long idJoueur;
        int indexSpriteSelection = 0;
        listeIdsJoueursSelectionnes.clear();
        // For each team player with a sprite, the id and the next indicator slot are filled in the
        // same order. The index therefore assumes the team has no more players than
        // nbJoueursParEquipe provided indicators.
        for(Joueur joueur : listeJoueurs){
            idJoueur = joueur.getId();
            for(SpriteJoueur sprite : spritesSticky){
                if(sprite.getId() == idJoueur){
                    // backup sélection
                    listeIdsJoueursSelectionnes.add(idJoueur);
                    // pas d'indicateur sur le sticky en cours de tour pendant son mouvement
                    if(stickyEnCoursDeTour == null || idJoueur != stickyEnCoursDeTour.getId() || mouvementStickyEnCoursDeTour == null) {
                        listeSpritesEquipeSelectionnee.get(indexSpriteSelection).teleporter(sprite.getPositionSurPlateau());
                        float echelleAAppliquer = 1 / moteurGraphique.getFacteurZoom();
                        listeSpritesEquipeSelectionnee.get(indexSpriteSelection).setScale(echelleAAppliquer);
                        listeSpritesEquipeSelectionnee.get(indexSpriteSelection).setDisplayed(true);
                    }
                    // Any team match hides the single-selection indicator.
                    spriteJoueurSelectionne.setDisplayed(false);
                    indexSpriteSelection++;
                }
            }
        }

        // cache les éventuels reliquats
        int nbReliquats = listeSpritesEquipeSelectionnee.size() - indexSpriteSelection;
        if(nbReliquats>0){
            for(int index = indexSpriteSelection; index<listeSpritesEquipeSelectionnee.size(); index++){
                listeSpritesEquipeSelectionnee.get(index).setDisplayed(false);
            }
        }
    }

    @Override
    public void surDeselectionEquipe() {
        // Leaves team mode, hides every team indicator when the list exists, and empties the
        // selected ids.
        idEquipeSelectionnee = -1;
        selectionDEquipe = false;

        List<SpriteSurPlateau> listeSprtesEquipes = listeSpritesEquipeSelectionnee;
        if(listeSprtesEquipes != null) {
            for (SpriteSurPlateau sprteEquipe : listeSprtesEquipes) {
                sprteEquipe.setDisplayed(false);
            }
        }
        listeIdsJoueursSelectionnes.clear();
    }

    @Override
    public void surSelectionObstacle(long idObstacle, SPoint coordonnees) {

    }

    @Override
    public void surDeselectionObstacle() {

    }

    /**
     * The requested move, stored in deplacementAEffectuerMemorise between
     * faireBougerStickyEnCoursDeTour and the end of the move. depX and depY are cell offsets that
     * declencherMouvement adds to the current cell before wrapping.
     */
    private class DeplacementAEffectuer {
        int depX;
        int depY;
        DirectionMouvement directionMouvement;
        TypeMouvement typeMouvement;
    }
}
