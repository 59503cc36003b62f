/*
 * Reads and writes ParametrageDes rows for ObjectBox. On put it first stores the related
 * StickyPartie when that target still needs saving, then turns the map into its string column. It
 * writes the row in one native collect call and copies the assigned id back into the entity.
 * Property ids and the id getter are taken from ParametrageDes_, and the nested Factory is what
 * that metadata class hands to ObjectBox.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;
import java.util.Map;

/**
 * CRUD access to ObjectBox entity instances.
 *
 * @see ParametrageDes
 * @see io.objectbox.Box
 */
public final class ParametrageDesCursor extends Cursor<ParametrageDes> {
    public ParametrageDesCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, ParametrageDes_.__INSTANCE, boxStore);
    }



    private final static ParametrageDes_.ParametrageDesIdGetter ID_GETTER = ParametrageDes_.__ID_GETTER;


    /**
     * Property ids are cached once from the metadata so put does not look them up on each write.
     */
    private final static int __ID_mapParametrageDes = ParametrageDes_.mapParametrageDes.id;

    private final static int __ID_stickyPartieId = ParametrageDes_.stickyPartieId.id;

    @Override
    public long getId(ParametrageDes entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return the ID of the new object
     */
    @Override
    public long put(ParametrageDes entity) {
        ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
        // The target is saved first so that it has an id before stickyPartieId is written below.
        if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
            Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
            try {
                stickyPartie.internalPutTarget(targetCursor);
            } finally {
                // The relation cursor is closed even if saving the target throws.
                targetCursor.close();
            }
        }
        Map<TypeDes, List<Integer>> mapParametrageDes = entity.mapParametrageDes;
        // A null map yields property id 0 and a null value, so no string is written for that
        // column.
        int __id2 = mapParametrageDes != null ? __ID_mapParametrageDes : 0;
        String __converted2 = __id2 != 0 ? mapParametrageDesConverter.convertToDatabaseValue(mapParametrageDes) : null;

        // Passes the entity id, the converted map string and the relation's target id. The other
        // slots are given zeros and nulls.
        long __assignedId = collect313311(cursor, entity.id, 3, __id2, __converted2, 0, null, 0, null, 0, null, __ID_stickyPartieId, entity.stickyPartie.getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back means the next put of the same object updates its row
        // instead of adding one.
        entity.id = __assignedId;
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(ParametrageDes entity) {
        // Stores the BoxStore in the transient field, which ObjectBox does not persist.
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Each cursor has its own converter, the same class named in the mapParametrageDes property.
     */
    private final ParametrageDes.MapParametrageDesConverter mapParametrageDesConverter = new ParametrageDes.MapParametrageDesConverter();

    static final class Factory implements CursorFactory<ParametrageDes> {
        @Override
        public Cursor<ParametrageDes> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
            return new ParametrageDesCursor(tx, rawCursor, boxStore);
        }
    }

}
