package com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurchemin;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

import java.util.List;

/**
 * Classe devant contenir les informations associées à un SelectionneurChemin pour le décodage à partir d'un JSON.
 */

public class SelectionneurCheminInfosDecodees {
    /**
     * The fields are package-private and set by the decoders in this package. Each decoder fills
     * only some of them, and listeCasesChemin is non-null only after decoderJsonEtatDeLaSelection.
     */
    SPoint caseImpactantChemin;
    SPoint casePourValidationChemin;
    List<SPoint> listeCasesChemin;

    public SPoint getCaseImpactantChemin() {
        return caseImpactantChemin;
    }

    public SPoint getCasePourValidationChemin() {
        return casePourValidationChemin;
    }

    public List<SPoint> getListeCasesChemin() {
        return listeCasesChemin;
    }
}
