package com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle;

import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;

/**
 * Implemented by the tab manager, which creates, activates and evicts tabs in response to these
 * calls.
 */
public interface ListenerAffichageInfosContextuelle {

    // Ce listener sera notifié lors de la demande d'affichage des informations passées en paramètre (ou bien au clic sur un onglet correspondant à ces informations)
    // A l'issue de ce traitement, la console contextuelle peut encore ne pas être affichée. Dans ce cas, surDisparitionConsoleContextuelle() sera automatiquement appelée (par encapsulation de notifications en cascade)
    // NB : afin d'éviter le "spam" de notifications sur demande de masquage de la console, il est conseillé de ne pas notifier si la console était déjà masquée auparavant, ce paramètre permet de le savoir
    // Le paramètre informationsVisibles est permet au géré d'info contextuelle de savoir si ces infos sont visibles. Si la console est affichée mais que ce paramètre est à false, ça veut dire qu'un autre
    // type d'infos contextuelles est affiché (un onglet est alors actif dans le gestionnaire d'onglets)
    void surAffichageInfosContextuelles( InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle, boolean informationsVisibles, boolean consoleContextuelleAffichee );

    /**
     * The information is hidden but its tab stays. It is only shown as inactive.
     */
    void surMasquageInfosContextuelles( InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle );

    // Lorsqu'un onglet est fermé lors de l'affichage successif de nouvelles infos, on l'enlève à la suite des onglets
    void surSuppressionInfosContextuelles( InfosContextuelles.TypeInformationsContextuelle typeInformationsContextuelle );

}
