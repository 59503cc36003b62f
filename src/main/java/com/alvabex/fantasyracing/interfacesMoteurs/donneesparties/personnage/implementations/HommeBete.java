/*
 * Defines the beast-man race by overriding Personnage hooks for the race tag, animation entries,
 * sprite paths, jump delays, profile and combat values. No value here depends on the engine
 * version, because every versioned method returns a constant. It does not override the sharing of
 * active objects, so that rule comes from the superclass.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class HommeBete extends Personnage {

	public HommeBete(int versionMoteur) {
		super(versionMoteur);
	}
	
	protected void setRacePersonnage() {
		racePersonnage = PersonnageInformations.RacePersonnage.HommeBete;
	}
	
	public String getImage(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		// Static sprites ignore the size; only the animated ones below switch on it.
		return "stickys/" + dossierDefaut + "homme_bete.png";
	}

	public String getImageOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		return "stickys/" + dossierDefaut + "homme_bete_off.png";
	}
	
	public String getImageAnime(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		// NORMAL and SMALL are matched, and any other size takes the extra-small file. A null size
		// throws NullPointerException.
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "homme_bete_anim.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "homme_bete_anim_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "homme_bete_anim_xsmall.png";
		}
		return spriteName;
	}
	
	public String getImageAnimeOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "homme_bete_anim_off.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "homme_bete_anim_off_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "homme_bete_anim_off_xsmall.png";
		}
		return spriteName;
	}

	protected void setAnimDetails() {
		animDetails = new PersoAnimDetails(5, 19, 93);
		// Marche uses 60 and the two static entries use 70 as their last argument. FinSautStandard
		// starts at 49, where Saut ends, and Choc_Pestiferation at 54 is added after
		// Choc_Foudroiement at 59.
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.StatiquePermanente, 0, 14, false, 70);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 16, 30, false, 70);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 32, 35, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 37, 43, false, 60);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 45, 49, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautStandard, 49, 52, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement, 59, 62, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 54, 57, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 65, 77, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 80, 92, false, 50);
	}
	
	public int getDelayAnimDepartSaut () {
		return 150;
	}
	
	public int getDelayAnimArriveeSaut () {
		return 50;
	}
	
	public ProfilPersonnage getProfil (int versionMoteur)
	{
		return ProfilPersonnage.Equilibre;
	}
	
	public int getBonusCombat(int versionMoteur) {
		// Both combat values are 5 for every version, a positive bonus where the elf and goblin
		// return negative ones.
		return 5;
	}
	
	public int getBonusCombatGrosChoc(int versionMoteur) {
		return 5;
	}
	
	public Vitesse getVitesse(int versionMoteur) {
		return Vitesse.V2;
	}
}
