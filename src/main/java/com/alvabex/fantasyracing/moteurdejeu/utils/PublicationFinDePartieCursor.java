/*
 * Writes PublicationFinDePartie entities to the store through one native collect call per put. The
 * method first hands a pending StickyPartie target to that entity's own cursor. It then sends the
 * two maps as converted String values, the partie id, and the flag as 0 or 1, each labelled with a
 * property id taken from PublicationFinDePartie_. The nested Factory is what
 * PublicationFinDePartie_ exposes as this entity's cursor factory.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.MapStringIntConverter;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Map;

/**
 * This cursor automatically sets the id on the entity and puts the related partie if required.
 */
public final class PublicationFinDePartieCursor extends Cursor<PublicationFinDePartie> {

  private final static PublicationFinDePartie_.PublicationFinDePartieIdGetter ID_GETTER = PublicationFinDePartie_.__ID_GETTER;




  /**
   * These property ids come from the metadata class and tell the store which column each value
   * passed in put belongs to.
   */
  private final static int __ID_finDePartiePubliee = PublicationFinDePartie_.finDePartiePubliee.id;
  private final static int __ID_stickyPartieId = PublicationFinDePartie_.stickyPartieId.id;
  private final static int __ID_detailsPointsClassement = PublicationFinDePartie_.detailsPointsClassement.id;
  private final static int __ID_detailsPOsGagnees = PublicationFinDePartie_.detailsPOsGagnees.id;

  /**
   * Each cursor keeps its own converter pair, one for each map property.
   */
  private final MapStringIntConverter detailsPointsClassementConverter = new MapStringIntConverter();
  private final MapStringIntConverter detailsPOsGagneesConverter = new MapStringIntConverter();

  public PublicationFinDePartieCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
    super(tx, cursor, PublicationFinDePartie_.__INSTANCE, boxStoreForEntities);
  }

  @Override
  public long getId(PublicationFinDePartie entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public long put(PublicationFinDePartie entity) {
    ToOne<StickyPartie> stickyPartie = entity.stickyPartie;
    int __id3;
    // Runs before the entity's own write, so a new target gets stored first and its id is known.
    // The target cursor is closed even if that put throws.
    if (stickyPartie != null && stickyPartie.internalRequiresPutTarget()) {
      Cursor<StickyPartie> targetCursor = getRelationTargetCursor(StickyPartie.class);
      try {
        stickyPartie.internalPutTarget(targetCursor);
      } finally {
        targetCursor.close();
      }
    }
    Map<String, Integer> detailsPointsClassement = entity.detailsPointsClassement;
    // A null map is passed as property id 0 with a null value, so its slot is ignored instead of
    // being written. For example, detailsPOsGagnees == null gives __id5 = 0.
    __id3 = detailsPointsClassement != null ? __ID_detailsPointsClassement : 0;
    Map<String, Integer> detailsPOsGagnees = entity.detailsPOsGagnees;
    int __id5 = detailsPOsGagnees != null ? __ID_detailsPOsGagnees : 0;

    // Slots this entity does not use are filled with property id 0 and zero or null values. The
    // boolean goes in as 1 for true and 0 for false.
    long __assignedId = collect313311(cursor, entity.id, 3,
            __id3, __id3 != 0 ? detailsPointsClassementConverter.convertToDatabaseValue(detailsPointsClassement) : null,
                __id5, __id5 != 0 ? detailsPOsGagneesConverter.convertToDatabaseValue(detailsPOsGagnees) : null,
                0, null, 0, null,
                __ID_stickyPartieId, entity.stickyPartieId,
                __ID_finDePartiePubliee, entity.finDePartiePubliee ? 1 : 0,
                0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F,
                0, 0.0);


    // Writing the returned id back onto the object lets a later put of the same object update its
    // row instead of adding a new one.
    entity.id = __assignedId;
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(PublicationFinDePartie entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  static final class Factory implements CursorFactory<PublicationFinDePartie> {
    @Override
    public Cursor<PublicationFinDePartie> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
      return new PublicationFinDePartieCursor(tx, cursor, boxStoreForEntities);
    }
  }
}
