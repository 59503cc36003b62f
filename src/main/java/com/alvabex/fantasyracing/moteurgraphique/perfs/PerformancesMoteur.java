package com.alvabex.fantasyracing.moteurgraphique.perfs;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.query.QueryBuilder;

/**
 * Classe stockant les performances du moteur graphique du jeu.
 * Stocke le temps moyen de dessin d'une frame, et le nombre de frames dessinées pour définir
 * les FPS.
 */
@Entity
public class PerformancesMoteur {
    /** Identifiant unique. */
    @Id
    long id;

    /** Timestamp de la mesure. */
    long timestamp;

    /** Nombre de frames cumulées sur lequel a été établie la mesure. */
    long nbFrames;

    /** Temps moyen de dessin d'une frame reporté sur les derniers {@link #nbFrames} frames. */
    float moyenneTpsDessins;

    /** Contenu de la table en base. */
    private static Box<PerformancesMoteur> performancesMoteurBox = null;

    /**
     * Constructeur par défaut.
     */
    public PerformancesMoteur() {
        // id keeps its default 0, which ObjectBox treats as a new entity and replaces with an
        // assigned id on put.
        timestamp = 0;
        nbFrames = 0;
        moyenneTpsDessins = 0.0f;
        init();
    }

    /**
     * Constructeur complet.
     * @param id Identifiant unique en base.
     * @param timestamp Timestamp de la mesure.
     * @param nbFrames Nombre de frames utilisé pour la mesure.
     * @param moyenneTpsDessins Temps de dessins moyen des frames utilisées pour la mesure.
     */
    public PerformancesMoteur(long id, long timestamp, long nbFrames, float moyenneTpsDessins) {
        this.id = id;
        this.timestamp = timestamp;
        this.nbFrames = nbFrames;
        this.moyenneTpsDessins = moyenneTpsDessins;
        init();
    }

    /**
     * Constructeur "normal".
     * @param timestamp Timestamp de la mesure.
     * @param nbFrames Nombre de frames utilisé pour la mesure.
     * @param moyenneTpsDessins Temps de dessins moyen des frames utilisées pour la mesure.
     */
    public PerformancesMoteur(long timestamp, long nbFrames, float moyenneTpsDessins) {
        // As with the default constructor, id stays 0 until the entity is first put.
        this.timestamp = timestamp;
        this.nbFrames = nbFrames;
        this.moyenneTpsDessins = moyenneTpsDessins;
        init();
    }

    /**
     * Initialisation de l'objet.
     */
    private void init() {
        // The box is static and shared by every instance; only the first construction or getBox
        // call creates it.
        if(performancesMoteurBox == null) {
            creerBox();
        }
    }

    /**
     * Création en base de la boxe qui stockera les informations du moteur.
     * Note : n'initialise pas les valeurs (ie : ne met pas la première ligne en base).
     */
    private static void creerBox() {
        performancesMoteurBox = ObjectBox.get().boxFor(PerformancesMoteur.class);
    }

    /**
     * Récupère le contenu de la box en base.
     * Crée la box si elle n'existe pas encore.
     * @return le contenu de la box en base.
     */
    public static Box<PerformancesMoteur> getBox() {
        if(performancesMoteurBox == null) {
            creerBox();
        }
        return performancesMoteurBox;
    }

    /**
     * Détermine la valeur de FPS optimale du jeu.
     * Compte le nombre de frames cumulées (nécessaire pour les pondérations).
     * Pondère ensuite les temps de calcul pour obtenir un temps de calcul moyen probable. (tient donc
     * compte du nombre de frames).
     * On détermine le FPS correspondant à la frame moyenne, en se restreignant à la partie entière.
     * Le FPS est ensuite pondéré d'une part de la marge.
     * @return le FPS recommandé.
     */
    public static int calculerValeurFPSRecommandee() {
        int fpsRecommandee;
        QueryBuilder<PerformancesMoteur> performancesMoteurQueryBuilder = getBox().query();
        long nbFramesCumulees = 0;
        float moyenne = 0.0f;
        // First pass totals the frames over all stored measures; that total is the weight
        // denominator for the second pass.
        for(PerformancesMoteur performancesMoteur : performancesMoteurQueryBuilder.build().find()) {
            nbFramesCumulees += performancesMoteur.nbFrames;
        }
        for(PerformancesMoteur performancesMoteur : getBox().query().build().find()) {
            // The product is computed in float before dividing by the long total, so no integer
            // truncation occurs. Example: (100 frames, 20 ms) and (300 frames, 10 ms) give
            // 20*100/400 + 10*300/400 = 12.5 ms.
            moyenne += performancesMoteur.moyenneTpsDessins * performancesMoteur.nbFrames/nbFramesCumulees;
        }

        // No stored frames means there is no measure to base a rate on, so 0 is returned.
        if(nbFramesCumulees == 0) {
            return(0);
        }
        else {
            // 1000/moyenne reads the mean as milliseconds per frame, so 12.5 ms gives 80. A mean
            // of 0 gives infinity, which the int cast turns into Integer.MAX_VALUE.
            fpsRecommandee = (int)(1000/moyenne);
            // Keeps 90% of the measured rate as a margin and truncates again, so 80 gives 72.
            return ((int)(0.9*fpsRecommandee));
        }
    }

    /**
     * Calcule la valeur en fps choisie par l'utilisateur à partir de l'indice de sa sélection
     * dans le menu et en fonction de la valeur recommandée.
     * @param index Indice de la préférence utilisateur.
     * @return la valeur en fps correspondant à la préférence utilisateur.
     */
    public static int getFPSFromPrefSelectedIndex(int index) {
        // Index 0 and any index outside 0..6 both fall back to the recommended value, which is 0
        // when nothing has been measured.
        switch(index) {
            case 0:
                return(PerformancesMoteur.calculerValeurFPSRecommandee());
            case 1:
                return(20);
            case 2:
                return(30);
            case 3:
                return(40);
            case 4:
                return(50);
            case 5:
                return(60);
            case 6:
                // Index 6 returns the largest int instead of a real rate.
                return(Integer.MAX_VALUE);
            default:
                return(PerformancesMoteur.calculerValeurFPSRecommandee());
        }
    }
}
