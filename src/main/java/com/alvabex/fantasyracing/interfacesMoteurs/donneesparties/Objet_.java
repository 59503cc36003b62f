/*
 * Describes the stored Objet entity to ObjectBox: entity id 9, seven properties, the id accessor,
 * the ObjetCursor factory and the to-one link from an Objet to its owning Joueur through
 * proprietaireId. The store uses the EntityInfo getters when it writes and reads Objet rows.
 * Queries use the static Property fields, such as Objet_.proprietaireId, as conditions. Everything
 * is static and built once at class load.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "Objet". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Objet_ implements EntityInfo<Objet> {

    public final static String __DB_NAME = "Objet";

    public final static int __ENTITY_ID = 9;

    public final static String __ENTITY_NAME = "Objet";

    public final static Class<Objet> __ENTITY_CLASS = Objet.class;

    public final static CursorFactory<Objet> __CURSOR_FACTORY = new ObjetCursor.Factory();

    static final ObjetIdGetter __ID_GETTER = new ObjetIdGetter();

    /**
     * Must stay above the Property fields, which take __INSTANCE as their owner and are
     * initialized in text order.
     */
    public final static Objet_ __INSTANCE = new Objet_();

    public final static Property<Objet> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<Objet> stickyPartieId = new Property<>(__INSTANCE, 1, 2, long.class, "stickyPartieId");
    /**
     * typeObjet is kept as an int column. Objet.TypeObjetConverter maps each Objet.TypeObjet value
     * to that int and back, and ObjetCursor uses the same converter when writing.
     */
    public final static Property<Objet> typeObjet = new Property<>(__INSTANCE, 2, 3, int.class, "typeObjet", false, "typeObjet", Objet.TypeObjetConverter.class, Objet.TypeObjet.class);
    public final static Property<Objet> proprietaireId = new Property<>(__INSTANCE, 3, 4, long.class, "proprietaireId");
    /**
     * String columns; ObjetCursor leaves them out of the row when they are null.
     */
    public final static Property<Objet> nomProprietaire = new Property<>(__INSTANCE, 4, 5, String.class, "nomProprietaire");
    public final static Property<Objet> objIdProprietaire = new Property<>(__INSTANCE, 5, 6, String.class, "objIdProprietaire");
    public final static Property<Objet> indexPersonnageProprietaire = new Property<>(__INSTANCE, 6, 7, int.class, "indexPersonnageProprietaire");
    /**
     * The order here must match each property's position argument, 0 to 6.
     */
    public final static Property<Objet>[] __ALL_PROPERTIES = new Property[]{
            id,
            stickyPartieId,
            typeObjet,
            proprietaireId,
            nomProprietaire,
            objIdProprietaire,
            indexPersonnageProprietaire
    };

    public final static Property<Objet> __ID_PROPERTY = id;
    /**
     * Ties proprietaireId to the Joueur_ entity. The getter returns the Objet's own ToOne so the
     * library can reach its target, and ObjetCursor.put stores that target first when it still
     * needs saving.
     */
    public final static RelationInfo<Objet, Joueur> proprietaire =
            new RelationInfo<>(__INSTANCE,
                    com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur_.__INSTANCE,
                    proprietaireId, new ToOneGetter<Objet>() {
                @Override
                public ToOne<Joueur> getToOne(Objet o) {
                    return o.proprietaire;
                }
            });

    @Override
    public String getEntityName() {
        return "Objet";
    }

    @Override
    public int getEntityId() {
        return 9;
    }

    @Override
    public Class<Objet> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "Objet";
    }

    @Override
    public Property<Objet>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Objet> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Objet> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Objet> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class ObjetIdGetter implements IdGetter<Objet> {
        @Override
        public long getId(Objet object) {
            return object.id;
        }
    }
}
