package com.alvabex.fantasyracing.moteurgraphique.stickys;

import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.moteurgraphique.jeu.MoteurGraphique;

import java.util.LinkedList;
import java.util.List;

/**
 * Une classe servant à définir tous les points par lesquels
 * passe le personnage si il se déplace entre un point de départ et un point d'arrivée.
 * <p>
 * Cela est affecté par le fait qu'on a une fenêtre limitée.
 * On tente ici d'abstraire le déplacement pour les classes appelantes : les changements de camera et téléportations sont pris en compte,
 * un peu comme dans un casse tête, c'est transparent pour le personnage, qui se déplace comme dans un univers normal.
 * <p>
 * Cela se résume au final à une liste de points (les déplacements), parcourue étape par étape :
 * <p>
 * a) le perso se déplace vers un point
 * b) si le prochain point est hors cadre (>X ou >Y ou <X ou <Y), le perso se remet "juste de l'autre coté de la fenetre" proche du prochain point.
 * c) si c'était une téléportation, le perso se déplace directement sinon effectue un déplacement de caméra.
 */
public final class EtapesMouvementSticky {

  /**
   * Steps of the walk driven by calculerEtRetournerEtapeSuivante. AvanceSimple means a single move
   * with no jump and no window exit. Fin and ArretReceptionSautEtFin have no case in the switch,
   * so further calls return them unchanged.
   */
  public enum EtapeMouvementEnCours {
    AvanceSimple, AvancePremierStep, ScrollCamera, AvanceStepsSuivants, ArretSautTrou, ArretReceptionSaut, ArretReceptionSautEtFin, Fin;
  }

  /**
   * Marks "nothing on this axis" in the camera and teleport points. Integer.MIN_VALUE can never be
   * a grid coordinate, because the coordinates used here only range from -1 to NB_COLONNES or
   * NB_LIGNES.
   */
  public static final int VALEUR_BOUCHON = Integer.MIN_VALUE;

  private static final String LOG_TAG = EtapesMouvementSticky.class.getSimpleName();

  protected TypeMouvement typeMouvement;

  /**
   * Points de téléportation et de déplacement de caméra, un par étape.
   * Si rien, on mets tout à VALEUR_BOUCHON.
   */
  protected List<SPoint> pointsTeleportations;
  /**
   * Both side lists are indexed by the segment just finished. The getters read entry stepCourant -
   * 1, so every leg appended to prochainsPoints needs its entry here, even if that entry is only
   * the sentinel.
   */
  protected List<SPoint> pointsDeplacementsCamera;

  /**
   * Liste des prochains points où le personnage va se rendre.
   * stepCourant indique le point en cours.
   */
  protected List<SPoint> prochainsPoints;

  /**
   * Sous-ensembles de prochainsPoints : points de départ et d'arrivée des sauts au-dessus des trous.
   */
  protected List<SPoint> pointsDepartSaut, pointsArriveeSaut;

  /**
   * Index of the target point in prochainsPoints. Only AvancePremierStep and AvanceStepsSuivants
   * increment it; scroll and jump stops stay on the same point.
   */
  protected int stepCourant = 0;
  protected EtapeMouvementEnCours etapeCourante;

