package com.alvabex.fantasyracing.interfacesMoteurs.des;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.Arrays;
import java.util.List;

public enum TypeDes {
    D3                 ( 3,         "D3",        1,         0,        0,        false),
    D6                 ( 6,         "D6",        1,         0,        0,        false),
    /**
     * Range 2..7 gives 6 technical faces, with a minimum of 2 instead of 1.
     */
    D6BIERE            ( 2,7,       "D6BIER",    1,         0,        0,        false),
    D10                (10,         "D10",       1,         0,        0,        false),
    DKDO               ( 6,         "DKDO",      2,         0,        0,        true),
    /**
     * The third number is the face count. The resource list holds one entry per face, 3 here and 2
     * for DVOL, so a face index must stay below it.
     */
    DCOMBAT            ( 1,100, 3,  "DCOMBAT",   1,         0,        0,        true, Arrays.asList(R.string.de_combat_defaite, R.string.de_combat_victoire_simple, R.string.de_combat_victoire_ecrasante)),
    DVOL               ( 1,100, 2,  "DVOL",      1,         0,        0,        true, Arrays.asList(R.string.de_vol_echec,R.string.de_vol_reussite)),
    DRAPIDE            ( 2,5,       "DRAPID",    1,         0,        0,        true);

    /**
     * La valeur max du de, numérique, sans compter les bonus
     */
    int valeurMax;
    /**
     * La valeur min du de, numérique, sans compter les malus
     */
    int valeurMin;
    /**
     * un nom qui sert a l'identifier
     */
    String nom;
    /**
     * le nombre de de de ce type
     */
    int nbDes;
    /**
     * Le malus max pour ce de
     */
    int malusMax;
    /**
     * Le bonus max pour ce de
     */
    int bonusMax;
    /**
     * The ability to display a special face or not
     */
    boolean faceSpecialeAvantLancer;

    /**
     * Le nombre de faces du de, sans compter les bonus/malus et les faces spéciales
     */
    int nombreFacesDesTechniques;

    /**
     * Nombre de faces du de, bonus et malus compris, hors face speciale
     */
    int nombreFaces;

    /**
     * Si le de est de type parametrable, un D6 peut représenter autre chose que le resultat du dés
     * le resultat du de devant etre  analyse a postériori
     */
    boolean parametrable;

    /**
     * Une liste de ressources permettant d'interpréter le resultat d'un de parametrable
     */
    List<Integer> resIdResumeFace;

    public int getValeurMax() {
        return valeurMax;
    }

    public int getValeurMin() {
        return valeurMin;
    }

    public String getNom() {
        return nom;
    }

    public int getNbDes() {
        return nbDes;
    }

    public boolean isFaceSpecialeAvantLancer() {
        return faceSpecialeAvantLancer;
    }

    public int getMalusMax() {
        return malusMax;
    }

    public int getBonusMax() {
        return bonusMax;
    }

    // Dé numerique dont la valeur min vaut 1
    TypeDes(int valeurMax, String nom, int nbDes, int malusMax, int bonusMax, boolean faceSpecialeAvantLancer) {
        // valeur max effectivement utilisées pour le de numérique
        this.valeurMax          = valeurMax  ;
        // Every die built by this constructor starts at 1.
        this.valeurMin          = 1 ;
        this.nom                = nom                ;
        this.nbDes              = nbDes              ;
        this.malusMax           = malusMax           ;
        this.bonusMax           = bonusMax           ;
        this.faceSpecialeAvantLancer = faceSpecialeAvantLancer;

        nombreFacesDesTechniques = getValeurMax() - getValeurMin() + 1;
        // Counts the distinct totals of nbDes dice, plus bonus and malus faces. For example, DKDO
        // is 2 dice of 6 faces, so 2*6 - 1 = 11 totals, from 2 to 12.
        nombreFaces =  getNbDes() * nombreFacesDesTechniques - (nbDes - 1) + bonusMax + malusMax;
        parametrable = false;
        resIdResumeFace = null;
    }

