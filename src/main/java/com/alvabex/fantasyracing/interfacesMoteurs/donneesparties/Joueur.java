/*
 * Models one racing-game player as an ObjectBox entity. The plain fields are its stored state, the
 * ToOne links it to its StickyPartie, and the two ToMany relations hold the items it owns and its
 * per-item usage records. Engine code reports game events through the incrementer methods. These
 * raise counters and, for characters with the PorteurDeCaliceDeSang rule, climb the Calice de Sang
 * level that hands out and takes back items. detailsSousScore turns the counters into points,
 * which getScore sums and compareTo ranks. listeObjets is read and changed inside synchronized
 * blocks on listeObjetsMutex, and many rules branch on the player's versionMoteur or on the game's
 * getMoteurVersion().
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import android.content.Context;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.cloud.achats.InfosParchemins;
import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurgraphique.utils.SpritePathUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Natural ordering is ascending, so a sorted list puts the lowest-ranked player first. compareTo
 * holds the full tie-break chain, and the static compareSurScoresSimules flag picks real or
 * simulated scores.
 */
public class Joueur implements Comparable<Joueur>
{
    private final static String LOG_TAG = Joueur.class.getSimpleName();

    // Compare les joueurs en se basant sur les scores simulés ou les vrais scores.
    private static boolean compareSurScoresSimules = false;

    /**
     * Box id that ObjectBox assigns on put. equals compares only this value, so two instances that
     * were never put both hold 0 and count as equal.
     */
    long id;

    String nom;

    long timestampCreation;

    Sexe sexe;

    /**
     * The full constructor starts it at NAPasJoue. After that it changes only through
     * setEtatDsLeTour.
     */
    EtatDsLeTour etatDsLeTour;
    /**
     * Set only by setaDejaJoue, and nothing in this class clears it again.
     */
    boolean aDejaJoue;

    /**
     * Completed laps. It feeds the CasesParcourues and BonusToursDePiste sub-scores, the team lap
     * limit in nbDeToursDePisteRestant, and the second tie-break in compareTo.
     */
    int nombreTours;
    /**
     * Race id passed to PersonnageInformations.getFromRaceId. Together with versionMoteur it is
     * enough to rebuild personnage at any time.
     */
    int idPersonnage;
    /**
     * Engine version captured when the player is created. Coefficients, Calice rules and bonus
     * lookups read it instead of the game's version.
     */
    int versionMoteur;

    /**
     * Compared by plain subtraction as the very last tie-break, so a larger value sorts later
     * (higher).
     */
    int positionPremierTourDeJeu;   // Position au pas de jeu du premier tour.
    // Important pour séparer les joueurs avec des scores égaux.

    SPoint positionSurPlateau;

    /**
     * Scalar copy of the linked game id. setStickyPartieId keeps it and the ToOne target id in
     * step.
     */
    long stickyPartieId;
    /**
     * Many methods call getTarget() on this relation and use the result directly, so they need the
     * player to be linked to a stored game first.
     */
    public ToOne<StickyPartie> stickyPartie = new ToOne<>(this, Joueur_.stickyPartie);

    /**
     * Scroll ids in the order they were added. ajouterParchemin appends without checking, so the
     * same id can appear twice, and unknown ids are stored as well.
     */
    List<Integer> listeParchemins;
    /**
     * Bonus special-rule ids with no duplicates, because ajouterRegleSpeciale checks contains
     * before adding. This list is the persisted source that majReglesSpecialesBonusPersonnage
     * replays onto a rebuilt character.
     */
    List<Integer> listeReglesSpesBonus;

    /**
     * -1 means no team. Solo-versus-team checks across the class test this value, for example when
     * removing items falls back to teammates.
     */
    int equipe = -1;
    private int idVersionListeObjet;              // Incrémenté à chaque modification de la liste d'objets.

    /**
     * Combat wins. From engine V55, each win also raises the Calice level for
     * PorteurDeCaliceDeSang characters.
     */
    int nbVictoiresEnCombat;
    /**
     * Once set to true by setBonusFinDePartie it stays true. It scores one BonusFinDePartie
     * coefficient.
     */
    boolean bonusFinDePartie = false;
    int nbChutesTrous;

    String onlineId;

    /**
     * The full constructor starts it at Aucun. It is only read and written through its accessors
     * here.
     */
    BonusMalusObtentionCadeau bonusMalusObtentionCadeau;

    // Historique du joueur.
    TypesDeplacement dernierDeplacement;
    /**
     * Counters for inflicted effects. Each one is multiplied by its SousScoreJoueur coefficient in
     * detailsSousScore, and the three chocs counters also serve as tie-breaks in compareTo.
     */
    int nbGrosChocsInfliges;
    int nbPetitsChocsInfliges;
    int nbReculsEclairInfliges;
    /**
     * Besides scoring, this gives the Renforcement combat bonus, capped at 10.
     */
    int nbPestiferations;
    /**
     * Failed thefts. This count is a malus: it adds to the MalusVolsRates sub-score and to the
     * malus sum compareTo uses for ties.
     */
    int nbVolsRates;
    int nbImpactsEtoilesDeLancer;
    int nbMorsuresInfligees;
    int nbMorsuresEnCours;      // Nb de morsures cumulées lors d'un même déplacement.
    int nbEmpoisonnementsInfliges;
    int nbEncrottagesInfliges;
    int empoisonnement;             // Nb de tours d'empoisonnement restants.
    /**
     * Flag toggled by setAPestifere and resetAPestifere. Unlike nbPestiferations, it holds no
     * count.
     */
    boolean aPestifere;
    boolean aUtiliseAimeLesCadeaux;
    boolean aimeLesCadeauxTraite;

    // Calice de Sang : niveau actuel (max 5) et déblocage de chaque niveau (0 : non débloqué, 1 : débloqué).
    int niveauCaliceDeSang;
    /**
     * Five entries, where index i stands for level i+1 and holds 0 (locked) or 1 (unlocked). Longs
     * are used so the list can be stored, and getDetailsCaliceDeSang, getVitesse and
     * getBonusCombat compare entries against 1.
     */
    List<Long> deblocageNiveauxCaliceDeSang;

    /**
     * Animated sprite names per size, as (on, off) pairs. setPersonnage fills all three sizes or
     * none, so hasAnimatedSprites only needs to test for emptiness.
     */
    Map<Personnage.SPRITE_SIZE, Pair<String, String>> mapSpriteSizeSpriteName = new HashMap<>();
    /**
     * Non-animated sprite names per size, as (on, off) pairs. setPersonnage always writes the same
     * three keys: NORMAL, SMALL and XSMALL.
     */
    Map<Personnage.SPRITE_SIZE, Pair<String, String>> mapSpriteSizeSpriteNameNoAnim = new HashMap<>();

    /**
     * Per-item-type usage records of this player. Lookups take the first record whose typeObjet
     * matches, so there is one record per type.
     */
    ToMany<NombreUtilObjetsJoueur> listeNombreUtilObjetsJoueur = new ToMany<>(this, Joueur_.listeNombreUtilObjetsJoueur);
    /**
     * Items owned by this player. Because init sets removeFromTargetBox, removing an Objet here
     * also deletes it from the Objet box once the relation is applied.
     */
    ToMany<Objet> listeObjets = new ToMany<>(this, Joueur_.listeObjets);
    /**
     * Ids of obstacle cells this player has already triggered, each stored once. Accessors
     * recreate the list if a loaded entity left it null.
     */
    List<Long> idsCaseObstaclesSubies;
    /**
     * Monitor guarding listeObjets against concurrent readers and writers. compterObjet takes both
     * this lock and the method-level lock on the Joueur.
     */
    private final Object listeObjetsMutex = new Object();
    /**
     * Lazily filled, class-wide handle to the Joueur box, shared by all instances.
     */
    private static Box<Joueur> joueurBox = null;

    // Bonus / malus accordé uniquement pour la simulation de scores !!
    // Si la valeur est différente de 0 alors doit être pris en compte.
    int bonusMalusScoreSimule;

    /**
     * ObjectBox fills this field when the entity is attached to a store. The ToOne and ToMany
     * relations use it to resolve their targets.
     */
    transient BoxStore __boxStore;

    /**
     * getBonusCombat, getBonusCombatGrosChoc, getBonusCombatParCompetences, getBonusRenforcement,
     * peutEncoreMordre and getAnimDetails read this field directly instead of calling
     * getPersonnage. They therefore rely on it having been built beforehand.
     */
    Personnage personnage = null;    // Le personnage peut être reconstruit à tout moment via son id.

    /**
     * Runs only init(). It leaves personnage null and does not put the object into the box, unlike
     * the full constructor.
     */
    public Joueur()
    {
        init();
    }

    /**
     * Creates a brand-new player with all counters at zero, builds its character and sprite maps,
     * then stores it. The put at the end gives the instance its id.
     */
    public Joueur(String nom, Sexe sexe, PersonnageInformations.RacePersonnage racePersonnage, int versionMoteur)
    {
        init();

        this.nom = nom;
        nombreTours = 0;
        this.sexe = sexe;
        this.equipe = -1;      // -1 : pas d'équipe.

        idVersionListeObjet = 0;
        nbChutesTrous = 0;
        this.onlineId = null;
        bonusMalusObtentionCadeau = BonusMalusObtentionCadeau.Aucun;
        dernierDeplacement = TypesDeplacement.Aucun;
        nbGrosChocsInfliges = 0;
        nbPetitsChocsInfliges = 0;
        nbReculsEclairInfliges = 0;
        nbPestiferations = 0;
        nbVolsRates = 0;
        nbImpactsEtoilesDeLancer = 0;
        nbMorsuresInfligees = 0;
        nbMorsuresEnCours = 0;
        nbEmpoisonnementsInfliges = 0;
        nbEncrottagesInfliges = 0;
        empoisonnement = 0;
        aPestifere = false;
        aUtiliseAimeLesCadeaux = false;
        aimeLesCadeauxTraite = false;

        // The race id is kept instead of the Personnage, so the character can be rebuilt after
        // reloading.
        idPersonnage = racePersonnage.getId();
        this.versionMoteur = versionMoteur;
        // Needs idPersonnage and versionMoteur assigned first. If the race is unknown it throws
        // before the put below, so no half-built player is stored.
        setPersonnage();

        etatDsLeTour = EtatDsLeTour.NAPasJoue;
        aDejaJoue = false;
        niveauCaliceDeSang = 0;

        // joueurBox is non-null here because init() created it if needed.
        joueurBox.put(this);
    }

    /**
     * Shared by both constructors. Field initializers run before a constructor body, so the two
     * ToMany objects already exist when it configures them.
     */
    private void init()
    {
        if (joueurBox == null)
        {
            // First instance to be created fills the static box handle.
            creerBox();
        }

        // Pour pouvoir automatiquement supprimer les objets de la BDD afin d'avoir un nettoyage au fur et à mesure !! Evite surcharge BDD.
        listeNombreUtilObjetsJoueur.setRemoveFromTargetBox(true);
        listeObjets.setRemoveFromTargetBox(true);

        // Dans tous les cas, initialisation des listes.
        listeReglesSpesBonus = new ArrayList<>();
        // Fresh empty lists, so the add methods and the unmodifiable views never start from null.
        listeParchemins = new ArrayList<>();
        idsCaseObstaclesSubies = new ArrayList<>();

        // Aucun des 5 niveaux du Calice de Sang n'est débloqué.
        deblocageNiveauxCaliceDeSang = new ArrayList<>();
        // Five zero entries, one per Calice level from 1 to 5.
        // aDebloqueAuMoinsUnNiveauCaliceDeSang and the level checks index this list directly.
        deblocageNiveauxCaliceDeSang.add(0L);
        deblocageNiveauxCaliceDeSang.add(0L);
        deblocageNiveauxCaliceDeSang.add(0L);
        deblocageNiveauxCaliceDeSang.add(0L);
        deblocageNiveauxCaliceDeSang.add(0L);
    }

