/*
 * Describes the CptNvJoueurEnInteractionDistant entity to ObjectBox: its name, entity id, four
 * properties, id getter and cursor factory. ObjectBox reads this schema through the EntityInfo
 * methods. The cursor reads the property ids from the static Property fields, and the same fields
 * can be used to build queries. All the metadata hangs off the single __INSTANCE.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox base de donnee
 */
public final class CptNvJoueurEnInteractionDistant_ implements EntityInfo<CptNvJoueurEnInteractionDistant> {

    // Leading underscores for static constants to avoid naming conflicts with property names

    public static final String __DB_NAME = "CptNvJoueurEnInteractionDistant";

    public static final int __ENTITY_ID = 22;

    public static final String __ENTITY_NAME = "CptNvJoueurEnInteractionDistant";

    public static final Class<CptNvJoueurEnInteractionDistant> __ENTITY_CLASS = CptNvJoueurEnInteractionDistant.class;

    /**
     * Static fields initialise in textual order, so __INSTANCE must be declared before the
     * Property fields that take it as an argument, or they would receive null.
     */
    public static final CursorFactory<CptNvJoueurEnInteractionDistant> __CURSOR_FACTORY = new CptNvJoueurEnInteractionDistantCursor.Factory();

    @Internal
    static final CptNvJoueurEnInteractionDistantIdGetter __ID_GETTER = new CptNvJoueurEnInteractionDistantIdGetter();

    public final static CptNvJoueurEnInteractionDistant_ __INSTANCE = new CptNvJoueurEnInteractionDistant_();

    /**
     * The arguments are the ordinal, the property id, the Java type and the name; id is flagged as
     * the id property and carries its own database name. For example, cptDistant has ordinal 1 and
     * property id 2, and the cursor reads that id.
     */
    public final static Property<CptNvJoueurEnInteractionDistant> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<CptNvJoueurEnInteractionDistant> cptDistant = new Property<>(__INSTANCE, 1, 2, int.class, "cptDistant");
    public final static Property<CptNvJoueurEnInteractionDistant> stickyPartieId = new Property<>(__INSTANCE, 2, 3, long.class, "stickyPartieId");
    public final static Property<CptNvJoueurEnInteractionDistant> stickyPartieObjectId = new Property<>(__INSTANCE, 3, 4, String.class, "stickyPartieObjectId");

    /**
     * Listed in ordinal order, from 0 to 3, matching the order of the Property declarations above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CptNvJoueurEnInteractionDistant>[] __ALL_PROPERTIES = new Property[]{
            id,
            cptDistant,
            stickyPartieId,
            stickyPartieObjectId
    };

    public final static Property<CptNvJoueurEnInteractionDistant> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    @Override
    public Class<CptNvJoueurEnInteractionDistant> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        // Returns the same literal as __DB_NAME.
        return "CptNvJoueurEnInteractionDistant";
    }

    @Override
    public Property<CptNvJoueurEnInteractionDistant>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CptNvJoueurEnInteractionDistant> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CptNvJoueurEnInteractionDistant> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CptNvJoueurEnInteractionDistant> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Reads the id field directly, which works because it is package-private in the same package;
     * the cursor uses it for getId.
     */
    static final class CptNvJoueurEnInteractionDistantIdGetter implements IdGetter<CptNvJoueurEnInteractionDistant> {
        @Override
        public long getId(CptNvJoueurEnInteractionDistant object) {
            return object.id;
        }
    }
}
