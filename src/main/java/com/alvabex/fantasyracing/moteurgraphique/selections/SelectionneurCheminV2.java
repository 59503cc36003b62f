/*
 * Lets a player trace a path of grid cells outward from an origin cell, drawing highlights, arrows
 * and remaining-range labels as the path grows, and hands the finished path to a listener. A
 * selection starts with ajouterCasesSelectionnablesParChemin. Each tap goes clic →
 * interactionSurCasePourChemin → calculerImpactCaseCliquee, which decides whether the tap resets,
 * trims, validates or extends the path. traiterClicChemin then applies that decision through
 * ajouterCasesAuChemin, ajouterCaseChemin or retirerCaseChemin, which keep listeCasesChemin and
 * the sprite maps in step. In online games a local tap is first posted through
 * SelectionneurCheminCloudManager and only applied in the posted callbacks, while the other
 * player's taps are replayed from CloudInteraction records. Textures are static, so they are
 * shared by every instance and loaded by the first constructor.
 */
package com.alvabex.fantasyracing.moteurgraphique.selections;

import android.view.Gravity;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurchemin.SelectionneurCheminInfosDecodees;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCheminCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContraintePorteeMaximale;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.TypeInteraction;
import com.alvabex.fantasyracing.moteurgraphique.selections.animations.CaseClignotementAnimation;
import com.alvabex.fantasyracing.moteurgraphique.selections.animations.CaseClignotementAnimationListener;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSpriteAvecTexte;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.ResultatClic;
import com.lfk.justweengine.anim.FrameAnimation;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared here, such as moteurGraphique, listeCasesChemin,
 * typeInteraction, objectIdJoueur and impactCaseCliquee_partieEnLigne, come from
 * AbstractSelectionneurChemin. The abstract hooks overridden below are also called from there.
 */
public class SelectionneurCheminV2 extends AbstractSelectionneurChemin {

    /**
     * Tag passed to StickyApp.logLocalEtFirebase for every path edit and for every remote
     * interaction that is received.
     */
    static final private String LOG_TAG = SelectionneurCheminV2.class.getName();

    //*********************************************************************************************
    //					CONSTANTES ET ENUMERATIONS
    //*********************************************************************************************
    private enum DirectionsIndicationChemin {
        /**
         * Each constant names the arrow shape drawn on one path cell and carries the sprite type
         * whose image the constructor loads into mapDirectionCheminTexture. The four ...Centre
         * shapes mark the last cell, Horizontal and Vertical mark straight middle cells, and the
         * other four mark corners.
         */
        BasCentre (SpritesUtils.TypeSprites.DirectionCheminBasCentre),
        HautCentre (SpritesUtils.TypeSprites.DirectionCheminHautCentre),
        DroiteCentre (SpritesUtils.TypeSprites.DirectionCheminDroiteCentre),
        GaucheCentre (SpritesUtils.TypeSprites.DirectionCheminGaucheCentre),
        HautDroite (SpritesUtils.TypeSprites.DirectionCheminHautDroite),
        HautGauche (SpritesUtils.TypeSprites.DirectionCheminHautGauche),
        GaucheBas (SpritesUtils.TypeSprites.DirectionCheminGaucheBas),
        DroiteBas (SpritesUtils.TypeSprites.DirectionCheminDroiteBas),
        Horizontal (SpritesUtils.TypeSprites.DirectionCheminHorizontal),
        Vertical (SpritesUtils.TypeSprites.DirectionCheminVertical);

        private SpritesUtils.TypeSprites typeSprite;

        DirectionsIndicationChemin(SpritesUtils.TypeSprites typeSprite) {
            this.typeSprite = typeSprite;
        }

        public SpritesUtils.TypeSprites getTypeSprites() { return this.typeSprite; }
    }

    //*********************************************************************************************
    //					ATTRIBUTS
    //*********************************************************************************************
    // Les clics sur les cases sont-ils traites ?
	private boolean casesSontSelectionnables;
	// Cases selectionnables
	private final List<SPoint> listeCasesSelectionnables;
	// Map contenant pour chaque case selectionnable le sprite associe
	private final HashMap<SPoint, SSprite> spritesCasesSurbrillance;
	//TODO : Set/Map. Sinon pb d'animation à l'affichage quand on entre plusieurs fois dans un menu (entrer puis sortir).
	private final HashMap<SPoint, SSprite> spritesCasePreselectionnee;
	// Les cases preselectionnees
	private final ArrayList<SPoint> listeCasesPreselectionnees;


    /**
     * Grid width. It is the upper bound passed to addX when stepping across columns, and it is
     * used to measure horizontal distances in calculerImpactCaseCliquee.
     */
    int nbColonnes;

	/**
	 * Start of the path. ajouterCaseChemin never adds it to listeCasesChemin, clicking it yields
	 * ResetChemin, and it stands in for the previous cell when the path is empty or has a single
	 * cell.
	 */
	private SPoint origineTraceChemin;
	// Contraintes de selection du chemin
	private final ArrayList<ContrainteChemin> listeContraintes;
	// Informe si une selection de chemin est en cours
	private boolean selectionDeCheminEnCours;
	/**
	 * Arrow sprite for each path cell. majSpritesIndicationChemin keeps at most one entry per cell
	 * by removing the old sprite before creating a new one.
	 */
	private final HashMap<SPoint, SSprite> mapAssocCaseSpritesIndicChemin;
    /**
     * Shared by every instance and filled once by the first constructor. finDePartie does not
     * empty it, so later instances keep reusing the same textures.
     */
    static HashMap<DirectionsIndicationChemin, GameTexture> mapDirectionCheminTexture = new HashMap<DirectionsIndicationChemin, GameTexture>();
	/**
	 * A null value here is the signal for the constructor to load all textures again. finDePartie
	 * sets it back to null.
	 */
	private static GameTexture textureSurbrillanceCase = null;
    private static GameTexture textureSurbrillanceCasePointilles = null;
    private static GameTexture textureValidationChemin = null;
	private static GameTexture textureCasePreselectionnee = null;
	private static GameTexture textureValiderCible = null;
	/**
	 * Filled marker sprite for each path cell. When a maximum range is set, it carries the
	 * remaining range as text.
	 */
	private final HashMap<SPoint, SSpriteAvecTexte> mapSpritesCaseChemin;
	/**
	 * Holds the details of the last constraint that failed. lesContraintesDuCheminSontSatisfaites
	 * sets it, and the toasts shown on an invalid click read it later, so it can hold a message
	 * from an earlier test.
	 */
	private String msgErreurContrainte;
    /**
     * Receives the finished path in declencherValidationChemin. The constructor sets it and
     * nothing in this class replaces it.
     */
    SelectionCasesListener listenerFinSelection;

	// Interactions distantes
	private boolean cloudInteractionCouranteAEteJouee;
	/**
	 * Remote interaction being replayed. It only changes to another one once the current one has
	 * been played; see recupererEtJouerInteractionDistante.
	 */
	private CloudInteraction cloudInteractionCourante;

    /**
     * Set to true while the path is being edited, so that
     * calculerPositionsDesCasesSelectionnablesALEcran does not move sprites that are being created
     * or removed at that moment.
     */
    private boolean updatesSpritesIndicationBloques = false;

	/**
	 * Grid height. It is the upper bound passed to addY and is used to measure vertical distances.
	 */
	int nbLignes;

	// Pour les parties en ligne, le manager gere les evenements lies aux CloudInteractions
	SelectionneurCheminCloudManager selectionneurCheminCloudManager;

	// Gestion de la portee maximale
	int porteeMax = -1;
	/**
	 * Number of cells in the path as counted by add and remove calls. porteeMax keeps the value -1
	 * when no ContraintePorteeMaximale is present, and in that case no remaining range is shown.
	 */
	int distanceParcourue = 0;

