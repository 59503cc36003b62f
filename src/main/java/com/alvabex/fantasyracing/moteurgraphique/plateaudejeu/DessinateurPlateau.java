/*
 * Builds and refreshes the tiled background of the race board: a grid of playable tiles,
 * surrounded by a grass margin whose innermost ring holds barriers on the sides and flags at the
 * four corners. The constructor loads every tile, grass, barrier and flag texture in three sizes.
 * It then reads this game's layout of tile ids from an ObjectBox store, generating and saving one
 * when the game id has none, so the same game shows the same layout each time. Callers move the
 * view with updateScroll and change the zoom with updateFacteurZoom. Each updatePlateau call then
 * uses that scroll and zoom state to create sprites for cells that came into view, reuse those
 * still visible, reposition and rescale all of them, and mark those that left the view as dead.
 */
package com.alvabex.fantasyracing.moteurgraphique.plateaudejeu;

import android.graphics.Rect;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.background.DetailsSpritesPlateau;
import com.alvabex.fantasyracing.moteurgraphique.jeu.background.DetailsSpritesPlateau_;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SpritePathUtils;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DessinateurPlateau {

    /**
     * Tag passed to StickyApp.log for the grass-row diagnostics printed by the constructor.
     */
    private final static String LOG_TAG = DessinateurPlateau.class.getSimpleName();

    /**
     * Engine that owns the textures and sprites: every GameTexture is built against it, sprites
     * come from its creerSpriteSurPlateau, and load failures are reported through its fatalError.
     */
    MoteurGraphique moteurGraphique;

    /**
     * Tile size in board pixels, used by updatePlateau to find which tile indexes the source
     * rectangle covers; on-screen placement uses MoteurGraphique.LARGEUR_CASE and HAUTEUR_CASE
     * instead.
     */
    public static final int LARGEUR_CASE = 370;
    public static final int HAUTEUR_CASE = 360;

    /**
     * Number of base tile images; images 2 to 5 also get a mirrored copy, giving 2*5-1 = 9
     * textures per block. updatePlateau also uses it to fold a grass id onto one of the five
     * barrier images.
     */
    private final static int NB_TEXTURES_CASES = 5;
    /**
     * Same count for grass images, so the grass arrays hold 2*5-1 = 9 textures.
     */
    private final static int NB_TEXTURES_CASES_HERBE = 5;

    /**
     * Cell grid covered by the last updatePlateau call: the visible tiles plus two extra on each
     * axis.
     */
    int nbColonnesSprites;
    int nbLignesSprites;
    /**
     * Board size in tiles; cells with 0 <= x < nbColonnes and 0 <= y < nbLignes are playable
     * tiles, and every other cell is drawn from the grass layer.
     */
    int nbLignes;
    int nbColonnes;
    /**
     * Exclusive row bound used when reading the grass id table, which starts at row -1: board rows
     * plus the grass rows computed from the space below the board, plus one.
     */
    int nbLigneHerbe;
    /**
     * Size of one variant block in the tile texture arrays (9): added once to reach the top-row
     * block and twice to reach the bottom-row block.
     */
    int nbTexturesDeBase;

    /**
     * Float.MAX_VALUE serves as a "not set yet" value, so the constructor's
     * updateFacteurZoom(1.0f) always passes the change check.
     */
    float facteurZoom = Float.MAX_VALUE;
    /**
     * Zoom passed to updateTexturesIfNeeded on each sprite; updateFacteurZoom sets it to the same
     * value as facteurZoom.
     */
    float previousFacteurZoom = Float.MAX_VALUE;
    /**
     * Sprite scale derived from the zoom in updateFacteurZoom and applied to each sprite in
     * majPositionEtEchelleSprite.
     */
    float echelleAAppliquer = Float.MAX_VALUE;
    /**
     * Raised by updateFacteurZoom when the zoom changes, and lowered at the end of updatePlateau.
     */
    boolean updateFacteurZoom;

    /**
     * Key of the game whose saved sprite layout the constructor loads.
     */
    String partieUniqueId;

    /**
     * Screen centre in board coordinates; updateScroll keeps it equal to the top-left corner plus
     * half the screen size.
     */
    private SPoint bgScrollCentreEcran;
    /**
     * Board position of the screen's top-left corner, subtracted from every sprite position in
     * majPositionEtEchelleSprite.
     */
    private SPoint bgScrollCoinHautGaucheEcran;

    /**
     * La map de SpriteSurPlateau est créée à l'initialisation, et mise à jour à chaque updatePlateau()
     */
    HashMap<SPoint,SpriteSurPlateau> mapSpritesAffiches;
    /**
     * Works like mapSpritesAffiches but for cells outside the board (grass, barriers and flags),
     * so its keys can be negative or lie past the board edge.
     */
    HashMap<SPoint,SpriteSurPlateau> mapSpritesCasesHerbe;

    /**
     * Tile ids for the playable board, read row by row: the tile at (x, y) is entry y*nbColonnes +
     * x.
     */
    List<DetailsSpritesPlateau.MyInteger> idsSpritesPlateau;
    /**
     * Grass ids on a grid two columns wider than the board and shifted by one on both axes, so
     * cell (-1, -1) is entry 0. When null, every grass cell uses image 0.
     */
    List<DetailsSpritesPlateau.MyInteger> idsSpritesHerbe;

    /**
     * Per size, the 27 tile textures: entries 0-8 for middle rows, 9-17 for the top row and 18-26
     * for the bottom row.
     */
    Map<Personnage.SPRITE_SIZE, GameTexture[]> mapSpriteSizeTexturesCases = new HashMap<>();
    /**
     * Per size, the 9 grass textures, indexed by grass id.
     */
    Map<Personnage.SPRITE_SIZE, GameTexture[]> mapSpriteSizeTexturesHerbes = new HashMap<>();

    /**
     * One flag texture per size for each of the four corner cells just outside the board.
     */
    Map<Personnage.SPRITE_SIZE, GameTexture> mapSpriteSizeTexturesDrapHG = new HashMap<>();
    Map<Personnage.SPRITE_SIZE, GameTexture> mapSpriteSizeTexturesDrapBG = new HashMap<>();
    Map<Personnage.SPRITE_SIZE, GameTexture> mapSpriteSizeTexturesDrapHD = new HashMap<>();
    Map<Personnage.SPRITE_SIZE, GameTexture> mapSpriteSizeTexturesDrapBD = new HashMap<>();

    /**
     * Per size, five barrier textures for each side of the board, indexed by a folded grass id
     * from 0 to 4.
     */
    Map<Personnage.SPRITE_SIZE, GameTexture[]> mapSpriteSizeTexturesBarriereH = new HashMap<>();
    Map<Personnage.SPRITE_SIZE, GameTexture[]> mapSpriteSizeTexturesBarriereD = new HashMap<>();
    Map<Personnage.SPRITE_SIZE, GameTexture[]> mapSpriteSizeTexturesBarriereG = new HashMap<>();
    Map<Personnage.SPRITE_SIZE, GameTexture[]> mapSpriteSizeTexturesBarriereB = new HashMap<>();

    /**
     * Loads all textures, loads or creates the saved layout for partieUniqueId, and applies an
     * initial zoom of 1. hauteurSousPlateauMax is the height to fill with grass below the board
     * and sets how many grass rows a new layout gets.
     */
    public DessinateurPlateau(MoteurGraphique moteurGraphique, String partieUniqueId, int nbLignes, int nbColonnes, int hauteurSousPlateauMax) {
        this.nbLignes = nbLignes;
        this.nbColonnes = nbColonnes;
        this.moteurGraphique = moteurGraphique;
        this.partieUniqueId = partieUniqueId;
        this.mapSpritesAffiches = new HashMap<>();
        this.mapSpritesCasesHerbe = new HashMap<>();

        // The smallest tile is 82% of the screen width split across the columns, and its height
        // keeps the engine's tile aspect ratio. The grass row count is how many of those heights
        // fit in hauteurSousPlateauMax, plus one; for example, floor(1000 / 300) = 3 gives 4 rows.
        int largeurMinCase = (int)((UIdefaultData.screenWidth * 0.82f) / nbColonnes);
        int hauteurMinCase = Math.round(MoteurGraphique.HAUTEUR_CASE * largeurMinCase / (MoteurGraphique.LARGEUR_CASE * 1.0f));
        int nbCasesHerbeVert = ((int)Math.floor((float)hauteurSousPlateauMax / hauteurMinCase)) + 1;

        StickyApp.log(LOG_TAG,"MoteurGraphique - ","hauteurSousPlateauMax : "+hauteurSousPlateauMax+
                " hauteurMinCase : "+hauteurMinCase+" - nbCasesHerbeVert : "+nbCasesHerbeVert, false);
        // The grass table is read for rows -1 to nbLigneHerbe-1; with 10 board rows and 4 grass
        // rows, nbLigneHerbe is 15 and reads reach row 14.
        this.nbLigneHerbe = nbLignes + nbCasesHerbeVert + 1;
        // Textures de base puis leurs versions miroir
        this.nbTexturesDeBase = NB_TEXTURES_CASES * 2 - 1;
        // Each size gets three blocks of nine. Within a block, indexes 0-4 hold case_1 to case_5
        // and indexes 5-8 hold the mirrored case_2 to case_5; the second block holds the
        // "_arr_haut" images and the third the "_arr_bas" ones.
        int nbTextures = this.nbTexturesDeBase * 3;
        GameTexture [] normalTexturesCases = new GameTexture[nbTextures];
        GameTexture [] smallTexturesCases = new GameTexture[nbTextures];
        GameTexture [] xSmallTexturesCases = new GameTexture[nbTextures];

        // Asset sub-folder chosen by SpritePathUtils and inserted into every path below.
        String sub = SpritePathUtils.computeSubFolder(false, true);

        // First pass: base image i goes to index i-1 of each block, in all three sizes. Each
        // texture is stored before its load is checked, and any failed load is reported through
        // fatalError.
        for(int i=1; i<=NB_TEXTURES_CASES; i++) {
            normalTexturesCases[i-1] = new GameTexture(moteurGraphique);
            if(!normalTexturesCases[i-1].loadFromAsset("images/background/cases/"+sub+"case_"+i+".jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            smallTexturesCases[i-1] = new GameTexture(moteurGraphique);
            if(!smallTexturesCases[i-1].loadFromAsset("images/background/cases/"+sub+"case_"+i+"_small.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            xSmallTexturesCases[i-1] = new GameTexture(moteurGraphique);
            if(!xSmallTexturesCases[i-1].loadFromAsset("images/background/cases/"+sub+"case_"+i+"_xsmall.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            normalTexturesCases[this.nbTexturesDeBase+i-1] = new GameTexture(moteurGraphique);
            if(!normalTexturesCases[this.nbTexturesDeBase+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+i+"_arr_haut.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            smallTexturesCases[this.nbTexturesDeBase+i-1] = new GameTexture(moteurGraphique);
            if(!smallTexturesCases[this.nbTexturesDeBase+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+i+"_arr_haut_small.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            xSmallTexturesCases[this.nbTexturesDeBase+i-1] = new GameTexture(moteurGraphique);
            if(!xSmallTexturesCases[this.nbTexturesDeBase+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+i+"_arr_haut_xsmall.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            normalTexturesCases[(2*this.nbTexturesDeBase)+i-1] = new GameTexture(moteurGraphique);
            if(!normalTexturesCases[(2*this.nbTexturesDeBase)+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+i+"_arr_bas.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            smallTexturesCases[(2*this.nbTexturesDeBase)+i-1] = new GameTexture(moteurGraphique);
            if(!smallTexturesCases[(2*this.nbTexturesDeBase)+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+i+"_arr_bas_small.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            xSmallTexturesCases[(2*this.nbTexturesDeBase)+i-1] = new GameTexture(moteurGraphique);
            if(!xSmallTexturesCases[(2*this.nbTexturesDeBase)+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+i+"_arr_bas_xsmall.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
        }
        // Second pass: i runs from 6 to 9 and loads mirrored image i-4, so indexes 5-8 hold the
        // mirrors of images 2 to 5; image 1 has no mirror.
        int nbTexturesPasDeBase = NB_TEXTURES_CASES-1;
        for(int i=NB_TEXTURES_CASES+1; i<=(nbTexturesPasDeBase*2)+1; i++) {
            normalTexturesCases[i-1] = new GameTexture(moteurGraphique);
            if(!normalTexturesCases[i-1].loadFromAsset("images/background/cases/"+sub+"case_"+(i-nbTexturesPasDeBase)+"miroir.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            smallTexturesCases[i-1] = new GameTexture(moteurGraphique);
            if(!smallTexturesCases[i-1].loadFromAsset("images/background/cases/"+sub+"case_"+(i-(nbTexturesPasDeBase))+"miroir_small.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            xSmallTexturesCases[i-1] = new GameTexture(moteurGraphique);
            if(!xSmallTexturesCases[i-1].loadFromAsset("images/background/cases/"+sub+"case_"+(i-(nbTexturesPasDeBase))+"miroir_xsmall.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            normalTexturesCases[this.nbTexturesDeBase+i-1] = new GameTexture(moteurGraphique);
            if(!normalTexturesCases[this.nbTexturesDeBase+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+(i-(nbTexturesPasDeBase))+"miroir_arr_haut.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            smallTexturesCases[this.nbTexturesDeBase+i-1] = new GameTexture(moteurGraphique);
            if(!smallTexturesCases[this.nbTexturesDeBase+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+(i-(nbTexturesPasDeBase))+"miroir_arr_haut_small.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            xSmallTexturesCases[this.nbTexturesDeBase+i-1] = new GameTexture(moteurGraphique);
            if(!xSmallTexturesCases[this.nbTexturesDeBase+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+(i-(nbTexturesPasDeBase))+"miroir_arr_haut_xsmall.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            normalTexturesCases[(2*this.nbTexturesDeBase)+i-1] = new GameTexture(moteurGraphique);
            if(!normalTexturesCases[(2*this.nbTexturesDeBase)+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+(i-(nbTexturesPasDeBase))+"miroir_arr_bas.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            smallTexturesCases[(2*this.nbTexturesDeBase)+i-1] = new GameTexture(moteurGraphique);
            if(!smallTexturesCases[(2*this.nbTexturesDeBase)+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+(i-(nbTexturesPasDeBase))+"miroir_arr_bas_small.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            xSmallTexturesCases[(2*this.nbTexturesDeBase)+i-1] = new GameTexture(moteurGraphique);
            if(!xSmallTexturesCases[(2*this.nbTexturesDeBase)+i-1].loadFromAsset("images/background/cases/"+sub+"case_"+(i-(nbTexturesPasDeBase))+"miroir_arr_bas_xsmall.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
        }
        this.mapSpriteSizeTexturesCases.put(Personnage.SPRITE_SIZE.NORMAL, normalTexturesCases);
        this.mapSpriteSizeTexturesCases.put(Personnage.SPRITE_SIZE.SMALL, smallTexturesCases);
        this.mapSpriteSizeTexturesCases.put(Personnage.SPRITE_SIZE.XSMALL, xSmallTexturesCases);

        // Same nine-slot layout as one tile block: herbe1 to herbe5 at indexes 0-4, mirrored
        // herbe2 to herbe5 at indexes 5-8.
        GameTexture [] normalTextureFondHerbe = new GameTexture[NB_TEXTURES_CASES_HERBE*2-1];
        GameTexture [] smallTextureFondHerbe = new GameTexture[NB_TEXTURES_CASES_HERBE*2-1];
        GameTexture [] xSmallTextureFondHerbe = new GameTexture[NB_TEXTURES_CASES_HERBE*2-1];

        for(int i=1; i<=NB_TEXTURES_CASES_HERBE; i++) {
            normalTextureFondHerbe[i-1] = new GameTexture(moteurGraphique);
            if(!normalTextureFondHerbe[i-1].loadFromAsset("images/background/cases_herbe/"+sub+"herbe"+i+".jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            smallTextureFondHerbe[i-1] = new GameTexture(moteurGraphique);
            if(!smallTextureFondHerbe[i-1].loadFromAsset("images/background/cases_herbe/"+sub+"herbe"+i+"_small.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            xSmallTextureFondHerbe[i-1] = new GameTexture(moteurGraphique);
            if(!xSmallTextureFondHerbe[i-1].loadFromAsset("images/background/cases_herbe/"+sub+"herbe"+i+"_xsmall.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
        }
        // The upper bound comes from nbTexturesPasDeBase, which is derived from NB_TEXTURES_CASES;
        // with both counts at 5, this fills indexes 5 to 8.
        for(int i=NB_TEXTURES_CASES_HERBE+1; i<=(nbTexturesPasDeBase*2)+1; i++) {
            normalTextureFondHerbe[i-1] = new GameTexture(moteurGraphique);
            if(!normalTextureFondHerbe[i-1].loadFromAsset("images/background/cases_herbe/"+sub+"herbe"+(i-nbTexturesPasDeBase)+"miroir.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            smallTextureFondHerbe[i-1] = new GameTexture(moteurGraphique);
            if(!smallTextureFondHerbe[i-1].loadFromAsset("images/background/cases_herbe/"+sub+"herbe"+(i-nbTexturesPasDeBase)+"miroir_small.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
            xSmallTextureFondHerbe[i-1] = new GameTexture(moteurGraphique);
            if(!xSmallTextureFondHerbe[i-1].loadFromAsset("images/background/cases_herbe/"+sub+"herbe"+(i-nbTexturesPasDeBase)+"miroir_xsmall.jpg")){
                moteurGraphique.fatalError("Error loading space");
            }
        }
        this.mapSpriteSizeTexturesHerbes.put(Personnage.SPRITE_SIZE.NORMAL, normalTextureFondHerbe);
        this.mapSpriteSizeTexturesHerbes.put(Personnage.SPRITE_SIZE.SMALL, smallTextureFondHerbe);
        this.mapSpriteSizeTexturesHerbes.put(Personnage.SPRITE_SIZE.XSMALL, xSmallTextureFondHerbe);

        // Each pair links a file prefix to the field map that receives its textures, so one loop
        // fills all four barrier maps.
        List<Pair<String,Map<Personnage.SPRITE_SIZE, GameTexture[]>>> configBarriere = new ArrayList<>();
        configBarriere.add(new Pair<>("barriere_bas",mapSpriteSizeTexturesBarriereB));
        configBarriere.add(new Pair<>("barriere_droit",mapSpriteSizeTexturesBarriereD));
        configBarriere.add(new Pair<>("barriere_gauche",mapSpriteSizeTexturesBarriereG));
        configBarriere.add(new Pair<>("barriere_haut",mapSpriteSizeTexturesBarriereH));

        // Barrier and flag images share the grass folder, in their own sub-folders, and are loaded
        // as png files.
        final String barriereBaseRepo = "images/background/cases_herbe/"+sub+"barrieres/";

        for(Pair<String, Map<Personnage.SPRITE_SIZE, GameTexture[]>> config : configBarriere) {
            GameTexture [] tempTextures;
            GameTexture [] tempSmallTextures;
            GameTexture [] tempXsmallTextures;
            tempTextures = new GameTexture[5];
            tempSmallTextures = new GameTexture[5];
            tempXsmallTextures = new GameTexture[5];
            // Five images per side, in three sizes. The && chain stops at the first failed load;
            // nothing is stored at that index, so its slot stays null while fatalError is called.
            for (int i = 1; i <= 5; i++) {
                GameTexture tempTexture = new GameTexture(moteurGraphique);
                GameTexture tempSmallTexture = new GameTexture(moteurGraphique);
                GameTexture tempXsmallTexture = new GameTexture(moteurGraphique);
                if (tempTexture.loadFromAsset(barriereBaseRepo + config.first + "" + i + ".png")
                        && tempSmallTexture.loadFromAsset(barriereBaseRepo + config.first + "" + i + "_small.png")
                        && tempXsmallTexture.loadFromAsset(barriereBaseRepo + config.first + "" + i + "_xsmall.png")) {
                    tempTextures[i - 1] = tempTexture;
                    tempSmallTextures[i - 1] = tempSmallTexture;
                    tempXsmallTextures[i - 1] = tempXsmallTexture;
                } else {
                    moteurGraphique.fatalError("Error loading space");
                }
            }
            config.second.put(Personnage.SPRITE_SIZE.NORMAL, tempTextures);
            config.second.put(Personnage.SPRITE_SIZE.SMALL, tempSmallTextures);
            config.second.put(Personnage.SPRITE_SIZE.XSMALL, tempXsmallTextures);
        }

        // Same pattern for the four corner flags, with one image per size.
        List<Pair<String,Map<Personnage.SPRITE_SIZE, GameTexture>>> configDrapeaux = new ArrayList<>();
        configDrapeaux.add(new Pair<>("haut_gauche", mapSpriteSizeTexturesDrapHG));
        configDrapeaux.add(new Pair<>("haut_droit", mapSpriteSizeTexturesDrapHD));
        configDrapeaux.add(new Pair<>("bas_gauche", mapSpriteSizeTexturesDrapBG));
        configDrapeaux.add(new Pair<>("bas_droit", mapSpriteSizeTexturesDrapBD));

        final String drapBaseRepo = "images/background/cases_herbe/"+sub+"drapeaux/";

        for(Pair<String, Map<Personnage.SPRITE_SIZE, GameTexture>> config : configDrapeaux) {
            GameTexture tempTexture = new GameTexture(moteurGraphique);
            GameTexture tempSmallTexture = new GameTexture(moteurGraphique);
            GameTexture tempXsmallTexture = new GameTexture(moteurGraphique);
            // The || chain stops at the first failed load, and the three textures are put in the
            // map even after fatalError has been called.
            if(!tempTexture.loadFromAsset(drapBaseRepo+config.first+".png")
                    || !tempSmallTexture.loadFromAsset(drapBaseRepo+config.first+"_small.png")
                    || !tempXsmallTexture.loadFromAsset(drapBaseRepo+config.first+"_xsmall.png")) {
                moteurGraphique.fatalError("Error loading space");
            }
            config.second.put(Personnage.SPRITE_SIZE.NORMAL, tempTexture);
            config.second.put(Personnage.SPRITE_SIZE.SMALL, tempSmallTexture);
            config.second.put(Personnage.SPRITE_SIZE.XSMALL, tempXsmallTexture);
        }

        // On créera le premier centre à la main
        bgScrollCentreEcran = new SPoint(UIdefaultData.demiScreenWidth, UIdefaultData.demiScreenHeight);
        // The screen centre starts at half the screen size, matching a top-left corner at (0, 0).
        bgScrollCoinHautGaucheEcran = new SPoint(0, 0);

        // Looks up the layout saved for this game; the game id must match case sensitively, and
        // findUnique returns null when no layout exists.
        QueryBuilder<DetailsSpritesPlateau> queryBuilder = DetailsSpritesPlateau.getBox().query();
        queryBuilder.equal(DetailsSpritesPlateau_.objIdPartie, partieUniqueId, QueryBuilder.StringOrder.CASE_SENSITIVE);
        DetailsSpritesPlateau detailsSpritesPlateau = queryBuilder.build().findUnique();

        // First visit for this game: generate a layout sized from the board and the grass row
        // count, then store it so later constructions with the same id reuse it.
        if(detailsSpritesPlateau == null) {
            detailsSpritesPlateau = new DetailsSpritesPlateau(partieUniqueId, nbColonnes, nbLignes, nbCasesHerbeVert);
            detailsSpritesPlateau.genererPlateau();
            DetailsSpritesPlateau.getBox().put(detailsSpritesPlateau);
        }
        // Both id lists come from the same stored record, so tile and grass choices stay
        // consistent for this game.
        this.idsSpritesPlateau = detailsSpritesPlateau.getTableauIdsSprites();
        this.idsSpritesHerbe = detailsSpritesPlateau.getTableauIdsSpritesHerbe();

        // facteurZoom is still Float.MAX_VALUE here, so this call always computes
        // echelleAAppliquer before the first updatePlateau.
        updateFacteurZoom(1.0f);
    }

    /**
     * Returns the live object rather than a copy: updateScroll changes its coordinates in place,
     * so a caller holding it sees each new centre.
     */
    public SPoint getBgScrollCentreEcran() {
        return bgScrollCentreEcran;
    }

    /**
     * Takes the board position of the screen's top-left corner and derives the centre by adding
     * demiScreenWidth and demiScreenHeight; with those at 540 and 960, a corner at (1000, 400)
     * gives a centre of (1540, 1360). The values are copied into the existing points.
     */
    public void updateScroll(SPoint newScrollCoinHautGauche) {
        bgScrollCentreEcran.setX(newScrollCoinHautGauche.getX()+UIdefaultData.demiScreenWidth);
        bgScrollCentreEcran.setY(newScrollCoinHautGauche.getY()+UIdefaultData.demiScreenHeight);

        bgScrollCoinHautGaucheEcran.setX(newScrollCoinHautGauche.getX());
        bgScrollCoinHautGaucheEcran.setY(newScrollCoinHautGauche.getY());
    }

    /**
     * Does nothing when the zoom is unchanged, so repeated calls with the same value leave the
     * flag and the scale as they are.
     */
    public void updateFacteurZoom(float nvFacteurZoom) {
        if(nvFacteurZoom != facteurZoom) {
            this.previousFacteurZoom = nvFacteurZoom;
            this.facteurZoom = nvFacteurZoom;
            // The scale is the on-screen tile width plus one unit, divided by the engine's tile
            // width. At zoom 2 the numerator is 370/2 + 1 = 186, which is then divided by
            // MoteurGraphique.LARGEUR_CASE.
            this.echelleAAppliquer = ((LARGEUR_CASE/nvFacteurZoom)+1.0f) / MoteurGraphique.LARGEUR_CASE;
            this.updateFacteurZoom = true;
        }
    }

    /**
     * Places a sprite for board cell (x, y): the cell's corner in board pixels, minus the scroll
     * corner, plus the offset, all divided by the zoom. If MoteurGraphique.LARGEUR_CASE were 370,
     * cell x=2 with scroll x 500 and offset 20 gives 740-500+20 = 260, then 130 at zoom 2. The
     * compound division truncates back to int.
     */
    private void majPositionEtEchelleSprite(SpriteSurPlateau sSprite, int xCoordonneesPlateau, int yCoordonneesPlateau, int xAgrandissement, int yAgrandissement) {
        // Called before placement so the sprite can update its textures for the current zoom.
        sSprite.updateTexturesIfNeeded(previousFacteurZoom);
        int posXEcran = (MoteurGraphique.LARGEUR_CASE * (xCoordonneesPlateau)) - bgScrollCoinHautGaucheEcran.getX() + xAgrandissement;
        int posYEcran = (MoteurGraphique.HAUTEUR_CASE * (yCoordonneesPlateau)) - bgScrollCoinHautGaucheEcran.getY() + yAgrandissement;
        posXEcran /= facteurZoom;
        posYEcran /= facteurZoom;
        sSprite.setPosition(posXEcran, posYEcran);
        // The scale is set only when it differs, so repeated calls at a steady zoom skip setScale.
        if(sSprite.getScale().x != echelleAAppliquer) {
            sSprite.setScale(echelleAAppliquer);
        }
    }

    /**
     * Dessine les cases visibles en fonction de la position de l'écran sur le plateau.
     * @param rectSrcPlateau reférence le rectangle du bitmap du plateau à afficher, selon la position du centre de l'écran.
     */
    public void updatePlateau(Rect rectSrcPlateau) {
        // On créée deux maps, et on va réutiliser tous les sprites déjà créés.
        HashMap<SPoint, SpriteSurPlateau> nouvelleMap = new HashMap<>();
        // Sprites still in view move from the old maps into these new ones; whatever remains in
        // the old maps is killed at the end.
        HashMap<SPoint, SpriteSurPlateau> nouvelleMapHerbe = new HashMap<>();

        int xCoordonneesPlateau;
        int yCoordonneesPlateau;

        int xAgrandissement;
        int yAgrandissement;

        // floor keeps negative edges correct: left = -100 gives -1, so the column left of the
        // board is drawn, where integer division would give 0.
        int indexPremiereCaseVisibleX = (int) Math.floor(rectSrcPlateau.left / (float)LARGEUR_CASE);
        int indexPremiereCaseVisibleY = (int) Math.floor(rectSrcPlateau.top / (float)HAUTEUR_CASE);

        // Two extra rows and columns cover partial tiles at both edges. A source 1000 pixels wide
        // starting at left = 200 gives 1000/370 + 2 = 4 columns from index 0, spanning pixels 0 to
        // 1480 and so covering 200 to 1200.
        nbLignesSprites = ((rectSrcPlateau.bottom - rectSrcPlateau.top) / HAUTEUR_CASE)+2;
        nbColonnesSprites = ((rectSrcPlateau.right - rectSrcPlateau.left) / LARGEUR_CASE)+2;

        int cptLignes, cptColonnes;

        SPoint coordonnees;

        // Half of the engine's source-rectangle enlargement, truncated to int, shifts every sprite
        // by the same amount.
        xAgrandissement = (int)(moteurGraphique.getAgrandissementRectSrcPlatFZ1().x / 2.0f);
        yAgrandissement = (int)(moteurGraphique.getAgrandissementRectSrcPlatFZ1().y / 2.0f);

        for (cptLignes = 0; cptLignes < nbLignesSprites; cptLignes++) {
            for (cptColonnes = 0; cptColonnes < nbColonnesSprites; cptColonnes++) {
                xCoordonneesPlateau = cptColonnes + indexPremiereCaseVisibleX;
                yCoordonneesPlateau = cptLignes + indexPremiereCaseVisibleY;
                // A new key is built for each cell; the map lookups below find an existing sprite
                // only if SPoint compares by coordinates.
                coordonnees = new SPoint(xCoordonneesPlateau, yCoordonneesPlateau);
                // Playable tiles go here; every other cell, however far outside the board, gets a
                // grass-layer sprite.
                if(xCoordonneesPlateau >= 0 && xCoordonneesPlateau < nbColonnes
                        && yCoordonneesPlateau >= 0 && yCoordonneesPlateau < nbLignes) {
                    SpriteSurPlateau sSprite = mapSpritesAffiches.get(coordonnees);
                    // Removing the sprite from the old map is what keeps it alive, because the
                    // final loop kills every sprite left there.
                    if(sSprite != null) {
                        nouvelleMap.put(coordonnees, mapSpritesAffiches.get(coordonnees));
                        mapSpritesAffiches.remove(coordonnees);
                    } else {
                        // Row-major lookup: with 6 columns, cell (2, 3) reads entry 3*6 + 2 = 20.
                        // The id must be 0 to 8 to index a texture block.
                        int idCase = idsSpritesPlateau.get((yCoordonneesPlateau * nbColonnes) + xCoordonneesPlateau).getValue();
                        SpritesUtils.TypeSprites typeSprites = SpritesUtils.recupererSpriteCaseDepuisId(idCase, yCoordonneesPlateau == 0, yCoordonneesPlateau == nbLignes - 1);
                        long idSprite = typeSprites.getSpriteGroupIdentifier();
                        int indexCase = idCase;
                        // Top-row tiles use the second block and bottom-row tiles the third; id 3
                        // on the top row becomes index 3 + 9 = 12. When the board has a single
                        // row, the top-row test wins.
                        if(yCoordonneesPlateau == 0) {
                            indexCase += nbTexturesDeBase;
                        } else if(yCoordonneesPlateau == nbLignes - 1) {
                            indexCase += (2 * nbTexturesDeBase);
                        }

                        GameTexture normalTexture = this.mapSpriteSizeTexturesCases.get(Personnage.SPRITE_SIZE.NORMAL)[indexCase];
                        GameTexture smallTexture = this.mapSpriteSizeTexturesCases.get(Personnage.SPRITE_SIZE.SMALL)[indexCase];
                        GameTexture xSmallTexture = this.mapSpriteSizeTexturesCases.get(Personnage.SPRITE_SIZE.XSMALL)[indexCase];

                        Map<Personnage.SPRITE_SIZE, GameTexture> textures = new HashMap<>();
                        textures.put(Personnage.SPRITE_SIZE.NORMAL, normalTexture);
                        textures.put(Personnage.SPRITE_SIZE.SMALL, smallTexture);
                        textures.put(Personnage.SPRITE_SIZE.XSMALL, xSmallTexture);

                        // New tiles sit on layer BasBas, the same layer as plain grass and
                        // barriers, below the flags on BasBas_P1.
                        sSprite = this.moteurGraphique.creerSpriteSurPlateau(idSprite, FrameType.COMMON, typeSprites, textures, SSprite.CoucheAffichage.BasBas);
                        nouvelleMap.put(coordonnees, sSprite);
                    }
                    majPositionEtEchelleSprite(sSprite, xCoordonneesPlateau, yCoordonneesPlateau, xAgrandissement, yAgrandissement);
                } else {
                    SpriteSurPlateau sSprite = mapSpritesCasesHerbe.get(coordonnees);
                    if(sSprite != null) {
                        nouvelleMapHerbe.put(coordonnees, mapSpritesCasesHerbe.get(coordonnees));
                        mapSpritesCasesHerbe.remove(coordonnees);
                    } else {
                        // Grass image 0 is the default when there is no grass table, when the cell
                        // lies outside rows -1 to nbLigneHerbe-1 or columns -1 to nbColonnes+1, or
                        // when the computed entry is past the end of the list.
                        int idCase = 0;
                        if(idsSpritesHerbe != null) {
                            if(xCoordonneesPlateau >= -1 && xCoordonneesPlateau < nbColonnes+2
                                    && yCoordonneesPlateau >= -1 && yCoordonneesPlateau < nbLigneHerbe) {
                                // The +1 shifts and the nbColonnes+2 width map the margin onto the
                                // table: with 6 columns, cell (-1, -1) is entry 0 and cell (6, 0)
                                // is entry 1*8 + 7 = 15.
                                if(((yCoordonneesPlateau+1) * (nbColonnes+2)) + (xCoordonneesPlateau+1) < idsSpritesHerbe.size()) {
                                    idCase = idsSpritesHerbe.get(((yCoordonneesPlateau + 1) * (nbColonnes + 2)) + (xCoordonneesPlateau + 1)).getValue();
                                }
                            }
                        }

                        GameTexture normalTexture = this.mapSpriteSizeTexturesHerbes.get(Personnage.SPRITE_SIZE.NORMAL)[idCase];
                        GameTexture smallTexture = this.mapSpriteSizeTexturesHerbes.get(Personnage.SPRITE_SIZE.SMALL)[idCase];
                        GameTexture xSmallTexture = this.mapSpriteSizeTexturesHerbes.get(Personnage.SPRITE_SIZE.XSMALL)[idCase];

                        // The grass type is taken before the edge cases below, which replace it
                        // for the ring of cells touching the board.
                        SpritesUtils.TypeSprites typeSprites = SpritesUtils.recupererSpriteCaseHerbeDepuisId(idCase);

                        SSprite.CoucheAffichage coucheAffichage = SSprite.CoucheAffichage.BasBas;

                        // For the ring of cells next to the board, corners get a flag on layer
                        // BasBas_P1 and the other cells on a side get that side's barrier; all
                        // remaining grass cells keep the grass texture and type.
                        if(xCoordonneesPlateau == -1) {
                            if(yCoordonneesPlateau == -1) {
                                normalTexture = this.mapSpriteSizeTexturesDrapHG.get(Personnage.SPRITE_SIZE.NORMAL);
                                smallTexture = this.mapSpriteSizeTexturesDrapHG.get(Personnage.SPRITE_SIZE.SMALL);
                                xSmallTexture = this.mapSpriteSizeTexturesDrapHG.get(Personnage.SPRITE_SIZE.XSMALL);
                                typeSprites = SpritesUtils.TypeSprites.CaseDrapeauHG;
                                coucheAffichage = SSprite.CoucheAffichage.BasBas_P1;
                            } else if(yCoordonneesPlateau == nbLignes) {
                                normalTexture = this.mapSpriteSizeTexturesDrapBG.get(Personnage.SPRITE_SIZE.NORMAL);
                                smallTexture = this.mapSpriteSizeTexturesDrapBG.get(Personnage.SPRITE_SIZE.SMALL);
                                xSmallTexture = this.mapSpriteSizeTexturesDrapBG.get(Personnage.SPRITE_SIZE.XSMALL);
                                typeSprites = SpritesUtils.TypeSprites.CaseDrapeauBG;
                                coucheAffichage = SSprite.CoucheAffichage.BasBas_P1;
                            } else if(yCoordonneesPlateau >= 0 && yCoordonneesPlateau < nbLignes) {
                                // Grass ids 5 to 8 are mirrored images and are folded onto the
                                // five barrier slots by subtracting 4: mirrored herbe2 at index 5
                                // maps to barrier 2 at index 1, and every id from 0 to 8 lands in
                                // 0 to 4.
                                if(idCase >= NB_TEXTURES_CASES) {
                                    idCase -= (NB_TEXTURES_CASES-1);
                                }
                                normalTexture = this.mapSpriteSizeTexturesBarriereG.get(Personnage.SPRITE_SIZE.NORMAL)[idCase];
                                smallTexture = this.mapSpriteSizeTexturesBarriereG.get(Personnage.SPRITE_SIZE.SMALL)[idCase];
                                xSmallTexture = this.mapSpriteSizeTexturesBarriereG.get(Personnage.SPRITE_SIZE.XSMALL)[idCase];
                                typeSprites = SpritesUtils.TypeSprites.CaseBarriereG;
                            }
                        } else if(xCoordonneesPlateau == nbColonnes) {
                            if(yCoordonneesPlateau == -1) {
                                normalTexture = this.mapSpriteSizeTexturesDrapHD.get(Personnage.SPRITE_SIZE.NORMAL);
                                smallTexture = this.mapSpriteSizeTexturesDrapHD.get(Personnage.SPRITE_SIZE.SMALL);
                                xSmallTexture = this.mapSpriteSizeTexturesDrapHD.get(Personnage.SPRITE_SIZE.XSMALL);
                                typeSprites = SpritesUtils.TypeSprites.CaseDrapeauHD;
                                coucheAffichage = SSprite.CoucheAffichage.BasBas_P1;
                            } else if(yCoordonneesPlateau == nbLignes) {
                                normalTexture = this.mapSpriteSizeTexturesDrapBD.get(Personnage.SPRITE_SIZE.NORMAL);
                                smallTexture = this.mapSpriteSizeTexturesDrapBD.get(Personnage.SPRITE_SIZE.SMALL);
                                xSmallTexture = this.mapSpriteSizeTexturesDrapBD.get(Personnage.SPRITE_SIZE.XSMALL);
                                typeSprites = SpritesUtils.TypeSprites.CaseDrapeauBD;
                                coucheAffichage = SSprite.CoucheAffichage.BasBas_P1;
                            } else if(yCoordonneesPlateau >= 0 && yCoordonneesPlateau < nbLignes) {
                                if(idCase >= NB_TEXTURES_CASES) {
                                    idCase -= (NB_TEXTURES_CASES-1);
                                }
                                normalTexture = this.mapSpriteSizeTexturesBarriereD.get(Personnage.SPRITE_SIZE.NORMAL)[idCase];
                                smallTexture = this.mapSpriteSizeTexturesBarriereD.get(Personnage.SPRITE_SIZE.SMALL)[idCase];
                                xSmallTexture = this.mapSpriteSizeTexturesBarriereD.get(Personnage.SPRITE_SIZE.XSMALL)[idCase];
                                typeSprites = SpritesUtils.TypeSprites.CaseBarriereD;
                            }
                        } else if(yCoordonneesPlateau == -1 && xCoordonneesPlateau >= 0 && xCoordonneesPlateau < nbColonnes) {
                            if(idCase >= NB_TEXTURES_CASES) {
                                idCase -= (NB_TEXTURES_CASES-1);
                            }
                            normalTexture = this.mapSpriteSizeTexturesBarriereH.get(Personnage.SPRITE_SIZE.NORMAL)[idCase];
                            smallTexture = this.mapSpriteSizeTexturesBarriereH.get(Personnage.SPRITE_SIZE.SMALL)[idCase];
                            xSmallTexture = this.mapSpriteSizeTexturesBarriereH.get(Personnage.SPRITE_SIZE.XSMALL)[idCase];
                            typeSprites = SpritesUtils.TypeSprites.CaseBarriereH;
                        } else if(yCoordonneesPlateau == nbLignes && xCoordonneesPlateau >= 0 && xCoordonneesPlateau < nbColonnes) {
                            if(idCase >= NB_TEXTURES_CASES) {
                                idCase -= (NB_TEXTURES_CASES-1);
                            }
                            normalTexture = this.mapSpriteSizeTexturesBarriereB.get(Personnage.SPRITE_SIZE.NORMAL)[idCase];
                            smallTexture = this.mapSpriteSizeTexturesBarriereB.get(Personnage.SPRITE_SIZE.SMALL)[idCase];
                            xSmallTexture = this.mapSpriteSizeTexturesBarriereB.get(Personnage.SPRITE_SIZE.XSMALL)[idCase];
                            typeSprites = SpritesUtils.TypeSprites.CaseBarriereB;
                        }
                        long idSprite = typeSprites.getSpriteGroupIdentifier();

                        Map<Personnage.SPRITE_SIZE, GameTexture> textures = new HashMap<>();
                        textures.put(Personnage.SPRITE_SIZE.NORMAL, normalTexture);
                        textures.put(Personnage.SPRITE_SIZE.SMALL, smallTexture);
                        textures.put(Personnage.SPRITE_SIZE.XSMALL, xSmallTexture);

                        sSprite = this.moteurGraphique.creerSpriteSurPlateau(idSprite, FrameType.COMMON, typeSprites, textures, coucheAffichage);

                        nouvelleMapHerbe.put(coordonnees, sSprite);

                        // On déclenche l'animation
                        FrameAnimation currentAnimation = null;
                        // This test selects exactly the flag and barrier cells chosen above, so
                        // only those sprites are animated and plain grass stays still.
                        if((xCoordonneesPlateau == -1 && yCoordonneesPlateau >= -1 && yCoordonneesPlateau <= nbLignes)
                                || (xCoordonneesPlateau == nbColonnes && yCoordonneesPlateau >= -1 && yCoordonneesPlateau <= nbLignes)
                                || (yCoordonneesPlateau == -1 && xCoordonneesPlateau >= 0 && xCoordonneesPlateau < nbColonnes)
                                || (yCoordonneesPlateau == nbLignes && xCoordonneesPlateau >= 0 && xCoordonneesPlateau < nbColonnes)) {
                            // Plays frames 0 to nbFrames-1, splitting the total duration equally
                            // per frame by integer division: 8 frames over 1000 ms gives 125 ms
                            // each. The animation is added only when the sprite is created, so
                            // reused sprites keep theirs.
                            currentAnimation = new FrameAnimation(0,
                                    typeSprites.getNbFramesTotal()-1,
                                    1,
                                    typeSprites.getDureeAnimMs() / typeSprites.getNbFramesTotal(),
                                    true,
                                    false);
                        }
                        if(currentAnimation != null) {
                            sSprite.addAnimation(currentAnimation);
                        }
                    }
                    // Both reused and new sprites are repositioned, so every call applies the
                    // current scroll and zoom.
                    majPositionEtEchelleSprite(sSprite, xCoordonneesPlateau, yCoordonneesPlateau, xAgrandissement, yAgrandissement);
                }
            }
        }
        // Gestion des sprites obsolètes
        for(SpriteSurPlateau plateau : mapSpritesAffiches.values()) {
            plateau.setAlive(false);
        }
        for(SpriteSurPlateau plateau : mapSpritesCasesHerbe.values()) {
            plateau.setAlive(false);
        }
        // The new maps become the current ones, ready for reuse on the next call.
        mapSpritesAffiches.clear();
        mapSpritesAffiches = nouvelleMap;
        mapSpritesCasesHerbe.clear();
        mapSpritesCasesHerbe = nouvelleMapHerbe;
        // The zoom change counts as applied once every visible sprite has been rescaled in this
        // pass.
        this.updateFacteurZoom = false;
    }
}
