/*
 * Keeps a row of tab sprites just above the contextual console: pinned tabs are built at start,
 * and other tabs appear when the console reports that a type of contextual info is shown. Closed
 * tabs are hidden and kept for reuse. A click only records a pending request, either a tab to show
 * or the console to hide. The next update() passes at most one request to the console, which then
 * calls back through the listener methods that create, activate, hide or close tabs. Two static
 * maps translate between info types and tab types in each direction. mapSpritesOnglets holds the
 * shown tabs with their slot index, and finDePartie() ends the use of the instance by releasing
 * the engine and unregistering from the console.
 */
package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The constructor registers the instance as both kinds of listener, so most changes to the tabs
 * happen inside the overriding callbacks below, called by the console.
 */
public class GestionnaireOnglets implements ListenerAppDispConsoleContextuelle, ListenerAffichageInfosContextuelle {

    private static final String LOG_TAG = GestionnaireOnglets.class.getSimpleName();

    // Le nombre max d'onglets, inclu celui permettant de fermer la console contextuelle
    static final int NB_ONGLETS_MAX = 5;

    /**
     * Used by the callbacks to find the tab for an info type; a type with no entry gives null,
     * which the callbacks treat as "no tab".
     */
    private static final Map<InfosContextuelles.TypeInformationsContextuelle, TypeOnglet> mapTypeInfosContextuelleTypeOnglet;
    /**
     * Used by update() to turn a requested tab back into the info type the console expects; Fermer
     * has no entry because clicking it hides the console instead.
     */
    private static final Map<TypeOnglet, InfosContextuelles.TypeInformationsContextuelle> mapTypeOngletTypeInfosContextuelle;

    static
    {
        // Correspondance entre les types d'informations contextuelles (dont l'affichage est demandé) et le type d'onglet correspondant
        Map<InfosContextuelles.TypeInformationsContextuelle, TypeOnglet> map = new HashMap<>();
        map.put( InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs, TypeOnglet.Personnage );
        map.put( InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe, TypeOnglet.Equipe );
        map.put( InfosContextuelles.TypeInformationsContextuelle.DetailsPiegeOuCrotte, TypeOnglet.ObstaclePiegeOuCrotte );
        map.put( InfosContextuelles.TypeInformationsContextuelle.DetailsObstacle, TypeOnglet.Obstacle );
        map.put( InfosContextuelles.TypeInformationsContextuelle.Combat, TypeOnglet.Combat );
        map.put( InfosContextuelles.TypeInformationsContextuelle.PiecesNecessairesPourAvancer, TypeOnglet.Piece );
        map.put( InfosContextuelles.TypeInformationsContextuelle.PiegeADoubleDetente, TypeOnglet.WarningDoubleDetente );
        map.put( InfosContextuelles.TypeInformationsContextuelle.Pestiferation, TypeOnglet.Pestiferation );
        map.put( InfosContextuelles.TypeInformationsContextuelle.Infection, TypeOnglet.Infection );
        map.put( InfosContextuelles.TypeInformationsContextuelle.AimeLesCadeaux, TypeOnglet.AimeLesCadeaux );
        // The wrapper makes the table read-only once class initialisation ends; the same is done
        // for the reverse table below.
        mapTypeInfosContextuelleTypeOnglet = Collections.unmodifiableMap( map );

        // Correspondance entre les types d'onglets et les types d'informations contextuelles (qui doivent être affichées lors de l'appui sur l'onglet)
        Map<TypeOnglet, InfosContextuelles.TypeInformationsContextuelle> map2 = new HashMap<>();
        map2.put( TypeOnglet.Personnage, InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs );
        map2.put( TypeOnglet.Equipe, InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe );
        map2.put( TypeOnglet.ObstaclePiegeOuCrotte, InfosContextuelles.TypeInformationsContextuelle.DetailsPiegeOuCrotte );
        map2.put( TypeOnglet.Obstacle, InfosContextuelles.TypeInformationsContextuelle.DetailsObstacle );
        map2.put( TypeOnglet.Combat, InfosContextuelles.TypeInformationsContextuelle.Combat );
        map2.put( TypeOnglet.Piece, InfosContextuelles.TypeInformationsContextuelle.PiecesNecessairesPourAvancer );
        map2.put( TypeOnglet.WarningDoubleDetente, InfosContextuelles.TypeInformationsContextuelle.PiegeADoubleDetente );
        map2.put( TypeOnglet.Pestiferation, InfosContextuelles.TypeInformationsContextuelle.Pestiferation );
        map2.put( TypeOnglet.Infection, InfosContextuelles.TypeInformationsContextuelle.Infection );
        map2.put( TypeOnglet.AimeLesCadeaux, InfosContextuelles.TypeInformationsContextuelle.AimeLesCadeaux );
        mapTypeOngletTypeInfosContextuelle = Collections.unmodifiableMap( map2 );
    }

