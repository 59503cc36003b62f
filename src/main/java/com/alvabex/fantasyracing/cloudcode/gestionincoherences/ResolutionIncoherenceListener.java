/*
 * Receives the outcome of resolving a cloud interaction found inconsistent: success gives the
 * interaction and its inconsistency type, and failure adds an error code.
 */
package com.alvabex.fantasyracing.cloudcode.gestionincoherences;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;

public interface ResolutionIncoherenceListener {
    void surResolutionIncoherence(CloudInteraction cloudInteractionIncoherente, GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherence);
    void echecResolutionIncoherence(int code, CloudInteraction cloudInteractionIncoherente, GestionnaireIncoherenceCloudInteractionLocale.TypeIncoherence typeIncoherence);
}
