/*
 * Lists the kinds of forced movement. Each has an id, a priority, whether it is beneficial, a
 * movement force, whether duplicates are allowed and whether several inflicting players may share
 * it. The four-argument constructor fixes priority at 0 and the multiple-inflicter flag at false.
 * The five-argument one takes a priority but also fixes that flag at false, and only the
 * six-argument one sets it. deplacementProvoquesAssocie converts a TypesDeplacement constant into
 * the constant of the same name here.
 */
package com.alvabex.fantasyracing.moteurdejeu.deplacementsprovoques;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypesDeplacement;

public enum TypesDeplacementsProvoques {

    /**
     * The ids run from 0 to 12 in declaration order, so each id currently equals ordinal();
     * priorities range from 100 for GrosChoc down to 40 for the four ice exits, with 0 for the
     * three beneficial kinds.
     */
    PetitChoc(0,  90, false, 10, false),
    GrosChoc(1,  100, false, 20, false),
    DeplacementTactique(2, true, 0,false),
    AsDuVolant( 3, true, 0, false),
    Eclair(4,  80, false, 5, false),
    PriseRaccourci(5, true, 0, false),
    /**
     * Only constant built with the six-argument constructor, so the only one allowing several
     * inflicting players.
     */
    Pestiferation(6, 70, false, 2, false, true),
    SortieTrou(7, 60, false, 30, false),
    ImpactEtoileDeLancer(8, 50, false, 4, false),
    SortieVerglasHaut(9, 40, false, 40, false),
    SortieVerglasBas(10, 40, false, 40, false),
    SortieVerglasGauche(11, 40, false, 40, false),
    SortieVerglasDroite(12, 40, false, 40, false);

    /**
     * Package-private and final; outside the package only estBenefique and priorite are readable,
     * through the getters below.
     */
    final int id;
    final int priorite;
    final boolean estBenefique;
    final int forceDeplacement;
    final boolean doublonPossible;
    final boolean multiplesJoueursInfligeantsPossibles;

    //Valeur de force 0 pour les déplacements bénéfiques

    //Déplacement bénéfique
    TypesDeplacementsProvoques(int id, boolean estBenefique, int forceDeplacement, boolean doublonPossible) {
        this.id = id;
        this.priorite = 0;
        this.estBenefique = estBenefique;
        this.forceDeplacement = forceDeplacement;
        this.doublonPossible = doublonPossible;
        this.multiplesJoueursInfligeantsPossibles = false;
    }

    //Déplacement malus, un seul joueur infligeant possible
    TypesDeplacementsProvoques(int id,  int priorite, boolean estBenefique, int forceDeplacement, boolean doublonPossible) {
        this.id = id;
        this.priorite = priorite;
        this.estBenefique = estBenefique;
        this.forceDeplacement = forceDeplacement;
        this.doublonPossible = doublonPossible;
        this.multiplesJoueursInfligeantsPossibles = false;
    }

    //Déplacement malus, n(>1) joueurs infligeants possible
    TypesDeplacementsProvoques(int id, int priorite, boolean estBenefique, int forceDeplacement, boolean doublonPossible, boolean multiplesJoueursInfligeantsPossibles) {
        this.id = id;
        this.priorite = priorite;
        this.estBenefique = estBenefique;
        this.forceDeplacement = forceDeplacement;
        this.doublonPossible = doublonPossible;
        this.multiplesJoueursInfligeantsPossibles = multiplesJoueursInfligeantsPossibles;
    }

    public boolean isEstBenefique() {
        return estBenefique;
    }

    public int getPriorite() {
        return priorite;
    }

    /**
     * Maps by matching name for the thirteen listed cases; any other value falls through to null,
     * and a null argument makes the switch throw NullPointerException.
     */
    public static TypesDeplacementsProvoques deplacementProvoquesAssocie(TypesDeplacement typesDeplacement) {
        switch (typesDeplacement) {
            case PetitChoc:
                return PetitChoc;

            case GrosChoc:
                return GrosChoc;

            case DeplacementTactique:
                return DeplacementTactique;

            case AsDuVolant:
                return AsDuVolant;

            case Eclair:
                return Eclair;

            case PriseRaccourci:
                return PriseRaccourci;

            case Pestiferation:
                return Pestiferation;

            case SortieTrou:
                return SortieTrou;

            case ImpactEtoileDeLancer:
                return ImpactEtoileDeLancer;

            case SortieVerglasBas:
                return SortieVerglasBas;

            case SortieVerglasHaut:
                return SortieVerglasHaut;

            case SortieVerglasDroite:
                return SortieVerglasDroite;

            case SortieVerglasGauche:
                return SortieVerglasGauche;
        }
        return null;
    }
}
