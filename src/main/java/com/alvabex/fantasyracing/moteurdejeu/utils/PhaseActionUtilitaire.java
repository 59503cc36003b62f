/*
 * Works out, for the active player's action phase, which choices are still open: one primary
 * action (a move or an active item) and a separate advance paid with coins. Each instance is an
 * ObjectBox-backed record tied to the player and the game state through ToOne relations. The main
 * constructor resets the "already done" flags and calls calculerLesActionsDisponibles, which picks
 * a calculator by the game's engine version. That calculator fills the in-memory candidate cells,
 * hands them to DonneesASauvegarder, and recreates the empty id lists that
 * ajouterIdCaseAtteignable* fill afterwards. The marker methods set flags that the completion
 * test, the details snapshot and the message-resource choice all read later.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import android.util.Log;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireUtilisationObjet;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.TypeInfobulle;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds both the per-turn decision state and the rules that read it. The static box is shared by
 * every instance, while the other fields describe a single player's phase.
 */
public final class PhaseActionUtilitaire {
    /**
     * Created lazily by init or getBox and then reused by every instance and static caller.
     */
    private static Box<PhaseActionUtilitaire> phaseActionUtilitaireBox = null;

    /**
     * Store handle that the ToOne relations use to load their targets; being transient keeps it
     * out of the stored properties.
     */
    transient BoxStore __boxStore;

    /**
     * Player whose phase this is; the calculators reload that player from Joueur.getBox() by
     * target id rather than calling getTarget.
     */
    ToOne<Joueur> joueurActif;
    ToOne<StickyPartie> stickyPartie;

    long id;
    /**
     * Copy of the game id, passed to UtilitaireMouvements so movement lookups know which game to
     * query.
     */
    long stickyPartieId;
    /**
     * Ids of the active items offered during the last calculation. In the V14 and V33 calculators,
     * index i matches index i of listeIdsDetenteursObjetsActifs, and in V33 also of
     * listeCasesSelectionnablesParObjet.
     */
    List<Long> listeIdsObjetsActifs;
    /**
     * Owner id of each offered active item, in the same order as listeIdsObjetsActifs; only the
     * V14 and V33 calculators refresh it.
     */
    List<Long> listeIdsDetenteursObjetsActifs;
    /**
     * True once the player has used an item or moved; either one consumes the single primary
     * action.
     */
    boolean aUtiliseUnObjet, aEffectueUnDeplacement;
    /**
     * Count of Piece items owned, recounted from zero by every calculator, so it only reflects the
     * latest calculation or the rebuild constructor.
     */
    int nombresPieces;
    boolean aUtilisePieces, aPassePhaseAction;
    /**
     * Board row count copied from the game; distanceVerticaleAuPoint and the movement helpers
     * receive it to measure vertical distances.
     */
    int nbLignes;

    /**
     * Ids of saved move cells. Each calculator recreates this list empty and
     * ajouterIdCaseAtteignableParDeplacement fills it afterwards, so a calculator must run before
     * any id is added.
     */
    List<Long> listeIdCasesAtteignablesParDeplacement;
    /**
     * Same lifecycle as the move id list, but for coin-advance cells.
     */
    List<Long> listeIdCasesAtteignablesParPiece;

    /**
     * Cleared when the only move reachable lands back on the player's own cell without a gift. The
     * V9+ completion tests treat the primary action as finished when this is false and no active
     * item is left.
     */
    boolean deplacementEstPossible;
    /**
     * Cleared when the coin advance is blocked onto the player's own cell with no gift, which lets
     * the completion tests close the coin part even though coins remain.
     */
    boolean deplacementParPiecesEstPossible;

    /**
     * Candidate cell objects built by the calculators. They are emptied as soon as the first saved
     * id arrives, after which recupererResIdTexte falls back to the id lists.
     */
    List<CaseSelectionnableInformations> listeCasesPourPhaseAction_Deplacement;
    List<CaseSelectionnableInformations> listeCasesPourPhaseAction_Pieces;

    // Attention !!!!
    // Utilisé à partir de la version 33 seulement
    List<List<SPoint>> listeCasesSelectionnablesParObjet;



    /**
     * No-argument constructor: it binds the relations and runs init but computes nothing. Every
     * other field keeps its Java default until it is assigned elsewhere.
     */
    public PhaseActionUtilitaire () {
        // The relations are bound to this instance through the generated PhaseActionUtilitaire_
        // property metadata; the other constructors repeat this same setup.
        joueurActif = new ToOne<>(this, PhaseActionUtilitaire_.joueurActif);
        stickyPartie = new ToOne<>(this, PhaseActionUtilitaire_.stickyPartie);

        init();
    }


    /**
     * Starts a fresh action phase for joueurActif in game sp and computes the available choices
     * immediately.
     */
    public PhaseActionUtilitaire(StickyPartie sp, GestionnaireObstacles gestionnaireObstacles, GestionnaireUtilisationObjet gestionnaireUtilisationObjet, Joueur joueurActif) {
        this.joueurActif = new ToOne<>(this, PhaseActionUtilitaire_.joueurActif);
        this.stickyPartie = new ToOne<>(this, PhaseActionUtilitaire_.stickyPartie);

        init();

        // The game target has to be set before calculerLesActionsDisponibles runs, because the
        // dispatcher reads stickyPartie.getTarget() and does nothing when it is null.
        stickyPartie.setTarget(sp);
        stickyPartieId = sp.getId();

        this.joueurActif.setTarget(joueurActif);

        // Row count is taken from the game now and is not refreshed later.
        nbLignes = sp.getNbLignes();

        aUtiliseUnObjet = false;
        aEffectueUnDeplacement = false;
        aUtilisePieces = false;
        aPassePhaseAction = false;

        // Both possibilities start out as true; a calculator may clear them when the reachable
        // cell turns out to be the player's own cell.
        deplacementEstPossible = true;
        deplacementParPiecesEstPossible = true;

        // Must come last: it reads the relations, the flags and nbLignes that were set above.
        calculerLesActionsDisponibles(gestionnaireObstacles, gestionnaireUtilisationObjet);
    }

    /**
     * Rebuilds a phase from stored values without recalculating. The player relation is set by id
     * only, the candidate lists are empty, and the reachable-id lists and the per-item point lists
     * stay unset until a calculator runs.
     */
    public PhaseActionUtilitaire(long id, long stickyPartieId, List<Long> listeObjetsActifs, List<Long> listeIdsDetenteursObjetsActifs, boolean aUtiliseUnObjet, boolean aEffectueUnDeplacement, int nombresPieces, boolean aUtilisePieces, boolean aPassePhaseAction, long joueurActifId, int nbLignes) {
        this.joueurActif = new ToOne<>(this, PhaseActionUtilitaire_.joueurActif);
        this.stickyPartie = new ToOne<>(this, PhaseActionUtilitaire_.stickyPartie);

        init();

        this.id = id;
        this.stickyPartieId = stickyPartieId;
        this.listeIdsObjetsActifs = listeObjetsActifs;
        this.listeIdsDetenteursObjetsActifs = listeIdsDetenteursObjetsActifs;
        this.aUtiliseUnObjet = aUtiliseUnObjet;
        this.aEffectueUnDeplacement = aEffectueUnDeplacement;
        this.nombresPieces = nombresPieces;
        this.aUtilisePieces = aUtilisePieces;
        this.aPassePhaseAction = aPassePhaseAction;
        this.joueurActif.setTargetId(joueurActifId);
        this.nbLignes = nbLignes;

        // Both flags are reset to true here rather than restored, so after a rebuild the
        // completion tests treat moves and coin advances as possible.
        deplacementEstPossible = true;
        deplacementParPiecesEstPossible = true;
    }

