package com.alvabex.fantasyracing.moteurgraphique.camera;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.camera.exceptions.ZeroScrollCameraException;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.utils.ConversionsCoordonnesUtil;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe contenant les propriétés et fonctions liées à la gestion du scroll de la caméra.
 */
public final class CameraScroll {
    /**
     * Sentinel coordinate meaning "no camera move on this axis". When it is on both axes, the
     * point is passed through unconverted.
     */
    public static final int BOUCHON_ABSENCE_DEP_CAMERA = Integer.MIN_VALUE;


    public enum CauseDeplacementCamera {
        AucunDeplacement(false),
        ChargementPartie(true),
        CentrerSurStickySurDemandeMoteurJeu(true),
        CentrerSurStickyEnDebutDeDeplacement(true),
        CentrerSurSpriteDurantMouvement(true),
        DeplacementSurChgtBordDePlateau(true),
        CentrerSurProchainEndroitInteraction(true),
        DeplacementLibre(false);

        private boolean deplLieALaDynamiqueDeLaPartie;

        public boolean isDeplLieALaDynamiqueDeLaPartie() {
            return deplLieALaDynamiqueDeLaPartie;
        }

        CauseDeplacementCamera(boolean pDeplLieALaDynamiqueDeLaPartie) {
            this.deplLieALaDynamiqueDeLaPartie = pDeplLieALaDynamiqueDeLaPartie;
        }
    }

    public enum ZoneCibleEcran {
        ZoneCentrale,
        GrandeZone;
    }

    private static final String LOG_TAG = CameraScroll.class.getSimpleName();
    private static float vitesseScrollPixelsParMs = -1;

    private MoteurGraphique moteurGraphique;

    /**
     * Cause en cours du déplacement de la caméra.
     */
    private CauseDeplacementCamera causeDeplacementCamera;

    /**
     * Représente une liste de scrolls (déplacement de caméra) en X à effectuer.
     * Le scroll est décomposé en plusieurs frames, du scroll le plus rapide au scroll le plus lent (décélération).
     */
    private List<Integer> listeScrollsX;

    /**
     * Représente une liste de scrolls (déplacement de caméra) en Y à effectuer.
     * Le scroll est décomposé en plusieurs frames, du scroll le plus rapide au scroll le plus lent (décélération).
     */
    private List<Integer> listeScrollsY;

    private int currentFrame;

    /**
     * Le déplacement de la caméra est-il en cours.
     */
    private boolean scrollCameraEnCours;

    private DeplacementCameraListener listenerDeplacement;


    public CameraScroll(MoteurGraphique pMoteurGraphique) {
        this.moteurGraphique = pMoteurGraphique;

        this.scrollCameraEnCours = false;
        this.causeDeplacementCamera = CauseDeplacementCamera.AucunDeplacement;

        this.listeScrollsX = new ArrayList<>();
        this.listeScrollsY = new ArrayList<>();

        // Static, so the speed is computed once per process from the first screen size: 80% of the
        // usable screen height per base duration for 1000 ms. For example, 1600 px and a base of
        // 1000 ms give 1.28 px/ms.
        if (vitesseScrollPixelsParMs == -1f) {
            vitesseScrollPixelsParMs = (UIdefaultData.screenHeightWithoutStatusBar * 0.8f) / (MoteurGraphique.calculerDureeAnimationBaseMs(1000L));
        }
    }

