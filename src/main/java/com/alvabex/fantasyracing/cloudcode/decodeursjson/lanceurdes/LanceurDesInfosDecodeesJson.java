/*
 * Holds one decoded dice throw: LanceurDesDecodeurJson fills the package-private fields and both
 * maps, and callers read them through getters that return read-only map views.
 */
package com.alvabex.fantasyracing.cloudcode.decodeursjson.lanceurdes;

import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanceurDesInfosDecodeesJson {

    boolean modificateursActives;
    boolean phasePresentationDuResultat;
    int nbModificateursDisponibles;
    /**
     * Null when the JSON modifier type is -1; type 1 builds a ModificateurRetournerLeDe.
     */
    ModificateurDes modificateurDuLancer;
    /**
     * Counts the dice whose JSON flagged the modifier as used.
     */
    int nbModificateursUtilises;
    // nombre de dés à lancer pour chaque type de dé
    Map<TypeDes, Integer> mapDesALancer;
    // on conserve une map avec le résultat de chaque dé
    Map<TypeDes, List<ResultatDe>> resultatsDesDes;

    /**
     * Both maps start empty so the decoder can add to them; a throw with no "de0" key leaves them
     * empty.
     */
    public LanceurDesInfosDecodeesJson() {
        mapDesALancer = new HashMap<>();
        resultatsDesDes = new HashMap<>();
    }

    public boolean isModificateursActives() {
        return modificateursActives;
    }

    public boolean isPhasePresentationDuResultat() {
        return phasePresentationDuResultat;
    }

    public int getNbModificateursDisponibles() {
        return nbModificateursDisponibles;
    }

    public int getNbModificateursUtilises() {
        return nbModificateursUtilises;
    }

    public ModificateurDes getModificateurDuLancer() {
        return modificateurDuLancer;
    }

    /**
     * The read-only view still shows later changes made through the field.
     */
    public Map<TypeDes, Integer> getMapDesALancer() {
        return Collections.unmodifiableMap(mapDesALancer);
    }

    public Map<TypeDes, List<ResultatDe>> getResultatsDesDes() {
        return Collections.unmodifiableMap(resultatsDesDes);
    }
}
