/*
 * Defines the Orc character: the shared sprite path scheme, a frame table, and combat values. Its
 * gros-choc bonus of 50 is far above the 5 or 10 of the other classes that override it. Profile,
 * bonuses, speed and jump delays are constant. peutSubirGrosChoc becomes true only after engine
 * version V16, and sharing of active objects is refused for two character ids.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class Orc extends Personnage {

    public Orc(int versionMoteur) {
        super(versionMoteur);
    }

    @Override
    protected void setRacePersonnage() {
        racePersonnage = PersonnageInformations.RacePersonnage.Orc;
    }

    @Override
    public String getImageAnime(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        String nomFichier;
        // Any size other than NORMAL or SMALL takes the xsmall file, and a null spriteSize throws
        // NullPointerException.
        switch (spriteSize) {
            case NORMAL:
                nomFichier = "stickys/" + prepaSousDossier + "orc_anim.png";
                break;
            case SMALL:
                nomFichier = "stickys/" + prepaSousDossier + "orc_anim_small.png";
                break;
            default:
                nomFichier = "stickys/" + prepaSousDossier + "orc_anim_xsmall.png";
                break;
        }
        return nomFichier;
    }

    @Override
    public String getImageAnimeOff(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        String nomFichier;
        switch (spriteSize) {
            case NORMAL:
                nomFichier = "stickys/" + prepaSousDossier + "orc_anim_off.png";
                break;
            case SMALL:
                nomFichier = "stickys/" + prepaSousDossier + "orc_anim_off_small.png";
                break;
            default:
                nomFichier = "stickys/" + prepaSousDossier + "orc_anim_off_xsmall.png";
                break;
        }
        return nomFichier;
    }

    @Override
    protected void setAnimDetails() {
        // StatiquePermanente 0..8 and Statique 10..30 have different last arguments (100 and 111).
        // Here Choc (32..35) comes before Marche (37..42) in frame order. FinSautStandard 48..50
        // starts on the final Saut frame 48. Frames 9, 31, 36, 43, 51, 56, 61-64 and 78-79 are
        // unused.
        animDetails = new PersoAnimDetails(5, 19, 93);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.StatiquePermanente, 0, 8, false, 100);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 10, 30, false, 111);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 32, 35, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 37, 42, false, 80);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 44, 48, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautStandard, 48, 50, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement, 52, 55, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 57, 60, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 65, 77, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 80, 92, false, 50);
    }

    @Override
    public int getDelayAnimDepartSaut() {
        // 200 and 100 are the largest jump delays among these characters; the others use an
        // arrival delay of 30, or -1 for Magicien.
        return 200;
    }

    @Override
    public int getDelayAnimArriveeSaut() {
        return 100;
    }

    @Override
    public String getImage(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/" + prepaSousDossier + "orc.png";
    }

    @Override
    public String getImageOff(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/" + prepaSousDossier + "orc_off.png";
    }

    @Override
    public ProfilPersonnage getProfil(int versionMoteur) {
        return ProfilPersonnage.Offensif;
    }

    @Override
    public int getBonusCombat(int versionMoteur) {
        // 20 equals Nain's post-V12 bonus and applies to every engine version.
        return 20;
    }

    @Override
    public int getBonusCombatGrosChoc(int versionMoteur) {
        return 50;
    }

    @Override
    public Vitesse getVitesse(int versionMoteur) {
        return Vitesse.V1;
    }

    @Override
    public boolean peutSubirGrosChoc(int versionMoteur) {
        // Ids up to and including V16 return false, and any later id returns true.
        if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V16.getId()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean partageObjetsActifs(int versionMoteur, int idPersonnage) {
        // Returns true for every id except 0 and 4, a different set from Nain's 1, 4, 5 and 10;
        // versionMoteur is unused.
        if ((idPersonnage != 0)
                && (idPersonnage != 4)) {
            return true;
        } else {
            return false;
        }
    }

}
