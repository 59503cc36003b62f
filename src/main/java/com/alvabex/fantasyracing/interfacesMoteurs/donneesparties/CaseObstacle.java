package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToOne;

/**
 * La classe {@code CaseObstacle} définit un obstacle placé sur une case, pouvant être détruit, infecté ou masqué.
 */
@Entity
public class CaseObstacle {
	/**
	 * Instance statique de la boîte ObjectBox pour un obstacle du jeu.
	 */
	@Transient
	private static Box<CaseObstacle> caseObstacleBox = null;

	/**
	 * Set by CaseObstacleCursor.attachEntity on every put and marked transient so it is never
	 * stored itself.
	 */
	transient BoxStore __boxStore;

	/**
	 * ObjectBox
	 */
	@Id
	long id;

	/**
	 * ObjectBox foreign key
	 */
	long stickyPartieId;

	/**
	 * Les coordonnées où se trouve l'obstacle du jeu.
	 */
	@Convert(converter = SPoint.SPointConverter.class, dbType = Integer.class)
	private SPoint coordonneesCase;

	/**
	 * ObjectBox foreign key
	 */
	long typeObstacleId;

	/**
	 * Relation to one du type de l'obstacle du jeu.
	 */
	ToOne<TypeObstacle> typeObstacle = new ToOne<>(this, CaseObstacle_.typeObstacle);

	/**
	 * Relation to one de la partie à laquelle appartient l'obstacle.
	 */
	public ToOne<StickyPartie> stickyPartie = new ToOne<>(this, CaseObstacle_.stickyPartie);
	
	/**
	 * L'index de sprite pour la case de l'obstacle
	 */
	int indexSprite;
	
	/**
	 * Le nombre de points de vie que possède l'obstacle avant d'être détruit (ou se désactiver)
	 */
	int pointsDeVie;

	/**
	 * L'identifiant du joueur propriétaire de l'obstacle, ou -1 s'il n'en a pas.
	 */
	long proprietaireId;

	/**
	 * Copy of pointsDeVie taken once at construction, so 1, or 2 for a double-trigger trap.
	 * decrementerPointsDeVie leaves it unchanged, so it keeps the starting value.
	 */
	int pointsDeVieInitial;

	boolean estDetruit;

	boolean estVisible;

	boolean estInfecte;

	/**
	 * ObjectBox uses this constructor to rebuild stored obstacles and then fills the fields from
	 * the record, so only the shared box is prepared here.
	 */
	public CaseObstacle() {
		super();
		init();
	}

	/**
	 * Constructeur d'un objet {@code CaseObstacle}.
	 *
	 * @param coordonneesCase Les coordonnées où se trouve la case obstacle.
	 * @param typeObstacle    L'objet {@code TypeObstacle} de l'obstacle.
	 *
	 * @param proprietaire Le joueur à qui appartient l'obstacle.
	 */
	public CaseObstacle(SPoint coordonneesCase, TypeObstacle typeObstacle, Joueur proprietaire, int indexSprite, int idMoteur) {
		super();
		init();
		this.indexSprite = indexSprite;
		this.coordonneesCase = coordonneesCase;
		this.typeObstacle.setTarget(typeObstacle);
		// Every obstacle starts with one point of life. Only a trap whose owner has
		// PiegesADoubleDetente gets a second one.
		this.pointsDeVie = 1;
		if (proprietaire != null) {
			this.proprietaireId = proprietaire.getId();
			// Un piège à double détente supporte un déclenchement supplémentaire
			if (typeObstacle.getNomObstacle().equals(TypeObstacle.NomObstacle.Piege)
					&& proprietaire.getPersonnage().getListeReglesSpeciales(idMoteur)
							.contains(ReglesSpeciales.PiegesADoubleDetente)) {
				this.pointsDeVie++;
			}
		} else {
			// -1 marks an obstacle without an owner, as the field documentation states.
			this.proprietaireId = -1;
		}
		// Must run after the bonus above so a double-trigger trap records 2 as its initial value,
		// not 1.
		this.pointsDeVieInitial = this.pointsDeVie;
		this.estDetruit = false;
		this.estVisible = true;
		this.estInfecte = false;
	}

	private void init() {
		indexSprite = 0;
		// Both constructors go through here, so the shared box exists before any instance can be
		// saved. This needs ObjectBox.get() to be usable by then.
		if (CaseObstacle.caseObstacleBox == null) {
			CaseObstacle.creerBox();
		}
	}

	/**
	 * Crée l'instance statique de la boîte ObjectBox des cases obstacles.
	 */
	private static void creerBox() {
		CaseObstacle.caseObstacleBox = ObjectBox.get().boxFor(CaseObstacle.class);
	}

