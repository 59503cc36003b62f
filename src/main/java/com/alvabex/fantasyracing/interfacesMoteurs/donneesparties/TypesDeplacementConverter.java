/*
 * Translates each TypesDeplacement to its integer id for ObjectBox storage and back, with null
 * passing through unchanged in both directions.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import io.objectbox.converter.PropertyConverter;

public class TypesDeplacementConverter implements PropertyConverter<TypesDeplacement,Integer> {
    @Override
    public TypesDeplacement convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) return null;
        // Matching is on id, not ordinal, because declaration order differs from the ids:
        // AimeLesCadeaux is declared before ids 17 to 20.
        for (TypesDeplacement typesDeplacement : TypesDeplacement.values()) {
            if (typesDeplacement.id == databaseValue.intValue()) {
                return typesDeplacement;
            }
        }
        // An unknown stored id fails loudly rather than becoming null.
        throw new RuntimeException("TypesDeplacementConverter : valeur sauvegardée en base non identifiée : " + databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(TypesDeplacement entityProperty) {
        if (entityProperty == null) return null;
        return entityProperty.getId();
    }
}
