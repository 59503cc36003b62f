/*
 * Buffers game entities in memory as the engine produces them, then writes them all to their
 * ObjectBox boxes in one pass through sauvegarderLesDonnees. The buffered entities are the sticky
 * game, players, the dice-throw identifier, selectable cells, the action-phase helper, provoked
 * moves, step results, the cloud interaction, obstacles, dice settings and per-player object-use
 * counts. Every setter or adder raises the pending flag, and most single-value setters throw if a
 * value is already queued, so a save cycle normally holds one of each. The save stores the sticky
 * game with its integrity flag false first and true last, and pushes ids returned by put into the
 * current result and the action-phase helper. Afterwards the buffers are emptied; reset() empties
 * them without writing.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ParametrageDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.NombreUtilObjetsJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.utils.PhaseActionUtilitaire;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public final class DonneesASauvegarder {

    private static final String LOG_TAG = DonneesASauvegarder.class.getSimpleName();

    // Singleton
    private static DonneesASauvegarder instance = null;

    // Données de la partie
    private StickyPartie stickyPartie;
    /**
     * Players queued for storage; the list is emptied after each save, so a player modified twice
     * before a save is simply put twice.
     */
    private List<Joueur> listeJoueurs;
    private IdentifiantLancerDes identifiantLancerDes;

    // PhaseAction utilitaire
    PhaseActionUtilitaire phaseActionUtilitaireASupprimer;
    /**
     * Pending action-phase helper; it receives the ids of the action-phase cells during the save,
     * before it is itself stored, and is nulled afterwards.
     */
    PhaseActionUtilitaire phaseActionUtilitaire;
    /**
     * Only set and nulled in this class; it is never written to a box.
     */
    CaseSelectionnableInformations finDeplacementJoueurASupprimer;
    CaseSelectionnableInformations finDeplacementJoueur;
    /**
     * Cells stored first in the save loop; one of them may be the instance referenced by
     * casePourInformationDeplacementSticky.
     */
    List<CaseSelectionnableInformations> listeCasesArretPourCadeau;
    List<DeplacementProvoque> listeDeplacementsProvoques;
    /**
     * Provoked moves removed from their box during the save, after the created or modified ones in
     * listeDeplacementsProvoques have been put.
     */
    List<DeplacementProvoque> listeDeplacementsProvoquesASupprimer;
    /**
     * Cells whose new ids are registered in phaseActionUtilitaire as reachable by movement; the
     * list pairs with the one below, which holds cells reachable by piece.
     */
    List<CaseSelectionnableInformations> listeCasesPourPhaseAction_Deplacement;
    List<CaseSelectionnableInformations> listeCasesPourPhaseAction_Piece;
    /**
     * Unlike the other lists, this one is a reference replaced wholesale by
     * setListeDeplacementProvoque and nulled after saving, so it starts null.
     */
    List<DeplacementsProvoquesJoueur> listeDeplacementProvoqueJoueur;

    // case dont l'id est reporté dans le déplacement du sticky du résultat courant
    private CaseSelectionnableInformations casePourInformationDeplacementSticky;

    // Résultats
    ResultatStepJeu resultatStepJeuCourant;
    /**
     * Accepts being set again with the same instance; its put happens after the action-phase cells
     * have been registered with it.
     */
    ResultatStepJeu futurResultatStepJeu;
    /**
     * Stored after the current and future results; no link to the sticky game is set on it here.
     */
    ResultatStepJeu resultatStepJeuPostPubNvJoueurActif;

    // deplacements provoqués
    DeplacementsProvoquesJoueur deplacementsProvoquesJoueur;

    // interaction cloud
    CloudInteraction cloudInteraction;

    /**
     * Raised by every setter and adder, lowered only at the end of sauvegarderLesDonnees or by
     * reset; callers read it to decide whether a save is needed.
     */
    private boolean desDonneesSontASauvegarder;

    List<CaseObstacle> listeCasesObstacles;
    ParametrageDes parametrageDes;
    List<NombreUtilObjetsJoueur> listeNombreUtilObjetsJoueur;
    /**
     * Debug-info and result ids removed at the end of a save, after all puts; filled together by
     * ajouterIdStickyPartieDebugInfoASupprimer.
     */
    List<Long> idsStickyPartieDebugInfoASupprimer;
    List<Long> idsResultatsStepJeuASupprimer;

    /**
     * Lazily creates the single shared buffer on first call; every caller then feeds and saves the
     * same instance.
     */
    public static DonneesASauvegarder getInstance() {
        if (instance == null) {
            instance = new DonneesASauvegarder();
        }

        return instance;
    }

    /**
     * Every list except listeDeplacementProvoqueJoueur starts empty rather than null, so the save
     * loops can iterate them without checks.
     */
    private DonneesASauvegarder() {
        listeJoueurs = new ArrayList<>();
        listeCasesArretPourCadeau = new ArrayList<>();
        listeDeplacementsProvoques = new ArrayList<>();
        listeDeplacementsProvoquesASupprimer = new ArrayList<>();
        listeCasesPourPhaseAction_Deplacement = new ArrayList<>();
        listeCasesPourPhaseAction_Piece = new ArrayList<>();
        desDonneesSontASauvegarder = false;
        listeCasesObstacles = new ArrayList<>();
        listeNombreUtilObjetsJoueur = new ArrayList<>();
        idsStickyPartieDebugInfoASupprimer = new ArrayList<>();
        idsResultatsStepJeuASupprimer = new ArrayList<>();
    }

    /**
     * A result id of -1 means no result goes with this debug info: only the debug-info id is
     * queued. Example: (12, -1) queues 12 for deletion and nothing in the result list.
     */
    public void ajouterIdStickyPartieDebugInfoASupprimer(long idSPDI, long idResultatStepJeu) {
        idsStickyPartieDebugInfoASupprimer.add(idSPDI);

        if (idResultatStepJeu != -1) {
            idsResultatsStepJeuASupprimer.add(idResultatStepJeu);
        }
    }

    /**
     * Matching in the save is done by reference, so this must be the very instance queued in
     * listeCasesArretPourCadeau or as finDeplacementJoueur. It does not raise the pending flag and
     * is not cleared by the save or by reset.
     */
    public void setCasePourInformationDeplacementSticky(CaseSelectionnableInformations casePourInformationDeplacementSticky) {
        this.casePourInformationDeplacementSticky = casePourInformationDeplacementSticky;
    }

    /**
     * True as soon as any data has been queued since the last save or reset.
     */
    public boolean desDonneesSontASauvegarder() {
        return desDonneesSontASauvegarder;
    }

    /**
     * Drops everything queued without touching the database, including the deletion id lists, and
     * lowers the pending flag; casePourInformationDeplacementSticky is left as is.
     */
    public void reset() {
        stickyPartie = null;
        listeJoueurs.clear();
        identifiantLancerDes = null;
        listeCasesArretPourCadeau.clear();
        listeCasesPourPhaseAction_Deplacement.clear();
        listeCasesPourPhaseAction_Piece.clear();
        phaseActionUtilitaireASupprimer = null;
        phaseActionUtilitaire = null;
        finDeplacementJoueurASupprimer = null;
        finDeplacementJoueur = null;
        listeDeplacementsProvoques.clear();
        listeDeplacementsProvoquesASupprimer.clear();
        listeDeplacementProvoqueJoueur = null;
        resultatStepJeuCourant = null;
        futurResultatStepJeu = null;
        resultatStepJeuPostPubNvJoueurActif = null;
        idsStickyPartieDebugInfoASupprimer.clear();
        idsResultatsStepJeuASupprimer.clear();
        deplacementsProvoquesJoueur = null;
        cloudInteraction = null;
        desDonneesSontASauvegarder = false;
        listeCasesObstacles.clear();
        parametrageDes = null;
        listeNombreUtilObjetsJoueur.clear();
    }

    /**
     * Writes the buffered data in dependency order: the sticky game, players and dice id, then
     * cells (whose new ids feed the current result and the action-phase helper), the helper,
     * provoked moves, results, remaining entities, deletions, and finally the sticky game again.
     * Each step appends a trace line to firebaseLog. A sticky game must be queued, because both
     * branches of the result step call it.
     */
    public void sauvegarderLesDonnees(StringBuilder firebaseLog) {
        firebaseLog.append("  - SVG DES DONNES");

        // Storing the game with its integrity flag false before anything else means a stored game
        // still showing false points to a save that stopped midway; the flag is set back to true
        // only at the very end.
        if (stickyPartie != null) {
            stickyPartie.setSauvegardeEstIntegre(false);
            StickyPartie.getBox().put(stickyPartie);

            firebaseLog.append("    * stickypartie svg");
        }

        Box<Joueur> joueurBox = Joueur.getBox();
        for (Joueur joueur : listeJoueurs) {
            joueurBox.put(joueur);

            firebaseLog.append("    * joueur ").append(joueur.getNom()).append(" svg");
        }
        listeJoueurs.clear();

        if (identifiantLancerDes != null) {
            firebaseLog.append("    * identifiantLancerDes svg : " + identifiantLancerDes);
            IdentifiantLancerDes.getBox().put(identifiantLancerDes);
            identifiantLancerDes = null;
        }

        // Cases selectionnables
        Box<CaseSelectionnableInformations> caseSelectionnableInformationsBox = CaseSelectionnableInformations.getBox();
        // Holds the id ObjectBox returns from put, which for a new cell is the id just assigned;
        // it is reused across the cell loops below.
        long nvId;

        for (CaseSelectionnableInformations caseSelectionnableInformation : listeCasesArretPourCadeau) {
            nvId = caseSelectionnableInformationsBox.put(caseSelectionnableInformation);

            firebaseLog.append("    * caseSelec pour KDO svg : ").append(caseSelectionnableInformation.getCoordonneesCase().toStringLight());

            // Reference comparison: when this cell is the one set through
            // setCasePourInformationDeplacementSticky, its freshly assigned id is written into the
            // current result's sticky move. This requires resultatStepJeuCourant to be queued, and
            // it works because that result is only put further down.
            if (caseSelectionnableInformation == casePourInformationDeplacementSticky) {
                resultatStepJeuCourant.deplacerSticky.setCaseSelectionnableInformationsId(nvId);
                firebaseLog.append("      -> insérée dans RSJ courant");
            }

        }
        listeCasesArretPourCadeau.clear();

        for (CaseSelectionnableInformations caseSelectionnableInformation : listeCasesPourPhaseAction_Deplacement) {
            nvId = caseSelectionnableInformationsBox.put(caseSelectionnableInformation);
            // The new id is registered with the helper before the helper and the future result are
            // put below, so both reach storage already holding the id.
            phaseActionUtilitaire.ajouterIdCaseAtteignableParDeplacement(nvId, futurResultatStepJeu);

            firebaseLog.append("    * caseSelec pour action dép svg : ").append(caseSelectionnableInformation.getCoordonneesCase().toStringLight());
        }
        listeCasesPourPhaseAction_Deplacement.clear();

        for (CaseSelectionnableInformations caseSelectionnableInformation : listeCasesPourPhaseAction_Piece) {
            nvId = caseSelectionnableInformationsBox.put(caseSelectionnableInformation);
            phaseActionUtilitaire.ajouterIdCaseAtteignableParPiece(nvId, futurResultatStepJeu);

            firebaseLog.append("    * caseSelec pour action pièces svg : ").append(caseSelectionnableInformation.getCoordonneesCase().toStringLight());
        }
        listeCasesPourPhaseAction_Piece.clear();

        // phase action
        if (phaseActionUtilitaireASupprimer != null) {
            // The old helper is removed before the new one is put, so when both are queued the
            // database ends up holding only the new one.
            PhaseActionUtilitaire.getBox().remove(phaseActionUtilitaireASupprimer);
            phaseActionUtilitaireASupprimer = null;

            firebaseLog.append("    * phaseActionUtilitaire supprimée !");
        }

        // This helper may be the last one passed to ajouterCasePourActionDeplacement or
        // ajouterCasePourActionPiece rather than one set through setPhaseActionUtilitaire.
        if (phaseActionUtilitaire != null) {
            PhaseActionUtilitaire.getBox().put(phaseActionUtilitaire);
            firebaseLog.append("    * phaseActionUtilitaire svg : ").append(phaseActionUtilitaire.toString());
            phaseActionUtilitaire = null;
        }

        if (finDeplacementJoueurASupprimer != null) {
            finDeplacementJoueurASupprimer = null;
        }

        if (finDeplacementJoueur != null) {
            // Same id hand-off as for the gift cells: the end-of-move cell may be the one whose id
            // the current result's sticky move must carry.
            nvId = caseSelectionnableInformationsBox.put(finDeplacementJoueur);
            firebaseLog.append("    * finDeplacementJoueur svg : ").append(finDeplacementJoueur.getCoordonneesCase().toStringLight());

            if (finDeplacementJoueur == casePourInformationDeplacementSticky) {
                resultatStepJeuCourant.deplacerSticky.setCaseSelectionnableInformationsId(nvId);

                firebaseLog.append("      -> insérée dans RSJ courant");
            }

            finDeplacementJoueur = null;
        }

        // on sauvegarde les provoqués et les déplacements provoqués
        Box<DeplacementProvoque> deplacementProvoqueBox = DeplacementProvoque.getBox();
        // Created or modified moves are put before the deleted ones are removed.
        for (DeplacementProvoque deplacementProvoque : listeDeplacementsProvoques) {
            deplacementProvoqueBox.put(deplacementProvoque);

            firebaseLog.append("    * deplacementProvoque svg : ").append(deplacementProvoque);
        }
        listeDeplacementsProvoques.clear();

        for (DeplacementProvoque deplacementProvoque : listeDeplacementsProvoquesASupprimer) {
            deplacementProvoqueBox.remove(deplacementProvoque);

            firebaseLog.append("    * deplacementProvoque supprimé : ").append(deplacementProvoque);
        }
        listeDeplacementsProvoquesASupprimer.clear();

        Box<DeplacementsProvoquesJoueur> deplacementsProvoquesJoueurBox = DeplacementsProvoquesJoueur.getBox();

        // The list is reset to null rather than cleared, since it belongs to the caller that
        // passed it in.
        if (listeDeplacementProvoqueJoueur != null) {
            for (DeplacementsProvoquesJoueur deplacementsProvoquesJoueur : listeDeplacementProvoqueJoueur) {
                deplacementsProvoquesJoueurBox.put(deplacementsProvoquesJoueur);

                firebaseLog.append("    * deplacementsProvoquesJoueur svg : ").append(deplacementsProvoquesJoueur);
            }
            listeDeplacementProvoqueJoueur = null;
        }

        // on sauvegarde les résultats
        if (resultatStepJeuCourant != null) {
            // The sticky game was put at the start, so its id is known here even for a new game,
            // and the result is linked to it before its own put. The game is then told about the
            // stored result, or told there is none in the else branch.
            resultatStepJeuCourant.stickyPartieId = stickyPartie.getId();
            ResultatStepJeu.getBox().put(resultatStepJeuCourant);
            stickyPartie.resultatStepJeuCourantEstSauvegarde(resultatStepJeuCourant);

            firebaseLog.append("    * resultatStepJeuCourant svg : ").append(resultatStepJeuCourant);

            resultatStepJeuCourant = null;
        } else {
            stickyPartie.resultatStepJeuCourantEstNull();
        }

        // The future result and the post-ad result are stored without any link to the sticky game
        // being set here.
        if (futurResultatStepJeu != null) {
            ResultatStepJeu.getBox().put(futurResultatStepJeu);

            firebaseLog.append("    * futurResultatStepJeu svg : ").append(futurResultatStepJeu);

            futurResultatStepJeu = null;
        }

        if (resultatStepJeuPostPubNvJoueurActif != null) {
            ResultatStepJeu.getBox().put(resultatStepJeuPostPubNvJoueurActif);

            firebaseLog.append("    * resultatStepJeuPostPubNvJoueurActif svg : ").append(resultatStepJeuPostPubNvJoueurActif);

            resultatStepJeuPostPubNvJoueurActif = null;
        }

        if (deplacementsProvoquesJoueur != null) {
            deplacementsProvoquesJoueurBox.put(deplacementsProvoquesJoueur);

            firebaseLog.append("    * deplacementsProvoquesJoueur svg : ").append(deplacementsProvoquesJoueur.toString());

            deplacementsProvoquesJoueur = null;
        }

        if (cloudInteraction != null) {
            CloudInteraction.getBox().put(cloudInteraction);

            firebaseLog.append("    * cloudInteraction svg : ").append(cloudInteraction.toString());

            cloudInteraction = null;
        }

        // The null checks are for form only, since the constructor creates this list and reset
        // only clears it.
        if (listeCasesObstacles != null && listeCasesObstacles.size() > 0) {
            for (CaseObstacle caseObstacle : listeCasesObstacles) {
                firebaseLog.append("    * caseObstacle svg : ").append(caseObstacle.toString());

                CaseObstacle.getBox().put(caseObstacle);
            }

            listeCasesObstacles.clear();
        }

        if (parametrageDes != null) {
            ParametrageDes.getBox().put(parametrageDes);

            firebaseLog.append("    * parametrageDes svg : ").append(parametrageDes.toString());

            parametrageDes = null;
        }

        if (listeNombreUtilObjetsJoueur != null && listeNombreUtilObjetsJoueur.size() > 0) {
            firebaseLog.append("    * listeNombreUtilObjetsJoueur svg");

            for (NombreUtilObjetsJoueur nombreUtilObjetsJoueur : listeNombreUtilObjetsJoueur) {
                NombreUtilObjetsJoueur.getBox().put(nombreUtilObjetsJoueur);
            }

            listeNombreUtilObjetsJoueur.clear();
        }

        // on va supprimer certains StickyDebugInfo
        for (long id : idsStickyPartieDebugInfoASupprimer) {
            // Deletions by id come after all puts, so an entity removed here cannot be written
            // back by an earlier step of the same save.
            StickyPartieDebugInfo.getBox().remove(id);
        }

        idsStickyPartieDebugInfoASupprimer.clear();

        // et certains résultatStepJeu
        for (long id : idsResultatsStepJeuASupprimer) {
            ResultatStepJeu.getBox().remove(id);
        }

        idsResultatsStepJeuASupprimer.clear();

        // The second put with the flag true marks the save as complete; after it the game
        // reference is dropped and must be set again before the next save.
        if (stickyPartie != null) {
            stickyPartie.setSauvegardeEstIntegre(true);
            StickyPartie.getBox().put(stickyPartie);
            stickyPartie = null;
        }

        // Lowered last, so a save that throws partway leaves the flag raised.
        desDonneesSontASauvegarder = false;

        firebaseLog.append("  - FIN SVG DES DONNES");
    }

    /**
     * Replaces any queued game without a check, unlike most of the setters below.
     */
    public void setStickyPartie(StickyPartie stickyPartie) {
        this.stickyPartie = stickyPartie;

        desDonneesSontASauvegarder = true;
    }

    public void ajouterJoueurASauvegarder(Joueur joueur) {
        listeJoueurs.add(joueur);

        desDonneesSontASauvegarder = true;
    }

    /**
     * Throws if a dice-throw identifier is already waiting; it is nulled only by a save or by
     * reset, so two throws need a save in between.
     */
    public void setIdentifiantLancerDes(IdentifiantLancerDes identifiantLancerDes) {
        if (this.identifiantLancerDes != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setIdentifiantLancerDes alors qu'un laner est déjà à svg.");
        }

        this.identifiantLancerDes = identifiantLancerDes;

        desDonneesSontASauvegarder = true;
    }

    /**
     * Appends the given cells, so calls between two saves add up; they are stored in the order
     * they were added.
     */
    public void ajouterListeCasesArretPourCadeau(List<CaseSelectionnableInformations> listeCases) {
        listeCasesArretPourCadeau.addAll(listeCases);

        desDonneesSontASauvegarder = true;
    }

    public void setFinDeplacementJoueur(CaseSelectionnableInformations finDeplacementJoueur) {
        if (this.finDeplacementJoueur != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setFinDeplacementJoueur alors qu'une fin de dép est déjà à svg.");
        }

        this.finDeplacementJoueur = finDeplacementJoueur;

        desDonneesSontASauvegarder = true;
    }

    public void setFinDeplacementJoueurASupprimer(CaseSelectionnableInformations finDeplacementJoueurASupprimer) {
        if (this.finDeplacementJoueurASupprimer != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setFinDeplacementJoueurASupprimer alors qu'une fin de dép est déjà à supp.");
        }

        this.finDeplacementJoueurASupprimer = finDeplacementJoueurASupprimer;

        desDonneesSontASauvegarder = true;
    }

    /**
     * Replaces any list already queued instead of adding to it.
     */
    public void setListeDeplacementProvoque(List<DeplacementsProvoquesJoueur> listeDeplacementProvoque) {
        this.listeDeplacementProvoqueJoueur = listeDeplacementProvoque;

        desDonneesSontASauvegarder = true;
    }

    public void setDeplacementsProvoquesJoueur(DeplacementsProvoquesJoueur deplacementsProvoquesJoueur) {
        if (this.deplacementsProvoquesJoueur != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setDeplacementsProvoquesJoueur alors qu'un deplacement est déjà à svg.");
        }

        this.deplacementsProvoquesJoueur = deplacementsProvoquesJoueur;

        desDonneesSontASauvegarder = true;
    }

    /**
     * A second current result before the next save throws; its id hand-off for the sticky move
     * depends on it being queued when the save runs.
     */
    public void setResultatStepJeuCourant(ResultatStepJeu resultatStepJeuCourant) {
        if (this.resultatStepJeuCourant != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setResultatStepJeuCourant alors qu'un ResultatStepJeu est déjà à svg.");
        }

        this.resultatStepJeuCourant = resultatStepJeuCourant;

        desDonneesSontASauvegarder = true;
    }

    /**
     * The same instance may be passed again without error. Example: setting A then A keeps A;
     * setting A then B throws; after a save the field is null and any result is accepted.
     */
    public void setFuturResultatStepJeu(ResultatStepJeu futurResultatStepJeu) {
        if (this.futurResultatStepJeu != null && futurResultatStepJeu != this.futurResultatStepJeu) {
            throw new RuntimeException("DonneesASauvegarder : demande de setFuturResultatµStepJeu alors qu'un ResultatStepJeu est déjà à svg.");
        }

        this.futurResultatStepJeu = futurResultatStepJeu;

        desDonneesSontASauvegarder = true;
    }

    public void setResultatStepJeuPostPubNvJoueurActif(ResultatStepJeu resultatStepJeuPostPubNvJoueurActif) {
        if (this.resultatStepJeuPostPubNvJoueurActif != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setResultatStepJeuPostPubNvJoueurActif alors qu'un ResultatStepJeu est déjà à svg.");
        }

        this.resultatStepJeuPostPubNvJoueurActif = resultatStepJeuPostPubNvJoueurActif;

        desDonneesSontASauvegarder = true;
    }

    public void setPhaseActionUtilitaire(PhaseActionUtilitaire phaseActionUtilitaire) {
        if (this.phaseActionUtilitaire != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setPhaseActionUtilitaire alors qu'une phase d'action est déjà à svg.");
        }

        this.phaseActionUtilitaire = phaseActionUtilitaire;

        desDonneesSontASauvegarder = true;
    }

    public void setPhaseActionUtilitaireASupprimer(PhaseActionUtilitaire phaseActionUtilitaireASupprimer) {
        if (this.phaseActionUtilitaireASupprimer != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setPhaseActionUtilitaireASupprimer alors qu'une phase d'action est déjà à supp.");
        }

        this.phaseActionUtilitaireASupprimer = phaseActionUtilitaireASupprimer;

        desDonneesSontASauvegarder = true;
    }

    public void ajouterDeplacementProvoqueCreeOuModifie(DeplacementProvoque deplacementProvoque) {
        listeDeplacementsProvoques.add(deplacementProvoque);

        desDonneesSontASauvegarder = true;
    }

    public void ajouterDeplacementProvoqueSupprime(DeplacementProvoque deplacementProvoque) {
        listeDeplacementsProvoquesASupprimer.add(deplacementProvoque);

        desDonneesSontASauvegarder = true;
    }

    /**
     * Each call overwrites the helper without the duplicate check of setPhaseActionUtilitaire, so
     * the last helper received is the one that gets the cell ids and is stored.
     */
    public void ajouterCasePourActionDeplacement(PhaseActionUtilitaire phaseActionUtilitaire, CaseSelectionnableInformations caseSelectionnableInformations) {
        listeCasesPourPhaseAction_Deplacement.add(caseSelectionnableInformations);

        // on garde la dernière phaseAction reçue
        this.phaseActionUtilitaire = phaseActionUtilitaire;

        desDonneesSontASauvegarder = true;
    }

    public void ajouterCasePourActionPiece(PhaseActionUtilitaire phaseActionUtilitaire, CaseSelectionnableInformations caseSelectionnableInformations) {
        listeCasesPourPhaseAction_Piece.add(caseSelectionnableInformations);

        this.phaseActionUtilitaire = phaseActionUtilitaire;

        desDonneesSontASauvegarder = true;
    }

    /**
     * The exception message includes the name, object id and played state of the interaction
     * already waiting, to tell which one was not saved in time.
     */
    public void setCloudInteraction(CloudInteraction cloudInteraction) {
        if (this.cloudInteraction != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setCloudInteraction alors qu'une CI est déjà à svg : " + this.cloudInteraction.getNomInteraction() + " (objId : " + this.cloudInteraction.getObjectId() + ", aEteJouee : " + this.cloudInteraction.getaEteJouee() + ")");
        }

        this.cloudInteraction = cloudInteraction;

        desDonneesSontASauvegarder = true;
    }

    /**
     * Returns the interaction still waiting to be stored, or null once a save or reset has run.
     */
    public CloudInteraction getCloudInteraction() {
        return cloudInteraction;
    }

    /**
     * Obstacles pile up until the next save, which stores them in the order added.
     */
    public void ajouterCaseObstacle(CaseObstacle caseObstacle) {
        listeCasesObstacles.add(caseObstacle);

        desDonneesSontASauvegarder = true;
    }

    public void setParametrageDes(ParametrageDes parametrageDes) {
        if (this.parametrageDes != null) {
            throw new RuntimeException("DonneesASauvegarder : demande de setParametrageDes alors que des données de parametrage sont déjà renseingées.");
        }

        this.parametrageDes = parametrageDes;

        desDonneesSontASauvegarder = true;
    }

    /**
     * Despite the plural name, it adds one count entry per call; entries accumulate until the next
     * save stores and clears them.
     */
    public void setListeNombreUtilObjetsJoueur(NombreUtilObjetsJoueur nombreUtilObjetsJoueur) {
        listeNombreUtilObjetsJoueur.add(nombreUtilObjetsJoueur);

        desDonneesSontASauvegarder = true;
    }
}
