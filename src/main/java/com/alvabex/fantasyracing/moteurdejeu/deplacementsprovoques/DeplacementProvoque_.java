/*
 * Describes the DeplacementProvoque entity to ObjectBox: its names and entity id, each stored
 * property with its column type and converter, the id property, the relation to
 * DeplacementsProvoquesJoueur and the cursor factory. ObjectBox reads these static fields through
 * the EntityInfo getters, while DeplacementProvoqueCursor reads the property ids and the id getter
 * directly. Queries can name columns through the Property constants.
 */
package com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "DeplacementProvoque". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DeplacementProvoque_ implements EntityInfo<DeplacementProvoque> {

    // Leading underscores for static constants to avoid possible name clashes with property names.
    public static final String __DB_NAME = "DeplacementProvoque";

    public static final int __ENTITY_ID = 12;

    public static final String __ENTITY_NAME = "DeplacementProvoque";

    public static final Class<DeplacementProvoque> __ENTITY_CLASS = DeplacementProvoque.class;

    /**
     * Supplies a DeplacementProvoqueCursor whenever ObjectBox opens a cursor on this entity.
     */
    public static final CursorFactory<DeplacementProvoque> __CURSOR_FACTORY = new DeplacementProvoqueCursor.Factory();

    @Internal
    final static DeplacementProvoqueIdGetter __ID_GETTER = new DeplacementProvoqueIdGetter();

    /**
     * Declared before the Property fields because static fields initialize in textual order and
     * each Property is built with __INSTANCE; placed lower, they would receive null.
     */
    public final static DeplacementProvoque_ __INSTANCE = new DeplacementProvoque_();

    /**
     * The first number is the position in __ALL_PROPERTIES and the second the property id the
     * cursor reads as .id; the true flag marks the primary key.
     */
    public final static Property<DeplacementProvoque> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Held as an int column and mapped to TypesDeplacementsProvoques through the nested converter
     * of DeplacementProvoque.
     */
    public final static Property<DeplacementProvoque> typeDeplacementProvoque = new Property<>(__INSTANCE, 1, 2, int.class, "typeDeplacementProvoque", false, "typeDeplacementProvoque", DeplacementProvoque.TypesDeplacementsProvoquesConcerter.class, TypesDeplacementsProvoques.class);

    public final static Property<DeplacementProvoque> nbCasesDeplacementFixe = new Property<>(__INSTANCE, 2, 3, int.class, "nbCasesDeplacementFixe");

    public final static Property<DeplacementProvoque> deplacementsProvoquesAssocieId = new Property<>(__INSTANCE, 3, 4, long.class, "deplacementsProvoquesAssocieId");

    public final static Property<DeplacementProvoque> estEnSursis = new Property<>(__INSTANCE, 4, 5, boolean.class, "estEnSursis");

    public final static Property<DeplacementProvoque> priorite = new Property<>(__INSTANCE, 5, 6, long.class, "priorite");

    public final static Property<DeplacementProvoque> idJoueurInfligeant = new Property<>(__INSTANCE, 6, 7, long.class, "idJoueurInfligeant");

    /**
     * Position 7 but property id 11; the column is a String that ListLongConverter turns into a
     * List.
     */
    public final static Property<DeplacementProvoque> idsJoueursInfligeantsSupplementaires = new Property<>(__INSTANCE, 7, 11, String.class, "idsJoueursInfligeantsSupplementaires", false, "idsJoueursInfligeantsSupplementaires", ListLongConverter.class, List.class);

    public final static Property<DeplacementProvoque> versionMoteur = new Property<>(__INSTANCE, 8, 8, int.class, "versionMoteur");

    public final static Property<DeplacementProvoque> utilisationBouclierPossible = new Property<>(__INSTANCE, 9, 9, boolean.class, "utilisationBouclierPossible");

    public final static Property<DeplacementProvoque> estUneInfection = new Property<>(__INSTANCE, 10, 10, boolean.class, "estUneInfection");

    /**
     * Position 11 but property id 12, so position and id cannot be assumed equal.
     */
    public final static Property<DeplacementProvoque> estUnEncrottage = new Property<>(__INSTANCE, 11, 12, boolean.class, "estUnEncrottage");

    /**
     * The array order follows the position numbers given to each Property above, 0 to 11.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DeplacementProvoque>[] __ALL_PROPERTIES = new Property[]{
        id,
        typeDeplacementProvoque,
        nbCasesDeplacementFixe,
        deplacementsProvoquesAssocieId,
        estEnSursis,
        priorite,
        idJoueurInfligeant,
        idsJoueursInfligeantsSupplementaires,
        versionMoteur,
        utilisationBouclierPossible,
        estUneInfection,
        estUnEncrottage
    };

    public final static Property<DeplacementProvoque> __ID_PROPERTY = id;

    /**
     * The relation uses deplacementsProvoquesAssocieId as its key column, and the getter hands
     * ObjectBox the entity's ToOne field so it can read or set the target.
     */
    @SuppressWarnings("unchecked")
    public final static RelationInfo<DeplacementProvoque, DeplacementsProvoquesJoueur> deplacementsProvoquesAssocie =
        new RelationInfo<>(__INSTANCE, DeplacementsProvoquesJoueur_.__INSTANCE,
            deplacementsProvoquesAssocieId, new ToOneGetter<DeplacementProvoque>() {
            @Override
            public ToOne<DeplacementsProvoquesJoueur> getToOne(DeplacementProvoque entity) {
                return entity.deplacementsProvoquesAssocie;
            }
        });

    @Override

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override

    public Class<DeplacementProvoque> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override

    public String getDbName() {
        return __DB_NAME;
    }

    @Override

    public Property<DeplacementProvoque>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override

    public Property<DeplacementProvoque> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DeplacementProvoque> getIdGetter() {
        return __ID_GETTER;
    }

    @Override

    public CursorFactory<DeplacementProvoque> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class DeplacementProvoqueIdGetter implements IdGetter<DeplacementProvoque> {
        @Override
        public long getId(DeplacementProvoque object) {
            // Reads the package-private id field directly, which is why this getter has to stay in
            // the entity's package.
            return object.id;
        }
    }

}
