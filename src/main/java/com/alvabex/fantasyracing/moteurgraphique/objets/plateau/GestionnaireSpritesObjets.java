/*
 * Keeps the board sprites for gift cases, ground objects, obstacles, one moving object and the
 * selected-obstacle marker in step with game events and with the camera's scroll and zoom. Gift
 * sprites are stored in a map keyed by case. Ground objects and obstacles are stored in a list of
 * InformationsObstacle records. Image textures go in a static cache shared by every instance.
 * Creation methods either zoom a sprite in from scale 0 and report the end to the
 * AnimationsGestionnaireSpritesObjetsListener, or place it at the current scale at once, and
 * removal methods work the same two ways. animerLesSpritesObjets must run every frame to
 * reposition and rescale everything. While an object moves, faireSuivreObjetVerouilleParCamera
 * computes the background scroll that follows it.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets.plateau;

import static com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils.recupererObjetDepuisTypeSprite;
import static com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils.recupererObstacleDepuisTypeSprite;

import android.util.Log;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.InfosAjoutObjetAuSol;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraUtils;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique.SelectionGraphiqueListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils.TypeSprites;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SpritePathUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.AnimationMouvementSpriteSurChemin;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SZoomAnimationCentree;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.AnimationMouvementSpriteSurCheminListener;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Gets the end of a path animation through AnimationMouvementSpriteSurCheminListener and obstacle
 * selection through SelectionGraphiqueListener. The constructor registers the instance for the
 * second one, so the engine must already be able to load textures and create sprites when it is
 * built.
 */
public final class GestionnaireSpritesObjets implements AnimationMouvementSpriteSurCheminListener, SelectionGraphiqueListener {

    /**
     * Passed to listener.surAnimationObjetsTerminee so the caller knows which kind of animation
     * finished: gift appearance, ground-object appearance or ground-object disappearance.
     */
    public enum AnimationsGestionnaireObjets {
        ApparitionCadeaux,
        ApparitionObjetPoseAuSol,
        DispartionObjetPoseAuSol,
    }

    /**
     * Both speeds are turned into zoom durations by
     * MoteurGraphique.calculerDureeAnimationBaseStep. The appearance speed also drives the zoom
     * back in after a gift disappears.
     */
    private static final float VITESSE_BASE_ANIM_APPARITION_OBJ_CAD = 0.04f;
    private static final float VITESSE_BASE_ANIM_DISPARITION_OBJ_CAD = 0.07f;
    /**
     * Fractions of the screen that mark the zone where the camera starts to follow the moving
     * object. With a 1080-pixel-wide screen, the X bounds become 216 and 864.
     */
    private final static float PCT_MIN_OBJET_VEROUILLE_DS_ECRAN = 0.2f;
    private final static float PCT_MAX_OBJET_VEROUILLE_DS_ECRAN = 0.8f;
    private final static String LOG_TAG = GestionnaireSpritesObjets.class.getName();

    /**
     * One record per ground object or obstacle. Exactly one of nomObstacle or typeObjet is set,
     * depending on which constructor built it, and clic relies on a null nomObstacle to recognise
     * dropped objects such as traps and droppings.
     */
    private static class InformationsObstacle {
        /**
         * Constructor for dropped objects: it sets typeObjet and leaves nomObstacle null.
         */
        public InformationsObstacle(Objet.TypeObjet typeObstacle,
                                    SpriteSurPlateau spriteObstacle,
                                    boolean estDetruit,
                                    boolean estVisible,
                                    boolean majVisibiliteSprite,
                                    boolean etaitADoubleDetente
        ) {
            this.spriteObstacle = spriteObstacle;
            this.estDetruit = estDetruit;
            this.estVisible = estVisible;
            this.majVisibiliteSprite = majVisibiliteSprite;
            this.typeObjet = typeObstacle;
            this.etaitADoubleDetente = etaitADoubleDetente;
            // The visibility is copied to the sprite only when majVisibiliteSprite is true. With
            // false, the sprite keeps its default display state and estVisible is applied later,
            // for example in surAnimationApparitionObjetTerminee.
            if (majVisibiliteSprite) {
                spriteObstacle.setDisplayed(estVisible);
            }
        }

        /**
         * Constructor for named obstacles: it sets nomObstacle and leaves typeObjet null, so
         * majSpritesObjetAuSolSurNouveauJoueurActif skips these records.
         */
        public InformationsObstacle(TypeObstacle.NomObstacle typeObstacle,
                                    SpriteSurPlateau spriteObstacle,
                                    boolean estDetruit,
                                    boolean estVisible,
                                    boolean majVisibiliteSprite,
                                    boolean etaitADoubleDetente
        ) {
            this.spriteObstacle = spriteObstacle;
            this.estDetruit = estDetruit;
            this.estVisible = estVisible;
            this.majVisibiliteSprite = majVisibiliteSprite;
            this.nomObstacle = typeObstacle;
            this.etaitADoubleDetente = etaitADoubleDetente;
            if (majVisibiliteSprite) {
                spriteObstacle.setDisplayed(estVisible);
            }
        }

        /**
         * estDetruit is read by aucunObstacleNonDetruitSurCase and clic.
         * declencherAnimDestructionMur(SPoint) sets it to true.
         */
        boolean estDetruit = false;
        private boolean estVisible = true;
        /**
         * Fixed at construction. It decides whether later calls to setEstVisible also show or hide
         * the sprite.
         */
        private boolean majVisibiliteSprite = false;
        /**
         * Selects the second pair of trap frames: 2 and 3 instead of 0 and 1.
         */
        private boolean etaitADoubleDetente = false;
        TypeObstacle.NomObstacle nomObstacle = null;
        Objet.TypeObjet typeObjet = null;
        SpriteSurPlateau spriteObstacle;

        /**
         * Always stores the flag, but only pushes it to the sprite when the record was created
         * with majVisibiliteSprite true.
         */
        public void setEstVisible(boolean estVisible) {
            this.estVisible = estVisible;
            if (majVisibiliteSprite) {
                spriteObstacle.setDisplayed(estVisible);
            }
        }
    }

    // utilisé pour stocker les textures GL des objets et des obstacles, en utilisant comme clé leur nom de fichier image
    private final static HashMap<String, GameTexture> mapAssociationObjetTexture = new HashMap<>();
    /**
     * Starts at Float.MAX_VALUE so the first majEchelleCouranteAAppliquer call always sees a
     * change and computes the scale.
     */
    private float facteurZoomCourant = Float.MAX_VALUE;
    /**
     * Inverse of the zoom factor. It is the scale given to every sprite at rest and the target of
     * each appearance zoom.
     */
    private float echelleCouranteAAppliquer;
    private final MoteurGraphique moteurGraphique;
    /**
     * Lookups depend on SPoint's equals and hashCode. An entry stays in the map even after its
     * gift has disappeared; only its frame changes.
     */
    private final Map<SPoint, SpriteSurPlateau> mapSpritesCadeaux;
    /**
     * Gift sprites whose appearance zoom has not finished yet. The listener is told when this list
     * becomes empty, and a non-empty list makes uneAnimationEstEnCours return true.
     */
    private final ArrayList<SpriteSurPlateau> spritesCadeauxEnApparition;
    /**
     * Walked in insertion order by every lookup method, which acts on the first matching record
     * only.
     */
    private final ArrayList<GestionnaireSpritesObjets.InformationsObstacle> listeObstacles;
    private final AnimationsGestionnaireSpritesObjetsListener listener;
    /**
     * Non-null only between ajouterObjetEtLancerMouvement and
     * surAnimationMouvementSpriteSurCheminTerminee. During that span, uneAnimationEstEnCours and
     * cameraVerouilleeSurObjet both return true.
     */
    private SpriteSurPlateau spriteObjetEnMouvement;
    private AnimationMouvementSpriteSurChemin animationMouvementObjet;
    /**
     * Pixel bounds computed once from the screen size in the constructor. Later screen size
     * changes do not update them.
     */
    private final int maxXPosBeforeCamScroll;
    private final int minXPosBeforeCamScroll;
    private final int maxYPosBeforeCamScroll;
    private final int minYPosBeforeCamScroll;
    /**
     * Created once and hidden, then moved and shown by surSelectionObstacle and hidden again by
     * surDeselectionObstacle.
     */
    private SpriteSurPlateau spriteObstacleSelectionne;
    /**
     * Remembered so that the previous panel can be hidden before a new one is shown, and so it can
     * be cleared on deselection.
     */
    private InfosContextuelles infosContextuellesAffichees;