    //*********************************************************************************************
    //					CONSTRUCTEURS
    //*********************************************************************************************
	/**
	 * Cree une nouvelle classe permettant la selection d'un chemin entre cases.
	 * @param moteurGraphique
	 * @param nbLigne nombre de lignes
	 * @param nbColonnes nombre de colonnes
	 */
	public SelectionneurCheminV2(MoteurGraphique moteurGraphique, SelectionCasesListener listenerFinSelection,
								 int nbLigne, int nbColonnes) {
		// Init variables communes
		init(moteurGraphique);

		// listeCasesChemin is declared in the parent class and must exist before any other method
		// reads it, including the replay done by ajouterCasesSelectionnablesParChemin.
		this.listeCasesChemin = new ArrayList<>();

		this.listenerFinSelection = listenerFinSelection;
		this.nbColonnes = nbColonnes;
        this.nbLignes = nbLigne;

		this.mapAssocCaseSpritesIndicChemin = new HashMap<>();
		this.listeContraintes = new ArrayList<>();
		this.selectionDeCheminEnCours = false;
		this.mapSpritesCaseChemin = new HashMap<>();

		this.listeCasesSelectionnables = new ArrayList<>();
		this.spritesCasesSurbrillance = new HashMap<>();
		this.spritesCasePreselectionnee = new HashMap<>();
		this.listeCasesPreselectionnees = new ArrayList<>();

		// The cloud manager exists only for online games. The offline code paths never touch it,
		// and the online branches use it without a null check.
		if (moteurGraphique.isPartieCouranteEstEnLigne())
			this.selectionneurCheminCloudManager = new SelectionneurCheminCloudManager(this);

		// textureSurbrillanceCase acts as the guard for the whole group: when it is non-null,
		// every static texture below is assumed to be loaded already.
		if (textureSurbrillanceCase == null) {
            // Textures de la surbrillance pleine et en pointilles
			textureSurbrillanceCase = new GameTexture(moteurGraphique);
			// A texture that fails to load is treated as fatal through moteurGraphique.fatalError
			// rather than leaving a null texture for the sprites to use.
			if(!textureSurbrillanceCase.loadFromAsset("images/" + SpritesUtils.TypeSprites.SurbrillanceCase.getImgAssociee()))
				moteurGraphique.fatalError("Error loading sprite");

            textureSurbrillanceCasePointilles = new GameTexture(moteurGraphique);
            if(!textureSurbrillanceCasePointilles.loadFromAsset("images/" + SpritesUtils.TypeSprites.SurbrillanceCasePointilles.getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");

			textureValidationChemin = new GameTexture(moteurGraphique);
			String resTexture = "images/" + SpritesUtils.TypeSprites.DirectionCheminCible.getImgAssociee();
			if(!textureValidationChemin.loadFromAsset(resTexture))
				moteurGraphique.fatalError("Error loading sprite");

            // One GameTexture is loaded for each arrow shape and stored under its enum constant.
            // creerSpriteIndicationChemin later looks the texture up by the computed direction.
            GameTexture texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.BasCentre.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
			mapDirectionCheminTexture.put(DirectionsIndicationChemin.BasCentre, texture);

            texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.DroiteBas.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
			mapDirectionCheminTexture.put(DirectionsIndicationChemin.DroiteBas, texture);

            texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.DroiteCentre.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
			mapDirectionCheminTexture.put(DirectionsIndicationChemin.DroiteCentre, texture);

            texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.GaucheBas.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
			mapDirectionCheminTexture.put(DirectionsIndicationChemin.GaucheBas, texture);

            texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.GaucheCentre.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
			mapDirectionCheminTexture.put(DirectionsIndicationChemin.GaucheCentre, texture);

            texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.HautCentre.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
            mapDirectionCheminTexture.put(DirectionsIndicationChemin.HautCentre, texture);

            texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.HautDroite.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
			mapDirectionCheminTexture.put(DirectionsIndicationChemin.HautDroite, texture);

            texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.HautGauche.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
			mapDirectionCheminTexture.put(DirectionsIndicationChemin.HautGauche, texture);

            texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.Horizontal.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
			mapDirectionCheminTexture.put(DirectionsIndicationChemin.Horizontal, texture);

            texture = new GameTexture(moteurGraphique);
            if(!texture.loadFromAsset("images/" + DirectionsIndicationChemin.Vertical.getTypeSprites().getImgAssociee()))
                moteurGraphique.fatalError("Error loading sprite");
			mapDirectionCheminTexture.put(DirectionsIndicationChemin.Vertical, texture);

			textureCasePreselectionnee = new GameTexture(moteurGraphique);
			if(!textureCasePreselectionnee.loadFromAsset("images/" + SpritesUtils.TypeSprites.CasePreselectionneePleine.getImgAssociee()))
				moteurGraphique.fatalError("Error loading sprite");

			textureValiderCible = new GameTexture(moteurGraphique);
			if(!textureValiderCible.loadFromAsset("images/" + SpritesUtils.TypeSprites.IconeValiderCible.getImgAssociee()))
				moteurGraphique.fatalError("Error loading sprite");
		}
	}

    //*********************************************************************************************
    //					METHODES PUBLIQUES -- INTERFACE
    //*********************************************************************************************
	@Override
	public void ajouterCasesSelectionnablesParChemin(List<SPoint> listeCases, SPoint origineTraceChemin, List<ContrainteChemin> listeContraintes, String objectIdJoueur, TypeInteraction typeInteraction, long idCloudInteraction, boolean casesSontSelectionnables) {
		// Starts, or extends, a selection. Setting selectionDeCheminEnCours to true is what lets
		// clic, the remote interaction methods and the sprite repositioning act.
		this.selectionDeCheminEnCours = true;
		this.origineTraceChemin = origineTraceChemin;
		this.typeInteraction = typeInteraction;
		this.objectIdJoueur = objectIdJoueur;
        this.casesSontSelectionnables = casesSontSelectionnables;

		// Selectable cells are merged without duplicates, so calling this method again adds cells
		// instead of replacing the list.
		for (SPoint caseSelectionnable : listeCases) {
			if (!this.listeCasesSelectionnables.contains(caseSelectionnable))
				this.listeCasesSelectionnables.add(caseSelectionnable);
		}
		// Highlight sprites are made for every selectable cell, not only the new ones.
		// creerSpritesCasesSelectionnables retires any sprite it replaces.
		creerSpritesCasesSelectionnables();

		// Mise a jour des contraintes
		this.porteeMax = -1;
		// When the argument is null, the constraints stored earlier are kept, but porteeMax still
		// stays at the -1 set just above.
		if (listeContraintes != null) {
			this.listeContraintes.clear();
			this.listeContraintes.addAll(listeContraintes);
			// The parameter of a ContraintePorteeMaximale becomes the maximum range, and the last
			// such constraint in the list wins. With a range of 5, the first added cell shows 4.
			for (ContrainteChemin contrainteChemin : listeContraintes)
				if (contrainteChemin instanceof ContraintePorteeMaximale)
					this.porteeMax = contrainteChemin.getParametresContrainte().shortValue();
		}

		// Counting starts again for the new selection. Any replay that follows increments from
		// zero.
		this.distanceParcourue = 0;
		// This instance listens to the informative console until the selection ends;
		// declencherValidationChemin and annulerSelectionEnCours unregister it.
		moteurGraphique.getConsoleInformative().enregistrerListenerMvtConsoleInformative(this);

		// Si interaction, on simule la reception de la cloud interaction
		if (idCloudInteraction != 0) {
			// On recupere la cloud interaction en local
			CloudInteraction cloudInteraction = CloudInteraction.getBox().get(idCloudInteraction);
			// A non-zero id means a stored state has to be restored. The cells recorded in that
			// CloudInteraction are replayed as clicks before any user input is handled.
			initialierSelectionCheminDansEtatSpecifique(cloudInteraction);
		}

		// For a local player in an online game, the cloud manager is asked to check and repair
		// cloud interactions it finds inconsistent once the selection is set up.
		if (typeInteraction == TypeInteraction.Locale && moteurGraphique.isPartieCouranteEstEnLigne()) {
            selectionneurCheminCloudManager.verifierEtCorrigerCIEnIncoherence(getmoteurGraphique());
        }
	}

	/**
	 * Ajoute une liste de cases a la selection du chemin.
	 *
	 * @param listeCases                liste des cases a ajouter
	 * @param origineTraceChemin           origine du chemin
	 * @param listeContraintes          contraintes pour la selection du chemin
	 */
	@Override
	public void ajouterCasesSelectionnablesParChemin(List<SPoint> listeCases, SPoint origineTraceChemin,
            List<ContrainteChemin> listeContraintes, String objectIdJoueur, TypeInteraction typeInteraction, long idCloudInteraction) {
		// Cells are clickable by default. The longer overload receives false when the highlight
		// should only be shown with the dotted texture.
		ajouterCasesSelectionnablesParChemin(listeCases, origineTraceChemin, listeContraintes, objectIdJoueur, typeInteraction, idCloudInteraction, true);
	}

	/**
	 * Rebuilds a path from a saved JSON state. Every recorded cell is passed through
	 * calculerImpactCaseCliquee and traiterClicChemin in order, so each impact is computed against
	 * the path built so far, just as the original clicks were.
	 */
	private void initialierSelectionCheminDansEtatSpecifique(CloudInteraction cloudInteraction) {

		try {
			JSONObject jsonObject = new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson());
            SelectionneurCheminInfosDecodees infosDecodees = selectionneurCheminCloudManager.decoderJsonEtatDeLaSelection(jsonObject);
            // Cases du chemin
            List<SPoint> listeCasesChemin = infosDecodees.getListeCasesChemin();
            // The cells decoded from the JSON are fed back as clicks in the order they were
            // stored.
            for (int iCaseChemin = 0; iCaseChemin < listeCasesChemin.size(); iCaseChemin++) {
                SPoint caseChemin = listeCasesChemin.get(iCaseChemin);
                ImpactCaseCliquee impactCaseCliquee = calculerImpactCaseCliquee(caseChemin);
                traiterClicChemin(caseChemin, impactCaseCliquee);
            }
            // La case impactante est traitee separement des autres cases
            if (infosDecodees.getCaseImpactantChemin() != null) {
                // The cell that affected the path is applied after all the others, so its impact
                // is computed against the full path that has just been rebuilt.
                SPoint caseImpactante = infosDecodees.getCaseImpactantChemin();
                ImpactCaseCliquee impactCaseCliquee = calculerImpactCaseCliquee(caseImpactante);
                traiterClicChemin(caseImpactante, impactCaseCliquee);
            }

		} catch (JSONException e) {
			// Invalid JSON is not recoverable here and is turned into an unchecked exception that
			// includes the raw payload.
			throw new RuntimeException("SelectionneurChemin : initialierSelectionCheminDansEtatSpecifique json donnees associees non valide : " +
					cloudInteraction.getJsonDonneesAssociees().getJson());
		}
	}

	/**
	 * Dotted highlights are used when cells can be seen but not clicked, and solid highlights when
	 * clicks are processed. The flag is read at call time for every selectable cell.
	 */
	private void creerSpritesCasesSelectionnables() {
		// Cases selectionnables possibles
        GameTexture texture = this.casesSontSelectionnables ? textureSurbrillanceCase : textureSurbrillanceCasePointilles;
        SpritesUtils.TypeSprites typeSprites = this.casesSontSelectionnables ? SpritesUtils.TypeSprites.SurbrillanceCase : SpritesUtils.TypeSprites.SurbrillanceCasePointilles;
        for (SPoint caseInfos : listeCasesSelectionnables) {
            // Highlights go on the BasHaut display layer, beneath the path markers and arrows,
            // which are created on the HautIntermediaire and HautHaut layers.
            SSprite sprite = moteurGraphique.creerStickySSprite(-1, FrameType.COMMON, typeSprites,
                    texture, SSprite.CoucheAffichage.BasHaut);
            calculerPositionALEcran(caseInfos, sprite);

            // Each highlight gets its own blink animation, and the listener attached after it
            // keeps the sprite tied to that animation.
            CaseClignotementAnimation caseClignotementAnimation = new CaseClignotementAnimation();
            sprite.addfixedAnimation(CaseClignotementAnimation.NOM_ANIM, caseClignotementAnimation);
            sprite.setAfterAnimation(new CaseClignotementAnimationListener(sprite));

            // If a cell already had a highlight, HashMap.put returns the old sprite, which is then
            // retired so that two highlights never stack on the same cell.
            SSprite ancienSprite = spritesCasesSurbrillance.put(caseInfos, sprite);
            if (ancienSprite != null)
                ancienSprite.setAlive(false);
        }
	}

	/**
	 * Replays the next action of the remote player. It returns -1 when nothing was played, which
	 * happens when no selection is running or when the selection is not remote, and otherwise
	 * returns the duration from surInteractionDistante.
	 */
	@Override
	public int recupererEtJouerInteractionDistante(CloudInteraction cloudInteractionAJouer) {
		// Stays at -1 unless a recognised interaction is actually played.
		int dureeInteractionJouee = -1;
		// Only a running selection driven by a remote player replays cloud interactions.
		if (selectionDeCheminEnCours && typeInteraction == TypeInteraction.Distante) {
			// On verifie si c'est une nouvelle interaction
			if (cloudInteractionCourante == null || (cloudInteractionCourante != cloudInteractionAJouer && cloudInteractionCouranteAEteJouee)) {
				// The new interaction replaces the current one only if there is none yet, or if
				// the current one has been played and differs from the new one. An unplayed
				// current interaction is therefore retried before newer ones.
				this.cloudInteractionCourante = cloudInteractionAJouer;
				this.cloudInteractionCouranteAEteJouee = false;
			}

			if (this.cloudInteractionCourante != null) {
				// On decode et joue l'interaction
				String interaction = this.cloudInteractionCourante.getNomInteraction();
                StringBuilder firebaseLog = new StringBuilder("Rec CI selecChemin :  " + cloudInteractionAJouer.getObjectId() + " ");
                firebaseLog.append(interaction);
				// Est-ce que cette interaction concerne le SelectionneurCheminCloudManager (gestion avec serveur Cloud)
                SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante interactionSelectionneurChemin = null;
				// The interaction name is matched against the JSON key that each enum value gives
				// for this game engine version. The first match wins.
				for (SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante selectionneurCheminInteractionsDistante : SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.values()){
					if (interaction.equals(selectionneurCheminInteractionsDistante.getJsonDataKey(getVersionMoteurDeJeu()))) {
						interactionSelectionneurChemin = selectionneurCheminInteractionsDistante;
						break;
					}
				}
                firebaseLog.append(", interSCh : ").append(interactionSelectionneurChemin);
                // The log records which interaction was received and whether it matched, before
                // anything is played.
                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", firebaseLog.toString());
				if (interactionSelectionneurChemin != null) {
					try {
						// The interaction only counts as played once surInteractionDistante
						// returns without throwing.
						dureeInteractionJouee = surInteractionDistante(interactionSelectionneurChemin, this.cloudInteractionCourante);
						this.cloudInteractionCouranteAEteJouee = true;
					} catch (JSONException e) {
						throw new RuntimeException("SCh::recupererEtJouerInteractionDistante() : json associe non valide : " +
								interaction + " json => " + this.cloudInteractionCourante.getJsonDonneesAssociees().getJson() + " (objId : " + this.cloudInteractionCourante.getObjectId() + ")");
					}
				} else
					throw new RuntimeException("SCh::recupererEtJouerInteractionDistante() : interaction recuperee ne concerne pas le SelectionneurCases : " +
							interaction + " (objId : " + this.cloudInteractionCourante.getObjectId() + ", a ete jouee : " + this.cloudInteractionCourante.getaEteJouee() + ")");

			}
		}

		return dureeInteractionJouee;
	}

	/**
	 * Looks at the target cell of the next remote interaction without playing it. It returns null
	 * when there is no running remote selection, no interaction, no new interaction or an unknown
	 * name.
	 */
	@Override
	public SPoint recupererPointProchaineInteractionDistante(CloudInteraction cloudInteractionAJouer) {
        SPoint caseCible = null;

		// Null input is tolerated here, unlike in recupererEtJouerInteractionDistante.
		if (selectionDeCheminEnCours && typeInteraction == TypeInteraction.Distante && cloudInteractionAJouer != null) {
			// On verifie si c'est une nouvelle interaction
			if (cloudInteractionCourante == null || (cloudInteractionCourante != cloudInteractionAJouer && cloudInteractionCouranteAEteJouee)) {
				// The same rule for a new interaction as in recupererEtJouerInteractionDistante
				// decides whether the peek happens, but cloudInteractionCourante is left
				// unchanged.
				String interaction = cloudInteractionAJouer.getNomInteraction();
                SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante intSCh = null;
				for (SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante selectionneurCheminInteractionsDistante : SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante.values()) {
					if (interaction.equals(selectionneurCheminInteractionsDistante.getJsonDataKey(getVersionMoteurDeJeu()))) {
						intSCh = selectionneurCheminInteractionsDistante;
						break;
					}
				}
				if (intSCh != null) {
					try {
						JSONObject jsonObject = new JSONObject(cloudInteractionAJouer.getJsonDonneesAssociees().getJson());
						// Puis on decode le json en fonction du type d'interaction
						switch (intSCh) {
							case ClicSurCasePourChemin:
								caseCible = this.selectionneurCheminCloudManager.decoderJsonClicSurCasePourChemin(jsonObject);
								break;
							case ClicPourValidationChemin:
								caseCible = this.selectionneurCheminCloudManager.decoderJsonClicPourValidationChemin(jsonObject);
								break;
						}
					} catch (JSONException e) {
						throw new RuntimeException("SCh::recupererEtJouerInteractionDistante() : json associe non valide : " +
								interaction + " json => " + cloudInteractionCourante.getJsonDonneesAssociees().getJson() + " (objId : " + cloudInteractionCourante.getObjectId() + ")");
					}
				}
			}
		}

		return caseCible;
	}

	/**
	 * Applies one decoded remote action to the path and marks the stored interaction as played.
	 * The returned duration is always 0 in both branches.
	 */
	int surInteractionDistante(SelectionneurCheminCloudInformation.SelectionneurCheminInteractionsDistante interactionsDistante, CloudInteraction cloudInteraction) throws JSONException {
		int dureeInteraction = 0;
		JSONObject jsonObject = new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson());

		// Puis on decode le json en fonction du type d'interaction
		switch (interactionsDistante) {
			// A remote tap must have an impact on the current path; if it has none, the two
			// players' paths no longer agree, and the method throws with the list of local cells.
			case ClicSurCasePourChemin:
				StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Recep. CI ClicSurCasePourChemin");
				SPoint caseCliqueeJson = this.selectionneurCheminCloudManager.decoderJsonClicSurCasePourChemin(jsonObject);
				// The impact is computed against the local path and then computed again in the
				// call below with the same state.
				ImpactCaseCliquee impactCaseCliquee = calculerImpactCaseCliquee(caseCliqueeJson);
				if (impactCaseCliquee != ImpactCaseCliquee.CaseInvalide) {
					traiterClicChemin(caseCliqueeJson, calculerImpactCaseCliquee(caseCliqueeJson));
					// The interaction is marked as played and written back to the local
					// CloudInteraction box, so it is not replayed later.
					cloudInteractionCourante.setaEteJouee();
                    CloudInteraction.getBox().put(cloudInteractionCourante);
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> CI setaEteJouee()" );
				} else {
					StringBuilder exceptionLog = new StringBuilder();
					for(SPoint sPoint : listeCasesChemin)
						exceptionLog.append(sPoint.toStringLight()).append(" ");
					throw new RuntimeException("SelectionneurChemin : reception d'un clic sur case " + caseCliqueeJson.toStringLight() + " qui n'a aucun impact sur le chemin : " + exceptionLog.toString());
				}
				break;
			case ClicPourValidationChemin:
				StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Recep. CI ClicPourValidationChemin");
				// A remote validation is accepted only for a cell that is preselected locally,
				// meaning the last path cell when that cell is selectable.
				SPoint casePourValidationChemin = this.selectionneurCheminCloudManager.decoderJsonClicPourValidationChemin(jsonObject);

				// On verifie si la case est bien selectionnable
				boolean caseEstSelectionnable = false;
				// Linear search by equals over the preselected cells, which hold at most the last
				// path cell.
				for (SPoint caseSelectionnable : listeCasesPreselectionnees) {
					if (caseSelectionnable.equals(casePourValidationChemin)) {
						caseEstSelectionnable = true;
						break;
					}
				}

				if (caseEstSelectionnable) {
					// Hands the path to the listener and resets everything before the interaction
					// is saved.
					declencherValidationChemin();

					cloudInteractionCourante.setaEteJouee();
					// Unlike a tap, a validation is stored through
					// mettreCloudInteractionEnSauvegarde on the graphics engine.
					moteurGraphique.mettreCloudInteractionEnSauvegarde(cloudInteractionCourante);
                    StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> CI mettreCloudInteractionEnSauvegarde()" );
				} else {
					StringBuilder exceptionLog = new StringBuilder();
					for(SPoint sPoint : listeCasesPreselectionnees)
						exceptionLog.append(sPoint.toStringLight()).append(" ");
					throw new RuntimeException("SelectionneurChemin : reception d'un clic de validation sur case "
							+ casePourValidationChemin.toStringLight() + " qui ne correspond a aucune case présélectionnée : " +
							exceptionLog.toString());
				}
				break;
		}

		return dureeInteraction;
	}


