package com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes;

import android.content.Context;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;

import java.util.ArrayList;
import java.util.List;

/**
 * Indique la portée maximale d'un chemin
 */
public final class ContraintePorteeMaximale implements ContrainteChemin {
    private short portee;

    /**
     * Constructeur
     *
     * @param portee nombre maximal de cases du chemin
     */
    public ContraintePorteeMaximale(short portee) {
        this.portee = portee;
    }

    /**
     * The origin is not counted. With portee 3, a path of 2 cells accepts a third cell and a path
     * of 3 refuses any more. A portee of 0 or less refuses every cell.
     */
    @Override
    public boolean contrainteSatisfaite(SPoint origineChemin, ArrayList<SPoint> chemin, SPoint nouvelleCase, List<SPoint> casesSelectionnables) {
        // Détecte si en ajoutant une case, le nombre de cases de chemin ne dépasse pas la portee
        // maximale autorisée
        return (chemin.size() + 1 <= portee);
    }

    @Override
    public String getDetailsErreur(Context context) {
        String text = context.getResources().getString(R.string.partie_en_cours_contrainte_portee_max);
        // The range is passed as a String, so the placeholder in the resource text must accept a
        // string argument.
        return String.format(text, String.valueOf(portee));
    }

    @Override
    public int getIdContrainte() {
        return ContraintesIds.CONTRAINTE_PORTEE_MAX_ID;
    }

    @Override
    public Short getParametresContrainte() {
        return new Short(portee);
    }

    @Override
    public String getStringParametresContrainte() {
        return null;
    }

    @Override
    public String toStringLog() {
        StringBuilder str = new StringBuilder();
        str.append(ContraintePorteeMaximale.class.getSimpleName());
        str.append(", portée : ").append(portee);
        return str.toString();
    }
}
