/*
 * Builds and runs the game screen's top banner. The constructor sizes the background, inverted
 * background, ivy and three animated leaf sprites from the screen width, with halved heights and
 * leaf widths in tablet mode. It loads the fonts, then creates four sub-menus that each get a
 * reference back to this banner. A Timer task raises a flag after 250 ms and then every 50 ms.
 * update(), called each frame, consumes that flag to run the sub-menus' occasional refresh, while
 * their real-time updates run on every call. finDePartie shares a static mutex with the timer
 * task, so once the game ends no new tick is scheduled and the sprites and sub-menus are torn
 * down.
 */
package com.alvabex.fantasyracing.moteurgraphique.menusuperieur;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Typeface;

import androidx.preference.PreferenceManager;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.Timer;
import java.util.TimerTask;

public class BandeauSuperieur {

    protected SSprite spriteBackgroundMenu;
    protected SSprite spriteBackgroundMenuInverted;
    protected SSprite spriteLierre;

    protected SSprite spriteFeuille1;
    protected SSprite spriteFeuille2;
    protected SSprite spriteFeuille3;
    /**
     * Resting Y of the third leaf, kept so setDeltaYMenu can add the vertical offset to it rather
     * than to its current position.
     */
    private int posYFeuille3;

    private final float PCT_LARGEUR_MENU = 1f; //En pourcentage sur la largeur de l'écran
    private final float RAPPORT_LARGEUR_HAUTEUR_SPRITE_BACKGROUND = 0.23125f;
    private final float RAPPORT_LARGEUR_HAUTEUR_SPRITE_BACKGROUND_INVERTED = 0.268f;
    private final float RAPPORT_LARGEUR_HAUTEUR_SPRITE_LIERRE = 0.30694f;

    protected float POS_X_MENU = 0f; // En pourcentage sur la largeur de l'écran

    /**
     * Current vertical offset applied by setDeltaYMenu; getPosBasMenu adds it to the background
     * height.
     */
    protected int deltaYMenu = 0; // déplacement en Y du menu

    static final int DUREE_ANIM_ZOOMDEZOOM_SELECTION_MS = 400;
    protected final int largeurSpritesBackgroundEtLierre;
    protected final int hauteurSpriteBackground;
    protected final int hauteurSpriteBackgroundInverted;
    protected final int hauteurSpriteLierre;
    protected final int posXMenu;
    /**
     * Written by the timer thread and read and cleared by update() on the caller's thread.
     */
    private boolean majElementsMenuNecessaire = false;

    MenuJoueurConnecte menuJoueurConnecte;
    MenuNbTours menuNbTours;
    MenuJoueurActif menuJoueurActif;
    MenuProchainsJoueurs menuProchainsJoueurs;
    Timer timerMajElementsMenu;


    Typeface faceBebasKai;
    Typeface faceHelgoland;
    Typeface facePixelDigivolve;
    /**
     * Static, so it is shared by every banner instance and not only by this one.
     */
    private static final Object mutex = new Object();
    /**
     * Once true, the timer task stops rescheduling itself.
     */
    boolean partieTerminee = false;

    protected MoteurGraphique moteurGraphique;

