/*
 * Shows, hides and positions the on-board markers that indicate where a collision can happen, one
 * small sprite per eligible entry. The constructor preloads forty hidden sprites, one for each of
 * four impact degrees for each die result from 1 to 10, and keeps them in a map keyed by result.
 * Showing a set of indications groups its eligible entries by board cell and lays each group out
 * as a square grid inside that cell. It also starts a zoom and a repeating fade on every chosen
 * sprite. The shown set is the state: showing an equal set again does nothing, a different one is
 * rejected until masquerIndicationsChoc clears it, and calculerPositionDesIndicationsALEcran turns
 * the sprites' board positions and scales into screen terms using the board's scroll and zoom.
 */
package com.alvabex.fantasyracing.moteurgraphique.chocs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.CaseEligibleChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.IndicationsChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.NeverEndingAlphaAnimation;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SZoomAnimationCentree;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves the MoteurGraphique passed to its constructor and owns the indicator sprites
 * created through it; the field indicationsChoc is null while nothing is shown, and the public
 * methods test only that field to know whether a set is displayed.
 */
public final class GestionnaireSpritesIndicationsChoc {

    /**
     * Crashlytics custom key names. Just before afficherIndicationsChoc throws on a conflicting
     * set, it stores the currently shown indications and the incoming ones under these keys, each
     * value being a millisecond timestamp joined to toString().
     */
    private static final String FIREBASE_CUSTOM_KEY_INDIC_NV_CHOC = "GSIC_NvChoc";
    private static final String FIREBASE_CUSTOM_KEY_INDIC_CHOC_COURANT = "GSIC_chocCourant";

    /**
     * Board engine used to create sprites and textures, report texture load failures, and read the
     * scroll offset, zoom factor and frame rate that the layout and scaling depend on.
     */
    private MoteurGraphique plateauDeJeu;

    // Indications choc
    private IndicationsChocOuRaccourci indicationsChoc;
    /**
     * Preloaded sprites keyed by die result, filled once by the constructor with keys 1 to 10
     * only; a result outside that range finds no entry and get returns null.
     */
    private HashMap<Integer, SpritesIndicatifsPourUnDe> listeAssocResDeSpriteChoc;
    /**
     * Sprites placed by the last display, in placement order; masquerIndicationsChoc walks this
     * list to stop and hide them, and calculerPositionDesIndicationsALEcran walks it to convert
     * their positions and scales to screen terms.
     */
    private List<SpriteSurPlateau> listeSpritesAffiches;


    /**
     * Builds all forty indicator sprites up front, so later displays only pick and reconfigure
     * existing sprites and never load textures.
     */
    public GestionnaireSpritesIndicationsChoc(MoteurGraphique plateauDeJeu) {
        this.plateauDeJeu = plateauDeJeu;
        listeAssocResDeSpriteChoc = new HashMap<>();
        listeSpritesAffiches = new ArrayList<>();

        // Must come after both collections are created, because it fills listeAssocResDeSpriteChoc
        // through put.
        creerLesSpritesIndicatifsChoc();
    }

    /**
     * Shows a set of indications. Repeating the call with an equal set (per equals) changes
     * nothing, so repeated calls with the same set are harmless. Passing a different set while one
     * is shown throws, so masquerIndicationsChoc must be called first. A null argument while
     * nothing is shown is stored and then fails with NullPointerException when the cases are read.
     */
    public void afficherIndicationsChoc(IndicationsChocOuRaccourci indicationsChoc) {
        if (this.indicationsChoc != null) {
            // Equality is decided by IndicationsChocOuRaccourci.equals, so an equal but distinct
            // instance also counts as already shown and leaves the current sprites and animations
            // untouched.
            if (this.indicationsChoc.equals(indicationsChoc)) {
                // Déjà affichées
            } else {
                // Infos pour essayer de détecter l'erreur
                FirebaseCrashlytics.getInstance().setCustomKey(FIREBASE_CUSTOM_KEY_INDIC_CHOC_COURANT, Calendar.getInstance().getTimeInMillis() + " - " + this.indicationsChoc.toString());
                FirebaseCrashlytics.getInstance().setCustomKey(FIREBASE_CUSTOM_KEY_INDIC_NV_CHOC, Calendar.getInstance().getTimeInMillis() + " - " + indicationsChoc.toString());
                // The custom keys set just above are attached to the crash report raised by this
                // exception, giving the timestamps and contents of both the shown and the rejected
                // indications.
                throw new RuntimeException("GestionnaireSpritesIndicationsChoc::afficherIndicationsChoc() alors que des indic. différentes sont déjà affichées");
            }
        } else {
            // The field is set before the private overload runs, because that overload reads the
            // eligible cases from it rather than from a parameter.
            this.indicationsChoc = indicationsChoc;
            afficherIndicationsChoc();
        }
    }

