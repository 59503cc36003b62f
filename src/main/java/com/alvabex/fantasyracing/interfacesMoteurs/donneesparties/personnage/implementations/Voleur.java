/*
 * Defines the thief character by giving its Personnage parent a fixed set of answers: its race,
 * the asset paths of its static and animated sprites (on and off), a table of animation entries,
 * jump delays and gameplay values. Each gameplay getter ignores its versionMoteurDuJeu argument
 * and returns a constant, so the thief behaves the same under every engine version.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class Voleur extends Personnage {

    /**
     * Only passes the engine version to the parent; everything specific to the thief comes from
     * the overridden methods below.
     */
    public Voleur(int versionMoteurDuJeu) {
        super(versionMoteurDuJeu);
    }

    @Override
    protected void setRacePersonnage() {
        racePersonnage = PersonnageInformations.RacePersonnage.Voleur;
    }

    @Override
    public String getImage(String sousDossier, SPRITE_SIZE spriteSize) {
        // Static sprites come in one size only, so spriteSize is ignored; sousDossier is
        // concatenated with no separator and must carry its own trailing slash, e.g. "hd/" gives
        // "stickys/hd/voleur_on.png".
        return "stickys/" + sousDossier + "voleur_on.png"; // ON
    }

    @Override
    public String getImageOff(String sousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/" + sousDossier + "voleur_off.png"; // OFF
    }

    @Override
    public String getImageAnime(String sousDossier, SPRITE_SIZE spriteSize) {
        // NORMAL and SMALL have their own sheets; every other SPRITE_SIZE value falls through to
        // default and gets the xsmall sheet.
        switch (spriteSize) {
            case NORMAL:
                return "stickys/" + sousDossier + "voleur_anim.png";
            case SMALL:
                return "stickys/" + sousDossier + "voleur_anim_small.png";
            default:
                return "stickys/" + sousDossier + "voleur_anim_xsmall.png";
        }
    }

    @Override
    public String getImageAnimeOff(String sousDossier, SPRITE_SIZE spriteSize) {
        // Same size mapping as getImageAnime, applied to the "off" sheets.
        switch (spriteSize) {
            case NORMAL:
                return "stickys/" + sousDossier + "voleur_anim_off.png";
            case SMALL:
                return "stickys/" + sousDossier + "voleur_anim_off_small.png";
            default:
                return "stickys/" + sousDossier + "voleur_anim_off_xsmall.png";
        }
    }

    @Override
    protected void setAnimDetails() {
        // Each call registers one AnimType on the freshly built animDetails; the two numbers after
        // the type rise in sheet order from 0 to 97, and Saut and FinSautStandard both use 54.
        animDetails = new PersoAnimDetails(5,20,98);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.StatiquePermanente, 0,5,false, 80);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique,8,32,false, 80);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc,35,38,false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche,40,47,false, 60);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut,49,54,false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautStandard,54,56,false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement,58,61,false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation,63,66,false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP,70,82,false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP,85,97,false, 50);

    }

    @Override
    public int getDelayAnimDepartSaut() {
        // The take-off and landing delays are constants, whatever the engine version.
        return 200;
    }

    @Override
    public int getDelayAnimArriveeSaut() {
        return 100;
    }

    @Override
    public ProfilPersonnage getProfil(int versionMoteurDuJeu) {
        return ProfilPersonnage.Rapide;
    }

    @Override
    public int getBonusCombat(int versionMoteurDuJeu) {
        // The thief is the only value here below zero: a combat penalty of 20 for every engine
        // version.
        return -20;
    }

    @Override
    public Vitesse getVitesse(int versionMoteurDuJeu) {
        return Vitesse.V2;
    }

    @Override
    public int porteeZoneSoutien(int versionMoteurDuJeu) {
        return 3;
    }
}
