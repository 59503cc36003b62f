/*
 * Builds the sprites that show one die result. These are the rolled die, an unmodified copy, an
 * abandoned variant, the modified result (normal and preselected), an optional highlight and three
 * arrows marking a possible modification. The constructor derives every position from the track
 * height, zoom and offsets. It takes each sprite from the engine's recycle pool, or creates it
 * with a texture from the static tables filled by chargerLesTextures. setResultatDeDuLancer then
 * fixes the faces, a presenter method reveals the modified result, and the preselection and
 * activation methods swap the displayed sprites while updating the two state enums.
 */
package com.alvabex.fantasyracing.moteurgraphique.lanceurdes;

import android.renderscript.Float2;

import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils.TypeSprites;
import com.alvabex.fantasyracing.moteurgraphique.utils.SClickableSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.AlphaAnimApresDisparitionSSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.RandomFrameAnimation;
import com.lfk.justweengine.anim.AlphaAnimation;
import com.lfk.justweengine.anim.MoveAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance owns one die's sprites, while the textures are static and shared by all instances.
 * chargerLesTextures must therefore have run before the first instance has to create a sprite
 * instead of reusing a recycled one. Until then texturesSpritesDes is null.
 */
public final class SpritesDes {

    /**
     * Percentage of the dice track height that gives the arrow height. With a 200 px track, 200 *
     * 65.306 / 100 = 130.6, which the constructor truncates to a 130 px arrow.
     */
    static final float RAPPORT_HAUTEUR_SPRITE_FLECHE_HAUTEUR_SPRITE_PISTE_DES = 65.306f;
    /**
     * Fraction of the track height used by the constructor to place the rolled die vertically
     * before any modifier is shown; see deltaYSpriteDeDuLancerAvantModification.
     */
    private static final float PCT_CENTRAGE_VERTICAL_SPRITE_DE_SANS_MODIFICATEUR = 0.653f;
    /**
     * Number of frames a move animation targets. The per-frame step is the distance divided by
     * this value in integer arithmetic, so an 85 px move gives a step of 8 px.
     */
    public static final int NB_FRAMES_CIBLE_ANIMATIONS_SPRTES = 10;
    /**
     * Die textures keyed by sprite group identifier, the same key creerSpritesDes uses for its
     * lookup. The map is null until chargerLesTextures runs and is replaced wholesale on each call
     * to it.
     */
    private static Map<Integer, GameTexture> texturesSpritesDes;
    /**
     * Arrow textures are held in their own fields because creerSpriteFleche sets them directly on
     * new arrows rather than reading them from the map. They are assigned by chargerLesTextures.
     */
    static GameTexture textureFlecheModificationDe;
    static GameTexture textureFlecheModificationDe_Desactivee;
    static GameTexture textureFlecheModificationDe_Preselectionnee;
    /**
     * Passed to every newly created sprite of this group and re-attached to the recycled die and
     * arrow sprites, so clicks on them act on this result.
     */
    private ResultatDe resultatDe;
    /**
     * Die showing the roll itself. It carries the random frame animation and, once the modifier is
     * presented, moves up to the reference row and becomes transparent.
     */
    private SpriteElementModificationResultatDe spriteResultatDe;
    /**
     * Copy of the unmodified result that takes the rolled die's place when the modifier is
     * presented. recupererSpriteDeNormal returns it from then on.
     */
    private SpriteElementModificationResultatDe spriteResultatDeNonModifie;
    /**
     * Variant of the original result, shown at the reference row instead of the unmodified copy
     * while the modified result is preselected.
     */
    private SpriteElementModificationResultatDe spriteResultatDeAbandonne;
    /**
     * Result after modifier, placed one die height plus a gap below the reference row. It stays
     * hidden until a presenter method runs.
     */
    private SpriteElementModificationResultatDe spriteResultatDeModifiable;
    /**
     * Stays null when the type list has no highlight type. finDePartie, supprimerLesSprites and
     * recupererTousLesSprites check for that.
     */
    private SSprite spriteSurbrillanceDeModifiable;
    /**
     * Preselected look of the modified result, at the same spot and with the same face as
     * spriteResultatDeModifiable. The preselection methods display the two alternately.
     */
    private SpriteElementModificationResultatDe spriteResultatDeModifiablePreselectionne;
    /**
     * The three arrows share one position, and the state methods choose which one is displayed.
     */
    private SpriteElementModificationResultatDe spriteFlecheIndicationModification;
    private SpriteElementModificationResultatDe spriteFlecheIndicationModificationDesactive;
    private SpriteElementModificationResultatDe spriteFlecheIndicationModificationPreselectionne;
    /**
     * Scale applied to every die sprite. Its square root also turns the native die width into the
     * arrows' X offset.
     */
    float facteurZoom;
    /**
     * Normal from construction and after annulerPreselectionDeModifibale; ResultatAbandonne after
     * preselectionnerDeModifibale.
     */
    EtatSpriteDeDuLancer etatSpriteDeDuLancer;
    /**
     * Drives the checks in desactiverResultatModifiable and reactiverResultatModifiable. It starts
     * at Masque and becomes ResultatModifiable when a presenter method runs.
     */
    EtatSpriteDeModifiables etatSpriteDeModifiables;
    /**
     * Makes the presenter methods run at most once per instance, across both variants. It also
     * selects which sprite recupererSpriteDeNormal returns.
     */
    boolean deModifiablePresenteALEcran;
    /**
     * Console details are printed only when this is set and presenterDeModifiable is called with a
     * local interaction.
     */
    boolean afficherDetailsResultatDes;
    /**
     * ordonnée de reference des sprites des des
     */
    private final int ordonneeSpriteDes;
    /**
     * abscisse du sprite
     */
    private final int abscisseSpriteDes;
    /**
     * decalage XY du sprite de surbrillance du de modifable par rapport au de
     * modifable
     */
    private final int decalageXYSpriteSurbrillance;
    /**
     * decalage Y quand le de est dans l'emplacement des sprites de fleche
     * d'indication de possibilite de modification
     */
    private final int deltaYSpritesFlechesIndication;
    /**
     * decalage Y quand le de est dans l'emplacement de l'autre de
     * (emplacement de modificateur)
     */
    private final int deltaYSpritesDeModifiable;
    /**
     * decalage X pour l'emplacement des sprites de flèche d'indication de
     * possibilite de modification
     */
    private final int deltaXSpritesFlechesIndication;
    /**
     * decalage Y quand le de est dans l'emplacement propre a l'animation
     * du resultat du de non modifiable
     */
    private int deltaYSpriteDeDuLancerAvantModification = 0;

    /**
     * Supplies recycled sprites, owns the sprite group new sprites join, and provides the dice
     * parameters for parametrable types as well as the console and active player used for details.
     */
    private MoteurGraphique moteurGraphique;

