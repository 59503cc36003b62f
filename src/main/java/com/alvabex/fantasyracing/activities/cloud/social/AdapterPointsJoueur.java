/*
 * Shows one player's points game by game in a RecyclerView. Each row holds the game's name and a
 * two-line text giving current and initial points. The Resources passed to the constructor are
 * stored and handed to every holder's display, which resolves its labels without needing a
 * Context. The list is kept by reference, not copied, and the getter returns that same reference.
 */
package com.alvabex.fantasyracing.activities.cloud.social;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterPointsJoueur extends RecyclerView.Adapter<AdapterPointsJoueur.DetailsPointsJoueurViewHolder>{
	
	private List<PointsPartie> detailPointsJoueurs = new ArrayList<>();
	private Resources res;
	private String nomJoueur;
	
	public AdapterPointsJoueur(Resources res, String nomJoueur, List<PointsPartie> detailPointsJoueurs){
		this.res = res;
		this.nomJoueur = nomJoueur;
		// Kept by reference: changes the caller makes to the list show up at the next rebind, and
		// a null list would make getItemCount throw.
		this.detailPointsJoueurs = detailPointsJoueurs;
	}
	
	public String getNomJoueur(){
		return nomJoueur;
	}
	
	public List<PointsPartie> getDetailPointsJoueurs(){
		return detailPointsJoueurs;
	}
	
	@Override
	public AdapterPointsJoueur.DetailsPointsJoueurViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_points_joueur, parent, false);
		return new AdapterPointsJoueur.DetailsPointsJoueurViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(DetailsPointsJoueurViewHolder holder, int position) {
		PointsPartie pointsPartie = detailPointsJoueurs.get(position);
		holder.display(res, pointsPartie);
	}
	
	@Override
	public int getItemCount() {
		return detailPointsJoueurs.size();
	}
	
	class DetailsPointsJoueurViewHolder extends RecyclerView.ViewHolder{
		private final TextView nomPartie;
		private final TextView points;
		
		public DetailsPointsJoueurViewHolder(View itemView) {
			super(itemView);
			nomPartie = (TextView) itemView.findViewById(R.id.adt_points_joueur_tv_nom_partie);
			points = (TextView) itemView.findViewById(R.id.adt_points_joueurs_tv_detail);
		}
		
		/**
		 * Affiche les informations du PointsPartie sur l'ViewHolder courant.
		 * @param res
		 * @param pointsPartie : le PointsPartie dont les informations sont affichées.
		 */
		public void display(Resources res, PointsPartie pointsPartie) {
			StringBuilder builder = new StringBuilder();
			// Builds "- label: current" and "- label: initial" on two lines, the labels coming
			// from string resources and the line break from the platform separator.
			builder.append("- " + res.getString(R.string.adapter_classement_titre_popup_detail_score_points) + ": ")
					.append(pointsPartie.getPointsActuels())
					.append(System.lineSeparator())
					.append("- " + res.getString(R.string.adapter_classement_titre_popup_detail_score_points_initiaux) + ": ")
					.append(pointsPartie.getPointInitiaux());

			// A null or empty game name falls back to a resource string, so a row never shows a
			// blank title.
			if (pointsPartie.getNomPartie() != null && !pointsPartie.getNomPartie().isEmpty())
				nomPartie.setText(pointsPartie.getNomPartie());
			else
				nomPartie.setText(R.string.sticky_partie_sans_nom);
			
			points.setText(builder.toString());
		}
	}
	
	
}
