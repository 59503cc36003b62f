package com.alvabex.fantasyracing.moteurgraphique.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;
import com.alvabex.fantasyracing.moteurgraphique.sprites.SpritesUtils;
import com.lfk.justweengine.drawable.Sprite.FrameType;
import com.lfk.justweengine.engine.GameTextPrinter;
import com.lfk.justweengine.info.UIdefaultData;

import java.util.ArrayList;

/**
 * Sprite avec texte.
 * <p>
 * Typiquement, un sprite dont la taille en largeur ou hauteur dÃ©pend du texte.
 *
 */
public class SSpriteAvecTexte extends SSprite
{
	private static final int DEFAULT_MARGIN_LEFT_RIGHT_SP = 3; // marge gauche / droite par défaut en sp
	private static final String LOG_TAG = SSpriteAvecTexte.class.getSimpleName();


	//region Member variables
	//-----------------------

	private final int TEXT_SIZE_IN_SP = 18; // taille texte par dÃ©faut en sp
	private final int MIN_TEXT_SIZE_IN_SP = 12;   // taille texte min en sp

	/**
	 * Reference size at zoom 1; on-screen sizes are derived from it on each zoom change.
	 */
	int textSizeInSpFZ1; // taille texte en sp lorsque facteur de zoom = 1

	private final int INTERLIGNE_IN_SP = 5; // interligne par dÃ©faut en sp
	int interligneSpFZ1; // interligne en sp lorsque facteur de zoom = 1

	private float userFontScale; // font scale dÃ©fini par l'utilisateur dans les rÃ©glages du tÃ©lÃ©phone


	private int TEXT_SIZE_IN_PX; // taille texte en px
	private int INTERLIGNE_IN_PX; // interligne en px
	int marginLeftRightInPx;
	int defaultMarginLeftInPx;
	int defaultMarginRightInPx;

	int nbMaxLignesAffichees = 1;
	int deltaDerniereLigneAAfficher = 0; // delta avec la derniÃ¨re ligne Ã  afficher (par dÃ©faut, 0)
	int marginTopBottom = 0; // distance "verticale" entre le bas du sprite et la baseline du texte
	int deltaMarginTopBottom = 0;
	int deltaMarginLeft = 0;

	int defaultMarginBottom = 0;
	int defaultMarginTop = 0;

	int largeurMinPixels = 0;
	/**
	 * -1 means "not computed yet" for largeurAvecFacteurZoom.
	 */
	int largeurZoneTextePixels = -1; 	// largeur de la zone pour afficher le texte
	int deltaPourCentrerHorizontalementZoneTexte = -1; // delta pour aligner (centrer) la zone de texte horizontalement

	ArrayList<TextAndDisplayInfo> listeTextes;

	boolean couperTexteSurPlusieursLigne = true; // par dÃ©faut, le texte est coupÃ© sur plusieurs lignes s'il dÃ©passe

	protected TextAlign alignementTexte = TextAlign.LEFT; // alignement du texte par dÃ©faut
	protected VerticalAlign alignementVertical = VerticalAlign.BOTTOM; // alignement en hauteur par dÃ©faut : bottom

	protected boolean sensibleAuZoom = false;

	protected float previousFacteurZoom = -1f; // pour gÃ©rer la mise Ã  jour de la taille du texte en fonction du Zoom

	private TypeZoom sensibleAQuelZoom; 	// au facteur de zoom ou au zoom propre
	
	GameTextPrinter printer;
	Paint paint;

	private boolean printHTMLText = false; // par défaut, on n'interprète pas (on affiche tel quel). Si TRUE => tous les appels vers printer passeront par la méthode adéquate adaptée à l'interprétation

	MoteurGraphique plateauDeJeu;


	// Texte tronqué s'il dépasse les limites accordées

	private boolean tronquerTexte = false; 	// s'il dépasse les limites accordées, on tronque le texte
	private int maxWidthText = 0;

	//-----------------------
	//endregion Member variables




	/**
	 * Public constructor.
	 *
	 * @param id
	 * @param largeur
	 * @param hauteur
	 * @param gamePlay
	 * @param type
	 * @param pTypeSprite Types de sprites support√©s
	 */
	public SSpriteAvecTexte(long id, int largeur, int hauteur, final MoteurGraphique gamePlay, final FrameType type, final SpritesUtils.TypeSprites pTypeSprite, Canvas canvas)
	{
		super(id, largeur, hauteur, gamePlay, type, pTypeSprite);

		plateauDeJeu = gamePlay;

		this.init( canvas );
	}

	/**
	 * Public constructor.
	 *
	 * @param id
	 * @param gamePlay
	 * @param type
	 * @param pTypeSprite Types de sprites support√©s
	 */
	public SSpriteAvecTexte(long id, final MoteurGraphique gamePlay, final FrameType type, final SpritesUtils.TypeSprites pTypeSprite, Canvas canvas)
	{
		super(id, gamePlay, type, pTypeSprite);

		plateauDeJeu = gamePlay;

		this.init( canvas );
	}


