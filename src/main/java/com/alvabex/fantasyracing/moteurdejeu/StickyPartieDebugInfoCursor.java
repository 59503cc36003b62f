/*
 * Writes StickyPartieDebugInfo objects into an ObjectBox store through a native cursor, and reads
 * their IDs. put first stores any target of the three to-one relations that still needs putting.
 * It then sends every field to the native cursor in a fixed series of collect calls, turning the
 * four List<JSONObject> fields into strings on the way. Finally it copies the returned ID back
 * into the object and links the object to the store. The property IDs it sends come from the
 * StickyPartieDebugInfo_ metadata class, and Factory lets the library build this cursor for a
 * transaction.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListJSONConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

import org.json.JSONObject;

/**
 * Cursor for "StickyPartieDebugInfo".
 */
public final class StickyPartieDebugInfoCursor extends Cursor<StickyPartieDebugInfo> {
    /**
     * Shared getter from the metadata class that reads an entity's id field; getId simply
     * delegates to it.
     */
    private static final StickyPartieDebugInfo_.StickyPartieDebugInfoIdGetter ID_GETTER = StickyPartieDebugInfo_.__ID_GETTER;

    /**
     * These hold property IDs (the third Property constructor argument), not ordinals, because IDs
     * are what put passes to the collect calls: stickyPartieId has ordinal 1 in
     * StickyPartieDebugInfo_ but ID 18, so this constant holds 18.
     */
    private static final int __ID_stickyPartieId = StickyPartieDebugInfo_.stickyPartieId.id;
    private static final int __ID_infosJoueurs = StickyPartieDebugInfo_.infosJoueurs.id;
    private static final int __ID_infosObstacle = StickyPartieDebugInfo_.infosObstacle.id;
    private static final int __ID_infosCadeaux = StickyPartieDebugInfo_.infosCadeaux.id;
    private static final int __ID_tourActuel = StickyPartieDebugInfo_.tourActuel.id;
    private static final int __ID_nbDeTours = StickyPartieDebugInfo_.nbDeTours.id;
    private static final int __ID_nbDeLignes = StickyPartieDebugInfo_.nbDeLignes.id;
    private static final int __ID_indexJoueurActif = StickyPartieDebugInfo_.indexJoueurActif.id;
    private static final int __ID_idJoueurActif = StickyPartieDebugInfo_.idJoueurActif.id;
    private static final int __ID_stepJeuCourant = StickyPartieDebugInfo_.stepJeuCourant.id;
    private static final int __ID_infosJSON = StickyPartieDebugInfo_.infosJSON.id;
    private static final int __ID_crashId = StickyPartieDebugInfo_.crashId.id;
    private static final int __ID_listeIdCloudInteractionsJouees = StickyPartieDebugInfo_.listeIdCloudInteractionsJouees.id;
    private static final int __ID_infosCICreesEtIncoherentes = StickyPartieDebugInfo_.infosCICreesEtIncoherentes.id;
    private static final int __ID_gestureEvents = StickyPartieDebugInfo_.gestureEvents.id;
    private static final int __ID_infosServicePublicationCI = StickyPartieDebugInfo_.infosServicePublicationCI.id;
    private static final int __ID_deviceToken = StickyPartieDebugInfo_.deviceToken.id;
    private static final int __ID_resultatStepJeuId = StickyPartieDebugInfo_.resultatStepJeuId.id;
    private static final int __ID_lastInteractionId = StickyPartieDebugInfo_.lastInteractionId.id;

    /**
     * There is one converter per list field; each turns a List<JSONObject> into the String form
     * that StickyPartieDebugInfo_ declares for the matching property.
     */
    private final ListJSONConverter listeIdCloudInteractionsJoueesConverter = new ListJSONConverter();

    private final ListJSONConverter infosCICreesEtIncoherentesConverter = new ListJSONConverter();

    private final ListJSONConverter gestureEventsConverter = new ListJSONConverter();

    private final ListJSONConverter infosServicePublicationCIConverter = new ListJSONConverter();


