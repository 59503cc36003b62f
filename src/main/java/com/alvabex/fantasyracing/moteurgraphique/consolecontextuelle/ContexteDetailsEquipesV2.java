/*
 * Shows one team's details in the contextual console: the team icon and name, its rank with an
 * ordinal suffix, its score, up to three passive object icons with their counts, the number of
 * cells left and the names of up to four players near the end of the second lap. afficher() and
 * the periodic refresh both go through majAffichage(), which reads a nine-entry information list
 * and decides which sprites are shown. draw() then writes the texts at positions taken from those
 * sprites and from text sizes measured on earlier frames. Touches are only recorded in
 * clicCorpsContexte() and handled in the next update(). update() also arms a half-second Timer
 * whose task sets majNecessaire, so the data is fetched again on the game loop.
 */
package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import android.graphics.Canvas;
import android.renderscript.Float2;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.contexte.AbstractContexteConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.contexte.SpriteContexte;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.engine.GameTexture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every sprite looked up by name in spritesContexte (IconeEquipe, ObjPassif_1 to 3, the name
 * backgrounds and both flags) is dereferenced without a check, so the layout must define all of
 * them before init() runs.
 */
public class ContexteDetailsEquipesV2 extends AbstractContexteConsoleContextuelle {

    /**
     * Icon sizes read once in init(); draw() adds them to an icon's x to place the text that
     * follows it.
     */
    int largeurIcObjet;
    int largeurIcEquipe;
    int hauteurIcBackJoueur;
    /**
     * The flag is treated as square: this one value is its width for horizontal offsets and its
     * height when centring the cells-left text.
     */
    int largeurHauteurIcDrapeau;

    /**
     * Passive object type id mapped to the number the player owns. It is rebuilt on every
     * majAffichage(), and draw() walks it in the same key order used to assign the icons, so each
     * count lands next to its own icon.
     */
    private final Map<Integer, Integer> mapObjetsPassifs = new HashMap<>();
    /**
     * Half the title x offset, rounded: an offset of 15 gives Math.round(7.5) = 8 pixels between
     * an icon and its count.
     */
    private int decalageTexteNbObjets;

    /**
     * Team id from entry 0 of the information list; it is only used to reopen the team view on a
     * double click.
     */
    private long idEquipe;
    private String nomEquipe;

    /**
     * timerMajInfos and majNecessaire are written by the Timer thread in TacheNouvelleMaj and read
     * by update() on the game loop.
     */
    Timer timerMajInfos = null;
    boolean majNecessaire = false;

    /**
     * Text sizes returned by measuring draws; null means not measured yet. Rank, suffix and score
     * are measured again when their value changes; the name, the cells-left text and the
     * player-name height are measured only on the first draw.
     */
    Float2 dimNomEquipe = null;
    Float2 dimClsstEquipe = null;
    Float2 dimSuffixeClsstEquipe = null;
    Float2 dimScore = null;
    Float2 dimNbCasesRestantes = null;
    Float2 dimBackNomJoueur = null;
    private long classementEquipe;
    private long scoreEquipe;
    private String nbCasesAAfficher;
    /**
     * Ids from entries 5 to 8. A value of -1 marks an empty slot, and which of slots 2 and 3 are
     * -1 selects the name layout in majAffichage(), draw() and clicCorpsContexte().
     */
    private long idJoueur1ProcheFin2emeTour;
    private long idJoueur2ProcheFin2emeTour;
    private long idJoueur3ProcheFin2emeTour;
    private long idJoueur4ProcheFin2emeTour;
    private String nomJoueur1ProcheFin2emeTour;
    private String nomJoueur2ProcheFin2emeTour;
    private String nomJoueur3ProcheFin2emeTour;
    private String nomJoueur4ProcheFin2emeTour;

    /**
     * Last rank, score and suffix that were measured; draw() measures again only when the current
     * value differs from these.
     */
    long classementEquipePrecedent = Long.MIN_VALUE;
    long scorePrecedent = Long.MIN_VALUE;
    String suffixeClsstPrecedent = "";
    /**
     * Ten ordinal suffixes in rank order, read at index rank - 1.
     */
    private List<String> listeSuffixesClassement;

    /**
     * Vertical offsets that centre text inside the flag and the name backgrounds; -1 until the
     * first draw computes them.
     */
    int posYTxtNbCasesRestantes = -1;
    int posYTxtNomJoueur = -1;

    private int maxWidthTxtNomJoueur;
    private int maxWidthDetailsJoueursProche2emeTour;

    /**
     * Player id from entry 1; update() passes it to getInfosContextuellesEquipe() to fetch fresh
     * data.
     */
    private long idJoueur;

    /**
     * Set by clicCorpsContexte() and cleared by update(), so the action runs on the game loop, not
     * inside touch handling.
     */
    private boolean clicSurIcObjATraiter = false;
    private boolean clicSurNomJoueurATraiter = false;
    private boolean clicSurIcDrapeauATraiter = false;