    public BandeauSuperieur(MoteurGraphique moteurGraphique, Canvas canvas) {
        this.moteurGraphique = moteurGraphique;
        // With PCT_LARGEUR_MENU at 1 this is the full screen width, e.g. 1080 px.
        largeurSpritesBackgroundEtLierre = Math.round(UIdefaultData.screenWidth * PCT_LARGEUR_MENU);
        faceBebasKai = Typeface.createFromAsset(moteurGraphique.getAssets(), "fonts/BebasKai.otf");
        // Stays null when the standard-font preference is on, so getFaceHelgoland callers must
        // cope with null.
        faceHelgoland = null;
        facePixelDigivolve = Typeface.createFromAsset(moteurGraphique.getAssets(), "fonts/PixelDigivolve.otf");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
        boolean preferencePolicesActivee = prefs.getBoolean(moteurGraphique.getString(R.string.preference_standard_font_key), false);
        if (!preferencePolicesActivee) {
            // Police Helgoland chargée seulement si la police standard n'est pas demandée
            faceHelgoland = Typeface.createFromAsset(moteurGraphique.getAssets(), "fonts/Helgoland.otf");
        }
        SpritesUtils.TypeSprites typeSpriteMenu = SpritesUtils.TypeSprites.BackgroundMenuHaut;
        SpritesUtils.TypeSprites typeSpriteMenuInverted = SpritesUtils.TypeSprites.BackgroundMenuHautInverted;
        SpritesUtils.TypeSprites typeSpriteLierre = SpritesUtils.TypeSprites.LierreMenuHaut;
        // Tablet mode halves each height. With width 1080, the background is
        // round(1080*0.23125)=250 on a phone and round(124.875)=125 on a tablet.
        if (moteurGraphique.isModeTablette()) {
            typeSpriteMenu = SpritesUtils.TypeSprites.BackgroundMenuHautTablette;
            typeSpriteMenuInverted = SpritesUtils.TypeSprites.BackgroundMenuHautTabletteInverted;
            typeSpriteLierre = SpritesUtils.TypeSprites.LierreMenuHautTablette;
            hauteurSpriteBackground = Math.round(largeurSpritesBackgroundEtLierre * RAPPORT_LARGEUR_HAUTEUR_SPRITE_BACKGROUND / 2);
            hauteurSpriteBackgroundInverted = Math.round(largeurSpritesBackgroundEtLierre * RAPPORT_LARGEUR_HAUTEUR_SPRITE_BACKGROUND_INVERTED / 2);
            hauteurSpriteLierre = Math.round(largeurSpritesBackgroundEtLierre * RAPPORT_LARGEUR_HAUTEUR_SPRITE_LIERRE / 2);
        } else {
            hauteurSpriteBackground = Math.round(largeurSpritesBackgroundEtLierre * RAPPORT_LARGEUR_HAUTEUR_SPRITE_BACKGROUND);
            hauteurSpriteBackgroundInverted = Math.round(largeurSpritesBackgroundEtLierre * RAPPORT_LARGEUR_HAUTEUR_SPRITE_BACKGROUND_INVERTED);
            hauteurSpriteLierre = Math.round(largeurSpritesBackgroundEtLierre * RAPPORT_LARGEUR_HAUTEUR_SPRITE_LIERRE);
        }
        // --------------------------------------------------- Sprite background ------------------------------------------
        creerSpritesBackgroundEtLierre(typeSpriteMenu, typeSpriteMenuInverted, typeSpriteLierre);
        creerEtAnimerSpritesFeuilles();
        posXMenu = Math.round(UIdefaultData.screenWidth * POS_X_MENU);
        // posXMenu is only computed after the leaves exist, which works because the leaf code
        // never reads it.
        spriteBackgroundMenu.setPosition(posXMenu, 0);
        menuJoueurConnecte = new MenuJoueurConnecte(moteurGraphique, canvas, this);
        menuNbTours = new MenuNbTours(moteurGraphique, this);
        menuJoueurActif = new MenuJoueurActif(moteurGraphique, this);
        menuProchainsJoueurs = new MenuProchainsJoueurs(moteurGraphique, this);
        // The first refresh tick comes 250 ms after construction; each tick then schedules the
        // next one.
        timerMajElementsMenu = new Timer();
        timerMajElementsMenu.schedule(new MiseAJourElementsMenu(), 250);
    }

