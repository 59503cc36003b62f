/*
 * Defines the Humain character: sprite paths under "stickys/", a frame table for its animations,
 * and gameplay values. Only the combat bonus depends on the engine version, switching at V12;
 * profile, speed and jump delays are constant. The two active-object hooks test the same list of
 * four object types and return true for each of them, whatever the engine version.
 * getBonusCombatGrosChoc is not overridden, so it keeps the Personnage behaviour.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class Humain extends Personnage {

    public Humain(int versionMoteur) {
        super(versionMoteur);
    }

    @Override
    protected void setRacePersonnage() {
        racePersonnage = PersonnageInformations.RacePersonnage.Humain;
    }

    @Override
    public String getImage(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/" + prepaSousDossier + "humain.png";
    }

    @Override
    public String getImageOff(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        return "stickys/" + prepaSousDossier + "humain_off.png";
    }

    @Override
    public String getImageAnime(String prepaSousDossier, SPRITE_SIZE spriteSize) {
        String nomFichier;
        // Any size other than NORMAL or SMALL takes the xsmall file, and a null spriteSize throws
        // NullPointerException.
        switch (spriteSize)
        {
            case NORMAL:
                nomFichier = "stickys/" + prepaSousDossier + "humain_anim.png";
                break;
            case SMALL:
                nomFichier = "stickys/" + prepaSousDossier + "humain_anim_small.png";
                break;
            default:
                nomFichier =  "stickys/" + prepaSousDossier + "humain_anim_xsmall.png";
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
                nomFichier = "stickys/" + prepaSousDossier + "humain_anim_off.png";
                break;
            case SMALL:
                nomFichier =  "stickys/" + prepaSousDossier + "humain_anim_off_small.png";
                break;
            default:
                nomFichier =  "stickys/" + prepaSousDossier + "humain_anim_off_xsmall.png";
                break;
        }
        return nomFichier;
    }

    @Override
    protected void setAnimDetails() {
        // Ranges are first-to-last frame. FinSautRewind 73..68 replays Saut 68..73 backwards, so
        // the two must change together. Frames 43, 58, 67, 74, 83, 92-94 and 108-109 are left out
        // of every range.
        animDetails = new PersoAnimDetails(5, 25, 123);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 0, 42, false, 60);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 44, 57, false, 60);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 59, 66, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 68, 73, false, 30);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautRewind, 73, 68, false, 30);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement, 75, 82, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 84, 91, false, 143);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 95, 107, false, 50);
        animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 110,  122, false, 50);
    }

    @Override
    public int getDelayAnimDepartSaut() {
        // The departure delay is 150, against 120 for HommeLezard and Nain and 200 for Orc. The
        // arrival delay of 30 matches HommeLezard and Nain.
        return 150;
    }

    @Override
    public int getDelayAnimArriveeSaut() {
        return 30;
    }

    @Override
    public ProfilPersonnage getProfil(int versionMoteur) {
        return ProfilPersonnage.Equilibre;
    }

    @Override
    public int getBonusCombat(int versionMoteur) {
        // Ids up to and including V12 return 5, and any higher id returns 10. The V12 id itself
        // still gets 5.
        if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V12.getId()) {
            return 5;
        } else {
            return 10;
        }
    }

    @Override
    public Vitesse getVitesse(int versionMoteur) {
        return Vitesse.V2;
    }

    @Override
    public boolean objetActifEstIgnore(int versionMoteur, Objet.TypeObjet objetActif)
    {
        // equals is called on objetActif, so a null object throws NullPointerException. Both
        // branches return true, which makes four types ignored. Keep this list in step with
        // objetActifSUtiliseGratuitement, which repeats the same tests.
        if ((objetActif.equals(Objet.TypeObjet.BaguetteDeFeu))
                || (objetActif.equals(Objet.TypeObjet.BaguetteDeTeleportation))
                || (objetActif.equals(Objet.TypeObjet.PotionDeRechargeMagique)))
        {
            return true;
        } else if (objetActif.equals(Objet.TypeObjet.EtoileDeLancer))
        {
            return  true;
        }
        return false;
    }

    @Override
    public boolean objetActifSUtiliseGratuitement(int versionMoteur, Objet.TypeObjet objetActif)
    {
        // This uses the same four types as objetActifEstIgnore, and versionMoteur does not affect
        // the answer.
        if ((objetActif.equals(Objet.TypeObjet.BaguetteDeFeu))
                || (objetActif.equals(Objet.TypeObjet.BaguetteDeTeleportation))
                || (objetActif.equals(Objet.TypeObjet.PotionDeRechargeMagique)))
        {
            return true;
        } else if (objetActif.equals(Objet.TypeObjet.EtoileDeLancer))
        {
            return  true;
        }
        return false;
    }
}