	/**
	 * Initialisations g√©n√©rales.
	 *
	 */
	private void init( Canvas canvas )
	{
		// Les objets / conteneurs

		listeTextes = new ArrayList<TextAndDisplayInfo>();


		userFontScale = plateauDeJeu.getResources().getConfiguration().fontScale; // on rÃ©cupÃ¨re le font scale dÃ©fini par l'utilisateur au niveau de ses rÃ©glages


		// Les valeurs "utiles"

		textSizeInSpFZ1 = TEXT_SIZE_IN_SP;
		interligneSpFZ1 = INTERLIGNE_IN_SP;

		// Example: 18 sp, scaledDensity 2, fontScale 1.15 gives 41 px. The interligne (5 sp gives
		// 10 px) ignores the user font scale.
		TEXT_SIZE_IN_PX = (int) (TEXT_SIZE_IN_SP * UIdefaultData.scaledDensity * userFontScale);
		INTERLIGNE_IN_PX = (int) (INTERLIGNE_IN_SP * UIdefaultData.scaledDensity);

		marginLeftRightInPx = (int) (DEFAULT_MARGIN_LEFT_RIGHT_SP * UIdefaultData.scaledDensity);

		defaultMarginLeftInPx = (int) (DEFAULT_MARGIN_LEFT_RIGHT_SP * UIdefaultData.scaledDensity);
		defaultMarginRightInPx = (int) (DEFAULT_MARGIN_LEFT_RIGHT_SP * UIdefaultData.scaledDensity);

		printer = new GameTextPrinter();
		printer.setCanvas(canvas);
		printer.setTextColor(Color.WHITE);
		printer.setTextSize(TEXT_SIZE_IN_PX);

		paint = new Paint();
		paint.setTextSize(TEXT_SIZE_IN_PX);

		this.setAlignementVertical(VerticalAlign.BOTTOM);

		// Relies on the line count just set by setAlignementVertical. calculerMarginTopBottom
		// overwrites it for every drawn line.
		marginTopBottom = (s_height-(nbMaxLignesAffichees*(TEXT_SIZE_IN_PX+INTERLIGNE_IN_PX)))/2;

		maxWidthText = s_width;
	}

	public void setPrintHTMLText(boolean printHTMLText) {
		this.printHTMLText = printHTMLText;
		printer.setHtmlImgGetter(new SSpriteAvecTexte.ImageGetter());
	}

	public void setDefaultMarginLeft(int defaultMarginLeftInDp) {
		this.defaultMarginLeftInPx = (int)(defaultMarginLeftInDp * UIdefaultData.density);
	}

	public void setDefaultMarginLeftInPX(int defaultMarginLeftInPx) {
		this.defaultMarginLeftInPx = defaultMarginLeftInPx;
	}

	public void setDefaultMarginRight(int defaultMarginRightInDp) {
		this.defaultMarginRightInPx = (int)(defaultMarginRightInDp * UIdefaultData.density);
	}

	public void setDefaultMarginRightInPX(int defaultMarginRightInPx) {
		this.defaultMarginRightInPx = defaultMarginRightInPx;
	}

	public void setDefaultMarginBottom(int defaultMarginBottomInDp)
	{
		this.defaultMarginBottom = (int) (defaultMarginBottomInDp * UIdefaultData.density);
		// The line count depends on the margins, so it is recomputed with the current alignment.
		this.setAlignementVertical(this.alignementVertical);
	}

	public void setDefaultMarginBottomInPX(int defaultMarginBottomInPX)
	{
		this.defaultMarginBottom = defaultMarginBottomInPX;
		this.setAlignementVertical(this.alignementVertical);
	}

	public void setDefaultMarginTop(int defaultMarginTopInDp)
	{
		this.defaultMarginTop = (int) (defaultMarginTopInDp * UIdefaultData.density);
		this.setAlignementVertical(this.alignementVertical);
	}

	public void setDefaultMarginTopInPX(int defaultMarginTopInPx)
	{
		this.defaultMarginTop = defaultMarginTopInPx;
		this.setAlignementVertical(this.alignementVertical);
	}

