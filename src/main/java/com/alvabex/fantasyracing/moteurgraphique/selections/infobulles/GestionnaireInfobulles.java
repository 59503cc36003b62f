package com.alvabex.fantasyracing.moteurgraphique.selections.infobulles;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SZoomAnimationCentree;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places tooltip sprites next to board cells, stacks several per cell on one side, and recycles
 * hidden sprites. Only spriteAvecAnim runs the zoom animation. The others copy its scale in
 * update() so all of them pulse together.
 */
public class GestionnaireInfobulles {

    private MoteurGraphique moteurGraphique;
    private static final int DUREE_ANIM_ZOOM_DEZOOM_MS = 400;
    private static final float ECHELLE_MAX_SPRITE = 1.0f;
    private static final float ECHELLE_MIN_SPRITE = 0.85f;

    private static final float ECHELLE_MAX_SPRITE_TABLETTE = 0.75f;
    private static final float ECHELLE_MIN_SPRITE_TABLETTE = 0.6f;

    private static final String ANIM_ZOOM_DEZZOM_NAME = GestionnaireInfobulles.class.getSimpleName() + "_ZOOM";

    /**
     * These static caches are shared by every manager. They hold textures per type and side, and
     * max/min scales per zoom factor, keyed by the exact float value.
     */
    private static final Map<TypeInfobulle, GameTexture> mapTexturesInfobulles = new HashMap<>();
    private static final Map<TypeInfobulle, GameTexture> mapTexturesInfobullesReverse = new HashMap<>();
    private static final Map<Float, Float> mapFZEchelleMax = new HashMap<>();
    private static final Map<Float, Float> mapFZEchelleMin = new HashMap<>();
    private static final Map<SpritesUtils.TypeSprites, Integer> mapLargeurMaxSpriteInfobulle = new HashMap<>(); //largeur en pixels

    /**
     * Integer.MAX_VALUE marks the offsets as not yet computed. They are computed once, by the
     * first manager created, using that manager's tablet mode.
     */
    private static int deltaXBaseSpriteIB = Integer.MAX_VALUE; //décalage X de base de l'infobulle par rapport à sa case
    private static int deltaXBaseSpriteIBPosGaucheModeTablette = Integer.MAX_VALUE; //décalage X de base d'une infobulle placée à gauche en mode tablette
    private SpriteSurPlateau spriteAvecAnim;
    /**
     * Float.MAX_VALUE makes the first update() see a zoom change and set the animation range.
     */
    private float facteurZoomMGActuel = Float.MAX_VALUE;

    /**
     * A cell's list is removed once it is empty, so a listed cell always has at least one entry.
     * All entries of a cell share the same side.
     */
    private final Map<SPoint, List<InfosInfobulle>> mapInfobullesAffichees = new HashMap<>();
    private final List<InfosInfobulle> listeInfobullesRecyclees = new ArrayList<>();

    private float currentScale = 1.0f;

    public GestionnaireInfobulles(MoteurGraphique moteurGraphique) {
        this.moteurGraphique = moteurGraphique;
        // Textures are loaded only while the static map is empty, that is by the first manager or
        // after finDePartie cleared it.
        if (mapTexturesInfobulles.isEmpty()) {
            chargerLesTexture();
        }
        if (deltaXBaseSpriteIB == Integer.MAX_VALUE) {
            // With a cell width of 100 the base offset is -10, and right placement uses it as is.
            deltaXBaseSpriteIB = -Math.round(MoteurGraphique.LARGEUR_CASE * 0.1f);
            // With a cell width of 100 and the tablet max scale 0.75, the left offset is 100 - 75
            // + 10 = 35. Outside tablet mode, left placement uses +10 instead.
            deltaXBaseSpriteIBPosGaucheModeTablette = Math.round(MoteurGraphique.LARGEUR_CASE - (MoteurGraphique.LARGEUR_CASE * getEchelleMaxSprite(moteurGraphique))) - deltaXBaseSpriteIB;
        }
    }

    private static float getEchelleMaxSprite(MoteurGraphique moteurGraphique) {
        //        dans le cas du mode tablette on adapte l'échelle à afficher des infobulles
        if (moteurGraphique.isModeTablette()) {
            return ECHELLE_MAX_SPRITE_TABLETTE;
        }
        return ECHELLE_MAX_SPRITE;
    }

