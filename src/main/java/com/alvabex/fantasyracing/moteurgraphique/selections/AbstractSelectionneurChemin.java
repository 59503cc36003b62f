package com.alvabex.fantasyracing.moteurgraphique.selections;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;
import com.alvabex.fantasyracing.moteurgraphique.consoleinformative.ListenerAppDispConsoleInformative;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.TypeInteraction;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.Interacteur;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe abstraite de gestion de la sélection de chemins pour les entités se déplaçant sur un plateau.
 * Règles :
 * - un chemin est une liste de cases dont l'ordre correspond à compter de la case de départ.
 * - Deux cases consécutives doivent être selectionnables
 */

@SuppressWarnings("CanBeFinal")
public abstract class AbstractSelectionneurChemin extends Interacteur implements ListenerAppDispConsoleInformative {

    /** Liste des cases contenues dans le chemin. */
    ArrayList<SPoint> listeCasesChemin;

    /** Identifiant joueur (pour passer les interactions en ligne). */
    String objectIdJoueur;

    /** Impact déterminé au moment de l'interaction pour une partie en ligne.
     * Lorsque l'interaction clique case est postée, on ne recalcule pas l'impact de la case cliquée avec la position
     * de la case. On le fige donc ici.
     */
    ImpactCaseCliquee impactCaseCliquee_partieEnLigne;

    /** Permet d'accéder au moteur graphique dans les sous classes. */
    public MoteurGraphique getmoteurGraphique() {
        // moteurGraphique is inherited from Interacteur; this getter exposes it to subclasses.
        return moteurGraphique;
    }

    public abstract void finDePartie();

    /**
     * Ajoute les cases sélectionnables par le sélecteur de chemin spécifié suivant le type d'entité.
     * @param listeCasesSelectionnables La liste de cases.
     * @param caseAOrigineAjouter La case d'origine de la sélection à inclure dans la liste.
     * @param contraintesSelectionChemin Les contraintes de la sélection du chemin.
     * @param idJoueur Identifiant du joueur jouant le chemin.
     * @param typeInteraction Type de l'interaction déclenchant l'ajout.
     * @param idInteraction Identifiant en base de l'interation.
     */
    public abstract void ajouterCasesSelectionnablesParChemin(
            List<SPoint> listeCasesSelectionnables, SPoint caseAOrigineAjouter,
            List<ContrainteChemin> contraintesSelectionChemin,
            String idJoueur, TypeInteraction typeInteraction, long idInteraction);

    /**
     * Ajoute les cases sélectionnables par le sélecteur de chemin spécifié suivant le type d'entité.
     *
     * @param listeCasesSelectionnables  La liste de cases.
     * @param caseAOrigineAjouter        La case d'origine de la sélection à inclure dans la liste.
     * @param contraintesSelectionChemin Les contraintes de la sélection du chemin.
     * @param idJoueur                   Identifiant du joueur jouant le chemin.
     * @param typeInteraction            Type de l'interaction déclenchant l'ajout.
     * @param idInteraction              Identifiant en base de l'interation.
     * @param estInteractionEnLigne      Indique si l'interaction a lieu dans une partie en ligne.
     */
    public abstract void ajouterCasesSelectionnablesParChemin(
            List<SPoint> listeCasesSelectionnables, SPoint caseAOrigineAjouter,
            List<ContrainteChemin> contraintesSelectionChemin, String idJoueur, TypeInteraction typeInteraction,
            long idInteraction, boolean estInteractionEnLigne);

    /**
     * Ajoute les contraintes nécessaires au type de l'entité à la liste fournie.
     * @param listePourRemplissage Liste de contraintes à compléter.
     */
    public abstract void ajouterContrainte(List<ContrainteChemin> listePourRemplissage);

    /**
     * Annule la sélection depuis l'extérieur
     */
    public abstract void annulerSelectionEnCours();

    /**
     * Valide le chemin sélectionné en base (en ligne) ou en local.
     */
    public abstract void validerChemin();
    /**
     * Package-private abstract methods can only be overridden from this package, so concrete
     * subclasses must live in the same selections package.
     */
    abstract void declencherValidationChemin();

    /**
     * Poste la requête de validation pour la partie hors ligne.
     */
    abstract void interactionClicPourValidationPostee();

    /**
     * Poste la requête de clic sur une case pour la partie hors ligne.
     */
    abstract void interactionClicSurCasePostee();

    /**
     * Calcule les positions à l'écran des cases sélectionnables.
     */
    public abstract void calculerPositionsDesCasesSelectionnablesALEcran();

    public abstract int recupererEtJouerInteractionDistante(CloudInteraction interactionDistante);

    /**
     * In an online game, the impact computed here is the one kept in
     * impactCaseCliquee_partieEnLigne, so posting the click later does not recompute it.
     */
    abstract ImpactCaseCliquee calculerImpactCaseCliquee(SPoint caseCliquee);

    public abstract SPoint recupererPointProchaineInteractionDistante(CloudInteraction interactionDistante);

    /**
     * Affiche un message d'erreur de publication de résultats de déplacement.
     */
    abstract void afficherErreurPublication();
}
