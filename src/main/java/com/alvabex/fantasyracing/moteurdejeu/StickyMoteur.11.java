package com.alvabex.fantasyracing.moteurdejeu;
import android.content.Context;

import androidx.core.util.Pair;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.des.InfosTourCourant;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.exceptions.PartieADemarreeException;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObstacles;
import com.alvabex.fantasyracing.moteurdejeu.gestionnaires.GestionnaireObtentionObjets;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.ArrayList;
import java.util.List;

public class StickyMoteur extends MoteurDeJeu {

    // MOTEUR GRAPHIQUE
    private MoteurGraphique moteurGraphique;
    StickyPartie stickyPartieCourante;
    DonneesASauvegarder donneesASauvegarder;
    SequencementSteps sequencementSteps;
    InfosContextuellesUtils infosContextuellesUtils;
    GestionnaireObstacles gestionnaireObstacles;
    GestionnaireObtentionObjets gestionnaireObtentionObjets;

    /**
     * The post-camera result is tagged as played for the opponent and stored as the future step.
     * The active player is named as the selector or the dice thrower only when a case selection or
     * a dice roll is pending. The returned value is built from the first result.
     */
    public ResultatStepJeu majResultatStepJeuPourInteractionJoueeParAdversaire(ResultatStepJeu
                                                                                       resultatStepJeu,
                                                                               ResultatStepJeu
                                                                                       resultatStepJeuApresMvtCamera,
                                                                               Joueur
                                                                                       joueurEnInteractionALorigine)
    {
        resultatStepJeuApresMvtCamera.setInformationsInteractionJoueePourAdversaire(getJoueurActif(),
                joueurEnInteractionALorigine);
        resultatStepJeuApresMvtCamera.interactionJoueePourAdversaire = true;
        if (!resultatStepJeuApresMvtCamera.getDemanderSelectionCases().isEmpty())
        {
            resultatStepJeuApresMvtCamera.setIdJoueurSelectionnantCase(getJoueurActif().getId());
        }
        if (resultatStepJeuApresMvtCamera.desALancer != null)
        {
            resultatStepJeuApresMvtCamera.setIdJoueurLancantLesDes(getJoueurActif().getId());
        }
        setFuturResultatStepJeu(resultatStepJeuApresMvtCamera);
        return setNouveauJoueurEnInteraction(resultatStepJeu, getJoueurActif(),
                joueurEnInteractionALorigine);
    }

    /**
     * Order matters: the outgoing player is marked AJoue before the index moves on. The save is
     * taken after the increment, so it already points at the next player. The returned step is
     * always empty.
     */
    ResultatStepJeu finDuJoueurActif()
    {
        ResultatStepJeu resultatStepJeu = new ResultatStepJeu();

        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        joueurActif.setEtatDsLeTour(Joueur.EtatDsLeTour.AJoue);
        stickyPartieCourante.incrementerIndexJoueurActif();

        // on enregistre la sauv
        donneesASauvegarder.setStickyPartie(stickyPartieCourante);
        donneesASauvegarder.ajouterJoueurASauvegarder(joueurActif);

        return resultatStepJeu;
    }

    void finDuTour()
    {

    }

    @Override
    public int numeroDuTour() {
        return stickyPartieCourante.getNumeroTourCourant();
    }

    /**
     * Players can be added only before the game has started.
     */
    @Override
    protected void ajouterJoueur(Joueur j) throws PartieADemarreeException {
        if (partieADemarre())
            throw new PartieADemarreeException();
        else {
            stickyPartieCourante.ajouterJoueur(j);
        }
    }

    /**
     * Only the first undestroyed trap on the square decides the outcome. Other obstacle types are
     * ignored, and a square with no trap gives false.
     */
    @Override
    public boolean joueurIgnorePiegeSurCase(long idJoueur, SPoint coordonneesCase) {
        boolean piegeIgnore = false;

        List<CaseObstacle> obstacles = gestionnaireObstacles.getCasesObstacleNonDetruitSurPoint(coordonneesCase);
        Joueur joueurSurCase = null;
        // Looks up the player by id; joueurSurCase stays null when no player has that id.
        for (Joueur joueur : stickyPartieCourante.getListeJoueurs())
        {
            if (joueur.getId() == idJoueur)
            {
                joueurSurCase = joueur;
                break;
            }
        }
        for (CaseObstacle obstacle : obstacles)
        {
            if (obstacle.getTypeObstacle().getNomObstacle().equals(TypeObstacle.NomObstacle.Piege))
            {
                piegeIgnore = joueurSurCase.ignoreObstacle(obstacle, getVersionMoteur());
                break;
            }
        }
        return piegeIgnore;
    }

