/*
 * Vertical axis of a movement; fromId maps the stored digits 0 to 2 back to a constant and gives
 * null for anything else.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.mouvements;

public enum DirectionMouvementVertical {

	VersLeHaut(0),
	VersLeBas(1),
	PasDeMouvement(2)
	;
	
	int id;
	
	private DirectionMouvementVertical(int id) {
		this.id = id;
	}
	
	public static DirectionMouvementVertical fromId(int id) {
		if(id == 0) {
			return VersLeHaut;
		}
		
		if(id == 1) {
			return VersLeBas;
		}
		
		if(id == 2) {
			return PasDeMouvement;
		}
		
		return null;
	}
}
