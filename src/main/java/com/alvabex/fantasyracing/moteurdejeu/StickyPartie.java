/*
 * Holds the stored state of one race game as an ObjectBox entity: its players, turn order, gift
 * and obstacle squares, pending provoked moves, step results and end-of-game publication, together
 * with bookkeeping for the player currently moving, resolving an action or interacting. Callers in
 * the same package read and change this state through package-private accessors, and many of these
 * methods also register the changed objects with the DonneesASauvegarder singleton instead of
 * putting them into their boxes directly. Turn order is kept as a list of player ids guarded by a
 * dedicated lock and is reshuffled, reversed or re-sorted between turns; from engine version 44,
 * team games are ordered by team scores. Much of the behaviour branches on moteurVersion, which
 * selects a rule variant per engine version. Related entities are created on demand when missing,
 * and the deletion method removes every object tied to the game from the store.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import android.util.Log;
import android.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes_;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations_;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.ScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.ScoreEquipeV47Plus;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SousScoreJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles_;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu_;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireUtilisationObjet;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant;
import com.alvabex.fantasyracing.moteurdejeu.utils.CptNvJoueurEnInteractionDistant_;
import com.alvabex.fantasyracing.moteurdejeu.utils.IntegriteSvgPartie;
import com.alvabex.fantasyracing.moteurdejeu.utils.PhaseActionUtilitaire;
import com.alvabex.fantasyracing.moteurdejeu.utils.PublicationFinDePartie;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * StickyPartie correspond à **une partie existant à un moment précis**.
 */
public final class StickyPartie {

    private static final String LOG_TAG = StickyPartie.class.getSimpleName();
    /**
     * Cap used by addDebugInfos: before each new debug entry is appended, the oldest entries are
     * dropped from the front until no more than this many remain.
     */
    private static final int NB_INFOS_DEBUG_MAX = 300;
    /**
     * ObjectBox id of the game, 0 until its first put. It is the stickyPartieId matched by the
     * deletion queries, and its text form is the unique id of a local game.
     */
    long id;
    /**
     * Non-null only for online games. partieEstEnLigne tests it, it is the lookup key of the
     * remote interaction counter, and it selects the CloudInteraction rows handled by the deletion
     * method.
     */
    String onlineId;
    String nomPartie;
    int nbToursDeJeu;
    /**
     * Starts at 0 in the full constructor and only rises through incrementerNumeroDuTour.
     * trierListeJoueursPourNouveauTour compares it with 0 and 1 to choose how the turn order is
     * rebuilt.
     */
    int numeroTourCourant;
    int nbLignes;
    /**
     * Index into ordreDeJeu, not a player id or a board column. getJoueurActif returns null once
     * it reaches the size of ordreDeJeu, and it is changed only by incrementerIndexJoueurActif and
     * resetIndexJoueurActif.
     */
    int indexJoueurActif;
    /**
     * Set to -1 by init and to the given value by the full constructor. It is compared with
     * VersionsMoteur ids throughout the class to pick rule variants, and it is copied onto players
     * by setVersionMoteurAuxJoueur and getStickyPartie.
     */
    int moteurVersion;
    int versionForceReset;
    boolean jouerDepProvoquesPourAdversaires;
    /**
     * Player ids in turn order. ajouterJoueur appends to it, and the sort, reverse and shuffle
     * methods rewrite it while holding ordreDeJeuMutex.
     */
    List<Long> ordreDeJeu;
    /**
     * Lock for ordreDeJeu. The reorderings clear and refill the list while holding it, and the
     * ordered reads hold it too, so a reader does not walk a half-rebuilt order.
     */
    Object ordreDeJeuMutex = new Object();
    boolean partieEsTerminee = false;
    /**
     * Flag modifié lorsque le décompte final de la partie (publication des résultats) est en cours.
     */
    boolean publicationDesResultatsEnCours = false;
    /**
     * Le flag bonusMalusObjetsActives permet de gérer les bonus et malus sur les objets.
     */
    boolean bonusMalusObjetsActives = false;
    boolean partieEnEquipe = false;
    boolean partieEnUnContreUn = false;
    boolean partieEstClose;
    /**
     * Turn numbers at which objects reappear. Duplicates are not filtered, and
     * objetsReapparaissentAuTour compares entries with Long.equals.
     */
    List<Long> toursRepopObjets;
    long finDeplacementJoueurId;
    SequencementSteps.StepsTourDeJeu stepJeuCourant;
    int numeroJoueurCourant;
    /**
     * Ids of players that were moved and still have to be handled. The head is what
     * recupererPremierJoueurDeplace returns, so the insertion position chosen by the add methods
     * sets the processing order.
     */
    List<Long> listeIdsJoueursDeplaces;
    /**
     * Filled through ajouterJoueurEnAttenteDeChoc, which skips ids already present, and emptied
     * all at once by viderListeIdsJoueursEnAttenteChoc.
     */
    List<Long> listeIdsJoueursEnAttenteChoc;
    /**
     * 0 means no player is resolving an action. It excludes idJoueurEnDeplacement: each setter
     * throws while the other id is non-zero.
     */
    long idJoueurEnCoursDeResolutionDAction;
    /**
     * 0 when unset; getAndResetJoueurAttaque reads it and puts it back to 0 in one call.
     */
    long idJoueurAttaque;
    long idJoueurEnDeplacement;
    /**
     * init sets -1 to mean no player, unlike the 0 used for the moving, acting and attacked ids;
     * joueurDepuisId returns null for both.
     */
    long idJoueurEnInteraction;
    /**
     * -1 from init while no theft victim is recorded.
     */
    long idJoueurVictimeVol;
    /**
     * Local counter, only ever incremented here. The remote counterpart is held separately in the
     * cptJoueurEnInteractionDistant entity.
     */
    int cptNvJoueurEnInteraction;
    StickyMoteur.AttenteRetourServeur attenteServeurCourante;
    SPoint origineDeplacementJoueur;
    boolean chocEnAttenteDeKlaxonEstUnGrosChoc;
    /**
     * Id of a DeplacementProvoque entity; any non-zero value makes the deletion method remove that
     * entity from its box.
     */
    long idDeplacementProvoqueEnAttenteDeKlaxon;
    Objet.TypeObjet objetEnCoursDUtilisationParJoueur;
    List<SPoint> cheminPourObjetEnCoursDUtilisation;
    int porteeMaximaleObjetEnCoursDUtilisation;
    /**
     * Holds Long.MAX_VALUE from init, meaning no end date, until setDateFinDePartie is called.
     */
    long dateFinDePartie;
    ToMany<CaseCadeau> listeCasesCadeaux = new ToMany<>(this, StickyPartie_.listeCasesCadeaux);
    ToMany<CaseObstacle> listeCasesObstacles = new ToMany<>(this, StickyPartie_.listeCasesObstacles);
    /**
     * Players of the game. Lookups such as joueurDepuisId scan this relation linearly, so each
     * lookup costs one pass over the players.
     */
    ToMany<Joueur> listeJoueurs = new ToMany<>(this, StickyPartie_.listeJoueurs);
    /**
     * Cases cliquables proposées lors d'un arrêt pour cadeau.
     */
    ToMany<CaseSelectionnableInformations> listeCasesArretPourCadeau = new ToMany<>(this,
            StickyPartie_.listeCasesArretPourCadeau);
    /**
     * Holds one entry per player, found through getIdJoueur. New entries are appended with the
     * last priority plus one, or inserted at an index after which all priorities are renumbered
     * from 0.
     */
    ToMany<DeplacementsProvoquesJoueur> listeDeplacementsProvoquesJoueurs = new ToMany<>(this,
            StickyPartie_.listeDeplacementsProvoquesJoueurs);
    /**
     * Per-step debug snapshots, trimmed oldest first by addDebugInfos to stay near
     * NB_INFOS_DEBUG_MAX.
     */
    ToMany<StickyPartieDebugInfo> stickyPartieDebugInfos = new ToMany<>(this, StickyPartie_.stickyPartieDebugInfos);

    /**
     * Remote interaction counter found through the game's onlineId. It is attached by setOnlineId,
     * or on first read by getCptJoueurEnInteractionDistant.
     */
    ToOne<CptNvJoueurEnInteractionDistant> cptJoueurEnInteractionDistant = new ToOne<>(this,
            StickyPartie_.cptJoueurEnInteractionDistant);
    ToOne<ParametrageDes> parametrageDes = new ToOne<>(this, StickyPartie_.parametrageDes);
    ToOne<PublicationFinDePartie> publicationFinDePartie = new ToOne<>(this, StickyPartie_.publicationFinDePartie);
    /**
     * Holds the save-integrity flag. When missing, it is created on demand with the flag set to
     * true.
     */
    ToOne<IntegriteSvgPartie> integriteSvgPartie = new ToOne<>(this, StickyPartie_.integriteSvgPartie);
    /**
     * Non-null exactly while an action phase runs: init clears it, demarrerPhaseActionPourJoueur
     * sets it and terminerPhaseAction clears it again.
     */
    ToOne<PhaseActionUtilitaire> phaseActionUtilitaire = new ToOne<>(this, StickyPartie_.phaseActionUtilitaire);
    /**
     * Last computed step result, set by resultatStepJeuCourantEstSauvegarde and cleared by
     * resultatStepJeuCourantEstNull.
     */
    ToOne<ResultatStepJeu> svgDernierResultatStepJeuCalcule = new ToOne<>(this,
            StickyPartie_.svgDernierResultatStepJeuCalcule);

    ToOne<ResultatStepJeu> resultatStepJeuPostPubNvJoueurActif = new ToOne<>(this,
            StickyPartie_.resultatStepJeuPostPubNvJoueurActif);
    ToOne<ResultatStepJeu> futurResultatStepJeu = new ToOne<>(this, StickyPartie_.futurResultatStepJeu);
    /**
     * Verrou empêchant la modification du prochainResultatStepJeu tant qu'il est à vrai.
     * @see #setProchainResultatStepJeu(ResultatStepJeu)
     * @see #setProchainResultatStepJeuVerouille(boolean)
     */
    boolean prochainResultatStepJeuVerouille = true;
    ToOne<CaseSelectionnableInformations> finDeplacementJoueur = new ToOne<>(this, StickyPartie_.finDeplacementJoueur);
    private StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique;
    /**
     * Plain object field rather than a ToOne. Writes must go through setProchainResultatStepJeu,
     * which honours the lock, or through resetProchainResultatStepJeu, which does not.
     */
    ResultatStepJeu prochainResultatStepJeu;
    StickyMoteur.RaisonAttenteRetourMoteurGraphique typeFinDeDeplacementEnCours;
    /**
     * Taken from DonneesASauvegarder.getInstance() in init. Mutators hand changed objects to it
     * rather than putting them into their boxes themselves.
     */
    DonneesASauvegarder donneesASauvegarder;
    /**
     * Box shared by every instance, created on first use by init or getBox.
     */
    private static Box<StickyPartie> stickyPartieBox = null;
    /**
     * Set by ObjectBox so the ToOne and ToMany fields can reach the store and load their targets;
     * being transient, it is not stored as a property.
     */
    transient BoxStore __boxStore;

    /**
     * Leaves everything at the defaults from init and the field initialisers. No publication or
     * integrity entity is attached; the getters create them later when needed.
     */
    public StickyPartie() {
        init();
    }

    /**
     * Creates a new game at turn 0, with player index 0, provoked moves for opponents enabled and
     * the one-on-one mode off. It then attaches new end-of-game publication and integrity
     * entities; the two maps are passed straight to PublicationFinDePartie.
     */
    public StickyPartie(String nomPartie, int nbToursDeJeu, int nbLignes, int moteurVersion, boolean finDePartiePubliee,
                 int versionForceReset, Map<String, Integer> detailsPointsClassement,
                 Map<String, Integer> detailsPOsGagnees
    ) {
        // init runs first, so the parameters assigned afterwards, moteurVersion included,
        // overwrite the defaults it sets.
        init();
        Log.d("OBJECTBOX","StickyPartie, constructeur 3 utilisé !");
        this.nomPartie = nomPartie;
        this.nbToursDeJeu = nbToursDeJeu;
        this.numeroTourCourant = 0;
        this.nbLignes = nbLignes;
        this.indexJoueurActif = 0;
        this.moteurVersion = moteurVersion;
        this.versionForceReset = versionForceReset;
        this.jouerDepProvoquesPourAdversaires = true;
        this.partieEnUnContreUn = false;

        PublicationFinDePartie publicationFinDePartie = new PublicationFinDePartie(this, finDePartiePubliee, detailsPointsClassement, detailsPOsGagnees);
        this.publicationFinDePartie.setTarget(publicationFinDePartie);

        IntegriteSvgPartie integriteSvgPartie = new IntegriteSvgPartie();
        this.integriteSvgPartie.setTarget(integriteSvgPartie);
    }

