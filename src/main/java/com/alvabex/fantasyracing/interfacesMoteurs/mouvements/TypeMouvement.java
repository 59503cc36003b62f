/*
 * Kind of movement allowed, each kind carrying a numeric id that getId exposes and fromId turns
 * back into a constant.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.mouvements;

/**
 * Représente quel type de déplacement on va laisser faire
 */
public enum TypeMouvement {
	DeplacementY(0),
	DeplacementX(1),
	DeplacementXPuisY(2),
	DeplacementYPuisX(3),
	DeplacementsSimultanes(4),
	Teleportation(5)
	;

	int id;

	private TypeMouvement(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Checks the ids 0 to 5 in turn; any other value, negative or larger, returns null.
	 */
	public static TypeMouvement fromId(int id) {
		if(id == 0) {
			return DeplacementY;
		}

		if(id == 1) {
			return DeplacementX;
		}

		if(id == 2) {
			return DeplacementXPuisY;
		}

		if(id == 3) {
			return DeplacementYPuisX;
		}

		if(id == 4) {
			return DeplacementsSimultanes;
		}

		if(id == 5) {
			return Teleportation;
		}

		return null;
	}
}
