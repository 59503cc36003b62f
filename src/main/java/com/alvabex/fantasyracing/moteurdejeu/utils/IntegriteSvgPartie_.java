/*
 * Describes the IntegriteSvgPartie entity to ObjectBox with three properties and one to-one
 * relation to StickyPartie. The stickyPartieId property holds the relation's target id, and
 * RelationInfo ties that property to StickyPartie_ and to a getter for the entity's ToOne field.
 * The entity's constructor uses the stickyPartie RelationInfo to build its ToOne, and the cursor
 * reads the property ids declared here. Everything is attached to __INSTANCE.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * ObjectBox base de donnee
 */
public final class IntegriteSvgPartie_ implements EntityInfo<IntegriteSvgPartie> {

    // Leading underscores for static constants to avoid naming conflicts with property names

    public static final String __DB_NAME = "IntegriteSvgPartie";

    public static final int __ENTITY_ID = 21;

    public static final String __ENTITY_NAME = "IntegriteSvgPartie";

    public static final Class<IntegriteSvgPartie> __ENTITY_CLASS = IntegriteSvgPartie.class;

    public static final CursorFactory<IntegriteSvgPartie> __CURSOR_FACTORY = new IntegriteSvgPartieCursor.Factory();

    @Internal
    static final IntegriteSvgPartieIdGetter __ID_GETTER = new IntegriteSvgPartieIdGetter();

    /**
     * Must be declared before the Properties and the RelationInfo, because static fields
     * initialise in textual order and those fields take __INSTANCE as an argument.
     */
    public final static IntegriteSvgPartie_ __INSTANCE = new IntegriteSvgPartie_();

    public final static Property<IntegriteSvgPartie> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<IntegriteSvgPartie> svgEstIntegre = new Property<>(__INSTANCE, 1, 2, boolean.class, "svgEstIntegre");
    /**
     * The sixth argument marks this property as virtual: the entity has no field of this name, and
     * its stored value comes from the ToOne target id written by the cursor.
     */
    public final static Property<IntegriteSvgPartie> stickyPartieId = new Property<>(__INSTANCE, 2, 3, long.class, "stickyPartieId", true);

    /**
     * Ordinals 0 to 2 in the order they were declared.
     */
    @SuppressWarnings("unchecked")
    public final static Property<IntegriteSvgPartie>[] __ALL_PROPERTIES = new Property[]{
            id,
            svgEstIntegre,
            stickyPartieId
    };

    public final static Property<IntegriteSvgPartie> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    
    @Override
    public Class<IntegriteSvgPartie> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "IntegriteSvgPartie";
    }

    @Override
    public Property<IntegriteSvgPartie>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<IntegriteSvgPartie> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<IntegriteSvgPartie> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<IntegriteSvgPartie> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Declared after stickyPartieId so that the property is already initialised when passed in.
     * The anonymous ToOneGetter returns the entity's ToOne field directly, giving ObjectBox access
     * to it.
     */
    @SuppressWarnings("unchecked")


    public static final RelationInfo<IntegriteSvgPartie, StickyPartie> stickyPartie =
            new RelationInfo<>(__INSTANCE, StickyPartie_.__INSTANCE,
                    stickyPartieId,
                    new ToOneGetter<IntegriteSvgPartie>() {
                        @Override
                        public ToOne<StickyPartie> getToOne(IntegriteSvgPartie entity) {
                            return entity.stickyPartie;
                        }
                    });

    /**
     * Reads the package-private id field directly; the cursor uses it for getId.
     */
    static final class IntegriteSvgPartieIdGetter implements IdGetter<IntegriteSvgPartie> {
        @Override
        public long getId(IntegriteSvgPartie object) {
            return object.id;
        }
    }
}
