/*
 * Lists users in a RecyclerView, one row each with a name and a formatted play time. The adapter
 * works on its own copy of the list, which remplacerListeNomsUtilisateurs clears and refills
 * before asking for a full redraw. The activity is held weakly; rows are filled only while it
 * exists, and its resources provide the duration format strings.
 */
package com.alvabex.fantasyracing.activities.cloud.social;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdapterListeUtilisateurs extends RecyclerView.Adapter<AdapterListeUtilisateurs.DetailsUtilisateurViewHolder> {
	
    List<Utilisateur> listeNomsUtilisateurs;
    private WeakReference<ListeUtilisateurs> activiteListeUtilisateurs;

    public AdapterListeUtilisateurs(List<Utilisateur> listeNomsUtilisateurs, ListeUtilisateurs activiteListeUtilisateurs) {
        this.listeNomsUtilisateurs = new ArrayList<>(listeNomsUtilisateurs);
        this.activiteListeUtilisateurs = new WeakReference<>(activiteListeUtilisateurs);
    }

    /**
     * Refills the same list instance instead of swapping it, then calls notifyDataSetChanged so
     * every visible row is rebound with the new data.
     */
    public void remplacerListeNomsUtilisateurs(List<Utilisateur> listeNomsUtilisateurs){
        this.listeNomsUtilisateurs.clear();
        this.listeNomsUtilisateurs.addAll(listeNomsUtilisateurs);
        notifyDataSetChanged();
    }

    @Override
    public DetailsUtilisateurViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_details_utilisateur, parent, false);
        return new AdapterListeUtilisateurs.DetailsUtilisateurViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailsUtilisateurViewHolder holder, int position) {
        Utilisateur utilisateur = listeNomsUtilisateurs.get(position);
        holder.display(utilisateur);
    }

    @Override
    public int getItemCount() {
        return listeNomsUtilisateurs.size();
    }
	
    class DetailsUtilisateurViewHolder extends RecyclerView.ViewHolder{
        private final TextView nomUtilisateur;
        private final TextView tpsDeJeu;
        private long idPartie;

        public DetailsUtilisateurViewHolder(View itemView) {

            super(itemView);
            nomUtilisateur = (TextView) itemView.findViewById(R.id.adt_details_utilisateur_tv_nom);
            tpsDeJeu = (TextView) itemView.findViewById(R.id.adt_details_utilisateur_tv_tps_de_jeu);
        }
		
		//Renseigne les informations du ViewHolder.
        public void display(final Utilisateur utilisateur) {
            ListeUtilisateurs activite = activiteListeUtilisateurs.get();

            if (activite != null) {
                // "N/A" stays when the median is null, and also when it is under 60 seconds,
                // because then both hours and minutes are zero.
                String sDuree = "N/A";
                if( utilisateur.getMediane80() != null ){
                    // Example: 3725 seconds gives 3725/3600 = 1 hour and (3725 % 3600)/60 = 125/60
                    // = 2 minutes, so the hours-and-minutes string is used; 600 seconds gives 0
                    // hours and 10 minutes, so the minutes-only string is used. Leftover seconds
                    // are dropped.
                    int nbSecondes = utilisateur.getMediane80().intValue();
                    int nbHeures = nbSecondes/3600;
                    int nbMinutes = (nbSecondes % 3600)/60;
                    if ( nbHeures != 0 ) {
                        sDuree = String.format(activite.getResources().getString(R.string.act_liste_utilisateurs_details_joueur_heures_minutes), nbHeures, nbMinutes);
                    } else if ( nbMinutes != 0 ) {
                        sDuree = String.format(activite.getResources().getString(R.string.act_liste_utilisateurs_details_joueur_minutes), nbMinutes);
                    }
                }

                nomUtilisateur.setText(utilisateur.getNom());
                tpsDeJeu.setText(sDuree);
            }
        }
    }
}