    /**
     * -1 means no pending player or object click.
     */
    private long idJoueurClicATraiter = -1;
    private long idObjClicATraiter = -1;

    /**
     * One icon texture for each team number from 1 to 10, filled in chargerTexturesEquipes().
     */
    private final Map<Integer, GameTexture> mapSpritesTexturesEquipes = new HashMap<>();
    private final int versionMoteur;

    public ContexteDetailsEquipesV2(ConsoleContextuelle consoleContextuelle, Canvas canvas) {
        super(consoleContextuelle, canvas);
        // Read once at construction and passed with every object details request made from
        // update().
        versionMoteur = consoleContextuelle.getMoteurGraphique().getVersionMoteurDeJeu();
    }

    @Override
    protected ActionDoubleClic actionDoubleClic() {
        return ActionDoubleClic.Navigation;
    }

    @Override
    protected List<String> getListeFichiersJsons() {
        List<String> jsonObjects = super.getListeFichiersJsons();
        // Index 0 puts the team layout ahead of the layout files supplied by the parent.
        jsonObjects.add(0, "layouts/contexte_equipe.json");

        return jsonObjects;
    }

    @Override
    protected void chargerTextures() {
        // Les textures d'objet sont chargées dans la console.
        // Les textures d'équipe sont chargées dans init()
    }

