/*
 * Builds, caches and animates the highlighted "support zone" sprites drawn around a player's piece
 * on the board. Showing a player's zone hides every other displayed zone. The first time a
 * player's zone is shown, the sprites are created from team textures that are loaded once and
 * shared by all instances; later calls only toggle that cached group. The engine is expected to
 * call calculerPositionsDesSpritesALEcran each frame. It advances the shared pulsing alpha, hides
 * a zone while its player sprite is animating, shifts the zone once the move ends, and refreshes
 * screen position, scale and alpha.
 */
package com.alvabex.fantasyracing.moteurgraphique.stickys;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteJoueur;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.NeverEndingAlphaAnimation;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe qui gère l'affichage des zones de soutien
 */
public class GestionnaireZonesSoutien {

    private static final String LOG_TAG = GestionnaireZonesSoutien.class.getSimpleName();

    /**
     * Contient les identifiants des textures des zones de soutien
     */
    private static final String imgTextureGauche = "zoneSoutien/surbrillance_gauche_eq";

    /**
     * Each prefix is completed with the team id and ".png" under "images/". For example, team 2 on
     * the right gives images/zoneSoutien/surbrillance_droite_eq2.png.
     */
    private static final String imgTextureDroite = "zoneSoutien/surbrillance_droite_eq";

    private static final String imgTextureHaut = "zoneSoutien/surbrillance_haut_eq";

    private static final String imgTextureBas = "zoneSoutien/surbrillance_bas_eq";

    /**
     * Textures utilisées pour les diagonales
     */
    private static final String imgTextureDiag1 = "zoneSoutien/surbrillance_diag1_eq";
    private static final String imgTextureDiag2 = "zoneSoutien/surbrillance_diag2_eq";

    /**
     * Les textures préévaluées
     */
    private static final Map<Long, GameTexture> mapTexturesZoneGauche = new HashMap<>();
    /**
     * Static and keyed by team id, so a team's textures are loaded at most once for all instances.
     * The six maps are filled together, which is why the loader checks only the left one.
     */
    private static final Map<Long, GameTexture> mapTexturesZoneDroite = new HashMap<>();
    private static final Map<Long, GameTexture> mapTexturesZoneHaut = new HashMap<>();
    private static final Map<Long, GameTexture> mapTexturesZoneBas = new HashMap<>();
    private static final Map<Long, GameTexture> mapTexturesZoneDiag1 = new HashMap<>();
    private static final Map<Long, GameTexture> mapTexturesZoneDiag2 = new HashMap<>();

    /**
     * One sprite group per player id, built on the first display and reused afterwards. Nothing in
     * this class ever removes an entry.
     */
    private Map<Long, SpritesZoneSoutien> mapSpritesZoneSoutien;

    /**
     * Supplies the frame rate, scroll, zoom and sprite creation used here, and serves as the
     * context for texture loading.
     */
    private MoteurGraphique moteurGraphique;

    /**
     * Sert à animer l'alpha des zone de soutien
     */
    private NeverEndingAlphaAnimation neverEndingAlphaAnimation;

    /**
     * Time in milliseconds of the last frame rate check. It starts at 0, so the first check after
     * the animation exists passes the 2 s test immediately.
     */
    private long derniereMesureFPS = 0;

    /**
     * Dernier framerate observé de l'application. Sert de base de calcul pour la
     * vitesse d'animation de l'alpha des sprites
     */
    private int dernierFPS = 0;

    /**
     * Alpha courant des sprites de la zone de soutien
     */
    private int currentAlpha;

    /**
     * Construction
     * @param moteurGraphique
     */
    public GestionnaireZonesSoutien(MoteurGraphique moteurGraphique) {
        this.moteurGraphique = moteurGraphique;
        mapSpritesZoneSoutien = new HashMap<>();
        // Sprites start fully opaque until the alpha animation first adjusts this value.
        currentAlpha = 255;
    }

