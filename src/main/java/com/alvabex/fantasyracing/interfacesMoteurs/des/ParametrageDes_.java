/*
 * Holds the ObjectBox metadata for ParametrageDes: its names, entity id, three properties, id
 * getter, cursor factory and the to-one link to StickyPartie. ParametrageDesCursor reads its
 * property ids and id getter from here. The Property constants can also be used to build queries
 * on this entity.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Map;

/**
 * Properties for entity "ParametrageDes". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ParametrageDes_ implements EntityInfo<ParametrageDes> {
    public static final String __ENTITY_NAME = "ParametrageDes";

    public static final String __DB_NAME = "ParametrageDes";

    public static final int __ENTITY_ID = 20;

    public static final Class<ParametrageDes> __ENTITY_CLASS = ParametrageDes.class;

    public static final CursorFactory<ParametrageDes> __CURSOR_FACTORY = new ParametrageDesCursor.Factory();

    static final class ParametrageDesIdGetter implements IdGetter<ParametrageDes> {
        @Override
        public long getId(ParametrageDes object) {
            // Reads the id field directly, which is the same value the cursor sets after a put.
            return object.id;
        }
    }

    static final ParametrageDesIdGetter __ID_GETTER = new ParametrageDesIdGetter();


    /**
     * Must be declared before the Property fields: static initializers run in text order, so those
     * fields would otherwise receive a null instance.
     */
    public final static ParametrageDes_ __INSTANCE = new ParametrageDes_();

    public final static Property<ParametrageDes> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The column is stored as a String, with the map type and its converter recorded so ObjectBox
     * knows how to convert values.
     */
    public final static Property<ParametrageDes> mapParametrageDes = new Property<>(__INSTANCE, 1, 2, String.class, "mapParametrageDes", false, "mapParametrageDes", ParametrageDes.MapParametrageDesConverter.class, Map.class);

    /**
     * Backs the stickyPartie ToOne. The entity has no field of this name; the cursor fills it from
     * the relation's target id.
     */
    public final static Property<ParametrageDes> stickyPartieId = new Property<>(__INSTANCE, 2, 3, long.class, "stickyPartieId", true);

    /**
     * Listed in ordinal order 0, 1, 2, the same order as the ordinals passed to each Property.
     */
    public final static Property<ParametrageDes>[] __ALL_PROPERTIES = new Property[]{
            id,
            mapParametrageDes,
            stickyPartieId
    };

    public final static Property<ParametrageDes> __ID_PROPERTY = id;

    /**
     * Links this entity to StickyPartie through the stickyPartieId column. The getter returns the
     * entity's own ToOne, which the cursor saves and reads its target id from.
     */
    public final static RelationInfo<ParametrageDes, StickyPartie> stickyPartie = new RelationInfo<>(__INSTANCE, StickyPartie_.__INSTANCE,
            stickyPartieId, new ToOneGetter<ParametrageDes>() {
        @Override
        public ToOne<StickyPartie> getToOne(ParametrageDes entity) {
            return entity.stickyPartie;
        }
    });
    
    /**
     * The warning is suppressed because the array above is built from a raw Property[].
     */
    @SuppressWarnings("unchecked")
    @Override
    public Property<ParametrageDes>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ParametrageDes> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ParametrageDes> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ParametrageDes> getCursorFactory() {
        // Returns the same factory instance for every call, and that factory creates
        // ParametrageDesCursor objects.
        return __CURSOR_FACTORY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<ParametrageDes> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

}