	public void setAlignementVertical(VerticalAlign verticalAlign)
	{
		this.alignementVertical = verticalAlign;

		switch (alignementVertical)
		{
			case BOTTOM :
			case TOP :
			case MIDDLE :
			{
				// Lines that fit between the top and bottom margins. Example: height 100, text 36
				// px, interligne 10 px gives floor(100 / 46) = 2. This uses the current
				// TEXT_SIZE_IN_PX, so call this again after setTextSize to refresh the count.
				this.nbMaxLignesAffichees = (int) (Math.floor((float) (s_height - this.defaultMarginBottom - this.defaultMarginTop) / (float) (TEXT_SIZE_IN_PX + INTERLIGNE_IN_PX)));
				break;
			}
			case UNDER_SPRITE :
			{
				this.nbMaxLignesAffichees = 2;
				break;
			}
			case MIDDLE_SINGLELINETEXT :
			{
				this.nbMaxLignesAffichees = 1;
				break;
			}
		}

	}

	public void setAlignementTexte(TextAlign textAlign) {
		this.alignementTexte = textAlign;
	}

	public void setTextColor(int textColor)
	{
		printer.setTextColor(textColor);
	}

	public void setTypeface(Typeface typeface)
	{
		printer.setTypeface(typeface);

		paint.setTypeface(typeface);
	}

	public void setDeltaMarginTopBottom(int deltaMarginTopBottom)
	{
		this.deltaMarginTopBottom = deltaMarginTopBottom;
	}

	public void setDeltaMarginLeft(int deltaMarginLeft)
	{
		this.deltaMarginLeft = deltaMarginLeft;
	}

	public void setTextSize(int size)
	{
		// le textSizeInSpFZ1 prend nÃ©cessairement en compte la taille souhaitÃ©e (c'est la taille avec le facteur de Zoom = 1)
		textSizeInSpFZ1 = Math.max(size, MIN_TEXT_SIZE_IN_SP);
		int interligneSP = interligneSpFZ1;

		StickyApp.log(LOG_TAG, "MoteurGraphique - ", "setTextSize, size sp : " + size, false);

		// En fonction de la variable sensibleAuZoom et du type de zoom sur lequel on est sensible (facteur de zoom du plateau de jeu)
		// Dans ce cas, on recalcule !
		if (sensibleAuZoom)
		{
			if (sensibleAQuelZoom == TypeZoom.MoteurGraphique)
			{
				// Redimensionnement de la taille du texte + interligne
				size = Math.max( (int)(size / plateauDeJeu.getFacteurZoom()), MIN_TEXT_SIZE_IN_SP);
				// Compound division truncates to int: 5 / 2.0 gives 2.
				interligneSP /= plateauDeJeu.getFacteurZoom();

				StickyApp.log(LOG_TAG, "MoteurGraphique - ", "             size maj : " + size, false);
			}
		}

		StickyApp.log(LOG_TAG, "MoteurGraphique - ", "             textSizeInSpFZ1 : " + textSizeInSpFZ1, false);

		// TEXT_SIZE_IN_PX s'applique par la suite pour les marges (alignement vertical)
		printer.setTextSize((int) (size * UIdefaultData.scaledDensity));
		paint.setTextSize((int) (size * UIdefaultData.scaledDensity));
		// TEXT_SIZE_IN_PX drives vertical margins and the line count, not only drawing.
		TEXT_SIZE_IN_PX = (int) (size * UIdefaultData.scaledDensity);
		StickyApp.log(LOG_TAG, "MoteurGraphique - ", "             TEXT_SIZE_IN_PX : " + TEXT_SIZE_IN_PX, false);

		INTERLIGNE_IN_PX = (int) (interligneSP * UIdefaultData.scaledDensity);
	}

	/**
	 * Mise à jour de la taille de la police en fonction de la valeur donnée (zoom actuel) et de la taille de référence de la police lorsque facteur de zoom = 1).
	 *
	 * @param zoomCourant facteur de zoom actuel
	 */
	private void majTailleTexteSelonFacteurZoom(float zoomCourant)
	{
		StickyApp.log(LOG_TAG, "MoteurGraphique - ", "majTailleTexteSelonFacteurZoom, textSizeInSpFZ1 : " + textSizeInSpFZ1, false);
		StickyApp.log(LOG_TAG, "MoteurGraphique - ", "                                zoomCourant : " + zoomCourant, false);

		// Rounded, then floored at 12 sp. Example: 18 at zoom 2 gives 9, raised to 12. zoomCourant
		// must be non-zero.
		int size = Math.max(Math.round(textSizeInSpFZ1 / zoomCourant), MIN_TEXT_SIZE_IN_SP);
		StickyApp.log(LOG_TAG, "MoteurGraphique - ", "                                size sp : " + size, false);

		int interligneSP = (int) (interligneSpFZ1 / zoomCourant);

		printer.setTextSize((int) (size * UIdefaultData.scaledDensity));
		paint.setTextSize((int) (size * UIdefaultData.scaledDensity));
		// Only the pixel size used for margins includes userFontScale; printer and paint get the
		// size without it.
		TEXT_SIZE_IN_PX = (int) (size * UIdefaultData.scaledDensity * userFontScale);
		StickyApp.log(LOG_TAG, "MoteurGraphique - ", "                                TEXT_SIZE_IN_PX : " + TEXT_SIZE_IN_PX, false);

		INTERLIGNE_IN_PX = (int) (interligneSP * UIdefaultData.scaledDensity);
	}

