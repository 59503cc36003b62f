/*
 * Describes the DeplacementsProvoquesJoueur entity to the ObjectBox library: its names, model id
 * 13, four long properties, how to read an object's id, which cursor factory to use, and its three
 * relations. Every Property and RelationInfo is built from __INSTANCE. Java runs these static
 * initializers in textual order, so __INSTANCE must stay above them and __ALL_PROPERTIES below the
 * four properties it lists, or those references would read null. The interface methods at the end
 * just hand back these static values.
 */
package com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur_;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class DeplacementsProvoquesJoueur_ implements EntityInfo<DeplacementsProvoquesJoueur> {

    public final static String __DB_NAME = "DeplacementsProvoquesJoueur";

    /**
     * Model id of the entity; getEntityId repeats the literal 13 rather than reading this field,
     * so both must change together.
     */
    public final static int __ENTITY_ID = 13;

    public final static String __ENTITY_NAME = "DeplacementsProvoquesJoueur";

    public final static Class<DeplacementsProvoquesJoueur> __ENTITY_CLASS = DeplacementsProvoquesJoueur.class;

    public final static CursorFactory<DeplacementsProvoquesJoueur> __CURSOR_FACTORY = new DeplacementsProvoquesJoueurCursor.Factory();

    final static DeplacementsProvoquesJoueurIdGetter __ID_GETTER = new DeplacementsProvoquesJoueurIdGetter();

    public final static DeplacementsProvoquesJoueur_ __INSTANCE = new DeplacementsProvoquesJoueur_();

    /**
     * The two numbers are the property's position in __ALL_PROPERTIES and its id in the ObjectBox
     * model; the true flag marks it as the id property, which __ID_PROPERTY also points to.
     */
    public final static Property<DeplacementsProvoquesJoueur> id =
        new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Stores the target id of the joueur relation below; stickyPartieId plays the same role for
     * stickyPartie.
     */
    public final static Property<DeplacementsProvoquesJoueur> joueurId =
        new Property<>(__INSTANCE, 1, 2, long.class, "joueurId");

    public final static Property<DeplacementsProvoquesJoueur> stickyPartieId =
        new Property<>(__INSTANCE, 2, 3, long.class, "stickyPartieId");

    public final static Property<DeplacementsProvoquesJoueur> priorite =
        new Property<>(__INSTANCE, 3, 4, long.class, "priorite");

    /**
     * Order must match each property's first constructor number, 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DeplacementsProvoquesJoueur>[] __ALL_PROPERTIES = new Property[]{
        id,
        joueurId,
        stickyPartieId,
        priorite
    };

    public final static Property<DeplacementsProvoquesJoueur> __ID_PROPERTY = id;

    /**
     * To-one link to a Joueur, backed by the joueurId column; the getter exposes the entity's own
     * ToOne field so ObjectBox can resolve it.
     */
    public final static RelationInfo<DeplacementsProvoquesJoueur, Joueur> joueur =
        new RelationInfo<>(__INSTANCE, Joueur_.__INSTANCE,
        joueurId,
        new ToOneGetter<DeplacementsProvoquesJoueur>() {
        @Override
            public ToOne<Joueur> getToOne(DeplacementsProvoquesJoueur entity) {
        return entity.joueur;
      }
    });

    public final static RelationInfo<DeplacementsProvoquesJoueur, StickyPartie> stickyPartie =
        new RelationInfo<>(__INSTANCE, StickyPartie_.__INSTANCE,
        stickyPartieId,
        new ToOneGetter<DeplacementsProvoquesJoueur>() {
        @Override
            public ToOne<StickyPartie> getToOne(DeplacementsProvoquesJoueur entity) {
        return entity.stickyPartie;
      }
    });

    /**
     * To-many relation with no column of its own: its contents are the DeplacementProvoque objects
     * whose deplacementsProvoquesAssocieId holds this entity's id. The second getter gives
     * ObjectBox the matching ToOne on that side, so renaming either side's field means updating
     * this definition.
     */
    public final static RelationInfo<DeplacementsProvoquesJoueur, DeplacementProvoque> listeDeplacementsProvoques =
        new RelationInfo<>(__INSTANCE, DeplacementProvoque_.__INSTANCE,
        new ToManyGetter<DeplacementsProvoquesJoueur>() {
            @Override
            public List<DeplacementProvoque> getToMany(DeplacementsProvoquesJoueur entity) {
                return entity.listeDeplacementsProvoques;
            }
        }, DeplacementProvoque_.deplacementsProvoquesAssocieId, new ToOneGetter<DeplacementProvoque>() {
            @Override
        public ToOne<DeplacementsProvoquesJoueur> getToOne(DeplacementProvoque entity) {
                return entity.deplacementsProvoquesAssocie;
            }
        });

    /**
     * Returns the same literal as __ENTITY_NAME and __DB_NAME; keep all three in step.
     */
    @Override
    public String getEntityName() {
        return "DeplacementsProvoquesJoueur";
    }

    @Override
    public int getEntityId() {
        return 13;
    }

    @Override
    public Class<DeplacementsProvoquesJoueur> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DeplacementsProvoquesJoueur>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DeplacementsProvoquesJoueur> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DeplacementsProvoquesJoueur> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DeplacementsProvoquesJoueur> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id field directly, so that field must stay visible to this package; ObjectBox
     * reaches it through getIdGetter.
     */
    static final class DeplacementsProvoquesJoueurIdGetter implements IdGetter<DeplacementsProvoquesJoueur> {
        @Override
        public long getId(DeplacementsProvoquesJoueur object) {
            return object.id;
        }
    }

}