    /**
     * Wraps a native cursor handle opened within tx; the metadata instance passed to the
     * superclass ties the cursor to this entity type.
     */
    public StickyPartieDebugInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StickyPartieDebugInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(StickyPartieDebugInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of this object within its box.
     */
    @Override
    public final long put(StickyPartieDebugInfo entity) {
        {
            // Relation ToOne must exist, otherwise ID 0 would be used
            ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
            // The target is put only when the ToOne reports that it must be stored first. The
            // cursor for StickyPartie is closed in finally, so it is released even if the put
            // throws.
            if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
                Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
                try {
                    stickyPartie.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        {
            // Relation ToOne must exist, otherwise ID 0 would be used
            ToOne<ResultatStepJeu> resultatStepJeu = entity.resultatStepJeu;
            // Same pattern for the ResultatStepJeu target; the third collect call later writes its
            // ID as resultatStepJeuId through getTargetId.
            if (resultatStepJeu != null && resultatStepJeu.internalRequiresPutTarget()) {
                Cursor<ResultatStepJeu> targetCursor = getRelationTargetCursor(ResultatStepJeu.class);
                try {
                    resultatStepJeu.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        {
            // Relation ToOne must exist, otherwise ID 0 would be used
            ToOne<CloudInteraction> lastInteraction = entity.lastInteraction;
            // Same pattern for the CloudInteraction target, whose ID the final collect call writes
            // as lastInteractionId.
            if (lastInteraction != null && lastInteraction.internalRequiresPutTarget()) {
                Cursor<CloudInteraction> targetCursor = getRelationTargetCursor(CloudInteraction.class);
                try {
                    lastInteraction.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        // A nullable field gets a property ID only when it has a value. A null field leaves its ID
        // at 0 and its value null, so that slot writes nothing; for example, a null infosJoueurs
        // gives __id2 = 0, and the call passes 0, null.
        int __id2 = 0;
        {
            String __value = entity.infosJoueurs;
            if (__value != null) {
                __id2 = __ID_infosJoueurs;
            }
        }
        int __id3 = 0;
        {
            String __value = entity.infosObstacle;
            if (__value != null) {
                __id3 = __ID_infosObstacle;
            }
        }
        int __id4 = 0;
        {
            String __value = entity.infosCadeaux;
            if (__value != null) {
                __id4 = __ID_infosCadeaux;
            }
        }
        int __id10 = 0;
        {
            String __value = entity.stepJeuCourant;
            if (__value != null) {
                __id10 = __ID_stepJeuCourant;
            }
        }
        // This is the first call of the put sequence: four string slots on this native cursor,
        // with entity ID 0. Only the last call passes entity.id and returns the ID, so these calls
        // must stay together and in this order.
        collect400000(this.cursor, 0, 1, __id2, __id2 != 0 ? entity.infosJoueurs : null, __id3, __id3 != 0 ? entity.infosObstacle : null, __id4, __id4 != 0 ? entity.infosCadeaux : null, __id10, __id10 != 0 ? entity.stepJeuCourant : null);

        int __id11 = 0;
        {
            String __value = entity.infosJSON;
            if (__value != null) {
                __id11 = __ID_infosJSON;
            }
        }
        int __id12 = 0;
        {
            String __value = entity.crashId;
            if (__value != null) {
                __id12 = __ID_crashId;
            }
        }
        int __id13 = 0;
        // Only the null check is done on the list here. The converter runs inside the collect
        // argument, and only when the ID is non-zero, so a null list is never converted.
        List<JSONObject> __value1 = entity.listeIdCloudInteractionsJouees;
        if (__value1 != null) {
            __id13 = __ID_listeIdCloudInteractionsJouees;
        }
        int __id14 = 0;
        List<JSONObject> __value2 = entity.infosCICreesEtIncoherentes;
        if (__value2 != null) {
            __id14 = __ID_infosCICreesEtIncoherentes;
        }
        // The second call carries two plain strings and the first two lists, each list turned into
        // a string by its own converter.
        collect400000(this.cursor, 0, 0, __id11, __id11 != 0 ? entity.infosJSON : null, __id12, __id12 != 0 ? entity.crashId : null, __id13, __id13 != 0 ? listeIdCloudInteractionsJoueesConverter.convertToDatabaseValue(entity.listeIdCloudInteractionsJouees) : null, __id14, __id14 != 0 ? infosCICreesEtIncoherentesConverter.convertToDatabaseValue(entity.infosCICreesEtIncoherentes) : null);

        int __id15 = 0;
        List<JSONObject> __value3 = entity.gestureEvents;
        if (__value3 != null) {
            __id15 = __ID_gestureEvents;
        }
        int __id16 = 0;
        List<JSONObject> __value4 = entity.infosServicePublicationCI;
        if (__value4 != null) {
            __id16 = __ID_infosServicePublicationCI;
        }
        int __id17 = 0;
        {
            String __value = entity.deviceToken;
            if (__value != null) {
                __id17 = __ID_deviceToken;
            }
        }
        // The third call mixes three strings, one unused slot (0, null), and the long and int
        // fields. resultatStepJeuId comes from the ToOne's target ID rather than a field, so it
        // reflects a target stored above. The trailing zero pairs fill slots this entity does not
        // use.
        collect313311(this.cursor, 0, 0, __id15, __id15 != 0 ? gestureEventsConverter.convertToDatabaseValue(entity.gestureEvents) : null, __id16, __id16 != 0 ? infosServicePublicationCIConverter.convertToDatabaseValue(entity.infosServicePublicationCI) : null, __id17, __id17 != 0 ? entity.deviceToken : null, 0, null, __ID_idJoueurActif, entity.idJoueurActif, __ID_stickyPartieId, entity.stickyPartieId, __ID_resultatStepJeuId, entity.resultatStepJeu.getTargetId(), __ID_tourActuel, entity.tourActuel, __ID_nbDeTours, entity.nbDeTours, __ID_nbDeLignes, entity.nbDeLignes, 0, 0, 0, 0);

        // The final call carries entity.id plus lastInteractionId and indexJoueurActif. Its return
        // value is the object's ID within its box, which is copied into entity.id and returned.
        long __id1 = collect313311(this.cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_lastInteractionId, entity.lastInteraction.getTargetId(), __ID_indexJoueurActif, entity.indexJoueurActif, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        entity.id = __id1;
        attachEntity(entity);
        return __id1;
    }

    /**
     * Sets the entity's __boxStore to this cursor's store, linking the object to the store it was
     * put into.
     */
    private void attachEntity(StickyPartieDebugInfo entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Registered in StickyPartieDebugInfo_ as __CURSOR_FACTORY; the library calls createCursor to
     * wrap a transaction-bound native cursor of this type.
     */
    static final class Factory implements CursorFactory<StickyPartieDebugInfo> {
        @Override
        public Cursor<StickyPartieDebugInfo> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new StickyPartieDebugInfoCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
