/*
 * Lets a player trace a path of board cells, one cell at a time, starting next to an origin cell;
 * taps come either from local touches or from cloud interactions replayed for a remote player.
 * Each tap on a cell is first classified against the current end of the path by
 * calculerImpactCaseCliquee, then applied by traiterClicChemin, or by traiterPremierClicChemin
 * while the path is empty. In an online game a local tap is only posted through
 * SelectionneurCheminCloudManager, and it is applied later in the interactionClicSurCasePostee or
 * interactionClicPourValidationPostee callbacks. A new cell is kept only if every registered
 * ContrainteChemin accepts it. When the new end is a highlighted target, it is preselected and a
 * validation icon appears; tapping that icon twice passes listeCasesChemin to the listener and
 * clears the selection. ajouterCasesSelectionnablesParChemin must run first, because it sets the
 * origin and the in-progress flag that clicks, replays and repositioning all check.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections;

import android.renderscript.Float2;
import android.view.Gravity;
import android.widget.Toast;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurchemin.SelectionneurCheminInfosDecodees;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCheminCloudInformation;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContraintePorteeMaximale;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.TypeInteraction;
import com.alvabex.fantasyracing.moteurgraphique.selections.animations.CaseClignotementAnimation;
import com.alvabex.fantasyracing.moteurgraphique.selections.animations.CaseClignotementAnimationListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils.TypeSprites;
import com.alvabex.fantasyracing.moteurgraphique.utils.EtatAffichageElementIHM;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite.CoucheAffichage;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte.TypeZoom;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.ResultatClic;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.anim.MoveAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.alvabex.fantasyracing.StickyApp.logLocalEtFirebase;

/**
 * Implémentation du sélectionneur de chemin.
 * Le chemin est tracé case par case depuis une case d'origine, en local ou via les interactions cloud.
 */

public class SelectionneurChemin extends AbstractSelectionneurChemin {
    private static final String LOG_TAG = SelectionneurChemin.class.getName();
    /**
     * Target cells shown as highlights. Repeated calls to ajouterCasesSelectionnablesParChemin
     * merge into this list without duplicates, so a path end can match at most one entry and be
     * preselected at most once.
     */
    private final List<SPoint> listeCasesSelectionnables;
    /**
     * One text sprite per cell of listeCasesChemin. retirerCaseChemin dereferences the entry for
     * the removed cell, so every path cell must have a sprite here.
     */
    private final HashMap<SPoint, SSpriteAvecTexte> mapSpritesCaseChemin;
    /**
     * Blinking highlight sprite per target cell, keyed by cell; creerSpritesCasesSelectionnables
     * discards and rebuilds all of them on each call.
     */
    private final HashMap<SPoint, SSprite> spritesCasesSurbrillance;
    SelectionCasesListener listenerFinSelection;
    /**
     * -1 means no ContraintePorteeMaximale was supplied. Otherwise it holds the maximum range,
     * which is used only to compute the remaining-range number drawn on each path cell.
     */
    int porteeMax = -1;
    /**
     * Goes up by one for each cell added and down by one for each cell removed. Example: with
     * porteeMax 5, the second added cell shows 5 - 2 = 3.
     */
    int distanceParcourue = 0;
    /**
     * Created lazily on the first preselection. It is later hidden, not destroyed, and reused;
     * frame 0 is the closed state and frame 1 the open state that a second tap validates.
     */
    private SSprite spriteValidationCible = null;
    /**
     * Start of the trace. It is never stored in listeCasesChemin because ajouterCaseChemin refuses
     * it, and tapping it again while the path holds one cell removes that cell.
     */
    private SPoint origineTraceChemin;
    private final ArrayList<ContrainteChemin> listeContraintes;
    /**
     * True from ajouterCasesSelectionnablesParChemin until validation or cancellation. Local
     * clicks, remote replays and sprite repositioning are all ignored while it is false.
     */
    private boolean selectionDeCheminEnCours;
    /**
     * Static textures are shared by every instance. The constructor reloads them all whenever
     * textureSurbrillanceCase is null, which is the case for the first instance and after
     * finDePartie.
     */
    private static GameTexture textureSurbrillanceCase = null, textureSurbrillanceCasePointilles = null, textureValidationChemin = null;
    private static GameTexture textureCasePreselectionnee = null, textureValiderCible = null;
    /**
     * One texture per direction shape. It is filled by initialiserLesTextures, and each reload
     * overwrites every entry.
     */
    static HashMap<DirectionsIndicationChemin, GameTexture> mapDirectionCheminTexture = new HashMap<>();
    /**
     * Direction (arrow or connector) sprite drawn on each path cell, at most one per cell;
     * majSpritesIndicationChemin replaces the entries of the last two cells.
     */
    private final HashMap<SPoint, SSprite> mapAssocCaseSpritesIndicChemin;
    private final HashMap<SPoint, SSprite> spritesCasePreselectionnee;
    /**
     * Message of the first constraint that refused a cell. It is written by
     * lesContraintesDuCheminSontSatisfaites and shown in a toast by ajouterCaseChemin.
     */
    private String msgErreurContrainte;
    /**
     * Holds at most the current end of the path. It is cleared on every add or remove and refilled
     * only when the new end is a target cell. A remote validation click is accepted only for a
     * cell found here.
     */
    private final ArrayList<SPoint> listeCasesPreselectionnees;
    /**
     * Set around synchronous path edits so that calculerPositionsDesCasesSelectionnablesALEcran
     * skips repositioning while sprites are being replaced.
     */
    private boolean updatesSpritesIndicationBloques = false;
    /**
     * Remote interaction currently being replayed. A different one is taken only when none is
     * held, or when the held one is marked played by the flag below.
     */
    private CloudInteraction cloudInteractionCourante;
    private boolean cloudInteractionCouranteAEteJouee;
    /*coordonnées de l'icone de validation de chemin, console informative affichée (haut) ou masquée (bas)*/
    private int xSpriteValidCible, ySpriteValidCibleHaut,ySpriteValidCibleBas;
    /**
     * When false, highlights use the dotted texture and clic ignores every tap, so the area can be
     * shown without being editable.
     */
    private boolean casesSontSelectionnables;
    /**
     * Created only for online games, so it is null offline. Every use outside finDePartie sits
     * behind an online check or a remote or saved-state path.
     */
    SelectionneurCheminCloudManager selectionneurCheminCloudManager;

    /**
     * Shapes drawn on path cells. Each constant carries the TypeSprites that supplies its image
     * name, frame count and animation duration.
     */
    private enum DirectionsIndicationChemin {
        BasCentre(SpritesUtils.TypeSprites.DirectionCheminBasCentre),
        HautCentre(SpritesUtils.TypeSprites.DirectionCheminHautCentre),
        DroiteCentre(SpritesUtils.TypeSprites.DirectionCheminDroiteCentre),
        GaucheCentre(SpritesUtils.TypeSprites.DirectionCheminGaucheCentre),
        HautDroite(SpritesUtils.TypeSprites.DirectionCheminHautDroite),
        HautGauche(SpritesUtils.TypeSprites.DirectionCheminHautGauche),
        GaucheBas(SpritesUtils.TypeSprites.DirectionCheminGaucheBas),
        DroiteBas(SpritesUtils.TypeSprites.DirectionCheminDroiteBas),
        Horizontal(SpritesUtils.TypeSprites.DirectionCheminHorizontal),
        Vertical(SpritesUtils.TypeSprites.DirectionCheminVertical);

        private TypeSprites typeSprite;
        DirectionsIndicationChemin(TypeSprites typeSprite) { this.typeSprite = typeSprite; }
        public TypeSprites getTypeSprites() { return typeSprite; }
    }

    /**
     * init must run first, because every later step, including the online check and texture
     * loading, uses moteurGraphique.
     */
    public SelectionneurChemin(MoteurGraphique moteurGraphique, SelectionCasesListener listenerFinSelection) {
        init(moteurGraphique);
        listeCasesChemin = new ArrayList<>();
        this.listenerFinSelection = listenerFinSelection;
        mapAssocCaseSpritesIndicChemin = new HashMap<>();
        listeContraintes = new ArrayList<>();
        selectionDeCheminEnCours = false;
        mapSpritesCaseChemin = new HashMap<>();
        listeCasesSelectionnables = new ArrayList<>();
        spritesCasesSurbrillance = new HashMap<>();
        spritesCasePreselectionnee = new HashMap<>();
        listeCasesPreselectionnees = new ArrayList<>();

        if(moteurGraphique.isPartieCouranteEstEnLigne()) {
            selectionneurCheminCloudManager = new SelectionneurCheminCloudManager(this);
        }

        // Only the first texture is tested: if it is null, all textures are assumed unloaded and
        // are loaded together.
        if(textureSurbrillanceCase == null) initialiserLesTextures();
    }


