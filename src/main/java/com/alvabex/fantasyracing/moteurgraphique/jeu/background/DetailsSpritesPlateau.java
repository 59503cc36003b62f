package com.alvabex.fantasyracing.moteurgraphique.jeu.background;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import io.objectbox.Box;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import javax.annotation.Nullable;

/**
 * Informations sur la répartition des sprites de détails du plateau et de sa bordure d'herbe.
 * A chaque case, on associe un entier correspondant à l'id d'un sprite.
 * Les tableaux sont enregistrés dans la BDD ; l'adapter de conversion est
 * @see MyIntegerConverter
 */
@Entity
public class DetailsSpritesPlateau {
    /**
     * Taille de la zone de vérification de répartition homogène des sprites
     */
    private static final int TAILLE_ZONE_REPETITION = 3;
    /**
     * Zone sizes include the current case: a size of 3 spans 2 cases on each side and the 2 rows
     * above.
     */
    private static final int TAILLE_ZONE_REPETITION_SPRITE_HERBE = 4;

    /**
     * Nombre max d'occurences d'un id de sprite donné dans la zone de repétition
     */
    private static final int NB_REPETITIONS_MAX = 2;
    /**
     * With a maximum of 2, a second earlier match in the zone rejects the id, so an id and its
     * mirror appear at most twice per zone counting the new one.
     */
    private static final int NB_REPETITIONS_MAX_SPRITES_HERBE = 2;

    /**
     * Nombre d'id de sprites "spéciaux" : un id et son id miroir (id +/- ce nombre)
     * sont comptés ensemble lors de la vérification des répétitions.
     */
    private static final int NB_IDS_SPRITES_SPECIAUX = 4;
    /**
     * With 4, ids 1-4 pair with 5-8: id 2 is counted with 6, and 7 with 3.
     */
    private static final int NB_IDS_SPRITES_SPECIAUX_HERBE = 4;

    /**
     * Probabilité pour qu'aucun sprite de détails ne soit ajouté à la case
     */
    private static final int PROBA_SPRITE_PLATEAU_VIDE = 40; // sur 100
    /**
     * A draw from 1 to 100 must exceed this to place a sprite: 40 leaves a 60% chance, 60 a 40%
     * chance, before any rejection.
     */
    private static final int PROBA_SPRITE_HERBE_VIDE = 60; // sur 100

    /**
     * Shared by all instances and created on first use by init() or getBox().
     */
    private static Box<DetailsSpritesPlateau> detailsSpritesPlateauBox = null;

    @Id
    long id;

    /**
     * One per instance, rebuilt by every constructor through init().
     */
    transient Random random;

    /**
     * Clé sur le champ UniqueId de ObjectBox de la partie en cours.
     * Permet de faire le lien entre le DetailsSpritesPlateau et la partie !
     */
    String objIdPartie;

    /** Nombre de colonnes et de lignes du plateau */
    int nbColonnes, nbLigne;

    /** Nombre de cases herbe sur la largeur et la longueur.
     * Les cases herbe sont à gauche, à droite, en haut et en bas du plateau */
    int nbColonnesHerbe, nbLigneHerbe;

    /** Détails du plateau */
    @Convert(converter = MyIntegerConverter.class, dbType = String.class)
    List<MyInteger> tableauIdsSprites;

    /** Détails de la couche d'herbe entourant le plateau */
    @Nullable
    @Convert(converter = MyIntegerConverter.class, dbType = String.class)
    List<MyInteger> tableauIdsSpritesHerbe;

    /**
     * Appelé par ObjectBox si une instance est chargée à partir de la BDD
     */
    public DetailsSpritesPlateau() {
        // Fields are left unset here; only the shared box and the Random are prepared.
        init();
    }

    /**
     * Construit le DetailsSpritesPlateau sans intialiser le tableau des sprites à partir d'un fichier.
     * @param partieUniqueId clé sur le champ UniqueId de ObjectBox de la partie en cours.
     * @param nbColonnes
     * @param nbLigne
     * @param nbCasesHerbe le nb de cases herbe entre la route et le sol
     */
    public DetailsSpritesPlateau(String partieUniqueId, int nbColonnes, int nbLigne, int nbCasesHerbe) {
        // Initialise les données brutes en toute première ligne !
        this.objIdPartie = partieUniqueId;
        this.nbColonnes = nbColonnes;
        this.nbLigne = nbLigne;

        // Initialise tous les sprites du tableau à -1
        this.tableauIdsSprites = new ArrayList<>();
        // Cases are stored row by row: case (x, y) is at index nbColonnes * y + x, e.g. (3, 2)
        // with 10 columns is 23. -1 marks a case not drawn yet.
        for (int y = 0 ; y < nbLigne ; y++) {
            for (int x = 0 ; x < nbColonnes ; x++) {
                tableauIdsSprites.add(new MyInteger(-1));
            }
        }

        // Example: 8 columns, 6 rows and 2 grass cases give a 10 x 9 grass grid; caseContientHerbe
        // decides which of its cases are drawn.
        this.nbColonnesHerbe = nbColonnes + 2; // on rajoute une colonne de sprite à droite et à gauche
        this.nbLigneHerbe = nbLigne + nbCasesHerbe + 1; // le "1" est pour l'herbe en haut
        this.tableauIdsSpritesHerbe = new ArrayList<>();
        for (int y = 0 ; y < nbLigneHerbe ; y++) {
            for (int x = 0 ; x < nbColonnesHerbe ; x++) {
                tableauIdsSpritesHerbe.add(new MyInteger(-1));
            }
        }

        init();
    }