    /**
     * Looks up the Joueur box from the project's ObjectBox holder and caches it in the static
     * field.
     */
    private static void creerBox()
    {
        joueurBox = ObjectBox.get().boxFor(Joueur.class);
    }

    /**
     * Static entry point for code that needs the box without first creating a Joueur.
     */
    public static Box<Joueur> getBox()
    {
        if (joueurBox == null)
        {
            creerBox();
        }

        return joueurBox;
    }

    /**
     * Global switch read by every compareTo call. It must be set before sorting and applies to all
     * players at once.
     */
    public static void setCompareSurScoresSimules(boolean compareSurScoresSimules)
    {
        Joueur.compareSurScoresSimules = compareSurScoresSimules;
    }

    public void setPositionPremierTourDeJeu(int positionPremierTourDeJeu)
    {
        this.positionPremierTourDeJeu = positionPremierTourDeJeu;
    }

    public int getPositionPremierTourDeJeu()
    {
        return positionPremierTourDeJeu;
    }

    /**
     * Resolves the character from idPersonnage and versionMoteur and throws RuntimeException if
     * none matches. It then collects on/off sprite names for the NORMAL, SMALL and XSMALL sizes,
     * for still and animated images.
     */
    private void setPersonnage()
    {
        personnage = PersonnageInformations.getFromRaceId(idPersonnage, versionMoteur);
        if (personnage == null) throw new RuntimeException("Joueur : construction du personnage a échoué. Id : " + idPersonnage);

        String subFolder = SpritePathUtils.computeSubFolder(true, false);
        // Partie non animée
        String nonAnimImage         = personnage.getImage(subFolder, Personnage.SPRITE_SIZE.NORMAL);
        String nonAnimImageOff      = personnage.getImageOff(subFolder, Personnage.SPRITE_SIZE.NORMAL);
        String nonAnimImageSmall    = personnage.getImage(subFolder, Personnage.SPRITE_SIZE.SMALL);
        String nonAnimImageOffSmall = personnage.getImageOff(subFolder, Personnage.SPRITE_SIZE.SMALL);
        String nonAnimImageXSmall   = personnage.getImage(subFolder, Personnage.SPRITE_SIZE.XSMALL);
        String nonAnimImageXOffSmall= personnage.getImageOff(subFolder, Personnage.SPRITE_SIZE.XSMALL);

        mapSpriteSizeSpriteNameNoAnim.put(Personnage.SPRITE_SIZE.NORMAL, new Pair<>(nonAnimImage, nonAnimImageOff));
        mapSpriteSizeSpriteNameNoAnim.put(Personnage.SPRITE_SIZE.SMALL, new Pair<>(nonAnimImageSmall, nonAnimImageOffSmall));
        mapSpriteSizeSpriteNameNoAnim.put(Personnage.SPRITE_SIZE.XSMALL, new Pair<>(nonAnimImageXSmall, nonAnimImageXOffSmall));

        // Partie animée
        String animImage            = personnage.getImageAnime(subFolder, Personnage.SPRITE_SIZE.NORMAL);
        String animImageOff         = personnage.getImageAnimeOff(subFolder, Personnage.SPRITE_SIZE.NORMAL);
        String animImageSmall       = personnage.getImageAnime(subFolder, Personnage.SPRITE_SIZE.SMALL);
        String animImageOffSmall    = personnage.getImageAnimeOff(subFolder, Personnage.SPRITE_SIZE.SMALL);
        String animImageXSmall      = personnage.getImageAnime(subFolder, Personnage.SPRITE_SIZE.XSMALL);
        String animImageXOffSmall   = personnage.getImageAnimeOff(subFolder, Personnage.SPRITE_SIZE.XSMALL);

        // Si le personnage n'est pas animé, pas de sprites animés !
        if (animImage != null && animImageOff != null && animImageSmall != null && animImageOffSmall != null && animImageXSmall != null && animImageXOffSmall != null)
        {
            // Reached only when all six animated names are non-null. A character missing even one
            // size gets no animated entries, and hasAnimatedSprites reports false.
            mapSpriteSizeSpriteName.put(Personnage.SPRITE_SIZE.NORMAL, new Pair<>(animImage, animImageOff));
            mapSpriteSizeSpriteName.put(Personnage.SPRITE_SIZE.SMALL, new Pair<>(animImageSmall, animImageOffSmall));
            mapSpriteSizeSpriteName.put(Personnage.SPRITE_SIZE.XSMALL, new Pair<>(animImageXSmall, animImageXOffSmall));
        }
    }

    public void setVersionMoteur(int versionMoteur)
    {
        this.versionMoteur = versionMoteur;
    }

    public int getVersionMoteur()
    {
        return versionMoteur;
    }

    /**
     * A newly built Personnage carries only its race rules. Bonus rules from listeReglesSpesBonus
     * and from scrolls come back only through majReglesSpecialesBonusPersonnage and
     * majParcheminsPersonnage.
     */
    public Personnage getPersonnage()
    {
        // Il faut (et on peut) reconstruire le personnage si on a perdu la référence car a été reconstruit à partir de sa sauvegarde BDD.
        if (personnage == null)
        {
            setPersonnage();
        }

        return personnage;
    }

    /**
     * Adds a bonus rule once. It records the id in the persisted list and applies the rule to the
     * character, and an id already present is ignored entirely. Example: adding Desamorcage to an
     * empty list leaves [Desamorcage, CapacitesCerebrales] and applies both.
     */
    public void ajouterRegleSpeciale(int idRegleSpe)
    {
        if (!listeReglesSpesBonus.contains(idRegleSpe))
        {
            listeReglesSpesBonus.add(idRegleSpe);
            getPersonnage().ajouterRegleSpeciale(ReglesSpeciales.fromId(idRegleSpe));

            // Le désamorçage apporte aussi les capacités cérébrales.
            if (idRegleSpe == ReglesSpeciales.Desamorcage.getId() && !listeReglesSpesBonus.contains(ReglesSpeciales.CapacitesCerebrales.getId()))
            {
                listeReglesSpesBonus.add(ReglesSpeciales.CapacitesCerebrales.getId());
                getPersonnage().ajouterRegleSpeciale(ReglesSpeciales.CapacitesCerebrales);
            }
        }
    }

    /**
     * Read-only view, so additions must go through ajouterRegleSpeciale, which also updates the
     * character.
     */
    public List<Integer> getListeReglesSpesBonus()
    {
        return Collections.unmodifiableList(listeReglesSpesBonus);
    }

    /**
     * Always records the scroll id. For a known scroll it may give a bonus item through
     * ajouterObjet, which bumps the list version, and a rule applied straight to the character,
     * then returns true. An unknown id is still stored and returns false.
     */
    public boolean ajouterParchemin(int idParchemin)
    {
        listeParchemins.add(idParchemin);
        InfosParchemins infoParchemin = InfosParchemins.getFromId(idParchemin);

        if (infoParchemin != null)
        {
            if (infoParchemin.getObjetBonus() != null)
            {
                ajouterObjet(new Objet(infoParchemin.getObjetBonus(), this));
            }

            if (infoParchemin.getRegleSpeBonus() != null)
            {
                // This rule is not put into listeReglesSpesBonus. It is rebuilt from the scroll id
                // by majParcheminsPersonnage.
                getPersonnage().ajouterRegleSpeciale(infoParchemin.getRegleSpeBonus());
            }

            return true;
        }

        return false;
    }

    /**
     * Replays every stored bonus-rule id onto the character, for use after personnage was rebuilt.
     * A null list from a loaded entity is first replaced by an empty one.
     */
    public void majReglesSpecialesBonusPersonnage()
    {
        if (listeReglesSpesBonus == null)
        {
            listeReglesSpesBonus = new ArrayList<>();
        }

        // On relit la liste des bonus et on enrichit le personnage.
        for (int idReglebonus : listeReglesSpesBonus)
        {
            getPersonnage().ajouterRegleSpeciale(ReglesSpeciales.fromId(idReglebonus));
        }
    }

    /**
     * Replays only the rule part of each known scroll. The bonus items were already stored in
     * listeObjets, so they are not handed out again.
     */
    public void majParcheminsPersonnage()
    {
        if (listeParchemins == null)
        {
            listeParchemins = new ArrayList<>();
        }

        // On relit la liste des parchemins et on enrichit le personnage.
        for (int idParchemin : listeParchemins)
        {
            InfosParchemins infoParchemin = InfosParchemins.getFromId(idParchemin);

            if (infoParchemin != null && infoParchemin.getRegleSpeBonus() != null)
            {
                getPersonnage().ajouterRegleSpeciale(infoParchemin.getRegleSpeBonus());
            }
        }
    }

    public List<Integer> getIdsParchemins()
    {
        return Collections.unmodifiableList(listeParchemins);
    }

