/*
 * Builds the contextual information (InfosContextuelles) and tooltips that go with game
 * situations: hazards, infection, pestiferation, combat and gift hints for a selectable square,
 * player or team details for the score gauge, and shield follow-ups after a shock. The square
 * entry point picks the player to evaluate, then runs per-topic adders in a fixed order. Several
 * adders call caseEstNeutrePourJoueur, which reads the InfosContextuelles already attached to the
 * square, so trap and crotte details must be added before combat, and combat before gift hints.
 * Every computation reads the game through the shared StickyMoteur, StickyPartie and
 * GestionnaireObstacles references held by the class.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SousScoreJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpecialesUtils;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementsProvoquesJoueur;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireCombat;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.TypeInfobulle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Apart from its three collaborators the class holds no state, so each public method recomputes
 * its answer from the current game state on every call.
 */
public class InfosContextuellesUtils
{
    /**
     * Engine access for player lists, rankings, board size, the engine version used to look up
     * special rules and coefficients, and the moving, acting or active player.
     */
    private StickyMoteur moteurDeJeu;
    /**
     * Game state: the id stamped on every InfosContextuelles, the reason the engine is waiting,
     * the active player, provoked moves, already-moved players and obstacle lists.
     */
    private StickyPartie stickyPartie;
    /**
     * Obstacle queries: non-destroyed obstacles, obstacles on or around a square, and the impact
     * of a square on a player.
     */
    GestionnaireObstacles gestionnaireObstacles;

    /**
     * The three references are stored as given and never reassigned afterwards, so they should
     * belong to the same running game for as long as this helper is used.
     */
    public InfosContextuellesUtils(StickyMoteur moteurDeJeu, StickyPartie stickyPartie, GestionnaireObstacles gestionnaireObstacles) {
        this.moteurDeJeu = moteurDeJeu;
        this.stickyPartie = stickyPartie;
        this.gestionnaireObstacles = gestionnaireObstacles;
    }

/** Ajoute a une case selectionnable toutes les infos contextuelles possibles calculees par le module du moteur de jeu
     */
    public void ajouterInfosContextuellesACaseSelectionnable(CaseSelectionnableInformations caseSelectionnableInformations) {
        // The evaluated player falls back in three steps: the player currently moving, then the
        // player resolving an action, then the active player, the last only while the engine waits
        // for an action choice.
        Joueur joueurAEvaluer = moteurDeJeu.getJoueurEnDeplacement();
        if (joueurAEvaluer == null)
            joueurAEvaluer = moteurDeJeu.getAndNotResetJoueurEnCoursDeResolutionDAction();

        if (joueurAEvaluer == null && stickyPartie.getRaisonAttenteRetourMoteurGraphique().equals(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ChoixAction))
            joueurAEvaluer = moteurDeJeu.getJoueurActif();

        // Order matters: trap and crotte details go first because caseEstNeutrePourJoueur, used by
        // the infection, pestiferation, combat and gift adders, scans the InfosContextuelles
        // already on the square; combat runs before the gift check, which asks for combat to be
        // taken into account and so sees any Combat entry added here.
        if (joueurAEvaluer != null)
            ajouterInfosContextuellesPiege(joueurAEvaluer, caseSelectionnableInformations);
        if (joueurAEvaluer != null)
            ajouterInfosContextuellesCrotte(joueurAEvaluer, caseSelectionnableInformations);
        if (joueurAEvaluer != null)
            ajouterInfosContextuellesJoueurSurObstacle(joueurAEvaluer, caseSelectionnableInformations);
        if (joueurAEvaluer != null)
            ajouterInfosContextuellesInfection(joueurAEvaluer, caseSelectionnableInformations);
        if (joueurAEvaluer != null)
            ajouterInfosContextuellesPestiferation(joueurAEvaluer, caseSelectionnableInformations);
        if (joueurAEvaluer != null)
            ajouterInfosContextuellesCombat(joueurAEvaluer, caseSelectionnableInformations);
        // Biberon and crotte-throw hints depend only on the pending reason and object, so they are
        // added even when no player could be found.
        ajouterInfosContextuellesActionBiberonOuCrotte(caseSelectionnableInformations);
        if (joueurAEvaluer != null)
            ajouterInfosContextuellesAimeLesCadeaux(joueurAEvaluer, caseSelectionnableInformations);
    }

    /** Calcule les infos permettant d'afficher, depuis la jauge de scores du joueur, les details du joueur
     */
    public InfosContextuelles getInfosContextuelleDetailsJoueur(long idJoueur) {

        //Récupération du joueur en question
        Joueur joueur = null;
        // Linear scan by id; idJoueur is expected to match a listed player, as joueur is
        // dereferenced below.
        for (Joueur j : moteurDeJeu.getListeJoueurs()) {
            if (j.getId() == idJoueur) {
                joueur = j;
                break;
            }
        }

        //Récupération d'un adversaire se trouvant sur la même case que le joueur
        long idAutreJoueurSurCase = -1;
        // Only the first other player sharing the square is reported, compared with SPoint.equals;
        // -1 stays when the player is alone.
        for (Joueur j : moteurDeJeu.getListeJoueurs()) {
            if (j.getId() != idJoueur) {
                if (j.getPositionSurPlateau().equals(joueur.getPositionSurPlateau())) {
                    idAutreJoueurSurCase = j.getId();
                    break;
                }
            }
        }

        //Calcul des infos contenant les regles speciales du joueur
        List<Long> infos = ReglesSpecialesUtils.calculerInfosReglesSpeJoueur(joueur, moteurDeJeu);

        //Ajout de l'id de l'autre joueur se trouvant sur la meme case
        infos.add(0, idAutreJoueurSurCase);

        // The list sent has the other player's id at index 0, followed by the special-rule values
        // from calculerInfosReglesSpeJoueur, which therefore must return a list accepting add at
        // index 0.
        return new InfosContextuelles(stickyPartie.getId(), idJoueur, infos);
    }

    /**
     * Squares left before the end of the second lap: full laps left times nbLignes, plus the rows
     * left on the current lap. Example with nbLignes 20 and y 5: on lap 0, deltaToursRestants is 2
     * - 0 - 1 = 1, giving 20 + 15 = 35; on lap 1 it is 0, giving 15. Past lap 1 the value can go
     * negative.
     */
    private long nbCasesRestantesPourTerminerPartieEquipe(Joueur joueur) {
        long deltaToursRestants = 2 - joueur.getNombreTours() - 1;
        long nbCasesRestantesFin2emeTour = moteurDeJeu.getNbLignes() * deltaToursRestants;
        nbCasesRestantesFin2emeTour += moteurDeJeu.getNbLignes() - joueur.getPositionSurPlateau().getY();
        return nbCasesRestantesFin2emeTour;
    }

    /** Renvoie le nombre de cases restantes avant que la partie se termine pour le joueur de cet equipe ayant le + petit nb de cases a parcourir,
     *  ainsi que la liste des joueurs de l'equipe qui peuvent y parvenir.
     */
    private Pair<Long, List<Long>> listeIdsJoueursProchesFinPartieEquipe(long idEquipe) {

        // Scanning in ranking order keeps tied ids in ranking order. A strictly smaller count
        // restarts the list with that player and an equal count appends; starting from
        // Integer.MAX_VALUE lets the first team member win for any realistic board, so the list
        // holds at least one id when the team has a member.
        List<Long> idsJoueursProches2emeTour = new ArrayList<>();
        long nbCasesRestantesFin2emeTour = Integer.MAX_VALUE;

        for (Joueur j : moteurDeJeu.recupererListeJoueursOrdonneeSelonclassement()) {
            if (j.getEquipe() == idEquipe) {
                long nbCasesRestantes = nbCasesRestantesPourTerminerPartieEquipe(j);
                if (nbCasesRestantes < nbCasesRestantesFin2emeTour) {
                    // The stored minimum is clamped at 0, so a player past the finish reports 0
                    // remaining squares.
                    nbCasesRestantesFin2emeTour = Math.max(0, nbCasesRestantes);
                    idsJoueursProches2emeTour.clear();
                    idsJoueursProches2emeTour.add(j.getId());
                }
                else if (nbCasesRestantes == nbCasesRestantesFin2emeTour) {
                    idsJoueursProches2emeTour.add(j.getId());
                }
            }
        }

        // first holds the smallest remaining count, second the ids of the team players at that
        // count.
        return new Pair<>(nbCasesRestantesFin2emeTour, idsJoueursProches2emeTour);
    }