    TypeDes(int valeurMin, int valeurMax, String nom, int nbDes, int malusMax, int bonusMax, boolean faceSpecialeAvantLancer) {
        // valeur max effectivement utilisées pour le de numérique
        this.valeurMax          = valeurMax  ;
        this.valeurMin          = valeurMin ;
        this.nom                = nom                ;
        this.nbDes              = nbDes              ;
        this.malusMax           = malusMax           ;
        this.bonusMax           = bonusMax           ;
        this.faceSpecialeAvantLancer = faceSpecialeAvantLancer;

        nombreFacesDesTechniques = getValeurMax() - getValeurMin() + 1;
        nombreFaces =  getNbDes() * nombreFacesDesTechniques - (nbDes - 1) + bonusMax + malusMax;
        parametrable = false;
        resIdResumeFace = null;
    }

    // Dé avec une face speciale (pas numerique)
    TypeDes(int valeurMin, int valeurMax, int nombreFaces, String nom, int nbDes, int malusMax, int bonusMax, boolean faceSpecialeAvantLancer, List<Integer> resIdResumeFace) {
        // valeur max effectivement utilisées pour le de numérique
        this.valeurMax          = valeurMax  ;
        this.valeurMin          = valeurMin ;
        this.nom                = nom                ;
        this.nbDes              = nbDes              ;
        this.malusMax           = malusMax           ;
        this.bonusMax           = bonusMax           ;
        this.faceSpecialeAvantLancer = faceSpecialeAvantLancer;

        // For a parametrable die the face count is given, not derived from the min..max range.
        // DCOMBAT draws 1..100 but has 3 faces.
        nombreFacesDesTechniques = nombreFaces;
        this.nombreFaces = nombreFaces;
        parametrable = true;
        this.resIdResumeFace = resIdResumeFace;
    }

    public int indexFacePourResultat(int resultat) {
        // Gives a zero-based face index where the smallest possible total maps to 0. For DKDO, 2
        // gives 2 - 0 - 2 = 0 and 12 gives 10. For D6BIERE, 2 gives 2 - 1 - 1 = 0.
        return ( resultat - (getValeurMin() - 1) - getNbDes()) ;
    }

    // le nombre de faces du dés, hors bonus/malus
    public  int nombreFacesDesTechniques() {
        return nombreFacesDesTechniques;
    }

    // le nombre de faces total du de
    public int nombresDeFacesTotal() {
        int nbFaces = nombreFaces;
        // The special face is shown before the roll and counts as one extra face.
        // nombresDeFacesPourAnimation leaves it out.
        if (faceSpecialeAvantLancer) { nbFaces++; }
        return nbFaces;
    }

    public int nombresDeFacesPourAnimation() {
        return nombreFaces;
    }

    public boolean isParametrable() {
        return parametrable;
    }

    Integer getResIdResumeFace(int indexFace) {
        if (resIdResumeFace != null) {
            // Returns null only when the die has no resource list. An index outside the list makes
            // List.get throw.
            return resIdResumeFace.get(indexFace);
        }

        return null;
    }
 /*
    Utilise par exemple pour lire le resultat d'un De de combat
  */
 public static void afficherDetailsFaceDeDansConsole(MoteurGraphique moteurGraphique, TypeDes typeDes, int lancer) {
     int indexFace = lancer;
     if (typeDes.isParametrable()) {
         // For a non-parametrable die nothing is logged, because its resource list is null.
         indexFace = moteurGraphique.getParametrageDes().facePourResultat(typeDes, lancer); // pour un de non parametrable, c'est le lancer qui donne directement l'index
     }
     if (typeDes.getResIdResumeFace(indexFace) != null ) {
         moteurGraphique.logDansConsoleInformative(moteurGraphique.getResources().getString(typeDes.getResIdResumeFace(indexFace)), false);
     }
 }

    /**
     * Matches on nom, not the enum name, so "D6BIER" and "DRAPID" are the accepted strings. An
     * unknown string returns null, and a null string throws NullPointerException.
     */
    public static TypeDes typeDesDepuisJSON(String valeurJson) {
        if (valeurJson.equals(D3.getNom())) return D3;
        if (valeurJson.equals(D6.getNom())) return D6;
        if (valeurJson.equals(D10.getNom())) return D10;
        if (valeurJson.equals(DKDO.getNom())) return DKDO;

        if (valeurJson.equals(DCOMBAT.getNom())) return DCOMBAT;
        if (valeurJson.equals(D6BIERE.getNom())) return D6BIERE;
        if (valeurJson.equals(DVOL.getNom())) return DVOL;
        if (valeurJson.equals(DRAPIDE.getNom())) return DRAPIDE;

        return null;
    }
}
