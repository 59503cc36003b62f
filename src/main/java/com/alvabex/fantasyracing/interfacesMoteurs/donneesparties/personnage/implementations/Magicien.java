/*
 * Defines the Magicien character, whose sprite files are named "magicienne". Paths, frame table,
 * profile, combat bonus and speed are constant. The only rule that depends on the version is free
 * use of three active objects, which starts after engine version V21. Among these characters it
 * alone returns -1 for both jump delays and has a negative combat bonus, and like Orc it ends
 * jumps with FinSautStandard rather than a reversed jump.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class Magicien extends Personnage {

    public Magicien(int versionMoteur) {
        super(versionMoteur);
    }

    @Override
    protected void setRacePersonnage() {
        racePersonnage = PersonnageInformations.RacePersonnage.Magicien;
    }

    @Override
    public String getImage(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/" + prepaSousDossier + "magicienne.png";
    }

    @Override
    public String getImageOff(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/" + prepaSousDossier + "magicienne_off.png";
    }

    @Override
    public String getImageAnime(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        String nomFichier;
        // Every size besides NORMAL and SMALL gets the xsmall file, and a null spriteSize throws
        // NullPointerException here.
        switch (spriteSize)
        {
            case NORMAL:
                nomFichier = "stickys/" + prepaSousDossier + "magicienne_anim.png";
                break;
            case SMALL:
                nomFichier = "stickys/" + prepaSousDossier + "magicienne_anim_small.png";
                break;
            default:
                nomFichier =  "stickys/" + prepaSousDossier + "magicienne_anim_xsmall.png";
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
                nomFichier = "stickys/" + prepaSousDossier + "magicienne_anim_off.png";
                break;
            case SMALL:
                nomFichier =  "stickys/" + prepaSousDossier + "magicienne_anim_off_small.png";
                break;
            default:
                nomFichier =  "stickys/" + prepaSousDossier + "magicienne_anim_off_xsmall.png";
                break;
        }
        return nomFichier;
    }

    @Override
    protected void setAnimDetails() {
        // Statique and Marche share frames 0..12 and differ only in the last argument (80 vs 50).
        // FinSautStandard runs forward from the last Saut frame, 23 to 25. Choc_Pestiferation
        // (27..30) sits before Choc_Foudroiement (32..35) in frame order even though it is
        // registered after. Frames 26, 31, 36-39 and 53-54 are unused.
        animDetails = new PersoAnimDetails(5,14, 68);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 0, 12, false, 80);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 0, 12, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 14, 17, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 19, 23, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautStandard, 23, 25, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement, 32, 35, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 27, 30, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 40, 52, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 55, 67, false, 50);
    }

    @Override
    public int getDelayAnimDepartSaut() {
        // Both delays are -1, whereas HommeLezard, Humain, Nain and Orc all return positive
        // values.
        return -1;
    }

    @Override
    public int getDelayAnimArriveeSaut() {
        return -1;
    }

    @Override
    public ProfilPersonnage getProfil(int versionMoteur) {
        return ProfilPersonnage.Rapide;
    }

    @Override
    public int getBonusCombat(int versionMoteur) {
        // -10 is the only negative combat bonus among these characters, and it is the same for
        // every engine version.
        return -10;
    }

    @Override
    public Vitesse getVitesse(int versionMoteur) {
        return Vitesse.V2;
    }

    @Override
    public boolean objetActifEstIgnore(int versionMoteur, Objet.TypeObjet objetActif)
    {
        // The answer does not depend on the version: true for the three wand and potion types,
        // false for everything else, including EtoileDeLancer, which Humain does ignore. A null
        // objetActif throws NullPointerException.
        if ((objetActif.equals(Objet.TypeObjet.BaguetteDeFeu))
            || (objetActif.equals(Objet.TypeObjet.BaguetteDeTeleportation))
            || (objetActif.equals(Objet.TypeObjet.PotionDeRechargeMagique)))
        {
            return true;
        } else return false;
    }

    @Override
    public boolean objetActifSUtiliseGratuitement(int versionMoteur, Objet.TypeObjet objetActif)
    {
        // Ids up to and including V21 return false without reading objetActif, so on those engines
        // a null object does not throw. Later ids apply the same three-type list as
        // objetActifEstIgnore.
        if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V21.getId()) {

            // rétro-compatible
            return false;

        } else if ((objetActif.equals(Objet.TypeObjet.BaguetteDeFeu))
                    || (objetActif.equals(Objet.TypeObjet.BaguetteDeTeleportation))
                    || (objetActif.equals(Objet.TypeObjet.PotionDeRechargeMagique)))
        {
            return true;
        } else
        {
            return false;
        }
    }
}
