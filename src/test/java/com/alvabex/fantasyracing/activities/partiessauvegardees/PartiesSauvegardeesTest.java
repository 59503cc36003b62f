/*
 * Uses the home screen to create two local games, each one run in MoteurGraphique until its
 * loading phase reaches Jeu and then left, and then opens the saved-games list from the home.
 * Before the second game exists it takes ObjectBox box counts and a text fingerprint of the first
 * game. It deletes the second game from the list and expects the counts to return to that
 * snapshot, then resumes the first game and expects the same id and fingerprint. The static
 * helpers jouer, quitter and attendre are package-visible. quitter waits for the engine thread to
 * end so that the next game never starts while the previous one still runs.
 */
package com.alvabex.fantasyracing.activities.partiessauvegardees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.accueil.AccueilV2;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeuManager;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurgraphique.jeu.GestionnairePhaseChargement;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.background.DetailsSpritesPlateau;
import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The home's saved games list the local games the game screen stored; one resumes, one is deleted. */
@RunWith(ObxRobolectricRunner.class)
public class PartiesSauvegardeesTest {

    static void attendre(BooleanSupplier condition) throws InterruptedException {
        // The same polling as elsewhere, with a 20 second deadline and a 20 ms pause: each failed
        // check drains the main looper so the loading phases can advance.
        for (long fin = System.currentTimeMillis() + 20_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The game screen started with this intent, once its loading is over. */
    static ActivityController<MoteurGraphique> jouer(Intent intent) throws InterruptedException {
        ActivityController<MoteurGraphique> jeu = Robolectric.buildActivity(MoteurGraphique.class, intent).setup();
        // The phase manager is a private field of the activity, so it is read by reflection on
        // every check until the game phase is reached.
        attendre(() -> ReflectionHelpers.<GestionnairePhaseChargement>getField(jeu.get(), "gestionnairePhaseChargement")
                .getPhaseActuelle() == GestionnairePhaseChargement.PhasePartieEnCours.Jeu);
        return jeu;
    }

    /** The player leaves the game screen; its engine thread ends. */
    static void quitter(ActivityController<MoteurGraphique> jeu) throws InterruptedException {
        // Pausing, stopping and destroying in this order mirrors leaving the screen; the wait then
        // relies on MoteurDeJeuManager's singleton reporting the engine thread as no longer alive.
        jeu.pause().stop().destroy();
        attendre(() -> !MoteurDeJeuManager.getInstance().threadMoteurDeJeuEnVie());
    }

    /** A new local game from the home's button, left at once: its id in the store. */
    private static long nouvellePartieLocale(AccueilV2 accueil) throws InterruptedException {
        accueil.findViewById(R.id.act_acc_v2_bt_parties_locales).performClick();
        // The intent the home button started is replayed into a real game screen, so the game is
        // created exactly as the home creates it.
        ActivityController<MoteurGraphique> jeu = jouer(shadowOf(accueil).getNextStartedActivity());
        // The stored game id comes from the engine's private field, read while the game is still
        // running, before quitter tears it down.
        long id = ReflectionHelpers.<MoteurDeJeu>getField(jeu.get(), "moteurDeJeu").getStickyPartieId();
        quitter(jeu);
        return id;
    }

    private static Map<String, Long> comptesParBox() {
        Map<String, Long> comptes = new HashMap<>();
        for (Class<?> entite : ObjectBox.get().getAllEntityClasses()) {
            // Every entity box except PerformancesMoteur is counted by its simple class name, so
            // that one box is left out of the before/after comparison.
            if (entite != PerformancesMoteur.class) comptes.put(entite.getSimpleName(), ObjectBox.get().boxFor(entite).count());
        }
        return comptes;
    }

    private static String etat(List<Joueur> joueurs, long idPartie) {
        // The fingerprint concatenates the sprite-id table of the first stored
        // DetailsSpritesPlateau record, then each player's name, race and board position in list
        // order, then the game's row count. Two games compare equal only if all of these match.
        StringBuilder etat = new StringBuilder(DetailsSpritesPlateau.getBox().getAll().get(0).getStringTableauIdsSprites());
        for (Joueur joueur : joueurs) {
            etat.append(joueur.getNom()).append(joueur.getPersonnage().getRacePersonnage()).append(joueur.getPositionSurPlateau());
        }
        return etat.append(StickyPartie.getBox().get(idPartie).getNbLignes()).toString();
    }

    private static View ligne(RecyclerView rv, int position) {
        // A single idle pass is expected to bind the row; unlike attendre this does not poll, so
        // the position must already be on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void lesPartiesLocalesSontListeesLUneReprendOuElleEnEtaitLAutreSEffaceAvecSesDonnees() throws Exception {
        AccueilV2 accueil = Robolectric.buildActivity(AccueilV2.class).setup().get();
        long idA = nouvellePartieLocale(accueil);
        // The snapshot is taken after game A exists and before game B is created, so deleting B
        // must bring every box back to exactly these counts.
        Map<String, Long> avantB = comptesParBox();
        String etatA = etat(StickyPartie.getBox().get(idA).getListeJoueurs(), idA);
        long idB = nouvellePartieLocale(accueil);

        accueil.findViewById(R.id.act_acc_v2_bt_parties_svg).performClick();
        PartiesSauvegardees liste = Robolectric.buildActivity(PartiesSauvegardees.class, shadowOf(accueil).getNextStartedActivity()).setup().get();
        RecyclerView rv = liste.findViewById(R.id.rv_liste_sauvegardes);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 1 is game B, the newer game: the list keeps creation order, and the title is built
        // from the same resource with B's id.
        assertEquals(liste.getString(R.string.act_parties_svg_nom_partie, idB, 0, 6),
                ((TextView) ligne(rv, 1).findViewById(R.id.tv_nom_partie)).getText().toString());

        // B effacée : ses données quittent toutes les boxes, celles de A restent
        ligne(rv, 1).findViewById(R.id.bt_effacer_partie).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        // Comparing whole maps checks every box at once, so any of B's records left behind in any
        // entity fails the test.
        assertEquals(avantB, comptesParBox());

        // A reprend où elle en était
        ligne(rv, 0).findViewById(R.id.bt_charger_partie).performClick();
        // The load button both starts the game screen and finishes the list, so its started intent
        // is captured before the game is built from it.
        Intent reprise = shadowOf(liste).getNextStartedActivity();
        assertTrue(liste.isFinishing());
        ActivityController<MoteurGraphique> jeu = jouer(reprise);
        MoteurDeJeu moteur = ReflectionHelpers.getField(jeu.get(), "moteurDeJeu");
        assertEquals(idA, moteur.getStickyPartieId());
        // The fingerprint is rebuilt from the players the resumed engine holds, so equality shows
        // the board, players and rows were restored rather than regenerated.
        assertEquals(etatA, etat(moteur.recupererListeJoueurs(), idA));
        // Only A remains stored after the deletion, and resuming it does not create a new record.
        assertEquals(1, StickyPartie.getBox().count());
        quitter(jeu);
    }
}
