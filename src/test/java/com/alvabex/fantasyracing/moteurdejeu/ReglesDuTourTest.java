/*
 * Builds MoteurGraphique only up to create and drives its StickyMoteur by hand. question() runs
 * steps until a player is asked something, and lancer, choisir and repondre answer as the screen
 * would. jusquAuProchainDeplacement answers everything in a neutral way up to the next movement
 * throw. Each answer must follow the question it answers: question() fails if the engine is still
 * waiting for a reply. The order and scores at each new turn are recorded into the two list
 * fields, which the last test compares against who actually played. The @After destroys the screen
 * and joins the engine thread.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle.NomObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations.RacePersonnage;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur.RaisonAttenteRetourMoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules a local game's turns rest on, played on the game's own engine as its screen drives it: the
 * screen's calls (dice results, chosen cases, actions, klaxon choice, ends of animations) without its
 * loop. The new local game's six players are made Humains without a special rule and its drawn
 * obstacles are taken off, so that each test meets only the rule it puts on the board.
 */
@RunWith(ObxRobolectricRunner.class)
public class ReglesDuTourTest {

    private ActivityController<MoteurGraphique> ecran;
    private StickyMoteur moteur;
    /** Ids and scores of the players in their order of play, at the start of each turn. */
    private final List<List<Long>> ordresDesTours = new ArrayList<>();
    /**
     * Parallel to ordresDesTours: entry t holds the scores of turn t's players in that same order.
     */
    private final List<List<Integer>> scoresDesTours = new ArrayList<>();

    @Before
    public void nouvellePartieLocale() {
        // Only create runs, so nothing steps the engine on its own; every step in these tests
        // comes from jouerStep.
        ecran = Robolectric.buildActivity(MoteurGraphique.class).create();
        // The engine is the activity's private field, read by reflection so the test uses the
        // instance the screen built.
        moteur = ReflectionHelpers.getField(ecran.get(), "moteurDeJeu");
        for (Joueur j : moteur.getListeJoueurs()) {
            ReflectionHelpers.setField(j, "idPersonnage", RacePersonnage.Humain.getId());
            ReflectionHelpers.setField(j, "personnage", null);
            ReflectionHelpers.setField(j, "listeReglesSpesBonus", new ArrayList<Integer>());
        }
        // The obstacles are walked over a copy, so removing each one does not change the list
        // being iterated.
        for (CaseObstacle c : new ArrayList<>(moteur.getGestionnaireObstacles().getListeCasesAvecObstacleNonDetruit())) {
            moteur.getGestionnaireObstacles().supprimerObstacle(c.getCoordonneesCase(), c.getTypeObstacle().getNomObstacle());
        }
    }

    /** Stops the screen as leaving it does (engine and timers), without bringing the app to the foreground. */
    @After
    public void quitter() throws InterruptedException {
        ecran.stop().destroy();
        // join shows StickyMoteur is a thread; the test waits up to 10 seconds for it to end after
        // the screen is destroyed.
        moteur.join(10_000);
    }

    /** The engine's steps, their animations ended as the screen reports them, up to the next question to a player. */
    private ResultatStepJeu question() {
        for (int n = 0; n < 1000; n++) {
            // A pending reply means a previous question was left unanswered; stepping then would
            // not advance, so the test fails early instead.
            assertFalse("le moteur attend une réponse", moteur.enAttenteResultatInteraction);
            ResultatStepJeu rsj = moteur.jouerStep();
            // A null result is a step with nothing to report, so the loop simply steps again.
            if (rsj == null) continue;
            if (rsj.isDebutNouveauTourDeJeu()) {
                List<Long> ordre = new ArrayList<>();
                List<Integer> scores = new ArrayList<>();
                // The ordered player list is read at each turn start, giving the play order and
                // the scores that order was built from.
                for (Joueur j : moteur.stickyPartieCourante.getListeOrdonneeJoueurs()) {
                    ordre.add(j.getId());
                    scores.add(j.getScore());
                }
                ordresDesTours.add(ordre);
                scoresDesTours.add(scores);
            }
            if (rsj.demandeInteractionAuJoueur() || rsj.isAfficherFinDePartie()) return rsj;
            // The animations the screen would play are acknowledged here: a player's move, an
            // object travelling a path, or shocks the engine is waiting on. Without these calls
            // the engine would stay blocked.
            if (rsj.deplacerSticky != null) moteur.surFinDeDeplacementJoueur();
            else if (rsj.objetAAnimerSurChemin != null) moteur.surFinDeDeplacementObjet();
            else if (rsj.getChocsSurCases() != null && !rsj.getChocsSurCases().isEmpty() && rsj.isMoteurDeJeuEnAttenteDeNotifFinAnimChoc()) moteur.surFinAnimationChocs();
        }
        // Reached after 1000 steps without a question or game end, which means the engine no
        // longer asks anything.
        throw new AssertionError("le moteur ne pose plus de question");
    }

