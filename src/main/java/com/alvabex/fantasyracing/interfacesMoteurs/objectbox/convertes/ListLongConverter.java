/*
 * Saves a List<Long> entity property as a JSON array string through Gson and parses it back into
 * Long values when the entity is loaded.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

public class ListLongConverter implements PropertyConverter<List<Long>, String> {
    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {
        // The Long element type matters here, because without it Gson would read the numbers as
        // Double.
        Type TypeListe = new TypeToken<List<Long>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(databaseValue,TypeListe);
    }

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {
        Type TypeListe = new TypeToken<List<Long>>() {}.getType();
        Gson gson = new Gson();
        return gson.toJson(entityProperty,TypeListe);
    }
}
