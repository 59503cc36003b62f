package com.alvabex.fantasyracing.moteurdejeu;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireCombat;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireResultatLancerDes;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireResultatSelectionCase;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireUtilisationObjet;
import com.alvabex.fantasyracing.moteurdejeu.utils.PhaseActionUtilitaire;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moteur principal de l'application.
 * Sait interpreter les retours du moteur graphique et prepare les resultatSteps a retourner au moteur graphique
 */
public class StickyMoteur extends MoteurDeJeu {

    List<SPoint> cheminSelectionne;
    DonneesASauvegarder donneesASauvegarder;
    GestionnaireResultatLancerDes gestionnaireResultatLancerDes;
    GestionnaireResultatSelectionCase gestionnaireResultatSelectionCase;
    GestionnaireObstacles gestionnaireObstacles;
    GestionnaireUtilisationObjet gestionnaireUtilisationObjet;
    StickyPartie stickyPartieCourante;
    private MoteurGraphique moteurGraphique;


    /**
     * Cleared by every callback from the graphics engine once its answer has been turned into the
     * next step.
     */
    boolean enAttenteResultatInteraction = false;


    /**
     * Tells the case-selection handler whether a case chosen during the action phase came from a
     * normal move or from spending coins.
     */
    public enum RaisonSelectionCaseDurantPhaseAction {
        ActionDeplacement, ActionPiece
    }