    /** Throws the dice asked, as the dice thrower does: the given type shows the given values, any other die its lowest face. */
    private void lancer(ResultatStepJeu rsj, TypeDes typeDonne, int... valeurs) {
        Map<TypeDes, List<ResultatDe>> resultats = new HashMap<>();
        for (Map.Entry<TypeDes, Integer> typeEtNombre : rsj.desALancer.entrySet()) {
            TypeDes type = typeEtNombre.getKey();
            List<ResultatDe> liste = new ArrayList<>();
            for (int d = 0; d < typeEtNombre.getValue(); d++) {
                // The first dice of the given type take the given values in order, and all other
                // dice show their type's lowest face. For two D6 with values 1 and 2, the dice
                // read 1 and 2; passing null gives every die its lowest face.
                int face = type == typeDonne && d < valeurs.length ? valeurs[d] : type.getValeurMin();
                List<Integer> faces = new ArrayList<>();
                for (int f = 0; f < type.getNbDes(); f++) faces.add(face);
                // A type made of several dice repeats the same face on each, and the total is the
                // face times the number of dice.
                liste.add(new ResultatDe(type, face * type.getNbDes(), faces));
            }
            resultats.put(type, liste);
        }
        moteur.surResultatDes(resultats);
    }

    private void choisir(CaseSelectionnableInformations c) {
        // When the case offers several movements, the first one is always picked before the case
        // is sent to the engine.
        if (c.getListeMouvementsAutorises() != null && !c.getListeMouvementsAutorises().isEmpty()) c.setMouvementSelectionne(c.getListeMouvementsAutorises().get(0));
        moteur.surResultatSelectionCase(c);
    }

    private static List<SPoint> cases(ResultatStepJeu rsj) {
        List<SPoint> coordonnees = new ArrayList<>();
        for (CaseSelectionnableInformations c : rsj.getDemanderSelectionCases()) coordonnees.add(c.getCoordonneesCase());
        return coordonnees;
    }

    private static CaseSelectionnableInformations caseEn(ResultatStepJeu rsj, SPoint p) {
        // The failure message lists every offered coordinate, to show which case was expected but
        // missing.
        for (CaseSelectionnableInformations c : rsj.getDemanderSelectionCases()) if (c.getCoordonneesCase().equals(p)) return c;
        throw new AssertionError(p + " absente de " + cases(rsj));
    }

    private Joueur actif() {
        return moteur.stickyPartieCourante.getJoueurActif();
    }

    private SPoint devant(Joueur j, int lignes) {
        SPoint p = j.getPositionSurPlateau();
        // Moves straight ahead in the same column, wrapping past the last row. With 20 rows, a
        // player on row 19 moving 2 lands on row 1.
        return new SPoint(p.getX(), (p.getY() + lignes) % moteur.getNbLignes());
    }

    private SPoint poser(SPoint p, NomObstacle obstacle) {
        moteur.getGestionnaireObstacles().ajouterObstacle(p, obstacle);
        // Returns the same point, so a test can place an obstacle and keep its coordinates in one
        // expression.
        return p;
    }

    private int compter(Joueur j, Objet.TypeObjet type) {
        return j.compterObjet(moteur.stickyPartieCourante, type, false);
    }

