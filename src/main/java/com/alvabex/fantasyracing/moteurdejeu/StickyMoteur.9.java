package com.alvabex.fantasyracing.moteurdejeu;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.IndicationsChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.utils.UtilitaireMouvements;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class StickyMoteur extends MoteurDeJeu {
    GestionnaireObstacles gestionnaireObstacles;
    private MoteurGraphique moteurGraphique;
    DonneesASauvegarder donneesASauvegarder;
    StickyPartie stickyPartieCourante;

    // Résout un déplacement provoqué subi par un joueur : choix de la case, chocs et klaxons, lancer de dés.
    ResultatStepJeu declencherDeplacementProvoque_V23Plus(Joueur joueurSubissantDeplacement, DeplacementProvoque deplacementProvoque) {
        final TypesDeplacementsProvoques typeDeplacementProvoque = deplacementProvoque.getTypeDeplacementProvoque();
        final int nbCasesDeplacementFixe = deplacementProvoque.getNbCasesDeplacementFixe();

        // Two results are built. resultatStepJeu is returned now.
        // resultatStepADeclencherApresMvtCamera collects the logs and requests of the switch and
        // is stored as the future step.
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();
        ResultatStepJeu resultatStepADeclencherApresMvtCamera = new ResultatStepJeu();
        boolean interactionPossible = true;
        boolean interactionPeutEtreJoueePourAdversaire = false;

        // Par défaut, c'est le joueur subissant le déplacement qui est en cours de résolution d'action.
        setJoueurEnCoursDeResolutionDAction(joueurSubissantDeplacement);

        // Any other type falls to the default case and queues nothing. The empty future step is
        // still stored, and the game is still saved.
        switch (typeDeplacementProvoque) {
            case SortieVerglasHaut:
            case SortieVerglasGauche:
            case SortieVerglasDroite:
            case SortieVerglasBas: {
                // This case takes the player from getAndResetJoueurEnCoursDeResolutionDAction
                // rather than from the parameter. The choc, raccourci and AsDuVolant cases never
                // call it and leave the value set at the start in place.
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                // All four ice exits are recorded with the move type TypesDeplacement.SortieTrou.
                setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.SortieTrou);
                CaseSelectionnableInformations caseSortieVerglas;
                RaisonAttenteRetourMoteurGraphique raisonAttenteRetourMoteurGraphique;

                // Each exit direction maps to its own gestionnaire method and its matching waiting
                // reason. The default only serves SortieVerglasBas, since the outer case admits
                // just these four values.
                switch (typeDeplacementProvoque) {
                    case SortieVerglasHaut:
                        caseSortieVerglas = gestionnaireObstacles.identifierCaseSortiePourVerglasHaut(joueurEnCoursDeResolutionDAction,
                                joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                                getNbLignes(), getNbColonnes());
                        raisonAttenteRetourMoteurGraphique = RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasHaut;
                        break;
                    case SortieVerglasGauche:
                        caseSortieVerglas = gestionnaireObstacles.identifierCaseSortiePourVerglasGauche(joueurEnCoursDeResolutionDAction,
                                joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                                getNbLignes(), getNbColonnes());
                        raisonAttenteRetourMoteurGraphique = RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasGauche;
                        break;
                    case SortieVerglasDroite:
                        caseSortieVerglas = gestionnaireObstacles.identifierCaseSortiePourVerglasDroite(joueurEnCoursDeResolutionDAction,
                                joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                                getNbLignes(), getNbColonnes());
                        raisonAttenteRetourMoteurGraphique = RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasDroite;
                        break;
                    case SortieVerglasBas:
                    default:
                        caseSortieVerglas = gestionnaireObstacles.identifierCaseSortiePourVerglasBas(joueurEnCoursDeResolutionDAction,
                                joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                                getNbLignes(), getNbColonnes());
                        raisonAttenteRetourMoteurGraphique = RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_VerglasBas;
                        break;
                }

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                String log = getMoteurGraphique().getResources().getString(R.string.partie_en_cours_sortie_verglas);
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(caseSortieVerglas, joueurEnCoursDeResolutionDAction.getId());
                interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurEnCoursDeResolutionDAction, Collections.emptyList());
                setRaisonAttenteRetourMoteurGraphique(raisonAttenteRetourMoteurGraphique);
                break;
            }
            case PriseRaccourci:
                declencherDeplacementRaccourci(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurSubissantDeplacement, Arrays.asList(Objet.TypeObjet.Etoile));

                break;
            case GrosChoc: {
                int nbKlaxonsJoueur = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, true);
                int nbKlaxonsJoueurHorsCoequipiers = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, false);
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();

                // Test bouclier
                if (nbKlaxonsJoueur > 0 && deplacementProvoque.isUtilisationBouclierPossible()) {
                    String log;
                    if (nbKlaxonsJoueur == 1) {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_gros_choc_subi_avec_1_klaxon_m, R.string.partie_en_cours_gros_choc_subi_avec_1_klaxon_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom());
                    } else {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_gros_choc_subi_avec_x_klaxons_m, R.string.partie_en_cours_gros_choc_subi_avec_x_klaxons_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom(), nbKlaxonsJoueur);
                    }
                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    // L'utilisation du bouclier est possible ; on laisse le joueur choisir.
                    resultatStepADeclencherApresMvtCamera.demanderChoixKlaxon(joueurSubissantDeplacement.getId(), UtilitaireMouvements.calculerIndicationsGrosChoc(this, joueurSubissantDeplacement, getNbLignes(), getNbColonnes()), nbKlaxonsJoueur, nbKlaxonsJoueurHorsCoequipiers == 0);
                    // Records which choc is waiting for the klaxon answer, so the resumed step
                    // applies a gros choc here and a petit choc in the PetitChoc branch.
                    stickyPartieCourante.setChocEnAttenteDeKlaxonEstUnGrosChoc(true);
                    // A new DeplacementProvoque built from this one is stored in the box, and only
                    // its id is kept on the game. The choc can then be taken up again once the
                    // klaxon choice comes back under the reason ChoixUtilisationKlaxon.
                    long depProvId = DeplacementProvoque.getBox().put(new DeplacementProvoque(deplacementProvoque, false));
                    stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(depProvId);
                    stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ChoixUtilisationKlaxon);
                    interactionPossible = true;
                } else {
                    // Pending deferred moves of this player are dropped before the choc is
                    // applied. The klaxon branch keeps them, because the choc may still be
                    // avoided.
                    stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                    declencherGrosChoc(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                    // Stats of the inflicting players are updated only when the choc is really
                    // applied. When a klaxon choice is pending, nothing is counted yet.
                    majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                    interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurSubissantDeplacement, Arrays.asList(Objet.TypeObjet.Etoile, Objet.TypeObjet.Klaxon));
                }
                break;
            }
            case PetitChoc: {
                int nbKlaxonsJoueur = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, true);
                int nbKlaxonsJoueurHorsCoequipiers = joueurSubissantDeplacement.compterObjet(stickyPartieCourante, Objet.TypeObjet.Klaxon, false);
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();

                // Test bouclier
                if (nbKlaxonsJoueur > 0 && deplacementProvoque.isUtilisationBouclierPossible()) {
                    String log;
                    if (nbKlaxonsJoueur == 1) {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_petit_choc_subi_avec_1_klaxon_m, R.string.partie_en_cours_petit_choc_subi_avec_1_klaxon_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom());
                    } else {
                        log = moteurGraphique.getResources().getString(joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_petit_choc_subi_avec_x_klaxons_m, R.string.partie_en_cours_petit_choc_subi_avec_x_klaxons_f));
                        log = String.format(log, joueurSubissantDeplacement.getNom(), nbKlaxonsJoueur);
                    }
                    resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                    // L'utilisation du bouclier est possible ; on laisse le joueur choisir.
                    long id = joueurSubissantDeplacement.getId();
                    IndicationsChocOuRaccourci raccourci = UtilitaireMouvements.calculerIndicationsPetitChoc(this, joueurSubissantDeplacement, getNbLignes(), getNbColonnes());
                    resultatStepADeclencherApresMvtCamera.demanderChoixKlaxon(id, raccourci, nbKlaxonsJoueur, nbKlaxonsJoueurHorsCoequipiers == 0);
                    stickyPartieCourante.setChocEnAttenteDeKlaxonEstUnGrosChoc(false);
                    long depProvId = DeplacementProvoque.getBox().put(new DeplacementProvoque(deplacementProvoque, false));
                    stickyPartieCourante.setIdDeplacementProvoqueEnAttenteDeKlaxon(depProvId);
                    stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ChoixUtilisationKlaxon);
                    interactionPossible = true;
                } else {
                    stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);
                    declencherPetitChoc(resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
                    majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                    interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurSubissantDeplacement, Arrays.asList(Objet.TypeObjet.Etoile, Objet.TypeObjet.Klaxon));
                }
                break;
            }
            case DeplacementTactique: {
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.DeplacementTactique);
                // The reachable cells depend on the current positions of the player's opponents
                // and on the character.
                ArrayList<CaseSelectionnableInformations> casesAtteignables = UtilitaireMouvements.caseAtteignaleSuiteAVictoireEnCombat(
                        getStickyPartieId(),
                        getVersionMoteur(),
                        joueurEnCoursDeResolutionDAction,
                        stickyPartieCourante.getPositionsAdversairesJoueur(joueurEnCoursDeResolutionDAction),
                        joueurEnCoursDeResolutionDAction.getPersonnage(),
                        getNbLignes(), getNbColonnes(),
                        getGestionnaireObstacles());
                String log = String.format(
                        moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_deplacementbonus_victoirecombat),
                        joueurSubissantDeplacement.getNom());
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(casesAtteignables, joueurSubissantDeplacement.getId());
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                // This waiting reason is set on stickyPartieCourante, so it is saved with the game
                // at the end of the method.
                stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_victoireCombat);
                interactionPossible = true;
                break;
            }
            case AsDuVolant: {
                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(moteurGraphique.getResources().getString(R.string.partie_en_cours_deplacement_deplacementbonus_asduvolant));
                HashMap<TypeDes, Integer> desALancer = new HashMap<>();
                // Exactly one D3 is rolled. The waiting reason tells the caller that the result is
                // the AsDuVolant bonus move.
                desALancer.put(TypeDes.D3, 1);
                ajouterLancerDeDesAResultatStepJeu(desALancer, joueurSubissantDeplacement, resultatStepADeclencherApresMvtCamera);
                stickyPartieCourante.setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_deplacementbonus1D3_asduvolant);
                // Unlike the chocs, stats are updated as soon as the roll is requested.
                majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                break;
            }
            case Eclair:
            case Pestiferation:
            case ImpactEtoileDeLancer: {
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.Eclair);
                } else if (typeDeplacementProvoque == TypesDeplacementsProvoques.Pestiferation) {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.Pestiferation);
                } else {
                    setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.ImpactEtoileDeLancer);
                }
                // As with an applied choc, pending deferred moves of this player are dropped
                // before the forced move.
                stickyPartieCourante.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueurSubissantDeplacement);

                // A new point is built, so addY acts on the target and not on the player's
                // position object.
                SPoint caseCible = new SPoint(joueurEnCoursDeResolutionDAction.getPositionSurPlateau());
                // Moving up lowers Y. For example, from row 5 with nbCasesDeplacementFixe = 3 the
                // target is row 2. The bounds 0 and getNbLignes() - 1 are passed to keep the row
                // on the board.
                caseCible.addY(-nbCasesDeplacementFixe, 0, getNbLignes() - 1);
                TypeMouvement typeMouvement = TypeMouvement.DeplacementY;
                DirectionMouvement directionMouvement = new DirectionMouvement(
                        DirectionMouvementHorizontal.PasDeMouvement,
                        DirectionMouvementVertical.VersLeHaut);

                // La destination est modifiée si un obstacle se trouve sur le chemin.
                GestionnaireObstacles.CaseDestinationMvtModifiee caseDestinationMvtModifiee;
                caseDestinationMvtModifiee = gestionnaireObstacles.modifierCaseAtteignableSiObstacleSurChemin(
                        joueurEnCoursDeResolutionDAction,
                        caseCible,
                        joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                        directionMouvement,
                        TypeMouvement.DeplacementY,
                        stickyPartieCourante.getNbLignes(),
                        getNbColonnes());

                // null means no obstacle lies on the path. The straight target and the upward
                // direction are then kept.
                if (caseDestinationMvtModifiee != null) {
                    caseCible = caseDestinationMvtModifiee.getNouvelleDestination();
                    directionMouvement = caseDestinationMvtModifiee.getNouvelleDirectionMouvement();
                }
                // typeMouvement stays DeplacementY even when an obstacle changed the destination
                // and direction.
                CaseSelectionnableInformations caseSelectionnableInformations = new CaseSelectionnableInformations(stickyPartieCourante.getId(),
                        caseCible,
                        joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                        directionMouvement,
                        typeMouvement);

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                String log;
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    int resId = joueurSubissantDeplacement.ressourceSelonSexe(R.string.partie_en_cours_utilisation_eclair_tour_joueur_m, R.string.partie_en_cours_utilisation_eclair_tour_joueur_f);
                    log = String.format(moteurGraphique.getResources().getString(resId, joueurEnCoursDeResolutionDAction.getNom(), nbCasesDeplacementFixe));
                } else if (typeDeplacementProvoque == TypesDeplacementsProvoques.ImpactEtoileDeLancer) {
                    log = moteurGraphique.getResources().getString(R.string.partie_en_cours_recul_etoile_de_lancer);
                } else {
                    // An infection skips the line naming the inflicting player. Only a direct
                    // pestiferation looks that player up by getIdJoueurInfligeant.
                    if (!deplacementProvoque.isEstUneInfection()) {
                        Joueur joueurInfligeant = stickyPartieCourante.joueurDepuisId(deplacementProvoque.getIdJoueurInfligeant());
                        String log1 = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_pestiferation), joueurEnCoursDeResolutionDAction.getNom(), joueurInfligeant.getNom());
                        resultatStepADeclencherApresMvtCamera.infosALogguer.add(log1);
                    }
                    log = String.format(moteurGraphique.getResources().getString(R.string.partie_en_cours_pestiferation_2));
                }
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(caseSelectionnableInformations, joueurSubissantDeplacement.getId());
                // Forced moves pass an empty list, raccourci passes Etoile only, and an applied
                // choc passes Etoile and Klaxon.
                interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurSubissantDeplacement, Collections.emptyList());
                if (typeDeplacementProvoque == TypesDeplacementsProvoques.Eclair) {
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ImpactEclair);
                } else if (typeDeplacementProvoque == TypesDeplacementsProvoques.ImpactEtoileDeLancer) {
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ImpactEtoileDeLancer);
                } else {
                    setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_Pestiferation);
                }
                majStatsJoueursInfligeantDeplacementProvoque(joueurSubissantDeplacement, deplacementProvoque);
                break;
            }
            case SortieTrou: {
                Joueur joueurEnCoursDeResolutionDAction = getAndResetJoueurEnCoursDeResolutionDAction();
                setJoueurEnDeplacement(joueurEnCoursDeResolutionDAction, TypesDeplacement.SortieTrou);
                CaseSelectionnableInformations caseSortieTrou = gestionnaireObstacles.identifierCaseReculPourTrou(
                        joueurEnCoursDeResolutionDAction,
                        joueurEnCoursDeResolutionDAction.getPositionSurPlateau(),
                        getNbLignes(), getNbColonnes());

                resultatStepADeclencherApresMvtCamera.infosALogguer = new ArrayList<>();
                int resId = joueurEnCoursDeResolutionDAction.ressourceSelonSexe(R.string.partie_en_cours_sortie_trou_m, R.string.partie_en_cours_sortie_trou_f);
                String log = getMoteurGraphique().getResources().getString(resId);
                resultatStepADeclencherApresMvtCamera.infosALogguer.add(log);
                // Marks the step as a hole exit for this player, in addition to the cell request.
                resultatStepADeclencherApresMvtCamera.setIdJoueurSubissantTrou(joueurEnCoursDeResolutionDAction.getId());
                resultatStepADeclencherApresMvtCamera.demanderSelectionCases(caseSortieTrou, joueurEnCoursDeResolutionDAction.getId());
                interactionPeutEtreJoueePourAdversaire = interactionPeutEtreJoueePourAdversaire(joueurEnCoursDeResolutionDAction, Collections.emptyList());
                // The fall counter goes up when the exit cell is requested, before the player
                // picks it.
                joueurEnCoursDeResolutionDAction.incrementerNombreChutesTrous();
                setRaisonAttenteRetourMoteurGraphique(RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_ChuteTrou);
                break;
            }
            default:
                break;
        }

        // Stored even when the default case left it empty. The requests, logs and dice queued
        // above are read from this object, not from the returned one.
        setFuturResultatStepJeu(resultatStepADeclencherApresMvtCamera);

        // interactionPossible is never set to false in this method, so this test only checks
        // whether interactionPeutEtreJoueePourAdversaire became true. The klaxon branches,
        // DeplacementTactique, AsDuVolant and the default case leave it false and go through
        // setNouveauJoueurEnInteraction.
        if (interactionPeutEtreJoueePourAdversaire == interactionPossible) {
            resultatStepJeu = majResultatStepJeuPourInteractionJoueeParAdversaire(resultatStepJeu, resultatStepADeclencherApresMvtCamera, joueurSubissantDeplacement);
        } else {
            resultatStepJeu = setNouveauJoueurEnInteraction(resultatStepJeu, joueurSubissantDeplacement);
        }

        // The game is handed to the save data after every change above, including the pending
        // klaxon id and the waiting reason.
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);

        return resultatStepJeu;
    }

}
