package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * CURSOR. DO NOT EDIT.
 */
public final class CaseCadeauCursor extends Cursor<CaseCadeau> {

    public CaseCadeauCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CaseCadeau_.__INSTANCE, boxStore);
        coordonneesCaseConverter = new SPoint.SPointConverter();
        typeCadeauSurCaseConverter = new TypeCadeauConverter();
    }

    private final SPoint.SPointConverter coordonneesCaseConverter;

    private final TypeCadeauConverter typeCadeauSurCaseConverter;
    private static final CaseCadeau_.CaseCadeauIdGetter ID_GETTER = CaseCadeau_.__ID_GETTER;


    private static final int __ID_stickyPartieId = CaseCadeau_.stickyPartieId.id;
    private static final int __ID_coordonneesCase = CaseCadeau_.coordonneesCase.id;
    private static final int __ID_cadeauEstPresent = CaseCadeau_.cadeauEstPresent.id;
    private static final int __ID_indexSprite = CaseCadeau_.indexSprite.id;
    private static final int __ID_typeCadeauSurCase = CaseCadeau_.typeCadeauSurCase.id;

    @Override
    public long getId(CaseCadeau entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and ensures its ID property has an assigned value.
     */
    @Override
    public long put(CaseCadeau entity) {
        ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
        if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
            Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
            try {
                stickyPartie.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // un id de propriete a 0 indique une valeur absente
        SPoint coordonneesCase = entity.coordonneesCase;
        int __id8 = coordonneesCase !=null ? __ID_coordonneesCase : 0;

        CaseCadeau.TypeCadeau typeCadeauSurCase = entity.typeCadeauSurCase;
        int __id6 = typeCadeauSurCase !=null ? __ID_typeCadeauSurCase : 0;

        long __assignedId = collect313311(cursor, entity.id, 3, 0, null, 0, null, 0, null, 0, null,
                __ID_stickyPartieId, entity.stickyPartieId,
                __id8, (__id8 != 0) ? coordonneesCaseConverter.convertToDatabaseValue(coordonneesCase) : 0,
                __ID_indexSprite, entity.indexSprite,
                __id6, (__id6 != 0) ? typeCadeauSurCaseConverter.convertToDatabaseValue(typeCadeauSurCase) : 0,
                __ID_cadeauEstPresent, entity.cadeauEstPresent ? 1 : 0, 0, 0, 0, 0.0F, 0, 0.0);

        entity.id = __assignedId;

        attachEntity(entity);

        return __assignedId;
    }

    private void attachEntity(CaseCadeau entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<CaseCadeau> {
        @Override
        public Cursor<CaseCadeau> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CaseCadeauCursor(tx, cursor, boxStore);
        }
    }
}
