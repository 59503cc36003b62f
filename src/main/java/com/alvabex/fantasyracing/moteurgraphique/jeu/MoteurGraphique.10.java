package com.alvabex.fantasyracing.moteurgraphique.jeu;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.CallbackCloudFunction;
import com.alvabex.fantasyracing.cloudcode.interfaces.LiveQueryReceiverListener;
import com.alvabex.fantasyracing.cloudcode.localdata.CloudInteraction;
import com.alvabex.fantasyracing.globalreceivers.ConnectivityChangeListener;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.moteurdejeu.MoteurDeJeu;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartieDebugInfo;
import com.alvabex.fantasyracing.moteurgraphique.camera.CameraScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.CinetiqueScroll;
import com.alvabex.fantasyracing.moteurgraphique.camera.interfaces.DeplacementCameraListener;
import com.alvabex.fantasyracing.moteurgraphique.chocs.GestionnaireSpritesAnimationChocs;
import com.alvabex.fantasyracing.moteurgraphique.choixaction.AfficheurChoixAction;
import com.alvabex.fantasyracing.moteurgraphique.choixklaxon.AfficheurChoixKlaxon;
import com.alvabex.fantasyracing.moteurgraphique.consolecontextuelle.ConsoleContextuelle;
import com.alvabex.fantasyracing.moteurgraphique.consoleinformative.ConsoleInformative;
import com.alvabex.fantasyracing.moteurgraphique.jeu.interfaces.TourDeJeuListener;
import com.alvabex.fantasyracing.moteurgraphique.jeu.selectiongraphique.SelectionGraphiqueListener;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.LanceurDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces.LanceurDesListener;
import com.alvabex.fantasyracing.moteurgraphique.menusuperieur.BandeauSuperieur;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.GestionnaireSpritesObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.plateau.interfaces.AnimationsGestionnaireSpritesObjetsListener;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.SelectionneurObjets;
import com.alvabex.fantasyracing.moteurgraphique.objets.selections.interfaces.SelectionObjetListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.AbstractSelectionneurChemin;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionCasesListener;
import com.alvabex.fantasyracing.moteurgraphique.selections.SelectionneurCases;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpriteSurPlateau;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.alvabex.fantasyracing.moteurgraphique.utils.SSprite;
import com.alvabex.fantasyracing.moteurgraphique.utils.interaction.GestionnaireRecupProchaineCI;
import com.lfk.justweengine.drawable.Sprite.BaseSprite;
import com.lfk.justweengine.drawable.Sprite.BaseSub;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTexture;
import com.lfk.justweengine.engine.SimpleEngine;
import java.util.List;

