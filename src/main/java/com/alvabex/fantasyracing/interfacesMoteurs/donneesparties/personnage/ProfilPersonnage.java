/*
 * Lists the character profiles, each with an integer id and a flag telling whether the profile is
 * deterministic; only Equilibre is not. fromId turns a stored id back into a profile through the
 * matching constants.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage;

// Profils d'un personnage
public enum ProfilPersonnage {
    Offensif(0, true), Equilibre(1, false), Rapide(2, true), Offensif_Bon(3, true);

    /**
     * These constants repeat the ids passed to the enum constants above, and they must stay equal
     * to them for fromId to match.
     */
    static final int ID_PROFIL_OFFENSIF = 0, ID_PROFIL_EQUILIBRE = 1,
            ID_PROFIL_RAPIDE = 2, ID_PROFIL_OFFENSIF_BON = 3;

    int id;
    boolean profilDeterministe;

    ProfilPersonnage(int id, boolean profilDeterministe) {
        this.id = id;
        this.profilDeterministe = profilDeterministe;
    }

    public int getId() {
        return this.id;
    }

    public boolean isProfilDeterministe() {
        return profilDeterministe;
    }

    /**
     * Ids 0 to 3 return their profile; any other id returns null, so callers must check the
     * result.
     */
    public static ProfilPersonnage fromId(int idProfil) {
        if (idProfil == ID_PROFIL_EQUILIBRE) {
            return Equilibre;
        } else {
            if (idProfil == ID_PROFIL_OFFENSIF) {
                return Offensif;
            } else {
                if (idProfil == ID_PROFIL_RAPIDE) {
                    return Rapide;
                } else {
                    if (idProfil == ID_PROFIL_OFFENSIF_BON) {
                        return Offensif_Bon;
                    } else {
                        return null;
                    }
                }
            }
        }
    }
}
