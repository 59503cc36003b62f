/*
 * Shows the details panel for one obstacle in the contextual console. afficher resets the page to
 * 1. majAffichage then reads the obstacle id and its flags from the InfosContextuelles list, swaps
 * icon textures, picks which "obstacle_*" sprites are visible and moves some between pages, and
 * sets the page count. draw writes the title and, for traps and shortcuts, text laid over those
 * sprites at offsets that init computed once from the obstacle_1_p1 sprite size. A body click only
 * records which sprite was hit; the next update turns it into numbered string resources logged to
 * the informative console, then clears the record.
 */
package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.renderscript.Float2;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.contexte.AbstractContexteConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.contexte.SpriteContexte;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.engine.GameTextPrinter;
import com.lfk.justweengine.engine.GameTexture;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance shows one kind of contextual information, fixed at construction. majAffichage
 * rewrites the per-display fields on every afficher, while init sets the text offsets and widths
 * once and keeps them for the instance's lifetime.
 */
public class ContexteDetailsObstacle extends AbstractContexteConsoleContextuelle {

    /**
     * Map liant un id d'obstacle à une texture.
     */
    private final Map<Integer, GameTexture> mapIdObstacleTextures = new HashMap<>();

    /**
     * Page counts for each obstacle except the trap, whose count majAffichage builds from its
     * flags instead. The table is static and shared, and majAffichage looks it up for every
     * non-trap id it shows.
     */
    private static final Map<Integer, Integer> mapIdObstcaleNbPages;
    static {
        // Filled in a local map and then wrapped unmodifiable, so the shared table cannot change
        // after the class is loaded.
        Map<Integer, Integer> map = new HashMap<>();
        map.put(TypeObstacle.NomObstacle.Rocher.getId(), 3);
        map.put(TypeObstacle.NomObstacle.Trou.getId(), 2);
        map.put(TypeObstacle.NomObstacle.Mur.getId(), 2);

        // Obstacles from here on have a single page.
        map.put(TypeObstacle.NomObstacle.Raccourci.getId(), 1);
        map.put(TypeObstacle.NomObstacle.VerglasHaut.getId(), 1);
        map.put(TypeObstacle.NomObstacle.VerglasBas.getId(), 1);
        map.put(TypeObstacle.NomObstacle.VerglasGauche.getId(), 1);
        map.put(TypeObstacle.NomObstacle.VerglasDroite.getId(), 1);
        map.put(TypeObstacle.NomObstacle.Crotte.getId(), 1);

        mapIdObstcaleNbPages = Collections.unmodifiableMap(map);
    }

    /**
     * Shared by all instances and loaded from resources by the first init that finds them null.
     * TXT_DESAMORCAGE gets " :" appended to its resource text.
     */
    private static String TXT_DESAMORCAGE = null;
    private static String TXT_ECHEC_DESAMORCAGE_PETIT_CHOC = null;
    private static String TXT_ECHEC_DESAMORCAGE_GROS_CHOC = null;

    // Valeurs
    private Integer idObstacle;
    /**
     * Name written after the "posé par" line. It is set to null when the trap has no holder, and
     * draw then skips both holder lines.
     */
    private String nomDetenteurPiege;
    /**
     * majAffichage chooses between the two disarm textures by whether the best disarm chance
     * exceeds 50.
     */
    private GameTexture textureDesamorcagePositif;
    private GameTexture textureDesamorcageNegatif;
    /**
     * The two infected-trap textures are chosen by whether the infection was already suffered.
     */
    private GameTexture texturePiegeInfecteSubi;
    private GameTexture texturePiegeInfecteNonSubi;
    private boolean piegeEstInfecte = false;
    /**
     * Page that carries the infection text: 3 when the trap is also disarmable, otherwise 2. draw
     * compares it with indexPageAffichee.
     */
    private int indexPageInfoInfecte = 2;

    // Textes
    private String piegePosePar;
    private String piegeInfecte;
    private String piegeInfecteDejaSubi;
    private String piegeDesamorcable;
    private String piegeDesamorcableProbaSucces;
    private String piegeDesamorcableSiEchec;
    /**
     * Non-null only while the shown trap is disarmable; draw uses it as the switch for its three
     * disarm lines.
     */
    private String desamorcage;
    /**
     * Selects the infected sprite's texture, the infection text drawn, and the resource prefix
     * update logs for a click on it.
     */
    private boolean infectionDejaSubie;
    /**
     * Larger of the two disarm chances from the info list, passed to the format string as an int.
     */
    private long probaDesamorcage;


    // Gestion de l'affichage du sprite du piège
    private boolean spritePiegeEnPage2 = false;

    // Positions / tailles des textes
    //  . Nom détenteur piège -> page 1 piège
    int maxWidthPosePar = 0;
    /**
     * Each Float2 below is an offset added to the position of the sprite the text is drawn over.
     * Each maxWidth is a pixel limit passed to drawText. init sets all of them as fractions of the
     * obstacle_1_p1 sprite size.
     */
    Float2 posTxtPosePar = new Float2(0, 0);
    float deltaYPoseParPageDesamorcage = 0f;
    int maxWidthNomDetenteur = 0;
    Float2 posTxtNomDetenteur = new Float2(0, 0);
    // .Infection
    int maxWidthInfecte = 0;
    /**
     * Zero means the infection text has not been measured yet. draw measures it on its first pass
     * and then shifts posTxtInfecte.x to centre the text.
     */
    int realWidthInfecte = 0;
    Float2 posTxtInfecte = new Float2(0, 0);
    int maxWidthInfecteDejaSubi = 0;
    int realWidthInfecteDejaSubi = 0;
    Float2 posTxtInfecteDejaSubi = new Float2(0, 0);
    // . Desamorcage
    int maxWidthDesamorcageL1 = 0;
    Float2 posTxtDesamorcageL1 = new Float2(0, 0);
    int maxWidthDesamorcageL2 = 0;
    Float2 posTxtDesamorcageL2 = new Float2(0, 0);
    int maxWidthDesamorcageL3 = 0;
    int realWidthDesamorcageL3 = 0;
    Float2 posTxtDesamorcageL3 = new Float2(0, 0);