    /**
     * @param plateauDeJeu
     * @param resultatDe
     * @param hauteurSpritePisteDes hauteur de l'image piste des de (pour le
     * zoom)
     * @param hauteurSpriteDe
     * @param abscisseSpriteDes
     * @param decalageYSpriteDe
     * @param facteurZoom
     */
    public SpritesDes(final MoteurGraphique plateauDeJeu, final ResultatDe resultatDe,
            final int hauteurSpritePisteDes, final int hauteurSpriteDe, final int abscisseSpriteDes,
            final int decalageYSpriteDe, final int decalageXYSpriteSurbrillance, final float facteurZoom,
            final boolean afficherDetailsResultatDes) {
        // Stored first because creerSpritesDes and creerSpriteFleche use it for recycling, for
        // registration and as a constructor argument of every new sprite.
        this.moteurGraphique = plateauDeJeu;
        this.facteurZoom = facteurZoom;
        this.afficherDetailsResultatDes = afficherDetailsResultatDes;
        // Initial state: the rolled die shows its normal look, the modifiable result is hidden,
        // and no presenter method has run yet.
        this.etatSpriteDeDuLancer = EtatSpriteDeDuLancer.Normal;
        this.etatSpriteDeModifiables = EtatSpriteDeModifiables.Masque;
        this.deModifiablePresenteALEcran = false;

        // positionnement vertical de reference
        this.ordonneeSpriteDes = UIdefaultData.screenHeightWithoutStatusBar + decalageYSpriteDe;
        this.abscisseSpriteDes = abscisseSpriteDes;
        this.decalageXYSpriteSurbrillance = decalageXYSpriteSurbrillance;

        // normalisation du facteur de zoom pour la fleche (qui ne depend pas du de)
        final int hauteurSpriteFleche = (int) (hauteurSpritePisteDes
                * RAPPORT_HAUTEUR_SPRITE_FLECHE_HAUTEUR_SPRITE_PISTE_DES / 100f);
        // The arrow zoom is the squared ratio of the target arrow height to the native arrow
        // height. A 130 px target over a 65 px native height gives 2, squared to 4. The arrow X
        // offset below mirrors this by taking the square root of facteurZoom.
        final float facteurZoomFleche = (float) Math
                .pow(hauteurSpriteFleche / (TypeSprites.FlecheModificationDe.getHauteur() * 1f), 2);

        // restrictions de position des sprites
        final int hauteurSeparationDes = (int) (11 * hauteurSpritePisteDes / 100f);
        // The arrows share the dice reference ordinate, so their vertical offset is zero. The gap
        // between the two dice, computed just above, is 11 percent of the track height: a 200 px
        // track gives 22 px.
        this.deltaYSpritesFlechesIndication = 0;
        // Offset that places the rolled die on the track. With a 200 px track, decalageYSpriteDe
        // 20 and a 60 px die, 0.653 * 200 - 20 - 30 = 80.6, stored as 80. Because
        // decalageYSpriteDe is subtracted here and added in ordonneeSpriteDes, the die's final
        // ordinate (screen height plus 0.653 times the track height minus half a die height) does
        // not depend on it.
        this.deltaYSpriteDeDuLancerAvantModification = (int) (PCT_CENTRAGE_VERTICAL_SPRITE_DE_SANS_MODIFICATEUR
                * hauteurSpritePisteDes - decalageYSpriteDe - hauteurSpriteDe / 2);
        // Vertical distance from the reference row to the modifiable die: the die height plus the
        // gap, so 60 + 22 = 82 px in the example above.
        this.deltaYSpritesDeModifiable = hauteurSpriteDe + hauteurSeparationDes;

        // Must be set before creerSpritesDes and creerSpriteFleche run, since they pass it into
        // each sprite.
        this.resultatDe = resultatDe;
        // generation du sprite du resultat du de
        final TypeSprites typeSpritesDe = SpritesUtils.recupererSpriteDeDepuisType(resultatDe.getTypeDes());
        // différence de décalage en X de la flèche et de la piste de des en fonction
        // du facteur
        this.deltaXSpritesFlechesIndication = (int) (typeSpritesDe.getLargeur() * Math.sqrt(facteurZoom));

        // Entries are read by position as rolled die, unmodified, abandoned, modifiable,
        // preselected and highlight. The list must therefore hold at least six entries, and the
        // last one may be null.
        List<TypeSprites> typeSpritesList = SpritesUtils
                .recupererTousLesSpritesDeDepuisType(resultatDe.getTypeDes());

        // Used as the frame count of each die sprite, and its last index serves as the pre-roll
        // face.
        int nombreDeFacesDuDe = resultatDe.getTypeDes().nombresDeFacesTotal();

        // The sprites must exist before any setFrame call below.
        creerSpritesDes(nombreDeFacesDuDe, typeSpritesList.get(0), typeSpritesList.get(1), typeSpritesList.get(2),
                typeSpritesList.get(3), typeSpritesList.get(4), typeSpritesList.get(5));
        // Before any result, types with a special face show their last frame, for instance frame 5
        // for a six-face die. Other types keep whatever frame the sprite already has.
        if (!resultatDe.unResultatAEtePositionne()) {
            if (resultatDe.getTypeDes().isFaceSpecialeAvantLancer()) {
                spriteResultatDe.setFrame(nombreDeFacesDuDe - 1);
            }
        }
        // Runs after deltaXSpritesFlechesIndication is set, because that offset positions all
        // three arrows.
        creerSpriteFleche(facteurZoomFleche);

        // traitement de base si le resultat du lancer est deja connu
        if (resultatDe.unResultatAEtePositionne()) {
            // recuperation de la face associee
            final int indexFaceDe;
            // Non-parametrable types map a result to a face themselves, while parametrable ones
            // ask the engine's dice parameters. The same choice is made in setResultatDeDuLancer
            // and in both presenter methods.
            if (!resultatDe.getTypeDes().isParametrable()) {
                indexFaceDe = resultatDe.getTypeDes()
                        .indexFacePourResultat(resultatDe.getResultatOrigine());
            } else {
                indexFaceDe = plateauDeJeu.getParametrageDes()
                        .facePourResultat(resultatDe.getTypeDes(), resultatDe.getResultatOrigine());
            }
            // Only the three sprites that show the original result take this face. The modifiable
            // pair gets the modified face when a presenter method runs.
            spriteResultatDe.setFrame(indexFaceDe);
            spriteResultatDeNonModifie.setFrame(indexFaceDe);
            spriteResultatDeAbandonne.setFrame(indexFaceDe);
        }
    }

    public ResultatDe getResultatDe() {
        return resultatDe;
    }

    /**
     * Passe les sprites des des de l'objet en mode "ecran de fin de partie".
     * Tous les sprites sont desactives puis oublies
     * (dans le but de permettre leur recyclage)
     */
    public void finDePartie() {
        // Each sprite is marked dead before its reference is dropped. Afterwards every field used
        // by clic, contientPoint, clicSurDePossible and the display methods is null, so none of
        // them may be called on this instance again.
        this.spriteResultatDe.setAlive(false);
        this.spriteResultatDe = null;
        this.spriteResultatDeNonModifie.setAlive(false);
        this.spriteResultatDeNonModifie = null;
        this.spriteResultatDeAbandonne.setAlive(false);
        this.spriteResultatDeAbandonne = null;
        this.spriteResultatDeModifiable.setAlive(false);
        this.spriteResultatDeModifiable = null;
        // The highlight only exists for types whose list provides one.
        if (spriteSurbrillanceDeModifiable != null) {
            this.spriteSurbrillanceDeModifiable.setAlive(false);
            this.spriteSurbrillanceDeModifiable = null;
        }
        this.spriteResultatDeModifiablePreselectionne.setAlive(false);
        this.spriteResultatDeModifiablePreselectionne = null;
        this.spriteFlecheIndicationModification.setAlive(false);
        this.spriteFlecheIndicationModification = null;
        this.spriteFlecheIndicationModificationDesactive.setAlive(false);
        this.spriteFlecheIndicationModificationDesactive = null;
        this.spriteFlecheIndicationModificationPreselectionne.setAlive(false);
        this.spriteFlecheIndicationModificationPreselectionne = null;
    }