    /**
     * Shared by both constructors. It makes sure the static box exists, then resets the version to
     * -1 and the turn bookkeeping, and sets the sentinels: -1 for the interaction and theft ids,
     * Long.MAX_VALUE for the end date.
     */
    private void init() {
        if (stickyPartieBox == null) {
            creerBox();
        }

        moteurVersion = -1;
        partieEnEquipe = false;
        // Valeurs par défaut
        dateFinDePartie = Long.MAX_VALUE;
        ordreDeJeu = new ArrayList<>();
        toursRepopObjets = new ArrayList<>();
        listeIdsJoueursDeplaces = new ArrayList<>();
        listeIdsJoueursEnAttenteChoc = new ArrayList<>();
        // Clearing the target makes phaseActionEnCours false from the start.
        phaseActionUtilitaire.setTarget(null);
        attenteServeurCourante = StickyMoteur.AttenteRetourServeur.PasEnAttente;
        cptNvJoueurEnInteraction = 0;
        idJoueurEnInteraction = -1L;
        idJoueurVictimeVol = -1L;

        // Orders provoked-move entries by ascending priority, which is how the add methods assign
        // priorities. getPremierDeplacementsProvoquesJoueur therefore returns the entry with the
        // smallest priority; equal priorities compare as 0.
        listeDeplacementsProvoquesJoueurs.setComparator(new Comparator<DeplacementsProvoquesJoueur>() {
            @Override
            public int compare(DeplacementsProvoquesJoueur o1, DeplacementsProvoquesJoueur o2) {
                if (o1.getPriorite() < o2.getPriorite())
                    return -1;
                else if (o1.getPriorite() > o2.getPriorite())
                    return 1;
                else
                    return 0;
            }
        });

        // Every instance refers to the same DonneesASauvegarder object, so changes registered by
        // different games go to one shared collector.
        donneesASauvegarder = DonneesASauvegarder.getInstance();
    }

    public void setPartieEnEquipe(boolean partieEnEquipe) {
        this.partieEnEquipe = partieEnEquipe;
    }

    public boolean isPartieEnEquipe() {
        return partieEnEquipe;
    }

    public void setPartieEnUnContreUn() {
        this.partieEnUnContreUn = true;
    }

    public boolean isPartieEnUnContreUn() {
        return partieEnUnContreUn;
    }

