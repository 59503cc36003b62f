/*
 * Defines the elf race: its race tag, animation entries, sprite paths, jump delays, profile and
 * combat values, plus a rule on which other character ids share active objects. The combat bonus
 * steps down as the engine version passes the ids of V12 and then V39. For big shocks it defers to
 * the superclass up to V39. Static sprites use one file for every size, while animated ones are
 * picked by size.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.implementations;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersoAnimDetails;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.Personnage;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;

public class Elfe extends Personnage {
	
	public Elfe(int versionMoteur) {
		super(versionMoteur);
	}

	protected void setRacePersonnage() {
		racePersonnage = PersonnageInformations.RacePersonnage.Elfe;
	}
	
	public String getImage(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		// The size argument is ignored, so NORMAL, SMALL and any other size all get the same path.
		return "stickys/" + dossierDefaut + "elfe.png";
	}

	public String getImageOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		return "stickys/" + dossierDefaut + "elfe_off.png";
	}
	
	public String getImageAnime(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		// NORMAL and SMALL have their own files, and every other size value takes the extra-small
		// one. A null size throws NullPointerException.
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "elfe_anim.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "elfe_anim_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "elfe_anim_xsmall.png";
		}
		return spriteName;
	}

	public String getImageAnimeOff(String dossierDefaut, SPRITE_SIZE spriteSize)
	{
		String spriteName;
		switch(spriteSize) {
		case NORMAL :
			spriteName = "stickys/" + dossierDefaut + "elfe_anim_off.png";
			break;
		case SMALL :
			spriteName = "stickys/" + dossierDefaut + "elfe_anim_off_small.png";
			break;
		default :
			spriteName = "stickys/" + dossierDefaut + "elfe_anim_off_xsmall.png";
		}
		return spriteName;
	}

	protected void setAnimDetails() {
		animDetails = new PersoAnimDetails(5, 16, 78);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Statique, 0, 18, false, 80);
		// Entries are not added in index order: Choc_Foudroiement at 43 is registered before
		// Choc_Pestiferation at 38. FinSautStandard begins at 34, where Saut ends.
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc, 20, 23, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Foudroiement, 43, 46, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Choc_Pestiferation, 38, 41, false, 143);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Marche, 25, 28, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.Saut, 30, 34, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinSautStandard, 34, 36, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.TP, 50, 62, false, 50);
		animDetails.addAnimationDetails(PersoAnimDetails.AnimType.FinTP, 65, 77, false, 50);
	}
	
	public int getDelayAnimDepartSaut () {
		return 200;
	}
	
	public int getDelayAnimArriveeSaut () {
		return 50;
	}
	
	public ProfilPersonnage getProfil (int versionMoteur)
	{
		return ProfilPersonnage.Rapide;
	}
	
	public int getBonusCombat(int versionMoteur) {
		int bonus;
		// Thresholds are tested in order, V12 first and then V39. A version at or below V12's id
		// gives -10, one above it but at or below V39's id gives -15, and anything later gives
		// -20.
		if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V12.getId()) bonus = -10;
		else if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) bonus = -15;
		else bonus = -20;
		
		return bonus;
	}
	
	public int getBonusCombatGrosChoc(int versionMoteur) {
		int bonus;
		// Up to V39 the value comes from the superclass implementation, and later versions use
		// -10.
		if (versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V39.getId()) bonus = super.getBonusCombatGrosChoc(versionMoteur);
		else bonus = -10;
		
		return bonus;
	}
	
	public Vitesse getVitesse(int versionMoteur) {
		return Vitesse.V3;
	}
	
	public boolean partageObjetsActifs(int versionMoteur, int idPersonnage) {
		// The engine version is not consulted. Ids 0, 1, 5 and 10 return false, and every other
		// id, negatives included, returns true.
		if (idPersonnage != 0 
				&& idPersonnage != 10
				&& idPersonnage != 1
				&& idPersonnage != 5)
			return true;
		else
			return false;
	}
	
}