	/**
	 * Getter de la classe CaseObstacle, qui retourne l'instance statique de la boîte de stockage d'objets.
	 *
	 * @return L'instance de la boîte de stockage d'objets.
	 */
	public static Box<CaseObstacle> getBox() {
		if (CaseObstacle.caseObstacleBox == null)
			CaseObstacle.creerBox();

		return CaseObstacle.caseObstacleBox;
	}

	/**
	 * Getter de l'ID de l'objet sur la boîte ObjectBox.
	 *
	 * @return L'identifiant de l'objet sur la boîte.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Getter permettant de connaître l'identifiant de la partie de l'objet.
	 *
	 * @return L'ID de la partie.
	 */
	public long getStickyPartieId() {
		return this.stickyPartieId;
	}

	/**
	 * Getter permettant de connaître les coordonnées de l'obstacle de l'objet.
	 *
	 * @return Les coordonnées de l'obstacle.
	 */
	public SPoint getCoordonneesCase() {
		return this.coordonneesCase;
	}

	/**
	 * Getter permettant de connaître le type d'obstacle de l'objet.
	 *
	 * @return Le type d'obstacle de l'objet.
	 */
	public TypeObstacle getTypeObstacle() {
		return this.typeObstacle.getTarget();
	}

	/**
	 * Obtenir l'ID du propriétaire (joueur) de l'objet {@code CaseObstacle}.
	 *
	 * @return L'ID du joueur qui possède l'obstacle sur la case.
	 */
	public long getProprietaireId() {
		return this.proprietaireId;
	}

	/**
	 * Marquer l'obstacle comme infecté.
	 */
	public void infecter() {
		this.estInfecte = true;
	}

	/**
	 * Retirer l'infection de l'obstacle.
	 */
	public void desinfecter() {
		this.estInfecte = false;
	}

	/**
	 * Savoir si l'obstacle est infecté ou non.
	 *
	 * @return {@code true} si l'obstacle est infecté, {@code false} dans le cas contraire.
	 */
	public boolean isEstInfecte() {
		return this.estInfecte;
	}

	/**
	 * Marquer l'obstacle comme détruit.
	 */
	public void detruire() {
		this.estDetruit = true;
	}

	/**
	 * Savoir si l'obstacle est détruit.
	 *
	 * @return {@code true} si l'obstacle est détruit, {@code false} dans le cas contraire.
	 */
	public boolean isEstDetruit() {
		return this.estDetruit;
	}

	/**
	 * Savoir si l'obstacle est à afficher sur la case ou non.
	 *
	 * @return {@code true} si l'obstacle doit être affiché sur la case, {@code false} dans le cas contraire.
	 */
	public boolean isEstVisible() {
		return this.estVisible;
	}

	public void setEstVisible(boolean estVisible) {
		this.estVisible = estVisible;
	}

	/**
	 * Permettre de connaître quel sprite doit être dessiné.
	 *
	 * @return L'index du sprite de la case obstacle.
	 */
	public int getIndexSprite() {
		return this.indexSprite;
	}

	/**
	 * Returns the value after the decrement, for example 2 then 1 then 0. Nothing stops it below
	 * zero, and it never sets estDetruit, so destroying the obstacle is left to the caller.
	 */
	public int decrementerPointsDeVie() {
		return --this.pointsDeVie;
	}

	public int getPointsDeVie() {
		return this.pointsDeVie;
	}

	public int getPointsDeVieInitial() {
		return this.pointsDeVieInitial;
	}

	/**
	 * Permettre de comparer l'objet avec une autre case obstacle ou un point, selon les coordonnées de la case.
	 *
	 * @param instance L'instance à comparer.
	 *
	 * @return {@code true} si les coordonnées sont les mêmes, {@code false} dans le cas contraire.
	 */
	@Override
	public boolean equals(Object instance) {
		// Equality depends only on coordonneesCase. Two obstacles on the same square are equal
		// whatever their type or owner, and a bare SPoint at that square also matches. A
		// CaseObstacle argument with null coordinates throws NullPointerException.
		boolean egal = false;

		if (instance instanceof CaseObstacle)
			egal = ((CaseObstacle) instance).coordonneesCase.equals(this.coordonneesCase);
		else if (instance instanceof SPoint)
			egal = instance.equals(this.coordonneesCase);

		return egal;
	}

	@Override
	public String toString() {
		return "CaseObstacle{" +
				"stickyPartieId=" + stickyPartieId +
				", coordonneesCase=" + coordonneesCase +
				", typeObstacleId=" + typeObstacleId +
				", estDetruit=" + estDetruit +
				", indexSprite=" + indexSprite +
				", proprietaireId=" + proprietaireId +
				", estVisible=" + estVisible +
				", estInfecte=" + estInfecte +
				", pointsDeVie=" + pointsDeVie +
				", pointsDeVieInitial=" + pointsDeVieInitial +
				'}';
	}

}
