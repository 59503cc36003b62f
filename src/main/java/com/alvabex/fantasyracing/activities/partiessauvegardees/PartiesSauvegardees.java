package com.alvabex.fantasyracing.activities.partiessauvegardees;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.background.DetailsSpritesPlateau;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link AppCompatActivity} qui affiche la liste des sauvegardes en cours
 */
public class PartiesSauvegardees extends AppCompatActivity {

    private RecyclerView vueListeParties ;
    private AdapterPartiesSauvegardees adapterPartiesSauvegardees ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parties_sauvegardees);

        vueListeParties = findViewById(R.id.rv_liste_sauvegardes);
        vueListeParties.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here rebuilds the adapter from the database each time the screen becomes
        // visible again.
        chargerSauvegardes();
    }

    /**
     * Générer la liste des sticky parties dans l'adapter à partir des données en base
     */
    private void chargerSauvegardes() {
        // getAll gives an empty list when nothing is saved, leaving the RecyclerView empty.
        List<StickyPartie> stickyParties = ObjectBox.get().boxFor(StickyPartie.class).getAll();
        Log.d("OBJECTBOX", "Il existe " + stickyParties.size() + " parties svg");
        List<String> donneesASauvegarder = new ArrayList<String>();
        String nomPartieGenerique = this.getResources().getString(R.string.act_parties_svg_nom_partie) ;
        adapterPartiesSauvegardees = new AdapterPartiesSauvegardees(stickyParties, nomPartieGenerique, this);
        vueListeParties.setAdapter(adapterPartiesSauvegardees);
    }

    /**
     * Supprimer la partie d'id idPartie de la table des StickyPartie, après avoir supprimé toutes ses données des boxes
     * @param idPartie l'id de la partie (= son id en base)
     */
    void supprimerPartie(long idPartie) {
        Log.d("OBJECTBOX", "PartiesSauvegardees : demande de suppression de la partie " + idPartie + " (index dans la liste : " + adapterPartiesSauvegardees.getPositionDansLaListe_DEBUG(idPartie) + ")");
        // Charger la StickyPartie
        StickyPartie stickyPartie = ObjectBox.get().boxFor(StickyPartie.class).get(idPartie);
        // An id already gone from the database does nothing, and its row stays in the list.
        if (stickyPartie != null) {

            // On supprime les données
            stickyPartie.supprimerDesBoxsToutesLesDonnesDeLaPartie();

            // On supprime ensuite les détails des sprites du plateau, puis la StickyPartie elle-même
            DetailsSpritesPlateau.supprimerPartie(stickyPartie.getPartieIdUnique());
            Log.d("OBJECTBOX", "- Suppression de la partie " + stickyPartie.getId());
            StickyPartie.getBox().remove(stickyPartie) ;

            // Puis on met à jour la liste de l'adapter
            adapterPartiesSauvegardees.supprimerPartie(idPartie) ;

        }
    }

    /**
     * Charger une partie
     * @param idPartie l'id de la StickyPartie dans la liste en base
     */
    void chargerPartie(long idPartie) {
        Intent actMoteur = new Intent(this, MoteurGraphique.class);
        actMoteur.putExtra(MoteurGraphique.EXTRA_ID_PARTIE_SVG, idPartie);
        startActivity(actMoteur);
        // finish() takes this list off the back stack, so Back from the game does not return here.
        finish();
    }

}