    /**
     * Shared setup for every constructor: it gives the two candidate lists fresh empty instances
     * and makes sure the static box exists.
     */
    private void init() {
        listeCasesPourPhaseAction_Deplacement = new ArrayList<>();
        listeCasesPourPhaseAction_Pieces = new ArrayList<>();

        if (phaseActionUtilitaireBox == null) {
            creerBox();
        }
    }

    /**
     * Box for this class taken from the application-wide ObjectBox store.
     */
    private static void creerBox() {
        phaseActionUtilitaireBox = ObjectBox.get().boxFor(PhaseActionUtilitaire.class);
    }

    /**
     * Lazy accessor; the first call creates the box and later calls return the same one.
     */
    static public Box<PhaseActionUtilitaire> getBox() {
        if (phaseActionUtilitaireBox == null) {
            creerBox();
        }

        return phaseActionUtilitaireBox;
    }



    /**
     * Records the id of a saved move cell. While the primary action is still open, the id is also
     * exposed to the UI through resultatStepJeu.choixPourAction.
     */
    public void ajouterIdCaseAtteignableParDeplacement(long idCase, ResultatStepJeu resultatStepJeu) {
        listeIdCasesAtteignablesParDeplacement.add(idCase);

        // Once an item has been used or a move made, the id is still kept internally but is no
        // longer offered to the player.
        if (!aUtiliseUnObjet && !aEffectueUnDeplacement) {
            // The result list is created on first use, so several calls in one step all append to
            // the same list.
            if (resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement == null) {
                resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement = new ArrayList<>();
            }
            resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement.add(idCase);
            Log.d("ACTION ", "listeIdCasesAtteignablesParDeplacement ajout de l'id de la case : " + idCase + " (taille liste : " + listeIdCasesAtteignablesParDeplacement.size() + ")");
        }

        // After ids start arriving, the in-memory candidates are dropped; recupererResIdTexte then
        // detects remaining moves through listeIdCasesAtteignablesParDeplacement instead.
        listeCasesPourPhaseAction_Deplacement.clear();
    }

    /**
     * Coin counterpart of the move-id method. Coin cells are published in the passive-item slot of
     * the result, and the result is marked as holding a usable passive item.
     */
    public void ajouterIdCaseAtteignableParPiece(long idCase, ResultatStepJeu resultatStepJeu) {
        listeIdCasesAtteignablesParPiece.add(idCase);

        // Offered only while coins are unspent, whatever the state of the primary action.
        if (!aUtilisePieces) {
            if (resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif == null) {
                resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif = new ArrayList<>();
            }
            resultatStepJeu.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif.add(idCase);
            resultatStepJeu.choixPourAction.unObjetPassifUtilisableDetenu = true;
            Log.d("ACTION ", "listeIdCasesAtteignablesParPiece ajout de l'id de la case : " + idCase + " (taille liste : " + listeIdCasesAtteignablesParPiece.size() + ")");
        }

        // Drops the coin candidates for the same reason as in the move method: the id list takes
        // over as the source.
        listeCasesPourPhaseAction_Pieces.clear();
    }

    /**
     * Chooses the rule set by the game's engine version, using inclusive thresholds. For example,
     * a version equal to V13's id goes to the V9 calculator, a version between V14 and V32 goes to
     * the V14 calculator, and anything above V32 goes to V33. When the game target is null,
     * nothing is recomputed.
     */
    public void calculerLesActionsDisponibles(GestionnaireObstacles gestionnaireObstacles, GestionnaireUtilisationObjet gestionnaireUtilisationObjet) {
        StickyPartie targetSP = stickyPartie.getTarget();

        if (targetSP != null) {
            if (targetSP.getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V8.getId()) {
                calculerLesActionsDisponibles_V8Moins(gestionnaireObstacles);
            }
            else if (targetSP.getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V13.getId()) {
                calculerLesActionsDisponibles_V9Plus(gestionnaireObstacles);
            }
            else if (targetSP.getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V32.getId()) {
                calculerLesActionsDisponibles_V14Plus(gestionnaireObstacles);
            }
            else {
                calculerLesActionsDisponibles_V33Plus(gestionnaireObstacles, gestionnaireUtilisationObjet);
            }
        }
    }

    /**
     * Oldest rules: the only move is straight down by the player's speed, active items are listed
     * while the primary action is open, and coins advance by a triangular range. Landing on the
     * player's own cell never counts as a choice here.
     */
    @Deprecated
    public void calculerLesActionsDisponibles_V8Moins(GestionnaireObstacles gestionnaireObstacles) {
        Joueur targetJoueur = Joueur.getBox().get(joueurActif.getTargetId());
        SPoint coordJoueur = targetJoueur.getPositionSurPlateau();

        // The primary action is open only if nothing primary was done and the player did not pass;
        // coins stay available independently of the primary action.
        boolean actionDepDispo = (!aEffectueUnDeplacement && !aUtiliseUnObjet && !aPassePhaseAction);
        boolean utilisationPieceDispo = (!aUtilisePieces && !aPassePhaseAction);

        if (actionDepDispo) {
            // Action primaire : déplacement en ligne droite classique uniquement
            CaseSelectionnableInformations caseAtt = UtilitaireMouvements.casesAtteignalesEnLigneDroiteVerticaleBas(stickyPartieId, targetJoueur, targetJoueur.getVitesse(), nbLignes, stickyPartie.getTarget().getNbJoueurs(), gestionnaireObstacles);

            // A result equal to the current position means obstacles allowed no progress, so no
            // move cell is offered.
            if (!caseAtt.getCoordonneesCase().equals(coordJoueur)) {
                DonneesASauvegarder.getInstance().ajouterCasePourActionDeplacement(this, caseAtt);
                listeCasesPourPhaseAction_Deplacement.add(caseAtt);
            }
        }

        boolean joueurPossedePieces = false;
        nombresPieces = 0;
        ArrayList<Long> listeObjetsActifs = new ArrayList<>();

        for (Objet objetDuJoueur : targetJoueur.getListeObjets(null, false)) {
            // Active items are collected only while the primary action is open; Piece items are
            // counted whatever the state.
            if (objetDuJoueur.getTypeObjet().getGenreObjet() == Objet.GenreObjet.Actif && actionDepDispo) {
                listeObjetsActifs.add(objetDuJoueur.getId());
            } else if (objetDuJoueur.getTypeObjet().equals(Objet.TypeObjet.Piece)) {
                joueurPossedePieces = true;
                nombresPieces++;
            }
        }

        if (utilisationPieceDispo && joueurPossedePieces) {
            // Range is 1+2+…+n; for example, 3 coins give an advance of up to 6 cells, and all
            // coins are spent together.
            int porteeDeplacement = calculerPorteeAvancementPieces(nombresPieces);
            CaseSelectionnableInformations caseAtt = UtilitaireMouvements.casesAtteignalesEnLigneDroiteVerticaleBas(stickyPartieId, targetJoueur, porteeDeplacement, nbLignes, stickyPartie.getTarget().getNbJoueurs(), gestionnaireObstacles);

            if (!caseAtt.getCoordonneesCase().equals(coordJoueur)) {
                // The cell records the coin count it would consume.
                caseAtt.ajouterObjetUtilisable(Objet.TypeObjet.Piece, nombresPieces);
                DonneesASauvegarder.getInstance().ajouterCasePourActionPiece(this, caseAtt);
                listeCasesPourPhaseAction_Pieces.add(caseAtt);
            }
        }

        // Recreated empty on every calculation, discarding ids from any earlier pass;
        // ajouterIdCaseAtteignable* must be called after this.
        listeIdCasesAtteignablesParDeplacement = new ArrayList<>();
        listeIdCasesAtteignablesParPiece = new ArrayList<>();
        this.listeIdsObjetsActifs = listeObjetsActifs;

        // Debug trace of the freshly computed state.
        Log.d("ACTION ", "Création des listes vides listeIdCasesAtteignablesParDeplacement et listeIdCasesAtteignablesParPiece");
        Log.d("ACTION ", "listeObjetsActifs : " + listeObjetsActifs.size());

        for (Long idObj : listeObjetsActifs) {
            Log.d("ACTION ", "  - id objet " + idObj);
        }

        Log.d("ACTION ", "aPassePhaseAction : " + aPassePhaseAction);
        Log.d("ACTION ", "aUtiliseUnObjet : " + aUtiliseUnObjet);
        Log.d("ACTION ", "aUtilisePieces : " + aUtilisePieces);
        Log.d("ACTION ", "aEffectueUnDeplacement : " + aEffectueUnDeplacement);
    }