    /**
     * The scale must be set before any sprite is created, because the no-animation creation
     * methods apply echelleCouranteAAppliquer at once.
     */
    public GestionnaireSpritesObjets(MoteurGraphique moteurGraphique, AnimationsGestionnaireSpritesObjetsListener listener) {
        this.moteurGraphique = moteurGraphique;
        mapSpritesCadeaux = new HashMap<>();
        spritesCadeauxEnApparition = new ArrayList<>();
        listeObstacles = new ArrayList<>();
        this.listener = listener;
        spriteObjetEnMouvement = null;
        animationMouvementObjet = null;
        majEchelleCouranteAAppliquer(moteurGraphique.getFacteurZoom());
        // Both screen axes use the 20%/80% fractions. With a screen height of 1920 without the
        // status bar, the Y bounds are 384 and 1536.
        maxXPosBeforeCamScroll = (int) (UIdefaultData.screenWidth * PCT_MAX_OBJET_VEROUILLE_DS_ECRAN);
        minXPosBeforeCamScroll = (int) (UIdefaultData.screenWidth * PCT_MIN_OBJET_VEROUILLE_DS_ECRAN);
        maxYPosBeforeCamScroll = (int) (UIdefaultData.screenHeightWithoutStatusBar * PCT_MAX_OBJET_VEROUILLE_DS_ECRAN);
        minYPosBeforeCamScroll = (int) (UIdefaultData.screenHeightWithoutStatusBar * PCT_MIN_OBJET_VEROUILLE_DS_ECRAN);
        GameTexture texture = new GameTexture(moteurGraphique);
        // Assets are looked up under "images/". If loading fails, the engine's fatalError is
        // called, and the sprite is still created afterwards.
        if (!texture.loadFromAsset("images/" + TypeSprites.IndicateurJoueurSelectionne.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        // Id -1 is used for sprites that do not need a distinct identifier in this class. Gift
        // sprites are the only ones that receive counted ids.
        spriteObstacleSelectionne = this.moteurGraphique.creerSpriteSurPlateau(-1, FrameType.COMMON, SpritesUtils.TypeSprites.IndicateurJoueurSelectionne, texture, SSprite.CoucheAffichage.BasHaut);
        spriteObstacleSelectionne.setDisplayed(false);
        // Plays frames 0 to the last one in steps of 1. The time per frame is the total duration
        // divided by the frame count, so 600 ms over 6 frames gives 100 ms per frame.
        FrameAnimation frameAnimation = new FrameAnimation(
                0,
                TypeSprites.IndicateurJoueurSelectionne.getNbFramesTotal() - 1, 1,
                TypeSprites.IndicateurJoueurSelectionne.getDureeAnimMs() / TypeSprites.IndicateurJoueurSelectionne.getNbFramesTotal(),
                true, true);
        spriteObstacleSelectionne.addAnimation(frameAnimation);
        // Registration makes the engine call surSelectionObstacle and surDeselectionObstacle on
        // this instance.
        moteurGraphique.enregistrerListenerSelectionGraphique(this);
    }

    /**
     * Recomputes only when the zoom actually changes. For example, zoom 2 gives a scale of 0.5,
     * and zoom 0.5 gives a scale of 2.
     */
    private void majEchelleCouranteAAppliquer(float facteurZoom) {
        if (facteurZoomCourant != facteurZoom) {
            facteurZoomCourant = facteurZoom;
            echelleCouranteAAppliquer = 1f / facteurZoom;
        }
    }

    /**
     * Returns the cached texture for an image name, or loads and caches it. Because the cache is
     * static, a texture loaded here is reused by every instance.
     */
    private GameTexture recupererOuCreerTextureObjet(String img) {
        HashMap<String, GameTexture> mapAssociationObjetTexture = GestionnaireSpritesObjets.mapAssociationObjetTexture;
        GameTexture textureObjet = mapAssociationObjetTexture.get(img);
        if (textureObjet == null) {
            textureObjet = new GameTexture(moteurGraphique);
            if (!textureObjet.loadFromAsset("images/" + img)) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapAssociationObjetTexture.put(img, textureObjet);
        }
        return textureObjet;
    }

    /**
     * Returns true when no non-destroyed blocking item sits on the case. Shortcuts and ice never
     * count, so an object can still be dropped on them.
     */
    private boolean aucunObstacleNonDetruitSurCase(SPoint coordonneesCase) {
        boolean aucunObstNonDetruit = true;
        TypeObstacle.NomObstacle obstacle;
        for(InformationsObstacle informationsObstacle : listeObstacles) {
            SpriteSurPlateau spriteObstacle = informationsObstacle.spriteObstacle;
            obstacle = recupererObstacleDepuisTypeSprite(spriteObstacle.getTypeSprites());
            // Every record, dropped object or named obstacle, is mapped back to a NomObstacle from
            // its sprite type. The five excluded names are then skipped.
            if (!obstacle.equals(TypeObstacle.NomObstacle.Raccourci) &&
                    !obstacle.equals(TypeObstacle.NomObstacle.VerglasHaut) &&
                    !obstacle.equals(TypeObstacle.NomObstacle.VerglasGauche) &&
                    !obstacle.equals(TypeObstacle.NomObstacle.VerglasDroite) &&
                    !obstacle.equals(TypeObstacle.NomObstacle.VerglasBas)) {
                // Position and destruction are checked only for blocking kinds. A destroyed wall
                // therefore does not stop a new object from being dropped on its case.
                if (spriteObstacle.getPositionSurPlateau().equals(coordonneesCase) && !informationsObstacle.estDetruit) {
                    aucunObstNonDetruit = false;
                    break;
                }
            }
        }
        return aucunObstNonDetruit;
    }

    /**
     * Matches by sprite identity, not by equality, and removes at most one record. A sprite with
     * no record leaves the list unchanged.
     */
    private void supprimerInfosSpriteDeListeSpritesObstacles(SpriteSurPlateau spriteSurPlateau) {
        InformationsObstacle informationsObstacleASupprimer = null;
        for (InformationsObstacle informationsObstacle : listeObstacles) {
            if (informationsObstacle.spriteObstacle == spriteSurPlateau) {
                informationsObstacleASupprimer = informationsObstacle;
                break;
            }
        }
        if (informationsObstacleASupprimer != null) {
            listeObstacles.remove(informationsObstacleASupprimer);
        }
    }

    /**
     * Création et lancement de l'animation d'un objet se déplaçant sur un chemin de cases du plateau de jeu
     *
     * @param typesObjet types de l'objet en déplacement
     * @param positionDepart
     * @param cheminAParcourir
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    public void ajouterObjetEtLancerMouvement(Objet.TypeObjet typesObjet, SPoint positionDepart, List<SPoint> cheminAParcourir) {
        // Picks the moving sprite from the object type. Four types use a rotating projectile
        // sprite, and CarapaceVerte picks one of four directional sprites from the first step of
        // the path.
        TypeSprites spriteAAnimer = null;
        boolean animRotation = false;
        switch (typesObjet) {
            case CarapaceRouge:
                spriteAAnimer = TypeSprites.HacheSurPlateau;
                animRotation = true;
                break;
            case CarapaceBleue:
                spriteAAnimer = TypeSprites.BouleDeFeuSurPlateau;
                animRotation = true;
                break;
            case BaguetteDeFeu:
                spriteAAnimer = TypeSprites.MiniBouleDeFeuSurPlateau;
                animRotation = true;
                break;
            case EtoileDeLancer:
                spriteAAnimer = TypeSprites.EtoileDeLancerSurPlateau;
                animRotation = true;
                break;
            case CarapaceVerte:
                // Coordonnées de départ et d'arrivée sur le même axe X
                SPoint origineChemin = positionDepart;
                // The direction comes only from the start case and the first path case, so
                // cheminAParcourir must hold at least one point.
                SPoint deuxiemeCaseChemin = cheminAParcourir.get(0);
                // Equal X means the first step is vertical; otherwise it is treated as horizontal.
                if (origineChemin.getX() == deuxiemeCaseChemin.getX()) {
                    if (origineChemin.getY() < deuxiemeCaseChemin.getY()) {
                        // A step of exactly one case downward, for example (3,5) to (3,6), gives
                        // LanceDirBas. A larger jump downward, for example (3,5) to (3,9), gives
                        // LanceDirHaut.
                        if (origineChemin.getY() == deuxiemeCaseChemin.getY() - 1) {
                            spriteAAnimer = TypeSprites.LanceDirBas;
                        } else {
                            spriteAAnimer = TypeSprites.LanceDirHaut;
                        }
                    } else {
                        // Moving up by exactly one case, for example (3,5) to (3,4), gives
                        // LanceDirHaut. Any other upward jump gives LanceDirBas.
                        if (origineChemin.getY() - 1 == deuxiemeCaseChemin.getY()) {
                            spriteAAnimer = TypeSprites.LanceDirHaut;
                        } else {
                            spriteAAnimer = TypeSprites.LanceDirBas;
                        }
                    }
                    // Coordonnées de départ et d'arrivée sur le même axe Y
                } else {
                    // Same rule on X: a single step right, for example (2,4) to (3,4), gives
                    // LanceDirDrte. A larger jump right gives LanceDirGche, and the reverse holds
                    // when moving left.
                    if (origineChemin.getX() < deuxiemeCaseChemin.getX()) {
                        if (origineChemin.getX() == deuxiemeCaseChemin.getX() - 1) {
                            spriteAAnimer = TypeSprites.LanceDirDrte;
                        } else {
                            spriteAAnimer = TypeSprites.LanceDirGche;
                        }
                    } else {
                        if (origineChemin.getX() - 1 == deuxiemeCaseChemin.getX()) {
                            spriteAAnimer = TypeSprites.LanceDirGche;
                        } else {
                            spriteAAnimer = TypeSprites.LanceDirDrte;
                        }
                    }
                }
                break;
        }

        // The texture comes from the shared cache by image name, so repeated throws of the same
        // object do not reload the image.
        GameTexture texture = recupererOuCreerTextureObjet(spriteAAnimer.getImgAssociee());
        // Placed on the MilieurHaut layer, above the BasHaut layer used by ground objects, gifts
        // and obstacles.
        spriteObjetEnMouvement = moteurGraphique.creerSpriteSurPlateau(-1, FrameType.COMMON, spriteAAnimer, texture, SSprite.CoucheAffichage.MilieurHaut);
        spriteObjetEnMouvement.teleporter(positionDepart);
        // Stays at scale 0 until animerLesSpritesObjets sees animationMouvementObjet set and
        // applies echelleCouranteAAppliquer.
        spriteObjetEnMouvement.setScale(0f);
        spriteObjetEnMouvement.setCollidable(true);
        // Only the rotating projectiles get a looping frame animation. The directional sprites
        // keep their first frame.
        if (animRotation) {
            FrameAnimation frameAnimation = new FrameAnimation(
                    0,
                    spriteAAnimer.getNbFramesTotal() - 1, 1,
                    spriteAAnimer.getDureeAnimMs() / spriteAAnimer.getNbFramesTotal());
            frameAnimation.setLoop(true);
            spriteObjetEnMouvement.addAnimation(frameAnimation);
        }
        // Given this manager as its listener, so surAnimationMouvementSpriteSurCheminTerminee runs
        // at the end. It receives the current zoom, which animerLesSpritesObjets updates every
        // frame.
        animationMouvementObjet = new AnimationMouvementSpriteSurChemin(
                positionDepart,
                cheminAParcourir,
                moteurGraphique.getFacteurZoom(),
                this,
                spriteObjetEnMouvement,
                moteurGraphique);
        // Starting a new throw while one is running replaces both fields, and only the newest
        // sprite is then tracked.
        animationMouvementObjet.lancerAnimation();
    }

    /**
     * Lancement de l'animation d'un nouvel objet posée au sol
     *
     * @param infosAjoutObjetAuSol
     * @param idJoueurEnCoursDeTour
     */
    public void ajouterObjetAuSolEtLancerAnimation(InfosAjoutObjetAuSol infosAjoutObjetAuSol, long idJoueurEnCoursDeTour) {
        // If a blocking item already sits on the case, no sprite is added, but the listener is
        // still told the appearance ended, so the caller's sequence goes on.
        if (aucunObstacleNonDetruitSurCase(infosAjoutObjetAuSol.getCoordonneesObstacle())) {
            // Being or having been a double-trigger trap selects the same sprite type, so the two
            // flags are merged with or.
            TypeSprites typeSprites = SpritesUtils.recupererSpriteDepuisTypeObjetPoseAuSol(
                    infosAjoutObjetAuSol.getTypeObjet(),
                    infosAjoutObjetAuSol.isEstInfecte(),
                    infosAjoutObjetAuSol.isEstADoubleDetente() || infosAjoutObjetAuSol.isEtaitADoubleDetente());
            GameTexture gameTexture = recupererOuCreerTextureObjet(typeSprites.getImgAssociee());
            SpriteSurPlateau sprite = moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON, typeSprites,
                    gameTexture,
                    SSprite.CoucheAffichage.BasHaut);
            sprite.setCollidable(true);
            sprite.teleporter(infosAjoutObjetAuSol.getCoordonneesObstacle());
            // Starts invisible so that lancerAnimationApparitionObjetAuSol can zoom it from 0 to
            // the current scale.
            sprite.setScale(0f);
            // Crottes et groupes de pièges ont besoin d'être animés par défaut
            if (infosAjoutObjetAuSol.getTypeObjet().equals(Objet.TypeObjet.Crotte)) {
                // Droppings loop through all their frames for as long as they are on the board.
                sprite.addAnimation(new FrameAnimation(
                        0, typeSprites.getNbFramesTotal() - 1, 1,
                        typeSprites.getDureeAnimMs() / typeSprites.getNbFramesTotal(),
                        true));
            } else if (infosAjoutObjetAuSol.getTypeObjet().equals(Objet.TypeObjet.Piege) && infosAjoutObjetAuSol.isEstInfecte()) {
                // Infected traps also loop, but with a sleep interval between cycles.
                FrameAnimation animation = new FrameAnimation(
                        0, typeSprites.getNbFramesTotal() - 1, 1,
                        typeSprites.getDureeAnimMs() / typeSprites.getNbFramesTotal(),
                        true);
                animation.setSleepInterval(1500, 3000);
                sprite.addAnimation(animation);
            }
            // Trap frames form two pairs. 0 and 1 are used before a double trigger, 2 and 3 after.
            // The odd frame of a pair is shown when afficherFramePiegeIgnore holds for the current
            // player. For example, a trap with etaitADoubleDetente that the local current player
            // ignores ends on frame 3.
            sprite.setFrame(0);
            if (!infosAjoutObjetAuSol.isEtaitADoubleDetente()) {
                // An idJoueurEnCoursDeTour of -1 skips the player check, so the even frame of the
                // pair stays shown.
                if ((idJoueurEnCoursDeTour != -1) &&
                        infosAjoutObjetAuSol.getTypeObjet().equals(Objet.TypeObjet.Piege) &&
                        afficherFramePiegeIgnore(idJoueurEnCoursDeTour, infosAjoutObjetAuSol.getCoordonneesObstacle())) {
                    sprite.setFrame(1);
                }
            } else {
                sprite.setFrame(2);
                if ((idJoueurEnCoursDeTour != -1) &&
                        infosAjoutObjetAuSol.getTypeObjet().equals(Objet.TypeObjet.Piege) &&
                        afficherFramePiegeIgnore(idJoueurEnCoursDeTour, infosAjoutObjetAuSol.getCoordonneesObstacle())) {
                    sprite.setFrame(3);
                }
            }
            // Ajouter le sprite à la liste des obstacles
            listeObstacles.add(new InformationsObstacle(
                    infosAjoutObjetAuSol.getTypeObjet(),
                    sprite,
                    infosAjoutObjetAuSol.isEstDetruit(),
                    infosAjoutObjetAuSol.isEstVisible(),
                    false,
                    infosAjoutObjetAuSol.isEtaitADoubleDetente()));
            // The record was added with majVisibiliteSprite false, so a hidden object still shows
            // during its zoom. surAnimationApparitionObjetTerminee hides it afterwards if
            // estVisible is false.
            lancerAnimationApparitionObjetAuSol(sprite, infosAjoutObjetAuSol.getCoordonneesObstacle());
        } else {
            // Completion is reported even though nothing appears, with the same enum value as a
            // real appearance.
            listener.surAnimationObjetsTerminee(AnimationsGestionnaireObjets.ApparitionObjetPoseAuSol);
        }
    }

    /**
     * Création du sprite d'un nouvel objet posé au sol sans animation
     *
     * @param typesObjet
     * @param position
     * @param estDetruit
     */
    public void ajouterObjetAuSolSansAnimationSiNonPresent(Objet.TypeObjet typesObjet,
                                                           SPoint position,
                                                           boolean estDetruit,
                                                           boolean estVisible,
                                                           boolean estInfecte,
                                                           boolean estADoubleDetente,
                                                           boolean etaitADoubleDetente,
                                                           long idJoueurEnCoursDeTour) {
        // Used when the board is rebuilt. Destroyed objects and objects on an occupied case are
        // skipped and only logged.
        if ((!estDetruit && aucunObstacleNonDetruitSurCase(position))) {
            TypeSprites typeSprites = SpritesUtils.recupererSpriteDepuisTypeObjetPoseAuSol(
                    typesObjet,
                    estInfecte,
                    estADoubleDetente || etaitADoubleDetente);
            GameTexture gameTexture = recupererOuCreerTextureObjet(typeSprites.getImgAssociee());
            SpriteSurPlateau sprite = moteurGraphique.creerSpriteSurPlateau(-1, FrameType.COMMON, typeSprites, gameTexture, SSprite.CoucheAffichage.BasHaut);
            sprite.setCollidable(true);
            sprite.teleporter(position);
            // Takes the current scale at once, since there is no zoom-in.
            sprite.setScale(echelleCouranteAAppliquer);
            sprite.setCollidable(true);
            // Crottes et groupes de pièges ont besoin d'être animés par défaut
            if (typesObjet.equals(Objet.TypeObjet.Crotte)) {
                sprite.addAnimation(new FrameAnimation(
                        0, typeSprites.getNbFramesTotal() - 1, 1,
                        typeSprites.getDureeAnimMs() / typeSprites.getNbFramesTotal(),
                        true));
            } else if (typesObjet.equals(Objet.TypeObjet.Piege) && estInfecte) {
                FrameAnimation animation = new FrameAnimation(
                        0, typeSprites.getNbFramesTotal() - 1, 1,
                        typeSprites.getDureeAnimMs() / typeSprites.getNbFramesTotal(),
                        true);
                animation.setSleepInterval(1500, 3000);
                sprite.addAnimation(animation);
            }
            sprite.setFrame(0);
            // Same frame pairs as in ajouterObjetAuSolEtLancerAnimation: 0 or 1 normally, 2 or 3
            // after a double trigger.
            if (!etaitADoubleDetente) {
                if ((idJoueurEnCoursDeTour != -1) &&
                        typesObjet.equals(Objet.TypeObjet.Piege) &&
                        afficherFramePiegeIgnore(idJoueurEnCoursDeTour, position)) {
                    sprite.setFrame(1);
                }
            } else {
                sprite.setFrame(2);
                if ((idJoueurEnCoursDeTour != -1) &&
                        typesObjet.equals(Objet.TypeObjet.Piege) &&
                        afficherFramePiegeIgnore(idJoueurEnCoursDeTour, position)) {
                    sprite.setFrame(3);
                }
            }
            // Ajouter le sprite à la liste des obstacles
            listeObstacles.add(new InformationsObstacle(typesObjet, sprite, estDetruit, estVisible, true, etaitADoubleDetente));
        } else {
            // A repeated call for the same case is therefore harmless: the first sprite is kept.
            Log.i(LOG_TAG, "ajouterObjetAuSolSansAnimationSiNonPresent : un objet est déjà présent sur la case " + position + " : il n'est pas recréé.");
        }
    }

    /**
     * Both conditions must hold: the engine says the player ignores the trap on that case, and the
     * player is a local one. A remote player never gets the ignored frame.
     */
    private boolean afficherFramePiegeIgnore(long idJoueur, SPoint position) {
        return moteurGraphique.joueurIgnorePiegeSurCase(idJoueur, position)
                && moteurGraphique.joueurEstUnJoueurLocal(idJoueur);
    }

    /**
     * Refreshes every trap frame for a new active player. The pair stays as recorded in
     * etaitADoubleDetente, and only the choice between the even and the odd frame changes.
     */
    public void majSpritesObjetAuSolSurNouveauJoueurActif(long idNvJoueurActif) {
        for (InformationsObstacle informationsObstacle : listeObstacles) {
            // Named obstacles have a null typeObjet and are skipped here.
            if (informationsObstacle.typeObjet != null) {
                if (informationsObstacle.typeObjet.equals(Objet.TypeObjet.Piege)) {
                    if (afficherFramePiegeIgnore(idNvJoueurActif, informationsObstacle.spriteObstacle.getPositionSurPlateau())) {
                        if (!informationsObstacle.etaitADoubleDetente) {
                            informationsObstacle.spriteObstacle.setFrame(1);
                        } else {
                            informationsObstacle.spriteObstacle.setFrame(3);
                        }
                    } else {
                        if (!informationsObstacle.etaitADoubleDetente) {
                            informationsObstacle.spriteObstacle.setFrame(0);
                        } else {
                            informationsObstacle.spriteObstacle.setFrame(2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Création du sprite d'un nouvel obstacle sans animation
     *
     * @param nomObstacle
     * @param indexSprite
     * @param position
     * @param estDetruit
     * @param estInfecte
     */
    public void ajouterObstacleAuSolSansAnimationSiNonPresent(TypeObstacle.NomObstacle nomObstacle,
                                                              int indexSprite,
                                                              SPoint position,
                                                              boolean estDetruit,
                                                              boolean estInfecte) {
        // Creation goes ahead for a free case, for any destroyed obstacle, and always for
        // shortcuts. For example, a destroyed wall is recreated even where a trap lies, so it can
        // show its rubble frame.
        if ((!estDetruit && aucunObstacleNonDetruitSurCase(position))
                || estDetruit
                || nomObstacle.equals(TypeObstacle.NomObstacle.Raccourci) // Les raccourcis sont ignorés dans aucunObstacleNonDetruitSurCase, mais ne sont pas non plus des objets
        ) {
            // The sprite type depends on the name and the infection flag, and indexSprite chooses
            // which of its images to load.
            TypeSprites typeSprites = SpritesUtils.recupererSpriteDepuisTypeObstacle(nomObstacle, estInfecte);
            GameTexture gameTexture = recupererOuCreerTextureObjet(typeSprites.getImgAssociee(indexSprite));
            SpriteSurPlateau sprite = moteurGraphique.creerSpriteSurPlateau(
                    -1,
                    FrameType.COMMON,
                    typeSprites,
                    gameTexture,
                    SSprite.CoucheAffichage.BasHaut);
            sprite.setCollidable(true);
            sprite.teleporter(position);
            sprite.setScale(echelleCouranteAAppliquer);
            // A destroyed wall shows its last frame and does not collide, matching the state
            // declencherAnimDestructionMur leaves behind.
            if (nomObstacle.equals(TypeObstacle.NomObstacle.Mur) && estDetruit) {
                sprite.setFrame(TypeSprites.ObstacleMur.getNbFramesTotal() - 1);
                sprite.setCollidable(false);
            }
            // Shortcuts loop their animation and do not collide.
            if (nomObstacle.equals(TypeObstacle.NomObstacle.Raccourci)) {
                sprite.addAnimation(new FrameAnimation(
                        0, typeSprites.getNbFramesTotal() - 1, 1,
                        typeSprites.getDureeAnimMs() / typeSprites.getNbFramesTotal(),
                        true));
                sprite.setCollidable(false);
            }
            if (nomObstacle.equals(TypeObstacle.NomObstacle.Rocher)) {
                // Une chance sur 10 d'animer le rocher
                if (new Random().nextInt(100) <= 9) {
                    FrameAnimation animation = new FrameAnimation(
                            0, typeSprites.getNbFramesTotal() - 1, 1,
                            typeSprites.getDureeAnimMs() / typeSprites.getNbFramesTotal(),
                            true);
                    // The animation starts asleep and then plays once every 20 to 40 seconds. The
                    // rock stays non-collidable either way.
                    animation.setSleepInterval(20000, 40000);
                    animation.startSleeping();
                    sprite.addAnimation(animation);
                }
                sprite.setCollidable(false);
            }
            // All four ice directions share the same sleeping animation, 10 to 15 seconds between
            // plays, and none of them collides.
            if (nomObstacle.equals(TypeObstacle.NomObstacle.VerglasBas)
                    || nomObstacle.equals(TypeObstacle.NomObstacle.VerglasDroite)
                    || nomObstacle.equals(TypeObstacle.NomObstacle.VerglasGauche)
                    || nomObstacle.equals(TypeObstacle.NomObstacle.VerglasHaut)) {
                FrameAnimation animation = new FrameAnimation(
                        0, typeSprites.getNbFramesTotal() - 1, 1,
                        typeSprites.getDureeAnimMs() / typeSprites.getNbFramesTotal(),
                        true);
                animation.setSleepInterval(10000, 15000);
                animation.startSleeping();
                sprite.addAnimation(animation);
                sprite.setCollidable(false);
            }
            // Ajouter le nouvel obstacle à la liste des obstacles
            listeObstacles.add(new InformationsObstacle(nomObstacle, sprite, estDetruit, true, true, false));
        } else {
            Log.i(LOG_TAG, "ajouterObstacleAuSolSansAnimationSiNonPresent : un obstacle est déjà présent sur la case " + position + " : il n'est pas recréé.");
        }
    }

    /**
     * Swaps the texture of the first shortcut found on the case, with no animation. Cases without
     * a shortcut are ignored.
     */
    public void infecterOuDesinfecterRaccourci(SPoint coordonneesCase, boolean estInfecte) {
        for (InformationsObstacle informationsObstacle : listeObstacles) {
            // The constant's equals is called, so records with a null nomObstacle, which are
            // dropped objects, are simply skipped.
            if (!TypeObstacle.NomObstacle.Raccourci.equals(informationsObstacle.nomObstacle)) {
                continue;
            }
            if (informationsObstacle.spriteObstacle.getPositionSurPlateau().equals(coordonneesCase)) {
                if (estInfecte) {
                    informationsObstacle.spriteObstacle.setTexture(
                            recupererOuCreerTextureObjet(
                                    TypeSprites.RaccourciInfecte.getImgAssociee()));
                } else {
                    informationsObstacle.spriteObstacle.setTexture(
                            recupererOuCreerTextureObjet(
                                    TypeSprites.Raccourci.getImgAssociee()));
                }
                break;
            }
        }
    }

    /**
     * Création des sprites de case cadeaux avec animation
     *
     * @param listeCasesCadeaux une liste contenant les positions des case cadeaux à afficher, ainsi que les indexes des sprites à utiliser
     */
    public void creerSpritesCaseCadeauxAvecAnim(List<CaseCadeau> listeCasesCadeaux) {
        // Ids count from 0 on every call. They are threaded through each case and increase only
        // when a new sprite is created.
        long id = 0;
        ArrayList<SpriteSurPlateau> nouveauxSprites = new ArrayList<>();
        for (CaseCadeau caseCadeau : listeCasesCadeaux) {
            id = creerSpritesCadeauxEtLancerAnimation(id,
                    caseCadeau.getCoordonneesCase(),
                    caseCadeau.getIndexSprite(),
                    caseCadeau.getTypeCadeauSurCase(),
                    nouveauxSprites);
        }
        // New sprites and reappearing gifts are collected first and then zoomed in together, so
        // the listener is notified once, after the last of them finishes.
        lancerAnimationApparitionCadeaux(nouveauxSprites, AnimationsGestionnaireObjets.ApparitionCadeaux);
    }

    /**
     * @param listeCasesCadeaux
     * @deprecated
     */
    @Deprecated
    public void creerSpritesCaseCadeauxAvecAnim_old(List<Pair<SPoint, Integer>> listeCasesCadeaux) {
        // Same flow as creerSpritesCaseCadeauxAvecAnim, but every case is treated as a Coffre
        // gift.
        long id = 0;
        ArrayList<SpriteSurPlateau> nouveauxSprites = new ArrayList<>();
        for (Pair<SPoint, Integer> infosCaseCadeau : listeCasesCadeaux) {
            id = creerSpritesCadeauxEtLancerAnimation(id,
                    infosCaseCadeau.first,
                    infosCaseCadeau.second,
                    CaseCadeau.TypeCadeau.Coffre,
                    nouveauxSprites);
        }
        lancerAnimationApparitionCadeaux(nouveauxSprites, AnimationsGestionnaireObjets.ApparitionCadeaux);
    }

    /**
     * Handles a tap on the board. It returns true when the tap hit a live obstacle or a dropped
     * trap or dropping, even if the engine had no contextual info to show.
     */
    public boolean clic(SPoint pointClique, boolean apresSelectionCase) {
        boolean clicTraite = false;
        for (InformationsObstacle informationsObstacle : listeObstacles) {
            // Records are tested in list order, and the first sprite containing the point wins.
            // The only exception is a destroyed named obstacle, which lets the search go on.
            if (informationsObstacle.spriteObstacle.contientPoint(pointClique)) {
                // Pièges et Crottes
                if (informationsObstacle.nomObstacle == null) {
                    // Only traps and droppings are handled among dropped objects; other object
                    // types leave clicTraite false and stop the search.
                    switch (informationsObstacle.typeObjet) {
                        case Piege:
                        case Crotte:
                            TypeObstacle.NomObstacle nomObstacle;
                            if (informationsObstacle.typeObjet == Objet.TypeObjet.Piege) {
                                nomObstacle = TypeObstacle.NomObstacle.Piege;
                            } else {
                                nomObstacle = TypeObstacle.NomObstacle.Crotte;
                            }
                            InfosContextuelles infosContextuelles = moteurGraphique.getInfosContextuelleObstacle(
                                    nomObstacle,
                                    informationsObstacle.spriteObstacle.getPositionSurPlateau());
                            // A null result shows nothing and keeps the panel already displayed.
                            if (infosContextuelles != null) {
                                if (infosContextuellesAffichees != null) {
                                    moteurGraphique.masquerInfoscontextuelles(infosContextuellesAffichees);
                                }
                                infosContextuellesAffichees = infosContextuelles;
                                // Dropped objects pass apresSelectionCase unchanged, while named
                                // obstacles pass its negation.
                                moteurGraphique.afficherInfoscontextuelles(infosContextuelles, apresSelectionCase);
                            }
                            clicTraite = true;
                            break;

                    }
                } else {
                    // Obstacles : ceux détruits sont ignorés
                    if (informationsObstacle.estDetruit) {
                        // Skips to the next record, so an item under a destroyed wall can still be
                        // selected.
                        continue;
                    }
                    // These names are left out, so a hit on them returns false. Every other live
                    // obstacle shows its info.
                    switch (informationsObstacle.nomObstacle) {
                        case Piege:
                        case Crotte:
                        case Inconnu:
                        case CoequipierJoueur:
                            break;
                        default: {
                            InfosContextuelles infosContextuelles = moteurGraphique.getInfosContextuelleObstacle(
                                    informationsObstacle.nomObstacle,
                                    informationsObstacle.spriteObstacle.getPositionSurPlateau());
                            if (infosContextuelles != null) {
                                if (infosContextuellesAffichees != null) {
                                    moteurGraphique.masquerInfoscontextuelles(infosContextuellesAffichees);
                                }
                                infosContextuellesAffichees = infosContextuelles;
                                moteurGraphique.afficherInfoscontextuelles(infosContextuelles, !apresSelectionCase);
                            }
                            clicTraite = true;
                        }
                        break;
                    }
                }

                // Stops after the first record hit, whatever the outcome.
                break;
            }
        }
        return clicTraite;
    }

    /**
     * Maps a gift type to its image path. Piece, Trefle and Bouclier have their own sprites, and
     * every other type, Coffre included, uses the path computed for Objet_Cadeau.
     */
    private String resourceSpriteTypeCadeau(CaseCadeau.TypeCadeau typeCadeau, int indexSprite) {
        String pathImg;
        switch (typeCadeau) {
            case Piece:
                pathImg = SpritesUtils.TypeSprites.Objet_PieceSurPlateau.getImgAssociee();
                break;
            case Trefle:
                pathImg = TypeSprites.Objet_TrefleSurPlateau.getImgAssociee();
                break;
            case Bouclier:
                pathImg = TypeSprites.Objet_BouclierSurPlateau.getImgAssociee();
                break;
            default:
                pathImg = SpritePathUtils.computeImgPath(TypeSprites.Objet_Cadeau);
                break;
        }
        return pathImg;
    }

    /**
     * Creates a gift sprite at scale 0 for a new case, or picks up an existing gift that is
     * showing its empty frame, and adds it to nouveauxSprites for the caller's appearance
     * animation. It returns the next id.
     */
    private long creerSpritesCadeauxEtLancerAnimation(long id, SPoint coordonneesCase, int indexSprite, CaseCadeau.TypeCadeau typeCadeau, ArrayList<SpriteSurPlateau> nouveauxSprites) {
        int xScroll = moteurGraphique.getReadOnlyBgScroll().getX();
        int yScroll = moteurGraphique.getReadOnlyBgScroll().getY();
        String pathImg = resourceSpriteTypeCadeau(typeCadeau, indexSprite);
        // A case already in the map never gets a second sprite.
        if (!mapSpritesCadeaux.containsKey(coordonneesCase)) {
            GameTexture gameTexture = recupererOuCreerTextureObjet(pathImg);
            SpriteSurPlateau sprite = moteurGraphique.creerSpriteSurPlateau(
                    id,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.Objet_Cadeau,
                    gameTexture, SSprite.CoucheAffichage.BasHaut);
            sprite.teleporter(coordonneesCase);
            sprite.setScale(0f);
            sprite.setFrame(0);
            mapSpritesCadeaux.put(coordonneesCase, sprite);
            nouveauxSprites.add(sprite);
            // The id advances only for new sprites. With three new cases and one existing one, the
            // ids used are 0, 1 and 2, and 3 is returned.
            id++;
        } else {
            SpriteSurPlateau spriteExistant = mapSpritesCadeaux.get(coordonneesCase);
            // Afficher le sprite maintenant apparaissant
            if (spriteExistant.getFrame() == 1) {
                spriteExistant.calculerPositionALEcran(xScroll, yScroll, echelleCouranteAAppliquer);
                nouveauxSprites.add(spriteExistant);
            }
        }
        return id;
    }

    /**
     * No animation and no listener call. cadeauxPresentSurCases applies to every case in the list.
     */
    public void creerSpritesCaseCadeauxSiNonPresentsEtSansAnim(List<CaseCadeau> listeCasesCadeaux, boolean cadeauxPresentSurCases) {
        long id = 0;
        for (CaseCadeau infosCaseCadeau : listeCasesCadeaux) {
            id = creerSpritesCadeauxSansAnimationSiNonPresent(
                    id,
                    infosCaseCadeau.getCoordonneesCase(),
                    infosCaseCadeau.getIndexSprite(),
                    infosCaseCadeau.getTypeCadeauSurCase(), cadeauxPresentSurCases);
        }
    }

    /**
     * @deprecated
     * @param listeCasesCadeaux
     * @param cadeauxPresentSurCases
     */
    @Deprecated
    public void creerSpritesCaseCadeauxSiNonPresentsEtSansAnim_old(List<Pair<SPoint, Integer>> listeCasesCadeaux, boolean cadeauxPresentSurCases) {
        long id = 0;
        for (Pair<SPoint, Integer> infosCaseCadeau : listeCasesCadeaux) {
            id = creerSpritesCadeauxSansAnimationSiNonPresent(
                    id,
                    infosCaseCadeau.first,
                    infosCaseCadeau.second,
                    CaseCadeau.TypeCadeau.Coffre,
                    cadeauxPresentSurCases);
        }
    }

    /**
     * A new sprite gets the current scale and frame 0 when gifts are present, frame 1 otherwise.
     * An existing sprite only switches frame when the state differs, and it is rescaled when that
     * happens.
     */
    private long creerSpritesCadeauxSansAnimationSiNonPresent(long id, SPoint coordonneesCase, int indexSprite, CaseCadeau.TypeCadeau typeCadeau, boolean cadeauxPresentSurCases) {
        if (!mapSpritesCadeaux.containsKey(coordonneesCase)) {
            String pathImg = resourceSpriteTypeCadeau(typeCadeau, indexSprite);
            GameTexture gameTexture = recupererOuCreerTextureObjet(pathImg);
            SpriteSurPlateau sprite = moteurGraphique.creerSpriteSurPlateau(id, FrameType.COMMON, SpritesUtils.TypeSprites.Objet_Cadeau, gameTexture, SSprite.CoucheAffichage.BasHaut);
            sprite.teleporter(coordonneesCase);
            sprite.setScale(echelleCouranteAAppliquer);
            sprite.setFrame(cadeauxPresentSurCases ? 0 : 1);
            mapSpritesCadeaux.put(coordonneesCase, sprite);
            id++;
        } else {
            // Mettre à jour le sprite si l'état de la case a changé
            SpriteSurPlateau spriteExistant = mapSpritesCadeaux.get(coordonneesCase);
            if (cadeauxPresentSurCases && spriteExistant.getFrame() == 1) {
                spriteExistant.setFrame(0);
                spriteExistant.setScale(echelleCouranteAAppliquer);
            } else if (!cadeauxPresentSurCases && spriteExistant.getFrame() == 0) {
                spriteExistant.setFrame(1);
                spriteExistant.setScale(echelleCouranteAAppliquer);
            }
        }
        return id;
    }

    /**
     * The sprite stays in mapSpritesCadeaux; only its disappearance zoom starts. Cases without a
     * gift are ignored.
     */
    public void supprimerSpriteCadeauDeLaCase(SPoint caseCible) {
        SpriteSurPlateau spriteSurPlateau = mapSpritesCadeaux.get(caseCible);
        if (spriteSurPlateau != null) {
            lancerAnimationDisparitionCadeaux(spriteSurPlateau);
        }
    }

    /**
     * Only switches to frame 1, the empty-case frame, without changing scale or removing the map
     * entry.
     */
    public void supprimerSpriteCadeauDeLaCaseSansAnimation(SPoint caseCible) {
        SpriteSurPlateau spriteSurPlateau = mapSpritesCadeaux.get(caseCible);
        if (spriteSurPlateau != null) {
            spriteSurPlateau.setFrame(1);
        }
    }

    /**
     * Starts the shrinking animation for the first matching obstacle on the case. Walls are
     * excluded, since walls are handled by declencherAnimDestructionMur.
     */
    public void supprimerObstacleDeLaCase(SPoint caseCible, TypeObstacle.NomObstacle obstacleASupprimer) {
        for (InformationsObstacle infosObstacle : listeObstacles) {
            TypeObstacle.NomObstacle obstacle = recupererObstacleDepuisTypeSprite(infosObstacle.spriteObstacle.getTypeSprites());
            if (infosObstacle.spriteObstacle.getPositionSurPlateau().equals(caseCible) &&
                    obstacle.equals(obstacleASupprimer) &&
                    infosObstacle.spriteObstacle.getIdentifier() != TypeSprites.ObstacleMur.getSpriteGroupIdentifier()) {
                lancerAnimationDisparitionObstacle(infosObstacle.spriteObstacle);
                break;
            }
        }
    }

    /**
     * For a trap on the case, switches to frame 2 and sets etaitADoubleDetente to true, so later
     * refreshes stay in the 2/3 frame pair. A dropping is matched but not changed.
     */
    public void passerObjetASimpleDetente(SPoint caseCible, TypeObstacle.NomObstacle obstacleAModifier) {
        for (InformationsObstacle infosObstacle : listeObstacles) {
            TypeObstacle.NomObstacle obstacle = recupererObstacleDepuisTypeSprite(infosObstacle.spriteObstacle.getTypeSprites());
            if (infosObstacle.spriteObstacle.getPositionSurPlateau().equals(caseCible) && obstacle.equals(obstacleAModifier)) {
                switch (obstacle) {
                    case Crotte:
                        break;
                    case Piege:
                        infosObstacle.spriteObstacle.setFrame(2);
                        infosObstacle.etaitADoubleDetente = true;
                        break;
                }
                break;
            }
        }
    }

    /**
     * A non-wall item is removed from the list and killed at once. A wall stays in the list on its
     * last frame and is moved to the lower BasIntermediaire layer.
     */
    public void supprimerObstacleDeLaCaseSansAnimation(SPoint caseCible, TypeObstacle.NomObstacle obstacleASupprimer) {
        for (InformationsObstacle infosObstacle : listeObstacles) {
            TypeObstacle.NomObstacle obstacle = recupererObstacleDepuisTypeSprite(infosObstacle.spriteObstacle.getTypeSprites());
            if (infosObstacle.spriteObstacle.getPositionSurPlateau().equals(caseCible) && obstacle.equals(obstacleASupprimer)) {
                if (infosObstacle.spriteObstacle.getIdentifier() != TypeSprites.ObstacleMur.getSpriteGroupIdentifier()) {
                    // The loop breaks right after this removal, so the for-each iterator is never
                    // advanced over the modified list.
                    listeObstacles.remove(infosObstacle);
                    infosObstacle.spriteObstacle.setAlive(false);
                } else {
                    infosObstacle.spriteObstacle.setFrame(TypeSprites.ObstacleMur.getNbFramesTotal() - 1);
                    infosObstacle.spriteObstacle.setZIndex(SSprite.CoucheAffichage.BasIntermediaire);
                }
                break;
            }
        }
    }

    /**
     * Only accepts a wall sprite, checked through its group identifier, and throws a
     * RuntimeException for anything else. It plays the wall frames from first to last, then lowers
     * the layer and turns off collisions.
     */
    public void declencherAnimDestructionMur(SpriteSurPlateau spriteMur) {
        if (spriteMur.getIdentifier() != TypeSprites.ObstacleMur.getSpriteGroupIdentifier()) {
            throw new RuntimeException("GestionnaireObstacle : declencherAnimDestructionMur sur sprite ne représentant pas un mur (id " + spriteMur.getIdentifier() + ")");
        }
        FrameAnimation frameAnimation = new FrameAnimation(
                0,
                TypeSprites.ObstacleMur.getNbFramesTotal() - 1, 1,
                TypeSprites.ObstacleMur.getDureeAnimMs() / TypeSprites.ObstacleMur.getNbFramesTotal());
        spriteMur.addAnimation(frameAnimation);
        spriteMur.setZIndex(SSprite.CoucheAffichage.BasIntermediaire);
        spriteMur.setCollidable(false);
    }

    /**
     * Finds the first wall on the case, marks its record destroyed and animates it. It throws if
     * the case holds no wall.
     */
    public void declencherAnimDestructionMur(SPoint caseMur) {
        boolean murTouve = false;
        for (InformationsObstacle informationsObstacle : listeObstacles) {
            if (informationsObstacle.spriteObstacle.getPositionSurPlateau().equals(caseMur)) {
                TypeObstacle.NomObstacle nomObstacle = recupererObstacleDepuisTypeSprite(informationsObstacle.spriteObstacle.getTypeSprites());
                if (nomObstacle.equals(TypeObstacle.NomObstacle.Mur)) {
                    // Setting estDetruit first means aucunObstacleNonDetruitSurCase and clic
                    // already treat the wall as gone while it collapses.
                    informationsObstacle.estDetruit = true;
                    declencherAnimDestructionMur(informationsObstacle.spriteObstacle);
                    murTouve = true;
                    break;
                }
            }
        }
        if (!murTouve) {
            throw new RuntimeException("GestionnaireObstacle : declencherAnimDestructionMur sur SPoint ne contenant pas de mur (pos " + caseMur.toStringLight() + ")");
        }
    }

    /**
     * Counts only gift appearances and the moving object. Ground-object zooms and disappearance
     * zooms are not included.
     */
    public boolean uneAnimationEstEnCours() {
        return ((spritesCadeauxEnApparition.size() > 0) || (spriteObjetEnMouvement != null));
    }

    /**
     * Notifies the listener only when this sprite was still pending and the list becomes empty. A
     * repeated or unknown sprite does not trigger a second notification.
     */
    public void surAnimationApparitionCadeauTerminee(SpriteSurPlateau sprite, AnimationsGestionnaireObjets typeAnimation) {
        if (spritesCadeauxEnApparition.remove(sprite)) {
            if (spritesCadeauxEnApparition.size() == 0) {
                listener.surAnimationObjetsTerminee(typeAnimation);
            }
        }
    }

    /**
     * After a gift shrinks to 0, it switches to frame 1 and zooms back to the current scale, so
     * the empty case stays drawn. The after-animation hook is cleared first so this step does not
     * start another one.
     */
    public void surAnimationDisparitionCadeauTerminee(final SpriteSurPlateau sprite) {
        sprite.setScale(0);
        sprite.setFrame(1);
        sprite.setAfterAnimation(null);
        sprite.addAnimation(
                new SZoomAnimationCentree(
                        0,
                        echelleCouranteAAppliquer,
                        MoteurGraphique.calculerDureeAnimationBaseStep(VITESSE_BASE_ANIM_APPARITION_OBJ_CAD),
                        sprite));
    }

    /**
     * Removes the record, kills the sprite and tells the listener that the disappearance ended.
     */
    public void surAnimationDisparitionObstacleTerminee(SpriteSurPlateau sprite) {
        supprimerInfosSpriteDeListeSpritesObstacles(sprite);
        sprite.setAlive(false);
        listener.surAnimationObjetsTerminee(AnimationsGestionnaireObjets.DispartionObjetPoseAuSol);
    }

    /**
     * Once a trap or dropping has zoomed in, it is hidden if its record says it is not visible.
     * The listener is told in every case.
     */
    public void surAnimationApparitionObjetTerminee(SpriteSurPlateau spriteObjet, SPoint position) {
        Objet.TypeObjet typeObjet = recupererObjetDepuisTypeSprite(spriteObjet.getTypeSprites());
        if (typeObjet.equals(Objet.TypeObjet.Piege)) {
            for (InformationsObstacle informationsObstacle : listeObstacles) {
                if (informationsObstacle.spriteObstacle == spriteObjet) {
                    if (!informationsObstacle.estVisible) {
                        spriteObjet.setDisplayed(false);
                    }
                }
            }
        } else if (typeObjet.equals(Objet.TypeObjet.Crotte)) {
            for (InformationsObstacle informationsObstacle : listeObstacles) {
                if (informationsObstacle.spriteObstacle == spriteObjet) {
                    if (!informationsObstacle.estVisible) {
                        spriteObjet.setDisplayed(false);
                    }
                }
            }
        }
        listener.surAnimationObjetsTerminee(AnimationsGestionnaireObjets.ApparitionObjetPoseAuSol);
    }

    /*
     * Met à jour la position à l'écran et l'échelle des sprites en cours d'affichage selon le scroll et le facteur de zoom en cours.
     */
    public void animerLesSpritesObjets() {
        // Runs every frame. Positions use the zoom factor, and scales use its inverse,
        // echelleCouranteAAppliquer, which is refreshed here before use.
        int xScroll = moteurGraphique.getReadOnlyBgScroll().getX();
        int yScroll = moteurGraphique.getReadOnlyBgScroll().getY();
        float facteurZoom = moteurGraphique.getFacteurZoom();
        majEchelleCouranteAAppliquer(facteurZoom);
        // Every gift, including those on their empty frame, is rescaled. This also overwrites the
        // scale of any gift in the middle of a zoom.
        for (SpriteSurPlateau spritesCadeau : mapSpritesCadeaux.values()) {
            spritesCadeau.calculerPositionALEcran(xScroll, yScroll, facteurZoom);
            spritesCadeau.setScale(echelleCouranteAAppliquer);
        }
        for (InformationsObstacle informationsObstacle : listeObstacles) {
            informationsObstacle.spriteObstacle.calculerPositionALEcran(xScroll, yScroll, facteurZoom);
            informationsObstacle.spriteObstacle.setScale(echelleCouranteAAppliquer);
        }
        // The path animation gets the new zoom even while the sprite is null.
        if (animationMouvementObjet != null) {
            animationMouvementObjet.updateFacteurZoom(facteurZoom);
            if (spriteObjetEnMouvement != null) {
                spriteObjetEnMouvement.setScale(echelleCouranteAAppliquer);
                spriteObjetEnMouvement.calculerPositionALEcran(xScroll, yScroll, facteurZoom);
            }
        }
        // The marker is updated only while it is shown, using the same inverse-zoom scale.
        if (spriteObstacleSelectionne.getDisplayed()) {
            spriteObstacleSelectionne.calculerPositionALEcran(xScroll, yScroll, moteurGraphique.getFacteurZoom());
            float echelleAAppliquer = 1f / moteurGraphique.getFacteurZoom();
            spriteObstacleSelectionne.setScale(echelleAAppliquer);
        }
    }

    /**
     * These four selection callbacks need no sprite change here.
     */
    @Override
    public void surSelectionJoueur(long idJoueur) {

    }

    @Override
    public void surDeselectionJoueur() {

    }

    @Override
    public void surSelectionEquipe(long idEquipe) {

    }

    @Override
    public void surDeselectionEquipe() {

    }

    /**
     * Moves the marker onto the selected case and shows it at the current inverse-zoom scale.
     * animerLesSpritesObjets then keeps it in place.
     */
    @Override
    public void surSelectionObstacle(long idObstacle, SPoint coordonnees) {
        spriteObstacleSelectionne.teleporter(coordonnees);
        float echelleAAppliquer = 1f / moteurGraphique.getFacteurZoom();
        spriteObstacleSelectionne.setScale(echelleAAppliquer);
        spriteObstacleSelectionne.setDisplayed(true);
    }

    /**
     * Hides the marker and any contextual panel opened by clic, then forgets that panel.
     */
    @Override
    public void surDeselectionObstacle() {
        spriteObstacleSelectionne.setDisplayed(false);
        if (infosContextuellesAffichees != null) {
            moteurGraphique.masquerInfoscontextuelles(infosContextuellesAffichees);
            infosContextuellesAffichees = null;
        }
    }

    /**
     * True during the same span in which faireSuivreObjetVerouilleParCamera may be called, since
     * that method reads spriteObjetEnMouvement without checking it.
     */
    public boolean cameraVerouilleeSurObjet() {
        return spriteObjetEnMouvement != null;
    }

    /**
     * Vérifie si la position de l'objet en mouvement dépasse les bornes de déclenchement de déplacement de la caméra.
     * Si oui, calcule la nouvelle position de scroll du fond.
     *
     * @return null si pas de nouveau BgScroll, sinon le nouveau BgScroll recalculé (borné par les limites de scroll de la caméra)
     */
    public SPoint faireSuivreObjetVerouilleParCamera() {
        // Precondition: cameraVerouilleeSurObjet must be true. Each axis scrolls by the sprite's
        // next animation step only when the sprite is beyond a bound and moving toward that edge,
        // and the result is clamped to the camera's scroll limits.
        SPoint newBgScroll = null;
        SPoint bgScroll = moteurGraphique.getReadOnlyBgScroll();
        {
            double scrollX = 0;
            double scrollY = 0;
            boolean recalculRectSrcPlateau = false;
            // Descendre, si le deplacement du sprite fait dépasser les bornes de déclenchement du mouvement de camera.
            if ((spriteObjetEnMouvement.getPositionSPoint().getY() + spriteObjetEnMouvement.getHeight() > maxYPosBeforeCamScroll) &&
                    (DirectionMouvementVertical.VersLeBas.equals(spriteObjetEnMouvement.getDirectionMouvementVertical()))) {
                // The step is taken at zoom factor 1 and is the same step the sprite is about to
                // make, so the background keeps pace with it.
                scrollY = spriteObjetEnMouvement.recupererProchainStepAnimationEnY_FZ1();
                recalculRectSrcPlateau = true;
            }
            // Monter, si le deplacement du sprite fait dépasser les bornes de déclenchement du mouvement de camera.
            else if ((spriteObjetEnMouvement.getPositionSPoint().getY() < minYPosBeforeCamScroll) &&
                    (DirectionMouvementVertical.VersLeHaut.equals(spriteObjetEnMouvement.getDirectionMouvementVertical()))) {
                scrollY = spriteObjetEnMouvement.recupererProchainStepAnimationEnY_FZ1();
                recalculRectSrcPlateau = true;
            }
            // Droite, si le deplacement du sprite fait dépasser les bornes de déclenchement du mouvement de camera.
            if ((spriteObjetEnMouvement.getPositionSPoint().getX() + spriteObjetEnMouvement.getWidth() > maxXPosBeforeCamScroll) &&
                    (DirectionMouvementHorizontal.VersLaDroite.equals(spriteObjetEnMouvement.getDirectionMouvementHorizontal()))) {
                scrollX = spriteObjetEnMouvement.recupererProchainStepAnimationEnX_FZ1();
                recalculRectSrcPlateau = true;
            }
            // Gauche, si le deplacement du sprite fait dépasser les bornes de déclenchement du mouvement de camera.
            else if ((spriteObjetEnMouvement.getPositionSPoint().getX() < minXPosBeforeCamScroll) &&
                    (DirectionMouvementHorizontal.VersLaGauche.equals(spriteObjetEnMouvement.getDirectionMouvementHorizontal()))) {
                scrollX = spriteObjetEnMouvement.recupererProchainStepAnimationEnX_FZ1();
                recalculRectSrcPlateau = true;
            }
            // On vient de déclencher un scroll très succeptible de faire bouger le background et l'obj.
            if (recalculRectSrcPlateau) {
                // A copy of the current scroll, so the engine's read-only value is not changed
                // here.
                newBgScroll = new SPoint(bgScroll);
                SPoint minScroll = CameraUtils.getMinScrollTopCutout();
                SPoint maxScroll = CameraUtils.getMaxScroll();
                // Limitation du déplacement en X aux bornes de scroll
                double minScrollX = bgScroll.getX() - minScroll.getX();
                double maxScrollX = maxScroll.getX() - bgScroll.getX();
                if (bgScroll.getX()+scrollX < minScroll.getX()) {
                    // Si les coordonnées de l'éventuel nouveau background en X dépassent la taille de la dalle de plateau, alors on adapte le déplacement en X afin de limiter le scroll à la furtur borne.
                    scrollX = -minScrollX;
                } else if (bgScroll.getX()+scrollX > maxScroll.getX()) {
                    scrollX = maxScrollX;
                }
                // Limitation du déplacement en Y aux bornes de scroll
                double minScrollY = bgScroll.getY() - minScroll.getY();
                double maxScrollY = maxScroll.getY() - bgScroll.getY();
                if (bgScroll.getY()+scrollY < minScroll.getY()) {
                    // Si les coordonnées de l'éventuel nouveau background en Y dépassent la taille de la dalle de plateau, alors on adapte le déplacement en Y afin de limiter le scroll à la furtur borne.
                    scrollY = -minScrollY;
                } else if (bgScroll.getY()+scrollY > maxScroll.getY()) {
                    scrollY = maxScrollY;
                }

                // The compound += truncates the double step to int. Clamping again to the limits
                // keeps the result in range after that truncation.
                int bgy = newBgScroll.getY();
                bgy += scrollY;
                bgy = Math.max(minScroll.getY(), bgy);
                bgy = Math.min(maxScroll.getY(), bgy);
                newBgScroll.setY(bgy);

                int bgx = newBgScroll.getX();
                bgx += scrollX;
                bgx = Math.max(minScroll.getX(), bgx);
                bgx = Math.min(maxScroll.getX(), bgx);
                newBgScroll.setX(bgx);
            }
        }
        return newBgScroll;
    }

    /**
     * Lancer l'animation d'apparition des nouveaux cadeaux
     *
     * @param listeSprites
     * @param typeAnimation
     */
    private void lancerAnimationApparitionCadeaux(ArrayList<SpriteSurPlateau> listeSprites, AnimationsGestionnaireObjets typeAnimation) {
        // Each sprite restarts from scale 0 on frame 0, so a gift coming back from its empty frame
        // shows its full image again.
        for (SpriteSurPlateau sprite : listeSprites) {
            sprite.setScale(0f);
            sprite.setFrame(0);
            sprite.addAnimation(
                    new SZoomAnimationCentree(
                            0,
                            echelleCouranteAAppliquer,
                            MoteurGraphique.calculerDureeAnimationBaseStep(VITESSE_BASE_ANIM_APPARITION_OBJ_CAD),
                            sprite));
            // The after-animation object gets this manager and the animation type, and each sprite
            // is recorded as pending until surAnimationApparitionCadeauTerminee removes it.
            sprite.setAfterAnimation(new ApresAnimationApparitionCadeau(sprite, echelleCouranteAAppliquer, this, typeAnimation));
            spritesCadeauxEnApparition.add(sprite);
        }
    }

    /**
     * Lancer l'animation d'apparition d'un nouvel objet posé au sol
     *
     * @param sprite
     * @param positionSurPlateau
     */
    private void lancerAnimationApparitionObjetAuSol(SpriteSurPlateau sprite, SPoint positionSurPlateau) {
        // Zooms from 0 to the scale in effect now. A zoom change during the animation does not
        // change its target.
        sprite.setScale(0f);
        sprite.addAnimation(
                new SZoomAnimationCentree(
                        0,
                        echelleCouranteAAppliquer,
                        MoteurGraphique.calculerDureeAnimationBaseStep(VITESSE_BASE_ANIM_APPARITION_OBJ_CAD),
                        sprite));
        // The after-animation object gets the board position and this manager, which link it to
        // surAnimationApparitionObjetTerminee's parameters.
        sprite.setAfterAnimation(new ApresAnimationApparitionObjetAuSol(sprite, positionSurPlateau, echelleCouranteAAppliquer, this));
    }

    /**
     * Shrinks the gift from the current scale to 0 at the faster disappearance speed.
     */
    private void lancerAnimationDisparitionCadeaux(SpriteSurPlateau sprite) {
        sprite.setScale(echelleCouranteAAppliquer);
        sprite.addAnimation(
                new SZoomAnimationCentree(
                        echelleCouranteAAppliquer,
                        0f,
                        MoteurGraphique.calculerDureeAnimationBaseStep(VITESSE_BASE_ANIM_DISPARITION_OBJ_CAD),
                        sprite));
        sprite.setAfterAnimation(new ApresAnimationDisparitionCadeau(sprite, this));
    }

    /**
     * Same shrink as for gifts, but the record is removed only when the disappearance completes.
     */
    private void lancerAnimationDisparitionObstacle(SpriteSurPlateau sprite) {
        sprite.setScale(echelleCouranteAAppliquer);
        sprite.addAnimation(
                new SZoomAnimationCentree(
                        echelleCouranteAAppliquer,
                        0f,
                        MoteurGraphique.calculerDureeAnimationBaseStep(VITESSE_BASE_ANIM_DISPARITION_OBJ_CAD),
                        sprite));
        sprite.setAfterAnimation(new ApresAnimationDisparitionObstacle(sprite, this));
    }

    /**
     * Kills the moving sprite and clears both fields, which unlocks the camera and ends
     * uneAnimationEstEnCours for this object, before the listener is told.
     */
    @Override
    public void surAnimationMouvementSpriteSurCheminTerminee() {
        spriteObjetEnMouvement.setAlive(false);
        spriteObjetEnMouvement = null;
        animationMouvementObjet = null;
        listener.surFinAnimationMouvementObjet();
    }
}
