package com.alvabex.fantasyracing.moteurgraphique.sprites;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SpritesUtils {

    /**
     * Describes a sprite group: its drawn size, its bitmap size, how frames are laid out in the
     * sheet and how long the animation lasts. The fields are not final, so a change made from
     * inside the package is seen by every user of the constant.
     */
    public enum TypeSprites {
        ;

        /**
         * Only the constructors taking a boolean set this flag; every other constructor leaves it
         * false.
         */
        boolean isAbstract = false;
        /**
         * This is the key fromId matches on; nothing here makes it unique across constants.
         */
        int spriteGroupIdentifier;
        List<String> imgAssociee;
        int hauteur;
        int largeur;
        int bitmapHauteur;
        int bitmapLargeur;
        int nbFrameX;
        int nbFrameY;
        int nbFramesTotal;
        int dureeAnimMs;

        /**
         * Constructeur d'un groupe de sprite non abstrait, sans image associée.
         * Les frames X, frame Y et le nombre de frame total valent 1, la durée de l'animation
         * vaut Integer.MAX_VALUE.
         * @param spriteGroupIdentifier
         * @param hauteur hauteur occupé par le sprite la ou il est dessiné
         * @param largeur largeur occupé par le sprite la ou il est dessiné
         * @param bitmapHauteur la hauteur de la bitmap
         * @param bitmapLargeur la largeur de la bitmap
         */
        TypeSprites(int spriteGroupIdentifier, int hauteur, int largeur, int bitmapHauteur, int bitmapLargeur) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            // No image name is stored, so getImgAssociee() and getImgAssociee(int) throw
            // IndexOutOfBoundsException for groups built with this constructor.
            this.imgAssociee = new ArrayList<>();
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = bitmapHauteur;
            this.bitmapLargeur = bitmapLargeur;
            nbFrameX = 1;
            nbFrameY = 1;
            nbFramesTotal = 1;
            // A single frame never needs to advance, so the duration is set to the largest int
            // value. Adding any positive amount to it wraps to a negative number.
            dureeAnimMs = Integer.MAX_VALUE;
        }

        TypeSprites(int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            // Wrapping the name in a new ArrayList gives a one-element list that can still grow. A
            // null name is kept as a null element, not turned into an empty list.
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            // The bitmap takes the drawn size here. Only the constructors that take bitmapHauteur
            // and bitmapLargeur let the two differ.
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            nbFrameX = 1;
            nbFrameY = 1;
            nbFramesTotal = 1;
            dureeAnimMs = Integer.MAX_VALUE;
        }

        /**
         * Constructeur d'un groupe de sprite non abstrait.
         * La frame Y vaut 1 et le nombre de frame total vaut nbFrameX.
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         * @param nbFrameX le nombre de frame horizontalement
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int nbFrameX, int dureeAnimMs) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            this.nbFrameX = nbFrameX;
            nbFrameY = 1;
            // With every frame on one row, the total equals the column count: 8 frames across
            // gives nbFramesTotal 8.
            nbFramesTotal = nbFrameX;
            this.dureeAnimMs = dureeAnimMs;
        }

        /**
         * Constructeur d'un groupe de sprite non abstrait.
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         * @param nbFrameX le nombre de frame horizontalement
         * @param nbFrameY le nombre de frame verticalement
         * @param nbFramesTotal le nombre de frames total
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int nbFrameX, int nbFrameY, int nbFramesTotal, int dureeAnimMs) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = nbFrameY;
            // The total is taken as given and is not checked against nbFrameX * nbFrameY. A 4 by 3
            // sheet holding 10 frames passes 4, 3 and 10.
            this.nbFramesTotal = nbFramesTotal;
            this.dureeAnimMs = dureeAnimMs;
        }

        /**
         * Constructeur d'un groupe de sprite non abstrait.
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite
         * @param largeur largeur occupé par le sprite
         * @param bitmapHauteur la hauteur de la bitmap
         * @param bitmapLargeur la largeur de la bitmap
         * @param nbFrameX le nombre de frame horizontalement
         * @param nbFrameY le nombre de frame verticalement
         * @param nbFramesTotal le nombre de frames total
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int bitmapHauteur, int bitmapLargeur, int nbFrameX, int nbFrameY, int nbFramesTotal, int dureeAnimMs) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = bitmapHauteur;
            this.bitmapLargeur = bitmapLargeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = nbFrameY;
            this.nbFramesTotal = nbFramesTotal;
            this.dureeAnimMs = dureeAnimMs;
        }

        /**
         * Constructeur d'un groupe de sprite non abstrait ayant plusieurs images.
         * La frame Y vaut 1 et le nombre de frame total vaut nbFrameX.
         * @param spriteGroupIdentifier
         * @param imgAssociee les noms des images associées au sprite
         * @param hauteur hauteur occupé par le sprite
         * @param largeur largeur occupé par le sprite
         * @param bitmapHauteur la hauteur de la bitmap
         * @param bitmapLargeur la largeur de la bitmap
         * @param nbFrameX le nombre de frame horizontalement
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(int spriteGroupIdentifier, List<String> imgAssociee, int hauteur, int largeur, int bitmapHauteur, int bitmapLargeur,  int nbFrameX, int dureeAnimMs) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            // The caller's list is copied, so later changes to it do not reach this constant. A
            // null list throws NullPointerException, and an empty list leaves no image to read.
            this.imgAssociee = new ArrayList<>();
            this.imgAssociee.addAll(imgAssociee);
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = bitmapHauteur;
            this.bitmapLargeur = bitmapLargeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = 1;
            // As with single-row sheets, the total equals nbFrameX. Each name in the list shares
            // the same sizes, frame layout and duration.
            nbFramesTotal = nbFrameX;
            this.dureeAnimMs = dureeAnimMs;
        }

        /**
         * Constructeur d'un groupe de sprite n'ayant qu'une seule image (frame 1x1).
         * La durée de l'animation vaut Integer.MAX_VALUE.
         * @param isAbstract si le groupe de sprite est abstrait
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         */
        TypeSprites(boolean isAbstract, int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            nbFrameX = 1;
            nbFrameY = 1;
            nbFramesTotal = 1;
            dureeAnimMs = Integer.MAX_VALUE;
            this.isAbstract = isAbstract;
        }

        /**
         * Constructeur d'un groupe de sprite dont les frames sont sur une seule ligne.
         * La frame Y vaut 1 et le nombre de frame total vaut nbFrameX.
         * @param isAbstract si le groupe de sprite est abstrait
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         * @param nbFrameX le nombre de frame horizontalement
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(boolean isAbstract, int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int nbFrameX, int dureeAnimMs) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = 1;
            nbFramesTotal = nbFrameX;
            this.dureeAnimMs = dureeAnimMs;
            this.isAbstract = isAbstract;
        }

        /**
         * Constructeur d'un groupe de sprite.
         * @param isAbstract si le groupe de sprite est abstrait
         * @param spriteGroupIdentifier
         * @param imgAssociee le nom de l'image associée au sprite
         * @param hauteur hauteur occupé par le sprite (la bitmap à la même taille)
         * @param largeur largeur occupé par le sprite (la bitmap à la même taille)
         * @param nbFrameX le nombre de frame horizontalement
         * @param nbFrameY le nombre de frame verticalement
         * @param nbFramesTotal le nombre de frames total
         * @param dureeAnimMs la durée de l'animation en ms
         */
        TypeSprites(boolean isAbstract, int spriteGroupIdentifier, String imgAssociee, int hauteur, int largeur, int nbFrameX, int nbFrameY, int nbFramesTotal, int dureeAnimMs) {
            this.spriteGroupIdentifier = spriteGroupIdentifier;
            this.isAbstract = isAbstract;
            this.imgAssociee = new ArrayList<>(Arrays.asList(imgAssociee));
            this.hauteur = hauteur;
            this.largeur = largeur;
            this.bitmapHauteur = hauteur;
            this.bitmapLargeur = largeur;
            this.nbFrameX = nbFrameX;
            this.nbFrameY = nbFrameY;
            this.nbFramesTotal = nbFramesTotal;
            this.dureeAnimMs = dureeAnimMs;
        }

        /**
         * True only when the group was built through a boolean constructor with true.
         */
        public boolean isAbstract() {
            return isAbstract;
        }

        public int getSpriteGroupIdentifier() {
            return spriteGroupIdentifier;
        }

        /**
         * indexSprite must lie between 0 and the number of stored names minus one, otherwise the
         * list throws IndexOutOfBoundsException.
         */
        public String getImgAssociee(int indexSprite) {
            return imgAssociee.get(indexSprite);
        }

        /**
         * Returns the first name and throws IndexOutOfBoundsException when the group has none.
         */
        public String getImgAssociee() {
            return imgAssociee.get(0);
        }

        public int getHauteur() {
            return hauteur;
        }

        public int getLargeur() {
            return largeur;
        }

        public int getBitmapHauteur() {
            return bitmapHauteur;
        }

        public int getBitmapLargeur() {
            return bitmapLargeur;
        }

        public int getNbFramesTotal() {
            return nbFramesTotal;
        }

        public int getNbFrameX() {
            return nbFrameX;
        }

        public int getNbFrameY() {
            return nbFrameY;
        }

        public int getDureeAnimMs() {
            return dureeAnimMs;
        }

        /**
         * Scans the constants in declaration order and returns the first one with this id, so a
         * later constant with the same id is never returned. Returns null when no constant
         * matches, so callers must check the result.
         */
        public static TypeSprites fromId(int id) {
            for (TypeSprites typeSprites : TypeSprites.values()) {
                if (typeSprites.getSpriteGroupIdentifier() == id) {
                    return typeSprites;
                }
            }
            return null;
        }

    }
}
