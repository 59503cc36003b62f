/*
 * RecyclerView adapter for the general player ranking. It keeps its own copy of the Utilisateur
 * list, which remplacerListeClassementUtilisateurs refills in place before rebinding every row.
 * onBindViewHolder stores the row's Utilisateur in the holder before drawing it, so the name's
 * click listener, set once when the holder is created, acts on the player currently shown and
 * opens that player's points detail through the activity. display shows name, rank and score, plus
 * score and rank changes with an up, down or no-movement icon, treating -1 as "no previous value".
 */
package com.alvabex.fantasyracing.activities.cloud.social;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter pour le classement des utilisateurs
 */

public class AdapterClassementUtilisateurs extends RecyclerView.Adapter<AdapterClassementUtilisateurs.DetailsUtilisateurViewHolder>
{
    /**
     * Private copy of the ranking, so later changes to the caller's list have no effect until it
     * is passed to remplacerListeClassementUtilisateurs.
     */
    List<Utilisateur> listeNomsUtilisateurs = null;
    private WeakReference<ListeUtilisateurs> activiteListeUtilisateurs = null;

    public AdapterClassementUtilisateurs(List<Utilisateur> listeUtilisateurs, ListeUtilisateurs activite)
    {
        super();
        // Copying here lets the replace method clear and refill this list without touching the
        // caller's list.
        this.listeNomsUtilisateurs = new ArrayList<>(listeUtilisateurs);
        this.activiteListeUtilisateurs = new WeakReference<>(activite);

    }

    /**
     * Clears and refills the same list object, then notifyDataSetChanged rebinds every visible row
     * since no finer change is known.
     */
    public void remplacerListeClassementUtilisateurs(List<Utilisateur> listeUtilisateurs)
    {
        this.listeNomsUtilisateurs.clear();
        this.listeNomsUtilisateurs.addAll(listeUtilisateurs);

        notifyDataSetChanged();
    }

    class DetailsUtilisateurViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView nomUtilisateur;
        private final TextView scoreUtilisateur;
        private final TextView classementUtilisateur;
        private final TextView deltaScoreUtilisateur;
        private final TextView deltaClassementUtilisateur;
        private final ImageView iconeDeltaClassement;
        /**
         * Written by onBindViewHolder before display; the click listener reads it at click time,
         * so it always matches the row's latest bind.
         */
        private Utilisateur utilisateur;


