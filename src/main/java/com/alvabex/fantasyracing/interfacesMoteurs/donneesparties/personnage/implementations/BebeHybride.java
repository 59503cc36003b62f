/*
 * Defines one playable race by overriding Personnage hooks: the race tag, the animation table,
 * sprite paths built from a folder and a size, fixed jump delays, a profile and combat values. The
 * combat bonus and the crying range both depend on the engine version passed in, compared against
 * the id of VersionsMoteur.V39. The constructor only forwards the version to the superclass, and
 * the class keeps no state beyond the inherited fields it assigns.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class BebeHybride extends Personnage {

	public BebeHybride(int versionMoteur) {
		super(versionMoteur);
	}
	
	protected void setRacePersonnage() {
		racePersonnage = PersonnageInformations.RacePersonnage.BebeHybride;
	}

	protected void setAnimDetails() {
		// Entries are registered in this order. FinSautRewind starts at 69, the index where Saut
		// ends. The three Choc variants share 143 as their last argument, while TP and FinTP use
		// 50.
		animDetails = new PersoAnimDetails(5, 26, 128);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.StatiquePermanente, 0, 17, false, 80);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 19, 26, false, 80);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 28, 55, false, 80);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 57, 69, false, 80);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautRewind, 69, 81, false, 80);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 83, 86, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 88, 91, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement, 93, 96, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 100, 112, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 115, 127, false, 50);
	}
	
	public int getDelayAnimDepartSaut () {
		return 880;
	}
	
	public int getDelayAnimArriveeSaut () {
		return 160;
	}
	
	public String getImage(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		// A null size throws NullPointerException at the switch, and any size other than NORMAL or
		// SMALL falls to the extra-small file. No separator is added between the folder and the
		// file name, so folder "x/" with SMALL gives "stickys/x/bebe_small.png".
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "bebe.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "bebe_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "bebe_xsmall.png";
		}
		return spriteName;
	}

	public String getImageOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "bebe_off.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "bebe_off_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "bebe_off_xsmall.png";
		}
		return spriteName;
	}
	
	public String getImageAnime(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "bebe_anim.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "bebe_anim_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "bebe_anim_xsmall.png";
		}
		return spriteName;
	}

	public String getImageAnimeOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "bebe_anim_off.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "bebe_anim_off_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "bebe_anim_off_xsmall.png";
		}
		return spriteName;
	}
	
	public ProfilPersonnage getProfil (int versionMoteur)
	{
		return ProfilPersonnage.Offensif_Bon;
	}
	
	public int getBonusCombat(int versionMoteur) {
		int bonus;
		// Versions up to and including V39's id give 10 and later ones give 15. For example,
		// passing V39's id exactly yields 10.
		if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) bonus = 10;
		else bonus = 15;
		
		return bonus;
	}
	
	public int getBonusCombatGrosChoc(int versionMoteur) {
		// Returns the same value for every engine version, so the argument is ignored.
		return -15;
	}
	
	public Vitesse getVitesse(int versionMoteur) {
		return Vitesse.V1;
	}
	
	public int getPorteePleurs(int versionMoteur) {
		int portee;
		// Uses the same V39 cut-off as the combat bonus: 6 up to and including V39, 8 after it.
		if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) portee = 6;
		else portee = 8;
		
		return portee;
	}
}
