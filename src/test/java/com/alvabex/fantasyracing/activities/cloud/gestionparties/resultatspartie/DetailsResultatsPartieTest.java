/*
 * Checks that a local game played to its end opens a results screen ranking its players by score,
 * with each player's counts, object uses and point values. The game screen's engine is advanced
 * until a step asks for the end-of-game display. The screen is then closed, and the results
 * activity is built from the intent it started. Expected values come from the stored game's
 * players, sorted best score first. After the raw counts are checked, one click on the switch must
 * turn every category cell into its point value.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.resultatspartie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.ObxRobolectricRunner;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SousScoreJoueur;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyMoteur;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.UtilisationObjetsTest;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A local game played to its end opens its results, player by player, and their total-points switch. */
@RunWith(ObxRobolectricRunner.class)
public class DetailsResultatsPartieTest {

    /**
     * Scrolling and then idling the main looper lets the RecyclerView bind the row.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the cast and
     * lookup depend on this order.
     */
    private static String texte(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void laFinDUnePartieLocaleOuvreSonClassementAvecPointsOrEtObjetsDeChaqueJoueur() throws Exception {
        ActivityController<MoteurGraphique> ecran = Robolectric.buildActivity(MoteurGraphique.class).create();
        StickyMoteur moteur = ReflectionHelpers.getField(ecran.get(), "moteurDeJeu");
        // isAfficherFinDePartie is the stop condition handed to jouerJusqua.
        UtilisationObjetsTest.jouerJusqua(moteur, ResultatStepJeu::isAfficherFinDePartie);
        // This must run before getNextStartedActivity, because the results intent is read from
        // what the game screen started.
        ecran.get().terminerSurFinPartie();
        DetailsResultatsPartie resultats = Robolectric.buildActivity(DetailsResultatsPartie.class,
                shadowOf(ecran.get()).getNextStartedActivity()).setup().get();
        // The game screen finishes its lifecycle only once the results screen has been built from
        // its intent.
        ecran.start().stop().destroy();

        StickyPartie partie = StickyPartie.getBox().get(moteur.getStickyPartieId());
        List<Joueur> joueurs = new ArrayList<>(partie.getListeJoueurs());
        Collections.sort(joueurs);
        Collections.reverse(joueurs);
        RecyclerView rv = resultats.findViewById(R.id.act_details_resultat_partie_rv);
        RecyclerView objets = resultats.findViewById(R.id.act_details_resultat_partie_rv_util_objets);
        // One row for each of the local game's six players.
        assertEquals(6, rv.getAdapter().getItemCount());
        // These must match sousScores index for index: colonnes[c] is the cell showing
        // sousScores[c].
        int[] colonnes = {R.id.layout_details_joueur_res_partie_tv_cases, R.id.layout_details_joueur_res_partie_tv_tours_de_piste,
                R.id.layout_details_joueur_res_partie_tv_petits_chocs, R.id.layout_details_joueur_res_partie_tv_gros_chocs,
                R.id.layout_details_joueur_res_partie_tv_combats, R.id.layout_details_joueur_res_partie_tv_boucliers,
                R.id.layout_details_joueur_res_partie_tv_trous, R.id.layout_details_joueur_res_partie_tv_foudroiement};
        SousScoreJoueur[] sousScores = {SousScoreJoueur.CasesParcourues, SousScoreJoueur.BonusToursDePiste, SousScoreJoueur.PetitsChocs,
                SousScoreJoueur.GrosChocs, SousScoreJoueur.VictoiresCombat, SousScoreJoueur.MalusBouclier, SousScoreJoueur.MalusTrous, SousScoreJoueur.Eclairs};
        int utilisations = 0, changees = 0;
        for (int i = 0; i < joueurs.size(); i++) {
            Joueur j = joueurs.get(i);
            assertTrue(i == 0 || j.getScore() <= joueurs.get(i - 1).getScore());
            assertEquals(String.valueOf(i + 1), texte(rv, i, R.id.layout_details_joueur_res_partie_tv_clsst));
            assertEquals(j.getNom(), texte(rv, i, R.id.layout_details_joueur_res_partie_tv_pseudo));
            assertEquals(String.valueOf(j.getScore()), texte(rv, i, R.id.layout_details_joueur_res_partie_tv_score));
            // a local game earns no ranking points nor gold
            assertEquals("-", texte(rv, i, R.id.layout_details_joueur_res_partie_tv_pc));
            assertEquals("-", texte(rv, i, R.id.layout_details_joueur_res_partie_tv_po));
            for (int c = 0; c < colonnes.length; c++) {
                // The default view shows the first value of detailsSousScore. The switch view
                // shows the second value of getSousScore. A cell counts as changed when the two
                // differ.
                assertEquals(String.valueOf(j.detailsSousScore(sousScores[c]).first), texte(rv, i, colonnes[c]));
                if (!j.detailsSousScore(sousScores[c]).first.equals(j.getSousScore(sousScores[c]).second)) changees++;
            }
            assertEquals(j.getNom(), texte(objets, i, R.id.layout_details_joueur_res_partie_obj_tv_pseudo));
            assertEquals(String.valueOf(j.nbUtilisationObjet(Objet.TypeObjet.Piege)), texte(objets, i, R.id.layout_details_joueur_res_partie_obj_tv_pieges));
            assertEquals(String.valueOf(j.nbUtilisationObjet(Objet.TypeObjet.Eclair)), texte(objets, i, R.id.layout_details_joueur_res_partie_obj_tv_anneau_foudre));
            // This sums uses over every object type, not only the two shown in columns.
            for (Objet.TypeObjet type : Objet.TypeObjet.values()) utilisations += j.nbUtilisationObjet(type);
        }
        // At least one object use and one cell whose shown value changes are needed. Otherwise
        // zero counts and the switch check below could pass without testing anything.
        assertTrue(utilisations > 0 && changees > 0);

        // the switch shows what each count is worth in points
        resultats.findViewById(R.id.act_details_resultat_partie_sw_total_points).performClick();
        for (int i = 0; i < joueurs.size(); i++) {
            for (int c = 0; c < colonnes.length; c++) {
                assertEquals(String.valueOf(joueurs.get(i).getSousScore(sousScores[c]).second), texte(rv, i, colonnes[c]));
            }
        }
    }
}
