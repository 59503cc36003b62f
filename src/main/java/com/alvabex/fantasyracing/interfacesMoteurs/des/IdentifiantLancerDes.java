/*
 * Stores one dice throw by a player as an ObjectBox entity: the party id, the player id, a throw
 * identifier, and for each die type a flat list of integers. ajouterResultatDes appends each die
 * as its global result followed by its technical results, the same layout that
 * DecodeurMapResultatsUtil decodes. The nested Gson converter saves the map as a JSON string.
 * Every constructor refreshes the static box shared by all instances, and getBox creates it
 * lazily.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import io.objectbox.Box;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Entity
public class IdentifiantLancerDes {
    /**
     * Shared by all instances and reassigned on every constructor call. Read it through getBox,
     * which fills it in when no instance has been built yet.
     */
    public static Box<IdentifiantLancerDes> identifiantLancerDesBox = null;
    @Id
    private long id;

    private long stickyPartieId;

    /**
     * Saved as a single JSON text column through the nested converter. A stored null reads back as
     * a null map, not an empty one.
     */
    @Convert(converter = MapTypesDesListeResultatsConverter.class, dbType = String.class)
    private Map<TypeDes, List<Integer>> resultatsDesDes;

    private long identifiantLancer;
    private long idJoueur;


    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("IdentifiantLancerDes : id " + id + ", idJou : " + idJoueur + ", SPid : " + stickyPartieId + ", identifiantLancer : " + identifiantLancer);

        // Each die type goes on its own line, with every value followed by " - ". The header ends
        // without a newline, so the first type is printed on the same line as the header.
        for(TypeDes typeDes : resultatsDesDes.keySet()) {
            stringBuilder.append("                    " + typeDes.getNom() + " : ");
            for(Integer res : resultatsDesDes.get(typeDes)) {
                stringBuilder.append(res  + " - ");
            }
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }

    //region ==== Constructeurs et BoxStore ==========================================

    public IdentifiantLancerDes() {
        init();
        // Starting with an empty map keeps lancerAEteEffectue false until the first
        // ajouterResultatDes call.
        resultatsDesDes = new HashMap<>();
    }

    public IdentifiantLancerDes(long stickyPartieId, long idJoueur, long identifiantLancer) {
        init();
        this.stickyPartieId = stickyPartieId;
        this.idJoueur = idJoueur;
        this.identifiantLancer = identifiantLancer;
        resultatsDesDes = new HashMap<>();
    }

    private void init() {
        creerBox();
    }

    private static void creerBox() {
        identifiantLancerDesBox = ObjectBox.get().boxFor(IdentifiantLancerDes.class);
    }

    public static Box<IdentifiantLancerDes> getBox() {
        if(identifiantLancerDesBox == null) {
            creerBox();
        }
        return identifiantLancerDesBox;
    }

    //endregion Constructeurs et BoxStore

    //region ==== Getters ==========================================

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStickyPartieId() {
        return stickyPartieId;
    }

    public void setStickyPartieId(long stickyPartieId) {
        this.stickyPartieId = stickyPartieId;
    }

    /**
     * Returns the live map, so changes made through it alter this entity and are saved by the next
     * put.
     */
    public Map<TypeDes, List<Integer>> getResultatsDesDes() {
        return resultatsDesDes;
    }

    public long getIdentifiantLancer() {
        return identifiantLancer;
    }

    public long getIdJoueur() {
        return idJoueur;
    }

    //endregion Getters

    //region ==== Méthodes Utiles ==========================================

    public boolean lancerAEteEffectue() {
        return ! resultatsDesDes.isEmpty();
    }

    /**
     * For example, (D, 7, [3,4]) followed by (D, 5, [1,4]) leaves D mapped to [7,3,4,5,1,4]. These
     * groups decode correctly only if each technical list has getNbDes() entries.
     */
    public void ajouterResultatDes(TypeDes typeDes, Integer resultat, List<Integer> resultatsTechniques) {
        if(resultatsDesDes.containsKey(typeDes)) {
            resultatsDesDes.get(typeDes).add(resultat);

            for(Integer resultatTechnique : resultatsTechniques ) {
                resultatsDesDes.get(typeDes).add(resultatTechnique);
            }
        }
        else {
            ArrayList<Integer> listeResultats = new ArrayList<>();
            listeResultats.add(resultat);
            for(Integer resultatTechnique : resultatsTechniques ) {
                listeResultats.add(resultatTechnique);
            }

            resultatsDesDes.put(typeDes, listeResultats);
        }
    }

    //endregion Méthodes Utiles

    // Convertisseur
    public static class MapTypesDesListeResultatsConverter implements PropertyConverter<Map<TypeDes, List<Integer>>, String> {

        @Override
        public Map<TypeDes, List<Integer>> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }

            // The TypeToken keeps the generic key and value types, which a plain Map.class would
            // lose when Gson rebuilds the map.
            Type typeListe = new TypeToken<Map<TypeDes, List<Integer>>>(){}.getType();
            Gson gson = new Gson();
            Map<TypeDes, List<Integer>> resultat = gson.fromJson(databaseValue, typeListe);

            return resultat;
        }

        @Override
        public String convertToDatabaseValue(Map<TypeDes, List<Integer>> entityProperty) {
            if(entityProperty == null) {
                return null;
            }

            Type typeListe = new TypeToken<Map<TypeDes, List<Integer>>>(){}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }
}
