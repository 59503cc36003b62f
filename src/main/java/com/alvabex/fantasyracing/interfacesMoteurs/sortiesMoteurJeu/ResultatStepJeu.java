/*
 * Holds one game-engine step result as an ObjectBox entity: the instructions for the graphics side
 * and for the players, such as dice to roll, cells or paths to select, sticky moves, shocks to
 * animate, ground objects, obstacles and gifts to add or remove, and turn changes. Producers fill
 * it through setters and the demander and ajouter methods. demandeInteractionAuJoueur and
 * soliciteMoteurGraphique then read those same fields to decide whether a player must act or
 * whether the graphics engine must run. Nested PropertyConverter classes turn compound fields into
 * strings or integers, mostly as Gson JSON, with two hand-built numeric encodings. toJSON and
 * toString render the same state for logs and emit only the parts that are set. One lazily created
 * static Box serves all instances, and the constructor opens it, so ObjectBox must be initialised
 * before any instance is built.
 */
package com.alvabex.fantasyracing.interfacesMoteurs.sortiesMoteurJeu;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.CaseEligibleChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.IndicationsChocOuRaccourci;
import com.alvabex.fantasyracing.interfacesMoteurs.chocs.TypeAnimationChoc;
import com.alvabex.fantasyracing.interfacesMoteurs.des.BonusMalusObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.des.IdentifiantLancerDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurDes;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurObtentionCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.des.ModificateurRetournerLeDe;
import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseCadeau;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.CaseSelectionnableInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.InfosAjoutObjetAuSol;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Joueur;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.Objet;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.SPoint;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.TypeObstacle;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.VersionsMoteurDeJeu;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ProfilPersonnage;
import com.alvabex.fantasyracing.interfacesMoteurs.informationsContextuelles.InfosContextuelles;
import com.alvabex.fantasyracing.interfacesMoteurs.objectbox.ObjectBox;
import com.alvabex.fantasyracing.interfacesMoteurs.sauvegarde.DonneesASauvegarder;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteBloqueParRocher;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteDevantPersonnage;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteLigneDroite;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContraintePorteeMaximale;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteRetourSurLigne;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteSelectionUnique;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.ContrainteXCiblesMax;
import com.alvabex.fantasyracing.interfacesMoteurs.selectionChemin.contraintes.interfaces.ContrainteChemin;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Représente le résultat d'un step jeu sur le
 * moteur physique. Contient les instructions à passer au joueur
 */

@Entity
public class ResultatStepJeu {
    /**
     * ObjectBox key: 0 until the entity is first put, then the assigned id that getId and toJSON
     * report.
     */
    @Id
    long id;
    /**
     * Id of the StickyPartie this result belongs to; it heads both the toJSON and the toString
     * output.
     */
    public long stickyPartieId;

    /**
     * Free-text log lines, null when there are none. toJSON keys them by their position as strings
     * ("0", "1"…), and toString cuts each one to 30 characters.
     */
    public List<String> infosALogguer;
    // Attendu la notif de MJ envoyée après l'animation que se termine le choc
    boolean moteurDeJeuEnAttenteDeNotifFinAnimChoc;
    private boolean afficherFinDePartie;

    /**
     * To-many relation holding the gift cells to place on the ground. The constructor creates it
     * and no shown code sets it to null, so toJSON and soliciteMoteurGraphique read it without a
     * null check.
     */
    private ToMany<CaseCadeau> listeCadeauxAAjouterAuSol;

    /**
     * Identifies the dice roll once it is known. toJSON reads it only while desALancer is set, and
     * supprimerDesALancer clears its target.
     */
    public ToOne<IdentifiantLancerDes> identifiantLancerDes;
    ToOne<InfosContextuelles> infosContextuellesLancerDes;

    /**
     * Si != null, indique qu'une interaction a été jouée au début de ce step jeu
     * pour le joueur passé en paramètre, à la place de celui pour lequel l'interaction était
     * initialement prévue.
     */
    ToOne<Joueur> joueurJouantLInteractionPourAdversaire;
    /**
     * Paired with joueurJouantLInteractionPourAdversaire, and both are set together by
     * setInformationsInteractionJoueePourAdversaire. Of the two, only this one is reported by
     * toJSON and toString.
     */
    ToOne<Joueur> nouveauJoueurPourLequelEstJoueeLInteraction;

    /**
     * Si != null, indique qu'un nouveau joueur peut faire une interaction (lancer de dé, sélection de chemin,
     * etc).
     */
    public ToOne<Joueur> nouveauJoueurEnInteraction;

    /**
     * Cell whose object must be removed. toJSON writes it in light string form, but
     * soliciteMoteurGraphique does not test it.
     */
    public SPoint caseOuSupprimerObjet;
    /**
     * One coordinate serves both infection and disinfection, and raccourciEstInfecte tells which
     * one applies. setRaccourciAInfecter and setRaccourciADesinfecter always write the two fields
     * together.
     */
    private SPoint raccourciAInfecter;
    private boolean raccourciEstInfecte;
    /**
     * Describes one sticky move: the player who moves, the target selectable cell by database id,
     * and whether the move is a shock or a skid. It keeps an id rather than the cell entity
     * because InformationsDeplacementStickyConverter serialises the whole object to JSON.
     */
    public static class InformationsDeplacementSticky {
        public long idJoueur;
        public long caseSelectionnableInformationsId;
        public boolean estUnDerapage;
        public boolean estUnChoc;
        public InformationsDeplacementSticky(long idJoueur, CaseSelectionnableInformations caseSelectionnableInformations, boolean estUnChoc){
            this.idJoueur = idJoueur;
            // -1 marks a target cell that has no database id yet. toJSON skips the box lookup for
            // that value, and setCaseSelectionnableInformationsId replaces it once the id is
            // known.
            this.caseSelectionnableInformationsId = -1;
            this.estUnChoc = estUnChoc;

            if(caseSelectionnableInformations.getId() == 0){
                //On met la case à sauvegarder dans DonneesASauvegarder. L'ID de la case ne sera setté que lorsque la case sera
                //effectivement sauvegardée dans la db.
                DonneesASauvegarder.getInstance().setCasePourInformationDeplacementSticky(caseSelectionnableInformations);
            } else {
                this.caseSelectionnableInformationsId = caseSelectionnableInformations.getId();
            }
        }

        /**
         * The constructor never sets the skid flag, so it starts false until this is called.
         */
        public void setEstUnDerapage(){
            this.estUnDerapage = true;
        }

        /**
         * Replaces the -1 placeholder once the stored cell's database id is known.
         */
        public void setCaseSelectionnableInformationsId(long caseSelectionnableInformationsId) {
            this.caseSelectionnableInformationsId = caseSelectionnableInformationsId;
        }
    }
    /**
     * A non-null value means a sticky must move. That alone makes soliciteMoteurGraphique return
     * true, while demandeInteractionAuJoueur ignores it.
     */
    public InformationsDeplacementSticky deplacerSticky;
    public SPoint centrerCameraSurSticky;
    /**
     * Dice to roll, as a map from dice type to count. Non-null is enough for both
     * demandeInteractionAuJoueur and soliciteMoteurGraphique to report work, and
     * supprimerDesALancer resets it.
     */
    public HashMap<TypeDes, Integer> desALancer;
    /**
     * Pair of a modifier and its count. toJSON reports the modifier id as typeModif and the count
     * as nbModif, but only while desALancer is set.
     */
    public Pair<ModificateurDes, Integer> modificateurDesPourLancer;

    /**
     * Reported by toJSON with both its id and its extra id, and only while desALancer is set.
     * supprimerDesALancer leaves it unchanged.
     */
    private ModificateurDes modificateurImplicite;
    /**
     * Cells a player must choose among. A non-empty relation marks a pending selection for
     * idJoueurSelectionnantCase.
     */
    protected ToMany<CaseSelectionnableInformations> demanderSelectionCases;
    private long idJoueurSelectionnantCase;

    /**
     * Animation type of each shock, index-aligned with chocsSurCases because both ajouterChoc
     * methods append to the two lists together. It stays null until the first shock.
     */
    List<TypeAnimationChoc> listeTypeAnimationChoc;

    /**
     * Shock or shortcut hints to display. demanderChoixKlaxon also overwrites this field, and
     * toString lists each eligible cell.
     */
    public IndicationsChocOuRaccourci indicationsChocOuRaccourci;
    public boolean effacerIndicationChocOuRaccourci;

    /**
     * Created on the first addInfosContextuelles call, so getInfosContextuelles returns null while
     * nothing has been added.
     */
    private List<InfosContextuelles> listeInfosContextuelles;

    /**
     * Options offered to a player for the action. toJSON reads listeIdsObjetsUtilisables and
     * listeCasesSelectionnablesParObjet by the same index, so entry i of the second list holds the
     * cells for object i. toJSON and toString call size() on the three id lists, so those lists
     * must be non-null whenever choixPourAction is set.
     */
    public static class ChoixPourAction {
        public long idJoueur;

        public boolean unObjetPassifUtilisableDetenu;
        /**
         * toJSON writes this passive object type only when it is non-null.
         */
        public Objet.TypeObjet objetPassifUtilisable;

        public List<Long> listeIdsObjetsUtilisables;
        public List<List<SPoint>> listeCasesSelectionnablesParObjet;

