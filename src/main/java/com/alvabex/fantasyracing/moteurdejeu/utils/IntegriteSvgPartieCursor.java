/*
 * Writes IntegriteSvgPartie objects to the native store. Before writing the row, put first stores
 * a StickyPartie target that has not been saved yet. It then writes the relation's target id and
 * the boolean in one native call, copies the assigned id back and attaches the store to the
 * entity. Factory lets ObjectBox create this cursor inside a transaction.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * ObjectBox base de donnee
 */
public final class IntegriteSvgPartieCursor extends Cursor<IntegriteSvgPartie> {
    private static final IntegriteSvgPartie_.IntegriteSvgPartieIdGetter ID_GETTER = IntegriteSvgPartie_.__ID_GETTER;

    private final static int __ID_svgEstIntegre = IntegriteSvgPartie_.svgEstIntegre.id;
    /**
     * stickyPartieId is the relation's backing property from the meta class, not a field of the
     * entity.
     */
    private final static int __ID_stickyPartieId = IntegriteSvgPartie_.stickyPartieId.id;

    public IntegriteSvgPartieCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IntegriteSvgPartie_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(IntegriteSvgPartie entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(IntegriteSvgPartie entity) {
        ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
        // The target has to be put first so that it has an id; otherwise getTargetId below would
        // return 0 and the link would be lost. The target cursor is closed in finally even if the
        // put fails.
        if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
            Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
            try {
                stickyPartie.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // One call carries everything, so both the first and complete flags are set. The relation
        // is stored as its target id in a long slot, and the boolean as 1 or 0 in an int slot.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_stickyPartieId, entity.stickyPartie.getTargetId(), __ID_svgEstIntegre, entity.svgEstIntegre ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        // Runs after the id is assigned so that the entity holds both its id and the store it was
        // saved to.
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(IntegriteSvgPartie entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<IntegriteSvgPartie> {
        @Override
        public Cursor<IntegriteSvgPartie> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new IntegriteSvgPartieCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