  /**
   * Insère les points de saut pour chaque trou situé entre from et to
   *
   * @return si la personne tombe dans un trou/saute
   */
  private boolean insererPointsDeSaut(MoteurGraphique moteurGraphique, SPoint from, SPoint to, DirectionMouvement dir) {
    // Identification des trous avec la méthode
    List<SPoint> listeTrous = moteurGraphique.recupererListeCaseAvecTrouEntre(from, to, dir);

    // The holes arrive as (take-off, landing) pairs, so the list size must be even, otherwise
    // get(iV + 1) throws. Each pair adds two points to prochainsPoints and two sentinel entries
    // to each side list.
    for (int iV = 0; iV < listeTrous.size(); iV += 2) {
      SPoint from2 = listeTrous.get(iV);
      SPoint to2 = listeTrous.get(iV + 1);

      prochainsPoints.add(from2);
      prochainsPoints.add(to2);

      // Ajout dans l'autre liste de points de cam/tp
      pointsTeleportations.add(new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON));
      pointsDeplacementsCamera.add(new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON));
      pointsTeleportations.add(new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON));
      pointsDeplacementsCamera.add(new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON));

      this.pointsDepartSaut.add(from2);
      this.pointsArriveeSaut.add(to2);
    }

    // A true result makes the simple case switch to AvancePremierStep, so the state machine stops
    // at each jump instead of finishing in one go.
    return !listeTrous.isEmpty();
  }

  public EtapesMouvementSticky(SPoint pointDepart, SPoint pointArrivee, DirectionMouvementVertical directionVerticale, DirectionMouvementHorizontal directionHorizontale, TypeMouvement typeMouvement, MoteurGraphique moteurGraphique) {
    this.typeMouvement = typeMouvement;

    this.pointsTeleportations = new LinkedList<SPoint>();
    this.pointsDeplacementsCamera = new LinkedList<SPoint>();
    this.prochainsPoints = new LinkedList<SPoint>();
    this.pointsDepartSaut = new LinkedList<SPoint>();
    this.pointsArriveeSaut = new LinkedList<SPoint>();

    int x = pointArrivee.getX();
    int xCamera = VALEUR_BOUCHON;
    int y = pointArrivee.getY();
    int yCamera = VALEUR_BOUCHON;

    int xTp = pointDepart.getX();
    int yTp = pointDepart.getY();

    boolean deplacementSimpleX = true;
    boolean deplacementSimpleY = true;

    // A move direction that contradicts the relative position of the two points means the walk
    // wraps through the window edge. In that case the target becomes the cell just outside that
    // edge, and the reappearance is the cell just outside the opposite edge.
    if (!typeMouvement.equals(TypeMouvement.Teleportation)) {
      // Si déplacement à droite mais arrivée à gauche du départ, on sort par le bord droit
      if (directionHorizontale == DirectionMouvementHorizontal.VersLaDroite && pointDepart.getX() > pointArrivee.getX()) {
        // Example: moving right from column 7 to column 2. Walk to column NB_COLONNES (one past
        // the last column), move the camera to 0, reappear at -1, then walk on to 2.
        x = MoteurGraphique.NB_COLONNES;
        xCamera = 0;
        xTp = -1;

        deplacementSimpleX = false;
      }
      // Si déplacement à gauche mais arrivée à droite du départ, on sort par le bord gauche
      else if (directionHorizontale == DirectionMouvementHorizontal.VersLaGauche && pointDepart.getX() < pointArrivee.getX()) {
        x = -1;
        xCamera = MoteurGraphique.NB_COLONNES - 1;
        xTp = MoteurGraphique.NB_COLONNES;

        deplacementSimpleX = false;
      }

      // Si déplacement en bas mais arrivée au-dessus du départ, on sort par le bord bas
      if (directionVerticale == DirectionMouvementVertical.VersLeBas && pointDepart.getY() > pointArrivee.getY()) {
        y = MoteurGraphique.NB_LIGNES;
        yCamera = 0;

        yTp = -1;
        deplacementSimpleY = false;
      }
      // Si déplacement en haut mais arrivée en dessous du départ, on sort par le bord haut
      else if (directionVerticale == DirectionMouvementVertical.VersLeHaut && pointDepart.getY() < pointArrivee.getY()) {
        y = -1;
        yCamera = MoteurGraphique.NB_LIGNES - 1;

        yTp = MoteurGraphique.NB_LIGNES;
        deplacementSimpleY = false;
      }

      // Pas de sortie de fenêtre, on avance juste (en sautant les trous éventuels)
      if (deplacementSimpleX && deplacementSimpleY) {
        etapeCourante = EtapeMouvementEnCours.AvanceSimple;

        SPoint arrivee = new SPoint(pointArrivee.getX(), y);
        boolean tombeDansUnTrou = this.insererPointsDeSaut(moteurGraphique, pointDepart, arrivee, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionVerticale));
        // The hole list may already have ended on the arrival point, and adding it again would
        // create an extra step.
        if (!this.prochainsPoints.contains(arrivee))
          this.prochainsPoints.add(arrivee);
        if (tombeDansUnTrou) {
          etapeCourante = EtapeMouvementEnCours.AvancePremierStep;
        }
      }
      // Il y a une sortie de fenêtre à gérer
      else {
        // Any window exit goes through the multi-step path, even without holes.
        etapeCourante = EtapeMouvementEnCours.AvancePremierStep;

        if (typeMouvement == TypeMouvement.DeplacementY) {
          SPoint arrivee = new SPoint(pointArrivee.getX(), y);
          this.insererPointsDeSaut(moteurGraphique, pointDepart, arrivee, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionVerticale));
          if (!this.prochainsPoints.contains(arrivee))
            this.prochainsPoints.add(arrivee);

          SPoint arriveeTp = new SPoint(pointArrivee.getX(), yTp);
          this.pointsTeleportations.add(arriveeTp);
          this.pointsDeplacementsCamera.add(new SPoint(VALEUR_BOUCHON, yCamera));

          arrivee = new SPoint(pointArrivee.getX(), pointArrivee.getY());

          this.insererPointsDeSaut(moteurGraphique, arriveeTp, arrivee, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionVerticale));
          if (!this.prochainsPoints.contains(arrivee))
            this.prochainsPoints.add(arrivee);
        } else if (typeMouvement == TypeMouvement.DeplacementX) {
          // Walk off the X edge, then resume from xTp on the same row to the arrival column; only
          // X has a camera target.
          this.prochainsPoints.add(new SPoint(x, pointDepart.getY()));
          this.prochainsPoints.add(new SPoint(pointArrivee.getX(), pointDepart.getY()));

          this.pointsDeplacementsCamera.add(new SPoint(xCamera, VALEUR_BOUCHON));
          this.pointsTeleportations.add(new SPoint(xTp, pointDepart.getY()));
        } else if (typeMouvement == TypeMouvement.DeplacementXPuisY) {
          // When X does not wrap, x equals the arrival column, so the horizontal leg is a single
          // point with a sentinel entry.
          if (!deplacementSimpleX) {
            this.prochainsPoints.add(new SPoint(x, pointDepart.getY()));
            this.prochainsPoints.add(new SPoint(pointArrivee.getX(), pointDepart.getY()));

            this.pointsDeplacementsCamera.add(new SPoint(xCamera, VALEUR_BOUCHON));
            this.pointsTeleportations.add(new SPoint(xTp, pointDepart.getY()));
          } else {
            this.prochainsPoints.add(new SPoint(x, pointDepart.getY()));
          }
          this.pointsDeplacementsCamera.add(new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON));
          this.pointsTeleportations.add(new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON));

          if (!deplacementSimpleY) {
            SPoint arrivee = new SPoint(pointArrivee.getX(), y);
            // The vertical leg starts from wherever the horizontal leg ended, including its last
            // jump landing.
            this.insererPointsDeSaut(moteurGraphique, this.prochainsPoints.get(this.prochainsPoints.size() - 1), arrivee, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionVerticale));
            if (!this.prochainsPoints.contains(arrivee))
              this.prochainsPoints.add(arrivee);

            this.pointsTeleportations.add(new SPoint(pointArrivee.getX(), yTp));
            this.pointsDeplacementsCamera.add(new SPoint(VALEUR_BOUCHON, yCamera));

            arrivee = new SPoint(pointArrivee.getX(), pointArrivee.getY());
            this.insererPointsDeSaut(moteurGraphique, new SPoint(pointArrivee.getX(), yTp), arrivee, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionVerticale));
            if (!this.prochainsPoints.contains(arrivee))
              this.prochainsPoints.add(arrivee);
          } else {
            SPoint arrivee = new SPoint(pointArrivee.getX(), pointArrivee.getY());
            this.insererPointsDeSaut(moteurGraphique, this.prochainsPoints.get(this.prochainsPoints.size() - 1), arrivee, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionVerticale));
            if (!this.prochainsPoints.contains(arrivee))
              this.prochainsPoints.add(arrivee);
          }
        } else if (typeMouvement == TypeMouvement.DeplacementYPuisX) {
          if (!deplacementSimpleY) {
            SPoint arrivee = new SPoint(pointDepart.getX(), y);
            this.insererPointsDeSaut(moteurGraphique, pointDepart, arrivee, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionVerticale));
            if (!this.prochainsPoints.contains(arrivee))
              this.prochainsPoints.add(arrivee);


            this.pointsTeleportations.add(new SPoint(pointDepart.getX(), yTp));
            this.pointsDeplacementsCamera.add(new SPoint(VALEUR_BOUCHON, yCamera));

            arrivee = new SPoint(pointDepart.getX(), pointArrivee.getY());

            this.insererPointsDeSaut(moteurGraphique, new SPoint(pointDepart.getX(), yTp), arrivee, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionVerticale));
            if (!this.prochainsPoints.contains(arrivee))
              this.prochainsPoints.add(arrivee);
          } else {
            SPoint arrivee = new SPoint(pointDepart.getX(), y);
            this.insererPointsDeSaut(moteurGraphique, pointDepart, arrivee, new DirectionMouvement(DirectionMouvementHorizontal.PasDeMouvement, directionVerticale));
            if (!this.prochainsPoints.contains(arrivee))
              this.prochainsPoints.add(arrivee);
          }
          this.pointsDeplacementsCamera.add(new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON));
          this.pointsTeleportations.add(new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON));

          if (!deplacementSimpleX) {
            this.prochainsPoints.add(new SPoint(x, pointArrivee.getY()));
            this.prochainsPoints.add(new SPoint(pointArrivee.getX(), pointArrivee.getY()));

            this.pointsDeplacementsCamera.add(new SPoint(xCamera, VALEUR_BOUCHON));
            this.pointsTeleportations.add(new SPoint(xTp, pointArrivee.getY()));
          } else {
            this.prochainsPoints.add(new SPoint(pointArrivee.getX(), pointArrivee.getY()));
          }
        } else if (typeMouvement == TypeMouvement.DeplacementsSimultanes) {
          // distances jusqu'au bord de sortie (ou jusqu'au point d'arrivée si pas de sortie sur cet axe)
          int differenceX = Math.abs(pointDepart.getX() - x);
          int differenceY = Math.abs(pointDepart.getY() - y);

          // cas 1 : sortie de fenêtre en X uniquement
          // -> Atteindre le bord en X en avançant d'autant en Y, réapparaître de l'autre côté et atterrir sur le point d'arrivée.
          if (!deplacementSimpleX && deplacementSimpleY) {
            int pixelAutaGaucheReapparait = differenceX;
            // The reappearance is one diagonal step before the mirrored edge point. Example moving
            // down-right: start at (NB_COLONNES-3, 2) gives differenceX 3, edge point
            // (NB_COLONNES, 5) and teleport (-1, 4). The next step from there lands on (0, 5).
            int pixelAuDessusReapparait = pixelAutaGaucheReapparait - 1;
            if (directionVerticale == DirectionMouvementVertical.VersLeHaut) {
              pixelAutaGaucheReapparait = -differenceX;
              pixelAuDessusReapparait = pixelAutaGaucheReapparait + 1;
            }

            this.prochainsPoints.add(new SPoint(x, pointDepart.getY() + pixelAutaGaucheReapparait));
            this.prochainsPoints.add(new SPoint(pointArrivee.getX(), pointArrivee.getY()));

            this.pointsDeplacementsCamera.add(new SPoint(xCamera, yCamera));
            this.pointsTeleportations.add(new SPoint(xTp, pointDepart.getY() + pixelAuDessusReapparait));
          }
          // cas 2 : sortie de fenêtre en Y uniquement
          // -> Atteindre le bord en Y en avançant d'autant en X, réapparaître de l'autre côté et atterrir sur le point d'arrivée.
          else if (deplacementSimpleX && !deplacementSimpleY) {
            int pixelAuDessusReapparait = differenceY;
            // Same one-step-back rule as case 1, applied with the axes swapped.
            int pixelAutaGaucheReapparait = pixelAuDessusReapparait - 1;

            if (directionHorizontale == DirectionMouvementHorizontal.VersLaGauche) {
              pixelAuDessusReapparait = -differenceY;
              pixelAutaGaucheReapparait = pixelAuDessusReapparait + 1;
            }

            this.prochainsPoints.add(new SPoint(pointDepart.getX() + pixelAuDessusReapparait, y));
            this.prochainsPoints.add(new SPoint(pointArrivee.getX(), pointArrivee.getY()));

            this.pointsDeplacementsCamera.add(new SPoint(xCamera, yCamera));
            this.pointsTeleportations.add(new SPoint(pointDepart.getX() + pixelAutaGaucheReapparait, yTp));
          }
          // cas 3 : sortie de fenêtre en X et en Y, le bord en X est atteint en premier
          else if (differenceX < differenceY) {
            // Côté X
            int prochainX = x;

            // Côté Y
            int prochainY = pointDepart.getY() + differenceX;
            // The X edge is reached after differenceX rows; yTp2 is that row minus one diagonal
            // step, following the same rule as case 1.
            int yTp2 = prochainY - 1;
            if (directionVerticale == DirectionMouvementVertical.VersLeHaut) {
              prochainY = pointDepart.getY() - differenceX;
              yTp2 = prochainY + 1;
            }

            // Second saut, depuis le point de réapparition jusqu'au bord en Y
            int prochainY2 = y;
            // The second diagonal runs from the X reappearance (xTp, yTp2) to the Y edge, so it
            // covers |yTp2 - y| columns in the horizontal direction.
            int prochainX2 = xTp + Math.abs(yTp2 - prochainY2);
            int xTp2 = prochainX2 - 1;
            if (directionHorizontale == DirectionMouvementHorizontal.VersLaGauche) {
              prochainX2 = xTp - Math.abs(yTp2 - prochainY2);
              xTp2 = prochainX2 + 1;
            }

            this.prochainsPoints.add(new SPoint(prochainX, prochainY));
            // The first wrap moves the camera in X only and the second in Y only, in the order the
            // edges are crossed.
            this.pointsDeplacementsCamera.add(new SPoint(xCamera, VALEUR_BOUCHON));
            this.pointsTeleportations.add(new SPoint(xTp, yTp2));

            this.prochainsPoints.add(new SPoint(prochainX2, y));
            this.pointsDeplacementsCamera.add(new SPoint(VALEUR_BOUCHON, yCamera));
            this.pointsTeleportations.add(new SPoint(xTp2, yTp));

            // On finit sur le point d'arrivée
            this.prochainsPoints.add(new SPoint(pointArrivee.getX(), pointArrivee.getY()));
          }
          // cas 4 : sortie de fenêtre en X et en Y, le bord en Y est atteint en premier
          else {
            // Côté Y
            int prochainY = y;

            // Côté X
            int prochainX = pointDepart.getX() + differenceY;
            int xTp2 = prochainX - 1;
            if (directionHorizontale == DirectionMouvementHorizontal.VersLaGauche) {
              prochainX = pointDepart.getX() - differenceY;
              xTp2 = prochainX + 1;
            }

            // Second saut, depuis le point de réapparition jusqu'au bord en X
            int prochainX2 = x;
            // Mirror of case 3: the Y edge comes first, then the diagonal from (xTp2, yTp) covers
            // |xTp2 - x| rows to reach the X edge.
            int prochainY2 = yTp + Math.abs(xTp2 - prochainX2);
            int yTp2 = prochainY2 - 1;
            if (directionVerticale == DirectionMouvementVertical.VersLeHaut) {
              prochainY2 = yTp - Math.abs(xTp2 - prochainX2);
              yTp2 = prochainY2 + 1;
            }

            this.prochainsPoints.add(new SPoint(prochainX, prochainY));
            this.pointsDeplacementsCamera.add(new SPoint(VALEUR_BOUCHON, yCamera));
            this.pointsTeleportations.add(new SPoint(xTp2, yTp));

            this.prochainsPoints.add(new SPoint(x, prochainY2));
            this.pointsDeplacementsCamera.add(new SPoint(xCamera, VALEUR_BOUCHON));
            this.pointsTeleportations.add(new SPoint(xTp, yTp2));

            // On finit sur le point d'arrivée
            this.prochainsPoints.add(new SPoint(pointArrivee.getX(), pointArrivee.getY()));
          }
        }
      }
    } else {
      // Teleportation goes straight from the start to the arrival point. Both the camera and the
      // teleport target the arrival point for that single segment.
      etapeCourante = EtapeMouvementEnCours.AvancePremierStep;
      this.prochainsPoints.add(new SPoint(pointDepart.getX(), pointDepart.getY()));
      this.prochainsPoints.add(new SPoint(pointArrivee.getX(), pointArrivee.getY()));

      this.pointsDeplacementsCamera.add(new SPoint(pointArrivee.getX(), pointArrivee.getY()));
      this.pointsTeleportations.add(new SPoint(pointArrivee.getX(), pointArrivee.getY()));
    }

    // Debug trace of the computed lists only; it has no effect on state.
    StickyApp.log(LOG_TAG, "DEBUG_SAUT", "Prochains points : ", false);
    for (SPoint zob : this.prochainsPoints) {
      StickyApp.log(LOG_TAG, "DEBUG_SAUT", "  - " + zob.toStringLight(), false);
    }
    StickyApp.log(LOG_TAG, "DEBUG_SAUT", "Points départ saut : ", false);
    for (SPoint zob : this.pointsDepartSaut) {
      StickyApp.log(LOG_TAG, "DEBUG_SAUT", "  - " + zob.toStringLight(), false);
    }
    StickyApp.log(LOG_TAG, "DEBUG_SAUT", "Points arrivée saut : ", false);
    for (SPoint zob : this.pointsArriveeSaut) {
      StickyApp.log(LOG_TAG, "DEBUG_SAUT", "  - " + zob.toStringLight(), false);
    }
    StickyApp.log(LOG_TAG, "DEBUG_SAUT", "Points dép cam : ", false);
    for (SPoint zob : this.pointsDeplacementsCamera) {
      StickyApp.log(LOG_TAG, "DEBUG_SAUT", "  - " + zob.toStringLight(), false);
    }
    StickyApp.log(LOG_TAG, "DEBUG_SAUT", "Points TP : ", false);
    for (SPoint zob : this.pointsTeleportations) {
      StickyApp.log(LOG_TAG, "DEBUG_SAUT", "  - " + zob.toStringLight(), false);
    }
    StickyApp.log(LOG_TAG, "DEBUG_SAUT", "----------------------------", false);

  }

  /**
   * @return l'etape en cours
   */
  public EtapeMouvementEnCours getEtapeCourante() {
    return this.etapeCourante;
  }

  /**
   * @return l'etape suivante
   */
  public EtapeMouvementEnCours calculerEtRetournerEtapeSuivante() {
    // Each call advances exactly one step. Jump starts take priority over jump landings, and
    // neither is checked for the AvanceSimple case.
    switch (etapeCourante) {
      case AvanceSimple:
        etapeCourante = EtapeMouvementEnCours.Fin;
        // After this point getProchainPoint has no point to return.
        prochainsPoints.clear();
        break;
      case AvancePremierStep:
        // Si point de départ de saut, on s'arrête pour sauter le trou.
        if (this.pointsDepartSaut.contains(this.prochainsPoints.get(this.stepCourant))) {
          etapeCourante = EtapeMouvementEnCours.ArretSautTrou;
        }
        // Ou si on se réceptionne quelque part, on passe à la réception du saut.
        else if (this.pointsArriveeSaut.contains(this.prochainsPoints.get(this.stepCourant))) {
          etapeCourante = EtapeMouvementEnCours.ArretReceptionSaut;
        }
        // Sinon, défilement de la caméra.
        else {
          etapeCourante = EtapeMouvementEnCours.ScrollCamera;
        }
        // Incremented after the check, so the tests above look at the point just reached.
        this.stepCourant++;
        break;
      case ArretSautTrou:
        etapeCourante = EtapeMouvementEnCours.AvanceStepsSuivants;
        break;
      case ArretReceptionSaut:
        etapeCourante = EtapeMouvementEnCours.ScrollCamera;
        break;
      // The camera scroll stays on the same point; the following AvanceStepsSuivants moves the
      // index.
      case ScrollCamera:
        // Si point de départ de saut, on s'arrête pour sauter le trou.
        if (this.pointsDepartSaut.contains(this.prochainsPoints.get(this.stepCourant))) {
          etapeCourante = EtapeMouvementEnCours.ArretSautTrou;
        }
        // Ou si on se réceptionne quelque part, on passe à la réception du saut.
        else if (this.pointsArriveeSaut.contains(this.prochainsPoints.get(this.stepCourant))) {
          etapeCourante = EtapeMouvementEnCours.ArretReceptionSaut;
        } else {
          etapeCourante = EtapeMouvementEnCours.AvanceStepsSuivants;
        }
        break;
      case AvanceStepsSuivants:
        // True when the point just reached is the last one in the list.
        if (this.prochainsPoints.size() <= this.stepCourant + 1) {
          // Dernier point : réception de saut éventuelle puis fin
          if (this.pointsArriveeSaut.contains(this.prochainsPoints.get(this.stepCourant)))
            etapeCourante = EtapeMouvementEnCours.ArretReceptionSautEtFin;
          else
            etapeCourante = EtapeMouvementEnCours.Fin;
        } else {
          // Si point de départ de saut, on s'arrête pour sauter le trou.
          if (this.pointsDepartSaut.contains(this.prochainsPoints.get(this.stepCourant))) {
            etapeCourante = EtapeMouvementEnCours.ArretSautTrou;
          }
          // Ou si on se réceptionne quelque part, on passe à la réception du saut.
          else if (this.pointsArriveeSaut.contains(this.prochainsPoints.get(this.stepCourant))) {
            etapeCourante = EtapeMouvementEnCours.ArretReceptionSaut;
          } else {
            etapeCourante = EtapeMouvementEnCours.ScrollCamera;
          }
        }
        // Also incremented when reaching Fin, so stepCourant then points past the end of
        // prochainsPoints.
        this.stepCourant++;
        break;
    }

    return etapeCourante;
  }

  /**
   * @return le prochain point correspondant au point en cours de l'étape courante
   */
  public SPoint getProchainPoint() {
    // Valid only while stepCourant is below the list size, which is no longer the case after Fin.
    return prochainsPoints.get(this.stepCourant);
  }

  /**
   * @return la prochaine position vers laquelle la caméra doit bouger (ou VALEUR_BOUCHON)
   */
  public SPoint getPointDeplacementCamera() {
    // Requires stepCourant ≥ 1: at 0 the index is -1, which the list rejects. Past the end, a new
    // sentinel point is returned.
    return this.pointsDeplacementsCamera.size() > this.stepCourant - 1 ? this.pointsDeplacementsCamera.get(this.stepCourant - 1) : new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON);
  }

  /**
   * @return le point de téléportation (ou VALEUR_BOUCHON)
   */
  public SPoint getPointTeleportation() {
    // Same indexing and preconditions as getPointDeplacementCamera.
    return this.pointsTeleportations.size() > this.stepCourant - 1 ? this.pointsTeleportations.get(this.stepCourant - 1) : new SPoint(VALEUR_BOUCHON, VALEUR_BOUCHON);
  }

  /**
   * @return le type de mouvement simulé par ces étapes
   */
  public TypeMouvement getTypeMouvement() {
    return typeMouvement;
  }
}