    //    en mode tablette, on adapte l'échelle mini
    private static float getEchelleMinSprite(MoteurGraphique moteurGraphique) {
        if (moteurGraphique.isModeTablette()) {
            return ECHELLE_MIN_SPRITE_TABLETTE;
        }
        return ECHELLE_MIN_SPRITE;
    }

    public void finDePartie() {
        // Emptying the shared texture map makes the next manager reload the textures.
        mapTexturesInfobulles.clear();
        // After this call moteurGraphique is null, so this manager can no longer show or update
        // tooltips.
        moteurGraphique = null;
//        on supprime les infobulles de la partie en cours
        for (List<InfosInfobulle> listeInfosInfobulle : mapInfobullesAffichees.values()) {
            for (InfosInfobulle infosInfobulle : listeInfosInfobulle) {
                infosInfobulle.spriteInfobulle.setAlive(false);
            }
            listeInfosInfobulle.clear();
        }
        mapInfobullesAffichees.clear();
    }

    /**
     * Returns null for null input or when there are no tooltips. Enum comparison follows
     * declaration order, and compareTo < 1 means less or equal, so ties keep the later entry.
     */
    public static TypeInfobulle typeInfobulleFromInfosContextuelles(InfosContextuelles infosContextuelles) {
        if (infosContextuelles == null || infosContextuelles.getListeInfobulles().isEmpty()) {
            return null;
        }
        TypeInfobulle meilleurTypeARepresenter = null;
//        on retient le type d'infobulle le plus élevé (le dernier en cas d'égalité)
        for (Pair<SPoint, TypeInfobulle> infobulle : infosContextuelles.getListeInfobulles()) {
            TypeInfobulle typeInfobulle = infobulle.second;
            if (meilleurTypeARepresenter == null //premier cas
                    || meilleurTypeARepresenter.compareTo(typeInfobulle) < 1)//type au moins aussi important
            {
                meilleurTypeARepresenter = typeInfobulle;
            }
        }
        return meilleurTypeARepresenter;
    }

    private static final class InfosInfobulle {
        SpriteSurPlateau spriteInfobulle;
        TypeInfobulle typeInfobulle;
        boolean positionneeADroite;

        public InfosInfobulle(SpriteSurPlateau spriteInfobulle, TypeInfobulle typeInfobulle, boolean positionneeADroite) {
            super();
            this.spriteInfobulle = spriteInfobulle;
            this.typeInfobulle = typeInfobulle;
            this.positionneeADroite = positionneeADroite;
        }

    }

    //    on cherche dans la liste des infobulles recyclées la première correspondant au type et au côté demandés, et on la retire de la liste
    private InfosInfobulle recupererInfobulleRecyclee(TypeInfobulle typeInfobulle, boolean positionneeADroite) {
        int index = 0;
        for (InfosInfobulle infosInfobulle : listeInfobullesRecyclees) {
            if (infosInfobulle.typeInfobulle.equals(typeInfobulle) && infosInfobulle.positionneeADroite == positionneeADroite) {
                break;
            }
            index++;
        }
//        si aucune infobulle ne correspond, l'indice vaut la taille de la liste
        if (index < listeInfobullesRecyclees.size()) {
            return listeInfobullesRecyclees.remove(index);
        } else
            return null;
    }