    /**
     * Each constant gives whether it is pinned, whether it is only for team games, whether it can
     * show the inactive frame, a nominal slot and its sprite type. The nominal slot is used only
     * for pinned tabs; other tabs take the next free slot when created.
     */
    public enum TypeOnglet {

        /**
         * Fermer cannot be inactive, so creerSpriteOnglet never switches it to the inactive frame,
         * and no info type maps to it, so no callback changes its frame.
         */
        Fermer( true, false, false, 0, SpritesUtils.TypeSprites.OngletFermer),
        Personnage( true, false, true, 1, SpritesUtils.TypeSprites.OngletPerso),
        /**
         * Equipe is pinned but pourPartieEnEquipe is true, so it is created only when the current
         * game is a team game.
         */
        Equipe( true, true, true, 2, SpritesUtils.TypeSprites.OngletEquipe),
        Combat( false, false, true, 3, SpritesUtils.TypeSprites.OngletCombat),
        Obstacle( false, false, true, 4, SpritesUtils.TypeSprites.OngletObstacle),
        ObstaclePiegeOuCrotte( false, false, true, 4, SpritesUtils.TypeSprites.OngletPiege),
        Piece( false, false, true, 5, SpritesUtils.TypeSprites.OngletPiece),
        WarningDoubleDetente( false, false, true, 4, SpritesUtils.TypeSprites.OngletPiege),
        Pestiferation( false, false, true, 6, SpritesUtils.TypeSprites.OngletPestiferation),
        Infection( false, false, true, 6, SpritesUtils.TypeSprites.OngletInfecte),
        AimeLesCadeaux( false, false, true, 6, SpritesUtils.TypeSprites.OngletAimeLesCadeaux);

        // Si cet onglet est épinglé : il ne s'agit pas d'un onglet créé lors de l'affichage d'informations contextuelles
        boolean epingle;

        // Si cet onglet est pour une partie en équipe
        boolean pourPartieEnEquipe;

        // Si cet onglet peut être inactif (par exemple l'onglet fermer ne peut pas l'être)
        boolean peutEtreInactif;

        // Sa position en terme d'onglet
        int position;

        /**
         * Its image, from getImgAssociee(), is loaded from the "images/" asset folder when the tab
         * sprite is created.
         */
        SpritesUtils.TypeSprites typeSprite;

        TypeOnglet( boolean epingle, boolean pourPartieEnEquipe, boolean peutEtreInactif, int position, SpritesUtils.TypeSprites typeSprite ) {
            this.epingle = epingle;
            this.pourPartieEnEquipe = pourPartieEnEquipe;
            this.peutEtreInactif = peutEtreInactif;
            this.position = position;
            this.typeSprite = typeSprite;
        }

    }

    /**
     * Pairs a tab sprite with its current slot; the slot is not fixed, because fermerOnglet moves
     * later tabs down by one.
     */
    private static class InfosSpriteOnglet {

        SSprite sprite;

        // sa position en terme d'onglet (de 0 à max)
        int position;

        public InfosSpriteOnglet( SSprite sprite, int position ) {
            this.sprite = sprite;
            this.position = position;
        }

    }

