/*
 * Shows a bottom strip of four action buttons (object, piece, movement, do nothing) for a human
 * player's turn and routes the chosen action to MoteurGraphique. Each button is a SpritesBouton
 * holding three sprites at one slot: off, preselected and disabled. A first tap preselects a
 * button; movement and piece then hand selectable cells to SelectionneurCases, while object slides
 * the strip out and starts SelectionneurObjets. In an online game a tap is first posted through
 * AfficheurChoixActionCloudManager and applied later in interactionClicSurActionPostee, and remote
 * players' interactions are replayed through recupererEtJouerInteractionDistante. The reason
 * recorded in raisonSlideOut before each exit animation decides which engine callback
 * actionSurFinSlideOut fires.
 */
package com.alvabex.fantasyracing.moteurgraphique.choixaction;

import android.widget.Toast;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.choixaction.ChoixActionInfosDecodeesJson;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.ChoixActionCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu.ResultatStepJeu;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.TypeInteraction;
import com.alvabex.fantasyracing.moteurgraphique.objets.ValidateurSelectionObjet;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.SelectionneurObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurCases;
import com.alvabex.fantasyracing.moteurgraphique.selections.ValidateurSelectionCases;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesBouton;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils.TypeSprites;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.interfaces.AnimationEnCoursListener;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.IHMSousEcran;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.ResultatClic;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Affichage et gestion de la partie IHM assurant le choix de l'action
 * a jouer par un joueur humain pour le tour qu'il est en train de jouer
 * Cette partie de l'IHM est composée de boutons (Objet, Piece, Deplacement, NeRienFaire)
 * et de ceux sous ecran gérant les différentes explications et sélections supplémentaires
 * à réaliser pour certaines actions (objet, déplacement,...)
 */

