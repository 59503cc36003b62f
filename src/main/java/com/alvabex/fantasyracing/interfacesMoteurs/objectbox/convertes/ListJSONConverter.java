/*
 * Stores a list of org.json JSONObject entries as one Gson-produced string and turns that string
 * back into the list on read. Writer and reader use the same TypeToken, so both sides agree on the
 * shape.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ListJSONConverter implements PropertyConverter<List<JSONObject>, String> {
    @Override
    public List<JSONObject> convertToEntityProperty(String databaseValue) {
        // Without this TypeToken, Gson would not know that the elements are JSONObject.
        Type TypeListe = new TypeToken<List<JSONObject>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(databaseValue,TypeListe);
    }

    @Override
    public String convertToDatabaseValue(List<JSONObject> entityProperty) {
        Type TypeListe = new TypeToken<List<JSONObject>>() {}.getType();
        Gson gson = new Gson();
        return gson.toJson(entityProperty,TypeListe);
    }
}
