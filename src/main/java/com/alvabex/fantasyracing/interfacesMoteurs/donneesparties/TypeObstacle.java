package com.alvabex.fantasyracing.interfacesMoteurs.donneesparties;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementHorizontal;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.DirectionMouvementVertical;
import com.alvabex.fantasyracing.interfacesMoteurs.mouvements.TypeMouvement;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;

import io.objectbox.Box;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;

/**
 * Obstacle type stored in ObjectBox: its crossing, reach and destruction rules, plus an optional
 * forced move out of its cell.
 */
@Entity
public class TypeObstacle
{
    /**
     * Each id is the value written to the database by NomObstacleConverter, so renumbering changes
     * what stored rows read back as. Ids not listed here load as Inconnu.
     */
    public enum NomObstacle
    {
        Inconnu(0),
        Piege(1),
        Mur(2),
        Trou(3),
        Raccourci(4),
        Crotte(5),
        Rocher(6),
        CoequipierJoueur(7),
        VerglasHaut(8),
        VerglasBas(9),
        VerglasGauche(10),
        VerglasDroite(11);

        int id;

        NomObstacle(int id)
        {
            this.id = id;
        }

        public int getId()
        {
            return id;
        }
    }

    /**
     * Minimum run-up, in cells, for a pawn moving in X or Y to carry on past a hole that is not
     * its target. A run-up of 2 stops it beside the hole; 3 or more passes.
     */
    private static final int NB_CASES_ELAN = 3;

    @Id
    long id;
    /**
     * Stored as the enum id rather than its ordinal, so declaration order does not matter to
     * stored data.
     */
    @Convert(converter = NomObstacleConverter.class, dbType = Integer.class)
    NomObstacle nomObstacle;
    boolean estFranchissable;
    boolean franchissementImpacteMvt;
    boolean estFranchissableParObjet;
    boolean estAtteignable;
    boolean estDestructible;
    //Type de mouvement et sa direction en cas de sortie de la case. Par exemple, déplacement en X vers la droite, déplacements
    //simultanés en X et Y vers la gauche/haut, etc...
    @Convert(converter = InfosMvtSortieCaseConverter.class, dbType = Integer.class)
    Pair<TypeMouvement, DirectionMouvement> infosMvtSortieCase;
    /**
     * Always non-negative when set through setInfosSortieCase, because the sign is dropped there;
     * it stays 0 while infosMvtSortieCase is null.
     */
    int nbCasesMvtSortie;
    boolean bloqueLesMouvementsComposes;
    boolean peutContenirUnAutreObstacle;

    /**
     * Both constructors call init() so the shared box exists before any instance is used.
     */
    public TypeObstacle()
    {
        init();
    }

    public TypeObstacle(NomObstacle nomObstacle, boolean estFranchissable, boolean franchissementImpacteMvt,
                        boolean estFranchissableParObjet, boolean estAtteignable, boolean estDestructible, boolean bloqueLesMouvementsComposes,
                        boolean peutContenirUnAutreObstacle)
    {
        init();

        this.nomObstacle = nomObstacle;
        this.estFranchissable = estFranchissable;
        this.franchissementImpacteMvt = franchissementImpacteMvt;
        this.estFranchissableParObjet = estFranchissableParObjet;
        this.estAtteignable = estAtteignable;
        this.estDestructible = estDestructible;
        // No exit move until setInfosSortieCase is called.
        this.infosMvtSortieCase = null;
        this.bloqueLesMouvementsComposes = bloqueLesMouvementsComposes;
        this.peutContenirUnAutreObstacle = peutContenirUnAutreObstacle;
    }

    /**
     * Shared by all instances and created on first need by init() or getBox().
     */
    private static Box<TypeObstacle> typeObstacleBox = null;

    private void init()
    {
        if(typeObstacleBox == null)
        {
            creerBox();
        }
    }

    private static void creerBox()
    {
        typeObstacleBox = ObjectBox.get().boxFor(TypeObstacle.class);
    }

    public static Box<TypeObstacle> getBox()
    {
        if(typeObstacleBox == null)
        {
            creerBox();
        }

        return typeObstacleBox;
    }

