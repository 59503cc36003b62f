/*
 * Pairs a horizontal and a vertical direction and keeps them packed into one int for storage as
 * horizontal id times 10 plus vertical id. The first constructor and both setters recompute the
 * packed value, and the int constructor decodes it back. For example VersLaGauche (1) with
 * VersLeBas (1) packs to 11, and 11 decodes as 11/10 = 1 and 11 - 10 = 1. The static inverse
 * methods build new objects, except for an axis with PasDeMouvement, which stays unchanged.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.mouvements;

public class DirectionMouvement {
	
	/**
	 * Kept in sync with both direction fields by calculerValeurPourBDD.
	 */
	int valeurPourBDD;
	DirectionMouvementHorizontal directionMouvementHorizontal;
	DirectionMouvementVertical directionMouvementVertical;
	
	public DirectionMouvement(DirectionMouvementHorizontal directionMouvementHorizontal, DirectionMouvementVertical directionMouvementVertical) {
		this.directionMouvementHorizontal = directionMouvementHorizontal;
		this.directionMouvementVertical = directionMouvementVertical;
		calculerValeurPourBDD();
	}

	public DirectionMouvement(int valeurEnBDD) {
		this.valeurPourBDD = valeurEnBDD;

		// Integer division keeps the tens digit; a digit other than 0 to 2, as in 25, makes fromId
		// return null for that axis.
		int idDirectionHorizontale = valeurEnBDD / 10;
		int idDirectionVerticale = valeurEnBDD - idDirectionHorizontale * 10;

		directionMouvementHorizontal = DirectionMouvementHorizontal.fromId(idDirectionHorizontale);
		directionMouvementVertical = DirectionMouvementVertical.fromId(idDirectionVerticale);

	}

	public DirectionMouvementHorizontal getDirectionMouvementHorizontal() {
		return directionMouvementHorizontal;
	}
	
	private void calculerValeurPourBDD() {
		// Both directions must be non-null here, otherwise reading id throws a
		// NullPointerException.
		this.valeurPourBDD = directionMouvementHorizontal.id * 10 + directionMouvementVertical.id;
	}
	
	public int getValeurPourBDD() {
		return valeurPourBDD;
	}

	public void setDirectionMouvementHorizontal(DirectionMouvementHorizontal directionMouvementHorizontal) {
		this.directionMouvementHorizontal = directionMouvementHorizontal;
		calculerValeurPourBDD();
	}

	public DirectionMouvementVertical getDirectionMouvementVertical() {
		return directionMouvementVertical;
	}

	public void setDirectionMouvementVertical(DirectionMouvementVertical directionMouvementVertical) {
		this.directionMouvementVertical = directionMouvementVertical;
		calculerValeurPourBDD();
	}

	public static DirectionMouvement inverserDirectionVerticale(DirectionMouvement directionMouvement) {
		

		DirectionMouvement directionMouvementResultat;
		
		switch(directionMouvement.directionMouvementVertical){
		
		case VersLeHaut:
			directionMouvementResultat = new DirectionMouvement(directionMouvement.directionMouvementHorizontal, DirectionMouvementVertical.VersLeBas);
			break;
		case VersLeBas:
			directionMouvementResultat = new DirectionMouvement(directionMouvement.directionMouvementHorizontal, DirectionMouvementVertical.VersLeHaut);
			break;
		default:
			// PasDeMouvement has no opposite, so the same instance is returned rather than a copy.
			directionMouvementResultat = directionMouvement;
			break;
		}
		return directionMouvementResultat;
	}

	public static DirectionMouvement inverserDirectionHorizontale(DirectionMouvement directionMouvement) {

		DirectionMouvement directionMouvementResultat;
		
		switch(directionMouvement.directionMouvementHorizontal) {
		case VersLaDroite:
			directionMouvementResultat = new DirectionMouvement(DirectionMouvementHorizontal.VersLaGauche, directionMouvement.directionMouvementVertical);
			break;
			
		case VersLaGauche:
			directionMouvementResultat = new DirectionMouvement(DirectionMouvementHorizontal.VersLaDroite, directionMouvement.directionMouvementVertical);
			break;
			
		default:
			directionMouvementResultat = directionMouvement;
			break;
		}
		
		return directionMouvementResultat;
	}
	
	public static DirectionMouvement inverserLesDeuxDirection(DirectionMouvement directionMouvement) {
		// Order does not change the result because each call flips only one axis.
		DirectionMouvement directionMouvementResultat = inverserDirectionHorizontale(directionMouvement);
		
		directionMouvementResultat = inverserDirectionVerticale(directionMouvementResultat);
		
		return directionMouvementResultat;
	}
	
	@Override
	public String toString() {
		return "DirectionMouvement [Mvt horiz. :" + directionMouvementHorizontal + ", mvt vert. :" + directionMouvementVertical + "]";
	}
	
	@Override
	public boolean equals(Object o) {
		
		if(o == null) {
			return false;
		}
		
		if(o instanceof DirectionMouvement) {
			DirectionMouvement oc = (DirectionMouvement) o;
			
			// Compares both axes; the directions of o must be non-null.
			return oc.getDirectionMouvementHorizontal().equals(directionMouvementHorizontal) && oc.getDirectionMouvementVertical().equals(directionMouvementVertical);
		}
		
		else {
			return false;
		}
	}
	
	
}