    /**
     * Stops every animation and hides each shown sprite, then resets the state so that
     * afficherIndicationsChoc accepts any new set; with nothing shown it just iterates an empty
     * list and leaves the field null.
     */
    public void masquerIndicationsChoc() {
        for (SpriteSurPlateau sprite : listeSpritesAffiches) {
            // Animations are cleared because the same sprite objects are reused by the next
            // display, which adds its own zoom and fade; this way each display starts from only
            // the animations it adds.
            sprite.clearAllAnimation();
            sprite.setDisplayed(false);
        }
        // Clearing the reference lets the next afficherIndicationsChoc accept a different set and
        // makes calculerPositionDesIndicationsALEcran skip its work.
        this.indicationsChoc = null;
        // The sprites stay in the preloaded map for reuse; only this list of shown ones is
        // emptied.
        listeSpritesAffiches.clear();
    }

    /**
     * Builds the display for the stored indicationsChoc in two passes. The first groups eligible
     * entries that share board coordinates. The second, for each group, picks a grid size, places
     * the group's sprites row by row inside the cell and starts their zoom and fade animations.
     */
    private void afficherIndicationsChoc() {

        // Création des groupes possibles
        List<GroupeCasesEligiblesChoc> infosCaseIndicationChocList = new ArrayList<>();
        // Grouping keeps the first-seen order of cells, and of entries within a cell. Each entry
        // scans the groups built so far, so the work grows with the number of entries times the
        // number of distinct cells.
        for (CaseEligibleChocOuRaccourci caseEligibleChoc : indicationsChoc.getListeCasesEligibles()) {
            boolean contientCase = false;
            GroupeCasesEligiblesChoc infosCaseIndicationChocExistante = null;
            for (GroupeCasesEligiblesChoc infos : infosCaseIndicationChocList) {
                // Cells match through equals on the coordinate objects returned by
                // getCoordonneesCase, not by reference.
                if (infos.caseChoc.equals(caseEligibleChoc.getCoordonneesCase())) {
                    contientCase = true;
                    infosCaseIndicationChocExistante = infos;
                    break;
                }
            }
            // A new cell opens a group that starts with this entry, while a known cell just
            // appends the entry to its existing group.
            if (!contientCase) {
                GroupeCasesEligiblesChoc infosCaseIndicationChoc = new GroupeCasesEligiblesChoc();
                infosCaseIndicationChoc.caseChoc = caseEligibleChoc.getCoordonneesCase();
                infosCaseIndicationChoc.listeCasesEligiblesChoc = new ArrayList<>();
                infosCaseIndicationChoc.listeCasesEligiblesChoc.add(caseEligibleChoc);
                infosCaseIndicationChocList.add(infosCaseIndicationChoc);
            } else {
                infosCaseIndicationChocExistante.listeCasesEligiblesChoc.add(caseEligibleChoc);
            }
        }

        // Traitement de chaque groupe
        for (GroupeCasesEligiblesChoc infos : infosCaseIndicationChocList) {
            // Every group holds at least one entry, since a group is only ever created together
            // with its first entry.
            int nbIndictionsSurCase = infos.listeCasesEligiblesChoc.size();

            // Calcul du nombre d'indications par ligne/colonne
            int nbParLigne = 1;
            // Picks the smallest side i from 1 to 5 whose square grid i*i holds all entries: 1
            // entry gives 1, 2 to 4 give 2, 5 to 9 give 3, 10 to 16 give 4, 17 to 25 give 5. Above
            // 25 no i fits, so nbParLigne keeps its initial 1 and every sprite of the group lands
            // unshifted on the cell.
            for (int i = 1; i <= 5; i++) {
                if (i * i >= nbIndictionsSurCase) {
                    nbParLigne = i;
                    break;
                }
            }
            // Calcul de la position de départ (x, y)
            int indexX = 0, indexY = 0;

            // Calcul de la différence de position entre 2 sprites : LARGEUR_CASE / nbParLigne
            int decalageXPx = MoteurGraphique.LARGEUR_CASE / nbParLigne;
            // The cell is split into nbParLigne equal slots per axis by integer division, so any
            // leftover pixels are dropped; with one slot the slot is the whole cell.
            int decalageYPx = MoteurGraphique.HAUTEUR_CASE / nbParLigne;

            // Calcul des delta pour le centrage en x,y
            int deltaXCentrage = (decalageXPx - SpritesUtils.TypeSprites.IndicationChoc1_Faible.getLargeur() / nbParLigne) / 2;
            // Each centring offset, here and for x just above, is half the gap between a slot and
            // the sprite shrunk by 1/nbParLigne, always measured with the IndicationChoc1_Faible
            // size whatever sprite is drawn. Example: with a 100-pixel cell, an 80-pixel sprite
            // and nbParLigne 2, the slot is 50, the shrunk sprite 40 and the offset (50 - 40) / 2
            // = 5.
            int deltaYCentrage = (decalageYPx - SpritesUtils.TypeSprites.IndicationChoc1_Faible.getHauteur() / nbParLigne) / 2;

            // Pour chaque indication du groupe :
            for (CaseEligibleChocOuRaccourci caseEligibleChoc : infos.listeCasesEligiblesChoc) {
                // Choix du sprite
                int resDe = caseEligibleChoc.getResultatDeAssocie();
                // Precondition: getResultatDeAssocie must return 1 to 10, the only keys in the
                // map; any other value makes get return null and the next call throw
                // NullPointerException. The degree then selects one of the four sprites. There is
                // one sprite object per result and degree, reused by every display, which is why
                // visibility, position, alpha, scale and offset are all set afresh below.
                SpriteSurPlateau spriteIndicatif = listeAssocResDeSpriteChoc.get(resDe).recupererSpriteSelonDegre(caseEligibleChoc.getDegreImpactCase());
                spriteIndicatif.setDisplayed(true);
                // Places the sprite on the cell itself in board coordinates; its slot within the
                // cell is applied afterwards as a pixel delta.
                spriteIndicatif.teleporter(caseEligibleChoc.getCoordonneesCase());
                // Each display starts the reused sprite fully opaque, whatever alpha an earlier
                // fade left on it.
                spriteIndicatif.setAlpha(255);
                float echelleAnimation = (1.0f / nbParLigne);
                // The base scale 1/nbParLigne is stored on the sprite because
                // calculerPositionDesIndicationsALEcran reads it back and divides it by the board
                // zoom each time it runs; for a 3-wide grid it is about 0.33.
                spriteIndicatif.setEchelleAnimation(echelleAnimation);

                //Coeff de scaling : 2 : 0.5, 3 : 0.33, 4 : 0.25, 5 : 0.2
                spriteIndicatif.addAnimation(new SZoomAnimationCentree(
                        (float) 0.f,
                        echelleAnimation / ((float) plateauDeJeu.getFacteurZoom()),
                        (float) 0.03f,
                        spriteIndicatif));
                // Choix de l'emplacement sur la case
                if (nbParLigne > 1) {
                    // Offset is column or row index times the slot size plus the centring term;
                    // for example, the third entry of a 2-wide grid has indexX 0 and indexY 1,
                    // giving (deltaXCentrage, decalageYPx + deltaYCentrage).
                    spriteIndicatif.setDeltaXY((indexX * decalageXPx) + deltaXCentrage, (indexY * decalageYPx) + deltaYCentrage);
                } else {
                    // With a one-slot grid the sprite drops any delta left by an earlier display
                    // and sits at the cell's own position.
                    spriteIndicatif.resetDeltaXY();
                }

                // Animation Alpha
                int fps = plateauDeJeu.getCurrentFrameRate();
                // tempsRef multiplies fps in the step formula below; a larger value gives a
                // smaller step per frame.
                int tempsRef = 1;
                // The step is floor(255 / (fps * tempsRef)) + 1, which is always above 255 / (fps
                // * tempsRef), so 255 divided by the step stays under fps * tempsRef frames. The
                // +1 also keeps the step at 1 when fps exceeds 255. Example: at 30 fps, 255 / 30 =
                // 8.5, floor 8, step 9; at 60 fps, 4.25 gives step 5.
                int changeAlpha = (int) (Math.floor((255f / (float) (fps * tempsRef))) + 1);
                // Passes 255 and 50 with the computed step; this fade is added after the zoom, so
                // the sprite carries both animations until masquerIndicationsChoc clears them.
                NeverEndingAlphaAnimation alphaAnimation = new NeverEndingAlphaAnimation(255, 50, changeAlpha);
                alphaAnimation.setDelay(1500);
                spriteIndicatif.addAnimation(alphaAnimation);

                // Mémo pour pouvoir le masquer ensuite
                listeSpritesAffiches.add(spriteIndicatif);
                // Gestion -> x || y
                indexX++;
                // Row-major fill: after nbParLigne sprites the column resets and the row advances.
                // For 5 entries in a 3-wide grid the slots are (0,0), (1,0), (2,0), (0,1), (1,1).
                // The indexes are declared per group, so each cell starts at its top-left slot.
                if (indexX == nbParLigne) {
                    indexX = 0;
                    indexY++;
                }
            }
        }
    }

