/*
 * Defines the HommeLezard character by overriding Personnage hooks with fixed values. The image
 * getters build sprite paths from "stickys/", a caller-supplied subfolder and a file name. The
 * animation setup registers one frame range per animation type, and the other getters return
 * constant profile, combat, speed and jump-delay values. The versionMoteur argument is never read,
 * so every engine version gets the same numbers; any hook not overridden here keeps the behaviour
 * of Personnage.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class HommeLezard extends Personnage {

    public HommeLezard(int versionMoteur) {
        super(versionMoteur);
    }

    @Override
    protected void setRacePersonnage() {
        racePersonnage = PersonnageInformations.RacePersonnage.HommeLezard;
    }

    @Override
    public String getImage(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/" + prepaSousDossier + "homme_lezard.png";
    }

    @Override
    public String getImageOff(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/" + prepaSousDossier + "homme_lezard_off.png";
    }

    @Override
    public String getImageAnime(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        String nomFichier;
        // NORMAL and SMALL have their own files, and every other size falls through to the xsmall
        // file. A null spriteSize throws NullPointerException at the switch.
        switch (spriteSize) {
            case NORMAL:
                nomFichier = "stickys/" + prepaSousDossier + "homme_lezard_anim.png";
                break;
            case SMALL:
                nomFichier = "stickys/" + prepaSousDossier + "homme_lezard_anim_small.png";
                break;
            default:
                nomFichier = "stickys/" + prepaSousDossier + "homme_lezard_anim_xsmall.png";
                break;
        }
        return nomFichier;
    }

    @Override
    public String getImageAnimeOff(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        String nomFichier;
        switch (spriteSize) {
            case NORMAL:
                nomFichier = "stickys/" + prepaSousDossier + "homme_lezard_anim_off.png";
                break;
            case SMALL:
                nomFichier = "stickys/" + prepaSousDossier + "homme_lezard_anim_off_small.png";
                break;
            default:
                nomFichier = "stickys/" + prepaSousDossier + "homme_lezard_anim_off_xsmall.png";
                break;
        }
        return nomFichier;
    }

    @Override
    protected void setAnimDetails() {
        // Each range gives its first and last frame. Frames 16, 37, 47, 64, 70-71, 85 and 99
        // belong to no animation. Among these characters, only this one and Orc register
        // StatiquePermanente.
        animDetails = new PersoAnimDetails(6, 20, 116);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.StatiquePermanente, 0, 15, false, 60);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 17, 36, false, 60);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 38, 46, false, 60);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 48, 63, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 65, 69, false, 30);
        // FinSautRewind swaps the Saut bounds (65..69 becomes 69..65) to play the jump frames
        // backwards, so changing the jump range means editing both lines.
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautRewind, 69, 65, false, 30);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 72, 84, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 86, 98, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 100, 115, false, 143);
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
    public ProfilPersonnage getProfil(int versionMoteur) {
        return ProfilPersonnage.Offensif;
    }

    @Override
    public int getBonusCombat(int versionMoteur) {
        return 15;
    }

    @Override
    public int getBonusCombatGrosChoc(int versionMoteur) {
        // The gros-choc bonus is 5, a third of the regular combat bonus above.
        return 5;
    }

    @Override
    public Vitesse getVitesse(int versionMoteur) {
        return Vitesse.V1;
    }

}
