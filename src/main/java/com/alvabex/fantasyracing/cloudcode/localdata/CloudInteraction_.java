/*
 * Describes to ObjectBox how CloudInteraction objects map to stored columns, with one static
 * Property per persisted field, grouped in __ALL_PROPERTIES, plus the entity id, names, id getter
 * and cursor factory. The Property constants also act as query keys, for example in a QueryBuilder
 * condition on objectId. Every EntityInfo method returns one of these static constants, so all
 * calls share the same objects whichever instance is used. Three fields pass through converters:
 * two are stored as int and one as a String.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CloudInteraction". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CloudInteraction_ implements EntityInfo<CloudInteraction> {

    // Leave INSTANCE first: it must be created before any Property or (Property) ToMany/ToOne
    public static final CloudInteraction_ __INSTANCE = new CloudInteraction_();

    /**
     * The true flag marks id as the entity's id property, with database name id; __ID_PROPERTY
     * refers back to it.
     */
    public static final Property<CloudInteraction> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<CloudInteraction> objectId = new Property<>(__INSTANCE, 1, 2, String.class, "objectId");
    public static final Property<CloudInteraction> stickyPartieOnlineId = new Property<>(__INSTANCE, 2, 3, String.class, "stickyPartieOnlineId");
    public static final Property<CloudInteraction> idJoueur = new Property<>(__INSTANCE, 3, 4, String.class, "idJoueur");
    public static final Property<CloudInteraction> timestampServeur = new Property<>(__INSTANCE, 4, 5, long.class, "timestampServeur");
    /**
     * The first number is the ordinal, the position in __ALL_PROPERTIES, and the second is the
     * property id that cursors pass to the store, so the two need not match, as here with ordinal
     * 5 and id 15.
     */
    public static final Property<CloudInteraction> timestamp = new Property<>(__INSTANCE, 5, 15, long.class, "timestamp");
    /**
     * Stored as an int: TypeCloudInteractionConverter translates between the TypeCloudInteraction
     * value on the entity and that int column, and origineInteraction below works the same way
     * with its own converter.
     */
    public static final Property<CloudInteraction> typeInteraction = new Property<>(__INSTANCE, 6, 6, int.class, "typeInteraction", false, "typeInteraction", CloudInteraction.TypeCloudInteractionConverter.class, CloudInteraction.TypeCloudInteraction.class);
    public static final Property<CloudInteraction> origineInteraction = new Property<>(__INSTANCE, 7, 7, int.class, "origineInteraction", false, "origineInteraction", CloudInteraction.OrigineCloudInteractionConverter.class, CloudInteraction.OrigineCloudInteraction.class);
    /**
     * Boxed Boolean, unlike the primitive boolean of estUneInteractionAutomatique, so these flags
     * can be stored and read back as null.
     */
    public static final Property<CloudInteraction> aEtePostee = new Property<>(__INSTANCE, 8, 8, Boolean.class, "aEtePostee");
    public static final Property<CloudInteraction> aEteJouee = new Property<>(__INSTANCE, 9, 9, Boolean.class, "aEteJouee");
    public static final Property<CloudInteraction> postDebute = new Property<>(__INSTANCE, 10, 16, Boolean.class, "postDebute");
    public static final Property<CloudInteraction> interactionDeSynchronisation = new Property<>(__INSTANCE, 11, 12, Boolean.class, "interactionDeSynchronisation");
    public static final Property<CloudInteraction> nomInteraction = new Property<>(__INSTANCE, 12, 10, String.class, "nomInteraction");
    /**
     * The entity holds a JsonString, which JsonStringConverter turns into the String written to
     * the column and back.
     */
    public static final Property<CloudInteraction> jsonDonneesAssociees = new Property<>(__INSTANCE, 13, 11, String.class, "jsonDonneesAssociees", false, "jsonDonneesAssociees", CloudInteraction.JsonStringConverter.class, JsonString.class);
    public static final Property<CloudInteraction> estUneInteractionAutomatique = new Property<>(__INSTANCE, 14, 19, boolean.class, "estUneInteractionAutomatique");
    public static final Property<CloudInteraction> idLocalSurSmartphone = new Property<>(__INSTANCE, 15, 20, long.class, "idLocalSurSmartphone");
    public static final Property<CloudInteraction> index = new Property<>(__INSTANCE, 16, 21, long.class, "index");
    public static final Property<CloudInteraction> versionCode = new Property<>(__INSTANCE, 17, 22, long.class, "versionCode");

    /**
     * The order follows each property's ordinal, 0 through 17, so a property's ordinal is its
     * index in this array.
     */
    public static final Property<CloudInteraction>[] __ALL_PROPERTIES = new Property[]{
        id,
        objectId,
        stickyPartieOnlineId,
        idJoueur,
        timestampServeur,
        timestamp,
        typeInteraction,
        origineInteraction,
        aEtePostee,
        aEteJouee,
        postDebute,
        interactionDeSynchronisation,
        nomInteraction,
        jsonDonneesAssociees,
        estUneInteractionAutomatique,
        idLocalSurSmartphone,
        index,
        versionCode
    };

    public static final Property<CloudInteraction> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public static final Class<CloudInteraction> __ENTITY_CLASS = CloudInteraction.class;

    public static final String __ENTITY_NAME = "CloudInteraction";

    /**
     * Entity id within the ObjectBox model; InfosJoueur uses 24.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __DB_NAME = "CloudInteraction";

    /**
     * ObjectBox uses this to build a CloudInteractionCursor bound to a given transaction.
     */
    public static final CursorFactory<CloudInteraction> __CURSOR_FACTORY = new CloudInteractionCursor.Factory();

    @Internal
    static final CloudInteractionIdGetter __ID_GETTER = new CloudInteractionIdGetter();

    @Internal
    static final class CloudInteractionIdGetter implements IdGetter<CloudInteraction> {
        @Override
        public long getId(CloudInteraction object) {
            // Reads the id field directly, so CloudInteraction must keep id visible to this
            // package.
            return object.id;
        }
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
    public Class<CloudInteraction> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CloudInteraction>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CloudInteraction> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CloudInteraction> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CloudInteraction> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
