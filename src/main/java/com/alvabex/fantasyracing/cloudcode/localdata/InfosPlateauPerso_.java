/*
 * Describes InfosPlateauPerso to ObjectBox: its name, entity id 25, one Property per stored field,
 * the id getter, the cursor factory, and the relation tying the infosJoueur ToOne to the
 * infosJoueurId property. InfosPlateauPersoCursor reads its property ids from these Property
 * fields, and the entity's init reads the relation. __INSTANCE is created before the properties
 * because each one takes it as its owner.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class InfosPlateauPerso_ implements EntityInfo<InfosPlateauPerso> {

    public static final String __DB_NAME = "InfosPlateauPerso";

    /**
     * Must equal the value getEntityId returns; both are written out as 25.
     */
    public static final int __ENTITY_ID = 25;

    public static final String __ENTITY_NAME = "InfosPlateauPerso";

    public static final Class<InfosPlateauPerso> __ENTITY_CLASS = InfosPlateauPerso.class;

    // Leave INSTANCE first to ensure properties are initialized first!

    public static final InfosPlateauPerso_ __INSTANCE = new InfosPlateauPerso_();

    /**
     * Arguments are owner, ordinal, property id, type and name; true marks this as the id
     * property, stored under the name "id".
     */
    public static final Property<InfosPlateauPerso> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinals run 0 to 7 in declaration order, but property ids do not: objectId has ordinal 1
     * and id 5.
     */
    public static final Property<InfosPlateauPerso> objectId = new Property<>(__INSTANCE, 1, 5, String.class, "objectId");

    public static final Property<InfosPlateauPerso> nom = new Property<>(__INSTANCE, 2, 2, String.class, "nom");

    public static final Property<InfosPlateauPerso> nbJoueurs = new Property<>(__INSTANCE, 3, 3, int.class, "nbJoueurs");

    public static final Property<InfosPlateauPerso> nbTours = new Property<>(__INSTANCE, 4, 6, int.class, "nbTours");

    public static final Property<InfosPlateauPerso> toursRepopObjets = new Property<>(__INSTANCE, 5, 7, String.class, "toursRepopObjets");

    public static final Property<InfosPlateauPerso> imgBase64 = new Property<>(__INSTANCE, 6, 8, String.class, "imgBase64");

    /**
     * Holds the target id of the infosJoueur ToOne; the cursor fills it from getTargetId(), giving
     * 0 when no target is linked.
     */
    public static final Property<InfosPlateauPerso> infosJoueurId = new Property<>(__INSTANCE, 7, 4, long.class, "infosJoueurId", true);

    /**
     * Order follows the ordinals, so entry i is the property with ordinal i.
     */
    public static final Property<InfosPlateauPerso>[] __ALL_PROPERTIES = new Property[]{
            id,
            objectId,
            nom,
            nbJoueurs,
            nbTours,
            toursRepopObjets,
            imgBase64,
            infosJoueurId
    };

    /**
     * The id property is also the first entry of __ALL_PROPERTIES.
     */
    public static final Property<InfosPlateauPerso> __ID_PROPERTY = id;

    @Override
    public String getEntityName() { return "InfosPlateauPerso"; }

    @Override
    public int getEntityId() { return 25; }

    @Override
    public Class<InfosPlateauPerso> getEntityClass() { return InfosPlateauPerso.class; }

    @Override
    public String getDbName() { return "InfosPlateauPerso"; }

    @Override
    public Property<InfosPlateauPerso>[] getAllProperties() { return __ALL_PROPERTIES; }

    @Override
    public Property<InfosPlateauPerso> getIdProperty() { return __ID_PROPERTY; }

    @Override
    public IdGetter<InfosPlateauPerso> getIdGetter() { return __ID_GETTER; }

    @Override
    public CursorFactory<InfosPlateauPerso> getCursorFactory() { return __CURSOR_FACTORY; }

    @Internal
    static final class InfosPlateauPersoIdGetter implements IdGetter<InfosPlateauPerso> {
        @Override
        public long getId(InfosPlateauPerso object) {
            return object.id;
        }
    }

    /**
     * Shared by getIdGetter and InfosPlateauPersoCursor's ID_GETTER.
     */
    @Internal
    static final InfosPlateauPersoIdGetter __ID_GETTER = new InfosPlateauPersoIdGetter();

    public static final CursorFactory<InfosPlateauPerso> __CURSOR_FACTORY = new InfosPlateauPersoCursor.Factory();

    /**
     * Built from the entity's metadata, InfosJoueur_'s metadata, the infosJoueurId property and a
     * getter returning an entity's ToOne, so ObjectBox can find the link on any InfosPlateauPerso.
     */
    public static final RelationInfo<InfosPlateauPerso, InfosJoueur> infosJoueur =
            new RelationInfo<>(InfosPlateauPerso_.__INSTANCE, InfosJoueur_.__INSTANCE, infosJoueurId, new ToOneGetter<InfosPlateauPerso>() {
                @Override
                public ToOne<InfosJoueur> getToOne(InfosPlateauPerso entity) {
                    return entity.infosJoueur;
                }
            });
}