    /**
     * Fonction réalisant le scroll sous forme d'échantillons pour atteindre la distance à parcourir souhaitée.<br/>
     * Le scroll débute à haute vitesse pour ralentir progressivement jusqu'à l'arrêt.
     *
     * @param nbFramesPourScroll Nombre de frames pour réaliser l'animation de scroll.<br/>
     *                           Si l'entier est utilisé suite à une division, penser à bien arrondir vers le supérieur.
     * @param distAParcourir     Distance souhaitée à parcourir.
     * @param scroll             Liste de scroll qui sera remplie par échantillons.
     */
    private void echantillonerScroll(int nbFramesPourScroll, int distAParcourir, List<Integer> scroll) {
        // Une distance à parcourir de 0 entraine un problème.
        if (distAParcourir == 0) {
            // A zero distance is refused. Callers only sample axes whose distance is non-zero.
            throw new ZeroScrollCameraException();
        }

        final double angleDebut = 0;
        // Sampling cos over [0, π/2] gives per-frame steps that shrink from the largest to nearly
        // zero, which is what makes the scroll decelerate.
        final double angleFin = (Math.PI / 2);
        double pas = (angleFin - angleDebut) / (nbFramesPourScroll);

        // Echantillonage de la courbe de référence.
        double valeurEchantillon, valeurNormalisee, valeurSurIntervalle;
        ArrayList<Double> echantillonCosinus = new ArrayList<>();
        double totalEchantillonsCosinus = 0;
        // There are nbFramesPourScroll + 1 samples. With 2 frames the step is π/4, and the samples
        // are 1, 0.707 and about 0, for a total of 1.707.
        for (int c = 0; c <= nbFramesPourScroll; c++) {
            valeurEchantillon = Math.cos(c * pas);
            totalEchantillonsCosinus += valeurEchantillon;

            echantillonCosinus.add(valeurEchantillon);
        }

        // Echantillonage de la solution.
        int distTotaleParcourue = 0;
        int distProchainScroll;

        for (int c = 0; c <= nbFramesPourScroll; c++) {
            valeurEchantillon = echantillonCosinus.get(c);

            // Normalizing makes the samples sum to 1. For 100 px, the example above yields 58.6,
            // 41.4 and about 0.
            valeurNormalisee = valeurEchantillon / totalEchantillonsCosinus;
            valeurSurIntervalle = distAParcourir * valeurNormalisee;

            distProchainScroll = 0;
            if (distAParcourir > 0) {
                if (distTotaleParcourue < distAParcourir) {
                    // While the target is not reached, every frame moves at least 1 px, or -1 px
                    // for negative distances, so that small steps do not truncate to 0.
                    distProchainScroll = Math.max(1, (int) valeurSurIntervalle);
                }
            } else {
                if (distTotaleParcourue > distAParcourir) {
                    distProchainScroll = Math.min(-1, (int) valeurSurIntervalle);
                }
            }

            scroll.add(distProchainScroll);

            // The compound assignment truncates the running total to an int. In the example it
            // goes 58, then 99.
            distTotaleParcourue += valeurSurIntervalle;
        }

        // This check is only met for positive distances. It appends 1 px frames for the shortfall
        // left by truncation.
        if (distTotaleParcourue < distAParcourir) {
            for (int c = distAParcourir; c > distTotaleParcourue; c--) {
                scroll.add(1);
            }
        }
    }

    public boolean initialiserScrollCameraCentrePlateauVersPoint(SPoint pPointPlateauDestination, ZoneCibleEcran pZoneCibleEcran, CauseDeplacementCamera pCause, DeplacementCameraListener pListenerDeplacement) {
        // Le point de départ du scroll : milieu horizontal, quart supérieur de l'écran.
        SPoint pointDepartEcran = new SPoint(UIdefaultData.screenWidth / 2, UIdefaultData.screenHeightWithoutStatusBar / 4);

        SPoint pointsDestinationEcran;
        if (pPointPlateauDestination.getX() == BOUCHON_ABSENCE_DEP_CAMERA && pPointPlateauDestination.getY() == BOUCHON_ABSENCE_DEP_CAMERA) {
            pointsDestinationEcran = new SPoint(pPointPlateauDestination);
        } else if (pPointPlateauDestination.getX() != BOUCHON_ABSENCE_DEP_CAMERA && pPointPlateauDestination.getY() != BOUCHON_ABSENCE_DEP_CAMERA) {
            // When both coordinates are real, the whole point is converted. When only one is real,
            // only that coordinate is converted, and the sentinel is kept on the other axis.
            pointsDestinationEcran = ConversionsCoordonnesUtil.coordonneesPlateauVersCoordonneesEcran(pPointPlateauDestination, moteurGraphique.getReadOnlyBgScroll(),
                    moteurGraphique.getAgrandissementRectSrcPlatFZ1(), moteurGraphique.getFacteurZoom());
        } else if (pPointPlateauDestination.getX() == BOUCHON_ABSENCE_DEP_CAMERA) {
            pointsDestinationEcran = ConversionsCoordonnesUtil.ordonneePlateauVersOrdonneeEcran(pPointPlateauDestination, moteurGraphique.getReadOnlyBgScroll(),
                    moteurGraphique.getAgrandissementRectSrcPlatFZ1(), moteurGraphique.getFacteurZoom());
        } else {
            pointsDestinationEcran = ConversionsCoordonnesUtil.abscissePlateauVersAbscisseEcran(pPointPlateauDestination, moteurGraphique.getReadOnlyBgScroll(),
                    moteurGraphique.getAgrandissementRectSrcPlatFZ1(), moteurGraphique.getFacteurZoom());
        }

        StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Init scroll caméro. From " + pointDepartEcran.toStringLight() +
                " to " + pointsDestinationEcran.toStringLight() + " (" + pPointPlateauDestination.toStringLight() + ")", false);

