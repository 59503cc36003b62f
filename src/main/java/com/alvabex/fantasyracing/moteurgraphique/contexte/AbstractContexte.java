/*
 * Builds and manages a paged on-screen panel drawn over a background. The constructor derives text
 * sizes, sets up three text printers, then reads each JSON layout returned by
 * getListeFichiersJsons and creates hidden sticky sprites from it, filing each one by name in
 * spritesContexte and by page in mapPageSprite. The arrow methods move indexPageAffichee and call
 * majSpritesSurChgtPage, which shows the current page's sprites and hides the rest. majNbPages
 * lowers the page count and re-centres the page indicators. Since getListeFichiersJsons is called
 * from this constructor, an override runs before the subclass's own field initialisers and must
 * not depend on them.
 */
package com.alvabex.fantasyracing.moteurgraphique.contexte;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.TypeSpriteContexte;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTextPrinter;
import com.lfk.justweengine.engine.GameTexture;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout list and the per-frame update; everything else works from the
 * shared maps and lists filled at construction.
 */
public abstract class AbstractContexte {

    boolean clicFlecheGaucheATraiter = false;
    boolean clicFlecheDroiteATraiter = false;
    /**
     * Current page, counted from 1; the arrow methods wrap it between 1 and nbPages.
     */
    protected int indexPageAffichee = 1;
    /**
     * -1 means no layout has been read yet; the first layout sets both nbPages and nbPagesMax, and
     * majNbPages later keeps nbPages within 1..nbPagesMax.
     */
    int nbPages = -1;
    int nbPagesMax = -1;
    /**
     * Toggled by masquerFlechesDeNavigation and afficherFlechesDeNavigation; flechesDeNavigation
     * also requires the nav bar layout to be listed.
     */
    private boolean flechesDeNavigationActivees = true;

    protected BackgroundContexte backgroundContexte;

    //sprites affichés, et ensemble des sprites du contexte
    List<SSprite> listeSpritesAffiches;
    /**
     * Every sprite built from the layouts or added later; finDePartie marks each of them as not
     * alive.
     */
    List<SSprite> listeTousLesSprites;
    //on conserve aussi la liste des SpriteContexte
    List<SpriteContexte> listeTousLesSpriteContextes;

    /**
     * Keyed by the names under "typesSprite"; each entry caches the pixel size shared by all
     * sprites of that type, and a later layout reusing a name replaces the entry.
     */
    protected Map<String, TypeSpriteContexte> mapTypeSpriteContexte;

    /**
     * Keyed by sprite name, with "_1", "_2"… appended when a layout entry creates several copies,
     * e.g. "IndicPage_1".
     */
    protected Map<String, SpriteContexte> spritesContexte;
    //clé = numéro de page (1 par défaut)
    protected Map<Integer, List<SpriteContexte>> mapPageSprite;

    protected int BIG_TEXT_SIZE_IN_PX;
    protected int SMALL_TEXT_SIZE_IN_PX;
    protected int VERY_SMALL_TEXT_SIZE_IN_PX;
    protected int SMALL_TEXT_SIZE_IN_PX_15;
    protected int SMALL_TEXT_SIZE_IN_PX_25;
    protected int BIG_TEXT_SIZE_IN_PX_25;
    protected int BIG_TEXT_SIZE_IN_PX_35;

    GameTextPrinter printer;
    GameTextPrinter smallTextPrinter;
    //deuxième printer pour un affichage en simultané dont la taille peut varier
    GameTextPrinter secondPrinter;