    /**
     * Methode appelee lorsque l'on est dans la phase d'action
     */
    ResultatStepJeu jouerPhaseAction(StringBuilder firebaseLog) {
        // Builds two steps. The one returned only hands interaction to the active player. The one
        // stored with setFuturResultatStepJeu carries the logs and the action choices, and is
        // played once the camera has finished moving.
        ResultatStepJeu resultatStepJeu;
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();// resultat step a conserver de coté et à executer quand on a fini avec le mouvement de camera
        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();


        ResultatStepJeu.ChoixPourAction choixPourAction = new ResultatStepJeu.ChoixPourAction();
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();


        PhaseActionUtilitaire.DetailsPhaseAction detailsPhaseAction = null;
        boolean phaseDActionEstTerminee = false;

        // A phase that has just been started never counts as finished here, so the first call
        // always offers choices.
        if (!stickyPartieCourante.phaseActionEnCours()) {
            firebaseLog.append("    - début phase action");
            stickyPartieCourante.demarrerPhaseActionPourJoueur(joueurActif, gestionnaireObstacles, gestionnaireUtilisationObjet);
            String log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action), joueurActif.getNom());
            resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
            detailsPhaseAction = stickyPartieCourante.recupererDetailsPhaseAction();
        } else {
            firebaseLog.append("    - phase action en cours");
            // The available actions are recalculated before checking whether the phase is over,
            // because the check depends on what is still possible.
            stickyPartieCourante.calculerLesActionsDisponibles(gestionnaireObstacles, gestionnaireUtilisationObjet);
            if (!stickyPartieCourante.phaseDActionEstTerminee()) {//la phase est toujours en cours
                firebaseLog.append("      phase d'action non terminée");
                detailsPhaseAction = stickyPartieCourante.recupererDetailsPhaseAction();
                int resId = stickyPartieCourante.recupererResIdDetailsPhaseAction(joueurActif, detailsPhaseAction);
                String log = moteurGraphique.getResources().getString(resId);
                log = String.format(log, stickyPartieCourante.getJoueurActif().getNom());
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
            } else {//la phase est terminée, on passe a la suite
                firebaseLog.append("      => fin de la phase d'action");
                phaseDActionEstTerminee = true;
            }
        }

        // detailsPhaseAction is set on every path where this flag stays false, and it is null only
        // when the phase has ended.
        if (!phaseDActionEstTerminee) {
            choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement = detailsPhaseAction.listeIdCasesAtteignablesParDeplacement;
            choixPourAction.listeIdsObjetsUtilisables = detailsPhaseAction.listeIdsObjetsActifsUtilisables;
            choixPourAction.listeCasesSelectionnablesParObjet = detailsPhaseAction.listeCasesSelectionnablesParObjet;
            choixPourAction.objetPassifUtilisable = Objet.TypeObjet.Piece;
            // The coin action is offered only when at least one case can be reached with coins,
            // not merely because the player holds coins.
            choixPourAction.unObjetPassifUtilisableDetenu = detailsPhaseAction.listeIdCasesAtteignablesParPiece.size() > 0 ? true : false;
            choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif = detailsPhaseAction.listeIdCasesAtteignablesParPiece;
            choixPourAction.idJoueur = stickyPartieCourante.getJoueurActif().getId();

            stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ChoixAction);

            resultatStepADeclencherApresMvtCamera.choixPourAction = choixPourAction;
            setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
            resultatStepJeu = new ResultatStepJeu();
            resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, stickyPartieCourante.getJoueurActif());
            return resultatStepJeu;
        } else {
            // When the phase ends, the deferred step is returned directly with the end-of-phase
            // message, and no choice is offered.
            stickyPartieCourante.terminerPhaseAction();
            resultatStepJeu = resultatStepADeclencherApresMvtCamera;
            String commentaire = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action_terminee), joueurActif.getNom());
            resultatStepJeu.infosALogguer.add(commentaire);
            return resultatStepJeu;
        }
    }

    /**
     * The roll is credited to the player resolving an action, otherwise to the player currently
     * moving, otherwise to the active player.
     */
    @Override
    public void surResultatDes(Map<TypeDes, List<ResultatDe>> resultats) {
        Joueur joueurAyantLanceLesDes = null;
        joueurAyantLanceLesDes = getAndNotResetJoueurEnCoursDeResolutionDAction();
        if (joueurAyantLanceLesDes == null) {
            joueurAyantLanceLesDes = getJoueurEnDeplacement();
            if (joueurAyantLanceLesDes == null) {
                joueurAyantLanceLesDes = stickyPartieCourante.getJoueurActif();
            }
        }

        //    ***verification de si des étoiles ont été modifiées
        int nbEtoilesUtilisees = 0;
        // Each die whose result was modified costs one star. For example, two modified dice remove
        // 2 stars and produce one log listing both changes.
        HashMap<TypeDes, ArrayList<Pair<Integer, Integer>>> listeAnciensNouveauxResultats = new HashMap<>();

        for (TypeDes typeDes : resultats.keySet()) {
            List<ResultatDe> listeResultatDes = resultats.get(typeDes);
            for (ResultatDe resultatDe : listeResultatDes) {
                if (resultatDe.isResultatEstModifie()) {
                    nbEtoilesUtilisees++;
                    if (listeAnciensNouveauxResultats.containsKey(typeDes)) {
                        ArrayList<Pair<Integer, Integer>> liste = listeAnciensNouveauxResultats.get(typeDes);
                        liste.add(new Pair(resultatDe.getResultatOrigine(), resultatDe.getResultat()));
                    } else {
                        ArrayList<Pair<Integer, Integer>> liste = new ArrayList<>();
                        liste.add(new Pair(resultatDe.getResultatOrigine(), resultatDe.getResultat()));
                        listeAnciensNouveauxResultats.put(typeDes, liste);
                    }
                }
            }
        }

        List<String> logs = new ArrayList<>();
        if (nbEtoilesUtilisees > 0) {
            joueurAyantLanceLesDes.retirerPlusieursObjetsSuiteAUtilisation(stickyPartieCourante, Objet.TypeObjet.Etoile, nbEtoilesUtilisees, numeroDuTour(), joueurAyantLanceLesDes.getId());
            donneesASauvegarder.ajouterJoueurASauvegarder(joueurAyantLanceLesDes);
            if (nbEtoilesUtilisees == 1) {
                String log = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_1_etoile);
                String details = "";
                //a ce stade je suis sur qu'il n'y aura qu'un seul resultat modifié, mais je parcours quand même la liste
                for (TypeDes typeDes : listeAnciensNouveauxResultats.keySet()) {
                    String typeDe = typeDes.getNom();
                    int resOrigine = listeAnciensNouveauxResultats.get(typeDes).get(0).first;
                    int resModifie = listeAnciensNouveauxResultats.get(typeDes).get(0).second;
                    details = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_etoile_details_modif);
                    details = String.format(details, resOrigine, resModifie, typeDe);
                }
                String log1 = String.format(log, joueurAyantLanceLesDes.getNom(), details);
                logs.add(log1);
            } else if (nbEtoilesUtilisees > 1) {
                String log;
                log = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_X_etoiles);
                //je recupere les details des resultats modifies
                String listeResultats = "";
                for (TypeDes typeDes : listeAnciensNouveauxResultats.keySet()) {
                    String typeDe = typeDes.getNom();
                    for (Pair<Integer, Integer> ancienNouveauRes : listeAnciensNouveauxResultats.get(typeDes)) {
                        int resOrigine = ancienNouveauRes.first;
                        int resModifie = ancienNouveauRes.second;
                        String details = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_etoile_details_modif);
                        String details1 = String.format(details, resOrigine, resModifie, typeDe);
                        listeResultats += details1 + ", ";
                    }
                }
                // Removes the trailing ", " left after the last entry. The string is never empty
                // here because at least two pairs were appended.
                listeResultats = listeResultats.substring(0, listeResultats.length() - 2);
                log = String.format(log, joueurAyantLanceLesDes.getNom(), nbEtoilesUtilisees, listeResultats);
                logs.add(log);
                log = moteurGraphique.getResources().getString(R.string.partie_en_cours_utilisation_X_etoiles_bob);
                logs.add(log);
            }
        }

        ResultatStepJeu resultatStepJeu = gestionnaireResultatLancerDes.surResultatDes(resultats, stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());
        // Star logs are inserted at index 0 so they come before the logs of the roll itself.
        resultatStepJeu.infosALogguer.addAll(0, logs);
        enAttenteResultatInteraction = false;
        // The next step is unlocked only for the time of the write and is left locked afterwards.
        // Every callback below follows the same three-call sequence.
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surActionDeplacement(CaseSelectionnableInformations caseSelectionnableInformations) {
        // The active player is recorded as moving at speed before the case is resolved.
        // surResultatDes falls back on this player when no action is being resolved.
        setJoueurEnDeplacement(stickyPartieCourante.getJoueurActif(), TypesDeplacement.Vitesse);
        stickyPartieCourante.phaseActionDeplacementAEteEffectue();

        ResultatStepJeu resultatStepJeu = gestionnaireResultatSelectionCase.surSelectionCaseDurantPhaseAction(caseSelectionnableInformations, RaisonSelectionCaseDurantPhaseAction.ActionDeplacement, stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());
        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surActionPiece(CaseSelectionnableInformations caseSelectionnableInformations) {
        setJoueurEnDeplacement(stickyPartieCourante.getJoueurActif(), TypesDeplacement.ActionPieces);
        // The selected case gives the object type (first) and the quantity to spend (second).
        Pair<Objet.TypeObjet, Integer> infosObj = caseSelectionnableInformations.getObjetNecessaire();
        stickyPartieCourante.phaseActionPiecesOntEteUtilisees();

        ResultatStepJeu resultatStepJeu = gestionnaireResultatSelectionCase.surSelectionCaseDurantPhaseAction(caseSelectionnableInformations, RaisonSelectionCaseDurantPhaseAction.ActionPiece, stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());
        // The coins are taken from the active player only after the selection has been turned into
        // a step.
        stickyPartieCourante.getJoueurActif().retirerPlusieursObjetsSuiteAUtilisation(stickyPartieCourante, infosObj.first, infosObj.second, numeroDuTour(), stickyPartieCourante.getJoueurActif().getId());
        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
        donneesASauvegarder.ajouterJoueurASauvegarder(stickyPartieCourante.getJoueurActif());
    }

    @Override
    public void surResultatSelectionCase(CaseSelectionnableInformations caseSelectionnee) {
        ResultatStepJeu resultatStepJeu = gestionnaireResultatSelectionCase.surSelectionCase(caseSelectionnee, stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());
        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surResultatSelectionChemin(List<SPoint> cheminSelectionne) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        // A path is accepted only while waiting for one to aim an object. Any other waiting reason
        // throws.
        if (stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique() == RaisonAttenteRetourMoteurGraphique.ResultatSelectionChemin_UtilisationObjet) {


            Joueur joueurActif = stickyPartieCourante.getJoueurActif();
            // The immediate step only centres the camera on the active player. The object
            // animation along the path goes into the deferred step.
            resultatStepJeu.centrerCameraSurSticky = joueurActif.getPositionSurPlateau();

            ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();// resultat step a conserver de coté et à executer quand on a fini avec le mouvement de camera
            resultatStepADeclencherApresMvtCamera.cheminAnimationObjet = new ArrayList<>();
            // The animation receives its own list rather than the caller's list.
            resultatStepADeclencherApresMvtCamera.cheminAnimationObjet.addAll(cheminSelectionne);
            resultatStepADeclencherApresMvtCamera.setOrigineSelectionChemin(joueurActif.getPositionSurPlateau());
            resultatStepADeclencherApresMvtCamera.objetAAnimerSurChemin = gestionnaireUtilisationObjet.getObjetEnCoursDUtilisation();
            resultatStepADeclencherApresMvtCamera.nouveauJoueurEnInteraction.setTarget(joueurActif);
            setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

            gestionnaireUtilisationObjet.setCheminSelectionne(cheminSelectionne);

            // From here the engine waits for the end of the object's movement.
            setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.FinDeDeplacementObjet);
        } else {
            throw new RuntimeException("surResultatSelectionChemin alors que nous n'etions pas en attente (" + stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique() + ")");
        }

        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surActionObjetActif(Objet.TypeObjet objetSelectionne, long idProprietaire) {
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        // Using an active object consumes the phase's action unless the character uses that object
        // for free in this engine version.
        if (!joueurActif.getPersonnage().objetActifSUtiliseGratuitement(getVersionMoteur(), objetSelectionne)) {
            stickyPartieCourante.phaseActionObjetAEteUtilise();
        }
        // The object may belong to another player. It is removed from its owner, while the active
        // player's id is still passed as the user. The owner is saved separately.
        if (idProprietaire == joueurActif.getId()) {
            joueurActif.retirerObjetSuiteAUtilisation(stickyPartieCourante, objetSelectionne, numeroDuTour(), joueurActif.getId());
        } else {
            Joueur proprietaire = stickyPartieCourante.joueurDepuisId(idProprietaire);
            proprietaire.retirerObjetSuiteAUtilisation(stickyPartieCourante, objetSelectionne, numeroDuTour(), joueurActif.getId());
            donneesASauvegarder.ajouterJoueurASauvegarder(proprietaire);
        }
        ResultatStepJeu resultatStepJeu = gestionnaireUtilisationObjet.demarrerUtilisationObjet(joueurActif, objetSelectionne);


        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
        // The active player is saved in every case, so when owner and user differ both are queued
        // for saving.
        donneesASauvegarder.ajouterJoueurASauvegarder(joueurActif);
    }

    @Override
    public void surActionNeRienFaire() {
        stickyPartieCourante.phaseActionNeRienFaireAEteChoici();
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        // The message variant follows the active player's sex.
        int resId = stickyPartieCourante.getJoueurActif().ressourceSelonSexe(R.string.partie_en_cours_phase_action_aucune_action_m, R.string.partie_en_cours_phase_action_aucune_action_f);
        String log = moteurGraphique.getResources().getString(resId);
        resultatStepJeu.infosALogguer = new ArrayList<>();
        resultatStepJeu.infosALogguer.add(log);

        enAttenteResultatInteraction = false;
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);

    }

    /**
     * Returns null when no combat starts. Callers must handle that.
     */
    public ResultatStepJeu verifierDeclenchementCombat(Joueur joueurEnCoursDeResolutionDAction) {
        ResultatStepJeu resultatStepJeu = null;
        List<Joueur> adversairesSurCase = getAutresJoueursSurCase(joueurEnCoursDeResolutionDAction);
        // Only the first other player on the case is considered.
        if (adversairesSurCase.size() > 0) {
            //NOTA BENE un seul adversaire possible (normalement :D )
            Joueur adversaire = adversairesSurCase.get(0);

            DeplacementsProvoquesJoueur depProvoquesJoueur = stickyPartieCourante.getDeplacementsProvoquesPourJoueur(adversaire);
            boolean advSEstDeplace = stickyPartieCourante.joueurSEstDeplace(adversaire);

            // A combat starts only if that opponent has not moved and has no provoked move
            // pending.
            if (!advSEstDeplace && depProvoquesJoueur == null) {
                GestionnaireCombat.InformationsCombat informationsCombat = GestionnaireCombat.determinerAttaquantDefenseur(getVersionMoteur(), joueurEnCoursDeResolutionDAction, adversaire);
                resultatStepJeu = declencherCombatEntreJoueurs(informationsCombat);
                // The combat step is returned with an empty log list, so any logs it already held
                // are discarded.
                resultatStepJeu.infosALogguer = new ArrayList<>();
            }
        }
        return resultatStepJeu;
    }
}
