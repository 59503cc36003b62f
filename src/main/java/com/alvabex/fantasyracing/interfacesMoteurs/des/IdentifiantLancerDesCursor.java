/*
 * Writes IdentifiantLancerDes objects for ObjectBox. put converts the results map to JSON and
 * passes it, along with the three long fields, to a single native collect call tagged with the
 * property ids from IdentifiantLancerDes_. It then stores the returned id back on the entity.
 * Factory is what IdentifiantLancerDes_ exposes to build these cursors.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for table "IdentifiantLancerDes".
 */
public final class IdentifiantLancerDesCursor extends Cursor<IdentifiantLancerDes> {
    private static final IdentifiantLancerDes_.IdentifiantLancerDesIdGetter ID_GETTER = IdentifiantLancerDes_.__ID_GETTER;
    private final IdentifiantLancerDes.MapTypesDesListeResultatsConverter resultatsDesDesConverter = new IdentifiantLancerDes.MapTypesDesListeResultatsConverter();
    private static final int __ID_stickyPartieId = IdentifiantLancerDes_.stickyPartieId.id;
    private static final int __ID_idJoueur = IdentifiantLancerDes_.idJoueur.id;
    private static final int __ID_resultatsDesDes = IdentifiantLancerDes_.resultatsDesDes.id;
    private static final int __ID_identifiantLancer = IdentifiantLancerDes_.identifiantLancer.id;

    public IdentifiantLancerDesCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IdentifiantLancerDes_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(IdentifiantLancerDes entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(IdentifiantLancerDes entity) {
        // A null map gives property id 0 and a null string, so nothing is written for that slot.
        // The zero-id and null pairs further along the call fill the unused slots in the same way.
        int __id3 = entity.getResultatsDesDes() != null ? __ID_resultatsDesDes : 0;
        String resultatsDesDes = __id3 != 0 ? resultatsDesDesConverter.convertToDatabaseValue(entity.getResultatsDesDes()) : null;
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id3, resultatsDesDes, 0, null, 0, null, 0, null, __ID_stickyPartieId, entity.getStickyPartieId(), __ID_idJoueur, entity.getIdJoueur(), __ID_identifiantLancer, entity.getIdentifiantLancer(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back lets a later put of the same object update its row instead of adding
        // a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<IdentifiantLancerDes> {
        @Override
        public Cursor<IdentifiantLancerDes> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new IdentifiantLancerDesCursor(tx, cursor, boxStore);
        }
    }
}