    /**
     * Loads each texture and wraps it in a sprite on the lower UI layer. A load failure goes to
     * fatalError.
     */
    private void creerSpritesBackgroundEtLierre(SpritesUtils.TypeSprites typeSpriteMenu, SpritesUtils.TypeSprites typeSpriteMenuInverted, SpritesUtils.TypeSprites typeSpriteLierre) {
        GameTexture imageMenu = new GameTexture(moteurGraphique);
        if (!imageMenu.loadFromAsset("images/" + typeSpriteMenu.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteBackgroundMenu = moteurGraphique.creerStickySSprite(
                -1,
                largeurSpritesBackgroundEtLierre,
                hauteurSpriteBackground,
                FrameType.COMMON,
                typeSpriteMenu,
                imageMenu,
                SSprite.CoucheAffichage.ElementIHMHautBas
        );
        imageMenu = new GameTexture(moteurGraphique);
        if (!imageMenu.loadFromAsset("images/" + typeSpriteMenuInverted.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteBackgroundMenuInverted = moteurGraphique.creerStickySSprite(
                -1,
                largeurSpritesBackgroundEtLierre,
                hauteurSpriteBackgroundInverted,
                FrameType.COMMON,
                typeSpriteMenuInverted,
                imageMenu,
                SSprite.CoucheAffichage.ElementIHMHautBas
        );
        // Hidden until setDeltaYMenu first moves the banner.
        spriteBackgroundMenuInverted.setDisplayed(false);
        // Sprite lierre
        imageMenu = new GameTexture(moteurGraphique);
        if (!imageMenu.loadFromAsset("images/" + typeSpriteLierre.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteLierre = moteurGraphique.creerStickySSprite(
                -1,
                largeurSpritesBackgroundEtLierre,
                hauteurSpriteLierre,
                FrameType.COMMON,
                typeSpriteLierre,
                imageMenu,
                SSprite.CoucheAffichage.ElementIHMHautBas
        );
    }

    /**
     * The leaves go on the upper UI layer so they draw over the background and ivy. Their sizes
     * are fractions of the banner width, and their heights come from a per-image aspect ratio.
     */
    private void creerEtAnimerSpritesFeuilles() {
        // -------------------------------------- feuille 1
        GameTexture imageMenu = new GameTexture(moteurGraphique);
        if (!imageMenu.loadFromAsset("images/"+ SpritesUtils.TypeSprites.Feuille_1_MenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        float pctLargeurBackgroundFeuille1 = 0.1369f;
        float rapportHauteurLargeurFeuille1 = 0.8734f;
        // In tablet mode the background spans two base widths, so the leaf fraction is halved to
        // keep the same pixel size per base width.
        if (moteurGraphique.isModeTablette()) pctLargeurBackgroundFeuille1/=2;
        spriteFeuille1 = moteurGraphique.creerStickySSprite(
                -1,
                Math.round(largeurSpritesBackgroundEtLierre*pctLargeurBackgroundFeuille1),
                Math.round(largeurSpritesBackgroundEtLierre*pctLargeurBackgroundFeuille1 *rapportHauteurLargeurFeuille1),
                FrameType.COMMON,
                SpritesUtils.TypeSprites.Feuille_1_MenuHaut,
                imageMenu,
                SSprite.CoucheAffichage.ElementIHMHautHaut
        );
        // Plays every frame once through, each frame lasting the total duration divided by the
        // frame count. For example, 1000 ms over 10 frames gives 100 ms per frame.
        FrameAnimation anim = new FrameAnimation(0,spriteFeuille1.getTypeSprites().getNbFramesTotal()-1,1, Math.round((float)spriteFeuille1.getTypeSprites().getDureeAnimMs()/spriteFeuille1.getTypeSprites().getNbFramesTotal()),true,false);
        // Each leaf gets its own sleep interval range (8000–12000, 5000–10000, 8000–15000).
        anim.setSleepInterval(8000,12000);
        spriteFeuille1.addAnimation(anim);

        // -------------------------------------- feuille 2
        imageMenu = new GameTexture(moteurGraphique);
        if (!imageMenu.loadFromAsset("images/"+ SpritesUtils.TypeSprites.Feuille_2_MenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        float pctLargeurBackgroundFeuille2 = 0.2075f;
        float rapportHauteurLargeurFeuille2 = 0.5899f;
        if (moteurGraphique.isModeTablette()) pctLargeurBackgroundFeuille2/=2;
        float posXPctLargeurBackgroundFeuill2 = 0.6819f;
        // The position is relative to the base width. On a 1080 phone that is
        // round(1080*0.6819)=736. On a tablet the base is 540, giving 368, and the shift below
        // adds 540 for 908, placing the leaf in the right-hand half.
        int posXFeuille2 = Math.round(getLargeurMenuBase() *posXPctLargeurBackgroundFeuill2);
        if (moteurGraphique.isModeTablette()) {
            posXFeuille2 += getLargeurMenuBase();
        }
        spriteFeuille2 = moteurGraphique.creerStickySSprite(
                -1,
                Math.round(largeurSpritesBackgroundEtLierre*pctLargeurBackgroundFeuille2),
                Math.round(largeurSpritesBackgroundEtLierre*pctLargeurBackgroundFeuille2 *rapportHauteurLargeurFeuille2),
                FrameType.COMMON,
                SpritesUtils.TypeSprites.Feuille_2_MenuHaut,
                imageMenu,
                SSprite.CoucheAffichage.ElementIHMHautHaut
        );
        spriteFeuille2.setPosition(posXFeuille2,0);
        anim = new FrameAnimation(0,spriteFeuille2.getTypeSprites().getNbFramesTotal()-1,1, Math.round((float)spriteFeuille2.getTypeSprites().getDureeAnimMs()/spriteFeuille2.getTypeSprites().getNbFramesTotal()),true,false);
        anim.setSleepInterval(5000,10000);
        spriteFeuille2.addAnimation(anim);

        // -------------------------------------- feuille 3
        imageMenu = new GameTexture(moteurGraphique);
        if (!imageMenu.loadFromAsset("images/"+ SpritesUtils.TypeSprites.Feuille_3_MenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        float pctLargeurBackgroundFeuille3 = 0.1083f;
        float rapportHauteurLargeurFeuille3 = 1.0256f;
        if (moteurGraphique.isModeTablette()) pctLargeurBackgroundFeuille3/=2;
        float posXPctLargeurBackgroundFeuill3 = 0.8917f;
        int posXFeuille3 = Math.round(getLargeurMenuBase() *posXPctLargeurBackgroundFeuill3);
        if (moteurGraphique.isModeTablette()) {
            posXFeuille3 += getLargeurMenuBase();
        }
        // Roughly halfway down the background, e.g. round(250*0.5015)=125.
        posYFeuille3 = Math.round(getHauteurMenu()*0.5015f);
        spriteFeuille3 = moteurGraphique.creerStickySSprite(
                -1,
                Math.round(largeurSpritesBackgroundEtLierre*pctLargeurBackgroundFeuille3),
                Math.round(largeurSpritesBackgroundEtLierre*pctLargeurBackgroundFeuille3 *rapportHauteurLargeurFeuille3),
                FrameType.COMMON,
                SpritesUtils.TypeSprites.Feuille_3_MenuHaut,
                imageMenu,
                SSprite.CoucheAffichage.ElementIHMHautHaut
        );
        spriteFeuille3.setPosition(posXFeuille3,posYFeuille3);
        anim = new FrameAnimation(0,spriteFeuille3.getTypeSprites().getNbFramesTotal()-1,1, Math.round((float)spriteFeuille3.getTypeSprites().getDureeAnimMs()/spriteFeuille3.getTypeSprites().getNbFramesTotal()),true,false);
        anim.setSleepInterval(8000,15000);
        spriteFeuille3.addAnimation(anim);
    }

    /**
     * Offers the click to the connected-player, active-player and next-players menus in turn,
     * stopping at the first that handles it. The lap-count menu is never asked.
     */
    public boolean clic(SPoint position) {
        boolean clicTraite = menuJoueurConnecte.clic(position);
        if (!clicTraite) {
            clicTraite = menuJoueurActif.clic(position);
        }
        if (!clicTraite) {
            clicTraite = menuProchainsJoueurs.clic(position);
        }
        return clicTraite;
    }

    public void update() {
        // The flag is cleared before the sub-menu updates, so a tick arriving during them sets it
        // again and the refresh is not lost.
        if (majElementsMenuNecessaire) {
            majElementsMenuNecessaire = false;
            menuJoueurConnecte.update();
            menuNbTours.update();
            menuJoueurActif.occasionalUpdate();
            menuProchainsJoueurs.occasionalUpdate();
        }
        // Updates en temps réel
        menuJoueurActif.realTimeUpdate();
        menuProchainsJoueurs.realTimeUpdate();
    }

    public Typeface getFaceHelgoland() {
        return faceHelgoland;
    }

    public Typeface getFacePixelDigivolve() {
        return facePixelDigivolve;
    }

    public Typeface getFaceBebasKai() {
        return faceBebasKai;
    }

    /**
     * Width of one menu block: the full width on a phone, half of it on a tablet (1080 → 540).
     */
    public int getLargeurMenuBase() {
        if (!moteurGraphique.isModeTablette()) {
            return largeurSpritesBackgroundEtLierre;
        } else {
            return Math.round(largeurSpritesBackgroundEtLierre/2f);
        }
    }

    /**
     * Always the full sprite width, unlike getLargeurMenuBase.
     */
    public int getLargeurMenu() {
        return largeurSpritesBackgroundEtLierre;
    }

    /**
     * Empty hook that finDePartie calls after killing the banner's own sprites.
     */
    protected void nettoyerLesSprites() {

    }

    /**
     * Does not touch the sub-menus from the timer thread; it only raises the flag for update(). It
     * then cancels the current Timer and starts a new one that fires again in 50 ms.
     */
    private class MiseAJourElementsMenu extends TimerTask {
        @Override
        public void run() {
            synchronized (mutex) {
                // Checked under the mutex that finDePartie holds. A tick racing with the end of
                // the game therefore either reschedules before the timer is cancelled there, or
                // sees the flag and stops, and never touches the timer after it is nulled.
                if (!partieTerminee) {
                    majElementsMenuNecessaire = true;
                    timerMajElementsMenu.cancel();
                    timerMajElementsMenu = new Timer();
                    timerMajElementsMenu.schedule(new MiseAJourElementsMenu(), 50);
                }
            }
        }
    }

    /**
     * Moves the background and ivy to y = yForce and the third leaf to its resting Y plus yForce.
     * The first two leaves are not moved.
     */
    public void setDeltaYMenu(int yForce) {
        deltaYMenu = yForce;
        spriteBackgroundMenu.setPosition(posXMenu, yForce);
        spriteLierre.setPosition(posXMenu, yForce);
        spriteFeuille3.setPositionY(posYFeuille3+yForce);
        menuJoueurConnecte.setDeltaYMenu(yForce);
        menuJoueurActif.setDeltaYMenu(yForce);
        menuProchainsJoueurs.setDeltaYMenu(yForce);
        menuNbTours.setDeltaYMenu(yForce);
        // The inverted background sits directly above the background: with height 289 and yForce
        // 100 it spans y = -189 to 100, so its bottom edge meets the background's top.
        spriteBackgroundMenuInverted.setDisplayed(true);
        spriteBackgroundMenuInverted.setPositionY(-hauteurSpriteBackgroundInverted+yForce);
    }

    public int getDeltaYMenu() {
        return deltaYMenu;
    }

    /**
     * Holds the mutex so the timer task cannot reschedule while the timer is cancelled and
     * cleared.
     */
    public void finDePartie() {
        synchronized (mutex) {
            partieTerminee = true;
            spriteBackgroundMenu.setAlive(false);
            spriteLierre.setAlive(false);
            // Animations are cleared before the leaf sprites are killed.
            spriteFeuille1.clearAllAnimation();
            spriteFeuille1.setAlive(false);
            spriteFeuille2.clearAllAnimation();
            spriteFeuille2.setAlive(false);
            spriteFeuille3.clearAllAnimation();
            spriteFeuille3.setAlive(false);
            spriteBackgroundMenuInverted.setAlive(false);
            nettoyerLesSprites();
            // The null check lets finDePartie run more than once without failing on the timer.
            if (timerMajElementsMenu != null) {
                timerMajElementsMenu.cancel();
                timerMajElementsMenu = null;
            }
            menuJoueurConnecte.nettoyerLesSprites();
            menuJoueurActif.nettoyerLesSprites();
            menuProchainsJoueurs.nettoyerLesSprites();
            menuNbTours.nettoyerLesSprites();
        }
    }

    public int getHauteurMenu() {
        return hauteurSpriteBackground;
    }

    /**
     * Screen Y of the banner's lower edge, e.g. offset 100 plus height 250 gives 350.
     */
    public int getPosBasMenu() {
        return deltaYMenu+hauteurSpriteBackground;
    }

    /**
     * Hit-testing uses only the main background sprite's bounds, not the ivy, leaves or inverted
     * background.
     */
    public boolean contientPoint(SPoint point) {
        return spriteBackgroundMenu.contientPoint(point);
    }
}