public class MoteurGraphique extends SimpleEngine implements ConnectivityChangeListener, DeplacementCameraListener,
		TourDeJeuListener, SelectionCasesListener, LanceurDesListener,
		SelectionObjetListener, AnimationsGestionnaireSpritesObjetsListener, LiveQueryReceiverListener, CallbackCloudFunction
{
	public static final String LOG_TAG = MoteurGraphique.class.getSimpleName();

	// Ecouteurs
	private List<SelectionGraphiqueListener> listeSelectionGraphiqueListeners;

	// Sous-moteurs graphiques
	AfficheurChoixAction afficheurChoixAction;
	AfficheurChoixKlaxon afficheurChoixKlaxon;
	BandeauSuperieur bandeauSuperieur;
	ConsoleContextuelle consoleContextuelle;
	ConsoleInformative consoleInformative;
	LanceurDes lanceurDes;
	private GestionnaireRecupProchaineCI gestionnaireRecupProchaineCI;
	private GestionnaireSpritesAnimationChocs gestionnaireSpritesAnimationChocs;
	protected GestionnaireSpritesObjets gestionnaireSpritesObjets;
	private MoteurDeJeu moteurDeJeu;

	/**
	 * Ecouteur appele depuis le sous-moteur gérant les détails pour relayer la déselection des sprites depuis le menu contextuel.
	 */
	public void surAffichageInfosContextuellesDetailsPieces(){
		deselectionJoueurEquipeEtObstacle();
	}

	/**
	 * Ecouteur appele depuis le sous-moteur gérant les détails pour relayer la sélection d'un obstacle depuis le menu contextuel.
	 * @param idObstacle L'id de l'obstacle sélectionné.
	 */
	public void surAffichageInfosContextuellesDetailsObstacle(long idObstacle, SPoint coordonnees){
		selectionObstacle(idObstacle, coordonnees);
	}

	private void selectionJoueur(long idJoueur){
		SPoint posJoueur = joueurDepuisId(idJoueur).getPositionSurPlateau();

		// The camera is moved before listeners are notified.
		centrerCameraSurPointSiAucunScroll(posJoueur, CameraScroll.CauseDeplacementCamera.DeplacementLibre, null);

		// Each listener is told to drop team and obstacle selections before the player is
		// selected. This keeps at most one kind of selection active, and the other selection
		// methods follow the same rule.
		for (SelectionGraphiqueListener listener : listeSelectionGraphiqueListeners) {
			listener.surDeselectionEquipe();
			listener.surDeselectionObstacle();
			listener.surSelectionJoueur(idJoueur);
		}
	}

	private void selectionEquipe(long idEquipe){
		for (SelectionGraphiqueListener listener : listeSelectionGraphiqueListeners) {
			listener.surDeselectionJoueur();
			listener.surDeselectionObstacle();
			listener.surSelectionEquipe(idEquipe);
		}
	}

	private void selectionObstacle(long idObstacle, SPoint coordonnees){
		for (SelectionGraphiqueListener listener : listeSelectionGraphiqueListeners) {
			listener.surDeselectionEquipe();
			listener.surDeselectionJoueur();
			listener.surSelectionObstacle(idObstacle, coordonnees);
		}
	}

	private void deselectionJoueurEquipeEtObstacle(){
		for (SelectionGraphiqueListener listener : listeSelectionGraphiqueListeners) {
			listener.surDeselectionEquipe();
			listener.surDeselectionJoueur();
			listener.surDeselectionObstacle();
		}
	}

	/**
	 * Met a jour les indicateurs graphiques de probleme de connexion avec le serveur
	 */
	private void majIndicateurPerteConnexionServeur()
	{
		// Connection errors take priority over the data retrieval progress message. The warning is
		// removed only when none of the three cases applies.
		if(erreurDeConnexionAuServeur == ErreurConnexionServeur.ErreurAvecConnexionDispo)
		{
			consoleInformative.afficherWarning(getResources().getString(R.string.reconnexion));
		}
		else if(erreurDeConnexionAuServeur == ErreurConnexionServeur.ErreurSansConnexionDispo)
		{
			consoleInformative.afficherWarning(getResources().getString(R.string.pas_de_reseau));
		}
		else if(recuperationCIEnCours)
		{
			// The localized string receives the retrieval percentage as its format argument.
			String avancement = String.format(getResources().getString(R.string.recup_donnees_de_la_partie), pctAvancementRecupDonneesPartie);
			consoleInformative.afficherWarning(avancement);
		}
		else
		{
			consoleInformative.supprimerWarning();
		}
	}

	public void logDansConsoleInformative(String texte, boolean couleurUpdatable)
	{
		consoleInformative.afficherTexte(texte, couleurUpdatable);
	}

	public void logDansConsoleInformative(List<String> listeTextes)
	{
		consoleInformative.afficherTexte(listeTextes);
	}

	/**
	 * Récupère la prochaine interaction et tente de la jouer, que ce soit depuis un sous objet, comme l'affichage du lanceur de dés, l'éjection d'un sticky, etc. Chaque
	 * sous-moteur a une implémentation différente pour interpréter une interaction distante en fonction de sa situation, et certains de leurs attributs.
	 */
	private void jouerProchaineInteraction() {
		CloudInteraction ci = gestionnaireRecupProchaineCI.getProchaineCIAJouer();
		// Stays false until one sub-engine accepts the interaction.
		boolean uneInteractionAEteJouee = false;
		int dureeInteraction = 0;

		// On commence la recherche dans les sous-moteurs graphiques sur un nombre strict d'interactions
		if (lanceurDes.isIhmEstVisible()) {
			dureeInteraction = lanceurDes.recupererEtJouerInteractionDistante(ci);
			uneInteractionAEteJouee = dureeInteraction >= 0;
		}

		// On vérifie si l'interaction concerne une sélection de case sur le plateau
		if (!uneInteractionAEteJouee) {
			SPoint point = selectionneurCases.recupererPointProchaineInteractionDistante(ci);
			if (point != null) {
				// When the target cell needs a scroll, this call only starts the camera move and
				// plays nothing. The interaction is left pending, and this engine is passed as the
				// camera listener.
				boolean scrollAEteDeclenche = cameraScroll.initialiserScrollCameraCentrePlateauVersPoint(point, CameraScroll.ZoneCibleEcran.GrandeZone, CameraScroll.CauseDeplacementCamera.CentrerSurProchainEndroitInteraction, this);
				if (!scrollAEteDeclenche) {
					// Si le scroll n'a pas ete lance, on joue l'interaction distante.
					dureeInteraction = selectionneurCases.recupererEtJouerInteractionDistante(ci);
					uneInteractionAEteJouee = dureeInteraction >= 0;
				}
			}
		}

		// On vérifie si l'interaction concerne une sélection de chemin sur le plateau
		if (!uneInteractionAEteJouee) {
			SPoint point = selectionneurChemin.recupererPointProchaineInteractionDistante(ci);
			if (point != null) {
				boolean scrollAEteDeclenche = cameraScroll.initialiserScrollCameraCentrePlateauVersPoint(point, CameraScroll.ZoneCibleEcran.GrandeZone, CameraScroll.CauseDeplacementCamera.CentrerSurProchainEndroitInteraction, this);
				if (!scrollAEteDeclenche) {
					// Si le scroll n'a pas ete lance, on joue l'interaction distante.
					dureeInteraction = selectionneurChemin.recupererEtJouerInteractionDistante(ci);
					uneInteractionAEteJouee = dureeInteraction >= 0;
				}
			}
		}

		// Couche ihm informations contextuelles - recherche un nombre strict d'interactions
		if (!uneInteractionAEteJouee) {
			dureeInteraction = afficheurChoixAction.recupererEtJouerInteractionDistante(ci);
			uneInteractionAEteJouee = dureeInteraction >= 0;
		}
		if (!uneInteractionAEteJouee) {
			dureeInteraction = afficheurChoixKlaxon.recupererEtJouerInteractionDistante(ci);
			uneInteractionAEteJouee = dureeInteraction >= 0;
		}

		// On temporise le processus de jeu de la duree necessaire a l'interpretation de l'interaction
		if (uneInteractionAEteJouee) {
			temporisationReplayUtilitaire.declencherTemporisation(dureeInteraction);
			gestionnaireRecupProchaineCI.rejeuInteractionTermine();

			// Log de l'interaction dans la StickyPartieDebugInfo
			StickyPartieDebugInfo.addCIJouee(ci.getNomInteraction(), ci.getObjectId(), ci.getJsonDonneesAssociees().getJson(), ci.getTypeInteraction().getId(), ci.getIndex(), ci.getTimestamp(),
					ci.getIdJoueur(), ci.getId(), ci.getVersionCode(), ci.getaEteJouee(), ci.getaEtePostee(), ci.getEstUneInteractionAutomatique(), ci.getInteractionDeSynchronisation(), ci.getPostDebute(),
					ci.getOrigineInteraction().name());
		}
	}

	// Sélections
	protected AbstractSelectionneurChemin selectionneurChemin;
	protected SelectionneurCases selectionneurCases;
	SelectionneurObjets selectionneurObjets;

	// Zoom et caméra
	private Rect rectSrcPlateau;

	// Scroll et zoom
	public static final int LARGEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getLargeur();
	public static final int HAUTEUR_CASE = SpritesUtils.TypeSprites.CasePlateau1.getHauteur();
	private float facteurZoom = 1f;
	ScaleGestureDetector scaleGestureDetector;
	GestureListener gestureListener;
	GestureDetector gestureDetector;
	CameraScroll cameraScroll;
	/**
	 * When false, releasing a board scroll does not start the kinetic glide.
	 */
	boolean withKinetic = true;
	CinetiqueScroll cinetiqueScroll = new CinetiqueScroll();

	// Générateur d'évènements
	int pctAvancementRecupDonneesPartie;
	ErreurConnexionServeur erreurDeConnexionAuServeur = ErreurConnexionServeur.PasDErreur;
	boolean recuperationCIEnCours = false;
	TemporisationReplayUtilitaire temporisationReplayUtilitaire;

	/**
	 * While true, trouverCaseCliquee always returns null.
	 */
	boolean enCoursDeDestruction = false;
	/**
	 * Set by scrollBegan() and cleared in touch() on ACTION_UP or ACTION_CANCEL.
	 */
	boolean scrollBegan = false;

	/**
	 * PasDErreur is the initial state. The two error states decide which warning
	 * majIndicateurPerteConnexionServeur shows.
	 */
	private enum ErreurConnexionServeur
	{
		ErreurAvecConnexionDispo,
		ErreurSansConnexionDispo,
		PasDErreur,
	}

	@Override
	public void touch(MotionEvent motionEvent) {
		// On propage l'évènement touch aux ecouteurs
		this.scaleGestureDetector.onTouchEvent(motionEvent);
		this.gestureDetector.onTouchEvent(motionEvent);
		// ACTION_MASK strips the pointer index bits, so secondary-finger events are compared by
		// action only. Both detectors see every event before the down/up handling below.
		if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			hideSystemBarsIfNeeded();
			// A new finger down halts any ongoing kinetic glide so the board stops under the
			// finger.
			this.cinetiqueScroll.stopMvtCinematique();
		} else if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
			// Only a gesture that actually scrolled gets end-of-scroll handling. The flag is
			// cleared first so each scroll is closed exactly once, whether it ends with UP or
			// CANCEL.
			if (this.scrollBegan) {
				this.scrollBegan = false;
				switch (this.gestureListener.getTypeScrollEnCours()) {
					case PlateauDeJeu:
						if (this.withKinetic) {
							this.cinetiqueScroll.startMvtCinematique();
						}
						break;
					case ConsoleInformative:
						this.consoleInformative.surActionUP();
						break;
				}
				this.gestureListener.onScrollEnd(motionEvent);
			}
		}
	}

	// ----------------------------------------------------------------------------
	public SPoint trouverCaseCliquee(int xClic, int yClic){
		SPoint caseSelectionne = null;
		if(!this.enCoursDeDestruction){
			// Converts screen pixels to board pixels: the zoom factor scales the touch offset,
			// then the visible area's origin is added. Example: left = 100, xClic = 50,
			// facteurZoom = 2 gives xAbsolu = 200, which is column 3 for 64-pixel cells.
			int xAbsolu = (int)(this.rectSrcPlateau.left + xClic*this.facteurZoom);
			int yAbsolu = (int)(this.rectSrcPlateau.top + yClic*this.facteurZoom);

			//Trouve les coordonnees de la case selectionnee par rapport à la case en haut a gauche de la portion du plateau affiche a l'ecran
			int ciTouchee = (int)Math.floor((double)xAbsolu/(LARGEUR_CASE));
			int liTouchee = (int)Math.floor((double)yAbsolu/(HAUTEUR_CASE));

			//La case tombe-t-elle dans les limites du plateau?
			if(ciTouchee >= 0 && ciTouchee < this.moteurDeJeu.getNbColonnes() && liTouchee >= 0 && liTouchee < this.moteurDeJeu.getNbLignes() ){
				caseSelectionne = new SPoint(ciTouchee, liTouchee);
			}
		}
		return caseSelectionne;
	}

	/**
	 * Détermine si un point x, y de l'écran (hors référentiel du plateau) n'est pas sur un élément HUD
	 * @param point x, y du point cliqué
	 * @return vrai si le point n'est sur aucun des HUDs
	 */
	protected boolean pointIsNotOnGUIElement(SPoint point) {
		// True only when no HUD element contains the point. The point is in screen coordinates,
		// not board coordinates.
		return (
				!consoleContextuelle.contientPoint(point)
				&& !afficheurChoixAction.contientPoint(point)
				&& !afficheurChoixKlaxon.contientPoint(point)
				&& !selectionneurObjets.contientPoint(point)
				&& !lanceurDes.contientPoint(point)
				&& !bandeauSuperieur.contientPoint(point)
		);
	}

	// ----------------------------------------------------------------------------
	protected void scrollBegan() {
		this.scrollBegan = true;
	}

	@Override
	public void collision(com.lfk.justweengine.drawable.Sprite.BaseSub baseSub) {
		// baseSub is the moving sprite and its offender is the sprite it hit. Both are cast to
		// BaseSprite, and the hit one is cast further to SpriteSurPlateau in the branches below.
		BaseSprite spriteQuiEntreEnCollision = (BaseSprite) baseSub;
		BaseSprite iBaseSprite = (BaseSprite) baseSub.getOffender();
		StickyApp.log(LOG_TAG, "MoteurGraphique - ", "Collision entres sprites"+spriteQuiEntreEnCollision.getIdentifier()+" et "+iBaseSprite.getIdentifier(), false);

		// On vérifie qu'un objet en mouvement est entré en collision avec un sticky ou un obstacle posé au sol
		if ((iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.Sticky.getSpriteGroupIdentifier() || SpritesUtils.estUnObstaclePoseAuSol(iBaseSprite))
				&& SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision)) {
			// On récupère le sprite percuté
			SpriteSurPlateau spriteSurPlateau = (SpriteSurPlateau) iBaseSprite;
			// On déclenche une animation de chocs, ce qui va modifier le sprite
			spriteSurPlateau.declencherAnimationChocSurPlace();
			// On affiche un sprite particulier en surimpression
			this.gestionnaireSpritesAnimationChocs.afficherChocSurCase(((SpriteSurPlateau) iBaseSprite).getPositionSurPlateau());
		}

		// Collision objet/mur
		if (SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision) && iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.ObstacleMur.getSpriteGroupIdentifier())  // baseSub : sprite en mouvement, iBaseSprite : le mur
		{
			// Destruction du mur
			SpriteSurPlateau spriteSurPlateauMur = (SpriteSurPlateau) iBaseSprite;
			StickyApp.log(LOG_TAG, "StickyMoteur - ", "Declencher anim dest pour sprite " + spriteSurPlateauMur + " id : " + spriteSurPlateauMur.getIdentifier()+" baseSub : "+spriteQuiEntreEnCollision+", id : "+spriteQuiEntreEnCollision.getIdentifier(), false);
			this.gestionnaireSpritesObjets.declencherAnimDestructionMur(spriteSurPlateauMur);
			// The wall stops colliding once its destruction animation starts, so later frames of
			// the same movement do not trigger it again.
			spriteSurPlateauMur.setCollidable(false);
		}

		// Collision objet/pièges
		if(SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision) && iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.PiegeSurPlateau.getSpriteGroupIdentifier()
				|| SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision) && iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.PiegeSurPlateauInfecte.getSpriteGroupIdentifier()
				|| SpritesUtils.estUnObjetEnMouvement(spriteQuiEntreEnCollision) && iBaseSprite.getIdentifier() == SpritesUtils.TypeSprites.CrotteSurPlateau.getSpriteGroupIdentifier())
		{
			this.gestionnaireSpritesAnimationChocs.afficherChocSurCase(((SpriteSurPlateau)iBaseSprite).getPositionSurPlateau());
			// Alpha 0 only hides the trap. The sprite stays in its group and keeps its collidable
			// state.
			iBaseSprite.setAlpha(0);
		}
	}

	// ----------------------------------------------------------------------------
	// SpritesCenter
	// ----------------------------------------------------------------------------
	public SpriteSurPlateau creerSpriteSurPlateau(long id, FrameType frame, SpritesUtils.TypeSprites typeSprites, GameTexture texture, SSprite.CoucheAffichage coucheAffichage){
		SpriteSurPlateau iSprite = null;
		// A recycled sprite of the same group is reused when available. In that case id, frame and
		// texture are ignored, and the sprite keeps its previously registered frame regions.
		if(this.getTypeSizeFromRecycleGroup(typeSprites.getSpriteGroupIdentifier()) > 0){
			// Réutilisation d'un sprite recyclé, remis à son état initial
			iSprite = (SpriteSurPlateau)this.recycleSubFromGroup(typeSprites.getSpriteGroupIdentifier());
			iSprite.clearAllAnimation();
			iSprite.clearAllFixedAnimation();
			iSprite.setRotation(0);
			iSprite.setScale(1);
			iSprite.setAlpha(255);
			// Size of one frame: the sheet dimension divided by the frame count. Example: width
			// 256 with 4 frames across gives 64.
			iSprite.setWidth(typeSprites.getLargeur()/typeSprites.getNbFrameX());
			iSprite.setHeight(typeSprites.getHauteur()/typeSprites.getNbFrameY());
			// Taken out of the recycle group so the same instance cannot be handed out twice.
			this.removeFromRecycleGroup(iSprite);
		}
		else{
			iSprite = new SpriteSurPlateau(id, this, frame, typeSprites);
			iSprite.setTexture(texture);
			//Enregistrement des regions du spritesheet
			int dx = typeSprites.getBitmapLargeur()/typeSprites.getNbFrameX();
			int dy = typeSprites.getBitmapHauteur()/typeSprites.getNbFrameY();
			for (int i=0; i< typeSprites.getNbFrameY(); i++)
			{
				for (int j=0; j< typeSprites.getNbFrameX(); j++)
				{
					// Frames are registered row by row. With 4 frames per row, row 1, column 2 is
					// index 6.
					int index = i*typeSprites.getNbFrameX() + j;

					if(index <= typeSprites.getNbFramesTotal())
					{
						iSprite.addRectFrame(j*dx, i*dy, dx, dy);
					}
				}
			}
			iSprite.setFrame(0);
		}
		// Both paths end up alive, displayed, on the requested layer and added to the sprite
		// group.
		iSprite.setAlive(true);
		iSprite.setDisplayed(true);
		iSprite.setZIndex(coucheAffichage);
		this.addToSpriteGroup(iSprite);
		return iSprite;
	}
}
