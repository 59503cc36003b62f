package com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.ArrayList;
import java.util.List;

/**
 * Contrainte qui ne permet pas de revenir sur la même ligne
 */
public final class ContrainteRetourSurLigne implements ContrainteChemin {
    @Override
    public boolean contrainteSatisfaite(SPoint origineChemin, ArrayList<SPoint> chemin, SPoint nouvelleCase, List<SPoint> casesSelectionnables) {
        // On détecte le sens des lignes (positif ou négatif)
        // On ajoute la case de départ au chemin pour vérifier le premier saut
        // 1 = ++, -1 = --, 0 = aucun changement de ligne encore
        boolean contrainteSatisfaite = true;
        // The origin is added to a copy, so the caller's path is left unchanged.
        ArrayList<SPoint> cheminAvecDepart = new ArrayList<>(chemin);
        cheminAvecDepart.add(0, origineChemin);
        // With an empty path the list holds only the origin, so no direction exists and any cell
        // passes.
        if (cheminAvecDepart.size() > 1) {
            SPoint dernierPoint = cheminAvecDepart.get(cheminAvecDepart.size() - 1);
            int indexPoint = 1;
            int incrementLigne = 0;
            int tailleChemin = cheminAvecDepart.size();
            int Ycourant = cheminAvecDepart.get(0).getY();
            int prochainY;
            // Le sens est donné par le premier changement de ligne du chemin, en tenant
            // compte du passage entre la dernière et la première ligne
            while (indexPoint < tailleChemin) {
                prochainY = cheminAvecDepart.get(indexPoint).getY();
                if (prochainY != Ycourant && incrementLigne == 0) {
                    incrementLigne = prochainY - Ycourant;
                    if (Ycourant == 0 && prochainY == MoteurGraphique.NB_LIGNES - 1)
                        incrementLigne = -1;
                    else if (Ycourant == MoteurGraphique.NB_LIGNES - 1 && prochainY == 0)
                        incrementLigne = 1;
                    break;
                }
                indexPoint++;
            }
            // On doit vérifier que la prochaine case suivie du dernier point est
            // définie par ++ (ou -- si les cellules du chemin sont vers la bas) ou
            // qu'il y a un retour par le haut ou par le bas ou que c'est le même Y
            // (le joueur peut faire des allers retours sur une même ligne)

            if (incrementLigne != 0 && nouvelleCase.getY() - dernierPoint.getY() != incrementLigne &&
                    nouvelleCase.getY() - dernierPoint.getY() != 0) {
                // Seul le passage entre la dernière et la première ligne, dans le sens
                // du chemin, reste autorisé
                boolean retourHaut = false;
                if (incrementLigne == 1 && dernierPoint.getY() == MoteurGraphique.NB_LIGNES - 1
                        && nouvelleCase.getY() == 0)
                    retourHaut = true;

                boolean retourBas = false;
                if (incrementLigne == -1 && dernierPoint.getY() == 0
                        && nouvelleCase.getY() == MoteurGraphique.NB_LIGNES - 1)
                    retourBas = true;

                if (!(retourBas || retourHaut)) {
                    contrainteSatisfaite = false;
                }
            }
        }
        return contrainteSatisfaite;
    }

    @Override
    public String getDetailsErreur(Context context) {
        return context.getResources().getString(R.string.partie_en_cours_contrainte_retour_sur_ligne);
    }

    @Override
    public int getIdContrainte() {
        return ContraintesIds.CONTRAINTE_RETOUR_SUR_LIGNE_ID;
    }

    @Override
    public Short getParametresContrainte() {
        return null;
    }

    @Override
    public String getStringParametresContrainte() {
        return null;
    }

    @Override
    public String toStringLog() {
        StringBuilder str = new StringBuilder();
        str.append(ContrainteRetourSurLigne.class.getSimpleName());
        return str.toString();
    }
}
