/*
 * Horizontal axis of a movement; fromId maps the stored digits 0 to 2 back to a constant and gives
 * null for anything else.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.mouvements;

public enum DirectionMouvementHorizontal {
	
	VersLaDroite(0),
	VersLaGauche(1),
	PasDeMouvement(2)
	;
	
	int id;
	
	private DirectionMouvementHorizontal(int id) {
		this.id = id;
	}
	
	public static DirectionMouvementHorizontal fromId(int id) {
		if(id == 0) {
			return VersLaDroite;
		}
		
		if(id == 1) {
			return VersLaGauche;
		}
		
		if(id == 2) {
			return PasDeMouvement;
		}
		
		return null;
	}

}