    // Cette valeur sera utilisée pour déterminer la hauteur de l'onglet à partir de sa largeur
    private static final float RAPPORT_LARGEUR_HAUTEUR_ONGLET_PCT = 0.9047F;

    // les différentes frames proposées par l'image spriteSheet imgPourOnglet
    private static final int FRAME_ONGLET_ACTIF = 0;
    private static final int FRAME_ONGLET_INACTIF = 1;

    /**
     * Top edge of the tab row: the console's y minus the tab height plus the top padding, so the
     * tabs overlap the console by the padding. It is recomputed on each update.
     */
    int posYOnglets;

    // Le type d'onglet à afficher ; null si aucun
    TypeOnglet ongletAAfficher = null;

    // Si la console doit être masquée
    boolean masquerConsole = false;

    private final int largeurOngletPx;
    private final int hauteurOngletPx;
    private final int paddingTopConsoleContextuellePx;

    // Referent
    MoteurGraphique moteurGraphique;

    // Referent
    ConsoleContextuelle consoleContextuelle;

    Map<TypeOnglet, InfosSpriteOnglet> mapSpritesOnglets;
    /**
     * Sprites of closed tabs, kept hidden for reuse. fermerOnglet moves a sprite here and
     * surAffichageInfosContextuelles moves it back, so a tab type sits in at most one of the two
     * maps.
     */
    Map<TypeOnglet, SSprite> mapSpritesOngletsNonAffiches;

    /**
     * Read once at construction; it decides whether the team-only pinned tab is created.
     */
    boolean partieEnEquipe;

    /**
     * Console position, refreshed by every update() and used to place each tab at x + slot × tab
     * width.
     */
    int xConsoleContextuelle;
    int yConsoleContextuelle;

    // Quel type d'onglet est actif
    TypeOnglet ongletActif;

    // Le type d'onglet à fermer ; null si aucun
    private TypeOnglet ongletAFermer = null;

    /**
     * The constructor registers with the console first, then sets up sizes, maps and position, and
     * only then builds the pinned tabs, which depend on all of these.
     */
    public GestionnaireOnglets( MoteurGraphique moteurGraphique, ConsoleContextuelle consoleContextuelle,
                                int largeurOngletPx, int paddingTopConsoleContextuellePx, int xConsoleContextuelle, int yConsoleContextuelle) {
        this.moteurGraphique = moteurGraphique;
        this.consoleContextuelle = consoleContextuelle;
        consoleContextuelle.enregistrerListenerAppDispConsole(this);
        this.consoleContextuelle.enregistrerListenerAffichageInfosContextuelle(this);

        this.largeurOngletPx = largeurOngletPx;
        // Height is width divided by the ratio; for example, a width of 100 px gives 100 / 0.9047
        // ≈ 110.53, rounded to 111 px.
        hauteurOngletPx = Math.round( largeurOngletPx / RAPPORT_LARGEUR_HAUTEUR_ONGLET_PCT );
        this.paddingTopConsoleContextuellePx = paddingTopConsoleContextuellePx;

        mapSpritesOnglets = new HashMap<>();
        mapSpritesOngletsNonAffiches = new HashMap<>();

        partieEnEquipe = moteurGraphique.isPartieCouranteEstEnEquipe();

        this.xConsoleContextuelle = xConsoleContextuelle;
        this.yConsoleContextuelle = yConsoleContextuelle;

        ongletActif = null;

        // Must stay last, because creating the pinned tabs reads the height, padding, console
        // position, team flag and both maps set above.
        creerLesOngletsToujoursPresents();
    }

    /**
     * Kills and forgets only the sprites of the shown tabs, and stops console notifications. The
     * engine reference is cleared, so the instance cannot create tabs afterwards.
     */
    public void finDePartie() {
        moteurGraphique = null;
        for ( TypeOnglet typeOnglet : mapSpritesOnglets.keySet() ) {
            mapSpritesOnglets.get( typeOnglet ).sprite.setAlive( false );
        }
        mapSpritesOnglets.clear();
        consoleContextuelle.supprimerListenerAffichageInfosContextuell( this );
        consoleContextuelle.supprimerListenerAppDispConsole( this );
    }

