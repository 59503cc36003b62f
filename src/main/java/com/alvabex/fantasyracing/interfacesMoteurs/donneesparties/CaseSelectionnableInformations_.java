/*
 * Describes the CaseSelectionnableInformations entity to ObjectBox: each Property pairs a position
 * in __ALL_PROPERTIES with a model id, a stored type and, where the field is not a plain value, a
 * converter class. The RelationInfo fields link this entity to StickyPartie twice, to
 * ResultatStepJeu once, and to a list of InfosContextuelles found through their back-pointer. The
 * EntityInfo methods at the end hand ObjectBox the name, id, properties, id getter and cursor
 * factory. Static fields are set in textual order, so __INSTANCE must exist before the properties,
 * and the properties before the array and relations that use them.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles_;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.PairIntegerConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu_;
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

public final class CaseSelectionnableInformations_ implements EntityInfo<CaseSelectionnableInformations> {

    public static final String __DB_NAME = "CaseSelectionnableInformations";

    /**
     * Must stay equal to the literal 6 returned by getEntityId.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "CaseSelectionnableInformations";

    @SuppressWarnings("unchecked") // TODO Check if we can avoid "unchecked" warnings.
    public static final Class<CaseSelectionnableInformations> __ENTITY_CLASS = CaseSelectionnableInformations.class;

    public static final CursorFactory<CaseSelectionnableInformations> __CURSOR_FACTORY = new CaseSelectionnableInformationsCursor.Factory();

    @SuppressWarnings("unchecked")
    static final CaseSelectionnableInformationsIdGetter __ID_GETTER = new CaseSelectionnableInformationsIdGetter();

    /**
     * Created before the static block because each Property constructor below receives it as its
     * owning entity; moved later, they would get null.
     */
    public static final CaseSelectionnableInformations_ __INSTANCE = new CaseSelectionnableInformations_();