    /**
     * Gestion des clics sur le de et les indicateurs de modifieur
     *
     * @param point
     * @return retourne true, si un des sprites a stoppé la propagation du clic
     */
    public boolean clic(final SPoint point) {
        // The list order sets priority: the first sprite whose performClick returns true ends the
        // loop, so later sprites never see that click. The highlight is not in the list and never
        // takes clicks here.
        boolean retourClic = false;

        // A new list is built on each call from the current fields.
        final ArrayList<SClickableSprite> listeSpritesClicables = new ArrayList<SClickableSprite>();
        listeSpritesClicables.add(spriteResultatDe);
        listeSpritesClicables.add(spriteResultatDeNonModifie);
        listeSpritesClicables.add(spriteResultatDeAbandonne);
        listeSpritesClicables.add(spriteResultatDeModifiable);
        listeSpritesClicables.add(spriteResultatDeModifiablePreselectionne);
        listeSpritesClicables.add(spriteFlecheIndicationModification);
        listeSpritesClicables.add(spriteFlecheIndicationModificationDesactive);
        listeSpritesClicables.add(spriteFlecheIndicationModificationPreselectionne);

        for (SClickableSprite sprite : listeSpritesClicables) {
            if (sprite.performClick(point)) {
                retourClic = true;
                break;
            }

        }

        return retourClic;
    }

    /**
     * Permet de tester si un point sur le plateau est dans un des sprites des
     * de
     *
     * @param point
     * @return true si le point est dans n'importe quelle sprite de des
     */
    public boolean contientPoint(final SPoint point) {
        // Returns true as soon as one of the eight clickable sprites contains the point. The
        // highlight is not tested.
        boolean resultat = false;

        final ArrayList<SClickableSprite> listeSpritesClicables = new ArrayList<SClickableSprite>();
        listeSpritesClicables.add(spriteResultatDe);
        listeSpritesClicables.add(spriteResultatDeNonModifie);
        listeSpritesClicables.add(spriteResultatDeAbandonne);
        listeSpritesClicables.add(spriteResultatDeModifiable);
        listeSpritesClicables.add(spriteResultatDeModifiablePreselectionne);
        listeSpritesClicables.add(spriteFlecheIndicationModification);
        listeSpritesClicables.add(spriteFlecheIndicationModificationDesactive);
        listeSpritesClicables.add(spriteFlecheIndicationModificationPreselectionne);

        for (SClickableSprite sprite : listeSpritesClicables) {
            if (sprite.contientPoint(point)) {
                resultat = true;
                break;
            }
        }

        return resultat;
    }

    /**
     * Permet de tester si un clic de modification est possible au point donne,
     * d'apres le premier sprite de ce de qui contient le point. Ne tient
     * pas compte des sprites des autres des
     *
     * @param point
     * @return true si le sprite touche autorise un clic de modification
     */
    public boolean clicSurDePossible(final SPoint point) {
        // Only the first sprite containing the point is asked, and its answer is returned even
        // when false. For example, after the modifier is presented, spriteResultatDe sits on the
        // reference row where spriteResultatDeAbandonne is placed; being listed first, it decides
        // for that spot.
        boolean resultat = false;

        final ArrayList<SpriteElementModificationResultatDe> listeSpritesClicables = new ArrayList<SpriteElementModificationResultatDe>();
        listeSpritesClicables.add(spriteResultatDe);
        listeSpritesClicables.add(spriteResultatDeNonModifie);
        listeSpritesClicables.add(spriteResultatDeAbandonne);
        listeSpritesClicables.add(spriteResultatDeModifiable);
        listeSpritesClicables.add(spriteResultatDeModifiablePreselectionne);
        listeSpritesClicables.add(spriteFlecheIndicationModification);
        listeSpritesClicables.add(spriteFlecheIndicationModificationDesactive);
        listeSpritesClicables.add(spriteFlecheIndicationModificationPreselectionne);

        for (SpriteElementModificationResultatDe sprite : listeSpritesClicables) {
            if (sprite.contientPoint(point)) {
                resultat = sprite.clicPourModificationEstPossible();
                break;
            }
        }

        return resultat;
    }

    /**
     * Une fois le moment venu, positionne le resultat des des.
     * <p/>
     * Si un resultat a déjà été positionné, ne fait rien.
     *
     * @param nouveauResultat
     * @param resultatsTechniques
     */
    public void setResultatDeDuLancer(final int nouveauResultat, final List<Integer> resultatsTechniques) {
        // The guard makes the first call the only effective one; later calls leave both the faces
        // and the recorded result unchanged.
        if (!resultatDe.unResultatAEtePositionne()) {
            // recuperation du numero de la face du de sprite qui correspond au resulat
            // (un sprite pour tous les des de ce type)
            int indexFaceDe;
            if (!resultatDe.getTypeDes().isParametrable()) {
                indexFaceDe = resultatDe.getTypeDes().indexFacePourResultat(nouveauResultat);
            } else {
                indexFaceDe = moteurGraphique.getParametrageDes().facePourResultat(resultatDe.getTypeDes(),
                        nouveauResultat);
            }
            // The same face goes to all three sprites that show the original result, so whichever
            // one is displayed later shows the roll.
            spriteResultatDe.setFrame(indexFaceDe);
            spriteResultatDeNonModifie.setFrame(indexFaceDe);
            spriteResultatDeAbandonne.setFrame(indexFaceDe);

            // Recorded last, with the technical results passed through unchanged by this method.
            resultatDe.setPremierResultat(nouveauResultat, resultatsTechniques);
        }
    }

