/*
 * Describes the stored PhaseActionUtilitaire entity to ObjectBox: its names, entity id, cursor
 * factory, id getter, sixteen typed properties and two to-one relations. Each Property ties a
 * field name to an ordinal, which is its place in __ALL_PROPERTIES, and to a separate property id.
 * List fields are declared as String columns that pass through ListLongConverter or
 * ListListSPointConverter. The two relations each pair a ToOne field of the entity with the long
 * property that holds the target's id. The EntityInfo methods at the end only hand back these
 * static values, so the library reads the whole description through one shared instance.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur_;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListListSPointConverter;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes.ListLongConverter;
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

public final class PhaseActionUtilitaire_ implements EntityInfo<PhaseActionUtilitaire> {

  public static final String __DB_NAME = "PhaseActionUtilitaire";

  public static final int __ENTITY_ID = 15;

  public static final String __ENTITY_NAME = "PhaseActionUtilitaire";

  public static final Class<PhaseActionUtilitaire> __ENTITY_CLASS = PhaseActionUtilitaire.class;

  /**
   * The PhaseActionUtilitaireCursor.Factory kept here builds the cursor that writes and reads rows
   * of this entity whenever the library opens one for a transaction.
   */
  public static final CursorFactory<PhaseActionUtilitaire> __CURSOR_FACTORY = new PhaseActionUtilitaireCursor.Factory();

  static final PhaseActionUtilitaireIdGetter __ID_GETTER = new PhaseActionUtilitaireIdGetter();

  // __INSTANCE must be initialized before the properties that reference it.
  public final static PhaseActionUtilitaire_ __INSTANCE = new PhaseActionUtilitaire_();

  /**
   * Ordinal 0 and property id 1. The true flag together with the db name marks this as the id
   * property, the same one exposed below as __ID_PROPERTY.
   */
  public static final Property<PhaseActionUtilitaire> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<PhaseActionUtilitaire> stickyPartieId = new Property<>(__INSTANCE, 1, 2, long.class, "stickyPartieId");

  /**
   * List properties are declared as String, with a converter class and List as the in-memory type.
   * The whole list is turned into one String value when stored and turned back on load.
   */
  public static final Property<PhaseActionUtilitaire> listeIdsObjetsActifs = new Property<>(__INSTANCE, 2, 3, String.class, "listeIdsObjetsActifs", false, "listeIdsObjetsActifs", ListLongConverter.class, List.class);

  /**
   * Ordinal and property id need not follow each other. This property sits at ordinal 3 but has
   * property id 16, while listeIdsDetenteursObjetsActifs just below is ordinal 4 with id 15.
   */
  public static final Property<PhaseActionUtilitaire> listeCasesSelectionnablesParObjet = new Property<>(__INSTANCE, 3, 16, String.class, "listeCasesSelectionnablesParObjet", false, "listeCasesSelectionnablesParObjet", ListListSPointConverter.class, List.class);

  public static final Property<PhaseActionUtilitaire> listeIdsDetenteursObjetsActifs = new Property<>(__INSTANCE, 4, 15, String.class, "listeIdsDetenteursObjetsActifs", false, "listeIdsDetenteursObjetsActifs", ListLongConverter.class, List.class);

  public static final Property<PhaseActionUtilitaire> aUtiliseUnObjet = new Property<>(__INSTANCE, 5, 4, boolean.class, "aUtiliseUnObjet");

  public static final Property<PhaseActionUtilitaire> listeIdCasesAtteignablesParDeplacement = new Property<>(__INSTANCE, 6, 5, String.class, "listeIdCasesAtteignablesParDeplacement", false, "listeIdCasesAtteignablesParDeplacement", ListLongConverter.class, List.class);

  public static final Property<PhaseActionUtilitaire> aEffectueUnDeplacement = new Property<>(__INSTANCE, 7, 6, boolean.class, "aEffectueUnDeplacement");

  public static final Property<PhaseActionUtilitaire> deplacementEstPossible = new Property<>(__INSTANCE, 8, 13, boolean.class, "deplacementEstPossible");

  public static final Property<PhaseActionUtilitaire> deplacementParPiecesEstPossible = new Property<>(__INSTANCE, 9, 14, boolean.class, "deplacementParPiecesEstPossible");

  public static final Property<PhaseActionUtilitaire> listeIdCasesAtteignablesParPiece = new Property<>(__INSTANCE, 10, 7, String.class, "listeIdCasesAtteignablesParPiece", false, "listeIdCasesAtteignablesParPiece", ListLongConverter.class, List.class);

  public static final Property<PhaseActionUtilitaire> nombresPieces = new Property<>(__INSTANCE, 11, 8, int.class, "nombresPieces");

  public static final Property<PhaseActionUtilitaire> aUtilisePieces = new Property<>(__INSTANCE, 12, 9, boolean.class, "aUtilisePieces");

  public static final Property<PhaseActionUtilitaire> aPassePhaseAction = new Property<>(__INSTANCE, 13, 10, boolean.class, "aPassePhaseAction");

  public static final Property<PhaseActionUtilitaire> nbLignes = new Property<>(__INSTANCE, 14, 11, int.class, "nbLignes");

  /**
   * This is the id column behind the joueurActif relation further down. That relation reads and
   * sets its target's id through this property.
   */
  public static final Property<PhaseActionUtilitaire> joueurActifId = new Property<>(__INSTANCE, 15, 12, long.class, "joueurActifId", true);

  /**
   * The order here must match the ordinals. Each property's ordinal equals its index, from id at 0
   * to joueurActifId at 15.
   */
  @SuppressWarnings("unchecked")
  public static final Property<PhaseActionUtilitaire>[] __ALL_PROPERTIES = new Property[]{
      id,
      stickyPartieId,
      listeIdsObjetsActifs,
      listeCasesSelectionnablesParObjet,
      listeIdsDetenteursObjetsActifs,
      aUtiliseUnObjet,
      listeIdCasesAtteignablesParDeplacement,
      aEffectueUnDeplacement,
      deplacementEstPossible,
      deplacementParPiecesEstPossible,
      listeIdCasesAtteignablesParPiece,
      nombresPieces,
      aUtilisePieces,
      aPassePhaseAction,
      nbLignes,
      joueurActifId
  };

  public static final Property<PhaseActionUtilitaire> __ID_PROPERTY = id;

  /**
   * Static fields initialize in text order, so this must stay below both __INSTANCE and
   * stickyPartieId; placed earlier, those arguments would still be null. The anonymous getter
   * gives the library the entity's ToOne field.
   */
  public static final RelationInfo<PhaseActionUtilitaire, StickyPartie> stickyPartie = new RelationInfo<>(__INSTANCE, StickyPartie_.__INSTANCE,
              stickyPartieId, new ToOneGetter<PhaseActionUtilitaire>() {
          @Override
          public ToOne<StickyPartie> getToOne(PhaseActionUtilitaire entity) {
        return entity.stickyPartie;
      }
      });

  public static final RelationInfo<PhaseActionUtilitaire, Joueur> joueurActif = new RelationInfo<>(__INSTANCE, Joueur_.__INSTANCE,
              joueurActifId, new ToOneGetter<PhaseActionUtilitaire>() {
          @Override
          public ToOne<Joueur> getToOne(PhaseActionUtilitaire entity) {
        return entity.joueurActif;
      }
      });

  @SuppressWarnings("unchecked")
  @Override
  public Property<PhaseActionUtilitaire>[] getAllProperties() {
    // Returns the shared static array itself, not a copy, so a caller that writes into it changes
    // the metadata for every user.
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<PhaseActionUtilitaire> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<PhaseActionUtilitaire> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<PhaseActionUtilitaire> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<PhaseActionUtilitaire> getEntityClass() {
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
   * Reads the entity's id field directly, so the library can get an id without a getter on the
   * entity class.
   */
  static final class PhaseActionUtilitaireIdGetter implements IdGetter<PhaseActionUtilitaire> {
    @Override
    public long getId(PhaseActionUtilitaire object) {
      return object.id;
    }
  }
}
