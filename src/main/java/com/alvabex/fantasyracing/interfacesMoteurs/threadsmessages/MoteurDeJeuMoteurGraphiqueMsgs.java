/*
 * Lists the messages the game engine sends to the graphics engine, each with an integer id so it
 * can travel as a number and be mapped back by fromId.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages;

public enum MoteurDeJeuMoteurGraphiqueMsgs {
    FinDemarrerPartieEnLigne(0),
    FinChargerPartieEnLigne(2),
    FinChargerPartieLocale(3),
    FinJouerStep(4),
    FinCalculProchainResultatStepJeu(5),
    UncaughtException(6),
    ErreurConnexionReseau(7);

    int msgId;

    MoteurDeJeuMoteurGraphiqueMsgs(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgId() {
        return msgId;
    }

    /**
     * Linear scan over values(); id 1 is unassigned, so fromId(1) returns null like any other
     * unknown id.
     */
    public static MoteurDeJeuMoteurGraphiqueMsgs fromId(int id) {
        for (MoteurDeJeuMoteurGraphiqueMsgs moteurDeJeuMoteurGraphiqueMsgs : MoteurDeJeuMoteurGraphiqueMsgs.values()) {
            if (moteurDeJeuMoteurGraphiqueMsgs.getMsgId() == id) return moteurDeJeuMoteurGraphiqueMsgs;
        }
        return null;
    }
}