    /**
     * Presents the modified result with animations. The modifiable die and arrow appear from alpha
     * 0 with alpha animations, the rolled die moves up by the centring offset with an alpha
     * animation, and the unmodified copy follows the same path to take its place.
     */
    public void presenterDeModifiable(final boolean interactionLocale) {
        if (!this.deModifiablePresenteALEcran) {
            // Set first, so that a second call, or a later presenterDeModifiableSansAnimation,
            // does nothing.
            this.deModifiablePresenteALEcran = true;

            // recuperation du resultat modifie
            int nouveauResultat = resultatDe.simulerModificateur();

            // affichage du de modifiable
            spriteResultatDeModifiable.setDisplayed(true);
            // Starts fully transparent and gets an AlphaAnimation that uses the 25-frame length
            // shared by every fade in this method.
            spriteResultatDeModifiable.setAlpha(0);
            int nombreFramesTransistion = 25;
            spriteResultatDeModifiable.addAnimation(new AlphaAnimation(255, 0, nombreFramesTransistion));

            // affichage de la fleche indication modification
            spriteFlecheIndicationModification.setDisplayed(true);
            spriteFlecheIndicationModification.setAlpha(0);
            spriteFlecheIndicationModification.addAnimation(new AlphaAnimation(255, 0, nombreFramesTransistion));

            // decalage vers le haut du sprite du de aleatoire
            final int destinationX = (int) spriteResultatDe.getPosition().x;
            // The rolled die was placed at ordonneeSpriteDes plus the centring offset, so
            // subtracting that offset sends it to ordonneeSpriteDes, the row of the abandoned
            // sprite. With an offset of 80 it travels 80 px upward.
            final int destinationY = (int) (spriteResultatDe.getPosition().y - deltaYSpriteDeDuLancerAvantModification);

            // The per-frame step is the offset divided by NB_FRAMES_CIBLE_ANIMATIONS_SPRTES in
            // integer arithmetic: 80 / 10 = 8 px in that example.
            spriteResultatDe.addAnimation(new MoveAnimation(destinationX, destinationY,
                    new Float2(0, deltaYSpriteDeDuLancerAvantModification / NB_FRAMES_CIBLE_ANIMATIONS_SPRTES)));
            // Paired with the positive-length AlphaAnimation on spriteResultatDeNonModifie below,
            // while both sprites move along identical paths.
            spriteResultatDe.addAnimation(new AlphaAnimation(-nombreFramesTransistion));

            // Callback run after the rolled die's animations, built around that same sprite.
            spriteResultatDe
                    .setAfterAnimation(new AlphaAnimApresDisparitionSSprite(spriteResultatDe, true));

            // et apparition du sprite du resultat modifie
            spriteResultatDeNonModifie.setDisplayed(true);
            // The unmodified copy starts where the rolled die started, so the identical move keeps
            // both sprites superimposed all the way.
            spriteResultatDeNonModifie.addAnimation(new MoveAnimation(destinationX,
                    destinationY,
                    new Float2(0, deltaYSpriteDeDuLancerAvantModification / NB_FRAMES_CIBLE_ANIMATIONS_SPRTES)));
            spriteResultatDeNonModifie.addAnimation(new AlphaAnimation(nombreFramesTransistion));

            // This face comes from the simulated modified result, not from the original roll.
            int indexFaceDe;
            if (!resultatDe.getTypeDes().isParametrable()) {
                indexFaceDe = resultatDe.getTypeDes().indexFacePourResultat(nouveauResultat);
            } else {
                indexFaceDe = moteurGraphique.getParametrageDes().facePourResultat(resultatDe.getTypeDes(),
                        nouveauResultat);
            }
            // Both forms of the modified result share this face, so switching between them during
            // preselection keeps the same value on screen.
            spriteResultatDeModifiable.setFrame(indexFaceDe);
            spriteResultatDeModifiablePreselectionne.setFrame(indexFaceDe);

            // From here on, desactiverResultatModifiable and reactiverResultatModifiable accept
            // the call.
            etatSpriteDeModifiables = EtatSpriteDeModifiables.ResultatModifiable;

            // Details are printed only for a local interaction with the option on. For the DKDO
            // type the object matching the modified result is printed, with the active player's
            // character or null when there is none. Other types print the face details.
            if (interactionLocale && afficherDetailsResultatDes) {
                // affichage dans la console des infos relatives a la face du de.
                if (resultatDe.getTypeDes().equals(TypeDes.DKDO)) {
                    final Objet.TypeObjet objetDeBase = Objet.TypeObjet.BaguetteDeFeu;
                    final Objet.TypeObjet objetApresModificateur = Objet.TypeObjet.typeObjetDepuisResultatDes(nouveauResultat);
                    Objet.TypeObjet.afficherDetailsObjetDansConsole(moteurGraphique, objetApresModificateur.getId(),
                            moteurGraphique.getJoueurActif() != null ? moteurGraphique.getJoueurActif().getPersonnage() : null,
                            moteurGraphique.getVersionMoteurDeJeu());
                } else {
                    TypeDes.afficherDetailsFaceDeDansConsole(moteurGraphique, resultatDe.getTypeDes(), nouveauResultat);
                }
            }
        }
    }

    /**
     * Affiche le sprite du de ayant le resultat après bonus/malus à l'endroit du
     * sprite initial, sans animation.
     */
    public void presenterDeModifiableSansAnimation() {
        // Reaches the same sprite layout and state as presenterDeModifiable, but without
        // animations or console output: positions and alphas are set directly.
        if (!this.deModifiablePresenteALEcran) {
            this.deModifiablePresenteALEcran = true;

            // recuperation du resultat modifie
            int nouveauResultat = resultatDe.simulerModificateur();

            // affichage du de modifiable directement à la place du des sans bonus/malus
            spriteResultatDeModifiable.setDisplayed(true);
            spriteResultatDeModifiable.setAlpha(255);
            // fleche indicaction modification directement au bon endroit
            spriteFlecheIndicationModification.setDisplayed(true);
            spriteFlecheIndicationModification.setAlpha(255);

            // decalage vers le haut du sprite du des sans bonus/malus
            final int destinationX = (int) spriteResultatDe.getPosition().x;
            final int destinationY = (int) (spriteResultatDe.getPosition().y - deltaYSpriteDeDuLancerAvantModification);
            // The rolled die is moved to the reference row and left displayed but fully
            // transparent.
            spriteResultatDe.setPosition(destinationX, destinationY);
            spriteResultatDe.setAlpha(0);

            // affichage du sprite du des après bonus/malus directement à la place du des initial
            spriteResultatDeNonModifie.setDisplayed(true);
            // The unmodified copy appears at that same spot, fully opaque.
            spriteResultatDeNonModifie.setPosition(destinationX, destinationY);
            spriteResultatDeNonModifie.setAlpha(255);

            int indexFaceDe;
            if (!resultatDe.getTypeDes().isParametrable()) {
                indexFaceDe = resultatDe.getTypeDes().indexFacePourResultat(nouveauResultat);
            } else {
                indexFaceDe = moteurGraphique.getParametrageDes().facePourResultat(resultatDe.getTypeDes(),
                        nouveauResultat);
            }
            spriteResultatDeModifiable.setFrame(indexFaceDe);
            spriteResultatDeModifiablePreselectionne.setFrame(indexFaceDe);

            // Same state change as the animated version, so deactivation and reactivation work
            // identically afterwards.
            etatSpriteDeModifiables = EtatSpriteDeModifiables.ResultatModifiable;
        }
    }