    /** Calcule les infos permettant d'afficher, depuis la jauge de scores accessible depuis le joueur, les details de la team du joueur
     */
    public InfosContextuelles getInfosContextuelleDetailsEquipeDepuisJoueur(long idJoueur) {

        //Récupération du joueur en question
        Joueur joueur = null;
        // Stays 0 if idJoueur is unknown; when found it equals idJoueur.
        long idJoueurAppartenantAEquipe = 0;
        for (Joueur j : moteurDeJeu.getListeJoueurs()) {
            if (j.getId() == idJoueur) {
                joueur = j;
                idJoueurAppartenantAEquipe = j.getId();
                break;
            }
        }

        //Calcul des infos relatives au classement et au nb de cases à parcourir de la team du joueur
        int classementEquipe = moteurDeJeu.getClassementEquipe(joueur.getEquipe());
        // Team rank, closest finishers and team score are all derived from the found player's team
        // id.
        Pair<Long, List<Long>> infosFin2emeTour = listeIdsJoueursProchesFinPartieEquipe(joueur.getEquipe());
        List<Long> idsJoueursProches2emeTour = infosFin2emeTour.second;
        long nbCasesRestantesFin2emeTour = infosFin2emeTour.first;

        //Calcul du score de l'équipe du joueur
        int scoreEquipe = moteurDeJeu.getScoreEquipeDepuisJoueur(joueur.getId()).getScore();

        // Up to four closest finishers are sent; empty slots get -1 and a fifth or later tied id
        // is dropped. get(0) relies on the team having at least one player, which holds since the
        // requesting player belongs to it.
        long idJoueur1 = idsJoueursProches2emeTour.get(0);
        long idJoueur2 = idsJoueursProches2emeTour.size() > 1 ? idsJoueursProches2emeTour.get(1) : -1;
        long idJoueur3 = idsJoueursProches2emeTour.size() > 2 ? idsJoueursProches2emeTour.get(2) : -1;
        long idJoueur4 = idsJoueursProches2emeTour.size() > 3 ? idsJoueursProches2emeTour.get(3) : -1;
        return new InfosContextuelles(stickyPartie.getId(), joueur.getEquipe(), idJoueurAppartenantAEquipe, classementEquipe,
                scoreEquipe, nbCasesRestantesFin2emeTour, idJoueur1, idJoueur2, idJoueur3, idJoueur4);
    }

    /** Calcule les infos permettant d'afficher, depuis la jauge de scores, les details de l'equipe passée en parametre
     */
    public InfosContextuelles getInfosContextuelleDetailsEquipe(long idEquipe) {

        //Récupération du joueur en question
        Joueur joueur = null;
        // The first listed player of idEquipe stands in for the team; a team with at least one
        // player is expected, as joueur is dereferenced next.
        long idJoueurAppartenantAEquipe = 0;
        for (Joueur j : moteurDeJeu.getListeJoueurs()) {
            if (j.getEquipe() == idEquipe) {
                joueur = j;
                idJoueurAppartenantAEquipe = j.getId();
                break;
            }
        }

        //Calcul des infos relatives au classement et au nb de cases à parcourir de la team du joueur
        int classementEquipe = moteurDeJeu.getClassementEquipe(joueur.getEquipe());
        Pair<Long, List<Long>> infosFin2emeTour = listeIdsJoueursProchesFinPartieEquipe(joueur.getEquipe());
        List<Long> idsJoueursProches2emeTour = infosFin2emeTour.second;
        long nbCasesRestantesFin2emeTour = infosFin2emeTour.first;

        //Calcul du score de l'équipe du joueur
        int scoreEquipe = moteurDeJeu.getScoreEquipeDepuisJoueur(joueur.getId()).getScore();

        long idJoueur1 = idsJoueursProches2emeTour.get(0);
        long idJoueur2 = idsJoueursProches2emeTour.size() > 1 ? idsJoueursProches2emeTour.get(1) : -1;
        long idJoueur3 = idsJoueursProches2emeTour.size() > 2 ? idsJoueursProches2emeTour.get(2) : -1;
        long idJoueur4 = idsJoueursProches2emeTour.size() > 3 ? idsJoueursProches2emeTour.get(3) : -1;
        return new InfosContextuelles(stickyPartie.getId(), idEquipe, idJoueurAppartenantAEquipe, classementEquipe,
                scoreEquipe, nbCasesRestantesFin2emeTour, idJoueur1, idJoueur2, idJoueur3, idJoueur4);
    }

    /** Récupère les informations contextuelles contenant les détails du joueur du classement
     *  encadrant celui passé en parametre (deltaClassement doit valoir -1 ou 1)
     */
    public InfosContextuelles getInfosContextuelleDetailsJoueur(long idJoueur, int deltaClassement) {

        //Recherche du joueur dont le classement est souhaitee
        Joueur joueur = null;
        // classementJoueur stays -1 if idJoueur is not in the ranking; positions are 1-based, in
        // the order returned by recupererListeJoueursOrdonneeSelonclassement.
        int classementJoueur = -1;
        int classementCourant = 1;
        for (Joueur j : moteurDeJeu.recupererListeJoueursOrdonneeSelonclassement()) {
            if (j.getId() == idJoueur) {
                classementJoueur = classementCourant;
                break;
            }
            classementCourant++;
        }

        //Calcul du classement recherche en prenent en compte le factage du classement
        int classementJoueurRecherche = classementJoueur + deltaClassement;
        // Wrap-around so browsing cycles through the ranking: with 4 players, rank 1 with delta -1
        // gives 0 and becomes 4, and rank 4 with delta +1 gives 5 and becomes 1. Only deltas of -1
        // and 1 are folded back into 1..n.
        if (classementJoueurRecherche == 0)
            classementJoueurRecherche = moteurDeJeu.getListeJoueurs().size();
        else if (classementJoueurRecherche == moteurDeJeu.getListeJoueurs().size() + 1)
            classementJoueurRecherche = 1;

        //Récupération du joueur associé au nouveau classement
        classementCourant = 1;
        // Second pass over the same ranking picks the player at the target rank; joueur stays null
        // if no position matches.
        for (Joueur j : moteurDeJeu.recupererListeJoueursOrdonneeSelonclassement()) {
            if (classementCourant == classementJoueurRecherche) {
                joueur = j;
                break;
            }
            classementCourant++;
        }

        // Delegates so that browsing to a neighbour returns exactly the same layout as a direct
        // player lookup.
        return getInfosContextuelleDetailsJoueur(joueur.getId());
    }

    /** Récupère les informations contextuelles contenant les détails de l'obstacle présent sur la case
     */
    public InfosContextuelles getInfosContextuelleObstacleSurCase(TypeObstacle.NomObstacle nomObstacle, SPoint coordonneesObstacle) {
        // Plain obstacles yield a bare description; traps and crottes need a viewing player to
        // compute shields and disarming; any other obstacle name returns null.
        switch (nomObstacle) {
            case Trou:
            case Mur:
            case Rocher:
            case Raccourci:
            case VerglasDroite:
            case VerglasGauche:
            case VerglasHaut:
            case VerglasBas:
                return calculerInfosContextuellesObstacleSurCase(nomObstacle, coordonneesObstacle);
            case Piege:
            case Crotte:
                Joueur joueurLocal = null;
                // Online one-against-one: the active player is used only if local, otherwise none.
                // Online with more players: the first local player found. Offline: the active
                // player.
                if (moteurDeJeu.partieEstEnLigne()) {
                    if (stickyPartie.isPartieEnUnContreUn()) {
                        if (moteurDeJeu.joueurEstUnJoueurLocal(stickyPartie.getJoueurActif().getId()))
                            joueurLocal = stickyPartie.getJoueurActif();
                    }
                    else {
                        for (Joueur joueur : moteurDeJeu.recupererListeJoueurs())
                            if (moteurDeJeu.joueurEstUnJoueurLocal(joueur.getId())) {
                                joueurLocal = joueur;
                                break;
                            }
                    }
                }
                else {
                    joueurLocal = stickyPartie.getJoueurActif();
                }
                // Plain inspection, so enDoubleDetente is false. A null joueurLocal is accepted
                // and yields the defaults: owner -1, no shield, no disarm, and a GrosChoc tooltip.
                if (nomObstacle.equals(TypeObstacle.NomObstacle.Piege))
                    return calculerInfosContextuellesPiegeSurCase(coordonneesObstacle, joueurLocal, false);
                else
                    return calculerInfosContextuellesCrotteSurCase(coordonneesObstacle, joueurLocal);
            default:
                return null;
        }
    }