    /** The question is one die of the given type, thrown by the given player. */
    private static void unDe(ResultatStepJeu rsj, TypeDes type, Joueur lanceur) {
        assertEquals(Integer.valueOf(1), rsj.desALancer.get(type));
        // The die must be thrown under the given player's id, which tells whose throw the engine
        // is asking for.
        assertEquals(lanceur.getId(), rsj.identifiantLancerDes.getTarget().getIdJoueur());
    }

    /** Answers as a player who stays put, does nothing and keeps the klaxon. */
    private void repondre(ResultatStepJeu rsj) {
        // Dice are thrown at their lowest faces, the player stays on their own case when it is
        // offered, actions are declined, the klaxon is kept, and only the first case of a path is
        // taken.
        if (rsj.desALancer != null) lancer(rsj, null);
        else if (!rsj.getDemanderSelectionCases().isEmpty()) {
            SPoint ici = moteur.joueurDepuisId(rsj.getIdJoueurSelectionnantCase()).getPositionSurPlateau();
            choisir(cases(rsj).contains(ici) ? caseEn(rsj, ici) : rsj.getDemanderSelectionCases().get(0));
        } else if (rsj.choixPourAction != null) moteur.surActionNeRienFaire();
        else if (rsj.isChoixPourKlaxon()) moteur.surChoixUtilisationKlaxon(false);
        else moteur.surResultatSelectionChemin(new ArrayList<>(rsj.getCasesSelectionnablesParChemin().subList(0, 1)));
    }

    /** Answers the question asked, if any, then the next ones as {@link #repondre} does, up to the next movement throw (or the end of the game). */
    private ResultatStepJeu jusquAuProchainDeplacement(ResultatStepJeu posee) {
        if (posee != null) repondre(posee);
        for (int n = 0; n < 200; n++) {
            ResultatStepJeu rsj = question();
            // Stops on the game's end or when the engine waits for a movement throw, so the caller
            // always resumes at the start of a turn's move.
            if (rsj.isAfficherFinDePartie() || moteur.stickyPartieCourante.getRaisonAttenteRetourMoteurGraphique() == RaisonAttenteRetourMoteurGraphique.ResultatLancerDeDes_deplacement) return rsj;
            repondre(rsj);
        }
        throw new AssertionError("pas de nouveau déplacement");
    }

    @Test
    public void chaqueDeDonneSaCaseUnDoublePaieEtNeCompteQuUnDeUnSixOuvreLesCotesLePoisonRetireUnDe() {
        // Player 3 is poisoned for one turn, and the last check expects their movement throw to
        // have one D6 instead of two.
        moteur.getListeJoueurs().get(3).empoisonner(1);
        ResultatStepJeu rsj = question();
        Joueur j = actif();
        assertEquals(Integer.valueOf(2), rsj.desALancer.get(TypeDes.D6));
        lancer(rsj, TypeDes.D6, 1, 2);
        rsj = question();
        // Each die gives its own case: a 1 and a 2 offer the cases one and two rows ahead, and no
        // coin is earned.
        assertEquals(Arrays.asList(devant(j, 1), devant(j, 2)), cases(rsj));
        assertEquals(0, compter(j, Objet.TypeObjet.Piece));

        rsj = jusquAuProchainDeplacement(rsj);
        j = actif();
        lancer(rsj, TypeDes.D6, 2, 2);
        rsj = question();
        // A double of 2 offers a single case two rows ahead and pays one coin.
        assertEquals(Arrays.asList(devant(j, 2)), cases(rsj));
        assertEquals(1, compter(j, Objet.TypeObjet.Piece));

        rsj = jusquAuProchainDeplacement(rsj);
        j = actif();
        SPoint p = j.getPositionSurPlateau();
        lancer(rsj, TypeDes.D6, 6, 6);
        rsj = question();
        // A double of 6 pays a second coin and, besides six rows ahead, opens two side cases. One
        // is a column to the left and one row ahead, the other a column to the right and five rows
        // ahead; columns wrap over 6.
        assertEquals(2, compter(j, Objet.TypeObjet.Piece));
        assertTrue(cases(rsj).contains(devant(j, 6)));
        assertTrue(cases(rsj).contains(new SPoint((p.getX() + 5) % 6, p.getY() + 1)));
        assertTrue(cases(rsj).contains(new SPoint((p.getX() + 1) % 6, p.getY() + 5)));

        rsj = jusquAuProchainDeplacement(rsj);
        // Play then reaches the poisoned player, whose movement throw asks for one D6 only.
        assertEquals(moteur.getListeJoueurs().get(3), actif());
        assertEquals(Integer.valueOf(1), rsj.desALancer.get(TypeDes.D6));
    }

