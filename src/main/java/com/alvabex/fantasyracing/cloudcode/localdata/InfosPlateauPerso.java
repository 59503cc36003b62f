/*
 * Stores one ObjectBox record keyed by a string objectId, holding nom, nbJoueurs, nbTours,
 * toursRepopObjets, imgBase64 and a ToOne link to an InfosJoueur. Every constructor goes through
 * init, which builds the ToOne and opens the static Box shared by all instances. getBox opens the
 * same Box lazily, so callers can query before any instance exists. equals and hashCode use
 * objectId only, so the numeric id takes no part in equality.
 */
package com.alvabex.fantasyracing.cloudcode.localdata;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToOne;

import java.util.Objects;

@Entity
public class InfosPlateauPerso {
    @Id
    public long id;

    private String objectId;

    /**
     * Left package-private because InfosPlateauPersoCursor.put and the ToOneGetter in
     * InfosPlateauPerso_ read it directly; init sets it, so it is non-null after any constructor.
     */
    ToOne<InfosJoueur> infosJoueur;

    String nom;
    int nbJoueurs;
    int nbTours;
    String toursRepopObjets;

    String imgBase64;



    public InfosPlateauPerso() { init(); }

    public InfosPlateauPerso(String objectId, String nom, int nbJoueurs, int nbTours, String toursRepopObjets, String imgBase64) {
        init();
        this.objectId = objectId;
        this.nom = nom;
        this.nbJoueurs = nbJoueurs;
        this.nbTours = nbTours;
        this.toursRepopObjets = toursRepopObjets;
        this.imgBase64 = imgBase64;
    }

    /**
     * Passing id 0 makes the cursor assign a fresh id on put; a non-zero id overwrites that row.
     */
    public InfosPlateauPerso(long id, String objectId, String nom, int nbJoueurs, int nbTours, String toursRepopObjets, String imgBase64) {
        init();
        this.id = id;
        this.objectId = objectId;
        this.nom = nom;
        this.nbJoueurs = nbJoueurs;
        this.nbTours = nbTours;
        this.toursRepopObjets = toursRepopObjets;
        this.imgBase64 = imgBase64;
    }

    private void init() {
        // Binds the link to the relation metadata in InfosPlateauPerso_, where infosJoueurId is
        // the property that stores the target's id.
        this.infosJoueur = new ToOne<>(this, InfosPlateauPerso_.infosJoueur);

        // Repeats the lazy check from getBox, so the first instance built opens the Box for every
        // later instance.
        if(infosPlateauPersoBox == null) { creerBox(); }
    }



    /* Box */
    private static Box<InfosPlateauPerso> infosPlateauPersoBox = null;

    /**
     * Depends on the store that ObjectBox.get() returns being usable when this first runs.
     */
    private static void creerBox() { infosPlateauPersoBox = ObjectBox.get().boxFor(InfosPlateauPerso.class); }

    public static Box<InfosPlateauPerso> getBox() {
        if(infosPlateauPersoBox == null) { creerBox(); }

        return infosPlateauPersoBox;
    }




    /* ObjectBox */

    @Transient
    transient BoxStore __boxStore;


    /* == Manipulation de donnees == */
    public String getObjectId() { return objectId; }


    public String getNom() { return nom; }

    public int getNbJoueurs() { return nbJoueurs; }

    public int getNbTours() { return nbTours; }

    public String getToursRepopObjets() { return toursRepopObjets; }

    public String getImgBase64() { return imgBase64; }




    /* == Object == */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InfosPlateauPerso that = (InfosPlateauPerso) o;
        // The receiver's objectId must be non-null here; two records with different ids but the
        // same objectId compare equal.
        return objectId.equals(that.objectId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectId);
    }

    @Override
    public String toString() {
        // An unlinked InfosJoueur is printed as null; imgBase64 is left
        // out.
        return "InfosPlateauPerso{" +
                "id=" + id +
                ", objectId='" + objectId + '\'' +
                ", nom='" + nom + '\'' +
                ", nbJoueurs=" + nbJoueurs +
                ", nbTours=" + nbTours +
                ", toursRepopObjets='" + toursRepopObjets + '\'' +
                ", infosJoueur=" + infosJoueur.getTarget() +
                '}';
    }
}