    /**
     * Turns a screen tap into a grid cell. The returned ResultatClic reports whether the tap
     * changed anything, and the comment further down explains what that controls.
     */
    @Override
    public ResultatClic clic(SPoint pointClique) {
		boolean clicTraite = false;

		// The cell is resolved from pixel coordinates by the graphics engine and may be null when
		// the tap falls outside the grid.
		SPoint caseCliquee = moteurGraphique.trouverCaseCliquee(pointClique.getX(), pointClique.getY());
		// interactionAutorisee is defined in the parent class and receives the cloud manager,
		// which is null offline. Taps are ignored when it returns false.
		if (interactionAutorisee(selectionneurCheminCloudManager)) {
			if (selectionDeCheminEnCours && this.casesSontSelectionnables) { // Si on a la possibilite de cliquer
				// Selectionner une case pour preparer le chemin
                // S'il y a eu déclenchement de l'animation menant à la sélection de la case, le
                // clic est "traite" (permet d'interdire le scroll ensuite dans MoteurGraphique).
				if (!clicTraite && caseCliquee != null) {
                    // The tap is handled only while a selection runs, cells are clickable and the
                    // tap hit a cell.
                    clicTraite = interactionSurCasePourChemin(caseCliquee);
				}
			}
		}

		return new ResultatClic(clicTraite);
	}

