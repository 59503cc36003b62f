/*
 * Holds the numbers behind each BonusMalusObtentionCadeau constant: five distinct ids from 0 to 4,
 * which are what gets stored, and five distinct modifiers from -2 to 2, which fromBonusMalus
 * matches.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.des;

public class BonusMalusObtentionCadeauIds {
    public static final int MALUS2_ID = 0;
    public static final int MALUS1_ID = 1;
    public static final int BONUS1_ID = 3;
    public static final int BONUS2_ID = 2;
    public static final int AUCUN_ID = 4;

    public static final int MALUS2_VALUE = -2;
    public static final int MALUS1_VALUE = -1;
    public static final int BONUS1_VALUE = 1;
    public static final int BONUS2_VALUE = 2;
    public static final int AUCUN_VALUE = 0;
}