        /**
         *  Liste des IDs des CaseSelectionnableInformations possibles pour pouvoir réaliser une action de déplacement
         *  (listes des cases où est placé le personnage).
         */
        public List<Long> listeIdsCaseSelectionnablePourActionDeplacement;
        /**
         * Liste des IDs des CaseSelectionnableInformations possibles pour pouvoir réaliser une action pour l'objet passif
         * (listes des cases où est placé le personnage).
         */
        public List<Long> listeIdsCaseSelectionnablePourUtilisationObjetPassif;
    }
    /**
     * Non-null is enough for both demandeInteractionAuJoueur and soliciteMoteurGraphique to report
     * work.
     */
    public ChoixPourAction choixPourAction;

    /**
     * Start of a path selection. toJSON also uses it as the start of the object animation without
     * a null check, so it must be set whenever objetAAnimerSurChemin is.
     */
    protected SPoint origineSelectionChemin;
    /**
     * Stored as one string through ListContraintesCheminPropertyConverter. That converter writes
     * null as an empty string and reads an empty string back as an empty list, not as null.
     */
    @Convert(converter = ListContraintesCheminPropertyConverter.class, dbType = String.class)
    public List<ContrainteChemin> listeContraintesChemin;
    /**
     * A non-null value means a path selection is pending, even when the list is empty. This null
     * test drives both demandeInteractionAuJoueur and soliciteMoteurGraphique.
     */
    @Convert(converter = ListSPointPropertyConverter.class, dbType = String.class)
    protected List<SPoint> casesSelectionnablesParChemin;
    /**
     * supprimerDemandeSelectionChemin sets this to -1, while the constructor leaves Java's default
     * 0.
     */
    private long idJoueurSelectionnantChemin;
    /**
     * A non-null value makes soliciteMoteurGraphique return true, and it makes toJSON read
     * origineSelectionChemin and cheminAnimationObjet.
     */
    public Objet.TypeObjet objetAAnimerSurChemin;
    /**
     * Points of the animated object path. toJSON iterates them only when objetAAnimerSurChemin is
     * set, so in that case this list must be non-null.
     */
    @Convert(converter = ListSPointPropertyConverter.class, dbType = String.class)
    public List<SPoint> cheminAnimationObjet;

    /**
     * demanderChoixKlaxon sets these four fields together. resetChoixKlaxon clears only the flag
     * and the player id, leaving the counts and indicationsChocOuRaccourci as they were.
     */
    private boolean choixPourKlaxon;
    private int nbKlaxonsPossedes;
    private boolean klaxonPossedesParCoequipiers;
    private long idJoueurChoixPourKlaxon;

    /**
     * Stores an InfosAjoutObjetAuSol as Gson JSON text and reads it back through the same
     * TypeToken. The stored shape therefore follows the class fields one to one.
     */
    public static class InfosAjoutObjetAuSolPropertyConverter implements PropertyConverter<InfosAjoutObjetAuSol, String> {
        @Override
        public InfosAjoutObjetAuSol convertToEntityProperty(String databaseValue) {
            Type typeListe = new TypeToken<InfosAjoutObjetAuSol>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, typeListe);
        }

        @Override
        public String convertToDatabaseValue(InfosAjoutObjetAuSol entityProperty) {
            Type typeListe = new TypeToken<InfosAjoutObjetAuSol>() {}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }
    /**
     * Object to place on the ground. A non-null value makes soliciteMoteurGraphique return true,
     * and toJSON expands every one of its flags.
     */
    public InfosAjoutObjetAuSol ajouterObjetAuSol;

    /**
     * Same Gson round trip for a single (cell, object type) pair. The TypeToken keeps the generic
     * parameters, so Gson rebuilds an SPoint and the enum instead of plain maps and strings.
     */
    public static class PairSPointTypeObjetPropertyConverter implements PropertyConverter<Pair<SPoint, Objet.TypeObjet>, String> {
        @Override
        public Pair<SPoint, Objet.TypeObjet> convertToEntityProperty(String databaseValue) {
            Type typeListe = new TypeToken<Pair<SPoint, Objet.TypeObjet>>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, typeListe);
        }

        @Override
        public String convertToDatabaseValue(Pair<SPoint, Objet.TypeObjet> entityProperty) {
            Type typeListe = new TypeToken<Pair<SPoint, Objet.TypeObjet>>() {}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }

    public static class ListPairSPointTypeObjetPropertyConverter implements PropertyConverter<List<Pair<SPoint, Objet.TypeObjet>>, String> {
        @Override
        public List<Pair<SPoint, Objet.TypeObjet>> convertToEntityProperty(String databaseValue) {
            Type typeListe = new TypeToken<List<Pair<SPoint, Objet.TypeObjet>>>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, typeListe);
        }

        @Override
        public String convertToDatabaseValue(List<Pair<SPoint, Objet.TypeObjet>> entityProperty) {
            Type typeListe = new TypeToken<List<Pair<SPoint, Objet.TypeObjet>>>() {}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }
    @Convert(converter = ListPairSPointTypeObjetPropertyConverter.class, dbType = String.class)
    public List<Pair<SPoint, Objet.TypeObjet>> objetAuSolASupprimer;//Pair<coordonnées obstacle, type objet>
    /**
     * Same (cell, object type) layout as objetAuSolASupprimer. toJSON reports it under
     * objDoubleDetenteTerminee.
     */
    public List<Pair<SPoint, Objet.TypeObjet>> doubleDetenteTermineeSurObjetAuSol;
    public List<Pair<SPoint, TypeObstacle.NomObstacle>> obstaclesAuSolASupprimer;//Pair<coordonnées obstacle, nom obstacle>

    public SPoint cadeauASupprimerDeCase;

    @Deprecated // L'ajout de cadeaux au sol est désormais géré par listeCadeauxAAjouterAuSol
    public List<Pair<SPoint, Integer>> cadeauxAAjouterAuSol;

    /**
     * 0 means no associated cloud interaction, and toString omits the field at 0. toJSON still
     * writes idCloudInteractionDonneesAssociees inside the dice and case-selection sections
     * whenever those sections are built.
     */
    public long idCloudInteractionDonneesAssociees;
    public long idCloudInteractionDeDelegationDonneesAssociees;

    /**
     * Si = true, indique qu'une interaction a été jouée au début de ce step jeu pour un
     * adversaire.
     */
    public boolean interactionJoueePourAdversaire;

    /**
     * Turn-change report. setDebutNouveauTourDeJeu sets all three fields, and the false and -1
     * values from the constructor remain until it is called.
     */
    boolean debutNouveauTourDeJeu;
    int numeroNouveauTourDeJeu;
    int nombreTourDeJeu;

    /**
     * -1 from the constructor until it is set. Neither toJSON nor toString reports it.
     */
    private long idJoueurSubissantTrou;

    private List<SPoint> chocsSurCases;
    /**
     * Grows only in ajouterChocSurCaseEtJoueur. It therefore lines up index by index with
     * chocsSurCases only while every shock went through that method.
     */
    private List<Long> idJoueursSubissantChoc;

    // Dépréciée : utiliser listeTypeAnimationChoc.
    @Deprecated
    @Convert(converter = TypeAnimationChocConverter.class, dbType = Long.class)
    TypeAnimationChoc typeAnimationChoc;

    /**
     * Transient BoxStore reference that ObjectBox uses to resolve this entity's ToOne and ToMany
     * relations. It is not persisted.
     */
    @Transient
    transient BoxStore __boxStore;

    /**
     * Sets both relation targets in one call. It does not touch the separate
     * interactionJoueePourAdversaire flag.
     */
    public void setInformationsInteractionJoueePourAdversaire(Joueur joueurJouantLInteraction, Joueur nouveauJoueurPourLequelEstJoueeLInteraction){
        this.joueurJouantLInteractionPourAdversaire.setTarget(joueurJouantLInteraction);
        this.nouveauJoueurPourLequelEstJoueeLInteraction.setTarget(nouveauJoueurPourLequelEstJoueeLInteraction);
    }

    public Joueur getJoueurJouantLInteractionPourAdversaire() {
        return joueurJouantLInteractionPourAdversaire.getTarget();
    }

    public Joueur getNouveauJoueurPourLequelEstJoueeLInteraction() {
        return nouveauJoueurPourLequelEstJoueeLInteraction.getTarget();
    }

    public void addInfosContextuelles(InfosContextuelles infosContextuelles){
        if (listeInfosContextuelles == null){
            listeInfosContextuelles = new ArrayList<>();
        }
        listeInfosContextuelles.add(infosContextuelles);
    }

    @Nullable
    public List<InfosContextuelles> getInfosContextuelles(){
        return listeInfosContextuelles;
    }


    /**
     * Packs a ModificateurDes into one integer as id × 10000 + idExtra × 100, leaving the two low
     * digits at zero. Example: id 2 with idExtra 7 is stored as 20700; reading gives 20700 / 10000
     * = 2 and (20700 / 100) mod 100 = 7. idExtra must stay within 0..99 to survive the round trip,
     * and only ids 1 and 2 can be read back.
     */
    public static class ModificateurDesConverter implements PropertyConverter<ModificateurDes, Integer> {
        @Override
        public ModificateurDes convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            int id = databaseValue / 10000;
            int idExtra = (Math.abs(databaseValue) / 100) % 100;

