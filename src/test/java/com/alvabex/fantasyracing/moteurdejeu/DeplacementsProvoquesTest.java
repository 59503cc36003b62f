/*
 * Builds a StickyPartie with one Orc player and queues provoked movements of the given types in
 * argument order. It saves the game through DonneesASauvegarder and reloads it from its ObjectBox
 * box, so everything after runs on stored data. jouerSuivant then pops the first player's first
 * movement and saves again after each pop. The tests check which type comes out first, how a
 * deferred movement is restored or dropped after a shock, and how ordering differs between engine
 * versions V60 and V18. Each call to nouvellePartie replaces both fields, so one test can chain
 * several scenarios.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import static com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu.VersionsMoteur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations.RacePersonnage;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.DeplacementProvoque;
import com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques.TypesDeplacementsProvoques;

import org.junit.Test;
import org.junit.runner.RunWith;

// Ordre dans lequel StickyPartie fait jouer les déplacements provoqués d'un joueur
@RunWith(ObxRobolectricRunner.class)
public class DeplacementsProvoquesTest {

    /**
     * Always the copy reloaded from the box after the first save, never the instance built by the
     * constructor.
     */
    private StickyPartie partie;
    /**
     * The in-memory player used to add movements and later passed back to restore or drop deferred
     * ones.
     */
    private Joueur joueur;

    private void nouvellePartie(VersionsMoteur version, TypesDeplacementsProvoques... types) {
        partie = new StickyPartie("p", 5, 20, version.getId(), false, 0, null, null);
        joueur = new Joueur("J1", Joueur.Sexe.Masculin, RacePersonnage.Orc, version.getId());
        for (TypesDeplacementsProvoques type : types) {
            // Each type is appended to the end of the player's list, so the argument order is the
            // arrival order that V18 plays and that V60 reorders.
            partie.ajouterDeplacementProvoqueEnFinDeListePourJoueur(joueur, new DeplacementProvoque(type, joueur.getPersonnage(), version.getId()));
        }
        sauvegarder();
        // la suite se joue sur la partie relue
        partie = StickyPartie.getBox().get(partie.getId());
    }

    // comme à la fin de chaque step du moteur
    private void sauvegarder() {
        // Registering the game with DonneesASauvegarder and then saving mirrors what the engine
        // does at the end of each step, so every pop is persisted.
        DonneesASauvegarder.getInstance().setStickyPartie(partie);
        DonneesASauvegarder.getInstance().sauvegarderLesDonnees(new StringBuilder());
    }

    private TypesDeplacementsProvoques jouerSuivant() {
        // Takes the first player's provoked-movement list, removes its first entry and keeps that
        // entry's type.
        TypesDeplacementsProvoques type = partie.recupererEtSupprimerPremierDeplacementProvoque(partie.getPremierDeplacementsProvoquesJoueur()).getTypeDeplacementProvoque();
        sauvegarder();
        return type;
    }

    @Test
    public void unChocPasseAvantLeBonusQuiNEstGardeQueSiLeKlaxonEstUtilise() {
        nouvellePartie(VersionsMoteur.V60, DeplacementTactique, PetitChoc);
        // PetitChoc comes out first although it was queued second, which puts the tactical
        // movement on hold until the shock is resolved.
        assertEquals(PetitChoc, jouerSuivant());
        // Restoring returns true because a deferred movement existed, and it brings
        // DeplacementTactique back as the next one played.
        assertTrue(partie.retablirDeplacementsProvoquesEnSursisPourJoueur(joueur));
        assertEquals(DeplacementTactique, jouerSuivant());

        nouvellePartie(VersionsMoteur.V60, DeplacementTactique, GrosChoc);
        assertEquals(GrosChoc, jouerSuivant());
        // After a GrosChoc, dropping the deferred movement also returns true, and it leaves the
        // whole game with no provoked movement at all.
        assertTrue(partie.supprimerDeplacementsProvoquesEnSursisPourJoueur(joueur));
        assertEquals(0, partie.getNombreDeplacementsProvoques());
    }

    @Test
    public void depuisV19LesImpactsSeJouentParPrioriteAvantV19DansLOrdreDArrivee() {
        nouvellePartie(VersionsMoteur.V60, Eclair, GrosChoc, Eclair);
        // Under V60, GrosChoc goes before the Eclair that was queued ahead of it.
        assertEquals(GrosChoc, jouerSuivant());
        assertEquals(Eclair, jouerSuivant());
        // le second éclair, en double, n'a pas été ajouté
        assertEquals(0, partie.getPremierDeplacementsProvoquesJoueur().getNbDeplacementsProvoquesEtEnSursis());

        // Under V18 the same two types come out in the order they were queued.
        nouvellePartie(VersionsMoteur.V18, Eclair, GrosChoc);
        assertEquals(Eclair, jouerSuivant());
        assertEquals(GrosChoc, jouerSuivant());
    }
}
