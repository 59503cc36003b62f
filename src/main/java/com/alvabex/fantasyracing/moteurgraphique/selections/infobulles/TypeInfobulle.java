/*
 * Enumerates the tooltip kinds. Each carries a numeric id, a sprite for each horizontal side, and
 * a positive or negative classification. GestionnaireInfobullesUtils picks constants directly,
 * fromId resolves a constant from its stored id, and getTypeSprite chooses the sprite for the side
 * it is shown on. Ids are not in declaration order, so ordinal() does not match getId(). They
 * cover 0 to 31 with each value used exactly once, and any new constant needs an unused id.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections.infobulles;

import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils.TypeSprites;

public enum TypeInfobulle {
    /**
     * The ten constants from here through VerglasGche have both flags false, so isPositif() and
     * isNegatif() both return false for them.
     */
    Piece_x1(0, TypeSprites.InfobullePiecex1, TypeSprites.InfobulleReversePiecex1, false, false),
    Piece_x2(1, TypeSprites.InfobullePiecex2, TypeSprites.InfobulleReversePiecex2, false, false),
    Piece_x3(2, TypeSprites.InfobullePiecex3, TypeSprites.InfobulleReversePiecex3, false, false),
    Piece_x4(3, TypeSprites.InfobullePiecex4, TypeSprites.InfobulleReversePiecex4, false, false),
    Piece_x5(4, TypeSprites.InfobullePiecex5, TypeSprites.InfobulleReversePiecex5, false, false),

    SonProprePiege(25, TypeSprites.InfobulleSonPreprePiege, TypeSprites.InfobulleReverseSonPreprePiege, false, false),
    VerglasBas(28, TypeSprites.InfobulleVerglasBas, TypeSprites.InfobulleReverseVerglasBas, false, false),
    VerglasHaut(29, TypeSprites.InfobulleVerglasHaut, TypeSprites.InfobulleReverseVerglasHaut, false, false),
    VerglasDrte(30, TypeSprites.InfobulleVerglasDrte, TypeSprites.InfobulleReverseVerglasDrte, false, false),
    VerglasGche(31, TypeSprites.InfobulleVerglasGche, TypeSprites.InfobulleReverseVerglasGche, false, false),

    /**
     * The constants from here through Encrottage are the positive ones, because the fourth
     * constructor argument is isPositif.
     */
    PestiferationPositif(6, TypeSprites.InfobullePestePositif, TypeSprites.InfobulleReversePestePositif, true, false),
    AimesLesCadeaux(7, TypeSprites.InfobulleAimeLesCadeaux, TypeSprites.InfobulleReverseAimeLesCadeaux, true, false),
    AttDeMorsurePositif(8, TypeSprites.InfobulleAttDeMorsurePositif, TypeSprites.InfobulleReverseAttDeMorsurePositif, true, false),
    AttDsLeDosPositif(9, TypeSprites.InfobulleAttDsLeDosPositif, TypeSprites.InfobulleReverseAttDsLeDosPositif, true, false),
    CombatPositif(10, TypeSprites.InfobulleCombatPositif, TypeSprites.InfobulleReverseCombatPositif, true, false),
    PriseRaccourci(11, TypeSprites.InfobulleRaccourci, TypeSprites.InfobulleReverseRaccourci, true, false),
    DesamorcagePositif(12, TypeSprites.InfobulleDesamorcagePositif, TypeSprites.InfobulleReverseDesamorcagePositif, true, false),
    Biberon(13, TypeSprites.InfobulleBiberon, TypeSprites.InfobulleReverseBiberon, true, false),
    Encrottage(5, TypeSprites.InfobulleCrotte, TypeSprites.InfobulleReverseCrotte, true, false),

    /**
     * Every constant from here to the end is negative, with the fifth argument set to true; no
     * constant sets both flags.
     */
    PestiferationNegatif(14,TypeSprites.InfobullePesteNegatif, TypeSprites.InfobulleReversePesteNegatif, false, true),
    Infection(15, TypeSprites.InfobulleInfecte, TypeSprites.InfobulleReverseInfecte, false, true),
    GrosChoc(16,TypeSprites.InfobulleGrosChoc, TypeSprites.InfobulleReverseGrosChoc, false, true),
    PetitChoc(17,TypeSprites.InfobullePetitChoc, TypeSprites.InfobulleReversePetitChoc, false, true),
    GrosChocBouclier(18,TypeSprites.InfobulleGrosChocBouclier, TypeSprites.InfobulleReverseGrosChocBouclier, false, true),
    PetitChocBouclier(19, TypeSprites.InfobullePetitChocBouclier, TypeSprites.InfobulleReversePetitChocBouclier, false, true),

    GrosChocSansBouclier(26, TypeSprites.InfobulleGrosChocSansBouclier, TypeSprites.InfobulleReverseGrosChocSansBouclier, false, true),
    PetitChocSansBouclier(27, TypeSprites.InfobullePetitChocSansBouclier, TypeSprites.InfobulleReversePetitChocSansBouclier, false, true),


    CombatNegatif(20, TypeSprites.InfobulleCombatNegatif, TypeSprites.InfobulleReverseCombatNegatif, false, true),
    ChuteTrou(21, TypeSprites.InfobulleTrou, TypeSprites.InfobulleReverseTrou, false, true),
    DesamorcageNegatif(22,TypeSprites.InfobulleDesamorcageNegatif, TypeSprites.InfobulleReverseDesamorcageNegatif, false, true),
    AttDsLeDosNegatif(23, TypeSprites.InfobulleAttDsLeDosNegatif, TypeSprites.InfobulleReverseAttDsLeDosNegatif, false, true),
    AttDeMorsureNegatif(24, TypeSprites.InfobulleAttDeMorsureNegatif, TypeSprites.InfobulleReverseAttDeMorsureNegatif, false, true);


    /**
     * Stable identifier searched by fromId. Unlike the ordinal, it does not change when constants
     * are reordered.
     */
    int id;
    TypeSprites typeSprite;
    TypeSprites typeSpriteReverse;
    boolean isNegatif; //TODO supprimer ce flag
    boolean isPositif;

    /**
     * The constructor takes the positive flag before the negative one, which is the reverse of the
     * field order. For example, (…, true, false) makes a positive constant.
     */
    TypeInfobulle(int id, TypeSprites typeSprite, TypeSprites typeSpriteReverse, boolean isPositif, boolean isNegatif) {
        this.id = id;
        this.typeSprite = typeSprite;
        this.typeSpriteReverse = typeSpriteReverse;
        this.isNegatif = isNegatif;
        this.isPositif = isPositif;
    }

    // TODO RENOMMER LES CHOSES MACHIN BOX -> INFOBULLE

    public boolean isPositif() {
        return isPositif;
    }

    public boolean isNegatif() {
        return isNegatif;
    }

    public int getId() {
        return id;
    }

    // Retourne le type d'image de la texture en fonction de si la texture est mirroirée ou non
    public TypeSprites getTypeSprite(boolean positionneADroite) {
        if (positionneADroite) {
            return typeSprite;
        } else {
            return typeSpriteReverse;
        }
    }

    /**
     * Linear scan over values(), which allocates a new array on every call. The first matching id
     * wins, and an id outside 0 to 31, such as 32, returns null, so callers must check the result.
     */
    public static TypeInfobulle fromId(int id) {
        for (TypeInfobulle typeInfobulle: TypeInfobulle.values()) {
            if (typeInfobulle.getId() == id) {
                return typeInfobulle;
            }
        }
        return null;
    }
}