            // Id 1 rebuilds a ModificateurRetournerLeDe from a ProfilPersonnage, and id 2 rebuilds
            // a ModificateurObtentionCadeau from a BonusMalusObtentionCadeau. Any other id, or an
            // extra id that matches no enum entry, throws instead of returning a partial value.
            if (id == 1){
                ProfilPersonnage profilPersonnage = ProfilPersonnage.fromId(idExtra);
                if (profilPersonnage == null){
                    throw new RuntimeException("ModificateurDesConverter : idProfil extrait de la base de données inconnu : " + idExtra);
                }
                return new ModificateurRetournerLeDe(profilPersonnage);
            } else if (id == 2){
                BonusMalusObtentionCadeau bonusMalusObtentionCadeau = BonusMalusObtentionCadeau.fromId(idExtra);
                if (bonusMalusObtentionCadeau == null){
                    throw new RuntimeException("ModificateurDesConverter : bonusMalusObtentionCadeau extrait de la base de données inconnu : " + idExtra);
                }
                return new ModificateurObtentionCadeau(bonusMalusObtentionCadeau);

            } else {
                throw new RuntimeException("ModificateurDesConverter : id extrait de la base de données inconnu : " + id);
            }
        }

        @Override
        public Integer convertToDatabaseValue(ModificateurDes entityProperty) {
            // A null modifier maps to a null column and back, so an absent modifier stays absent.
            if (entityProperty == null) {
                return null;
            }
            return entityProperty.getId() * 10000 + entityProperty.getIdExtra()*100;
        }
    }

    public long getIdJoueurLancantLesDes() {
        return idJoueurLancantLesDes;
    }

    /**
     * supprimerDesALancer resets this to -1; until setIdJoueurLancantLesDes is called it holds
     * Java's default 0.
     */
    private long idJoueurLancantLesDes;

    public void setIdJoueurLancantLesDes(long idJoueurLancantLesDes){
        this.idJoueurLancantLesDes = idJoueurLancantLesDes;

    }

    @Nullable
    public InfosContextuelles getInfosContextuellesLancerDes() {
        return infosContextuellesLancerDes.getTarget();
    }

    public void setInfosContextuellesLancerDes(@Nullable InfosContextuelles infosContextuellesLancerDes) {
        this.infosContextuellesLancerDes.setTarget(infosContextuellesLancerDes);
    }

    /**
     * Extends the same layout with a count in the two low digits: id × 10000 + idExtra × 100 +
     * count. Example: id 1, idExtra 4 and a count of 3 give 10403. Reading yields id 1, idExtra
     * (10403 / 100) mod 100 = 4, and count 10403 − 10000 − 400 = 3. The count must stay within
     * 0..99, otherwise it carries into the idExtra digits.
     */
    public static class PairModificateurDesConverter implements PropertyConverter<Pair<ModificateurDes, Integer>, Integer> {
        @Override
        public Pair<ModificateurDes, Integer> convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            int id = databaseValue / 10000;
            int idExtra = (databaseValue / 100)%100;
            int nbModificateurs = databaseValue - id * 10000 - idExtra*100;


            // Uses the same id mapping and the same failure rules as ModificateurDesConverter,
            // with each result paired with the decoded count.
            if (id == 1){
                ProfilPersonnage profilPersonnage = ProfilPersonnage.fromId(idExtra);
                if (profilPersonnage == null){
                    throw new RuntimeException("PairModificateurDesConverter : idProfil extrait de la base de données inconnu : " + idExtra);
                }
                ModificateurDes modificateurDes = new ModificateurRetournerLeDe(profilPersonnage);
                return new Pair<>(modificateurDes, nbModificateurs);
            } else if (id == 2){
                BonusMalusObtentionCadeau bonusMalusObtentionCadeau = BonusMalusObtentionCadeau.fromId(idExtra);
                if (bonusMalusObtentionCadeau == null){
                    throw new RuntimeException("ModificateurDesConverter : bonusMalusObtentionCadeau extrait de la base de données inconnu : " + idExtra);
                }
                ModificateurDes modificateurDes = new ModificateurObtentionCadeau(bonusMalusObtentionCadeau);
                return new Pair<>(modificateurDes, nbModificateurs);

            }  else {
                throw new RuntimeException("PairModificateurDesConverter : id extrait de la base de données inconnu : " + id);
            }
        }

        @Override
        public Integer convertToDatabaseValue(Pair<ModificateurDes, Integer> entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            return entityProperty.first.getId() * 10000 + entityProperty.first.getIdExtra()*100 + entityProperty.second;
        }
    }

    /**
     * Round-trips the dice-type-to-count map as Gson JSON text. The TypeToken makes the keys come
     * back as TypeDes values and the counts as Integer.
     */
    public static class LancerDeDesConverter implements PropertyConverter<HashMap<TypeDes, Integer>, String> {
        @Override
        public HashMap<TypeDes, Integer> convertToEntityProperty(String databaseValue) {
            Type typeListe = new TypeToken<HashMap<TypeDes, Integer>>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, typeListe);
        }

        @Override
        public String convertToDatabaseValue(HashMap<TypeDes, Integer> entityProperty) {
            Type typeListe = new TypeToken<HashMap<TypeDes, Integer>>() {}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }

    /**
     * Gson rebuilds the object from its fields without running its constructor. Reading back
     * therefore skips the DonneesASauvegarder hand-off and keeps the stored
     * caseSelectionnableInformationsId.
     */
    public static class InformationsDeplacementStickyConverter implements PropertyConverter<InformationsDeplacementSticky, String> {
        @Override
        public InformationsDeplacementSticky convertToEntityProperty(String databaseValue) {
            Type typeListe = new TypeToken<InformationsDeplacementSticky>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, typeListe);
        }

        @Override
        public String convertToDatabaseValue(InformationsDeplacementSticky entityProperty) {
            Type typeListe = new TypeToken<InformationsDeplacementSticky>() {}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }

    /**
     * Stores the deprecated single shock type by its numeric id. An id with no matching enum value
     * reads back as TypeAnimationChoc.Inconnu instead of failing, and null stays null.
     */
    public static class TypeAnimationChocConverter implements PropertyConverter<TypeAnimationChoc, Long> {

        @Override
        public TypeAnimationChoc convertToEntityProperty(Long databaseValue)
        {
            if (databaseValue == null) {
                return null;
            }
            for (TypeAnimationChoc typeAnimationChoc : TypeAnimationChoc.values()) {
                if (typeAnimationChoc.getId() == databaseValue) {
                    return typeAnimationChoc;
                }
            }
            return TypeAnimationChoc.Inconnu;
        }

        @Override
        public Long convertToDatabaseValue(TypeAnimationChoc entityProperty)
        {
            return entityProperty == null ? null : Long.valueOf(entityProperty.getId());
        }

    }

    /**
     * Gson JSON form for a list of shock animation types.
     */
    public static class ListTypeAnimationChocPropertyConverter implements PropertyConverter<List<TypeAnimationChoc>, String> {
        @Override
        public List<TypeAnimationChoc> convertToEntityProperty(String databaseValue) {
            Type typeListe = new TypeToken<List<TypeAnimationChoc>>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, typeListe);
        }

        @Override
        public String convertToDatabaseValue(List<TypeAnimationChoc> entityProperty) {
            Type typeListe = new TypeToken<List<TypeAnimationChoc>>() {}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }

    public static class ListSPointPropertyConverter implements PropertyConverter<List<SPoint>, String> {
        @Override
        public List<SPoint> convertToEntityProperty(String databaseValue) {
            Type typeListe = new TypeToken<List<SPoint>>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, typeListe);
        }

        @Override
        public String convertToDatabaseValue(List<SPoint> entityProperty) {
            Type typeListe = new TypeToken<List<SPoint>>() {}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }

    /**
     * Gson round trip of a whole ChoixPourAction, including its nested lists of ids and cells.
     */
    public static class ChoixPourActionPropertyConverter implements PropertyConverter<ChoixPourAction, String> {
        @Override
        public ChoixPourAction convertToEntityProperty(String databaseValue) {
            Type typeListe = new TypeToken<ChoixPourAction>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, typeListe);
        }

        @Override
        public String convertToDatabaseValue(ChoixPourAction entityProperty) {
            Type typeListe = new TypeToken<ChoixPourAction>() {}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }

    /**
     * Encodes each path constraint as one entry followed by ';'. A constraint without a text
     * parameter uses the number id × 100000 + short parameter, so a ContraintePorteeMaximale (id
     * 2) with parameter 6 becomes 200006. A constraint with a text parameter uses the form
     * id-text. Reading tries the numeric form first and falls back to the text form when parsing
     * fails.
     */
    public static class ListContraintesCheminPropertyConverter implements PropertyConverter<List<ContrainteChemin>, String> {
        @Override
        public List<ContrainteChemin> convertToEntityProperty(String databaseValue) {
            ArrayList<ContrainteChemin> listeResultat = new ArrayList<>();
            // Null or empty input yields an empty list, never null. The trailing ';' written by
            // convertToDatabaseValue leaves no empty entry, because String.split drops trailing
            // empty strings.
            if (databaseValue != null && !databaseValue.equals("")){
                for (String dbValue : databaseValue.split(";")){
                    short contrainteParamsShort = 0;
                    String contrainteParamsString = "";
                    int contrainteId;
                    try {
                        // Format numérique : id * 100000 + paramètre
                        Integer intDbValue = Integer.valueOf(dbValue);
                        // Example: 500003 gives id 500003 / 100000 = 5 and parameter 500003 mod
                        // 100000 = 3, which is then passed to ContrainteXCiblesMax.
                        contrainteId = intDbValue / 100000;
                        contrainteParamsShort = (short) (intDbValue % 100000);
                    } catch (NumberFormatException e) {
                        // Format texte : id-paramètre
                        String[] detailsContrainte = dbValue.split("-");
                        contrainteId = Integer.parseInt(detailsContrainte[0]);
                        if (detailsContrainte.length > 1){
                            contrainteParamsString = detailsContrainte[1];
                        }
                    }

                    // Ids 1 to 7 map to fixed constraint classes. Ids 2 and 5 take the numeric
                    // parameter, id 7 takes the text parameter, and any other id is dropped
                    // without error.
                    if (contrainteId == 1){
                        listeResultat.add(new ContrainteLigneDroite());
                    } else if (contrainteId == 2){
                        listeResultat.add(new ContraintePorteeMaximale(contrainteParamsShort));
                    } else if (contrainteId == 4){
                        listeResultat.add(new ContrainteSelectionUnique());
                    } else if (contrainteId == 3){
                        listeResultat.add(new ContrainteRetourSurLigne());
                    } else if (contrainteId == 5){
                        listeResultat.add(new ContrainteXCiblesMax(contrainteParamsShort));
                    } else if (contrainteId == 6){
                        listeResultat.add(new ContrainteDevantPersonnage());
                    } else if (contrainteId == 7){
                        listeResultat.add(new ContrainteBloqueParRocher(contrainteParamsString));
                    }
                }
            }
            return listeResultat;
        }

        @Override
        public String convertToDatabaseValue(List<ContrainteChemin> entityProperty) {
            StringBuilder databaseValue = new StringBuilder();
            if (entityProperty != null){
                for (ContrainteChemin contrainteChemin : entityProperty){
                    // A missing numeric parameter defaults to 0, so a constraint without
                    // parameters is stored as a bare multiple of 100000; for example, id 1 becomes
                    // 100000.
                    Short paramValue = (short) 0;
                    if (contrainteChemin.getStringParametresContrainte() == null){
                        if (contrainteChemin.getParametresContrainte() != null){
                            paramValue = contrainteChemin.getParametresContrainte();
                        }
                        Integer dbValue = contrainteChemin.getIdContrainte() * 100000 + paramValue;
                        databaseValue.append(dbValue).append(";");
                    } else {
                        databaseValue.append(contrainteChemin.getIdContrainte()).append("-").append(contrainteChemin.getStringParametresContrainte()).append(";");
                    }
                }
            }
            return databaseValue.toString();
        }
    }

    /**
     * Gson JSON round trip for a list of strings.
     */
    public static class InfosALogguerConverter implements PropertyConverter<List<String>, String> {
        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            Type typeListe = new TypeToken<List<String>>() {}.getType();
            Gson gson = new Gson();
            return gson.fromJson(databaseValue, typeListe);
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            Type typeListe = new TypeToken<List<String>>() {}.getType();
            Gson gson = new Gson();
            return gson.toJson(entityProperty, typeListe);
        }
    }


    /**
     * Appends to the ToMany relation, which the constructor guarantees exists. The link is stored
     * when this result is put.
     */
    public void ajouterCaseCadeauAuSol(CaseCadeau caseCadeau) {
        listeCadeauxAAjouterAuSol.add(caseCadeau);
    }

    public List<CaseCadeau> getListeCadeauxAAjouterAuSol() {
        return listeCadeauxAAjouterAuSol;
    }

    /**
     * First opens the shared box, then builds every ToOne and ToMany against this entity through
     * the ResultatStepJeu_ property metadata; this must happen before any relation is used. The
     * remaining assignments set the state where nothing is requested: null for optional parts,
     * false for flags, -1 for player ids and turn numbers, and 0 for cloud ids.
     */
    public ResultatStepJeu(){
        super();
        init();
        infosALogguer = null;
        moteurDeJeuEnAttenteDeNotifFinAnimChoc = false;
        afficherFinDePartie = false;
        listeCadeauxAAjouterAuSol = new ToMany<>(this, ResultatStepJeu_.listeCadeauxAAjouterAuSol);
        demanderSelectionCases = new ToMany<>(this, ResultatStepJeu_.demanderSelectionCases);
        identifiantLancerDes = new ToOne<>(this, ResultatStepJeu_.identifiantLancerDes);
        infosContextuellesLancerDes = new ToOne<>(this, ResultatStepJeu_.infosContextuellesLancerDes);
        joueurJouantLInteractionPourAdversaire = new ToOne<>(this, ResultatStepJeu_.joueurJouantLInteractionPourAdversaire);
        nouveauJoueurPourLequelEstJoueeLInteraction = new ToOne<>(this, ResultatStepJeu_.nouveauJoueurPourLequelEstJoueeLInteraction);
        nouveauJoueurEnInteraction = new ToOne<>(this, ResultatStepJeu_.nouveauJoueurEnInteraction);
        nouveauJoueurEnInteraction.setTarget(null);
        nouveauJoueurPourLequelEstJoueeLInteraction.setTarget(null);
        caseOuSupprimerObjet = null;
        raccourciAInfecter = null;
        raccourciEstInfecte = false;
        deplacerSticky = null;
        centrerCameraSurSticky = null;
        desALancer = null;
        modificateurDesPourLancer = null;
        identifiantLancerDes.setTarget(null);
        indicationsChocOuRaccourci = null;
        effacerIndicationChocOuRaccourci = false;
        choixPourAction = null;
        origineSelectionChemin = null;
        listeContraintesChemin = null;
        casesSelectionnablesParChemin = null;
        objetAAnimerSurChemin = null;
        cheminAnimationObjet = null;
        choixPourKlaxon = false;
        idJoueurChoixPourKlaxon = -1;
        ajouterObjetAuSol = null;
        objetAuSolASupprimer = null;
        obstaclesAuSolASupprimer = null;
        cadeauASupprimerDeCase = null;
        cadeauxAAjouterAuSol = null;
        idCloudInteractionDonneesAssociees = 0L;
        idCloudInteractionDeDelegationDonneesAssociees = 0L;
        interactionJoueePourAdversaire = false;
        debutNouveauTourDeJeu = false;
        numeroNouveauTourDeJeu = -1;
        nombreTourDeJeu = -1;
        idJoueurSubissantTrou = -1;
        chocsSurCases = null;
        idJoueursSubissantChoc = null;
        // Starting null lets the first ajouterChocSurCase or ajouterChocSurCaseEtJoueur call skip
        // the group check.
        this.typeAnimationChoc = null;
        // Ne pas créer de listeTypeAnimationChoc ici.
    }

    public void setRaccourciAInfecter(SPoint coordonneesCase) {
        this.raccourciAInfecter = coordonneesCase;
        this.raccourciEstInfecte = true;
    }

    public void setRaccourciADesinfecter(SPoint coordonneesCase) {
        this.raccourciAInfecter = coordonneesCase;
        this.raccourciEstInfecte = false;
    }

    @Nullable
    public SPoint getRaccourciAInfecter() {
        return this.raccourciAInfecter;
    }

    public boolean isRaccourciEstInfecte() {
        return this.raccourciEstInfecte;
    }

    /**
     * One Box shared by all instances, created lazily on first use by init or getBox.
     */
    private static Box<ResultatStepJeu> resultatStepJeuBox = null;

    private void init(){
        if (resultatStepJeuBox == null){
            creerBox();
        }
    }
    /**
     * Depends on ObjectBox.get() returning a ready store. The constructor reaches this method
     * through init, so construction depends on it as well.
     */
    private static void creerBox(){
        resultatStepJeuBox = ObjectBox.get().boxFor(ResultatStepJeu.class);
    }
    public static Box<ResultatStepJeu> getBox(){
        if (resultatStepJeuBox == null){
            creerBox();
        }
        return resultatStepJeuBox;
    }

    /**
     * Appends to any cells already requested and overwrites the selecting player. Two calls in one
     * step therefore merge their cells under the last player id.
     */
    public void demanderSelectionCases(List<CaseSelectionnableInformations> listeCasesSelectionnables, long idJoueurSelectionnantCase){
        this.demanderSelectionCases.addAll(listeCasesSelectionnables);
        this.idJoueurSelectionnantCase = idJoueurSelectionnantCase;
    }

    /**
     * Single-cell variant with the same append-and-overwrite behaviour.
     */
    public void demanderSelectionCases(CaseSelectionnableInformations caseSelectionnable, long idJoueurSelectionnantCase){
        this.demanderSelectionCases.add(caseSelectionnable);
        this.idJoueurSelectionnantCase = idJoueurSelectionnantCase;
    }

    public void setIdJoueurSelectionnantCase(long idJoueurSelectionnantCase) {
        this.idJoueurSelectionnantCase = idJoueurSelectionnantCase;
    }

    public long getIdJoueurSelectionnantCase() {
        return idJoueurSelectionnantCase;
    }

    public List<CaseSelectionnableInformations> getDemanderSelectionCases() {
        return demanderSelectionCases;
    }

    /**
     * Clears the dice fields together, so demandeInteractionAuJoueur and soliciteMoteurGraphique
     * stop counting dice. modificateurImplicite and infosContextuellesLancerDes are left
     * unchanged.
     */
    public void supprimerDesALancer(){
        desALancer = null;
        modificateurDesPourLancer = null;
        identifiantLancerDes.setTarget(null);
        idJoueurLancantLesDes = -1;

    }

    /**
     * Empties the relation but keeps idJoueurSelectionnantCase.
     */
    public void supprimerDemandeSelectionCases(){
        demanderSelectionCases.clear();
    }

    public boolean auMoinsUneCaseSelectionnable(){
        if (demanderSelectionCases.size()>0) return true;
        return false;
    }

    /**
     * Copies the given cells into a new list, so later changes to the caller's list do not reach
     * this result. The non-null copy is what marks the request, even when it is empty.
     */
    public void demanderSelectionChemin(SPoint origineSelectionChemin, List<SPoint> listeCasesSelectionnables, long idJoueurSelectionnantChemin){
        this.casesSelectionnablesParChemin = new ArrayList<>();
        this.casesSelectionnablesParChemin.addAll(listeCasesSelectionnables);
        this.idJoueurSelectionnantChemin = idJoueurSelectionnantChemin;
        this.origineSelectionChemin = origineSelectionChemin;
    }

    /**
     * Undoes demanderSelectionChemin, including the -1 player marker.
     */
    public void supprimerDemandeSelectionChemin(){
        this.casesSelectionnablesParChemin = null;
        this.idJoueurSelectionnantChemin = -1;
        this.origineSelectionChemin = null;
    }

    public void setOrigineSelectionChemin(SPoint origineSelectionChemin) { this.origineSelectionChemin = origineSelectionChemin; }

    public SPoint getOrigineSelectionChemin(){ return origineSelectionChemin; }

    public List<SPoint> getCasesSelectionnablesParChemin(){
        return this.casesSelectionnablesParChemin;
    }

    public long getIdJoueurSelectionnantChemin() { return this.idJoueurSelectionnantChemin; }

    /**
     * Also replaces indicationsChocOuRaccourci, so a hint set earlier in the same step is
     * overwritten.
     */
    public void demanderChoixKlaxon(long idJoueurChoixPourKlaxon, IndicationsChocOuRaccourci indicationsChocOuRaccourci, int nbKlaxonsPossedes, boolean klaxonPossedesParCoequipiers){
        this.choixPourKlaxon = true;
        this.idJoueurChoixPourKlaxon = idJoueurChoixPourKlaxon;
        this.indicationsChocOuRaccourci = indicationsChocOuRaccourci;
        this.nbKlaxonsPossedes = nbKlaxonsPossedes;
        this.klaxonPossedesParCoequipiers = klaxonPossedesParCoequipiers;
    }

    public void resetChoixKlaxon(){
        this.choixPourKlaxon = false;
        this.idJoueurChoixPourKlaxon = -1;
    }

    public boolean isChoixPourKlaxon() {
        return choixPourKlaxon;
    }

    public int getNbKlaxonsPossedes() {
        return nbKlaxonsPossedes;
    }

    public boolean isKlaxonPossedesParCoequipiers() {
        return klaxonPossedesParCoequipiers;
    }

    public long getIdJoueurChoixPourKlaxon() {
        return idJoueurChoixPourKlaxon;
    }

    /**
     * There is no matching reset. toJSON adds infosNvTour only after this call.
     */
    public void setDebutNouveauTourDeJeu(int numeroNouveauTourDeJeu, int nombreTourDeJeu) {
        this.debutNouveauTourDeJeu = true;
        this.numeroNouveauTourDeJeu = numeroNouveauTourDeJeu;
        this.nombreTourDeJeu = nombreTourDeJeu;
    }

    public boolean isDebutNouveauTourDeJeu() {
        return debutNouveauTourDeJeu;
    }

    public int getNumeroNouveauTourDeJeu() {
        return numeroNouveauTourDeJeu;
    }

    public int getNombreTourDeJeu() {
        return nombreTourDeJeu;
    }

    public long getIdJoueurSubissantTrou() {
        return idJoueurSubissantTrou;
    }

    public void setIdJoueurSubissantTrou(long idJoueurSubissantTrou) {
        this.idJoueurSubissantTrou = idJoueurSubissantTrou;
    }

    public void setModificateurImplicite(ModificateurDes modificateurImplicite) {
        this.modificateurImplicite = modificateurImplicite;
    }

    @Nullable
    public ModificateurDes getModificateurImplicite() {
        return this.modificateurImplicite;
    }

    /**
     * True when a player must act: dice, cell selection, action choice, klaxon choice or path
     * selection. Unlike soliciteMoteurGraphique, it ignores camera moves, sticky moves,
     * animations, gifts and shocks. For example, a result holding only deplacerSticky returns
     * false here but true there.
     */
    public boolean demandeInteractionAuJoueur(){
        boolean demandeInteraction = false;

        if (desALancer != null
            || this.demanderSelectionCases.size() > 0
            || this.choixPourAction != null
            || this.choixPourKlaxon
            || this.casesSelectionnablesParChemin != null
        )
        {
            demandeInteraction = true;
        }

        return demandeInteraction;
    }

    /**
     * Appends the cell and its animation type to the two parallel lists, then requires the new
     * type to share getGroupe with the previous one. The lists are extended before the check. On a
     * group mismatch, the exception therefore leaves the new entry in both lists while
     * typeAnimationChoc keeps the previous type.
     */
    public void ajouterChocSurCase(TypeAnimationChoc typeAnimationChoc, SPoint coordonneesCase) {
        if (this.chocsSurCases == null) {
            this.chocsSurCases = new ArrayList<>();
        }
        if (this.listeTypeAnimationChoc == null) {
            this.listeTypeAnimationChoc = new ArrayList<>();
        }
        this.chocsSurCases.add(coordonneesCase);
        this.listeTypeAnimationChoc.add(typeAnimationChoc);

        if (this.typeAnimationChoc != null && this.typeAnimationChoc.getGroupe() != typeAnimationChoc.getGroupe()){
            throw new RuntimeException("ResultatStepJeu::ajouterChocSurCase : tentative d'ajout d'un choc de type " + typeAnimationChoc + " alors qu'un choc de type " + this.typeAnimationChoc + " est déjà setté.");
        }

        this.typeAnimationChoc = typeAnimationChoc;
    }

    /**
     * Defaults to not waiting for the engine's end-of-animation notification.
     */
    public void ajouterChocSurCaseEtJoueur(TypeAnimationChoc typeAnimationChoc, SPoint coordonneesCase, long idJoueur) {
        ajouterChocSurCaseEtJoueur(typeAnimationChoc, coordonneesCase, idJoueur,false);
    }

    /**
     * Works like ajouterChocSurCase but also records the player hit and the wait flag. Once a
     * shock waits, any later shock that does not also wait throws; going from not waiting to
     * waiting is allowed. Example: calls with false, true, true succeed, while true then false
     * throws before anything is appended.
     */
    public void ajouterChocSurCaseEtJoueur(TypeAnimationChoc typeAnimationChoc, SPoint coordonneesCase, long idJoueur, boolean attenteNotifMJ) {
        if (this.chocsSurCases == null) {
            this.chocsSurCases = new ArrayList<>();
        }
        if (this.listeTypeAnimationChoc == null) {
            this.listeTypeAnimationChoc = new ArrayList<>();
        }
        if (this.moteurDeJeuEnAttenteDeNotifFinAnimChoc && !attenteNotifMJ){
            throw new RuntimeException("ResultatStepJeu::ajouterChocSurCase: demande d'ajout de  choc sur case " + coordonneesCase.toStringLight() +  " sans notif du MJ alors qu'une demande avec notif est déjà présente.");
        }
        this.moteurDeJeuEnAttenteDeNotifFinAnimChoc = attenteNotifMJ;
        this.chocsSurCases.add(coordonneesCase);
        this.listeTypeAnimationChoc.add(typeAnimationChoc);

        if(this.idJoueursSubissantChoc == null){
            this.idJoueursSubissantChoc = new ArrayList<>();
        }
        this.idJoueursSubissantChoc.add(idJoueur);

        if (this.typeAnimationChoc != null && this.typeAnimationChoc.getGroupe() != typeAnimationChoc.getGroupe()){
            throw new RuntimeException("ResultatStepJeu::ajouterChocSurCase : tentative d'ajout d'un choc de type " + typeAnimationChoc + " alors qu'un choc de type " + this.typeAnimationChoc + " est déjà setté.");
        }

        this.typeAnimationChoc = typeAnimationChoc;
    }


    @Nullable
    public List<SPoint> getChocsSurCases() {
        return chocsSurCases;
    }

    @Nullable
    public List<Long> getIdJoueursSubissantChoc() {
        return idJoueursSubissantChoc;
    }

    public boolean isMoteurDeJeuEnAttenteDeNotifFinAnimChoc() {
        return moteurDeJeuEnAttenteDeNotifFinAnimChoc;
    }

    // Dans le cas d'un choc ayant plusieurs types d'animation, seul le dernier type ajouté
    // est retourné.
    @Deprecated
    @Nullable
    public TypeAnimationChoc getTypeAnimationChoc() {
        return typeAnimationChoc;
    }

    /**
     * Retourne la liste des typeAnimationChoc
     */
    @Nullable
    public List<TypeAnimationChoc> getListeTypeAnimationChoc() {
        return listeTypeAnimationChoc;
    }

    public boolean isAfficherFinDePartie() {
        return afficherFinDePartie;
    }

    public void setAfficherFinDePartie(boolean afficherFinDePartie) {
        this.afficherFinDePartie = afficherFinDePartie;
    }

    public long getId() {
        return id;
    }

    /**
     * Builds a JSON snapshot for logs, and versionsMoteur is used only to feed
     * soliciteMoteurGraphique. Each section is built in its own JSONObject and attached only if it
     * ends up non-empty, so absent parts produce no key. Entries inside a section are numbered by
     * position. A JSONException is printed, and the partly filled object is still returned. It
     * reads the CaseSelectionnableInformations and Objet boxes, so the store must be open.
     */
    public JSONObject toJSON(int versionsMoteur) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("id", id);
            jsonObject.put("stickyPartieId", this.stickyPartieId);
            jsonObject.put("soliciteMoteurGraphique", this.soliciteMoteurGraphique(versionsMoteur));
            jsonObject.put("debutNouveauTourDeJeu", this.debutNouveauTourDeJeu);
            jsonObject.put("interactionJoueePourAdversaire", this.interactionJoueePourAdversaire);
            JSONObject jsonNvTour = new JSONObject();

            if (isDebutNouveauTourDeJeu()){
                jsonNvTour.put("numTour", getNumeroNouveauTourDeJeu());
                jsonNvTour.put("nbTours", getNombreTourDeJeu());
            }
            if (jsonNvTour.length() > 0){
                jsonObject.put("infosNvTour", jsonNvTour);
            }

            Joueur joueur = this.getNouveauJoueurPourLequelEstJoueeLInteraction();
            if (joueur != null) {
                jsonObject.put("nvJoueurPourLequelEstJoueeLInteraction", joueur.getId());
            }
            joueur = this.nouveauJoueurEnInteraction.getTarget();
            if (joueur != null) {
                jsonObject.put("nouveauJoueurEnInteraction", joueur.getId());
            }

            if (this.centrerCameraSurSticky != null) {
                jsonObject.put("centrerCameraSurSticky", this.centrerCameraSurSticky.toStringLight());
            }

            IndicationsChocOuRaccourci indicationsChocOuRaccourci = this.indicationsChocOuRaccourci;
            if (indicationsChocOuRaccourci != null){
                jsonObject.put("indicationsChocOuRaccourci", indicationsChocOuRaccourci.toString());
            }

            if (this.effacerIndicationChocOuRaccourci){
                jsonObject.put("effacerIndicationChocOuRaccourci", true);
            }

            JSONObject jsonLancerDes = new JSONObject();
            if (this.desALancer != null) {

                // HashMap iteration order decides the numbering, so type_1 is not tied to any
                // particular dice type. Each value is the type name plus its count; a single type
                // with count 2 gives that name followed by " x2".
                int indexType = 1;
                for (TypeDes typeDes : this.desALancer.keySet()){
                    jsonLancerDes.put("type_"+indexType++, typeDes.name()+" x"+String.valueOf(this.desALancer.get(typeDes)));
                }

                if (this.modificateurDesPourLancer != null) {
                    int nbModificateurs = this.modificateurDesPourLancer.second;
                    ModificateurDes modificateurDes = this.modificateurDesPourLancer.first;
                    jsonLancerDes.put("nbModif", nbModificateurs);
                    jsonLancerDes.put("typeModif", modificateurDes.getId());
                }
                if (this.getModificateurImplicite() != null) {
                    jsonLancerDes.put("modifImplicite", this.getModificateurImplicite().getId());
                    jsonLancerDes.put("modifImpliciteExtra", this.getModificateurImplicite().getIdExtra());
                }

                IdentifiantLancerDes identifiantLancerDes = this.identifiantLancerDes.getTarget();
                if (identifiantLancerDes != null) {
                    jsonLancerDes.put("identifiantLancerDes", identifiantLancerDes.getIdentifiantLancer());
                    jsonLancerDes.put("identifiantLancerDesIdJoueur", identifiantLancerDes.getIdJoueur());

                    JSONObject jsonDetailsDes = new JSONObject();
                    int indexDe = 1;
                    // The de_ keys keep counting across all dice types, while the die number in
                    // the text restarts at 1 for each type. Two dice of one type and one of
                    // another give de_1, de_2 and de_3, the last labelled "de 1".
                    for (TypeDes typeDes : identifiantLancerDes.getResultatsDesDes().keySet()){
                        for (int i=1;i<=identifiantLancerDes.getResultatsDesDes().get(typeDes).size();i++){
                            int res = identifiantLancerDes.getResultatsDesDes().get(typeDes).get(i-1);
                            jsonDetailsDes.put("de_" + indexDe++, "de "+i+" : "+typeDes.name() + " res : "+res);
                        }
                    }
                    jsonLancerDes.put("identifiantLancerDesRes", jsonDetailsDes);
                }



                // Written whenever dice are set, so the desALancer section is never empty in that
                // case.
                jsonLancerDes.put("idCloudInteractionDonneesAssociees", this.idCloudInteractionDonneesAssociees);



                if (getInfosContextuellesLancerDes() != null){
                    jsonLancerDes.put("infosContext", getInfosContextuellesLancerDes().toJSON());
                }


            }

            if (jsonLancerDes.length() > 0){
                jsonObject.put("desALancer", jsonLancerDes);
            }

            JSONObject jsonSelectCase = new JSONObject();
            // Case selection is reported only when at least one cell is requested, together with
            // the player id and the cloud interaction id.
            if (auMoinsUneCaseSelectionnable()){

                jsonSelectCase.put("idJoueur", getIdJoueurSelectionnantCase());
                jsonSelectCase.put("idCloudInteractionDonneesAssociees", this.idCloudInteractionDonneesAssociees);
                List<CaseSelectionnableInformations> csi = getDemanderSelectionCases();
                for (int i=0; i<csi.size();i++){
                    jsonSelectCase.put("caseSelec_" + i, csi.get(i).toJSON());
                }
            }

            if (jsonSelectCase.length() > 0){
                jsonObject.put("casesSelectionnables", jsonSelectCase);
            }

            if (this.deplacerSticky != null) {
                jsonObject.put("deplacerSticky_idJoueur", this.deplacerSticky.idJoueur);
                jsonObject.put("deplacerSticky_estUnChoc", this.deplacerSticky.estUnChoc);
                jsonObject.put("deplacerSticky_caseSelecId", this.deplacerSticky.caseSelectionnableInformationsId);
                // -1 means the target cell has no database id yet, so no lookup is attempted. A
                // stored id whose cell is no longer in the box just omits the details.
                if (this.deplacerSticky.caseSelectionnableInformationsId != -1){
                    CaseSelectionnableInformations csi = CaseSelectionnableInformations.getBox().get(this.deplacerSticky.caseSelectionnableInformationsId);
                    if (csi != null){
                        jsonObject.put("deplacerSticky_caseSelecDetails", csi.toJSON());
                    }
                }



            }

            if (this.caseOuSupprimerObjet != null) {
                jsonObject.put("caseOuSupprimerObjet", this.caseOuSupprimerObjet.toStringLight());
            }

            JSONObject jsonChoixPourAction = new JSONObject();
            if (this.choixPourAction != null) {
                jsonChoixPourAction.put("idJoueur", this.choixPourAction.idJoueur);
                jsonChoixPourAction.put("unObjetPassifUtilisableDetenu", this.choixPourAction.unObjetPassifUtilisableDetenu);
                if (this.choixPourAction.objetPassifUtilisable != null) {
                    jsonChoixPourAction.put("objetPassifUtilisable", this.choixPourAction.objetPassifUtilisable.name());
                }

                // Objects are paired by index with listeCasesSelectionnablesParObjet. An id of -1,
                // or one missing from the box, is labelled Unknown, and a shorter cell list leaves
                // the later objects without cells.
                for (int i = 0; i < this.choixPourAction.listeIdsObjetsUtilisables.size(); i++) {
                    long idObj = this.choixPourAction.listeIdsObjetsUtilisables.get(i);
                    JSONObject jsonDetailsObj = new JSONObject();
                    Objet.TypeObjet typeObjet = Objet.TypeObjet.Unknown;
                    if (idObj != -1 && Objet.getBox().get(idObj) != null){
                        typeObjet = Objet.getBox().get(idObj).getTypeObjet();
                    }
                    jsonDetailsObj.put("idObj", typeObjet.name() + " (id : " + idObj + ")");
                    if (this.choixPourAction.listeCasesSelectionnablesParObjet.size() > i) {
                        List<SPoint> listeCasesSelectionnables = this.choixPourAction.listeCasesSelectionnablesParObjet.get(i);
                        if (listeCasesSelectionnables != null) {
                            for (int j = 0; j < listeCasesSelectionnables.size(); j++) {
                                jsonDetailsObj.put("csi_" + j, listeCasesSelectionnables.get(j).toStringLight());
                            }
                        }
                    }
                    jsonChoixPourAction.put("objUtil_"+i, jsonDetailsObj);
                }

                JSONObject jsonInfosCSIDep = new JSONObject();
                for (int i=0; i<this.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement.size(); i++){
                    long id = this.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement.get(i);
                    CaseSelectionnableInformations csi = CaseSelectionnableInformations.getBox().get(id);
                    // Cells missing from the box are still listed by id, under a distinct notInBD
                    // key, so the gap shows in the log.
                    if (csi != null){
                        jsonInfosCSIDep.put("csiActionDep_" + i, csi.toJSON());
                    } else {
                        JSONObject jsonIdCase = new JSONObject();
                        jsonIdCase.put("id", id);
                        jsonInfosCSIDep.put("csiActionDep_notInBD_" + i, jsonIdCase);
                    }

                }
                jsonChoixPourAction.put("infosActionDep", jsonInfosCSIDep);

                JSONObject jsonInfosCSIObjPassif = new JSONObject();
                for (int i=0; i<this.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif.size(); i++){
                    long id = this.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif.get(i);
                    CaseSelectionnableInformations csi = CaseSelectionnableInformations.getBox().get(id);
                    if (csi != null){
                        jsonInfosCSIObjPassif.put("csiActionObjPassif_" + i, csi.toJSON());
                    } else {
                        JSONObject jsonIdCase = new JSONObject();
                        jsonIdCase.put("id", id);
                        jsonInfosCSIObjPassif.put("csiActionObjPassif_notInDb_" + i, jsonIdCase);
                    }
                }
                jsonChoixPourAction.put("infosActionObjPassif", jsonInfosCSIObjPassif);


            }

            if(jsonChoixPourAction.length() >0){
                jsonObject.put("choixPourAction", jsonChoixPourAction);
            }

            if (this.isChoixPourKlaxon()){
                jsonObject.put("choixPourKlaxon", this.isChoixPourKlaxon());
            }

            JSONObject jsonCasesSelecParChemin = new JSONObject();
            if(this.getCasesSelectionnablesParChemin() != null) {
                for (int i = 0; i < this.getCasesSelectionnablesParChemin().size(); i++) {
                    SPoint caseSelec = this.getCasesSelectionnablesParChemin().get(i);
                    jsonCasesSelecParChemin.put("case_" + i, caseSelec.toStringLight());
                }
            }

            if (jsonCasesSelecParChemin.length() > 0){
                jsonObject.put("casesSelecParChemin", jsonCasesSelecParChemin);
            }

            JSONObject jsonObjAAnimerSurChemin = new JSONObject();

            // Reads origineSelectionChemin and cheminAnimationObjet without null checks, relying
            // on both being set together with the object.
            if (this.objetAAnimerSurChemin != null){
                jsonObjAAnimerSurChemin.put("objetAAnimerSurChemin", this.objetAAnimerSurChemin.name());
                jsonObjAAnimerSurChemin.put("origSelection", this.getOrigineSelectionChemin().toStringLight());
                for (int i=0; i<this.cheminAnimationObjet.size(); i++){
                    jsonObjAAnimerSurChemin.put("point_"+i, this.cheminAnimationObjet.get(i).toStringLight());
                }
            }

            if (jsonObjAAnimerSurChemin.length() > 0){
                jsonObject.put("objAnimSurChemin", jsonObjAAnimerSurChemin);
            }

            JSONObject jsonInfosAjoutObjAuSol = new JSONObject();
            if (this.ajouterObjetAuSol != null){
                jsonInfosAjoutObjAuSol.put("type", this.ajouterObjetAuSol.getTypeObjet().name());
                jsonInfosAjoutObjAuSol.put("coord", this.ajouterObjetAuSol.getCoordonneesObstacle().toStringLight());
                jsonInfosAjoutObjAuSol.put("indexSprite", this.ajouterObjetAuSol.getIndexSprite());
                jsonInfosAjoutObjAuSol.put("estADoubleDetente", this.ajouterObjetAuSol.isEstADoubleDetente());
                jsonInfosAjoutObjAuSol.put("estDetruit", this.ajouterObjetAuSol.isEstDetruit());
                jsonInfosAjoutObjAuSol.put("estInfecte", this.ajouterObjetAuSol.isEstInfecte());
                jsonInfosAjoutObjAuSol.put("estVisible", this.ajouterObjetAuSol.isEstVisible());
                jsonInfosAjoutObjAuSol.put("etaitADoubleDetente", this.ajouterObjetAuSol.isEtaitADoubleDetente());
            }

            if (jsonInfosAjoutObjAuSol.length() > 0){
                jsonObject.put("ajoutObjAuSol", jsonInfosAjoutObjAuSol);
            }

            if (this.getRaccourciAInfecter() != null){
                jsonObject.put("raccourciAInfecter", this.raccourciAInfecter.toStringLight());
            }

            JSONObject jsonObjsAuSolASupp = new JSONObject();
            if (this.objetAuSolASupprimer != null) {

                for (int i = 0; i < this.objetAuSolASupprimer.size(); i++) {
                    Pair<SPoint, Objet.TypeObjet> infos = this.objetAuSolASupprimer.get(i);
                    JSONObject jsonInfos = new JSONObject();
                    jsonInfos.put("type", infos.second.name());
                    jsonInfos.put("coord", infos.first.toStringLight());
                    jsonObjsAuSolASupp.put("obj_"+i, jsonInfos);
                }
            }

            if (jsonObjsAuSolASupp.length() > 0){
                jsonObject.put("objAuSolASupp", jsonObjsAuSolASupp);
            }

            JSONObject jsonObjsDoubleDetenteTerm = new JSONObject();
            if (this.doubleDetenteTermineeSurObjetAuSol != null) {

                for (int i = 0; i < this.doubleDetenteTermineeSurObjetAuSol.size(); i++) {
                    Pair<SPoint, Objet.TypeObjet> infos = this.doubleDetenteTermineeSurObjetAuSol.get(i);
                    JSONObject jsonInfos = new JSONObject();
                    jsonInfos.put("type", infos.second.name());
                    jsonInfos.put("coord", infos.first.toStringLight());
                    jsonObjsDoubleDetenteTerm.put("obj_"+i, jsonInfos);
                }
            }

            if (jsonObjsDoubleDetenteTerm.length() > 0){
                jsonObject.put("objDoubleDetenteTerminee", jsonObjsDoubleDetenteTerm);
            }


            JSONObject jsonOstacleAuSolASupp = new JSONObject();
            if (this.obstaclesAuSolASupprimer != null) {

                for (int i = 0; i < this.obstaclesAuSolASupprimer.size(); i++) {
                    Pair<SPoint, TypeObstacle.NomObstacle> infos = this.obstaclesAuSolASupprimer.get(i);
                    JSONObject jsonInfos = new JSONObject();
                    jsonInfos.put("type", infos.second.name());
                    jsonInfos.put("coord", infos.first.toStringLight());
                    jsonOstacleAuSolASupp.put("obs_"+i, jsonInfos);
                }
            }

            if (jsonOstacleAuSolASupp.length() > 0){
                jsonObject.put("obstaclesAuSolASupp", jsonOstacleAuSolASupp);
            }

            if (this.cadeauASupprimerDeCase != null){
                jsonObject.put("cadeauASupprimerDeCase", this.cadeauASupprimerDeCase.toStringLight());
            }

            JSONObject jsonKDOsAAjouterAuSol = new JSONObject();

            for (int i=0; i<this.getListeCadeauxAAjouterAuSol().size(); i++) {
                CaseCadeau caseCadeau = getListeCadeauxAAjouterAuSol().get(i);
                JSONObject jsonDetailsCaseCadeau = new JSONObject();
                jsonDetailsCaseCadeau.put("coord", caseCadeau.getCoordonneesCase().toStringLight());
                jsonDetailsCaseCadeau.put("type", caseCadeau.getTypeCadeauSurCase().name());
                jsonDetailsCaseCadeau.put("indexSprite", caseCadeau.getIndexSprite());
                jsonDetailsCaseCadeau.put("estPresent", caseCadeau.isCadeauEstPresent());
                jsonDetailsCaseCadeau.put("stickyPartieId", caseCadeau.getStickyPartieId());
                jsonDetailsCaseCadeau.put("id", caseCadeau.getId());
                jsonKDOsAAjouterAuSol.put("kdo_" + i, jsonDetailsCaseCadeau);
            }

            if (jsonKDOsAAjouterAuSol.length() > 0){
                jsonObject.put("cadeauxAAjouterAuSol", jsonKDOsAAjouterAuSol);
            }

            JSONObject jsonDetailsChocs = new JSONObject();
            // Shock types are read only when shock cells exist. The ajouterChoc methods create
            // both lists together, so getListeTypeAnimationChoc is non-null here.
            if (this.getChocsSurCases() != null){
                for (int i=0;i<this.getChocsSurCases().size();i++){
                    SPoint caseChoc = this.getChocsSurCases().get(i);
                    jsonDetailsChocs.put("chocSurCase_" + i, caseChoc.toStringLight());
                }

                for (int i=0;i<this.getListeTypeAnimationChoc().size();i++){
                    TypeAnimationChoc typechoc = this.getListeTypeAnimationChoc().get(i);
                    jsonDetailsChocs.put("typeChocSurCase_" + i, typechoc.name());
                }

                if (this.getTypeAnimationChoc() != null){
                    jsonDetailsChocs.put("typeAnimChoc", "[deprecated] - " + this.getTypeAnimationChoc().name());
                }
            }

            if (jsonDetailsChocs.length() > 0){
                jsonObject.put("chocSurCases", jsonDetailsChocs);
            }

            JSONObject jsonLogs = new JSONObject();

            if (this.infosALogguer != null){
                for (int i=0; i<this.infosALogguer.size(); i++){
                    String log = this.infosALogguer.get(i);
                    jsonLogs.put(Integer.toString(i), log);
                }
            }

            if(jsonLogs.length()>0){
                jsonObject.put("infosALogguer", jsonLogs);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds a one-line summary for logs: each present part is appended as a short label ending
     * with '#', in field order. Unlike toJSON, it does not read the CaseSelectionnableInformations
     * or Objet boxes. It does include the deprecated gift list and the path constraints, and it
     * skips cloud interaction ids equal to 0.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("StickyPartie id : ").append(this.stickyPartieId).append(" #");
        if (this.debutNouveauTourDeJeu){
            stringBuilder.append("nv tour : true, num tour : ").append(this.numeroNouveauTourDeJeu).append(", nb tours : ").append(this.nombreTourDeJeu).append("#");
        }
        if (this.nouveauJoueurEnInteraction.getTarget() != null) {
            stringBuilder.append("nouveauJouEnInter id : ").append(this.nouveauJoueurEnInteraction.getTargetId()).append(" # ");
        }
        if (this.nouveauJoueurPourLequelEstJoueeLInteraction.getTarget() != null) {
            stringBuilder.append("nouveauJoueurPourLequelEstJoueeLInteraction id : ").append(this.nouveauJoueurPourLequelEstJoueeLInteraction.getTargetId()).append(" # ");
        }

        if (this.deplacerSticky != null) {
            stringBuilder.append("dépl sticky id : ").append(this.deplacerSticky.idJoueur).append(" vers CSI : ").append(this.deplacerSticky.caseSelectionnableInformationsId).append(" choc : ").append(this.deplacerSticky.estUnChoc).append(" # ");
        }

        if (this.centrerCameraSurSticky != null) {
            stringBuilder.append("center cam sur sticky vers pt : ").append(this.centrerCameraSurSticky.toString()).append(" # ");
        }

        if (this.desALancer != null) {

            for (TypeDes typeDes : this.desALancer.keySet()){
                stringBuilder.append("dés à lancer : ").append(typeDes).append(" x ").append(this.desALancer.get(typeDes)).append(" # ");
            }

        }
        if (this.modificateurDesPourLancer != null) {
            stringBuilder.append("modif dés à lancer id : ").append(this.modificateurDesPourLancer.first.getId()).append(" x ").append(this.modificateurDesPourLancer.second).append(" # ");
        }

        if (this.identifiantLancerDes.getTarget() != null){
            stringBuilder.append("ident. lancer de dés id : ").append(this.identifiantLancerDes.getTarget().getId()).append(", id partie : ").append(this.identifiantLancerDes.getTarget().getStickyPartieId()).append(", id identifiant : ").append(this.identifiantLancerDes.getTarget().getIdentifiantLancer()).append(", id joueur : ").append(this.identifiantLancerDes.getTarget().getIdJoueur()).append(" # ");
        }

        if (this.indicationsChocOuRaccourci != null) {
            stringBuilder.append("indic. choc : ").append(this.indicationsChocOuRaccourci.getTypeChocOuRaccourci()).append(" ");
            for (CaseEligibleChocOuRaccourci caseEligibleChoc : this.indicationsChocOuRaccourci.getListeCasesEligibles()){
                stringBuilder.append(" sur case : ").append(caseEligibleChoc.getCoordonneesCase().toString()).append(" ");
            }
            stringBuilder.append(" # ");
        }

        if (this.effacerIndicationChocOuRaccourci){
            stringBuilder.append("effacer indic choc : true # ");
        }

        if (this.choixPourAction != null) {
            stringBuilder.append("choix pour action : obj passif ? ").append(this.choixPourAction.unObjetPassifUtilisableDetenu).append(", nb obj. utilisables : ").append(this.choixPourAction.listeIdsObjetsUtilisables.size()).append(", nb cases sélec. pour passif : ").append(this.choixPourAction.listeIdsCaseSelectionnablePourUtilisationObjetPassif.size()).append(", nb cases sélec. pour dép : ").append(this.choixPourAction.listeIdsCaseSelectionnablePourActionDeplacement.size()).append(" # ");
        }

        if (this.origineSelectionChemin != null) {
            stringBuilder.append("orig sélec. chemin : ").append(this.origineSelectionChemin.toString()).append(" # ");
        }

        if (this.listeContraintesChemin != null) {
            stringBuilder.append("liste contraintes chemin : ").append(this.listeContraintesChemin.size()).append(" : ");

            for (ContrainteChemin contrainteChemin : this.listeContraintesChemin) {
                stringBuilder.append(contrainteChemin.toStringLog()).append(", ");
            }
            stringBuilder.append("#");
        }

        if (this.casesSelectionnablesParChemin != null) {
            for (SPoint caseSelec : this.casesSelectionnablesParChemin) {
                stringBuilder.append("case sélec. par chemin : ").append(caseSelec.toStringLight());
            }
            stringBuilder.append(" # ");
        }

        if (this.objetAAnimerSurChemin != null) {
            stringBuilder.append("obj à animer sur chemin : ").append(this.objetAAnimerSurChemin).append(" # ");
        }

        if (this.cheminAnimationObjet != null) {
            stringBuilder.append("chemin anim obj : ");
            for (SPoint sPoint : this.cheminAnimationObjet) {
                stringBuilder.append(sPoint.toStringLight()).append(", ");
            }
            stringBuilder.append(" # ");
        }

        if (this.choixPourKlaxon) {
            stringBuilder.append("choix pour klaxon : true # ");
        }

        if (this.ajouterObjetAuSol != null) {
            stringBuilder.append("ajouter obj au sol : ").append(this.ajouterObjetAuSol.getTypeObjet()).append(" ").append(this.ajouterObjetAuSol.getCoordonneesObstacle().toStringLight()).append(" ").append(this.ajouterObjetAuSol.isEstVisible()).append(" # ");
        }

        if (this.objetAuSolASupprimer != null) {
            for (Pair<SPoint, Objet.TypeObjet> pair : this.objetAuSolASupprimer) {
                stringBuilder.append("obj au sol à supp : ").append(pair.second).append(" ").append(pair.first.toStringLight()).append(" # ");
            }
        }

        if (this.obstaclesAuSolASupprimer != null) {
            for (Pair<SPoint, TypeObstacle.NomObstacle> pair : this.obstaclesAuSolASupprimer) {
                stringBuilder.append("obstacle au sol à supp : ").append(pair.second).append(" ").append(pair.first.toStringLight()).append(" # ");
            }
        }

        if (this.cadeauASupprimerDeCase != null) {
            stringBuilder.append("cadeau à supp de case : ").append(this.cadeauASupprimerDeCase.toStringLight()).append(" # ");
        }

        if (this.cadeauxAAjouterAuSol != null) {
            stringBuilder.append("cadeau à ajouter au sol : ");
            for (Pair<SPoint, Integer> infosCaseCadeau : this.cadeauxAAjouterAuSol) {
                stringBuilder.append(infosCaseCadeau.first.toStringLight()).append(", ");
            }
            stringBuilder.append("#");
        }

        if (this.idCloudInteractionDonneesAssociees != 0L) {
            stringBuilder.append("idCIDonneesAssociees : ").append(this.idCloudInteractionDonneesAssociees).append("#");
        }

        if (this.idCloudInteractionDeDelegationDonneesAssociees != 0L) {
            stringBuilder.append("idCIDeDelegationDonneesAssociees : ").append(this.idCloudInteractionDeDelegationDonneesAssociees).append("#");
        }

        if (this.interactionJoueePourAdversaire) {
            stringBuilder.append("interactionJoueePourAdversaire : true #");
        }

        if (this.infosALogguer != null){
            for (String info : this.infosALogguer){
                // Log lines longer than 30 characters are cut; a 45-character line shows its first
                // 30 characters followed by [..].
                if (info.length() > 30){
                    stringBuilder.append("lg : ").append(info.substring(0, 30)).append("[..]").append(" # ");
                } else {
                    stringBuilder.append("lg : ").append(info).append(" # ");
                }
            }
        }

        if (this.chocsSurCases != null){
            for(SPoint sPoint : this.chocsSurCases) {
                stringBuilder.append("choc sur case : ").append(sPoint.toStringLight()).append(", ");
            }
            stringBuilder.append(" # ");
        }

        if (this.idJoueursSubissantChoc != null){
            for(Long idJoueur : this.idJoueursSubissantChoc) {
                stringBuilder.append("id joueur subissant choc : ").append(idJoueur).append(", ");
            }
            stringBuilder.append(" # ");
        }

        if (this.typeAnimationChoc != null) {
            stringBuilder.append("typeAnimationChoc : ").append(this.typeAnimationChoc).append(" # ");
        }

        return stringBuilder.toString();
    }

    /**
     * True when the graphics engine must act now: any interaction request, plus camera centring,
     * sticky moves, path animations, and ground objects or gifts from either the old or the new
     * list. Beyond those, shocks count only for engine versions strictly above V57's id, and only
     * when the game engine waits for the end-of-animation notification. With V57 or older, or
     * without the wait flag, a step holding only shocks returns false.
     */
    public boolean soliciteMoteurGraphique(int versionsMoteur){

        //RESULTAT DEMANDANT UNE ACTION IMMEDIATE DU MG
        if (centrerCameraSurSticky != null
                || auMoinsUneCaseSelectionnable()
                || this.getCasesSelectionnablesParChemin() != null
                || desALancer != null
                || this.deplacerSticky != null
                || this.choixPourAction != null
                || isChoixPourKlaxon()
                || this.objetAAnimerSurChemin != null
                || this.ajouterObjetAuSol != null
                || this.cadeauxAAjouterAuSol != null
                || !this.getListeCadeauxAAjouterAuSol().isEmpty()

        ) return true;

        //ATTENDRE LA FIN D'ANIMATION DU CHOC PAR LE MG AVANT DE PASSER A LA SUITE
        if (versionsMoteur > VersionsMoteurDeJeu.VersionsMoteur.V57.getId() && this.chocsSurCases != null && !this.chocsSurCases.isEmpty() && this.isMoteurDeJeuEnAttenteDeNotifFinAnimChoc()) return true;

        return false;
    }

}
