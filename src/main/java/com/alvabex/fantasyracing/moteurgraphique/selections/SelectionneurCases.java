package com.alvabex.fantasyracing.moteurgraphique.selections;

import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.cloudcode.decodeursjson.selectionneurcases.SelectionneurCasesInfosDecodees;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction_;
import com.alvabex.fantasyracing.cloudcode.localdata.utils.SelectionneurCasesCloudInformation;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.jeu.TypeInteraction;
import com.alvabex.fantasyracing.moteurgraphique.selections.animations.CaseClignotementAnimation;
import com.alvabex.fantasyracing.moteurgraphique.selections.animations.CaseClignotementAnimationListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.GestionnaireInfobulles;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.TypeInfobulle;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.Interacteur;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.ResultatClic;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gestion des clics utilisateurs pour sélections de cases
 */

public final class SelectionneurCases extends Interacteur implements ValidateurSelectionCasesListener
{
	public static final String LOG_TAG = SelectionneurCases.class.getName();

	//region Déclaration des variables statiques
	/// Assets
	private static Pair<GameTexture,GameTexture> texturesSpriteIndChemin_Haut = null;
	private static Pair<GameTexture,GameTexture> texturesSpriteIndChemin_Bas = null;


	private static Pair<GameTexture,GameTexture> texturesSpriteIndChemin_Droite = null;
	private static Pair<GameTexture,GameTexture> texturesSpriteIndChemin_Gauche = null;
	private static GameTexture textureSprite_Cible = null;
	private static GameTexture textureSpriteIndChemin_Cible = null;
	private static GameTexture textureSpriteIndChemin_CibleCombat = null;
	private static GameTexture textureSurbrillanceCase = null;
	private static GameTexture textureSurbrillanceCaseVerte = null;
	private static GameTexture textureSurbrillanceCaseRouge = null;
	private static GameTexture textureSpriteCasePreselectionnee = null;
	//endregion

	//Gestion du multijoueurs
	SPoint partieEnLigne_caseCliquee;
	String objectIdJoueur;
	/**
	 * While true, clic() ignores every click until the validator answers.
	 */
	boolean enAttenteAutorisationValidationSelection = false;

	//region Déclaration des variables du membres
	/* Gestion des points importants
	*/
	ArrayList<CaseSelectionnableInformations> listeCasesPreselectionnees;

	/* Gestion de l'indication du mouvement à appliquer et affichage des infos contextuelles
	 */
	CaseSelectionnableInformations casePreselectionnee;
	private SSprite spriteDrapeauDestMvt = null;
	private SSprite spriteCible = null;

	/**
	 * Highest path index drawn for the current preselected case, used to wrap the path cycling.
	 */
	int indexInfosMouvementSelectionneesMax;
	int indexInfosMouvementSelectionnees;
	private int precedentIndexInfosMouvementSelectionnees;
	boolean majGraphSuiteAClic_nvCasePreselectionnee = false;
	boolean majGraphSuiteAClic_nvCheminSelectionne = false;
	/**
	 * Set while a click is being applied so the frame pass does not run meanwhile.
	 */
	private boolean updatesSpritesIndicationBloques = false;

	/* Appel du listener en fin de selection
	 */
	SelectionCasesListener listenerFinSelection;

	//Validateur optionnel de la sélection de cases
	ValidateurSelectionCases validateurSelectionCases;

	//S'il ne doit y avoir aucun clic (selection de case) possible de la part de l'utilisateur
	boolean selectionAutomatique = false;

	private EtatSelectionAutomatique selectionAutomatiqueForcee = EtatSelectionAutomatique.Naturel;


	//endregion
	//Gestion du multijoueurs
	SelectionneurCasesCloudManager selectionneurCasesCloudManager;
	private CloudInteraction cloudInteractionCourante;
	private boolean cloudInteractionCouranteAEteJouee;


	//region Déclaration des variables du membres
	/* le cas est différent de celui de CaseImportanteAffichage : il ne peut y avoir qu'un SSprite ici
	 */
	private HashMap<CaseSelectionnableInformations, SSprite> spritesCasesSurbrillance;
	private HashMap<CaseSelectionnableInformations, SSprite> spritesCasePreselectionnee;
	ArrayList<CaseSelectionnableInformations> listeCasesSelectionnables;


	/*
	 ** Gestion des points importants - FIN
	 */
	HashMap<SPoint, List<Association_SpriteIndicMvt_IndexMvt>> mapAssoc_Case_SpritesIndicMvt;
	//endregion
	private boolean selectionCasesEnCours;


	//Indique la fin de la partie : plus de sélection automatique à déclencher
	private boolean partieTerminee;

	/**
	 * Indiquer les cases sélectionnables à l'utilisateur, et attendre son clic pour indiquer le choix effectué
	 * @param listenerFinSelection le listener de notification de callback pour récupérer le résultat de la selection
	 */
	public SelectionneurCases(final MoteurGraphique moteurGraphique, SelectionCasesListener listenerFinSelection)
	{
		// Initialisation des variables utilisées par tous les constructeurs
		init(moteurGraphique);

		/* Pour gérer la surbrillance des cases potentiellement sélectionnables
		*/
		this.listenerFinSelection = listenerFinSelection;
		// Without a validator, online validation is posted directly instead of waiting for an
		// authorisation.
		this.validateurSelectionCases = null;

		//Multijoueurs
		if (moteurGraphique.isPartieCouranteEstEnLigne())
		{
			// The cloud manager exists only in online games. Every online-only path dereferences
			// it.
			selectionneurCasesCloudManager = new SelectionneurCasesCloudManager(this);
		}

		//Cas surbrillance
		this.spritesCasesSurbrillance = new HashMap<>();
		this.spritesCasePreselectionnee = new HashMap<>();
		this.listeCasesSelectionnables = new ArrayList<>();
		this.listeCasesPreselectionnees = new ArrayList<>();

		this.mapAssoc_Case_SpritesIndicMvt = new HashMap<>();

		enAttenteAutorisationValidationSelection = false;

		partieTerminee = false;

		initialiserLesTextures();
	}

	/**
	 * Indiquer les cases sélectionnables à l'utilisateur, et attendre son clic pour indiquer le choix effectué.
	 * En prime, la validation de sélection doit être autorisée via l'appel à un service externe
	 * @param listenerFinSelection le listener de notification de callback pour récupérer le résultat de la selection
	 * @param validateurSelectionCases le validateur des cases sélectionnées (cas par exemple de l'Animateur Graphique)
	 */
	public SelectionneurCases(final MoteurGraphique moteurGraphique, SelectionCasesListener listenerFinSelection, ValidateurSelectionCases validateurSelectionCases)
	{
		// Initialisation des variables utilisées par tous les constructeurs
		init(moteurGraphique);

		/* Pour gérer la surbrillance des cases potentiellement sélectionnables
		*/
		this.listenerFinSelection = listenerFinSelection;
		this.validateurSelectionCases = validateurSelectionCases;

		//Multijoueurs
		if (moteurGraphique.isPartieCouranteEstEnLigne())
		{
			selectionneurCasesCloudManager = new SelectionneurCasesCloudManager(this);
		}

		//Cas surbrillance
		this.spritesCasesSurbrillance = new HashMap<>();
		this.spritesCasePreselectionnee = new HashMap<>();
		this.listeCasesSelectionnables = new ArrayList<>();
		this.listeCasesPreselectionnees = new ArrayList<>();

		this.mapAssoc_Case_SpritesIndicMvt = new HashMap<>();

		enAttenteAutorisationValidationSelection = false;

		partieTerminee = false;

		initialiserLesTextures();
	}



	/**
	 * Initialisation des textures
	 */
	private void initialiserLesTextures()
	{
		// Only this pair is tested, so every static texture is loaded together. finDePartie nulls
		// them all so the next instance reloads them.
		if (texturesSpriteIndChemin_Haut == null)
		{
			GameTexture textureSelec = new GameTexture(moteurGraphique);
			GameTexture textureSelecNonSelec = new GameTexture(moteurGraphique);
			if (!textureSelec.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtHaut.getImgAssociee()) ||
					!textureSelecNonSelec.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtHautNonSelec.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}
			texturesSpriteIndChemin_Haut = new Pair<>(textureSelec, textureSelecNonSelec);

			textureSelec = new GameTexture(moteurGraphique);
			textureSelecNonSelec = new GameTexture(moteurGraphique);
			if (!textureSelec.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtBas.getImgAssociee()) ||
					!textureSelecNonSelec.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtBasNonSelec.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}
			texturesSpriteIndChemin_Bas = new Pair<>(textureSelec, textureSelecNonSelec);

