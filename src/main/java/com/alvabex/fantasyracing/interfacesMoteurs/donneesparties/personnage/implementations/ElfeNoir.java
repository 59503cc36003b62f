/*
 * Defines the dark elf race by overriding Personnage hooks for the race tag, animation entries,
 * sprite paths, jump delays, profile and combat values, and for which character ids share active
 * objects. Both combat values switch at the id of VersionsMoteur.V54 and are 10 higher after it.
 * Static sprites ignore the size, while animated ones are chosen by size.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class ElfeNoir extends Personnage {

	public ElfeNoir(int versionMoteur) {
		super(versionMoteur);
	}
	
	protected void setRacePersonnage() {
		racePersonnage = PersonnageInformations.RacePersonnage.ElfeNoir;
	}
	
	public String getImage(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		// Returns the same path whatever size is passed.
		return "stickys/" + dossierDefaut + "elfe_noir.png";
	}

	public String getImageOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		return "stickys/" + dossierDefaut + "elfe_noir_off.png";
	}
	
	public String getImageAnime(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		// Only NORMAL and SMALL are named, so other sizes get the extra-small file. A null size
		// throws NullPointerException.
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "elfe_noir_anim.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "elfe_noir_anim_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "elfe_noir_anim_xsmall.png";
		}
		return spriteName;
	}

	public String getImageAnimeOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "elfe_noir_anim_off.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "elfe_noir_anim_off_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "elfe_noir_anim_off_xsmall.png";
		}
		return spriteName;
	}

	protected void setAnimDetails() {
		animDetails = new PersoAnimDetails(5, 21, 103);
		// Statique and Marche use 120 as their last argument, and Saut and FinSautRewind use 30.
		// Choc_Pestiferation at 56 is registered after Choc_Foudroiement at 65, so registration
		// order does not follow index order.
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 0, 24, false, 120);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 26, 33, false, 120);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 35, 43, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 45, 54, false, 30);
		// FinSautRewind lists Saut's pair reversed, 54 then 45, rather than as an ascending range.
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautRewind, 54, 45, false, 30);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement, 65, 72, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 56, 63, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 75, 87, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 90, 102, false, 50);
	}
	
	public int getDelayAnimDepartSaut () {
		return 210;
	}
	
	public int getDelayAnimArriveeSaut () {
		return 60;
	}
	
	public ProfilPersonnage getProfil (int versionMoteur)
	{
		return ProfilPersonnage.Offensif;
	}
	
	public int getBonusCombat(int versionMoteur) {
		int bonus;
		// Up to and including V54's id the bonus is -20, and any later version gets -10.
		if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V54.getId()) bonus = -20;
		else bonus = -10;
		
		return bonus;
	}
	
	public int getBonusCombatGrosChoc(int versionMoteur) {
		int bonus;
		// Follows the same V54 cut-off: -10 up to it and 0 after it.
		if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V54.getId()) bonus = -10;
		else bonus = 0;
		
		return bonus;
	}
	
	public Vitesse getVitesse(int versionMoteur) {
		return Vitesse.V2;
	}
	
	public boolean partageObjetsActifs(int versionMoteur, int idPersonnage) {
		// Ignores the engine version. Ids 0 and 4 return false, and all other ids return true.
		if (idPersonnage != 0 
				&& idPersonnage != 4)
			return true;
		else
			return false;
	}
}
