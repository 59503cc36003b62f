package com.alvabex.fantasyracing.moteurdejeu;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireUtilisationObjet;
import com.alvabex.fantasyracing.moteurdejeu.utils.UtilitaireMouvements;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StickyMoteur extends MoteurDeJeu {
    private static final String LOG_TAG = StickyMoteur.class.getSimpleName();
    StickyPartie stickyPartieCourante;
    GestionnaireObstacles gestionnaireObstacles;
    GestionnaireUtilisationObjet gestionnaireUtilisationObjet;
    private MoteurGraphique moteurGraphique;

    /**
     * Builds the movement dice for the active player as (die type, count) pairs. It also uses up
     * one level of poisoning and, when resultatStepJeu is non-null, appends log lines to it, so it
     * must run only once per movement phase.
     */
    public List<Pair<TypeDes, Integer>> desALancerPourDeplacement(ResultatStepJeu resultatStepJeu) {
        List<Pair<TypeDes, Integer>> listeResult = new ArrayList<>();
        int nbDesALancer;
        // Up to V39 the Rapide rule adds a third ordinary die. From V40 on, Rapide instead adds a
        // separate DRAPIDE die further down, so the base count here stays at 2.
        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) {
            nbDesALancer = 2;

            // compatibilité dernier moteur sans effets persos.
            if (stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Rapide)) {
                nbDesALancer = 3;
            }
        } else {
            nbDesALancer = 2;
        }
        String logPoison = null;
        // With the counts above, 2 dice become 1, or 3 become 2 for Rapide up to V39. The floor of
        // one die keeps a roll possible whatever the starting count.
        if (stickyPartieCourante.getJoueurActif().estEmpoisonne()) {
            // Si empoisonné, lancer un dé de moins. Mais pas moins d'un dé.
            nbDesALancer = Math.max(1, nbDesALancer - 1);
            int resId = stickyPartieCourante.getJoueurActif().ressourceSelonSexe(
                    R.string.partie_en_cours_deplacement_joueur_empoisonne_m,
                    R.string.partie_en_cours_deplacement_joueur_empoisonne_f);
            logPoison = (String.format(
                    moteurGraphique.getResources().getString(resId),
                    stickyPartieCourante.getJoueurActif().getNom()));
            // Poisoning is reduced as soon as the dice are computed, before any roll happens.
            stickyPartieCourante.getJoueurActif().reduireEmpoisonnement();
        }

        // bebe boit de la biere
        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V40.getId() && stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(
                getVersionMoteur()).contains(ReglesSpeciales.Bebe)
                && (stickyPartieCourante.getNumeroTourCourant() % 4 == 1)) {
            // With no result supplied, logging is skipped but the die type still changes.
            if (resultatStepJeu != null) {
                if (resultatStepJeu.infosALogguer == null) {
                    resultatStepJeu.infosALogguer = new ArrayList<>();
                }
                resultatStepJeu.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_bebe_boit_biere));
                resultatStepJeu.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_bebe_boit_biere_2));
                if (logPoison != null)
                    resultatStepJeu.infosALogguer.add(logPoison);
            }
            listeResult.add(new Pair<>(TypeDes.D6BIERE, nbDesALancer));
        } else {
            listeResult.add(new Pair<>(TypeDes.D6, nbDesALancer));
        }

        // V40 matches both this test and the beer test above, so a V40 baby with Rapide gets both
        // D6BIERE and DRAPIDE.
        if (getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V40.getId() && stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(
                getVersionMoteur()).contains(ReglesSpeciales.Rapide)) {
            listeResult.add(new Pair<>(TypeDes.DRAPIDE, 1));
        }

        // log poison à la fin
        if (resultatStepJeu != null) {
            if (logPoison != null) {
                if (resultatStepJeu.infosALogguer == null) {
                    resultatStepJeu.infosALogguer = new ArrayList<>();
                }
                resultatStepJeu.infosALogguer.add(logPoison);
            }
        }

        return listeResult;
    }

    /**
     * Returns null except for a baby on a turn where % 4 == 1, from V41 on. The obstacle squares
     * recorded for every player are cleared whatever the outcome.
     */
    ResultatStepJeu jouerPrePhaseDeDeplacement() {
        resetCasesObstaclesSubiesParJoueurs();
        ResultatStepJeu resultatStepJeu = null;
        new ResultatStepJeu();


        // The beer lets the baby stay put, move one or two squares straight down the board, or
        // move one square left or right.
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        // biberon de bière si c'est un bébé.
        if (this.getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V41.getId()) {
            if (joueurActif.getPersonnage().getListeReglesSpeciales(this.getVersionMoteur()).contains(ReglesSpeciales.Bebe) && (stickyPartieCourante.getNumeroTourCourant() % 4 == 1)) {
                // bebe boit de la biere
                List<CaseSelectionnableInformations> listeCasesAtteignables = new ArrayList<>();
                // On peut rester sur place
                listeCasesAtteignables.add(new CaseSelectionnableInformations(
                        getStickyPartieId(),
                        joueurActif.getPositionSurPlateau(),
                        joueurActif.getPositionSurPlateau(),
                        new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.PasDeMouvement),
                        TypeMouvement.DeplacementsSimultanes
                ));
                // On peut avancer de 1 ou 2 cases

                for (int avance = 1; avance < 3; avance++) {
                    CaseSelectionnableInformations caseSelectionnableInformations = UtilitaireMouvements.casesAtteignalesEnLigneDroiteVerticaleBas(
                            getStickyPartieId(),
                            joueurActif,
                            avance,
                            getNbLignes(),
                            getNbColonnes(),
                            gestionnaireObstacles
                    );
                    // contains() keeps each square offered only once when obstacles or the board
                    // edge make two moves end on the same square.
                    if (!listeCasesAtteignables.contains(caseSelectionnableInformations)) {
                        listeCasesAtteignables.add(caseSelectionnableInformations);
                    }
                }
                CaseSelectionnableInformations caseSelectionnableInformations = UtilitaireMouvements.casesAtteignalesEnLigneDroiteHorizontale(
                        getStickyPartieId(),
                        joueurActif,
                        1,
                        DirectionMouvementHorizontal.VersLaGauche,
                        getNbLignes(),
                        getNbColonnes(),
                        gestionnaireObstacles
                );
                if (!listeCasesAtteignables.contains(caseSelectionnableInformations)) {
                    listeCasesAtteignables.add(caseSelectionnableInformations);
                }
                CaseSelectionnableInformations caseSelectionnableInformations2 = UtilitaireMouvements.casesAtteignalesEnLigneDroiteHorizontale(
                        getStickyPartieId(),
                        joueurActif,
                        1,
                        DirectionMouvementHorizontal.VersLaDroite,
                        getNbLignes(),
                        getNbColonnes(),
                        gestionnaireObstacles
                );
                if (!listeCasesAtteignables.contains(caseSelectionnableInformations2)) {
                    listeCasesAtteignables.add(caseSelectionnableInformations2);
                }


                // The selection request is stored as the future step and runs after the camera
                // move. The immediate result only names the player in interaction.
                ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(listeCasesAtteignables, joueurActif.getId());
                resultatStepADeclencherApresMvtCamera.nouveauJoueurEnInteraction.setTarget(stickyPartieCourante.getJoueurActif());

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_bebe_boit_biere_v41plus));
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_bebe_boit_biere_2));

                // These three settings go together so that the chosen square is handled as a
                // beer-bottle move.
                setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_BiberonBiere);
                setJoueurEnDeplacement(joueurActif, TypesDeplacement.BiberonDeBiere);
                setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
                resultatStepJeu = new ResultatStepJeu();
                resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, this.stickyPartieCourante.getJoueurActif());
            }
        }

        return resultatStepJeu;
    }

    /**
     * Requests the movement roll. desALancerPourDeplacement writes its log lines into the
     * immediate result, while the dice go into the step triggered after the camera move.
     */
    ResultatStepJeu jouerPhaseDeDeplacement() {
        StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "synchroPEL - setJoueurEnDeplacement : jouerPhaseDeDeplacement");
        setJoueurEnDeplacement(stickyPartieCourante.getJoueurActif(), TypesDeplacement.PhaseDeplacement);
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();

        // One entry per die type. If a type appeared twice in the list, the later count would
        // replace the earlier one.
        HashMap<TypeDes, Integer> desALancer = new HashMap<>();
        List<Pair<TypeDes, Integer>> listeTypeEtNbDes = desALancerPourDeplacement(resultatStepJeu);
        for (Pair<TypeDes, Integer> typeEtNbDes : listeTypeEtNbDes) {
            desALancer.put(typeEtNbDes.first, typeEtNbDes.second);
        }
        ajouterLancerDeDesAResultatStepJeu(desALancer, stickyPartieCourante.getJoueurActif(), resultatStepADeclencherApresMvtCamera);

        setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
        resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, this.stickyPartieCourante.getJoueurActif());
        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_deplacement);
        return resultatStepJeu;
    }


    /**
     * Only clears the recorded obstacle squares; no interaction comes before skidding.
     */
    ResultatStepJeu jouerPrePhaseDeDerapage() {
        resetCasesObstaclesSubiesParJoueurs();
        return null;
    }

    /**
     * A sleeping baby (turn % 4 == 3) skips the skid in every engine version. Only the sleep
     * messages are logged, and the camera is centred on the player.
     */
    ResultatStepJeu jouerPhaseDeDerapage() {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();

        // Created before the branch because both paths add to it.
        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
        // si le joueur est un bébé et qu'il dort, pas de dérapage possible!
        boolean passerPhaseCarBebeDort = false;
        if (stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Bebe) && stickyPartieCourante.getNumeroTourCourant() % 4 == 3) {
            passerPhaseCarBebeDort = true;
        }

        if (!passerPhaseCarBebeDort) {
            setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_derapage);
            StickyApp.logLocalEtFirebase(LOG_TAG, "StickyMoteur - ", "synchroPEL - setJoueurEnDeplacement : jouerPhaseDeDerapage");
            setJoueurEnDeplacement(stickyPartieCourante.getJoueurActif(), TypesDeplacement.Derapage);
            ArrayList<CaseSelectionnableInformations> listeCases = UtilitaireMouvements.caseAtteignaleSuiteADerapage(
                    stickyPartieCourante.getId(),
                    stickyPartieCourante.getMoteurVersion(),
                    stickyPartieCourante.getJoueurActif(),
                    getNbLignes(),
                    getNbColonnes(),
                    gestionnaireObstacles
            );
            int resId = stickyPartieCourante.getJoueurActif().ressourceSelonSexe(
                    R.string.partie_en_cours_phase_derapage_m,
                    R.string.partie_en_cours_phase_derapage_f);
            String log = moteurGraphique.getResources().getString(resId);
            resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);

            // The skid square is chosen by the player after the camera move, from the squares
            // computed above.
            resultatStepADeclencherApresMvtCamera.demanderSelectionCases(listeCases, getJoueurActif().getId());
            setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
            resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, this.stickyPartieCourante.getJoueurActif());
        } else {
            resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_derapage_bebe_dort));
            resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_derapage_bebe_dort_2));
            setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
            resultatStepJeu.centrerCameraSurSticky = stickyPartieCourante.getJoueurActif().getPositionSurPlateau();
        }
        return resultatStepJeu;
    }

    /**
     * Each player is queued for saving right after the reset, so the cleared state is saved as
     * well.
     */
    private void resetCasesObstaclesSubiesParJoueurs() {
        for (Joueur joueur : getListeJoueurs()) {
            joueur.resetCasesObstaclesSubies();
            DonneesASauvegarder.getInstance().ajouterJoueurASauvegarder(joueur);
        }
    }

    /**
     * Baby-only actions: droppings on turn % 4 == 2, crying on % 4 == 0. Any other character or
     * turn returns null.
     */
    ResultatStepJeu jouerPrePhaseAction() {
        resetCasesObstaclesSubiesParJoueurs();

        ResultatStepJeu resultatStepJeu = null;
        if (this.stickyPartieCourante.getJoueurActif().getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.Bebe)) {
            Joueur joueurActif = this.stickyPartieCourante.getJoueurActif();
            if (this.stickyPartieCourante.getNumeroTourCourant() % 4 == 2) {
                resultatStepJeu = new ResultatStepJeu();
                if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) {
                    ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
                    // bebe fait crotte (1 case derriere lui)
                    SPoint positionCrotte = new SPoint(this.stickyPartieCourante.getJoueurActif().getPositionSurPlateau());
                    positionCrotte.addY(-1, 0, getNbLignes() - 1);
                    ArrayList<CaseSelectionnableInformations> listeCase = new ArrayList<>();
                    gestionnaireUtilisationObjet.testerCasePourPosePiegeOuCrotte(positionCrotte, listeCase);
                    // A single returned square means the droppings can be placed there. Otherwise
                    // they are wasted and only logged.
                    if (listeCase.size() == 1) {
                        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();

                        gestionnaireObstacles.ajouterObstacle(resultatStepADeclencherApresMvtCamera, this.stickyPartieCourante.getJoueurActif(), positionCrotte, TypeObstacle.NomObstacle.Crotte);
                    } else {
                        String log = String.format(
                                moteurGraphique.getResources().getString(R.string.partie_en_cours_gaspillage_crotte),
                                this.stickyPartieCourante.getJoueurActif().getNom());

                        resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    }
                    setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
                    // on centre la caméra sur le joueur Sticky
                    resultatStepJeu.centrerCameraSurSticky = joueurActif.getPositionSurPlateau();
                } else {
                    // From V40 on, droppings go through the regular item use. The player is asked
                    // to interact only if that step requests input; otherwise the camera simply
                    // centres on the player.
                    ResultatStepJeu resultatStepADeclencherApresMvtCamera = gestionnaireUtilisationObjet.demarrerUtilisationObjet(joueurActif, Objet.TypeObjet.Crotte);
                    setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
                    if (resultatStepADeclencherApresMvtCamera.demandeInteractionAuJoueur()) {
                        resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, this.stickyPartieCourante.getJoueurActif());
                    } else {
                        resultatStepJeu.centrerCameraSurSticky = joueurActif.getPositionSurPlateau();
                    }
                }
            } else if (this.stickyPartieCourante.getNumeroTourCourant() % 4 == 0) {
                resultatStepJeu = new ResultatStepJeu();
                // bébé pleure : petit choc sur les adversaires à portée
                ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
                List<Joueur> advImpactes = this.stickyPartieCourante.getJoueursAXCasesOuMoins(this.stickyPartieCourante.getJoueurActif(), this.stickyPartieCourante.getJoueurActif().getPersonnage().getPorteePleurs(getVersionMoteur()));
                // Sorting gives a fixed order for applying the pushes and for listing names in the
                // log.
                Collections.sort(advImpactes);
                String log;
                if (advImpactes.isEmpty()) {
                    log = moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action_bebe_pleure_aucune_cible);
                } else {
                    StringBuilder logNoms = new StringBuilder();
                    for (Joueur joueur : advImpactes) {
                        logNoms.append(joueur.getNom()).append(", ");

                        DeplacementProvoque petitChoc = new DeplacementProvoque(TypesDeplacementsProvoques.PetitChoc, joueur.getPersonnage(), getVersionMoteur(), this.stickyPartieCourante.getJoueurActif().getId());
                        // Up to V45 the crying push is flagged as an encrottage.
                        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V45.getId())
                            petitChoc.setEstUnEncrottage(true);
                        // Up to V31 the push is queued after any pending caused moves. Later
                        // versions put it first so it resolves before them.
                        if (getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V31.getId()) {
                            ajouterDeplacementProvoqueEnFinDeListe(petitChoc, joueur);
                        } else {
                            ajouterDeplacementProvoqueEnTeteDeListe(petitChoc, joueur);
                        }
                        resultatStepADeclencherApresMvtCamera.ajouterChocSurCaseEtJoueur(TypeAnimationChoc.Choc, joueur.getPositionSurPlateau(), joueur.getId());
                    }

                    String log2;
                    if (advImpactes.size() == 1) {
                        log2 = moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action_bebe_pleure_1_cible);
                    } else {
                        log2 = moteurGraphique.getResources().getString(R.string.partie_en_cours_phase_action_bebe_pleure_x_cibles);
                    }
                    // Strips the trailing ", ": "A, B, " becomes "A, B". This branch always has at
                    // least one target, so at least two characters are present.
                    log = String.format(log2, logNoms.substring(0, logNoms.length() - 2));
                }
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
                resultatStepJeu.centrerCameraSurSticky = joueurActif.getPositionSurPlateau();
            }
        }
        return resultatStepJeu;
    }


}