    /**
     * Example with bigTextSizeInPx 40: small 32, very small 24, small×1.5 48, small×2.5 80,
     * big×2.5 100, big×3.5 140.
     */
    public AbstractContexte(BackgroundContexte backgroundContexte, int bigTextSizeInPx, Canvas canvas) {
        this.backgroundContexte = backgroundContexte;
        this.listeSpritesAffiches = new ArrayList<>();
        this.listeTousLesSprites = new ArrayList<>();
        this.listeTousLesSpriteContextes = new ArrayList<>();
        this.mapTypeSpriteContexte = new HashMap<>();
        this.spritesContexte = new HashMap<>();
        this.mapPageSprite = new HashMap<>();

        BIG_TEXT_SIZE_IN_PX = bigTextSizeInPx;
        SMALL_TEXT_SIZE_IN_PX = Math.round(0.8f * bigTextSizeInPx);
        VERY_SMALL_TEXT_SIZE_IN_PX = Math.round(0.75f * SMALL_TEXT_SIZE_IN_PX);

        SMALL_TEXT_SIZE_IN_PX_15 = Math.round(1.5f * SMALL_TEXT_SIZE_IN_PX);
        SMALL_TEXT_SIZE_IN_PX_25 = Math.round(2.5f * SMALL_TEXT_SIZE_IN_PX);
        BIG_TEXT_SIZE_IN_PX_25 = Math.round(2.5f * BIG_TEXT_SIZE_IN_PX);
        BIG_TEXT_SIZE_IN_PX_35 = Math.round(3.5f * BIG_TEXT_SIZE_IN_PX);

        // All three printers start black on the given canvas; draw rebinds them to the engine's
        // canvas later.
        printer = new GameTextPrinter();
        printer.setCanvas(canvas);
        printer.setTextColor(Color.BLACK);
        printer.setTextSize(BIG_TEXT_SIZE_IN_PX);

        smallTextPrinter = new GameTextPrinter();
        smallTextPrinter.setCanvas(canvas);
        smallTextPrinter.setTextColor(Color.BLACK);
        smallTextPrinter.setTextSize(SMALL_TEXT_SIZE_IN_PX);

        secondPrinter = new GameTextPrinter();
        secondPrinter.setCanvas(canvas);
        secondPrinter.setTextColor(Color.BLACK);
        secondPrinter.setTextSize(BIG_TEXT_SIZE_IN_PX);

        // Layouts are read in list order; a JSONException in one file is printed and the loop
        // moves on to the next file.
        for (String fichierJson : getListeFichiersJsons()) {
            try {
                instancierLayoutsDepuisJSON(chargerLayoutJSON(fichierJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * traite les spécificités de la layout passée en paramètre
     *
     * @param jsonLayout : layout du json
     */
    private void instancierLayoutsDepuisJSON(JSONObject jsonLayout) throws JSONException {
        //ne charge le nb de page que si ce n'est pas déjà fait
        if (nbPages == -1)
            nbPagesMax = nbPages = jsonLayout.getInt("nbPages");

        // Each type gets a width as a fraction of the background width (pctLargeur) and a
        // height-to-width ratio (rapportHL), both stored as strings in the JSON and parsed as
        // floats.
        JSONObject detailsTypesPourLesSprites = jsonLayout.getJSONObject("typesSprite");
        Iterator<String> typesDeSpriteDefinis = detailsTypesPourLesSprites.keys();
        while (typesDeSpriteDefinis.hasNext()) {
            //type de sprite défini
            String spriteType = typesDeSpriteDefinis.next();
            JSONObject typeSpriteDetails = detailsTypesPourLesSprites.getJSONObject(spriteType);
            float pctLargeur = Float.parseFloat(typeSpriteDetails.getString("pctLargeur"));
            float rapportHL = Float.parseFloat(typeSpriteDetails.getString("rapportHL"));
            TypeSpriteContexte typeSpriteContexte = new TypeSpriteContexte(pctLargeur, rapportHL);
            mapTypeSpriteContexte.put(spriteType, typeSpriteContexte);
        }

        JSONObject detailsSpritesParNom = jsonLayout.getJSONObject("sprites");
        Iterator<String> spritesDeCemenu = detailsSpritesParNom.keys();
        while (spritesDeCemenu.hasNext()) {
            //nom du sprite en cours
            String nomSprite = spritesDeCemenu.next();
            JSONObject spriteDetails = detailsSpritesParNom.getJSONObject(nomSprite);
            // Defaults: one copy, no row limit, page 1 only, and the sprite is flagged to be
            // shown.
            int nb = 1;
            int parLigne = Integer.MAX_VALUE;
            int typeSprite = spriteDetails.getInt("id");
            SpritesUtils.TypeSprites typeDSprite = SpritesUtils.TypeSprites.fromId(typeSprite);
            float posHoriz = 0f;
            float pasHoriz = 0f;
            float pasVert = 0f;
            boolean centerHoriz = false;
            boolean tjsAffiche = true;
            List<Integer> pages = new ArrayList<>();
            pages.add(1);
            // pagesSprite and pages are the same list, so the clears and adds below modify the
            // default list.
            List<Integer> pagesSprite = pages;
            if (spriteDetails.has("tjsAffiche")) {
                tjsAffiche = spriteDetails.getBoolean("tjsAffiche");
            }
            // "page" as the string "a" means every page from 1 to nbPages; any other string leaves
            // the list empty, so the sprite is filed under no page; an array lists the pages
            // explicitly.
            if (spriteDetails.has("page")) {
                pagesSprite.clear();
                if (spriteDetails.get("page") instanceof String) {
                    if (spriteDetails.getString("page").equals("a")) {
                        for (int p = 1; p <= nbPages; p++) {
                            pagesSprite.add(p);
                        }
                    }
                } else {
                    JSONArray detailsPages = spriteDetails.getJSONArray("page");
                    for (int i = 0; i < detailsPages.length(); i++) {
                        int page = (Integer) detailsPages.get(i);
                        pagesSprite.add(page);
                    }
                }
            }
            String typePourTailleSprite = spriteDetails.getString("type");
            // The type must already be defined by this or an earlier layout. Its pixel size is
            // computed once: background width 1000 with pctLargeur 0.1 gives width 100, and
            // rapportHL 0.5 gives height 50.
            TypeSpriteContexte type = mapTypeSpriteContexte.get(typePourTailleSprite);
            if (type.getLargeurCalculee() == -1) {
                int largeur = Math.round(backgroundContexte.getLargeurBackground() * type.getPctLargeurConsoleContextuelle());
                int hauteur = Math.round(largeur * type.getRapportHL());
                //donnée commune et calculée uniquement la première fois
                type.setLargeurCalculee(largeur);
                type.setHauteurcalculee(hauteur);
            }
            // When "nb" is present, "pasHoriz" and "pasVert" are required, since getString throws
            // if they are missing.
            if (spriteDetails.has("nb")) {
                Object objNb = spriteDetails.get("nb");
                // With "p" there is one copy per page, and pages 2..nbPages are appended; each
                // copy is then filed on every page in pagesSprite, not only on its own page.
                if (objNb instanceof String) {//chaine, et si c'est 'p', on remplit la matrice avec un sprite par page
                    if (spriteDetails.getString("nb").equals("p")) {
                        nb = nbPages;
                        for (int p = 2; p <= nbPages; p++) {
                            pagesSprite.add(p);
                        }
                    }
                } else {
                    nb = spriteDetails.getInt("nb");
                }
                if (spriteDetails.has("parLigne"))
                    parLigne = spriteDetails.getInt("parLigne");
                pasHoriz = Float.parseFloat(spriteDetails.getString("pasHoriz"));
                pasVert = Float.parseFloat(spriteDetails.getString("pasVert"));
            }
            if (spriteDetails.has("posHoriz")) {
                posHoriz = Float.parseFloat(spriteDetails.getString("posHoriz"));
            }
            if (spriteDetails.has("centerHoriz")) {
                centerHoriz = spriteDetails.getBoolean("centerHoriz");
            }
            // Centring replaces any "posHoriz" read just above, using the current nbPages as the
            // number of copies.
            if (centerHoriz) {
                posHoriz = calculerPosHorizGauchePourCentrageSprites(type, pasHoriz);
            }
            // "posVert" is required for every sprite; positions are fractions of the background,
            // converted below into pixel offsets from its top-left corner.
            float posVert = Float.parseFloat(spriteDetails.getString("posVert"));
            int indexDsLigne = 1;
            int posX = Math.round(backgroundContexte.getLargeurBackground() * posHoriz);
            int posY = Math.round(backgroundContexte.getHauteurBackground() * posVert);


            //pour une position en fct de la présence d'autres sprites
            List<String> nomsSpritesReferents = new ArrayList<>();
            int posHorizSiSpriteReferent = 0;
            int posVertSiSpriteReferent = 0;
            // The referent names and linked position are stored on each SpriteContexte. posHoriz
            // and posVert are also overwritten here, so later copies in the grid step from the
            // linked position, while the first copy keeps the posX and posY computed above.
            if (spriteDetails.has("lieA")) {
                //une liaison nécessite d'ignorer les positions calculées précédemment et celles par défaut
                JSONObject detailsLiaison = spriteDetails.getJSONObject("lieA");
                JSONArray listeNomsSpritesReferents = detailsLiaison.getJSONArray("sprites");
                for (int i = 0; i < listeNomsSpritesReferents.length(); i++) {
                    String nom = listeNomsSpritesReferents.getString(i);
                    nomsSpritesReferents.add(nom);
                }
                posHoriz = Float.parseFloat(detailsLiaison.getString("posHorizSiPresent"));
                posVert = Float.parseFloat(detailsLiaison.getString("posVertSiPresent"));
                posHorizSiSpriteReferent = Math.round(backgroundContexte.getLargeurBackground() * posHoriz);
                posVertSiSpriteReferent = Math.round(backgroundContexte.getHauteurBackground() * posVert);
            }

            boolean coucheAffichageSup = false;
            if (spriteDetails.has("coucheAffichSup")) {
                coucheAffichageSup = spriteDetails.getBoolean("coucheAffichSup");
            }

            // Left position of a row, restored whenever the grid wraps to a new row.
            float posHoriz0 = posHoriz;

            List<String> nomsReferentsCourants = nomsSpritesReferents;

            // Grid trace with nb 5, parLigne 3, posHoriz 0.1, pasHoriz 0.2: the first row gets x
            // 0.1, 0.3 and 0.5; then the row wraps, posVert grows by pasVert, and the second row
            // gets 0.1 and 0.3.
            for (int i = 0; i < nb; i++) {
                //passage à une nouvelle ligne ?
                if (indexDsLigne > parLigne) {
                    indexDsLigne = 1;
                    posVert += pasVert;
                    posHoriz = posHoriz0;
                    posX = Math.round(backgroundContexte.getLargeurBackground() * posHoriz);
                    posY = Math.round(backgroundContexte.getHauteurBackground() * posVert);
                }
                if (indexDsLigne > 1) {
                    posHoriz += pasHoriz;
                    posX = Math.round(backgroundContexte.getLargeurBackground() * posHoriz);
                }

                GameTexture texture = new GameTexture(backgroundContexte.getMoteurGraphique());
                // Abstract sprite types have no image, so their texture stays unloaded and
                // majSpritesSurChgtPage never displays them; a failed image load calls fatalError.
                if (!typeDSprite.isAbstract() && !texture.loadFromAsset("images/" + typeDSprite.getImgAssociee())) {
                    backgroundContexte.getMoteurGraphique().fatalError("Error loading sprite");
                }

                MoteurGraphique moteurGraphique = backgroundContexte.getMoteurGraphique();
                // "coucheAffichSup" selects the higher of the two interface layers.
                SSprite sprite = moteurGraphique.creerStickySSprite(-1L, type.getLargeurCalculee(), type.getHauteurcalculee(), FrameType.COMMON, typeDSprite, texture, !coucheAffichageSup ? SSprite.CoucheAffichage.ElementIHMHaut : SSprite.CoucheAffichage.ElementIHMHautHaut);
                // Screen position is the background position plus the relative pixel offset kept
                // in SpriteContexte.
                sprite.setPosition(backgroundContexte.getPosition().x + posX, backgroundContexte.getPosition().y + posY);
                SpriteContexte spriteContexte = new SpriteContexte(sprite, posX, posY, tjsAffiche, nomsReferentsCourants, posHorizSiSpriteReferent, posVertSiSpriteReferent, pasHoriz, pasVert, type);
                //par défaut, on n'affiche pas les sprites
                sprite.setDisplayed(false);

                listeTousLesSprites.add(sprite);
                listeTousLesSpriteContextes.add(spriteContexte);

                // The same SpriteContexte object can sit in several page lists, and
                // majSpritesSurChgtPage relies on this to keep shared sprites visible.
                for (int page : pagesSprite) {
                    List<SpriteContexte> listeSpritesPageCourante = mapPageSprite.get(page);
                    if (listeSpritesPageCourante == null) {
                        listeSpritesPageCourante = new ArrayList<>();
                        mapPageSprite.put(page, listeSpritesPageCourante);
                    }
                    listeSpritesPageCourante.add(spriteContexte);
                }

                // A single copy keeps its plain name; copies are numbered from 1. A name reused by
                // a later layout replaces the map entry, but the earlier sprite stays in the
                // lists.
                String spriteNameComplete = nomSprite;
                if (nb > 1) {
                    spriteNameComplete += "_" + (i + 1);
                }
                spritesContexte.put(spriteNameComplete, spriteContexte);

                indexDsLigne++;
            }
        }
    }

    /**
     * Charge un fichier JSON de layout depuis les assets
     *
     * @param filename Fichier JSON
     * @return le contenu JSON, ou null en cas d'erreur
     */
    private JSONObject chargerLayoutJSON(String filename) {
        JSONObject json = null;
        try {
            // Reads the whole asset as UTF-8 in 1024-character chunks; any IOException or
            // JSONException is printed and null is returned.
            InputStream is = backgroundContexte.getMoteurGraphique().getAssets().open(filename);
            int size = 1024;
            char[] buffer = new char[size];
            StringBuilder out = new StringBuilder();
            Reader in = new InputStreamReader(is, StandardCharsets.UTF_8);
            // Reading stops once read returns -1 at end of stream.
            for (int numRead; (numRead = in.read(buffer, 0, buffer.length)) > 0; ) {
                out.append(buffer, 0, numRead);
            }
            String jsonTxt = out.toString();   //This variable contains the content as a string
            json = new JSONObject(jsonTxt);
        } catch (IOException  | JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Liste les fichiers JSON de layout contextuelle à charger pour l'affichage
     *
     * @return liste de chemins de fichiers JSON
     */
    protected List<String> getListeFichiersJsons() {
        // By default there are no layouts; subclasses override this, and flechesDeNavigation also
        // calls it.
        return Collections.emptyList();
    }

    abstract void update();

    /**
     * Nettoie l'ensemble des sprites de ce contexte.
     */
    public void finDePartie() {
        // Marks every sprite as not alive and empties the name map and the three lists;
        // mapPageSprite and mapTypeSpriteContexte keep their entries.
        for (SSprite sSprite : listeTousLesSprites) {
            sSprite.setAlive(false);
        }
        spritesContexte.clear();
        listeSpritesAffiches.clear();
        listeTousLesSprites.clear();
        listeTousLesSpriteContextes.clear();
    }

    public void draw() {
        // Rebinds the three printers to the engine's current canvas when one exists; when it is
        // null, the printers keep the canvas they already had.
        if (backgroundContexte.getMoteurGraphique().getCanvas() != null) {
            printer.setCanvas(backgroundContexte.getMoteurGraphique().getCanvas());
            smallTextPrinter.setCanvas(backgroundContexte.getMoteurGraphique().getCanvas());
            secondPrinter.setCanvas(backgroundContexte.getMoteurGraphique().getCanvas());
        }
    }


    /**
     * Affiche les sprites de la page actuelle, et masque ceux des pages préalablement affichées
     */
    protected void majSpritesSurChgtPage() {
        // Current page: sprites flagged for display that have a loaded bitmap are shown and added
        // once to the displayed list, and sprites not flagged are hidden. A flagged sprite without
        // a bitmap is left unchanged. On other pages, sprites are hidden only if they are not also
        // filed on the current page. The current page must have an entry in mapPageSprite whenever
        // another page does.
        for (int page : mapPageSprite.keySet()) {
            if (page == indexPageAffichee && page <= nbPages) {
                for (SpriteContexte spriteContexte : mapPageSprite.get(page)) {
                    //seuls les sprites à afficher et dont la texture est chargée sont affichés
                    if (spriteContexte.isAfficheDsContexte() && spriteContexte.sprite.getTexture() != null && spriteContexte.sprite.getTexture().getBitmap() != null) {
                        spriteContexte.sprite.setDisplayed(true);
                        if (!listeSpritesAffiches.contains(spriteContexte.sprite)) {
                            listeSpritesAffiches.add(spriteContexte.sprite);
                        }
                    } else if (!spriteContexte.isAfficheDsContexte()) {
                        spriteContexte.sprite.setDisplayed(false);
                        listeSpritesAffiches.remove(spriteContexte.sprite);
                    }
                }
            } else {
                //on masque les autres sprites
                for (SpriteContexte spriteContexte : mapPageSprite.get(page)) {
                    //si le sprite n'est pas de la page affichée
                    if (!mapPageSprite.get(indexPageAffichee).contains(spriteContexte)) {
                        spriteContexte.sprite.setDisplayed(false);
                        listeSpritesAffiches.remove(spriteContexte.sprite);
                    }
                }
            }
        }
    }

    /**
     * Passage à l'index de page précédente
     */
    protected void clicFlecheGauche() {
        // With nbPages 3, the index goes 3 → 2 → 1 → 3.
        if (indexPageAffichee > 1) {
            indexPageAffichee--;
        } else {
            //index courant égal à 1 : retour à la dernière page
            indexPageAffichee = nbPages;
        }
        majSpritesSurChgtPage();
    }

    /**
     * Passage à l'index de page suivante
     */
    protected void clicFlecheDroite() {
        // With nbPages 3, the index goes 1 → 2 → 3 → 1.
        if (indexPageAffichee < nbPages) {
            indexPageAffichee++;
        } else {
            //retour à la première page
            indexPageAffichee = 1;
        }
        majSpritesSurChgtPage();
    }

    /**
     * Calcule la position horizontale du sprite le plus à gauche pour centrer les sprites selon le nombre de pages
     */
    private float calculerPosHorizGauchePourCentrageSprites(TypeSpriteContexte typeSpriteContexte, float pasX) {
        // Fractions of the background width, with pct as the type's width fraction. Even example:
        // nbPages 2, pct 0.1, pasX 0.05 gives 0.5 − 0.05 − 0.075 − 0 = 0.375. Odd example: nbPages
        // 3 gives 0.5 − 0.05 − 1 × 0.15 = 0.3.
        float posHoriz;
        //on distingue le cas du nombre de pages pair du nombre impair
        if (nbPages % 2 == 0) {
            posHoriz = 0.5f - (typeSpriteContexte.getPctLargeurConsoleContextuelle() / 2f) - ((typeSpriteContexte.getPctLargeurConsoleContextuelle() + pasX) / 2f) - ((nbPages / 2f) - 1f) * pasX;
        } else {
            posHoriz = (float) (0.5f - (typeSpriteContexte.getPctLargeurConsoleContextuelle() / 2f) - Math.floor(nbPages / 2f) * (typeSpriteContexte.getPctLargeurConsoleContextuelle() + pasX));
        }
        return posHoriz;
    }

    /**
     * Mise à jour du nombre de pages (affichage des indicateurs de page) et de l'affichage (centrage) des sprites susceptibles d'être modifiés (dont indicateurs de pages)
     *
     * @param nbPages nouveau nombre de pages
     */
    protected void majNbPages(int nbPages) {
        //au cas où le nombre de pages passées pour rafraichissement est supérieur au nombre de pages maximum
        this.nbPages = Math.min(nbPages, nbPagesMax);
        //on interdit au cas où la quantité de pages est négative ou nulle, on la fixe à une seule page
        this.nbPages = Math.max(this.nbPages, 1);

        //le premier indicateur sert de formule de calcul, donc le '1' est présent
        SpriteContexte spriteContexteIndicPage1 = spritesContexte.get("IndicPage_1");
        // Requires an "IndicPage_1" entry; its type and step define the layout of all the
        // indicators, and the centring uses the new nbPages.
        float posHorizGauche = calculerPosHorizGauchePourCentrageSprites(spriteContexteIndicPage1.typeSpriteContexte, spriteContexteIndicPage1.pasX);
        int posX = Math.round(backgroundContexte.getLargeurBackground() * posHorizGauche);
        // Example: background width 1000, left position 0.375 and step 0.05 give posX 375 and pasX
        // 50, so indicators 1 and 2 land at 375 and 425. Only x changes.
        int pasX = Math.round(backgroundContexte.getLargeurBackground() * spriteContexteIndicPage1.pasX);

        if (this.nbPages > 1) {
            for (int index = 1; index <= this.nbPages; index++) {
                SpriteContexte spriteContexteIndicPage = spritesContexte.get("IndicPage_" + index);
                if (spriteContexteIndicPage != null) {
                    int posXRelative = posX + (index - 1) * pasX;
                    spriteContexteIndicPage.setPosXRelative(posXRelative);
                    spriteContexteIndicPage.getSprite().setPositionX(backgroundContexte.getPosition().x + posXRelative);
                    spriteContexteIndicPage.setAfficheDsContexte(true);
                    spriteContexteIndicPage.getSprite().setDisplayed(true);
                }
            }
        }

        //les indicateurs de page n'apparaissent que si le nombre de pages est de 2 au moins
        int indexPagesNonAffichees;
        // With a single page, hiding starts from indicator 1 so no indicator is shown; otherwise
        // it starts just after the last page and continues until a name is missing.
        if (this.nbPages == 1) {//index particulier
            indexPagesNonAffichees = 1;
        } else {
            indexPagesNonAffichees = this.nbPages + 1;
        }
        //on cache les autres indicateurs de page
        SpriteContexte spriteContexteIndicPage = spritesContexte.get("IndicPage_" + indexPagesNonAffichees);
        while (spriteContexteIndicPage != null) {
            spriteContexteIndicPage.setAfficheDsContexte(false);
            spriteContexteIndicPage.getSprite().setDisplayed(false);
            indexPagesNonAffichees++;
            spriteContexteIndicPage = spritesContexte.get("IndicPage_" + indexPagesNonAffichees);
        }

        // "FlecheGche", "FlecheDrte" and "SepVert" must exist; they are shown only when there are
        // at least two pages.
        SpriteContexte spriteFleche = spritesContexte.get("FlecheGche");
        spriteFleche.setAfficheDsContexte(this.nbPages != 1);
        spriteFleche.getSprite().setDisplayed(this.nbPages != 1);

        spriteFleche = spritesContexte.get("FlecheDrte");
        spriteFleche.setAfficheDsContexte(this.nbPages != 1);
        spriteFleche.getSprite().setDisplayed(this.nbPages != 1);

        spriteFleche = spritesContexte.get("SepVert");
        spriteFleche.setAfficheDsContexte(this.nbPages != 1);
        spriteFleche.getSprite().setDisplayed(this.nbPages != 1);
    }

    protected boolean flechesDeNavigation() {
        // True only while the arrows are not hidden and the subclass lists the nav bar layout.
        return flechesDeNavigationActivees && getListeFichiersJsons().contains("layouts/contexte_nav_bar.json");
    }

    protected void masquerFlechesDeNavigation() {
        flechesDeNavigationActivees = false;
    }

    protected void afficherFlechesDeNavigation() {
        flechesDeNavigationActivees = true;
    }

    public void addSpriteAffiche(SSprite sprite) {
        // The displayed list is appended without a check, while the full list receives the sprite
        // at most once.
        listeSpritesAffiches.add(sprite);
        if (!listeTousLesSprites.contains(sprite))
            listeTousLesSprites.add(sprite);
    }

    public void addSpriteContexte(SpriteContexte spriteContexte) {
        // Not filed in spritesContexte or mapPageSprite, so page changes do not affect this entry.
        listeTousLesSpriteContextes.add(spriteContexte);
    }

    public void removeSpriteAffiche(SSprite sprite) {
        listeSpritesAffiches.remove(sprite);
    }

    public void removeSprite(SSprite sprite) {
        // Drops the sprite from both lists without marking it as not alive.
        listeTousLesSprites.remove(sprite);
        listeSpritesAffiches.remove(sprite);
    }

    /**
     * Appended as is, with no duplicate check.
     */
    public void addSprites(List<SSprite> sprites) {
        listeTousLesSprites.addAll(sprites);
    }

    /**
     * Returns the live list, so changes made by callers alter this context's state.
     */
    protected List<SSprite> getListeSpritesAffiches() {
        return listeSpritesAffiches;
    }

    public List<SSprite> getListeTousLesSprites() {
        return listeTousLesSprites;
    }

    public GameTextPrinter getPrinter() {
        return printer;
    }

    public GameTextPrinter getSmallTextPrinter() {
        return smallTextPrinter;
    }

    /**
     * A null typeface keeps the current one; only the colour is changed.
     */
    protected void setSecondPrinterDetails(final int color, final Typeface typeface) {
        secondPrinter.setTextColor(color);
        if (typeface != null) {
            secondPrinter.setTypeface(typeface);
        }
    }

    protected void setPrinterDetails(final int color, final Typeface typeface) {
        printer.setTextColor(color);
        if (typeface != null) {
            printer.setTypeface(typeface);
        }
    }

    protected void setSmallTextPrinterDetails(final int color, final Typeface typeface) {
        smallTextPrinter.setTextColor(color);
        if (typeface != null) {
            smallTextPrinter.setTypeface(typeface);
        }
    }

    /**
     * Switches the small printer between the very small and small sizes computed in the
     * constructor.
     */
    protected void setSmallTextPrinterVerySmallSize() {
        smallTextPrinter.setTextSize(VERY_SMALL_TEXT_SIZE_IN_PX);
    }

    protected void setSmallTextPrinterSmallSize() {
        smallTextPrinter.setTextSize(SMALL_TEXT_SIZE_IN_PX);
    }

    public GameTextPrinter getSecondPrinter() {
        return secondPrinter;
    }

    protected void changerSpriteDePage(long identifierSprite, int fromPage, int toPage) {
        // Both pages must already have lists in mapPageSprite.
        List<SpriteContexte> spritesPageFrom = mapPageSprite.get(fromPage);
        List<SpriteContexte> spritesPageTo = mapPageSprite.get(toPage);
        for (SpriteContexte spriteContexte : spritesPageFrom) {
            // Moves the first sprite with a matching identifier. Returning right after the removal
            // stops iterating over a list that has just been modified. Display is not refreshed;
            // majSpritesSurChgtPage has to run afterwards.
            if (spriteContexte.getSprite().getIdentifier() == identifierSprite) {
                spritesPageFrom.remove(spriteContexte);
                spritesPageTo.add(spriteContexte);
                return;
            }
        }
    } 
}
