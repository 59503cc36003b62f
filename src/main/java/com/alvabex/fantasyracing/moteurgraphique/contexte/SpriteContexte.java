/*
 * Wraps one context sprite with its offset from the background and a display flag. It also keeps
 * the names of referent sprites whose display adds a delta to that offset, along with step values
 * and a sprite type. Equality and hashing depend only on the wrapped sprite.
 */
package com.alvabex.fantasyracing.moteurgraphique.contexte;

import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.TypeSpriteContexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Classe pour créer et gérer les sprite d'un contexte
 */
public class SpriteContexte {
    SSprite sprite;

    //positon relative au background
    int posXRelative;
    int posYRelative;

    //le sprite est affiché dans le contexte
    boolean afficheDsContexte;

    //une liste de sprites référents. Si l'un des spritess est présent, le décalage en X et Y
    // est appliqué au sprite
    List<String> nomsSpritesReferents;
    /**
     * These deltas are added to the relative position only when at least one referent is
     * displayed; otherwise they are ignored.
     */
    int deltaXSiSpritesReferentsPresents;
    int deltaYSiSpritesReferentsPresents;

    float pasX;
    float pasY;

    TypeSpriteContexte typeSpriteContexte;

    /**
     * tjsAffiche is only the initial display flag. The flag can be changed later with
     * setAfficheDsContexte, and it decides whether this sprite counts as a displayed referent for
     * other sprites.
     */
    public SpriteContexte(SSprite sprite, int posXRelative, int posYRelative, boolean tjsAffiche,List<String> nomssSpritesReferents, int deltaXSiSP, int deltaYSiSP, float pasX, float pasY, TypeSpriteContexte typesprite) {
        this.sprite = sprite;
        this.posXRelative = posXRelative;
        this.posYRelative = posYRelative;
        this.afficheDsContexte = tjsAffiche;

        // The names are copied into a new list, so later changes to the caller's list do not
        // affect this sprite. A null list throws NullPointerException.
        this.nomsSpritesReferents = new ArrayList<>();
        this.nomsSpritesReferents.addAll(nomssSpritesReferents);
        this.deltaXSiSpritesReferentsPresents = deltaXSiSP;
        this.deltaYSiSpritesReferentsPresents = deltaYSiSP;
        this.pasX = pasX;
        this.pasY = pasY;
        this.typeSpriteContexte = typesprite;
    }

    public boolean isAfficheDsContexte() {
        return afficheDsContexte;
    }

    public void setAfficheDsContexte(boolean afficheDsContexte) {
        this.afficheDsContexte = afficheDsContexte;
    }

    public SSprite getSprite() {
        return sprite;
    }

    public int getPosXRelative() {
        return posXRelative;
    }

    public int getPosYRelative() {
        return posYRelative;
    }

    public void setPosXRelative(int posXRelative) {
        this.posXRelative = posXRelative;
    }

    public void setPosYRelative(int posYRelative) {
        this.posYRelative = posYRelative;
    }

    public float getPasX() {
        return pasX;
    }

    public float getPasY() {
        return pasY;
    }

    public TypeSpriteContexte getTypeSpriteContexte() {
        return typeSpriteContexte;
    }

    public List<String> getNomsSpritesReferents() {
        return nomsSpritesReferents;
    }

    public int getDeltaXSiSpritesReferentsPresents() {
        return deltaXSiSpritesReferentsPresents;
    }

    public int getDeltaYSiSpritesReferentsPresents() {
        return deltaYSiSpritesReferentsPresents;
    }

    /**
     * Two instances wrapping the same sprite are equal whatever their offsets or flags, so
     * collections treat them as one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SpriteContexte that = (SpriteContexte) o;
        return getSprite().equals(that.getSprite());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSprite());
    }
}