    /**
     * V9–V13 rules. The move logic depends on the version, and a coin advance that ends on the
     * player's own cell is kept only if a gift is present there.
     */
    @Deprecated
    public void calculerLesActionsDisponibles_V9Plus(GestionnaireObstacles gestionnaireObstacles) {
        Joueur targetJoueur = Joueur.getBox().get(joueurActif.getTargetId());
        SPoint coordJoueur = targetJoueur.getPositionSurPlateau();

        boolean actionDepDispo = (!aEffectueUnDeplacement && !aUtiliseUnObjet && !aPassePhaseAction);
        boolean utilisationPieceDispo = (!aUtilisePieces && !aPassePhaseAction);

        if (actionDepDispo) {
            // Versions up to V10 use the single straight move; V11 and later use the character's
            // move offsets.
            if (stickyPartie.getTarget().getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V10.getId()) {
                calculerActionDeplacement_V9V10(gestionnaireObstacles);
            }
            else {
                calculerActionDeplacement_V11Plus(gestionnaireObstacles);
            }
        }

        boolean joueurPossedePieces = false;
        nombresPieces = 0;
        ArrayList<Long> listeObjetsActifs = new ArrayList<>();

        boolean casePieceAccessible = false;

        for (Objet objetDuJoueur : targetJoueur.getListeObjets(null, false)) {
            if (objetDuJoueur.getTypeObjet().getGenreObjet() == Objet.GenreObjet.Actif && actionDepDispo) {
                listeObjetsActifs.add(objetDuJoueur.getId());
            } else if (objetDuJoueur.getTypeObjet().equals(Objet.TypeObjet.Piece)) {
                joueurPossedePieces = true;
                nombresPieces++;
            }
        }

        if (utilisationPieceDispo && joueurPossedePieces) {
            // Reset inside the branch so that each coin evaluation starts undecided.
            casePieceAccessible = false;

            int porteeDeplacement = calculerPorteeAvancementPieces(nombresPieces);
            CaseSelectionnableInformations caseAtt = UtilitaireMouvements.casesAtteignalesEnLigneDroiteVerticaleBas(stickyPartieId, targetJoueur, porteeDeplacement, nbLignes, stickyPartie.getTarget().getNbJoueurs(), gestionnaireObstacles);

            // Si la case atteinte est celle du joueur, elle n'est sélectionnable que si un cadeau y est présent
            if (caseAtt.getCoordonneesCase().equals(coordJoueur)) {
                // The game is loaded again by id to read its gift cells; the cell is usable only
                // if a gift on the player's own coordinates is still present.
                StickyPartie sticky = StickyPartie.getStickyPartie(stickyPartie.getTargetId());

                for (CaseCadeau c : sticky.getListeCasesCadeaux()) {
                    if (c.getCoordonneesCase().equals(coordJoueur) && c.isCadeauEstPresent()) {
                        casePieceAccessible = true;
                        break;
                    }
                }

                if (!casePieceAccessible) {
                    // Cleared here but never set back to true by this calculator, so the value
                    // comes from the constructor or an earlier pass.
                    deplacementParPiecesEstPossible = false;
                }
            }
            else {
                casePieceAccessible = true;
            }

            if (casePieceAccessible) {
                caseAtt.ajouterObjetUtilisable(Objet.TypeObjet.Piece, nombresPieces);
                DonneesASauvegarder.getInstance().ajouterCasePourActionPiece(this, caseAtt);

                listeCasesPourPhaseAction_Pieces.add(caseAtt);
            }
        }

        listeIdCasesAtteignablesParDeplacement = new ArrayList<>();
        listeIdCasesAtteignablesParPiece = new ArrayList<>();
        this.listeIdsObjetsActifs = listeObjetsActifs;

        Log.d("ACTION ", "Création des listes vides listeIdCasesAtteignablesParDeplacement et listeIdCasesAtteignablesParPiece");
        Log.d("ACTION ", "listeObjetsActifs : " + listeObjetsActifs.size());

        for (Long idObj : listeObjetsActifs) {
            Log.d("ACTION ", "  - id objet " + idObj);
        }

        Log.d("ACTION ", "aPassePhaseAction : " + aPassePhaseAction);
        Log.d("ACTION ", "aUtiliseUnObjet : " + aUtiliseUnObjet);
        Log.d("ACTION ", "aUtilisePieces : " + aUtilisePieces);
        Log.d("ACTION ", "aEffectueUnDeplacement : " + aEffectueUnDeplacement);
    }