    @Test
    public void unMurArreteAvantLuiUnTrouSeSauteAvecTroisCasesDElanUnPiegeArreteDessus() {
        ResultatStepJeu rsj = question();
        Joueur j = actif();
        // With a wall two rows ahead, a 4 offers nothing and a 1 offers only the row before the
        // wall.
        poser(devant(j, 2), NomObstacle.Mur);
        lancer(rsj, TypeDes.D6, 1, 4);
        rsj = question();
        assertEquals(Arrays.asList(devant(j, 1)), cases(rsj));

        rsj = jusquAuProchainDeplacement(rsj);
        j = actif();
        // With a hole two rows ahead, a 2 lands on the hole and a 4 offers row 3.
        poser(devant(j, 2), NomObstacle.Trou);
        lancer(rsj, TypeDes.D6, 2, 4);
        rsj = question();
        assertEquals(Arrays.asList(devant(j, 2), devant(j, 3)), cases(rsj));

        rsj = jusquAuProchainDeplacement(rsj);
        j = actif();
        // With the hole three rows ahead, a 5 offers row 5, past the hole, and a 1 offers row 1.
        poser(devant(j, 3), NomObstacle.Trou);
        lancer(rsj, TypeDes.D6, 1, 5);
        rsj = question();
        assertEquals(Arrays.asList(devant(j, 1), devant(j, 5)), cases(rsj));

        rsj = jusquAuProchainDeplacement(rsj);
        j = actif();
        // A trap one row ahead stops the move there: a 2 and a 3 both offer only that case.
        poser(devant(j, 1), NomObstacle.Piege);
        lancer(rsj, TypeDes.D6, 2, 3);
        assertEquals(Arrays.asList(devant(j, 1)), cases(question()));
    }

    @Test
    public void unTrouFaitRemonterDUneCaseEtCompteUneChuteLeVerglasFaitGlisserUnPiegeDonneUnGrosChoc() {
        ResultatStepJeu rsj = question();
        Joueur j = actif();
        SPoint trou = poser(devant(j, 2), NomObstacle.Trou);
        lancer(rsj, TypeDes.D6, 1, 2);
        // Landing on the hole makes the same player choose again, with only the case one row back
        // offered, and counts one fall.
        choisir(caseEn(question(), trou));
        rsj = question();
        assertEquals(j.getId(), rsj.getIdJoueurSelectionnantCase());
        assertEquals(Arrays.asList(new SPoint(trou.getX(), trou.getY() - 1)), cases(rsj));
        assertEquals(1, j.getNbChutesTrous());

        rsj = jusquAuProchainDeplacement(rsj);
        j = actif();
        SPoint verglas = poser(devant(j, 2), NomObstacle.VerglasDroite);
        lancer(rsj, TypeDes.D6, 1, 2);
        choisir(caseEn(question(), verglas));
        rsj = question();
        // Landing on ice sliding right offers only the case one column to the right, on the same
        // row.
        assertEquals(Arrays.asList(new SPoint(verglas.getX() + 1, verglas.getY())), cases(rsj));
        rsj = jusquAuProchainDeplacement(rsj);
        j = actif();
        SPoint piege = poser(devant(j, 1), NomObstacle.Piege);
        lancer(rsj, TypeDes.D6, 1, 2);
        choisir(caseEn(question(), piege));
        rsj = question();
        // Landing on the trap asks its player for one D10, the die of a big shock.
        unDe(rsj, TypeDes.D10, j);
        // au D10, 10 ne fait reculer que d'une case, droit
        lancer(rsj, TypeDes.D10, 10);
        assertEquals(Arrays.asList(new SPoint(piege.getX(), piege.getY() - 1)), cases(question()));
    }