        return initialiserScrollCamera(pointDepartEcran, pointsDestinationEcran, pZoneCibleEcran, moteurGraphique.getCurrentFrameRate(), pCause, pListenerDeplacement);
    }

    /**
     * Initialisation du scroll en X et en Y de la caméra pour déplacer le plateau de jeu.
     * La fonction calcule la distance à parcourir et découpe le scroll en échantillons sous la forme de scroll d'un point à un autre.
     * Le scroll débute rapidement puis ralentit progressivement jusqu'à l'arrêt.
     */
    private boolean initialiserScrollCamera(SPoint from, SPoint to, ZoneCibleEcran pZoneCibleEcran, int currentFrameRate, CauseDeplacementCamera pCause, DeplacementCameraListener pListenerDeplacement) {
        // Also returned on the rejected branch, so a dropped request still reports true.
        boolean scrollDebute = true;

        // Un scroll en cours n'est remplacé que par une demande liée à la dynamique de la partie,
        // et seulement si le scroll en cours n'y est pas lié.
        if (scrollCameraEnCours && ( (this.causeDeplacementCamera.isDeplLieALaDynamiqueDeLaPartie() || !pCause.isDeplLieALaDynamiqueDeLaPartie()))) {
            StickyApp.log(LOG_TAG, "MoteurGraphique - ", "CameraCroll : demande de scroll caméra alors qu'un scroll est déjà en cours (cause demande : " + pCause + " depuis point " + from.toString() + " vers point "
                    + to.toString() + " - demande en cours : " + this.causeDeplacementCamera + ")", false);
        } else {
            StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Init scroll cam, from " + from.toStringLight() + " to " + to.toStringLight(), false);

            boolean scrollNecessaireX;
            boolean scrollNecessaireY; // Faut-il scroller pour atteindre le X ou le Y demandé.

            Pair<Boolean, Boolean> tupleScrollNecessaire;

            switch (pZoneCibleEcran) {
                case ZoneCentrale:
                    tupleScrollNecessaire = CameraUtils.scrollNecessaireSurPoint(to);

                    break;
                case GrandeZone:
                    tupleScrollNecessaire = CameraUtils.scrollNecessaireSurPointGrandeZone(to);

                    break;
                default:
                    tupleScrollNecessaire = CameraUtils.scrollNecessaireSurPoint(to);

                    break;
            }

            scrollNecessaireX = tupleScrollNecessaire.first;
            scrollNecessaireY = tupleScrollNecessaire.second;

            StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Scroll necéssaire sur les axes X / Y : " + scrollNecessaireX + " / " + scrollNecessaireY, false);

            this.listenerDeplacement = pListenerDeplacement;

            this.causeDeplacementCamera = pCause;
            this.currentFrame = 0;
            // The scroll is marked as in progress even when nothing needs scrolling. With empty
            // lists, the next frame call then ends it and notifies the listener with this cause.
            this.scrollCameraEnCours = true;

            this.listeScrollsY.clear();
            this.listeScrollsX.clear();

            if (!scrollNecessaireX && !scrollNecessaireY) {
                scrollDebute = false;
                StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Le scroll de caméra est inutile", false);
            } else {
                // Calcul de la distance TOTALE à parcourir.
                // positive si vers le bas ou vers la droite, négative si vers le haut ou vers la gauche.
                int distAParcourirX = 0;
                int distAParcourirY = 0;

                // These are the remaining scroll margins from the current background position to
                // the min/max limits. They cap the distance, so the board never scrolls past its
                // edges.
                int scrollPossibleHaut = moteurGraphique.getReadOnlyBgScroll().getY() - CameraUtils.getMinScrollTopCutout().getY();
                int scrollPossibleBas = CameraUtils.getMaxScroll().getY() - moteurGraphique.getReadOnlyBgScroll().getY();
                int scrollPossibleGche = moteurGraphique.getReadOnlyBgScroll().getX() - CameraUtils.getMinScrollTopCutout().getX();
                int scrollPossibleDrte = CameraUtils.getMaxScroll().getX() - moteurGraphique.getReadOnlyBgScroll().getX();

                int distAParcourir;

                if (scrollNecessaireX && to.getX() != BOUCHON_ABSENCE_DEP_CAMERA) {
                    distAParcourir = to.getX() - from.getX();

                    StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Distance à parcourir X" + distAParcourir, false);

                    if (distAParcourir > 0) {
                        distAParcourirX = Math.min(distAParcourir, scrollPossibleDrte);
                    } else {
                        distAParcourirX = -Math.min(-distAParcourir, scrollPossibleGche);
                    }
                }

                if (scrollNecessaireY && to.getY() != BOUCHON_ABSENCE_DEP_CAMERA){
                    distAParcourir = to.getY() - from.getY();

                    StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Distance à parcourir Y " + distAParcourir, false);

                    if (distAParcourir > 0) {
                        distAParcourirY = Math.min(distAParcourir, scrollPossibleBas);
                    } else {
                        // Example: with 300 px left above and -500 px requested, the distance
                        // becomes -300.
                        distAParcourirY = -Math.min(-distAParcourir, scrollPossibleHaut);

                    }
                }

                StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Distance à parcourir " + distAParcourirX + ", " + distAParcourirY, false);

                // The duration follows the longer axis. For example, 640 px at 1.28 px/ms gives
                // 500 ms.
                int dureeAnim = (int) (Math.max(Math.abs(distAParcourirX), Math.abs(distAParcourirY)) / vitesseScrollPixelsParMs);

                // Conversion du résultat en nombre de frames à parcourir (au moins une).
                int nbFrameAnimation = Math.max((MoteurGraphique.calculerDureeAnimationBaseMs(dureeAnim) * currentFrameRate) / 1000, 1);

                // Echantillonage sur un cosinus, uniquement pour les distances non nulles.
                if (distAParcourirX != 0) {
                    echantillonerScroll(nbFrameAnimation, distAParcourirX, this.listeScrollsX);
                }

                if (distAParcourirY != 0) {
                    echantillonerScroll(nbFrameAnimation, distAParcourirY, this.listeScrollsY);
                }

                // Clamping can reduce both distances to 0 when there is no margin left. In that
                // case nothing is scheduled.
                if (distAParcourirX == 0 && distAParcourirY == 0) {
                    scrollDebute = false;
                }
            }
        }

        return scrollDebute;
    }


    private void terminerScroll() {
        this.scrollCameraEnCours = false;

        // The cause is saved before the reset so that the listener learns which scroll ended.
        CauseDeplacementCamera cause = this.causeDeplacementCamera;
        this.causeDeplacementCamera = CauseDeplacementCamera.AucunDeplacement;
        this.currentFrame = 0;

        this.listeScrollsY.clear();
        this.listeScrollsX.clear();

        // State is reset before the callback, so the listener can start a new scroll without it
        // being refused as "already in progress".
        if (listenerDeplacement != null) {
            listenerDeplacement.surDeplacementCameraTermine(cause);
        }
    }

    /**
     * On arrête le scroll prématurément sur l'axe X.
     */
    public void terminerScrollX() {
        // Only this axis stops. The scroll ends once the other axis's list is also exhausted.
        this.listeScrollsX.clear();
    }

    /**
     * On arrête le scroll prématurément sur l'axe Y.
     */
    public void terminerScrollY() {
        this.listeScrollsY.clear();
    }


    public SPoint recupererProchainScrollSIlExiste() {
        SPoint scroll = null;

        // The scroll ends when the longer list is exhausted. The call that ends it returns null.
        // With empty lists this runs on every call, notifying the last listener with
        // AucunDeplacement.
        if (this.currentFrame >= Math.max(listeScrollsX.size(), listeScrollsY.size())) {
            // On a fini de scroller sur la Map.
            terminerScroll();
        } else {
            int scrollX = 0;
            // An axis with a shorter or empty list contributes 0 for the remaining frames.
            if (listeScrollsX.size() > this.currentFrame) {
                scrollX = listeScrollsX.get(this.currentFrame);
            }

            int scrollY = 0;
            if (listeScrollsY.size() > this.currentFrame) {
                scrollY = listeScrollsY.get(this.currentFrame);
            }

            scroll = new SPoint(scrollX, scrollY);

            this.currentFrame++;
        }

        return scroll;
    }

    public boolean isScrollCameraEnCours() {
        return scrollCameraEnCours;
    }
}
