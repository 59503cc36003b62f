package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.relation.ToOne;

 // This object represents a case in which a player can pick something for himself
public class CaseCadeau {

    public enum TypeCadeau {
        Coffre(0),
        Piece(1),
        Trefle(2),
        Bouclier(3) ;

        int id;

        TypeCadeau(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    // Constructeur par defaut, utilise pour la lecture depuis la DB
    public CaseCadeau() {
        init();
    }

    public CaseCadeau(SPoint coordonnees) {
        init();
        // The coordinates are copied, so later changes to the caller's point do not move the case.
        coordonneesCase = new SPoint(coordonnees);
        cadeauEstPresent = true;
        typeCadeauSurCase = TypeCadeau.Coffre;
    }

    public CaseCadeau(SPoint coordonnees, TypeCadeau typeCadeau, int index) {
        init();
        this.indexSprite = index;
        coordonneesCase = new SPoint(coordonnees);
        cadeauEstPresent = true;
        typeCadeauSurCase = typeCadeau;
    }
    // champs de la classe
    // objectbox
    long id;
    // DB liens entre partie et cette case
    long stickyPartieId;

    SPoint coordonneesCase; //champs stocké en DB
    boolean cadeauEstPresent; //champs stocké en DB
    int indexSprite ;
    TypeCadeau typeCadeauSurCase= null ;//champs stocké en DB


    // relations
    public ToOne<StickyPartie> stickyPartie;

    /**
     * Set by the cursor after each put. Being transient, it is not persisted.
     */
    transient BoxStore __boxStore;

    // private methodes
    private void init() {
        indexSprite = 0;
        // Every constructor must create this relation, because the cursor reads it on put.
        stickyPartie = new ToOne<>(this, CaseCadeau_.stickyPartie);

        // The shared box is fetched once, on the first construction or getBox call.
        // ObjectBox.get() must already be initialised.
        if (caseCadeauBox == null) {
            caseCadeauBox = ObjectBox.get().boxFor(CaseCadeau.class);
        }
    }

    // box ObjectBox partagee par toutes les cases
    static private Box<CaseCadeau>  caseCadeauBox = null;
    static private void creerBox()  { caseCadeauBox = ObjectBox.get().boxFor(CaseCadeau.class);  }

    // getters et setters
    static public Box<CaseCadeau> getBox() {
        if (caseCadeauBox == null) { creerBox(); }
        return caseCadeauBox;
    }

    public long getId() { return id; }

    public long getStickyPartieId() { return stickyPartieId; }

    public SPoint getCoordonneesCase() { return coordonneesCase; }

    public boolean isCadeauEstPresent() {
        return cadeauEstPresent;
    }

    public void setCadeauEstPresentEtPousserBox(boolean cadeauEstPresent) {
        this.cadeauEstPresent = cadeauEstPresent;
        // Writes the whole entity at once. The box is non-null here because a constructor ran
        // init.
        caseCadeauBox.put(this);
    }

    public int getIndexSprite() { return indexSprite; }

    public TypeCadeau getTypeCadeauSurCase() {
        // A missing type is read as Coffre. The cursor stores a null type as an absent property.
        return typeCadeauSurCase == null ? TypeCadeau.Coffre : typeCadeauSurCase;
    }
}