    // Gestion du raccourci
    int maxWidthRaccourciProbaMin = 0;
    int maxWidthRaccourciProbaMax = 0;
    int maxWidthRaccourciDetailsPositifs = 0;
    int maxWidthRaccourciDetailsNegatifs = 0;
    Float2 posTxtRaccourciProbaEchec = new Float2(0, 0);
    Float2 posTxtRaccourciProbaReussite = new Float2(0, 0);
    Float2 posTxtRaccourciDetailsPositifs = new Float2(0, 0);
    Float2 posTxtRaccourciDetailsNegatifs = new Float2(0, 0);


    /**
     * Typologie des clics sur les sprites du contexte
     */
    private enum TypeClic {
        Aucun,
        DetailsPiegeSubi,
        DetailsPiegeInfecte,
        DetailsPiegeDesamorcable,
        DetailsPiegeNonSubi,
        DetailsCrotte,
        VerglasH,
        VerglasB,
        VerglasD,
        VerglasG,
        RocherPage1,
        RocherPage2,
        RocherPage3,
        MurPage1,
        MurPage2,
        Trou,
        ChuteTrou,
        DetailsRaccourci
    }

    /**
     * Set by clicCorpsContexte and consumed by the next update, which always resets it to Aucun.
     */
    private TypeClic typeClicATraiter = TypeClic.Aucun;


    /**
     * Type des informations contextuelles affichées
     */
    InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle;

    /**
     * Constructeur.
     * @param consoleContextuelle console contextuelle propriétaire du contexte
     * @param canvas canvas sur lequel le contexte est affiché
     * @param typeInformationsContextuelle type des informations contextuelles affichées
     */
    public ContexteDetailsObstacle(ConsoleContextuelle consoleContextuelle, Canvas canvas, InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle) {
        super(consoleContextuelle, canvas);
        // Kept only so getTypeContenu can return it.
        this.typeInformationsContextuelle = typeInformationsContextuelle;
    }

