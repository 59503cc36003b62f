package com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

/**
 * Callback pour indiquer un changement d'etat de la selection graphique des elements du circuit
 */
public interface SelectionGraphiqueListener {
    /**
     * Le joueur de la partie (avec l'identifiant idJoueur) a été selectionné
     */
    void surSelectionJoueur(long idJoueur);

    /**
     * L'equipe identifiée par idEquipe vient d'etre selectionnée
     * @param idEquipe identifiant de l'equipe nouvellement selectionnée
     */
    void surSelectionEquipe(long idEquipe);

    /**
     * Un obstacle dans la partie a été selectionné
     */
    void surSelectionObstacle(long idObstacle, SPoint position);

    /**
     * Le joueur de la partie (peu importe le joueur) a été deselectionné
     */
    void surDeselectionJoueur();

    /**
     * L'equipe selectionnée a été deselectionnée
     */
    void surDeselectionEquipe();

    /**
     * Un obstacle dans la partie a été deselectionné
     */
    void surDeselectionObstacle();
}
