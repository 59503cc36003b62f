package com.alvabex.fantasyracing.moteurgraphique.indicateurs;

import android.renderscript.Float2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ListenerAppDispConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consoleinformative.ListenerAppDispConsoleInformative;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.NeverEndingSpinAnimation;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.AnimationEnCoursListener;
import com.lfk.justweengine.anim.MoveAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bottom-of-screen indicator shown while data is being sent. It is centred horizontally, or
 * right-aligned while the contextual console is shown, and sits above the informative console
 * while that console is shown. It stays visible at least 300 ms and switches to a slow-connection
 * message after 2000 ms.
 */
public class IndicateurLiaisonServeur implements AnimationEnCoursListener, ListenerAppDispConsoleInformative,
        ListenerAppDispConsoleContextuelle
{

    //Constante pour ajouter des informations dans la log firebase
    public static final String LOG_TAG = IndicateurLiaisonServeur.class.getName();

    // Durée d'affichage minimal
    private static final long TPS_MINIMAL_AFFICHAGE = 300;
    // Durée au bout de laquelle afficher un message indiquant que la connection est longue
    private static final long TPS_MAJ_MSG_AFFICHAGE = 2000;
    // Margin bottom du sprite indiquant qu'un envoi est en cours par rapport au bas de l'activité
    private static final int MARGIN_BOTTOM_DP = 10;
    //Marge entre le texte et le bord droit du sprite
    private static final int TEXTE_PADDING_DROITE_DP = 15;
    //Marge entre le bord droit de l'image et le texte
    private static final int TEXTE_IMG_MARGIN_DP = 15;
    // Ratio entre la largeur du sprite indiquant qu'un envoi est en cours et la largeur de l'écran
    private static final float LARGEUR_SPRITE_FOND_INDICATEUR_PCT = 0.5f;
    //Rapport entre la hauteur du sprite symbolisant l'envoi de données et le sprite de fond.
    // Par exemple, si de hauteur de "0.45" la hauteur du sprite contenant l'image est de 45% de la
    // hauteur du sprite contenant le texte.
    private static final float RAPPORT_HAUTEUR_SPRITE_INDICATEUR_SPRITE_FOND_PCT = 0.5f;

    //Timer de masquage de l'indicateur (pour laisser le temps à l'animation d'apparaitre de se terminer)
    private Timer timerMasquageIndications;
    private Timer timerModificationMsg;
    /**
     * Written by the Timer thread and consumed by update().
     */
    private boolean masquerLesSpritesProchainUpdate;
    /**
     * Milliseconds from Calendar, set in afficherIndicateur.
     */
    private long timestampAffichage;
    /**
     * Held weakly, so get() can return null once the engine is gone.
     */
    private WeakReference<MoteurGraphique> plateauDeJeu;
    private boolean majMessageDifficulteConnexion;
    private static StringBuilder debugLog = new StringBuilder("");

    //Sprite indiquant que l'envoi de données est en cours (contenant l'image et le texte)
    SSpriteAvecTexte spriteFondIndicateur;
    /**
     * Spinning image drawn over the left part of the background.
     */
    SSprite spriteIndicateur;
    private boolean texteAEteMaj;
    private int textPaddingRight;
    private int textImageMarginInPX;
    //Marge à droite du sprite
    private int marginRight;

    //Position du sprite
    //Position en x quand la console contextuelle n'est pas affichée
    int xSpriteFondIndicateurCentre = 0;
    //Position en x quand la console contextuelle est affichée
    int xSpriteFondIndicateurAlignDroite = 0;
    //Position en y quand la console informative est affichée
    int ordonneeAffichageSpriteFondIndicateurHaut;
    //Position en y quand la console informative n'est pas affichée
    int ordonneeAffichageSpriteFondIndicateurBas;
    //Largeur du sprite affiché (qui est ajustée selon la taille du texte)
    int largeurSpriteFondIndicateur;
    //Hauteur du sprite affiché
    private int hauteurSpriteFondIndicateur;
    // Marge en x pour la position d'affichage du sprite indiquant qu'un envoi est en cours
    int spriteIndicateurMarginLeftInPX;
    // Marge en y pour la position d'affichage du sprite indiquant qu'un envoi est en cours
    int spriteIndicateurMarginTopInPX;

    //Nom des animations utilisée
    private static final String MOVE_HORIZ_ANIM_NAME = "moveHoriz";
    private static final String MOVE_VERT_ANIM_NAME = "moveVert";
    private static final String ROTATION_ANIM_NAME = "rotation";

    public IndicateurLiaisonServeur(MoteurGraphique plateauDeJeu)
    {
        this.plateauDeJeu = new WeakReference<>(plateauDeJeu);

        // Height-to-width ratio of the background image. Example: 100 by 400 gives 10000 / 400 /
        // 100 = 0.25.
        float rapportHL = (float) (SpritesUtils.TypeSprites.IndicateurLiaisonServeurBackground.getHauteur() * 100) /
                SpritesUtils.TypeSprites.IndicateurLiaisonServeurBackground.getLargeur() / 100f;

        // Half the screen width, with the height keeping the image ratio. On a 1080 px screen with
        // ratio 0.25 this is 540 by 135. majTexteIndicateur later replaces the width with one
        // fitted to the text.
        largeurSpriteFondIndicateur = Math.round(UIdefaultData.screenWidth * LARGEUR_SPRITE_FOND_INDICATEUR_PCT);
        hauteurSpriteFondIndicateur = Math.round(largeurSpriteFondIndicateur * rapportHL);

        // Raised by the informative console height so the indicator sits above it. Example: 1920
        // without status bar, height 135, console 200 and density 3 give 1920 - 135 - 200 - 30 =
        // 1555.
        ordonneeAffichageSpriteFondIndicateurHaut = UIdefaultData.screenHeightWithoutStatusBar -
                hauteurSpriteFondIndicateur - plateauDeJeu.getConsoleInformative().getHauteurSpriteConsoleInformative() -
                (int)(MARGIN_BOTTOM_DP * UIdefaultData.density);
        ordonneeAffichageSpriteFondIndicateurBas = UIdefaultData.screenHeightWithoutStatusBar -
                hauteurSpriteFondIndicateur - (int)(MARGIN_BOTTOM_DP * UIdefaultData.density);

        // About 1.76% of the screen width, 19 px on a 1080 px screen. This gap is kept between the
        // right-aligned indicator and the screen edge.
        marginRight = Math.round(UIdefaultData.screenWidth * 0.01759f);

        creerLesSprites();
        plateauDeJeu.getConsoleInformative().enregistrerListener(this);
    }

    /**
     * Background height plus the bottom margin, e.g. 135 + 30 = 165 px at density 3.
     */
    public int getHauteurMax()
    {
        return hauteurSpriteFondIndicateur + ((int)(MARGIN_BOTTOM_DP * UIdefaultData.density));
    }

    /**
     * After this the sprite fields are null. Only afficherIndicateur and masquer check for that;
     * afficherIndicateur logs instead of showing.
     */
    public void finDePartie()
    {
        spriteFondIndicateur.setAlive(false);
        spriteIndicateur.setAlive(false);

        spriteFondIndicateur = null;
        spriteIndicateur = null;
    }

    private void creerLesSprites()
    {
        //Chargement de permettant la construction de l'image
        int hauteurLargeurSpriteIndicateur = (int) (SpritesUtils.TypeSprites.IndicateurLiaisonServeur.getHauteur() *
                RAPPORT_HAUTEUR_SPRITE_INDICATEUR_SPRITE_FOND_PCT);

        GameTexture gameTexture = new GameTexture(plateauDeJeu.get());
        if (!gameTexture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IndicateurLiaisonServeurBackground.getImgAssociee()))
        {
            plateauDeJeu.get().fatalError("Error loading sprite");
        }
        this.spriteFondIndicateur = plateauDeJeu.get().creerSSpriteAvecTexte(-1,
                largeurSpriteFondIndicateur, hauteurSpriteFondIndicateur, FrameType.COMMON,
                SpritesUtils.TypeSprites.IndicateurLiaisonServeurBackground, gameTexture,
                SSprite.CoucheAffichage.ElementIHMBas);

        if (this.plateauDeJeu.get() != null)
        {
            if (this.plateauDeJeu.get().getConsoleInformative().getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche)
            {
                // The x positions are still 0 here; only majTexteIndicateur computes them.
                // afficherIndicateur repositions the sprites before showing them.
                this.spriteFondIndicateur.setPosition(xSpriteFondIndicateurCentre,
                        ordonneeAffichageSpriteFondIndicateurHaut);
            }
            else {
                this.spriteFondIndicateur.setPosition(xSpriteFondIndicateurCentre,
                        ordonneeAffichageSpriteFondIndicateurBas);
            }
        }

        this.spriteFondIndicateur.setTextColor(0xFF000000);
        this.textImageMarginInPX =  (int) (TEXTE_IMG_MARGIN_DP * UIdefaultData.density);
        this.textPaddingRight =  (int) (TEXTE_PADDING_DROITE_DP * UIdefaultData.density);
        this.spriteFondIndicateur.setCouperTexteSurPlusieursLigne(false);
        // The text starts after the image plus 15 dp, so it does not overlap the spinner.
        this.spriteFondIndicateur.setDefaultMarginLeftInPX(textImageMarginInPX + hauteurLargeurSpriteIndicateur);
        this.spriteFondIndicateur.setDefaultMarginBottom(7);
        this.spriteFondIndicateur.resetAndSetText(plateauDeJeu.get().getResources().getString(R.string.envoi_des_donnees));
        this.spriteFondIndicateur.setTextSize(13);
        this.spriteFondIndicateur.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);

        gameTexture = new GameTexture(plateauDeJeu.get());
        if (!gameTexture.loadFromAsset("images/" + SpritesUtils.TypeSprites.IndicateurLiaisonServeur.getImgAssociee()))
        {
            plateauDeJeu.get().fatalError("Error loading sprite");
        }
        this.spriteIndicateur = plateauDeJeu.get().creerStickySSprite(-1, FrameType.SIMPLE,
                SpritesUtils.TypeSprites.IndicateurLiaisonServeur, gameTexture,
                SSprite.CoucheAffichage.ElementIHMBas);

        // 0.5 squared, so the image is drawn at 0.25 of its size.
        this.spriteIndicateur.setScale((float) Math.pow(RAPPORT_HAUTEUR_SPRITE_INDICATEUR_SPRITE_FOND_PCT, 2));

        // The image's left offset reuses the 10 dp bottom-margin constant.
        spriteIndicateurMarginLeftInPX = (int) (MARGIN_BOTTOM_DP * UIdefaultData.density);
        // Centres the image vertically in the background. Integer division truncates before
        // Math.round: (135 - 50) / 2 = 42.
        spriteIndicateurMarginTopInPX = Math.round((hauteurSpriteFondIndicateur -
                hauteurLargeurSpriteIndicateur) / 2);

        positionnerSpriteIndicateur();

        majTexteIndicateur(plateauDeJeu.get().getResources().getString(R.string.envoi_des_donnees));

        // Both sprites start hidden; afficherIndicateur makes them visible.
        this.spriteFondIndicateur.setDisplayed(false);
        this.spriteIndicateur.setDisplayed(false);
    }

    protected Float2 getPositionIndicateur()
    {
        return this.spriteFondIndicateur.getPosition();
    }

    @Override
    public void surMouvementSprite(float stepX, float stepY)
    {
        // Compound assignment on int fields truncates the float step: 100 + 2.7 stores 102. Both
        // stored targets shift so later repositioning follows the moving console.
        this.ordonneeAffichageSpriteFondIndicateurHaut += stepY;
        this.ordonneeAffichageSpriteFondIndicateurBas += stepY;
        this.spriteFondIndicateur.setPosition(xSpriteFondIndicateurCentre,
            this.spriteFondIndicateur.getPosition().y + stepY);
        this.spriteIndicateur.setPosition(xSpriteFondIndicateurCentre + spriteIndicateurMarginLeftInPX,
                this.spriteFondIndicateur.getPosition().y + stepY + spriteIndicateurMarginTopInPX);
    }

    public void afficherIndicateur()
    {
        if (this.plateauDeJeu.get() != null)
        {
            // The listeners are registered only while the indicator is shown; masquer removes
            // them.
            this.plateauDeJeu.get().getConsoleInformative().enregistrerListenerMvtConsoleInformative(this);
            this.plateauDeJeu.get().getConsoleContextuelle().enregistrerListenerAppDispConsole(this);
        }

        if (this.spriteFondIndicateur != null)
        {
            positionnerSpriteIndicateur();
        }

        //Si le texte à été modifié, le remettre à son état initial
        if (texteAEteMaj && this.spriteFondIndicateur != null)
        {
            texteAEteMaj = false;
            majTexteIndicateur(this.plateauDeJeu.get().getResources().getString(R.string.envoi_des_donnees));
        }

        if (this.spriteFondIndicateur != null)
        {
            // Rotation and y placement happen only on the hidden-to-shown transition. Repeated
            // calls while visible therefore do not add another spin animation.
            if (!this.spriteFondIndicateur.getDisplayed())
            {
                this.spriteFondIndicateur.setDisplayed(true);
                this.spriteIndicateur.setDisplayed(true);

                this.spriteIndicateur.addfixedAnimation(ROTATION_ANIM_NAME, new NeverEndingSpinAnimation(0.12f));

                if (this.plateauDeJeu.get().getConsoleInformative().getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche)
                {
                    this.spriteFondIndicateur.setPositionY(ordonneeAffichageSpriteFondIndicateurHaut);
                    this.spriteIndicateur.setPositionY(ordonneeAffichageSpriteFondIndicateurHaut + spriteIndicateurMarginTopInPX);
                }
                else
                {
                    this.spriteFondIndicateur.setPositionY(ordonneeAffichageSpriteFondIndicateurBas);
                    this.spriteIndicateur.setPositionY(ordonneeAffichageSpriteFondIndicateurBas + spriteIndicateurMarginTopInPX);
                }
            }
        }
        else
        {
            //S'il n'y a pas de raison apparente pour que la variable soit null mais qu'elle l'est,
            // on log des infos pour essayer de comprendre d'où vient l'erreur
            StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ", "IndicateurLiaisonServeur::afficherIndicateur() spriteFondIndicateur null. this : " + this);
            StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ", debugLog.toString());
            FirebaseCrashlytics.getInstance().recordException(new Throwable("IndicateurLiaisonServeur::afficherIndicateur() spriteFondIndicateur null. Cf Firebase log."));
        }

        // Start of the minimum display period that masquerIndicateur checks.
        timestampAffichage = Calendar.getInstance().getTimeInMillis();

        if (timerMasquageIndications != null)
        {
            //Un masquage doit déjà être prévu, et comme l'affichage se déclenche la timer doit être annulé
            timerMasquageIndications.cancel();
            timerMasquageIndications = null;
        }

        //Programmer l'affichage du texte disant que la connexion prend plus de temps que prévu
        timerModificationMsg = new Timer();
        // Each call schedules a new 2000 ms countdown.
        timerModificationMsg.schedule(new TacheModificationMsg(),TPS_MAJ_MSG_AFFICHAGE);
    }

    public void masquerIndicateur()
    {
        long timestampActuel = Calendar.getInstance().getTimeInMillis();
        long delatTime = timestampActuel - timestampAffichage;

        if (timerModificationMsg != null)
        {
            //L'affichage du message annonçant une éventuelle difficulté de connexion est annulé
            timerModificationMsg.cancel();
            timerModificationMsg = null;
        }

        // Example: if hidden 120 ms after being shown, the hide is delayed by the remaining 180
        // ms. At exactly 300 ms the else branch runs with a zero delay.
        if (delatTime > TPS_MINIMAL_AFFICHAGE)
        {
            masquer();
        }
        else
        {
            //Il faut attendre encore un peu avant de masquer (pour permettre à l'animation d'apparaitre
            // de se terminer)
            timerMasquageIndications = new Timer();
            timerMasquageIndications.schedule(new TacheMasquageElt(),TPS_MINIMAL_AFFICHAGE - delatTime);
        }
    }

    /**
     * Hides without waiting for the 300 ms minimum and drops any pending delayed hide.
     */
    public void masquerIndicateurImmediatement()
    {
        if (timerModificationMsg != null)
        {
            //L'affichage du message annonçant une éventuelle difficulté de connexion est annulé
            timerModificationMsg.cancel();
            timerModificationMsg = null;
        }

        masquer();

        if (timerModificationMsg != null)
        {
            //L'affichage du message annonçant une éventuelle difficulté de connexion est annulé
            timerModificationMsg.cancel();
            timerModificationMsg = null;
        }

        //Normalement, cette tache n'aurait pas dû être programmée sachant la logique dans
        // masquerIndicateur(), mais on sait jamais, on la supprime quand même
        if (timerMasquageIndications != null)
        {
            //Le masquage de l'indicateur est annulé (puisqu'il est fait
            // immédiatement)
            timerMasquageIndications.cancel();
            timerMasquageIndications = null;
        }
    }

    private void masquer()
    {
        //Arrêter les callbacks faits à chaque changement d'état de la console informative
        if (this.plateauDeJeu.get() != null)
        {
            this.plateauDeJeu.get().getConsoleInformative().supprimerListenerMvtConsoleInformative(this);
            this.plateauDeJeu.get().getConsoleContextuelle().supprimerListenerAppDispConsole(this);
        }

        if (spriteFondIndicateur == null)
        {
            return;
        }
        spriteFondIndicateur.setDisplayed(false);
        this.spriteIndicateur.setDisplayed(false);

        // The rotation is removed here, so afficherIndicateur adds a fresh one the next time it
        // shows the sprites.
        this.spriteIndicateur.clearAllAnimation();
        this.spriteIndicateur.clearFixedAnimation(ROTATION_ANIM_NAME);
    }

    public void update()
    {
        // A pending hide takes priority. If both flags are set for the same pass, the
        // slow-connection text is applied on a later pass.
        if (masquerLesSpritesProchainUpdate)
        {
            masquerLesSpritesProchainUpdate = false;

            //C'est le moment de faire disparaître le sprite contenant le texte "Envoi des données *****"
            masquer();
        }
        else if (majMessageDifficulteConnexion)
        {
            majMessageDifficulteConnexion = false;

            // Tells afficherIndicateur to restore the default text the next time the indicator is
            // shown.
            texteAEteMaj = true;

            //Mettre à jour le texte indiquant la progression de la sauvegarde
            majTexteIndicateur(this.plateauDeJeu.get().getResources().getString(R.string.envoi_des_donnees_anormalement_long));
        }

        //Remettre certain élément de l'animation dans l'état dans lequel ils étaient au moment de l'affichage
        positionnerSpriteIndicateur();

        // Positions are reset from the current console states before the named fixed animations
        // are applied on this pass.
        this.spriteIndicateur.fixedAnimation(ROTATION_ANIM_NAME);

        this.spriteIndicateur.fixedAnimation(MOVE_HORIZ_ANIM_NAME);
        this.spriteIndicateur.fixedAnimation(MOVE_VERT_ANIM_NAME);

        this.spriteFondIndicateur.fixedAnimation(MOVE_HORIZ_ANIM_NAME);
        this.spriteFondIndicateur.fixedAnimation(MOVE_VERT_ANIM_NAME);
    }


    /**
     * Mettre à jour le texte indiquant que des envois de données sont en cours
     * @param texte Texte à afficher
     */
    private void majTexteIndicateur(final String texte)
    {
        if (this.plateauDeJeu.get() != null)
        {
            this.spriteFondIndicateur.resetAndSetText(texte);
        }

        //L'affichage du sprite doit s'adapter à la longueur du texte
        this.largeurSpriteFondIndicateur = this.spriteFondIndicateur.ajusterLargeurSpriteAuTexte(textPaddingRight);

        // Both x positions depend on the fitted width, so they are recomputed after each text
        // change.
        this.xSpriteFondIndicateurCentre = this.spriteFondIndicateur.centrerHorizontalement();
        // The right-aligned x is shifted left by marginRight.
        this.xSpriteFondIndicateurAlignDroite = this.spriteFondIndicateur.alignerADroite() - this.marginRight;
    }

    /**
     * Remet des éléments l'animation dans l'état dans lequel ils étaient au moment de l'affichage
     */
    private void positionnerSpriteIndicateur()
    {
        int yAAfficher;
        // y follows the informative console state and x the contextual console state. The image is
        // offset from the background by its left and top margins.
        if (this.plateauDeJeu.get().getConsoleInformative().getEtatAffichageElementIHM() ==
                EtatAffichageElementIHM.Affiche)
        {
            yAAfficher = ordonneeAffichageSpriteFondIndicateurHaut;
        }
        else
        {
            yAAfficher = ordonneeAffichageSpriteFondIndicateurBas;
        }

        int xAafficher;
        if (this.plateauDeJeu.get().getConsoleContextuelle().getEtatAffichageElementIHM() ==
                EtatAffichageElementIHM.Affiche)
        {
            xAafficher = xSpriteFondIndicateurAlignDroite;
        }
        else
        {
            xAafficher = xSpriteFondIndicateurCentre;
        }

        spriteFondIndicateur.setPosition(xAafficher, yAAfficher);

        spriteIndicateur.setPosition(xAafficher + spriteIndicateurMarginLeftInPX,
                yAAfficher + spriteIndicateurMarginTopInPX);
    }

    private class TacheMasquageElt extends TimerTask
    {
        @Override
        public void run()
        {
            // Runs on the Timer thread, so it only raises a flag; update() does the actual hiding
            // on its own pass.
            masquerLesSpritesProchainUpdate = true;
            //Pour permettre à la classe de masquer les sprites à partir de certaines animations,
            // ici il faut juste indiquer au thread de mise à jour qu'il doit les masquer à son
            // prochain passage
            timerMasquageIndications = null;
        }
    }

    /**
     * Same hand-off as TacheMasquageElt: the Timer thread only sets a flag and update() swaps the
     * text on its next pass.
     */
    private class TacheModificationMsg extends TimerTask
    {
        @Override
        public void run()
        {
            //Pour permettre à la classe de masquer les sprites à partir de certaines animations,
            // ici il faut juste indiquer au thread de mise à jour qu'il doit indiquer qu'il faudra
            // mettre à jour le message disant que l'envoi de donnée prend plus de temps que
            // prévu la prochain fois
            majMessageDifficulteConnexion = true;
            timerModificationMsg = null;
        }
    }

    @Override
    public void surDebutApparitionConsole()
    {
        if (this.plateauDeJeu.get() != null)
        {
            int fps = this.plateauDeJeu.get().getCurrentFrameRate();
            int nbDePixelsAParcourir = (int) Math.abs(spriteFondIndicateur.getPosition().y -
                    this.ordonneeAffichageSpriteFondIndicateurHaut);

            //Créer une animation destinée à déplacer le sprite de l'affichage vers le haut
            //Vu que les animations sont utilisées par le thread de la phase de mise à jour, les
            // paramètres de l'animation doivent être convertis en fonction de la fréquence d'affichage
            int nbImagesCible = Math.round(fps * 0.2f);

            // The step spreads the distance over about 0.2 s of frames. At 60 fps that is 12
            // frames, so 120 px gives 10 px per frame. Below 3 fps the frame count rounds to 0 and
            // the float step becomes infinite, or NaN when the distance is 0. The step is never
            // negative; only the target coordinate decides where the sprite ends.
            float moveVertForSprite = ((float) nbDePixelsAParcourir) / nbImagesCible;

            //Appliquer un déplacement au sprite de fond
            MoveAnimation moveToUpAnim = new MoveAnimation(spriteFondIndicateur.getPosition().x,
                    ordonneeAffichageSpriteFondIndicateurHaut, new Float2(0, moveVertForSprite));
            this.spriteFondIndicateur.addfixedAnimation(MOVE_VERT_ANIM_NAME, moveToUpAnim);

            //Appliquer un déplacement à l'image
            moveToUpAnim = new MoveAnimation(spriteIndicateur.getPosition().x,
                    ordonneeAffichageSpriteFondIndicateurHaut + spriteIndicateurMarginTopInPX,
                    new Float2(0, moveVertForSprite));
            this.spriteIndicateur.addfixedAnimation(MOVE_VERT_ANIM_NAME, moveToUpAnim);
        }
    }

    @Override
    public void surFinApparitionConsole() {}

    @Override
    public void surDebutDisparitionConsole()
    {
        int fps = this.plateauDeJeu.get().getCurrentFrameRate();
        int nbDePixelsAParcourir = (int) Math.abs(spriteFondIndicateur.getPosition().y -
                this.ordonneeAffichageSpriteFondIndicateurBas);

        //Créer une animation destinée à déplacer le sprite de l'affichage vers le bas
        //Vu que les animations sont utilisées par le thread de la phase de mise à jour, les
        // paramètres de l'animation doivent être convertis en fonction de la fréquence d'affichage
        int nbImagesCible = Math.round(fps * 0.2f);

        float moveVertForSprite = ((float) nbDePixelsAParcourir) / nbImagesCible;

        //Appliquer un déplacement au sprite de fond
        MoveAnimation moveToBottomAnim = new MoveAnimation(spriteFondIndicateur.getPosition().x,
                ordonneeAffichageSpriteFondIndicateurBas, new Float2(0, moveVertForSprite));
        this.spriteFondIndicateur.addfixedAnimation(MOVE_VERT_ANIM_NAME, moveToBottomAnim);

        //Appliquer un déplacement à l'image
        moveToBottomAnim = new MoveAnimation(spriteIndicateur.getPosition().x,
                ordonneeAffichageSpriteFondIndicateurBas + spriteIndicateurMarginTopInPX,
                new Float2(0, moveVertForSprite));
        this.spriteIndicateur.addfixedAnimation(MOVE_VERT_ANIM_NAME, moveToBottomAnim);
    }

    @Override
    public void surFinDisparitionConsole() {}

    @Override
    public void surApparitionConsoleContextuelle()
    {
        int fps = this.plateauDeJeu.get().getCurrentFrameRate();
        // The target is the right-aligned x. The image target adds the same left margin so both
        // sprites stay in step.
        int nbDePixelsAParcourir = (int) Math.abs(spriteFondIndicateur.getPosition().x -
                this.xSpriteFondIndicateurAlignDroite);

        //Créer une animation destinée à déplacer le sprite de l'affichage vers la droite
        //Vu que les animations sont utilisées par le thread de la phase de mise à jour, les
        // paramètres de l'animation doivent être convertis en fonction de la fréquence d'affichage
        int nbImagesCible = Math.round(fps * 0.2f);

        float moveHorizForSprite = ((float) nbDePixelsAParcourir) / nbImagesCible;

        //Appliquer un déplacement au sprite de fond
        MoveAnimation moveToUpAnim = new MoveAnimation(xSpriteFondIndicateurAlignDroite,
                spriteFondIndicateur.getPosition().y, new Float2(moveHorizForSprite, 0));
        this.spriteFondIndicateur.addfixedAnimation(MOVE_HORIZ_ANIM_NAME, moveToUpAnim);

        //Appliquer un déplacement à l'image le déplacement gauche/droite n'aura pas d'effet visible
        // si le sprite possède une offset
        moveToUpAnim = new MoveAnimation(xSpriteFondIndicateurAlignDroite + spriteIndicateurMarginLeftInPX,
                spriteIndicateur.getPosition().y, new Float2(moveHorizForSprite, 0));
        this.spriteIndicateur.addfixedAnimation(MOVE_HORIZ_ANIM_NAME, moveToUpAnim);
    }

    @Override
    public void surDisparitionConsoleContextuelle()
    {
        int fps = this.plateauDeJeu.get().getCurrentFrameRate();
        // The target is the centred x. The image follows with the same left margin.
        int nbDePixelsAParcourir = (int) Math.abs(spriteFondIndicateur.getPosition().x -
                this.xSpriteFondIndicateurCentre);

        //Créer une animation destinée à ramener le sprite de l'affichage au centre
        //Vu que les animations sont utilisées par le thread de la phase de mise à jour, les
        // paramètres de l'animation doivent être convertis en fonction de la fréquence d'affichage
        int nbImagesCible = Math.round(fps * 0.2f);

        float moveHorizForSprite = ((float) nbDePixelsAParcourir) / nbImagesCible;

        //Appliquer un déplacement au sprite de fond
        MoveAnimation moveToUpAnim = new MoveAnimation(xSpriteFondIndicateurCentre,
                spriteFondIndicateur.getPosition().y, new Float2(moveHorizForSprite, 0));
        this.spriteFondIndicateur.addfixedAnimation(MOVE_HORIZ_ANIM_NAME, moveToUpAnim);

        //Appliquer un déplacement à l'image le déplacement gauche/droite n'aura pas d'effet visible
        // si le sprite possède une offset
        moveToUpAnim = new MoveAnimation(xSpriteFondIndicateurCentre + spriteIndicateurMarginLeftInPX,
                spriteIndicateur.getPosition().y, new Float2(moveHorizForSprite, 0));
        this.spriteIndicateur.addfixedAnimation(MOVE_HORIZ_ANIM_NAME, moveToUpAnim);
    }

}