    private void creerLesOngletsToujoursPresents() {
        // Example: console y = 500, tab height = 111 and padding = 10 give a row top of 399.
        posYOnglets = yConsoleContextuelle - hauteurOngletPx + paddingTopConsoleContextuellePx;

        for ( TypeOnglet typeOnglet : TypeOnglet.values() ) {
            if ( ! typeOnglet.epingle ) {
                continue;
            }
            // Equivalent to skipping a team-only tab when the game is not a team game.
            if ( ! ( ( ! typeOnglet.pourPartieEnEquipe ) || partieEnEquipe ) ) {
                continue;
            }
            creerSpriteOnglet( typeOnglet, typeOnglet.position );
            // Pinned tabs start hidden; surApparitionConsoleContextuelle shows them when the
            // console appears.
            mapSpritesOnglets.get( typeOnglet ).sprite.setDisplayed( false );
        }
    }

    private SSprite creerSpriteOnglet( TypeOnglet typeOnglet, int position )
    {
        GameTexture texture = new GameTexture( this.moteurGraphique );
        boolean chargementImgOK = texture.loadFromAsset("images/" + typeOnglet.typeSprite.getImgAssociee() );
        // A failed asset load is reported through the engine's fatalError.
        if(!chargementImgOK)
            moteurGraphique.fatalError("Error loading sprite");
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "GestionnaireOnglets creerLesOngletsToujoursPresents()" );
        SSprite spriteOnglet = moteurGraphique.creerStickySSprite( -1L, largeurOngletPx, hauteurOngletPx, FrameType.COMMON, typeOnglet.typeSprite, texture, SSprite.CoucheAffichage.ElementIHMMilieuBas );
        // Example: console x = 40, tab width = 100 and slot 2 put the tab at x = 240.
        spriteOnglet.setPosition( xConsoleContextuelle + ( largeurOngletPx * position ), posYOnglets );
        spriteOnglet.setDisplayed( true );
        // Tabs that can be inactive start on the inactive frame until a callback reports their
        // info as visible.
        if ( typeOnglet.peutEtreInactif ) {
            spriteOnglet.setFrame( FRAME_ONGLET_INACTIF );
        }

