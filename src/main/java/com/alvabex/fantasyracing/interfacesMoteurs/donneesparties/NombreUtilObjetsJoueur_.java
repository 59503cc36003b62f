/*
 * Describes the stored NombreUtilObjetsJoueur entity to ObjectBox. It gives the entity id 8, one
 * Property per stored field, the id accessor, the cursor factory and the to-one link to Joueur.
 * The store reads these through the EntityInfo getters when it opens boxes and writes rows.
 * Queries use the static Property fields directly, for example NombreUtilObjetsJoueur_.joueurId as
 * a QueryBuilder condition. Every member is static and built once, when the class is first loaded.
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
 * Properties for entity "NombreUtilObjetsJoueur". Can be used for QueryBuilder and for referencing DB names.
 */
public final class NombreUtilObjetsJoueur_ implements EntityInfo<NombreUtilObjetsJoueur> {

    public final static String __DB_NAME = "NombreUtilObjetsJoueur";

    public final static int __ENTITY_ID = 8;

    public final static String __ENTITY_NAME = "NombreUtilObjetsJoueur";

    public final static Class<NombreUtilObjetsJoueur> __ENTITY_CLASS = NombreUtilObjetsJoueur.class;

    public final static CursorFactory<NombreUtilObjetsJoueur> __CURSOR_FACTORY = new NombreUtilObjetsJoueurCursor.Factory();

    static final NombreUtilObjetsJoueurIdGetter __ID_GETTER = new NombreUtilObjetsJoueurIdGetter();

    /**
     * Created before the Property fields because each of them receives __INSTANCE as its owner.
     * Java runs static initializers in text order, so moving this line below them would hand them
     * null.
     */
    public final static NombreUtilObjetsJoueur_ __INSTANCE = new NombreUtilObjetsJoueur_();

    /**
     * Property arguments are the owner, the position in __ALL_PROPERTIES, the property id in the
     * store model, the Java type and the name; the true flag marks id as the primary key.
     */
    public final static Property<NombreUtilObjetsJoueur> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<NombreUtilObjetsJoueur> joueurId = new Property<>(__INSTANCE, 1, 2, long.class, "joueurId");
    /**
     * This is position 2 but property id 5. Positions follow __ALL_PROPERTIES while ids are fixed
     * in the store model, so the two need not agree.
     */
    public final static Property<NombreUtilObjetsJoueur> numTourDerniereUtilisation = new Property<>(__INSTANCE, 2, 5, int.class, "numTourDerniereUtilisation");
    /**
     * The enum is kept as an int column; Objet.TypeObjetConverter turns each Objet.TypeObjet value
     * into that int and back.
     */
    public final static Property<NombreUtilObjetsJoueur> typeObjet = new Property<>(__INSTANCE, 3, 3, int.class, "typeObjet", false, "typeObjet", Objet.TypeObjetConverter.class, Objet.TypeObjet.class);
    public final static Property<NombreUtilObjetsJoueur> nombreUtilisations = new Property<>(__INSTANCE, 4, 4, int.class, "nombreUtilisations");
    public final static Property<NombreUtilObjetsJoueur>[] __ALL_PROPERTIES = new Property[]{
            id,
            joueurId,
            numTourDerniereUtilisation,
            typeObjet,
            nombreUtilisations
    };

    public final static Property<NombreUtilObjetsJoueur> __ID_PROPERTY = id;
    /**
     * Lets queries and the store follow joueurId to a Joueur row. The getter hands over the
     * entity's own ToOne field so the library can read or set its target.
     */
    public final static RelationInfo<NombreUtilObjetsJoueur, Joueur> joueur =
            new RelationInfo<>(__INSTANCE,
                    com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur_.__INSTANCE,
                    joueurId, new ToOneGetter<NombreUtilObjetsJoueur>() {
                @Override
                public ToOne<Joueur> getToOne(NombreUtilObjetsJoueur o) {
                    return o.joueur;
                }
            });

    @Override
    public String getEntityName() {
        return "NombreUtilObjetsJoueur";
    }

    @Override
    public int getEntityId() {
        return 8;
    }

    @Override
    public Class<NombreUtilObjetsJoueur> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "NombreUtilObjetsJoueur";
    }

    @Override
    public Property<NombreUtilObjetsJoueur>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<NombreUtilObjetsJoueur> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<NombreUtilObjetsJoueur> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NombreUtilObjetsJoueur> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class NombreUtilObjetsJoueurIdGetter implements IdGetter<NombreUtilObjetsJoueur> {
        @Override
        public long getId(NombreUtilObjetsJoueur object) {
            return object.id;
        }
    }
}
