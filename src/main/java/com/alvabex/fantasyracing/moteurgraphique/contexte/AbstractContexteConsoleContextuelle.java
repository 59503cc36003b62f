/*
 * Base for context panels drawn inside a contextual console. It picks the text font from a user
 * preference, loads shared team and double-click icon textures once per process, and derives text
 * offsets from the background size. On each update call while infos are set, it moves every
 * context sprite relative to the background if the background has moved, then refreshes the page
 * indicators and navigation arrows. The constructor sets up the printers, and init must run once
 * the background has its size. Subclasses supply their textures, their double-click handling and
 * their double-click action.
 */
package com.alvabex.fantasyracing.moteurgraphique.contexte;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.renderscript.Float2;

import androidx.preference.PreferenceManager;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ContenuConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.engine.GameTexture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractContexteConsoleContextuelle extends AbstractContexte implements ContenuConsoleContextuelle {

    /**
     * A subclass returns one of these from actionDoubleClic. With AucuneAction no icon layout is
     * requested, init sets no icon texture and doubleClic returns false. Each other value has its
     * own icon texture, loaded in chargerTexturesIconesDoubleClic.
     */
    public enum ActionDoubleClic {
        AucuneAction,
        FermerContexte,
        SwitchJoueurs,
        Navigation
    }


    protected static final
    int COLOR_GREEN = Color.rgb(1, 118, 0);
    /**
     * Red given to the second printer in the constructor.
     */
    public  static final
    int COLOR_RED = Color
            .rgb(189,42,40);

    /**
     * Font shared by every instance. It is loaded from assets on first need and set back to null
     * whenever the standard-font preference is on, so each construction brings it in line with the
     * current setting.
     */
    static Typeface faceHelgoland = null;

    /**
     * Team icon textures keyed 1 to 10, loaded by the first init and shared by all instances
     * afterwards.
     */
    protected static Map<Integer, GameTexture> mapSpritesTexturesEquipes = null;

    /**
     * Double-click icon textures, one per action except AucuneAction, loaded once and shared like
     * the team textures.
     */
    protected static Map<ActionDoubleClic, GameTexture> mapTexturesActionsDoubleClic = null;

    ConsoleContextuelle cc;

    //état
    InfosContextuelles infosContextuelles;
    /**
     * Background position stored by needSpritesPositionUpdate(true). Starting at (-1,-1) makes the
     * first check report a move unless the background sits exactly there.
     */
    Float2 dernierePosConsolecontextuelle = new Float2(-1,-1);

    //helpers / calculs répétitifs
    int decalageXTexteTitreInfos;
    /**
     * These offsets and widths stay zero until init computes them from the background size.
     */
    int decalageYTexteTitreInfos;
    int demiDecalageTexteTitreInfos;
    int titreInfosMaxWidth;
    int texteLargeurConsoleMaxWidth;
    int dixPctLargeurConsole;

    /**
     * Reads the standard-font preference from the engine context's default shared preferences,
     * with false as the default. It then sets the three printers to black or red, with the
     * Helgoland face or null.
     */
    public AbstractContexteConsoleContextuelle(ConsoleContextuelle cc, Canvas canvas) {
        super(cc, cc.getBigTextSizeInPx(), canvas);
        this.cc = cc;

        //création des printers pour le texte
        // Preferences
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(cc.getMoteurGraphique());
        final boolean standardFont = settings.getBoolean(cc.getMoteurGraphique()
                .getString(R.string.preference_standard_font_key), false);

        // The face is loaded only when it is absent and wanted. When the preference is on, the
        // shared face is cleared so these printers, and those of later instances, get null instead
        // of the custom font.
        if (faceHelgoland == null && !standardFont) {
            faceHelgoland = Typeface.createFromAsset(cc.getMoteurGraphique().getAssets(),
                    "fonts/Helgoland.otf");
        }else if (faceHelgoland != null && standardFont){
            // If the user wants the standard font, reset it to null
            faceHelgoland = null;
        }

        setSecondPrinterDetails(COLOR_RED, faceHelgoland);
        setPrinterDetails(Color.BLACK, faceHelgoland);
        setSmallTextPrinterDetails(Color.BLACK, faceHelgoland);
    }

    @Override
    public void init(ConsoleContextuelle cc) {

        // Textures load before anything reads them: the subclass ones first, then the shared team
        // and icon maps, which the icon step below needs.
        chargerTextures();
        chargerTexturesEquipes();
        chargerTexturesIconesDoubleClic();

        //helpers / calculs répétitifs
        decalageXTexteTitreInfos = (int) (backgroundContexte.getLargeurBackground() * 0.0264f);
        // Example with a 1000 by 600 background: X offset 26, Y offset 9 (9.84 truncated by the
        // cast), half offset 13, title width 510, text width 760 and ten percent 100. The half
        // offset and ten percent use Math.round, while the others truncate.
        decalageYTexteTitreInfos = (int) (backgroundContexte.getHauteurBackground() * 0.0164f);
        demiDecalageTexteTitreInfos = Math.round(decalageXTexteTitreInfos / 2f);
        titreInfosMaxWidth = (int) (backgroundContexte.getLargeurBackground() * 0.51f);
        texteLargeurConsoleMaxWidth = (int) (backgroundContexte.getLargeurBackground() * 0.76f);
        dixPctLargeurConsole = Math.round(backgroundContexte.getLargeurBackground() * 0.1f);

        //icone dbl clic
        if (!actionDoubleClic().equals(ActionDoubleClic.AucuneAction)) {
            // The IcDoubleClic sprite comes from the icon layout, which getListeFichiersJsons adds
            // under this same condition, so the lookup only runs when the sprite was declared.
            spritesContexte.get("IcDoubleClic").getSprite().setTexture(mapTexturesActionsDoubleClic.get(actionDoubleClic()));
        }
    }

    protected abstract void chargerTextures();

    @Override
    protected List<String> getListeFichiersJsons() {
        List<String> jsons = new ArrayList<>();

        if (!actionDoubleClic().equals(ActionDoubleClic.AucuneAction)) {
            jsons.add("layouts/contexte_doubleclic_icon.json");
        }

        return jsons;
    }

    protected ConsoleContextuelle getConsoleContextuelle() {
        return cc;
    }

    @Override
    public void afficher(InfosContextuelles infos) {
        this.infosContextuelles = infos;
        update();
        majSpritesSurChgtPage();
    }

    @Override
    public void masquer() {
        for (SSprite s : listeSpritesAffiches) {
            s.setDisplayed(false);
        }
        infosContextuelles = null;
    }

    @Override
    public void switchTransparence(int alpha) {
        //les sprites puis les printers
        for (SSprite s : listeTousLesSprites) {
            s.setAlpha(alpha);
        }

        printer.setAlpha(alpha);
        smallTextPrinter.setAlpha(alpha);
    }


    @Override
    public void update() {
        if (infosContextuelles != null) {
            // Sprites are placed only when the background differs from the stored position.
            // Passing false leaves the stored position unchanged; the protected overload is the
            // one that stores it.
            if (needSpritesPositionUpdate(false)) {
                for (SpriteContexte sc : listeTousLesSpriteContextes) {
                    //Si au moins un des sprites référents est affiché, les deltas sont
                    //appliqués. Sinon aucun ne l'est
                    boolean referentPresent = false;
                    // Null names and names missing from spritesContexte are skipped, and one
                    // displayed referent is enough to apply the delta.
                    for (String nomSpriteReferent : sc.getNomsSpritesReferents()) {
                        if (nomSpriteReferent != null && spritesContexte.get(nomSpriteReferent) != null && spritesContexte.get(nomSpriteReferent).isAfficheDsContexte()) {
                            referentPresent = true;
                            break;
                        }
                    }
                    // Position is the background origin plus the relative offset, plus the delta
                    // when a referent is shown. For example, background (200,50), offset (10,20)
                    // and delta (0,30) give (210,100) with a referent and (210,70) without.
                    if (!referentPresent) {
                        sc.getSprite().setPosition(backgroundContexte.getPosition().x + sc.getPosXRelative(), backgroundContexte.getPosition().y + sc.getPosYRelative());
                    } else {
                        sc.getSprite().setPosition(backgroundContexte.getPosition().x + sc.getPosXRelative() + sc.getDeltaXSiSpritesReferentsPresents()
                                , backgroundContexte.getPosition().y + sc.getPosYRelative() + sc.getDeltaYSiSpritesReferentsPresents());
                    }
                }
            }

            //pour les flèches de navigation
            if (flechesDeNavigation()) {
                // Page indicators are named IndicPage_1 to IndicPage_nbPages. Frame 0 marks the
                // current page and frame 1 marks every other page.
                for (int i = 1; i <= nbPages; i++) {
                    SpriteContexte indicn = spritesContexte.get("IndicPage_" + i);
                    if (i == indexPageAffichee) {
                        indicn.sprite.setFrame(0);
                    } else {
                        indicn.sprite.setFrame(1);
                    }
                }

                SpriteContexte fdrte = spritesContexte.get("FlecheDrte");
                SpriteContexte fgche = spritesContexte.get("FlecheGche");
                if (fdrte != null && fgche != null) {
                    // Frame 1 shows an arrow as disabled: the left one on the first page and the
                    // right one on the last.
                    if (indexPageAffichee == 1) {
                        fgche.sprite.setFrame(1); //désactivée
                        fdrte.sprite.setFrame(0);
                    }else if (indexPageAffichee == this.nbPages) {
                        fdrte.sprite.setFrame(1); //désactivée
                        fgche.sprite.setFrame(0);
                    } else {
                        fdrte.sprite.setFrame(0);
                        fgche.sprite.setFrame(0);
                    }


                    // Arrow clicks flagged by clic are handled here, one per update, left first.
                    // If both flags were set, the right click waits for the next update.
                    if (clicFlecheGaucheATraiter) {
                        clicFlecheGaucheATraiter = false;
                        clicFlecheGauche();
                    } else if (clicFlecheDroiteATraiter) {
                        clicFlecheDroiteATraiter = false;
                        clicFlecheDroite();
                    }
                }
            }
        }
    }

    protected InfosContextuelles getInfosContextuelles() {
        return infosContextuelles;
    }

    protected void setInfosContextuelles(InfosContextuelles infosContextuelles) {
        this.infosContextuelles = infosContextuelles;
    }

    protected Float2 getDernierePosConsolecontextuelle() {
        return dernierePosConsolecontextuelle;
    }

    protected int getDecalageXTexteTitreInfos() {
        return decalageXTexteTitreInfos;
    }

    protected int getDecalageYTexteTitreInfos() {
        return decalageYTexteTitreInfos;
    }

    protected int getDemiDecalageTexteTitreInfos() {
        return demiDecalageTexteTitreInfos;
    }

    protected int getTitreInfosMaxWidth() {
        return titreInfosMaxWidth;
    }

    protected int getTexteLargeurConsoleMaxWidth() {
        return texteLargeurConsoleMaxWidth;
    }

    protected int getDixPctLargeurConsole() {
        return dixPctLargeurConsole;
    }

    /**
     * True when infos are set and the background has moved since the stored position. When
     * majPosDernière is true, it also stores the current position, so a second call returns false
     * until the background moves again.
     */
    private boolean needSpritesPositionUpdate(boolean majPosDernière) {
        if (infosContextuelles != null &&
                (dernierePosConsolecontextuelle.x != backgroundContexte.getPosition().x
                        || dernierePosConsolecontextuelle.y != backgroundContexte.getPosition().y)) {
            if (majPosDernière) {
                dernierePosConsolecontextuelle.x = backgroundContexte.getPosition().x;
                dernierePosConsolecontextuelle.y = backgroundContexte.getPosition().y;
            }
            return true;
        }
        return false;
    }

    /**
     * Storing variant for subclasses. Because the position is already stored when this returns
     * true, the caller must reposition at once, or the next call will report no move.
     */
    protected boolean needSpritesPositionUpdate() {
        return needSpritesPositionUpdate(true);
    }

    /**
     * When arrows exist, clicks in the bottom quarter of the background go to them. For example, y
     * 100 and height 400 give a threshold of 400; with x 0 and width 1000, clicks at x ≤ 500 go
     * left. Such a click is only flagged, and update acts on it later. Other clicks go to
     * clicCorpsContexte.
     */
    @Override
    public boolean clic(SPoint scrPos) {
        boolean traité = false;
        if (flechesDeNavigation() && scrPos.getY() >= backgroundContexte.getPosition().y + 0.75f * backgroundContexte.getHauteurBackground()) {
            traité = true;
            if (scrPos.getX() <= backgroundContexte.getPosition().x + backgroundContexte.getLargeurBackground() / 2) {
                clicFlecheGaucheATraiter = true;
            } else {
                clicFlecheDroiteATraiter = true;
            }
        } else {
            traité = clicCorpsContexte(scrPos);
        }
        return traité;
    }

    @Override
    public boolean doubleClic(SPoint scrPos) {
        // Double clicks reach the subclass only when it declares an action.
        if (!actionDoubleClic().equals(ActionDoubleClic.AucuneAction)) {
            return doubleClicCorpsContexte(scrPos);
        }
        return false;
    }

    private void chargerTexturesIconesDoubleClic() {
        // Loaded once per process into the static map. When a load fails, fatalError is called and
        // the texture is still put in the map.
        if (mapTexturesActionsDoubleClic == null) {
            mapTexturesActionsDoubleClic = new HashMap<>();
            GameTexture tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IcConsoleContextuelleClose.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapTexturesActionsDoubleClic.put(ActionDoubleClic.FermerContexte,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IcConsoleContextuelleSwitch.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapTexturesActionsDoubleClic.put(ActionDoubleClic.SwitchJoueurs,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IcConsoleContextuelleNav.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapTexturesActionsDoubleClic.put(ActionDoubleClic.Navigation,tmp);
        }
    }

    private void chargerTexturesEquipes() {
        // Keys 1 to 10 follow the IconeEquipe1 to IconeEquipe10 sprite types, with the same
        // once-only loading and failure handling as the icon map.
        if (mapSpritesTexturesEquipes == null) {
            mapSpritesTexturesEquipes = new HashMap<>();
            GameTexture tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe1ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(1,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe2ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(2,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe3ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(3,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe4ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(4,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe5ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(5,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe6ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(6,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe7ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(7,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe8ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(8,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe9ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(9,tmp);

            tmp = new GameTexture(getConsoleContextuelle().getMoteurGraphique());
            if (!tmp.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeEquipe10ConsoleContextuelle.getImgAssociee())) {
                getConsoleContextuelle().getMoteurGraphique().fatalError("Error loading sprite");
            }
            mapSpritesTexturesEquipes.put(10,tmp);
        }
    }

    /**
     * By default body clicks are not handled. Overrides return true when they consume the click,
     * and clic passes that result back.
     */
    protected boolean clicCorpsContexte(SPoint scrPos) {
        return false;
    }

    protected abstract boolean doubleClicCorpsContexte(SPoint scrPos);

    /**
     * getListeFichiersJsons, init and doubleClic each call this, so it must return the same value
     * for an instance's whole life, or the icon lookup may not find its sprite.
     */
    protected abstract ActionDoubleClic actionDoubleClic();

    /**
     * Passes the player's character, or null when no player is given, with the id and engine
     * version, to the object type's console display.
     */
    protected void demanderAffichageDetailsObjet(int id, Joueur j, int versionMoteur) {
        Objet.TypeObjet.afficherDetailsObjetDansConsole(getConsoleContextuelle().getMoteurGraphique(), id, j != null ? j.getPersonnage() : null,
                versionMoteur);
    }


    /**
     * Looks up a string resource by name in the app's own package. Returns null when the name is
     * unknown, because getIdentifier then yields 0.
     */
    protected String getStringResourceByName(String aString) {
        Context context = getConsoleContextuelle().getMoteurGraphique();
        String packageName = context.getPackageName();
        int resId = context.getResources()
                .getIdentifier(aString, "string", packageName);
        if (resId != 0) {
            return context.getString(resId);
        } else {
            return null;
        }
    }

}
