/*
 * Records, as an ObjectBox entity, whether a partie's save is intact (svgEstIntegre), linked to
 * one StickyPartie through a ToOne relation. Every instance shares a static Box that is created
 * lazily, just as the counter entity's box is. The cursor fills __boxStore when the object is put.
 */
package com.alvabex.fantasyracing.moteurdejeu.utils;

import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

/**
 * ObjectBox base de donnee
 */
@Entity
public class IntegriteSvgPartie {
    private static Box<IntegriteSvgPartie> integriteSvgPartieBox;

    @Id
    long id;
    boolean svgEstIntegre;
    /**
     * Created in the constructor so that every instance, including those ObjectBox builds with the
     * no-arg constructor, has a relation object; the cursor calls getTargetId on it during put.
     */
    ToOne<StickyPartie> stickyPartie;
    /**
     * Transient so that it is never persisted; the cursor's attachEntity sets it after a put so
     * the ToOne relation can reach the store.
     */
    transient BoxStore __boxStore;

    public IntegriteSvgPartie() {
        stickyPartie = new ToOne<>(this, IntegriteSvgPartie_.stickyPartie);
        init();
    }

    private void init() {
        if (integriteSvgPartieBox == null) {
            creerBox();
        }
    }

    private static void creerBox() {
        integriteSvgPartieBox = ObjectBox.get().boxFor(IntegriteSvgPartie.class);
    }

    public static Box<IntegriteSvgPartie> getBox() {
        if (integriteSvgPartieBox == null) {
            creerBox();
        }
        return integriteSvgPartieBox;
    }

    /**
     * Only changes the field in memory; the object must be put through getBox for the change to be
     * stored.
     */
    public void setSvgEstIntegre(boolean svgEstPresent) {
        this.svgEstIntegre = svgEstPresent;
    }

    public boolean isSvgEstIntegre() {
        return svgEstIntegre;
    }
}
