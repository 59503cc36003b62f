/*
 * Binds a list of (objectId, DetailsChampionnat) pairs to RecyclerView rows that show a
 * championship's name, player count, a live countdown or end date, the winner and the user's
 * position, plus four buttons. onBindViewHolder hands the row's id and name to the holder, then
 * display picks one of three states (not started, running, finished) and sets the texts, the
 * parchment image and which buttons show. Button clicks and timer ticks reach the
 * ListeChampionnats activity through a weak reference. Each holder owns at most one
 * CountDownTimer, which is cancelled when the holder is rebound and when it is recycled.
 */
package com.alvabex.fantasyracing.activities.cloud.championnats;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.AdapterPartieEnEnLigne;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.parse.ParseUser;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class AdapterChampionnat extends RecyclerView.Adapter<AdapterChampionnat.ChampionnatViewHolder> {

    private final static String LOG_TAG = AdapterPartieEnEnLigne.class.getSimpleName();

    /*  weak ref
     */
    private WeakReference<ListeChampionnats> listeChampionnatsWeakReference;

    /*  liste des couples (objectId, détails) des championnats affichés
     */
    private List<Pair<String, DetailsChampionnat>> listeCouplesObjectIdDetailsChampionnat;

    /**
     * Both strings are static: the first adapter built loads them from resources, and every later
     * adapter reuses them without reading resources again.
     */
    private static String vousMeme = null;
    private static String compteARebours = null;       // format compte à rebours affiché dans le champ date


    /**
     * Copies the given list into a new ArrayList the adapter owns, so later clear, addAll and
     * remove calls change only that copy and never the caller's list; the activity is held only
     * weakly.
     */
    public AdapterChampionnat(List<Pair<String, DetailsChampionnat>> listeCouplesObjectIdDetailsChampionnat,
                              ListeChampionnats listeChampionnats ) {

        listeChampionnatsWeakReference = new WeakReference<>(listeChampionnats);
        this.listeCouplesObjectIdDetailsChampionnat = new ArrayList<>(listeCouplesObjectIdDetailsChampionnat);

        // vousMeme doubles as the flag that both strings have already been loaded.
        if (vousMeme == null) {
            vousMeme = listeChampionnats.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_vous_meme);
            compteARebours = listeChampionnats.getResources().getString(R.string.adapter_champ_compte_a_rebours);
        }
    }

    //*** ViewHolder ***/


    public class ChampionnatViewHolder extends RecyclerView.ViewHolder {


        /**
         * Set by setObjectIdEtNomChampionnat on each bind; the click listeners read these fields
         * at click time, so a reused holder acts on whatever championship it was bound to last.
         */
        String objectIdChampionnat;
        String nomChampionnat;
        /**
         * At most one live countdown per holder; display and onViewRecycled cancel it before it
         * can write into a row now showing another championship.
         */
        CountDownTimer countDownTimer;

        // views propres au layout utilisé
        TextView tvNomChampionnat;
        CustomButton btModeSpectateur;
        /**
         * Each listener fetches the activity at click time and throws a RuntimeException if the
         * weak reference has been cleared, rather than ignoring the click.
         */
        CustomButton.CustomButtonClickListener clModeSpectateur = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View v, Boolean baseState) {
                ListeChampionnats listeChampionnats = listeChampionnatsWeakReference.get();
                if (listeChampionnats == null)
                    throw new RuntimeException("AdapterChampionnat : weak reference listeChampionnatsWeakReference est nulle " +
                            "dans adapter::onClickListener() (pour voirListePartiesEnModeSpectateur)");
                listeChampionnats.voirListePartiesEnModeSpectateur(objectIdChampionnat);
            }
        };

        CustomButton btVoirLesJoueurs;
        /**
         * Same pattern as the spectator listener; opens the standings through
         * afficherClassementChampionnat with the bound id and name.
         */
        CustomButton.CustomButtonClickListener clVoirLesJoueurs = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View v, Boolean baseState) {
                ListeChampionnats listeChampionnats = listeChampionnatsWeakReference.get();
                if (listeChampionnats == null)
                    throw new RuntimeException("AdapterChampionnat : weak reference listeChampionnatsWeakReference est nulle " +
                            "dans adapter::onClickListener() (pour afficherClassementChampionnat)");
                listeChampionnats.afficherClassementChampionnat(objectIdChampionnat, nomChampionnat);
            }
        };

        CustomButton btVoirClassement;
        /**
         * Makes the same call as clVoirLesJoueurs, so both buttons lead to
         * afficherClassementChampionnat.
         */
        CustomButton.CustomButtonClickListener clVoirClsst = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View v, Boolean baseState) {
                ListeChampionnats listeChampionnats = listeChampionnatsWeakReference.get();
                if (listeChampionnats == null)
                    throw new RuntimeException("AdapterChampionnat : weak reference listeChampionnatsWeakReference est nulle " +
                            "dans adapter::onClickListener() (pour afficherClassementChampionnat)");
                listeChampionnats.afficherClassementChampionnat(objectIdChampionnat, nomChampionnat);
            }
        };

        TextView infoDate;
        TextView champDate;
        TextView champNbJoueurs;
        TextView infoNomVainqueur;
        TextView champNomVainqueur;
        TextView infoVotrePosition;
        TextView champVotrePosition;
        ImageView ivBackgroundScroll;

        /**
         * Starts the registration procedure for the bound championship id.
         */
        CustomButton.CustomButtonClickListener clSInscrire = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View v, Boolean baseState) {
                ListeChampionnats listeChampionnats = listeChampionnatsWeakReference.get();
                if (listeChampionnats == null)
                    throw new RuntimeException("AdapterChampionnat : weak reference listeChampionnatsWeakReference est nulle " +
                            "dans adapter::onClickListener() (pour lancerProcedureAjoutUtilisateurAChampionnat)");
                listeChampionnats.lancerProcedureAjoutUtilisateurAChampionnat(objectIdChampionnat);
            }
        };
        CustomButton btSInscrire;

        /**
         * Looks up the row's views once and wraps four button layouts in CustomButton, each given
         * its layout, image and text ids, the style name "menus_bouton" and its listener. The
         * activity is cast to AppCompatActivity, so ListeChampionnats has to be one or the cast
         * throws.
         */
        public ChampionnatViewHolder(View itemView) {
            super(itemView);

            // récupération des views et listeners
            tvNomChampionnat = (TextView) itemView.findViewById(R.id.adp_champ_tv_nom);

            infoDate = (TextView) itemView.findViewById(R.id.adp_champ_tv_infodate);
            champDate = (TextView) itemView.findViewById(R.id.adp_champ_date);
            champNbJoueurs = (TextView) itemView.findViewById(R.id.adp_champ_tv_details_nb_joueurs);
            infoNomVainqueur = (TextView) itemView.findViewById(R.id.adp_champ_tv_vainqueur);
            champNomVainqueur = (TextView) itemView.findViewById(R.id.adp_champ_tv_nom_vainqueur);
            infoVotrePosition = (TextView) itemView.findViewById(R.id.adp_champ_tv_pos_joueur);
            champVotrePosition = (TextView) itemView.findViewById(R.id.adp_champ_tv_nom_joueur);
            ivBackgroundScroll = (ImageView) itemView.findViewById(R.id.act_mesparties_iv_back_parch);

            btSInscrire = new CustomButton((AppCompatActivity) listeChampionnatsWeakReference.get(),
                    itemView, R.id.adapter_champ_cl_bt_sinscrire, R.id.adapter_champ_iv_bt_sinscrire,
                    R.id.adapter_champ_tv_bt_sinscrire,
                    "menus_bouton", clSInscrire);

            btVoirClassement = new CustomButton((AppCompatActivity) listeChampionnatsWeakReference.get(),
                    itemView, R.id.adapter_champ_cl_bt_voir_clsst, R.id.adapter_champ_iv_bt_voir_classt,
                    R.id.adapter_champ_tv_bt_voir_classt,
                    "menus_bouton", clVoirClsst);

            btVoirLesJoueurs = new CustomButton((AppCompatActivity) listeChampionnatsWeakReference.get(),
                    itemView, R.id.adapter_champ_cl_bt_voir_joueurs, R.id.adapter_champ_iv_bt_voir_joueurs,
                    R.id.adapter_champ_tv_bt_voir_joueurs,
                    "menus_bouton", clVoirLesJoueurs);

            btModeSpectateur = new CustomButton((AppCompatActivity) listeChampionnatsWeakReference.get(),
                    itemView, R.id.adapter_champ_cl_bt_spectateur, R.id.adapter_champ_iv_bt_spectateur,
                    R.id.adapter_champ_tv_bt_spectateur,
                    "menus_bouton", clModeSpectateur);
        }

        public void setObjectIdEtNomChampionnat(String objectIdChampionnat, String nomChampionnat) {
            this.objectIdChampionnat = objectIdChampionnat;
            this.nomChampionnat = nomChampionnat;
        }

        /**
         * The state comes from aDebute and estTermine. Not started counts down to dateDebut,
         * running counts down to dateFin, and finished prints dateFin as a fixed date. Winner and
         * position are then shown only for finished championships, and the buttons are shown or
         * hidden to match.
         */
        public void display(DetailsChampionnat detailsChampionnat) {

            tvNomChampionnat.setText(detailsChampionnat.getNom() );

            // Cancel the previous binding's timer first; otherwise it would keep writing its own
            // countdown into champDate over the new row's date.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // Si le tournoi n'a pas commencé
            if (!detailsChampionnat.isaDebute()) {
                infoDate.setText(R.string.adapter_champ_debute_dans);
                // Milliseconds from now to the start; the text is set once here so the row is
                // filled before the first tick arrives.
                long deltaTime = detailsChampionnat.getDateDebut() - Calendar.getInstance().getTimeInMillis();
                champDate.setText(compteARebours(deltaTime));
                setCountDownTimer(deltaTime);
                ivBackgroundScroll.setImageResource(R.drawable.adapter_mesparties_parch);
            }
            // Sinon, si le tournoi n'est pas terminé
            else if (!detailsChampionnat.isEstTermine()) {
                infoDate.setText(R.string.adapter_champ_termine_dans);
                long deltaTime = detailsChampionnat.getDateFin() - Calendar.getInstance().getTimeInMillis();
                champDate.setText(compteARebours(deltaTime));
                setCountDownTimer(deltaTime);
                ivBackgroundScroll.setImageResource(R.drawable.adapter_mesparties_parch_vif);
            }
            // Enfin, si le tournoi est terminé
            else {
                infoDate.setText(R.string.adapter_champ_est_termine);
                // Finished championships get a fixed end date formatted in the device's default
                // time zone and locale, and no timer is started.
                String pattern = "dd-M-yyyy hh:mm:ss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                String date = simpleDateFormat.format(new Date(detailsChampionnat.getDateFin()));
                champDate.setText(date);
                ivBackgroundScroll.setImageResource(R.drawable.adapter_mesparties_parch_terne);
            }

            champNbJoueurs.setText(String.valueOf(detailsChampionnat.getNbJoueurs()));

            // definir si c'est le vainqueur ...
            if (detailsChampionnat.estTermine) {

                infoNomVainqueur.setVisibility(View.VISIBLE);
                infoVotrePosition.setVisibility(View.VISIBLE);
                champNomVainqueur.setVisibility(View.VISIBLE);
                champVotrePosition.setVisibility(View.VISIBLE);

                //afficher qui est le vainqueur ...
                if (detailsChampionnat.getVainqueur().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    champNomVainqueur.setText(((ListeChampionnats) listeChampionnatsWeakReference.get()).getResources().getString(R.string.act_liste_parties_en_ligne_adapter_vous_meme));
                    champVotrePosition.setVisibility(View.INVISIBLE);
                    infoVotrePosition.setVisibility(View.INVISIBLE);
                } else {
                    champNomVainqueur.setText(detailsChampionnat.getVainqueur().getNom());
                    champVotrePosition.setVisibility(View.VISIBLE);
                    infoVotrePosition.setVisibility(View.VISIBLE);
                    champVotrePosition.setText(String.valueOf(detailsChampionnat.getPositionJoueur()));
                }

                // Finished: only the standings and spectator buttons show; INVISIBLE keeps the
                // hidden buttons' space in the layout.
                btVoirClassement.setVisibility(View.VISIBLE);
                btSInscrire.setVisibility(View.INVISIBLE);
                btVoirLesJoueurs.setVisibility(View.INVISIBLE);
                btModeSpectateur.setVisibility(View.VISIBLE);

            } else {

                // Not finished: GONE removes the winner and position views and the standings
                // button from the layout entirely.
                infoNomVainqueur.setVisibility(View.GONE);
                infoVotrePosition.setVisibility(View.GONE);
                champNomVainqueur.setVisibility(View.GONE);
                champVotrePosition.setVisibility(View.GONE);
                btVoirClassement.setVisibility(View.GONE);

                // Joining is offered only to a user not yet registered in a championship that has
                // not started. Otherwise the players button shows, and the spectator button shows
                // only once the championship has started. For example, registered and not started
                // gives players visible, join and spectator invisible.
                if (detailsChampionnat.isaDebute() || detailsChampionnat.isJoueurInscrit()) {
                    btSInscrire.setVisibility(View.INVISIBLE);
                    btVoirLesJoueurs.setVisibility(View.VISIBLE);

                    if (!detailsChampionnat.isaDebute()) {
                        btModeSpectateur.setVisibility(View.INVISIBLE);
                    } else {
                        btModeSpectateur.setVisibility(View.VISIBLE);
                    }

                } else {
                    btSInscrire.setVisibility(View.VISIBLE);
                    btVoirLesJoueurs.setVisibility(View.INVISIBLE);
                    btModeSpectateur.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Ticks every 1000 ms for deltaTime ms. onTick cancels the timer itself once the activity
         * is gone or destroyed, and onFinish writes the zero countdown.
         */
        private void setCountDownTimer(long deltaTime) {
            countDownTimer = new CountDownTimer(deltaTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ListeChampionnats listeChampionnats = listeChampionnatsWeakReference.get();
                    if (listeChampionnats == null || listeChampionnats.isDestroyed()) {
                        cancel();
                        return;
                    }
                    champDate.setText(compteARebours(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    champDate.setText(compteARebours(0));
                }
            };
            countDownTimer.start();
        }

        /**
         * Splits a duration into days, hours, minutes and seconds, each taken as the total in that
         * unit minus the larger units already counted. For 90 061 000 ms: sec 90 061, jours 1,
         * heures 25−24 = 1, minutes 1501−1440−60 = 1, secondes 90 061−60−3600−86 400 = 1. Leftover
         * milliseconds are dropped by the integer division.
         */
        private String compteARebours(long miliseconds) {
            long sec = miliseconds/1000;
            int jours = (int) Math.floor(sec/(24.0f*3600));
            int heures = (int) (Math.floor(sec/(60.f * 60))) - 24 * jours;
            int minutes = (int) (Math.floor(sec/(60.0f))) - 24 * 60 * jours - 60 * heures;
            int secondes = (int)(sec - 60*minutes - 3600*heures - 24*3600*jours);

            // Here compteARebours is the static format string, not this method; it receives days,
            // hours, minutes and seconds in that order.
            return String.format(compteARebours, jours, heures, minutes, secondes);
        }
    }

    //***  Implementation de l'adapter ***//

    @Override
    public ChampionnatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.adapter_championnat, parent, false);
        return new ChampionnatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChampionnatViewHolder holder, int position) {
        // Only the pair's second element is used; the id given to the buttons comes from
        // DetailsChampionnat.objectId, not from the pair's first element.
        DetailsChampionnat detailsChampionnat = listeCouplesObjectIdDetailsChampionnat.get(position).second;
        holder.setObjectIdEtNomChampionnat(detailsChampionnat.objectId, detailsChampionnat.getNom() );
        holder.display(detailsChampionnat);
    }

    @Override
    public int getItemCount() {
        return listeCouplesObjectIdDetailsChampionnat.size();
    }

    /**
     * Stops the row's countdown when RecyclerView recycles the holder, so no timer keeps ticking
     * for a row that is off screen.
     */
    @Override
    public void onViewRecycled(ChampionnatViewHolder holder) {
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
            holder.countDownTimer = null;
        }
        super.onViewRecycled(holder);
    }

    // remplacer tous les elements par une nouvelle liste
    public void remplacerListeChampionnats(List<Pair<String, DetailsChampionnat>> listeCouplesObjectIdChampionnats) {
        // Clears and refills the adapter's own copy, then redraws every row; notifyDataSetChanged
        // gives no per-item animations.
        listeCouplesObjectIdDetailsChampionnat.clear();
        listeCouplesObjectIdDetailsChampionnat.addAll(listeCouplesObjectIdChampionnats);
        notifyDataSetChanged();
    }

    /**
     * Removes the row whose pair's first element equals idChamp and animates only that removal.
     * The id must be in the list: a missing id yields the list size, and remove then throws
     * IndexOutOfBoundsException.
     */
    public void rejoindreChampionnat(String idChamp) {
        int indexDansLaListe = recupererIndexChampParId(idChamp, listeCouplesObjectIdDetailsChampionnat);
        listeCouplesObjectIdDetailsChampionnat.remove(indexDansLaListe);
        notifyItemRemoved(indexDansLaListe);
    }

    // retourne l'index du championnat d'id donné dans la liste (la taille de la liste s'il n'y est pas)
    public int recupererIndexChampParId(String idChampionnat, List<Pair<String, DetailsChampionnat>> listeChampionnats) {

        // Counts pairs until the first one whose first element matches, so with duplicate ids the
        // earliest wins; Objects.equals lets a null id match a null first element.
        int indexDansLaListe = 0;


        for(Pair<String, DetailsChampionnat> paireIdDonnees : listeChampionnats) {
            if (Objects.equals(paireIdDonnees.first, idChampionnat))
                break;
            indexDansLaListe++;
        }

        return indexDansLaListe;
    }

}
