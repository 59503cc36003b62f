/*
 * RecyclerView adapter for the championship ranking, built like the general ranking adapter: it
 * keeps its own copy of the Utilisateur list, replaces it in place and rebinds all rows. For each
 * row, display shows name, games played, current round and character icon. When a rank exists it
 * also shows score, rank, wins and first-half counts; a rank of -1 marks a player not yet ranked,
 * whose rank and counts are hidden and reset to 0. Nothing is drawn when the weakly held activity
 * has been collected.
 */
package com.alvabex.fantasyracing.activities.cloud.social;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter pour le classement des utilisateurs du championnat
 */

public class AdapterClassementUtilisateursChampionnat extends RecyclerView.Adapter<AdapterClassementUtilisateursChampionnat.DetailsUtilisateurViewHolder>
{
    /**
     * Private copy of the ranking, so the caller's list can change without affecting the rows
     * until the replace method is called.
     */
    List<Utilisateur> listeNomsUtilisateurs = null;
    private WeakReference<ListeUtilisateurs> activiteListeUtilisateurs = null;

    public AdapterClassementUtilisateursChampionnat(List<Utilisateur> listeUtilisateurs, ListeUtilisateurs activite)
    {
        super();
        this.listeNomsUtilisateurs = new ArrayList<>(listeUtilisateurs);
        this.activiteListeUtilisateurs = new WeakReference<>(activite);
    }

    /**
     * Refills the same list object and rebinds every row through notifyDataSetChanged.
     */
    public void remplacerListeClassementUtilisateurs(List<Utilisateur> listeUtilisateurs)
    {
        this.listeNomsUtilisateurs.clear();
        this.listeNomsUtilisateurs.addAll(listeUtilisateurs);

        notifyDataSetChanged();
    }

    /**
     * Unlike the general ranking holder, this one has no click handling and keeps no reference to
     * the bound player.
     */
    class DetailsUtilisateurViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView nomUtilisateur;
        private final TextView scoreUtilisateur;
        private final TextView classementUtilisateur;
        private final TextView tourCourantUtilisateur;
        private final TextView nbVictoiresUtilisateur;
        private final TextView nbPremMoitiesUtilisateur;
        private final TextView nbPartiesUtilisateur;
        private final ImageView ivIcPerso;

        public DetailsUtilisateurViewHolder(@NonNull View itemView)
        {
            super(itemView);

            this.nomUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_champ_tv_2);
            this.scoreUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_champ_tv_7);
            this.classementUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_champ_tv_1);
            this.tourCourantUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_champ_tv_6);
            this.nbVictoiresUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_champ_tv_4);
            this.nbPremMoitiesUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_champ_tv_5);
            this.nbPartiesUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_champ_tv_3);
            this.ivIcPerso = (ImageView)itemView.findViewById(R.id.layout_clsst_champ_iv);
        }

        public void display(Utilisateur utilisateur)
        {
            ListeUtilisateurs activiteListeUtilisateurs = AdapterClassementUtilisateursChampionnat.this.activiteListeUtilisateurs.get();
            // If the activity is gone, the whole row keeps its previous, possibly recycled,
            // content.
            if (activiteListeUtilisateurs != null)
            {
                Resources res =  AdapterClassementUtilisateursChampionnat.this.activiteListeUtilisateurs.get().getResources();

                this.nomUtilisateur.setText(utilisateur.getNom());

                String score = res.getString(R.string.adapter_classement_joueur_score);

                // A rank of -1 means the player has no championship result yet; any other value
                // shows the full set of ranked columns.
                if (utilisateur.getClassement().intValue() != -1)
                {
                    // Views hidden by an earlier unranked bind must be made visible again because
                    // holders are recycled.
                    this.nbVictoiresUtilisateur.setVisibility(View.VISIBLE);
                    this.nbPremMoitiesUtilisateur.setVisibility(View.VISIBLE);
                    this.classementUtilisateur.setVisibility(View.VISIBLE);

                    score = String.format(score, utilisateur.getScore().intValue());
                    // In this branch the score view receives the bare number.
                    this.scoreUtilisateur.setText(String.valueOf(utilisateur.getScore().intValue()));
                    this.classementUtilisateur.setText(String.valueOf(utilisateur.getClassement().intValue()));


                    this.nbVictoiresUtilisateur.setText(String.valueOf(utilisateur.getNbVictoires()));
                    this.nbPremMoitiesUtilisateur.setText(String.valueOf(utilisateur.getNbPremMoities()));
                }
                else
                {
                    // INVISIBLE keeps the columns' space so unranked rows stay aligned with ranked
                    // ones.
                    this.nbVictoiresUtilisateur.setVisibility(View.INVISIBLE);
                    this.nbPremMoitiesUtilisateur.setVisibility(View.INVISIBLE);
                    this.classementUtilisateur.setVisibility(View.INVISIBLE);

                    // An unranked player has no score yet, so the score template is filled with 0.
                    score = String.format(score, 0); // utilisateur n'a pas encore de score
                    this.scoreUtilisateur.setText(score);
                    // The hidden fields are still reset to "0" so that a recycled row never keeps
                    // another player's values.
                    this.classementUtilisateur.setText("0");
                    this.nbVictoiresUtilisateur.setText("0");
                    this.nbPremMoitiesUtilisateur.setText("0");
                }

                // gestion de l'icône du perso
                int idPerso = utilisateur.getIdPerso().intValue();
                // Ids 0 to 10 each map to one character icon; any other id leaves the image view
                // with its previous drawable.
                switch (idPerso)
                {
                    case 0:
                        this.ivIcPerso.setImageResource(R.drawable.ic_nain);
                        break;
                    case 1:
                        this.ivIcPerso.setImageResource(R.drawable.ic_orc);
                        break;
                    case 2:
                        this.ivIcPerso.setImageResource(R.drawable.ic_humain);
                        break;
                    case 3:
                        this.ivIcPerso.setImageResource(R.drawable.ic_homme_bete);
                        break;
                    case 4:
                        this.ivIcPerso.setImageResource(R.drawable.ic_elfe);
                        break;
                    case 5:
                        this.ivIcPerso.setImageResource(R.drawable.ic_gobelin);
                        break;
                    case 6:
                        this.ivIcPerso.setImageResource(R.drawable.ic_magicienne);
                        break;
                    case 7:
                        this.ivIcPerso.setImageResource(R.drawable.ic_bebe);
                        break;
                    case 8:
                        this.ivIcPerso.setImageResource(R.drawable.ic_voleur);
                        break;
                    case 9:
                        this.ivIcPerso.setImageResource(R.drawable.ic_homme_lezard);
                        break;
                    case 10:
                        this.ivIcPerso.setImageResource(R.drawable.ic_elfe_noir);
                        break;
                    default :
                        break;
                }

                // Games played and current round are shown for every player, ranked or not.
                this.nbPartiesUtilisateur.setText(String.valueOf(utilisateur.getNbParties().intValue()));
                this.tourCourantUtilisateur.setText(String.valueOf(utilisateur.getTourCourant()));
            }
        }

    }

    @NonNull
    @Override
    public DetailsUtilisateurViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // crée une nouvelle vue
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_classement_champ, parent, false);

        return new DetailsUtilisateurViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailsUtilisateurViewHolder holder, int position)
    {
        // Only display is needed here since no listener depends on the bound player.
        Utilisateur utilisateur = this.listeNomsUtilisateurs.get(position);
        holder.display(utilisateur);
    }

    @Override
    public int getItemCount()
    {
        return this.listeNomsUtilisateurs.size();
    }
}