    /******** Partie concernant le Calice de Sang. ********/
    public void incrementerNiveauCaliceDeSang()
    {
        // Raises the level by one, up to 5. It then gives the item for the new level if that level
        // is not yet unlocked. Example: level 2 with level 3 locked becomes level 3 and gains
        // CaliceDeSangNiv3. At level 5, an engine above V56 gives nothing more, while V56 or older
        // gives CaliceDeSangNiv5 again as long as level 5 stays locked.
        final int nivPrecedent = niveauCaliceDeSang;

        // Dans tous les cas, le niveau du calice augmente (max 5).
        // Pour ce qui est des objets, cela dépend selon la version du moteur.
        //      - version du moteur > v56 : sans ajout d'objets lorsqu'on a atteint le niveau 5 !!
        //      - version du moteur <= v56 : toujours en distribuer un (si le niveau n'est pas débloqué).
        if(niveauCaliceDeSang < 5)
        {
            // On n'est pas au niveau 5 donc on rajoute un niveau.
            niveauCaliceDeSang++;
        }

        // On vérifie juste qu'on est au bon niveau et on n'a pas ce niveau débloqué.
        if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V56.getId() || (nivPrecedent != niveauCaliceDeSang))
        {
            // niveauCaliceDeSang is at least 1 at this point, so the index niveau-1 stays within
            // the five entries.
            if (deblocageNiveauxCaliceDeSang.get(niveauCaliceDeSang - 1) == 0)
            {
                ajouterObjet(new Objet(objCaliceDepuisNiveau(niveauCaliceDeSang), this));
            }
        }
    }

    /**
     * Maps levels 1 to 5 to their Calice item types. Any other value returns null.
     */
    private Objet.TypeObjet objCaliceDepuisNiveau(int niveauCaliceDeSang)
    {
        Objet.TypeObjet typeObjetCalice = null;
        switch (niveauCaliceDeSang)
        {
            case 1:
                typeObjetCalice = Objet.TypeObjet.CaliceDeSangNiv1;
                break;
            case 2:
                typeObjetCalice = Objet.TypeObjet.CaliceDeSangNiv2;
                break;
            case 3:
                typeObjetCalice = Objet.TypeObjet.CaliceDeSangNiv3;
                break;
            case 4:
                typeObjetCalice = Objet.TypeObjet.CaliceDeSangNiv4;
                break;
            case 5:
                typeObjetCalice = Objet.TypeObjet.CaliceDeSangNiv5;
                break;
        }

        return typeObjetCalice;
    }

    public int getNiveauCaliceDeSang()
    {
        return niveauCaliceDeSang;
    }

    /**
     * Takes a level from 1 to 5. With the five-entry list, any other value makes get throw
     * IndexOutOfBoundsException.
     */
    public boolean aDebloqueNiveauCaliceDeSang(int niveau)
    {
        return (deblocageNiveauxCaliceDeSang.get(niveau-1) != 0);
    }

    /**
     * Stops at the first non-zero flag among the five entries.
     */
    public boolean aDebloqueAuMoinsUnNiveauCaliceDeSang()
    {
        boolean aDebloqueAuMoinsUnNiv = false;

        for(int i = 0 ; i < 5 ;  i++)
        {
            if(deblocageNiveauxCaliceDeSang.get(i) != 0)
            {
                aDebloqueAuMoinsUnNiv = true;
                break;
            }
        }

        return aDebloqueAuMoinsUnNiv;
    }

    // On va conserver une trace des différents calices débloqués.
    // Un seul déblocage possible par niveau.
    // Rappel : niveau max égal à 5.
    public boolean debloquerNiveauCaliceDeSang(int niveau)
    {
        // Unlocks a level only if it is between 1 and 5, not above the current level, and not
        // unlocked yet. It then spends that many levels from the top. Example: at level 4,
        // unlocking 3 drops the items for levels 4, 3 and 2 if held, leaves level 1, and grants
        // Initiative. A refused request changes nothing and returns false.
        boolean ok = false;

        // Déblocage valable et jamais débloqué avant.
        if(niveau > 0 && niveau <= 5 && niveauCaliceDeSang >= niveau && deblocageNiveauxCaliceDeSang.get(niveau - 1) == 0)
        {
            // Déblocage OK
            ok = true;

            // Mise à jour de la mémoire du déblocage.
            deblocageNiveauxCaliceDeSang.set(niveau-1, 1L /* Sert de booléen en BDD */);

            // On retire les calices des niveaux consommés par le déblocage.
            for(int i = 0 ; i < niveau ; i++)
            {
                // niveau is at most niveauCaliceDeSang and i at most niveau-1, so this stays
                // between 1 and 5 and objCaliceDepuisNiveau never returns null here.
                int niveauCaliceIndispo = niveauCaliceDeSang - i;
                Objet.TypeObjet objCalice = objCaliceDepuisNiveau(niveauCaliceIndispo);

                // Checks only the player's own items, because retirerObjet throws when the item is
                // missing, for example when it was already used.
                if(possedeObjet(stickyPartie.getTarget(), objCalice, false))
                {
                    retirerObjet(objCalice);
                }
            }

            // On redescend le niveau du calice de sang de n niveaux.
            niveauCaliceDeSang -= niveau;

            // On va rajouter des règles spéciales bonus
            switch (niveau)
            {
                // Levels 5, 4 and 1 add no rule here. Their effect is read later from the unlock
                // flags: speed in getVitesse for levels 1 and 5, and combat bonus in
                // getBonusCombat for level 4.
                case 5:
                    break;
                case 4:
                    break;
                case 3:
                    // Goes through ajouterRegleSpeciale, so the rule is persisted in
                    // listeReglesSpesBonus and survives a character rebuild.
                    ajouterRegleSpeciale(ReglesSpeciales.Initiative.getId());
                    break;
                case 2:
                    ajouterRegleSpeciale(ReglesSpeciales.AttaqueDansLeDos.getId());
                    break;
                case 1:
                    break;
            }
        }

        return ok;
    }

    /*******/

    public boolean isaUtiliseAimeLesCadeaux()
    {
        return aUtiliseAimeLesCadeaux;
    }

    public void setaUtiliseAimeLesCadeaux(boolean aUtiliseAimeLesCadeaux)
    {
        this.aUtiliseAimeLesCadeaux = aUtiliseAimeLesCadeaux;
    }

    public boolean isAimeLesCadeauxTraite()
    {
        return aimeLesCadeauxTraite;
    }

    public void setAimeLesCadeauxTraite(boolean aimeLesCadeauxTraite)
    {
        this.aimeLesCadeauxTraite = aimeLesCadeauxTraite;
    }

    /**
     * In a team game a player gets two laps: 2 minus completed laps, floored at 0, so 3 laps gives
     * 0. Outside team games it returns Integer.MAX_VALUE, meaning no limit.
     */
    public int nbDeToursDePisteRestant()
    {
        if(stickyPartie.getTarget().isPartieEnEquipe())
        {
            return Math.max(0, 2 - nombreTours);
        }
        else
        {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Example: a player in team 1 can receive setEquipe(1) again, but setEquipe(2) or
     * setEquipe(-1) throws. Only a player still at -1 can take any value.
     */
    public void setEquipe(int idEquipe)
    {
        // Normallement on ne peut affecter un joueur qu'une seule fois. On s'assure que si un affectation à une équipe a déjà été faite. Elle doit être identique.
        if (equipe != -1 && equipe != idEquipe)
        {
            throw new RuntimeException("Joueur::setEquipe alors que le joueur fait partie d'une autre équipe : " + equipe + " VS " + idEquipe);
        }

        equipe = idEquipe;
    }

    /**
     * Adds a rule-based bonus to the character's base combat bonus. Renforcement gives min(10,
     * nbPestiferations), so 14 pestiferations give +10. Otherwise PorteurDeCaliceDeSang gives +10
     * once level 4 is unlocked. The else-if means Renforcement wins when both rules are present.
     */
    public int getBonusCombat()
    {
        int bonusSupplementaire = 0;

        if(personnage.getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.Renforcement))
        {
            // Bonus au combat selon le nombre de pestiférations, plafonné à 10.
            bonusSupplementaire = Math.min(10, nbPestiferations);
        }
        else if(personnage.getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.PorteurDeCaliceDeSang))
        {
            // Bonus si le niveau 4 du Calice de Sang est débloqué.
            if(deblocageNiveauxCaliceDeSang.get(3) == 1)
            {
                bonusSupplementaire = 10;
            }
        }

        int bonusCombat = personnage.getBonusCombat(versionMoteur) + bonusSupplementaire;

        return bonusCombat;
    }

    /**
     * The character's heavy-shock bonus, plus 20 when the player has the PoignardDeSang rule.
     */
    public int getBonusCombatGrosChoc(int versionMoteur)
    {
        int bonusSupplementaire = 0;

        // Bonus accordé si possession de la règle spéciale.
        if(personnage.getListeReglesSpeciales(this.versionMoteur).contains(ReglesSpeciales.PoignardDeSang))
        {
            bonusSupplementaire = 20;
        }

        int bonus = personnage.getBonusCombatGrosChoc(this.versionMoteur) + bonusSupplementaire;

        return bonus;
    }

    /**
     * Rules are looked up with the player's own engine version and the base speed with the given
     * one. Each unlocked Calice level 1 or 5 adds one speed step through Vitesse.add, so with both
     * unlocked the base speed gains two steps.
     */
    public Personnage.Vitesse getVitesse(int versionMoteur)
    {
        int bonusSupplementaire = 0;

        if(getPersonnage().getListeReglesSpeciales(this.versionMoteur).contains(ReglesSpeciales.PorteurDeCaliceDeSang))
        {
            // Si déblocage des niveaux 1 ou 5 de la règle, alors le porteur de sang a un bonus de vitesse.
            if(deblocageNiveauxCaliceDeSang.get(0/*On décale lié au index du tableau débutant à 0*/) == 1)
            {
                bonusSupplementaire++;
            }
            if(deblocageNiveauxCaliceDeSang.get(4/*On décale lié au index du tableau débutant à 0*/) == 1)
            {
                bonusSupplementaire++;
            }
        }

        return Personnage.Vitesse.add(getPersonnage().getVitesse(versionMoteur), bonusSupplementaire);
    }

    // Retourne en %
    // - le bonus / malus sur le petit choc
    // - le bonus / malus sur le gros choc
    public android.util.Pair<Integer, Integer> getBonusCombatParCompetences(InfosContextuelles.TypesCombats typeCombat)
    {
        int bonusCombatPetitChoc = 0;
        int bonusCombatGrosChoc = 0;

        // Attaque dans le dos : on part des probas de victoire (base 60% au total, dont 20% pour le gros choc)
        // et on accorde la moitié de chacune en bonus.
        if(typeCombat.equals(InfosContextuelles.TypesCombats.AttaqueDsLeDos))
        {
            int probaBaseVictoire = this.getBonusCombat() + 60;
            int probaBaseVictoireGrosChoc = this.getBonusCombatGrosChoc(versionMoteur) + 20;
            int probaBaseVictoirePetitChoc = probaBaseVictoire - probaBaseVictoireGrosChoc;

            bonusCombatPetitChoc = Math.round(probaBaseVictoirePetitChoc / 2.0f);
            bonusCombatGrosChoc = Math.round(probaBaseVictoireGrosChoc / 2.0f);
        }
        // Bonus de renforcement, seulement sur les combats petit choc.
        else if(personnage.getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.Renforcement))
        {
            // Bonus selon le nombre de pestiférations, plafonné à 10.
            bonusCombatPetitChoc = Math.min(10, nbPestiferations);
        }

        return new android.util.Pair<Integer, Integer>(bonusCombatPetitChoc, bonusCombatGrosChoc);
    }

    public int getEquipe()
    {
        return equipe;
    }

    // Un joueur avec les capacités cérébrales ignore les pièges posés par lui-même ou ses coéquipiers.
    public boolean ignoreObstacle(CaseObstacle caseObstacle, int versionMoteur)
    {
        // Collects the player's own id plus teammate ids, skipping teammates when the game returns
        // null. It returns true only when the player has CapacitesCerebrales, the obstacle is a
        // Piege, and its owner is in that set.
        final List<Joueur> listeCoequipiers = stickyPartie.getTarget().getListeCoequipiersJoueur(this);

        List<Long> idJoueursValides = new ArrayList<>();
        idJoueursValides.add(this.id);

        if(listeCoequipiers != null)
        {
            for (Joueur coequipier : listeCoequipiers)
            {
                idJoueursValides.add(coequipier.getId());
            }
        }

        return (getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.CapacitesCerebrales) && caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege) && idJoueursValides.contains(caseObstacle.getProprietaireId()));
    }

    public String getOnlineId()
    {
        return onlineId;
    }

    public void setOnlineId(String onlineId)
    {
        this.onlineId = onlineId;
    }

    /**
     * Sets both the scalar id and the ToOne target id, so reads through either one agree before
     * the next put.
     */
    public void setStickyPartieId(long stickyPartieId)
    {
        this.stickyPartieId = stickyPartieId;
        stickyPartie.setTargetId(stickyPartieId);
    }

    public long getTimestampCreation()
    {
        return timestampCreation;
    }

    public void setTimestampCreation(long timestampCreation)
    {
        this.timestampCreation = timestampCreation;
    }

    public void setBonusMalusScoreSimule(int bonusMalusScoreSimule)
    {
        this.bonusMalusScoreSimule = bonusMalusScoreSimule;
    }

    /**
     * Unknown falls back to the male resource. A null sexe makes the switch throw
     * NullPointerException, as Java does for switch on a null enum.
     */
    public int ressourceSelonSexe(int ressourceMasculin, int ressourceFeminin)
    {
        int ressourceUtilisee = 0;

        switch (sexe)
        {
            case Feminin:
                ressourceUtilisee = ressourceFeminin;
                break;
            case Masculin:
                ressourceUtilisee = ressourceMasculin;
                break;
            case Unknown:               // Dans le doute, on va mettre celle masculine.
                ressourceUtilisee = ressourceMasculin;
                break;
        }

        return ressourceUtilisee;
    }

    public long getId()
    {
        return id;
    }

    public long getStickyPartieId()
    {
        return stickyPartieId;
    }

    public String getNom()
    {
        return nom;
    }

    public void setNom(String nom)
    {
        this.nom = nom;
    }

    public Joueur.Sexe getSexe()
    {
        return sexe;
    }

    /**
     * Returns null for a size that setPersonnage did not store. The same holds for the other three
     * sprite getters.
     */
    public String getImage(Personnage.SPRITE_SIZE spriteSize)
    {
        Pair<String, String> res = mapSpriteSizeSpriteNameNoAnim.get(spriteSize);
        return res != null ? res.first : null;
    }

    public String getImageOff(Personnage.SPRITE_SIZE spriteSize)
    {
        Pair<String, String> res = mapSpriteSizeSpriteNameNoAnim.get(spriteSize);
        return res != null ? res.second : null;
    }

    /**
     * True only when setPersonnage found all six animated names.
     */
    public boolean hasAnimatedSprites()
    {
        return !mapSpriteSizeSpriteName.isEmpty();
    }

    public String getImageAnimee(Personnage.SPRITE_SIZE spriteSize)
    {
        Pair<String, String> res = mapSpriteSizeSpriteName.get(spriteSize);
        return res != null ? res.first : null;
    }

    public String getImageAnimeeOff(Personnage.SPRITE_SIZE spriteSize)
    {
        Pair<String, String> res = mapSpriteSizeSpriteName.get(spriteSize);
        return res != null ? res.second : null;
    }

    /**
     * Reads the field without the lazy rebuild, so personnage must already exist.
     */
    public PersoAnimDetails getAnimDetails()
    {
        return personnage.getAnimDetails();
    }

    /**
     * Each heavy shock adds one Calice level for PorteurDeCaliceDeSang characters, and two from
     * engine V55, with each step able to give an item. Example: at V55, level 0 with nothing
     * unlocked goes to level 2 and gains the level 1 and 2 items. The rule check uses the
     * argument, while the version check uses the player's own engine version.
     */
    public void incrementerNbGrosChocsInfliges(int versionMoteur)
    {
        nbGrosChocsInfliges++;

        if(getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.PorteurDeCaliceDeSang))
        {
            // Incrémentation double à partir de la version 55 du moteur.
            incrementerNiveauCaliceDeSang();
            if(this.versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V55.getId())
            {
                incrementerNiveauCaliceDeSang();
            }
        }
    }

    /**
     * Before V55 a light shock only counts, and from V55 it also gives one Calice level to
     * PorteurDeCaliceDeSang characters.
     */
    public void incrementerNbPetitsChocsInfliges()
    {
        nbPetitsChocsInfliges++;

        if(this.versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V55.getId())
        {
            if (getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.PorteurDeCaliceDeSang))
            {
                // Incrémentation simple.
                // Comportement à partir de la version 55 du moteur.
                incrementerNiveauCaliceDeSang();
            }
        }
    }

    /**
     * Same V55 rule as light shocks: one Calice level per lightning recoil for
     * PorteurDeCaliceDeSang characters.
     */
    public void incrementerNbReculsEclairsInfliges()
    {
        nbReculsEclairInfliges++;

        if(this.versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V55.getId())
        {
            if (getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.PorteurDeCaliceDeSang))
            {
                // Incrémentation simple.
                // Comportement à partir de la version 55 du moteur.
                incrementerNiveauCaliceDeSang();
            }
        }
    }

    public void incrementerNbPestiferations()
    {
        nbPestiferations++;
    }

    public void incrementerNbMorsure()
    {
        nbMorsuresInfligees++;
    }

    public void incrementerNbEmpoisonnement()
    {
        nbEmpoisonnementsInfliges++;
    }

    public void incrementerNbEncrottage()
    {
        nbEncrottagesInfliges++;
    }

    /**
     * Counts bites within the current move. The value goes back to 0 only through
     * resetNbMorsureEnCours, and peutEncoreMordre compares it to the per-move limit.
     */
    public void incrementerNbMorsureEnCours()
    {
        nbMorsuresEnCours++;
    }

    public void resetNbMorsureEnCours()
    {
        nbMorsuresEnCours = 0;
    }

    public int getNbMorsuresEnCours()
    {
        return nbMorsuresEnCours;
    }

    /**
     * Example: with a limit of 2 bites per move, a count of 1 returns true and a count of 2
     * returns false.
     */
    public boolean peutEncoreMordre(int versionMoteur)
    {
        return nbMorsuresEnCours < personnage.getNbMorsuresParDeplacement(versionMoteur);
    }

    /**
     * Same capped Renforcement value as in getBonusCombat, returned without the base combat bonus.
     */
    public int getBonusRenforcement()
    {
        int bonusRenforcement = 0;

        if(personnage.getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.Renforcement))
        {
            // Bonus selon le nombre de pestiférations, plafonné à 10.
            bonusRenforcement = Math.min(10, nbPestiferations);
        }

        return bonusRenforcement;
    }

    public void incrementerNbVolsRates()
    {
        nbVolsRates++;
    }

    public void incrementerNbImpactsEtoilesDeLancer()
    {
        nbImpactsEtoilesDeLancer++;
    }

    public boolean aPestifere()
    {
        return aPestifere;
    }

    public void setAPestifere()
    {
        aPestifere = true;
    }

    public void resetAPestifere()
    {
        aPestifere = false;
    }

    public void setBonusFinDePartie()
    {
        bonusFinDePartie = true;
    }

    public boolean isBonusFinDePartie()
    {
        return bonusFinDePartie;
    }

    public void setDernierDeplacement(TypesDeplacement dernierDeplacement)
    {
        this.dernierDeplacement = dernierDeplacement;
    }

    public TypesDeplacement getDernierDeplacement()
    {
        return dernierDeplacement;
    }

    @Deprecated
    public int getVitesse()
    {
        return 1;
    }

    public int getNbVictoiresEnCombat()
    {
        return nbVictoiresEnCombat;
    }

    /**
     * Goes up on each add or removal in ajouterObjet, retirerObjet and the usage-removal methods.
     * A caller that keeps an earlier value can compare against it to see that the list changed.
     */
    public int getIdVersionListeObjet()
    {
        return idVersionListeObjet;
    }

    // Retourne un objet non modifiable.
    public List<Objet> getListeObjets(StickyPartie stickyPartie, boolean avecObjetsDesCoequipiers)
    {
        // Returns a snapshot: own items copied under the lock, plus items shared by teammates when
        // requested, sorted with Objet's natural order and wrapped read-only. Later changes to the
        // player's items do not show up in it. stickyPartie is only used for the teammate part,
        // which is why compareTo can pass null with false.
        List<Objet> copieExacteListeObjets;

        // On peut modifier la liste d'objets en parallèle par différentes activités / Services.
        // On travaille donc sur une copie faite sous le verrou.
        synchronized (listeObjetsMutex)
        {
            copieExacteListeObjets = new ArrayList<>(listeObjets);
        }

        if(avecObjetsDesCoequipiers)
        {
            // Si on est en équipe, on ajoute les objets partagés par les coéquipiers.
            final List<Objet> objetsDesCoequipiers = objetsDesCoequipiers(stickyPartie);
            copieExacteListeObjets.addAll(objetsDesCoequipiers);
        }

        Collections.sort(copieExacteListeObjets);

        return Collections.unmodifiableList(copieExacteListeObjets);
    }

    /**
     * Returns only teammates' non-special items, and only in a team game. Active items count when
     * the teammate is within its support radius and its character shares actives with this
     * player's character. Passive items count at any distance when the teammate's character shares
     * passives. Special items are never included.
     */
    private List<Objet> objetsDesCoequipiers(StickyPartie stickyPartie)
    {
        List<Objet> objetsCoequipiers = new ArrayList<>();

        List<Objet.TypeObjet> objetsCoequipiersTypes = new ArrayList<>();
        Map<Objet.TypeObjet/*obj*/, Long /*joueurId*/> mapObjsCoequipiersVersJoueurProprio = new HashMap<>();

        if(stickyPartie.isPartieEnEquipe())
        {
            final int versionMoteurPartie = stickyPartie.getMoteurVersion();

            List<Joueur> listeCoequipiers = stickyPartie.getListeCoequipiersJoueur(this);

            for (Joueur coequipier : listeCoequipiers)
            {
                final int rayonSoutienPourObjets = coequipier.getPersonnage().porteeZoneSoutien(versionMoteurPartie);

                // Les objets actifs d'un coéquipier ne sont partagés que si celui-ci est à portée.
                SPoint positionCoequipier = coequipier.getPositionSurPlateau();
                // The teammate's support radius is passed as both the row and column reach,
                // together with the board size taken from the game.
                boolean coequipierPortePresDeJoueur = positionSurPlateau.estAXCasesOuMoins(positionCoequipier, rayonSoutienPourObjets, rayonSoutienPourObjets, stickyPartie.getNbLignes(), this.stickyPartie.getTarget().getNbJoueurs());
                final boolean utiliseObjetsActifsCoequipiers = coequipierPortePresDeJoueur && coequipier.getPersonnage().partageObjetsActifs(versionMoteurPartie, getPersonnage().getId());
                final boolean utiliseObjetsPassifsCoequipiers = coequipier.getPersonnage().partageObjetsPassifs(versionMoteurPartie, getPersonnage().getId());

                synchronized(listeObjetsMutex)
                {
                    for (Objet objAActifCoequipier : coequipier.listeObjets)
                    {
                        if (objAActifCoequipier.getTypeObjet().genreObjet.equals(Objet.GenreObjet.Actif) && !objAActifCoequipier.getTypeObjet().special)
                        {
                            if(utiliseObjetsActifsCoequipiers)
                            {
                                objetsCoequipiers.add(objAActifCoequipier);
                                objetsCoequipiersTypes.add(objAActifCoequipier.getTypeObjet());
                                mapObjsCoequipiersVersJoueurProprio.put(objAActifCoequipier.getTypeObjet(), coequipier.id);
                            }
                        }
                        else if(objAActifCoequipier.getTypeObjet().genreObjet.equals(Objet.GenreObjet.Passif) && !objAActifCoequipier.getTypeObjet().special)
                        {
                            if(utiliseObjetsPassifsCoequipiers)
                            {
                                objetsCoequipiers.add(objAActifCoequipier);
                                objetsCoequipiersTypes.add(objAActifCoequipier.getTypeObjet());
                                mapObjsCoequipiersVersJoueurProprio.put(objAActifCoequipier.getTypeObjet(), coequipier.id);
                            }
                        }
                    }
                }
            }
        }

        return objetsCoequipiers;
    }

    /**
     * Checks own items first and returns as soon as one matches, under the lock. Teammates' shared
     * items are scanned only when asked, and stickyPartie is only used then.
     */
    public boolean possedeObjet(StickyPartie stickyPartie, Objet.TypeObjet typeObjet, boolean avecObjetsDesCoequipiers)
    {
        // On en cherche qu'un !!
        synchronized(listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                if (objet.getTypeObjet().equals(typeObjet))
                {
                    return true;
                }
            }
        }

        // Ci-dessous, on cherche des objets auprès des coéquipiers si nécessaire.
        if(avecObjetsDesCoequipiers)
        {
            List<Objet> objetsCoequipiers = objetsDesCoequipiers(stickyPartie);

            for (Objet objetCoequipier : objetsCoequipiers)
            {
                if (objetCoequipier.getTypeObjet().equals(typeObjet))
                {
                    return true;
                }
            }
        }

        return false;
    }

    public BonusMalusObtentionCadeau getBonusMalusObtentionCadeau()
    {
        return bonusMalusObtentionCadeau;
    }

    public void setBonusMalusObtentionCadeau(BonusMalusObtentionCadeau bonusMalusObtentionCadeau)
    {
        this.bonusMalusObtentionCadeau = bonusMalusObtentionCadeau;
    }

    public List<NombreUtilObjetsJoueur> getListeNombreUtilObjetsJoueur()
    {
        return Collections.unmodifiableList(listeNombreUtilObjetsJoueur);
    }

    /**
     * The ToMany change reaches the database when the owning Joueur is next put, which is
     * ObjectBox's rule for relation changes. The version counter bumps on every add.
     */
    public void ajouterObjet(Objet objet)
    {
        synchronized (listeObjetsMutex)
        {
            listeObjets.add(objet);
        }
        idVersionListeObjet++;
    }

    // On va retirer un objet à la liste.
    public void retirerObjet(Objet.TypeObjet typeObjet)
    {
        // Removes the first owned item of that type and records no usage, unlike
        // retirerObjetSuiteAUtilisation. If none is owned it throws, listing the owned types in
        // the message. Through removeFromTargetBox, the removed Objet also leaves the Objet box.
        Objet objetPourRetirer = null;

        synchronized (listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                if (objet.getTypeObjet() == typeObjet)
                {
                    objetPourRetirer = objet;
                    break;
                }
            }
        }

        // On a normalement trouvé l'objet !!
        // Si jamais ce n'est pas le cas, il faut checker la cause !
        if (objetPourRetirer == null)
        {
            // Pour le log, on va simplement lister les objets possédés.
            String objetsPossedes = "";
            synchronized (listeObjetsMutex)
            {
                for (Objet objet : listeObjets)
                {
                    objetsPossedes += objet.typeObjet + ", ";
                }
            }

            throw new RuntimeException("retirerObjetSuiteAUtilisation : obj non possédé. Demande : " + typeObjet + " et obj possédés : " + objetsPossedes);
        }

        synchronized (listeObjetsMutex)
        {
            listeObjets.remove(objetPourRetirer);
        }
        idVersionListeObjet++;
    }

    // idJoueurUtilisateur sert à mémoriser l'utilisateur d'un objet.
    public void retirerObjetSuiteAUtilisation(StickyPartie stickyPartie, Objet.TypeObjet typeObjet, int numeroTourCourant, long idJoueurUtilisateur)
    {
        // Consumes one item and credits the use to idJoueurUtilisateur. An own copy is removed
        // here. Otherwise a solo player throws, and a team player passes the removal to the first
        // teammate in list order who holds one. That nested call removes the item and records the
        // use, so this call then returns.
        Objet objetPourRetirer = null;

        synchronized (listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                if (objet.getTypeObjet() == typeObjet)
                {
                    objetPourRetirer = objet;
                    break;
                }
            }
        }

        if (objetPourRetirer == null)
        {
            // Soit le joueur est en solo et alors il DOIT posséder l'objet.
            // Soit il est en équipe et alors ses coéquipiers PEUVENT posséder l'objet.
            if(equipe == -1)
            {
                // Pour le log, on va simplement lister les objets possédés.
                String objetsPossedes = "";
                synchronized (listeObjetsMutex)
                {
                    for (Objet objet : listeObjets)
                    {
                        objetsPossedes += objet.typeObjet + ", ";
                    }
                }

                throw new RuntimeException("retirerObjetSuiteAUtilisation : obj non possédé. Demande : " + typeObjet + " et obj possédés : " + objetsPossedes);
            }
            else
            {
                final List<Joueur> listeCoequipiers = stickyPartie.getListeCoequipiersJoueur(this);
                Iterator<Joueur> itera = listeCoequipiers.iterator();
                int nbObjsARetirer = 1;

                while(nbObjsARetirer > 0)
                {
                    Joueur coequipier = itera.next();

                    // Counts only the teammate's own items, so the nested call takes the own-copy
                    // branch and does not search teammates again.
                    final int nbPossedeLeObjetParmiLess = coequipier.compterObjet(stickyPartie, typeObjet, false /* On cherche seulement parmi les objets propres du coéquipier */);
                    if(nbPossedeLeObjetParmiLess > 0)
                    {
                        coequipier.retirerObjetSuiteAUtilisation(stickyPartie, typeObjet, numeroTourCourant, idJoueurUtilisateur);
                        // Mise à jour des infos afférentes à la liste d'objet.
                        coequipier.idVersionListeObjet++;
                        // The teammate's list changed outside its own call chain, so it is queued
                        // with DonneesASauvegarder to be persisted.
                        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(coequipier);
                        nbObjsARetirer--;
                    }
                }

                // L'utilisation est déjà mémorisée par l'appel sur le coéquipier.
                return;
            }
        }
        else
        {
            synchronized (listeObjetsMutex)
            {
                listeObjets.remove(objetPourRetirer);
            }
            idVersionListeObjet++;
        }

        Joueur joueurUtilisateurEffectif = this;
        // Example: player A uses an item held by teammate B. In B's nested call the user id is
        // A's, so A is looked up from the game and A's usage record is updated, not B's.
        if(idJoueurUtilisateur != getId())
        {
            joueurUtilisateurEffectif = stickyPartie.joueurDepuisId(idJoueurUtilisateur);
            joueurUtilisateurEffectif.idVersionListeObjet++;
        }

        // On va incrémenter le nombre d'utilisations d'objets.
        // Est-ce qu'il existe déjà un ?
        NombreUtilObjetsJoueur nombreUtilObjetsJoueurCourant = null;
        // Takes the first record of this type on the user. Creating one only when none exists
        // keeps a single record per type.
        for(NombreUtilObjetsJoueur nombreUtilObjetsJoueurItera : joueurUtilisateurEffectif.listeNombreUtilObjetsJoueur)
        {
            if(nombreUtilObjetsJoueurItera.typeObjet == typeObjet)
            {
                nombreUtilObjetsJoueurCourant = nombreUtilObjetsJoueurItera;
                break;
            }
        }

        if(nombreUtilObjetsJoueurCourant == null)
        {
            nombreUtilObjetsJoueurCourant = new NombreUtilObjetsJoueur(joueurUtilisateurEffectif, typeObjet, numeroTourCourant);
            joueurUtilisateurEffectif.listeNombreUtilObjetsJoueur.add(nombreUtilObjetsJoueurCourant);
        }
        else
        {
            nombreUtilObjetsJoueurCourant.incrementerNbUtils(numeroTourCourant);
        }

        // The created or updated record is handed to DonneesASauvegarder so the new count and turn
        // get saved.
        DonneesASauvegarder.getInstance().setListeNombreUtilObjetsJoueur(nombreUtilObjetsJoueurCourant);
    }

    /**
     * Removes up to nbObjets own items of a type in a single pass under the lock, then takes the
     * rest from teammates in list order, min(held, remaining) from each. Example: with 3 to take,
     * 1 owned, teammate B holding 1 and C holding 4, it removes 1 here, 1 from B and 1 from C. A
     * solo player short of stock throws.
     */
    public void retirerPlusieursObjetsSuiteAUtilisation(StickyPartie stickyPartie, Objet.TypeObjet typeObjet, int nbObjets, int numeroTourCourant, long idJoueurUtilisateur)
    {
        ArrayList<Objet> listeObjetPourRetirer = new ArrayList<>();
        int nbEffectifRetires = 0;

        synchronized (listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                if (objet.getTypeObjet() == typeObjet)
                {
                    listeObjetPourRetirer.add(objet);
                    nbEffectifRetires++;

                    if(nbObjets == nbEffectifRetires)
                    {
                        break;
                    }
                }
            }

            listeObjets.removeAll(listeObjetPourRetirer);
        }
        if(nbEffectifRetires > 0)
        {
            idVersionListeObjet++;
        }

        // Le reste est à retirer chez les coéquipiers.
        if(nbEffectifRetires < nbObjets)
        {
            if(equipe == -1)
            {
                throw new RuntimeException("Joueur::retirerPlusieursObjetsSuiteAUtilisation() mais pas assez en stock. Obj : " + typeObjet + ", nbARetirer : " + nbObjets + " et nb retiré : " + nbEffectifRetires);
            }
            else
            {
                int nbRestantAitererSurLesCoequipiers = nbObjets - nbEffectifRetires;
                final List<Joueur> listeCoequipiers = stickyPartie.getListeCoequipiersJoueur(this);
                Iterator<Joueur> itera = listeCoequipiers.iterator();

                while(nbRestantAitererSurLesCoequipiers > 0)
                {
                    Joueur coequipier = itera.next();
                    // Counts only the teammate's own items, so the null game is never read.
                    final int nbPossedeLeObjetParmiLess = coequipier.compterObjet(null, typeObjet, false);
                    if(nbPossedeLeObjetParmiLess > 0)
                    {
                        int nombreARetirerSurJoueurCoequipier = Math.min(nbPossedeLeObjetParmiLess, nbRestantAitererSurLesCoequipiers);
                        coequipier.retirerPlusieursObjetsSuiteAUtilisation(stickyPartie, typeObjet, nombreARetirerSurJoueurCoequipier, numeroTourCourant, idJoueurUtilisateur);
                        // Mise à jour des infos afférentes à la liste d'objet.
                        coequipier.idVersionListeObjet++;
                        DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(coequipier);

                        nbRestantAitererSurLesCoequipiers -= nombreARetirerSurJoueurCoequipier;
                    }
                }
            }
        }

        // Each call records only its own removed count under the same user. In the example above
        // that gives 1+1+1, so the user's total rises by 3.
        Joueur joueurUtilisateurEffectif = this;
        if(idJoueurUtilisateur != getId())
        {
            joueurUtilisateurEffectif = stickyPartie.joueurDepuisId(idJoueurUtilisateur);
        }

        // On va incrémenter le nombre d'utilisations d'objets.
        // Est-ce qu'il existe déjà un ?
        NombreUtilObjetsJoueur nombreUtilObjetsJoueurCourant = null;
        for(NombreUtilObjetsJoueur nombreUtilObjetsJoueurItera : joueurUtilisateurEffectif.listeNombreUtilObjetsJoueur)
        {
            if(nombreUtilObjetsJoueurItera.typeObjet == typeObjet)
            {
                nombreUtilObjetsJoueurCourant = nombreUtilObjetsJoueurItera;
                break;
            }
        }

        if(nombreUtilObjetsJoueurCourant == null)
        {
            nombreUtilObjetsJoueurCourant = new NombreUtilObjetsJoueur(joueurUtilisateurEffectif, typeObjet, nbEffectifRetires, numeroTourCourant);
            joueurUtilisateurEffectif.listeNombreUtilObjetsJoueur.add(nombreUtilObjetsJoueurCourant);
        }
        else
        {
            nombreUtilObjetsJoueurCourant.incrementerNbUtils(nbEffectifRetires, numeroTourCourant);
        }

        DonneesASauvegarder.getInstance().setListeNombreUtilObjetsJoueur(nombreUtilObjetsJoueurCourant);
    }


    /**
     * Returns the turn of the last use from the type's usage record, or -1 when this player never
     * used that type.
     */
    public int tourDerniereUtilisationObjet(Objet.TypeObjet typeObjet)
    {
        int numTourDerniereUtilisation = -1;

        NombreUtilObjetsJoueur nombreUtilObjetsJoueurCourant = null;
        for(NombreUtilObjetsJoueur nombreUtilObjetsJoueurItera : listeNombreUtilObjetsJoueur)
        {
            if(nombreUtilObjetsJoueurItera.typeObjet == typeObjet)
            {
                nombreUtilObjetsJoueurCourant = nombreUtilObjetsJoueurItera;
                break;
            }
        }

        if(nombreUtilObjetsJoueurCourant != null)
        {
            numTourDerniereUtilisation = nombreUtilObjetsJoueurCourant.getNumTourDerniereUtilisation();
        }

        return numTourDerniereUtilisation;
    }

    /**
     * Resets only the turn of last use, keeping the use count, and queues the record to be saved.
     * Nothing happens when there is no record for the type.
     */
    public void resetTourDerniereUtilisationObjet(Objet.TypeObjet typeObjet)
    {
        NombreUtilObjetsJoueur nombreUtilObjetsJoueurCourant = null;
        for(NombreUtilObjetsJoueur nombreUtilObjetsJoueurItera : listeNombreUtilObjetsJoueur)
        {
            if(nombreUtilObjetsJoueurItera.typeObjet == typeObjet)
            {
                nombreUtilObjetsJoueurCourant = nombreUtilObjetsJoueurItera;
                break;
            }
        }

        if(nombreUtilObjetsJoueurCourant != null)
        {
            nombreUtilObjetsJoueurCourant.resetNumTourDerniereUtilisation();

            DonneesASauvegarder.getInstance().setListeNombreUtilObjetsJoueur(nombreUtilObjetsJoueurCourant);
        }
    }

    public void incrementerNombreChutesTrous()
    {
        nbChutesTrous++;
    }

    public void supprimerTousLesObjetsDuJoueurEtDeLaBox()
    {
        // Deletes each owned Objet straight from the Objet box, then empties the relation.
        // idVersionListeObjet is left unchanged.
        ArrayList<Objet> listeObjetsToRemove = new ArrayList<>();

        synchronized (listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                listeObjetsToRemove.add(objet);
                Objet.getBox().remove(objet);
            }

            listeObjets.removeAll(listeObjetsToRemove);
        }
    }

    // On supprime chaque élément de la liste ainsi que de la box, sans détruire la liste elle-même.
    public void supprimerToutesLesNombreUtilObjetJoueurDuJoueurEtDeLaBox()
    {
        // Deletes the player's usage records from their box and then detaches them from the
        // relation, keeping the relation object itself.
        ArrayList<NombreUtilObjetsJoueur> listeNombreUtilObjetJoueurToRemove = new ArrayList<>();

        for (NombreUtilObjetsJoueur nombreUtilObjetsJoueur : listeNombreUtilObjetsJoueur)
        {
            listeNombreUtilObjetJoueurToRemove.add(nombreUtilObjetsJoueur);
            // Pas de risque à supprimer ici car on ne l'enlève pas de la liste parcourue.
            NombreUtilObjetsJoueur.getBox().remove(listeNombreUtilObjetJoueurToRemove);
        }
        listeNombreUtilObjetsJoueur.removeAll(listeNombreUtilObjetJoueurToRemove);
    }

    // On ne regarde que parmi les objets possédés par le joueur.
    public Objet getObjetStandardLePlusRare(ProfilPersonnage profilPersonnage, int versionsMoteur)
    {
        // Returns null if the list is empty. Above V33, special items are skipped. A strictly
        // rarer item always replaces the current pick. Otherwise Offensif and Equilibre profiles
        // swap a Defensif pick for an Offensif candidate, Rapide and Offensif_Bon do the reverse,
        // and other profiles keep the pick.
        Objet objLePlusRare = null;

        synchronized (listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                // Au-delà de la v33, les objets spéciaux sont ignorés.
                if(objet.getTypeObjet().special && versionsMoteur > VersionsMoteurDeJeu.VersionsMoteur.V33.getId())
                {
                    continue;
                }

                // Passage initial.
                if(objLePlusRare == null)
                {
                    objLePlusRare = objet;
                }
                else
                {
                    // Si l'objet est plus rare que celui retenu.
                    if(objet.getTypeObjet().getRarete() > objLePlusRare.getTypeObjet().getRarete())
                    {
                        objLePlusRare = objet;
                    }
                    else
                    {
                        // Sinon on départage selon le profil du personnage.
                        switch(profilPersonnage)
                        {
                            case Offensif:
                            case Equilibre:
                                if(objLePlusRare.getTypeObjet().getProfilObjet().equals(Objet.ProfilObjet.Defensif) && objet.getTypeObjet().getProfilObjet().equals(Objet.ProfilObjet.Offensif))
                                {
                                    objLePlusRare = objet;
                                }
                                break;

                            case Rapide:
                            case Offensif_Bon:
                                if(objLePlusRare.getTypeObjet().getProfilObjet().equals(Objet.ProfilObjet.Offensif) && objet.getTypeObjet().getProfilObjet().equals(Objet.ProfilObjet.Defensif))
                                {
                                    objLePlusRare = objet;
                                }
                                break;
                        }
                    }
                }
            }
        }

        return objLePlusRare;
    }

    // On ne regarde que parmi les objets possédés par le joueur.
    public Objet getObjetStandardLeMoinsRare(ProfilPersonnage profilPersonnage, int versionMoteur)
    {
        // Mirror of getObjetStandardLePlusRare: a strictly less rare item replaces the pick, and
        // the same profile rules decide in the other cases. Special items are skipped above V33,
        // and an empty list returns null.
        Objet objLeMoinsRare = null;

        synchronized (listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                // Au-delà de la v33, les objets spéciaux sont ignorés.
                if(objet.getTypeObjet().special && versionMoteur > VersionsMoteurDeJeu.VersionsMoteur.V33.getId())
                {
                    continue;
                }

                // Passage initial.
                if(objLeMoinsRare == null)
                {
                    objLeMoinsRare = objet;
                }
                else
                {
                    // Si l'objet est moins rare que celui retenu.
                    if(objet.getTypeObjet().getRarete() < objLeMoinsRare.getTypeObjet().getRarete())
                    {
                        objLeMoinsRare = objet;
                    }
                    else
                    {
                        // Sinon on départage selon le profil du personnage.
                        switch(profilPersonnage)
                        {
                            case Offensif:
                            case Equilibre:
                                if(objLeMoinsRare.getTypeObjet().getProfilObjet().equals(Objet.ProfilObjet.Defensif) && objet.getTypeObjet().getProfilObjet().equals(Objet.ProfilObjet.Offensif))
                                {
                                    objLeMoinsRare = objet;
                                }
                                break;

                            case Rapide:
                            case Offensif_Bon:
                                if(objLeMoinsRare.getTypeObjet().getProfilObjet().equals(Objet.ProfilObjet.Offensif) && objet.getTypeObjet().getProfilObjet().equals(Objet.ProfilObjet.Defensif))
                                {
                                    objLeMoinsRare = objet;
                                }
                                break;
                        }
                    }
                }
            }
        }

        return objLeMoinsRare;
    }

    public int compterLesObjetsStandards()
    {
        // Counts every non-special item, with no engine-version condition.
        int nbObjetsUtilisables = 0;

        synchronized (listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                if (!objet.getTypeObjet().isSpecial())
                {
                    nbObjetsUtilisables++;
                }
            }
        }

        return nbObjetsUtilisables;
    }


    // Compte les objets actifs, sans ceux que le personnage ignore (à partir de la v10).
    public int compterObjetsActifs()
    {
        // Up to V10, every active item counts. Later versions leave out actives that the character
        // is set to ignore for the game's engine version.
        int nbObjetsActifs = 0;

        synchronized (listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                if (objet.getTypeObjet().genreObjet == Objet.GenreObjet.Actif)
                {
                    if(stickyPartie.getTarget().getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V10.getId())
                    {
                        nbObjetsActifs++;
                    }
                    else if(!getPersonnage().objetActifEstIgnore(stickyPartie.getTarget().getMoteurVersion(), objet.getTypeObjet()))
                    {
                        nbObjetsActifs++;
                    }
                }
            }
        }

        return nbObjetsActifs;
    }

    synchronized public int compterObjet(StickyPartie stickyPartie, Objet.TypeObjet typeObjet, boolean avecObjetsDesCoequipiers)
    {
        // Counts own items of the type under the list lock, then teammates' shared items when
        // requested. Example: 2 owned plus 1 shared by a teammate in range returns 3, or 2 with
        // the flag false. The method is also synchronized on the Joueur.
        int nbObjets = 0;

        synchronized (listeObjetsMutex)
        {
            for (Objet objet : listeObjets)
            {
                if (objet.getTypeObjet().equals(typeObjet))
                {
                    nbObjets++;
                }
            }
        }

        // Ci-dessous, on compte aussi les objets des coéquipiers si nécessaire.
        if(avecObjetsDesCoequipiers)
        {
            List<Objet> objetsCoequipiers = objetsDesCoequipiers(stickyPartie);

            for (Objet objetCoequipier : objetsCoequipiers)
            {
                if (objetCoequipier.getTypeObjet().equals(typeObjet))
                {
                    nbObjets++;
                }
            }
        }

        return nbObjets;
    }

    /**
     * From V55 each combat win also adds one Calice level for PorteurDeCaliceDeSang characters.
     */
    public void incrementerNbVictoiresEnCombat()
    {
        nbVictoiresEnCombat++;

        if(this.versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V55.getId())
        {
            if (getPersonnage().getListeReglesSpeciales(versionMoteur).contains(ReglesSpeciales.PorteurDeCaliceDeSang))
            {
                // Incrémentation simple.
                // Comportement à partir de la version 55 du moteur.
                incrementerNiveauCaliceDeSang();
            }
        }
    }

    public int getNombreTours()
    {
        return nombreTours;
    }

    /**
     * Adds the given amount, so a caller can credit several laps at once.
     */
    public void incrementerNombresTours(int nombreToursIncrement)
    {
        nombreTours += nombreToursIncrement;
    }

    public SPoint getPositionSurPlateau()
    {
        return positionSurPlateau;
    }

    public void setPositionSurPlateau(SPoint positionSurPlateau)
    {
        this.positionSurPlateau = positionSurPlateau;
    }

    // Somme des sous-scores individuels du joueur.
    public int getScore()
    {
        // Sums the points part of every sub-score the character has, given its team status and the
        // game's engine version. The points come from detailsSousScore, which uses the player's
        // own engine version for coefficients.
        final int versionMoteurDeJeu = stickyPartie.getTarget().getMoteurVersion();
        final boolean joueurPasEnEquipe = (getEquipe() == -1);

        int scoreTotalJoueur = 0;
        String reglesSpe = "";

        for(ReglesSpeciales regle : getPersonnage().getListeReglesSpeciales(versionMoteurDeJeu))
        {
            reglesSpe += regle.name();
        }

        for(SousScoreJoueur sousScoreJoueur : SousScoreJoueur.values())
        {
            String sousScorePourLOG = "    " + sousScoreJoueur.name() + " : ";
            if(SousScoreJoueur.joueurPossedeSousScore(sousScoreJoueur, getPersonnage(), joueurPasEnEquipe, versionMoteurDeJeu))
            {
                sousScorePourLOG += String.valueOf(detailsSousScore(sousScoreJoueur).second);
                scoreTotalJoueur += detailsSousScore(sousScoreJoueur).second;
            }
        }

        return scoreTotalJoueur;
    }

    public JSONObject getDetailsScore() throws JSONException
    {
        // Builds an object keyed by sub-score name, each entry holding "nb" (count) and "score"
        // (points), plus a top-level "score" with the total. Example:
        // {"GrosChocs":{"nb":2,"score":...},"score":...}.
        JSONObject detailsScore = new JSONObject();

        final int versionMoteurDeJeu = stickyPartie.getTarget().getMoteurVersion();
        final boolean joueurPasEnEquipe = (getEquipe() == -1);

        for(SousScoreJoueur sousScoreJoueur : SousScoreJoueur.values())
        {
            if(SousScoreJoueur.joueurPossedeSousScore(sousScoreJoueur, getPersonnage(), joueurPasEnEquipe, versionMoteurDeJeu))
            {
                android.util.Pair<Integer, Integer> details = detailsSousScore(sousScoreJoueur);
                JSONObject sousScoreDetaille = new JSONObject();
                sousScoreDetaille.put("nb", details.first);
                sousScoreDetaille.put("score", details.second);
                detailsScore.put(sousScoreJoueur.name(), sousScoreDetaille);
            }
        }

        detailsScore.put("score", getScore());

        return detailsScore;
    }

    public JSONObject getDetailsCaliceDeSang() throws JSONException
    {
        // Writes keys niv_1 to niv_5, each true only when the stored flag equals 1.
        JSONObject detailsCaliceDeSang = new JSONObject();

        for(int i = 1 ; i <= deblocageNiveauxCaliceDeSang.size() ; i++)
        {
            long deblocage = deblocageNiveauxCaliceDeSang.get(i-1/*index du tableau*/);
            detailsCaliceDeSang.put("niv_" + i, (deblocage == 1));
        }

        return detailsCaliceDeSang;
    }

    // Retourne le nombre brut (first) et les points correspondants (second) d'un sous-score.
    public android.util.Pair<Integer, Integer> detailsSousScore(SousScoreJoueur sousScoreJoueur)
    {
        // Each case returns (count, count times the SousScoreJoueur coefficient for the player's
        // engine version). Values that are not listed give (0, 0).
        switch (sousScoreJoueur)
        {
            case CasesParcourues:
                // Distance has no coefficient, so count and points match. Example: 2 laps on a
                // 20-row board at row 7 gives (47, 47).
                int nombreLignesPlateau = stickyPartie.getTarget().getNbLignes();

                // Avancée totale du joueur : lignes des tours complets plus la ligne actuelle.
                return new android.util.Pair<>(nombreTours * nombreLignesPlateau + getPositionSurPlateau().getY(), nombreTours * nombreLignesPlateau + getPositionSurPlateau().getY());

            case BonusFinDePartie:
                // Gives one coefficient when the end-of-game bonus is set, otherwise (0, 0).
                return new android.util.Pair<>(this.bonusFinDePartie ? 1 : 0, this.bonusFinDePartie ? SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusFinDePartie, this.versionMoteur) : 0);

            case Eclairs:
                return new android.util.Pair<>(nbReculsEclairInfliges, nbReculsEclairInfliges * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.Eclairs, versionMoteur));

            case GrosChocs:
                return new android.util.Pair<>(nbGrosChocsInfliges, nbGrosChocsInfliges * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.GrosChocs, versionMoteur));

            case PetitsChocs:
                return new android.util.Pair<>(nbPetitsChocsInfliges, nbPetitsChocsInfliges * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.PetitsChocs, versionMoteur));

            case VictoiresCombat:
                return new android.util.Pair<>(nbVictoiresEnCombat, nbVictoiresEnCombat * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.VictoiresCombat, versionMoteur));

            case MalusTrous:
                return new android.util.Pair<>(nbChutesTrous, nbChutesTrous * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusTrous, versionMoteur));

            case BonusToursDePiste:
                return new android.util.Pair<>(nombreTours, nombreTours * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.BonusToursDePiste, versionMoteur));

            case EtoilesDeLancer:
                return new android.util.Pair<>(nbImpactsEtoilesDeLancer, nbImpactsEtoilesDeLancer * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.EtoilesDeLancer, versionMoteur));

            case MalusVolsRates:
                return new android.util.Pair<>(nbVolsRates, nbVolsRates * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusVolsRates, versionMoteur));

            case Morsure:
                return new android.util.Pair<>(nbMorsuresInfligees, nbMorsuresInfligees * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.Morsure, versionMoteur));

            case Pestiferation:
                return new android.util.Pair<>(nbPestiferations, nbPestiferations * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.Pestiferation, versionMoteur));

            case MalusBouclier:
                // Shield malus counts the recorded uses of Klaxon items.
                int nbBoucliersUtilises = nbBoucliersUtilises();

                return new android.util.Pair<>(nbBoucliersUtilises, SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusBouclier, versionMoteur) * nbBoucliersUtilises);

            case Empoisonnement:
                return new android.util.Pair<>(nbEmpoisonnementsInfliges, nbEmpoisonnementsInfliges * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.Empoisonnement, versionMoteur));

            case Encrottage:
                return new android.util.Pair<>(nbEncrottagesInfliges, nbEncrottagesInfliges * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.Encrottage, versionMoteur));

            case RemplissageCaliceDeSang:
                return new android.util.Pair<>(niveauCaliceDeSang, niveauCaliceDeSang * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.RemplissageCaliceDeSang, versionMoteur));

            default:
                return new android.util.Pair<>(0, 0);
        }
    }

    // Méthode publique qui sera appelée lors de l'affichage des scores.
    public android.util.Pair<Integer, Integer> getSousScore(SousScoreJoueur sousScoreJoueur)
    {
        // Returns (0, 0) for a sub-score the character does not have, so the display can call it
        // for any value.
        final int versionMoteurDeJeu = stickyPartie.getTarget().getMoteurVersion();
        final boolean joueurPasEnEquipe = (getEquipe() == -1);

        android.util.Pair<Integer, Integer> defaultRes = new android.util.Pair<>(0, 0);

        if(SousScoreJoueur.joueurPossedeSousScore(sousScoreJoueur, getPersonnage(), joueurPasEnEquipe, versionMoteurDeJeu))
        {
            defaultRes = detailsSousScore(sousScoreJoueur);
        }

        return defaultRes;
    }

    private boolean detailsScoreExistent()
    {
        // Checks every sub-score whether or not the character has it, and returns true on the
        // first non-zero count. Any progress on the board already makes CasesParcourues non-zero.
        for(SousScoreJoueur sousScoreJoueur : SousScoreJoueur.values())
        {
            if(detailsSousScore(sousScoreJoueur).first != 0)
            {
                return true;
            }
        }

        return false;
    }

    public int nbBoucliersUtilises()
    {
        // Shield count equals the number of recorded Klaxon uses.
        return nbUtilisationObjet(Objet.TypeObjet.Klaxon);
    }

    /**
     * Returns the use count of the first record matching the type, or 0 when none exists.
     */
    public int nbUtilisationObjet(Objet.TypeObjet typeObjet)
    {
        int nbUtilisationObjets = 0;

        for(int i = 0 ; i < listeNombreUtilObjetsJoueur.size() ; i++)
        {
            NombreUtilObjetsJoueur nombreUtilObjetsJoueur = listeNombreUtilObjetsJoueur.get(i);

            if(typeObjet.equals(nombreUtilObjetsJoueur.typeObjet))
            {
                nbUtilisationObjets = nombreUtilObjetsJoueur.nombreUtilisations;
                break;
            }
        }

        return nbUtilisationObjets;
    }

    public int nbUtilisationObjetLieARegleSpe()
    {
        // Adds up the use counts of every special-item record.
        int nbUtilisationObjets = 0;

        for(int i = 0 ; i < listeNombreUtilObjetsJoueur.size() ; i++)
        {
            NombreUtilObjetsJoueur nombreUtilObjetsJoueur = listeNombreUtilObjetsJoueur.get(i);

            if(nombreUtilObjetsJoueur.typeObjet.special)
            {
                nbUtilisationObjets += nombreUtilObjetsJoueur.nombreUtilisations;
            }
        }

        return nbUtilisationObjets;
    }

    // Idée globale autour de cette méthode :
    //  - Si aucun parchemin utilisé : phrase indiquant que le joueur n'a pas utilisé de parchemin.
    //  - Si un seul parchemin utilisé : phrase indiquant le parchemin utilisé.
    //  - Sinon : une chaîne vide est retournée.
    public String detailsParchemins(Context context)
    {
        String details = "";

        // The format strings take the player's name, and for the single-scroll case also the
        // scroll's resource name.
        if(listeParchemins.isEmpty())
        {
            details = context.getResources().getString(R.string.partie_en_cours_details_parchemin_joueur_aucun_utilise);
            details = String.format(details, getNom());
        }
        else if(listeParchemins.size() == 1)
        {
            details = context.getResources().getString(R.string.partie_en_cours_details_parchemin_joueur);
            int idParcheminUtilisee = listeParchemins.get(0);
            details = String.format(details, getNom(), context.getResources().getString(InfosParchemins.getFromId(idParcheminUtilisee).getResIdNom()));
        }

        return details;
    }

    // Lignes de détail du score du joueur : total puis chaque sous-score non nul.
    public List<String> detailsScores(Context context)
    {
        // The first line is the formatted total, followed by one "count, points" line per
        // sub-score the player has with a non-zero count. A player with no counts gets only the
        // zero-points line. A "<br/>" entry always closes the list.
        final List<String> stringDetailsScore = new ArrayList<>();

        if(detailsScoreExistent())
        {
            String detailsScore = context.getResources().getString(R.string.partie_en_cours_details_score_joueur);
            stringDetailsScore.add(String.format(detailsScore, getNom(), getScore()));

            for (SousScoreJoueur sousScoreJoueur : SousScoreJoueur.values()) {
                if (SousScoreJoueur.joueurPossedeSousScore(sousScoreJoueur, getPersonnage(), equipe == -1, versionMoteur))
                {
                    android.util.Pair<Integer/*nb*/, Integer/*pts*/> detailsSsScore = detailsSousScore(sousScoreJoueur);

                    if(detailsSsScore.first != 0)
                    {
                        detailsScore = context.getResources().getString(sousScoreJoueur.getResId());
                        stringDetailsScore.add(String.format(detailsScore, detailsSsScore.first, detailsSsScore.second));
                    }
                }
            }
        }
        else
        {
            String detailsScoreNul = context.getResources().getString(R.string.partie_en_cours_details_score_joueur_zero_points);
            stringDetailsScore.add(String.format(detailsScoreNul, getNom()));
        }

        stringDetailsScore.add("<br/>");

        return stringDetailsScore;
    }

    public String detailsScoresPourLOG(Context context)
    {
        // Example result: "total: 42, <label>: (3) 30, ". It is empty when no sub-score has a
        // count, and each entry keeps its trailing comma.
        String detailsScoresPourLOG = "";

        if(detailsScoreExistent())
        {
            detailsScoresPourLOG = "total: " + getScore() + ", ";

            for (SousScoreJoueur sousScoreJoueur : SousScoreJoueur.values())
            {
                if (SousScoreJoueur.joueurPossedeSousScore(sousScoreJoueur, getPersonnage(), equipe == -1, versionMoteur))
                {
                    android.util.Pair<Integer/*nb*/, Integer/*pts*/> detailsSsScore = detailsSousScore(sousScoreJoueur);

                    if (detailsSsScore.first != 0)
                    {
                        detailsScoresPourLOG += context.getResources().getString(sousScoreJoueur.getResId()) + ": ";
                        detailsScoresPourLOG += "(" + String.valueOf(detailsSsScore.first) + ") " + String.valueOf(detailsSsScore.second) + ", ";
                    }
                }
            }
        }

        return detailsScoresPourLOG;
    }

    public List<String> detailsScoreEquipe(Context context, AbstractScoreEquipe abstractScoreEquipe)
    {
        // Passes the linked game and the player's engine version to the team score helper.
        return abstractScoreEquipe.detailsScoreEquipe(context, stickyPartie.getTarget(), versionMoteur);
    }

    public int getScoreSimule()
    {
        // Real score plus the simulation-only adjustment. compareTo uses it when
        // compareSurScoresSimules is set.
        return getScore() + bonusMalusScoreSimule;
    }

    public int getBonusMalusScoreSimule()
    {
        return bonusMalusScoreSimule;
    }

    public void setEtatDsLeTour(EtatDsLeTour etatDsLeTour)
    {
        this.etatDsLeTour = etatDsLeTour;
    }

    public EtatDsLeTour getEtatDsLeTour()
    {
        return etatDsLeTour;
    }

    public void setaDejaJoue()
    {
        aDejaJoue = true;
    }

    public boolean isaDejaJoue()
    {
        return aDejaJoue;
    }

    // N'empoisonne que si le joueur n'est pas déjà empoisonné.
    public boolean empoisonner(int nbTours)
    {
        // Example: with 2 turns of poison left, empoisonner(3) returns false and the count stays
        // 2. With 0 it becomes 3 and returns true.
        if(empoisonnement == 0)
        {
            empoisonnement = nbTours;
            return true;
        }

        return false;
    }

    public boolean peutEtreEmpoisonne()
    {
        return empoisonnement == 0;
    }

    public boolean estEmpoisonne()
    {
        return empoisonnement > 0;
    }

    public void reduireEmpoisonnement()
    {
        // Lowers the count by one but never below 0, so estEmpoisonne turns false after the last
        // turn.
        if(empoisonnement > 0)
        {
            empoisonnement--;
        }
    }

    public boolean caseObstacleDejaSubie(CaseObstacle caseObstacle)
    {
        // A loaded entity can have this list as null, so each accessor recreates it before use.
        if(idsCaseObstaclesSubies == null)
        {
            idsCaseObstaclesSubies = new ArrayList<>();
        }

        return idsCaseObstaclesSubies.contains(caseObstacle.getId());
    }

    public void caseObstacleSubie(CaseObstacle caseObstacle)
    {
        if(idsCaseObstaclesSubies == null)
        {
            idsCaseObstaclesSubies = new ArrayList<>();
        }

        // Stores each obstacle id only once, however many times the cell triggers.
        if(!idsCaseObstaclesSubies.contains(caseObstacle.getId()))
        {
            idsCaseObstaclesSubies.add(caseObstacle.getId());
        }

    }

    public void resetCasesObstaclesSubies()
    {
        if(idsCaseObstaclesSubies == null)
        {
            idsCaseObstaclesSubies = new ArrayList<>();
        }

        // Empties the list in place.
        idsCaseObstaclesSubies.clear();
    }

    public List<Long> getIdsCaseObstaclesSubies()
    {
        if(idsCaseObstaclesSubies == null)
        {
            idsCaseObstaclesSubies = new ArrayList<>();
        }

        return Collections.unmodifiableList(idsCaseObstaclesSubies);
    }

    public int getNbChutesTrous()
    {
        return nbChutesTrous;
    }

    public int getNbGrosChocsInfliges()
    {
        return nbGrosChocsInfliges;
    }

    public int getNbPetitsChocsInfliges()
    {
        return nbPetitsChocsInfliges;
    }

    public int getNbReculsEclairInfliges()
    {
        return nbReculsEclairInfliges;
    }

    public int getNbPestiferations()
    {
        return nbPestiferations;
    }

    public int getNbVolsRates()
    {
        return nbVolsRates;
    }

    public int getNbImpactsEtoilesDeLancer()
    {
        return nbImpactsEtoilesDeLancer;
    }

    public int getNbMorsuresInfligees()
    {
        return nbMorsuresInfligees;
    }

    public int getNbEmpoisonnementsInfliges()
    {
        return nbEmpoisonnementsInfliges;
    }

    public int getNbEncrottagesInfliges()
    {
        return nbEncrottagesInfliges;
    }

    @Override
    public int compareTo(Joueur o)
    {
        // Compares real scores, or simulated ones when the static flag is set, and returns a
        // positive value when this player ranks higher. From V30 ties fall through several
        // criteria in order. Example: both score 50, this player has 2 laps and the other 1, so it
        // returns 1 and this player sorts after.
        final int tourScoreCourant = !compareSurScoresSimules ? getScore() : getScoreSimule();
        final int tourScoreAutre = !compareSurScoresSimules ? o.getScore() : o.getScoreSimule();

        // À partir de la v30, on départage successivement sur :
        //      - les scores.
        //      - le nombre de tours de piste.
        //      - la position sur le plateau.
        //      - les malus, puis les gros chocs, petits chocs et victoires en combat.
        //      - la position au premier tour de jeu.
        if (stickyPartie.getTarget().getMoteurVersion() >= VersionsMoteurDeJeu.VersionsMoteur.V30.getId())
        {
            if(tourScoreCourant != tourScoreAutre)
            {
                // Tri en ordre croissant.
                return tourScoreCourant - tourScoreAutre;
            }
            // Les scores sont égaux.
            else
            {
                if(this.nombreTours != o.nombreTours)
                {
                    return this.nombreTours - o.nombreTours;
                }
                // Les scores et le nombre de tours sont égaux.
                else
                {
                    if(this.getPositionSurPlateau().getY() != o.getPositionSurPlateau().getY())
                    {
                        // Same laps: the higher row on the board ranks higher.
                        return this.getPositionSurPlateau().getY() - o.getPositionSurPlateau().getY();
                    }
                    else
                    {
                        // Les deux joueurs sont à la même position et ont fait le même nombre de tours de piste.
                        // Donc on calcule le score de malus afin de les départager.
                        int scoreMalusThis = nbChutesTrous * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusTrous, versionMoteur) + nbBoucliersUtilises() * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusBouclier, versionMoteur) + nbVolsRates * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusVolsRates, versionMoteur);
                        int scoreMalusOther = o.nbChutesTrous * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusTrous, versionMoteur) + o.nbBoucliersUtilises() * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusBouclier, versionMoteur) + o.nbVolsRates * SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.MalusVolsRates, versionMoteur);

                        if(scoreMalusThis != scoreMalusOther)
                        {
                            return scoreMalusThis - scoreMalusOther;
                        }
                        // Les joueurs ont les mêmes scores malus (voire pas de score malus)
                        else
                        {
                            if(this.nbGrosChocsInfliges != o.nbGrosChocsInfliges)
                            {
                                return this.nbGrosChocsInfliges - o.nbGrosChocsInfliges;
                            }
                            else
                            {
                                if(this.nbPetitsChocsInfliges != o.nbPetitsChocsInfliges)
                                {
                                    return this.nbPetitsChocsInfliges - o.nbPetitsChocsInfliges;
                                }
                                else
                                {
                                    if(this.nbVictoiresEnCombat != o.nbVictoiresEnCombat)
                                    {
                                        return this.nbVictoiresEnCombat - o.nbVictoiresEnCombat;
                                    }
                                    else
                                    {
                                        // Last tie-break: position in the first turn's play order.
                                        return this.positionPremierTourDeJeu - o.positionPremierTourDeJeu;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            if (tourScoreCourant > tourScoreAutre)
            {
                return 1;
            }
            else if (tourScoreCourant < tourScoreAutre)
            {
                return -1;
            }
            else
            {
                // À score égal, on départage sur le nombre d'objets possédés.
                synchronized (listeObjetsMutex)
                {
                    // Before V30, equal scores are separated by how many items each player owns,
                    // and more items ranks higher.
                    if (listeObjets.size() > o.getListeObjets(null, false).size())
                    {
                        return 1;
                    }
                    if (listeObjets.size() < o.getListeObjets(null, false).size())
                    {
                        return -1;
                    }
                    return 0;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // Identity is the box id alone, so two loaded copies of the same player are equal.
        if (o instanceof Joueur)
        {
            Joueur autre = (Joueur) o;
            return autre.getId() == getId();
        }

        return false;
    }

    @Override
    public String toString()
    {
        // Multi-line debug dump listing name, ids, sex, laps, wins, position (or "null"), each
        // owned item, usage records and the list version.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Joueur ").append(nom).append(" : id ").append(id).append(" ; SPid : ").append(stickyPartieId).append(" ; sexe : ").append(sexe).append("\n");
        stringBuilder.append("       Nb tours : ").append(nombreTours).append(" ; nb vict cb : ").append(nbVictoiresEnCombat).append("\n");

        if (positionSurPlateau != null)
        {
            stringBuilder.append("       Pos : ").append(positionSurPlateau.toString()).append("\n");
        }
        else
        {
            stringBuilder.append("       Pos : null\n");
        }

        stringBuilder.append("       Obj : ");
        synchronized (listeObjetsMutex)
        {
            for (Objet obj : listeObjets)
            {
                stringBuilder.append("        - ").append(obj.toString()).append("\n");
            }
        }

        stringBuilder.append("       Util obj : ");
        for (NombreUtilObjetsJoueur nombreUtilObjetsJoueur : listeNombreUtilObjetsJoueur)
        {
            stringBuilder.append("        - ").append(nombreUtilObjetsJoueur.toString()).append("\n");
        }

        stringBuilder.append("       Id ver list obj : ").append(idVersionListeObjet).append("\n");
        stringBuilder.append("\n");

        return stringBuilder.toString();
    }

    /**
     * The int ids are the values stored in the database by SexeConverter.
     */
    public enum Sexe
    {
        Unknown(0),
        Masculin(1),
        Feminin(2);

        int id;

        Sexe(int id)
        {
            this.id = id;
        }
    }

    /**
     * The int ids are what EtatDsLeTourConverter writes to and reads from the database.
     */
    public enum EtatDsLeTour
    {
        AJoue(0),
        NAPasJoue(1),
        Unknown(2);

        int id;

        EtatDsLeTour(int id)
        {
            this.id = id;
        }
    }

    /**
     * ObjectBox converter between Sexe and its int id. A stored null stays null, and an int that
     * matches no constant becomes Unknown.
     */
    public static class SexeConverter implements PropertyConverter<Sexe, Integer>
    {
        @Override
        public Sexe convertToEntityProperty(Integer databaseValue)
        {
            if (databaseValue == null)
            {
                return null;
            }
            for (Sexe type : Sexe.values())
            {
                if (type.id == databaseValue)
                {
                    return type;
                }
            }
            return Sexe.Unknown;
        }
        @Override
        public Integer convertToDatabaseValue(Sexe entityProperty)
        {
            return entityProperty == null ? null : entityProperty.id;
        }
    }

    /**
     * ObjectBox converter between EtatDsLeTour and its int id. A null stays null, and an unmatched
     * stored int maps to Unknown.
     */
    public static class EtatDsLeTourConverter implements PropertyConverter<EtatDsLeTour, Integer>
    {
        @Override
        public EtatDsLeTour convertToEntityProperty(Integer databaseValue)
        {
            if (databaseValue == null)
            {
                return null;
            }
            for (EtatDsLeTour type : EtatDsLeTour.values())
            {
                if (type.id == databaseValue)
                {
                    return type;
                }
            }
            return EtatDsLeTour.Unknown;
        }
        @Override
        public Integer convertToDatabaseValue(EtatDsLeTour entityProperty)
        {
            return entityProperty == null ? null : entityProperty.id;
        }
    }
}