    /**
     * V14–V32 rules: moves through the character's offsets, items usable for free even after the
     * primary action, owners recorded per item, and a coin advance capped at 15 cells with
     * contextual information attached.
     */
    @Deprecated
    public void calculerLesActionsDisponibles_V14Plus(GestionnaireObstacles gestionnaireObstacles) {
        Joueur targetJoueur = Joueur.getBox().get(joueurActif.getTargetId());
        SPoint coordJoueur = targetJoueur.getPositionSurPlateau();

        boolean actionDepDispo = (!aEffectueUnDeplacement && !aUtiliseUnObjet && !aPassePhaseAction);
        boolean utilisationPieceDispo = (!aUtilisePieces && !aPassePhaseAction);

        if (actionDepDispo) {
            calculerActionDeplacement_V11Plus(gestionnaireObstacles);
        }

        boolean joueurPossedePieces = false;
        nombresPieces = 0;

        StickyPartie sticky = StickyPartie.getStickyPartie(stickyPartie.getTargetId());

        ArrayList<Long> listeObjetsActifs = new ArrayList<>();
        ArrayList<Long> listeIdsDetenteursObjetsActifs = new ArrayList<>();

        // Items are fetched with the game and a true flag, and each offered item's owner id is
        // stored alongside it.
        for (Objet objetDuJoueur : targetJoueur.getListeObjets(sticky, true)) {
            // An active item is offered if the primary action is open, or if this character uses
            // that item type for free under the game's engine version.
            if (objetDuJoueur.getTypeObjet().getGenreObjet() == Objet.GenreObjet.Actif && (actionDepDispo || targetJoueur.getPersonnage().objetActifSUtiliseGratuitement(stickyPartie.getTarget().getMoteurVersion(), objetDuJoueur.getTypeObjet()))) {
                listeObjetsActifs.add(objetDuJoueur.getId());
                listeIdsDetenteursObjetsActifs.add(objetDuJoueur.getProprietaireId());
            } else if (objetDuJoueur.getTypeObjet().equals(Objet.TypeObjet.Piece)) {
                joueurPossedePieces = true;
                nombresPieces++;
            }
        }

        if (utilisationPieceDispo && joueurPossedePieces) {
            // Le déplacement par pièces est limité à 15 cases
            int porteeDeplacement = calculerPorteeAvancementPieces(nombresPieces);
            // Example: 6 coins give a range of 21, which is cut to 15; 5 coins give exactly 15, so
            // spending more than 5 gains nothing here.
            porteeDeplacement = Math.min(15, porteeDeplacement);

            CaseSelectionnableInformations caseAtt = UtilitaireMouvements.casesAtteignalesEnLigneDroiteVerticaleBas(stickyPartieId, targetJoueur, porteeDeplacement, nbLignes, stickyPartie.getTarget().getNbJoueurs(), gestionnaireObstacles);

            // Si la case atteinte est celle du joueur, elle n'est sélectionnable que si un cadeau y est présent
            if (caseAtt.getCoordonneesCase().equals(coordJoueur)) {

                // Starts as false; only a present gift on the player's own cell makes a blocked
                // advance selectable.
                deplacementParPiecesEstPossible = false;

                for (CaseCadeau c : sticky.getListeCasesCadeaux()) {
                    if (c.getCoordonneesCase().equals(coordJoueur) && c.isCadeauEstPresent()) {
                        deplacementParPiecesEstPossible = true;
                        break;
                    }
                }

            }
            else {
                // Any cell other than the current one is reachable progress.
                deplacementParPiecesEstPossible = true;
            }

            if (deplacementParPiecesEstPossible) {
                boolean deplacementMaximumAtteignable;

                // Actual vertical distance covered, measured with the row count.
                int distanceAtteinte = coordJoueur.distanceVerticaleAuPoint(caseAtt.getCoordonneesCase(), nbLignes);

                // True when obstacles did not shorten the advance; for example, a range of 10 that
                // stops after 7 cells gives false.
                if (distanceAtteinte == porteeDeplacement) {
                    deplacementMaximumAtteignable = true;
                }
                else {
                    deplacementMaximumAtteignable = false;
                }

                caseAtt.ajouterObjetUtilisable(Objet.TypeObjet.Piece, nombresPieces);

                // The five values, in order: coins spent, distance reached, full-range flag (1 or
                // 0), coins owned and planned range. In this version the first and fourth are
                // equal, because all coins are spent.
                List<Long> listeInfos = new ArrayList<>();
                listeInfos.add((long) nombresPieces);
                listeInfos.add((long) distanceAtteinte);
                listeInfos.add(deplacementMaximumAtteignable ? 1L : 0L);
                listeInfos.add((long)nombresPieces);
                listeInfos.add((long)porteeDeplacement);

                // Information of type PiecesNecessairesPourAvancer, attached to the cell so it
                // travels with the selectable cell.
                InfosContextuelles infos = new InfosContextuelles(sticky.getId(), InfosContextuelles.TypeInformationsContextuelle.PiecesNecessairesPourAvancer, listeInfos);

                caseAtt.addInfosContextuelles(infos);

                DonneesASauvegarder.getInstance().ajouterCasePourActionPiece(this, caseAtt);
                listeCasesPourPhaseAction_Pieces.add(caseAtt);
            }
        }

        listeIdCasesAtteignablesParDeplacement = new ArrayList<>();
        listeIdCasesAtteignablesParPiece = new ArrayList<>();
        this.listeIdsObjetsActifs = listeObjetsActifs;
        this.listeIdsDetenteursObjetsActifs = listeIdsDetenteursObjetsActifs;

        Log.d("ACTION ", "Création des listes vides listeIdCasesAtteignablesParDeplacement et listeIdCasesAtteignablesParPiece");
        Log.d("ACTION ", "listeObjetsActifs : " + listeObjetsActifs.size());

        for (Long idObj : listeObjetsActifs) {
            Log.d("ACTION ", "  - id objet " + idObj);
        }

        Log.d("ACTION ", "aPassePhaseAction : " + aPassePhaseAction);
        Log.d("ACTION ", "aUtiliseUnObjet : " + aUtiliseUnObjet);
        Log.d("ACTION ", "aUtilisePieces : " + aUtilisePieces);
        Log.d("ACTION ", "aEffectueUnDeplacement : " + aEffectueUnDeplacement);
    }


