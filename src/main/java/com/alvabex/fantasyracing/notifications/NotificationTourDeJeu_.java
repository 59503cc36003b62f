/*
 * Describes the NotificationTourDeJeu entity to ObjectBox: its name, entity id 16, its Java class,
 * the eleven Property descriptors used for queries, and the objects the store needs to read ids
 * and create cursors. The single __INSTANCE is passed to every Property and to the cursor
 * constructor, so all of them refer to the same entity info. The getters hand these static fields
 * to the library unchanged.
 */
package com.alvabex.fantasyracing.notifications;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "NotificationTourDeJeu". Can be used for QueryBuilder and for referencing DB names.
 */
public final class NotificationTourDeJeu_ implements EntityInfo<NotificationTourDeJeu> {

    public static final String __DB_NAME = "NotificationTourDeJeu";

    public static final int __ENTITY_ID = 16;
    public static final String __ENTITY_NAME = "NotificationTourDeJeu";

    public static final Class<NotificationTourDeJeu> __ENTITY_CLASS = NotificationTourDeJeu.class;

    public static final CursorFactory<NotificationTourDeJeu> __CURSOR_FACTORY = new NotificationTourDeJeuCursor.Factory();

    static final NotificationTourDeJeuIdGetter __ID_GETTER = new NotificationTourDeJeuIdGetter();

    /**
     * Declared before the Property fields because each of them takes this instance during static
     * initialisation; moved below them, it would still be null when they are built.
     */
    public final static NotificationTourDeJeu_ __INSTANCE = new NotificationTourDeJeu_();

    /**
     * The arguments are the entity info, the ordinal, the property id, the Java type and the name.
     * The extra true marks this as the id property, stored under the name id.
     */
    public final static io.objectbox.Property<NotificationTourDeJeu> id =
            new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<NotificationTourDeJeu> idPartieGenere =
            new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "idPartieGenere");

    public final static io.objectbox.Property<NotificationTourDeJeu> objIdPartie =
            new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "objIdPartie");

    public final static io.objectbox.Property<NotificationTourDeJeu> nomPartie =
            new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "nomPartie");

    /**
     * Ordinal 4 follows the field order, but the property id is 11, and that id is the value the
     * cursor reads into __ID_versionForceReset when storing this field.
     */
    public final static io.objectbox.Property<NotificationTourDeJeu> versionForceReset =
            new io.objectbox.Property<>(__INSTANCE, 4, 11, int.class, "versionForceReset");

    public final static io.objectbox.Property<NotificationTourDeJeu> titreNotif =
            new io.objectbox.Property<>(__INSTANCE, 5, 5, String.class, "titreNotif");

    public final static io.objectbox.Property<NotificationTourDeJeu> corpsNotif =
            new io.objectbox.Property<>(__INSTANCE, 6, 6, String.class, "corpsNotif");

    public final static io.objectbox.Property<NotificationTourDeJeu> timestampAffichage =
            new io.objectbox.Property<>(__INSTANCE, 7, 7, long.class, "timestampAffichage");

    public final static io.objectbox.Property<NotificationTourDeJeu> timestampNotifRetardee =
            new io.objectbox.Property<>(__INSTANCE, 8, 8, long.class, "timestampNotifRetardee");

    public final static io.objectbox.Property<NotificationTourDeJeu> temporairementMasquee =
            new io.objectbox.Property<>(__INSTANCE, 9, 9, boolean.class, "temporairementMasquee");

    public final static io.objectbox.Property<NotificationTourDeJeu> ignoree =
            new io.objectbox.Property<>(__INSTANCE, 10, 10, boolean.class, "ignoree");

    /**
     * The order follows the ordinals 0 to 10 given to the properties above, so each property's
     * ordinal is its index here.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<NotificationTourDeJeu>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            idPartieGenere,
            objIdPartie,
            nomPartie,
            versionForceReset,
            titreNotif,
            corpsNotif,
            timestampAffichage,
            timestampNotifRetardee,
            temporairementMasquee,
            ignoree
    };

    public final static io.objectbox.Property<NotificationTourDeJeu> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<NotificationTourDeJeu> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<NotificationTourDeJeu>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<NotificationTourDeJeu> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<NotificationTourDeJeu> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NotificationTourDeJeu> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field directly; the cursor's getId reaches it through __ID_GETTER.
     */
    static final class NotificationTourDeJeuIdGetter implements IdGetter<NotificationTourDeJeu> {

        @Override
        public long getId(NotificationTourDeJeu object) {
            return object.id;
        }
    }

}
