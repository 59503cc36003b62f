/*
 * Converts board cell coordinates into screen pixel positions. Each variant multiplies the cell
 * index by the cell size taken from the CasePlateau1 sprite, adds an offset inside the cell,
 * subtracts the current scroll, adds half of the source-rectangle enlargement and divides by the
 * zoom factor. The last two variants convert only one axis and copy the other unchanged.
 */
package com.alvabex.fantasyracing.moteurgraphique.utils;

import android.renderscript.Float2;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;

public final class ConversionsCoordonnesUtil {

    private static final int LARGEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getLargeur();
    private static final int HAUTEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getHauteur();

    /**
     * Targets the centre of the cell. Example with a 64-pixel cell, x=2, scroll 100, enlargement
     * 20 and zoom 2: 32+128-100=60, plus 10 gives 70, divided by 2 gives 35.
     */
    public static SPoint coordonneesPlateauVersCoordonneesEcran(SPoint coordonneesPlateau, SPoint scrollCourant, Float2 agrandissementRectSrcPlateau, float facteurZoom) {
        int posXEcran = LARGEUR_CASE / 2 + coordonneesPlateau.getX() * LARGEUR_CASE - scrollCourant.getX();
        int posYEcran = HAUTEUR_CASE / 2 + coordonneesPlateau.getY() * HAUTEUR_CASE - scrollCourant.getY();
        // The compound assignments narrow the float results back to int, so fractions are
        // truncated toward zero at each step.
        posXEcran += agrandissementRectSrcPlateau.x / 2;
        posYEcran += agrandissementRectSrcPlateau.y / 2;
        posXEcran /= facteurZoom;
        posYEcran /= facteurZoom;
        return new SPoint(posXEcran, posYEcran);
    }

    /**
     * Same conversion, but the caller chooses the offset within the cell instead of its centre.
     */
    public static SPoint coordonneesPlateauVersCoordonneesEcran(SPoint coordonneesPlateau, SPoint deltaPourCentrerDsCase, SPoint scrollCourant, Float2 agrandissementRectSrcPlateau, float facteurZoom) {
        int posXEcran = deltaPourCentrerDsCase.getX() + coordonneesPlateau.getX() * LARGEUR_CASE - scrollCourant.getX();
        int posYEcran = deltaPourCentrerDsCase.getY() + coordonneesPlateau.getY() * HAUTEUR_CASE - scrollCourant.getY();
        posXEcran += agrandissementRectSrcPlateau.x / 2;
        posYEcran += agrandissementRectSrcPlateau.y / 2;
        posXEcran /= facteurZoom;
        posYEcran /= facteurZoom;
        return new SPoint(posXEcran, posYEcran);
    }

    public static SPoint abscissePlateauVersAbscisseEcran(SPoint abscissePlateau, SPoint scrollCourant, Float2 agrandissementRectSrcPlateau, float facteurZoom) {
        int posXEcran = LARGEUR_CASE / 2 + abscissePlateau.getX() * LARGEUR_CASE - scrollCourant.getX();
        posXEcran += agrandissementRectSrcPlateau.x / 2;
        posXEcran /= facteurZoom;

        return new SPoint(posXEcran, abscissePlateau.getY());
    }

    public static SPoint ordonneePlateauVersOrdonneeEcran(SPoint ordonneeEcran, SPoint scrollCourant, Float2 agrandissementRectSrcPlateau, float facteurZoom) {
        int posYEcran = HAUTEUR_CASE / 2 + ordonneeEcran.getY() * HAUTEUR_CASE - scrollCourant.getY();
        posYEcran += agrandissementRectSrcPlateau.y / 2;
        posYEcran /= facteurZoom;
        return new SPoint(ordonneeEcran.getX(), posYEcran);
    }
}