    /**
     * Current rules: moves through the character's offsets, active items with their own selectable
     * points, a potion offered only under a condition, and coin advances offered for every count
     * from 1 to 5 coins rather than all coins at once.
     */
    public void calculerLesActionsDisponibles_V33Plus(GestionnaireObstacles gestionnaireObstacles, GestionnaireUtilisationObjet gestionnaireUtilisationObjet) {
        Joueur targetJoueur = Joueur.getBox().get(joueurActif.getTargetId());
        SPoint coordJoueur = targetJoueur.getPositionSurPlateau();

        boolean actionDepDispo = (!aEffectueUnDeplacement && !aUtiliseUnObjet && !aPassePhaseAction);
        boolean utilisationPieceDispo = (!aUtilisePieces && !aPassePhaseAction);

        if (actionDepDispo) {
            calculerActionDeplacement_V11Plus(gestionnaireObstacles);
        }

        boolean joueurPossedePieces = false;
        nombresPieces = 0;

        StickyPartie sticky = StickyPartie.getStickyPartie(stickyPartie.getTargetId());

        ArrayList<Long> listeObjetsActifs = new ArrayList<>();
        List<List<SPoint>> listeCasesSelectionnables = new ArrayList<>();
        ArrayList<Long> listeIdsDetenteursObjetsActifs = new ArrayList<>();

        for (Objet objetDuJoueur : targetJoueur.getListeObjets(sticky, true)) {
            // Same eligibility rule as in V14: the primary action is open, or the item is free for
            // this character in this engine version.
            if (objetDuJoueur.getTypeObjet().getGenreObjet() == Objet.GenreObjet.Actif && (actionDepDispo || targetJoueur.getPersonnage().objetActifSUtiliseGratuitement(stickyPartie.getTarget().getMoteurVersion(), objetDuJoueur.getTypeObjet()))) {
                if (objetDuJoueur.getTypeObjet().equals(Objet.TypeObjet.PotionDeRechargeMagique)) {
                    // The special rules are read again for each potion check; the result depends
                    // on the game's engine version.
                    boolean porteurBaguetteFeu = targetJoueur.getPersonnage().getListeReglesSpeciales(stickyPartie.getTarget().getMoteurVersion()).contains(ReglesSpeciales.PorteurDeBaguetteDeFeu);
                    boolean porteurBaguettTeleportation = targetJoueur.getPersonnage().getListeReglesSpeciales(stickyPartie.getTarget().getMoteurVersion()).contains(ReglesSpeciales.PorteurDeBaguetteDeTp);

                    // La potion de recharge magique n'est utilisable que si le personnage est porteur d'une baguette qu'il ne possède pas actuellement
                    if ((porteurBaguetteFeu && !targetJoueur.possedeObjet(stickyPartie.getTarget(), Objet.TypeObjet.BaguetteDeFeu, false)) || (porteurBaguettTeleportation && !targetJoueur.possedeObjet(stickyPartie.getTarget(), Objet.TypeObjet.BaguetteDeTeleportation, false))) {
                        listeObjetsActifs.add(objetDuJoueur.getId());
                        // The three lists are appended together in both branches, so their indexes
                        // stay aligned.
                        listeCasesSelectionnables.add(gestionnaireUtilisationObjet.calculerCasesSelecionnablesPourObjet(objetDuJoueur.getTypeObjet(), targetJoueur));
                        listeIdsDetenteursObjetsActifs.add(objetDuJoueur.getProprietaireId());
                    }

                }
                else {
                    // Every eligible active item other than the potion is offered without further
                    // conditions.
                    listeObjetsActifs.add(objetDuJoueur.getId());
                    listeCasesSelectionnables.add(gestionnaireUtilisationObjet.calculerCasesSelecionnablesPourObjet(objetDuJoueur.getTypeObjet(), targetJoueur));
                    listeIdsDetenteursObjetsActifs.add(objetDuJoueur.getProprietaireId());
                }
            } else if (objetDuJoueur.getTypeObjet().equals(Objet.TypeObjet.Piece)) {
                joueurPossedePieces = true;
                nombresPieces++;
            }
        }

        if (utilisationPieceDispo && joueurPossedePieces) {
            // Le joueur peut utiliser de 1 à 5 pièces, sans être obligé d'utiliser tout son stock de pièces.
            // Le calcul s'arrête dès qu'une case atteinte a déjà été calculée.

            List<SPoint> listeCasesDejaCalculees = new ArrayList<>();

            boolean finCalcul = false;

            // Example with 7 coins: pAvancer runs from 1 to 5, with ranges 1, 3, 6, 10 and 15.
            // With 2 coins it tries only ranges 1 and 3. If an obstacle stops both range 3 and
            // range 6 at the same cell, the loop ends on the second of those and larger spends are
            // not offered.
            for (int pAvancer = 1; pAvancer <= nombresPieces && pAvancer <= 5 && !finCalcul; pAvancer++) {
                int porteeDeplacement = calculerPorteeAvancementPieces(pAvancer);

                CaseSelectionnableInformations caseAtt = UtilitaireMouvements.casesAtteignalesEnLigneDroiteVerticaleBas(stickyPartieId, targetJoueur, porteeDeplacement, nbLignes, stickyPartie.getTarget().getNbJoueurs(), gestionnaireObstacles);

                // The duplicate test relies on SPoint equality of the reached coordinates.
                if (!listeCasesDejaCalculees.contains(caseAtt.getCoordonneesCase())) {
                    listeCasesDejaCalculees.add(caseAtt.getCoordonneesCase());
                }
                else {
                    finCalcul = true;
                }

                if (!finCalcul) {
                    // Si la case atteinte est celle du joueur, elle n'est sélectionnable que si un cadeau y est présent
                    if (caseAtt.getCoordonneesCase().equals(coordJoueur)) {

                        // Re-evaluated on every iteration, so after the loop this flag reflects
                        // the last coin count that was processed.
                        deplacementParPiecesEstPossible = false;

                        for (CaseCadeau c : sticky.getListeCasesCadeaux()) {
                            if (c.getCoordonneesCase().equals(coordJoueur) && c.isCadeauEstPresent()) {
                                deplacementParPiecesEstPossible = true;
                                break;
                            }
                        }

                    } else {
                        deplacementParPiecesEstPossible = true;
                    }

                    // Reached once per distinct landing cell, so each offered cell carries the
                    // smallest coin count that reaches it.
                    if (deplacementParPiecesEstPossible) {
                        boolean deplacementMaximumAtteignable;

                        int distanceAtteinte = coordJoueur.distanceVerticaleAuPoint(caseAtt.getCoordonneesCase(), nbLignes);

                        if (distanceAtteinte == porteeDeplacement) {
                            deplacementMaximumAtteignable = true;
                        } else {
                            deplacementMaximumAtteignable = false;
                        }

                        List<Long> listeInfos = new ArrayList<>();
                        // Unlike V14, the first value is the coins this option spends, while the
                        // fourth is the total owned; for example 2 and 7.
                        listeInfos.add((long) pAvancer);
                        listeInfos.add((long) distanceAtteinte);
                        listeInfos.add(deplacementMaximumAtteignable ? 1L : 0L);
                        listeInfos.add((long) nombresPieces);
                        listeInfos.add((long) porteeDeplacement);

                        // The cell records only pAvancer coins as the cost, not the whole stock.
                        caseAtt.ajouterObjetUtilisable(Objet.TypeObjet.Piece, pAvancer);

                        InfosContextuelles infos = new InfosContextuelles(sticky.getId(), InfosContextuelles.TypeInformationsContextuelle.PiecesNecessairesPourAvancer, listeInfos);

                        // The lookup always finds an entry, because the loop caps pAvancer at 5
                        // and the map has keys 1 to 5.
                        infos.addInfobulles(caseAtt.getCoordonneesCase(), mapNbPiecesInfobulles.get(pAvancer));

                        caseAtt.addInfosContextuelles(infos);

                        DonneesASauvegarder.getInstance().ajouterCasePourActionPiece(this, caseAtt);
                        listeCasesPourPhaseAction_Pieces.add(caseAtt);

                        // Ajout des cases où sont placées des points d'intérêt
                        ArrayList<CaseSelectionnableInformations> l = new ArrayList<>();
                        l.add(caseAtt);

                        // The helper receives the landing cell and returns cells that hold points
                        // of interest; the ones not already listed are offered at the same coin
                        // cost.
                        List<CaseSelectionnableInformations> casesPointDInteret = UtilitaireMouvements.ajouterCasesAvecPointDInteretAListeCasesSelectionnables(targetJoueur, sticky.getMoteurVersion(), nbLignes, sticky.getNbJoueurs(), sticky.getId(), gestionnaireObstacles, l);

                        if (!casesPointDInteret.isEmpty()) {
                            for (CaseSelectionnableInformations casePI : casesPointDInteret) {
                                // The check relies on CaseSelectionnableInformations equality, so
                                // a cell that is already a candidate is not added twice.
                                if (!listeCasesPourPhaseAction_Pieces.contains(casePI)) {
                                    int distanceAtteinte1 = coordJoueur.distanceVerticaleAuPoint(casePI.getCoordonneesCase(), nbLignes);
                                    // Compared against the planned range of this coin count, just
                                    // as for the main cell; these extra cells get no tooltip.
                                    boolean deplacementMaximumAtteignable1 = distanceAtteinte1 == porteeDeplacement;

                                    List<Long> listeInfos1 = new ArrayList<>();
                                    listeInfos1.add((long) pAvancer);
                                    listeInfos1.add((long) distanceAtteinte1);
                                    listeInfos1.add(deplacementMaximumAtteignable1 ? 1L : 0L);
                                    listeInfos1.add((long) nombresPieces);
                                    listeInfos1.add((long) porteeDeplacement);

                                    casePI.ajouterObjetUtilisable(Objet.TypeObjet.Piece, pAvancer);
                                    casePI.addInfosContextuelles(new InfosContextuelles(sticky.getId(), InfosContextuelles.TypeInformationsContextuelle.PiecesNecessairesPourAvancer, listeInfos1));

                                    DonneesASauvegarder.getInstance().ajouterCasePourActionPiece(this, casePI);
                                    listeCasesPourPhaseAction_Pieces.add(casePI);
                                }
                            }
                        }

                    }
                }
            }
        }

        // Same reset as the other calculators; it happens after any saving done above.
        listeIdCasesAtteignablesParDeplacement = new ArrayList<>();
        listeIdCasesAtteignablesParPiece = new ArrayList<>();
        this.listeIdsObjetsActifs = listeObjetsActifs;
        // Only this calculator stores per-item selectable points; the details method copies them
        // when they are not null.
        this.listeCasesSelectionnablesParObjet = listeCasesSelectionnables;
        this.listeIdsDetenteursObjetsActifs = listeIdsDetenteursObjetsActifs;

        Log.d("ACTION ", "Création des listes vides listeIdCasesAtteignablesParDeplacement et listeIdCasesAtteignablesParPiece");
        Log.d("ACTION ", "listeObjetsActifs : " + listeObjetsActifs.size());

        for (Long idObj : listeObjetsActifs) {
            Log.d("ACTION ", "  - id objet " + idObj);
        }

        Log.d("ACTION ", "aPassePhaseAction : " + aPassePhaseAction);
        Log.d("ACTION ", "aUtiliseUnObjet : " + aUtiliseUnObjet);
        Log.d("ACTION ", "aUtilisePieces : " + aUtilisePieces);
        Log.d("ACTION ", "aEffectueUnDeplacement : " + aEffectueUnDeplacement);
    }


