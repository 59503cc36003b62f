package com.alvabex.fantasyracing.activities.cloud.social;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.resultatspartie.DetailsResultatsPartie;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.AbstractScoreEquipe;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SousScoreJoueur;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
  * Adapter de l'activité DetailsResultatsPartie.
  * Il s'agit de l'adapter de la recyclerView des joueurs pour l'affichage des détails des résultats sur chaque joueur.
  * Si cette recyclerview s'affiche sur une partie par équipe, les nombre de points de classement 
  * apparaissent uniquement sur un joueur par équipe. Sinon, il apparaît sur chaque joueur.
 */
public class AdapterDetailsResultatsPartie extends RecyclerView.Adapter<AdapterDetailsResultatsPartie.DetailsResultatsJoueurViewHolder> {
    /**
     * Copied in the constructor, so later changes to the caller's list don't change this list. A
     * player's place in this list is the rank shown on its row (index + 1), so it must already be
     * sorted by rank.
     */
    List<Joueur> listeJoueurs;
    int nbLignesPlateau = 0;
    private WeakReference<DetailsResultatsPartie> activiteDetailsResultatsPartie = null;

	//Apparition du nombre de POs/points de classement d'une équipe une seule fois pour une partie par équipes.
    //Associe à l'onlineId d'un joueur l'index de la ligne sur laquelle ses POs/points de classement sont affichés,
    //les autres lignes de ce joueur n'affichent pas ces nombres.
    private Map<String,Integer> indexJoueurEquipeAvecDetailsPCsEtPOs = new HashMap<>();
    /**
     * Keyed by the rank written as a String ("1", "2", ...), not by onlineId. In a team game the
     * rank is the team's rank.
     */
    private Map<String,Integer> detailsPointsDeClassement;
    /**
     * Keyed by the player's onlineId.
     */
    private Map<String,Integer> detailsPOsGagnees;

    /**
     * Null means a solo game; otherwise the team's index + 1 is its rank.
     */
    private List<AbstractScoreEquipe> listeScoresEquipesOrdonnee; //Liste permettant d'obtenir le classement des équipes de la partie.

    /**
     * Constructeur.
     * @param listeJoueurs : liste des joueurs de la partie.
     * @param activiteDetailsResultatsPartie
     * @param listeScoresEquipesOrdonnee : Liste des scores des équipes, null si la partie n'est pas par équipe.
     * @param detailsPointsDeClassement : Map associant aux classements les points de classement gagnés.
     * @param detailsPOsGagnees : Map associant à l'onlineid de chaque joueur son nombre de POs gagnés.
     */
    public AdapterDetailsResultatsPartie(List<Joueur> listeJoueurs, DetailsResultatsPartie activiteDetailsResultatsPartie, List<AbstractScoreEquipe> listeScoresEquipesOrdonnee, Map<String,Integer> detailsPointsDeClassement, Map<String,Integer> detailsPOsGagnees, int nbLignesPlateau ) {
        // Shallow copy: the Joueur objects are shared with the caller, but adding or removing
        // items in the caller's list changes neither getItemCount nor positions here.
        this.listeJoueurs = new ArrayList<>(listeJoueurs);
        this.activiteDetailsResultatsPartie = new WeakReference<>(activiteDetailsResultatsPartie);
        this.nbLignesPlateau = nbLignesPlateau;
        this.detailsPointsDeClassement = detailsPointsDeClassement;
        this.detailsPOsGagnees = detailsPOsGagnees;
        this.listeScoresEquipesOrdonnee = listeScoresEquipesOrdonnee;
    }

