/*
 * Groups the cells eligible for one shock or shortcut event with that event's type. The
 * constructor copies the given list, and the getter returns a read-only view of the copy. A nested
 * ObjectBox converter stores the whole object as one JSON string through Gson and rebuilds it on
 * read. Equality requires the same type and the same cells in the same order.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.chocs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.converter.PropertyConverter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IndicationsChocOuRaccourci {

    /**
     * Gson writes fields by their Java names, including the nested cell fields. Renaming a field
     * changes the stored JSON, and rows already saved would no longer map back onto the object.
     */
    public static class IndicationsChocConverter implements PropertyConverter<IndicationsChocOuRaccourci, String> {

        @Override
        public IndicationsChocOuRaccourci convertToEntityProperty(String databaseValue) {
            // The class is not generic, so this token is equivalent to
            // IndicationsChocOuRaccourci.class.
            Type typeListe = new TypeToken<IndicationsChocOuRaccourci>() {}.getType();
            Gson gson = new Gson();
            // Gson builds the object without running the constructor, since there is no
            // no-argument one, so the list copy is skipped. A null string yields null.
            IndicationsChocOuRaccourci listeresultat = gson.fromJson(databaseValue, typeListe);

            return listeresultat;
        }

        @Override
        public String convertToDatabaseValue(IndicationsChocOuRaccourci entityProperty) {
            Type typeListe = new TypeToken<IndicationsChocOuRaccourci>() {}.getType();
            Gson gson = new Gson();

            return gson.toJson(entityProperty, typeListe);
        }
    }
    public enum TypeChocOuRaccourci {
        PetitChoc,
        GrosChoc,
        Raccourci
    }

    private List<CaseEligibleChocOuRaccourci> listeCasesEligibles;
    TypeChocOuRaccourci typeChocOuRaccourci;
    public IndicationsChocOuRaccourci(List<CaseEligibleChocOuRaccourci> listeCasesEligibles, TypeChocOuRaccourci typeChoc) {
        // Copied so later changes to the caller's list do not affect this object; the cell objects
        // themselves are shared. A null list throws NullPointerException.
        this.listeCasesEligibles = new ArrayList<>(listeCasesEligibles);
        typeChocOuRaccourci = typeChoc;
    }

    public List<CaseEligibleChocOuRaccourci> getListeCasesEligibles() {
        // A read-only view over the internal list; add or remove calls on it throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(listeCasesEligibles);
    }
    public TypeChocOuRaccourci getTypeChocOuRaccourci() { return typeChocOuRaccourci; }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The type goes on the first line, then each cell as "  <cell> -" on the second line, with
        // no trailing newline.
        stringBuilder.append("IndicationsChoc : type choc : ").append(typeChocOuRaccourci).append("\n");
        for(CaseEligibleChocOuRaccourci caseEligibleChoc : listeCasesEligibles) {
            stringBuilder.append("  ").append(caseEligibleChoc.toString()).append(" -");
        }

        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof IndicationsChocOuRaccourci) {
            IndicationsChocOuRaccourci comparee = (IndicationsChocOuRaccourci) obj;
            // Order-sensitive: cells [A, B] and [B, A] are unequal. Two empty lists of the same
            // type are equal.
            if(comparee.getTypeChocOuRaccourci() == this.getTypeChocOuRaccourci()
                    && comparee.getListeCasesEligibles().size() == this.getListeCasesEligibles().size()) {
                // Types pareils, comparer les cases
                boolean toutesLesCasesSontEgales = true;
                int indexCase = 0;
                for(CaseEligibleChocOuRaccourci caseEligibleChoc : comparee.getListeCasesEligibles()) {
                    // Uses the other object's cell equals against this object's cell at the same
                    // index.
                    if(!caseEligibleChoc.equals(this.getListeCasesEligibles().get(indexCase))) {
                        toutesLesCasesSontEgales = false;
                        break;
                    }

                    indexCase++;
                }

                return toutesLesCasesSontEgales;
            }
        }

        return false;

    }
}
