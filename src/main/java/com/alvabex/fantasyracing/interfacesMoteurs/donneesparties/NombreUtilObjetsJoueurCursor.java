/*
 * Writes NombreUtilObjetsJoueur objects into the store. put first stores the linked Joueur if its
 * ToOne asks for it, then converts the enum and sends each value keyed by its property id to
 * collect313311. The id the store returns is copied back onto the object, and the object is
 * attached to the store. The nested Factory is how the store obtains one cursor per transaction.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class NombreUtilObjetsJoueurCursor extends Cursor<NombreUtilObjetsJoueur> {
    /**
     * One converter instance per cursor, reused for every put on this cursor.
     */
    private final Objet.TypeObjetConverter typeObjetConverter = new Objet.TypeObjetConverter();
    private static final NombreUtilObjetsJoueur_.NombreUtilObjetsJoueurIdGetter ID_GETTER = NombreUtilObjetsJoueur_.__ID_GETTER;

    /**
     * Property ids are read once from NombreUtilObjetsJoueur_ so each put passes the right column
     * id next to each value.
     */
    private static final int __ID_joueurId = NombreUtilObjetsJoueur_.joueurId.id;
    private static final int __ID_numTourDerniereUtilisation = NombreUtilObjetsJoueur_.numTourDerniereUtilisation.id;
    private static final int __ID_typeObjet = NombreUtilObjetsJoueur_.typeObjet.id;
    private static final int __ID_nombreUtilisations = NombreUtilObjetsJoueur_.nombreUtilisations.id;

    public NombreUtilObjetsJoueurCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NombreUtilObjetsJoueur_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(NombreUtilObjetsJoueur entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(NombreUtilObjetsJoueur entity) {
        ToOne<Joueur> joueur = entity.joueur;
        // True when a Joueur target is set in memory but still needs storing; it is put through a
        // Joueur cursor first so this row can reference it.
        if (joueur != null && joueur.internalRequiresPutTarget()) {
            Cursor<Joueur> targetCursor = getRelationTargetCursor(Joueur.class);
            try {
                joueur.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the relation cursor is released even if putting the target
                // throws.
                targetCursor.close();
            }
        }
        Objet.TypeObjet typeObjet = entity.typeObjet;
        // A property id of 0 tells the store to skip the slot, so a null typeObjet writes no value
        // at all; for example a null type gives __id3 0 and the value 0L.
        int __id3 = typeObjet != null ? __ID_typeObjet : 0;

        // Slots for property kinds this entity lacks are filled with 0 or null. The long/int slots
        // carry joueurId, the last-use turn, the converted type and the use count.
        long __assignedId = collect313311(cursor, entity.id, 3, 0, null, 0, null, 0, null, 0, null, __ID_joueurId,
                entity.joueurId, __ID_numTourDerniereUtilisation, entity.numTourDerniereUtilisation,
                __id3, __id3 != 0 ? typeObjetConverter.convertToDatabaseValue(typeObjet).intValue() : 0L,
                __ID_nombreUtilisations, entity.nombreUtilisations, 0, 0, 0,
                0, 0, 0.0F, 0, 0.0);
        // Copying the assigned id back means a later put of the same object updates this row
        // instead of inserting a new one.
        entity.id = __assignedId;
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(NombreUtilObjetsJoueur entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<NombreUtilObjetsJoueur> {
        @Override
        public Cursor<NombreUtilObjetsJoueur> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new NombreUtilObjetsJoueurCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