    /**
     * Va fournir un booléen indiquant si l'infobulle doit être positionnée à droite de la case
     * </p>
     * L'infobulle est placée à gauche si la case est sur la colonne la plus à droite, ou si l'une des deux cases suivantes à droite sur la ligne
     * contient une infobulle placée à gauche, à condition qu'il reste sur la ligne au moins une case sans infobulle
     *
     * @param surCase la position de la case à tester
     * @return vrai si la nouvelle infobulle est à droite
     */
    private boolean infobullePositionneeADroite(SPoint surCase) {
        boolean caseSurLaColonneDeDroite = surCase.getX() == MoteurGraphique.NB_COLONNES - 1;
        boolean positionneeADroite = true;
        boolean caseDeDrteContientIBAGauche = false;
        boolean deuxiemeCaseDeDrteContientIBAGauche = false;

        if (!caseSurLaColonneDeDroite) {
            // A left-side tooltip on either of the next two cells of the row pushes this one to
            // the left.
            for (SPoint coordCase : mapInfobullesAffichees.keySet()) {
                if ((coordCase.getX() == surCase.getX() + 1 || coordCase.getX() == surCase.getX() + 2) && coordCase.getY() == surCase.getY()) {
//                    toutes les infobulles d'une case sont du même côté, on teste la première
                    if (!mapInfobullesAffichees.get(coordCase).get(0).positionneeADroite) {
                        caseDeDrteContientIBAGauche = true;
                        break;
                    }
                }
            }
        }
//        on cherche s'il reste au moins une case sans infobulle sur la ligne
        boolean uneCaseSurLaLigneSansIB = false;
        for (int indexColonne = 0; indexColonne < MoteurGraphique.NB_COLONNES; indexColonne++) {
            // The lookup with a fresh SPoint relies on SPoint comparing by coordinates.
            SPoint coordCase = new SPoint(indexColonne, surCase.getY());
            if (!mapInfobullesAffichees.containsKey(coordCase)) {
                uneCaseSurLaLigneSansIB = true;
                break;
            }
        }
//        à gauche si l'un de ces cas arrive et qu'il reste une case vide sur la ligne, sinon à droite
        if ((caseSurLaColonneDeDroite || caseDeDrteContientIBAGauche || deuxiemeCaseDeDrteContientIBAGauche) && uneCaseSurLaLigneSansIB) {
            return false;
        } else {
            return positionneeADroite;
        }
    }

    private void recalculPositionsInfobulles() {
        // Changes are collected first because masquer and afficher modify mapInfobullesAffichees
        // while its key set is being iterated. Passing true keeps them from recalculating
        // recursively.
        List<Pair<InfosInfobulle, SPoint>> infobullesAMasquer = new ArrayList<>();
//        on reteste toutes les positions contenant des infobulles
        for (SPoint coordCase : mapInfobullesAffichees.keySet()) {
//            il suffit de tester la première (se trouve à l'indice 0) pour avoir la position précédente, celle des autres est la même
            boolean posADroite = mapInfobullesAffichees.get(coordCase).get(0).positionneeADroite;
            boolean nvPos = infobullePositionneeADroite(coordCase);
            if (nvPos != posADroite) {
//                on doit masquer ainsi que réafficher les infobulles au bon endroit
                for (InfosInfobulle infosInfobulle : mapInfobullesAffichees.get(coordCase)) {
                    infobullesAMasquer.add(new Pair<>(infosInfobulle, coordCase));
                }
            }
        }
//        on les masque puis on les réaffiche de l'autre côté
        for (Pair<InfosInfobulle, SPoint> infoIBAMasquer : infobullesAMasquer) {
            masquerInfobulle(infoIBAMasquer.first.typeInfobulle, infoIBAMasquer.second, true);
        }
        for (Pair<InfosInfobulle, SPoint> infoIBAMasquer : infobullesAMasquer) {
            // The opposite of the stored side equals the newly computed side, since only cells
            // whose side changed were collected.
            afficherInfobulle(infoIBAMasquer.first.typeInfobulle, infoIBAMasquer.second, !infoIBAMasquer.first.positionneeADroite, true);
        }
    }

    public void afficherInfobulle(TypeInfobulle typeInfobulle, SPoint surCase) {
        boolean aDroite = infobullePositionneeADroite(surCase);
        afficherInfobulle(typeInfobulle, surCase, aDroite, false);
    }