    /**
     * Constructeur à partir des listes d'ids de sprites séparés par des virgules.
     * @param partieUniqueId clé sur le champ UniqueId de ObjectBox de la partie en cours.
     * @param nbColonnes
     * @param nbLigne
     * @param idsSprites
     * @param idsSpritesHerbe
     */
    public DetailsSpritesPlateau(String partieUniqueId, int nbColonnes, int nbLigne, String idsSprites,
                                 @Nullable String idsSpritesHerbe) {
        // Initialise les données brutes en toute première ligne !
        this.objIdPartie = partieUniqueId;
        this.nbColonnes = nbColonnes;
        this.nbLigne = nbLigne;

        // Initialiser le tableau des ids des sprites
        this.tableauIdsSprites = new ArrayList<>();
        // idsSprites must hold comma-separated integers in row order; an empty string splits into
        // one empty token and Integer.valueOf throws. The length is not checked against nbColonnes
        // * nbLigne.
        String[] listeIdsSprites = idsSprites.split(",");
        for (String id : listeIdsSprites) {
            this.tableauIdsSprites.add(new MyInteger(Integer.valueOf(id)));
        }

        // Initialiser le tableau des ids des sprites d'herbe
        if (idsSpritesHerbe != null) {
            this.tableauIdsSpritesHerbe = new ArrayList<>();
            listeIdsSprites = idsSpritesHerbe.split(",");
            for (String id : listeIdsSprites) {
                this.tableauIdsSpritesHerbe.add(new MyInteger(Integer.valueOf(id)));
            }
        }
        else {
            this.tableauIdsSpritesHerbe = null;
        }

        init();
    }

    private void init() {
        if (this.detailsSpritesPlateauBox == null) {
            creerBox();
        }
        random = new Random();
    }

    private static void creerBox() {
        detailsSpritesPlateauBox = ObjectBox.get().boxFor(DetailsSpritesPlateau.class);
    }

    public static Box<DetailsSpritesPlateau> getBox() {
        if (detailsSpritesPlateauBox == null) {
            creerBox();
        }
        return detailsSpritesPlateauBox;
    }

    public static void supprimerPartie(String partieUniqueId) {
        QueryBuilder<DetailsSpritesPlateau> queryBuilder = DetailsSpritesPlateau.getBox().query();
        queryBuilder.equal(DetailsSpritesPlateau_.objIdPartie, partieUniqueId, QueryBuilder.StringOrder.CASE_SENSITIVE);
        // findUnique expects at most one entry per partie and fails if several match; nothing is
        // removed when none does.
        DetailsSpritesPlateau detailsSpritesPlateau = queryBuilder.build().findUnique();
        if (detailsSpritesPlateau != null) {
            DetailsSpritesPlateau.getBox().remove(detailsSpritesPlateau.id);
        }
    }

    public List<MyInteger> getTableauIdsSprites() {
        // Read-only list, but each MyInteger element can still be changed through setValue.
        return Collections.unmodifiableList(tableauIdsSprites);
    }

    /**
     * Produces the format the String constructor reads back, e.g. [3, 0, 7] gives "3,0,7"; an
     * empty list gives "".
     */
    public String getStringTableauIdsSprites() {
        StringBuilder stringBuilder = new StringBuilder();
        for (MyInteger id : tableauIdsSprites) {
            stringBuilder.append(id.value).append(",");
        }
        if (tableauIdsSprites.size() > 0) {
            stringBuilder.setLength(stringBuilder.length() - 1); // enlève la virgule toute à droite
        }
        return stringBuilder.toString();
    }

    @Nullable
    public List<MyInteger> getTableauIdsSpritesHerbe() {
        if (tableauIdsSpritesHerbe != null) {
            return Collections.unmodifiableList(tableauIdsSpritesHerbe);
        }
        else {
            return null;
        }
    }