    /**
     * Looks up the counter entity by onlineId with a case-sensitive match, or creates an unsaved
     * one when none is found. It then stamps the entity with this game's local id and onlineId and
     * attaches it. ObjectBox findUnique throws if more than one entity matches.
     */
    private void setIdJoueurEnInteractionDistantTarget() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "setIdJoueurEnInteractionDistantTarget");
        // recherche d'une entity existante
        CptNvJoueurEnInteractionDistant cptNvJoueurEnInteractionDistant = CptNvJoueurEnInteractionDistant.getBox().query().equal(CptNvJoueurEnInteractionDistant_.stickyPartieObjectId, onlineId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findUnique();
        if (cptNvJoueurEnInteractionDistant == null) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - n'existe pas en Box : on le crée");
            cptNvJoueurEnInteractionDistant = new CptNvJoueurEnInteractionDistant();
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - existe en Box : on attache simplement la target");
        }
        // getId() is still 0 for a game that has never been put, and the counter then records 0 as
        // its local game id.
        cptNvJoueurEnInteractionDistant.setStickyPartieId(getId());
        cptNvJoueurEnInteractionDistant.setStickyPartieObjectId(onlineId);
        this.cptJoueurEnInteractionDistant.setTarget(cptNvJoueurEnInteractionDistant);
    }

    private static void creerBox() {
        stickyPartieBox = ObjectBox.get().boxFor(StickyPartie.class);
    }

    /**
     * Creates the box on first call, so static callers can use it before any StickyPartie has been
     * built.
     */
    public static Box<StickyPartie> getBox() {
        if (stickyPartieBox == null)
            creerBox();
        return stickyPartieBox;
    }

    /**
     * Loads a game by local id, then brings every player in line with the game's engine version:
     * it sets the version, runs the two character update methods and puts each player back.
     * ObjectBox get returns null for an unknown id.
     */
    @SuppressWarnings("unused")
    public static StickyPartie getStickyPartie(long idPartie) {
        StickyPartie stickyPartie = getBox().get(idPartie);

        // Mise à jour des joueurs selon la version du moteur de la partie
        for (Joueur joueur : stickyPartie.listeJoueurs) {
            joueur.setVersionMoteur(stickyPartie.moteurVersion);
            joueur.majReglesSpecialesBonusPersonnage();
            joueur.majParcheminsPersonnage();
            Joueur.getBox().put(joueur);
        }

        return stickyPartie;
    }

    /**
     * A game without an integrity entity counts as intact: one is created with the flag true and
     * attached, then its flag is returned. The new entity is not put here.
     */
    public Boolean isSauvegardeEstIntegre() {
        if (this.integriteSvgPartie.getTarget() == null) {
            IntegriteSvgPartie integriteSvgPartie = new IntegriteSvgPartie();
            integriteSvgPartie.setSvgEstIntegre(true);
            this.integriteSvgPartie.setTarget(integriteSvgPartie);
        }
        return this.integriteSvgPartie.getTarget().isSvgEstIntegre();
    }

    public int getVersionForceReset() {
        return versionForceReset;
    }

    public void setVersionForceReset(int versionForceReset) {
        this.versionForceReset = versionForceReset;
    }

    public void setDateFinDePartie(long dateFinDePartie) {
        this.dateFinDePartie = dateFinDePartie;
    }

    public String getNomPartie() {
        return nomPartie;
    }

    public List<Long> getListeIdsJoueursEnAttenteChoc() {
        return listeIdsJoueursEnAttenteChoc;
    }

    public void viderListeIdsJoueursEnAttenteChoc() {
        listeIdsJoueursEnAttenteChoc.clear();
    }

    /**
     * Adds the player's id only when it is absent, so repeated shocks for the same player leave a
     * single entry.
     */
    public void ajouterJoueurEnAttenteDeChoc(Joueur joueur) {
        if (!(listeIdsJoueursEnAttenteChoc.contains(joueur.getId()))) {
            listeIdsJoueursEnAttenteChoc.add(joueur.getId());
        }
    }

    public boolean isJouerDepProvoquesPourAdversaires() {
        return jouerDepProvoquesPourAdversaires;
    }

    /**
     * Set le flag d'intègrité de la sauvegarde.
     * @see #isSauvegardeEstIntegre()
     */
    public void setSauvegardeEstIntegre(Boolean sauvegardeEstIntegre) {
        // Uses the same lazy creation as isSauvegardeEstIntegre. The given value then replaces the
        // default, and the entity is put at once instead of being handed to DonneesASauvegarder.
        if (this.integriteSvgPartie.getTarget() == null) {
            IntegriteSvgPartie integriteSvgPartie = new IntegriteSvgPartie();
            integriteSvgPartie.setSvgEstIntegre(true);
            this.integriteSvgPartie.setTarget(integriteSvgPartie);
        }
        this.integriteSvgPartie.getTarget().setSvgEstIntegre(sauvegardeEstIntegre);
        IntegriteSvgPartie.getBox().put(this.integriteSvgPartie.getTarget());
    }

    /**
     * A null onlineId marks a local game.
     */
    public boolean partieEstEnLigne() {
        return this.onlineId != null;
    }

    /**
     * Returns the online id when there is one, otherwise the local ObjectBox id as text; for
     * example, a local game with id 12 gives "12".
     */
    public String getPartieIdUnique() {
        if (partieEstEnLigne()) {
            return getOnlineId();
        } else {
            return String.valueOf(getId());
        }
    }

    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(String onlineId) {
        // The counter lookup runs right after the assignment, so it uses the new id as its key.
        this.onlineId = onlineId;
        setIdJoueurEnInteractionDistantTarget();
    }

    public int getMoteurVersion() {
        return moteurVersion;
    }

    public boolean isBonusMalusObjetsActives() {
        return bonusMalusObjetsActives;
    }

    public void setBonusMalusObjetsActives() {
        bonusMalusObjetsActives = true;
    }

    public long getIdJoueurEnInteraction() {
        return idJoueurEnInteraction;
    }

    public void setIdJoueurEnInteraction(long idJoueurEnInteraction) {
        this.idJoueurEnInteraction = idJoueurEnInteraction;
    }

    public long getIdJoueurVictimeDUnVol() {
        return idJoueurVictimeVol;
    }

    /**
     * Stocke l'id du joueur victime d'un vol.
     */
    public void setIdJoueurVictimeDUnVol(long idJoueurVictimeVol) {
        this.idJoueurVictimeVol = idJoueurVictimeVol;
    }

    public StickyMoteur.AttenteRetourServeur getAttenteServeurCourante() {
        return attenteServeurCourante;
    }

    public void setAttenteServeurCourante(StickyMoteur.AttenteRetourServeur attenteServeurCourante) {
        this.attenteServeurCourante = attenteServeurCourante;
    }

    public int getCptNvJoueurEnInteraction() {
        return cptNvJoueurEnInteraction;
    }

    /**
     * Copies moteurVersion onto each player and puts each player at once.
     */
    public void setVersionMoteurAuxJoueur() {
        for (Joueur j : getListeJoueurs()) {
            j.setVersionMoteur(moteurVersion);
            Joueur.getBox().put(j);
        }
    }

    /**
     * Changes only the local counter; the log marks it "local" to tell it apart from the remote
     * one.
     */
    public void incrementerCptNvJoueurEnInteraction() {
        cptNvJoueurEnInteraction++;
        StickyApp.log(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "incrementerCptNvJoueurEnInteraction  ** local ** : " + cptNvJoueurEnInteraction, false);
    }

    public int getCptJoueurEnInteractionDistant() {
        // Attaches the counter entity on first read, then returns its remote value.
        if (cptJoueurEnInteractionDistant.getTarget() == null)
            setIdJoueurEnInteractionDistantTarget();

        return cptJoueurEnInteractionDistant.getTarget().getCptDistant();
    }

    /**
     * Requires the counter entity to be attached already, for example through setOnlineId or
     * getCptJoueurEnInteractionDistant; otherwise getTarget() is null. setAndPutCptDistant both
     * changes and stores the value.
     */
    void setCptJoueurEnInteractionDistant(int cptNvJoueur) {
        cptJoueurEnInteractionDistant.getTarget().setAndPutCptDistant(cptNvJoueur);
        StickyApp.log(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "setCptNvJoueurEnInteractionDistant ** distant ** : " + cptJoueurEnInteractionDistant.getTarget().getCptDistant(), false);
    }

    /**
     * Attache la target du compteur distant si elle n'est pas encore définie.
     */
    public void setIdJoueurEnInteractionDistantTarget(CptNvJoueurEnInteractionDistant cptNvJoueurEnInteractionDistant) {
        // A counter that is already attached is kept, and the argument is then ignored.
        if (cptJoueurEnInteractionDistant.getTarget() == null) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - setIdJoueurEnInteractionDistantTarget");
            cptJoueurEnInteractionDistant.setTarget(cptNvJoueurEnInteractionDistant);
        }

    }

    /**
     * Met à jour le compteur distant de la partie, en créant l'entity si besoin.
     * Le compteur n'est jamais diminué.
     */
    public static synchronized void putIdJoueurEnInteractionDistant(String objIdPartie, int cptNvJoueur) {
        // static synchronized makes callers run one at a time on the class, so two threads cannot
        // both create the entity for one game or interleave the compare and the write below.
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "setAndPutNvJoueurEnInteractionDistant : " + cptNvJoueur);
        QueryBuilder<CptNvJoueurEnInteractionDistant> cptNvJoueurEnInteractionDistantQueryBuilder = CptNvJoueurEnInteractionDistant.getBox().query();
        cptNvJoueurEnInteractionDistantQueryBuilder.equal(CptNvJoueurEnInteractionDistant_.stickyPartieObjectId, objIdPartie, QueryBuilder.StringOrder.CASE_SENSITIVE);
        CptNvJoueurEnInteractionDistant cptNvJoueurEnInteractionDistant = cptNvJoueurEnInteractionDistantQueryBuilder.build().findUnique();

        //Création entity
        if (cptNvJoueurEnInteractionDistant == null) {
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - ENTITY NULL : on la crée");
            cptNvJoueurEnInteractionDistant = new CptNvJoueurEnInteractionDistant();
            cptNvJoueurEnInteractionDistant.setStickyPartieObjectId(objIdPartie);
            cptNvJoueurEnInteractionDistant.setAndPutCptDistant(0);
        }

        if (cptNvJoueurEnInteractionDistant != null) {
            // The stored value only ever grows. For example, with 3 stored, a call with 2 leaves 3
            // and a call with 5 stores 5. A newly created entity is first stored with 0, so any
            // positive value then replaces it.
            if (cptNvJoueurEnInteractionDistant.getCptDistant() < cptNvJoueur) {
                StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - maj ENTITY indexJoueurActif : " + cptNvJoueur + " pour partie : " + objIdPartie);
                cptNvJoueurEnInteractionDistant.setAndPutCptDistant(cptNvJoueur);
            } else {
                StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - ENTITY indexJoueurActif déjà >= à cptNouveauJoueur: " + cptNvJoueurEnInteractionDistant.getCptDistant() + " >= " + cptNvJoueur + " pour partie : " + objIdPartie);
            }
        } else {
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - IndexJoueurActif - ", "    - !!! ENTITY NULLE !!!");
        }

    }

    /**
     * Linear scan of the players. It returns null when no id matches, as happens for the unset ids
     * 0 and -1 used elsewhere, since stored ObjectBox ids start at 1.
     */
    public Joueur joueurDepuisId(long id) {
        Joueur joueurRecherche = null;
        for (Joueur joueur : this.listeJoueurs) {
            if (joueur.getId() == id) {
                joueurRecherche = joueur;
                break;
            }
        }
        return joueurRecherche;
    }

    /**
     * IndexJoueurActif = la position du joueur sur le plateau au PREMIER tour de jeu
     *
     * @param index position de départ du joueur sur le plateau (au premier tour de jeu)
     * @return un Joueur
     */
    public Joueur joueurDepuisIndex(int index) {
        Joueur joueurRecherche = null;
        for (Joueur joueur : this.listeJoueurs) {
            // Compares the first-turn board position, not the position in listeJoueurs or in
            // ordreDeJeu.
            if (joueur.getPositionPremierTourDeJeu() == index) {
                joueurRecherche = joueur;
                break;
            }
        }
        return joueurRecherche;
    }

    public void setParametrageDes(ParametrageDes parametrageDes) {
        this.parametrageDes.setTarget(parametrageDes);
    }

    public ParametrageDes getParametrageDes() {
        return this.parametrageDes.getTarget();
    }

    void setStepJeuCourant(SequencementSteps.StepsTourDeJeu stepJeuCourant) {
        this.stepJeuCourant = stepJeuCourant;
    }

    SequencementSteps.StepsTourDeJeu getStepJeuCourant() {
        return stepJeuCourant;
    }

    void setNumeroJoueurCourant(int numeroJoueurCourant) {
        this.numeroJoueurCourant = numeroJoueurCourant;
    }

    int getNumeroJoueurCourant() {
        return numeroJoueurCourant;
    }

    /**
     * Up to V7, a player already listed keeps its place; from V8 on, it is moved to the head.
     * Example with [A,B,C] and C: V7 leaves [A,B,C], while V8 gives [C,A,B].
     */
    void ajouterJoueurDeplaceALIndexZero(Joueur joueur) {
        if (getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V7.getId()) {
            ajouterJoueurDeplaceALIndexZero_V7Moins(joueur);
        } else {
            ajouterJoueurDeplaceALIndexZero_V8Plus(joueur);
        }
    }

    /**
     * Moves the player to the end, or appends it if absent; [A,B,C] with A gives [B,C,A]. The
     * logged list resolves each id through joueurDepuisId, so every listed id must belong to a
     * player of this game.
     */
    void ajouterJoueurDeplaceEnFinDeListe(Joueur joueur) {
        String details = "";
        if (listeIdsJoueursDeplaces.contains(joueur.getId())) {
            // The id is passed as an object, so remove deletes by value and not by index.
            listeIdsJoueursDeplaces.remove(joueur.getId());
            details = " (y était déjà, remise en fin de liste)";
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "[joueurDepEnFinDeListe] ajouter joueur dép en fin de liste : " + joueur.getNom() + details);
        listeIdsJoueursDeplaces.add(joueur.getId());
        StringBuilder sb = new StringBuilder();
        for (long idJ : listeIdsJoueursDeplaces) {
            Joueur jDansListe = joueurDepuisId(idJ);
            sb.append(jDansListe.getNom()).append(" - ");
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "[joueurDepEnFinDeListe]  - liste : " + sb.toString());
    }

    private void ajouterJoueurDeplaceALIndexZero_V7Moins(Joueur joueur) {
        if (!(listeIdsJoueursDeplaces.contains(joueur.getId()))) {
            listeIdsJoueursDeplaces.add(0, joueur.getId());
        }
    }

    private void ajouterJoueurDeplaceALIndexZero_V8Plus(Joueur joueur) {
        String details = "";
        if (listeIdsJoueursDeplaces.contains(joueur.getId())) {
            listeIdsJoueursDeplaces.remove(joueur.getId());
            details = " (y était déjà, remise en tête de liste)";
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "[joueurDep] ajouter joueur dép : " + joueur.getNom() + details);
        listeIdsJoueursDeplaces.add(0, joueur.getId());
        StringBuilder sb = new StringBuilder();
        for (long idJ : listeIdsJoueursDeplaces) {
            Joueur jDansListe = joueurDepuisId(idJ);
            sb.append(jDansListe.getNom()).append(" - ");
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "[joueurDep]  - liste : " + sb.toString());
    }

    /**
     * Only a listed player is affected. It is removed from the list and its resetNbMorsureEnCours
     * and resetAPestifere states are reset; from V38 on, the player is also registered with
     * DonneesASauvegarder.
     */
    void supprimerJoueurDeplace(Joueur joueur) {
        if (listeIdsJoueursDeplaces.contains(joueur.getId())) {
            listeIdsJoueursDeplaces.remove(joueur.getId());
            joueur.resetNbMorsureEnCours();
            joueur.resetAPestifere();
            if (getMoteurVersion() >= VersionsMoteurDeJeu.VersionsMoteur.V38.getId()) {
                DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueur);
            }
        }
    }

    boolean joueurSEstDeplace(Joueur joueur) {
        if (listeIdsJoueursDeplaces.contains(joueur.getId()))
            return true;
        else
            return false;
    }

    boolean auMoinsUnJoueurDeplace() {
        return (listeIdsJoueursDeplaces.size() > 0);
    }

    @Deprecated
    Joueur recupererEtSupprimerDeLaListeLePremierJoueurDeplace() {
        // Requires a non-empty list. remove(0) here receives an int, so it drops the head by
        // index.
        long idJoueurDeplace = listeIdsJoueursDeplaces.get(0);
        Joueur joueurDeplace = joueurDepuisId(idJoueurDeplace);
        listeIdsJoueursDeplaces.remove(0);

        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "récup et supp liste joueur dép : " + joueurDeplace.getNom());
        return joueurDeplace;
    }

    Joueur recupererPremierJoueurDeplace() {
        // Reads the head without removing it, and throws IndexOutOfBoundsException on an empty
        // list, so check auMoinsUnJoueurDeplace first.
        long idJoueurDeplace = listeIdsJoueursDeplaces.get(0);
        Joueur joueurDeplace = joueurDepuisId(idJoueurDeplace);

        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "récup joueur dép : " + joueurDeplace.getNom());
        return joueurDeplace;
    }

    boolean joueurEstDeplace(Joueur joueur) {
        return listeIdsJoueursDeplaces.contains(joueur.getId());
    }

    List<Joueur> recupererListeJoueursDeplaces() {
        // Keeps the list order; an id with no matching player becomes a null element.
        List<Joueur> joueursDeplaces = new ArrayList<>();
        for (long idJ : listeIdsJoueursDeplaces) {
            joueursDeplaces.add(joueurDepuisId(idJ));
        }
        return joueursDeplaces;
    }

    /**
     * Reads and clears in one call. The id goes back to the 0 sentinel, so a second call returns
     * null.
     */
    Joueur getAndResetJoueurEnCoursDeResolutionDAction() {
        long idJoueur = idJoueurEnCoursDeResolutionDAction;
        idJoueurEnCoursDeResolutionDAction = 0;
        return joueurDepuisId(idJoueur);
    }

    Joueur getJoueurEnCoursDeResolutionDAction() {
        return joueurDepuisId(idJoueurEnCoursDeResolutionDAction);
    }

    void setJoueurEnCoursDeResolutionDAction(Joueur joueurEnCoursDeResolutionDAction) {
        // Starting an action resolution is refused while a player is moving; the two roles cannot
        // be held at the same time.
        if (this.idJoueurEnDeplacement != 0) {
            throw new RuntimeException("StickyPartie : setJoueurEnCoursDeResolutionDAction() " + "alors que idJoueurEnDeplacement != 0 (" + idJoueurEnDeplacement + ")");
        }
        this.idJoueurEnCoursDeResolutionDAction = joueurEnCoursDeResolutionDAction.getId();
    }

    Joueur getAndResetJoueurAttaque() {
        long idJoueur = idJoueurAttaque;
        idJoueurAttaque = 0;
        return joueurDepuisId(idJoueur);
    }

    void setJoueurAttaque(Joueur joueurAttaque) {
        this.idJoueurAttaque = joueurAttaque.getId();
    }

    /**
     * Null puts the moving id back to 0. A non-null player may not be set while an action
     * resolution is recorded; clear that first through
     * getAndResetJoueurEnCoursDeResolutionDAction.
     */
    void setJoueurEnDeplacement(Joueur joueurEnDeplacement) {
        if (joueurEnDeplacement != null) {
            this.idJoueurEnDeplacement = joueurEnDeplacement.getId();

            if (idJoueurEnCoursDeResolutionDAction != 0) {
                throw new RuntimeException("StickyPartie : setJoueurEnDeplacement() " + "alors que idJoueurEnCoursDeResolutionDAction != 0 (" + idJoueurEnCoursDeResolutionDAction + ")");
            }
        } else {
            this.idJoueurEnDeplacement = 0;
        }
    }

    Joueur recupererJoueurEnDeplacement() {
        return joueurDepuisId(this.idJoueurEnDeplacement);
    }

    /**
     * Adds the player both to the relation and to the turn order, so ordreDeJeu follows insertion
     * order until a sorting method rewrites it. The id is read at the time of the call.
     */
    void ajouterJoueur(Joueur joueur) {
        listeJoueurs.add(joueur);
        ordreDeJeu.add(joueur.getId());
        StringBuilder firebaseLogBuilder = new StringBuilder();
        firebaseLogBuilder.append("AjouterJoueur() step ").append(SequencementSteps.getCurrentStepId());
        firebaseLogBuilder.append(" j ").append(joueur.getNom());
        firebaseLogBuilder.append(" id ").append(joueur.getId());
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", firebaseLogBuilder.toString());
    }

    void ajouterTourRepopObjet(long toursRepopObjets) {
        this.toursRepopObjets.add(toursRepopObjets);
    }

    /**
     * Linear search. Each stored turn is compared with equals, so a null argument or an empty list
     * gives false.
     */
    public boolean objetsReapparaissentAuTour(Long numeroTour) {
        for (Long tour : toursRepopObjets) {
            if (tour.equals(numeroTour)) {
                return true;
            }
        }
        return false;
    }

    public List<Long> recupererListeToursRepopObjets() {
        return Collections.unmodifiableList(toursRepopObjets);
    }

    public int getNbJoueurs() {
        return listeJoueurs.size();
    }

    /**
     * Reads the head of ordreDeJeu while holding the lock, and throws when the order is empty.
     */
    Joueur getPremierJoueur() {
        long idPremierJoueur;
        synchronized (ordreDeJeuMutex) {
            idPremierJoueur = ordreDeJeu.get(0);
        }
        return joueurDepuisId(idPremierJoueur);
    }

    /**
     * Returns null once indexJoueurActif is past the end. With 4 players, index 4 gives null
     * instead of wrapping back to the first player.
     */
    Joueur getJoueurActif() {
        Joueur result = null;
        synchronized (ordreDeJeuMutex) {
            if (indexJoueurActif < ordreDeJeu.size()) {
                long idJoueurActif = ordreDeJeu.get(indexJoueurActif);
                result = joueurDepuisId(idJoueurActif);
            }
            return result;
        }
    }

    Joueur getJoueurEnInteraction() {
        return joueurDepuisId(idJoueurEnInteraction);
    }

    /**
     * Méthode retournant la liste des joueurs. Cette liste est en lecture seule.
     */
    public List<Joueur> getListeJoueurs() {
        return Collections.unmodifiableList(listeJoueurs);
    }

    /**
     * Walks a sorted copy and keeps the first player with a strictly higher getNombreTours, so on
     * a tie the earliest in natural order wins. A game without players gives null.
     */
    public Joueur getJoueurAyantLePlusDeTours() {
        // On crée une liste intermédiaire permettant du trier sans impacter la liste originale.
        ArrayList<Joueur> listeTmp = new ArrayList<>(listeJoueurs);
        Collections.sort(listeTmp);
        Joueur joueurAvecPlusDeTours = null;
        for (Joueur joueur : listeTmp) {
            if (joueurAvecPlusDeTours == null) {
                joueurAvecPlusDeTours = joueur;
            } else if (joueur.getNombreTours() > joueurAvecPlusDeTours.getNombreTours()) {
                joueurAvecPlusDeTours = joueur;
            }
        }
        return joueurAvecPlusDeTours;
    }

    /**
     * Une liste est utilisée au cas ou 2 joueurs sont sur la même case
     *
     * @return liste de joueurs les plus avancés
     */
    public List<Joueur> getListeJoueursLesPlusAvances() {
        // On crée une liste intermédiaire permettant du trier sans impacter la liste originale.
        ArrayList<Joueur> listeTmp = new ArrayList<>(listeJoueurs);
        Collections.sort(listeTmp);
        List<Joueur> joueursLesPlusAvances = new ArrayList<>();
        for (Joueur joueur : listeTmp) {
            if (joueursLesPlusAvances.isEmpty()) {
                joueursLesPlusAvances.add(joueur);
            } else if ((joueur.getNombreTours() > joueursLesPlusAvances.get(0).getNombreTours()) || ((joueur.getNombreTours() == joueursLesPlusAvances.get(0).getNombreTours()) && (joueur.getPositionSurPlateau().getY() > joueursLesPlusAvances.get(0).getPositionSurPlateau().getY()))) {
                joueursLesPlusAvances.clear();
                joueursLesPlusAvances.add(joueur);
            } else if ((joueur.getNombreTours() == joueursLesPlusAvances.get(0).getNombreTours()) && (joueur.getPositionSurPlateau().getY() == joueursLesPlusAvances.get(0).getPositionSurPlateau().getY())) {
                //Gestion des ex æquo
                joueursLesPlusAvances.add(joueur);
            }
        }
        return joueursLesPlusAvances;
    }

    /**
     * Renvoie la liste des coéquipiers du joueur passé en paramètre, si la partie est en équipes.
     */
    public List<Joueur> getListeCoequipiersJoueur(Joueur joueur) {
        // Outside team games it returns null, not an empty list. Otherwise it returns the
        // teammates without the player, in reversed natural order.
        if (this.partieEnEquipe) {
            int equipeJoueur = joueur.getEquipe();
            List<Joueur> listeCoequipiers = new ArrayList<>();
            for (Joueur autreJoueur : listeJoueurs) {
                if (autreJoueur.getEquipe() == equipeJoueur && autreJoueur.getId() != joueur.getId()) {
                    listeCoequipiers.add(autreJoueur);
                }
            }
            Collections.sort(listeCoequipiers);
            Collections.reverse(listeCoequipiers);
            return listeCoequipiers;
        } else {
            return null;
        }
    }

    /**
     * Renvoie la liste des adversaires d'un joueur. Si la partie n'est pas en équipes, il s'agit de
     * tous les autres joueurs.
     *
     * @param joueur le joueur dont la liste d'adversaires est souhaitée
     * @return la liste des adversaires
     */
    public List<Joueur> getListeAdversairessJoueur(Joueur joueur) {
        // Both branches exclude the player and return opponents in reversed natural order, the
        // same order as getListeJoueursOrdonneeSelonClassement.
        if (this.partieEnEquipe) {
            int equipeJoueur = joueur.getEquipe();
            List<Joueur> listeAdversaires = new ArrayList<>();
            for (Joueur autreJoueur : listeJoueurs) {
                if (autreJoueur.getEquipe() != equipeJoueur && autreJoueur.getId() != joueur.getId()) {
                    listeAdversaires.add(autreJoueur);
                }
            }
            Collections.sort(listeAdversaires);
            Collections.reverse(listeAdversaires);
            return listeAdversaires;
        } else {
            List<Joueur> listeAdversaires = new ArrayList<>();
            for (Joueur autreJoueur : listeJoueurs) {
                if (autreJoueur.getId() != joueur.getId()) {
                    listeAdversaires.add(autreJoueur);
                }
            }
            Collections.sort(listeAdversaires);
            Collections.reverse(listeAdversaires);
            return listeAdversaires;
        }
    }

    /**
     * @param joueur le joueur dont les positions des adversaires est recherchée
     * @return la liste des positions des adversaires
     */
    public List<SPoint> getPositionsAdversairesJoueur(Joueur joueur) {
        // Returns new SPoint objects rather than the players' own positions, and leaves out the
        // player itself.
        ArrayList<SPoint> listePositions = new ArrayList<>();
        for (Joueur j : listeJoueurs) {
            if (j.getId() != joueur.getId()) {
                listePositions.add(new SPoint(j.getPositionSurPlateau()));
            }
        }
        return listePositions;
    }

    /**
     * Méthode récupérant l'éventuel autre joueur présent sur une case donnée
     *
     * @param joueur         le joueur qui ne pourra pas etre retourné.
     * @param coordonneesCase les coordonnées de la case sur lequel un autre joueur se trouve
     * @return l'autre joueur sur la caseCoord, null s'il n'y en a pas
     */
    public Joueur getAutreJoueurSurCase(Joueur joueur, SPoint coordonneesCase) {
        // Returns the first other player found in relation order. When several stand on the
        // square, the others are not reported.
        Joueur autreJoueur = null;
        for (Joueur j : this.listeJoueurs) {
            if (j.getId() != joueur.getId() && j.getPositionSurPlateau().equals(coordonneesCase)) {
                autreJoueur = j;
                break;
            }
        }
        return autreJoueur;
    }

    /**
     * Excludes the player itself. The board limits passed to estAdjacent are the player count
     * minus one and the row count minus one.
     */
    public List<Joueur> getJoueursSurCaseAdjacente(Joueur joueur) {
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        for (Joueur j : this.listeJoueurs) {
            if (j.getId() != joueur.getId()
                    && (j.getPositionSurPlateau().estAdjacent(joueur.getPositionSurPlateau(), this.getNbJoueurs() - 1, nbLignes - 1))) {
                listeJoueurs.add(j);
            }
        }
        return listeJoueurs;
    }

    /**
     * Méthode récupérant les joueurs proches d'une case
     *
     * @param aCase          une case SPoint à partir de laquelle ont recherche les joueurs adjacents
     * @param joueurAExclure le joueur à exclure, peut être null.
     * @return une liste des joueurs adjacents à la case, vide s'il n'y a pas de joueur.
     */
    public List<Joueur> getJoueursSurCaseAdjacente(SPoint aCase, Joueur joueurAExclure) {
        // Same test as the overload above, centred on a given square; a null joueurAExclure keeps
        // every adjacent player.
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        for (Joueur j : this.listeJoueurs) {
            if ((joueurAExclure == null || j.getId() != joueurAExclure.getId())
                    && (j.getPositionSurPlateau().estAdjacent(aCase,
                    this.getNbJoueurs() - 1, nbLignes - 1))) {
                listeJoueurs.add(j);
            }
        }
        return listeJoueurs;
    }

    /**
     * Like getJoueursSurCaseAdjacente, except that teammates are skipped in team games. Outside
     * team games, every other adjacent player counts.
     */
    public List<Joueur> getAdversairesSurCaseAdjacente(Joueur joueur) {
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        for (Joueur j : this.listeJoueurs) {
            if (j.getId() != joueur.getId()
                    && (!partieEnEquipe || j.getEquipe() != joueur.getEquipe())
                    && (j.getPositionSurPlateau().estAdjacent(joueur.getPositionSurPlateau(),
                    this.getNbJoueurs() - 1, nbLignes - 1))) {
                listeJoueurs.add(j);
            }
        }
        return listeJoueurs;
    }

    /**
     * Récupère une liste de joueurs sur des cases situées à X cases ou moins du joueur
     *
     * @param joueur le joueur à partir duquel la recherche s'effectue
     * @param x      la distance relative maximale, en nombre de cases.
     * @return la liste des joueurs suffisamment proches, excluant le joueur lui-meme
     */
    public List<Joueur> getJoueursAXCasesOuMoins(Joueur joueur, int x) {
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        for (Joueur j : this.listeJoueurs) {
            // Here the row count and the player count are passed to estAXCasesOuMoins in that
            // order, without the minus one used by the adjacency checks.
            if (j.getId() != joueur.getId() && (j.getPositionSurPlateau().estAXCasesOuMoins(joueur.getPositionSurPlateau(), x, nbLignes, getNbJoueurs()))) {
                listeJoueurs.add(j);
            }
        }
        return listeJoueurs;
    }

    /**
     * Resolves every id in turn order while holding the lock.
     */
    public List<Joueur> getListeOrdonneeJoueurs() {
        List<Joueur> listeJoueursOrdonnee = new ArrayList<>();
        synchronized (ordreDeJeuMutex) {
            for (long id : ordreDeJeu) {
                listeJoueursOrdonnee.add(joueurDepuisId(id));
            }
        }
        return listeJoueursOrdonnee;
    }

    /**
     * Returns the players after the active index. With index 1 in a 4-player order, that is those
     * at 2 and 3; the list is empty once the last player is active.
     */
    public List<Joueur> getListeOrdonneeProchainsJoueurs() {
        List<Joueur> listeJoueursOrdonnee = new ArrayList<>();
        synchronized (ordreDeJeuMutex) {
            for (int index = indexJoueurActif + 1; index < ordreDeJeu.size(); index++) {
                long id = ordreDeJeu.get(index);
                listeJoueursOrdonnee.add(joueurDepuisId(id));
            }
        }
        return listeJoueursOrdonnee;
    }

    /**
     * Gives the reverse of natural order in a read-only wrapper around a fresh copy, so
     * listeJoueurs itself is not reordered.
     */
    public List<Joueur> getListeJoueursOrdonneeSelonClassement() {
        // On crée une liste intermédiaire permettant du trier sans impacter la liste originale.
        ArrayList<Joueur> listeTmp = new ArrayList<>(listeJoueurs);
        Collections.sort(listeTmp);
        Collections.reverse(listeTmp);
        return Collections.unmodifiableList(listeTmp);
    }

    /**
     * Reverses the current turn order in place, then logs it.
     */
    void inverserListeJoueurs() {
        synchronized (ordreDeJeuMutex) {
            Collections.reverse(ordreDeJeu);
        }
        logFirebaseOrdreDeJeu("inverserListeJoueurs() ");
    }

    /**
     * Trie la liste des joueurs pour un nouveau tour de jeu<br/>
     * - Si la partie n'est pas en équipe ou qu'elle est antérieure à la V44, tri selon l'ordre naturel des joueurs
     * - Si le numéro de tour est 1 et que l'on est en V44, l'ordre actuel est conservé
     * - Si la partie est en équipe et en V45+ ou que le numéro du tour est 2+ en V44, l'ordre de jeu prend en compte
     * les scores d'équipes
     *
     * @see #getListeJoueursOrdonneeSelonScoresEquipes(boolean)
     */
    void trierListeJoueursPourNouveauTour() {
        // Example: a V44 team game keeps its order on turns 0 and 1 and uses team scores from turn
        // 2; a V45+ team game uses them from turn 1. Any game below V44 or not in teams is
        // re-sorted by natural order on every call.
        if ((getMoteurVersion() >= VersionsMoteurDeJeu.VersionsMoteur.V44.getId()) && partieEnEquipe) {
            if ((getNumeroTourCourant() > 1 && getMoteurVersion() == VersionsMoteurDeJeu.VersionsMoteur.V44.getId())
                    || (getNumeroTourCourant() > 0 && getMoteurVersion() >= VersionsMoteurDeJeu.VersionsMoteur.V45.getId())) {
                // false keeps both teams and players in ascending order, unlike the public
                // no-argument overload, which reverses both.
                List<Joueur> listeTmp = getListeJoueursOrdonneeSelonScoresEquipes(false);
                synchronized (ordreDeJeuMutex) {
                    ordreDeJeu.clear();
                    for (Joueur j : listeTmp) {
                        ordreDeJeu.add(j.getId());
                    }
                }
            }
        } else {
            // On crée une liste intermédiaire permettant du trier sans impacter la liste originale.
            ArrayList<Joueur> listeTmp = new ArrayList<>(listeJoueurs);
            Collections.sort(listeTmp);
            synchronized (ordreDeJeuMutex) {
                ordreDeJeu.clear();
                for (Joueur j : listeTmp) {
                    ordreDeJeu.add(j.getId());
                }
            }
        }
        logFirebaseOrdreDeJeu("trierListeJoueurs() ");
    }

    /**
     * Trie la liste des joueurs pour le classement final (ordre naturel inversé).
     */
    void trierListeJoueursPourClassementFinal() {
        // On crée une liste intermédiaire permettant du trier sans impacter la liste originale.
        ArrayList<Joueur> listeTmp = new ArrayList<>(listeJoueurs);
        // Sorted ascending, then reversed while the lock is still held, so no reader sees the
        // intermediate ascending order.
        Collections.sort(listeTmp);
        synchronized (ordreDeJeuMutex) {
            ordreDeJeu.clear();
            for (Joueur j : listeTmp) {
                ordreDeJeu.add(j.getId());
            }
            Collections.reverse(ordreDeJeu);
        }
        logFirebaseOrdreDeJeu("trierListeJoueursPourClassementFinal() ");
    }

    /**
     * Uses the default random source of Collections.shuffle, so the resulting order differs from
     * one call to the next.
     */
    void melangerListeJoueurs() {
        synchronized (ordreDeJeuMutex) {
            Collections.shuffle(ordreDeJeu);
        }
        logFirebaseOrdreDeJeu("melangerListeJoueurs() ");
    }

    /**
     * Resolves each id to a name, so every id in ordreDeJeu must match a player. It is called
     * after each reordering to record the new order.
     */
    private void logFirebaseOrdreDeJeu(String startLog) {
        StringBuilder firebaseLogBuilder = new StringBuilder();
        firebaseLogBuilder.append(startLog).append(" step ");
        firebaseLogBuilder.append(SequencementSteps.getCurrentStepId()).append(" : ");

        synchronized (ordreDeJeuMutex) {
            for (long id : ordreDeJeu) {
                Joueur j = joueurDepuisId(id);
                firebaseLogBuilder.append(id).append(" ").append(j.getNom()).append(" ; ");
            }
        }
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", firebaseLogBuilder.toString());
    }

    /**
     * Ajout de plusieurs cases cadeaux à la liste
     */
    public void ajouterListeCasesCadeau(List<CaseCadeau> listeCasesCadeau) {
        // The gift squares are appended, not replaced; duplicates are not checked.
        this.listeCasesCadeaux.addAll(listeCasesCadeau);
    }

    void ajouterCaseCadeau(CaseCadeau caseCadeau) {
        this.listeCasesCadeaux.add(caseCadeau);
    }

    /**
     * Ajout de plusieurs cases obstacles à la liste
     */
    public void ajouterListeCasesObstacles(List<CaseObstacle> listeCasesObstacles) {
        this.listeCasesObstacles.addAll(listeCasesObstacles);
    }

    public void ajouterCaseObstacle(CaseObstacle caseObstacle) {
        listeCasesObstacles.add(caseObstacle);
    }

    /**
     * Replaces the pending gift-stop squares. It clears the previous ones, points each new square
     * back at this game, then hands the list to DonneesASauvegarder. The cleared squares are not
     * removed from their box here.
     */
    void ajouterListeCasesArretPourCadeau(List<CaseSelectionnableInformations> listeCasesArretPourCadeau) {
        this.listeCasesArretPourCadeau.clear();
        for (CaseSelectionnableInformations caseSelectionnableInformations : listeCasesArretPourCadeau) {
            caseSelectionnableInformations.setStickyPartie_CaseArretPourCadeauRelation(this);
        }
        this.listeCasesArretPourCadeau.addAll(listeCasesArretPourCadeau);
        donneesASauvegarder.ajouterListeCasesArretPourCadeau(listeCasesArretPourCadeau);
    }

    void supprimerPremiereCaseDeListeCasesArretPourCadeau() {
        // Throws on an empty list; otherwise drops the square at index 0.
        this.listeCasesArretPourCadeau.remove(0);
    }

    /**
     * Short form that does not filter obstacles the player already suffered.
     */
    public List<CaseObstacle> getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(Joueur joueur, SPoint surCase) {
        return getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, surCase, false);
    }

    /**
     * Renvoie les cases obstacles non détruits et non ignorés par le joueur, ainsi que ses coéquipiers
     * en partie en équipe.
     *
     * @param surCase si renseigné, seules les cases obstacles à ces coordonnées sont retenues ; si null, toutes.
     * @param prendreEnCompteObstaclesDejaSubis en V52+, écarte les obstacles déjà subis par le joueur.
     * @see GestionnaireObstacles
     * @see GestionnaireUtilisationObjet
     */
    public List<CaseObstacle> getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(final Joueur joueur, final SPoint surCase, final boolean prendreEnCompteObstaclesDejaSubis) {
        List<CaseObstacle> listeObstaclesNonDetruits = new ArrayList<>();

        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ",
                "getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur (sur case " + (surCase == null ? "null" : surCase.toString())
                        + " et joueur " + (joueur != null ? joueur.getNom() + "[" + joueur.getPositionSurPlateau().toStringLight() + "]" : "null") + ")");

        for (CaseObstacle caseObstacle : this.listeCasesObstacles) {
            if (!caseObstacle.isEstDetruit()) {
                if (surCase == null || caseObstacle.getCoordonneesCase().equals(surCase)) {
                    // V52 and later: obstacles the player ignores are skipped, and so are those it
                    // already suffered when that option is set. A null player keeps them all.
                    if (moteurVersion >= VersionsMoteurDeJeu.VersionsMoteur.V52.getId()) {
                        if (joueur == null || (!joueur.ignoreObstacle(caseObstacle, moteurVersion)
                                && !(prendreEnCompteObstaclesDejaSubis && joueur.caseObstacleDejaSubie(caseObstacle)))) {
                            listeObstaclesNonDetruits.add(caseObstacle);
                        }
                    } else if (moteurVersion >= VersionsMoteurDeJeu.VersionsMoteur.V26.getId()) {
                        if (joueur == null || !joueur.ignoreObstacle(caseObstacle, moteurVersion)) {
                            listeObstaclesNonDetruits.add(caseObstacle);
                        }
                    } else {
                        listeObstaclesNonDetruits.add(caseObstacle);
                    }
                }
            }
        }

        //Gestion de l'obstacle 'Coequipier'
        if (partieEnEquipe && joueur != null) {
            TypeObstacle obstacleCoequipierJoueur = new TypeObstacle(TypeObstacle.NomObstacle.CoequipierJoueur, true, true, true, false, false, false, false);
            for (Joueur coequipier : getListeCoequipiersJoueur(joueur)) {
                if (surCase == null || coequipier.getPositionSurPlateau().equals(surCase)) {
                    listeObstaclesNonDetruits.add(new CaseObstacle(coequipier.getPositionSurPlateau(), obstacleCoequipierJoueur, null, 0, moteurVersion));
                }
            }
        }

        return listeObstaclesNonDetruits;
    }

    /**
     * Le joueur est déduit : celui en déplacement, sinon celui en résolution d'action, sinon le joueur actif.
     *
     * @see GestionnaireObstacles
     */
    @Deprecated
    public List<CaseObstacle> getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(SPoint surCase) {
        List<CaseObstacle> listeObstaclesNonDetruits = new ArrayList<>();
        String tag = LOG_TAG;
        StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ",
                "getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur (sur case " + (surCase == null ? "null" : surCase.toString()) + ")");
        // Ancienne gestion du joueur en déplacement.
        Joueur joueur = recupererJoueurEnDeplacement();
        if (joueur == null) {
            joueur = getJoueurEnCoursDeResolutionDAction();
            if (joueur == null) {
                joueur = getJoueurActif();
                if (joueur != null) {
                    StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ",
                            "  => joueur est celui actif : " + joueur.getNom() + " (" + joueur.getPositionSurPlateau().toStringLight() + ")");
                } else {
                    StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ", "  => joueur est NULL");
                }
            } else {
                StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ",
                        "  => joueur est celui en résol d'action : " + joueur.getNom() + " (" + joueur.getPositionSurPlateau().toStringLight() + ")");
            }
        } else {
            StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ",
                    "  => joueur est celui en dép : " + joueur.getNom() + " (" + joueur.getPositionSurPlateau().toStringLight() + ")");
        }
        return getListeCasesObstaclesNonDetruitsNonIgnoresParJoueur(joueur, surCase);
    }

    /**
     * Uses the same player fallback as the deprecated obstacle lookup, and returns null when none
     * of the three players is set.
     */
    public List<Joueur> getListeAdversairesJoueurActif() {
        String tag = LOG_TAG;
        StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ", "getListeAdversaireJoueurActif");
        // Ancienne gestion du joueur en déplacement.
        Joueur joueur = recupererJoueurEnDeplacement();
        if (joueur == null) {
            joueur = getJoueurEnCoursDeResolutionDAction();
            if (joueur == null) {
                joueur = getJoueurActif();
                if (joueur != null) {
                    StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ",
                            "  => joueur est celui actif : " + joueur.getNom() + " (" + joueur.getPositionSurPlateau().toStringLight() + ")");
                } else {
                    StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ", "  => joueur est NULL");
                }
            } else {
                StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ",
                        "  => joueur est celui en résol d'action : " + joueur.getNom() + " (" + joueur.getPositionSurPlateau().toStringLight() + ")");
            }
        } else {
            StickyApp.logLocalEtFirebase(tag, "StickyMoteur - ",
                    "  => joueur est celui en dép : " + joueur.getNom() + " (" + joueur.getPositionSurPlateau().toStringLight() + ")");
        }
        if (joueur != null) {
            return getListeAdversairessJoueur(joueur);
        }
        return null;
    }

    // Renvoie uniquement les obstacles qui ne sont pas détruits.
    public List<CaseObstacle> getListeCasesObstaclesNonDetruits() {
        // Destroyed obstacles stay in listeCasesObstacles, so this filter is what hides them.
        List<CaseObstacle> listeObstaclesNonDetruits = new ArrayList<>();
        for (CaseObstacle caseObstacle : this.listeCasesObstacles) {
            if (!caseObstacle.isEstDetruit()) {
                listeObstaclesNonDetruits.add(caseObstacle);
            }
        }
        return listeObstaclesNonDetruits;
    }

    /**
     * Returns the squares of one obstacle type that are not destroyed; a square listed twice
     * appears twice.
     */
    public List<SPoint> getListeCoordonneesCasesAvecObstacle(TypeObstacle.NomObstacle nomObstacle) {
        List<SPoint> listeObstaclesNonDetruits = new ArrayList<>();
        for (CaseObstacle caseObstacle : this.listeCasesObstacles) {
            if (!caseObstacle.isEstDetruit() && caseObstacle.getTypeObstacle().getNomObstacle().equals(nomObstacle)) {
                listeObstaclesNonDetruits.add(caseObstacle.getCoordonneesCase());
            }
        }
        return listeObstaclesNonDetruits;
    }

    public List<CaseObstacle> getListeToutesLesCasesObstacles() {
        // Destroyed obstacles are included here, unlike in the filtered lookups.
        return Collections.unmodifiableList(this.listeCasesObstacles);
    }

    public List<CaseObstacle> getCasesObstaclesSurCase(SPoint coordonneesCase) {
        // Also returns destroyed obstacles on the square.
        List<CaseObstacle> caseObstacleList = new ArrayList<>();
        for (CaseObstacle caseObstacle : this.listeCasesObstacles) {
            if (caseObstacle.getCoordonneesCase().equals(coordonneesCase)) {
                caseObstacleList.add(caseObstacle);
            }
        }
        return caseObstacleList;
    }

    /**
     * Renvoie une liste en lecture seule
     *
     * @return une liste en lecture seule
     */
    public List<CaseSelectionnableInformations> getListeCasesArretPourCadeau() {
        return Collections.unmodifiableList(this.listeCasesArretPourCadeau);
    }

    void incrementerNumeroDuTour() {
        this.numeroTourCourant++;
        // The Crashlytics key includes the current step id, so each step gets its own key holding
        // a timestamp and the new turn number.
        FirebaseCrashlytics.getInstance().setCustomKey("incrementerNumeroDuTour_"+SequencementSteps.getCurrentStepId(), Calendar.getInstance().getTimeInMillis()+" - "+this.numeroTourCourant);
    }

    public void detruireObstacle(CaseObstacle caseObstacle) {
        // Marks the obstacle destroyed and registers it for saving; it stays in
        // listeCasesObstacles.
        caseObstacle.detruire();
        donneesASauvegarder.ajouterCaseObstacle(caseObstacle);
    }

    public long getId() {
        return id;
    }

    public int getNbToursDeJeu() {
        return nbToursDeJeu;
    }

    public int getNumeroTourCourant() {
        return numeroTourCourant;
    }

    public int getNbLignes() {
        return nbLignes;
    }

    /**
     * Renvoie une liste inmodifiable.
     *
     * @return une liste inmodifiable
     */
    public List<CaseCadeau> getListeCasesCadeaux() {
        return Collections.unmodifiableList(this.listeCasesCadeaux);
    }

    SPoint getOrigineDeplacementJoueur() {
        return origineDeplacementJoueur;
    }

    void setOrigineDeplacementJoueur(SPoint origineDeplacementJoueur) {
        this.origineDeplacementJoueur = origineDeplacementJoueur;
    }

    CaseSelectionnableInformations getFinDeplacementJoueur() {
        return finDeplacementJoueur.getTarget();
    }

    void setFinDeplacementJoueur(CaseSelectionnableInformations finDeplacementJoueur) {
        // The previous target is registered for deletion before it is replaced. The new target,
        // null included, is then registered for saving.
        if (this.finDeplacementJoueur.getTarget() != null) {
            donneesASauvegarder.setFinDeplacementJoueurASupprimer(this.finDeplacementJoueur.getTarget());
        }
        this.finDeplacementJoueur.setTarget(finDeplacementJoueur);
        donneesASauvegarder.setFinDeplacementJoueur(finDeplacementJoueur);
    }

    StickyMoteur.RaisonAttenteRetourMoteurGraphique getRaisonAttenteRetourMoteurGraphique() {
        return raisonAttenteRetourMoteurGraphique;
    }

    void setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique) {
        this.raisonAttenteRetourMoteurGraphique = raisonAttenteRetourMoteurGraphique;
    }

    StickyMoteur.RaisonAttenteRetourMoteurGraphique getTypeFinDeDeplacementEnCours() {
        return typeFinDeDeplacementEnCours;
    }

    void setTypeFinDeDeplacementEnCours(StickyMoteur.RaisonAttenteRetourMoteurGraphique typeFinDeDeplacementEnCours) {
        this.typeFinDeDeplacementEnCours = typeFinDeDeplacementEnCours;
    }

    void incrementerIndexJoueurActif() {
        // Logged like incrementerNumeroDuTour, under a key per step holding a timestamp and the
        // new index.
        indexJoueurActif++;
        FirebaseCrashlytics.getInstance().setCustomKey("incrementerIndexJoueurActif_"+SequencementSteps.getCurrentStepId(), Calendar.getInstance().getTimeInMillis()+" - "+indexJoueurActif);
    }

    void resetIndexJoueurActif() {
        indexJoueurActif = 0;
        FirebaseCrashlytics.getInstance().setCustomKey("resetIndexJoueurActif_"+SequencementSteps.getCurrentStepId(), Calendar.getInstance().getTimeInMillis()+" - "+indexJoueurActif);
    }

    /**
     * Ajoute un déplacement provoqué à la liste.<br/> La manière de l'ajouter dépend de la version
     * du moteur de jeu (en V10+, le déplacement est ajouté en fin de liste).
     */
    @Deprecated
    void ajouterDeplacementProvoquePourJoueur(Joueur joueur, DeplacementProvoque deplacementsProvoque) {
        // Up to V9 the move goes to the head of the list; from V10 on it goes to the end.
        if (getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V9.getId()) {
            ajouterDeplacementProvoqueEnTeteDeListePourJoueur(joueur, deplacementsProvoque);
        } else {
            ajouterDeplacementProvoqueEnFinDeListePourJoueur(joueur, deplacementsProvoque);
        }
    }

    /**
     * A player already listed gets the move added to its existing entry, through the V19Plus
     * method from V19 on. Otherwise a new entry is appended with a priority one above the last
     * one, for example 5 after 4, or 0 when the list is empty.
     */
    void ajouterDeplacementProvoqueEnFinDeListePourJoueur(Joueur joueur, DeplacementProvoque deplacementProvoque) {
        DeplacementsProvoquesJoueur depProvoquesPourJoueur = null;

        // Recherche l'entity existante du joueur
        for (DeplacementsProvoquesJoueur deplacementProvoqueJoueur : listeDeplacementsProvoquesJoueurs) {
            if (deplacementProvoqueJoueur.getIdJoueur() == joueur.getId()) {
                depProvoquesPourJoueur = deplacementProvoqueJoueur;
                break;
            }
        }
        // Ajoute un nouveau déplacement provoqué à l'objet existant
        if (depProvoquesPourJoueur != null) {
            if (getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V18.getId()) {
                depProvoquesPourJoueur.ajouterDeplacementProvoque(deplacementProvoque);
            } else {
                depProvoquesPourJoueur.ajouterDeplacementProvoque_V19Plus(deplacementProvoque);
            }
        }
        // Instancie un nouvel objet déplacement provoqués pour joueur
        else {
            long prioriteNvDeplacement = 0;
            if (listeDeplacementsProvoquesJoueurs.size() > 0) {
                prioriteNvDeplacement = listeDeplacementsProvoquesJoueurs.get(listeDeplacementsProvoquesJoueurs.size() - 1).getPriorite() + 1;
            }
            // Logger le nouveau dep provoqué
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "Dep provoque ajouté en fin de liste, priorité : " + prioriteNvDeplacement);

            depProvoquesPourJoueur = new DeplacementsProvoquesJoueur(this, joueur, deplacementProvoque, prioriteNvDeplacement);
            listeDeplacementsProvoquesJoueurs.add(depProvoquesPourJoueur);
        }

        // The whole list is registered for saving after either branch.
        donneesASauvegarder.setListeDeplacementProvoque(listeDeplacementsProvoquesJoueurs);
    }

    void ajouterDeplacementProvoqueEnTeteDeListePourJoueur(Joueur joueur, DeplacementProvoque deplacementProvoque) {
        this.ajouterDeplacementProvoquePourJoueurALIndex(joueur, deplacementProvoque, 0);
    }

    /**
     * Inserts a new player's entry at index, then renumbers every priority to its position. An
     * existing entry only gets the move and keeps its place. Example: priorities [0,1,2] and an
     * insert at 0 give the new entry 0 and the others 1, 2, 3.
     */
    protected void ajouterDeplacementProvoquePourJoueurALIndex(Joueur joueur,
                                                               DeplacementProvoque deplacementProvoque, int index) {
        DeplacementsProvoquesJoueur depProvoquesPourJoueur = null;

        // Recherche l'entity existante du joueur
        for (DeplacementsProvoquesJoueur deplacementProvoqueJoueur : listeDeplacementsProvoquesJoueurs) {
            if (deplacementProvoqueJoueur.getIdJoueur() == joueur.getId()) {
                depProvoquesPourJoueur = deplacementProvoqueJoueur;
                break;
            }
        }

        // Ajoute un nouveau déplacement provoqué à l'objet existant
        if (depProvoquesPourJoueur != null) {
            if (getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V18.getId()) {
                depProvoquesPourJoueur.ajouterDeplacementProvoque(deplacementProvoque);
            } else {
                depProvoquesPourJoueur.ajouterDeplacementProvoque_V19Plus(deplacementProvoque);
            }
        }
        // Instancie un nouvel objet déplacement provoqués pour joueur
        else {
            // Logger le nouveau dep provoqué
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "Dep provoque ajouté à l'index : " + index
                    + " - recalcul des priorités.");

            depProvoquesPourJoueur = new DeplacementsProvoquesJoueur(this, joueur, deplacementProvoque);
            // Ajout au bon index
            listeDeplacementsProvoquesJoueurs.add(index, depProvoquesPourJoueur);
            // Mise à jour des priorités
            majPrioriteDepProvoquesJoueurs();
        }

        donneesASauvegarder.setListeDeplacementProvoque(listeDeplacementsProvoquesJoueurs);
    }

    /**
     * Sets each priority to its list index, so after an insertion the priorities run 0 to n-1
     * without gaps.
     */
    private void majPrioriteDepProvoquesJoueurs() {
        for (int i = 0; i < listeDeplacementsProvoquesJoueurs.size(); i++) {
            DeplacementsProvoquesJoueur dpj = listeDeplacementsProvoquesJoueurs.get(i);
            dpj.setPriorite(i);
        }
    }

    /**
     * Looks at every entry of the player, and the result is that of the last matching entry. The
     * list is registered for saving only when something was restored.
     */
    boolean retablirDeplacementsProvoquesEnSursisPourJoueur(Joueur joueur) {
        boolean auMoinsUnDeplacementAEteRetabli = false;
        for (DeplacementsProvoquesJoueur deplacementsProvoquesJoueur : listeDeplacementsProvoquesJoueurs) {
            if (deplacementsProvoquesJoueur.getIdJoueur() == joueur.getId()) {
                if (getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V18.getId()) {
                    auMoinsUnDeplacementAEteRetabli = deplacementsProvoquesJoueur.retablirLesDeplacementsEnSursis();
                } else {
                    auMoinsUnDeplacementAEteRetabli = deplacementsProvoquesJoueur.retablirLesDeplacementsEnSursis_V19Plus();
                }
            }
        }

        if (auMoinsUnDeplacementAEteRetabli) {
            donneesASauvegarder.setListeDeplacementProvoque(listeDeplacementsProvoquesJoueurs);
        }

        return auMoinsUnDeplacementAEteRetabli;
    }

    /**
     * Stops at the player's first entry. When that entry has no moves left, active or suspended,
     * it is removed from the list; the break right after the removal ends the loop over the list
     * it just changed.
     */
    boolean supprimerDeplacementsProvoquesEnSursisPourJoueur(Joueur joueur) {
        boolean auMoinsUnDeplacementAEteSupprime = false;
        for (DeplacementsProvoquesJoueur deplacementsProvoquesJoueur : listeDeplacementsProvoquesJoueurs) {
            if (deplacementsProvoquesJoueur.getIdJoueur() == joueur.getId()) {
                auMoinsUnDeplacementAEteSupprime = deplacementsProvoquesJoueur.supprimerLesDeplacementsEnSursis();

                if (auMoinsUnDeplacementAEteSupprime) {
                    if (deplacementsProvoquesJoueur.getNbDeplacementsProvoquesEtEnSursis() == 0) {
                        supprimerDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur);
                    }
                }

                break;
            }
        }

        if (auMoinsUnDeplacementAEteSupprime) {
            donneesASauvegarder.setListeDeplacementProvoque(listeDeplacementsProvoquesJoueurs);
        }
        return auMoinsUnDeplacementAEteSupprime;
    }

    int getNombreDeplacementsProvoques() {
        // Counts player entries, not individual moves.
        return listeDeplacementsProvoquesJoueurs.size();
    }

    DeplacementsProvoquesJoueur getPremierDeplacementsProvoquesJoueur() {
        // Throws on an empty list, so check getNombreDeplacementsProvoques first.
        return listeDeplacementsProvoquesJoueurs.get(0);
    }

    DeplacementsProvoquesJoueur getDeplacementsProvoquesPourJoueur(Joueur joueur) {
        for (DeplacementsProvoquesJoueur deplacementsProvoquesJoueur : listeDeplacementsProvoquesJoueurs) {
            if (deplacementsProvoquesJoueur.getIdJoueur() == joueur.getId()) {
                return deplacementsProvoquesJoueur;
            }
        }
        return null;
    }

    /**
     * Returns false when the player has no entry.
     */
    public boolean joueurAUnDeplacementProvoqueNonBenefique(Joueur joueur) {
        for (DeplacementsProvoquesJoueur deplacementsProvoquesJoueur : listeDeplacementsProvoquesJoueurs) {
            if (deplacementsProvoquesJoueur.getIdJoueur() == joueur.getId()) {
                return deplacementsProvoquesJoueur.auMoinsUnDepProvNonBenefique();
            }
        }
        return false;
    }

    void supprimerDeplacementsProvoquesJoueur(DeplacementsProvoquesJoueur deplacementsProvoquesJoueur) {
        // Removes the entry from the relation only; its entity is not deleted from a box here.
        listeDeplacementsProvoquesJoueurs.remove(deplacementsProvoquesJoueur);
    }

    DeplacementProvoque recupererEtSupprimerPremierDeplacementProvoque(DeplacementsProvoquesJoueur deplacementsProvoquesJoueur) {
        // Takes the next move out of the player's entry and registers that entry for saving.
        DeplacementProvoque deplacementProvoque = deplacementsProvoquesJoueur.recupererEtRetirerDeplacementProvoque();
        donneesASauvegarder.setDeplacementsProvoquesJoueur(deplacementsProvoquesJoueur);
        return deplacementProvoque;
    }

    ResultatStepJeu getProchainResultatStepJeu() {
        return prochainResultatStepJeu;
    }

    void resetProchainResultatStepJeu() {
        // Clearing skips the lock, which guards only setProchainResultatStepJeu.
        this.prochainResultatStepJeu = null;
    }

    void setProchainResultatStepJeu(ResultatStepJeu prochainResultatStepJeu) {
        // Throws while the lock is on. The lock starts on, so
        // setProchainResultatStepJeuVerouille(false) must be called before the first assignment.
        if (prochainResultatStepJeuVerouille)
            throw new RuntimeException("Tentative de modification du prochainResultatStepJeu alors qu'il est vérouille. RSJ : " + prochainResultatStepJeu.toString());

        this.prochainResultatStepJeu = prochainResultatStepJeu;
    }

    public void setProchainResultatStepJeuVerouille(boolean prochainResultatStepJeuVerouille) {
        this.prochainResultatStepJeuVerouille = prochainResultatStepJeuVerouille;
    }

    public void resultatStepJeuCourantEstSauvegarde(ResultatStepJeu resultatStepJeuCourant) {
        // Only the relation target changes; the result itself is not put here.
        svgDernierResultatStepJeuCalcule.setTarget(resultatStepJeuCourant);
    }

    public void resultatStepJeuCourantEstNull() {
        svgDernierResultatStepJeuCalcule.setTarget(null);
    }

    ResultatStepJeu getSvgDernierResultatStepJeuCalcule() {
        return svgDernierResultatStepJeuCalcule.getTarget();
    }

    ResultatStepJeu getFuturResultatStepJeu() {
        return futurResultatStepJeu.getTarget();
    }

    void setFuturResultatStepJeu(ResultatStepJeu futurResultatStepJeu) {
        // A non-null result gets this game's id before it is registered for saving, which lets the
        // deletion query on stickyPartieId find it.
        if (futurResultatStepJeu != null) {
            futurResultatStepJeu.stickyPartieId = getId();
            donneesASauvegarder.setFuturResultatStepJeu(futurResultatStepJeu);
        }
        this.futurResultatStepJeu.setTarget(futurResultatStepJeu);
    }

    ResultatStepJeu getResultatStepJeuPostPubNvJoueurActif() {
        return resultatStepJeuPostPubNvJoueurActif.getTarget();
    }

    void setResultatStepJeuPostPubNvJoueurActif(ResultatStepJeu resultatStepJeuPostPubNvJoueurActif) {
        // Stamped with the game id like setFuturResultatStepJeu, for the same deletion query.
        if (resultatStepJeuPostPubNvJoueurActif != null) {
            resultatStepJeuPostPubNvJoueurActif.stickyPartieId = getId();
            donneesASauvegarder.setResultatStepJeuPostPubNvJoueurActif(resultatStepJeuPostPubNvJoueurActif);
        }
        this.resultatStepJeuPostPubNvJoueurActif.setTarget(resultatStepJeuPostPubNvJoueurActif);
    }

    boolean phaseActionEnCours() {
        // True only between demarrerPhaseActionPourJoueur and terminerPhaseAction.
        return phaseActionUtilitaire.getTarget() != null;
    }

    boolean phaseDActionEstTerminee() {
        // Requires a running phase; without one, getTarget() is null and this throws
        // NullPointerException, as do the other phase methods below.
        return phaseActionUtilitaire.getTarget().phaseDActionEstTerminee();
    }

    void demarrerPhaseActionPourJoueur(final Joueur joueur, final GestionnaireObstacles gestionnaireObstacles, final GestionnaireUtilisationObjet gestionnaireUtilisationObjet) {
        // Replaces any current phase with a new one for the player and the two managers.
        PhaseActionUtilitaire phaseActionUtilitaire = new PhaseActionUtilitaire(this, gestionnaireObstacles, gestionnaireUtilisationObjet, joueur);
        this.phaseActionUtilitaire.setTarget(phaseActionUtilitaire);
    }

    void calculerLesActionsDisponibles(final GestionnaireObstacles gestionnaireObstacles, final GestionnaireUtilisationObjet gestionnaireUtilisationObjet) {
        phaseActionUtilitaire.getTarget().calculerLesActionsDisponibles(gestionnaireObstacles, gestionnaireUtilisationObjet);
    }

    PhaseActionUtilitaire.DetailsPhaseAction recupererDetailsPhaseAction() {
        return phaseActionUtilitaire.getTarget().recupererDetailsPhaseAction();
    }

    int recupererResIdDetailsPhaseAction(Joueur joueur, PhaseActionUtilitaire.DetailsPhaseAction detailsPhaseAction) {
        return phaseActionUtilitaire.getTarget().recupererResIdTexte(joueur, detailsPhaseAction);
    }

    void terminerPhaseAction() {
        // Registers the phase for deletion before detaching it; with no phase running, only the
        // null assignment happens.
        if (this.phaseActionUtilitaire.getTarget() != null) {
            donneesASauvegarder.setPhaseActionUtilitaireASupprimer(this.phaseActionUtilitaire.getTarget());
        }
        this.phaseActionUtilitaire.setTarget(null);
    }

    void phaseActionDeplacementAEteEffectue() {
        // Each phase step updates the phase object, then registers it for saving.
        phaseActionUtilitaire.getTarget().deplacementAEteEffectue();
        donneesASauvegarder.setPhaseActionUtilitaire(phaseActionUtilitaire.getTarget());
    }

    void phaseActionPiecesOntEteUtilisees() {
        phaseActionUtilitaire.getTarget().piecesOntEteUtilisees();
        donneesASauvegarder.setPhaseActionUtilitaire(phaseActionUtilitaire.getTarget());
    }

    void phaseActionObjetAEteUtilise() {
        phaseActionUtilitaire.getTarget().objetAEteUtilise();
        donneesASauvegarder.setPhaseActionUtilitaire(phaseActionUtilitaire.getTarget());
    }

    void phaseActionNeRienFaireAEteChoici() {
        phaseActionUtilitaire.getTarget().neRienFaireAEteChoici();
        donneesASauvegarder.setPhaseActionUtilitaire(phaseActionUtilitaire.getTarget());
    }

    boolean isChocEnAttenteDeKlaxonEstUnGrosChoc() {
        return chocEnAttenteDeKlaxonEstUnGrosChoc;
    }

    void setChocEnAttenteDeKlaxonEstUnGrosChoc(boolean chocEnAttenteDeKlaxonEstUnGrosChoc) {
        this.chocEnAttenteDeKlaxonEstUnGrosChoc = chocEnAttenteDeKlaxonEstUnGrosChoc;
    }

    long getIdDeplacementProvoqueEnAttenteDeKlaxon() {
        return idDeplacementProvoqueEnAttenteDeKlaxon;
    }

    void setIdDeplacementProvoqueEnAttenteDeKlaxon(long idDeplacementProvoqueEnAttenteDeKlaxon) {
        this.idDeplacementProvoqueEnAttenteDeKlaxon = idDeplacementProvoqueEnAttenteDeKlaxon;
    }

    void setObjetEnCoursDUtilisationParJoueur(Objet.TypeObjet objetEnCoursDUtilisationParJoueur) {
        this.objetEnCoursDUtilisationParJoueur = objetEnCoursDUtilisationParJoueur;
    }

    Objet.TypeObjet getObjetEnCoursDUtilisationParJoueur() {
        return objetEnCoursDUtilisationParJoueur;
    }

    void setCheminPourObjetEnCoursDUtilisation(List<SPoint> chemin) {
        this.cheminPourObjetEnCoursDUtilisation = chemin;
    }

    List<SPoint> getCheminPourObjetEnCoursDUtilisation() {
        return cheminPourObjetEnCoursDUtilisation;
    }

    void setPorteeMaximaleObjetEnCoursDUtilisation(int porteeMaximaleObjetEnCoursDUtilisation) {
        this.porteeMaximaleObjetEnCoursDUtilisation = porteeMaximaleObjetEnCoursDUtilisation;
    }

    int getPorteeMaximaleObjetEnCoursDUtilisation() {
        return porteeMaximaleObjetEnCoursDUtilisation;
    }

    boolean isPartieEsTerminee() {
        return partieEsTerminee;
    }

    void setPartieEsTerminee() {
        this.partieEsTerminee = true;
    }

    public boolean isPublicationDesResultatsEnCours() {
        return publicationDesResultatsEnCours;
    }

    public void setPublicationDesResultatsEnCours(boolean publicationDesResultatsEnCours) {
        this.publicationDesResultatsEnCours = publicationDesResultatsEnCours;
    }

    boolean isPartieEstClose() {
        return this.partieEstClose;
    }

    public void setPartieEstClose() {
        this.partieEstClose = true;
    }

    long getPublicationFinDePartieId() {
        // Returns the related id without loading the entity; ObjectBox uses 0 when nothing is
        // attached.
        return publicationFinDePartie.getTargetId();
    }

    boolean isFinDePartiePubliee() {
        // Attaches an empty PublicationFinDePartie when none exists, so such a game reads its
        // default state; the two detail getters below do the same.
        if (this.publicationFinDePartie.getTarget() == null) {
            this.publicationFinDePartie.setTarget(new PublicationFinDePartie());
        }
        return this.publicationFinDePartie.getTarget().isFinDePartiePubliee();
    }

    public Map<String, Integer> getDetailsPointsClassement() {
        if (this.publicationFinDePartie.getTarget() == null) {
            this.publicationFinDePartie.setTarget(new PublicationFinDePartie());
        }
        return this.publicationFinDePartie.getTarget().getDetailsPointsClassement();
    }

    public Map<String, Integer> getDetailsPOsGagnees() {
        if (this.publicationFinDePartie.getTarget() == null) {
            this.publicationFinDePartie.setTarget(new PublicationFinDePartie());
        }
        return this.publicationFinDePartie.getTarget().getDetailsPOsGagnees();
    }

    public int getNbEquipes() {
        // Returns 0 outside team games; otherwise the number of distinct team ids among the
        // players.
        List<Integer> listeIdsEquipesTraitees = new ArrayList<>();
        int nbEquipes = 0;
        if (partieEnEquipe) {
            for (Joueur joueur : listeJoueurs) {
                if (!listeIdsEquipesTraitees.contains(joueur.getEquipe())) {
                    nbEquipes++;
                    listeIdsEquipesTraitees.add(joueur.getEquipe());
                }
            }
        }
        return nbEquipes;
    }

    public int getClassementEquipe(int idEquipe) {
        // Builds one score per team from its first player, sorts the scores from best to worst and
        // counts places until idEquipe is reached. If the team is third, 3 is returned; an unknown
        // team id gives the team count plus one.
        int classement = 1;
        List<AbstractScoreEquipe> listeScoresEquipes = new ArrayList<>();
        List<Integer> listeIdsEquipesTraitees = new ArrayList<>();
        for (Joueur joueur : listeJoueurs) {
            if (!listeIdsEquipesTraitees.contains(joueur.getEquipe())) {
                listeScoresEquipes.add(getScoreEquipeDepuisJoueur(joueur.getId()));
                listeIdsEquipesTraitees.add(joueur.getEquipe());
            }
        }
        Collections.sort(listeScoresEquipes);
        Collections.reverse(listeScoresEquipes);
        for (AbstractScoreEquipe scoreEquipe : listeScoresEquipes) {
            if (scoreEquipe.getIdEquipe() == idEquipe) {
                break;
            }
            classement++;
        }
        return classement;
    }

    /**
     * Retourne l'id de l'équipe à une certaine place
     *
     * @param classementRecherche le rang dans le classement of course
     */
    public int getIdEquipeClassee(int classementRecherche) {
        // Uses the same best-first ranking as getClassementEquipe. It returns 0 when the rank is
        // below 1 or beyond the last team.
        int idEquipeRecherchee = 0;
        List<AbstractScoreEquipe> listeScoresEquipes = new ArrayList<>();
        List<Integer> listeIdsEquipesTraitees = new ArrayList<>();
        for (Joueur joueur : listeJoueurs) {
            if (!listeIdsEquipesTraitees.contains(joueur.getEquipe())) {
                listeScoresEquipes.add(getScoreEquipeDepuisJoueur(joueur.getId()));
                listeIdsEquipesTraitees.add(joueur.getEquipe());
            }
        }
        Collections.sort(listeScoresEquipes);
        Collections.reverse(listeScoresEquipes);
        int classement = 1;
        for (AbstractScoreEquipe scoreEquipe : listeScoresEquipes) {
            if (classement == classementRecherche) {
                idEquipeRecherchee = scoreEquipe.getIdEquipe();
                break;
            }
            classement++;
        }
        return idEquipeRecherchee;
    }

    public List<Joueur> getListeJoueursEquipe(int idEquipe) {
        // Keeps the players of one team in relation order.
        List<Joueur> listeJoueurs = new ArrayList<>();
        for (Joueur joueur : this.listeJoueurs) {
            if (joueur.getEquipe() == idEquipe)
                listeJoueurs.add(joueur);
        }
        return listeJoueurs;
    }

    public List<Joueur> getListeJoueursOrdonneeSelonScoresEquipes() {
        // Public form with both teams and players in reversed order.
        return getListeJoueursOrdonneeSelonScoresEquipes(true);
    }

    /**
     * Récupère la liste des joueurs triée selon le classement des équipes
     * @param reverseClassement si true, l'ordre du tri des équipes et des joueurs est inversé
     */
    public List<Joueur> getListeJoueursOrdonneeSelonScoresEquipes(boolean reverseClassement) {
        // Only team games have team scores, so any other game fails fast.
        if (!partieEnEquipe) {
            throw new RuntimeException("StickyPartie::getListeJoueursOrdonneeSelonScoresEquipes() " +
                    "pour une partie n'étant pas en équipe (" + onlineId + ")");
        }
        List<Joueur> listeRetour = new ArrayList<>();
        List<AbstractScoreEquipe> listeScoresEquipes = new ArrayList<>();
        Map<Integer, List<Joueur>> mapEquipesJoueurs = new HashMap<>();
        // Teams are keyed by id in the order they first appear in listeJoueurs, and each team's
        // score is computed once, from its first player.
        for (Joueur joueur : listeJoueurs) {
            if (!mapEquipesJoueurs.containsKey(joueur.getEquipe())) {
                listeScoresEquipes.add(getScoreEquipeDepuisJoueur(joueur.getId()));
                List<Joueur> listeJoueursEquipe = new ArrayList<>();
                listeJoueursEquipe.add(joueur);
                mapEquipesJoueurs.put(joueur.getEquipe(), listeJoueursEquipe);
            } else {
                mapEquipesJoueurs.get(joueur.getEquipe()).add(joueur);
            }
        }
        Collections.sort(listeScoresEquipes);
        if (reverseClassement) {
            Collections.reverse(listeScoresEquipes);
        }
        // Example with false: teams by ascending score, and inside each team the players in
        // ascending natural order; true reverses both.
        for (AbstractScoreEquipe scoreEquipe : listeScoresEquipes) {
            List<Joueur> listeJoueursEquipe = mapEquipesJoueurs.get(scoreEquipe.getIdEquipe());
            Collections.sort(listeJoueursEquipe);
            if (reverseClassement) {
                Collections.reverse(listeJoueursEquipe);
            }
            for (Joueur joueur : listeJoueursEquipe) {
                listeRetour.add(joueur);
            }
        }
        return listeRetour;
    }

    /**
     * Récupère le score de l'équipe du joueur dont l'id est passé en paramètre.
     * Le calcul dépend de la version du moteur : méthode dépréciée en V46 et antérieures, nouvelle méthode en V47+.
     */
    public AbstractScoreEquipe getScoreEquipeDepuisJoueur(long idJoueur) {
        // V46 and earlier keep, for each sub-score, only the best member; later versions add the
        // sub-scores of every member.
        if (moteurVersion <= VersionsMoteurDeJeu.VersionsMoteur.V46.getId()) {
            return getScoreEquipeDepuisJoueurDeprecated(idJoueur);
        } else {
            return getScoreEquipeDepuisJoueurV47Plus(idJoueur);
        }
    }

    /**
     * Récupère le score de l'équipe du joueur dont l'id est passé en paramètre.
     * Les sous-scores de chaque joueur de l'équipe sont ajoutés au score de l'équipe.
     */
    ScoreEquipeV47Plus getScoreEquipeDepuisJoueurV47Plus(long idJoueur) {
        // Finds the player's team, then scores that team.
        int idEquipe = joueurDepuisId(idJoueur).getEquipe();
        return getScoreEquipeV47Plus(idEquipe);
    }

    public AbstractScoreEquipe getScoreEquipe(long idEquipe) {
        // Same version split as getScoreEquipeDepuisJoueur, keyed by team id.
        if (moteurVersion <= VersionsMoteurDeJeu.VersionsMoteur.V46.getId()) {
            return getScoreEquipeDeprecated(idEquipe);
        } else {
            return getScoreEquipeV47Plus(idEquipe);
        }
    }

    /**
     * @see #getScoreEquipeDepuisJoueurV47Plus(long)
     */
    ScoreEquipeV47Plus getScoreEquipeV47Plus(long idEquipe) {
        // The team id is narrowed to int for the score object.
        ScoreEquipeV47Plus scoreEquipe = new ScoreEquipeV47Plus((int) idEquipe);
        List<Joueur> joueursDeLEquipe = new ArrayList<>();
        int posDernierJoueurPremierTour = 0;
        for (Joueur joueur : listeJoueurs) {
            if (joueur.getEquipe() == idEquipe) {
                joueursDeLEquipe.add(joueur);
                // Tracks the highest first-turn position among members; it stays 0 when the team
                // has no members.
                if (joueur.getPositionPremierTourDeJeu() > posDernierJoueurPremierTour) {
                    posDernierJoueurPremierTour = joueur.getPositionPremierTourDeJeu();
                }
                for (SousScoreJoueur sousScoreJoueur : SousScoreJoueur.values()) {
                    Pair<Integer, Integer> detailsSScore = joueur.getSousScore(sousScoreJoueur);
                    // Example: a first value of -1 is skipped before V49 and recorded from V49 on;
                    // a first value of 0 is never recorded.
                    if (detailsSScore.first > 0 ||  // Nb iter
                            // En V49+, les sous-scores à nombre d'itérations négatif sont aussi enregistrés.
                            (detailsSScore.first != 0 && moteurVersion >= VersionsMoteurDeJeu.VersionsMoteur.V49.getId()))
                    {
                        scoreEquipe.ajouterSousScore(sousScoreJoueur, joueur.getId(), joueur.getNom(),
                                detailsSScore.first, detailsSScore.second);
                    }
                }
            }
        }
        scoreEquipe.setPosDernierJoueurPremierTourDeJeu(posDernierJoueurPremierTour);
        return scoreEquipe;
    }

    public void setAndPutFinDePartiePubliee(Map<String, Integer> detailsPointsClassement,
                                            Map<String, Integer> detailsPOsGagnees) {
        // Attaches an empty publication entity when missing, then lets it store both maps and its
        // published state.
        if (this.publicationFinDePartie.getTarget() == null) {
            this.publicationFinDePartie.setTarget(new PublicationFinDePartie());
        }
        this.publicationFinDePartie.getTarget().setAndPutFinDePartiePubliee(detailsPointsClassement, detailsPOsGagnees);
    }

    /**
     * Supprime TOUTE la partie des boxs (entrainé également des supprimés les cloudInteractions liées)
     */
    public void supprimerDesBoxsToutesLesDonnesDeLaPartie() {
        // Default form that also deletes the game's CloudInteraction rows.
        this.supprimerDesBoxsToutesLesDonnesDeLaPartie(true);
    }

    /**
     * Supprime TOUTE la partie des boxs
     *
     * @param effacerCloudInteractions false si on supprime que les objets de la sticky partie SANS les
     *                                 cloudinteraction
     */
    public void supprimerDesBoxsToutesLesDonnesDeLaPartie(boolean effacerCloudInteractions) {
        // Deletes every related object one by one; the StickyPartie entity itself is not removed
        // by this method. Each player's objects and object-use counters are removed before the
        // player.
        for (Joueur joueur : this.getListeJoueurs()) {
            joueur.supprimerTousLesObjetsDuJoueurEtDeLaBox();
            joueur.supprimerToutesLesNombreUtilObjetJoueurDuJoueurEtDeLaBox();
            Joueur.getBox().remove(joueur);
        }
        for (CaseCadeau caseCadeau : this.getListeCasesCadeaux()) {
            CaseCadeau.getBox().remove(caseCadeau);
        }
        // Each obstacle's type entity is removed together with the obstacle.
        for (CaseObstacle caseObstacle : this.getListeToutesLesCasesObstacles()) {
            if (caseObstacle.getTypeObstacle() != null) {
                TypeObstacle.getBox().remove(caseObstacle.getTypeObstacle());
            }
            CaseObstacle.getBox().remove(caseObstacle);
        }
        for (CaseSelectionnableInformations caseSelectionnableInformations : this.listeCasesArretPourCadeau) {
            CaseSelectionnableInformations.getBox().remove(caseSelectionnableInformations);
        }
        if (this.finDeplacementJoueur.getTarget() != null) {
            CaseSelectionnableInformations.getBox().remove(this.finDeplacementJoueur.getTarget());
        }
        for (DeplacementsProvoquesJoueur deplacementsProvoquesJoueur : this.listeDeplacementsProvoquesJoueurs) {
            deplacementsProvoquesJoueur.supprimerDesBoxTousLesDeplacementsProvoques();
        }
        if (this.futurResultatStepJeu.getTarget() != null) {
            ResultatStepJeu.getBox().remove(futurResultatStepJeu.getTarget());
        }
        if (this.resultatStepJeuPostPubNvJoueurActif.getTarget() != null) {
            ResultatStepJeu.getBox().remove(resultatStepJeuPostPubNvJoueurActif.getTarget());
        }
        if (this.svgDernierResultatStepJeuCalcule.getTarget() != null) {
            ResultatStepJeu.getBox().remove(svgDernierResultatStepJeuCalcule.getTarget());
        }
        if (this.phaseActionUtilitaire.getTarget() != null) {
            PhaseActionUtilitaire.getBox().remove(phaseActionUtilitaire.getTarget());
        }
        if (this.integriteSvgPartie.getTarget() != null) {
            IntegriteSvgPartie.getBox().remove(integriteSvgPartie.getTargetId());
        }
        if (this.publicationFinDePartie.getTarget() != null) {
            PublicationFinDePartie.getBox().remove(publicationFinDePartie.getTarget());
        }
        if (this.cptJoueurEnInteractionDistant.getTarget() != null) {
            CptNvJoueurEnInteractionDistant.getBox().remove(cptJoueurEnInteractionDistant.getTarget());
        }
        if (this.parametrageDes.getTarget() != null) {
            ParametrageDes.getBox().remove(parametrageDes.getTargetId());
        }
        // These queries remove step results, selectable squares, contextual info and dice-roll ids
        // stamped with this game's local id, including rows no longer reached through a relation.
        QueryBuilder<ResultatStepJeu> resultatStepJeuQueryBuilder = ResultatStepJeu.getBox().query();
        resultatStepJeuQueryBuilder.equal(ResultatStepJeu_.stickyPartieId, this.id);
        resultatStepJeuQueryBuilder.build().remove();

        QueryBuilder<CaseSelectionnableInformations> caseSelectionnableInformationsQueryBuilder = CaseSelectionnableInformations.getBox().query();
        caseSelectionnableInformationsQueryBuilder.equal(CaseSelectionnableInformations_.stickyPartieId, this.id);
        caseSelectionnableInformationsQueryBuilder.build().remove();

        QueryBuilder<InfosContextuelles> infosContextuellesQueryBuilder = InfosContextuelles.getBox().query();
        infosContextuellesQueryBuilder.equal(InfosContextuelles_.stickyPartieId, this.id);
        infosContextuellesQueryBuilder.build().remove();

        QueryBuilder<IdentifiantLancerDes> identifiantLancerDesQueryBuilder = IdentifiantLancerDes.getBox().query();
        identifiantLancerDesQueryBuilder.equal(IdentifiantLancerDes_.stickyPartieId, this.id);
        identifiantLancerDesQueryBuilder.build().remove();

        if (this.idDeplacementProvoqueEnAttenteDeKlaxon != 0) {
            DeplacementProvoque.getBox().remove(idDeplacementProvoqueEnAttenteDeKlaxon);
        }

        // CloudInteraction rows are matched by onlineId, so a local game has none to handle. When
        // they are kept, each one is reset to not played and put back.
        if (this.onlineId != null) {
            QueryBuilder<CloudInteraction> cloudInteractionQueryBuilder = CloudInteraction.getBox().query();
            cloudInteractionQueryBuilder.equal(CloudInteraction_.stickyPartieOnlineId, this.onlineId, QueryBuilder.StringOrder.CASE_SENSITIVE);
            if (effacerCloudInteractions) {
                cloudInteractionQueryBuilder.build().remove();
            } else {
                // Même si on ne supprime pas les cloudInteraction,
                // il faut les marquer comme n'ayant pas été jouées
                for (CloudInteraction ci : cloudInteractionQueryBuilder.build().find()) {
                    ci.resetaEteJouee();
                    CloudInteraction.getBox().put(ci);
                }
            }
        }

        // Debug snapshots go last; the relation still holds them while they are removed from their
        // box.
        for (StickyPartieDebugInfo stickyPartieDebugInfo : this.stickyPartieDebugInfos) {
            StickyPartieDebugInfo.getBox().remove(stickyPartieDebugInfo);
        }
    }

    /**
     * Récupère le score d'une équipe : pour chaque sous-score, le joueur de l'équipe ayant la meilleure
     * valeur est retenu.
     *
     * @deprecated en V47
     * @see #getScoreEquipeDepuisJoueurV47Plus(long)
     */
    @Deprecated
    ScoreEquipe getScoreEquipeDeprecated(long idEquipe) {
        // For each sub-score, keeps the member with the strictly highest value. Starting from
        // Integer.MIN_VALUE lets the first member always qualify, and ties keep the earlier
        // member. A team without members gets id -1, an empty name and MIN_VALUE.
        ScoreEquipe scoreEquipe = new ScoreEquipe((int) idEquipe);
        List<Joueur> joueursDeLEquipe = new ArrayList<>();
        int posDernierJoueurPremierTour = 0;
        for (Joueur joueur : listeJoueurs) {
            if (joueur.getEquipe() == idEquipe) {
                joueursDeLEquipe.add(joueur);
                if (joueur.getPositionPremierTourDeJeu() > posDernierJoueurPremierTour) {
                    posDernierJoueurPremierTour = joueur.getPositionPremierTourDeJeu();
                }
            }
        }
        scoreEquipe.setPosDernierJoueurPremierTourDeJeu(posDernierJoueurPremierTour);
        for (SousScoreJoueur sousScoreJoueur : SousScoreJoueur.values()) {
            int scoreCases = Integer.MIN_VALUE;
            int nbIterations = 0;
            long idJ = -1;
            String nomJoueur = "";
            for (Joueur joueur : joueursDeLEquipe) {
                Pair<Integer, Integer> detailsSousScore = joueur.getSousScore(sousScoreJoueur);
                int sousScore = detailsSousScore.second;
                int nbIter = detailsSousScore.first;
                if (sousScore > scoreCases) {
                    idJ = joueur.getId();
                    nomJoueur = joueurDepuisId(idJ).getNom();
                    scoreCases = sousScore;
                    nbIterations = nbIter;
                }
            }
            scoreEquipe.ajouterSousScore(sousScoreJoueur, idJ, nomJoueur, nbIterations, scoreCases);
        }
        return scoreEquipe;
    }

    /**
     * @see #getScoreEquipeDeprecated(long)
     */
    @Deprecated
    ScoreEquipe getScoreEquipeDepuisJoueurDeprecated(long idJoueur) {
        // Same scoring as getScoreEquipeDeprecated, applied to the player's team.
        int idEquipe = joueurDepuisId(idJoueur).getEquipe();
        ScoreEquipe scoreEquipe = new ScoreEquipe(idEquipe);
        List<Joueur> joueursDeLEquipe = new ArrayList<>();
        int posDernierJoueurPremierTour = 0;
        for (Joueur joueur : listeJoueurs) {
            if (joueur.getEquipe() == idEquipe) {
                joueursDeLEquipe.add(joueur);
                if (joueur.getPositionPremierTourDeJeu() > posDernierJoueurPremierTour) {
                    posDernierJoueurPremierTour = joueur.getPositionPremierTourDeJeu();
                }
            }
        }
        scoreEquipe.setPosDernierJoueurPremierTourDeJeu(posDernierJoueurPremierTour);
        for (SousScoreJoueur sousScoreJoueur : SousScoreJoueur.values()) {
            int scoreCases = Integer.MIN_VALUE;
            int nbIterations = 0;
            long idJ = -1;
            String nomJoueur = "";
            for (Joueur joueur : joueursDeLEquipe) {
                Pair<Integer, Integer> detailsSousScore = joueur.getSousScore(sousScoreJoueur);
                int sousScore = detailsSousScore.second;
                int nbIter = detailsSousScore.first;
                if (sousScore > scoreCases) {
                    idJ = joueur.getId();
                    nomJoueur = joueurDepuisId(idJ).getNom();
                    scoreCases = sousScore;
                    nbIterations = nbIter;
                }
            }
            scoreEquipe.ajouterSousScore(sousScoreJoueur, idJ, nomJoueur, nbIterations, scoreCases);
        }
        return scoreEquipe;
    }

    /**
     * Renvoie la liste des scores d'équipes, par ordre descendant de meilleur score
     *
     * @return un liste des scores d'équipes
     * @throws java.lang.RuntimeException si la partie n'est pas en équipe
     */
    public List<AbstractScoreEquipe> getListeScoresEquipesOrdonnee() {
        // Only team games have team scores, so any other game fails fast.
        if (!partieEnEquipe) {
            throw new RuntimeException("StickyPartie::getListeScoresEquipesOrdonnee() " +
                    "pour une partie n'étant pas en équipe (" + onlineId + ")");
        }
        List<AbstractScoreEquipe> listeScoresEquipes = new ArrayList<>();
        List<Integer> listeIdsEquipesTraitees = new ArrayList<>();
        // Computes one score per team, from its first player in listeJoueurs.
        for (Joueur joueur : listeJoueurs) {
            if (!listeIdsEquipesTraitees.contains(joueur.getEquipe())) {
                listeScoresEquipes.add(getScoreEquipeDepuisJoueur(joueur.getId()));
                listeIdsEquipesTraitees.add(joueur.getEquipe());
            }
        }
        Collections.sort(listeScoresEquipes);
        Collections.reverse(listeScoresEquipes);
        return listeScoresEquipes;
    }

    public boolean hasDebugInfo() {
        // Becomes true at the first non-null entry.
        boolean res = false;
        StickyPartieDebugInfo stickyPartieDebugInfo;
        for(int i=0;i<stickyPartieDebugInfos.size();i++) {
            stickyPartieDebugInfo = stickyPartieDebugInfos.get(i);
            if(stickyPartieDebugInfo != null) {
                res = true;
                break;
            }
        }
        return res;
    }

    public String getJSONDebugInfo() {
        // Keys are "spdi_" plus the list index. An entry that fails to serialize is skipped after
        // its stack trace is printed.
        JSONObject debugInfo = new JSONObject();
        StickyPartieDebugInfo stickyPartieDebugInfo;
        for(int i=0;i<stickyPartieDebugInfos.size();i++) {
            stickyPartieDebugInfo = stickyPartieDebugInfos.get(i);
            if(stickyPartieDebugInfo != null) {
                try {
                    debugInfo.put("spdi_"+i, stickyPartieDebugInfo.infosJSON);
                } catch(JSONException e) { e.printStackTrace(); }
            }
        }
        return debugInfo.toString();
    }

    void addDebugInfos(ResultatStepJeu resultatStepJeu) {
        // Drops the oldest entries from the front while the size is above NB_INFOS_DEBUG_MAX,
        // registering each removed id for deletion together with its step result id, or -1 when it
        // has none. At 302 entries, two are removed, leaving 300 before the new one is added.
        for(int sizeDebugInfos = stickyPartieDebugInfos.size(); sizeDebugInfos > NB_INFOS_DEBUG_MAX; sizeDebugInfos--) {
            StickyPartieDebugInfo stickyPartieDebugInfo = stickyPartieDebugInfos.remove(0);
            ResultatStepJeu rsj = stickyPartieDebugInfo.resultatStepJeu.getTarget();
            long id = stickyPartieDebugInfo.id;

            DonneesASauvegarder.getInstance().ajouterIdStickyPartieDebugInfoASupprimer(id, rsj != null ? rsj.getId() : -1);
        }
        try {
            // The snapshot also takes the current CloudInteraction from DonneesASauvegarder. A
            // JSONException while building it means no entry is added.
            StickyPartieDebugInfo stickyPartieDebugInfo = new StickyPartieDebugInfo(this, resultatStepJeu, DonneesASauvegarder.getInstance().getCloudInteraction());
            stickyPartieDebugInfos.add(stickyPartieDebugInfo);

            StickyApp.log(LOG_TAG, "StickyMoteur - ", "Nouvelles infos de debug (size : " + stickyPartieDebugInfos.size() + ") : " + stickyPartieDebugInfo, false);
        } catch(JSONException e) { e.printStackTrace(); }
    }
}
