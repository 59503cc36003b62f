/*
 * ObjectBox cursor that writes InfosContextuelles entities into the store inside a transaction.
 * put first saves any pending related StickyPartie or CaseSelectionnableInformations object
 * through that type's own cursor, so the relation ids are known. It then turns the three list
 * fields and the enum field into database values with the converters and passes everything to one
 * native collect call. The id that call returns is written back onto the entity, and the entity
 * gets a store reference for later relation access. Factory is how InfosContextuelles_ hands this
 * cursor type to the library.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class InfosContextuellesCursor extends Cursor<InfosContextuelles> {
    /**
     * One converter instance per cursor, reused on every put; the two ListLongConverter fields are
     * separate instances of the same class.
     */
    private final ListLongConverter listeInformationsConverter = new ListLongConverter();
    private final InfosContextuelles.TypeInformationsContextuelleConverter typeInformationsConverter = new InfosContextuelles.TypeInformationsContextuelleConverter();
    private final ListLongConverter listeTypeInfobulleConverter = new ListLongConverter();
    private final ResultatStepJeu.ListSPointPropertyConverter listePositionsInfobulleConverter = new ResultatStepJeu.ListSPointPropertyConverter();
    private static final InfosContextuelles_.InfosContextuellesIdGetter ID_GETTER = InfosContextuelles_.__ID_GETTER;

    /**
     * Property ids copied from the InfosContextuelles_ descriptors; collect uses them to pick
     * which column each value goes into.
     */
    private static final int __ID_stickyPartieId = InfosContextuelles_.stickyPartieId.id;
    private static final int __ID_listeInformations = InfosContextuelles_.listeInformations.id;
    private static final int __ID_typeInformations = InfosContextuelles_.typeInformations.id;
    private static final int __ID_listeTypeInfobulle = InfosContextuelles_.listeTypeInfobulle.id;
    private static final int __ID_listePositionsInfobulle = InfosContextuelles_.listePositionsInfobulle.id;
    private static final int __ID_caseSelectionnableInformationsId = InfosContextuelles_.caseSelectionnableInformationsId.id;

    @Override
    public long getId(InfosContextuelles entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(InfosContextuelles entity) {
        ToOne<StickyPartie> stickyPartie__toOne = entity.stickyPartie;
        // Only a ToOne that holds a target object still needing a put is saved here; a relation
        // given only by id is left as is.
        if (stickyPartie__toOne != null && stickyPartie__toOne.internalRequiresPutTarget()) {
            Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
            try {
                stickyPartie__toOne.internalPutTarget(targetCursor);
            } finally {
                // Closed in finally so the borrowed target cursor is released even if saving the
                // related object throws.
                targetCursor.close();
            }
        }
        ToOne<CaseSelectionnableInformations> caseSelectionnableInformations__toOne = entity.caseSelectionnableInformations;
        if (caseSelectionnableInformations__toOne != null && caseSelectionnableInformations__toOne.internalRequiresPutTarget()) {
            Cursor<CaseSelectionnableInformations> targetCursor = getRelationTargetCursor(CaseSelectionnableInformations.class);
            try {
                caseSelectionnableInformations__toOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        List<Long> listeInformations = entity.listeInformations;
        // A property id of 0 tells collect to skip that slot, so a null field is not written at
        // all and its converter is never called.
        int __id2 = listeInformations != null ? __ID_listeInformations : 0;
        InfosContextuelles.TypeInformationsContextuelle typeInformations = entity.typeInformations;
        int __id4 = typeInformations != null ? __ID_typeInformations : 0;
        List<Long> listeTypeInfobulle = entity.listeTypeInfobulle;
        int __id6 = listeTypeInfobulle != null ? __ID_listeTypeInfobulle : 0;
        List<SPoint> listePositionsInfobulle = entity.listePositionsInfobulle;
        int __id5 = listePositionsInfobulle != null ? __ID_listePositionsInfobulle : 0;

        // Slots are positional: three converted list values, one unused slot, the two relation ids
        // and the enum's int, then unused numeric slots given 0. The value for
        // caseSelectionnableInformationsId comes from the ToOne's target id, which the block above
        // may just have set.
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id2, __id2 != 0 ? listeInformationsConverter.convertToDatabaseValue(listeInformations) : null,
                __id6, __id6 != 0 ? listeTypeInfobulleConverter.convertToDatabaseValue(listeTypeInfobulle) : null,
                __id5, __id5 != 0 ? listePositionsInfobulleConverter.convertToDatabaseValue(listePositionsInfobulle) : null,
                0, null, __ID_stickyPartieId, entity.stickyPartieId,
                __ID_caseSelectionnableInformationsId, entity.caseSelectionnableInformations.getTargetId(),
                __id4, __id4 != 0 ? typeInformationsConverter.convertToDatabaseValue(typeInformations).intValue() : 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // For a new entity with id 0, this stores the id the database assigned, so a second put
        // updates the same row.
        entity.id = __assignedId;

        // Done after the id is set, so relation lookups from the entity have both the store and
        // the entity's own id.
        attachEntity(entity);
        return __assignedId;
    }

    /** Initializes the __boxStore field on the entity. */
    private void attachEntity(InfosContextuelles entity) {
            // boxStoreForEntities is the store handed to the Cursor base constructor.
            entity.__boxStore = boxStoreForEntities;
    }

    public InfosContextuellesCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, InfosContextuelles_.__INSTANCE, boxStoreForEntities);
    }

    static final class Factory implements CursorFactory<InfosContextuelles> {
        @Override
        public Cursor<InfosContextuelles> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new InfosContextuellesCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
