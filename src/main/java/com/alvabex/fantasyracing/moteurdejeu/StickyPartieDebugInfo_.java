/*
 * Describes the StickyPartieDebugInfo entity to ObjectBox. It supplies the entity's name and
 * entity ID, and one Property per stored field with its ordinal, property ID and type. It also
 * supplies the ID getter, the cursor factory and the three to-one relations. The cursor reads
 * property IDs from these constants during put, and queries can use the Property fields to name
 * stored values. The four list fields are declared as String properties with ListJSONConverter and
 * List as the entity-side type.
 */
package com.alvabex.fantasyracing.moteurdejeu;

import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListJSONConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "StickyPartieDebugInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class StickyPartieDebugInfo_ implements EntityInfo<StickyPartieDebugInfo> {

    public static final String __DB_NAME = "StickyPartieDebugInfo";
    /**
     * Entity ID 26 is also hard-coded in getEntityId, and the name is repeated as a literal in
     * getEntityName, so each pair must change together.
     */
    public static final int __ENTITY_ID = 26;
    public static final String __ENTITY_NAME = "StickyPartieDebugInfo";
    public static final Class<StickyPartieDebugInfo> __ENTITY_CLASS = StickyPartieDebugInfo.class;
    /**
     * Created during class initialisation, before __INSTANCE, and handed out by getCursorFactory.
     */
    public static final CursorFactory<StickyPartieDebugInfo> __CURSOR_FACTORY = new StickyPartieDebugInfoCursor.Factory();
    @Internal
    static final StickyPartieDebugInfoIdGetter __ID_GETTER = new StickyPartieDebugInfoIdGetter();
    /**
     * Must be assigned before the Property and RelationInfo constants below, which all receive
     * __INSTANCE. Static fields initialise from top to bottom, so moving it lower would hand them
     * null.
     */
    public static final StickyPartieDebugInfo_ __INSTANCE = new StickyPartieDebugInfo_();

    /**
     * The arguments are ordinal, property ID, Java type and name; id is ordinal 0 with property ID
     * 1, and it is also __ID_PROPERTY.
     */
    public static final Property<StickyPartieDebugInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinals run 0 to 19 in declaration order, but property IDs do not: stickyPartieId is
     * ordinal 1 with ID 18, and infosCadeaux is ordinal 4 with ID 13. The cursor writes by ID, so
     * changing an ID here changes which stored property a value goes to.
     */
    public static final Property<StickyPartieDebugInfo> stickyPartieId = new Property<>(__INSTANCE, 1, 18, long.class, "stickyPartieId");
    public static final Property<StickyPartieDebugInfo> infosJoueurs = new Property<>(__INSTANCE, 2, 2, String.class, "infosJoueurs");
    public static final Property<StickyPartieDebugInfo> infosObstacle = new Property<>(__INSTANCE, 3, 3, String.class, "infosObstacle");
    public static final Property<StickyPartieDebugInfo> infosCadeaux = new Property<>(__INSTANCE, 4, 13, String.class, "infosCadeaux");
    public static final Property<StickyPartieDebugInfo> tourActuel = new Property<>(__INSTANCE, 5, 4, int.class, "tourActuel");
    public static final Property<StickyPartieDebugInfo> nbDeTours = new Property<>(__INSTANCE, 6, 5, int.class, "nbDeTours");
    public static final Property<StickyPartieDebugInfo> nbDeLignes = new Property<>(__INSTANCE, 7, 6, int.class, "nbDeLignes");
    public static final Property<StickyPartieDebugInfo> indexJoueurActif = new Property<>(__INSTANCE, 8, 7, int.class, "indexJoueurActif");
    public static final Property<StickyPartieDebugInfo> idJoueurActif = new Property<>(__INSTANCE, 9, 8, long.class, "idJoueurActif");
    public static final Property<StickyPartieDebugInfo> stepJeuCourant = new Property<>(__INSTANCE, 10, 9, String.class, "stepJeuCourant");
    public static final Property<StickyPartieDebugInfo> infosJSON = new Property<>(__INSTANCE, 11, 12, String.class, "infosJSON");
    public static final Property<StickyPartieDebugInfo> crashId = new Property<>(__INSTANCE, 12, 16, String.class, "crashId");

    /**
     * These four list fields are declared as String with ListJSONConverter between the entity's
     * List and the stored string; the cursor keeps one converter per field for the same conversion
     * on put.
     */
    public static final Property<StickyPartieDebugInfo> listeIdCloudInteractionsJouees = new Property<>(__INSTANCE, 13, 14, String.class, "listeIdCloudInteractionsJouees", false, "listeIdCloudInteractionsJouees", ListJSONConverter.class, List.class);
    public static final Property<StickyPartieDebugInfo> infosCICreesEtIncoherentes = new Property<>(__INSTANCE, 14, 17, String.class, "infosCICreesEtIncoherentes", false, "infosCICreesEtIncoherentes", ListJSONConverter.class, List.class);
    public static final Property<StickyPartieDebugInfo> gestureEvents = new Property<>(__INSTANCE, 15, 19, String.class, "gestureEvents", false, "gestureEvents", ListJSONConverter.class, List.class);
    public static final Property<StickyPartieDebugInfo> infosServicePublicationCI = new Property<>(__INSTANCE, 16, 21, String.class, "infosServicePublicationCI", false, "infosServicePublicationCI", ListJSONConverter.class, List.class);
    public static final Property<StickyPartieDebugInfo> deviceToken = new Property<>(__INSTANCE, 17, 20, String.class, "deviceToken");
    /**
     * In put, resultatStepJeuId and lastInteractionId are not read from plain fields; the cursor
     * fills them from the matching ToOne target IDs.
     */
    public static final Property<StickyPartieDebugInfo> resultatStepJeuId = new Property<>(__INSTANCE, 18, 10, long.class, "resultatStepJeuId", true);
    public static final Property<StickyPartieDebugInfo> lastInteractionId = new Property<>(__INSTANCE, 19, 11, long.class, "lastInteractionId", true);

    /**
     * Array order matches the ordinals, so index n holds the property with ordinal n;
     * getAllProperties returns this same array.
     */
    @Internal
    public static final Property<StickyPartieDebugInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            stickyPartieId,
            infosJoueurs,
            infosObstacle,
            infosCadeaux,
            tourActuel,
            nbDeTours,
            nbDeLignes,
            indexJoueurActif,
            idJoueurActif,
            stepJeuCourant,
            infosJSON,
            crashId,
            listeIdCloudInteractionsJouees,
            infosCICreesEtIncoherentes,
            gestureEvents,
            infosServicePublicationCI,
            deviceToken,
            resultatStepJeuId,
            lastInteractionId
    };

    @Internal
    public static final Property<StickyPartieDebugInfo> __ID_PROPERTY = id;

    /**
     * Binds the stickyPartie ToOne to the stickyPartieId property, and the anonymous getter lets
     * the library reach the ToOne field of any entity. Put writes stickyPartieId from the entity's
     * plain field, unlike the other two relations.
     */
    public static final RelationInfo<StickyPartieDebugInfo, StickyPartie> stickyPartie = new RelationInfo<>(__INSTANCE, StickyPartie_.__INSTANCE,
        stickyPartieId, new ToOneGetter<StickyPartieDebugInfo>() {
            @Override
            public ToOne<StickyPartie> getToOne(StickyPartieDebugInfo entity) {
                return entity.stickyPartie;
            }
        });

    /**
     * Same binding for resultatStepJeu and, below, for lastInteraction; each is paired with the
     * property that put fills from its ToOne target ID.
     */
    public static final RelationInfo<StickyPartieDebugInfo, ResultatStepJeu> resultatStepJeu = new RelationInfo<>(__INSTANCE, ResultatStepJeu_.__INSTANCE,
        resultatStepJeuId, new ToOneGetter<StickyPartieDebugInfo>() {
            @Override
            public ToOne<ResultatStepJeu> getToOne(StickyPartieDebugInfo entity) {
                return entity.resultatStepJeu;
            }
        });

    public static final RelationInfo<StickyPartieDebugInfo, CloudInteraction> lastInteraction = new RelationInfo<>(__INSTANCE, CloudInteraction_.__INSTANCE,
        lastInteractionId, new ToOneGetter<StickyPartieDebugInfo>() {
            @Override
            public ToOne<CloudInteraction> getToOne(StickyPartieDebugInfo entity) {
                return entity.lastInteraction;
            }
        });

    @SuppressWarnings("unchecked")
    @Override
    public Property<StickyPartieDebugInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StickyPartieDebugInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StickyPartieDebugInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StickyPartieDebugInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<StickyPartieDebugInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "StickyPartieDebugInfo";
    }

    @Override
    public int getEntityId() {
        return 26;
    }

    /**
     * Reads the id field directly; the cursor's ID_GETTER is this same instance, reached through
     * __ID_GETTER.
     */
    @Internal
    static final class StickyPartieDebugInfoIdGetter implements IdGetter<StickyPartieDebugInfo> {
        @Override
        public long getId(StickyPartieDebugInfo object) {
            return object.id;
        }
    }


}