        // Records the tab as shown at this slot, replacing any entry for the same type.
        mapSpritesOnglets.put( typeOnglet , new InfosSpriteOnglet( spriteOnglet, position ) );
        return spriteOnglet;
    }

    /**
     * Called with the console's current position. It forwards at most one pending request per
     * call, with priority close, then show, then hide; a lower request stays pending for a later
     * call.
     */
    public void update( int xConsoleContextuelle, int yConsoleContextuelle ) {
        this.xConsoleContextuelle = xConsoleContextuelle;
        this.yConsoleContextuelle = yConsoleContextuelle;
        posYOnglets = yConsoleContextuelle - hauteurOngletPx + paddingTopConsoleContextuellePx;

        // si un onglet doit être fermé
        if ( ongletAFermer != null ) {
            // The console answers through surSuppressionInfosContextuelles, which closes the tab.
            consoleContextuelle.supprimerInfosContextuelles( mapTypeOngletTypeInfosContextuelle.get( ongletAFermer ) );
            ongletAFermer = null;
        }
        // sinon si un onglet doit être affiché
        else if ( ongletAAfficher != null ) {
            // cet affichage déclenchera un appel de surAffichageInfosContextuelles(), où l'onglet sera réellement créé
            consoleContextuelle.changerAffichageInfosContextuelles( mapTypeOngletTypeInfosContextuelle.get( ongletAAfficher ) );
            ongletAAfficher = null;
        }
        // sinon si la console doit être masquée
        else if ( masquerConsole ) {
            // cet affichage déclenchera un appel de surDisparitionConsoleContextuelle(), où les onglets seront réellement masqués
            consoleContextuelle.masquerInfosContextuelles();
            // The console answers through surDisparitionConsoleContextuelle, which hides every
            // shown tab.
            masquerConsole = false;
        }

        // On refait la position des spriteOnglets activés, en cas de changement de la position de la console contextuelle sur l'écran et donc du clic
        for ( TypeOnglet typeOnglet : mapSpritesOnglets.keySet() ) {
            // Places each shown tab from its current slot, so slots changed by fermerOnglet or a
            // moved console take effect here.
            mapSpritesOnglets.get( typeOnglet ).sprite.setPosition( ( mapSpritesOnglets.get( typeOnglet ).position * largeurOngletPx ) + xConsoleContextuelle, posYOnglets );
        }
    }

    /**
     * Returns true whenever the point is on a shown tab, even when nothing changes because it is
     * the active tab. The request it sets is only acted on by the next update().
     */
    public boolean clic( SPoint clic ) {
        boolean clicTraite = false;
        for ( TypeOnglet typeOnglet : mapSpritesOnglets.keySet() ) {
            SSprite spriteOnglet = mapSpritesOnglets.get( typeOnglet ).sprite;
            if ( spriteOnglet.contientPoint( clic ) ) {
                clicTraite = true;
                // si le clic est sur l'onglet actif : on ne fait rien :-)
                if ( typeOnglet == ongletActif ) {
                    break;
                }
                if ( typeOnglet == TypeOnglet.Fermer ) {
                    // The close tab hides the whole console rather than closing a single tab.
                    masquerConsole = true;
                    break;
                }
                ongletAAfficher = typeOnglet;
                break;
            }
        }
        return clicTraite;
    }

    /**
     * Only tabs in the shown map appear; closed tabs kept for reuse stay hidden.
     */
    @Override
    public void surApparitionConsoleContextuelle() {
        // On affiche tous les onglets !
        for ( TypeOnglet typeOnglet : mapSpritesOnglets.keySet() ) {
            mapSpritesOnglets.get( typeOnglet ).sprite.setDisplayed( true );
        }
    }

    @Override
    public void surDisparitionConsoleContextuelle() {
        // On masque tous les onglets !
        for ( TypeOnglet typeOnglet : mapSpritesOnglets.keySet() ) {
            mapSpritesOnglets.get( typeOnglet ).sprite.setDisplayed( false );
        }
    }

    /**
     * When the info is reported visible, its tab becomes active; otherwise the active tab is left
     * as it is. A tab that is not shown yet is appended at the end, reused if it was closed
     * before, otherwise created. Its visibility then follows the console, and its frame follows
     * whether its info is visible.
     */
    @Override
    public void surAffichageInfosContextuelles( InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle, boolean informationsVisibles, boolean consoleContextuelleAffichee ) {
        TypeOnglet typeOnglet = mapTypeInfosContextuelleTypeOnglet.get( typeInformationsContextuelle );
        if ( informationsVisibles ) {
            ongletActif = typeOnglet;
        }

        SSprite spriteOnglet;
        if ( ! mapSpritesOnglets.containsKey( typeOnglet ) ) {
            // si ajouter un nouvel onglet conduit à dépasser le nombre d'onglets max
            if ( mapSpritesOnglets.size() == NB_ONGLETS_MAX ) {
                // on va trouver quelque peu arbitrairement l'élément non épinglé dont la position est la plus basse
                TypeOnglet typeOngletASupprimer = null;
                int minPos = Integer.MAX_VALUE;
                for ( TypeOnglet typeOng : mapSpritesOnglets.keySet() )
                {
                    InfosSpriteOnglet infosSpriteOnglet = mapSpritesOnglets.get( typeOng );
                    if ( ( ! typeOng.epingle ) && ( infosSpriteOnglet.position < minPos ) ) {
                        typeOngletASupprimer = typeOng;
                        minPos = infosSpriteOnglet.position;
                    }
                }
                // If every shown tab were pinned, the candidate stays null and fermerOnglet does
                // nothing.
                fermerOnglet( typeOngletASupprimer );
            }

            // si on précédemment supprimé l'onglet, mais qu'on ne l'a que caché, alors on le récupère et l'affiche sans passer par la création
            if ( mapSpritesOngletsNonAffiches.containsKey( typeOnglet ) )
            {
                spriteOnglet = mapSpritesOngletsNonAffiches.get( typeOnglet );
                // Ajout d'un nouvel onglet (créé auparavant)
                mapSpritesOnglets.put( typeOnglet, new InfosSpriteOnglet( spriteOnglet, mapSpritesOnglets.size() ) );
                spriteOnglet.setPositionX( xConsoleContextuelle + ( ( mapSpritesOnglets.size() - 1 ) * largeurOngletPx ) );
                mapSpritesOngletsNonAffiches.remove( typeOnglet );
            }
            else
            {
                // Création d'un nouvel onglet
                spriteOnglet = creerSpriteOnglet( typeOnglet, mapSpritesOnglets.size() );
            }

        }
        else
        {
            // A tab that is already shown keeps its slot.
            spriteOnglet = mapSpritesOnglets.get( typeOnglet ).sprite;
        }
        spriteOnglet.setDisplayed( consoleContextuelleAffichee );
        spriteOnglet.setFrame( informationsVisibles ? FRAME_ONGLET_ACTIF : FRAME_ONGLET_INACTIF );
    }

    // retourne le nombre d'onglets qui gérent le type d'informations contextuelles affichées
    public int nbOngletsAffiches() {
        // Fermer is the only shown tab with no info type, hence the minus one; once finDePartie
        // has cleared the map, this gives −1.
        return mapSpritesOnglets.size() - 1;
    }

    @Override
    public void surMasquageInfosContextuelles( InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle ) {
        // On désactive l'onglet correspondant :-)
        for ( TypeOnglet typeOnglet : mapSpritesOnglets.keySet() )
        {
            // Matches the tab mapped to this info type; an unmapped type gives null and matches
            // nothing. Only the frame changes: the tab stays shown and ongletActif is not cleared.
            if ( typeOnglet.equals( mapTypeInfosContextuelleTypeOnglet.get( typeInformationsContextuelle ) ) ) {
                mapSpritesOnglets.get( typeOnglet ).sprite.setFrame( FRAME_ONGLET_INACTIF );
                break;
            }
        }
    }

    @Override
    public void surSuppressionInfosContextuelles( InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle ) {
        // An info type with no tab maps to null, which fermerOnglet ignores.
        TypeOnglet typeOngletAFermer = mapTypeInfosContextuelleTypeOnglet.get( typeInformationsContextuelle );
        fermerOnglet( typeOngletAFermer );
    }

    /**
     * Hides the tab and keeps its sprite for reuse, then closes the gap it leaves. Example:
     * closing slot 3 out of slots 0 to 4 moves slot 4 to 3. Screen positions change at the next
     * update().
     */
    private void fermerOnglet( TypeOnglet typeOngletAFermer ) {
        // Does nothing for a null type or a tab that is not currently shown, so repeated or
        // unknown closes are harmless.
        if ( ( typeOngletAFermer != null ) && ( mapSpritesOnglets.get( typeOngletAFermer ) != null ) ) {
            SSprite spriteOnglet = mapSpritesOnglets.get( typeOngletAFermer ).sprite;
            int posOngletFerme = mapSpritesOnglets.get( typeOngletAFermer ).position;
            mapSpritesOnglets.remove( typeOngletAFermer );
            // Hidden rather than killed, so surAffichageInfosContextuelles can show it again
            // without loading its texture again.
            mapSpritesOngletsNonAffiches.put( typeOngletAFermer, spriteOnglet );
            spriteOnglet.setDisplayed( false );

            // On décale des positions des onglets restants
            for ( TypeOnglet typeOng : mapSpritesOnglets.keySet() ) {
                InfosSpriteOnglet infosSpriteOnglet = mapSpritesOnglets.get( typeOng );
                if ( infosSpriteOnglet.position > posOngletFerme ) {
                    infosSpriteOnglet.position--;
                }
            }
        }
    }

}
