/*
 * Drives the game engine step by step and checks how objects are used. `jouerJusqua` answers every
 * engine step the way the screen would, until a caller's predicate stops it. The first and third
 * tests create a `MoteurGraphique` activity without starting it, read its `moteurDeJeu` field by
 * reflection, and adjust the current game. They then run the engine to the action phase and close
 * the activity. The team test needs no screen: it builds a `StickyPartie` and two stored players,
 * and counts object uses straight from `Joueur`.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu.VersionsMoteur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations.RacePersonnage;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/** Objects used in a local game, played on its engine as its screen answers it. */
@RunWith(ObxRobolectricRunner.class)
public class UtilisationObjetsTest {

    /**
     * One shared `Random` feeds every die face, so thrown values differ from one run to the next.
     */
    private static final Random hasard = new Random();

    /**
     * The engine's steps answered as the screen answers them (animations ended, dice thrown, the farthest case chosen,
     * the first object offered used, the horn used, a path chosen) up to a step that arret accepts.
     */
    public static ResultatStepJeu jouerJusqua(StickyMoteur moteur, Predicate<ResultatStepJeu> arret) {
        // The loop is capped at 100,000 steps, so an engine that never reaches the expected step
        // fails the test instead of looping forever.
        for (int n = 0; n < 100_000; n++) {
            ResultatStepJeu rsj = moteur.jouerStep();
            // A null step carries nothing to answer, so the engine is simply stepped again.
            if (rsj == null) continue;
            // The stop test runs before any answer, so the returned step is left unanswered for
            // the caller to answer itself.
            if (arret.test(rsj)) return rsj;
            // End-of-animation notices are checked before any interaction, and only one answer is
            // given per step.
            if (rsj.deplacerSticky != null) moteur.surFinDeDeplacementJoueur();
            else if (rsj.objetAAnimerSurChemin != null) moteur.surFinDeDeplacementObjet();
            else if (rsj.getChocsSurCases() != null && !rsj.getChocsSurCases().isEmpty() && rsj.isMoteurDeJeuEnAttenteDeNotifFinAnimChoc()) moteur.surFinAnimationChocs();
            else if (!rsj.demandeInteractionAuJoueur()) continue;
            else if (rsj.desALancer != null) {
                // For each die type, this builds one result per die of that type that the step
                // asks for.
                Map<TypeDes, List<ResultatDe>> resultats = new HashMap<>();
                rsj.desALancer.forEach((type, nombre) -> {
                    List<ResultatDe> liste = new ArrayList<>();
                    for (int d = 0; d < nombre; d++) {
                        List<Integer> faces = new ArrayList<>();
                        // Each face is drawn uniformly between the type's minimum and maximum,
                        // both included, with `getNbDes` faces per die; for example, minimum 1 and
                        // maximum 6 give `1 + nextInt(6)`, which is 1 to 6.
                        for (int f = 0; f < type.getNbDes(); f++) faces.add(type.getValeurMin() + hasard.nextInt(type.getValeurMax() - type.getValeurMin() + 1));
                        // The die's value is the sum of its faces; for example, faces 3 and 5 give
                        // 8.
                        liste.add(new ResultatDe(type, faces.stream().mapToInt(Integer::intValue).sum(), faces));
                    }
                    resultats.put(type, liste);
                });
                moteur.surResultatDes(resultats);
            } else if (!rsj.getDemanderSelectionCases().isEmpty()) {
                // The selectable case with the greatest Y is taken as the farthest one.
                CaseSelectionnableInformations c = Collections.max(rsj.getDemanderSelectionCases(), Comparator.comparingInt(o -> o.getCoordonneesCase().getY()));
                // When the case allows moves, the first one is selected; otherwise the case is
                // sent with no move set.
                if (c.getListeMouvementsAutorises() != null && !c.getListeMouvementsAutorises().isEmpty()) c.setMouvementSelectionne(c.getListeMouvementsAutorises().get(0));
                moteur.surResultatSelectionCase(c);
            } else if (rsj.choixPourAction != null) {
                // With no usable object, the player does nothing.
                if (rsj.choixPourAction.listeIdsObjetsUtilisables.isEmpty()) moteur.surActionNeRienFaire();
                else {
                    // The first usable id is looked up in the `Objet` box, and its type and owner
                    // id are sent back to the engine.
                    Objet objet = Objet.getBox().get(rsj.choixPourAction.listeIdsObjetsUtilisables.get(0));
                    moteur.surActionObjetActif(objet.getTypeObjet(), objet.getProprietaireId());
                }
            } else if (rsj.isChoixPourKlaxon()) moteur.surChoixUtilisationKlaxon(true);
            else moteur.surResultatSelectionChemin(new ArrayList<>(rsj.getCasesSelectionnablesParChemin().subList(0, 1)));
        }
        // `fail` throws an `AssertionError`, so the `return null` after it only satisfies the
        // compiler.
        fail("le moteur n'arrive pas à l'étape attendue");
        return null;
    }

