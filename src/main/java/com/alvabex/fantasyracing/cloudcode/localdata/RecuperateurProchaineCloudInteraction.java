/*
 * Finds the CloudInteraction to handle next for one online game: the earliest by timestampServeur
 * among those with origin Distante that are not yet played. It runs as a Callable so the lookup
 * can be submitted to an executor, and it returns null when nothing matches.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.concurrent.Callable;

public class RecuperateurProchaineCloudInteraction implements Callable<CloudInteraction> {
    private String objIdPartieenLigne;





    /* == Constructeur == */
    public RecuperateurProchaineCloudInteraction(String objIdPartieenLigne) { this.objIdPartieenLigne = objIdPartieenLigne; }






    /* == Code Callable == */
    @Override
    public CloudInteraction call() throws Exception {
        // Matches the game id with case-sensitive equality, keeps only rows with aEteJouee false
        // and origin Distante, and sorts ascending by timestampServeur.
        Query<CloudInteraction> cloudInteractionQueryBuilder = CloudInteraction.getBox().query().equal(CloudInteraction_.stickyPartieOnlineId, objIdPartieenLigne, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                                                                                 .equal(CloudInteraction_.aEteJouee, false)
                                                                                                 .equal(CloudInteraction_.origineInteraction, CloudInteraction.OrigineCloudInteraction.Distante.getId())
                                                                                                 .order(CloudInteraction_.timestampServeur).build();

        // With timestamps 30, 10 and 20, the row at 10 is returned; an empty result gives null.
        return cloudInteractionQueryBuilder.findFirst();
    }
}
