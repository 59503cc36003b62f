/*
 * Writes InfosPlateauPerso objects into ObjectBox. put first stores the linked InfosJoueur when
 * its ToOne needs saving. It then sends the four strings in one collect call and the relation id
 * and two ints in a second call that completes the write. Property ids are cached once from
 * InfosPlateauPerso_, and Factory builds a cursor for each native cursor handle.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class InfosPlateauPersoCursor extends Cursor<InfosPlateauPerso> {

    /**
     * Reads entity.id directly, so an unsaved object reports 0.
     */
    private final static InfosPlateauPerso_.InfosPlateauPersoIdGetter ID_GETTER = InfosPlateauPerso_.__ID_GETTER;

    /**
     * Each value is the second number given to that Property in InfosPlateauPerso_, for example
     * objectId gives 5 and nom gives 2.
     */
    private final static int __ID_objectId = InfosPlateauPerso_.objectId.id;
    private final static int __ID_nom = InfosPlateauPerso_.nom.id;
    private final static int __ID_nbJoueurs = InfosPlateauPerso_.nbJoueurs.id;
    private final static int __ID_nbTours = InfosPlateauPerso_.nbTours.id;
    private final static int __ID_toursRepopObjets = InfosPlateauPerso_.toursRepopObjets.id;
    private final static int __ID_imgBase64 = InfosPlateauPerso_.imgBase64.id;
    private final static int __ID_infosJoueurId = InfosPlateauPerso_.infosJoueurId.id;

    public InfosPlateauPersoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, InfosPlateauPerso_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(InfosPlateauPerso entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(InfosPlateauPerso entity) {
        {
            ToOne<InfosJoueur> relInfosJoueur = entity.infosJoueur;
            // Saving the target first gives it an id, so getTargetId below writes a real link; the
            // target cursor is closed in finally even when that put throws.
            if (relInfosJoueur != null && relInfosJoueur.internalRequiresPutTarget()) {
                Cursor<InfosJoueur> targetCursor = getRelationTargetCursor(InfosJoueur.class);
                try {
                    relInfosJoueur.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }
        String objectId = entity.getObjectId();
        // A null string is sent with property id 0, so that slot is not written; for example a
        // null nom sends 0 in place of 2.
        int __id1 = objectId != null ? __ID_objectId : 0;
        String nom = entity.nom;
        int __id2 = nom != null ? __ID_nom : 0;
        String toursRepopObjets = entity.toursRepopObjets;
        int __id3 = toursRepopObjets != null ? __ID_toursRepopObjets : 0;
        String imgBase64 = entity.imgBase64;
        int __id4 = imgBase64 != null ? __ID_imgBase64 : 0;

        // PUT_FLAG_FIRST opens a multi-call write with the entity id still passed as 0; the data
        // goes into the slots the next call completes.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, objectId, __id2, nom, __id3, toursRepopObjets, __id4, imgBase64);
        // The real entity.id and PUT_FLAG_COMPLETE end the write; an id of 0 makes the store
        // assign a new one, and the zero slots are unused.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null,
                __ID_infosJoueurId, entity.infosJoueur.getTargetId(), __ID_nbJoueurs, entity.nbJoueurs, __ID_nbTours, entity.nbTours,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Written back so a later put of the same object updates this row and does not insert
        // another.
        entity.id = __assignedId;

        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(InfosPlateauPerso entity) {
        // Gives the entity a reference to the store that owns this cursor.
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<InfosPlateauPerso> {
        @Override
        public Cursor<InfosPlateauPerso> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new InfosPlateauPersoCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