	/**
	 * Pour dire que la largeur de la zone de texte dépend du facteur de zoom du plateau de jeu ou du zoom propre.
	 * Cette méthode indiquera à draw() qu'il s'agit de re-calculer la largeur de la zone de texte.
	 *
	 * @param typeZoom doit prendre la valeur MoteurGraphique ou ZoomPropre
	 */
	public void setSensibleAuZoom(TypeZoom typeZoom)
	{
		this.sensibleAuZoom = true;

		this.sensibleAQuelZoom = typeZoom; // au zoom du plateau de jeu ou au zoom "propre" du sprite
	}

	public void setLargeurMinPixels(int largeurMinPixels)
	{
		this.largeurMinPixels = largeurMinPixels;
	}

	public void setCouperTexteSurPlusieursLigne(boolean couper)
	{
		this.couperTexteSurPlusieursLigne = couper;
	}

	/**
	 * Indique si le texte doit être tronqué si sa taille est supérieure à la largeur tolérée ((largeur du sprite - marges) * 0.92).
	 *
	 * @param tronquerTexte
	 */
	public void setTronquerTexte(boolean tronquerTexte)
	{
		this.tronquerTexte = tronquerTexte;
		// Uses the margins current at call time, so set them first. Example: width 200, margins 6
		// + 6 gives round(188 × 0.92) = 173.
		this.maxWidthText = Math.round((s_width - defaultMarginLeftInPx - defaultMarginRightInPx) * 0.92f); // 92% de la largeur du Sprite (des textes) max
	}

	public void setTronquerTexte(boolean tronquerTexte, float pourcentageLargeurSprite)
	{
		this.tronquerTexte = tronquerTexte;
		// The percentage is a fraction (0.8 for 80%), since it multiplies s_width directly.
		this.maxWidthText = Math.round(s_width * pourcentageLargeurSprite); // pourcentageLargeurSprite % de la largeur du Sprite (des textes) max
	}

	/**
	 * Renvoie la largeur de la zone de texte.
	 * Dans l'absolu, la largeur de la zone de texte est la largeur normale du sprite (s_width).
	 * Si le sprite est sensible au zoom, alors la largeur de la zone de texte est obtenue en divisant la largeur normale du sprite (s_width) par le facteur de zoom du plateau de jeu (plateauDeJeu.getFacteurZoom()) ou en multipliant la largeur normale du sprite (s_width) par le zoom propre du sprite (getScale().x).
	 * Cette méthode tient compte de la variable largeurMinPixels et recalcule deltaPourCentrerHorizontalementZoneTexte.
	 * L'objectif est d'éviter de recalculer cette information (contenu de la zone de texte horizontalement) trop souvent.
	 *
	 * @return largeur de la zone de texte (en pixels)
	 */
	private int largeurAvecFacteurZoom()
	{
		// Recalcul uniquement si la largeur de la zone de texte n'est pas encore initialisée.

		if (largeurZoneTextePixels == -1)
		{
			// En fonction de la variable sensibleAuZoom et du type de zoom sur lequel on est sensible (zoom propre ou facteur de zoom du plateau de jeu)
			// Dans ce cas, on recalcule !

			if (sensibleAuZoom)
			{
				if (sensibleAQuelZoom == TypeZoom.MoteurGraphique)
				{
					// Redimensionnement de la zone de texte + largeur de zone de texte

					largeurZoneTextePixels = (int) (s_width / plateauDeJeu.getFacteurZoom());
				}
				else if (sensibleAQuelZoom == TypeZoom.ZoomPropre)
				{
					// The sprite's own scale multiplies the width, whereas the board zoom divides
					// it.
					largeurZoneTextePixels = (int) (s_width * this.getScale().x);
				}
			}
			else
			{
				// Dans ce cas, la largeur de la zone de texte est simplement la largeur naturelle du sprite

				largeurZoneTextePixels = s_width;
			}

			// Example: zone 100 px after zoom with largeurMinPixels 160 gives width 160 and a
			// delta of 30. draw subtracts the delta from x so the widened zone stays centred on
			// the sprite.
			int largeurZoneTexteAvecFacteurZoom = largeurZoneTextePixels;
			largeurZoneTextePixels = Math.max(largeurMinPixels, largeurZoneTextePixels);
			deltaPourCentrerHorizontalementZoneTexte = (largeurZoneTextePixels - largeurZoneTexteAvecFacteurZoom) / 2;
		}

		// The cached width is returned until draw resets it to -1 on a zoom change. Later changes
		// to s_width or largeurMinPixels are not seen before that.
		return largeurZoneTextePixels;
	}

