/*
 * Writes InfosJoueur objects into an ObjectBox store. put packs the scalar fields into one native
 * collect call keyed by the entity's id, then writes the assigned id back, attaches the store and
 * saves pending infosPlateauPersos changes. Instances come from the nested Factory that
 * InfosJoueur_ exposes.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "InfosJoueur". Do not instantiate directly - use {@link InfosJoueur_#__CURSOR_FACTORY} instead.
 */
@SuppressWarnings("unused")
public final class InfosJoueurCursor extends Cursor<InfosJoueur> {

    private final static InfosJoueur_.InfosJoueurIdGetter ID_GETTER = InfosJoueur_.__ID_GETTER;

    /**
     * Property ids are read once from InfosJoueur_, so put can pass them without looking them up
     * on each call.
     */
    private final static int __ID_objectId = InfosJoueur_.objectId.id;
    private final static int __ID_soldePOs = InfosJoueur_.soldePOs.id;
    private final static int __ID_jsonParcheminsPossedes = InfosJoueur_.jsonParcheminsPossedes.id;
    private final static int __ID_timestampDerniereSynchro = InfosJoueur_.timestampDerniereSynchro.id;
    private final static int __ID_mediane80 = InfosJoueur_.mediane80.id;

    public InfosJoueurCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, InfosJoueur_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(InfosJoueur entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(InfosJoueur entity) {
        String objectId = entity.getObjectId();
        // A null string gets id 0, which makes the collect call skip that slot, so the column is
        // not written.
        int __id2 = objectId != null ? __ID_objectId : 0;
        String jsonParcheminsPossedes = entity.getJsonParcheminsPossedes();
        int __id4 = jsonParcheminsPossedes != null ? __ID_jsonParcheminsPossedes : 0;

        // The name encodes the slot counts: three string, one byte array, three long, three int,
        // one float and one double, with unused slots given id 0. soldePOs and mediane80 are
        // widened into long slots. Flag 3 marks the call as both first and complete, and an id of
        // 0 asks the store for a new one.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, objectId, __id4, jsonParcheminsPossedes, 0, null, 0, null,
                __ID_timestampDerniereSynchro, entity.getTimestampDerniereSynchro(), __ID_soldePOs, entity.getSoldePOs(),
                __ID_mediane80, entity.getMediane80(), 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0);

        entity.setId(__assignedId);

        attachEntity(entity);
        // Runs after setId so that related InfosPlateauPerso rows, linked through infosJoueurId,
        // are written with this object's assigned id.
        checkApplyToManyToDb(entity.infosPlateauPersos, InfosPlateauPerso.class);
        return __assignedId;
    }

    private void attachEntity(InfosJoueur entity){
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<InfosJoueur> {
        @Override
        public Cursor<InfosJoueur> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new InfosJoueurCursor(tx, cursor, boxStore);
        }
    }
}