    /**
     * V9/V10 move: straight down by the player's speed. Landing on the player's own cell is
     * accepted only if a gift is present there.
     */
    private void calculerActionDeplacement_V9V10(GestionnaireObstacles gestionnaireObstacles) {
        Joueur targetJoueur = Joueur.getBox().get(joueurActif.getTargetId());
        SPoint coordJoueur = targetJoueur.getPositionSurPlateau();

        boolean deplacementPossible = false;

        // Action primaire : déplacement en ligne droite classique uniquement
        CaseSelectionnableInformations caseAtt = UtilitaireMouvements.casesAtteignalesEnLigneDroiteVerticaleBas(stickyPartieId, targetJoueur, targetJoueur.getVitesse(), nbLignes, stickyPartie.getTarget().getNbJoueurs(), gestionnaireObstacles);

        if (caseAtt.getCoordonneesCase().equals(coordJoueur)) {
            StickyPartie sticky = StickyPartie.getStickyPartie(stickyPartie.getTargetId());

            for (CaseCadeau c : sticky.getListeCasesCadeaux()) {
                if (c.getCoordonneesCase().equals(coordJoueur) && c.isCadeauEstPresent()) {
                    deplacementPossible = true;
                    break;
                }
            }

            if (!deplacementPossible) {
                // Only cleared here; when the move is possible this method leaves
                // deplacementEstPossible unchanged.
                deplacementEstPossible = false;
            }
        }
        else {
            deplacementPossible = true;
        }

        if (deplacementPossible) {
            DonneesASauvegarder.getInstance().ajouterCasePourActionDeplacement(this, caseAtt);
            listeCasesPourPhaseAction_Deplacement.add(caseAtt);
        }
    }

    /**
     * V11+ move: each offset the character allows for its current speed gives one candidate,
     * either vertical or horizontal. The player's own cell is offered at most once, and only when
     * a gift is present on it.
     */
    private void calculerActionDeplacement_V11Plus(GestionnaireObstacles gestionnaireObstacles) {
        Joueur targetJoueur = Joueur.getBox().get(joueurActif.getTargetId());
        SPoint coordJoueur = targetJoueur.getPositionSurPlateau();

        // The speed depends on the engine version and selects which offsets the character
        // provides.
        Personnage.Vitesse vitesse = targetJoueur.getVitesse(stickyPartie.getTarget().getMoteurVersion());
        List<SPoint> casesVersLesquellesPeutSeDeplacer = targetJoueur.getPersonnage().getCasesActionDeplacement(vitesse);

        boolean deplacementPossible = false;
        // Remembers that the player's own cell was already added, so several blocked offsets do
        // not add it again.
        CaseSelectionnableInformations csiCaseJoueur = null;

        for (SPoint possibilite : casesVersLesquellesPeutSeDeplacer) {
            // Déplacement en ligne droite verticale (X à 0 | Y correspond au nombre de cases d'avancée)
            if (possibilite.getX() == 0) {
                // The Y value is the number of rows to advance downward.
                int avancee = possibilite.getY();

                CaseSelectionnableInformations caseAtt = UtilitaireMouvements.casesAtteignalesEnLigneDroiteVerticaleBas(stickyPartieId, targetJoueur, avancee, nbLignes, stickyPartie.getTarget().getNbJoueurs(), gestionnaireObstacles);

                if (!caseAtt.getCoordonneesCase().equals(coordJoueur)) {
                    deplacementPossible = true;
                    DonneesASauvegarder.getInstance().ajouterCasePourActionDeplacement(this, caseAtt);
                    listeCasesPourPhaseAction_Deplacement.add(caseAtt);
                }
                else if (csiCaseJoueur == null) {

                    // The game is loaded again by id for each blocked offset, until a gift has
                    // been found.
                    StickyPartie sticky = StickyPartie.getStickyPartie(stickyPartie.getTargetId());

                    for (CaseCadeau c : sticky.getListeCasesCadeaux()) {
                        if (c.getCoordonneesCase().equals(coordJoueur) && c.isCadeauEstPresent()) {
                            deplacementPossible = true;
                            csiCaseJoueur = caseAtt;
                            DonneesASauvegarder.getInstance().ajouterCasePourActionDeplacement(this, caseAtt);
                            listeCasesPourPhaseAction_Deplacement.add(caseAtt);
                            break;
                        }
                    }

                }
            }
            // Déplacement sur le côté (direction via le signe, distance via la valeur. Neg = vers la gauche)
            else {
                // Example: an offset with X = -2 becomes a move of 2 cells to the left; X = 3
                // becomes a move of 3 cells to the right.
                int avancee = possibilite.getX();

                DirectionMouvementHorizontal directionMouvementHorizontal = DirectionMouvementHorizontal.VersLaDroite;

                if (avancee < 0) {
                    directionMouvementHorizontal = DirectionMouvementHorizontal.VersLaGauche;
                    avancee *= -1;
                }

                CaseSelectionnableInformations caseAtt = UtilitaireMouvements.casesAtteignalesEnLigneDroiteHorizontale(stickyPartieId, targetJoueur, avancee, directionMouvementHorizontal, nbLignes, stickyPartie.getTarget().getNbJoueurs(), gestionnaireObstacles);

                if (!caseAtt.getCoordonneesCase().equals(coordJoueur)) {
                    deplacementPossible = true;
                    DonneesASauvegarder.getInstance().ajouterCasePourActionDeplacement(this, caseAtt);
                    listeCasesPourPhaseAction_Deplacement.add(caseAtt);
                }
                else if (csiCaseJoueur == null) {

                    StickyPartie sticky = StickyPartie.getStickyPartie(stickyPartie.getTargetId());

                    for (CaseCadeau c : sticky.getListeCasesCadeaux()) {
                        if (c.getCoordonneesCase().equals(coordJoueur) && c.isCadeauEstPresent()) {
                            deplacementPossible = true;
                            csiCaseJoueur = caseAtt;
                            DonneesASauvegarder.getInstance().ajouterCasePourActionDeplacement(this, caseAtt);
                            listeCasesPourPhaseAction_Deplacement.add(caseAtt);
                            break;
                        }
                    }

                }
            }
        }

        // Unlike the V9/V10 version, this sets the flag in both directions, so the result depends
        // only on the current pass.
        if (deplacementPossible) {
            deplacementEstPossible = true;
        }
        else {
            deplacementEstPossible = false;
        }
    }

    /**
     * Returns the triangular number n(n+1)/2, built by summation; for example 4 gives 10 and 5
     * gives 15. Zero or a negative count gives 0.
     */
    private int calculerPorteeAvancementPieces(int nbPieces) {
        int resultat = 0;

        for (int i = 1; i <= nbPieces; i++) {
            resultat += i;
        }

        return resultat;
    }

    /**
     * Coin count from the last calculation or from the rebuild constructor.
     */
    public int getNbPieces() {
        return nombresPieces;
    }