	/**
	 * Renvoie la hauteur de la zone de texte, selon le zoom auquel le sprite est sensible.
	 *
	 * @return hauteur de la zone de texte (en pixels)
	 */
	private int hauteurAvecFacteurZoom()
	{
		if (sensibleAuZoom)
		{
			if (sensibleAQuelZoom == TypeZoom.MoteurGraphique)
			{
				// Not cached: it is recomputed on every call from the current zoom.
				return (int) (s_height / plateauDeJeu.getFacteurZoom());
			}
			else if (sensibleAQuelZoom == TypeZoom.ZoomPropre)
			{
				return (int) (s_height * this.getScale().y);
			}
			else
			{
				return s_height;
			}
		}
		else
		{
			return s_height;
		}
	}


	/**
	 * Sets marginLeftRightInPx, which line widths for wrapping read, and returns the x offset of the text in the zone.
	 */
	protected int calculerMarginLeftRight(String texte)
	{
		switch (this.alignementTexte)
		{
			case LEFT :
			{
				marginLeftRightInPx = defaultMarginLeftInPx;
				break;
			}
			case RIGHT :
			{
				marginLeftRightInPx = defaultMarginRightInPx;
				// The text ends at the right margin of the zone.
				return (int) (largeurAvecFacteurZoom() - paint.measureText(texte)) - marginLeftRightInPx;
			}
		    case CENTER :
			{
				float sizeText ;

				sizeText =paint.measureText(texte);
				// Truncated text is centred on the width it will actually be drawn with.
				if ( sizeText > maxWidthText)
				{
					sizeText = maxWidthText;
				}
				// Example: zone 200, text 150 gives 25. This goes negative when the text is wider
				// than the zone, and is clamped to 0 only when truncating.
				marginLeftRightInPx =(int) ((largeurAvecFacteurZoom()-sizeText)/2f);

				if (tronquerTexte)
				{
					marginLeftRightInPx = Math.max(0, marginLeftRightInPx);
				}

				break;
			}
		}

        return marginLeftRightInPx;
	}

	protected void calculerMarginTopBottom(int numeroLigneCourante, int nbLigneTotal)
	{
		switch (this.alignementVertical)
		{
			case BOTTOM :
			{
				marginTopBottom = (-(TEXT_SIZE_IN_PX+INTERLIGNE_IN_PX)*numeroLigneCourante)-INTERLIGNE_IN_PX -defaultMarginBottom; // On remonte et on prend en compte que le curseur se trouve en bas de la premiÃ¨re ligne et pas de la derniÃ¨re

				break;
			}
			case TOP :
			{
				marginTopBottom = -(hauteurAvecFacteurZoom() - defaultMarginTop) + TEXT_SIZE_IN_PX + (TEXT_SIZE_IN_PX + INTERLIGNE_IN_PX) * numeroLigneCourante;
				break;
			}
			case MIDDLE :
			{
				// Integer division happens before the multiply. Example: height 100, 36 px text, 2
				// lines gives -50 + 18 × -1 = -68.
				int margeParDefaut = -hauteurAvecFacteurZoom()/2 + (TEXT_SIZE_IN_PX/2*(1-nbLigneTotal));
				marginTopBottom = margeParDefaut + defaultMarginTop + ((TEXT_SIZE_IN_PX+INTERLIGNE_IN_PX)*numeroLigneCourante); // On descend et on prend en compte que le curseur se trouve en bas de la premiÃ¨re ligne et pas de la derniÃ¨re

				break;
			}
			case UNDER_SPRITE :
			{
				// Positive offsets, so lines are drawn below the sprite's bottom edge.
				marginTopBottom = INTERLIGNE_IN_PX+((TEXT_SIZE_IN_PX+INTERLIGNE_IN_PX)*numeroLigneCourante); // On descend et on prend en compte que le curseur se trouve en bas de la premiÃ¨re ligne et pas de la derniÃ¨re

				break;
			}
			case MIDDLE_SINGLELINETEXT :
			{
				// Example: height 100 with 36 px text gives -32, a baseline roughly centring one
				// line.
				marginTopBottom = - s_height/2 + TEXT_SIZE_IN_PX/2;

				break;
			}
		}

	}

	public int ajusterLargeurSpriteAuTexte(float paddingHorizontal){

		float largeur =0 ;
		for (TextAndDisplayInfo texte : listeTextes)
		{
			// The widest line plus its own margin and the padding. An empty list gives width 0.
			largeur = Math.max(largeur, paint.measureText(texte.text)+texte.marginLeft+paddingHorizontal );
		}

		s_width = (int) largeur;

		return  s_width;

	}

