package com.alvabex.fantasyracing.moteurgraphique.consoleinformative;

import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecHTML;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.GestionnaireScrollHorizontal;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.AnimationEnCoursListener;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Console sprite with a hand sprite drawn under it, scrolled horizontally by
 * GestionnaireScrollHorizontal. Outside tablet mode it also follows the vertical moves of other
 * board elements and passes those moves on to its own listeners.
 */
public final class ConsoleInformative
        implements AnimationEnCoursListener {
    public static final String LOG_TAG = ConsoleInformative.class.getName();

    public static final float MARGIN_RIGHT_PCT = 0.01759f;

    private static int DEBUG_nbReset = 0;

    private final WeakReference<MoteurGraphique> plateauDeJeu;

    private final GestionnaireScrollHorizontal gestionnaireScrollHorizontal;

    private SSpriteAvecHTML spriteConsole;

    private SSprite mainSousConsole;

    private final int largeurSpriteConsoleInformative;

    private final int hauteurSpriteConsoleInformative;

    private final int hauteurSpriteConsoleInformativeSansEspaceMainBas;

    private int ordonneeAffichageSpriteConsoleInformative;

    private int decalageOrdonneeMainSousConsole;

    /**
     * Liste de listeners qui écoutent l'animation de la console
     */
    private final ArrayList<AnimationEnCoursListener> listeListenersAnimation;

    /**
     * Rapport entre la hauteur et la longueur de la main sous la console :
     * hauteur de la main = longueur de la main * ce rapport
     */
    private final float RAPPORT_LONGUEUR_HAUTEUR_SPRITE_MAIN = 0.6208f;


    /**
     * Rapport de la longueur de la main sous la console vis à vis de la longueur de la console :
     * longueur de la main = largeur de la console * ce rapport
     */
    private final float RAPPORT_LONGUEUR_SPRITE_MAIN_SPRITE_CONSOLE = 0.24907f;

    /**
     * Textes de la console mémorisés pendant l'affichage d'un warning, pour être réaffichés au retrait du warning.
     */
    List<Pair<String, Boolean>> listeTextesSvg = new ArrayList<>();

    /**
     * Vrai si la console affiche un warning,
     * Faux le cas contraire.
     */
    boolean afficheWarning = false;

    /**
     * Warning affiché dans la zone de notification de la console, vide s'il n'y en a pas
     */
    String warningAffiche = "";

    /**
     * Vrai s'il faut faire réapparaître la console à la fin de son masquage,
     * faux le cas contraire.
     */
    boolean reapparitionForcee = false;

    /**
     * Liste de listeners qui écoutent le déclenchement de l'apparition ou disparition de la console
     */
    private final List<ListenerAppDispConsoleInformative> listenerAppDispConsoleInformatives;

    /**
     * Constructeur de la console
     * @param plateauDeJeu le plateau de jeu où sera affiché la main sous la console
     */
    public ConsoleInformative(MoteurGraphique plateauDeJeu) {
        // Held weakly so the console does not keep the engine alive. If the engine is already
        // gone, creerSpriteConsoleInformative leaves both sprites null.
        this.plateauDeJeu = new WeakReference<>(plateauDeJeu);
        /**
         * Calcul du rapport entre l'hauteur et la largeur de la console à partir des dimensions du sprite de la console.
         * Ces dimensions sont notées dans SpritesUtils.TypeSprites.ConsoleInformative
         */
        float ratioHauteurLargeurSVG = SpritesUtils.TypeSprites.ConsoleInformative.getHauteur()*100/SpritesUtils.TypeSprites.ConsoleInformative.getLargeur()/100.0f;

        /**
         * En mode tablette, on fait la moitié de la largeur de l'écran sinon la console prend toute la largeur
         */
        largeurSpriteConsoleInformative = !plateauDeJeu.isModeTablette() ? UIdefaultData.screenWidth : UIdefaultData.screenWidth/2;
        // Example: outside tablet mode, a 1080 px wide screen with a sprite ratio of 0.5 gives a
        // height of 540 px.
        hauteurSpriteConsoleInformative = Math.round(largeurSpriteConsoleInformative * ratioHauteurLargeurSVG);
        // With the 540 px example, round(540 * 0.894) gives 483 px.
        hauteurSpriteConsoleInformativeSansEspaceMainBas = Math.round(hauteurSpriteConsoleInformative*0.894f);

        // Anchors the console to the bottom of the usable screen. surMouvementSprite shifts this
        // value afterwards.
        ordonneeAffichageSpriteConsoleInformative = UIdefaultData.screenHeightWithoutStatusBar - hauteurSpriteConsoleInformative;

        listeListenersAnimation = new ArrayList<>();

        // Must exist before creerSpriteConsoleInformative, which reads its initial X.
        gestionnaireScrollHorizontal = new GestionnaireScrollHorizontal(plateauDeJeu.getCurrentFrameRate(), largeurSpriteConsoleInformative);
        listenerAppDispConsoleInformatives = new ArrayList<>();

        /*
          On enregistre la console sur les animations de ces différents éléments du plateau :
          - le sélectionneur d'objets,
          - le lanceur de dés,
          - l'afficheur du choix de l'action,
          - l'afficheur du choix du klaxon
          La console suit ainsi leurs mouvements, sauf en mode tablette.
         */
        if (!plateauDeJeu.isModeTablette()) {
            // surMouvementSprite moves both sprites, so callbacks from these elements need
            // creerSpriteConsoleInformative to have run first.
            plateauDeJeu.getSelectionneurObjets().enregistrerAnimationListener(this);
            plateauDeJeu.getLanceurDes().enregistrerAnimationListener(this);
            plateauDeJeu.getAfficheurChoixAction().enregistrerAnimationListener(this);
            plateauDeJeu.getAfficheurChoixKlaxon().enregistrerAnimationListener(this);
        }

        creerSpriteConsoleInformative();
        /**
         * Si la préférence liée à la visibilité du parchemin est active, la console démarre masquée.
          */
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(plateauDeJeu);
        // Hidden start: both sprites are placed at the end X of the hide scroll and the state is
        // set to Masque directly. No listener is notified.
        if (preferences.getBoolean(
                plateauDeJeu.getResources().getString(R.string.preference_visibilite_parchemin_key),
                false)) {
            /**
             * On place la console cachée et on déclare l'état de visibilité de la console informative à masqué.
             */
            spriteConsole.setPositionX(gestionnaireScrollHorizontal.getValeurFinScrollDisparition());
            mainSousConsole.setPositionX(gestionnaireScrollHorizontal.getValeurFinScrollDisparition());
            gestionnaireScrollHorizontal.setEtatElementIHMMasque();

        }
    }

    /**
     * After this, contientPoint and clic only log and record a Crashlytics exception. The other
     * methods use the sprites directly and must not be called.
     */
    public void finDePartie(){
        /**
         * Suppression du sprite de la console
         */
        spriteConsole.setAlive(false);
        spriteConsole = null;

        /**
         * Suppression de la main sous la console
         */
        mainSousConsole.setAlive(false);
        mainSousConsole = null;
    }

    /**
     * Affichage des warning dans le pannel d'information de la console
     * @param texte texte du warning affiché dans la console
     */
    public void afficherWarning(String texte) {
        // Only the first warning saves the current texts and switches to the centred size 18.
        // Later warnings just replace the text.
        if (!afficheWarning) {
            afficheWarning = true;
            listeTextesSvg.addAll(spriteConsole.getListeTexte());

            /**
             * On fixe la taille du texte de la console à 18, et on indique qu'il est centré
             */
            spriteConsole.setTextSize(18);
            spriteConsole.setAlignementTexte(SSpriteAvecHTML.TextAlign.CENTER);
            /**
             * Si la console est masquée, on prévient les listeners et on déclenche sa réapparition.
             * Si elle est en cours de masquage, elle réapparaîtra à la fin du masquage.
             */
            if (getEtatAffichageElementIHM().equals(EtatAffichageElementIHM.Masque)) {
                for (ListenerAppDispConsoleInformative l : listenerAppDispConsoleInformatives) {
                    l.surDebutApparitionConsole();
                }
                gestionnaireScrollHorizontal.declencherReapparitionAuto();
            } else if (getEtatAffichageElementIHM().equals(EtatAffichageElementIHM.EnMasquage)) {
                //La prochaine fin de masquage sera dans update()
                reapparitionForcee = true;
            }
        }

        // Repeating the same warning does not reset the sprite text.
        if (!warningAffiche.equals(texte)) {
            warningAffiche = texte;
            spriteConsole.resetAndSetText(texte);
        }
    }

    public void supprimerWarning(){
        // Restores size 12 and the left alignment set at creation. It then replays, in their
        // original order, the texts saved or queued during the warning.
        if (afficheWarning) {
            afficheWarning = false;
            warningAffiche = "";
            spriteConsole.setTextSize(12);
            spriteConsole.setAlignementTexte(SSpriteAvecHTML.TextAlign.LEFT);
            spriteConsole.resetText();
            for (Pair<String, Boolean> s : listeTextesSvg) {
                spriteConsole.ajouterTexteAAfficher(s.first, s.second);
            }
            listeTextesSvg.clear();
        }
    }

    /**
     * Ajout d'un texte à afficher dans le pannel d'information de la console
     * @param texte texte à afficher dans la console
     * @param couleurUpdatable indique si la couleur du texte peut être mise à jour
     */
    public void afficherTexte(String texte, boolean couleurUpdatable) {
        // While a warning is shown, texts are queued in listeTextesSvg and appear only after
        // supprimerWarning.
        if (!afficheWarning) {
            spriteConsole.ajouterTexteAAfficher(texte, couleurUpdatable);
        } else {
            listeTextesSvg.add(new Pair<>(texte, couleurUpdatable));
        }
    }

    /**
     * Ajout d'un texte à afficher dans le pannel d'information de la console
     * @param texteAffiche texte à afficher dans la console
     */
    public void afficherTexte(String texteAffiche) {
        if (!afficheWarning) {
            spriteConsole.ajouterTexteAAfficher(texteAffiche);
        } else {
            listeTextesSvg.add(new Pair<>(texteAffiche, false));
        }
    }

    /**
     * Ajout de plusieurs textes à afficher dans le pannel d'information de la console
     * @param listeTextes textes à afficher dans la console
     */
    public void afficherTexte(List<String> listeTextes) {
        if (!afficheWarning) {
            for (String texte: listeTextes) {
                spriteConsole.ajouterTexteAAfficher(texte);
            }
        } else {
            for (String texte: listeTextes) {
                listeTextesSvg.add(new Pair<>(texte, false));
            }
        }
    }

    /**
     * Enregistrement d'un listener qui veut être informé du déclenchement de l'apparition ou de la disparition de la console
     * @param listener listener qui veut être informé du déclenchement de l'apparition ou de la disparition de la console
     */
    public void enregistrerListenerMvtConsoleInformative(ListenerAppDispConsoleInformative listener) {
        // There is no duplicate check, so a listener registered twice is notified twice.
        listenerAppDispConsoleInformatives.add(listener);
    }

    /**
     * Supression d'un listener qui ne veut plus être informé du déclenchement de l'apparition ou de la disparition de la console
     * @param listener listener qui ne veut plus être informé du déclenchement de l'apparition ou de la disparition de la console
     */
    public void supprimerListenerMvtConsoleInformative(ListenerAppDispConsoleInformative listener) {
        // remove drops only one occurrence of a listener that was registered more than once.
        if (listenerAppDispConsoleInformatives.contains(listener)) {
            listenerAppDispConsoleInformatives.remove(listener);
        }
    }

    /**
     * Indique si la console informative contient le point cliqué
     * @param point Point cliqué
     * @return Vrai si la console contient le point cliqué,
     *         faux le cas contraire
     */
    public boolean contientPoint(SPoint point) {
        boolean contient = false;
        if(spriteConsole != null) {
            contient = spriteConsole.contientPoint(point);
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "ConsoleInformative::contientPoint() spriteConsole null. this : "+this);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("ConsoleInformative::contientPoint() avec spriteConsole null, nb reset : " + DEBUG_nbReset + ". Cf Firebase log."));
        }
        return contient;
    }

    /**
     * Traite un double clic comme deux clics successifs
     * @param leDoubleClic point du double clic
     * @return Retourne si le double clic est traité
     */
    public boolean doubleClic(SPoint leDoubleClic) {
        // Both clicks are processed, but only the second result is returned. In the Affiche state
        // this moves the text by two lines.
        clic(leDoubleClic);
        return clic(leDoubleClic);
    }

    /**
     * Traitement d'un clic sur la console
     * @param leSimpleClic point du clic
     * @return Renvoi si le clic est traité
     */
    public boolean clic(SPoint leSimpleClic){
        boolean clicTraite = false;
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "consoleInformative clic");
        if(spriteConsole != null) {
            /**
             * Cas où il n'y a pas le double affichage, ou s'il y a et si le clic est dans la partie gauche de la console et non celle de droite
             */
            if (!plateauDeJeu.get().isModeTablette() || leSimpleClic.getX() <= largeurSpriteConsoleInformative) {
                /**
                 * Si la console est affichée, on déclare que le clic est traitée
                 * - si le clic a eu lieu dans la moitié haute de la console,
                 *   on passe à la ligne précédente dans le texte s'il y a une ligne précédente
                 * - si le clic a eu lieu dans la moitié basse de la console,
                 *   on passe à la ligne suivante dans le texte s'il y a une ligne suivante
                 */
                if (gestionnaireScrollHorizontal.getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche) {
                    // Example with a 1920 px screen height and a 540 px console at Y=1380: Y from
                    // 1380 to 1650 goes back one line, and Y from 1651 to 1920 goes forward one
                    // line. Clicks outside that range are not handled.
                    int borneyHautConsole = ordonneeAffichageSpriteConsoleInformative;
                    int borneyBasConsole = ordonneeAffichageSpriteConsoleInformative + hauteurSpriteConsoleInformative;
                    int borneyMilieuConsole = borneyHautConsole + hauteurSpriteConsoleInformative / 2;
                    if (leSimpleClic.getY() >= borneyHautConsole) {
                        if (leSimpleClic.getY() <= borneyMilieuConsole) {
                            spriteConsole.modifierDerniereLigneAAfficher(-1);
                            clicTraite = true;
                        } else if (leSimpleClic.getY() <= borneyBasConsole) {
                            spriteConsole.modifierDerniereLigneAAfficher(1);
                            clicTraite = true;
                        }
                    }
                } else if (gestionnaireScrollHorizontal.getEtatAffichageElementIHM() != EtatAffichageElementIHM.EnApparition) {
                    /**
                     * Sinon, la console n'est pas affichée, on ne peut que déclencher la ré-apparition de la console
                     */
                    if (spriteConsole.contientPoint(leSimpleClic)) {
                        gestionnaireScrollHorizontal.declencherReapparitionAuto();
                        clicTraite = true;
                        for (ListenerAppDispConsoleInformative l : listenerAppDispConsoleInformatives) {
                            l.surDebutApparitionConsole();
                        }
                    }
                }
            }
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "ConsoleInformative::clic() spriteConsole null. this : "+this);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("ConsoleInformative::clic() avec spriteConsole null, nb reset : " + DEBUG_nbReset + ". Cf Firebase log."));
        }

        return clicTraite;
    }

    /**
     * Enregistrement d'un listener aux mouvements de la console
     * @param listener listener qui écoute les mouvements de la console
     */
    public void enregistrerListener(AnimationEnCoursListener listener) {
        listeListenersAnimation.add(listener);
    }

    /**
     * Création de la console informative avec la main que le posseur de la console tient
     */
    private void creerSpriteConsoleInformative(){
        MoteurGraphique plateauDeJeuRef = plateauDeJeu.get();
        if (plateauDeJeuRef != null) {
            /**
             * Création du sprite de la console
             */
            GameTexture spriteTexture = new GameTexture(plateauDeJeuRef);
            if (!spriteTexture.loadFromAsset("images/" + SpritesUtils.TypeSprites.ConsoleInformative.getImgAssociee())) {
                plateauDeJeuRef.fatalError("Error loading sprite");
            }
            StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "consoleInformative création spriteConsole");
            spriteConsole = plateauDeJeuRef.creerSSpriteAvecHTML(
                    -1L,
                    largeurSpriteConsoleInformative,
                    hauteurSpriteConsoleInformative,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.ConsoleInformative,
                    spriteTexture,
                    SSprite.CoucheAffichage.ElementIHMHautBas
                    );
            spriteConsole.setPosition(gestionnaireScrollHorizontal.getXScroll(), ordonneeAffichageSpriteConsoleInformative);

            /**
             * Le texte dans la console informative sera noir
             */
            spriteConsole.setTextColor(Color.BLACK);
            /**
             * Espaces pour afficher le texte dans la console,
             * en proportion de la hauteur et de la largeur du sprite
             */
            int margeHautPixel = Math.round(0.1059f * hauteurSpriteConsoleInformative),
                    margeBasPixel = Math.round(0.16000003f * hauteurSpriteConsoleInformative),
                    margeDroitPixel = Math.round(0.08060002f * largeurSpriteConsoleInformative),
                    margeGauchePixel = Math.round(0.0148f * largeurSpriteConsoleInformative);

            /*
             * On fixe une petite taille de police
             */
            spriteConsole.setTextSize(12);
            // With a 1080 x 540 console the margins come to left 16, right 87, top 57 and bottom
            // 86 px.
            spriteConsole.setMarginLeftInPX(margeGauchePixel);
            spriteConsole.setMarginRightInPX(margeDroitPixel);
            spriteConsole.setMarginTopInPX(margeHautPixel);
            spriteConsole.setMarginBottomInPX(margeBasPixel);

            /**
             * Création de la main
             */
            spriteTexture = new GameTexture(plateauDeJeuRef);
            if (!spriteTexture.loadFromAsset("images/" + SpritesUtils.TypeSprites.MainSousConsoleInformative.getImgAssociee())) {
                plateauDeJeuRef.fatalError("Error loading sprite");
            }
            // With the 1080 x 540 example: length round(1080 * 0.24907) = 269, height round(269 *
            // 0.6208) = 167, and offset 540 - 167 = 373. The hand's bottom edge therefore lines up
            // with the console's.
            int longueurMainSousConsole = Math.round(largeurSpriteConsoleInformative * RAPPORT_LONGUEUR_SPRITE_MAIN_SPRITE_CONSOLE),
                hauteurMainSousConsole = Math.round((longueurMainSousConsole * RAPPORT_LONGUEUR_HAUTEUR_SPRITE_MAIN));
            /* La main a comme position de décalage par rapport au haut de la console
             * la différence entre la hauteur de la console et la hauteur de la main.
             */
            decalageOrdonneeMainSousConsole = hauteurSpriteConsoleInformative - hauteurMainSousConsole;
            mainSousConsole = plateauDeJeuRef.creerStickySSprite(
                    -1L,
                    longueurMainSousConsole,
                    hauteurMainSousConsole,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.MainSousConsoleInformative,
                    spriteTexture,
                    SSprite.CoucheAffichage.ElementIHMHaut
            );
            mainSousConsole.setPosition(gestionnaireScrollHorizontal.getXScroll(), ordonneeAffichageSpriteConsoleInformative + decalageOrdonneeMainSousConsole);
        }
    }

    public EtatAffichageElementIHM getEtatAffichageElementIHM() {
        return gestionnaireScrollHorizontal.getEtatAffichageElementIHM();
    }

    public int getOrdonneeAffichage() {
        return ordonneeAffichageSpriteConsoleInformative;
    }

    public int getHauteurSpriteConsoleInformative() {
        return hauteurSpriteConsoleInformative;
    }

    public int getHauteurSpriteConsoleInformativeSansMain() {
        return hauteurSpriteConsoleInformativeSansEspaceMainBas;
    }

    public int getLargeurSpriteConsoleInformative() {
        return largeurSpriteConsoleInformative;
    }

    @Override
    public void surMouvementSprite(float stepX, float stepY) {

        // The compound assignment truncates toward zero back to int, so 1380 + (-2.7) gives 1377.
        // Fractional steps are dropped on every call.
        ordonneeAffichageSpriteConsoleInformative += stepY;
        // X is forced to 0. These callbacks are only registered outside tablet mode, where the
        // console spans the full width.
        spriteConsole.setPosition(0, ordonneeAffichageSpriteConsoleInformative);
        /* La main a comme position de décalage par rapport au haut de la console
         * la différence entre la hauteur de la console et la hauteur de la main.
         */
        mainSousConsole.setPosition(0, ordonneeAffichageSpriteConsoleInformative + decalageOrdonneeMainSousConsole);
        for (AnimationEnCoursListener l : listeListenersAnimation) {
            l.surMouvementSprite(stepX,stepY);
        }
    }

    /**
     * Action réalisé lorsque l'utilisateur scroll la console informative
     * @param positionDoigt position du doigt de l'utilisateur
     * @return Vrai si le scroll est traité par la console, faux le cas contraire
     */
    public boolean scroll(SPoint positionDoigt) {
        boolean scrollTraite = false;
        // A drag outside the console is left to other handlers. Inside, both sprites take the new
        // X together.
        if (spriteConsole.contientPoint(positionDoigt)) {
            gestionnaireScrollHorizontal.scrollUtilisateur(positionDoigt);
            spriteConsole.setPositionX(gestionnaireScrollHorizontal.getXScroll());
            mainSousConsole.setPositionX(gestionnaireScrollHorizontal.getXScroll());
            scrollTraite = true;
        }

        return scrollTraite;
    }

    /**
     * Action à réaliser lorsque le clic dans la console est terminée
     */
    public void surActionUP() {
        // Only start events are relayed here. End events come from update().
        GestionnaireScrollHorizontal.EvenementScroll evenementScroll = gestionnaireScrollHorizontal.surActionUP();
        switch (evenementScroll) {
            case DebutApparition:
                for (ListenerAppDispConsoleInformative listener : listenerAppDispConsoleInformatives) {
                    listener.surDebutApparitionConsole();
                }
                break;
            case DebutDisparition:
                for (ListenerAppDispConsoleInformative listener : listenerAppDispConsoleInformatives) {
                    listener.surDebutDisparitionConsole();
                }
                break;
            default:
        }
    }

    /**
     * Gestion de l'animation de la console informative
     */
    public void update() {
        GestionnaireScrollHorizontal.EvenementScroll evenementScroll =  gestionnaireScrollHorizontal.update();

        // X is refreshed every frame, even when no event is returned.
        spriteConsole.setPositionX(gestionnaireScrollHorizontal.getXScroll());
        mainSousConsole.setPositionX(gestionnaireScrollHorizontal.getXScroll());
        switch (evenementScroll) {
            case FinApparition:
                for (ListenerAppDispConsoleInformative listener : listenerAppDispConsoleInformatives) {
                    listener.surFinApparitionConsole();
                }
                break;
            case FinDisparition:
                for (ListenerAppDispConsoleInformative listener : listenerAppDispConsoleInformatives) {
                    listener.surFinDisparitionConsole();
                }
                // Completes the deferred reappearance requested by afficherWarning during
                // EnMasquage. The hide end and the appearance start are both notified in the same
                // frame.
                if (reapparitionForcee) {
                    reapparitionForcee = false;
                    gestionnaireScrollHorizontal.declencherReapparitionAuto();
                    for (ListenerAppDispConsoleInformative listener : listenerAppDispConsoleInformatives) {
                        listener.surDebutApparitionConsole();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rend masqué les texte de la console ainsi que sa main du posseur
     */
    public void masquer() {
        // Hides both sprites without changing the scroll state.
        spriteConsole.setDisplayed(false);
        mainSousConsole.setDisplayed(false);
    }

    /**
     * Rend visible la console, le texte de la console et sa main du posseur
     */
    public void afficher() {
        spriteConsole.setDisplayed(true);
        mainSousConsole.setDisplayed(true);
    }
}
