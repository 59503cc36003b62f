/*
 * Describes the CaseObstacle entity to ObjectBox: its names, entity id, eleven properties, the id
 * property, two to-one relations and the cursor factory. Queries use the static Property fields,
 * and CaseObstacleCursor reads their ids when writing. Each relation ties a foreign key field to
 * the target's metadata and reaches the object's ToOne through a getter. Static fields initialize
 * in textual order, so __INSTANCE has to stay above every Property and RelationInfo that passes
 * it.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "CaseObstacle". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CaseObstacle_ implements EntityInfo<CaseObstacle> {

// Constants for java querying

  public static final Class<CaseObstacle> __ENTITY_CLASS = CaseObstacle.class;

  /**
   * Name under which the entity is stored in the database.
   */
  public static final String __DB_NAME = "CaseObstacle";

  /**
   * Same value as the literal returned by getEntityId; changing one without the other makes them
   * disagree.
   */
  public static final int __ENTITY_ID = 5;

  public static final String __ENTITY_NAME = "CaseObstacle";

  /**
   * One shared factory, since it holds no state of its own.
   */
  public static final CursorFactory<CaseObstacle> __CURSOR_FACTORY = new CaseObstacleCursor.Factory();

  /**
   * Package-private so CaseObstacleCursor can reuse it as its ID_GETTER.
   */
  static final CaseObstacleIdGetter __ID_GETTER = new CaseObstacleIdGetter();

  public final static CaseObstacle_ __INSTANCE = new CaseObstacle_();

  /**
   * The first number is the position in __ALL_PROPERTIES and the second the property id; for
   * example coordonneesCase is at position 2 with id 3. The true flag marks this as the id
   * property.
   */
  public final static Property<CaseObstacle> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<CaseObstacle> stickyPartieId = new Property<>(__INSTANCE, 1, 2, long.class, "stickyPartieId");

  /**
   * Stored as an int column; naming the converter and SPoint lets queries convert SPoint values
   * the same way the cursor does.
   */
  public final static Property<CaseObstacle> coordonneesCase = new Property<>(__INSTANCE, 2, 3, int.class, "coordonneesCase", false, "coordonneesCase", SPoint.SPointConverter.class, SPoint.class);

  public final static Property<CaseObstacle> typeObstacleId = new Property<>(__INSTANCE, 3, 4, long.class, "typeObstacleId");

  public final static Property<CaseObstacle> estDetruit = new Property<>(__INSTANCE, 4, 5, boolean.class, "estDetruit");

  public final static Property<CaseObstacle> indexSprite = new Property<>(__INSTANCE, 5, 6, int.class, "indexSprite");

  public final static Property<CaseObstacle> proprietaireId = new Property<>(__INSTANCE, 6, 7, long.class, "proprietaireId");

  public final static Property<CaseObstacle> estVisible = new Property<>(__INSTANCE, 7, 8, boolean.class, "estVisible");

  public final static Property<CaseObstacle> estInfecte = new Property<>(__INSTANCE, 8, 9, boolean.class, "estInfecte");

  public final static Property<CaseObstacle> pointsDeVie = new Property<>(__INSTANCE, 9, 10, int.class, "pointsDeVie");

  public final static Property<CaseObstacle> pointsDeVieInitial = new Property<>(__INSTANCE, 10, 11, int.class, "pointsDeVieInitial");

  /**
   * Order follows the position argument of each Property, from 0 for id to 10 for
   * pointsDeVieInitial.
   */
  @SuppressWarnings("unchecked")
  public final static Property<CaseObstacle>[] __ALL_PROPERTIES = new Property[]{
      id,
      stickyPartieId,
      coordonneesCase,
      typeObstacleId,
      estDetruit,
      indexSprite,
      proprietaireId,
      estVisible,
      estInfecte,
      pointsDeVie,
      pointsDeVieInitial
  };
  public final static Property<CaseObstacle> __ID_PROPERTY = id;
  /**
   * Uses stickyPartieId as the foreign key; the getter returns the object's ToOne so ObjectBox can
   * set or read the target.
   */
  public final static RelationInfo<CaseObstacle, StickyPartie> stickyPartie = new RelationInfo<>(__INSTANCE, StickyPartie_.__INSTANCE,
      stickyPartieId,
      new ToOneGetter<CaseObstacle>() {
      @Override
      public ToOne<StickyPartie> getToOne(CaseObstacle entity) {
          return entity.stickyPartie;
      }
  });

  /**
   * Same pattern for the obstacle type, keyed by typeObstacleId.
   */
  public final static RelationInfo<CaseObstacle, TypeObstacle> typeObstacle = new RelationInfo<>(__INSTANCE, TypeObstacle_.__INSTANCE,
      typeObstacleId,
      new ToOneGetter<CaseObstacle>() {
      @Override
      public ToOne<TypeObstacle> getToOne(CaseObstacle entity) {
          return entity.typeObstacle;
      }
  });

  @Override
  public Property<CaseObstacle>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<CaseObstacle> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<CaseObstacle> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    // Hard-coded copy of __ENTITY_ID.
    return 5;
  }

  @Override
  public CursorFactory<CaseObstacle> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<CaseObstacle> getIdGetter() {
    return __ID_GETTER;
  }

  /**
   * Reads the package-private id field directly, which works because it shares the package of
   * CaseObstacle.
   */
  static final class CaseObstacleIdGetter implements IdGetter<CaseObstacle> {

    @Override
    public long getId(CaseObstacle object) {
      return object.id;
    }
  }
}