	/**
	 * Les paramètres du texte qui va être ajouté dans listeTextes doivent avoir été calculés au préalable (taille texte en px, nombre max de lignes, hauteur ligne, marge left, marge top / bottom).
	 * A ce niveau, il ne reste plus qu'à ajouter ces éléments au texte à afficher (via listeTextes).
	 *
	 * @param texte
	 */
	public void ajouterTexteAAfficher(String texte)
	{
		// marge horizontale du texte par défaut (la méthode sera essentiellement utile pour le texte centré)
		// on utilise la largeur ajustée en fonction du zoom du plateau de jeu

        int marginLeft = calculerMarginLeftRight(texte);


		// Gestion des textes multi-lignes si ça dépasse sur plusieurs lignes
		// calcul permettant de savoir si le texte déborde
		int nbCharAffichablesSur1Ligne = texte.length();
		if (couperTexteSurPlusieursLigne)
		{
			// Width available for one line is the text zone minus both margins. The
			// marginLeftRightInPx field was just set as a side effect of calculerMarginLeftRight,
			// so that call must come first.
			nbCharAffichablesSur1Ligne = paint.breakText(texte.toCharArray(), 0, texte.length(), largeurAvecFacteurZoom() - 2*marginLeftRightInPx /*on soustrait les marges*/, null);
		}



		// Si le texte doit être interprété (printHTMLText = true), alors l'appel à printer.drawHTMLText plus loin prendra en compte le retour à la ligne.
        {
            // HTML text is never split here. drawHTMLText wraps it itself using the zone width and
            // nbMaxLignesAffichees.
            if ( !printHTMLText && nbCharAffichablesSur1Ligne != texte.length())
            {
                // On ajoute la partie du texte qu'il est possible d'afficher sur une seule ligne,
                // puis dans une boucle, on ajoute le reste, jusqu'à ce que la totalité du texte ait été prise en compte

                if (nbCharAffichablesSur1Ligne > 0)
                {
                    int cptDebug = 0;
                    String partieTexteAffichableSurUneLigne = texte;

                    // Wrapping loop. Each pass cuts the text at the breakText count, backs up to
                    // the last space if there is one, stores that line and restarts on the rest.
                    // It stops when the rest fits whole. Example with 10 characters per line:
                    // "hello world again" gives "hello", then "world", and "again" is added after
                    // the loop.
                    while (nbCharAffichablesSur1Ligne != partieTexteAffichableSurUneLigne.length())
                    {
                        // The working variable is reassigned below, so the full text of this pass
                        // is kept to take the remainder from.
                        String svgTexteIteration = new String(partieTexteAffichableSurUneLigne);

                        partieTexteAffichableSurUneLigne = partieTexteAffichableSurUneLigne.substring(0, nbCharAffichablesSur1Ligne);
                        int deniersIndexEspaceDansTexteIteration = partieTexteAffichableSurUneLigne.lastIndexOf(" ");

                        if (deniersIndexEspaceDansTexteIteration != -1)
                        {
                            partieTexteAffichableSurUneLigne = partieTexteAffichableSurUneLigne.substring(0, deniersIndexEspaceDansTexteIteration);
                            // +1 skips the space, so the next line does not start with it.
                            nbCharAffichablesSur1Ligne = deniersIndexEspaceDansTexteIteration + 1; 	// +1 pour sauter l'espace (et éviter l'espace consécutif entre ce qui est ajouté maintenant et ce qui l'a été précédemment)
                        }
                        // Recomputed for each piece so centred pieces are centred on their own
                        // width. This also updates marginLeftRightInPx, which the breakText at 596
                        // reads.
                        marginLeft = calculerMarginLeftRight(partieTexteAffichableSurUneLigne);

                        if (alignementVertical == VerticalAlign.TOP || alignementVertical == VerticalAlign.MIDDLE || alignementVertical == VerticalAlign.UNDER_SPRITE)
                        {
                            // draw starts from the last element, and for TOP, MIDDLE and UNDER_SPRITE it goes downward.
                            // Inserting at the front keeps earlier lines above later ones.
                            listeTextes.add(0, new TextAndDisplayInfo(partieTexteAffichableSurUneLigne, marginLeft));
                        }
                        else
                        {
                            listeTextes.add(new TextAndDisplayInfo(partieTexteAffichableSurUneLigne, marginLeft));
                        }

                        partieTexteAffichableSurUneLigne = svgTexteIteration.substring(nbCharAffichablesSur1Ligne, svgTexteIteration.length());

                        nbCharAffichablesSur1Ligne = paint.breakText(partieTexteAffichableSurUneLigne.toCharArray(), 0, partieTexteAffichableSurUneLigne.length(), largeurAvecFacteurZoom() - 2*marginLeftRightInPx /*on soustrait la marge*/, null);

                        // On limite le nombre de boucles avant de lever l'exception (pour éviter qu'on parte en boucle infinie).
                        if (++cptDebug == 100)
                        {
                            throw new RuntimeException("EXCEPTION_TEXT_JOL - On est parti en boucle infinie ajouterTexteAAfficher() pour texte : #"+texte+"#");
                        }
                    }

                    marginLeft = calculerMarginLeftRight(partieTexteAffichableSurUneLigne);

                    if (alignementVertical == VerticalAlign.TOP || alignementVertical == VerticalAlign.MIDDLE || alignementVertical == VerticalAlign.UNDER_SPRITE)
                    {
                        listeTextes.add(0, new TextAndDisplayInfo(partieTexteAffichableSurUneLigne, marginLeft));
                    }
                    else
                    {
                        listeTextes.add(new TextAndDisplayInfo(partieTexteAffichableSurUneLigne, marginLeft));
                    }
                }
            }
            else
            {
                // Same reasoning for unsplit text: TOP and MIDDLE draw index size-1 first and go
                // downward, so a new text goes to the front to appear below earlier ones.
                if (alignementVertical == VerticalAlign.TOP || alignementVertical == VerticalAlign.MIDDLE )
                {
                    listeTextes.add(0, new TextAndDisplayInfo(texte, marginLeft));
                }
                else
                {
                    listeTextes.add(new TextAndDisplayInfo(texte, marginLeft));
                }
            }
        }


		// Adding text resets scrolling so the newest lines are shown.
		deltaDerniereLigneAAfficher = 0;
	}