    public boolean isEstFranchissable()
    {
        return estFranchissable;
    }

    public boolean isFranchissementImpacteMvt()
    {
        return franchissementImpacteMvt;
    }

    /*
     *   Retourne true si l'obstacle bloque les mouvements composés.
     */
    public boolean isBloqueLesMouvementsComposes()
    {
        return bloqueLesMouvementsComposes;
    }

    /*
     *   Retourne true si la case de cet obstacle peut contenir un autre obstacle.
     */
    public boolean isPeutContenirUnAutreObstacle()
    {
        return peutContenirUnAutreObstacle;
    }

    /**
     * Only single-axis or simultaneous moves can be recorded as the exit move. The cell count is
     * stored as a magnitude, so -2 and 2 both give 2, and the sense comes from directionMouvement.
     */
    public void setInfosSortieCase(int nbCasesDep, @NonNull TypeMouvement typeMouvement, DirectionMouvement directionMouvement)
    {
        switch(typeMouvement)
        {
            case DeplacementX:
            case DeplacementY:
            case DeplacementsSimultanes:
                infosMvtSortieCase = new Pair<>(typeMouvement, directionMouvement);
                nbCasesMvtSortie = Math.abs(nbCasesDep);
                break;

            // Composed X-then-Y or Y-then-X moves are rejected outright.
            case DeplacementXPuisY:
            case DeplacementYPuisX:
                throw new RuntimeException("TypeObstacle::setInfosSortieCase() avec un TypeMouvement incorrect : " + typeMouvement);

            // Any other type leaves the previous exit move and count unchanged.
            default:
                break;
        }
    }

    public Pair<TypeMouvement, DirectionMouvement> getInfosMvtSortieCase()
    {
        return infosMvtSortieCase;
    }

    public int getNbCasesMvtSortie()
    {
        return nbCasesMvtSortie;
    }

    public boolean isEstFranchissableParObjet()
    {
        return estFranchissableParObjet;
    }

    public boolean isEstDestructible()
    {
        return estDestructible;
    }

    public boolean isEstAtteignable()
    {
        return estAtteignable;
    }

    public NomObstacle getNomObstacle()
    {
        return nomObstacle;
    }