    /**
     * Loads each texture from the images asset folder using its sprite type's image name. Any
     * failed load calls fatalError, so a selector never runs with a missing texture.
     */
    private void initialiserLesTextures() {
        textureSurbrillanceCase = new GameTexture(moteurGraphique);
        if (!textureSurbrillanceCase.loadFromAsset("images/" + TypeSprites.SurbrillanceCase.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        textureSurbrillanceCasePointilles = new GameTexture(moteurGraphique);
        if(!textureSurbrillanceCasePointilles.loadFromAsset("images/" + TypeSprites.SurbrillanceCasePointilles.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        textureValidationChemin = new GameTexture(moteurGraphique);
        String resTexture = "images/" + TypeSprites.DirectionCheminCible.getImgAssociee();
        if (!textureValidationChemin.loadFromAsset(resTexture))
            moteurGraphique.fatalError("Error loading sprite");
        
        // A fresh GameTexture is built for each direction because the map keeps a separate texture
        // per constant, covering all ten directions.
        GameTexture texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.BasCentre.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.BasCentre, texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.DroiteBas.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.DroiteBas, texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.DroiteCentre.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.DroiteCentre, texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.GaucheBas.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.GaucheBas, texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.GaucheCentre.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.GaucheCentre, texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.HautCentre.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.HautCentre, texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.HautDroite.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.HautDroite, texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.HautGauche.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.HautGauche, texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.Horizontal.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.Horizontal, texture);

        texture = new GameTexture(moteurGraphique);
        if (!texture.loadFromAsset("images/" + DirectionsIndicationChemin.Vertical.getTypeSprites().getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
        mapDirectionCheminTexture.put(DirectionsIndicationChemin.Vertical, texture);
        
        textureCasePreselectionnee = new GameTexture(moteurGraphique);
        if(!textureCasePreselectionnee.loadFromAsset("images/" + TypeSprites.CasePreselectionneePleine.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");

        textureValiderCible = new GameTexture(moteurGraphique);
        if(!textureValiderCible.loadFromAsset("images/" + TypeSprites.IconeValiderCible.getImgAssociee()))
            moteurGraphique.fatalError("Error loading sprite");
    }


    @Override
    public MoteurGraphique getmoteurGraphique() { return moteurGraphique; }


    /**
     * Starts a selection, or extends one. Targets are merged, highlight sprites are rebuilt with
     * the casesSontSelectionnables style, porteeMax and distanceParcourue are reset, and
     * constraints are replaced only when a non-null list is given (null keeps the previous ones).
     * A non-zero idCloudInteraction replays a saved selection state.
     */
    @Override
    public void ajouterCasesSelectionnablesParChemin(List<SPoint> listeCases, SPoint origineTraceChemin,
                                                     List<ContrainteChemin> listeContraintes, String objectIdJoueur,
                                                     TypeInteraction typeInteraction, long idCloudInteraction,
                                                     boolean casesSontSelectionnables) {
        selectionDeCheminEnCours = true;
        this.origineTraceChemin = origineTraceChemin;
        this.typeInteraction = typeInteraction;
        this.objectIdJoueur = objectIdJoueur;
        this.casesSontSelectionnables = casesSontSelectionnables;

        // Merge without duplicates: calling twice with overlapping lists keeps one copy of each
        // cell, which guarantees that a path end matches at most one target.
        for(SPoint caseSelectionnable : listeCases) {
            if (!listeCasesSelectionnables.contains(caseSelectionnable)) {
                listeCasesSelectionnables.add(caseSelectionnable);
            }
        }
        creerSpritesCasesSelectionnables();

        // Reset before scanning, so a call without a range constraint shows no remaining-range
        // numbers. If several ContraintePorteeMaximale are present, the last one in the list wins.
        porteeMax = -1;
        if(listeContraintes != null) {
            this.listeContraintes.clear();
            this.listeContraintes.addAll(listeContraintes);
            for(ContrainteChemin contrainteChemin : listeContraintes) {
                if(contrainteChemin instanceof ContraintePorteeMaximale) {
                    porteeMax = contrainteChemin.getParametresContrainte().shortValue();
                }
            }
        }
        // Restarted at zero for the new selection, so the next added cell counts as distance 1.
        distanceParcourue = 0;

        // Subscribes to console show/hide callbacks so the validation icon can slide with the
        // console; declencherValidationChemin and annulerSelectionEnCours unsubscribe.
        moteurGraphique.getConsoleInformative().enregistrerListenerMvtConsoleInformative(this);

        // si la sélection se fait dans l'état spécifique
        if(idCloudInteraction != 0) {
            // The saved interaction is loaded from the local box by id and replayed through the
            // normal click handlers, so the path, sprites and counters are rebuilt exactly as live
            // taps would rebuild them.
            CloudInteraction cloudInteraction = CloudInteraction.getBox().get(idCloudInteraction);
            initialierSelectionCheminDansEtatSpecifique(cloudInteraction);
        }

        // si la sélection se fait en local, on vérifie qu'il n'y a bien aucune CI obsolètes présentes dans la base locale
        if((typeInteraction == TypeInteraction.Locale) && moteurGraphique.isPartieCouranteEstEnLigne()) {
            selectionneurCheminCloudManager.verifierEtCorrigerCIEnIncoherence(getmoteurGraphique());
        }
    }


    /**
     * Same as the full variant with casesSontSelectionnables forced to true, so the targets are
     * solid and tappable.
     */
    @Override
    public void ajouterCasesSelectionnablesParChemin(List<SPoint> listeCases, SPoint origineTraceChemin,
                                                     List<ContrainteChemin> listeContraintes, String objectIdJoueur,
                                                     TypeInteraction typeInteraction, long idCloudInteraction) {
        ajouterCasesSelectionnablesParChemin(listeCases, origineTraceChemin, listeContraintes,
                                             objectIdJoueur, typeInteraction, idCloudInteraction, true);
    }


    /**
     * The decoded cells are replayed in order: the first through traiterPremierClicChemin
     * (anchored on the origin), each later one with the impact computed against the path built so
     * far. Each replayed cell therefore passes the same constraint checks as a live tap. A cell
     * still awaiting its post is then replayed as one more click. Malformed JSON becomes a
     * RuntimeException carrying the raw text.
     */
    private void initialierSelectionCheminDansEtatSpecifique(CloudInteraction cloudInteraction) {
        JSONObject jsonChemin;
        try {
            jsonChemin = new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson());

            SelectionneurCheminInfosDecodees infosDecodees = selectionneurCheminCloudManager.decoderJsonEtatDeLaSelection(jsonChemin);
            List<SPoint> listeCasesChemin = infosDecodees.getListeCasesChemin();

            for (int i = 0; i < listeCasesChemin.size(); i++) {
                SPoint caseChemin = listeCasesChemin.get(i);
                if (i == 0) traiterPremierClicChemin(caseChemin);
                else {
                    traiterClicChemin(caseChemin, calculerImpactCaseCliquee(caseChemin));
                }
            }

            // si on doit spécifier une case qui impacte la construction du chemin
            SPoint caseImpactantChemin = infosDecodees.getCaseImpactantChemin();
            // The pending cell is treated as a first click when the decoded list is empty, because
            // the path is then still empty; otherwise its impact is computed against the rebuilt
            // path.
            if (caseImpactantChemin != null) {
                // si le chemin n'a pas débuté, c'est qu'il n'y aucune autre case dans la liste
                // c'est donc le premier clic !
                if(listeCasesChemin.size() == 0) traiterPremierClicChemin(caseImpactantChemin);
                else {
                    traiterClicChemin(caseImpactantChemin, calculerImpactCaseCliquee(caseImpactantChemin));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException("SelectionneurChemin : initialierSelectionCheminDansEtatSpecifique json donnees associees non valide : "
                                       + cloudInteraction.getJsonDonneesAssociees().getJson());
        }
    }


    /**
     * Builds one highlight per target, using the solid or dotted variant according to
     * casesSontSelectionnables. Each highlight gets a fixed blink animation plus a listener that
     * receives the sprite after its animation.
     */
    private void creerSpritesCasesSelectionnables() {
        GameTexture texture = casesSontSelectionnables ? textureSurbrillanceCase
                                                       : textureSurbrillanceCasePointilles;
        TypeSprites typeSprites = casesSontSelectionnables ? TypeSprites.SurbrillanceCase
                                                           : TypeSprites.SurbrillanceCasePointilles;

        // Old highlights are killed before the rebuild; without this, a second call would leave
        // the previous sprites alive on screen.
        for (SSprite ancienSprite : spritesCasesSurbrillance.values()) ancienSprite.setAlive(false);
        spritesCasesSurbrillance.clear();
        for(SPoint caseInfos : listeCasesSelectionnables) {
            SSprite sprite = moteurGraphique.creerStickySSprite(-1, FrameType.COMMON, typeSprites,
                                                                texture, CoucheAffichage.BasHaut);
            calculerPositionALEcran(caseInfos, sprite);
            CaseClignotementAnimation caseClignotementAnimation = new CaseClignotementAnimation();
            sprite.addfixedAnimation(CaseClignotementAnimation.NOM_ANIM, caseClignotementAnimation);
            sprite.setAfterAnimation(new CaseClignotementAnimationListener(sprite));
            spritesCasesSurbrillance.put(caseInfos, sprite);
        }
    }


    /**
     * Reads which cell a remote interaction targets without applying it and without changing any
     * state. The gating matches recupererEtJouerInteractionDistante: a distant selection must be
     * in progress, and either no interaction is held or the held one was played and differs from
     * this one. Unknown interaction names, and every case that is not gated through, return null.
     */
    @Override
    public SPoint recupererPointProchaineInteractionDistante(CloudInteraction cloudInteractionAJouer) {
        SPoint caseCliquee = null;

        if(selectionDeCheminEnCours && ((typeInteraction == TypeInteraction.Distante) && (cloudInteractionAJouer != null))) {
            if((cloudInteractionCourante == null) ||
                    (cloudInteractionCourante!= cloudInteractionAJouer && cloudInteractionCouranteAEteJouee)) {
                String interaction = cloudInteractionAJouer.getNomInteraction();
                SelectionneurCheminInteractionsDistante interactionSelectionneurChemin = null;

                for(SelectionneurCheminInteractionsDistante selectionneurCheminInteractionsDistante : SelectionneurCheminInteractionsDistante.values()) {
                    // Interaction names are compared with the key each enum value gives for the
                    // current engine version, so the same interaction can carry a different name
                    // from one engine version to another.
                    if(interaction.equals(selectionneurCheminInteractionsDistante.getJsonDataKey(getVersionMoteurDeJeu()))) {
                        interactionSelectionneurChemin = selectionneurCheminInteractionsDistante;
                        break;
                    }
                }
                if(interactionSelectionneurChemin != null) {
                    try {
                        JSONObject obj = new JSONObject(cloudInteractionAJouer.getJsonDonneesAssociees().getJson());

                        switch (interactionSelectionneurChemin) {
                            case ClicSurCasePourChemin:
                                caseCliquee = selectionneurCheminCloudManager.decoderJsonClicSurCasePourChemin(obj);
                                break;

                            case ClicPourValidationChemin:
                                caseCliquee = selectionneurCheminCloudManager.decoderJsonClicPourValidationChemin(obj);
                                break;
                        }
                    }
                    catch (JSONException e) {
                        throw new RuntimeException("SCh::recupererEtJouerInteractionDistante() : json associe non valide : "
                                                   + interaction + " json => " + cloudInteractionAJouer.getJsonDonneesAssociees().getJson()
                                                   + " (objId : " + cloudInteractionAJouer.getObjectId() + ")");
                    }
                }
            }
        }
        return caseCliquee;
    }


    /**
     * Joue l'interaction distante courante du sélectionneur de chemin.
     * Cette méthode peut être appelée en permanence : les vérifications sont effectuées en interne.
     *
     * @param cloudInteractionAJouer
     * @return durée en millisecondes de l'interaction distante
     */
    @Override
    public int recupererEtJouerInteractionDistante(CloudInteraction cloudInteractionAJouer) {
        // -1 means nothing was played. The passed interaction is latched into
        // cloudInteractionCourante only when none is held or the held one was played; otherwise
        // the held one is replayed even if a different object was passed. A name that matches no
        // path interaction throws instead of being skipped.
        int dureeInteractionJouee = -1;

        if(selectionDeCheminEnCours && (typeInteraction == TypeInteraction.Distante)) {
            if((cloudInteractionCourante == null) ||
                    (cloudInteractionCourante!= cloudInteractionAJouer && cloudInteractionCouranteAEteJouee)) {
                cloudInteractionCourante = cloudInteractionAJouer;
                cloudInteractionCouranteAEteJouee = false;
            }

            if(cloudInteractionCourante != null) {
                String interaction = cloudInteractionCourante.getNomInteraction();

                StringBuilder firebaseLog = new StringBuilder("Rec CI selecChemin :  " + cloudInteractionAJouer.getObjectId() + " ");

                firebaseLog.append(interaction);

                SelectionneurCheminInteractionsDistante interactionSelectionneurChemin = null;

                for(SelectionneurCheminInteractionsDistante selectionneurCheminInteractionsDistante : SelectionneurCheminInteractionsDistante.values()) {
                    if(interaction.equals(selectionneurCheminInteractionsDistante.getJsonDataKey(getVersionMoteurDeJeu()))) {
                        interactionSelectionneurChemin = selectionneurCheminInteractionsDistante;
                        break;
                    }
                }

                firebaseLog.append(", interSCh : ").append(interactionSelectionneurChemin);

                logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", firebaseLog.toString());

                if(interactionSelectionneurChemin != null) {
                    try {
                        dureeInteractionJouee = surInteractionDistante(interactionSelectionneurChemin, cloudInteractionCourante);
                        // Set only after surInteractionDistante returns normally, so a JSON
                        // failure leaves the interaction held and unplayed.
                        cloudInteractionCouranteAEteJouee = true;
                    }
                    catch (JSONException e) {
                        throw new RuntimeException("SCh::recupererEtJouerInteractionDistante() : json associe non valide : "
                                                   + interaction + " json => " + cloudInteractionCourante.getJsonDonneesAssociees().getJson()
                                                   + " (objId : " + cloudInteractionCourante.getObjectId() + ")");
                    }
                }
                else {
                    throw new RuntimeException("SCh::recupererEtJouerInteractionDistante() : interaction recuperee ne concerne pas le SelectionneurCases : "
                                               + interaction + " (objId : " + cloudInteractionCourante.getObjectId() + ", a ete jouee : "
                                               + cloudInteractionCourante.getaEteJouee() + ")");
                }
            }
        }
        return dureeInteractionJouee;
    }


    /**
     * Traite une interaction distante du sélectionneur de chemin, de la même façon qu'un clic local.
     * @param interactionsDistante
     * @param cloudInteraction
     * @return durée en millisecondes de l'interaction distante
     * @throws JSONException
     */
    int surInteractionDistante(SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante interactionsDistante,
                               CloudInteraction cloudInteraction) throws JSONException {
        // Applies a decoded remote click exactly like a local one and always returns 0. The record
        // marked played and persisted is cloudInteractionCourante, which is the same object as the
        // parameter when this is called from recupererEtJouerInteractionDistante.
        int dureeInteraction = 0;
        JSONObject obj = new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson());

        switch (interactionsDistante) {
            case ClicSurCasePourChemin: {
                logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Recep. CI ClicSurCasePourChemin");
                SPoint caseCliqueeJson = selectionneurCheminCloudManager.decoderJsonClicSurCasePourChemin(obj);

                if (listeCasesChemin.size() == 0) traiterPremierClicChemin(caseCliqueeJson);
                else {
                    // A remote click that would be invalid locally means the two sides disagree
                    // about the path, so it throws with the current path listed instead of
                    // silently dropping the click. The impact is computed again on the next line
                    // against the same unchanged path, so it gives the same result.
                    if(calculerImpactCaseCliquee(caseCliqueeJson) == ImpactCaseCliquee.CaseInvalide) {
                        StringBuilder exceptionLog = new StringBuilder();
                        for (SPoint caseSelectionnable : listeCasesChemin) { exceptionLog.append(caseSelectionnable.toStringLight()).append(" "); }
                        throw new RuntimeException("SelectionneurChemin : reception d'un clic sur case "
                                + caseCliqueeJson.toStringLight() + " qui n'a aucun impact sur le chemin : " + exceptionLog.toString());
                    }
                    traiterClicChemin(caseCliqueeJson, calculerImpactCaseCliquee(caseCliqueeJson));
                }
                cloudInteractionCourante.setaEteJouee();
                CloudInteraction.getBox().put(cloudInteractionCourante);
                logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> CI setaEteJouee()");
                break;
            }

            case ClicPourValidationChemin: {
                logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Recep. CI ClicPourValidationChemin");
                SPoint casePourValidationChemin = selectionneurCheminCloudManager.decoderJsonClicPourValidationChemin(obj);
                boolean caseEstSelectionnable = false;

                // A validation click is accepted only on the preselected end of the path; anything
                // else throws with the preselected cells listed.
                for(SPoint caseSelectionnable : listeCasesPreselectionnees) {
                    if(caseSelectionnable.equals(casePourValidationChemin)) {
                        caseEstSelectionnable = true;
                        break;
                    }
                }

                if(caseEstSelectionnable) {
                    declencherValidationChemin();
                    cloudInteractionCourante.setaEteJouee();
                    moteurGraphique.mettreCloudInteractionEnSauvegarde(cloudInteractionCourante);
                    logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> CI mettreCloudInteractionEnSauvegarde()");
                }

                else {
                    StringBuilder exceptionLog = new StringBuilder();
                    for (SPoint caseSelectionnable : listeCasesPreselectionnees) { exceptionLog.append(caseSelectionnable.toStringLight()).append(" "); }
                    throw new RuntimeException("SelectionneurChemin : reception d'un clic de validation sur case "
                            + casePourValidationChemin.toStringLight() + " qui ne correspond a aucune case présélectionnée : " + exceptionLog.toString());
                }
                break;
            }
        }
        return dureeInteraction;
    }


    /**
     * Evenement de clic sur l'écran.
     * @param pointClique
     * @return le résultat indiquant si le clic a été traité
     */
    @Override
    public ResultatClic clic(SPoint pointClique) {
        // The cell under the touch is looked up first, but it is used only when the inherited
        // interactionAutorisee check passes, a selection is in progress and the targets are
        // selectable.
        boolean clicTraite = false;
        SPoint caseCliquee = moteurGraphique.trouverCaseCliquee(pointClique.getX(), pointClique.getY());

        if (interactionAutorisee(selectionneurCheminCloudManager) && selectionDeCheminEnCours && casesSontSelectionnables) {
            // clic sur l'icone de validation du chemin
            if(spriteValidationCible != null && spriteValidationCible.getDisplayed() && spriteValidationCible.contientPoint(pointClique)) {
                clicTraite = true;
                // si l'icone est fermée, on l'ouvre, sinon on valide le chemin
                if(spriteValidationCible.getFrame() == 0) spriteValidationCible.setFrame(1);
                else validerChemin();
            }

            if(!clicTraite && caseCliquee != null) {
                clicTraite = interactionSurCasePourChemin(caseCliquee);
            }
        }
        return new ResultatClic(clicTraite);
    }


    /**
     * Evenement de déclenchement de la validation de la sélection.
     */
    @Override
    public void validerChemin() {
        // The last cell is read before any check, so this requires a non-empty path. Validation is
        // allowed only for a local interaction, and in an online game only while no server
        // exchange is running.
        SPoint derniereCase = listeCasesChemin.get(listeCasesChemin.size() - 1);

        // gestion des CI envoyées au serveur
        boolean interactionAutorisee = (typeInteraction == TypeInteraction.Locale) &&
                                       ((!moteurGraphique.isPartieCouranteEstEnLigne()) ||
                                        (!selectionneurCheminCloudManager.liaisonServeurEnCours()));

        if (interactionAutorisee && selectionDeCheminEnCours) {
            // Offline, validation happens immediately. Online, the end cell is stored and posted,
            // and the listener is notified only from interactionClicPourValidationPostee after the
            // post succeeds.
            updatesSpritesIndicationBloques = true;

            if(!moteurGraphique.isPartieCouranteEstEnLigne()) declencherValidationChemin();
            else {
                selectionneurCheminCloudManager.setFutureCaseClicLong(derniereCase);
                // l'action sera effectuée de façon asynchrone, grâce à la méthode de callback interactionClicPourValidationPostee
                selectionneurCheminCloudManager.posterInteractionClicPourValiderChemin(derniereCase);
            }
            updatesSpritesIndicationBloques = false;
        }
    }


    /**
     * Returns true when the click was applied or posted. Offline, both cases apply the click
     * immediately. Online, nothing changes until the post callback runs, and the computed impact
     * is stored in impactCaseCliquee_partieEnLigne so the callback applies the impact decided at
     * tap time.
     */
    private boolean interactionSurCasePourChemin(SPoint caseSelectionnee) {
        boolean clicTraite = false;

        updatesSpritesIndicationBloques = true;
        if (listeCasesChemin.size() == 0) {
            if(!moteurGraphique.isPartieCouranteEstEnLigne()) clicTraite = traiterPremierClicChemin(caseSelectionnee);
            else {
                // Online pre-check for a first click: only a cell adjacent to the origin, or on
                // its column or row, is posted. traiterPremierClicChemin can still refuse it later
                // when constraints fail.
                boolean adjacentes = caseAdjacenteACaseDOrigine(caseSelectionnee, origineTraceChemin);

                if(adjacentes || (origineTraceChemin.getX() == caseSelectionnee.getX()) || (origineTraceChemin.getY() == caseSelectionnee.getY())) {
                    clicTraite = true;
                    selectionneurCheminCloudManager.setFutureCaseImpactantLeChemin(caseSelectionnee);
                    // l'action sera effectuée de façon asynchrone, grâce à la méthode de callback interactionClicSurCasePostee
                    selectionneurCheminCloudManager.posterInteractionClicSurCase(caseSelectionnee);
                }
            }
        }
        else {
            ImpactCaseCliquee impactCaseCliquee = calculerImpactCaseCliquee(caseSelectionnee);

            if(!moteurGraphique.isPartieCouranteEstEnLigne()) {
                if(impactCaseCliquee != ImpactCaseCliquee.CaseInvalide) {
                    clicTraite = true;
                    traiterClicChemin(caseSelectionnee, impactCaseCliquee);
                }
            }
            else {
                if(impactCaseCliquee != ImpactCaseCliquee.CaseInvalide){
                    clicTraite = true;
                    impactCaseCliquee_partieEnLigne = impactCaseCliquee;
                    selectionneurCheminCloudManager.setFutureCaseImpactantLeChemin(caseSelectionnee);
                    // l'action sera effectuée de façon asynchrone, grâce à la méthode de callback interactionClicSurCasePostee
                    selectionneurCheminCloudManager.posterInteractionClicSurCase(caseSelectionnee);
                }
            }
        }
        updatesSpritesIndicationBloques = false;
        return clicTraite;
    }


    @Override
    ImpactCaseCliquee calculerImpactCaseCliquee(SPoint caseCliquee) {
        // Requires a non-empty path, since the end cell is read. The tests are ordered: origin
        // first, then a fresh adjacent cell, then the end cell, then column, then row. Example
        // with path (3,4),(3,5),(3,6): tapping (4,6) gives AjouterCaseAuChemin, tapping (3,6)
        // gives RetirerDerniereCaseChemin, and tapping (5,5) gives CaseInvalide.
        ImpactCaseCliquee impactCaseCliquee = ImpactCaseCliquee.CaseInvalide;
        SPoint dernierCaseCliquee = listeCasesChemin.get(listeCasesChemin.size() - 1);
        boolean adjacentes = caseAdjacenteACaseDOrigine(caseCliquee, dernierCaseCliquee);

        // si l'origine du chemin a été cliqué de nouveau, c'est pour supprimer une case
        if(caseCliquee.equals(origineTraceChemin)) {
            // (seulement si c'est la première case qui a été ajoutée)
            if (listeCasesChemin.size() == 1) impactCaseCliquee = ImpactCaseCliquee.RetirerPremiereCaseChemin;
        }
        else if (adjacentes && !listeCasesChemin.contains(caseCliquee)) {
            impactCaseCliquee = ImpactCaseCliquee.AjouterCaseAuChemin;
        }
        // si on re-clique sur la case d'arrivée, c'est pour supprimer cette dernière du chemin
        else if(dernierCaseCliquee.equals(caseCliquee)) {
            impactCaseCliquee = ImpactCaseCliquee.RetirerDerniereCaseChemin;
        }
        else if(dernierCaseCliquee.getX() == caseCliquee.getX()) {
            boolean toutesLesCasesSurLaMemeColonne = true;
            if(listeCasesChemin.contains(caseCliquee)) {
                /*
                si la case cliquée est déjà dans le chemin, la sélection de colonne n'est autorisée que si
                toutes les cases du chemin depuis la dernière jusqu'à la case cliquée sont sur la même colonne
                 */
                boolean caseCliqueeTrouvee = false;
                // The walk starts just below the end cell, because an exact match with the end
                // cell was handled above. Example with path (3,4),(3,5),(3,6) and a tap on (3,4):
                // index 1 holds (3,5), still on column 3; index 0 holds (3,4), found, so the
                // result is SelectionColonne.
                int indexCase = listeCasesChemin.size() - 2;
                while(!caseCliqueeTrouvee) {
                    // la boucle s'arrête au plus tard au début du chemin
                    if(indexCase < 0) caseCliqueeTrouvee = true;
                    else {
                        SPoint caseActuelle = listeCasesChemin.get(indexCase);
                        if (caseActuelle.equals(caseCliquee)) caseCliqueeTrouvee = true;
                        else if (caseActuelle.getX() != caseCliquee.getX()) {
                            toutesLesCasesSurLaMemeColonne = false;
                            break;
                        }
                        indexCase--;
                    }
                }
            }
            // A tapped cell not yet in the path skips the walk, so any cell on the end's column
            // gives SelectionColonne; verifierEtSelectionnerOuDeselectionnerColonne then decides
            // what is actually added.
            if(toutesLesCasesSurLaMemeColonne) impactCaseCliquee = ImpactCaseCliquee.SelectionColonne;
        }
        else if (dernierCaseCliquee.getY() == caseCliquee.getY()) {
            boolean toutesLesCasesSurLaMemeLigne = true;
            if(listeCasesChemin.contains(caseCliquee)) {
                boolean caseCliqueeTrouvee = false;
                int indexCase = listeCasesChemin.size() - 2;

                while(!caseCliqueeTrouvee) {
                    // la boucle s'arrête au plus tard au début du chemin
                    if(indexCase < 0) caseCliqueeTrouvee = true;
                    else {
                        SPoint caseActuelle = listeCasesChemin.get(indexCase);
                        if (caseActuelle.equals(caseCliquee)) caseCliqueeTrouvee = true;
                        else if (caseActuelle.getY() != caseCliquee.getY()) {
                            toutesLesCasesSurLaMemeLigne = false;
                            break;
                        }
                        indexCase--;
                    }
                }
            }
            // Same walk as the column branch applied to Y; leaving the loop early on a cell off
            // the row keeps CaseInvalide.
            if(toutesLesCasesSurLaMemeLigne) impactCaseCliquee = ImpactCaseCliquee.SelectionLigne;
        }
        return impactCaseCliquee;
    }


    /**
     * Afficher l'erreur de la publication cloud à l'utilisateur
     */
    @Override
    void afficherErreurPublication() {
        // Besides informing the user, this clears the pending cell and impact, so a later callback
        // cannot replay a click whose post failed.
        String msgErreur = moteurGraphique.getResources().getString(R.string.publication_cloud_echouee);
        StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreur, Toast.LENGTH_LONG);

        selectionneurCheminCloudManager.setFutureCaseImpactantLeChemin(null);
        impactCaseCliquee_partieEnLigne = ImpactCaseCliquee.CaseInvalide;
    }


    /**
     * Traitement du clic sur une case pour le chemin lorsque l'interaction en ligne a été postée avec succès.
     */
    @Override
    void interactionClicSurCasePostee() {
        // The empty-path test picks the first-click branch, exactly as a local offline tap would.
        // Afterwards the pending cell and stored impact are reset for the next post.
        updatesSpritesIndicationBloques = true;

        if (listeCasesChemin.size() == 0) {
            traiterPremierClicChemin(selectionneurCheminCloudManager.getFutureCaseImpactantLeChemin());
        }
        else {
            traiterClicChemin(selectionneurCheminCloudManager.getFutureCaseImpactantLeChemin(),
                              impactCaseCliquee_partieEnLigne);
        }

        selectionneurCheminCloudManager.setFutureCaseImpactantLeChemin(null);
        impactCaseCliquee_partieEnLigne = ImpactCaseCliquee.CaseInvalide;
        updatesSpritesIndicationBloques = false;
    }


    @Override
    void interactionClicPourValidationPostee() {
        // Clears the stored end cell only after the validation has run.
        declencherValidationChemin();
        selectionneurCheminCloudManager.setFutureCaseClicLong(null);
    }


    /**
     * Transmet le chemin sélectionné au listener puis réinitialise la sélection.
     */
    @Override
    void declencherValidationChemin() {
        // on enlève les listeners
        moteurGraphique.getConsoleInformative().supprimerListenerMvtConsoleInformative(this);

        // The listener receives the live list, which is cleared as soon as the call returns, so a
        // listener that keeps the reference afterwards sees it empty. The teardown then removes
        // every sprite group and ends the selection.
        listenerFinSelection.surCheminSelectionne(listeCasesChemin);
        listeCasesChemin.clear();
        listeCasesPreselectionnees.clear();
        supprimerSpritesChemin();
        supprimerLesCasesPreselectionnees();
        supprimerLesCasesSelectionnables();
        supprimerTousLesSpriteIndicationChemin();
        listeCasesSelectionnables.clear();
        listeContraintes.clear();
        selectionDeCheminEnCours = false;
    }


    /**
     * Column and row actions are anchored on the current end of the path.
     * RetirerPremiereCaseChemin is produced only when the path holds one cell, so index 0 is that
     * cell. CaseInvalide matches no case and does nothing.
     */
    private void traiterClicChemin(SPoint caseCliquee, ImpactCaseCliquee impactCaseCliquee) {
        SPoint dernierCaseCliquee;
        switch(impactCaseCliquee) {
            case SelectionColonne:
                dernierCaseCliquee = listeCasesChemin.get(listeCasesChemin.size() - 1);
                verifierEtSelectionnerOuDeselectionnerColonne(dernierCaseCliquee, caseCliquee);
                break;

            case SelectionLigne:
                dernierCaseCliquee = listeCasesChemin.get(listeCasesChemin.size() - 1);
                verifierEtSelectionnerOuDeselectionnerLigne(dernierCaseCliquee, caseCliquee);
                break;

            case AjouterCaseAuChemin:
                ajouterCaseChemin(caseCliquee);
                break;

            case RetirerPremiereCaseChemin:
                retirerCaseChemin(listeCasesChemin.get(0));
                break;

            case RetirerDerniereCaseChemin:
                retirerCaseChemin(caseCliquee);
                break;
        }
    }


    /**
     * Anchored on the origin rather than on a path end. A column or row tap reports true even when
     * constraints let no cell in.
     */
    private boolean traiterPremierClicChemin(SPoint caseCliquee) {
        boolean clicTraite = false;

        if(caseAdjacenteACaseDOrigine(caseCliquee, origineTraceChemin)) clicTraite = ajouterCaseChemin(caseCliquee);
        else if(origineTraceChemin.getX() == caseCliquee.getX()) {
            clicTraite = true;
            verifierEtSelectionnerOuDeselectionnerColonne(origineTraceChemin, caseCliquee);
        }
        else if(origineTraceChemin.getY() == caseCliquee.getY()) {
            clicTraite = true;
            verifierEtSelectionnerOuDeselectionnerLigne(origineTraceChemin, caseCliquee);
        }
        return clicTraite;
    }


    /**
     * Fills or clears a vertical run between origine and clic on clic's column. A jump from the
     * top row to the bottom row, or the reverse, counts as a single wrap step, so only the tapped
     * cell is added.
     */
    private void verifierEtSelectionnerOuDeselectionnerColonne(SPoint origine, SPoint clic) {
        // si le joueur passe d'un bord vertical de la map à l'autre, seule la case cliquée est ajoutée
        if(((origine.getY() == 0) && (clic.getY() == MoteurGraphique.NB_LIGNES - 1)) ||
                ((clic.getY() == 0) && (origine.getY() == MoteurGraphique.NB_LIGNES - 1))) {
            if(!listeCasesChemin.contains(clic)) ajouterCaseChemin(clic);
        }
        else {
            // Example: origine (2,3) and clic (2,7) give delta 4 and step +1, so the range covers
            // (2,4) through (2,7); the reverse gives step -1 over the same count.
            int delta = origine.getY() - clic.getY();
            int start = origine.getY();
            int step = -1;

            if (delta < 0) {
                delta *= -1;
                step = 1;
            }

            // The scan covers the cells after origine up to and including clic. If any of them is
            // already in the path, the run is treated as an undo; if the trace origin lies in the
            // run, nothing happens.
            boolean colonneVide = true;
            SPoint point;
            boolean origineCheminDsIntervalle = false;

            for (int cpt = 1; cpt <= delta; cpt++) {
                point = new SPoint(clic.getX(), start + (cpt * step));
                if (listeCasesChemin.contains(point)) {
                    colonneVide = false;
                }
                if (point.equals(origineTraceChemin)) {
                    origineCheminDsIntervalle = true;
                }
            }

            // on ne fait pas le trajet s'il y a l'origine du chemin dans l'intervalle de la sélection
            if(!origineCheminDsIntervalle) {
                // si la colonne est vide -> on ajoute les cases
                if (colonneVide) {
                    // Cells are added in walking order. The first cell refused by a constraint
                    // stops the loop, and the cells already added stay in the path.
                    for (int cpt = 1; cpt <= delta; cpt++) {
                        point = new SPoint(clic.getX(), start + (cpt * step));
                        boolean caseAjoutee = ajouterCaseChemin(point);
                        // dès qu'une case ne peut pas être ajoutée, on arrête (les cases déjà ajoutées sont conservées)
                        if(!caseAjoutee) break;
                    }
                }
                // si la colonne est pleine -> on désélectionne les cases
                else {
                    // The undo requires every cell from origine through clic to be in the path.
                    // Example: path (3,4),(3,5) and a tap on (3,4) give origine (3,5), delta 1 and
                    // step -1; both cells are present, so the loop removes (3,5) and (3,4) becomes
                    // the end again.
                    boolean colonnePleine = true;

                    // le for débute à 0 : la case de départ de la sélection doit aussi faire partie du chemin
                    for (int cpt = 0; cpt <= delta; cpt++) {
                        point = new SPoint(clic.getX(), start + (cpt * step));
                        if (!listeCasesChemin.contains(point)) {
                            colonnePleine = false;
                            break;
                        }
                    }
                    if (colonnePleine) {
                        // Removes origine and every cell up to, but not including, clic, so the
                        // tapped cell is left as the new end.
                        for (int cpt = 0; cpt < delta; cpt++) {
                            point = new SPoint(clic.getX(), start + (cpt * step));
                            retirerCaseChemin(point);
                        }
                    }
                }
            }
        }
    }


    /**
     * Mirror of the column routine on X: it wraps between column 0 and NB_COLONNES - 1 and walks
     * along clic's row.
     */
    private void verifierEtSelectionnerOuDeselectionnerLigne(SPoint origine, SPoint clic) {
        // idem colonne
        if(((origine.getX() == 0) && (clic.getX() == MoteurGraphique.NB_COLONNES - 1)) ||
                ((clic.getX() == 0) && (origine.getX() == MoteurGraphique.NB_COLONNES - 1))) {
            if(!listeCasesChemin.contains(clic)) ajouterCaseChemin(clic);
        }
        else {
            int delta = origine.getX() - clic.getX();
            int start = origine.getX();
            int step = -1;

            if(delta < 0) {
                delta *= -1;
                step = 1;
            }

            boolean ligneVide = true;
            SPoint point;
            boolean origineCheminDsIntervalle = false;

            for (int cpt = 1; cpt <= delta; cpt++) {
                point = new SPoint(start + (cpt * step), clic.getY());
                if (listeCasesChemin.contains(point)) ligneVide = false;
                if(point.equals(origineTraceChemin)) origineCheminDsIntervalle = true;
            }

            // on ne fait pas le trajet s'il y a l'origine du chemin dans l'intervalle de la sélection
            if(!origineCheminDsIntervalle) {
                if (ligneVide) {
                    for (int cpt = 1; cpt <= delta; cpt++) {
                        point = new SPoint(start + (cpt * step), clic.getY());
                        boolean caseAjoutee = ajouterCaseChemin(point);
                        /* (voir colonne pour l'explication lorsque la sélection ne s'effectue pas entièrement) */
                        if(!caseAjoutee) break;
                    }
                }
                else {
                    boolean lignePleine = true;

                    for (int cpt = 0; cpt <= delta; cpt++) {
                        point = new SPoint(start + (cpt * step), clic.getY());
                        if (!listeCasesChemin.contains(point)) {
                            lignePleine = false;
                            break;
                        }
                    }
                    if (lignePleine) {
                        for (int cpt = 0; cpt < delta; cpt++) {
                            point = new SPoint(start + (cpt * step), clic.getY());
                            retirerCaseChemin(point);
                        }
                    }
                }
            }
        }
    }


    /**
     * Indique si les deux cases sont adjacentes (sans gérer le passage d'un bord de la map à l'autre).
     */
    private boolean caseAdjacenteACaseDOrigine(SPoint caseCible, SPoint caseOrigine) {
        // Returns true only for an orthogonal neighbour at distance 1. Diagonals and edge wraps
        // such as (0,5) with (NB_COLONNES-1,5) are false; wraps are handled by the column and row
        // routines.
        boolean casesAdjacentes = false;
        if(caseCible.getX() == caseOrigine.getX()) {
            if(Math.abs(caseCible.getY() - caseOrigine.getY()) == 1) casesAdjacentes = true;
        }
        else if(caseCible.getY() == caseOrigine.getY()) {
            if(Math.abs(caseCible.getX() - caseOrigine.getX()) == 1) casesAdjacentes = true;
        }
        return casesAdjacentes;
    }


    @Override
    public void ajouterContrainte(List<ContrainteChemin> listeContraintes) {
        // Appends the constraints not already present, judged by equals, and keeps the existing
        // ones. porteeMax is derived only in ajouterCasesSelectionnablesParChemin, so a range
        // constraint added here affects acceptance but not the number drawn on cells.
        for (ContrainteChemin contrainteChemin : listeContraintes) {
            if (!this.listeContraintes.contains(contrainteChemin)) {
                this.listeContraintes.add(contrainteChemin);
            }
        }
    }


    /**
     * Abandonne toutes les informations sur la séléction en cours, pour revenir à une sélection vierge.
     */
    @Override
    public void annulerSelectionEnCours() {
        // Performs the same teardown as declencherValidationChemin without notifying the listener.
        // Static textures and the hidden validation icon are kept for the next selection.
        moteurGraphique.getConsoleInformative().supprimerListenerMvtConsoleInformative(this);

        listeCasesChemin.clear();
        listeCasesPreselectionnees.clear();
        supprimerSpritesChemin();
        supprimerLesCasesPreselectionnees();
        supprimerLesCasesSelectionnables();
        supprimerTousLesSpriteIndicationChemin();
        listeCasesSelectionnables.clear();
        listeContraintes.clear();
        selectionDeCheminEnCours = false;
    }


    @Override
    public void finDePartie() {
        // Kills every sprite group and drops the validation icon. It also nulls the static
        // textures, so the next constructor reloads them through initialiserLesTextures.
        if (selectionneurCheminCloudManager != null) selectionneurCheminCloudManager.finDePartie();

        for (SSprite sprite : mapAssocCaseSpritesIndicChemin.values()) sprite.setAlive(false);
        mapAssocCaseSpritesIndicChemin.clear();
        for (SSprite sprite : mapSpritesCaseChemin.values()) sprite.setAlive(false);
        mapSpritesCaseChemin.clear();
        for (SSprite sprite : spritesCasePreselectionnee.values()) sprite.setAlive(false);
        spritesCasePreselectionnee.clear();
        if (spriteValidationCible != null) {
            spriteValidationCible.clearAllAnimation();
            spriteValidationCible.setAlive(false);
            spriteValidationCible = null;
        }

        for (SSprite sprite : spritesCasesSurbrillance.values()) sprite.setAlive(false);
        spritesCasesSurbrillance.clear();

        // les textures seront rechargées à la création du prochain sélectionneur
        textureCasePreselectionnee = null;
        textureSurbrillanceCasePointilles = null;
        textureValiderCible = null;
        textureSurbrillanceCase = null;
        textureValidationChemin = null;
    }


    private boolean lesContraintesDuCheminSontSatisfaites(SPoint caseAAjouter) {
        // An empty constraint list accepts every cell. Each constraint sees the origin, the path
        // before the addition, the candidate cell and the targets; the first refusal stops the
        // loop and records its message.
        boolean contraintesSatisfaites = true;

        for (ContrainteChemin contrainteChemin : listeContraintes) {
            if (!contrainteChemin.contrainteSatisfaite(origineTraceChemin, listeCasesChemin, caseAAjouter, listeCasesSelectionnables)) {
                contraintesSatisfaites = false;
                msgErreurContrainte = contrainteChemin.getDetailsErreur(moteurGraphique);
                break;
            }
        }
        return contraintesSatisfaites;
    }


    /**
     * @param caseChemin
     * @return false si la case n'a pas été ajoutée
     */
    private boolean ajouterCaseChemin(SPoint caseChemin) {
        // The origin is refused silently: false is returned and no toast is shown. A refusal by a
        // constraint shows the recorded message as a centred toast.
        boolean caseAjoutee = false;

        if(!caseChemin.equals(origineTraceChemin)) {
            if (lesContraintesDuCheminSontSatisfaites(caseChemin)) {
                caseAjoutee = true;

                // si les contraintes sont respectées, on met à jour le chemin et ses sprites
                distanceParcourue++;
                logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Ajout case " + caseChemin.getX() + ", " + caseChemin.getY());
                // The cell is appended before majSpritesIndicationChemin runs, because that method
                // reads the last entries of the path.
                listeCasesChemin.add(caseChemin);
                creerSpriteCaseChemin(caseChemin);
                majSpritesIndicationChemin();
                // Any previous preselection is cleared first, so only the new end can be
                // preselected, and only when it is one of the targets.
                supprimerLesCasesPreselectionnees();

                for (SPoint caseSelectionnable : listeCasesSelectionnables) {
                    if (caseSelectionnable.equals(caseChemin)) {
                        ajouterCasePreselectionnee(caseSelectionnable);
                    }
                }
            } else {
                StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreurContrainte,
                                                            Toast.LENGTH_LONG, Gravity.CENTER_VERTICAL);
            }
        }
        return caseAjoutee;
    }


    private void retirerCaseChemin(SPoint caseChemin) {
        // The cell must be in the path, because its sprite is fetched and dereferenced. After the
        // removal, the sprites of the new last two cells are recomputed and the preselection is
        // cleared, even if the new end is a target.
        distanceParcourue--;
        logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Supp case " + caseChemin.getX() + ", " + caseChemin.getY());
        mapSpritesCaseChemin.get(caseChemin).setAlive(false);
        listeCasesChemin.remove(caseChemin);
        mapSpritesCaseChemin.remove(caseChemin);
        supprimerSpriteIndicationChemin(caseChemin);
        majSpritesIndicationChemin();
        supprimerLesCasesPreselectionnees();
    }


    private void creerSpriteCasePreselectionnee(SPoint casePreselectionnee) {
        // The target marker loops through all frames; each frame lasts dureeAnimMs divided by the
        // frame count, for example 1000 ms over 10 frames gives 100 ms.
        SSprite sprite = moteurGraphique.creerStickySSprite(-1, FrameType.COMMON, TypeSprites.DirectionCheminCible,
                                                            textureValidationChemin, CoucheAffichage.HautHaut);
        sprite.addAnimation(new FrameAnimation(0, TypeSprites.DirectionCheminCible.getNbFramesTotal() - 1, 1,
                TypeSprites.DirectionCheminCible.getDureeAnimMs() / TypeSprites.DirectionCheminCible.getNbFramesTotal(), true));

        calculerPositionALEcran(casePreselectionnee, sprite);
        spritesCasePreselectionnee.put(casePreselectionnee, sprite);

        // The validation icon is shown only to the player who is tracing: for a local interaction,
        // or in any offline game. Replayed remote paths show the marker without the icon.
        if(typeInteraction == TypeInteraction.Locale || !moteurGraphique.isPartieCouranteEstEnLigne()) {
            if (spriteValidationCible == null) {
                // Square icon sized at 0.2 of the screen width. Example with a 1080-pixel width:
                // side 216, margin (int)18.997 = 18, so x = 1080 - 216 - 18 = 846.
                final int largeurHauteurSprite = (int) (UIdefaultData.screenWidth * 0.2);
                final int margin = (int) (UIdefaultData.screenWidth * 0.01759f);

                spriteValidationCible = moteurGraphique.creerStickySSprite(-1, FrameType.COMMON, TypeSprites.IconeValiderCible, textureValiderCible, CoucheAffichage.ElementIHMHaut);
                spriteValidationCible.setWidth(largeurHauteurSprite);
                spriteValidationCible.setHeight(largeurHauteurSprite);
                spriteValidationCible.setFrame(0);

                // calcul des coordonnées : au-dessus de la console d'information lorsqu'elle est affichée, en bas de l'écran sinon
                xSpriteValidCible = UIdefaultData.screenWidth - largeurHauteurSprite - margin;
                // Both y targets are computed once, when the icon is created; the upper one uses
                // the console's ordinate at that moment.
                ySpriteValidCibleHaut = moteurGraphique.getConsoleInformative().getOrdonneeAffichage() - largeurHauteurSprite;
                ySpriteValidCibleBas = UIdefaultData.screenHeight - largeurHauteurSprite - margin;
            } else {
                // A reused icon is shown again in its closed frame, so a fresh preselection always
                // needs two taps to validate.
                spriteValidationCible.setDisplayed(true);
                spriteValidationCible.setFrame(0);
            }

            // Places the icon at once according to the current console state; the console
            // callbacks below animate later moves.
            if (moteurGraphique.getConsoleInformative().getEtatAffichageElementIHM() == EtatAffichageElementIHM.Affiche) {
                spriteValidationCible.setPosition(xSpriteValidCible, ySpriteValidCibleHaut);
            } else {
                spriteValidationCible.setPosition(xSpriteValidCible, ySpriteValidCibleBas);
            }
        }
    }


    /**
     * Gère le cas où la case cible est adjacente à la case précédente
     * @param casePrecedente
     * @param caseCible
     * @return
     */
    private DirectionsIndicationChemin calculerDirectionIndicationChemin(SPoint casePrecedente, SPoint caseCible) {
        // Chooses the shape for the end cell from the side on which the previous cell lies.
        // Example: previous (3,5) and end (3,4) satisfy 5 == 4 + 1, giving BasCentre. Previous at
        // row 0 with the end on the last row is treated as the same case across the edge.
        // Non-adjacent pairs return null.
        if(casePrecedente.getX() == caseCible.getX()) {
            if(casePrecedente.getY() == caseCible.getY() + 1) return DirectionsIndicationChemin.BasCentre;
            // passage d'un bord vertical de la map à l'autre
            else if((casePrecedente.getY() == 0) && (caseCible.getY() == MoteurGraphique.NB_LIGNES -1)) return DirectionsIndicationChemin.BasCentre;
            else if(casePrecedente.getY() == caseCible.getY() - 1) return DirectionsIndicationChemin.HautCentre;
            // passage d'un bord vertical de la map à l'autre
            else if((casePrecedente.getY() == MoteurGraphique.NB_LIGNES - 1) && (caseCible.getY() == 0)) return DirectionsIndicationChemin.HautCentre;
        }
        else if(casePrecedente.getY() == caseCible.getY()) {
            // Same test on X: a previous cell one column to the right, or at column 0 with the end
            // on the last column, gives DroiteCentre.
            if(casePrecedente.getX() == caseCible.getX() + 1) return DirectionsIndicationChemin.DroiteCentre;
            // passage d'un bord horizontal de la map à l'autre
            else if((casePrecedente.getX() == 0) && (caseCible.getX() == MoteurGraphique.NB_COLONNES - 1)) return DirectionsIndicationChemin.DroiteCentre;
            else if(casePrecedente.getX() == caseCible.getX() - 1) return DirectionsIndicationChemin.GaucheCentre;
            // passage d'un bord horizontal de la map à l'autre
            else if((casePrecedente.getX() == MoteurGraphique.NB_COLONNES - 1) && (caseCible.getX() == 0)) return DirectionsIndicationChemin.GaucheCentre;
        }
        return null;
    }


    /**
     * Gère le cas où la case cible est située entre la case précédente et la case suivante
     * @param casePrecedente
     * @param caseCible
     * @param caseSuivante
     * @return
     */
    private DirectionsIndicationChemin calculerDirectionIndicationChemin(SPoint casePrecedente, SPoint caseCible,
                                                                         SPoint caseSuivante) {
        // cases précédente et suivante alignées : trait droit
        if(casePrecedente.getX() == caseSuivante.getX()) return DirectionsIndicationChemin.Vertical;
        else if(casePrecedente.getY() == caseSuivante.getY()) return DirectionsIndicationChemin.Horizontal;

        // case précédente sur la même colonne, case suivante sur la même ligne
        if(casePrecedente.getX() == caseCible.getX() && (caseSuivante.getY() == caseCible.getY())) {
            // case précédente au-dessus
            if((casePrecedente.getY() == caseCible.getY() - 1)
                    || ((casePrecedente.getY() == MoteurGraphique.NB_LIGNES - 1) && (caseCible.getY() == 0))) {
                // Reached only when previous and next are not aligned; aligned neighbours already
                // returned Vertical or Horizontal. Here the previous cell is above. Example:
                // previous (3,4), middle (3,5), next (4,5): the previous Y is 5 - 1 and the next X
                // is 3 + 1, giving HautDroite; a next cell to the left gives HautGauche.
                if((caseSuivante.getX() == caseCible.getX() + 1)
                        || ((caseSuivante.getX() == 0) && (caseCible.getX() == MoteurGraphique.NB_COLONNES - 1))) return DirectionsIndicationChemin.HautDroite;
                else return DirectionsIndicationChemin.HautGauche;
            }
            // case précédente en dessous
            else {
                // The previous cell is below the middle cell: a next cell to the right, including
                // the wrap from the last column to 0, gives DroiteBas; a next cell to the left
                // gives GaucheBas.
                if((caseSuivante.getX() == caseCible.getX() + 1)
                        || ((caseSuivante.getX() == 0) && (caseCible.getX() == MoteurGraphique.NB_COLONNES - 1))) return DirectionsIndicationChemin.DroiteBas;
                else return DirectionsIndicationChemin.GaucheBas;
            }
        }

        // case précédente sur la même ligne, case suivante sur la même colonne
        else if(casePrecedente.getY() == caseCible.getY() && (caseSuivante.getX() == caseCible.getX())) {
            // case précédente à gauche
            if((casePrecedente.getX() == caseCible.getX() - 1)
                    || ((casePrecedente.getX() == MoteurGraphique.NB_COLONNES - 1) && (caseCible.getX() == 0))) {
                // The previous cell is on the same row, to the left (or wrapped from the last
                // column): a next cell below gives GaucheBas, otherwise HautGauche.
                if((caseSuivante.getY() == caseCible.getY() + 1)
                        || ((caseSuivante.getY() == 0) && (caseCible.getY() == MoteurGraphique.NB_LIGNES - 1))) return DirectionsIndicationChemin.GaucheBas;
                else return DirectionsIndicationChemin.HautGauche;
            }
            // case précédente à droite
            else {
                // The previous cell is to the right: a next cell below gives DroiteBas, otherwise
                // HautDroite.
                if((caseSuivante.getY() == caseCible.getY() + 1)
                        || ((caseSuivante.getY() == 0) && (caseCible.getY() == MoteurGraphique.NB_LIGNES - 1))) return DirectionsIndicationChemin.DroiteBas;
                else return DirectionsIndicationChemin.HautDroite;
            }
        }

        // Null when the three cells form neither a straight line nor an orthogonal corner.
        return null;
    }


    /**
     * Only the last two cells are redrawn, because adding or removing the end changes only their
     * neighbours. With one cell, the origin plays the previous cell. With an empty path nothing is
     * drawn; the removed cell's sprite was already discarded by retirerCaseChemin.
     */
    private void majSpritesIndicationChemin() {
        if (listeCasesChemin.size() == 1) {
            SPoint caseCible = listeCasesChemin.get(0);
            DirectionsIndicationChemin directionsIndicationChemin = calculerDirectionIndicationChemin(origineTraceChemin, caseCible);
            supprimerSpriteIndicationChemin(caseCible);
            creerSpriteIndicationChemin(caseCible, directionsIndicationChemin);
        } else if (listeCasesChemin.size() == 2) {
            SPoint caseMilieu = listeCasesChemin.get(0);
            SPoint caseFin = listeCasesChemin.get(1);
            DirectionsIndicationChemin directionsIndicationCheminMilieu = calculerDirectionIndicationChemin(origineTraceChemin, caseMilieu, caseFin);
            supprimerSpriteIndicationChemin(caseMilieu);
            creerSpriteIndicationChemin(caseMilieu, directionsIndicationCheminMilieu);
            DirectionsIndicationChemin directionsIndicationCheminFin = calculerDirectionIndicationChemin(caseMilieu, caseFin);
            supprimerSpriteIndicationChemin(caseFin);
            creerSpriteIndicationChemin(caseFin, directionsIndicationCheminFin);
        } else if (listeCasesChemin.size() > 2) {
            // Example with a path of 5 cells: the middle shape is computed from indices 2, 3 and
            // 4, and index 4 gets the end shape based on index 3.
            int size = listeCasesChemin.size();
            SPoint caseDebut = listeCasesChemin.get(size - 3);
            SPoint caseMilieu = listeCasesChemin.get(size - 2);
            SPoint caseFin = listeCasesChemin.get(size - 1);
            DirectionsIndicationChemin directionsIndicationCheminMilieu = calculerDirectionIndicationChemin(caseDebut, caseMilieu, caseFin);
            supprimerSpriteIndicationChemin(caseMilieu);
            creerSpriteIndicationChemin(caseMilieu, directionsIndicationCheminMilieu);
            DirectionsIndicationChemin directionsIndicationCheminFin = calculerDirectionIndicationChemin(caseMilieu, caseFin);
            supprimerSpriteIndicationChemin(caseFin);
            creerSpriteIndicationChemin(caseFin, directionsIndicationCheminFin);
        }
    }


    private void supprimerSpriteIndicationChemin(SPoint caseChemin) {
        // Does nothing when the cell has no direction sprite, so it can be called before the first
        // sprite is created for a cell.
        if (mapAssocCaseSpritesIndicChemin.get(caseChemin) != null) {
            mapAssocCaseSpritesIndicChemin.get(caseChemin).setAlive(false);
            mapAssocCaseSpritesIndicChemin.remove(caseChemin);
        }
    }


    private void supprimerTousLesSpriteIndicationChemin() {
        for (SSprite sprite : mapAssocCaseSpritesIndicChemin.values()) sprite.setAlive(false);
        mapAssocCaseSpritesIndicChemin.clear();
    }


    private void creerSpriteIndicationChemin(final SPoint caseChemin,
                                             final DirectionsIndicationChemin directionsIndicationChemin) {
        // The texture comes from the static map filled by initialiserLesTextures. The looping
        // frame animation uses the same per-frame timing formula as the target marker.
        TypeSprites typeSprites = directionsIndicationChemin.typeSprite;
        GameTexture texture = mapDirectionCheminTexture.get(directionsIndicationChemin);
        SSprite sprite = moteurGraphique.creerStickySSprite(-1, FrameType.COMMON, typeSprites,
                                                            texture, CoucheAffichage.HautIntermediaire);
        sprite.addAnimation(new FrameAnimation(0, typeSprites.getNbFramesTotal() - 1, 1,
                            typeSprites.getDureeAnimMs() / typeSprites.getNbFramesTotal(), true));
        calculerPositionALEcran(caseChemin, sprite);
        mapAssocCaseSpritesIndicChemin.put(caseChemin, sprite);
    }


    private void creerSpriteCaseChemin(SPoint caseChemin) {
        // Path cells reuse the preselected-cell texture and scale with the engine zoom. The
        // remaining range is written once, at creation, and only when porteeMax is set.
        SSpriteAvecTexte sprite = moteurGraphique.creerSSpriteAvecTexte(-1, FrameType.COMMON,
                TypeSprites.CasePreselectionneePleine, textureCasePreselectionnee, CoucheAffichage.HautIntermediaire);

        calculerPositionALEcran(caseChemin, sprite);
        sprite.setSensibleAuZoom(TypeZoom.MoteurGraphique);
        sprite.setDefaultMarginBottom(3);
        sprite.setTextSize(30);

        if(porteeMax != -1) {
            int porteeRestante = porteeMax - distanceParcourue;
            sprite.resetAndSetText(String.valueOf(porteeRestante));
        }
        mapSpritesCaseChemin.put(caseChemin, sprite);
    }


    private void supprimerSpritesChemin() {
        for(SPoint coordSpriteChemin : mapSpritesCaseChemin.keySet()) mapSpritesCaseChemin.get(coordSpriteChemin).setAlive(false);
        mapSpritesCaseChemin.clear();
    }


    private void supprimerLesCasesSelectionnables() {
        // Clearing the targets also clears the preselection, because a preselected cell must be a
        // target.
        listeCasesSelectionnables.clear();
        for(SPoint caseInfos : spritesCasesSurbrillance.keySet()) spritesCasesSurbrillance.get(caseInfos).setAlive(false);
        spritesCasesSurbrillance.clear();
        supprimerLesCasesPreselectionnees();
    }


    private void ajouterCasePreselectionnee(SPoint casePreselectionnee) {
        listeCasesPreselectionnees.add(casePreselectionnee);
        creerSpriteCasePreselectionnee(casePreselectionnee);
    }


    private void supprimerLesCasesPreselectionnees() {
        // Hides the validation icon and stops its animations but keeps the object, so
        // creerSpriteCasePreselectionnee can show it again without reallocating.
        for(SPoint caseInfos : spritesCasePreselectionnee.keySet()) spritesCasePreselectionnee.get(caseInfos).setAlive(false);
        spritesCasePreselectionnee.clear();
        listeCasesPreselectionnees.clear();
        if(spriteValidationCible != null) {
            spriteValidationCible.clearAllAnimation();
            spriteValidationCible.setDisplayed(false);
        }
    }


    /**
     * Recalcule les positions à l'écran de tous les sprites de la sélection (défilement, zoom).
     * Sans effet si aucune sélection n'est en cours ou si la mise à jour des sprites est bloquée.
     */
    @Override
    public void calculerPositionsDesCasesSelectionnablesALEcran() {
        if (selectionDeCheminEnCours && !updatesSpritesIndicationBloques) {
            for (SPoint coordSpriteChemin : mapAssocCaseSpritesIndicChemin.keySet())
                calculerPositionALEcran(coordSpriteChemin, mapAssocCaseSpritesIndicChemin.get(coordSpriteChemin));

            for (SPoint coordSpriteChemin : mapSpritesCaseChemin.keySet())
                calculerPositionALEcran(coordSpriteChemin, mapSpritesCaseChemin.get(coordSpriteChemin));

            for(SPoint caseInfos : spritesCasesSurbrillance.keySet()) {
                calculerPositionALEcran(caseInfos, spritesCasesSurbrillance.get(caseInfos));
                // The blink animation is restarted after each reposition, so highlights keep
                // blinking while the board scrolls or zooms.
                spritesCasesSurbrillance.get(caseInfos).fixedAnimation(CaseClignotementAnimation.NOM_ANIM);
            }

            for(SPoint casePreselec : spritesCasePreselectionnee.keySet()) calculerPositionALEcran(casePreselec, spritesCasePreselectionnee.get(casePreselec));
        }
    }


    /**
     * Converts a board cell to screen space and centres the sprite on it. Example with a cell
     * width of 100: a sprite 120 wide gives deltaX 10; at column 2 with a scroll of 50, x = -10 +
     * 200 - 50 = 140 before the half-enlargement offset is added. At zoom 2 this becomes 70, drawn
     * at scale 0.5.
     */
    private void calculerPositionALEcran(SPoint posSprite, SSprite sprite) {
        // récupération des données relatives à l'affichage (défilement et zoom)
        SPoint bgScroll = moteurGraphique.getReadOnlyBgScroll();
        float facteurZoom = moteurGraphique.getFacteurZoom();

        int deltaX = (sprite.getWidth() - MoteurGraphique.LARGEUR_CASE) / 2;
        int deltaY = (sprite.getHeight() - MoteurGraphique.HAUTEUR_CASE) / 2;

        float posXEcran = -deltaX + (posSprite.getX() * MoteurGraphique.LARGEUR_CASE) - bgScroll.getX();
        float posYEcran = -deltaY + (posSprite.getY() * MoteurGraphique.HAUTEUR_CASE) - bgScroll.getY();

        // Half of the source-rectangle enlargement is added before dividing by the zoom, so this
        // offset is scaled together with the rest of the position.
        posXEcran += (moteurGraphique.getAgrandissementRectSrcPlatFZ1().x / 2.0f);
        posYEcran += (moteurGraphique.getAgrandissementRectSrcPlatFZ1().y / 2.0f);

        // correction pour le zoom
        posXEcran /= facteurZoom;
        // Position and scale are both divided by the zoom factor so that sprites stay aligned with
        // the zoomed board.
        posYEcran /= facteurZoom;

        sprite.setPosition(posXEcran, posYEcran);

        // mise à jour de l'échelle
        sprite.setScale(1 / facteurZoom);
    }


    /**
     * Slides the icon to its upper position in about 0.2 s. Example at 60 fps: 12 frames; a
     * distance of 240 pixels gives a speed of 20 per frame, given as a velocity with no horizontal
     * part. Any running animation is replaced.
     */
    @Override
    public void surDebutApparitionConsole() {
        if (spriteValidationCible != null) {
            final int fps = moteurGraphique.getCurrentFrameRate();
            int distAParcourir = (int) Math.abs(spriteValidationCible.getPosition().y - ySpriteValidCibleHaut);
            int nbImagesCible = Math.round(fps * 0.2f); // 0.2 seconde d'animation

            float vitesse = (float)distAParcourir / nbImagesCible;
            MoveAnimation moveAnimation = new MoveAnimation(spriteValidationCible.getPosition().x, ySpriteValidCibleHaut, new Float2(0, vitesse));

            spriteValidationCible.clearAllAnimation();
            spriteValidationCible.addAnimation(moveAnimation);
        }
    }


    /**
     * Nothing to do at the end; the move animation set at the start carries the icon to its
     * target.
     */
    @Override
    public void surFinApparitionConsole() { }


    /**
     * Mirror of surDebutApparitionConsole toward the lower position, which sits a margin above the
     * bottom edge of the screen.
     */
    @Override
    public void surDebutDisparitionConsole() {
        if (spriteValidationCible != null) {
            final int fps = moteurGraphique.getCurrentFrameRate();
            int distAParcourir = (int) Math.abs(spriteValidationCible.getPosition().y - ySpriteValidCibleBas);
            int nbImagesCible = Math.round(fps * 0.2f); // 0.2 seconde d'animation

            float vitesse = (float)distAParcourir / nbImagesCible;
            MoveAnimation moveAnimation = new MoveAnimation(spriteValidationCible.getPosition().x, ySpriteValidCibleBas, new Float2(0, vitesse));

            spriteValidationCible.clearAllAnimation();
            spriteValidationCible.addAnimation(moveAnimation);
        }
    }


    /**
     * Nothing to do; the move animation set at the start of the disappearance handles the whole
     * slide.
     */
    @Override
    public void surFinDisparitionConsole() { }
}