    /**
     * Uses the same version thresholds as the calculators, except that every version above V13
     * shares one test. When the game target is null, the phase counts as finished.
     */
    public boolean phaseDActionEstTerminee() {
        StickyPartie targetSP = stickyPartie.getTarget();

        if (targetSP != null) {
            if (targetSP.getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V8.getId()) {
                return phaseDActionEstTerminee_V8Moins();
            }
            else if (targetSP.getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V13.getId()) {
                return phaseDActionEstTerminee_V9Plus();
            }
            else {
                return phaseDActionEstTerminee_V14Plus();
            }
        }

        return true;
    }

    /**
     * Finished if the player passed, or if the primary action is done and coins are spent or none
     * are owned. Whether a move is possible is not considered.
     */
    @Deprecated
    public boolean phaseDActionEstTerminee_V8Moins() {
        if (aPassePhaseAction) {
            return true;
        }

        if (aUtiliseUnObjet && (aUtilisePieces || nombresPieces == 0)) {
            return true;
        }
        else if (aEffectueUnDeplacement && (aUtilisePieces || nombresPieces == 0)){
            return true;
        }

        return false;
    }

    /**
     * Finished when both parts are closed. The primary part is closed once done, or when there are
     * no active items and no possible move. The coin part is closed when coins were used, none are
     * owned, or the advance is blocked. Requires listeIdsObjetsActifs to be set.
     */
    @Deprecated
    public boolean phaseDActionEstTerminee_V9Plus() {
        if (aPassePhaseAction) {
            return true;
        }

        boolean actionPrimaireTerminee = false;

        if (aUtiliseUnObjet || aEffectueUnDeplacement) {
            actionPrimaireTerminee = true;
        }
        else {
            // Example: no active item and a move blocked onto a gift-less cell leave nothing to
            // do, even though nothing was done.
            if (listeIdsObjetsActifs.size() == 0 && !deplacementEstPossible) {
                actionPrimaireTerminee = true;
            }
        }

        boolean actionPieceTerminee;

        // Example: 2 unspent coins whose advance lands back on the player's cell without a gift
        // still close the coin part.
        if (aUtilisePieces || nombresPieces == 0 || !deplacementParPiecesEstPossible) {
            actionPieceTerminee = true;
        }
        else {
            actionPieceTerminee = false;
        }

        return (actionPieceTerminee && actionPrimaireTerminee);
    }

    /**
     * Same structure as the V9 test, but any item that this character uses for free keeps the
     * primary part open.
     */
    public boolean phaseDActionEstTerminee_V14Plus() {
        // The player is loaded before the pass check, so this lookup happens even when the answer
        // is an immediate true.
        Joueur joueur = Joueur.getBox().get(joueurActif.getTargetId());

        if (aPassePhaseAction) {
            return true;
        }

        StickyPartie sticky = StickyPartie.getStickyPartie(stickyPartie.getTargetId());

        boolean unObjetGratuitUtilisable = false;

        // Scans every item of any kind, and stops at the first one the character may use for free
        // under this engine version.
        for (Objet objetDuJoueur : joueur.getListeObjets(sticky, true)) {
            // S'il reste un objet utilisable gratuitement dans les bagages du joueur, la phase d'action n'est pas encore terminée

            if (joueur.getPersonnage().objetActifSUtiliseGratuitement(stickyPartie.getTarget().getMoteurVersion(), objetDuJoueur.getTypeObjet())) {
                unObjetGratuitUtilisable = true;
                break;
            }
        }

        boolean actionPrimaireTerminee = false;

        // While a free item remains, the primary part stays unfinished even after a move or an
        // item use.
        if (!unObjetGratuitUtilisable) {

            if (aUtiliseUnObjet || aEffectueUnDeplacement) {
                actionPrimaireTerminee = true;
            } else {
                if (listeIdsObjetsActifs.size() == 0 && !deplacementEstPossible) {
                    actionPrimaireTerminee = true;
                }
            }
        }

        boolean actionPieceTerminee;

        if (aUtilisePieces || nombresPieces == 0 || !deplacementParPiecesEstPossible) {
            actionPieceTerminee = true;
        }
        else {
            actionPieceTerminee = false;
        }

        return (actionPieceTerminee && actionPrimaireTerminee);
    }


    /**
     * Picks the snapshot builder at the V13 threshold; unlike the other dispatchers, it reads the
     * game target without a null check.
     */
    public DetailsPhaseAction recupererDetailsPhaseAction() {
        if (stickyPartie.getTarget().getMoteurVersion() <= VersionsMoteurDeJeu.VersionsMoteur.V13.getId()) {
            return recupererDetailsPhaseAction_V13Moins();
        }
        else {
            return recupererDetailsPhaseAction_V14Plus();
        }
    }


    /**
     * Builds a snapshot in fresh lists, so callers can change them without affecting this object.
     * Items and move cells are included only while the primary action is open, and coin cells only
     * while coins are unspent.
     */
    @Deprecated
    public DetailsPhaseAction recupererDetailsPhaseAction_V13Moins() {
        DetailsPhaseAction details = new DetailsPhaseAction();
        details.listeIdsObjetsActifsUtilisables = new ArrayList<>();
        if (!aUtiliseUnObjet && !aEffectueUnDeplacement) {
            details.listeIdsObjetsActifsUtilisables.addAll(listeIdsObjetsActifs);
        }

        details.listeIdCasesAtteignablesParDeplacement = new ArrayList<>();
        if (!aUtiliseUnObjet && !aEffectueUnDeplacement) {
            details.listeIdCasesAtteignablesParDeplacement.addAll(listeIdCasesAtteignablesParDeplacement);
        }

        details.listeIdCasesAtteignablesParPiece = new ArrayList<>();
        if (!aUtilisePieces) {
            details.listeIdCasesAtteignablesParPiece.addAll(listeIdCasesAtteignablesParPiece);
        }

        return details;
    }

    /**
     * Like the V13 snapshot, but active items stay listed whenever a free item remains, and it
     * marks when only free use is left.
     */
    public DetailsPhaseAction recupererDetailsPhaseAction_V14Plus() {
        Joueur joueur = Joueur.getBox().get(joueurActif.getTargetId());

        DetailsPhaseAction details = new DetailsPhaseAction();
        StickyPartie sticky = StickyPartie.getStickyPartie(stickyPartie.getTargetId());

        boolean unObjetGratuitUtilisable = false;

        for (Objet objetDuJoueur : joueur.getListeObjets(sticky, true)) {
            // Recherche d'un objet utilisable gratuitement dans les bagages du joueur

            if (joueur.getPersonnage().objetActifSUtiliseGratuitement(stickyPartie.getTarget().getMoteurVersion(), objetDuJoueur.getTypeObjet())) {
                unObjetGratuitUtilisable = true;
                break;
            }
        }

        details.listeIdsObjetsActifsUtilisables = new ArrayList<>();
        details.listeCasesSelectionnablesParObjet = new ArrayList<>();

        // When a free item remains, the whole stored item list is copied, including items that
        // were listed because the primary action was open at calculation time.
        if ((!aUtiliseUnObjet && !aEffectueUnDeplacement) || unObjetGratuitUtilisable) {
            details.listeIdsObjetsActifsUtilisables.addAll(listeIdsObjetsActifs);
            // The per-item points exist only after a V33 calculation; earlier versions leave the
            // snapshot list empty.
            if (listeCasesSelectionnablesParObjet != null) {
                details.listeCasesSelectionnablesParObjet.addAll(listeCasesSelectionnablesParObjet);
            }

            // S'il a déjà effectué l'action principale, on met le booléen d'aide à la décision à "vrai"
            if (aUtiliseUnObjet || aEffectueUnDeplacement) {
                details.utilisationObjetGratuitUniquement = true;
            }
        }

        details.listeIdCasesAtteignablesParDeplacement = new ArrayList<>();
        if (!aUtiliseUnObjet && !aEffectueUnDeplacement) {
            details.listeIdCasesAtteignablesParDeplacement.addAll(listeIdCasesAtteignablesParDeplacement);
        }

        details.listeIdCasesAtteignablesParPiece = new ArrayList<>();
        if (!aUtilisePieces) {
            details.listeIdCasesAtteignablesParPiece.addAll(listeIdCasesAtteignablesParPiece);
        }

        return details;
    }