    /*
     *   Calcule l'élan d'un pion entre son point de départ et la case où se trouve cet obstacle,
     * en tenant compte du mouvement que le joueur a fait pour arriver sur la case.
     *   Les élans calculables sont ceux pour les mouvements en X ou en Y. Pour les autres mouvements,
     * l'élan n'est pas calculé (on renvoie -1).
     */
    @Deprecated
    private int calculerElan(@NonNull SPoint origineDep, @NonNull SPoint coordCaseObs, TypeMouvement typeMouvement,
                             DirectionMouvement directionMouvement, int nbLignes, int nbColonnes)
    {
        // -1 is returned for moves other than X or Y and when the direction on the moving axis is
        // neither sense. For a hole, -1 is below NB_CASES_ELAN and so counts as too little run-up.
        int elan = -1;

        switch(typeMouvement)
        {
            case DeplacementX:
                if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite))
                {
                    // Example: origin x=2 and obstacle x=5 give 3. An obstacle behind the origin
                    // means the move went past the board edge.
                    elan = coordCaseObs.getX() - origineDep.getX();
                    //Cas au-delà de la dernière colonne
                    if(coordCaseObs.getX() < origineDep.getX())
                    {
                        // Past the edge, the run-up becomes the board width whatever the real
                        // distance, e.g. 10 on a 10-column board.
                        elan = nbColonnes;
                    }
                }
                else if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche))
                {
                    elan = origineDep.getX() - coordCaseObs.getX();
                    //Cas en-decà de la 1ère colonne
                    if(coordCaseObs.getX() > origineDep.getX())
                    {
                        elan = nbColonnes;
                    }
                }
                break;

            case DeplacementY:
                if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas))
                {
                    elan = coordCaseObs.getY() - origineDep.getY();
                    //Cas au-delà de la dernière ligne
                    if(coordCaseObs.getY() < origineDep.getY())
                    {
                        elan = nbLignes;
                    }
                }
                else if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut))
                {
                    elan = origineDep.getY() - coordCaseObs.getY();
                    //Cas en-decà de la 1ère ligne
                    if(coordCaseObs.getY() > origineDep.getY())
                    {
                        elan = nbLignes;
                    }
                }
                break;

            default:
                break;
        }

        return elan;
    }

    /*
     *   Même chose que calculerElan pour la version 3.1 et supérieure.
     * Au-delà du bord du plateau, la taille du plateau est ajoutée à l'écart au lieu de le remplacer.
     */
    private int calculerElan_V31Plus(@NonNull SPoint origineDep, @NonNull SPoint coordCaseObs, TypeMouvement typeMouvement,
                                     DirectionMouvement directionMouvement, int nbLignes, int nbColonnes)
    {
        // Same -1 convention as calculerElan. It is chosen for engine versions above V30.
        int elan = -1;

        switch(typeMouvement)
        {
            case DeplacementX:
                if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite))
                {
                    elan = coordCaseObs.getX() - origineDep.getX();
                    //Cas au-delà de la dernière colonne
                    if(coordCaseObs.getX() < origineDep.getX())
                    {
                        // Past the edge, the width is added to the wrapped distance. Example: 10
                        // columns, origin x=8, obstacle x=1 gives 1-8+10 = 3.
                        elan += nbColonnes;
                    }
                }
                else if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche))
                {
                    elan = origineDep.getX() - coordCaseObs.getX();
                    //Cas en-decà de la 1ère colonne
                    if(coordCaseObs.getX() > origineDep.getX())
                    {
                        elan += nbColonnes;
                    }
                }
                break;

            case DeplacementY:
                if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas))
                {
                    elan = coordCaseObs.getY() - origineDep.getY();
                    //Cas au-delà de la dernière ligne
                    if(coordCaseObs.getY() < origineDep.getY())
                    {
                        // Same wrap as for columns, using the board height.
                        elan += nbLignes;
                    }
                }
                else if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut))
                {
                    elan = origineDep.getY() - coordCaseObs.getY();
                    //Cas en-decà de la 1ère ligne
                    if(coordCaseObs.getY() > origineDep.getY())
                    {
                        elan += nbLignes;
                    }
                }
                break;

            default:
                break;
        }

        return elan;
    }

    /*
     *   Retourne la case où le déplacement s'arrête si le pion est deplacé au travers de la case où se trouve l'obstacle.
     *   Paramètres :
     * 	- origineDep : case d'où part le pion
     *  - cibleDep : case où le joueur a choisi de se déplacer avec ce déplacement (pas forcément la destination
     *    finale du pion)
     * 	- coordCaseObs : case où se trouve l'obstacle sur le plateau de jeu
     * 	- typeMouvement : type de déplacement fait par le pion pour arriver sur la case de l'obstacle
     * 	- directionMouvement : direction du mouvement
     * 	- nbLignes : hauteur du plateau de jeu en cases
     * 	- nbColonnes : largeur du plateau de jeu en cases
     * 	- versionMoteur : version du moteur de jeu, qui détermine le calcul de l'élan
     */
    public SPoint calculerArretFranchissement(@NonNull SPoint origineDep, @NonNull SPoint cibleDep, @NonNull SPoint coordCaseObs, TypeMouvement typeMouvement,
                                              DirectionMouvement directionMouvement, int nbLignes, int nbColonnes, int versionMoteur)
    {
        // null means the obstacle does not change where the move ends. That covers impassable
        // obstacles, crossings with no effect on movement, obstacle kinds other than teammate or
        // hole, and the cases where a handled kind does not stop the pawn.
        if(!isEstFranchissable() || !franchissementImpacteMvt)
        {
            return null;
        }

        SPoint caseArret = null;

        // A teammate only matters when it sits on the chosen target. The pawn then stops one cell
        // short, against the direction of travel, with each shift given the bounds 0 and size - 1.
        if(nomObstacle.equals(NomObstacle.CoequipierJoueur))
        {
            switch(typeMouvement)
            {
                case DeplacementX:
                    //Le coéquipier occupe la case cible, on s'arrête juste avant lui
                    if(coordCaseObs.equals(cibleDep))
                    {
                        caseArret = new SPoint(coordCaseObs);
                        if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite))
                        {
                            caseArret.addX(-1, 0, nbColonnes -1);
                        }
                        else if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche))
                        {
                            caseArret.addX(1, 0, nbColonnes -1);
                        }
                    }
                    break;

                case DeplacementY:
                    //Le coéquipier occupe la case cible, on s'arrête juste avant lui
                    if(coordCaseObs.equals(cibleDep))
                    {
                        caseArret = new SPoint(coordCaseObs);
                        if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas))
                        {
                            caseArret.addY(-1, 0, nbLignes -1);
                        }
                        else if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut))
                        {
                            caseArret.addY(1, 0, nbLignes -1);
                        }
                    }
                    break;

                // For a simultaneous move, the pawn steps back on both axes.
                case DeplacementsSimultanes:
                    //Le coéquipier occupe la case cible, on s'arrête juste avant lui
                    if(coordCaseObs.equals(cibleDep))
                    {
                        caseArret = new SPoint(coordCaseObs);
                        if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas))
                        {
                            caseArret.addY(-1, 0, nbLignes -1);
                        }
                        else if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut))
                        {
                            caseArret.addY(1, 0, nbLignes -1);
                        }

                        if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite))
                        {
                            caseArret.addX(-1, 0, nbColonnes -1);
                        }
                        else if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche))
                        {
                            caseArret.addX(1, 0, nbColonnes -1);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        else if(nomObstacle.equals(NomObstacle.Trou))
        {
            //Récupération de l'élan que possède le pion avant d'arriver sur le trou
            int elan;
            if(versionMoteur <= VersionsMoteurDeJeu.VersionsMoteur.V30.getId())
            {
                elan = calculerElan(origineDep, coordCaseObs, typeMouvement, directionMouvement, nbLignes, nbColonnes);
            }
            else
            {
                elan = calculerElan_V31Plus(origineDep, coordCaseObs, typeMouvement, directionMouvement, nbLignes, nbColonnes);
            }

            switch(typeMouvement)
            {
                case DeplacementX:
                    if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaDroite))
                    {
                        //Avec un élan insuffisant, on s'arrête juste à droite du trou
                        if(!coordCaseObs.equals(cibleDep))
                        {
                            // With too little run-up, the pawn lands on the cell just beyond the
                            // hole in the direction of travel. With enough, the hole has no
                            // effect.
                            if(elan < NB_CASES_ELAN)
                            {
                                caseArret = new SPoint(coordCaseObs);
                                caseArret.addX(1, 0, nbColonnes -1);
                            }
                            else
                            {
                                caseArret = null;
                            }
                        }
                    }
                    else if(directionMouvement.getDirectionMouvementHorizontal().equals(DirectionMouvementHorizontal.VersLaGauche))
                    {
                        //Avec un élan insuffisant, on s'arrête juste à gauche du trou
                        if(!coordCaseObs.equals(cibleDep))
                        {
                            if(elan < NB_CASES_ELAN)
                            {
                                caseArret = new SPoint(coordCaseObs);
                                caseArret.addX(-1, 0, nbColonnes -1);
                            }
                            else
                            {
                                caseArret = null;
                            }
                        }
                    }
                    break;

                case DeplacementY:
                    if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeBas))
                    {
                        //Avec un élan insuffisant, on s'arrête juste en bas du trou
                        if(!coordCaseObs.equals(cibleDep))
                        {
                            if(elan < NB_CASES_ELAN)
                            {
                                caseArret = new SPoint(coordCaseObs);
                                caseArret.addY(1, 0, nbLignes -1);
                            }
                            else
                            {
                                caseArret = null;
                            }
                        }
                    }
                    else if(directionMouvement.getDirectionMouvementVertical().equals(DirectionMouvementVertical.VersLeHaut))
                    {
                        //Avec un élan insuffisant, on s'arrête juste en haut du trou
                        if(!coordCaseObs.equals(cibleDep))
                        {
                            if(elan < NB_CASES_ELAN)
                            {
                                caseArret = new SPoint(coordCaseObs);
                                caseArret.addY(-1, 0, nbLignes -1);
                            }
                            else
                            {
                                caseArret = null;
                            }
                        }
                    }
                    break;

                // A simultaneous move gets no run-up, since the value is -1. Crossing a hole that
                // is not the target sends the pawn back to its origin.
                case DeplacementsSimultanes:
                    //Si le trou n'est pas la case cible, le déplacement s'arrête à la case d'origine
                    if(!coordCaseObs.equals(cibleDep))
                    {
                        caseArret = new SPoint(origineDep);
                    }
                    break;

                default:
                    break;
            }
        }

        return caseArret;
    }

    /**
     * Only object types that leave an obstacle on the board map to a name. Every other type gives
     * null.
     */
    public static NomObstacle nomObstacleDepuisObjet(Objet.TypeObjet objet)
    {
        NomObstacle nomObstacle = null;

        switch(objet)
        {
            case Piege:
                nomObstacle = NomObstacle.Piege;
                break;
            case Crotte:
                nomObstacle = NomObstacle.Crotte;
                break;
            default:
                break;
        }

        return nomObstacle;
    }


    @Override
    public String toString()
    {
        // Exit move, cell count, composed-move blocking and shared-cell flags are not included.
        String texteNomObstacle = String.valueOf(nomObstacle);
        String texteEstFranchissable = " - est franch. : " + estFranchissable;
        String texteFranchissementImpacteMvt = " - franch. impact mvt : " + franchissementImpacteMvt;
        String texteEstAtteignable = " - est attei. : " + estAtteignable;
        String texteEstDestructible = " - est dest. : " + estDestructible;
        String texteEstFranchissableParObjet = " - est franch. par objet : " + estFranchissableParObjet;

        return "Type obstacle :"
                + texteNomObstacle + texteEstFranchissable + texteFranchissementImpacteMvt + texteEstAtteignable
                + texteEstDestructible + texteEstFranchissableParObjet;
    }


    /**
     * Keeps the database value tied to NomObstacle.id. null maps to null in both directions.
     */
    public static class NomObstacleConverter implements PropertyConverter<NomObstacle, Integer>
    {
        @Override
        public NomObstacle convertToEntityProperty(Integer databaseValue)
        {
            if(databaseValue == null)
            {
                return null;
            }

            for(NomObstacle nom : NomObstacle.values())
            {
                if(nom.id == databaseValue)
                {
                    return nom;
                }
            }

            // An id with no matching enum entry, for example from a removed entry, reads as
            // Inconnu rather than null.
            return NomObstacle.Inconnu;
        }

        @Override
        public Integer convertToDatabaseValue(NomObstacle entityProperty)
        {
            return entityProperty == null ? null : entityProperty.id;
        }
    }

    /**
     * Packs type and direction into one integer: type id * 100 + direction value. Example: type id
     * 2 and direction value 13 give 213, which decodes to 2 and 13. Direction values must stay
     * within 0..99, or they overflow into the type part.
     */
    public static class InfosMvtSortieCaseConverter implements PropertyConverter<Pair<TypeMouvement, DirectionMouvement>, Integer>
    {
        @Override
        public Pair<TypeMouvement, DirectionMouvement> convertToEntityProperty(Integer databaseValue)
        {
            if(databaseValue == null)
            {
                //Aucune info de sortie de case enregistrée
                return null;
            }

            // Integer division recovers the type id, and the remainder recovers the direction
            // value.
            int typeMvtId = databaseValue / 100;
            int idDirectMvt = databaseValue % 100;
            DirectionMouvement directionMouvement = new DirectionMouvement(idDirectMvt);
            return new Pair<>(TypeMouvement.fromId(typeMvtId), directionMouvement);
        }

        @Override
        public Integer convertToDatabaseValue(Pair<TypeMouvement, DirectionMouvement> entityProperty)
        {
            // Assumes both parts of the pair are non-null. The cursor never passes a null pair,
            // because it skips the property instead.
            int typeMvtId = entityProperty.first.getId();

            return (typeMvtId * 100) + entityProperty.second.getValeurPourBDD();
        }
    }
}
