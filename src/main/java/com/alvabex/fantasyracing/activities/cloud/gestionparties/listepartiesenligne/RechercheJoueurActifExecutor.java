/*
 * Finds, on a background thread, the local player record for a game's active player and builds the
 * label shown for that player. It then hands the label back on the main thread to the list row
 * through joueurActifIdentifie. The constructor loads the "yourself" text and the label template
 * once into static fields shared by all instances. execute queries ObjectBox for a player whose
 * online id matches, linked to the game with the matching online id. It falls back to the current
 * Parse user when the user is the active player but no local record exists.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur_;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;
import com.parse.ParseUser;

import io.objectbox.query.QueryBuilder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RechercheJoueurActifExecutor {

    /**
     * Each instance creates its own single-thread executor, so the lookup from one execute call
     * runs off the main thread.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());

    AdapterPartieEnEnLigne.PartieEnLigneViewHolder partieEnLigneViewHolder;

    DetailsPartieEnLigne detailsPartieEnLigne;

    String objIdPartie;

    String objectIdJoueurActif;

    Context context;

    /**
     * Loaded from resources only on the first construction and then reused by every later
     * instance.
     */
    private static String vousmeme = null, joueurActifAFormatter = null;

    public RechercheJoueurActifExecutor (AdapterPartieEnEnLigne.PartieEnLigneViewHolder partieEnLigneViewHolder,
                                                DetailsPartieEnLigne detailsPartieEnLigne,
                                                String objectIdJoueurActif,
                                                Context context) {
        this.partieEnLigneViewHolder = partieEnLigneViewHolder;
        this.detailsPartieEnLigne = detailsPartieEnLigne;
        this.objIdPartie = detailsPartieEnLigne.getIdPartie();
        this.objectIdJoueurActif = objectIdJoueurActif;
        this.context = context;
        if (RechercheJoueurActifExecutor.vousmeme == null) {
            RechercheJoueurActifExecutor.vousmeme = context.getResources()
                    .getString(R.string.act_liste_parties_en_ligne_adapter_vous_meme);
            RechercheJoueurActifExecutor.joueurActifAFormatter = context.getResources()
                    .getString(R.string.act_liste_parties_en_ligne_adapter_joueur_actif);
        }
    }

    void execute() {
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        QueryBuilder<Joueur> joueurQueryBuilder = Joueur.getBox().query();
                        // Both conditions must hold: the player's online id equals the active
                        // player's id, and its linked game has the online id of this game,
                        // compared case-sensitively.
                        joueurQueryBuilder.equal(Joueur_.onlineId, RechercheJoueurActifExecutor.this.objectIdJoueurActif, QueryBuilder.StringOrder.CASE_SENSITIVE);
                        joueurQueryBuilder.link(Joueur_.stickyPartie).equal(StickyPartie_.onlineId, RechercheJoueurActifExecutor.this.objIdPartie, QueryBuilder.StringOrder.CASE_SENSITIVE);
                        List<Joueur> listeJoueurs = joueurQueryBuilder.build().find();
                        String objIdJoueurActifBaseLocale = null;
                        // Default label used when no matching player is found and the user is not
                        // the active player.
                        String nomJoueurActif = RechercheJoueurActifExecutor.this.context.getResources()
                                .getString(R.string.inconnu);
                        if (listeJoueurs.size() > 0) {
                            // Only the first match is used if the query returns several players.
                            objIdJoueurActifBaseLocale = listeJoueurs.get(0).getOnlineId();
                            if (!RechercheJoueurActifExecutor.this.detailsPartieEnLigne.isUtilisateurEstLeJoueurActif()) {
                                nomJoueurActif = listeJoueurs.get(0).getNom();

                            } else {
                                nomJoueurActif = RechercheJoueurActifExecutor.vousmeme;
                            }
                        }

                        // Si je suis le joueur actif, mais qu'il n'apparait pas dans mes joueurs,
                        // on prend l'utilisateur courant et on affiche "vous-même"
                        if (objIdJoueurActifBaseLocale == null
                                && RechercheJoueurActifExecutor.this.detailsPartieEnLigne.isUtilisateurEstLeJoueurActif()) {
                            objIdJoueurActifBaseLocale = ParseUser.getCurrentUser().getObjectId();
                            nomJoueurActif = vousmeme;
                        }

                        // The chosen name, whether a player name, the "yourself" text or
                        // "unknown", is inserted into the template before display.
                        nomJoueurActif = String.format(joueurActifAFormatter, nomJoueurActif);
                        // Copies into variables that are not reassigned, so the anonymous Runnable
                        // below can capture them.
                        String nomFinal = nomJoueurActif;
                        String objIdFinal = objIdJoueurActifBaseLocale;
                        // Releases the ObjectBox resources tied to this worker thread once the
                        // query is done, before the result leaves the thread.
                        ObjectBox.get().closeThreadResources();
                        // Posting to the main looper makes the view holder update happen on the UI
                        // thread.
                        RechercheJoueurActifExecutor.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                partieEnLigneViewHolder.joueurActifIdentifie(objIdPartie, nomFinal,
                                        objIdFinal, detailsPartieEnLigne);
                            }
                        });
                    }
                });
    }
}