    /** The active player moves two rows, onto the case where the given player is put; the combat die is asked of the mover. */
    private ResultatStepJeu combatContre(ResultatStepJeu rsj, Joueur defenseur) {
        Joueur attaquant = actif();
        // The defender is put two rows ahead, and the throw of 1 and 2 then offers that case, so
        // choosing it starts the combat.
        SPoint cible = devant(attaquant, 2);
        defenseur.setPositionSurPlateau(cible);
        lancer(rsj, TypeDes.D6, 1, 2);
        choisir(caseEn(question(), cible));
        rsj = question();
        unDe(rsj, TypeDes.DCOMBAT, attaquant);
        return rsj;
    }

    /** The tactical move of a combat's winner: stay, or one column aside; it takes the case of the given rank. */
    private void deplacementTactique(ResultatStepJeu rsj, Joueur vainqueur, int rang) {
        SPoint p = vainqueur.getPositionSurPlateau();
        assertEquals(vainqueur.getId(), rsj.getIdJoueurSelectionnantCase());
        // Three cases are offered in this order: the winner's own case, the case one column left
        // and the case one column right, wrapping over 6 columns. A winner at column 0 gets
        // columns 0, 5 and 1.
        assertEquals(Arrays.asList(p, new SPoint((p.getX() + 5) % 6, p.getY()), new SPoint((p.getX() + 1) % 6, p.getY())), cases(rsj));
        choisir(rsj.getDemanderSelectionCases().get(rang));
    }

    @Test
    public void sousLeSeuilDeVictoireLAttaquantPerdSinonIlGagneEtAuDelaDe80IlInfligeUnGrosChoc() {
        ResultatStepJeu rsj = question();
        Joueur attaquant = actif();
        Joueur defenseur = moteur.getListeJoueurs().get(5);
        rsj = combatContre(rsj, defenseur);
        // The attacker loses below the threshold and wins from it upward. With a combat bonus of 0
        // the threshold is 41, so 40 loses and 41 wins.
        int seuil = 41 - attaquant.getBonusCombat();
        lancer(rsj, TypeDes.DCOMBAT, seuil - 1);
        deplacementTactique(question(), defenseur, 0);
        rsj = question();
        // After losing, the attacker is asked for one D6, the die of a small shock, and the
        // defender gains a combat victory.
        unDe(rsj, TypeDes.D6, attaquant);
        assertEquals(1, defenseur.getNbVictoiresEnCombat());

        // The same defender is placed in front of whoever plays next, so the two outcomes are
        // compared under one threshold.
        rsj = combatContre(jusquAuProchainDeplacement(rsj), defenseur);
        attaquant = actif();
        lancer(rsj, TypeDes.DCOMBAT, seuil);
        deplacementTactique(question(), attaquant, 0);
        rsj = question();
        // After a win at the threshold the defender suffers the small shock and throws the D6.
        unDe(rsj, TypeDes.D6, defenseur);
        assertEquals(1, attaquant.getNbVictoiresEnCombat());

        rsj = combatContre(jusquAuProchainDeplacement(rsj), defenseur);
        attaquant = actif();
        lancer(rsj, TypeDes.DCOMBAT, 81);
        deplacementTactique(question(), attaquant, 0);
        rsj = question();
        // A combat die of 81 makes the defender throw a D10, the big shock.
        unDe(rsj, TypeDes.D10, defenseur);
    }

