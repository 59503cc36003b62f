package com.alvabex.fantasyracing.interfacesMoteurs.des;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paramétrage des seuils des faces par type de dé pour une partie, persisté avec ObjectBox
 */
@Entity
public class ParametrageDes {
    @Id
    long id;

    // Map clé:typeDes, valeurs:liste de seuils relatif au type de dés (valeurs min)
    @Convert(converter = MapParametrageDesConverter.class, dbType = String.class)
    Map<TypeDes, List<Integer>> mapParametrageDes;

    /**
     * The relation is stored only as the target id, through the stickyPartieId property.
     */
    ToOne<StickyPartie> stickyPartie = new ToOne<>(this, ParametrageDes_.stickyPartie);

    private static Box<ParametrageDes> parametrageDesBox = null;

    private static void creerBox() {
        parametrageDesBox = ObjectBox.get().boxFor(ParametrageDes.class);
    }

    /**
     * The box is created on first request and then shared by all instances. ObjectBox.get() must
     * already be set up.
     */
    public static Box<ParametrageDes> getBox() {
        if (parametrageDesBox == null)
            creerBox();

        return parametrageDesBox;
    }

    // Transient to say ObjectBox not to save it
    @Transient
    transient BoxStore __boxStore;

    /**
     * Building an instance also creates the box, so ObjectBox must be ready before the first
     * instance is made.
     */
    public ParametrageDes() {
        init();
        mapParametrageDes = new HashMap<>();
    }

    private void init() {
        if (parametrageDesBox == null)
            creerBox();
    }

    public void setStickyPartie(long idStickyPartie) {
        // Sets only the target id; the link is saved when the entity is put.
        stickyPartie.setTargetId(idStickyPartie);
    }

    // paramètre donc la liste des seuils des faces compter rapport aux valeurs min
    // min compté inclus, max compté exclus (c'est les seuil min donc)
    public void parametrerDe(TypeDes typeDes, List<Integer> seuilsFaces) {
        // The list already held for a type is reused and its content replaced, so views returned
        // earlier by getParametrageDes show the new thresholds. The values are copied, so later
        // changes to seuilsFaces have no effect here.
        if (!mapParametrageDes.containsKey(typeDes)) {
            List<Integer> seuilsFacesDe = new ArrayList<>();
            mapParametrageDes.put(typeDes, seuilsFacesDe);
        }
        List<Integer> list = mapParametrageDes.get(typeDes);
        list.clear();
        for (Integer seuil : seuilsFaces) {
            list.add(seuil);
        }
    }

    // renvoie une vue non modifiable de la liste, null si le type n'est pas paramétré
    public List<Integer> getParametrageDes(TypeDes typeDes) {
        if (mapParametrageDes.containsKey(typeDes)) {
            return Collections.unmodifiableList(mapParametrageDes.get(typeDes));
        }
        return null;
    }

    /**
     * partant d'une valeur de dé, retrouve la face correspondante (index)
     *
     * @param typeDes le type de dé considéré
     * @param resultat la valeur du dé (pour retrouver la face correspondante)
     * @return l'index de la face correspondante
     */
    public int facePourResultat(TypeDes typeDes, int resultat) {
        // Counts the thresholds at or below resultat and stops at the first larger one, so
        // thresholds must be ascending. With [1, 3, 5]: 4 gives face 2, 0 gives face 0, and 9
        // gives face 3, which equals the list size.
        int idFace = 0;
        List<Integer> seuilsFaces = mapParametrageDes.get(typeDes);
        if (seuilsFaces == null) {
            throw new RuntimeException("ParametrageDes::facePourResultat() pour typeDes non paramétré : " + typeDes);
        }
        for (int seuil : seuilsFaces) {
            if (resultat < seuil)
                break;
            else
                idFace++;
        }
        return idFace;
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        for (TypeDes typeDes : mapParametrageDes.keySet()) {
            res.append("Pour dé " + typeDes.name() + " param : ");
            for (Integer i : mapParametrageDes.get(typeDes)) {
                res.append(i + ", ");
            }
            res.append(" ; ");
        }
        return "ParametrageDes{" +
                "mapParametrageDes=" + res +
                '}';
    }

    /**
     * Convertisseur pour objectBox
     */
    public static class MapParametrageDesConverter implements PropertyConverter<Map<TypeDes, List<Integer>>, String> {
        @Override
        public Map<TypeDes, List<Integer>> convertToEntityProperty(String databaseValue) {
            // Reads "name,v1_v2#name2,v3". Entries are split by '#', type and values by ',', and
            // values by '_'. An empty string gives an empty map. The name written by getNom must
            // map back to the same type through typeDesDepuisJSON.
            Map<TypeDes, List<Integer>> mapResult = new HashMap<>();
            if (!databaseValue.isEmpty()) {
                String[] tabParam = databaseValue.split("#");
                for (String parametrage : tabParam) {
                    String[] infosParam = parametrage.split(",");
                    String strTypeDes = infosParam[0];
                    String[] strIntValues = infosParam.length > 1 ? infosParam[1].split("_") : new String[0];
                    TypeDes typeDes = TypeDes.typeDesDepuisJSON(strTypeDes);
                    List<Integer> listeParam = new ArrayList<Integer>();
                    for (String paramvalue : strIntValues) {
                        listeParam.add(Integer.valueOf(paramvalue));
                    }
                    mapResult.put(typeDes, listeParam);
                }
            }
            return mapResult;
        }

        @Override
        public String convertToDatabaseValue(Map<TypeDes, List<Integer>> entityProperty) {
            // Writes the same format, so {type: [1, 3, 5]} becomes "name,1_3_5". Names must not
            // contain ',', '_' or '#'. Entry order follows the HashMap, so it may vary between
            // writes.
            StringBuilder dbValue = new StringBuilder("");
            for (TypeDes typeDes : entityProperty.keySet()) {
                dbValue.append(typeDes.getNom()).append(",");
                for (Integer param : entityProperty.get(typeDes)) {
                    dbValue.append(param).append("_");
                }
                // Drops the '_' after the last value.
                if (!entityProperty.get(typeDes).isEmpty()) {
                    dbValue.delete(dbValue.length()-1, dbValue.length());
                }
                dbValue.append("#");
            }
            // Drops the final '#'. An empty map appends nothing and gives "".
            if (!entityProperty.isEmpty()) {
                dbValue.delete(dbValue.length() - 1, dbValue.length());
            }

            return dbValue.toString();
        }
    }
}
