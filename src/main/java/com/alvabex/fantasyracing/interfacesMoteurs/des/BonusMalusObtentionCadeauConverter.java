/*
 * Turns the enum into the integer id that ObjectBox stores and back again, mapping null to null
 * both ways.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

import io.objectbox.converter.PropertyConverter;

public class BonusMalusObtentionCadeauConverter implements PropertyConverter<BonusMalusObtentionCadeau, Integer> {
    @Override
    public BonusMalusObtentionCadeau convertToEntityProperty(Integer databaseValue) {
        if(databaseValue == null) {
            return null;
        }
        for(BonusMalusObtentionCadeau bonusMalus : BonusMalusObtentionCadeau.values()) {
            if( bonusMalus.getId() == databaseValue ) {
                return bonusMalus;
            }
        }
        // Unlike fromId, an id that matches no constant throws here instead of giving null, so a
        // stored 5 makes loading fail.
        throw new RuntimeException("BonusMalusObtentionCadeauConverter : valeur sauvegardée en base non identifiée : " + databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(BonusMalusObtentionCadeau entityProperty) {
        if(entityProperty == null) {
            return null;
        }
        return entityProperty.getId();
    }
}
