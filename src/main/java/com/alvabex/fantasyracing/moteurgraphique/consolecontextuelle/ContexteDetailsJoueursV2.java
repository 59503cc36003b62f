/*
 * Shows one player's details in a contextual console panel. The panel shows the player's name,
 * rank, score, team icon, character icon, special-rule icons, bonus/malus icon, and up to three
 * passive and three active objects with their counts. chargerTextures loads one texture per sprite
 * type for each special rule, and init builds the slot lists and rank suffixes. After that,
 * afficher and a timer-driven refresh in update rebuild the display state through majAffichage,
 * which draw then reads. Clicks and double clicks only record flags and ids; update consumes them
 * on its next pass and asks the graphics engine to open player, team, rule, object or bonus/malus
 * details.
 */
package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import android.graphics.Canvas;
import android.renderscript.Float2;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpecialesUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.contexte.AbstractContexteConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.contexte.SpriteContexte;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.engine.GameTextPrinter;
import com.lfk.justweengine.engine.GameTexture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ContexteDetailsJoueursV2 extends AbstractContexteConsoleContextuelle {
    private static final String LOG_TAG = ContexteDetailsJoueursV2.class.getSimpleName();

    /**
     * Number of small special-rule icon slots, named ReglesSpeciale_1 to ReglesSpeciale_9 in the
     * layout; it is also the slot count at which majIconesReglesSpeciales stops filling.
     */
    private static final int NB_REGLES_SPE_MAX = 9;
    /**
     * Number of large special-rule icon slots, named GrdesReglesSpeciale_1 to _7, used when few
     * rule frames have to be shown.
     */
    private static final int NB_REGLES_SPE_GRDES_ICONES_MAX = 7;
    BonusMalusObtentionCadeau bonusMalusObtentionCadeau;

    /**
     * All small slots followed by all large slots, 16 entries once init has run; clicCorpsContexte
     * scans it to find which rule icon was hit.
     */
    private final List<SpriteContexte> listeSpritesReglesSpe = new ArrayList<>();
    /**
     * Passive object type id mapped to the count that majAffichage obtains with the flag true.
     * Only the first three keys in iteration order are shown, and draw walks the same map in the
     * same order so each count lands next to its icon.
     */
    private final Map<Integer, Integer> mapObjetsPassifs = new HashMap<>();
    /**
     * Same as the passive map but for active objects, filling the ObjActif_1 to _3 slots.
     */
    private final Map<Integer, Integer> mapObjetsActifs = new HashMap<>();
    /**
     * Special-rule id mapped to how many icon slots each of its frames occupies: 1 for every rule,
     * 2 for Voleur and Renforcement, as set in init.
     */
    private final Map<Integer, Integer> mapIdRegleSpeTaillesSpritesReglesSpe = new HashMap<>();
    /**
     * Special-rule id mapped to its textures, in the same order as the rule's getTypesSprites
     * list. majIconesReglesSpeciales relies on that order to pair texture n with sprite type n.
     */
    private final Map<Integer, List<GameTexture>> mapIdTextureRegleSpe = new HashMap<>();

    private final List<Joueur> listeJoueurs;
    private final int versionMoteur;

    private long idJoueur;
    private String nomJoueur;
    private int scoreJoueur;
    private int classementJoueur;

    /**
     * Pending one-shot timer that sets majNecessaire again; null when no refresh is scheduled,
     * which lets update start a new one.
     */
    Timer timerMajInfos = null;
    /**
     * Starts true so the first update after display refreshes immediately; afterwards
     * TacheNouvelleMaj sets it back roughly every 500 ms.
     */
    boolean majNecessaire = true;

    /**
     * Horizontal gap between an object icon and its "xN" count text, half the title text offset
     * rounded.
     */
    private int decalageTexteNbObjets;


    private boolean clicSurIcJoueurATraiter = false;
    private boolean clicSurIcRSATraiter = false;
    private boolean clicSurIcObjATraiter = false;
    private boolean clicSurIcBonusMalusATraiter = false;
    /**
     * Rule id or object type id from the last hit icon, waiting for update to act on it; -1 when
     * nothing is pending. Rule clicks and object clicks share this single field.
     */
    private long idRegleSpeOuObjClicATraiter = -1;
    private Joueur joueur;
    /**
     * Id of another player on the same square, taken from index 1 of the context data, or -1 when
     * there is none; it selects both the double-click icon and the double-click action.
     */
    private long idJoueurSurLaMemeCase;
    private List<String> listeSuffixesClassement;
    /**
     * Widths read once from the first small and first large rule slots in the layout; a frame that
     * takes two slots gets twice this width.
     */
    int largeurSpriteRS;
    int largeurSpriteGrdeRS;

    public ContexteDetailsJoueursV2(final ConsoleContextuelle consoleContextuelle,
                                   final Canvas canvasCommandes, final List<Joueur> listeJoueurs,
                                    final int versionMoteur) {
        super(consoleContextuelle, canvasCommandes);
        this.listeJoueurs = listeJoueurs;
        this.versionMoteur = versionMoteur;
    }



    @Override
    protected ActionDoubleClic actionDoubleClic() {
        return  ActionDoubleClic.Navigation;
    }

    @Override
    protected List<String> getListeFichiersJsons() {
        // The player layout is inserted before the inherited layout files and the navigation bar
        // layout is appended after them, so the base list ends up between the two.
        List<String> jsonObjects = super.getListeFichiersJsons();
        jsonObjects.add(0, "layouts/contexte_joueur.json");
        jsonObjects.add("layouts/contexte_nav_bar.json");
        return jsonObjects;
    }

    @Override
    public void init(final ConsoleContextuelle consoleContextuelle) {
        // The isEmpty guard fills the slot-size map only on the first init; later calls keep the
        // existing entries.
        if (mapIdRegleSpeTaillesSpritesReglesSpe.isEmpty()) {
            for (final ReglesSpeciales regleSpe : ReglesSpeciales.values()) {
                // Every rule gets a default of one slot, so majIconesReglesSpeciales finds an
                // entry for any id it decodes.
                mapIdRegleSpeTaillesSpritesReglesSpe.put(regleSpe.getId(), 1);
            }
            mapIdRegleSpeTaillesSpritesReglesSpe.put(ReglesSpeciales.Voleur.getId(), 2);
            mapIdRegleSpeTaillesSpritesReglesSpe.put(ReglesSpeciales.Renforcement.getId(), 2);
        }

        // The sprite lookups below read spritesContexte after this call, so the base init has to
        // run before them.
        super.init(getConsoleContextuelle());

        largeurSpriteRS = spritesContexte.get("ReglesSpeciale_1").getSprite().getWidth();
        largeurSpriteGrdeRS = spritesContexte.get("GrdesReglesSpeciale_1").getSprite().getWidth();
        // Example: a title offset of 15 px gives 7.5, which rounds to 8 px.
        decalageTexteNbObjets = Math.round(getDecalageXTexteTitreInfos() / 2.0F);

        // Noms des classements
        listeSuffixesClassement = new ArrayList<>();
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_1er));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_2eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_3eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_4eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_5eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_6eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_7eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_8eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_9eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_10eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_11eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_12eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_13eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_14eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_15eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_16eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_17eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_18eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_19eme));
        listeSuffixesClassement.add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_20eme));

        // Small slots fill indexes 0 to 8 of the list and large slots fill indexes 9 to 15. The
        // list is only appended to here and is emptied in finDePartie.
        for (int i= 1; i <= NB_REGLES_SPE_MAX; i++) {
            listeSpritesReglesSpe.add(spritesContexte.get("ReglesSpeciale_" + i));
        }
        for (int i= 1; i <= NB_REGLES_SPE_GRDES_ICONES_MAX; i++) {
            listeSpritesReglesSpe.add(spritesContexte.get("GrdesReglesSpeciale_" + i));
        }
    }



    @Override
    public void afficher(final InfosContextuelles infosContextuelles) {
        // The base class stores the new context data first, because majAffichage reads it through
        // getInfosContextuelles.
        super.afficher(infosContextuelles);
        // Icon visibility is set before majSpritesSurChgtPage runs.
        majAffichage();
        majSpritesSurChgtPage();
    }

    /**
     * Rebuilds the sprite's frame rectangles from its sprite type, because a slot sprite can
     * receive a texture with a different frame grid each time rules are redrawn.
     */
    private void recalculRectFrameSprite(final SpritesUtils.TypeSprites typeSprites, final SSprite sSprite) {
        sSprite.clearRectFrameList();
        // Each frame is the image size divided by the grid. Example: a 256x64 image with 4 by 1
        // frames gives 64x64 frames.
        final int largeurFrame = typeSprites.getLargeur() / typeSprites.getNbFrameX();
        final int hauteurFrame = typeSprites.getHauteur() / typeSprites.getNbFrameY();
        for (int cptY = 0; cptY < typeSprites.getNbFrameY(); cptY++) {
            for (int cptX = 0; cptX < typeSprites.getNbFrameX(); cptX++) {
                // Frames are numbered row by row. In a 4-wide grid, the frame in row 1, column 2
                // has index 4*1+2 = 6, and its rectangle starts at (128, 64) for 64x64 frames.
                final int indexFrame = typeSprites.getNbFrameX() * cptY + cptX;
                if (indexFrame  <= typeSprites.getNbFramesTotal()) {
                    sSprite.addRectFrame(cptX * largeurFrame, cptY * hauteurFrame, largeurFrame,
                            hauteurFrame);
                }
            }
        }
    }

    /**
     * Met à jour les icônes des règles spéciales et l'icône de bonus/malus.
     * A partir de l'index 2, listeInfos contient pour chaque règle spéciale son id multiplié par 1000,
     * suivi des index de frames (inférieurs à 1000) de ses sprites.
     * Les grandes icônes sont utilisées s'il y a peu d'éléments à afficher.
     *
     * @param listeInfos
     */
    private void majIconesReglesSpeciales(final List<Long> listeInfos) {
        // Every small and large rule slot and both bonus/malus icons are hidden first, so slots
        // left over from a player with more rules do not stay visible.
        final int tailleListeInfos = listeInfos.size();
        int indexEmplRS = 0;
        for (int index = 0; index < listeSpritesReglesSpe.size(); index++) {
            listeSpritesReglesSpe.get(index).setAfficheDsContexte(false);
        }
        spritesContexte.get("BonusMalus").setAfficheDsContexte(false);
        spritesContexte.get("GdeBonusMalus").setAfficheDsContexte(false);

        boolean plusDePlace = false;
        // This counts the rule headers, meaning entries of 1000 or more from index 2 onward;
        // indexes 0 and 1 hold player ids and are never counted.
        int nbReglesSpe = 0;
        // Data begins @ 2
        for (int index = 2; index <= tailleListeInfos - 1; index++) {
            // Regle spe
            if (listeInfos.get(index) >= 1000) {
                nbReglesSpe++;
            }
        }
        // This equals the number of frame entries plus one, since the two leading ids are included
        // in the size. Example: [7, -1, 3000, 0, 1, 5000, 2] has size 7 with 2 headers, giving 7 -
        // 2 - 1 = 4, which is 7 or less, so large icons are used.
        final int nbReglesSpe1 = tailleListeInfos - nbReglesSpe -1;
        // Data begins @ 2
        for (int index = 2; index <= tailleListeInfos - 1; index++) {
            // At a header, the division gives the rule id, e.g. 3000 gives 3. The inner loop then
            // consumes the frame entries after it, and the skip below brings the outer loop to the
            // next header.
            final long idRegleSpe = listeInfos.get(index) / 1000;
            final ReglesSpeciales regleSpe = ReglesSpeciales.fromId((int) idRegleSpe);
            // The slot factor comes from the map filled in init; the id decoded here has to be one
            // of the ReglesSpeciales ids.
            final int facteurTailleSpriteRS = mapIdRegleSpeTaillesSpritesReglesSpe.get((int) idRegleSpe);
            int indexTextureRegleSpe = 0;
            int nbInfosExtraites = 0;
            // Sprites d'icones associés à la règle spe
            for (int indexInfoSprites = index + 1; indexInfoSprites < tailleListeInfos &&
                    listeInfos.get(indexInfoSprites) < 1000; indexInfoSprites++) {
                final long indexFrame = listeInfos.get(indexInfoSprites);
                // The n-th frame entry after a header uses the rule's n-th loaded texture.
                // indexTextureRegleSpe and the sprite-type index indexInfoSprites - index - 1
                // advance together, so texture and frame grid stay paired.
                final GameTexture texture = mapIdTextureRegleSpe.get((int) idRegleSpe).get(indexTextureRegleSpe);
                SpriteContexte spriteRS;
                // With large icons, slot k is GrdesReglesSpeciale_(k+1); otherwise it is
                // ReglesSpeciale_(k+1). Both the slot choice and the width follow the same
                // threshold of 7.
                if (nbReglesSpe1 <= 7) {
                    spriteRS = spritesContexte.get("GrdesReglesSpeciale_" + (indexEmplRS + 1));
                }
                else {
                    spriteRS = spritesContexte.get("ReglesSpeciale_" + (indexEmplRS + 1));
                }
                spriteRS.setAfficheDsContexte(true);
                spriteRS.getSprite().setFrame((int) indexFrame);
                spriteRS.getSprite().setTexture(texture);
                // The sprite carries the rule id so that a click on it can be mapped back to the
                // rule in clicCorpsContexte.
                spriteRS.getSprite().setId(idRegleSpe);
                final SpritesUtils.TypeSprites typeSprites = regleSpe.getTypesSprites().get(indexInfoSprites -
                        index - 1);
                if (nbReglesSpe1 <= 7) {
                    // A rule with factor 2 is drawn twice as wide and takes two slot positions.
                    // Example: Voleur first makes its frame span slots 0 and 1, and the next frame
                    // goes to slot 2.
                    spriteRS.getSprite().setWidth(largeurSpriteGrdeRS * facteurTailleSpriteRS);
                }
                else {
                    spriteRS.getSprite().setWidth(largeurSpriteRS * facteurTailleSpriteRS);
                }

                // The frame rectangles have to be rebuilt after the texture changes, or the frame
                // set above would be cut from the previous texture's grid.
                recalculRectFrameSprite(typeSprites, spriteRS.getSprite());
                indexEmplRS += facteurTailleSpriteRS;
                indexTextureRegleSpe++;
                nbInfosExtraites++;
                // Filling stops when indexEmplRS reaches or passes NB_REGLES_SPE_MAX; plusDePlace
                // then ends the outer loop as well.
                if (indexEmplRS >= NB_REGLES_SPE_MAX) {
                    plusDePlace = true;
                    break;
                }
            }

            // This skips the consumed frame entries. With [.., 3000, 0, 1, 5000, 2], index 2 plus
            // 2 extracted entries gives 4, and the loop increment moves to 5, the next header.
            index += nbInfosExtraites;
            if (plusDePlace) {
                break;
            }
        }
        // The bonus/malus icon uses the same large or small choice as the rule icons. Its frame is
        // the id of the player's current bonus/malus value.
        if (nbReglesSpe1 <= 7) {
            spritesContexte.get("GdeBonusMalus").setAfficheDsContexte(true);
            spritesContexte.get("GdeBonusMalus").getSprite().setFrame(bonusMalusObtentionCadeau.getId());
        }
        else {
            spritesContexte.get("BonusMalus").setAfficheDsContexte(true);
            spritesContexte.get("BonusMalus").getSprite().setFrame(bonusMalusObtentionCadeau.getId());
        }

    }

    private void majAffichage() {
        // Index 0 holds the player id and index 1 holds the id of a player on the same square, or
        // -1. Rule data follows from index 2.
        final List<Long> listeInfos = getInfosContextuelles().getListeInformations();
        final List<Joueur> joueursPartie = getConsoleContextuelle().moteurGraphique.recupererListeJoueursOrdonneeSelonclassement();
        // Both object maps are rebuilt from scratch on each refresh, so objects the player no
        // longer owns disappear.
        mapObjetsPassifs.clear();
        mapObjetsActifs.clear();

        final long idJoueur = listeInfos.get(0);
        idJoueurSurLaMemeCase = listeInfos.get(1);
        if (idJoueurSurLaMemeCase != -1L) {
            spritesContexte.get("IcDoubleClic").getSprite().setTexture(mapTexturesActionsDoubleClic.get(ActionDoubleClic.SwitchJoueurs));
        }
        else {
            spritesContexte.get("IcDoubleClic").getSprite().setTexture(mapTexturesActionsDoubleClic.get(ActionDoubleClic.Navigation));
        }
        // The rank is the 1-based position of the player in the engine's ranking-ordered list; for
        // the third entry the loop leaves classement at 3. The player has to be in that list for
        // the reads below to work.
        int classement = 1;
        Joueur joueur = null;

        for (final Joueur j : joueursPartie) {
            if (j.getId() == idJoueur) {
                joueur = j;
                break;
            }
            classement++;
        }
        this.joueur = joueur;

        this.idJoueur = joueur.getId();
        nomJoueur = joueur.getNom();
        scoreJoueur = joueur.getScore();

        final SpriteContexte spriteContexteIcEquipe = spritesContexte.get("IconeEquipe");
        final SSprite spriteIcEquipe = spriteContexteIcEquipe.getSprite();
        // A team value of -1 means no team: the icon is hidden and removed. Otherwise it is added
        // to the displayed sprites only once, guarded by contains, and its texture is updated on
        // each refresh.
        if (joueur.getEquipe() != -1) {
            if (!getListeSpritesAffiches().contains(spriteIcEquipe)) {
                spriteContexteIcEquipe.setAfficheDsContexte(true);
                addSpriteAffiche(spriteIcEquipe);
                addSpriteContexte(spritesContexte.get("IconeEquipe"));
            }
            spriteIcEquipe.setTexture(mapSpritesTexturesEquipes.get(joueur.getEquipe()));
        }
        else {
            spriteContexteIcEquipe.setAfficheDsContexte(false);
            spriteIcEquipe.setDisplayed(false);
            removeSprite(spriteIcEquipe);
        }

        classementJoueur = classement;
        // This is stored for the bonus/malus icon frame set in majIconesReglesSpeciales and for
        // the summary printed when that icon is clicked.
        bonusMalusObtentionCadeau = joueur.getBonusMalusObtentionCadeau();
        for (final Objet objet : getConsoleContextuelle().moteurGraphique.getListeObjetsJoueur(joueur, true)) {
            // Special objects are left out of both maps. A type appearing several times in the
            // list only overwrites its own key with the same count.
            if (!objet.getTypeObjet().isSpecial()) {
                if (objet.getTypeObjet().getGenreObjet().equals(Objet.GenreObjet.Passif)) {
                    mapObjetsPassifs.put(objet.getTypeObjet().getId(),
                            getConsoleContextuelle().moteurGraphique.compterObjet(joueur, objet.getTypeObjet(), true));
                }
                else {
                    mapObjetsActifs.put(objet.getTypeObjet().getId(),
                            getConsoleContextuelle().moteurGraphique.compterObjet(joueur, objet.getTypeObjet(), true));
                }
            }
        }

        // Gestion des règles spés
        majIconesReglesSpeciales(listeInfos);

        final SSprite spriteIcJoueur = spritesContexte.get("IconeJoueur").getSprite();
        spriteIcJoueur.setTexture(getConsoleContextuelle().getIconePersonage(joueur.getPersonnage().getId()));
        // Frame 1 of the character icon marks a player who has already played this turn. NAPasJoue
        // and Unknown both use frame 0.
        switch (joueur.getEtatDsLeTour()) {
            case AJoue:
                spriteIcJoueur.setFrame(1);
                break;
            case NAPasJoue:
            case Unknown:
                spriteIcJoueur.setFrame(0);
                break;
        }

        final Set<Integer> setObj = mapObjetsPassifs.keySet();
        Iterator<Integer> iterator = setObj.iterator();
        final SpriteContexte spriteIcObjPassif1 = spritesContexte.get("ObjPassif_1");
        final SpriteContexte spriteIcObjPassif2 = spritesContexte.get("ObjPassif_2");
        final SpriteContexte spriteIcObjPassif3 = spritesContexte.get("ObjPassif_3");

        final SpriteContexte spriteIcObjPassif1_objCoeq = spritesContexte.get("IcObjCoequipier_1");
        final SpriteContexte spriteIcObjPassif2_objCoeq = spritesContexte.get("IcObjCoequipier_2");
        final SpriteContexte spriteIcObjPassif3_objCoeq = spritesContexte.get("IcObjCoequipier_3");
        // Passive slots are filled in map iteration order, so only the first three types appear.
        // Each slot that has no object hides both its icon and its teammate marker.
        if (iterator.hasNext()) {
            final int idObj = iterator.next();
            final int nbPossedeParEquipe = mapObjetsPassifs.get(idObj);
            final int nbPossedeParJoueurSeul = getConsoleContextuelle().moteurGraphique.compterObjet(joueur, Objet.TypeObjet.fromId(idObj), false);
            spriteIcObjPassif1.getSprite().setTexture(getConsoleContextuelle().getTextureObjet(idObj));
            spriteIcObjPassif1.getSprite().setId(idObj);
            spriteIcObjPassif1.setAfficheDsContexte(true);
            // Per the local names, the teammate marker shows when the player's own count, obtained
            // with the flag false, is 0 while the map count differs. For example, a map count of 2
            // with an own count of 0 shows it, and 2 with 2 hides it.
            if (nbPossedeParJoueurSeul == 0 && nbPossedeParEquipe != nbPossedeParJoueurSeul) {
                spriteIcObjPassif1_objCoeq.setAfficheDsContexte(true);
            }
            else {
                spriteIcObjPassif1_objCoeq.setAfficheDsContexte(false);
            }
            if (iterator.hasNext()) {
                final int idObj1 = iterator.next();
                final int nbPossedeParEquipe1 = mapObjetsPassifs.get(idObj1);
                final int nbPossedeParJoueurSeul1 = getConsoleContextuelle().moteurGraphique.compterObjet(joueur, Objet.TypeObjet.fromId(idObj1), false);
                spriteIcObjPassif2.getSprite().setTexture(getConsoleContextuelle().getTextureObjet(idObj1));
                spriteIcObjPassif2.getSprite().setId(idObj1);
                spriteIcObjPassif2.setAfficheDsContexte(true);
                if (nbPossedeParJoueurSeul1 == 0 && nbPossedeParEquipe1 != nbPossedeParJoueurSeul1) {
                    spriteIcObjPassif2_objCoeq.setAfficheDsContexte(true);
                }
                else {
                    spriteIcObjPassif2_objCoeq.setAfficheDsContexte(false);
                }
                if (iterator.hasNext()) {
                    final int idObj2 = iterator.next();
                    final int nbPossedeParEquipe2 = mapObjetsPassifs.get(idObj2);
                    final int nbPossedeParJoueurSeul2 = getConsoleContextuelle().moteurGraphique.compterObjet(joueur, Objet.TypeObjet.fromId(idObj2), false);
                    spriteIcObjPassif3.getSprite().setTexture(getConsoleContextuelle().getTextureObjet(idObj2));
                    spriteIcObjPassif3.getSprite().setId(idObj2);
                    spriteIcObjPassif3.setAfficheDsContexte(true);
                    if (nbPossedeParJoueurSeul2 == 0 && nbPossedeParEquipe2 != nbPossedeParJoueurSeul2) {
                        spriteIcObjPassif3_objCoeq.setAfficheDsContexte(true);
                    }
                    else {
                        spriteIcObjPassif3_objCoeq.setAfficheDsContexte(false);
                    }
                }
                else {
                    spriteIcObjPassif3.setAfficheDsContexte(false);
                    spriteIcObjPassif3_objCoeq.setAfficheDsContexte(false);
                }
            }
            else {
                spriteIcObjPassif2.setAfficheDsContexte(false);
                spriteIcObjPassif3.setAfficheDsContexte(false);
                spriteIcObjPassif2_objCoeq.setAfficheDsContexte(false);
                spriteIcObjPassif3_objCoeq.setAfficheDsContexte(false);
            }
        }
        else {
            spriteIcObjPassif1.setAfficheDsContexte(false);
            spriteIcObjPassif2.setAfficheDsContexte(false);
            spriteIcObjPassif3.setAfficheDsContexte(false);
            spriteIcObjPassif1_objCoeq.setAfficheDsContexte(false);
            spriteIcObjPassif2_objCoeq.setAfficheDsContexte(false);
            spriteIcObjPassif3_objCoeq.setAfficheDsContexte(false);
        }


        final SpriteContexte spriteIcObjActif1 = spritesContexte.get("ObjActif_1");
        final SpriteContexte spriteIcObjActif1_utilGratuite = spritesContexte.get("IcUtilObjGratuit_1");
        final SpriteContexte spriteIcObjActif1_transpGratuit = spritesContexte.get("IcTransportObjGratuit_1");

        final SpriteContexte spriteIcObjActif2 = spritesContexte.get("ObjActif_2");
        final SpriteContexte spriteIcObjActif2_utilGratuite = spritesContexte.get("IcUtilObjGratuit_2");
        final SpriteContexte spriteIcObjActif2_transpGratuit = spritesContexte.get("IcTransportObjGratuit_2");

        final SpriteContexte spriteIcObjActif3 = spritesContexte.get("ObjActif_3");
        final SpriteContexte spriteIcObjActif3_utilGratuite = spritesContexte.get("IcUtilObjGratuit_3");
        final SpriteContexte spriteIcObjActif3_transpGratuit = spritesContexte.get("IcTransportObjGratuit_3");


        final Set<Integer> setObj1 = mapObjetsActifs.keySet();
        iterator = setObj1.iterator();
        // Active slots follow the same three-slot pattern as the passive ones. Instead of a
        // teammate marker, each slot shows two flags from the player's character for the engine
        // version: free use and ignored for transport.
        if (iterator.hasNext()) {
            long idObj = iterator.next();
            spriteIcObjActif1.getSprite().setTexture(getConsoleContextuelle().getTextureObjet((int) idObj));
            spriteIcObjActif1.getSprite().setId(idObj);
            spriteIcObjActif1.setAfficheDsContexte(true);
            final boolean utilGratuite = joueur.getPersonnage().objetActifSUtiliseGratuitement(
                            getConsoleContextuelle().moteurGraphique.getVersionMoteurDeJeu(), Objet.TypeObjet.fromId((int) idObj));
            spriteIcObjActif1_utilGratuite.setAfficheDsContexte(utilGratuite);
            final boolean transpGratuite = joueur.getPersonnage().objetActifEstIgnore(
                            getConsoleContextuelle().moteurGraphique.getVersionMoteurDeJeu(), Objet.TypeObjet.fromId((int) idObj));
            spriteIcObjActif1_transpGratuit.setAfficheDsContexte(transpGratuite);
            if (iterator.hasNext()) {
                idObj = iterator.next();
                spriteIcObjActif2.getSprite().setTexture(getConsoleContextuelle().getTextureObjet((int) idObj));
                spriteIcObjActif2.getSprite().setId(idObj);
                spriteIcObjActif2.setAfficheDsContexte(true);
                final boolean utilGratuite1 = joueur.getPersonnage().objetActifSUtiliseGratuitement(
                        getConsoleContextuelle().moteurGraphique.getVersionMoteurDeJeu(), Objet.TypeObjet.fromId((int) idObj));
                spriteIcObjActif2_utilGratuite.setAfficheDsContexte(utilGratuite1);
                final boolean transpGratuite1 = joueur.getPersonnage().objetActifEstIgnore(
                        getConsoleContextuelle().moteurGraphique.getVersionMoteurDeJeu(), Objet.TypeObjet.fromId((int) idObj));
                spriteIcObjActif2_transpGratuit.setAfficheDsContexte(transpGratuite1);
                if (iterator.hasNext()) {
                    idObj = iterator.next();
                    spriteIcObjActif3.getSprite().setTexture(getConsoleContextuelle().getTextureObjet((int) idObj));
                    spriteIcObjActif3.getSprite().setId(idObj);
                    spriteIcObjActif3.setAfficheDsContexte(true);
                    final boolean utilGratuite2 = joueur.getPersonnage().objetActifSUtiliseGratuitement(
                            getConsoleContextuelle().moteurGraphique.getVersionMoteurDeJeu(), Objet.TypeObjet.fromId((int) idObj));
                    spriteIcObjActif3_utilGratuite.setAfficheDsContexte(utilGratuite2);
                    final boolean transpGratuite2 = joueur.getPersonnage().objetActifEstIgnore(
                            getConsoleContextuelle().moteurGraphique.getVersionMoteurDeJeu(), Objet.TypeObjet.fromId((int) idObj));
                    spriteIcObjActif3_transpGratuit.setAfficheDsContexte(transpGratuite2);
                }
                else {
                    spriteIcObjActif3.setAfficheDsContexte(false);
                    spriteIcObjActif3_utilGratuite.setAfficheDsContexte(false);
                    spriteIcObjActif3_transpGratuit.setAfficheDsContexte(false);
                }
            }
            else {
                spriteIcObjActif2.setAfficheDsContexte(false);
                spriteIcObjActif3.setAfficheDsContexte(false);
                spriteIcObjActif2_utilGratuite.setAfficheDsContexte(false);
                spriteIcObjActif3_utilGratuite.setAfficheDsContexte(false);
                spriteIcObjActif2_transpGratuit.setAfficheDsContexte(false);
                spriteIcObjActif3_transpGratuit.setAfficheDsContexte(false);
            }
        }
        else {
            spriteIcObjActif1.setAfficheDsContexte(false);
            spriteIcObjActif2.setAfficheDsContexte(false);
            spriteIcObjActif3.setAfficheDsContexte(false);
            spriteIcObjActif1_utilGratuite.setAfficheDsContexte(false);
            spriteIcObjActif2_utilGratuite.setAfficheDsContexte(false);
            spriteIcObjActif3_utilGratuite.setAfficheDsContexte(false);
            spriteIcObjActif1_transpGratuit.setAfficheDsContexte(false);
            spriteIcObjActif2_transpGratuit.setAfficheDsContexte(false);
            spriteIcObjActif3_transpGratuit.setAfficheDsContexte(false);
        }


        // Every sprite in the displayed list is marked visible at the end of each refresh.
        for (final SSprite sprite : getListeSpritesAffiches()) {
            sprite.setDisplayed(true);
        }
    }

    @Override
    public void finDePartie() {
        super.finDePartie();
        // This empties the slot list that init appends to, so a later init rebuilds it with 16
        // entries instead of adding to old ones.
        listeSpritesReglesSpe.clear();
    }

    @Override
    public void update() {
        super.update();
        if (getInfosContextuelles() != null) {
            // Only one refresh timer runs at a time. After 500 ms it sets majNecessaire and clears
            // itself, and the next update schedules a new one, giving about one refresh every half
            // second.
            if (timerMajInfos == null) {
                timerMajInfos = new Timer();
                timerMajInfos.schedule(new TacheNouvelleMaj(), 500);
            }

            // Le premier paramètre contient toujours l'id du joueur
            if (majNecessaire) {
                majNecessaire = false;
                // The latest context data for the same player is requested from the engine. If the
                // engine returns null, the previous data is kept and redisplayed.
                idJoueur = getInfosContextuelles().getListeInformations().get(0);
                final InfosContextuelles infosContextuelles = getConsoleContextuelle().moteurGraphique.getInfosContextuellesJoueur(idJoueur);
                if (infosContextuelles != null) {
                    setInfosContextuelles(infosContextuelles);
                }
                majAffichage();
            }
        }

        // The click flags are set in clicCorpsContexte and acted on here; each flag is cleared
        // before its action, so a click is handled once.
        if (clicSurIcJoueurATraiter) {
            clicSurIcJoueurATraiter = false;
            getConsoleContextuelle().moteurGraphique.afficherInfoscontextuellesEquipeDepuisJoueur(idJoueur,
                    true);
        }

        if (clicSurIcRSATraiter) {
            clicSurIcRSATraiter = false;
            demanderAffichageDetailsReglesSpe();
            // This resets to the no-pending-id value, so a later object click cannot reuse a stale
            // rule id.
            idRegleSpeOuObjClicATraiter = -1;
        }

        if (clicSurIcObjATraiter) {
            clicSurIcObjATraiter = false;
            // The id stored from the clicked object sprite is an object type id; it is shown with
            // the current player and the engine version given at construction.
            demanderAffichageDetailsObjet((int) idRegleSpeOuObjClicATraiter, joueur, versionMoteur);
            idRegleSpeOuObjClicATraiter = -1;
        }

        if (clicSurIcBonusMalusATraiter) {
            clicSurIcBonusMalusATraiter = false;
            demanderAffichageResumeBonusMalus();
        }
    }

    private void demanderAffichageDetailsReglesSpe() {
        ReglesSpecialesUtils.afficherDetailsRegleSpeDansConsole(getConsoleContextuelle().moteurGraphique,
                (int) idRegleSpeOuObjClicATraiter,
                joueur);
    }

    private void demanderAffichageResumeBonusMalus() {
        final String res1;
        final String res2;
        // Each bonus/malus value has two summary strings, which are logged in order. Any value
        // other than the four bonuses and maluses listed gets the "aucun" pair.
        switch (bonusMalusObtentionCadeau) {
            case Bonus1:
                res1 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_bonus1_resume_1);
                res2 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_bonus1_resume_2);
                break;
            case Bonus2:
                res1 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_bonus2_resume_1);
                res2 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_bonus2_resume_2);
                break;
            case Malus1:
                res1 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_malus1_resume_1);
                res2 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_malus1_resume_2);
                break;
            case Malus2:
                res1 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_malus2_resume_1);
                res2 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_malus2_resume_2);
                break;
            default:
                res1 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_aucun_resume_1);
                res2 = getConsoleContextuelle().moteurGraphique.getString(R.string.bonus_malus_objs_aucun_resume_2);
                break;
        }
        getConsoleContextuelle().moteurGraphique.logDansConsoleInformative(res1, false);
        getConsoleContextuelle().moteurGraphique.logDansConsoleInformative(res2, false);
    }

    @Override
    protected boolean clicCorpsContexte(final SPoint coordonneesClic) {
        final SpriteContexte spriteIcJoueur = spritesContexte.get("IconeJoueur");
        final SpriteContexte spriteIcObjPassif1 = spritesContexte.get("ObjPassif_1");
        final SpriteContexte spriteIcObjPassif2 = spritesContexte.get("ObjPassif_2");
        final SpriteContexte spriteIcObjPassif3 = spritesContexte.get("ObjPassif_3");
        final SpriteContexte spriteIcObjActif1 = spritesContexte.get("ObjActif_1");
        final SpriteContexte spriteIcObjActif2 = spritesContexte.get("ObjActif_2");
        final SpriteContexte spriteIcObjActif3 = spritesContexte.get("ObjActif_3");
        final SpriteContexte spriteIcBonusMalus = spritesContexte.get("BonusMalus");
        final SpriteContexte spriteGdeIcBonusMalus = spritesContexte.get("GdeBonusMalus");

        // Double clic --> Navigation
        // Clic --> Joueur si partie en équipe
        final boolean contientPoint = spriteIcJoueur.getSprite().contientPoint(coordonneesClic);
        // A tap on the character icon only counts in a team game. Otherwise the checks continue,
        // and a tap there alone returns false.
        if (contientPoint && getConsoleContextuelle().moteurGraphique.isPartieCouranteEstEnEquipe()) {
            clicSurIcJoueurATraiter = true;
            return true;
        }
        // Only visible rule slots are tested, checking both the context flag and the sprite's
        // display state. The first hit stores its rule id and returns at once.
        for (final SpriteContexte spriteContexte : listeSpritesReglesSpe) {
            if (spriteContexte.isAfficheDsContexte() && spriteContexte.getSprite().getDisplayed() &&
                    spriteContexte.getSprite().contientPoint(coordonneesClic)) {
                clicSurIcRSATraiter = true;
                idRegleSpeOuObjClicATraiter = spriteContexte.getSprite().getId();
                return true;
            }
        }
        // Object and bonus/malus tests do not return early. If several icons contain the point,
        // the last one tested sets the stored id.
        if (spriteIcObjPassif1.isAfficheDsContexte() &&
                spriteIcObjPassif1.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcObjATraiter = true;
            idRegleSpeOuObjClicATraiter = spriteIcObjPassif1.getSprite().getId();
        }
        if (spriteIcObjPassif2.isAfficheDsContexte() &&
                spriteIcObjPassif2.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcObjATraiter = true;
            idRegleSpeOuObjClicATraiter = spriteIcObjPassif2.getSprite().getId();
        }
        if (spriteIcObjPassif3.isAfficheDsContexte() &&
                spriteIcObjPassif3.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcObjATraiter = true;
            idRegleSpeOuObjClicATraiter = spriteIcObjPassif3.getSprite().getId();
        }
        if (spriteIcObjActif1.isAfficheDsContexte() &&
                spriteIcObjActif1.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcObjATraiter = true;
            idRegleSpeOuObjClicATraiter = spriteIcObjActif1.getSprite().getId();
        }
        if (spriteIcObjActif2.isAfficheDsContexte() &&
                spriteIcObjActif2.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcObjATraiter = true;
            idRegleSpeOuObjClicATraiter = spriteIcObjActif2.getSprite().getId();
        }
        if (spriteIcObjActif3.isAfficheDsContexte() &&
                spriteIcObjActif3.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcObjATraiter = true;
            idRegleSpeOuObjClicATraiter = spriteIcObjActif3.getSprite().getId();
        }
        if (spriteIcBonusMalus.isAfficheDsContexte() &&
                spriteIcBonusMalus.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcBonusMalusATraiter = true;
        }
        if (spriteGdeIcBonusMalus.isAfficheDsContexte() &&
                spriteGdeIcBonusMalus.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcBonusMalusATraiter = true;
        }
        // The result is true when an object or bonus/malus flag is pending, including one still
        // set from an earlier click that update has not handled yet.
        return clicSurIcObjATraiter || clicSurIcBonusMalusATraiter;
    }

    @Override
    public void draw() {
        super.draw();
        final SpriteContexte spriteIcJoueur = spritesContexte.get("IconeJoueur");
        final SpriteContexte spriteIcObjPassif1 = spritesContexte.get("ObjPassif_1");
        final SpriteContexte spriteIcObjPassif2 = spritesContexte.get("ObjPassif_2");
        final SpriteContexte spriteIcObjPassif3 = spritesContexte.get("ObjPassif_3");
        final SpriteContexte spriteIcObjActif1 = spritesContexte.get("ObjActif_1");
        final SpriteContexte spriteIcObjActif2 = spritesContexte.get("ObjActif_2");
        final SpriteContexte spriteIcObjActif3 = spritesContexte.get("ObjActif_3");

        // Text lines are placed from the top of the panel background plus the title offset; the
        // name is on the first line and rank and score are on the line below.
        final float posYBase = backgroundContexte.getPosition().y + getDecalageYTexteTitreInfos();

        getPrinter().drawText(nomJoueur, spriteIcJoueur.getSprite().getPosition().x + spriteIcJoueur.getSprite().getWidth() + getDecalageXTexteTitreInfos(),
                posYBase,getTitreInfosMaxWidth(), false);


        // The rank number is drawn one big-text line down, and the returned width dim.x moves the
        // suffix to just after it.
        Float2 dim = getPrinter().drawText(String.valueOf(classementJoueur), spriteIcJoueur.getSprite().getPosition().x +
                        spriteIcJoueur.getSprite().getWidth() + getDecalageXTexteTitreInfos(),
                posYBase + BIG_TEXT_SIZE_IN_PX, getTitreInfosMaxWidth(), true);
        // The suffix is drawn in small text, with its top at 2*BIG - SMALL below the base, so its
        // bottom lines up with the bottom of the rank number. Rank 3 uses entry 2 of the suffix
        // list.
        final Float2 dim2 = getSmallTextPrinter().drawText(listeSuffixesClassement.get(classementJoueur - 1), spriteIcJoueur.getSprite().getPosition().x +
                        spriteIcJoueur.getSprite().getWidth() + getDecalageXTexteTitreInfos() + dim.x,
                BIG_TEXT_SIZE_IN_PX * 2 + posYBase - SMALL_TEXT_SIZE_IN_PX, getTitreInfosMaxWidth(), true);
        // The score starts after the rank and suffix widths plus a second title offset, and "pts"
        // follows right after the score's own width.
        final Float2 dim3 = getPrinter().drawText(String.valueOf(scoreJoueur), spriteIcJoueur.getSprite().getPosition().x +
                        spriteIcJoueur.getSprite().getWidth() + getDecalageXTexteTitreInfos() * 2 + dim.x + dim2.x,
                BIG_TEXT_SIZE_IN_PX +  posYBase, getTitreInfosMaxWidth(), true);
        getSmallTextPrinter().drawText("pts", spriteIcJoueur.getSprite().getPosition().x +
                        spriteIcJoueur.getSprite().getWidth() + getDecalageXTexteTitreInfos() * 2 + dim.x + dim2.x + dim3.x,
                BIG_TEXT_SIZE_IN_PX * 2 + posYBase - SMALL_TEXT_SIZE_IN_PX, getTitreInfosMaxWidth(), false);

        // The object counts are only drawn on page index 1. Walking the same maps in the same
        // order as majAffichage keeps each "xN" beside the icon of the same object type.
        if (indexPageAffichee == 1) {
            final Set<Integer> keySet = mapObjetsPassifs.keySet();
            Iterator<Integer> iterator = keySet.iterator();
            if (iterator.hasNext()) {
                final Integer nbObj = mapObjetsPassifs.get(iterator.next());
                getPrinter().drawText("x" + nbObj, spriteIcObjPassif1.getSprite().getPosition().x +
                                spriteIcObjPassif1.getSprite().getWidth() + decalageTexteNbObjets,
                        spriteIcObjPassif1.getSprite().getPosition().y, getTitreInfosMaxWidth(), false);

                if (iterator.hasNext()) {
                    final Integer nbObj1 = mapObjetsPassifs.get(iterator.next());
                    getPrinter().drawText("x" + nbObj1, spriteIcObjPassif2.getSprite().getPosition().x +
                                    spriteIcObjPassif2.getSprite().getWidth() + decalageTexteNbObjets,
                            spriteIcObjPassif2.getSprite().getPosition().y, getTitreInfosMaxWidth(), false);
                    if (iterator.hasNext()) {
                        final Integer nbObj2 = mapObjetsPassifs.get(iterator.next());
                        getPrinter().drawText("x" + nbObj2, spriteIcObjPassif3.getSprite().getPosition().x +
                                        spriteIcObjPassif3.getSprite().getWidth() + decalageTexteNbObjets,
                                spriteIcObjPassif3.getSprite().getPosition().y, getTitreInfosMaxWidth(), false);

                    }
                }
            }

            final Set<Integer> keySet1 = mapObjetsActifs.keySet();
            iterator = keySet1.iterator();
            if (iterator.hasNext()) {
                final Integer nbObj = mapObjetsActifs.get(iterator.next());
                getPrinter().drawText("x" + nbObj, spriteIcObjActif1.getSprite().getPosition().x +
                                spriteIcObjActif1.getSprite().getWidth() + decalageTexteNbObjets,
                        spriteIcObjActif1.getSprite().getPosition().y, getTitreInfosMaxWidth(), false);

                if (iterator.hasNext()) {
                    final Integer nbObj1 = mapObjetsActifs.get(iterator.next());
                    getPrinter().drawText("x" + nbObj1, spriteIcObjActif2.getSprite().getPosition().x +
                                    spriteIcObjActif2.getSprite().getWidth() + decalageTexteNbObjets,
                            spriteIcObjActif2.getSprite().getPosition().y, getTitreInfosMaxWidth(), false);
                    if (iterator.hasNext()) {
                        final Integer nbObj2 = mapObjetsActifs.get(iterator.next());
                        getPrinter().drawText("x" + nbObj2, spriteIcObjActif3.getSprite().getPosition().x +
                                        spriteIcObjActif3.getSprite().getWidth() + decalageTexteNbObjets,
                                spriteIcObjActif3.getSprite().getPosition().y, getTitreInfosMaxWidth(), false);

                    }
                }
            }

        }
    }

    @Override
    public InfosContextuelles.TypeInformationsContextuelle getTypeContenu() {
        return InfosContextuelles.TypeInformationsContextuelle.DetailsJoueurs;
    }

    @Override
    protected void chargerTextures() {
        // Textures are loaded once per rule id across all players, because containsKey skips rules
        // already loaded for an earlier player. Rules with no sprite types get no entry.
        for (final Joueur joueur : listeJoueurs) {
            for (final ReglesSpeciales regleSpe : joueur.getPersonnage().getListeReglesSpeciales(versionMoteur)) {
                if (!mapIdTextureRegleSpe.containsKey(regleSpe.getId())) {
                    final List<SpritesUtils.TypeSprites> listeTypeSprites = regleSpe.getTypesSprites();
                    if (listeTypeSprites != null) {
                        // Bitmaps
                        final List<GameTexture> listeTexturesReglesSpe = new ArrayList<>();
                        for (final SpritesUtils.TypeSprites typeSprites : listeTypeSprites) {
                            final GameTexture texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
                            // If an image fails to load, fatalError is called, but the texture is
                            // still added, so the list keeps one texture per sprite type.
                            if (!texture.loadFromAsset("images/" + typeSprites.getImgAssociee())) {
                                getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
                            }
                            listeTexturesReglesSpe.add(texture);
                        }
                        mapIdTextureRegleSpe.put(regleSpe.getId(), listeTexturesReglesSpe);
                    }
                }
            }
            // Elfe noir, if any...
            if (joueur.getPersonnage().getId() == 10) {
                final List<ReglesSpeciales> reglesSpeElfeNoir = new ArrayList<>();
                reglesSpeElfeNoir.add(ReglesSpeciales.Initiative);
                reglesSpeElfeNoir.add(ReglesSpeciales.AttaqueDansLeDos);
                for (final ReglesSpeciales regleSpe : reglesSpeElfeNoir) {
                    if (!mapIdTextureRegleSpe.containsKey(regleSpe.getId())) {
                        final List<SpritesUtils.TypeSprites> listeTypeSprites = regleSpe.getTypesSprites();
                        if (listeTypeSprites != null) {
                            // Bitmaps
                            final List<GameTexture> listeTexturesReglesSpe = new ArrayList<>();
                            for (final SpritesUtils.TypeSprites typeSprites : listeTypeSprites) {
                                final GameTexture texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
                                if (!texture.loadFromAsset("images/" + typeSprites.getImgAssociee())) {
                                    getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
                                }
                                listeTexturesReglesSpe.add(texture);
                            }
                            mapIdTextureRegleSpe.put(regleSpe.getId(), listeTexturesReglesSpe);
                        }
                    }
                }
            }
        }
    }

    /*
    On switche si on est sur la même case qu'un autre joueur
     */
    @Override
    protected boolean doubleClicCorpsContexte(final SPoint coordonneesClic) {
        // On voit si ça tape sur un autre joueur
        if (idJoueurSurLaMemeCase != -1L) {
            getConsoleContextuelle().getMoteurGraphique().afficherInfoscontextuellesJoueur(idJoueurSurLaMemeCase,
                    0, true);
        }
        else {
            getConsoleContextuelle().getMoteurGraphique().afficherInfoscontextuellesJoueur(idJoueur,
                    -1, true);
        }
        return true;
    }

    /**
     * Runs on the Timer's background thread, ends it and otherwise only sets the flags that update
     * reads.
     */
    private class TacheNouvelleMaj extends TimerTask {

        @Override
        public void run() {
            // This sets the flag that update reads on the UI side, which then refreshes the
            // context data and display.
            majNecessaire = true;
            if (timerMajInfos != null) {
                timerMajInfos.cancel();
            }
            // Clearing the field is what lets the next update schedule a new timer; the cancel
            // above ends this Timer's thread, since it only ever runs this one task.
            timerMajInfos = null;
        }
    }
}
