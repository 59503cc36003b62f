/*
 * Records, for one StickyPartie, whether the end of the game has been published, together with two
 * maps from String keys to Integer values, and stores itself in ObjectBox. Every instance shares
 * one static Box, which the constructors or getBox() create lazily through ObjectBox.get().
 * setAndPutFinDePartiePubliee is the write path: it sets the flag, merges the maps and puts the
 * entity. The cursor then fills in id and __boxStore.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.relation.ToOne;

import java.util.HashMap;
import java.util.Map;

public class PublicationFinDePartie {

    /**
     * Shared by every instance. It stays null until the first constructor call or getBox() call
     * creates it.
     */
    private static Box<PublicationFinDePartie> publicationFinDePartieBox = null;

    transient BoxStore __boxStore;

    // Identifiant
    long id;

    // Relation vers partie
    public ToOne<StickyPartie> stickyPartie = new ToOne<>(this, PublicationFinDePartie_.stickyPartie);
    long stickyPartieId;



    boolean finDePartiePubliee;
    Map<String, Integer> detailsPointsClassement;
    Map<String, Integer> detailsPOsGagnees;

    /**
     * Leaves both maps null. setAndPutFinDePartiePubliee creates them on first use.
     */
    public PublicationFinDePartie() {
        init();
        finDePartiePubliee = false;
    }

    /**
     * Copies the given maps into fresh HashMaps, so later changes to the caller's maps do not
     * reach this entity, and a null map becomes an empty one. The partie must not be null, because
     * getId() is called on it.
     */
    public PublicationFinDePartie(StickyPartie stickyPartie, boolean finDePartiePubliee, Map<String, Integer> detailsPointsClassement, Map<String, Integer> detailsPOsGagnees) {

        init();

        this.stickyPartie.setTarget(stickyPartie);
        this.stickyPartieId = stickyPartie.getId();
        this.finDePartiePubliee = finDePartiePubliee;

        // Points de classement

        this.detailsPointsClassement = new HashMap<>();
        if(detailsPointsClassement != null) {
            this.detailsPointsClassement.putAll(detailsPointsClassement);
        }


        this.detailsPOsGagnees = new HashMap<>();
        if(detailsPOsGagnees != null) {
            this.detailsPOsGagnees.putAll(detailsPOsGagnees);
        }
    }

    private void init ()    {
        if(publicationFinDePartieBox == null)   {
            creerBox();
        }
    }

    private  static void creerBox()   {
        publicationFinDePartieBox = ObjectBox.get().boxFor(PublicationFinDePartie.class);
    }

    public static Box<PublicationFinDePartie> getBox()   {

        if(publicationFinDePartieBox == null)   {
            creerBox();
        }

        return publicationFinDePartieBox;
    }

    public boolean isFinDePartiePubliee() {
        return finDePartiePubliee;
    }

    /**
     * Merges rather than replaces: putAll overwrites keys already present and keeps the rest, so a
     * stored {a=3} merged with {a=5, b=1} becomes {a=5, b=1}. A null argument leaves its map
     * untouched. The whole entity is then put, even when only the flag changed.
     */
    public void setAndPutFinDePartiePubliee(Map<String, Integer> detailsPointsClassement, Map<String, Integer> detailsPOsGagnees) {
        this.finDePartiePubliee = true;

        if(detailsPointsClassement != null) {
            if(this.detailsPointsClassement == null) {
                this.detailsPointsClassement = new HashMap<>();
            }
            this.detailsPointsClassement.putAll(detailsPointsClassement);
        }

        if(detailsPOsGagnees != null) {
            if(this.detailsPOsGagnees == null) {
                this.detailsPOsGagnees = new HashMap<>();
            }
            this.detailsPOsGagnees.putAll(detailsPOsGagnees);
        }

        getBox().put(this);
    }

    /**
     * Returns the live map, not a copy. It is null if the no-arg constructor was used and nothing
     * has been merged since.
     */
    public Map<String, Integer> getDetailsPointsClassement() {
        return detailsPointsClassement;
    }

    public Map<String, Integer> getDetailsPOsGagnees() {
        return detailsPOsGagnees;
    }
}
