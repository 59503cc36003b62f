/*
 * Static metadata that describes InfosContextuelles to ObjectBox: database and entity names,
 * entity id 23, the cursor factory, the id getter, one descriptor per stored property and the two
 * to-one relations. The Property constructor takes the entity info, the property's position, its
 * model id, the Java or stored type and the name. Converter-backed properties also name their
 * converter and custom type. The cursor reads the model ids from these descriptors, so changing a
 * number here changes the column that a value is written into. Static fields initialize in textual
 * order, so __INSTANCE must stay above every Property and RelationInfo that refers to it.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations_;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class InfosContextuelles_ implements EntityInfo<InfosContextuelles> {

    public static final String __DB_NAME = "InfosContextuelles";

    public static final int __ENTITY_ID = 23;

    public static final String __ENTITY_NAME = "InfosContextuelles";

    public static final Class<InfosContextuelles> __ENTITY_CLASS = InfosContextuelles.class;

    /**
     * Factory object the library uses to build an InfosContextuellesCursor for each transaction.
     */
    public static final CursorFactory<InfosContextuelles> __CURSOR_FACTORY = new InfosContextuellesCursor.Factory();

    static final InfosContextuellesIdGetter __ID_GETTER = new InfosContextuellesIdGetter();

    public static final InfosContextuelles_ __INSTANCE = new InfosContextuelles_();

    // Champs pour un accès simplifié aux propriétés
    public static final Property<InfosContextuelles> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Second number is the model property id, not the position; stickyPartieId has position 1 but
     * id 8.
     */
    public static final Property<InfosContextuelles> stickyPartieId = new Property<>(__INSTANCE, 1, 8, long.class, "stickyPartieId");
    /**
     * Stored as a String through ListLongConverter; the Java field is a List.
     */
    public static final Property<InfosContextuelles> listeInformations = new Property<>(__INSTANCE, 2, 2, String.class, "listeInformations", false, "listeInformations", ListLongConverter.class, List.class);
    /**
     * Stored as an int; the converter maps between that int and the TypeInformationsContextuelle
     * enum.
     */
    public static final Property<InfosContextuelles> typeInformations = new Property<>(__INSTANCE, 3, 3, int.class, "typeInformations", false, "typeInformations", InfosContextuelles.TypeInformationsContextuelleConverter.class, InfosContextuelles.TypeInformationsContextuelle.class);
    public static final Property<InfosContextuelles> listeTypeInfobulle = new Property<>(__INSTANCE, 4, 7, String.class, "listeTypeInfobulle", false, "listeTypeInfobulle", ListLongConverter.class, List.class);
    public static final Property<InfosContextuelles> listePositionsInfobulle = new Property<>(__INSTANCE, 5, 6, String.class, "listePositionsInfobulle", false, "listePositionsInfobulle", ResultatStepJeu.ListSPointPropertyConverter.class, List.class);
    /**
     * Unlike stickyPartieId, the cursor takes this value from the ToOne's target id, not from an
     * entity field.
     */
    public static final Property<InfosContextuelles> caseSelectionnableInformationsId = new Property<>(__INSTANCE, 6, 4, long.class, "caseSelectionnableInformationsId", true);

    /**
     * Order must follow the position numbers 0 to 6 given in each descriptor.
     */
    @SuppressWarnings("unchecked")
    public static final Property<InfosContextuelles>[] __ALL_PROPERTIES = new Property[] {
            id,
            stickyPartieId,
            listeInformations,
            typeInformations,
            listeTypeInfobulle,
            listePositionsInfobulle,
            caseSelectionnableInformationsId
    };

    public static final Property<InfosContextuelles> __ID_PROPERTY = id;

    /**
     * Links the entity to StickyPartie through stickyPartieId; the getter gives the library the
     * entity's ToOne so it can load or set the target.
     */
    public static final RelationInfo<InfosContextuelles, StickyPartie> stickyPartie = new RelationInfo<>(__INSTANCE, StickyPartie_.__INSTANCE,
            stickyPartieId, new ToOneGetter<InfosContextuelles>() {
        @Override
        public ToOne<StickyPartie> getToOne(InfosContextuelles entity) {
            return entity.stickyPartie;
        }
    });

    /**
     * Same pattern for CaseSelectionnableInformations, keyed by caseSelectionnableInformationsId.
     */
    public static final RelationInfo<InfosContextuelles, CaseSelectionnableInformations> caseSelectionnableInformations = new RelationInfo<>(__INSTANCE, CaseSelectionnableInformations_.__INSTANCE,
            caseSelectionnableInformationsId, new ToOneGetter<InfosContextuelles>() {
        @Override
        public ToOne<CaseSelectionnableInformations> getToOne(InfosContextuelles entity) {
            return entity.caseSelectionnableInformations;
        }
    });

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
     public int getEntityId() {
         return __ENTITY_ID;
     }

    @Override
    public Class<InfosContextuelles> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<InfosContextuelles>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<InfosContextuelles> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<InfosContextuelles> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<InfosContextuelles> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field directly; an id of 0 means the entity has not been stored yet.
     */
    static final class InfosContextuellesIdGetter implements IdGetter<InfosContextuelles> {
        @Override
        public long getId(InfosContextuelles object) {
            return object.id;
        }
    }

}