    /**
     * Switches to the preselected look. The modified result and the arrow take their preselected
     * sprites, and the unmodified copy is replaced by the abandoned variant on the reference row.
     * Both state fields change together.
     */
    void preselectionnerDeModifibale() {
        spriteResultatDeModifiable.setDisplayed(false);
        spriteResultatDeModifiablePreselectionne.setDisplayed(true);
        // The highlight is shown only for the D6 type.
        if (resultatDe.getTypeDes().equals(TypeDes.D6)) {
            spriteSurbrillanceDeModifiable.setDisplayed(true);
        }
        spriteFlecheIndicationModificationPreselectionne.setDisplayed(true);
        spriteFlecheIndicationModification.setDisplayed(false);
        spriteResultatDeNonModifie.setDisplayed(false);
        spriteResultatDeAbandonne.setDisplayed(true);
        etatSpriteDeModifiables = EtatSpriteDeModifiables.ResultatModifiablePreselectionne;
        etatSpriteDeDuLancer = EtatSpriteDeDuLancer.ResultatAbandonne;
    }

    /**
     * Exact inverse of preselectionnerDeModifibale: the same sprites swap back, and the states
     * return to ResultatModifiable and Normal.
     */
    void annulerPreselectionDeModifibale() {
        spriteResultatDeModifiable.setDisplayed(true);
        spriteResultatDeModifiablePreselectionne.setDisplayed(false);
        if (resultatDe.getTypeDes().equals(TypeDes.D6)) {
            spriteSurbrillanceDeModifiable.setDisplayed(false);
        }
        spriteFlecheIndicationModificationPreselectionne.setDisplayed(false);
        spriteFlecheIndicationModification.setDisplayed(true);
        spriteResultatDeNonModifie.setDisplayed(true);
        spriteResultatDeAbandonne.setDisplayed(false);
        etatSpriteDeModifiables = EtatSpriteDeModifiables.ResultatModifiable;
        etatSpriteDeDuLancer = EtatSpriteDeDuLancer.Normal;
    }

    /**
     * Desactive le resultat modifiable : la fleche d'indication de modification
     * passe en mode desactive
     */
    public void desactiverResultatModifiable() {
        // Only allowed from ResultatModifiable. From Masque, from preselection or when already
        // deactivated, it throws a RuntimeException naming the current state.
        if (this.etatSpriteDeModifiables != EtatSpriteDeModifiables.ResultatModifiable) {
            throw new RuntimeException("SpritesDes::desactiverResultatModifiable() alors que etatSpriteDeModifiables vaut : "
                    + this.etatSpriteDeModifiables);
        }
        this.etatSpriteDeModifiables = EtatSpriteDeModifiables.ResultatModifiableDesactive;
        // affichage de la fleche indication modification desactive
        spriteFlecheIndicationModificationDesactive.setDisplayed(true);
        // The deactivated arrow replaces the normal one and the preselected modified die is
        // hidden. The plain modifiable die keeps its current display state.
        spriteFlecheIndicationModification.setDisplayed(false);
        spriteResultatDeModifiablePreselectionne.setDisplayed(false);
    }

    /**
     * Reactiver la possibilite de modification des resultats des apres un resultat bloque
     */
    public void reactiverResultatModifiable() {
        // Accepts both ResultatModifiableDesactive and ResultatModifiable, so repeated calls do
        // not throw. Masque and the preselected state do throw.
        if (!(this.etatSpriteDeModifiables == EtatSpriteDeModifiables.ResultatModifiableDesactive
                || this.etatSpriteDeModifiables == EtatSpriteDeModifiables.ResultatModifiable)) {
            throw new RuntimeException("SpritesDes::reactiverResultatModifiable() alors que etatSpriteDeModifiables vaut : "
                    + this.etatSpriteDeModifiables);
        }
        this.etatSpriteDeModifiables = EtatSpriteDeModifiables.ResultatModifiable;
        // Restores the normal arrow and hides the deactivated arrow and the preselected die.
        spriteFlecheIndicationModificationDesactive.setDisplayed(false);
        spriteFlecheIndicationModification.setDisplayed(true);
        spriteResultatDeModifiablePreselectionne.setDisplayed(false);
    }

    public void animerAleatoirementDeDuLancer(final RandomFrameAnimation frameAnimation) {
        // The frame animation is queued on the rolled die only.
        spriteResultatDe.addAnimation(frameAnimation);
    }

    public void arreterAnimationAleatoireDeDuLancer() {
        // Removes every animation queued on the rolled die, not only the random one.
        spriteResultatDe.clearAllAnimation();
    }

    /**
     * demande aux sprites des des de se supprimer du prochain cycle de rendu
     */
    public void supprimerLesSprites() {
        // Unlike finDePartie, the references are kept, so recupererTousLesSprites and the other
        // methods still reach these sprites.
        spriteResultatDe.setAlive(false);
        spriteResultatDeNonModifie.setAlive(false);
        spriteResultatDeAbandonne.setAlive(false);
        spriteResultatDeModifiable.setAlive(false);
        if (spriteSurbrillanceDeModifiable != null) {
            spriteSurbrillanceDeModifiable.setAlive(false);
        }
        spriteResultatDeModifiablePreselectionne.setAlive(false);
        spriteFlecheIndicationModification.setAlive(false);
        spriteFlecheIndicationModificationDesactive.setAlive(false);
        spriteFlecheIndicationModificationPreselectionne.setAlive(false);
    }

    public ArrayList<SSprite> recupererTousLesSprites() {
        // Builds a new list on each call: the eight clickable sprites, followed by the highlight
        // when it exists.
        ArrayList<SSprite> grosTableauDesSprites = new ArrayList<SSprite>();
        grosTableauDesSprites.add(spriteResultatDe);
        grosTableauDesSprites.add(spriteResultatDeNonModifie);
        grosTableauDesSprites.add(spriteResultatDeAbandonne);
        grosTableauDesSprites.add(spriteResultatDeModifiable);
        grosTableauDesSprites.add(spriteResultatDeModifiablePreselectionne);
        grosTableauDesSprites.add(spriteFlecheIndicationModification);
        grosTableauDesSprites.add(spriteFlecheIndicationModificationDesactive);
        grosTableauDesSprites.add(spriteFlecheIndicationModificationPreselectionne);
        if (spriteSurbrillanceDeModifiable != null) {
            grosTableauDesSprites.add(spriteSurbrillanceDeModifiable);
        }
        return grosTableauDesSprites;
    }

    public SSprite recupererSpriteDeNormal() {
        // Before a presenter method runs, the rolled die is the normal sprite. Afterwards the
        // unmodified copy that replaced it is.
        return !this.deModifiablePresenteALEcran ? spriteResultatDe : spriteResultatDeNonModifie;
    }