    /**
     * Converts each shown sprite's board position to the screen using the board's current scroll
     * and zoom, and sets its drawn scale; it does nothing while no indications are shown.
     * Positions set by afficherIndicationsChoc are in board terms, and this method is the only one
     * here that turns them into screen terms.
     */
    public void calculerPositionDesIndicationsALEcran() {
        if (indicationsChoc != null) {
            // Read once per call and applied to every shown sprite, so all of them use the same
            // scroll offset within one pass.
            SPoint bgScroll = plateauDeJeu.getReadOnlyBgScroll();

            for (SpriteSurPlateau sprite : listeSpritesAffiches) {
                sprite.calculerPositionALEcran(bgScroll.getX(), bgScroll.getY(), plateauDeJeu.getFacteurZoom());
                // Calcul de l'échelle réelle à appliquer à ce sprite : échelle d'animation / facteur de zoom du plateau
                float echelleAAppliquer = (sprite.getEchelleAnimation() / (float) plateauDeJeu.getFacteurZoom());
                // Example: a sprite in a 2-wide grid has animation scale 0.5; at board zoom 2 the
                // applied scale is 0.5 / 2 = 0.25, the same target that its zoom animation was
                // given in afficherIndicationsChoc.
                sprite.setScale(echelleAAppliquer);
            }
        }
    }

