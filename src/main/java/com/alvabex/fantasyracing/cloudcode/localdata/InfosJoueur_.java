/*
 * Describes to ObjectBox how InfosJoueur objects are stored: six Property constants, the entity id
 * and names, an id getter, the cursor factory and the RelationInfo behind the infosPlateauPersos
 * list. InfosJoueur's lookups query on these constants, such as the case-sensitive match on
 * objectId, and InfosJoueurCursor reads their ids when writing. Each EntityInfo method returns a
 * static constant.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "InfosJoueur". Can be used for QueryBuilder and for referencing DB names.
 */
public final class InfosJoueur_ implements EntityInfo<InfosJoueur> {

    // Leave INSTANCE first: it must be created before any Property or (Property) ToMany/ToOne
    public static final InfosJoueur_ __INSTANCE = new InfosJoueur_();

    /**
     * The true flag marks this as the id property, and __ID_PROPERTY refers to it.
     */
    public static final Property<InfosJoueur> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<InfosJoueur> objectId = new Property<>(__INSTANCE, 1, 2, String.class, "objectId");
    public static final Property<InfosJoueur> soldePOs = new Property<>(__INSTANCE, 2, 3, int.class, "soldePOs");
    public static final Property<InfosJoueur> jsonParcheminsPossedes = new Property<>(__INSTANCE, 3, 4, String.class, "jsonParcheminsPossedes");
    public static final Property<InfosJoueur> timestampDerniereSynchro = new Property<>(__INSTANCE, 4, 5, long.class, "timestampDerniereSynchro");
    public static final Property<InfosJoueur> mediane80 = new Property<>(__INSTANCE, 5, 6, int.class, "mediane80");

    /**
     * Six entries, with ordinals 0 to 5 and ids 1 to 6. The relation has no entry because it is
     * stored on the InfosPlateauPerso side.
     */
    public static final Property<InfosJoueur>[] __ALL_PROPERTIES = new Property[]{
        id,
        objectId,
        soldePOs,
        jsonParcheminsPossedes,
        timestampDerniereSynchro,
        mediane80
    };

    public static final Property<InfosJoueur> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public static final Class<InfosJoueur> __ENTITY_CLASS = InfosJoueur.class;

    public static final String __ENTITY_NAME = "InfosJoueur";

    /**
     * Entity id within the ObjectBox model.
     */
    public static final int __ENTITY_ID = 24;

    public static final String __DB_NAME = "InfosJoueur";

    public static final CursorFactory<InfosJoueur> __CURSOR_FACTORY = new InfosJoueurCursor.Factory();

    @Internal
    static final InfosJoueurIdGetter __ID_GETTER = new InfosJoueurIdGetter();

    /**
     * Connects InfosJoueur.infosPlateauPersos to InfosPlateauPerso_.infosJoueurId, so the list is
     * kept by storing each child's parent id in that property. The ToOne getter gives ObjectBox
     * access to the child's infosJoueur link.
     */
    public static final RelationInfo<InfosJoueur, InfosPlateauPerso> infosPlateauPersos = new RelationInfo<>(__INSTANCE, InfosPlateauPerso_.__INSTANCE,
        new ToManyGetter<InfosJoueur>() {
            @Override
            public List<InfosPlateauPerso> getToMany(InfosJoueur entity) {
                return entity.infosPlateauPersos;
            }
        }, InfosPlateauPerso_.infosJoueurId, new ToOneGetter<InfosPlateauPerso>() {
        @Override
        public ToOne<InfosJoueur> getToOne(InfosPlateauPerso entity) {
            return entity.infosJoueur;
        }
    });

    @Internal
    static final class InfosJoueurIdGetter implements IdGetter<InfosJoueur> {
        @Override
        public long getId(InfosJoueur object) {
            // Goes through getId() because InfosJoueur keeps its id field private.
            return object.getId();
        }
    }

    /**
     * Each getter below returns its matching static constant, so repeated calls yield the same
     * objects.
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<InfosJoueur> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<InfosJoueur>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<InfosJoueur> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<InfosJoueur> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<InfosJoueur> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
