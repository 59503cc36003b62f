package com.alvabex.fantasyracing.moteurgraphique.sprites;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;

/**
 * Sprite affichant l'icône d'un objet dans un menu (ou autre endroit... c'est assez
 * générique :) )
 */
public final class SpriteIconeObjet extends SSprite {
    /**
     * L'objet (important)
     */
    Objet objet;

    /**
     * Keeps the object alongside the sprite so that whoever handles the icon can get it back
     * through getObjet.
     */
    public SpriteIconeObjet(long in_laPositionDansLaContentPane, MoteurGraphique in_plateauDeJeuJeu, FrameType in_spriteAffiche, SpritesUtils.TypeSprites in_type, Objet in_objet) {
        super(in_laPositionDansLaContentPane, in_plateauDeJeuJeu, in_spriteAffiche, in_type);

        // On stocke l'objet
        objet = in_objet;
    }

    public Objet getObjet() {
        return objet;
    }


}
