/*
 * Writes CptNvJoueurEnInteractionDistant objects into the native ObjectBox store. The property ids
 * are cached once from the CptNvJoueurEnInteractionDistant_ meta class. Each put sends all three
 * stored fields in a single native collect call. The nested Factory is what the store uses to
 * build a cursor of this type inside a transaction.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox base de donnee
 */
public final class CptNvJoueurEnInteractionDistantCursor extends Cursor<CptNvJoueurEnInteractionDistant> {
    private static final CptNvJoueurEnInteractionDistant_.CptNvJoueurEnInteractionDistantIdGetter ID_GETTER = CptNvJoueurEnInteractionDistant_.__ID_GETTER;

    /**
     * These ids come from the meta class, so the slots used in put always match the declared
     * schema.
     */
    private final static int __ID_cptDistant = CptNvJoueurEnInteractionDistant_.cptDistant.id;
    private final static int __ID_stickyPartieId = CptNvJoueurEnInteractionDistant_.stickyPartieId.id;
    private final static int __ID_stickyPartieObjectId = CptNvJoueurEnInteractionDistant_.stickyPartieObjectId.id;

    public CptNvJoueurEnInteractionDistantCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CptNvJoueurEnInteractionDistant_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CptNvJoueurEnInteractionDistant entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(CptNvJoueurEnInteractionDistant entity) {
        String stickyPartieObjectId = entity.stickyPartieObjectId;
        // Passing property id 0 marks the string slot as unused, so a null stickyPartieObjectId
        // leaves the property unset and is not stored as a value.
        int __id4 = stickyPartieObjectId != null ? __ID_stickyPartieObjectId : 0;

        // All values fit in one call, so it carries both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE. An
        // entity.id of 0 gets a new id, while a non-zero id overwrites that row. The long slots
        // hold stickyPartieId and the int slot holds cptDistant; the trailing zeros fill unused
        // slots.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id4, stickyPartieObjectId, 0, null, 0, null, 0, null, __ID_stickyPartieId, entity.stickyPartieId, __ID_cptDistant, entity.cptDistant, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Returned by CptNvJoueurEnInteractionDistant_.__CURSOR_FACTORY so that ObjectBox can create
     * this cursor for any transaction.
     */
    static final class Factory implements CursorFactory<CptNvJoueurEnInteractionDistant> {
        @Override
        public Cursor<CptNvJoueurEnInteractionDistant> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CptNvJoueurEnInteractionDistantCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