    /** A lightning that hits nobody shows no shock, so no end of shock comes back: its use ends at once. */
    @Test
    public void unEclairQuiNeTouchePersonneTermineSonUtilisation() {
        // The activity is only created, not started, and its engine is taken from the
        // `moteurDeJeu` field.
        ActivityController<MoteurGraphique> ecran = Robolectric.buildActivity(MoteurGraphique.class).create();
        StickyMoteur moteur = ReflectionHelpers.getField(ecran.get(), "moteurDeJeu");
        // the first player holds a lightning; after his move nobody else is as far, so nobody can be hit
        Joueur premier = moteur.stickyPartieCourante.getJoueurActif();
        // The lightning is given to the active player.
        premier.ajouterObjet(new Objet(Objet.TypeObjet.Eclair, premier));
        // The player is stored back in the box so the engine reads him with his new object.
        Joueur.getBox().put(premier);
        jouerJusqua(moteur, rsj -> rsj.choixPourAction != null);
        // The held action choice is answered by using the lightning as the first player.
        moteur.surActionObjetActif(Objet.TypeObjet.Eclair, premier.getId());
        // A single further step is enough for the use to end, since no end-of-shock notice is
        // awaited.
        moteur.jouerStep();
        assertNull(moteur.gestionnaireUtilisationObjet.getObjetEnCoursDUtilisation());
        // Starting then stopping and destroying closes the activity created above.
        ecran.start().stop().destroy();
    }

    /** In a team game, objects taken from a teammate count once each, as uses of the player who used them. */
    @Test
    public void lesObjetsPrisAUnCoequipierComptentUneFoisChacun() {
        // The game is built directly, with no screen or engine involved.
        StickyPartie partie = new StickyPartie("p", 5, 20, VersionsMoteur.V60.getId(), false, 0, null, null);
        partie.setPartieEnEquipe(true);
        Joueur utilisateur = new Joueur("J1", Joueur.Sexe.Masculin, RacePersonnage.Orc, VersionsMoteur.V60.getId());
        Joueur coequipier = new Joueur("J2", Joueur.Sexe.Masculin, RacePersonnage.Orc, VersionsMoteur.V60.getId());
        // Both players join team 1, are stored in the box and are added to the game.
        for (Joueur j : new Joueur[]{utilisateur, coequipier}) {
            j.setEquipe(1);
            Joueur.getBox().put(j);
            partie.ajouterJoueur(j);
        }
        utilisateur.ajouterObjet(new Objet(Objet.TypeObjet.Etoile, utilisateur));
        coequipier.ajouterObjet(new Objet(Objet.TypeObjet.Etoile, coequipier));
        coequipier.ajouterObjet(new Objet(Objet.TypeObjet.Klaxon, coequipier));
        // The horn is held only by the teammate, yet one use is counted for the user.
        utilisateur.retirerObjetSuiteAUtilisation(partie, Objet.TypeObjet.Klaxon, 1, utilisateur.getId());
        // The two stars, one held by each player, must count as two uses, not more.
        utilisateur.retirerPlusieursObjetsSuiteAUtilisation(partie, Objet.TypeObjet.Etoile, 2, 1, utilisateur.getId());
        assertEquals(1, utilisateur.nbUtilisationObjet(Objet.TypeObjet.Klaxon));
        assertEquals(2, utilisateur.nbUtilisationObjet(Objet.TypeObjet.Etoile));
    }

    /** Before V33 no squares are worked out per object, yet the action phase offers its choices. */
    @Test
    public void avantV33LaPhaseDActionProposeSesChoix() {
        ActivityController<MoteurGraphique> ecran = Robolectric.buildActivity(MoteurGraphique.class).create();
        StickyMoteur moteur = ReflectionHelpers.getField(ecran.get(), "moteurDeJeu");
        // The game's engine version is overwritten to V32 by reflection, then the game is stored
        // so the engine reads the older version.
        ReflectionHelpers.setField(moteur.stickyPartieCourante, "moteurVersion", VersionsMoteur.V32.getId());
        StickyPartie.getBox().put(moteur.stickyPartieCourante);
        // The test passes as long as the engine reaches an action choice without `jouerJusqua`
        // failing.
        jouerJusqua(moteur, rsj -> rsj.choixPourAction != null);
        ecran.start().stop().destroy();
    }
}
