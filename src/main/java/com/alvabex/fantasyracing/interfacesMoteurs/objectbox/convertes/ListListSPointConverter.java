/*
 * Keeps a list of SPoint lists as a single JSON string. The outer array holds one inner array per
 * sublist, and the same nesting is rebuilt from the string on read.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.objectbox.convertes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.List;

public class ListListSPointConverter implements PropertyConverter<List<List<SPoint>>, String> {
    @Override
    public List<List<SPoint>> convertToEntityProperty(String databaseValue) {
        // The two-level TypeToken lets Gson create SPoint objects inside each inner list instead
        // of generic maps.
        Type TypeListe = new TypeToken<List<List<SPoint>>>() {}.getType();
        Gson gson = new Gson();
        return gson.fromJson(databaseValue,TypeListe);
    }

    @Override
    public String convertToDatabaseValue(List<List<SPoint>> entityProperty) {
        Type TypeListe = new TypeToken<List<List<SPoint>>>() {}.getType();
        Gson gson = new Gson();
        return gson.toJson(entityProperty,TypeListe);
    }
}