    /**
     * Returns on the first nearby non-destroyed, non-ignored obstacle that is infected, with the
     * tooltip on that obstacle's square rather than on the tested one. Null when the player cannot
     * be infected or nothing around is infected.
     */
    private InfosContextuelles calculerInfosContextuellesInfectionSurCase(SPoint caseATester, Joueur joueurEnDeplacement) {
        //Le joueur ne doit pas dejà etre infecté
        if (moteurDeJeu.joueurPeutEtreInfecte(joueurEnDeplacement)) {
            //On recupere les obstacles situee dans un rayon d'une case.
            List<CaseObstacle> listeObstacle = gestionnaireObstacles.getCasesObstacleNonDetruitNonIgnoresACoteDeLaCase(caseATester, joueurEnDeplacement);

            for (CaseObstacle caseObstacle : listeObstacle) {
                if (caseObstacle.isEstInfecte()) {
                    InfosContextuelles infosContextuelles = new InfosContextuelles(stickyPartie.getId(),
                            InfosContextuelles.TypeInformationsContextuelle.Infection, Collections.<Long>emptyList());
                    infosContextuelles.addInfobulles(new SPoint(caseObstacle.getCoordonneesCase()), TypeInfobulle.Infection);

                    return infosContextuelles;
                }
            }
        }

        return null;
    }

    /**
     * Only for a Pestifere character: each adjacent player that can be plague-struck counts as a
     * teammate (same team, team not -1) with a negative tooltip, or otherwise as an adversary with
     * a positive tooltip. Team -1 means no team, so such players always count as adversaries.
     */
    private InfosContextuelles calculerInfosContextuellesPestiferationSurCase(SPoint caseATester, Joueur joueurEnDeplacement) {
        //On verifie si le joueur possede la regle speciale adequate
        if (joueurEnDeplacement.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.Pestifere)) {
            //On recupere les joueurs situee dans un rayon d'une case.
            List<Joueur> joueursAdjacents = stickyPartie.getJoueursSurCaseAdjacente(caseATester, joueurEnDeplacement);
            List<Pair<SPoint, TypeInfobulle>> infobulles = new ArrayList<>();

            int nbAdvImpactes = 0;
            int nbCoequipiersImpactes = 0;

            for (Joueur joueur : joueursAdjacents) {
                if (moteurDeJeu.joueurPeutEtrePestifere(joueur)) {
                    if (joueur.getEquipe() == joueurEnDeplacement.getEquipe() && joueur.getEquipe() != -1) {
                        nbCoequipiersImpactes++;
                        infobulles.add(new Pair<>(joueur.getPositionSurPlateau(), TypeInfobulle.PestiferationNegatif));
                    } else {
                        nbAdvImpactes++;
                        infobulles.add(new Pair<>(joueur.getPositionSurPlateau(), TypeInfobulle.PestiferationPositif));
                    }
                }
            }

            // The score value is the Pestiferation sub-score coefficient times adversaries hit;
            // teammates add nothing. Example: a coefficient of 3 and two adversaries give 6. Null
            // when nobody is affected.
            if (nbAdvImpactes > 0 || nbCoequipiersImpactes > 0) {
                InfosContextuelles infosContextuelles = new InfosContextuelles(stickyPartie.getId(), nbAdvImpactes, nbCoequipiersImpactes,
                        SousScoreJoueur.getCoefSousScoreJoueur(SousScoreJoueur.Pestiferation, moteurDeJeu.getVersionMoteur()) * nbAdvImpactes, 0L);
                infosContextuelles.addInfobulles(infobulles);
                return infosContextuelles;
            }
        }

