/*
 * Builds a text argument pairing the online id of each locally stored partie with the server
 * timestamp of its latest played cloud interaction. One reusable CloudInteraction query is built,
 * then rerun for each partie that has an onlineId, with that id swapped in as the parameter;
 * parties with no played interaction are left out.
 */
package com.alvabex.fantasyracing.cloudcode.localdata.utils;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class CalculateurArgumentRecupPartiesPourJoueur {
    public static String calculerArgumentInfosPartiesEnCours(){
        String argDetailsPartiesDemarrees = "";
        StringBuilder detailsPartiesDemarree = new StringBuilder("");
        //Récupération des StickyPartie ayant un onlineId
        QueryBuilder<StickyPartie> StickyPartieQueryBuilder = StickyPartie.getBox().query();
        StickyPartieQueryBuilder.notNull(StickyPartie_.onlineId);
        List<StickyPartie> stickyPartieList = StickyPartieQueryBuilder.build().find();

        //Préparation de la recherche de la CloudInteraction
        QueryBuilder<CloudInteraction> cloudInteractionQueryBuilder = CloudInteraction.getBox().query();
        // The empty value is only a placeholder: the query is built once, and setParameter in the
        // loop replaces it for each partie.
        cloudInteractionQueryBuilder.equal(CloudInteraction_.stickyPartieOnlineId, "", QueryBuilder.StringOrder.CASE_SENSITIVE);
        cloudInteractionQueryBuilder.equal(CloudInteraction_.aEteJouee, true);
        // Flag 1 is ObjectBox's DESCENDING flag, so findFirst returns the played interaction with
        // the largest server timestamp.
        cloudInteractionQueryBuilder.order(CloudInteraction_.timestampServeur, 1);

        Query<CloudInteraction>  cloudInteractionQuery = cloudInteractionQueryBuilder.build();

        //Recherche de la CloudInteraction avec OnlineId correspondant
        for(StickyPartie stickyPartie : stickyPartieList){
            cloudInteractionQuery.setParameter(CloudInteraction_.stickyPartieOnlineId, stickyPartie.getOnlineId());
            CloudInteraction cloudInteraction = cloudInteractionQuery.findFirst();

            if(cloudInteraction != null){
                // Each entry is onlineId,timestamp followed by '#'; ids A and B with timestamps 10
                // and 20 give A,10#B,20#.
                detailsPartiesDemarree.append(stickyPartie.getOnlineId()).append(",").append(cloudInteraction.getTimestampServeur()).append("#");
            }

        }

        // Drops the trailing '#', so A,10#B,20# becomes A,10#B,20; when nothing matched, the
        // method returns an empty string.
        if(detailsPartiesDemarree.length()>0){
            argDetailsPartiesDemarrees = detailsPartiesDemarree.substring(0, detailsPartiesDemarree.length() -1);
        }

        return argDetailsPartiesDemarrees;
    }
}
