package com.alvabex.fantasyracing.moteurgraphique.lanceurdes;

import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Classe representant a l'ecran (sprite) un lancer de dé, ces valeurs sont modifiables via le modificateurDes
 */
public final class ResultatDe implements Comparable<ResultatDe> {
    /**
     * A real result equal to Integer.MAX_VALUE would be read as "not yet rolled".
     */
    private static final int RESULTAT_AVANT_LANCER = Integer.MAX_VALUE; // valeur du resultat uniquement lors de la creation des sprites avant tout lancer

    TypeDes typeDes;
    ModificateurDes modificateurDes;

    int resultat;
    /**
     * The unmodified value is kept so that a cancelled modification can be undone.
     */
    int resultatOrigine;
    boolean resultatEstModifie;
    List<Integer> resultatsTechniques;

    /**
     * Constructeur pour un dé avant lancer, associé a un modificateur
     */
    public ResultatDe(TypeDes typeDes, ModificateurDes modificateurDes) {
        this.typeDes = typeDes;
        this.modificateurDes = modificateurDes;
        // Both values start at the marker, so unResultatAEtePositionne stays false until
        // setPremierResultat.
        resultat = RESULTAT_AVANT_LANCER;
        resultatOrigine = RESULTAT_AVANT_LANCER;
        resultatEstModifie = false;
        resultatsTechniques = new ArrayList<>();
    }

    /**
     * Constructeur pour un dé dont le resultat est deja connu
     * @param typeDes Type du dé (donc valeur possible)
     * @param resultatEnLancer le resultat suite au lancer
     * @param resultatsTechniques résultats d'effets techniques provoqués par le lancer
     */
    public ResultatDe(TypeDes typeDes, int resultatEnLancer, List<Integer> resultatsTechniques) {
        this.typeDes = typeDes;
        this.modificateurDes = null;
        this.resultat = resultatEnLancer;
        this.resultatOrigine = resultatEnLancer;
        this.resultatEstModifie = false;
        this.resultatsTechniques = new ArrayList<>();
        // The entries are copied, so later changes to the caller's list have no effect here. A
        // null list throws NullPointerException.
        this.resultatsTechniques.addAll(resultatsTechniques);
    }

    public TypeDes getTypeDes() {
        return typeDes;
    }

    /**
     * Valeur du dé (tenant compte des modifications)
     *
     * @return valeur du dé en resultat
     */
    public int getResultat() {
        return resultat;
    }

    public int getResultatOrigine() {
        return resultatOrigine;
    }

    public boolean isResultatEstModifie() {
        return resultatEstModifie;
    }

    /**
     * positionne le resultat du dé pour la premiere fois
     */
    public void setPremierResultat(int resultatGlobal, List<Integer> resultatsTechniques) {
        // Only the first call has an effect. Later calls, and their technical results, are
        // ignored.
        if (this.resultat == RESULTAT_AVANT_LANCER) {
            this.resultat = resultatGlobal;
            this.resultatOrigine = resultatGlobal;
            this.resultatsTechniques.addAll(resultatsTechniques);
        }
    }

    /**
     * Retourne les resultats techniques declenchés par le lancer du dé (pas au cours des modifications)
     */
    public List<Integer> getResultatsTechniques() {
        // This is a read-only view, so callers cannot change the list but still see later
        // additions.
        return Collections.unmodifiableList(resultatsTechniques);
    }

    public boolean unResultatAEtePositionne() {
        return this.resultat != RESULTAT_AVANT_LANCER;
    }

    /**
     * Permet de déclencher le modificateur associé au dé
     */
    public void declencherModificateur() {
        // Without a modificateur nothing changes and resultatEstModifie stays false. Each call
        // asks the modificateur again, so repeated calls may give different values.
        if (modificateurDes != null) {
            resultat = modificateurDes.resultatModifie(typeDes, resultatsTechniques);
            resultatEstModifie = true;
        }
    }

    /**
     * Permet de simuler le declenchement du modificateur, attention ce resultat n'est pas garanti comme tirage non predictible
     */
    public int simulerModificateur() {
        if (modificateurDes != null) {
            // la valeur du resultat est ignorée (non appliquée sur le resultat de cette classe)
            return modificateurDes.resultatModifie(typeDes, resultatsTechniques);
        } else {
            // Without a modificateur the current result can never differ from the original one.
            return resultatOrigine;
        }
    }

    /**
     * remise du resultat d'origine (par exemple dans le cas d'une annulation utilisateur)
     */
    public void resetResultatOrigine() {
        // The technical results are left untouched. Only the value and the flag are restored.
        this.resultat = this.resultatOrigine;
        this.resultatEstModifie = false;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append("ResultatDe : type ").append(typeDes).append(", res orig : ").append(resultatOrigine);
        stringBuilder.append(", res : ").append(resultat);
        stringBuilder.append(", est modif ? : ").append(resultatEstModifie);
        stringBuilder.append(", modif : ");
        if (modificateurDes != null) {
            stringBuilder.append(modificateurDes.getClass().getName());
        } else {
            stringBuilder.append("null");
        }
        return stringBuilder.toString();
    }

    /**
     * Comparaison sur la valeur du resultat
     *
     * @param autreResultat autre resultat a comparer
     * @return -1 précede, +1 succede, 0 equivalence
     */
    @Override
    public int compareTo(ResultatDe autreResultat) {
        // The current, possibly modified, result is compared, so the order can change after
        // declencherModificateur. Dice not yet rolled hold MAX_VALUE and sort last in ascending
        // order.
        int valeurComparaisonCeResultat = getResultat();
        int valeurComparaisonAutreResultat = autreResultat.getResultat();
        if (valeurComparaisonCeResultat > valeurComparaisonAutreResultat) {
            return +1;
        } else if (valeurComparaisonCeResultat < valeurComparaisonAutreResultat) {
            return -1;
        } else {
            return 0;
        }
    }
}
