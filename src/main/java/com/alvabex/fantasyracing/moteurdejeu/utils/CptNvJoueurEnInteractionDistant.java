/*
 * Stores an int counter, cptDistant, together with a long id and a string id for a sticky partie,
 * as an ObjectBox entity. Every instance shares one static Box, which is created lazily on first
 * construction or on the first getBox call. Setters only change fields in memory, except
 * setAndPutCptDistant, which writes the counter and then persists the whole object.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class CptNvJoueurEnInteractionDistant {
    /**
     * Shared by all instances and null until creerBox runs; init and getBox both check for null
     * before creating it.
     */
    private static Box<CptNvJoueurEnInteractionDistant> cptNvJoueurEnInteractionDistantBox;

    @Id
    long id;
    int cptDistant;
    long stickyPartieId;
    String stickyPartieObjectId;

    public CptNvJoueurEnInteractionDistant() {
        init();
    }

    private void init() {
        if(cptNvJoueurEnInteractionDistantBox == null) {
            creerBox();
        }
    }

    private static void creerBox() {
        // Requires ObjectBox.get() to return an opened store, otherwise the box cannot be
        // obtained.
        cptNvJoueurEnInteractionDistantBox = ObjectBox.get().boxFor(CptNvJoueurEnInteractionDistant.class);
    }

    public static Box<CptNvJoueurEnInteractionDistant> getBox() {
        if (cptNvJoueurEnInteractionDistantBox == null) {
            CptNvJoueurEnInteractionDistant.creerBox();
        }
        return cptNvJoueurEnInteractionDistantBox;
    }

    public long getStickyPartieId() {
        return stickyPartieId;
    }

    public void setStickyPartieId(long stickyPartieId) {
        this.stickyPartieId = stickyPartieId;
    }

    public void setStickyPartieObjectId(String stickyPartieObjectId) {
        this.stickyPartieObjectId = stickyPartieObjectId;
    }

    /**
     * Persists every field, not just the counter; when id is 0 ObjectBox inserts a new row and the
     * cursor writes the assigned id back into this object.
     */
    public void setAndPutCptDistant(int cptDistant) {
        this.cptDistant = cptDistant;
        getBox().put(this);
    }

    public int getCptDistant() {
        return cptDistant;
    }
}
