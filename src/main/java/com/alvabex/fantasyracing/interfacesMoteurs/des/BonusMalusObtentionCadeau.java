/*
 * Pairs each of five gift bonus constants with a storage id and a signed modifier, and maps either
 * number back to its constant. The id and the modifier are separate keys: Bonus2 has id 2 and
 * modifier 2, while Bonus1 has id 3 and modifier 1, so the two lookups cannot be swapped.
 * BonusMalusObtentionCadeauConverter stores the id, not the modifier.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

public enum BonusMalusObtentionCadeau {
    Malus2(BonusMalusObtentionCadeauIds.MALUS2_ID, BonusMalusObtentionCadeauIds.MALUS2_VALUE),
    Malus1(BonusMalusObtentionCadeauIds.MALUS1_ID, BonusMalusObtentionCadeauIds.MALUS1_VALUE),
    Bonus1(BonusMalusObtentionCadeauIds.BONUS1_ID, BonusMalusObtentionCadeauIds.BONUS1_VALUE),
    Bonus2(BonusMalusObtentionCadeauIds.BONUS2_ID, BonusMalusObtentionCadeauIds.BONUS2_VALUE),
    Aucun(BonusMalusObtentionCadeauIds.AUCUN_ID, BonusMalusObtentionCadeauIds.AUCUN_VALUE);

    int id;
    int bonusMalus;

    BonusMalusObtentionCadeau(int id, int bounsMalus) {
        this.id = id;
        this.bonusMalus = bounsMalus;
    }

    public int getId() {
        return id;
    }
    public int getBonusMalus() {
        return bonusMalus;
    }

    /**
     * Checks Malus2, Malus1, Bonus1, Bonus2 and Aucun in turn. Any other id gives null.
     */
    public static BonusMalusObtentionCadeau fromId(int id) {
        if(id == Malus2.getId()) {
            return Malus2;
        }
        if(id == Malus1.getId()) {
            return Malus1;
        }
        if(id == Bonus1.getId()) {
            return Bonus1;
        }
        if(id == Bonus2.getId()) {
            return Bonus2;
        }
        if(id == Aucun.getId()) {
            return Aucun;
        }
        return null;
    }

    /**
     * Same scan as fromId but keyed on the signed modifier. For example -1 gives Malus1, 0 gives
     * Aucun and 3 gives null, whereas fromId(3) gives Bonus1.
     */
    public static BonusMalusObtentionCadeau fromBonusMalus(int bonusMalus) {
        if(bonusMalus == Malus2.getBonusMalus()) {
            return Malus2;
        }
        if(bonusMalus == Malus1.getBonusMalus()) {
            return Malus1;
        }
        if(bonusMalus == Bonus1.getBonusMalus()) {
            return Bonus1;
        }
        if(bonusMalus == Bonus2.getBonusMalus()) {
            return Bonus2;
        }
        if(bonusMalus == Aucun.getBonusMalus()) {
            return Aucun;
        }
        return null;
    }
}
