/*
 * Shows the current user's online games as a list of cards, each built from a pair of online game
 * id and game details. The adapter keeps its own copy of the pairs and binds each position into a
 * view holder. The holder stores the game's ids and settings, then resets which labels and buttons
 * are visible. Each button or icon hands the stored game id to the list activity through a weak
 * reference. For a started game, display starts an active-player lookup and raises a pending flag,
 * which joueurActifIdentifie clears under the same mutex.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.creerrejoindrepartie.InfosCreationPartie;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur_;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;
import com.parse.ParseUser;

import io.objectbox.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe représentant la liste des parties en ligne du joueur
 */
public class AdapterPartieEnEnLigne extends RecyclerView.Adapter<AdapterPartieEnEnLigne.PartieEnLigneViewHolder> {
    /**
     * Tag under which duplicate active-player rows are logged by the notify icon's listener.
     */
    private final static String LOG_TAG = AdapterPartieEnEnLigne.class.getSimpleName();

    /**
     * Static, so it is shared by every adapter instance. It is loaded from resources only by the
     * first constructor call that finds it null. It is shown as the creator name when the current
     * user created the game.
     */
    private static String vousMeme = null;

    /** Contexte de l'activité parente */
    private WeakReference<AppCompatActivity> context;

    /** Référence vers l'activité elle-même */
    private WeakReference<ListePartiesEnLigne> listePartiesEnLigneWeakReference;

    /** Liste des couples <ObjectId en ligne de la partie - details de la partie en ligne> */
    private List<Pair<String, DetailsPartieEnLigne>> listeCouplesObjectIdStickyParties;