    @Test
    public void unChocSubiAvecUnKlaxonLaisseLeChoixLeKlaxonUtiliseLAnnuleSinonLeDeFaitReculer() {
        Joueur defenseur = moteur.getListeJoueurs().get(5);
        defenseur.ajouterObjet(new Objet(Objet.TypeObjet.Klaxon, defenseur));
        ResultatStepJeu rsj = combatContre(question(), defenseur);
        SPoint p = defenseur.getPositionSurPlateau();
        lancer(rsj, TypeDes.DCOMBAT, 100);
        // The winner takes the case of rank 1, one column left, before the shock is resolved.
        deplacementTactique(question(), actif(), 1);
        rsj = question();
        assertTrue(rsj.isChoixPourKlaxon());
        assertEquals(defenseur.getId(), rsj.getIdJoueurChoixPourKlaxon());
        moteur.surChoixUtilisationKlaxon(true);
        rsj = question();
        // Using the klaxon cancels the shock: no die is asked, the klaxon is consumed, one shield
        // is counted, and the defender stays in place.
        assertNull(rsj.desALancer);
        assertEquals(0, compter(defenseur, Objet.TypeObjet.Klaxon));
        assertEquals(1, defenseur.nbBoucliersUtilises());
        assertEquals(p, defenseur.getPositionSurPlateau());

        defenseur.ajouterObjet(new Objet(Objet.TypeObjet.Klaxon, defenseur));
        rsj = combatContre(jusquAuProchainDeplacement(rsj), defenseur);
        p = defenseur.getPositionSurPlateau();
        lancer(rsj, TypeDes.DCOMBAT, 50);
        deplacementTactique(question(), actif(), 1);
        rsj = question();
        assertTrue(rsj.isChoixPourKlaxon());
        moteur.surChoixUtilisationKlaxon(false);
        rsj = question();
        // With a combat die of 50 and the klaxon refused, the small shock's D6 is asked and the
        // klaxon is kept.
        assertEquals(Integer.valueOf(1), rsj.desALancer.get(TypeDes.D6));
        assertEquals(1, compter(defenseur, Objet.TypeObjet.Klaxon));
        // au D6 du petit choc, 2 fait reculer de deux cases vers la gauche
        lancer(rsj, TypeDes.D6, 2);
        assertEquals(Arrays.asList(new SPoint((p.getX() + 5) % 6, p.getY() - 2)), cases(question()));
    }

    @Test
    public void chacunJoueUneFoisParTourLeDernierDuClassementDAbordEtLaPartieFinitAuDernierTour() {
        List<Joueur> joueurs = moteur.getListeJoueurs();
        int nbTours = moteur.stickyPartieCourante.getNbToursDeJeu();
        List<Long> joues = new ArrayList<>();
        ResultatStepJeu rsj = jusquAuProchainDeplacement(null);
        while (!rsj.isAfficherFinDePartie()) {
            Joueur j = actif();
            joues.add(j.getId());
            // chacun avance d'autant de cases que sa colonne de départ plus une (modulo 5)
            int avance = joueurs.indexOf(j) % 5 + 1;
            lancer(rsj, TypeDes.D6, avance, avance == 1 ? 2 : 1);
            choisir(caseEn(question(), devant(j, avance)));
            rsj = jusquAuProchainDeplacement(null);
        }
        // question() records one entry per turn start, so the number of entries must equal the
        // game's turn count.
        assertEquals(nbTours, ordresDesTours.size());
        assertEquals(6 * nbTours, joues.size());
        for (int t = 0; t < nbTours; t++) {
            // Each slice of six consecutive moves must match that turn's recorded order, so every
            // player moves once per turn in that order.
            assertEquals(ordresDesTours.get(t), joues.subList(6 * t, 6 * t + 6));
            List<Integer> scores = scoresDesTours.get(t);
            // From the second turn on, scores rise along the play order: the lowest-ranked player
            // plays first.
            for (int i = 1; t > 0 && i < 6; i++) assertTrue("tour " + (t + 1) + " : " + scores, scores.get(i - 1) <= scores.get(i));
        }

        // The game is reloaded from its box to check the ended and closed flags were stored, not
        // just set in memory.
        StickyPartie partie = StickyPartie.getBox().get(moteur.getStickyPartieId());
        assertTrue(partie.isPartieEsTerminee() && partie.isPartieEstClose());
        // Player 4 advances the most each turn, so their score must be strictly above every other
        // player's.
        Joueur premier = joueurs.get(4);
        for (Joueur j : joueurs) assertTrue(j == premier || j.getScore() < premier.getScore());
        // The end message names that player, and it must appear in the final step's log lines.
        assertTrue(rsj.infosALogguer.contains(ecran.get().getString(R.string.partie_terminee_2, premier.getNom())));
    }
}