    @Override
    public InfosContextuelles getInfosContextuelleObstacle(TypeObstacle.NomObstacle nomObstacle, SPoint coordonneesObstacle) {
        return infosContextuellesUtils.getInfosContextuelleObstacleSurCase(nomObstacle, coordonneesObstacle);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsJoueur(long idJoueur, int deltaClassement) {
        return infosContextuellesUtils.getInfosContextuelleDetailsJoueur(idJoueur, deltaClassement);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsEquipeDepuisJoueur(long idJoueur, int deltaClassementJoueur) {
        return infosContextuellesUtils.getInfosContextuelleDetailsEquipeDepuisJoueur(idJoueur, deltaClassementJoueur);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsEquipe(long idEquipe) {
        return infosContextuellesUtils.getInfosContextuelleDetailsEquipe(idEquipe);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsEquipe(long idEquipe, int deltaClassementEquipe) {
        return infosContextuellesUtils.getInfosContextuelleDetailsEquipe(idEquipe, deltaClassementEquipe);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsJoueur(long idJoueur) {
        return infosContextuellesUtils.getInfosContextuelleDetailsJoueur(idJoueur);
    }

    @Override
    public InfosContextuelles getInfosContextuelleDetailsEquipeDepuisJoueur(long idJoueur) {
        return infosContextuellesUtils.getInfosContextuelleDetailsEquipeDepuisJoueur(idJoueur);
    }

    @Override
    public List<Joueur> recupererListeJoueurs() {
        return stickyPartieCourante.getListeJoueurs();
    }

    @Override
    public List<Joueur> recupererListeJoueursOrdonneeSelonclassement() {
        return stickyPartieCourante.getListeJoueursOrdonneeSelonClassement();
    }

    @Override
    public List<AbstractScoreEquipe> recupererListeEquipessOrdonneeSelonclassement() {
        return stickyPartieCourante.getListeScoresEquipesOrdonnee();
    }

    @Override
    public List<Objet> getListeObjetsJoueur(Joueur j, boolean compterLesObjetsDesCoequipiers)
    {
        return j.getListeObjets(stickyPartieCourante, compterLesObjetsDesCoequipiers);
    }

    @Override
    public int compterObjet(Joueur j, Objet.TypeObjet typeObjet, boolean avecObjetsCoequipiers)
    {
        return j.compterObjet(stickyPartieCourante, typeObjet, avecObjetsCoequipiers);
    }

    @Override
    public void ajouterCloudInteractionAuxDonneesASauvegarder(CloudInteraction cloudInteraction)
    {
        donneesASauvegarder.setCloudInteraction(cloudInteraction);
    }

    @Override
    public List<CaseCadeau> recupererListeCasesCadeaux()
    {
        // A new list is built on each call, holding only the squares whose gift is still present.
        ArrayList<CaseCadeau> listeCases = new ArrayList<>();
        for (CaseCadeau caseCadeau : stickyPartieCourante.getListeCasesCadeaux())
        {
            if (caseCadeau.isCadeauEstPresent()) {
                listeCases.add(caseCadeau);
            }
        }
        return listeCases;
    }

    @Override
    public List<CaseCadeau> recupererListeCasesCadeauxAbsents()
    {
        // The complement of recupererListeCasesCadeaux: only squares whose gift is absent.
        ArrayList<CaseCadeau> listeCases = new ArrayList<>();
        for (CaseCadeau caseCadeau : stickyPartieCourante.getListeCasesCadeaux())
        {
            if (!caseCadeau.isCadeauEstPresent()) {
                listeCases.add(caseCadeau);
            }
        }
        return listeCases;
    }

    @Override
    public List<CaseObstacle> recupererListeCaseAvecObstacle() {
        return stickyPartieCourante.getListeToutesLesCasesObstacles();
    }

    /**
     * Only a purely vertical move (same column) is scanned; any other move, or a direction that is
     * neither down nor up, gives an empty list. The result holds the squares bordering each run of
     * holes crossed, not the holes themselves.
     */
    @Override
    public List<SPoint> recupererListeCaseAvecTrouEntre(SPoint from, SPoint  to, DirectionMouvement directionMouvement) {
        List<SPoint> casesAvecTrou = new ArrayList<>();

        List<SPoint> trous = stickyPartieCourante.getListeCoordonneesCasesAvecObstacle(TypeObstacle.NomObstacle.Trou);

        if (from.getX() == to.getX()) {
            if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas)) {
                // A downward move that ends higher than it starts wraps past the bottom edge, so
                // the path is split into two segments: from the start to the bottom, then from the
                // top to the destination.
                boolean sortieParLeBas = from.getY() > to.getY();
                int debutChemin1 = from.getY();
                int finChemin1 = sortieParLeBas ? getNbLignes() : to.getY();
                // Integer.MAX_VALUE acts as a sentinel meaning there is no second segment, for a
                // move that does not wrap.
                int debutChemin2 = sortieParLeBas ? -1 : Integer.MAX_VALUE;
                int finChemin2 = sortieParLeBas ? to.getY() : Integer.MAX_VALUE;
                List<Pair<Integer,Integer>> listeDebutFinChemins = new ArrayList<>();
                listeDebutFinChemins.add(new Pair<>(debutChemin1, finChemin1));
                if (debutChemin2 != Integer.MAX_VALUE) {
                    listeDebutFinChemins.add(new Pair<>(debutChemin2, finChemin2));
                }
                // casePrecedente is shared by both segments, so a run of holes that crosses the
                // wrap is seen as a single run.
                SPoint casePrecedente = null;
                for (Pair<Integer,Integer> debutFinChemin : listeDebutFinChemins) {
                    int downIndex = debutFinChemin.first;
                    int finIndex = debutFinChemin.second;
                    boolean prochaineCaseEstTrou = false;
                    // Example, holes at y=3 and 4, from y=1 to y=6: square 2 is added when
                    // entering the run and square 5 when leaving it, giving [(x,2), (x,5)].
                    for (int x = downIndex; x <= finIndex; x++) {
                        SPoint caseCourante = new SPoint(from.getX(), x);
                        if (trous.contains(caseCourante)) {
                            // Entering a run of holes records the last solid square before it. A
                            // path that starts on a hole has no previous square, so nothing is
                            // recorded for that run.
                            if (casePrecedente != null && !trous.contains(casePrecedente)) {
                                casesAvecTrou.add(casePrecedente);
                                prochaineCaseEstTrou = true;
                            }
                        } else {
                            // Leaving a run of holes records the first solid square after it, and
                            // only once per run.
                            if (prochaineCaseEstTrou) {
                                if (trous.contains(casePrecedente)) {
                                    casesAvecTrou.add(caseCourante);
                                    prochaineCaseEstTrou = false;
                                }
                            }
                        }
                        casePrecedente = caseCourante;
                    }
                    // The segment ended while still inside holes, so its last index is recorded as
                    // the far border of the run.
                    if (prochaineCaseEstTrou) {
                        casesAvecTrou.add(new SPoint(from.getX(), finIndex));
                    }
                }
            } else if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut)) {
                // Upward counterpart: the move wraps past the top edge when it ends lower than it
                // starts, and is scanned from the start up to the top, then from the bottom up to
                // the destination.
                boolean sortieParLeHaut = from.getY() < to.getY();
                int debutChemin1 = from.getY();
                int finChemin1 = sortieParLeHaut ? -1 : to.getY();
                int debutChemin2 = sortieParLeHaut ? getNbLignes() : Integer.MAX_VALUE;
                int finChemin2 = sortieParLeHaut ? to.getY() : Integer.MAX_VALUE;
                List<Pair<Integer,Integer>> listeDebutFinChemins = new ArrayList<>();
                listeDebutFinChemins.add(new Pair<>(debutChemin1, finChemin1));
                if (debutChemin2 != Integer.MAX_VALUE) {
                    listeDebutFinChemins.add(new Pair<>(debutChemin2, finChemin2));
                }
                SPoint casePrecedente = null;
                for (Pair<Integer,Integer> debutFinChemin : listeDebutFinChemins) {
                    int downIndex = debutFinChemin.first;
                    int finIndex = debutFinChemin.second;
                    boolean prochaineCaseEstTrou = false;
                    // Scanned with decreasing y; the run-border rules match the downward branch.
                    for (int x = downIndex; x >= finIndex; x--) {
                        SPoint caseCourante = new SPoint(from.getX(), x);
                        if (trous.contains(caseCourante)) {
                            if (casePrecedente != null && !trous.contains(casePrecedente)) {
                                casesAvecTrou.add(casePrecedente);
                                prochaineCaseEstTrou = true;
                            }
                        } else {
                            if (prochaineCaseEstTrou) {
                                if (trous.contains(casePrecedente)) {
                                    casesAvecTrou.add(caseCourante);
                                    prochaineCaseEstTrou = false;
                                }
                            }
                        }
                        casePrecedente = caseCourante;
                    }
                    if (prochaineCaseEstTrou) {
                        casesAvecTrou.add(new SPoint(from.getX(), finIndex));
                    }
                }
            }
        }

        return casesAvecTrou;
    }

    @Override
    public InfosTourCourant recupererInfosTourCourant()
    {
        int tourCourant = stickyPartieCourante.getNumeroTourCourant();
        int nbtours = stickyPartieCourante.getNbToursDeJeu();
        Joueur joueurActif = stickyPartieCourante.getJoueurActif();
        InfosTourCourant.InfoPhaseTour phaseTour;
        // Each pre-phase step reports the same phase as its main step, so callers see one phase
        // across both. Any other step is reported as HorsPhase.
        switch (sequencementSteps.stepCourant)
        {
            case PrePhaseDeDeplacement:
            case PhaseDeDeplacement: phaseTour = InfosTourCourant.InfoPhaseTour.PhaseDeDeplacement; break;
            case PrePhaseDeDerapage:
            case PhaseDeDerapage: phaseTour = InfosTourCourant.InfoPhaseTour.PhaseDeDerapage; break;
            case PrePhaseDAction:
            case PhaseDAction: phaseTour = InfosTourCourant.InfoPhaseTour.PhaseDAction; break;
            default: phaseTour = InfosTourCourant.InfoPhaseTour.HorsPhase; break;
        }
        return new InfosTourCourant(joueurActif, tourCourant, nbtours, phaseTour);
    }

    @Override
    public List<Joueur> getListeOrdonneeProchainsJoueurs() {
        return stickyPartieCourante.getListeOrdonneeProchainsJoueurs();
    }

    @Override
    public List<Joueur> getListeOrdonneeJoueurs() {
        return stickyPartieCourante.getListeOrdonneeJoueurs();
    }

    public List<CaseObstacle> getCasesObstaclesSurCase(SPoint pointCourant) {
        return stickyPartieCourante.getCasesObstaclesSurCase(pointCourant);
    }

    @Override
    public AbstractScoreEquipe getScoreEquipeDepuisJoueur(long idJoueur) {
        return stickyPartieCourante.getScoreEquipeDepuisJoueur(idJoueur);
    }

    @Override
    public AbstractScoreEquipe getScoreEquipe(long idEquipe) {
        return stickyPartieCourante.getScoreEquipe(idEquipe);
    }

    public int getClassementEquipe(int idEquipe) {
        return stickyPartieCourante.getClassementEquipe(idEquipe);
    }

    public int getNbEquipes() {
        return stickyPartieCourante.getNbEquipes();
    }

    public int getNbJoueurs() {
        return stickyPartieCourante.getNbJoueurs();
    }

    public int getIdEquipeClassee(int deltaClassement) {
        return stickyPartieCourante.getIdEquipeClassee(deltaClassement);
    }

    public List<Joueur> getListeCoequipiersJoueur(Joueur joueur) {
        return stickyPartieCourante.getListeCoequipiersJoueur(joueur);
    }

    public boolean obstacleAppartientAJoueurOuCoequipier(CaseObstacle obstacle, Joueur joueurActif) {
        return gestionnaireObstacles.obstacleAppartientAJoueurOuCoequipier(obstacle, joueurActif);
    }

    private void determinerOrdreJoueurs() {
        // toujours faire ça sauf si partie à un tour, et qui n'est pas en ligne
        if (stickyPartieCourante.getNumeroTourCourant() > 1 || stickyPartieCourante.partieEstEnLigne())
            stickyPartieCourante.trierListeJoueursPourNouveauTour();
    }

    /**
     * After any move the bonus/malus for getting gifts is recomputed for every player, not only
     * for j. This happens whenever the option is on, and always for engine versions up to V2.
     */
    public void majPositionJoueur(Joueur j, SPoint position, int deltaNombreTours) {
        j.setPositionSurPlateau(position);
        j.incrementerNombresTours(deltaNombreTours);
        if (stickyPartieCourante.isBonusMalusObjetsActives() || getVersionMoteur() <= VersionsMoteurDeJeu.VersionsMoteur.V2.getId()) {
            for (Joueur joueur : stickyPartieCourante.getListeJoueurs()) {
                joueur.setBonusMalusObtentionCadeau(gestionnaireObtentionObjets.calculerBonusMalusPourJoueur(joueur));
            }
        }
    }

    public Context getMoteurGraphique() {
        return moteurGraphique;
    }

    public List<Joueur> getListeJoueurs() {
        return stickyPartieCourante.getListeJoueurs();
    }

    public List<Joueur> getListeJoueursEquipe(int idEquipe) {
        return stickyPartieCourante.getListeJoueursEquipe(idEquipe);
    }

    public List<Joueur> getJoueursSurCaseAdjacente(Joueur joueur) {
        return stickyPartieCourante.getJoueursSurCaseAdjacente(joueur);
    }

    public List<Joueur> getAdversairesSurCaseAdjacente(Joueur joueur)
    {
        return stickyPartieCourante.getAdversairesSurCaseAdjacente(joueur);
    }

    /**
     * When several players share the square, the best ranked one is returned. Returns null when
     * the square is empty.
     */
    public Joueur getJoueurSurCase(SPoint pointOrigine) {
        Joueur joueurRecherche = null;
        for(Joueur joueur : stickyPartieCourante.getListeJoueursOrdonneeSelonClassement())
        {
            if (joueur.getPositionSurPlateau().equals(pointOrigine)) {
                joueurRecherche = joueur;
                break;
            }
        }
        return joueurRecherche;
    }

    public List<Joueur> getListeAdversairessJoueur(Joueur joueurActif) {
        return stickyPartieCourante.getListeAdversairessJoueur(joueurActif);
    }

    /**
     * The player is matched by id, so the player itself is excluded. The result follows ranking
     * order.
     */
    public List<Joueur> getAutresJoueursSurCase(Joueur joueurAlEau) {
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        for (Joueur joueur : stickyPartieCourante.getListeJoueursOrdonneeSelonClassement()) {
            if (joueur.getId() != joueurAlEau.getId() && joueur.getPositionSurPlateau().equals(joueurAlEau.getPositionSurPlateau())) {
                listeJoueurs.add(joueur);
            }
        }
        return listeJoueurs;
    }

    public List<Joueur> getAutresJoueursSurCaseSous(Joueur joueur) {
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        // One row down, with 0 and getNbLignes() - 1 passed to addY as the row bounds. A copy is
        // made so the player's own position is left unchanged.
        SPoint pointEnDessous = new SPoint(joueur.getPositionSurPlateau());
        pointEnDessous.addY(1, 0, getNbLignes() - 1);
        for (Joueur autreJoueur : stickyPartieCourante.getListeJoueursOrdonneeSelonClassement()) {
            if (autreJoueur.getId() != joueur.getId() && autreJoueur.getPositionSurPlateau().equals(pointEnDessous)) {
                listeJoueurs.add(autreJoueur);
            }
        }
        return listeJoueurs;
    }

    public List<Joueur> getAdversairesSurCaseSous(Joueur joueur) {
        ArrayList<Joueur> listeJoueurs = new ArrayList<>();
        SPoint pointEnDessous = new SPoint(joueur.getPositionSurPlateau());
        pointEnDessous.addY(1, 0, getNbLignes() - 1);
        for (Joueur autreJoueur : stickyPartieCourante.getListeJoueursOrdonneeSelonClassement()) {
            // In a game without teams every other player counts as an adversary. In a team game,
            // teammates are left out.
            if (autreJoueur.getId() != joueur.getId() &&
                    (!stickyPartieCourante.isPartieEnEquipe() || autreJoueur.getEquipe() != joueur.getEquipe()) &&
                    autreJoueur.getPositionSurPlateau().equals(pointEnDessous)) {
                listeJoueurs.add(autreJoueur);
            }
        }
        return listeJoueurs;
    }

    /**
     * Every player tied at the lowest score is returned. For example, scores 5, 2, 2 give the two
     * players with 2. With no players the list is empty.
     */
    public List<Joueur> getDerniersJoueurs() {
        List<Joueur> listeDerniersJoueurs = new ArrayList<>();
        // première passe pour avoir le score min
        int scoreDernierJoueur = Integer.MAX_VALUE;
        for (Joueur joueur : getListeJoueurs()) {
            if (scoreDernierJoueur > joueur.getScore()) {
                scoreDernierJoueur = joueur.getScore();
            }
        }
        // seconde passe pour ajouter tout le monde à égalité au score minimum
        for (Joueur joueur : getListeJoueurs()) {
            if (joueur.getScore() == scoreDernierJoueur) {
                listeDerniersJoueurs.add(joueur);
            }
        }
        return listeDerniersJoueurs;
    }

    // INFOS SUR JOUEURS
    @Override
    public Joueur getJoueurActif() {
        return stickyPartieCourante.getJoueurActif();
    }

    @Override
    public Joueur getJoueurEnInteraction()
    {
        return stickyPartieCourante.getJoueurEnInteraction();
    }

    @Override
    public boolean joueurEstDeplace(Joueur joueur)
    {
        return stickyPartieCourante.joueurEstDeplace(joueur);
    }

}
