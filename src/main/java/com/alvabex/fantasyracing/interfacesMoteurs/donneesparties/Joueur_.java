/*
 * Describes the Joueur entity to the ObjectBox store: a Property for each persisted field, the
 * ordered array of those properties, the id property, and three relations. Queries and the store
 * read these static descriptors. The store gets ids through JoueurIdGetter and opens JoueurCursor
 * instances through the cursor factory. Every Property and RelationInfo is built with __INSTANCE,
 * so the static fields rely on Java's top-to-bottom static initialisation. Converted fields are
 * stored as an int or String column and exposed on Joueur as an enum, SPoint or List.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeauConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListIntConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;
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

/**
 * Properties for entity "Joueur". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Joueur_ implements EntityInfo<Joueur> {

    // Constants for this entity
    public static final String __DB_NAME = "Joueur";
    /**
     * Must match the literal returned by getEntityId; changing one without the other makes the two
     * disagree.
     */
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "Joueur";
    public static final Class<Joueur> __ENTITY_CLASS = Joueur.class;
    /**
     * Shared by every transaction; getCursorFactory hands it to the store, which calls it to
     * create a JoueurCursor bound to a transaction.
     */
    public static final CursorFactory<Joueur> __CURSOR_FACTORY = new JoueurCursor.Factory();
    static final JoueurIdGetter __ID_GETTER = new JoueurIdGetter();
    /**
     * Declared before every Property field on purpose: static fields initialise in textual order,
     * so moving this line below them would pass null as the owning entity to each Property.
     */
    public static final Joueur_ __INSTANCE = new Joueur_();

    /**
     * Arguments are owner, ordinal (position in __ALL_PROPERTIES), model property id, column type,
     * name, the id flag, and the database name; this is the only property whose id flag is true.
     */
    public static final Property<Joueur> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<Joueur> onlineId = new Property<>(__INSTANCE, 1, 2, String.class, "onlineId");

    /**
     * Backing column for the stickyPartie relation below; the ToOne and this id describe the same
     * link.
     */
    public static final Property<Joueur> stickyPartieId = new Property<>(__INSTANCE, 2, 3, long.class, "stickyPartieId");

    public static final Property<Joueur> nom = new Property<>(__INSTANCE, 3, 4, String.class, "nom");

    /**
     * Stored as an int column; Joueur.SexeConverter maps between that int and Joueur.Sexe when
     * reading and writing.
     */
    public static final Property<Joueur> sexe = new Property<>(__INSTANCE, 4, 5, int.class, "sexe", false, "sexe", Joueur.SexeConverter.class, Joueur.Sexe.class);

    /**
     * The ordinal and the model id need not match: here ordinal 5 is the array position while 11
     * is the property id in the model. Neither may be renumbered without a matching model change.
     */
    public static final Property<Joueur> etatDsLeTour = new Property<>(__INSTANCE, 5, 11, int.class, "etatDsLeTour", false, "etatDsLeTour", Joueur.EtatDsLeTourConverter.class, Joueur.EtatDsLeTour.class);

    public static final Property<Joueur> nombreTours = new Property<>(__INSTANCE, 6, 7, int.class, "nombreTours");

    public static final Property<Joueur> nbVictoiresEnCombat = new Property<>(__INSTANCE, 7, 8, int.class, "nbVictoiresEnCombat");

    public static final Property<Joueur> nbChutesTrous = new Property<>(__INSTANCE, 8, 13, int.class, "nbChutesTrous");

    public static final Property<Joueur> bonusMalusObtentionCadeau = new Property<>(__INSTANCE, 9, 14, int.class, "bonusMalusObtentionCadeau", false, "bonusMalusObtentionCadeau", BonusMalusObtentionCadeauConverter.class, BonusMalusObtentionCadeau.class);

    /**
     * A whole SPoint is stored in one int column via SPoint.SPointConverter.
     */
    public static final Property<Joueur> positionSurPlateau = new Property<>(__INSTANCE, 10, 9, int.class, "positionSurPlateau", false, "positionSurPlateau", SPoint.SPointConverter.class, SPoint.class);

    public static final Property<Joueur> timestampCreation = new Property<>(__INSTANCE, 11, 12, long.class, "timestampCreation");

    public static final Property<Joueur> idPersonnage = new Property<>(__INSTANCE, 12, 20, int.class, "idPersonnage");

    public static final Property<Joueur> dernierDeplacement = new Property<>(__INSTANCE, 13, 22, int.class, "dernierDeplacement", false, "dernierDeplacement", TypesDeplacementConverter.class, TypesDeplacement.class);

    public static final Property<Joueur> aDejaJoue = new Property<>(__INSTANCE, 14, 15, boolean.class, "aDejaJoue");

    public static final Property<Joueur> positionPremierTourDeJeu = new Property<>(__INSTANCE, 15, 26, int.class, "positionPremierTourDeJeu");

    public static final Property<Joueur> equipe = new Property<>(__INSTANCE, 16, 25, int.class, "equipe");

    public static final Property<Joueur> nbGrosChocsInfliges = new Property<>(__INSTANCE, 17, 16, int.class, "nbGrosChocsInfliges");

    public static final Property<Joueur> nbPetitsChocsInfliges = new Property<>(__INSTANCE, 18, 17, int.class, "nbPetitsChocsInfliges");

    public static final Property<Joueur> nbReculsEclairInfliges = new Property<>(__INSTANCE, 19, 18, int.class, "nbReculsEclairInfliges");

    public static final Property<Joueur> nbPestiferations = new Property<>(__INSTANCE, 20, 21, int.class, "nbPestiferations");

    public static final Property<Joueur> nbVolsRates = new Property<>(__INSTANCE, 21, 23, int.class, "nbVolsRates");

    public static final Property<Joueur> nbImpactsEtoilesDeLancer = new Property<>(__INSTANCE, 22, 24, int.class, "nbImpactsEtoilesDeLancer");

    public static final Property<Joueur> nbMorsuresInfligees = new Property<>(__INSTANCE, 23, 30, int.class, "nbMorsuresInfligees");

    public static final Property<Joueur> nbEmpoisonnementsInfliges = new Property<>(__INSTANCE, 24, 32, int.class, "nbEmpoisonnementsInfliges");

    public static final Property<Joueur> nbEncrottagesInfliges = new Property<>(__INSTANCE, 25, 37, int.class, "nbEncrottagesInfliges");

    public static final Property<Joueur> empoisonnement = new Property<>(__INSTANCE, 26, 29, int.class, "empoisonnement");

    public static final Property<Joueur> nbMorsuresEnCours = new Property<>(__INSTANCE, 27, 31, int.class, "nbMorsuresEnCours");

    public static final Property<Joueur> aPestifere = new Property<>(__INSTANCE, 28, 33, boolean.class, "aPestifere");

    public static final Property<Joueur> aUtiliseAimeLesCadeaux = new Property<>(__INSTANCE, 29, 40, boolean.class, "aUtiliseAimeLesCadeaux");

    public static final Property<Joueur> aimeLesCadeauxTraite = new Property<>(__INSTANCE, 30, 39, boolean.class, "aimeLesCadeauxTraite");

    public static final Property<Joueur> bonusFinDePartie = new Property<>(__INSTANCE, 31, 27, boolean.class, "bonusFinDePartie");

    public static final Property<Joueur> niveauCaliceDeSang = new Property<>(__INSTANCE, 32, 43, int.class, "niveauCaliceDeSang");

    /**
     * Lists are stored as a String column; ListLongConverter turns List elements into that text
     * and back, so the column cannot be queried element by element.
     */
    public static final Property<Joueur> deblocageNiveauxCaliceDeSang = new Property<>(__INSTANCE, 33, 44, String.class, "deblocageNiveauxCaliceDeSang", false, "deblocageNiveauxCaliceDeSang", ListLongConverter.class, List.class);

    public static final Property<Joueur> versionMoteur = new Property<>(__INSTANCE, 34, 34, int.class, "versionMoteur");

    /**
     * Same String storage as above, but through ListIntConverter for integer elements.
     */
    public static final Property<Joueur> listeReglesSpesBonus = new Property<>(__INSTANCE, 35, 35, String.class, "listeReglesSpesBonus", false, "listeReglesSpesBonus", ListIntConverter.class, List.class);

    public static final Property<Joueur> listeParchemins = new Property<>(__INSTANCE, 36, 41, String.class, "listeParchemins", false, "listeParchemins", ListIntConverter.class, List.class);

    public static final Property<Joueur> idsCaseObstaclesSubies = new Property<>(__INSTANCE, 37, 42, String.class, "idsCaseObstaclesSubies", false, "idsCaseObstaclesSubies", ListLongConverter.class, List.class);

    /**
     * Holds 38 entries whose positions must equal each Property's ordinal (0 for id through 37 for
     * idsCaseObstaclesSubies); inserting a field means updating both the ordinal and this order.
     */
    public static final Property<Joueur>[] __ALL_PROPERTIES = new Property[]{
            id,
            onlineId,
            stickyPartieId,
            nom,
            sexe,
            etatDsLeTour,
            nombreTours,
            nbVictoiresEnCombat,
            nbChutesTrous,
            bonusMalusObtentionCadeau,
            positionSurPlateau,
            timestampCreation,
            idPersonnage,
            dernierDeplacement,
            aDejaJoue,
            positionPremierTourDeJeu,
            equipe,
            nbGrosChocsInfliges,
            nbPetitsChocsInfliges,
            nbReculsEclairInfliges,
            nbPestiferations,
            nbVolsRates,
            nbImpactsEtoilesDeLancer,
            nbMorsuresInfligees,
            nbEmpoisonnementsInfliges,
            nbEncrottagesInfliges,
            empoisonnement,
            nbMorsuresEnCours,
            aPestifere,
            aUtiliseAimeLesCadeaux,
            aimeLesCadeauxTraite,
            bonusFinDePartie,
            niveauCaliceDeSang,
            deblocageNiveauxCaliceDeSang,
            versionMoteur,
            listeReglesSpesBonus,
            listeParchemins,
            idsCaseObstaclesSubies
    };

    /**
     * The store uses this to find the primary key column; it is the same object as id.
     */
    public static final Property<Joueur> __ID_PROPERTY = id;

    /**
     * To-one link from a Joueur to its StickyPartie, stored through stickyPartieId; the getter
     * gives the library access to the entity's ToOne field.
     */
    public static final RelationInfo<Joueur, StickyPartie> stickyPartie =
            new RelationInfo<>(__INSTANCE, StickyPartie_.__INSTANCE, stickyPartieId,
                    new ToOneGetter<Joueur>() {

                        @Override
                        public ToOne<StickyPartie> getToOne(Joueur entity) {
                            // Reads the field directly, so Joueur must keep stickyPartie
                            // initialised as a ToOne.
                            return entity.stickyPartie;
                        }
                    });

    /**
     * Backlink: the Objet rows whose proprietaireId equals this Joueur's id form the list; the
     * second getter returns each Objet's ToOne side pointing back to its owner.
     */
    public static final RelationInfo<Joueur, Objet> listeObjets =
            new RelationInfo<>(__INSTANCE, Objet_.__INSTANCE,
                    new ToManyGetter<Joueur>() {
                        @Override
                        public List<Objet> getToMany(Joueur entity) {
                            // The list field on Joueur is what the library fills and tracks for
                            // this backlink.
                            return entity.listeObjets;
                        }
                    }, Objet_.proprietaireId, new ToOneGetter<Objet>() {
                @Override
                public ToOne<Joueur> getToOne(Objet entity) {
                    return entity.proprietaire;
                }
            });

    /**
     * Same backlink pattern: NombreUtilObjetsJoueur rows whose joueurId equals this Joueur's id
     * form listeNombreUtilObjetsJoueur.
     */
    public static final RelationInfo<Joueur, NombreUtilObjetsJoueur> listeNombreUtilObjetsJoueur =
            new RelationInfo<>(__INSTANCE, NombreUtilObjetsJoueur_.__INSTANCE,
                    new ToManyGetter<Joueur>() {
                        @Override
                        public List<NombreUtilObjetsJoueur> getToMany(Joueur entity) {
                            return entity.listeNombreUtilObjetsJoueur;
                        }
                    }, NombreUtilObjetsJoueur_.joueurId, new ToOneGetter<NombreUtilObjetsJoueur>() {
                @Override
                public ToOne<Joueur> getToOne(NombreUtilObjetsJoueur entity) {
                    // Returns the ToOne declared in NombreUtilObjetsJoueur, whose backing field is
                    // joueurId.
                    return entity.joueur;
                }
            });

    @Override
    public String getEntityName() {
        // Repeats __ENTITY_NAME as a literal; keep the two identical.
        return "Joueur";
    }

    @Override
    public int getEntityId() {
        // Repeats __ENTITY_ID as a literal; keep the two identical.
        return 7;
    }

    @Override
    public Class<Joueur> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "Joueur";
    }

    @Override
    public Property<Joueur>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Joueur> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Joueur> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Joueur> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Gives the store the key of an object without reflection.
     */
    static final class JoueurIdGetter implements IdGetter<Joueur> {
        @Override
        public long getId(Joueur object) {
            // Reads the field directly; an id of 0 marks an object that has not been stored yet,
            // and storing it assigns a new id.
            return object.id;
        }
    }
}