        return null;
    }

    /**
     * Scans every non-destroyed obstacle and keeps the last trap found on casePiege, so one result
     * is returned per square; null when no trap is there.
     */
    private InfosContextuelles calculerInfosContextuellesPiegeSurCase(SPoint casePiege, Joueur joueurLocal, boolean enDoubleDetente) {
        InfosContextuelles infosContextuelles = null;
        for ( CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
            if (caseObstacle.getCoordonneesCase().equals(casePiege)) {
                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
                    Personnage personnageUtilisateur = null;
                    boolean peutSubirGrosChoc = true;
                    boolean possedeBouclier = false;
                    boolean infectionDejaSubie = false;
                    // Without a local player the defaults stand: a big shock, no shield, no
                    // infection already suffered, no owner or disarm data.
                    if (joueurLocal != null) {
                        personnageUtilisateur = joueurLocal.getPersonnage();
                        infectionDejaSubie = joueurLocal.caseObstacleDejaSubie(caseObstacle);
                    }
                    if (personnageUtilisateur != null) {
                        peutSubirGrosChoc = personnageUtilisateur.peutSubirGrosChoc(moteurDeJeu.getVersionMoteur());
                        int nbBoucliers = joueurLocal.compterObjet(stickyPartie, Objet.TypeObjet.Klaxon, true);
                        possedeBouclier = false;
                        // In double-detente mode a shield counts only with at least two Klaxon
                        // objects; otherwise one is enough.
                        if (!enDoubleDetente) {
                            if (nbBoucliers > 0)
                                possedeBouclier = true;
                        } else {
                            if (nbBoucliers > 1)
                                possedeBouclier = true;
                        }
                    }

                    boolean peutEtreDesamorce = false;
                    int probaDesamorcage = -1;
                    int probaDesamorcageAvecTrefle = -1;
                    // Disarming is offered only on a trap owned by someone else, to a character
                    // with the Desamorcage rule, and only when the pending move has no type or a
                    // beneficial one.
                    if (joueurLocal != null && caseObstacle.getProprietaireId() != joueurLocal.getId()) {
                        if (personnageUtilisateur.getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.Desamorcage) &&
                                (stickyPartie.getRaisonAttenteRetourMoteurGraphique().getTypeDeplacementAssocie() == null || stickyPartie.getRaisonAttenteRetourMoteurGraphique().getTypeDeplacementAssocie().isEstBenefique())) {
                            peutEtreDesamorce = true;
                            // Chance in percent is 100 minus the character's disarm value: a value
                            // of 70 gives 30, doubled to 60 with an Etoile; a value of 40 gives
                            // 60, doubled to 120 and capped at 100. Both stay -1 when disarming is
                            // not offered.
                            probaDesamorcage = (100 - personnageUtilisateur.getResultatPourDesamorcage(moteurDeJeu.getVersionMoteur()));
                            if (joueurLocal.possedeObjet(stickyPartie, Objet.TypeObjet.Etoile, true))
                                probaDesamorcageAvecTrefle = Math.min(100, probaDesamorcage * 2);
                        }
                    }

                    boolean estIgnore = false;

                    // With CapacitesCerebrales the owner and local player ids are included, and a
                    // trap belonging to the player or a teammate is flagged as ignored; otherwise
                    // both ids are -1 and nothing is ignored.
                    if (personnageUtilisateur != null &&
                            personnageUtilisateur.getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.CapacitesCerebrales)) {
                        if (moteurDeJeu.obstacleAppartientAJoueurOuCoequipier(caseObstacle, joueurLocal)) {
                            estIgnore = true;
                            infosContextuelles = new InfosContextuelles(stickyPartie.getId(), TypeObstacle.NomObstacle.Piege.getId(), casePiege,
                                    caseObstacle.getProprietaireId(), joueurLocal.getId(), true, caseObstacle.isEstInfecte(), peutSubirGrosChoc,
                                    possedeBouclier, peutEtreDesamorce, probaDesamorcage, probaDesamorcageAvecTrefle, infectionDejaSubie);
                        } else {
                            infosContextuelles = new InfosContextuelles(stickyPartie.getId(), TypeObstacle.NomObstacle.Piege.getId(), casePiege,
                                    caseObstacle.getProprietaireId(), joueurLocal.getId(), false, caseObstacle.isEstInfecte(), peutSubirGrosChoc,
                                    possedeBouclier, peutEtreDesamorce, probaDesamorcage, probaDesamorcageAvecTrefle, infectionDejaSubie);
                        }
                    } else {
                        infosContextuelles = new InfosContextuelles(stickyPartie.getId(), TypeObstacle.NomObstacle.Piege.getId(), casePiege,
                                -1L, -1L, false, caseObstacle.isEstInfecte(), peutSubirGrosChoc,
                                possedeBouclier, peutEtreDesamorce, probaDesamorcage, probaDesamorcageAvecTrefle, infectionDejaSubie);
                    }

                    // Tooltip priority: own ignored trap, then disarm chance, then big or small
                    // shock, each shock with a shield variant when a Klaxon counts.
                    if (estIgnore)
                        infosContextuelles.addInfobulles(casePiege, TypeInfobulle.SonProprePiege);
                    else if (peutEtreDesamorce) {
                        if (probaDesamorcageAvecTrefle > 50)
                            infosContextuelles.addInfobulles(casePiege, TypeInfobulle.DesamorcagePositif);
                        else
                            infosContextuelles.addInfobulles(casePiege, TypeInfobulle.DesamorcageNegatif);
                    }
                    else if (peutSubirGrosChoc) {
                        if (possedeBouclier)
                            infosContextuelles.addInfobulles(casePiege, TypeInfobulle.GrosChocBouclier);
                        else
                            infosContextuelles.addInfobulles(casePiege, TypeInfobulle.GrosChoc);
                    }
                    else {
                        if (possedeBouclier)
                            infosContextuelles.addInfobulles(casePiege, TypeInfobulle.PetitChocBouclier);
                        else
                            infosContextuelles.addInfobulles(casePiege, TypeInfobulle.PetitChoc);
                    }
                }
            }
        }

        return infosContextuelles;
    }

    /**
     * Offered only to a character with AimeLesCadeaux who has not used it yet and whose pending
     * move type is set and beneficial. Returns on the first present gift found on one of the four
     * neighbouring squares, with the tooltip on the inspected square; null otherwise.
     */
    private InfosContextuelles calculerInfosContextuellesAimeLesCadeaux(SPoint surCase, Joueur joueur) {
        //On vérifie que le joueur possede bien cette regle speciale
        if (joueur.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.AimeLesCadeaux) && !joueur.isaUtiliseAimeLesCadeaux() &&
                stickyPartie.getRaisonAttenteRetourMoteurGraphique().getTypeDeplacementAssocie() != null && stickyPartie.getRaisonAttenteRetourMoteurGraphique().getTypeDeplacementAssocie().isEstBenefique()) {
            //On vérifie quelles sont les cases adjacentes a celle que le joueur aimerais consulter
            SPoint gauche = new SPoint(surCase);
            // Each neighbour is shifted by one on a single axis, with 0 and the last column or row
            // passed as bounds to addX or addY.
            gauche.addX(-1, 0, moteurDeJeu.getNbColonnes() - 1);
            SPoint droite = new SPoint(surCase);
            droite.addX(1, 0, moteurDeJeu.getNbColonnes() - 1);
            SPoint haut = new SPoint(surCase);
            haut.addY(-1, 0, moteurDeJeu.getNbLignes() - 1);
            SPoint bas = new SPoint(surCase);
            bas.addY(1, 0, moteurDeJeu.getNbLignes() - 1);

            // Matching uses List.contains, hence SPoint.equals, against each gift's coordinates.
            List<SPoint> listeCasesAdjacentes = new ArrayList<SPoint>(Arrays.asList(gauche, droite, bas, haut));

            List<SPoint> cadeauxAuxAlentours = new ArrayList<SPoint>();
            for (CaseCadeau caseCadeau : moteurDeJeu.stickyPartieCourante.getListeCasesCadeaux())
                if (caseCadeau.isCadeauEstPresent()) {
                    if (listeCasesAdjacentes.contains(caseCadeau.getCoordonneesCase())) {
                        InfosContextuelles infosContextuelles = new InfosContextuelles(stickyPartie.getId(), InfosContextuelles.TypeInformationsContextuelle.AimeLesCadeaux, Collections.<Long>emptyList());
                        infosContextuelles.addInfobulles(surCase, TypeInfobulle.AimesLesCadeaux);
                        return infosContextuelles;
                    }
                }
        }
        return null;
    }

    /**
     * Same scan as for traps, keeping the last crotte on the square. Only a Klaxon matters: it
     * turns PetitChoc into PetitChocBouclier; owner, ignore and disarm fields are fixed at -1 or
     * false.
     */
    private InfosContextuelles calculerInfosContextuellesCrotteSurCase(SPoint caseEncrottee, Joueur joueurLocal) {
        InfosContextuelles infosContextuelles = null;
        for ( CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
            if (caseObstacle.getCoordonneesCase().equals(caseEncrottee)) {
                if (caseObstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Crotte)) {
                    Personnage personnageUtilisateur = null;
                    boolean possedeBouclier = false;
                    if (joueurLocal != null) {
                        personnageUtilisateur = joueurLocal.getPersonnage();
                    }
                    if (personnageUtilisateur != null) {
                        possedeBouclier = joueurLocal.possedeObjet(stickyPartie, Objet.TypeObjet.Klaxon, true);
                    }

                    infosContextuelles = new InfosContextuelles(stickyPartie.getId(), TypeObstacle.NomObstacle.Crotte.getId(),
                            caseEncrottee, -1L, -1L, false, false, false, possedeBouclier,
                            false, -1L, -1L, false);
                    if (possedeBouclier)
                        infosContextuelles.addInfobulles(caseEncrottee, TypeInfobulle.PetitChocBouclier);
                    else
                        infosContextuelles.addInfobulles(caseEncrottee, TypeInfobulle.PetitChoc);
                }
            }
        }

        return infosContextuelles;
    }

    /**
     * Only visible, non-destroyed obstacles of the requested type on the square count; the result
     * carries the type id and square but no tooltip.
     */
    private InfosContextuelles calculerInfosContextuellesObstacleSurCase(TypeObstacle.NomObstacle nomObstacle, SPoint coordonneesCaseObstacle) {
        InfosContextuelles infosContextuelles = null;
        for ( CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
            if (!caseObstacle.isEstDetruit() && caseObstacle.isEstVisible()) {
                if (caseObstacle.getCoordonneesCase().equals(coordonneesCaseObstacle)) {
                    if (caseObstacle.getTypeObstacle().getNomObstacle().equals(nomObstacle)) {
                        infosContextuelles = new InfosContextuelles(stickyPartie.getId(), nomObstacle.getId(), coordonneesCaseObstacle);
                    }
                }
            }
        }
        return infosContextuelles;
    }

    /**
     * Same lookup as the plain obstacle description, plus a tooltip chosen by type; the Klaxon
     * check is done once before the scan. Types outside the listed cases get a description without
     * a tooltip.
     */
    private InfosContextuelles calculerInfosContextuellesJoueurSurCaseObstacle(TypeObstacle.NomObstacle nomObstacle, Joueur joueur, SPoint coordonneesCaseObstacle) {
        InfosContextuelles infosContextuelles = null;
        boolean joueurPossedeBouclier = joueur.possedeObjet(stickyPartie, Objet.TypeObjet.Klaxon, true);
        for ( CaseObstacle caseObstacle : gestionnaireObstacles.getListeCasesAvecObstacleNonDetruit()) {
            if (!caseObstacle.isEstDetruit() && caseObstacle.isEstVisible()) {
                if (caseObstacle.getCoordonneesCase().equals(coordonneesCaseObstacle)) {
                    if (caseObstacle.getTypeObstacle().getNomObstacle().equals(nomObstacle)) {
                        infosContextuelles = new InfosContextuelles(stickyPartie.getId(), nomObstacle.getId(), coordonneesCaseObstacle);
                        switch (nomObstacle) {
                            case Trou:
                                infosContextuelles.addInfobulles(coordonneesCaseObstacle, TypeInfobulle.ChuteTrou);
                                break;
                            case Mur:
                            case Rocher:
                            case CoequipierJoueur:
                                infosContextuelles.addInfobulles(coordonneesCaseObstacle, joueurPossedeBouclier ? TypeInfobulle.PetitChocSansBouclier : TypeInfobulle.PetitChoc);
                                break;
                            case Raccourci:
                                infosContextuelles.addInfobulles(coordonneesCaseObstacle, TypeInfobulle.PriseRaccourci);
                                break;
                            case VerglasDroite:
                                infosContextuelles.addInfobulles(coordonneesCaseObstacle, TypeInfobulle.VerglasDrte);
                                break;
                            case VerglasGauche:
                                infosContextuelles.addInfobulles(coordonneesCaseObstacle, TypeInfobulle.VerglasGche);
                                break;
                            case VerglasHaut:
                                infosContextuelles.addInfobulles(coordonneesCaseObstacle, TypeInfobulle.VerglasHaut);
                                break;
                            case VerglasBas:
                                infosContextuelles.addInfobulles(coordonneesCaseObstacle, TypeInfobulle.VerglasBas);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return infosContextuelles;
    }

    /**
     * Finds the requesting player's team rank, steps to the neighbouring rank, then represents
     * that team by its best-ranked player, since the scan follows ranking order.
     */
    public InfosContextuelles getInfosContextuelleDetailsEquipeDepuisJoueur(long idJoueur, int deltaClassement) {

        //Récupération du classement du joueur en question
        Joueur joueurEquipeRecherchee = null;
        int classementEquipe = -1;
        for (Joueur joueurDsPartie : moteurDeJeu.recupererListeJoueursOrdonneeSelonclassement()) {
            if (joueurDsPartie.getId() == idJoueur) {
                classementEquipe = moteurDeJeu.getClassementEquipe(joueurDsPartie.getEquipe());
                break;
            }
        }

        //Calcul de quelle sera l'équipe recherchée, en fonction du classement
        int classementEquipeRecherche = classementEquipe + deltaClassement;
        // Wrap-around over getNbEquipes: with 3 teams, rank 1 with delta -1 becomes 3, and rank 3
        // with delta +1 becomes 1.
        if (classementEquipeRecherche == 0)
            classementEquipeRecherche = moteurDeJeu.getNbEquipes();
        else if (classementEquipeRecherche == moteurDeJeu.getNbEquipes() + 1)
            classementEquipeRecherche = 1;
        int idEquipe = moteurDeJeu.getIdEquipeClassee(classementEquipeRecherche);

        //Récupération d'un joueur appartenant à la team recherchée
        for (Joueur joueurDsPartie : moteurDeJeu.recupererListeJoueursOrdonneeSelonclassement()) {
            if (joueurDsPartie.getEquipe() == idEquipe) {
                joueurEquipeRecherchee = joueurDsPartie;
                break;
            }
        }

        //Calcul des infos relatives au classement et au nb de cases à parcourir de la team du joueur
        long idJoueurAppartenantAEquipe = joueurEquipeRecherchee.getId();
        Pair<Long, List<Long>> infosFin2emeTour = listeIdsJoueursProchesFinPartieEquipe(joueurEquipeRecherchee.getEquipe());
        List<Long> idsJoueursProches2emeTour = infosFin2emeTour.second;
        long nbCasesRestantesFin2emeTour = infosFin2emeTour.first;

        //Calcul du score de l'équipe du joueur
        int scoreEquipe = moteurDeJeu.getScoreEquipeDepuisJoueur(joueurEquipeRecherchee.getId()).getScore();

        long idJoueur1 = idsJoueursProches2emeTour.get(0);
        long idJoueur2 = idsJoueursProches2emeTour.size() > 1 ? idsJoueursProches2emeTour.get(1) : -1;
        long idJoueur3 = idsJoueursProches2emeTour.size() > 2 ? idsJoueursProches2emeTour.get(2) : -1;
        long idJoueur4 = idsJoueursProches2emeTour.size() > 3 ? idsJoueursProches2emeTour.get(3) : -1;
        // The rank sent is the target rank computed here, not re-read from the engine.
        return new InfosContextuelles(stickyPartie.getId(), idEquipe, idJoueurAppartenantAEquipe, classementEquipeRecherche,
                scoreEquipe, nbCasesRestantesFin2emeTour, idJoueur1, idJoueur2, idJoueur3, idJoueur4);
    }

    /** Récupère les informations contextuelles contenant les détails de l'équipe du classement
     *  encadrant celui passé en parametre (deltaClassement doit valoir -1 ou 1)
     */
    public InfosContextuelles getInfosContextuelleDetailsEquipe(long idEquipe, int deltaClassement) {

        //Récupération du classement de l'équipe en question
        long idJoueurAppartenantAEquipe = 0;
        int classementEquipe = -1;
        // The team's rank is read through its best-ranked member, the first one met in ranking
        // order.
        for (Joueur j : moteurDeJeu.recupererListeJoueursOrdonneeSelonclassement()) {
            if (j.getEquipe() == idEquipe) {
                classementEquipe = moteurDeJeu.getClassementEquipe(j.getEquipe());
                idJoueurAppartenantAEquipe = j.getId();
                break;
            }
        }

        //Calcul du classement de l'équipe recherchée
        int classementEquipeRecherche = classementEquipe + deltaClassement;
        if (classementEquipeRecherche == 0)
            classementEquipeRecherche = moteurDeJeu.getNbEquipes();
        else if (classementEquipeRecherche == moteurDeJeu.getNbEquipes() + 1)
            classementEquipeRecherche = 1;

        // Delegates with the target team's id so browsing and direct lookup build the same layout.
        return getInfosContextuelleDetailsEquipe(moteurDeJeu.getIdEquipeClassee(classementEquipeRecherche));
    }

    /**
     * Decides whether the move ending on the square counts as beneficial from the reason the
     * engine is waiting: shocks, falls, lightning, pestiferation and ice slides are not; normal
     * moves, skids, shortcuts, combat wins, biberon, gifts and action choice are. Nothing is
     * computed when the square already shows an unavoidable hazard.
     */
    private void ajouterInfosContextuellesCombat(Joueur joueurAEvaluer, CaseSelectionnableInformations caseSelectionnableInformations) {
        if (caseEstNeutrePourJoueur(joueurAEvaluer, caseSelectionnableInformations, true, false)) {
            switch (stickyPartie.getRaisonAttenteRetourMoteurGraphique()) {
                case ResultatSelectionCase_choc:
                case ResultatSelectionCase_ChuteTrou:
                case ResultatSelectionCase_ImpactEclair:
                case ResultatSelectionCase_Pestiferation:
                case ResultatSelectionCase_VerglasHaut:
                case ResultatSelectionCase_VerglasBas:
                case ResultatSelectionCase_VerglasDroite:
                case ResultatSelectionCase_VerglasGauche:
                    ajouterInfosContextuellesCombat(joueurAEvaluer, null, caseSelectionnableInformations, false);
                    break;
                case ResultatSelectionCase_deplacementNormal:
                case ResultatSelectionCase_derapage:
                case ResultatSelectionCase_Raccourci:
                case ResultatSelectionCase_victoireCombat:
                case ResultatSelectionCase_BiberonBiere:
                case ResultatSelectionCase_AimeLesCadeaux:
                case ChoixAction:
                    ajouterInfosContextuellesCombat(joueurAEvaluer, null, caseSelectionnableInformations, true);
                    break;
                // For a bite target the combat is evaluated from the player's own square, and only
                // if the square has no Combat entry yet.
                case ResultatSelectionCase_AdversaireMordable:
                    if (caseEstNeutrePourJoueur(joueurAEvaluer, caseSelectionnableInformations, true, true))
                        ajouterInfosContextuellesCombat(joueurAEvaluer, joueurAEvaluer.getPositionSurPlateau(), caseSelectionnableInformations, true);
                    break;
                case ResultatSelectionCase_UtilisationObjet:
                    // During object use only the teleport wand and both mushrooms lead to a combat
                    // preview, each treated as a beneficial move.
                    switch (stickyPartie.objetEnCoursDUtilisationParJoueur) {
                        case BaguetteDeTeleportation:
                            ajouterInfosContextuellesCombat(joueurAEvaluer, null, caseSelectionnableInformations, true);
                            break;
                        case Champi:
                        case ChampiDore:
                            ajouterInfosContextuellesCombat(joueurAEvaluer, null, caseSelectionnableInformations, true);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Infection risk is left out of the neutrality test here, since it is the infection hint being
     * computed; a blocking trap, shortcut, hole or ice on the square still suppresses it.
     */
    private void ajouterInfosContextuellesInfection(Joueur joueurEnDeplacement, CaseSelectionnableInformations caseSelectionnableInformations) {
        if (caseEstNeutrePourJoueur(joueurEnDeplacement, caseSelectionnableInformations, false, false)) {
            InfosContextuelles infosContextuelles = calculerInfosContextuellesInfectionSurCase(caseSelectionnableInformations.getCoordonneesCase(), joueurEnDeplacement);
            if (infosContextuelles != null)
                caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
        }
    }

    /**
     * Pestiferation shows only on neutral squares, taking infection risk into account but not
     * combat.
     */
    private void ajouterInfosContextuellesPestiferation(Joueur joueurEnDeplacement, CaseSelectionnableInformations caseSelectionnableInformations) {
        if (caseEstNeutrePourJoueur(joueurEnDeplacement, caseSelectionnableInformations, true, false)) {
            InfosContextuelles infosContextuelles = calculerInfosContextuellesPestiferationSurCase(caseSelectionnableInformations.getCoordonneesCase(), joueurEnDeplacement);
            if (infosContextuelles != null)
                caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
        }
    }

    /**
     * Gift hints require the square to be free of hazards, infection risk and any Combat entry
     * already added.
     */
    private void ajouterInfosContextuellesAimeLesCadeaux(Joueur joueurEnDeplacement, CaseSelectionnableInformations caseSelectionnableInformations) {
        if (caseEstNeutrePourJoueur(joueurEnDeplacement, caseSelectionnableInformations, true, true)) {
            InfosContextuelles infosContextuelles = calculerInfosContextuellesAimeLesCadeaux(caseSelectionnableInformations.getCoordonneesCase(), joueurEnDeplacement);
            if (infosContextuelles != null)
                caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
        }
    }

    /**
     * Added to every selectable square while the engine waits for a biberon target, or for a
     * target of a Crotte object in use.
     */
    private void ajouterInfosContextuellesActionBiberonOuCrotte(CaseSelectionnableInformations caseSelectionnableInformations) {
        //Si on attend le resultat d'une action "biberon"
        if (stickyPartie.getRaisonAttenteRetourMoteurGraphique().equals(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_BiberonBiere)) {
            InfosContextuelles infosContextuelles = new InfosContextuelles(stickyPartie.getId(), InfosContextuelles.TypeInformationsContextuelle.ActionBiberonBiere,
                    Collections.<Long>emptyList());
            infosContextuelles.addInfobulles(caseSelectionnableInformations.getCoordonneesCase(), TypeInfobulle.Biberon);
            caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
        }
        else if (stickyPartie.getRaisonAttenteRetourMoteurGraphique().equals(StickyMoteur.RaisonAttenteRetourMoteurGraphique.ResultatSelectionCase_UtilisationObjet)) {
            if (moteurDeJeu.gestionnaireUtilisationObjet.getObjetEnCoursDUtilisation() == Objet.TypeObjet.Crotte) {
                InfosContextuelles infosContextuelles = new InfosContextuelles(stickyPartie.getId(), InfosContextuelles.TypeInformationsContextuelle.ActionCrotte,
                        Collections.<Long>emptyList());
                infosContextuelles.addInfobulles(caseSelectionnableInformations.getCoordonneesCase(), TypeInfobulle.Encrottage);
                caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
            }
        }
    }

    private void ajouterInfosContextuellesPiege(Joueur joueurEnDeplacement, CaseSelectionnableInformations caseSelectionnableInformations) {
        InfosContextuelles infosContextuelles = calculerInfosContextuellesPiegeSurCase(caseSelectionnableInformations.getCoordonneesCase(), joueurEnDeplacement, false);
        if (infosContextuelles != null)
            caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
    }

    private void ajouterInfosContextuellesCrotte(Joueur joueurEnDeplacement, CaseSelectionnableInformations caseSelectionnableInformations) {
        InfosContextuelles infosContextuelles = calculerInfosContextuellesCrotteSurCase(caseSelectionnableInformations.getCoordonneesCase(), joueurEnDeplacement);
        if (infosContextuelles != null)
            caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
    }

    /**
     * Plain obstacle descriptions for every obstacle kind except unknown, trap, crotte and
     * teammate, which are handled elsewhere.
     */
    private void ajouterInfosContextuellesObstacle(CaseSelectionnableInformations caseSelectionnableInformations) {
        for (TypeObstacle.NomObstacle nomObstacle : TypeObstacle.NomObstacle.values())
            //On exclut les obstacles inconnus, les pieges, les crottes et les coequipiers
            if (!nomObstacle.equals(TypeObstacle.NomObstacle.Inconnu) && !nomObstacle.equals(TypeObstacle.NomObstacle.Piege) &&
                    !nomObstacle.equals(TypeObstacle.NomObstacle.Crotte) && !nomObstacle.equals(TypeObstacle.NomObstacle.CoequipierJoueur)) {
                InfosContextuelles infosContextuelles = calculerInfosContextuellesObstacleSurCase(nomObstacle, caseSelectionnableInformations.getCoordonneesCase());
                if (infosContextuelles != null)
                    caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
            }
    }

    /**
     * Unlike the plain variant, teammates on the square are included and get a small-shock
     * tooltip; traps and crottes are left to their own adders.
     */
    private void ajouterInfosContextuellesJoueurSurObstacle(Joueur joueur, CaseSelectionnableInformations caseSelectionnableInformations) {
        for (TypeObstacle.NomObstacle nomObstacle : TypeObstacle.NomObstacle.values()){
            if (!nomObstacle.equals(TypeObstacle.NomObstacle.Inconnu) && !nomObstacle.equals(TypeObstacle.NomObstacle.Piege) &&
                    !nomObstacle.equals(TypeObstacle.NomObstacle.Crotte)) {
                InfosContextuelles infosContextuelles = calculerInfosContextuellesJoueurSurCaseObstacle(nomObstacle, joueur, caseSelectionnableInformations.getCoordonneesCase());
                if (infosContextuelles != null)
                    caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
            }
        }
    }

    /**
     * Computes combat previews for the acting player on one square. positionJoueur, when set,
     * replaces the selected square as the combat location, as for a bite from the player's own
     * square. Nothing is added when the square's impact moves the player off it (SortieDeCase).
     */
    private void ajouterInfosContextuellesCombat(Joueur joueurEnAction, SPoint positionJoueur, CaseSelectionnableInformations caseSelectionnableInformations, boolean deplacementEstBenefique) {
        SPoint coordonneesCasePourCalcul = (positionJoueur != null ? positionJoueur : caseSelectionnableInformations.getCoordonneesCase());
        SPoint coordonneesCaseSousCasePourCalcul = new SPoint(coordonneesCasePourCalcul);
        // The square just below, used for back attacks and pestiferation, with y bounded to the
        // board rows.
        coordonneesCaseSousCasePourCalcul.addY(1, 0, moteurDeJeu.getNbLignes() - 1);

        GestionnaireObstacles.ImpactObsSurPosJoueur impactObsSurPosJoueur = gestionnaireObstacles.impactCaseSurJoueur(coordonneesCasePourCalcul, joueurEnAction);

        if (!impactObsSurPosJoueur.equals(GestionnaireObstacles.ImpactObsSurPosJoueur.SortieDeCase)) {
            // A third player already on the square blocks back attacks, bites and
            // pestiferation-triggered combat below.
            Joueur autreJoueurSurCase = stickyPartie.getAutreJoueurSurCase(joueurEnAction, coordonneesCasePourCalcul);

            //On prend en compte ici tous les adversaires du joueur en cours de déplcament
            for (Joueur adversaire : moteurDeJeu.getListeAdversairessJoueur(joueurEnAction)) {
                if (adversaire.getId() != joueurEnAction.getId()) {

                    // For a bite launched from the player's own square, only the adversary
                    // standing on the selected square qualifies.
                    boolean conditionSupp = true;
                    //Si le combat est porté depuis la position du joueur et que c'est une attaque de morsure,
                    //alors seul l'adversaire se trouvant sur la case selectionnee est pris en compte
                    if (joueurEnAction.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDeMorsure) && positionJoueur != null) {
                        if (!adversaire.getPositionSurPlateau().equals(caseSelectionnableInformations.getCoordonneesCase()))
                            conditionSupp = false;
                    }

                    // Pestiferation starts a combat with a non-Pestifere adversary directly below
                    // when the acting player is Pestifere and nobody else shares the square.
                    boolean pestiferationDeclencheraCombat = adversaire.getPositionSurPlateau().equals(coordonneesCaseSousCasePourCalcul) &&
                            joueurEnAction.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.Pestifere) &&
                            !adversaire.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.Pestifere) &&
                            autreJoueurSurCase == null;

                    //si on ne se trouve pas sur la case testé, et que la pestiferation ne va pas declencher de combat
                    //et qu'on ne se trouve pas exactement sous l'adversaire avec l'attaque dans le dos
                    //et qu'on ne se trouve pas adjacent, alors on saute au suivant
                    if (adversaire.getPositionSurPlateau().equals(coordonneesCasePourCalcul) || pestiferationDeclencheraCombat ||
                            (adversaire.getPositionSurPlateau().equals(coordonneesCaseSousCasePourCalcul) &&
                                    joueurEnAction.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDansLeDos)
                                    && deplacementEstBenefique && autreJoueurSurCase == null)) {
                        //combat envisageable, on poursuit
                    } else {
                        // An adversary that is neither on the square nor below in a qualifying
                        // case must be adjacent and reachable by a bite on a beneficial move with
                        // no third player; otherwise it is skipped.
                        if (adversaire.getPositionSurPlateau().estAdjacent(coordonneesCasePourCalcul, moteurDeJeu.getNbJoueurs() - 1, moteurDeJeu.getNbLignes() - 1)) {
                            //si le joueur en cours de déplacement ne poss pas le pouvoir de morsure, ou que la condition supplementaire n'est pas remplie
                            //ou que le déplacement effectué n'est pas bénéfique, ou si un autre joueur se trouve sur la même case, alors on saute au suivant
                            if (!joueurEnAction.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDeMorsure) || !conditionSupp || !deplacementEstBenefique || autreJoueurSurCase != null) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }

                    Joueur joueurPouvantUtiliserBouclier = null;
                    // Only adversaries eligible as combat targets go on to the shield and combat
                    // computation.
                    if (GestionnaireCombat.joueurEstUneCibleEligibleAuCombat(moteurDeJeu.getVersionMoteur(), adversaire)) {
                        boolean combatPossible = true;
                        //Deplacements provoques pour l'adversaire
                        DeplacementsProvoquesJoueur depProvoquesJoueur = stickyPartie.getDeplacementsProvoquesPourJoueur(adversaire);

                        boolean utilBouclierPossibleAttaque = false;
                        boolean utilBouclierPossibleAttaquant = false;

                        InfosContextuelles.TypesCombats typesCombats = InfosContextuelles.TypesCombats.Standard;

                        // attaqueDirecte is set true in every branch below, so the shield test
                        // that follows amounts to the square's impact being AucunSiBouclier.
                        boolean attaqueDirecte;

                        //Voir si on est sous l'adversaire et que le personnage du joueur possede l'attaque dans le dos
                        if (adversaire.getPositionSurPlateau().equals(coordonneesCaseSousCasePourCalcul) && joueurEnAction.getPersonnage()
                                .getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDansLeDos)) {
                            typesCombats = InfosContextuelles.TypesCombats.AttaqueDsLeDos;
                            attaqueDirecte = true;
                        }
                        //Voir si on est adjacent a l'autre et que le personnage du joueur possede l'attaque de morsure
                        else if (adversaire.getPositionSurPlateau().estAdjacent(coordonneesCasePourCalcul, moteurDeJeu.getNbJoueurs() - 1, moteurDeJeu.getNbLignes() - 1) &&
                                joueurEnAction.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDeMorsure)) {
                            typesCombats = InfosContextuelles.TypesCombats.AttaqueDeMorsure;
                            attaqueDirecte = true;
                        }
                        else { //cas standard
                            attaqueDirecte = true;
                            // A pestiferation-triggered combat counts as beneficial; the parameter
                            // itself is reassigned, so it stays true for the adversaries still to
                            // come in the loop.
                            if (pestiferationDeclencheraCombat)
                                deplacementEstBenefique = true;
                        }

                        //Test si a cause des pieges et raccourcis, le joueur possede un bouclier pour se mettre a l'abri
                        if (impactObsSurPosJoueur.equals(GestionnaireObstacles.ImpactObsSurPosJoueur.AucunSiBouclier) == attaqueDirecte) {
                            // The attacker can shield against the square's hazard; a back attack
                            // or bite is then cancelled, while a standard combat goes on with the
                            // shield.
                            utilBouclierPossibleAttaquant = true;
                            joueurPouvantUtiliserBouclier = joueurEnAction;
                            if (!typesCombats.equals(InfosContextuelles.TypesCombats.Standard))
                                combatPossible = false;
                        }

                        //Regarde si l'adversaire peut utiliser un bouclier contre un choc
                        if (depProvoquesJoueur != null) {
                            // The adversary can shield only if one of its provoked moves is a
                            // shock allowing a shield and it holds a Klaxon; it then becomes the
                            // shielding player.
                            boolean unChoc = depProvoquesJoueur.auMoinsUnChocAvecBouclierUtilisable();
                            boolean possedeBouclier = adversaire.possedeObjet(stickyPartie, Objet.TypeObjet.Klaxon, true);
                            utilBouclierPossibleAttaque = unChoc && possedeBouclier;
                            if (utilBouclierPossibleAttaque)
                                joueurPouvantUtiliserBouclier = adversaire;
                        }

                        // When the adversary has no provoked moves or can shield, a live trap at
                        // positionJoueur lets a Klaxon-holding attacker shield, and cancels the
                        // combat otherwise.
                        if (depProvoquesJoueur == null || utilBouclierPossibleAttaque) {
                            //On parcourt les pieges sur la position du joueur pour verifier qu'un bouclier peut être utilisé
                            for (CaseObstacle obstacle : stickyPartie.getListeToutesLesCasesObstacles()) {
                                if (obstacle.getCoordonneesCase().equals(positionJoueur)) {
                                    if (obstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
                                        if (!obstacle.isEstDetruit()) {
                                            if (joueurEnAction.possedeObjet(stickyPartie, Objet.TypeObjet.Klaxon, true)) {
                                                utilBouclierPossibleAttaquant = true;
                                                joueurPouvantUtiliserBouclier = joueurEnAction;
                                            } else {
                                                combatPossible = false;
                                            }
                                        }
                                    }
                                }
                            }

                            if (combatPossible) {
                                boolean utilisationBouclier;
                                if (utilBouclierPossibleAttaquant || utilBouclierPossibleAttaque)
                                    utilisationBouclier = true;
                                else
                                    utilisationBouclier = false;

                                // Only one side may be the shielding player; both at once is
                                // treated as an engine error and thrown.
                                if (utilBouclierPossibleAttaquant && utilBouclierPossibleAttaque)
                                {
                                    throw new RuntimeException("StickyPartie::ajouterInfosContextuellesCombat() : les deux joueurs peuvent utiliser un bouclier ("
                                            + joueurEnAction.getNom() + " et " + adversaire.getNom() + ")");
                                }

                                // The result is attached to the square, so a later neutrality
                                // check with prendreEnCompteCombat sees it.
                                InfosContextuelles infosContextuelles = GestionnaireCombat.calculerInfosContextuellesCombat(moteurDeJeu.getVersionMoteur(), joueurEnAction, adversaire,
                                        deplacementEstBenefique, utilisationBouclier, joueurPouvantUtiliserBouclier, typesCombats, stickyPartie);
                                caseSelectionnableInformations.addInfosContextuelles(infosContextuelles);
                            }

                        }
                    }
                }
            }

        }
    }

    /** if a choc occured with a player, let's search if the impacted player has a shield to avoid combat and
     *  relative infocontexuelles
     */
    public void ajouterInfosContextuellesCombatSiBouclier(ResultatStepJeu resultatStepJeu, Joueur joueurUtilisantBouclier) {
        SPoint coordonneesCase = joueurUtilisantBouclier.getPositionSurPlateau();
        SPoint coordonneesCaseSurJoueur = new SPoint(joueurUtilisantBouclier.getPositionSurPlateau());
        // Attackers are looked for on the player's square, on the square above for back attacks
        // and on adjacent squares for bites; each candidate must also pass the combat-target
        // eligibility test.
        coordonneesCaseSurJoueur.addY(-1, 0, moteurDeJeu.getNbLignes() - 1);

        //Recherche des attaquants potentiels du joueur
        for (Joueur joueurAttaquant : moteurDeJeu.getListeJoueurs()) {
            if (joueurAttaquant.getId() != joueurUtilisantBouclier.getId() && //Si l'autre joueur n'est pas le joueur attaque
                    ((
                            (joueurAttaquant.getPositionSurPlateau().equals(coordonneesCase)) || //soit sur la case écrasé par l'attaquant
                                    (joueurAttaquant.getPositionSurPlateau().equals(coordonneesCaseSurJoueur) && //soit sur la case au dessus du joueur, si l'attaquant a un perso avec attque dans le dos
                                            joueurAttaquant.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur())
                                                    .contains(ReglesSpeciales.AttaqueDansLeDos)) ||
                                    (joueurAttaquant.getPositionSurPlateau().estAdjacent(joueurUtilisantBouclier.getPositionSurPlateau(),
                                            moteurDeJeu.getNbJoueurs()-1, moteurDeJeu.getNbLignes()-1) //soit adjacent, si l'attaquant a un perso avec attque de morsure
                                            && joueurAttaquant.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur())
                                            .contains(ReglesSpeciales.AttaqueDeMorsure))
                            )
                            && GestionnaireCombat.joueurEstUneCibleEligibleAuCombat(moteurDeJeu.getVersionMoteur(), joueurAttaquant))) {
                //On verifie si l'attaquant fait partie des joueurs deja deplaces
                boolean advSEstDeplace = false;
                // A linear scan of the already-moved ids decides who is the attacker in a standard
                // combat.
                for (Long idAdv : stickyPartie.listeIdsJoueursDeplaces) {
                    if (idAdv == joueurAttaquant.getId()) {
                        advSEstDeplace = true;
                        break;
                    }
                }
                //L'attaque n'est plus dans le dos, même si effectuee dessous l'autre
                InfosContextuelles.TypesCombats typesCombats = InfosContextuelles.TypesCombats.Standard;
                // Back attack when the attacker sits just above; bite only when adjacent and no
                // player is moving; otherwise standard.
                if (joueurAttaquant.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDansLeDos) &&
                        joueurAttaquant.getPositionSurPlateau().equals(coordonneesCaseSurJoueur)) {
                    typesCombats = InfosContextuelles.TypesCombats.AttaqueDsLeDos;
                }
                //Voir si on est adjacent a l'autre et que son perso possede l'attaque de morsure
                else if (joueurAttaquant.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.AttaqueDeMorsure) &&
                        joueurAttaquant.getPositionSurPlateau().estAdjacent(coordonneesCase, moteurDeJeu.getNbJoueurs() - 1, moteurDeJeu.getNbLignes() - 1) && moteurDeJeu.getJoueurEnDeplacement() == null) { //On vérifie aussi qu'aucun joueur n'est en déplacement
                    typesCombats = InfosContextuelles.TypesCombats.AttaqueDeMorsure;
                }

                InfosContextuelles infosContextuelles = null;

                //Combat standard : l'attaquant est celui qui s'est deja deplace, sinon c'est le joueur utilisant son bouclier
                if (typesCombats.equals(InfosContextuelles.TypesCombats.Standard)) {
                    // Standard combat: an attacker that has moved attacks with its last move's
                    // beneficial flag; otherwise the shield user is the attacker with a beneficial
                    // move. The shield is on and held by joueurUtilisantBouclier in both cases.
                    if (advSEstDeplace) {
                        infosContextuelles = GestionnaireCombat.calculerInfosContextuellesCombat(moteurDeJeu.getVersionMoteur(), joueurAttaquant, joueurUtilisantBouclier,
                                joueurAttaquant.getDernierDeplacement().isEstBenefique(), true, joueurUtilisantBouclier, typesCombats, stickyPartie);
                    }
                    else {
                        infosContextuelles = GestionnaireCombat.calculerInfosContextuellesCombat(moteurDeJeu.getVersionMoteur(), joueurUtilisantBouclier, joueurAttaquant,
                                true, true, joueurUtilisantBouclier, typesCombats, stickyPartie);
                    }
                }
                else if (advSEstDeplace &&
                        joueurAttaquant.getDernierDeplacement().isEstBenefique()) {
                    // Back attacks and bites are previewed only if the attacker has moved and its
                    // last move was beneficial; otherwise nothing is added for that attacker.
                    infosContextuelles = GestionnaireCombat.calculerInfosContextuellesCombat(moteurDeJeu.getVersionMoteur(), joueurAttaquant,
                            joueurUtilisantBouclier, true, true, joueurUtilisantBouclier, typesCombats,
                            stickyPartie);
                }


                if (infosContextuelles != null)
                    resultatStepJeu.addInfosContextuelles(infosContextuelles);
            }
        }
    }

    /**
     * When a non-ignored trap remains under the shielding player, entries are added in order: a
     * PiegeADoubleDetente summary of Klaxon count and 1 or 0 for big-shock vulnerability, the trap
     * details in double-detente mode, then a description for each obstacle on the square that can
     * hold another obstacle.
     */
    public void ajouterInfosContextuellesDoubleDetenteSiBouclier(ResultatStepJeu resultatStepJeu, Joueur joueurUtilisantBouclier) {
        List<CaseObstacle> listeObstacles = gestionnaireObstacles.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurUtilisantBouclier, joueurUtilisantBouclier.getPositionSurPlateau());
        boolean piegeATester = false;
        for (CaseObstacle obstacle : listeObstacles) {
            if (obstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)) {
                piegeATester = true;
                break;
            }
        }

        if (piegeATester) {
            // Example: two Klaxon and a character able to take a big shock give the values [2, 1].
            long nbBoucliers = joueurUtilisantBouclier.compterObjet(stickyPartie, Objet.TypeObjet.Klaxon, true);
            long peutSubirGrosChoc = joueurUtilisantBouclier.getPersonnage().peutSubirGrosChoc(moteurDeJeu.getVersionMoteur()) ? 1 : 0;
            InfosContextuelles infosContextuelles = new InfosContextuelles(stickyPartie.getId(), InfosContextuelles.TypeInformationsContextuelle.PiegeADoubleDetente, Arrays.asList(nbBoucliers, peutSubirGrosChoc));
            resultatStepJeu.addInfosContextuelles(infosContextuelles);

            //un petit test si le piège est désamorçable
            infosContextuelles = calculerInfosContextuellesPiegeSurCase(joueurUtilisantBouclier.getPositionSurPlateau(), joueurUtilisantBouclier, true);
            // In double-detente mode the trap details require two Klaxon before a shield counts.
            resultatStepJeu.addInfosContextuelles(infosContextuelles);

            // Only obstacles whose type can hold another obstacle get a per-type tooltip, through
            // the same lookup used for a player standing on an obstacle.
            List<CaseObstacle> listeObstacle = gestionnaireObstacles.getCasesObstacleNonDetruitNonIgnoresParJoueurSurPoint(joueurUtilisantBouclier, joueurUtilisantBouclier.getPositionSurPlateau());
            for (CaseObstacle caseObstacle : listeObstacle) {
                if (caseObstacle.getTypeObstacle().isPeutContenirUnAutreObstacle()) {
                    infosContextuelles = calculerInfosContextuellesJoueurSurCaseObstacle(caseObstacle.getTypeObstacle().getNomObstacle(), joueurUtilisantBouclier, joueurUtilisantBouclier.getPositionSurPlateau());
                    resultatStepJeu.addInfosContextuelles(infosContextuelles);
                }
            }
        }
    }

    /**
     * A square is neutral unless it shows a trap or crotte the player cannot ignore, disarm or
     * shield against; or, when asked, an unsuffered infected obstacle nearby for a character
     * without Infecte; or a shortcut, hole or ice; or, when asked, a Combat entry already
     * attached.
     */
    private boolean caseEstNeutrePourJoueur(Joueur joueurEnDeplacement, CaseSelectionnableInformations caseSelectionnableInformations, boolean prendreEnCompteInfection, boolean prendreEnCompteCombat) {
        boolean caseEstNeutre = true;
        for (InfosContextuelles infosContextuelles : caseSelectionnableInformations.getListeInfosContextuelles()) {
            // Reads DetailsPiegeOuCrotte values by position: 1 is the ignored flag, 8 the shield
            // flag, 9 the disarmable flag, each 1 for true; this follows the layout built by the
            // trap and crotte constructor.
            if (infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.DetailsPiegeOuCrotte)) {
                List<Long> listeInformations = infosContextuelles.getListeInformations();
                boolean possedeBouclier = false;
                long idJoueurProprietaire = listeInformations.get(0);
                boolean peutEtreDesamorce = infosContextuelles.getListeInformations().get(9) == 1;
                boolean estIgnore = infosContextuelles.getListeInformations().get(1) == 1;
                if (infosContextuelles.getListeInformations().get(8) == 1)
                    possedeBouclier = true;

                if (!estIgnore && !peutEtreDesamorce && !possedeBouclier) {
                    caseEstNeutre = false;
                    break;
                }
            }
        }

        // Infection risk counts only for a character without the Infecte rule, and only from
        // adjacent infected obstacles this player has not already suffered.
        if (caseEstNeutre && prendreEnCompteInfection) {
            boolean joueurCraintInfection = !joueurEnDeplacement.getPersonnage().getListeReglesSpeciales(moteurDeJeu.getVersionMoteur()).contains(ReglesSpeciales.Infecte);
            if (joueurCraintInfection) {
                List<CaseObstacle> obstcales = gestionnaireObstacles.getCasesObstacleNonDetruitNonIgnoresACoteDeLaCase(caseSelectionnableInformations.getCoordonneesCase(), joueurEnDeplacement);
                for (CaseObstacle caseObstacle : obstcales)
                    if (caseObstacle.isEstInfecte() && !joueurEnDeplacement.caseObstacleDejaSubie(caseObstacle)) {
                        caseEstNeutre = false;
                        break;
                    }
            }
        }

        // Shortcut, hole and ice make the square non-neutral whatever the player holds.
        if (caseEstNeutre) {
            if (gestionnaireObstacles.caseContientRaccourci(caseSelectionnableInformations.getCoordonneesCase()))
                caseEstNeutre = false;
            else if (gestionnaireObstacles.caseContientTrou(caseSelectionnableInformations.getCoordonneesCase()))
                caseEstNeutre = false;
            else if (gestionnaireObstacles.caseContientVerglas(caseSelectionnableInformations.getCoordonneesCase()))
                caseEstNeutre = false;
        }

        // Combat entries are checked last and only on request, so callers relying on them must run
        // after ajouterInfosContextuellesCombat.
        if (caseEstNeutre && prendreEnCompteCombat) {
            for (InfosContextuelles infosContextuelles : caseSelectionnableInformations.getListeInfosContextuelles()){
                if (infosContextuelles.getTypeInformations().equals(InfosContextuelles.TypeInformationsContextuelle.Combat)) {
                    caseEstNeutre = false;
                    break;
                }
            }
        }

        return caseEstNeutre;
    }
}
