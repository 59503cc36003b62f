/*
 * Feeds a RecyclerView with one row per saved StickyPartie, working on its own copy of the list
 * passed in so that removing rows never touches the caller's list. Each row shows a formatted
 * details line, a local or online label, a corrupted-save warning, and delete and load buttons.
 * Button clicks go back through a weak reference to the PartiesSauvegardees activity, which does
 * the database work and then calls supprimerPartie here to drop the row and notify the view. The
 * two label templates are static, so the first constructor to find them null fills them and later
 * instances reuse them.
 */
package com.alvabex.fantasyracing.activities.partiessauvegardees;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AdapterPartiesSauvegardees extends RecyclerView.Adapter<AdapterPartiesSauvegardees.PartieSauvegardeeViewHolder> {

    /**
     * Row order in this list defines the adapter positions used by binding and by
     * notifyItemRemoved.
     */
    private List<StickyPartie> listeStickyParties = new ArrayList<>();
    /**
     * Format template that onBindViewHolder fills with three values in order: id, current turn and
     * player count.
     */
    private String detailsPartieGenerique;

    /**
     * Shared by every instance; each is a template taking the game name as its single argument,
     * and both stay as first loaded for the life of the class.
     */
    static String partieLocale = null, partieEnLigne = null;

    /**
     * Weak so the adapter does not hold the activity alive; both click handlers throw if it has
     * already been cleared.
     */
    private WeakReference<PartiesSauvegardees> activitePartieSauvegardees ;


    public AdapterPartiesSauvegardees(List<StickyPartie> listeStickyParties, String nomPartieGenerique, PartiesSauvegardees activitePartieSauvegardees) {
        this.listeStickyParties.addAll(listeStickyParties);
        this.detailsPartieGenerique = nomPartieGenerique;
        this.activitePartieSauvegardees = new WeakReference<>(activitePartieSauvegardees);
        // Both statics are set together, so testing one is enough to know resources were already
        // read.
        if (null == partieLocale) {
            partieEnLigne = activitePartieSauvegardees.getResources().getString(R.string.act_parties_svg_details_partie_en_ligne);
            partieLocale = activitePartieSauvegardees.getResources().getString(R.string.act_parties_svg_details_partie_locale);
        }
    }

    /**
     * Renvoie la place en index de la partie dans la liste dont l'id est idPartie
     * Pas de gestion de l'erreur !
     */
    public int getPositionDansLaListe_DEBUG(long idPartie) {
        // Linear scan by id; when no game matches, the loop runs to the end and returns the list
        // size, e.g. 3 for a three-game list, which is not a valid index.
        int indexDansLaListe = 0;
        for (StickyPartie stickyPartie : listeStickyParties) {
            if (stickyPartie.getId() == idPartie) {
                break;
            } else {
                indexDansLaListe++;
            }
        }
        return indexDansLaListe;
    }

    /**
     * Retire de la liste la partie dont l'id est idPartie, puis notifie la vue de la suppression
     */
    public void supprimerPartie(long idPartie) {
        // Same search as getPositionDansLaListe_DEBUG; an unknown id leaves the index equal to the
        // size, and remove then throws IndexOutOfBoundsException.
        int indexDansLaListe = 0;
        for (StickyPartie stickyPartie : listeStickyParties) {
            if (stickyPartie.getId() == idPartie) {
                break;
            } else {
                indexDansLaListe++;
            }
        }
        // The data is removed before notifying so that getItemCount already reflects the change
        // when RecyclerView reacts; notifying a single removal lets it update only that row.
        listeStickyParties.remove(indexDansLaListe);
        notifyItemRemoved(indexDansLaListe);
    }


    @Override
    public PartieSauvegardeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is passed only
        // so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_partie_sauvegardee, parent, false);
        return new PartieSauvegardeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PartieSauvegardeeViewHolder holder, final int position) {

        final StickyPartie partie = listeStickyParties.get(position);
        // The three values fill the template's placeholders in this order, so the string resource
        // must expect exactly three numeric arguments.
        String detailsPartie = String.format(detailsPartieGenerique, partie.getId(), partie.getNumeroTourCourant(), partie.getNbJoueurs());
        String nomPartie = partie.getNomPartie();

        // Holders are recycled across positions, so the id is reset on every bind to make the
        // buttons act on the game currently shown.
        holder.setIdPartie(partie.getId()); // afin de connaître sa partie
        // This local hides the static field of the same name; display reaches the static template
        // through the class name instead.
        boolean partieEnLigne = partie.partieEstEnLigne();
        holder.display(detailsPartie, nomPartie, partie.isSauvegardeEstIntegre(), partieEnLigne);
    }

    @Override
    public int getItemCount() {
        return listeStickyParties.size();
    }

    /**
     * Non-static so the click listeners can read the adapter's weak reference to the activity.
     */
    public class PartieSauvegardeeViewHolder extends RecyclerView.ViewHolder {
        private TextView detailsPartie ;
        private TextView partieCorrompue ;
        private TextView detailsPartieEnLigne ;
        private Button boutonEffacerPartie;
        private Button boutonChargerPartie;
        /**
         * Holds the id from the latest bind; it stays 0 until the first bind.
         */
        private long idPartie ;

        public PartieSauvegardeeViewHolder(final View itemView) {
            super(itemView);

            // Le TextView du nom de la partie sauvegardée
            detailsPartie = itemView.findViewById(R.id.tv_nom_partie);
            partieCorrompue = itemView.findViewById(R.id.adt_partie_svg_tv_svg_corrompue);
            detailsPartieEnLigne = itemView.findViewById(R.id.tv_details_partie_en_ligne);

            // Le bouton "effacer cette partie"
            boutonEffacerPartie = itemView.findViewById(R.id.bt_effacer_partie) ;
            // Deletion is delegated to the activity, which removes the game from the database and
            // then calls back supprimerPartie on this adapter.
            boutonEffacerPartie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null == activitePartieSauvegardees.get()) {
                        throw new RuntimeException("AdapterPartiesSauvegardees : weak reference activitePartieSauvegardees est nulle dans adapter::onClickListener() (pour suppression)");
                    }
                    activitePartieSauvegardees.get().supprimerPartie(idPartie);
                }
            });

            // Le bouton "charger cette partie"
            boutonChargerPartie = itemView.findViewById(R.id.bt_charger_partie) ;
            // Loading is delegated to the activity, which starts the game screen with this id and
            // finishes itself.
            boutonChargerPartie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null == activitePartieSauvegardees.get()) {
                        throw new RuntimeException("AdapterPartiesSauvegardees : weak reference activitePartieSauvegardees est nulle dans adapter::onClickListener() (pour chgt partie)");
                    }
                    activitePartieSauvegardees.get().chargerPartie(idPartie);
                }
            });

        }


        public void setIdPartie(long idPartie) {
            this.idPartie = idPartie;
        }

        public void display(String detailsPartie,
                            String nomPartie,
                            boolean svgEstIntegre,
                            boolean partieEnLigne) {

            // Ligne générée de l'id + tour + joueurs
            this.detailsPartie.setText(detailsPartie);

            // The online or local label is written only while the activity is still reachable;
            // otherwise this TextView keeps whatever text the holder showed before.
            if (activitePartieSauvegardees.get() != null) {
                if (partieEnLigne) {
                    // The class name is needed because the boolean parameter partieEnLigne hides
                    // the static template of the same name.
                    String nomFormatte = String.format(AdapterPartiesSauvegardees.partieEnLigne, nomPartie) ;
                    detailsPartieEnLigne.setText(nomFormatte);
                } else {
                    String nomFormatte = String.format(AdapterPartiesSauvegardees.partieLocale, nomPartie) ;
                    detailsPartieEnLigne.setText(nomFormatte);
                }
            }

            // On cache la possibilité de charger la partie si elle est en ligne
            if (partieEnLigne) {
                // INVISIBLE keeps the button's space so the row layout does not shift, whereas the
                // corruption warning below uses GONE and collapses.
                boutonChargerPartie.setVisibility(View.INVISIBLE);
            } else {
                boutonChargerPartie.setVisibility(View.VISIBLE);
            }

            // On signale une sauvegarde corrompue
            if (svgEstIntegre) {
                // A save that is not intact shows the warning; an intact one removes it from the
                // layout.
                partieCorrompue.setVisibility(View.GONE);
            } else {
                partieCorrompue.setVisibility(View.VISIBLE);
            }
        }
    }
}