    /**
     * Chooses the message resource for what is left, in its male or female form through
     * ressourceSelonSexe, and the first matching branch wins. For example, items and coins without
     * a move give obj_ou_piece; only free items give obj_gratuit; nothing left gives -1.
     */
    public int recupererResIdTexte(Joueur targetJoueur, DetailsPhaseAction detailsPhaseAction) {
        boolean desObjUtils = (detailsPhaseAction.listeIdsObjetsActifsUtilisables.size() > 0);
        // The candidate list is checked first and the id list is the fallback, because
        // ajouterIdCaseAtteignable* empties the candidates once ids exist.
        boolean depUtils = (listeCasesPourPhaseAction_Deplacement.size() > 0);

        if (!depUtils) {
            depUtils = (listeIdCasesAtteignablesParDeplacement.size() > 0);
        }

        boolean piecesUtils = (listeCasesPourPhaseAction_Pieces.size() > 0);

        if (!piecesUtils) {
            piecesUtils = (listeIdCasesAtteignablesParPiece.size() > 0);
        }

        if (desObjUtils && depUtils && piecesUtils) {
            return targetJoueur.ressourceSelonSexe(R.string.partie_en_cours_phase_action_pas_terminee_tout_dispo_m, R.string.partie_en_cours_phase_action_pas_terminee_tout_dispo_f);
        }
        else if (desObjUtils && depUtils) {
            return targetJoueur.ressourceSelonSexe(R.string.partie_en_cours_phase_action_pas_terminee_reste_dep_ou_obj_m, R.string.partie_en_cours_phase_action_pas_terminee_reste_dep_ou_obj_f);
        }
        else if (desObjUtils && piecesUtils) {
            return targetJoueur.ressourceSelonSexe(R.string.partie_en_cours_phase_action_pas_terminee_reste_obj_ou_piece_m, R.string.partie_en_cours_phase_action_pas_terminee_reste_obj_ou_piece_f);
        }
        else if (desObjUtils && !detailsPhaseAction.utilisationObjetGratuitUniquement) {
            return targetJoueur.ressourceSelonSexe(R.string.partie_en_cours_phase_action_pas_terminee_reste_obj_m, R.string.partie_en_cours_phase_action_pas_terminee_reste_obj_f);
        }
        else if (depUtils && piecesUtils) {
            return targetJoueur.ressourceSelonSexe(R.string.partie_en_cours_phase_action_pas_terminee_reste_dep_ou_piece_m, R.string.partie_en_cours_phase_action_pas_terminee_reste_dep_ou_piece_f);
        }
        else if (depUtils) {
            return targetJoueur.ressourceSelonSexe(R.string.partie_en_cours_phase_action_pas_terminee_reste_dep_m, R.string.partie_en_cours_phase_action_pas_terminee_reste_dep_f);
        }
        else if (piecesUtils) {
            return targetJoueur.ressourceSelonSexe(R.string.partie_en_cours_phase_action_pas_terminee_reste_pieces_m, R.string.partie_en_cours_phase_action_pas_terminee_reste_pieces_f);
        }
        else if (desObjUtils) {
            return targetJoueur.ressourceSelonSexe(R.string.partie_en_cours_phase_action_pas_terminee_reste_obj_gratuit_m, R.string.partie_en_cours_phase_action_pas_terminee_reste_obj_gratuit_f);
        }

        return -1; // Aucune action restante
    }


    /**
     * Only sets the flag; the available lists are not recomputed here.
     */
    public void objetAEteUtilise() {
        aUtiliseUnObjet = true;
    }

    public void deplacementAEteEffectue() {
        aEffectueUnDeplacement = true;
    }

    /**
     * Closes the coin part for the completion tests and for the details snapshot.
     */
    public void piecesOntEteUtilisees() {
        aUtilisePieces = true;
    }

    /**
     * Passing ends the phase in every completion test and blocks both parts in the next
     * calculation.
     */
    public void neRienFaireAEteChoici() { aPassePhaseAction = true; }


    // Pour l'affichage de débug
    @Override
    public String toString() {
        // Debug dump. It reads the player relation target and iterates all four id lists, so those
        // must be set.
        StringBuilder bld = new StringBuilder();

        bld.append("PhaseActionUtilitaire : id " + id + ", SPid : " + stickyPartieId + ", joueurActif id : " + joueurActif.getTarget().getId() + "\n");
        bld.append("                       liste ids obj actifs : ");

        for (Long idObj : listeIdsObjetsActifs) {
            bld.append(idObj + " - ");
        }

        bld.append("\n");

        bld.append("                       liste ids des détenteurs des obj actifs : ");

        for (Long idJ : listeIdsDetenteursObjetsActifs) {
            bld.append(idJ + " - ");
        }

        bld.append("\n");

        bld.append("                       aUtilObj : " + aUtiliseUnObjet + ", aUtilPiece : " + aUtilisePieces + ", nbPieces : " + nombresPieces + ", aEffDep : " + aEffectueUnDeplacement + ", aPassePhaseAc : " + aPassePhaseAction);
        bld.append("                       idCasesAttParDep : ");

        for (Long idCase : listeIdCasesAtteignablesParDeplacement) {
            bld.append(idCase + " - ");
        }

        bld.append("\n");

        bld.append("                       idCasesAttParPiece : ");

        for (Long idCase : listeIdCasesAtteignablesParPiece) {
            bld.append(idCase + " - ");
        }

        bld.append("\n");

        return bld.toString();
    }



    /**
     * Tooltip type for each coin count from 1 to 5; any other key returns null.
     */
    private static final Map<Integer, TypeInfobulle> mapNbPiecesInfobulles;

    /**
     * Runs once when the class loads, before any V33 calculation can use the map.
     */
    static
    {
        Map<Integer, TypeInfobulle> aMap = new HashMap<>();
        aMap.put(1, TypeInfobulle.Piece_x1);
        aMap.put(2, TypeInfobulle.Piece_x2);
        aMap.put(3, TypeInfobulle.Piece_x3);
        aMap.put(4, TypeInfobulle.Piece_x4);
        aMap.put(5, TypeInfobulle.Piece_x5);
        mapNbPiecesInfobulles = aMap;
    }



    /**
     * Snapshot of the remaining choices, built by recupererDetailsPhaseAction and read by
     * recupererResIdTexte.
     */
    public static class DetailsPhaseAction {
        public ArrayList<Long> listeIdsObjetsActifsUtilisables;
        public ArrayList<Long> listeIdCasesAtteignablesParDeplacement;
        public ArrayList<Long> listeIdCasesAtteignablesParPiece;

        // Attention !!!!
        // Utilisé à partir de la version 33 seulement
        public List<List<SPoint>> listeCasesSelectionnablesParObjet;

        /**
         * Stays false unless the V14 snapshot finds that the primary action is used and only free
         * items remain.
         */
        public boolean utilisationObjetGratuitUniquement = false;
    }


}
