package com.alvabex.fantasyracing.moteurgraphique.utils.animations;

import com.alvabex.fantasyracing.moteurgraphique.perfs.PerformancesMoteur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Animation de défilement qui décélère progressivement.
 */
public final class SlideAnimation {
	
	private static final String LOG_TAG = SlideAnimation.class.getSimpleName();
	
	// Map qui contient les valeurs d'approximation de la fonction cosinus, dont le total des valeurs couvre la distance à parcourir
	private static Map<Integer, Map<Integer, List<Integer>>> mapEchantillonagesScroll = new HashMap<Integer, Map<Integer, List<Integer>>>();

	private int nbImgAnimation;
	private int distAParcourir;
	private boolean animVersLeHaut;
	private int fps;
	private int tempsAnimation;
	private int stepCourant;
	
	/**
	 * Constructeur.
	 * @param pointDepart le point de départ
	 * @param pointArrivee le point d'arrivée
	 * @param tempsAnimation le temps d'animation souhaité (une fois les FPS appliqués, cela peut varier)
	 * @param fps le nombre d'image par seconde courant
	 */
	public SlideAnimation(int pointDepart, int pointArrivee, int tempsAnimation, int fps) {
		this.distAParcourir = Math.abs(pointArrivee - pointDepart);
		this.animVersLeHaut = (pointArrivee - pointDepart < 0);
		this.tempsAnimation = tempsAnimation;
		// -1 means not started; demarrerAnimation sets it to 0 and recomputes the frame count with
		// the current FPS.
		this.stepCourant = -1;
		setFps(fps);
	}
	
	public void demarrerAnimation(int currentFPS){
		setFps(currentFPS);
		stepCourant = 0;
	}

	private void setFps(int fps) {
		this.fps = fps;
		// Frame count from a duration in ms: 500 ms at 60 fps gives 30 frames.
		this.nbImgAnimation = (int)(this.tempsAnimation * fps/1000d);
		
		// Cas des FPS peu élevés, on calcule un nombre cohérent d'images par animation basé sur le paramètre FPS recommandé du système 
		if(nbImgAnimation == 0){
			// A recommended value of 0 falls back to 20 fps, and anything below 10 is raised to
			// 10.
			this.fps = PerformancesMoteur.calculerValeurFPSRecommandee();
			if(this.fps == 0) this.fps = 20;
			else if(this.fps < 10) this.fps = 10;
			nbImgAnimation = (int)(this.fps * this.tempsAnimation / 1000d);
		}

		if(!mapEchantillonagesScroll.containsKey(distAParcourir)
			|| !mapEchantillonagesScroll.get(distAParcourir).containsKey(nbImgAnimation)){
			echantillonerScroll();
		}
	}
	
	
	
	/**
	 * Etape par étape, retourne l'incrément de mouvement nécessaire du bloc de scroll.
	 */
	public int animer(){
		if(animationEnCours()){
			Map<Integer, List<Integer>> mapFpsListEchantillonage = mapEchantillonagesScroll.get(distAParcourir);
			List<Integer> listEchantillonage = mapFpsListEchantillonage.get(nbImgAnimation);
			int step;
			step = listEchantillonage.get(stepCourant);
			// Steps are stored unsigned; the direction is applied here.
			if(animVersLeHaut) step*=-1;
			stepCourant++;
			return step;
		}
		// -1 when idle or finished. An upward one-pixel step is also -1, so animationEnCours tells
		// them apart.
		return -1;
	}

    public boolean animationEnCours(){
    	return stepCourant != -1  &&  ! aniationTerminee();
    }

    public boolean aniationTerminee(){
    	return stepCourant >= nbImgAnimation;
    }

	private void echantillonerScroll(){
		
		List<Integer> listeStepsScroll = new ArrayList<Integer>();
		
		// Takes nbImgAnimation + 1 cosine samples from 0 to PI/2, so the steps shrink toward the
		// end. With a distance of 100 and 4 frames, the steps are 33, 30, 23, 12 and 1.
		double pas = (Math.PI/2) / nbImgAnimation;
		
		// On génére une liste de valeurs comprises entre O et PI/2
		// On en calcule le cosinus et on le stocke dans une liste
		ArrayList<Double> echantillonSinus = new ArrayList<Double>();
		double totalEchantillonsSinus = 0d;
		for(int c = 0 ; c <= nbImgAnimation ; c++){
			double cos = Math.cos(c*pas);
			totalEchantillonsSinus += cos;
			echantillonSinus.add(cos);
		}
		
		// Pour chaque valeur, on calcule le pourcentage que cela réprésente dans le total
		// Et on associe à chaque pourcentage, un nombre de pixel à scroller
		int distTotale = 0;
		for(int c = 0 ; c <= nbImgAnimation ; c++){
			Double sin = echantillonSinus.get(c);
			double pct = sin / totalEchantillonsSinus;
			double dist = distAParcourir * pct;
			int step;
			// Each step moves at least one pixel, and truncation can leave the total short.
			if(distAParcourir > 0) step = Math.max(1, (int)dist);
			else step = Math.min(-1, (int)dist);
			listeStepsScroll.add(step);
			distTotale+=step;
		}
		// One frame per sample, so every step is played.
		nbImgAnimation = listeStepsScroll.size();
		
		// Probleme d'arrondis, on rajoute des images
		if(distTotale < distAParcourir){
			// Each missing pixel adds a one-pixel step and one frame: in the example above, 99 of
			// 100 adds one step and gives 6 frames.
			for(int c = distAParcourir; c > distTotale ; c--){
				nbImgAnimation++;
				listeStepsScroll.add(1);
			}
		}
		
		// Cache de l'échantillonage pour cet ensemble de paramètres de scrolling (distance + nbImgAnimation)
		if(mapEchantillonagesScroll.containsKey(distAParcourir)){
			// The key is the frame count after those added frames.
			mapEchantillonagesScroll.get(distAParcourir).put(nbImgAnimation, listeStepsScroll);
		}
		else{
            Map<Integer, List<Integer>> map = new HashMap<Integer, List<Integer>>();
            map.put(nbImgAnimation, listeStepsScroll);
            mapEchantillonagesScroll.put(distAParcourir, map);
		}
	}
}
