/*
 * Defines the goblin race: race tag, animation entries, sprite paths, jump delays, profile, a flat
 * combat bonus and which character ids share active objects. Unlike the other hooks, its
 * constructor also edits the inherited list listeCasesActionDep_vitesse2 for engine versions up to
 * V12's id. It does not override the big-shock bonus, so that value comes from the superclass.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class Gobelin extends Personnage {

	public Gobelin(int versionMoteur) {
		super(versionMoteur);
		
		// Java runs super first, so this edits whatever the superclass constructor left in the
		// list. For versions at or below V12's id, the second entry is dropped and the offsets
		// (1,0) and (-1,0) are appended at the end, so the list grows by one overall. Later
		// versions keep the list unchanged.
		if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V12.getId()) {
			listeCasesActionDep_vitesse2.remove(1);
			listeCasesActionDep_vitesse2.add(new SPoint(1,0));
			listeCasesActionDep_vitesse2.add(new SPoint(-1,0));
		}
	}
	
	protected void setRacePersonnage() {
		racePersonnage = PersonnageInformations.RacePersonnage.Gobelin;
	}
	
	public String getImageAnime(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		// Sizes other than NORMAL and SMALL fall to the extra-small file, and a null size throws
		// NullPointerException.
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "gobelin_anim.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "gobelin_anim_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "gobelin_anim_xsmall.png";
		}
		return spriteName;
	}
	
	public String getImageAnimeOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "gobelin_anim_off.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "gobelin_anim_off_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "gobelin_anim_off_xsmall.png";
		}
		return spriteName;
	}
	
	protected void setAnimDetails() {
		animDetails = new PersoAnimDetails(5, 18, 88);
		// StatiquePermanente and Statique take 100 and 111 as their last argument. FinSautStandard
		// starts at 41, where Saut ends, and Choc_Pestiferation at 46 is registered after
		// Choc_Foudroiement at 51.
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.StatiquePermanente, 0, 8, false, 100);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 10, 21, false, 111);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 23, 26, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 28, 35, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 37, 41, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautStandard, 41, 44, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement, 51, 54, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 46, 49, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 60, 72, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 75, 87, false, 50);
	}
	
	public int getDelayAnimDepartSaut () {
		return 150;
	}
	
	public int getDelayAnimArriveeSaut () {
		return 100;
	}
	
	public String getImage(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		// The size argument is not used, so one file serves every size.
		return "stickys/" + dossierDefaut + "gobelin.png";
	}

	public String getImageOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		return "stickys/" + dossierDefaut + "gobelin_off.png";
	}
	
	public ProfilPersonnage getProfil (int versionMoteur)
	{
		return ProfilPersonnage.Rapide;
	}
	
	public int getBonusCombat(int versionMoteur) {
		// Returns a fixed value for every engine version.
		return -10;
	}
	
	public Vitesse getVitesse(int versionMoteur) {
		return Vitesse.V2;
	}
	
	public boolean partageObjetsActifs(int versionMoteur, int idPersonnage) {
		// The version is ignored. Ids 0 and 5 return false, and every other id returns true.
		if (idPersonnage != 0 
				&& idPersonnage != 5)
			return true;
		else
			return false;
	}
}