    /**
     * Bascule l'affichage de la zone de soutien d'un joueur
     * @param spriteJoueur
     */
    public void switchAffichageZoneSoutien(SpriteJoueur spriteJoueur) {
        // Other zones are hidden only when this one is about to become visible; hiding an already
        // displayed zone leaves the others alone. A player with no cached group is built and shown
        // instead.
        long idJoueur = spriteJoueur.getIdJoueur();
        if (mapSpritesZoneSoutien.containsKey(idJoueur)) {
            if (!mapSpritesZoneSoutien.get(idJoueur).isZoneAffichee()) {
                masquerAutresZonesDeSoutien(idJoueur);
            }
            mapSpritesZoneSoutien.get(idJoueur).switchAffichageZone();
        } else {
            afficherZoneSoutien(spriteJoueur);
        }
    }

    /**
     * Charge les textures des zone de soutien si elles n'était pas déjà chargées
     * @param idEquipe
     */
    private void chargerTexturesZoneEquipeSiNecessaire(long idEquipe) {
        // The left map acts as the marker for all six directions, so the six loads must stay
        // inside this one block.
        if (!mapTexturesZoneGauche.containsKey(idEquipe)) {
            // Every texture follows the same steps: create it, load the team-suffixed asset,
            // report a failed load to the engine, then store it under the team id.
            GameTexture gameTexture = new GameTexture(moteurGraphique);
            boolean textureLoaded = gameTexture.loadFromAsset("images/"+imgTextureHaut+idEquipe+".png");
            if (!textureLoaded) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapTexturesZoneHaut.put(idEquipe, gameTexture);

            gameTexture = new GameTexture(moteurGraphique);
            textureLoaded = gameTexture.loadFromAsset("images/"+imgTextureBas+idEquipe+".png");
            if (!textureLoaded) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapTexturesZoneBas.put(idEquipe, gameTexture);

            gameTexture = new GameTexture(moteurGraphique);
            textureLoaded = gameTexture.loadFromAsset("images/"+imgTextureDroite+idEquipe+".png");
            if (!textureLoaded) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapTexturesZoneDroite.put(idEquipe, gameTexture);

            gameTexture = new GameTexture(moteurGraphique);
            textureLoaded = gameTexture.loadFromAsset("images/"+imgTextureGauche+idEquipe+".png");
            if (!textureLoaded) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapTexturesZoneGauche.put(idEquipe, gameTexture);

            gameTexture = new GameTexture(moteurGraphique);
            textureLoaded = gameTexture.loadFromAsset("images/"+imgTextureDiag1+idEquipe+".png");
            if (!textureLoaded) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapTexturesZoneDiag1.put(idEquipe, gameTexture);

            gameTexture = new GameTexture(moteurGraphique);
            textureLoaded = gameTexture.loadFromAsset("images/"+imgTextureDiag2+idEquipe+".png");
            if (!textureLoaded) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapTexturesZoneDiag2.put(idEquipe, gameTexture);
        }
    }

    /**
     * Masque les autres zones de soutien
     * @param idJoueurExclut
     */
    private void masquerAutresZonesDeSoutien(long idJoueurExclut) {
        // Zones that are already hidden are skipped, and the excluded player's own zone is never
        // touched.
        for (SpritesZoneSoutien spritesZoneSoutien : mapSpritesZoneSoutien.values()) {
            if (spritesZoneSoutien.idJoueur != idJoueurExclut) {
                if (spritesZoneSoutien.isZoneAffichee()) {
                    spritesZoneSoutien.masquerLaZone();
                }
            }
        }
    }