    private void afficherInfobulle(TypeInfobulle typeInfobulle, SPoint surCase, boolean aDroite, boolean recalculEnCours) {
        SPoint positionInfobulle = new SPoint(surCase);
        if (aDroite) {
            positionInfobulle.addX(1, 0, MoteurGraphique.NB_COLONNES);
        } else {
            positionInfobulle.addX(-1, -1, MoteurGraphique.NB_COLONNES);
        }
        // A recycled sprite is reused only for the same type and side. It keeps its animation,
        // whose range and scale are set below for the current zoom, as is its horizontal offset.
        InfosInfobulle infosInfobulleRecyclee = recupererInfobulleRecyclee(typeInfobulle, aDroite);
        SpriteSurPlateau sprite;
        int deltaXBase = deltaXBaseSpriteIB;
        if (!aDroite) {
            //            en mode tablette on utilise le décalage dédié, sinon on inverse le décalage de base
            if (getEchelleMaxSprite(moteurGraphique) != ECHELLE_MAX_SPRITE) {
                deltaXBase = deltaXBaseSpriteIBPosGaucheModeTablette;
            } else
                deltaXBase = -deltaXBase;
        }
        if (infosInfobulleRecyclee == null) {
            sprite = moteurGraphique.creerSpriteSurPlateau(
                    -1L, FrameType.COMMON, typeInfobulle.getTypeSprite(aDroite),
                    getTexture(typeInfobulle, aDroite), SSprite.CoucheAffichage.HautHaut);
            // Raises the tooltip by half the scaled cell height: with a height of 100 and scale
            // 0.75, deltaY = round(37.5) = 38.
            int deltaY = Math.round((MoteurGraphique.HAUTEUR_CASE * getEchelleMaxSprite(moteurGraphique)) / 2.0f);
            sprite.setDeltaXY(deltaXBase, -deltaY);
            //            on vérifie si l'on a le zoom précalculé, ce n'est exécuté qu'une fois par zoom pour éviter les calculs inutiles
            float echelleAAppliquer1;
            float echelleAAppliquer2;
            float step;
            // The miss branch fills both maps together, so a hit in the max map implies a hit in
            // the min map.
            if (mapFZEchelleMax.containsKey(moteurGraphique.getFacteurZoom())) {
                echelleAAppliquer1 = mapFZEchelleMax.get(moteurGraphique.getFacteurZoom());
                echelleAAppliquer2 = mapFZEchelleMin.get(moteurGraphique.getFacteurZoom());
            } else {
                // Dividing by the zoom keeps the on-screen size constant: at zoom 2.0 on a phone,
                // the sprite scale runs from 0.5 to 0.425.
                echelleAAppliquer1 = getEchelleMaxSprite(moteurGraphique) / moteurGraphique.getFacteurZoom();
                echelleAAppliquer2 = getEchelleMinSprite(moteurGraphique) / moteurGraphique.getFacteurZoom();
                mapFZEchelleMax.put(moteurGraphique.getFacteurZoom(), echelleAAppliquer1);
                mapFZEchelleMin.put(moteurGraphique.getFacteurZoom(), echelleAAppliquer2);
            }
            step = moteurGraphique.stepAnim(echelleAAppliquer1 - echelleAAppliquer2, DUREE_ANIM_ZOOM_DEZOOM_MS);
            sprite.setScale(echelleAAppliquer1);
            sprite.addfixedAnimation(ANIM_ZOOM_DEZZOM_NAME, new SZoomAnimationCentree(echelleAAppliquer1, echelleAAppliquer2, step, sprite, true));
            // A new sprite takes the animation only when nothing is shown. Otherwise update()
            // gives it the animated sprite's scale.
            if (mapInfobullesAffichees.isEmpty()) {
                spriteAvecAnim = sprite;
                currentScale = echelleAAppliquer1;
            }
        } else {
            sprite = infosInfobulleRecyclee.spriteInfobulle;
            float echelleMaxRecyclee = getEchelleMaxSprite(moteurGraphique) / moteurGraphique.getFacteurZoom();
            float echelleMinRecyclee = getEchelleMinSprite(moteurGraphique) / moteurGraphique.getFacteurZoom();
            ((SZoomAnimationCentree) sprite.getFixedAnimation(ANIM_ZOOM_DEZZOM_NAME)).updateFromToSpeed(echelleMaxRecyclee, echelleMinRecyclee,
                    moteurGraphique.stepAnim(echelleMaxRecyclee - echelleMinRecyclee, DUREE_ANIM_ZOOM_DEZOOM_MS));
            sprite.setScale(echelleMaxRecyclee);
//            si aucun sprite ne porte l'animation, celui-ci la prend
            if (spriteAvecAnim == null) {
                spriteAvecAnim = sprite;
                currentScale = sprite.getScale().x;
            }
        }

        // Each tooltip already on the cell shifts the new one by one stored width in the chosen
        // direction. For a sprite width of 200 at phone scale 1.0, the stored width is round(200 ×
        // 1.0 × 0.82) = 164, so a third tooltip on the right gets 2 × 164 + deltaXBase.
        if (mapInfobullesAffichees.containsKey(surCase)) {
            int nbInfobulles = mapInfobullesAffichees.get(surCase).size();
            int coefDecalage;
            // The width is cached per sprite type, using the scale of whichever mode is active at
            // first use.
            if (!mapLargeurMaxSpriteInfobulle.containsKey(typeInfobulle.getTypeSprite(aDroite))) {
                int largeurMax = Math.round(typeInfobulle.getTypeSprite(aDroite).getLargeur() * getEchelleMaxSprite(moteurGraphique)
                        * 0.82f);
                mapLargeurMaxSpriteInfobulle.put(typeInfobulle.getTypeSprite(aDroite), largeurMax);
            }
            if (aDroite) {
                coefDecalage = 1;
            } else
                coefDecalage = -1;
            sprite.setDeltaX(coefDecalage * nbInfobulles * mapLargeurMaxSpriteInfobulle.get(typeInfobulle.getTypeSprite(aDroite)) + deltaXBase);
            if (infosInfobulleRecyclee == null) {
                mapInfobullesAffichees.get(surCase).add(new InfosInfobulle(sprite, typeInfobulle, aDroite));
            } else {
                mapInfobullesAffichees.get(surCase).add(infosInfobulleRecyclee);
            }
        } else {
            sprite.setDeltaX(deltaXBase);
            List<InfosInfobulle> liste = new ArrayList<>();
            if (infosInfobulleRecyclee == null) {
                liste.add(new InfosInfobulle(sprite, typeInfobulle, aDroite));
            } else {
                liste.add(infosInfobulleRecyclee);
            }
            mapInfobullesAffichees.put(surCase, liste);
        }
        // The sprite stays hidden until update() recomputes its screen position and shows it.
        sprite.setDisplayed(false);
        sprite.teleporter(positionInfobulle);
        // Adding a tooltip can fill the last free cell of its row, so other cells may need to
        // switch side.
        if (!recalculEnCours) {
            recalculPositionsInfobulles();
        }
    }

