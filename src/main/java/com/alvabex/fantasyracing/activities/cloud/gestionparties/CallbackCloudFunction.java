/*
 * Receives the outcome of a cloud function call: normal completion, a server error code, a Parse
 * exception, a progress percentage or a user cancellation. RecuperateurCloudInteractions reports
 * to it in asynchronous mode.
 */
package com.alvabex.fantasyracing.activities.cloud.gestionparties;

import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.parse.ParseException;

public interface CallbackCloudFunction {
    void surAppelTermine(ParseUtils.CloudFunction cloudFunction);

    void surErreur(ParseUtils.CloudFunction cloudFunction, int codeErreurCF);

    void surParseException(ParseUtils.CloudFunction cloudFunction, ParseException e);

    void surAvancementTache(int avancementTache);

    void surAnnulationUtilisateur();
}