    /**
     * Loads ten die results times four impact degrees, forty textures in all. Each texture comes
     * from "images/" plus the image name of its TypeSprites constant and is wrapped in a hidden
     * sprite. The four sprites of a result are stored together under that result's key. Every
     * sprite gets its own GameTexture instance.
     */
    private void creerLesSpritesIndicatifsChoc() {
        GameTexture spriteSheetChoc1_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc1_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc1_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc1_Maximal = new GameTexture(plateauDeJeu);

        GameTexture spriteSheetChoc2_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc2_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc2_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc2_Maximal = new GameTexture(plateauDeJeu);

        GameTexture spriteSheetChoc3_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc3_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc3_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc3_Maximal = new GameTexture(plateauDeJeu);

        GameTexture spriteSheetChoc4_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc4_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc4_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc4_Maximal = new GameTexture(plateauDeJeu);

        GameTexture spriteSheetChoc5_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc5_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc5_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc5_Maximal = new GameTexture(plateauDeJeu);

        GameTexture spriteSheetChoc6_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc6_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc6_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc6_Maximal = new GameTexture(plateauDeJeu);

        GameTexture spriteSheetChoc7_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc7_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc7_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc7_Maximal = new GameTexture(plateauDeJeu);

        GameTexture spriteSheetChoc8_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc8_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc8_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc8_Maximal = new GameTexture(plateauDeJeu);

        GameTexture spriteSheetChoc9_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc9_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc9_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc9_Maximal = new GameTexture(plateauDeJeu);

        GameTexture spriteSheetChoc10_Faible = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc10_Intermediaire = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc10_Important = new GameTexture(plateauDeJeu);
        GameTexture spriteSheetChoc10_Maximal = new GameTexture(plateauDeJeu);


        // --- Résultat 1 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        SpritesUtils.TypeSprites spriteChoc;
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc1_Faible;
        // A false return from loadFromAsset is reported through fatalError; the code after it here
        // still goes on to build the sprite from that texture.
        if (!spriteSheetChoc1_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        // creerSpriteChoc returns the sprite already hidden, so nothing shows until a display
        // selects it by result and degree.
        spritesIndicatifsPourUnDe.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc1_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc1_Intermediaire;
        if (!spriteSheetChoc1_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc1_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc1_Important;
        if (!spriteSheetChoc1_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc1_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc1_Maximal;
        if (!spriteSheetChoc1_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc1_Maximal);

        // Key 1 is the value getResultatDeAssocie must return for these four sprites to be chosen;
        // the blocks below repeat the same four loads for results 2 to 10, each with its own
        // TypeSprites constants and textures.
        listeAssocResDeSpriteChoc.put(1, spritesIndicatifsPourUnDe);

        // --- Résultat 2 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe2 = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc2_Faible;
        if (!spriteSheetChoc2_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe2.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc2_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc2_Intermediaire;
        if (!spriteSheetChoc2_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe2.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc2_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc2_Important;
        if (!spriteSheetChoc2_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe2.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc2_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc2_Maximal;
        if (!spriteSheetChoc2_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe2.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc2_Maximal);

        // Each result gets a new SpritesIndicatifsPourUnDe, so no two results share a sprite
        // object.
        listeAssocResDeSpriteChoc.put(2, spritesIndicatifsPourUnDe2);


        // --- Résultat 3 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe3 = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc3_Faible;
        if (!spriteSheetChoc3_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe3.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc3_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc3_Intermediaire;
        if (!spriteSheetChoc3_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe3.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc3_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc3_Important;
        if (!spriteSheetChoc3_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe3.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc3_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc3_Maximal;
        if (!spriteSheetChoc3_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe3.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc3_Maximal);

        listeAssocResDeSpriteChoc.put(3, spritesIndicatifsPourUnDe3);


        // --- Résultat 4 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe4 = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc4_Faible;
        if (!spriteSheetChoc4_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe4.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc4_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc4_Intermediaire;
        if (!spriteSheetChoc4_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe4.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc4_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc4_Important;
        if (!spriteSheetChoc4_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe4.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc4_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc4_Maximal;
        if (!spriteSheetChoc4_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe4.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc4_Maximal);

        listeAssocResDeSpriteChoc.put(4, spritesIndicatifsPourUnDe4);


        // --- Résultat 5 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe5 = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc5_Faible;
        if (!spriteSheetChoc5_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe5.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc5_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc5_Intermediaire;
        if (!spriteSheetChoc5_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe5.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc5_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc5_Important;
        if (!spriteSheetChoc5_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe5.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc5_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc5_Maximal;
        if (!spriteSheetChoc5_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe5.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc5_Maximal);

        listeAssocResDeSpriteChoc.put(5, spritesIndicatifsPourUnDe5);


        // --- Résultat 6 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe6 = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc6_Faible;
        if (!spriteSheetChoc6_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe6.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc6_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc6_Intermediaire;
        if (!spriteSheetChoc6_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe6.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc6_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc6_Important;
        if (!spriteSheetChoc6_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe6.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc6_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc6_Maximal;
        if (!spriteSheetChoc6_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe6.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc6_Maximal);

        // The pattern holds for every key: the Faible, Intermediaire, Important and Maximal
        // constants of the same result number fill the four fields of one holder.
        listeAssocResDeSpriteChoc.put(6, spritesIndicatifsPourUnDe6);

        // --- Résultat 7 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe7 = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc7_Faible;
        if (!spriteSheetChoc7_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe7.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc7_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc7_Intermediaire;
        if (!spriteSheetChoc7_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe7.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc7_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc7_Important;
        if (!spriteSheetChoc7_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe7.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc7_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc7_Maximal;
        if (!spriteSheetChoc7_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe7.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc7_Maximal);

        listeAssocResDeSpriteChoc.put(7, spritesIndicatifsPourUnDe7);


        // --- Résultat 8 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe8 = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc8_Faible;
        if (!spriteSheetChoc8_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe8.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc8_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc8_Intermediaire;
        if (!spriteSheetChoc8_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe8.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc8_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc8_Important;
        if (!spriteSheetChoc8_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe8.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc8_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc8_Maximal;
        if (!spriteSheetChoc8_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe8.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc8_Maximal);

        // As with the other keys, a load failure for any of these four images goes only through
        // fatalError; nothing here skips the put.
        listeAssocResDeSpriteChoc.put(8, spritesIndicatifsPourUnDe8);


        // --- Résultat 9 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe9 = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc9_Faible;
        if (!spriteSheetChoc9_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe9.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc9_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc9_Intermediaire;
        if (!spriteSheetChoc9_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe9.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc9_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc9_Important;
        if (!spriteSheetChoc9_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe9.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc9_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc9_Maximal;
        if (!spriteSheetChoc9_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe9.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc9_Maximal);

        listeAssocResDeSpriteChoc.put(9, spritesIndicatifsPourUnDe9);


        // --- Résultat 10 ---
        // Récupération des images correspondants aux sprites
        SpritesIndicatifsPourUnDe spritesIndicatifsPourUnDe10 = new SpritesIndicatifsPourUnDe();

        // Sprite niveau 1 faible :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc10_Faible;
        if (!spriteSheetChoc10_Faible.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe10.spriteDegreFaible = creerSpriteChoc(spriteChoc, spriteSheetChoc10_Faible);

        // Sprite niveau 2 intermédiaire :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc10_Intermediaire;
        if (!spriteSheetChoc10_Intermediaire.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe10.spriteDegreIntermediaire = creerSpriteChoc(spriteChoc, spriteSheetChoc10_Intermediaire);

        // Sprite niveau 3 important :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc10_Important;
        if (!spriteSheetChoc10_Important.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe10.spriteDegreImportant = creerSpriteChoc(spriteChoc, spriteSheetChoc10_Important);

        // Sprite niveau 4 maximal :
        spriteChoc = SpritesUtils.TypeSprites.IndicationChoc10_Maximal;
        if (!spriteSheetChoc10_Maximal.loadFromAsset("images/" + spriteChoc.getImgAssociee()))
            plateauDeJeu.fatalError("Error loading sprite");
        spritesIndicatifsPourUnDe10.spriteDegreMaximal = creerSpriteChoc(spriteChoc, spriteSheetChoc10_Maximal);

        // Result 10 is the highest key; once it is put, the map holds all ten results and no other
        // method in this class writes to it again.
        listeAssocResDeSpriteChoc.put(10, spritesIndicatifsPourUnDe10);

    }

    private SpriteSurPlateau creerSpriteChoc(SpritesUtils.TypeSprites ts, GameTexture spriteSheet) {
        // Each sprite is created with id -1L, the common frame type and the HautBas display layer,
        // all passed directly to the board engine's creerSpriteSurPlateau.
        SpriteSurPlateau sprite = plateauDeJeu.creerSpriteSurPlateau(-1L, FrameType.COMMON, ts, spriteSheet, SSprite.CoucheAffichage.HautBas);

        // Hidden at creation because all forty sprites are preloaded, while only the ones picked
        // by a display should appear.
        sprite.setDisplayed(false);

        return sprite;
    }

    /**
     * Holds the four sprites of one die result, one per visual impact level.
     */
    private static class SpritesIndicatifsPourUnDe {
        public SpriteSurPlateau spriteDegreFaible;
        public SpriteSurPlateau spriteDegreIntermediaire;
        public SpriteSurPlateau spriteDegreImportant;
        public SpriteSurPlateau spriteDegreMaximal;

        /**
         * Maps an impact degree to one of the four sprites: Maximal, Important and Intermediaire
         * each have their own, while Faible, PositifFaible and PositifFort share the faible
         * sprite. A null degree makes the switch throw NullPointerException.
         */
        public SpriteSurPlateau recupererSpriteSelonDegre(CaseEligibleChocOuRaccourci.DegreImpact degreImpact) {
            switch (degreImpact) {
                case Maximal:
                    return spriteDegreMaximal;
                case Important:
                    return spriteDegreImportant;
                case Intermediaire:
                    return spriteDegreIntermediaire;
                case PositifFaible:
                case PositifFort:
                case Faible:
                    return spriteDegreFaible;
            }
            // Reached only for an enum constant not listed in the switch, in which case the caller
            // receives null.
            return null;
        }
    }

    /**
     * One board cell together with every eligible entry located on it, in the order they appear in
     * the indications; the group's size decides the grid layout in afficherIndicationsChoc.
     */
    private static class GroupeCasesEligiblesChoc {
        SPoint caseChoc;
        List<CaseEligibleChocOuRaccourci> listeCasesEligiblesChoc;
    }

}
