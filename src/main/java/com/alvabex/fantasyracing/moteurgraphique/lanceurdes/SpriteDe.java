package com.alvabex.fantasyracing.moteurgraphique.lanceurdes;

import android.view.Gravity;
import android.widget.Toast;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;

/**
 * Sprite Dé représente un lancé de dé (ces valeurs ont des modificateurs après le lancer pour changer le tour global)
 */
public final class SpriteDe extends SpriteElementModificationResultatDe {
    /**
     * Chooses which state onClick reads: the roll die follows etatSpriteDeDuLancer, while the
     * other dice follow etatSpriteDeModifiables.
     */
    private boolean estLeDeDuLancer;

    /**
     * Constructeur pour dé
     *
     * @param moteurGraphique le moteur graphique de la sprite
     */
    public SpriteDe(long idJoueur, MoteurGraphique moteurGraphique, SpritesUtils.TypeSprites typeSprite, int texture, boolean estLeDeDuLancer, ResultatDe resultatDe, SpritesDes spritesDes, MoteurGraphique plateauDeJeu) {
        super(idJoueur, moteurGraphique, typeSprite, texture, resultatDe, spritesDes, plateauDeJeu);
        this.estLeDeDuLancer = estLeDeDuLancer;
    }

    /**
     * Permet d'appeler le comportement onClick() comme si cette entité avait été cliquée par l'utilisateur
     *
     * @return vrai si la demande est bien executée (la sprite est bien un element a modifier a ce moment de la partie)
     */
    public boolean declencherClicUtilisateurDistant() {
        // Goes through the same state checks as a user click, so it returns false when the current
        // state does not allow the action.
        return onClick();
    }

    /**
     * La demande de clic a été traitée ? (vrai si un changement visuel et mécanique a été executé pour cette sprite)
     *
     * @return clic traité ?
     */
    @Override
    protected boolean onClick() {
        boolean clicTraite = false;
        // SpritesDes is held weakly. Once it is gone, the click does nothing and returns false.
        SpritesDes sprites = spritesDes.get();
        if (sprites != null) {
            if (estLeDeDuLancer) {
                // si on est sur le de du lancer, déclenchement d'un modificateur suite au lancer
                if (sprites.etatSpriteDeDuLancer == SpritesDes.EtatSpriteDeDuLancer.Normal) {
                    // In the Normal state, the roll die reacts only while a modifiable die is
                    // shown on screen.
                    if (sprites.deModifiablePresenteALEcran) {
                        // déclenchement normal du modificateur si il n'est pas desactivé
                        if (sprites.etatSpriteDeModifiables != SpritesDes.EtatSpriteDeModifiables.ResultatModifiableDesactive) {
                            // The result is modified before the preselection, so SpritesDes sees
                            // the new value.
                            clicTraite = true;
                            resultatDe.declencherModificateur();
                            sprites.preselectionnerDeModifibale();
                        } else {
                            // When modification is disabled, only a message is shown, and the
                            // click stays unhandled.
                            StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, moteurGraphique.getString(R.string.partie_en_cours_contrainte_plus_etoile_dispo), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                        }
                    }
                } else if (sprites.etatSpriteDeDuLancer == SpritesDes.EtatSpriteDeDuLancer.ResultatAbandonne) {
                    // annulation de la selection en place
                    clicTraite = true;
                    // remise du resultat d'origine de ma sprite
                    resultatDe.resetResultatOrigine();
                    // The original result is restored before the preselection is cancelled.
                    sprites.annulerPreselectionDeModifibale();
                }
            } else { // un résultat modifiable
                // A modifiable die in the ResultatModifiableDesactive state only shows the message
                // and returns false.
                if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiable) {
                    clicTraite = true;
                    resultatDe.declencherModificateur();
                    sprites.preselectionnerDeModifibale();
                } else if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiablePreselectionne) {
                    // on annule la préselection
                    clicTraite = true;
                    // remise du resultat d'origine de ma sprite
                    resultatDe.resetResultatOrigine();
                    sprites.annulerPreselectionDeModifibale();
                } else if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiableDesactive) {
                    StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, moteurGraphique.getString(R.string.partie_en_cours_contrainte_plus_etoile_dispo), Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                }
            }
        }
        return clicTraite;
    }

    @Override
    public boolean clicPourModificationEstPossible() {
        // Must mirror the conditions in onClick. The disabled state gives false here, even though
        // onClick shows a message for it.
        boolean clicPossible = false;
        SpritesDes sprites = spritesDes.get();
        if (sprites != null) {
            if (estLeDeDuLancer) {
                // si on est sur le de du lancer, déclenchement d'un modificateur suite au lancer
                if (sprites.etatSpriteDeDuLancer == SpritesDes.EtatSpriteDeDuLancer.Normal) {
                    if (sprites.deModifiablePresenteALEcran) {
                        // déclenchement normal du modificateur si il n'est pas desactivé
                        if (sprites.etatSpriteDeModifiables != SpritesDes.EtatSpriteDeModifiables.ResultatModifiableDesactive) {
                            clicPossible = true;
                        }
                    }
                } else if (sprites.etatSpriteDeDuLancer == SpritesDes.EtatSpriteDeDuLancer.ResultatAbandonne) {
                    // annulation possible de la selection en place
                    clicPossible = true;
                }
            } else { // un résultat modifiable
                if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiable) {
                    clicPossible = true;
                } else if (sprites.etatSpriteDeModifiables == SpritesDes.EtatSpriteDeModifiables.ResultatModifiablePreselectionne) {
                    // on annule la préselection
                    clicPossible = true;
                }
            }
        }
        return clicPossible;
    }
}