	public void resetText()
	{
		this.listeTextes.clear();
	}

	public void resetAndSetText(final String texte)
	{
		this.resetText();
		this.ajouterTexteAAfficher(texte);
	}

	public void modifierDerniereLigneAAfficher(int delta)
	{
		if (delta < 0)
		{
			// The scroll offset stays within 0 and size-1. Example: size 5, offset 3, +2 gives 4.
			// With an empty list a positive delta sets it to -1 until text is added.
			if (this.deltaDerniereLigneAAfficher >= Math.abs(delta))
			{
				this.deltaDerniereLigneAAfficher += delta;
			}
			else
			{
				this.deltaDerniereLigneAAfficher = 0;
			}
		}
		else
		{
			int maxDelta = this.listeTextes.size()-1;
			if (this.deltaDerniereLigneAAfficher <= maxDelta-delta)
			{
				this.deltaDerniereLigneAAfficher += delta;
			}
			else
			{
				this.deltaDerniereLigneAAfficher = maxDelta;
			}
		}
	}


	public void setRotationAngle(float rotationAngle)
	{
		printer.setRotationAngle(rotationAngle);
	}

	public void setRotationCenterX(float rotationCenterX)
	{
		printer.setRotationCenterX(rotationCenterX);
	}

	public void setRotationCenterY(float rotationCenterY)
	{
		printer.setRotationCenterY(rotationCenterY);
	}

	@Override
	public void setAlpha(int pAlpha)
	{
		super.setAlpha(pAlpha);
		printer.setAlpha(pAlpha);
	}


