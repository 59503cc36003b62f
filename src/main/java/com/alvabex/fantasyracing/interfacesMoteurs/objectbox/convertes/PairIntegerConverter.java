/*
 * Packs an androidx Pair of Integers into one Integer column and unpacks it again, with null
 * mapping to null in both directions.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes;

import androidx.core.util.Pair;

import io.objectbox.converter.PropertyConverter;

// The pair is stored as a single integer: first + second * 1000
public class PairIntegerConverter implements PropertyConverter<Pair<Integer, Integer>, Integer> {
    @Override
    public Pair<Integer, Integer> convertToEntityProperty(Integer databaseValue) {
        if (databaseValue==null) return null;
        // Integer division splits the value: 12007 / 1000 gives second 12, and 12007 - 12000
        // leaves first 7. A pair round-trips only when first is in 0..999 and both parts are
        // non-negative.
        int second = databaseValue/1000;
        int first = databaseValue-(second*1000);
        return new Pair<Integer, Integer>(first,second);
    }

    @Override
    public Integer convertToDatabaseValue(Pair<Integer, Integer> entityProperty) {
        return entityProperty == null?null:(entityProperty.first+(entityProperty.second*1000));
    }
}
