package com.alvabex.fantasyracing.moteurgraphique.menusuperieur;

import android.graphics.Color;
import android.renderscript.Float2;

import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique.SelectionGraphiqueListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.SpritePathUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SMoveAnimationVerticaleParIntervalle;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SZoomAnimationCentree;
import com.lfk.justweengine.anim.AnimType;
import com.lfk.justweengine.anim.DoAfterAnimationV2;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.anim.MoveAnimation;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.utils.tools.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe Affichant et g√©rant le menu des prochains joueurs a jouer dans le menu sup√©rieur.
 */
public class MenuProchainsJoueurs implements SelectionGraphiqueListener {
    private static final String LOG_TAG = MenuProchainsJoueurs.class.getSimpleName();
    /** % de la largeur de la zone du menu occupée par les sprites */
    private static final float PCT_LARGEUR_POUR_IC_JOUEURS              = 0.4826f;
    /** % de la largeur en pixels des sprites d'icone de joueur */
    private static final float PCT_LARGEUR_IC_JOUEUR                    = 0.1430f;
    /** % de la largeur en pixels des sprites de pseudo de joueur */
    private static final float PCT_LARGEUR_IC_PSEUDO_JOUEUR             = 0.2848f;
    /** Position en X de d√©but du menu Prochains joueurs en % de la largeur */
    private static final float POS_X_DEBUT_MENU                         = 0.3854f;
    /** dur√©e en ms de l'animation de disparition d'un sprite */
    private static final int DUREE_ANIM_DISP_SPRITE_MS                  = 500;
    /** dur√©e en ms de l'animation de d√©placement d'un sprite horizontalement */
    private static final int DUREE_ANIM_DEPL_SPRITE_MS                  = 200;
    /** Nb de sprites icones de joueur simultan√©s maximum visibles sur smartphone */
    private static final int NB_IC_JOUEURS_VISIBLES_SMARTPHONE          = 3;
    /** Nb de sprites icones de joueur simultan√©s maximum visibles */
    private static       int NB_IC_JOUEURS_VISIBLES                     = 3;
    /** durée en ms de l'animation d'apparition d'un sprite */
    private static final int DUREE_ANIM_APP_SPRITE_MS                   = 250;
    /** Moteur graphique du jeu */
    MoteurGraphique moteurGraphique;
    /** Hauteur en pixels du menu */
    int hauteurMenuHaut;
    /** Id du joueur actif */
    private long idJoueurActif;
    /** Id du joueur selectionn√© */
    private long idJoueurSelectionne;
    /** Position en Y des sprites d'icones de joueurs */
    private int posYSpritesIconesJoueurs;

    /** Indique si une animation globale du menu est en cours */
    private boolean animationGlobaleEnCours;
    /** Nb d'animations en cours pour ce menu*/
    private int nbAnimationsEnCours;

    /** R√©agit √† l'apr√®s animation de fin de d√©placement au d√©part du menu */
    private final AnimationScrollTerminee           surAnimationScrollTerminee;
    /** R√©agit √† l'apr√®s animation de fin de disparition au d√©part du menu */
    private final AnimationDisparitionTerminee      surAnimationDisparitionTerminee;
    /** R√©agit √† l'apr√®s animation de fin d'apparition du menu */
    private final AnimationApparitionTerminee       surAnimationApparitionTerminee;
    /** Indique si le sprite fin de tour est affich√© dans les prochains joueurs,
     * cela evite de le relancer √† chaque frame. */
    private boolean icFinDeTourAffichee;
    /** Tableau utilisé pour stocker la vitesse d'animation de disparition / apparition des sprites
     *  en fonction du FPS actuel du jeu */
    private final Map<Integer,Float>                      mapFPSVitesseAnimDispSprite;
    /** Tableau utilis√© pour stocker la vitesse d'animation afin de d√©pacement horizontal des sprites
     *  en fonction du FPS actuel du jeu */
    private final Map<Integer,Float>                      mapFPSVitesseAnimDeplSprite;

    /** Largeur en pixels sprites d'icone de joueur (carr√©) */
    private int largeurHauteurSpriteIcJoueur;
    /** Demi-Largeur en pixels sprites d'icone de joueur (carr√©) */
    private int demiLargeurHauteurSpriteIcJoueur;
    /** Position en Y des sprites de pseudo de joueurs */
    private int posYSpritesPseudosJoueurs;
    /** Largeur en pixels de la zone dans laquelle se ballade les icones de joueur en avant
     *  arri√®re gauche √† droite*/
    private int largeurZoneIcJoueurs;
    /** Position en X du d√©but de la zone de ballade des icones de joueur */
    private int posXDebutzoneIcJoueurs;

    /** Tableau stockant les positions en X des sprites d'icrones de joueur visible */
    private List<Integer> listePositionXSpritesIcJoueurs;
    /** Tableau stockant les positions en X des sprites de pseudo de joueur visible */
    private List<Integer> listePositionXSpritesPseudosJoueurs;
    /** Largeur en pixels  pour un sprite d'icone de joueur */
    private int largeurParSprite;
    /** Demi-diff√©rence entre la largeur du sprites de pseudo de joueurs et la largeur des sprites
     * d'icones de joueurs*/
    private int demiDiffLargeurSpritesIcPseudo;

    /** Textures des icones de joueur déjà chargées, par type de sprite */
    private Map<SpritesUtils.TypeSprites, GameTexture> mapTexturesIconesJoueurs;
    /** Liste contenant la liste ordonn√©e des prochains joueurs √† jouer*/
    private List<Joueur> listeProchainsJoueurs;
    /** Num√©ro du tour en cours */
    private int numeroTourCourant;

    /** Liste des sprites d'icone de joueur*/
    private final List<SSpriteAvecTexte> listeSpritesIcJoueurs;
    /** Liste des sprites de pseudo de joueur*/
    private final List<SSpriteAvecTexte> listeSpritesPseudosJoueurs;
    /** Texture de fin de tour*/
    private final GameTexture                       textureFinDeTour;
    /** Texture de fin de partie*/
    private final GameTexture                       textureFinDePartie;

    /** Animation de d√©placement vertical pour dispaition / apparition */
    SMoveAnimationVerticaleParIntervalle animationVerticale = null;
    /** "bo√Æte" contenant les deltas √† appliquer √† la frame suivante pour les sprites animation vertical*/
    Float2 deltaYAnimVerticale = null;
    /** Liste des sprites faisant actuellement l'objet d'une animation verticale*/
    List<SSprite> spritesJoueurEnAnimation = new ArrayList<>();
    /** Liste des deltas des sprites actuellemnet en animation verticale */
    List<Integer> deltaPosYAnimVerticale = new ArrayList<>();
    /** Liste des sprites pancartes faisant actuellement l'objet d'une animation verticale*/
    List<SSprite> spritesPancarteEnAnimation = new ArrayList<>();

    /** Action d√©clench√©e apr√®s l'animaiton d'apparition verticale du menu */
    AnimationApparitionTerminee apresApparition;
    /** Action d√©clench√©e apr√®s l'animaiton de dispaition verticale du menu */
    AnimationDisparitionTerminee apresDisparition;
    /** Delta entre l'ancien joueur actif et le nouveau */
    private int deltaEntreJoueursActifs;
    /** Position en Y de d√©but des sprites d'aninations verticales pour les sprites icones */
    private int posYSpriteJoueurStartAnimVerticale;
    /** Position en Y de d√©but des sprites d'aninations verticales pour les sprites pseudo */
    private int posYSpritePeudosStartAnimVerticale;
    /** Index du premier joueur √† afficher dans le menu */
    int indexPremierProchainJoueurAffiche          = 0;
    /** Décalage demandé par les flèches de navigation de l'index du premier joueur à afficher */
    int indexPremierProchainJoueurAfficheModifie   = 0;