			textureSelec = new GameTexture(moteurGraphique);
			textureSelecNonSelec = new GameTexture(moteurGraphique);
			if (!textureSelec.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtDroite.getImgAssociee()) ||
					!textureSelecNonSelec.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtDroiteNonSelec.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}
			texturesSpriteIndChemin_Droite = new Pair<>(textureSelec, textureSelecNonSelec);

			textureSelec = new GameTexture(moteurGraphique);
			textureSelecNonSelec = new GameTexture(moteurGraphique);
			if (!textureSelec.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtGauche.getImgAssociee()) ||
					!textureSelecNonSelec.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtGaucheNonSelec.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}
			texturesSpriteIndChemin_Gauche = new Pair<>(textureSelec, textureSelecNonSelec);


			textureSpriteIndChemin_Cible = new GameTexture(moteurGraphique);
			if (!textureSpriteIndChemin_Cible.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtCible.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}

			textureSpriteIndChemin_CibleCombat = new GameTexture(moteurGraphique);
			if (!textureSpriteIndChemin_CibleCombat.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionMvtCibleCombat.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}

			textureSprite_Cible = new GameTexture(moteurGraphique);
			if (!textureSprite_Cible.loadFromAsset("images/" + SpritesUtils.TypeSprites.DirectionCheminCible.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}

			textureSurbrillanceCase = new GameTexture(moteurGraphique);
			if (!textureSurbrillanceCase.loadFromAsset("images/" + SpritesUtils.TypeSprites.SurbrillanceCase.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}

			textureSurbrillanceCaseVerte = new GameTexture(moteurGraphique);
			if (!textureSurbrillanceCaseVerte.loadFromAsset("images/" + SpritesUtils.TypeSprites.SurbrillanceCaseVerte.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}

			textureSurbrillanceCaseRouge = new GameTexture(moteurGraphique);
			if (!textureSurbrillanceCaseRouge.loadFromAsset("images/" + SpritesUtils.TypeSprites.SurbrillanceCaseRouge.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}

			textureSpriteCasePreselectionnee = new GameTexture(moteurGraphique);
			if (!textureSpriteCasePreselectionnee.loadFromAsset("images/" + SpritesUtils.TypeSprites.CasePreselectionnee.getImgAssociee()))
			{
				moteurGraphique.fatalError("Error loading sprite");
			}
		}
	}

	/**
	 * Permet de récupérer les bons sprites et textures relativement à la direction proposée
	 * @param directionMouvement Direction de mouvement en format local
	 * @param cheminSelectionn La future association crée est-elle concerné un chemin qui a été sélectionné ?
	 * @return Une paire de l'enum des sprites associés au déplacement dans la direction demandée et de la texture, selon si le chemin est sélectionné ou non
	 */
	private Pair<SpritesUtils.TypeSprites, GameTexture> recupererTypeSpriteEtTextureSprite(DirectionMouvement directionMouvement, boolean cheminSelectionn)
	{
		Pair<SpritesUtils.TypeSprites, GameTexture> paireRetour;

		// Vertical movement takes precedence: any direction with a vertical part gets up or down
		// sprites. A horizontal direction other than VersLaGauche falls to the right sprites.
		if(directionMouvement.getDirectionMouvementVertical()!= DirectionMouvementVertical.PasDeMouvement)
		{
			if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas))
			{
				if(cheminSelectionn)
				{
					paireRetour = new Pair<>(SpritesUtils.TypeSprites.DirectionMvtBas, texturesSpriteIndChemin_Bas.first);
				}
				else
				{
					paireRetour = new Pair<>(SpritesUtils.TypeSprites.DirectionMvtBasNonSelec, texturesSpriteIndChemin_Bas.second);
				}
			}
			else
			{
                if(cheminSelectionn)
                {
                    paireRetour = new Pair<>(SpritesUtils.TypeSprites.DirectionMvtHaut,texturesSpriteIndChemin_Haut.first);
                }else
                {
                    paireRetour = new Pair<>(SpritesUtils.TypeSprites.DirectionMvtHautNonSelec, texturesSpriteIndChemin_Haut.second);

                }
			}
		}
		else
		{
            if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche))
            {
                if(cheminSelectionn)
                {
                    paireRetour = new Pair<>(SpritesUtils.TypeSprites.DirectionMvtGauche, texturesSpriteIndChemin_Gauche.first);
                }
                else
                {
                    paireRetour = new Pair<>(SpritesUtils.TypeSprites.DirectionMvtGaucheNonSelec, texturesSpriteIndChemin_Gauche.second);
                }
            }
			else
			{
                if(cheminSelectionn)
                {
                    paireRetour = new Pair<>(SpritesUtils.TypeSprites.DirectionMvtDroite,texturesSpriteIndChemin_Droite.first);
                }
                else
                {
                    paireRetour = new Pair<>(SpritesUtils.TypeSprites.DirectionMvtDroiteNonSelec,texturesSpriteIndChemin_Droite.second);
                }
			}
		}

		return paireRetour;
	}

	private void ajouterCasesSelectionnables(List<CaseSelectionnableInformations> listeCases)
	{
		// Reset here so calculerSelectionAuto starts from false for each new batch.
		selectionAutomatique = false;
		selectionCasesEnCours = true;
		// Cases are appended, not replacing earlier ones. The previous batch is emptied by
		// terminerLaSelection, annulerSelectionEnCours or finDePartie.
		listeCasesSelectionnables.addAll(listeCases);
		indexInfosMouvementSelectionnees = 0; //reinit de l'index du chemin selectionné
		precedentIndexInfosMouvementSelectionnees = 0;
		creerSpritesCasesSelectionnables();
	}

	/**
	 * Détermine si l'interaction sur Selectionneur de Cases peut être validée automatiquement
	 * Par exemple, un déplacement du joueur avec un seul mouvement possible, ou un choix de cible
	 */
	private void calculerSelectionAuto()
	{
		// Automatic selection needs a local interaction that is not blocked, exactly one
		// selectable case, and at most one move; a null move list counts as one. Forcee skips the
		// preference but not these conditions.
		if (typeInteraction == TypeInteraction.Locale && !selectionAutomatiqueForcee.equals(EtatSelectionAutomatique.Bloquee) &&
				listeCasesSelectionnables.size() == 1 &&
				(
						listeCasesSelectionnables.get(0).getListeMouvementsAutorises() == null ||
								listeCasesSelectionnables.get(0).getListeMouvementsAutorises().size() <= 1
				))
		{
			//selectionner automatiquement ce mouvement, s'il est choisi à true dans les préférences ou s'il est forcée
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(moteurGraphique);
			String prefKey = moteurGraphique.getResources().getString(R.string.preference_selectionCaseAuto_key);
			boolean validationAuto = sharedPref.getBoolean(prefKey, false);

			if (selectionAutomatiqueForcee.equals(EtatSelectionAutomatique.Forcee) || validationAuto)
			{
				selectionAutomatique = true;
			}
		}
	}

	/**
	 * Selectionner automatiquement le chemin avec un délai de 0,7s (pour laisser le temps de voir s'afficher les indicateurs du chemin)
	 */
	private void declencherTimerSelectionAuto()
	{
		if (!partieTerminee) {
			// The task runs on a Timer thread 700 ms later. It does nothing if the game has ended or
			// the selection is no longer in progress by then.
			Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					if (SelectionneurCases.this.partieTerminee || !SelectionneurCases.this.selectionCasesEnCours || SelectionneurCases.this.listeCasesSelectionnables.isEmpty()) {
						return;
					}
					SelectionneurCases.this.indexInfosMouvementSelectionnees = 0; //reinit de l'index du chemin selectionné
					SelectionneurCases.this.precedentIndexInfosMouvementSelectionnees = 0;

					// Offline, the single case and its first move are validated at once without a
					// preselection step.
					if (!SelectionneurCases.this.moteurGraphique.isPartieCouranteEstEnLigne()) {
						CaseSelectionnableInformations caseSelectionnee = SelectionneurCases.this.listeCasesSelectionnables.get(0);
						if (caseSelectionnee.getListeMouvementsAutorises() != null && caseSelectionnee.getListeMouvementsAutorises().size() > 0) {
							caseSelectionnee.setMouvementSelectionne(caseSelectionnee.getListeMouvementsAutorises().get(SelectionneurCases.this.indexInfosMouvementSelectionnees));
						}
						SelectionneurCases.this.listeCasesPreselectionnees.add(caseSelectionnee);
						SelectionneurCases.this.terminerLaSelection();
					} else {
						// Online with nothing preselected, a click on the single case is posted.
						// interactionClicSurCasePostee then chains the validation because
						// selectionAutomatique is set.
						if (SelectionneurCases.this.casePreselectionnee == null) {
							SelectionneurCases.this.partieEnLigne_caseCliquee = SelectionneurCases.this.listeCasesSelectionnables.get(0).getCoordonneesCase();
							SelectionneurCases.this.selectionneurCasesCloudManager.futureCasePreselectionnee = SelectionneurCases.this.listeCasesSelectionnables.get(0);
							SelectionneurCases.this.selectionneurCasesCloudManager.futureCasePourChoixChemin = null;
							SelectionneurCases.this.selectionneurCasesCloudManager.posterInteractionAutomatiqueClicSurCase(SelectionneurCases.this.partieEnLigne_caseCliquee);
						} else {
							// A case already preselected, for instance after a restore, goes
							// straight to validation.
							SelectionneurCases.this.partieEnLigne_caseCliquee = SelectionneurCases.this.casePreselectionnee.getCoordonneesCase();
							//avec un validateur, on attend son autorisation avant de valider la case
							if (SelectionneurCases.this.validateurSelectionCases == null) {
								SelectionneurCases.this.selectionneurCasesCloudManager.posterInteractionAutomatiqueClicPourValidationCase();
							} else {
								SelectionneurCases.this.enAttenteAutorisationValidationSelection = true;
								SelectionneurCases.this.validateurSelectionCases.selectionCasesEnAttenteDeValidation(SelectionneurCases.this.casePreselectionnee, true);
							}
						}
					}
				}
			}, 700);
		}
	}

	/**
	 * Ajouter les cases sélectionnables à l'utilisateur au lancement du Selectionneur de Cases
	 * Cas instancié par le moteur A
	 *
	 * @param listeCases                         La liste des cases sélectionnables
	 * @param objectIdJoueur                     l'identifiant joueur qui a la main sur l'interaction distante du CloudInteraction passé en param2
	 * @param idCloudInteraction                 Identifiant de cloud interaction correspondant à un état précis de l'interaction. Peut être vide s'il est nécessaire de démarrer normalement la sélection
	 * @param forcerSelectionAutomatique         Doit-on selectionner automatiquement s'il y a une possibilité de case / mvt
	 */
	public void ajouterCasesSelectionnables(List<CaseSelectionnableInformations> listeCases, final String objectIdJoueur, TypeInteraction typeInteraction, long idCloudInteraction, EtatSelectionAutomatique forcerSelectionAutomatique)
	{
		this.objectIdJoueur = objectIdJoueur;
		this.typeInteraction = typeInteraction;
		this.casePreselectionnee = null;

		//cas selection auto
		this.selectionAutomatiqueForcee = forcerSelectionAutomatique;

		// Cases and their highlight sprites must exist before a restore, since the restore looks
		// up the preselected case in this list.
		ajouterCasesSelectionnables(listeCases);

		calculerSelectionAuto();

		// 0 means start normally. Any other id restores a saved state and needs the online cloud
		// manager.
		if(idCloudInteraction !=0)
		{
			CloudInteraction cloudInteraction = CloudInteraction.getBox().get(idCloudInteraction);
			initialierSelectionCasesDansEtatSpecifique(cloudInteraction);
		}

		boolean interacteurPeutDemarrerNormalement = true;

		// Only an online local selection is checked. A false result keeps the automatic timer from
		// starting.
		if (typeInteraction == TypeInteraction.Locale && moteurGraphique.isPartieCouranteEstEnLigne())
		{
			//vérifier si l'état de la sélection est cohérent : une dernière de sauvegarde doit entamer cette sélection
			interacteurPeutDemarrerNormalement = selectionneurCasesCloudManager.verifierEtCorrigerCIEnIncoherence(moteurGraphique);
		}

		if (selectionAutomatique && interacteurPeutDemarrerNormalement)
		{
			declencherTimerSelectionAuto();
		}
	}

	/**
	 * Ajouter les cases sélectionnables à l'utilisateur au lancement du Selectionneur de Cases
	 * Cas des cases de déplacement
	 *
	 * @param caseSelectionnable La case sélectionnable
	 */
	public void ajouterCasesSelectionnables(CaseSelectionnableInformations caseSelectionnable, final String objectIdJoueur, TypeInteraction typeInteraction, long idCloudInteraction, EtatSelectionAutomatique forcerSelectionAutomatique)
	{
		List<CaseSelectionnableInformations> listeCases = new ArrayList<>();
		listeCases.add(caseSelectionnable);
		ajouterCasesSelectionnables(listeCases, objectIdJoueur, typeInteraction, idCloudInteraction, forcerSelectionAutomatique);
	}



	/**
	 * Notification de la fin de la partie
	 */
	public void finDePartie()
	{
		this.partieTerminee = true;
		if(selectionneurCasesCloudManager!=null)
			selectionneurCasesCloudManager.finDePartie();
		supprimerSpriteDrapeauOuCible();
		supprimerLesCasesSelectionnables();

		// Static textures are dropped here, so any instance still alive after the end of the game
		// would draw with null textures.
		textureSurbrillanceCase = null;
		textureSurbrillanceCaseRouge = null;
		textureSurbrillanceCaseVerte = null;
		textureSprite_Cible = null;
		textureSpriteIndChemin_Cible = null;
		textureSpriteCasePreselectionnee = null;
		textureSpriteIndChemin_CibleCombat = null;

		texturesSpriteIndChemin_Bas = null;
		texturesSpriteIndChemin_Droite = null;
		texturesSpriteIndChemin_Gauche = null;
		texturesSpriteIndChemin_Haut = null;
	}

	/**
	 * Clears the display and state without calling the end-of-selection listener.
	 */
	public void annulerSelectionEnCours()
	{
		supprimerSpriteDrapeauOuCible();
		supprimerLesCasesSelectionnables();
		selectionCasesEnCours = false;
		this.casePreselectionnee = null;
	}

	/**
	 * Dans le cas où la sélection de cases a déjà commencé alors que la cloudInteraction de type selectionCase est restauré en état jouable
	 *
	 * @param cloudInteraction la cloud interaction décrivant l'état de la sélection à restaurer
	 */
	private void initialierSelectionCasesDansEtatSpecifique(CloudInteraction cloudInteraction)
	{
		//aperçu immédiat de l'état à reconstruire : aucune sélection n'a encore été faite, mais une ou deux cases sont en train d'être cliquées
		//la prochaine interaction pour ce type de moteur (locale ou online) peut ne pas être le clic initial sur la première case sélectionné
		//mais plus vraisemblablement le clic sur un autre endroit, intepreté comme : le fait de cliquer ailleurs que sur une case
		try
		{
			SelectionneurCasesInfosDecodees infosDecodees = selectionneurCasesCloudManager.decoderJsonEtatDeLaSelection(new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson()));
			if (infosDecodees.getCasePreselectionnee() != null)
			{
				CaseSelectionnableInformations caseSelectionnable = listeContientCase(listeCasesSelectionnables, infosDecodees.getCasePreselectionnee());
				if (caseSelectionnable == null)
				{
					throw new RuntimeException("SelectionneurCases : initialierSelectionCasesDansEtatSpecifique case présélectionnée récupérées ne fait pas partie de la liste des cases sélectionnables : " + infosDecodees.getCasePreselectionnee().toString());
				}

				// Set before clicSurCaseSelectionnable, which reads the field and would otherwise
				// find nothing preselected.
				casePreselectionnee = caseSelectionnable;
				selectionneurCasesCloudManager.futureCasePreselectionnee = caseSelectionnable;
				partieEnLigne_caseCliquee = caseSelectionnable.getCoordonneesCase();

				clicSurCaseSelectionnable(infosDecodees.getCasePreselectionnee());

				if (infosDecodees.getCasePourChoixChemin() != null)
				{
					if (mapAssoc_Case_SpritesIndicMvt.containsKey(infosDecodees.getCasePourChoixChemin()))
					{
						clicSurCasePourChangerCheminSelectionne(infosDecodees.getCasePourChoixChemin());
						StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> clic sur case d'indic de mvt");
					}
					else
					{
						clicSurCaseAutrePourSwitchChemin(infosDecodees.getIndexChemin());
						StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> clic sur case autre du plateau, index chemin: " + infosDecodees.getIndexChemin());
					}
					// The path switch above sets the inversion flag, but the preselection flag is
					// still pending. The next frame pass will show the restored index directly.
					// Leaving this flag set would toggle the old and new paths once more and swap
					// them back.
					majGraphSuiteAClic_nvCheminSelectionne = false;
				}
			}

		} catch (JSONException e)
		{
			throw new RuntimeException("SelectionneurCases : initialierSelectionCasesDansEtatSpecifique json donnees associees non valide : " + cloudInteraction.getJsonDonneesAssociees().getJson());
		}
	}

	protected void surResolutionIncoherence()
	{
		//rien à faire (moteur B)
	}

	/**
	 * Pour afficher la case préselectionnée : si elle n'a pas encore été présélectionnée,
	 * le joueur B verrait la case clignotée alors que le joueur A n'a pas encore validé la sélection de cette case
	 *
	 * @param cloudInteractionAJouer la prochaine cloud interaction distante
	 * @return la case concernée par cette interaction, ou null
	 */
	public SPoint recupererPointProchaineInteractionDistante(CloudInteraction cloudInteractionAJouer)
	{
		// Decodes only, without playing anything. Returns null unless a selection is in progress,
		// the interaction is remote, and the name belongs to this selector.
		SPoint caseCliquee = null;

		/* Ne jouer les cloudInteractions de ce sélectionneur de cases que tant qu'il n'a pas terminé la boucle de cette cloudInteraction
		 */
		if (selectionCasesEnCours && typeInteraction == TypeInteraction.Distante && cloudInteractionAJouer != null)
		{
			//ne considérer une nouvelle interaction qu'une fois la précédente jouée
			if (cloudInteractionCourante == null || (cloudInteractionCourante != cloudInteractionAJouer && cloudInteractionCouranteAEteJouee))
			{
				String interaction = cloudInteractionAJouer.getNomInteraction();
				SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante interactionSelectionneurCases = null;
				for (SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante selectionneurCasesInteractionsDistante : SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.values())
				{
					// The name is matched against each enum key for the current engine version; no
					// match leaves the value null and nothing is decoded.
					if (interaction.equals(selectionneurCasesInteractionsDistante.getJsonDataKey(getVersionMoteurDeJeu())))
					{
						interactionSelectionneurCases = selectionneurCasesInteractionsDistante;
						break;
					}
				}

				if (interactionSelectionneurCases != null)
				{
					try
					{
						JSONObject obj = new JSONObject(cloudInteractionAJouer.getJsonDonneesAssociees().getJson());

						switch (interactionSelectionneurCases)
						{
							case ClicSurCase:
								caseCliquee = selectionneurCasesCloudManager.decoderJsonPreselectionCase(obj);
								break;

							case ClicPourValidationCase:
								caseCliquee = selectionneurCasesCloudManager.decoderJsonClicPourValidationCase(obj).getCasePreselectionnee();
								break;
						}

					} catch (JSONException e)
					{
						throw new RuntimeException("SC::recupererEtJouerInteractionDistante() : json associe non valide : " + interaction + " json => " + cloudInteractionAJouer.getJsonDonneesAssociees().getJson() +  " (objId : " + cloudInteractionAJouer.getObjectId() + ")");
					}
				}
			}
		}

		return caseCliquee;
	}

	/**
	 * Jouer la prochaine cloud interaction si celle-ci est destinée au SelectionneurCases
	 *
	 * @param cloudInteractionAJouer la prochaine cloud interaction distante
	 * @return la durée de l'interaction jouée, -1 si aucune interaction n'a été jouée
	 */
	public int recupererEtJouerInteractionDistante(CloudInteraction cloudInteractionAJouer)
	{
		int dureeInteractionJouee = -1;

		/* Ne jouer les cloudInteractions de ce sélectionneur de cases que tant qu'il n'a pas terminé la boucle de cette cloudInteraction
		 */
		if (selectionCasesEnCours && typeInteraction == TypeInteraction.Distante)
		{
			//ne passer à une nouvelle interaction qu'une fois la précédente jouée, sinon rejouer l'interaction courante
			if (cloudInteractionCourante == null || (cloudInteractionCourante != cloudInteractionAJouer && cloudInteractionCouranteAEteJouee))
			{
				cloudInteractionCourante = cloudInteractionAJouer;
				cloudInteractionCouranteAEteJouee = false;
			}

			if (cloudInteractionCourante != null)
			{
				String interaction = cloudInteractionCourante.getNomInteraction();

				StringBuilder firebaseLog = new StringBuilder();
				firebaseLog.append("Rec CI selecCase : ").append(cloudInteractionCourante.getObjectId());

				SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante interactionSelectionneurCases = null;
				for (SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante selectionneurCasesInteractionsDistante : SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante.values())
				{
					if (interaction.equals(selectionneurCasesInteractionsDistante.getJsonDataKey(getVersionMoteurDeJeu())))
					{
						interactionSelectionneurCases = selectionneurCasesInteractionsDistante;
						break;
					}
				}

				firebaseLog.append(", interSC : ").append(interactionSelectionneurCases);
				StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", firebaseLog.toString());
				if (interactionSelectionneurCases == null)
				{
					// Any interaction name that matches no key for this engine version is rejected
					// here.
					throw new RuntimeException("SC::recupererEtJouerInteractionDistante() : interaction recuperee ne concerne pas le SelectionneurCases : " + interaction + " (objId : " + cloudInteractionCourante.getObjectId() + ", a ete jouee : " + cloudInteractionCourante.getaEteJouee() + ")");
				}

				try
				{
					dureeInteractionJouee = surInteractionDistante(interactionSelectionneurCases, cloudInteractionCourante);
					// Marked as played only if surInteractionDistante returned without an
					// exception.
					cloudInteractionCouranteAEteJouee = true;

				} catch (JSONException e)
				{
					throw new RuntimeException("SC::recupererEtJouerInteractionDistante() : json associe non valide : " + interaction + " json => " + cloudInteractionCourante.getJsonDonneesAssociees().getJson() +  " (objId : " + cloudInteractionCourante.getObjectId() + ")");
				}
			}
		}

		return dureeInteractionJouee;
	}

	public CaseSelectionnableInformations getCasePreselectionnee()
	{
		if(this.casePreselectionnee !=null)
		{
			// Returns a new instance built from the current case, not the field itself, or null
			// when none is preselected.
			return new CaseSelectionnableInformations(this.casePreselectionnee);
		}

		return null;
	}

	/**
	 * Gestion interactionDistante
	 */
	int surInteractionDistante(SelectionneurCasesCloudInformation.SelectionneurCasesInteractionsDistante interactionsDistante, CloudInteraction cloudInteraction) throws JSONException
	{
		JSONObject obj = new JSONObject(cloudInteraction.getJsonDonneesAssociees().getJson());

		// Played interactions always report 0 here. -1 from the caller means nothing was played.
		int dureeInteraction = 0;

		switch (interactionsDistante)
		{
			case ClicSurCase: {

				StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Recep. CI ClicSurCase");

				SelectionneurCasesInfosDecodees infoDecodees = selectionneurCasesCloudManager.decoderJsonDetailsPreselectionCase(obj);
				SPoint caseCliqueeJson = infoDecodees.getCasePreselectionnee();

				CaseSelectionnableInformations caseSelectionnable = null;
				caseSelectionnable = listeContientCase(listeCasesSelectionnables, caseCliqueeJson);
				if (caseSelectionnable != null)
				{
					// Protection contre les interactions ClicSurCase légitimes possiblement en trop à cause du repost local des clouds interactions
					// dans un autre thread que le thread principal.
					// En théorie, une case préselectionnée ne peut être actionnée deux fois de suite.
					// Il est normal en revanche de pouvoir actionner deux fois d'affilée une case *non* préselectionnée : la première déclenchera une préselection
					// et la seconde une validation de celle-ci
					if (casePreselectionnee == null || !caseCliqueeJson.equals(casePreselectionnee.getCoordonneesCase()))
					{
						casePreselectionnee = caseSelectionnable;
						StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> clic sur case selectionnable");

						clicSurCaseSelectionnable(caseCliqueeJson);
					}
					else
					{
						FirebaseCrashlytics.getInstance().recordException(new Exception("SelectionneurCase::surInteractionDistante() reception d'un ClicSurCase sur case déjà présélectionnée (objId : " + cloudInteraction.getObjectId() +")"));
					}
				}
				else
				{
					// Not a selectable case: if it carries path arrows that path is chosen,
					// otherwise the path index stored in the interaction is applied.
					if (mapAssoc_Case_SpritesIndicMvt.containsKey(caseCliqueeJson))
					{
						clicSurCasePourChangerCheminSelectionne(caseCliqueeJson);
						StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> clic sur case d'indic de mvt");
					}
					else
					{
						clicSurCaseAutrePourSwitchChemin(infoDecodees.getIndexChemin());
						StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> clic sur case autre du plateau, index chemin: " + infoDecodees.getIndexChemin());
					}
				}


				// Uses cloudInteractionCourante, not the parameter, so this method must be called
				// with the current interaction, as recupererEtJouerInteractionDistante does.
				cloudInteractionCourante.setaEteJouee();
				CloudInteraction.getBox().put(cloudInteractionCourante);
				StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> CI setaEteJouee()");
			}
			break;

			case ClicPourValidationCase: {
				StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "Recep. CI ClicPourValidationCase");
				final SelectionneurCasesInfosDecodees infosDecodees = selectionneurCasesCloudManager.decoderJsonClicPourValidationCase(obj);

				CaseSelectionnableInformations caseSelectionnable = listeContientCase(listeCasesSelectionnables, infosDecodees.getCasePreselectionnee());
				if (caseSelectionnable!=null)
				{
					clicSurCaseSelectionnable(infosDecodees.getCasePreselectionnee());
					cloudInteractionCourante.setaEteJouee();

					//le clic sur case selectionnable, qui lance l'animation, va s'appuyer sur cet objet de Cloud interaction qui doit être en sauvegarde
					//donc mettre en sauvegarde pour s'assurer que son état est bien : aEteJouée à true, et non false
					moteurGraphique.mettreCloudInteractionEnSauvegarde(cloudInteractionCourante);
					StickyApp.logLocalEtFirebase(LOG_TAG, "MoteurGraphique - ", "  -> CI mettreCloudInteractionEnSauvegarde()");
				}
				else
				{
					StringBuilder exceptionLog = new StringBuilder();
					for (CaseSelectionnableInformations caseInteressante : listeCasesSelectionnables)
					{
						exceptionLog.append("(").append(caseInteressante.getCoordonneesCase().getX()).append(",").append(caseInteressante.getCoordonneesCase().getY()).append(") ");
					}
					throw new RuntimeException("SelectionneurCases : reception d'un clic de validation sur case " + infosDecodees.getCasePreselectionnee().getX() + ", " + infosDecodees.getCasePreselectionnee().getY() + " qui ne correspond a aucune case sélectionnable : " + exceptionLog.toString());
				}
			}
			break;
		}

		return dureeInteraction;
	}

	/**
	 * Supprimer l'ensemble des cases sélectionnables / préselectionnées
	 */
	private void supprimerLesCasesSelectionnables()
	{
		listeCasesSelectionnables.clear();

		for(CaseSelectionnableInformations caseInfos : spritesCasesSurbrillance.keySet())
		{
			// Sprites are marked dead before the map forgets them, since after clear they can no
			// longer be reached from here.
			spritesCasesSurbrillance.get(caseInfos).setAlive(false);
		}

		//chaque SPoint caseinfos est associée à un et un seul sprite de case
		spritesCasesSurbrillance.clear();

		supprimerLesCasesPreselectionnees();
	}

	private void supprimerLesCasesPreselectionnees()
	{
		for(CaseSelectionnableInformations caseInfos : spritesCasePreselectionnee.keySet())
		{
			spritesCasePreselectionnee.get(caseInfos).setAlive(false);

			// Contextual infos shown at preselection are hidden together with the preselection
			// sprite.
			for(InfosContextuelles infosContextuelles : caseInfos.getListeInfosContextuelles())
			{
				moteurGraphique.masquerInfoscontextuelles(infosContextuelles);
			}
		}

		//chaque SPoint caseinfos est associée à un et un seul sprite de case
		spritesCasePreselectionnee.clear();
		listeCasesPreselectionnees.clear();
		supprimerSpritesIndicationMouvement();
	}

	//endregion


	//region Gestion de la sélection
	private CaseSelectionnableInformations listeContientCase(ArrayList<CaseSelectionnableInformations> liste, SPoint coordonneesCase)
	{
		// Returns the stored instance, matched by coordinates; the first match wins.
		for(CaseSelectionnableInformations caseInfos : liste)
		{
			if(caseInfos.getCoordonneesCase().equals(coordonneesCase))
			{
				return caseInfos;
			}
		}
		return null;
	}

	CaseSelectionnableInformations caseEstSelectionnable(SPoint coordonneesCase)
	{
		return listeContientCase(listeCasesSelectionnables, coordonneesCase);
	}

	@Override
	public ResultatClic clic(SPoint caseCliquee)
	{
		boolean clicTraite = false;
		boolean infosContextuellesAffichees = false;

		// Clicks are ignored while a validator answer is pending or when there is nothing to
		// select.
		if(interactionAutorisee(selectionneurCasesCloudManager) && !enAttenteAutorisationValidationSelection && listeCasesSelectionnables.size() > 0)
		{
			//ne rien faire pendant une sélection automatique ou une mise à jour graphique en attente
			if(!selectionAutomatique && !majGraphSuiteAClic_nvCasePreselectionnee && !majGraphSuiteAClic_nvCheminSelectionne)
			{
				updatesSpritesIndicationBloques = true;

				CaseSelectionnableInformations caseSelectionnableCliquee = listeContientCase(listeCasesSelectionnables, caseCliquee);
				if (caseSelectionnableCliquee != null)
				{
					clicTraite = true;

					if (!moteurGraphique.isPartieCouranteEstEnLigne())
					{
						// Offline, the first click on a case preselects it. Clicking the
						// preselected case again leaves it unchanged and clicSurCaseSelectionnable
						// then validates it.
						if (casePreselectionnee == null || !caseCliquee.equals(casePreselectionnee.getCoordonneesCase()))
						{
							casePreselectionnee = caseSelectionnableCliquee;
							if (caseSelectionnableCliquee.possedeInfosContextuelles()) //les autres cas incluent mvt distance et autorisation VJS -> ne rien afficher dans les autres cas
							{
								infosContextuellesAffichees = true;
							}
						}
						clicSurCaseSelectionnable(caseCliquee);
					}
					else
					{
						partieEnLigne_caseCliquee = caseCliquee;
						// This local hides the field of the same name for the rest of the block.
						// Here it only tells whether the clicked case is already preselected.
						CaseSelectionnableInformations casePreselectionnee = listeContientCase(listeCasesPreselectionnees, caseCliquee);
						if (casePreselectionnee == null)
						{
							selectionneurCasesCloudManager.futureCasePreselectionnee = caseSelectionnableCliquee;
							selectionneurCasesCloudManager.futureCasePourChoixChemin = null;
							// Online, the preselection itself happens in
							// interactionClicSurCasePostee once the interaction has been posted,
							// not here.
							selectionneurCasesCloudManager.posterInteractionManuelleClicSurCase(caseCliquee);

							if (caseSelectionnableCliquee.possedeInfosContextuelles()) //les autres cas incluent mvt distance et autorisation VJS -> ne rien afficher dans les autres cas
							{
								infosContextuellesAffichees = true;
							}
						} else
						{
							//avec un validateur, on attend son autorisation avant de valider la case
							if (validateurSelectionCases == null)
							{
								selectionneurCasesCloudManager.posterInteractionManuelleClicPourValidationCase();
							} else
							{
								enAttenteAutorisationValidationSelection = true;
								validateurSelectionCases.selectionCasesEnAttenteDeValidation(caseSelectionnableCliquee, false);
							}
						}
					}
				} else
				{
					//other case : swtich de mouvement sélectionné via les cases indications (bleuités)
					if (casePreselectionnee != null)
					{
						List<Pair<TypeMouvement, DirectionMouvement>> listMvts = casePreselectionnee.getListeMouvementsAutorises();
						// Clicks outside the selectable cases switch paths only when the
						// preselected case offers more than one move. Otherwise the click is not
						// handled.
						if (listMvts != null && listMvts.size() > 1)
						{
							clicTraite = true;
							if (!moteurGraphique.isPartieCouranteEstEnLigne())
							{
								clicSurCasePourChangerCheminSelectionne(caseCliquee);
							} else
							{
								partieEnLigne_caseCliquee = caseCliquee;
								selectionneurCasesCloudManager.futureCasePourChoixChemin = caseCliquee;
								selectionneurCasesCloudManager.posterInteractionManuelleClicSurCase(caseCliquee);
							}
						}
					}
				}
			}

			// Released whether or not the click was handled.
			updatesSpritesIndicationBloques = false;
		}

		return new ResultatClic(clicTraite, infosContextuellesAffichees);
	}

	private void clicSurCasePourChangerCheminSelectionne(SPoint caseCliquee)
	{
		List<Association_SpriteIndicMvt_IndexMvt> associationSpriteIndicMvtIndexMvts =
				mapAssoc_Case_SpritesIndicMvt.get(caseCliquee);
		if(associationSpriteIndicMvtIndexMvts!=null)
		{
			//l'index est le même pour tous les spriteIndicMvt disposés sur la case
			Association_SpriteIndicMvt_IndexMvt associationSpriteIndicMvtIndexChemin = associationSpriteIndicMvtIndexMvts.get(0);
			precedentIndexInfosMouvementSelectionnees = indexInfosMouvementSelectionnees;
			indexInfosMouvementSelectionnees = associationSpriteIndicMvtIndexChemin.indexChemin;
		}
		else
		{
			precedentIndexInfosMouvementSelectionnees = indexInfosMouvementSelectionnees;
			// Reached when the clicked case carries no path sprite. The index cycles: with a max
			// of 2, the sequence 0, 1, 2 goes back to 0.
			indexInfosMouvementSelectionnees++;
			if(indexInfosMouvementSelectionnees>indexInfosMouvementSelectionneesMax)
				indexInfosMouvementSelectionnees = 0;
		}

		majGraphSuiteAClic_nvCheminSelectionne = true;
	}

	private void clicSurCaseAutrePourSwitchChemin(int indexCheminSelectionne)
	{
		precedentIndexInfosMouvementSelectionnees = indexInfosMouvementSelectionnees;
		indexInfosMouvementSelectionnees = indexCheminSelectionne;
		majGraphSuiteAClic_nvCheminSelectionne = true;
	}

	/**
	 * Tracer dans Firebase les CloudInteractions reçues avant cette dernière pour investigation des causes d'un echec de synchro au tour N
	 */

	private void debugLog()
	{
		if(cloudInteractionCourante != null)
		{
			QueryBuilder<CloudInteraction> cloudInteractionQueryBuilder = CloudInteraction.getBox().query();
			cloudInteractionQueryBuilder.equal(CloudInteraction_.stickyPartieOnlineId, moteurGraphique.getIdPartieCouranteEnLigne(), QueryBuilder.StringOrder.CASE_SENSITIVE);
			cloudInteractionQueryBuilder.equal(CloudInteraction_.origineInteraction, CloudInteraction.OrigineCloudInteraction.Distante.getId());
			cloudInteractionQueryBuilder.less(CloudInteraction_.timestampServeur, cloudInteractionCourante.getTimestampServeur());
			cloudInteractionQueryBuilder.orderDesc(CloudInteraction_.timestampServeur);

			List<CloudInteraction> cloudInteractionList = cloudInteractionQueryBuilder.build().find(0, 10);
			StringBuilder firebaseLog = new StringBuilder("");
			firebaseLog.append("Erreur sur jeu CI ").append(cloudInteractionCourante.getObjectId()).append(". ");
			firebaseLog.append("CI précédentes en base locale : ");

			for(CloudInteraction cloudInteraction : cloudInteractionList)
			{
				firebaseLog.append("CI ").append(cloudInteraction.getObjectId());
				firebaseLog.append(" : ").append(cloudInteraction.getNomInteraction());
				firebaseLog.append(" jouee : ").append(cloudInteraction.getaEteJouee());
				firebaseLog.append(" -- ");
			}

			StickyApp.logLocalEtFirebase(LOG_TAG, "CloudInteraction - ", firebaseLog.toString());
		}
	}

	private void clicSurCaseSelectionnable(SPoint caseCliquee)
	{
		CaseSelectionnableInformations caseSelectionnableCliquee = listeContientCase(listeCasesPreselectionnees, caseCliquee);

		//trace de diagnostic si aucune case n'est présélectionnée
		if (casePreselectionnee == null) {
			debugLog();
		}

		// Only movement and skid destinations show path arrows. Target designation shows a single
		// target sprite. Any other selection type does nothing here.
		if (casePreselectionnee.getTypeSelection() == CaseSelectionnableInformations.TypeSelection.DestinationMouvement || casePreselectionnee.getTypeSelection() == CaseSelectionnableInformations.TypeSelection.DestinationDerapage)
		{
			// en partie en ligne : on revient ici suite à une interaction clic sur la case déjà pré-sélectionnée
			if (caseSelectionnableCliquee == null)
			{
				//première sélection d'une case pré-sélectionnée non valide
				majGraphSuiteAClic_nvCasePreselectionnee = true;
				indexInfosMouvementSelectionnees = 0; //reinit de l'index du chemin selectionné (premier mouvement si plusieurs candidats)
				precedentIndexInfosMouvementSelectionnees = 0;

				// Clearing first guarantees the preselection list holds exactly this case.
				// Validation reads get(0) of that list.
				supprimerLesCasesPreselectionnees();
				ajouterCasePreselectionnee(casePreselectionnee);
				creerSpritesIndicationMouvement(casePreselectionnee);
			}
			else
			{
				// (clic validation sur la case destinataire)
				Pair<TypeMouvement, DirectionMouvement> cheminSelectionne = listeCasesPreselectionnees.get(0).getListeMouvementsAutorises().get(indexInfosMouvementSelectionnees);
				listeCasesPreselectionnees.get(0).setMouvementSelectionne(cheminSelectionne);

				indexInfosMouvementSelectionnees = 0; //reinit de l'index du chemin selectionné
				precedentIndexInfosMouvementSelectionnees = 0;

				terminerLaSelection();
			}
		}
		else if(casePreselectionnee.getTypeSelection() == CaseSelectionnableInformations.TypeSelection.DesignationCible)
		{
			if(caseSelectionnableCliquee == null)
			{
				supprimerLesCasesPreselectionnees();
				ajouterCasePreselectionnee(casePreselectionnee);

				EvtSurCaseSelectionnable evtDeplacement = EvtSurCaseSelectionnable.Cible;

				if(casePreselectionnee.possedeInfosContextuellesDeType(InfosContextuelles.TypeInformationsContextuelle.Combat))
				{
					evtDeplacement = EvtSurCaseSelectionnable.Combat;
				}

				creerSpriteIndicationMouvementCible(casePreselectionnee.getCoordonneesCase(), evtDeplacement);
			}
			else
				terminerLaSelection();
		}
	}

	void interactionClicSurCasePostee()
	{
		updatesSpritesIndicationBloques = true;

		CaseSelectionnableInformations caseSelectionnable = listeContientCase(listeCasesSelectionnables, partieEnLigne_caseCliquee);
		if (caseSelectionnable != null)
		{
			if (casePreselectionnee == null || !partieEnLigne_caseCliquee.equals(casePreselectionnee.getCoordonneesCase()))
			{
				this.casePreselectionnee = caseSelectionnable;
			}

			clicSurCaseSelectionnable(partieEnLigne_caseCliquee);
			if (selectionAutomatique)
			{
				if (validateurSelectionCases == null)
				{
					//Enchainer avec une demande de validation de case
					selectionneurCasesCloudManager.posterInteractionAutomatiqueClicPourValidationCase();
				} else
				{
					//en attente de l'autorisation du validateur
					enAttenteAutorisationValidationSelection = true;

					// In automatic mode there is exactly one selectable case, so the first one is
					// the case to validate.
					validateurSelectionCases.selectionCasesEnAttenteDeValidation(listeCasesSelectionnables.get(0), true);
				}
			}
			else
			{
				// Outside automatic mode the pending case is released here. In automatic mode it
				// is kept for the validation step that follows.
				partieEnLigne_caseCliquee = null;
			}
		}
		else
		{
			clicSurCasePourChangerCheminSelectionne(partieEnLigne_caseCliquee);
		}
		updatesSpritesIndicationBloques = false;
	}

	void interactionClicPourValidationPostee()
	{
		updatesSpritesIndicationBloques = true;
		// The pending case is already preselected, so this call validates and ends the selection.
		clicSurCaseSelectionnable(partieEnLigne_caseCliquee); //lance terminerLaSelection();
		partieEnLigne_caseCliquee = null; //RAZ RDV
		updatesSpritesIndicationBloques = false;
	}

	void afficherErreurPublication()
	{
		String msgErreur = moteurGraphique.getResources().getString(R.string.publication_cloud_echouee);
		StickyApp.afficherMessageParToastOnUIThread(moteurGraphique, msgErreur, Toast.LENGTH_LONG);
		partieEnLigne_caseCliquee = null; //RAZ RDV
	}

	private void terminerLaSelection()
	{
		// Reset before the listener runs, so the listener sees no selection in progress.
		selectionCasesEnCours = false;
		this.casePreselectionnee = null;
		// The listener receives the live preselection list, which the calls below clear right
		// after it returns, so it must keep a copy if it needs one. A new selection started from
		// inside the listener would also be wiped by those calls.
		listenerFinSelection.surCasesSelectionnees(listeCasesPreselectionnees);

		supprimerLesCasesSelectionnables();
		supprimerSpritesIndicationMouvement();
		supprimerSpriteDrapeauOuCible();
	}


	private void ajouterCasePreselectionnee(CaseSelectionnableInformations casePreselectionnee)
	{
		listeCasesPreselectionnees.add(casePreselectionnee);
		creerSpriteCasePreselectionnee(casePreselectionnee);
		for(InfosContextuelles infosContextuelles : casePreselectionnee.getListeInfosContextuelles())
		{
			moteurGraphique.afficherInfoscontextuelles(infosContextuelles, false);
		}
	}


	//endregion

	//region Creation de sprites
	private void creerSpriteCasePreselectionnee(CaseSelectionnableInformations casePreselectionnee)
	{
		SSprite sprite = moteurGraphique.creerStickySSprite(-1,
				FrameType.COMMON,
				SpritesUtils.TypeSprites.CasePreselectionnee,
				textureSpriteCasePreselectionnee,
				SSprite.CoucheAffichage.BasIntermediaire);
		calculerPositionALEcran(casePreselectionnee.getCoordonneesCase(), sprite);
		spritesCasePreselectionnee.put(casePreselectionnee, sprite);
	}

	private void creerSpritesCasesSelectionnables()
	{
		for(CaseSelectionnableInformations caseInfos : listeCasesSelectionnables)
		{
			SpritesUtils.TypeSprites spriteCaseSelectionnable = SpritesUtils.TypeSprites.SurbrillanceCase;
			GameTexture texture = textureSurbrillanceCase;
			TypeInfobulle meilleurTypeARepresenter = null;
			TypeInfobulle typeInfobulle;

			//la couleur de surbrillance suit le type d'infobulle le plus important de la case
			for (InfosContextuelles infosContextuelles : caseInfos.getListeInfosContextuelles()) {
				typeInfobulle = GestionnaireInfobulles.typeInfobulleFromInfosContextuelles(infosContextuelles);

				// compareTo < 1 means less than or equal to zero, so a later type with an equal or
				// higher enum rank replaces the current best.
				if (typeInfobulle !=null && (meilleurTypeARepresenter == null || meilleurTypeARepresenter.compareTo(typeInfobulle) < 1) )
				{
					meilleurTypeARepresenter = typeInfobulle;

					if(typeInfobulle !=null)
					{
						// If the winning type is neither positive nor negative, the colour chosen
						// for an earlier type is kept.
						if(typeInfobulle.isPositif())
						{
							spriteCaseSelectionnable = SpritesUtils.TypeSprites.SurbrillanceCaseVerte;
							texture = textureSurbrillanceCaseVerte;
						}
						else if(typeInfobulle.isNegatif())
						{
							spriteCaseSelectionnable = SpritesUtils.TypeSprites.SurbrillanceCaseRouge;
							texture = textureSurbrillanceCaseRouge;
						}
					}
				}
			}


			// Highlights go on the HautHaut layer, above the path arrows.
			SSprite sprite = moteurGraphique.creerStickySSprite(-1,
					FrameType.COMMON,
					spriteCaseSelectionnable,
					texture,
					SSprite.CoucheAffichage.HautHaut);

			calculerPositionALEcran(caseInfos.getCoordonneesCase(), sprite);

			//lancement de l'animation de l'affichage (fixedAnimation) suite au prochain appel de calculerPositionsDesCasesSelectionnablesALEcran()
			CaseClignotementAnimation caseClignotementAnimation = new CaseClignotementAnimation();
			sprite.addfixedAnimation(CaseClignotementAnimation.NOM_ANIM, caseClignotementAnimation);
			sprite.setAfterAnimation(new CaseClignotementAnimationListener(sprite));
			spritesCasesSurbrillance.put(caseInfos, sprite);
		}
	}

	/**
	 * Inverse l'affichage des sprites sélectionnés / non sélectionnés du chemin donné
	 *
	 * @param indexChemin l'index du chemin concerné
	 */
	private void inverserSpritesIndicationMouvement(int indexChemin)
	{
		// Toggles every sprite of the given path on every case, both the selected and the
		// non-selected one.
		for(SPoint coordSprite : mapAssoc_Case_SpritesIndicMvt.keySet())
		{
			for(Association_SpriteIndicMvt_IndexMvt associationSpriteIndicMvtIndexChemin : mapAssoc_Case_SpritesIndicMvt.get(coordSprite))
			{
				if(associationSpriteIndicMvtIndexChemin.indexChemin==indexChemin)
				{
					associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminSelectionne.setDisplayed(!associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminSelectionne.getDisplayed());
					associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminNonSelectionne.setDisplayed(!associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminNonSelectionne.getDisplayed());

				}
			}
		}
	}

	private void supprimerSpriteDrapeauOuCible()
	{
		if(spriteDrapeauDestMvt !=null)
		{
			spriteDrapeauDestMvt.setDisplayed(false);
			spriteDrapeauDestMvt.setAlive(false);
			spriteDrapeauDestMvt = null;
		}

		if(spriteCible != null)
		{
			spriteCible.setDisplayed(false);
			spriteCible.setAlive(false);
			spriteCible = null;
		}
	}

	private void supprimerSpritesIndicationMouvement()
	{
		for(SPoint coordSprite : mapAssoc_Case_SpritesIndicMvt.keySet())
		{
			for(Association_SpriteIndicMvt_IndexMvt associationSpriteIndicMvtIndexChemin : mapAssoc_Case_SpritesIndicMvt.get(coordSprite))
			{
				associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminSelectionne.setAlive(false);
				associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminNonSelectionne.setAlive(false);
			}
			// Inner lists are emptied before the map itself is cleared.
			mapAssoc_Case_SpritesIndicMvt.get(coordSprite).clear();
		}

		mapAssoc_Case_SpritesIndicMvt.clear();
	}

	private  void creerSpriteIndicationMouvementCible(SPoint surCase, EvtSurCaseSelectionnable evtDeplacement)
	{
		boolean afficherSpriteCible = true;
		GameTexture textureDrapeau = null;

		// Cible has no case here, so it keeps the target sprite. Aucun and Combat both use the
		// flag sprite, only with different textures.
		switch(evtDeplacement)
		{
			case Aucun:
				textureDrapeau = textureSpriteIndChemin_Cible;
				afficherSpriteCible = false;
				break;

			case Combat:
				textureDrapeau = textureSpriteIndChemin_CibleCombat;
				afficherSpriteCible = false;
				break;
		}

		if(!afficherSpriteCible)
		{
			if (spriteDrapeauDestMvt == null)
			{
				spriteDrapeauDestMvt = moteurGraphique.creerStickySSprite(-1,
						FrameType.COMMON,
						SpritesUtils.TypeSprites.DirectionMvtCible,
						textureSpriteIndChemin_Cible,
						SSprite.CoucheAffichage.HautBas);
				// The value passed is the total duration split evenly per frame: 800 ms over 8
				// frames gives 100. Any remainder is dropped by integer division.
				spriteDrapeauDestMvt.addAnimation(new com.lfk.justweengine.anim.FrameAnimation(0, SpritesUtils.TypeSprites.DirectionMvtCible.getNbFramesTotal() - 1, 1, SpritesUtils.TypeSprites.DirectionMvtCible.getDureeAnimMs() / SpritesUtils.TypeSprites.DirectionMvtCible.getNbFramesTotal(), true));
			}

			// The flag is created with the plain target texture; this sets the texture chosen for
			// the event.
			spriteDrapeauDestMvt.setTexture(textureDrapeau);
			spriteDrapeauDestMvt.setDisplayed(false);
			calculerPositionALEcran(surCase, spriteDrapeauDestMvt);
			spriteDrapeauDestMvt.setDisplayed(true);
		}
		else
		{
			if(spriteCible==null)
			{
				spriteCible = moteurGraphique.creerStickySSprite(-1,
						FrameType.COMMON,
						SpritesUtils.TypeSprites.DirectionCheminCible,
						textureSprite_Cible,
						SSprite.CoucheAffichage.HautBas);
				spriteCible.addAnimation(new com.lfk.justweengine.anim.FrameAnimation(0,SpritesUtils.TypeSprites.DirectionCheminCible.getNbFramesTotal()-1,1,SpritesUtils.TypeSprites.DirectionCheminCible.getDureeAnimMs()/SpritesUtils.TypeSprites.DirectionCheminCible.getNbFramesTotal(),true));
			}

			spriteCible.setDisplayed(false);
			calculerPositionALEcran(surCase, spriteCible);
			spriteCible.setDisplayed(true);
		}
	}

	/**
	 *
	 * @param surCase la case où doit être créé l'indication visuelle de mouvement
	 * @param directionMouvement la direction du mouvement à indiquer
	 * @param indexChemin L'index du chemin (en cas de case de départ où plusieurs chemins sont disponibles)
	 */
	private void creerSpriteIndicationMouvement(SPoint surCase, DirectionMouvement directionMouvement, int indexChemin)
	{
		boolean spriteExiste = false;
		List<Association_SpriteIndicMvt_IndexMvt> listeAssociationSpriteIndicMvtIndexChemin = mapAssoc_Case_SpritesIndicMvt.get(surCase);
		if(listeAssociationSpriteIndicMvtIndexChemin!=null)
		{
			for(Association_SpriteIndicMvt_IndexMvt associationTestee : listeAssociationSpriteIndicMvtIndexChemin)
			{
				// Only one association per case and path index. A case reached again by the same
				// path keeps its existing pair, while another path on the same case adds its own
				// pair to the list.
				if (associationTestee.indexChemin == indexChemin)
				{
					spriteExiste = true;
					break;
				}
			}
		}

		if(!spriteExiste)
		{
			Pair<SpritesUtils.TypeSprites, GameTexture> typeEtTexture = recupererTypeSpriteEtTextureSprite(directionMouvement, true);

			SSprite spriteCheminSelectionne = moteurGraphique.creerStickySSprite(-1,
					FrameType.COMMON,
					typeEtTexture.first,
					typeEtTexture.second,
					SSprite.CoucheAffichage.HautIntermediaire);

			calculerPositionALEcran(surCase, spriteCheminSelectionne);
			// Both sprites start hidden. The next frame pass with the preselection flag shows
			// exactly one of them, depending on the selected index.
			spriteCheminSelectionne.setDisplayed(false);

			typeEtTexture = recupererTypeSpriteEtTextureSprite(directionMouvement, false);
			SSprite spriteCheminNonSelectionne = moteurGraphique.creerStickySSprite(-1,
					FrameType.COMMON,
					typeEtTexture.first,
					typeEtTexture.second,
					SSprite.CoucheAffichage.MilieurHaut);
			calculerPositionALEcran(surCase, spriteCheminNonSelectionne);
			spriteCheminNonSelectionne.setDisplayed(false);

			Association_SpriteIndicMvt_IndexMvt associationSpriteIndicMvtIndexChemin = new Association_SpriteIndicMvt_IndexMvt(spriteCheminSelectionne, spriteCheminNonSelectionne, indexChemin);

			//Exemple en cas de déplacement en huit / croix : une case du plateau sert à la fois pour indiquer un mouvement sur X et sur Y
			//Pour permettre de basculer entre les vues en superposition
			if(mapAssoc_Case_SpritesIndicMvt.containsKey(surCase))
			{
				mapAssoc_Case_SpritesIndicMvt.get(surCase).add(associationSpriteIndicMvtIndexChemin);
			}
			else
			{
				ArrayList<Association_SpriteIndicMvt_IndexMvt> liste = new ArrayList<>();
				liste.add(associationSpriteIndicMvtIndexChemin);
				mapAssoc_Case_SpritesIndicMvt.put(surCase, liste);
			}
		}
	}

	/**
	 * One pair of sprites per case and path index. After the first frame pass exactly one of the
	 * two is displayed, and inverserSpritesIndicationMouvement swaps them.
	 */
	class Association_SpriteIndicMvt_IndexMvt
	{
		public SSprite spriteIndicMvt_cheminSelectionne;
		public SSprite spriteIndicMvt_cheminNonSelectionne;

		public int indexChemin;

		public Association_SpriteIndicMvt_IndexMvt(SSprite spriteCheminSelectionne, SSprite spriteCheminNonSelectionne, int indexChemin)
		{
			this.spriteIndicMvt_cheminSelectionne = spriteCheminSelectionne;
			this.spriteIndicMvt_cheminNonSelectionne = spriteCheminNonSelectionne;
			this.indexChemin = indexChemin;
		}
	}

	/**
	 * Personnaliser ici les sprites placés sur les cases désignant le déplacement possible vers la destination sélectionnée
	 */
	private void creerSpritesIndicationMouvement(CaseSelectionnableInformations caseInfos)
	{
		SPoint from = caseInfos.getOrigineSelection();
		SPoint to = caseInfos.getCoordonneesCase();
		int indexMvt = 0; // index du chemin selectionné (premier mouvement si plusieurs candidats)
		for(Pair<TypeMouvement, DirectionMouvement> infosMvt : caseInfos.getListeMouvementsAutorises()) //possiblement plusieurs directions
		{
			SPoint fromDepVert = null;
			SPoint toDepVert = null;
			SPoint fromDepHoriz = null;
			SPoint toDepHoriz = null;

			boolean depVertcial = infosMvt.second.getDirectionMouvementVertical()==DirectionMouvementVertical.PasDeMouvement?false:true;
			boolean depHorizontal = infosMvt.second.getDirectionMouvementHorizontal()==DirectionMouvementHorizontal.PasDeMouvement?false:true;

			// This continue, like those for DeplacementsSimultanes and Teleportation, also skips
			// the increment. indexMvt therefore counts only the paths that received sprites.
			if(!depVertcial && !depHorizontal) continue;

			switch (infosMvt.first) {
				case DeplacementX:
					fromDepHoriz = new SPoint(from.getX(), from.getY());
					if (infosMvt.second.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche)) {
						// The arrow stops one case short of the destination, which gets the flag
						// sprite instead. From x=5 to x=2 going left, the end is x=3, so cases 4
						// and 3 get arrows and case 2 gets the flag.
						toDepHoriz = new SPoint(to.getX() + 1, from.getY());
					}
					else {
						toDepHoriz = new SPoint(to.getX() - 1, from.getY());
					}
					break;

				case DeplacementY:
					fromDepVert = new SPoint(from.getX(), from.getY());
					if (infosMvt.second.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas)) {
						toDepVert = new SPoint(from.getX(), to.getY() - 1);
					}
					else {
						toDepVert = new SPoint(from.getX(), to.getY() + 1);
					}
					break;

				case DeplacementYPuisX:
					fromDepVert = new SPoint(from.getX(), from.getY());
					// The vertical leg goes all the way to the corner case at (from.x, to.y). The
					// horizontal leg then starts from that corner and stops one case short of the
					// destination.
					toDepVert = new SPoint(from.getX(), to.getY());

					fromDepHoriz = new SPoint(from.getX(), to.getY());
					if (infosMvt.second.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche)) {
						toDepHoriz = new SPoint(to.getX() + 1, to.getY());
					}
					else {
						toDepHoriz = new SPoint(to.getX() - 1, to.getY());
					}
					break;

				case DeplacementXPuisY:
					fromDepHoriz = new SPoint(from.getX(), from.getY());
					toDepHoriz = new SPoint(to.getX(), from.getY());

					fromDepVert = new SPoint(to.getX(), from.getY());
					if (infosMvt.second.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas)) {
						toDepVert = new SPoint(to.getX(), to.getY() - 1);
					}
					else {
						toDepVert = new SPoint(to.getX(), to.getY() + 1);
					}

					break;

				case DeplacementsSimultanes:
					continue; //sans objet ici
				case Teleportation:
					continue;
			}

			if (depVertcial)
			{
				if (infosMvt.second.getDirectionMouvementVertical() == DirectionMouvementVertical.VersLeBas)
				{
					creerSrpiteIndicationMouvementBas(fromDepVert, toDepVert, indexMvt);
				}
				else
				{
					creerSrpiteIndicationMouvementHaut(fromDepVert, toDepVert, indexMvt);
				}
			}

			if (depHorizontal)
			{
				if (infosMvt.second.getDirectionMouvementHorizontal() == DirectionMouvementHorizontal.VersLaDroite)
				{
					creerSrpiteIndicationMouvementDroite(fromDepHoriz, toDepHoriz, indexMvt);
				}
				else
				{
					creerSrpiteIndicationMouvementGauche(fromDepHoriz, toDepHoriz, indexMvt);
				}
			}

			// Holds the last index drawn. With three drawn paths it ends at 2, and the cycling in
			// clicSurCasePourChangerCheminSelectionne wraps from 2 back to 0.
			indexInfosMouvementSelectionneesMax = indexMvt;

			indexMvt++;
		}

		//on relève ici le fait qu'il peut exister des infos contextuelles spécifique au déplacement : la case d'arriveé doit de dé démarquée graphiquement
		EvtSurCaseSelectionnable evtDeplacement = EvtSurCaseSelectionnable.Aucun;

		if(caseInfos.possedeInfosContextuellesDeType(InfosContextuelles.TypeInformationsContextuelle.Combat))
		{
			evtDeplacement = EvtSurCaseSelectionnable.Combat;
		}

		creerSpriteIndicationMouvementCible(to, evtDeplacement);
	}

	private void creerSrpiteIndicationMouvementDroite(SPoint from, SPoint to, int indexChemin)
	{
		boolean retourGauchePlateau = to.getX() < from.getX();
		DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.VersLaDroite, DirectionMouvementVertical.PasDeMouvement);

		if(!retourGauchePlateau)
		{
			for (int cpt = from.getX()+1; cpt <= to.getX(); cpt++)
			{
				creerSpriteIndicationMouvement(new SPoint(cpt, from.getY()), directionMouvement, indexChemin);
			}
		}
		else
		{
			// Crossing the right edge: the arrow covers from.x+1 up to the last column, then 0 up
			// to to.x. With 10 columns, from 8 to 1 marks 9, 0 and 1. The origin case never gets
			// an arrow.
			for(int cpt = from.getX()+1; cpt < MoteurGraphique.NB_COLONNES; cpt++)
			{
				creerSpriteIndicationMouvement(new SPoint(cpt, from.getY()), directionMouvement, indexChemin);
			}

			for (int cpt = 0; cpt <= to.getX(); cpt++)
			{
				creerSpriteIndicationMouvement(new SPoint(cpt, from.getY()), directionMouvement, indexChemin);
			}
		}
	}

	private void creerSrpiteIndicationMouvementGauche(SPoint from, SPoint to, int indexChemin)
	{
		boolean retourDroitePlateau = to.getX() > from.getX();
		DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.VersLaGauche, DirectionMouvementVertical.PasDeMouvement);

		if(!retourDroitePlateau)
		{
			for (int cpt = from.getX()-1; cpt >= to.getX(); cpt--)
			{
				creerSpriteIndicationMouvement(new SPoint(cpt, from.getY()), directionMouvement, indexChemin);
			}
		}
		else
		{
			// Crossing the left edge: the arrow covers from.x-1 down to 0, then the last column
			// down to to.x.
			for(int cpt = from.getX()-1; cpt >= 0; cpt--)
			{
				creerSpriteIndicationMouvement(new SPoint(cpt, from.getY()), directionMouvement, indexChemin);
			}

			for(int cpt = MoteurGraphique.NB_COLONNES-1; cpt >= to.getX(); cpt--)
			{
				creerSpriteIndicationMouvement(new SPoint(cpt, from.getY()), directionMouvement, indexChemin);
			}
		}
	}

	private void creerSrpiteIndicationMouvementBas(SPoint from, SPoint to, int indexChemin)
	{
		boolean retourHautPlateau = to.getY() < from.getY();
		DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeBas);

		if(!retourHautPlateau)
		{
			for(int cpt = from.getY()+1; cpt <= to.getY(); cpt++)
			{
				creerSpriteIndicationMouvement(new SPoint(from.getX(), cpt), directionMouvement, indexChemin);
			}
		}
		else
		{
			// Crossing the bottom edge: the arrow covers the rows below from.y up to the last row,
			// then row 0 down to to.y.
			for(int cpt = from.getY()+1; cpt < MoteurGraphique.NB_LIGNES; cpt++)
			{
				creerSpriteIndicationMouvement(new SPoint(from.getX(), cpt), directionMouvement, indexChemin);
			}

			for(int cpt = 0; cpt <= to.getY(); cpt++)
			{
				creerSpriteIndicationMouvement(new SPoint(from.getX(), cpt), directionMouvement, indexChemin);
			}
		}
	}

	private void creerSrpiteIndicationMouvementHaut(SPoint from, SPoint to, int indexChemin)
	{
		boolean retourBasPlateau = to.getY() > from.getY();
		DirectionMouvement directionMouvement = new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, DirectionMouvementVertical.VersLeHaut);

		if(!retourBasPlateau)
		{
			for(int cpt = from.getY()-1; cpt >= to.getY(); cpt--)
			{
				creerSpriteIndicationMouvement(new SPoint(from.getX(),cpt), directionMouvement, indexChemin);
			}
		}
		else
		{
			// Crossing the top edge: the arrow covers the rows above from.y up to row 0, then from
			// the last row back up to to.y.
			for(int cpt = from.getY()-1; cpt >= 0; cpt--)
			{
				creerSpriteIndicationMouvement(new SPoint(from.getX(), cpt), directionMouvement, indexChemin);
			}

			for(int cpt = MoteurGraphique.NB_LIGNES-1; cpt >= to.getY(); cpt--)
			{
				creerSpriteIndicationMouvement(new SPoint(from.getX(), cpt), directionMouvement, indexChemin);
			}
		}
	}
	//endregion

	public void calculerPositionsDesCasesSelectionnablesALEcran()
	{
		// Clicks set updatesSpritesIndicationBloques while they change the maps and indexes, so
		// this pass skips frames where that work is in progress. The two majGraph flags are
		// cleared only here, and clic() refuses input until they are.
		if(selectionCasesEnCours && !updatesSpritesIndicationBloques)
		{
			for(CaseSelectionnableInformations caseInfos : spritesCasesSurbrillance.keySet())
			{
				calculerPositionALEcran(caseInfos.getCoordonneesCase(), spritesCasesSurbrillance.get(caseInfos));
				spritesCasesSurbrillance.get(caseInfos).setScale(1.0f / moteurGraphique.getFacteurZoom());

				spritesCasesSurbrillance.get(caseInfos).fixedAnimation(CaseClignotementAnimation.NOM_ANIM);
			}


			if(majGraphSuiteAClic_nvCasePreselectionnee)
			{
				//display ou non l'un ou l'autre des sprites associés
				// on passe d'une case préselectionnée à une autre : il est donc nécessaire d'indexer les spriteIndicMvt selectionnées et non selectionnées pour ne pas avoir de conflit
				for (List<Association_SpriteIndicMvt_IndexMvt> listeAssociationSpriteIndicMvtIndexChemin : mapAssoc_Case_SpritesIndicMvt.values())
				{
					for(Association_SpriteIndicMvt_IndexMvt association_spriteIndicMvt_indexMvt : listeAssociationSpriteIndicMvtIndexChemin)
					{
						//first : le chemin selectionné / second : les autres
						if(association_spriteIndicMvt_indexMvt.indexChemin == indexInfosMouvementSelectionnees)
						{
							association_spriteIndicMvt_indexMvt.spriteIndicMvt_cheminSelectionne.setDisplayed(true);
						}
						else
						{
							association_spriteIndicMvt_indexMvt.spriteIndicMvt_cheminNonSelectionne.setDisplayed(true);
						}
					}
				}

				majGraphSuiteAClic_nvCasePreselectionnee = false;
			}


			if(majGraphSuiteAClic_nvCheminSelectionne)
			{
				// Previous index first, then new index: each call toggles both sprites of every
				// association on that path, so the old path turns to non-selected and the new one
				// to selected. If both indexes are equal, the two toggles cancel out and the
				// display stays as it was.
				inverserSpritesIndicationMouvement(precedentIndexInfosMouvementSelectionnees);
				inverserSpritesIndicationMouvement(indexInfosMouvementSelectionnees);
				majGraphSuiteAClic_nvCheminSelectionne = false;
			}

			for(CaseSelectionnableInformations caseInfos : spritesCasePreselectionnee.keySet())
			{
				calculerPositionALEcran(caseInfos.getCoordonneesCase(), spritesCasePreselectionnee.get(caseInfos));
				spritesCasePreselectionnee.get(caseInfos).setScale(1.0f / moteurGraphique.getFacteurZoom());
			}


			for(SPoint coordSpriteIndicMvt : mapAssoc_Case_SpritesIndicMvt.keySet())
			{
				for(Association_SpriteIndicMvt_IndexMvt associationSpriteIndicMvtIndexChemin : mapAssoc_Case_SpritesIndicMvt.get(coordSpriteIndicMvt))
				{
					if(associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminSelectionne.getDisplayed())
					{
						calculerPositionALEcran(coordSpriteIndicMvt, associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminSelectionne);
					}

					if(associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminNonSelectionne.getDisplayed())
					{
						calculerPositionALEcran(coordSpriteIndicMvt, associationSpriteIndicMvtIndexChemin.spriteIndicMvt_cheminNonSelectionne);
					}
				}
			}

			if(spriteDrapeauDestMvt !=null && spriteDrapeauDestMvt.getDisplayed())
			{
				// The flag and target were placed on the preselected case, which is the first
				// entry of this list.
				calculerPositionALEcran(listeCasesPreselectionnees.get(0).getCoordonneesCase(), spriteDrapeauDestMvt);
			}

			if(spriteCible!=null && spriteCible.getDisplayed())
			{
				calculerPositionALEcran(listeCasesPreselectionnees.get(0).getCoordonneesCase(), spriteCible);
			}
		}
	}

	private void calculerPositionALEcran(SPoint posSprite, SSprite sprite)
	{
		SPoint bgScroll = moteurGraphique.getReadOnlyBgScroll();
		float facteurZoom = moteurGraphique.getFacteurZoom();

		// Centres a sprite larger than a case on it. Integer division drops half a pixel when the
		// difference is odd.
		int deltaX = (sprite.getWidth() - MoteurGraphique.LARGEUR_CASE) / 2;
		int deltaY = (sprite.getHeight() - MoteurGraphique.HAUTEUR_CASE) / 2;

		// With 64-pixel cases, an 80-pixel sprite, column 3, a scroll of 100, no enlargement and
		// zoom 2: deltaX is 8 and x is (-8 + 192 - 100) / 2 = 42.
		float posXEcran = -deltaX + posSprite.getX() * MoteurGraphique.LARGEUR_CASE - bgScroll.getX();
		float posYEcran = -deltaY + posSprite.getY() * MoteurGraphique.HAUTEUR_CASE - bgScroll.getY();

		// Half the zoom-1 enlargement of the board source rectangle is added before dividing by
		// the zoom.
		posXEcran += moteurGraphique.getAgrandissementRectSrcPlatFZ1().x / 2.0f;
		posYEcran += moteurGraphique.getAgrandissementRectSrcPlatFZ1().y / 2.0f;

		posXEcran /= facteurZoom;
		posYEcran /= facteurZoom;

		sprite.setPosition(posXEcran, posYEcran);
		sprite.setScale(1.0f / facteurZoom);
	}


	//region Gestion de ValidateurSelectionCases : réponse du validateur à une demande de validation de la sélection
	@Override
	public void autorisationSelectionCases(boolean posterCloudInteraction)
	{
		// true posts the validation interaction of the matching kind, automatic or manual. false
		// validates locally on the pending case without posting.
		if (posterCloudInteraction)
		{
			if (selectionAutomatique)
			{
				selectionneurCasesCloudManager.posterInteractionAutomatiqueClicPourValidationCase();
			} else
			{
				selectionneurCasesCloudManager.posterInteractionManuelleClicPourValidationCase();
			}
		} else
		{
			updatesSpritesIndicationBloques = true;
			clicSurCaseSelectionnable(partieEnLigne_caseCliquee); //lance terminerLaSelection();
			partieEnLigne_caseCliquee = null; //RAZ RDV
			updatesSpritesIndicationBloques = false;
		}

		//débloquer la suite une fois la validation effectuée
		enAttenteAutorisationValidationSelection = false;
	}

	@Override
	public void interdictionSelectionCases()
	{
		afficherErreurPublication();
		//débloquer la suite une fois l'échec de la validation traité
		enAttenteAutorisationValidationSelection = false;
	}

	//forcer la validation de la case actuellement présélectionnée
	@Override
	public void forcerSelectionCasePreselectionner()
	{
		// Validates only if the current case is already in the preselection list; otherwise this
		// call preselects it instead.
		clicSurCaseSelectionnable(casePreselectionnee.getCoordonneesCase());
	}
	//endregion


	//énumération relative à la sélection automatique
	public enum EtatSelectionAutomatique
	{
		Naturel, //le cas naturel : selectionner automatiquement selon la valeur de la préférence R.string.preference_selectionCaseAuto_key (déclenche la sélection auto si le paramètre est vrai)
		Forcee, //force la sélection automatique du mouvement pour éviter que l'utilisateur ait un clic à fournir avant le for des mouvements de l'autre joueur
		Bloquee, // empêche toute sélection automatique
	}

	/**
	 * Aucun and Combat select the flag sprite with their own texture; Cible selects the separate
	 * target sprite.
	 */
	private enum EvtSurCaseSelectionnable
	{
		Aucun,
		Combat,
		Cible
	}

}