    /**
     * The parameter shadows the facteurZoom field and carries the arrow zoom computed in the
     * constructor. Each of the three arrows either reuses a recycled sprite of its group or
     * creates, textures, activates, layers and registers a new one.
     */
    private void creerSpriteFleche(final float facteurZoom) {
        // SpriteFleche
        spriteFlecheIndicationModification = (SpriteFleche) moteurGraphique
                .getRecycledSpriteIfExists(TypeSprites.FlecheModificationDe.getSpriteGroupIdentifier());
        // A new arrow joins the sprite group only in this branch. A recycled arrow is only rebound
        // to the current result and to this instance.
        if (spriteFlecheIndicationModification == null) {
            spriteFlecheIndicationModification = new SpriteFleche(-1, moteurGraphique, FrameType.SIMPLE, TypeSprites.FlecheModificationDe, resultatDe, this, moteurGraphique);
            spriteFlecheIndicationModification.setTexture(textureFlecheModificationDe);
            spriteFlecheIndicationModification.setAlive(true);
            spriteFlecheIndicationModification.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
            moteurGraphique.addToSpriteGroup(spriteFlecheIndicationModification);
        } else {
            // sprite recycle : rattachement au resultat et aux sprites courants
            ((SpriteFleche) spriteFlecheIndicationModification).setResultatDe(resultatDe);
            ((SpriteFleche) spriteFlecheIndicationModification).setSpritesDes(this);
        }
        // Scale, position and the hidden state are applied in both branches, so a recycled arrow
        // takes this instance's layout: abscissa plus the arrow offset, on the reference row.
        spriteFlecheIndicationModification.setScale(facteurZoom);
        spriteFlecheIndicationModification.setPosition(
                (int) (abscisseSpriteDes + deltaXSpritesFlechesIndication),
                (int) (ordonneeSpriteDes + deltaYSpritesFlechesIndication));
        spriteFlecheIndicationModification.setDisplayed(false);

        // SpriteFleche2
        spriteFlecheIndicationModificationPreselectionne = (SpriteFleche) moteurGraphique.getRecycledSpriteIfExists(
                TypeSprites.FlecheModificationDe_Preselectionnee.getSpriteGroupIdentifier());
        // Same handling for the preselected arrow, which the preselection methods swap with the
        // normal one.
        if (spriteFlecheIndicationModificationPreselectionne == null) {
            spriteFlecheIndicationModificationPreselectionne = new SpriteFleche(-1, moteurGraphique, FrameType.SIMPLE, TypeSprites.FlecheModificationDe_Preselectionnee, resultatDe, this, moteurGraphique);
            spriteFlecheIndicationModificationPreselectionne.setTexture(textureFlecheModificationDe_Preselectionnee);
            spriteFlecheIndicationModificationPreselectionne.setAlive(true);
            spriteFlecheIndicationModificationPreselectionne.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
            moteurGraphique.addToSpriteGroup(spriteFlecheIndicationModificationPreselectionne);
        } else {
            // sprite recycle : rattachement au resultat et aux sprites courants
            ((SpriteFleche) spriteFlecheIndicationModificationPreselectionne).setResultatDe(resultatDe);
            ((SpriteFleche) spriteFlecheIndicationModificationPreselectionne).setSpritesDes(this);
        }
        spriteFlecheIndicationModificationPreselectionne.setScale(facteurZoom);
        // Placed exactly over the normal arrow so that the swap happens in place.
        spriteFlecheIndicationModificationPreselectionne.setPosition(
                (int) (abscisseSpriteDes + deltaXSpritesFlechesIndication),
                (int) (ordonneeSpriteDes + deltaYSpritesFlechesIndication));
        spriteFlecheIndicationModificationPreselectionne.setDisplayed(false);

        // SpriteFleche3 (FlecheModificationDe_Desactivee)
        spriteFlecheIndicationModificationDesactive = (SpriteFleche) moteurGraphique.getRecycledSpriteIfExists(
                TypeSprites.FlecheModificationDe_Desactivee.getSpriteGroupIdentifier());
        // Same handling for the deactivated arrow, shown by desactiverResultatModifiable.
        if (spriteFlecheIndicationModificationDesactive == null) {
            spriteFlecheIndicationModificationDesactive = new SpriteFleche(-1, moteurGraphique, FrameType.SIMPLE, TypeSprites.FlecheModificationDe_Desactivee, resultatDe, this, moteurGraphique);
            spriteFlecheIndicationModificationDesactive.setTexture(textureFlecheModificationDe_Desactivee);
            spriteFlecheIndicationModificationDesactive.setAlive(true);
            spriteFlecheIndicationModificationDesactive.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
            moteurGraphique.addToSpriteGroup(spriteFlecheIndicationModificationDesactive);

        } else {
            // sprite recycle : rattachement au resultat et aux sprites courants
            ((SpriteFleche) spriteFlecheIndicationModificationDesactive).setResultatDe(resultatDe);
            ((SpriteFleche) spriteFlecheIndicationModificationDesactive).setSpritesDes(this);
        }
        spriteFlecheIndicationModificationDesactive.setScale(facteurZoom);
        // Also stacked on the other two arrows and hidden until deactivation.
        spriteFlecheIndicationModificationDesactive.setPosition(
                (int) (abscisseSpriteDes + deltaXSpritesFlechesIndication),
                (int) (ordonneeSpriteDes + deltaYSpritesFlechesIndication));
        spriteFlecheIndicationModificationDesactive.setDisplayed(false);
    }