    /**
     * @return Le DetailsResultatsJoueurViewHolder créé à partir du layout "layout_details_joueur_resultat_partie".
     */
    @Override
    public DetailsResultatsJoueurViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_details_joueur_resultat_partie, parent, false);
        return new DetailsResultatsJoueurViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(DetailsResultatsJoueurViewHolder holder, int position) {
        Joueur joueur = listeJoueurs.get(position);
        holder.display(joueur, position);
    }

    @Override
    public int getItemCount() {
        return listeJoueurs.size();
    }

    //Retourne le classement de l'équipe dont l'id est idEquipe.
    private int getPositionEquipe(int idEquipe ) {
        // Ranks start at 1. Example: with team ids in order [4, 2, 7], id 2 gives 2. An id that is
        // not in the list gives size + 1, here 4. Only called when listeScoresEquipesOrdonnee is
        // not null.
        int pos = 1;

        for (AbstractScoreEquipe abstractScoreEquipe :
                listeScoresEquipesOrdonnee) {
            if ( abstractScoreEquipe.getIdEquipe() == idEquipe )
                return pos;
            pos++;
        }
        return pos;
    }

	/**
	  * ViewHolder de cet Adapter.
	 */
    class DetailsResultatsJoueurViewHolder extends RecyclerView.ViewHolder {
        private final TextView nomJoueur;
        private final TextView scoreJoueur;
        private final TextView classementJoueur;
		
		//ses éléments graphiques:
        private final TextView nbPtsDeClassement;
        private final TextView nbPOs;
        private final TextView nbCasesParcourues;
        private final TextView nbToursDePiste;
        private final TextView nbCombatsGagnes;
        private final TextView nbPetitsChocs;
        private final TextView nbGrosChocs;
        private final TextView nbReglesSpeciales;
        private final TextView nbFoudroiement;
        private final TextView nbChutesTrous;
        private final TextView nbBoucliersUtilises;

        public DetailsResultatsJoueurViewHolder(View itemView) {
            super(itemView);
            nomJoueur = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_pseudo);
            scoreJoueur = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_score);
            classementJoueur = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_clsst);
            nbPtsDeClassement = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_pc);
            nbPOs = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_po);
            nbCasesParcourues = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_cases);
            nbToursDePiste = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_tours_de_piste);
            nbCombatsGagnes = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_combats);
            nbPetitsChocs = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_petits_chocs);
            nbGrosChocs = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_gros_chocs);
            nbReglesSpeciales = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_regles_spe);
            nbFoudroiement = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_foudroiement);
            nbChutesTrous = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_trous);
            nbBoucliersUtilises = itemView.findViewById(R.id.layout_details_joueur_res_partie_tv_boucliers);
        }

        private void setTextNbPtsDeClsst(int position, Joueur joueur) {
            // position must be 1-based to match the map keys. A missing rank shows "-" rather than
            // 0.
            if ( detailsPointsDeClassement.get(String.valueOf(position)) != null) {
                nbPtsDeClassement.setText(String.valueOf(detailsPointsDeClassement.get(String.valueOf(position))));
            } else {
                nbPtsDeClassement.setText("-");
            }
        }

        private void setTextNbPOs( Joueur joueur){
            // A player missing from the map shows "-" rather than 0.
            if ( detailsPOsGagnees.get(joueur.getOnlineId()) != null ) {
                nbPOs.setText(String.valueOf(detailsPOsGagnees.get(joueur.getOnlineId())));
            } else {
                nbPOs.setText("-");
            }
        }

        /**
         * Affiche les données du joueur passées en paramètres.
         * @param joueur joueur dont les données sont à afficher.
         * @param position position du joueur dans la liste des joueurs.
         */
        public void display(Joueur joueur, int position) {
            // If the activity is gone, nothing is set, so a recycled row keeps the texts of its
            // previous player.
            DetailsResultatsPartie activiteListeUtilisateurs = activiteDetailsResultatsPartie.get();
            if (activiteListeUtilisateurs != null) {
                nomJoueur.setText(joueur.getNom());
                // The rank comes from the list order, not from the score.
                classementJoueur.setText(String.valueOf(position+1));
                scoreJoueur.setText(String.valueOf(joueur.getScore()));

                // A null team list is what separates the two display modes.
                if ( listeScoresEquipesOrdonnee == null ) { // Alors c'est un partie SOLO ! ( sinon c'est une partie par Equipe)
                    setTextNbPtsDeClsst(position+1, joueur);
                    setTextNbPOs(joueur);
                } else { // Dans ce cas la, la liste des équipes n'est pas null et on est donc sur une partie par Equipe.
                    // Phase d'updates des affichages { nbPOs | nbPtsClsst }
                    Integer indexJoueurEq = indexJoueurEquipeAvecDetailsPCsEtPOs.get(joueur.getOnlineId());
                    // The map is never cleared. The first position bound for an onlineId keeps the
                    // values for good, even if rows are bound out of order later.
                    if ( indexJoueurEq != null ) { // le joueur figure déjà dans la liste
                        // Rebinding the same position, for example after scrolling, shows the
                        // values again.
                        if ( indexJoueurEq == position ) {
                            // cette ligne est celle qui affiche les valeurs associées à ce joueur
                            setTextNbPtsDeClsst(getPositionEquipe(joueur.getEquipe()), joueur);
                            setTextNbPOs(joueur);
                        }else { // ici, les valeurs associées à ce joueur sont affichées sur une autre ligne.
                            // These must be reset explicitly because the holder may be recycled
                            // from a row that showed values.
                            nbPtsDeClassement.setText("-");
                            nbPOs.setText("-");
                        }
                    } else { // le joueur ne figure pas dans la liste/ cas initial -> ajout dans la liste et remplacement des valeurs de la vue.
                        // J'ajoute la clef (onlineId) associée à la valeur (index)
                        indexJoueurEquipeAvecDetailsPCsEtPOs.put(joueur.getOnlineId(), position);
                        setTextNbPtsDeClsst(getPositionEquipe(joueur.getEquipe()), joueur);
                        setTextNbPOs(joueur);
                    }
                }

                // le code permet d'afficher le différents details de la partie de la sorte
                // si case optionDecompteTotal cochée => on affiche ici ce que valent les scores des joueurs
                // sinon on affiche des compétences de statistiques.
                if (activiteDetailsResultatsPartie.get().isAfficherTotalDesPoints()) {
                    // The second element of the pair holds the sub-score's points value, not the
                    // count of events.
                    nbCasesParcourues.setText(String.valueOf(joueur.getSousScore(SousScoreJoueur.CasesParcourues).second)); // <- contient la valeur du sous score.
                    nbToursDePiste.setText(String.valueOf(joueur.getSousScore(SousScoreJoueur.BonusToursDePiste).second));
                    nbPetitsChocs.setText(String.valueOf(joueur.getSousScore(SousScoreJoueur.PetitsChocs).second));
                    nbGrosChocs.setText(String.valueOf(joueur.getSousScore(SousScoreJoueur.GrosChocs).second));
                    nbCombatsGagnes.setText(String.valueOf(joueur.getSousScore(SousScoreJoueur.VictoiresCombat).second));
                    nbBoucliersUtilises.setText(String.valueOf(joueur.getSousScore(SousScoreJoueur.MalusBouclier).second));
                    nbChutesTrous.setText(String.valueOf(joueur.getSousScore(SousScoreJoueur.MalusTrous).second));
                    nbFoudroiement.setText(String.valueOf(joueur.getSousScore(SousScoreJoueur.Eclairs).second));
                } else{
                    // on peut si on le souhaite ajouter plus de detail sur les interaction entre joueurs par exemple.
                    // mais il faudrait réorganiser notre vue en passant par exemple en "pager"
                    int nbCasesParcourues = joueur.getNombreTours() * nbLignesPlateau + joueur.getPositionSurPlateau().getY();
                    this.nbCasesParcourues.setText(String.valueOf(nbCasesParcourues));
                    nbToursDePiste.setText(String.valueOf(joueur.getNombreTours()));
                    nbPetitsChocs.setText(String.valueOf(joueur.getNbPetitsChocsInfliges()));
                    nbGrosChocs.setText(String.valueOf(joueur.getNbGrosChocsInfliges()));
                    nbCombatsGagnes.setText(String.valueOf(joueur.getNbVictoiresEnCombat()));
                    nbBoucliersUtilises.setText(String.valueOf(joueur.nbBoucliersUtilises())); // <- nombre de fois que le joueur a utilisé un bouclier
                    nbChutesTrous.setText(String.valueOf(joueur.getNbChutesTrous()));
                    nbFoudroiement.setText(String.valueOf(joueur.getNbReculsEclairInfliges()));
                }
				
				//On met à jour nbReglesSpeciales.
                int scoreReglesSpe = 0;
                // Only the sub-scores flagged isAssocieARegleSpeciale count. Their second values
                // are cast to int and summed, so 0 means none applied.
                for ( SousScoreJoueur sousScoreJoueur :
                        SousScoreJoueur.values()) {
                    if (sousScoreJoueur.isAssocieARegleSpeciale())
                        scoreReglesSpe += (int) joueur.detailsSousScore(sousScoreJoueur).second;
                }
                nbReglesSpeciales.setText(String.valueOf(scoreReglesSpe));
            }
        }
    }
}
