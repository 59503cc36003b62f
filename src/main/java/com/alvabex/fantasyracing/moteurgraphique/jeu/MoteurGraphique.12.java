package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.graphics.Rect;
import android.renderscript.Float2;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.MoteurGraphiqueMoteurDeJeuMsgs;
import com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages.OrigineEnvoiMsgMoteurDeJeu;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraUtils;
import com.alvabex.fantasyracing.moteurgraphique.camera.CinetiqueScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consoleinformative.ConsoleInformative;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.plateaudejeu.DessinateurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteJoueur;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.engine.SimpleEngine;
import com.lfk.justweengine.info.UIdefaultData;
import java.util.Map;

public class MoteurGraphique extends SimpleEngine implements ConnectivityChangeListener, DeplacementCameraListener,
        TourDeJeuListener, SelectionCasesListener, LanceurDesListener, SelectionObjetListener,
        AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener, CallbackCloudFunction {

    public static final String LOG_TAG = MoteurGraphique.class.getSimpleName();

    /**
     * Upper zoom bound; the lower bound of 0.5 is applied in updateScale().
     */
    private static float FACTEUR_ZOOM_MAX = 2.0f;
    private Rect rectSrcPlateau;
    private Float2 agrandissementRectSrcPlatFZ1 = new Float2(1f, 1f);
    public int HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1;
    public int hauteurZoneSousPlateauCourante_FZ1;
    private EtatAffichageElementIHM etatPrecedentConsoleInformative;
    private EtatAffichageElementIHM etatPrecedentConsoleContextuelle;
    private float facteurZoom = 1.0f;
    private Rect rectSrcPlateauAFacteurZoom1;
    private boolean actionUtilisateurBloquee = false;
    private SPoint bgScroll;

    ConsoleContextuelle consoleContextuelle;
    ConsoleInformative consoleInformative;
    DessinateurPlateau dessinateurPlateau;

    private final Object scrollBackgroundMutex = new Object();
    private final Object mutexScale = new Object();

    /**
     * Pending scale written by updateScale(float) and reset to this value after each consumption.
     */
    private float newScale = Float.MIN_VALUE;

    int xScrollBackground = 0;
    int yScrollBackground = 0;
    CinetiqueScroll cinetiqueScroll = new CinetiqueScroll();

    private boolean recalculRectSrcPlateauNecessaire = false;

    GestionnairePhaseChargement gestionnairePhaseChargement;

    private enum TypeBlocageScrollCameraX {
        BlocageMinX, BlocageMaxX;
    }

    private enum TypeBlocageScrollCameraY {
        BlocageMinY, BlocageMaxY;
    }

    /**
     * Per-axis result of a scroll: the flag for an axis is set only when that axis was clamped,
     * and the type then tells which bound.
     */
    private static class BlocageScrollCamera {
        boolean blocageEnX = false;
        boolean blocageEnY = false;
        TypeBlocageScrollCameraX blocageScrollCameraX;
        TypeBlocageScrollCameraY blocageScrollCameraY;

        void setBlocageScrollCameraX(TypeBlocageScrollCameraX blocageScrollCameraX) {
            blocageEnX = true;
            this.blocageScrollCameraX = blocageScrollCameraX;
        }

        void setBlocageScrollCameraY(TypeBlocageScrollCameraY blocageScrollCameraY) {
            blocageEnY = true;
            this.blocageScrollCameraY = blocageScrollCameraY;
        }

        boolean unBlocageEnCours() {
            return blocageEnX || blocageEnY;
        }
    }

    //###############################################################################
    // Sticky

    public SpriteJoueur creerSpriteJoueurAnime(Joueur joueur, long id, FrameType frameType, SpritesUtils.TypeSprites typeSprites,
                                               int nbFramesX, int nbFramesY, int nbFramesTotal, Map<Personnage.SPRITE_SIZE, Pair<GameTexture, GameTexture>> textures,
                                               SSprite.CoucheAffichage coucheAffichage) {

        final SpriteJoueur stickyAppBaseSprite = new SpriteJoueur(id, this, frameType, joueur, textures);

        int largeurXSmallFrame = typeSprites.getBitmapLargeur();
        int hauteurXSmallFrame = typeSprites.getBitmapHauteur();

        // Frame sizes are derived from the XSMALL bitmap size times each size factor, truncated to
        // int.
        int largeurSmallFrame = (int) (largeurXSmallFrame * Personnage.SPRITE_SIZE.SMALL.getFactor());
        int hauteurSmallFrame = (int) (hauteurXSmallFrame * Personnage.SPRITE_SIZE.SMALL.getFactor());

        int largeurNormalFrame = (int) (largeurXSmallFrame * Personnage.SPRITE_SIZE.NORMAL.getFactor());
        int hauteurNormalFrame = (int) (hauteurXSmallFrame * Personnage.SPRITE_SIZE.NORMAL.getFactor());

        for (int i = 0; i < nbFramesY; i++) {
            for (int j = 0; j < nbFramesX; j++) {
                // Frames are numbered row by row: with 4 columns, row 1 column 2 is frame 6.
                int numFrame = i * nbFramesX + j;
                if (numFrame <= nbFramesTotal) {
                    Rect xSmallRect = new Rect(j * largeurXSmallFrame, i * hauteurXSmallFrame, largeurXSmallFrame, hauteurXSmallFrame);
                    Rect smallRect = new Rect(j * largeurSmallFrame, i * hauteurSmallFrame, largeurSmallFrame, hauteurSmallFrame);
                    Rect normalRect = new Rect(j * largeurNormalFrame, i * hauteurNormalFrame, largeurNormalFrame, hauteurNormalFrame);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.XSMALL, xSmallRect);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.SMALL, smallRect);
                    stickyAppBaseSprite.addRectSize(Personnage.SPRITE_SIZE.NORMAL, normalRect);
                }
            }
        }
        // The sprite starts on frame 0, alive and displayed, on the requested layer, and is
        // registered in the engine sprite group before being returned.
        stickyAppBaseSprite.setFrame(0);
        stickyAppBaseSprite.setZIndex(coucheAffichage);
        stickyAppBaseSprite.setAlive(true);
        stickyAppBaseSprite.setDisplayed(true);

        addToSpriteGroup(stickyAppBaseSprite);
        return stickyAppBaseSprite;
    }

    //###############################################################################
    // Lecture d'une partie longue et gestion du scroll du plateau visible lors de l'affichage des consoles de texte en fin du plateau

    private boolean zoneScrollConsoleContextuelle(EtatAffichageElementIHM etatAffichageConsoleInformative, EtatAffichageElementIHM etatAffichageConsoleContextuelle) {
        return (etatAffichageConsoleInformative == EtatAffichageElementIHM.Affiche)
                && (etatAffichageConsoleContextuelle == EtatAffichageElementIHM.Affiche);
    }

    /**
     * Returns +1 when both consoles have just become displayed, -1 when they have just stopped
     * being displayed together, and 0 otherwise. The caller decides when to save the current
     * states as previous ones.
     */
    private int calculerModifZoneScrollConsoleContextuelleNecessaire() {
        EtatAffichageElementIHM etatActuelConsoleInformative = consoleInformative.getEtatAffichageElementIHM();
        EtatAffichageElementIHM etatActuelConsoleContextuelle = consoleContextuelle.getEtatAffichageElementIHM();

        boolean zoneScrollEtatPrecedent = zoneScrollConsoleContextuelle(etatPrecedentConsoleInformative, etatPrecedentConsoleContextuelle);
        boolean zoneScrollEtatCourtant = zoneScrollConsoleContextuelle(etatActuelConsoleInformative, etatActuelConsoleContextuelle);

        int diffZoneScrollVisible;
        if (zoneScrollEtatPrecedent != zoneScrollEtatCourtant) {
            if (zoneScrollEtatPrecedent != true) {
                diffZoneScrollVisible = 1;
            } else {
                diffZoneScrollVisible = -1;
            }
        } else {
            diffZoneScrollVisible = 0;
        }
        return diffZoneScrollVisible;
    }

    /**
     * Adjusts the height below the board when both consoles appear or disappear together. It then
     * recomputes the scroll bounds, clamps the scroll and derives the source rect for the current
     * zoom.
     */
    private void calculerRectSrcPlateau() {
        if (calculerModifZoneScrollConsoleContextuelleNecessaire() > 0) {
            hauteurZoneSousPlateauCourante_FZ1 += consoleContextuelle.getHauteurSpriteConsole();
            // An increase is capped at HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1.
            hauteurZoneSousPlateauCourante_FZ1 = Math.min(hauteurZoneSousPlateauCourante_FZ1, HAUTEUR_ZONE_SOUS_PLATEAU_MAX_FZ1);
            StickyApp.log(LOG_TAG, "DEBUG_JOL - modifZone - ", " h : "
                    + hauteurZoneSousPlateauCourante_FZ1
                    + " (increment "
                    + consoleContextuelle.getHauteurSpriteConsole()
                    + ")", false);
            etatPrecedentConsoleInformative = consoleInformative.getEtatAffichageElementIHM();
            etatPrecedentConsoleContextuelle = consoleContextuelle.getEtatAffichageElementIHM();
        } else if (calculerModifZoneScrollConsoleContextuelleNecessaire() < 0) {
            if ((int) bgScroll.getY() < CameraUtils.getScrollYBasPlateauVisible()) {
                // Le plateau a été scrollé de la distance correspondant à la hauteur de la console contextuelle
                hauteurZoneSousPlateauCourante_FZ1 -= consoleContextuelle.getHauteurSpriteConsole();
                StickyApp.log(LOG_TAG, "DEBUG_JOL - modifZone - ", " h : "
                        + hauteurZoneSousPlateauCourante_FZ1
                        + " (decrement "
                        + consoleContextuelle.getHauteurSpriteConsole()
                        + ")", false);
                etatPrecedentConsoleInformative = consoleInformative.getEtatAffichageElementIHM();
                etatPrecedentConsoleContextuelle = consoleContextuelle.getEtatAffichageElementIHM();
            }
        } else {
            etatPrecedentConsoleInformative = consoleInformative.getEtatAffichageElementIHM();
            etatPrecedentConsoleContextuelle = consoleContextuelle.getEtatAffichageElementIHM();
        }

        // Extra source size caused by the zoom: screen * (zoom - 1). With width 1080, zoom 1.5
        // gives 540 and zoom 0.5 gives -540, which shrinks the source rect.
        agrandissementRectSrcPlatFZ1.x = (((float) UIdefaultData.screenWidth) * facteurZoom) - ((float) UIdefaultData.screenWidth);
        agrandissementRectSrcPlatFZ1.y = (((float) UIdefaultData.screenHeightWithoutStatusBar) * facteurZoom) - ((float) UIdefaultData.screenHeightWithoutStatusBar);
        // Scroll bounds must be refreshed before the clamp below, because the clamp reads them.
        CameraUtils.majValeursScroll(hauteurZoneSousPlateauCourante_FZ1, agrandissementRectSrcPlatFZ1, facteurZoom);

        // Vérification par défaut
        bgScroll.setX(Math.max(CameraUtils.getMinScrollTopCutout().getX(), bgScroll.getX()));
        bgScroll.setX(Math.min(CameraUtils.getMaxScroll().getX(), bgScroll.getX()));
        bgScroll.setY(Math.max(CameraUtils.getMinScrollTopCutout().getY(), bgScroll.getY()));
        bgScroll.setY(Math.min(CameraUtils.getMaxScroll().getY(), bgScroll.getY()));
        dessinateurPlateau.updateScroll(bgScroll);
        dessinateurPlateau.updateFacteurZoom(facteurZoom);
        cinetiqueScroll.setFacteurZoom(facteurZoom);

        // Screen-sized rect at zoom 1, anchored at the current scroll.
        rectSrcPlateauAFacteurZoom1.top = (int) bgScroll.getY();
        rectSrcPlateauAFacteurZoom1.bottom = rectSrcPlateauAFacteurZoom1.top + (UIdefaultData.screenHeightWithoutStatusBar - 1);
        rectSrcPlateauAFacteurZoom1.left = (int) bgScroll.getX();
        rectSrcPlateauAFacteurZoom1.right = rectSrcPlateauAFacteurZoom1.left + (UIdefaultData.screenWidth - 1);

        // The zoom-1 rect grows by half the enlargement on each side, which keeps its centre. With
        // left 100, width 1080 and zoom 1.5: left = 100 - 270 = -170 and right = 1179 + 270 =
        // 1449.
        rectSrcPlateau.top = (int) (rectSrcPlateauAFacteurZoom1.top - agrandissementRectSrcPlatFZ1.y / 2.0f);
        rectSrcPlateau.bottom = (int) (rectSrcPlateauAFacteurZoom1.bottom + agrandissementRectSrcPlatFZ1.y / 2.0f);
        rectSrcPlateau.left = (int) (rectSrcPlateauAFacteurZoom1.left - agrandissementRectSrcPlatFZ1.x / 2.0f);
        rectSrcPlateau.right = (int) (rectSrcPlateauAFacteurZoom1.right + agrandissementRectSrcPlatFZ1.x / 2.0f);

    }

    //###############################################################################
    // "Scroll up" et déplacement du plateau

    public void updateScale(float newScale2) {
        // The setter and updateScale() share mutexScale, so a new value cannot be written between
        // the read, clamp and reset there.
        synchronized (mutexScale) {
            newScale = newScale2;
        }
    }

    public boolean updateScale() {
        boolean scaleModification;
        synchronized (mutexScale) {
            float prevScale = facteurZoom;
            // Clamps the pending scale to [0.5, FACTEUR_ZOOM_MAX]: 3.0 becomes 2.0 and 0.2 becomes
            // 0.5.
            facteurZoom = Math.max(newScale, 0.5f);
            facteurZoom = Math.min(facteurZoom, FACTEUR_ZOOM_MAX);
            recalculRectSrcPlateauNecessaire = true;
            newScale = Float.MIN_VALUE;
            // True only when the clamped zoom differs from the previous one. Recalculation is
            // flagged either way.
            scaleModification = prevScale != facteurZoom;
        }
        return scaleModification;
    }

    protected void scrollBackground(float x, float y) {
        synchronized (scrollBackgroundMutex) {
            // The accumulators are ints, so each float delta is truncated on addition. Deltas pile
            // up here until scrollBackground() consumes them and resets both to 0.
            xScrollBackground += x;
            yScrollBackground += y;
        }
    }

    /**
     * Consumes the accumulated deltas under the same mutex as the producer. Each axis is clamped
     * to [getMinScrollTopCutout(), getMaxScroll()] and any clamp is reported.
     */
    private BlocageScrollCamera scrollBackground() {
        BlocageScrollCamera blocageScrollCamera;
        synchronized (scrollBackgroundMutex) {
            blocageScrollCamera = new BlocageScrollCamera();

            // Converts the finger delta into a camera delta: the sign is inverted and the delta is
            // scaled by the zoom, so the board follows the finger. Compound assignment on an int
            // truncates toward zero: a drag of 3 at zoom 1.5 gives -4.5, stored as -4.
            yScrollBackground *= (-1 * this.facteurZoom);
            xScrollBackground *= (-1 * this.facteurZoom);

            // Blocage du scroll en X
            if (xScrollBackground > 0) {
                // The move applies only while the int-truncated position is below the bound. A
                // block is flagged only when this call overshoots and gets clamped, not when the
                // camera already sits at the bound.
                if ((int) (bgScroll.getX()) < CameraUtils.getMaxScroll().getX()) {
                    bgScroll.addX(xScrollBackground);

                    if (bgScroll.getX() > CameraUtils.getMaxScroll().getX()) {
                        bgScroll.setX(CameraUtils.getMaxScroll().getX());
                        blocageScrollCamera.setBlocageScrollCameraX(TypeBlocageScrollCameraX.BlocageMaxX);
                    }
                }
            } else {
                if ((int) (bgScroll.getX()) > CameraUtils.getMinScrollTopCutout().getX()) {
                    bgScroll.addX(xScrollBackground);

                    if (bgScroll.getX() < CameraUtils.getMinScrollTopCutout().getX()) {
                        bgScroll.setX(CameraUtils.getMinScrollTopCutout().getX());
                        blocageScrollCamera.setBlocageScrollCameraX(TypeBlocageScrollCameraX.BlocageMinX);
                    }
                }
            }

            // Blocage du scroll en Y
            if (yScrollBackground > 0) {
                if ((int) (bgScroll.getY()) < CameraUtils.getMaxScroll().getY()) {
                    bgScroll.addY(yScrollBackground);

                    if (bgScroll.getY() > CameraUtils.getMaxScroll().getY()) {
                        bgScroll.setY(CameraUtils.getMaxScroll().getY());
                        blocageScrollCamera.setBlocageScrollCameraY(TypeBlocageScrollCameraY.BlocageMaxY);
                    }
                }
            } else {
                if ((int) (bgScroll.getY()) > CameraUtils.getMinScrollTopCutout().getY()) {
                    bgScroll.addY(yScrollBackground);

                    if (bgScroll.getY() < CameraUtils.getMinScrollTopCutout().getY()) {
                        bgScroll.setY(CameraUtils.getMinScrollTopCutout().getY());
                        blocageScrollCamera.setBlocageScrollCameraY(TypeBlocageScrollCameraY.BlocageMinY);
                    }
                }
            }

            // Deltas are stored as kinetic energy only while no kinetic movement runs, so moves
            // made during one add no energy.
            if (!cinetiqueScroll.isMvtCinetiqueEnCours()) {
                cinetiqueScroll.stockerEnergieCinetique(xScrollBackground, yScrollBackground);
            }

            dessinateurPlateau.updateScroll(bgScroll);

            // Both accumulators are zeroed, so a delta is applied once, and the source rect is
            // flagged for recalculation.
            recalculRectSrcPlateauNecessaire = true;
            xScrollBackground = 0;
            yScrollBackground = 0;
        }

        return blocageScrollCamera;
    }

    /**
     * Places the camera absolutely; coordinates are truncated to int. Each axis is clamped and the
     * bound hit is reported. It takes no mutex and stores no kinetic energy.
     */
    private BlocageScrollCamera setBgScroll(float x, float y) {
        BlocageScrollCamera blocageScrollCamera = new BlocageScrollCamera();
        bgScroll.setX((int) x);
        if (bgScroll.getX() < CameraUtils.getMinScrollTopCutout().getX()) {
            bgScroll.setX(CameraUtils.getMinScrollTopCutout().getX());
            blocageScrollCamera.setBlocageScrollCameraX(TypeBlocageScrollCameraX.BlocageMinX);
        } else if (bgScroll.getX() > CameraUtils.getMaxScroll().getX()) {
            bgScroll.setX(CameraUtils.getMaxScroll().getX());
            blocageScrollCamera.setBlocageScrollCameraX(TypeBlocageScrollCameraX.BlocageMaxX);
        }

        bgScroll.setY((int) y);
        if (bgScroll.getY() < CameraUtils.getMinScrollTopCutout().getY()) {
            bgScroll.setY(CameraUtils.getMinScrollTopCutout().getY());
            blocageScrollCamera.setBlocageScrollCameraY(TypeBlocageScrollCameraY.BlocageMinY);
        } else if (bgScroll.getY() > CameraUtils.getMaxScroll().getY()) {
            bgScroll.setY(CameraUtils.getMaxScroll().getY());
            blocageScrollCamera.setBlocageScrollCameraY(TypeBlocageScrollCameraY.BlocageMaxY);
        }
        dessinateurPlateau.updateScroll(bgScroll);
        recalculRectSrcPlateauNecessaire = true;
        return blocageScrollCamera;

    }

    //###############################################################################
    // Coté utilisateur

    public void interdireActionUtilisateur() {
        actionUtilisateurBloquee = true;
    }

    public void autoriserActionUtilisateur() {
        actionUtilisateurBloquee = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void surDeplacementCameraTermine(CameraScroll.CauseDeplacementCamera causeDeplacementCamera) {
        // Camera movement requested by the game engine reports back to it; one that ends a load
        // marks the residual loading actions done. Other causes are ignored.
        switch (causeDeplacementCamera) {
            case CentrerSurStickySurDemandeMoteurJeu:
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surDeplacementCameraTermine");
                envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.FinDeplacementCamera.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.DeplacementCameraTermine);
                break;
            case ChargementPartie:
                gestionnairePhaseChargement.setActionsResiduellesTerminees();
                break;
        }

    }

    @Override
    public void surFinDeDeplacementJoueur(long idSticky) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surFinDeDeplacementJoueur");
        envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.FinDeplacementJoueur.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.AnimationDepJoueurTerminee);
    }

    public void surChoixUtilisationKlaxon(boolean utiliserKlaxon) {
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - MultiThread - ", "PdJ surChoixUtilisationKlaxon");
        // The choice is sent as an int: 1 to use the horn, 0 not to.
        envoyerMsgMoteurDeJeu(MoteurGraphiqueMoteurDeJeuMsgs.ChoixUtilisationKlaxon.getMsgId(), OrigineEnvoiMsgMoteurDeJeu.ChoixKlaxon, (utiliserKlaxon == false) ? 0 : 1);
    }

}