// Leave initializers in the given order
    public static final Property<CaseSelectionnableInformations> id;
    public static final Property<CaseSelectionnableInformations> stickyPartieId;
    public static final Property<CaseSelectionnableInformations> coordonneesCase;
    public static final Property<CaseSelectionnableInformations> origineSelection;
    public static final Property<CaseSelectionnableInformations> listeMouvementsAutorises;
    public static final Property<CaseSelectionnableInformations> mouvementSelectionne;
    public static final Property<CaseSelectionnableInformations> typeSelection;
    public static final Property<CaseSelectionnableInformations> objetNecessaire;
    public static final Property<CaseSelectionnableInformations> resultatStepJeuId;
    public static final Property<CaseSelectionnableInformations> stickyPartie_CaseArretPourCadeauRelationId;

    static {
        // Arguments are position in __ALL_PROPERTIES, model property id, stored Java type, field
        // name, id flag and database name; only this property passes true as the id flag.
        id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        stickyPartieId = new Property<>(__INSTANCE, 1, 2, long.class, "stickyPartieId");
        // The entity field is an SPoint but the database holds an int; SPoint.SPointConverter
        // converts in both directions, and origineSelection below uses the same mapping.
        coordonneesCase = new Property<>(__INSTANCE, 2, 3, int.class, "coordonneesCase", false, "coordonneesCase", SPoint.SPointConverter.class, SPoint.class);
        origineSelection = new Property<>(__INSTANCE, 3, 4, int.class, "origineSelection", false, "origineSelection", SPoint.SPointConverter.class, SPoint.class);
        // The list of allowed movements is stored as a single String column, built and parsed by
        // ListeTypeEtDirectionMouvementConverter.
        listeMouvementsAutorises = new Property<>(__INSTANCE, 4, 5, String.class, "listeMouvementsAutorises", false, "listeMouvementsAutorises", CaseSelectionnableInformations.ListeTypeEtDirectionMouvementConverter.class, List.class);
        mouvementSelectionne = new Property<>(__INSTANCE, 5, 6, int.class, "mouvementSelectionne", false, "mouvementSelectionne", CaseSelectionnableInformations.TypeEtDirectionMouvementConverter.class, Pair.class);
        typeSelection = new Property<>(__INSTANCE, 6, 7, int.class, "typeSelection", false, "typeSelection", CaseSelectionnableInformations.TypeSelectionConverter.class, CaseSelectionnableInformations.TypeSelection.class);
        // Position 7 goes with model id 11, while the next two use ids 8 and 9, so position and
        // model id are separate numbers and neither can be derived from the other.
        objetNecessaire = new Property<>(__INSTANCE, 7, 11, int.class, "objetNecessaire", false, "objetNecessaire", PairIntegerConverter.class, Pair.class);
        // Unlike stickyPartieId, this and the next property use the six-argument constructor whose
        // true flag marks them virtual in ObjectBox: the target id is kept in the matching ToOne,
        // not in a field of the entity.
        resultatStepJeuId = new Property<>(__INSTANCE, 8, 8, long.class, "resultatStepJeuId", true);
        stickyPartie_CaseArretPourCadeauRelationId = new Property<>(__INSTANCE, 9, 9, long.class, "stickyPartie_CaseArretPourCadeauRelationId", true);
    }

    /**
     * Entries follow the positions 0 to 9 given in the static block; the array is declared after
     * that block, so every element is already set.
     */
    @SuppressWarnings("unchecked")
    public static final Property<CaseSelectionnableInformations>[] __ALL_PROPERTIES = new Property[]{
            id,
            stickyPartieId,
            coordonneesCase,
            origineSelection,
            listeMouvementsAutorises,
            mouvementSelectionne,
            typeSelection,
            objetNecessaire,
            resultatStepJeuId,
            stickyPartie_CaseArretPourCadeauRelationId
    };

    public static final Property<CaseSelectionnableInformations> __ID_PROPERTY = id;

    /**
     * To-one link whose target id is read from stickyPartieId; the getter gives ObjectBox the
     * entity's ToOne so it can load or store the target.
     */
    public static final RelationInfo<CaseSelectionnableInformations, StickyPartie>
            stickyPartie = new RelationInfo<>(__INSTANCE,
            StickyPartie_.__INSTANCE,
            stickyPartieId,
            new ToOneGetter<CaseSelectionnableInformations>() {
                @Override
                public ToOne<StickyPartie> getToOne(CaseSelectionnableInformations entity) {
                    return entity.stickyPartie;
                }
            });

    public static final RelationInfo<CaseSelectionnableInformations, ResultatStepJeu>
            resultatStepJeu = new RelationInfo<>(__INSTANCE,
            ResultatStepJeu_.__INSTANCE,
            resultatStepJeuId,
            new ToOneGetter<CaseSelectionnableInformations>() {
                @Override
                public ToOne<ResultatStepJeu> getToOne(CaseSelectionnableInformations entity) {
                    return entity.resultatStepJeu;
                }
            });

    /**
     * A second, separate link to StickyPartie with its own id property, so one object can point to
     * two different StickyPartie rows.
     */
    public static final RelationInfo<CaseSelectionnableInformations, StickyPartie>
            stickyPartie_CaseArretPourCadeauRelation = new RelationInfo<>(__INSTANCE,
            StickyPartie_.__INSTANCE,
            stickyPartie_CaseArretPourCadeauRelationId,
            new ToOneGetter<CaseSelectionnableInformations>() {
                @Override
                public ToOne<StickyPartie> getToOne(CaseSelectionnableInformations entity) {
                    return entity.stickyPartie_CaseArretPourCadeauRelation;
                }
            });

    /**
     * Backlink with no id column on this side: the list holds the InfosContextuelles whose
     * caseSelectionnableInformationsId equals this entity's id, and the second getter exposes
     * their ToOne back to this entity.
     */
    public static final RelationInfo<CaseSelectionnableInformations, InfosContextuelles>
            listeInfosContextuelles = new RelationInfo<>(__INSTANCE,
            InfosContextuelles_.__INSTANCE,
            new ToManyGetter<CaseSelectionnableInformations>() {
                @Override
                public List<InfosContextuelles> getToMany(CaseSelectionnableInformations entity) {
                    return entity.listeInfosContextuelles;
                }
            },
            InfosContextuelles_.caseSelectionnableInformationsId,
            new ToOneGetter<InfosContextuelles>() {
                @Override
                public ToOne<CaseSelectionnableInformations> getToOne(InfosContextuelles entity) {
                    return entity.caseSelectionnableInformations;
                }
            });

    @Override
    public String getEntityName() {
        // Same text as __ENTITY_NAME and __DB_NAME; the three are kept equal by hand.
        return "CaseSelectionnableInformations";
    }

    @Override
    public Class<CaseSelectionnableInformations> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return 6;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CaseSelectionnableInformations>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CaseSelectionnableInformations> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CaseSelectionnableInformations> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CaseSelectionnableInformations> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id field directly; in ObjectBox an id of 0 means the object has not been stored
     * yet.
     */
    static final class CaseSelectionnableInformationsIdGetter implements IdGetter<CaseSelectionnableInformations> {
        @Override
        public long getId(CaseSelectionnableInformations object) {
            return object.id;
        }
    }

}
