/*
 * Runs a context panel drawn above the bottom information console. It shows one information entry
 * at a time and keeps a history of earlier entries, and each entry is rendered by the content
 * object registered for its type. The display, background-add, switch and removal calls keep
 * several things in step: the current entry, the history list, the panel and miniature sprites,
 * the tab manager and the listeners. Priority decides whether a new entry takes the screen. While
 * hidden, a miniature sprite shows the tab count and turns red when the count has grown. Moves of
 * the information console and of other animated elements become pending x/y offsets that update()
 * applies frame by frame before draw() renders the current content.
 */
package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.renderscript.Float2;

import androidx.preference.PreferenceManager;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles.TypeInformationsContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consoleinformative.ListenerAppDispConsoleInformative;
import com.alvabex.fantasyracing.moteurgraphique.contexte.AbstractContexteConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.contexte.BackgroundContexte;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.SpritePathUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.AnimationEnCoursListener;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;
import com.lfk.justweengine.utils.tools.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As BackgroundContexte it gives contents the engine and the panel size. As an animation listener
 * it follows the vertical moves of other elements. As an information-console listener it queues
 * its own moves when that console shows or folds.
 */
public class ConsoleContextuelle implements BackgroundContexte, AnimationEnCoursListener, ListenerAppDispConsoleInformative {

    public final static String LOG_TAG = ConsoleContextuelle.class.getName();

    MoteurGraphique moteurGraphique;

    /**
     * Holds one content per information type, and the first content registered for a type wins.
     * Every get() on this map assumes the type of the current entry was registered.
     */
    private final Map<InfosContextuelles.TypeInformationsContextuelle, AbstractContexteConsoleContextuelle> mapContenusConsole;

    /**
     * Entries not on screen, most recent at index 0. The add paths in
     * ajouterInformationsContextuellesEnArrierePlan and afficherInfosContextuelles drop an entry
     * of the same type before inserting.
     */
    private final List<InfosContextuelles> infosPrecedemmentAffichees = new ArrayList<>();
    /**
     * The entry on screen. It is null before the first display and after the hide paths set it to
     * null.
     */
    private InfosContextuelles infosContextuelles;

    private SSprite spriteConsole;
    private SSpriteAvecTexte spriteMiniatureConsole;
    /**
     * Stays Masque from creerSpriteConsoleContextuelle until the first display. Most methods
     * branch on it.
     */
    private EtatAffichageElementIHM etatAffichageElementIHM;

    private final List<ListenerAppDispConsoleContextuelle> listenerAppDispConsoleContextuelles;
    private final List<ListenerAffichageInfosContextuelle> listenerAffichageInfosContextuelles;

    /**
     * Full height of the information console, read once. It is used for placement and for the
     * animation step.
     */
    private final int hauteurConsoleInformative;
    private int largeurSpriteConsole;
    private int hauteurSpriteConsole;
    private int largeurSpriteConsoleMiniature;
    private int hauteurSpriteConsoleMiniature;

    /**
     * Panel width as a share of the information console width. The panel height is that width
     * times 1.0237.
     */
    private final static float PCT_LARGEUR_ECRAN = 0.35185f;
    private static final float RAPPORT_LARGEUR_HAUTEUR_SPRITE_CONSOLE = 1.0237f;

    /**
     * Horizontal shift the panel takes while the information console is folded. The show and fold
     * callbacks also queue it as the x distance.
     */
    private int marginLeftConsoleInformativeRepliee;

    private final static float MARGIN_LEFT_PCT = 0.01759f;

    /**
     * Current panel and miniature positions in pixels. update() and surMouvementSprite change them
     * and push them to the sprites.
     */
    private int abscisseAffichageSpriteConsoleContextuelle;
    private int ordonneeAffichageSpriteConsoleContextuelle;
    private int abscisseAffichageSpriteConsoleContextuelleMiniature;
    private int ordonneeAffichageSpriteConsoleContextuelleMiniature;

    /**
     * Pixels still to move on each axis, where positive means right or down. The console callbacks
     * add to them and update() consumes them.
     */
    private int resteAAnimerX;
    private int resteAAnimerY;

    /**
     * Signed per-frame step used for both axes, set by the last console callback. It is negative
     * while the information console is appearing.
     */
    private int vitesseAnimationY;

    /**
     * Textures keyed by character id and by team number, filled once in
     * chargerTexturesSpritesIconesPersonnages. The object icon map is keyed by object type id.
     */
    private final Map<Integer, GameTexture> mapSpritesTexturesPersonnages;
    private final Map<Integer, GameTexture> mapSpritesTexturesEquipes;
    private Map<Integer, GameTexture> mapTexturesIcObjets;
    private int largeurIcPersonnage;
    private int hauteurIcPersonnage;
    /**
     * Icon side as a share of the panel width. The ratio of 1.0 makes the icons square.
     */
    private static final float PCT_LARGEUR_IC_ATT_DEF = 0.2236f;
    private static final float RAPPORT_LARGEUR_HAUTEUR_IC_ATT_DEF = 1.0f;

    GestionnaireOnglets gestionnaireOnglets;

    /**
     * Tab count recorded when the miniature was last shown. majSpriteMiniature compares the
     * current count against it to pick the text colour.
     */
    private int nbOngletsMasques;

    public ConsoleContextuelle(MoteurGraphique moteurGraphique) {
        this.moteurGraphique = moteurGraphique;

        mapContenusConsole = new HashMap<>();
        listenerAppDispConsoleContextuelles = new ArrayList<>();
        listenerAffichageInfosContextuelles = null == null ? new ArrayList<>() : null;

        //On récupère les préférences de l'utilisateur
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);

        int largeurConsoleContextuelle =
                moteurGraphique.getConsoleInformative().getLargeurSpriteConsoleInformative();

        if (moteurGraphique.isModeTablette()) {
            // Compound assignment on an int truncates the product. A width of 1000 becomes 1250,
            // and 1562 (1562.5 cut) when the size preference is also on.
            largeurConsoleContextuelle *= 1.25f;
        }