	/**
	 * Demande la validation du chemin. Soit directement, soit indirectement pour les parties en ligne.
	 */
	@Override
	public void validerChemin() {
        // Precondition: the path must have at least one cell, because get(size - 1) on an empty
        // list throws.
        SPoint derniereCase = listeCasesChemin.get(listeCasesChemin.size() - 1);

		// Validation happens only for a local player, only while a selection runs, and in online
		// games only when the cloud manager reports no server exchange in progress. This keeps a
		// second request from being posted while one is pending.
		if (typeInteraction == TypeInteraction.Locale &&
                (!moteurGraphique.isPartieCouranteEstEnLigne() || !selectionneurCheminCloudManager.liaisonServeurEnCours())
				&& selectionDeCheminEnCours) {

            // Repositioning is paused while the sprites are torn down or while the post is sent.
            updatesSpritesIndicationBloques = true;

			// Offline, validation happens immediately. Online, the last cell is remembered and
			// posted, and the actual validation waits for interactionClicPourValidationPostee.
			if (!moteurGraphique.isPartieCouranteEstEnLigne())
				declencherValidationChemin();
			else {
				// Publier la case cliquee au serveur Cloud
				selectionneurCheminCloudManager.setFutureCaseClicLong(derniereCase);
				selectionneurCheminCloudManager.posterInteractionClicPourValiderChemin(derniereCase);
			}

            updatesSpritesIndicationBloques = false;
		}
	}

    /**
     * Sélection d'un case par laquelle le chemin va passer.
     * @param caseSelectionnee      Case cliquée
     * @return                      true : la case a impacté le chemin.
     */
    private boolean interactionSurCasePourChemin(SPoint caseSelectionnee) {
        boolean clicTraite = false;

        updatesSpritesIndicationBloques = true;

        // The impact is computed before the online or offline split, so both branches judge the
        // tap against the same path.
        ImpactCaseCliquee impactCaseCliquee = calculerImpactCaseCliquee(caseSelectionnee);
        // Offline, an invalid impact only produces a generic "cell inaccessible" toast. The online
        // branch shows the specific constraint message instead.
        if (!moteurGraphique.isPartieCouranteEstEnLigne()) {
            if (impactCaseCliquee != ImpactCaseCliquee.CaseInvalide) {
                clicTraite = true;
                traiterClicChemin(caseSelectionnee, impactCaseCliquee);
            } else
                // Si la case n'a aucun impact sur le chemin, on suppose qu'elle est inaccessible
                StickyApp.afficherMessageParToastOnUIThread(moteurGraphique,
                        moteurGraphique.getString(R.string.selection_chemin_case_inaccessible), Toast.LENGTH_LONG, Gravity.CENTER_VERTICAL);
        } else {
            if (impactCaseCliquee != ImpactCaseCliquee.CaseInvalide) {
                clicTraite = true;

                // Tapping the selectable last cell goes through validerChemin, which posts the
                // validation rather than a tap.
                if (impactCaseCliquee.equals(ImpactCaseCliquee.ValidationChemin))
                    validerChemin();
                else {
                    // Envoyer la case sélectionnée au serveur Cloud (pour mise à jour des autres joueurs et synchronisation de chemin)
                    this.impactCaseCliquee_partieEnLigne = impactCaseCliquee;
                    selectionneurCheminCloudManager.setFutureCaseImpactantLeChemin(caseSelectionnee);
                    selectionneurCheminCloudManager.posterInteractionClicSurCase(caseSelectionnee);
                }
            } else {
                // msgErreurContrainte contient le détail de l'erreur (ex : erreur portée insuffisante)
                StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreurContrainte, Toast.LENGTH_LONG, Gravity.CENTER_VERTICAL);
            }
        }

        this.updatesSpritesIndicationBloques = false;

