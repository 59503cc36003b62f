/*
 * Defines the Nain character: sprite paths, a frame table, and gameplay values, several of which
 * change at engine version thresholds. The profile becomes Offensif_Bon from V18 on. Both combat
 * bonuses double after V12 (10 to 20, 5 to 10), and speed drops from V2 to V1 after V39. Sharing
 * of active objects is decided from the other character's id, with four ids refused.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class Nain extends Personnage {

    public Nain(int versionMoteur) {
        super(versionMoteur);
    }

    @Override
    protected void setRacePersonnage() {
        racePersonnage = PersonnageInformations.RacePersonnage.Nain;
    }

    @Override
    public String getImage(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        // spriteSize is unused, and the subfolder goes in verbatim: "hd/" gives
        // "stickys/hd/nain.png".
        return "stickys/" + prepaSousDossier + "nain.png";
    }

    @Override
    public String getImageOff(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/"+ prepaSousDossier + "nain_off.png";
    }

    @Override
    public String getImageAnime(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        String nomFichier;
        // NORMAL and SMALL are matched explicitly, and all other sizes fall to the xsmall file.
        // Null throws NullPointerException.
        switch (spriteSize)
        {
            case NORMAL:
                nomFichier = "stickys/" + prepaSousDossier + "nain_anim.png";
                break;
            case SMALL:
                nomFichier = "stickys/" + prepaSousDossier + "nain_anim_small.png";
                break;
            default:
                nomFichier =  "stickys/" + prepaSousDossier + "nain_anim_xsmall.png";
                break;
        }
        return nomFichier;
    }

    @Override
    public String getImageAnimeOff(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        String nomFichier;
        switch (spriteSize)
        {
            case NORMAL:
                nomFichier = "stickys/" + prepaSousDossier + "nain_anim_off.png";
                break;
            case SMALL:
                nomFichier =  "stickys/" + prepaSousDossier + "nain_anim_off_small.png";
                break;
            default:
                nomFichier =  "stickys/" + prepaSousDossier + "nain_anim_off_xsmall.png";
                break;
        }
        return nomFichier;
    }

    @Override
    protected void setAnimDetails() {
        // Statique spans 70 frames (0..69). FinSautRewind 97..92 reverses Saut 92..97.
        // Choc_Pestiferation 99..110 precedes Choc_Foudroiement 112..123 in frame order. Frames
        // 70, 78, 91, 98, 111, 124 and 138-139 are in no range.
        animDetails = new PersoAnimDetails(5,31, 153);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 0, 69, false, 35);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 71, 77, false, 35);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 79, 90, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 92, 97, false, 30);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautRewind, 97, 92, false, 30);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement, 112, 123, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 99, 110, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 125, 137, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 140, 152, false, 50);
    }

    @Override
    public ProfilPersonnage getProfil(int versionMoteur) {
        // This test uses >=, unlike the <= tests below, so the V18 id itself already gets
        // Offensif_Bon.
        if (versionMoteur >= VersionsMoteurDeJeu.VersionsMoteur.V18.getId()) {
            return ProfilPersonnage.Offensif_Bon;
        } else {
            return ProfilPersonnage.Offensif;
        }
    }

    @Override
    public int getDelayAnimDepartSaut() {
        return 120;
    }

    @Override
    public int getDelayAnimArriveeSaut() {
        return 30;
    }

    @Override
    public int getBonusCombat(int versionMoteur) {

        // Ids up to and including V12 give 10, and any higher id gives 20.
        if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V12.getId()) {
            return 10;
        } else {
            return 20;
        }
    }

    @Override
    public int getBonusCombatGrosChoc(int versionMoteur) {
        // The boundary is the same as getBonusCombat: 5 through V12, 10 after, which keeps the
        // gros-choc bonus at half the regular one in both ranges.
        if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V12.getId()) {
            return 5;
        } else {
            return 10;
        }
    }

    @Override
    public Vitesse getVitesse(int versionMoteur) {

        // The V39 id itself still returns V2, and any higher id returns V1.
        if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) {
            return Vitesse.V2;
        } else {
            return Vitesse.V1;
        }
    }

    @Override
    public boolean partageObjetsActifs(int versionMoteur, int idPersonnage) {
        // Returns true for every id except 1, 4, 5 and 10; versionMoteur is not consulted. The
        // four tests are joined by &&, so their order does not change the result.
        if ((idPersonnage != 1)
                && (idPersonnage != 10)
                && (idPersonnage != 4)
                && (idPersonnage != 5)) {
            return true;
        } else {
            return false;
        }
    }

}
