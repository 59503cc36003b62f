package com.alvabex.fantasyracing.moteurgraphique.jeu;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.ResultatClic;

/**
 * Passes one click to UI elements in a fixed priority order; the first one that consumes it stops
 * the chain, except at the sticky step.
 */
public class ClicManager
{
    MoteurGraphique moteurGraphique;
    SPoint clickedPoint;
    boolean clicSurCaseSelecBloqueClicJoueur;

    public ClicManager(MoteurGraphique moteurGraphique, SPoint clickedPoint,
                       boolean clicSurCaseSelecBloqueClicJoueur)
    {
        this.moteurGraphique = moteurGraphique;
        this.clicSurCaseSelecBloqueClicJoueur = clicSurCaseSelecBloqueClicJoueur;
        this.clickedPoint = clickedPoint;
    }

    /**
     * Ignored while the engine is finishing. From the action chooser onward, elements get the
     * click only when isActionUtilisateurPermise is true.
     */
    public void onClic()
    {
        if (!moteurGraphique.isFinishing())
        {
            /* ====================== GESTION DES CLICS ========================= */
            /** On passe les clic dans l'ordre de priorité ; chaque élément n'est examiné que si le clic
             * n'a pas déjà été traité.
             * Certains clics ne sont gérés que si une action de l'utilisateur est permise.
             */

            // -------------- INTERACTION INDEPENDANTE PHASE DE JEU
            // Clic sur console informative ?
            boolean clicTraite = moteurGraphique.consoleInformative.clic(clickedPoint);

            // Clic sur la console contextuelle ?
            if (!clicTraite) {
                clicTraite |= moteurGraphique.consoleContextuelle.clic(clickedPoint);
            }

            // Clic sur le menu supérieur ?
            if (!clicTraite) {
                clicTraite |= moteurGraphique.bandeauSuperieur.clic(clickedPoint);
            }

            // Clic sur l'indicateur de phase de jeu ?
            if (!clicTraite) {
                clicTraite |= moteurGraphique.indicateurPhaseDeJeu.onClick(clickedPoint);
            }

            // Clic sur l'afficheur de choix d'action ?
            if (moteurGraphique.isActionUtilisateurPermise() && (!clicTraite) && (moteurGraphique.afficheurChoixAction.isIhmEstVisible() || moteurGraphique.afficheurChoixAction.isSelectionObjetEnCours())) {
                clicTraite |= (moteurGraphique.afficheurChoixAction.clic(clickedPoint).isConsomme());
            }

            // Klaxons
            if (moteurGraphique.isActionUtilisateurPermise() && (!clicTraite) )
            {
                if ((moteurGraphique.afficheurChoixKlaxon.isIhmEstVisible()))
                {
                    clicTraite |= (moteurGraphique.afficheurChoixKlaxon.clic(clickedPoint).isConsomme());
                }
            }

            // Clic sur le Lanceur de dés ?
            if (moteurGraphique.isActionUtilisateurPermise() && (!clicTraite) )
            {
                if ((moteurGraphique.lanceurDes.isIhmEstVisible()))
                {
                    clicTraite |= (moteurGraphique.lanceurDes.clic(clickedPoint).isConsomme());
                }
            }

            // Clic sur le sélectionneur d'objets, si une sélection est en cours
            if ((moteurGraphique.isActionUtilisateurPermise()) && (!clicTraite))
            {
                if (moteurGraphique.selectionneurObjets.isSelectionEnCours())
                    clicTraite |= (moteurGraphique.selectionneurObjets.clic(clickedPoint).isConsomme());
            }

            //-------------- INTERACTIONS SUR LES CASES ET LE CHEMIN
            if (moteurGraphique.isActionUtilisateurPermise() && (!clicTraite) )
            {
                // Trouver la case éventuelle sur laquelle l'utilisateur a cliqué
                final SPoint caseCliquee = moteurGraphique.trouverCaseCliquee(clickedPoint.getX(), clickedPoint.getY());

                ResultatClic resultatClic;

                // Clic sur une case de la map ?
                if (caseCliquee != null) {
                    resultatClic = moteurGraphique.selectionneurCases.clic(caseCliquee);
                } else {
                    // Clic dans le vide
                    resultatClic = new ResultatClic(false);
                }
                clicTraite |=  resultatClic.isConsomme();
                resultatClic.isInfoContextuelleAffichee();

                // TODO travailler l'interaction et l'affichage de trajet
                // Clic sur le chemin
                if (!clicTraite)
                {
                    resultatClic = moteurGraphique.selectionneurChemin.clic(clickedPoint);
                    clicTraite |= resultatClic.isConsomme();
                    resultatClic.isInfoContextuelleAffichee();
                }
            }

            // Sticky
            // On ne passe que si :
            // - le clic n'a pas déjà été traité (clicTraite)
            // - ou si un clic sur case sélectionnée ne bloque pas le clic joueur
            if (!clicTraite || !clicSurCaseSelecBloqueClicJoueur)
            {
                clicTraite |= moteurGraphique.gestionnaireStickys.clic(clickedPoint, clicTraite);

                // Objets
                // TODO il faudra placer ce traitement au-dessus des autres éléments
                if (!clicTraite)
                    clicTraite |= moteurGraphique.gestionnaireSpritesObjets.clic(clickedPoint, clicTraite);
            }

            // Classement en fin
            if (!clicTraite)
                moteurGraphique.indicateurClassement.clic(clickedPoint);
        }
    }

}