    /**
     * Masque une infobulle sur le plateau et la place dans la liste des infobulles à recycler
     * </p>
     * Si c'est la dernière infobulle affichée, la {@link SpriteSurPlateau} portant l'animation de zoom est mise à null, sinon l'animation est réassignée à une autre infobulle si nécessaire
     * </p>
     * Si aucune infobulle n'est affichée sur cette position, on ne fait rien
     *
     * @param typeInfobulle l'infobulle à masquer
     * @param surCase       la position sur le plateau à chercher
     */
    public void masquerInfobulle(TypeInfobulle typeInfobulle, SPoint surCase) {
        masquerInfobulle(typeInfobulle, surCase, false);
    }

    /**
     * Does nothing if the cell has no tooltip. The sprite is not destroyed, only hidden and kept
     * for reuse.
     */
    private void masquerInfobulle(TypeInfobulle typeInfobulle, SPoint surCase, boolean recalculEnCours) {
        SPoint positionInfobulle = new SPoint(surCase);
        positionInfobulle.addX(1, 0, MoteurGraphique.NB_COLONNES);
        if (mapInfobullesAffichees.containsKey(surCase)) {
            int index = 0;
            for (InfosInfobulle infosInfobulle : mapInfobullesAffichees.get(surCase)) {
                if (infosInfobulle.typeInfobulle.equals(typeInfobulle)) {
                    break;
                }
                index++;
            }
            List<InfosInfobulle> infosInfobulleList = mapInfobullesAffichees.get(surCase);
            if (index >= infosInfobulleList.size()) {
                return;
            }
            InfosInfobulle infosInfobulle = infosInfobulleList.remove(index);
            infosInfobulle.spriteInfobulle.setDisplayed(false);
            listeInfobullesRecyclees.add(infosInfobulle);
            if (infosInfobulleList.isEmpty()) {
                mapInfobullesAffichees.remove(surCase);
            }
            if (!mapInfobullesAffichees.isEmpty()) {
                // The replacement is the first entry under the first key in HashMap order, which
                // is unspecified.
                if (spriteAvecAnim.equals(infosInfobulle.spriteInfobulle)) {
//                    ce sprite est masqué, on assigne l'animation à une autre infobulle affichée
                    SPoint premPoint = mapInfobullesAffichees.keySet().iterator().next();
                    spriteAvecAnim = mapInfobullesAffichees.get(premPoint).get(0).spriteInfobulle;
                }
            } else {
//                il n'y a plus d'infobulle, l'on supprime le sprite animé courant
                spriteAvecAnim = null;
            }
            // Removing a tooltip may free a cell on the row and send other cells back to the
            // right.
            if (!recalculEnCours) {
                recalculPositionsInfobulles();
            }
        }
    }