        //On applique l'état manuel : agrandissement
        boolean isConsoleContextuellePersonnalisee = sharedPref.getBoolean(moteurGraphique.getResources().getString(R.string.preference_fen_contextuelle_taille_key), false);
        if (isConsoleContextuellePersonnalisee) {
            largeurConsoleContextuelle *= 1.25f;
        }

        hauteurConsoleInformative = moteurGraphique.getConsoleInformative().getHauteurSpriteConsoleInformative();

        // Example with a width of 1000, no tablet mode and no preference: the panel is 352 wide
        // and round(352 × 1.0237) = 360 high.
        largeurSpriteConsole = Math.round(largeurConsoleContextuelle * PCT_LARGEUR_ECRAN);
        hauteurSpriteConsole = Math.round(largeurSpriteConsole * RAPPORT_LARGEUR_HAUTEUR_SPRITE_CONSOLE);

        int facteurAgrandissementMiniature = 1;
        if (moteurGraphique.isModeTablette()) {
            facteurAgrandissementMiniature = 2;
        }

        // For a 352 panel the miniature is round(70.4) = 70 wide and round(83.072) = 83 high.
        // Tablet mode doubles both after rounding.
        largeurSpriteConsoleMiniature = Math.round(largeurSpriteConsole * 0.2f) * facteurAgrandissementMiniature;
        hauteurSpriteConsoleMiniature = Math.round(largeurSpriteConsole * 0.2f * 1.18f) * facteurAgrandissementMiniature;

        // For a width of 1000, margin_left is 18 and the folded shift is round(100.000024) − 18 =
        // 82.
        int margin_left = Math.round(largeurConsoleContextuelle * MARGIN_LEFT_PCT);
        marginLeftConsoleInformativeRepliee = Math.round(largeurConsoleContextuelle * 0.100000024f) - margin_left;
        //décalage vertical de l'image de la console
        int deltaY = Math.round(hauteurSpriteConsole * 0.0384f);

        // The start position depends on the information console state at construction; later
        // changes arrive only through the show and fold callbacks. When shown, the panel sits
        // above the full console, lowered by deltaY (14 for a 360-high panel).
        if (this.moteurGraphique.getConsoleInformative().getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche) {
            abscisseAffichageSpriteConsoleContextuelle = margin_left;
            ordonneeAffichageSpriteConsoleContextuelle =
                    UIdefaultData.screenHeightWithoutStatusBar - hauteurConsoleInformative - hauteurSpriteConsole + deltaY;
        } else {
            //la console informative repliée garde la hauteur de la main
            deltaY = deltaY -
                    (hauteurConsoleInformative - this.moteurGraphique.getConsoleInformative().getHauteurSpriteConsoleInformativeSansMain());
            // In the folded case, deltaY also absorbs the gap between the full console height and
            // getHauteurSpriteConsoleInformativeSansMain(). The panel also shifts right by the
            // folded offset.
            abscisseAffichageSpriteConsoleContextuelle = marginLeftConsoleInformativeRepliee + margin_left;
            ordonneeAffichageSpriteConsoleContextuelle = UIdefaultData.screenHeightWithoutStatusBar + deltaY - hauteurSpriteConsole;
        }

        // The miniature sits at a quarter of the margin (18/4 = 4.5 rounds to 5), just above the
        // full information console height.
        abscisseAffichageSpriteConsoleContextuelleMiniature = Math.round(margin_left / 4f);
        ordonneeAffichageSpriteConsoleContextuelleMiniature =
                UIdefaultData.screenHeightWithoutStatusBar - hauteurConsoleInformative - hauteurSpriteConsoleMiniature;

        resteAAnimerX = 0;
        resteAAnimerY = 0;

        mapSpritesTexturesPersonnages = new HashMap<>();
        mapSpritesTexturesEquipes = new HashMap<>();

        // Registration happens before any sprite exists. This works because the callbacks only
        // change pending offsets, which update() reads later.
        this.moteurGraphique.getConsoleInformative().enregistrerListenerMvtConsoleInformative(this);

        //en mode tablette, la console contextuelle ne suit pas les animations de ces objets
        if (!moteurGraphique.isModeTablette()) {
            this.moteurGraphique.getSelectionneurObjets().enregistrerAnimationListener(this);
            this.moteurGraphique.getLanceurDes().enregistrerAnimationListener(this);
            this.moteurGraphique.getAfficheurChoixAction().enregistrerAnimationListener(this);
            this.moteurGraphique.getAfficheurChoixKlaxon().enregistrerAnimationListener(this);
        }

        // The sprites are built from the positions computed above, before gestionnaireOnglets
        // exists. majSpriteMiniature reads gestionnaireOnglets, so it must not run during this
        // call.
        creerSpriteConsoleContextuelle();

        // This call also sets the icon size that getBigTextSizeInPx and the contents depend on.
        chargerTexturesSpritesIconesPersonnages();