	@Override
	public void draw()
	{
		// The canvas passed at construction is replaced each frame by the engine's current one.
		printer.setCanvas(plateauDeJeu.getCanvas()); // le texte est dessiné sur le canvas courant du moteur graphique
		super.draw();

		if (!listeTextes.isEmpty())
		{
			// deltaDerniereLigneAAfficher scrolls back from the newest line. cpt 0 is drawn first,
			// at the bottom for BOTTOM and at the top for TOP, MIDDLE and UNDER_SPRITE.
			int indexDerniereLigne = listeTextes.size() - 1 - this.deltaDerniereLigneAAfficher; // Nous partons de la dernière ligne, on dessine en remontant
			float ordonneeBasConsole = s_position.y + this.hauteurAvecFacteurZoom();

			float zoomCourant = plateauDeJeu.getFacteurZoom();

			int nbLignesAffichees = Math.min(nbMaxLignesAffichees, listeTextes.size());

			for (int cpt = 0; cpt < nbLignesAffichees; ++cpt)
			{
				// Lines before index 0 are skipped when scrolled back past the start.
				if (indexDerniereLigne - cpt >= 0)
				{
					// Facteur de zoom du plateau de jeu modifié
					// > recalculer (police / marges)
					// printer.setTextSize Ã  la valeur actuelle modifiÃ© du fait du facteur
					// Mettre Ã  jour la valeur des marges (pour que le texte soit bien positionnÃ© quelle que soit la position du sprite ou le facteur de zoom)

					if (zoomCourant != previousFacteurZoom)
					{
						// On ajuste la taille de la police selon le facteur de zoom actuel, si le zoom concerné est le facteur de zoom du plateau de jeu.
						if (sensibleAuZoom && sensibleAQuelZoom == TypeZoom.MoteurGraphique)
						{
							majTailleTexteSelonFacteurZoom(zoomCourant);
						}

						// On recalcule la largeur disponible pour écrire le texte
						largeurZoneTextePixels = -1;
						// largeurAvecFacteurZoom only recomputes while the field is -1, so the
						// reset above must come first.
						largeurAvecFacteurZoom(); // méthode à déclencher obligatoirement pour recalculer la largeur de la zone de texte

						// On recalcule la marge de gauche
						int marginLeft = calculerMarginLeftRight(listeTextes.get(indexDerniereLigne - cpt).text);

						// The stored margin is reused by later frames until the zoom changes
						// again.
						listeTextes.get(indexDerniereLigne - cpt).marginLeft = marginLeft;
					}

					String texteLigne = listeTextes.get(indexDerniereLigne - cpt).text;

					// The line total is read only by MIDDLE, to centre the whole block.
					this.calculerMarginTopBottom(cpt, Math.min(nbMaxLignesAffichees, listeTextes.size())); // On met à jour la marge top ou bottom selon l'alignement vertical

					if (!printHTMLText)
					{
						if (!tronquerTexte)
						{
							printer.drawText(texteLigne,
									s_position.x - deltaPourCentrerHorizontalementZoneTexte + listeTextes.get(indexDerniereLigne - cpt).marginLeft + deltaMarginLeft,
									(ordonneeBasConsole + marginTopBottom) + deltaMarginTopBottom
							);
						}
						else
						{
							printer.drawText(texteLigne,
									s_position.x - deltaPourCentrerHorizontalementZoneTexte + listeTextes.get(indexDerniereLigne - cpt).marginLeft + deltaMarginLeft,
									(ordonneeBasConsole + marginTopBottom) + deltaMarginTopBottom,
									maxWidthText, false, true);
						}
					}
					else // Interprétation
					{
						printer.drawHTMLText(texteLigne,
								s_position.x - deltaPourCentrerHorizontalementZoneTexte + listeTextes.get(indexDerniereLigne - cpt).marginLeft,
								ordonneeBasConsole + marginTopBottom,
								largeurZoneTextePixels,
								nbMaxLignesAffichees);
					}

				}
			}

			// Updated only after the loop so that every visible line sees the zoom change and gets
			// its font and margin recomputed in the same frame. The initial -1 forces this on the
			// first draw.
			if (zoomCourant != previousFacteurZoom)
			{
				previousFacteurZoom = zoomCourant;
			}
		}
	}



	private class TextAndDisplayInfo
	{
		public String text;
		public int marginLeft;

		public TextAndDisplayInfo(String text, int marginLeft)
		{
			this.text = text;
			this.marginLeft = marginLeft;
		}

	}
	
	private class ImageGetter implements Html.ImageGetter 
	{
		  @Override
		  public Drawable getDrawable(final String source) {
		    if (source.equals("jim.png")) 
		    {
		    	Drawable d = null;
		    	int id = R.drawable.alice;

				// Bounds must be set before returning, since Html sizes the image from them. Other
				// sources get null.
				d =   plateauDeJeu.getResources().getDrawable(id);

				// NECESSAIRE !
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		      
		    	return d;
		    } 
		    return null;
		  }
    }

	//region Enumerations
	//-------------------

	//region TypeZoom
	//---------------

	/**
	 * Type de zoom : MoteurGraphique ou Zoom propre (du Sprite lui-même).
	 */
	public enum TypeZoom
	{
		MoteurGraphique,
		ZoomPropre
	};

	//---------------
	//endregion TypeZoom



	//region VerticalAlign
	//--------------------

	/**
	 * Enumeration VerticalAlign
	 *
	 */
	public enum VerticalAlign
	{
		/**
		 * texte affichÃ© sous le sprite
		 */
		UNDER_SPRITE,

		/**
		 * texte alignÃ© en bas du sprite
		 */
		BOTTOM,

		/**
		 * texte centrÃ© verticalement
		 */
		MIDDLE,

		/**
		 * texte centrÃ© verticalement s'il est sur une seule ligne
		 */
		MIDDLE_SINGLELINETEXT,

		/**
		 * texte alignÃ© en haut du sprite
		 */
		TOP
	}

	//--------------------
	//endregion VerticalAlign



	//region TextAlign
	//----------------

	/**
	 * Enumeration TextAlign
	 * <p>
	 * Alignement du texte.
	 *
	 */
	public enum TextAlign
	{
		/**
		 * Alignement du texte Ã  gauche
		 */
		LEFT,

		/**
		 * Alignement du texte Ã  droite
		 */
		RIGHT,

		/**
		 * Alignement du texte au centre
		 */
		CENTER
	}

	//----------------
	//endregion TextAlign

	//-------------------
	//endregion Enumerations
}
