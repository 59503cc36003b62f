/*
 * One board cell eligible for a shock or shortcut. It holds the cell's coordinates, an impact
 * degree and an associated int result. Equality and text form cover all three fields, and both
 * need non-null coordinates.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.chocs;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;

public final class CaseEligibleChocOuRaccourci {

    public enum DegreImpact {
        PositifFaible,
        PositifFort,
        Faible,
        Intermediaire,
        Important,
        Maximal
    }

    /**
     * Fields are package-private, so code in the same package can change them after construction,
     * which changes equals results.
     */
    SPoint coordonneesCase;
    DegreImpact degreImpactCase;
    int resultatDeAssocie;

    public CaseEligibleChocOuRaccourci(SPoint coordonneesCase, DegreImpact degreImpactCase, int resultatDeAssocie) {
        this.coordonneesCase = coordonneesCase;
        this.degreImpactCase = degreImpactCase;
        this.resultatDeAssocie = resultatDeAssocie;
    }

    public SPoint getCoordonneesCase() {
        return coordonneesCase;
    }
    public DegreImpact getDegreImpactCase() {
        return degreImpactCase;
    }
    public int getResultatDeAssocie() { return resultatDeAssocie; }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CaseEligibleChocOuRaccourci : pos ").append(coordonneesCase.toString());
        stringBuilder.append(" degre impact : ").append(degreImpactCase);
        stringBuilder.append(" res de associe : ").append(resultatDeAssocie);
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CaseEligibleChocOuRaccourci) {
            CaseEligibleChocOuRaccourci comparee = (CaseEligibleChocOuRaccourci) obj;

            // Equal only if the int result, the degree (compared as an enum reference) and the
            // coordinates all match. Any other type, or null, gives false.
            return comparee.resultatDeAssocie == this.resultatDeAssocie && comparee.degreImpactCase == this.degreImpactCase &&
                    comparee.coordonneesCase.equals(this.coordonneesCase);
        }

        return false;
    }
}
