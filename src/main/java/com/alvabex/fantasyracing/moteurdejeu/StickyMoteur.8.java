package com.alvabex.fantasyracing.moteurdejeu;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireFinDeDeplacement;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireUtilisationObjet;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.ArrayList;

public class StickyMoteur extends MoteurDeJeu {
    private static final String LOG_TAG = StickyMoteur.class.getSimpleName();

    private MoteurGraphique moteurGraphique;

    StickyPartie stickyPartieCourante;
    GestionnaireUtilisationObjet gestionnaireUtilisationObjet;
    GestionnaireFinDeDeplacement gestionnaireFinDeDeplacement;
    DonneesASauvegarder donneesASauvegarder;

    boolean enAttenteResultatInteraction = false;

    @Override
    public void surChoixUtilisationKlaxon(boolean klaxonUtilise) {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        resultatStepJeu.infosALogguer = new ArrayList<>();

        // Reading the resolving player also clears it. The non-klaxon branch sets it back because
        // resolution continues with the shock.
        Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
        DeplacementProvoque deplacementProvoque = (DeplacementProvoque) DeplacementProvoque.getBox().get(stickyPartieCourante.getIdDeplacementProvoqueEnAttenteDeKlaxon());
        // The pending induced move is queued for deletion in both branches, before its null check,
        // which only guards the log text.
        DonneesASauvegarder.getInstance().ajouterDeplacementProvoqueSupprime(deplacementProvoque);
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "surChoixUtilisationKlaxon (" + klaxonUtilise + "), recup DepPro en attente d'id " + stickyPartieCourante.getIdDeplacementProvoqueEnAttenteDeKlaxon() + ". DepProv : " + ((deplacementProvoque != null)?deplacementProvoque.toString() : "null !"));

        if (klaxonUtilise) {
            // on retire le klaxon utilisé
            joueurEnCoursDeResolutionDAction.retirerObjetSuiteAUtilisation(stickyPartieCourante, Objet.TypeObjet.Klaxon, numeroDuTour(), joueurEnCoursDeResolutionDAction.getId());
            donneesASauvegarder.ajouterJoueurASauvegarder(joueurEnCoursDeResolutionDAction);

            // on rétablit les déplacements provoqués en sursis pour ce joueur
            boolean auMoinsUnDeplacementAEteRetabli = stickyPartieCourante.retablirDeplacementsProvoquesEnSursisPourJoueur(joueurEnCoursDeResolutionDAction);

            // traitement de l'obstacle sur la case du joueur
            if (getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V37.getId()) {
                // Obstacle handling on the player's square exists only from engine V37 on; a null
                // result keeps the fresh result built above.
                ResultatStepJeu rsj = getGestionnaireObstacles().traiterObstacleSurCaseJoueur_V23Plus(joueurEnCoursDeResolutionDAction.getPositionSurPlateau(), joueurEnCoursDeResolutionDAction);
                if (rsj != null) {
                    resultatStepJeu = rsj;
                }
            }

            // log
            String log;
            // No feminine text exists for this message, so both resource ids are the masculine
            // one.
            if (auMoinsUnDeplacementAEteRetabli) {
                log = moteurGraphique.getResources().getString(joueurEnCoursDeResolutionDAction.ressourceSelonSexe(
                        R.string.partie_en_cours_klaxon_utilise_dep_bonus_conserve_m,
                        R.string.partie_en_cours_klaxon_utilise_dep_bonus_conserve_m // pas de féminin spécialisé pour cette chaine là!
                ));
            } else {
                log = moteurGraphique.getResources().getString(joueurEnCoursDeResolutionDAction.ressourceSelonSexe(
                        R.string.partie_en_cours_klaxon_utilise_m,
                        R.string.partie_en_cours_klaxon_utilise_f
                ));
            }

            // vérif déclenchement combat
            ResultatStepJeu rsj = verifierDeclenchementCombat(joueurEnCoursDeResolutionDAction);
            // A fight result replaces whatever came before, including the obstacle result, so the
            // later check wins.
            if (rsj != null) {
                resultatStepJeu = rsj;
            }

            // The log is inserted at index 0 only after any replacement, so it heads the list of
            // whichever result is finally kept.
            resultatStepJeu.infosALogguer.add(0, log);
            resultatStepJeu.effacerIndicationChocOuRaccourci = true;
        } else { // !klaxonUtilise
            // d'abord on refait le joueur en cours de résolution d'action
            setJoueurEnCoursDeResolutionDAction(joueurEnCoursDeResolutionDAction);

            // comme le klaxon n'a pas été utilisé, on jette le déplacement à la poubelle
            boolean auMoinsUnDeplacementAEtePerdu = stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurEnCoursDeResolutionDAction);

            // log
            String log;
            if (auMoinsUnDeplacementAEtePerdu) {
                log = moteurGraphique.getResources().getString(joueurEnCoursDeResolutionDAction.ressourceSelonSexe(
                        R.string.partie_en_cours_klaxon_non_utilise_dep_bonus_perdus_m,
                        R.string.partie_en_cours_klaxon_non_utilise_dep_bonus_perdus_f
                ));
            } else {
                log = moteurGraphique.getResources().getString(joueurEnCoursDeResolutionDAction.ressourceSelonSexe(
                        R.string.partie_en_cours_klaxon_non_utilise_m,
                        R.string.partie_en_cours_klaxon_non_utilise_f
                ));
            }

            // on skippe directement au choc
            if (stickyPartieCourante.isChocEnAttenteDeKlaxonEstUnGrosChoc()) {
                // The shock fills the result passed in rather than returning a new one, so the log
                // added next lands after the shock's own entries are written.
                declencherGrosChoc(resultatStepJeu, joueurEnCoursDeResolutionDAction);
            } else {
                declencherPetitChoc(resultatStepJeu, joueurEnCoursDeResolutionDAction);
            }

            // on ajoute l'info logguée
            resultatStepJeu.infosALogguer.add(0, log);

            // maj des stats des joueurs ayant infligé le déplacement provoqué
            majStatsJoueursInfligeantDeplacementProvoque(joueurEnCoursDeResolutionDAction, deplacementProvoque);

            // on efface l'id du déplacement en attente de klaxon
            stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(0L);
        }
        // The klaxon interaction is over. This flag must drop before the next step is published.
        enAttenteResultatInteraction = false;

        // Unlock, set, then relock: the next step result can only be replaced while unlocked, and
        // relocking keeps it from being overwritten until the engine consumes it. The other
        // graphic callbacks below follow the same order.
        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surFinDeDeplacementJoueur() {
        ResultatStepJeu resultatStepJeu = gestionnaireFinDeDeplacement.surFinDeDeplacement(stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());

        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    public void surFinDeDeplacementCamera() {
        //inutilisé
    }

    @Override
    public void surFinDeDeplacementObjet() {
        ResultatStepJeu resultatStepJeu = gestionnaireUtilisationObjet.surFinAnimationObjet(stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique());

        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        stickyPartieCourante.setProchainResultatStepJeu(resultatStepJeu);
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    @Override
    protected void surFinAnimationChocs() {
        // The waiting-player ids are handed over before the list is emptied. Clearing first would
        // pass an empty list.
        gestionnaireUtilisationObjet.surFinAnimationChoc(stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique(), stickyPartieCourante.getListeIdsJoueursEnAttenteChoc());
        stickyPartieCourante.viderListeIdsJoueursEnAttenteChoc();

        stickyPartieCourante.setProchainResultatStepJeuVerouille(false);
        // After the shock animations the next step carries an empty result; the handler's work has
        // no result to forward.
        stickyPartieCourante.setProchainResultatStepJeu(new ResultatStepJeu());
        stickyPartieCourante.setProchainResultatStepJeuVerouille(true);
    }

    /**
     * Looks the player up in the current game only.
     */
    public Joueur joueurDepuisId(long idJoueur) {
        return stickyPartieCourante.joueurDepuisId(idJoueur);
    }
}
