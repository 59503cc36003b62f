/*
 * Describes PerformancesMoteur to the store: its name, its four stored properties, which one is
 * the key, how to read an entity's id and which factory makes its cursors. The static fields are
 * built once, and each EntityInfo getter just returns one of them. PerformancesMoteurCursor reads
 * its property ids and id getter from here.
 */
package com.alvabex.fantasyracing.moteurgraphique.perfs;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Informations de l'entité {@link PerformancesMoteur} pour ObjectBox.
 */
public final class PerformancesMoteur_ implements EntityInfo<PerformancesMoteur> {
    // Leading underscores for static constants to avoid naming conflicts with property names

    public static final String __ENTITY_NAME = "PerformancesMoteur";

    public static final int __ENTITY_ID = 18;

    public static final Class<PerformancesMoteur> __ENTITY_CLASS = PerformancesMoteur.class;

    public static final String __DB_NAME = "PerformancesMoteur";

    public static final CursorFactory<PerformancesMoteur> __CURSOR_FACTORY = new PerformancesMoteurCursor.Factory();

    /**
     * Package-private so PerformancesMoteurCursor can reuse the same getter for getId.
     */
    static final PerformancesMoteurIdGetter __ID_GETTER = new PerformancesMoteurIdGetter();

    /**
     * __INSTANCE must stay above the Property fields, which pass it as their owner; Java runs
     * static initialisers in source order, so moving it lower would give them null.
     */
    public final static PerformancesMoteur_ __INSTANCE = new PerformancesMoteur_();

    /**
     * Each Property holds its position in __ALL_PROPERTIES, a property id that the cursor reads
     * through .id, its Java type and its name; only id passes true, which marks it as the key.
     */
    public final static Property<PerformancesMoteur> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<PerformancesMoteur> timestamp = new Property<>(__INSTANCE, 1, 2, long.class, "timestamp");

    public final static Property<PerformancesMoteur> nbFrames = new Property<>(__INSTANCE, 2, 3, long.class, "nbFrames");

    public final static Property<PerformancesMoteur> moyenneTpsDessins = new Property<>(__INSTANCE, 3, 4, float.class, "moyenneTpsDessins");

    /**
     * The array order matches the first numeric argument of each Property, from 0 for id to 3 for
     * moyenneTpsDessins.
     */
    @SuppressWarnings("unchecked")
    public final static Property<PerformancesMoteur>[] __ALL_PROPERTIES = new Property[]{
        id,
        timestamp,
        nbFrames,
        moyenneTpsDessins
    };

    /**
     * Alias of id, returned by getIdProperty.
     */
    public final static Property<PerformancesMoteur> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<PerformancesMoteur> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PerformancesMoteur>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PerformancesMoteur> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PerformancesMoteur> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PerformancesMoteur> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    // Getter for IDs of PerformancesMoteur.
    static final class PerformancesMoteurIdGetter implements IdGetter<PerformancesMoteur> {
        /**
         * Reads the entity's package-private id field directly, which works because this class
         * shares the entity's package.
         */
        @Override
        public long getId(PerformancesMoteur object) {
            return object.id;
        }
    }
}
