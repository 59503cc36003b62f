/*
 * Saves a List<String> entity property as a JSON array string through Gson, so the JSON encoding
 * handles quoting and escaping of each element, and parses it back on load.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

public class ListStringConverter implements PropertyConverter<List<String>, String> {
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        Type TypeListe = new TypeToken<List<String>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(databaseValue,TypeListe);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        Type TypeListe = new TypeToken<List<String>>() {}.getType();
        Gson gson = new Gson();
        // A null list becomes the text null, which convertToEntityProperty reads back as null.
        return gson.toJson(entityProperty,TypeListe);
    }
}
