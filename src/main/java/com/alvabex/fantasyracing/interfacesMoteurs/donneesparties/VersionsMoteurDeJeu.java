/*
 * Lists the game engine versions in declaration order, each with an integer id, and gives the
 * newest one as the final constant in that order.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

public class VersionsMoteurDeJeu {
    // La dernière version est la dernière déclarée dans l'enum, pas celle de plus grand ID.
    public static VersionsMoteur getDerniereVersion(){
        // values() builds a fresh array on each call, so one is built twice here; with V60
        // declared last, the result is V60 (id 59).
        return VersionsMoteur.values()[VersionsMoteur.values().length-1];
    }
    public enum VersionsMoteur {
        V1(0),
        V2(1),
        V3(2),
        V4(3),
        V5(4),
        V6(5),
        V7(6),
        V8(7),
        V9(8),
        V10(9),
        V11(10),
        V12(11),
        V13(12),
        V14(13),
        V15(14),
        V16(15),
        V17(16),
        V18(17),
        V19(18),
        V20(19),
        V21(20),
        V22(21),
        V23(22),
        V24(23),
        V25(24),
        V26(25),
        V27(26),
        V28(27),
        V29(28),
        V30(29),
        V31(30),
        V32(31),
        V33(32),
        V34(33),
        V35(34),
        V36(35),
        V37(36),
        V38(37),
        V39(38),
        V40(39),
        V41(40),
        V42(41),
        V43(42),
        V44(43),
        V45(44),
        V46(45),
        V47(46),
        V48(47),
        V49(48),
        V50(49),
        V51(50),
        V52(51),
        V53(52),
        V54(53),
        V55(54),
        V56(55),
        V57(56),
        V58(57),
        V59(58),
        V60(59),
        ;

        /**
         * Each id here equals the constant's position (V1 is 0, V60 is 59), but getDerniereVersion
         * relies on declaration order, not on this value.
         */
        final int id;

        VersionsMoteur(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