public final class AfficheurChoixAction extends IHMSousEcran
        implements SelectionCasesListener, ValidateurSelectionCases, ValidateurSelectionObjet,
        SelectionObjetListener {

    // --------------------------------------------------------------
    // Constantes
    // --------------------------------------------------------------

    public final static String LOG_TAG = AfficheurChoixAction.class.getName();

    // --------------------------------------------------------------
    // Constantes privees
    // --------------------------------------------------------------
    static final int INDEX_BOUTON_OBJET = 1;
    /**
     * Button indices start at 1 and follow the x slots 0 to 3 set in creerSpritesBoutonsSelection
     * (object, piece, movement, do nothing), so clic can derive an index as floor((x -
     * xStartAfficheur) / largeurSpriteBouton) + 1.
     */
    static final int INDEX_BOUTON_PIECE = 2;
    static final int INDEX_BOUTON_DEPLACEMENT = 3;
    static final int INDEX_BOUTON_DORMIR = 4;
    /**
     * Index meaning nothing is preselected; preselectionAction only deselects a previous button
     * when the current index differs from it, and demarrerChoixAction resets to 0, the same value.
     */
    private static final int INDEX_AUCUN_BOUTON = 0;
    /**
     * The strip width is split into this many equal slots, both for the button width and for the
     * spacing between button positions.
     */
    private final static int NB_BOUTONS = 4;

    // --------------------------------------------------------------
    // Attributs privees
    // --------------------------------------------------------------
    // Textures des boutons, partagées par type de sprite
    private static HashMap<TypeSprites,GameTexture> mapAssociationTypeBoutonTexture =
            new HashMap<>();
    /**
     * Only created in the constructor when the current game is online, so it stays null in an
     * offline game; finDePartie checks for null before using it.
     */
    AfficheurChoixActionCloudManager afficheurChoixActionCloudManager;
    // Les sprites des differentes actions possibles avec une position donnée
    SpritesBouton spritesActionDeplacement = null;
    /**
     * Each SpritesBouton groups three sprites at the same slot; all four fields are null until
     * creerSpritesBoutonsSelection runs and are set back to null by finDePartie.
     */
    SpritesBouton spritesActionObjet = null;
    SpritesBouton spritesActionPiece = null;
    SpritesBouton spritesActionDormir = null;
    /**
     * Options for the current turn, given to demarrerChoixAction; its id lists enable the buttons
     * and feed the object and cell selectors.
     */
    ResultatStepJeu.ChoixPourAction choixPourAction;
    /**
     * Object last handed to the cloud manager, either for validation or for an incoherence check;
     * it is only written here.
     */
    Objet.TypeObjet objetEnPublication;
    /**
     * Button tapped in an online game, kept between posting the click and
     * interactionClicSurActionPostee applying it; set to -1 once used or when publication fails.
     */
    int partieEnLigne_indexBoutonAppuye;
    SelectionneurObjets selectionneurObjets;
    /**
     * True from the end of the object slide-out until the object selector reports a choice or a
     * cancellation; while set, clic and contientPoint delegate to selectionneurObjets.
     */
    boolean selectionObjetEnCours;
    SelectionneurCases selectionneurCases;
    /**
     * Cell chosen by the cell selector; handed to the engine in actionSurFinSlideOut and then
     * cleared to null.
     */
    CaseSelectionnableInformations caseSelectionnee;
    /**
     * Kept together with boutonActuellementPreselectionne; the button reference is only
     * dereferenced in preselectionAction when this index is not INDEX_AUCUN_BOUTON.
     */
    int indexBoutonActuellementPreselectionne;
    SpritesBouton boutonActuellementPreselectionne;
    /**
     * Remote interaction currently being replayed; null when none is in progress.
     */
    private CloudInteraction cloudInteractionCourante;
    String objectIdJoueur;
    /**
     * True from demarrerChoixAction until an action is handed to the engine; remote interactions
     * are only replayed while it is set.
     */
    boolean choixActionEnCours;
    /**
     * Set just before each slide-out and read by actionSurFinSlideOut; demarrerChoixAction clears
     * it so that a restored object preselection can be detected and the slide-in skipped.
     */
    RaisonSlideOut raisonSlideOut;
    /**
     * Tells the cell-selection callbacks whether the chosen cell is for a movement or for a piece,
     * so they pick the right slide-out reason and cloud action.
     */
    private RaisonSelectionCase raisonSelectionCase;
    /**
     * True when no remote interaction is mid-replay; set to false just before
     * surInteractionDistante runs and back to true in finTraitementCloudInteractionCourante.
     */
    private boolean cloudInteractionCouranteAEteJouee;
    /**
     * Left edge of the strip: 0 on a phone, half the screen width in tablet mode, where the strip
     * only covers the right half.
     */
    private int xStartAfficheur;
    private int largeurSpriteBouton;
    private int hauteurSpriteBouton;
    private int espacementSpriteBoutonsEnX;
    /**
     * Delegation interaction id handed once to a selector; reset to 0 as soon as it has been
     * passed on so that it is not consumed twice.
     */
    private long idCloudInteractionDeDelegation;

    // --------------------------------------------------------------
    // Constructeur
    // --------------------------------------------------------------
    public AfficheurChoixAction(MoteurGraphique moteurGraphique)
    {
        super();
        // Starts true so that the first remote interaction can pass the gate in
        // recupererEtJouerInteractionDistante.
        cloudInteractionCouranteAEteJouee = true;
        xStartAfficheur = 0;
        int largeurAfficheurChoixAction;
        // Strip width is the full screen on a phone and half on a tablet; for a 1080-wide phone
        // each button is 1080 / 4 = 270 wide, for a 2048-wide tablet the strip starts at x 1024
        // and each button is 256 wide.
        if(!moteurGraphique.isModeTablette())
            largeurAfficheurChoixAction = UIdefaultData.screenWidth;
        else
            largeurAfficheurChoixAction = UIdefaultData.screenWidth / 2;
        if(moteurGraphique.isModeTablette())
            xStartAfficheur = UIdefaultData.screenWidth / 2;
        largeurSpriteBouton = largeurAfficheurChoixAction / NB_BOUTONS;
        // The cast to float avoids integer division; the ratio from ActionDepOn keeps the sprite
        // proportions, so a sprite twice as wide as tall gives a 270-wide button 135 high.
        float rapportHauteurLargeur = (float)TypeSprites.ActionDepOn.getHauteur() /
                TypeSprites.ActionDepOn.getLargeur();
        hauteurSpriteBouton = (int)(largeurSpriteBouton * rapportHauteurLargeur);
        // Spacing equals the button width, so the four buttons sit edge to edge with no gap.
        espacementSpriteBoutonsEnX = largeurAfficheurChoixAction / NB_BOUTONS;
        idCloudInteractionDeDelegation = 0;
        // The strip rests at the bottom of the screen; this ordinate is the boundary used by
        // contientPoint and clic to tell strip taps from board taps.
        ordonneeAffichageSpritesSousEcran = UIdefaultData.screenHeightWithoutStatusBar -
                hauteurSpriteBouton;
        // Must run after the sizes above are computed, because creerSpritesBoutonsSelection uses
        // the width, height, spacing and start x.
        init(moteurGraphique);
        // The cloud manager is created only after init so the selectors and sprites already exist
        // when it is built with this.
        if(moteurGraphique.isPartieCouranteEstEnLigne()) {
            afficheurChoixActionCloudManager =
                    new AfficheurChoixActionCloudManager(this);
        }
    }

    // --------------------------------------------------------------
    // Methodes publiques
    // --------------------------------------------------------------
    @Override
    protected void init(MoteurGraphique moteurGraphique)
    {
        super.init(moteurGraphique);
        // Buttons are created before the selectors; SelectionneurCases receives this both as
        // listener and as validator.
        creerSpritesBoutonsSelection();
        selectionneurCases = new SelectionneurCases(moteurGraphique, this, this);
        selectionneurObjets = new SelectionneurObjets(moteurGraphique,
                moteurGraphique.getSelectionneurChemin());
        // The object selector reports back through surObjetSelectionne and
        // surAnnulationSelectionObjet on this instance.
        selectionneurObjets.setListener(this);
    }

    /**
     * Releases the cloud manager, both selectors and all button sprites; the sprite fields are
     * left null, so any other method touching them needs init to run again first.
     */
    public void finDePartie()
    {
        if(afficheurChoixActionCloudManager != null)
            afficheurChoixActionCloudManager.finDePartie();
        selectionneurCases.finDePartie();
        selectionneurObjets.finDePartie();
        spritesActionDeplacement.finDePartie();
        spritesActionDeplacement = null;
        spritesActionDormir.finDePartie();
        spritesActionDormir = null;
        spritesActionObjet.finDePartie();
        spritesActionObjet = null;
        spritesActionPiece.finDePartie();
        spritesActionPiece = null;
        listeSpritesSousEcran.clear();
        // The texture map is static and shared by every instance; clearing it forces textures to
        // be reloaded by the next creerSpritesBoutonsSelection.
        mapAssociationTypeBoutonTexture.clear();
    }

    /**
     * Starts a new choice: stores the turn data, enables each button from choixPourAction,
     * optionally restores a stored online state, then slides the strip in unless that restore
     * already slid it out.
     */
    public void demarrerChoixAction(ResultatStepJeu.ChoixPourAction choixPourAction,
                                    TypeInteraction typeInteraction, String objectIdJoueur,
                                    long idCloudInteraction, long idCloudInteractionDeDelegation)
    {
        this.choixPourAction = choixPourAction;
        this.typeInteraction = typeInteraction;
        this.objectIdJoueur = objectIdJoueur;
        choixActionEnCours = true;
        raisonSlideOut = null;
        // Reset to INDEX_AUCUN_BOUTON so the previous turn's preselection is not deselected again
        // by preselectionAction.
        indexBoutonActuellementPreselectionne = 0;
        spritesActionObjet.desactiver();
        // The object button is enabled only when at least one usable object id is listed;
        // otherwise it shows its disabled sprite.
        if (choixPourAction.listeIdsObjetsUtilisables.size() > 0) {
            spritesActionObjet.activer();
            spritesActionObjet.deselectionner();
        }
        else
            spritesActionObjet.desactiver();
        selectionObjetEnCours = false;
        // The movement button is enabled only when there is at least one selectable cell for a
        // move.
        if(choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement.size() > 0) {
            spritesActionDeplacement.activer();
            spritesActionDeplacement.deselectionner();
        }
        else
            spritesActionDeplacement.desactiver();
        // The piece button depends on the passive-object flag rather than on its cell list, which
        // is only read once the button is preselected.
        if(choixPourAction.unObjetPassifUtilisableDetenu) {
            spritesActionPiece.activer();
            spritesActionPiece.deselectionner();
        }
        else
            spritesActionPiece.desactiver();
        // The do-nothing button is never disabled here, only deselected, so that choice is offered
        // on every turn.
        spritesActionDormir.deselectionner();
        // A non-zero id means the choice resumes from a stored cloud interaction; its action is
        // preselected before the slide-in decision below, and this path uses the cloud manager.
        if(idCloudInteraction != 0) {
            this.idCloudInteractionDeDelegation = idCloudInteractionDeDelegation;
            CloudInteraction cloudInteraction = CloudInteraction.getBox().get(idCloudInteraction);
            initialierSelectionActionDansEtatSpecifique(cloudInteraction);
        }
        // When the restored action is the object, preselectionAction sets raisonSlideOut to
        // PreselectionObjet and the object selector is already running, so no slide-in is started.
        if(raisonSlideOut == null)
            demarrerAnimationSlideIn();
    }

    /**
     * Decodes the stored interaction's JSON through the cloud manager and preselects the matching
     * button without any tap.
     */
    private void initialierSelectionActionDansEtatSpecifique(CloudInteraction cloudInteraction)
    {
        try {
            ChoixActionInfosDecodeesJson infosDecodeesJson =
                    afficheurChoixActionCloudManager.decoderJsonClicSurAction(
                            new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson()));
            switch (infosDecodeesJson.getActionDecodee()) {
                case Objet :
                    preselectionAction(INDEX_BOUTON_OBJET);
                    break;
                case Piece:
                    preselectionAction(INDEX_BOUTON_PIECE);
                    break;
                case Mouvement:
                    preselectionAction(INDEX_BOUTON_DEPLACEMENT);
                    break;
                case NeRienFaire:
                    preselectionAction(INDEX_BOUTON_DORMIR);
                    break;
            }
        } catch (JSONException e) {
            // Invalid stored JSON is turned into a RuntimeException carrying the raw text, which
            // stops the restore.
            throw new RuntimeException("AfficheurChoixAction : initialierSelectionActionDansEtatSpecifique " +
                    "json donnees associees non valide : " + cloudInteraction.getJsonDonneesAssociees().getJson());
        }
    }

    /**
     * Loads each button texture once per sprite type and then reuses the cached one; a load
     * failure is reported through fatalError, yet the texture is still put in the cache.
     */
    private GameTexture recupererTexturePourBouton(TypeSprites typeBouton)
    {
        GameTexture texture = mapAssociationTypeBoutonTexture.get(typeBouton);
        if(texture == null) {
            texture = new GameTexture(moteurGraphique);
            if (!texture.loadFromAsset("images/" + typeBouton.getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
            mapAssociationTypeBoutonTexture.put(typeBouton, texture);
        }
        return texture;
    }

    // --------------------------------------------------------------
    // Methodes privees
    // --------------------------------------------------------------
    private void creerSpritesBoutonsSelection()
    {
        // Sprites are built only on the first call for an instance; later calls just hide the
        // existing buttons.
        if (spritesActionDeplacement == null) {
            // Sprite preselectionné déplacement
            GameTexture texture = recupererTexturePourBouton(TypeSprites.ActionDepOn);
            SSprite spriteActionDeplacementPreselectionne = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionDepOn, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            // Slot 2 for movement matches INDEX_BOUTON_DEPLACEMENT = 3; every sprite starts at y
            // equal to the screen height, one button height below
            // ordonneeAffichageSpritesSousEcran, and hidden.
            spriteActionDeplacementPreselectionne.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 2, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionDeplacementPreselectionne.setDisplayed(false);

            // Sprite deselectionné déplacement
            texture = recupererTexturePourBouton(TypeSprites.ActionDepOff);
            SSprite spriteActionDeplacement = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionDepOff, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteActionDeplacement.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 2, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionDeplacement.setDisplayed(false);

            // Sprite déplacement désactivé
            texture = recupererTexturePourBouton(TypeSprites.ActionDepDesactivee);
            SSprite spriteActionDeplacementDesactive = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionDepDesactivee, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteActionDeplacementDesactive.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 2, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionDeplacementDesactive.setDisplayed(false);
            // SpritesBouton takes the off sprite, then the preselected one, then the disabled one;
            // the same order is used for all four buttons.
            spritesActionDeplacement = new SpritesBouton(spriteActionDeplacement,
                    spriteActionDeplacementPreselectionne, spriteActionDeplacementDesactive);

            // Sprite preselectionné objet
            texture = recupererTexturePourBouton(TypeSprites.ActionObjetOn);
            SSprite spriteActionObjetPreselectionne = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionObjetOn, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            // Slot 0, the leftmost, holds the object button, matching INDEX_BOUTON_OBJET = 1.
            spriteActionObjetPreselectionne.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 0, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionObjetPreselectionne.setDisplayed(false);

            // Deselectionné objet
            texture = recupererTexturePourBouton(TypeSprites.ActionObjetOff);
            SSprite spriteActionObjet = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionObjetOff, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteActionObjet.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 0, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionObjet.setDisplayed(false);

            // Desactive objet
            texture = recupererTexturePourBouton(TypeSprites.ActionObjetDesactivee);
            SSprite spriteActionObjetDesactive = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionObjetDesactivee, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteActionObjetDesactive.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 0, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionObjetDesactive.setDisplayed(false);
            spritesActionObjet = new SpritesBouton(spriteActionObjet,
                    spriteActionObjetPreselectionne, spriteActionObjetDesactive);

            // Sprite preselectionné piece
            texture = recupererTexturePourBouton(TypeSprites.ActionPieceOn);
            SSprite spriteActionPiecePreselectionne = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionPieceOn, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            // Slot 1 holds the piece button, matching INDEX_BOUTON_PIECE = 2.
            spriteActionPiecePreselectionne.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 1, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionPiecePreselectionne.setDisplayed(false);

            // Deselectionné piece
            texture = recupererTexturePourBouton(TypeSprites.ActionPieceOff);
            SSprite spriteActionPiece = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionPieceOff, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteActionPiece.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 1, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionPiece.setDisplayed(false);

            // Desactive piece
            texture = recupererTexturePourBouton(TypeSprites.ActionPieceDesactivee);
            SSprite spriteActionPieceDesactive = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionPieceDesactivee, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteActionPieceDesactive.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 1, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionPieceDesactive.setDisplayed(false);
            spritesActionPiece = new SpritesBouton(spriteActionPiece,
                    spriteActionPiecePreselectionne, spriteActionPieceDesactive);

            // Sprite preselectionné dormir
            texture = recupererTexturePourBouton(TypeSprites.ActionDormirOn);
            SSprite spriteActionDormirPreselectionne = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionDormirOn, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            // Slot 3, the rightmost, holds the do-nothing button, matching INDEX_BOUTON_DORMIR =
            // 4.
            spriteActionDormirPreselectionne.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 3, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionDormirPreselectionne.setDisplayed(false);

            // Deselectionné dormir
            texture = recupererTexturePourBouton(TypeSprites.ActionDormirOff);
            SSprite spriteActionDormir = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionDormirOff, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteActionDormir.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 3, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionDormir.setDisplayed(false);

            // Desactive dormir
            texture = recupererTexturePourBouton(TypeSprites.ActionDormirDesactivee);
            SSprite spriteActionDormirDesactive = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteBouton, hauteurSpriteBouton, FrameType.COMMON,
                    TypeSprites.ActionDormirDesactivee, texture, SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteActionDormirDesactive.setPosition(xStartAfficheur + espacementSpriteBoutonsEnX * 3, UIdefaultData.screenHeightWithoutStatusBar);
            spriteActionDormirDesactive.setDisplayed(false);
            spritesActionDormir = new SpritesBouton(spriteActionDormir,
                    spriteActionDormirPreselectionne, spriteActionDormirDesactive);

            // All twelve sprites are registered in the sub-screen list inherited from
            // IHMSousEcran; finDePartie clears that list.
            listeSpritesSousEcran.add(spriteActionPiece);
            listeSpritesSousEcran.add(spriteActionPiecePreselectionne);
            listeSpritesSousEcran.add(spriteActionPieceDesactive);
            listeSpritesSousEcran.add(spriteActionDeplacementPreselectionne);
            listeSpritesSousEcran.add(spriteActionDeplacement);
            listeSpritesSousEcran.add(spriteActionDeplacementDesactive);
            listeSpritesSousEcran.add(spriteActionObjet);
            listeSpritesSousEcran.add(spriteActionObjetPreselectionne);
            listeSpritesSousEcran.add(spriteActionObjetDesactive);
            listeSpritesSousEcran.add(spriteActionDormir);
            listeSpritesSousEcran.add(spriteActionDormirPreselectionne);
            listeSpritesSousEcran.add(spriteActionDormirDesactive);
        }
        else {
            // Sprites already exist, so they are only hidden before a new choice.
            spritesActionObjet.masquerBouton();
            spritesActionDormir.masquerBouton();
            spritesActionPiece.masquerBouton();
            spritesActionDeplacement.masquerBouton();
        }
    }

    @Override
    protected void actionSurFinSlideIn()
    {
        // Only for a local turn in an online game: after the strip has slid in, the cloud manager
        // checks a stored cloud interaction for coherence.
        if(typeInteraction == TypeInteraction.Locale &&
                moteurGraphique.isPartieCouranteEstEnLigne()) {
            // Verification de la coherence si une cloud interaction est encore en memoire
            afficheurChoixActionCloudManager.verifierEtCorrigerCIEnIncoherence(getMoteurGraphique());
        }
    }

    @Override
    protected void actionSurFinSlideOut()
    {
        // Any remote interaction still marked in progress is finished first, which reopens the
        // replay gate before the engine is called.
        if(cloudInteractionCourante != null)
            finTraitementCloudInteractionCourante();
        // raisonSlideOut must be set before every slide-out; a null value would make this enum
        // switch throw a NullPointerException.
        switch(raisonSlideOut) {
            case PreselectionObjet :
            {
                // Loads the usable objects by id and starts the object selector with the matching
                // selectable cells per object.
                List<Objet> listeObjets = Objet.getBox().get(
                        choixPourAction.listeIdsObjetsUtilisables);
                List<List<SPoint>> listeCasesSelectionnablesParObjet =
                        choixPourAction.listeCasesSelectionnablesParObjet;
                selectionneurObjets.demarrerSelectionObjet(listeObjets,
                        listeCasesSelectionnablesParObjet, choixPourAction.idJoueur, objectIdJoueur,
                        typeInteraction, idCloudInteractionDeDelegation, this);
                // The delegation id is consumed by the object selector, so it is cleared to avoid
                // passing it again.
                if(idCloudInteractionDeDelegation != 0)
                    idCloudInteractionDeDelegation = 0;
                // From here on, clics and hit tests go to the object selector until it reports a
                // choice or a cancellation.
                selectionObjetEnCours = true;
                break;
            }
            // Movement: hides the buttons, hands the chosen cell to the engine and ends the
            // choice.
            case SelectionCaseDeplacement :
                masquerTousLesSpritesBoutons();
                moteurGraphique.surActionDeplacementSelectionnee(caseSelectionnee);
                caseSelectionnee = null;
                choixActionEnCours = false;
                break;
            // Piece: same steps as movement but through the engine's piece callback.
            case SelectionCasePiece :
            {
                masquerTousLesSpritesBoutons();
                moteurGraphique.surActionPieceSelectionnee(caseSelectionnee);
                caseSelectionnee = null;
                choixActionEnCours = false;
                break;
            }
            // Do nothing: no cell or object is involved, the engine is only told the turn is
            // skipped.
            case ChoixActionNeRienFaire:
                masquerTousLesSpritesBoutons();
                moteurGraphique.surActionNeRienFaire();
                choixActionEnCours = false;
                break;
        }
    }

    /**
     * Hides all four buttons in every sprite state once an action is handed to the engine.
     */
    private void masquerTousLesSpritesBoutons()
    {
        spritesActionDeplacement.masquerBouton();
        spritesActionPiece.masquerBouton();
        spritesActionDormir.masquerBouton();
        spritesActionObjet.masquerBouton();
    }

    /**
     * Replays one remote interaction and returns its duration, or -1 when nothing was played: no
     * slide animation may be running, a choice must be in progress, the interaction type must be
     * Distante and no other interaction may be mid-replay.
     */
    public int recupererEtJouerInteractionDistante
            (CloudInteraction cloudInteractionAJouer)
    {
        int dureeInteractionJouee = -1;
        if(!uneAnimationDeSlideEstEnCours() &&
                choixActionEnCours && typeInteraction == TypeInteraction.Distante &&
                cloudInteractionCouranteAEteJouee) {
            // A newly received interaction becomes current when none is held or the held one
            // differs and has been finished; the same object passed twice is kept as is.
            if(cloudInteractionAJouer != null) {
                // Est-ce qu'une cloudInteraction est en cours de traitement ?
                if (cloudInteractionCourante == null
                        || (cloudInteractionCourante != cloudInteractionAJouer &&
                        cloudInteractionCouranteAEteJouee))
                    cloudInteractionCourante = cloudInteractionAJouer;
            }
            if(cloudInteractionCourante != null) {
                // Une cloudInteraction est en cours de traitement
                // -> verification que l'interaction en cours est
                // bien une concernant le choix des actions
                String interaction = cloudInteractionCourante.getNomInteraction();
                ChoixActionCloudInformation.ChoixActionInteractionsDistante interactionAfficheurChoixAction = null;
                // The interaction name is compared with each choice-action key for the engine
                // version; the first match wins, and no match leaves the variable null.
                for (ChoixActionCloudInformation.ChoixActionInteractionsDistante choixActionInteractionsDistante :
                        ChoixActionCloudInformation.ChoixActionInteractionsDistante.values()) {
                    if (interaction.equals(choixActionInteractionsDistante.getJsonDataKey(
                            getVersionMoteurDeJeu()))) {
                        interactionAfficheurChoixAction = choixActionInteractionsDistante;
                        break;
                    }
                }
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ",
                        "Rec CI choixAction : " + cloudInteractionCourante.getObjectId() +
                        ", interACA : " + interactionAfficheurChoixAction);
                // A recognised choice-action interaction is played here; anything else belongs to
                // the selector of the preselected button.
                if (interactionAfficheurChoixAction != null) {
                    try {
                        // The gate is closed before playing; ClicSurActionDeDelegation and
                        // ClicSurActionNeRienFaire reopen it at once, while
                        // ClicPourValidationAction leaves it closed until
                        // finTraitementCloudInteractionCourante runs later, for example in
                        // actionSurFinSlideOut.
                        cloudInteractionCouranteAEteJouee = false;
                        dureeInteractionJouee = surInteractionDistante(interactionAfficheurChoixAction,
                                cloudInteractionCourante);
                    } catch (JSONException e) {
                        throw new RuntimeException("ACA::recupererEtJouerInteractionDistante() : json associe non valide : " + interaction
                                + " json => " + cloudInteractionCourante.getJsonDonneesAssociees().getJson()
                                + " (objId : " + cloudInteractionCourante.getObjectId() + ")");
                    }
                }
                else {
                    // L'interaction est confiée au sélectionneur de l'action préselectionnée
                    switch (indexBoutonActuellementPreselectionne) {
                        // Movement and piece both use the cell selector, and the interaction is
                        // finished right after it returns.
                        case INDEX_BOUTON_DEPLACEMENT:
                        case INDEX_BOUTON_PIECE:
                            dureeInteractionJouee = selectionneurCases.recupererEtJouerInteractionDistante(cloudInteractionCourante);
                            finTraitementCloudInteractionCourante();
                            break;
                        // The object selector receives this so it can report back, and the
                        // interaction is finished right after it returns.
                        case INDEX_BOUTON_OBJET:
                            dureeInteractionJouee = selectionneurObjets.recupererEtJouerInteractionDistante(cloudInteractionCourante, this);
                            finTraitementCloudInteractionCourante();
                            break;
                        // With no button preselected, no selector can own the interaction, so it
                        // is reported as a RuntimeException with its name and id.
                        default:
                            throw new RuntimeException("ACA::recupererEtJouerInteractionDistante() : " +
                                    "interaction recuperee ne concerne pas le AfficheurChoixAction : " +
                                    interaction + " (objId : " + cloudInteractionCourante.getObjectId() +
                                    ", a ete jouee : " + cloudInteractionCourante.getaEteJouee() + ")");
                    }
                }
            }
        }
        return dureeInteractionJouee;
    }

    /**
     * Lets a delegate selector reopen the replay gate once it has finished a remote interaction it
     * received.
     */
    public void surFinTraitementCloudInteractionInteracteurDelegue()
    {
        finTraitementCloudInteractionCourante();
    }

    /**
     * Parses the interaction JSON, applies it to the strip or a selector, marks it as played and
     * returns its duration; an invalid JSON propagates as JSONException to the caller.
     */
    int surInteractionDistante(
            ChoixActionCloudInformation.ChoixActionInteractionsDistante interactionsDistante,
            CloudInteraction cloudInteraction) throws JSONException
    {
        String jsonDeserialize = cloudInteraction.getJsonDonneesAssociees().getJson();
        JSONObject obj = new JSONObject(jsonDeserialize);
        int dureeInteraction = 0;
        ChoixActionInfosDecodeesJson infosDecodeesJson;
        switch (interactionsDistante) {
            // Remote validation: forces the same result as a local confirming tap, then hands the
            // interaction to the engine for saving; it is not finished here.
            case ClicPourValidationAction:
            {
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ",
                        "Recep. CI ClicPourValidationAction");
                infosDecodeesJson = afficheurChoixActionCloudManager.decoderJsonClicPourValidationAction(obj);
                switch (infosDecodeesJson.getActionDecodee()) {
                    case NeRienFaire :
                        validerActionNeRienFaire(INDEX_BOUTON_DORMIR);
                        break;
                    case Objet :
                        selectionneurObjets.forcerSelectionObjetPreselectionne(this);
                        break;
                    case Mouvement :
                    case Piece :
                        selectionneurCases.forcerSelectionCasePreselectionner();
                        break;
                }
                // Fixed duration of 500 whatever action was validated.
                dureeInteraction = 500;
                cloudInteractionCourante.setaEteJouee();
                moteurGraphique.mettreCloudInteractionEnSauvegarde(cloudInteractionCourante);
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ",
                        "  -> CI mettreCloudInteractionEnSauvegarde()");
            }
                break;
            // Remote preselection of an action; do nothing is rejected here because it has its own
            // interaction type.
            case ClicSurActionDeDelegation:
            {
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ",
                        "Recep. CI ClicSurActionDeDelegation");
                infosDecodeesJson = afficheurChoixActionCloudManager.decoderJsonClicSurAction(obj);
                switch (infosDecodeesJson.getActionDecodee()) {
                    case NeRienFaire:
                        throw new RuntimeException("Erreur : reception interaction NeRienFaire " +
                                "typée ClicSurActionDeDelegation");
                    case Objet:
                        dureeInteraction = preselectionAction(INDEX_BOUTON_OBJET);
                        break;
                    case Piece:
                        dureeInteraction = preselectionAction(INDEX_BOUTON_PIECE);
                        break;
                    case Mouvement:
                        dureeInteraction = preselectionAction(INDEX_BOUTON_DEPLACEMENT);
                        break;
                }
                // Marked as played and stored in the box, then finished so the next remote
                // interaction can be replayed.
                cloudInteractionCourante.setaEteJouee();
                CloudInteraction.getBox().put(cloudInteractionCourante);
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ",
                        "  -> CI setaEteJouee()");
                finTraitementCloudInteractionCourante();
                break;
            }
            // Must decode to NeRienFaire; preselectionAction on the do-nothing button selects it
            // on the first call and validates with a slide-out when it is already selected.
            case ClicSurActionNeRienFaire:
            {
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ",
                        "Recep. CI ClicSurActionNeRienFaire");
                infosDecodeesJson = afficheurChoixActionCloudManager.decoderJsonClicSurAction(obj);
                if (!infosDecodeesJson.getActionDecodee().
                        equals(ChoixActionCloudInformation.ChoixActionDisponibles.NeRienFaire))
                    throw new RuntimeException("Erreur : reception interaction " +
                            infosDecodeesJson.getActionDecodee() +
                            " typée ClicSurActionNeRienFaire");
                dureeInteraction = preselectionAction(INDEX_BOUTON_DORMIR);
                cloudInteractionCourante.setaEteJouee();
                CloudInteraction.getBox().put(cloudInteractionCourante);
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ",
                        "  -> CI setaEteJouee()");
                finTraitementCloudInteractionCourante();
                break;
            }
        }
        return dureeInteraction;
    }

    /**
     * Reopens the replay gate and forgets the current interaction; both steps are needed for
     * recupererEtJouerInteractionDistante to accept another.
     */
    private void finTraitementCloudInteractionCourante()
    {
        cloudInteractionCouranteAEteJouee = true;
        cloudInteractionCourante = null;
    }

    public boolean isSelectionObjetEnCours()
    {
        return selectionObjetEnCours;
    }

    /**
     * Hit test: during object selection the object selector answers; otherwise a point belongs to
     * the strip when it is at or below the strip ordinate and, in tablet mode, right of
     * xStartAfficheur; for a 2048-wide tablet a tap at x 500 is not on the strip.
     */
    public boolean contientPoint(SPoint point) {
        boolean contientPoint = false;
        if(isIhmEstVisible() || isSelectionObjetEnCours()) {
            if (!selectionObjetEnCours) {
                if ((!moteurGraphique.isModeTablette() || point.getX() > xStartAfficheur)
                        &&
                        point.getY() >= ordonneeAffichageSpritesSousEcran) {
                    contientPoint = true;
                }
            } else {
                contientPoint = selectionneurObjets.contientPoint(point);
            }
        }
        return contientPoint;
    }

    /**
     * Routes a tap either to the cell selector, to a button or to the object selector, and always
     * returns a ResultatClic.
     */
    @Override
    public ResultatClic clic(SPoint point)
    {
        boolean clic = false;
        ResultatClic resultatClic = null;
        // No tap is handled unless interactionAutorisee allows it for the cloud manager.
        if(interactionAutorisee(afficheurChoixActionCloudManager)) {
            if (!selectionObjetEnCours) {
                // A tap above the strip, or left of it on a tablet, is mapped to a board cell and
                // given to the cell selector; taps outside the board give no cell and are ignored.
                if ((moteurGraphique.isModeTablette() && point.getX() <= xStartAfficheur) ||
                        point.getY() < ordonneeAffichageSpritesSousEcran) {
                    SPoint pointClique = moteurGraphique.trouverCaseCliquee(
                            point.getX(), point.getY());
                    if (pointClique != null)
                        resultatClic = selectionneurCases.clic(pointClique);
                } else {
                    clic = true;
                    // Example: phone 1080 wide, buttons 270, tap at x 600 gives floor(600 / 270) +
                    // 1 = 3, the movement button; on a 2048-wide tablet a tap at x 1500 gives
                    // floor(476 / 256) + 1 = 2, the piece button.
                    int indexBoutonAppuye = (int) (Math.floor((point.getX() - xStartAfficheur) / largeurSpriteBouton) + 1);
                    // Tapping another button preselects it; tapping the already preselected button
                    // only matters for do nothing, where it validates.
                    if(indexBoutonAppuye != indexBoutonActuellementPreselectionne) {
                        // Offline the preselection is applied at once; online it is only posted,
                        // and interactionClicSurActionPostee applies it later.
                        if(!moteurGraphique.isPartieCouranteEstEnLigne())
                            preselectionAction(indexBoutonAppuye);
                        else {
                            ChoixActionCloudInformation.ChoixActionDisponibles choixActionJson;
                            switch (indexBoutonAppuye) {
                                case INDEX_BOUTON_OBJET:
                                    choixActionJson = ChoixActionCloudInformation.ChoixActionDisponibles.Objet;
                                    break;
                                case INDEX_BOUTON_PIECE:
                                    choixActionJson = ChoixActionCloudInformation.ChoixActionDisponibles.Piece;
                                    break;
                                case INDEX_BOUTON_DEPLACEMENT:
                                    choixActionJson = ChoixActionCloudInformation.ChoixActionDisponibles.Mouvement;
                                    break;
                                case INDEX_BOUTON_DORMIR:
                                    choixActionJson = ChoixActionCloudInformation.ChoixActionDisponibles.NeRienFaire;
                                    break;
                                default:
                                    throw new RuntimeException("AfficheurChoixAction::clic() " +
                                            "indexBoutonAppuye hors valeurs : " + indexBoutonAppuye);
                            }
                            // Remembered so interactionClicSurActionPostee can preselect the same
                            // button once posting is confirmed.
                            partieEnLigne_indexBoutonAppuye = indexBoutonAppuye;
                            afficheurChoixActionCloudManager.posterInteractionClicSurAction(choixActionJson);
                        }
                    }
                    else {
                        // A second tap on the preselected do-nothing button validates it, directly
                        // offline or by posting a validation online.
                        if(indexBoutonAppuye == INDEX_BOUTON_DORMIR) {
                            if (!moteurGraphique.isPartieCouranteEstEnLigne())
                                validerActionNeRienFaire(indexBoutonAppuye);
                            else
                                afficheurChoixActionCloudManager.
                                        posterInteractionClicPourValidationAction(
                                                ChoixActionCloudInformation.ChoixActionDisponibles.NeRienFaire, false);
                        }
                    }
                }
            } else {
                resultatClic = selectionneurObjets.clic(point);
            }
        }
        // When no selector produced a result, the tap is reported as consumed only if it hit the
        // button strip.
        if(resultatClic == null)
            resultatClic = new ResultatClic(clic);
        return resultatClic;
    }

    /**
     * Applies the tap stored by clic after its posting succeeded, then resets the stored index to
     * -1.
     */
    void interactionClicSurActionPostee()
    {
        preselectionAction(partieEnLigne_indexBoutonAppuye);
        partieEnLigne_indexBoutonAppuye = -1;
    }

    /**
     * After a validation is posted, further selection is blocked so the same cell, path or object
     * cannot be chosen twice; for do nothing, the validation itself is applied here.
     */
    void interactionClicPourValidationActionPostee(
            ChoixActionCloudInformation.ChoixActionDisponibles choixActionJson)
    {
        switch (choixActionJson) {
            case Objet :
                selectionneurObjets.autorisationSelectionObjet(false);
                break;
            case Piece:
                // Bloquage des cases selectionnables
                // pour ne pas refaire une selection (case ou chemin...)
                selectionneurCases.autorisationSelectionCases(false);
                break;
            case Mouvement:
                // Bloquage des cases selectionnables
                // pour ne pas refaire une selection (case ou chemin...)
                selectionneurCases.autorisationSelectionCases(false);
                break;
            case NeRienFaire:
                validerActionNeRienFaire(INDEX_BOUTON_DORMIR);
                break;
        }
    }

    /**
     * On a failed publication the matching selector forbids selection; for do nothing a long toast
     * is shown and the stored tap is forgotten.
     */
    void surErreurDePublication(ChoixActionCloudInformation.ChoixActionDisponibles choixActionJson)
    {
        switch (choixActionJson) {
            case Objet :
                selectionneurObjets.interdictionSelectionObjets();
                break;
            case Piece:
                selectionneurCases.interdictionSelectionCases();
                break;
            case Mouvement:
                selectionneurCases.interdictionSelectionCases();
                break;
            case NeRienFaire:
                String msgErreur = moteurGraphique.getResources().getString(R.string.publication_cloud_echouee);
                StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreur, Toast.LENGTH_LONG);
                partieEnLigne_indexBoutonAppuye = -1;
                break;
        }
    }

    /**
     * Moves the preselection to the given button and returns a duration; the previous button is
     * deselected and, when it used the cell selector, its cell selection is cancelled first.
     */
    private int preselectionAction(int indexBoutonAppuye)
    {
        int dureeInteraction = 0;
        if(indexBoutonActuellementPreselectionne != INDEX_AUCUN_BOUTON) {
            if(boutonActuellementPreselectionne == spritesActionDeplacement ||
                    boutonActuellementPreselectionne == spritesActionPiece)
                selectionneurCases.annulerSelectionEnCours();
            boutonActuellementPreselectionne.deselectionner();
        }
        if(indexBoutonAppuye == INDEX_BOUTON_DEPLACEMENT) {
            // The index and button are updated even when movement is disabled, in which case no
            // cells are offered and the button stays unselected.
            if(indexBoutonActuellementPreselectionne != INDEX_BOUTON_DEPLACEMENT) {
                boutonActuellementPreselectionne = spritesActionDeplacement;
                indexBoutonActuellementPreselectionne = INDEX_BOUTON_DEPLACEMENT;
                // Est-ce que l'élément a une action associée (visuellement actif) ?
                if (spritesActionDeplacement.isActif()) {
                    spritesActionDeplacement.selectionner();
                    raisonSelectionCase = RaisonSelectionCase.ActionDeplacement;
                    List<CaseSelectionnableInformations> listeCaseSelectionnable =
                            CaseSelectionnableInformations.getBox().get(
                                    choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement);
                    // Cells are passed with the automatic-selection state Bloquee, the player's
                    // id, the interaction type and any pending delegation id.
                    selectionneurCases.ajouterCasesSelectionnables(listeCaseSelectionnable,
                            objectIdJoueur, typeInteraction, idCloudInteractionDeDelegation,
                            SelectionneurCases.EtatSelectionAutomatique.Bloquee);
                    // Suppression cloud interaction de délégation déjà consommée
                    if(idCloudInteractionDeDelegation != 0)
                        idCloudInteractionDeDelegation = 0;
                }
            }
        }
        else if(indexBoutonAppuye == INDEX_BOUTON_OBJET) {
            if(indexBoutonActuellementPreselectionne != INDEX_BOUTON_OBJET) {
                // Visible strip: slide-out starts and the object selector starts in
                // actionSurFinSlideOut, total duration 500 + 500 = 1000; hidden strip, as when
                // restoring a state, calls actionSurFinSlideOut directly, total 500.
                if (spritesActionObjet.isActif()) {
                    spritesActionObjet.selectionner();
                    // Depart affichage pour objet
                    raisonSlideOut = RaisonSlideOut.PreselectionObjet;
                    if (ihmEstVisible) {
                        demarrerAnimationSlideOut();
                        dureeInteraction = 500;
                    }
                    else {
                        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ",
                                        Calendar.getInstance().getTimeInMillis() +
                                        " AffChoixAct : preselectionAction ihm non visible");
                        actionSurFinSlideOut();
                    }
                    dureeInteraction += 500;
                }
                boutonActuellementPreselectionne = spritesActionObjet;
                indexBoutonActuellementPreselectionne = INDEX_BOUTON_OBJET;
            }
        }
        else if(indexBoutonAppuye == INDEX_BOUTON_PIECE) {
            if(indexBoutonActuellementPreselectionne != INDEX_BOUTON_PIECE) {
                if (spritesActionPiece.isActif()) {
                    spritesActionPiece.selectionner();
                    raisonSelectionCase = RaisonSelectionCase.ActionPiece;
                    List<CaseSelectionnableInformations> listeCaseSelectionnable =
                            CaseSelectionnableInformations.getBox().get(
                                    choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif);
                    selectionneurCases.ajouterCasesSelectionnables(listeCaseSelectionnable,
                            objectIdJoueur, typeInteraction, idCloudInteractionDeDelegation,
                            SelectionneurCases.EtatSelectionAutomatique.Bloquee);
                    // Suppression cloud interaction de délégation déjà consommée
                    if(idCloudInteractionDeDelegation != 0)
                        idCloudInteractionDeDelegation = 0;
                }
                boutonActuellementPreselectionne = spritesActionPiece;
                indexBoutonActuellementPreselectionne = INDEX_BOUTON_PIECE;
            }
        }
        else if(indexBoutonAppuye == INDEX_BOUTON_DORMIR) {
            // Est-ce que l'élément a une action associée (visuellement actif) ?
            if (spritesActionDormir.isActif()) {
                // First tap only selects the do-nothing button; when it is already selected, the
                // choice is validated with a slide-out and a duration of 500.
                if (!spritesActionDormir.isSelectionne())
                    spritesActionDormir.selectionner();
                else {
                    // Validation et démarrage animation de sortie
                    raisonSlideOut = RaisonSlideOut.ChoixActionNeRienFaire;
                    demarrerAnimationSlideOut();
                    dureeInteraction = 500;
                }
            }
            boutonActuellementPreselectionne = spritesActionDormir;
            indexBoutonActuellementPreselectionne = INDEX_BOUTON_DORMIR;
        }
        return dureeInteraction;
    }

    /**
     * Validates do nothing at once, whether or not the button was selected before, for confirmed
     * or remote validations; the slide-out only starts when the button is active.
     */
    private void validerActionNeRienFaire(int indexBoutonAppuye)
    {
        if(indexBoutonAppuye == INDEX_BOUTON_DORMIR) {
            // Est-ce que l'élément a une action associée (visuellement actif) ?
            if (spritesActionDormir.isActif()) {
                // Validation et démarrage animation de sortie
                raisonSlideOut = RaisonSlideOut.ChoixActionNeRienFaire;
                demarrerAnimationSlideOut();
            }
            boutonActuellementPreselectionne = spritesActionDormir;
            indexBoutonActuellementPreselectionne = INDEX_BOUTON_DORMIR;
        }
    }

    /**
     * Per-frame step: refreshes on-screen positions of selectable cells while a cell-based button
     * is preselected, and drives the object selector's slide animations and object positions while
     * it is selecting.
     */
    public void update()
    {
        if(boutonActuellementPreselectionne == spritesActionDeplacement ||
                boutonActuellementPreselectionne == spritesActionPiece)
            selectionneurCases.calculerPositionsDesCasesSelectionnablesALEcran();
        if(selectionneurObjets.isSelectionEnCours()) {
            if(selectionneurObjets.isSlideInEnCours())
                selectionneurObjets.animerSlideIn();
            else if(selectionneurObjets.isSlideOutEnCours())
                selectionneurObjets.animerSlideOut();
            selectionneurObjets.calculerPositionsDesObjetsSelectionnablesALEcran();
        }
    }

    // --------------------------------------------------------------
    // Methodes de listener
    // --------------------------------------------------------------
    @Override
    public void enregistrerAnimationListener(AnimationEnCoursListener listener)
    {
        // The listener is also registered with the object selector so its slide animations are
        // reported as well.
        super.enregistrerAnimationListener(listener);
        selectionneurObjets.enregistrerAnimationListener(listener);
    }

    @Override
    public void surCasesSelectionnees(ArrayList<CaseSelectionnableInformations> listeCasesSelectionnees)
    {
        // Only the first cell of the list is used, so an empty list would throw; highlights are
        // cleared and the slide-out reason follows raisonSelectionCase.
        caseSelectionnee = listeCasesSelectionnees.get(0);
        spritesActionDeplacement.deselectionner();
        spritesActionObjet.deselectionner();
        spritesActionPiece.deselectionner();
        switch (raisonSelectionCase) {
            case ActionDeplacement :
                raisonSlideOut = RaisonSlideOut.SelectionCaseDeplacement;
                demarrerAnimationSlideOut();
                break;
            case ActionPiece:
                raisonSlideOut = RaisonSlideOut.SelectionCasePiece;
                demarrerAnimationSlideOut();
                break;
        }
    }

    @Override
    public void surCheminSelectionne(ArrayList<SPoint> chemin)
    {
        // Sans effet : cet afficheur ne fait sélectionner que des cases
    }

    /**
     * The object selector has picked an object: buttons are hidden, the engine is told, and both
     * in-progress flags are cleared.
     */
    @Override
    public void surObjetSelectionne(Objet.TypeObjet objet, long idProprietaire)
    {
        masquerTousLesSpritesBoutons();
        moteurGraphique.surActionUtilisationObjetActifSelectionnee(objet, idProprietaire);
        selectionObjetEnCours = false;
        choixActionEnCours = false;
    }

    /**
     * Object selection was cancelled: the preselection is fully reset to INDEX_AUCUN_BOUTON and
     * the strip slides back in for a new choice.
     */
    @Override
    public void surAnnulationSelectionObjet()
    {
        selectionObjetEnCours = false;
        boutonActuellementPreselectionne.deselectionner();
        boutonActuellementPreselectionne = null;
        indexBoutonActuellementPreselectionne = INDEX_AUCUN_BOUTON;
        demarrerAnimationSlideIn();
    }

    // --------------------------------------------------------------
    // Methodes d'interface
    // --------------------------------------------------------------
    @Override
    public void selectionCasesEnAttenteDeValidation(CaseSelectionnableInformations caseSelectionnableInformations,
                                                    boolean selectionAutomatique) {
        // Stores the cell and posts a validation through the cloud manager, so this path needs the
        // manager to exist; the posted action follows raisonSelectionCase.
        caseSelectionnee = caseSelectionnableInformations;
        switch (raisonSelectionCase) {
            case ActionPiece:
                afficheurChoixActionCloudManager.posterInteractionClicPourValidationAction(
                        ChoixActionCloudInformation.ChoixActionDisponibles.Piece, selectionAutomatique);
                break;
            case ActionDeplacement:
                afficheurChoixActionCloudManager.posterInteractionClicPourValidationAction(
                        ChoixActionCloudInformation.ChoixActionDisponibles.Mouvement, selectionAutomatique);
                break;
        }
    }

    @Override
    public void selectionCasesEnAttenteDeValidation(List<CaseSelectionnableInformations> listeCasesSelectionnees,
                                                    boolean selectionAutomatique) {
        // Same as the single-cell variant, keeping only the first cell of the list; an empty list
        // would throw.
        caseSelectionnee = listeCasesSelectionnees.get(0);
        switch (raisonSelectionCase) {
            case ActionPiece:
                afficheurChoixActionCloudManager.posterInteractionClicPourValidationAction(
                        ChoixActionCloudInformation.ChoixActionDisponibles.Piece, selectionAutomatique);
                break;
            case ActionDeplacement:
                afficheurChoixActionCloudManager.posterInteractionClicPourValidationAction(
                        ChoixActionCloudInformation.ChoixActionDisponibles.Mouvement, selectionAutomatique);
                break;
        }
    }

    @Override
    public void selectionObjetEnAttenteDeValidation(Objet.TypeObjet objet, String objIdProprietaire,
                                                    int indexPersonnageProprietaire) {
        // Stores the object and posts its validation with the owner's id and character index.
        objetEnPublication = objet;
        afficheurChoixActionCloudManager.posterInteractionClicPourValidationActionObjet(
                objIdProprietaire, indexPersonnageProprietaire, false);
    }

    @Override
    public void selectionObjetEnIncoherence(Objet.TypeObjet objet) {
        // Stores the object and asks the cloud manager to check and correct the stored cloud
        // interaction.
        objetEnPublication = objet;
        afficheurChoixActionCloudManager.verifierEtCorrigerCIEnIncoherence(moteurGraphique);
    }

    // --------------------------------------------------------------
    // Classes internes/enumerations
    // --------------------------------------------------------------
    private enum RaisonSelectionCase {
        /**
         * Set in preselectionAction when cells are offered, read when a cell is chosen.
         */
        ActionDeplacement, ActionPiece
    }

    private enum RaisonSlideOut {
        /**
         * Each value maps to one branch of actionSurFinSlideOut.
         */
        SelectionCaseDeplacement, PreselectionObjet, ChoixActionNeRienFaire, SelectionCasePiece
    }
}
