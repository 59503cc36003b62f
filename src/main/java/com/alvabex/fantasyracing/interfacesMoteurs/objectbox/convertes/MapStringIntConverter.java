/*
 * Lets ObjectBox store a Map<String, Integer> property as a JSON string. Gson writes the map on
 * save and parses it back on load, both with the same parameterized type, so values come back as
 * Integer rather than Double.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.Map;

public class MapStringIntConverter implements PropertyConverter<Map<String, Integer>, String> {
    @Override
    public Map<String, Integer> convertToEntityProperty(String databaseValue) {
        Type typeMap = new TypeToken<Map<String, Integer>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(databaseValue, typeMap);
    }

    @Override
    public String convertToDatabaseValue(Map<String, Integer> entityProperty) {
        Type typeMap = new TypeToken<Map<String, Integer>>() {}.getType();
        Gson gson = new Gson();
        return gson.toJson(entityProperty, typeMap);
    }
}
