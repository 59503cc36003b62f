/*
 * RecyclerView adapter that lists the players of one online game in ranking order, pulling each
 * row's data live from a shared DetailsPartieEnLigne object instead of keeping its own list. The
 * row count comes from getNbJoueursCourant, and each bind asks for the entry at the 1-based rank
 * matching the row. Each row shows rank, name, optional score, ranking points, gold pieces, a team
 * separator and a character icon. The activity is held only weakly, and display skips all updates
 * once it has been collected.
 */
package com.alvabex.fantasyracing.activities.cloud.social;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.DetailsPartieEnLigne;

import java.lang.ref.WeakReference;

public class AdapterClassementUtilisateurPartie extends RecyclerView.Adapter<AdapterClassementUtilisateurPartie.ClassementUtilisateurViewHolder>
{
    /**
     * Shared source of ranking rows, read again on every bind and never copied, so changes to it
     * appear only when the adapter is notified.
     */
    DetailsPartieEnLigne detailsPartieEnLigne = null;
    /**
     * Weak so that the adapter does not keep the activity alive, and every display call must check
     * get() for null.
     */
    private WeakReference<AppCompatActivity> appCompatActivity = null;

    public AdapterClassementUtilisateurPartie(DetailsPartieEnLigne detailsPartie, AppCompatActivity activite)
    {
        super();
        this.detailsPartieEnLigne = detailsPartie;
        this.appCompatActivity = new WeakReference<>(activite);
    }

    @NonNull
    @Override
    public ClassementUtilisateurViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // crée une nouvelle vue
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_details_joueur_clsst_partie, parent, false);

        return new ClassementUtilisateurViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterClassementUtilisateurPartie.ClassementUtilisateurViewHolder holder, int position)
    {
        // RecyclerView positions start at 0 while ranks start at 1, so row 0 asks for rank 1 and
        // row 4 for rank 5.
        int positionClassement = position + 1;
        DetailsPartieEnLigne.DetailsClassementJoueur detailsClassement = this.detailsPartieEnLigne.getDetailsClassementJoueur(positionClassement);
        holder.display(detailsClassement);
    }

    @Override
    public int getItemCount()
    {
        // Must agree with the ranks getDetailsClassementJoueur accepts, since onBindViewHolder
        // asks for ranks 1 up to this count.
        return this.detailsPartieEnLigne.getNbJoueursCourant();
    }

    /**
     * Looks up the row's views once at creation so that binding only sets their content.
     */
    class ClassementUtilisateurViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView positionUtilisateur;
        private final TextView nomUtilisateur;
        private final TextView scoreUtilisateur;
        private final TextView pointsDeClassement;
        private final TextView piecesDOr;
        private final ImageView ivPersonnage;
        private final View separateur;

        public ClassementUtilisateurViewHolder(@NonNull View itemView)
        {
            super(itemView);

            this.positionUtilisateur = (TextView)itemView.findViewById(R.id.adt_classement_utilisateur_tv_classement);
            this.nomUtilisateur = (TextView)itemView.findViewById(R.id.adt_classement_utilisateur_tv_nom);
            this.scoreUtilisateur = (TextView)itemView.findViewById(R.id.adt_classement_utilisateur_tv_score);
            this.pointsDeClassement = (TextView)itemView.findViewById(R.id.adt_classement_utilisateur_tv_pc);
            this.piecesDOr = (TextView)itemView.findViewById(R.id.adt_classement_utilisateur_tv_po);
            this.ivPersonnage = (ImageView)itemView.findViewById(R.id.adp_joueur_clstt_partie_iv_icon);
            this.separateur = itemView.findViewById(R.id.adt_classement_separateur);

        }

        public void display(DetailsPartieEnLigne.DetailsClassementJoueur detailsClassementJoueur)
        {
            // If the activity is gone, nothing below runs and the recycled row keeps whatever it
            // showed before.
            AppCompatActivity activiteListePartieEnLigne = AdapterClassementUtilisateurPartie.this.appCompatActivity.get();
            if (activiteListePartieEnLigne != null)
            {
                Resources res = AdapterClassementUtilisateurPartie.this.appCompatActivity.get().getResources();
                this.positionUtilisateur.setText(String.valueOf(detailsClassementJoueur.getPosition()));
                this.nomUtilisateur.setText(detailsClassementJoueur.getNomJoueur());
                // A points value of -1 means no score; INVISIBLE rather than GONE keeps the
                // column's space so rows stay aligned.
                if (detailsClassementJoueur.getPoints() != -1)
                {
                    scoreUtilisateur.setVisibility(View.VISIBLE);
                    scoreUtilisateur.setText(String.valueOf(detailsClassementJoueur.getPoints()));
                }
                else
                {
                    scoreUtilisateur.setVisibility(View.INVISIBLE);
                }

                // Both branches set visibility explicitly because holders are recycled, and GONE
                // removes the separator's space for players who are not last in their team.
                if (detailsClassementJoueur.isDernierJoueurEquipe())
                {
                    separateur.setVisibility(View.VISIBLE);
                }
                else
                {
                    separateur.setVisibility(View.GONE);
                }

                this.pointsDeClassement.setText(String.valueOf(detailsClassementJoueur.getPointsDeClassement()));
                this.piecesDOr.setText(String.valueOf(detailsClassementJoueur.getPiecesDOrGagnees()));


                // Ids 0 to 10 each select one character icon; any other id leaves the image view
                // with its previous drawable.
                int idPerso = detailsClassementJoueur.getIdPersonnage();
                switch (idPerso)
                {
                    case 0:
                        this.ivPersonnage.setImageResource(R.drawable.ic_nain);
                        break;
                    case 1:
                        this.ivPersonnage.setImageResource(R.drawable.ic_orc);
                        break;
                    case 2:
                        this.ivPersonnage.setImageResource(R.drawable.ic_humain);
                        break;
                    case 3:
                        this.ivPersonnage.setImageResource(R.drawable.ic_homme_bete);
                        break;
                    case 4:
                        this.ivPersonnage.setImageResource(R.drawable.ic_elfe);
                        break;
                    case 5:
                        this.ivPersonnage.setImageResource(R.drawable.ic_gobelin);
                        break;
                    case 6:
                        this.ivPersonnage.setImageResource(R.drawable.ic_magicienne);
                        break;
                    case 7:
                        this.ivPersonnage.setImageResource(R.drawable.ic_bebe);
                        break;
                    case 8:
                        this.ivPersonnage.setImageResource(R.drawable.ic_voleur);
                        break;
                    case 9:
                        this.ivPersonnage.setImageResource(R.drawable.ic_homme_lezard);
                        break;
                    case 10:
                        this.ivPersonnage.setImageResource(R.drawable.ic_elfe_noir);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