    @Override
    public void init(ConsoleContextuelle consoleContextuelle) {
        super.init(consoleContextuelle);

        // These sizes come from the layout sprites once, and draw() reuses them on every frame.
        largeurIcObjet = spritesContexte.get("ObjPassif_1").getSprite().getWidth();
        largeurIcEquipe = spritesContexte.get("IconeEquipe").getSprite().getWidth();
        largeurHauteurIcDrapeau = spritesContexte.get("IconeDrapeau").getSprite().getWidth();
        hauteurIcBackJoueur = spritesContexte.get("IconeBackNomJoueurUnique").getSprite().getHeight();

        // majAffichage() sets the team icon from this map, so the textures must be loaded before
        // the first display.
        chargerTexturesEquipes();

        // Gap between an icon and the text beside it, used for the object counts and the
        // cells-left text.
        decalageTexteNbObjets = Math.round(getDecalageXTexteTitreInfos() / 2.0f);
        listeSuffixesClassement = new ArrayList<>();
        // Ten entries in order, so ranks 1 to 10 map to indexes 0 to 9; draw() reads index rank -
        // 1, so the rank must stay within that range.
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_1er));
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_2eme));
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_3eme));
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_4eme));
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_5eme));
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_6eme));
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_7eme));
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_8eme));
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_9eme));
        listeSuffixesClassement
                .add(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.suffixe_10eme));

        // 70 % de la largeur de la console
        maxWidthDetailsJoueursProche2emeTour =
                (int) (getConsoleContextuelle().getLargeurSpriteConsole() * 0.7f);
        // Réduit de 15%. Texte nom par-dessus l'icone 'back'
        maxWidthTxtNomJoueur =
                (int) (spritesContexte.get("IconeBackNomJoueurUnique").getSprite().getWidth() * 0.85f);
    }

    /**
     * Loads the ten team icon textures from the assets and stores them under keys 1 to 10,
     * matching the team numbers that majAffichage() reads from Joueur.getEquipe(). A failed load
     * is reported through fatalError().
     */
    private void chargerTexturesEquipes() {
        GameTexture texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        // Path is "images/" followed by the image name tied to the sprite type of team 1; the nine
        // blocks that follow differ only in the team number.
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_1_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(1, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_2_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(2, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_3_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(3, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_4_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(4, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_5_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(5, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_6_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(6, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_7_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(7, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_8_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(8, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_9_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(9, texture);

        texture = new GameTexture(getConsoleContextuelle().moteurGraphique);
        if (!texture.loadFromAsset("images/" + SpritesUtils.TypeSprites.AbstractIconeEquipe_10_ConsoleContextuelle.getImgAssociee())) {
            getConsoleContextuelle().moteurGraphique.fatalError("Error loading sprite");
        }
        mapSpritesTexturesEquipes.put(10, texture);
    }

    @Override
    public void afficher(InfosContextuelles infosContextuelles) {
        // The parameter goes only to the parent; majAffichage() then reads the data back through
        // getInfosContextuelles().
        super.afficher(infosContextuelles);
        majAffichage();
        majSpritesSurChgtPage();
    }

    /**
     * Turns the information list into display state. It stores the ids, texts, score and rank,
     * collects the player's passive objects, picks the team icon, and shows or hides the object
     * icons and name backgrounds. draw() and clicCorpsContexte() rely on the visibility set here.
     */
    private void majAffichage() {
        // Entries: 0 team id, 1 player id, 2 rank, 3 score, 4 cells left before the end of the
        // second lap, 5 to 8 the ids of the players near that end.
        final List<Long> listeInfos = getInfosContextuelles().getListeInformations();
        final List<Joueur> joueursPartie = getConsoleContextuelle().moteurGraphique.recupererListeJoueursOrdonneeSelonclassement();
        Joueur joueur = null;

        // Cleared first so objects from a previous player or refresh do not stay in the counts or
        // icons.
        mapObjetsPassifs.clear();

        idEquipe = listeInfos.get(0);
        long _idJoueur = listeInfos.get(1);
        final long classement = listeInfos.get(2);
        final long score = listeInfos.get(3);
        long nbCasesRestantesAvantFin2emeTour = listeInfos.get(4);

        // Puts the cells-left count into the localised format string; the result is kept and drawn
        // each frame.
        nbCasesAAfficher = String.format(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.details_equipe_nb_cases_restantes), nbCasesRestantesAvantFin2emeTour);

        idJoueur1ProcheFin2emeTour = listeInfos.get(5);
        idJoueur2ProcheFin2emeTour = listeInfos.get(6);
        idJoueur3ProcheFin2emeTour = listeInfos.get(7);
        idJoueur4ProcheFin2emeTour = listeInfos.get(8);

        // A single pass finds the player and the names of the near-end players. Because of the
        // else-if chain, each player fills at most one name slot. A slot whose id is not found
        // keeps the name from the previous call.
        for (Joueur j : joueursPartie) {
            if (j.getId() == _idJoueur) {
                joueur = j;
            }
            if (j.getId() == idJoueur1ProcheFin2emeTour) {
                nomJoueur1ProcheFin2emeTour = j.getNom();
            } else if (j.getId() == idJoueur2ProcheFin2emeTour) {
                nomJoueur2ProcheFin2emeTour = j.getNom();
            } else if (j.getId() == idJoueur3ProcheFin2emeTour) {
                nomJoueur3ProcheFin2emeTour = j.getNom();
            } else if (j.getId() == idJoueur4ProcheFin2emeTour) {
                nomJoueur4ProcheFin2emeTour = j.getNom();
            }
        }

        // The player from entry 1 must be in the game's player list, otherwise joueur is still
        // null here.
        idJoueur = joueur.getId();
        // The team name comes from a localised format string that receives the team number.
        nomEquipe = String.format(getConsoleContextuelle().moteurGraphique.getResources().getString(R.string.nom_equipe), joueur.getEquipe());
        scoreEquipe = score;
        classementEquipe = classement;

        // Récupération des objets passifs du joueur
        List<Objet> objets = getConsoleContextuelle().moteurGraphique.getListeObjetsJoueur(joueur, true);
        // Only non-special objects of the passive kind are counted; each type appears once, keyed
        // by its type id.
        for (Objet o : objets) {
            if (!o.getTypeObjet().isSpecial() && o.getTypeObjet().getGenreObjet().equals(Objet.GenreObjet.Passif)) {
                // The value stored is compterObjet()'s count for that type, not the number of list
                // entries seen.
                mapObjetsPassifs.put(o.getTypeObjet().getId(),
                        getConsoleContextuelle().moteurGraphique.compterObjet(joueur, o.getTypeObjet(), true));
            }
        }

        // The team number selects the texture; a number outside 1 to 10 finds no entry in the map.
        spritesContexte.get("IconeEquipe").getSprite().setTexture(mapSpritesTexturesEquipes.get(joueur.getEquipe()));

        SpriteContexte spriteIcObjPassif1 = spritesContexte.get("ObjPassif_1");
        SpriteContexte spriteIcObjPassif2 = spritesContexte.get("ObjPassif_2");
        SpriteContexte spriteIcObjPassif3 = spritesContexte.get("ObjPassif_3");

        // The first three keys, in the map's iteration order, fill ObjPassif_1 to 3, and any
        // further types get no icon. Each sprite also stores the object id, so a click can tell
        // which type was touched. Unused icons are hidden.
        long idObj;
        Set<Integer> setObj = mapObjetsPassifs.keySet();
        Iterator<Integer> iterator = setObj.iterator();
        if (iterator.hasNext()) {
            idObj = iterator.next();
            spriteIcObjPassif1.getSprite().setTexture(getConsoleContextuelle().getTextureObjet((int) idObj));
            spriteIcObjPassif1.getSprite().setId(idObj);
            spriteIcObjPassif1.setAfficheDsContexte(true);

            if (iterator.hasNext()) {
                idObj = iterator.next();
                spriteIcObjPassif2.getSprite().setTexture(getConsoleContextuelle().getTextureObjet((int) idObj));
                spriteIcObjPassif2.getSprite().setId(idObj);
                spriteIcObjPassif2.setAfficheDsContexte(true);

                if (iterator.hasNext()) {
                    idObj = iterator.next();
                    spriteIcObjPassif3.getSprite().setTexture(getConsoleContextuelle().getTextureObjet((int) idObj));
                    spriteIcObjPassif3.getSprite().setId(idObj);
                    spriteIcObjPassif3.setAfficheDsContexte(true);
                } else {
                    spriteIcObjPassif3.setAfficheDsContexte(false);
                }
            } else {
                spriteIcObjPassif2.setAfficheDsContexte(false);
                spriteIcObjPassif3.setAfficheDsContexte(false);
            }
        } else {
            spriteIcObjPassif1.setAfficheDsContexte(false);
            spriteIcObjPassif2.setAfficheDsContexte(false);
            spriteIcObjPassif3.setAfficheDsContexte(false);
        }

        SpriteContexte spriteNomJoueurUnique = spritesContexte.get("IconeBackNomJoueurUnique");
        SpriteContexte spriteNomJoueur1 = spritesContexte.get("IconeBackNomJoueurL1_1");
        SpriteContexte spriteNomJoueur2 = spritesContexte.get("IconeBackNomJoueurL1_2");
        SpriteContexte spriteNomJoueur3 = spritesContexte.get("IconeBackNomJoueurL2_1");
        SpriteContexte spriteNomJoueur4 = spritesContexte.get("IconeBackNomJoueurL2_2");

        SpriteContexte spriteDrapeauL1 = spritesContexte.get("IconeDrapeau");
        SpriteContexte spriteDrapeauL2 = spritesContexte.get("IconeDrapeauL2");

        // Three layouts. Ids (7, -1, -1, -1) show one wide name with the second-row flag. Ids (7,
        // 9, -1, -1) show two names on the second-row backgrounds, also with the second-row flag.
        // Ids (7, 9, 4, -1) use the first-row flag and both first-row backgrounds, plus the
        // second-row backgrounds for slots 3 and 4 when their ids are not -1.
        if (idJoueur2ProcheFin2emeTour == -1) {
            spriteDrapeauL1.setAfficheDsContexte(false);
            spriteDrapeauL2.setAfficheDsContexte(true);
            spriteNomJoueurUnique.setAfficheDsContexte(true);

            spriteNomJoueur1.setAfficheDsContexte(false);
            spriteNomJoueur2.setAfficheDsContexte(false);
            spriteNomJoueur3.setAfficheDsContexte(false);
            spriteNomJoueur4.setAfficheDsContexte(false);
        } else {
            spriteNomJoueurUnique.setAfficheDsContexte(false);

            if (idJoueur3ProcheFin2emeTour == -1) {
                spriteDrapeauL1.setAfficheDsContexte(false);
                spriteDrapeauL2.setAfficheDsContexte(true);

                spriteNomJoueur1.setAfficheDsContexte(false);
                spriteNomJoueur2.setAfficheDsContexte(false);
                spriteNomJoueur3.setAfficheDsContexte(true);
                spriteNomJoueur4.setAfficheDsContexte(true);
            } else {
                spriteDrapeauL1.setAfficheDsContexte(true);
                spriteDrapeauL2.setAfficheDsContexte(false);

                spriteNomJoueur1.setAfficheDsContexte(true);
                spriteNomJoueur2.setAfficheDsContexte(true);

                spriteNomJoueur3.setAfficheDsContexte(idJoueur3ProcheFin2emeTour != -1);
                spriteNomJoueur4.setAfficheDsContexte(idJoueur4ProcheFin2emeTour != -1);
            }
        }

        // Marks every sprite the context currently shows as displayed, so the visibility just
        // chosen takes effect.
        for (SSprite sprite : getListeSpritesAffiches()) {
            sprite.setDisplayed(true);
        }
    }

    @Override
    public void finDePartie() {
        super.finDePartie();
    }

    @Override
    public void update() {
        super.update();

        // Object click: asks for the details panel of the stored object type id, then clears the
        // pending id.
        if (clicSurIcObjATraiter) {
            clicSurIcObjATraiter = false;
            demanderAffichageDetailsObjet((int) idObjClicATraiter, null, versionMoteur);
            idObjClicATraiter = -1;
        }

        if (clicSurNomJoueurATraiter) {
            clicSurNomJoueurATraiter = false;
            // Name click: switches the console to the clicked player's contextual information.
            getConsoleContextuelle().getMoteurGraphique().afficherInfoscontextuellesJoueur(idJoueurClicATraiter, true);
            idJoueurClicATraiter = -1;
        }

        if (clicSurIcDrapeauATraiter) {
            clicSurIcDrapeauATraiter = false;

            // Flag click: logs the string resources contexte_details_equipe_ic_drapeau_1, _2 and
            // so on to the informative console, stopping at the first name with no resource. The
            // post-increment makes the first lookup use 1 and the next one 2.
            int i = 1;
            String chainePourLaFct = "contexte_details_equipe_ic_drapeau_";
            String info = getStringResourceByName(chainePourLaFct + i++);
            while (info != null) {
                getConsoleContextuelle().getMoteurGraphique().logDansConsoleInformative(info, false);
                info = getStringResourceByName(chainePourLaFct + i++);
            }
        }

        // Mise à jour des infos contextuelles si nécessaire
        if (getInfosContextuelles() != null) {
            // Programmation de la prochaine mise à jour
            if (timerMajInfos == null) {
                // One-shot timer of 500 ms. Its task sets majNecessaire and sets this field back
                // to null, so a later update() arms a new timer. While information is present,
                // this gives a refresh roughly every half second plus one frame.
                timerMajInfos = new Timer();
                timerMajInfos.schedule(new TacheNouvelleMaj(), 500);
            }

            // Cleared before the refresh so the next timer tick can set it again.
            if (majNecessaire) {
                majNecessaire = false;

                // The player id is taken from the current list, entry 1, and the team data is
                // requested through that player.
                idJoueur = (long) getInfosContextuelles().getListeInformations().get(1);
                InfosContextuelles infosContextuelles = getConsoleContextuelle().moteurGraphique.getInfosContextuellesEquipe(idJoueur);

                // On ne remplace les infos contextuelles que si de nouvelles ont été obtenues
                if (infosContextuelles != null) {
                    // If the request returns nothing, the previous information is kept;
                    // majAffichage() still runs on it.
                    setInfosContextuelles(infosContextuelles);
                }

                // Mise à jour de l'affichage
                majAffichage();
            }
        }
    }

    @Override
    public void draw() {
        super.draw();

        // Text positions below are derived from these sprites' positions and from the sizes cached
        // at the last measuring draw.
        SSprite spriteIcEquipe = spritesContexte.get("IconeEquipe").getSprite();
        SSprite spriteIcObjPassif1 = spritesContexte.get("ObjPassif_1").getSprite();
        SSprite spriteIcObjPassif2 = spritesContexte.get("ObjPassif_2").getSprite();
        SSprite spriteIcObjPassif3 = spritesContexte.get("ObjPassif_3").getSprite();

        SpriteContexte spriteNomJoueur1 = null;
        SpriteContexte spriteNomJoueur2 = null;
        SpriteContexte spriteNomJoueur3 = null;
        SpriteContexte spriteNomJoueur4 = null;

        SSprite spriteIcDrapeau;

        // Same choice as in clicCorpsContexte(): with no third player, the two names sit on the
        // second-row backgrounds and the second-row flag is used, and spriteNomJoueur3 and 4 stay
        // null.
        if (idJoueur3ProcheFin2emeTour == -1) {
            spriteIcDrapeau = spritesContexte.get("IconeDrapeauL2").getSprite();

            spriteNomJoueur1 = spritesContexte.get("IconeBackNomJoueurL2_1");
            spriteNomJoueur2 = spritesContexte.get("IconeBackNomJoueurL2_2");
        } else {
            spriteIcDrapeau = spritesContexte.get("IconeDrapeau").getSprite();

            spriteNomJoueur1 = spritesContexte.get("IconeBackNomJoueurL1_1");
            spriteNomJoueur2 = spritesContexte.get("IconeBackNomJoueurL1_2");
            spriteNomJoueur3 = spritesContexte.get("IconeBackNomJoueurL2_1");
            spriteNomJoueur4 = spritesContexte.get("IconeBackNomJoueurL2_2");
        }

        SpriteContexte spriteNomJoueurUnique = spritesContexte.get("IconeBackNomJoueurUnique");

        // The team name is measured once; its height places the rank line just below it.
        if (dimNomEquipe == null) {
            dimNomEquipe = getPrinter().drawText(nomEquipe,
                    spriteIcEquipe.getPosition().x + largeurIcEquipe + getDecalageXTexteTitreInfos(),
                    backgroundContexte.getPosition().y + getDecalageYTexteTitreInfos(),
                    getTitreInfosMaxWidth(), true);
        } else {
            getPrinter().drawText(nomEquipe,
                    spriteIcEquipe.getPosition().x + largeurIcEquipe + getDecalageXTexteTitreInfos(),
                    backgroundContexte.getPosition().y + getDecalageYTexteTitreInfos(),
                    getTitreInfosMaxWidth(), true);
        }

        // The rank is measured again when it changes, because the suffix, score and "pts" x
        // positions depend on its width.
        if (dimClsstEquipe == null || classementEquipePrecedent != classementEquipe) {
            classementEquipePrecedent = classementEquipe;
            // y is the icon's y plus the name height plus the title offset, so the rank line sits
            // under the name.
            dimClsstEquipe = getPrinter().drawText(String.valueOf(classementEquipe),
                    spriteIcEquipe.getPosition().x + largeurIcEquipe + getDecalageXTexteTitreInfos(),
                    spriteIcEquipe.getPosition().y + dimNomEquipe.y + getDecalageYTexteTitreInfos(),
                    getTitreInfosMaxWidth(), true);
        } else {
            getPrinter().drawText(String.valueOf(classementEquipe),
                    spriteIcEquipe.getPosition().x + largeurIcEquipe + getDecalageXTexteTitreInfos(),
                    spriteIcEquipe.getPosition().y + dimNomEquipe.y + getDecalageYTexteTitreInfos(),
                    getTitreInfosMaxWidth(), false);
        }

        // Rank 3 reads index 2; the rank must be between 1 and 10.
        String suffixe = listeSuffixesClassement.get((int) classementEquipe - 1);
        if (dimSuffixeClsstEquipe == null || !suffixeClsstPrecedent.equals(suffixe)) {
            suffixeClsstPrecedent = suffixe;
            // The suffix uses the small printer, starts right after the rank width, and is shifted
            // down by BIG_TEXT_SIZE_IN_PX - SMALL_TEXT_SIZE_IN_PX, the difference between the two
            // text sizes.
            dimSuffixeClsstEquipe = getSmallTextPrinter().drawText(listeSuffixesClassement.get((int) classementEquipe - 1),
                    spriteIcEquipe.getPosition().x + spriteIcEquipe.getWidth() + getDecalageXTexteTitreInfos() + dimClsstEquipe.x,
                    spriteIcEquipe.getPosition().y + dimNomEquipe.y + getDecalageYTexteTitreInfos() + BIG_TEXT_SIZE_IN_PX - SMALL_TEXT_SIZE_IN_PX,
                    getTitreInfosMaxWidth(), true);
        } else {
            getSmallTextPrinter().drawText(listeSuffixesClassement.get((int) classementEquipe - 1),
                    spriteIcEquipe.getPosition().x + spriteIcEquipe.getWidth() + getDecalageXTexteTitreInfos() + dimClsstEquipe.x,
                    spriteIcEquipe.getPosition().y + dimNomEquipe.y + getDecalageYTexteTitreInfos() + BIG_TEXT_SIZE_IN_PX - SMALL_TEXT_SIZE_IN_PX,
                    getTitreInfosMaxWidth(), false);
        }
        if (dimScore == null || scorePrecedent != scoreEquipe) {
            scorePrecedent = scoreEquipe;
            // x is icon x + icon width + 2 * title offset + rank width + suffix width. For
            // example, 10 + 48 + 2 * 6 + 14 + 12 = 96.
            dimScore = getPrinter().drawText(String.valueOf(scoreEquipe),
                    spriteIcEquipe.getPosition().x + spriteIcEquipe.getWidth() + getDecalageXTexteTitreInfos() * 2 + dimClsstEquipe.x + dimSuffixeClsstEquipe.x,
                    spriteIcEquipe.getPosition().y + dimNomEquipe.y + getDecalageYTexteTitreInfos(),
                    getTitreInfosMaxWidth(), true);
        } else {
            getPrinter().drawText(String.valueOf(scoreEquipe),
                    spriteIcEquipe.getPosition().x + spriteIcEquipe.getWidth() + getDecalageXTexteTitreInfos() * 2 + dimClsstEquipe.x + dimSuffixeClsstEquipe.x,
                    spriteIcEquipe.getPosition().y + dimNomEquipe.y + getDecalageYTexteTitreInfos(),
                    getTitreInfosMaxWidth(), false);
        }
        // "pts" follows the score width and uses the same downward shift as the suffix.
        getSmallTextPrinter().drawText("pts",
                spriteIcEquipe.getPosition().x + spriteIcEquipe.getWidth() + getDecalageXTexteTitreInfos() * 2 + dimClsstEquipe.x + dimSuffixeClsstEquipe.x + dimScore.x,
                spriteIcEquipe.getPosition().y + dimNomEquipe.y + getDecalageYTexteTitreInfos() + BIG_TEXT_SIZE_IN_PX - SMALL_TEXT_SIZE_IN_PX,
                getTitreInfosMaxWidth(), false);

        // A fresh iterator over the unchanged map returns keys in the same order majAffichage()
        // used, so each count is written beside the icon of its own type.
        Integer nbObj;
        Set<Integer> keySet = mapObjetsPassifs.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        if (iterator.hasNext()) {
            nbObj = mapObjetsPassifs.get(iterator.next());
            getPrinter().drawText("x" + nbObj,
                    spriteIcObjPassif1.getPosition().x + largeurIcObjet + decalageTexteNbObjets,
                    spriteIcObjPassif1.getPosition().y,
                    getTitreInfosMaxWidth(), false);
        }

        if (iterator.hasNext()) {
            nbObj = mapObjetsPassifs.get(iterator.next());
            getPrinter().drawText("x" + nbObj,
                    spriteIcObjPassif2.getPosition().x + largeurIcObjet + decalageTexteNbObjets,
                    spriteIcObjPassif2.getPosition().y,
                    getTitreInfosMaxWidth(), false);
        }

        if (iterator.hasNext()) {
            nbObj = mapObjetsPassifs.get(iterator.next());
            getPrinter().drawText("x" + nbObj,
                    spriteIcObjPassif3.getPosition().x + largeurIcObjet + decalageTexteNbObjets,
                    spriteIcObjPassif3.getPosition().y,
                    getTitreInfosMaxWidth(), false);
        }

        // Measured on the first draw only, at the flag's y, with a width limit of 70 % of the
        // console.
        if (dimNbCasesRestantes == null) {
            dimNbCasesRestantes = getPrinter().drawText(nbCasesAAfficher,
                    spriteIcDrapeau.getPosition().x + largeurHauteurIcDrapeau + decalageTexteNbObjets,
                    spriteIcDrapeau.getPosition().y,
                    maxWidthDetailsJoueursProche2emeTour, true, false, false);

            // Centres the text vertically on the flag. A 64 px flag and a 24 px text height give
            // (64 - 24) / 2 = 20.
            posYTxtNbCasesRestantes = (int) ((largeurHauteurIcDrapeau - dimNbCasesRestantes.y) / 2);
        }

        // Drawn every frame at the cached vertical offset.
        getPrinter().drawText(nbCasesAAfficher,
                spriteIcDrapeau.getPosition().x + largeurHauteurIcDrapeau + decalageTexteNbObjets,
                spriteIcDrapeau.getPosition().y + posYTxtNbCasesRestantes,
                maxWidthDetailsJoueursProche2emeTour, false);

        // The height is measured from the first name only, and the resulting offset is applied to
        // every name background.
        if (dimBackNomJoueur == null) {
            dimBackNomJoueur = getSecondPrinter().drawText(nomJoueur1ProcheFin2emeTour,
                    spriteIcDrapeau.getPosition().x + largeurHauteurIcDrapeau + decalageTexteNbObjets,
                    spriteIcDrapeau.getPosition().y,
                    maxWidthTxtNomJoueur, true, false, false);

            // Example: a 40 px background with a 22 px text height gives (40 - 22) / 2 = 9.
            posYTxtNomJoueur = (int) ((hauteurIcBackJoueur - dimBackNomJoueur.y) / 2);
        }

        // Slot 2 empty means a single player, whose name goes on the wide background.
        if (idJoueur2ProcheFin2emeTour == -1) {
            getSecondPrinter().drawText(nomJoueur1ProcheFin2emeTour,
                    spriteNomJoueurUnique.getSprite().getPosition().x + getDecalageXTexteTitreInfos(),
                    spriteNomJoueurUnique.getSprite().getPosition().y + posYTxtNomJoueur,
                    maxWidthTxtNomJoueur, false);
        } else {
            // With a second player, names 1 and 2 go on the row chosen above, and names 3 and 4
            // are drawn only when their ids are not -1.
            getSecondPrinter().drawText(nomJoueur1ProcheFin2emeTour,
                    spriteNomJoueur1.getSprite().getPosition().x + getDecalageXTexteTitreInfos(),
                    spriteNomJoueur1.getSprite().getPosition().y + posYTxtNomJoueur,
                    maxWidthTxtNomJoueur, false);

            getSecondPrinter().drawText(nomJoueur2ProcheFin2emeTour,
                    spriteNomJoueur2.getSprite().getPosition().x + getDecalageXTexteTitreInfos(),
                    spriteNomJoueur2.getSprite().getPosition().y + posYTxtNomJoueur,
                    maxWidthTxtNomJoueur, false);

            if (idJoueur3ProcheFin2emeTour != -1) {
                getSecondPrinter().drawText(nomJoueur3ProcheFin2emeTour,
                        spriteNomJoueur3.getSprite().getPosition().x + getDecalageXTexteTitreInfos(),
                        spriteNomJoueur3.getSprite().getPosition().y + posYTxtNomJoueur,
                        maxWidthTxtNomJoueur, false);
            }

            if (idJoueur4ProcheFin2emeTour != -1) {
                getSecondPrinter().drawText(nomJoueur4ProcheFin2emeTour,
                        spriteNomJoueur4.getSprite().getPosition().x + getDecalageXTexteTitreInfos(),
                        spriteNomJoueur4.getSprite().getPosition().y + posYTxtNomJoueur,
                        maxWidthTxtNomJoueur, false);
            }
        }
    }

    @Override
    protected boolean clicCorpsContexte(SPoint coordonneesClic) {
        // Mirrors draw()'s sprite choice so each touched background maps to the same player slot
        // whose name is drawn on it.
        SpriteContexte spriteIcObjPassif1 = spritesContexte.get("ObjPassif_1");
        SpriteContexte spriteIcObjPassif2 = spritesContexte.get("ObjPassif_2");
        SpriteContexte spriteIcObjPassif3 = spritesContexte.get("ObjPassif_3");

        SpriteContexte spriteNomJoueur1 = null;
        SpriteContexte spriteNomJoueur2 = null;
        SpriteContexte spriteNomJoueur3 = null;
        SpriteContexte spriteNomJoueur4 = null;

        if (idJoueur3ProcheFin2emeTour == -1) {
            spriteNomJoueur1 = spritesContexte.get("IconeBackNomJoueurL2_1");
            spriteNomJoueur2 = spritesContexte.get("IconeBackNomJoueurL2_2");
        } else {
            spriteNomJoueur1 = spritesContexte.get("IconeBackNomJoueurL1_1");
            spriteNomJoueur2 = spritesContexte.get("IconeBackNomJoueurL1_2");
            spriteNomJoueur3 = spritesContexte.get("IconeBackNomJoueurL2_1");
            spriteNomJoueur4 = spritesContexte.get("IconeBackNomJoueurL2_2");
        }
        SpriteContexte spriteNomJoueurUnique = spritesContexte.get("IconeBackNomJoueurUnique");
        SpriteContexte spriteIconeDrapeau = spritesContexte.get("IconeDrapeau");

        // Checked in order: object icons first, then the single name, names 1 to 4, and the
        // first-row flag last; only the first hit is recorded.
        if (spriteIcObjPassif1.isAfficheDsContexte() &&
                spriteIcObjPassif1.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcObjATraiter = true;
            idObjClicATraiter = spriteIcObjPassif1.getSprite().getId();
        } else if (spriteIcObjPassif2.isAfficheDsContexte() &&
                spriteIcObjPassif2.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcObjATraiter = true;
            idObjClicATraiter = spriteIcObjPassif2.getSprite().getId();
        } else if (spriteIcObjPassif3.isAfficheDsContexte() &&
                spriteIcObjPassif3.getSprite().contientPoint(coordonneesClic)) {
            clicSurIcObjATraiter = true;
            idObjClicATraiter = spriteIcObjPassif3.getSprite().getId();
        } else if (spriteNomJoueurUnique.isAfficheDsContexte() &&
                spriteNomJoueurUnique.getSprite().contientPoint(coordonneesClic)) {
            // The single wide background always belongs to player slot 1.
            clicSurNomJoueurATraiter = true;
            idJoueurClicATraiter = idJoueur1ProcheFin2emeTour;
        } else if (spriteNomJoueur1.isAfficheDsContexte() &&
                spriteNomJoueur1.getSprite().contientPoint(coordonneesClic)) {
            clicSurNomJoueurATraiter = true;
            idJoueurClicATraiter = idJoueur1ProcheFin2emeTour;
        } else if (spriteNomJoueur2.isAfficheDsContexte() &&
                spriteNomJoueur2.getSprite().contientPoint(coordonneesClic)) {
            clicSurNomJoueurATraiter = true;
            idJoueurClicATraiter = idJoueur2ProcheFin2emeTour;
        } else if (spriteNomJoueur3 != null && spriteNomJoueur3.isAfficheDsContexte() &&
                spriteNomJoueur3.getSprite().contientPoint(coordonneesClic)) {
            clicSurNomJoueurATraiter = true;
            idJoueurClicATraiter = idJoueur3ProcheFin2emeTour;
        } else if (spriteNomJoueur4 != null &&
                spriteNomJoueur4.isAfficheDsContexte() && spriteNomJoueur4.getSprite().contientPoint(coordonneesClic)) {
            clicSurNomJoueurATraiter = true;
            idJoueurClicATraiter = idJoueur4ProcheFin2emeTour;
        } else if (spriteIconeDrapeau != null &&
                spriteIconeDrapeau.isAfficheDsContexte() && spriteIconeDrapeau.getSprite().contientPoint(coordonneesClic)) {
            // A flag hit is queued for update() but does not make this method return true.
            clicSurIcDrapeauATraiter = true;
        }

        // True only for an object or name hit; the flags are not reset on entry, so a hit still
        // waiting for update() also yields true.
        return clicSurNomJoueurATraiter || clicSurIcObjATraiter;
    }

    @Override
    public InfosContextuelles.TypeInformationsContextuelle getTypeContenu() {
        // Tells the console that this context displays DetailsEquipe information.
        return InfosContextuelles.TypeInformationsContextuelle.DetailsEquipe;
    }

    @Override
    protected boolean doubleClicCorpsContexte(SPoint coordonneesClic) {
        // A double click anywhere in the body asks the engine to show this team's contextual
        // information again, keyed by the team id from entry 0.
        getConsoleContextuelle().getMoteurGraphique().afficherInfoscontextuellesEquipe(idEquipe, true, -1);
        return true;
    }

    /**
     * Runs on the Timer's own thread and ends it. Otherwise it only sets flags that update() reads
     * on the game loop, so the refresh itself happens there.
     */
    private class TacheNouvelleMaj extends TimerTask {

        @Override
        public void run() {
            // Only the flag is set here; update() does the refresh on the game loop.
            majNecessaire = true;
            if (timerMajInfos != null) {
                // Cancelling from inside its own task stops the Timer's thread once this run
                // returns, so each Timer serves a single refresh.
                timerMajInfos.cancel();
            }
            // Back to null so the next update() creates and schedules a new Timer.
            timerMajInfos = null;
        }
    }

}