    /**
     * Initialisation du contexte, appelée par la console contextuelle.
     * <p>
     * Cette méthode récupère les textes et calcule la position des textes à partir des dimensions des sprites.
     *
     * @param consoleContextuelle console contextuelle propriétaire du contexte
     */
    @Override
    public void init(ConsoleContextuelle consoleContextuelle) {
        // The parent init runs first. The lookups below expect spritesContexte to already hold
        // obstacle_1_p1.
        super.init(consoleContextuelle);

        // These texts are per instance and are reloaded on each init, unlike the static strings
        // below.
        piegePosePar = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.piege_pose_par);
        piegeInfecte = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_obstacle_piege_infecte);
        piegeInfecteDejaSubi = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_obstacle_piege_infecte_infection_deja_subie);
        piegeDesamorcable = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_obstacle_piege_desamorcable);
        piegeDesamorcableProbaSucces = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_obstacle_piege_desamorcable_succes);
        piegeDesamorcableSiEchec = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.contexte_details_obstacle_piege_desamorcable_siechec);
        // Cleared so no disarm text is drawn before majAffichage finds a disarmable trap.
        desamorcage = null;

        // The null check on one string stands for all three. Only the first init in the process
        // reads them from resources; later instances reuse them.
        if (null == TXT_ECHEC_DESAMORCAGE_PETIT_CHOC) {
            TXT_ECHEC_DESAMORCAGE_PETIT_CHOC = consoleContextuelle.moteurGraphique.getResources().getString(R.string.contexte_details_piege_desamorcage_petitchoc);
            TXT_ECHEC_DESAMORCAGE_GROS_CHOC = consoleContextuelle.moteurGraphique.getResources().getString(R.string.contexte_details_piege_desamorcage_groschoc);
            TXT_DESAMORCAGE = consoleContextuelle.moteurGraphique.getResources().getString(R.string.regle_spe_desamorcage_nom_nohtml) + " :";
        }

        // Récupération des sprites sur lesquels les textes seront affichés
        SSprite spritePiegeSubi = spritesContexte.get("obstacle_1_p1").getSprite();

        // Adaptation de la position et de la taille du sprite où s'affiche le nom du détenteur du piège
        posTxtNomDetenteur.x = spritePiegeSubi.getWidth() * 0.48f;
        posTxtNomDetenteur.y = spritePiegeSubi.getHeight() * 0.55f;
        maxWidthNomDetenteur = Math.round(spritePiegeSubi.getWidth() * 0.43f);

        // "Posé par" sits at the same height as the holder name, starting near the left edge. With
        // a 300-wide sprite it starts at x = 6 with a 135-pixel limit, just before the name at
        // 144.
        posTxtPosePar.x = spritePiegeSubi.getWidth() * 0.02f;
        posTxtPosePar.y = spritePiegeSubi.getHeight() * 0.55f;
        maxWidthPosePar = Math.round(spritePiegeSubi.getWidth() * 0.45f);

        // Gestion de l'infection
        posTxtInfecte.x = spritePiegeSubi.getWidth() * 0.05f;
        posTxtInfecte.y = spritePiegeSubi.getHeight() * 0.58f;
        maxWidthInfecte = Math.round(spritePiegeSubi.getWidth() * 0.90f);
        posTxtInfecteDejaSubi.x = spritePiegeSubi.getWidth() * 0.05f;
        posTxtInfecteDejaSubi.y = spritePiegeSubi.getHeight() * 0.58f;
        maxWidthInfecteDejaSubi = Math.round(spritePiegeSubi.getWidth() * 0.90f);

        // Gestion du désamorçage
        posTxtDesamorcageL1.x = spritePiegeSubi.getWidth() * 0.33f;
        // The three disarm lines step down the sprite at about 22, 37 and 56 percent of its
        // height. Example at 200 high: y = 43.32, 74 and 112.6.
        posTxtDesamorcageL1.y = spritePiegeSubi.getHeight() * 0.2166f;
        maxWidthDesamorcageL1 = Math.round(spritePiegeSubi.getWidth() * 0.69f);
        posTxtDesamorcageL2.x = spritePiegeSubi.getWidth() * 0.26f;
        posTxtDesamorcageL2.y = spritePiegeSubi.getHeight() * 0.37f;
        maxWidthDesamorcageL2 = Math.round(spritePiegeSubi.getWidth() * 0.72f);
        posTxtDesamorcageL3.x = spritePiegeSubi.getWidth() * 0.05f;
        posTxtDesamorcageL3.y = spritePiegeSubi.getHeight() * 0.563f;
        maxWidthDesamorcageL3 = Math.round(spritePiegeSubi.getWidth() * 0.9f);

        // Gestion du raccourci
        posTxtRaccourciProbaEchec.x = spritePiegeSubi.getWidth() * 0.4767f;
        posTxtRaccourciProbaEchec.y = spritePiegeSubi.getHeight() * 0.3033f;
        maxWidthRaccourciProbaMin = Math.round(spritePiegeSubi.getHeight() * 0.2f);
        posTxtRaccourciProbaReussite.x = spritePiegeSubi.getWidth() * 0.76f;
        posTxtRaccourciProbaReussite.y = spritePiegeSubi.getHeight() * 0.5467f;
        maxWidthRaccourciProbaMax = Math.round(spritePiegeSubi.getHeight() * 0.2f);
        posTxtRaccourciDetailsPositifs.x = spritePiegeSubi.getWidth() * 0.5f;
        posTxtRaccourciDetailsPositifs.y = spritePiegeSubi.getHeight() * 0.5367f;
        maxWidthRaccourciDetailsPositifs = Math.round(spritePiegeSubi.getHeight() * 0.2f);
        posTxtRaccourciDetailsNegatifs.x = spritePiegeSubi.getWidth() * 0.7367f;
        posTxtRaccourciDetailsNegatifs.y = spritePiegeSubi.getHeight() * 0.2933f;
        maxWidthRaccourciDetailsNegatifs = Math.round(spritePiegeSubi.getHeight() * 0.2f);
        // Six percent of the sprite height, for example 12 for a 200-pixel sprite.
        deltaYPoseParPageDesamorcage = spritePiegeSubi.getHeight() * 0.06f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ActionDoubleClic actionDoubleClic() {
        // A double click on this context maps to closing it.
        return ActionDoubleClic.FermerContexte;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Liste des fichiers json des layouts contextuels.
     */
    @Override
    protected List<String> getListeFichiersJsons() {
        // The obstacle layout is inserted at index 0, ahead of the parent's files, and the
        // navigation bar layout is appended after them.
        List<String> list = super.getListeFichiersJsons();

        list.add(0, "layouts/contexte_obstacles.json");
        list.add("layouts/contexte_nav_bar.json");
        return list;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Chargement des textures des icônes d'obstacles et des détails du piège.
     * <p>
     * Cette méthode utilise {@link SpritesUtils.TypeSprites} pour choisir quel sprite charger via son "nom de fichier associé".
     */
    @Override
    protected void chargerTextures() {
        // Each icon texture is keyed by obstacle id in mapIdObstacleTextures so majAffichage can
        // swap iconeObstacle's texture. Any asset that fails to load calls fatalError with the
        // same message.
        GameTexture texture;

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_Piege.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.Piege.getId(), texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_PiegeInfecte.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        // The infected-trap icon is stored under the trap id times 100, the key majAffichage looks
        // up when the info list flags infection.
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.Piege.getId() * 100, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_Crotte.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.Crotte.getId(), texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_Mur.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.Mur.getId(), texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_Rocher.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.Rocher.getId(), texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_Trou.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.Trou.getId(), texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_VerglasBas.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.VerglasBas.getId(), texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_VerglasHaut.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.VerglasHaut.getId(), texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_VerglasGche.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.VerglasGauche.getId(), texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_VerglasDrte.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.VerglasDroite.getId(), texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeObsFenContext_Raccourci.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapIdObstacleTextures.put(TypeObstacle.NomObstacle.Raccourci.getId(), texture);

        // These four textures are not icons. They stay in fields and are set on the disarm and
        // infected-trap sprites at each display.
        textureDesamorcagePositif = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!textureDesamorcagePositif.loadFromAsset("images/" + SpritesUtils.TypeSprites.DetailsDesamorcage.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        textureDesamorcageNegatif = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!textureDesamorcageNegatif.loadFromAsset("images/" + SpritesUtils.TypeSprites.DetailsDesamorcageNegatif.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        texturePiegeInfecteSubi = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texturePiegeInfecteSubi.loadFromAsset("images/" + SpritesUtils.TypeSprites.DetailsPiegeInfecte.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        texturePiegeInfecteNonSubi = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texturePiegeInfecteNonSubi.loadFromAsset("images/" + SpritesUtils.TypeSprites.DetailsPiegeInfecteNonSubi.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Lancement de l'affichage de ce contexte.
     */
    @Override
    public void afficher(InfosContextuelles infosContextuelles) {
        super.afficher(infosContextuelles);

        // Gestion des pages
        indexPageAffichee = 1;

        // Must run before the page refresh, so the page count and the visible set are already
        // decided when the refresh filters sprites by page.
        majAffichage();

        // On met à jour, parmi les sprites nouvellement affichés, ceux qui sont réellement affichés
        // (car appartenant à l'index de page actuellement affiché)
        majSpritesSurChgtPage();
    }

    /**
     * Mise à jour de l'affichage une fois les données reçues, via {@link #afficher(InfosContextuelles)}.
     */
    private void majAffichage() {
        // Element 0 of the info list is the obstacle id; toIntExact throws ArithmeticException if
        // it is outside int range. Indexes read further down: 4 holder id, 5 local player id, 6
        // infected, 9 disarmable, 10 and 11 disarm chances, 12 ignored, 13 infection already
        // suffered. Each flag counts as true only when it equals 1.
        idObstacle = new Integer(Math.toIntExact(getInfosContextuelles().getListeInformations().get(0)));

        // An id with no icon in the map leaves iconeObstacle with whatever texture it already had.
        GameTexture texture = mapIdObstacleTextures.get(idObstacle);
        // Starts at 1. A non-trap id replaces it from the static table, and a trap adds one page
        // per extra feature.
        int nbPages = 1;
        if (null != texture) {
            spritesContexte.get("iconeObstacle").getSprite().setTexture(texture);
        }

        // Reset
        for (String spriteName : spritesContexte.keySet()) {
            // Hides every obstacle sprite first, so nothing from the previously shown obstacle
            // stays visible.
            if (spriteName.startsWith("obstacle")) {
                spritesContexte.get(spriteName).setAfficheDsContexte(false);
            }
        }
        // Names follow obstacle_<id>_p<page>. Pages the layout lacks give null, and the checks
        // below skip them.
        SpriteContexte spritePage1 = spritesContexte.get("obstacle_" + idObstacle + "_p1");
        SpriteContexte spritePage2 = spritesContexte.get("obstacle_" + idObstacle + "_p2");
        SpriteContexte spritePage3 = spritesContexte.get("obstacle_" + idObstacle + "_p3");
        // Cas standard : on affiche le sprite de la page de l'obstacle, s'il existe
        if (idObstacle != TypeObstacle.NomObstacle.Piege.getId()) {
            // Example: a rock gets 3 pages, a wall or a hole 2, and the other listed obstacles 1.
            nbPages = mapIdObstcaleNbPages.get(idObstacle);
            // Gestion de la première page
            if (spritePage1 != null) {
                spritePage1.setAfficheDsContexte(true);
            }
            // Gestion de la seconde page
            if (spritePage2 != null) {
                spritePage2.setAfficheDsContexte(true);
            }
            if (spritePage3 != null) {
                spritePage3.setAfficheDsContexte(true);
            }
        } else { // Cas piège
                 // Sprites
            SpriteContexte spritePiegeSubiNomDetenteur = spritesContexte.get("obstacle_1_p1_detenteur");
            // These trap sprites are dereferenced without null checks, so the layout must define
            // all of them.
            SpriteContexte spritePiegeSubi = spritesContexte.get("obstacle_1_p1");
            SpriteContexte spritePiegeNonSubi = spritesContexte.get("obstacle_1_p1_non_subi");
            SpriteContexte spritePiegeDesamorcage = spritesContexte.get("obstacle_1_p1_desamorcage");
            SpriteContexte spritePiegeInfecte = spritesContexte.get("obstacle_1_p2_infecte");
            SpriteContexte spriteIconeTrefle = spritesContexte.get("obstacle_1_icone_trefle");

            // The suffered-trap sprite is shown by default; the ignored case below swaps it for
            // the non-suffered sprite.
            spritePiegeSubi.setAfficheDsContexte(true);
            boolean piegeEstDesamorcable = (1 == getInfosContextuelles().getListeInformations().get(9)) ? true : false;

            // Clears the disarm and infection state left by the previous display before deriving
            // it again.
            desamorcage = null;
            probaDesamorcage = 0;
            infectionDejaSubie = false;
            if (piegeEstDesamorcable) {
                desamorcage = TXT_DESAMORCAGE;
                // The displayed chance is the larger of the two values. Example: 30 and 55 give
                // 55, which is above 50 and selects the positive texture. Element 11 at 55 is also
                // above zero, so the clover icon is shown.
                long proba = Math.max(getInfosContextuelles().getListeInformations().get(10),
                        getInfosContextuelles().getListeInformations().get(11));
                probaDesamorcage = proba;
                if (0 < getInfosContextuelles().getListeInformations().get(11)) {
                    spriteIconeTrefle.setAfficheDsContexte(true);
                }

                if (proba > 50) {
                    spritePiegeDesamorcage.getSprite().setTexture(textureDesamorcagePositif);
                } else {
                    spritePiegeDesamorcage.getSprite().setTexture(textureDesamorcageNegatif);
                }

                spritePiegeDesamorcage.setAfficheDsContexte(true);
                // Passage du sprite en page 2 (si ce n'est pas déjà le cas) car le piège est désamorçable
                changerSpriteDePage(239, 1, 2);
                spritePiegeEnPage2 = true;
                // Example: a disarmable and infected trap counts 1 + 1 + 1 = 3 pages.
                nbPages++;
            } else {
                if (spritePiegeEnPage2) {
                    // Repasser le sprite en page 1 (si besoin)
                    spritePiegeEnPage2 = false;
                    // Both ids that the disarmable branches may have sent to page 2 are moved back
                    // to page 1 here.
                    changerSpriteDePage(239, 2, 1);
                    changerSpriteDePage(574, 2, 1);
                }
            }
            long idJoueurDetenteur = getInfosContextuelles().getListeInformations().get(4);
            long idJoueurLocal = getInfosContextuelles().getListeInformations().get(5);
            boolean estIgnore = getInfosContextuelles().getListeInformations().get(12) == 1;
            // -1 means the trap has no holder.
            if (idJoueurDetenteur != -1) {
                // Le piège a un détenteur
                // Récupération du nom du joueur
                List<Joueur> listeJoueurs = getConsoleContextuelle().moteurGraphique.recupererListeJoueurs();
                // Takes the name of the first player in the engine's list whose id equals the
                // holder id.
                for (Joueur j : listeJoueurs) {
                    if (j.getId() == idJoueurDetenteur) {
                        nomDetenteurPiege = j.getNom();
                        break;
                    }
                }
                // L'obstacle est "ignoré" = piège non subi
                if (estIgnore) {
                    // For an ignored trap laid by the local player, the name becomes the localized
                    // vous_meme string instead of the player's own name.
                    if (idJoueurLocal == idJoueurDetenteur)
                        nomDetenteurPiege = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.vous_meme);
                    spritePiegeSubi.setAfficheDsContexte(false);
                    spritePiegeNonSubi.setAfficheDsContexte(true);
                } else { // Sinon piège subi
                    // A suffered trap with a holder also shows the holder-name sprite over the
                    // suffered-trap sprite.
                    spritePiegeSubiNomDetenteur.setAfficheDsContexte(true);

                    // Si le piege est désamorçable, on le passe en page 2
                    if (piegeEstDesamorcable) {
                        changerSpriteDePage(574, 1, 2);
                    }
                }
            } else {
                nomDetenteurPiege = null;
            }

            // Gestion du sprite du piège infecté
            piegeEstInfecte = (getInfosContextuelles().getListeInformations().get(6) == 1) ? true : false;
            if (piegeEstInfecte) {
                // On change la texture de l'image principale
                texture = mapIdObstacleTextures.get(idObstacle * 100);
                if (null != texture) {
                    spritesContexte.get("iconeObstacle").getSprite().setTexture(texture);
                }

                spritePiegeInfecte.setAfficheDsContexte(true);
                if (piegeEstDesamorcable) {
                    // The infection info goes one page further when a disarm page exists. The
                    // opposite move in the else branch puts 420 back when the same instance later
                    // shows a trap that is not disarmable.
                    indexPageInfoInfecte = 3;
                    changerSpriteDePage(420, 2, 3);
                } else {
                    indexPageInfoInfecte = 2;
                    changerSpriteDePage(420, 3, 2);
                }
                // Not yet suffered uses texturePiegeInfecteSubi; already suffered uses the other
                // texture.
                infectionDejaSubie = (getInfosContextuelles().getListeInformations().get(13) == 1) ? true : false;
                if (!infectionDejaSubie) {
                    spritePiegeInfecte.getSprite().setTexture(texturePiegeInfecteSubi);
                } else {
                    spritePiegeInfecte.getSprite().setTexture(texturePiegeInfecteNonSubi);
                }
                nbPages++;
            }
        }
        // Mise à jour nombre de pages et l'action de page précédente / suivante
        majNbPages(nbPages);

        // Mise à jour de la liste des sprites affiches : ttes actuellement affiches, pas celles deja affiches (mais non affichées actuellement, si elles ne sont pas sur la page courante).
        for (SSprite sprite : getListeSpritesAffiches()) {
            sprite.setDisplayed(true);
        }
    }


    /**
     * @inheritDoc
     */
    @Override
    public void update() {
        // The parent update runs before the pending click is consumed.
        super.update();

        // Affichage dans la console informative du texte associé au clic
        String resName = null;
        // Maps the click recorded since the last update to a string-resource prefix and resets the
        // record, so each click is logged once. Aucun and any other value not listed only reset
        // it.
        switch (typeClicATraiter) {
            case DetailsPiegeSubi:
                resName = "contexte_details_obstacle_piege_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case DetailsPiegeInfecte:
                // The infection prefix follows infectionDejaSubie, which majAffichage set, and
                // matches the texture and text on screen.
                if (!infectionDejaSubie) {
                    resName = "contexte_details_obstacle_piege_infecte_";
                } else {
                    resName = "contexte_details_obstacle_piege_infecte_deja_subi_";
                }
                typeClicATraiter = TypeClic.Aucun;
                break;
            case DetailsPiegeDesamorcable:
                resName = "contexte_details_obstacle_piege_desamorcable_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case DetailsPiegeNonSubi:
                resName = "contexte_details_obstacle_piege_non_subi_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case DetailsCrotte:
                resName = "contexte_details_obstacle_crotte_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case VerglasB:
                resName = "contexte_details_obstacle_verglas_bas_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case VerglasD:
                resName = "contexte_details_obstacle_verglas_droite_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case VerglasG:
                resName = "contexte_details_obstacle_verglas_gauche_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case VerglasH:
                resName = "contexte_details_obstacle_verglas_haut_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case MurPage1:
                resName = "contexte_details_obstacle_mur_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case MurPage2:
                resName = "contexte_details_obstacle_protection_mur_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case RocherPage1:
                resName = "contexte_details_obstacle_rocher_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case RocherPage2:
                resName = "contexte_details_obstacle_protection_rocher_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case RocherPage3:
                resName = "contexte_details_obstacle_rocher_indestructible_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case Trou:
                resName = "contexte_details_obstacle_trou_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case ChuteTrou:
                resName = "contexte_details_obstacle_trou_chute_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            case DetailsRaccourci:
                resName = "contexte_details_obstacle_raccourci_";
                typeClicATraiter = TypeClic.Aucun;
                break;
            default:
                typeClicATraiter = TypeClic.Aucun;
                break;
        }

        // Logs the numbered resources prefix1, prefix2 and so on, stopping at the first name for
        // which getStringResourceByName returns null. Example: a wall click with entries _1 and _2
        // logs two lines and stops at _3.
        if (null != resName) {
            int indexInfo = 1;
            String info = getStringResourceByName(resName + (indexInfo++));
            while (null != info) {
                getConsoleContextuelle().getMoteurGraphique().logDansConsoleInformative(info, false);
                info = getStringResourceByName(resName + (indexInfo++));
            }
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected boolean clicCorpsContexte(SPoint coordonneesClic) {
        // Récupération des sprites cliquables
        SpriteContexte spritePiegeSubi = spritesContexte.get("obstacle_1_p1");
        SpriteContexte spritePiegeNonSubi = spritesContexte.get("obstacle_1_p1_non_subi");
        SpriteContexte spritePiegeDesamorcage = spritesContexte.get("obstacle_1_p1_desamorcage");
        SpriteContexte spritePiegeInfecte = spritesContexte.get("obstacle_1_p2_infecte");
        SpriteContexte spriteCrotteSubi = spritesContexte.get("obstacle_5_p1");
        SpriteContexte spriteVerglasH = spritesContexte.get("obstacle_8_p1");
        SpriteContexte spriteVerglasB = spritesContexte.get("obstacle_9_p1");
        SpriteContexte spriteVerglasD = spritesContexte.get("obstacle_11_p1");
        SpriteContexte spriteVerglasG = spritesContexte.get("obstacle_10_p1");
        SpriteContexte spriteRocherPage1 = spritesContexte.get("obstacle_6_p1");
        SpriteContexte spriteRocherPage2 = spritesContexte.get("obstacle_6_p2");
        SpriteContexte spriteRocherPage3 = spritesContexte.get("obstacle_6_p3");
        SpriteContexte spriteMurPage1 = spritesContexte.get("obstacle_2_p1");
        SpriteContexte spriteMurPage2 = spritesContexte.get("obstacle_2_p2");
        SpriteContexte spriteTrouPage1 = spritesContexte.get("obstacle_3_p1");
        SpriteContexte spriteTrouPage2 = spritesContexte.get("obstacle_3_p2");
        SpriteContexte spriteRaccourci = spritesContexte.get("obstacle_4_p1");

        // Only displayed sprites count, and the first match in this order wins. If sprites overlap
        // at the click point, the suffered-trap sprite takes precedence over the infected one, and
        // so on down the chain.
        if (spritePiegeSubi.getSprite().getDisplayed() && spritePiegeSubi.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.DetailsPiegeSubi;
        } else if (spritePiegeInfecte.getSprite().getDisplayed() && spritePiegeInfecte.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.DetailsPiegeInfecte;
        } else if (spritePiegeDesamorcage.getSprite().getDisplayed() && spritePiegeDesamorcage.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.DetailsPiegeDesamorcable;
        } else if (spritePiegeNonSubi.getSprite().getDisplayed() && spritePiegeNonSubi.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.DetailsPiegeNonSubi;
        } else if (spriteCrotteSubi.getSprite().getDisplayed() && spriteCrotteSubi.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.DetailsCrotte;
        } else if (spriteVerglasH.getSprite().getDisplayed() && spriteVerglasH.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.VerglasH;
        } else if (spriteVerglasB.getSprite().getDisplayed() && spriteVerglasB.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.VerglasB;
        } else if (spriteVerglasD.getSprite().getDisplayed() && spriteVerglasD.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.VerglasD;
        } else if (spriteVerglasG.getSprite().getDisplayed() && spriteVerglasG.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.VerglasG;
        } else if (spriteRocherPage1.getSprite().getDisplayed() && spriteRocherPage1.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.RocherPage1;
        } else if (spriteRocherPage2.getSprite().getDisplayed() && spriteRocherPage2.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.RocherPage2;
        } else if (spriteRocherPage3.getSprite().getDisplayed() && spriteRocherPage3.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.RocherPage3;
        } else if (spriteMurPage1.getSprite().getDisplayed() && spriteMurPage1.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.MurPage1;
        } else if (spriteMurPage2.getSprite().getDisplayed() && spriteMurPage2.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.MurPage2;
        } else if (spriteTrouPage1.getSprite().getDisplayed() && spriteTrouPage1.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.Trou;
        } else if (spriteTrouPage2.getSprite().getDisplayed() && spriteTrouPage2.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.ChuteTrou;
        } else if (spriteRaccourci.getSprite().getDisplayed() && spriteRaccourci.getSprite().contientPoint(coordonneesClic)) {
            typeClicATraiter = TypeClic.DetailsRaccourci;
        }

        // Always reports the click as not handled, whatever was hit; its effect happens in the
        // next update.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw() {
        super.draw();

        SpriteContexte spriteIcObstacle = spritesContexte.get("iconeObstacle");

        // The title baseline sits twice the title offset below the top of the background.
        float posYBase = backgroundContexte.getPosition().y + getDecalageYTexteTitreInfos() * 2;
        String titre;
        // The title comes from the obstacle id. Any id not tested here, the rock included, falls
        // through to the rock title.
        if (idObstacle == TypeObstacle.NomObstacle.Trou.getId()) {
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.trou);
        } else if (idObstacle == TypeObstacle.NomObstacle.Mur.getId()) {
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.mur);
        } else if (idObstacle == TypeObstacle.NomObstacle.Crotte.getId()) {
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.crotte);
        } else if (idObstacle == TypeObstacle.NomObstacle.VerglasBas.getId()) {
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.verglas_bas);
        } else if (idObstacle == TypeObstacle.NomObstacle.VerglasHaut.getId()) {
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.verglas_haut);
        } else if (idObstacle == TypeObstacle.NomObstacle.VerglasDroite.getId()) {
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.verglas_drte);
        } else if (idObstacle == TypeObstacle.NomObstacle.VerglasGauche.getId()) {
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.verglas_gche);
        } else if (idObstacle == TypeObstacle.NomObstacle.Piege.getId()) {
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.piege);

            SpriteContexte spriteDetailsPiege = spritesContexte.get("obstacle_1_p1");
            SpriteContexte spriteDetailsPiegeNonSubi = spritesContexte.get("obstacle_1_p1_non_subi");
            // Both lines are placed relative to obstacle_1_p1, even when only the non-suffered
            // sprite is displayed.
            if (null != nomDetenteurPiege && (spriteDetailsPiege.getSprite().getDisplayed() || spriteDetailsPiegeNonSubi.getSprite().getDisplayed())) {
                // On affiche la ligne "Piège posé par "
                getPrinter().drawText(piegePosePar,
                        spriteDetailsPiege.getSprite().getPosition().x + posTxtPosePar.x,
                        spriteDetailsPiege.getSprite().getPosition().y + posTxtPosePar.y,
                        maxWidthPosePar,
                        false);
                // Affichage du pseudo du détenteur du piège
                getSecondPrinter().drawText(nomDetenteurPiege,
                        spriteDetailsPiege.getSprite().getPosition().x + posTxtNomDetenteur.x,
                        spriteDetailsPiege.getSprite().getPosition().y + posTxtNomDetenteur.y,
                        maxWidthNomDetenteur,
                        false);
            }

            // The infection text is drawn only on its own page, indexPageInfoInfecte.
            if (piegeEstInfecte && indexPageAffichee == indexPageInfoInfecte) {
                // On the first pass the text goes through the six-argument drawText, whose
                // returned x is taken as its width, and is then centred. Example: with
                // maxWidthInfecte 360 and a width of 200, x moves by 80. The now non-zero width
                // stops this from running again on this instance.
                if (0 == realWidthInfecte) {
                    realWidthInfecte = (int) getSmallTextPrinter().drawText(piegeInfecte,
                            spriteDetailsPiege.getSprite().getPosition().x + posTxtInfecte.x,
                            spriteDetailsPiege.getSprite().getPosition().y + posTxtInfecte.y,
                            maxWidthInfecte,
                            true,
                            false).x;
                    posTxtInfecte.x += (maxWidthInfecte - realWidthInfecte) / 2f;
                }
                // Same one-time measurement and centring for the already-suffered text, kept in
                // separate fields because its width differs.
                if (0 == realWidthInfecteDejaSubi) {
                    realWidthInfecteDejaSubi = (int) getSmallTextPrinter().drawText(piegeInfecteDejaSubi,
                            spriteDetailsPiege.getSprite().getPosition().x + posTxtInfecteDejaSubi.x,
                            spriteDetailsPiege.getSprite().getPosition().y + posTxtInfecteDejaSubi.y,
                            maxWidthInfecteDejaSubi,
                            true,
                            false).x;
                    posTxtInfecteDejaSubi.x += (maxWidthInfecteDejaSubi - realWidthInfecteDejaSubi) / 2f;
                }
                if (!infectionDejaSubie) {
                    getSmallTextPrinter().drawText(piegeInfecte,
                            spriteDetailsPiege.getSprite().getPosition().x + posTxtInfecte.x,
                            spriteDetailsPiege.getSprite().getPosition().y + posTxtInfecte.y,
                            maxWidthInfecte,
                            false);
                } else {
                    getSmallTextPrinter().drawText(piegeInfecteDejaSubi,
                            spriteDetailsPiege.getSprite().getPosition().x + posTxtInfecteDejaSubi.x,
                            spriteDetailsPiege.getSprite().getPosition().y + posTxtInfecteDejaSubi.y,
                            maxWidthInfecte,
                            false);
                }
            }

            // The disarm lines appear only on page 1, and only while majAffichage has set
            // desamorcage.
            if (null != desamorcage && indexPageAffichee == 1) {
                getSmallTextPrinter().drawText(piegeDesamorcable,
                        spriteDetailsPiege.getSprite().getPosition().x + posTxtDesamorcageL1.x,
                        spriteDetailsPiege.getSprite().getPosition().y + posTxtDesamorcageL1.y,
                        maxWidthDesamorcageL1,
                        false);
                // Affichage de la chaine avec la proba
                setSmallTextPrinterDetails(Color.WHITE, null); // Texte blanc
                // The format string receives the chance as an int, for example 55. The small
                // printer's colour is shared state, so it is white only for this line and is set
                // back to black right after.
                getSmallTextPrinter().drawText(String.format(piegeDesamorcableProbaSucces, (int) probaDesamorcage),
                        spriteDetailsPiege.getSprite().getPosition().x + posTxtDesamorcageL2.x,
                        spriteDetailsPiege.getSprite().getPosition().y + posTxtDesamorcageL2.y,
                        maxWidthDesamorcageL2,
                        false);
                setSmallTextPrinterDetails(Color.BLACK, null); // On rétablit la couleur du texte en noir
                // The failure line goes through drawHTMLText, so its resource can carry markup.
                getSmallTextPrinter().drawHTMLText(piegeDesamorcableSiEchec,
                        spriteDetailsPiege.getSprite().getPosition().x + posTxtDesamorcageL3.x,
                        spriteDetailsPiege.getSprite().getPosition().y + posTxtDesamorcageL3.y,
                        maxWidthDesamorcageL3,
                        1);
            }
        } else if (idObstacle == TypeObstacle.NomObstacle.Raccourci.getId()) {
            // The shortcut figures are fixed strings, not values read from the info list.
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.raccourci);

            SpriteContexte spriteDetailsRaccourci = spritesContexte.get("obstacle_4_p1");
            setSmallTextPrinterDetails(Color.WHITE, null); // Texte blanc
            // Echec
            getSmallTextPrinter().drawText("40%",
                    spriteDetailsRaccourci.getSprite().getPosition().x + posTxtRaccourciProbaEchec.x,
                    spriteDetailsRaccourci.getSprite().getPosition().y + posTxtRaccourciProbaEchec.y,
                    maxWidthRaccourciProbaMin,
                    false);
            // Réussite
            getSmallTextPrinter().drawText("60%",
                    spriteDetailsRaccourci.getSprite().getPosition().x + posTxtRaccourciProbaReussite.x,
                    spriteDetailsRaccourci.getSprite().getPosition().y + posTxtRaccourciProbaReussite.y,
                    maxWidthRaccourciProbaMax,
                    false);
            // Détails
            setSmallTextPrinterDetails(COLOR_RED, null); // Texte rouge
            // The detail figures use the very small size. Each "cases" line sits one
            // VERY_SMALL_TEXT_SIZE_IN_PX below its figure.
            setSmallTextPrinterVerySmallSize();
            getSmallTextPrinter().drawText("-2/4",
                    spriteDetailsRaccourci.getSprite().getPosition().x + posTxtRaccourciDetailsNegatifs.x,
                    spriteDetailsRaccourci.getSprite().getPosition().y + posTxtRaccourciDetailsNegatifs.y,
                    maxWidthRaccourciDetailsNegatifs,
                    false);
            getSmallTextPrinter().drawText("cases",
                    spriteDetailsRaccourci.getSprite().getPosition().x + posTxtRaccourciDetailsNegatifs.x,
                    spriteDetailsRaccourci.getSprite().getPosition().y + posTxtRaccourciDetailsNegatifs.y + VERY_SMALL_TEXT_SIZE_IN_PX,
                    maxWidthRaccourciDetailsNegatifs,
                    false);
            setSmallTextPrinterDetails(COLOR_GREEN, null); // Texte vert
            getSmallTextPrinter().drawText("+2/5",
                    spriteDetailsRaccourci.getSprite().getPosition().x + posTxtRaccourciDetailsPositifs.x,
                    spriteDetailsRaccourci.getSprite().getPosition().y + posTxtRaccourciDetailsPositifs.y,
                    maxWidthRaccourciDetailsPositifs,
                    false);
            getSmallTextPrinter().drawText("cases",
                    spriteDetailsRaccourci.getSprite().getPosition().x + posTxtRaccourciDetailsPositifs.x,
                    spriteDetailsRaccourci.getSprite().getPosition().y + posTxtRaccourciDetailsPositifs.y + VERY_SMALL_TEXT_SIZE_IN_PX,
                    maxWidthRaccourciDetailsPositifs,
                    false);
            // Restores black text at the small size, so later users of the small printer start
            // from black small text again.
            setSmallTextPrinterDetails(Color.BLACK, null); // Texte noir
            setSmallTextPrinterSmallSize();
        } else {
            titre = getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.rocher);
        }

        // The title sits to the right of the icon, at icon x plus icon width plus the title
        // offset, limited to getTitreInfosMaxWidth.
        getPrinter().drawText(titre,
                spriteIcObstacle.getSprite().getPosition().x
                        + spriteIcObstacle.getSprite().getWidth()
                        + getDecalageXTexteTitreInfos(),
                posYBase,
                getTitreInfosMaxWidth(),
                false);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void finDePartie() {
        // Adds nothing to the parent's end-of-game handling.
        super.finDePartie();
    }

    /**
     * @inheritDoc
     */
    @Override
    public InfosContextuelles.TypeInformationsContextuelle getTypeContenu() {
        // Returns the type given to the constructor.
        return typeInformationsContextuelle;
    }

    @Override
    protected boolean doubleClicCorpsContexte(SPoint coordonneesClic) {
        // A double click on the body hides this contextual information and reports the click as
        // handled.
        getConsoleContextuelle().masquerInfosContextuelles(getInfosContextuelles());
        return true;
    }

}
