/*
 * Describes PublicationFinDePartie to ObjectBox: its names, entity id, cursor factory, id getter,
 * five properties and the to-one relation to StickyPartie. PublicationFinDePartieCursor reads the
 * property ids from the fields here to label each value it puts. It also reuses __ID_GETTER for
 * its getId. The EntityInfo methods at the end return these static values, all reached through
 * __INSTANCE.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.MapStringIntConverter;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Map;

public final class PublicationFinDePartie_ implements EntityInfo<PublicationFinDePartie> {

  public static final String __DB_NAME = "PublicationFinDePartie";

  public static final int __ENTITY_ID = 19;

  public static final String __ENTITY_NAME = "PublicationFinDePartie";

  public static final Class<PublicationFinDePartie> __ENTITY_CLASS = PublicationFinDePartie.class;

  /**
   * The library calls this factory to open a PublicationFinDePartieCursor for a transaction.
   */
  public static final CursorFactory<PublicationFinDePartie> __CURSOR_FACTORY = new PublicationFinDePartieCursor.Factory();

  static final PublicationFinDePartieIdGetter __ID_GETTER = new PublicationFinDePartieIdGetter();

  // __INSTANCE must be initialized before the properties that reference it.
  public final static PublicationFinDePartie_ __INSTANCE = new PublicationFinDePartie_();

  /**
   * Ordinal 0 and property id 1. The true flag together with the db name marks the id property,
   * the same one __ID_PROPERTY points to.
   */
  public static final Property<PublicationFinDePartie> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<PublicationFinDePartie> finDePartiePubliee = new Property<>(__INSTANCE, 1, 2, boolean.class, "finDePartiePubliee");

  public static final Property<PublicationFinDePartie> stickyPartieId = new Property<>(__INSTANCE, 2, 3, long.class, "stickyPartieId");

  /**
   * Ordinal 3 but property id 4; the cursor sends the map under id 4. The map is stored as a
   * String through MapStringIntConverter, with Map as the in-memory type.
   */
  public static final Property<PublicationFinDePartie> detailsPointsClassement = new Property<>(__INSTANCE, 3, 4, String.class, "detailsPointsClassement", false, "detailsPointsClassement", MapStringIntConverter.class, Map.class);

  public static final Property<PublicationFinDePartie> detailsPOsGagnees = new Property<>(__INSTANCE, 4, 5, String.class, "detailsPOsGagnees", false, "detailsPOsGagnees", MapStringIntConverter.class, Map.class);

  /**
   * Each property's ordinal matches its index here, from 0 to 4.
   */
  @SuppressWarnings("unchecked")
  public static final Property<PublicationFinDePartie>[] __ALL_PROPERTIES = new Property[]{
      id,
      finDePartiePubliee,
      stickyPartieId,
      detailsPointsClassement,
      detailsPOsGagnees
  };

  public static final Property<PublicationFinDePartie> __ID_PROPERTY = id;

  /**
   * Must stay below stickyPartieId, because static fields initialize in text order and an earlier
   * place would pass null. The anonymous getter exposes the entity's public ToOne field.
   */
  public static final RelationInfo<PublicationFinDePartie, StickyPartie> stickyPartie = new RelationInfo<>(__INSTANCE, StickyPartie_.__INSTANCE,
              stickyPartieId, new ToOneGetter<PublicationFinDePartie>() {
          @Override
          public ToOne<StickyPartie> getToOne(PublicationFinDePartie entity) {
        return entity.stickyPartie;
      }
      });

  @SuppressWarnings("unchecked")
  @Override
  public Property<PublicationFinDePartie>[] getAllProperties() {
    // Returns the static array itself, not a copy.
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<PublicationFinDePartie> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<PublicationFinDePartie> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<PublicationFinDePartie> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<PublicationFinDePartie> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Reads the package-private id field directly. PublicationFinDePartieCursor holds this same
   * getter as its ID_GETTER.
   */
  static final class PublicationFinDePartieIdGetter implements IdGetter<PublicationFinDePartie> {
    @Override
    public long getId(PublicationFinDePartie object) {
      return object.id;
    }
  }
}
