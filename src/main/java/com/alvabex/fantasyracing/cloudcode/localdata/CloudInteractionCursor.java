/*
 * Writes CloudInteraction objects into ObjectBox's native store, with one cursor per transaction,
 * and reads their ids. The static __ID_ constants cache each property's numeric id from
 * CloudInteraction_, and the three converter instances turn the enum and JSON fields into database
 * values. put sends all properties in three collect calls: the first opens the write, and the last
 * completes it and returns the assigned id. Factory lets the box create a cursor for a given
 * transaction.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CloudInteractionCursor extends Cursor<CloudInteraction> {

    /**
     * Reads the entity's id field through CloudInteraction_; getId uses it.
     */
    private static final CloudInteraction_.CloudInteractionIdGetter ID_GETTER =
            CloudInteraction_.__ID_GETTER;

    // Property IDs
    private static final int __ID_objectId =
            CloudInteraction_.objectId.id;
    private static final int __ID_stickyPartieOnlineId =
            CloudInteraction_.stickyPartieOnlineId.id;
    private static final int __ID_idJoueur =
            CloudInteraction_.idJoueur.id;
    private static final int __ID_timestampServeur =
            CloudInteraction_.timestampServeur.id;
    private static final int __ID_timestamp =
            CloudInteraction_.timestamp.id;
    private static final int __ID_typeInteraction =
            CloudInteraction_.typeInteraction.id;
    private static final int __ID_origineInteraction =
            CloudInteraction_.origineInteraction.id;
    private static final int __ID_aEtePostee =
            CloudInteraction_.aEtePostee.id;
    private static final int __ID_aEteJouee =
            CloudInteraction_.aEteJouee.id;
    private static final int __ID_postDebute =
            CloudInteraction_.postDebute.id;
    private static final int __ID_interactionDeSynchronisation =
            CloudInteraction_.interactionDeSynchronisation.id;
    private static final int __ID_nomInteraction =
            CloudInteraction_.nomInteraction.id;
    private static final int __ID_jsonDonneesAssociees =
            CloudInteraction_.jsonDonneesAssociees.id;
    private static final int __ID_estUneInteractionAutomatique =
            CloudInteraction_.estUneInteractionAutomatique.id;
    private static final int __ID_idLocalSurSmartphone =
            CloudInteraction_.idLocalSurSmartphone.id;

    /**
     * index and versionCode are written in the last collect call of put. Any new property needs
     * both a constant here and a slot in one of those calls.
     */
    private static final int __ID_index =
            CloudInteraction_.index.id;
    private static final int __ID_versionCode =
            CloudInteraction_.versionCode.id;

    /**
     * The converters have no fields, so one instance per cursor serves every put.
     */
    private final CloudInteraction.TypeCloudInteractionConverter typeInteractionConverter = new CloudInteraction.TypeCloudInteractionConverter();
    private final CloudInteraction.OrigineCloudInteractionConverter origineInteractionConverter = new CloudInteraction.OrigineCloudInteractionConverter();
    private final CloudInteraction.JsonStringConverter jsonDonneesAssocieesConverter = new CloudInteraction.JsonStringConverter();

    public CloudInteractionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CloudInteraction_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CloudInteraction entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the entity into its box and returns its assigned ID.
     * Null properties are not written.
     */
    @Override
    public long put(CloudInteraction entity) {

        // A property whose value is null gets id 0 in its slot, which makes the collect call skip
        // it. The four strings are gathered first.
        String objectId = entity.objectId;
        int __id1 = objectId != null ? __ID_objectId : 0;
        String stickyPartieOnlineId = entity.stickyPartieOnlineId;
        int __id2 = stickyPartieOnlineId != null ? __ID_stickyPartieOnlineId : 0;
        String idJoueur = entity.idJoueur;
        int __id3 = idJoueur != null ? __ID_idJoueur : 0;
        String nomInteraction = entity.nomInteraction;
        int __id4 = nomInteraction != null ? __ID_nomInteraction : 0;

        // PUT_FLAG_FIRST opens the record. The 0 passed here is not the entity id, which is
        // supplied only in the closing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, objectId, __id2, stickyPartieOnlineId,
                __id3, idJoueur, __id4, nomInteraction);

        JsonString jsonDonneesAssociees = entity.jsonDonneesAssociees;
        int __id6 = jsonDonneesAssociees != null ? __ID_jsonDonneesAssociees : 0;
        CloudInteraction.TypeCloudInteraction typeInteraction = entity.typeInteraction;
        int __id7 = typeInteraction != null ? __ID_typeInteraction : 0;
        CloudInteraction.OrigineCloudInteraction origineInteraction = entity.origineInteraction;
        int __id8 = origineInteraction != null ? __ID_origineInteraction : 0;
        Boolean aEtePostee = entity.aEtePostee;
        int __id9 = aEtePostee != null ? __ID_aEtePostee : 0;

        // The converted values go in here: the JSON as text, the enums as their id integers and
        // aEtePostee as 1 or 0. Primitive longs are always written, so a timestamp of 0 is stored
        // as 0 rather than skipped. Unused slots pass 0 with null or zero values.
        collect313311(cursor, 0, 0,
                __id6, __id6 != 0 ? jsonDonneesAssocieesConverter.convertToDatabaseValue(jsonDonneesAssociees) : null,
                0, null,
                0, null,
                0, null,
                __ID_timestampServeur, entity.timestampServeur,
                __ID_timestamp, entity.timestamp,
                __ID_idLocalSurSmartphone, entity.idLocalSurSmartphone,
                __id7, __id7 != 0 ? typeInteractionConverter.convertToDatabaseValue(typeInteraction) : 0,
                __id8, __id8 != 0 ? origineInteractionConverter.convertToDatabaseValue(origineInteraction) : 0,
                __id9, __id9 != 0 ? (aEtePostee ? 1 : 0) : 0,
                0,0.0f,
                0, 0.0);

        // The remaining three Boolean flags are encoded the same way in the closing call, and
        // estUneInteractionAutomatique, being primitive, is always written.
        Boolean aEteJouee = entity.aEteJouee;
        int __id10 = aEteJouee != null ? __ID_aEteJouee : 0;
        Boolean postDebute = entity.postDebute;
        int __id11 = postDebute != null ? __ID_postDebute : 0;
        Boolean interactionDeSynchronisation = entity.interactionDeSynchronisation;
        int __id12 = interactionDeSynchronisation != null ? __ID_interactionDeSynchronisation : 0;

        /**
         * Returns the ID assigned to the entity (a new one if its ID is 0).
         */
        long id = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null,
                __ID_index, entity.index, __ID_versionCode, entity.versionCode,
                __id10, __id10 != 0 ? (aEteJouee ? 1 : 0) : 0,
                __id11, __id11 != 0 ? (postDebute ? 1 : 0) : 0,
                __id12, __id12 != 0 ? (interactionDeSynchronisation ? 1 : 0) : 0,
                __ID_estUneInteractionAutomatique, entity.estUneInteractionAutomatique ? 1 : 0,
                0, 0.0f, 0, 0.0);

        // Writing the id back means that a later put of the same object updates that row instead
        // of inserting a new one.
        entity.id = id;
        return id;
    }

    /**
     * Used by the box to build a cursor bound to each transaction.
     */
    static final class Factory implements CursorFactory<CloudInteraction> {
        @Override
        public Cursor<CloudInteraction> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CloudInteractionCursor(tx, cursor, boxStore);
        }
    }
}
