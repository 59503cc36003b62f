package com.alvabex.fantasyracing.cloudcode.interfaces.partiesnondemarrees;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.utils.ProprietesGlobales;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.SubscriptionHandling;

import java.util.List;

/**
 * Implémentation du callback pour l'abonnement au livequery de la table PartiesNonDemarrees :
 * - ajouter les parties non complètes compatibles à la liste des parties non démarrées
 * - retirer les parties complètes de cette liste
 */
public class CallbackAbtPartiesNonDemarrees implements SubscriptionHandling.HandleEventCallback<ParseObject> {
    private static final String LOG_TAG = CallbackAbtPartiesNonDemarrees.class.getSimpleName();

    /**
     * Keeps the in-memory list of unstarted games in step with games created by other players.
     */
    @Override
    public void onEvent(ParseQuery query, ParseObject object) {

        // Without a logged-in user there is no id to compare against, so the event is dropped with
        // no log.
        if (ParseUser.getCurrentUser() != null)
        {
            StringBuilder firebaseLog = new StringBuilder();

            // On écarte nos propres notifications :
            ParseUser idJoueur = (ParseUser) object.get("createurPartie");
            firebaseLog.append("Rec. PartieNonDemarree pour idJ : ").append(idJoueur.getObjectId())
                    .append(" (").append(object.getObjectId()).append(")");

            // Games created by the current user are never added to or removed from the list here.
            if (!idJoueur.getObjectId().equals(ParseUser.getCurrentUser().getObjectId()))
            {
                final String objectId = object.getObjectId();
                final boolean estComplete = (boolean) object.get("estComplete");
                final List<ParseUser> listeJoueurs = (List<ParseUser>) object.get("listeJoueurs");

                // Si la partie n'est pas complète :
                if (!estComplete)
                {
                    // Si l'utilisateur n'est pas l'un des joueurs de la partie, et que la durée de jeu reste
                    // compatible avec la sienne, alors on ajoute l'objectId à la liste des parties non démarrées.

                    // D'abord, on vérifie si l'utilisateur figure déjà parmi les joueurs :
                    boolean utilisateurEstDsPartie = false;
                    // Matching is by objectId. An empty player list leaves the user counted as not
                    // in the game.
                    for(ParseUser joueur : listeJoueurs) {
                        if (joueur.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                            utilisateurEstDsPartie = true;
                            break;
                        }
                    }
                    if (!utilisateurEstDsPartie)
                    {
                        // Durée maximale d'un tour de jeu prévue par la partie :
                        int dureeTourDeJeu = (int) object.get("dureeMaxDeJeu");
                        // On compare à la médiane des durées du joueur :
                        double medianeUtilisateur = (double) ParseUser.getCurrentUser().get("medianeDureeTourDeJeu");
                        // The median is scaled by 1000 before comparing with dureeMaxDeJeu. A
                        // median of 2.5 fits a game whose max is 2500 or more, and is rejected at
                        // 2499.
                        if (1000 * medianeUtilisateur <= dureeTourDeJeu) {
                            // Si la médiane de l'utilisateur (multipliée par 1000) ne dépasse pas la durée maximale,
                            // on ajoute la partie à la liste en mémoire :
                            firebaseLog.append("partie non complète : demande d'ajout si elle ne se trouve pas déjà dans la liste");
                            // Repeated events for the same game all reach this call. Any duplicate
                            // check is left to ProprietesGlobales.
                            ProprietesGlobales.getInstance().ajouterPartieNonDemarree(objectId);
                        }
                        else {
                            firebaseLog.append("partie non complète : temps de jeu utilisateur non compatible");
                        }
                    }
                    else {
                        // A game the user already joined leaves the list unchanged.
                        firebaseLog.append("partie non complète mais utilisateur déjà inscrit : RAS");
                    }
                }
                // Si la partie est complète :
                else {
                    firebaseLog.append("partie complète : demande de retrait de la liste");
                    // A complete game is removed whatever the user's duration or membership.
                    ProprietesGlobales.getInstance().retirerPartieNonDemarree(objectId);
                }
            }
            firebaseLog.append("fin recp PartieNonDemarree.");
            StickyApp.logLocalEtFirebase(LOG_TAG, "LiveQuery - ", firebaseLog.toString());
        }
    }
}
