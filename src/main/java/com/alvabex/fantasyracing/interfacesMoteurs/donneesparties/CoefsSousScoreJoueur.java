/*
 * Holds the weights used to build a player's sub-scores: fixed constants for most events, and
 * three enums whose weight depends on the game engine version a game was played with. Each enum's
 * getCoef walks its values in declaration order, keeping the last weight whose starting version id
 * is not above the game's version, so entries must be declared in ascending version order.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

public final class CoefsSousScoreJoueur {
    static final int COEF_SCORE_ECLAIR_INFLIGE = 2;
    static final int COEF_SCORE_GROS_CHOC_INFLIGE = 2;
    static final int COEF_SCORE_PETIT_CHOC_INFLIGE = 1;
    static final int COEF_SCORE_PESTIFERATION_INFLIGE = 1;
    /**
     * Negative weights take points away, for example when falling into a hole or a steal fails.
     */
    static final int COEF_SCORE_CHUTE_TROU = -2;
    static final int COEF_SCORE_VOL_RATE = -2;
    static final int COEF_SCORE_MORSURE = 1;
    static final int COEF_SCORE_IMPACT_ETOILE_DE_LANCER = 1;
    static final int COEF_SCORE_EMPOISONNEMENT = 1;
    static final int COEF_SCORE_BONUS_FIN_DE_PARTIE = 15;
    static final int COEF_SCORE_REMPLISSAGE_CALICE_DE_SANG = 2;
    static final int COEF_SCORE_UTILISATION_BOUCLIER = -2;

    enum CoefTourDePiste {
        V1(20, VersionsMoteurDeJeu.VersionsMoteur.V1),
        V2(10, VersionsMoteurDeJeu.VersionsMoteur.V13);

        int coef;
        VersionsMoteurDeJeu.VersionsMoteur versionMoteur;

        CoefTourDePiste(int coef, VersionsMoteurDeJeu.VersionsMoteur versionMoteur){
            this.coef = coef;
            this.versionMoteur = versionMoteur;
        }

        /**
         * Starts from V1's weight, so a version id below V1's still gets 20; any version id at or
         * above V13's gets 10.
         */
        public static int getCoef(int versionMoteurPartie){
            int dernierCoef = V1.coef;
            for(CoefTourDePiste coef : values()){
                if(coef.versionMoteur.getId() > versionMoteurPartie) break;
                dernierCoef = coef.coef;
            }
            return dernierCoef;
        }
    }

    enum CoefVictoireCombat {
        V1(4, VersionsMoteurDeJeu.VersionsMoteur.V1),
        V2(2, VersionsMoteurDeJeu.VersionsMoteur.V5),
        V3(3, VersionsMoteurDeJeu.VersionsMoteur.V13);

        int coef;
        VersionsMoteurDeJeu.VersionsMoteur versionMoteur;

        CoefVictoireCombat(int coef, VersionsMoteurDeJeu.VersionsMoteur versionMoteur){
            this.coef = coef;
            this.versionMoteur = versionMoteur;
        }

        /**
         * Example: a version id at least V5's but below V13's passes V1 and V2, then stops at V3,
         * returning 2; at V13's id or higher it returns 3.
         */
        public static int getCoef(int versionMoteurPartie){
            int dernierCoef = V1.coef;
            for(CoefVictoireCombat coef : values()){
                if(coef.versionMoteur.getId() > versionMoteurPartie) break;
                dernierCoef = coef.coef;
            }
            return dernierCoef;
        }
    }

    enum CoefEncrottage {
        V1(1, VersionsMoteurDeJeu.VersionsMoteur.V1),
        V2(2, VersionsMoteurDeJeu.VersionsMoteur.V46);

        int coef;
        VersionsMoteurDeJeu.VersionsMoteur versionMoteur;

        CoefEncrottage(int coef, VersionsMoteurDeJeu.VersionsMoteur versionMoteur){
            this.coef = coef;
            this.versionMoteur = versionMoteur;
        }

        /**
         * Below V46's id the result is 1; from V46's id on it is 2.
         */
        public static int getCoef(int versionMoteurPartie){
            int dernierCoef = V1.coef;
            for(CoefEncrottage coef : values()){
                if(coef.versionMoteur.getId() > versionMoteurPartie) break;
                dernierCoef = coef.coef;
            }
            return dernierCoef;
        }
    }
}