        return clicTraite;
    }

	/**
	 * Linear scan by equals over the current path, used to stop a new stretch of path from
	 * crossing a cell the path already uses.
	 */
	private boolean cheminContientCase(SPoint caseTestee) {
        boolean contientCase = false;
		for(SPoint caseChemin : this.listeCasesChemin) {
			if(caseChemin.equals(caseTestee)) {
				contientCase =  true;
				break;
			}
		}
		return contientCase;
    }

    /**
     * Détermine si un déplacement vertical est possible en vérifiant qu'il ne passe pas par une case
     * du chemin existant et qu'il respecte les contraintes.
     * @param caseOrigine               Case à partir de laquelle se fait le mouvement
     * @param caseCible                 Case à laquelle on veut arriver
     * @param cheminTeste               Chemin candidat que l'on espère conforme aux contraintes
     * @param directionMouvementVertical Direction du mouvement
     * @return                          true : si le chemin proposé permet de valider le déplacement
     */
    private boolean deplacementVerticalPossible(SPoint caseOrigine, SPoint caseCible, ArrayList<SPoint> cheminTeste, DirectionMouvementVertical directionMouvementVertical) {
        int stepVertical;
        if (directionMouvementVertical.equals(DirectionMouvementVertical.VersLeBas))
            stepVertical = 1;
        else if (directionMouvementVertical.equals(DirectionMouvementVertical.VersLeHaut))
            stepVertical = -1;
        else
            stepVertical = 0;

        if (stepVertical != 0) {
            // The walk uses a copy, so caseOrigine itself stays unchanged for the equality tests
            // inside the loop.
            SPoint pointTeste = new SPoint(caseOrigine.getX(), caseOrigine.getY());
            // Example going down from (2,1) to (2,3): (2,1) is checked against the constraints;
            // (2,2) is checked, found off the path and added; then (2,3) gets the final checks
            // after the loop.
            while (!pointTeste.equals(caseCible)) {
                // Vérifier que le déplacement ne passe pas au travers d'une case du chemin actuel
                if (!pointTeste.equals(caseOrigine))
                    if (cheminContientCase(pointTeste))
                        return false;

                // Puis vérifier les contraintes de déplacement
                if (!lesContraintesDuCheminSontSatisfaites(pointTeste, cheminTeste))
                    return false;

                if (!pointTeste.equals(caseOrigine) && !cheminTeste.contains(pointTeste))
                    cheminTeste.add(new SPoint(pointTeste));
                // The bounds 0 and nbLignes-1 are passed with each step. The arrow code treats the
                // first and last rows as neighbours, so a walk can cross the grid edge.
                pointTeste.addY(stepVertical, 0, nbLignes-1);
            }
            // Dernière case
            if (!pointTeste.equals(caseOrigine))
                if (cheminContientCase(pointTeste))
                    return false;
            // Puis vérifier les contraintes de déplacement
            if (!lesContraintesDuCheminSontSatisfaites(pointTeste, cheminTeste))
                return false;
        }

        return true;
    }

    /**
     * Détermine si un déplacement horizontal est possible en vérifiant qu'il ne passe pas par une case
     * du chemin existant et qu'il respecte les contraintes.
     * @param caseOrigine               Case à partir de laquelle se fait le mouvement
     * @param caseCible                 Case à laquelle on veut arriver
     * @param cheminTeste               Chemin candidat que l'on espère conforme aux contraintes
     * @param directionMouvementHorizontal Direction du mouvement
     * @return                          true : si le chemin proposé permet de valider le déplacement
     */
    private boolean deplacementHorizontalPossible(SPoint caseOrigine, SPoint caseCible, ArrayList<SPoint> cheminTeste, DirectionMouvementHorizontal directionMouvementHorizontal) {
        // Same walk as deplacementVerticalPossible, along a row: the column step comes from the
        // horizontal direction and the bounds come from nbColonnes.
        int stepHoriz;
        if (directionMouvementHorizontal.equals(DirectionMouvementHorizontal.VersLaDroite))
            stepHoriz = 1;
        else if (directionMouvementHorizontal.equals(DirectionMouvementHorizontal.VersLaGauche))
            stepHoriz = -1;
        else
            stepHoriz = 0;

        // With a neutral direction nothing is checked and the horizontal stretch is accepted.
        if (stepHoriz != 0) {
            // Infos sur le déplacement horizontal
            SPoint pointTeste = new SPoint(caseOrigine.getX(), caseOrigine.getY());

            // Loops until the column of caseCible is reached. Each cell passed is checked for path
            // overlap and constraints, and intermediate cells are added to cheminTeste.
            while (!pointTeste.equals(caseCible)) {
                // Vérifier que le déplacement ne passe pas au travers d'une case du chemin actuel
                if (!pointTeste.equals(caseOrigine))
                    if (cheminContientCase(pointTeste))
                        return false;

                // Puis vérifier les contraintes de déplacement
                if (!lesContraintesDuCheminSontSatisfaites(pointTeste, cheminTeste))
                    return false;

                if (!pointTeste.equals(caseOrigine) && !cheminTeste.contains(pointTeste))
                    cheminTeste.add(new SPoint(pointTeste));
                // Steps one column with the bounds 0 and nbColonnes-1, matching the edge-wrapping
                // neighbours used by the arrow code.
                pointTeste.addX(stepHoriz, 0, nbColonnes-1);
            }
            // Dernière case
            if (!pointTeste.equals(caseOrigine))
                if (cheminContientCase(pointTeste))
                    return false;
            // Puis vérifier les contraintes de déplacement
            if (!lesContraintesDuCheminSontSatisfaites(pointTeste, cheminTeste))
                return false;
        }

        return true;
    }

    /**
     * Analyse les possibilités de chemin pour atteindre une case cliquée
     * @param caseCliquee               Case cliquée (la cible)
     * @param directionMouvementHorizontal Direction horizontale pour ce mouvement
     * @param directionMouvementVertical Direction verticale pour ce mouvement
     * @return                          null si le chemin ne vaut pas, sinon le type de mouvement (horiz puis vert, etc).
     */
    private TypeMouvement analyseCheminPourAtteindreCaseCliquee(SPoint caseCliquee,
				DirectionMouvementHorizontal directionMouvementHorizontal, DirectionMouvementVertical directionMouvementVertical) {
		// Vérifier si en deplacement vertical puis horizontal le déplacement est valide
        TypeMouvement typeMouvementAtteindreCaseCliquee = null;

        // The new stretch starts at the last path cell, or at the origin when the path is still
        // empty.
        SPoint derniereCaseChemin;
        // An empty path is the case for the first click after a selection starts or after a reset.
        if (listeCasesChemin.size() > 0)
            derniereCaseChemin = listeCasesChemin.get(listeCasesChemin.size()-1);
        else
            derniereCaseChemin = origineTraceChemin;

        // Copie du chemin actuel
        ArrayList<SPoint> cheminActuelCopy = new ArrayList<>();
        // Copies the current path cell by cell, leaving listeCasesChemin untouched.
        for (SPoint caseActuelle : listeCasesChemin)
            cheminActuelCopy.add(new SPoint(caseActuelle));

        // Analyser le déplacement vertical puis horizontal
        ArrayList<SPoint> cheminTeste = new ArrayList<>();
        for (SPoint caseActuelle : listeCasesChemin)
            cheminTeste.add(new SPoint(caseActuelle));

        // Déplacement vertical
        SPoint origDepHoriz = new SPoint(derniereCaseChemin.getX(), caseCliquee.getY());
        // Both stretches are always tested, even when the first one fails, and depVertOk is only
        // combined after both tests.
        boolean depVertOk = deplacementVerticalPossible(derniereCaseChemin, origDepHoriz, cheminTeste, directionMouvementVertical);

        // Déplacement horizontal
        boolean depHorizOk = deplacementHorizontalPossible(origDepHoriz, caseCliquee, cheminTeste, directionMouvementHorizontal);

        // The kind of move is named by which coordinates differ. The same row gives DeplacementX
        // and the same column gives DeplacementY, because the other stretch then has zero length.
        // Otherwise the move is DeplacementYPuisX; for (1,1) to (4,3) that means down to (1,3),
        // then right.
        if (depVertOk && depHorizOk) {
            if (derniereCaseChemin.getY() == caseCliquee.getY())
                typeMouvementAtteindreCaseCliquee = TypeMouvement.DeplacementX;
            else if (derniereCaseChemin.getX() == caseCliquee.getX())
                typeMouvementAtteindreCaseCliquee = TypeMouvement.DeplacementY;
            else
                typeMouvementAtteindreCaseCliquee = TypeMouvement.DeplacementYPuisX;
        } else {
            // Analyser le déplacement horizontal puis vertical
            cheminTeste.clear();
            // The second attempt starts again from the real path, so cells added by the failed
            // first attempt do not affect it.
            for (SPoint caseActuelle : listeCasesChemin)
                cheminTeste.add(new SPoint(caseActuelle));

            // Déplacement horizontal
            SPoint origDepVert = new SPoint(caseCliquee.getX(), derniereCaseChemin.getY());
            depHorizOk = deplacementHorizontalPossible(derniereCaseChemin, origDepVert, cheminTeste, directionMouvementHorizontal);

            // Déplacement vertical
            if (deplacementVerticalPossible(origDepVert, caseCliquee, cheminTeste, directionMouvementVertical)
                    && depHorizOk) {
                if (derniereCaseChemin.getY() == caseCliquee.getY())
                    typeMouvementAtteindreCaseCliquee = TypeMouvement.DeplacementX;
                else if (derniereCaseChemin.getX() == caseCliquee.getX())
                    typeMouvementAtteindreCaseCliquee = TypeMouvement.DeplacementY;
                else
                    typeMouvementAtteindreCaseCliquee = TypeMouvement.DeplacementXPuisY;
            }
        }

		return typeMouvementAtteindreCaseCliquee;
	}

	/**
	 * Classifies a tapped cell relative to the current path. The origin resets the path, the last
	 * path cell validates (only if it is selectable), an earlier path cell trims the path, and any
	 * other cell is tried as an extension. Anything that cannot be reached stays CaseInvalide.
	 */
	@Override
	ImpactCaseCliquee calculerImpactCaseCliquee(SPoint caseCliquee) {
		// Default when every test fails. A tap on the last path cell that is not selectable also
		// ends here.
		ImpactCaseCliquee impactCaseCliquee = ImpactCaseCliquee.CaseInvalide;

        // The reference for distances and directions is the last path cell, or the origin when the
        // path is empty.
        SPoint derniereCaseChemin;
        if (listeCasesChemin.size() > 0)
            derniereCaseChemin = listeCasesChemin.get(listeCasesChemin.size()-1);
        else
            derniereCaseChemin = origineTraceChemin;

        // Reset du chemin si la case est l'origine du chemin
		if (caseCliquee.equals(origineTraceChemin))
			impactCaseCliquee = ImpactCaseCliquee.ResetChemin;
        // Si on clique sur une case du chemin, on revient à l'état où se trouvait le joueur
		else if (cheminContientCase(caseCliquee)) {
		    // Si c'est la derniere case, on valide le chemin
            if (derniereCaseChemin.equals(caseCliquee)) {
                // Validation needs the tapped last cell to be among the selectable cells, so a
                // path can end on any cell but can only be confirmed on a selectable one.
                for (SPoint caseSelectionnable : listeCasesSelectionnables) {
                    if (caseSelectionnable.equals(caseCliquee))
                        impactCaseCliquee = ImpactCaseCliquee.ValidationChemin;
                }
            } else
                // Supprimer des cases du chemin
                impactCaseCliquee = ImpactCaseCliquee.SuppressionCases;
		} else {
			// Distance en cases la plus courte a partir de la derniere case du chemin
			Pair<Integer, Integer> distHoriz = derniereCaseChemin.distancesHorizontalesAuPoint(caseCliquee, nbColonnes);
            // En cas d'egalite des distances, la direction la plus courte est vers la gauche
			DirectionMouvementHorizontal dirHorizPlusCourte = distHoriz.first < distHoriz.second
					? DirectionMouvementHorizontal.VersLaDroite : DirectionMouvementHorizontal.VersLaGauche;
			// The longer horizontal direction is the opposite of the shorter one. With a first
			// distance of 2 and a second of 5, the shorter direction is right and the longer one
			// is left. On a tie, the shorter direction is left and the longer one is right.
			DirectionMouvementHorizontal dirHorizPlusLongue = distHoriz.first >= distHoriz.second
					? DirectionMouvementHorizontal.VersLaDroite : DirectionMouvementHorizontal.VersLaGauche;
			// Vertical distances follow the same rule: a first distance below the second picks
			// down as the shorter direction, and a tie picks up as the shorter one.
			Pair<Integer, Integer> distVert = derniereCaseChemin.distancesVerticalesAuPoint(caseCliquee, nbLignes);
			DirectionMouvementVertical dirVertPlusCourte = distVert.first < distVert.second
					? DirectionMouvementVertical.VersLeBas : DirectionMouvementVertical.VersLeHaut;
			DirectionMouvementVertical dirVertPlusLongue = distVert.first >= distVert.second
					? DirectionMouvementVertical.VersLeBas : DirectionMouvementVertical.VersLeHaut;

			// Combinaison contenant la direction la plus COURTE horizontalement et verticalement
			TypeMouvement typeMouvement = analyseCheminPourAtteindreCaseCliquee(caseCliquee,
					dirHorizPlusCourte, dirVertPlusCourte);

			// The four pairs of directions are tried in a fixed order: both shorter, then the
			// longer horizontal, then the longer vertical, then both longer. The first pair that
			// gives a valid route decides the impact.
			if (typeMouvement != null)
				impactCaseCliquee = ImpactCaseCliquee.fromInfos(typeMouvement, dirVertPlusCourte, dirHorizPlusCourte);
			else {
				// Combinaison contenant la direction la plus LONGUE horizontalement et COURTE verticalement
				typeMouvement = analyseCheminPourAtteindreCaseCliquee(caseCliquee,
						dirHorizPlusLongue, dirVertPlusCourte);

				if (typeMouvement != null)
					impactCaseCliquee = ImpactCaseCliquee.fromInfos(typeMouvement, dirVertPlusCourte, dirHorizPlusLongue);
				else {
					// Combinaison contenant la direction la plus COURTE horizontalement et LONGUE verticalement
					typeMouvement = analyseCheminPourAtteindreCaseCliquee(caseCliquee,
							dirHorizPlusCourte, dirVertPlusLongue);

					if (typeMouvement != null)
						impactCaseCliquee = ImpactCaseCliquee.fromInfos(typeMouvement, dirVertPlusLongue, dirHorizPlusCourte);
					else {
						// Combinaison contenant la direction la plus LONGUE horizontalement et verticalement
						typeMouvement = analyseCheminPourAtteindreCaseCliquee(caseCliquee,
								dirHorizPlusLongue, dirVertPlusLongue);

						if (typeMouvement != null)
							impactCaseCliquee = ImpactCaseCliquee.fromInfos(typeMouvement, dirVertPlusLongue, dirHorizPlusLongue);
					}
				}
			}
		}
		// An unreachable cell, after all four attempts, returns CaseInvalide, and
		// msgErreurContrainte then holds the last constraint failure, if any.
		return impactCaseCliquee;
	}

	/**
	 * Shows a toast saying the cloud publication failed, and drops the pending tap so nothing is
	 * applied later.
	 */
	@Override
	void afficherErreurPublication() {
		// The message comes from the app resources, not from msgErreurContrainte.
		String msgErreur = moteurGraphique.getResources().getString(R.string.publication_cloud_echouee);
		StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreur, Toast.LENGTH_LONG);
        // Clearing the pending cell and impact leaves the path exactly as it was before the tap.
        selectionneurCheminCloudManager.setFutureCaseImpactantLeChemin(null);
		this.impactCaseCliquee_partieEnLigne = ImpactCaseCliquee.CaseInvalide;
	}

	/**
	 * Applies a tap whose post has succeeded, using the cell kept in the cloud manager and the
	 * impact stored at tap time, then clears both.
	 */
	@Override
	void interactionClicSurCasePostee() {
        this.updatesSpritesIndicationBloques = true;
		// Repositioning is blocked for the whole update, as it is for a local offline tap.
		traiterClicChemin(selectionneurCheminCloudManager.getFutureCaseImpactantLeChemin(), this.impactCaseCliquee_partieEnLigne);

		selectionneurCheminCloudManager.setFutureCaseImpactantLeChemin(null);
		this.impactCaseCliquee_partieEnLigne = ImpactCaseCliquee.CaseInvalide;

        this.updatesSpritesIndicationBloques = false;
	}

	/**
	 * Runs the validation deferred by validerChemin once its post has succeeded, then clears the
	 * remembered long-click cell.
	 */
	@Override
	void interactionClicPourValidationPostee() {
		declencherValidationChemin();
		selectionneurCheminCloudManager.setFutureCaseClicLong(null);
	}

	/**
	 * Ends a selection. The listener receives the path, then the path, sprites, selectable cells
	 * and constraints are cleared and the selection is marked finished.
	 */
	@Override
	void declencherValidationChemin() {
		// The console listener registered when the selection started is removed first.
		this.moteurGraphique.getConsoleInformative().supprimerListenerMvtConsoleInformative(this);

		// Appel au listener
		listenerFinSelection.surCheminSelectionne(this.listeCasesChemin);

		// Remise a zero de tous les attributs
		this.listeCasesChemin.clear();
		// The listener gets the live listeCasesChemin object, which is cleared just after the call
		// returns, so a listener that keeps the path must copy it.
		this.listeCasesPreselectionnees.clear();

		// Supprimer les sprites graphiques
		supprimerSpritesChemin();
		supprimerLesCasesPreselectionnees();
		supprimerLesCasesSelectionnables();
		supprimerTousLesSpriteIndicationChemin();

		// Remise a zero de tous les attributs
		this.listeCasesSelectionnables.clear();
		this.listeContraintes.clear();
		selectionDeCheminEnCours = false;
	}

	/**
	 * Adds the cells of a straight or L-shaped move from the last path cell, or the origin, to
	 * caseCible in walking order. Each cell goes through ajouterCaseChemin, which may refuse it
	 * because of a constraint, but the walk still continues to the target.
	 */
	private void ajouterCasesAuChemin(SPoint caseCible, TypeMouvement typeMouvement, DirectionMouvement directionMouvement) {
		SPoint caseOrigine;
		if (listeCasesChemin.size() > 0)
			caseOrigine = listeCasesChemin.get(listeCasesChemin.size()-1);
		else
			caseOrigine = origineTraceChemin;

		// True for vertical-then-horizontal moves, which take the else branch together with pure
		// vertical moves.
		boolean equals = typeMouvement.equals(TypeMouvement.DeplacementYPuisX);
		// Pas de la seconde partie du mouvement (-1 par defaut)
		int step = -1;
		// Pure horizontal moves and horizontal-then-vertical moves take this branch; every other
		// move starts with the vertical stretch.
		if (!equals && !typeMouvement.equals(TypeMouvement.DeplacementY)) {
			if (typeMouvement.equals(TypeMouvement.DeplacementXPuisY) || typeMouvement.equals(TypeMouvement.DeplacementX)) {
				// Deplacement horizontal
				int stepHoriz;
				// The column step is +1 for right, -1 for left and 0 otherwise.
				if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite))
					stepHoriz = 1;
				else if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche))
					stepHoriz = -1;
				else
					stepHoriz = 0;

				// The walk starts one step past the starting cell, since that cell is already in
				// the path or is the origin. Cells are added until the target column is reached,
				// then the cell in that column is added too.
				SPoint nouvelleCase = new SPoint(caseOrigine);
				nouvelleCase.addX(stepHoriz, 0, nbColonnes-1);
				while (nouvelleCase.getX() != caseCible.getX()) {
					ajouterCaseChemin(new SPoint(nouvelleCase));
					nouvelleCase.addX(stepHoriz, 0, nbColonnes-1);
				}
				ajouterCaseChemin(new SPoint(nouvelleCase));

				// Puis deplacement vertical
				if (typeMouvement.equals(TypeMouvement.DeplacementXPuisY)) {
					// The row step keeps its default of -1 for up. It becomes +1 for down and 0
					// for any other direction.
					if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas))
						step = 1;
					else if (!directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut))
						step = 0;

					// The vertical stretch starts at the corner, which is in the target column and
					// the starting row. The corner itself was already added by the horizontal
					// loop.
					nouvelleCase = new SPoint(caseCible.getX(), caseOrigine.getY());
					nouvelleCase.addY(step, 0, nbLignes-1);
					while (nouvelleCase.getY() != caseCible.getY()) {
						ajouterCaseChemin(new SPoint(nouvelleCase));
						nouvelleCase.addY(step, 0, nbLignes-1);
					}
					ajouterCaseChemin(new SPoint(nouvelleCase));
				}
			}
		} else {
			// Deplacement vertical
			int stepVertical;
			// The row step is +1 for down, -1 for up and 0 otherwise.
			if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas))
				stepVertical = 1;
			else if (directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut))
				stepVertical = -1;
			else
				stepVertical = 0;

			// The same pattern along a column: the walk starts one row past the starting cell and
			// ends with the cell in the target row.
			SPoint nouvelleCase = new SPoint(caseOrigine);
			nouvelleCase.addY(stepVertical, 0, nbLignes-1);
			while (nouvelleCase.getY() != caseCible.getY()) {
				ajouterCaseChemin(new SPoint(nouvelleCase));
				nouvelleCase.addY(stepVertical, 0, nbLignes-1);
			}
			ajouterCaseChemin(new SPoint(nouvelleCase));

			// Puis deplacement horizontal
			if (typeMouvement.equals(TypeMouvement.DeplacementYPuisX)) {
				// The column step keeps its default of -1 for left. It becomes +1 for right and 0
				// for any other direction.
				if (directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite))
					step = 1;
				else if (!directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche))
					step = 0;

				// The horizontal stretch starts at the corner, which is in the starting column and
				// the target row.
				nouvelleCase = new SPoint(caseOrigine.getX(), caseCible.getY());
				nouvelleCase.addX(step, 0, nbColonnes-1);
				while (nouvelleCase.getX() != caseCible.getX()) {
					ajouterCaseChemin(new SPoint(nouvelleCase));
					nouvelleCase.addX(step, 0, nbColonnes-1);
				}
				ajouterCaseChemin(new SPoint(nouvelleCase));
			}
		}
	}

	/**
	 * Applies an impact computed by calculerImpactCaseCliquee. Local taps, deferred online taps,
	 * remote replays and saved-state replays all go through here, so they all edit the path the
	 * same way.
	 */
	private void traiterClicChemin(SPoint caseCliquee, ImpactCaseCliquee impactCaseCliquee) {
		switch (impactCaseCliquee) {
			case ResetChemin:
				// Retirer toutes les cases du chemin, de la derniere a la premiere
				for (int index = listeCasesChemin.size() - 1; index >= 0; index--) {
					SPoint caseActuelle = listeCasesChemin.get(index);
					retirerCaseChemin(caseActuelle);
				}
				break;
			case SuppressionCases:
				// Retirer les cases situees apres la case cliquee
				for (int index = listeCasesChemin.size() - 1; index >= 0; index--) {
					SPoint caseActuelle = listeCasesChemin.get(index);
					if (caseActuelle.equals(caseCliquee))
						break;
					retirerCaseChemin(caseActuelle);
				}
				break;
			case ValidationChemin:
				// Validation from here follows the same gated route as a direct call to
				// validerChemin.
				validerChemin();
				break;
			case AjoutCasesCheminXDroiteYBas:
			case AjoutCasesCheminXGaucheYBas:
			case AjoutCasesCheminYBasXDroite:
			case AjoutCasesCheminYBasXGauche:
			case AjoutCasesCheminXDroiteYHaut:
			case AjoutCasesCheminXGaucheYHaut:
			case AjoutCasesCheminYHautXDroite:
			case AjoutCasesCheminYHautXGauche:
			case AjoutCasesCheminYBas:
			case AjoutCasesCheminYHaut:
			case AjoutCasesCheminXDroite:
			case AjoutCasesCheminXGauche:
				// Every extension impact carries its own kind of move and directions, which are
				// used to walk the new cells in.
				ajouterCasesAuChemin(caseCliquee, impactCaseCliquee.getTypeMouvement(),
						new DirectionMouvement(impactCaseCliquee.getDirectionMouvementHorizontal(),
								impactCaseCliquee.getDirectionMouvementVertical()));
				break;
			case CaseInvalide:
				// An invalid impact that reaches this point, as happens in the saved-state replay,
				// shows the stored constraint message.
				StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreurContrainte, Toast.LENGTH_LONG, Gravity.CENTER_VERTICAL);
				break;
			default:
				break;
		}
	}

	/**
	 * Appends constraints that are not already present, compared with equals. porteeMax is set
	 * only in ajouterCasesSelectionnablesParChemin, so it is not changed here.
	 */
	@Override
	public void ajouterContrainte(List<ContrainteChemin> listeContraintes) {
		for (ContrainteChemin contrainteChemin : listeContraintes) {
			if (!this.listeContraintes.contains(contrainteChemin))
				this.listeContraintes.add(contrainteChemin);
		}
	}

	/**
	 * Performs the same teardown as declencherValidationChemin without notifying the listener, so
	 * the path built so far is discarded.
	 */
	@Override
	public void annulerSelectionEnCours() {
        // Remise a zero de tous les attributs
		this.moteurGraphique.getConsoleInformative().supprimerListenerMvtConsoleInformative(this);

		// The path is cleared before the sprites are removed, and no remove calls are made, so
		// distanceParcourue is left as it is until the next selection resets it.
		this.listeCasesChemin.clear();
		this.listeCasesPreselectionnees.clear();

		// Supprimer les sprites graphiques
		supprimerSpritesChemin();
		supprimerLesCasesPreselectionnees();
		supprimerLesCasesSelectionnables();
		supprimerTousLesSpriteIndicationChemin();

		// Remise a zero de tous les attributs
		this.listeCasesSelectionnables.clear();
		this.listeContraintes.clear();
		this.selectionDeCheminEnCours = false;
	}

	/**
	 * Releases everything at the end of a game: the cloud manager, every sprite map and the static
	 * textures.
	 */
	@Override
	public void finDePartie() {
		// Supprimer les sprites graphiques
		if (this.selectionneurCheminCloudManager != null)
			this.selectionneurCheminCloudManager.finDePartie();

		// Each sprite is retired with setAlive(false) before its map is cleared.
		for (SSprite sprite : mapAssocCaseSpritesIndicChemin.values())
			sprite.setAlive(false);
        mapAssocCaseSpritesIndicChemin.clear();

		for (SSprite sprite : mapSpritesCaseChemin.values())
			sprite.setAlive(false);
        mapSpritesCaseChemin.clear();

		for (SSprite sprite : spritesCasePreselectionnee.values())
			sprite.setAlive(false);
        spritesCasePreselectionnee.clear();

		for (SSprite sprite : spritesCasesSurbrillance.values())
			sprite.setAlive(false);
		spritesCasesSurbrillance.clear();

		// Plus de valeur de référence
		textureCasePreselectionnee = null;
		// Setting these static textures to null makes the next constructor load them again.
		textureSurbrillanceCasePointilles = null;
		textureValiderCible = null;
		textureSurbrillanceCase = null;
		textureValidationChemin = null;
	}

	/**
	 * Verifie si la contrainte est satisfaite
	 *
	 * @param caseAAjouter case potentiellement ajoutee au chemin
	 * @return true si la contrainte est satisfaite
	 */
	private boolean lesContraintesDuCheminSontSatisfaites(SPoint caseAAjouter) {
		// Checks a cell against the real path, which is what ajouterCaseChemin needs when it
		// commits cells one at a time.
		return lesContraintesDuCheminSontSatisfaites(caseAAjouter, this.listeCasesChemin);
	}

    /**
     * Verifie si la contrainte est satisfaite
     *
     * @param caseAAjouter case potentiellement ajoutee au chemin
     * @return true si la contrainte est satisfaite
     */
    private boolean lesContraintesDuCheminSontSatisfaites(SPoint caseAAjouter, ArrayList<SPoint> casesChemin) {
        // With no constraints at all, every cell passes.
        boolean contraintesSatisfaites = true;
        // Each constraint sees the origin, the path being tested, the candidate cell and the
        // selectable cells. The first failure stops the loop and stores its message for a later
        // toast.
        for (ContrainteChemin contrainteChemin : listeContraintes) {
            if (!contrainteChemin.contrainteSatisfaite(origineTraceChemin, casesChemin, caseAAjouter, this.listeCasesSelectionnables)) {
                contraintesSatisfaites = false;
                // Recuperer un message d'erreur
                this.msgErreurContrainte = contrainteChemin.getDetailsErreur(this.moteurGraphique);
                break;
            }
        }

        return contraintesSatisfaites;
    }


	/**
	 * Ajoute une case au chemin si les contraintes le permettent
	 *
	 * @param caseChemin case potentiellement ajoutee au chemin
	 */
	private boolean ajouterCaseChemin(SPoint caseChemin) {
        // The returned flag tells whether the cell was actually added. ajouterCasesAuChemin
        // ignores it and keeps walking.
        boolean caseAjoutee = false;

		// The origin is silently skipped, so a path that wraps back through it never contains it.
		if (!caseChemin.equals(origineTraceChemin)) {
			if (lesContraintesDuCheminSontSatisfaites(caseChemin)) {
                caseAjoutee = true;

				// The counter rises before the marker sprite is created, so the label already
				// counts this cell. With porteeMax 3, the first cell shows 2.
				this.distanceParcourue++;

                StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Ajout case " + caseChemin.getX() + ", " + caseChemin.getY());
				// The cell is appended before the arrows are updated, because
				// majSpritesIndicationChemin reads the last two or three entries of the path.
				this.listeCasesChemin.add(caseChemin);
				creerSpriteCaseChemin(caseChemin);
				// Only the new last cell and the cell before it get new arrows.
				majSpritesIndicationChemin();

				// MAJ preselection de cases, si necessaire
				supprimerLesCasesPreselectionnees();
				// On repasse sur toutes les cases selectionnables pour voir si on ne peut pas les preselectionner du nouveau chemin
				for (SPoint caseSelectionnable : listeCasesSelectionnables) {
					if (caseSelectionnable.equals(caseChemin))
						ajouterCasePreselectionnee(caseSelectionnable);
				}
			} else {
				// Afficher le message d'erreur provenant de la contrainte en echec
				StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreurContrainte, Toast.LENGTH_LONG, Gravity.CENTER_VERTICAL);
			}
		}
        return caseAjoutee;
	}

	/**
	 * The case must be in the path: its sprite is looked up unconditionally. Preselection is
	 * cleared, then the new last case is preselected again if it is selectable.
	 */
	private void retirerCaseChemin(SPoint caseChemin) {
		// Keeps the counter in step with ajouterCaseChemin, so the next label shows the correct
		// remaining range.
		this.distanceParcourue--;
        StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Supp case " + caseChemin.getX() + ", " + caseChemin.getY());
		// The sprite is retired before its map entry is dropped. A cell missing from
		// mapSpritesCaseChemin would make get return null here.
		mapSpritesCaseChemin.get(caseChemin).setAlive(false);
		listeCasesChemin.remove(caseChemin);
		mapSpritesCaseChemin.remove(caseChemin);
		// The arrow of the removed cell goes away, then majSpritesIndicationChemin redraws the new
		// last cell as an end arrow.
		supprimerSpriteIndicationChemin(caseChemin);
		majSpritesIndicationChemin();

		// MAJ preselection de cases, si necessaire
		supprimerLesCasesPreselectionnees();
		if (!listeCasesChemin.isEmpty()) {
			SPoint derniereCase = listeCasesChemin.get(listeCasesChemin.size() - 1);
			if (listeCasesSelectionnables.contains(derniereCase))
				ajouterCasePreselectionnee(derniereCase);
		}
	}

	/**
	 * Draws the animated validation target on the top layer. Each frame lasts the total animation
	 * time divided by the frame count; for example, 8 frames over 800 ms gives 100 ms per frame.
	 */
	private void creerSpriteCasePreselectionnee(SPoint casePreselectionnee) {
		SSprite sprite = moteurGraphique.creerStickySSprite(-1, FrameType.COMMON,
				SpritesUtils.TypeSprites.DirectionCheminCible, textureValidationChemin, SSprite.CoucheAffichage.HautHaut);
		sprite.addAnimation(new FrameAnimation(0, SpritesUtils.TypeSprites.DirectionCheminCible.getNbFramesTotal()-1, 1,
                SpritesUtils.TypeSprites.DirectionCheminCible.getDureeAnimMs()/SpritesUtils.TypeSprites.DirectionCheminCible.getNbFramesTotal(), true));
		calculerPositionALEcran(casePreselectionnee, sprite);
		spritesCasePreselectionnee.put(casePreselectionnee, sprite);
	}

	/**
	 * Arrow for the last cell, chosen from where the previous cell sits. A previous row of target
	 * row + 1 gives BasCentre, and target row - 1 gives HautCentre; columns work the same way. The
	 * first and last rows or columns count as neighbours.
	 */
	private DirectionsIndicationChemin calculerDirectionIndicationChemin(SPoint casePrecedente, SPoint caseCible) {
        // Vertical
        if (casePrecedente.getX() == caseCible.getX()) {
            // Row 0 and row NB_LIGNES-1 are treated as adjacent, so a step across the grid edge
            // still gets an arrow.
            if (casePrecedente.getY() == (caseCible.getY()+1) || (casePrecedente.getY() == 0 && caseCible.getY()== MoteurGraphique.NB_LIGNES-1))
                return DirectionsIndicationChemin.BasCentre;
            else if (casePrecedente.getY() == (caseCible.getY()-1) || (casePrecedente.getY() == MoteurGraphique.NB_LIGNES-1 && caseCible.getY() == 0))
                return DirectionsIndicationChemin.HautCentre;
        } // Horizontal
        else if (casePrecedente.getY() == caseCible.getY()) {
            if (casePrecedente.getX() == (caseCible.getX() + 1) || (casePrecedente.getX() == 0 && caseCible.getX()== MoteurGraphique.NB_COLONNES-1))
                return DirectionsIndicationChemin.DroiteCentre;
            else if (casePrecedente.getX() == (caseCible.getX() - 1) || (casePrecedente.getX() == MoteurGraphique.NB_COLONNES-1 && caseCible.getX()== 0))
                return DirectionsIndicationChemin.GaucheCentre;
        }
		// Cells that are not orthogonal neighbours give null, and creerSpriteIndicationChemin
		// reads a field of its direction argument without a null check.
		return null;
	}

	/**
	 * Arrow for a middle cell, chosen from its two neighbours. If the previous and next cells
	 * share a column the arrow is Vertical, and if they share a row it is Horizontal; otherwise
	 * the relative positions choose one of the four corners. Example: previous (2,1), cell (2,2),
	 * next (3,2) gives HautDroite.
	 */
	private DirectionsIndicationChemin calculerDirectionIndicationChemin(SPoint casePrecedente, SPoint caseCible, SPoint caseSuivante) {
        // Verticale
        if (casePrecedente.getX() == caseSuivante.getX())
            return DirectionsIndicationChemin.Vertical;
        // Horizontale
        else if (casePrecedente.getY() == caseSuivante.getY())
            return DirectionsIndicationChemin.Horizontal;
        // Angles
        else {
            // La case précédente et la case cible sont au-dessus l'une de l'autre (mais pas forcément dans cet ordre)
            if (casePrecedente.getX() == caseCible.getX() && caseSuivante.getY() == caseCible.getY()) {
                // La case précédente est juste au-dessus de la case cible
                if (casePrecedente.getY() == caseCible.getY()-1 || (casePrecedente.getY() == MoteurGraphique.NB_LIGNES-1 && caseCible.getY() == 0)) {
                    // En haut à droite
                    if (caseSuivante.getX() == caseCible.getX() + 1 || (caseSuivante.getX() == 0 && caseCible.getX() == MoteurGraphique.NB_COLONNES-1))
                        return DirectionsIndicationChemin.HautDroite;
                    // En haut à gauche
                    else
                        return DirectionsIndicationChemin.HautGauche;
                } else if (caseSuivante.getX() == caseCible.getX() + 1 || (caseSuivante.getX() == 0 && caseCible.getX() == MoteurGraphique.NB_COLONNES-1))
                    return DirectionsIndicationChemin.DroiteBas;
                else
                    return DirectionsIndicationChemin.GaucheBas;
            } else if (casePrecedente.getY() == caseCible.getY() && caseSuivante.getX() == caseCible.getX()) {
                // La case précédente et la case cible sont sur la même ligne
                if (casePrecedente.getX() == caseCible.getX()-1 || (casePrecedente.getX() == MoteurGraphique.NB_COLONNES-1 && caseCible.getX() == 0)) {
                     // En bas à gauche
                    if (caseSuivante.getY() == caseCible.getY() + 1 || (caseSuivante.getY() == 0 && caseCible.getY() == MoteurGraphique.NB_LIGNES-1))
                        return DirectionsIndicationChemin.GaucheBas;
                    // En haut à gauche
                    else
                        return DirectionsIndicationChemin.HautGauche;
                } else if (caseSuivante.getY() == caseCible.getY() + 1 || (caseSuivante.getY() == 0 && caseCible.getY() == MoteurGraphique.NB_LIGNES - 1))
                    return DirectionsIndicationChemin.DroiteBas;
                else
                    return DirectionsIndicationChemin.HautDroite;
            }
        }
		// Reached only when the three cells form none of the shapes tested above.
		return null;
	}

	/**
	 * Only the last two cells change shape when the path grows or shrinks at its end, so only they
	 * are redrawn. When the path has one cell the origin acts as the previous cell, and when it
	 * has two the origin is the cell before the middle one.
	 */
	private void majSpritesIndicationChemin() {
		// 1 case : c'est une case "cible"
		if (listeCasesChemin.size() == 1) {
            // A single cell is the end of the path, so it gets an end arrow pointing from the
            // origin.
            SPoint caseCible = listeCasesChemin.get(0);
            DirectionsIndicationChemin directionsIndicationChemin = calculerDirectionIndicationChemin(origineTraceChemin, caseCible);
            supprimerSpriteIndicationChemin(caseCible);
            creerSpriteIndicationChemin(caseCible, directionsIndicationChemin);
		} else if (listeCasesChemin.size() == 2) {
            // La case milieu c'est la pénultième
            SPoint caseMilieu = listeCasesChemin.get(0);
            // With two cells, the first one becomes a middle cell whose shape depends on the
            // origin and the second cell.
            SPoint caseFin = listeCasesChemin.get(1);

            // Nouveau sprite de cette case
            DirectionsIndicationChemin directionsIndicationCheminMilieu = calculerDirectionIndicationChemin(origineTraceChemin, caseMilieu, caseFin);
            supprimerSpriteIndicationChemin(caseMilieu);
            creerSpriteIndicationChemin(caseMilieu, directionsIndicationCheminMilieu);

            // Et mise a jour de la case de fin
            DirectionsIndicationChemin directionsIndicationCheminFin = calculerDirectionIndicationChemin(caseMilieu, caseFin);
            supprimerSpriteIndicationChemin(caseFin);
            creerSpriteIndicationChemin(caseFin, directionsIndicationCheminFin);
		} else if (listeCasesChemin.size() > 2) {
            // La case milieu c'est la pénultième
            int size          = this.listeCasesChemin.size();
            // The three last cells are enough: the penultimate cell becomes a straight or corner
            // piece, and the last cell becomes the end arrow.
            SPoint caseDebut = listeCasesChemin.get(size-3);
            SPoint caseMilieu = listeCasesChemin.get(size-2);
            SPoint caseFin = listeCasesChemin.get(size-1);

            // Nouveau sprite de cette case
            DirectionsIndicationChemin directionsIndicationCheminMilieu = calculerDirectionIndicationChemin(caseDebut, caseMilieu, caseFin);
            supprimerSpriteIndicationChemin(caseMilieu);
            creerSpriteIndicationChemin(caseMilieu, directionsIndicationCheminMilieu);

            // Et mise a jour de la case de fin
            DirectionsIndicationChemin directionsIndicationCheminFin = calculerDirectionIndicationChemin(caseMilieu, caseFin);
            supprimerSpriteIndicationChemin(caseFin);
            creerSpriteIndicationChemin(caseFin, directionsIndicationCheminFin);
		}
	}

	/**
	 * Retires and forgets the arrow of one cell, if it has one. Calling it on a cell without an
	 * arrow does nothing.
	 */
	private void supprimerSpriteIndicationChemin(SPoint caseChemin) {
		if (mapAssocCaseSpritesIndicChemin.get(caseChemin) != null) {
			mapAssocCaseSpritesIndicChemin.get(caseChemin).setAlive(false);
            mapAssocCaseSpritesIndicChemin.remove(caseChemin);
        }
	}

	/**
	 * Retires every arrow sprite before emptying the map.
	 */
	private void supprimerTousLesSpriteIndicationChemin() {
		for (SSprite sprite : mapAssocCaseSpritesIndicChemin.values()) {
			sprite.setAlive(false);
        }
        mapAssocCaseSpritesIndicChemin.clear();
	}

	/**
	 * Creates a looping animated arrow. The caller must have removed any previous arrow for the
	 * cell, since put overwrites the map entry without retiring the old sprite.
	 */
	private void creerSpriteIndicationChemin(SPoint caseChemin, DirectionsIndicationChemin directionsIndicationChemin) {
		SpritesUtils.TypeSprites typeSprites = directionsIndicationChemin.typeSprite;

        // The texture comes from the static map that the first constructor filled.
        GameTexture texture = mapDirectionCheminTexture.get(directionsIndicationChemin);
		SSprite sprite = moteurGraphique.creerStickySSprite(-1, FrameType.COMMON,
                typeSprites, texture, SSprite.CoucheAffichage.HautIntermediaire);
		sprite.addAnimation(new FrameAnimation(0, typeSprites.getNbFramesTotal()-1, 1,
                typeSprites.getDureeAnimMs()/typeSprites.getNbFramesTotal(), true));
		calculerPositionALEcran(caseChemin, sprite);
		mapAssocCaseSpritesIndicChemin.put(caseChemin, sprite);
	}

	/**
	 * Marks a path cell with a filled sprite whose text, when a maximum range is set, shows the
	 * range left after this cell.
	 */
	private void creerSpriteCaseChemin(SPoint caseChemin) {
		SSpriteAvecTexte sprite = moteurGraphique.creerSSpriteAvecTexte(-1, FrameType.COMMON,
				SpritesUtils.TypeSprites.CasePreselectionneePleine, textureCasePreselectionnee, SSprite.CoucheAffichage.HautIntermediaire);
		calculerPositionALEcran(caseChemin, sprite);
        // The label scales with the graphics engine zoom and uses a bottom margin of 3 and a text
        // size of 30.
        sprite.setSensibleAuZoom(SSpriteAvecTexte.TypeZoom.MoteurGraphique);
        sprite.setDefaultMarginBottom(3);
		sprite.setTextSize(30);

        // Affiche la portee restante si une portee maximale est definie
        if (this.porteeMax != -1) {
            // The remaining range is porteeMax minus the cells counted so far, for example 5 - 2 =
            // 3 on the second cell.
            int porteeRestante = porteeMax - this.distanceParcourue;
            sprite.resetAndSetText(String.valueOf(porteeRestante));
        }

		mapSpritesCaseChemin.put(caseChemin, sprite);
	}

	/**
	 * Retires every path marker before emptying the map.
	 */
	private void supprimerSpritesChemin() {
		for (SPoint coordSpriteChemin : mapSpritesCaseChemin.keySet())
			mapSpritesCaseChemin.get(coordSpriteChemin).setAlive(false);
        mapSpritesCaseChemin.clear();
	}

	/**
	 * Clears the selectable cells, their highlights and, through
	 * supprimerLesCasesPreselectionnees, the preselection.
	 */
	private void supprimerLesCasesSelectionnables() {
		this.listeCasesSelectionnables.clear();
		for (SPoint caseInfos : spritesCasesSurbrillance.keySet())
			spritesCasesSurbrillance.get(caseInfos).setAlive(false);
		spritesCasesSurbrillance.clear();
		supprimerLesCasesPreselectionnees();
	}

	/**
	 * Records the cell and draws its validation target. Callers clear the earlier preselection
	 * first, so at most one cell is preselected.
	 */
	private void ajouterCasePreselectionnee(SPoint casePreselectionnee) {
        this.listeCasesPreselectionnees.add(casePreselectionnee);
        creerSpriteCasePreselectionnee(casePreselectionnee);
	}

	/**
	 * The sprites are retired before the list is cleared, so both stay in step.
	 */
	private void supprimerLesCasesPreselectionnees() {
		for (SPoint caseInfos : spritesCasePreselectionnee.keySet())
			spritesCasePreselectionnee.get(caseInfos).setAlive(false);
		spritesCasePreselectionnee.clear();
        this.listeCasesPreselectionnees.clear();
	}

	/**
	 * Moves every sprite to match the current scroll and zoom. It is skipped while a path edit is
	 * under way, and it restarts the blink animation on each highlight.
	 */
	@Override
	public void calculerPositionsDesCasesSelectionnablesALEcran() {
		if (selectionDeCheminEnCours && !updatesSpritesIndicationBloques) {
			for (SPoint coordSpriteChemin : mapAssocCaseSpritesIndicChemin.keySet())
				calculerPositionALEcran(coordSpriteChemin, mapAssocCaseSpritesIndicChemin.get(coordSpriteChemin));

            for (SPoint coordSpriteChemin : mapSpritesCaseChemin.keySet())
                calculerPositionALEcran(coordSpriteChemin, mapSpritesCaseChemin.get(coordSpriteChemin));

            for (SPoint caseInfos : spritesCasesSurbrillance.keySet()) {
                calculerPositionALEcran(caseInfos, spritesCasesSurbrillance.get(caseInfos));
                spritesCasesSurbrillance.get(caseInfos).fixedAnimation(CaseClignotementAnimation.NOM_ANIM);
            }

            for (SPoint casePreselec : spritesCasePreselectionnee.keySet())
                calculerPositionALEcran(casePreselec, spritesCasePreselectionnee.get(casePreselec));
		}
	}

	/**
	 * Converts a grid cell to a screen position. The sprite is centred on the cell, the scroll is
	 * subtracted, half the background margin is added, and the result is divided by the zoom.
	 * Example, with a cell 64 wide, a sprite 80 wide, column 3, scroll 100, no margin and zoom 2:
	 * deltaX = 8, x = -8 + 192 - 100 = 84, then 84 / 2 = 42.
	 */
	private void calculerPositionALEcran(SPoint posSprite, SSprite sprite) {
        SPoint bgScroll = moteurGraphique.getReadOnlyBgScroll();
		float facteurZoom = moteurGraphique.getFacteurZoom();
		// Half the difference in size shifts a sprite larger than a cell so it stays centred on
		// the cell.
		int deltaX = (sprite.getWidth() - MoteurGraphique.LARGEUR_CASE) / 2;
		int deltaY = (sprite.getHeight() - MoteurGraphique.HAUTEUR_CASE) / 2;
		float posXEcran = -deltaX + posSprite.getX() * MoteurGraphique.LARGEUR_CASE -bgScroll.getX();
		float posYEcran = -deltaY + posSprite.getY() * MoteurGraphique.HAUTEUR_CASE -bgScroll.getY();

		// Ajout des marges eventuelles du Background
		posXEcran += moteurGraphique.getAgrandissementRectSrcPlatFZ1().x / 2f;
		posYEcran += moteurGraphique.getAgrandissementRectSrcPlatFZ1().y / 2f;

		// Position and scale are both divided by the zoom, so sprites shrink and move together as
		// the zoom grows.
		posXEcran /= facteurZoom;
		posYEcran /= facteurZoom;

		sprite.setPosition(posXEcran, posYEcran);
		sprite.setScale(1 / facteurZoom);
	}

    /**
     * The console callbacks are empty. The selector registers with the console in
     * ajouterCasesSelectionnablesParChemin, but console appearance and disappearance do not affect
     * the path.
     */
    @Override
    public void surDebutApparitionConsole() {}

    @Override
    public void surFinApparitionConsole() {}

    @Override
    public void surDebutDisparitionConsole() {}

    @Override
    public void surFinDisparitionConsole() {}

}
