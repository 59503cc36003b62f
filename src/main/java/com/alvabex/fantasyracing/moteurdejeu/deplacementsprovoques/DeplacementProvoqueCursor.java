/*
 * Writes DeplacementProvoque entities into the ObjectBox store. put first saves a pending related
 * DeplacementsProvoquesJoueur, then hands the entity's columns to the native store in two collect
 * calls keyed by property ids read from DeplacementProvoque_, converting the type enum and the id
 * list on the way. The key returned by the second call is written back into entity.id and the
 * entity is attached to the store. The nested Factory is exposed by DeplacementProvoque_ so
 * ObjectBox can build this cursor for a transaction.
 */
package com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor used to access the DeplacementProvoque box.
 *
 */
public final class DeplacementProvoqueCursor extends Cursor<DeplacementProvoque> {

    public DeplacementProvoqueCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DeplacementProvoque_.__INSTANCE, boxStore);
    }

    /**
     * One converter of each kind per cursor, reused for every put.
     */
    private final DeplacementProvoque.TypesDeplacementsProvoquesConcerter typeDeplacementProvoqueConverter = new DeplacementProvoque.TypesDeplacementsProvoquesConcerter();

    private final ListLongConverter idsJoueursInfligeantsSupplementairesConverter = new ListLongConverter();

    private static final DeplacementProvoque_.DeplacementProvoqueIdGetter ID_GETTER = DeplacementProvoque_.__ID_GETTER;


    /**
     * These are property ids, not positions, and must match DeplacementProvoque_: for example 11
     * for the id list and 12 for estUnEncrottage.
     */
    private static final int __ID_typeDeplacementProvoque = DeplacementProvoque_.typeDeplacementProvoque.id;
    private static final int __ID_nbCasesDeplacementFixe = DeplacementProvoque_.nbCasesDeplacementFixe.id;
    private static final int __ID_deplacementsProvoquesAssocieId = DeplacementProvoque_.deplacementsProvoquesAssocieId.id;
    private static final int __ID_estEnSursis = DeplacementProvoque_.estEnSursis.id;
    private static final int __ID_priorite = DeplacementProvoque_.priorite.id;
    private static final int __ID_idJoueurInfligeant = DeplacementProvoque_.idJoueurInfligeant.id;
    private static final int __ID_idsJoueursInfligeantsSupplementaires = DeplacementProvoque_.idsJoueursInfligeantsSupplementaires.id;
    private static final int __ID_versionMoteur = DeplacementProvoque_.versionMoteur.id;
    private static final int __ID_utilisationBouclierPossible = DeplacementProvoque_.utilisationBouclierPossible.id;
    private static final int __ID_estUneInfection = DeplacementProvoque_.estUneInfection.id;
    private static final int __ID_estUnEncrottage = DeplacementProvoque_.estUnEncrottage.id;

    @Override
    public long getId(DeplacementProvoque entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DeplacementProvoque entity) {
        ToOne<DeplacementsProvoquesJoueur> deplacementsProvoquesAssocie = entity.deplacementsProvoquesAssocie;
        // When the ToOne holds a target object that still needs saving, it is put first through
        // its own cursor, closed in finally even on failure, so the target's id exists before this
        // row records the link.
        if (deplacementsProvoquesAssocie != null && deplacementsProvoquesAssocie.internalRequiresPutTarget()) {
            Cursor<DeplacementsProvoquesJoueur> targetCursor = getRelationTargetCursor(DeplacementsProvoquesJoueur.class);
            try {
                deplacementsProvoquesAssocie.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // A property id of 0 tells the store to skip the slot, so a null list or null type is left
        // out of the row instead of being converted; the remaining 0/null and 0/0 pairs fill
        // unused slots of this call.
        int __id11 = entity.idsJoueursInfligeantsSupplementaires != null ? __ID_idsJoueursInfligeantsSupplementaires : 0;
        int __id10 = entity.typeDeplacementProvoque != null ? __ID_typeDeplacementProvoque : 0;

        collect313311(cursor, 0, //primaryKey
                1,

                __id11, __id11 != 0 ? idsJoueursInfligeantsSupplementairesConverter.convertToDatabaseValue(entity.idsJoueursInfligeantsSupplementaires) : null,
                0, null,
                0, null,
                0, null,

                __ID_priorite, entity.priorite,
                __ID_idJoueurInfligeant, entity.idJoueurInfligeant,
                __ID_deplacementsProvoquesAssocieId, entity.deplacementsProvoquesAssocieId,
                __id10, __id10 != 0 ? typeDeplacementProvoqueConverter.convertToDatabaseValue(entity.typeDeplacementProvoque) : 0,
                __ID_nbCasesDeplacementFixe, entity.nbCasesDeplacementFixe,
                __ID_versionMoteur, entity.versionMoteur,
                0, 0,
                0, 0
        );

        // The second call carries the four booleans as 1 or 0 together with the current id; an id
        // of 0 makes the store assign a new key, and only this call returns the key.
        long pkValue = collect004000(cursor, entity.id, 2, __ID_estEnSursis, (entity.estEnSursis ? 1 : 0), __ID_utilisationBouclierPossible, (entity.utilisationBouclierPossible ? 1 : 0), __ID_estUneInfection, (entity.estUneInfection ? 1 : 0), __ID_estUnEncrottage, (entity.estUnEncrottage ? 1 : 0));
        // Writing the key back lets a later put of the same object update its row instead of
        // inserting another.
        entity.id = pkValue;
        attachEntity(entity);
        return pkValue;
    }

    private void attachEntity(DeplacementProvoque entity) {
        // Gives the entity the store reference held in its transient __boxStore field.
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<DeplacementProvoque> {
        @Override
        public Cursor<DeplacementProvoque> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DeplacementProvoqueCursor(tx, cursor, boxStore);
        }
    }
}