    public void update() {
        boolean majAnimNecessaire = false;
        float echelleAAppliquer1 = 0;
        float echelleAAppliquer2 = 0;
        float step = 0;
        // This is an exact float comparison, so any zoom change recomputes the range.
        if (facteurZoomMGActuel != moteurGraphique.getFacteurZoom()) {
            facteurZoomMGActuel = moteurGraphique.getFacteurZoom();
            majAnimNecessaire = true;
            echelleAAppliquer1 = getEchelleMaxSprite(moteurGraphique) / moteurGraphique.getFacteurZoom();
            echelleAAppliquer2 = getEchelleMinSprite(moteurGraphique) / moteurGraphique.getFacteurZoom();
            step = moteurGraphique.stepAnim(echelleAAppliquer1 - echelleAAppliquer2, DUREE_ANIM_ZOOM_DEZOOM_MS);
        }
        if (spriteAvecAnim != null) {
            spriteAvecAnim.calculerPositionALEcran(moteurGraphique.getReadOnlyBgScroll().getX(), moteurGraphique.getReadOnlyBgScroll()
                    .getY(), moteurGraphique.getFacteurZoom());
            if (majAnimNecessaire) {
                // Only the range of the running animation is updated; the animation is not
                // recreated.
                SZoomAnimationCentree zoomAnim = (SZoomAnimationCentree) spriteAvecAnim
                        .getFixedAnimation(ANIM_ZOOM_DEZZOM_NAME);
                zoomAnim.updateFromToSpeed(echelleAAppliquer1, echelleAAppliquer2, step);
            }
            spriteAvecAnim.fixedAnimation(ANIM_ZOOM_DEZZOM_NAME);
            spriteAvecAnim.setDisplayed(true);
            // The animated scale is copied to every other tooltip below, so all of them pulse in
            // step.
            currentScale = spriteAvecAnim.getScale().x;
        }
        SpriteSurPlateau spriteSurPlateau;
        for (List<InfosInfobulle> listeInfosInfobulle : mapInfobullesAffichees.values()) {
            for (InfosInfobulle infosInfobulle : listeInfosInfobulle) {
                spriteSurPlateau = infosInfobulle.spriteInfobulle;
                if (!spriteSurPlateau.equals(spriteAvecAnim)) {
                    spriteSurPlateau.calculerPositionALEcran(moteurGraphique.getReadOnlyBgScroll().getX(), moteurGraphique
                            .getReadOnlyBgScroll().getY(), moteurGraphique.getFacteurZoom());
                    // Non-animated sprites also get the new range, so whichever one later takes
                    // the animation starts with the right values.
                    if (majAnimNecessaire) {
                        SZoomAnimationCentree zoomAnim = (SZoomAnimationCentree) spriteSurPlateau
                                .getFixedAnimation(ANIM_ZOOM_DEZZOM_NAME);
                        zoomAnim.updateFromToSpeed(echelleAAppliquer1, echelleAAppliquer2, step);
                    }
                    spriteSurPlateau.setScale(currentScale);
                    spriteSurPlateau.setDisplayed(true);
                }
            }
        }
    }

    /**
     * Left-placed tooltips use the reverse texture.
     */
    private static GameTexture getTexture(TypeInfobulle typeInfobulle, boolean positionneADroite) {
        if (positionneADroite) {
            return mapTexturesInfobulles.get(typeInfobulle);
        } else {
            return mapTexturesInfobullesReverse.get(typeInfobulle);
        }
    }

    /**
     * Loads two textures per type, one per side, from images/ using the sprite type's image name.
     */
    private void chargerLesTexture() {
        GameTexture texture;
        for (TypeInfobulle typeInfobulle : TypeInfobulle.values()) {
            texture = new GameTexture(moteurGraphique);
            if (!texture.loadFromAsset("images/" + typeInfobulle.getTypeSprite(true).getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapTexturesInfobulles.put(typeInfobulle, texture);
            texture = new GameTexture(moteurGraphique);
            texture = new GameTexture(moteurGraphique);
            if (!texture.loadFromAsset("images/" + typeInfobulle.getTypeSprite(false).getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapTexturesInfobullesReverse.put(typeInfobulle, texture);
        }
    }
}