    public String getStringTableauIdsSpritesHerbe() {
        StringBuilder stringBuilder = new StringBuilder();
        // Returns null when there is no grass table, as the String constructor accepts.
        if (tableauIdsSpritesHerbe == null) {
            return null;
        }
        for (MyInteger id : tableauIdsSpritesHerbe) {
            stringBuilder.append(id.value).append(",");
        }
        if (tableauIdsSpritesHerbe.size() > 0) {
            stringBuilder.setLength(stringBuilder.length() - 1); // enlève la virgule toute à droite
        }
        return stringBuilder.toString();
    }

    /**
     * Tire aléatoirement les sprites de détails du plateau, puis ceux de la bordure d'herbe
     */
    public void genererPlateau() {
        // Génération des sprites qui composeront le plateau
        List<MyInteger> idsAutorisesPourCase = new ArrayList<>();
        List<MyInteger> listeTemoin = new ArrayList<>();
        // Candidate ids 1 to 8; every case starts again from this full list.
        for (int cpt = 1 ; cpt <= 8 ; cpt++) {
            listeTemoin.add(new MyInteger(cpt));
        }
        /* traitement ligne par ligne en partant du haut, puis colonne par colonne en partant de la gauche
         * Chaque nouveau dessin est évité si cases voisines avec même id !
         */
        MyInteger idSprite;
        boolean idSpriteValide;
        // Order matters: cases above and to the left are already drawn when a case is checked, and
        // the search zone looks only at the current and upper rows.
        for (int y = 0 ; y < nbLigne ; y++) {
            for (int x = 0 ; x < nbColonnes ; x++) {
                idSprite = new MyInteger(0);
                idSpriteValide = false;

                idsAutorisesPourCase.clear();
                idsAutorisesPourCase.addAll(listeTemoin);
                // Each rejected id is removed before the next draw; once the list is empty the
                // draw returns 0, so the loop always ends with a valid id or an empty case.
                while(!idSpriteValide) {
                    idSprite = tirageAleatoireIdSprite(idsAutorisesPourCase, PROBA_SPRITE_PLATEAU_VIDE);
                    if (idSprite.getValue() != 0) { // un sprite pour cette case a été sélectionné
                        idSpriteValide = caseValidePourIdSprite(idSprite.getValue(), x, y, TAILLE_ZONE_REPETITION,
                                NB_REPETITIONS_MAX, NB_IDS_SPRITES_SPECIAUX, nbColonnes, this.tableauIdsSprites);
                        if (!idSpriteValide) {
                            // remove finds the element because MyInteger.equals compares values.
                            idsAutorisesPourCase.remove(idSprite);
                        }
                    }
                    else { // le tirage a décidé qu'aucun sprite ne serait associé à cette case
                        idSpriteValide = true;
                    }
                }
                // 0 means no sprite; it never matches ids 1-8 in later checks.
                this.tableauIdsSprites.get((nbColonnes * y) + x).setValue(idSprite.getValue());
            }
        }

        idsAutorisesPourCase.clear();
        listeTemoin.clear();
        for (int cpt = 1 ; cpt <= 8 ; cpt++) {
            listeTemoin.add(new MyInteger(cpt));
        }
        // Only cases outside the plateau area get a grass sprite; the others keep -1.
        for (int y = 0 ; y < nbLigneHerbe ; y++) {
            for (int x = 0 ; x < nbColonnesHerbe ; x++) {
                if (caseContientHerbe(x, y)) {
                    idSprite = new MyInteger(0);
                    idSpriteValide = false;

                    idsAutorisesPourCase.clear();
                    idsAutorisesPourCase.addAll(listeTemoin);
                    while(!idSpriteValide) {
                        idSprite = tirageAleatoireIdSprite(idsAutorisesPourCase, PROBA_SPRITE_HERBE_VIDE);
                        if (idSprite.getValue() != 0) {
                            idSpriteValide = caseValidePourIdSprite(idSprite.getValue(), x, y, TAILLE_ZONE_REPETITION_SPRITE_HERBE,
                                    NB_REPETITIONS_MAX_SPRITES_HERBE, NB_IDS_SPRITES_SPECIAUX_HERBE, nbColonnesHerbe, this.tableauIdsSpritesHerbe);
                            if (!idSpriteValide) {
                                idsAutorisesPourCase.remove(idSprite);
                            }
                        }
                        else {
                            idSpriteValide = true;
                        }
                    }
                    this.tableauIdsSpritesHerbe.get((nbColonnesHerbe * y) + x).setValue(idSprite.getValue());
                }
            }
        }
    }

    private boolean caseContientHerbe(int colonne, int ligne) {
        boolean contientHerbe = false;
        // Row 0 is the top strip and rows after nbLigne lie below; rows 1 to nbLigne have grass
        // only in column 0 and column nbColonnes + 1.
        if (ligne == 0 || ligne > nbLigne) {
            contientHerbe = true;
        }
        else {
            if (colonne == 0 || colonne > nbColonnes) {
                contientHerbe = true;
            }
        }
        return contientHerbe;
    }