        public DetailsUtilisateurViewHolder(@NonNull View itemView)
        {
            super(itemView);

            this.nomUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_util_tv_3);
            this.scoreUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_util_tv_4);
            this.classementUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_util_tv_1);
            this.deltaScoreUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_util_tv_5);
            this.deltaClassementUtilisateur = (TextView)itemView.findViewById(R.id.layout_clsst_util_tv_2);
            this.iconeDeltaClassement = (ImageView)itemView.findViewById(R.id.layout_clsst_util_iv);

            // Attached once per holder, not per bind, which is why it reads the utilisateur field
            // instead of capturing a player.
            this.nomUtilisateur.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A collected activity turns the click into a RuntimeException rather than a
                    // silent no-op.
                    if (activiteListeUtilisateurs.get() == null)
                     {
                         throw new RuntimeException("AdapterPartiesEnLigne : weak reference listePartiesEnLigneWeakReference est" +
                            " nulle dans adapter::onClickListener() (pour charger partie en replay)");
                     }

                    // Only players with a score above zero open the points detail; a click on a
                    // player at 0 does nothing.
                    if (utilisateur.getScore().intValue() > 0)
                    {
                        activiteListeUtilisateurs.get().chargerDetailPointsPourJoueur(activiteListeUtilisateurs.get().getResources(), utilisateur.getIdJoueur(), utilisateur.getNom());
                    }
                }
            });
        }

        public void setUtilisateur(Utilisateur utilisateur)
        {
            this.utilisateur = utilisateur;
        }

        public void display(Utilisateur utilisateur)
        {
            // Without a live activity there are no resources to read, so the row is left as it
            // was.
            ListeUtilisateurs activiteListeUtilisateurs = AdapterClassementUtilisateurs.this.activiteListeUtilisateurs.get();
            if (activiteListeUtilisateurs != null)
            {
                Resources res =  AdapterClassementUtilisateurs.this.activiteListeUtilisateurs.get().getResources();

                this.nomUtilisateur.setText(utilisateur.getNom());

                // classement
                this.classementUtilisateur.setText(String.valueOf( utilisateur.getClassement().intValue()));

                // score
                String score = res.getString(R.string.adapter_classement_joueur_score);
                // The score template from resources is filled with the integer score.
                score = String.format(score, utilisateur.getScore().intValue());
                this.scoreUtilisateur.setText(score);

                // score précédent
                if (utilisateur.getScorePrecedent().intValue() != -1)
                {
                    // Reached only when a previous score exists, i.e. getScorePrecedent is not -1.
                    this.deltaScoreUtilisateur.setVisibility(View.VISIBLE);

                    // Sign picks the template and the absolute value fills it: a delta of -3 uses
                    // the negative template with 3, and a delta of +5 uses the positive template
                    // with 5.
                    int deltaScore = utilisateur.getDeltaScore();
                    if (deltaScore != 0)
                    {
                        String stringDeltaScore;
                        if (deltaScore > 0)
                        {
                            stringDeltaScore = res.getString(R.string.adapter_classement_joueur_delte_score_positif);
                        }
                        else
                        {
                            stringDeltaScore = res.getString(R.string.adapter_classement_joueur_delte_score_negatif);
                        }
                        stringDeltaScore = String.format(stringDeltaScore, Math.abs(deltaScore));
                        this.deltaScoreUtilisateur.setText(stringDeltaScore);
                    }
                    else
                    {
                        // No change in score hides the text but keeps its space.
                        this.deltaScoreUtilisateur.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    this.deltaScoreUtilisateur.setVisibility(View.INVISIBLE);
                }

                // classement précédent
                int deltaClassement = utilisateur.getDeltaClassement();

                // A previous ranking of -1 means the player has no earlier rank to compare with.
                if (utilisateur.getClassementPrecedent().intValue() != -1)
                {
                    this.deltaClassementUtilisateur.setVisibility(View.VISIBLE);

                    String stringDeltaClassement;
                    // Positive delta shows the up icon, negative the down icon; the magnitude is
                    // formatted below in either case.
                    if (deltaClassement > 0)
                    {
                        stringDeltaClassement = res.getString(R.string.adapter_classement_joueur_delte_classement_positif);
                        this.iconeDeltaClassement.setImageDrawable(ResourcesCompat.getDrawable(res, R.drawable.ic_classt_up, null));
                    }
                    else if (deltaClassement < 0)
                    {
                        stringDeltaClassement = res.getString(R.string.adapter_classement_joueur_delte_classement_negatif);
                        this.iconeDeltaClassement.setImageDrawable(ResourcesCompat.getDrawable(res, R.drawable.ic_classt_down, null));
                    }
                    else
                    {
                        // With no movement the text is still formatted (with 0) but hidden, and
                        // only the no-movement icon is shown.
                        stringDeltaClassement = res.getString(R.string.adapter_classement_joueur_delte_classement_positif);
                        this.deltaClassementUtilisateur.setVisibility(View.INVISIBLE);
                        this.iconeDeltaClassement.setImageDrawable(ResourcesCompat.getDrawable(res, R.drawable.ic_classt_no_mvt, null));
                    }

                    // Absolute value because the template already carries the direction: a delta
                    // of -2 gives the negative template with 2.
                    stringDeltaClassement =  String.format(stringDeltaClassement, Math.abs(deltaClassement));
                    this.deltaClassementUtilisateur.setText(stringDeltaClassement);
                }
                else
                {
                    // Without a previous ranking the icon is reset to no movement, so a recycled
                    // row never shows a stale arrow.
                    this.iconeDeltaClassement.setImageDrawable(ResourcesCompat.getDrawable(res, R.drawable.ic_classt_no_mvt, null));
                    this.deltaClassementUtilisateur.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    @NonNull
    @Override
    public DetailsUtilisateurViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // crée une nouvelle vue
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_classement_utilisateur, parent, false);

        return new DetailsUtilisateurViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailsUtilisateurViewHolder holder, int position)
    {
        // setUtilisateur must come before or alongside display so that clicks on this row refer to
        // the same player it shows.
        Utilisateur utilisateur = this.listeNomsUtilisateurs.get(position);
        holder.setUtilisateur(utilisateur);
        holder.display(utilisateur);
    }

    @Override
    public int getItemCount() {
        return this.listeNomsUtilisateurs.size();
    }
}
