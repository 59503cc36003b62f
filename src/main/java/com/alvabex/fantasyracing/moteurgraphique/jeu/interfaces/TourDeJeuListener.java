package com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces;

/**
 * Listener pour la gestion d'un nouveau tour de jeu
 */
public interface TourDeJeuListener {
    /**
     * La demande de deplacement a été executée au niveau graphique (tour de jeu)
     *
     * @param idJoueur id du joueur qui s'est deplacé
     */
    void surFinDeDeplacementJoueur(long idJoueur);
}