    /** Sprite du joueur actuellement sélectionné */
    private SSprite       spriteJoueurSelectionne;

    /** position en Y des fl√©ches de navigation */
    private int posYFlechesNavigation;
    /** Sprite fl√®che de navigation vers la droite */
    SSprite spriteFlecheNavDroite;
    /** Sprite fl√®che de navigation vers la gauche */
    SSprite spriteFlecheNavGauche;

    /** Textures des pancartes de pseudo */
    GameTexture texturePancarte1;
    GameTexture texturePancarte2;

    /** Marge interne en pixels du sprite de pseudo de joueurs */
    int deltaTopPXPseudo;

    /**
     * Constructeur.
     */
    public MenuProchainsJoueurs(MoteurGraphique _moteurGraphique, BandeauSuperieur bandeauSuperieur) {
        this.moteurGraphique = _moteurGraphique;
        this.moteurGraphique.enregistrerListenerSelectionGraphique(this);

        int largeurMenu = bandeauSuperieur.getLargeurMenuBase();
        this.hauteurMenuHaut = bandeauSuperieur.getHauteurMenu();
        idJoueurActif = -1;
        idJoueurSelectionne = -1;
        posYSpritesIconesJoueurs = 0;
        this.animationGlobaleEnCours = false;
        this.nbAnimationsEnCours = 0;
        surAnimationScrollTerminee = new AnimationScrollTerminee();
        surAnimationDisparitionTerminee = new AnimationDisparitionTerminee();
        surAnimationApparitionTerminee = new AnimationApparitionTerminee();
        icFinDeTourAffichee = false;
        mapFPSVitesseAnimDispSprite = new HashMap<>();
        mapFPSVitesseAnimDeplSprite = new HashMap<>();
        this.spriteJoueurSelectionne = null;
        // The icon is a square sized from the menu width. The pseudo Y is placed at 56 % of that
        // side; with a side of 143 this gives round(80.08) = 80.
        this.largeurHauteurSpriteIcJoueur = Math.round(PCT_LARGEUR_IC_JOUEUR * largeurMenu);
        this.demiLargeurHauteurSpriteIcJoueur = Math.round(this.largeurHauteurSpriteIcJoueur / 2.0f);
        this.posYSpritesPseudosJoueurs = Math.round(0.56f * this.largeurHauteurSpriteIcJoueur);
        int largeurSpriteMenu = Math.round(PCT_LARGEUR_POUR_IC_JOUEURS * largeurMenu);
        // Reduction de la taille de la zone pour centrer les sprites
        this.largeurZoneIcJoueurs = Math.round(largeurSpriteMenu * 0.85f);
        this.posXDebutzoneIcJoueurs = Math.round(POS_X_DEBUT_MENU * largeurMenu) +
                Math.round((largeurSpriteMenu - this.largeurZoneIcJoueurs) / 2f);
        if(this.moteurGraphique.isModeTablette()) {
            // The right navigation arrow is moved by the same largeurMenu further down, so the two
            // widenings must stay equal.
            this.largeurZoneIcJoueurs += largeurMenu; // Aggrandiir la zone d'affichage des sprites sur tablette
        }
        // This is computed after the tablet widening on purpose. It is the x of the rightmost slot
        // that still fits entirely inside the zone, 689 in the smartphone example.
        int posXDerniereIcJoueur = this.posXDebutzoneIcJoueurs + this.largeurZoneIcJoueurs -
                this.largeurHauteurSpriteIcJoueur;
        int largeurSpritePseudoJoueur = Math.round(PCT_LARGEUR_IC_PSEUDO_JOUEUR * largeurSpriteMenu);
        int hauteurSpritePseudoJoueur = Math.round(0.5556f * largeurSpritePseudoJoueur);

        listePositionXSpritesIcJoueurs = new ArrayList<>();
        listePositionXSpritesPseudosJoueurs = new ArrayList<>();
        // The slot count is static and shared by every instance, so it is reset here first.
        // Without this, a second construction on tablet would add the extra slots on top of the
        // previous count.
        NB_IC_JOUEURS_VISIBLES = NB_IC_JOUEURS_VISIBLES_SMARTPHONE;
        // Worked example with largeurMenu = 1000. The icon side is 143, the sprite area is 483 and
        // the reduced zone is 411, starting at x = 421. On smartphone the step is round((411 -
        // 143) / 2) = 134, giving slots at 421, 555 and 689. On tablet the zone grows to 1411 and
        // the step stays 134. Then floor(1000 / 134) = 7 extra slots are added, for 10 in total.
        if(!this.moteurGraphique.isModeTablette()) {
            // Calculer la position en X de chaque sprites afficher les 3 sprites modes smartphones
            // √† intervale r√©gulier
            this.largeurParSprite =
                    Math.round(((this.largeurZoneIcJoueurs - this.largeurHauteurSpriteIcJoueur) / (NB_IC_JOUEURS_VISIBLES - 1f)));
        } else {
            // Calculer l'intervalle entre les sprites comme en mode smartphone, la zone étant
            // élargie de la largeur du menu
            this.largeurParSprite =
                    Math.round(((this.largeurZoneIcJoueurs - largeurMenu - this.largeurHauteurSpriteIcJoueur) / (NB_IC_JOUEURS_VISIBLES - 1f)));

            // Calculer le nombre de sprites tenant dans la largeur du menu
            int nbIcJoueurParLargeurMenu = (int)Math.floor(largeurMenu / (float) this.largeurParSprite);
            // Ajouter le nombre de sprites tenant dans la largeur du menu √† la largeur
            NB_IC_JOUEURS_VISIBLES += nbIcJoueurParLargeurMenu;
        }
        // This centers each pseudo sign horizontally on its icon. With a sign width of 138 and an
        // icon of 143, the value is round(-2.5f) = -2, so the sign sits 2 px to the right of the
        // icon's x.
        this.demiDiffLargeurSpritesIcPseudo = Math.round((largeurSpritePseudoJoueur - this.largeurHauteurSpriteIcJoueur) / 2f);
        for(int i=1; i <= NB_IC_JOUEURS_VISIBLES; i++) {
            int posX;
            if(i == 1) {
                posX = this.posXDebutzoneIcJoueurs;
            } else {
                // Only the last slot is clamped, so rounding of the step can never push it past
                // posXDerniereIcJoueur. The positions list and the sprite lists always have
                // NB_IC_JOUEURS_VISIBLES entries, and slot k uses index k in both.
                if(i == NB_IC_JOUEURS_VISIBLES) {
                    // Derni√®re ic du menu
                    posX = this.posXDebutzoneIcJoueurs + ((i -1) * this.largeurParSprite);
                    // La derni√®re sprites arrive juste au bord
                    posX = Math.min(posX, posXDerniereIcJoueur);
                } else {
                    posX = this.posXDebutzoneIcJoueurs + ((i -1) * this.largeurParSprite);
                }
            }
            listePositionXSpritesIcJoueurs.add(posX);
            listePositionXSpritesPseudosJoueurs.add(posX - demiDiffLargeurSpritesIcPseudo);
        }

        this.mapTexturesIconesJoueurs =
                new HashMap<>();

        Joueur joueurActif = this.moteurGraphique.getJoueurActif();
        if(joueurActif != null) {
            this.idJoueurActif = joueurActif.getId();
        } else {
            this.idJoueurActif = -1;
        }
        this.listeProchainsJoueurs = this.moteurGraphique.getListeOrdonneeProchainsJoueurs();
        this.numeroTourCourant = Math.max(1, this.moteurGraphique.getInfosTourCourant().getNumTourCourant());

        listeSpritesIcJoueurs = new ArrayList<>();
        listeSpritesPseudosJoueurs = new ArrayList<>();
        // Textures des pancartes
        this.texturePancarte1 = new GameTexture(moteurGraphique);
        if (!this.texturePancarte1.loadFromAsset("images/" + SpritesUtils.TypeSprites.PancarteProchainJoueur1MenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        this.texturePancarte2 = new GameTexture(moteurGraphique);
        if (!this.texturePancarte2.loadFromAsset("images/" + SpritesUtils.TypeSprites.PancarteProchainJoueur2MenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        // Text sizes and margins are proportional to the menu height. With a height of 200 they
        // are 24 px and 36 px, with top offsets of -4 px and -24 px.
        int textSizePxBandeauPseudos = Math.round((hauteurMenuHaut * 0.12f)); // 12% de la hauteur du menu
        int textSizePxBandeauProchainTour = Math.round((hauteurMenuHaut * 0.18f)); // 18% de la hauteur du menu
        this.deltaTopPXPseudo = -Math.round(hauteurMenuHaut * 0.02f); // -2% de la hauteur menu
        int deltaTopPXProchainTour = -Math.round(hauteurMenuHaut * 0.12f); // -12% de la hauteur menu
        for(int i=1; i <= NB_IC_JOUEURS_VISIBLES; i++) {
            // Slot sprites are created once here and only recycled afterwards: textures, text,
            // visibility and list order change, but no sprite is ever added or removed.
            SSpriteAvecTexte spriteIcJoueur = moteurGraphique.creerSSpriteAvecTexte(-1,
                    this.largeurHauteurSpriteIcJoueur,this.largeurHauteurSpriteIcJoueur,
                    FrameType.COMMON,
                    SpritesUtils.TypeSprites.AbstractIconeJoueurMenuHaut, null,
                    SSprite.CoucheAffichage.ElementIHMHautBas);
            spriteIcJoueur.setPosition(listePositionXSpritesIcJoueurs.get(i - 1), posYSpritesIconesJoueurs);
            spriteIcJoueur.setTypeface(bandeauSuperieur.getFacePixelDigivolve());
            spriteIcJoueur.setDisplayed(false);
            spriteIcJoueur.setTextSize((Math.round(DisplayUtils.px2sp(this.moteurGraphique, textSizePxBandeauProchainTour))));
            spriteIcJoueur.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.BOTTOM);
            spriteIcJoueur.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
            spriteIcJoueur.setCouperTexteSurPlusieursLigne(false);
            spriteIcJoueur.setTextColor(Color.BLACK);
            spriteIcJoueur.setDeltaMarginTopBottom(deltaTopPXProchainTour);
            spriteIcJoueur.setDeltaMarginLeft(this.deltaTopPXPseudo);
            listeSpritesIcJoueurs.add(spriteIcJoueur);

            // Ajout du pseudo associ√©
            SSpriteAvecTexte spriteIcPseudoJoueur = moteurGraphique.creerSSpriteAvecTexte(-1,
                    largeurSpritePseudoJoueur,
                    hauteurSpritePseudoJoueur,
                    FrameType.COMMON, SpritesUtils.TypeSprites.BackgroundPseudo,
                    (i % 2 == 0)?this.texturePancarte1:this.texturePancarte2,
                    SSprite.CoucheAffichage.ElementIHMHautBas);

            // Rotation de la pancarte, alternée d'un sprite à l'autre
            spriteIcPseudoJoueur.setRotationAngle((i % 2 == 0)?2.3f:-4.0f);
            // Even i takes pancarte 1 with +2.3° and a single top offset; odd i takes pancarte 2
            // with -4° and a double offset. The flip applied when recycling a sprite relies on
            // exactly this pairing.
            spriteIcPseudoJoueur.setRotationCenterX(largeurSpritePseudoJoueur/2f);
            spriteIcPseudoJoueur.setRotationCenterY(hauteurSpritePseudoJoueur/2f);

            spriteIcPseudoJoueur.setPosition(listePositionXSpritesPseudosJoueurs.get(i - 1), posYSpritesPseudosJoueurs);
            spriteIcPseudoJoueur.setTypeface(bandeauSuperieur.getFaceHelgoland());
            spriteIcPseudoJoueur.setDisplayed(false);
            spriteIcPseudoJoueur.setTextSize((Math.round(DisplayUtils.px2sp(this.moteurGraphique, textSizePxBandeauPseudos))));
            spriteIcPseudoJoueur.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
            spriteIcPseudoJoueur.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
            spriteIcPseudoJoueur.setCouperTexteSurPlusieursLigne(false);
            spriteIcPseudoJoueur.setTronquerTexte(true, 0.6161f);
            spriteIcPseudoJoueur.setTextColor(Color.BLACK);
            spriteIcPseudoJoueur.setDeltaMarginTopBottom((i % 2 == 0)?deltaTopPXPseudo:deltaTopPXPseudo*2);
            listeSpritesPseudosJoueurs.add(spriteIcPseudoJoueur);
        }

        textureFinDeTour = new GameTexture(moteurGraphique);
        if (!textureFinDeTour.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeFinDeTour.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        textureFinDePartie = new GameTexture(moteurGraphique);
        if (!textureFinDePartie.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeFinDePartie.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        // Positions X des flèches, la flèche droite est décalée sur tablette
        int posXFlecheNavGauche = Math.round(POS_X_DEBUT_MENU * largeurMenu);
        int posXFlecheNavDroite = Math.round(0.8132f * largeurMenu);
        if (this.moteurGraphique.isModeTablette()) {
            posXFlecheNavDroite+=largeurMenu;
        }
        this.posYFlechesNavigation = Math.round(this.hauteurMenuHaut * 0.1801f);
        int largeurSprites = Math.round(0.0583f * largeurMenu);
        int hauteurSprites = Math.round(0.2973f * this.hauteurMenuHaut);
        GameTexture texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.FlecheDrteMenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        this.spriteFlecheNavDroite = this.moteurGraphique.creerStickySSprite(-1, largeurSprites, hauteurSprites,
                FrameType.COMMON, SpritesUtils.TypeSprites.FlecheDrteMenuHaut,texture,
                SSprite.CoucheAffichage.ElementIHMHaut);
        spriteFlecheNavDroite.setPosition(posXFlecheNavDroite,posYFlechesNavigation);

        // Frame 1 is the disabled look and frame 0 the enabled one. clic() only reacts to an arrow
        // whose frame is 0.
        spriteFlecheNavDroite.setFrame(1); // D√©sactiv√© par d√©faut

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.FlecheGcheMenuHaut.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        spriteFlecheNavGauche = this.moteurGraphique.creerStickySSprite(-1, largeurSprites, hauteurSprites,
                FrameType.COMMON, SpritesUtils.TypeSprites.FlecheGcheMenuHaut,texture,
                SSprite.CoucheAffichage.ElementIHMHaut);
        spriteFlecheNavGauche.setPosition(posXFlecheNavGauche,posYFlechesNavigation);

        spriteFlecheNavGauche.setFrame(1); // D√©sactiv√© par d√©faut

        // This must stay last, because the refresh reads both arrow sprites and all slot sprites
        // built above.
        majTousLesSpritesJoueurs(false,1);
    }

    /**
     * Application d'un delta r√©guilant la position totale du menu prochains joueurs √† l'affichage
     * @param deltaYMenu Décalage vertical en pixels à appliquer au menu
     */
    public void setDeltaYMenu(int deltaYMenu) {
        // The stored base Y values are shifted along with the sprites, because later refreshes and
        // animations place sprites from these bases. Repeated calls add up.
        this.posYSpritesIconesJoueurs += deltaYMenu;
        this.posYSpritesPseudosJoueurs += deltaYMenu;
        this.posYFlechesNavigation += deltaYMenu;
        this.spriteFlecheNavGauche.setPositionY(this.posYFlechesNavigation);
        this.spriteFlecheNavDroite.setPositionY(this.posYFlechesNavigation);

        for(SSprite ssp:listeSpritesIcJoueurs) {
            ssp.setPositionY(ssp.getPosition().y + deltaYMenu);
        }
        for(SSprite ssp:listeSpritesPseudosJoueurs) {
            ssp.setPositionY(ssp.getPosition().y + deltaYMenu);
        }

    }

    protected void nettoyerLesSprites() {
    }

    /**
     * Cette fonction calcule la diff√©rence en tre l'index entre la liste des joueurs d'avant
     * et celle de maintenant afin de calculer le delta d'avancement de la liste de joueurs
     */
    private int calculerDeltaPrecedentJoueurActif(long idNouveauJoueurActif) {
        // Counts how many steps separate the old active player from the new one in turn order. For
        // example, with order A, B, C, D, going from A to C gives 2. If the old id is not in the
        // list the result is 0. If the new id is not found after the old one, the count runs to
        // the end of the list.
        List<Joueur> ordreDuTour = moteurGraphique.getListeOrdonneeJoueurs();
        boolean precJoueurActifTrouve = false;
        int delta = 0;
        for(Joueur joueur:ordreDuTour) {
            if(!precJoueurActifTrouve) {
                if(joueur.getId() == idJoueurActif) {
                    precJoueurActifTrouve = true;
                }
            } else {
                delta++;
                if(joueur.getId() == idNouveauJoueurActif) {
                    break;
                }
            }
        }
        return delta;
    }

    /**
     * Called every frame. It moves the sprites of the current vertical animation, then applies any
     * pending arrow scroll.
     */
    public void realTimeUpdate() {
        if(this.animationVerticale != null) {
            this.deltaYAnimVerticale = this.animationVerticale.adjustPosition(this.deltaYAnimVerticale);
            for(int i = 0; i<spritesJoueurEnAnimation.size(); i++) {
                SSprite spriteJoueur = spritesJoueurEnAnimation.get(i);

                int deltaPosY = 0;
                // The per-sprite offsets are only filled for the appearance animation; during a
                // disappearance they are empty and every sprite gets 0. When filled, index i
                // matches index i of both sprite lists.
                if(!deltaPosYAnimVerticale.isEmpty()) {
                    deltaPosY = deltaPosYAnimVerticale.get(i);
                }
                // Y = start + own lag + shared progress. The min keeps a sprite at its rest Y once
                // it gets there, so the earlier sprites of a staggered appearance wait for the
                // later ones. During a disappearance the speed is negative and the clamp never
                // applies.
                float illogisme = posYSpriteJoueurStartAnimVerticale + deltaPosY + this.deltaYAnimVerticale.y;
                // Borne à la position finale des icones
                illogisme = Math.min(illogisme, this.posYSpritesIconesJoueurs);
                spriteJoueur.setPositionY(illogisme);
            }

            for(int i = 0; i<spritesPancarteEnAnimation.size(); i++) {
                SSprite spritePancarte = spritesPancarteEnAnimation.get(i);
                int deltaPosY = 0;
                if(!deltaPosYAnimVerticale.isEmpty()) {
                    deltaPosY = deltaPosYAnimVerticale.get(i);
                }
                float illogisme = posYSpritePeudosStartAnimVerticale + deltaPosY + this.deltaYAnimVerticale.y;
                // Borne à la position finale des pseudos
                illogisme = Math.min(illogisme, this.posYSpritesPseudosJoueurs);
                spritePancarte.setPositionY(illogisme);
            }

            // The end callback is polled every frame with the animation's running flag. It clears
            // animationVerticale itself once the flag turns false.
            if(this.apresDisparition != null) {
                this.apresDisparition.afterAnimation(null,((SMoveAnimationVerticaleParIntervalle)animationVerticale).animating);
            } else if(this.apresApparition != null) {
                this.apresApparition.afterAnimation(null,((SMoveAnimationVerticaleParIntervalle)this.animationVerticale).animating);
            }
        }

        // A scroll requested by an arrow waits until no global animation runs, and moves by one
        // step per click.
        if(!animationGlobaleEnCours && this.indexPremierProchainJoueurAfficheModifie != 0) {
            // Changement des sprites affich√©s par le scroll
            this.indexPremierProchainJoueurAffiche += this.indexPremierProchainJoueurAfficheModifie;
            // On borne
            this.indexPremierProchainJoueurAffiche = Math.min(this.listeProchainsJoueurs.size() - NB_IC_JOUEURS_VISIBLES, this.indexPremierProchainJoueurAffiche);
            // The upper bound keeps every slot filled with a player. For example, with 5 players
            // and 3 slots the first index is at most 2. With fewer players than slots the upper
            // bound is negative, and this max brings it back to 0.
            this.indexPremierProchainJoueurAffiche = Math.max(0,this.indexPremierProchainJoueurAffiche);
            this.indexPremierProchainJoueurAfficheModifie = 0;
            majTousLesSpritesJoueurs(false,2);
        }
    }

    /**
     * Mise à jour périodique du menu selon le tour et le joueur actif
     */
    public void occasionalUpdate() {
        // Nothing happens without an active player or while a global animation runs. A change that
        // arrives during an animation is handled on a later call.
        Joueur joueurActif = this.moteurGraphique.getJoueurActif();
        if(joueurActif == null) {
            return;
        } else {
            if (this.animationGlobaleEnCours) {
                return;
            }
        }
        // The turn number read from the engine is floored at 1, both here and in the constructor,
        // so the comparison never sees 0.
        int precedentNumeroTour = this.numeroTourCourant;
        this.numeroTourCourant = Math.max(1, this.moteurGraphique.getInfosTourCourant().getNumTourCourant());

        // A new turn rebuilds the whole menu from the new list, with the drop-in animation.
        if(this.numeroTourCourant != precedentNumeroTour) {
            this.icFinDeTourAffichee = false;
            this.idJoueurActif = joueurActif.getId();
            this.listeProchainsJoueurs = this.moteurGraphique.getListeOrdonneeProchainsJoueurs();
            majTousLesSpritesJoueurs(true,3);
        } else if(joueurActif.getId() != this.idJoueurActif) {
            // Changement du joueur actif avec animation
            this.deltaEntreJoueursActifs = calculerDeltaPrecedentJoueurActif(joueurActif.getId());
            this.idJoueurActif = joueurActif.getId();
            this.listeProchainsJoueurs = this.moteurGraphique.getListeOrdonneeProchainsJoueurs();

            // When the first displayed index is below the delta, some leftmost slots show players
            // who have already played, so they fly up and away. When it is not, those players were
            // already scrolled out of view. For example, index 3 with delta 2 becomes index 1, and
            // the same players stay on screen.
            if(indexPremierProchainJoueurAffiche < deltaEntreJoueursActifs) {
                // Les premiers joueurs affichés disparaissent par une animation verticale,
                // le réaffichage est fait à la fin de cette animation
                this.animationGlobaleEnCours = true;

                // Application animation disparition verticale
                float vitesse = this.vitessePourAnimDisparition(this.moteurGraphique.getCurrentFrameRate(),true);
                // Slot 0 always leaves. The next slots leave up to min(NB_IC_JOUEURS_VISIBLES,
                // delta) - 1. A selected sprite among them is deselected first, so its zoom does
                // not follow it when it is recycled.
                SSprite spriteNvJoueurActif = this.listeSpritesIcJoueurs.get(0);
                SSpriteAvecTexte spritePancarteJoueurActif = this.listeSpritesPseudosJoueurs.get(0);
                if (spriteNvJoueurActif == spriteJoueurSelectionne) {
                    deselectionnerSpriteJoueur();
                }
                this.spritesJoueurEnAnimation.clear();
                this.spritesPancarteEnAnimation.clear();
                this.deltaPosYAnimVerticale.clear();

                this.posYSpriteJoueurStartAnimVerticale = this.posYSpritesIconesJoueurs;
                this.posYSpritePeudosStartAnimVerticale = this.posYSpritesPseudosJoueurs;

                // The move covers one menu height upward, since the speed is negative. It counts
                // as a single animation in nbAnimationsEnCours, however many sprites it moves.
                this.animationVerticale = new SMoveAnimationVerticaleParIntervalle(this.hauteurMenuHaut, -(int)vitesse);
                this.apresDisparition = surAnimationDisparitionTerminee;
                this.deltaYAnimVerticale = new Float2(0, 0);

                this.spritesJoueurEnAnimation.add(spriteNvJoueurActif);
                this.spritesPancarteEnAnimation.add(spritePancarteJoueurActif);
                this.nbAnimationsEnCours++;

                // Les autres joueurs ayant déjà joué disparaissent avec la même animation
                if(deltaEntreJoueursActifs > 1) {
                    for(int cpt=1; cpt < Math.min(NB_IC_JOUEURS_VISIBLES,deltaEntreJoueursActifs); cpt++) {
                        SSprite spriteIcJoueur = this.listeSpritesIcJoueurs.get(cpt);
                        SSprite spritePancarteJoueur = this.listeSpritesPseudosJoueurs.get(cpt);
                        if (spriteIcJoueur == spriteJoueurSelectionne) {
                            deselectionnerSpriteJoueur();
                        }
                        this.spritesJoueurEnAnimation.add(spriteIcJoueur);
                        this.spritesPancarteEnAnimation.add(spritePancarteJoueur);
                    }
                }

            } else {
                // Le menu était décalé : simple recalage de l'index et réaffichage
                this.indexPremierProchainJoueurAffiche -= deltaEntreJoueursActifs;
                // No animation here, so the arrows and slots are refreshed at once.
                majTousLesSpritesJoueurs(false,4);
            }
        }
    }

    /**
     * MAJ de l'état des flèches de navigation
     */
    private  void majSpritesFlechesNav() {
        if(indexPremierProchainJoueurAffiche > 0) {
            this.spriteFlecheNavGauche.setFrame(0);
        } else {
            this.spriteFlecheNavGauche.setFrame(1);
        }
        // The right arrow is disabled first. The slot loop in majTousLesSpritesJoueurs enables it
        // only when players remain after every slot is used, so this call must come before that
        // loop.
        this.spriteFlecheNavDroite.setFrame(1);
    }

    /**
     * MAJ de tous les sprites des joueurs
     * @param animer indique s'il il faut animer la MAJ
     * @param debug identifiant de l'appelant
     */
    private  void majTousLesSpritesJoueurs(boolean animer, int debug) {
        int index=0;
        majSpritesFlechesNav();

        if(animer) {
            this.animationGlobaleEnCours = true;
            spritesJoueurEnAnimation.clear();
            spritesPancarteEnAnimation.clear();
            this.deltaPosYAnimVerticale.clear();

            // Application animation apparition verticale depuis le haut
            float vitesse = this.vitessePourAnimDisparition(this.moteurGraphique.getCurrentFrameRate(),false);
            this.posYSpriteJoueurStartAnimVerticale = -this.hauteurMenuHaut;
            this.posYSpritePeudosStartAnimVerticale = this.posYSpritesPseudosJoueurs - this.hauteurMenuHaut;
            // Calcul du deltaY max, chaque sprite ayant un delta différent
            int deltaMaxPosYAnimVerticale = (int) Math.round(this.hauteurMenuHaut*(1.0+((listeProchainsJoueurs.size()-1)/5f)));

            // The travel distance grows with the list length so that the most delayed sprite still
            // reaches its rest Y. For example, with a height of 200 and 6 players the max delta is
            // 200 * (1 + 5/5) = 400, for a travel of 600. Icons start one menu height above 0;
            // pseudos start one height above their rest.
            this.animationVerticale = new SMoveAnimationVerticaleParIntervalle(deltaMaxPosYAnimVerticale+this.hauteurMenuHaut, (int)vitesse);
            this.apresApparition = surAnimationApparitionTerminee;
            this.deltaYAnimVerticale = new Float2(0, 0);
            this.nbAnimationsEnCours++;
        }

        for(int i = indexPremierProchainJoueurAffiche; i<listeProchainsJoueurs.size(); i++) {
            Joueur joueur = listeProchainsJoueurs.get(i);
            SSpriteAvecTexte spriteIcJoueur = listeSpritesIcJoueurs.get(index);
            SSpriteAvecTexte spritePseudo = listeSpritesPseudosJoueurs.get(index);

            // Icone du personnage du joueur
            SpritesUtils.TypeSprites iconePersojoueur = SpritesUtils.iconePersonnagePourMenuProchJoueurDepuisIdPersonnage(
                    joueur.getPersonnage().getId());
            // Cherche si la texture n'a pas d√©j√† √©t√© charg√©
            GameTexture texture = mapTexturesIconesJoueurs.get(iconePersojoueur);
            if(texture == null) {
                texture = new GameTexture(moteurGraphique);
                if (!texture.loadFromAsset("images/" + SpritePathUtils.computeImgPath(iconePersojoueur))) {
                    moteurGraphique.fatalError("Error loading sprite");
                }
                mapTexturesIconesJoueurs.put(iconePersojoueur, texture);
            }
            spriteIcJoueur.setTexture(texture);
            spriteIcJoueur.setDisplayed(true);
            spriteIcJoueur.setScale(1);

            // Insertion de la position compl√®te X g√©n.
            spriteIcJoueur.setPosition(listePositionXSpritesIcJoueurs.get(index),
                            posYSpritesIconesJoueurs);
            spriteIcJoueur.clearAllAnimation();
            spriteIcJoueur.setFrame(0);
            // Le texte :
            spriteIcJoueur.resetText();

            // Insertion du pseudo
            spritePseudo.resetAndSetText(joueur.getNom());
            spritePseudo.setDisplayed(true);
            spritePseudo.setScale(1);

            spritePseudo.setPosition(listePositionXSpritesPseudosJoueurs.get(index),
                    posYSpritesPseudosJoueurs);

            if(animer) {
                spritePseudo.setDisplayed(true);
                spriteIcJoueur.setPositionY(this.posYSpriteJoueurStartAnimVerticale);
                spritePseudo.setPositionY(this.posYSpritePeudosStartAnimVerticale);
                // Each slot starts one fifth of the menu height further up than the previous one:
                // with a height of 200, slot 2 lags by 80 px. This makes the sprites land one
                // after another.
                int deltaPosYAnimVerticale = -Math.round(this.hauteurMenuHaut*index/5f);
                // Ajout des sprites aux listes des animations verticales
                this.spritesJoueurEnAnimation.add(spriteIcJoueur);
                this.spritesPancarteEnAnimation.add(spritePseudo);
                this.deltaPosYAnimVerticale.add(deltaPosYAnimVerticale);
            }

            index++;
            // All slots are used. The right arrow is enabled only if at least one more player
            // follows the one just shown.
            if(index == listeSpritesIcJoueurs.size()) {
                // Nb de sprites dispo autoris√© atteins
                if(i < listeProchainsJoueurs.size()-1)  {
                    this.spriteFlecheNavDroite.setFrame(0);
                } else {
                    this.spriteFlecheNavDroite.setFrame(1);
                }
                break;
            }
        }
        // Affichage de l'ic de fin de tour
        if((listeProchainsJoueurs.size() - indexPremierProchainJoueurAffiche) < NB_IC_JOUEURS_VISIBLES) {
            // Reached only when fewer players remain than there are slots, so slot index exists
            // and is free. It becomes the end-of-turn flag, showing the next turn number. On the
            // last turn it becomes the end-of-game icon instead.
            this.icFinDeTourAffichee = true;
            SSpriteAvecTexte spriteIcJoueur = listeSpritesIcJoueurs.get(index);
            SSpriteAvecTexte spritePseudo = listeSpritesPseudosJoueurs.get(index);
            InfosTourCourant infosTourCourant = this.moteurGraphique.getInfosTourCourant();

            if(numeroTourCourant == infosTourCourant.getNbtoursPartie()) {
                // Fin de partie
                spriteIcJoueur.setTexture(textureFinDePartie);
            } else {
                // Fin de tour
                spriteIcJoueur.setTexture(textureFinDeTour);
                spriteIcJoueur.resetAndSetText(String.valueOf(numeroTourCourant + 1));
            }
            spriteIcJoueur.setDisplayed(true);
            spriteIcJoueur.setPosition(listePositionXSpritesIcJoueurs.get(index), posYSpritesIconesJoueurs);
            spriteIcJoueur.setScale(1);
            // Frame delay = total duration / frame count. For example, 1000 ms over 10 frames is
            // 100 ms per frame. The animation loops.
            spriteIcJoueur.addAnimation(new FrameAnimation(0, SpritesUtils.TypeSprites.IconeFinDeTour.getNbFramesTotal()-1,
                    1,Math.round(SpritesUtils.TypeSprites.IconeFinDeTour.getDureeAnimMs()/(float)SpritesUtils.TypeSprites.IconeFinDeTour.getNbFramesTotal()),
                    true));
            // The masking loop below starts at index + 1. This is right because slot index is
            // either the flag just set, or past the end when the loop broke on full slots.
            spritePseudo.setDisplayed(false);
        }
        // Masquage des sprites restants
        for(int i = index+1; i<listeSpritesIcJoueurs.size(); i++) {
            SSpriteAvecTexte spriteIcJoueur = listeSpritesIcJoueurs.get(i);
            SSpriteAvecTexte spritePseudo = listeSpritesPseudosJoueurs.get(i);
            spriteIcJoueur.setDisplayed(false);
            spritePseudo.setDisplayed(false);
        }
    }

    /**
     * Fonction utilitaire pour récupérer la vitesse (en pixel/frame) pour
     * l'animation de disparition ou d'apparition. Plus rapide avec un tableau que
     * pour le calcul à chaque fois
     * @param currentFPS FPS actuel du moteur graphique
     * @param disparition true pour la disparition, false pour l'apparition
     */
    private float vitessePourAnimDisparition(int currentFPS, boolean disparition) {
        float vitesse;
        // Clé distincte selon le sens, les durées des deux animations étant différentes
        int cle = disparition ? currentFPS : -currentFPS;
        // The cache key is the FPS for a disappearance and minus the FPS for an appearance,
        // because the two durations differ. Entries stay valid only as long as hauteurMenuHaut
        // does not change, and only the constructor sets it.
        if(mapFPSVitesseAnimDispSprite.containsKey(cle)) {
            vitesse = mapFPSVitesseAnimDispSprite.get(cle);
        } else {
            // Calculer le nombre de frames dispos pour la dur√©e souhait√©e
            float nbImgsCibles;
            if(disparition) {
                nbImgsCibles = (currentFPS * DUREE_ANIM_DISP_SPRITE_MS) / 1000.0f;
            } else {
                nbImgsCibles = (currentFPS * DUREE_ANIM_APP_SPRITE_MS) / 1000.0f;
            }
            // Speed is one menu height divided by the number of frames available. With a height of
            // 200 at 60 FPS: a disappearance has 30 frames and moves 6.67 px per frame; an
            // appearance has 15 frames and moves 13.33 px per frame.
            vitesse = (float)this.hauteurMenuHaut/nbImgsCibles;
            mapFPSVitesseAnimDispSprite.put(cle,vitesse);
        }
        return vitesse;
    }

    /**
     * Fonction utilitaire pour récupérer la vitesse (en pixel/frame) pour
     * l'animation de déplacement horizontal. Plus rapide avec un tableau que
     * pour le calcul à chaque fois
     * @param currentFPS FPS actuel du moteur graphique
     */
    private float vitessePourAnimDeplacement(int currentFPS) {
        float vitesse;
        if(mapFPSVitesseAnimDeplSprite.containsKey(currentFPS)) {
            vitesse = mapFPSVitesseAnimDeplSprite.get(currentFPS);
        } else {
            // Calculer le nombre de frames dispos pour la dur√©e souhait√©e
            float nbImgsCibles = (currentFPS * DUREE_ANIM_DEPL_SPRITE_MS)/1000.0f;
            // The slide covers one slot step per duration. With a step of 134 at 60 FPS there are
            // 12 frames, so it moves 11.17 px per frame.
            vitesse = (float)this.largeurParSprite/nbImgsCibles;
            mapFPSVitesseAnimDeplSprite.put(currentFPS,vitesse);
        }
        return vitesse;
    }

    /**
     * Gère le clic sur le menu
     * @param position
     *          Position du clic en coordonn√©es d'√©cran
     * @return retourne si le point a √©t√© intercept√© par cet √©l√©ment graphique
     */
    public boolean clic(SPoint position) {
        boolean clicTraite = false;
        // Slot i shows the player at indexPremierProchainJoueurAffiche + i.
        for(int i=0; indexPremierProchainJoueurAffiche + i < listeProchainsJoueurs.size() && i < listeSpritesIcJoueurs.size(); i++) {
            SSprite spriteIcJoueur = listeSpritesIcJoueurs.get(i);
            if (spriteIcJoueur.contientPoint(position)) {
                Joueur joueur = listeProchainsJoueurs.get(indexPremierProchainJoueurAffiche + i);
                moteurGraphique.afficherInfoscontextuellesJoueur(joueur.getId(), true);
                clicTraite = true;
                break;
            }
        }
        
        if(!clicTraite) {
            // Arrows are ignored during an animation or while a scroll is still pending. This
            // ensures at most one step is queued at a time.
            if(!this.animationGlobaleEnCours && this.indexPremierProchainJoueurAfficheModifie == 0) {
                // Only the request is stored here; realTimeUpdate applies it and clamps it.
                if(this.spriteFlecheNavDroite.getFrame()==0 && this.spriteFlecheNavDroite.contientPoint(position)) {
                    // scroll les prochains joueurs vers la droite
                    this.indexPremierProchainJoueurAfficheModifie =1;
                    clicTraite = true;
                } else if(this.spriteFlecheNavGauche.getFrame()==0 && this.spriteFlecheNavGauche.contientPoint(position)) {
                    // scroll les prochains joueurs vers la gauche
                    this.indexPremierProchainJoueurAfficheModifie =-1;
                    clicTraite = true;
                }
            }
        }
        return clicTraite;
    }

    /**
     * DESELECTION JOUEUR : désélection du sprite du joueur sélectionné
     */
    @Override
    public void surDeselectionJoueur() {
        if(this.idJoueurSelectionne != -1) {
            deselectionnerSpriteJoueur();
        }
    }

    /**
     * SELECTION JOUEUR
     * @param idJoueur
     *          id du joueur sélectionné
     */
    @Override
    public void surSelectionJoueur(long idJoueur) {
        if(idJoueur != this.idJoueurSelectionne) {
            if(this.idJoueurSelectionne != -1) {
                // Déselection du joueur sélectionné
                deselectionnerSpriteJoueur();
            }
        }

        // Recherche l'index du joueur concerné parmi les joueurs affichés
        for(int i = indexPremierProchainJoueurAffiche; i<this.listeProchainsJoueurs.size(); i++) {
            // The search starts at the first displayed player. The selected id is recorded even
            // when that player lies beyond the last slot, but a sprite is zoomed only when the
            // player is on screen.
            if(this.listeProchainsJoueurs.get(i).getId() == idJoueur) {
                this.idJoueurSelectionne = idJoueur;
                int indexDsListeSprites = i - indexPremierProchainJoueurAffiche;
                if(indexDsListeSprites < listeSpritesIcJoueurs.size()) {
                    selectionnerSpriteJoueur(listeSpritesIcJoueurs.get(indexDsListeSprites),indexDsListeSprites);
                }
                break;
            }
        }
    }

    /**
     * S√©lection du sprite joueur concern√© par la s√©lection et application du Zoom autocentr√©
     * @param spriteJoueur
     *          Sprite du joueur sélectionné
     * @param index
     *          indexDsListeSprites
     */
    private void selectionnerSpriteJoueur(SSprite spriteJoueur, int index) {
        // Scale and position are reset before the zoom is added, so the centered zoom always
        // starts from the slot's rest state, even when the same player is selected again.
        spriteJoueurSelectionne = spriteJoueur;
        spriteJoueur.clearAnimation(AnimType.ZOOM);

        spriteJoueurSelectionne.setScale(1);
        spriteJoueurSelectionne.setPosition(listePositionXSpritesIcJoueurs.get(index),
                posYSpritesIconesJoueurs); // Remise configuration standard

        // Pas de zoom par frame pour un cycle de 400 ms
        int fps = this.moteurGraphique.getCurrentFrameRate();
        // The zoom grows by 15 % over about 400 ms. At 60 FPS that is 24 frames, so each frame
        // adds 0.15 / 24 = 0.00625.
        float nbFrames = Math.round(fps * 400f / 1000);
        float deltaZoom = 0.15f / nbFrames ;
        spriteJoueurSelectionne.addAnimation(new SZoomAnimationCentree(1, 1+0.15f, deltaZoom, spriteJoueurSelectionne, true));

    }

    /**
     * Déselection du joueur précédemment sélectionné et remise à 0 de son état de sélection
     */
    private void deselectionnerSpriteJoueur() {
        if (spriteJoueurSelectionne != null) {
            spriteJoueurSelectionne.clearAnimation(AnimType.ZOOM);
            spriteJoueurSelectionne.setScale(1); // Remise configuration standard
            // The slot is found by identity, because recycling changes the order of the sprite
            // lists. The rest position comes from that slot.
            int index = 0;
            for(SSprite sspriteJoueur:listeSpritesIcJoueurs) {
                if(sspriteJoueur == spriteJoueurSelectionne) {
                    break;
                }
                index++;
            }
            spriteJoueurSelectionne.setPosition(
                        listePositionXSpritesIcJoueurs.get(index),
                        posYSpritesIconesJoueurs);
            spriteJoueurSelectionne = null;
        }
        // This is cleared even when no sprite was zoomed, for example when the selected player was
        // off screen.
        this.idJoueurSelectionne = -1;
    }

    /**
     * SELECTION EQUIPE
     *
     * @param idEquipe
     *          id de l'équipe sélectionnée
     */
    @Override
    public void surSelectionEquipe(long idEquipe) {
        // Ce menu ne traite pas la s√©lection d'equipe
    }

    /**
     * DESELECTION EQUIPE
     */
    @Override
    public void surDeselectionEquipe() {
        // Ce menu ne traite pas la sélection d'equipe
    }

    /**
     * SELECTION OBSTACLE
     * @param idObstacle
     *          id de l'obstacle sélectionné
     * @param coordonnees
     *          coordonn√©es de la case s√©lectionn√©e
     */
    @Override
    public void surSelectionObstacle(long idObstacle, SPoint coordonnees) {
        // Ce menu ne traite pas la s√©lection d'obstacles
    }

    /**
     * DESELECTION OBSTACLE
     */
    @Override
    public void surDeselectionObstacle() {
        // Ce menu ne traite pas la s√©lection d'obstacles
    }

    /**
     * Decrements the shared animation counter once per finished slide. When the counter reaches 0
     * the menu is unlocked, which allows updates, scrolls and arrow clicks again. It returns true
     * only on the call where the animation has ended.
     */
    private class AnimationScrollTerminee implements DoAfterAnimationV2 {
        /**
         * Fonction de rappel déclenchée quand une animation de déplacement d'un sprite se termine.
         * Décompte les animations en cours et libère le menu quand toutes sont terminées.
         */
        @Override
        public boolean afterAnimation(BaseSprite sprite, boolean isAnimating) {
            if(!isAnimating) {
                nbAnimationsEnCours --;
                if(nbAnimationsEnCours == 0){
                    animationGlobaleEnCours = false;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Polled every frame by realTimeUpdate with a null sprite. At the end of the disappearance it
     * recycles the departed sprites on the right and starts the leftward slide of everything
     * shown.
     */
    private class AnimationDisparitionTerminee implements DoAfterAnimationV2 {

        @Override
        public boolean afterAnimation(BaseSprite baseSprite, boolean isAnimating) {
            boolean resetAfterAnimation = false;
            if(!isAnimating) {
                // FIN d')animation verticale
                animationVerticale = null;
                // Both references are cleared here, so realTimeUpdate stops moving sprites and
                // stops polling this callback.
                apresDisparition = null;

                nbAnimationsEnCours --;
                if(nbAnimationsEnCours == 0){
                    // Les sprites disparus sont replacés en fin de liste et réinitialisés
                    resetAfterAnimation = true;
                    // Each departed sprite leaves the front of both lists and goes to the back,
                    // keeping the icon list and the pseudo list aligned slot by slot.
                    for(int cpt=0; cpt < Math.min(NB_IC_JOUEURS_VISIBLES,deltaEntreJoueursActifs); cpt++) {
                        SSpriteAvecTexte exPremSprite = listeSpritesIcJoueurs.get(0);
                        listeSpritesIcJoueurs.remove(0);
                        listeSpritesIcJoueurs.add(exPremSprite);
                        SSpriteAvecTexte exPremSpritePseudo = listeSpritesPseudosJoueurs.get(0);
                        listeSpritesPseudosJoueurs.remove(0);
                        listeSpritesPseudosJoueurs.add(exPremSpritePseudo);

                        // The sprite is parked beyond the last slot, so the slide brings it into
                        // place. For example, with a start of 421, a step of 134, 3 slots and
                        // delta 1, it is parked at 823 and slides to 689.
                        int position = (posXDebutzoneIcJoueurs
                                        + ((NB_IC_JOUEURS_VISIBLES + cpt) * largeurParSprite));

                        exPremSprite.setPositionX(position);
                        exPremSprite.setPositionY(posYSpritesIconesJoueurs);
                        exPremSprite.setDisplayed(false);

                        exPremSpritePseudo.setPositionX(position - demiDiffLargeurSpritesIcPseudo);
                        exPremSpritePseudo.setPositionY(posYSpritesPseudosJoueurs);
                        exPremSpritePseudo.setDisplayed(false);
                        // Insertion du nouveau joueur
                        int index = (NB_IC_JOUEURS_VISIBLES - (Math.min(NB_IC_JOUEURS_VISIBLES,deltaEntreJoueursActifs)) + cpt) +
                                indexPremierProchainJoueurAffiche;

                        // This is the player that will occupy the freed slot on the right. For
                        // example, with 3 slots, delta 1 and first index 0, it is list entry 2.
                        if(listeProchainsJoueurs.size() >= index+1) {
                            // Insertion d'un joueur en fin de liste
                            Joueur nvProchainJoueur = listeProchainsJoueurs.get(index);
                            int idPerso = nvProchainJoueur.getPersonnage().getId();
                            SpritesUtils.TypeSprites iconePersojoueur = SpritesUtils.iconePersonnagePourMenuProchJoueurDepuisIdPersonnage(idPerso);
                            // Cherche si la texture n'a pas d√©j√† √©t√© charg√©
                            GameTexture texture = mapTexturesIconesJoueurs.get(iconePersojoueur);
                            if(texture == null) {
                                texture = new GameTexture(moteurGraphique);
                                if (!texture.loadFromAsset("images/" + SpritePathUtils.computeImgPath(iconePersojoueur))) {
                                    moteurGraphique.fatalError("Error loading sprite");
                                }
                                mapTexturesIconesJoueurs.put(iconePersojoueur, texture);
                            }
                            exPremSprite.setTexture(texture);
                            exPremSprite.setDisplayed(true);
                            exPremSprite.setScale(1);
                            exPremSprite.clearAllAnimation();
                            exPremSprite.setFrame(0);

                            exPremSprite.resetText();
                            exPremSpritePseudo.resetAndSetText(nvProchainJoueur.getNom());
                            exPremSpritePseudo.setDisplayed(true);

                            // Avec un nombre impair de sprites, alterner la pancarte pour garder l'alternance
                            if(NB_IC_JOUEURS_VISIBLES % 2 == 1) {
                                // With an odd slot count, moving one sprite from the front to the
                                // back would put two identical signs next to each other. Swapping
                                // the texture, angle and offset together keeps the alternation.
                                if(exPremSpritePseudo.getTexture().equals(texturePancarte1)) {
                                    exPremSpritePseudo.setTexture(texturePancarte2);
                                    exPremSpritePseudo.setRotationAngle(-4);
                                    exPremSpritePseudo.setDeltaMarginTopBottom(deltaTopPXPseudo*2);
                                } else {
                                    exPremSpritePseudo.setTexture(texturePancarte1);
                                    exPremSpritePseudo.setRotationAngle(2.3f);
                                    exPremSpritePseudo.setDeltaMarginTopBottom(deltaTopPXPseudo);
                                }
                            }
                        } else if(!icFinDeTourAffichee){
                            // Insertion du drapeau fin de tour
                            icFinDeTourAffichee = true;
                            // The end-of-turn or end-of-game flag is inserted at most once per
                            // turn. Any other recycled sprite stays hidden.
                            InfosTourCourant infosTourCourant = moteurGraphique.getInfosTourCourant();

                            if(numeroTourCourant == infosTourCourant.getNbtoursPartie()) {
                                // Fin de partie
                                exPremSprite.setTexture(textureFinDePartie);
                            } else {
                                // Fin de tour
                                exPremSprite.setTexture(textureFinDeTour);
                                // Affichage de la valeur du prochain tour
                                exPremSprite.resetAndSetText(String.valueOf(numeroTourCourant + 1));
                            }

                            exPremSpritePseudo.setDisplayed(false);
                            exPremSprite.setDisplayed(true);
                            exPremSprite.setScale(1);
                            exPremSprite.addAnimation(new FrameAnimation(0, SpritesUtils.TypeSprites.IconeFinDeTour.getNbFramesTotal()-1,
                                    1,Math.round(SpritesUtils.TypeSprites.IconeFinDeTour.getDureeAnimMs()/(float)SpritesUtils.TypeSprites.IconeFinDeTour.getNbFramesTotal()),
                                    true));
                        }
                    }

                    // Application animation d√©placement horizontal √† droite vers la g√†che
                    float vitesse = vitessePourAnimDeplacement(moteurGraphique.getCurrentFrameRate());
                    // Everything shown moves left by as many slot steps as sprites left the
                    // screen. Each moving sprite adds one to the counter, and its end callback
                    // removes it.
                    int decalageSpritesX = Math.min(NB_IC_JOUEURS_VISIBLES, deltaEntreJoueursActifs)*largeurParSprite;
                    // Affectation aux sprites icone joueurs
                    for(int i=0; i<listeSpritesIcJoueurs.size(); i++) {
                        SSprite sprite = listeSpritesIcJoueurs.get(i);
                        if (sprite.getDisplayed()) {
                            sprite.addAnimation(new MoveAnimation(
                                            sprite.getPosition().x - decalageSpritesX, sprite.getPosition().y,
                                            new Float2(vitesse, 0)));
                            sprite.setAfterAnimationV2(surAnimationScrollTerminee);
                            nbAnimationsEnCours++;
                            // The return value is true unless the calling sprite has just been
                            // given a new slide.
                            if (sprite == baseSprite) resetAfterAnimation = false;
                        }
                    }
                    // Affectation aux sprites pseudo joueurs
                    for(int i=0; i<listeSpritesPseudosJoueurs.size(); i++) {
                        SSprite sprite = listeSpritesPseudosJoueurs.get(i);
                        if(sprite.getDisplayed()) {
                            sprite.addAnimation(new MoveAnimation(
                                    sprite.getPosition().x - decalageSpritesX, sprite.getPosition().y,
                                    new Float2(vitesse, 0)));
                            sprite.setAfterAnimationV2(surAnimationScrollTerminee);
                            nbAnimationsEnCours++;
                        }

                    }

                    // If no sprite is displayed, no slide was started, so the menu is unlocked
                    // here.
                    if(nbAnimationsEnCours == 0){
                        animationGlobaleEnCours = false;
                    }
                }
            }
            return resetAfterAnimation;
        }
    }


    /**
     * Ends the drop-in animation started by majTousLesSpritesJoueurs. The menu is unlocked when no
     * other animation is counted.
     */
    private class AnimationApparitionTerminee implements DoAfterAnimationV2 {

        @Override
        public boolean afterAnimation(BaseSprite sprite, boolean isAnimating) {
            if(!isAnimating) {
                animationVerticale = null;
                apresApparition = null;

                nbAnimationsEnCours --;
                if(nbAnimationsEnCours == 0){
                    animationGlobaleEnCours = false;
                }
                return true;
            } else {
                return false;
            }
        }
    }


}
