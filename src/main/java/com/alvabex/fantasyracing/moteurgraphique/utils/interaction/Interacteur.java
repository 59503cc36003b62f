package com.alvabex.fantasyracing.moteurgraphique.utils.interaction;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.TypeInteraction;
import com.alvabex.fantasyracing.moteurgraphique.utils.InteractionCloudManager;

/**
 * Classe abstraite de base pour les éléments qui réagissent à l'interaction de l'utilisateur sur l'écran tactile (après conversion monde 3D -> pixels écran)
 */
public abstract class Interacteur {
    /** Instance du moteur de jeu */
    protected MoteurGraphique moteurGraphique;

    /** Possibilité d'interaction */
    protected TypeInteraction typeInteraction;

    /**
     * Initilisation du sprite
     *
     * @param moteur instance du moteur de jeu
     */
    protected void init(final MoteurGraphique moteur) {
        // Every other method uses moteurGraphique, so init must run before any of them.
        moteurGraphique = moteur;
    }

    /**
     * Getter moteur graphique
     *
     * @return instance du moteur graphique
     */
    public MoteurGraphique getMoteurGraphique() {
        return moteurGraphique;
    }

    /**
     * Fournir la version du moteur de jeu à l'élément AR
     * @return version du moteur de jeu
     */
    public int getVersionMoteurDeJeu() {
        return moteurGraphique.getVersionMoteurDeJeu();
    }

    /**
     * Mise à jour du statut de l'élément graphique après un clic sur celui-ci par l'utilisateur.
     * @param pointTouche coordonnées après conversion de la zone cliquée par l'utilisateur
     * @return indication de si le clic est consommé ou non (en vue d'une reprpagation au container)
     */
    public abstract ResultatClic clic(final SPoint pointTouche);

    /**
     * Possibilité d'interagir sur le composant
     *
     * @param interactionCloudManager gestionnaire des interactions du jeu en AR et en ligne
     * @return true si le composant est interactif
     */
    protected boolean interactionAutorisee(final InteractionCloudManager interactionCloudManager) {
        // Only Locale components react. Offline games always allow it. Online games need no server
        // link in progress and a nominal connection. The short-circuit means
        // interactionCloudManager is only dereferenced for online games.
        return typeInteraction == TypeInteraction.Locale &&                         // Uniquement les composants avec une interaction locale
                (! moteurGraphique.isPartieCouranteEstEnLigne() ||                  // Si le jeu n'est pas en ligne
                        (! interactionCloudManager.liaisonServeurEnCours() &&        // ou que la connexion n'en est pas dans les étapes de connection...
                                moteurGraphique.connexionServeurNominale()));       // ... alors que la connexion est OK
    }
}
