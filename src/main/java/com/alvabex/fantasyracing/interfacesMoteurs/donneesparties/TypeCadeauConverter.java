/*
 * Lets ObjectBox store a CaseCadeau.TypeCadeau property as its integer id and rebuild the constant
 * on load, mapping null to null in both directions.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import io.objectbox.converter.PropertyConverter;

/**
 * Gestion de la sauvegarde du type de cadeau en base
 */
public class TypeCadeauConverter implements PropertyConverter<CaseCadeau.TypeCadeau, Integer> {

  @Override
  public CaseCadeau.TypeCadeau convertToEntityProperty(Integer databaseValue) {
    if (databaseValue == null) {
      return null;
    }
    for (CaseCadeau.TypeCadeau typeCadeau : CaseCadeau.TypeCadeau.values()) {
      if (typeCadeau.id == databaseValue) {
        return typeCadeau;
      }
    }
    // A stored id that matches no constant stops loading with a RuntimeException instead of
    // yielding null.
    throw new RuntimeException("TypeCadeauConverter : valeur sauvegardée en base non identifiée : " + databaseValue);
  }

  @Override
  public Integer convertToDatabaseValue(CaseCadeau.TypeCadeau entityProperty) {
    if (entityProperty == null) {
      return null;
    }
    return entityProperty.getId();
  }
}