    /**
     * Affiche la zone de soutien associée au joueur passé en paramètre
     * @param spriteJoueur
     */
    public void afficherZoneSoutien(SpriteJoueur spriteJoueur) {
        long idJoueur = spriteJoueur.getIdJoueur();
        // Others are hidden before this zone is shown, so only this player's zone stays displayed.
        masquerAutresZonesDeSoutien(idJoueur);
        // A cached group is only made visible again; its sprites keep their board cells, which the
        // per-frame update moves with the player.
        if (mapSpritesZoneSoutien.containsKey(idJoueur)) {
            mapSpritesZoneSoutien.get(idJoueur).afficherLaZone();
        } else {
            /**
             * Doit-on créer une animation d'alpha
             */
            if (neverEndingAlphaAnimation == null) {
                /**
                 * Variation d'alpha de 150 points répartie sur 1,5 fois le nombre d'images par seconde
                 */
                int deltaAnim = 255 - 105;
                // The alpha change per frame is 150 spread over 1.5 seconds' worth of frames. At
                // 60 fps that gives 1.5 × 60 = 90 frames and round(150 / 90 = 1.67) = 2 per frame.
                dernierFPS = moteurGraphique.getCurrentFrameRate();
                float ratioFPS = 1.5f * dernierFPS;
                int framesCibles = Math.round(ratioFPS);
                int changeAlpha = Math.round((float) deltaAnim / framesCibles);
                neverEndingAlphaAnimation = new NeverEndingAlphaAnimation(200, 50, changeAlpha);
            } else {
                // The frame rate is re-checked only when a new zone is built, and at most once
                // every 2 seconds.
                long time = Calendar.getInstance().getTimeInMillis();
                if ((time - derniereMesureFPS) > 2000) {
                    /**
                     * FPS recalc
                     */
                    derniereMesureFPS = time;
                    // Only a drift of more than 5 fps changes the speed. For example, a move from
                    // 60 to 40 fps gives 1.5 × 40 = 60 frames and round(150 / 60 = 2.5) = 3 per
                    // frame.
                    if (Math.abs(moteurGraphique.getCurrentFrameRate() - dernierFPS) > 5) {
                        /**
                         * Le FPS a significativement changé, on change la vitesse d'animation de l'alpha
                         */
                        int deltaAnim = 255 - 105;
                        dernierFPS = moteurGraphique.getCurrentFrameRate();
                        float ratioFPS = 1.5f * dernierFPS;
                        int framesCibles = Math.round(ratioFPS);
                        int changeAlpha = Math.round((float) deltaAnim / framesCibles);
                        neverEndingAlphaAnimation.setChangeAlpha(changeAlpha);
                    }
                }
            }

            long idEquipeJoueur = spriteJoueur.getIdEquipeJoueur();

            // The team textures must be present before any sprite below fetches them from the
            // static maps.
            chargerTexturesZoneEquipeSiNecessaire(idEquipeJoueur);

            /**
             * Pré - calcul
             */
            int tailleZone = spriteJoueur.tailleZoneSoutien();
            SPoint positionJoueur = spriteJoueur.getPositionSurPlateau();
            List<SpriteSurPlateau> listeSpritesZoneDeSoutien = new ArrayList<>();
            // The position lists keep at most one sprite per distinct cell in each list, using
            // SPoint equality. The addX/addY calls receive the board limits, so several offsets
            // can yield the same cell.
            List<SPoint> listePositionSpritesVerticaux = new ArrayList<>();
            List<SPoint> listePositionSpritesHorizontaux = new ArrayList<>();
            List<SPoint> listePositionSpritesDiagonaux1 = new ArrayList<>();
            List<SPoint> listePositionSpritesDiagonaux2 = new ArrayList<>();

            /**
             * Lecture du scroll
             */
            SPoint bgScroll = moteurGraphique.getReadOnlyBgScroll();

            float zoom = moteurGraphique.getFacteurZoom();
            // Sprites are scaled by the inverse of the zoom; a zoom of 2 gives a scale of 0.5.
            float echelleAAppliquer = 1.0f / zoom;

            // i runs from -tailleZone to +tailleZone inclusive, 2 × tailleZone + 1 steps. With
            // tailleZone 1 at (5,5), the top row is (4..6,4) and the bottom row is (4..6,6).
            for (int i = -tailleZone; i < tailleZone + 1; i++) {
                SPoint position = new SPoint(positionJoueur);
                position.addX(i, 0, MoteurGraphique.NB_COLONNES -1);
                position.addY(-tailleZone, 0, MoteurGraphique.NB_LIGNES -1);
                // The top and bottom rows share one list, so a cell reached by both gets only one
                // sprite.
                if (!listePositionSpritesHorizontaux.contains(position)) {
                    SpriteSurPlateau spriteSurPlateau = moteurGraphique.creerSpriteSurPlateau(-1, FrameType.COMMON,
                            SpritesUtils.TypeSprites.ZoneSoutienHaut_Eq1,
                            mapTexturesZoneHaut.get(idEquipeJoueur), SSprite.CoucheAffichage.HautIntermediaire);
                    spriteSurPlateau.teleporter(position);
                    spriteSurPlateau.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), moteurGraphique.getFacteurZoom());
                    spriteSurPlateau.setScale(echelleAAppliquer);
                    spriteSurPlateau.setAlpha(currentAlpha);
                    listeSpritesZoneDeSoutien.add(spriteSurPlateau);
                    listePositionSpritesHorizontaux.add(position);
                }
                position = new SPoint(positionJoueur);
                position.addX(i, 0, MoteurGraphique.NB_COLONNES -1);
                position.addY(tailleZone, 0, MoteurGraphique.NB_LIGNES -1);
                if (!listePositionSpritesHorizontaux.contains(position)) {
                    SpriteSurPlateau spriteSurPlateau = moteurGraphique.creerSpriteSurPlateau(-1, FrameType.COMMON,
                            SpritesUtils.TypeSprites.ZoneSoutienBas_Eq1,
                            mapTexturesZoneBas.get(idEquipeJoueur), SSprite.CoucheAffichage.HautIntermediaire);
                    spriteSurPlateau.teleporter(position);
                    spriteSurPlateau.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), moteurGraphique.getFacteurZoom());
                    spriteSurPlateau.setScale(echelleAAppliquer);
                    spriteSurPlateau.setAlpha(currentAlpha);
                    listeSpritesZoneDeSoutien.add(spriteSurPlateau);
                    listePositionSpritesHorizontaux.add(position);
                }
                // Side columns are drawn only when the board has more than 2 × tailleZone columns.
                // With 8 columns and tailleZone 4, 8 > 8 is false and no side sprites are made.
                if (MoteurGraphique.NB_COLONNES > tailleZone * 2) {
                    /**
                     * L'affichage des zones de soutien latérales est pertinent
                     */
                    position = new SPoint(positionJoueur);
                    position.addY(i, 0, MoteurGraphique.NB_LIGNES -1);
                    position.addX(-tailleZone, 0, MoteurGraphique.NB_COLONNES -1);
                    // The side columns use their own list, so the four corner cells receive both a
                    // row sprite and a column sprite.
                    if (!listePositionSpritesVerticaux.contains(position)) {
                        SpriteSurPlateau spriteSurPlateau = moteurGraphique.creerSpriteSurPlateau(-1, FrameType.COMMON,
                                SpritesUtils.TypeSprites.ZoneSoutienGauche_Eq1,
                                mapTexturesZoneGauche.get(idEquipeJoueur), SSprite.CoucheAffichage.HautIntermediaire);
                        spriteSurPlateau.teleporter(position);
                        spriteSurPlateau.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), moteurGraphique.getFacteurZoom());
                        spriteSurPlateau.setScale(echelleAAppliquer);
                        spriteSurPlateau.setAlpha(currentAlpha);
                        listeSpritesZoneDeSoutien.add(spriteSurPlateau);
                        listePositionSpritesVerticaux.add(position);
                    }
                    position = new SPoint(positionJoueur);
                    position.addY(i, 0, MoteurGraphique.NB_LIGNES -1);
                    position.addX(tailleZone, 0, MoteurGraphique.NB_COLONNES -1);
                    if (!listePositionSpritesVerticaux.contains(position)) {
                        SpriteSurPlateau spriteSurPlateau = moteurGraphique.creerSpriteSurPlateau(-1, FrameType.COMMON,
                                SpritesUtils.TypeSprites.ZoneSoutienDroite_Eq1,
                                mapTexturesZoneDroite.get(idEquipeJoueur), SSprite.CoucheAffichage.HautIntermediaire);
                        spriteSurPlateau.teleporter(position);
                        spriteSurPlateau.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), moteurGraphique.getFacteurZoom());
                        spriteSurPlateau.setScale(echelleAAppliquer);
                        spriteSurPlateau.setAlpha(currentAlpha);
                        listeSpritesZoneDeSoutien.add(spriteSurPlateau);
                        listePositionSpritesVerticaux.add(position);
                    }
                }
            }
            // Second pass for the two diagonals through the player: (x+i, y+i) with the first
            // diagonal texture and (x+i, y-i) with the second. The player's own cell is skipped.
            for (int i = -tailleZone; i < tailleZone + 1; i++) {
                SPoint position = new SPoint(positionJoueur);
                position.addX(i, 0, MoteurGraphique.NB_COLONNES -1);
                position.addY(i, 0, MoteurGraphique.NB_LIGNES -1);
                if (!position.equals(positionJoueur)) {
                    if (!listePositionSpritesDiagonaux1.contains(position)) {
                        // A cell is kept when it lies in a quadrant matching the diagonal. With
                        // tailleZone 2 at (5,5), (6,6) passes the first clause (both coordinates
                        // greater) and (3,3) passes the second (both smaller). A cell such as
                        // (5,4), level with the player on x, fails both clauses.
                        if ((position.getY() > positionJoueur.getY() || position.getY() < positionJoueur.getY() - tailleZone)
                                && (position.getX() > positionJoueur.getX() || position.getX() <= positionJoueur.getX() - tailleZone)
                                || (position.getY() < positionJoueur.getY() || position.getY() > positionJoueur.getY() + tailleZone)
                                && (position.getX() < positionJoueur.getX() || position.getX() >= positionJoueur.getX() + tailleZone)) {
                            SpriteSurPlateau spriteSurPlateau = moteurGraphique.creerSpriteSurPlateau(-1, FrameType.COMMON,
                                    SpritesUtils.TypeSprites.ZoneSoutienHaut_Eq1,
                                    mapTexturesZoneDiag1.get(idEquipeJoueur), SSprite.CoucheAffichage.HautIntermediaire);
                            spriteSurPlateau.teleporter(position);
                            spriteSurPlateau.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), moteurGraphique.getFacteurZoom());
                            spriteSurPlateau.setScale(echelleAAppliquer);
                            spriteSurPlateau.setAlpha(currentAlpha);
                            listeSpritesZoneDeSoutien.add(spriteSurPlateau);
                            listePositionSpritesDiagonaux1.add(position);
                        }
                    }
                }
                position = new SPoint(positionJoueur);
                position.addX(i, 0, MoteurGraphique.NB_COLONNES -1);
                position.addY(-i, 0, MoteurGraphique.NB_LIGNES -1);
                if (!position.equals(positionJoueur)) {
                    if (!listePositionSpritesDiagonaux2.contains(position)) {
                        // The mirror of the first test for the anti-diagonal: kept cells lie
                        // below-left or above-right of the player, e.g. (4,6) or (6,4) around
                        // (5,5).
                        if ((position.getY() > positionJoueur.getY() || position.getY() < positionJoueur.getY() - tailleZone)
                                && (position.getX() < positionJoueur.getX() || position.getX() >= positionJoueur.getX() + tailleZone)
                                || (position.getY() < positionJoueur.getY() || position.getY() > positionJoueur.getY() + tailleZone)
                                && (position.getX() > positionJoueur.getX() || position.getX() <= positionJoueur.getX() - tailleZone)) {
                            SpriteSurPlateau spriteSurPlateau = moteurGraphique.creerSpriteSurPlateau(-1, FrameType.COMMON,
                                    SpritesUtils.TypeSprites.ZoneSoutienHaut_Eq1,
                                    mapTexturesZoneDiag2.get(idEquipeJoueur), SSprite.CoucheAffichage.HautIntermediaire);
                            spriteSurPlateau.teleporter(position);
                            spriteSurPlateau.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), moteurGraphique.getFacteurZoom());
                            spriteSurPlateau.setScale(echelleAAppliquer);
                            spriteSurPlateau.setAlpha(currentAlpha);
                            listeSpritesZoneDeSoutien.add(spriteSurPlateau);
                            listePositionSpritesDiagonaux2.add(position);
                        }
                    }
                }
            }
            // The group records the player's current cell as the reference from which later moves
            // are measured.
            SpritesZoneSoutien spritesZoneSoutien = new SpritesZoneSoutien(spriteJoueur, listeSpritesZoneDeSoutien);
            mapSpritesZoneSoutien.put(idJoueur, spritesZoneSoutien);
            spritesZoneSoutien.afficherLaZone();
        }
    }

    /**
     * Masque la zone de soutien du joueur en parametre
     * @param spriteJoueur
     */
    public void masquerZoneSoutien(SpriteJoueur spriteJoueur) {
        // Does nothing for a player whose zone has never been built.
        long idJoueur = spriteJoueur.getIdJoueur();
        if (mapSpritesZoneSoutien.containsKey(idJoueur)) {
            mapSpritesZoneSoutien.get(idJoueur).masquerLaZone();
        }
    }

    /**
     * Recalcule les emplacement des sprites de la zone de soutien pour qu'ils suivent la position du joueur
     * @param spritesZoneSoutien
     * @param nouvellePosition
     */
    private void recalculPositionSpritesZoneSoutien(SpritesZoneSoutien spritesZoneSoutien, SPoint nouvellePosition) {
        // Every sprite is shifted by the player's displacement since the recorded reference. From
        // (5,5) to (7,4) the delta is (2,-1), so a sprite at (4,4) goes to (6,3).
        int deltaX = nouvellePosition.getX() - spritesZoneSoutien.positionJoueurCourante.getX();
        int deltaY = nouvellePosition.getY() - spritesZoneSoutien.positionJoueurCourante.getY();
        for (SpriteSurPlateau spriteSurPlateau : spritesZoneSoutien.sprites) {
            SPoint anciennePos = new SPoint(spriteSurPlateau.getPositionSurPlateau());
            anciennePos.addX(deltaX, 0, MoteurGraphique.NB_COLONNES -1);
            anciennePos.addY(deltaY, 0, MoteurGraphique.NB_LIGNES -1);
            spriteSurPlateau.teleporter(anciennePos);
        }
        // The reference is updated afterwards so the next delta starts from this cell, and a copy
        // is stored rather than the caller's point.
        spritesZoneSoutien.positionJoueurCourante = new SPoint(nouvellePosition);
    }

    /**
     * Recalcule les emplacements de tous les sprites de la classe et quelques paramètres
     */
    public void calculerPositionsDesSpritesALEcran() {
        SPoint bgScroll = moteurGraphique.getReadOnlyBgScroll();
        if (neverEndingAlphaAnimation != null) {
            // The alpha advances once per call and is shared by every zone, so all displayed zones
            // pulse together.
            currentAlpha = neverEndingAlphaAnimation.adjustAlpha(currentAlpha);
        }
        for (SpritesZoneSoutien spritesZoneSoutien : mapSpritesZoneSoutien.values()) {
            // When the player sprite starts moving, its zone's sprites are hidden, but
            // zoneAffichee is left unchanged so the zone can reappear after the move.
            if (!spritesZoneSoutien.isSpriteJoueurEnDeplacement()
                    && spritesZoneSoutien.spriteJoueur.animationEnCours()) {
                spritesZoneSoutien.setSpriteJoueurEnDeplacement(true);
                for (SpriteSurPlateau spriteSurPlateau : spritesZoneSoutien.sprites) {
                    spriteSurPlateau.setDisplayed(false);
                }
            } else if (spritesZoneSoutien.isSpriteJoueurEnDeplacement()
                    && !spritesZoneSoutien.spriteJoueur.animationEnCours()) {
                spritesZoneSoutien.setSpriteJoueurEnDeplacement(false);
                recalculPositionSpritesZoneSoutien(spritesZoneSoutien,
                        spritesZoneSoutien.spriteJoueur.getPositionSurPlateau());
                if (spritesZoneSoutien.isZoneAffichee()) {
                    for (SpriteSurPlateau spriteSurPlateau : spritesZoneSoutien.sprites) {
                        spriteSurPlateau.setDisplayed(true);
                    }
                }
            }
            // Screen position, scale and alpha are refreshed only for visible, stationary zones,
            // so changes to scroll or zoom reach the sprites here.
            if (spritesZoneSoutien.isZoneAffichee()
                    && !spritesZoneSoutien.isSpriteJoueurEnDeplacement()) {
                for (SpriteSurPlateau spriteSurPlateau : spritesZoneSoutien.sprites) {
                    spriteSurPlateau.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), moteurGraphique.getFacteurZoom());
                    float zoom = moteurGraphique.getFacteurZoom();
                    float echelleAAppliquer = 1.0f / zoom;
                    spriteSurPlateau.setScale(echelleAAppliquer);
                    spriteSurPlateau.setAlpha(currentAlpha);
                }
            }
        }
    }

    /**
     * Holds one player's sprites, the displayed flag, the moving flag and the player cell used as
     * the reference for shifts.
     */
    private class SpritesZoneSoutien {
        boolean zoneAffichee;
        boolean spriteJoueurEnDeplacement;
        ArrayList<SpriteSurPlateau> sprites;
        SpriteJoueur spriteJoueur;
        long idEquipe, idJoueur;
        SPoint positionJoueurCourante;

        SpritesZoneSoutien(SpriteJoueur joueur, List<SpriteSurPlateau> sprites) {
            spriteJoueurEnDeplacement = false;
            // The sprites are copied into a list the group owns, so later changes to the caller's
            // list do not affect it.
            this.sprites = new ArrayList<>();
            this.sprites.addAll(sprites);
            this.spriteJoueur = joueur;
            idEquipe = joueur.getIdEquipeJoueur();
            idJoueur = joueur.getIdJoueur();
            positionJoueurCourante = new SPoint(joueur.getPositionSurPlateau());
            // A new group is made visible as soon as it is built.
            afficherLaZone();
        }

        /**
         * Flips visibility by calling the show or hide method, so the flag and each sprite's
         * displayed state change together.
         */
        void switchAffichageZone() {
            if (zoneAffichee) {
                masquerLaZone();
            } else {
                afficherLaZone();
            }
        }

        void afficherLaZone() {
            // The flag and every sprite are set together. The per-frame update relies on this flag
            // to decide whether sprites reappear after a move.
            zoneAffichee = true;
            for (SpriteSurPlateau spriteSurPlateau : sprites) {
                spriteSurPlateau.setDisplayed(true);
            }
        }

        void masquerLaZone() {
            zoneAffichee = false;
            for (SpriteSurPlateau spriteSurPlateau : sprites) {
                spriteSurPlateau.setDisplayed(false);
            }
        }

        public long getIdEquipe() {
            return idEquipe;
        }

        public long getIdJoueur() {
            return idJoueur;
        }

        public boolean isZoneAffichee() {
            return zoneAffichee;
        }

        public boolean isSpriteJoueurEnDeplacement() {
            return spriteJoueurEnDeplacement;
        }

        public void setSpriteJoueurEnDeplacement(boolean spriteJoueurEnDeplacement) {
            this.spriteJoueurEnDeplacement = spriteJoueurEnDeplacement;
        }
    }
}
