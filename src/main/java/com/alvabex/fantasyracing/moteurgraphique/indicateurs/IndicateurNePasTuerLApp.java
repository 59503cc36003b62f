/*
 * Shows a small warning sprite above the server-link indicator, sized as a share of screen width
 * and moved on each update() to follow that indicator. A show call records the time and cancels
 * any pending delayed hide. A hide call either hides the sprite at once or, if it has been up for
 * 200 ms or less, starts a Timer whose task only raises a flag. update() consumes that flag, so
 * the delayed hide is applied on the next frame and not from the timer thread. The constructor
 * creates the sprite hidden, and finDePartie() releases it.
 */
package com.alvabex.fantasyracing.moteurgraphique.indicateurs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class IndicateurNePasTuerLApp
{
    public static final String LOG_TAG = IndicateurNePasTuerLApp.class.getName();
    // Gestion sprite
    private static final float LARGEUR_SPRITE_FOND_INDICATEUR_PCT = 0.10f;
    private final int largeurSprite;
    private final int hauteurSprite;
    private final int marginBottomPx;
    private static final int MARGIN_BOTTOM_DP = 5;
    private int ordonneeAffichageSprite;
    private int abcsisseAffichageSprite;

    // Fonctionnement
    private static final long TPS_MINIMAL_AFFICHAGE = 200; // en ms
    /**
     * Wall-clock time in ms of the last afficherIndicateur() call; masquerIndicateur() measures
     * the elapsed display time from it.
     */
    private long timestampAffichage;
    /**
     * Pending delayed hide, or null when there is none; show and immediate hide cancel it so that
     * a late task cannot hide a sprite that was just shown again.
     */
    private Timer timerMasquageIndicateur;

    // Contexte
    private final IndicateurLiaisonServeur indicateurLiaisonServeur; // position du sprite ancrée sur celle de cet indicateur
    /**
     * Held weakly; creerLesSprites() dereferences it during construction, so the engine must be
     * alive at that point.
     */
    private WeakReference<MoteurGraphique> plateauDeJeu;
    SSprite spriteAttention;
    // Flag pour forcer à masquer le sprite au prochain update
    private boolean masquerLesSpritesProchainUpdate;


    public IndicateurNePasTuerLApp(MoteurGraphique plateauDeJeu, IndicateurLiaisonServeur indicateurLiaisonServeur)
    {
        this.plateauDeJeu = new WeakReference<>(plateauDeJeu);
        this.indicateurLiaisonServeur = indicateurLiaisonServeur;

        // Calcul des éléments de dimensionnement
        final float ratioHL = ((float) (SpritesUtils.TypeSprites.IndicateurNePasTuerLApp.getHauteur()*100)) /
                SpritesUtils.TypeSprites.IndicateurNePasTuerLApp.getLargeur() / 100f;
        // Width is 10% of screen width and height keeps the texture's height/width ratio: on a
        // 1080 px wide screen the width is 108 px, and with a ratio of 0.5 the height is 54 px.
        largeurSprite = (int) (UIdefaultData.screenWidth * LARGEUR_SPRITE_FOND_INDICATEUR_PCT);
        hauteurSprite = (int) (ratioHL * largeurSprite);
        // 5 dp converted to pixels through the screen density, e.g. 15 px at density 3.
        marginBottomPx = (int) (UIdefaultData.density * MARGIN_BOTTOM_DP);
        // The position needs the sizes above, and sprite creation needs the position, so this
        // order matters.
        calculerPositionSpriteIndictaur();
        creerLesSprites();
    }

    public int getHauteurMax()
    {
        return largeurSprite + marginBottomPx;
    }

    /**
     * Puts the sprite's bottom edge marginBottomPx above the link indicator's top and centres it
     * horizontally on that indicator: with a 200 px indicator and a 108 px sprite, x is the
     * indicator's x plus round(100 - 54) = 46.
     */
    private void calculerPositionSpriteIndictaur()
    {
        // Au-dessus de l'indicateur de liaison serveur, centré horizontalement sur celui-ci
        ordonneeAffichageSprite = (int) (indicateurLiaisonServeur.getPositionIndicateur().y - hauteurSprite - marginBottomPx);
        abcsisseAffichageSprite = (int) (indicateurLiaisonServeur.getPositionIndicateur().x +
                Math.round(((float) indicateurLiaisonServeur.largeurSpriteFondIndicateur)/2 - (float)largeurSprite/2));
    }

    public void finDePartie()
    {
        spriteAttention.setAlive(false);
        spriteAttention = null;
    }

    private void creerLesSprites()
    {
        GameTexture texture = new GameTexture(plateauDeJeu.get());
        // A failed asset load is reported to the engine as a fatal error.
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IndicateurNePasTuerLApp.getImgAssociee())) {
            plateauDeJeu.get().fatalError("Error loading sprite");
        }
        spriteAttention = plateauDeJeu.get().creerSSpriteAvecTexte(
                -1,
                largeurSprite,                                             //int spriteWidth,
                hauteurSprite,                                            //int spriteHeight,
                FrameType.COMMON,                                           //FrameType type,
                SpritesUtils.TypeSprites.IndicateurNePasTuerLApp,                        //LoadSprite load,
                texture,                                                    //GameTexture spriteTexture,
                SSprite.CoucheAffichage.ElementIHMMilieu);	            //CoucheAffichage layer
        spriteAttention.setPosition(abcsisseAffichageSprite,ordonneeAffichageSprite);
        // Starts hidden; within this class only afficherIndicateur() makes it visible.
        spriteAttention.setDisplayed(false);
    }


    public void afficherIndicateur()
    {
        if (spriteAttention != null)
        {
            if (!spriteAttention.getDisplayed())
            {
                spriteAttention.setDisplayed(true);
            }
        }
        else
        {
            // A missing sprite, as after finDePartie(), is logged locally and to Crashlytics
            // instead of throwing.
            StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ",  "IndicateurNePasTuerLApp::afficherIndicateur() spriteAttention null. this : " + this);
            FirebaseCrashlytics.getInstance().recordException(new Throwable("IndicateurNePasTuerLApp::afficherIndicateur() spriteAttention null. Cf Firebase log."));
        }

        // The timestamp is refreshed even when the sprite is missing, and any pending delayed hide
        // is dropped so the new display gets its full minimum time.
        timestampAffichage = Calendar.getInstance().getTimeInMillis();
        if (timerMasquageIndicateur != null)
        {
            timerMasquageIndicateur.cancel();
            timerMasquageIndicateur = null;
        }
    }

    public void masquerIndicateur()
    {
        long timestampActuel = Calendar.getInstance().getTimeInMillis();
        long delatTime = timestampActuel - timestampAffichage;
        // Example: a hide requested 50 ms after display gives delatTime 50, so a timer fires after
        // 150 ms; at 250 ms the sprite is hidden at once.
        if (delatTime > TPS_MINIMAL_AFFICHAGE)
        {
            // On peut  masquer sans relancer un timer
            if (spriteAttention != null)
            {
                spriteAttention.setDisplayed(false);
            }
        }
        else
        {
            // On relance le timer
            timerMasquageIndicateur = new Timer();
            timerMasquageIndicateur.schedule(new TacheMasquageElt(), TPS_MINIMAL_AFFICHAGE - delatTime);
        }

    }


    /**
     * Runs on the Timer's own thread, so it only sets a flag for update() and clears the timer
     * reference.
     */
    private class TacheMasquageElt extends TimerTask
    {
        @Override
        public void run()
        {
            // On demande le masquage, qui aura lieu à l'update suivant
            masquerLesSpritesProchainUpdate = true;
            timerMasquageIndicateur = null;
        }
    }

    /**
     * Hides at once whatever the 200 ms minimum, and drops any pending delayed hide.
     */
    public void masquerIndicateurImmediatement()
    {
        spriteAttention.setDisplayed(false);
        if (timerMasquageIndicateur != null)
        {
            timerMasquageIndicateur.cancel();
            timerMasquageIndicateur = null;
        }
    }

    /**
     * Called each frame: either applies a delayed hide requested by the timer task, or follows the
     * link indicator again, since that indicator's position may have changed.
     */
    public void update()
    {
        if (masquerLesSpritesProchainUpdate)
        {
            masquerLesSpritesProchainUpdate = false;
            spriteAttention.setDisplayed(false);
        }
        else
        {
            // TODO déplacer cet appel pour éviter de faire ce calcul à chaque update
            calculerPositionSpriteIndictaur();
            spriteAttention.setPosition(abcsisseAffichageSprite, ordonneeAffichageSprite);
        }
    }

}