    /**
     * Cree (ou recupere depuis le recyclage) les sprites du de.
     *
     * @param nombreFacesDuDe        nombre de faces (frames) du de
     * @param spriteDe               type du sprite du resultat du lancer
     * @param spriteDeNonModifie     type du sprite du resultat non modifie
     * @param spriteDeAbandonne      type du sprite du resultat abandonne
     * @param spriteDeModifiable     type du sprite du resultat modifiable
     * @param spriteDePreselectionne type du sprite du resultat modifiable preselectionne
     * @param spriteSurbrillanceDe   type du sprite de surbrillance, peut etre null
     */
    private void creerSpritesDes(final int nombreFacesDuDe,
            final TypeSprites spriteDe,
            final TypeSprites spriteDeNonModifie,
            final TypeSprites spriteDeAbandonne,
            final TypeSprites spriteDeModifiable,
            final TypeSprites spriteDePreselectionne,
            final TypeSprites spriteSurbrillanceDe) {

        // SpriteDe ===================================
        spriteResultatDe = (SpriteDe) moteurGraphique.getRecycledSpriteIfExists(spriteDe.getSpriteGroupIdentifier());
        // The recycled sprite, if any, is looked up by the group identifier of its type. A texture
        // is fetched from texturesSpritesDes only when none exists, so the map must be loaded by
        // then.
        if (spriteResultatDe == null) {
            GameTexture texture = texturesSpritesDes.get(spriteDe.getSpriteGroupIdentifier());
            // The boolean argument is true for the rolled, unmodified and abandoned dice, and
            // false for the modifiable, preselected and highlight sprites.
            spriteResultatDe = new SpriteDe(-1, moteurGraphique, spriteDe, nombreFacesDuDe, true, resultatDe, this, moteurGraphique);
            spriteResultatDe.setTexture(texture);
            spriteResultatDe.setAlive(true);
            spriteResultatDe.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
            moteurGraphique.addToSpriteGroup(spriteResultatDe);
        } else {
            // maj car la variable resultat de n'est plus forcement la meme qu'au moment de la création du sprite
            ((SpriteDe) spriteResultatDe).setResultatDe(resultatDe);
            spriteResultatDe.setSpritesDes(this);
        }
        // Scale, position, display and alpha are reset in both branches. Alpha 255 matters for a
        // recycled sprite, because presenting the modified result leaves the rolled die at alpha
        // 0. The position is the reference row plus the centring offset.
        spriteResultatDe.setScale(this.facteurZoom);
        spriteResultatDe.setPosition(abscisseSpriteDes,
                (int) (ordonneeSpriteDes + deltaYSpriteDeDuLancerAvantModification));
        spriteResultatDe.setDisplayed(true);
        spriteResultatDe.setAlpha(255);

        // SpriteDe NonModifie ===================================
        spriteResultatDeNonModifie = (SpriteDe) moteurGraphique.getRecycledSpriteIfExists(spriteDeNonModifie.getSpriteGroupIdentifier());
        if (spriteResultatDeNonModifie == null) {
            GameTexture texture = texturesSpritesDes.get(spriteDeNonModifie.getSpriteGroupIdentifier());
            spriteResultatDeNonModifie = new SpriteDe(-1, moteurGraphique, spriteDeNonModifie, nombreFacesDuDe, true, resultatDe, this, moteurGraphique);
            spriteResultatDeNonModifie.setTexture(texture);
            spriteResultatDeNonModifie.setAlive(true);
            spriteResultatDeNonModifie.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
            moteurGraphique.addToSpriteGroup(spriteResultatDeNonModifie);
        } else {
            // sprite recycle : rattachement au resultat et aux sprites courants
            ((SpriteDe) spriteResultatDeNonModifie).setResultatDe(resultatDe);
            ((SpriteDe) spriteResultatDeNonModifie).setSpritesDes(this);
        }
        spriteResultatDeNonModifie.setScale(facteurZoom);
        // Starts at the rolled die's position and hidden, ready to follow its upward move.
        spriteResultatDeNonModifie.setPosition(abscisseSpriteDes,
                (int) (ordonneeSpriteDes + deltaYSpriteDeDuLancerAvantModification));
        spriteResultatDeNonModifie.setDisplayed(false);
        spriteResultatDeNonModifie.setAlpha(255);

        // SpriteDe Abandonne ===================================
        spriteResultatDeAbandonne = (SpriteDe) moteurGraphique.getRecycledSpriteIfExists(spriteDeAbandonne.getSpriteGroupIdentifier());
        if (spriteResultatDeAbandonne == null) {
            GameTexture texture = texturesSpritesDes.get(spriteDeAbandonne.getSpriteGroupIdentifier());
            spriteResultatDeAbandonne = new SpriteDe(-1, moteurGraphique, spriteDeAbandonne, nombreFacesDuDe, true, resultatDe, this, moteurGraphique);
            spriteResultatDeAbandonne.setTexture(texture);
            spriteResultatDeAbandonne.setAlive(true);
            spriteResultatDeAbandonne.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
            moteurGraphique.addToSpriteGroup(spriteResultatDeAbandonne);
        } else {
            ((SpriteDe) spriteResultatDeAbandonne).setResultatDe(resultatDe);
            ((SpriteDe) spriteResultatDeAbandonne).setSpritesDes(this);
        }
        spriteResultatDeAbandonne.setScale(facteurZoom);
        // Sits on the reference row, the destination of the rolled die's move, and stays hidden
        // until preselection.
        spriteResultatDeAbandonne.setPosition(abscisseSpriteDes, ordonneeSpriteDes);
        spriteResultatDeAbandonne.setDisplayed(false);
        spriteResultatDeAbandonne.setAlpha(255);

        // SpriteDe Modifiable ===================================
        spriteResultatDeModifiable = (SpriteDe) moteurGraphique.getRecycledSpriteIfExists(spriteDeModifiable.getSpriteGroupIdentifier());
        if (spriteResultatDeModifiable == null) {
            GameTexture texture = texturesSpritesDes.get(spriteDeModifiable.getSpriteGroupIdentifier());
            spriteResultatDeModifiable = new SpriteDe(-1, moteurGraphique, spriteDeModifiable, nombreFacesDuDe, false, resultatDe, this, moteurGraphique);
            spriteResultatDeModifiable.setTexture(texture);
            spriteResultatDeModifiable.setAlive(true);
            spriteResultatDeModifiable.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
            moteurGraphique.addToSpriteGroup(spriteResultatDeModifiable);
        } else {
            ((SpriteDe) spriteResultatDeModifiable).setResultatDe(resultatDe);
            ((SpriteDe) spriteResultatDeModifiable).setSpritesDes(this);
        }
        spriteResultatDeModifiable.setScale(facteurZoom);
        // Placed deltaYSpritesDeModifiable below the reference row and hidden until a presenter
        // method runs.
        spriteResultatDeModifiable.setPosition(abscisseSpriteDes,
                ordonneeSpriteDes +
                        deltaYSpritesDeModifiable);
        spriteResultatDeModifiable.setDisplayed(false);
        spriteResultatDeModifiable.setAlpha(255);

        // SpriteDe Preselection ===================================
        spriteResultatDeModifiablePreselectionne = (SpriteDe) moteurGraphique
                .getRecycledSpriteIfExists(spriteDePreselectionne.getSpriteGroupIdentifier());
        if (spriteResultatDeModifiablePreselectionne == null) {
            GameTexture texture = texturesSpritesDes.get(spriteDePreselectionne.getSpriteGroupIdentifier());
            spriteResultatDeModifiablePreselectionne = new SpriteDe(-1, moteurGraphique, spriteDePreselectionne, nombreFacesDuDe, false, resultatDe, this, moteurGraphique);
            spriteResultatDeModifiablePreselectionne.setTexture(texture);
            spriteResultatDeModifiablePreselectionne.setAlive(true);
            spriteResultatDeModifiablePreselectionne.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
            moteurGraphique.addToSpriteGroup(spriteResultatDeModifiablePreselectionne);
        } else {
            // on vient du Recycler pour ce sprite-la, on doit donc la ré-initialiser correctement
            ((SpriteDe) spriteResultatDeModifiablePreselectionne).setResultatDe(resultatDe);
            ((SpriteDe) spriteResultatDeModifiablePreselectionne).setSpritesDes(this);
        }
        spriteResultatDeModifiablePreselectionne.setScale(facteurZoom);
        // Same spot as the modifiable die, so the preselection methods can swap the two in place.
        spriteResultatDeModifiablePreselectionne.setPosition(abscisseSpriteDes,
                ordonneeSpriteDes + deltaYSpritesDeModifiable);
        spriteResultatDeModifiablePreselectionne.setDisplayed(false);
        spriteResultatDeModifiablePreselectionne.setAlpha(255);

        // SpriteDe Surbrillance ===========================
        if (spriteSurbrillanceDe != null) {
            // Created only when the type list supplies a highlight type.
            spriteSurbrillanceDeModifiable = (SpriteDe) moteurGraphique
                    .getRecycledSpriteIfExists(spriteSurbrillanceDe.getSpriteGroupIdentifier());
            if (spriteSurbrillanceDeModifiable == null) {
                GameTexture texture = texturesSpritesDes.get(spriteSurbrillanceDe.getSpriteGroupIdentifier());
                spriteSurbrillanceDeModifiable = new SpriteDe(-1, moteurGraphique, spriteSurbrillanceDe, nombreFacesDuDe, false, resultatDe, this, moteurGraphique);
                spriteSurbrillanceDeModifiable.setTexture(texture);
                spriteSurbrillanceDeModifiable.setAlive(true);
                spriteSurbrillanceDeModifiable.setZIndex(SSprite.CoucheAffichage.ElementIHMMilieu);
                moteurGraphique.addToSpriteGroup(spriteSurbrillanceDeModifiable);
            }
            spriteSurbrillanceDeModifiable.setScale(facteurZoom);
            // Shifted up and left by decalageXYSpriteSurbrillance on both axes. With an offset of
            // 5, a modifiable die at (100, 400) gets its highlight at (95, 395).
            spriteSurbrillanceDeModifiable.setPosition(abscisseSpriteDes - decalageXYSpriteSurbrillance,
                    ordonneeSpriteDes + deltaYSpritesDeModifiable - decalageXYSpriteSurbrillance);
            spriteSurbrillanceDeModifiable.setDisplayed(false);
            spriteSurbrillanceDeModifiable.setAlpha(255);
        }
    }

