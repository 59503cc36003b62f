package com.alvabex.fantasyracing.moteurdejeu;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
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
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireCombat;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.utils.UtilitaireMouvements;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Classe gérant les règles de jeu des parties Sticky.
 * Doit fournir des méthodes pour effectuer les étapes de jeu et répondre de façon appropriée à l'interaction de l'utilisateur avec le moteur graphique.
 */
public class StickyMoteur extends MoteurDeJeu {

    private MoteurGraphique moteurGraphique;
    DonneesASauvegarder donneesASauvegarder;

    StickyPartie stickyPartieCourante;

    GestionnaireObstacles gestionnaireObstacles;
    GestionnaireCombat gestionnaireCombat;


    /**
     * Applies a provoked movement to the player who suffers it. Nothing is moved here: each case
     * only fills a result that runs after the camera move and records what answer the engine waits
     * for. The returned result only switches the interacting player, and the game is saved before
     * returning.
     */
    @Deprecated
    ResultatStepJeu declencherDeplacementProvoque(Joueur joueurSubissantDeplacement, DeplacementProvoque deplacementProvoque) {
        TypesDeplacementsProvoques typeDeplacementProvoque = deplacementProvoque.getTypeDeplacementProvoque();
        int nbCasesDeplacementFixe = deplacementProvoque.getNbCasesDeplacementFixe();

        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();

        Joueur nvJoueurEnInteraction = joueurSubissantDeplacement;

        this.setJoueurEnCoursDeResolutionDAction(joueurSubissantDeplacement);
        switch (typeDeplacementProvoque) {
            case PriseRaccourci:
                declencherDeplacementRaccourci(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                break;
            case GrosChoc:
                // The first count passes true and the second passes false, which its name ties to
                // teammates. The last argument of demanderChoixKlaxon is true only when the second
                // count is zero.
                int nbKlaxonsJoueur = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, true);
                int nbKlaxonsJoueurHorsCoequipiers = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, false);

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                if (nbKlaxonsJoueur > 0) {
                    String log;
                    // One klaxon uses the singular string with the name only. More than one uses
                    // the plural string with the name and the count.
                    if (nbKlaxonsJoueur == 1) {
                        String log1 = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_gros_choc_subi_avec_1_klaxon_m, R.string.partie_en_cours_gros_choc_subi_avec_1_klaxon_f));
                        log = String.format(log1, joueurSubissantDeplacement.getNom());
                    } else {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_gros_choc_subi_avec_x_klaxons_m, R.string.partie_en_cours_gros_choc_subi_avec_x_klaxons_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom(), nbKlaxonsJoueur);
                    }

                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    resultatStepADeclencherApresMvtCamera.demanderChoixKlaxon(joueurSubissantDeplacement.getId(),
                            UtilitaireMouvements.calculerIndicationsGrosChoc(this, joueurSubissantDeplacement, getNbLignes(), getNbColonnes()),
                            nbKlaxonsJoueur, nbKlaxonsJoueurHorsCoequipiers == 0);
                    // With a klaxon available, the shock is put on hold. A copy of the provoked
                    // movement is stored and its id kept so it can resume once the player answers.
                    // Pending movements are not cleared here and stats are not updated here.
                    stickyPartieCourante.setChocEnAttenteDeKlaxonEstUnGrosChoc(true);
                    long depProvId = DeplacementProvoque.getBox().put(new DeplacementProvoque(deplacementProvoque, false));
                    stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(depProvId);
                    stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ChoixUtilisationKlaxon);
                } else {
                    // Without a klaxon, the shock applies at once. This player's pending provoked
                    // movements are dropped first. Stats of the inflicting players are updated
                    // only in this branch, so a shock that a klaxon may still cancel is not
                    // counted.
                    stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                    declencherGrosChoc(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                    majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                }
                break;
            case PetitChoc:
                nbKlaxonsJoueur = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, true);
                nbKlaxonsJoueurHorsCoequipiers = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, false);

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                if (nbKlaxonsJoueur > 0) {
                    String log;
                    if (nbKlaxonsJoueur == 1) {
                        String log1 = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_petit_choc_subi_avec_1_klaxon_m, R.string.partie_en_cours_petit_choc_subi_avec_1_klaxon_f));
                        log = String.format(log1, joueurSubissantDeplacement.getNom());
                    } else {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_petit_choc_subi_avec_x_klaxons_m, R.string.partie_en_cours_petit_choc_subi_avec_x_klaxons_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom(), nbKlaxonsJoueur);
                    }

                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    resultatStepADeclencherApresMvtCamera.demanderChoixKlaxon(joueurSubissantDeplacement.getId(),
                            UtilitaireMouvements.calculerIndicationsPetitChoc(this, joueurSubissantDeplacement, getNbLignes(), getNbColonnes()),
                            nbKlaxonsJoueur, nbKlaxonsJoueurHorsCoequipiers == 0);
                    // False marks the pending shock as small, so the klaxon answer resumes the
                    // right kind of shock.
                    stickyPartieCourante.setChocEnAttenteDeKlaxonEstUnGrosChoc(false);
                    long depProvId = DeplacementProvoque.getBox().put(new DeplacementProvoque(deplacementProvoque, false));
                    stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(depProvId);
                    stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ChoixUtilisationKlaxon);
                } else {
                    stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                    declencherPetitChoc(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                    majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                }
                break;
            case DeplacementTactique:
                // Reads back the player set just before the switch and clears that setting.
                // PriseRaccourci, GrosChoc, PetitChoc and AsDuVolant leave it set.
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.DeplacementTactique);
                // Cases reachable after a combat win take into account the opponents' positions
                // and the obstacles.
                ArrayList<CaseSelectionnableInformations> casesAtteignables = UtilitaireMouvements.caseAtteignaleSuiteAVictoireEnCombat(getStickyPartieId(), getVersionMoteur(), joueurEnCoursDeResolutionDAction,
                        stickyPartieCourante.getPositionsAdversairesJoueur(joueurEnCoursDeResolutionDAction), joueurEnCoursDeResolutionDAction.getPersonnage(),
                        getNbLignes(), getNbColonnes(), getGestionnaireObstacles());

                String log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat),
                        joueurSubissantDeplacement.getNom());

                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(casesAtteignables, joueurSubissantDeplacement.getId());
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_victoireCombat);
                break;
            case AsDuVolant:
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_deplacementbonus_asduvolant));
                HashMap<TypeDes, Integer> desALancer = new HashMap<>();
                // AsDuVolant grants a bonus move of one D3, read when the roll comes back.
                desALancer.put(TypeDes.D3, 1);
                this.ajouterLancerDeDesAResultatStepJeu(desALancer, joueurSubissantDeplacement, resultatStepADeclencherApresMvtCamera);
                stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_deplacementbonus1D3_asduvolant);
                // Unlike shocks, AsDuVolant updates stats at once, since no klaxon can stop it.
                majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                break;
            case Eclair:
            case Pestiferation:
                joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.Eclair);
                } else {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.Pestiferation);
                }
                stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                SPoint caseCible = new SPoint(joueurEnCoursDeResolutionDAction.getPositionSurPlateau());
                // Moves the target up by the fixed number of cases. The last two arguments pass
                // the row range 0 to nbLignes-1.
                caseCible.addY(-nbCasesDeplacementFixe,0,getNbLignes()-1);
                TypeMouvement typeMouvement = TypeMouvement.DeplacementY;
                DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeHaut);
                // An obstacle on the path may give a new destination and direction. Null means the
                // computed case is kept. The movement type stays DeplacementY in every case.
                GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee = gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(joueurEnCoursDeResolutionDAction, caseCible, joueurEnCoursDeResolutionDAction.getPositionSurPlateau(), directionMouvement, TypeMouvement.DeplacementY, stickyPartieCourante.getNbLignes(),getNbColonnes());
                if (caseDestinationMvtModifiee != null){
                    caseCible = caseDestinationMvtModifiee.getNouvelleDestination();
                    directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
                }
                CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieCourante.getId(), caseCible,
                        joueurEnCoursDeResolutionDAction.getPositionSurPlateau(), directionMouvement, typeMouvement);
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    int resId = joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_utilisation_eclair_tour_joueur_m, R.string.partie_en_cours_utilisation_eclair_tour_joueur_f);
                    log = String.format(moteurGraphique.getResources().getString(resId, joueurEnCoursDeResolutionDAction.getNom(), nbCasesDeplacementFixe));
                    resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                } else {
                    // Pestiferation logs two lines, the name of the inflicting player first.
                    // Eclair logs only the line added after this block.
                    Joueur joueurInfligeant = stickyPartieCourante.joueurDepuisId(deplacementProvoque.getIdJoueurInfligeant());
                    log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_pestiferation), joueurEnCoursDeResolutionDAction.getNom(), joueurInfligeant.getNom());
                    resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_pestiferation_2));
                }
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                // Only the active player selects the destination, not the player being moved. The
                // interaction is flagged as played for the opponent, and the active player becomes
                // the new interacting player.
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(caseSelectionnableInformations, getJoueurActif().getId());
                resultatStepADeclencherApresMvtCamera.interactionJoueePourAdversaire = true;
                resultatStepADeclencherApresMvtCamera.setInformationsInteractionJoueePourAdversaire(stickyPartieCourante.getJoueurActif(), joueurEnCoursDeResolutionDAction);
                nvJoueurEnInteraction = stickyPartieCourante.getJoueurActif();
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair){
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ImpactEclair);
                } else {
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_Pestiferation);
                }
                majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                break;
        }



        // The result filled above is kept for later. Only the change of interacting player is
        // returned now.
        this.setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);
        ResultatStepJeu resultatStepJeu1 = this.setNouveauJoueurEnInteraction(resultatStepJeu, nvJoueurEnInteraction);
        // Saving here keeps the wait reason, the pending klaxon id and the kept result together
        // with the game state.
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
        return resultatStepJeu1;
    }

    @Deprecated
    ResultatStepJeu declencherCombatSiCaseContientAutreJoueur(Joueur joueurDeplace){
        return gestionnaireCombat.declencherCombatSiCaseContientAutreJoueur(joueurDeplace);
    }

    public ResultatStepJeu declencherCombatEntreJoueurs(GestionnaireCombat.InformationsCombat informationsCombat){
        return gestionnaireCombat.declencherCombatEntreJoueurs((informationsCombat));
    }

    public ResultatStepJeu declencherAttaqueDansLeDos(Joueur attaquant, Joueur defenseur){
        return gestionnaireCombat.declencherAttaqueDansLeDos(attaquant, defenseur);
    }

    public ResultatStepJeu declencherAttaqueDeMorsure(Joueur attaquant, Joueur defenseur){
        // The defender is removed from the moved players before the bite is resolved.
        stickyPartieCourante.supprimerJoueurDeplace(defenseur);
        return gestionnaireCombat.declencherAttaqueDeMorsure(attaquant, defenseur);
    }

    /**
     * A shortcut is resolved by a roll. The dice are added here, and the answer is expected with
     * ResultatLancerDeDes_Raccourci.
     */
    private void declencherDeplacementRaccourci(ResultatStepJeu resultatStepJeu, Joueur joueurCible){
        resultatStepJeu.infosALogguer = new ArrayList<>();
        int resId = joueurCible.ressourceSelonSexe(R.string.partie_en_cours_raccourci_subi_m, R.string.partie_en_cours_raccourci_subi_f);
        String log = String.format(moteurGraphique.getResources().getString(resId), joueurCible.getNom());
        resultatStepJeu.infosALogguer.add(log);
        HashMap<TypeDes, Integer> desALancer =  new HashMap<>();
        // MaitriseDesRaccourcis rolls two D10 instead of one.
        if (joueurCible.getPersonnage().getListeReglesSpeciales(getVersionMoteur()).contains(ReglesSpeciales.MaitriseDesRaccourcis)){
            desALancer.put(TypeDes.D10,2);
        } else {
            desALancer.put(TypeDes.D10,1);
        }
        this.ajouterLancerDeDesAResultatStepJeu(desALancer, joueurCible, resultatStepJeu);
        // The hints depend only on the current position, so they are ready before the roll result
        // is known.
        resultatStepJeu.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsRaccourci(this, joueurCible.getPositionSurPlateau(), getNbLignes(), getNbColonnes());
        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_Raccourci);
    }

    /**
     * A big shock rolls one D10 and waits for ResultatLancerDeDes_GrosChoc.
     */
    private void declencherGrosChoc(ResultatStepJeu resultatStepJeu, Joueur joueurCible){
        resultatStepJeu.infosALogguer = new ArrayList<>();
        String log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_gros_choc_subi), joueurCible.getNom());
        resultatStepJeu.infosALogguer.add(log);
        HashMap<TypeDes, Integer> desALancer =  new HashMap<>();
        desALancer.put(TypeDes.D10,1);
        this.ajouterLancerDeDesAResultatStepJeu(desALancer, joueurCible, resultatStepJeu);
        resultatStepJeu.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsGrosChoc(this, joueurCible, getNbLignes(), getNbColonnes());
        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_GrosChoc);
    }

    /**
     * A small shock rolls one D6 and waits for ResultatLancerDeDes_PetitChoc.
     */
    private void declencherPetitChoc(ResultatStepJeu resultatStepJeu, Joueur joueurCible){
        resultatStepJeu.infosALogguer = new ArrayList<>();
        String log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_petit_choc_subi), joueurCible.getNom());
        resultatStepJeu.infosALogguer.add(log);
        HashMap<TypeDes, Integer> desALancer =  new HashMap<>();
        desALancer.put(TypeDes.D6,1);
        this.ajouterLancerDeDesAResultatStepJeu(desALancer, joueurCible, resultatStepJeu);
        resultatStepJeu.indicationsChocOuRaccourci = UtilitaireMouvements.calculerIndicationsPetitChoc(this, joueurCible, getNbLignes(), getNbColonnes());
        stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_PetitChoc);
    }

    /**
     * Returns true only when all of these hold: the game is online, the engine is at least V23,
     * and the option to play provoked movements for opponents is set. The player must also be
     * neither the active player nor the player already in interaction. Finally, the player must
     * own none of the listed objects, counted with the flag true. An empty list skips that last
     * check.
     */
    public boolean interactionPeutEtreJoueePourAdversaire(Joueur joueurEnInteraction, List<Objet.TypeObjet> objetsUtilsables){
        boolean interactionPeutEtreJoueePourAdv = false;
        if (stickyPartieCourante.partieEstEnLigne()
                && getVersionMoteur() >= VersionsMoteurDeJeu.VersionsMoteur.V23.getId()
                && stickyPartieCourante.isJouerDepProvoquesPourAdversaires()
                && joueurEnInteraction.getId() != stickyPartieCourante.getJoueurActif().getId()
                && joueurEnInteraction.getId() != stickyPartieCourante.getIdJoueurEnInteraction()){
            // One owned object is enough to keep the choice with the player. The loop stops at the
            // first one found.
            boolean joueurNePossedeAucunObj = true;
            for (Objet.TypeObjet objet : objetsUtilsables){
                if (joueurEnInteraction.possedeObjet(stickyPartieCourante, objet, true)){
                    joueurNePossedeAucunObj = false;
                    break;
                }
            }
            if (joueurNePossedeAucunObj){
                interactionPeutEtreJoueePourAdv = true;
            }
        }
        return interactionPeutEtreJoueePourAdv;
    }
}
