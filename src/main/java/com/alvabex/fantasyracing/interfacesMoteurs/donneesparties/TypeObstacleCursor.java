/*
 * Writes TypeObstacle entities into the ObjectBox store through a native cursor handle, and
 * supplies a factory that builds such cursors. put reads the entity's fields directly and turns
 * the enum name and the movement pair into integers with the entity's own converters. It then
 * sends all ten properties in two collect calls that must run in order: the first opens the put,
 * and the second completes it and returns the id. The property id constants are read once from
 * TypeObstacle_ and shared by every put.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Typed entity cursor (see {@link Cursor}) for class {@link TypeObstacle}.
 */
@SuppressWarnings("unchecked")
public final class TypeObstacleCursor extends Cursor<TypeObstacle> {
    /**
     * Encodes the pair as type id times 100 plus the direction's database value, so type 2 with
     * direction 5 is stored as 205.
     */
    private final TypeObstacle.InfosMvtSortieCaseConverter infosMvtSortieCaseConverter = new TypeObstacle.InfosMvtSortieCaseConverter();

    @Override
    public long getId(TypeObstacle entity) {
        return ID_GETTER.getId(entity);
    }
    /**
     * Stores the enum's own id field, not its ordinal, so Trou is written as 3.
     */
    private final TypeObstacle.NomObstacleConverter nomObstacleConverter = new TypeObstacle.NomObstacleConverter();

    private static final int __ID_nomObstacle = TypeObstacle_.nomObstacle.id;
    private static final int __ID_estFranchissable = TypeObstacle_.estFranchissable.id;
    private static final int __ID_franchissementImpacteMvt = TypeObstacle_.franchissementImpacteMvt.id;
    private static final int __ID_infosMvtSortieCase = TypeObstacle_.infosMvtSortieCase.id;
    private static final int __ID_nbCasesMvtSortie = TypeObstacle_.nbCasesMvtSortie.id;
    private static final int __ID_estFranchissableParObjet = TypeObstacle_.estFranchissableParObjet.id;
    private static final int __ID_estAtteignable = TypeObstacle_.estAtteignable.id;
    private static final int __ID_estDestructible = TypeObstacle_.estDestructible.id;
    private static final int __ID_bloqueLesMouvementsComposes = TypeObstacle_.bloqueLesMouvementsComposes.id;
    private static final int __ID_peutContenirUnAutreObstacle = TypeObstacle_.peutContenirUnAutreObstacle.id;

    public TypeObstacleCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TypeObstacle_.__INSTANCE, boxStore);
    }

    @Override
    public long put(TypeObstacle entity) {
        TypeObstacle.NomObstacle nomObstacle = entity.nomObstacle;
        // A null name gets property id 0, which leaves that slot out of the write instead of
        // passing null to the converter.
        int __nomObstacle = nomObstacle != null ? __ID_nomObstacle : 0;
        Pair<TypeMouvement, DirectionMouvement> infosMvtSortieCase = entity.infosMvtSortieCase;
        // The pair converter dereferences its argument, so this null check is what keeps a missing
        // exit movement from throwing.
        int __infosMvtSortieCase = infosMvtSortieCase != null ? __ID_infosMvtSortieCase : 0;
        // Opens the put with PUT_FLAG_FIRST, carrying the two converted ints, the move count and
        // three booleans as 1 or 0; the unused slots are given 0 or null.
        collect313311(this.cursor, 0, PUT_FLAG_FIRST,
                0, null, 0, null,
                0, null, 0, null,
                __nomObstacle, __nomObstacle != 0 ? (long) nomObstacleConverter.convertToDatabaseValue(nomObstacle) : 0,
                __infosMvtSortieCase, __infosMvtSortieCase != 0 ? (long) infosMvtSortieCaseConverter.convertToDatabaseValue(infosMvtSortieCase) : 0,
                __ID_nbCasesMvtSortie, entity.nbCasesMvtSortie,
                __ID_estFranchissable, entity.estFranchissable ? 1 : 0,
                __ID_franchissementImpacteMvt, entity.franchissementImpacteMvt ? 1 : 0,
                __ID_estFranchissableParObjet, entity.estFranchissableParObjet ? 1 : 0,
                0, 0, 0, 0);
        // Sends the entity id with PUT_FLAG_COMPLETE and the remaining four booleans; an id of 0
        // lets the store assign a new one.
        long __assignedId = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_estAtteignable, entity.estAtteignable ? 1 : 0,
                __ID_estDestructible, entity.estDestructible ? 1 : 0,
                __ID_bloqueLesMouvementsComposes, entity.bloqueLesMouvementsComposes ? 1 : 0,
                __ID_peutContenirUnAutreObstacle, entity.peutContenirUnAutreObstacle ? 1 : 0);
        // Writing the id back makes a later put of the same object update that row instead of
        // inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }

    private static final TypeObstacle_.TypeObstacleIdGetter ID_GETTER = TypeObstacle_.__ID_GETTER;


    static final class Factory implements CursorFactory<TypeObstacle> {
        @Override
        public Cursor<TypeObstacle> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new TypeObstacleCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
