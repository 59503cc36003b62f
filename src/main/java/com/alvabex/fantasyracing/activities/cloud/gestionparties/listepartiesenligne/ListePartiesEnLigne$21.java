package com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne;

/** Correspondance entre les valeurs de OrigineDemandeAbonnementLQ et les cas d'un switch. */
class ListePartiesEnLigne$21 {
    /**
     * Indexed by enum ordinal. A value given no case keeps 0.
     */
    static final int[] switchMapOrigineDemandeAbonnementLQ = new int[ListePartiesEnLigne.OrigineDemandeAbonnementLQ.values().length];

    static {
        // Each entry has its own try, so a missing constant leaves the other entries set.
        try {
            switchMapOrigineDemandeAbonnementLQ[ListePartiesEnLigne.OrigineDemandeAbonnementLQ.DebutDePartie.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Valeur absente de l'enum : ignorée.
        }
        try {
            switchMapOrigineDemandeAbonnementLQ[ListePartiesEnLigne.OrigineDemandeAbonnementLQ.ChargementPartie.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Valeur absente de l'enum : ignorée.
        }
    }
}
