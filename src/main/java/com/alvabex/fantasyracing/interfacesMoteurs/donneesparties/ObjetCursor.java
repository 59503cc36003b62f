/*
 * Writes Objet entities into the store within one transaction. put first stores an owner Joueur
 * that has not been saved yet, then sends the Objet's fields in one write call. It then copies
 * back the returned id and links the entity to its BoxStore. Objet_ supplies the property ids, the
 * id getter and the Factory the store uses to build this cursor.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor for DB entity "Objet".
 */
public final class ObjetCursor extends Cursor<Objet> {
    private static final Objet_.ObjetIdGetter ID_GETTER = Objet_.__ID_GETTER;


    /**
     * Property ids are read once from Objet_, so put passes the model's ids without looking them
     * up on each write.
     */
    private final static int __ID_stickyPartieId = Objet_.stickyPartieId.id;
    private final static int __ID_typeObjet = Objet_.typeObjet.id;
    private final static int __ID_proprietaireId = Objet_.proprietaireId.id;
    private final static int __ID_nomProprietaire = Objet_.nomProprietaire.id;
    private final static int __ID_objIdProprietaire = Objet_.objIdProprietaire.id;
    private final static int __ID_indexPersonnageProprietaire = Objet_.indexPersonnageProprietaire.id;

    private final Objet.TypeObjetConverter typeObjetConverter = new Objet.TypeObjetConverter();

    public ObjetCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Objet_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Objet entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Objet entity) {
        ToOne<Joueur> proprietaire = entity.proprietaire;
        // When the linked Joueur still needs saving, it is put first through a Joueur cursor,
        // which is closed in finally even if that put fails. This way proprietaireId carries a
        // real id before this row is written.
        if (proprietaire != null && proprietaire.internalRequiresPutTarget()) {
            Cursor<Joueur> targetCursor = getRelationTargetCursor(Joueur.class);
            try {
                proprietaire.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // A property id of 0 tells the write call to skip that slot, so null strings and a null
        // typeObjet are left out of the row rather than stored.
        int __id6 = entity.nomProprietaire != null ? __ID_nomProprietaire : 0;
        int __id7 = entity.objIdProprietaire != null ? __ID_objIdProprietaire : 0;
        Objet.TypeObjet typeObjet = entity.typeObjet;
        int __id8 = typeObjet != null ? __ID_typeObjet : 0;

        long __assignedId = collect313311(cursor, entity.id, 3, __id6, entity.nomProprietaire, __id7, entity.objIdProprietaire, 0, null, 0, null, __ID_stickyPartieId, entity.stickyPartieId, __ID_proprietaireId, entity.proprietaireId, __id8, typeObjet != null ? typeObjetConverter.convertToDatabaseValue(typeObjet) : 0, __ID_indexPersonnageProprietaire, entity.indexPersonnageProprietaire, 0, 0, 0, 0, 0, 0, 0, 0);

        // Writing the returned id back means a later put of the same object targets this row.
        entity.id = __assignedId;

        // Gives the entity the store reference its relations need to load their targets later.
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(Objet entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<Objet> {
        @Override
        public Cursor<Objet> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ObjetCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
