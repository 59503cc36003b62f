/*
 * Writes CaseObstacle objects into the ObjectBox store. put first saves any pending StickyPartie
 * and TypeObstacle targets through their own cursors, then sends the scalar fields and the
 * converted coordinates in two collect calls on the same native cursor, and writes the returned
 * key back into the object. Property ids and the id getter come from CaseObstacle_, so both
 * classes must describe the same properties.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * ObjectBox cursor for the "CaseObstacle" entity.
 */
@SuppressWarnings("unchecked")
public final class CaseObstacleCursor extends Cursor<CaseObstacle> {

  /**
   * Reads the id field directly; an object never stored still holds 0, which ObjectBox treats as a
   * request for a new id.
   */
  private static final CaseObstacle_.CaseObstacleIdGetter ID_GETTER = CaseObstacle_.__ID_GETTER;


  /**
   * Property ids are looked up once here, so put does not resolve them on each call.
   */
  private static final int __ID_stickyPartieId = CaseObstacle_.stickyPartieId.id;
  private static final int __ID_typeObstacleId = CaseObstacle_.typeObstacleId.id;
  private static final int __ID_estDetruit = CaseObstacle_.estDetruit.id;
  private static final int __ID_indexSprite = CaseObstacle_.indexSprite.id;
  private static final int __ID_pointsDeVie = CaseObstacle_.pointsDeVie.id;
  private static final int __ID_proprietaireId = CaseObstacle_.proprietaireId.id;
  private static final int __ID_pointsDeVieInitial = CaseObstacle_.pointsDeVieInitial.id;
  private static final int __ID_estVisible = CaseObstacle_.estVisible.id;
  private static final int __ID_estInfecte = CaseObstacle_.estInfecte.id;

  /**
   * Kept apart because it is only sent when the coordinates are non-null.
   */
  private static final int __ID_coordonneesCase = CaseObstacle_.coordonneesCase.id;

  /**
   * Turns an SPoint into the int column declared for coordonneesCase.
   */
  private final SPoint.SPointConverter coordonneesCaseConverter = new SPoint.SPointConverter();

  public CaseObstacleCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, CaseObstacle_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(CaseObstacle entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an entity into the box.
   * <p>
   * Returns the ID of the entity (new or existing).
   */
  @Override
  public long put(CaseObstacle entity) {
    // Targets are saved before the object's own fields are collected, so a new StickyPartie or
    // TypeObstacle gets its id before the foreign key fields below are read.
    ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
    if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
      Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
      try {
        stickyPartie.internalPutTarget(targetCursor);
      } finally {
        // The target cursor is closed even when saving the target throws.
        targetCursor.close();
      }
    }
    ToOne<TypeObstacle> typeObstacle = entity.typeObstacle;
    if (typeObstacle != null && typeObstacle.internalRequiresPutTarget()) {
      Cursor<TypeObstacle> targetCursor = getRelationTargetCursor(TypeObstacle.class);
      try {
        typeObstacle.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    long __key;
    SPoint coordonneesCase = entity.getCoordonneesCase();
    // With null coordinates both the property id and the value are 0, so that column is skipped
    // rather than written.
    int __coordonneesCase = coordonneesCase != null ? __ID_coordonneesCase : 0;
    int __coordonneesCase_cc = coordonneesCase != null ? coordonneesCaseConverter.convertToDatabaseValue(coordonneesCase) : 0;

    // The first call opens the record and carries the long and int fields; unused slots are filled
    // with 0 or null.
    collect313311(cursor, 0, 1, 0, null, 0, null, 0, null, 0, null,
            __ID_proprietaireId, entity.proprietaireId,
            __ID_stickyPartieId, entity.stickyPartieId,
            __ID_typeObstacleId, entity.typeObstacleId,
            __coordonneesCase, __coordonneesCase_cc,
            __ID_indexSprite, entity.indexSprite,
            __ID_pointsDeVie, entity.pointsDeVie,
            0, 0,
            0, 0);

    // The second call completes the record with the remaining int and the booleans as 1 or 0, and
    // returns the key. An id of 0 yields a new key, and a nonzero id replaces that record.
    long __id = entity.id;
    __key = collect004000(cursor, __id, 2,
            __ID_pointsDeVieInitial, entity.pointsDeVieInitial,
                __ID_estDetruit, entity.estDetruit ? 1 : 0,
                __ID_estVisible, entity.estVisible ? 1 : 0,
                __ID_estInfecte, entity.estInfecte ? 1 : 0);
    entity.id = __key;

    // Gives the object its BoxStore so its ToOne relations can load their targets later.
    attachEntity(entity);
    return __key;
  }

  private void attachEntity(CaseObstacle entity) {
    entity.__boxStore = boxStoreForEntities;
  }
  /**
   * Reached through CaseObstacle_.__CURSOR_FACTORY to build one cursor for each transaction.
   */
  static final class Factory implements CursorFactory<CaseObstacle> {
    @Override
    public Cursor<CaseObstacle> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
      return new CaseObstacleCursor(tx, cursor, boxStoreForEntities);
    }
  }
}
