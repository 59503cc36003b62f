/*
 * Stores PerformancesMoteur entities. put packs the entity's id, timestamp, frame count and mean
 * draw time, each paired with its property id, into one store call, then writes the resulting id
 * back. The nested Factory builds a cursor for each transaction handle the store passes in.
 */
package com.alvabex.fantasyracing.moteurgraphique.perfs;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * A cursor used to access a {@link PerformancesMoteur} from the "PerformancesMoteur" table.
 *
 * @see Cursor
 */
public final class PerformancesMoteurCursor extends Cursor<PerformancesMoteur> {
    /**
     * Shared id reader taken from PerformancesMoteur_; getId delegates to it, and it returns the
     * entity's id field.
     */
    private static final PerformancesMoteur_.PerformancesMoteurIdGetter ID_GETTER = PerformancesMoteur_.__ID_GETTER;

    /**
     * Property ids are read once from PerformancesMoteur_ when the class loads; put pairs each
     * value with its id so the store knows which column it fills.
     */
    private static final int __ID_timestamp = PerformancesMoteur_.timestamp.id;
    private static final int __ID_nbFrames = PerformancesMoteur_.nbFrames.id;
    private static final int __ID_moyenneTpsDessins = PerformancesMoteur_.moyenneTpsDessins.id;

    public PerformancesMoteurCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PerformancesMoteur_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PerformancesMoteur entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given entity in the database (using a new or existing ID) and returns the ID.
     */
    @Override
    public long put(PerformancesMoteur entity) {
        // Only the two long fields and the float field take real slots, each right after its
        // property id; the remaining string, byte and number slots are passed as null or zero.
        long __assignedId = collect313311(cursor, entity.id, 3, 0, null, 0, null, 0, null, 0, null, __ID_timestamp, entity.timestamp, __ID_nbFrames, entity.nbFrames, 0, 0, 0, 0, 0, 0, 0, 0, __ID_moyenneTpsDessins, entity.moyenneTpsDessins, 0, 0);
        // Written back so the caller's object holds the id the store kept or assigned.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Exposed as __CURSOR_FACTORY in PerformancesMoteur_, which is how the store obtains cursors
     * for this entity.
     */
    static final class Factory implements CursorFactory<PerformancesMoteur> {
        @Override
        public Cursor<PerformancesMoteur> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PerformancesMoteurCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