    private boolean caseValidePourIdSprite(int idSprite, int xCase, int yCase, int tailleZoneRepetition,
                                           int nbRepetitionMax, int nbIdsSpritesSpeciaux, int nbColonnes,
                                           List<MyInteger> tableauIdsSprites) {
        int nbSprite;
        boolean caseValide = true;

        // Vérifie si le nombre de sprites avec cette id (+ celui du sprite miroir) correspondante
        // dans la zone de recherche de cette case ne dépasse pas le nombre max autorisé
        nbSprite = 0;
        // Example: size 3 at case (5, 4) scans x 3 to 7 and y 2 to 4, clipped to the grid.
        int deltaZoneRecherche = tailleZoneRepetition - 1; // -1 car on compte la case actuelle dans la zone de recherche
        int xVerifMin = Math.max(0, xCase - deltaZoneRecherche);
        int xVerifMax = Math.min((nbColonnes - 1), xCase + deltaZoneRecherche);
        int yVerifMin = Math.max(0, yCase - deltaZoneRecherche);
        // Cases to the right on the current row still hold -1 when the table comes from the sizing
        // constructor, so they never match.
        int yVerifMax = yCase; // les lignes en dessous ne sont pas encore tirées
        // Gestion du sprite miroir, compté avec le sprite d'id idSprite
        int idSpriteMiroir;
        // Ids above the count map down, others up: with 4, id 6 also checks 2 and id 2 also checks
        // 6.
        if (idSprite > nbIdsSpritesSpeciaux) {
            idSpriteMiroir = idSprite - nbIdsSpritesSpeciaux;
        }
        else {
            idSpriteMiroir = idSprite + nbIdsSpritesSpeciaux;
        }
        for (int y = yVerifMin; y <= yVerifMax; y++) {
            for (int x = xVerifMin; x <= xVerifMax ; x++) {
                if (tableauIdsSprites.get((nbColonnes * y) + x).getValue() == idSprite || tableauIdsSprites.get((nbColonnes * y) + x).getValue() == idSpriteMiroir) {
                    nbSprite = nbSprite + 1;
                    // The limit is reached on the second match; a single earlier match is
                    // tolerated unless it touches the case.
                    if (nbSprite == nbRepetitionMax) {
                        caseValide = false;
                        break;
                    }
                    else {
                        // teste les cases juste au-dessus, à gauche et à droite de la case actuelle
                        if (((x == xCase) && (y == (yCase - 1)))
                                || (y == yCase) && Math.abs(x - xCase) == 1) {
                            // A single match directly above, or immediately left or right on the
                            // same row, rejects the id even below the limit.
                            caseValide = false;
                            break;
                        }
                    }
                }
            }
            // The inner break only leaves the column loop; this one stops the row loop.
            if (!caseValide) {
                break;
            }
        }
        return caseValide;
    }

    private MyInteger tirageAleatoireIdSprite(List<MyInteger> idsAutorises, int probaSpriteDetails) {
        // proba ranges over 1 to 100; the chosen element is the list's own object, so remove can
        // find it.
        int proba = random.nextInt(100) + 1; // [0, 99] -> [1, 100]
        MyInteger indexTexture = new MyInteger(0);
        // An empty candidate list always yields 0, meaning no sprite.
        if ((idsAutorises.size() > 0) && (proba > probaSpriteDetails)) {
            indexTexture = idsAutorises.get(random.nextInt(idsAutorises.size()));
        }
        return indexTexture;
    }

    /**
     * Mutable wrapper so the tables can be updated in place; equality and hash use only the value.
     */
    public class MyInteger {
        int value;

        public MyInteger(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MyInteger myInteger = (MyInteger) o;
            return value == myInteger.value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(value);
        }
    }

    // ############################# ADAPTATEUR ###############################

    /**
     * Conversion JSON des listes d'ids de sprites pour la BDD
     */
    public static class MyIntegerConverter implements PropertyConverter<List<MyInteger>, String> {

        @Override
        public List<MyInteger> convertToEntityProperty(String databaseValue) {
            // Lists are stored as a JSON string through Gson; the TypeToken keeps the element type
            // for deserialization.
            Type TypeInteger = new TypeToken<List<MyInteger>>() {}.getType();
            Gson gson = new Gson();
            List<MyInteger> listeresultat = gson.fromJson(databaseValue, TypeInteger);

            return listeresultat;
        }

        @Override
        public String convertToDatabaseValue(List<MyInteger> entityProperty) {
            Type typeListe = new TypeToken<List<MyInteger>>() {}.getType();
            Gson gson = new Gson();
            String jsonList = gson.toJson(entityProperty, typeListe);

            return jsonList;
        }
    }
}