        // Five tabs share 90 % of the panel width: round(352 × 0.9 / 5) = 63 pixels.
        int largeurOnglet = Math.round((largeurSpriteConsole * 0.9f) / 5);
        int paddingTop = Math.round(hauteurConsoleInformative * 0.017f);
        gestionnaireOnglets = new GestionnaireOnglets(moteurGraphique,
                this,
                largeurOnglet,
                paddingTop,
                abscisseAffichageSpriteConsoleContextuelle,
                ordonneeAffichageSpriteConsoleContextuelle);

    }


    /**
     * Example: a 352 panel gives icons of round(78.7072) = 79, so round(38.71) = 39 px text.
     */
    public int getBigTextSizeInPx() {
        return Math.round(getHauteurIcPersonnage() * 0.49f);
    }

    /**
     * A listener already present is ignored, so each listener is called once per event.
     */
    public void enregistrerListenerAppDispConsole(ListenerAppDispConsoleContextuelle listener) {
        if (!listenerAppDispConsoleContextuelles.contains(listener)) {
            listenerAppDispConsoleContextuelles.add(listener);
        }
    }

    public void supprimerListenerAppDispConsole(ListenerAppDispConsoleContextuelle listener) {
        if (listenerAppDispConsoleContextuelles.contains(listener)) {
            listenerAppDispConsoleContextuelles.remove(listener);
        }
    }

    /**
     * Same duplicate rule as the appearance listeners. The list starts empty after construction.
     */
    public void enregistrerListenerAffichageInfosContextuelle(ListenerAffichageInfosContextuelle listener) {
        if (!listenerAffichageInfosContextuelles.contains(listener)) {
            listenerAffichageInfosContextuelles.add(listener);
        }
    }

    public void supprimerListenerAffichageInfosContextuell(ListenerAffichageInfosContextuelle listener) {
        if (listenerAffichageInfosContextuelles.contains(listener)) {
            listenerAffichageInfosContextuelles.remove(listener);
        }
    }

    //une info contextuelle est un contenu affiché dans la console contextuelle
    public void enregistrerContenuConsole(AbstractContexteConsoleContextuelle contenuConsoleContextuelle) {
        // A second content of the same type is ignored and never initialised. init runs before the
        // content becomes reachable through the map.
        if (!mapContenusConsole.containsKey(contenuConsoleContextuelle.getTypeContenu())) {
            contenuConsoleContextuelle.init(this);
            mapContenusConsole.put(contenuConsoleContextuelle.getTypeContenu(), contenuConsoleContextuelle);
        }
    }

    private void chargerTexturesSpritesIconesPersonnages() {
        List<Joueur> joueursPartie = moteurGraphique.recupererListeJoueurs();
        // The icon size is fixed first from the panel width (22.36 %), before any texture loads.
        largeurIcPersonnage = Math.round(getLargeurSpriteConsole() * PCT_LARGEUR_IC_ATT_DEF);
        hauteurIcPersonnage = Math.round(largeurIcPersonnage * RAPPORT_LARGEUR_HAUTEUR_IC_ATT_DEF);
        for (Joueur joueur : joueursPartie) {
            // Each distinct character id is loaded once even when several players share it.
            // Character icons go through SpritePathUtils.computeImgPath, while team and object
            // icons use getImgAssociee directly.
            if (!mapSpritesTexturesPersonnages.containsKey(joueur.getPersonnage().getId())) {
                GameTexture texture = new GameTexture(moteurGraphique);
                SpritesUtils.TypeSprites typeSprite = SpritesUtils.iconePersonnageDepuisIdPersonnage(joueur.getPersonnage().getId());
                if (!texture.loadFromAsset("images/" + SpritePathUtils.computeImgPath(typeSprite)))
                    moteurGraphique.fatalError("Error loading sprite");
                mapSpritesTexturesPersonnages.put(joueur.getPersonnage().getId(), texture);
            }
            // A team of 0 or below loads no team icon. Each positive team number is loaded once.
            if (joueur.getEquipe() > 0) {
                if (!mapSpritesTexturesEquipes.containsKey(joueur.getEquipe())) {
                    GameTexture texture = new GameTexture(moteurGraphique);
                    SpritesUtils.TypeSprites typeSprite = SpritesUtils.iconeEquipeDepuisIdEquipe(joueur.getEquipe());
                    if (!texture.loadFromAsset("images/" + typeSprite.getImgAssociee())) {
                        moteurGraphique.fatalError("Error loading sprite");
                    }
                    mapSpritesTexturesEquipes.put(joueur.getEquipe(), texture);
                }
            }
        }
        //et chargement des textures d'objets
        mapTexturesIcObjets = new HashMap<>();
        // Every non-special object type gets an icon. Special types get none, so getTextureObjet
        // returns null for their ids.
        for (Objet.TypeObjet typeObjet : Objet.TypeObjet.values()) {
            if (!typeObjet.isSpecial()) {
                GameTexture texture = new GameTexture(moteurGraphique);
                if (!texture.loadFromAsset("images/" + SpritesUtils.recupererSpriteDepuisTypeObjet(typeObjet).getImgAssociee())) {
                    moteurGraphique.fatalError("Error loading sprite");
                }
                mapTexturesIcObjets.put(typeObjet.getId(), texture);
            }
        }
    }

    GameTexture getTextureObjet(int idObjet) {
        return mapTexturesIcObjets.get(idObjet);
    }

    /**
     * The long id is narrowed to int to match the keys stored from getPersonnage().getId(). An id
     * with no loaded icon gives null.
     */
    GameTexture getIconePersonage(long idPerso) {
        return mapSpritesTexturesPersonnages.get((int) idPerso);
    }

    int getHauteurIcPersonnage() {
        return hauteurIcPersonnage;
    }

    /**
     * Kills and drops the panel sprite, then notifies the tabs and every registered content. Calls
     * that touch spriteConsole or moteurGraphique must not follow.
     */
    public void finDePartie() {
        spriteConsole.setAlive(false);
        spriteConsole = null;
        moteurGraphique = null;
        gestionnaireOnglets.finDePartie();
        for (AbstractContexteConsoleContextuelle contenuConsoleContextuelle : mapContenusConsole.values()) {
            contenuConsoleContextuelle.finDePartie();
        }
    }

    int getLargeurSpriteConsole() {
        return largeurSpriteConsole;
    }

    public int getHauteurSpriteConsole() {
        return hauteurSpriteConsole;
    }

    /**
     * Reads the width from the sprite itself, unlike getLargeurSpriteConsole, which returns the
     * computed value.
     */
    public int getLargeurConsole() {
        return spriteConsole.getWidth();
    }

    @Override
    public Float2 getPosition() {
        // The panel sprite position, which update() keeps moving.
        return spriteConsole.getPosition();
    }

    //création des sprites de la console et de sa miniature
    private void creerSpriteConsoleContextuelle() {
        //décor
        GameTexture texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.BackConsoleContextuelle.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "consoleContextuelle création spriteConsole");
        // The panel starts hidden and the state starts Masque. This is what makes the first
        // afficherInfosContextuelles raise surApparitionConsoleContextuelle.
        spriteConsole = moteurGraphique.creerStickySSprite(-1L,
                largeurSpriteConsole,
                hauteurSpriteConsole,
                FrameType.COMMON,
                SpritesUtils.TypeSprites.BackConsoleContextuelle,
                texture, SSprite.CoucheAffichage.ElementIHMMilieu);
        spriteConsole.setPosition(abscisseAffichageSpriteConsoleContextuelle, ordonneeAffichageSpriteConsoleContextuelle);
        spriteConsole.setDisplayed(false);
        etatAffichageElementIHM = EtatAffichageElementIHM.Masque;

        //décor de console miniature
        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.BackConsoleContextuelleMiniature.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        Typeface typeface = Typeface.createFromAsset(moteurGraphique.getAssets(), "fonts/BebasKai.otf");
        // The text size is 80 % of the miniature width, converted from px to sp for the sprite: 70
        // gives 56 px.
        int scoresTextSize = Math.round(largeurSpriteConsoleMiniature * 0.8f);

        spriteMiniatureConsole = moteurGraphique.creerSSpriteAvecTexte(-1L, largeurSpriteConsoleMiniature,
                hauteurSpriteConsoleMiniature,
                FrameType.COMMON,
                SpritesUtils.TypeSprites.BackConsoleContextuelleMiniature,
                texture, SSprite.CoucheAffichage.ElementIHMMilieu);
        spriteMiniatureConsole.setTypeface(typeface);
        spriteMiniatureConsole.setPosition(abscisseAffichageSpriteConsoleContextuelleMiniature, ordonneeAffichageSpriteConsoleContextuelleMiniature);
        spriteMiniatureConsole.setDisplayed(true);
        spriteMiniatureConsole.setTextSize((int) DisplayUtils.px2sp(moteurGraphique, scoresTextSize));
        spriteMiniatureConsole.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);
        spriteMiniatureConsole.setAlignementTexte(SSpriteAvecTexte.TextAlign.CENTER);
        spriteMiniatureConsole.setCouperTexteSurPlusieursLigne(false);
        spriteMiniatureConsole.setTronquerTexte(true, 0.98f);
        // The miniature starts visible showing "0" in black, and nbOngletsMasques starts at 0 to
        // match.
        spriteMiniatureConsole.ajouterTexteAAfficher("0");
        spriteMiniatureConsole.setDeltaMarginTopBottom(-Math.round(hauteurSpriteConsoleMiniature * 0.10f));
        spriteMiniatureConsole.setTextColor(Color.BLACK);

        nbOngletsMasques = 0;
    }

    /**
     * Each listener also learns whether the panel is shown at the moment of the call.
     * afficherInfosContextuelles calls this before setting Affiche, so on a first appearance
     * listeners receive false.
     */
    private void notifierListenerAffichageInfosContextuelle(InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle, boolean ongletActif) {
        for (ListenerAffichageInfosContextuelle listener : listenerAffichageInfosContextuelles) {
            listener.surAffichageInfosContextuelles(typeInformationsContextuelle, ongletActif, etatAffichageElementIHM == EtatAffichageElementIHM.Affiche);
        }
    }

    /**
     * Masking means the entry leaves the screen but stays in the history, as on a switch or a
     * manual hide.
     */
    private void notifierListenerMasquageInfosContextuelle(InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle) {
        for (ListenerAffichageInfosContextuelle listener : listenerAffichageInfosContextuelles) {
            listener.surMasquageInfosContextuelles(typeInformationsContextuelle);
        }
    }

    /**
     * Suppression means the entry is gone from both the screen and the history.
     */
    private void notifierListenerSuppressionInfosContextuelle(InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle) {
        for (ListenerAffichageInfosContextuelle listener : listenerAffichageInfosContextuelles) {
            listener.surSuppressionInfosContextuelles(typeInformationsContextuelle);
        }
    }

    /**
     * Swaps the current entry with the history entry of the given type. The target leaves the
     * history and the current entry goes to its head, then the old content hides and the new one
     * shows. Precondition: an entry is current and one of the given type is in the history.
     */
    void changerAffichageInfosContextuelles(InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle) {
        //l'info contextuelle à afficher est déjà présente en tant que telle donc on ne fait que changer le rendu graphique à l'écran
        InfosContextuelles infosContextuellesAAfficher = null;

        for (InfosContextuelles infosContexPrecedente : infosPrecedemmentAffichees) {
            if (infosContexPrecedente.getTypeInformations() == typeInformationsContextuelle) {
                infosContextuellesAAfficher = infosContexPrecedente;
                break;
            }
        }
        //on la supprime de la liste
        infosPrecedemmentAffichees.remove(infosContextuellesAAfficher);
        //on ajoute l'actuelle en tête de liste
        infosPrecedemmentAffichees.add(0, infosContextuelles);

        mapContenusConsole.get(infosContextuelles.getTypeInformations()).masquer();
        notifierListenerMasquageInfosContextuelle(infosContextuelles.getTypeInformations());
        infosContextuelles = infosContextuellesAAfficher;
        mapContenusConsole.get(infosContextuelles.getTypeInformations()).afficher(infosContextuelles);
        notifierListenerAffichageInfosContextuelle(infosContextuelles.getTypeInformations(), true);
        notifierMoteurGraphiqueAffichage();
    }

    //on supprime les données relatives à un objet (et on change de contenu dans la console si besoin)
    void supprimerInfosContextuelles(TypeInformationsContextuelle typeInfosContexASupprimer) {
        // Handles two cases: the type is on screen, or it sits in the history.
        if (infosContextuelles.getTypeInformations().equals(typeInfosContexASupprimer)) {
            //on masque le contenu en cours
            mapContenusConsole.get(infosContextuelles.getTypeInformations()).masquer();
            notifierListenerSuppressionInfosContextuelle(infosContextuelles.getTypeInformations());
            //et on affiche le contenu précédent si il y en a un
            if (infosPrecedemmentAffichees.size() > 0) {
                // After sorting by the entries' natural order, the first entry is shown. With an
                // empty history, the state, the panel sprite and infosContextuelles are left as
                // they were.
                Collections.sort(infosPrecedemmentAffichees);
                infosContextuelles = infosPrecedemmentAffichees.get(0);
                infosPrecedemmentAffichees.remove(0);
                mapContenusConsole.get(infosContextuelles.getTypeInformations()).afficher(infosContextuelles);
                notifierListenerAffichageInfosContextuelle(infosContextuelles.getTypeInformations(), true);
                notifierMoteurGraphiqueAffichage();
            }
            //sinon on n'affiche rien
        } else {
            //l'infos contextuelles est parmi les précédente, on la supprime simplement mais on ne change pas l'affichage de la console
            //on recherche son index dans la liste
            int indexInfosASupp = 0;
            // Linear search by type. The type must be in the history, since remove at an index
            // equal to size throws IndexOutOfBoundsException.
            while ((indexInfosASupp < infosPrecedemmentAffichees.size())
                    && !infosPrecedemmentAffichees.get(indexInfosASupp).getTypeInformations().equals(typeInfosContexASupprimer)) {
                indexInfosASupp++;
            }
            infosPrecedemmentAffichees.remove(indexInfosASupp);
            notifierListenerSuppressionInfosContextuelle(typeInfosContexASupprimer);
        }
    }

    /**
     * Queues an entry without showing it, and ignores unregistered types. An older entry of the
     * same type is replaced, the new one goes to index 0, listeners get ongletActif false and the
     * miniature refreshes.
     */
    public void ajouterInformationsContextuellesEnArrierePlan(InfosContextuelles infosContextuelles) {
        if (mapContenusConsole.containsKey(infosContextuelles.getTypeInformations())) {
            //on vérifie que l'info n'avait pas déjà été ajoutée
            for (InfosContextuelles infosContexPrecedente : infosPrecedemmentAffichees) {
                if (infosContexPrecedente.getTypeInformations() == infosContextuelles.getTypeInformations()) {
                    infosPrecedemmentAffichees.remove(infosContexPrecedente);
                    break;
                }
            }
            infosPrecedemmentAffichees.add(0, infosContextuelles);
            notifierListenerAffichageInfosContextuelle(infosContextuelles.getTypeInformations(), false);
            majSpriteMiniature();
        }
    }

    public void afficherInfosContextuelles(InfosContextuelles nouvellesInfosContextuelles, boolean affichageManuel) {
        if (mapContenusConsole.containsKey(nouvellesInfosContextuelles.getTypeInformations())) {
            // The entry takes the screen when the panel is shown and its type's priority is at
            // least the current one, or on any manual request. A hidden panel never takes a
            // non-manual entry. Example: with a current priority of 3, a new priority 3 shows and
            // a new priority 2 goes to the background.
            if (((etatAffichageElementIHM == EtatAffichageElementIHM.Affiche) &&
                    (nouvellesInfosContextuelles.getTypeInformations().getPriorite() >= infosContextuelles.getTypeInformations().getPriorite()))
                    || affichageManuel) {

                StickyApp.log(LOG_TAG, "CC_DEBUG - ", "afficher : " + nouvellesInfosContextuelles.getTypeInformations() + " (manuel : " + affichageManuel + ")", false);
                if (infosContextuelles != null)
                    StickyApp.log(LOG_TAG, "CC_DEBUG - ", "    actuellement : " + infosContextuelles.getTypeInformations() + " et liste précédentes : " + infosPrecedemmentAffichees.size(), false);

                // The main panel and the miniature swap visibility before the content changes.
                spriteConsole.setDisplayed(true);
                spriteMiniatureConsole.setDisplayed(false);

                // When a different type is on screen, the new type's history entry is dropped and
                // the current entry is pushed to the head and hidden. When the type is the same,
                // the history is untouched and the new entry simply replaces the old one.
                if (infosContextuelles != null && (infosContextuelles.getTypeInformations() != nouvellesInfosContextuelles.getTypeInformations())) {
                    InfosContextuelles infosContextPrecedenteDeMemeType = null;
                    for (InfosContextuelles infosContexPrecedente : infosPrecedemmentAffichees) {
                        if (infosContexPrecedente.getTypeInformations() == nouvellesInfosContextuelles.getTypeInformations()) {
                            infosContextPrecedenteDeMemeType = infosContexPrecedente;
                            break;
                        }
                    }
                    //si une information de ce type avait été affichée auparavant
                    // on la supprime de la liste des précdente informations
                    if (infosContextPrecedenteDeMemeType != null) {
                        infosPrecedemmentAffichees.remove(infosContextPrecedenteDeMemeType);
                    }
                    infosPrecedemmentAffichees.add(0, infosContextuelles);
                    mapContenusConsole.get(infosContextuelles.getTypeInformations()).masquer();
                    notifierListenerMasquageInfosContextuelle(infosContextuelles.getTypeInformations());
                } else if (infosContextuelles == null) {
                    // Shown while masked, e.g. from the history by a click on the miniature: the
                    // entry of its type leaves the history, as on the path above.
                    for (InfosContextuelles infosContexPrecedente : infosPrecedemmentAffichees) {
                        if (infosContexPrecedente.getTypeInformations() == nouvellesInfosContextuelles.getTypeInformations()) {
                            infosPrecedemmentAffichees.remove(infosContexPrecedente);
                            break;
                        }
                    }
                }
                // Shows the new type's content and notifies listeners and the engine. Appearance
                // listeners fire only on the Masque to Affiche transition, which is read before
                // the state is set below.
                infosContextuelles = nouvellesInfosContextuelles;
                mapContenusConsole.get(nouvellesInfosContextuelles.getTypeInformations()).afficher(infosContextuelles);
                notifierListenerAffichageInfosContextuelle(infosContextuelles.getTypeInformations(), true);
                notifierMoteurGraphiqueAffichage();
                if (etatAffichageElementIHM == EtatAffichageElementIHM.Masque) {
                    //on ne notifie l'apparition que si on passe de masqué à affiché
                    for (ListenerAppDispConsoleContextuelle listener : listenerAppDispConsoleContextuelles) {
                        listener.surApparitionConsoleContextuelle();
                    }
                }
                etatAffichageElementIHM = EtatAffichageElementIHM.Affiche;

            } else {
                //si la console est masquée, ou si l'info contextuelle affichée
                // est de priorité supérieure, la nouvelle est simplement ajoutée
                // aux précédentes sans provoquer le passage
                // de la fenêtre contextuelle en mode affichée
                ajouterInformationsContextuellesEnArrierePlan(nouvellesInfosContextuelles);
                majSpriteMiniature();
            }
        }
    }

    /**
     * Acts only while hidden. Example: hiding with 2 tabs sets the baseline to 2, so if
     * nbOngletsAffiches() later reports 3, the miniature shows "3" in red until the next hide
     * resets the baseline.
     */
    private void majSpriteMiniature() {
        if (etatAffichageElementIHM == EtatAffichageElementIHM.Masque) {
            //si de nouveaux onglets ont été ajoutés, rouge
            if (nbOngletsMasques < gestionnaireOnglets.nbOngletsAffiches()) {
                spriteMiniatureConsole.setTextColor(AbstractContexteConsoleContextuelle.COLOR_RED);
            } else {
                spriteMiniatureConsole.setTextColor(Color.BLACK);
            }
            spriteMiniatureConsole.resetAndSetText(Integer.toString(gestionnaireOnglets.nbOngletsAffiches()));
        }
    }

    private void afficherSpriteMiniature() {
        spriteMiniatureConsole.setDisplayed(true);
        // The baseline is taken as the miniature appears, so it starts black.
        nbOngletsMasques = gestionnaireOnglets.nbOngletsAffiches();
        majSpriteMiniature();
    }

    /**
     * Routes the current entry to the engine callback of its case; other types send nothing. The
     * values come from getListeInformations(): index 0 is the id in the player, team and obstacle
     * cases, and the obstacle cases read x and y at indexes 2 and 3. Requires a current entry.
     */
    private void notifierMoteurGraphiqueAffichage() {
        switch (infosContextuelles.getTypeInformations()) {
            case DetailsJoueurs:
                moteurGraphique.surAffichageInfosContextuellesJoueur(infosContextuelles.getListeInformations().get(0));
                break;
            case Combat:
                moteurGraphique.surAffichageInfosContextuellesCombat();
                break;
            case PiecesNecessairesPourAvancer:
                moteurGraphique.surAffichageInfosContextuellesPiegeDoubleDetente();
                break;
            case DetailsPiegeOuCrotte:
            case DetailsObstacle:
                long idObstacle = infosContextuelles.getListeInformations().get(0);
                int posXObstacle = infosContextuelles.getListeInformations().get(2).intValue();
                int posYObstacle = infosContextuelles.getListeInformations().get(3).intValue();
                moteurGraphique.surAffichageInfosContextuellesDetailsObstacle(idObstacle, new SPoint(posXObstacle, posYObstacle));
                break;
            case PiegeADoubleDetente:
                moteurGraphique.surAffichageInfosContextuellesDetailsPieces();
                break;
            case DetailsEquipe:
                moteurGraphique.surAffichageInfosContextuellesEquipe(infosContextuelles.getListeInformations().get(0));
                break;
            default:
                break;
        }
    }

    private void notifierMoteurGraphiqueMasquage() {
        moteurGraphique.surMasquageInfosContextuelles();
    }

    //masquage manuel de la console
    void masquerInfosContextuelles() {
        // On a manual hide the current entry goes to the history head, so a miniature click can
        // bring it back. The state turns Masque before afficherSpriteMiniature because
        // majSpriteMiniature acts only while hidden.
        if (etatAffichageElementIHM == EtatAffichageElementIHM.Affiche) {
            mapContenusConsole.get(infosContextuelles.getTypeInformations()).masquer();

            spriteConsole.setDisplayed(false);
            etatAffichageElementIHM = EtatAffichageElementIHM.Masque;
            afficherSpriteMiniature();

            infosPrecedemmentAffichees.add(0, infosContextuelles);
            notifierListenerMasquageInfosContextuelle(infosContextuelles.getTypeInformations());
            infosContextuelles = null;
            notifierMoteurGraphiqueMasquage();
            for (ListenerAppDispConsoleContextuelle listener : listenerAppDispConsoleContextuelles) {
                listener.surDisparitionConsoleContextuelle();
            }
        }
    }

    //suppression d'une information contextuelle donnée
    public void masquerInfosContextuelles(InfosContextuelles infosContextuellesAMasquer) {
        // With the panel shown and the entry current, the first element after sorting and
        // reversing the history (the last in natural order) replaces it. With an empty history the
        // panel hides as in a manual hide, but the removed entry is not kept. Otherwise only an
        // equal entry in the history is dropped.
        if (etatAffichageElementIHM == EtatAffichageElementIHM.Affiche) {
            if (infosContextuelles.getTypeInformations().equals(infosContextuellesAMasquer.getTypeInformations())) {
                //s'il s'agit de l'information actuelle
                mapContenusConsole.get(infosContextuelles.getTypeInformations()).masquer();
                notifierListenerSuppressionInfosContextuelle(infosContextuelles.getTypeInformations());

                //y a-t-il une information à afficher en remplacement de celle en cours ?
                if (!infosPrecedemmentAffichees.isEmpty()) {
                    Collections.sort(infosPrecedemmentAffichees);
                    Collections.reverse(infosPrecedemmentAffichees);
                    infosContextuelles = infosPrecedemmentAffichees.remove(0);
                    mapContenusConsole.get(infosContextuelles.getTypeInformations()).afficher(infosContextuelles);
                    notifierListenerAffichageInfosContextuelle(infosContextuelles.getTypeInformations(), true);
                    notifierMoteurGraphiqueAffichage();
                } else {
                    spriteConsole.setDisplayed(false);
                    etatAffichageElementIHM = EtatAffichageElementIHM.Masque;
                    afficherSpriteMiniature();
                    infosContextuelles = null;
                    notifierMoteurGraphiqueMasquage();
                    for (ListenerAppDispConsoleContextuelle listener : listenerAppDispConsoleContextuelles) {
                        listener.surDisparitionConsoleContextuelle();
                    }
                }
            } else {
                //sinon on le supprime simplement de la liste (si nécessaire)
                if (infosPrecedemmentAffichees.contains(infosContextuellesAMasquer)) {
                    infosPrecedemmentAffichees.remove(infosContextuellesAMasquer);
                    notifierListenerSuppressionInfosContextuelle(infosContextuellesAMasquer.getTypeInformations());
                }
            }
        } else {
            // While hidden the entry can only be in the history. The miniature count is refreshed
            // whether or not anything was removed.
            if (infosPrecedemmentAffichees.contains(infosContextuellesAMasquer)) {
                infosPrecedemmentAffichees.remove(infosContextuellesAMasquer);
                notifierListenerSuppressionInfosContextuelle(infosContextuellesAMasquer.getTypeInformations());
            }
            majSpriteMiniature();
        }
    }

    public EtatAffichageElementIHM getEtatAffichageElementIHM() {
        return etatAffichageElementIHM;
    }

    /**
     * Returns whether the click was consumed. When shown, clicks inside the panel go to the
     * current content and the rest go to the tabs. When hidden, any click on the miniature is
     * consumed, even when nothing can be shown.
     */
    public boolean clic(SPoint clic) {
        boolean clicTraite = false;
        if (etatAffichageElementIHM == EtatAffichageElementIHM.Affiche) {
            if (spriteConsole.contientPoint(clic)) {
                mapContenusConsole.get(infosContextuelles.getTypeInformations()).clic(clic);
                clicTraite = true;
            } else {
                clicTraite = gestionnaireOnglets.clic(clic);
            }
        } else {
            //clic sur la miniature : on réaffiche l'information précédente de plus haute priorité
            if (spriteMiniatureConsole.contientPoint(clic)) {
                // Picks the highest priority among the current entry, if any, and the history. The
                // strict > keeps the earliest, most recent entry on ties. Example: a history of
                // [A:2, B:5, C:5] gives B's type, and the first history entry of that type is
                // shown as a manual display.
                int maxPriority = Integer.MIN_VALUE;
                TypeInformationsContextuelle typeInfos = null;
                if (infosContextuelles != null) {
                    typeInfos = infosContextuelles.getTypeInformations();
                    maxPriority = typeInfos.getPriorite();
                }
                for (InfosContextuelles infosPrecedemmentAffichee : infosPrecedemmentAffichees) {
                    TypeInformationsContextuelle typeInformationsContextuelle = infosPrecedemmentAffichee.getTypeInformations();
                    if (typeInformationsContextuelle.getPriorite() > maxPriority) {
                        maxPriority = typeInformationsContextuelle.getPriorite();
                        typeInfos = typeInformationsContextuelle;
                    }
                }
                InfosContextuelles infos = null;
                // The loop variable shadows the field of the same name. The field is not changed
                // here.
                for (InfosContextuelles infosContextuelles : infosPrecedemmentAffichees) {
                    if (infosContextuelles.getTypeInformations().equals(typeInfos)) {
                        infos = infosContextuelles;
                        break;
                    }
                }
                if (infos != null) {
                    afficherInfosContextuelles(infos, true);
                }
                clicTraite = true;
            }
        }
        return clicTraite;
    }

    /**
     * Double clicks count only inside the shown panel, and go to the current content.
     */
    public boolean doubleClic(SPoint doucleClic) {
        boolean clicTraite = false;
        if (etatAffichageElementIHM == EtatAffichageElementIHM.Affiche) {
            if (spriteConsole.contientPoint(doucleClic)) {
                mapContenusConsole.get(infosContextuelles.getTypeInformations()).doubleClic(doucleClic);
                clicTraite = true;
            }
        }
        return clicTraite;
    }

    /**
     * A hidden panel contains no point, even where the miniature is drawn.
     */
    public boolean contientPoint(SPoint point) {
        boolean contientPoint = false;
        if (etatAffichageElementIHM == EtatAffichageElementIHM.Affiche) {
            contientPoint = spriteConsole.contientPoint(point);
        }
        return contientPoint;
    }

    //déplacement vertical de la console et de sa miniature pendant une animation
    @Override
    public void surMouvementSprite(float stepX, float stepY) {
        // Follows the vertical moves of the animated elements registered in the constructor; stepX
        // is ignored. The float step is added with int compound assignment, so 500 + 2.7 stores
        // 502.
        ordonneeAffichageSpriteConsoleContextuelle += stepY;
        spriteConsole.setPositionY(ordonneeAffichageSpriteConsoleContextuelle);
        ordonneeAffichageSpriteConsoleContextuelleMiniature += stepY;
        spriteMiniatureConsole.setPositionY(ordonneeAffichageSpriteConsoleContextuelleMiniature);
    }

    @Override
    public void surDebutApparitionConsole() {
        //on simule un déplacement de la console contextuelle en même temps que la console informative
        int fps = moteurGraphique.getCurrentFrameRate();
        // When the information console appears, this queues a move left by the folded offset and
        // up by getHauteurSpriteConsoleInformativeSansMain(). Using += adds to any move still
        // pending.
        this.resteAAnimerX -= marginLeftConsoleInformativeRepliee;
        this.resteAAnimerY += -moteurGraphique.getConsoleInformative().getHauteurSpriteConsoleInformativeSansMain();

        float nbSecondesCibles = 0.2f / 2;
        // At 60 fps the move targets round(60 × 0.1) = 6 frames, so a 300 px console gives a step
        // of −50. Below 5 fps the frame count is 0, the float division gives infinity and
        // Math.round yields Integer.MAX_VALUE, so the move completes in one step.
        int nbImagesCible = Math.round(fps * nbSecondesCibles);

        this.vitesseAnimationY = -Math.round(((float) hauteurConsoleInformative) / (nbImagesCible));
    }

    @Override
    public void surFinApparitionConsole() {
        //rien à faire, l'information de changement de position a déjà été envoyée au début de l'animation
    }

    @Override
    public void surDebutDisparitionConsole() {
        //rien à faire, l'information de changement de position ne sera envoyée qu'à la fin de l'animation
    }

    @Override
    public void surFinDisparitionConsole() {
        // Mirrors the appearance case once the information console has folded: right and down,
        // with a positive step (+50 at 60 fps for a 300 px console).
        int fps = moteurGraphique.getCurrentFrameRate();
        this.resteAAnimerX += marginLeftConsoleInformativeRepliee;
        this.resteAAnimerY += moteurGraphique.getConsoleInformative().getHauteurSpriteConsoleInformativeSansMain();

        float nbSecondesCibles = 0.2f / 2;
        int nbImagesCible = Math.round(fps * nbSecondesCibles);

        this.vitesseAnimationY = Math.round(((float) hauteurConsoleInformative) / (nbImagesCible));
    }

    public void update() {
        // Moves one axis per frame. Going down (pending y above 0), the x shift runs first and
        // then y; going up, y runs first and then x. A hidden panel jumps straight to the target,
        // and the tabs follow the resulting position either way.
        if (etatAffichageElementIHM.equals(EtatAffichageElementIHM.Affiche)) {
            if (this.resteAAnimerY > 0) {
                //la console informative s'est repliée : déplacement latéral d'abord
                if (this.resteAAnimerX != 0) {
                    updateX();
                } else {
                    //puis déplacement vertical
                    updateY();
                }
            } else if (this.resteAAnimerY < 0) {
                //la console informative se redéploie : déplacement vertical d'abord
                updateY();
            } else if (this.resteAAnimerX != 0) {
                //il ne reste qu'un mouvement latéral de la console contextuelle à animer
                updateX();
            }
            // Requires a current entry while shown. Its content is updated every frame.
            mapContenusConsole.get(infosContextuelles.getTypeInformations()).update();
        } else {
            //console masquée : les déplacements restants sont appliqués d'un coup
            if (this.resteAAnimerX != 0) {
                abscisseAffichageSpriteConsoleContextuelle += this.resteAAnimerX;
                spriteConsole.setPositionX(abscisseAffichageSpriteConsoleContextuelle);
                this.resteAAnimerX = 0;
            }
            if (this.resteAAnimerY != 0) {
                ordonneeAffichageSpriteConsoleContextuelle += this.resteAAnimerY;
                spriteConsole.setPositionY(ordonneeAffichageSpriteConsoleContextuelle);
                this.resteAAnimerY = 0;
            }
        }

        gestionnaireOnglets.update(abscisseAffichageSpriteConsoleContextuelle, ordonneeAffichageSpriteConsoleContextuelle);
    }

    public void draw() {
        // Only the current content is drawn here, and only while the panel is shown.
        if (etatAffichageElementIHM == EtatAffichageElementIHM.Affiche) {
            mapContenusConsole.get(infosContextuelles.getTypeInformations()).draw();
        }
    }

    /**
     * Uses the vertical step for x too. Example: a pending 82 with a step of 50 moves 50, then 32,
     * clamping pending to 0 instead of going past it. A pending −82 with a step of −50 moves −50,
     * then −32.
     */
    private void updateX() {
        //déplacement latéral de la console contextuelle
        int stepAnim;
        //s'il reste à animer moins que la vitesse d'animation on avance directement
        if (this.resteAAnimerX > 0) {
            stepAnim = Math.min(this.resteAAnimerX, vitesseAnimationY);
            this.resteAAnimerX = Math.max(0, (this.resteAAnimerX - vitesseAnimationY));
        } else {
            stepAnim = Math.max(this.resteAAnimerX, vitesseAnimationY);
            this.resteAAnimerX = Math.min(0, (this.resteAAnimerX - vitesseAnimationY));
        }
        abscisseAffichageSpriteConsoleContextuelle += stepAnim;
        spriteConsole.setPositionX(abscisseAffichageSpriteConsoleContextuelle);
    }

    /**
     * Applies the same clamp on y. Example: a pending −240 with a step of −50 moves −50 four
     * times, then −40.
     */
    private void updateY() {
        //déplacement vertical de la console contextuelle
        int stepAnim;
        //s'il reste à animer moins que la vitesse d'animation on avance directement
        if (this.resteAAnimerY > 0) {
            stepAnim = Math.min(this.resteAAnimerY, vitesseAnimationY);
            this.resteAAnimerY = Math.max(0, (this.resteAAnimerY - vitesseAnimationY));
        } else {
            stepAnim = Math.max(this.resteAAnimerY, vitesseAnimationY);
            this.resteAAnimerY = Math.min(0, (this.resteAAnimerY - vitesseAnimationY));
        }
        ordonneeAffichageSpriteConsoleContextuelle += stepAnim;
        spriteConsole.setPositionY(ordonneeAffichageSpriteConsoleContextuelle);
    }

    /*****************************************************************************************
     * IMPLEMENTATION DE BACKGROUNDContexte
     *****************************************************************************************/

    @Override
    public MoteurGraphique getMoteurGraphique() {
        // Becomes null after finDePartie.
        return moteurGraphique;
    }

    @Override
    public int getLargeurBackground() {
        // Contents size themselves against the computed panel size, not the sprite's reported
        // width.
        return largeurSpriteConsole;
    }

    @Override
    public int getHauteurBackground() {
        return hauteurSpriteConsole;
    }
}
