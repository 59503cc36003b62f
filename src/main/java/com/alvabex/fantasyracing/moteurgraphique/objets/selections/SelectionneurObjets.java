/*
 * Shows a bottom-of-screen panel from which the player picks one of several items, and reports the
 * choice or the cancellation to a SelectionObjetListener. demarrerSelectionObjet builds the board,
 * one sprite per distinct item, the optional arrows and the back button, then starts the inherited
 * slide-in. Taps go through clic(): offline they act at once, online they are first posted through
 * SelectionneurObjetsCloudManager and applied in the ...Postee callbacks. Remote players' actions
 * arrive through recupererEtJouerInteractionDistante. Every path ends with a slide-out whose
 * reason picks terminerLaSelection or annulerLaSelection.
 * calculerPositionsDesObjetsSelectionnablesALEcran must run every frame to advance horizontal
 * scrolling and the per-sprite animations.
 */
package com.alvabex.fantasyracing.moteurgraphique.objets.selections;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.renderscript.Float2;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurobjet.SelectionneurObjetInfosDecodees;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurObjetCloudInformation.SelectionneurObjetInteractionsDistante;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.TypeInteraction;
import com.alvabex.fantasyracing.moteurgraphique.objets.ValidateurSelectionObjet;
import com.alvabex.fantasyracing.moteurgraphique.objets.ValidateurSelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.AbstractSelectionneurChemin;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils.TypeSprites;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SMoveAnimationVerticaleParIntervalle;
import com.alvabex.fantasyracing.moteurgraphique.utils.animations.SZoomAnimationCentrageHorizontal;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.IHMSousEcran;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.ResultatClic;
import com.lfk.justweengine.anim.AlphaAnimation;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class SelectionneurObjets extends IHMSousEcran implements ValidateurSelectionObjetListener
{
    public static final String LOG_TAG = SelectionneurObjets.class.getName();
    /**
     * Keys under which the zoom, vertical-move and alpha animations are registered on an item
     * sprite; calculerPositionsDesObjetsSelectionnablesALEcran looks each one up by the same key
     * and runs it every frame.
     */
    private static final String MOVE_ANIM_NAME = "MOVE";
    private static final String ALPHA_ANIM_NAME = "ALPHA";
    private static final String ZOOM_ANIM_NAME = "ZOOM";

    /**
     * Static, so the cache is shared by every instance; each TypeSprites texture is loaded from
     * assets once, and finDePartie empties the cache for all of them.
     */
    private static HashMap<TypeSprites, GameTexture> mapAssociationTypeObjetTexture = new HashMap<>();

    /**
     * Only created when the current game is online, so it stays null offline; every online-only
     * path dereferences it.
     */
    SelectionneurObjetsCloudManager selectionneurObjetsCloudManager;

    /**** TAILLES ET POSITIONS ****/
    private static final float DECALAGE_Y_SPRITES_OBJ_PCT_PISTE = 0.303f;
    /**
     * Fractions of the board height: items sit twice the first offset below the board's top, and
     * the arrows sit one arrow offset below it.
     */
    private static final float DECALAGE_Y_SPRITES_FLECHES_PCT_PISTE = 0.403f;
    /**
     * Side of the square "xN" badge, set to half an item sprite each time a badge is built in
     * creerSpritesObjets.
     */
    private int tailleSpriteIndicateur;
    /**
     * Horizontal step in pixels between two item slots, and also the distance of one scroll step;
     * computed in creerSpritesObjets from how many items fit on screen.
     */
    private long intervalleXAffichageSprite;

    /**
     * Receives the board cells linked to the preselected item so the player can see them; its
     * selection is cleared on each new preselection and at the end of the slide-out.
     */
    private final AbstractSelectionneurChemin selectionneurChemin;

    /*** AUTRES SPRITES ***/
    private SSprite spritePisteObjets = null;
    private int largeurSpritePisteObjets;
    private int hauteurSpritePisteObjets;
    private int decalageYSpritesObjets;
    private int decalageYSpritesFleches;

    /**
     * Built on the first selection only, then merely shown again on later ones;
     * ordonneeSpriteRetour keeps its vertical position.
     */
    private SSprite spriteAnnulerSelection = null;
    private int ordonneeSpriteRetour;

    /**
     * Sprite last preselected. A second tap on this same sprite means "validate", and
     * terminerLaSelection reads the chosen item from it.
     */
    SSprite objetPreselectionne;
    /** Sprite de l'objet visé par la cloud interaction ClicSurObjet en cours de traitement.
     * Attention à remettre à null une fois l'interaction traitée
     */
    private SSprite spriteObjPourInteractionClicSurObjet;
    /**
     * Both arrows are only created when there are more distinct items than NB_OBJ_MAX_A_LECRAN, so
     * they stay null otherwise; frame 1 is set when no further scroll is possible in that
     * direction, frame 0 when it is.
     */
    private SSprite spriteFlecheDrte;
    private SSprite spriteFlecheGche;
    /**
     * Sprite tapped online whose ClicSurObjet post is still pending; interactionClicSurObjetPostee
     * preselects it, and both that callback and surErreurDePublication reset it to null.
     */
    SSprite spriteObjetEnCoursDePublication;
    /**
     * Notified by finTraitementCloudInteractionCourante once the current remote interaction is
     * fully handled, then dropped, so it is called at most once per hand-over.
     */
    private AfficheurChoixAction interacteurDeDelegation;

    /*** COLLECTIONS ***/
    private HashMap<SSprite, InformationsObjet> mapSpriteObjets;

    /*** AUTRES ATTRIBUTS ***/
    private boolean selectionEnCours;
    /**
     * Must be set before a selection ends, since both terminerLaSelection and annulerLaSelection
     * call it without a null check.
     */
    private SelectionObjetListener listener;
    /**
     * Optional gate for online validation: when present, a validating tap asks it first and waits
     * for autorisationSelectionObjet or interdictionSelectionObjets.
     */
    ValidateurSelectionObjet validateurSelectionObjet;

    /** Vrai tant que le validateur n'a ni autorisé ni interdit la sélection de l'objet préselectionné */
    private boolean enAttenteAutorisationValidationSelection;

    /**
     * True when no remote interaction is being played. It is set to false when one is taken up and
     * back to true only in finTraitementCloudInteractionCourante, so a second remote interaction
     * cannot start while the first is still waiting on a scroll or slide-out.
     */
    private boolean cloudInteractionCouranteAEteJouee = true;
    private CloudInteraction cloudInteractionCourante;
    /**
     * Set when a remote click or validation targets an item outside the visible window; the
     * matching action is deferred until the scroll started for it ends.
     */
    private boolean interactionClicSurObjEnAttenteFinScroll;
    private boolean interactionClicPourValiderObjEnAttenteFinScroll;

    /**
     * Pixel offset added to every item's x; it becomes negative as the window moves right through
     * the list (0 means the first item is in the first slot).
     */
    private int scrollCourantHorizontal;
    /**
     * Zero-based index of the first visible distinct item, updated as soon as a scroll starts
     * rather than when it ends.
     */
    private int indexPremierObjetVisible;
    /**
     * Count of distinct items after merging duplicates, not the raw list size.
     */
    private int nbObjetsTotal;

    /**
     * Scroll animation state: scrollHorizontalRestant is the signed number of pixels still to
     * travel, and stepScrollHorizontal is the signed amount applied per frame.
     */
    private boolean scrollHorizontalEnCours;
    private long scrollHorizontalRestant;
    private long stepScrollHorizontal;
    /**
     * Left margin of the item row, 10% of the board width; the first item is centred one
     * intervalleXAffichageSprite to the right of it.
     */
    private int marginLeftSpritesObj;
    /**
     * At most this many item slots are visible at once; any extra items are reached by scrolling.
     */
    private final int NB_OBJ_MAX_A_LECRAN = 4;
    /**
     * Target duration of one scroll, turned into a frame count with the current frame rate; it is
     * also added to the duration returned for remote interactions that need a scroll.
     */
    private final int DUREE_ANIM_SCROLL_HORIZ_MS = 167;
    /**
     * Left edge of the board: 0 on phones, half the screen width in tablet mode, where the board
     * covers only the right half.
     */
    private int xSpritePisteObjet = 0;

    /**
     * Stored before each slide-out so actionSurFinSlideOut knows whether to report a chosen item
     * or a cancellation.
     */
    private enum RaisonSlideOutSelectionneurObjet
    {
        ObjetSelectionne,
        SelectionAnnulee
    }
    private RaisonSlideOutSelectionneurObjet raisonSlideOutSelectionneurObjet;
    /**
     * Local player's id, compared with each item owner's id to decide whether to show an owner
     * name tag.
     */
    long idJoueur;

    private int tailleSpriteObjetALecran;
    private int largeurSpriteNomProprietaire;
    private int hauteurSpriteNomProprietaire;
    private int deltaXSpriteObjet;
    private int deltaXSpriteNomProprietaire;

    /**
     * Passed to the path selector when the preselected item's cells are shown.
     */
    String objectIdJoueur;
    /**
     * Read once from the default shared preferences (default true); when set, preselecting an item
     * also prints its details in the in-game console.
     */
    private final boolean afficherDetailsObjSurPreselection;

    /**
     * Sizes everything from the screen width and the board texture's aspect ratio. Example: on a
     * 1080-wide phone with a board texture 0.4 times as high as it is wide, the board is 432 high,
     * items sit 130 down, arrows 174 down, each item is 108 square and each name tag is 140 by 54.
     */
    public SelectionneurObjets(MoteurGraphique moteurGraphique, AbstractSelectionneurChemin selectionneurChemin)
    {
        this.selectionneurChemin = selectionneurChemin;

        // In tablet mode the board takes the right half of the screen, so both its width and its x
        // origin become half the screen width.
        largeurSpritePisteObjets = (!moteurGraphique.isModeTablette()) ? UIdefaultData.screenWidth : UIdefaultData.screenWidth/2;
        if (moteurGraphique.isModeTablette()) {
            xSpritePisteObjet = UIdefaultData.screenWidth/2;
        }
        // The board height keeps the texture's aspect ratio at the chosen width, so the artwork is
        // never stretched.
        float rapportHauterLargeur =
                (float)(TypeSprites.PlancheSelectionObjet.getHauteur()) /
                (float)(TypeSprites.PlancheSelectionObjet.getLargeur());
        hauteurSpritePisteObjets = (int)(largeurSpritePisteObjets*rapportHauterLargeur);
        decalageYSpritesObjets = (int)(hauteurSpritePisteObjets * DECALAGE_Y_SPRITES_OBJ_PCT_PISTE);
        decalageYSpritesFleches = (int)(hauteurSpritePisteObjets * DECALAGE_Y_SPRITES_FLECHES_PCT_PISTE);
        // Top of the board when fully shown: the board's height above the bottom of the usable
        // screen.
        ordonneeAffichageSpritesSousEcran =
                UIdefaultData.screenHeightWithoutStatusBar - hauteurSpritePisteObjets;

        this.selectionEnCours = false;
        this.mapSpriteObjets = new HashMap<>();
        this.listenersAnimation = new ArrayList<>();
        validateurSelectionObjet = null;

        // The item sprite is a quarter of the board height; the name tag is 1.3 item widths wide
        // and about 0.3846 of that high, and the two delta values are half-widths used to centre
        // each sprite on its slot.
        tailleSpriteObjetALecran = (int)((float)(hauteurSpritePisteObjets)*0.25f);
        largeurSpriteNomProprietaire = Math.round((float) tailleSpriteObjetALecran*1.3f);
        hauteurSpriteNomProprietaire = Math.round((float) largeurSpriteNomProprietaire*0.3846f);
        deltaXSpriteObjet = (int)((double)(tailleSpriteObjetALecran)/2.0);
        deltaXSpriteNomProprietaire = (int)((double)(largeurSpriteNomProprietaire)/2.0);

        // The board and texture helpers below read the inherited moteurGraphique field, not the
        // constructor parameter, so they must run after init.
        init(moteurGraphique);
        // Offline games never get a cloud manager, so none of the posting or decoding paths may be
        // reached offline.
        if (moteurGraphique.isPartieCouranteEstEnLigne()) {
            selectionneurObjetsCloudManager = new SelectionneurObjetsCloudManager(this);
        }

        // The board is created hidden here and only shown by afficherPisteDeSelection when a
        // selection starts.
        creerSpritePisteDeSelection();
        // Preloads every item texture into the static cache so building the selection later does
        // not hit the assets for these types.
        recupererTexturePourObjet(TypeSprites.Objet_Banane);
        recupererTexturePourObjet(TypeSprites.Objet_CarapaceBleue);
        recupererTexturePourObjet(TypeSprites.Objet_CarapaceRouge);
        recupererTexturePourObjet(TypeSprites.Objet_CarapaceVerte);
        recupererTexturePourObjet(TypeSprites.Objet_Champi);
        recupererTexturePourObjet(TypeSprites.Objet_ChampiDore);
        recupererTexturePourObjet(TypeSprites.Objet_Eclair);
        recupererTexturePourObjet(TypeSprites.Objet_Etoile);
        recupererTexturePourObjet(TypeSprites.Objet_Klaxon);
        recupererTexturePourObjet(TypeSprites.Objet_Piece);
        recupererTexturePourObjet(TypeSprites.Objet_BaguetteDeFeu);
        recupererTexturePourObjet(TypeSprites.Objet_BaguetteDeTp);

        // The preference key is itself a string resource, so the preference is found by the
        // resource's text.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
        afficherDetailsObjSurPreselection = sharedPref.getBoolean(moteurGraphique.getResources().getString(R.string.preference_afficherDetailsObjSurPreselection_key), true);
    }

    /**
     * Kills every sprite this panel owns and empties its collections, so the next selection
     * rebuilds the board, the back button and the item sprites from scratch.
     */
    public void finDePartie()
    {
        if (spriteAnnulerSelection != null) {
            spriteAnnulerSelection.setAlive(false);
            spriteAnnulerSelection = null;
        }
        if (spriteObjetEnCoursDePublication != null) {
            spriteObjetEnCoursDePublication.setAlive(false);
            spriteObjetEnCoursDePublication = null;
        }
        if (spritePisteObjets != null) {
            spritePisteObjets.setAlive(false);
            spritePisteObjets = null;
        }
        if (objetPreselectionne != null) {
            objetPreselectionne.setAlive(false);
            objetPreselectionne = null;
        }
        for (SSprite sprite : mapSpriteObjets.keySet()) {
            sprite.setAlive(false);
        }
        mapSpriteObjets.clear();
        // Clearing the static map drops the cached textures for every instance, not just this one.
        mapAssociationTypeObjetTexture.clear();
        listeSpritesSousEcran.clear();
    }

    public void setListener(SelectionObjetListener listener)
    {
        this.listener = listener;
    }

    public boolean isSelectionEnCours() { return selectionEnCours; }

    /**
     * Opens the panel for one choice. The two lists are read in parallel: entry i of
     * listeCasesSelectionnablesParObjet holds the cells for item i. A non-zero idCloudInteraction
     * names a stored cloud interaction from which the panel state is restored right after setup.
     */
    public void demarrerSelectionObjet(List<Objet> objetsSelectionnables,
                                       List<List<SPoint>> listeCasesSelectionnablesParObjet,
                                       long idJoueur, String objectIdJoueur,
                                       TypeInteraction typeInteraction,
                                       long idCloudInteraction,
                                       ValidateurSelectionObjet validateurSelectionObjet)
    {
        this.objectIdJoueur = objectIdJoueur;
        this.idJoueur = idJoueur;
        this.typeInteraction = typeInteraction;
        this.selectionEnCours = true;
        this.validateurSelectionObjet = validateurSelectionObjet;

        // Resets the window to the first item before the sprites are laid out from index 0.
        scrollCourantHorizontal = 0;
        indexPremierObjetVisible = 0;
        afficherPisteDeSelection();
        // The board is shown first and the item sprites built next; the item step and margins are
        // computed while building them, and the slide-in only starts once every sprite is in
        // listeSpritesSousEcran.
        creerSpritesObjets(objetsSelectionnables, listeCasesSelectionnablesParObjet);
        creerSpriteAnnulerSelectionObjet();
        demarrerAnimationSlideIn();
        // The restore runs after the sprites exist because it looks items up in mapSpriteObjets
        // and may move the scroll offset and the arrows.
        if (idCloudInteraction != 0) {
            CloudInteraction cloudInteraction = CloudInteraction.getBox().get(idCloudInteraction);
            initialierSelectionObjetDansEtatSpecifique(cloudInteraction);
        }
    }

    /** Remet la sélection d'objet dans l'état décrit par une cloud interaction déjà enregistrée,
     * au lieu de l'état "original" de la sélection d'objet
     * @param cloudInteraction cloud interaction décrivant l'état à restaurer */
    private void initialierSelectionObjetDansEtatSpecifique(CloudInteraction cloudInteraction)
    {
        try {
            // Converts the stored interaction name, read with the current engine version, into one
            // of the selector's interaction kinds; any other kind reaches the default branch and
            // throws.
            SelectionneurObjetInteractionsDistante interactionSelectionneurObjet = SelectionneurObjetInteractionsDistante.estUneInteractionChoixObjet(
                    cloudInteraction.getNomInteraction(),
                    getVersionMoteurDeJeu());

            switch (interactionSelectionneurObjet) {
                case ClicSurObjet :
                    // Restoring a ClicSurObjet needs the cloud manager, so this branch only works
                    // in online games.
                    SelectionneurObjetInfosDecodees infosDecodees = selectionneurObjetsCloudManager.decoderJsonObjetPreselectionne(new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson()));
                    if (infosDecodees.getObjetDecode() == null) {
                        throw new RuntimeException("SelectionneurObjets : initialierSelectionCasesDansEtatSpecifique obj décodé est null : " + cloudInteraction.getJsonDonneesAssociees().getJson());
                    }

                    // The first sprite of the decoded item type is taken; in team games the
                    // owner's objectId must also match and, unless the decoded character index is
                    // -1, the owner's character index too.
                    for (SSprite spriteObjet : mapSpriteObjets.keySet()) {
                        if (SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(spriteObjet).typesObjet).equals(infosDecodees.getObjetDecode())) {
                            if (moteurGraphique.isPartieCouranteEstEnEquipe()) {
                                // On vérifie un peu plus pour les parties en équipe : propriétaire et index personnage uniques
                                if (!mapSpriteObjets.get(spriteObjet).objIdProprietaire.equals(infosDecodees.getObjIdProprietaire())) {
                                    continue;
                                }
                                if (infosDecodees.getIndexPersonnageProprietaire() != -1) {
                                    if (mapSpriteObjets.get(spriteObjet).indexPersonnageProprietaire != infosDecodees.getIndexPersonnageProprietaire()) {
                                        continue;
                                    }
                                }
                            }
                            // Restoring preselects through the same animations as a live tap, so
                            // the zoom, lift and fade still play from the start state.
                            preselectionnerObjet(spriteObjet);
                            // indexObjet is 1-based, hence the minus one to compare with the
                            // 0-based visible window.
                            int indexObjTrouve = mapSpriteObjets.get(spriteObjet).indexObjet - 1;
                            int indexDernierObjetVisible = indexPremierObjetVisible + NB_OBJ_MAX_A_LECRAN - 1;
                            // Only a target to the right of the window is handled here, and the
                            // offset is set directly with no animation. Example: 6 items, target
                            // indexObjet 6 gives index 5, last visible 3, so the offset becomes -2
                            // steps, the first visible index becomes 2, and since 2+4 reaches 6
                            // the right arrow gets frame 1.
                            if (indexObjTrouve > indexDernierObjetVisible) {
                                scrollCourantHorizontal = -(int) ((indexObjTrouve - indexDernierObjetVisible)*intervalleXAffichageSprite);
                                indexPremierObjetVisible += (indexObjTrouve - indexDernierObjetVisible);
                                spriteFlecheGche.setFrame(0);
                                if (indexPremierObjetVisible + NB_OBJ_MAX_A_LECRAN >= nbObjetsTotal) {
                                    spriteFlecheDrte.setFrame(1);
                                }
                            }
                            break;
                        }
                    }
                    break;
                case ClicBoutonRetour :
                    declencherAnnulation();
                    break;
                default :
                    throw new RuntimeException("SelectionneurObjets : initialierSelectionCasesDansEtatSpecifique interaction reçue non valide : " + interactionSelectionneurObjet);
            }
        } catch (JSONException e) {
            throw new RuntimeException("SelectionneurObjets : initialierSelectionCasesDansEtatSpecifique json donnees associees non valide : " + cloudInteraction.getJsonDonneesAssociees().getJson());
        }
    }

    /**
     * Records the reason first so that actionSurFinSlideOut, run when the slide-out ends, reports
     * a cancellation.
     */
    void declencherAnnulation()
    {
        raisonSlideOutSelectionneurObjet = RaisonSlideOutSelectionneurObjet.SelectionAnnulee;
        demarrerAnimationSlideOut();
    }

    /**
     * Same as declencherAnnulation but marks the slide-out as a chosen item, which leads to
     * terminerLaSelection.
     */
    private void validerSelectionObjet()
    {
        raisonSlideOutSelectionneurObjet = RaisonSlideOutSelectionneurObjet.ObjetSelectionne;
        demarrerAnimationSlideOut();
    }

    /**
     * Brings one item forward (opaque, zoomed to 1.5 and lifted) and sends every other item back
     * to its resting look. The flags in ObjetAnimationInformation make each change happen only
     * once, so calling this again for the same sprite does nothing.
     */
    private void preselectionnerObjet(SSprite spriteObjet)
    {
        // Tapping the already preselected sprite never re-runs the animations; clic() treats that
        // case as a validation instead.
        if (objetPreselectionne != spriteObjet) {
            objetPreselectionne = spriteObjet;

            InformationsObjet informationsObjet = mapSpriteObjets.get(spriteObjet);
            ObjetAnimationInformation objetAnimationInformation = informationsObjet.objetAnimationInformation;

            // Sprite objet préselec
            // On le rend opaque si transparent
            if (objetAnimationInformation.estTransparent) {
                // Alpha animation between 255 and 150 with a positive speed, used to bring the
                // sprite back to opaque; the other items get the same range with the speed
                // negated.
                AlphaAnimation alphaAnimaton = new AlphaAnimation(
                        ObjetAnimationInformation.maxAlpha,
                        ObjetAnimationInformation.minAlpha,
                        ObjetAnimationInformation.vitesseAnimAlpha);
                spriteObjet.addfixedAnimation(ALPHA_ANIM_NAME, alphaAnimaton);
                objetAnimationInformation.estTransparent = false;
            }
            // On zoom l'objet préselec hors scale si non déjà zoomé
            if (objetAnimationInformation.facteurZoomActuel == 1.0f) {
                // The zoom keeps the sprite centred horizontally while it grows from 1.0 to the
                // target factor, so the slot's centre does not drift.
                SZoomAnimationCentrageHorizontal zoomAnimation = new SZoomAnimationCentrageHorizontal(
                        1.0f,
                        ObjetAnimationInformation.facteurZoomCible,
                        ObjetAnimationInformation.vitesseZoom,
                        spriteObjet);
                spriteObjet.addfixedAnimation(ZOOM_ANIM_NAME, zoomAnimation);
                objetAnimationInformation.facteurZoomActuel = ObjetAnimationInformation.facteurZoomCible;
            }
            // On anime l'objet préselec vers le haut si non déjà monté
            if (!objetAnimationInformation.estEnHaut) {
                // positioncible is the resting row and positionInitiale the row one item offset
                // higher, so this distance is negative and pairs with a negative speed to move up.
                // Example: an offset of 130 gives a travel of -130 at 50 pixels per step.
                int distanceVerticaleAParcourir =
                        (int)(objetAnimationInformation.positionInitiale.y -
                                objetAnimationInformation.positioncible.y);
                SMoveAnimationVerticaleParIntervalle moveAnimationVerticaleParIntervalle = new SMoveAnimationVerticaleParIntervalle(
                        distanceVerticaleAParcourir, -ObjetAnimationInformation.vitesseAnimDeplacement);
                spriteObjet.addfixedAnimation(MOVE_ANIM_NAME, moveAnimationVerticaleParIntervalle);
                objetAnimationInformation.estEnHaut = true;
            }

            // On défini les cases sélectionnables associées à l'objet préselec ; on annule éventuellement les
            // cases séléctionnées pour défini les nouvelles cases sélection à la place.
            selectionneurChemin.annulerSelectionEnCours();
            // A null cell list is allowed: the previous path selection is still cleared but no new
            // cells are offered.
            if (informationsObjet.listeCasesSelectionnables != null) {
                selectionneurChemin.ajouterCasesSelectionnablesParChemin(informationsObjet.listeCasesSelectionnables,
                        null,
                        null,
                        objectIdJoueur,
                        TypeInteraction.Locale,
                        0,
                        false);
            }

            // Les autres objets
            for (SSprite spriteAutreObjet : mapSpriteObjets.keySet()) {
                // Every non-preselected sprite is faded, lowered by the opposite distance and
                // unzoomed, each only if its flag shows it is not already in that state.
                if (spriteAutreObjet != objetPreselectionne) {
                    objetAnimationInformation = mapSpriteObjets.get(spriteAutreObjet).objetAnimationInformation;

                    if (!objetAnimationInformation.estTransparent) {
                        AlphaAnimation alphaAnimaton = new AlphaAnimation(
                                ObjetAnimationInformation.maxAlpha,
                                ObjetAnimationInformation.minAlpha,
                                -ObjetAnimationInformation.vitesseAnimAlpha);
                        spriteAutreObjet.addfixedAnimation(ALPHA_ANIM_NAME, alphaAnimaton);
                        objetAnimationInformation.estTransparent = true;
                    }
                    if (objetAnimationInformation.estEnHaut) {
                        int distanceVerticaleAParcourir =
                                (int)(objetAnimationInformation.positioncible.y -
                                        objetAnimationInformation.positionInitiale.y);
                        SMoveAnimationVerticaleParIntervalle moveAnimationVerticaleParIntervalle = new SMoveAnimationVerticaleParIntervalle(
                                distanceVerticaleAParcourir, ObjetAnimationInformation.vitesseAnimDeplacement);
                        spriteAutreObjet.addfixedAnimation(MOVE_ANIM_NAME, moveAnimationVerticaleParIntervalle);
                        objetAnimationInformation.estEnHaut = false;
                    }
                    if (objetAnimationInformation.facteurZoomActuel != 1.0f) {
                        SZoomAnimationCentrageHorizontal zoomAnimation = new SZoomAnimationCentrageHorizontal(
                                objetAnimationInformation.facteurZoomActuel,
                                1.0f,
                                ObjetAnimationInformation.vitesseZoom,
                                spriteAutreObjet);
                        spriteAutreObjet.addfixedAnimation(ZOOM_ANIM_NAME, zoomAnimation);
                        objetAnimationInformation.facteurZoomActuel = 1.0f;
                    }
                }
            }
        }
    }

    /**
     * Plays one remote player's interaction. It returns the time in ms to wait before the next
     * one, or -1 when nothing was played: during a slide, outside a selection, when this panel is
     * not in remote mode, or while a previous remote interaction is unfinished.
     */
    public int recupererEtJouerInteractionDistante(CloudInteraction cloudInteractionAJouer,
                                                    AfficheurChoixAction interacteurDeDelegation)
    {
        int dureeInteractionJouee = -1;
        // Remote interactions are only accepted when the panel is driven by a remote player, so a
        // local player's own selection is never replayed.
        if (!uneAnimationDeSlideEstEnCours() && selectionEnCours && typeInteraction == TypeInteraction.Distante) {
            // This gate stays closed from the moment an interaction is taken up until
            // finTraitementCloudInteractionCourante, which may happen only after a scroll or
            // slide-out, several frames later.
            if (cloudInteractionCouranteAEteJouee) {
                // After each finished interaction the current one is null, so any interaction
                // passed in here is taken up and marked as not yet played.
                if (cloudInteractionCourante == null || cloudInteractionCourante != cloudInteractionAJouer) {
                    cloudInteractionCourante = cloudInteractionAJouer;
                    cloudInteractionCouranteAEteJouee = false;
                }
                if (cloudInteractionCourante != null) {
                    this.interacteurDeDelegation = interacteurDeDelegation;
                    String interaction = cloudInteractionCourante.getNomInteraction();
                    SelectionneurObjetInteractionsDistante interactionSO = null;

                    String firebaseLog = "Rec CI selecObjet : " + interaction;

                    // Matches the stored name against each kind's JSON key for the current engine
                    // version; an unknown name throws below instead of being skipped.
                    for (SelectionneurObjetInteractionsDistante interactionRA : SelectionneurObjetInteractionsDistante.values()) {
                        if (interaction.equals(interactionRA.getJsonDataKey(getVersionMoteurDeJeu()))) {
                            interactionSO = interactionRA;
                            break;
                        }
                    }
                    firebaseLog += ", interSO : " + interactionSO;
                    StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ", firebaseLog);

                    if (interactionSO == null) {
                        throw new RuntimeException("SO::recupererEtJouerInteractionDistante() : interaction recuperee ne concerne pas le SelectionneurObjets : " + interaction + " (objId : " + cloudInteractionCourante.getObjectId() +  ", a ete jouee : " + cloudInteractionCourante.getaEteJouee() + ")");
                    }

                    // A malformed JSON payload is rethrown unchecked with the interaction's name
                    // and payload attached.
                    try {
                        dureeInteractionJouee = surInteractionDistante(interactionSO, cloudInteractionCourante);
                    }
                    catch (JSONException e) {
                        throw new RuntimeException("SO::recupererEtJouerInteractionDistante() : json associe non valide : " + interaction + " json => " + cloudInteractionCourante.getJsonDonneesAssociees().getJson() + " (objId : " + cloudInteractionCourante.getObjectId() +  ")");
                    }
                }
            }
        }

        return dureeInteractionJouee;
    }

    /**
     * Closes the current remote interaction: it reopens the gate for the next one and notifies the
     * delegating action display at most once.
     */
    private void finTraitementCloudInteractionCourante() {
        cloudInteractionCouranteAEteJouee = true;
        cloudInteractionCourante = null;

        if (interacteurDeDelegation != null) {
            interacteurDeDelegation.surFinTraitementCloudInteractionInteracteurDelegue();
            interacteurDeDelegation = null;
        }
    }

    /**
     * Scrolls the window right by nbStep slots, moving the items left. Example at 60 fps with a
     * 173-pixel step and nbStep 2: 10 frames, -346 pixels to travel, -34 per frame.
     */
    private void declencherScrollHorizontalGauche(int nbStep)
    {
        scrollHorizontalEnCours = true;
        // Negative travel moves the items left, uncovering items further along the list.
        scrollHorizontalRestant = - (intervalleXAffichageSprite*(long)(nbStep));
        // Integer arithmetic: 60 fps gives 60*167/1000 = 10 frames; the remainder left by the
        // integer per-frame step is applied in one last, smaller frame.
        int nbFrameAnim = moteurGraphique.getCurrentFrameRate()*DUREE_ANIM_SCROLL_HORIZ_MS/1000;
        stepScrollHorizontal = scrollHorizontalRestant/nbFrameAnim;
        // The visible index changes at once, before the animation ends, so later range checks
        // already see the new window.
        indexPremierObjetVisible += (nbStep);
        spriteFlecheGche.setFrame(0);
        // After moving right the left arrow can always be used again; the right arrow gets frame 1
        // once the last item is inside the window.
        if (indexPremierObjetVisible + NB_OBJ_MAX_A_LECRAN >= nbObjetsTotal) {
            spriteFlecheDrte.setFrame(1);
        }
    }

    /**
     * Mirror of declencherScrollHorizontalGauche: positive travel moves the items right, toward
     * the start of the list, and the left arrow gets frame 1 once index 0 is visible.
     */
    private void declencherScrollHorizontalDroite(int nbStep)
    {
        scrollHorizontalEnCours = true;
        scrollHorizontalRestant = (intervalleXAffichageSprite*(long)(nbStep));
        int nbFrameAnim = moteurGraphique.getCurrentFrameRate()*DUREE_ANIM_SCROLL_HORIZ_MS/1000;
        stepScrollHorizontal = scrollHorizontalRestant/nbFrameAnim;
        indexPremierObjetVisible -= (nbStep);
        spriteFlecheDrte.setFrame(0);
        if (indexPremierObjetVisible <= 0) {
            spriteFlecheGche.setFrame(1);
        }
    }

    /**
     * @return le temps en ms de la durée de l'animation jouée pour que le jeu reprenne ou une autre interaction
     * distante puisse suivre
     */
    int surInteractionDistante(SelectionneurObjetInteractionsDistante interaction, CloudInteraction cloudInteraction)
            throws JSONException {
        // The payload is parsed once for every kind, even ClicBoutonRetour, which does not read
        // it.
        JSONObject obj = new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson());
        int dureeInteraction = 0;
        int dureeInteractionSupplementaire = 0;
        switch (interaction) {
            case ClicSurObjet:
                StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ", "Recep. CI ClicSurObjet " + cloudInteraction.getObjectId());
                SelectionneurObjetInfosDecodees infosDecodees = selectionneurObjetsCloudManager.decoderJsonObjetPreselectionne(obj);
                Objet.TypeObjet typeObjetPreselectionne = infosDecodees.getObjetDecode();
                String objIdProprietaireObj = infosDecodees.getObjIdProprietaire();
                int indexPersonnageProprietaire = infosDecodees.getIndexPersonnageProprietaire();

                if (typeObjetPreselectionne == null) {
                    throw new RuntimeException("SelectionneurObjets : surInteractionDistante obj décodé est null : " + cloudInteraction.getJsonDonneesAssociees().getJson());
                }

                // Looks up the target with the same type, owner and character matching rules as
                // recupererSpriteObjet, and throws, listing the available items, when nothing
                // matches.
                boolean objTrouve = false;
                for (SSprite spriteObjet : mapSpriteObjets.keySet()) {
                    if (SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(spriteObjet).typesObjet).equals(typeObjetPreselectionne)) {
                        if (moteurGraphique.isPartieCouranteEstEnEquipe()) {
                            // On vérifie un peu plus pour les parties en équipe : propriétaire et index personnage uniques
                            if (!mapSpriteObjets.get(spriteObjet).objIdProprietaire.equals(objIdProprietaireObj)) {
                                continue;
                            }
                            if (indexPersonnageProprietaire != -1) {
                                if (mapSpriteObjets.get(spriteObjet).indexPersonnageProprietaire != indexPersonnageProprietaire) {
                                    continue;
                                }
                            }
                        }
                        objTrouve = true;
                        spriteObjPourInteractionClicSurObjet = spriteObjet;

                        // On gère le scroll horizontal si l'objet n'est pas à l'écran :
                        // Le CloudInteraction ne sera traité que quand le scroll sera terminé
                        dureeInteraction = (int)(5.0f/moteurGraphique.getCurrentFrameRate());
                        // indexObjet is 1-based, hence the minus one; the window covers indexes
                        // first to first+3.
                        int indexObjTrouve = mapSpriteObjets.get(spriteObjet).indexObjet - 1;
                        int indexDernierObjetVisible = indexPremierObjetVisible + NB_OBJ_MAX_A_LECRAN - 1;
                        // An off-screen target first scrolls just far enough to reach it, and the
                        // preselection waits for the end of that scroll; the returned duration
                        // grows by the scroll time so the caller waits for it.
                        if (indexObjTrouve < indexPremierObjetVisible || indexObjTrouve > indexDernierObjetVisible) {

                            interactionClicSurObjEnAttenteFinScroll = true;
                            dureeInteractionSupplementaire = DUREE_ANIM_SCROLL_HORIZ_MS;

                            if (indexObjTrouve < indexPremierObjetVisible) {
                                declencherScrollHorizontalDroite(indexPremierObjetVisible - indexObjTrouve);
                            } else {
                                declencherScrollHorizontalGauche(indexObjTrouve - indexDernierObjetVisible);
                            }
                        }
                        else {
                            // An on-screen target is preselected at once and the interaction is
                            // closed immediately.
                            jouerInteractionClicSurObjet();
                        }
                        break;
                    }
                }
                if (!objTrouve) {
                    String detailsObj = "";
                    for (SSprite spriteObjet : mapSpriteObjets.keySet()) {
                        detailsObj += (SpritesUtils.recupererObjetDepuisTypeSprite(
                                mapSpriteObjets.get(spriteObjet).typesObjet) + ", ");
                    }
                    throw new RuntimeException("SelectionneurObjets : jeu interaction ClicSurObjet (" + cloudInteraction.getObjectId() + ") mais objet non trouvé. Objs : " + detailsObj);
                }
                break;
            case ClicPourValiderObjet:
                StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ", "Recep. CI ClicPourValiderObjet " + cloudInteraction.getObjectId());
                // Validation assumes an item is already preselected, since it reads
                // objetPreselectionne's data directly; a validation for a different type, or in
                // team games a different owner, throws.
                infosDecodees = selectionneurObjetsCloudManager.decoderJsonObjetSelectionne(obj);
                Objet.TypeObjet objetSelectionne = infosDecodees.getObjetDecode();
                String objIdProprietaire = infosDecodees.getObjIdProprietaire();

                typeObjetPreselectionne =
                        SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(objetPreselectionne).typesObjet);
                objIdProprietaireObj = mapSpriteObjets.get(objetPreselectionne).objIdProprietaire;
                // Pour les parties en équipe, le propriétaire doit aussi correspondre
                if (typeObjetPreselectionne != objetSelectionne
                        || (moteurGraphique.isPartieCouranteEstEnEquipe() && !objIdProprietaire.equals(objIdProprietaireObj))) {
                    throw new RuntimeException("SelectionneurObjets : surInteractionDistante ClicPourValiderObjet, typeObj présélec. différent de l'objet sélec : " + typeObjetPreselectionne + " - " + objetSelectionne + " / objIdProprietaire obj préselec : " + objIdProprietaireObj + " et objIdProp issu del'interaction : " + objIdProprietaire);
                }

                // On gère le scroll horizontal si l'objet n'est pas à l'écran :
                // La validation ne sera traitée que quand le scroll sera terminé
                int indexObjTrouve = mapSpriteObjets.get(objetPreselectionne).indexObjet - 1;
                // The last-visible bound here is first+4, one slot further than in the
                // ClicSurObjet branch, so the range test differs by one slot.
                int indexDernierObjetVisible = indexPremierObjetVisible + NB_OBJ_MAX_A_LECRAN;
                if (indexObjTrouve < indexPremierObjetVisible || indexObjTrouve > indexDernierObjetVisible) {


                    interactionClicPourValiderObjEnAttenteFinScroll = true;
                    dureeInteractionSupplementaire = DUREE_ANIM_SCROLL_HORIZ_MS;

                    if (indexObjTrouve < indexPremierObjetVisible) {
                        declencherScrollHorizontalDroite(indexPremierObjetVisible - indexObjTrouve);
                    } else {
                        declencherScrollHorizontalGauche(indexObjTrouve - indexDernierObjetVisible);
                    }
                }
                else {
                    validerSelectionObjet();
                }

                // This interaction is saved through the game engine rather than written to the box
                // directly, and it is not closed here: the slide-out that validation triggers
                // closes it in actionSurFinSlideOut.
                cloudInteractionCourante.setaEteJouee();
                moteurGraphique.mettreCloudInteractionEnSauvegarde(cloudInteractionCourante);
                StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ", "  -> CI mettreCloudInteractionEnSauvegarde()");

                // Fixed wait of 500 ms for a validation and 1000 ms for a cancellation, plus the
                // scroll time when one was started.
                dureeInteraction = 500;
                break;

            case ClicBoutonRetour:
                StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ", "Recep. CI ClicBoutonRetour " + cloudInteraction.getObjectId());
                // As with validation, the interaction is only closed when the cancel slide-out
                // ends.
                declencherAnnulation();

                cloudInteractionCourante.setaEteJouee();
                CloudInteraction.getBox().put(cloudInteractionCourante);
                StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ", "  -> CI setaEteJouee()");

                dureeInteraction = 1000;
                break;
        }

        return dureeInteraction + dureeInteractionSupplementaire;
    }

    /**
     * Applies a ClicSurObjet after its target is on screen: it preselects, marks the interaction
     * played and stores it, then closes it and clears the pending target sprite.
     */
    private void jouerInteractionClicSurObjet() {
        preselectionnerObjet(spriteObjPourInteractionClicSurObjet);

        cloudInteractionCourante.setaEteJouee();
        CloudInteraction.getBox().put(cloudInteractionCourante);
        StickyApp.logLocalEtFirebase(LOG_TAG,  "MoteurGraphique - ", "  -> CI setaEteJouee()");

        finTraitementCloudInteractionCourante();
        spriteObjPourInteractionClicSurObjet = null;
    }

    /**
     * Returns the first sprite of the given item type. In team games the owner objectId must match
     * and, unless the index passed is -1, the character index too; returns null when nothing
     * matches.
     */
    protected SSprite recupererSpriteObjet(Objet.TypeObjet objetRecherche, String objIdProprietaire, int indexPersonnageProprietaire) {
        for (SSprite spriteObjet : mapSpriteObjets.keySet()) {
            Objet.TypeObjet typeObjet = SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(spriteObjet).typesObjet);
            if (typeObjet.equals(objetRecherche)) {
                if (moteurGraphique.isPartieCouranteEstEnEquipe()) {
                    // On vérifie un peu plus pour les parties en équipe : propriétaire et index personnage uniques
                    if (!objIdProprietaire.equals(mapSpriteObjets.get(spriteObjet).objIdProprietaire)) {
                        continue;
                    }
                    if (indexPersonnageProprietaire != -1) {
                        if (indexPersonnageProprietaire != mapSpriteObjets.get(spriteObjet).indexPersonnageProprietaire) {
                            continue;
                        }
                    }
                }
                return spriteObjet;
            }
        }
        return null;
    }

    /**
     * True only during a selection and for points at or below the board's current top; in tablet
     * mode the point must also lie right of the board's left edge.
     */
    public boolean contientPoint(SPoint point) {
        boolean contientPoint = false;
        if (isSelectionEnCours() &&
                (!moteurGraphique.isModeTablette() || point.getX() > xSpritePisteObjet) &&
                point.getY() >= spritePisteObjets.getPosition().y) {
            contientPoint = true;
        }
        return contientPoint;
    }

    /**
     * Handles a tap. Arrows scroll one slot; tapping an item preselects it, and tapping the
     * preselected item validates it. The back button cancels. Online, each of these is posted
     * first and applied in the matching callback. The result says whether the tap was consumed.
     */
    @Override
    public ResultatClic clic(SPoint point) {
        boolean clic = false;
        // The inherited check is given the cloud manager, which is null offline.
        if (interactionAutorisee(selectionneurObjetsCloudManager)) {
            // While the validator has not answered, every tap is refused and the result is false.
            if (!enAttenteAutorisationValidationSelection) {
                // During a scroll only the board-area capture at the end applies, so taps on items
                // or arrows are swallowed and ignored.
                if (!scrollHorizontalEnCours) {
                    if (spriteFlecheDrte != null && spriteFlecheDrte.contientPoint(point)) {
                        // The right arrow only scrolls while items remain past the window; with 6
                        // items and the first visible at 2, 2+4 is not below 6, so nothing
                        // happens.
                        if (indexPremierObjetVisible + NB_OBJ_MAX_A_LECRAN < nbObjetsTotal) {
                            scrollHorizontalEnCours = true;
                            scrollHorizontalRestant = -intervalleXAffichageSprite;
                            int nbFrameAnim = moteurGraphique.getCurrentFrameRate() * DUREE_ANIM_SCROLL_HORIZ_MS / 1000;
                            stepScrollHorizontal = scrollHorizontalRestant / nbFrameAnim;
                            indexPremierObjetVisible++;
                            spriteFlecheGche.setFrame(0);
                            if (indexPremierObjetVisible + NB_OBJ_MAX_A_LECRAN >= nbObjetsTotal) {
                                spriteFlecheDrte.setFrame(1);
                            }
                        }
                    } else if (spriteFlecheGche != null && spriteFlecheGche.contientPoint(point)) {
                        if (indexPremierObjetVisible > 0) {
                            scrollHorizontalEnCours = true;
                            scrollHorizontalRestant = intervalleXAffichageSprite;
                            int nbFrameAnim = moteurGraphique.getCurrentFrameRate() * DUREE_ANIM_SCROLL_HORIZ_MS / 1000;
                            stepScrollHorizontal = scrollHorizontalRestant / nbFrameAnim;
                            indexPremierObjetVisible--;
                            spriteFlecheDrte.setFrame(0);
                            if (indexPremierObjetVisible <= 0) {
                                spriteFlecheGche.setFrame(1);
                            }
                        }
                    } else {
                        // Every item sprite is tested and no loop exits early, so the tap is
                        // matched against all of them.
                        for (SSprite spriteObjet : mapSpriteObjets.keySet()) {
                            if (spriteObjet.contientPoint(point)) {
                                clic = true;
                                if (spriteObjet != objetPreselectionne) {
                                    // Offline the preselection is immediate; online it only
                                    // happens once the post succeeds, through
                                    // interactionClicSurObjetPostee, so every player sees the same
                                    // order.
                                    if (!moteurGraphique.isPartieCouranteEstEnLigne()) {
                                        preselectionnerObjet(spriteObjet);
                                        if (afficherDetailsObjSurPreselection) {
                                            int idObj = SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(spriteObjet).typesObjet).getId();
                                            Objet.TypeObjet.afficherDetailsObjetDansConsole(moteurGraphique, idObj, (moteurGraphique.getJoueurActif() != null ? moteurGraphique.getJoueurActif().getPersonnage() : null), getVersionMoteurDeJeu());
                                        }
                                    } else {
                                        spriteObjetEnCoursDePublication = spriteObjet;
                                        selectionneurObjetsCloudManager.posterInteractionClicSurObjet(
                                                SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(spriteObjet).typesObjet),
                                                mapSpriteObjets.get(spriteObjet).objIdProprietaire,
                                                mapSpriteObjets.get(spriteObjet).indexPersonnageProprietaire);
                                    }
                                }
                                else {
                                    if (!moteurGraphique.isPartieCouranteEstEnLigne()) {
                                        validerSelectionObjet();
                                    } else if (validateurSelectionObjet == null) {
                                        selectionneurObjetsCloudManager.posterInteractionClicPourValiderObjet(
                                                SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(spriteObjet).typesObjet),
                                                mapSpriteObjets.get(spriteObjet).objIdProprietaire,
                                                mapSpriteObjets.get(spriteObjet).indexPersonnageProprietaire);
                                    } else {
                                        // With a validator, taps are blocked until it answers
                                        // through autorisationSelectionObjet or
                                        // interdictionSelectionObjets.
                                        this.enAttenteAutorisationValidationSelection = true;
                                        validateurSelectionObjet.selectionObjetEnAttenteDeValidation(
                                                SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(spriteObjet).typesObjet),
                                                mapSpriteObjets.get(spriteObjet).objIdProprietaire,
                                                mapSpriteObjets.get(spriteObjet).indexPersonnageProprietaire);
                                    }
                                }
                            }
                        }
                        // The back button is only tested when no item was hit.
                        if (!clic) {
                            if (spriteAnnulerSelection.contientPoint(point)) {
                                clic = true;
                                if (!moteurGraphique.isPartieCouranteEstEnLigne()) {
                                    declencherAnnulation();
                                } else {
                                    selectionneurObjetsCloudManager.posterInteractionClicSurBoutonRetour();
                                }
                            }
                        }
                    }
                }
                // Any tap on the board's area is consumed even if it hit nothing, so it does not
                // reach what lies under the panel.
                if (!clic && point.getY() >= spritePisteObjets.getPosition().y) {
                    clic = true;
                }
            }
        }
        return new ResultatClic(clic);
    }

    /**
     * Called by the cloud manager when the validation post succeeds.
     */
    void interactionClicPourValiderObjetPostee() {

        // La publication a réussi : on valide la sélection localement
        validerSelectionObjet();
    }

    /**
     * Called when the ClicSurObjet post succeeds: it preselects the sprite remembered at tap time
     * and optionally prints its details, then forgets that sprite.
     */
    void interactionClicSurObjetPostee() {
        preselectionnerObjet(spriteObjetEnCoursDePublication);
        if (afficherDetailsObjSurPreselection) {
            int idObj = SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(spriteObjetEnCoursDePublication).typesObjet).getId();
            Objet.TypeObjet.afficherDetailsObjetDansConsole(moteurGraphique, idObj, (moteurGraphique.getJoueurActif() != null ? moteurGraphique.getJoueurActif().getPersonnage() : null), getVersionMoteurDeJeu());
        }
        spriteObjetEnCoursDePublication = null;
    }

    void interactionClicSurBoutonRetourPostee() {
        declencherAnnulation();
    }

    /**
     * Shows the failure as a long toast on the UI thread and drops the pending sprite, so the
     * player can tap again.
     */
    void surErreurDePublication() {
        String msgErreur = moteurGraphique.getResources().getString(R.string.publication_cloud_echouee);
        StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreur, Toast.LENGTH_LONG);
        spriteObjetEnCoursDePublication = null;
    }

    /**
     * Per-frame step. It advances any scroll and, once the scroll has ended, runs the deferred
     * remote action. It then runs each item's pending animations and recomputes its x, its
     * visibility and the positions of its badge and name tag.
     */
    public void calculerPositionsDesObjetsSelectionnablesALEcran() {
        if (scrollHorizontalEnCours) {
            // The frame that finds nothing left to travel ends the scroll, so a deferred action
            // runs one frame after the last movement.
            if (scrollHorizontalRestant != 0) {
                // The last step is clamped to what remains, so the travel lands exactly. Example:
                // 173 pixels at 17 per frame takes ten full steps and then one step of 3.
                if (stepScrollHorizontal > 0) {
                    scrollCourantHorizontal +=
                            Math.min(stepScrollHorizontal, scrollHorizontalRestant);
                    scrollHorizontalRestant =
                            Math.max(scrollHorizontalRestant - stepScrollHorizontal, 0);
                }
                else {
                    scrollCourantHorizontal += Math.max(stepScrollHorizontal, scrollHorizontalRestant);
                    scrollHorizontalRestant = Math.min(scrollHorizontalRestant - stepScrollHorizontal, 0);
                }
            }
            else {
                scrollHorizontalEnCours = false;
                // A pending validation takes priority; both flags are never served in the same
                // frame.
                if (interactionClicPourValiderObjEnAttenteFinScroll) {
                    interactionClicPourValiderObjEnAttenteFinScroll = false;
                    validerSelectionObjet();
                }
                else if (interactionClicSurObjEnAttenteFinScroll) {
                    interactionClicSurObjEnAttenteFinScroll = false;
                    jouerInteractionClicSurObjet();
                }
            }
        }

        for (SSprite spriteObjet : mapSpriteObjets.keySet()) {
            InformationsObjet informationsObjet = mapSpriteObjets.get(spriteObjet);
            // Animations run before positions are computed so that x reflects the current zoom.
            if (spriteObjet.getFixedAnimation(ZOOM_ANIM_NAME) != null) {
                spriteObjet.fixedAnimation(ZOOM_ANIM_NAME);
            }
            if (spriteObjet.getFixedAnimation(MOVE_ANIM_NAME) != null) {
                spriteObjet.fixedAnimation(MOVE_ANIM_NAME);
            }
            if (spriteObjet.getFixedAnimation(ALPHA_ANIM_NAME) != null) {
                spriteObjet.fixedAnimation(ALPHA_ANIM_NAME);
            }
            int largeurBase = spriteObjet.getWidth();
            int largeurAvecEchelle = spriteObjet.getWidthWithScale();
            // Half of the growth in width from zoom; subtracting it keeps the zoomed sprite
            // centred on its slot. Example: 108 scaled by 1.5 is 162, so the shift is 27.
            int decalage = (int)Math.round(((double)(largeurAvecEchelle - largeurBase)/2.0f));

            // The slot centre is the board's left edge plus the margin plus indexObjet steps plus
            // the scroll offset; the half width is then removed. Example with a 108 margin, a 173
            // step and no scroll: indexObjet 1 gives x 227 and indexObjet 4 gives 746.
            long posXSpriteObjet = xSpritePisteObjet +
                    marginLeftSpritesObj +
                    (intervalleXAffichageSprite*(long)informationsObjet.indexObjet) -
                    deltaXSpriteObjet +
                    scrollCourantHorizontal -
                    decalage;
            spriteObjet.setPositionX(posXSpriteObjet);

            SSprite spriteIndicateur = informationsObjet.spriteIndicateurNbOccurences;
            SSprite spriteNomProprietaire = informationsObjet.spriteNomProprietaire;

            // Visible when x is past the left margin and at most margin + 4 steps - half a sprite.
            // With the figures above the range is 109 to 746, so indexObjet 5 at 919 stays hidden
            // until one scroll step.
            if (spriteObjet.getPosition().x > xSpritePisteObjet + marginLeftSpritesObj &&
                    spriteObjet.getPosition().x <= xSpritePisteObjet + marginLeftSpritesObj + intervalleXAffichageSprite*(long)(NB_OBJ_MAX_A_LECRAN) - deltaXSpriteObjet) {
                spriteObjet.setDisplayed(true);
                if (spriteIndicateur != null) {
                    spriteIndicateur.setDisplayed(true);
                }
                if (spriteNomProprietaire != null) {
                    spriteNomProprietaire.setDisplayed(true);
                }
            }
            else if (spriteObjet.getPosition().x <= xSpritePisteObjet + marginLeftSpritesObj ||
                    spriteObjet.getPosition().x > xSpritePisteObjet + marginLeftSpritesObj + intervalleXAffichageSprite*(long)(NB_OBJ_MAX_A_LECRAN) - deltaXSpriteObjet) {
                spriteObjet.setDisplayed(false);
                if (spriteIndicateur != null) {
                    spriteIndicateur.setDisplayed(false);
                }
                if (spriteNomProprietaire != null) {
                    spriteNomProprietaire.setDisplayed(false);
                }
            }

            // The badge sits on the lower right corner of the scaled item, and the name tag is
            // centred under it, so both follow zoom and lift.
            if (spriteIndicateur != null) {
                spriteIndicateur.setPosition(
                        posXSpriteObjet + spriteObjet.getWidthWithScale() - tailleSpriteIndicateur,
                        spriteObjet.getPosition().y + Math.round(tailleSpriteObjetALecran * spriteObjet.getScale().y) - tailleSpriteIndicateur);
            }

            if (spriteNomProprietaire != null) {
                int deltaX = Math.round(((float)spriteObjet.getWidthWithScale() - spriteNomProprietaire.getWidth())/2.0f);
                spriteNomProprietaire.setPosition(
                        spriteObjet.getPosition().x + deltaX,
                        spriteObjet.getPosition().y + Math.round(tailleSpriteObjetALecran * spriteObjet.getScale().y));
            }
        }
    }

    /**
     * Builds the back button on first use, sized in proportion to the board texture, and registers
     * it in the sub-screen list again for each selection.
     */
    private void creerSpriteAnnulerSelectionObjet()
    {
        if (spriteAnnulerSelection == null) {
            GameTexture texture = new GameTexture(moteurGraphique);
            if (!texture.loadFromAsset("images/" + TypeSprites.Retour.getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }

            float rapportLargeurSpritesPisteEtRetour =
                    (float)(TypeSprites.Retour.getLargeur()) /
                    (float)(TypeSprites.PlancheSelectionObjet.getLargeur());
            float rapportHauteurSpritesPisteEtRetour =
                    (float)(TypeSprites.Retour.getHauteur()) /
                    (float)(TypeSprites.PlancheSelectionObjet.getHauteur());

            int largeurSpriteretour = (int)(largeurSpritePisteObjets*rapportLargeurSpritesPisteEtRetour);
            int hauteurSpriteretour = (int)(hauteurSpritePisteObjets*rapportHauteurSpritesPisteEtRetour);

            // Positioned relative to a board top at screenHeightWithoutStatusBar, where
            // afficherPisteDeSelection places the board, with the bottom edge 1.1 button heights
            // above the board's bottom; the x is 7% of the board width from its left edge.
            ordonneeSpriteRetour = (int)((double)(UIdefaultData.screenHeightWithoutStatusBar + hauteurSpritePisteObjets) - ((double)(hauteurSpriteretour)*1.1));
            int abcisseSpriteRetour = (int)(largeurSpritePisteObjets*0.07f);

            spriteAnnulerSelection = moteurGraphique.creerStickySSprite(
                    -1,
                    largeurSpriteretour,
                    hauteurSpriteretour,
                    FrameType.COMMON,
                    TypeSprites.Retour,
                    texture,
                    SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteAnnulerSelection.setPosition(xSpritePisteObjet + abcisseSpriteRetour, ordonneeSpriteRetour);
        }
        else {
            spriteAnnulerSelection.setDisplayed(true);
        }

        // Added again for each selection; annulerLaSelection and terminerLaSelection clear the
        // list.
        listeSpritesSousEcran.add(spriteAnnulerSelection);
    }

    /**
     * Creates the board sprite once and keeps it hidden; tablet mode loads the mirrored artwork
     * but keeps the same sprite type.
     */
    private void creerSpritePisteDeSelection()
    {
        if (spritePisteObjets == null) {
            GameTexture texture = new GameTexture(moteurGraphique);
            if (!moteurGraphique.isModeTablette()) {
                if (!texture.loadFromAsset("images/" + TypeSprites.PlancheSelectionObjet.getImgAssociee())) {
                    moteurGraphique.fatalError("Error loading sprite");
                }
            }
            else {
                if (!texture.loadFromAsset("images/" + TypeSprites.PlancheSelectionObjetMiroir.getImgAssociee())) {
                    moteurGraphique.fatalError("Error loading sprite");
                }
            }
            spritePisteObjets = moteurGraphique.creerStickySSprite(
                    -1,
                    largeurSpritePisteObjets,
                    hauteurSpritePisteObjets,
                    FrameType.COMMON,
                    TypeSprites.PlancheSelectionObjet,
                    texture,
                    SSprite.CoucheAffichage.ElementIHMBas);
            spritePisteObjets.setDisplayed(false);
        }
    }

    /**
     * The board starts with its top at the bottom of the usable screen, one board height below
     * ordonneeAffichageSpritesSousEcran; the other sprites use the same starting offset.
     */
    private void afficherPisteDeSelection()
    {
        this.spritePisteObjets.setDisplayed(true);
        this.listeSpritesSousEcran.add(this.spritePisteObjets);
        this.spritePisteObjets.setPosition(xSpritePisteObjet, UIdefaultData.screenHeightWithoutStatusBar);
    }

    /**
     * Returns the cached texture for the type, loading and caching it on first request; a load
     * failure is reported through the engine's fatalError.
     */
    private GameTexture recupererTexturePourObjet(TypeSprites typeObjet)
    {
        GameTexture texture;
        texture = mapAssociationTypeObjetTexture.get(typeObjet);
        if (texture == null) {
            texture = new GameTexture(moteurGraphique);
            if (!texture.loadFromAsset("images/" + typeObjet.getImgAssociee())) {
                moteurGraphique.fatalError("Error loading sprite");
            }
            mapAssociationTypeObjetTexture.put(typeObjet, texture);
        }

        return texture;
    }

    /**
     * Merges duplicate items, then creates one sprite per distinct item with a 1-based slot index.
     * A sprite gets an "xN" badge when there are duplicates and an owner tag when the item is not
     * the active character's. Arrows are added when there are more than four distinct items.
     */
    private void creerSpritesObjets(List<Objet> objetsSelectionnables,
                                    List<List<SPoint>> listeCasesSelectionnablesParObjet)
    {
        // The list's contains and indexOf rely on DetailsObjet.equals, which compares type, owner
        // id and character index. Example: banana, banana, star, all from owner 7 and character 0,
        // give two entries, the banana counted twice.
        List<DetailsObjet> distinctObjectList = new ArrayList<>();
        for (int i = 1; i <= objetsSelectionnables.size(); i++) {
            Objet objet = objetsSelectionnables.get(i-1);
            String nomProprietaire = objet.getNomProprietaire();
            String objIdProprietaire = objet.getObjIdProprietaire();
            long idProprietaire = objet.getProprietaireId();
            int indexPersonnageProprietaire = objet.getIndexPersonnageProprietaire();
            DetailsObjet detailsObjet = new DetailsObjet(
                    objet.getTypeObjet().getId(),
                    idProprietaire,
                    indexPersonnageProprietaire,
                    objIdProprietaire,
                    nomProprietaire,
                    objet,
                    listeCasesSelectionnablesParObjet.get(i - 1));
            // For a duplicate only the count grows, so the cell list of its first occurrence is
            // the one kept.
            if (!distinctObjectList.contains(detailsObjet)) {
                distinctObjectList.add(detailsObjet);
            }
            else {
                distinctObjectList.get(distinctObjectList.indexOf(detailsObjet)).ajouterOccurence();
            }
        }
        nbObjetsTotal = distinctObjectList.size();

        // The step divides 80% of the board width into one more part than the number of visible
        // items. Example: width 1080 with four or more items gives 864/5 = 172.8, rounded to 173;
        // with two items it gives 288.
        int nbObjetsAffiches = Math.min(NB_OBJ_MAX_A_LECRAN, distinctObjectList.size());
        this.intervalleXAffichageSprite = Math.round(largeurSpritePisteObjets*0.8f/(nbObjetsAffiches+1.0));
        marginLeftSpritesObj = Math.round(largeurSpritePisteObjets*0.1f);

        // Slot indexes start at 1, so the first item sits one step right of the margin.
        int index = 1;
        boolean spriteVisible = true;
        boolean creerSpritesFleches = false;
        for (int i = 0; i < distinctObjectList.size(); i++) {
            DetailsObjet detailsObjet = distinctObjectList.get(i);
            // Items past the visible slots start hidden, and their presence is what makes the
            // arrows needed.
            if (index > nbObjetsAffiches) {
                spriteVisible = false;
                creerSpritesFleches = true;
            }

            Objet objet = detailsObjet.getObjet();
            TypeSprites typeSprite = SpritesUtils.recupererSpriteDepuisTypeObjet(objet.getTypeObjet());
            GameTexture texture = recupererTexturePourObjet(typeSprite);
            SSpriteAvecTexte sprite = moteurGraphique.creerSSpriteAvecTexte(
                    -1,
                    tailleSpriteObjetALecran,
                    tailleSpriteObjetALecran,
                    FrameType.COMMON,
                    typeSprite,
                    texture,
                    SSprite.CoucheAffichage.ElementIHMMilieu);
            // Built one board height lower than the displayed layout, like the board itself, at
            // twice the item offset under the board top.
            sprite.setPosition(
                    xSpritePisteObjet + marginLeftSpritesObj + (intervalleXAffichageSprite*index) - deltaXSpriteObjet,
                    UIdefaultData.screenHeightWithoutStatusBar + decalageYSpritesObjets*2);
            sprite.setDisplayed(spriteVisible);

            InformationsObjet informationsObjet = new InformationsObjet();
            ObjetAnimationInformation objetAnimationInformation = new ObjetAnimationInformation();
            // positionInitiale is one item offset under the displayed board top and positioncible
            // two offsets under it; preselectionnerObjet moves between them.
            objetAnimationInformation.positionInitiale = new Float2(sprite.getPosition().x, ordonneeAffichageSpritesSousEcran + decalageYSpritesObjets);
            objetAnimationInformation.positioncible = new Float2(sprite.getPosition().x, ordonneeAffichageSpritesSousEcran + decalageYSpritesObjets*2);
            // Every item starts faded, lowered and unzoomed, overriding the defaults set by the
            // ObjetAnimationInformation constructor.
            sprite.setAlpha(ObjetAnimationInformation.minAlpha); // Transparent de base
            objetAnimationInformation.estEnHaut = false;
            objetAnimationInformation.estTransparent = true;
            objetAnimationInformation.facteurZoomActuel = 1.0f;

            informationsObjet.typesObjet = typeSprite;
            informationsObjet.objetAnimationInformation = objetAnimationInformation;
            informationsObjet.idProprietaire = objet.getProprietaireId();
            informationsObjet.objIdProprietaire = objet.getObjIdProprietaire();
            informationsObjet.indexPersonnageProprietaire = objet.getIndexPersonnageProprietaire();
            // Links the sprite to its 1-based slot, which both the per-frame x position and the
            // scroll range checks use.
            informationsObjet.indexObjet = index;
            informationsObjet.listeCasesSelectionnables = detailsObjet.listeCasesSelectionnables;

            mapSpriteObjets.put(sprite, informationsObjet);
            listeSpritesSousEcran.add(sprite);

            // Counts 2, 3 and 4 have their own badges; the default branch is only reached for five
            // or more, since the count is above 1 here.
            if (detailsObjet.getNbOccurences() > 1) {
                TypeSprites typeSprite1;
                switch (detailsObjet.getNbOccurences()) {
                    case 2:
                        typeSprite1 = TypeSprites.IconeIndicateurNbObjetsX2;
                        texture = recupererTexturePourObjet(typeSprite1);
                        break;
                    case 3:
                        typeSprite1 = TypeSprites.IconeIndicateurNbObjetsX3;
                        texture = recupererTexturePourObjet(typeSprite1);
                        break;
                    case 4:
                        typeSprite1 = TypeSprites.IconeIndicateurNbObjetsX4;
                        texture = recupererTexturePourObjet(typeSprite1);
                        break;
                    default:
                        typeSprite1 = TypeSprites.IconeIndicateurNbObjets5P;
                        texture = recupererTexturePourObjet(typeSprite1);
                        break;
                }
                tailleSpriteIndicateur = Math.round((float)(tailleSpriteObjetALecran)*0.5f);
                SSprite sSpriteIndicateur = moteurGraphique.creerStickySSprite(-1,
                        tailleSpriteIndicateur,
                        tailleSpriteIndicateur,
                        FrameType.COMMON,
                        typeSprite1,
                        texture,
                        SSprite.CoucheAffichage.ElementIHMMilieu);

                // This first badge position leaves out the left margin; the per-frame layout
                // repositions the badge from the item's scaled width anyway.
                sSpriteIndicateur.setPosition(xSpritePisteObjet + (intervalleXAffichageSprite * index) - deltaXSpriteObjet + tailleSpriteObjetALecran - tailleSpriteIndicateur,
                        UIdefaultData.screenHeightWithoutStatusBar + decalageYSpritesObjets * 2 + tailleSpriteObjetALecran - tailleSpriteIndicateur);
                informationsObjet.spriteIndicateurNbOccurences = sSpriteIndicateur;
                sSpriteIndicateur.setDisplayed(spriteVisible);
                listeSpritesSousEcran.add(sSpriteIndicateur);
            }

            // A tag is shown when another player owns the item, or when the local player owns it
            // through a character other than the active one.
            if (detailsObjet.idProprietaire != idJoueur || detailsObjet.indexPersonnageProprietaire != moteurGraphique.getJoueurActif().getPositionPremierTourDeJeu()) { // Nom du propriétaire si l'objet n'appartient pas au personnage actif
                texture = recupererTexturePourObjet(TypeSprites.IndicateurProprietaireObjet);
                SSpriteAvecTexte sSpriteIndicateur = moteurGraphique.creerSSpriteAvecTexte(-1,
                        largeurSpriteNomProprietaire,
                        hauteurSpriteNomProprietaire,
                        FrameType.COMMON,
                        TypeSprites.IndicateurProprietaireObjet,
                        texture,
                        SSprite.CoucheAffichage.ElementIHMMilieu);

                sSpriteIndicateur.setPosition(xSpritePisteObjet + (intervalleXAffichageSprite * index) - deltaXSpriteNomProprietaire,
                        UIdefaultData.screenHeightWithoutStatusBar + decalageYSpritesObjets * 2 + tailleSpriteObjetALecran);
                sSpriteIndicateur.setTextColor(Color.BLACK);
                sSpriteIndicateur.setTextSize(12);
                sSpriteIndicateur.setDefaultMarginLeftInPX(Math.round(largeurSpriteNomProprietaire*0.14f));
                sSpriteIndicateur.setDefaultMarginRightInPX(Math.round(largeurSpriteNomProprietaire*0.14f));
                sSpriteIndicateur.setCouperTexteSurPlusieursLigne(false);
                sSpriteIndicateur.setTronquerTexte(true);
                sSpriteIndicateur.setAlignementVertical(SSpriteAvecTexte.VerticalAlign.MIDDLE_SINGLELINETEXT);

                // Another player's item shows that player's name; an item of the local player's
                // other character shows that character's race name from the resources.
                if (detailsObjet.idProprietaire != idJoueur) {
                    sSpriteIndicateur.ajouterTexteAAfficher(detailsObjet.nomProprietaire);
                }
                else { // Objet appartenant à un autre personnage du joueur local
                    Joueur joueur = moteurGraphique.joueurDepuisIndex(detailsObjet.indexPersonnageProprietaire);
                    sSpriteIndicateur.ajouterTexteAAfficher(moteurGraphique.getResources().getString(
                            PersonnageInformations.RacePersonnage.getFromId(joueur.getPersonnage().getId()).getResIdNomPerso())
                    );
                }

                sSpriteIndicateur.setDisplayed(spriteVisible);
                informationsObjet.spriteNomProprietaire = sSpriteIndicateur;
                listeSpritesSousEcran.add(sSpriteIndicateur);
            }

            index++;
        }

        // The arrows are sized from the board width with a fixed aspect ratio. Example: 1080 wide
        // gives 98 by 204; the right arrow is then centred 49 pixels right of x 874, and the left
        // arrow centred on the left margin at 59.
        if (creerSpritesFleches) {
            // Rapport de forme des sprites flèches
            int largeurSpriteFleche = Math.round(largeurSpritePisteObjets*0.0906f);
            int hauteurSpriteFleche = Math.round(largeurSpriteFleche/0.4813f);

            GameTexture texture = recupererTexturePourObjet(TypeSprites.IndicateurObjetFlecheDrte);
            spriteFlecheDrte = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteFleche,
                    hauteurSpriteFleche,
                    FrameType.COMMON,
                    TypeSprites.IndicateurObjetFlecheDrte,
                    texture,
                    SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteFlecheDrte.setPosition(
                    (int)(xSpritePisteObjet + largeurSpritePisteObjets - marginLeftSpritesObj - largeurSpriteFleche) + Math.round((float)(largeurSpriteFleche)/2.0f),
                    UIdefaultData.screenHeightWithoutStatusBar + decalageYSpritesFleches);
            spriteFlecheDrte.setFrame(0);

            texture = recupererTexturePourObjet(TypeSprites.IndicateurObjetFlecheGche);
            spriteFlecheGche = moteurGraphique.creerStickySSprite(-1,
                    largeurSpriteFleche,
                    hauteurSpriteFleche,
                    FrameType.COMMON,
                    TypeSprites.IndicateurObjetFlecheGche,
                    texture,
                    SSprite.CoucheAffichage.ElementIHMMilieu);
            spriteFlecheGche.setPosition(
                    (int)(xSpritePisteObjet + marginLeftSpritesObj - Math.round((float)(largeurSpriteFleche)/2.0f)),
                    UIdefaultData.screenHeightWithoutStatusBar + decalageYSpritesFleches);
            // The window starts at the first item, so the left arrow starts with frame 1 and the
            // right arrow with frame 0.
            spriteFlecheGche.setFrame(1);

            listeSpritesSousEcran.add(spriteFlecheGche);
            listeSpritesSousEcran.add(spriteFlecheDrte);
        }
    }

    /**
     * When the slide-in ends, a local player's online selection has its stored cloud interactions
     * checked and repaired by the cloud manager.
     */
    @Override
    protected void actionSurFinSlideIn() {
        if (typeInteraction == TypeInteraction.Locale && moteurGraphique.isPartieCouranteEstEnLigne()) {
            selectionneurObjetsCloudManager.verifierEtCorrigerCIEnIncoherence(getMoteurGraphique());
        }
    }

    /**
     * The path selection is cleared first, the listener is told the result and the panel torn down
     * next, and the current remote interaction is closed last, so its delegator is only notified
     * once the outcome is known.
     */
    @Override
    protected void actionSurFinSlideOut()
    {
        selectionneurChemin.annulerSelectionEnCours();

        if (raisonSlideOutSelectionneurObjet == RaisonSlideOutSelectionneurObjet.ObjetSelectionne) {
            terminerLaSelection();
        }
        else {
            annulerLaSelection();
        }

        finTraitementCloudInteractionCourante();
    }

    /**
     * Reports the cancellation, hides the board and back button, kills every item sprite with its
     * badge and tag, and resets the selection state; the board and button sprites are kept for
     * reuse.
     */
    private void annulerLaSelection()
    {
        listener.surAnnulationSelectionObjet();
        spritePisteObjets.setDisplayed(false);
        spriteAnnulerSelection.setDisplayed(false);

        for (BaseSprite sprite : mapSpriteObjets.keySet()) {
            if (mapSpriteObjets.get(sprite).spriteIndicateurNbOccurences != null) {
                mapSpriteObjets.get(sprite).spriteIndicateurNbOccurences.setAlive(false);
            }
            if (mapSpriteObjets.get(sprite).spriteNomProprietaire != null) {
                mapSpriteObjets.get(sprite).spriteNomProprietaire.setAlive(false);
            }
            sprite.setAlive(false);
        }
        mapSpriteObjets.clear();
        listeSpritesSousEcran.clear();
        objetPreselectionne = null;
        selectionEnCours = false;
        validateurSelectionObjet = null;
    }

    /**
     * Reads the chosen item before the map is cleared, so objetPreselectionne must be set; the
     * listener gets the item type and the owner's numeric id, then the panel is torn down as on a
     * cancellation.
     */
    private void terminerLaSelection() {
        InformationsObjet infosObjet = mapSpriteObjets.get(objetPreselectionne);
        listener.surObjetSelectionne(SpritesUtils.recupererObjetDepuisTypeSprite(infosObjet.typesObjet), infosObjet.idProprietaire);
        spritePisteObjets.setDisplayed(false);
        spriteAnnulerSelection.setDisplayed(false);

        for (BaseSprite sprite : mapSpriteObjets.keySet()) {
            if (mapSpriteObjets.get(sprite).spriteIndicateurNbOccurences != null) {
                mapSpriteObjets.get(sprite).spriteIndicateurNbOccurences.setAlive(false);
            }
            if (mapSpriteObjets.get(sprite).spriteNomProprietaire != null) {
                mapSpriteObjets.get(sprite).spriteNomProprietaire.setAlive(false);
            }
            sprite.setAlive(false);
        }
        mapSpriteObjets.clear();
        listeSpritesSousEcran.clear();
        objetPreselectionne = null;
        selectionEnCours = false;
        validateurSelectionObjet = null;
    }

    /**
     * The validator's approval either posts the validation (applied locally in
     * interactionClicPourValiderObjetPostee) or validates at once; in both cases taps are
     * unblocked.
     */
    @Override
    public void autorisationSelectionObjet(boolean posterCloudInteraction) {
        if (posterCloudInteraction) {
            selectionneurObjetsCloudManager.posterInteractionClicPourValiderObjet(
                    SpritesUtils.recupererObjetDepuisTypeSprite(mapSpriteObjets.get(objetPreselectionne).typesObjet),
                    mapSpriteObjets.get(objetPreselectionne).objIdProprietaire,
                    mapSpriteObjets.get(objetPreselectionne).indexPersonnageProprietaire);
        }
        else {
            validerSelectionObjet();
        }
        this.enAttenteAutorisationValidationSelection = false;
    }

    /**
     * A refusal is reported to the player like a failed post, and taps are unblocked.
     */
    @Override
    public void interdictionSelectionObjets() {
        surErreurDePublication();
        this.enAttenteAutorisationValidationSelection = false;
    }

    /**
     * Validates the current preselection without a tap; the display passed in is notified when the
     * slide-out closes the interaction.
     */
    @Override
    public void forcerSelectionObjetPreselectionne(AfficheurChoixAction afficheurChoixAction) {
        interacteurDeDelegation = afficheurChoixAction;
        validerSelectionObjet();
    }

    /**
     * Per-sprite data: item type, owner, 1-based slot index, selectable cells, animation state and
     * optional badge and name tag sprites.
     */
    private class InformationsObjet
    {
        private SpritesUtils.TypeSprites typesObjet;
        private ObjetAnimationInformation objetAnimationInformation;
        private long idProprietaire;
        private String objIdProprietaire;
        private int indexPersonnageProprietaire;
        private int indexObjet;
        private List<SPoint> listeCasesSelectionnables;
        private SSprite spriteIndicateurNbOccurences = null;
        private SSprite spriteNomProprietaire = null;
    }

    /**
     * Fixed animation settings shared by all items, plus each sprite's current lift, zoom and fade
     * flags, which keep preselectionnerObjet from starting the same animation twice.
     */
    private class ObjetAnimationInformation
    {
        private static final float facteurZoomCible = 1.5f;
        private static final int maxAlpha = 255;
        private static final int minAlpha = 150;
        private static final int vitesseAnimAlpha = 30;
        private static final float vitesseZoom = 0.1f;
        private static final int vitesseAnimDeplacement = 50;

        private Float2 positioncible;
        private Float2 positionInitiale;
        private boolean estEnHaut;
        private float facteurZoomActuel;
        private boolean estTransparent;

        private ObjetAnimationInformation()
        {
            facteurZoomActuel = 1.0f;
            // Defaults to raised and opaque; creerSpritesObjets replaces these with lowered and
            // transparent for every new item.
            estEnHaut = true;
            estTransparent = false;
        }
    }

    /**
     * Key used to merge duplicate items: equal type id, owner id and owner character index mean
     * the same entry, whose occurrence count then grows.
     */
    private class DetailsObjet
    {
        int idTypeObjet;
        long idProprietaire;
        String objIdProprietaire;
        int indexPersonnageProprietaire;
        String nomProprietaire;
        Objet objet;
        int nbOccurences;
        List<SPoint> listeCasesSelectionnables;

        /**
         * The third argument is stored as the owner's character index.
         */
        public DetailsObjet(int idTypeObjet, long idProprietaire, int indexPersonnageUtilisant, String objIdProprietaire, String nomProprietaire, Objet objet, List<SPoint> listeCasesSelectionnables) {
            this.idTypeObjet = idTypeObjet;
            this.idProprietaire = idProprietaire;
            this.objIdProprietaire = objIdProprietaire;
            this.indexPersonnageProprietaire = indexPersonnageUtilisant;
            this.nomProprietaire = nomProprietaire;
            this.objet = objet;
            nbOccurences = 1;
            this.listeCasesSelectionnables = listeCasesSelectionnables;
        }

        public Objet getObjet() {
            return objet;
        }

        public int getIdTypeObjet() {
            return idTypeObjet;
        }

        public String getObjIdProprietaire() {
            return objIdProprietaire;
        }

        public String getNomProprietaire() {
            return nomProprietaire;
        }

        public int getNbOccurences() {
            return nbOccurences;
        }

        public void ajouterOccurence() {
            nbOccurences++;
        }

        /**
         * Equality uses the type id, the owner's numeric id and the character index; the owner's
         * objectId, name and cells are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DetailsObjet that = (DetailsObjet) o;
            return idTypeObjet == that.idTypeObjet &&
                    idProprietaire == that.idProprietaire &&
                    indexPersonnageProprietaire == that.indexPersonnageProprietaire;
        }

        @Override
        public int hashCode() {
            return Objects.hash(idTypeObjet, objIdProprietaire, indexPersonnageProprietaire);
        }
    }
}
