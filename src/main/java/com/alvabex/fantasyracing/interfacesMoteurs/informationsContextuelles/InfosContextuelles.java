/*
 * Stores, as an ObjectBox entity, one piece of contextual information for a game (StickyPartie)
 * and the selectable case it came from. The payload is a flat list of longs whose positions mean
 * different things depending on which constructor built it, and typeInformations records which
 * layout applies. Tooltips are kept in two parallel lists, positions and type ids, that
 * addInfobulles fills together and getListeInfobulles zips back into pairs. All instances share
 * one lazily created Box, ordering follows the type's priority, and toJSON flattens the whole
 * record into numbered keys.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles;

import androidx.core.util.Pair;

import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.moteurdejeu.StickyPartie;
import com.alvabex.fantasyracing.moteurgraphique.selections.infobulles.TypeInfobulle;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class InfosContextuelles implements Comparable<InfosContextuelles> {
    @Id
    public long id;

    // liaison avec l'objet StickyPartie auquel sont liées ces informations
    long stickyPartieId;
    /**
     * stickyPartieId is the column behind this relation; every data constructor sets it with
     * setTargetId rather than loading the StickyPartie.
     */
    ToOne<StickyPartie> stickyPartie = new ToOne<>(this, InfosContextuelles_.stickyPartie);

    // liaison avec la case sélectionnable à l'origine de ces informations
    public ToOne<CaseSelectionnableInformations> caseSelectionnableInformations = new ToOne<>(this, InfosContextuelles_.caseSelectionnableInformations);

    // renseigne par ObjectBox quand l'entite est attachee
    transient BoxStore __boxStore;

    /**
     * A combat kind is stored as its long id at position 7 of the Combat layout and read back
     * through fromId.
     */
    public enum TypesCombats {
        Standard(0), // combat standard
        AttaqueDsLeDos(1),
        AttaqueDeMorsure(2),
        AttaqueEmpoisonnee(3),
        AttaqueInit(4);

        private final int id;
        TypesCombats(int id) { this.id = id; }
        public int getId() { return id; }
        /**
         * The ids must stay 0 to 4 and match the constants; any other value, e.g. 5, throws a
         * RuntimeException instead of returning null.
         */
        public static TypesCombats fromId(int id) {
            switch (id) {
                case 0:
                    return Standard;
                case 1:
                    return AttaqueDsLeDos;
                case 2:
                    return AttaqueDeMorsure;
                case 3:
                    return AttaqueEmpoisonnee;
                case 4:
                    return AttaqueInit;
                default:
                    throw new RuntimeException("InfosContextuelles.TypesCombats::fromId() - id inconnu : " + id);
            }
        }
    }

    /**
     * Priority drives compareTo (Combat 100 is highest, DetailsEquipe 5 lowest) and id is what the
     * converter stores, so ids must stay unique across constants.
     */
    public enum TypeInformationsContextuelle {
        Combat(0, 100, true),
        DetailsJoueurs(1, 90, false),
        DetailsObstacle(2, 25, true),
        DetailsEquipe(3, 5, false),
        PiecesNecessairesPourAvancer(4, 15, true),

        PiegeADoubleDetente(5, 35, true),
        ActionBiberonBiere(6, 15, true),
        Pestiferation(7, 30, true),
        Infection(8, 30, true),
        AimeLesCadeaux(9, 30, true),
        ActionCrotte(10, 15, true),
        DetailsPiegeOuCrotte(11, 30, true);


        private final int id;
        private final int priorite;
        private final boolean peutEtreMasquee;

        TypeInformationsContextuelle(int id, int priorite, boolean peutEtreMasquee) {
            this.id = id;
            this.priorite = priorite;
            this.peutEtreMasquee = peutEtreMasquee;
        }

        public int getId() { return id; }

        public int getPriorite() { return priorite; }

        public boolean isPeutEtreMasquee() { return peutEtreMasquee; }
    }

    /**
     * Positional payload: which index means what is fixed only by the constructor that built it,
     * so readers must check typeInformations first.
     */
    List<Long> listeInformations;
    TypeInformationsContextuelle typeInformations;

    /**
     * Parallel to listeTypeInfobulle: index i of each list describes the same tooltip, and both
     * are null until the first addInfobulles call.
     */
    List<SPoint> listePositionsInfobulle;
    List<Long> listeTypeInfobulle; // ids des TypeInfobulle

    /**
     * Ensures the shared static Box exists before any constructor finishes.
     */
    private void init() {
        if (infosContextuellesBox == null)
            creerBox();
    }

    /**
     * One Box for all instances, created on first use by init or getBox from ObjectBox.get().
     */
    private static Box<InfosContextuelles> infosContextuellesBox = null;
    private static void creerBox() {
        infosContextuellesBox = ObjectBox.get().boxFor(InfosContextuelles.class);
    }
    public static Box<InfosContextuelles> getBox() {
        if (infosContextuellesBox == null)
            creerBox();
        return infosContextuellesBox;
    }

    // Constructeur par défaut
    public InfosContextuelles() {
        init();
        this.listeInformations = new ArrayList<>();
    }

    /**
     * Builds the Combat layout with exactly 13 entries, positions 0 to 12; the combat kind is
     * stored as its numeric id so the list stays all longs.
     */
    public InfosContextuelles(long stickyPartieId, long idJoueurDeplace, long idAttaquant, long idDefenseur, long probavictoire, long probaVictoireAvecTrefle, long probaPetitChoc, long idJoueurUtilBouclier, TypesCombats typesCombats, long malusAttaquant, long pctChanceEmpoisonnementAttaquant, long pctChanceEmpoisonnementDefenseur, long bonusAttaquantPetitChoc, long bonusAttaquantGrosChoc) {
        init();
        this.stickyPartie.setTargetId(stickyPartieId);
        this.listeInformations = new ArrayList<>();
        this.listeInformations.add(idJoueurDeplace); // position 0 : idJoueurDeplace
        this.listeInformations.add(idAttaquant); // position 1 : idAttaquant
        this.listeInformations.add(idDefenseur); // position 2 : idDefenseur
        this.listeInformations.add(probavictoire); // position 3 : probavictoire
        this.listeInformations.add(probaVictoireAvecTrefle); // position 4 : probaVictoireAvecTrefle
        this.listeInformations.add(probaPetitChoc); // position 5 : probaPetitChoc
        this.listeInformations.add(idJoueurUtilBouclier); // position 6 : idJoueurUtilBouclier
        this.listeInformations.add(((long) typesCombats.getId())); // position 7 : typesCombats
        this.listeInformations.add(malusAttaquant); // position 8 : malusAttaquant
        this.listeInformations.add(pctChanceEmpoisonnementAttaquant); // position 9 : pctChanceEmpoisonnementAttaquant
        this.listeInformations.add(pctChanceEmpoisonnementDefenseur); // position 10 : pctChanceEmpoisonnementDefenseur
        this.listeInformations.add(bonusAttaquantPetitChoc); // position 11 : bonusAttaquantPetitChoc
        this.listeInformations.add(bonusAttaquantGrosChoc); // position 12 : bonusAttaquantGrosChoc
        this.typeInformations = TypeInformationsContextuelle.Combat;
    }

    /**
     * DetailsJoueurs layout has a variable length: with infosReglesSpe [3, 7] the list becomes
     * [idJoueur, 3, 7], and an empty list leaves only idJoueur.
     */
    public InfosContextuelles(long stickyPartieId, long idJoueur, List<Long> infosReglesSpe) {
        init();
        this.stickyPartie.setTargetId(stickyPartieId);
        this.listeInformations = new ArrayList<>();
        this.listeInformations.add(idJoueur); // position 0 : idJoueur
        this.listeInformations.addAll(infosReglesSpe); // positions 1... : infos règles spés actives
        this.typeInformations = TypeInformationsContextuelle.DetailsJoueurs;
    }

    /**
     * DetailsEquipe with 7 entries (one nearby player plus a count); the ten-argument overload
     * below shares the type but has 9 entries, so list size tells the two apart.
     */
    public InfosContextuelles(long stickyPartieId, long idEquipe, long idJoueur, long classementEquipe, long scoreEquipe, long nbCasesRestantesFin2emeTour, long idJoueurProche2emeTour, long nbJoueursSuppProches2emeTour) {
        init();
        this.stickyPartie.setTargetId(stickyPartieId);
        this.listeInformations = new ArrayList<>();
        this.listeInformations.add(idEquipe); // position 0 : idEquipe
        this.listeInformations.add(idJoueur); // position 1 : idJoueur
        this.listeInformations.add(classementEquipe); // position 2 : classementEquipe
        this.listeInformations.add(scoreEquipe); // position 3 : scoreEquipe
        this.listeInformations.add(nbCasesRestantesFin2emeTour); // position 4 : nbCasesRestantesFin2emeTour
        this.listeInformations.add(idJoueurProche2emeTour); // position 5 : idJoueurProche2emeTour
        this.listeInformations.add(nbJoueursSuppProches2emeTour); // position 6 : nbJoueursSuppProches2emeTour
        this.typeInformations = TypeInformationsContextuelle.DetailsEquipe;
    }

    /**
     * DetailsEquipe with 9 entries: four nearby player ids at positions 5 to 8 instead of one id
     * and a count.
     */
    public InfosContextuelles(long stickyPartieId, long idEquipe, long idJoueur, long classementEquipe, long scoreEquipe, long nbCasesRestantesFin2emeTour, long idJoueur1Proche2emeTour, long idJoueur2Proche2emeTour, long idJoueur3Proche2emeTour, long idJoueur4Proche2emeTour) {
        init();
        this.stickyPartie.setTargetId(stickyPartieId);
        this.listeInformations = new ArrayList<>();
        this.listeInformations.add(idEquipe); // position 0 : idEquipe
        this.listeInformations.add(idJoueur); // position 1 : idJoueur
        this.listeInformations.add(classementEquipe); // position 2 : classementEquipe
        this.listeInformations.add(scoreEquipe); // position 3 : scoreEquipe
        this.listeInformations.add(nbCasesRestantesFin2emeTour); // position 4 : nbCasesRestantesFin2emeTour
        this.listeInformations.add(idJoueur1Proche2emeTour); // position 5 : idJoueur1Proche2emeTour
        this.listeInformations.add(idJoueur2Proche2emeTour); // position 6 : idJoueur2Proche2emeTour
        this.listeInformations.add(idJoueur3Proche2emeTour); // position 7 : idJoueur3Proche2emeTour
        this.listeInformations.add(idJoueur4Proche2emeTour); // position 8 : idJoueur4Proche2emeTour
        this.typeInformations = TypeInformationsContextuelle.DetailsEquipe;
    }

    /**
     * Generic form for types with no dedicated constructor; the data is copied into a new list, so
     * later changes to listeDonnees are not seen here.
     */
    public InfosContextuelles(long stickyPartieId, InfosContextuelles.TypeInformationsContextuelle typeInformations, List<Long> listeDonnees) {
        init();
        this.stickyPartie.setTargetId(stickyPartieId);
        this.listeInformations = new ArrayList<>();
        this.listeInformations.addAll(listeDonnees);
        this.typeInformations = typeInformations;
    }

    /**
     * DetailsObstacle layout: [idNomObstacle, 0, X, Y], position 1 is always 0 here, and the
     * coordinates are widened to long.
     */
    public InfosContextuelles(long stickyPartieId, long idNomObstacle, SPoint coordonneesObstacle) {
        init();
        this.stickyPartie.setTargetId(stickyPartieId);
        this.listeInformations = new ArrayList<>();
        this.listeInformations.add(idNomObstacle);
        this.listeInformations.add(0L);
        this.listeInformations.add((long) coordonneesObstacle.getX());
        this.listeInformations.add((long) coordonneesObstacle.getY());
        this.typeInformations = TypeInformationsContextuelle.DetailsObstacle;
    }

    /**
     * Pestiferation layout of four counters; Java picks this overload over the others by its
     * five-long signature.
     */
    public InfosContextuelles(long stickyPartieId, long nbAdversairesPestiferes, long nbCoequipiersPestiferes, long ptsAdvTouches, long ptsCoequipiersTouches) {
        init();
        this.stickyPartie.setTargetId(stickyPartieId);
        this.listeInformations = new ArrayList<>();
        this.listeInformations.add(nbAdversairesPestiferes); // [0] : nbAdversairesPestiferes
        this.listeInformations.add(nbCoequipiersPestiferes); // [1] : nbCoequipiersPestiferes
        this.listeInformations.add(ptsAdvTouches); // [2] : ptsAdvTouches
        this.listeInformations.add(ptsCoequipiersTouches); // [3] : ptsCoequipiersTouches
        this.typeInformations = TypeInformationsContextuelle.Pestiferation;
    }

    /**
     * DetailsPiegeOuCrotte layout with 14 entries, booleans stored as 1 or 0.
     */
    public InfosContextuelles(long stickyPartieId, long idObstacle, SPoint coordonneesObstacle, long idJoueurDetenteur,
                              long idJoueurLocal, boolean piegeEstIgnore, boolean piegeEstInfecte,
                              boolean peutSubirGrosChoc, boolean possedeBouclier, boolean peutEtreDesamorce,
                              long probaDesamorcage, long probaDesamorcageAvecTrefle, boolean infectionDejaSubie) {
        init();
        this.stickyPartie.setTargetId(stickyPartieId);
        this.listeInformations = new ArrayList<>();
        this.listeInformations.add(idObstacle); // pos. 0 : idObstacle
        // Position 1 is three-valued: 2 whenever the trap can be disarmed, otherwise 1 or 0 from
        // piegeEstIgnore; e.g. peutEtreDesamorce true and piegeEstIgnore true gives 2 at position
        // 1 and 1 at both 9 and 12, so the ignore flag is not lost.
        if (peutEtreDesamorce)
            this.listeInformations.add(2L); // pos. 1 : piegeIgnoreDefensive -> infos sur le desamorcage
        else
            this.listeInformations.add(piegeEstIgnore ? 1L : 0L); // pos. 1 : piegeIgnoreDefensive
        this.listeInformations.add((long) coordonneesObstacle.getX()); // pos. 2 : X
        this.listeInformations.add((long) coordonneesObstacle.getY()); // pos. 3 : Y
        this.listeInformations.add(idJoueurDetenteur); // pos. 4 : idDetenteur
        this.listeInformations.add(idJoueurLocal); // pos. 5 : IdJoueurLocal
        this.listeInformations.add(piegeEstInfecte ? 1L : 0L); // pos. 6 : infecte
        this.listeInformations.add(peutSubirGrosChoc ? 1L : 0L); // pos. 7 : peutSubirGrosChoc
        this.listeInformations.add(possedeBouclier ? 1L : 0L); // pos. 8 : possedeBouclier
        this.listeInformations.add(peutEtreDesamorce ? 1L : 0L); // pos. 9 : peutEtreDesamorce
        this.listeInformations.add(probaDesamorcage); // pos. 10 : probaDesamorcage
        this.listeInformations.add(probaDesamorcageAvecTrefle); // pos. 11 : probaDesamorcageAvecTrefle
        this.listeInformations.add(piegeEstIgnore ? 1L : 0L); // pos. 12 : piegeEstIgnore
        this.listeInformations.add(infectionDejaSubie ? 1L : 0L); // pos. 13 : infectionDejaSubie
        this.typeInformations = TypeInformationsContextuelle.DetailsPiegeOuCrotte;
    }

    public TypeInformationsContextuelle getTypeInformations() {
        return typeInformations;
    }

    /**
     * Returns the field itself, so changes made by the caller alter this entity and its equals and
     * hashCode.
     */
    public List<Long> getListeInformations() {
        return listeInformations;
    }

    public ToOne<CaseSelectionnableInformations> getCaseSelectionnableInformations() {
        return caseSelectionnableInformations;
    }

    /**
     * The two tooltip lists are created together on first use, which keeps them the same length
     * and index-aligned.
     */
    public void addInfobulles(List<Pair<SPoint, TypeInfobulle>> infobulles) {
        if (listePositionsInfobulle == null) {
            listePositionsInfobulle = new ArrayList<>();
            listeTypeInfobulle = new ArrayList<>();
        }
        for (Pair<SPoint, TypeInfobulle> infobulle : infobulles) {
            listePositionsInfobulle.add(infobulle.first);
            listeTypeInfobulle.add((long) infobulle.second.getId());
        }
    }

    public void addInfobulles(SPoint positionInfobulle, TypeInfobulle typeInfobulle) {
        if (listePositionsInfobulle == null) {
            listePositionsInfobulle = new ArrayList<>();
            listeTypeInfobulle = new ArrayList<>();
        }
        listePositionsInfobulle.add(positionInfobulle);
        listeTypeInfobulle.add((long) typeInfobulle.getId());
    }

    /**
     * Builds a fresh list each call, empty when no tooltip was ever added; Math.toIntExact throws
     * ArithmeticException if a stored id does not fit in an int.
     */
    public List<Pair<SPoint, TypeInfobulle>> getListeInfobulles() {
        List<Pair<SPoint, TypeInfobulle>> listeRetour = new ArrayList<>();
        if (listePositionsInfobulle != null) {
            for (int i = 0; i < listePositionsInfobulle.size(); ++i) {
                SPoint positionInfobulle = listePositionsInfobulle.get(i);
                listeRetour.add(new Pair<>(positionInfobulle, TypeInfobulle.fromId(Math.toIntExact(listeTypeInfobulle.get(i)))));
            }
        }
        return listeRetour;
    }

    /**
     * Stores the enum as its id rather than its name or ordinal, so constants can be reordered as
     * long as ids stay unchanged.
     */
    public static class TypeInformationsContextuelleConverter implements PropertyConverter<InfosContextuelles.TypeInformationsContextuelle, Integer> {

        // base vers entity
        @Override
        public TypeInformationsContextuelle convertToEntityProperty(Integer databaseValue) {
            TypeInformationsContextuelle typeInformationsContextuelle = null;
            // Linear search over the twelve constants; a null databaseValue fails when it is
            // unboxed for the comparison.
            for (TypeInformationsContextuelle typeInfos : TypeInformationsContextuelle.values()) {
                if (typeInfos.getId() == databaseValue)
                {
                    typeInformationsContextuelle = typeInfos;
                    break;
                }
            }
            // An id with no matching constant, such as the -1 written for null below, throws
            // rather than loading a null type.
            if (typeInformationsContextuelle == null)
                throw new RuntimeException("TypeInformationsContextuelleConverter : id extrait de la base de données inconnu : " + databaseValue);
            return typeInformationsContextuelle;
        }

        // entity vers base
        @Override
        public Integer convertToDatabaseValue(TypeInformationsContextuelle entityProperty) {
            // A null type is written as -1, which convertToEntityProperty then rejects when the
            // row is read back.
            if (entityProperty != null)
                return entityProperty.getId();
            return -1;
        }

    }

    /**
     * Orders by type priority only, so an ascending sort puts Combat (100) last and DetailsEquipe
     * (5) first; a null argument counts as smaller.
     */
    @Override
    public int compareTo(InfosContextuelles infosContextuelles) {
        if (infosContextuelles == null)
            return 1;
        // Two records of the same type compare as 0 even when their lists differ and equals
        // returns false.
        if (this.typeInformations.priorite > infosContextuelles.typeInformations.priorite)
            return 1;
        else if (this.typeInformations.priorite < infosContextuelles.typeInformations.priorite)
            return -1;
        else
            return 0; // égalité
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InfosContextuelles that = (InfosContextuelles) o;
        // Equality looks only at the payload list and type; id, relations and tooltips are
        // ignored, so a stored and an unsaved copy with the same data are equal.
        return getListeInformations().equals(that.getListeInformations()) && getTypeInformations() == that.getTypeInformations();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, keeping the two consistent.
        return Objects.hash(getListeInformations(), getTypeInformations());
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            // typeInformations must be set here; the default constructor leaves it null.
            jsonObject.put("typeInfos", typeInformations.name());
            for (int i=0; i < listeInformations.size(); ++i) {
                long info = listeInformations.get(i);
                // Each payload value gets its index as key, e.g. [4, 0] becomes info_0 = 4 and
                // info_1 = 0.
                jsonObject.put("info_" + i, info);
            }
            if (listeTypeInfobulle != null) {
                for (int i=0; i < listeTypeInfobulle.size(); ++i) {
                    long info = listeTypeInfobulle.get(i);
                    jsonObject.put("infobulle_" + i, info);
                }
                // Positions are written only inside the type-list check; since addInfobulles
                // creates both lists together, they are either both present or both absent.
                if (listePositionsInfobulle != null) {
                    for (int i=0; i < listePositionsInfobulle.size(); ++i) {
                        SPoint pos = listePositionsInfobulle.get(i);
                        jsonObject.put("posinfobulle_" + i, pos.toStringLight());
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the object built so far is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
