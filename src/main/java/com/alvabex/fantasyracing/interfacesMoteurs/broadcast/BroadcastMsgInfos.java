/*
 * Broadcast action and extra names, each prefixed with this class's fully qualified name. Each
 * extra name is its action string plus "_EXTRA_ONOFF".
 */
package com.alvabex.fantasyracing.interfacesMoteurs.broadcast;

public class BroadcastMsgInfos {

    //
    // Intent de demande de ne pas tuer l'application.
    //
    public static final String INTENT_NE_PAS_TUER_LAPP = BroadcastMsgInfos.class.getName() + "_INTENT_NE_PAS_TUER_LAPP";
    public static final String INTENT_NE_PAS_TUER_LAPP_EXTRA_ONOFF = INTENT_NE_PAS_TUER_LAPP + "_EXTRA_ONOFF";

    //
    // Intent de liaison
    //
    public static final String INTENT_LIAISON_SERVEUR = BroadcastMsgInfos.class.getName() + "_LIAISON_SERVEUR";
    public static final String INTENT_LIAISON_SERVEUR_EXTRA_ONOFF = INTENT_LIAISON_SERVEUR + "_EXTRA_ONOFF";
}
