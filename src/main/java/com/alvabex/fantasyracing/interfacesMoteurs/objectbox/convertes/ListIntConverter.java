/*
 * Stores a List<Integer> entity property as one JSON array string through Gson and parses it back
 * when the entity is read.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

public class ListIntConverter implements PropertyConverter<List<Integer>, String> {
    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken subclass keeps the Integer element type, which Gson needs to
        // build Integer elements rather than Double.
        Type TypeListe = new TypeToken<List<Integer>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(databaseValue,TypeListe);
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        Type TypeListe = new TypeToken<List<Integer>>() {}.getType();
        Gson gson = new Gson();
        // A null list is written as the text null.
        return gson.toJson(entityProperty,TypeListe);
    }
}
