package com.alvabex.fantasyracing.moteurgraphique.lanceurdes;

import android.view.Gravity;
import android.widget.Toast;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.lfk.justweengine.drawable.Sprite.FrameType;

/**
 * Sprite fleche représente un évennement liée a l'apparition d'un dé, (ces valeurs ont des modificateurs après le lancer pour changer le tour global)
 */
public final class SpriteFleche extends SpriteElementModificationResultatDe {
    /**
     * Constructeur pour fleche
     */
    public SpriteFleche(long idJoueur, MoteurGraphique moteurGraphique, FrameType type, SpritesUtils.TypeSprites typeSprite, ResultatDe resultatDe, SpritesDes spritesDes, MoteurGraphique plateauDeJeu) {
        // Arrows use a FrameType rather than a texture resource.
        super(idJoueur, moteurGraphique, type, typeSprite, resultatDe, spritesDes, plateauDeJeu);
    }

    /**
     * Une fleche sur un dé modifiable, donc demande de préselection ou d'annulation de la préselection
     */
    @Override
    protected boolean onClick() {
        boolean clicTraite = false;
        SpritesDes sprites = spritesDes.get();
        // If SpritesDes is gone, the click is ignored and false is returned.
        if (sprites != null) {
            // An arrow follows only the modifiable dice state. It has no roll-die branch.
            if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiable) {
                clicTraite = true;
                resultatDe.declencherModificateur();
                // The result is modified first, so the preselection sees the new value.
                sprites.preselectionnerDeModifibale();
            } else if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiablePreselectionne) {
                // on annule la préselection
                clicTraite = true;
                // remise du resultat d'origine de ma sprite
                resultatDe.resetResultatOrigine();
                // The original result is restored before the preselection is cancelled.
                sprites.annulerPreselectionDeModifibale();
            } else if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiableDesactive) {
                // Only a message is shown here, and the click is reported as not handled.
                StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, moteurGraphique.getString(R.string.partie_en_cours_contrainte_plus_etoile_dispo), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
            }
        }
        return clicTraite;
    }

    @Override
    public boolean clicPourModificationEstPossible() {
        // Must match the cases in onClick that set clicTraite to true. The disabled state gives
        // false.
        boolean clicPossible = false;
        SpritesDes sprites = spritesDes.get();
        if (sprites != null) {
            if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiable) {
                clicPossible = true;
            } else if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiablePreselectionne) {
                // on annule la préselection
                clicPossible = true;
            }
        }
        return clicPossible;
    }
}
