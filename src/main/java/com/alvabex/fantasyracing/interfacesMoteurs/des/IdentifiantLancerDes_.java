/*
 * Describes the IdentifiantLancerDes entity to ObjectBox: its names, its entity id, its five
 * properties with their index and property id, the id property, how to read an id, and which
 * factory builds cursors. IdentifiantLancerDesCursor takes its property ids from the Property
 * fields declared here.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class IdentifiantLancerDes_ implements EntityInfo<IdentifiantLancerDes> {
    public static final String __DB_NAME = "IdentifiantLancerDes";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "IdentifiantLancerDes";
    public static final Class<IdentifiantLancerDes> __ENTITY_CLASS = IdentifiantLancerDes.class;
    /**
     * Static fields initialise from top to bottom, so __INSTANCE must stay above the Property
     * fields that pass it. If it were moved below them, those properties would receive null.
     */
    public static final CursorFactory<IdentifiantLancerDes> __CURSOR_FACTORY = new IdentifiantLancerDesCursor.Factory();
    @Internal
    static final IdentifiantLancerDesIdGetter __ID_GETTER = new IdentifiantLancerDesIdGetter();
    public static final IdentifiantLancerDes_ __INSTANCE = new IdentifiantLancerDes_();
    /**
     * The arguments are index, property id, Java type and name. The true flag marks this property
     * as the id property.
     */
    public static final Property<IdentifiantLancerDes> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<IdentifiantLancerDes> stickyPartieId = new Property<>(__INSTANCE, 1, 2, long.class, "stickyPartieId");
    public static final Property<IdentifiantLancerDes> idJoueur = new Property<>(__INSTANCE, 2, 3, long.class, "idJoueur");
    public static final Property<IdentifiantLancerDes> resultatsDesDes = new Property<>(__INSTANCE, 3, 4, String.class, "resultatsDesDes", false, "resultatsDesDes", IdentifiantLancerDes.MapTypesDesListeResultatsConverter.class, Map.class);
    public static final Property<IdentifiantLancerDes> identifiantLancer = new Property<>(__INSTANCE, 4, 5, long.class, "identifiantLancer");
    /**
     * Listed in index order from 0 to 4, and getAllProperties returns the array as it is.
     */
    @SuppressWarnings("unchecked")
    public static final Property<IdentifiantLancerDes>[] __ALL_PROPERTIES = new Property[]{
        id,
        stickyPartieId,
        idJoueur,
        resultatsDesDes,
        identifiantLancer
    };
    public static final Property<IdentifiantLancerDes> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<IdentifiantLancerDes> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<IdentifiantLancerDes>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<IdentifiantLancerDes> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<IdentifiantLancerDes> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<IdentifiantLancerDes> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id through the entity's getter. The cursor's getId delegates here.
     */
    @Internal
    static final class IdentifiantLancerDesIdGetter implements IdGetter<IdentifiantLancerDes> {
        @Override
        public long getId(IdentifiantLancerDes object) {
            return object.getId();
        }
    }
}
