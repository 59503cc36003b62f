package com.alvabex.fantasyracing.moteurgraphique.utils.interaction;

import com.alvabex.fantasyracing.TaskRunner;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.RecuperateurProchaineCloudInteraction;

/**
 * Récupération en tâche de fond de la prochaine Cloud Intéraction dans le cas d'une récupération de données distante
 */
public class GestionnaireRecupProchaineCI {
    /**
     * Prochaine CI à jouer dans le cas d'une partie avec uniquement des relevés de dés et des mouvements
     */
    CloudInteraction prochaineCIAJouer = null;

    /**
     * ObjectId de la partie courante
     */
    String objIdPartie;

    /**
     * Récupérateur de la prochaine CI
     */
    RecuperateurProchaineCloudInteraction recuperateurProchaineCloudInteraction;

    /**
     * Callback pour récupérer le résultat après l'exécution de la tâche
     */
    CallbackRecupProchaineCI callbackRecupProchaineCI;

    /**
     * Enum step de la récupération de la prochaine cloud interaction
     */
    private enum StepRecuperationProchaineCI {
        RecupNondemarree,
        RecupEnCours,
        RecupTerminee
    }
    /**
     * Goes from RecupNondemarree to RecupEnCours to RecupTerminee. A null or repeated result, a
     * failed fetch, or rejeuInteractionTermine, sets it back to RecupNondemarree.
     */
    StepRecuperationProchaineCI stepRecuperationProchaineCI;

    /**
     * Tâche de récupération de la prochaine cloud interaction
     */
    TaskRunner tacheRecuperationProchaineCI;

    public GestionnaireRecupProchaineCI(final String objIdPartie) {
        this.objIdPartie = objIdPartie;
        this.recuperateurProchaineCloudInteraction = new RecuperateurProchaineCloudInteraction(objIdPartie);
        this.callbackRecupProchaineCI = new CallbackRecupProchaineCI();
        stepRecuperationProchaineCI = StepRecuperationProchaineCI.RecupNondemarree;
        tacheRecuperationProchaineCI = new TaskRunner();
    }

    /**
     * Getter de la prochaine CI
     * @return prochaineCIAJouer
     */
    public CloudInteraction getProchaineCIAJouer() {
        // After rejeuInteractionTermine this still holds the CI that was already played, so check
        // isInteractionPrete first.
        return prochaineCIAJouer;
    }

    /**
     * Tache de fond qui permet de récupéréer les interactions gérées à distance (ex: lancers de dés)
     */
    public void gererInteractionsDistantes() {
        // This guard allows at most one fetch at a time. Repeated calls while the state is
        // RecupEnCours or RecupTerminee do nothing.
        if (stepRecuperationProchaineCI == StepRecuperationProchaineCI.RecupNondemarree) {
            stepRecuperationProchaineCI = StepRecuperationProchaineCI.RecupEnCours;
            tacheRecuperationProchaineCI.executeAsync(recuperateurProchaineCloudInteraction, callbackRecupProchaineCI);
        }
    }

    /**
     * Retourne vrai si l'interaction est prête à être integrée sur le plateau
     * @return true si la récupération de la prochaine cloud interaction est terminéé
     */
    public boolean isInteractionPrete() {
        return stepRecuperationProchaineCI == StepRecuperationProchaineCI.RecupTerminee;
    }

    /**
     * Réinitialise le load de récupération de la prochaine ci après que la ci a été jouée
     */
    public void rejeuInteractionTermine() {
        // This re-arms fetching. prochaineCIAJouer is kept so the next result can be compared
        // against it.
        stepRecuperationProchaineCI = StepRecuperationProchaineCI.RecupNondemarree;
    }

    /**
     * Callback de retour de TaskRunner sur la requête de la prochaine cloudInteraction
     */
    private class CallbackRecupProchaineCI implements TaskRunner.Callback<CloudInteraction>
    {
        /**
         * Callback appelé quand la tache est terminée
         * @param prochaineCI prochaine cloud interaction récupérée
         */
        @Override
        public void onComplete(CloudInteraction prochaineCI) {
            // A null result, or one with the same objectId as the last CI, means nothing new. The
            // state returns to not started, so the next gererInteractionsDistantes call polls
            // again.
            if (prochaineCI != null && (prochaineCIAJouer == null ||
                    (!prochaineCI.getObjectId().equals(prochaineCIAJouer.getObjectId())))) {
                stepRecuperationProchaineCI = StepRecuperationProchaineCI.RecupTerminee;
                prochaineCIAJouer = prochaineCI;
            }
            else {
                stepRecuperationProchaineCI = StepRecuperationProchaineCI.RecupNondemarree;
            }
        }

        /**
         * Callback appelé lors d'une exception pendant la tache
         * @param e exception interceptée
         */
        @Override
        public void onError(Exception e) {
            stepRecuperationProchaineCI = StepRecuperationProchaineCI.RecupNondemarree;
        }
    }
}
