package com.alvabex.fantasyracing.interfacesMoteurs.des;

import java.util.List;

/**
 * Interface liée au système de modificateurs de résultats de des.
 */
public interface ModificateurDes {
    /**
     * Identifiant de la classe du modificateur
     */
    int getId();

    /**
     * Identifiant complémentaire du modificateur
     */
    int getIdExtra();

    /**
     * Modifie le résultat global à partir des résultats techniques
     */
    int resultatModifie(TypeDes typeDes, List<Integer> resultatsTechniques);

    /**
     * Modifie les résultats techniques
     */
    List<Integer> resultatsTechniquesModifies(TypeDes typeDes, List<Integer> resultatsTechniques);
}
