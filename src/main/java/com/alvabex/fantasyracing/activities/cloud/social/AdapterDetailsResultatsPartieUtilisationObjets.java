/*
 * Feeds a RecyclerView with one row per player of a finished game, showing the player's name, rank
 * and how many times they used each kind of item. The constructor copies the player list and keeps
 * the results activity only through a weak reference. onCreateViewHolder inflates the row layout,
 * and onBindViewHolder takes the player at the bound position and hands it to the holder's
 * display, which fills the row only while the activity still exists. The rank shown is the list
 * position plus one, so the caller's ordering of the list decides it.
 */
package com.alvabex.fantasyracing.activities.cloud.social;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.resultatspartie.DetailsResultatsPartie;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
  * Adapter de l'activité DetailsResultatsPartie.
  * Il s'agit de l'adapter de la recyclerview des joueurs pour l'affichage des détails des résultats sur chaque joueur.
 */
public class AdapterDetailsResultatsPartieUtilisationObjets extends RecyclerView.Adapter<AdapterDetailsResultatsPartieUtilisationObjets.DetailsResultatsJoueurViewHolder> {
    /**
     * Private copy made at construction, so later changes to the caller's list do not reach the
     * adapter. Row order and the displayed rank both follow this list.
     */
    List<Joueur> listeJoueurs;
    /**
     * Held weakly so the adapter does not keep the activity alive after it is gone; display checks
     * the referent for null before writing any view.
     */
    private WeakReference<DetailsResultatsPartie> activiteDetailsResultatsPartie = null;
	
	/**
	  * Constructeur.
	 */
    public AdapterDetailsResultatsPartieUtilisationObjets(List<Joueur> listeJoueurs, DetailsResultatsPartie activiteDetailsResultatsPartie ) {
        // Copying here decouples the adapter from the caller's list. A null argument would throw
        // at this line.
        this.listeJoueurs = new ArrayList<>(listeJoueurs);
        // The activity is not used for any data; its presence only gates whether display fills the
        // row.
        this.activiteDetailsResultatsPartie = new WeakReference<>(activiteDetailsResultatsPartie);
    }

    /**
     * @return Le DetailsResultatsJoueurViewHolder créé à partir du layout "layout_details_joueur_utilisation_objet_resultat_partie".
     */
    @Override
    public DetailsResultatsJoueurViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_details_joueur_utilisation_objet_resultat_partie, parent, false);
        return new DetailsResultatsJoueurViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailsResultatsJoueurViewHolder holder, int position) {
        // position indexes the copied list directly, so rows run from 0 to size minus one in list
        // order.
        Joueur joueur = listeJoueurs.get(position);
        holder.display(joueur, position);
    }

    @Override
    public int getItemCount() {
        // One row per player; an empty list gives an empty view with no calls to display.
        return listeJoueurs.size();
    }

	/**
	  * ViewHolder de cet Adapter.
	 */
    class DetailsResultatsJoueurViewHolder extends RecyclerView.ViewHolder {
        private final TextView nomJoueur;
        private final TextView classementJoueur;
		
		//ses éléments graphiques:
        private final TextView nbAnneauxFeu;
        private final TextView nbAnneauxFoudre;
        private final TextView nbHaches;
        private final TextView nbLances;
        private final TextView nbPieges;
        private final TextView nbTrefles;
        private final TextView nbPieces;
        private final TextView nbBoucliers;
        private final TextView nbBouteilles;
        private final TextView nbSeringues;
        /**
         * Unlike the other counters, this one shows a single total for item uses tied to special
         * rules rather than a count for one item type.
         */
        private final TextView nbAutresObjets;
		
        public DetailsResultatsJoueurViewHolder(View itemView) {
            super(itemView);
            // Each id must belong to the inflated row layout; if one does not, findViewById yields
            // null and the matching setText in display throws.
            nomJoueur = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_pseudo);
            classementJoueur = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_clsst);
            nbAnneauxFeu = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_anneau_feu);
            nbAnneauxFoudre = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_anneau_foudre);
            nbHaches = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_haches);
            nbLances = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_lances);
            nbPieges = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_pieges);
            nbTrefles = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_trefles);
            nbPieces = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_pieces);
            nbBoucliers = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_boucliers);
            nbBouteilles = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_bouteille);
            nbSeringues = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_seringue);
            nbAutresObjets = itemView.findViewById(R.id.layout_details_joueur_res_partie_obj_tv_autres);
        }

        /**
         * Affiche le nom, le classement et les utilisations d'objets du joueur passé en paramètres.
         * @param joueur joueur dont les données sont à afficher.
         * @param position position du joueur dans la liste des joueurs.
         */
        public void display(Joueur joueur, int position) {
            // If the activity has already been collected, display returns without writing
            // anything, so a recycled row keeps the text of its previous binding.
            DetailsResultatsPartie activiteListeUtilisateurs = activiteDetailsResultatsPartie.get();
            if (activiteListeUtilisateurs != null) {
                activiteDetailsResultatsPartie.get().getResources();
                nomJoueur.setText(joueur.getNom());
                // Rank comes from position alone: position 0 shows "1" and position 4 shows "5".
                classementJoueur.setText(String.valueOf(position+1));
                // Each counter asks the player for the number of uses of one Objet.TypeObjet and
                // shows it as text; which view shows which type is fixed by these lines.
                nbAnneauxFeu.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.CarapaceBleue)));
                nbAnneauxFoudre.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.Eclair)));
                nbHaches.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.CarapaceRouge)));
                nbLances.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.CarapaceVerte)));
                nbPieges.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.Piege)));
                nbTrefles.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.Etoile)));
                nbPieces.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.Piece)));
                nbBoucliers.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.Klaxon)));
                nbBouteilles.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.Champi)));
                nbSeringues.setText(String.valueOf(joueur.nbUtilisationObjet(Objet.TypeObjet.ChampiDore)));
                nbAutresObjets.setText(String.valueOf(joueur.nbUtilisationObjetLieARegleSpe()));
            }
        }
    }
}
