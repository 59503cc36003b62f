/*
 * Lists the messages the graphics engine sends to the game engine. Ids 0 to 4 match the start,
 * load and step entries of the opposite enum, skipping 1 in the same way.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.threadsmessages;

public enum MoteurGraphiqueMoteurDeJeuMsgs {
    DemarrerPartieEnLigne(0),
    ChargerPartieEnLigne(2),
    ChargerPartieLocale(3),
    JouerStep(4),
    ResultatLancerDeDes(5),
    ResultatSelectionCase(6),
    ResultatSelectionChemin(7),
    ActionDeplacement(8),
    ActionObjet(9),
    ActionPiece(10),
    ActionNeRienFaire(11),
    ChoixUtilisationKlaxon(12),
    FinDeplacementJoueur(13),
    FinDeplacementCamera(14),
    FinDeplacementObjet(15),
    FinAnimationChocs(16);


    final int msgId;

    MoteurGraphiqueMoteurDeJeuMsgs(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgId() {
        return msgId;
    }

    /**
     * Linear scan; returns null for an unlisted id such as 1 or anything above 16.
     */
    public static MoteurGraphiqueMoteurDeJeuMsgs fromId(int id) {
        for (MoteurGraphiqueMoteurDeJeuMsgs moteurGraphiqueMoteurDeJeuMsgs : MoteurGraphiqueMoteurDeJeuMsgs.values()) {
            if (moteurGraphiqueMoteurDeJeuMsgs.getMsgId() == id) return moteurGraphiqueMoteurDeJeuMsgs;
        }
        return null;
    }
}