    /**
     * Loads each die texture variant and the three arrow textures from assets under images/, with
     * one GameTexture per entry. A failed load is reported through fatalError with the same
     * message for every asset. This must run before any SpritesDes has to create a new sprite.
     */
    public static void chargerLesTextures(final MoteurGraphique moteurGraphique) {
        // textures pour les des visuels
        GameTexture texture = new GameTexture(moteurGraphique);
        // The map is recreated on every call, dropping any textures from a previous load.
        texturesSpritesDes = new HashMap<Integer, GameTexture>();
        // Each die family below loads its base, abandoned, modifiable, unmodified and preselected
        // variants in that order.
        if (!texture.loadFromAsset("images/" + TypeSprites.D3.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        // Stored under the sprite group identifier, the key creerSpritesDes uses. Any type
        // returned for a die must be loaded here, or that lookup yields null.
        texturesSpritesDes.put(TypeSprites.D3.getSpriteGroupIdentifier(), texture);

        // A fresh GameTexture is needed for each entry because the map stores a reference to the
        // object itself.
        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D3_ABANDONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D3_ABANDONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D3_MODIFIABLE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D3_MODIFIABLE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D3_NONMODIFIE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D3_NONMODIFIE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D3_PRESELECTIONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D3_PRESELECTIONNE.getSpriteGroupIdentifier(), texture);

        // Six-face variants, the only family that also gets a highlight texture.
        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D6.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D6_ABANDONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6_ABANDONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D6_MODIFIABLE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6_MODIFIABLE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D6_NONMODIFIE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6_NONMODIFIE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D6_PRESELECTIONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6_PRESELECTIONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        // The only highlight texture loaded here.
        if (!texture.loadFromAsset("images/" + TypeSprites.Surbrillance_D6.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.Surbrillance_D6.getSpriteGroupIdentifier(), texture);

        // textures des des biere

        texture = new GameTexture(moteurGraphique);
        // Beer variants of the six-face die, without a highlight.
        if (!texture.loadFromAsset("images/" + TypeSprites.D6_BIERE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6_BIERE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D6_BIERE_ABANDONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6_BIERE_ABANDONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D6_BIERE_MODIFIABLE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6_BIERE_MODIFIABLE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D6_BIERE_NONMODIFIE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6_BIERE_NONMODIFIE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D6_BIERE_PRESELECTIONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D6_BIERE_PRESELECTIONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        // D10 family, same five variants.
        if (!texture.loadFromAsset("images/" + TypeSprites.D10.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D10.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D10_ABANDONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D10_ABANDONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D10_MODIFIABLE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D10_MODIFIABLE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D10_NONMODIFIE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D10_NONMODIFIE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.D10_PRESELECTIONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.D10_PRESELECTIONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        // DKDO family, the type whose details are printed as an object in presenterDeModifiable.
        if (!texture.loadFromAsset("images/" + TypeSprites.DKDO.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DKDO.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DKDO_ABANDONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DKDO_ABANDONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DKDO_MODIFIABLE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DKDO_MODIFIABLE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DKDO_NONMODIFIE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DKDO_NONMODIFIE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DKDO_PRESELECTIONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DKDO_PRESELECTIONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        // DCOMBAT family, same five variants.
        if (!texture.loadFromAsset("images/" + TypeSprites.DCOMBAT.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DCOMBAT.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DCOMBAT_ABANDONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DCOMBAT_ABANDONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DCOMBAT_MODIFIABLE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DCOMBAT_MODIFIABLE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DCOMBAT_NONMODIFIE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DCOMBAT_NONMODIFIE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DCOMBAT_PRESELECTIONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DCOMBAT_PRESELECTIONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        // DVOL family, same five variants.
        if (!texture.loadFromAsset("images/" + TypeSprites.DVOL.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DVOL.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DVOL_ABANDONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DVOL_ABANDONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DVOL_MODIFIABLE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DVOL_MODIFIABLE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DVOL_NONMODIFIE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DVOL_NONMODIFIE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DVOL_PRESELECTIONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DVOL_PRESELECTIONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        // DRAPID family, the last die family loaded.
        if (!texture.loadFromAsset("images/" + TypeSprites.DRAPID.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DRAPID.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DRAPID_ABANDONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DRAPID_ABANDONNE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DRAPID_MODIFIABLE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DRAPID_MODIFIABLE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DRAPID_NONMODIFIE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DRAPID_NONMODIFIE.getSpriteGroupIdentifier(), texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + TypeSprites.DRAPID_PRESELECTIONNE.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
        texturesSpritesDes.put(TypeSprites.DRAPID_PRESELECTIONNE.getSpriteGroupIdentifier(), texture);

        // textures fleches de modification
        textureFlecheModificationDe = new GameTexture(moteurGraphique);
        // Arrow textures go to dedicated static fields instead of the map, because
        // creerSpriteFleche sets them directly on new arrows.
        if (!textureFlecheModificationDe
                .loadFromAsset("images/" + TypeSprites.FlecheModificationDe.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        textureFlecheModificationDe_Desactivee = new GameTexture(moteurGraphique);
        if (!textureFlecheModificationDe_Desactivee
                .loadFromAsset("images/" + TypeSprites.FlecheModificationDe_Desactivee.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }

        textureFlecheModificationDe_Preselectionnee = new GameTexture(moteurGraphique);
        if (!textureFlecheModificationDe_Preselectionnee
                .loadFromAsset("images/" + TypeSprites.FlecheModificationDe_Preselectionnee.getImgAssociee())) {
            moteurGraphique.fatalError("Error loading sprite");
        }
    }

    /**
     * States of the modified-result sprites. Masque holds until a presenter method runs,
     * ResultatModifiable holds afterwards, ResultatModifiablePreselectionne holds while
     * preselected, and ResultatModifiableDesactive holds after desactiverResultatModifiable. Only
     * deactivation and reactivation check the current value.
     */
    public enum EtatSpriteDeModifiables {
        Masque, ResultatModifiable, ResultatModifiablePreselectionne, ResultatModifiableDesactive
    }

    /**
     * Normal for the rolled result, ResultatAbandonne while the modified result is preselected in
     * its place.
     */
    public enum EtatSpriteDeDuLancer {
        ResultatAbandonne, Normal
    }
}
