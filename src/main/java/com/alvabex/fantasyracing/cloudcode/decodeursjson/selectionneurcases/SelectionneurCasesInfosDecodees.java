package com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurcases;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

/**
 * Classe devant contenir les informations associées à un SelectionneurCases pour le décodage à partir d'un JSON.
 */

public class SelectionneurCasesInfosDecodees {
    /**
     * The fields are package-private so the decoders in this package fill them directly. A null
     * cell means none was given, and indexChemin defaults to 0.
     */
    SPoint casePreselectionnee;
    SPoint casePourChoixChemin;
    int indexChemin;

    public SPoint getCasePreselectionnee() {
        return casePreselectionnee;
    }

    public SPoint getCasePourChoixChemin() {
        return casePourChoixChemin;
    }

    public int getIndexChemin() {
        return indexChemin;
    }
}