    /**
     * Both activities are held weakly, so the adapter does not stop them from being collected.
     * Every listener therefore has to check get() for null before calling into the activity.
     */
    public AdapterPartieEnEnLigne(AppCompatActivity contexte,
                                  List<Pair<String, DetailsPartieEnLigne>> listeCouplesIdsParseStickyParties,
                                  ListePartiesEnLigne listePartiesEnLigneActivite) {
        this.context = new WeakReference<>(contexte);
        this.listePartiesEnLigneWeakReference = new WeakReference<>(listePartiesEnLigneActivite);
        // The caller's list is copied, so later clear, addAll and remove calls change only the
        // adapter's own list and never the caller's.
        this.listeCouplesObjectIdStickyParties = new ArrayList<>(listeCouplesIdsParseStickyParties);
        // Later adapters reuse the string already loaded and do not read resources again.
        if(vousMeme == null) {
            vousMeme = listePartiesEnLigneActivite.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_vous_meme);
        }
    }

    /**
     * L'utilisateur a rejoint la partie : elle est marquée comme telle, puis retirée de la liste
     * @param idPartie l'id de la partie en ligne rejointe
     * @param utilisateur l'utilisateur courant
     */
    public void rejoindrePartie(String idPartie, ParseUser utilisateur) {
        // The position comes from a linear scan on the online id; see recupererIndexPartieParId
        // for what comes back when the id is absent.
        int indexDansLaListe = recupererIndexPartieParId(idPartie, listeCouplesObjectIdStickyParties);
        DetailsPartieEnLigne partie = listeCouplesObjectIdStickyParties.get(indexDansLaListe).second;
        // The details are marked as joined and as containing the user before any notification, so
        // a rebind triggered by notifyItemChanged shows the member state.
        partie.utilisateurSEstInscrit();
        partie.setJoueurEstDsLaPartie(true);
        notifyItemChanged(indexDansLaListe);
        // The removal uses the same index as the change notification. For example, joining the
        // game at index 2 of 5 rows leaves 4 rows, and the former index 3 moves up to index 2.
        listeCouplesObjectIdStickyParties.remove(indexDansLaListe);
        notifyItemRemoved(indexDansLaListe);
    }

    /**
     * Retrouve l'index de la partie dans la liste des parties en ligne dont on connait l'idEnLigne
     * @param idPartie l'id de la partie en ligne
     * @param listeParties la liste des parties en ligne
     * @return l'index de la partie dans la liste (la taille de la liste si elle n'y est pas)
     */
    public int recupererIndexPartieParId(String idPartie, List<Pair<String, DetailsPartieEnLigne>> listeParties) {
        // The counter grows by one for each pair that does not match, and the first match stops
        // the loop. For ids [a, b, c], searching b returns 1, and searching z runs off the end and
        // returns 3.
        int indexDansLaListe = 0;
        for(Pair<String, DetailsPartieEnLigne> paireIdDonnees : listeParties){
            // equals is called on the pair's id, so every pair scanned before a match needs a
            // non-null first value.
            if(paireIdDonnees.first.equals(idPartie)) {
                break;
            }
            indexDansLaListe++;
        }
        return indexDansLaListe;
    }

    @NonNull
    @Override
    public PartieEnLigneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_partie_en_ligne_v2, parent, false);
        return new PartieEnLigneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PartieEnLigneViewHolder holder, int position) {
        // The ids are set before display because display passes objectIdJoueurActif to the
        // active-player lookup, and joueurActifIdentifie compares objectIddPartie. A recycled
        // holder keeps the previous game's values until these setters run.
        DetailsPartieEnLigne currentPartie = listeCouplesObjectIdStickyParties.get(position).second;
        holder.setObjectIddPartie(currentPartie.getIdPartie());
        holder.setNomPartie(currentPartie.getNomPartie());
        holder.setObjectIdJoueurActif(currentPartie.getIdJoueurActif());
        holder.display(currentPartie);
        // versionForceReset is read only by the load and start listeners at tap time, so setting
        // it after display is enough.
        holder.setVersionForceReset(currentPartie.versionForceReset);
    }

    @Override
    public int getItemCount() {
        return listeCouplesObjectIdStickyParties.size();
    }

    /**
     * Les donnees de l'adaptateur sont retirees de celui-ci et remplacees
     * @param listeCouplesIdsParseStickyParties les nouvelles donnees
     */
    public void remplacerListePartiesEnLigne(List<Pair<String, DetailsPartieEnLigne>> listeCouplesIdsParseStickyParties) {
        // The adapter's own copy is emptied and refilled, rather than adopting the caller's list.
        // A full data-set notification follows because no per-row change is computed.
        this.listeCouplesObjectIdStickyParties.clear();
        this.listeCouplesObjectIdStickyParties.addAll(listeCouplesIdsParseStickyParties);
        notifyDataSetChanged();
    }

    /**
     * Supprime l'item a un index donne
     * @param index index de l'item a supprimer
     */
    public void supprimerItem(int index) {
        // ArrayList.remove throws IndexOutOfBoundsException when the index is negative or not
        // below the current size. In that case no removal notification is sent.
        listeCouplesObjectIdStickyParties.remove(index);
        notifyItemRemoved(index);
    }


    // objet contenant les vues permettant d'afficher une partie en ligne
    public class PartieEnLigneViewHolder extends RecyclerView.ViewHolder {
        /**
         * These settings come from onBindViewHolder's setters and from display. The click
         * listeners read them at tap time, so they always reflect the game bound most recently.
         */
        private String nomPartie;
        private String objectIddPartie;
        private String objectIdJoueurActif;
        private boolean partieEnUnContreUn;
        private boolean partieDEquilibrage;
        private int nbJoueursParEquipe;
        private int nbJoueursMin;
        private int nbJoueursMax;
        private int versionForceReset;

        /**
         * True from the moment display starts a lookup until joueurActifIdentifie clears it. It is
         * read and written inside synchronized (mutex) blocks.
         */
        private boolean chgtJoueurActifEnCours = false;
        /**
         * Guards chgtJoueurActifEnCours and the progress bar and notify icon visibility shared by
         * display and joueurActifIdentifie.
         */
        private final Object mutex = new Object();
        /**
         * The item layout's root must be a ConstraintLayout, otherwise the cast fails. display
         * clones and reapplies its constraints at the end of every bind.
         */
        private final ConstraintLayout rootView;
        private final TextView partieCreePar;
        private final TextView partieInterrompue;
        private final TextView partieCorrompue;
        private final TextView tvNombresDeJoueursDetails;
        private final TextView utilisateurFaitDejaPartieDeLaPartie;
        private final TextView nombreJoueursRequisAtteint;
        private final TextView tvNomPartie;
        private final TextView tvEnAttendeDemarragePArtie;
        private final TextView tvEnAttentePlusDeJoueurs;
        private final ImageView tvNotifierJoueurActif;
        private final TextView tvNbJoueursOuJoueurActif;
        private final TextView tvPartieTerminee;
        private final TextView tvVoirClassement;
        private final ImageView ivIconeTypePartie;
        private final TextView infoNbCoupsEnReplay;
        /**
         * Shown only while a started game's active-player lookup is still pending, and hidden
         * again by joueurActifIdentifie.
         */
        private final ProgressBar pbChgtJoueurActif;
        private final ImageView ivOpenMenuPartie;
        /**
         * Switches among three parchment drawables: plain, vivid when it is the user's move or the
         * creator can start, and dull for waiting, interrupted or finished games.
         */
        private final ImageView ivBackParchemin;

        private final CustomButton boutonMasquer;
        private final CustomButton boutonDetailsPartie;
        private final CustomButton boutonCharger;
        private final CustomButton boutonChargerAvecReplay;
        private final CustomButton boutonDemarrer;
        private final CustomButton boutonRejoindre;

        /**
         * The game id is read when the tap happens, not when the listener is created, so one
         * listener per holder works for every game later bound to it.
         */
        CustomButton.CustomButtonClickListener clMasquer = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View view, Boolean baseState) {
                ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
                if(actLPEL != null) {
                    actLPEL.masquerPartieEnLigneInterrompue(objectIddPartie);
                }
            }
        };

        CustomButton.CustomButtonClickListener clDetails = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View view, Boolean baseState) {
                ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
                if(actLPEL != null) {
                    actLPEL.afficherNomsDesJoueurs(objectIddPartie);
                }
            }
        };

        /**
         * Loads the game with the fourth argument false. The replay listener below differs only by
         * passing true there.
         */
        CustomButton.CustomButtonClickListener clChgtDirect = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View view, Boolean baseState) {
                ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
                if(actLPEL != null) {
                    actLPEL.chargerPartieEnLigne(objectIddPartie, nomPartie, versionForceReset, false, false);
                }
            }
        };

        CustomButton.CustomButtonClickListener clChgtReplay = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View view, Boolean baseState) {
                ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
                if(actLPEL != null) {
                    // Same call as clChgtDirect except for the fourth argument, which is true
                    // here.
                    actLPEL.chargerPartieEnLigne(objectIddPartie, nomPartie, versionForceReset,true, false);
                }
            }
        };

        CustomButton.CustomButtonClickListener clDemarrer = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View view, Boolean baseState) {
                ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
                if(actLPEL != null) {
                    // The 1v1 flag and the min and max counts are the values stored by the last
                    // display call.
                    actLPEL.lancerProcedureDemarrerPartie(objectIddPartie, nomPartie, versionForceReset, partieEnUnContreUn, nbJoueursMin, nbJoueursMax);
                }
            }
        };

        CustomButton.CustomButtonClickListener clRejoindre = new CustomButton.CustomButtonClickListener() {
            @Override
            public void onClick(View view, Boolean baseState) {
                ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
                if(actLPEL != null) {
                    // The game type is rebuilt from the four stored settings with
                    // TypePartie.fromInfo, so it matches the last bound details.
                    actLPEL.lancerProcedureAjoutUtilisateurAPartie(objectIddPartie, nomPartie, partieDEquilibrage,
                                InfosCreationPartie.TypePartie.fromInfo(partieEnUnContreUn, nbJoueursParEquipe, nbJoueursMin, nbJoueursMax));
                }
            }
        };

        /**
         * The listener fields above are instance initializers, which run after super() and before
         * this body. They are therefore non-null when handed to the CustomButton constructors.
         */
        public PartieEnLigneViewHolder(View itemView) {
            super(itemView);
            this.rootView = (ConstraintLayout) itemView;
            this.partieCreePar = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_creee_par_nom_util);
            this.partieInterrompue = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_est_interrompue);
            this.partieCorrompue = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_svg_est_corrompue);
            this.tvNombresDeJoueursDetails = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_nb_joueurs_details);
            this.utilisateurFaitDejaPartieDeLaPartie = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_tv_util_fait_deja_partie);
            this.nombreJoueursRequisAtteint = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_tv_tous_les_joueurs_presents);
            this.tvNomPartie = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_nomPartie);
            this.tvEnAttendeDemarragePArtie = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_tv_attente_demarrage);
            this.tvEnAttentePlusDeJoueurs = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_tv_attente_plus_de_joueurs);
            this.tvNotifierJoueurActif = (ImageView) itemView.findViewById(R.id.adt_partie_en_ligne_notifier_joueur_actif);
            this.tvNbJoueursOuJoueurActif = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_nb_joueurs);
            this.tvPartieTerminee = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_tv_partie_terminee);
            this.tvVoirClassement = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_tv_voir_classement);
            this.ivIconeTypePartie = (ImageView)itemView.findViewById(R.id.adt_partie_en_ligne_iv_type_partie);
            this.infoNbCoupsEnReplay = (TextView) itemView.findViewById(R.id.adt_partie_en_ligne_tv_coups_en_replay);
            this.pbChgtJoueurActif = (ProgressBar) itemView.findViewById(R.id.adt_partie_en_ligne_pb_chgt_joueur_actif);
            this.ivOpenMenuPartie = (ImageView) itemView.findViewById(R.id.adt_partie_en_ligne_iv_param);
            this.ivBackParchemin = (ImageView) itemView.findViewById(R.id.act_mesparties_iv_back_parch);

            this.boutonMasquer = new CustomButton((AppCompatActivity) context.get(), itemView, R.id.adt_partie_en_ligne_bt_masquer,
                    "adapter_partie_en_ligne_masquer", false, clMasquer);
            this.boutonDetailsPartie = new CustomButton((AppCompatActivity) context.get(), itemView, R.id.adt_partie_en_ligne_iv_details_partie,
                    "adapter_partie_en_ligne_details", false, clDetails);
            // A plain view click listener is used here instead of a CustomButton, because this
            // target is a TextView.
            this.tvVoirClassement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
                    if(actLPEL != null) {
                        actLPEL.afficherClassementDeLaPartie(objectIddPartie);
                    }
                }
            });

            this.boutonCharger = new CustomButton((AppCompatActivity) context.get(), itemView, R.id.adt_partie_en_ligne_bt_charger,
                    "adapter_partie_en_ligne_cht_direct", false, clChgtDirect);
            this.boutonChargerAvecReplay = new CustomButton((AppCompatActivity) context.get(), itemView,
                    R.id.adt_partie_en_ligne_bt_replay, "adapter_partie_en_ligne_cht_replay",false, clChgtReplay);
            this.boutonDemarrer = new CustomButton((AppCompatActivity) context.get(), itemView, R.id.adt_partie_en_ligne_bt_demarrer,
                    "adapter_partie_en_ligne_demarrer",false, clDemarrer);
            this.boutonRejoindre = new CustomButton((AppCompatActivity) context.get(), itemView, R.id.adt_partie_en_ligne_bt_rejoindre,
                    "adapter_partie_en_ligne_rejoindre",false, clRejoindre);

            // Opens the game's menu with both the online id and the name of the bound game.
            this.ivOpenMenuPartie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
                    if(actLPEL != null) {
                        actLPEL.openMenuPartie(objectIddPartie, nomPartie);
                    }
                }
            });

            // Looks up the active player's name in the local ObjectBox store and asks the activity
            // to confirm sending a notification.
            this.tvNotifierJoueurActif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
                    // Unlike every other listener in this adapter, a missing activity here throws
                    // instead of being ignored.
                    if(actLPEL == null) {
                        throw new RuntimeException(
                                "AdapterPartiesEnLigne : weak reference listePartiesEnLigneWeakReference est nulle dans adapter::onClickListener() (pour envoi notif)"
                        );
                    }

                    // recherche en base locale du joueur actif associé à cette partie
                    QueryBuilder<Joueur> joueurQueryBuilder = Joueur.getBox().query();
                    // The match on the active player's online id is exact and case-sensitive.
                    joueurQueryBuilder.equal(Joueur_.onlineId, objectIdJoueurActif, QueryBuilder.StringOrder.CASE_SENSITIVE);
                    // The link to the player's stickyPartie relation keeps only rows whose game
                    // has this online id, so the same player's rows for other games are left out.
                    joueurQueryBuilder.link(Joueur_.stickyPartie).equal(StickyPartie_.onlineId, objectIddPartie, QueryBuilder.StringOrder.CASE_SENSITIVE);
                    // find returns every matching row, which is why duplicates can be detected
                    // just below.
                    List<Joueur> listeJoueurs = joueurQueryBuilder.build().find();

                    // The first matching row supplies the displayed name; the ids passed on are
                    // the holder's, not the row's.
                    Joueur joueurActif = listeJoueurs.get(0);
                    actLPEL.confirmerEnvoiNotifJoueur(joueurActif.getNom(), objectIdJoueurActif, objectIddPartie);
                    // le même joueur actif peut être présent plusieurs fois pour la même partie : sans corriger la base, un log est envoyé
                    if(listeJoueurs.size() > 1) {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "ObjectBox - ", "Adapter partie en ligne, plusieurs fois le même joueur actif en base locale. Joueur onlineId : " + objectIdJoueurActif + " partie onlineId : " + objectIddPartie);
                        // Each duplicate's creation timestamp is logged with its position. For two
                        // rows the log reads Joueur 0 and Joueur 1, then one non-fatal report is
                        // recorded per tap.
                        for(int i = 0; i < listeJoueurs.size(); i++) {
                            StickyApp.logLocalEtFirebase(LOG_TAG, "ObjectBox - ", "  Joueur " + i + " : timestamp création : " + listeJoueurs.get(i).getTimestampCreation());
                        }

                        FirebaseCrashlytics.getInstance().recordException(new Throwable("Adapter partie en ligne, plusieurs fois le même joueur actif en base locale. Cf log Firebase"));
                    }
                }
            });
        }

        public void setNomPartie(String nomPartie) {
            this.nomPartie = nomPartie;
        }

        public void setObjectIddPartie(String objectIddPartie) {
            this.objectIddPartie = objectIddPartie;
        }

        public void setObjectIdJoueurActif(String objectIdJoueurActif) {
            this.objectIdJoueurActif = objectIdJoueurActif;
        }

        /**
         * Set after display in onBindViewHolder and used only when a load or start listener fires.
         */
        public void setVersionForceReset(int versionForceReset) {
            this.versionForceReset = versionForceReset;
        }

        /** Met à jour l'affichage une fois le joueur actif de la partie identifié */
        protected void joueurActifIdentifie(String objIdPartie, String nomJoueurActif, String objIdJoueurActif, DetailsPartieEnLigne detailsPartieEnLigne) {
            // If the activity is gone, nothing changes: the pending flag stays true and the
            // progress bar keeps its current state.
            AppCompatActivity actPEL = context.get();
            if(actPEL != null) {
                // verrou partagé avec display() sur l'état de la recherche du joueur actif
                synchronized (mutex) {
                    // on arrête l'indicateur de chgt de joueur actif en cours
                    chgtJoueurActifEnCours = false;
                    // The progress bar and the notify icon are hidden first. The branches below
                    // decide whether the icon comes back.
                    pbChgtJoueurActif.setVisibility(View.INVISIBLE);
                    tvNotifierJoueurActif.setVisibility(View.INVISIBLE);

                    boolean backgroundVif = false;
                    // A finished game always gets the dull background, even when the user is the
                    // active player.
                    boolean backgroundTerne = detailsPartieEnLigne.partieEstTerminee;
                    // on vérifie que le callback concerne bien la partie actuellement affichée par cet item
                    if (objectIddPartie.equals(objIdPartie)) {
                        tvNbJoueursOuJoueurActif.setText(nomJoueurActif);
                        // With no active player id, the notify icon stays hidden and the name is
                        // shown in the default color.
                        if (objIdJoueurActif != null) {
                            // si c'est l'utilisateur qui est le joueur actif -> changer le fond de la partie
                            if (objIdJoueurActif.equals(ParseUser.getCurrentUser().getObjectId())) {
                                // on peut masquer l'icone envoyer notif, inutile dans ce cas
                                tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
                                // on change la couleur du nom
                                tvNbJoueursOuJoueurActif.setTextColor(actPEL.getResources().getColor(R.color.colorAccent_red));
                                // It is the user's move, so the card gets the vivid background
                                // unless the game is finished.
                                backgroundVif = true;
                            } else {
                                tvNotifierJoueurActif.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The order of checks gives dull priority over vivid, and vivid priority over
                    // plain. For example, a finished game where the user is active shows the dull
                    // background.
                    if (backgroundTerne) {
                        ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch_terne));
                    } else if (backgroundVif) {
                        ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch_vif));
                    } else {
                        ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch));
                    }
                }
            }
        }

        /**
         * Recomputes the whole card from the details on every bind. Because holders are recycled,
         * shared views are reset first and each branch then sets its own buttons and labels.
         */
        public void display(DetailsPartieEnLigne detailsPartieEnLigne) {
            AppCompatActivity actPEL = context.get();
            // With no activity, nothing is bound, and the holder keeps whatever the previous game
            // displayed.
            if(actPEL == null) {
                return;
            }

            String nomCreateurPartie = detailsPartieEnLigne.getNomCreateur();
            String nomPartie = detailsPartieEnLigne.getNomPartie();
            detailsPartieEnLigne.getTypePartie();
            boolean aDemarre = detailsPartieEnLigne.isPartieADemarre();
            int nbJoueursCourant = detailsPartieEnLigne.getNbJoueursCourant();
            // The creator's id is compared with the current Parse user's object id. This decides
            // whether the creator label shows vousMeme and whether the start button appears.
            boolean partieAppartientAUtilisateur = detailsPartieEnLigne.getIdCreateur().equals(ParseUser.getCurrentUser().getObjectId());
            boolean utilisateurAppartientALaPartie = detailsPartieEnLigne.isJoueurEstDsLaPartie();
            boolean partieEstInterrompue = detailsPartieEnLigne.isEstInterrompue();
            boolean svgEstIntegre = detailsPartieEnLigne.isSvgEstIntegre();
            boolean modeSpectateur = detailsPartieEnLigne.isModeSpectateur();
            // These values are kept in fields because the start and join listeners read them when
            // tapped.
            partieEnUnContreUn = detailsPartieEnLigne.isPartieEnUnContreUn();
            nbJoueursParEquipe = detailsPartieEnLigne.getNbJoueursParEquipe();
            nbJoueursMin = detailsPartieEnLigne.getNbJoueursMin();
            nbJoueursMax = detailsPartieEnLigne.getNbJoueursMax();
            partieDEquilibrage = detailsPartieEnLigne.isPartieDEquilibrage();
            // Any team size other than 1 counts as a team game. For example, 2 per team shows the
            // team icon unless the 1v1 flag wins first.
            boolean partieEnEquipe = nbJoueursParEquipe != 1;

            // Records whether the extra status line on the parchment is shown. It decides the
            // notify icon's bottom constraint at the end.
            boolean ligneParchuemnDetailPartieAffichee = false;

            // The flag is raised before the lookup starts, so the mutex block further down shows
            // the progress bar. The lookup runs for every started game, finished or not.
            if(aDemarre) {
                chgtJoueurActifEnCours = true;

                // recherche asynchrone du joueur actif de la partie en ligne
                RechercheJoueurActifExecutor rechercheJoueurActifExecutor = new RechercheJoueurActifExecutor(this, detailsPartieEnLigne, objectIdJoueurActif, actPEL);
                rechercheJoueurActifExecutor.execute();
            }

            // Shared views are reset before the branches, so a recycled holder does not keep the
            // previous game's state.
            pbChgtJoueurActif.setVisibility(View.GONE);
            tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
            boutonMasquer.setVisibility(View.GONE);
            if(svgEstIntegre) {
                partieCorrompue.setVisibility(View.GONE);
            } else {
                partieCorrompue.setVisibility(View.VISIBLE);
            }
            // The default text color is restored because joueurActifIdentifie may have turned the
            // name red for a previously bound game.
            tvNbJoueursOuJoueurActif.setTextColor(actPEL.getResources().getColor(R.color.colorMenuText));
            if(!partieAppartientAUtilisateur) {
                partieCreePar.setText(nomCreateurPartie);
            } else {
                partieCreePar.setText(vousMeme);
            }
            tvNomPartie.setText(nomPartie);

            // The 1v1 check comes first, so a 1v1 game gets the 1v1 icon whatever its team size
            // is.
            if(partieEnUnContreUn) {
                ivIconeTypePartie.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.ic_un_contre_un));
                ivIconeTypePartie.setOnClickListener(clickListenerInfoPartieUnContreUn);
            } else if(partieEnEquipe) {
                ivIconeTypePartie.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.ic_equipe));
                ivIconeTypePartie.setOnClickListener(clickListenerInfoPartieEquipes);
            } else {
                ivIconeTypePartie.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.ic_chacun_pour_soi));
                ivIconeTypePartie.setOnClickListener(clickListenerInfoPartieChacunPourSoi);
            }

            // une partie interrompue reste affichée, avec la possibilité de la masquer
            if(partieEstInterrompue) {
                partieInterrompue.setVisibility(View.VISIBLE);
                boutonMasquer.setVisibility(View.VISIBLE);
                // This dull background can be replaced further down, for example by plain in the
                // spectator and non-member branches, or by vivid for a creator who can start.
                ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch_terne));
            } else {
                partieInterrompue.setVisibility(View.GONE);
            }

            StringBuilder stringBuilder = new StringBuilder();
            // The count is followed by the formatted min/max string, which receives nbJoueursMin
            // and nbJoueursMax. For example, 3 players with limits 2 and 6 gives "3 " followed by
            // the resource text filled with 2 and 6.
            stringBuilder.append(nbJoueursCourant).append(" ");
            if(!(context.get() == null)) {
                String minMax = String.format(context.get().getResources().getString(R.string.act_liste_parties_en_ligne_min_max_joueurs), nbJoueursMin, nbJoueursMax);
                stringBuilder.append(minMax);
            }
            tvNombresDeJoueursDetails.setText(stringBuilder.toString());
            tvPartieTerminee.setVisibility(View.INVISIBLE);
            tvVoirClassement.setVisibility(View.GONE);
            utilisateurFaitDejaPartieDeLaPartie.setVisibility(View.GONE);

            // cas possibles : utilisateur dans la partie (assez de joueurs ou non), spectateur, ou hors de la partie
            if(utilisateurAppartientALaPartie) {
                // The threshold is inclusive: with a minimum of 2, a game with exactly 2 players
                // counts as having enough.
                if(nbJoueursCourant >= nbJoueursMin) {
                    boutonDemarrer.setVisibility(View.GONE);
                    boutonRejoindre.setVisibility(View.GONE);
                    boutonCharger.setVisibility(View.GONE);
                    boutonChargerAvecReplay.setVisibility(View.GONE);
                    infoNbCoupsEnReplay.setVisibility(View.GONE);
                    tvEnAttentePlusDeJoueurs.setVisibility(View.INVISIBLE);

                    // si la partie n'a pas demarre, seul le createur peut la demarrer
                    if(!aDemarre) {
                        utilisateurFaitDejaPartieDeLaPartie.setVisibility(View.VISIBLE);
                        ligneParchuemnDetailPartieAffichee = true;

                        if(partieAppartientAUtilisateur) {
                            // le joueur peut demarrer la partie
                            nombreJoueursRequisAtteint.setVisibility(View.VISIBLE);
                            tvEnAttendeDemarragePArtie.setVisibility(View.INVISIBLE);
                            boutonDemarrer.setVisibility(View.VISIBLE);
                            // This enables the button for the creator; the not-enough-players
                            // branch below disables it.
                            boutonDemarrer.setEnable(true);
                            ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch_vif));
                        } else {
                            // le joueur ne peut pas démarrer la partie
                            tvEnAttendeDemarragePArtie.setVisibility(View.VISIBLE);
                            nombreJoueursRequisAtteint.setVisibility(View.INVISIBLE);
                            ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch_terne));
                        }
                        tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
                        tvNbJoueursOuJoueurActif.setVisibility(View.VISIBLE);
                        tvNbJoueursOuJoueurActif.setText(
                                actPEL.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_nb_joueurs)
                        );
                        tvNombresDeJoueursDetails.setVisibility(View.VISIBLE);
                    } else {
                        // la partie a demarre
                        tvEnAttendeDemarragePArtie.setVisibility(View.INVISIBLE);
                        nombreJoueursRequisAtteint.setVisibility(View.INVISIBLE);

                        // partie pas interrompue et pas corrompue => charger la partie avec ou sans replay
                        boutonCharger.setVisibility(View.VISIBLE);
                        boutonChargerAvecReplay.setVisibility(View.VISIBLE);
                        infoNbCoupsEnReplay.setVisibility(View.VISIBLE);
                        // INVISIBLE is used rather than GONE, so the buttons keep their space in
                        // the layout and the card does not shift.
                        if (partieEstInterrompue || !svgEstIntegre) {
                            boutonCharger.setVisibility(View.INVISIBLE);
                            boutonChargerAvecReplay.setVisibility(View.INVISIBLE);
                            infoNbCoupsEnReplay.setVisibility(View.INVISIBLE);
                        } else {
                            boutonCharger.setEnable(true);
                            boutonChargerAvecReplay.setEnable(true);
                        }
                        // The replay label is filled with getNbCINonJouees normally, or with
                        // getNbCIType2Total when the game's data has been reset.
                        String detailsBoutonsChgtReplay = actPEL.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_bt_replay);
                        if(!detailsPartieEnLigne.isDonneesOntEteResetees()) {
                            detailsBoutonsChgtReplay = String.format(detailsBoutonsChgtReplay, detailsPartieEnLigne.getNbCINonJouees());
                        } else {
                            detailsBoutonsChgtReplay = String.format(detailsBoutonsChgtReplay, detailsPartieEnLigne.getNbCIType2Total());
                        }
                        infoNbCoupsEnReplay.setText(detailsBoutonsChgtReplay);

                        // si la partie n'est pas terminée, le pseudo du joueur actif est affiché, sinon l'accès au classement
                        if(!detailsPartieEnLigne.isPartieEstTerminee()) {
                            // si la partie est interrompue ou si elle est corrompue, les infos réservées aux parties en cours ne sont pas affichées
                            if(partieEstInterrompue || !svgEstIntegre) {
                                tvNbJoueursOuJoueurActif.setVisibility(View.GONE);
                                tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
                                tvNombresDeJoueursDetails.setVisibility(View.GONE);
                            } else {
                                // The progress bar appears only if the lookup has not already
                                // finished. A joueurActifIdentifie call that already cleared the
                                // flag under this lock leaves it hidden.
                                synchronized (mutex) {
                                    if(chgtJoueurActifEnCours) {
                                        pbChgtJoueurActif.setVisibility(View.VISIBLE);
                                        tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
                                    }
                                    tvNbJoueursOuJoueurActif.setVisibility(View.VISIBLE);
                                    tvNombresDeJoueursDetails.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
                            tvNbJoueursOuJoueurActif.setVisibility(View.GONE);
                            tvNombresDeJoueursDetails.setVisibility(View.GONE);
                            tvPartieTerminee.setVisibility(View.VISIBLE);
                            tvVoirClassement.setVisibility(View.VISIBLE);
                            ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch_terne));
                            ligneParchuemnDetailPartieAffichee = true;
                        }
                    }
                // pas encore assez de joueurs pour demarrer la partie
                } else {
                    utilisateurFaitDejaPartieDeLaPartie.setVisibility(View.VISIBLE);
                    ligneParchuemnDetailPartieAffichee = true;
                    tvEnAttentePlusDeJoueurs.setVisibility(View.VISIBLE);
                    tvEnAttendeDemarragePArtie.setVisibility(View.INVISIBLE);
                    nombreJoueursRequisAtteint.setVisibility(View.INVISIBLE);
                    boutonRejoindre.setVisibility(View.GONE);
                    tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
                    tvNbJoueursOuJoueurActif.setVisibility(View.VISIBLE);
                    tvNbJoueursOuJoueurActif.setText(
                            actPEL.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_nb_joueurs)
                    );
                    tvNombresDeJoueursDetails.setVisibility(View.VISIBLE);
                    ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch_terne));

                    // The creator sees the start button, but it is disabled while the player count
                    // is below the minimum.
                    if(partieAppartientAUtilisateur) {
                        boutonDemarrer.setVisibility(View.VISIBLE);
                        boutonCharger.setVisibility(View.GONE);
                        boutonChargerAvecReplay.setVisibility(View.GONE);
                        infoNbCoupsEnReplay.setVisibility(View.GONE);
                        // il n'y a pas assez de joueurs, il ne peut pas demarrer la partie
                        boutonDemarrer.setEnable(false);
                    } else {
                        boutonDemarrer.setVisibility(View.GONE);
                        boutonCharger.setVisibility(View.GONE);
                        boutonChargerAvecReplay.setVisibility(View.GONE);
                        infoNbCoupsEnReplay.setVisibility(View.GONE);
                    }
                }
            }
            // mode spectateur : la partie peut être chargée, avec ou sans replay
            else if (modeSpectateur) {
                ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch));
                tvEnAttendeDemarragePArtie.setVisibility(View.INVISIBLE);
                tvEnAttentePlusDeJoueurs.setVisibility(View.INVISIBLE);
                tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
                nombreJoueursRequisAtteint.setVisibility(View.INVISIBLE);
                boutonDemarrer.setVisibility(View.GONE);
                boutonCharger.setVisibility(View.VISIBLE);
                // The replay label follows the same two cases as for members, reset or not,
                // choosing the count that fills the format.
                String detailsBoutonsChgtReplay = actPEL.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_bt_replay);
                if(!detailsPartieEnLigne.isDonneesOntEteResetees()) {
                    detailsBoutonsChgtReplay = String.format(detailsBoutonsChgtReplay, detailsPartieEnLigne.getNbCINonJouees());
                } else {
                    detailsBoutonsChgtReplay = String.format(detailsBoutonsChgtReplay, detailsPartieEnLigne.getNbCIType2Total());
                }
                infoNbCoupsEnReplay.setText(detailsBoutonsChgtReplay);
                boutonChargerAvecReplay.setVisibility(View.VISIBLE);
                infoNbCoupsEnReplay.setVisibility(View.VISIBLE);
                boutonRejoindre.setVisibility(View.GONE);
                tvNbJoueursOuJoueurActif.setText(
                        actPEL.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_nb_joueurs)
                );
                // The player-count details line stays visible for spectators, because no
                // active-player name replaces it.
                tvNombresDeJoueursDetails.setVisibility(View.VISIBLE);
            }
            // l'utilisateur ne fait pas partie de la partie : il peut la rejoindre
            else {
                tvEnAttendeDemarragePArtie.setVisibility(View.INVISIBLE);
                tvEnAttentePlusDeJoueurs.setVisibility(View.INVISIBLE);
                tvNotifierJoueurActif.setVisibility(View.INVISIBLE);
                nombreJoueursRequisAtteint.setVisibility(View.INVISIBLE);
                boutonDemarrer.setVisibility(View.GONE);
                boutonCharger.setVisibility(View.GONE);
                boutonChargerAvecReplay.setVisibility(View.GONE);
                infoNbCoupsEnReplay.setVisibility(View.GONE);
                boutonRejoindre.setVisibility(View.VISIBLE);
                // Joining is enabled for any game where the user is neither a member nor a
                // spectator; the join listener then passes the stored settings.
                boutonRejoindre.setEnable(true);
                tvNbJoueursOuJoueurActif.setText(
                        actPEL.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_nb_joueurs)
                );
                tvNombresDeJoueursDetails.setVisibility(View.VISIBLE);
                // The plain background overrides the dull one set earlier when the game is
                // interrupted.
                ivBackParchemin.setImageDrawable(ContextCompat.getDrawable(actPEL, R.drawable.adapter_mesparties_parch));
            }

            // The root's current constraints are copied, one constraint is edited, and the result
            // is reapplied to the root.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootView);

            // Without the extra status line, the notify icon's bottom is anchored to the top of
            // the replay button. Otherwise the bottom constraint is cleared so the icon follows
            // its remaining constraints.
            if(!ligneParchuemnDetailPartieAffichee) {
                constraintSet.connect(R.id.adt_partie_en_ligne_notifier_joueur_actif, ConstraintSet.BOTTOM, R.id.adt_partie_en_ligne_bt_replay, ConstraintSet.TOP, 0);
            } else {
                constraintSet.clear(R.id.adt_partie_en_ligne_notifier_joueur_actif, ConstraintSet.BOTTOM);
            }
            constraintSet.applyTo(rootView);
        }
    }

    /**
     * These listeners belong to the adapter and are shared by all holders. display attaches one of
     * them to the type icon according to the bound game's type, and each shows a long toast.
     */
    private final View.OnClickListener clickListenerInfoPartieChacunPourSoi = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
            if(actLPEL != null) {
                StickyApp.afficherMessageParToastOnUIThread(actLPEL, actLPEL.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_infos_partie_chacun_pour_soi),
                                                            Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Attached when the team size is not 1 and the game is not 1v1.
     */
    private final View.OnClickListener clickListenerInfoPartieEquipes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
            if(actLPEL != null) {
                StickyApp.afficherMessageParToastOnUIThread(actLPEL, actLPEL.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_infos_partie_equipes),
                        Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Attached for 1v1 games, which take precedence over the team check in display.
     */
    private final View.OnClickListener clickListenerInfoPartieUnContreUn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ListePartiesEnLigne actLPEL = listePartiesEnLigneWeakReference.get();
            if(actLPEL != null) {
                StickyApp.afficherMessageParToastOnUIThread(actLPEL, actLPEL.getResources().getString(R.string.act_liste_parties_en_ligne_adapter_infos_partie_un_contre_un),
                        Toast.LENGTH_LONG);
            }
        }
    };
}
